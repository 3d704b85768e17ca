/*
 * Binds Team items into rows with the team name and a logo. The logo is loaded from its URL
 * through AppUtils.loadImage, or replaced by a bundled drawable when there is no URL.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.Team;
import com.norvirex.gcc.R;

import app.util.AppUtils;

public class TeamAroundAdapter extends BaseQuickAdapter {
    public Activity activity;


    @Override
    public void convert(BaseViewHolder helper, Object item) {
        // Items are cast to Team, so any other type in the data throws ClassCastException.
        Team team = (Team) item;
        helper.setText(R.id.tvTeamName, team.getName());
        if (team.getTeamLogoUrl() != null) {
            AppUtils.loadImage(activity, team.getTeamLogoUrl(), (ImageView) helper.getView(R.id.imgTeamLogo), false, false, -1, false, null, "m", "team_logo/");
        } else
            helper.setImageResource(R.id.imgTeamLogo, R.drawable.about);
    }

    protected TeamAroundAdapter() {
        super(0);
    }
}
