/*
 * Copies fifteen views of SearchActivity from its inflated layout into the activity's fields, and
 * nulls the same fifteen on unbind. Each view is found with ButterKnife's required-view helpers,
 * which fail with an error naming the field if the id is missing. The ids come from two resource
 * classes: com.norvirex.norvirex.R, imported as R, and com.norvirex.gcc.R, written out in full.
 * unbind works once; a second call throws.
 */
package com.norvirex.norvirex.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.norvirex.R;
import com.google.android.material.tabs.TabLayout;

public class SearchActivity_ViewBinding implements Unbinder {
  public SearchActivity target;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // Views here are looked up only inside the given source view, so it must be the activity's
    // inflated layout.
    target.dialogProgressBar = Utils.findRequiredViewAsType(source, R.id.dialogProgressBar, "field 'dialogProgressBar'", ProgressBar.class);
    target.layTabBar = Utils.findRequiredViewAsType(source, R.id.layTabBar, "field 'layTabBar'", LinearLayout.class);
    target.layNoData = Utils.findRequiredViewAsType(source, R.id.layNoData, "field 'layNoData'", RelativeLayout.class);
    // The field tvAddNew holds the view with id txt_empty, while tvAddNewNoData holds the view
    // with id tvAddNew. When changing either one, edit the id, not the field name.
    target.tvAddNew = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'tvAddNew'", TextView.class);
    target.tvAddNewNoData = Utils.findRequiredViewAsType(source, R.id.tvAddNew, "field 'tvAddNewNoData'", TextView.class);
    // These text fields use android.widget.TextView, unlike the custom TextView bound in the
    // tournament fragment.
    target.tvNodata = Utils.findRequiredViewAsType(source, R.id.txt_no_data, "field 'tvNodata'", TextView.class);
    // The tab bar, pager, back and cross icons, search box and done button use ids from
    // com.norvirex.gcc.R.
    target.tabLayout = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_search, "field 'recyclerView'", RecyclerView.class);
    target.recyclerViewMyNetwork = Utils.findRequiredViewAsType(source, R.id.recyclerViewMyNetwork, "field 'recyclerViewMyNetwork'", RecyclerView.class);
    target.ivback = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.img_tool_back, "field 'ivback'", ImageView.class);
    target.ivCross = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.img_tool_cross, "field 'ivCross'", ImageView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.edt_tool_search, "field 'edtSearch'", EditText.class);
    // cardView is bound without a type check, so it is only used as a plain View.
    target.cardView = Utils.findRequiredView(source, R.id.card, "field 'cardView'");
    target.btnDone = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnDone, "field 'btnDone'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A null target means unbind already ran for this binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw rather than null the fields again.
    this.target = null;

    target.dialogProgressBar = null;
    target.layTabBar = null;
    target.layNoData = null;
    target.tvAddNew = null;
    target.tvAddNewNoData = null;
    target.tvNodata = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.recyclerView = null;
    target.recyclerViewMyNetwork = null;
    target.ivback = null;
    target.ivCross = null;
    target.edtSearch = null;
    target.cardView = null;
    target.btnDone = null;
  }
}
