/*
 * Wires QuizActivity's view fields to views found by id under a given root, failing fast when a
 * required view is missing or of the wrong type, and routes the next-question button's clicks to
 * btnNextQue. unbind clears all of these fields and the click listener, and may run only once.
 */
package com.norvirex.norvirex.quiz;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class QuizActivity_ViewBinding implements Unbinder {
  public QuizActivity target;

  /**
   * Holds the button view so unbind can remove its click listener after the activity field is
   * cleared.
   */
  public View viewBtnNextQue;

  public QuizActivity_ViewBinding(final QuizActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the quoted field, if the id is absent from the layout.
    target.viewEmpty = Utils.findRequiredView(source, R.id.layoutEmptyView, "field 'viewEmpty'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.ivQuestion = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ivQuestion, "field 'ivQuestion'", ImageView.class);
    target.tvQuestion = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvQuestion, "field 'tvQuestion'", TextView.class);
    target.tvSource = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvSource, "field 'tvSource'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvCount, "field 'tvCount'", TextView.class);
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.btnNextQue, "field 'btnNextQue' and method 'btnNextQue'");
    target.btnNextQue = Utils.castView(view, com.norvirex.norvirex.R.id.btnNextQue, "field 'btnNextQue'", Button.class);
    viewBtnNextQue = view;
    // The debouncing listener drops clicks that follow each other too quickly, so a double tap
    // cannot advance two questions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnNextQue(v);
      }
    });
    target.layoutNoInternet = Utils.findRequiredViewAsType(source, R.id.layoutNoInternet, "field 'layoutNoInternet'", LinearLayout.class);
    target.recycleAnswers = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.recycleAnswers, "field 'recycleAnswers'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.layMain = Utils.findRequiredViewAsType(source, R.id.layMain, "field 'layMain'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    QuizActivity target = this.target;
    // A second unbind throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewEmpty = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.ivImage = null;
    target.ivQuestion = null;
    target.tvQuestion = null;
    target.tvSource = null;
    target.tvCount = null;
    target.btnNextQue = null;
    target.layoutNoInternet = null;
    target.recycleAnswers = null;
    target.progressBar = null;
    target.nestedScrollView = null;
    target.layMain = null;

    // Clearing the listener stops the button from keeping a reference to the activity.
    viewBtnNextQue.setOnClickListener(null);
    viewBtnNextQue = null;
  }
}
