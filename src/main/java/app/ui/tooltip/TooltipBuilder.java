/*
 * Gives a view pinch-to-zoom. Builder collects the target view and an optional click listener, and
 * show (or build) installs a touch listener that feeds every event to a ScaleGestureDetector. The
 * detector clamps the scale between 1x and 4x. On release the view animates back to 1x. A plain
 * one-finger tap still reaches the click listener, while a pinch or a zoomed release is consumed
 * so it does not count as a click.
 */
package app.ui.tooltip;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/** Pinch-to-zoom on an image: while two fingers pinch, the view scales (1x to 4x); on release it springs back. Taps still click. */
public class TooltipBuilder {
    public static class Builder {
        private final Activity activity;
        private View target;
        private View.OnClickListener clickListener;

        public Builder(Activity activity) { this.activity = activity; }
        public Builder anchor(View view) { target = view; return this; }
        public Builder setTarget(View view) { return anchor(view); }
        public Builder setOnClickListener(View.OnClickListener listener) { clickListener = listener; return this; }
        public void build() { show(); }

        public void show() {
            // Without a target nothing is installed, and build silently does nothing.
            if (target == null) return;
            final View view = target;
            if (clickListener != null) view.setOnClickListener(clickListener);
            final ScaleGestureDetector detector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector d) {
                    // The new scale multiplies the current scale by the detector's factor and
                    // clamps the result. For example, 3.5 times 1.3 is 4.55, which is clamped to
                    // 4. The Y scale copies X, so zoom stays uniform.
                    float scale = Math.max(1f, Math.min(4f, view.getScaleX() * d.getScaleFactor()));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    return true;
                }
            });
            // A one-element array, because the lambda needs a mutable flag it can capture. The
            // flag resets on each first touch and is set once a second finger or a scale gesture
            // appears.
            final boolean[] pinched = new boolean[1];
            view.setOnTouchListener((v, e) -> {
                detector.onTouchEvent(e);
                int action = e.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN) pinched[0] = false;
                if (e.getPointerCount() > 1 || detector.isInProgress()) pinched[0] = true;
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    boolean zoomed = v.getScaleX() != 1f;
                    v.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                    // Consuming the release after a pinch or while zoomed stops the view's own
                    // handling from treating it as a click.
                    if (zoomed || pinched[0]) return true;
                }
                // Single-finger events without a scale gesture are not consumed, so the view's
                // normal touch handling still produces clicks.
                return e.getPointerCount() > 1 || detector.isInProgress();
            });
        }
    }
}
