/*
 * Binds each TeamData to a team card row showing name, city or a "Since" date, match counts, logo
 * and a verified tag. BaseQuickAdapter calls convert once for each row it binds, passing the row's
 * holder and its item. hideStats is one flag shared by all rows and read on every bind, so
 * changing it only affects rows bound after the change.
 */
package com.norvirex.norvirex.login;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.norvirex.model.TeamData;
import com.norvirex.gcc.R;

import app.util.AppUtils;

import java.util.ArrayList;

public class TeamRecycleAdapter extends BaseQuickAdapter<TeamData, BaseViewHolder> {
    /**
     * Read in convert to set both the stats block and the divider; defaults to false.
     */
    public boolean hideStats = false;

    public TeamRecycleAdapter(Context context, int layoutResourceId, ArrayList<TeamData> data) {
        super(layoutResourceId, data);
    }


    @Override
    public void convert(final BaseViewHolder helper, final TeamData item) {
        helper.setText(R.id.tvTeamName, item.getTeamName());
        // The city is preferred; when it is null or empty, the row shows "Since" with the item
        // date converted from the "yyyy-MM-dd'T'HH:mm:ss" pattern to "dd MMM, yyyy".
        if (!TextUtils.isEmpty(item.getCity())) {
            helper.setText(com.norvirex.norvirex.R.id.tvTeamCityName, "" + item.getCity());
        } else {
            helper.setText(com.norvirex.norvirex.R.id.tvTeamCityName, "Since " + AppUtils.formatDate(item.getDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"));
        }
        // The stats block and its divider are always set from the same flag, so they appear or
        // vanish together.
        helper.setGone(com.norvirex.norvirex.R.id.lnrTeamStats, hideStats);
        helper.setGone(R.id.imgDivider, hideStats);
        helper.setText(com.norvirex.norvirex.R.id.txt_played, item.getMatchPlayed());
        helper.setText(com.norvirex.norvirex.R.id.txt_player_won, item.getMatchWon());
        helper.setText(com.norvirex.norvirex.R.id.txt_player_lost, item.getMatchLost());
        CircleImageView ivTeam = (CircleImageView) helper.getView(com.norvirex.norvirex.R.id.ivTeam);
        // An empty logo falls back to a bundled drawable, which also stops a reused row from
        // keeping the previous team's image.
        if (AppUtils.isEmptyString(item.getLogo())) {
            ivTeam.setImageResource(com.norvirex.norvirex.R.drawable.about);
        } else {
            AppUtils.loadImage(mContext, item.getLogo(), ivTeam, true, true, -1, false, null, "m", "team_logo/");
        }

        // setGone shows the view when the flag is true (else GONE), so the tag shows only when
        // getIsVerified() is 1.
        helper.setGone(com.norvirex.norvirex.R.id.ivVerifiedTag, item.getIsVerified() == 1);
    }
}
