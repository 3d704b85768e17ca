/*
 * Fragment that inflates a match-list layout, binds its views through ButterKnife and prepares a
 * vertical list with the progress bar showing. ButterKnife.bind fills the public view fields
 * through GlobalSearchTournamentFragment_ViewBinding. Those fields must be bound before
 * onCreateView configures the list.
 */
package com.norvirex.norvirex.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.gcc.R;

import java.util.ArrayList;

public class GlobalSearchTournamentFragment extends Fragment {

    /**
     * Each bound view field stays null until onCreateView binds the layout.
     */
    @BindView(R.id.rvMatches)
    public RecyclerView recyclerView;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.viewEmpty)
    public View viewEmpty;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.ivImage)
    public ImageView ivImage;
    /**
     * A fresh empty list is assigned on every onCreateView, so entries from an earlier view are
     * dropped.
     */
    public ArrayList<TournamentModel> tournaments;

    /**
     * The framework re-creates fragments through this no-argument constructor when it restores
     * them.
     */
    public GlobalSearchTournamentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_player_matches, container, false);
        // Binding has to happen before recyclerView is touched below, or the field is still null.
        ButterKnife.bind(this, v);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // With nested scrolling off, the list does not run its own nested scrolling and an
        // enclosing scrolling parent handles the scroll.
        recyclerView.setNestedScrollingEnabled(false);

        tournaments = new ArrayList<>();

        progressBar.setVisibility(View.VISIBLE);
        return v;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
