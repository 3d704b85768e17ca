package app.core.booking.databinding;

import android.view.View;
import androidx.viewbinding.ViewBinding;

/** The view of one pre-match insight section (InsightSection), bound from its root. */
public final class InsightSectionBinding implements ViewBinding {
    private final View rootView;

    private InsightSectionBinding(View rootView) { this.rootView = rootView; }

    @Override public View getRoot() { return rootView; }

    public static InsightSectionBinding bind(View rootView) { return new InsightSectionBinding(rootView); }
}
