/*
 * Looks up the five views of BowlingScoreDetailActivity in a source view and assigns them to the
 * activity's public fields. Utils.findRequiredViewAsType fails if a view is missing or of another
 * type. unbind clears those fields and the target reference and may run only once; a second call
 * throws IllegalStateException. The ids come from several R classes, matching the @BindView
 * annotations on the activity.
 */
package com.norvirex.norvirex.scorecard;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class BowlingScoreDetailActivity_ViewBinding implements Unbinder {
  public BowlingScoreDetailActivity target;

  @UiThread
  public BowlingScoreDetailActivity_ViewBinding(BowlingScoreDetailActivity target, View source) {
    this.target = target;

    target.recyclerBowling = Utils.findRequiredViewAsType(source, R.id.rvMatches, "field 'recyclerBowling'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.txt_error = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txt_error'", TextView.class);
    target.img_close = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.img_close, "field 'img_close'", AppCompatImageView.class);
    target.txt_title = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.txt_title, "field 'txt_title'", TextView.class);
  }

  @Override
  public void unbind() {
    // target is copied to a local and the field nulled first, so a repeated call is caught by the
    // check below.
    BowlingScoreDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerBowling = null;
    target.progressBar = null;
    target.txt_error = null;
    target.img_close = null;
    target.txt_title = null;
  }
}
