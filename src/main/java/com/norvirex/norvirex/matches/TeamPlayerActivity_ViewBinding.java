/* Binds TeamPlayerActivity's search, list, header and button views and routes the three buttons' taps to its handlers. */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.gcc.R;

/**
 * Keeps the activity and the three click targets so unbind can undo exactly what the constructor
 * set up.
 */
public class TeamPlayerActivity_ViewBinding implements Unbinder {
  public TeamPlayerActivity target;
  public View[] clickViews;

  public TeamPlayerActivity_ViewBinding(final TeamPlayerActivity target, View source) {
    this.target = target;
    // Each lookup throws if the inflated layout lacks the id or the view is not of the given type;
    // the quoted text names the field in that error.
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edt_tool_search, "field 'edSearch'", EditText.class);
    target.ivCross = Utils.findRequiredViewAsType(source, R.id.img_tool_cross, "field 'ivCross'", ImageView.class);
    target.btnAllOut = Utils.findRequiredViewAsType(source, R.id.btnAllOut, "field 'btnAllOut' and method 'btnAllOut'", Button.class);
    target.viewSearch = Utils.findRequiredViewAsType(source, R.id.viewSearch, "field 'viewSearch'", CardView.class);
    target.btnAddPlayer = Utils.findRequiredViewAsType(source, R.id.btnAddPlayer, "field 'btnAddPlayer' and method 'btnAddPlayer'", Button.class);
    target.tvSelectBowlerForOver = Utils.findRequiredViewAsType(source, R.id.tvSelectBowlerForOver, "field 'tvSelectBowlerForOver'", TextView.class);
    // The field mRecyclerView is filled from the rvSelectedPlayer id, so the field name and layout
    // id differ.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvSelectedPlayer, "field 'mRecyclerView'", RecyclerView.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone' and method 'btnDone'", Button.class);
    // The array order is the routing table for doClick: index 0 is add player, 1 is all out, and
    // anything else goes to done, so reordering it reroutes taps.
    clickViews = new View[]{target.btnAddPlayer, target.btnAllOut, target.btnDone};
    for (View view : clickViews) {
      // ButterKnife's debouncing listener ignores further clicks until its posted re-enable runs,
      // so a quick double tap invokes one handler.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          if (v == clickViews[0]) target.btnAddPlayer(v);
          else if (v == clickViews[1]) target.btnAllOut(v);
          else target.btnDone(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    TeamPlayerActivity target = this.target;
    // Calling unbind a second time throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Listeners are detached before the array is dropped; each anonymous listener holds this
    // binding and the activity, so leaving them on the views would keep both reachable.
    for (View view : clickViews) view.setOnClickListener(null);
    clickViews = null;
    // Clearing these fields lets the activity let go of its views once they are torn down.
    target.edSearch = null;
    target.ivCross = null;
    target.btnAllOut = null;
    target.viewSearch = null;
    target.btnAddPlayer = null;
    target.tvSelectBowlerForOver = null;
    target.mRecyclerView = null;
    target.btnDone = null;
  }
}
