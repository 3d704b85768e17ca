/*
 * Assigns eighteen view fields of a TournamentMatchesMainFragment from its inflated layout and
 * later clears them. The constructor finds each view in source by id, checks its type and stores
 * it. unbind nulls the same eighteen fields, then drops the fragment, so a second call throws
 * IllegalStateException. No listeners are attached, so nothing needs detaching.
 */
package com.norvirex.norvirex.tournament;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;
import butterknife.BindView;
import butterknife.ButterKnife;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;
import app.util.AppUtils;
import app.model.pager.TabPagerAdapter;
import app.logging.core.Logger2;
import java.util.TimeZone;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** Binds TournamentMatchesMainFragment's views and clicks (the form ButterKnife generates). */
public class TournamentMatchesMainFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; null once unbind has run.
   */
  private TournamentMatchesMainFragment target;

  /**
   * Every lookup is required. A missing id, or a view of another type, throws at once with the
   * field named in the message.
   */
  public TournamentMatchesMainFragment_ViewBinding(final TournamentMatchesMainFragment target, View source) {
    this.target = target;
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivDivider = Utils.findRequiredViewAsType(source, R.id.ivDivider, "field 'ivDivider'", ImageView.class);
    target.ivDivider2 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ivDivider2, "field 'ivDivider2'", ImageView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.txt_error = Utils.findRequiredViewAsType(source, R.id.txt_error, "field 'txt_error'", TextView.class);
    // btnLogin is typed as a TextView and found under the btn_ViewInsights id, so the view there
    // must be a TextView or a subclass of it.
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_ViewInsights, "field 'btnLogin'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.cardTop = Utils.findRequiredViewAsType(source, R.id.card_top, "field 'cardTop'", CardView.class);
    // viewPager is looked up under the leader_pager id.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.leader_pager, "field 'viewPager'", ViewPager.class);
    target.lnrBtm = Utils.findRequiredViewAsType(source, R.id.lnr_btm, "field 'lnrBtm'", LinearLayout.class);
    // viewEmpty is the only view taken untyped, so any view class is accepted under that id.
    target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
    target.rlMainLeaderboard = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rlMainLeaderboard, "field 'rlMainLeaderboard'", RelativeLayout.class);
    target.tvMVP = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvMVP, "field 'tvMVP'", TextView.class);
    // Field names and ids differ in form here, such as txtFielder1 against txt_fielder1. The
    // quoted string only names the field in error messages.
    target.txtFielder1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.txt_fielder1, "field 'txtFielder1'", TextView.class);
    target.txtFielder2 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.txt_fielder2, "field 'txtFielder2'", TextView.class);
    target.txt_fielding = Utils.findRequiredViewAsType(source, R.id.txt_fielding, "field 'txt_fielding'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    // A repeated unbind throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ivImage = null;
    target.tvTitle = null;
    target.ivDivider = null;
    target.ivDivider2 = null;
    target.tvDetail = null;
    target.txt_error = null;
    target.btnLogin = null;
    target.progressBar = null;
    target.cardTop = null;
    target.viewPager = null;
    target.lnrBtm = null;
    target.viewEmpty = null;
    target.rlMainLeaderboard = null;
    target.tvMVP = null;
    target.txtFielder1 = null;
    target.txtFielder2 = null;
    target.txt_fielding = null;
    target.tabLayout = null;
    // Dropped after the fields, which are reached through it.
    target = null;
  }
}
