/*
 * Looks up each end-of-match dialog view by id in the given root view and stores it in the
 * matching field of the EndMatchDialogFragment; unbind clears every one of those fields again.
 * Each lookup goes through Utils.findRequiredViewAsType, so a missing id or a view of the wrong
 * class fails at bind time with a message naming the field. Binding has to happen after the
 * dialog's layout exists and before the fragment reads any of these fields, and unbind may be
 * called once only.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;
import com.norvirex.android.view.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.norvirex.android.view.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import com.norvirex.android.view.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.norvirex.R;

/** Binds the end-of-match dialog's views. */
public class EndMatchDialogFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the fragment's fields; set to null by unbind to mark the bindings as
   * cleared.
   */
  private EndMatchDialogFragment target;

  /**
   * source is the root view of the dialog's layout, which must contain every id below.
   */
  public EndMatchDialogFragment_ViewBinding(EndMatchDialogFragment target, View source) {
    this.target = target;
    // The first block holds the over title, then the batting team's name, runs, wickets and overs.
    target.tvOverTitle = Utils.findRequiredViewAsType(source, R.id.tvOverTitle, "field 'tvOverTitle'", TextView.class);
    target.tvBatTeamName = Utils.findRequiredViewAsType(source, R.id.tvBatTeamName, "field 'tvBatTeamName'", TextView.class);
    target.tvBatTeamRun = Utils.findRequiredViewAsType(source, R.id.tvBatTeamRun, "field 'tvBatTeamRun'", TextView.class);
    target.tvBatTeamWickets = Utils.findRequiredViewAsType(source, R.id.tvBatTeamWickets, "field 'tvBatTeamWickets'", TextView.class);
    target.tvBatTeamOvers = Utils.findRequiredViewAsType(source, R.id.tvBatTeamOvers, "field 'tvBatTeamOvers'", TextView.class);
    // The bowling team's name, runs, wickets and overs mirror the batting block.
    target.tvBowlTeamName = Utils.findRequiredViewAsType(source, R.id.tvBowlTeamName, "field 'tvBowlTeamName'", TextView.class);
    target.tvBowlTeamRun = Utils.findRequiredViewAsType(source, R.id.tvBowlTeamRun, "field 'tvBowlTeamRun'", TextView.class);
    target.tvBowlTeamWickets = Utils.findRequiredViewAsType(source, R.id.tvBowlTeamWickets, "field 'tvBowlTeamWickets'", TextView.class);
    target.tvBowlTeamOvers = Utils.findRequiredViewAsType(source, R.id.tvBowlTeamOvers, "field 'tvBowlTeamOvers'", TextView.class);
    target.img_won = Utils.findRequiredViewAsType(source, R.id.img_won, "field 'img_won'", ImageView.class);
    target.btnLastOver = Utils.findRequiredViewAsType(source, R.id.btnLastOver, "field 'btnLastOver'", Button.class);
    // The 3 and 4 sets hold a further two team lines, shown in the layInn3 and layInn4 rows.
    target.tvBatTeamName3 = Utils.findRequiredViewAsType(source, R.id.tvBatTeamName3, "field 'tvBatTeamName3'", TextView.class);
    target.tvBatTeamRun3 = Utils.findRequiredViewAsType(source, R.id.tvBatTeamRun3, "field 'tvBatTeamRun3'", TextView.class);
    target.tvBatTeamWickets3 = Utils.findRequiredViewAsType(source, R.id.tvBatTeamWickets3, "field 'tvBatTeamWickets3'", TextView.class);
    target.tvBatTeamOvers3 = Utils.findRequiredViewAsType(source, R.id.tvBatTeamOvers3, "field 'tvBatTeamOvers3'", TextView.class);
    target.tvBatTeamName4 = Utils.findRequiredViewAsType(source, R.id.tvBatTeamName4, "field 'tvBatTeamName4'", TextView.class);
    target.tvBatTeamRun4 = Utils.findRequiredViewAsType(source, R.id.tvBatTeamRun4, "field 'tvBatTeamRun4'", TextView.class);
    target.tvBatTeamWickets4 = Utils.findRequiredViewAsType(source, R.id.tvBatTeamWickets4, "field 'tvBatTeamWickets4'", TextView.class);
    target.tvBatTeamOvers4 = Utils.findRequiredViewAsType(source, R.id.tvBatTeamOvers4, "field 'tvBatTeamOvers4'", TextView.class);
    // Containers for those two extra lines, so the fragment can show or hide each as a whole.
    target.layInn3 = Utils.findRequiredViewAsType(source, R.id.layInn3, "field 'layInn3'", LinearLayout.class);
    target.layInn4 = Utils.findRequiredViewAsType(source, R.id.layInn4, "field 'layInn4'", LinearLayout.class);
    target.btnEndMatch = Utils.findRequiredViewAsType(source, R.id.btnEndMatch, "field 'btnEndMatch'", Button.class);
    // The result choice: a group holding two radio buttons.
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
    target.radio1 = Utils.findRequiredViewAsType(source, R.id.radio1, "field 'radio1'", RadioButton.class);
    target.radio2 = Utils.findRequiredViewAsType(source, R.id.radio2, "field 'radio2'", RadioButton.class);
    // These ids come from com.norvirex.gcc.R rather than the app's R, so the layout must use the
    // ids from that class.
    target.btnPositive = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnPositive, "field 'btnPositive'", Button.class);
    target.btnNegative = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnNegative, "field 'btnNegative'", Button.class);
    target.layMain = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.layMain, "field 'layMain'", LinearLayout.class);
    // Wraps the result selection area; tvResult shows the result text.
    target.layResultSelect = Utils.findRequiredViewAsType(source, R.id.layResultSelect, "field 'layResultSelect'", RelativeLayout.class);
    target.tvResult = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvResult, "field 'tvResult'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can still be reached after this.target is cleared.
    EndMatchDialogFragment target = this.target;
    // A second unbind throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later call hits the check above.
    this.target = null;
    // Nulling the views lets them be collected while the fragment object lives on; fragment code
    // must not use these fields after unbind.
    target.tvOverTitle = null;
    target.tvBatTeamName = null;
    target.tvBatTeamRun = null;
    target.tvBatTeamWickets = null;
    target.tvBatTeamOvers = null;
    target.tvBowlTeamName = null;
    target.tvBowlTeamRun = null;
    target.tvBowlTeamWickets = null;
    target.tvBowlTeamOvers = null;
    target.img_won = null;
    target.btnLastOver = null;
    target.tvBatTeamName3 = null;
    target.tvBatTeamRun3 = null;
    target.tvBatTeamWickets3 = null;
    target.tvBatTeamOvers3 = null;
    target.tvBatTeamName4 = null;
    target.tvBatTeamRun4 = null;
    target.tvBatTeamWickets4 = null;
    target.tvBatTeamOvers4 = null;
    target.layInn3 = null;
    target.layInn4 = null;
    target.btnEndMatch = null;
    target.radioGroup = null;
    target.radio1 = null;
    target.radio2 = null;
    target.btnPositive = null;
    target.btnNegative = null;
    target.layMain = null;
    target.layResultSelect = null;
    target.tvResult = null;
  }
}
