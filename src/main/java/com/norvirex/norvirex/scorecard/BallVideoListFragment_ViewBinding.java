/*
 * Fills BallVideoListFragment's three view fields from an inflated view and clears them again on
 * unbind, following ButterKnife's generated binding pattern.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class BallVideoListFragment_ViewBinding implements Unbinder {
  private BallVideoListFragment target;

  public BallVideoListFragment_ViewBinding(BallVideoListFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, if the id is absent from
    // source or the view has another type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.recycleSteams = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.recycleSteams, "field 'recycleSteams'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BallVideoListFragment target = this.target;
    // unbind works once: it nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivClose = null;
    target.recycleSteams = null;
  }
}
