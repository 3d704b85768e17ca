/*
 * Shows a full-screen bowling scorecard for one team. onCreate reads a JSON array and the team
 * name from the launching Intent, sets the title and hands the JSON to parseBowlingJson. That
 * method turns each array element into an InningBowlingDetail and resolves its economy. It then
 * builds a fresh BowlingDetailAdapter, adds a shared header view and attaches the adapter to the
 * RecyclerView. The header reuses the row layout raw_bowling_land, tinted with header_color, so
 * its column labels line up with the data rows.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ScreenCaptureActivity;
import com.norvirex.norvirex.model.InningBowlingDetail;

import app.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BowlingScoreDetailActivity extends ScreenCaptureActivity {

    @BindView(com.norvirex.gcc.R.id.rvMatches)
    public RecyclerView recyclerBowling;

    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(com.norvirex.gcc.R.id.txt_error)
    public TextView txt_error;

    @BindView(R.id.img_close)
    public AppCompatImageView img_close;

    @BindView(R.id.txt_title)
    public TextView txt_title;

    public BowlingDetailAdapter adapter;
    public ArrayList<InningBowlingDetail> bowlingDetails;
    public View headerView;
    public String bowlingJson = "";
    public String teamName = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bowling_detail_screen);
        ButterKnife.bind(this);
        // The extras keys are "bowling_jason" and "team_name". A missing or empty JSON leaves the
        // list without an adapter.
        bowlingJson = getIntent().getStringExtra("bowling_jason");
        teamName = getIntent().getStringExtra("team_name");
        recyclerBowling.setLayoutManager(new LinearLayoutManager(getActivityContext()));
        // Inflated once with no parent and reused across parses, so parseBowlingJson must detach
        // it from any earlier adapter before adding it again.
        headerView = getLayoutInflater().inflate(R.layout.raw_bowling_land, null);
        headerView.setBackgroundColor(ContextCompat.getColor(BowlingScoreDetailActivity.this, R.color.header_color));
        txt_title.setText(teamName);
        if (!AppUtils.isEmptyString(bowlingJson)) {
            parseBowlingJson(bowlingJson);
        }

        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    /**
     * Malformed JSON is only logged and nothing is shown. An element that is not a JSON object is
     * logged and skipped, while the rest still load.
     */
    public final void parseBowlingJson(String json) {
        JSONArray bowlingData = null;
        try {
            bowlingData = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (bowlingData != null) {
            bowlingDetails = new ArrayList<>();
            for (int i = 0; i < bowlingData.length(); i++) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = bowlingData.getJSONObject(i);
                    InningBowlingDetail detail = new InningBowlingDetail();
                    // The opt getters fall back to 0 or an empty string for missing keys; only
                    // wickets states its default explicitly.
                    detail.setPlyearId(jsonObject.optInt("player_id"));
                    detail.setPlayerName(jsonObject.optString("name"));
                    detail.setTotalRun(jsonObject.optInt("runs"));
                    detail.setTotalWkt(jsonObject.optInt("wickets", 0));
                    detail.setTotalOver(jsonObject.optString("overs"));
                    detail.setMaiden(jsonObject.optInt("maidens"));
                    detail.setWd(jsonObject.optString("wide"));
                    detail.setNb(jsonObject.optString("noball"));
                    detail.setExtraTypeRunWide(jsonObject.optInt("extra_type_run_wide"));
                    detail.setExtraTypeRunNoBall(jsonObject.optInt("extra_type_run_noball"));
                    detail.setExtraRun(jsonObject.optInt("extra_run"));
                    // Economy is chosen case by case. An empty economy_rate gives 0. "0.00" gives
                    // 0 when overs parse to zero; otherwise it is recomputed from runs and overs
                    // by AppUtils.calculateEconomy. Any other value is parsed directly, so "7.25"
                    // gives 7.25.
                    if (jsonObject.optString("economy_rate") != null && jsonObject.optString("economy_rate").length()>0){
                        if (jsonObject.optString("economy_rate").equalsIgnoreCase("0.00")){
                            if (detail.getTotalOver().length()>0 && Float.valueOf(detail.getTotalOver()) == 0) {
                                detail.setEconomy(0);
                            } else {
                                detail.setEconomy(AppUtils.calculateEconomy(detail.getTotalRun(), detail.getTotalOver()));
                            }
                        }else
                            detail.setEconomy(Float.parseFloat(jsonObject.optString("economy_rate")));
                    }else{
                        detail.setEconomy(0);
                    }
                    bowlingDetails.add(detail);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A view can belong to only one parent, so the header is removed from the previous
            // adapter before the new one adds it.
            if (adapter != null)
                adapter.removeAllHeaderView();
            adapter = new BowlingDetailAdapter(R.layout.raw_bowling_land, bowlingDetails);
            adapter.addHeaderView(headerView);
            recyclerBowling.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final Context getActivityContext() {
        return BowlingScoreDetailActivity.this;
    }
}
