package com.norvirex.norvirex.newsfeed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Location;
import android.view.View;
import android.widget.ProgressBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.android.util.CustomLayoutManager;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.MainNewsFeed;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.BaseFragment;
import app.booking.FeedReloadListener;
import app.util.DateTimePicker.DateTimeListener;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, DateTimeListener, BaseQuickAdapter.RequestLoadMoreListener, NewsFeedAdapter.NewsFeedListener, FeedReloadListener {
    public Long serverDateTime;
    public MainNewsFeed currentFeed;
    public int clickedPosition;
    public String awardTitle;
    public long lastRefreshTime;
    @BindView(R.id.cvNewFeed)
    public CardView cvNewFeed;
    @BindView(R.id.viewHeader)
    public View headerView;
    public int cityId;
    public double latitude;
    public double longitude;
    @BindView(R.id.swipeLayout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public Location location;
    public CustomLayoutManager layoutManager;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;
    @BindView(R.id.rvDashboard)
    public RecyclerView recyclerViewNewsFeed;
    public NewsFeedAdapter newsFeedAdapter;
    public boolean hasMorePages2;
    public final int feedType;
    public BaseResponse lastResponse;
    public ArrayList<MainNewsFeed> feedItems;
    public ArrayList<MainNewsFeed> newsList;
    public String cachedFeedJson;
    public boolean isLoading;
    public boolean hasMorePages;
    public boolean isRefreshRequested;
    public String pageToken;
    public int currentPage;
    public int awardType;
    public String awardColor;

    public final Bitmap createShareImage(View earnedView, int type) {
        try {
            // The view must already be laid out. A zero width or height makes createBitmap throw,
            // which the catch turns into a null return.
            Bitmap bitmap = Bitmap.createBitmap(earnedView.getWidth(),
                    earnedView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Logger2.log("Type is" + type);
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.norvirex_logo);
            Bitmap le = BitmapFactory.decodeResource(getResources(), R.drawable.left_clap);
            // mirrored copy of the clap for the right side
            Bitmap re = AppUtils.mirrorBitmap(le);
            // The view is drawn into its own bitmap first. Every layout below then places that
            // capture under a header and above a footer.
            earnedView.draw(canvas);
            Bitmap closedGraphic = BitmapFactory.decodeResource(getResources(), R.drawable.match_result_graphic);
            // This is a white header strip as wide as the capture, with the logo centred 10px from
            // the top and 10px of space below. Types 8, 4, 6 and 46 draw it whole instead of
            // drawing the bare logo.
            Bitmap logo = Bitmap.createBitmap(bitmap.getWidth(), logoBitmap.getHeight() + 20, Bitmap.Config.ARGB_8888);
            Canvas canvasLogo = new Canvas(logo);

            canvasLogo.drawColor(ContextCompat.getColor(getActivity(), R.color.white));
            // Centring example: a 1080px capture and a 300px logo give x = 540 - 150 = 390.
            canvasLogo.drawBitmap(logoBitmap, (bitmap.getWidth() / 2) - (logoBitmap.getWidth() / 2), 10, null);

            //footer
            Bitmap bitmapFooter = Bitmap.createBitmap(canvas.getWidth(), AppUtils.dpToPx(getActivity(), 35), Bitmap.Config.ARGB_8888);
            Canvas canvasFooter = new Canvas(bitmapFooter);
            Typeface font = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_sourcesans_pro_regular));
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(getActivity(), R.color.color_72797f));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(font);
            paint.setTextSize(AppUtils.dpToPx(getActivity(), 14));

            canvasFooter.drawColor(ContextCompat.getColor(getActivity(), R.color.background_color_old));
            canvasFooter.drawText(getString(R.string.website_link), canvasFooter.getWidth() / 2, AppUtils.dpToPx(getActivity(), 18), paint);
            Bitmap combineBitmap;
            // Types 1 to 3 are match cards with a match title. Type 3 keeps the result graphic
            // decoded above. Types 1 and 2 swap it for the live and upcoming graphic.
            if (type == 1 || type == 2 || type == 3) {
                Bitmap bitmapTitle;
                if (type == 1) {
                    closedGraphic = BitmapFactory.decodeResource(getResources(), R.drawable.match_live_upcoming_graphic);
                    bitmapTitle = AppUtils.createTitleBitmap(getActivity(), canvas.getWidth(), AppUtils.dpToPx(getActivity(), 85), R.color.white, R.color.dark_bold_text, AppUtils.dpToPx(getActivity(), 65), getString(R.string.resume_match_title), AppUtils.dpToPx(getActivity(), 32), "");
                } else if (type == 3) {
                    bitmapTitle = AppUtils.createTitleBitmap(getActivity(), canvas.getWidth(), AppUtils.dpToPx(getActivity(), 85), R.color.white, R.color.match_team_a_bg_color, AppUtils.dpToPx(getActivity(), 65), getString(R.string.title_match_result), AppUtils.dpToPx(getActivity(), 32), "");
                } else {
                    closedGraphic = BitmapFactory.decodeResource(getResources(), R.drawable.match_live_upcoming_graphic);
                    bitmapTitle = AppUtils.createTitleBitmap(getActivity(), canvas.getWidth(), AppUtils.dpToPx(getActivity(), 85), R.color.white, R.color.dark_bold_text, AppUtils.dpToPx(getActivity(), 65), getString(R.string.upcoming_match_title), AppUtils.dpToPx(getActivity(), 32), "");
                }
                // The final height is the capture plus the title, the logo and the footer. The
                // 20px padding around the logo is not counted, so the bottom 20px of the footer
                // falls outside the bitmap.
                combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + bitmapTitle.getHeight() + logoBitmap.getHeight() + bitmapFooter.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(combineBitmap);
                canvas1.drawColor(ContextCompat.getColor(getActivity(), R.color.white));
                canvas1.drawBitmap(logoBitmap, (bitmap.getWidth() / 2) - (logoBitmap.getWidth() / 2), 10, null);
                canvas1.drawBitmap(bitmapTitle, 0, logoBitmap.getHeight() + 20, null);
                // The footer is drawn before the capture. Their y ranges do not meet, so the order
                // does not change the result.
                canvas1.drawBitmap(bitmapFooter, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + bitmap.getHeight() + 20, null);
                canvas1.drawBitmap(bitmap, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + 20, null);
                // The match graphic is drawn last, at the title's y, so it lies on top of the
                // title strip.
                canvas1.drawBitmap(closedGraphic, 0, logoBitmap.getHeight() + 20, null);
            } else if (type == 5 || type == 47) {
                Bitmap bitmapTitle = AppUtils.createTitleBitmap(getActivity(), canvas.getWidth(), AppUtils.dpToPx(getActivity(), 100), R.color.white, R.color.dark_gray, AppUtils.dpToPx(getActivity(), 65), getString(R.string.congratulations), AppUtils.dpToPx(getActivity(), 28), "");
                combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + bitmapTitle.getHeight() + logoBitmap.getHeight() + bitmapFooter.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(combineBitmap);
                canvas1.drawColor(ContextCompat.getColor(getActivity(), R.color.white));
                canvas1.drawBitmap(logoBitmap, (bitmap.getWidth() / 2) - (logoBitmap.getWidth() / 2), 10, null);
                canvas1.drawBitmap(bitmapTitle, 0, logoBitmap.getHeight() + 20, null);
                canvas1.drawBitmap(le, 0, logoBitmap.getHeight() + 20, null);
                canvas1.drawBitmap(re, bitmap.getWidth() - AppUtils.dpToPx(getActivity(), 70), logoBitmap.getHeight() + 20, null);
                // Here the capture starts right after logo plus title, with no 20px offset. It
                // therefore overlaps the last 20px of the title strip.
                canvas1.drawBitmap(bitmap, 0, logoBitmap.getHeight() + bitmapTitle.getHeight(), null);
                canvas1.drawBitmap(bitmapFooter, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + bitmap.getHeight(), null);
            } else if (type == 8) {
                Bitmap bitmapTitle = AppUtils.createTitleBitmap(getActivity(), canvas.getWidth(), AppUtils.dpToPx(getActivity(), 65), R.color.red_link, R.color.gray_light, AppUtils.dpToPx(getActivity(), 45), getString(R.string.feed_cricket_news_title), AppUtils.dpToPx(getActivity(), 32), "");
                combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + bitmapTitle.getHeight() + logoBitmap.getHeight() + bitmapFooter.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(combineBitmap);
                canvas1.drawColor(ContextCompat.getColor(getActivity(), R.color.gray_light));
                canvas1.drawBitmap(logo, 0, 0, null);
                canvas1.drawBitmap(bitmapTitle, 0, logoBitmap.getHeight() + 20, null);
                canvas1.drawBitmap(bitmap, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + 20, null);
                // The footer has a 30px offset here, 10px more than the capture gap, which leaves
                // a strip of the grey background visible between them.
                canvas1.drawBitmap(bitmapFooter, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + bitmap.getHeight() + 30, null);
            } else if (type == 4 || type == 6 || type == 46) {
                Bitmap bitmapTitle = AppUtils.createTitleBitmap(getActivity(), canvas.getWidth(), AppUtils.dpToPx(getActivity(), 100), R.color.white, R.color.dark_bold_text, AppUtils.dpToPx(getActivity(), 65), getString(R.string.congratulations), AppUtils.dpToPx(getActivity(), 28), awardColor);
                // For award type 3 the claps switch to the green variant. The mirrored right clap
                // is rebuilt so both sides match.
                if (awardType == 3) {
                    le = BitmapFactory.decodeResource(getResources(), R.drawable.left_clap_green);
                    re = AppUtils.mirrorBitmap(le);
                }
                combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + bitmapTitle.getHeight() + logoBitmap.getHeight() + bitmapFooter.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(combineBitmap);
                canvas1.drawColor(Color.parseColor(awardColor));
                canvas1.drawBitmap(logo, 0, 0, null);
                canvas1.drawBitmap(bitmapTitle, 0, logoBitmap.getHeight() + 20, null);
                canvas1.drawBitmap(le, 0, logoBitmap.getHeight() + 20, null);
                canvas1.drawBitmap(re, bitmap.getWidth() - AppUtils.dpToPx(getActivity(), 70), logoBitmap.getHeight() + 20, null);
                canvas1.drawBitmap(bitmap, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + 20, null);
                canvas1.drawBitmap(bitmapFooter, 0, logoBitmap.getHeight() + bitmapTitle.getHeight() + bitmap.getHeight() + 20, null);
            } else {
                combineBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + logoBitmap.getHeight() + bitmapFooter.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas1 = new Canvas(combineBitmap);
                canvas1.drawColor(ContextCompat.getColor(getActivity(), R.color.white));
                canvas1.drawBitmap(logoBitmap, (bitmap.getWidth() / 2) - (logoBitmap.getWidth() / 2), 10, null);
                canvas1.drawBitmap(bitmap, 0, logoBitmap.getHeight() + 20, null);
                canvas1.drawBitmap(bitmapFooter, 0, logoBitmap.getHeight() + bitmap.getHeight() + 20, null);
            }

            // For types 26 and 27 the tournament button in the clicked row is made visible again
            // once the image is built, so it shows in the list again after the capture.
            if ((type == 26 || type == 27) && newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, clickedPosition, R.id.btnViewTournament) != null) {
                newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, clickedPosition, R.id.btnViewTournament).setVisibility(View.VISIBLE);
            }

            return combineBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            // The same restore runs on failure, so the button comes back even when no image is
            // returned.
            if ((type == 26 || type == 27) && newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, clickedPosition, R.id.btnViewTournament) != null)
                newsFeedAdapter.getViewByPosition(recyclerViewNewsFeed, clickedPosition, R.id.btnViewTournament).setVisibility(View.VISIBLE);
            return null;
        }
    }

    public final void showRatingPromptIfDue() {

        // A stored value of 0 means no first launch date is known. In that case the launch count
        // decides instead.
        Long firstLaunchDate = SharedPrefs.getInstance(getActivity(), AppConstants.appPref).getLong(AppConstants.firstLaunchDatePref, 0);
        // The prompt is shown only while the user has not opted out and the rate feature is
        // enabled.
        if (!SharedPrefs.getInstance(getActivity(), AppConstants.appPref).getBoolean(AppConstants.dontShowAgainPref, false) && SharedPrefs.getInstance(getActivity(), AppConstants.appPref).getBoolean(AppConstants.rateAppEnablePref, false)) {

            if (firstLaunchDate > 0)
            {
                // 7 days in milliseconds
                if (System.currentTimeMillis() >= firstLaunchDate + 604800000L)
                {
                    showRateAppDialog();
                }
            } else if (SharedPrefs.getInstance(getActivity(), AppConstants.appPref).getInteger("key_app_launch") > 5) {
                showRateAppDialog();
            }
        }
    }


    /**
     * When p and s are both null, the first page is requested. When showLoader is also set, this
     * is a full reload that replaces the list instead of appending to it.
     */
    public void loadNewsFeed(Long p, Long s, boolean showLoader) {
        // The fragment may already be detached when this is called. Reading prefs and views would
        // then fail.
        if (!isAdded())
            return;
        if (progressBar != null) {
            // The spinner is shown only before the first adapter exists. Later loads rely on the
            // swipe or load-more indicators.
            if (newsFeedAdapter == null)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.GONE);
        }
        hasMorePages2 = false;
        if (p == null && s == null && showLoader) {
            hasMorePages = false;
        }
        // isLoading stays true until a response arrives. Both the error path and the success path
        // reset it.
        isLoading = true;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        if (showLoader)
            cvNewFeed.setVisibility(View.GONE);

        // A stored 0 means no server time has been seen yet. It is sent as null rather than as 0.
        serverDateTime = SharedPrefs.getInstance(getActivity(), AppConstants.appPref).getLong("key_server_date_time", 0);
        updateFeedHeader(false, "");
        Logger2.log("cityId " + cityId);
        // The page size is 20. The cached feed JSON travels with the request.
        ApiClient2.call("get_news_feed", NorviRex.apiService.getNewsFeed(AppUtils.getDeviceUdid(getActivity()),
                NorviRex.getInstance().getAccessToken2(),
                null, null,
                cityId, AppUtils.getCurrentCountryId(getActivity()),
                p, s, 20,
                AppUtils.toRequestValue(cachedFeedJson), (serverDateTime == 0 ? null : serverDateTime)), new ApiCallback() {
            @Override
            public void onApiResponse(final ErrorResponse errorResponse, BaseResponse baseResponse) {

                // The response can arrive after the fragment is removed, so nothing is touched if
                // it is no longer added.
                if (!isAdded()) {
                    return;
                }
                recyclerViewNewsFeed.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                headerView.setVisibility(View.GONE);
                if (errorResponse != null) {
                    NewsFeedFragment.setLoaded(NewsFeedFragment.this, true);
                    NewsFeedFragment.setLoading(NewsFeedFragment.this, false);
                    progressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (NewsFeedFragment.getAdapter(NewsFeedFragment.this) != null) {
                        // Load-more is re-enabled on error so the user can retry by scrolling.
                        NewsFeedFragment.getAdapter(NewsFeedFragment.this).setEnableLoadMore(true);
                    }
                    // Code 1998 errors are silent. All other errors show their message.
                    if (errorResponse.getCode() != 1998)
                        MarketUtilKt.showSuccessToast(getActivity(), errorResponse.getMessage());
                    headerView.setVisibility(View.GONE);
                    // The empty view appears only when nothing is shown yet. Items that are
                    // already loaded stay visible after a failed request.
                    if (feedItems.size() == 0)
                        NewsFeedFragment.showEmptyView(NewsFeedFragment.this, true, showLoader);
                    return;
                }
                ArrayList<MainNewsFeed> tempFeedItems = new ArrayList<>();
                try {
                    JSONArray cards = baseResponse.getJsonArray();
                    Logger2.log(cards.toString());
                    if (baseResponse.getPage() != null) {

                        // The server time from the page info is saved for the next request's date
                        // parameter.
                        NewsFeedFragment.setServerDateTime(NewsFeedFragment.this, baseResponse.getPage().getServerdatetime());
                        SharedPrefs.getInstance(getActivity(), AppConstants.appPref).putLong("key_server_date_time", NewsFeedFragment.getServerDateTime(NewsFeedFragment.this));

                    }
                    for (int i = 0; i < cards.length(); i++) {
                        JSONObject cardObject = cards.getJSONObject(i);
                        MainNewsFeed mainNewsFeed = new MainNewsFeed(getActivity(), cardObject);
                        // Cards whose item type resolves to 0 are dropped. They never reach the
                        // adapter.
                        if (mainNewsFeed.getItemType() != 0) {
                            tempFeedItems.add(mainNewsFeed);
                        }

                    }
                    // A null lastResponse marks the first successful load. Only then is the
                    // adapter created and attached, and only then are the raw cards saved as the
                    // cached feed.
                    if (lastResponse == null) {
                        feedItems.clear();
                        SharedPrefs.getInstance(getActivity(), AppConstants.appPref).putString("pref_news_feed_data", cards.toString());
                        lastResponse = baseResponse;
                        feedItems.addAll(tempFeedItems);
                        NewsFeedFragment.setAdapter(NewsFeedFragment.this, new NewsFeedAdapter(NewsFeedFragment.this, feedItems));
                        // Stable ids are set before the adapter is attached to the RecyclerView.
                        // They cannot be changed after observers are registered.
                        NewsFeedFragment.getAdapter(NewsFeedFragment.this).setHasStableIds(true);

                        NewsFeedFragment.getAdapter(NewsFeedFragment.this).setEnableLoadMore(true);
                        NewsFeedFragment.getAdapter(NewsFeedFragment.this).youTubeInitializer = getLifecycle();

                        recyclerViewNewsFeed.setAdapter(NewsFeedFragment.getAdapter(NewsFeedFragment.this));
                        NewsFeedFragment.getAdapter(NewsFeedFragment.this).setOnLoadMoreListener(NewsFeedFragment.this, recyclerViewNewsFeed);
                        // If the first response carries no page info, there are no further pages
                        // and load-more is closed at once.
                        if (lastResponse != null && !lastResponse.hasPage()) {
                            NewsFeedFragment.getAdapter(NewsFeedFragment.this).loadMoreEnd(true);
                        }
                        if (showLoader)
                            NewsFeedFragment.updateFeedView(NewsFeedFragment.this, false);

                    } else {
                        lastResponse = baseResponse;
                        // On later loads, showLoader means a refresh that replaces all items.
                        // Without it, the new items are appended as the next page.
                        if (showLoader) {
                            NewsFeedFragment.getAdapter(NewsFeedFragment.this).getData().clear();
                            feedItems.clear();
                            feedItems.addAll(tempFeedItems);
                            NewsFeedFragment.getAdapter(NewsFeedFragment.this).setNewData(tempFeedItems);
                            NewsFeedFragment.getAdapter(NewsFeedFragment.this).setEnableLoadMore(true);
                            NewsFeedFragment.updateFeedView(NewsFeedFragment.this, false);
                        } else {
                            NewsFeedFragment.getAdapter(NewsFeedFragment.this).addData(tempFeedItems);
                            NewsFeedFragment.getAdapter(NewsFeedFragment.this).loadMoreComplete();
                        }
                        // A nextPage of 0 means the last page has arrived, so load-more is closed.
                        if (lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().getNextPage() == 0) {
                            NewsFeedFragment.getAdapter(NewsFeedFragment.this).loadMoreEnd(true);
                        }
                    }
                    NewsFeedFragment.setLoaded(NewsFeedFragment.this, true);
                    NewsFeedFragment.setLoading(NewsFeedFragment.this, false);
                    progressBar.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    MarketUtilKt.showSuccessToast(getActivity(), getString(R.string.something_wrong));
                } catch (Exception e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    MarketUtilKt.showSuccessToast(getActivity(), getString(R.string.something_wrong));
                }
                // The swipe spinner is cleared after both success and parse failure. The error
                // path clears it before returning.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }


}
