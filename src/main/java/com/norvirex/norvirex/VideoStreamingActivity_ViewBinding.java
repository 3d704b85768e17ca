/*
 * Binds VideoStreamingActivity's three annotated views by id when the constructor runs, failing if
 * any is absent from the layout. unbind clears those fields and the target, so a second call
 * throws.
 */
package com.norvirex.norvirex;

import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class VideoStreamingActivity_ViewBinding implements Unbinder {
  public VideoStreamingActivity target;

  public VideoStreamingActivity_ViewBinding(VideoStreamingActivity target, View source) {
    this.target = target;

    target.videoview = Utils.findRequiredViewAsType(source, R.id.VideoView, "field 'videoview'", VideoView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.ivShare, "field 'ivShare'", ImageView.class);
    target.recyclerviewBallVideos = Utils.findRequiredViewAsType(source, R.id.recyclerviewBallVideos, "field 'recyclerviewBallVideos'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    VideoStreamingActivity target = this.target;
    // The target is cleared before the fields, so only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoview = null;
    target.ivShare = null;
    target.recyclerviewBallVideos = null;
  }
}
