/*
 * Looks up a fixed set of views inside the fragment's root view, stores them in the fragment's
 * fields, and wires one click handler; unbind() undoes both. The constructor needs the fragment's
 * layout to be inflated already, and each lookup throws if its id is missing or the view has the
 * wrong type, so the layout must contain every listed id. unbind() may run only once per binding
 * object.
 */
package com.norvirex.norvirex;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;

public class MatchesLiveFragment_ViewBinding implements Unbinder {
  /**
   * Kept so unbind() can reach the fragment; it is set to null on unbind, which also marks the
   * binding as spent.
   */
  public MatchesLiveFragment target;

  /**
   * Held apart from target.ivImage so the click listener can still be removed after the fragment's
   * field has been cleared.
   */
  public View viewIvImage;

  public MatchesLiveFragment_ViewBinding(final MatchesLiveFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.rvMatches, "field 'recyclerView'", RecyclerView.class);
    // This id resolves through a different package's R class than the other views, so the layout
    // must use that resource's id.
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.viewEmpty = Utils.findRequiredView(source, com.norvirex.gcc.R.id.viewEmpty, "field 'viewEmpty'");
    target.tvTitle = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvDetail, "field 'tvDetail'", TextView.class);
    // Found as a plain View first so one reference serves both the cast into ivImage and the
    // listener registration; the description names both uses for the error message.
    view = Utils.findRequiredView(source, com.norvirex.gcc.R.id.ivImage, "field 'ivImage' and method 'filterClicked'");
    target.ivImage = Utils.castView(view, com.norvirex.gcc.R.id.ivImage, "field 'ivImage'", ImageView.class);
    viewIvImage = view;
    // The debouncing listener filters rapid repeated taps before forwarding one to filterClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.filterClicked();
      }
    });
    target.btnAction = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnAction, "field 'btnAction'", Button.class);
    target.layRoot = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.layRoot, "field 'layRoot'", RelativeLayout.class);
    target.viewLocation = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.viewLocation, "field 'viewLocation'", LinearLayout.class);
    target.tvPostLocation = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvPostLocation, "field 'tvPostLocation'", TextView.class);
    target.tvChangeLocation = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvChangeLocation, "field 'tvChangeLocation'", TextView.class);
  }

  @Override
  public void unbind() {
    MatchesLiveFragment target = this.target;
    // A second call fails here, before any field is touched, because the first call already
    // cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.mSwipeRefreshLayout = null;
    target.viewEmpty = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.ivImage = null;
    target.btnAction = null;
    target.layRoot = null;
    target.viewLocation = null;
    target.tvPostLocation = null;
    target.tvChangeLocation = null;

    // Removing the listener drops the anonymous class's hold on the fragment through its captured
    // target.
    viewIvImage.setOnClickListener(null);
    viewIvImage = null;
  }
}
