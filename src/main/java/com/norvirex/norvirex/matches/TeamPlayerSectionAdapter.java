/*
 * Mixes header rows and player rows in one list: the constructor maps each item type to its own
 * layout, and convert either writes a header's title or draws a player through
 * TeamPlayerAdapter.bindPlayer with admin mode and selection off, so these rows never show a
 * verify link or a checkbox.
 */
package com.norvirex.norvirex.matches;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MemberSection;

import java.util.List;

/** A team's members under a header per tournament. */
public class TeamPlayerSectionAdapter extends BaseMultiItemQuickAdapter<MemberSection, BaseViewHolder> {
    public TeamPlayerSectionAdapter(Context context, int layoutResId, int sectionHeadResId, List<MemberSection> data) {
        super(data);
        addItemType(MemberSection.PLAYER, layoutResId);
        addItemType(MemberSection.HEADER, sectionHeadResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MemberSection item) {
        if (item.isHeader) helper.setText(R.id.tvTitle, item.header);
        else TeamPlayerAdapter.bindPlayer(mContext, helper, item.t, false, false);
    }
}
