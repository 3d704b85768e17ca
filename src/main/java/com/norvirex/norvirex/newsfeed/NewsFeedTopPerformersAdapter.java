/*
 * Binds each top-performer row: name, team and total points as text, a one-line performance
 * summary built by performance, and a photo that is loaded from the user_profile/ path, or a
 * placeholder when the photo value is empty.
 */
package com.norvirex.norvirex.newsfeed;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MVPPLayerModel;

import java.util.List;

import app.util.AppUtils;

/** The day's top performers: photo, name, team, and their batting, bowling and total points. */
public class NewsFeedTopPerformersAdapter extends BaseQuickAdapter<MVPPLayerModel, BaseViewHolder> {

    public NewsFeedTopPerformersAdapter(int layoutResId, Context context, List<MVPPLayerModel> data) {
        super(layoutResId, data);
        // convert passes mContext to AppUtils.loadImage, so it is set here from the constructor
        // argument.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MVPPLayerModel player) {
        helper.setText(R.id.tvPlayerName, player.getName());
        helper.setText(R.id.tvTeamName, player.getTeamName());
        helper.setText(R.id.tvPoints, player.getTotal());
        helper.setText(R.id.tvPerformance, performance(player));
        ImageView photo = helper.getView(R.id.ivPlayerPhoto);
        if (AppUtils.isEmpty(player.getProfilePhoto())) {
            photo.setImageResource(R.drawable.ic_placeholder_player);
        } else {
            AppUtils.loadImage(mContext, player.getProfilePhoto(), photo, true, true, -1, false, null, "m", "user_profile/");
        }
    }

    /** "runs (balls)" and/or "wickets/overs", whichever the player has. */
    static String performance(MVPPLayerModel p) {
        StringBuilder s = new StringBuilder();
        // && binds tighter than ||, so the batting part shows when runs or balls is non-empty and
        // not "0"; runs "0" with balls "3" still gives "0 (3)".
        if (!AppUtils.isEmpty(p.getRuns()) && !"0".equals(p.getRuns()) || !AppUtils.isEmpty(p.getBalls()) && !"0".equals(p.getBalls())) {
            s.append(p.getRuns()).append(" (").append(p.getBalls()).append(")");
        }
        // Bowling figures depend only on overs; wickets are not checked, so a wicketless spell of
        // 4 overs reads "0/4".
        if (!AppUtils.isEmpty(p.getOvers()) && !"0".equals(p.getOvers())) {
            // The separator goes in only after a batting part, giving e.g. "34 (20), 2/4"; a
            // player with neither part gets an empty string.
            if (s.length() > 0) s.append(", ");
            s.append(p.getWickets()).append("/").append(p.getOvers());
        }
        return s.toString();
    }
}
