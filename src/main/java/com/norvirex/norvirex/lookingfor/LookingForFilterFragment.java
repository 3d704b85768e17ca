/*
 * Shows one list of filter options, chosen by the "filterType" argument, and reads that list from
 * the hosting LookingForFilterActivity. The fragment must therefore be created with that argument
 * and attached to that activity. Row taps and clearFilters change the check flags on the adapter's
 * models and then redraw.
 */
package com.norvirex.norvirex.lookingfor;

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
import java.util.List;

/** One tab of the looking-for filter screen: the screen's own options of its type; a tap checks or unchecks one. */
public class LookingForFilterFragment extends Fragment {
    /**
     * Each value picks one of the activity's getters; MATCH_TYPE reads the card-type filters.
     */
    public enum FilterType { LOCATION, MATCH_TYPE, BALL_TYPE }

    public FilterType filterType;
    public FilterAdapter filterAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_association_filter, container, false);
        RecyclerView rvFilter = view.findViewById(R.id.rvFilter);
        // A null type matches neither comparison below and falls through to the ball-type filters.
        filterType = (FilterType) requireArguments().getSerializable("filterType");
        // Another host activity makes this cast throw.
        LookingForFilterActivity screen = (LookingForFilterActivity) requireActivity();
        List<FilterModel> options = filterType == FilterType.LOCATION ? screen.getLocationFilters()
                : filterType == FilterType.MATCH_TYPE ? screen.getCardTypeFilters() : screen.getBallTypeFilters();
        rvFilter.setLayoutManager(new LinearLayoutManager(getActivity()));
        filterAdapter = new FilterAdapter(options);
        filterAdapter.setOnItemClickListener((a, v, i) -> toggle(i));
        rvFilter.setAdapter(filterAdapter);
        return view;
    }

    /**
     * Flips one row's flag and redraws only that row.
     */
    public final void toggle(int index) {
        filterAdapter.getData().get(index).setCheck(!filterAdapter.getData().get(index).isCheck());
        filterAdapter.notifyItemChanged(index);
    }

    /**
     * Needs onCreateView to have run, since filterAdapter is assigned only there.
     */
    public final void clearFilters() {
        for (FilterModel model : filterAdapter.getData()) model.setCheck(false);
        filterAdapter.notifyDataSetChanged();
    }
}
