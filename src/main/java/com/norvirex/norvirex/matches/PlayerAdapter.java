package com.norvirex.norvirex.matches;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerBowlingInfo;
import com.norvirex.gcc.R;

import java.util.ArrayList;
import java.util.List;

import app.util.MarketUtilKt;

/** A match squad list for picking one player (a bowler shows his figures); submitSelection returns the pick as "Selected Player". */
public class PlayerAdapter extends BaseQuickAdapter<Player, BaseViewHolder> {
    public interface OnPlayerCheckListener {
        void onPlayerChecked(View view, int pos, boolean isChecked);
    }

    public boolean checkBoxInvisible;
    public boolean enableCheckboxVisibility;
    public boolean checkAll;
    public boolean bowlerMode;
    public boolean selectionEnabled;
    public boolean ballsFormat;
    public Player selectedPlayer;
    /** Add-player lists: single or multiple picks, whether the host's add button returns them, and the picked rows. */
    public boolean isCaptainSelection, isMultiSelect, enableButton, isSwitchScorer, isAddRemovePlayer, isFromManageAdmin;
    public final ArrayList<Integer> selectionList = new ArrayList<>();
    public final ArrayList<Integer> selectedItems = selectionList;
    private OnPlayerCheckListener onPlayerCheckListener;

    public PlayerAdapter(int layoutResId, List<Player> data, Activity activity) {
        super(layoutResId, data);
    }

    public void setOnPlayerCheckListener(OnPlayerCheckListener listener) {
        onPlayerCheckListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, Player player) {
        helper.setText(R.id.tvPlayerName, player.getName() + (player.isSubstitute() ? " (Sub)" : ""));
        PlayerBowlingInfo info = player.getBowlingInfo();
        String figures = !bowlerMode || info == null ? ""
                : (ballsFormat ? info.getBalls() + " B" : info.getOvers() + " Ov") + " - " + info.getMaidens() + " M - " + info.getRun() + " R - " + info.getWickets() + " W";
        helper.setText(R.id.tvPlayerInfo, figures);
        helper.getView(R.id.tvPlayerInfo).setVisibility(figures.isEmpty() ? View.GONE : View.VISIBLE);
        CheckBox checkBox = helper.getView(R.id.chkSelect);
        checkBox.setVisibility(enableCheckboxVisibility && !checkBoxInvisible ? View.VISIBLE : View.INVISIBLE);
        checkBox.setChecked(checkAll || player == selectedPlayer || player.isSelected());
    }

    /** A tap picks that player (a second tap on him clears the pick). */
    public void onPlayerClick(View view, Player player, int position) {
        selectedPlayer = player == selectedPlayer ? null : player;
        notifyDataSetChanged();
        if (onPlayerCheckListener != null) {
            onPlayerCheckListener.onPlayerChecked(view, position, selectedPlayer != null);
        }
    }

    /** Returns the picked player to the screen's caller, or asks for one. */
    public void submitSelection(Activity host) {
        if (selectedPlayer == null) {
            MarketUtilKt.showSuccessToast(host, host.getString(R.string.msg_select_one_player));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("Selected Player", selectedPlayer);
        host.setResult(Activity.RESULT_OK, intent);
        host.finish();
    }

    /** Toggles a row's pick; without multi-select a new pick clears the others. */
    public void selectPlayer(View view, Player player, int position) {
        boolean on = !player.isSelected();
        if (!isMultiSelect) {
            for (Player p : getData()) p.setSelected(false);
            selectionList.clear();
            selectedPlayer = on ? player : null;
        }
        player.setSelected(on);
        if (on) selectionList.add(position); else selectionList.remove(Integer.valueOf(position));
        notifyDataSetChanged();
    }

    public void togglePlayerSelection(View view, Player player, int position) {
        selectPlayer(view, player, position);
    }

    public ArrayList<Player> getSelectedPlayers() {
        ArrayList<Player> list = new ArrayList<>();
        for (Player p : getData()) if (p.isSelected()) list.add(p);
        return list;
    }

    /** Returns the picked players ("player_list", the first also as "Selected Player") to the caller, or asks for one. */
    public void addSelectedPlayers(Activity host) {
        ArrayList<Player> picked = getSelectedPlayers();
        if (picked.isEmpty()) {
            MarketUtilKt.showSuccessToast(host, host.getString(R.string.msg_select_one_player));
            return;
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("player_list", picked);
        intent.putExtra("Selected Player", picked.get(0));
        host.setResult(Activity.RESULT_OK, intent);
        host.finish();
    }
}
