/*
 * Binds the parent fragment's tab strip, pager, filter spinner, empty-state and upgrade-prompt
 * views from its inflated layout, and clears them again on unbind. The constructor fills every
 * field at once and throws if any listed ID is missing or has the wrong type. unbind nulls the
 * same fields and refuses to run a second time.
 */
package com.norvirex.norvirex.tournament;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;

public class BoundaryTrackerFragment_ViewBinding implements Unbinder {
  public BoundaryTrackerFragment target;

  /**
   * Must be given the fragment's inflated root; each lookup searches beneath source, and the first
   * failed lookup stops the rest from being bound.
   */
  public BoundaryTrackerFragment_ViewBinding(BoundaryTrackerFragment target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.rlMainLeaderboard = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rlMainLeaderboard, "field 'rlMainLeaderboard'", RelativeLayout.class);
    target.lnrMainData = Utils.findRequiredViewAsType(source, R.id.lnrMainData, "field 'lnrMainData'", LinearLayout.class);
    // The field name and the layout ID differ here, so renaming the ID in the layout means
    // changing this line, not the field.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.leader_pager, "field 'viewPager'", ViewPager.class);
    target.cardTop = Utils.findRequiredViewAsType(source, R.id.card_top, "field 'cardTop'", CardView.class);
    // Left as a plain View, so the empty-state container needs no particular class.
    target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.btnGoPro = Utils.findRequiredViewAsType(source, R.id.btnGoPro, "field 'btnGoPro'", Button.class);
    target.tvDiscoveredProMessage = Utils.findRequiredViewAsType(source, R.id.tvDiscoveredProMessage, "field 'tvDiscoveredProMessage'", TextView.class);
    target.tvLangChange = Utils.findRequiredViewAsType(source, R.id.tvLangChange, "field 'tvLangChange'", TextView.class);
    target.tvHeaderTextOne = Utils.findRequiredViewAsType(source, R.id.tvHeaderTextOne, "field 'tvHeaderTextOne'", TextView.class);
    target.tvHeaderTextTwo = Utils.findRequiredViewAsType(source, R.id.tvHeaderTextTwo, "field 'tvHeaderTextTwo'", TextView.class);
    // This lookup goes through a different generated R class than its neighbours; the ID it reads
    // must name the progress bar in this fragment's layout.
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.spinnerFilter = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.spinnerFilter, "field 'spinnerFilter'", Spinner.class);
  }

  @Override
  public void unbind() {
    BoundaryTrackerFragment target = this.target;
    // Guards against a repeated unbind, which would otherwise quietly do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Mirrors the constructor field by field, so any field added there needs a matching null here.
    target.tabLayout = null;
    target.rlMainLeaderboard = null;
    target.lnrMainData = null;
    target.viewPager = null;
    target.cardTop = null;
    target.viewEmpty = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.ivImage = null;
    target.btnGoPro = null;
    target.tvDiscoveredProMessage = null;
    target.tvLangChange = null;
    target.tvHeaderTextOne = null;
    target.tvHeaderTextTwo = null;
    target.progressBar = null;
    target.spinnerFilter = null;
  }
}
