/*
 * Reuses MatchesLiveFragment's list, binding and loading, but swaps the request for the user's own
 * matches and blocks loading for signed-out users. Those users see a cover with a sign-in button
 * instead.
 */
package com.norvirex.norvirex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import com.google.gson.JsonObject;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.login.SignUpActivity;
import retrofit2.Call;
import app.util.AppUtils;

/** The signed-in user's own matches, filtered by location, tournament, ball type, match type, team and other (e.g. followees' matches). */
public class MatchesMyMatchesFragment extends MatchesLiveFragment {
    public TextView txt_error, tvLinkButton;
    public Button btnLogin, btnActionSecondary;
    public View vHide;
    public String locationIds, tournamentIds, teamIds, otherIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The login state is read once, when the view is built.
        vHide.setVisibility(NorviRex.getInstance().isLoggedOut() ? View.VISIBLE : View.GONE);
        btnLogin.setOnClickListener(v -> startActivity(new Intent(getActivity(), SignUpActivity.class)));
        return view;
    }

    public void applyFilter(String locationIds, String tournamentIds, String ballTypes, String typeIds, String teamIds, String otherIds) {
        this.locationIds = locationIds;
        this.tournamentIds = tournamentIds;
        this.teamIds = teamIds;
        this.otherIds = otherIds;
        // Location ids also fill the parent's cityIds, and the parent keeps ballTypes and typeIds,
        // which request reads back; the status is left unchanged.
        setFilterData(locationIds, ballTypes, typeIds, false);
        refreshData();
    }

    @Override
    public void refreshData() {
        // A signed-out user never triggers a request, so the list stays as it was.
        if (!NorviRex.getInstance().isLoggedOut()) super.refreshData();
    }

    @Override
    Call<JsonObject> request() {
        // Sends the six filters of the user's own matches; the status id held by the parent is not
        // sent.
        return NorviRex.apiService.getMyMatches(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), locationIds, tournamentIds, ballTypes, typeIds, teamIds, otherIds);
    }

    /** The empty view's image: the filters too. */
    public void blackStatClicked() {
        filterClicked();
    }
}
