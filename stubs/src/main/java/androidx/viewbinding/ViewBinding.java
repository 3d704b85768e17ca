package androidx.viewbinding;

import android.view.View;

/** Stand-in for AndroidX ViewBinding's interface (its artifact is served from no registry here): a layout's root. */
public interface ViewBinding {
    View getRoot();
}
