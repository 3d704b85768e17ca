/*
 * Binds suggested players with name, city, a follow or following label taken from isFollow, an
 * optional cross and a photo or placeholder. Follow and cross taps are registered as child clicks,
 * so the hosting screen handles them through its item-child listener. allPlayers can hold a longer
 * list than the rows shown; getPlayers and getAllPlayers return it when one was given, and the
 * shown rows otherwise.
 */
package com.norvirex.norvirex.newsfeed;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/** Players suggested to follow: photo, name, city, a follow button and (when removable) a cross. */
public class SuggestedPlayerAdapter extends BaseQuickAdapter<Player, BaseViewHolder> {
    private final boolean removable;
    /**
     * Starts empty so getPlayers falls back to the shown rows until setAllPlayers is called.
     */
    private List<Player> allPlayers = new ArrayList<>();

    public SuggestedPlayerAdapter(int layoutResId, Context context, List<Player> data, boolean removable) {
        super(layoutResId, data);
        this.mContext = context;
        this.removable = removable;
    }

    @Override
    protected void convert(BaseViewHolder helper, Player player) {
        helper.setText(R.id.tvPlayerName, player.getName());
        helper.setText(R.id.tvCityName, player.getCityName());
        // Only isFollow == 1 reads "following"; any other value, 0 or otherwise, shows "follow".
        helper.setText(com.norvirex.gcc.R.id.btnFollow, mContext.getString(player.getIsFollow() == 1 ? R.string.following : R.string.follow));
        helper.setGone(com.norvirex.gcc.R.id.ivCross, removable);
        ImageView photo = helper.getView(R.id.ivPlayerPhoto);
        if (AppUtils.isEmpty(player.getPhoto())) {
            photo.setImageResource(R.drawable.ic_placeholder_player);
        } else {
            AppUtils.loadImage(mContext, player.getPhoto(), photo, true, true, -1, false, null, "m", "user_profile/");
        }
        // Both views are registered on every bind, including a cross that is gone, so child clicks
        // reach the host's OnItemChildClickListener.
        helper.addOnClickListener(com.norvirex.gcc.R.id.btnFollow);
        helper.addOnClickListener(com.norvirex.gcc.R.id.ivCross);
    }

    /** Every suggested player, of which this list shows the first few. */
    public void setAllPlayers(List<Player> players) {
        // Null is stored as an empty list, which getPlayers treats as "not known".
        allPlayers = players == null ? new ArrayList<>() : players;
    }

    /** The players for "more": all of them when known, else those shown. */
    public List<Player> getPlayers() {
        // An empty list passed to setAllPlayers also counts as not known, so the shown rows come
        // back instead.
        return allPlayers.isEmpty() ? getData() : allPlayers;
    }

    public List<Player> getAllPlayers() {
        // Returns exactly what getPlayers returns.
        return getPlayers();
    }
}
