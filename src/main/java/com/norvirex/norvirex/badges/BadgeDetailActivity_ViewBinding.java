/*
 * Finds BadgeDetailActivity's views inside a source view, writes them into the activity's fields,
 * and wires six clickable views to the activity's handler methods; unbind later reverses both
 * steps. Every clickable view is also kept in a field of this binder, so unbind can still reach it
 * and remove its listener after the activity's fields are nulled. The button and the surrounding
 * layout both route to target.btnViewAll, so either one triggers the same action. Clicks pass
 * through DebouncingOnClickListener, which suppresses rapid repeat clicks. Unbinding works only
 * once.
 */
package com.norvirex.norvirex.badges;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

import nl.dionsegijn.konfetti.KonfettiView;

public class BadgeDetailActivity_ViewBinding implements Unbinder {
  public BadgeDetailActivity target;

  /**
   * Each of these six fields holds a view that has a click listener, and it is the binder's only
   * way back to that view once the activity's fields are nulled.
   */
  public View btnViewAllView;

  public View layViewAllView;

  public View btnShareView;

  public View btnBackView;

  public View ivLeftView;

  public View ivRightView;

  /**
   * target is final so the anonymous listeners below can capture it and call its handlers.
   */
  public BadgeDetailActivity_ViewBinding(final BadgeDetailActivity target, View source) {
    this.target = target;

    // The field viewEmpty is bound to the id layoutEmptyView, so the layout must use that id.
    target.viewEmpty = Utils.findRequiredView(source, R.id.layoutEmptyView, "field 'viewEmpty'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    // Reused for each clickable view: it is found once, cast into the activity's field, saved in
    // this binder, and then given a listener.
    View view;
    // Mixes ids from the app's own R class and the com.norvirex.gcc R class. Each lookup must
    // use the class whose id the inflated layout really has, or the required lookup throws.
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.btnViewAll, "field 'btnViewAll' and method 'btnViewAll'");
    // castView throws if the found view is not a Button, using the field description for the
    // message.
    target.btnViewAll = Utils.castView(view, com.norvirex.norvirex.R.id.btnViewAll, "field 'btnViewAll'", Button.class);
    btnViewAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnViewAll(clickedView);
      }
    });
    // The layout calls the same btnViewAll handler as the button, passing itself as clickedView,
    // so the handler sees whichever view was tapped.
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.layViewAll, "field 'layViewAll' and method 'btnViewAll'");
    target.layViewAll = Utils.castView(view, com.norvirex.norvirex.R.id.layViewAll, "field 'layViewAll'", RelativeLayout.class);
    layViewAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnViewAll(clickedView);
      }
    });
    // Unlike its neighbours, this id comes from the com.norvirex.gcc R class.
    view = Utils.findRequiredView(source, R.id.btnShare, "field 'btnShare' and method 'btnShare'");
    target.btnShare = Utils.castView(view, R.id.btnShare, "field 'btnShare'", Button.class);
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnShare(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.btn_back, "field 'btnBack' and method 'btnBack'");
    target.btnBack = Utils.castView(view, com.norvirex.norvirex.R.id.btn_back, "field 'btnBack'", ImageButton.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btnBack(clickedView);
      }
    });
    target.tvAward = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvAward, "field 'tvAward'", TextView.class);
    target.ivAward = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ivAward, "field 'ivAward'", ImageView.class);
    // ivLeft and ivRight each go to their own handler and are bound as ImageButton.
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.ivLeft, "field 'ivLeft' and method 'ivLeft'");
    target.ivLeft = Utils.castView(view, com.norvirex.norvirex.R.id.ivLeft, "field 'ivLeft'", ImageButton.class);
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.ivLeft(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.ivRight, "field 'ivRight' and method 'ivRight'");
    target.ivRight = Utils.castView(view, com.norvirex.norvirex.R.id.ivRight, "field 'ivRight'", ImageButton.class);
    ivRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.ivRight(clickedView);
      }
    });
    target.viewPagerBadge = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.viewPagerBadge, "field 'viewPagerBadge'", ViewPager.class);
    // This id is taken from a library's R class, as in the association binder.
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.viewKonfetti = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.viewKonfetti, "field 'viewKonfetti'", KonfettiView.class);
    target.layMain = Utils.findRequiredViewAsType(source, R.id.layMain, "field 'layMain'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BadgeDetailActivity target = this.target;
    // Nulling target first makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewEmpty = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.ivImage = null;
    target.btnViewAll = null;
    target.layViewAll = null;
    target.btnShare = null;
    target.btnBack = null;
    target.tvAward = null;
    target.ivAward = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.viewPagerBadge = null;
    target.progressBar = null;
    target.viewKonfetti = null;
    target.layMain = null;

    // Each anonymous listener holds the activity through its captured target, so removing the
    // listeners stops these views from keeping the activity reachable after unbind.
    btnViewAllView.setOnClickListener(null);
    btnViewAllView = null;
    layViewAllView.setOnClickListener(null);
    layViewAllView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    ivRightView.setOnClickListener(null);
    ivRightView = null;
  }
}
