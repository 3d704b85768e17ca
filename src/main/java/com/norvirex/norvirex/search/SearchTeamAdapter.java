/*
 * Renders team rows whose extra controls are switched on or off by public flags the host sets
 * before binding. Picks are tracked in one of two ways: a single selectedPosition (selectTeam,
 * getSelectedTeam) or, when selectable is true, a toggled selectedItems list (selectItem). convert
 * reads whichever of the two applies and shows the tick only when showSelection was passed in.
 * Action views are registered as child clicks, so the host handles delete, members, QR, edit and
 * remove taps along with the row's position.
 */
package com.norvirex.norvirex.search;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/** Team rows (logo, name, city). One team can be picked (selectTeam), or several when selectable (selectItem); showActions shows members/QR/unfollow, isAddMode edit/remove. */
public class SearchTeamAdapter extends BaseQuickAdapter<Team, BaseViewHolder> {
    public boolean showActions, isAddMode, showInsightsIcon, selectable, isSearchMode = true;
    /**
     * Data index of the single pick; -1 means none.
     */
    public int selectedPosition = -1;
    public final ArrayList<Team> selectedItems = new ArrayList<>();
    private final Context context;
    private final boolean showSelection;

    public SearchTeamAdapter(int layoutResId, List<Team> data, Context context, boolean showSelection) {
        super(layoutResId, data);
        this.context = context;
        this.showSelection = showSelection;
    }

    @Override
    protected void convert(BaseViewHolder helper, Team team) {
        helper.setText(R.id.tvTeamName, team.getName());
        AppUtils.loadImage(context, team.getTeamLogoUrl(), helper.getView(R.id.imgTeamLogo), true, true, R.drawable.about, false, null, "m", "team_logo/");
        // In single mode, the holder's adapter position minus the headers gives the data index.
        // For example, adapter row 3 with one header is index 2, which is then compared with
        // selectedPosition.
        boolean selected = selectable ? selectedItems.contains(team) : helper.getAdapterPosition() - getHeaderLayoutCount() == selectedPosition;
        show(helper, R.id.imgSelected, showSelection && selected);
        show(helper, R.id.tvCityName, isSearchMode && !AppUtils.isEmptyString(team.getCityName()));
        // Text is set only when the layout has the city view. show has already hidden it when the
        // name is empty or search mode is off.
        if (helper.getView(R.id.tvCityName) != null) helper.setText(R.id.tvCityName, team.getCityName());
        show(helper, R.id.imgInsightsIcon, showInsightsIcon);
        for (int id : new int[]{R.id.btnDelete, R.id.tvMembers, R.id.ivQrCode}) show(helper, id, showActions);
        show(helper, R.id.ivEdit, isAddMode);
        show(helper, R.id.ivDelete, isAddMode);
        helper.addOnClickListener(R.id.btnDelete, R.id.tvMembers, R.id.ivQrCode, R.id.ivEdit, R.id.ivDelete);
    }

    /**
     * Skips ids the inflated row lacks, so one adapter serves row layouts that include only some
     * of these views.
     */
    private static void show(BaseViewHolder helper, int id, boolean visible) {
        View v = helper.getView(id);
        if (v != null) v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Marks the one picked team. */
    public void selectTeam(int position, Team team) {
        selectedPosition = position;
        // The old position is not kept, so a full refresh is what redraws both the previously
        // picked row and the new one.
        notifyDataSetChanged();
    }

    /** Adds or removes a team from the picked set. */
    public void selectItem(int position, Team team) {
        // remove reports whether the team was present, so a second tap on an equal team takes it
        // out again.
        if (!selectedItems.remove(team)) selectedItems.add(team);
        notifyItemChanged(position + getHeaderLayoutCount());
    }

    /** The team the user picked, or null. */
    public Team getSelectedTeam() {
        // The bounds check stops -1, or a position left over after the data shrank, from indexing
        // the list.
        return selectedPosition >= 0 && selectedPosition < getData().size() ? getData().get(selectedPosition) : null;
    }
}
