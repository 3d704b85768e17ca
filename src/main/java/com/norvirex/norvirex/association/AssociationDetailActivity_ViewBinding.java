/*
 * Wires the views of AssociationDetailActivity's layout into that activity's fields and later lets
 * them go. The constructor looks up each view by id in the source view and assigns it to its
 * field, and unbind() clears the same fields. The two lists must stay paired: a field bound here
 * but not cleared in unbind() would keep its view referenced. Ids are read from two resource
 * classes, the package's own R and com.norvirex.gcc.R, so each id must exist in the class it is
 * read from.
 */
package com.norvirex.norvirex.association;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

public class AssociationDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity while bound; unbind() sets it to null, and that is how a second unbind()
   * call is detected.
   */
  public AssociationDetailActivity target;

  public AssociationDetailActivity_ViewBinding(AssociationDetailActivity target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing from source, or its view is not of the given
    // class, ButterKnife fails with an exception whose message uses the quoted field description.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pagerPlayer, "field 'viewPager'", ViewPager.class);
    target.layoutcollapse = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.layoutcollapse, "field 'layoutcollapse'", RelativeLayout.class);
    // vHide is looked up as a plain View, so no type check applies to it.
    target.vHide = Utils.findRequiredView(source, com.norvirex.gcc.R.id.layoutNoInternet, "field 'vHide'");
    target.imgPlayer = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.imgPlayer, "field 'imgPlayer'", CircleImageView.class);
    target.btnPrimaryAction = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnPrimaryAction, "field 'btnPrimaryAction'", Button.class);
    target.imgBlurBackground = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.imgBlurBackground, "field 'imgBlurBackground'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvPlayerName, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'tvDetail'", TextView.class);
    target.lnrIcons = Utils.findRequiredViewAsType(source, R.id.lnrIcons, "field 'lnrIcons'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayoutPlayer, "field 'tabLayout'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsing_toolbar = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.collapsing_toolbar, "field 'collapsing_toolbar'", CollapsingToolbarLayout.class);
    target.layBottom = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.layBottom, "field 'layBottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AssociationDetailActivity target = this.target;
    // A second unbind() call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's bound fields are null, so activity code that runs
    // after unbinding reads null views.
    target.drawerLayout = null;
    target.appBarLayout = null;
    target.viewPager = null;
    target.layoutcollapse = null;
    target.vHide = null;
    target.imgPlayer = null;
    target.btnPrimaryAction = null;
    target.imgBlurBackground = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.lnrIcons = null;
    target.tabLayout = null;
    target.toolbar = null;
    target.collapsing_toolbar = null;
    target.layBottom = null;
  }
}
