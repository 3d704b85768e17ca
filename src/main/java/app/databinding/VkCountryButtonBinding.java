/*
 * Binds the country button layout, a LinearLayout root holding the flag image and the dial-code
 * text. inflate inflates with attachToRoot false, so the parent only lends its layout params. It
 * adds the root itself when attachToParent is true and then binds it like any view passed to bind.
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

/** The views of layout vk_country_button, as view binding would generate it. */
public final class VkCountryButtonBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivFlag;
    public final TextView tvDialCode;

    private VkCountryButtonBinding(LinearLayout rootView) {
        this.rootView = rootView;
        ivFlag = rootView.findViewById(R.id.ivFlag);
        tvDialCode = rootView.findViewById(R.id.tvDialCode);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    public static VkCountryButtonBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static VkCountryButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_country_button, parent, false);
        // Throws NullPointerException if attachToParent is true but parent is null.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static VkCountryButtonBinding bind(View root) { return new VkCountryButtonBinding((LinearLayout) root); }
}
