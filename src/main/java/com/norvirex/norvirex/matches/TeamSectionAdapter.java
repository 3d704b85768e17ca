/*
 * Draws team tiles beneath group headers, using convertHead for the titles and
 * TeamAdapter.bindTeam for the tiles. Selection is one adapter position that setSelectedPosition
 * accepts only for an in-range item that is not a header. convert marks the tile whose position
 * matches, and getSelectedTeam returns that item's team.
 */
package com.norvirex.norvirex.matches;

import android.content.Context;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TeamsSection;

import java.util.List;

/** Team tiles under their group headers; a tapped team is marked and read back with getSelectedTeam. */
public class TeamSectionAdapter extends BaseSectionQuickAdapter<TeamsSection, BaseViewHolder> {
    private final Context context;
    private final boolean canDeleteTeams;
    /**
     * -1 means nothing is chosen, so getSelectedTeam returns null.
     */
    private int selectedPosition = -1;

    public TeamSectionAdapter(int layoutResId, int sectionHeadResId, List<TeamsSection> data, Context context, boolean canDeleteTeams) {
        super(layoutResId, sectionHeadResId, data);
        this.context = context;
        this.canDeleteTeams = canDeleteTeams;
    }

    @Override
    protected void convertHead(BaseViewHolder helper, TeamsSection item) {
        helper.setText(R.id.tvTitle, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamsSection item) {
        // There is no selectable flag here: whichever tile matches selectedPosition is marked.
        TeamAdapter.bindTeam(context, helper, item.t, canDeleteTeams, helper.getAdapterPosition() == selectedPosition);
    }

    /** Marks the team at the position (headers are ignored). */
    public void setSelectedPosition(int position) {
        // A position that is out of range or points at a header leaves the current selection and
        // the views unchanged.
        if (position >= 0 && position < getData().size() && !getData().get(position).isHeader) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    /** The team the user picked, or null. */
    public Team getSelectedTeam() {
        return selectedPosition >= 0 && selectedPosition < getData().size() ? getData().get(selectedPosition).t : null;
    }
}
