/*
 * Attaches the tournament matches activity's view fields to views found in an inflated view
 * hierarchy, and detaches them again. The constructor searches the given root view for each id and
 * assigns the result to a field of the activity. Each `Utils.findRequiredView` or
 * `Utils.findRequiredViewAsType` call fails with an exception naming the field if the id is
 * missing or the view has the wrong type. `unbind` clears the stored activity reference and then
 * every bound field, so it can run only once per binding.
 */
package com.norvirex.norvirex.tournament;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.norvirex.android.util.CircleIndicator;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

public class TournamentMatchesActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled in. `unbind` sets it to null, and that null is what marks
   * the bindings as already cleared.
   */
  public TournamentMatchesActivity target;

  /**
   * `source` must contain a view for every id below. A missing id or a view of another class stops
   * construction with an exception, so fields assigned later in the constructor are not set
   * either.
   */
  public TournamentMatchesActivity_ViewBinding(TournamentMatchesActivity target, View source) {
    this.target = target;

    // Each lookup's description string is used only in the error message, so it should keep naming
    // the field it assigns.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pagerPlayer, "field 'viewPager'", ViewPager.class);
    // Ids come from two R classes, com.norvirex.norvirex.R and com.norvirex.gcc.R. A view
    // moved in the layout has to keep its id in the same R class or this lookup will fail.
    target.appBarLayout = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.layoutcollapse = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.layoutcollapse, "field 'layoutcollapse'", RelativeLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    // `vHide` is declared as a plain View, so it is looked up without a type check and any view
    // class under that id is accepted.
    target.vHide = Utils.findRequiredView(source, com.norvirex.gcc.R.id.layoutNoInternet, "field 'vHide'");
    target.tabLayoutScoreCard = Utils.findRequiredViewAsType(source, R.id.tabLayoutPlayer, "field 'tabLayoutScoreCard'", TabLayout.class);
    target.imgPlayer = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.imgPlayer, "field 'imgPlayer'", CircleImageView.class);
    target.imgBlurBackground = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.imgBlurBackground, "field 'imgBlurBackground'", ImageView.class);
    target.tvPlayerName = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvPlayerName, "field 'tvPlayerName'", TextView.class);
    target.txt_date = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'txt_date'", TextView.class);
    // The view under `btnFollow`'s id must be a `com.norvirex.android.view.TextView` or a
    // subclass, because that is the type the field is checked against.
    target.btnFollow = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnFollow, "field 'btnFollow'", TextView.class);
    target.layFollow = Utils.findRequiredViewAsType(source, R.id.layFollow, "field 'layFollow'", LinearLayout.class);
    target.ivFollow = Utils.findRequiredViewAsType(source, R.id.ivFollow, "field 'ivFollow'", ImageView.class);
    target.btnInsights = Utils.findRequiredViewAsType(source, R.id.btnInsights, "field 'btnInsights'", TextView.class);
    target.tvParticipate = Utils.findRequiredViewAsType(source, R.id.tvParticipate, "field 'tvParticipate'", TextView.class);
    target.tvViewer = Utils.findRequiredViewAsType(source, R.id.tvViewer, "field 'tvViewer'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsing_toolbar = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.collapsing_toolbar, "field 'collapsing_toolbar'", CollapsingToolbarLayout.class);
    target.lnrDownloadYourApp = Utils.findRequiredViewAsType(source, R.id.lnrDownloadYourApp, "field 'lnrDownloadYourApp'", LinearLayout.class);
    target.tvDownloadMsg = Utils.findRequiredViewAsType(source, R.id.tvDownloadMsg, "field 'tvDownloadMsg'", TextView.class);
    // `CircleIndicator` and `CircleImageView` come from the app's own view packages, so the layout
    // must use those exact classes under these ids.
    target.indicatorVideos = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.indicatorVideos, "field 'indicatorVideos'", CircleIndicator.class);
    target.pagerVideos = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.pagerVideos, "field 'pagerVideos'", ViewPager.class);
    target.imgPremiumIcon = Utils.findRequiredViewAsType(source, R.id.imgPremiumIcon, "field 'imgPremiumIcon'", ImageView.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.tvShowHideVideos = Utils.findRequiredViewAsType(source, R.id.tvShowHideVideos, "field 'tvShowHideVideos'", TextView.class);
    target.lnrShowHelpVideos = Utils.findRequiredViewAsType(source, R.id.lnrShowHelpVideos, "field 'lnrShowHelpVideos'", LinearLayout.class);
    target.lnrHelpVideos = Utils.findRequiredViewAsType(source, R.id.lnrHelpVideos, "field 'lnrHelpVideos'", LinearLayout.class);
    target.layInsights = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.layInsights, "field 'layInsights'", LinearLayout.class);
    // `Button` here is `com.norvirex.android.view.Button`, not `android.widget.Button`. A plain
    // platform button under this id would fail the type check.
    target.btnPrimaryAction = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnPrimaryAction, "field 'btnPrimaryAction'", Button.class);
    target.btnSecondaryAction = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnSecondaryAction, "field 'btnSecondaryAction'", Button.class);
    target.tvCall = Utils.findRequiredViewAsType(source, R.id.tvCall, "field 'tvCall'", TextView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.ivNext, "field 'ivNext'", ImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.ivBack, "field 'ivBack'", ImageView.class);
    target.tv_help_line = Utils.findRequiredViewAsType(source, R.id.tv_help_line, "field 'tv_help_line'", TextView.class);
    target.lottieInsights = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.lottieInsights, "field 'lottieInsights'", LottieAnimationView.class);
    target.lnrAdHolder = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.lnrAdHolder, "field 'lnrAdHolder'", LinearLayout.class);
    target.lnrAdView = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.lnrAdView, "field 'lnrAdView'", LinearLayout.class);
    target.tvRemoveAds = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvRemoveAds, "field 'tvRemoveAds'", TextView.class);
    target.layInReview = Utils.findRequiredViewAsType(source, R.id.layInReview, "field 'layInReview'", LinearLayout.class);
    target.tvLearnMore = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvLearnMore, "field 'tvLearnMore'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared. A
    // second call then finds null and throws instead of clearing fields again.
    TournamentMatchesActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point every bound field on the activity reads null, so activity code that runs
    // after `unbind` must not touch them.
    target.viewPager = null;
    target.appBarLayout = null;
    target.layoutcollapse = null;
    target.drawerLayout = null;
    target.vHide = null;
    target.tabLayoutScoreCard = null;
    target.imgPlayer = null;
    target.imgBlurBackground = null;
    target.tvPlayerName = null;
    target.txt_date = null;
    target.btnFollow = null;
    target.layFollow = null;
    target.ivFollow = null;
    target.btnInsights = null;
    target.tvParticipate = null;
    target.tvViewer = null;
    target.toolbar = null;
    target.collapsing_toolbar = null;
    target.lnrDownloadYourApp = null;
    target.tvDownloadMsg = null;
    target.indicatorVideos = null;
    target.pagerVideos = null;
    target.imgPremiumIcon = null;
    target.navigationView = null;
    target.tvShowHideVideos = null;
    target.lnrShowHelpVideos = null;
    target.lnrHelpVideos = null;
    target.layInsights = null;
    target.btnPrimaryAction = null;
    target.btnSecondaryAction = null;
    target.tvCall = null;
    target.ivNext = null;
    target.ivBack = null;
    target.tv_help_line = null;
    target.lottieInsights = null;
    target.lnrAdHolder = null;
    target.lnrAdView = null;
    target.tvRemoveAds = null;
    target.layInReview = null;
    target.tvLearnMore = null;
  }
}
