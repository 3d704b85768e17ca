/*
 * Shows a paged list of news items in a RecyclerView, either for the tournament whose id the host
 * activity's intent carries or association-wide, and shows a blank-state panel when nothing loads.
 * A host calls loadNews(boolean) or refreshNews. The first load waits in isLoadPending until
 * onActivityCreated; setAssociationNews then drops the adapter and loadNews(Long, Long, boolean)
 * fetches the first page. Each response is parsed into NewsFeed.News items, which either build a
 * new NewsLisAdapter or replace or extend the current one's data. Scrolling to the end calls
 * onLoadMoreRequested, which uses the page info saved in response to fetch the next page.
 */
package com.norvirex.norvirex.tournament;

import com.norvirex.norvirex.premium.PremiumFeatureActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.NewsDetailActivity;
import com.norvirex.norvirex.NewsLisAdapter;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.NewsFeed;
import com.norvirex.gcc.R;
import com.google.gson.JsonArray;

import app.util.AppUtils;
import app.booking.api.ApiClient2;
import app.booking.api.ApiCallback;
import app.booking.api.ApiConstants;
import app.logging.core.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TournamentNewsFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.rvTournamentNews)
    RecyclerView recyclerView;
    @BindView(R.id.viewEmpty)
    View viewEmpty;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDetail)
    TextView tvDetail;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.btnAction)
    Button btnAction;
    @BindView(com.razorpay.R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Read from the host activity's launching intent in onCreateView, not from fragment arguments;
     * it is 0 when the extra is absent.
     */
    private int tournamentId;
    NewsLisAdapter adapter;
    /**
     * True from the start of loadNews until its callback handles the response; onLoadMoreRequested
     * starts no page while it is set.
     */
    private boolean isLoading=false;
    /**
     * Null until onActivityCreated, and loadNews(boolean) uses that to tell whether the views are
     * up. After that it holds the items of the first page or the latest refresh, and it decides
     * whether the blank state shows.
     */
    private ArrayList<NewsFeed.News> newsList;
    /**
     * False until a response is handled, so loadNews shows the progress bar for the very first
     * request and for any request started while another is still out, but not for later load-more
     * pages.
     */
    boolean isRequestComplete = false;

    /**
     * The last successful response; its page info supplies the next page number and datetime that
     * onLoadMoreRequested sends back.
     */
    BaseResponse response;
    /**
     * Chooses the endpoint in loadNews, goes inverted into each NewsFeed.News, and is passed to
     * NewsDetailActivity when an item is tapped.
     */
    private boolean isAssociationNews = false;
    /** A load asked for before the views were up; it runs once they are. */
    private boolean isLoadPending = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here, after onCreateView has bound the views, so a non-null list means a load
        // may touch them; a load asked for earlier runs now.
        newsList = new ArrayList<>();
        if (isLoadPending) {
            isLoadPending = false;
            setAssociationNews(isAssociationNews);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_tournament_news, container, false);
        ButterKnife.bind(this,rootView);
        tournamentId = getActivity().getIntent().getIntExtra("tournamentId", 0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        setItemClickListener();
        // Starts with the blank panel hidden until a response reports an empty list.
        updateEmptyState(false);
        return rootView;
    }

    private void setItemClickListener() {
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // Reads the item from the adapter handed to the callback, so the position indexes
                // the data that was on screen when it was tapped.
                intent.putExtra("newsId",((ArrayList<NewsFeed.News>)adapter.getData()).get(position).getNewsId());
                // Sends the flag as it is at tap time, so the detail screen matches the feed now
                // shown.
                intent.putExtra("isAssociationNews",isAssociationNews);
                startActivity(intent);
                AppUtils.setActivityTransition(getActivity(),true);
            }
        });
    }

    private void updateEmptyState(boolean setShow) {

        if (setShow) {

            // Only a TournamentMatchesActivity host with fromAssociation set gets the
            // news_blank_stat title; any other host, or no host, gets the general title.
            if(getActivity() != null && getActivity() instanceof TournamentMatchesActivity && ((TournamentMatchesActivity)getActivity()).fromAssociation){
                btnAction.setVisibility(View.GONE);
                tvTitle.setText(AppUtils.getString(getActivity(), com.norvirex.norvirex.R.string.news_blank_stat));
            }else {
                tvTitle.setText(AppUtils.getString(getActivity(), com.norvirex.norvirex.R.string.news_blank_stat_general_white_label));
                btnAction.setVisibility(View.GONE);
            }
            viewEmpty.setVisibility(View.VISIBLE);
            ivImage.setVisibility(View.VISIBLE);
            ivImage.setImageResource(com.norvirex.norvirex.R.drawable.news_blank_state);
            // The label and listener are set on btnAction whichever branch ran; a tap opens
            // PremiumFeatureActivity with PREMIUM_FEATURE_TYPE YOUR_NEWS.
            btnAction.setText(AppUtils.getString(getActivity(), com.norvirex.norvirex.R.string.learn_more));
            tvDetail.setVisibility(View.GONE);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(requireActivity(), PremiumFeatureActivity.class);
                    intent.putExtra("PREMIUM_FEATURE_TYPE","YOUR_NEWS");
                    startActivity(intent);
                    AppUtils.setActivityTransition(getActivity(),true);
                }
            });
        } else {
            viewEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // A next page is fetched only when no request is out, the last one has finished, and the
        // saved response has page info that reports a next page; a response without page info
        // falls to the else branch.
        if (!isLoading && isRequestComplete && response != null && response.hasPage() && response.getPage().hasNextPage()) {
            Logger2.log("onLoadMoreRequested");
            loadNews(response.getPage().getNextPage(), response.getPage().getDatetime(), false);
        } else {
            // The adapter that asked is closed, even if setAssociationNews has since dropped it
            // or built a new one.
            final NewsLisAdapter requestingAdapter = adapter;
            // After 1.5 seconds the captured adapter is told there is no more to load, which stops
            // its load-more footer from asking again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (requestingAdapter != null)
                        requestingAdapter.loadMoreEnd(true);
                }
            }, 1500);
        }
    }

    public void loadNews(Long nextPage, Long datetime, final boolean isRefresh) {

        if (!isRequestComplete) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Both flags are set before the call, so reaching the end of the list meanwhile cannot
        // start a second page; the blank panel is hidden while loading.
        isRequestComplete = false;
        isLoading = true;
        updateEmptyState(false);

        // Association news asks getNewsByType for ApiConstants.ALL; otherwise getNewsByTournament
        // gets "-1" and tournamentId. The tag "get-all-local-news" is the one onStop cancels.
        ApiClient2.call("get-all-local-news",
                isAssociationNews ? NorviRex.apiService.getNewsByType(AppUtils.getAccessToken(getActivity()), NorviRex.getInstance().getAccessToken2(), ApiConstants.ALL,nextPage,datetime) : NorviRex.apiService.getNewsByTournament(AppUtils.getAccessToken(getActivity()),NorviRex.getInstance().getAccessToken2(),"-1", tournamentId,nextPage,datetime),
                new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse err, BaseResponse res) {
                        // A response that arrives after the fragment has left its host stops here,
                        // before any view or getActivity() is touched.
                        if (!isAdded()) return;
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);


                        if (err != null) {
                            isRequestComplete = true;
                            isLoading = false;
                            Logger2.log("getAllLocalNews err " + err);
                            if (adapter != null)
                                adapter.loadMoreFail();
                            // On failure, items already on screen stay; with none, the blank panel
                            // replaces the list.
                            if (newsList.size() > 0) {

                            } else {
                                updateEmptyState(true);
                                recyclerView.setVisibility(View.GONE);
                            }
                            return;
                        } else {
                            // Saved before parsing, so paging uses this response's page info even
                            // if parsing then fails.
                            response = res;
                            JSONArray jsonArray;
                            JsonArray newsJson = ((JsonArray) res.getData());
                            try {
                                // The Gson array is re-read as org.json through its string form,
                                // because NewsFeed.News is built from a JSONObject.
                                jsonArray = new JSONArray(newsJson.toString());

                                // This local list shadows the field, which is reached only through
                                // TournamentNewsFragment.this below.
                                ArrayList<NewsFeed.News> newsList = new ArrayList<>();


                                Logger2.log("getAllLocalNews " + newsJson);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    NewsFeed.News news = new NewsFeed.News(jsonObject, !isAssociationNews);
                                    newsList.add(news);
                                }


                                // No adapter means this is the first page or the first page after
                                // setAssociationNews dropped the old adapter, so the field list
                                // takes the items and a new adapter is built on it.
                                if (adapter == null) {
                                    TournamentNewsFragment.this.newsList.clear();
                                    TournamentNewsFragment.this.newsList.addAll(newsList);

                                    adapter = new NewsLisAdapter(getContext(), com.norvirex.norvirex.R.layout.fragment_dashboard_news_item, TournamentNewsFragment.this.newsList, false);
                                    adapter.setEnableLoadMore(true);
                                    recyclerView.setAdapter(adapter);
                                    // The load-more listener is attached only when an adapter is
                                    // made, so each new adapter calls back into
                                    // onLoadMoreRequested.
                                    adapter.setOnLoadMoreListener(TournamentNewsFragment.this, recyclerView);
                                    // A response with no page info cannot be paged, so load-more
                                    // ends at once.
                                    if (response != null && !response.hasPage()) {
                                        adapter.loadMoreEnd(true);
                                    }
                                } else {
                                    // A refresh replaces both lists with this page and scrolls to
                                    // the top. Otherwise the page is appended and the load-more
                                    // footer is released.
                                    if (isRefresh) {
                                        adapter.getData().clear();
                                        TournamentNewsFragment.this.newsList.clear();
                                        TournamentNewsFragment.this.newsList.addAll(newsList);
                                        adapter.setNewData(newsList);
                                        adapter.setEnableLoadMore(true);
                                        recyclerView.scrollToPosition(0);
                                    } else {
                                        adapter.addData(newsList);
                                        adapter.notifyDataSetChanged();

                                        adapter.loadMoreComplete();
                                    }
                                    Logger2.log("ON LOAD COMPLETE " + adapter.getData().size());
                                    if (response != null) {
                                        if (response.hasPage()) {
                                            // A next page of 0 marks the last page; this check
                                            // runs only when an existing adapter was updated.
                                            if (response.getPage().getNextPage() == 0) {
                                                adapter.loadMoreEnd(true);
                                            }
                                        }
                                    }
                                }
                                isRequestComplete = true;
                                // Emptiness is judged by the field list, which the append branch
                                // leaves unchanged, so it reflects the first page or the latest
                                // refresh.
                                if (TournamentNewsFragment.this.newsList.size() == 0)
                                    updateEmptyState(true);
                                isLoading = false;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                isRequestComplete = true;
                                isLoading = false;
                                if (adapter != null)
                                    adapter.loadMoreFail();
                            }
                        }
                    }
                });
    }

    public void setAssociationNews(boolean isFeedAssociationNews) {
        // Returns when the fragment is not attached, since the next line needs the bound
        // progressBar.
        if(!isAdded()) return;
        progressBar.setVisibility(View.VISIBLE);
        isAssociationNews = isFeedAssociationNews;
        // Dropping the adapter makes the next response build a fresh one, so the other feed's
        // items are never appended to.
        adapter = null;
        loadNews(null,null,false);
    }

    /**
     * The home's NEWS page and the news screen load association-wide news (true) or this
     * tournament's (false) from the first page, once the fragment's views are up.
     */
    public void loadNews(boolean isFeedAssociationNews) {
        isAssociationNews = isFeedAssociationNews;
        // A null list means onActivityCreated has not run yet; the flag set above is kept and the
        // load runs from there.
        if (newsList == null) {
            isLoadPending = true;
        } else {
            setAssociationNews(isFeedAssociationNews);
        }
    }

    public void refreshNews(boolean isFeedAssociationNews) {
        // Same as loadNews(boolean): the adapter is rebuilt rather than refreshed in place.
        loadNews(isFeedAssociationNews);
    }

    /**
     * This is a refresh, so an existing adapter replaces its items with the first page rather
     * than appending it again.
     */
    public void refreshNews() {
        // Needs the views bound, since it touches progressBar before loading.
        progressBar.setVisibility(View.VISIBLE);
        loadNews(null,null,true);
    }

    @Override
    public void onStop() {
        // Requests still out are cancelled by tag when the fragment stops; the second tag is the
        // one loadNews passes to ApiClient2.call.
        ApiClient2.cancelRequest("get_tournament_media");
        ApiClient2.cancelRequest("get-all-local-news");
        super.onStop();
    }

}
