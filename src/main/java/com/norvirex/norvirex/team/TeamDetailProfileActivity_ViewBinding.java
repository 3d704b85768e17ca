/*
 * Wires TeamDetailProfileActivity's view fields to views found under a source view, and hooks the
 * leave-team button's click to the activity's btnLeaveTeam method; unbind undoes all of it. The
 * constructor fills the fields in order, and each lookup is required, so a missing id or a view of
 * another type ends binding with an exception that names the field from its description string.
 * The binding keeps the activity and the leave-team view as shared state. unbind clears both, so
 * it may be called at most once after construction.
 */
package com.norvirex.norvirex.team;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

public class TeamDetailProfileActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; null after unbind, which is how a second unbind is detected.
   */
  public TeamDetailProfileActivity activity;

  /**
   * Held apart from activity.btnLeaveTeam so unbind can still detach the click listener after the
   * activity's field has been nulled.
   */
  public View leaveTeamView;

  /**
   * Ids come from both the app's own resource class and the com.norvirex.gcc one, and each must be
   * present in the layout under source or binding throws at that field.
   */
  public TeamDetailProfileActivity_ViewBinding(TeamDetailProfileActivity activity, View source) {
    this.activity = activity;
    activity.viewPager = Utils.findRequiredViewAsType(source, R.id.pagerPlayer, "field 'viewPager'", ViewPager.class);
    activity.layoutcollapse = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.layoutcollapse, "field 'layoutcollapse'", RelativeLayout.class);
    activity.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    activity.tabLayoutScoreCard = Utils.findRequiredViewAsType(source, R.id.tabLayoutPlayer, "field 'tabLayoutScoreCard'", TabLayout.class);
    activity.imgPlayer = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.imgPlayer, "field 'imgPlayer'", CircleImageView.class);
    activity.imgBlurBackground = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.imgBlurBackground, "field 'imgBlurBackground'", ImageView.class);
    activity.ivProTag = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.ivProTag, "field 'ivProTag'", AppCompatImageView.class);
    activity.layoutNoInternet = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
    activity.layoutPlayerProfile = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.container, "field 'layoutPlayerProfile'", RelativeLayout.class);
    activity.txt_error = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.txt_error, "field 'txt_error'", TextView.class);
    activity.tvPlayerName = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvPlayerName, "field 'tvPlayerName'", TextView.class);
    activity.layFollow = Utils.findRequiredViewAsType(source, R.id.layFollow, "field 'layFollow'", LinearLayout.class);
    activity.ivFollow = Utils.findRequiredViewAsType(source, R.id.ivFollow, "field 'ivFollow'", ImageView.class);
    activity.btnFollow = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnFollow, "field 'btnFollow'", TextView.class);
    activity.btnInsights = Utils.findRequiredViewAsType(source, R.id.btnInsights, "field 'btnInsights'", TextView.class);
    activity.layInsights = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.layInsights, "field 'layInsights'", LinearLayout.class);
    activity.btnChallengeTeam = Utils.findRequiredViewAsType(source, R.id.tvChallenge, "field 'btnChallengeTeam'", TextView.class);
    activity.lnrIcons = Utils.findRequiredViewAsType(source, R.id.lnrIcons, "field 'lnrIcons'", LinearLayout.class);
    activity.fabShare = Utils.findRequiredViewAsType(source, R.id.fabShare, "field 'fabShare'", FloatingActionButton.class);
    activity.toolbar = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    activity.collapsing_toolbar = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.collapsing_toolbar, "field 'collapsing_toolbar'", CollapsingToolbarLayout.class);
    // Looked up untyped first because the same view serves both the typed field and the click
    // binding; the description names both uses so a missing view reports each.
    View view = Utils.findRequiredView(source, R.id.btnLeaveTeam, "field 'btnLeaveTeam' and method 'btnLeaveTeam'");
    // castView throws if the found view is not the project's Button type, so the listener below is
    // only attached to a correctly typed view.
    activity.btnLeaveTeam = Utils.castView(view, R.id.btnLeaveTeam, "field 'btnLeaveTeam'", Button.class);
    leaveTeamView = view;
    // The debouncing listener ignores a rapid repeat click, so one tap does not run btnLeaveTeam
    // twice; the anonymous class captures the activity, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.btnLeaveTeam(v);
      }
    });
    activity.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvCityName, "field 'tvDetail'", TextView.class);
    activity.appBarLayout = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    activity.lottieInsights = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.lottieInsights, "field 'lottieInsights'", LottieAnimationView.class);
    activity.lnrAdHolder = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.lnrAdHolder, "field 'lnrAdHolder'", LinearLayout.class);
    activity.lnrAdView = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.lnrAdView, "field 'lnrAdView'", LinearLayout.class);
    activity.tvRemoveAds = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvRemoveAds, "field 'tvRemoveAds'", TextView.class);
    activity.tvViewer = Utils.findRequiredViewAsType(source, R.id.tvViewer, "field 'tvViewer'", TextView.class);
  }

  @Override
  public void unbind() {
    // Read into a local before clearing, so the fields below can still be nulled on this instance.
    TeamDetailProfileActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before any field, so a later unbind call hits the exception above instead of running
    // again.
    this.activity = null;

    // Nulling each field releases the activity's references to views of the old layout, and any
    // later use of them in the activity fails with a null pointer instead of touching stale views.
    activity.viewPager = null;
    activity.layoutcollapse = null;
    activity.drawerLayout = null;
    activity.tabLayoutScoreCard = null;
    activity.imgPlayer = null;
    activity.imgBlurBackground = null;
    activity.ivProTag = null;
    activity.layoutNoInternet = null;
    activity.layoutPlayerProfile = null;
    activity.txt_error = null;
    activity.tvPlayerName = null;
    activity.layFollow = null;
    activity.ivFollow = null;
    activity.btnFollow = null;
    activity.btnInsights = null;
    activity.layInsights = null;
    activity.btnChallengeTeam = null;
    activity.lnrIcons = null;
    activity.fabShare = null;
    activity.toolbar = null;
    activity.collapsing_toolbar = null;
    activity.btnLeaveTeam = null;
    activity.tvDetail = null;
    activity.appBarLayout = null;
    activity.lottieInsights = null;
    activity.lnrAdHolder = null;
    activity.lnrAdView = null;
    activity.tvRemoveAds = null;
    activity.tvViewer = null;

    // Removing the listener drops the view's reference to the captured activity; without it the
    // view would keep the activity reachable.
    leaveTeamView.setOnClickListener(null);
    leaveTeamView = null;
  }
}
