/*
 * Shows one marketplace brand's paginated feed and lets the user act on its cards. Brand details
 * load first through BrandDetailsCallback, and loadFeed fetches pages filtered by brandId and
 * filterIds. filterIds is rebuilt from the checked items in three filter lists, which arrive from
 * the filter screen's result or from FilterDataCallback. lastResponse being null marks the first
 * feed load, which builds the adapter; later loads either replace the list or append a page. Card
 * actions (share, like, bookmark, contact, details) are routed by view id, and sharing stages its
 * URL, title and view in fields so a later permission grant can finish the share.
 */
package com.norvirex.norvirex.marketplace

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.util.CustomTypefaceSpan
import app.util.AppUtils
import app.util.checkMarketplaceCountry
import app.util.showErrorToast
import app.util.showSuccessToast
import app.util.showWarningToast
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import app.core.main.Analytics
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import app.data.api.ApiCallback
import app.booking.api.ApiClient2 as ApiClient
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.chat.ChatActivity
import app.market.promote.MarketPlaceFeedFragment
import app.market.promote.ResponseCallback
import com.norvirex.norvirex.marketplace.adapter.MarketPlaceFeedAdapter
import com.norvirex.norvirex.marketplace.model.MarketBrandDataModel
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.newsfeed.ViewAllPlayerActivity
import com.norvirex.gcc.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.JsonObject
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_market_brand_details.*
import org.json.JSONException

/**
 * Acts as the adapter's load-more listener, which drives paging, and as its FeedActionListener,
 * which receives view, click and call events for feed statistics.
 */
