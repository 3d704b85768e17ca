package app.booking

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.core.app.ShareCompat
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.official.verify.ProgressHolder
import app.market.promote.MarketPlaceFeedFragment
import app.logging.core.Logger2 as Logger
import app.util.AppUtils
import app.util.MessageUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MyMatchesAdapter
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.association.AssociationAdapter
import com.norvirex.norvirex.booking.BookCoachAdapter
import com.norvirex.norvirex.booking.BookGroundAdapter
import com.norvirex.norvirex.booking.BookUmpireAdapter
import com.norvirex.norvirex.booking.CricketShopAdapter
import com.norvirex.norvirex.booking.StreamProviderAdapter
import com.norvirex.norvirex.booking.TournamentOrganizerAdapter
import com.norvirex.norvirex.chat.ChatActivity
import com.norvirex.norvirex.insights.LiveMatchInsightsActivityKt
import com.norvirex.norvirex.insights.PastMatchInsightActivityKT
import com.norvirex.norvirex.insights.UpcomingMatchInsightsActivityKt
import com.norvirex.norvirex.marketplace.SellerProfileActivityKt
import com.norvirex.norvirex.marketplace.adapter.MarketPlaceFeedAdapter
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import com.norvirex.norvirex.model.AssociationModel
import com.norvirex.norvirex.model.BookCoachModel
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.CricketShopsModel
import com.norvirex.norvirex.model.MultipleMatchItem
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.StreamProviderModel
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TournamentModel
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt
import com.norvirex.norvirex.search.SearchPlayerAdapter
import com.norvirex.norvirex.search.SearchTeamAdapter
import com.norvirex.norvirex.tournament.TournamentAdapter
import com.norvirex.gcc.R
import com.google.gson.JsonObject
import org.json.JSONException
import org.json.JSONObject

