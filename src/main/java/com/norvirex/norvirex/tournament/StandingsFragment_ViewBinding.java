/*
 * Wires a StandingsFragment to its inflated layout. The constructor looks up nineteen views in
 * source by id and stores each one in a field of the fragment. It also routes debounced clicks on
 * btnAction to the fragment's addTeams. unbind sets those same fields back to null and then drops
 * the fragment, so it works once per binding and a second call throws IllegalStateException. The
 * constructor must run before the fragment reads any of these fields.
 */
package com.norvirex.norvirex.tournament;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.Switch;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.GroupsModelKt;
import com.norvirex.norvirex.model.Round;
import com.norvirex.norvirex.model.Standing;
import com.norvirex.norvirex.model.StandingMatchInfo;
import com.norvirex.norvirex.model.StandingSection;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.gcc.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.model.pager.NrrInfoDialogFragment;
import base.app.main.ui.StandingsAdapter;
import app.logging.core.Logger2;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** Binds StandingsFragment's views and clicks (the form ButterKnife generates). */
public class StandingsFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It becomes null once unbind has run, and that null is how a repeated
   * unbind is detected.
   */
  private StandingsFragment target;

  /**
   * source is the root of the view tree to search. Each required lookup throws if its id is not in
   * that tree, so a layout missing any of these ids fails here rather than at the first use of the
   * field.
   */
  public StandingsFragment_ViewBinding(final StandingsFragment target, View source) {
    this.target = target;
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnAction, "field 'btnAction'", Button.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    // viewEmpty is kept as a plain View with no cast, so any view type under that id is accepted.
    target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
    target.tvBonusHeader = Utils.findRequiredViewAsType(source, R.id.tvBonusHeader, "field 'tvBonusHeader'", TextView.class);
    target.tvBonusDetail = Utils.findRequiredViewAsType(source, R.id.tvBonusDetail, "field 'tvBonusDetail'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // This id and several below resolve through a different R class than the lines around them.
    // Each one must still name a view inside this same layout, or the lookup throws.
    target.tvNrrCalculation = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvNrrCalculation, "field 'tvNrrCalculation'", TextView.class);
    target.btnNRRCalculate = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.btnNRRCalculate, "field 'btnNRRCalculate'", Button.class);
    target.switchBonusPoint = Utils.findRequiredViewAsType(source, R.id.switchBonusPoint, "field 'switchBonusPoint'", Switch.class);
    target.lnrBonusDetails = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.lnrBonusDetails, "field 'lnrBonusDetails'", LinearLayout.class);
    target.tvShowMore = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvShowMore, "field 'tvShowMore'", TextView.class);
    target.layBonus = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layBonus, "field 'layBonus'", LinearLayout.class);
    target.layNrrKink = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layNrrKink, "field 'layNrrKink'", LinearLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.razorpay.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.tvNote = Utils.findRequiredViewAsType(source, R.id.tvNote, "field 'tvNote'", TextView.class);
    // The field is named recyclerView but is looked up under the rvStandings id.
    target.recyclerView = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rvStandings, "field 'recyclerView'", RecyclerView.class);
    target.rtlData = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rtlData, "field 'rtlData'", RelativeLayout.class);
    // The button is looked up a second time for its click. The debouncing listener drops a rapid
    // repeat click, so a double tap does not call addTeams twice.
    Utils.findRequiredView(source, R.id.btnAction, "method 'addTeams'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTeams();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.ivImage = null;
    target.btnAction = null;
    target.tvDetail = null;
    target.viewEmpty = null;
    target.tvBonusHeader = null;
    target.tvBonusDetail = null;
    target.tvTitle = null;
    target.tvNrrCalculation = null;
    target.btnNRRCalculate = null;
    target.switchBonusPoint = null;
    target.lnrBonusDetails = null;
    target.tvShowMore = null;
    target.layBonus = null;
    target.layNrrKink = null;
    target.nestedScrollView = null;
    target.progressBar = null;
    target.tvNote = null;
    target.recyclerView = null;
    target.rtlData = null;
    // Cleared last, because every field write above goes through target.
    target = null;
  }
}