class MarketBrandDetailsActivityKt : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener,
    MarketPlaceFeedAdapter.FeedActionListener {
    /**
     * Filter options whose isCheck flags mark the user's selection. An empty productFilters is
     * treated as not yet fetched, so the filter chip and menu item call loadCities first instead
     * of opening the filter screen.
     */
    var locationFilters = arrayListOf<FilterModel>()
    var serviceFilters = arrayListOf<FilterModel>()
    var productFilters = arrayListOf<FilterModel>()
    /**
     * Comma-joined ids of the checked items in each list, or null when none is checked. filterIds
     * is the only one of these that loadFeed sends.
     */
    var locationIds: String? = null
    var serviceIds: String? = null
    var productIds: String? = null
    var filterIds: String? = null
    /**
     * Number of checked items across all three lists, recounted by rebuildFilterIds. Zero switches
     * the label to all categories and turns the empty-state button into a post button.
     */
    var filterCount = 0
    /**
     * Subcategory id taken from a tapped custom ad; markSelectedCategories compares it, as a
     * string, with FilterModel.id.
     */
    var selectedCategoryId = 0

    var adapter: MarketPlaceFeedAdapter? = null
    /**
     * Exposed as a JVM field and also through getNewPostRequestCode. A RESULT_OK under this code
     * reloads the feed from its first page.
     */
    @JvmField val newPostRequestCode = 403
    private val filterRequestCode = 401
    private val detailsRequestCode = 3

    /**
     * Set to false while a feed request is in flight and back to true when the response is
     * handled; onLoadMoreRequested pages only when this is true and loading is false.
     */
    private var canLoadMore = false
    /**
     * Null until the first successful feed response. It decides whether loadFeed builds a new
     * adapter, and handleFeedAction drops events while it is null.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * The list handed to the adapter when it is first built; a reload that replaces data clears
     * and refills it.
     */
    val feeds = ArrayList<MarketPlaceFeed>()
    var brandTitle: String? = null
    var userType: String = "SELLER"
    private var loading = false
    /**
     * Read from the intent; it stays 0 without the extra, and becomes -1 if the extra is present
     * but the extras bundle is null.
     */
    var brandId = 0
    var brandData: MarketBrandDataModel? = null
    /**
     * Share staging set just before a share starts. openShareIntent reads these fields, and so
     * does the permission result, which runs after the click handler has returned.
     */
    private var shareView: View? = null
    private var shareUrl = ""
    private var shareTitle = ""
    /**
     * Built by applyBrandTitleSpan only when brandTitle is non-empty, and shown as the toolbar
     * title once the app bar is fully collapsed.
     */
    private var titleSpannable: SpannableString? = null
    var filterCountView: TextView? = null
    /**
     * True for the seller's own card: openShareIntent then sends the bitmap with text instead of
     * going through the generic image share.
     */
    var shareWithImage: Boolean = false
    /**
     * When true, back navigation reports RESULT_OK to the caller.
     */
    private var deepLinkFeed: Boolean = false
    /**
     * Index of the tapped card within the post-only id list, written by collectPostIds and then
     * sent as the "position" extra.
     */
    var position: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_brand_details)

        // Views are set up before listeners, because setupViews also starts the first network
        // load.
        setupViews()
        setupListeners()
    }


    private fun setupViews() {
        val collapsingToolbar = findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)
        // A single space keeps the collapsing toolbar blank while expanded; the offset listener
        // swaps in titleSpannable on full collapse and back to a space afterwards.
        collapsingToolbar?.title = " "
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        applyBrandTitleSpan()
        // With no item animator, notifyItemChanged (for example when the city list expands)
        // rebinds the card without a change animation.
        recyclerView.itemAnimator = null
        if (intent != null && intent.hasExtra("market_place_brand_id")) {
            val bundle = intent.extras
            brandId = bundle?.getInt("market_place_brand_id") ?: -1
        }

        if (intent != null && intent.hasExtra("EXTRA_DEEPLINK_FEED_ID")) {
            val bundle = intent.extras
            deepLinkFeed = bundle?.getBoolean("EXTRA_DEEPLINK_FEED_ID") ?: false
        }

        // When offline, the no-internet view takes a retry action that calls loadBrandDetails
        // again.
        if (AppUtils.isNetworkAvailable(this))
            loadBrandDetails()
        else
            showNoInternetView(
                R.id.layoutNoInternet,
                R.id.container
            ) {
                loadBrandDetails()
            }

        // filterCount is 0 here, so the chip starts with the all-categories text.
        updateFilterCount(filterCount)
        tvChangeLocation.paintFlags = tvChangeLocation.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    private fun setupListeners() {
        // Filters need productFilters to be loaded: when it is empty, the cities data is fetched
        // with isShow true; otherwise the filter screen opens with the current selections.
        tvChangeLocation?.setOnClickListener {
            if (productFilters.isEmpty())
                loadCities(true)
            else
                openFilterScreen()
        }

        // Child clicks are dispatched on the clicked view's id. The adapter only exists after the
        // first feed response, so earlier clicks are ignored.
        recyclerView.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(
                baseQuickAdapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                if (adapter == null)
                    return
                val feed = adapter?.data?.get(position)
                when (view!!.id) {
                    R.id.layShare -> {
                        // Uri.encode keeps spaces because of the allow argument, and the later
                        // replace turns them into hyphens: a title "Red Bat" becomes "Red-Bat" in
                        // the link. The replace runs only when the card view was found, which is
                        // also the only case that shares.
                        shareUrl = "https://sports-app.example/market-place/${feed?.marketPlaceId}/${Uri.encode(feed?.marketPlaceData?.title, " ")}"

                        shareWithImage = false
                        // getViewByPosition returns the card only while it is laid out on screen;
                        // when it returns null, the share is skipped but the Share event is still
                        // logged.
                        shareView =
                            baseQuickAdapter!!.getViewByPosition(recyclerView, position, R.id.layCenterCard)
                        shareTitle = feed?.marketPlaceData?.title ?: ""
                        if (shareView != null) {
                            AppUtils.showShareTooltip(this@MarketBrandDetailsActivityKt, view.findViewById(
                                R.id.tvShare))
                            shareUrl = shareUrl.replace(" ", "-")
                            checkSharePermissionAndShare(shareView)
                        }
                        logFeedEvent("Share", feed)
                    }
                    R.id.layAction -> {
                        // A logged-in user tapping their own card (sellerId matches) shares it
                        // with an image; everyone else reaches the seller through handleContact.
                        // The && short-circuits, so currentUser!! is read only when logged in.
                        if (!NorviRex.getApp().isLoggedOut() && feed?.marketPlaceData?.sellerId
                            == NorviRex.getApp().currentUser!!.sellerId
                        ) {
                            shareWithImage = true
                            shareUrl = "https://sports-app.example/market-place/${feed.marketPlaceId}/${Uri.encode(feed.marketPlaceData?.title, " ")}"
                            shareView =
                                baseQuickAdapter!!.getViewByPosition(recyclerView, position, R.id.layCenterCard)
                            shareTitle = feed.marketPlaceData?.title ?: ""
                            if (shareView != null) {
                                AppUtils.showShareTooltip(this@MarketBrandDetailsActivityKt, view.findViewById(
                                    R.id.tvShare))
                                shareUrl = shareUrl.replace(" ", "-")
                                checkSharePermissionAndShare(shareView)
                            }
                        } else
                            handleContact(feed)
                    }
                    R.id.layLike -> {
                        if (NorviRex.getApp().isLoggedOut())
                            AppUtils.openLoginScreen(this@MarketBrandDetailsActivityKt)
                        else
                            toggleLike(feed, position, view)
                    }

                    R.id.layLikes -> {
                        // The likers list opens only when the card has at least one like.
                        if ((feed?.totalLikes ?: 0) > 0) {
                            val intent = Intent(
                                this@MarketBrandDetailsActivityKt,
                                ViewAllPlayerActivity::class.java
                            )
                            intent.putExtra("is_suggested", false)
                            intent.putExtra("is_market_place", true)
                            intent.putExtra("extra_news_feed_id", feed?.id)
                            startActivity(intent)
                        }
                    }
                    R.id.layViewDetails -> {
                        val intent =
                            Intent(this@MarketBrandDetailsActivityKt, MarketMultiplePostActivityKt::class.java)
                        // collectPostIds writes this@...position as a side effect, so it has to
                        // run before the next line reads position.
                        intent.putExtra("market_place_ids", collectPostIds(position))
                        intent.putExtra("position", this@MarketBrandDetailsActivityKt.position)
                        startActivityForResult(intent, detailsRequestCode)
                        AppUtils.applyTransition((this@MarketBrandDetailsActivityKt), true)
                    }

                    // Only cards with more than one city toggle: tapping cvCity expands the list
                    // and tapping rvCities collapses it. A card with one city or none does not
                    // change.
                    R.id.cvCity, R.id.rvCities -> {
                        val feedData = feed?.marketPlaceData?.cities
                        if (feedData != null) {
                            if ((feed.marketPlaceData?.cities?.size ?: 0) > 1) {
                                feed.showAllCities = view.id == R.id.cvCity
                                adapter?.notifyItemChanged(position)
                            }
                        }
                    }

                    R.id.rtlSavedCollection -> {
                        openSellerProfile()
                    }

                    R.id.imgBookMark -> {
                        if (NorviRex.getApp().isLoggedOut())
                            AppUtils.openLoginScreen(this@MarketBrandDetailsActivityKt)
                        else
                            toggleBookmark(feed, position, view)
                    }

                    R.id.tvPost ->{
                        if (NorviRex.getApp().isLoggedOut())
                            AppUtils.openLoginScreen(this@MarketBrandDetailsActivityKt)
                        else {
                            // New posts are allowed only for a logged-in user whose country code
                            // equals this value, ignoring case; other users get the not-available
                            // warning.
                            if (NorviRex.getApp().currentUser?.countryCode.equals("+91", true)) {
                                val intent = Intent(this@MarketBrandDetailsActivityKt, ActivityChooseCategoryKt::class.java)
                                startActivityForResult(intent, newPostRequestCode)
                                AppUtils.applyTransition((this@MarketBrandDetailsActivityKt), true)
                            } else {
                                showWarningToast(
                                    this@MarketBrandDetailsActivityKt,
                                    getString(R.string.market_not_available_in_country_msg)
                                )
                            }
                        }
                    }
                }
            }

            // Whole-card taps are routed on itemType: posts open the media viewer with all post
            // ids, start-selling runs the marketplace country check, and custom ads select that
            // ad's subcategory as the filter.
            override fun onSimpleItemClick(
                baseQuickAdapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                if (adapter == null)
                    return
                val feed = adapter?.data?.get(position)

                when (feed?.itemType) {
                    MarketPlaceFeed.TYPE_POST -> {
                        val intent = Intent(
                            this@MarketBrandDetailsActivityKt,
                            StoryMarketMediaActivityKt::class.java
                        )
                        intent.putExtra("market_place_data", feed)
                        intent.putExtra("market_place_ids", collectPostIds(position))
                        intent.putExtra("position", this@MarketBrandDetailsActivityKt.position)
                        startActivity(intent)
                        AppUtils.applyTransition((this@MarketBrandDetailsActivityKt), true)
                    }

                    MarketPlaceFeed.TYPE_START_SELLING -> {
                        try {
                            Analytics.getInstance(this@MarketBrandDetailsActivityKt).logEvent("market_feed_start_selling")
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        if (NorviRex.getApp().isLoggedOut())
                            AppUtils.openLoginScreen(this@MarketBrandDetailsActivityKt)
                        else
                            checkMarketplaceCountry(this@MarketBrandDetailsActivityKt, PaymentFlagCallback(this@MarketBrandDetailsActivityKt), true)
                    }
                    MarketPlaceFeed.TYPE_CUSTOM_ADS -> {
                        // -1 when the ad carries no subcategory id.
                        selectedCategoryId = feed?.marketBrandAdModel?.marketBrandSubCategoryId ?: -1
                        markSelectedCategories()
                    }
                }
            }
        })
        // The empty-state button shares its id with the rationale dialog's OK button but is a
        // separate view. Its text follows setEmptyState: reset filters when any are active, post
        // otherwise.
        btnAction.setOnClickListener {
            if (filterCount > 0) {
                resetFilters()
            } else openPlanOrCategoryChooser()

        }
    }

    /**
     * Public entry points that forward to private members of this activity.
     */
    fun getNewPostRequestCode() = newPostRequestCode
    fun setupAppBar() = setupAppBarListener()
    fun runLogFeedEvent(event: String, feedData: MarketPlaceFeed?) = logFeedEvent(event, feedData)

    /**
     * The font span covers the whole title: for "Acme" it runs from 0 to 4. With no title,
     * titleSpannable keeps its previous value.
     */
    fun applyBrandTitleSpan() {
        if (AppUtils.isNullOrEmpty(brandTitle))
            return
        titleSpannable = SpannableString(brandTitle)
        val fontCustom = CustomTypefaceSpan(this, getString(R.string.font_roboto_slab_regular))
        titleSpannable?.setSpan(fontCustom, 0, titleSpannable?.length!!, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Only TYPE_POST items contribute ids. For items [ad, postA, postB] and currentPosition 2,
     * this returns [A, B] and sets position to 1. If the tapped item is not a post, position keeps
     * its earlier value.
     */
    private fun collectPostIds(currentPosition: Int): ArrayList<Int> {
        val ids = ArrayList<Int>()
        adapter?.let { currentAdapter ->
            for (i in currentAdapter.data.indices) {
                val feedItem = currentAdapter.data[i]
                if (feedItem.itemType == MarketPlaceFeed.TYPE_POST) {
                    val id = feedItem.marketPlaceId
                    if (currentPosition == i) {
                        position = ids.size
                    }
                    ids.add(id)
                }
            }
        }
        return ids
    }

    /**
     * verticalOffset is 0 when the bar is expanded and -totalScrollRange when it is fully
     * collapsed, so a sum of 0 means collapsed: with a range of 300, an offset of -300 shows the
     * title. The collapsed flag makes the reset to a blank title happen once per expansion.
     */
    private fun setupAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            var scrollRange = -1
            var collapsed = false
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange != appBarLayout.totalScrollRange) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.title = titleSpannable
                    collapsingToolbar.setCollapsedTitleTypeface(Typeface.createFromAsset(assets,
                        getString(R.string.font_roboto_slab_regular)))
                    collapsed = true
                } else {
                    if (collapsed) {
                        collapsingToolbar.title = " "
                        collapsed = false
                    }
                }
            }
        })
    }


    /**
     * The country check's response decides the path: is_payment_flag true opens plan selection in
     * select mode with market_place_id -1; otherwise the category chooser opens. onActivityResult
     * here has no branch for this request code, so returning does not reload the feed, and a
     * failed check does nothing.
     */
    private fun openPlanOrCategoryChooser() {
        if (NorviRex.getApp().isLoggedOut()) {
            AppUtils.openLoginScreen(this@MarketBrandDetailsActivityKt)
        } else {
            checkMarketplaceCountry(this@MarketBrandDetailsActivityKt, object : ResponseCallback {
                override fun onResponse(t: Any?) {
                    val response = t as BaseResponse

                    if (response.jsonObject.optBoolean("is_payment_flag")) {
                        val intentPlanSelector = Intent(
                            this@MarketBrandDetailsActivityKt,
                            ActivityChooseMarketPlacePlan::class.java
                        )
                        intentPlanSelector.putExtra("market_place_id", -1)
                        intentPlanSelector.putExtra("is_plan_select_mode", true)
                        intentPlanSelector.putExtra("seller_id", NorviRex.getApp().currentUser!!.sellerId)
                        startActivityForResult(
                            intentPlanSelector,
                            MarketPlaceFeedFragment.sellerProfileRequestCode
                        )
                        AppUtils.applyTransition((this@MarketBrandDetailsActivityKt), true)
                    } else {
                        val categoryActivity = Intent(
                            this@MarketBrandDetailsActivityKt,
                            ActivityChooseCategoryKt::class.java
                        )
                        startActivityForResult(
                            categoryActivity,
                            MarketPlaceFeedFragment.sellerProfileRequestCode
                        )
                        AppUtils.applyTransition((this@MarketBrandDetailsActivityKt), true)
                    }
                }

                override fun onFailure(t: Any?) {}
            }, true)
        }
    }

    /**
     * Requires login; the profile opens under the same request code that this activity's
     * onActivityResult does not handle.
     */
    private fun openSellerProfile() {
        if (NorviRex.getApp().isLoggedOut())
            AppUtils.openLoginScreen(this@MarketBrandDetailsActivityKt)
        else {
            val intent =
                Intent(this@MarketBrandDetailsActivityKt, SellerProfileActivityKt::class.java)
            startActivityForResult(intent, MarketPlaceFeedFragment.sellerProfileRequestCode)
            AppUtils.applyTransition(this@MarketBrandDetailsActivityKt, true)
        }
    }

    /**
     * Below API 23 storage permission is granted at install, so sharing proceeds at once.
     * Otherwise, without the grant, a rationale dialog opens and its OK button requests the
     * permission with code 102, which onRequestPermissionsResult completes using the stored
     * shareView.
     */
    private fun checkSharePermissionAndShare(view: View?) {
        if (view == null) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openShareIntent(view)
        } else if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            openShareIntent(view)
        } else {
            val clickListener = View.OnClickListener { v: View ->
                if (v.id == R.id.btnAction) requestPermissions(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ),
                    102
                )
            }
            AppUtils.showPermissionRationale(
                this,
                R.drawable.files_graphic,
                getString(R.string.permission_title),
                getString(R.string.file_permission_msg),
                getString(R.string.im_ok),
                getString(R.string.not_now),
                clickListener,
                false
            )
        }
    }

    /**
     * Unchecks every option and clears all ids before reloading, so loadFeed sends a null
     * filterIds. Passing true replaces the feed instead of appending.
     */
    private fun resetFilters() {
        for (model in locationFilters) {
            model.isCheck = false
        }

        for (model in serviceFilters) {
            model.isCheck = false
        }

        for (model in productFilters) {
            model.isCheck = false
        }
        filterCount = 0
        updateFilterCount(filterCount)
        locationIds = null
        serviceIds = null
        productIds = null
        filterIds = null
        loadFeed(null, null, true)
    }

    /**
     * The action sent is the opposite of the current state: "unlike" when isLike is 1, "like"
     * otherwise. LikeCallback receives the card's position and view with the result.
     */
    private fun toggleLike(feed: MarketPlaceFeed?, position: Int, view: View?) {
        Logger2.d("is like " + feed?.isLike)
        val callRequest = NorviRex.apiService.setMarketPlaceFeedLike(
            AppUtils.getDeviceId(this),
            NorviRex.getApp().accessToken, feed?.id,
            if (feed?.isLike == 1) "unlike" else "like"
        )
        ApiClient.call(
                "setMarketPlaceFeedLike",
            callRequest, LikeCallback(position, this, view!!, feed)
        )
    }

    /**
     * Arguments are alternating key and value pairs. Null ids become the text "null" through
     * toString, and any exception, including one from joinCityNames on a card without cities, is
     * printed and the event is dropped.
     */
    private fun logFeedEvent(event: String, feedData: MarketPlaceFeed?) {
        try {
            Analytics.getInstance(this@MarketBrandDetailsActivityKt).logEvent(
                "market_feed_card_action", *arrayOf(
                    "actionType", event,
                    "cardId", feedData?.marketPlaceId.toString(),
                    "cardTitle", feedData?.marketPlaceData?.title,
                    "sellerID", feedData?.marketPlaceData?.sellerId.toString(),
                    "locations", joinCityNames(feedData?.marketPlaceData?.cities)
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Names are joined with commas and no spaces: cities "A" and "B" give "A,B". A blank running
     * string means the next name is added without a comma, and a null city adds "null".
     */
    private fun joinCityNames(feedData: MutableList<City>?): String {
        var cityNames = ""
        feedData!!.forEach {
            cityNames += if (cityNames.isBlank())
                it?.cityName.toString()
            else
                ",${it?.cityName}"
        }
        return cityNames
    }

    /**
     * Adapter events are sent on to the shared stats and logging path.
     */
    override fun onFeedEvent(id: String?, event: String?, feed: MarketPlaceFeed?) {
        handleFeedAction(id, event, feed)
    }

    override fun onBrandClick(brandModel: MarketBrandDataModel?) {}


    /**
     * Events are dropped for the id "-1" and before the first feed response. Stats are posted on
     * the calling thread, while the analytics call runs on a new thread. Any event starting with
     * NEWS_FEED_CLICK is logged as a card click.
     */
    private fun handleFeedAction(id: String?, event: String?, feed: MarketPlaceFeed?) {
        if (id.equals("-1", true) || lastResponse == null)
            return
        sendFeedStats(id, event, feed)
        Thread(Runnable {
            try {
                if (event!!.startsWith("NEWS_FEED_CLICK")) {
                    logFeedEvent("Card Click", feed)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()
    }

    /**
     * Each flag is 1 only on an exact match, ignoring case: "NEWS_FEED_VIEW" gives is_viewed 1,
     * is_clicked 0 and is_called 0. An unknown event still posts, with all three flags 0, and a
     * prefixed click event logs a click in handleFeedAction but sends is_clicked 0 here.
     */
    private fun sendFeedStats(id: String?, event: String?, feed: MarketPlaceFeed?) {

        val request = JsonObject()
        request.addProperty("id", id)
        request.addProperty("is_viewed", if (event.equals("NEWS_FEED_VIEW", true)) 1 else 0)
        request.addProperty("is_clicked", if (event.equals("NEWS_FEED_CLICK", true)) 1 else 0)
        request.addProperty("is_called", if (event.equals("FEED_CALL_YES", true)) 1 else 0)
        Logger2.d("request $request")

        postFeedStats(request)
    }

    /**
     * The result goes to LogResponseCallback. This tag is not among those cancelled in onDestroy.
     */
    private fun postFeedStats(request: JsonObject) {
        val callRequest = NorviRex.apiService.postFeedViewAndClick(
            AppUtils.getDeviceId(this),
            NorviRex.getApp().accessToken, request
        )
        ApiClient.call(
            "set-market-place-feed-view-and-click",
            callRequest, LogResponseCallback()
        )
    }


    /**
     * Opens the channel chosen by the seller's contactType, then reports a call event for every
     * type, including unmatched ones. A feed without a contactType opens no channel.
     */
    private fun handleContact(feed: MarketPlaceFeed?) {
        logFeedEvent("CTA", feed)
        val contactType = feed?.marketPlaceData?.contactType
        // Kotlin's String?.equals accepts a null receiver and returns false, so a missing
        // contactType matches no branch.
        if (contactType.equals("CALL_ME", true)) {
            try {
                val intent = Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse("tel:" + feed?.marketPlaceData?.countryCode + feed?.marketPlaceData?.mobile)
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                // Reached when no activity can handle the dial intent.
                showSuccessToast(this@MarketBrandDetailsActivityKt, getString(R.string.error_device_not_supported))
            }
        } else if (contactType.equals("WHATSAPP_ME", true)) {
            // Guests get the message without a sender name; logged-in users get one that also
            // carries their own name.
            val message =
                if (NorviRex.getApp().isLoggedOut()) getString(
                    R.string.market_contact_text_guest,
                    feed?.marketPlaceData?.sellerName
                )
                else getString(
                    R.string.market_contact_text,
                    feed?.marketPlaceData?.sellerName,
                    NorviRex.getApp().currentUser?.name
                )
            AppUtils.openWhatsApp(
                this,
                message,
                feed?.marketPlaceData?.countryCode + feed?.marketPlaceData?.mobile
            )
        } else if (contactType.equals("CHAT", true)) {
            // Chat needs a logged-in user, since the chat screen is opened with the seller's
            // userId.
            if (NorviRex.getApp().isLoggedOut()) {
                showWarningToast(
                    this@MarketBrandDetailsActivityKt,
                    getString(R.string.please_login_msg)
                )
            } else {
                val message =
                    if (NorviRex.getApp().isLoggedOut()) getString(
                        R.string.market_contact_text_guest,
                        feed?.marketPlaceData?.sellerName
                    )
                    else getString(
                        R.string.market_contact_text,
                        feed?.marketPlaceData?.sellerName,
                        NorviRex.getApp().currentUser?.name
                    )
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("playerId", feed?.marketPlaceData?.userId)
                intent.putExtra("extra_message", message)
                startActivity(intent)
            }
        } else if (contactType.equals("EMAIL_ME", true)) {
            try {
                // The message/rfc822 type narrows the chooser to email apps. Any failure here is
                // caught and ignored without a message.
                ShareCompat.IntentBuilder.from(this)
                    .setType("message/rfc822")
                    .addEmailTo(feed?.marketPlaceData?.email ?: "")
                    .setSubject(feed?.marketPlaceData?.title)
                    .setText(
                        if (NorviRex.getApp().isLoggedOut()) getString(
                            R.string.market_contact_text_guest,
                            feed?.marketPlaceData?.sellerName
                        )
                        else getString(
                            R.string.market_contact_text,
                            feed?.marketPlaceData?.sellerName,
                            NorviRex.getApp().currentUser?.name
                        )
                    )
                    .setChooserTitle("Email")
                    .startChooser()
            } catch (e: Exception) {

            }
        } else if (contactType.equals("WEBSITE", true)) {
            // Opens only when the seller has a non-empty website URL.
            if (!AppUtils.isNullOrEmpty(feed?.marketPlaceData?.websiteUrl))
                openWebsiteUrl(feed?.marketPlaceData?.websiteUrl)
        }

        handleFeedAction(feed?.id, "FEED_CALL_YES", feed)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled, and each handled branch reloads from the first page
        // by passing true, which replaces the list.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                filterRequestCode -> {
                    Logger2.d("onActivityResult", "player profile")
                    if (data != null) {
                        // The returned selections have to replace the lists before the reload, so
                        // that filterIds reflects them.
                        handleFilterResult(data)
                        loadFeed(null, null, true)
                    }
                }

                newPostRequestCode, detailsRequestCode -> {
                    loadFeed(null, null, true)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Lets the screen that opened a deep-linked feed know it was left normally.
        if (deepLinkFeed) {
            setResult(Activity.RESULT_OK)
        }
        AppUtils.finishActivity(this)
    }

    private fun handleFilterResult(data: Intent) {
        // The three lists are replaced whole with the filter screen's copies, and the ids and
        // count are then rebuilt from their isCheck flags.
        locationFilters = data.getParcelableArrayListExtra<FilterModel>("extra_location")!!
        serviceFilters = data.getParcelableArrayListExtra<FilterModel>("cricket_service")!!
        productFilters = data.getParcelableArrayListExtra<FilterModel>("cricket_product")!!
        rebuildFilterIds()
    }

    /**
     * Resets filterCount before the three buildFilterIds calls, which add every checked location,
     * service and product to it afresh.
     */
    private fun rebuildFilterIds() {
        filterCount = 0
        locationIds = buildFilterIds(locationFilters)
        serviceIds = buildFilterIds(serviceFilters)
        productIds = buildFilterIds(productFilters)

        // Service ids come before product ids. "3,5" and "7" give "3,5,7"; null and "7" give "7";
        // "3" and null give "3"; both null give null.
        filterIds = if (serviceIds.isNullOrEmpty()) {
            productIds
        } else {
            serviceIds + if (productIds.isNullOrEmpty()) "" else ",$productIds"
        }
        updateFilterCount(filterCount)
        // Rebuilds the menu so that onCreateOptionsMenu binds the badge again with the new count.
        invalidateOptionsMenu()
    }

    /**
     * Checks only the product whose id matches the ad's subcategory, unchecks the rest, and
     * reloads. When products are not loaded yet, the cities data is requested with isShow false
     * instead.
     */
    private fun markSelectedCategories() {
        if (productFilters.isNotEmpty()) {
            productFilters.forEach {
                it.isCheck = it.id == selectedCategoryId.toString()
            }
            applyFilters()
        } else {
            loadCities(false)
        }
    }

    /** Rebuilds the ids from the current selections, then loads the feed afresh. */
    fun applyFilters() {
        rebuildFilterIds()
        loadFeed(null, null, true)
    }

    /**
     * filterCountView is null until the options menu is created, so onCreateOptionsMenu calls this
     * again to show the badge.
     */
    private fun updateFilterCount(count: Int) {
        if (count == 0) {
            tvChangeLocation?.text = (getString(R.string.all_categories))
            filterCountView?.visibility = View.GONE
        } else {
            tvChangeLocation?.text = (buildFilterLabel(count))
            filterCountView?.visibility = View.VISIBLE
            filterCountView?.text = count.toString()
        }

    }

    /**
     * Names the first selected product and counts the rest. With productIds "7,9", a count of 3
     * and product 7 named "Bats", the result is "Bats + 2 more"; with a count of 1 it is "Bats".
     * With no product selected, the all-categories text is followed by the full count.
     */
    private fun buildFilterLabel(count: Int): String {
        var firstFilterName = ""

        productIds?.let { id ->

            val productIds = id.split(",")
            if (productIds.isNotEmpty()) {
                productFilters.forEach { model ->
                    if (model.id.toInt() == productIds[0].toInt()) {
                        firstFilterName = model.name
                    }
                }
            }
        }

        return when {
            firstFilterName.isNullOrBlank() -> {
                "${getString(R.string.all_categories)} + $count more"
            }

            else -> {
                "$firstFilterName${if (count > 1) " + ${count - 1} more" else ""}"
            }
        }
    }

    /**
     * Adds to the shared filterCount as a side effect, which is why rebuildFilterIds resets it
     * first. Checked ids 3 and 5 return "3,5" and add 2; no checked items return null.
     */
    private fun buildFilterIds(filters: ArrayList<FilterModel>?): String? {
        var filterIds: String? = null
        filters?.let { l ->
            l.forEach { item ->
                if (item.isCheck) {
                    filterCount++
                    filterIds = if (filterIds.isNullOrEmpty())
                        item.id
                    else
                        "$filterIds,${item.id}"
                }
            }
        }

        return filterIds
    }

    override fun onLoadMoreRequested() {
        Logger2.d("onLoadMoreRequested")
        // The next page is requested with the datetime of the last response, and passing false
        // appends it. Without a next page, after 1.5 seconds the adapter is told loading has
        // ended, but only if no request is in flight.
        if (!loading && canLoadMore && lastResponse?.hasPage() == true && lastResponse?.page?.hasNextPage() == true) {
            var nextPage = lastResponse?.page?.nextPage
            loadFeed(nextPage, lastResponse?.page?.datetime, false)
        } else {
            Handler().postDelayed({
                if (canLoadMore) {
                    adapter!!.loadMoreEnd(true)
                }
            }, 1500)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_team_detail_profile, menu)
        // The menu resource is shared with other screens, so its QR item is hidden here and share
        // and filter are shown.
        menu.findItem(R.id.action_view_qr_code).isVisible = false
        menu.findItem(R.id.action_share).isVisible = true
        menu.findItem(R.id.action_filter).isVisible = true
        // The filter item uses a custom action view, so its taps reach the listener below rather
        // than onOptionsItemSelected.
        val filter = menu.findItem(R.id.action_filter).actionView!!

        filterCountView = filter.findViewById(R.id.txtCount)
        updateFilterCount(filterCount)
        filter.setOnClickListener {
            if (productFilters.isEmpty())
                loadCities(true)
            else
                openFilterScreen()
        }
        return true
    }

    /**
     * The current lists go out so the filter screen starts from the existing checks; the edited
     * lists come back through onActivityResult under filterRequestCode.
     */
    fun openFilterScreen() {
        val intent = Intent(this@MarketBrandDetailsActivityKt, MarketPlaceFilterActivity::class.java)
        intent.putExtra("location", locationFilters)
        intent.putExtra("cricket_service", serviceFilters)
        intent.putExtra("cricket_product", productFilters)
        startActivityForResult(intent, filterRequestCode)
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.action_share -> {
                // The brand name is added without Uri encoding; only spaces are replaced with
                // hyphens. shareWithImage is not set here, so the last card share's value decides
                // how openShareIntent sends this share.
                shareUrl =
                    "https://sports-app.example/market-brand-details/" + brandId + "/" + brandData?.marketplaceBrandName
                shareView = findViewById<LinearLayout>(R.id.lnrCollapse)
                shareTitle = brandData?.marketplaceBrandName ?: ""
                shareUrl = shareUrl.replace(" ", "-")
                checkSharePermissionAndShare(shareView)
            }
        }

        // super is returned for every item, including home after onBackPressed has run.
        return super.onOptionsItemSelected(item)
    }

    fun openShareIntent(view: View?) {
        if (view == null) {
            return
        }
        // May be null if capture fails; the null bitmap is passed on to the share helpers.
        val bitmap = captureShareBitmap(view)
        // Without a title, an empty string fills the title slot, so only the link and the app
        // suffix carry content.
        val shareMessage: String =
            if (AppUtils.isNullOrEmpty(shareTitle)) getString(
                R.string.share_market_place_post,
                "",
                shareUrl
            ) + " " + getString(
                R.string.share_via_app
            ) else getString(
                R.string.share_market_place_post,
                shareTitle,
                shareUrl
            ) + " " + getString(
                R.string.share_via_app
            )
        if (shareWithImage)
            AppUtils.shareBitmapWithText(this, bitmap, shareMessage)
        else
            AppUtils.shareImage(
                this,
                bitmap,
                "image/*",
                "Share via",
                shareMessage,
                true,
                "NewsFeed share",
                getString(R.string.market_place)
            )
    }

    /**
     * Stacks the app logo, the captured view and an 80-pixel footer holding the website text on a
     * white canvas. With a 100-pixel logo and a 500-pixel view, the logo sits at y 10, the view at
     * 120 and the footer at 630 on a canvas 680 tall. A zero-sized view makes createBitmap throw,
     * so the method returns null.
     */
    private fun captureShareBitmap(view: View): Bitmap? {
        try {
            val bitmap = Bitmap.createBitmap(
                view.width, view.height,
                Bitmap.Config.ARGB_8888
            )
            val cvs = Canvas(bitmap)

            val logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)
            view.draw(cvs)
            val footerBitmap = Bitmap.createBitmap(
                cvs.width, 80,
                Bitmap.Config.ARGB_8888
            )
            val urlCanvas = Canvas(footerBitmap)
            val font = Typeface.createFromAsset(assets, getString(R.string.font_sourcesans_pro_regular))
            val p = Paint()
            p.color = ContextCompat.getColor(this, R.color.black_text)
            p.textAlign = Paint.Align.CENTER
            p.typeface = font
            p.textSize = 40F
            // The text is centred horizontally, with its baseline 30 pixels from the footer's top
            // at size 40.
            urlCanvas.drawText(getString(R.string.website_link),
                (urlCanvas.width / 2).toFloat(),
                30F,
                p
            )
            val combine =
                Bitmap.createBitmap(
                    bitmap.width,
                    bitmap.height + logoBitmap.height + footerBitmap.height,
                    Bitmap.Config.ARGB_8888
                )
            val comboImage = Canvas(combine)

            comboImage.drawColor(ContextCompat.getColor(this, R.color.white))

            comboImage.drawBitmap(
                logoBitmap,
                (bitmap.width / 2 - logoBitmap.width / 2).toFloat(),
                10f,
                null
            )
            comboImage.drawBitmap(bitmap, 0f, (logoBitmap.height + 20).toFloat(), null)
            comboImage.drawBitmap(
                footerBitmap,
                0f,
                (logoBitmap.height + bitmap.height + 30).toFloat(),
                null
            )
            return combine
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Cancels requests by tag. The feed and cities calls are not in this list and can still return
     * after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient.cancelRequest("getMyAllPost")
        ApiClient.cancelRequest("setMarketPlaceFeedLike")
        ApiClient.cancelRequest("removeMarketPlacePost")
        ApiClient.cancelRequest("getMarketPlaceBrandDetails")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        println("requestCode $requestCode")
        when (requestCode) {
            102 -> {
                // The permission is checked again rather than reading grantResults, and on success
                // the share goes ahead with the shareView stored before the request.
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    openShareIntent(shareView)
                } else {
                    showErrorToast(
                        this@MarketBrandDetailsActivityKt,
                        getString(R.string.permission_not_granted)
                    )
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Hides the main layout and any empty state while loading. The progress dialog is handed to
     * BrandDetailsCallback along with the response.
     */
    private fun loadBrandDetails() {
        lnrMain.visibility = View.GONE
        val dialog = AppUtils.showProgressDialog(this, true)
        setEmptyState(false, "")
        val callRequest =
            NorviRex.apiService.getMarketPlaceBrandDetails(
                AppUtils.getDeviceId(this), NorviRex.getApp().accessToken,
                brandId
            )

        ApiClient.call(
            "getMarketPlaceBrandDetails",
            callRequest, BrandDetailsCallback(dialog, this)
        )
    }

    /**
     * Guests send a null access token. isShow is passed through unchanged to FilterDataCallback.
     */
    private fun loadCities(isShow: Boolean) {
        val dialog = AppUtils.showProgressDialog(this@MarketBrandDetailsActivityKt, true)
        val callRequest = NorviRex.apiService.getMarketPlaceCitiesData(
            AppUtils.getDeviceId(this), if (NorviRex.getApp().isLoggedOut()) null else NorviRex.getApp().currentUser?.accessToken,
            1
        )
        ApiClient.call(
            "getMarketPlaceCitiesData",
            callRequest, FilterDataCallback(dialog, this@MarketBrandDetailsActivityKt, isShow)
        )
    }

    /**
     * page and datetime are null for a first-page load, and each request asks for 20 items. The
     * progress bar appears only before the first successful response; later loads rely on the
     * adapter's own indicators.
     */
    fun loadFeed(page: Long?, datetime: Long?, showProgress: Boolean) {
        findViewById<ProgressBar?>(R.id.progressBar)?.visibility =
            if (lastResponse == null) View.VISIBLE else View.GONE
        canLoadMore = false
        loading = true
        val callRequest = NorviRex.apiService.getMarketPlaceFeed(
            AppUtils.getDeviceId(this),
            NorviRex.getApp().accessToken,
            null, filterIds,
            brandId.toString(), page, datetime, 20, AppUtils.isNullOrEmpty("")
        )

        ApiClient.call(
            "getMarketPlaceFeed", callRequest,
            object : ApiCallback {
                override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        canLoadMore = true
                        loading = false
                        findViewById<ProgressBar?>(R.id.progressBar)?.visibility = View.GONE
                        // Errors with code 1998 show no toast; any other code shows the server's
                        // message.
                        if (error.code != 1998)
                            showSuccessToast(this@MarketBrandDetailsActivityKt, error.message!!)

                        Logger2.d("getMarketPlaceFeed err ${error.message}")
                    } else {
                        val tempNewsFeedList = ArrayList<MarketPlaceFeed>()
                        try {
                            val jsonArray = response!!.jsonArray
                            Logger2.d("getMarketPlaceFeed response $jsonArray")
                            val len = jsonArray.length()
                            for (i in 0 until len) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val feed = MarketPlaceFeed(jsonObject)
                                // Items whose itemType is 0 are left out of the list.
                                if (feed.itemType != 0)
                                    tempNewsFeedList.add(feed)
                            }
                            // The first response creates the adapter over feeds and wires up
                            // load-more. If that response has no page info, load-more is closed at
                            // once.
                            if (lastResponse == null) {
                                feeds.clear()
                                lastResponse = response
                                feeds.addAll(tempNewsFeedList)
                                adapter =
                                    MarketPlaceFeedAdapter(this@MarketBrandDetailsActivityKt, feeds)
                                adapter?.setHasStableIds(true)
                                adapter?.setEnableLoadMore(true)
                                recyclerView.adapter = adapter

                                adapter?.setOnLoadMoreListener(this@MarketBrandDetailsActivityKt,
                                    recyclerView)

                                if (!lastResponse?.hasPage()!!)
                                    adapter?.loadMoreEnd(true)
                            } else {
                                lastResponse = response
                                // True replaces the whole list, used for reloads after filters or
                                // returns; false appends the next page and marks that load
                                // complete.
                                if (showProgress) {
                                    adapter?.data?.clear()
                                    feeds.clear()
                                    feeds.addAll(tempNewsFeedList)

                                    adapter?.setNewData(tempNewsFeedList)
                                    adapter?.setEnableLoadMore(true)
                                } else {
                                    adapter?.addData(tempNewsFeedList)
                                    adapter?.loadMoreComplete()
                                }

                                // A nextPage of 0 marks the last page.
                                if (lastResponse != null && lastResponse!!.hasPage() && lastResponse?.page?.nextPage == 0L) {
                                    adapter?.loadMoreEnd(true)

                                }
                            }
                            // These flags are reset only after a parse succeeds; the catch blocks
                            // below hide the progress bar and show the error message.
                            canLoadMore = true
                            loading = false
                            progressBar.visibility = View.GONE

                        } catch (e: JSONException) {
                            e.printStackTrace()

                            progressBar.visibility = View.GONE
                            showSuccessToast(
                                this@MarketBrandDetailsActivityKt,
                                getString(R.string.something_wrong)
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            progressBar.visibility = View.GONE
                            showSuccessToast(
                                this@MarketBrandDetailsActivityKt,
                                getString(R.string.something_wrong)
                            )
                        }

                        // Runs after every non-error response, so an empty list, including one
                        // left empty by a parse failure, shows the empty view.
                        setEmptyState(feeds.isEmpty(), "")
                    }
                }
            })
    }

    private fun setEmptyState(isShow: Boolean, title: String?) {
        if (isShow) {
            container.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE
            ivImage.visibility = View.VISIBLE
            // The button text matches what btnAction's listener does: reset filters when any are
            // active, otherwise start a post.
            if (filterCount > 0)
                viewEmpty.findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.reset_filter)
            else
                viewEmpty.findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.post)

        } else {
            viewEmpty.visibility = View.GONE
            container.visibility = View.VISIBLE
        }
    }


    /**
     * The action sent is "unbookmark" when isBookmark is 1 and "bookmark" otherwise.
     * BookmarkCallback receives the card's position and view with the result.
     */
    private fun toggleBookmark(feed: MarketPlaceFeed?, position: Int, view: View?) {
        Logger2.d("is Bookmark " + feed?.isBookmark)
        val callRequest = NorviRex.apiService.setMarketPlaceFeedBookmark(
            AppUtils.getDeviceId(this@MarketBrandDetailsActivityKt),
            NorviRex.getApp().accessToken, feed?.id,
            if (feed?.isBookmark == 1) "unbookmark" else "bookmark"
        )
        ApiClient.call(
            "setMarketPlaceFeedLike",
            callRequest, BookmarkCallback(position, this, view!!, feed)
        )
    }

}
