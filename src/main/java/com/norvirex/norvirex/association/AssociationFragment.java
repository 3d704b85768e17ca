/*
 * Lists the associations the server returns for one association id and tab type. A second list of
 * search results takes the main list's place while a search of two or more characters has answers.
 * loadAssociation is the single loading path, used by openTab, pull-to-refresh, the host's first
 * load and onStart, and until onCreateView has run it only records the id. Tagged requests let
 * onStop cancel them, and a load cut off there is made again on the next start. A row in either
 * list opens AssociationDetailActivity.
 */
package com.norvirex.norvirex.association;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.AssociationModel;

import org.json.JSONArray;

import java.util.ArrayList;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.logging.core.Logger2;
import app.util.AppUtils;

/**
 * The associations page: the child associations (tab 0) or clubs (tab 4) of an association, pulled
 * to refresh, with a search box over the association's members. A row opens its association.
 */
public class AssociationFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    public RecyclerView rvAssociation;
    public ProgressBar progressBar;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public View viewEmpty;
    public TextView tvTitle;
    public TextView tvDetail;
    public ImageView ivImage;
    public CardView viewSearch;
    public EditText edtSearch;
    public ImageView ivCross;
    public RecyclerView mRecyclerViewSearch;

    /**
     * Both lists are owned here and shared with the two adapters. They are final, so they are
     * cleared and refilled in place and the adapters always see the same objects.
     */
    public final ArrayList<AssociationModel> associations = new ArrayList<>();
    public final ArrayList<AssociationModel> searchResults = new ArrayList<>();
    public AssociationAdapter adapter;
    public AssociationAdapter searchAdapter;
    /**
     * Defaults to the app's own association id, as a string, until a load records another.
     */
    public String associationId = "" + ApiConstants.ASSOCIATION_ID;
    public int tabType = 0;
    private boolean reloadOnStart;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_association, container, false);
        ButterKnife.bind(this, view);
        rvAssociation.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerViewSearch.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AssociationAdapter(getActivity(), associations, false, 0);
        adapter.setOnItemClickListener((a, v, position) -> openAssociation(associations.get(position)));
        rvAssociation.setAdapter(adapter);
        searchAdapter = new AssociationAdapter(getActivity(), searchResults, false, 0);
        searchAdapter.setOnItemClickListener((a, v, position) -> openAssociation(searchResults.get(position)));
        mRecyclerViewSearch.setAdapter(searchAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Clearing the text fires afterTextChanged, which runs search on an empty string, so the
        // cross hides and the main list comes back.
        ivCross.setOnClickListener(v -> edtSearch.setText(""));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        return view;
    }

    /** Loads the associations of associationId; isRefresh clears the list first. */
    public void loadAssociation(boolean isRefresh, String associationId) {
        // The id is recorded before the view check, so a call made before onCreateView still
        // leaves it for the next load.
        this.associationId = associationId;
        if (rvAssociation == null) return;
        // A refresh empties the list at once so old rows don't show under the spinner. A
        // successful answer replaces the list either way.
        if (isRefresh) {
            associations.clear();
            adapter.notifyDataSetChanged();
        }
        progressBar.setVisibility(View.VISIBLE);
        viewEmpty.setVisibility(View.GONE);
        ApiClient2.call("get_associations", NorviRex.apiService.getAssociation(AppUtils.getRequestHeader(getActivity()), NorviRex.getInstance().getAccessToken2(),
                ApiConstants.ASSOCIATION_ID, associationId, tabType, null, null, null, null, null, "association_tab"), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // An answer that lands after the fragment has left its activity is ignored, since
                // the views and getString need it attached.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                // On failure the server message goes into the empty view, and the list keeps
                // whatever it held.
                if (errorResponse != null) {
                    Logger2.d("get_associations err " + errorResponse);
                    showEmpty(errorResponse.getMessage());
                    return;
                }
                associations.clear();
                associations.addAll(parse(baseResponse));
                adapter.notifyDataSetChanged();
                // An empty answer shows the no-data text, while any rows hide the empty view.
                showEmpty(associations.isEmpty() ? getString(R.string.no_data) : null);
            }
        });
    }

    public void refreshData(boolean isRefresh, String associationId) {
        loadAssociation(isRefresh, associationId);
    }

    /** Tab 0 lists child associations, 4 clubs. */
    public void openTab(int tabType) {
        this.tabType = tabType;
        loadAssociation(true, associationId);
    }

    @Override
    public void onRefresh() {
        loadAssociation(true, associationId);
    }

    /** Two letters or more search the association's members; less shows the list again. */
    public final void search(String text) {
        ivCross.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        // For example "a" cancels any pending search and shows the main list, while "ab" sends a
        // search. The cross shows as soon as there is any text at all.
        if (text.length() < 2) {
            ApiClient2.cancelRequest("search_associations");
            mRecyclerViewSearch.setVisibility(View.GONE);
            rvAssociation.setVisibility(View.VISIBLE);
            return;
        }
        ApiClient2.call("search_associations", NorviRex.apiService.searchInAssociation(AppUtils.getRequestHeader(getActivity()), NorviRex.getInstance().getAccessToken2(),
                ApiConstants.ASSOCIATION_ID, text, null, "association", 0, null), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // A failed search is dropped, leaving both lists and their visibility as they
                // were.
                if (!isAdded() || errorResponse != null) return;
                searchResults.clear();
                searchResults.addAll(parse(baseResponse));
                searchAdapter.notifyDataSetChanged();
                mRecyclerViewSearch.setVisibility(View.VISIBLE);
                rvAssociation.setVisibility(View.GONE);
            }
        });
    }

    public static ArrayList<AssociationModel> parse(BaseResponse response) {
        ArrayList<AssociationModel> list = new ArrayList<>();
        JSONArray array = response.getJsonArray();
        // Data that is missing or not an array gives an empty list instead of failing.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new AssociationModel(array.optJSONObject(i)));
        }
        return list;
    }

    public final void showEmpty(String message) {
        viewEmpty.setVisibility(message == null ? View.GONE : View.VISIBLE);
        if (message != null) {
            tvTitle.setText(message);
            tvDetail.setVisibility(View.GONE);
        }
    }

    public final void openAssociation(AssociationModel association) {
        Intent intent = new Intent(requireActivity(), AssociationDetailActivity.class);
        // The id goes as a string extra, the form the detail screen reads. With no position extra,
        // that screen opens on its players page.
        intent.putExtra("association_id", "" + association.getAssociationId());
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (reloadOnStart) {
            reloadOnStart = false;
            loadAssociation(true, associationId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // A load cancelled here, still showing its progress, is made again in onStart.
        reloadOnStart = progressBar != null && progressBar.getVisibility() == View.VISIBLE;
        // Both tags are cancelled, but only the list load is remade on start. A cut-off search is
        // not retried until the next keystroke sends a new one.
        ApiClient2.cancelRequest("get_associations");
        ApiClient2.cancelRequest("search_associations");
    }
}
