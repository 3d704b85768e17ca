/*
 * Binds the web layout, whose LinearLayout root holds one WebView found by id when the binding is
 * built. inflate can attach the root to a parent after inflating; bind wraps a view inflated
 * elsewhere and needs it to be a LinearLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import com.norvirex.norvirex.R;
import android.webkit.WebView;

/** The views of layout vk_web, as view binding would generate it. */
public final class WebBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final WebView webView;

    private WebBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Null if the layout has no view with this id.
        webView = rootView.findViewById(R.id.webView);
    }

    @Override public LinearLayout getRoot() { return rootView; }

    public static WebBinding inflate(LayoutInflater inflater) { return inflate(inflater, null, false); }

    public static WebBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vk_web, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static WebBinding bind(View root) { return new WebBinding((LinearLayout) root); }
}
