/*
 * Binds one Player per row of a boundary leaderboard and shows either that player's fours or their
 * sixes. The row at position 0 is drawn larger, with a gradient background and white text.
 * RecyclerView reuses row views, so every other row is reset to the look captured from the first
 * row the adapter ever bound. The photo is registered as a child click target, so the hosting list
 * can handle taps on it apart from taps on the row.
 */
package com.norvirex.norvirex.tournament;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;

import app.util.AppUtils;

import java.util.List;

public class BoundaryLeaderBoardAdapter extends BaseQuickAdapter<Player, BaseViewHolder> {

    /**
     * This is the same list object passed to the base adapter in the constructor, and getItemCount
     * counts this one.
     */
    public List<Player> players;
    /**
     * When true, each row shows the player's total fours; when false, their total sixes.
     */
    public boolean showFours;
    public Context context;

    // Look of a freshly inflated row, read once so other rows can be set back to it.
    private ColorStateList defaultNameColors;
    private ColorStateList defaultTeamColors;
    private int defaultImageWidth, defaultImageHeight, defaultFrameWidth, defaultFrameHeight;

    public BoundaryLeaderBoardAdapter(Context context, int layoutResId, List<Player> players, boolean showFours) {
        super(layoutResId, players);

        this.players = players;
        this.context = context;
        this.showFours = showFours;
    }

    /**
     * Returns the size of the kept list only, with no extra rows added to the count.
     */
    @Override
    public int getItemCount() {
        return players.size();
    }

    @Override
    public void convert(BaseViewHolder helper, Player item) {
        // These values are captured on the very first bind, before any top-row styling runs, so
        // they describe a freshly inflated row even when that first bind is at position 0.
        if (defaultNameColors == null) {
            defaultNameColors = ((TextView) helper.getView(com.norvirex.gcc.R.id.tvPlayerName)).getTextColors();
            defaultTeamColors = ((TextView) helper.getView(com.norvirex.gcc.R.id.tvTeamName)).getTextColors();
            defaultImageWidth = helper.getView(R.id.ivPlayer).getLayoutParams().width;
            defaultImageHeight = helper.getView(R.id.ivPlayer).getLayoutParams().height;
            defaultFrameWidth = helper.getView(R.id.layImage).getLayoutParams().width;
            defaultFrameHeight = helper.getView(R.id.layImage).getLayoutParams().height;
        }
        // Position 0 is the leader. A view styled here can later be recycled and bound at another
        // position, so the else branch resets its sizes, colours and text sizes. Without that
        // reset, enlarged red rows would reappear further down the list.
        if (helper.getLayoutPosition() == 0) {
            CircleImageView ivPlayer = helper.getView(R.id.ivPlayer);
            RelativeLayout layImage = helper.getView(R.id.layImage);

            ivPlayer.getLayoutParams().height = AppUtils.dpToPx(context, 64);
            ivPlayer.getLayoutParams().width = AppUtils.dpToPx(context, 64);

            // The frame around the photo is set 10 dp larger than the 64 dp photo.
            layImage.getLayoutParams().height = AppUtils.dpToPx(context, 74);
            layImage.getLayoutParams().width = AppUtils.dpToPx(context, 74);

            ((TextView) helper.getView(com.norvirex.gcc.R.id.tvPlayerName)).setTextSize(20);
            ((TextView) helper.getView(com.norvirex.gcc.R.id.tvTeamName)).setTextSize(12);
            ((TextView) helper.getView(R.id.tvBoundary)).setTextSize(36);

            helper.setBackgroundRes(R.id.llBoundryData, R.drawable.red_shade_horizontal_gradient);
            helper.setTextColor(com.norvirex.gcc.R.id.tvPlayerName, ContextCompat.getColor(context, R.color.white));
            helper.setTextColor(com.norvirex.gcc.R.id.tvTeamName, ContextCompat.getColor(context, R.color.white));

        } else {
            // Background, text colours and photo sizes are set back to the inflated row's look.
            helper.setBackgroundRes(R.id.llBoundryData, R.color.white);
            ((TextView) helper.getView(com.norvirex.gcc.R.id.tvPlayerName)).setTextColor(defaultNameColors);
            ((TextView) helper.getView(com.norvirex.gcc.R.id.tvTeamName)).setTextColor(defaultTeamColors);
            helper.getView(R.id.ivPlayer).getLayoutParams().width = defaultImageWidth;
            helper.getView(R.id.ivPlayer).getLayoutParams().height = defaultImageHeight;
            helper.getView(R.id.layImage).getLayoutParams().width = defaultFrameWidth;
            helper.getView(R.id.layImage).getLayoutParams().height = defaultFrameHeight;
            ((TextView) helper.getView(com.norvirex.gcc.R.id.tvPlayerName)).setTextSize(14);
            ((TextView) helper.getView(com.norvirex.gcc.R.id.tvTeamName)).setTextSize(11);
            ((TextView) helper.getView(R.id.tvBoundary)).setTextSize(28);
        }

        helper.setText(com.norvirex.gcc.R.id.tvPlayerName, item.getName());

        helper.setText(com.norvirex.gcc.R.id.tvTeamName, item.getTeamName());

        // Picks the count from showFours: with showFours false, a player with 12 sixes and 30
        // fours shows 12.
        if (showFours)
            helper.setText(R.id.tvBoundary, String.valueOf(item.getTotalFour()));
        else
            helper.setText(R.id.tvBoundary, String.valueOf(item.getTotalSix()));

        CircleImageView circleImageView = helper.getView(R.id.ivPlayer);
        // A player with an empty photo string gets the placeholder drawable. Otherwise
        // AppUtils.loadImage receives the photo value with the "user_profile/" argument.
        if (AppUtils.isEmptyString(item.getPhoto())) {
            circleImageView.setImageResource(R.drawable.ic_placeholder_player);
        } else {
            AppUtils.loadImage(context, item.getPhoto(), circleImageView
                    , true, true, -1, false, null,
                    "s", "user_profile/");
        }
        // Registers the photo as a child click target; the listener on the RecyclerView receives
        // it as an item child click along with the row position.
        helper.addOnClickListener(R.id.ivPlayer);

        TextView tvProTag = helper.getView(R.id.tvProTag);
        // The badge goes on the right of the pro tag only when getIsPlayerPro() is 1. Passing 0
        // for a side leaves that side without a drawable, so a badge on a reused row is removed.
        tvProTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.getIsPlayerPro() == 1 ? R.drawable.pro_badge_green_without_shadow : 0, 0);
    }
}
