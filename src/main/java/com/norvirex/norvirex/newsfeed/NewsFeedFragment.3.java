package com.norvirex.norvirex.newsfeed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.SquaredImageView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.NewsDetailActivity;
import com.norvirex.norvirex.association.AssociationDetailActivity;
import com.norvirex.norvirex.booking.BookGroundDetailActivity;
import com.norvirex.norvirex.booking.LiveStreamProviderDetailsActivityKt;
import com.norvirex.norvirex.booking.OtherServiceProviderDetailsActivityKt;
import com.norvirex.norvirex.booking.TournamentOrganizersDetailsActivityKt;
import com.norvirex.norvirex.login.PlayerProfileActivity;
import com.norvirex.norvirex.marketplace.ActivityWhatsInMarketKt;
import com.norvirex.norvirex.marketplace.MarketBrandDetailsActivityKt;
import com.norvirex.norvirex.marketplace.MarketPlacePostDetailActivity;
import com.norvirex.norvirex.marketplace.model.RecentMarketPlaceAdsData;
import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.Media;
import com.norvirex.norvirex.team.TeamDetailProfileActivity;
import com.norvirex.norvirex.tournament.TournamentMatchesActivity;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.BaseFragment;
import app.booking.FeedReloadListener;
import app.core.main.Analytics;
import app.util.DateTimePicker.DateTimeListener;
import app.core.image.ImagePicker;
import app.logging.core.Logger2;

/**
 * Feed screen that routes taps on cards, media, links and market ads to detail screens, and keeps
 * the shared mute state for feed videos.
 */
public class NewsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        DateTimeListener, BaseQuickAdapter.RequestLoadMoreListener, NewsFeedAdapter.NewsFeedListener, FeedReloadListener {

    @BindView(com.norvirex.gcc.R.id.btnAction)
    public Button btnAction;
    public double latitude;
    public NewsFeedAdapter newsFeedAdapter;
    public int positionOnScreen;
    public String shareLink;
    public String promoCode;
    public boolean isRefreshBusy;

