/*
 * Loads team or association members from the API and shows them in a searchable RecyclerView. The
 * host calls startSearch to load association players by role, or applyFilters to load a team's
 * members with filter values. Both methods clear the current list after a 400 ms delay and then
 * send one request. Responses become TeamPlayers objects held in players, which backs a flat
 * TeamPlayerAdapter; role-filtered team queries instead become MemberSection rows with tournament
 * headers for a TeamPlayerSectionAdapter. Typing in the search box narrows the flat list by name,
 * and tapping a row opens a player profile or a batter-category tooltip.
 */
package com.norvirex.norvirex.team;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.association.AssociationDetailActivity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;

import com.norvirex.norvirex.matches.TeamPlayerAdapter;
import com.norvirex.norvirex.matches.TeamPlayerSectionAdapter;
import com.norvirex.norvirex.model.MemberSection;
import com.norvirex.norvirex.model.TeamPlayers;
import com.norvirex.gcc.R;
import com.google.gson.JsonArray;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.tooltip.Tooltip.CardStateEvent;
import app.tooltip.Tooltip.TooltipListener;
import app.booking.api.ApiClient2;
import app.booking.api.ApiCallback;
import app.core.main.Analytics;
import app.logging.core.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeamberFragment extends Fragment {
    /**
     * Shows whichever adapter was set last: the flat adapter or the sectioned adapter.
     */
    @BindView(R.id.rvMatches)
    public RecyclerView recyclerView;

    /**
     * Flat list adapter. It is built inside setupPlayerList, or in fetchAssociationPlayers when
     * still null, and startSearch resets it to null so the next response builds a new one.
     */
    public TeamPlayerAdapter adapter;
    /**
     * Set only in the role-filtered branch of fetchTeamMembers; its rows are MemberSection items,
     * not TeamPlayers.
     */
    public TeamPlayerSectionAdapter sectionAdapter;
    /**
     * Handed to the adapter as its data, so code changes it in place with clear and addAll rather
     * than assigning a new list.
     */
    public ArrayList<TeamPlayers> players = new ArrayList<>();
    /**
     * Reused buffer that filterPlayers clears and refills on every call; the adapter may hold this
     * same list while a search is active.
     */
    public ArrayList<TeamPlayers> filteredPlayers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_player_matches, container, false);
        // Read once when the view is created; the batter-category tooltip opens this URL when
        // tapped.
        moreInfoUrl = SharedPrefs.getInstance(getActivity(), AppConstants.SHARED_PREFS_NAME).getString("pref_key_batter_style_more_info_url");
        // Must run before any bound view is touched, because the @BindView fields stay null until
        // this call.
        ButterKnife.bind(this, view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override

            public void afterTextChanged(Editable s) {
                // Runs on every edit, so the list is re-filtered per keystroke rather than on
                // submit.
                refreshAdapterData();
            }
        });

        edtSearch.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView v, int actionId, KeyEvent event) {
                // The search action only hides the keyboard and returns true to consume the event,
                // since filtering already happened while typing. Other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(getContext(), edtSearch);
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Toggles the empty-state view. When shown, it sets the fixed image, hides the detail text and
     * picks the title wording from the host screen.
     */
    public final void showEmptyState(boolean show) {
        if (!show) {
            viewEmpty.setVisibility(View.GONE);
        } else {
            viewEmpty.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.VISIBLE);
            // The blank-state title depends on the host activity type: association wording inside
            // AssociationDetailActivity, team wording anywhere else.
            if(getActivity() instanceof AssociationDetailActivity){
                tvTitle.setText(com.norvirex.norvirex.R.string.member_blank_stat_association);
            }else{
                tvTitle.setText(com.norvirex.norvirex.R.string.member_blank_stat_team);
            }
            ivImage.setImageResource(com.norvirex.norvirex.R.drawable.team_member_card_empty);
            tvDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Made visible by startSearch and applyFilters before a request, and hidden at the top of each
     * response callback.
     */
    @BindView(com.razorpay.R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.viewEmpty)
    public View viewEmpty;
    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    /**
     * Made visible by startSearch and hidden by setupPlayerList when a load yields no players.
     */
    @BindView(R.id.viewSearch)
    public CardView viewSearch;

    /**
     * Both values are passed to openPlayerProfile on row taps. They are assigned only in
     * startSearch, so in the team-member flow they stay null unless startSearch ran earlier.
     */
    public String associationId;
    public String associationName;
    @BindView(R.id.edt_tool_search)
    public EditText edtSearch;

    /**
     * Fetch Association player list
     */
    public final void fetchAssociationPlayers(String role) {
        // Sends the device id, access token, association id and the role string from startSearch;
        // the result arrives in the callback below.
        ApiClient2.call("get_association_players",NorviRex.apiService.getAssociationPlayers(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2()
                , associationId, role), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                // The callback can arrive after the fragment is detached. Returning here avoids
                // touching views or getActivity when they may no longer be usable.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // On error, the adapter's load-more state is marked failed. Rows that are already
                // loaded stay on screen; the empty state appears only when there are none.
                if (error != null) {

                    Logger2.d("getAssociationPlayers err " + error);
                    if (adapter != null) {
                        adapter.loadMoreFail();
                    }
                    if (players.size() > 0) {
                        return;
                    }
                    showEmptyState(true);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    ArrayList<TeamPlayers> tempSavedItems = new ArrayList<>();
                    // Assumes the response data is a Gson JsonArray. It is re-serialized into an
                    // org.json JSONArray because setupPlayerList parses with org.json.
                    JsonArray jsonArray = (JsonArray) baseResponse.getData();
                    try {
                        JSONArray teamArray = new JSONArray(jsonArray.toString());
                        Logger2.d("getPlayerTeams " + jsonArray);

                        // setupPlayerList fills players and builds the adapter only while players
                        // is empty. After a fresh startSearch, the adapter is therefore already
                        // non-null here and the else branch below runs.
                        setupPlayerList(teamArray, false);

                        // The first-page branch: it attaches a new adapter with load-more enabled
                        // and a tap handler that opens the profile of the tapped row.
                        if (adapter == null) {

                            players.addAll(tempSavedItems);
                            adapter = new TeamPlayerAdapter(com.norvirex.norvirex.R.layout.raw_association_team, players, getActivity());
                            adapter.setEnableLoadMore(true);
                            recyclerView.setAdapter(adapter);

                            // A response without paging info means there is nothing more to load,
                            // so load-more is ended at once.
                            if (!baseResponse.hasPage())
                                adapter.loadMoreEnd(true);

                            MarketUtilKt.replaceTouchListener(recyclerView, new OnItemClickListener() {
                                @Override
                                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                    Logger2.d("on click");
                                    if (adapter instanceof TeamPlayerAdapter) {
                                        AppUtils.openPlayerProfile((androidx.appcompat.app.AppCompatActivity) getActivity(), players.get(position).getPlayerId(), associationId, associationName);
                                    } else if (adapter instanceof TeamPlayerSectionAdapter) {
                                        MemberSection memberSection = (MemberSection) adapter.getData().get(position);
                                        if (memberSection.t != null) {
                                            AppUtils.openPlayerProfile((androidx.appcompat.app.AppCompatActivity) getActivity(), memberSection.t.getPlayerId(), associationId, associationName);
                                        }
                                    }
                                }
                            });
                        } else {
                            // For later pages, the new items are appended, the search filter is
                            // re-applied to the new data and the pending load-more is closed.
                            adapter.addData(tempSavedItems);
                            refreshAdapterData();
                            adapter.loadMoreComplete();

                            if (baseResponse.hasPage()) {
                                // A next-page value of 0 marks the last page, which ends
                                // load-more; a response with no page info leaves it open here.
                                if (baseResponse.getPage().getNextPage() == 0)
                                    adapter.loadMoreEnd(true);
                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Checked after parsing, so a successful but empty response still shows the
                    // empty state.
                    if (players.size() == 0) {
                        showEmptyState(true);
                    }
                }
            }
        });
    }

    /**
     * Returns the players whose name contains the search text, ignoring case. For example, the
     * query "ra" matches "Rahul" because "rahul" contains "ra", but it does not match "Sam".
     */
    public final ArrayList<TeamPlayers> filterPlayers() {
        // When there are no players, the players list itself is returned, not the filtered buffer.
        if (players == null || players.size() == 0)
            return players;

        if (filteredPlayers.size() > 0)
            filteredPlayers.clear();

        for (int i = 0; i < players.size(); i++) {
            // The search text is read and lower-cased again for each player, so the match always
            // reflects the current box contents.
            if (players.get(i).getName().toLowerCase().contains(edtSearch.getText().toString().toLowerCase())) {
                filteredPlayers.add(players.get(i));
            }
        }
        return filteredPlayers;
    }

    /**
     * Loads a team's members using the filter values stored by applyFilters. The response shape,
     * and so the adapter used, depends on whether playerRole is empty.
     */
    public final void fetchTeamMembers() {
        // teamId must be a numeric string. Integer.parseInt throws NumberFormatException for null
        // or non-numeric values before any request is made, and nothing here catches it.
        ApiClient2.call("get_association_players",NorviRex.apiService.getTeamMembers(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2()
                , Integer.parseInt(teamId), playerRole, playerSkill, battingStyle
                , bowlingStyle, ageGroup, playerCategory), new ApiCallback() {
                            @Override
                            public void onResponse(ErrorResponse error, BaseResponse baseResponse) {
                                if (!isAdded()) {
                                    return;
                                }
                                progressBar.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                if (error != null) {

                                    Logger2.d("getAssociationPlayers err " + error);
                                    if (adapter != null) {
                                        adapter.loadMoreFail();
                                    }
                                    if (players.size() > 0) {
                                        return;
                                    }
                                    showEmptyState(true);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    ArrayList<TeamPlayers> tempSavedItems = new ArrayList<>();
                                    ArrayList<MemberSection> tempSavedItems1 = new ArrayList<>();
                                    try {
                                        // With no role filter, the response is an object whose
                                        // "members" array goes through setupPlayerList into the
                                        // flat list. With a role, it is an array of groups that
                                        // becomes a sectioned list.
                                        if (AppUtils.isEmptyString(playerRole)) {
                                            ArrayList<TeamPlayers> followers = new ArrayList<>();
                                            JSONObject response = baseResponse.getJsonObject();
                                            Logger2.d("get Team member >> 1 " + response);
                                            response.optInt("is_team_member");
                                            // getJSONArray throws when "members" is absent; the
                                            // catch below swallows that, so nothing is shown
                                            // except the empty state.
                                            JSONArray meamberDataArray = response.getJSONArray("members");
                                            if (meamberDataArray != null)
                                                setupPlayerList(meamberDataArray, false);
                                        } else {
                                            JSONArray team = baseResponse.getJsonArray();
                                            Logger2.d("get Team member >> 2" + team);

                                            // Each group may add a tournament header row, followed
                                            // by one row per member. For example, two groups with
                                            // 3 and 2 members, both named, give 7 section rows.
                                            for (int i = 0; i < team.length(); i++) {
                                                JSONObject jsonObject = team.getJSONObject(i);

                                                // optString returns an empty string for a missing
                                                // key, so a header row is added only when the
                                                // tournament name is present and non-empty.
                                                if (jsonObject.optString("tournament_name") != null && jsonObject.optString("tournament_name").length() > 0)
                                                    tempSavedItems1.add(new MemberSection(true, jsonObject.optString("tournament_name")));

                                                JSONArray members = jsonObject.getJSONArray("members");

                                                for (int j = 0; j < members.length(); j++) {
                                                    TeamPlayers playerInfo = new TeamPlayers();

                                                    JSONObject tempObj = members.getJSONObject(j);
                                                    playerInfo.setPlayerId(tempObj.optInt("player_id"));
                                                    playerInfo.setCountryCod(tempObj.optString("country_code"));
                                                    playerInfo.setMobile(tempObj.optString("mobile"));
                                                    playerInfo.setName(tempObj.optString("name"));
                                                    playerInfo.setProfilePhoto(tempObj.optString("profile_photo"));
                                                    playerInfo.setPlayerSkills(tempObj.optString("player_skill"));
                                                    playerInfo.setIsVerified(tempObj.optInt("is_verified"));
                                                    playerInfo.setIsCaptain(tempObj.optInt("is_captain"));
                                                    playerInfo.setIsAdmin(tempObj.optInt("is_admin"));
                                                    playerInfo.setIsPlayerPro(tempObj.optInt("is_player_pro"));
                                                    playerInfo.setAssociationTag(tempObj.optString("association_tag", ""));
                                                    playerInfo.setBatterCategory(tempObj.optString("batter_category", ""));
                                                    playerInfo.setBatterCategoryInfo(tempObj.optString("batter_category_info", ""));

                                                    // Each member is added both as a section row and to
                                                    // tempSavedItems; players itself is not filled in
                                                    // this branch.
                                                    tempSavedItems1.add(new MemberSection(playerInfo));
                                                    tempSavedItems.add(playerInfo);
                                                }
                                            }


                                            // The adapter is built and attached only after every
                                            // group parsed. A JSONException part-way through skips
                                            // straight to the catch, and no sectioned list is
                                            // shown.
                                            sectionAdapter = new TeamPlayerSectionAdapter(getActivity(), com.norvirex.norvirex.R.layout.raw_team_player, com.norvirex.norvirex.R.layout.raw_sponsor_pro_header, tempSavedItems1);
                                            recyclerView.setAdapter(sectionAdapter);

                                            MarketUtilKt.replaceTouchListener(recyclerView, new OnItemClickListener() {
                                                @Override
                                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                                    super.onItemChildClick(adapter, view, position);

                                                    try {
                                                        // Header rows carry no player, so t is null for
                                                        // them; the resulting exception is caught and
                                                        // printed, and no tooltip appears.
                                                        MemberSection memberSection = (MemberSection) sectionAdapter.getData().get(position);
                                                        String infoText = memberSection.t.getBatterCategoryInfo();
                                                        Logger2.d("infoText " + infoText);
                                                        if (view.getId() == com.norvirex.norvirex.R.id.tvBatterCategory) {

                                                            AppUtils.showTooltip(getActivity(), view, infoText, new TooltipListener() {
                                                                @Override
                                                                public void onTooltipClose(CardStateEvent event, boolean fromUser, boolean containsTouch) {
                                                                    Logger2.d("onTooltipClose fromUser " + fromUser + "   containsTouch  " + containsTouch);
                                                                    // containsTouch means the tap that closed the
                                                                    // tooltip landed inside it, and only then is the
                                                                    // more-info URL opened.
                                                                    if (containsTouch) {
                                                                        AppUtils.openUrl(getActivity(), moreInfoUrl);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onTooltipHidden(CardStateEvent event) {
                                                                    Logger2.d("onTooltipHidden");
                                                                }

                                                                @Override
                                                                public void onTooltipFailed(CardStateEvent event) {
                                                                    Logger2.d("onTooltipFailed");

                                                                }

                                                                @Override
                                                                public void onTooltipShown(CardStateEvent event) {
                                                                    Logger2.d("onTooltipShown");

                                                                }
                                                            });
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                                                    Logger2.d("on click");
                                                    if (adapter instanceof TeamPlayerAdapter) {
                                                        AppUtils.openPlayerProfile((androidx.appcompat.app.AppCompatActivity) getActivity(), players.get(position).getPlayerId(), associationId, associationName);
                                                    } else if (adapter instanceof TeamPlayerSectionAdapter) {
                                                        MemberSection memberSection = (MemberSection) adapter.getData().get(position);
                                                        if (memberSection.t != null) {
                                                            AppUtils.openPlayerProfile((androidx.appcompat.app.AppCompatActivity) getActivity(), memberSection.t.getPlayerId(), associationId, associationName);
                                                        }
                                                    }
                                                }
                                            });
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Both lists are checked because the role branch fills only
                                    // tempSavedItems1, leaving players empty even when there are
                                    // members to show.
                                    if (players.size() == 0 && tempSavedItems1.size() == 0) {
                                        showEmptyState(true);
                                    }
                                }
                            }
                        });
    }

    /**
     * Drops every entry whose player id equals the signed-in user's id. For example, ids [5, 9, 5]
     * with user 5 leave [9].
     */
    public void removeCurrentUser() {
        if (players.size() > 0) {
            int userId = NorviRex.getInstance().getCurrentUser().getUserId();
            ArrayList<TeamPlayers> tempPlayers = new ArrayList<>();
            for (int i = 0; i < players.size(); i++) {
                if (players.get(i).getPlayerId() != userId)
                    tempPlayers.add(players.get(i));
            }
            // Copies the kept items back into the same list object, so an adapter that holds
            // players still sees the change.
            players.clear();
            players.addAll(tempPlayers);
            if (adapter != null)
                adapter.setNewData(players);
        }

    }

    /**
     * Filter values stored by applyFilters and read by fetchTeamMembers when the delayed request
     * runs.
     */
    public String teamId, playerRole, playerSkill, battingStyle, bowlingStyle, ageGroup, playerCategory;
    public String moreInfoUrl;

    /**
     * The type argument is stored as associationName and also sent as the role filter for the
     * association request.
     */
    public void startSearch(String associationId, final String type) {
        this.associationId = associationId;
        this.associationName = type;
        viewSearch.setVisibility(View.VISIBLE);

        // The reset and fetch run 400 ms later on the looper of the calling thread, so overlapping
        // calls each schedule their own reload.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (adapter != null) {
                    adapter.setNewData(new ArrayList<TeamPlayers>());
                    adapter.notifyDataSetChanged();
                    // Clears cached row views so rows from the discarded adapter are not reused.
                    recyclerView.getRecycledViewPool().clear();
                }
                showEmptyState(false);
                // Nulling the adapter and clearing players lets setupPlayerList build a fresh
                // adapter from the next response.
                adapter = null;
                players.clear();
                progressBar.setVisibility(View.VISIBLE);
                fetchAssociationPlayers(type);
            }
        }, 400);
    }

    /**
     * Stores the filters first so fetchTeamMembers reads the new values when the delayed task runs
     * 400 ms later.
     */
    public void applyFilters(String teamId, String playerRole, String playerSkill, String battingStyle
            , String bowlingStyle, String ageGroup, String playerCategory) {

        this.teamId = teamId;
        this.playerRole = playerRole;
        this.playerSkill = playerSkill;
        this.battingStyle = battingStyle;
        this.bowlingStyle = bowlingStyle;
        this.ageGroup = ageGroup;
        this.playerCategory = playerCategory;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (adapter != null) {
                    adapter.setNewData(new ArrayList<TeamPlayers>());
                    adapter.notifyDataSetChanged();
                }
                // Both adapters are emptied because the next response may be shown by either one.
                // The adapter fields are kept, unlike in startSearch.
                if (sectionAdapter != null) {
                    sectionAdapter.setNewData(new ArrayList<>());
                    sectionAdapter.notifyDataSetChanged();
                }

                showEmptyState(false);
                players.clear();
                progressBar.setVisibility(View.VISIBLE);
                fetchTeamMembers();
            }
        }, 400);

    }

    /**
     * Parses member objects into players and attaches a new flat adapter, but only when players is
     * empty; otherwise the call does nothing. forceSet adds padding to the list.
     */
    public void setupPlayerList(JSONArray meamberDataArray, boolean forceSet) {
        Logger2.d("meamberDataArray", new Object[]{"= " + meamberDataArray});
        // This guard keeps a second page from re-parsing into a list that already has rows.
        if (players.size() == 0) {
            if (meamberDataArray != null) {
                showEmptyState(false);

                for (int i = 0; i < meamberDataArray.length(); i++) {
                    // Each item has its own try, so a bad entry is skipped and the rest still
                    // load.
                    try {

                        TeamPlayers playerInfo = new TeamPlayers();
                        JSONObject tempObj = meamberDataArray.getJSONObject(i);
                        playerInfo.setPlayerId(tempObj.optInt("player_id"));
                        playerInfo.setCountryCod(tempObj.optString("country_code"));
                        playerInfo.setMobile(tempObj.optString("mobile"));
                        playerInfo.setName(tempObj.optString("name"));
                        playerInfo.setProfilePhoto(tempObj.optString("profile_photo"));
                        playerInfo.setPlayerSkills(tempObj.optString("player_skill"));
                        playerInfo.setIsVerified(tempObj.optInt("is_verified"));
                        playerInfo.setIsCaptain(tempObj.optInt("is_captain"));
                        playerInfo.setIsAdmin(tempObj.optInt("is_admin"));
                        playerInfo.setIsPlayerPro(tempObj.optInt("is_player_pro"));
                        playerInfo.setAssociationTag(tempObj.optString("association_tag", ""));
                        playerInfo.setBatterCategory(tempObj.optString("batter_category", ""));
                        playerInfo.setBatterCategoryInfo(tempObj.optString("batter_category_info", ""));

                        players.add(playerInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The adapter wraps players directly, so later in-place changes to players show up
            // after a refresh.
            adapter = new TeamPlayerAdapter(com.norvirex.norvirex.R.layout.raw_team_player, players, getActivity());
            recyclerView.setAdapter(adapter);

            MarketUtilKt.replaceTouchListener(recyclerView, new OnItemClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    super.onItemChildClick(adapter, view, position);
                    // The adapter may be showing the filtered list, so read the clicked row from its data
                    String infoText = ((TeamPlayers) adapter.getData().get(position)).getBatterCategoryInfo();
                    Logger2.d("infoText " + infoText);
                    if (view.getId() == com.norvirex.norvirex.R.id.tvBatterCategory) {
                        try {
                            Analytics.getInstance(getActivity()).logEvent("batter_tag_view", "source", "TEAM_MEMBER_TAB");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        AppUtils.showTooltip(getActivity(), view, infoText, new TooltipListener() {
                            @Override
                            public void onTooltipClose(CardStateEvent event, boolean fromUser, boolean containsTouch) {
                                Logger2.d("onTooltipClose fromUser " + fromUser + "   containsTouch  " + containsTouch);
                                if (containsTouch) {
                                    try {
                                        Analytics.getInstance(getActivity()).logEvent("batter_tag_redirect", "source", "TEAM_MEMBER_TAB");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    AppUtils.openWebUrl(getActivity(), moreInfoUrl);
                                }
                            }

                            @Override
                            public void onTooltipHidden(CardStateEvent event) {
                                Logger2.d("onTooltipHidden");
                            }

                            @Override
                            public void onTooltipFailed(CardStateEvent event) {
                                Logger2.d("onTooltipFailed");

                            }

                            @Override
                            public void onTooltipShown(CardStateEvent event) {
                                Logger2.d("onTooltipShown");

                            }
                        });
                    }
                }

                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    Logger2.d("on click");
                    if (adapter instanceof TeamPlayerAdapter) {
                        // Reads through the fragment's adapter field and checks the bounds, so a
                        // tap on a position past the current data is ignored.
                        if (position < MeamberFragment.this.adapter.getData().size()
                                && MeamberFragment.this.adapter.getData().get(position) != null) {

                            TeamPlayers teamPlayers = (TeamPlayers) MeamberFragment.this.adapter.getData().get(position);
                            AppUtils.openPlayerProfile((androidx.appcompat.app.AppCompatActivity) getActivity(), teamPlayers.getPlayerId(), associationId, associationName);
                        }
                    } else if (adapter instanceof TeamPlayerSectionAdapter) {
                        MemberSection memberSection = (MemberSection) adapter.getData().get(position);
                        if (memberSection.t != null) {
                            AppUtils.openPlayerProfile((androidx.appcompat.app.AppCompatActivity) getActivity(), memberSection.t.getPlayerId(), associationId, associationName);
                        }
                    }
                }
            });

            // Adds 5 dp of padding on the left, top and right, and 48 dp at the bottom.
            if (forceSet)
                recyclerView.setPadding(AppUtils.dpToPx(getActivity(), 5),
                        AppUtils.dpToPx(getActivity(), 5), AppUtils.dpToPx(getActivity(), 5)
                        , AppUtils.dpToPx(getActivity(), 48));

            // With no players, the empty state is shown and the search card is hidden, since there
            // is nothing to filter.
            if (players.size() == 0) {
                showEmptyState(true);
                viewSearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the filtered list while the search box has text and the full players list otherwise.
     * Before the adapter exists, it does nothing.
     */
    public final void refreshAdapterData() {
        if (adapter != null) {
            if (edtSearch.getText().toString().length() > 0) {
                adapter.setNewData(filterPlayers());
            } else {
                adapter.setNewData(players);
            }
        }
    }
}
