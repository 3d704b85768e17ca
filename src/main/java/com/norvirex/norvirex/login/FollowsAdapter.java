/*
 * Binds a list of players to rows with a name, a city, a photo and a follow button whose text
 * reflects the follow state. Taps on the button reach the adapter's child-click listener. With
 * isLikesScreen set, each row also shows the reaction icon that matches the player's type.
 */
package com.norvirex.norvirex.login;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;

import java.util.List;

import app.util.AppUtils;

/** Players with a follow button (none on the user's own row); on the all-reactions list each row shows its reaction. */
public class FollowsAdapter extends BaseQuickAdapter<Player, BaseViewHolder> {
    /** Reaction icons by a reactor's type: 1 like, 2 well played, 3 love, 4 wow, 5 respect, 6 sad. */
    static final int[] REACTIONS = {R.drawable.like_reaction_small, R.drawable.wellplayed_reaction_small, R.drawable.love_reaction_small,
            R.drawable.wow_reaction_small, R.drawable.respect_reaction_small, R.drawable.sad_reaction_small};
    /**
     * The host sets this before binding; false hides every reaction icon.
     */
    public boolean isLikesScreen;

    public FollowsAdapter(Context context, int layoutResId, List<Player> data) {
        super(layoutResId, data);
        // convert reads strings and loads images through mContext, which this constructor fills
        // from the given context.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Player player) {
        helper.setText(R.id.tvPlayerName, player.getName());
        helper.setText(R.id.tvCityName, player.getCityName());
        // A row can only be the user's own while logged in, when the current user's id equals the
        // row's player id.
        boolean self = !NorviRex.getInstance().isLoggedOut() && NorviRex.getInstance().getCurrentUser().getUserId() == player.getPkPlayerId();
        helper.setGone(com.norvirex.gcc.R.id.btnFollow, !self);
        helper.setText(com.norvirex.gcc.R.id.btnFollow, mContext.getString(player.getIsFollow() == 1 ? R.string.following : R.string.follow));
        int reaction = player.getType();
        // Types outside 1 to REACTIONS.length hide the icon; type 3, for example, shows
        // REACTIONS[2], the love icon.
        helper.setGone(R.id.ivReaction, isLikesScreen && reaction >= 1 && reaction <= REACTIONS.length);
        if (isLikesScreen && reaction >= 1 && reaction <= REACTIONS.length) {
            helper.setImageResource(R.id.ivReaction, REACTIONS[reaction - 1]);
        }
        ImageView photo = helper.getView(R.id.ivPlayerPhoto);
        if (AppUtils.isEmpty(player.getPhoto())) {
            photo.setImageResource(R.drawable.ic_placeholder_player);
        } else {
            AppUtils.loadImage(mContext, player.getPhoto(), photo, true, true, -1, false, null, "m", "user_profile/");
        }
        helper.addOnClickListener(com.norvirex.gcc.R.id.btnFollow);
    }
}
