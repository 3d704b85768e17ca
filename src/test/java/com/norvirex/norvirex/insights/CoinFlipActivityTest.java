/*
 * Drives the coin toss screen by advancing the main looper's clock instead of waiting in real
 * time. Each click on the coin starts a flip; while it runs, the title is empty and the done
 * button hidden. Once the looper passes the flip's length, the title and the drawn coin face must
 * match getResult(), where 0 means heads. startFlipAnimation returns the flip's length in
 * milliseconds.
 */
package com.norvirex.norvirex.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvirex.norvirex.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinFlipActivityTest {

    @Test
    public void tossShowsTheDrawnFaceThenTheButtons() {
        CoinFlipActivityKt activity = Robolectric.buildActivity(CoinFlipActivityKt.class).setup().get();
        View done = activity.findViewById(R.id.btnPositive);
        TextView title = activity.findViewById(R.id.tvTitle);
        // The done button stays hidden until the first toss ends.
        assertEquals(View.GONE, done.getVisibility());

        // Six tosses in a row check that every new flip hides the buttons and clears the title
        // again.
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.ivCoin).performClick();
            assertEquals(View.GONE, done.getVisibility());
            assertEquals("", title.getText().toString());
            // 900 ms of looper time is past the longest flip length, 770 ms, returned in the last
            // test, so the flip has ended.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));

            // Result 0 maps to the heads text; any other value maps to tails.
            int expected = activity.getResult() == 0 ? R.string.it_s_head : R.string.it_s_tail;
            assertEquals(activity.getString(expected), title.getText().toString());
            assertEquals(View.VISIBLE, done.getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tvTryAgain).getVisibility());
        }
        done.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCoinLandsOnTheFaceTheTossShows() {
        CoinFlipActivityKt activity = Robolectric.buildActivity(CoinFlipActivityKt.class).setup().get();
        ImageView coin = activity.findViewById(R.id.ivCoin);
        // Each toss is followed by 90 frames of 10 ms, 900 ms in all, drawing the window every
        // frame, so work driven by drawing also runs.
        for (int i = 0; i < 3; i++) {
            coin.performClick();
            for (int frame = 0; frame < 90; frame++) { // the turning coin drawn frame by frame, as a phone draws it
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                activity.getWindow().getDecorView().draw(new Canvas());
            }
            int face = activity.getResult() == 0 ? R.drawable.heads : R.drawable.tails;
            // The coin's drawable must come from the heads or tails resource that matches the
            // result.
            assertEquals(face, shadowOf(coin.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void flipRunsAnEvenNumberOfHalfTurnsToKeepTheFaceAndAnOddOneToTurnIt() {
        CoinFlipActivityKt activity = Robolectric.buildActivity(CoinFlipActivityKt.class).setup().get();
        // 660 ms and 770 ms fit six and seven half turns of 110 ms each, matching the even and odd
        // counts in the test name.
        assertEquals(660L, activity.startFlipAnimation(true));
        assertEquals(770L, activity.startFlipAnimation(false));
    }
}
