/*
 * Connects the seven view fields of AssociationMainActivity to views found under a given root
 * view, and clears them again later. The constructor looks up each field by resource id and
 * required type through ButterKnife's Utils, and the quoted field name labels a failed lookup.
 * unbind() works once: it drops the activity reference and sets every bound field back to null.
 */
package com.norvirex.norvirex.tournament;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.CustomViewPager;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public class AssociationMainActivity_ViewBinding implements Unbinder {
  public AssociationMainActivity target;

  /**
   * The toolbar and view pager ids are read from com.norvirex.gcc.R, and the other five from this
   * package's R.
   */
  public AssociationMainActivity_ViewBinding(AssociationMainActivity target, View source) {
    this.target = target;

    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.viewPager, "field 'viewPager'", CustomViewPager.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.tvToolBarName = Utils.findRequiredViewAsType(source, R.id.tvToolBarName, "field 'tvToolBarName'", TextView.class);
    target.navigationView2 = Utils.findRequiredViewAsType(source, R.id.nav_view2, "field 'navigationView2'", NavigationView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so a
    // second unbind() finds null and throws instead of running again.
    AssociationMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomNavigationView = null;
    target.toolbar = null;
    target.viewPager = null;
    target.navigationView = null;
    target.drawer = null;
    target.tvToolBarName = null;
    target.navigationView2 = null;
  }
}
