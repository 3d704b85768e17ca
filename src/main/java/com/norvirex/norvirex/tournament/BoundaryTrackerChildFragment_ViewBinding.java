/*
 * Connects the child fragment's fields to views in an already inflated layout, then later releases
 * them. The constructor looks up each view by resource ID under the given root and writes it
 * straight into the fragment's field, so those fields must be visible to this class. unbind
 * reverses this by nulling the same fields, and it may run only once per binding. The fragment has
 * to create the binding before it touches any of these fields, and must not read them after
 * unbinding.
 */
package com.norvirex.norvirex.tournament;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.razorpay.R;

public class BoundaryTrackerChildFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind clears it; null marks this binding as already released.
   */
  public BoundaryTrackerChildFragment target;

  /**
   * Runs every lookup eagerly against source, so a layout lacking any listed ID, or holding one of
   * the wrong class, fails here rather than at first use of the field.
   */
  public BoundaryTrackerChildFragment_ViewBinding(BoundaryTrackerChildFragment target,
      View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException when the ID is absent, using the quoted
    // field text in the message; the typed form also casts the found view to the given class.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Bound as a plain View with no cast, so the empty-state view may be any view type in the
    // layout.
    target.viewEmpty = Utils.findRequiredView(source, com.norvirex.gcc.R.id.viewEmpty, "field 'viewEmpty'");
    target.tvTitle = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.ivImage, "field 'ivImage'", ImageView.class);
    // The five digit fields are separate views bound one by one, so adding or removing a digit
    // view in the layout needs a matching field and a line here and in unbind.
    target.tv6sDigit1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tv6sDigit1, "field 'tv6sDigit1'", TextView.class);
    target.tv6sDigit2 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tv6sDigit2, "field 'tv6sDigit2'", TextView.class);
    target.tv6sDigit3 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tv6sDigit3, "field 'tv6sDigit3'", TextView.class);
    target.tv6sDigit4 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tv6sDigit4, "field 'tv6sDigit4'", TextView.class);
    target.tv6sDigit5 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tv6sDigit5, "field 'tv6sDigit5'", TextView.class);
    target.laySix = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.laySix, "field 'laySix'", LinearLayout.class);
    target.layLastSix = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layLastSix, "field 'layLastSix'", LinearLayout.class);
    target.ivPlayerSix = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ivPlayerSix, "field 'ivPlayerSix'", CircleImageView.class);
    target.tvPlayerNameSix = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvPlayerNameSix, "field 'tvPlayerNameSix'", TextView.class);
    target.tvTeamNameSix = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvTeamNameSix, "field 'tvTeamNameSix'", TextView.class);
    target.recycle_6s = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.recycle_6s, "field 'recycle_6s'", RecyclerView.class);
    target.recycle_teams = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.recycle_teams, "field 'recycle_teams'", RecyclerView.class);
    target.layData = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layData, "field 'layData'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.llMainSix = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.llMainSix, "field 'llMainSix'", LinearLayout.class);
    // Despite its name this field is cast to TextView, so the view with this ID must be a TextView
    // from the imported package or a subclass of it.
    target.ll6Leaderboard = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ll6Leaderboard, "field 'll6Leaderboard'", TextView.class);
    target.llTeam = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.llTeam, "field 'llTeam'", LinearLayout.class);
    target.llSixCount = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.llSixCount, "field 'llSixCount'", LinearLayout.class);
    // Untyped like viewEmpty, which lets this ID point at an included layout root of any view
    // class.
    target.rawIncludeDiscoveredPro = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.rawIncludeDiscoveredPro, "field 'rawIncludeDiscoveredPro'");
    target.btnGoPro = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.btnGoPro, "field 'btnGoPro'", Button.class);
    target.tvDiscoveredProMessage = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvDiscoveredProMessage, "field 'tvDiscoveredProMessage'", TextView.class);
    target.tvLangChange = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvLangChange, "field 'tvLangChange'", TextView.class);
    target.tvHeaderTextOne = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvHeaderTextOne, "field 'tvHeaderTextOne'", TextView.class);
    target.tvHeaderTextTwo = Utils.findRequiredViewAsType(source, com.norvirex.gcc.R.id.tvHeaderTextTwo, "field 'tvHeaderTextTwo'", TextView.class);
  }

  @Override
  public void unbind() {
    BoundaryTrackerChildFragment target = this.target;
    // A second call finds target already null and throws, which exposes a double unbind instead of
    // ignoring it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding keeps no link to the fragment even though the
    // fields are nulled afterwards.
    this.target = null;

    // Every field set in the constructor is nulled here; a field bound there but left out here
    // would keep its view alive.
    target.progressBar = null;
    target.viewEmpty = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.ivImage = null;
    target.tv6sDigit1 = null;
    target.tv6sDigit2 = null;
    target.tv6sDigit3 = null;
    target.tv6sDigit4 = null;
    target.tv6sDigit5 = null;
    target.laySix = null;
    target.layLastSix = null;
    target.ivPlayerSix = null;
    target.tvPlayerNameSix = null;
    target.tvTeamNameSix = null;
    target.recycle_6s = null;
    target.recycle_teams = null;
    target.layData = null;
    target.nestedScrollView = null;
    target.llMainSix = null;
    target.ll6Leaderboard = null;
    target.llTeam = null;
    target.llSixCount = null;
    target.rawIncludeDiscoveredPro = null;
    target.btnGoPro = null;
    target.tvDiscoveredProMessage = null;
    target.tvLangChange = null;
    target.tvHeaderTextOne = null;
    target.tvHeaderTextTwo = null;
  }
}
