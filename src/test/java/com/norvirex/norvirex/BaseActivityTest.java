/*
 * Tests BaseActivity.showNoInternetView on a minimal subclass built in code, with a main view, a
 * hidden no-internet layout and a retry button inside it. Connectivity is switched by giving the
 * shadow ConnectivityManager an active Wi-Fi NetworkInfo that is connected or not. Offline, the
 * retry button leaves the no-internet view up and skips the callback; online, it runs the callback
 * once and swaps the views back.
 */
package com.norvirex.norvirex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Ids set by hand on views built in code, used only inside this test's layout.
     */
    static final int MAIN = 1, NO_INTERNET = 2;

    /**
     * A public static nested class with an implicit no-argument constructor, so
     * Robolectric.buildActivity can create it.
     */
    public static class Screen extends BaseActivity {
        int retries;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is set before super.onCreate, so it is in place while the base
            // class sets up the window.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            View main = new View(this);
            main.setId(MAIN);
            LinearLayout noInternet = new LinearLayout(this);
            noInternet.setId(NO_INTERNET);
            noInternet.setVisibility(View.GONE);
            Button retry = new Button(this);
            // The retry button uses R.id.btnRetry, the id whose clicks the base class handles in
            // the test below.
            retry.setId(R.id.btnRetry);
            noInternet.addView(retry);
            root.addView(main);
            root.addView(noInternet);
            setContentView(root);
        }
    }

    @Test
    public void retryBringsTheScreenBackOnlyOnceOnline() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        setConnected(cm, false);
        screen.showNoInternetView(NO_INTERNET, MAIN, v -> screen.retries++);
        assertEquals(View.GONE, screen.findViewById(MAIN).getVisibility());

        // Offline, the click neither calls the listener nor hides the no-internet view.
        screen.findViewById(R.id.btnRetry).performClick();
        assertEquals(0, screen.retries);
        assertEquals(View.VISIBLE, screen.findViewById(NO_INTERNET).getVisibility());

        setConnected(cm, true);
        // Once connected, the same click runs the listener exactly once and brings the main view
        // back.
        screen.findViewById(R.id.btnRetry).performClick();
        assertEquals(1, screen.retries);
        assertEquals(View.VISIBLE, screen.findViewById(MAIN).getVisibility());
        assertEquals(View.GONE, screen.findViewById(NO_INTERNET).getVisibility());
    }

    @SuppressWarnings("deprecation")
    private static void setConnected(ConnectivityManager cm, boolean on) {
        // Arguments are detailed state, network type, subtype 0, availability true, and the coarse
        // state that matches the detailed one.
        NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }
}
