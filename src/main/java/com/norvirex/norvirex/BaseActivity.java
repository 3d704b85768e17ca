package com.norvirex.norvirex;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.util.AppUtils;

import java.util.Locale;

/** The app's screens' base: the language the user chose, and the no-internet view with its retry button. */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(new Locale(AppUtils.getLanguageCode(base)));
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    /**
     * Shows the no-internet layout in place of the main layout. Its retry button (btnRetry or btnTryAgain), once the
     * network is back, brings the main layout back and calls onRetry.
     */
    public void showNoInternetView(int noInternetId, int mainId, View.OnClickListener onRetry) {
        View noInternet = findViewById(noInternetId);
        View main = findViewById(mainId);
        if (noInternet == null) return;
        noInternet.setVisibility(View.VISIBLE);
        if (main != null) main.setVisibility(View.GONE);
        View.OnClickListener retry = v -> {
            if (!AppUtils.isNetworkAvailable(this)) return;
            noInternet.setVisibility(View.GONE);
            if (main != null) main.setVisibility(View.VISIBLE);
            if (onRetry != null) onRetry.onClick(v);
            onInternetRetry();
        };
        for (int id : new int[]{R.id.btnRetry, R.id.btnTryAgain}) {
            View button = noInternet.findViewById(id);
            if (button != null) button.setOnClickListener(retry);
        }
    }

    /** Called once the retry button has brought the main layout back. */
    public void onInternetRetry() {
    }

    public void showNoInternetView(int noInternetId, int mainId) {
        showNoInternetView(noInternetId, mainId, null);
    }

    public void showNoInternetLayout(int noInternetId, int mainId, View.OnClickListener onRetry) {
        showNoInternetView(noInternetId, mainId, onRetry);
    }

    public void showLayoutNoInternet(int noInternetId, int mainId) {
        showNoInternetView(noInternetId, mainId, null);
    }

    public void showNoInternetLayout(int noInternetId, int mainId) {
        showNoInternetView(noInternetId, mainId, null);
    }

    /** Colours the action bar with the primary colour and the status bar with the dark one ("#RRGGBB"); colours that do not parse change nothing. */
    public void applyThemeColors(android.app.Activity activity, String colorPrimary, String colorPrimaryDark) {
        try {
            if (getSupportActionBar() != null) getSupportActionBar().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.parseColor(colorPrimary)));
            activity.getWindow().setStatusBarColor(android.graphics.Color.parseColor(AppUtils.isEmptyString(colorPrimaryDark) ? colorPrimary : colorPrimaryDark));
        } catch (RuntimeException ignored) {
        }
    }

    public void applyColorForLollipop(android.app.Activity activity, String colorPrimary, String colorPrimaryDark) {
        applyThemeColors(activity, colorPrimary, colorPrimaryDark);
    }

    /** Before setContentView: the window gets no action bar, the screen's own toolbar takes its place. */
    public void hideAppBar() {
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
    }

    /** Opens a web page (terms, help) in the browser. */
    public void openWebUrl(String url) {
        AppUtils.openUrl(this, url);
    }

    public void openUrl(String url) {
        AppUtils.openUrl(this, url);
    }

    public void setBtnRetryClick(int noInternetId, int mainId, View.OnClickListener onRetry) {
        showNoInternetView(noInternetId, mainId, onRetry);
    }

    public void showNoInternet(int noInternetId, int mainId, View.OnClickListener onRetry) {
        showNoInternetView(noInternetId, mainId, onRetry);
    }

    public void showNoInternet(int noInternetId, int mainId) {
        showNoInternetView(noInternetId, mainId, null);
    }

    /** openWebUrl under the names the market screens call for a help page and a seller's website. */
    public void openHelpUrl(String url) {
        AppUtils.openWebUrl(this, url);
    }

    public void openWebsiteUrl(String url) {
        AppUtils.openWebUrl(this, url);
    }

    public void setupNoInternetView(int noInternetId, int mainId, View.OnClickListener onRetry) {
        showNoInternetView(noInternetId, mainId, onRetry);
    }

    /** Opens the address in the browser. */
    public void openWebPage(String url) {
        AppUtils.openUrl(this, url);
    }
}
