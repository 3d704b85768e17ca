/*
 * Binds each roster row in the static bindPlayer, which convert calls with this adapter's flags
 * and which TeamPlayerSectionAdapter also calls with both flags off. showPlayerOptions opens a
 * per-player popup: its remove item goes to the hosting activity and its other items go to the
 * PlayerSelectionListener. The adapter keeps no selection of its own; checkbox state is read from
 * each player's isSelected flag.
 */
package com.norvirex.norvirex.matches;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import android.widget.PopupMenu;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TeamPlayers;

import java.util.List;

import app.util.AppUtils;
import e.g.b.playerstats.TeamScreenCallback;

/** A team's roster: each player's photo, name, skills and captain/admin/pro/verified marks; admins get per-player options. */
public class TeamPlayerAdapter extends BaseQuickAdapter<TeamPlayers, BaseViewHolder> {
    /** Told which row's skills (or admin rights, when adminMode) the admin chose to edit. */
    public interface PlayerSelectionListener {
        void onPlayerSelected(View view, int index, boolean adminMode);
    }

    /**
     * Plain public flags read at bind time; a change shows only after rows are rebound, for
     * example through updatePlayers or a notify call.
     */
    public boolean adminMode, selectionEnabled, selectionMode;
    private final Activity activity;
    private PlayerSelectionListener playerSelectionListener;

    public TeamPlayerAdapter(int layoutResId, List<TeamPlayers> data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    public void setPlayerSelectionListener(PlayerSelectionListener listener) {
        playerSelectionListener = listener;
    }

    public void updatePlayers(List<TeamPlayers> players) {
        // setNewData replaces the list and refreshes, so every row rebinds with the current flags.
        setNewData(players);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamPlayers player) {
        // The checkbox appears only when selectionEnabled and selectionMode are both true.
        bindPlayer(mContext, helper, player, adminMode, selectionEnabled && selectionMode);
    }

    /** Binds one roster row (shared with the sectioned roster). */
    static void bindPlayer(android.content.Context context, BaseViewHolder helper, TeamPlayers player, boolean adminMode, boolean selecting) {
        helper.setText(R.id.tvPlayerName, player.getName());
        helper.setText(R.id.tvPlayerSkills, AppUtils.isEmptyString(player.getPlayerSkills()) ? "" : player.getPlayerSkills());
        helper.setGone(R.id.tvCaptain, player.getIsCaptain() == 1);
        helper.setGone(R.id.tvAdmin, player.getIsAdmin() == 1);
        helper.setGone(R.id.ivProTag, player.getIsPlayerPro() == 1);
        helper.setGone(R.id.ivVerified, player.getIsVerified() == 1);
        // The verify link shows only in admin mode and only for players whose isVerified value is
        // not 1.
        helper.setGone(R.id.tvVerify, adminMode && player.getIsVerified() != 1);
        boolean hasCategory = !AppUtils.isEmptyString(player.getBatterCategory());
        helper.setGone(R.id.tvBatterCategory, hasCategory);
        if (hasCategory) helper.setText(R.id.tvBatterCategory, player.getBatterCategory());
        helper.setGone(R.id.cbSelect, selecting);
        // Checked state comes from the player model on every bind, even while the box is hidden.
        helper.setChecked(R.id.cbSelect, player.getIsSelected());
        ImageView photo = helper.getView(R.id.imgPlayer);
        // With no photo URL the placeholder is set directly; otherwise loadImage receives the same
        // placeholder as its fallback.
        if (AppUtils.isEmptyString(player.getProfilePhoto())) photo.setImageResource(R.drawable.ic_placeholder_player);
        else AppUtils.loadImage(context, player.getProfilePhoto(), photo, true, true, R.drawable.ic_placeholder_player, false, null, "m", "user_profile/");
        // Taps on the verify link and the category label go to the adapter's child-click listener
        // with this row's position.
        helper.addOnClickListener(R.id.tvVerify);
        helper.addOnClickListener(R.id.tvBatterCategory);
    }

    /** The admin's options for one player: edit skills, make or remove admin, remove from the team. */
    public void showPlayerOptions(View anchor, TeamPlayers player, int position) {
        PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
        // Item ids 1, 2 and 3 are what the click listener switches on; the order argument keeps
        // them listed in that order.
        menu.getMenu().add(0, 1, 0, R.string.edit_player_skills);
        menu.getMenu().add(0, 2, 1, player.getIsAdmin() == 1 ? R.string.remove_as_admin : R.string.make_admin);
        menu.getMenu().add(0, 3, 2, R.string.remove_from_team);
        menu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 3) {
                // Removal skips the listener: it reaches the activity only if the activity
                // implements TeamScreenCallback, otherwise the tap does nothing.
                if (activity instanceof TeamScreenCallback) ((TeamScreenCallback) activity).onDeletePlayer(player.getPlayerId(), position);
            } else if (playerSelectionListener != null) {
                // Item 1 passes false and item 2 passes true, telling the listener whether skills
                // or admin rights are being edited.
                playerSelectionListener.onPlayerSelected(anchor, position, item.getItemId() == 2);
            }
            // Returning true marks the menu tap as handled.
            return true;
        });
        menu.show();
    }
}
