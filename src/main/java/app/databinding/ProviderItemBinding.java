/*
 * Wraps the provider row layout: a LinearLayout root with the provider icon and name, looked up by
 * id once in the constructor. inflate builds the row, adds it to the parent when asked, and then
 * goes through bind just as an existing view would.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.norvirex.norvirex.R;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of layout vk_provider_item, as view binding would generate it. */
public final class ProviderItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivProviderIcon;
    public final TextView tvProviderName;

    private ProviderItemBinding(LinearLayout rootView) {
        this.rootView = rootView;
        ivProviderIcon = rootView.findViewById(R.id.ivProviderIcon);
        tvProviderName = rootView.findViewById(R.id.tvProviderName);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    public static ProviderItemBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ProviderItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_provider_item, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * The root must be a LinearLayout, or the cast throws ClassCastException; a null root fails at
     * the constructor's first lookup.
     */
    public static ProviderItemBinding bind(View root) { return new ProviderItemBinding((LinearLayout) root); }
}
