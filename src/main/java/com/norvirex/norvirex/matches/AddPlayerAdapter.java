/*
 * Renders Player rows with name, city, pro tag and photo, and reports taps on each row's remove
 * label through the adapter's child-click listener.
 */
package com.norvirex.norvirex.matches;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.Player;
import com.norvirex.gcc.R;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AddPlayerAdapter extends BaseQuickAdapter<Player, BaseViewHolder> {
    /**
     * This is the same list object that was passed to the base adapter as its data.
     */
    public List<Player> mCoupons;
    /**
     * Starts empty for each adapter instance; selectedIndex starts at -1.
     */
    public ArrayList<Player> mSelectedPlayers;
    public int selectedIndex = -1;

    public AddPlayerAdapter(int layoutId, List<Player> data) {
        super(layoutId, data);
        mCoupons = data;
        mSelectedPlayers = new ArrayList<Player>();
    }

    @Override
    public void convert(BaseViewHolder helper, Player player) {
        helper.setText(R.id.tvPlayerName, player.getName());
        helper.setText(R.id.tvCity, player.getCityName());

        TextView tvAdd = (com.norvirex.android.view.TextView) helper.getView(R.id.tvRemove);
        tvAdd.setPaintFlags(tvAdd.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Taps on tvRemove reach the adapter's item-child click listener rather than the row
        // click.
        helper.addOnClickListener(R.id.tvRemove);
        // The pro tag is visible only when getIsPlayerPro() returns exactly 1, and is gone for any
        // other value.
        helper.setGone(R.id.ivProTag, player.getIsPlayerPro() == 1);
        // A null photo shows the bundled placeholder; any other value goes to AppUtils.loadImage
        // under "user_profile/" with size "m".
        if (player.getPhoto() != null) {
            AppUtils.loadImage(mContext, player.getPhoto(), (ImageView) helper.getView(R.id.imgPlayerLogo), false, false, -1, false, null, "m", "user_profile/");
        } else {
            helper.setImageResource(R.id.imgPlayerLogo, com.norvirex.norvirex.R.drawable.ic_placeholder_player);
        }
    }
}
