/*
 * Gives typed access to the vk_otp_fragment layout: title, SMS hint, code field, remaining-time
 * text, not-received text, and retry and continue buttons. inflate creates the views and passes
 * the root to bind, and the private constructor looks each one up once, so callers use fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.norvirex.norvirex.R;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/** The views of layout vk_otp_fragment, as view binding would generate it. */
public final class OtpFragmentBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvTitle;
    public final TextView tvCheckSms;
    public final EditText edtOtpCode;
    public final TextView tvRemainingTime;
    public final TextView tvSmsNotReceived;
    public final Button btnRetry;
    public final Button btnContinue;

    /**
     * Each field is looked up once and never reassigned; an id missing from the layout leaves that
     * field null.
     */
    private OtpFragmentBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvCheckSms = rootView.findViewById(R.id.tvCheckSms);
        edtOtpCode = rootView.findViewById(R.id.edtOtpCode);
        tvRemainingTime = rootView.findViewById(R.id.tvRemainingTime);
        tvSmsNotReceived = rootView.findViewById(R.id.tvSmsNotReceived);
        btnRetry = rootView.findViewById(R.id.btnRetry);
        btnContinue = rootView.findViewById(R.id.btnContinue);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    /**
     * Uses a null parent and no attaching, so the root has no container layout parameters.
     */
    public static OtpFragmentBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static OtpFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_otp_fragment, parent, false);
        // Adding happens after inflation, so attachToParent with a null parent throws.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * bind only wraps an inflated root; it must be a LinearLayout, or the cast throws.
     */
    public static OtpFragmentBinding bind(View root) { return new OtpFragmentBinding((LinearLayout) root); }
}
