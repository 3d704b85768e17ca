/*
 * Shows the user's own players in a paged, pull-to-refresh list and lets them pick players to send
 * back to the calling activity, whether for a team squad, a scorer or a playing-squad swap.
 * onCreateView binds the views and reads the intent extras and the alert preference, then
 * onActivityCreated runs setupViews, which wires the listeners and loads the first page through
 * loadMyPlayers. loadMyPlayers fills playerList and playerAdapter, while searchMyPlayers fills
 * searchPlayerList and searchAdapter, and the searching flag picks which pair the add button,
 * onRefresh and onLoadMoreRequested use. Both loaders share dataLoaded and requestInProgress, so
 * load-more does not start a second request while one is pending. Tapping the search box opens
 * SearchActivity with request code 4, and its result either finishes this activity with the chosen
 * player or is passed on to the host AddPlayerActivity.
 */
package com.norvirex.norvirex.matches;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.search.AddPlayerVerificationFragment;
import com.norvirex.norvirex.search.SearchActivity;
import com.google.android.material.tabs.TabLayout;

import app.util.AppUtils;
import app.util.MessageUtils;
import app.util.SharedPrefs;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MyPlayerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Backing list handed to playerAdapter when that adapter is created. It is cleared in
     * onCreateView and replaced on a pull refresh.
     */
    public ArrayList<Player> playerList = new ArrayList<>();
    public PlayerAdapter playerAdapter;
    /**
     * Backing list for searchAdapter, filled only by searchMyPlayers responses.
     */
    public ArrayList<Player> searchPlayerList = new ArrayList<>();
    public PlayerAdapter searchAdapter;
    /**
     * These views are bound by ButterKnife.bind in onCreateView, so they stay null until that call
     * has run.
     */
    @BindView(com.norvirex.gcc.R.id.viewEmpty)
    public View viewEmpty;
    @BindView(com.norvirex.gcc.R.id.viewSearch)
    public View viewSearch;
    @BindView(com.norvirex.gcc.R.id.tvDetail)
    public TextView tvDetail;
    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;
    @BindView(com.norvirex.gcc.R.id.ivImage)
    public ImageView ivImage;
    @BindView(com.norvirex.gcc.R.id.btnAddPlayer)
    public Button btnAddPlayer;
    @BindView(R.id.btnPlayerAdd)
    public Button btnPlayerAdd;
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.rvPlayer)
    public RecyclerView mRecyclerView;
    @BindView(R.id.rvPlayerSearch)
    public RecyclerView mRecyclerViewSearch;
    @BindView(R.id.layoutNoPlayer)
    public LinearLayout layoutNoPlayer;
    @BindView(com.norvirex.gcc.R.id.swipeLayout)
    public SwipeRefreshLayout swipeLayout;
    @BindView(com.norvirex.gcc.R.id.edt_tool_search)
    public EditText edtSearch;

    /**
     * Filled from team in setupViews, and only when not adding a scorer.
     */
    public String teamName;
    /**
     * Chooses between the search pair and the own-player pair in the add button, onRefresh and
     * onLoadMoreRequested.
     */
    public boolean searching;
    /**
     * Query text sent by searchMyPlayers with every search page request.
     */
    public String searchText;
    /**
     * Read from the isAddScorer extra. When true, no team is read and the title and hint use
     * scorer wording. The flag is also passed to SearchActivity and to the verification dialog.
     */
    public boolean addScorer;
    public boolean fromStartMatch;
    /**
     * When true, the add button returns one selectedPlayer, both adapters get enableButton false,
     * and every row tap opens the verification dialog.
     */
    public boolean changePlayingSquad;
    /**
     * Replaced in setupViews by the player_ids intent extra, which is null when the extra is
     * absent.
     */
    public String playerIds = "";
    public SharedPrefs preferences;
    /**
     * Loaded from preferences in onCreateView. It is turned off and saved as false once the
     * add-player alert has been shown.
     */
    public boolean showAlertMessage = true;

    /**
     * Last successful own-player page. Its page info supplies the next page number and datetime,
     * and tells when to end load-more.
     */
    public BaseResponse playerResponse;
    public BaseResponse searchResponse;
    /**
     * False while a request runs and true once it finishes. A spinner shows only when the previous
     * load had not finished, as on the very first load.
     */
    public boolean dataLoaded;
    public boolean requestInProgress = false;
    public Team team;
    /**
     * Players picked in the search list, kept across search pages so matching rows in new results
     * come back marked selected. The add button returns them as player_list.
     */
    public ArrayList<Player> selectedPlayers = new ArrayList<>();

    /**
     * GONE removes the button from the layout rather than just hiding it.
     */
    public final void setAddButtonVisible(boolean isEnable) {

        if (isEnable) {
            btnAddPlayer.setVisibility(View.VISIBLE);
        } else {
            btnAddPlayer.setVisibility(View.GONE);
        }

    }

    /**
     * Must run after onCreateView, because it uses the bound views and the flags read there.
     * onActivityCreated calls it.
     */
    public final void setupViews() {
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(
                R.color.colorPrimary,
                R.color.green_background_color,
                R.color.orange_dark,
                R.color.blue);
        // The no-player layout starts hidden. While it is visible, onRefresh switches to the first
        // tab instead of reloading.
        layoutNoPlayer.setVisibility(View.GONE);

        // team is read only when addScorer is false, so this branch is the only place
        // team.getName() is called.
        if (!addScorer) {
            teamName = team.getName();
            getActivity().setTitle(getString(R.string.add_player_to_squad, teamName));
            edtSearch.setHint(AppUtils.getLocaleString(getActivity(), R.string.search_by_player_name));
        } else {
            getActivity().setTitle(AppUtils.getLocaleString(getActivity(), R.string.add_scorer_title));
            edtSearch.setHint(AppUtils.getLocaleString(getActivity(), R.string.search_by_scorer_name));
        }

        playerIds = getActivity().getIntent().getStringExtra("player_ids");

        // The alert shows at most once per stored preference, because showAddPlayerAlert saves it
        // as off.
        if (fromStartMatch) {
            if (showAlertMessage)
                showAddPlayerAlert();
        }

        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        LinearLayoutManager mLayoutManagerSearchResult = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerViewSearch.setLayoutManager(mLayoutManagerSearchResult);

        // With no network, no request is made. The empty state shows the no-internet message,
        // which also selects the first tab.
        if (AppUtils.isNetworkAvailable(getContext())) {
            viewSearch.setVisibility(View.VISIBLE);
            loadMyPlayers(null, null, false);
        } else {
            updateEmptyState(true, getString(R.string.alert_no_internet_found));
        }

        btnAddPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In squad-change mode, the single selectedPlayer of whichever list is showing
                // goes back under the Selected Player extra.
                if (changePlayingSquad) {

                    Intent intent = new Intent(getActivity(), StartInningsActivity.class);
                    PlayerAdapter adapter = searching ? searchAdapter : playerAdapter;
                    intent.putExtra("Selected Player", adapter.selectedPlayer);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();


                } else {
                    // In search with the button enabled, the players collected by
                    // onPlayerItemSelected are returned as player_list. An empty selection shows
                    // an error and keeps the screen open.
                    if (searching && searchAdapter != null) {
                        if (searchAdapter.enableButton) {
                            if (selectedPlayers.isEmpty()) {
                                MessageUtils.showError(getActivity(), getString(R.string.error_msg_please_select_any_player));
                            } else {
                                Intent intent = new Intent();
                                intent.putParcelableArrayListExtra("player_list", selectedPlayers);
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            }
                        } else {
                            // Otherwise the adapter itself handles adding its current selection
                            // through the activity.
                            searchAdapter.addSelectedPlayers(getActivity());
                        }
                    } else if (playerAdapter != null) {

                        playerAdapter.addSelectedPlayers(getActivity());

                    }

                }
            }
        });
        // Sends the user to the host's first tab, which is found by the tabLayoutPlayer id in the
        // activity.
        btnPlayerAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TabLayout) getActivity().findViewById(R.id.tabLayoutPlayer)).getTabAt(0).select();
            }
        });

        // Focus and click both open SearchActivity with request code 4, so that onActivityResult
        // receives the result either way.
        edtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                    searchIntent.putExtra("extra_search_type", "player");
                    searchIntent.putExtra("hasAddOption", true);
                    searchIntent.putExtra("isAddScorer", addScorer);
                    try {
                        // The shared-element animation from the search box needs API 21 or later.
                        // It gives the box a transition name and pairs it with that name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            edtSearch.setTransitionName(getString(R.string.activity_text_trans));
                            Pair<View, String> pair1 = Pair.create(edtSearch, edtSearch.getTransitionName());
                            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair1);
                            startActivityForResult(searchIntent, 4, options.toBundle());
                        } else {
                            startActivityForResult(searchIntent, 4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        edtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                searchIntent.putExtra("extra_search_type", "player");
                searchIntent.putExtra("hasAddOption", true);
                searchIntent.putExtra("isAddScorer", addScorer);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    edtSearch.setTransitionName(getString(R.string.activity_text_trans));
                    Pair<View, String> pair1 = Pair.create(edtSearch, edtSearch.getTransitionName());
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pair1);
                    startActivityForResult(searchIntent, 4, options.toBundle());
                } else {
                    startActivityForResult(searchIntent, 4);
                }

            }
        });

        // A tap on an unselected row, or on any row in squad-change mode, opens
        // AddPlayerVerificationFragment tagged with the verify string. Any previous dialog with
        // that tag is removed first, so only one is shown.
        mRecyclerViewSearch.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Player playerInfo = searchAdapter.getItem(position);
                // A row that is not yet selected, or any row while changing the squad, opens the
                // verification dialog. A selected row is toggled through searchAdapter directly.
                if (changePlayingSquad || !playerInfo.isSelected()) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    Fragment prev = getChildFragmentManager().findFragmentByTag(getString(R.string.verify));
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    AddPlayerVerificationFragment verify = AddPlayerVerificationFragment.newInstance(playerInfo,
                            addScorer, position, true);
                    verify.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    verify.show(ft, getString(R.string.verify));
                } else {
                    searchAdapter.selectPlayer(view, playerInfo, position);
                }
            }
        });
    }

    /**
     * Clears focus and makes the search box unfocusable so that returning here does not trigger
     * the focus listener and reopen search. The host activity must be an AddPlayerActivity,
     * because of the cast.
     */
    public void handleSearchResult(Intent data) {

        if (!isAdded() && getActivity() == null) return;

        if (edtSearch.hasFocus()) {
            edtSearch.clearFocus();
        }
        edtSearch.setFocusable(false);

        ((AddPlayerActivity) getActivity()).forwardIntentToFragment(data);
    }

    /**
     * A null nextPage asks for the first page. datetime comes from the previous page, 12 rows are
     * requested, and isPull replaces the list instead of appending.
     */
    public final void loadMyPlayers(Long nextPage, Long datetime, boolean isPull) {
        if (!dataLoaded)
            progressBar.setVisibility(View.VISIBLE);
        dataLoaded = false;
        requestInProgress = true;
        // The get_my_player tag lets onStop cancel this call.
        ApiClient2.callApi("get_my_player", NorviRex.apiService.getMyPlayers(AppUtils.getUdid(getActivity()),
                NorviRex.getApp().getAccessToken(), nextPage, datetime, 12), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                // On an error both flags reset, so a later refresh or load-more can run again. The
                // error message is shown in the empty state.
                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse);
                    dataLoaded = true;
                    requestInProgress = false;
                    updateEmptyState(true, errorResponse.getMessage());

                    if (swipeLayout.isRefreshing())
                        swipeLayout.setRefreshing(false);
                } else {
                    updateEmptyState(false, "");
                    // Stored before parsing, so page checks below and later load-more calls use
                    // this response.
                    playerResponse = baseResponse;
                    Logger2.d("JSON " + baseResponse);
                    try {
                        JSONArray jArrData = baseResponse.getJsonArray();
                        // An empty or missing array skips the block below. The else branch then
                        // resets dataLoaded and requestInProgress, and on a first page it clears
                        // the list and shows the empty state.
                        if (jArrData != null && jArrData.length() > 0) {

                            ArrayList<Player> myPlayerList = new ArrayList<>();
                            for (int i = 0; i < jArrData.length(); i++) {
                                myPlayerList.add(new Player(jArrData.getJSONObject(i), true));
                            }

                            // The first non-empty page creates the adapter and attaches it, its
                            // row listener and its load-more listener once. Later pages reuse all
                            // three.
                            if (playerAdapter == null) {
                                playerList.addAll(myPlayerList);
                                playerAdapter = new PlayerAdapter(R.layout.raw_team_player_list_activity, playerList, getActivity());
                                playerAdapter.setEnableLoadMore(true);
                                playerAdapter.isCaptainSelection = false;
                                //multi select true/false
                                playerAdapter.isMultiSelect = false;

                                //enable button
                                playerAdapter.enableButton = (!changePlayingSquad ? true : false);

                                mRecyclerView.setAdapter(playerAdapter);

                                mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                                    @Override
                                    public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        Player playerInfo = playerAdapter.getItem(position);

                                        // Same rule as the search list: unselected rows or
                                        // squad-change mode open the verification dialog, and a
                                        // selected row is toggled in place.
                                        if (changePlayingSquad || !playerInfo.isSelected()) {
                                            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                                            Fragment prev = getChildFragmentManager().findFragmentByTag(getString(R.string.verify));
                                            if (prev != null) {
                                                ft.remove(prev);
                                            }
                                            ft.addToBackStack(null);
                                            AddPlayerVerificationFragment verify = AddPlayerVerificationFragment.newInstance(playerInfo,
                                                    addScorer, position, true);
                                            verify.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                                            verify.show(ft, getString(R.string.verify));
                                        } else {
                                            playerAdapter.selectPlayer(view, playerInfo, position);
                                        }
                                    }
                                });

                                playerAdapter.setOnLoadMoreListener(MyPlayerFragment.this, mRecyclerView);


                                // A response with no paging info ends load-more at once.
                                if (playerResponse != null && !playerResponse.hasPage())
                                    playerAdapter.loadMoreEnd(true);

                            } else {
                                // A pull refresh replaces both the adapter data and playerList,
                                // clears the selection and turns load-more back on. A normal page
                                // is appended instead.
                                if (isPull) {
                                    playerAdapter.getData().clear();
                                    playerList.clear();
                                    playerList.addAll(myPlayerList);
                                    playerAdapter.setNewData(myPlayerList);
                                    playerAdapter.setEnableLoadMore(true);
                                    playerAdapter.selectionList.clear();
                                } else {
                                    playerAdapter.addData(myPlayerList);
                                    playerAdapter.loadMoreComplete();
                                }

                                // A next page of 0 means the server has no more rows. For example,
                                // when the last page arrives with nextPage 0, load-more ends after
                                // its rows are added.
                                if (playerResponse != null && playerResponse.hasPage() &&
                                        playerResponse.getPage().getNextPage() == 0)
                                    playerAdapter.loadMoreEnd(true);
                            }

                            swipeLayout.setRefreshing(false);
                            dataLoaded = true;
                            // Rows parsed but playerList still empty can happen after a pull
                            // refresh, since the refresh updates playerList in the branch above.
                            // In that case the no-players message shows.
                            if (playerList.size() == 0)
                                updateEmptyState(true, getString(R.string.no_my_player));

                            requestInProgress = false;
                        } else {
                            // nextPage == null marks a first-page request. For example, an empty
                            // array on a pull refresh clears the list and shows the empty state,
                            // while an empty later page only ends load-more.
                            showEmptyPage(playerList, playerAdapter, nextPage == null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Mirrors loadMyPlayers for the search list, sending searchText under its own my_player_search
     * tag.
     */
    public final void searchMyPlayers(Long nextPage, Long datetime, boolean isPull) {
        if (!dataLoaded)
            progressBar.setVisibility(View.VISIBLE);
        dataLoaded = false;
        requestInProgress = true;

        ApiClient2.callApi("my_player_search", NorviRex.apiService.getMyPlayerSearch(AppUtils.getUdid(getActivity()),
                NorviRex.getApp().getAccessToken(), searchText, nextPage, datetime, 12), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // A response that arrives after the fragment has been detached is dropped before
                // any view is touched.
                if (!isAdded())
                    return;
                progressBar.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
                AppUtils.hideKeyboard(getActivity(), edtSearch);

                if (errorResponse != null) {
                    dataLoaded = true;
                    requestInProgress = false;
                    updateEmptyState(true, errorResponse.getMessage());
                } else {
                    updateEmptyState(false, "");
                    searchResponse = baseResponse;
                    // A successful search hides the own-player list and shows the search list.
                    // onPlayerItemSelected uses that visibility to choose its adapter.
                    mRecyclerView.setVisibility(View.GONE);
                    mRecyclerViewSearch.setVisibility(View.VISIBLE);
                    Logger2.d("my_player_search " + baseResponse + " selected size " + selectedPlayers.size());
                    try {
                        JSONArray jArrData = baseResponse.getJsonArray();
                        if (jArrData != null && jArrData.length() > 0) {

                            ArrayList<Player> myPlayerList = new ArrayList<>();
                            for (int i = 0; i < jArrData.length(); i++) {
                                Player playerInfo = new Player(jArrData.getJSONObject(i), true);
                                // Rows whose id matches a player already in selectedPlayers are
                                // marked selected. For example, if id 7 was picked earlier and
                                // page 2 contains id 7, that row comes back selected.
                                for (int p = 0; p < selectedPlayers.size(); p++) {
                                    if (playerInfo.getPkPlayerId() == selectedPlayers.get(p).getPkPlayerId()) {
                                        playerInfo.setSelected(true);
                                        break;
                                    }
                                }
                                myPlayerList.add(playerInfo);
                            }

                            // No row listener is added here, because setupViews already attached
                            // one to mRecyclerViewSearch.
                            if (searchAdapter == null) {
                                searchPlayerList.clear();
                                searchPlayerList.addAll(myPlayerList);
                                searchAdapter = new PlayerAdapter(R.layout.raw_team_player_list_activity, searchPlayerList, getActivity());
                                searchAdapter.setEnableLoadMore(true);
                                searchAdapter.isCaptainSelection = false;
                                searchAdapter.isMultiSelect = false;

                                //enable button
                                searchAdapter.enableButton = (!changePlayingSquad ? true : false);

                                mRecyclerViewSearch.setAdapter(searchAdapter);
                                searchAdapter.setOnLoadMoreListener(MyPlayerFragment.this, mRecyclerViewSearch);

                                if (searchResponse != null && !searchResponse.hasPage())
                                    searchAdapter.loadMoreEnd(true);
                            } else {
                                if (isPull) {
                                    searchAdapter.getData().clear();
                                    searchPlayerList.clear();
                                    searchPlayerList.addAll(myPlayerList);
                                    searchAdapter.setNewData(myPlayerList);
                                    searchAdapter.setEnableLoadMore(true);
                                    searchAdapter.selectionList.clear();
                                } else {
                                    searchAdapter.addData(myPlayerList);
                                    searchAdapter.loadMoreComplete();
                                }

                                if (searchResponse != null && searchResponse.hasPage() &&
                                        searchResponse.getPage().getNextPage() == 0)
                                    searchAdapter.loadMoreEnd(true);
                            }

                            swipeLayout.setRefreshing(false);
                            dataLoaded = true;
                            if (searchPlayerList.size() == 0)
                                updateEmptyState(true, getString(R.string.no_my_player));

                            requestInProgress = false;
                        } else {
                            showEmptyPage(searchPlayerList, searchAdapter, nextPage == null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * The visible list decides which adapter is toggled. The add button shows while that adapter
     * has any selected players or a single selectedPlayer.
     */
    public void onPlayerItemSelected(Player player, int position) {

        if (mRecyclerViewSearch.getVisibility() == View.VISIBLE) {
            searchAdapter.selectPlayer(null, player, position);
            if (searchAdapter.getSelectedPlayers().size() <= 0 && searchAdapter.selectedPlayer == null) {
                setAddButtonVisible(false);
            } else {
                setAddButtonVisible(true);
            }

            // The row's new selected state is mirrored into selectedPlayers, so the search
            // selection survives paging and is what the add button returns.
            if (searchAdapter.getData().get(position).isSelected()) {
                selectedPlayers.add(searchAdapter.getData().get(position));
            } else {
                selectedPlayers.remove(searchAdapter.getData().get(position));
            }
        } else {
            playerAdapter.selectPlayer(null, player, position);
            if (playerAdapter.getSelectedPlayers().size() <= 0 && playerAdapter.selectedPlayer == null) {
                setAddButtonVisible(false);
            } else {
                setAddButtonVisible(true);
            }
        }

    }

    /**
     * Yes selects the first tab and No finishes the activity. The flag and preference are turned
     * off before the dialog shows, so later visits skip it.
     */
    public void showAddPlayerAlert() {
        DialogInterface.OnClickListener mAlertClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        ((TabLayout) getActivity().findViewById(R.id.tabLayoutPlayer)).getTabAt(0).select();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        getActivity().finish();
                        break;
                }
            }
        };
        showAlertMessage = false;
        preferences.putBoolean(getActivity().getString(R.string.pref_key_is_show_alert_message), false);
        AppUtils.showAlertDialog(getActivity(), "",
                getActivity().getString(R.string.alert_msg_add_player),
                getActivity().getString(R.string.btn_yes), getActivity().getString(R.string.btn_no), mAlertClickListener, true);
    }

    @Override
    public void onRefresh() {
        Logger2.d(" refresh call");
        // With the no-player layout hidden, the list that is showing is reloaded as a pull, so its
        // data is replaced.
        if (layoutNoPlayer.getVisibility() == View.GONE) {
            if (searching) {
                searchMyPlayers(null, null, true);
            } else {
                loadMyPlayers(null, null, true);
            }
        } else {
            ((TabLayout) getActivity().findViewById(R.id.tabLayoutPlayer)).getTabAt(0).select();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    /**
     * Request code 4 comes from the search screen. A Selected Player result clears the search box
     * and returns the same intent, marked from_search, as this activity's result. A null player
     * keeps the screen open, and any other result goes to handleSearchResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 4) {
            if (data.hasExtra("Selected Player")) {
                Player playerInfo = data.getExtras().getParcelable("Selected Player");
                edtSearch.setText("");
                edtSearch.setFocusable(false);
                if (playerInfo != null) {
                    data.putExtra("from_search", true);
                    getActivity().setResult(Activity.RESULT_OK, data);
                    getActivity().finish();
                }
            } else {
                handleSearchResult(data);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_player, container, false);
        ButterKnife.bind(this, view);
        // The launching intent must carry extras, since getExtras() is used directly before
        // isAddScorer is read.
        addScorer = getActivity().getIntent().getExtras().getBoolean("isAddScorer", false);

        if (!addScorer)
            team = getActivity().getIntent().getParcelableExtra("team_name");
        changePlayingSquad = (getActivity().getIntent().getBooleanExtra("change_playing_squad", false));
        fromStartMatch = getActivity().getIntent().getBooleanExtra("FromStartMatch", false);
        // The pref preferences file holds the flag that decides whether the add-player alert is
        // shown.
        preferences = SharedPrefs.getInstance(getActivity(), "pref");
        showAlertMessage = preferences.getBoolean(getActivity().getString(R.string.pref_key_is_show_alert_message), true);
        // playerList starts empty each time the view is created.
        playerList.clear();

        return view;
    }


    /**
     * An empty page: loading ends, and a first page also clears the list and shows the empty
     * state; a later one ends load-more.
     */
    private void showEmptyPage(ArrayList<Player> list, PlayerAdapter adapter, boolean firstPage) {
        dataLoaded = true;
        requestInProgress = false;
        if (firstPage) {
            list.clear();
            // The adapter is null when the very first response is empty, because only a non-empty
            // page creates it.
            if (adapter != null) {
                adapter.setNewData(new ArrayList<Player>());
                adapter.selectionList.clear();
            }
            updateEmptyState(true, getString(R.string.no_my_player));
        } else if (adapter != null) {
            adapter.loadMoreEnd(true);
        }
    }
    public final void updateEmptyState(boolean isEmpty, String msg) {
        // Skips all view work once the fragment is detached from its activity, since late
        // responses can still arrive.
        if (!isAdded() || getActivity() == null) return;
        if (!isEmpty) {
            viewEmpty.setVisibility(View.GONE);
            swipeLayout.setVisibility(View.VISIBLE);
        } else {
            // The empty state hides the whole swipe layout, list and pull gesture included, and
            // also moves the host to its first tab.
            swipeLayout.setVisibility(View.GONE);
            TabLayout.Tab tab = ((TabLayout) getActivity().findViewById(R.id.tabLayoutPlayer)).getTabAt(0);
            tab.select();
            viewEmpty.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.VISIBLE);
            tvDetail.setVisibility(View.GONE);
            ivImage.setImageResource(R.drawable.team_member_card_empty);
            tvTitle.setText(msg);
        }
    }

    @Override
    public void onStop() {
        // Cancels the tagged own-player request, so its callback does not run on views after the
        // fragment stops.
        ApiClient2.cancelCall("get_my_player");
        super.onStop();
    }

    @Override
    public void onLoadMoreRequested() {
        Logger2.d("onLoadMoreRequested");
        if (searching) {
            if (!requestInProgress && dataLoaded) {
                if (searchResponse != null && searchResponse.hasPage() &&
                        searchResponse.getPage().hasNextPage()) {
                    searchMyPlayers(searchResponse.getPage().getNextPage(), searchResponse.getPage().getDatetime(), false);
                } else {
                    // The delayed end checks dataLoaded again when it fires, so a request still
                    // running at that moment is not cut off.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dataLoaded) {
                                searchAdapter.loadMoreEnd(true);
                            }
                        }
                    }, 1500);
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dataLoaded) {
                            searchAdapter.loadMoreEnd(true);
                        }
                    }
                }, 1500);
            }
        } else {
            if (!requestInProgress && dataLoaded) {
                if (playerResponse != null && playerResponse.hasPage() &&
                        playerResponse.getPage().hasNextPage()) {
                    loadMyPlayers(playerResponse.getPage().getNextPage(), playerResponse.getPage().getDatetime(), false);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dataLoaded) {
                                playerAdapter.loadMoreEnd(true);
                            }
                        }
                    }, 1500);
                }
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dataLoaded) {
                            playerAdapter.loadMoreEnd(true);
                        }
                    }
                }, 1500);
            }
        }
    }
}
