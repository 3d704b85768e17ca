/*
 * Shows one page of a player's awards. onCreateView inflates the list and the error text, and P,
 * called once that view exists, fetches the awards for the given filters and fills the list. The
 * fragment's "matchAward" argument decides which array of the answer the page reads, so two
 * instances can share one request shape and show different halves.
 */
package com.norvirex.norvirex.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.AwardModel;

import org.json.JSONArray;

import java.util.List;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;

/** One page of a player's awards from player-awards: match awards ("matchAward" true) or tournament awards. */
public class AwardListFragment extends Fragment {
    public RecyclerView rvAwards;
    public TextView txtError;
    /**
     * Replaced by a fresh adapter on every answer that P receives.
     */
    public BaseQuickAdapter<AwardModel, BaseViewHolder> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_award_list, container, false);
        rvAwards = view.findViewById(R.id.rvAwards);
        txtError = view.findViewById(R.id.txt_error);
        rvAwards.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    /** Loads the player's awards under the given filters into awards and shows them. */
    public void P(final List<AwardModel> awards, int playerId, String matchType, String season, String team, String ground, String opponent, String category, String round, int year) {
        // No arguments, or no such key, makes this a match-award page.
        final boolean matchAward = getArguments() == null || getArguments().getBoolean("matchAward", true);
        // A year of 0 or below is sent as null instead of a year.
        ApiClient2.call("get_player_awards", NorviRex.apiService.getPlayerAwards(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), playerId,
                matchType, season, team, ground, opponent, category, round, year > 0 ? year : null), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // The answer can arrive after the fragment has left its activity, and getString
                // would fail on a detached fragment.
                if (!isAdded()) return;
                // awards belongs to the caller and is emptied first, so an error leaves it empty
                // instead of holding the previous result.
                awards.clear();
                JSONArray list = error != null || response.getJsonObject() == null ? null : response.getJsonObject().optJSONArray(matchAward ? "match_awards" : "tournament_awards");
                for (int i = 0; list != null && i < list.length(); i++) awards.add(new AwardModel(list.optJSONObject(i)));
                adapter = new BaseQuickAdapter<AwardModel, BaseViewHolder>(R.layout.raw_player_award, awards) {
                    @Override
                    protected void convert(BaseViewHolder helper, AwardModel item) {
                        helper.setText(R.id.tvTitle, item.getTitle());
                        // The detail is the name alone when the date is empty; otherwise it is the
                        // name, a comma and the date.
                        helper.setText(R.id.tvDetail, item.getName() + (item.getDate().isEmpty() ? "" : ", " + item.getDate()));
                    }
                };
                rvAwards.setAdapter(adapter);
                // The text is the server's message on an error, else the no-awards string. It
                // shows only while the list is empty, so an error always leaves it visible.
                txtError.setText(error != null ? error.getMessage() : getString(R.string.no_awards_found));
                txtError.setVisibility(awards.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
