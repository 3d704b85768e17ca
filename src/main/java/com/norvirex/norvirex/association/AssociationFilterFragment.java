/*
 * Each instance gets a FilterType and a position in its arguments and lists the options of that
 * type, using the list object itself from the host AssociationFilterActivity. A tap flips isCheck
 * on one of those shared models and rebinds only that row, and clearSelection unchecks every model
 * at once. So the choices live in the host's own models.
 */
package com.norvirex.norvirex.association;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.FilterModel;

import java.util.ArrayList;
import java.util.List;

import app.core.main.filter.FilterType;

/** One tab of the association filter screen: the options of its filter type, checked ones first; a tap checks or unchecks one. */
public class AssociationFilterFragment extends Fragment {
    public FilterType filterType;
    public int position;
    public FilterAdapter adapter;
    public RecyclerView rvFilter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_association_filter, container, false);
        rvFilter = view.findViewById(R.id.rvFilter);
        // Both arguments are required: requireArguments throws when the fragment was made without
        // a bundle, and "filterType" has to hold a FilterType.
        filterType = (FilterType) requireArguments().getSerializable("filterType");
        position = requireArguments().getInt("position");
        rvFilter.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The host has to be an AssociationFilterActivity, or this cast fails when the view is
        // created.
        adapter = new FilterAdapter(options((AssociationFilterActivity) requireActivity()));
        adapter.setOnItemClickListener((a, v, i) -> toggle(i));
        rvFilter.setAdapter(adapter);
        return view;
    }

    /** The screen's own list for this tab, so a tap here is what Apply returns. */
    private List<FilterModel> options(AssociationFilterActivity screen) {
        switch (filterType) {
            case YEARS:
            case GROUND:
                return screen.arrangeGroundFilters();
            case TOURNAMENT:
                return screen.arrangeTournamentFilters();
            case ASSOCIATIONS:
            case CHILD_ASSOCIATION:
                return screen.arrangeAssociationFilters();
            case CATEGORY:
                return screen.arrangeCategoryFilters();
            case STATUS:
                return screen.arrangeStatusFilters();
            case BALL_TYPE:
                return screen.arrangeBallTypeFilters();
            case OVERS:
                return screen.arrangeOverFilters();
            case WIN_PER:
                return screen.arrangeWinPercentFilters();
            // A type with no case here gets a fresh empty list that the host never sees, so the
            // tab shows no options.
            default:
                return new ArrayList<>();
        }
    }

    public final void toggle(int index) {
        FilterModel model = adapter.getData().get(index);
        // Changes the model in place and rebinds just that row, whose checkbox convert sets from
        // isCheck.
        model.setCheck(!model.isCheck());
        adapter.notifyItemChanged(index);
    }

    public final void clearSelection() {
        for (FilterModel model : adapter.getData()) {
            model.setCheck(false);
        }
        // The whole list is rebound, since any row may have changed.
        adapter.notifyDataSetChanged();
    }

    /**
     * Binds a filter's name, and a checkbox set from its isCheck flag.
     */
    public static class FilterAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> {
        public FilterAdapter(List<FilterModel> data) {
            super(R.layout.raw_association_filter, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FilterModel item) {
            helper.setText(R.id.tvFilterName, item.getName());
            CheckBox check = helper.getView(R.id.cbFilter);
            check.setChecked(item.isCheck());
        }
    }
}
