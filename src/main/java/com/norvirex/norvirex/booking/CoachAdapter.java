/*
 * Binds each coach of an academy to a row showing name, skills text and a profile photo loaded
 * through AppUtils; the rows have no click handling of their own.
 */
package com.norvirex.norvirex.booking;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TeamPlayers;

import java.util.List;

import app.util.AppUtils;

/** An academy's coaches on its detail page: photo, name and profile. */
public class CoachAdapter extends BaseQuickAdapter<TeamPlayers, BaseViewHolder> {
    private final Context context;

    /**
     * The context is kept for image loading, since convert passes this one rather than the
     * adapter's own.
     */
    public CoachAdapter(Context context, int layoutResId, List<TeamPlayers> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, TeamPlayers coach) {
        holder.setText(R.id.tvName, coach.getName());
        holder.setText(R.id.tvSkill, coach.getPlayerSkills());
        AppUtils.loadImage(context, coach.getProfilePhoto(), (ImageView) holder.getView(R.id.ivProfile), true);
    }
}
