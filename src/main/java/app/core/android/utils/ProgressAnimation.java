/*
 * Drives a ProgressBar from one value to another as a view Animation; each frame's
 * applyTransformation call sets the bar to the interpolated value.
 */
package app.core.android.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/** Moves a progress bar from one value to another over the animation's duration. */
public class ProgressAnimation extends Animation {
    private final ProgressBar progressBar;
    private final float from;
    private final float to;

    public ProgressAnimation(ProgressBar progressBar, float from, float to) {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // The blend is linear and truncated to int: from 20 to 80 at interpolatedTime 0.5 gives
        // 50.
        progressBar.setProgress((int) (from + (to - from) * interpolatedTime));
    }
}
