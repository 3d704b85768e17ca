/*
 * Connects a CaughtOutActivity to its inflated layout. The constructor looks up each required view
 * under the source view by id, stores it in the activity's fields, and wires a debounced click on
 * the first fielder card to the activity's cardFielder1 method. unbind later undoes all of this.
 * The constructor must run after the layout exists, and unbind may run only once per binder.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.SquaredImageView;
import com.norvirex.norvirex.R;

public class CaughtOutActivity_ViewBinding implements Unbinder {
  public CaughtOutActivity target;

  /**
   * Kept so that unbind can detach the click listener from the same card view it was set on.
   */
  public View viewCardFielder1;

  public CaughtOutActivity_ViewBinding(final CaughtOutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing under source or if the view is not of the
    // given class; the quoted text names the field in that error. Some ids below come from the
    // other resource class, so both classes must define them for the lookups to succeed.
    target.chkForOutBall = Utils.findRequiredViewAsType(source, R.id.checkboxForOut, "field 'chkForOutBall'", CheckBox.class);
    target.fielderLayout = Utils.findRequiredViewAsType(source, R.id.layoutFielder, "field 'fielderLayout'", RelativeLayout.class);
    target.ivFielder1 = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.ivFielder1, "field 'ivFielder1'", SquaredImageView.class);
    target.tvFielder1 = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvFielder1, "field 'tvFielder1'", com.norvirex.android.view.TextView.class);
    target.tvFielderTitle = Utils.findRequiredViewAsType(source, R.id.tvFielderTitle, "field 'tvFielderTitle'", com.norvirex.android.view.TextView.class);
    target.viewBatsman1 = Utils.findRequiredView(source, com.norvirex.gcc.R.id.viewBatsman1, "field 'viewBatsman1'");
    target.viewBatsman2 = Utils.findRequiredView(source, com.norvirex.gcc.R.id.viewBatsman2, "field 'viewBatsman2'");
    target.recyclePlayer = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.recycle_player, "field 'recyclePlayer'", RecyclerView.class);
    target.btnOut = Utils.findRequiredViewAsType(source, R.id.btn_out, "field 'btnOut'", com.norvirex.android.view.Button.class);
    target.tvNoteForWK = Utils.findRequiredViewAsType(source, R.id.tvNoteForWK, "field 'tvNoteForWK'", com.norvirex.android.view.TextView.class);
    view = Utils.findRequiredView(source, com.norvirex.gcc.R.id.cardFielder1, "method 'cardFielder1'");
    viewCardFielder1 = view;
    // The debouncing listener drops rapid repeat taps, so one quick double tap does not run
    // cardFielder1 twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cardFielder1(v);
      }
    });
  }

  @Override
  public void unbind() {
    CaughtOutActivity target = this.target;
    // Because target is cleared right after this check, a second unbind call fails here instead of
    // writing to fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chkForOutBall = null;
    target.fielderLayout = null;
    target.ivFielder1 = null;
    target.tvFielder1 = null;
    target.tvFielderTitle = null;
    target.viewBatsman1 = null;
    target.viewBatsman2 = null;
    target.recyclePlayer = null;
    target.btnOut = null;
    target.tvNoteForWK = null;

    // Removing the listener drops the anonymous class's reference to the activity before the card
    // reference is released.
    viewCardFielder1.setOnClickListener(null);
    viewCardFielder1 = null;
  }
}
