/*
 * One tab of the player filter screen, showing a checkable list of options for one FilterType. The
 * type comes from the "filterType" argument. optionsOf picks the matching list from the host
 * FilterPlayerProfileActivity, and the adapter shares that list. A tap therefore flips the check
 * on the host's own FilterModel object, and the host, if it is an ActionListener, is told through
 * onAction. updateSelection puts that shared list back into the adapter when the adapter holds a
 * different one.
 */
package com.norvirex.norvirex.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.FilterModel;

import app.booking.ActionListener;
import app.core.main.filter.FilterType;

import java.util.ArrayList;

/** One tab of the player filter screen: the host's options of this tab's filter type; a tap checks or unchecks one. */
public class FilterPlayerProfileFragment extends Fragment {
    /**
     * Read from the arguments in onCreateView, so it is null before that.
     */
    public FilterType filterType;
    public FilterAdapter adapter;
    /**
     * The host's own list, or a fresh empty list when the host has none for this type.
     */
    public ArrayList<FilterModel> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filter_player_profile, container, false);
        // Throws if the fragment was created without arguments.
        filterType = (FilterType) requireArguments().getSerializable("filterType");
        // The cast fails unless the fragment sits in a FilterPlayerProfileActivity.
        items = optionsOf((FilterPlayerProfileActivity) requireActivity(), filterType);
        RecyclerView list = view.findViewById(R.id.rvFilter);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter holds the host's own list, so a check lands in what the host sends back on apply.
        adapter = new FilterAdapter(getActivity(), R.layout.raw_filter, items, true, false);
        // Each tap flips one option, so several can be checked at once.
        adapter.setOnItemClickListener((quickAdapter, v, position) -> {
            adapter.toggleSelection(position);
            if (getActivity() instanceof ActionListener) ((ActionListener) getActivity()).onAction();
        });
        list.setAdapter(adapter);
        TextView empty = view.findViewById(R.id.tvFilterEmpty);
        // The empty-state label shows only when this type has no options.
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    /** Puts the full option list back in the adapter before the host reads it. */
    public void updateSelection() {
        // The check is on identity, not content; before onCreateView the adapter is null and
        // nothing happens.
        if (adapter != null && adapter.getData() != items) adapter.setNewData(items);
    }

    /**
     * Each FilterType maps to one host getter.
     */
    static ArrayList<FilterModel> optionsOf(FilterPlayerProfileActivity host, FilterType type) {
        ArrayList<FilterModel> list;
        switch (type) {
            case YEARS: list = host.getYears(); break;
            case OVERS: list = host.getOvers(); break;
            case GROUND: list = host.getGrounds(); break;
            case TOURNAMENT: list = host.getTournaments(); break;
            case BALL_TYPE: list = host.getBallTypes(); break;
            case INNINGS: list = host.getMatchInnings(); break;
            case OTHERS: list = host.getOtherFilters(); break;
            case TOURNAMENT_CATEGORY: list = host.getTournamentCategories(); break;
            case TEAMS: list = host.getTeams(); break;
            case OPPONENT_TEAM: list = host.getOpponentTeams(); break;
            case ASSOCIATIONS: list = host.getAssociations(); break;
            case MATCH_CATEGORY: list = host.getMatchCategories(); break;
            default: list = null;
        }
        // A null from the host, or an unmapped type, gives a new list that is not shared with the
        // host, so checks made in it never reach the host.
        return list != null ? list : new ArrayList<>();
    }
}
