/*
 * Looks up each view the player insights screen needs in the given root view and stores it in the
 * matching public field of the activity, then clears those fields again in unbind(). The
 * constructor must run once the activity's layout is in place under source. unbind() is the only
 * place the held activity reference is dropped, and it works once.
 */
package com.norvirex.norvirex.insights;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/** Binds the views of a PlayerInsighsActivity to its fields. */
public class PlayerInsighsActivity_ViewBinding implements Unbinder {
  /**
   * Held only so unbind() knows which activity's fields to clear; it is null after unbinding,
   * which is how a second unbind() is detected.
   */
  public PlayerInsighsActivity activity;

  /**
   * Every lookup is required: findRequiredViewAsType throws if the id is absent from source or the
   * view is not of the given class. So the layout must carry every id below, and the project's own
   * TextView, Button and SquaredImageView classes must match what the layout declares.
   */
  public PlayerInsighsActivity_ViewBinding(PlayerInsighsActivity activity, View source) {
    this.activity = activity;
    // Ids come from two resource classes, com.norvirex.gcc.R and com.norvirex.norvirex.R, so
    // source has to contain views from both sets.
    activity.toolbar = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.toolbar, "field 'toolbar'", androidx.appcompat.widget.Toolbar.class);
    activity.collapsing_toolbar = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.collapsing_toolbar, "field 'collapsing_toolbar'", com.google.android.material.appbar.CollapsingToolbarLayout.class);
    activity.imgBg = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.imgBg, "field 'imgBg'", android.widget.ImageView.class);
    activity.imgPlayer = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.imgPlayer, "field 'imgPlayer'", com.norvirex.android.view.SquaredImageView.class);
    activity.appBarLayout = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.app_bar_layout, "field 'appBarLayout'", com.google.android.material.appbar.AppBarLayout.class);
    activity.viewPager = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.pagerPlayer, "field 'viewPager'", androidx.viewpager.widget.ViewPager.class);
    activity.tabLayoutScoreCard = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tabLayoutPlayer, "field 'tabLayoutScoreCard'", com.google.android.material.tabs.TabLayout.class);
    activity.tvTitle = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvTitle, "field 'tvTitle'", com.norvirex.android.view.TextView.class);
    activity.txtDOB = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.txtDOB, "field 'txtDOB'", com.norvirex.android.view.TextView.class);
    activity.txtBattingStyle = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.txtBattingStyle, "field 'txtBattingStyle'", com.norvirex.android.view.TextView.class);
    activity.txtBattingOrder = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.txtBattingOrder, "field 'txtBattingOrder'", com.norvirex.android.view.TextView.class);
    activity.txtPlayerStyleText = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.txtPlayerStyleText, "field 'txtPlayerStyleText'", com.norvirex.android.view.TextView.class);
    activity.txtBattingOrderText = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.txtBattingOrderText, "field 'txtBattingOrderText'", com.norvirex.android.view.TextView.class);
    activity.coordinator = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.mainContent, "field 'coordinator'", androidx.coordinatorlayout.widget.CoordinatorLayout.class);
    activity.lnrSampleNote = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.lnrSampleNote, "field 'lnrSampleNote'", android.widget.LinearLayout.class);
    activity.btnBecomePro = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnBecomePro, "field 'btnBecomePro'", com.norvirex.android.view.Button.class);
    activity.layoutNoInternet = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.layoutNoInternet, "field 'layoutNoInternet'", android.widget.LinearLayout.class);
    activity.btnRetry = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnRetry, "field 'btnRetry'", android.widget.Button.class);
  }

  @Override
  public void unbind() {
    // The activity is copied to a local and the field is nulled before the views are cleared, so a
    // repeated call fails with the state exception instead of clearing a stale activity again.
    // Afterwards each listed field is null, and the activity must not touch those views.
    PlayerInsighsActivity activity = this.activity;
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.toolbar = null;
    activity.collapsing_toolbar = null;
    activity.imgBg = null;
    activity.imgPlayer = null;
    activity.appBarLayout = null;
    activity.viewPager = null;
    activity.tabLayoutScoreCard = null;
    activity.tvTitle = null;
    activity.txtDOB = null;
    activity.txtBattingStyle = null;
    activity.txtBattingOrder = null;
    activity.txtPlayerStyleText = null;
    activity.txtBattingOrderText = null;
    activity.coordinator = null;
    activity.lnrSampleNote = null;
    activity.btnBecomePro = null;
    activity.layoutNoInternet = null;
    activity.btnRetry = null;
  }
}
