/*
 * Shows a player's teams as a list dialog and opens the profile of whichever team is tapped,
 * passing that team's id. The player and team list travel in the arguments set by newInstance and
 * are read back in onCreate. onCreateDialog then builds the item labels from them in list order.
 */
package com.norvirex.norvirex.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.TeamData;
import com.norvirex.norvirex.team.TeamDetailProfileActivity;

import java.util.ArrayList;

/** The teams a player plays for, as a list dialog; a tap opens that team's profile. */
public class TeamListFragment extends DialogFragment {
    public Player player;
    public ArrayList<TeamData> teams = new ArrayList<>();

    public static TeamListFragment newInstance(Player player, ArrayList<TeamData> teams) {
        TeamListFragment fragment = new TeamListFragment();
        Bundle args = new Bundle();
        args.putParcelable("player", player);
        args.putParcelableArrayList("teams", teams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading these from the arguments lets a fragment that the system recreates get the same
        // player and teams back.
        player = requireArguments().getParcelable("player");
        teams = requireArguments().getParcelableArrayList("teams");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[teams.size()];
        // Labels share indexes with teams, so the tapped index "which" selects the matching team
        // id.
        for (int i = 0; i < names.length; i++) names[i] = teams.get(i).getTeamName();
        // A missing player leaves the dialog without a title.
        return new AlertDialog.Builder(requireActivity()).setTitle(player == null ? null : player.getName())
                .setItems(names, (d, which) -> startActivity(new Intent(requireActivity(), TeamDetailProfileActivity.class).putExtra("teamId", teams.get(which).getTeamId())))
                .create();
    }
}
