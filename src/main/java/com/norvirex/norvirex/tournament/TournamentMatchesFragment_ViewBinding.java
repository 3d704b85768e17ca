/*
 * Binds the match list fragment's views and wires three click handlers to its methods. The
 * fragment's views are found under `R` ids from `com.norvirex.gcc`, except the progress bar, which
 * uses an id from `com.razorpay.R`. `btnAction` and `btnAddTeam` both call `addMatch`, and
 * `btnActionSecondary` calls `scheduleMatch`. Each clicked view is also kept in this binding so
 * `unbind` can remove its listener after clearing the fragment's fields.
 */
package com.norvirex.norvirex.tournament;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class TournamentMatchesFragment_ViewBinding implements Unbinder {
  public TournamentMatchesFragment target;

  /**
   * Kept here, not only on the fragment, so `unbind` can detach the click listener even after the
   * fragment's own field is nulled.
   */
  public View btnActionView;

  public View btnActionSecondaryView;

  public View btnAddTeamView;

  public TournamentMatchesFragment_ViewBinding(final TournamentMatchesFragment target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvMatches, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    // The view is fetched once and serves two purposes: it is cast to Button for the field, and it
    // gets the click listener.
    view = Utils.findRequiredView(source, R.id.btnAction, "field 'btnAction' and method 'addMatch'");
    target.btnAction = Utils.castView(view, R.id.btnAction, "field 'btnAction'", Button.class);
    btnActionView = view;
    // `DebouncingOnClickListener` drops further clicks that arrive before the first one is
    // handled, so a double tap starts `addMatch` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMatch();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnActionSecondary, "field 'btnActionSecondary' and method 'scheduleMatch'");
    target.btnActionSecondary = Utils.castView(view, R.id.btnActionSecondary, "field 'btnActionSecondary'", Button.class);
    btnActionSecondaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scheduleMatch();
      }
    });
    target.lnrBottomNudge = Utils.findRequiredViewAsType(source, R.id.lnrBottomNudge, "field 'lnrBottomNudge'", LinearLayout.class);
    // `btnAddTeam` has no fragment field, only a listener. It triggers the same `addMatch` as
    // `btnAction`.
    view = Utils.findRequiredView(source, R.id.btnAddTeam, "method 'addMatch'");
    btnAddTeamView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addMatch();
      }
    });
  }

  @Override
  public void unbind() {
    TournamentMatchesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.viewEmpty = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.ivImage = null;
    target.btnAction = null;
    target.btnActionSecondary = null;
    target.lnrBottomNudge = null;

    // Listeners are removed so the discarded views no longer reference the fragment through the
    // anonymous listeners. A second `unbind` throws earlier and never reaches these lines.
    btnActionView.setOnClickListener(null);
    btnActionView = null;
    btnActionSecondaryView.setOnClickListener(null);
    btnActionSecondaryView = null;
    btnAddTeamView.setOnClickListener(null);
    btnAddTeamView = null;
  }
}
