/*
 * Gives typed access to the vk_phone layout: title and description, country code header, country
 * button, country name, phone field, the three inbound texts and the send button. inflate creates
 * the layout and hands the root to bind. The private constructor looks up each view once, and the
 * country button is wrapped by its own binding class.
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

/** The views of layout vk_phone, as view binding would generate it. */
public final class PhoneBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvTitle;
    public final TextView tvDescription;
    public final TextView tvCountryCodeHeader;
    public final VkCountryButtonBinding btnChooseCountry;
    public final TextView tvCountryName;
    public final EditText edtPhoneNumber;
    public final TextView tvInboundRedirectMessage;
    public final TextView tvInboundCharge;
    public final TextView tvInboundPressSend;
    public final Button btnSend;

    /**
     * Plain views are found with findViewById and become null if the layout lacks their id.
     */
    private PhoneBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvDescription = rootView.findViewById(R.id.tvDescription);
        tvCountryCodeHeader = rootView.findViewById(R.id.tvCountryCodeHeader);
        // The included view is passed to VkCountryButtonBinding.bind, so btnChooseCountry exposes
        // that binding rather than a single view.
        btnChooseCountry = VkCountryButtonBinding.bind(rootView.findViewById(R.id.btnChooseCountry));
        tvCountryName = rootView.findViewById(R.id.tvCountryName);
        edtPhoneNumber = rootView.findViewById(R.id.edtPhoneNumber);
        tvInboundRedirectMessage = rootView.findViewById(R.id.tvInboundRedirectMessage);
        tvInboundCharge = rootView.findViewById(R.id.tvInboundCharge);
        tvInboundPressSend = rootView.findViewById(R.id.tvInboundPressSend);
        btnSend = rootView.findViewById(R.id.btnSend);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    /**
     * Inflates with no parent, so the root takes no container layout parameters.
     */
    public static PhoneBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static PhoneBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_phone, parent, false);
        // The root is added only after inflating, so a null parent with attachToParent true
        // throws.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * The root must be a LinearLayout, or the cast throws before any view is looked up.
     */
    public static PhoneBinding bind(View root) { return new PhoneBinding((LinearLayout) root); }
}
