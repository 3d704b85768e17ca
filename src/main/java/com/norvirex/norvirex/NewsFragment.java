package com.norvirex.norvirex;

import android.os.Bundle;

import com.norvirex.norvirex.tournament.TournamentNewsFragment;

/** The news screen's page: all cricket news (not one tournament's), paged, each opening its detail. */
public class NewsFragment extends TournamentNewsFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadNews(true);
    }
}
