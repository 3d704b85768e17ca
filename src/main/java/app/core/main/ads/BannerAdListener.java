package app.core.main.ads;

/** Hears whether a banner ad came. */
public interface BannerAdListener {
    void onAdLoaded();

    default void onAdFailedToLoad() {
        onAdFailed();
    }

    default void onAdFailed() {
    }

    default void onClick() {
    }
}
