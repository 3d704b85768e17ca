/*
 * Gives typed access to the vk_flash_call layout: title, phone number, country, waiting text,
 * progress bar, countdown and cancel button. inflate creates the layout and passes the root to
 * bind, and the private constructor looks each view up once, so callers use fields instead of
 * searching.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.norvirex.norvirex.R;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The views of layout vk_flash_call, as view binding would generate it. */
public final class FlashCallBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvTitle;
    public final TextView tvPhoneNumber;
    public final TextView tvCountry;
    public final TextView tvPleaseWait;
    public final ProgressBar progressBar;
    public final TextView tvCountdown;
    public final Button btnCancel;

    /**
     * Each findViewById returns null when the layout lacks that id, and the matching field is then
     * null for the binding's lifetime.
     */
    private FlashCallBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvPhoneNumber = rootView.findViewById(R.id.tvPhoneNumber);
        tvCountry = rootView.findViewById(R.id.tvCountry);
        tvPleaseWait = rootView.findViewById(R.id.tvPleaseWait);
        progressBar = rootView.findViewById(R.id.progressBar);
        tvCountdown = rootView.findViewById(R.id.tvCountdown);
        btnCancel = rootView.findViewById(R.id.btnCancel);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    /**
     * Inflates with a null parent and no attaching, so the root has no container layout
     * parameters.
     */
    public static FlashCallBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static FlashCallBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_flash_call, parent, false);
        // With attachToParent true the parent must not be null, or addView throws.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * Wraps an already inflated root without inflating again; the root must be a LinearLayout or
     * the cast throws.
     */
    public static FlashCallBinding bind(View root) { return new FlashCallBinding((LinearLayout) root); }
}
