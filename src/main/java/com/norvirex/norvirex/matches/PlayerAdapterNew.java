/*
 * Player rows with photo, name and skill, and a tick on selected rows: one player (single select:
 * captain, keeper, substitute) or many (the playing squad's multi select).
 */
package com.norvirex.norvirex.matches;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.Player;
import com.norvirex.gcc.R;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerAdapterNew extends BaseQuickAdapter<Player, BaseViewHolder> {
    /** The adapter's data list as an ArrayList (the one handed to intents). */
    public ArrayList<Player> data;
    public boolean isMultiSelect = true, isSingleSelect, isReadOnly, selectionEnabled = true, checkable = true;
    public int selectedPosition = -1;
    public Player selectedPlayer;
    private final ArrayList<Player> selectedPlayers = new ArrayList<>();

    public PlayerAdapterNew(int layoutId, List<Player> players, Context context) {
        super(layoutId, players instanceof ArrayList ? players : new ArrayList<>(players == null ? new ArrayList<>() : players));
        data = (ArrayList<Player>) getData();
        mContext = context;
    }

    @Override
    public void setNewData(List<Player> players) {
        super.setNewData(players instanceof ArrayList ? players : new ArrayList<>(players == null ? new ArrayList<>() : players));
        data = (ArrayList<Player>) getData();
    }

    @Override
    public void convert(BaseViewHolder helper, Player player) {
        helper.setText(R.id.tvPlayerName, player.getName());
        helper.setText(R.id.tvCity, AppUtils.isEmptyString(player.getPlayerSkill()) ? "" : player.getPlayerSkill());
        boolean selected = isSingleSelect ? selectedPlayer != null && selectedPlayer.getPkPlayerId() == player.getPkPlayerId()
                : checkable && indexOf(player) >= 0;
        helper.setVisible(R.id.imgSelected, selected);
        helper.itemView.setActivated(selected);
        if (player.getPhoto() != null) {
            AppUtils.loadImage(mContext, player.getPhoto(), (ImageView) helper.getView(R.id.imgPlayerLogo), false, false, -1, false, null, "m", "user_profile/");
        } else {
            helper.setImageResource(R.id.imgPlayerLogo, com.norvirex.norvirex.R.drawable.ic_placeholder_player);
        }
    }

    /** Single select: makes the player the selected one (null clears it). */
    public void selectPlayer(View view, Player player, int position) {
        if (isReadOnly) return;
        selectedPlayer = player;
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** Selection mode: one player is picked at a time (the single-select tick). */
    public boolean isSelectionMode() {
        return isSingleSelect;
    }

    public void setSelectionMode(boolean on) {
        isSingleSelect = on;
    }

    public Player getSelectedPlayer() {
        return selectedPlayer;
    }

    /** Multi select: adds the player to the selection, or takes it out when it is already in. */
    public void toggleSelection(View view, Player player, int position) {
        if (isReadOnly || !selectionEnabled || player == null) return;
        int i = indexOf(player);
        if (i >= 0) selectedPlayers.remove(i);
        else selectedPlayers.add(player);
        notifyDataSetChanged();
    }

    public ArrayList<Player> getSelectedPlayers() {
        return selectedPlayers;
    }

    public void setSelectedPlayers(List<Player> players) {
        selectedPlayers.clear();
        if (players != null) selectedPlayers.addAll(players);
        notifyDataSetChanged();
    }

    public void selectAll() {
        selectedPlayers.clear();
        selectedPlayers.addAll(getData());
        notifyDataSetChanged();
    }

    public void deselectAll() {
        selectedPlayers.clear();
        notifyDataSetChanged();
    }

    private int indexOf(Player player) {
        for (int i = 0; i < selectedPlayers.size(); i++) {
            if (selectedPlayers.get(i).getPkPlayerId() == player.getPkPlayerId()) return i;
        }
        return -1;
    }
}
