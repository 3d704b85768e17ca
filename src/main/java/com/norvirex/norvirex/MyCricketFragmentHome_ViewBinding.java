/*
 * Fills MyCricketFragmentHome's view fields from its inflated layout in the constructor and clears
 * them all again in unbind. Every lookup is required, so a layout missing any id, or holding the
 * wrong widget type, fails at bind time instead of leaving a null field.
 */
package com.norvirex.norvirex;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

/** Binds MyCricketFragmentHome's fields to the views of its layout. */
public class MyCricketFragmentHome_ViewBinding implements Unbinder {
  public MyCricketFragmentHome target;

  /**
   * The source view must already contain every id below; the first missing one throws, and the
   * fields after it stay unset.
   */
  public MyCricketFragmentHome_ViewBinding(MyCricketFragmentHome target, View source) {
    this.target = target;
    target.tabLayoutTournament = Utils.findRequiredViewAsType(source, R.id.tabLayoutTournament, "field 'tabLayoutTournament'", TabLayout.class);
    target.pagerTournament = Utils.findRequiredViewAsType(source, R.id.pagerTournament, "field 'pagerTournament'", ViewPager.class);
    target.lnr_btm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnr_btm'", LinearLayout.class);
    // mainRel is bound to the mainLayoutForTab id, and vHide below is bound to layoutNoInternet as
    // a plain View.
    target.mainRel = Utils.findRequiredViewAsType(source, R.id.mainLayoutForTab, "field 'mainRel'", RelativeLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsing_toolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsing_toolbar'", CollapsingToolbarLayout.class);
    // btnRegister and btnContact are the project's TextView, while btnRetry is a platform Button.
    target.btnRegister = Utils.findRequiredViewAsType(source, R.id.btnRegister, "field 'btnRegister'", TextView.class);
    target.lnr_top = Utils.findRequiredViewAsType(source, R.id.lnr_top, "field 'lnr_top'", LinearLayout.class);
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tvTopTitle, "field 'tvTopTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.vHide = Utils.findRequiredView(source, R.id.layoutNoInternet, "field 'vHide'");
    target.txt_error = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txt_error'", TextView.class);
    target.btnRetry = Utils.findRequiredViewAsType(source, R.id.btnRetry, "field 'btnRetry'", Button.class);
    target.btnContact = Utils.findRequiredViewAsType(source, R.id.btn_contact, "field 'btnContact'", TextView.class);
  }

  @Override
  public void unbind() {
    MyCricketFragmentHome target = this.target;
    // A second unbind throws, so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binder reference is dropped before the fields, and all fourteen fields are nulled, so
    // the fragment holds no views once this returns.
    this.target = null;
    target.tabLayoutTournament = null;
    target.pagerTournament = null;
    target.lnr_btm = null;
    target.mainRel = null;
    target.appBarLayout = null;
    target.collapsing_toolbar = null;
    target.btnRegister = null;
    target.lnr_top = null;
    target.tvTopTitle = null;
    target.toolbar = null;
    target.vHide = null;
    target.txt_error = null;
    target.btnRetry = null;
    target.btnContact = null;
  }
}
