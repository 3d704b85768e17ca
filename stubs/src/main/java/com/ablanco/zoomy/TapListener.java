/* Stand-in for Zoomy (com.ablanco:zoomy, served by no registry here): a tap on a registered view. */
package com.ablanco.zoomy;

import android.view.View;

public interface TapListener {
    void onTap(View v);
}
