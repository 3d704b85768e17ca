/*
 * List adapter that draws player rows and tracks at most one selected player. convert fills each
 * row with the name, photo or placeholder, checkbox visibility, a highlight for the selected
 * player and a mobile or email line. toggleSelection updates selectedPosition and selectedPlayer
 * together and then redraws every row, so convert can move the highlight. The highlighted row is
 * found by comparing player ids, not positions.
 */
package com.norvirex.norvirex.search;

import android.content.Context;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.norvirex.model.Player;
import com.norvirex.gcc.R;

import app.util.AppUtils;
import app.logging.core.Logger2;

import java.util.List;

public class PlayerSelectionAdapter extends BaseQuickAdapter<Player, BaseViewHolder> {
    /**
     * Holds the list given to the constructor; getItemCount returns its size.
     */
    public List<Player> players;
    public Context context;
    /**
     * hideMobile starts false; hideCheckBox comes from the constructor.
     */
    public boolean hideCheckBox, hideMobile = false;
    public Player selectedPlayer;
    /**
     * -1 means no player is selected; selectedPlayer is null in that state.
     */
    public int selectedPosition = -1;

    public PlayerSelectionAdapter(Context context, @LayoutRes int layoutResId, @Nullable List<Player> data, boolean hideCheckBox) {
        super(layoutResId, data);
        players = data;
        this.context = context;
        this.hideCheckBox = hideCheckBox;

    }

    @Override
    public void convert(BaseViewHolder helper, Player item) {
        helper.setText(R.id.tvPlayerName, item.getName());
        helper.setGone(com.norvirex.norvirex.R.id.cbTick, hideCheckBox);
        CircleImageView ivPlayer = helper.getView(com.norvirex.norvirex.R.id.ivPlayer);
        // A photo string that AppUtils reports as empty shows the placeholder drawable; any other
        // value is loaded from its URL.
        if (AppUtils.isEmptyString(item.getPhoto()))
            ivPlayer.setImageResource(com.norvirex.norvirex.R.drawable.ic_placeholder_player);
        else
            AppUtils.loadImageFromUrl(context, item.getPhoto(), ivPlayer, true, true, -1, false, null, "m", "user_profile/");


        // Rows match by player id. For example, after selecting a player with id 57, every row
        // whose player id is 57 is ticked, bordered and shows its divider.
        if (selectedPosition >= 0 && selectedPlayer != null && selectedPlayer.getPkPlayerId() == item.getPkPlayerId()) {
            helper.setChecked(com.norvirex.norvirex.R.id.cbTick, true);
            helper.setGone(R.id.ivDivider, false);
            helper.setBackgroundRes(R.id.layRoot, com.norvirex.norvirex.R.drawable.round_border_green_trans_bg);
        } else {
            helper.setChecked(com.norvirex.norvirex.R.id.cbTick, false);
            // A background resource of 0 removes the highlight border from rows that are no longer
            // selected.
            helper.setBackgroundRes(R.id.layRoot, 0);
            helper.setGone(R.id.ivDivider, true);
        }

        Logger2.log("Email " + item.getEmail());
        // Primary login type 0 shows the formatted mobile number; any other value shows the
        // formatted email.
        if (item.getPrimaryLoginType() == 0)
            helper.setText(com.norvirex.norvirex.R.id.tvMobile, AppUtils.formatMobile(item.getMobile()));
        else
            helper.setText(com.norvirex.norvirex.R.id.tvMobile, AppUtils.formatEmail(item.getEmail()));

        // Applied after the text is set, so hideMobile hides the line whatever it holds.
        helper.setGone(com.norvirex.norvirex.R.id.tvMobile, hideMobile);
    }

    public void toggleSelection(int pos) {
        // Tapping the same position twice clears the selection; for example, pos 3 then pos 3
        // leaves -1 and null.
        if (selectedPosition == pos) {
            // Player already selected just deselect it
            selectedPosition = -1;
            selectedPlayer = null;
        } else {
            selectedPosition = pos;
            // pos must be a valid index into getData().
            selectedPlayer = getData().get(pos);
        }
        // A full redraw is needed so the row that was highlighted before is reset as well.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return players.size();
    }
}
