/*
 * Binds each Player in the list to a row showing the player's name and photo, falling back to a
 * local placeholder image when there is no photo.
 */
package com.norvirex.norvirex.insights;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;

import java.util.List;

import app.util.AppUtils;

/** Grid of players whose insights the user has viewed: photo and name. */
public class PlayerViewedAdapter extends BaseQuickAdapter<Player, BaseViewHolder> {
    public PlayerViewedAdapter(int layoutResId, List<Player> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Player player) {
        helper.setText(R.id.tvPlayerName, player.getName());
        // With an empty photo string, the placeholder is set directly and no network load starts;
        // otherwise AppUtils loads the URL into the image view.
        if (AppUtils.isEmptyString(player.getPhoto()))
            helper.setImageResource(R.id.imgPlayer, R.drawable.ic_placeholder_player);
        else
            AppUtils.loadImageFromUrl(mContext, player.getPhoto(), helper.getView(R.id.imgPlayer), true, true, -1, false, null, "m", "user_profile/");
    }
}
