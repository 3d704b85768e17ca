/*
 * Shows a paged list of teams in one of three sources (the user's association teams or opponent
 * teams, followed teams, or free-text search results) and either opens a team's profile on tap or
 * lets the user pick a team and continue to the playing-squad screen. A host first calls
 * showMyTeams or showFollowingTeams after the view exists, since onCreateView only wires views and
 * reads the host intent. The load methods go through ApiClient2, parse each response into Team
 * objects, and build or update a SearchTeamAdapter. Paging goes through onLoadMoreRequested using
 * the page number and datetime of the previous response. The mode flags (isSearchMode,
 * isOpponentMode, isFollowingTab) and the request flags (isRequestInProgress, isDataLoaded) decide
 * which loader, adapter and empty-state text apply. Static fields carry the chosen team,
 * tournament and host activity to other screens.
 */
package com.norvirex.norvirex.matches;

import com.norvirex.norvirex.sidemenu.TableToppersActivityKt;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.MyCricketFragmentHome;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.login.SignUpActivity;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.norvirex.norvirex.search.SearchTeamAdapter;
import com.norvirex.norvirex.search.TeamVerificationFragment;
import com.norvirex.norvirex.team.TeamDetailProfileActivity;
import com.norvirex.norvirex.user.ViewScanTagActivityKt;
import com.norvirex.gcc.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.foryou.PlayerStatsFragment;
import app.market.invite.AddTeamFragment;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvirex.norvirex.team.ArrangeMatchActivityKt;

/**
 * Swipe-to-refresh and adapter load-more both route here. Each picks the search, following or
 * my/opponent loader from the current mode flags, so the flags must be set before a refresh or
 * page request arrives.
 */
