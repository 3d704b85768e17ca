/*
 * On construction, finds each view under the given root and stores it in the fragment field of the
 * same name. Two fields, viewEmpty and viewSearch, are stored as plain Views; the rest are cast to
 * the listed widget types. unbind clears every one of those fields and this object's own
 * reference, so that reference doubles as a marker that binding has ended. Calling unbind a second
 * time throws.
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;

/** Binds the my-players list screen's views into a MyPlayerFragment. */
public class MyPlayerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards.
   */
  private MyPlayerFragment target;

  public MyPlayerFragment_ViewBinding(MyPlayerFragment target, View source) {
    this.target = target;
    // The quoted text names the field in the error raised when the layout has no view with this
    // id.
    target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
    target.viewSearch = Utils.findRequiredView(source, R.id.viewSearch, "field 'viewSearch'");
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.btnAddPlayer = Utils.findRequiredViewAsType(source, R.id.btnAddPlayer, "field 'btnAddPlayer'", Button.class);
    target.btnPlayerAdd = Utils.findRequiredViewAsType(source, R.id.btnPlayerAdd, "field 'btnPlayerAdd'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The field names differ from the ids here: rvPlayer fills mRecyclerView and rvPlayerSearch
    // fills mRecyclerViewSearch.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvPlayer, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerViewSearch = Utils.findRequiredViewAsType(source, R.id.rvPlayerSearch, "field 'mRecyclerViewSearch'", RecyclerView.class);
    target.layoutNoPlayer = Utils.findRequiredViewAsType(source, R.id.layoutNoPlayer, "field 'layoutNoPlayer'", LinearLayout.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    // The search box is looked up by the toolbar-style id edt_tool_search, not by a
    // fragment-specific id.
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_tool_search, "field 'edtSearch'", EditText.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local first, so the fragment's fields can still be cleared
    // after this.target is set to null.
    MyPlayerFragment target = this.target;
    // A second unbind, or an unbind after a failed one, ends here with an exception instead of
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Chained assignment nulls both fields in one statement.
    target.viewEmpty = target.viewSearch = null;
    target.tvDetail = target.tvTitle = null;
    target.ivImage = null;
    target.btnAddPlayer = target.btnPlayerAdd = null;
    target.progressBar = null;
    target.mRecyclerView = target.mRecyclerViewSearch = null;
    target.layoutNoPlayer = null;
    target.swipeLayout = null;
    target.edtSearch = null;
  }
}
