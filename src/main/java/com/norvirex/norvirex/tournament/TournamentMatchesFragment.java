/*
 * Shows one tournament's matches as a paged list, filtered by status id and filter text, with
 * sponsor cards from the server placed at the positions they carry. setTournamentData stores the
 * tab's settings and calls refreshMatches, which clears list state and calls loadMatches for the
 * first page; the API callback builds the MyMatchesAdapter or adds rows to it, then updates the
 * empty view and the host's start and schedule buttons. onLoadMoreRequested fetches later pages
 * using the page data kept in response. Row taps open a sponsor URL, a scoreboard, an
 * upcoming-match screen or MatchActionHandler, depending on item type and app config. Returns from
 * those screens, and onResume after scoring, reload the list; the host must be a
 * TournamentMatchesActivity, because updateActionButtons casts it without a check.
 */
package com.norvirex.norvirex.tournament;

import com.norvirex.norvirex.notification.NotificationSettingsActivityKt;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.MatchesActivity;
import com.norvirex.norvirex.MyMatchesAdapter;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.model.NewsFeed;
import com.norvirex.norvirex.model.SponsorPromotion;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.gcc.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.PromotionListener;
import app.booking.api.ApiCallManager;
import app.booking.api.ApiCallback;
import app.util.DateTimePicker.DateTimeListener;
import app.market.invite.MatchActionHandler;
import app.logging.core.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;
import com.norvirex.norvirex.matches.StartMatchSelectionActivity;
import com.norvirex.norvirex.scorecard.LiveStreamPlansActivityKt;

/**
 * onCreateView must run before setTournamentData or loadMatches, because it creates the matches
 * list and matchHandler and binds the views they use. This fragment is passed to MyMatchesAdapter
 * as its callback owner and registered as the adapter's load-more listener.
 */
public class TournamentMatchesFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener, DateTimeListener, PromotionListener {

    @BindView(R.id.rvMatches)
    public RecyclerView recyclerView;

    /**
     * Null means the next successful response builds a new adapter. refreshMatches sets it to null
     * to force that path, and otherwise responses only extend or replace the existing adapter's
     * data.
     */
    public MyMatchesAdapter adapter;
    /**
     * Last successful API response. onLoadMoreRequested reads its page info for the next page
     * number and datetime, and refreshMatches clears it so that a stale page is never requested.
     */
    public BaseResponse response;
    /**
     * List handed to the adapter when it is created. It holds match rows plus any sponsor rows
     * inserted among them, and onCreateView creates it.
     */
    public ArrayList<MultipleMatchItem> matches;
    /**
     * Type-4 rows built from the response config's sponsor_data. They are built only while this
     * list is empty, so one set is inserted per first load or refresh.
     */
    public ArrayList<MultipleMatchItem> sponsorItems = new ArrayList<>();
    /**
     * Created in onCreateView with this fragment. It takes match taps when scoring is enabled, and
     * also permission results, non-99 activity results and saved state.
     */
    public MatchActionHandler matchHandler;

    /**
     * Read from the host activity's intent extra "tournamentId"; 0 if the extra is absent. Sent
     * with every match request.
     */
    public int tournamentId;
    /**
     * False while a request is in flight. The progress bar shows only when a load starts in this
     * state, and onLoadMoreRequested asks for more only when this is true.
     */
    public boolean isDataLoaded;
    /**
     * Stays false until the first onResume finishes, so the reload after scoring runs only on
     * later resumes.
     */
    public boolean isFirst = false;

    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    @BindView(R.id.tvTitle)
    public TextView tvTitle;

    @BindView(R.id.tvDetail)
    public TextView tvDetail;

    @BindView(R.id.ivImage)
    public ImageView ivImage;

    @BindView(R.id.viewEmpty)
    public View viewEmpty;

    @BindView(R.id.btnAction)
    public Button btnAction;

    @BindView(R.id.btnActionSecondary)
    public Button btnActionSecondary;

    @BindView(R.id.lnrBottomNudge)
    public LinearLayout lnrBottomNudge;

    public ShowcaseView showcase;

    /**
     * Together with matchType other than 3 and app config scoring equal to 1, this enables the
     * start-match and schedule-match actions.
     */
    public boolean isScheduled = false;
    public boolean canShowEmpty = true;
    public TournamentModel tournament;
    /**
     * filterText and statusId are sent to the API unchanged. statusId "1" or "2" also picks the
     * empty-state art and text, and filterCount above 0 replaces that text with the filter
     * message.
     */
    public String filterText = "";
    public String statusId = "";
    public int filterCount = 0;
    /**
     * Set only from a non-empty tournament category; the value "PREMIUM" stops sponsor rows from
     * being added.
     */
    public String categoryName = "";
    /**
     * The value 3 hides the start and schedule actions, both in the host's buttons and in the
     * empty view.
     */
    public int matchType;

    public TournamentMatchesFragment() {
    }

