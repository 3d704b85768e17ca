/*
 * Shows one news story. onCreate binds the views and reads the extras. loadNews then shows the
 * progress bar and sends a request through ApiClient2 under the tag "get_news_detail". Its
 * callback either shows a warning toast or builds a NewsFeed.News from the returned JSON and hands
 * it to showNews, which fills the views and keeps the story in the news field. onStop passes the
 * same tag to ApiClient2.cancelRequest, so the name used in loadNews and in onStop must stay the
 * same.
 */
package com.norvirex.norvirex;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.NewsFeed;

import org.json.JSONObject;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;
import app.util.AppUtils;
import app.util.MarketUtilKt;

/** One news story, fetched by the "newsId" extra: picture, title, place, date and the story's text. */
public class NewsDetailActivity extends BaseActivity {
    public ImageView ivNews;
    public TextView tvNewsTitle, tvNewsPlace, tvNewsDate, tvNewsDescription;
    public ProgressBar progressBar;
    public NewsFeed.News news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.cricket_news);
        }
        ivNews = findViewById(R.id.ivNews);
        tvNewsTitle = findViewById(R.id.tvNewsTitle);
        tvNewsPlace = findViewById(R.id.tvNewsPlace);
        tvNewsDate = findViewById(R.id.tvNewsDate);
        tvNewsDescription = findViewById(R.id.tvNewsDescription);
        progressBar = findViewById(com.razorpay.R.id.progressBar);
        // A missing "newsId" extra gives 0, and a missing "isAssociationNews" extra gives false.
        loadNews(getIntent().getIntExtra("newsId", 0), getIntent().getBooleanExtra("isAssociationNews", false));
    }

    public final void loadNews(int newsId, boolean isAssociationNews) {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient2.call("get_news_detail", NorviRex.apiService.getNewsDetail(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), newsId), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // The callback can arrive after the screen has started closing; returning here
                // keeps it from touching the views or showing a toast.
                if (isFinishing()) return;
                progressBar.setVisibility(View.GONE);
                // Data is read only when there is no error. A successful call without a JSON
                // object is also treated as a failure, and the toast then falls back to the
                // no_data string.
                JSONObject data = errorResponse == null ? baseResponse.getJsonObject() : null;
                if (data == null) {
                    Logger2.d("get_news_detail err " + errorResponse);
                    MarketUtilKt.showWarningToast(NewsDetailActivity.this, errorResponse != null ? errorResponse.getMessage() : getString(R.string.no_data));
                    return;
                }
                // The News constructor gets the inverse of the isAssociationNews extra.
                showNews(new NewsFeed.News(data, !isAssociationNews));
            }
        });
    }

    public final void showNews(NewsFeed.News news) {
        this.news = news;
        tvNewsTitle.setText(news.getTitle());
        tvNewsPlace.setText(news.getPlace());
        // The server's timestamp, in the pattern yyyy-MM-dd'T'HH:mm:ss, is shown as day, short
        // month name and year, and the time of day is dropped.
        tvNewsDate.setText(AppUtils.formatDateTime(news.getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM yyyy"));
        // The description holds HTML markup, so it is rendered as styled text instead of showing
        // raw tags.
        tvNewsDescription.setText(Html.fromHtml(news.getDescription()));
        AppUtils.loadImage(this, news.getMediaUrl(), ivNews, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow, enabled in onCreate, acts the same as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This uses the same tag as loadNews, so a call still in flight is cancelled by name once
        // the screen stops.
        ApiClient2.cancelRequest("get_news_detail");
    }
}
