package com.norvirex.norvirex.insights;

import android.os.Bundle;

import com.norvirex.norvirex.search.SearchActivity;

/**
 * Picks the player to face off or compare with ("Selected Player"), or with "isSelectTeam" a team
 * ("Selected Team"): the search screen in that mode.
 */
public class SelectPlayerActivity extends SearchActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("extra_search_type", getIntent().getBooleanExtra("isSelectTeam", false) ? "team" : "player");
        super.onCreate(savedInstanceState);
    }
}
