package app.core.main.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad network's banner and interstitial (no ad network can be had here): it shows no ad,
 * keeps the ad holder and the remove-ads link hidden, and tells the listener that no ad came.
 */
public class AdBannerHelper {
    private final View removeAds;
    private final String removeAdsEvent;

    public AdBannerHelper(Activity activity, View removeAds, String removeAdsEvent) {
        this.removeAds = removeAds;
        this.removeAdsEvent = removeAdsEvent;
    }

    public void loadBanner(Activity activity, View adView, View adHolder, String adUnitId, BannerAdListener listener) {
        if (adView != null) adView.setVisibility(View.GONE);
        if (adHolder != null) adHolder.setVisibility(View.GONE);
        if (removeAds != null) removeAds.setVisibility(View.GONE);
        if (listener != null) listener.onAdFailedToLoad();
    }

    public void loadBannerAd(Activity activity, View adView, View adHolder, String adUnitId, BannerAdListener listener) {
        loadBanner(activity, adView, adHolder, adUnitId, listener);
    }

    public void load(Activity activity, View adView, View adHolder, String adUnitId, BannerAdListener listener) {
        loadBanner(activity, adView, adHolder, adUnitId, listener);
    }

    /** No interstitial is shown. */
    public void loadInterstitial(String adUnitId) {
    }

    public void loadInterstitialAd(String adUnitId) {
    }

    public String getRemoveAdsEvent() {
        return removeAdsEvent;
    }

    public void destroy() {
    }
}
