/*
 * Builds one filter tab from the filterType argument and fills a FilterAdapter with the host
 * MatchFilterActivity's list for that type. Taps become check changes through toggle, and
 * resetFilter clears the tab. The host must be a MatchFilterActivity and the argument must be set,
 * or creation throws.
 */
package com.norvirex.norvirex.matches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.association.AssociationFilterFragment.FilterAdapter;
import com.norvirex.norvirex.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

import app.core.main.filter.FilterType;

/** One tab of the match filter screen: the screen's options of its type; a tap checks or unchecks one (status: picks one). */
public class MatchFilterFragment extends Fragment {
    public FilterType filterType;
    public FilterAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_association_filter, container, false);
        RecyclerView rvFilter = view.findViewById(R.id.rvFilter);
        filterType = (FilterType) requireArguments().getSerializable("filterType");
        rvFilter.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FilterAdapter(options((MatchFilterActivity) requireActivity()));
        adapter.setOnItemClickListener((a, v, i) -> toggle(i));
        rvFilter.setAdapter(adapter);
        return view;
    }

    /** The screen's own list for this tab, so a tap here is what Apply returns. */
    private List<FilterModel> options(MatchFilterActivity screen) {
        switch (filterType) {
            case CHILD_ASSOCIATION:
                return screen.getAssociationFilters();
            case TOURNAMENT:
                return screen.getTournamentFilters();
            case STATUS:
                return screen.getStatusFilters();
            case TEAMS:
                return screen.getTeamFilters();
            case BALL_TYPE:
                return screen.getBallTypeFilters();
            case MATCH_TYPE:
                return screen.getMatchTypeFilters();
            case OTHERS:
                return screen.getOtherFilters();
            default:
                // A type with no case gets an empty list of its own.
                return new ArrayList<>();
        }
    }

    /**
     * Status acts as single choice: tapping the checked status leaves it checked, and tapping
     * another unchecks all, then checks it. Other tabs just flip the tapped item, so a checked
     * item becomes unchecked.
     */
    public final void toggle(int index) {
        List<FilterModel> data = adapter.getData();
        boolean check = !data.get(index).isCheck();
        if (filterType == FilterType.STATUS) {
            if (!check) return;
            for (FilterModel model : data) model.setCheck(false);
        }
        data.get(index).setCheck(check);
        // A full refresh, since in the status case every row may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Unchecks every option of this tab, status included, so status can end with none checked.
     */
    public final void resetFilter() {
        for (FilterModel model : adapter.getData()) model.setCheck(false);
        adapter.notifyDataSetChanged();
    }
}
