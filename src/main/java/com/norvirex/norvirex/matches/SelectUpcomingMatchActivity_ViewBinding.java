/*
 * Binds the four views that SelectUpcomingMatchActivity needs into its fields, and unbinding
 * clears them again. Each lookup is a required lookup, so a layout that lacks one of these ids
 * fails at bind time instead of leaving a null field.
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class SelectUpcomingMatchActivity_ViewBinding implements Unbinder {
  public SelectUpcomingMatchActivity target;

  public SelectUpcomingMatchActivity_ViewBinding(SelectUpcomingMatchActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvMatches, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.txt_error = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txt_error'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SelectUpcomingMatchActivity target = this.target;
    // A second call to unbind throws, because the target is set to null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to the views once the bindings
    // are released.
    target.recyclerView = null;
    target.progressBar = null;
    target.txt_error = null;
    target.mSwipeRefreshLayout = null;
  }
}
