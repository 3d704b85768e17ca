/*
 * Binds TeamLeaderBoardFragment's annotated view fields to views found under a source view, and
 * clears them again in unbind. The constructor must run before the fragment touches any of these
 * fields. Each lookup is required and typed, so a missing id or a wrong view type throws an
 * exception that names the field. unbind may run only once per binding, since it clears the stored
 * fragment first.
 */
package com.norvirex.norvirex.team;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;

public class TeamLeaderBoardFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind sees null and throws.
   */
  public TeamLeaderBoardFragment fragment;

  /**
   * Ids are drawn from more than one resource class, and the inflated layout must hold every one
   * of them or binding throws at that field.
   */
  public TeamLeaderBoardFragment_ViewBinding(TeamLeaderBoardFragment fragment, View source) {
    this.fragment = fragment;
    fragment.txt_error = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txt_error'", TextView.class);
    fragment.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    fragment.txtFielder1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.txt_fielder1, "field 'txtFielder1'", TextView.class);
    fragment.txtFielder2 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.txt_fielder2, "field 'txtFielder2'", TextView.class);
    fragment.txt_fielding = Utils.findRequiredViewAsType(source, R.id.txt_fielding, "field 'txt_fielding'", TextView.class);
    fragment.ivDivider = Utils.findRequiredViewAsType(source, R.id.ivDivider, "field 'ivDivider'", ImageView.class);
    fragment.cardTop = Utils.findRequiredViewAsType(source, R.id.card_top, "field 'cardTop'", CardView.class);
    fragment.viewPager = Utils.findRequiredViewAsType(source, R.id.leader_pager, "field 'viewPager'", ViewPager.class);
    fragment.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    fragment.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_ViewInsights, "field 'btnLogin'", TextView.class);
    fragment.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    TeamLeaderBoardFragment fragment = this.fragment;
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a repeated call fails instead of nulling them twice.
    this.fragment = null;

    // Leaves the fragment without these views, so a setupTabs call made after this would fail on
    // the null tabLayout and viewPager.
    fragment.txt_error = null;
    fragment.progressBar = null;
    fragment.txtFielder1 = null;
    fragment.txtFielder2 = null;
    fragment.txt_fielding = null;
    fragment.ivDivider = null;
    fragment.cardTop = null;
    fragment.viewPager = null;
    fragment.lnrBtm = null;
    fragment.btnLogin = null;
    fragment.tabLayout = null;
  }
}
