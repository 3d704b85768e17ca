/*
 * Hosts match commentary: a team-innings spinner and a commentary-type spinner choose what a child
 * commentary page shows in layContainer. setInnings passes in the innings list, and
 * setupTeamSpinner sorts and deduplicates it, labels the entries, and records teamId and
 * currentInning. setPagerAdapter then creates the child page on its first call and asks it to
 * load. Later spinner changes call the child page's fetch or refresh methods with these shared
 * fields and the inning and balls filters. onCreateView must run first, since it binds the views
 * and sets childFragmentManager, which showFragment uses.
 */
package com.norvirex.norvirex.scorecard;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MatchInning;
import com.google.android.material.tabs.TabLayout;

import app.util.AppUtils;
import app.util.ToastUtils;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommentaryFragment extends Fragment implements View.OnClickListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemSelectedListener {

    /**
     * Child page that does the actual loading. It is created lazily by setPagerAdapter or
     * loadCommentary and reused afterwards.
     */
    public app.booking.CommentaryFragment commentaryPage;
    public int matchId;
    public int matchType;
    public int teamId;
    public int currentInning;
    public int inningCount;
    @BindView(R.id.layNoInternet)
    public LinearLayout layNoInternet;
    @BindView(R.id.btnTryAgain)
    public Button btnTryAgain;
    @BindView(com.norvirex.gcc.R.id.rel_error)
    public RelativeLayout relError;
    @BindView(com.norvirex.gcc.R.id.txt_error)
    public TextView txt_error;
    public ArrayList<MatchInning> innings = new ArrayList<>();
    @BindView(R.id.spinnerTeamName)
    public Spinner spinnerTeamName;
    @BindView(R.id.spinnerCommentaryType)
    public Spinner spinnerCommentaryType;
    /**
     * Extra filters sent with ball commentary. Type 2 sets inningFilter to "1", type 3 sets
     * ballsFilter to "1", and type 0 clears both; type 1 leaves them as they are.
     */
    public String inningFilter, ballsFilter;
    /**
     * The team spinner's listener ignores its first callback, which comes from setSelection in
     * populateSpinner, so the initial selection does not start a second fetch.
     */
    public boolean ignoreFirstTeamSelection = false;
    /**
     * Starts true so that the first callback, raised when setupViews fills the type spinner, is
     * ignored.
     */
    public boolean ignoreFirstTypeSelection = true;
    public List<String> commentaryTypes = new ArrayList<>();
    /**
     * Commentary type position chosen last; it is passed to loadCommentary when innings arrive
     * later.
     */
    public int selectedPosition = 0;

    /**
     * Entry point for innings data; the superOver flag is compared against 1 to switch on
     * super-over labelling.
     */
    public void setInnings(ArrayList<MatchInning> innings, int inningCount, int matchType, boolean isTimeOut, int superOver) {
        setPagerAdapter(innings, inningCount, matchType, isTimeOut, superOver);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commentary, container, false);

        ButterKnife.bind(this, view);
        // Defaults to 0 if the hosting activity's intent carries no "match_id".
        matchId = getActivity().getIntent().getIntExtra("match_id", 0);

        setupViews();

        return view;
    }

    /**
     * Fills the team innings spinner and selects the current innings.
     */
    public final void setupTeamSpinner(final ArrayList<MatchInning> mInnings, int inningCount, int selectedInning, int superOver) {
        ArrayList<String> inningList = new ArrayList();
        final List<String> teams = new ArrayList();
        final ArrayList<MatchInning> list = new ArrayList<>();
        // Sorts the caller's own list in place by innings number, so the list order is also
        // changed for the caller.
        Collections.sort(mInnings, new Comparator<MatchInning>() {
            @Override
            public int compare(MatchInning lhs, MatchInning rhs) {
                return lhs.getInning() - rhs.getInning();
            }
        });

        // In a super over, the innings to select starts at 2. The loop further below raises it to
        // the highest innings in the list, so the last super-over innings is preselected.
        if (superOver == 1) {
            //super over: select at least the 2nd innings
            selectedInning = 2;
        }
        //remove duplicate team innings
        for (MatchInning la : mInnings) {
            // Keeps the first entry for each pair of team id and innings number and drops any
            // later duplicate, so list keeps the sorted order.
            boolean found = false;
            for (MatchInning mInning : list) {
                if (mInning.getTeamId() == la.getTeamId() && mInning.getInning() == la.getInning()) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                list.add(la);
            }
        }

        // teams holds the names in list order, so label i and list entry i refer to the same
        // innings.
        for (MatchInning la : list) {
            teams.add(la.getTeamName());
            Logger2.log("inning number " + la.getInning() + " team " + la.getTeamName());
            if (superOver == 1 && selectedInning < la.getInning()) {
                selectedInning = la.getInning();
            }
        }
        try {
            int pos = 0;
            // Finds the first entry whose innings number equals selectedInning. If none matches,
            // pos stays 0 and teamId and currentInning keep their earlier values.
            for (int i = 0; i < list.size(); i++) {
                MatchInning matchInning = list.get(i);
                if (matchInning.getInning() == selectedInning) {
                    pos = i;
                    teamId = list.get(pos).getTeamId();
                    currentInning = list.get(pos).getInning();
                    break;
                }
            }

            if (list.size() > 0) {
                //one innings per team
                if (inningCount == 1 && superOver != 1) {
                    // With one innings per team, only the first two names are shown, with no
                    // suffix.
                    inningList.add(teams.get(0));
                    if (teams.size() > 1) {
                        inningList.add(teams.get(1));
                    }
                } else if (superOver == 1) {
                    // Entries 0 and 1 are the main innings. From entry 2 on, each pair shares a
                    // super-over number: entries 2 and 3 read "SO 1" and entries 4 and 5 read "SO
                    // 2", because soCount rises after each odd entry.
                    int soCount = 1;
                    for (int i = 0; i < teams.size(); i++) {
                        if (i < 2) {
                            //for 1st inning
                            inningList.add(teams.get(i));
                        } else {
                            //for super over
                            if (i % 2 == 0) {
                                inningList.add(teams.get(i) + " SO " + soCount);
                            } else {
                                inningList.add(teams.get(i) + " SO " + soCount);
                                soCount++;
                            }
                        }
                    }
                } else {
                    // Two-innings match: up to four labels, the first two marked 1st innings and
                    // the next two marked 2nd; entries beyond the fourth get no label.
                    inningList.add(teams.get(0) + " 1st innings");
                    if (teams.size() > 1) {
                        inningList.add(teams.get(1) + " 1st innings");
                    }
                    if (teams.size() > 2) {
                        inningList.add(teams.get(2) + " 2nd innings");
                    }
                    if (teams.size() > 3) {
                        inningList.add(teams.get(3) + " 2nd innings");
                    }
                }
                Logger2.log("inning position .. " + pos);
                populateSpinner(spinnerTeamName, inningList, pos);
                // Reset before the listener is attached, so the listener skips its first callback,
                // triggered by the selection just made.
                ignoreFirstTeamSelection = false;
                spinnerTeamName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (!ignoreFirstTeamSelection) {
                            ignoreFirstTeamSelection = true;
                        }else {
                            // The spinner position is used directly as an index into list,
                            // matching the label order built above.
                            MatchInning matchInning = list.get(position);
                            teamId = matchInning.getTeamId();
                            currentInning = matchInning.getInning();
                            Logger2.log("onItemSelected team id " + teamId);
                            Logger2.log("onItemSelected team bane " + matchInning.getTeamName());
                            Logger2.log("onItemSelected inning " + currentInning);
                            if (commentaryPage != null) {
                                // Type position 1 loads over-by-over commentary. Positions 0, 2
                                // and 3 load ball commentary with the filters set here, and those
                                // filters stay in the fields for later refreshes.
                                if (spinnerCommentaryType.getSelectedItemPosition() == 0) {
                                    inningFilter = null;
                                    ballsFilter = null;
                                    commentaryPage.fetchCommentary(matchId, teamId, currentInning, inningFilter, ballsFilter, false);
                                } else if (spinnerCommentaryType.getSelectedItemPosition() == 1) {
                                    commentaryPage.fetchOverCommentary(matchId, teamId, currentInning);
                                } else if (spinnerCommentaryType.getSelectedItemPosition() == 2) {
                                    inningFilter = "1";
                                    ballsFilter = null;
                                    commentaryPage.fetchCommentary(matchId, teamId, currentInning, inningFilter, ballsFilter, false);
                                } else if (spinnerCommentaryType.getSelectedItemPosition() == 3) {
                                    inningFilter = null;
                                    ballsFilter = "1";
                                    commentaryPage.fetchCommentary(matchId, teamId, currentInning, inningFilter, ballsFilter, false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                Logger2.log("pos selection " + pos);
            }
        } catch (Exception e) {
            // Any failure while building the spinner is only printed, and the fragment keeps its
            // earlier teamId and currentInning.
            e.printStackTrace();
        }
    }

    /**
     * Position 1 refreshes over commentary; any other value refreshes ball commentary with the
     * current filters. With isDelay, the refresh is posted one second later, giving a newly
     * committed child page time to be created. commentaryPage is checked again when the runnable
     * runs.
     */
    public final void loadCommentary(int position, boolean isDelay, final boolean isTimeOut) {
        // If no page exists yet, one is created and shown here, so the refresh below always has a
        // target.
        if (commentaryPage == null) {
            commentaryPage = new app.booking.CommentaryFragment();
            showFragment(commentaryPage);
        }

        if (position == 1) {
            if (isDelay) {
                // Handler() binds to the current thread's looper, so this must be called on a
                // thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (commentaryPage != null) {
                            commentaryPage.refreshOverCommentary(teamId, currentInning);
                        }
                    }
                }, 1000);
            } else {
                if (commentaryPage != null) {
                    commentaryPage.refreshOverCommentary(teamId, currentInning);
                }
            }
        } else {
            Logger2.log("isDelay " + isDelay);
            if (isDelay) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (commentaryPage != null) {
                            commentaryPage.refreshCommentary(teamId, currentInning, inningFilter, ballsFilter, isTimeOut);
                        }
                    }
                }, 1000);
            } else {
                if (commentaryPage != null) {
                    commentaryPage.refreshCommentary(teamId, currentInning, inningFilter, ballsFilter, isTimeOut);
                }
            }
        }
    }

    /**
     * Stores the match details, rebuilds the team spinner, and then shows or refreshes the child
     * page. match_type is passed to setupTeamSpinner as the innings number to preselect.
     */
    public final void setPagerAdapter(ArrayList<MatchInning> mInnings, int inningCount, int match_type, boolean isTimeOut, int isSuperOver) {
        Logger2.log("setPagerAdapter " + match_type);
        Logger2.log("setPagerAdapter set spinner" + match_type);
        matchType = match_type;
        innings = mInnings;
        this.inningCount = inningCount;
        // Must run before the bundle below is built, so that teamId and currentInning reflect the
        // selected innings.
        setupTeamSpinner(mInnings, inningCount, match_type, isSuperOver);

        //set default fragment
        if (commentaryPage == null) {
            // showFragment replaces these arguments with a bundle holding the same three values.
            Bundle bundle = new Bundle();
            bundle.putInt("match_id", matchId);
            bundle.putInt("teamId", teamId);
            bundle.putInt("current_inning", currentInning);
            commentaryPage = new app.booking.CommentaryFragment();
            commentaryPage.setArguments(bundle);
            showFragment(commentaryPage);
            // The first load is delayed so the newly committed child page exists before it is
            // asked to refresh.
            loadCommentary(selectedPosition, true, isTimeOut);
        } else {
            loadCommentary(selectedPosition, false, isTimeOut);
        }
    }

    /**
     * Does nothing for a null or empty list, or when the fragment has no activity. Otherwise it
     * shows the spinner, installs a fresh adapter and selects position, which fires the spinner's
     * listener once.
     */
    public final void populateSpinner(Spinner spinner, List<String> list, int position) {
        try {
            if (list != null && list.size() > 0 && getActivity() != null) {
                spinner.setVisibility(View.VISIBLE);
                ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getActivity(), R.layout.raw_spinner_item_chart, list);
                spinnerArrayAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item);
                spinner.setAdapter(spinnerArrayAdapter);
                spinner.setSelection(position);
                Logger2.log("inning position " + position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onClick(View v) {
        // Acts only on the retry button while the network is still unavailable: it shows an error
        // toast and keeps the no-internet layout visible. A tap made while the network is
        // available does nothing here.
        if (v.getId() == R.id.btnTryAgain && !AppUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showErrorToast(getActivity(), getString(R.string.alert_no_internet_found));
            layNoInternet.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set in setupViews, so it is null until onCreateView has run; showFragment relies on it.
     */
    public FragmentManager childFragmentManager;

    /**
     * Shows the given fragment in the child container.
     *
     * @param fragment
     */
    public final void showFragment(Fragment fragment) {
        // Fresh arguments with the current match, team and innings replace whatever the fragment
        // carried. setArguments is called before the fragment is added.
        Bundle bundle = new Bundle();
        bundle.putInt("match_id", matchId);
        bundle.putInt("teamId", teamId);
        bundle.putInt("current_inning", currentInning);
        fragment.setArguments(bundle);
        // Replaces any page already in layContainer and records the transaction on the child back
        // stack. Because commit is asynchronous, the page is attached later.
        childFragmentManager
                .beginTransaction()
                .replace(R.id.layContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    public final void setupViews() {
        childFragmentManager = getChildFragmentManager();
        relError.setVisibility(View.GONE);
        btnTryAgain.setOnClickListener(this);
        spinnerCommentaryType.setOnItemSelectedListener(this);
        // Type positions follow the order of arrayCommentaryTypes, which the filter rules in
        // onItemSelected and in the team listener rely on.
        commentaryTypes = Arrays.asList(getResources().getStringArray(R.array.arrayCommentaryTypes));
        populateSpinner(spinnerCommentaryType, commentaryTypes, 0);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Logger2.log("PositiononItemSelected: " + position);
        // Skips the first callback, raised when setupViews calls populateSpinner.
        if (ignoreFirstTypeSelection) {
            ignoreFirstTypeSelection = false;
        } else {
            // Only the type spinner is handled here; the team spinner has its own listener.
            if (parent.getId() != R.id.spinnerTeamName && parent.getId() == R.id.spinnerCommentaryType) {
                selectedPosition = position;
                // Position 1 keeps the current filters, since the over commentary call does not
                // take them.
                if (position == 0) {
                    inningFilter = null;
                    ballsFilter = null;
                } else if (position == 2) {
                    inningFilter = "1";
                    ballsFilter = null;
                } else if (position == 3) {
                    inningFilter = null;
                    ballsFilter = "1";
                }
                // Refreshes at once and always passes false for the time-out flag.
                loadCommentary(position, false, false);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onStop() {
        // Cancels requests tagged "get_mini_score_" through ApiClient2 before the fragment stops.
        ApiClient2.cancelByTag("get_mini_score_");
        super.onStop();
    }
}
