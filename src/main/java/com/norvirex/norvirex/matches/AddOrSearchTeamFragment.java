package com.norvirex.norvirex.matches;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.norvirex.android.view.AutoCompleteTextView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.user.BarcodeScannerActivityKt;
import com.google.android.material.textfield.TextInputLayout;

/** Search tab of team selection: finds an existing team through the search screen, or hands the typed name to the add tab. */
public class AddOrSearchTeamFragment extends Fragment implements View.OnClickListener {

    /** The host hears of a picked team, or of a name to add as a new team. */
    public interface TeamSelectionListener {
        void onTeamSelected(Integer teamId, String searchName);

        void showAddTeam(String searchText);
    }

    private static final int REQUEST_SEARCH_TEAM = 4, REQUEST_SCAN_TEAM = 5;

    public LinearLayout laySearch, layoutLocation, lnrOrPart;
    public AutoCompleteTextView acCityOrTown;
    public RecyclerView rvTeamLogos;
    public EditText etSearchTeamName, etSearchName;
    public TextInputLayout ilName, ilLocation;
    public Button btnAdd, btnCancel, btnAddNewTeam, btnScanCode;
    public TextView tvNoteScanCode, tvCircleOverlayButton, tvWeWillSearchTeam;
    public CircleImageView imgVTeamProfilePicture;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_add_or_search_team, container, false);
        ButterKnife.bind(this, view);
        etSearchTeamName.setFocusable(false);
        etSearchTeamName.setOnClickListener(this);
        btnAddNewTeam.setOnClickListener(this);
        btnScanCode.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        Intent hostIntent = getActivity().getIntent();
        if (view == etSearchTeamName) {
            Intent intent = new Intent().setClassName(getActivity(), "com.norvirex.norvirex.search.SearchActivity");
            intent.putExtra("extra_search_type", "team");
            intent.putExtra("hasAddOption", true);
            intent.putExtra("is_tournament_match", hostIntent.getBooleanExtra("is_tournament_match", false));
            intent.putExtra("tournament_id", hostIntent.getIntExtra("tournament_id", 0));
            startActivityForResult(intent, REQUEST_SEARCH_TEAM);
        } else if (view == btnAddNewTeam) {
            listener().showAddTeam(etSearchTeamName.getText().toString());
        } else if (view == btnScanCode) {
            Intent scanIntent = new Intent(getActivity(), BarcodeScannerActivityKt.class);
            scanIntent.putExtra("barcodeScanType", "addTeam");
            scanIntent.putExtra("tournament_id", hostIntent.getIntExtra("tournament_id", 0));
            startActivityForResult(scanIntent, REQUEST_SCAN_TEAM);
        }
    }

    private TeamSelectionListener listener() {
        return (TeamSelectionListener) getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) return;
        if (data.hasExtra("Selected Team")) {
            // A tournament takes the picked team back to the screen that asked for teams.
            if (getActivity().getIntent().getBooleanExtra("is_tournament_match", false)) {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else {
                Team team = data.getParcelableExtra("Selected Team");
                listener().onTeamSelected(team.getPk_teamID(), team.getName());
            }
        } else if (requestCode == REQUEST_SEARCH_TEAM && data.hasExtra("search")) {
            listener().showAddTeam(data.getStringExtra("search"));
        }
    }
}
