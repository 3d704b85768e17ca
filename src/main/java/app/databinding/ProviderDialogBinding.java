/*
 * Holds the views of the provider dialog layout, found once by id under one LinearLayout root.
 * Both inflate overloads inflate without attaching, so the parent only supplies layout params.
 * They then add the root to the parent by hand when asked and pass it to bind, which casts it and
 * looks up every field.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.norvirex.norvirex.R;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of layout vk_provider_dialog, as view binding would generate it. */
public final class ProviderDialogBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView btnClose;
    public final ImageView ivProviderIcon;
    public final TextView tvTitle;
    public final TextView tvDescription;
    public final TextView tvContinueWithProvider;
    public final TextView tvProviderRemainingTime;
    public final Button btnAlternative;
    public final TextView tvContinueWithSms;
    public final TextView tvSmsRemainingTime;

    /**
     * Each lookup searches only under this root, so ids such as tvTitle that other layouts also
     * use do not clash; an id absent from the layout leaves its field null.
     */
    private ProviderDialogBinding(LinearLayout rootView) {
        this.rootView = rootView;
        btnClose = rootView.findViewById(R.id.btnClose);
        ivProviderIcon = rootView.findViewById(R.id.ivProviderIcon);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvDescription = rootView.findViewById(R.id.tvDescription);
        tvContinueWithProvider = rootView.findViewById(R.id.tvContinueWithProvider);
        tvProviderRemainingTime = rootView.findViewById(R.id.tvProviderRemainingTime);
        btnAlternative = rootView.findViewById(R.id.btnAlternative);
        tvContinueWithSms = rootView.findViewById(R.id.tvContinueWithSms);
        tvSmsRemainingTime = rootView.findViewById(R.id.tvSmsRemainingTime);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    public static ProviderDialogBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ProviderDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_provider_dialog, parent, false);
        // With attachToParent true, the parent must be non-null.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static ProviderDialogBinding bind(View root) { return new ProviderDialogBinding((LinearLayout) root); }
}
