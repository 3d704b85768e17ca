/* Binds TossActivity's team, bat/bowl and button views and routes their taps to its handlers. */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.norvirex.R;

/**
 * Keeps the activity and the six click targets, including btnPlay, which is not stored on the
 * activity, so unbind can detach every listener.
 */
public class TossActivity_ViewBinding implements Unbinder {
  public TossActivity target;
  public View[] clickViews;

  public TossActivity_ViewBinding(final TossActivity target, View source) {
    this.target = target;
    target.ivTeamA = Utils.findRequiredViewAsType(source, R.id.ivTeamA, "field 'ivTeamA'", CircleImageView.class);
    target.ivTeamB = Utils.findRequiredViewAsType(source, R.id.ivTeamB, "field 'ivTeamB'", CircleImageView.class);
    target.tvSelectedTeamA = Utils.findRequiredViewAsType(source, R.id.tvSelectedTeamA, "field 'tvSelectedTeamA'", TextView.class);
    target.tvSelectedTeamB = Utils.findRequiredViewAsType(source, R.id.tvSelectedTeamB, "field 'tvSelectedTeamB'", TextView.class);
    // The rel_teamA view is cast to LinearLayout, so the layout must use LinearLayout or a
    // subclass for this id.
    target.relTeamA = Utils.findRequiredViewAsType(source, R.id.rel_teamA, "field 'relTeamA' and method 'rel_teamA'", LinearLayout.class);
    target.rel_ivTeamB = Utils.findRequiredViewAsType(source, R.id.rel_teamB, "field 'rel_ivTeamB' and method 'rel_teamB'", LinearLayout.class);
    target.relBall = Utils.findRequiredViewAsType(source, R.id.rel_ball, "field 'relBall'", LinearLayout.class);
    // This id is read from the com.norvirex.gcc R class rather than the imported one, and the
    // lookup needs that id to be present in the inflated layout.
    target.tvBall = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvBall, "field 'tvBall'", TextView.class);
    target.relBat = Utils.findRequiredViewAsType(source, R.id.rel_bat, "field 'relBat'", LinearLayout.class);
    target.tvBat = Utils.findRequiredViewAsType(source, R.id.tvBat, "field 'tvBat'", TextView.class);
    target.LayoutForOptSelection = Utils.findRequiredViewAsType(source, R.id.layoutOptSelection, "field 'LayoutForOptSelection'", LinearLayout.class);
    target.rel_child_bowl = Utils.findRequiredViewAsType(source, R.id.rel_child_bowl, "field 'rel_child_bowl' and method 'rel_child_bowl'", RelativeLayout.class);
    target.rel_child_bat = Utils.findRequiredViewAsType(source, R.id.rel_child_bat, "field 'rel_child_bat' and method 'rel_child_bat'", RelativeLayout.class);
    target.fabCamera = Utils.findRequiredViewAsType(source, R.id.fabCamera, "field 'fabCamera'", FloatingActionButton.class);
    target.btnVirtualToss = Utils.findRequiredViewAsType(source, R.id.btnVirtualToss, "field 'btnVirtualToss' and method 'btnVirtualToss'", Button.class);
    // Found without a type check and kept only in clickViews, yet its listener is still removed in
    // unbind.
    View btnPlay = Utils.findRequiredView(source, R.id.btnPlay, "method 'btnPlay'");
    // The index order is the routing table for doClick: 0 is team A, 1 is team B, 2 is bat, 3 is
    // bowl, 4 is virtual toss, and anything else goes to play.
    clickViews = new View[]{target.relTeamA, target.rel_ivTeamB, target.rel_child_bat, target.rel_child_bowl, target.btnVirtualToss, btnPlay};
    for (View view : clickViews) {
      // A quick second tap on any of these views is ignored until ButterKnife's posted re-enable
      // runs.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          if (v == clickViews[0]) target.rel_teamA(v);
          else if (v == clickViews[1]) target.rel_teamB(v);
          else if (v == clickViews[2]) target.rel_child_bat(v);
          else if (v == clickViews[3]) target.rel_child_bowl(v);
          else if (v == clickViews[4]) target.btnVirtualToss(v);
          else target.btnPlay(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    TossActivity target = this.target;
    // Throws on a second unbind, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Removing the listeners first drops their references to the activity and this binding before
    // the array is cleared.
    for (View view : clickViews) view.setOnClickListener(null);
    clickViews = null;
    // Only fields that the constructor assigned are cleared; btnPlay has no field on the activity.
    target.ivTeamA = null;
    target.ivTeamB = null;
    target.tvSelectedTeamA = null;
    target.tvSelectedTeamB = null;
    target.relTeamA = null;
    target.rel_ivTeamB = null;
    target.relBall = null;
    target.tvBall = null;
    target.relBat = null;
    target.tvBat = null;
    target.LayoutForOptSelection = null;
    target.rel_child_bowl = null;
    target.rel_child_bat = null;
    target.fabCamera = null;
    target.btnVirtualToss = null;
  }
}
