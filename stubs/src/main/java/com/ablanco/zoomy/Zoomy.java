/* Stand-in for Zoomy (com.ablanco:zoomy, served by no registry here): registers a view's tap listener; pinch-zoom is not done. */
package com.ablanco.zoomy;

import android.app.Activity;
import android.view.View;

public class Zoomy {
    public static class Builder {
        private View target;
        private TapListener tapListener;

        public Builder(Activity activity) {
        }

        public Builder target(View target) {
            this.target = target;
            return this;
        }

        public Builder tapListener(TapListener listener) {
            this.tapListener = listener;
            return this;
        }

        public void register() {
            if (target == null) throw new IllegalStateException("Target view must not be null");
            final TapListener listener = tapListener;
            // Taps arrive as plain clicks, which replace any click listener already on the view;
            // the real Zoomy detects taps in its own touch listener instead.
            target.setOnClickListener(listener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTap(v);
                }
            });
        }
    }
}
