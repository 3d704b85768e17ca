package com.norvirex.norvirex.priteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ApiServerTest;
import com.teresaholfeld.stories.StoriesProgressView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A player's yearly recap: the year's recap loads and gets the opening page plus one page a section it holds. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPriteNoActivityKtTest extends ApiServerTest {
    /** Player 7's 2025 recap, signed in as them, once its pages are set up. */
    private static PlayerPriteNoActivityKt openRecap() throws InterruptedException {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", 7);
        user.addProperty("name", "Asha");
        NorviRex.getInstance().saveCurrentUser(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerPriteNoActivityKt.class).putExtra("playerId", 7).putExtra("year", "2025");
        PlayerPriteNoActivityKt activity = Robolectric.buildActivity(PlayerPriteNoActivityKt.class, intent).setup().visible().get();
        settle(() -> activity.getPagerAdapter() != null);
        return activity;
    }

    @Test
    public void yearlyRecapShowsItsSections() throws Exception {
        PlayerPriteNoActivityKt activity = openRecap();
        assertEquals("Your 2025 in cricket", activity.getPriteNoModel().getTitle());
        assertEquals(2, activity.getPagerAdapter().getCount()); // opening page + batting; no bowling, badges, awards or insights
        assertEquals("Thanks for a great season", ((TextView) activity.findViewById(R.id.tvThankYouMessage)).getText().toString());
    }

    /** A pull-down on the recap that is let go before it closes the screen leaves the pages moving on. */
    @Test
    public void aCancelledPullDownLetsThePagesMoveOn() throws Exception {
        PlayerPriteNoActivityKt activity = openRecap();
        StoriesProgressView progress = activity.findViewById(R.id.storiesView);
        View hauler = activity.findViewById(R.id.haulerView);
        assertEquals(0, progress.getCurrent());

        long t = SystemClock.uptimeMillis();
        float x = hauler.getWidth() / 2f, y = hauler.getHeight() / 2f;
        hauler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 18; i++) hauler.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y + i * 10, 0));
        assertTrue(((ViewGroup) hauler).getChildAt(1).getTop() > 0); // pulled down
        hauler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + 150, 0));
        hauler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1050, MotionEvent.ACTION_UP, x, y + 150, 0)); // let go near the top
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(activity.isFinishing());
        assertEquals(1, progress.getCurrent());
    }

    /** Share on the recap goes to the share sheet without asking for storage, which the app's own folder and content URIs don't need. */
    @Test
    public void shareSendsTheSavedStories() throws Exception {
        PlayerPriteNoActivityKt activity = openRecap();
        while (shadowOf(activity).getNextStartedActivity() != null) { }

        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
