/*
 * Drives ProgressBarAnimation by hand and checks the bar's progress at the middle and the end of a
 * 1000 ms run from 20 to 80.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.view.animation.Transformation;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The drawer's profile bar moves from its old value to the new one as the animation runs. */
@RunWith(RobolectricTestRunner.class)
public class ProgressBarAnimationTest {
    @Test
    public void progressFollowsTheAnimationFromOldToNewValue() {
        ProgressBar bar = new ProgressBar(RuntimeEnvironment.getApplication(), null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        ProgressBarAnimation anim = new ProgressBarAnimation(bar, 20, 80);
        // initialize must run before getTransformation, and the sizes passed to it do not matter
        // here.
        anim.initialize(10, 10, 10, 10);
        anim.setDuration(1000);
        anim.setStartTime(0);
        anim.getTransformation(500, new Transformation());
        // At 500 ms the eased fraction is 0.5, so the progress is 20 + 0.5 × (80 − 20) = 50.
        assertEquals(50, bar.getProgress());
        anim.getTransformation(1000, new Transformation());
        assertEquals(80, bar.getProgress());
    }
}
