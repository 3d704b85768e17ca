/*
 * Gives typed access to the vk_country_picker layout, whose root must be a LinearLayout. inflate
 * creates the views and hands the root to bind, and the private constructor finds the list once so
 * callers reach it through the recyclerView field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.norvirex.norvirex.R;
import androidx.recyclerview.widget.RecyclerView;

/** The views of layout vk_country_picker, as view binding would generate it. */
public final class CountryPickerBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;

    private CountryPickerBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // A null field here means the layout has no view with this id.
        recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    public static CountryPickerBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static CountryPickerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_country_picker, parent, false);
        // The view is inflated unattached and then added by hand, so a null parent with
        // attachToParent true fails.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Wrapping an existing root does no inflating; a root that is not a LinearLayout throws at the
     * cast.
     */
    public static CountryPickerBinding bind(View root) { return new CountryPickerBinding((LinearLayout) root); }
}
