/*
 * Binds one Team per row of a boundary leaderboard, showing its name, its fours and sixes counts,
 * and its logo. When the logo URL is empty, a placeholder drawable is shown instead. The logo is
 * registered as a child click target for the hosting list.
 */
package com.norvirex.norvirex.tournament;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.norvirex.model.Team;
import com.norvirex.gcc.R;

import app.util.AppUtils;

import java.util.List;

public class BoundaryTeamLeaderBoardAdapter extends BaseQuickAdapter<Team, BaseViewHolder> {

    public List<Team> teams;
    public Context context;

    public BoundaryTeamLeaderBoardAdapter(Context context, int layoutResId, List<Team> teams) {
        super(layoutResId, teams);

        this.teams = teams;
        this.context = context;
    }

    /**
     * Counts only the list passed to the constructor, which is also the base adapter's data.
     */
    @Override
    public int getItemCount() {
        return teams.size();
    }

    @Override
    public void convert(BaseViewHolder helper, Team item) {
        helper.setText(R.id.tvTeamName, item.getName());
        helper.setText(com.norvirex.norvirex.R.id.tv4s, String.valueOf(item.getFours()));
        helper.setText(com.norvirex.norvirex.R.id.tv6s, String.valueOf(item.getSixs()));


        CircleImageView circleImageView = helper.getView(com.norvirex.norvirex.R.id.ivPlayer);
        if (AppUtils.isEmptyString(item.getTeamLogoUrl())) {
            circleImageView.setImageResource(com.norvirex.norvirex.R.drawable.ic_placeholder_player);
        } else {
            // Logos load through AppUtils.loadImage with the "team_logo/" argument, whereas player
            // photos use "user_profile/".
            AppUtils.loadImage(context, item.getTeamLogoUrl(), circleImageView
                    , true, true
                    , -1, false, null, "s", "team_logo/");
        }
        helper.addOnClickListener(com.norvirex.norvirex.R.id.ivPlayer);
    }
}
