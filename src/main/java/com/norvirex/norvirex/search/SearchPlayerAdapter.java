/*
 * Renders one player per row and, when multiSelect is on, keeps a running set of picked players.
 * The host grows or shrinks the set through selectPlayer and reads it back through
 * getSelectedPlayers. convert ticks a row only while its player is in selectedItems, so each
 * toggle redraws just that row. The teams link is registered as a child click for the host to
 * handle, and is hidden when fromCricInsights is set.
 */
package com.norvirex.norvirex.search;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/** Player search rows (photo, name, city, teams link); with multiSelect, taps pick several players (selectPlayer). */
public class SearchPlayerAdapter extends BaseQuickAdapter<Player, BaseViewHolder> {
    public boolean fromCricInsights;
    /**
     * Picked players, matched by equals. getSelectedPlayers hands out this same list, so changes
     * made through either are shared.
     */
    public final ArrayList<Player> selectedItems = new ArrayList<>();
    private final Context context;
    private final boolean multiSelect;

    public SearchPlayerAdapter(int layoutResId, List<Player> data, Context context, boolean multiSelect) {
        super(layoutResId, data);
        this.context = context;
        this.multiSelect = multiSelect;
    }

    @Override
    protected void convert(BaseViewHolder helper, Player player) {
        helper.setText(R.id.tvPlayerName, player.getName());
        helper.setText(R.id.tvCityName, player.getCityName() == null ? "" : player.getCityName());
        AppUtils.loadImage(context, player.getPhoto(), helper.getView(R.id.imgPlayer), true, true, R.drawable.default_player, false, null, "s", "user_profile/");
        helper.getView(R.id.imgSelected).setVisibility(multiSelect && selectedItems.contains(player) ? View.VISIBLE : View.GONE);
        helper.getView(R.id.tvTeams).setVisibility(fromCricInsights ? View.GONE : View.VISIBLE);
        // Registers tvTeams with the adapter's child-click callback, so the host receives the tap
        // together with this row's position.
        helper.addOnClickListener(R.id.tvTeams);
    }

    /** Adds the player to the picked set, or takes it out when it is there. */
    public void selectPlayer(int position, Player player) {
        // remove returns true when the player was already picked, which ends the toggle; otherwise
        // the player is added.
        if (!selectedItems.remove(player)) selectedItems.add(player);
        // position is a data index, and the header count shifts it to the adapter row: index 2
        // with one header redraws row 3.
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    public ArrayList<Player> getSelectedPlayers() {
        return selectedItems;
    }
}