    /**
     * Routes a tapped media item by its redirect type, ignoring case. Most types require a
     * non-zero redirect id and otherwise fall through to the generic feed action. OFFER_POST,
     * GROUND and marketplace_brand are matched on type alone, so they open even with id 0.
     * getRedirectType must not be null, or the first comparison throws.
     */
    public final void openMediaRedirect(Media mMedia, String type, MainNewsFeed mition) {
        if (mMedia.getRedirectType().equalsIgnoreCase("player") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), PlayerProfileActivity.class);
            // The profile opens in "my profile" mode only when a user is logged in and the id
            // matches theirs. The logged-out check comes first so getCurrentUser is not called
            // without a user.
            if (!NorviRex.getInstance().isLoggedOut() && mMedia.getRedirectId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                intent.putExtra("myProfile", true);
            } else {
                intent.putExtra("myProfile", false);
            }
            intent.putExtra("playerId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("player_state") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), PlayerProfileActivity.class);
            if (!NorviRex.getInstance().isLoggedOut() && mMedia.getRedirectId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                intent.putExtra("myProfile", true);
            } else {
                intent.putExtra("myProfile", false);
            }
            // Position picks the starting tab of the profile screen: 1 for state, 2 for awards, 3
            // for badges. Plain "player" passes none.
            intent.putExtra("position", 1);
            intent.putExtra("playerId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("player_awards") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), PlayerProfileActivity.class);
            if (!NorviRex.getInstance().isLoggedOut() && mMedia.getRedirectId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                intent.putExtra("myProfile", true);
            } else {
                intent.putExtra("myProfile", false);
            }
            intent.putExtra("position", 2);
            intent.putExtra("playerId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("player_badges") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), PlayerProfileActivity.class);
            if (!NorviRex.getInstance().isLoggedOut() && mMedia.getRedirectId() == NorviRex.getInstance().getCurrentUser().getUserId()) {
                intent.putExtra("myProfile", true);
            } else {
                intent.putExtra("myProfile", false);
            }
            intent.putExtra("position", 3);
            intent.putExtra("playerId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("team") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), TeamDetailProfileActivity.class);
            // The team and association screens take their id as a String, while the other screens
            // here take the numeric id. Changing the extra's type would break the receiving
            // screen's lookup.
            intent.putExtra("teamId", String.valueOf(mMedia.getRedirectId()));
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("team_challenge_match") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), TeamDetailProfileActivity.class);
            intent.putExtra("teamId", String.valueOf(mMedia.getRedirectId()));
            intent.putExtra("isArrangeMatch", true);
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("tournament") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), TournamentMatchesActivity.class);
            intent.putExtra("tournamentId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("match") && mMedia.getRedirectId() != 0) {
            openMatchByType(mMedia.getRedirectId(), false);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("marketpost") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), MarketPlacePostDetailActivity.class);
            intent.putExtra("market_place_id", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if ((mMedia.getRedirectType().equalsIgnoreCase("association") || mMedia.getRedirectType().equalsIgnoreCase("club")) && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), AssociationDetailActivity.class);
            intent.putExtra("association_id", String.valueOf(mMedia.getRedirectId()));
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("tournament_organiser") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), TournamentOrganizersDetailsActivityKt.class);
            intent.putExtra("ecosystemId", mMedia.getRedirectId());
            startActivity(intent);

            AppUtils.applyActivityTransition(getActivity(), true);

        } else if (mMedia.getRedirectType().equalsIgnoreCase("LIVE_STREAM_PROVIDER") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), LiveStreamProviderDetailsActivityKt.class);
            intent.putExtra("ecosystemId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("OTHER_SERVICE_PROVIDER") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), OtherServiceProviderDetailsActivityKt.class);
            intent.putExtra("ecosystemId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("NEWS") && mMedia.getRedirectId() != 0) {
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            intent.putExtra("newsId", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("OFFER_POST")) {
            // The coupon is stored on the fragment before openProScreen, so it is available once
            // the pro screen flow needs it.
            promoCode = mMedia.getCouponCode();
            openProScreen("OFFER_POST", "", false);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("GROUND")) {
            Intent intent = new Intent(getActivity(), BookGroundDetailActivity.class);
            intent.putExtra("groundId", mMedia.getRedirectId());
            intent.putExtra("title", "");
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mMedia.getRedirectType().equalsIgnoreCase("marketplace_brand")) {
            Intent intent = new Intent(getActivity(), MarketBrandDetailsActivityKt.class);
            intent.putExtra("market_place_brand_id", mMedia.getRedirectId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else {
            // Any unmatched type, or a matched type with id 0, is handled by the card's data
            // subtype instead.
            handleFeedItemAction(mition.getDataSubType(), type, mition);
        }
    }

    /**
     * An empty or null-like link does nothing. A link containing "http" or "www" opens as a URL.
     * Anything else is offered as a phone number behind a confirmation dialog.
     */
    public final void handleLinkOrCall(String link, MainNewsFeed mition) {
        if (!AppUtils.isEmptyString(link)) {
            // Anything that does not look like a web link is treated as a phone number
            if (link.contains("http") || link.contains("www")) {
                // Play Store links skip the disclaimer and go straight to ACTION_VIEW so the
                // system can pick the store app.
                if (link.contains("play.google")) {
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(urlIntent);
                } else {
                    // When the disclaimer flag is exactly 1, the link opens only after the user
                    // presses the dialog's action button. Any other value opens it directly.
                    if (mition.getIsDisclaimerEnabled() == 1) {
                        View.OnClickListener onClickListenerYes = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case com.norvirex.gcc.R.id.btnAction:
                                        openLink(link);
                                        break;
                                }
                            }
                        };

                        AppUtils.showAlertDialog(getActivity(),
                                mition.getDisclaimerTitle(), mition.getDisclaimerDesc(), "", true, 3,
                                mition.getDisclaimerBtnText(),
                                "", onClickListenerYes, false);

                    } else {
                        openLink(link);
                    }
                }
            } else {
                View.OnClickListener onClickListenerYes = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case com.norvirex.gcc.R.id.btnAction:
                                // Call confirmations and cancellations are reported only for item
                                // type 30 cards.
                                if (mition.getItemType() == 30) {
                                    NewsFeedFragment.reportFeedAction(NewsFeedFragment.this, mition.getId(), "FEED_CALL_YES", mition);
                                }

                                // ACTION_DIAL can fail when no dialer is installed. That case is
                                // caught and shown as an unsupported-device message instead of
                                // crashing.
                                try {
                                    // The link is passed as-is after "tel:", so any spaces or
                                    // symbols go to the dialer unchanged.
                                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + link));
                                    dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(dialIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MarketUtilKt.showSuccessToast(getActivity(), getString(com.norvirex.norvirex.R.string.error_device_not_supported));
                                }
                                break;
                            case com.norvirex.gcc.R.id.btnCancel:
                                if (mition.getItemType() == 30) {
                                    NewsFeedFragment.reportFeedAction(NewsFeedFragment.this, mition.getId(), "FEED_CALL_NO", mition);
                                }
                        }
                    }


                };
                AppUtils.showAlertDialog(getActivity(), getString(com.norvirex.norvirex.R.string.call_now),
                        getString(com.norvirex.norvirex.R.string.title_call_person), "", true, 3,
                        getString(com.norvirex.norvirex.R.string.yes_i_am_sure),
                        getString(com.norvirex.norvirex.R.string.btn_cancel), onClickListenerYes, false);
            }
        }
    }

    //mute unmute video
    public void toggleMute(SquaredImageView imgMute, int position) {
        // Despite its name, this flag holds the mute state. True means videos are muted, and the
        // icon shows mute. Each call flips it, so two taps return to the starting state.
        if (isRefreshBusy) {
            imgMute.setImageResource(com.norvirex.norvirex.R.drawable.ic_unmute_icon);
            isRefreshBusy = false;
        } else {
            imgMute.setImageResource(com.norvirex.norvirex.R.drawable.ic_mute_icon);
            isRefreshBusy = true;
        }
        if (newsFeedAdapter != null) {
            // The adapter reads this field when rebinding, so the flag must be copied before
            // notifyItemChanged or the rebound item shows the old state.
            newsFeedAdapter.muted = isRefreshBusy;
            newsFeedAdapter.notifyItemChanged(position);
        }
        // Neighbouring rows may hold playing videos that must pick up the new mute state. Only the
        // positions one before and one after are refreshed.
        refreshNeighbourItems(position);
    }

    /**
     * Clears the stored profile image path, then resets the picker, so a later pick does not reuse
     * a stale image.
     */
    public final void resetProfileImage() {
        SharedPrefs sharedPrefs = SharedPrefs.getInstance(getActivity(), AppConstants.cameraPref);
        sharedPrefs.putString(AppConstants.profileImagePathPref, "");
        ImagePicker.getInstance().reset(getActivity());
    }

    @Override
    public void onNewsFeedViewed(String type, String action, MainNewsFeed mition) {
        recordViewClick(type, action, mition);
    }

    /**
     * Analytics failures are swallowed so tracking can never break the tap handling. The card id
     * is sent as both cardId and feedId.
     */
    public final void trackNewsCardAction(String action, MainNewsFeed mition) {
        try {
            Analytics.getInstance(getActivity())
                    .logEvent("news_feed_card_action", "actionType", action, "cardId", mition.getId(), "cardTitle", mition.getHeaderTitle(),
                            "feedId", mition.getId(), "cardMainType", mition.getType(),
                            "cardType", mition.getSubType(), "isSponsored", mition.getIsPromote() == 1 ? "True" : "False");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each flag is 1 only for its exact action name, ignoring case. For example, "NEWS_FEED_VIEW"
     * sends is_viewed=1, is_clicked=0, is_called=0. An unknown action sends all zeros.
     */
    public final void sendFeedViewClick(String id, String action, MainNewsFeed mition) {
        JsonObject request = new JsonObject();
        request.addProperty("id", id);
        request.addProperty("is_viewed", action.equalsIgnoreCase("NEWS_FEED_VIEW") ? 1 : 0);
        request.addProperty("is_clicked", action.equalsIgnoreCase("NEWS_FEED_CLICK") ? 1 : 0);
        request.addProperty("is_called", action.equalsIgnoreCase("FEED_CALL_YES") ? 1 : 0);
        Logger2.log("request " + request);

        sendViewAndClickObject(request);

    }

    /**
     * Bounds are checked against the adapter's data size, so position 0 refreshes only the next
     * row and the last row refreshes only the previous one.
     */
    public final void refreshNeighbourItems(int startPosition) {
        try {
            if (newsFeedAdapter != null) {
                int previousPos = startPosition - 1;
                if (previousPos >= 0) {
                    Logger2.log("VIEW TYPE previos");
                    newsFeedAdapter.notifyItemChanged(previousPos);
                }

                int nextPos = startPosition + 1;
                if (nextPos < newsFeedAdapter.getData().size()) {
                    Logger2.log("VIEW TYPE next");
                    newsFeedAdapter.notifyItemChanged(nextPos);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows an informational dialog with only an OK button and no click handler.
     */
    public final void showOkDialog(String title, String message) {
        AppUtils.showAlertDialog(getActivity(), title, message, "", false, 4,
                getString(com.norvirex.norvirex.R.string.btn_ok), "", null, false);
    }

    @Override
    public void onMarketAdClick(RecentMarketPlaceAdsData mData) {
        // Market posts open their detail screen. "Learn more" items log an event and open the
        // market overview. Any other item type is ignored.
        if (mData.getItemType() == RecentMarketPlaceAdsData.CREATOR.getTYPE_MARKET_POST()) {
            Intent intent = new Intent(getActivity(), MarketPlacePostDetailActivity.class);
            intent.putExtra("market_place_id", mData.getMarketPlaceAds().getMarketPlaceId());
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        } else if (mData.getItemType() == RecentMarketPlaceAdsData.CREATOR.getTYPE_LEARN_MORE()) {
            try {
                Analytics.getInstance(getActivity()).logEvent("learn_more_market_feed");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getActivity(), ActivityWhatsInMarketKt.class);
            startActivity(intent);
            AppUtils.applyActivityTransition(getActivity(), true);
        }
    }

}
