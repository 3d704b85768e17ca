/*
 * When constructed, fills the playing-squad activity's list, search box, squad-size and select-all
 * texts, and buttons from the given root. It also wires the done and skip buttons to the
 * activity's handlers through debouncing listeners. unbind removes those two listeners and drops
 * the activity reference. It leaves the view fields set, and throws if called again.
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;

/** Binds PlayingSquadActivityNew's list, search box, counters and buttons; done and skip go to their handlers. */
public class PlayingSquadActivityNew_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; the null check in unbind depends on this.
   */
  public PlayingSquadActivityNew target;

  /**
   * The parameter is final so the anonymous listeners below can capture it.
   */
  public PlayingSquadActivityNew_ViewBinding(final PlayingSquadActivityNew target, View source) {
    this.target = target;
    // The player list is found under the id rvSelectedPlayerInPlayingSquad.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvSelectedPlayerInPlayingSquad, "field 'mRecyclerView'", RecyclerView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipeLayout, "field 'swipeLayout'", SwipeRefreshLayout.class);
    target.btnDonePlayingSquad = Utils.findRequiredViewAsType(source, R.id.btnDonePlayingSquad, "field 'btnDonePlayingSquad'", Button.class);
    target.btnSkipPlayingSquad = Utils.findRequiredViewAsType(source, R.id.btnSkipPlayingSquad, "field 'btnSkipPlayingSquad'", Button.class);
    target.ivCross = Utils.findRequiredViewAsType(source, R.id.img_tool_cross, "field 'ivCross'", ImageView.class);
    target.btnAddPlayer = Utils.findRequiredViewAsType(source, R.id.btnAddPlayer, "field 'btnAddPlayer'", Button.class);
    target.tvSquadSize = Utils.findRequiredViewAsType(source, R.id.tvSquadSize, "field 'tvSquadSize'", TextView.class);
    target.txtSelectAll = Utils.findRequiredViewAsType(source, R.id.txt_select_all, "field 'txtSelectAll'", TextView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_tool_search, "field 'edtSearch'", EditText.class);
    // The debouncing listener drops a repeat tap that comes before the first click has been
    // handled, so a quick double tap does not run btnDonePlayingSquad twice.
    target.btnDonePlayingSquad.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnDonePlayingSquad(v);
      }
    });
    // Skip is wired the same way as done, calling the activity method of the same name.
    target.btnSkipPlayingSquad.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnSkipPlayingSquad(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Removing the listeners also removes the references they hold to the activity.
    target.btnDonePlayingSquad.setOnClickListener(null);
    target.btnSkipPlayingSquad.setOnClickListener(null);
    // Clearing target last means a second unbind reaches the exception instead of touching the
    // buttons again.
    target = null;
  }
}