    /**
     * With no adapter or no rows, hides both host buttons and removes the pager's bottom padding.
     * Otherwise, for scheduled, non-type-3, scoring-enabled tabs, shows them and pads the pager by
     * the primary button's height plus 4dp so the last row stays visible. In the remaining
     * non-empty cases visibility is left as it was. Labels and styling are set on every call that
     * gets past the attach check.
     */
    public void updateActionButtons() {
        // getActivity is null when the fragment is detached, and the casts below would fail
        // without this check.
        if (!isAdded()) {
            return;
        }
        if (adapter == null || adapter.getData().size() == 0) {
            ((TournamentMatchesActivity) getActivity()).btnPrimaryAction.setVisibility(View.GONE);
            ((TournamentMatchesActivity) getActivity()).btnSecondaryAction.setVisibility(View.GONE);
            ((TournamentMatchesActivity) getActivity()).viewPager.setPadding(0, 0, 0, 0);
        } else {
            // All three conditions must hold for the buttons to be shown; a null app config counts
            // as scoring disabled.
            if (((isScheduled))) {

                if (matchType != 3) {
                    if (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingScoring() == 1) {
                        ((TournamentMatchesActivity) getActivity()).btnPrimaryAction.setVisibility(View.VISIBLE);
                        ((TournamentMatchesActivity) getActivity()).btnSecondaryAction.setVisibility(View.VISIBLE);
                        ((TournamentMatchesActivity) getActivity()).viewPager.setPadding(0, 0, 0, ((TournamentMatchesActivity) getActivity()).btnPrimaryAction.getHeight() + AppUtils.dpToPx(getActivity(), 4));
                    }
                }
            }
        }
        ((TournamentMatchesActivity) getActivity()).btnPrimaryAction.setText(R.string.start_match);
        ((TournamentMatchesActivity) getActivity()).btnSecondaryAction.setText(R.string.schedule_match);
        ((TournamentMatchesActivity) getActivity()).btnSecondaryAction.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.green_background_color));
        ((TournamentMatchesActivity) getActivity()).btnSecondaryAction.setBackgroundResource(R.drawable.border_background_green_border_no_padding);
    }

    /**
     * Shows the match-card tutorial on the first visible row once per install, using a prefs flag.
     * The 600 ms delay lets the RecyclerView lay out row 0 first.
     */
    public void showUpcomingCardHint() {
        if (SharedPrefs.getPrefs(getActivity(), AppConstants.PREFS_NAME).getBoolean("key_upcoming_match_card", false))
            return;

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // findViewByPosition returns null when row 0 is not laid out, and in that case
                    // the hint is skipped.
                    if (recyclerView != null && recyclerView.getLayoutManager().findViewByPosition(0) != null)
                        showTutorial(recyclerView.getLayoutManager().findViewByPosition(0));
                }
            }, 600);
            // The flag is saved right after posting and not after the hint appears. If row 0 is
            // missing when the runnable runs, the hint is not tried again.
            SharedPrefs.getPrefs(getActivity(), AppConstants.PREFS_NAME).setBoolean("key_upcoming_match_card", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The host buttons are refreshed on every call, so hiding the empty view at the start of a
     * load also updates them from the current adapter state.
     */
    public final void setEmptyState(boolean shouldShow) {

        if (!isAdded()) {
            return;
        }

        updateActionButtons();

        // Hides the bottom nudge as well, so it appears only with the empty view.
        if (!shouldShow) {
            viewEmpty.setVisibility(View.GONE);
            lnrBottomNudge.setVisibility(View.GONE);
        } else {
            viewEmpty.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.VISIBLE);
            tvDetail.setVisibility(View.GONE);

            // Uses the same condition as the button branch in updateActionButtons. Scheduled tabs
            // that allow scoring get a remote image and in-view start and schedule buttons; every
            // other case falls through to the status-based art below.
            if (isScheduled && matchType != 3 && NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingScoring() == 1) {
                AppUtils.loadImage(getActivity(), "https://media.sports.example/android_resources/schedule_match_blank_state.png", ivImage, true, true, -1, false, null, "", "");
                tvTitle.setText(AppUtils.getStringFromRes(getActivity(), R.string.matches_blank_stat_tournament_schedule));

                btnAction.setVisibility(View.VISIBLE);
                btnActionSecondary.setVisibility(View.VISIBLE);

                btnAction.setText(AppUtils.getStringFromRes(getActivity(), R.string.start_match));
                btnActionSecondary.setText(AppUtils.getStringFromRes(getActivity(), R.string.schedule_match));
                btnActionSecondary.setTextColor(androidx.core.content.ContextCompat.getColor(getActivity(), R.color.green_background_color));
                btnActionSecondary.setBackgroundResource(R.drawable.border_background_green_border_no_padding);

                // Tapping the blank-state image plays the tournament's match video by its id.
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), VideoYouTubePlayerActivity.class);
                        intent.putExtra("extra_video_id", tournament.getMatchVideoId());
                        startActivity(intent);
                    }
                });

                // The nudge opens live-stream plans with match_id -1, 0 overs and inning 1, so no
                // specific match is selected.
                lnrBottomNudge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LiveStreamPlansActivityKt.class);
                        intent.putExtra("match_id", -1);
                        intent.putExtra("overs", 0);
                        intent.putExtra("current_inning", 1);
                        startActivity(intent);
                    }
                });
            } else {

                // "1" selects the live-matches text, "2" the upcoming-matches text, and any other
                // value, including empty, the past-matches text.
                if (statusId.equalsIgnoreCase("1")) {
                    ivImage.setImageResource(R.drawable.my_match_blank_state);
                    tvTitle.setText(R.string.live_matches_blank_stat_tournament);
                } else if (statusId.equalsIgnoreCase("2")) {
                    ivImage.setImageResource(R.drawable.upcoming_match_blank_state);
                    tvTitle.setText(R.string.upcoming_matches_blank_stat_tournament);
                } else {
                    ivImage.setImageResource(R.drawable.past_match_blank_state);
                    tvTitle.setText(R.string.past_matches_blank_stat_tournament);
                }

                // Any active filter overrides the status text, because the title is set again
                // after the status branch.
                if (filterCount > 0) {
                    tvTitle.setText(R.string.matches_blank_stat_tournament_filter);
                }
                // With no start or schedule action, both in-view buttons stay hidden.
                btnAction.setVisibility(View.GONE);
                btnActionSecondary.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets MatchesActivity.isBackFromScoring so that onResume reloads this and the sibling tabs
     * when the user comes back. Opens match selection with this tournament as the only list entry
     * and marks isScheduleMatch in prefs.
     */
    @OnClick({R.id.btnAction, 2131362085})
    public void addMatch() {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        // Static flag shared with other screens; onResume reads it and clears it.
        MatchesActivity.isBackFromScoring = true;
        ArrayList<TournamentModel> tournamentsList = new ArrayList<>();
        tournamentsList.add(tournament);

        Intent previousMatchIntent = new Intent(getActivity(), StartMatchSelectionActivity.class);
        previousMatchIntent.putParcelableArrayListExtra("tournaments", tournamentsList);
        previousMatchIntent.putExtra("is_from_tournament", true);
        startActivity(previousMatchIntent);
        AppUtils.applyActivityTransition(getActivity(), true);
        SharedPrefs.getPrefs(getActivity(), AppConstants.PREFS_NAME).setBoolean("isScheduleMatch", true);
    }

    /**
     * Same launch as addMatch, plus extra_is_auto_schedule set to false.
     */
    @OnClick(R.id.btnActionSecondary)
    public void scheduleMatch() {
        if (getActivity() == null || !isAdded()) {
            return;
        }

        MatchesActivity.isBackFromScoring = true;
        ArrayList<TournamentModel> tournamentsList = new ArrayList<>();
        tournamentsList.add(tournament);

        Intent previousMatchIntent = new Intent(getActivity(), StartMatchSelectionActivity.class);
        previousMatchIntent.putParcelableArrayListExtra("tournaments", tournamentsList);
        previousMatchIntent.putExtra("is_from_tournament", true);
        previousMatchIntent.putExtra("extra_is_auto_schedule", false);
        startActivity(previousMatchIntent);
        AppUtils.applyActivityTransition(getActivity(), true);
        SharedPrefs.getPrefs(getActivity(), AppConstants.PREFS_NAME).setBoolean("isScheduleMatch", true);
    }


    /**
     * Pass null nextPage for the first page; a later page passes the previous page's nextPage and
     * datetime. isSwipeRefresh replaces the existing adapter data instead of appending to it.
     */
    public final void loadMatches(final Long nextPage, Long dateTime, final boolean isSwipeRefresh) {
        // The full-screen spinner shows only on the first load or after a refresh. Load-more calls
        // arrive with isDataLoaded true, so they rely on the adapter's footer instead.
        if (!isDataLoaded)
            progressBar.setVisibility(View.VISIBLE);

        isDataLoaded = false;

        // Hides any empty view while the request runs.
        setEmptyState(false);

        ApiCallback newsCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse baseResponse) {
                // The callback can arrive after the fragment is detached, when the views below are
                // unusable.
                if (!isAdded()) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // On error, the load-more footer is marked failed. A list that already has rows is
                // kept as it is; only an empty list switches to the empty view.
                if (err != null) {
                    isDataLoaded = true;
                    Logger2.log("getTournamentMatches err " + err);
                    if (adapter != null)
                        adapter.loadMoreFail();

                    if (matches.size() > 0)
                        return;

                    if (isScheduled && getActivity() != null &&
                            getActivity() instanceof TournamentMatchesActivity && matches.size() == 0 && canShowEmpty && AppUtils.isEmptyString(filterText) && AppUtils.isEmptyString(statusId)) {
                        canShowEmpty = false;
                    }
                    setEmptyState(true);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }

                // Kept for onLoadMoreRequested and for the page checks below.
                response = baseResponse;
                final ArrayList<MultipleMatchItem> newsItemFromServer = new ArrayList<>();
                // The Gson array is converted to an org.json JSONArray through its string form,
                // because MultipleMatchItem is built from org.json objects.
                JsonArray dataArray = (JsonArray) baseResponse.getData();
                JSONObject jsonConfig = baseResponse.getJsonConfig();

                // On a first page or a swipe refresh, sponsor rows are rebuilt from this
                // response's config; later pages keep the ones already built.
                if (isSwipeRefresh || nextPage == null) {
                    // clear prev data
                    sponsorItems.clear();
                }

                try {
                    JSONArray jsonArray = new JSONArray(dataArray.toString());
                    Logger2.log("getTournamentMatches Type " + statusId + " is " + dataArray);

                    // get sponsor data
                    if (!categoryName.equalsIgnoreCase("PREMIUM") && jsonConfig != null && sponsorItems.size() == 0) {
                        // Sponsor rows are built only when none are held, so a later page does not
                        // add duplicates; PREMIUM tournaments never get them.
                        JSONArray sponsorArray = jsonConfig.optJSONArray("sponsor_data");
                        if (sponsorArray != null && sponsorArray.length() > 0) {
                            Gson gson = new Gson();
                            for (int i = 0; i < sponsorArray.length(); i++) {

                                MultipleMatchItem m = new MultipleMatchItem();
                                // Type 4 marks a sponsor row; item clicks route these rows to
                                // tracking and to their redirection URL instead of opening a
                                // match.
                                m.setType(4);
                                m.setSponsor(gson.fromJson(sponsorArray.getJSONObject(i).toString(), SponsorPromotion.class));
                                sponsorItems.add(m);
                            }
                        }
                    }

                    setEmptyState(false);
                    recyclerView.setVisibility(View.VISIBLE);

                    for (int count = 0; count < jsonArray.length(); count++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(count);
                        newsItemFromServer.add(new MultipleMatchItem(jsonObject));
                    }

                    // First response after creation or refresh: matches is filled, sponsors are
                    // inserted, and a new adapter is built on this list.
                    if (adapter == null) {
                        matches.clear();
                        matches.addAll(newsItemFromServer);

                        if (sponsorItems.size() > 0) {
                            for (int i = 0; i < sponsorItems.size(); i++) {
                                MultipleMatchItem m = sponsorItems.get(i);

                                // Sponsor positions are 1-based and each insert shifts later rows.
                                // For example, with 5 matches, position 3 goes to index 2, and
                                // position 10 becomes index 9, which is past the end, so the row
                                // is appended.
                                int pos = m.getSponsor().getPosition() - 1;
                                if (matches.size() < pos) {
                                    matches.add(m);
                                } else {
                                    matches.add(pos, m);
                                }
                            }
                        }

                        adapter = new MyMatchesAdapter(getActivity(), matches, true, TournamentMatchesFragment.this);
                        // The notification bell on rows appears only when app config reports
                        // notifications enabled; a null config hides it.
                        adapter.showNotificationIcon = (NorviRex.getInstance().getAppConfig() != null
                                && NorviRex.getInstance().getAppConfig().isHavingNotification() == 1);
                        adapter.setEnableLoadMore(true);
                        recyclerView.setAdapter(adapter);
                        // Registering here makes the adapter call onLoadMoreRequested when the
                        // user scrolls to the end.
                        adapter.setOnLoadMoreListener(TournamentMatchesFragment.this, recyclerView);

                        // A response without page info has no further pages, so the load-more
                        // footer ends at once.
                        if (response != null && !response.hasPage()) {
                            adapter.loadMoreEnd(true);
                        }
                    } else {
                        // Swipe refresh disables load-more, then after 500 ms replaces the adapter
                        // data with the rebuilt list and scrolls to the top. Load-more stays off
                        // until the replacement is done.
                        if (isSwipeRefresh) {
                            adapter.setEnableLoadMore(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.getData().clear();

                                    matches.clear();
                                    matches.addAll(newsItemFromServer);

                                    // Sponsors are placed as on first load, so a refreshed list
                                    // has the same sponsor positions.
                                    if (sponsorItems.size() > 0) {
                                        for (int i = 0; i < sponsorItems.size(); i++) {
                                            MultipleMatchItem m = sponsorItems.get(i);
                                            //get position
                                            int pos = m.getSponsor().getPosition() - 1;
                                            if (matches.size() < pos) {
                                                matches.add(m);
                                            } else {
                                                matches.add(pos, m);
                                            }
                                        }
                                    }
                                    adapter.setNewData(matches);
                                    adapter.setEnableLoadMore(true);
                                    recyclerView.smoothScrollToPosition(0);
                                }
                            }, 500);

                        } else {
                            // Later pages are appended as match rows only; sponsor rows are
                            // inserted only on the first page or a refresh.
                            adapter.addData(newsItemFromServer);
                            adapter.loadMoreComplete();
                        }

                        // A next page of 0 marks the last page, so the footer ends instead of
                        // asking for more.
                        if (response != null && response.hasPage() && response.getPage().getNextPage() == 0) {
                            adapter.loadMoreEnd(true);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; the steps below still run, so isDataLoaded
                    // goes back to true and the empty-state check uses whatever matches holds.
                    e.printStackTrace();
                }

                // Set only after the adapter work, so onLoadMoreRequested cannot start a second
                // page request while one is being applied.
                isDataLoaded = true;

                // The empty view is decided from matches, which includes sponsor rows, so a
                // response with only sponsors is not treated as empty.
                if (matches.size() == 0) {
                    setEmptyState(true);
                } else {
                    if (((isScheduled)) && matchType != 3 && NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingScoring() == 1) {
                        if (getActivity() != null &&
                                getActivity() instanceof TournamentMatchesActivity) {
                            matches.size();
                        }
                    }
                }
                updateActionButtons();

                // On an upcoming tab of a scheduled tournament, the one-time card hint is tried
                // after each load; the prefs flag keeps it to a single showing.
                if (isScheduled && statusId.equalsIgnoreCase("2")) {
                    showUpcomingCardHint();
                }
            }
        };

        // The "get_tournament_matches" tag lets onStop cancel this request. Besides the tournament
        // id, the call carries the page number, datetime, filter text, status id and the
        // "tournament_matches_tab" label.
        ApiCallManager.call("get_tournament_matches", NorviRex.apiService.getTournamentMatches(AppUtils.getAccessToken(getActivity()), NorviRex.getInstance().getAccessToken2(),
                -1, -1, -1, -1, tournamentId, null, null, nextPage, dateTime, filterText, statusId, "tournament_matches_tab"), newsCallback);
    }

    /**
     * Clears the recycled view pool, response, matches and adapter, so the next response builds a
     * fresh adapter. isDataLoaded is reset so the progress bar shows for the first page.
     */
    public void refreshMatches(boolean isScheduled) {
        recyclerView.getRecycledViewPool().clear();
        response = null;
        matches.clear();
        // The old adapter is notified before it is dropped, so the RecyclerView does not keep
        // showing rows of the cleared list.
        if (adapter != null) adapter.notifyDataSetChanged();
        adapter = null;
        isDataLoaded = false;

        loadMatches(null, null, false);
    }

    /**
     * Reports a sponsor event: isViewed true sends is_viewed 1 and is_clicked 0, and false sends
     * the reverse; is_called is always 0. The response is only logged and does not change the
     * list.
     */
    public final void trackSponsorClick(SponsorPromotion sp, boolean isViewed) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("master_id", sp.getListingAdMasterId());
        jsonObject.addProperty("transaction_id", sp.getListingAdTransactionId());
        jsonObject.addProperty("newsfeed_content_id", sp.getNewsfeedContentId());
        jsonObject.addProperty("type", sp.getType());
        jsonObject.addProperty("screen_location", sp.getScreenLocation());
        jsonObject.addProperty("position", sp.getPosition());
        jsonObject.addProperty("is_viewed", isViewed ? 1 : 0);
        jsonObject.addProperty("is_clicked", isViewed ? 0 : 1);
        jsonObject.addProperty("is_called", 0);

        // The request goes without a cancel tag being used by onStop, so it can complete after the
        // fragment stops; the attach check guards the callback.
        ApiCallManager.call("set-news-feed-view-and-click", NorviRex.apiService.setNewsFeedViewAndClick(AppUtils.getAccessToken(getActivity()), NorviRex.getInstance().getAccessToken2(), jsonObject), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse baseResponse) {
                if (!isAdded()) {
                    return;
                }

                if (err != null) {
                    Logger2.log("err " + err);
                    return;
                }

                try {
                    Logger2.logJson(baseResponse.getJsonObject().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Called from onViewCreated, so one listener is attached for each created view. Positions
     * index into the fragment's adapter data, which includes sponsor rows.
     */
    public final void setupItemClicks() {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                // A tap can arrive while the adapter is null or empty during a refresh; the get(i)
                // below needs rows.
                if (TournamentMatchesFragment.this.adapter == null || TournamentMatchesFragment.this.adapter.getData().size() <= 0) {
                    return;
                }

                MultipleMatchItem ourMatche = (MultipleMatchItem) TournamentMatchesFragment.this.adapter.getData().get(i);

                // Sponsor rows record a click and open their redirection URL when it is non-empty;
                // they never reach the match routing below.
                if (ourMatche.getType() == 4) {
                    trackSponsorClick(ourMatche.getSponsor(), false);

                    if (!AppUtils.isEmptyString(ourMatche.getSponsor().getRedirectionUrl())) {
                        AppUtils.openUrl(getActivity(), ourMatche.getSponsor().getRedirectionUrl());
                    }
                    return;
                }

                // Logged-out users, and apps with scoring turned off, open screens directly: types
                // 1 and 3 go through openScoreBoardOrUpcoming, and type 2 opens upcoming-match
                // info with team and round ids.
                if (NorviRex.getInstance().isLoggedOut() || (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingScoring() == 0)) {
                    if (getActivity() != null && getActivity() instanceof TournamentMatchesActivity && ((TournamentMatchesActivity) getActivity()).isTournamentScores) {
                        ((TournamentMatchesActivity) getActivity()).btnPrimaryAction.getVisibility();
                    }

                    if (ourMatche.getType() == 1 || ourMatche.getType() == 3) {
                        openScoreBoardOrUpcoming(ourMatche);
                    } else if (ourMatche.getType() == 2) {
                        Intent intent = new Intent(getActivity(), com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
                        intent.putExtra("matchId", ourMatche.getMatchId());
                        intent.putExtra("team1", ourMatche.getTeamA());
                        intent.putExtra("team2", ourMatche.getTeamB());
                        intent.putExtra("team_A", ourMatche.getTeamAId());
                        intent.putExtra("team_B", ourMatche.getTeamBId());
                        intent.putExtra("tournament_id", ourMatche.getTournamentId());
                        intent.putExtra("tournament_round_id", ourMatche.getTournamentRoundId());
                        startActivity(intent);
                        AppUtils.applyActivityTransition(getActivity(), true);
                    }
                } else {
                    if (getActivity() != null && getActivity() instanceof TournamentMatchesActivity && ((TournamentMatchesActivity) getActivity()).isTournamentScores) {
                        ((TournamentMatchesActivity) getActivity()).btnPrimaryAction.getVisibility();
                    }
                    // With scoring enabled, type 2 rows go to the handler's upcoming flow and all
                    // other rows to handleOtherClick; both get the row position and the item.
                    if (ourMatche.getType() == 2 && NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingScoring() == 1) {
                        if (matchHandler != null) {
                            matchHandler.handleUpcomingClick(i, ourMatche.getMatchId(), null, ourMatche);
                        }
                    } else {
                        ourMatche.getType();
                        if (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingScoring() == 1) {
                            if (matchHandler != null) {
                                matchHandler.handleOtherClick(i, ourMatche.getMatchId(), null, ourMatche);
                            }
                        } else {
                            // A null app config leads here, so the match is opened directly
                            // without the handler.
                            openScoreBoardOrUpcoming(ourMatche);
                        }
                    }
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemChildClick(TournamentMatchesFragment.this.adapter, view, position);
                switch (view.getId()) {
                    case R.id.imgNotification:
                        if (NorviRex.getInstance().isLoggedOut()) {
                            MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));
                        } else {
                            if (TournamentMatchesFragment.this.adapter != null && TournamentMatchesFragment.this.adapter.getData().size() > 0) {
                                MultipleMatchItem ourMatche = (MultipleMatchItem) TournamentMatchesFragment.this.adapter.getData().get(position);
                                Intent notificationSettingsIntent = new Intent(getActivity(), NotificationSettingsActivityKt.class);
                                notificationSettingsIntent.putExtra("match_id", ourMatche.getMatchId());
                                notificationSettingsIntent.putExtra("tournament_id", tournamentId);
                                notificationSettingsIntent.putExtra("type", "matches");
                                // Type 3 matches open the settings with canChagne false; every
                                // other type gets true.
                                notificationSettingsIntent.putExtra("canChagne", ourMatche.getType() != 3);
                                startActivity(notificationSettingsIntent);
                                AppUtils.applyActivityTransition(getActivity(), true);
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Callback that accepts either a news-feed match or a list item; when both are given, the
     * news-feed match is used. Upcoming matches open with request code 9, which onActivityResult
     * sends to matchHandler before it reloads.
     */
    public void onMatchItemClick(int id, NewsFeed.Match match, MultipleMatchItem ourMatche) {
        if (getActivity() == null) {
            return;
        }
        if (match != null) {
            if (match.getType() == 1 || match.getType() == 3) {
                openMatchFromNews(match);
            } else if (match.getType() == 2) {
                Intent intent = new Intent(getActivity(), com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
                intent.putExtra("matchId", match.getMatchId());
                intent.putExtra("team1", match.getTeamA());
                intent.putExtra("team2", match.getTeamB());
                intent.putExtra("team_A", match.getTeamAId());
                intent.putExtra("team_B", match.getTeamBId());
                intent.putExtra("tournament_id", match.getTournamentId());
                // Unlike the list-item path below, no tournament round id is passed for news-feed
                // matches.
                startActivityForResult(intent, 9);
                AppUtils.applyActivityTransition(getActivity(), true);
            }
        } else if (ourMatche != null) {
            if (ourMatche.getType() == 1 || ourMatche.getType() == 3) {
                openScoreBoardOrUpcoming(ourMatche);
            } else if (ourMatche.getType() == 2) {
                Intent intent = new Intent(getActivity(), com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
                intent.putExtra("matchId", ourMatche.getMatchId());
                intent.putExtra("team1", ourMatche.getTeamA());
                intent.putExtra("team2", ourMatche.getTeamB());
                intent.putExtra("team_A", ourMatche.getTeamAId());
                intent.putExtra("team_B", ourMatche.getTeamBId());
                intent.putExtra("tournament_id", ourMatche.getTournamentId());
                intent.putExtra("tournament_round_id", ourMatche.getTournamentRoundId());
                startActivityForResult(intent, 9);
                AppUtils.applyActivityTransition(getActivity(), true);
            }
        }
    }

    /**
     * Abandoned or walkover matches with innings on either team open a non-live scoreboard;
     * without innings they open upcoming-match info. All other matches open the scoreboard, marked
     * live only for type 1. Every launch uses request code 99. The match result and win-by strings
     * must be non-null for the first check.
     */
    public final void openScoreBoardOrUpcoming(MultipleMatchItem ourMatche) {
        if (ourMatche.getMatchResult().equalsIgnoreCase("abandoned") || ourMatche.getWinby().equalsIgnoreCase("walkover")) {
            if ((ourMatche.getTeamAInnings() != null && ourMatche.getTeamAInnings().size() > 0)
                    || (ourMatche.getTeamBInnings() != null && ourMatche.getTeamBInnings().size() > 0)) {
                Intent intent = new Intent(getActivity(), ScoreBoardActivity.class);
                intent.putExtra("isLiveMatch", false);
                intent.putExtra("showHeroes", true);

                // The team that batted first is passed as team1. For example, if the batting-first
                // id equals team B's id, team1 is B's name and teamId_A is B's id, with the logos
                // swapped to match.
                if (ourMatche.getBatFirstTeamId() == ourMatche.getTeamAId()) {
                    intent.putExtra("team1", ourMatche.getTeamA());
                    intent.putExtra("team2", ourMatche.getTeamB());
                    intent.putExtra("teamId_A", ourMatche.getTeamAId());
                    intent.putExtra("teamId_B", ourMatche.getTeamBId());
                    intent.putExtra("team_A_logo", ourMatche.getTeamALogo());
                    intent.putExtra("team_B_logo", ourMatche.getTeamBLogo());
                } else {
                    intent.putExtra("team1", ourMatche.getTeamB());
                    intent.putExtra("team2", ourMatche.getTeamA());
                    intent.putExtra("teamId_A", ourMatche.getTeamBId());
                    intent.putExtra("teamId_B", ourMatche.getTeamAId());
                    intent.putExtra("team_A_logo", ourMatche.getTeamBLogo());
                    intent.putExtra("team_B_logo", ourMatche.getTeamALogo());
                }

                // Ground name and match id are sent in both team orderings.
                intent.putExtra("groundName", ourMatche.getGroundName());
                intent.putExtra("match_id", ourMatche.getMatchId());
                startActivityForResult(intent, 99);
            } else {
                Intent intent = new Intent(getActivity(), com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
                intent.putExtra("matchId", ourMatche.getMatchId());
                intent.putExtra("team1", ourMatche.getTeamA());
                intent.putExtra("team2", ourMatche.getTeamB());
                intent.putExtra("team_A", ourMatche.getTeamAId());
                intent.putExtra("team_B", ourMatche.getTeamBId());
                intent.putExtra("tournament_id", ourMatche.getTournamentId());
                intent.putExtra("tournament_round_id", ourMatche.getTournamentRoundId());
                startActivityForResult(intent, 99);
            }
        } else {
            Intent intent = new Intent(getActivity(), ScoreBoardActivity.class);
            // Type 1 opens the scoreboard as live without heroes; every other type opens it as
            // finished, with heroes.
            if (ourMatche.getType() == 1) {
                intent.putExtra("isLiveMatch", true);
                intent.putExtra("showHeroes", false);
            } else {
                intent.putExtra("isLiveMatch", false);
                intent.putExtra("showHeroes", true);
            }
            intent.putExtra("fromMatch", true);
            if (ourMatche.getBatFirstTeamId() == ourMatche.getTeamAId()) {
                intent.putExtra("team1", ourMatche.getTeamA());
                intent.putExtra("team2", ourMatche.getTeamB());
                intent.putExtra("teamId_A", ourMatche.getTeamAId());
                intent.putExtra("teamId_B", ourMatche.getTeamBId());
                intent.putExtra("team_A_logo", ourMatche.getTeamALogo());
                intent.putExtra("team_B_logo", ourMatche.getTeamBLogo());
            } else {
                intent.putExtra("team1", ourMatche.getTeamB());
                intent.putExtra("team2", ourMatche.getTeamA());
                intent.putExtra("teamId_A", ourMatche.getTeamBId());
                intent.putExtra("teamId_B", ourMatche.getTeamAId());
                intent.putExtra("team_A_logo", ourMatche.getTeamBLogo());
                intent.putExtra("team_B_logo", ourMatche.getTeamALogo());
            }

            intent.putExtra("groundName", ourMatche.getGroundName());
            intent.putExtra("match_id", ourMatche.getMatchId());
            startActivityForResult(intent, 99);
        }
        // The activity transition is applied after whichever screen was launched.
        AppUtils.applyActivityTransition(getActivity(), true);
    }

    /**
     * Applies the same routing and team ordering as openScoreBoardOrUpcoming to a news-feed match,
     * using the same request code 99 and extras.
     */
    public final void openMatchFromNews(NewsFeed.Match feedMatch) {
        if (feedMatch.getMatchResult().equalsIgnoreCase("abandoned") || feedMatch.getWinby().equalsIgnoreCase("walkover")) {
            if ((feedMatch.getTeamAInnings() != null && feedMatch.getTeamAInnings().size() > 0)
                    || (feedMatch.getTeamBInnings() != null && feedMatch.getTeamBInnings().size() > 0)) {
                Intent intent = new Intent(getActivity(), ScoreBoardActivity.class);
                intent.putExtra("isLiveMatch", false);
                intent.putExtra("showHeroes", true);

                // Batting-first team goes first, in the same way as for list items.
                if (feedMatch.getBatFirstTeamId() == feedMatch.getTeamAId()) {
                    intent.putExtra("team1", feedMatch.getTeamA());
                    intent.putExtra("team2", feedMatch.getTeamB());
                    intent.putExtra("teamId_A", feedMatch.getTeamAId());
                    intent.putExtra("teamId_B", feedMatch.getTeamBId());
                    intent.putExtra("team_A_logo", feedMatch.getTeamALogo());
                    intent.putExtra("team_B_logo", feedMatch.getTeamBLogo());
                } else {
                    intent.putExtra("team1", feedMatch.getTeamB());
                    intent.putExtra("team2", feedMatch.getTeamA());
                    intent.putExtra("teamId_A", feedMatch.getTeamBId());
                    intent.putExtra("teamId_B", feedMatch.getTeamAId());
                    intent.putExtra("team_A_logo", feedMatch.getTeamBLogo());
                    intent.putExtra("team_B_logo", feedMatch.getTeamALogo());
                }

                intent.putExtra("groundName", feedMatch.getGroundName());
                intent.putExtra("match_id", feedMatch.getMatchId());
                startActivityForResult(intent, 99);
            } else {
                Intent intent = new Intent(getActivity(), com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt.class);
                intent.putExtra("matchId", feedMatch.getMatchId());
                intent.putExtra("team1", feedMatch.getTeamA());
                intent.putExtra("team2", feedMatch.getTeamB());
                intent.putExtra("team_A", feedMatch.getTeamAId());
                intent.putExtra("team_B", feedMatch.getTeamBId());
                intent.putExtra("tournament_id", feedMatch.getTournamentId());
                intent.putExtra("tournament_round_id", feedMatch.getTournamentRoundId());
                startActivityForResult(intent, 99);
            }
        } else {
            // As in the list-item case, only type 1 opens as live.
            Intent intent = new Intent(getActivity(), ScoreBoardActivity.class);
            if (feedMatch.getType() == 1) {
                intent.putExtra("isLiveMatch", true);
                intent.putExtra("showHeroes", false);
            } else {
                intent.putExtra("isLiveMatch", false);
                intent.putExtra("showHeroes", true);
            }
            intent.putExtra("fromMatch", true);
            if (feedMatch.getBatFirstTeamId() == feedMatch.getTeamAId()) {
                intent.putExtra("team1", feedMatch.getTeamA());
                intent.putExtra("team2", feedMatch.getTeamB());
                intent.putExtra("teamId_A", feedMatch.getTeamAId());
                intent.putExtra("teamId_B", feedMatch.getTeamBId());
                intent.putExtra("team_A_logo", feedMatch.getTeamALogo());
                intent.putExtra("team_B_logo", feedMatch.getTeamBLogo());
            } else {
                intent.putExtra("team1", feedMatch.getTeamB());
                intent.putExtra("team2", feedMatch.getTeamA());
                intent.putExtra("teamId_A", feedMatch.getTeamBId());
                intent.putExtra("teamId_B", feedMatch.getTeamAId());
                intent.putExtra("team_A_logo", feedMatch.getTeamBLogo());
                intent.putExtra("team_B_logo", feedMatch.getTeamALogo());
            }

            intent.putExtra("groundName", feedMatch.getGroundName());
            intent.putExtra("match_id", feedMatch.getMatchId());
            startActivityForResult(intent, 99);
        }
        AppUtils.applyActivityTransition(getActivity(), true);
    }


    // stores the tab's tournament, status and filter data, then reloads the matches
    public void setTournamentData(TournamentModel tournament, boolean isScheduled, String statusId, String filterText, int matchType, int filterCount) {
        this.tournament = tournament;
        this.isScheduled = isScheduled;
        this.statusId = statusId;
        this.filterText = filterText;
        this.matchType = matchType;
        this.filterCount = filterCount;
        // An empty or missing category keeps the previous categoryName, so a previous PREMIUM
        // value can still suppress sponsors.
        if (tournament != null && !AppUtils.isEmptyString(tournament.getCategoryName())) {
            this.categoryName = tournament.getCategoryName();
        }

        // Sponsors are cleared so the refresh rebuilds them from the new response's config.
        sponsorItems.clear();
        // Needs the view and matches from onCreateView, because refreshMatches uses recyclerView
        // and matches directly.
        refreshMatches(isScheduled);
    }

    /**
     * Points a showcase at the given row with the match-card help text. Any showcase already shown
     * is hidden first, so only one is on screen.
     */
    public final void showTutorial(final View view) {
        if (view == null) {
            return;
        }
        if (showcase != null) {
            showcase.hide();
        }

        ShowcaseListener calendarListener = new ShowcaseListener() {
            @Override
            public void onShowcaseClick(int viewId, View clickedView) {
                // The button click marks help as shown, hides the showcase and calls showTutorial
                // again on the same view, which builds a new showcase.
                if (viewId == R.id.tvShowCaseLanguage) {
                    AppUtils.markHelpShown(getActivity());
                    showcase.hide();
                    showTutorial(view);
                }
            }
        };

        showcase = new ShowcaseView(getActivity(), view);
        showcase.setStyle(1)
                .setTitle(AppUtils.getStringFromRes(getActivity(), R.string.match_card_help_title))
                .setContentText(AppUtils.getStringFromRes(getActivity(), R.string.match_card_help)).setShowSkipButton(false)
                .setPadding(AppUtils.dpToPx(getActivity(), 4))
                .setTargetView(view.getId(), calendarListener)
                .setButtonClickListener(R.id.tvShowCaseLanguage, calendarListener);

        showcase.show();
    }

    /**
     * Permission requests started by matchHandler through this fragment return here and are passed
     * on to it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (matchHandler != null) {
            matchHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Only RESULT_OK results are handled. Request code 99, from the scoreboard and match-info
     * screens, can open the host's end drawer and returns without a reload. All other codes go to
     * matchHandler and then reload scheduled tabs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger2.logWithTag("Tournament matches", "onActivityResult");
        getActivity();
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 99) {
                if (data != null && data.hasExtra("isFinishActivity") && data.getExtras().getBoolean("isFinishActivity", false)) {
                    if (getActivity() != null && getActivity() instanceof TournamentMatchesActivity) {
                        // The drawer opens after 1 s, and the activity type and drawer are checked
                        // again inside the runnable because the fragment may have changed state by
                        // then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() instanceof TournamentMatchesActivity && ((TournamentMatchesActivity) getActivity()).drawerLayout != null) {
                                    ((TournamentMatchesActivity) getActivity()).drawerLayout.openDrawer(GravityCompat.END, true);
                                }
                            }
                        }, 1000);

                    }
                }
                return;
            }
            if (matchHandler != null) {
                matchHandler.onActivityResult(requestCode, resultCode, data);
            }

            // Non-scheduled tabs are not reloaded after a handler result.
            if (isScheduled) {
                refreshMatches(isScheduled);
            }
        }
    }

    /**
     * Binds the views, reads the tournament id and creates matches and matchHandler; all of these
     * must exist before setTournamentData triggers a load.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matches, container, false);

        ButterKnife.bind(this, view);

        tournamentId = getActivity().getIntent().getIntExtra("tournamentId", 0);

        matches = new ArrayList<>();
        matchHandler = new MatchActionHandler(getActivity(), inflater, this);

        Logger2.log("onCreateView");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout manager is set before the click listener, and before any adapter, so rows lay
        // out once data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupItemClicks();
    }

    /**
     * Requests the next page only when the previous load has finished and the last response
     * reports a next page. Otherwise the footer is ended after 1 s on the adapter captured now, so
     * a refresh that swaps adapters in that second is not affected.
     */
    @Override
    public void onLoadMoreRequested() {
        if (isDataLoaded && response != null && response.hasPage() && response.getPage().hasNextPage()) {
            loadMatches(response.getPage().getNextPage(), response.getPage().getDatetime(), false);
        } else {
            final MyMatchesAdapter currentAdapter = adapter;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentAdapter != null) currentAdapter.loadMoreEnd(true);
                }
            }, 1000);

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log("On Resume called isFirst " + isFirst + "  And isBackFromScoring " + MatchesActivity.isBackFromScoring + " statusIds " + statusId);
        // Skips the first resume, because isFirst turns true only at its end. Later resumes with
        // isBackFromScoring set reload the sibling tabs through the parent and then this tab after
        // 1 s.
        if (isFirst && MatchesActivity.isBackFromScoring) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getParentFragment() != null && getParentFragment() instanceof TournamentMatchesMainFragment) {
                        ((TournamentMatchesMainFragment) getParentFragment()).refreshOtherFragments(statusId);
                    }
                    refreshMatches(isScheduled);
                }
            }, 1000);

            // The shared flag is cleared only by a tab with a status id. A tab with an empty
            // statusId leaves it set, so the next tab to resume still reloads.
            if (!AppUtils.isEmptyString(statusId))
                MatchesActivity.isBackFromScoring = false;
        }
        isFirst = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets matchHandler save its own state with the fragment's.
        super.onSaveInstanceState(outState);
        if (matchHandler != null) {
            matchHandler.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStop() {
        // Cancels any in-flight match request by its tag when the fragment stops.
        ApiCallManager.cancelRequest("get_tournament_matches");
        super.onStop();
    }

    /**
     * Reports a sponsor view and not a click: trackSponsorClick is called with isViewed true,
     * which sends is_viewed 1 and is_clicked 0.
     */
    public void onSponsorClick(SponsorPromotion sp) {
        trackSponsorClick(sp, true);
    }
}
