/*
 * Shows one tab's list of filter options, with a text search and an empty state. The host passes
 * in the options and its tab index through setFilterItems, which builds the FilterAdapter and the
 * alphabet index bar. Search text then swaps the adapter's data between allItems and a
 * name-matched subset built by searchItems. Tapping an item toggles it and tells
 * TournamentDetailsFilterActivity whether this tab now has any selection. clearSelection unchecks
 * everything and clears that tab's marker. setFilterItems must run only after the view is bound
 * and the fragment is added, because it touches bound views, resources and the host activity.
 */
package com.norvirex.norvirex.tournament;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.filter.FilterAdapter;
import com.norvirex.norvirex.model.FilterModel;

import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.booking.ActionListener;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;

public class TournamentDetailsFilterFragment extends Fragment implements View.OnClickListener {

    @BindView(R.id.edt_search)
    public EditText edtSearch;
    @BindView(R.id.recycle_filter)
    public IndexFastScrollRecyclerView recyclerView;
    @BindView(R.id.txt_filter_error)
    public TextView txt_error;
    @BindView(R.id.filter_progressBar)
    public ProgressBar progressBar;
    @BindView(com.norvirex.gcc.R.id.img_tool_cross)
    public ImageView imgClear;
    @BindView(com.norvirex.gcc.R.id.viewEmpty)
    public View viewEmpty;
    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;
    @BindView(com.norvirex.gcc.R.id.tvDetail)
    public TextView tvDetail;
    @BindView(com.norvirex.gcc.R.id.ivImage)
    public ImageView ivImage;

    /**
     * Stays null until setFilterItems receives a non-empty list. Every use here checks for null
     * first, so searching or clearing before items arrive does nothing.
     */
    public FilterAdapter adapter;
    /**
     * The index of this page's tab in the host. It is passed back to the host when the tab marker
     * is updated.
     */
    public int tabPosition;
    /**
     * The full, unsearched option list. setFilterItems replaces it with the caller's list object
     * rather than a copy, so check changes land on the caller's items.
     */
    public ArrayList<FilterModel> allItems = new ArrayList<>();

    public ActionListener filterListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.filter_fragment, container, false);

        // Fills the @BindView fields. They are null before this runs.
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The clear icon only empties the search box. The text watcher then restores the list.
        imgClear.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The watcher is attached here rather than in onCreateView, which has already bound
        // edtSearch by this point.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searching starts at two non-blank characters. For "ab" the list is filtered,
                // while "a" or " a " shows the full list again. The icon is left alone while a
                // search is active.
                if (edtSearch.getText().toString().trim().length() >= 2 && adapter != null) {
                    ArrayList<FilterModel> arrayList = searchItems(edtSearch.getText().toString());
                    adapter.setNewData(arrayList);
                    adapter.notifyDataSetChanged();
                } else if (adapter != null) {
                    adapter.setNewData(allItems);
                    adapter.notifyDataSetChanged();
                    // The clear icon is enabled for one non-blank character, for example "a". It
                    // turns disabled only when the trimmed text is empty.
                    imgClear.setImageResource(R.drawable.ic_clear_enabled);
                    if (edtSearch.getText().toString().trim().length() == 0) {
                        imgClear.setImageResource(R.drawable.ic_clear_disabled);
                    }
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement ActionListener, the error is only logged and
        // filterListener stays null.
        try {
            filterListener = (ActionListener) context;
        } catch (ClassCastException e) {
            Log.e("TAG", "must implement ApplyFilter");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.norvirex.gcc.R.id.img_tool_cross:
                // Setting empty text fires afterTextChanged. That restores allItems and disables
                // the clear icon.
                edtSearch.setText("");
                break;
        }
    }

    @Override
    public void onDetach() {
        // Drops the reference to the host activity once the fragment is detached.
        filterListener = null;
        super.onDetach();
    }

    public void clearSelection() {
        if (adapter != null) {
            // Unchecks every item in allItems, including items hidden by the current search. It
            // then refreshes the adapter and reports no selection for this tab.
            for (int i = 0; i < allItems.size(); i++) {
                allItems.get(i).setCheck(false);
            }
            adapter.notifyDataSetChanged();
            ((TournamentDetailsFilterActivity) getActivity()).setTabIndicator(tabPosition, false);
        }
    }

    /**
     * Toggles the empty-state card. When it is shown, the title carries the message and the detail
     * line is always hidden.
     */
    public final void showEmptyState(boolean show, String message) {
        if (!show) {
            viewEmpty.setVisibility(View.GONE);
        } else {
            viewEmpty.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.VISIBLE);
            ivImage.setImageResource(R.drawable.tournament_match_empty_card);
            tvTitle.setText(message);

            tvDetail.setVisibility(View.GONE);
        }
    }

    public final ArrayList<FilterModel> searchItems(String searchCity) {
        // The match is a case-insensitive substring test on the untrimmed query. "Mum" becomes
        // "mum" and matches "Navi Mumbai", but "mum " with a trailing space does not. The result
        // is a new list of the same model objects, and allItems is left unchanged.
        searchCity = searchCity.toLowerCase();
        ArrayList<FilterModel> filterModelArrayList = new ArrayList<>();

        for (FilterModel filterModel : allItems) {
            if (filterModel.getName().toLowerCase().contains(searchCity)) {
                filterModelArrayList.add(filterModel);
            }
        }
        return filterModelArrayList;
    }

    public void setFilterItems(ArrayList<FilterModel> fieldItems, int position) {
        // Returns early when the fragment is not attached, because getActivity() and getString()
        // need a host.
        if (!isAdded()) {
            return;
        }
        allItems = fieldItems;
        tabPosition = position;
        if (fieldItems.size() > 0) {
            showEmptyState(false, "");
            recyclerView.setVisibility(View.VISIBLE);
            // Builds a fresh adapter on every call. After the click listener is set, the tab
            // marker is set from any items that are already selected.
            adapter = new FilterAdapter(getActivity(), R.layout.raw_filter, fieldItems, true, false);
            recyclerView.setIndexbarHighLightTextColor(getString(R.string.bar_highlate_text_color));
            recyclerView.setIndexBarHighLightTextVisibility(true);
            recyclerView.setIndexBarTextColor(getString(R.string.bar_text_color));
            recyclerView.setIndexBarColor(getString(R.string.index_bar_color));
            // The index bar is explicitly hidden only for short lists. A list of 24 hides it,
            // while a list of 25 leaves the bar as configured above.
            if (fieldItems.size() < 25)
                recyclerView.setIndexBarVisibility(false);
            recyclerView.setAdapter(adapter);

            MarketUtilKt.replaceTouchListener(recyclerView, new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position1) {
                    // Toggles the tapped row, then marks the tab as active when getSelectedIds is
                    // non-empty. The tab index used is the position captured from this
                    // setFilterItems call.
                    TournamentDetailsFilterFragment.this.adapter.toggleSelection(position1);
                    ((TournamentDetailsFilterActivity) getActivity()).setTabIndicator(position,
                            !AppUtils.isEmptyString(TournamentDetailsFilterFragment.this.adapter.getSelectedIds()));
                }
            });
            ((TournamentDetailsFilterActivity) getActivity()).setTabIndicator(tabPosition, !AppUtils.isEmptyString(adapter.getSelectedIds()));
        } else {
            // With no items, the index bar is hidden. The empty-state message appears only for tab
            // 0, so other tabs show a blank list.
            recyclerView.setIndexBarVisibility(false);
            recyclerView.setVisibility(View.GONE);
            if (position == 0) {
                showEmptyState(true, getString(R.string.teams_blank_stat));
            }
        }
    }
}
