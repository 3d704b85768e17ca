/*
 * Wires StartInningsActivity's team labels, player views, camera button and two action buttons to
 * their layout views. It also routes clicks on the forfeit and start-innings buttons to the
 * activity methods with the same names. The button views are kept in their own fields so that
 * unbind can detach their listeners after the target's fields have been cleared.
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.norvirex.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class StartInningsActivity_ViewBinding implements Unbinder {
  public StartInningsActivity target;

  /**
   * Kept separate from target.btnForfeit so the click listener can still be removed after the
   * target is set to null.
   */
  public View btnForfeitView;

  public View btnStartInningsView;

  public StartInningsActivity_ViewBinding(final StartInningsActivity target, View source) {
    this.target = target;

    // Reused for each button: it is first looked up as a plain View, then cast to Button and
    // stored.
    View view;
    target.fabCamera = Utils.findRequiredViewAsType(source, R.id.fabCamera, "field 'fabCamera'", FloatingActionButton.class);
    target.tvBowlingTeam = Utils.findRequiredViewAsType(source, R.id.tvBowlingTeam, "field 'tvBowlingTeam'", TextView.class);
    target.tvBatingTeam = Utils.findRequiredViewAsType(source, R.id.tvBattingTeam, "field 'tvBatingTeam'", TextView.class);
    target.viewBatsman1 = Utils.findRequiredView(source, com.norvirex.gcc.R.id.viewBatsman1, "field 'viewBatsman1'");
    target.viewBatsman2 = Utils.findRequiredView(source, com.norvirex.gcc.R.id.viewBatsman2, "field 'viewBatsman2'");
    target.viewFielder1 = Utils.findRequiredView(source, R.id.viewFielder1, "field 'viewFielder1'");
    // The description names both the field and the method, so a missing view reports both uses of
    // it.
    view = Utils.findRequiredView(source, R.id.btnForfeit, "field 'btnForfeit' and method 'btnForfeit'");
    target.btnForfeit = Utils.castView(view, R.id.btnForfeit, "field 'btnForfeit'", Button.class);
    btnForfeitView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before they reach target.btnForfeit,
    // so a double tap does not forfeit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnForfeit(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStartInnings, "field 'btnStartInnings' and method 'btnStartInnings'");
    target.btnStartInnings = Utils.castView(view, R.id.btnStartInnings, "field 'btnStartInnings'", Button.class);
    btnStartInningsView = view;
    // Start-innings clicks pass through the same debouncing before they reach
    // target.btnStartInnings.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnStartInnings(v);
      }
    });
  }

  @Override
  public void unbind() {
    StartInningsActivity target = this.target;
    // Unbinding twice throws instead of failing later on the null fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabCamera = null;
    target.tvBowlingTeam = null;
    target.tvBatingTeam = null;
    target.viewBatsman1 = null;
    target.viewBatsman2 = null;
    target.viewFielder1 = null;
    target.btnForfeit = null;
    target.btnStartInnings = null;

    // Removing the listeners stops the anonymous classes, which hold the activity, from firing
    // after unbind.
    btnForfeitView.setOnClickListener(null);
    btnForfeitView = null;
    btnStartInningsView.setOnClickListener(null);
    btnStartInningsView = null;
  }
}
