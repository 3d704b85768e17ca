/*
 * One filter page inside TournamentFilterActivity. It reads its own tab title from the activity's
 * tab layout at the "position" argument and takes the matching FilterModel list from the activity.
 * It shows that list through a FilterAdapter. Tapping a row flips the check flag on the
 * FilterModel objects the activity's getter returned, and clearSelection unchecks every option on
 * the page.
 */
package com.norvirex.norvirex.tournament;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.association.AssociationFilterFragment;
import com.norvirex.norvirex.model.FilterModel;

import java.util.ArrayList;

/** One tab of the tournament filter screen: the options its tab names (status, location, ball type or category), checked in place. */
public class TournamentFilterFragment extends Fragment {
    public AssociationFilterFragment.FilterAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_association_filter, container, false);
        RecyclerView rvFilter = view.findViewById(R.id.rvFilter);
        rvFilter.setLayoutManager(new LinearLayoutManager(getActivity()));
        // requireActivity is cast to TournamentFilterActivity, so only that activity can host this
        // page. Any other host throws ClassCastException.
        adapter = new AssociationFilterFragment.FilterAdapter(options((TournamentFilterActivity) requireActivity()));
        // Flips the flag in place and redraws only the tapped row.
        adapter.setOnItemClickListener((a, v, i) -> {
            FilterModel model = adapter.getData().get(i);
            model.setCheck(!model.isCheck());
            adapter.notifyItemChanged(i);
        });
        rvFilter.setAdapter(adapter);
        return view;
    }

    /** The activity's list behind this page's tab title. */
    private ArrayList<FilterModel> options(TournamentFilterActivity screen) {
        // The tab must already exist at this index when the view is made. A missing tab, or a tab
        // with no text, gives an empty title.
        TabLayout.Tab tab = screen.tabLayoutMatches.getTabAt(requireArguments().getInt("position"));
        String title = tab == null || tab.getText() == null ? "" : tab.getText().toString();
        if (title.equals(getString(R.string.tab_title_status))) return screen.getStatusFilters();
        if (title.equals(getString(R.string.location))) return screen.getSortedLocationFilters();
        if (title.equals(getString(R.string.tab_ball_type))) return screen.getBallTypeFilters();
        if (title.equals(getString(R.string.tab_category))) return screen.getCategoryFilters();
        // A title matching none of the four strings yields a fresh empty list, so that page shows
        // no options.
        return new ArrayList<>();
    }

    /**
     * Unchecks every option on this page and redraws the whole list. adapter is only set in
     * onCreateView, so this must not be called before the view exists.
     */
    public void clearSelection() {
        for (FilterModel model : adapter.getData()) model.setCheck(false);
        adapter.notifyDataSetChanged();
    }
}
