package app.core.main.ads;

/** Told whether a banner ad came up. */
public interface BannerAdListener {
    default void onAdLoaded() { }
    default void onAdFailedToLoad() { }
}
