package com.norvirex.norvirex.tournament;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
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
import com.norvirex.android.view.TextView;
import com.norvirex.android.view.WrapContentStaggeredGridLayoutManager;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.request.AddTeamsToTournamentRequestKt;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.TeamAdapter;
import com.norvirex.norvirex.matches.TeamSectionAdapter;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TeamsSection;
import com.norvirex.norvirex.model.User;
import com.norvirex.gcc.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.util.AppConstants;
import app.util.AppUtils;
import app.core.main.Analytics;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.model.pager.VerifyPinDialog;
import app.insights.compare.AlertDialogFragment;
import app.logging.core.Logger2;
import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** Binds TournamentTeamFragment's views and clicks (the form ButterKnife generates). */
public class TournamentTeamFragment_ViewBinding implements Unbinder {
  private TournamentTeamFragment target;

  public TournamentTeamFragment_ViewBinding(final TournamentTeamFragment target, View source) {
    this.target = target;
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rvTournamentTeams, "field 'recyclerView'", RecyclerView.class);
    target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
    target.lnrMessageView = Utils.findRequiredViewAsType(source, R.id.lnrMessageView, "field 'lnrMessageView'", LinearLayout.class);
    target.lnrBottomNudge = Utils.findRequiredViewAsType(source, R.id.lnrBottomNudge, "field 'lnrBottomNudge'", LinearLayout.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnAction, "field 'btnAction'", Button.class);
    target.btnDone = Utils.findRequiredViewAsType(source, R.id.btnDone, "field 'btnDone'", Button.class);
    target.switchSharePin = Utils.findRequiredViewAsType(source, R.id.switchSharePin, "field 'switchSharePin'", SwitchCompat.class);
    target.tvSwitchStatus = Utils.findRequiredViewAsType(source, R.id.tvSwitchStatus, "field 'tvSwitchStatus'", TextView.class);
    target.btnSharePin = Utils.findRequiredViewAsType(source, R.id.btnSharePin, "field 'btnSharePin'", Button.class);
    target.tvSharePinNote = Utils.findRequiredViewAsType(source, R.id.tvSharePinNote, "field 'tvSharePinNote'", TextView.class);
    target.viewSharePin = Utils.findRequiredView(source, R.id.viewSharePin, "field 'viewSharePin'");
    target.tvSharePinMsg = Utils.findRequiredViewAsType(source, R.id.tvSharePinMsg, "field 'tvSharePinMsg'", TextView.class);
    target.tvSharePin = Utils.findRequiredViewAsType(source, R.id.tvSharePin, "field 'tvSharePin'", TextView.class);
    Utils.findRequiredView(source, R.id.btnAction, "method 'addTeams'").setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addTeams();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.progressBar = null;
    target.recyclerView = null;
    target.viewEmpty = null;
    target.lnrMessageView = null;
    target.lnrBottomNudge = null;
    target.ivImage = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.btnAction = null;
    target.btnDone = null;
    target.switchSharePin = null;
    target.tvSwitchStatus = null;
    target.btnSharePin = null;
    target.tvSharePinNote = null;
    target.viewSharePin = null;
    target.tvSharePinMsg = null;
    target.tvSharePin = null;
    target = null;
  }
}
