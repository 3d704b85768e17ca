/*
 * Adapter that fills each list row with an official's name, city and photo, plus an underlined
 * remove link. BaseQuickAdapter calls convert once for each row it binds. The remove link is
 * registered through the helper, so taps on it go to whatever item-child click listener is set on
 * the adapter.
 */
package com.norvirex.norvirex.search;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.MatchOfficials;
import com.norvirex.gcc.R;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AddLiveStreamerAdapter extends BaseQuickAdapter<MatchOfficials, BaseViewHolder> {
    public List<MatchOfficials> officialList;
    public int selectedPosition = -1;
    public ArrayList<MatchOfficials> selectedOfficials;

    public AddLiveStreamerAdapter(int layoutResId, List<MatchOfficials> data) {
        super(layoutResId, data);
        // Keeps the same list reference that was passed to the superclass.
        this.officialList = data;
        selectedOfficials = new ArrayList<>();

    }

    @Override
    public void convert(final BaseViewHolder helper, final MatchOfficials player) {
        helper.setText(R.id.tvPlayerName, player.getName());
        helper.setText(R.id.tvCity, player.getCityName());

        TextView tvRemove = (com.norvirex.android.view.TextView) helper.getView(R.id.tvRemove);
        // OR-ing in the underline flag keeps the existing paint flags. Repeating it on a reused
        // row changes nothing.
        tvRemove.setPaintFlags(tvRemove.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        helper.addOnClickListener(R.id.tvRemove);
        // The placeholder is set explicitly because a reused row could still show the previous
        // official's photo.
        if (player.getProfilePhoto() != null) {
            AppUtils.loadImage(mContext, player.getProfilePhoto(), helper.getView(R.id.imgPlayerLogo), false, false, -1, false, null, "m", "user_profile/");
        } else {
            helper.setImageResource(R.id.imgPlayerLogo, com.norvirex.norvirex.R.drawable.ic_placeholder_player);
        }
    }

}
