/*
 * Gives typed access to the vk_message_dialog layout's title, description and positive button.
 * inflate creates the layout and hands its root to bind, and the private constructor finds the
 * three views once so callers use fields.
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

/** The views of layout vk_message_dialog, as view binding would generate it. */
public final class MessageDialogBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvDialogTitle;
    public final TextView tvDialogDescription;
    public final Button btnPositive;

    /**
     * Lookups happen only here; a missing id leaves its field null for good.
     */
    private MessageDialogBinding(LinearLayout rootView) {
        this.rootView = rootView;
        tvDialogTitle = rootView.findViewById(R.id.tvDialogTitle);
        tvDialogDescription = rootView.findViewById(R.id.tvDialogDescription);
        btnPositive = rootView.findViewById(R.id.btnPositive);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    /**
     * The one-argument form uses no parent, so the root gets no container layout parameters.
     */
    public static MessageDialogBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static MessageDialogBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_message_dialog, parent, false);
        // The root is added only after inflating, so attachToParent with a null parent throws.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * The cast needs a LinearLayout root, or bind throws.
     */
    public static MessageDialogBinding bind(View root) { return new MessageDialogBinding((LinearLayout) root); }
}
