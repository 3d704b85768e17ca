/*
 * Shows the host activity's match as a bar chart of runs per over. refreshGraph clears the bar
 * sets and requests innings 1 and 2 separately. Each reply that belongs to the latest refresh goes
 * to addInning, which turns its items into bars, adds them to dataSets and sets the chart's data
 * again from every set so far. round tags each refresh so that replies from an older one are
 * dropped, and the two innings may arrive in either order.
 */
package com.norvirex.norvirex.scorecard;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.PlayingPositionGraphData;
import com.norvirex.norvirex.model.TitleValueModel;

import java.util.ArrayList;
import java.util.List;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;

/** The scoreboard's graph tab: runs per over (Manhattan) of each innings, one bar set per innings. */
public class GraphFragment extends Fragment {
    /**
     * Innings 1 is blue and innings 2 red; addInning wraps by modulo for any higher innings.
     */
    private static final int[] COLORS = {Color.rgb(33, 150, 243), Color.rgb(244, 67, 54)};
    public BarChart chartManhattan;
    public TextView tvGraphTitle, tvGraphEmpty;
    /**
     * The bar sets of the current refresh, in arrival order.
     */
    public final List<IBarDataSet> dataSets = new ArrayList<>();
    /**
     * Counts refreshes; each request carries the value from its own refresh.
     */
    private int round;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_match_graph, container, false);
        chartManhattan = view.findViewById(R.id.chartManhattan);
        tvGraphTitle = view.findViewById(R.id.tvGraphTitle);
        tvGraphEmpty = view.findViewById(R.id.tvGraphEmpty);
        return view;
    }

    /** Fetches the Manhattan of innings 1 and 2 of the match that the host screen shows (its match_id extra). */
    public void refreshGraph() {
        // Does nothing before onCreateView has bound the chart or while the fragment is detached.
        if (getActivity() == null || chartManhattan == null) return;
        // A missing extra requests match 0.
        int matchId = getActivity().getIntent().getIntExtra("match_id", 0);
        dataSets.clear();
        // After two refreshes round is 2, so a late reply from the first, which carries 1, is
        // ignored.
        final int current = ++round;
        for (int inning = 1; inning <= 2; inning++) {
            // A final copy of the loop variable for the callback to capture.
            final int at = inning;
            ApiClient2.call("get-man-hattan-chart", NorviRex.apiService.getManHattanChart(AppUtils.getUdid(getActivity()),
                    NorviRex.getInstance().getAccessToken(), matchId, inning, 0), new ApiCallback() {
                @Override
                public void handleResult(ErrorResponse err, BaseResponse response) {
                    // isAdded keeps getString and view calls off a detached fragment; only a
                    // JsonObject data payload is used.
                    if (isAdded() && current == round && err == null && response.getData() instanceof JsonObject) {
                        // The payload is written back to a string and parsed by Gson into the
                        // graph model.
                        addInning(at, new Gson().fromJson(response.getData().toString(), PlayingPositionGraphData.class));
                    }
                }
            });
        }
    }

    /** One innings' bars: x = over (the item's title), the first innings' bar just left of it and the second's just right, y = runs (its value); items that don't parse are skipped. */
    public void addInning(int inning, PlayingPositionGraphData data) {
        List<BarEntry> entries = new ArrayList<>();
        if (data.getGraphData() != null) {
            for (TitleValueModel item : data.getGraphData()) {
                try {
                    // Title "5" with value "12" gives a bar 12 high at x 4.8 for innings 1 and at
                    // 5.2 for innings 2; a null or non-numeric title or value throws and that item
                    // is skipped.
                    entries.add(new BarEntry(Float.parseFloat(item.getTitle()) + (inning == 1 ? -0.2f : 0.2f), Float.parseFloat(item.getValue())));
                } catch (RuntimeException ignored) {
                }
            }
        }
        // An innings without usable bars adds no set and leaves the chart as it was.
        if (entries.isEmpty()) return;
        BarDataSet set = new BarDataSet(entries, getString(R.string.graph_inning, inning));
        // (1 - 1) % 2 = 0 picks blue and (2 - 1) % 2 = 1 picks red.
        set.setColor(COLORS[(inning - 1) % COLORS.length]);
        dataSets.add(set);
        // The title comes from whichever reply with a config arrives last.
        if (data.getGraphConfig() != null) tvGraphTitle.setText(data.getGraphConfig().getName());
        // A copy, so the dataSets.clear() in the next refresh does not empty the chart's data.
        BarData barData = new BarData(new ArrayList<>(dataSets));
        // With the ±0.2 offsets, width 0.4 puts over 5's bars at 4.6–5.0 and 5.0–5.4: side by
        // side, touching at the over's position.
        barData.setBarWidth(0.4f);
        chartManhattan.setData(barData);
        // The chart appears once any set exists, replacing the empty-state text.
        chartManhattan.setVisibility(View.VISIBLE);
        tvGraphEmpty.setVisibility(View.GONE);
    }
}