public class MyTeamsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Used as the back-stack name when showAddTeamFragment pushes AddTeamFragment.
     */
    public static String matchFragmentTag = "myMatchFragment";
    /**
     * Static, so every instance and any other class reading getTeamId sees the same value.
     * onCreateView resets it to 0 and then reads it from the "teamId" intent extra. Any team whose
     * id equals it is left out of every list this screen loads.
     */
    public static int teamId = 0;
    /**
     * Static; reset in onCreateView, then taken from the "tournament_id" extra or from the result
     * of request 13 before AddTeamFragment is shown.
     */
    public static int tournamentId = 0;
    /**
     * Static; set when Done is pressed and put into the result intent for request 12 as "Selected
     * Team". onCreateView resets it to null.
     */
    public static Team selectedTeam = null;
    /**
     * Static reference to the most recently attached host, set in onAttach. It is used for network
     * checks, adapter construction and host-specific casts.
     */
    public static Activity activity;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvError)
    public TextView tvError;
    @BindView(R.id.tvLinkButton)
    public TextView tvLinkButton;
    @BindView(R.id.swipeLayout)
    public SwipeRefreshLayout swipeLayout;
    @BindView(R.id.btnLogin)
    public Button btnLogin;
    @BindView(R.id.layoutGuestUser)
    public View layoutGuestUser;
    @BindView(R.id.layoutTeamData)
    public RelativeLayout layoutTeamData;
    @BindView(R.id.rvTeams)
    public RecyclerView mRecyclerView;
    @BindView(R.id.rvTeamsSearch)
    public RecyclerView mRecyclerViewSearch;
    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.btnDone)
    public Button btnDone;
    @BindView(R.id.btnAction)
    public Button btnAction;
    @BindView(R.id.btnActionSecondary)
    public Button btnActionSecondary;
    @BindView(R.id.viewEmpty)
    public View viewEmpty;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.img_tool_cross)
    public ImageView ivCross;
    @BindView(R.id.edt_tool_search)
    public EditText edtSearch;
    @BindView(R.id.viewSearch)
    public CardView viewSearch;
    /**
     * Chooses what a row tap does: true opens a profile screen, false marks the row selected and
     * shows Done. The adapters receive its negation as their fourth constructor argument.
     */
    public boolean fromMainActivity = false;
    /**
     * Last successful response for the my/opponent/following list. Its page data supplies the next
     * page number and datetime for paging, and tells whether paging should end.
     */
    public BaseResponse teamsResponse;
    /**
     * Refilled on each fresh load of the main list. The empty-state check after every main-list
     * response reads its size.
     */
    public ArrayList<Team> teams = new ArrayList<>();
    /**
     * Refilled when the search adapter is built or refreshed. The search empty-state check reads
     * its size.
     */
    public ArrayList<Team> searchTeams = new ArrayList<>();
    /**
     * Last successful search response. Search paging reads the next page and datetime from it.
     */
    public BaseResponse searchResponse;
    public boolean isOpponentMode = false;
    public boolean isFollowingTab = false;
    /**
     * True from the start of a load until a response is handled. onRefresh and onLoadMoreRequested
     * start no new request while it is set.
     */
    public boolean isRequestInProgress = false;
    /**
     * False while a load is pending. The progress bar is shown only if it is false when a load
     * starts, and load-more is ended only once it is true again.
     */
    public boolean isDataLoaded;
    public SearchTeamAdapter teamAdapter;
    public SearchTeamAdapter searchAdapter;
    /**
     * Set true when the debounced search fires and false when the text is cleared. It selects the
     * search list in paging, refresh, unfollow and the Done button.
     */
    public boolean isSearchMode = false;
    /**
     * Snapshot of the search box taken when the debounce fires. Later pages of the same search
     * reuse it even if the box has changed since.
     */
    public String searchQuery;
    /** The associations whose teams are listed; null: the app config's child associations. */
    public String childAssociationIds;

    public static int getTeamId() {
        return teamId;
    }

    public static Activity getHostActivity() {
        return activity;
    }

    public static Team getSelectedTeam() {
        return selectedTeam;
    }

    public static void setSelectedTeam(Team selectedTeam) {
        MyTeamsFragment.selectedTeam = selectedTeam;
    }

    /**
     * Fallback destination of loadScorerTournaments and of request 13. It replaces whatever is in
     * fragment_container and can be undone with Back.
     */
    public final void showAddTeamFragment() {
        AddTeamFragment myCricketFragment = new AddTeamFragment();
        FragmentManager fm = getFragmentManager();
        // getFragmentManager returns null when the fragment is not attached. In that case nothing
        // is shown.
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, myCricketFragment);
            ft.addToBackStack(matchFragmentTag);
            ft.commit();
        }
    }

    /**
     * Wired at the end of onCreateView. The button is visible only on the guest layout that
     * showMyTeams and showFollowingTeams show to logged-out users.
     */
    public final void initGuestLoginButton() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTeamData.setVisibility(View.VISIBLE);
                layoutGuestUser.setVisibility(View.GONE);
                Intent intent = new Intent(getActivity(), SignUpActivity.class);
                startActivity(intent);
                // The host is finished, so Back from sign-up does not return to this guest screen.
                getActivity().finish();
            }
        });
    }

    /**
     * Entry point the host calls to show the user's own teams, or opponent teams when the argument
     * is true. Logged-out users get the guest layout and no request is made.
     */
    public void showMyTeams(boolean isOpponetTab) {
        isOpponentMode = isOpponetTab;
        if (NorviRex.getInstance().isLoggedOut()) {
            layoutGuestUser.setVisibility(View.VISIBLE);
            layoutTeamData.setVisibility(View.GONE);
        } else {
            layoutGuestUser.setVisibility(View.GONE);
            layoutTeamData.setVisibility(View.VISIBLE);
            // Dropping the adapter makes the next response build a new adapter and replace the
            // list, rather than append to the old one.
            teamAdapter = null;
            // With no network, the error text is shown and nothing is requested. The list keeps
            // whatever it showed before.
            if (AppUtils.isNetworkAvailable(activity)) {
                loadMyTeams(null, null, false);
            } else {
                tvError.setVisibility(View.VISIBLE);
                tvError.setText(getString(R.string.alert_no_internet_found));
            }
        }
    }

    /**
     * Same flow as showMyTeams but for followed teams. The following flag it sets then steers
     * refresh, paging and the empty-state wording.
     */
    public void showFollowingTeams() {
        isFollowingTab = true;
        if (NorviRex.getInstance().isLoggedOut()) {
            layoutGuestUser.setVisibility(View.VISIBLE);
            layoutTeamData.setVisibility(View.GONE);

        } else {
            layoutGuestUser.setVisibility(View.GONE);
            layoutTeamData.setVisibility(View.VISIBLE);
            teamAdapter = null;
            if (AppUtils.isNetworkAvailable(activity)) {
                loadFollowingTeams(null, null, false);
            } else {
                tvError.setVisibility(View.VISIBLE);
                tvError.setText(getString(R.string.alert_no_internet_found));
            }
        }
    }

    /**
     * Switches between the list and the blank-state view. With isEmpty true, message becomes the
     * title and the image, button labels and visibility follow the current mode.
     */
    public final void showEmptyView(boolean isEmpty, String message) {

        // getString and the view updates below need an attached fragment, so a late network
        // response after detach does nothing here.
        if (!isAdded()) {
            return;
        }

        if (isEmpty) {
            viewEmpty.setVisibility(View.VISIBLE);
            layoutTeamData.setVisibility(View.GONE);
            // While searching, the search card stays visible, so the user can still edit the query
            // from the empty state.
            if (!isSearchMode) {
                viewSearch.setVisibility(View.GONE);
            }

            tvTitle.setText(message);
            tvDetail.setVisibility(View.GONE);
            tvLinkButton.setVisibility(View.GONE);
            if (!isSearchMode) {
                btnAction.setVisibility(View.GONE);
            }
            btnAction.setText(getString(R.string.create_your_team));
            ivImage.setImageResource(R.drawable.my_teams_blankstate);

            // In opponent mode both buttons are hidden. Their labels depend on whether the parent
            // is MyCricketFragmentHome, and the secondary button gets the green outlined style.
            if (isOpponentMode) {
                btnAction.setVisibility(View.GONE);
                btnActionSecondary.setVisibility(View.GONE);
                if (getParentFragment() instanceof MyCricketFragmentHome) {
                    btnActionSecondary.setText(getString(R.string.invite_opponent));
                    btnAction.setText(getString(R.string.menu_start_a_match));
                } else {
                    btnActionSecondary.setText(getString(R.string.need_help));
                    btnAction.setText(getString(R.string.create_your_team));
                }
                ivImage.setImageResource(R.drawable.opponents_blankstate);

                btnActionSecondary.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_background_color));
                btnActionSecondary.setBackgroundResource(R.drawable.border_background_green_border_no_padding);

            } else if (isFollowingTab) {
                btnAction.setVisibility(View.GONE);
                btnActionSecondary.setVisibility(View.GONE);
                btnAction.setText(getString(R.string.fr_teams_around_you));
                btnActionSecondary.setText(getString(R.string.title_table_toppers));
                ivImage.setImageResource(R.drawable.ic_following_blank_state_graphic);

                btnActionSecondary.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_background_color));
                btnActionSecondary.setBackgroundResource(R.drawable.border_background_green_border_no_padding);
            } else {
                // Outside search mode the link and primary button are hidden. During a search only
                // the labels and image change, and button visibility is left as it was.
                if (!isSearchMode) {
                    tvLinkButton.setVisibility(View.GONE);
                    btnAction.setVisibility(View.GONE);
                }
                btnAction.setText(getString(R.string.create_your_team));
                tvLinkButton.setText(getString(R.string.need_help));
                ivImage.setImageResource(R.drawable.my_teams_blankstate);
            }
        } else {
            // A non-empty list shows the team layout and hides the blank state. The search card
            // visibility is not touched here.
            layoutTeamData.setVisibility(View.VISIBLE);
            viewEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled. Any other result code leaves the screen as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // Result of TeamProfileActivity started from a row tap. The list is reloaded only
                // when the result carries is_app_update_available set to true.
                case 11:

                    if (data != null && data.hasExtra("is_app_update_available")
                            && data.getBooleanExtra("is_app_update_available", false))

                        showMyTeams(false);

                    break;

                // Result of PlayingSquadActivityNew started from Done. The returned data gets the
                // selected team and from_search=false, then becomes the host's own result and the
                // host closes.
                case 12:
                    data.putExtra("Selected Team", selectedTeam);
                    data.putExtra("from_search", false);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();

                    break;

                // Result of TournamentSelectionActivity. The chosen id, or 0 when absent, is kept
                // in the static tournamentId before AddTeamFragment is shown.
                case 13:
                    tournamentId = data.getIntExtra("tournament_id", 0);
                    showAddTeamFragment();

                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast to Activity and stored statically, so getHostActivity and the
        // network checks work before the view exists.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_my_match, viewGroup, false);
        // Binding must come before any use of the @BindView fields below.
        ButterKnife.bind(this, view);
        // These statics outlive the fragment instance, so each new view clears the previous
        // selection before the intent is read again.
        teamId = 0;
        tournamentId = 0;
        selectedTeam = null;
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.green_background_color, R.color.orange_dark, R.color.blue);


        // The host intent's data URI decides whether this is a deep link or a normal launch with
        // extras.
        Uri uri = activity.getIntent().getData();
        Logger2.log(" Uri " + uri);

        // A deep link whose path segments include "my-teams.in" ignores any extras: no team is
        // excluded, no tournament is set, and rows act as selectable rather than opening profiles.
        if (uri != null && uri.getPathSegments().contains("my-teams.in")) {
            teamId = 0;
            tournamentId = 0;
            fromMainActivity = false;
        } else {

            if (activity.getIntent().hasExtra("teamId")) {
                teamId = activity.getIntent().getExtras().getInt("teamId");
            }

            if (activity.getIntent().hasExtra("tournament_id")) {
                tournamentId = activity.getIntent().getExtras().getInt("tournament_id");
            }

            // The "MainActivity" extra turns on profile-opening taps. Nesting inside
            // PlayerStatsFragment forces it on regardless of the extra.
            fromMainActivity = activity.getIntent().getBooleanExtra("MainActivity", false);
            if (getParentFragment() instanceof PlayerStatsFragment) {
                fromMainActivity = true;
            }
        }

        // Done stays hidden until a row is tapped in selection mode, or a search is cleared.
        btnDone.setVisibility(View.GONE);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager mLayoutManagerSearch = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerViewSearch.setLayoutManager(mLayoutManagerSearch);
        // Both lists get 5dp padding on the left, top and right and 50dp at the bottom. dpToPx
        // scales each value by the screen density.
        mRecyclerView.setPadding(AppUtils.dpToPx(getActivity(), 5), AppUtils.dpToPx(getActivity(), 5), AppUtils.dpToPx(getActivity(), 5), AppUtils.dpToPx(getActivity(), 50));
        mRecyclerViewSearch.setPadding(AppUtils.dpToPx(getActivity(), 5), AppUtils.dpToPx(getActivity(), 5), AppUtils.dpToPx(getActivity(), 5), AppUtils.dpToPx(getActivity(), 50));

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read from the adapter of the list on screen, chosen by
                // isSearchMode.
                selectedTeam = isSearchMode ? searchAdapter.getSelectedTeam() : teamAdapter.getSelectedTeam();
                // Both branches open PlayingSquadActivityNew with request 12 when a team is
                // selected. With no selection the click does nothing.
                if (teamId != 0 && selectedTeam != null) {
                    Intent intent = new Intent(getActivity(), PlayingSquadActivityNew.class);
                    intent.putExtra("selected_team_name", selectedTeam);
                    startActivityForResult(intent, 12);
                    AppUtils.applyActivityTransition(MyTeamsFragment.this.getActivity(), true);
                } else {
                    if (selectedTeam == null) {
                        return;
                    }
                    Intent intent = new Intent(getActivity(), PlayingSquadActivityNew.class);
                    intent.putExtra("selected_team_name", selectedTeam);
                    startActivityForResult(intent, 12);
                    AppUtils.applyActivityTransition(MyTeamsFragment.this.getActivity(), true);
                }
            }
        });

        // Handles the blank-state primary button. Its action depends on the parent fragment and
        // the mode flags, not on its label.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside PlayerStatsFragment: opponent mode calls into the host, which is cast to
                // NewsFeedActivity; following mode needs a login before opening
                // ArrangeMatchActivityKt; otherwise the parent's onSelectTeamClicked runs.
                if (getParentFragment() instanceof PlayerStatsFragment) {
                    if (isOpponentMode) {
                        ((NewsFeedActivity) getActivity()).checkCacheSizeIfLoggedIn();
                    } else if (isFollowingTab) {
                        if (NorviRex.getInstance().isLoggedOut()) {
                            MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));
                        } else {
                            Intent i = new Intent(getActivity(), ArrangeMatchActivityKt.class);
                            startActivity(i);
                            AppUtils.applyActivityTransition(MyTeamsFragment.this.getActivity(), true);
                        }
                    } else {
                        ((PlayerStatsFragment) getParentFragment()).onSelectTeamClicked();
                    }
                } else {
                    // In profile mode the host's create-team button is hidden when the host is
                    // MyMatchTeamSelection. loadScorerTournaments then leads to either tournament
                    // selection or AddTeamFragment.
                    if (fromMainActivity) {
                        if (getHostActivity() instanceof MyMatchTeamSelection) {
                            ((MyMatchTeamSelection) getHostActivity()).btnCreateTeam.setVisibility(View.GONE);
                        }
                        loadScorerTournaments();
                    } else {
                        // Otherwise the host's last tab is selected. This expects the host layout
                        // to contain R.id.tabLayout.
                        TabLayout tabLayout = getHostActivity().findViewById(R.id.tabLayout);
                        tabLayout.getTabAt(tabLayout.getTabCount() - 1).select();
                    }
                }
            }
        });

        // Opens the video player with the video id and seek position taken from AppConstants.
        tvLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), VideoYouTubePlayerActivity.class);
                i.putExtra("extra_video_id", AppConstants.defaultText);
                i.putExtra("video_seek_seconds", AppConstants.defaultCountB);
                startActivity(i);
            }
        });


        // Handles the blank-state secondary button. Under PlayerStatsFragment, opponent mode shows
        // the host's share sheet and following mode opens TableToppersActivityKt once logged in.
        btnActionSecondary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParentFragment() instanceof PlayerStatsFragment) {
                    if (isOpponentMode) {
                        ((NewsFeedActivity) getActivity()).showShareAppSheet();
                    } else if (isFollowingTab) {
                        if (NorviRex.getInstance().isLoggedOut()) {
                            MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));
                        } else {
                            Intent i = new Intent(getActivity(), TableToppersActivityKt.class);
                            startActivity(i);
                            AppUtils.applyActivityTransition(MyTeamsFragment.this.getActivity(), true);
                        }
                    }
                } else {
                    // Outside PlayerStatsFragment it plays the same video as the link button.
                    Intent i = new Intent(getActivity(), VideoYouTubePlayerActivity.class);
                    i.putExtra("extra_video_id", AppConstants.defaultText);
                    i.putExtra("video_seek_seconds", AppConstants.defaultCountB);
                    startActivity(i);
                }
            }
        });

        // Child views inside each row (delete, members, QR code) are handled separately from a tap
        // on the row itself.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                // The team is read from the adapter that raised the event, using the clicked
                // position.
                final Team team = (Team) adapter.getData().get(position);
                if (view.getId() == R.id.btnDelete) {
                    final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    // Unfollow removes the row at this position from the list
                                    // that is on screen.
                                    unfollowTeam(team.getPk_teamID(), position);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    AppUtils.showConfirmDialog(getActivity(), getString(R.string.following),
                            getString(R.string.alert_msg_unfollow, team.getName()),
                            getString(R.string.unfollow),
                            getString(R.string.btn_cancel), onClickListener, true);
                } else if (view.getId() == R.id.tvMembers) {
                    // Tapping the members count loads the team's players and shows them in the
                    // verification dialog, passing false for the verified flag.
                    showTeamVerification(team, false);
                } else if (view.getId() == R.id.ivQrCode) {
                    showTeamQrCode(team);
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Taps that arrive before the first response has built the adapter are ignored.
                if (teamAdapter != null) {
                    Team team = (Team) teamAdapter.getData().get(position);
                    // In profile mode with a valid position and attached fragment: opponent or
                    // following rows open TeamDetailProfileActivity by id string, and other rows
                    // open TeamProfileActivity for request 11.
                    if (fromMainActivity) {
                        if (teamAdapter != null && teamAdapter.getData().size() > 0 && position >= 0 && getActivity() != null) {
                            if (isOpponentMode || isFollowingTab) {
                                Intent intent = new Intent(getActivity(), TeamDetailProfileActivity.class);
                                intent.putExtra("teamId", String.valueOf(team.getPk_teamID()));
                                // Only opponent rows add isArrangeMatch=false. Following rows send
                                // the id alone.
                                if (isOpponentMode) {
                                    intent.putExtra("isArrangeMatch", false);
                                }

                                startActivity(intent);
                            } else {
                                Logger2.log("CITY ID " + team.getFk_cityID());
                                Intent intent = new Intent(getHostActivity(), TeamProfileActivity.class);
                                intent.putExtra("team_name", team);
                                startActivityForResult(intent, 11);
                            }
                        }
                    } else {
                        // In selection mode the tap marks the team in the adapter and reveals
                        // Done. No screen is opened.
                        teamAdapter.selectTeam(position, team);
                        btnDone.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        // Same child-view handling as the main list. unfollowTeam picks the search adapter because
        // isSearchMode is true while these rows are shown.
        mRecyclerViewSearch.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(adapter, view, position);
                final Team team = (Team) adapter.getData().get(position);
                if (view.getId() == R.id.btnDelete) {
                    final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    dialog.dismiss();
                                    unfollowTeam(team.getPk_teamID(), position);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };

                    AppUtils.showConfirmDialog(getActivity(), getString(R.string.following),
                            getString(R.string.alert_msg_unfollow, team.getName()),
                            getString(R.string.unfollow),
                            getString(R.string.btn_cancel), onClickListener, true);
                } else if (view.getId() == R.id.tvMembers) {
                    showTeamVerification(team, false);
                } else if (view.getId() == R.id.ivQrCode) {
                    showTeamQrCode(team);
                }

            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Search rows always open TeamProfileActivity in profile mode, whatever the
                // opponent or following flags, or become selected otherwise.
                Team team = (Team) searchAdapter.getData().get(position);
                if (fromMainActivity) {
                    if (searchAdapter != null && searchAdapter.getData().size() > 0 && position >= 0 && getActivity() != null) {
                        Logger2.log("CITY ID " + team.getFk_cityID());
                        Intent intent = new Intent(getHostActivity(), TeamProfileActivity.class);
                        intent.putExtra("team_name", team);

                        startActivityForResult(intent, 11);
                    }
                } else {
                    searchAdapter.selectTeam(position, team);
                    btnDone.setVisibility(View.VISIBLE);
                }
            }
        });

        // Debounced search: each edit restarts a 1500 ms timer, and only the timer left running
        // after the last edit sends a request.
        edtSearch.addTextChangedListener(new TextWatcher() {
            // A cancelled java.util.Timer cannot schedule again, so afterTextChanged replaces it
            // with a new one after every cancel.
            private Timer searchTimer = new Timer();
            private final long debounceDelay = 1500;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Clearing the box leaves search mode at once, before the debounce runs, restoring
                // the main list and hiding Done and the keyboard.
                if (s.toString().length() == 0) {
                    isSearchMode = false;
                    swipeLayout.setVisibility(View.VISIBLE);
                    mRecyclerViewSearch.setVisibility(View.GONE);
                    AppUtils.hideKeyboard(getActivity(), edtSearch);
                    btnDone.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Example: keys at 0 ms and 400 ms. The 400 ms edit cancels the first timer, so
                // one search for the full text runs at 1900 ms.
                searchTimer.cancel();
                searchTimer = new Timer();

                // after first character
                if (editable.toString().length() > 0) {

                    // While the user is still typing, the search list is already shown with a
                    // spinner and the previous results are cleared from its adapter.
                    progressBar.setVisibility(View.VISIBLE);
                    swipeLayout.setVisibility(View.GONE);
                    mRecyclerViewSearch.setVisibility(View.VISIBLE);

                    if (searchAdapter != null) {
                        searchAdapter.getData().clear();
                        searchAdapter.notifyDataSetChanged();
                    }

                } else {

                    // if string length is zero
                    showEmptyView(false, "");
                    swipeLayout.setVisibility(View.VISIBLE);
                    mRecyclerViewSearch.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }

                // The task runs on the Timer's own thread, so the detach check comes first and all
                // view work is posted to the UI thread.
                searchTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The Editable is read when the timer fires, so it reflects the
                                // latest text rather than the text at scheduling.
                                if (editable.toString().length() > 0) {

                                    isSearchMode = true;
                                    searchQuery = edtSearch.getText().toString();
                                    searchTeams.clear();
                                    if (searchAdapter != null) {
                                        searchAdapter.notifyDataSetChanged();
                                    }

                                    // Clearing both flags and the adapter makes loadSearchTeams
                                    // show the progress bar and build a fresh adapter instead of
                                    // appending to the old results.
                                    isRequestInProgress = false;
                                    isDataLoaded = false;
                                    searchAdapter = null;
                                    // search your list when typing ended
                                    loadSearchTeams(null, null, false);
                                } else {
                                    AppUtils.hideKeyboard(getActivity(), edtSearch);
                                    showEmptyView(false, "");
                                    isSearchMode = false;
                                    swipeLayout.setVisibility(View.VISIBLE);
                                    mRecyclerViewSearch.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }, debounceDelay);
            }
        });

        initGuestLoginButton();
        return view;
    }

    /**
     * Called by the adapter when its last row is reached. It fetches the next page of the list on
     * screen, or ends paging.
     */
    @Override
    public void onLoadMoreRequested() {
        Logger2.log("onLoadMoreRequested");

        if (isSearchMode) {
            // A page is requested only when no request is pending, the last one finished, and the
            // stored response reports a next page.
            if (!isRequestInProgress && isDataLoaded) {
                if (searchResponse != null && searchResponse.hasPage() && searchResponse.getPage().hasNextPage()) {
                    loadSearchTeams(searchResponse.getPage().getNextPage(), searchResponse.getPage().getDatetime(), false);
                    return;
                }
            }

            // Otherwise paging is ended after 1.5 s, and only if the data has loaded by then. The
            // Handler runs on the thread that called this method.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDataLoaded) {
                        searchAdapter.loadMoreEnd(true);
                    }
                }
            }, 1500);
        } else {
            if (!isRequestInProgress && isDataLoaded) {
                if (teamsResponse != null && teamsResponse.hasPage() && teamsResponse.getPage().hasNextPage()) {
                    // The next page goes to the loader matching the current tab, with isLoadMore
                    // false so the rows are appended.
                    if (isFollowingTab)
                        loadFollowingTeams(teamsResponse.getPage().getNextPage(), teamsResponse.getPage().getDatetime(), false);
                    else
                        loadMyTeams(teamsResponse.getPage().getNextPage(), teamsResponse.getPage().getDatetime(), false);
                    return;
                }
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isDataLoaded) {
                        teamAdapter.loadMoreEnd(true);
                    }
                }
            }, 1500);
        }


    }


    // Re-attaches paging to the team list and ends it when the response has no pages
    public final void refreshPagerTabStatic() {
        teamAdapter.setEnableLoadMore(true);
        teamAdapter.setOnLoadMoreListener(this, mRecyclerView);
        if (teamsResponse != null && !teamsResponse.hasPage()) {
            teamAdapter.loadMoreEnd(true);
        }
        teamAdapter.notifyDataSetChanged();
    }


    /**
     * Loads a page of the user's or opponent teams. Null page and datetime ask for the first page.
     * isLoadMore true (used by onRefresh) replaces the rows; false (used by paging and first load)
     * appends them to an existing adapter.
     */
    public final void loadMyTeams(Long nextPageNo, Long datetime, final boolean isLoadMore) {

        if (!isDataLoaded) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Both flags are set before the call, so refresh and paging stay blocked until the
        // callback clears them.
        isDataLoaded = false;
        isRequestInProgress = true;
        ApiCallback playerStatsCallback = new ApiCallback() {
            @Override
            public void onResponse(final ErrorResponse errorResponse, BaseResponse baseResponse) {
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);

                // On an error, the server's message becomes the blank-state title and the flags
                // are released, so a later refresh can retry.
                if (errorResponse != null) {
                    isDataLoaded = true;
                    isRequestInProgress = false;
                    showEmptyView(true, errorResponse.getMessage());
                    return;
                }

                // A successful response always brings the main list back in front of the search
                // list.
                swipeLayout.setVisibility(View.VISIBLE);
                mRecyclerViewSearch.setVisibility(View.GONE);
                teamsResponse = baseResponse;

                Logger2.log("JSON " + baseResponse);
                try {

                    // The search card is hidden for opponent lists and shown for the user's own
                    // lists.
                    if (!isOpponentMode) {
                        viewSearch.setVisibility(View.VISIBLE);
                    } else {
                        viewSearch.setVisibility(View.GONE);
                    }
                    JSONArray jsonArray = baseResponse.getJsonArray();
                    ArrayList<Team> teamList = new ArrayList<>();
                    // Example: with teamId 7, a page of ids 3, 7 and 9 yields rows 3 and 9. With
                    // teamId 0, only a team whose id is 0 would be dropped.
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Team team = new Team(jsonObject);
                            if (teamId != team.getPk_teamID())
                                teamList.add(team);
                        }
                    }

                    // The first response after showMyTeams or showFollowingTeams cleared the
                    // adapter builds a new one over the teams list. Opponent lists get row actions
                    // turned off.
                    if (teamAdapter == null) {
                        teams.clear();
                        teams.addAll(teamList);
                        teamAdapter = new SearchTeamAdapter(R.layout.raw_team_search, teams, getHostActivity(), !fromMainActivity);
                        teamAdapter.showActions = !isOpponentMode;
                        mRecyclerView.setAdapter(teamAdapter);
                        refreshPagerTabStatic();
                    } else {
                        // Refresh path: old rows are dropped, the page replaces them, and
                        // refreshPagerTabStatic re-attaches paging that onRefresh detached.
                        if (isLoadMore) {
                            teamAdapter.getData().clear();
                            teams.clear();
                            teams.addAll(teamList);
                            teamAdapter.setNewData(teamList);
                            refreshPagerTabStatic();
                        } else {
                            // Paging path: the page is appended and the adapter's loading footer
                            // is cleared.
                            teamAdapter.addData(teamList);
                            teamAdapter.loadMoreComplete();
                        }
                        // A next-page value of 0 marks the final page, so no further load-more
                        // requests follow.
                        if (teamsResponse != null && teamsResponse.hasPage() && teamsResponse.getPage().getNextPage() == 0) {
                            teamAdapter.loadMoreEnd(true);
                        }
                    }

                    swipeLayout.setRefreshing(false);
                    isDataLoaded = true;
                    isRequestInProgress = false;
                    // The blank state is chosen from the size of teams after the update.
                    if (isAdded()) {
                        if (teams.size() == 0) {
                            showEmptyView(true, getString(R.string.no_team_found));

                        } else {
                            showEmptyView(false, "");
                        }
                    }

                } catch (JSONException e) {
                    // Parse failures are only printed. The progress bar and refresh spinner have
                    // already been hidden above.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Opponent mode passes an empty string and the app config's child associations. Otherwise
        // childAssociationIds is used, or the config value when it is null. The previous page's
        // datetime is sent back with the next page number.
        ApiClient2.call("my_team", isOpponentMode
                ? NorviRex.apiService.getOpponentTeams(AppUtils.getLanguage(activity), NorviRex.getInstance().getAccessToken2(), "", NorviRex.getInstance().getAppConfig().getChildAssociationIds(), nextPageNo, datetime, 12)
                : NorviRex.apiService.getAssociationTeams(AppUtils.getLanguage(activity), NorviRex.getInstance().getAccessToken2(), childAssociationIds != null ? childAssociationIds : NorviRex.getInstance().getAppConfig().getChildAssociationIds(), nextPageNo, datetime, 12),
                playerStatsCallback);
    }

    /**
     * Same flow as loadMyTeams but against the followed-teams endpoint. It returns early when
     * detached, and an error shows the fixed no-followings text instead of the server message.
     */
    public final void loadFollowingTeams(Long nextPageNo, Long datetime, final boolean isLoadMore) {

        if (!isDataLoaded) {
            progressBar.setVisibility(View.VISIBLE);
        }

        isDataLoaded = false;
        isRequestInProgress = true;
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onResponse(final ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);

                if (errorResponse != null) {
                    isDataLoaded = true;
                    isRequestInProgress = false;
                    showEmptyView(true, getString(R.string.no_team_followings));
                    return;
                }

                teamsResponse = baseResponse;

                Logger2.log("JSON " + baseResponse);
                try {
                    JSONArray jsonArray = baseResponse.getJsonArray();
                    ArrayList<Team> teamList = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Team team = new Team(jsonObject);
                            if (teamId != team.getPk_teamID())
                                teamList.add(team);
                        }
                    }

                    // The new adapter gets paging attached directly. Paging ends at once when the
                    // response carries no page data.
                    if (teamAdapter == null) {
                        teams.clear();
                        teams.addAll(teamList);
                        teamAdapter = new SearchTeamAdapter(R.layout.raw_team_search, teams, getHostActivity(), !fromMainActivity);
                        teamAdapter.setEnableLoadMore(true);
                        mRecyclerView.setAdapter(teamAdapter);
                        teamAdapter.setOnLoadMoreListener(MyTeamsFragment.this, mRecyclerView);
                        if (teamsResponse != null && !teamsResponse.hasPage()) {
                            teamAdapter.loadMoreEnd(true);
                        }
                    } else {
                        // Refresh replaces the rows and turns load-more back on. Paging appends
                        // and clears the loading footer.
                        if (isLoadMore) {
                            teamAdapter.getData().clear();
                            teams.clear();
                            teams.addAll(teamList);
                            teamAdapter.setNewData(teamList);
                            teamAdapter.setEnableLoadMore(true);
                        } else {
                            teamAdapter.addData(teamList);
                            teamAdapter.loadMoreComplete();
                        }
                        // As with the main list, a next page of 0 ends paging.
                        if (teamsResponse != null && teamsResponse.hasPage() && teamsResponse.getPage().getNextPage() == 0) {
                            teamAdapter.loadMoreEnd(true);
                        }
                    }


                    swipeLayout.setRefreshing(false);
                    isDataLoaded = true;
                    isRequestInProgress = false;
                    if (isAdded()) {
                        if (teams.size() == 0) {
                            showEmptyView(true, getString(R.string.no_team_found));

                        } else {
                            showEmptyView(false, "");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        ApiClient2.call("my_team", NorviRex.apiService.getFollowingTeams(AppUtils.getLanguage(activity), NorviRex.getInstance().getAccessToken2(), nextPageNo, datetime, 12), callback);
    }

    /**
     * Loads one page of search results for searchQuery into the separate search list. isLoadMore
     * has the same replace-or-append meaning as in loadMyTeams.
     */
    public final void loadSearchTeams(Long pageNo, Long dateTime, final boolean isLoadMore) {
        if (!isDataLoaded) {
            progressBar.setVisibility(View.VISIBLE);
        }
        isDataLoaded = false;
        isRequestInProgress = true;

        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(final ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                // The keyboard is hidden on every response, error or not, once the results or
                // message are ready.
                AppUtils.hideKeyboard(getActivity(), edtSearch);
                // Errors show the server message as the blank state. Since isSearchMode is true,
                // the search card stays visible so the query can be changed.
                if (errorResponse != null) {
                    isDataLoaded = true;
                    isRequestInProgress = false;
                    showEmptyView(true, errorResponse.getMessage());
                    return;
                }

                searchResponse = baseResponse;

                // Results switch the screen from the main list to the search list.
                swipeLayout.setVisibility(View.GONE);
                mRecyclerViewSearch.setVisibility(View.VISIBLE);

                Logger2.log("JSON " + baseResponse);
                try {
                    JSONArray jsonArray = baseResponse.getJsonArray();
                    ArrayList<Team> teamList = new ArrayList<>();
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Team team = new Team(jsonObject);
                            if (teamId != team.getPk_teamID())
                                teamList.add(team);
                        }
                    }

                    // A fresh search (the debounce set searchAdapter to null) builds a new adapter
                    // over searchTeams with row actions always on.
                    if (searchAdapter == null) {
                        searchTeams.clear();
                        searchTeams.addAll(teamList);
                        searchAdapter = new SearchTeamAdapter(R.layout.raw_team_search, searchTeams, getHostActivity(), !fromMainActivity);
                        searchAdapter.showActions = true;
                        mRecyclerViewSearch.setAdapter(searchAdapter);
                        searchAdapter.setEnableLoadMore(true);
                        searchAdapter.setOnLoadMoreListener(MyTeamsFragment.this, mRecyclerViewSearch);
                        if (searchResponse != null && !searchResponse.hasPage()) {
                            searchAdapter.loadMoreEnd(true);
                        }
                    } else {
                        // A refresh replaces the results. Paging appends and clears the loading
                        // footer.
                        if (isLoadMore) {
                            searchAdapter.getData().clear();
                            searchTeams.clear();
                            searchTeams.addAll(teamList);
                            searchAdapter.setNewData(teamList);
                            searchAdapter.setEnableLoadMore(true);
                        } else {
                            searchAdapter.addData(teamList);
                            searchAdapter.loadMoreComplete();
                        }
                        // A next page of 0 ends search paging.
                        if (searchResponse != null && searchResponse.hasPage() && searchResponse.getPage().getNextPage() == 0) {
                            searchAdapter.loadMoreEnd(true);
                        }
                    }


                    swipeLayout.setRefreshing(false);
                    isDataLoaded = true;
                    isRequestInProgress = false;
                    if (isAdded()) {
                        if (searchTeams.size() == 0) {
                            showEmptyView(true, getString(R.string.no_team_found));

                        } else {
                            showEmptyView(false, "");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Every page of one search is requested with the same searchQuery snapshot.
        ApiClient2.call("my_team", NorviRex.apiService.searchTeams(AppUtils.getLanguage(activity), NorviRex.getInstance().getAccessToken2(), searchQuery, pageNo, dateTime, 12), apiCallback);

    }


    /**
     * Asks the server for the tournaments the user scores. With at least one,
     * TournamentSelectionActivity opens for request 13. On an error, an empty result or a parse
     * failure, AddTeamFragment is shown directly.
     */
    public final void loadScorerTournaments() {
        // The blocking progress dialog is dismissed first thing in the callback, whatever the
        // outcome.
        final Dialog dialog = AppUtils.showProgressDialog(getActivity(), true);
        ApiCallback fragDialogCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                AppUtils.dismissDialog(dialog);
                if (error != null) {
                    Logger2.log("err " + error);
                    showAddTeamFragment();
                    return;
                }

                try {
                    // The response data is turned back into text and reparsed with org.json, so
                    // TournamentModel can be built from JSONObject.
                    JSONArray jsonArray = new JSONArray(baseResponse.getData().toString());
                    ArrayList<TournamentModel> tournaments = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        tournaments.add(new TournamentModel(jsonObject));
                    }

                    if (tournaments.size() > 0) {
                        Intent intent = new Intent(getActivity(), TournamentSelectionActivity.class);
                        intent.putParcelableArrayListExtra("tournaments", tournaments);
                        startActivityForResult(intent, 13);
                        AppUtils.applyActivityTransition(MyTeamsFragment.this.getActivity(), true);
                    } else {
                        showAddTeamFragment();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showAddTeamFragment();
                }
            }
        };

        ApiClient2.call("get-tournaments-by-scorer", NorviRex.apiService.getScorerTournaments(AppUtils.getLanguage(getActivity()), NorviRex.getInstance().getAccessToken2()), fragDialogCallback);
    }

    /**
     * Unfollows a team and, once the server answers with a data object, removes the row at the
     * given position from the adapter that was on screen when unfollow was called.
     */
    public final void unfollowTeam(int teamId, final int position) {
        // The adapter is captured now, so a later switch into or out of search mode does not
        // change which list loses the row.
        final SearchTeamAdapter adapter = isSearchMode ? searchAdapter : teamAdapter;
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                // On an error only a log line is written, and the row stays.
                if (error != null) {
                    Logger2.log("err " + error);
                    return;
                }

                JsonObject jsonObject = (JsonObject) baseResponse.getData();
                if (jsonObject != null) {
                    Logger2.log("jsonObject " + jsonObject.toString());

                    // Removal is by position. Example: unfollowing row 2 of 5 leaves 4 rows and
                    // animates that one removal.
                    adapter.getData().remove(position);
                    if (adapter.getData().size() > 0) {
                        adapter.notifyItemRemoved(position);
                    } else {
                        // When the last row goes, the whole adapter is refreshed and, if still
                        // attached, the no-followings blank state appears.
                        adapter.notifyDataSetChanged();
                    }

                    if (adapter.getData().size() == 0 && isAdded()) {
                        showEmptyView(true, getString(R.string.no_team_followings));
                    }
                }
            }
        };

        ApiClient2.call("follow-team", NorviRex.apiService.unfollowTeamRequest(AppUtils.getLanguage(getActivity()), NorviRex.getInstance().getAccessToken2(), teamId, 0), apiCallback);
    }

    /**
     * Fetches up to 100 players of a team and shows them in a TeamVerificationFragment dialog,
     * passing isVerified through unchanged.
     */
    public final void showTeamVerification(final Team team, boolean isVerified) {

        // Pro accounts use the role-filtered endpoint with ApiConstants.PLAYER_TYPE. Other
        // accounts use the plain team-players endpoint.
        ApiClient2.call("getTeamPlayer", (AppUtils.isProAccount()
                ? NorviRex.apiService.getTeamPlayersByRole(AppUtils.getLanguage(getActivity()), NorviRex.getInstance().getAccessToken2(), ApiConstants.PLAYER_TYPE, String.valueOf(team.getPk_teamID()), 100)
                : NorviRex.apiService.getTeamPlayers(AppUtils.getLanguage(getActivity()), NorviRex.getInstance().getAccessToken2(), String.valueOf(team.getPk_teamID()), 100)),
                new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                if (!isAdded()) {
                    return;
                }
                // A failed request shows a no-players warning and no dialog.
                if (error != null) {
                    Logger2.log("getTeamPlayer err " + error);
                    MarketUtilKt.showWarningToast(getActivity(), getString(R.string.no_team_players));
                    return;
                }
                JsonArray jsonArray = (JsonArray) baseResponse.getData();
                try {
                    Logger2.log("getTeamPlayer " + jsonArray);

                    ArrayList<Player> tempPlayer = new ArrayList<>();

                    // The Gson array is reparsed as org.json because Player is built from
                    // JSONObject.
                    JSONArray jr = new JSONArray(jsonArray.toString());
                    NorviRex.getInstance().getCurrentUser().getUserId();
                    for (int i = 0; i < jr.length(); i++) {
                        JSONObject mainObj = jr.getJSONObject(i);
                        Player playerCap = new Player(mainObj, false);
                        tempPlayer.add(playerCap);

                    }

                    // Any dialog already showing under the verify tag is removed in the same
                    // transaction, so at most one of these dialogs is shown at a time.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment prevPaymentFragment = getActivity().getSupportFragmentManager().findFragmentByTag(getString(R.string.verify));
                    if (prevPaymentFragment != null) {
                        ft.remove(prevPaymentFragment);
                    }
                    // Adding to the back stack lets Back dismiss the dialog through the fragment
                    // manager.
                    ft.addToBackStack(null);
                    // Create and show the dialog.
                    TeamVerificationFragment paymentFragment = TeamVerificationFragment.newInstance(team, tempPlayer, isVerified);
                    paymentFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    paymentFragment.show(ft, getString(R.string.verify));

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }


    /**
     * Cancels the pending calls registered under these four tags when the fragment stops.
     */
    @Override
    public void onStop() {
        ApiClient2.cancel("get_my_player");
        ApiClient2.cancel("get_team_player");
        ApiClient2.cancel("get_my_player");
        ApiClient2.cancel("check_user_create_match");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Refreshes the list on screen from its first page with isLoadMore true, so rows are replaced.
     * It is ignored while another load is pending.
     */
    @Override
    public void onRefresh() {
        if (!isRequestInProgress) {
            if (isSearchMode) {
                loadSearchTeams(null, null, true);
            } else if (isFollowingTab)
                loadFollowingTeams(null, null, true);
            else {
                // For the user's own teams, paging is detached first, so no page request can race
                // the refresh. refreshPagerTabStatic re-attaches it when the response arrives.
                if (!isOpponentMode) {
                    disableTeamsLoadMore();
                }
                loadMyTeams(null, null, true);
            }
        }
    }

    /**
     * Detaches the load-more listener and marks paging finished. It does nothing before the first
     * response has built the adapter.
     */
    public final void disableTeamsLoadMore() {
        if (teamAdapter != null) {
            teamAdapter.setOnLoadMoreListener(null, mRecyclerView);
            teamAdapter.loadMoreEnd(true);
            teamAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the tag viewer in team mode for the given team, with a zoom transition instead of the
     * default animation.
     */
    public final void showTeamQrCode(final Team team) {
        Intent intent = new Intent(getActivity(), ViewScanTagActivityKt.class);
        intent.putExtra("barcodeScanType", "team");
        intent.putExtra("Selected Team", team);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
    }
}
