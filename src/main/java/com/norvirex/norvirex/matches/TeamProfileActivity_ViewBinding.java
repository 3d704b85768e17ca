/*
 * Looks up twelve views of a team profile screen by id in the constructor and stores them in the
 * activity's fields, and unbind clears those same fields. This class attaches no click listeners.
 */
package com.norvirex.norvirex.matches;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.norvirex.R;

/** Binds the views of a TeamProfileActivity to its fields. */
public class TeamProfileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  public TeamProfileActivity activity;

  /**
   * Must run after the layout has been inflated into source: each lookup throws if an id is absent
   * or the view is of another type, and the quoted field name appears in that message.
   */
  public TeamProfileActivity_ViewBinding(TeamProfileActivity activity, View source) {
    this.activity = activity;
    activity.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class);
    activity.btnLeaveTeam = Utils.findRequiredViewAsType(source, R.id.btnLeaveTeam, "field 'btnLeaveTeam'", com.norvirex.android.view.Button.class);
    activity.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", android.widget.ImageView.class);
    // Typed as plain View, so any view class under this id is accepted.
    activity.viewEmpty = Utils.findRequiredViewAsType(source, R.id.viewEmpty, "field 'viewEmpty'", android.view.View.class);
    activity.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", com.norvirex.android.view.TextView.class);
    activity.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", com.norvirex.android.view.TextView.class);
    activity.btnAddPlayer = Utils.findRequiredViewAsType(source, R.id.btnAddPlayer, "field 'btnAddPlayer'", com.norvirex.android.view.Button.class);
    activity.btnAction = Utils.findRequiredViewAsType(source, R.id.btnAction, "field 'btnAction'", com.norvirex.android.view.Button.class);
    activity.layoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layoutNoInternet, "field 'layoutNoInternet'", android.widget.LinearLayout.class);
    activity.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", androidx.appcompat.widget.Toolbar.class);
    activity.btnTeamProfile = Utils.findRequiredViewAsType(source, R.id.btnTeamProfile, "field 'btnTeamProfile'", com.norvirex.android.view.Button.class);
    activity.lnrBecomeVerifiedTeam = Utils.findRequiredViewAsType(source, R.id.lnrBecomeVerifiedTeam, "field 'lnrBecomeVerifiedTeam'", android.widget.LinearLayout.class);
  }

  @Override
  public void unbind() {
    TeamProfileActivity activity = this.activity;
    // A second unbind throws instead of passing silently.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    // This list of cleared fields mirrors the constructor's assignments; a field added to one list
    // needs adding to the other.
    activity.swipeLayout = null;
    activity.btnLeaveTeam = null;
    activity.ivImage = null;
    activity.viewEmpty = null;
    activity.tvTitle = null;
    activity.tvDetail = null;
    activity.btnAddPlayer = null;
    activity.btnAction = null;
    activity.layoutNoInternet = null;
    activity.toolbar = null;
    activity.btnTeamProfile = null;
    activity.lnrBecomeVerifiedTeam = null;
  }
}
