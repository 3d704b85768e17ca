/*
 * Gives typed access to the vk_error layout's close, retry and cancel buttons and its title and
 * message. inflate creates the views and passes the root to bind, and the private constructor
 * looks each one up once. Each lookup returns null when the layout lacks that id.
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

/** The views of layout vk_error, as view binding would generate it. */
public final class ErrorBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final Button btnClose;
    public final TextView tvTitle;
    public final TextView tvMessage;
    public final Button btnRetry;
    public final Button btnCancel;

    /**
     * Each field is assigned once here, so a later layout change can only be picked up through a
     * new binding.
     */
    private ErrorBinding(LinearLayout rootView) {
        this.rootView = rootView;
        btnClose = rootView.findViewById(R.id.btnClose);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvMessage = rootView.findViewById(R.id.tvMessage);
        btnRetry = rootView.findViewById(R.id.btnRetry);
        btnCancel = rootView.findViewById(R.id.btnCancel);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    /**
     * With no parent, the root gets no container layout parameters.
     */
    public static ErrorBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static ErrorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_error, parent, false);
        // attachToParent needs a non-null parent, or addView throws.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    /**
     * The cast requires a LinearLayout root.
     */
    public static ErrorBinding bind(View root) { return new ErrorBinding((LinearLayout) root); }
}
