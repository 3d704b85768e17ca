/*
 * Shows a team's city and its played, won and lost counts in one formatted line. Data and view may
 * arrive in either order. setTeamData and onCreateView both call show, which does nothing until
 * tvTeamInfo and teamData are both set, so whichever comes later fills in the text.
 */
package com.norvirex.norvirex.team;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TeamData;

/** Team profile's profile tab: where the team plays and its played/won/lost record. */
public class PlayerInfoFragment extends Fragment {
    public TextView tvTeamInfo;
    private TeamData teamData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_info, container, false);
        tvTeamInfo = view.findViewById(R.id.tvTeamInfo);
        show();
        return view;
    }

    public void setTeamData(TeamData teamData, Team team, boolean showQrCode) {
        this.teamData = teamData;
        show();
    }

    private void show() {
        if (tvTeamInfo == null || teamData == null) return;
        // The four values fill the team_info_summary placeholders in this order.
        tvTeamInfo.setText(getString(R.string.team_info_summary, teamData.getCity(), teamData.getMatchPlayed(), teamData.getMatchWon(), teamData.getMatchLost()));
    }
}
