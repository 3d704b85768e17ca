/*
 * Renders team tiles through BRVAH's convert hook, which hands each row to the static bindTeam so
 * TeamSectionAdapter can draw the same tile. Selection is a single adapter-position index:
 * setSelectedPosition stores it and rebinds every row, convert compares each row's position with
 * it, and getSelectedTeam reads the team back from the data list.
 */
package com.norvirex.norvirex.matches;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;

import java.util.List;

import app.util.AppUtils;

/** Team tiles (logo and name); a tile with id -1 is the add-teams tile. Delete shows when canDeleteTeams; when selectable, a tapped team is marked. */
public class TeamAdapter extends BaseQuickAdapter<Team, BaseViewHolder> {
    public boolean canAddTeams;
    public boolean canDeleteTeams;
    private final Context context;
    private final boolean selectable;
    /**
     * Adapter position of the marked team; -1 means none, so getSelectedTeam returns null.
     */
    private int selectedPosition = -1;

    public TeamAdapter(int layoutResId, List<Team> data, Context context, boolean selectable) {
        super(layoutResId, data);
        this.context = context;
        this.selectable = selectable;
    }

    @Override
    protected void convert(BaseViewHolder helper, Team team) {
        // A row is drawn selected only when the adapter was built selectable and the row's current
        // adapter position equals selectedPosition.
        bindTeam(context, helper, team, canDeleteTeams, selectable && helper.getAdapterPosition() == selectedPosition);
    }

    static void bindTeam(Context context, BaseViewHolder helper, Team team, boolean canDelete, boolean selected) {
        boolean addTile = team.getPk_teamID() == -1;
        helper.setText(R.id.tvTeamName, team.getName());
        if (addTile) {
            helper.setImageResource(R.id.imgTeamLogo, R.drawable.add_icon_square);
        } else {
            AppUtils.loadImage(context, team.getTeamLogoUrl(), helper.getView(R.id.imgTeamLogo), true, true, R.drawable.about, false, null, "m", "team_logo/");
        }
        helper.setGone(R.id.btnDelete, canDelete && !addTile);
        helper.setGone(R.id.imgSelected, selected);
        helper.setGone(R.id.cvSelectedBackground, selected);
        helper.addOnClickListener(R.id.btnDelete);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds every row so the previously marked tile loses its mark and the new one gains it.
        notifyDataSetChanged();
    }

    /** The team the user picked, or null. */
    public Team getSelectedTeam() {
        // The bounds check turns -1, or a position left over after the list shrank, into null
        // instead of an exception.
        return selectedPosition >= 0 && selectedPosition < getData().size() ? getData().get(selectedPosition) : null;
    }
}
