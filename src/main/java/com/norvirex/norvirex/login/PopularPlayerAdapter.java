/*
 * Fills a list row for each Player with name, city, a coloured matches/runs/wickets line, an
 * optional playing role with an icon, a pro tag, a follow button and the player photo. The follow
 * button's look depends on the player's follow state. Taps on the follow button and photo are
 * reported through the base adapter's child-click mechanism, so the handling lives with whoever
 * registers that listener. The activity supplies strings and colours for the follow button.
 */
package com.norvirex.norvirex.login;

import android.app.Activity;
import android.text.Html;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.model.Player;
import com.norvirex.gcc.R;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PopularPlayerAdapter extends BaseQuickAdapter<Player, BaseViewHolder> {
    public List<Player> players;
    public Activity activity;
    public ArrayList<Player> selectedPlayers;

    /**
     * @param layoutResId The layout resource id of each item.
     * @param data        The players to show.
     */
    public PopularPlayerAdapter(int layoutResId, List<Player> data, Activity activity) {
        super(layoutResId, data);
        this.players = data;
        this.activity = activity;
        // selectedPlayers starts empty for each adapter.
        selectedPlayers = new ArrayList<>();
    }

    @Override
    public void convert(BaseViewHolder helper, Player player) {

        helper.setText(R.id.tvPlayerName, player.getName());
        helper.setText(R.id.tvCity, player.getCityName());

        // Html.fromHtml turns the markup from getStatsHtml into styled text with the font colours
        // applied.
        helper.setText(R.id.tvStats, Html.fromHtml(getStatsHtml(player)));

        // Registers these two child views so that clicks on them go to the adapter's item-child
        // click listener along with the row position.
        helper.addOnClickListener(R.id.btnFollow);
        helper.addOnClickListener(R.id.imgPlayerLogo);

        // An empty skill hides the role text entirely, so none of the icon branches run.
        if (AppUtils.isEmptyString(player.getPlayerSkill())) {
            helper.setGone(R.id.tvPlayingRole, false);
        } else {
            helper.setGone(R.id.tvPlayingRole, true);
            helper.setText(R.id.tvPlayingRole, player.getPlayerSkill());
            TextView textView = helper.getView(R.id.tvPlayingRole);
            // Checked in this order, so a skill text holding several keywords gets the first
            // match; text matching none shows no icon.
            if (player.getPlayerSkill().contains("All Rounder")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_allrounder, 0, 0, 0);
            } else if (player.getPlayerSkill().contains("Wicket keeper")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_wicket_keeper, 0, 0, 0);
            } else if (player.getPlayerSkill().contains("Bowler")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bowler, 0, 0, 0);
            } else if (player.getPlayerSkill().contains("Batsman")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_batsman, 0, 0, 0);
            } else {
                // Clearing the drawable matters because rows are recycled; without it, a view
                // reused from an all-rounder row would keep that icon.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        // The pro tag is shown only when the flag equals exactly 1.
        helper.setGone(R.id.ivProTag, player.getIsPlayerPro() == 1);

        if (player.getIsFollow() == 1) {// 1 means already following
            helper.setBackgroundRes(R.id.btnFollow, R.drawable.ripple_btn_from_gallary_corner);
            helper.setText(R.id.btnFollow, activity.getString(R.string.following));
            helper.setTextColor(R.id.btnFollow, activity.getResources().getColor(R.color.gray_text));
        } else {
            // Any value other than 1 gets the follow style.
            helper.setBackgroundRes(R.id.btnFollow, R.drawable.ripple_btn_save_corner);
            helper.setTextColor(R.id.btnFollow, activity.getResources().getColor(R.color.white));
            helper.setText(R.id.btnFollow, activity.getString(R.string.follow));
        }

        // Only a null photo falls back to the placeholder; any non-null value, including an empty
        // string, is passed to loadImage.
        if (player.getPhoto() != null) {
            AppUtils.loadImage(mContext, player.getPhoto(), ((ImageView) helper.getView(R.id.imgPlayerLogo)), false, false, -1, false, null, "m", "user_profile/");
        } else {
            helper.setImageResource(R.id.imgPlayerLogo, R.drawable.ic_placeholder_player);
        }
    }

    /**
     * Builds "M: x | R: y | W: z" with grey labels, dark values and light grey separators; for 12
     * matches, 340 runs and 5 wickets the text reads M: 12 | R: 340 | W: 5. The &#160 entities are
     * non-breaking spaces, which keep the gaps around each bar that HTML would otherwise collapse.
     */
    public final String getStatsHtml(Player player) {
        String statsHtml = "<font color='#72797F'> M: </font><font color='#2A373F'>" + player.getMatches() + "</font><font color='#cfcfcf'>&#160&#160 | &#160&#160</font>";
        statsHtml = statsHtml + "<font color='#72797F'> R: </font><font color='#2A373F'>" + player.getRuns() + "</font><font color='#cfcfcf'>&#160&#160 | &#160&#160</font>";
        return statsHtml + "<font color='#72797F'> W: </font><font color='#2A373F'>" + player.getWickets() + "</font>";
    }
}
