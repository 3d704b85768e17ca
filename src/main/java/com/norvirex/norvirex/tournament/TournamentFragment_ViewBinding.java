/*
 * Connects a TournamentFragment to its inflated layout. The constructor finds each required view
 * in source and assigns it to the matching field of the fragment. It also wires debounced clicks
 * on layRoot to filterClicked. The layRoot view is kept in viewLayRoot so that unbind can take the
 * listener off again. unbind nulls the fields, forgets the fragment and throws if called a second
 * time.
 */
package com.norvirex.norvirex.tournament;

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
import com.norvirex.gcc.R;

/** Binds TournamentFragment's fields to the views of its layout and wires the layRoot click to filterClicked. */
public class TournamentFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared at the start of unbind. A null value means the binding is
   * already gone.
   */
  public TournamentFragment target;
  /**
   * Kept only so unbind can detach the click listener from this exact view.
   */
  public View viewLayRoot;

  public TournamentFragment_ViewBinding(final TournamentFragment target, View source) {
    this.target = target;
    View view;
    target.recycleTournament = Utils.findRequiredViewAsType(source, R.id.recycle_tournament, "field 'recycleTournament'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnAction, "field 'btnAction'", Button.class);
    target.btnActionSecondary = Utils.findRequiredViewAsType(source, R.id.btnActionSecondary, "field 'btnActionSecondary'", Button.class);
    // Found once as a plain View, then cast, so the same view both fills layRoot and receives the
    // click listener. The description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.layRoot, "field 'layRoot' and method 'filterClicked'");
    // castView throws if the view under this id is not a RelativeLayout.
    target.layRoot = Utils.castView(view, R.id.layRoot, "field 'layRoot'", RelativeLayout.class);
    viewLayRoot = view;
    // Debounced, so a fast second tap does not call filterClicked again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.filterClicked();
      }
    });
    target.tvChangeLocation = Utils.findRequiredViewAsType(source, R.id.tvChangeLocation, "field 'tvChangeLocation'", TextView.class);
    target.viewLocation = Utils.findRequiredViewAsType(source, R.id.viewLocation, "field 'viewLocation'", LinearLayout.class);
    target.tvPostLocation = Utils.findRequiredViewAsType(source, R.id.tvPostLocation, "field 'tvPostLocation'", TextView.class);
    // The field vHide is filled from the layoutGuestUser id.
    target.vHide = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.layoutGuestUser, "field 'vHide'");
    target.btnLogin = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.btnLogin, "field 'btnLogin'", Button.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared, so the lines below still reach the
    // fragment.
    TournamentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.recycleTournament = null;
    target.mSwipeRefreshLayout = null;
    target.progressBar = null;
    target.viewEmpty = null;
    target.ivImage = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.btnAction = null;
    target.btnActionSecondary = null;
    target.layRoot = null;
    target.tvChangeLocation = null;
    target.viewLocation = null;
    target.tvPostLocation = null;
    target.vHide = null;
    target.btnLogin = null;
    // The anonymous listener holds the fragment, so removing it stops the view from keeping the
    // fragment reachable.
    viewLayRoot.setOnClickListener(null);
    viewLayRoot = null;
  }
}
