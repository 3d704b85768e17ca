/*
 * Dialog for editing one roster player's skills, captain flag and admin flag. newInstance packs
 * the player and flags into arguments. onCreateView reads the player back, builds one checkbox per
 * entry in SKILLS, ticks those named in the player's comma-separated skill string, and sets the
 * captain and admin boxes from their integer flags. Done calls save, which writes both flags onto
 * the player object and passes the joined skill string to the host activity. The host must be a
 * TeamProfileActivity, or the cast in save fails.
 */
package com.norvirex.norvirex.matches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TeamPlayers;

import java.util.ArrayList;

/** A roster player's roles in the team: skills, captain and (for admins) admin; saved through TeamProfileActivity. */
public class PlayerSkillFragment extends DialogFragment {
    /**
     * The order here sets both the order of the checkboxes and the order of names in
     * checkedSkills.
     */
    public static final String[] SKILLS = {"Batter", "Bowler", "All rounder", "Wicket keeper"};
    public final ArrayList<CheckBox> skillBoxes = new ArrayList<>();
    public CheckBox cbCaptain, cbAdmin;
    public TeamPlayers player;

    /**
     * Everything travels in the arguments Bundle, so it is still available when the dialog is
     * recreated.
     */
    public static PlayerSkillFragment newInstance(TeamPlayers player, boolean isAdminClicked, boolean isAdmin, Team team, int position) {
        PlayerSkillFragment fragment = new PlayerSkillFragment();
        Bundle args = new Bundle();
        args.putParcelable("player", player);
        args.putBoolean("isAdminClicked", isAdminClicked);
        args.putBoolean("isAdmin", isAdmin);
        args.putParcelable("team", team);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_skill, container, false);
        // The player must be present in the arguments; the next line dereferences it.
        player = requireArguments().getParcelable("player");
        ((TextView) view.findViewById(R.id.tvPlayerName)).setText(player.getName());
        ViewGroup skillList = view.findViewById(R.id.lnrSkills);
        // Wrapping the string in commas makes matches whole names only. "Batter,Bowler" becomes
        // ",Batter,Bowler,", which contains ",Bowler," but not ",All rounder,". A value written
        // with spaces, such as "Batter, Bowler", leaves Bowler unticked, and a null skill string
        // becomes ",null," and ticks nothing.
        String current = "," + player.getPlayerSkills() + ",";
        for (String skill : SKILLS) {
            CheckBox box = new CheckBox(getContext());
            box.setText(skill);
            box.setChecked(current.contains("," + skill + ","));
            skillList.addView(box);
            skillBoxes.add(box);
        }
        cbCaptain = view.findViewById(R.id.cbCaptain);
        // Only the value 1 ticks the box; 0 or any other value leaves it clear.
        cbCaptain.setChecked(player.getIsCaptain() == 1);
        cbAdmin = view.findViewById(R.id.cbAdmin);
        // The admin box is filled even when hidden, so save writes back the player's existing
        // admin flag unchanged.
        cbAdmin.setChecked(player.getIsAdmin() == 1);
        // Only a team admin may make or unmake admins.
        cbAdmin.setVisibility(requireArguments().getBoolean("isAdmin") ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.btnDone).setOnClickListener(v -> save());
        return view;
    }

    /** The checked skills, comma-separated in list order. */
    public String checkedSkills() {
        StringBuilder skills = new StringBuilder();
        for (CheckBox box : skillBoxes) {
            // A comma goes before every name except the first. Ticking Batter and Wicket keeper
            // gives "Batter,Wicket keeper", and ticking nothing gives "".
            if (box.isChecked()) skills.append(skills.length() > 0 ? "," : "").append(box.getText());
        }
        return skills.toString();
    }

    public void save() {
        // The flags are set on the player object before it is handed to the activity, so the
        // activity receives the edited values.
        player.setIsCaptain(cbCaptain.isChecked() ? 1 : 0);
        player.setIsAdmin(cbAdmin.isChecked() ? 1 : 0);
        ((TeamProfileActivity) requireActivity()).updatePlayerSkills(checkedSkills(), player.getPlayerId(), player);
        // Dismisses only after the activity call returns.
        dismiss();
    }
}
