/*
 * Binds the provider list screen: its title and description texts, the terms text, the provider
 * RecyclerView and an included OTP section that gets its own VkProviderOtpBinding. The nested
 * binding is built from the included root, so its views are looked up only inside that section.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.norvirex.norvirex.R;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

/** The views of layout vk_providers, as view binding would generate it. */
public final class ProvidersBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvValidationTitle;
    public final TextView tvValidationDescSecond;
    public final VkProviderOtpBinding lytProviderOtp;
    public final TextView tvTerms;
    public final RecyclerView rvProvider;

    private ProvidersBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvValidationTitle = rootView.findViewById(R.id.tvValidationTitle);
        tvValidationDescSecond = rootView.findViewById(R.id.tvValidationDescSecond);
        tvTerms = rootView.findViewById(R.id.tvTerms);
        // The included section must be in the layout. A missing lytProviderOtp gives a null root,
        // and VkProviderOtpBinding's constructor then fails on its first lookup.
        lytProviderOtp = VkProviderOtpBinding.bind(rootView.findViewById(R.id.lytProviderOtp));
        rvProvider = rootView.findViewById(R.id.rvProvider);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    public static ProvidersBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ProvidersBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_providers, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ProvidersBinding bind(View root) { return new ProvidersBinding((LinearLayout) root); }
}
