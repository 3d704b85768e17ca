/*
 * Binds the title text, close icon and stream list of a VideoStreamsFragment to its fields, and
 * nulls them in unbind().
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class VideoStreamsFragment_ViewBinding implements Unbinder {
  public VideoStreamsFragment target;

  /**
   * Throws an IllegalStateException naming the field if any of the three ids is missing from
   * source or has another view type.
   */
  public VideoStreamsFragment_ViewBinding(VideoStreamsFragment target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", ImageView.class);
    target.recycleSteams = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.recycleSteams, "field 'recycleSteams'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VideoStreamsFragment target = this.target;
    // Clearing target first makes any second unbind() call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivClose = null;
    target.recycleSteams = null;
  }
}
