/*
 * Tests the live stream setup screens against the test server. The stream list's Done starts the
 * options screen with match_id -1, which loads two options. The theme screen passes the chosen
 * theme and the match id on to the how-to screen. The options screen still loads when it is
 * stopped and restarted before the options arrive.
 */
package com.norvirex.norvirex.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.newsfeed.LiveStreamVideoListingActivityKt;
import com.norvirex.norvirex.ApiServerTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Live stream a match: the stream list leads to the server's stream options; a ticker theme chosen goes on to the how-to screen. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamSetupTest extends ApiServerTest {
    @Test
    public void streamListLeadsToTheServersOptions() throws Exception {
        // The streams load after setup(), so the next line waits for the adapter.
        LiveStreamVideoListingActivityKt list = Robolectric.buildActivity(LiveStreamVideoListingActivityKt.class).setup().get();
        settle(() -> list.getAdapter() != null);
        assertEquals("Tigers vs Lions", list.getStreams().get(0).getMatchName());
        list.findViewById(R.id.btnDone).performClick();
        // The intent is only recorded, so it is read back and reused to build the next screen.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LiveStreamingOptionSelectionActivityKt.class.getName(), next.getComponent().getClassName());
        // The default is 0, so -1 shows the list set match_id to -1.
        assertEquals(-1, next.getIntExtra("match_id", 0));

        // Built from the recorded intent, so the options screen gets the same extras the list
        // sent.
        LiveStreamingOptionSelectionActivityKt options = Robolectric.buildActivity(LiveStreamingOptionSelectionActivityKt.class, next).setup().get();
        settle(() -> options.getAdapter() != null);
        assertEquals(2, options.getAdapter().getData().size());
        assertEquals("Next", ((TextView) options.findViewById(R.id.btnNext)).getText().toString());
    }

    @Test
    public void chosenTickerThemeGoesToTheHowToScreen() throws Exception {
        Intent start = new Intent().putExtra("match_id", 501);
        ScoreTickerThemeSelectionActivityKt themes = Robolectric.buildActivity(ScoreTickerThemeSelectionActivityKt.class,
                start.setClassName("com.norvirex.norvirex", ScoreTickerThemeSelectionActivityKt.class.getName())).setup().get();
        settle(() -> themes.getAdapter() != null);
        assertNotNull(themes.getAdapter());
        assertEquals("The ticker shows over your stream", ((TextView) themes.findViewById(R.id.tvNote)).getText().toString());
        // Selecting position 1 picks the NIGHT theme, which is what the next screen receives.
        themes.getAdapter().setSelectedPosition(1);
        themes.findViewById(R.id.btnNext).performClick();
        Intent next = shadowOf(themes).getNextStartedActivity();
        assertEquals("com.norvirex.norvirex.premium.HowToUseScoreTickerActivityKt", next.getComponent().getClassName());
        assertEquals("NIGHT", next.getStringExtra("tickerTheme"));
        // The match id is carried through unchanged from the theme screen's own intent.
        assertEquals(501, next.getIntExtra("match_id", 0));
    }

    @Test
    public void optionsLeftWhileLoadingLoadOnReturn() throws Exception {
        Intent start = new Intent().putExtra("match_id", -1);
        // A controller, not setup(), so each lifecycle step can be driven one at a time.
        ActivityController<LiveStreamingOptionSelectionActivityKt> screen = Robolectric.buildActivity(LiveStreamingOptionSelectionActivityKt.class, start);
        screen.create().start().resume().pause().stop(); // the app sent away before the options came
        screen.restart().start().resume(); // and back
        LiveStreamingOptionSelectionActivityKt options = screen.get();
        // After the return, the options still arrive and fill the adapter.
        settle(() -> options.getAdapter() != null);
        assertNotNull(options.getAdapter());
        assertEquals(2, options.getAdapter().getData().size());
    }
}
