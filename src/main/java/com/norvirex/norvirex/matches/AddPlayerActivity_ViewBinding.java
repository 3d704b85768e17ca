/*
 * Binds the add-player screen's pager, tab strip, no-internet layout and toolbar into an
 * AddPlayerActivity, and clears them again on unbind().
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.norvirex.R;
import com.google.android.material.tabs.TabLayout;

public class AddPlayerActivity_ViewBinding implements Unbinder {
  public AddPlayerActivity activity;

  /**
   * Every view must exist in the source with the stated class. The pager and tab ids come from
   * com.norvirex.norvirex.R, and the other two from com.norvirex.gcc.R.
   */
  public AddPlayerActivity_ViewBinding(AddPlayerActivity activity, View source) {
    this.activity = activity;

    activity.viewPager = Utils.findRequiredViewAsType(source, R.id.pagerPlayer, "field 'viewPager'", ViewPager.class);
    activity.tabLayoutPlayer = Utils.findRequiredViewAsType(source, R.id.tabLayoutPlayer, "field 'tabLayoutPlayer'", TabLayout.class);
    activity.layoutNoInternet = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
    activity.toolbar = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    AddPlayerActivity activity = this.activity;
    // Unbinding twice fails here; the activity reference is cleared before its fields.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.viewPager = null;
    activity.tabLayoutPlayer = null;
    activity.layoutNoInternet = null;
    activity.toolbar = null;
  }
}
