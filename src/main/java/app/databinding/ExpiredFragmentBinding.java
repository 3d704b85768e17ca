/*
 * Gives typed access to the vk_expired_fragment layout's title and restart button. inflate creates
 * the layout and hands the root to bind, and the private constructor finds both views once so
 * callers use fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.norvirex.norvirex.R;
import android.widget.Button;
import android.widget.TextView;

/** The views of layout vk_expired_fragment, as view binding would generate it. */
public final class ExpiredFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvTitle;
    public final Button btnRestart;

    private ExpiredFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvTitle = rootView.findViewById(R.id.tvTitle);
        // findViewById gives null when the layout has no such id, and the field then stays null.
        btnRestart = rootView.findViewById(R.id.btnRestart);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    /**
     * Passes no parent and no attaching, so the root has no container layout parameters.
     */
    public static ExpiredFragmentBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ExpiredFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_expired_fragment, parent, false);
        // The root is inflated unattached and added only when asked; a null parent then throws.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * A root that is not a LinearLayout throws at this cast.
     */
    public static ExpiredFragmentBinding bind(View root) { return new ExpiredFragmentBinding((LinearLayout) root); }
}
