/*
 * Sets up a WebView with JavaScript and DOM storage on and file access off, and installs its own
 * Client as the real WebViewClient. For page start, finish, errors, SSL errors and URL loading,
 * Client tells the Listener first and then passes the call to any client given through
 * setWebViewClient. File inputs open a chooser from the setListener Activity, and the result
 * returns through onActivityResult. Downloads go to the Listener, and handleDownload enqueues one
 * with DownloadManager.
 */
package com.norvirex.android.view;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

/** A web view with JavaScript and storage on, that reports page events and downloads to a Listener and serves file inputs. */
public class AdvancedWebView extends WebView {
    /**
     * The request code the chooser is started under; onActivityResult ignores any other code.
     */
    public static final int REQUEST_CODE_FILE_PICKER = 51426;

    /** What the page does, for the screen that shows it. */
    public interface Listener {
        void onPageStarted2(String url, Bitmap favicon);

        void onPageFinished2(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    /**
     * Held weakly so the view does not keep the screen alive. File choosing needs it, and it is
     * set through setListener.
     */
    private WeakReference<Activity> activity;
    private Listener listener;
    private WebViewClient customClient;
    private ValueCallback<Uri[]> fileCallback;

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // In a layout editor preview, no settings, clients or listeners are installed.
        if (isInEditMode()) return;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        // Calls super because this class's own setWebViewClient only stores the client; Client is
        // the one WebView really calls.
        super.setWebViewClient(new Client());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                Activity a = activity == null ? null : activity.get();
                // With no activity the chooser can't be opened, and false tells WebView the
                // request was not handled.
                if (a == null) return false;
                // Only one callback is kept, so a callback still waiting is answered with null, as
                // a cancel, before the new one replaces it.
                if (fileCallback != null) fileCallback.onReceiveValue(null);
                fileCallback = callback;
                a.startActivityForResult(Intent.createChooser(params.createIntent(), null), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (listener != null) {
                // The file name is guessed from the URL, Content-Disposition and MIME type. With
                // no Listener, the download is ignored.
                String name = android.webkit.URLUtil.guessFileName(url, contentDisposition, mimeType);
                listener.onDownloadRequested(url, name, mimeType, contentLength, contentDisposition, userAgent);
            }
        });
    }

    public void setListener(Activity activity, Listener listener) {
        this.activity = new WeakReference<>(activity);
        this.listener = listener;
    }

    /** The screen's own client still gets every call; this view forwards them after telling its Listener. */
    @Override
    public void setWebViewClient(WebViewClient client) {
        // Only stored, never installed; its calls arrive through Client.
        customClient = client;
    }

    /** Hands a file chooser's result to the page's file input. */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Called from the host activity's onActivityResult. parseResult gives null for a cancelled
        // chooser, and the callback is then cleared so it is answered only once.
        if (requestCode != REQUEST_CODE_FILE_PICKER || fileCallback == null) return;
        fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        fileCallback = null;
    }

    /** Starts a download into the public Downloads folder; false when the download manager can't be had. */
    public static boolean handleDownload(Context context, String url, String suggestedFilename) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null) return false;
        try {
            // The Request constructor throws for a URL that isn't http or https, and enqueue can
            // fail as well; either failure returns false.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, suggestedFilename);
            manager.enqueue(request);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private class Client extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (listener != null) listener.onPageStarted2(url, favicon);
            if (customClient != null) customClient.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (listener != null) listener.onPageFinished2(url);
            if (customClient != null) customClient.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures reach the Listener; the screen's own client gets every
            // error, subresources included.
            if (listener != null && request.isForMainFrame()) {
                listener.onPageError(error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }
            if (customClient != null) customClient.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {
            // When the screen has set no client of its own, an SSL certificate error cancels the
            // load.
            if (customClient != null) customClient.onReceivedSslError(view, handler, error);
            else handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            // Any URL that isn't http, https or blob, such as a tel: link, goes to the Listener
            // and is kept out of this view. If there is no Listener, or the URL is web, the
            // screen's client decides, and false lets this view load it.
            boolean web = url.startsWith("http://") || url.startsWith("https://") || url.startsWith("blob:");
            if (!web && listener != null) {
                listener.onExternalPageRequest(url);
                return true;
            }
            return customClient != null && customClient.shouldOverrideUrlLoading(view, request);
        }
    }
}
