/*
 * Binds TeamLeaderBoardListFragment's view fields to views under a source view: the leaderboard
 * list, the empty-state views, the progress bar and the filter spinners. unbind clears them again.
 * Every lookup is required, so a layout missing any id throws while binding. unbind nulls the
 * stored fragment first, so it can run only once.
 */
package com.norvirex.norvirex.team;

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

public class TeamLeaderBoardListFragment_ViewBinding implements Unbinder {
  public TeamLeaderBoardListFragment fragment;

  public TeamLeaderBoardListFragment_ViewBinding(TeamLeaderBoardListFragment fragment,
      View source) {
    this.fragment = fragment;
    // The field is typed as the observable recycler view, so the rvLeaderBoard view must be of
    // that class or the cast fails.
    fragment.recyclerBatsmen = Utils.findRequiredViewAsType(source, R.id.rvLeaderBoard, "field 'recyclerBatsmen'", ObservableRecyclerView.class);
    // Fetched untyped, so the empty-state view may be of any view class.
    fragment.viewEmpty = Utils.findRequiredView(source, com.norvirex.gcc.R.id.viewEmpty, "field 'viewEmpty'");
    fragment.tvTitle = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    fragment.tvDetail = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvDetail, "field 'tvDetail'", TextView.class);
    fragment.ivImage = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.ivImage, "field 'ivImage'", ImageView.class);
    fragment.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    fragment.spinnerFilter = Utils.findRequiredViewAsType(source, R.id.spinnerFilter, "field 'spinnerFilter'", Spinner.class);
    fragment.spinnerFilterTeam = Utils.findRequiredViewAsType(source, R.id.spinnerFilterTeam, "field 'spinnerFilterTeam'", Spinner.class);
    fragment.lnrFilter = Utils.findRequiredViewAsType(source, R.id.lnrFilter, "field 'lnrFilter'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TeamLeaderBoardListFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a second unbind throws instead of repeating the work.
    this.fragment = null;

    // After this the fragment holds no views from the old layout, so they can be collected along
    // with it.
    fragment.recyclerBatsmen = null;
    fragment.viewEmpty = null;
    fragment.tvTitle = null;
    fragment.tvDetail = null;
    fragment.ivImage = null;
    fragment.progressBar = null;
    fragment.spinnerFilter = null;
    fragment.spinnerFilterTeam = null;
    fragment.lnrFilter = null;
  }
}
