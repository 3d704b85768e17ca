/*
 * Binds the OTP section layout, with a title and an SMS validation text under a LinearLayout root.
 * ProvidersBinding builds one from its included section through bind, while inflate makes a
 * standalone copy.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.norvirex.norvirex.R;
import android.widget.TextView;

/** The views of layout vk_provider_otp, as view binding would generate it. */
public final class VkProviderOtpBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvTitle;
    public final TextView tvValidationSms;

    /**
     * tvTitle is found only under this section's root, so a tvTitle elsewhere on the same screen
     * is not picked up; a missing id leaves the field null.
     */
    private VkProviderOtpBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvValidationSms = rootView.findViewById(R.id.tvValidationSms);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    public static VkProviderOtpBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static VkProviderOtpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_provider_otp, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static VkProviderOtpBinding bind(View root) { return new VkProviderOtpBinding((LinearLayout) root); }
}
