/*
 * Finds each bound view of a WhatsNewActivity under the given root view and assigns it to the
 * matching field, and unbind later clears those fields. findRequiredViewAsType throws if an id is
 * missing or has the wrong type, and the quoted field name appears in that error.
 */
package com.norvirex.norvirex;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;

public class WhatsNewActivity_ViewBinding implements Unbinder {
  public WhatsNewActivity target;

  public WhatsNewActivity_ViewBinding(WhatsNewActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
    target.btn_start = Utils.findRequiredViewAsType(source, R.id.btn_start, "field 'btn_start'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.ivWhatsNew = Utils.findRequiredViewAsType(source, R.id.ivWhatsNew, "field 'ivWhatsNew'", ImageView.class);
  }

  @Override
  public void unbind() {
    WhatsNewActivity target = this.target;
    // A second unbind call fails here because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing the fields makes each binding single-use.
    this.target = null;

    target.recyclerView = null;
    target.btn_start = null;
    target.progressBar = null;
    target.ivWhatsNew = null;
  }
}
