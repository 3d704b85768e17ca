/*
 * Fills six view fields of a TournamentHeroesFragment from its inflated layout and clears them
 * again. The constructor looks each view up in source by id and assigns it. unbind sets the same
 * six fields to null and then drops the fragment, so a second unbind throws IllegalStateException.
 * No click listeners are attached here, so unbind has none to detach.
 */
package com.norvirex.norvirex.tournament;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;
import androidx.core.content.ContextCompat;
import butterknife.BindView;
import butterknife.ButterKnife;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.ShareBottomSheetFragment;
import com.norvirex.norvirex.api.request.EndorsePlayerRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Player;
import com.norvirex.gcc.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.core.common.view.PagerPageTransformer;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/** Binds TournamentHeroesFragment's views and clicks (the form ButterKnife generates). */
public class TournamentHeroesFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; null after unbind.
   */
  private TournamentHeroesFragment target;

  /**
   * Each lookup throws if source lacks the id or if the view there has a different type. The
   * fragment's layout must therefore hold all six views.
   */
  public TournamentHeroesFragment_ViewBinding(final TournamentHeroesFragment target, View source) {
    this.target = target;
    target.btnAction = Utils.findRequiredViewAsType(source, R.id.btnAction, "field 'btnAction'", Button.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.ivImage, "field 'ivImage'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tvDetail, "field 'tvDetail'", TextView.class);
    // viewEmpty is taken as a plain View, so its type in the layout is not checked.
    target.viewEmpty = Utils.findRequiredView(source, R.id.viewEmpty, "field 'viewEmpty'");
    // rel_progress resolves through a separate R class from the other ids; it must still sit in
    // this same layout.
    target.rel_progress = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.rel_progress, "field 'rel_progress'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Guards against a second unbind, which would otherwise write into a fragment no longer bound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.btnAction = null;
    target.ivImage = null;
    target.tvTitle = null;
    target.tvDetail = null;
    target.viewEmpty = null;
    target.rel_progress = null;
    // Cleared after the fields, since those writes go through target.
    target = null;
  }
}
