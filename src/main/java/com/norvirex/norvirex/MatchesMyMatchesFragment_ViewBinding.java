/*
 * Binds a fragment's list, loading, error, empty-state and guest-user views from its root view
 * into the fragment's fields and routes image taps to blackStatClicked. Ids come from two R
 * classes, and each required lookup throws if its id is absent or the view's type does not match,
 * so the layout must carry every listed id. unbind() nulls each bound field, detaches the click
 * listener and refuses to run a second time.
 */
package com.norvirex.norvirex;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;

public class MatchesMyMatchesFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null value means the bindings have already been released.
   */
  public MatchesMyMatchesFragment target;

  /**
   * Keeps the tapped view reachable for listener removal after target.ivImage has been set to
   * null.
   */
  public View viewIvImage;

  public MatchesMyMatchesFragment_ViewBinding(final MatchesMyMatchesFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.rvMatches, "field 'recyclerView'", RecyclerView.class);
    // The progress bar's id resolves through another package's R class rather than
    // com.norvirex.gcc.R.
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.txt_error = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.txt_error, "field 'txt_error'", TextView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // btnLogin and layoutGuestUser resolve through this package's R rather than
    // com.norvirex.gcc.R, so the layout must carry ids from both sets.
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", Button.class);
    target.vHide = Utils.findRequiredView(source, R.id.layoutGuestUser, "field 'vHide'");
    target.viewEmpty = Utils.findRequiredView(source, com.norvirex.gcc.R.id.viewEmpty, "field 'viewEmpty'");
    target.tvTitle = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvDetail, "field 'tvDetail'", TextView.class);
    // One lookup feeds both the ivImage field and the click listener; the description string names
    // both uses for the error message.
    view = Utils.findRequiredView(source, com.norvirex.gcc.R.id.ivImage, "field 'ivImage' and method 'blackStatClicked'");
    target.ivImage = Utils.castView(view, com.norvirex.gcc.R.id.ivImage, "field 'ivImage'", ImageView.class);
    viewIvImage = view;
    // Taps pass through a debouncing listener, so a fast burst of clicks reaches blackStatClicked
    // once rather than repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.blackStatClicked();
      }
    });
    target.btnAction = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnAction, "field 'btnAction'", Button.class);
    target.btnActionSecondary = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnActionSecondary, "field 'btnActionSecondary'", Button.class);
    // Like btnLogin, this id resolves through this package's R class.
    target.tvLinkButton = Utils.findRequiredViewAsType(source, R.id.tvLinkButton, "field 'tvLinkButton'", TextView.class);
    target.layRoot = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.layRoot, "field 'layRoot'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MatchesMyMatchesFragment target = this.target;
    // Guards against a repeat call: target is already null after the first unbind, so this throws
    // before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.txt_error = null;
    target.mSwipeRefreshLayout = null;
    target.btnLogin = null;
    target.vHide = null;
    target.viewEmpty = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.ivImage = null;
    target.btnAction = null;
    target.btnActionSecondary = null;
    target.tvLinkButton = null;
    target.layRoot = null;

    // Clearing the listener releases the anonymous class, which captured target and would
    // otherwise keep the fragment reachable from the view.
    viewIvImage.setOnClickListener(null);
    viewIvImage = null;
  }
}