class SearchResultsFragment : Fragment(),
    BaseQuickAdapter.RequestLoadMoreListener,
    MarketPlaceFeedAdapter.FeedActionListener, PromotionListener {

    companion object {
        /**
         * The category is stored on the instance through setCategory rather than in the arguments
         * bundle.
         */
        fun newInstance(category: String): SearchResultsFragment {
            val fragment = SearchResultsFragment()
            fragment.setCategory(category)
            return fragment
        }
    }

    private var loaded = false
    private var hasError = false
    private var loadingMore = false

    private var category = ""
    private var searchQuery = ""
    private var progressState: ProgressHolder? = null
    private var contentView: View? = null

    private var filterText: String = ""
    private var postTitle: String = ""

    private var teamAdapter: SearchTeamAdapter? = null
    private var playersAdapter: SearchPlayerAdapter? = null
    private var feedAdapter: MarketPlaceFeedAdapter? = null
    private var tournamentAdapter: TournamentAdapter? = null
    private var matchesAdapter: MyMatchesAdapter? = null
    private var associationAdapter: AssociationAdapter? = null
    private var bookUmpireAdapter: BookUmpireAdapter? = null
    private var bookCoachAdapter: BookCoachAdapter? = null
    private var groundAdapter: BookGroundAdapter? = null
    private var shopAdapter: CricketShopAdapter? = null
    private var organizerAdapter: TournamentOrganizerAdapter? = null
    private var streamAdapter: StreamProviderAdapter? = null
    private var teams = ArrayList<Team>()
    private var players = ArrayList<Player>()
    private var feeds = ArrayList<MarketPlaceFeed>()
    private var tournaments = ArrayList<TournamentModel>()
    private var matchItems = ArrayList<MultipleMatchItem>()
    private var associations = ArrayList<AssociationModel>()
    private var grounds = ArrayList<BookGroundModel>()
    private var coaches = ArrayList<BookCoachModel>()
    private var lastResponse: BaseResponse? = null
    private var hasLoaded = false
    private var category_name = ""
    private var shopList = ArrayList<CricketShopsModel>()
    private var streamProviders = ArrayList<StreamProviderModel>()

    /**
     * Runs finishLoadMore only once the first load has finished; before that it does nothing.
     */
    fun refreshIfPending() {
        if (loaded) {
            finishLoadMore()
        }
    }


    fun shareApp(v: View) {
        AppUtils.shareContent(
            activity, null, "text/plain", "Share Via",
            getString(R.string.share_app_text),
            true, "App share", getString(R.string.app_name)
        )
    }

    fun inviteFriends(v: View) {

        // The invite text includes the current user's name, so currentUser must be set before this
        // is called.
        AppUtils.shareContent(
            activity, null, "text/plain", "Share Via",
            getString(R.string.invite_message, NorviRex.getInstance().currentUser.name),
            true, "App share", getString(R.string.app_name)
        )

    }

    /**
     * Only taps on btnAction request the permission. 102 is the request code that the permission
     * result is matched against.
     */
    private fun requestStoragePermission(v: View) {
        when (v.id) {
            R.id.btnAction -> {
                requestPermissions(
                    arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                    102
                )
            }
        }
    }

    /**
     * Asks the server for the match's type, then opens the matching screen. When flag_pro is true,
     * the insights activities are opened and tagged with "PRO_LANDING_SEARCH"; otherwise the score
     * or info screens are opened as if from a notification.
     */
    private fun openMatchByType(match_id: Int, flag_pro: Boolean) {

        ApiClient2.call(
            "get_match_type",
            NorviRex.apiService.getMatchType(
                AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, match_id,
            ),
            object : ApiCallback {
                override fun onResponse(
                    errResponse: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    // The reply arrives asynchronously; once the fragment is detached,
                    // startActivity and getString would throw, so the result is dropped.
                    if (!isAdded) {
                        return
                    }

                    if (errResponse != null) {
                        Logger.debug("err $errResponse")
                    } else {
                        // Reached only when errResponse is null; the callback treats a null error
                        // as a successful call, so response is asserted non-null and its data is
                        // cast to a Gson JsonObject. A different data type throws
                        // ClassCastException here, outside the JSONException catch below.
                        val jsonResponse = response!!.data as JsonObject

                        Logger.debug("JSON match Type$jsonResponse")

                        try {
                            // Re-parses the Gson tree as an org.json JSONObject so that getInt can
                            // be used. A missing or non-numeric "type" raises JSONException, which
                            // is caught below, so no screen is opened.
                            val jsonObject = JSONObject(jsonResponse.toString())
                            val matchType = jsonObject.getInt("type")
                            val user = NorviRex.getInstance().currentUser
                            // Type 1 and type 3 open ScoreBoardActivity and differ only in
                            // showHeroes (false for 1, true for 3); type 2 opens the
                            // upcoming-match screens. Any other value falls through and nothing
                            // opens. The match id extra is keyed "matchId" for
                            // UpcomingMatchInfoActivityKt but "match_id" everywhere else.
                            when (matchType) {
                                1 -> {
                                    if (flag_pro) {
                                        startActivity(
                                            Intent(
                                                activity,
                                                LiveMatchInsightsActivityKt::class.java
                                            )
                                                .putExtra("match_id", match_id)
                                                .putExtra(
                                                    "pro_from_tag", "PRO_LANDING_SEARCH"
                                                ),
                                        )
                                        AppUtils.startActivityAnimation(activity, true)
                                    } else {
                                        startActivity(
                                            Intent(
                                                activity,
                                                ScoreBoardActivity::class.java
                                            )
                                                .putExtra(
                                                    "showHeroes",
                                                    false
                                                )
                                                .putExtra("fromMatch", true)
                                                .putExtra(
                                                    "match_id",
                                                    match_id
                                                )
                                                .putExtra(
                                                    "extra_from_notification",
                                                    true
                                                )
                                        )
                                        AppUtils.startActivityAnimation(
                                            activity,
                                            true
                                        )
                                    }
                                }
                                2 -> {

                                    if (flag_pro) {
                                        startActivity(
                                            Intent(
                                                activity,
                                                UpcomingMatchInsightsActivityKt::class.java
                                            )
                                                .putExtra("match_id", match_id)
                                                .putExtra(
                                                    "pro_from_tag", "PRO_LANDING_SEARCH"
                                                ),
                                        )
                                        AppUtils.startActivityAnimation(activity, true)
                                    } else {
                                        startActivity(
                                            Intent(
                                                activity,
                                                UpcomingMatchInfoActivityKt::class.java
                                            )
                                                .putExtra("matchId", match_id)
                                                .putExtra(
                                                    "from_notification",
                                                    true
                                                )
                                        )
                                        AppUtils.startActivityAnimation(
                                            activity,
                                            true
                                        )
                                    }


                                }
                                3 -> {
                                    if (flag_pro) {
                                        startActivity(
                                            Intent(
                                                activity,
                                                PastMatchInsightActivityKT::class.java
                                            )
                                                .putExtra("match_id", match_id)
                                                .putExtra(
                                                    "pro_from_tag", "PRO_LANDING_SEARCH"
                                                ),
                                        )
                                        AppUtils.startActivityAnimation(activity, true)
                                    } else {
                                        startActivity(
                                            Intent(
                                                activity,
                                                ScoreBoardActivity::class.java
                                            )
                                                .putExtra(
                                                    "showHeroes",
                                                    true
                                                )
                                                .putExtra("fromMatch", true)
                                                .putExtra(
                                                    "match_id",
                                                    match_id
                                                )
                                                .putExtra(
                                                    "extra_from_notification",
                                                    true
                                                )
                                        )
                                        AppUtils.startActivityAnimation(
                                            activity,
                                            true
                                        )
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        )

    }

    private fun contactSeller(feed: MarketPlaceFeed?) {
        // contactType may be null. String?.equals(null, true) is false for every literal, so a
        // null feed or a null contact type opens nothing.
        val contactType: String? = feed?.marketPlaceData?.contactType
        when {
            (contactType.equals("CALL_ME", true)) -> try {
                // The number is built by concatenating countryCode and mobile. If either is null,
                // the text "null" becomes part of the dial string.
                val u =
                    Uri.parse("tel:" + feed?.marketPlaceData?.countryCode + feed?.marketPlaceData?.mobile)
                val intent = Intent(Intent.ACTION_DIAL, u)
                // ACTION_DIAL only pre-fills the dialer and needs no call permission. The catch
                // covers devices that have no activity able to handle the tel: URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (s: Exception) {
                // Let user know it's not supported on their device
                s.printStackTrace()
                activity?.let {
                    MessageUtils.showErrorMessage(
                        it,
                        getString(R.string.error_device_not_supported)
                    )
                }
            }
            contactType.equals("WHATSAPP_ME", true) -> {
                AppUtils.openWhatsApp(
                    activity, "",
                    feed?.marketPlaceData?.countryCode + (feed?.marketPlaceData?.mobile)
                )
            }
            contactType.equals("CHAT", true) -> {
                // A logged-out user gets an info message instead of chat; the seller's userId is
                // passed as "playerId".
                if (NorviRex.getInstance().isLoggedOut) {
                    activity?.let {
                        MessageUtils.showInfoMessage(
                            it,
                            getString(R.string.please_login_msg)
                        )
                    }
                } else {
                    startActivity(Intent(requireActivity(), ChatActivity::class.java).putExtra(
                        "playerId",
                        feed?.marketPlaceData?.userId
                    ))
                }
            }
            // The EMAIL_ME builder uses the seller email, or "" when it is absent, with the post
            // title as subject. Any exception it raises is swallowed, so the user sees nothing.
            contactType.equals("EMAIL_ME", true) -> try {
                activity?.let {
                    ShareCompat.IntentBuilder.from(it)
                        .setType("message/rfc822")
                        .addEmailTo(feed?.marketPlaceData?.email ?: "")
                        .setSubject(feed?.marketPlaceData?.title)
                        .setText("")
                        .setChooserTitle("Email")
                        .startChooser()
                }
            } catch (s: Exception) {

            }
            contactType.equals("WEBSITE", true) -> {
                // Only a non-empty website URL is opened; otherwise the tap does nothing.
                if (!AppUtils.isEmpty(feed?.marketPlaceData?.websiteUrl)) (
                        AppUtils.openUrl(activity, feed?.marketPlaceData?.websiteUrl))
            }
        }
    }

    private fun openSellerProfile() {
        if (NorviRex.getInstance().isLoggedOut) {
            // Logged-out users get the login prompt instead of the seller profile. The result code
            // lets the profile screen signal back to this fragment under
            // REQUEST_CODE_REFRESH_FEED.
            AppUtils.showLoginPrompt(activity)
        } else {
            startActivityForResult(
                Intent(activity, SellerProfileActivityKt::class.java),
                MarketPlaceFeedFragment.REQUEST_CODE_REFRESH_FEED
            )
            AppUtils.startActivityAnimation(activity, true)
        }
    }

    private fun shareMarketPlacePost(view: View?) {
        if (view == null) {
            return
        }

        // When filterText is empty, the share text is built with an empty name, so postTitle alone
        // fills the template.
        val strName = filterText
        var shareText = ""
        if (AppUtils.isEmpty(strName)) {
            shareText =
                getString(R.string.share_market_place_post, "", postTitle) + " " + getString(
                    R.string.share_via_app
                )
        } else {
            shareText = getString(
                R.string.share_market_place_post,
                strName,
                postTitle
            ) + " " + getString(R.string.share_via_app)
        }

        // When hasError is set, the bitmap goes straight to AppUtils.shareImage. Otherwise the
        // bitmap and text are handed to ShareBottomSheetFragment through its arguments bundle.
        if (hasError) {
            AppUtils.shareImage(activity, createShareBitmap(view), shareText)
        } else {
            val title = getString(R.string.market_place)
            val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(
                createShareBitmap(view)
            )
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString(
                "dialog_title",
                "Share via"
            )
            bundle.putString("extra_share_text", shareText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "NewsFeed share")
            bundle.putString("extra_share_content_name", title)
            shareBottomSheetFragment.arguments = bundle
            // The sheet is added only while the fragment is attached, because childFragmentManager
            // cannot commit a transaction after detach.
            if (isAdded) {
                var ft =
                    (childFragmentManager.beginTransaction())

                ft.add(shareBottomSheetFragment, shareBottomSheetFragment.tag)
                ft.commitAllowingStateLoss()
            }
        }
    }
}
