package com.norvirex.norvirex.booking;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TeamPlayers;

import java.util.List;

import app.util.AppUtils;

/** An academy's coaches: photo, name and profile; a delete cross, and an edit pencil unless the row is the form's compact strip. */
public class CoachHorozontalAdapter extends BaseQuickAdapter<TeamPlayers, BaseViewHolder> {
    private final Context context;
    private final boolean compact;

    public CoachHorozontalAdapter(Context context, int layoutResId, List<TeamPlayers> data, boolean compact) {
        super(layoutResId, data);
        this.context = context;
        this.compact = compact;
    }

    @Override
    public void convert(BaseViewHolder holder, TeamPlayers coach) {
        holder.setText(R.id.tvName, coach.getName());
        holder.setText(R.id.tvSkill, coach.getPlayerSkills());
        AppUtils.loadImage(context, coach.getProfilePhoto(), (ImageView) holder.getView(R.id.ivProfile), true);
        holder.setGone(R.id.ivEdit, !compact);
        holder.addOnClickListener(R.id.ivDelete);
        holder.addOnClickListener(R.id.ivEdit);
    }

    /** Drops the coach at this position from the list shown. */
    public void removeCoach(int position) {
        remove(position);
    }
}
