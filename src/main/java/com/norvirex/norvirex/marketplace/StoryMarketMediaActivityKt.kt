/*
 * Shows one marketplace feed item's media list as a full-screen story sequence that advances on a
 * timer. The feed arrives as an intent extra. bindFeed sizes the StoriesProgressView to the media
 * list and starts it, and each onNext or onPrev callback loads the image at storyIndex with Glide.
 * The progress is paused 500 ms after an image request starts and resumed 500 ms after the image
 * is ready, so each segment's timing follows image arrival. Bookmark, contact and analytics
 * actions go through ApiClient2, and a profile fetched by seller id later overwrites the seller
 * name and photo that were shown from the feed.
 */
package com.norvirex.norvirex.marketplace

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.app.ShareCompat

import app.logging.core.Logger2
import app.util.AppUtils
import app.util.showSuccessToast
import app.util.showWarningToast
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.market.promote.MarketPlaceFeedFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.PullDownLayout
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.chat.ChatActivity
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import com.norvirex.norvirex.marketplace.model.SellerOrJobUserInfo
import com.norvirex.norvirex.model.City
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.teresaholfeld.stories.StoriesProgressView

import kotlinx.android.synthetic.main.activity_market_media_story.*

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as its own StoriesListener, so the progress view drives storyIndex through onNext, onPrev
 * and onComplete.
 */
class StoryMarketMediaActivityKt : BaseActivity(), StoriesProgressView.StoriesListener {

    /**
     * Index into marketPlaceMedia. Only onNext (which wraps to 0) and onPrev (which clamps at 0)
     * change it, and loadStoryMedia reads it.
     */
    private var storyIndex: Int = 0
    /**
     * Assigned in setupListeners before the overlay touch listeners that dereference it with !!
     * are registered.
     */
    private var gestureDetector: GestureDetector? = null
    /**
     * Null when the intent has no "market_place_data" extra; in that case bindFeed starts no
     * stories. toggleBookmark mutates isBookmark on this same object.
     */
    private var marketFeed: MarketPlaceFeed? = null


    /**
     * bindFeed must run after setContentView because it reaches views through synthetic
     * properties. setupListeners then wires the overlays around a feed that is already bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        lockOrientation()
        super.onCreate(savedInstanceState)

        Analytics.getInstance(this@StoryMarketMediaActivityKt)
        setContentView(R.layout.activity_market_media_story)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        bindFeed()
        setupListeners()
    }

    private fun lockOrientation() {
        try {
            // On API 26 exactly, the orientation is left unspecified; both remaining branches
            // request portrait.
            requestedOrientation = if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.O)
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        if (storiesView != null)
            storiesView.destroy()
    }

    /**
     * Example: at index 0, onPrev keeps the index at 0 and reloads the first image.
     */
    override fun onPrev() {
        //when user click on previous button of stories
        storyIndex--
        if (storyIndex < 0) storyIndex = 0
        Logger2.debug("-----onPrev$storyIndex")
        loadStoryMedia(storyIndex)
    }

    /**
     * Example with 3 media items: at index 2 the increment gives 3, which equals the size, so the
     * index wraps to 0.
     */
    override fun onNext() {
        //when user click on next button of stories
        storyIndex++
        if (storyIndex == marketFeed?.marketPlaceData?.marketPlaceMedia?.size)
            storyIndex = 0
        Logger2.debug("-----onNext$storyIndex")
        loadStoryMedia(storyIndex)
    }

    /**
     * Runs when the last segment's progress ends, and leaves through onBackPressed so that
     * RESULT_OK is set.
     */
    override fun onComplete() {
        onBackPressed()
    }

