/*
 * Binds LeaderBoardListFragment's list, empty-state, progress and filter views by resource id, and
 * releases them. The constructor fills the target's fields from source, and unbind clears the same
 * fields, throwing IllegalStateException if it is called twice. Most ids come from
 * com.norvirex.norvirex.R; the empty-state views come from com.norvirex.gcc.R and the progress bar
 * from com.razorpay.R.
 */
package com.norvirex.norvirex.tournament;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.observablescrollview.ObservableRecyclerView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;

public class LeaderBoardListFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only until unbind and serves as the double-unbind guard.
   */
  public LeaderBoardListFragment target;

  public LeaderBoardListFragment_ViewBinding(LeaderBoardListFragment target, View source) {
    this.target = target;

    // recyclerBatsmen is the list that LeaderBoardFragment.createShareBitmap measures and
    // captures, so it must be bound before a share image is built.
    target.recyclerBatsmen = Utils.findRequiredViewAsType(source, R.id.rvLeaderBoard, "field 'recyclerBatsmen'", ObservableRecyclerView.class);
    target.tvMvpCalculation = Utils.findRequiredViewAsType(source, R.id.tvMvpCalculation, "field 'tvMvpCalculation'", TextView.class);
    // viewEmpty is bound untyped; the next three empty-state views use com.norvirex.gcc.R ids.
    target.viewEmpty = Utils.findRequiredView(source, com.norvirex.gcc.R.id.viewEmpty, "field 'viewEmpty'");
    target.tvTitle = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The four spinners and lnrFilter are all required, so the list layout must include every
    // filter view.
    target.spinnerFilter = Utils.findRequiredViewAsType(source, R.id.spinnerFilter, "field 'spinnerFilter'", Spinner.class);
    target.spinnerFilterTeam = Utils.findRequiredViewAsType(source, R.id.spinnerFilterTeam, "field 'spinnerFilterTeam'", Spinner.class);
    target.spinnerFilterTournament = Utils.findRequiredViewAsType(source, R.id.spinnerFilterTournament, "field 'spinnerFilterTournament'", Spinner.class);
    target.spinnerBattingBowlingTypeFilter = Utils.findRequiredViewAsType(source, R.id.spinnerBattingBowlingTypeFilter, "field 'spinnerBattingBowlingTypeFilter'", Spinner.class);
    target.lnrFilter = Utils.findRequiredViewAsType(source, R.id.lnrFilter, "field 'lnrFilter'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LeaderBoardListFragment target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerBatsmen = null;
    target.tvMvpCalculation = null;
    target.viewEmpty = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.ivImage = null;
    target.progressBar = null;
    target.spinnerFilter = null;
    target.spinnerFilterTeam = null;
    target.spinnerFilterTournament = null;
    target.spinnerBattingBowlingTypeFilter = null;
    target.lnrFilter = null;
  }
}
