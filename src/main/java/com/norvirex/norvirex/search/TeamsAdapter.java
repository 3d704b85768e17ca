/*
 * Renders a list of TeamData rows, each showing a team name and a round logo.
 */
package com.norvirex.norvirex.search;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.norvirex.model.TeamData;
import com.norvirex.gcc.R;

import app.util.AppUtils;

import java.util.ArrayList;

public class TeamsAdapter extends BaseQuickAdapter<TeamData, BaseViewHolder> {
    public Context context;

    public TeamsAdapter(Context context, int layoutResId, ArrayList<TeamData> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, TeamData item) {

        helper.setText(R.id.tvTeamName, item.getTeamName());

        CircleImageView ivTeam = helper.getView(com.norvirex.norvirex.R.id.ivTeam);

        if (AppUtils.isEmptyString(item.getLogo())) {
            ivTeam.setImageResource(com.norvirex.norvirex.R.drawable.about);
        } else {
            AppUtils.loadImage(context, item.getLogo(), ivTeam, true, true,
                    -1, false, null, "m", "team_logo/");
        }
    }
}
