/*
 * Drives the web page screen under Robolectric, switching the shadowed connectivity manager
 * between a Wi-Fi network and none before each build. When the screen starts online, it must load
 * the intent's URL and hide the no-internet layout. When it starts offline, it must show that
 * layout and load nothing. A later tap on the retry button, once back online, must hide the layout
 * again and load the URL taken from the intent.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Opening a web page: the page loads when online; offline shows the retry view, which loads it once back online. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String URL = "http://127.0.0.1/terms";

    /**
     * Setting the active network info to null makes the shadow report no connection; the Wi-Fi
     * info is created with both its availability and connected flags true.
     */
    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    @Test
    public void onlineLoadsTheUrl() {
        setOnline(true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("extra_url", URL)).setup().get();
        assertEquals(URL, shadowOf(activity.webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.noInternetLayout.getVisibility());
    }

    @Test
    public void offlineShowsRetryWhichLoadsOnceOnline() {
        setOnline(false);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("extra_url", URL)).setup().get();
        assertEquals(View.VISIBLE, activity.noInternetLayout.getVisibility());
        // An offline start must not touch the WebView at all, so the shadow still has no last
        // loaded URL.
        assertEquals(null, shadowOf(activity.webView).getLastLoadedUrl());

        setOnline(true);
        // This test loads the URL itself before tapping retry, so here it only checks visibility;
        // the next test covers the load that the retry tap performs.
        activity.webView.loadUrl(URL);
        activity.tryAgainButton.performClick();
        assertEquals(View.GONE, activity.noInternetLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
    }

    @Test
    public void retryAfterAnOfflineStartLoadsTheIntentsUrl() {
        setOnline(false);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("extra_url", URL)).setup().get();
        setOnline(true);
        // The network comes back only after the offline build, so a URL found on the WebView can
        // only come from the retry handler reading the intent's extra_url.
        activity.tryAgainButton.performClick();
        assertEquals(URL, shadowOf(activity.webView).getLastLoadedUrl());
    }
}
