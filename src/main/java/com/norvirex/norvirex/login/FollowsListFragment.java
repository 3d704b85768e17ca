/*
 * Shows a list of players, which reach it either through setPlayers or, for a page created after
 * the data arrived, straight from the parent ConnectionsFragment's following or follower list. The
 * players field is the adapter's only source, so every change to it goes through showPlayers,
 * which refreshes the rows and the empty text. Tapping a row opens that player's full profile.
 */
package com.norvirex.norvirex.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Player;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/** The players one player follows ("following" argument true) or who follow them; a tap opens that player's profile. */
public class FollowsListFragment extends Fragment {
    /**
     * Filled in place and never replaced, so the adapter keeps reading the same list; getPlayers
     * hands out this live list.
     */
    private final List<Player> players = new ArrayList<>();
    private RecyclerView rvFollows;
    private TextView tvEmpty;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follows_list, container, false);
        rvFollows = view.findViewById(R.id.rvFollows);
        tvEmpty = view.findViewById(R.id.tvEmpty);
        rvFollows.setLayoutManager(new LinearLayoutManager(getActivity()));
        // FollowsAdapter here is the private inner class below, which shadows the package's
        // FollowsAdapter.
        rvFollows.setAdapter(new FollowsAdapter());
        // Pages made after the connections came in take them from the connections tab.
        if (players.isEmpty() && getParentFragment() instanceof ConnectionsFragment) {
            ConnectionsFragment parent = (ConnectionsFragment) getParentFragment();
            // Missing arguments, or a missing key, make this the followers page.
            boolean following = getArguments() != null && getArguments().getBoolean("following");
            players.addAll(following ? parent.followingPlayers : parent.followerPlayers);
        }
        showPlayers();
        return view;
    }

    public void setPlayers(List<Player> list) {
        players.clear();
        players.addAll(list);
        // Before onCreateView the views are null, so the list is only kept and is shown once the
        // view is made.
        if (rvFollows != null) showPlayers();
    }

    public List<Player> getPlayers() {
        return players;
    }

    private void showPlayers() {
        // Redraws every row, since any change replaces the whole list.
        rvFollows.getAdapter().notifyDataSetChanged();
        tvEmpty.setVisibility(players.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openPlayer(Player player) {
        Intent intent = new Intent(getActivity(), PlayerProfileActivity.class);
        intent.putExtra("playerId", player.getPkPlayerId());
        // myProfile is true only for a logged-in user tapping their own row.
        intent.putExtra("myProfile", !NorviRex.getInstance().isLoggedOut() && NorviRex.getInstance().getCurrentUser() != null
                && NorviRex.getInstance().getCurrentUser().getUserId() == player.getPkPlayerId());
        startActivity(intent);
        AppUtils.activityChangeAnimation(getActivity(), true);
    }

    private class FollowsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_follow_player, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Player player = players.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tvName)).setText(player.getName());
            ((TextView) holder.itemView.findViewById(R.id.tvCity)).setText(player.getCityName());
            ImageView photo = holder.itemView.findViewById(R.id.ivPlayer);
            if (!player.getPhoto().isEmpty()) AppUtils.loadImage(getActivity(), player.getPhoto(), photo, true);
            else photo.setImageResource(R.drawable.ic_placeholder_player);
            // The listener captures this row's player, so a later rebind replaces it with the new
            // row's player.
            holder.itemView.setOnClickListener(v -> openPlayer(player));
        }

        @Override
        public int getItemCount() {
            return players.size();
        }
    }
}
