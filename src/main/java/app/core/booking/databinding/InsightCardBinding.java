package app.core.booking.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;

/** The view of one pre-match insight card (InsightCard), bound from its root. */
public final class InsightCardBinding implements ViewBinding {
    private final View rootView;

    private InsightCardBinding(View rootView) { this.rootView = rootView; }

    @Override public View getRoot() { return rootView; }

    public static InsightCardBinding bind(View rootView) { return new InsightCardBinding(rootView); }
}
