/*
 * Hosts a ViewPager whose only page is MyTeamListFragment, with one tab bound to that page. The
 * fragment fetches the user's teams once, leaves out the team matching the teamId extra, and fills
 * a plain ListView; a tap writes the chosen team into the result and finishes the activity. The
 * title comes from the activity_title extra.
 */
package com.norvirex.norvirex.matches;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Team;

import org.json.JSONArray;

import java.util.ArrayList;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.util.AppUtils;
import butterknife.BindView;
import butterknife.ButterKnife;

/** Picks one side for the start-match form from the user's teams; the other side's team (extra teamId) is left out. Returns "Selected Team". */
public class TeamSelectionActivity extends BaseActivity {
    @BindView(R.id.tabLayout) public TabLayout tabLayout;
    @BindView(R.id.pager) public ViewPager viewPager;
    @BindView(R.id.layoutNoInternet) public LinearLayout layoutNoInternet;
    @BindView(R.id.toolbar) public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_selection);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getIntent().getStringExtra("activity_title"));
        // Connectivity is checked only here: the banner does not update while the screen stays
        // open, and the fragment sends its request either way.
        layoutNoInternet.setVisibility(AppUtils.isNetworkAvailable(this) ? View.GONE : View.VISIBLE);
        // getCount is fixed at 1, and getItem ignores the position and always builds a new list
        // fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override public int getCount() { return 1; }
            @Override public Fragment getItem(int position) { return new MyTeamListFragment(); }
            @Override public CharSequence getPageTitle(int position) { return getString(R.string.tab_my_teams_p03); }
        });
        // Tab labels come from the pager adapter's getPageTitle, so the single tab shows the
        // my-teams string.
        tabLayout.setupWithViewPager(viewPager);
    }

    /** The user's teams (my-teams), one row each; a tap returns that team. */
    public static class MyTeamListFragment extends Fragment {
        /**
         * Kept parallel to the ListView adapter's names: row i shows teams.get(i), because both
         * lists are appended together, and the click handler depends on that.
         */
        final ArrayList<Team> teams = new ArrayList<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ListView list = new ListView(inflater.getContext());
            list.setId(R.id.listTeams);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
            list.setAdapter(adapter);
            list.setOnItemClickListener((parent, view, position, id) -> {
                Activity activity = requireActivity();
                // Team must be Serializable or Parcelable for putExtra to accept it; from_search
                // is always true.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("Selected Team", teams.get(position)).putExtra("from_search", true));
                activity.finish();
            });
            // The id is 0 when the extra is absent, and in that case only a team whose id is 0 is
            // skipped.
            int otherTeamId = requireActivity().getIntent().getIntExtra("teamId", 0);
            // A single request with the fixed arguments 1, an empty string and 50; nothing here
            // asks for more, so the list holds only what this one response returns.
            ApiClient2.call("my_team", NorviRex.apiService.getMyTeams(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), ApiConstants.REQUEST_TYPE, 1, "", 50), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse err, BaseResponse response) {
                    // The response can arrive after the fragment is detached; returning here
                    // avoids a null getActivity() and updates to a list that is no longer shown.
                    if (!isAdded()) return;
                    if (err != null) {
                        AppUtils.showToast(getActivity(), err.getMessage());
                        return;
                    }
                    JSONArray array = response.getJsonArray();
                    // A null array leaves the list empty without an error.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        Team team = new Team(array.optJSONObject(i));
                        if (team.getPk_teamID() == otherTeamId) continue;
                        teams.add(team);
                        // ArrayAdapter.add notifies the ListView itself, so each row appears as it
                        // is added.
                        adapter.add(team.getName());
                    }
                }
            });
            return list;
        }
    }
}
