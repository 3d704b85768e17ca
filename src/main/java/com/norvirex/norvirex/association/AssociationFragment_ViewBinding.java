/*
 * Looks up each view that AssociationFragment uses inside an inflated source view and stores it
 * straight into the fragment's fields, then clears those fields again on unbind. The constructor
 * does every lookup at once, so a missing id or a view of the wrong class fails right there, and
 * the quoted field description names the culprit in the error. No listeners are attached here, so
 * unbinding only has to drop references. Unbinding works once; the cleared target marks the binder
 * as spent.
 */
package com.norvirex.norvirex.association;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class AssociationFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so null here means the bindings are already
   * cleared.
   */
  public AssociationFragment target;

  public AssociationFragment_ViewBinding(AssociationFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent from source or if the found view is not the
    // given class.
    target.rvAssociation = Utils.findRequiredViewAsType(source, R.id.recycle_news, "field 'rvAssociation'", RecyclerView.class);
    // This id comes from a library's R class rather than the app's, so the layout must carry that
    // exact id.
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // Bound as a plain View with no cast, so any view type is accepted for this id.
    target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.viewSearch = Utils.findRequiredViewAsType(source, R.id.viewSearch, "field 'viewSearch'", CardView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_tool_search, "field 'edtSearch'", EditText.class);
    target.ivCross = Utils.findRequiredViewAsType(source, R.id.img_tool_cross, "field 'ivCross'", ImageView.class);
    target.mRecyclerViewSearch = Utils.findRequiredViewAsType(source, R.id.rvSearchResult, "field 'mRecyclerViewSearch'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AssociationFragment target = this.target;
    // A second unbind call lands here and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAssociation = null;
    target.progressBar = null;
    target.mSwipeRefreshLayout = null;
    target.viewEmpty = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.ivImage = null;
    target.viewSearch = null;
    target.edtSearch = null;
    target.ivCross = null;
    target.mRecyclerViewSearch = null;
  }
}
