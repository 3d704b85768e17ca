/*
 * Lists a team's matches as plain text lines under a set of filter ids. setFilterData sends the
 * team id and filters to the server. The callback rebuilds the matches list that the ArrayAdapter
 * from onCreateView displays, then toggles the empty text. Because the callback writes to listView
 * and tvEmpty, both must be set by onCreateView before a response arrives.
 */
package com.norvirex.norvirex.team;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;

import java.util.ArrayList;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;

/** Team profile's matches tab: the team's matches under the profile's filters, one line each. */
public class MatchesFragment extends Fragment {
    /**
     * Backing list of the ArrayAdapter. It is cleared and refilled in place, so the adapter keeps
     * pointing at the same list.
     */
    public final ArrayList<String> matches = new ArrayList<>();
    public ListView listView;
    public TextView tvEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_matches, container, false);
        listView = view.findViewById(R.id.lvTeamMatches);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, matches));
        return view;
    }

    public void setFilterData(String teamId, String tournamentIds, String ballTypeIds, String inningsIds, String oversIds, String yearIds, String categoryIds) {
        ApiClient2.call("team_matches", NorviRex.apiService.getTeamMatches(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(),
                teamId, tournamentIds, ballTypeIds, inningsIds, oversIds, yearIds, categoryIds), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // Skips the update once the fragment is no longer attached, when its views and
                // resources can't be used.
                if (!isAdded()) return;
                // Clearing comes before the check, so an error or a non-array reply leaves the
                // list empty and shows tvEmpty.
                matches.clear();
                if (error == null && response.getData() instanceof JsonArray) {
                    for (JsonElement e : (JsonArray) response.getData()) {
                        JsonObject m = e.getAsJsonObject();
                        // For example, team_a "Lions", team_b "Tigers" and match_result "Lions
                        // won" give "Lions vs Tigers - Lions won". Without match_result, the
                        // suffix is left off.
                        String result = m.has("match_result") ? " - " + m.get("match_result").getAsString() : "";
                        matches.add(m.get("team_a").getAsString() + " vs " + m.get("team_b").getAsString() + result);
                    }
                }
                ((ArrayAdapter<?>) listView.getAdapter()).notifyDataSetChanged();
                tvEmpty.setVisibility(matches.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
