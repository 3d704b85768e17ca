/*
 * Gives typed access to the vk_check_fragment layout. inflate builds the layout and passes its
 * root to bind, and the private constructor finds the title and redirect-message views once, so
 * callers use fields instead of searching the view tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.norvirex.norvirex.R;
import android.widget.TextView;

/** The views of layout vk_check_fragment, as view binding would generate it. */
public final class CheckFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvTitle;
    public final TextView tvRedirectMessage;

    private CheckFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null when the layout lacks the id, so these fields may be null.
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvRedirectMessage = rootView.findViewById(R.id.tvRedirectMessage);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent, so the root gets no layout parameters from a container.
     */
    public static CheckFragmentBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static CheckFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_check_fragment, parent, false);
        // When attachToParent is true the parent must be non-null, or addView fails.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * The root must be a LinearLayout, or the cast throws.
     */
    public static CheckFragmentBinding bind(View root) { return new CheckFragmentBinding((LinearLayout) root); }
}
