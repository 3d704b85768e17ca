/*
 * Copies four views out of an inflated layout into a TeamSelectionActivity's fields and later
 * clears them. The constructor looks up each view by id with Utils.findRequiredViewAsType, which
 * fails if a view is missing or has the wrong type. unbind clears the fields, and it works only
 * once.
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;

public class TeamSelectionActivity_ViewBinding implements Unbinder {
  public TeamSelectionActivity target;

  public TeamSelectionActivity_ViewBinding(TeamSelectionActivity target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    target.layoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    TeamSelectionActivity target = this.target;
    // The first unbind nulls this.target, so a second call fails here and no field is cleared
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.layoutNoInternet = null;
    target.toolbar = null;
  }
}
