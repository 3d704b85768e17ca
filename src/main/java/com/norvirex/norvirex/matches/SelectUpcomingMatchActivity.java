/*
 * Shows a list of matches passed in as a JSON array string and returns the one the user taps. The
 * extra "matchArray" is parsed once in onCreate, each object becomes a MultipleMatchItem in
 * matches, and a tap sends that item back under "match" with RESULT_OK before closing. Nothing is
 * fetched over the network, so pull-to-refresh is turned off and an empty or missing array only
 * shows the error text.
 */
package com.norvirex.norvirex.matches;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.MyMatchesAdapter;
import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.gcc.R;

import app.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectUpcomingMatchActivity extends BaseActivity {
    @BindView(R.id.rvMatches)
    public RecyclerView recyclerView;

    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.txt_error)
    public TextView txt_error;

    @BindView(R.id.swipeLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;

    public MyMatchesAdapter matchesAdapter;
    public ArrayList<MultipleMatchItem> matches;
    /**
     * Holds the raw extra. It becomes null if the intent has no "matchArray", and the
     * isEmptyString check in loadMatches handles that case.
     */
    public String matchArrayJson = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.norvirex.norvirex.R.layout.fragment_matches_live);
        ButterKnife.bind(this);
        setTitle("Matches");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list comes only from the intent extra, so a refresh gesture would have nothing new
        // to load.
        mSwipeRefreshLayout.setEnabled(false);
        matchArrayJson = getIntent().getStringExtra("matchArray");
        matches = new ArrayList<>();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadMatches();
    }

    public void loadMatches() {

        progressBar.setVisibility(View.VISIBLE);
        txt_error.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        JSONArray jsonArray = null;
        try {
            // With an empty or missing string, no adapter or click listener is attached, matches
            // stays empty, and the error text is shown below.
            if (!AppUtils.isEmptyString(matchArrayJson)) {
                jsonArray = new JSONArray(matchArrayJson);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MultipleMatchItem multipleMatchItem = new MultipleMatchItem(jsonObject);
                    matches.add(multipleMatchItem);
                }
                // The adapter is built over the same matches list that the click handler reads, so
                // an adapter position maps straight to matches.get(position).
                matchesAdapter = new MyMatchesAdapter(SelectUpcomingMatchActivity.this, matches, false, null);
                recyclerView.setAdapter(matchesAdapter);
                recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Ignores taps that arrive with no adapter, an empty list or a negative
                        // position.
                        if (adapter != null && adapter.getData().size() > 0 && position >= 0) {
                            Intent intent = new Intent();
                            // The cast requires MultipleMatchItem to be Serializable; otherwise it
                            // fails at runtime when a row is tapped.
                            intent.putExtra("match", (Serializable) matches.get(position));
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Shows the error text whenever no match was added, whether the input was empty or
        // produced no items.
        if (matches.size() == 0) {
            txt_error.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow closes the screen without a result, leaving the caller
            // with its default result code.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
