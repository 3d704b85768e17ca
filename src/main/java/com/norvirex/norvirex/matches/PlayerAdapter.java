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
        checkBox.setChecked(checkAll || player == selectedPlayer);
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
}