    /**
     * Always returns RESULT_OK with no data, whether or not the bookmark changed.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onPause() {
        super.onPause()
        //stop update story if user outside the app
        if (storiesView != null)
            storiesView.pause()
    }

    override fun onResume() {
        super.onResume()
        //start update
        if (storiesView != null)
            storiesView.resume()
    }


    /**
     * Wires the tap overlays, the pull-down layout and the four action rows. It must run after
     * bindFeed so the views and the feed are already in place.
     */
    private fun setupListeners() {
        gestureDetector = GestureDetector(this, StoryGestureListener())
        // The gesture detector sees each event first. A single tap skips to the next story;
        // otherwise a press pauses the progress and a release resumes it. A tap's ACTION_UP
        // returns from the skip branch, so the resume branch is not reached for it.
        next.setOnTouchListener { _, event ->
            val b = gestureDetector?.onTouchEvent(event)!!
            if (b) {
                storiesView.skip()
                return@setOnTouchListener true
            }
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // pause
                    storiesView.pause()
                    true
                }
                MotionEvent.ACTION_UP -> {
                    storiesView.resume()
                    true
                }
                else -> false
            }
        }
        // Mirrors the next overlay, but a single tap calls reverse instead of skip.
        previous.setOnTouchListener { _, event ->
            val b = gestureDetector?.onTouchEvent(event)!!
            if (b) {
                storiesView.reverse()
                return@setOnTouchListener true
            }
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> {
                    // pause
                    storiesView.pause()
                    true
                }
                MotionEvent.ACTION_UP -> {
                    storiesView.resume()
                    true
                }
                else -> false
            }
        }

        // Pausing while the pull runs and resuming if it is cancelled keeps the current segment
        // from finishing mid-drag.
        haulerView.setCallback(object : PullDownLayout.Callback {
            override fun onPull(progress: Float) {
            }

            override fun onPullCanceled() {
                if (findViewById<StoriesProgressView>(R.id.storiesView) != null)
                    storiesView.resume()
            }

            override fun onPullStart() {
                if (findViewById<StoriesProgressView>(R.id.storiesView) != null)
                    storiesView.pause()
            }

            // Finishes directly without calling setResult, unlike onBackPressed, so the result
            // left in place is the default one.
            override fun onPulledDown() {
                finish()
            }
        })
        lnrBookmark.setOnClickListener { onBookmarkClick(it) }
        lnrAction.setOnClickListener {
            onActionClick(it)
        }

        lnrInfo.setOnClickListener {
            onInfoClick(it)
        }

        ivClose.setOnClickListener {
            onCloseClick(it)
        }

    }

    /**
     * A logged-out user gets a warning toast, and no bookmark request is sent.
     */
    private fun onBookmarkClick(view: View) {
        if (NorviRex.getInstance().isLoggedOut) {
            val message = getString(R.string.please_login_msg)
            showWarningToast(message)
            return
        }
        toggleBookmark(marketFeed, ivBookMark)
    }

    private fun onActionClick(view: View) {
        contactSeller(marketFeed)
    }

    /**
     * Forwards this activity's extras unchanged, including "market_place_data", to
     * MarketMultiplePostActivityKt, and then closes the story screen.
     */
    private fun onInfoClick(view: View) {
        val extras = intent.extras
        val intent = Intent(this, MarketMultiplePostActivityKt::class.java)
        extras?.let {
            intent.putExtras(it)
        }
        startActivityForResult(intent, MarketPlaceFeedFragment.getRequestCode())
        AppUtils.setActivityTransition(this, true)
        finish()
    }

    private fun onCloseClick(view: View) {
        onBackPressed()
    }

    /**
     * Only isBookmark == 0 on a non-null feed shows the empty icon. A null feed, or any other
     * value, shows the filled icon.
     */
    private fun updateBookmarkIcon() {
        if (marketFeed != null && marketFeed?.isBookmark == 0)
            ivBookMark.setImageResource(R.drawable.ic_bookmark_empty_white)
        else
            ivBookMark.setImageResource(R.drawable.ic_bookmark_fill)
    }

    private fun loadStoryMedia(position: Int) {
        // A missing media list or URL shows the placeholder and posts no pause, so the progress
        // keeps running for that story. A position outside the media list is treated as a missing
        // URL.
        if (marketFeed?.marketPlaceData?.marketPlaceMedia?.getOrNull(position)?.mediaUrl.isNullOrEmpty()) {
            ivMedia.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            // Pairs with the resume that StoryImageLoadListener posts 500 ms after the image is
            // ready. Example: request at t=0 and ready at t=120 gives a pause at 500 and a resume
            // at 620. Because ready comes no earlier than the start, the resume never runs before
            // the pause.
            Handler().postDelayed({
                // something you have to delay
                pauseStories()
            }, 500)

            Logger2.debug("-----set Item for $position")

            // The listener receives position for its log lines and puts the loaded drawable into
            // ivMedia.
            Glide.with(this)
                .load(marketFeed?.marketPlaceData?.marketPlaceMedia?.get(position)?.mediaUrl)
                .apply(RequestOptions().centerCrop().placeholder(AppUtils.getPlaceholderDrawable(this)))
                .listener(StoryImageLoadListener(position, this))
                .into(ivMedia)
        }
    }

    /**
     * StoryImageLoadListener calls this after a load succeeds.
     */
    private fun resumeStories() {
        storiesView.resume()
    }

    private fun pauseStories() {
        storiesView.pause()
    }

    /**
     * Sends "unbookmark" when isBookmark is 1 and "bookmark" otherwise. The local flag flips only
     * after a response without an error that carries a non-null jsonObject.
     */
    private fun toggleBookmark(feed: MarketPlaceFeed?, view: View) {
        Logger2.debug("is Bookmark ${feed?.isBookmark}")

        ApiClient2.call(
            "setMarketPlaceFeedLike",
            NorviRex.apiService.setMarketPlaceFeedBookmark(
                AppUtils.getRequestHeader(this@StoryMarketMediaActivityKt),
                NorviRex.getInstance().accessToken2, feed?.id,
                if (feed?.isBookmark == 1) "unbookmark" else "bookmark"
            ),
            object : ApiCallback() {
                override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // Skips UI updates when the response arrives after the screen has started
                    // closing.
                    if (isFinishing)
                        return

                    if (err != null) {
                        Logger2.debug("err $err")
                        return
                    }
                    try {
                        response!!.jsonObject?.let {
                            Logger2.debug("setMarketPlaceFeedLike $it")
                            AppUtils.animateView(this@StoryMarketMediaActivityKt, view)
                            // Flips 1 to 0 and any other value to 1. viewSavedCollection then
                            // mirrors the new state.
                            feed?.isBookmark = if (feed?.isBookmark == 1) 0 else 1
                            feed?.viewSavedCollection = feed?.isBookmark == 1
                            //Analytics
                            logFeedAction("Bookmark", feed)
                            updateBookmarkIcon()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
        )
    }

    /**
     * Reads the feed, starts the progress view, loads the first image and sets the seller and
     * action UI. It does nothing further when the feed is null.
     */
    private fun bindFeed() {
        if (intent != null && intent.hasExtra("market_place_data"))
            marketFeed = intent.extras?.get("market_place_data") as MarketPlaceFeed?

        marketFeed?.let { marketPlaceFeed ->

            marketPlaceFeed.marketPlaceData?.marketPlaceMedia?.let {
                // The segment count is set only when the media list is non-null.
                storiesView.setStoriesCount(it.size) // <- set stories
            }

            // Each segment runs 5000 ms, except where loadStoryMedia pauses it while an image
            // loads.
            storiesView.setStoryDuration(5000L) // <- set a story duration
            storiesView.setStoriesListener(this) // <- set listener
            storiesView.startStories() // <- start progress

            // Loads index 0, because storyIndex still has its initial value here.
            loadStoryMedia(storyIndex)

            // touchListener is already non-null here: property initializers run during
            // construction, before onCreate, even though it is declared below.
            ivMedia.setOnTouchListener(touchListener)

            updateBookmarkIcon()
            if (!AppUtils.isEmptyString(marketFeed?.marketPlaceData?.actionButtonName))
                // Example: "buy NOW" becomes "Buy now" through the private capitalize. The
                // visibility of lnrAction set in this branch is recomputed further down.
                tvActionButton.text = marketFeed?.marketPlaceData?.actionButtonName?.capitalize()
            else lnrAction.visibility = View.GONE

            // Runs asynchronously. The name and photo visibility set next from the feed stay in
            // place until ProfileDetailsCallback overwrites them.
            loadSellerProfile(marketFeed?.marketPlaceData?.sellerId)

            tvSellerName.text = marketFeed?.marketPlaceData?.sellerName

            // Only visibility is decided from the feed here; the photo itself is loaded in
            // ProfileDetailsCallback.
            if (marketFeed?.marketPlaceData?.profilePhoto.isNullOrEmpty())
                ivSellerImage.visibility = View.GONE
            else ivSellerImage.visibility = View.VISIBLE

            //Do not show BookMark and Action for login seller
            val currentUser = NorviRex.getInstance().currentUser
            // The bookmark and action buttons are hidden only when the logged-in user's sellerId
            // equals the feed's non-null sellerId. When the IDs differ, or no one is logged in,
            // both are shown, except that lnrAction stays hidden for an empty action name.
            val sellerId = marketFeed?.marketPlaceData?.sellerId
            val ownPost = currentUser != null && sellerId != null && currentUser.sellerId == sellerId
            lnrBookmark.visibility = if (ownPost) View.GONE else View.VISIBLE
            lnrAction.visibility = if (ownPost || AppUtils.isEmptyString(marketFeed?.marketPlaceData?.actionButtonName)) View.GONE else View.VISIBLE

        }
    }

    /**
     * Hold-to-pause on the media image. It has no gesture detection, so a tap here does not skip.
     */
    private val touchListener = object : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            Logger2.debug("event ${event.action}")
            return when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // pause
                    storiesView.pause()
                    true
                }
                MotionEvent.ACTION_UP -> {
                    // resume
                    storiesView.resume()
                    true
                }
                else -> false
            }
        }
    }

    /**
     * With a null seller id, no dialog is shown and no request is sent. Otherwise
     * ProfileDetailsCallback dismisses the dialog, both on an error and after parsing.
     */
    private fun loadSellerProfile(sellerId: Int?) {
        if (sellerId == null)
            return

        val dialog = AppUtils.showProgressDialog(this@StoryMarketMediaActivityKt, true)

        ApiClient2.call(
            "getMarketPlaceProfileDetails",
            NorviRex.apiService.getMarketPlaceProfileDetails(
                AppUtils.getRequestHeader(this@StoryMarketMediaActivityKt), NorviRex.getInstance().accessToken2,
                sellerId
            ),
            ProfileDetailsCallback(dialog, this)
        )
    }

    /**
     * Holds the activity and reaches its views by id to fill in the seller's name and photo.
     */
    internal class ProfileDetailsCallback(
        private val dialog: Dialog,
        private val activity: StoryMarketMediaActivityKt,
    ) : ApiCallback() {

        override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
            if (err != null) {
                AppUtils.dismissProgressDialog(dialog)
                Logger2.debug("err $err")
                return
            }

            // The payload is logged, then round-tripped through a string so that Gson can bind it
            // to SellerOrJobUserInfo.
            val data = response!!.data as JsonObject

            try {
                Logger2.debug("getMarketPlaceProfileDetails ${JSONObject(data.toString())}")

                val info = Gson().fromJson(data.toString(), SellerOrJobUserInfo::class.java)

                activity.findViewById<TextView>(R.id.tvSellerName)!!.text = info?.name

                if (info?.profilePhoto.isNullOrEmpty())
                    activity.findViewById<CircleImageView>(R.id.ivSellerImage)!!.visibility = View.GONE
                else {
                    // The photo path prefix is chosen in this order: isBrandSeller == 1 gives
                    // "market_brand_logo/", then isUserProfilePhoto == 1 gives "user_profile/",
                    // and otherwise "marketplace_seller/".
                    activity.findViewById<CircleImageView>(R.id.ivSellerImage)!!.visibility = View.VISIBLE

                    //Load profile pic
                    AppUtils.loadImage(
                        activity, info?.profilePhoto, activity.findViewById<CircleImageView>(
                            R.id.ivSellerImage), false, false,
                        -1, false, null, "s",
                        if (info?.isBrandSeller == 1) "market_brand_logo/" else if (info?.isUserProfilePhoto == 1) "user_profile/" else "marketplace_seller/"
                    )

                }

            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reached both after success and after a caught exception, so the progress dialog
            // closes on both paths.
            AppUtils.dismissProgressDialog(dialog)
        }
    }

    /**
     * An empty string returns "". Otherwise the first character is uppercased and the rest
     * lowercased; for example, "CALL now" becomes "Call now".
     */
    private fun String.capitalize(): String =
        if (TextUtils.isEmpty(this)) "" else Character.toUpperCase(this[0]).toString() + this.substring(
            1
        ).toLowerCase()

    /**
     * Logs the "CTA" analytics event first, then opens the channel that matches contactType, then
     * always records a "FEED_CALL_YES" event.
     */
    private fun contactSeller(feed: MarketPlaceFeed?) {
        //Analytics
        logFeedAction("CTA", feed)
        // Types are matched case-insensitively. A missing or unknown type opens nothing, but the
        // event below is still logged.
        when {
            feed?.marketPlaceData?.contactType.equals("CALL_ME", true) -> {
                try {
                    // ACTION_DIAL only opens the dialer with the number filled in. A failure to
                    // start it, for example when no dialer exists, shows the device-not-supported
                    // warning.
                    val uri = Uri.parse("tel:" + feed?.marketPlaceData?.countryCode + feed?.marketPlaceData?.mobile)
                    val intent = Intent(Intent.ACTION_DIAL, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    val message = getString(R.string.error_device_not_supported)
                    showWarningToast(message)
                }
            }

            // Guests get a message that names only the seller. A logged-in user's message also
            // carries their own name. The CHAT and EMAIL_ME branches build their text the same
            // way.
            feed?.marketPlaceData?.contactType.equals("WHATSAPP_ME", true) -> {

                val message = if (NorviRex.getInstance().isLoggedOut) {
                    getString(
                        R.string.market_contact_text_guest,
                        feed?.marketPlaceData?.sellerName
                    )
                } else {
                    getString(
                        R.string.market_contact_text,
                        feed?.marketPlaceData?.sellerName,
                        NorviRex.getInstance().currentUser?.name
                    )
                }

                AppUtils.openWhatsApp(
                    this,
                    message,
                    feed?.marketPlaceData?.countryCode + feed?.marketPlaceData?.mobile
                )
            }

            // Opens the in-app chat, using the seller's userId as "playerId" and passing the
            // prefilled text as "extra_message".
            feed?.marketPlaceData?.contactType.equals("CHAT", true) -> {
                val message = if (NorviRex.getInstance().isLoggedOut) {
                    getString(
                        R.string.market_contact_text_guest,
                        feed?.marketPlaceData?.sellerName
                    )
                } else {
                    getString(
                        R.string.market_contact_text,
                        feed?.marketPlaceData?.sellerName,
                        NorviRex.getInstance().currentUser?.name
                    )
                }

                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("playerId", feed?.marketPlaceData?.userId)
                intent.putExtra("extra_message", message)
                startActivity(intent)

            }

            // Any exception from building or starting the chooser is swallowed, and unlike
            // CALL_ME, no toast is shown.
            feed?.marketPlaceData?.contactType.equals("EMAIL_ME", true) -> {
                try {
                    //compose email
                    ShareCompat.IntentBuilder.from(this)
                        .setType("message/rfc822")
                        .addEmailTo(feed?.marketPlaceData?.email ?: "")
                        .setSubject(feed?.marketPlaceData?.title)
                        .setText(
                            if (NorviRex.getInstance().isLoggedOut) {
                                getString(
                                    R.string.market_contact_text_guest,
                                    feed?.marketPlaceData?.sellerName
                                )
                            } else {
                                getString(
                                    R.string.market_contact_text,
                                    feed?.marketPlaceData?.sellerName,
                                    NorviRex.getInstance().currentUser?.name
                                )
                            }
                        )
                        .setChooserTitle("Email")
                        .startChooser()
                } catch (e: Exception) {
                }

            }

            // An empty website URL opens nothing.
            feed?.marketPlaceData?.contactType.equals("WEBSITE", true) -> {
                val websiteUrl = feed?.marketPlaceData?.websiteUrl
                if (!AppUtils.isEmptyString(websiteUrl)) {
                    openUrl(feed?.marketPlaceData?.websiteUrl)
                }
            }

        }
        trackFeedEvent(feed?.id, "FEED_CALL_YES", feed)
    }

    /**
     * Sets each flag by a case-insensitive match on type. Example: "FEED_CALL_YES" gives is_viewed
     * 0, is_clicked 0 and is_called 1. An unknown type sends all three flags as 0.
     */
    private fun trackFeedEvent(id: String?, type: String?, feed: MarketPlaceFeed?) {
        val request = JsonObject()
        request.addProperty("id", id)
        request.addProperty("is_viewed", if (type.equals("NEWS_FEED_VIEW", true)) 1 else 0)

        request.addProperty("is_clicked", if (type.equals("NEWS_FEED_CLICK", true)) 1 else 0)

        request.addProperty("is_called", if (type.equals("FEED_CALL_YES", true)) 1 else 0)

        Logger2.debug("request $request")
        postFeedViewAndClick(request)
    }

    /**
     * The response is only logged, and nothing on screen depends on it.
     */
    private fun postFeedViewAndClick(request: JsonObject) {
        ApiClient2.call(
            "set-market-place-feed-view-and-click", NorviRex.apiService.setMarketPlaceFeedViewAndClick(
                AppUtils.getRequestHeader(this@StoryMarketMediaActivityKt),
                NorviRex.getInstance().accessToken2, request
            ),
            object : ApiCallback() {
                override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
                    if (isFinishing)
                        return

                    if (err != null) {
                        Logger2.debug("err $err")
                        return
                    }
                    try {
                        Logger2.json(response?.jsonObject.toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * Null ids become the text "null" through toString. Any exception raised while building the
     * event, including one from joinCityNames on a null city list, is printed, and the event is
     * dropped.
     */
    private fun logFeedAction(actionType: String?, feed: MarketPlaceFeed?) {
        try {
            Analytics.getInstance(this).logEvent(
                "market_feed_card_action",
                "actionType",
                actionType,
                "cardId",
                feed?.marketPlaceId.toString(),
                "cardTitle",
                feed?.marketPlaceData?.title,
                "sellerID",
                feed?.marketPlaceData?.sellerId.toString(),
                "locations",
                joinCityNames(feed?.marketPlaceData?.cities)
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Joins names with commas and no spaces; for example, [Pune, Goa] becomes "Pune,Goa", and an
     * empty list gives "". The list must be non-null because of the !! below.
     */
    private fun joinCityNames(myArray: List<City>?): String {
        var str = ""

        for (i in 0..myArray!!.size - 1) {
            str += if (str.isBlank())
                myArray[i].cityName.toString()
            else
                "," + myArray[i].cityName
        }
        return str
    }

    /**
     * Only onSingleTapUp returns true, so the overlay detectors report plain taps and let presses
     * and holds fall through to pause and resume.
     */
    internal inner class StoryGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Resumes the progress after a media image arrives. position is used only in log lines.
     */
    internal class StoryImageLoadListener(
        private val position: Int,
        private val activity: StoryMarketMediaActivityKt,
    ) : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?, model: Any?, target: Target<Drawable>,
            isFirstResource: Boolean,
        ): Boolean {
            Logger2.debug("-----Failed for $position")

            // Returning false lets Glide handle the failure with its own default behaviour.
            return false
        }


        override fun onResourceReady(
            resource: Drawable, model: Any,
            target: Target<Drawable>, dataSource: DataSource,
            isFirstResource: Boolean,
        ): Boolean {
            Logger2.debug("-----Ready for $position")

            // Returning false below also lets Glide deliver the drawable to ivMedia, so the image
            // ends up set by both.
            activity.ivMedia.setImageDrawable(resource)

            // Resumes 500 ms after the image is ready, which pairs with the pause that
            // loadStoryMedia posts.
            Handler().postDelayed({
                // something you have to delay
                activity.resumeStories()
            }, 500)
            return false
        }
    }
}
