/*
 * Fills MyTeamsFragment's view fields from the given root view when constructed. It covers the
 * guest-user and team-data layouts, the two team lists, the search bar and the action buttons.
 * Most views are cast to the platform Button or the app's TextView and EditText. layoutGuestUser
 * is kept as a plain View, and viewSearch as a CardView. unbind sets every one of those fields
 * back to null and drops the stored fragment reference, so it works only once.
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

/** Binds MyTeamsFragment's fields to the views of its layout. */
public class MyTeamsFragment_ViewBinding implements Unbinder {
  /**
   * Public, and set to null by unbind; a null value means the bindings were already cleared.
   */
  public MyTeamsFragment target;

  public MyTeamsFragment_ViewBinding(MyTeamsFragment target, View source) {
    this.target = target;
    // The quoted field name shows up in the error raised when the id is missing from the inflated
    // layout.
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
    target.tvLinkButton = Utils.findRequiredViewAsType(source, R.id.tvLinkButton, "field 'tvLinkButton'", TextView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'btnLogin'", Button.class);
    // Fetched without a cast, so layoutGuestUser can be any View subtype in the layout.
    target.layoutGuestUser = Utils.findRequiredView(source, R.id.layoutGuestUser, "field 'layoutGuestUser'");
    target.layoutTeamData = Utils.findRequiredViewAsType(source, R.id.layoutTeamData, "field 'layoutTeamData'", RelativeLayout.class);
    // rvTeams fills mRecyclerView and rvTeamsSearch fills mRecyclerViewSearch.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvTeams, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerViewSearch = Utils.findRequiredViewAsType(source, R.id.rvTeamsSearch, "field 'mRecyclerViewSearch'", RecyclerView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnAction, "field 'btnAction'", Button.class);
    target.btnActionSecondary = Utils.findRequiredViewAsType(source, R.id.btnActionSecondary, "field 'btnActionSecondary'", Button.class);
    target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The cross icon and the search box use the toolbar ids img_tool_cross and edt_tool_search.
    target.ivCross = Utils.findRequiredViewAsType(source, R.id.img_tool_cross, "field 'ivCross'", ImageView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_tool_search, "field 'edtSearch'", EditText.class);
    // viewSearch is cast to CardView, so the view at viewSearch in this layout must be a CardView.
    target.viewSearch = Utils.findRequiredViewAsType(source, R.id.viewSearch, "field 'viewSearch'", CardView.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the fragment reachable while its fields are nulled after this.target is
    // cleared.
    MyTeamsFragment target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Clearing each field releases the fragment's hold on the views; the fragment must not touch
    // these fields after unbind.
    target.tvDetail = null;
    target.tvTitle = null;
    target.tvError = null;
    target.tvLinkButton = null;
    target.swipeLayout = null;
    target.btnLogin = null;
    target.layoutGuestUser = null;
    target.layoutTeamData = null;
    target.mRecyclerView = null;
    target.mRecyclerViewSearch = null;
    target.ivImage = null;
    target.btnDone = null;
    target.btnAction = null;
    target.btnActionSecondary = null;
    target.viewEmpty = null;
    target.progressBar = null;
    target.ivCross = null;
    target.edtSearch = null;
    target.viewSearch = null;
  }
}
