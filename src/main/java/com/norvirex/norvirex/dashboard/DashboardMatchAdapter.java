/*
 * Binds each match to the fixed raw_dashboard_match card with both team names, the ground and a
 * result line.
 */
package com.norvirex.norvirex.dashboard;

import android.content.Context;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.NewsFeed;
import java.util.ArrayList;
import java.util.List;

/** Match cards of a horizontal list (matches around you): the teams, the ground, and the result once there is one. */
public class DashboardMatchAdapter extends BaseQuickAdapter<NewsFeed.Match, BaseViewHolder> {
    /**
     * A null list becomes a fresh empty one, so the adapter starts with no cards instead of
     * holding null.
     */
    public DashboardMatchAdapter(Context context, List<NewsFeed.Match> matches) {
        super(R.layout.raw_dashboard_match, matches == null ? new ArrayList<>() : matches);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsFeed.Match match) {
        helper.setText(R.id.tvTeamA, match.getTeamA());
        helper.setText(R.id.tvTeamB, match.getTeamB());
        helper.setText(R.id.tvGround, match.getGroundName());
        helper.setText(R.id.tvResult, match.getMatchResult());
        // The result line shows only for a non-null, non-empty result; a null or empty result
        // hides it and leaves just the teams and ground.
        helper.setGone(R.id.tvResult, match.getMatchResult() != null && !match.getMatchResult().isEmpty());
    }
}
