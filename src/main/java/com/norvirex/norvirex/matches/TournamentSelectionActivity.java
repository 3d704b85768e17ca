/*
 * Shows the tournaments passed in the tournaments extra in a RecyclerView, using Android's
 * two-line row with the name on the first line and the city on the second. A tap returns RESULT_OK
 * with that tournament's id and closes the screen, and the Up arrow behaves like Back.
 */
package com.norvirex.norvirex.matches;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TournamentModel;

import java.util.ArrayList;

/** Lists the tournaments the user scores ("tournaments" extra); the one tapped comes back as "tournament_id". */
public class TournamentSelectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_activity);
        setTitle(getString(R.string.select_tournament_p07));
        // getSupportActionBar returns null when the theme gives no action bar, and in that case
        // the Up arrow is skipped.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ArrayList<TournamentModel> tournaments = getIntent().getParcelableArrayListExtra("tournaments");
        BaseQuickAdapter<TournamentModel, BaseViewHolder> adapter = new BaseQuickAdapter<TournamentModel, BaseViewHolder>(android.R.layout.simple_list_item_2,
                tournaments == null ? new ArrayList<>() : tournaments) {
            @Override
            protected void convert(BaseViewHolder helper, TournamentModel item) {
                // A null city shows as an empty second line.
                helper.setText(android.R.id.text1, item.getName()).setText(android.R.id.text2, item.getCityName() == null ? "" : item.getCityName());
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            // The item is read from the adapter's own data at the tapped position and cast,
            // because the listener's adapter parameter is untyped.
            setResult(RESULT_OK, new Intent().putExtra("tournament_id", ((TournamentModel) a.getData().get(position)).getTournamentId()));
            finish();
        });
        RecyclerView list = findViewById(R.id.rvList);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home triggers back navigation, and the call still falls through to super.
        if (item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
