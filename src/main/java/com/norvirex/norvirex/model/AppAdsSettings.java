/*
 * Holds ten integer switches, one per ad placement, that Gson fills from a JSON object by the
 * @SerializedName keys and can write back under the same keys. Every field is also marked @Expose,
 * so a Gson instance set to handle only exposed fields still reads and writes all ten. Nothing
 * here checks or limits the values; each getter returns exactly what was read or last set.
 */
package com.norvirex.norvirex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**  Which ad placements the server turns on (1) or off; kept as JSON in preferences. */
public class AppAdsSettings {
    /**
     * A key missing from the JSON leaves its field at the int default 0, so code that tests these
     * switches cannot tell an absent key from a 0 sent by the server.
     */
    @SerializedName("admob_banner_explore") @Expose private int admobBannerExplore;
    @SerializedName("admob_banner_for_you") @Expose private int admobBannerForYou;
    @SerializedName("admob_banner_upcoming_match") @Expose private int admobBannerUpcomingMatch;
    @SerializedName("admob_banner_my_cricket") @Expose private int admobBannerMyCricket;
    @SerializedName("admob_banner_news_feed") @Expose private int admobBannerNewsFeed;
    @SerializedName("admob_banner_team_profile") @Expose private int admobBannerTeamProfile;
    @SerializedName("admob_interstitial_score_card") @Expose private int admobInterstitialScoreCard;
    @SerializedName("admob_interstitial_tournament_profile") @Expose private int admobInterstitialTournamentProfile;
    /**
     * The fb_ keys are separate switches, read independently of the admob_ ones; nothing in this
     * class ties an fb_ value to any admob_ value.
     */
    @SerializedName("fb_banner_score_card") @Expose private int fbBannerScoreCard;
    @SerializedName("fb_banner_tournament_details") @Expose private int fbBannerTournamentDetails;

    /**
     * The no-argument constructor lets Gson create the object before setting fields, and all ten
     * switches stay 0 until then.
     */
    public AppAdsSettings() {
    }

    public int getAdmobBannerExplore() { return admobBannerExplore; }
    public void setAdmobBannerExplore(int admobBannerExplore) { this.admobBannerExplore = admobBannerExplore; }
    public int getAdmobBannerForYou() { return admobBannerForYou; }
    public void setAdmobBannerForYou(int admobBannerForYou) { this.admobBannerForYou = admobBannerForYou; }
    public int getAdmobBannerUpcomingMatch() { return admobBannerUpcomingMatch; }
    public void setAdmobBannerUpcomingMatch(int admobBannerUpcomingMatch) { this.admobBannerUpcomingMatch = admobBannerUpcomingMatch; }
    public int getAdmobBannerMyCricket() { return admobBannerMyCricket; }
    public void setAdmobBannerMyCricket(int admobBannerMyCricket) { this.admobBannerMyCricket = admobBannerMyCricket; }
    public int getAdmobBannerNewsFeed() { return admobBannerNewsFeed; }
    public void setAdmobBannerNewsFeed(int admobBannerNewsFeed) { this.admobBannerNewsFeed = admobBannerNewsFeed; }
    public int getAdmobBannerTeamProfile() { return admobBannerTeamProfile; }
    public void setAdmobBannerTeamProfile(int admobBannerTeamProfile) { this.admobBannerTeamProfile = admobBannerTeamProfile; }
    public int getAdmobInterstitialScoreCard() { return admobInterstitialScoreCard; }
    public void setAdmobInterstitialScoreCard(int admobInterstitialScoreCard) { this.admobInterstitialScoreCard = admobInterstitialScoreCard; }
    public int getAdmobInterstitialTournamentProfile() { return admobInterstitialTournamentProfile; }
    public void setAdmobInterstitialTournamentProfile(int admobInterstitialTournamentProfile) { this.admobInterstitialTournamentProfile = admobInterstitialTournamentProfile; }
    public int getFbBannerScoreCard() { return fbBannerScoreCard; }
    public void setFbBannerScoreCard(int fbBannerScoreCard) { this.fbBannerScoreCard = fbBannerScoreCard; }
    public int getFbBannerTournamentDetails() { return fbBannerTournamentDetails; }
    public void setFbBannerTournamentDetails(int fbBannerTournamentDetails) { this.fbBannerTournamentDetails = fbBannerTournamentDetails; }
}
