/*
 * Connects MiniTopPerformerProfileFragment to its inflated layout in the Butter Knife style. The
 * constructor looks up each view by id in the source view, casts it to the type of the matching
 * fragment field and stores it there. It also hooks click handlers that call methods on the
 * fragment. Views that take a click are also kept in this object's own fields so that unbind can
 * later detach their listeners. The constructor must run once the layout exists and before the
 * fragment reads these fields, and unbind may run only once, after which the fragment's view
 * fields are null.
 */
package com.norvirex.norvirex.newsfeed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;

public class MiniTopPerformerProfileFragment_ViewBinding implements Unbinder {
  public MiniTopPerformerProfileFragment target;

  /**
   * Kept so that unbind can remove the listener. The same view is also stored on the fragment as
   * ivPlayerPhoto.
   */
  public View ivPlayerPhotoView;

  public View ivPreviousArrowView;

  public View ivNextArrowView;

  public View btnViewMatchView;

  /**
   * btnShare and btnClose have no field on the fragment, so these references exist only to clear
   * their listeners on unbind.
   */
  public View btnShareView;

  public View btnCloseView;

  public MiniTopPerformerProfileFragment_ViewBinding(
      final MiniTopPerformerProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException naming the quoted field and method if the
    // layout has no view with this id, so a renamed or removed id fails at bind time rather than
    // later.
    view = Utils.findRequiredView(source, R.id.ivPlayerPhoto, "field 'ivPlayerPhoto' and method 'ivPlayerPhoto'");
    // The view is looked up once and used twice: as the fragment's ivPlayerPhoto field and as the
    // owner of the click handler below. castView throws if the view is not an ImageView.
    target.ivPlayerPhoto = Utils.castView(view, R.id.ivPlayerPhoto, "field 'ivPlayerPhoto'", ImageView.class);
    ivPlayerPhotoView = view;
    // After one click, DebouncingOnClickListener ignores further clicks on any debounced view
    // until a re-enable posted to the main thread has run. A fast double tap therefore reaches the
    // fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivPlayerPhoto(p0);
      }
    });
    // Views without click handlers are found and cast in one step, and a missing id or wrong type
    // throws here.
    target.ivBadge = Utils.findRequiredViewAsType(source, R.id.ivBadge, "field 'ivBadge'", ImageView.class);
    target.tvPlayerName = Utils.findRequiredViewAsType(source, R.id.tvPlayerName, "field 'tvPlayerName'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Some ids come from com.norvirex.norvirex.R and others from the imported
    // com.norvirex.gcc.R, and each lookup uses the constant of the class it names.
    target.tvPlayerRole = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvPlayerRole, "field 'tvPlayerRole'", TextView.class);
    target.tvTeamName = Utils.findRequiredViewAsType(source, R.id.tvTeamName, "field 'tvTeamName'", TextView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvRank, "field 'tvRank'", TextView.class);
    target.tvOrdinal = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvOrdinal, "field 'tvOrdinal'", TextView.class);
    target.tvMVPScore = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvMVPScore, "field 'tvMVPScore'", TextView.class);
    target.tvMVPScoreTittle = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvMVPScoreTittle, "field 'tvMVPScoreTittle'", TextView.class);
    target.tvRun = Utils.findRequiredViewAsType(source, R.id.tvRun, "field 'tvRun'", TextView.class);
    target.tvBall = Utils.findRequiredViewAsType(source, R.id.tvBall, "field 'tvBall'", TextView.class);
    target.tvFour = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvFour, "field 'tvFour'", TextView.class);
    target.tvSix = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvSix, "field 'tvSix'", TextView.class);
    target.tvSR = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvSR, "field 'tvSR'", TextView.class);
    target.tvOver = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvOver, "field 'tvOver'", TextView.class);
    target.tvMaiden = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvMaiden, "field 'tvMaiden'", TextView.class);
    target.tvRunGiven = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvRunGiven, "field 'tvRunGiven'", TextView.class);
    target.tvWickets = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvWickets, "field 'tvWickets'", TextView.class);
    target.tvEconomy = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvEconomy, "field 'tvEconomy'", TextView.class);
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.ivPreviousArrow, "field 'ivPreviousArrow' and method 'ivPreviousArrow'");
    target.ivPreviousArrow = Utils.castView(view, com.norvirex.norvirex.R.id.ivPreviousArrow, "field 'ivPreviousArrow'", ImageView.class);
    ivPreviousArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivPreviousArrow(p0);
      }
    });
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.ivNextArrow, "field 'ivNextArrow' and method 'ivNextArrow'");
    target.ivNextArrow = Utils.castView(view, com.norvirex.norvirex.R.id.ivNextArrow, "field 'ivNextArrow'", ImageView.class);
    ivNextArrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivNextArrow(p0);
      }
    });
    // The progressBar id is taken from com.razorpay.R, not from either app R class.
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.layContent = Utils.findRequiredViewAsType(source, R.id.layContent, "field 'layContent'", LinearLayout.class);
    target.layBatting = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layBatting, "field 'layBatting'", LinearLayout.class);
    target.layBowling = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layBowling, "field 'layBowling'", LinearLayout.class);
    target.layMVP = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layMVP, "field 'layMVP'", LinearLayout.class);
    target.tvTimeFilter = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvTimeFilter, "field 'tvTimeFilter'", TextView.class);
    view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.btnViewMatch, "field 'btnViewMatch' and method 'btnViewMatch'");
    target.btnViewMatch = Utils.castView(view, com.norvirex.norvirex.R.id.btnViewMatch, "field 'btnViewMatch'", Button.class);
    btnViewMatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnViewMatch(p0);
      }
    });
    // Bound for its click only: the handler calls btnShare, and no fragment field receives the
    // view.
    view = Utils.findRequiredView(source, R.id.btnShare, "method 'btnShare'");
    btnShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnShare(p0);
      }
    });
    // Clicks on btnClose go to the fragment's btnBack method, not to a method named after the id.
    view = Utils.findRequiredView(source, R.id.btnClose, "method 'btnBack'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying target to a local and nulling the field first makes a second unbind throw
    // IllegalStateException instead of clearing again.
    MiniTopPerformerProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields drops its references to the old view tree once that
    // layout is discarded.
    target.ivPlayerPhoto = null;
    target.ivBadge = null;
    target.tvPlayerName = null;
    target.tvTitle = null;
    target.tvPlayerRole = null;
    target.tvTeamName = null;
    target.tvRank = null;
    target.tvOrdinal = null;
    target.tvMVPScore = null;
    target.tvMVPScoreTittle = null;
    target.tvRun = null;
    target.tvBall = null;
    target.tvFour = null;
    target.tvSix = null;
    target.tvSR = null;
    target.tvOver = null;
    target.tvMaiden = null;
    target.tvRunGiven = null;
    target.tvWickets = null;
    target.tvEconomy = null;
    target.ivPreviousArrow = null;
    target.ivNextArrow = null;
    target.progressBar = null;
    target.layContent = null;
    target.layBatting = null;
    target.layBowling = null;
    target.layMVP = null;
    target.tvTimeFilter = null;
    target.btnViewMatch = null;

    // Listeners are removed before the references are dropped. Each anonymous listener holds the
    // fragment, so leaving one set would keep the fragment reachable from its views.
    ivPlayerPhotoView.setOnClickListener(null);
    ivPlayerPhotoView = null;
    ivPreviousArrowView.setOnClickListener(null);
    ivPreviousArrowView = null;
    ivNextArrowView.setOnClickListener(null);
    ivNextArrowView = null;
    btnViewMatchView.setOnClickListener(null);
    btnViewMatchView = null;
    btnShareView.setOnClickListener(null);
    btnShareView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
