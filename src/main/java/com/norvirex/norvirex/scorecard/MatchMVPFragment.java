/*
 * onCreateView binds an adapter to the shared players list, and the host calls onTabVisible to
 * fill it. The match's MVP rows are fetched, parsed one by one with Gson, sorted by total points
 * from high to low and redrawn. The empty message shows when no rows remain. The points helper
 * turns the server's text values into numbers for both sorting and display, and getShareBitmap
 * renders whatever the tab currently shows.
 */
package com.norvirex.norvirex.scorecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.MVPPLayerModel;

import java.util.ArrayList;
import java.util.List;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;

/** The scoreboard's MVP tab: the match's players ranked by total points (batting + bowling + fielding). */
public class MatchMVPFragment extends Fragment {
    /**
     * The adapter holds this exact list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    public final List<MVPPLayerModel> players = new ArrayList<>();
    public RecyclerView rvMvp;
    public TextView tvMvpEmpty;
    public BaseQuickAdapter<MVPPLayerModel, BaseViewHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_mvp, container, false);
        rvMvp = view.findViewById(R.id.rvMvp);
        tvMvpEmpty = view.findViewById(R.id.tvMvpEmpty);
        adapter = new BaseQuickAdapter<MVPPLayerModel, BaseViewHolder>(R.layout.raw_match_mvp, players) {
            @Override
            protected void convert(BaseViewHolder helper, MVPPLayerModel item) {
                // The rank is the row position plus one, so it matches the ranking only because
                // the list is sorted before each refresh.
                helper.setText(R.id.tvMvpRank, String.valueOf(helper.getAdapterPosition() + 1));
                helper.setText(R.id.tvMvpName, item.getName());
                helper.setText(R.id.tvMvpTeam, item.getTeamName());
                helper.setText(R.id.tvMvpSplit, getString(R.string.mvp_split, points(item.getBatting()), points(item.getBowling()), points(item.getFielding())));
                helper.setText(R.id.tvMvpTotal, String.valueOf(points(item.getTotal())));
            }
        };
        rvMvp.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMvp.setAdapter(adapter);
        return view;
    }

    /** The ranking as drawn, for sharing; null before it is laid out. */
    public android.graphics.Bitmap getShareBitmap() {
        View root = getView();
        // A view not yet laid out measures 0 by 0, and createBitmap rejects a zero size.
        if (root == null || root.getWidth() == 0 || root.getHeight() == 0) return null;
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 view takes about 8.3 MB.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /**
     * Null, empty and non-numeric text count as 0, e.g. "12.5" gives 12.5 and "n/a" gives 0.
     */
    static float points(String value) {
        try {
            return value == null ? 0f : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** Loads the ranking of the host screen's match (its match_id extra). */
    public void onTabVisible() {
        // Before onCreateView rvMvp is null, so a call made that early does nothing and must be
        // repeated.
        if (getActivity() == null || rvMvp == null) return;
        ApiClient2.call("get-match-mvp", NorviRex.apiService.getMatchMvp(AppUtils.getUdid(getActivity()), NorviRex.getInstance().getAccessToken(),
                getActivity().getIntent().getIntExtra("match_id", 0)), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse err, BaseResponse response) {
                if (!isAdded()) return;
                // Cleared before the result is checked, so a failed call empties the ranking and
                // shows the empty message.
                players.clear();
                JsonElement data = err == null ? (JsonElement) response.getData() : null;
                // Only a JSON array is read; any other shape leaves the list empty.
                if (data != null && data.isJsonArray()) {
                    for (JsonElement e : data.getAsJsonArray()) players.add(new Gson().fromJson(e, MVPPLayerModel.class));
                }
                // Highest total comes first, and ties keep the server's order since List.sort is
                // stable; totals "40", "x" and "55.5" end up as 55.5, 40, 0.
                players.sort((a, b) -> Float.compare(points(b.getTotal()), points(a.getTotal())));
                adapter.notifyDataSetChanged();
                tvMvpEmpty.setVisibility(players.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
