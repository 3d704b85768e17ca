/*
 * Looks up the dialog's title, description, OK and Cancel buttons and bowling-style grid in the
 * given view, and stores them in BowlingStyleFragment's public fields.
 * Utils.findRequiredViewAsType fails if a view is absent or of another type. unbind nulls the same
 * fields and the stored target, and a second unbind throws IllegalStateException because the
 * target is already null.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class BowlingStyleFragment_ViewBinding implements Unbinder {
  public BowlingStyleFragment target;

  /**
   * The fragment binds against its dialog layout, so source is that inflated view rather than a
   * fragment root.
   */
  @UiThread
  public BowlingStyleFragment_ViewBinding(BowlingStyleFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.btnOk = Utils.findRequiredViewAsType(source, R.id.btnOk, "field 'btnOk'", Button.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", Button.class);
    target.recycleBowlingStyle = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.recycle_bowling_style, "field 'recycleBowlingStyle'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BowlingStyleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDesc = null;
    target.btnOk = null;
    target.btnCancel = null;
    target.recycleBowlingStyle = null;
  }
}
