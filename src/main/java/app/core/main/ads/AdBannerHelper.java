package app.core.main.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the banner-ad loader: no ad network can be reached here, so it shows no ad.
 * The ad space and its "remove ads" link stay hidden and the listener hears that no ad loaded.
 */
public class AdBannerHelper {
    private final TextView removeAds;
    private ViewGroup holder;

    public AdBannerHelper(Activity activity, TextView removeAds, String source) {
        this.removeAds = removeAds;
    }

    public void loadBannerAd(Activity activity, View adView, ViewGroup holder, String adUnitId, BannerAdListener listener) {
        this.holder = holder;
        if (adView != null) adView.setVisibility(View.GONE);
        if (holder != null) {
            holder.removeAllViews();
            holder.setVisibility(View.GONE);
        }
        if (removeAds != null) removeAds.setVisibility(View.GONE);
        if (listener != null) listener.onAdFailedToLoad();
    }

    public void load(Activity activity, View adView, ViewGroup holder, String adUnitId, BannerAdListener listener) {
        loadBannerAd(activity, adView, holder, adUnitId, listener);
    }

    public void loadBanner(Activity activity, View adView, ViewGroup holder, String adUnitId, BannerAdListener listener) {
        loadBannerAd(activity, adView, holder, adUnitId, listener);
    }

    public void destroy() {
        if (holder != null) holder.removeAllViews();
    }
}
