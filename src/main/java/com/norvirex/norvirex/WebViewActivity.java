/*
 * Shows the page from the "extra_url" extra in an AdvancedWebView and keeps every navigation
 * inside it. WebClient intercepts each link: with a network it loads the link through loadPage,
 * and without one it swaps the web view for a no-internet layout whose retry button repeats the
 * load. Back walks the page history before closing, and the action-bar title follows each loaded
 * page's title in a custom typeface. Blob downloads are resolved and loaded; other downloads go to
 * AdvancedWebView.handleDownload.
 */
package com.norvirex.norvirex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.norvirex.android.view.AdvancedWebView;

import app.core.common.text.style.CustomTypefaceSpan2;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.shared.core.web.BlobUtils;
import app.logging.core.Logger2;

public class WebViewActivity extends ScreenCaptureActivity implements View.OnClickListener, AdvancedWebView.Listener {
    public static final String TAG = WebViewActivity.class.getSimpleName();
    public AdvancedWebView webView;
    public ProgressBar progressBar;
    public String url;
    public boolean hasLoaded = false;
    public Button tryAgainButton;
    public LinearLayout noInternetLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        initViews();

        // getSupportActionBar() is dereferenced directly here, so the theme must provide an action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        logNotificationAlert(getIntent());

        setTitle(getString(R.string.app_name));
    }

    /**
     * Only logs; a null intent is reported but nothing else changes.
     */
    public final void logNotificationAlert(Intent intent) {
        Logger2.d(TAG, "1. Inside display notification alert");

        if (intent == null) {
            Logger2.d(TAG, "2. Can't display notification alert, as intent is null");
        }
    }


    public class WebClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String s) {
            progressBar.setVisibility(View.GONE);
            Logger2.d("URL is finish " + s);
            setTitle(view.getTitle());
            super.onPageFinished(view, s);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            // The default handling cancels the load; the error message is shown only while the
            // activity is still alive.
            super.onReceivedSslError(view, handler, error);
            if (!isFinishing()) {
                MarketUtilKt.showErrorMessage(WebViewActivity.this, getString(R.string.notification_error_ssl_cert_invalid));
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            Logger2.d("URL is " + url);
            if (AppUtils.isNetworkAvailable(WebViewActivity.this)) {
                if (!uri.toString().contains("medium://")) {
                    loadPage(view, url);
                }
            } else {
                MarketUtilKt.showErrorMessage(WebViewActivity.this, getString(R.string.alert_no_internet_found));
                noInternetLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
            return true;
        }

        /**
         * Newer callback with the same rules as the String overload, taking the URL from the
         * request.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();

            Logger2.d("URL is " + uri);
            if (AppUtils.isNetworkAvailable(WebViewActivity.this)) {
                if (!uri.toString().contains("medium://")) {
                    loadPage(view, uri.toString());
                }
            } else {
                MarketUtilKt.showErrorMessage(WebViewActivity.this, getString(R.string.alert_no_internet_found));
                noInternetLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            return true;
        }
    }

    public final void initViews() {
        webView = findViewById(com.norvirex.gcc.R.id.webView);
        tryAgainButton = findViewById(R.id.btnTryAgain);
        noInternetLayout = findViewById(R.id.layNoInternet);
        progressBar = findViewById(com.razorpay.R.id.progressBar);
        tryAgainButton.setOnClickListener(this);
        // The client is attached before the first load so that the first page also goes through
        // WebClient's callbacks.
        webView.setWebViewClient(new WebClient());
        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        url = (getIntent().getExtras().getString("extra_url"));

        if (AppUtils.isNetworkAvailable(this)) {
            loadPage(webView, url);
        } else {
            MarketUtilKt.showErrorMessage(WebViewActivity.this, getString(R.string.alert_no_internet_found));
            noInternetLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        // Routes AdvancedWebView's page and download callbacks to the Listener methods of this
        // activity.
        webView.setListener(this, this);
    }

    public final void loadPage(WebView webView, String url) {
        // Reverses the offline layout before loading, so a retry or link click after going offline
        // shows the web view again.
        noInternetLayout.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Forwards every activity result to the web view as well as to the superclass.
        webView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // The web view is destroyed only when there is no history left, just before the
            // activity finishes.
            webView.destroy();
            AppUtils.finishActivity(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTryAgain:
                if (AppUtils.isNetworkAvailable(this)) {
                    // Reloads the WebView's current URL. If the very first load never happened,
                    // the intent's URL is loaded instead.
                    loadPage(webView, webView.getUrl() != null ? webView.getUrl() : url);
                } else {
                    MarketUtilKt.showErrorMessage(this, getString(R.string.alert_no_internet_found));
                    noInternetLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
                break;
            default:
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses delivered as key events go back in the page history while there is one;
        // otherwise normal handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AppUtils.finishActivity(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A null title is ignored. With an action bar the title gets a span across its full length,
     * from 0 to length, with the Roboto Slab font; without one the platform title is used.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (title != null) {
            if (this.getSupportActionBar() != null) {
                SpannableString s = new SpannableString(title);
                s.setSpan(new CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.getSupportActionBar().setTitle(s);
                AppUtils.applyActionBarTitle(s.toString(), this.getSupportActionBar(), this);
            } else {
                super.setTitle(title);
            }
        }

    }

    @Override
    public void onPageStarted2(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished2(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType,
                                    long contentLength, String contentDisposition, String userAgent) {
        // Blob URLs are resolved and loaded instead of downloaded directly
        if (url.startsWith("blob")) {

            String resolvedBlob = BlobUtils.resolveBlob(url);
            webView.loadUrl(resolvedBlob);

        } else if (AdvancedWebView.handleDownload(this, url, suggestedFilename)) {
            AppUtils.showToast(this, "Download Started", 2, true);
        }
    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
