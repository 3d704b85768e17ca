package app.booking;

import com.norvirex.norvirex.model.SponsorPromotion;

/**
 * Told when a sponsor card comes into a list and when it is opened. The adapters call the shown or
 * displayed form; each hands on to onPromotionViewed, which a screen overrides to report the view.
 */
public interface PromotionListener {
    default void onPromotionShown(SponsorPromotion promotion) { onPromotionViewed(promotion); }

    default void onSponsorDisplayed(SponsorPromotion promotion) { onPromotionViewed(promotion); }

    default void onPromotionViewed(SponsorPromotion promotion) { }

    default void onPromotionClicked(SponsorPromotion promotion) { }
}
