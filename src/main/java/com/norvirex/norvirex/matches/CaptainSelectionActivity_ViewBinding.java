/*
 * Binds CaptainSelectionActivity's tabs, pager, role lists and done button, and routes the done
 * button's taps to btnDonePlayingSquad.
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.norvirex.android.view.Button;
import com.norvirex.norvirex.R;

/**
 * The constructor binds the views into the activity's fields and unbind clears them; each binding
 * can be unbound only once.
 */
public class CaptainSelectionActivity_ViewBinding implements Unbinder {
  public CaptainSelectionActivity target;

  public View viewBtnDone;

  public CaptainSelectionActivity_ViewBinding(final CaptainSelectionActivity target, View source) {
    this.target = target;

    View view;
    // A missing or wrongly typed view fails here with an exception naming the field; the tab
    // layout and pager take their ids from com.norvirex.gcc.R, the others from
    // com.norvirex.norvirex.R.
    target.tabLayout = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.viewPager, "field 'viewPager'", ViewPager.class);
    target.recyclerCaptain = Utils.findRequiredViewAsType(source, R.id.recyclerCaptain, "field 'recyclerCaptain'", RecyclerView.class);
    target.recyclerWicketKeeper = Utils.findRequiredViewAsType(source, R.id.recyclerWicketKeeper, "field 'recyclerWicketKeeper'", RecyclerView.class);
    target.recyclerSubstitute = Utils.findRequiredViewAsType(source, R.id.recyclerSubstitute, "field 'recyclerSubstitute'", RecyclerView.class);
    target.laySubstitute = Utils.findRequiredViewAsType(source, R.id.laySubstitute, "field 'laySubstitute'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnDonePlayingSquad, "field 'btnDonePlayingSquad' and method 'btnDonePlayingSquad'");
    target.btnDonePlayingSquad = Utils.castView(view, R.id.btnDonePlayingSquad, "field 'btnDonePlayingSquad'", Button.class);
    // The raw view is kept so unbind can detach the click listener it gets below.
    viewBtnDone = view;
    // ButterKnife's debouncing listener drops repeated taps in quick succession, so a double tap
    // calls btnDonePlayingSquad once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnDonePlayingSquad(v);
      }
    });
  }

  @Override
  public void unbind() {
    CaptainSelectionActivity target = this.target;
    // The target is cleared before the fields, so a second unbind fails here instead of touching
    // the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.recyclerCaptain = null;
    target.recyclerWicketKeeper = null;
    target.recyclerSubstitute = null;
    target.laySubstitute = null;
    target.btnDonePlayingSquad = null;

    // Removing the listener drops the anonymous listener's reference to the activity, which the
    // button would otherwise keep.
    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;
  }
}
