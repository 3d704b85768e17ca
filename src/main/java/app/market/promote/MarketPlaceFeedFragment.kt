/*
 * Shows a paged, pull-to-refresh marketplace feed in a fragment whose host several paths cast to
 * NewsFeedActivity. On view creation it wires views and handlers and shows the page last cached in
 * shared preferences. loadFeed fetches pages: it rebuilds the adapter when lastResponse is null
 * and otherwise replaces or appends data. Filter options go to MarketPlaceFilterActivity, and its
 * result becomes the id strings and filterCount that loadFeed and the location label read. Card
 * taps drive likes, bookmarks, image shares, seller contact and server tracking, and two one-time
 * showcases guide posting and changing location.
 */
package app.market.promote

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.chat.ChatActivity
import com.norvirex.norvirex.marketplace.ActivityChooseCategoryKt
import com.norvirex.norvirex.marketplace.ActivityChooseMarketPlacePlan
import com.norvirex.norvirex.marketplace.MarketPlaceFilterActivity
import com.norvirex.norvirex.marketplace.MarketMultiplePostActivityKt
import com.norvirex.norvirex.marketplace.SellerProfileActivityKt
import com.norvirex.norvirex.marketplace.MarketBrandDetailsActivityKt
import com.norvirex.norvirex.marketplace.StoryMarketMediaActivityKt
import com.norvirex.norvirex.marketplace.ActivityWhatsInMarketKt
import com.norvirex.norvirex.marketplace.adapter.MarketPlaceFeedAdapter
import com.norvirex.norvirex.marketplace.model.MarketBrandDataModel
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.newsfeed.ViewAllPlayerActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.market.promote.ResponseCallback
import app.util.SharedPrefs
import app.util.checkMarketplaceCountry
import app.util.showErrorToast
import app.util.showWarningToast
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.fragment_market_place.*
import org.json.JSONArray
import org.json.JSONException

/**
 * Acts as its own refresh, load-more and adapter action listener, so the adapter calls back into
 * onFeedEvent and onBrandClick, and the swipe layout and list call onRefresh and
 * onLoadMoreRequested here.
 */
class MarketPlaceFeedFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener,
        MarketPlaceFeedAdapter.FeedActionListener {
    /**
     * Request codes start at 401 and step by one, so filter, post-ad, seller profile, extra, plan
     * and upgrade are 401 to 406. onActivityResult here acts only on 401, 402 and 403, and treats
     * 402 and 403 alike.
     */
    companion object {
        const val filterRequestCode = 401
        const val postAdRequestCode = filterRequestCode + 1
        const val sellerProfileRequestCode = filterRequestCode + 2
        const val extraRequestCode = filterRequestCode + 3
        /** Request code of a new ad started from outside the feed (refer and earn). */
        const val REQUEST_MARKET_POST = 1201
        /** Request codes of the plan chooser and plan upgrade started from the market's intro screen. */
        const val planRequestCode = filterRequestCode + 4
        const val upgradeRequestCode = filterRequestCode + 5
        /** The code a story's "details" hands on: the feed reloads on it as after a post's details. */
        @JvmStatic fun getRequestCode() = postAdRequestCode
    }

    /**
     * Set by loadCachedFeeds and again by the first-page branch of loadFeed. The cached adapter
     * wraps its own list, while the loaded one wraps feeds, so items added to feeds reach the
     * screen only through the loaded adapter.
     */
    var adapter: MarketPlaceFeedAdapter? = null
    /**
     * canLoadMore and loading gate onLoadMoreRequested. loadFeed clears canLoadMore and sets
     * loading before the call, and the callback restores both on success and on failure.
     */
    private var canLoadMore = false
    private var loading = false
    /**
     * Time in ms of the last pull or scroll-to-top reload. 0 means none yet, which lets the first
     * one through without the 20-second gap the other checks need.
     */
    private var lastRefreshTime = 0L

    /**
     * Comma-separated checked ids built by applyFilterResult. locationIds and filterIds are sent
     * to the feed API, and null means no filter of that kind.
     */
    private var locationIds: String? = null
    private var serviceIds: String? = null
    private var productIds: String? = null
    private var filterIds: String? = null
    /**
     * Count of checked options across all three filter lists. collectCheckedIds adds to it, so it
     * must be zeroed before recomputing, as applyFilterResult and resetFilters do.
     */
    private var filterCount = 0

    /**
     * Index of the tapped post among post-only items. getMarketPlaceIds writes it as a side
     * effect, and it is passed on as the "position" extra.
     */
    var currentPosition = 0
    private var shareView: View? = null
    var directShare = false
    /**
     * True from scrollToTopAndRefresh until a full refresh load starts. While it is true,
     * trackFeedEvent sends no view, click or call events.
     */
    private var scrolling = false
    var showcaseView: ShowcaseView? = null
    private val pageSize = 20
    var cityId = -1
    var feeds = ArrayList<MarketPlaceFeed>()
    var brands = ArrayList<MarketBrandDataModel>()
    /**
     * Last successful feed response. Null means the next success is treated as a first page;
     * otherwise its page data supplies the cursor and datetime for load-more.
     */
    private var lastResponse: BaseResponse? = null
    var locationFilters = ArrayList<FilterModel>()
    var serviceFilters = ArrayList<FilterModel>()
    var productFilters = ArrayList<FilterModel>()
    /**
     * shareUrl and shareTitle are set by the layAction and layShare taps. shareFeedAsImage reads
     * them later, including after the storage permission result arrives.
     */
    private var shareUrl: String = ""
    private var shareTitle: String = ""
    /**
     * Copy of the cached feed JSON read in loadCachedFeeds. loadFeed passes whether it is empty as
     * the last API argument.
     */
    private var cachedFeedJson: String = ""

    /**
     * Joins the ids of checked options in list order and adds one to filterCount per checked
     * option. Example: options 3, 5 and 7 with 3 and 7 checked give "3,7" and raise filterCount by
     * 2. A null, empty or all-unchecked list gives null and leaves the count alone.
     */
    fun collectCheckedIds(list: ArrayList<FilterModel>?): String? {
        var result: String? = null
        if (list != null && list.isNotEmpty()) {
            list.forEach {
                if (it.isCheck) {
                    filterCount++
                    result = if (AppUtils.isEmptyString(result)) {
                        it.id
                    } else {
                        "$result,${it.id}"
                    }
                }
            }
        }
        return result
    }

    /**
     * Filter options come from the server only the first time. With no location options yet,
     * loadCities fetches them and opens the filter screen itself once parsing succeeds.
     */
    fun changeLocation() {
        if (locationFilters.isEmpty()) {
            loadCities(0)
        } else {
            openFilter()
        }
    }

    /**
     * Logged-out users go to login instead. The profile's result returns under
     * sellerProfileRequestCode, which reloads the feed, or reopens this profile when the result is
     * a draft.
     */
    private fun openSellerProfile() {
        if (NorviRex.getInstance().isLoggedOut()) {
            AppUtils.openLogin(activity)
        } else {
            val intent = Intent(requireActivity(), SellerProfileActivityKt::class.java)
            startActivityForResult(intent, sellerProfileRequestCode)
            AppUtils.forwardTransition(activity, true)
        }
    }

    /**
     * Builds the share text from shareTitle and shareUrl, then renders the card with
     * createShareBitmap. Own posts (directShare) go straight to AppUtils.shareBitmap. Other posts
     * open ShareBottomSheetFragment with the bitmap and text in its arguments, added only while
     * the fragment is attached so the child transaction has a host.
     */
    fun shareFeedAsImage(shareView: View?) {
        if (shareView != null) {
            var shareText = if (AppUtils.isEmptyString(shareTitle)) {
                getString(R.string.share_market_place_post, "", shareUrl) + " " + getString(R.string.share_via_app)
            } else {
                getString(R.string.share_market_place_post, shareTitle, shareUrl) + " " + getString(R.string.share_via_app)
            }

            if (directShare) {
                AppUtils.shareBitmap(activity, createShareBitmap(shareView), shareText)
            } else {
                val contentName = getString(R.string.market_place)
                val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(createShareBitmap(shareView))
                val data = Bundle()
                data.putString("extra_share_type", "image/*")
                data.putString("dialog_title", "Share via")
                data.putString("extra_share_text", shareText)
                data.putBoolean("extra_is_share", true)
                data.putString("extra_share_content_type", "NewsFeed share")
                data.putString("extra_share_content_name", contentName)
                shareBottomSheetFragment.arguments = data
                if (isAdded) {
                    val ft = childFragmentManager.beginTransaction()
                    ft.add(shareBottomSheetFragment, shareBottomSheetFragment.tag)
                    ft.commit()
                }
            }
        }
    }

    /**
     * Fetches featured brands once and keeps them in brands; later calls reuse the list and insert
     * the card without a request. A parse error is printed and leaves brands as it was, and an
     * empty list inserts no card.
     */
    private fun loadBrands() {
        if (brands.isEmpty()) {
            ApiClient2.call(
                    "getMarketPlaceBrandData",
                    NorviRex.apiService.getMarketPlaceBrandData(AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken2()),
                    object : ApiCallback {
                        override fun onResponse(apiError: ErrorResponse?, baseResponse: BaseResponse?) {
                            if (apiError != null) {
                                Logger2.d("getMarketPlaceBrandData err $apiError")
                            } else {
                                val data = baseResponse?.jsonObject
                                Logger2.d("getMarketPlaceBrandData $data")
                                try {
                                    val brandList = data?.optJSONArray("data")
                                    if (brandList != null) {
                                        val gson = Gson()
                                        val listType = object : TypeToken<ArrayList<MarketBrandDataModel>>() {}.type
                                        brands = gson.fromJson(brandList.toString(), listType)
                                        if (brands.isNotEmpty()) {
                                            addFeaturedBrandsCard()
                                        }
                                    }
                                } catch (ignore: Exception) {
                                    ignore.printStackTrace()
                                }
                            }
                        }
                    })
        } else {
            addFeaturedBrandsCard()
        }
    }

    /**
     * Unchecks every option in the three lists, zeroes the count and label, drops locationIds and
     * filterIds and reloads with the list kept in place. serviceIds and productIds keep their old
     * strings, but only filterIds reaches the API.
     */
    fun resetFilters() {
        locationFilters.forEach { it.isCheck = false }
        serviceFilters.forEach { it.isCheck = false }
        productFilters.forEach { it.isCheck = false }
        filterCount = 0
        updateLocationLabel(0)
        locationIds = null
        filterIds = null
        loadFeed(null, null, true)
    }

    /**
     * Scrolls to the top at once and defers the reload check with post. It reloads only when no
     * load is running and either no refresh has happened yet or at least 20000 ms have passed;
     * clearing lastResponse makes the result rebuild the list as a first page. Setting scrolling
     * first holds back tracking until that load begins, and the flag stays set if no reload
     * happens.
     */
    fun scrollToTopAndRefresh() {
        if (rvDashboard != null && isAdded) {
            scrolling = true
            rvDashboard.scrollToPosition(0)
            mSwipeRefreshLayout.post {
                if (!loading) {
                    if (lastRefreshTime > 0L && System.currentTimeMillis() - lastRefreshTime >= 20000) {
                        mSwipeRefreshLayout.isRefreshing = true
                        lastRefreshTime = System.currentTimeMillis()
                        lastResponse = null
                        loadFeed(null, null, true)
                    } else if (lastRefreshTime == 0L) {
                        mSwipeRefreshLayout.isRefreshing = true
                        lastRefreshTime = System.currentTimeMillis()
                        lastResponse = null
                        loadFeed(null, null, true)
                    }
                }
            }
        }
    }

    /**
     * Returns the marketPlaceId of every post item in adapter order, skipping other card types,
     * and stores where the tapped item falls in that list. Example: items [brand card, post 10,
     * start-selling card, post 20, post 30] with position 3 give [10, 20, 30] and currentPosition
     * 1. If position is not a post, currentPosition keeps its old value.
     */
    private fun getMarketPlaceIds(position: Int): ArrayList<Int> {
        val ids = arrayListOf<Int>()
        if (adapter != null) {
            var feed: MarketPlaceFeed
            var index = 0
            while (index < adapter!!.data.size) {
                feed = adapter!!.data[index]
                if (feed.itemType == MarketPlaceFeed.TYPE_POST) {
                    val id = feed.marketPlaceId

                    if (position == index) {
                        currentPosition = ids.size
                    }
                    ids.add(id)
                }
                ++index
            }
        }
        return ids
    }

    /**
     * Fetches cities and category options in one request. Cities become unchecked locationFilters,
     * subcategories of category_id 1 go to serviceFilters and all others to productFilters, and
     * then the filter screen opens. New options are appended to the existing lists.
     */
    fun loadCities(cityId: Int) {
        val progressDialog = AppUtils.showProgressDialog(activity, true)
        // The access token is null for logged-out users, and the last argument is always sent as
        // 0.
        val call = NorviRex.apiService.getMarketPlaceCities(AppUtils.getDeviceId(activity),
                if (NorviRex.getInstance().isLoggedOut()) null else NorviRex.getInstance().currentUser!!.accessToken, 0)
        ApiClient2.call("getMarketPlaceCitiesData", call, object : ApiCallback {
            override fun onResponse(apiError: ErrorResponse?, baseResponse: BaseResponse?) {
                if (!isAdded) {
                    return
                }
                AppUtils.dismissProgressDialog(progressDialog)
                if (apiError != null) {
                    Logger2.d("err $apiError")
                    if (activity != null)
                        showErrorToast(activity!!, apiError.message)
                } else {
                    try {
                        val responseObject = baseResponse!!.jsonObject
                        Logger2.d("", "onApiResponse: $responseObject")
                        responseObject?.let {
                            try {
                                val cities = it.optJSONArray("cities")
                                val cityCount = cities.length()
                                for (index in 0 until cityCount) {
                                    val filter = FilterModel()
                                    filter.id = cities.getJSONObject(index).optString("city_id")
                                    filter.name = cities.getJSONObject(index).optString("city_name")
                                    filter.isCheck = false
                                    locationFilters.add(filter)
                                }
                                val categoryData = it.optJSONArray("category_data")
                                val categoryCount = categoryData.length()
                                for (index in 0 until categoryCount) {
                                    val categoryType = categoryData.optJSONObject(index).optInt("category_id")
                                    val subCategoryData = categoryData.optJSONObject(index).optJSONArray("sub_category_data")
                                    val subCategoryCount = subCategoryData.length()
                                    for (index1 in 0 until subCategoryCount) {
                                        val filter = FilterModel()
                                        filter.id = subCategoryData.getJSONObject(index1).optString("sub_category_master_id")
                                        filter.name = subCategoryData.getJSONObject(index1).optString("sub_category_name")
                                        if (categoryType == 1) {
                                            serviceFilters.add(filter)
                                        } else {
                                            productFilters.add(filter)
                                        }
                                    }
                                }
                                openFilter()
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Requests one page with the current filters; a null cursor and dateTime with isRefresh true
     * mean a fresh start from the top. The full-screen progress bar shows only when lastResponse
     * is null, that is, for a first page. On success the list is rebuilt, replaced or appended.
     * Either way the callback restores loading and canLoadMore, and the empty view follows whether
     * feeds is empty.
     */
    fun loadFeed(cursor: Long?, dateTime: Long?, isRefresh: Boolean) {
        if (lastResponse == null) {
            progressBar?.visibility = View.VISIBLE
        } else {
            progressBar?.visibility = View.GONE
        }

        canLoadMore = false
        if (cursor == null && dateTime == null && isRefresh) {
            scrolling = false
        }
        loading = true
        ApiClient2.call("getMarketPlaceFeed",
                NorviRex.apiService.getMarketPlaceFeed(AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken2(),
                        locationIds, filterIds, null, cursor, dateTime, pageSize, AppUtils.isEmptyString(cachedFeedJson)), object : ApiCallback {
            override fun onResponse(apiError: ErrorResponse?, baseResponse: BaseResponse?) {
                if (!isAdded) return

                // On error loading is freed so that load-more and refresh can retry. Code 1998
                // gets no toast, and with nothing shown the empty view receives the code, which
                // for 1998 switches to the go_to_my_match button and the market_server_down_msg
                // text.
                if (apiError != null) {
                    canLoadMore = true
                    loading = false
                    progressBar?.visibility = View.GONE
                    mSwipeRefreshLayout.isRefreshing = false
                    if (apiError.code != 1998) {
                        if (activity != null)
                            showErrorToast(activity!!, apiError.message)
                    }
                    Logger2.d("getMarketPlaceFeed err ${apiError.message}")
                    if (feeds.isEmpty()) {
                        updateEmptyState(apiError.code, true)
                    }
                    return
                }

                val items = ArrayList<MarketPlaceFeed>()
                try {
                    val data: JSONArray = baseResponse!!.jsonArray
                    Logger2.d("getMarketPlaceFeed response $data")

                    // Nothing found for the user's own city without other filters: run the empty view action
                    if (cursor == null && locationIds != null) {
                        // Trace: cityId 12 and locationIds "12" with no category filter and an
                        // empty first page click the empty-view button. With filterCount 1 that
                        // button resets filters, unless its text is go_to_my_match, so the feed
                        // reloads across all locations.
                        if (locationIds!! == cityId.toString() && filterIds == null && data.length() == 0) {
                            viewEmpty.findViewById<Button>(R.id.btnAction)!!.callOnClick()
                        }
                    }

                    // The host must be NewsFeedActivity; the page's server time is stored there.
                    if (baseResponse.page != null) {
                        (activity as NewsFeedActivity).serverDateTime = baseResponse.page.serverdatetime
                    }

                    // Items whose itemType is 0 are dropped, so the list holds only items with a
                    // non-zero type.
                    for (index in 0 until data.length()) {
                        val item = data.getJSONObject(index)
                        val marketPlaceFeed = MarketPlaceFeed(item)

                        if (marketPlaceFeed.itemType != 0) {
                            items.add(marketPlaceFeed)
                        }
                    }

                    // First-page branch: the raw array is saved under pref_market_feed_data for
                    // loadCachedFeeds, and a new adapter is built over feeds with stable ids and
                    // load-more on. A response without page data ends load-more at once, and
                    // brands and the help showcases start from here only.
                    if (lastResponse == null) {
                        feeds.clear()
                        SharedPrefs.getInstance(activity, AppConstants.appPref)!!.putString("pref_market_feed_data", data.toString())
                        lastResponse = baseResponse
                        feeds.addAll(items)
                        adapter = MarketPlaceFeedAdapter(this@MarketPlaceFeedFragment, feeds)
                        adapter?.setHasStableIds(true)
                        adapter?.setEnableLoadMore(true)
                        rvDashboard.adapter = adapter
                        adapter?.setOnLoadMoreListener(this@MarketPlaceFeedFragment, rvDashboard)

                        if (lastResponse != null) {
                            if (!lastResponse?.hasPage()!!) {
                                adapter?.loadMoreEnd(true)
                            }
                        }
                        showPostOptionsHelp()
                        loadBrands()
                    } else {
                        lastResponse = baseResponse

                        // A refresh with lastResponse already set keeps the adapter and swaps its
                        // data. brands is emptied and no brand card is added on this path; a later
                        // first-page load then fetches brands again. A non-refresh appends the
                        // page and closes the loading footer.
                        if (isRefresh) {
                            brands.clear()
                            adapter?.data?.clear()
                            feeds.clear()
                            feeds.addAll(items)
                            adapter?.setNewData(feeds)
                            adapter?.setEnableLoadMore(true)
                        } else {
                            adapter?.addData(items)
                            adapter?.loadMoreComplete()
                        }

                        // Paging stops when the server reports nextPage 0; onLoadMoreRequested
                        // also checks hasNextPage before asking for more.
                        if (lastResponse != null) {
                            if (lastResponse?.hasPage() == true) {
                                if (lastResponse?.page?.nextPage == 0L) {
                                    adapter?.loadMoreEnd(true)
                                }
                            }
                        }
                    }
                    canLoadMore = true
                    loading = false
                    progressBar.visibility = View.GONE
                } catch (e: JSONException) {
                    e.printStackTrace()
                    progressBar.visibility = View.GONE
                    mSwipeRefreshLayout.isRefreshing = false
                    if (activity != null)
                        showErrorToast(activity!!, getString(R.string.something_wrong))
                } catch (e: Exception) {
                    e.printStackTrace()
                    progressBar.visibility = View.GONE
                    mSwipeRefreshLayout.isRefreshing = false
                    if (activity != null)
                        showErrorToast(activity!!, getString(R.string.something_wrong))
                }

                loading = false
                canLoadMore = true
                updateEmptyState(0, feeds.isEmpty())
                mSwipeRefreshLayout.isRefreshing = false
            }
        })
    }

    /**
     * Sends like or unlike from the item's current isLike, and only on success updates the adapter
     * item, so the count and flag change after the server answers. Example: isLike 0 and
     * totalLikes 4 send "like" and end with isLike 1 and totalLikes 5; isLike 1 sends "unlike" and
     * ends at 3 and 0. position must still point at that item when the answer arrives.
     */
    private fun toggleLike(marketPlaceFeed: MarketPlaceFeed?, position: Int, view: View) {
        Logger2.d("is like ${marketPlaceFeed?.isLike}")

        ApiClient2.call("setMarketPlaceFeedLike",
                NorviRex.apiService.setMarketPlaceFeedLike(AppUtils.getDeviceId(activity),
                        NorviRex.getInstance().getAccessToken2(), marketPlaceFeed?.id,
                        if (marketPlaceFeed?.isLike == 1) "unlike" else "like"),
                object : ApiCallback {
                    override fun onResponse(apiError: ErrorResponse?, baseResponse: BaseResponse?) {
                        if (!isAdded) return
                        if (apiError != null) {
                            Logger2.d("err $apiError")
                        } else {
                            try {
                                val responseObject = baseResponse!!.jsonObject
                                if (responseObject != null) {
                                    Logger2.d("setMarketPlaceFeedLike $responseObject")
                                    Logger2.d("POSITION  $position")
                                    val tvLike = view.findViewById<View>(R.id.tvLike)
                                    AppUtils.playLikeAnimation(activity, tvLike)
                                    val likedItem = adapter?.data?.get(position)
                                    if (likedItem != null) {
                                        // The count is computed before isLike is flipped below, so
                                        // it still reads the old state.
                                        likedItem.totalLikes = if (marketPlaceFeed?.isLike == 1) {
                                            marketPlaceFeed!!.totalLikes - 1
                                        } else {
                                            marketPlaceFeed?.totalLikes!! + 1
                                        }
                                    }
                                    adapter?.data?.get(position)?.isLike = if (marketPlaceFeed!!.isLike != 1) 1 else 0
                                    adapter?.notifyItemChanged(position)
                                    trackCardAction("Like", marketPlaceFeed)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * Joins city names with commas and no spaces, so [A, B, C] gives "A,B,C". A null list throws
     * at the size call; trackCardAction, its caller, catches that, and no analytics event is sent.
     */
    fun joinCityNames(cities: List<City>?): String {
        var result = ""
        for (i in 0 until cities!!.size) {
            val name = cities[i].cityName
            val sep = if (result.isBlank()) "" else ","
            result += sep + name
        }
        return result
    }

    /**
     * Reloads with the current filters without clearing lastResponse, so a loaded list is replaced
     * in place, then refreshes the label. Nothing happens while the fragment is detached.
     */
    fun refreshFeed() {
        if (isAdded) {
            loadFeed(null, null, true)
            updateLocationLabel(filterCount)
        }
    }

    /**
     * Shows the last first page saved by loadFeed so the screen has content while fetching, and
     * keeps the JSON in cachedFeedJson for the next request. This adapter wraps its own list, not
     * feeds, and has no load-more listener. With no cache, the empty view shows only when
     * isRefresh is true, and onViewCreated passes false.
     */
    private fun loadCachedFeeds(code: Int, isRefresh: Boolean) {
        val store = SharedPrefs.getInstance(activity, AppConstants.appPref)!!
        val cachedData: String = store.getString("pref_market_feed_data")

        cachedFeedJson = cachedData

        if (!AppUtils.isEmptyString(cachedData)) {
            try {
                val items = ArrayList<MarketPlaceFeed>()
                val data = JSONArray(cachedFeedJson)
                Logger2.d("old data $data")
                for (index in 0 until data.length()) {
                    val item = data.getJSONObject(index)
                    val marketPlaceFeed = MarketPlaceFeed(item)

                    if (marketPlaceFeed.itemType != 0) {
                        items.add(marketPlaceFeed)
                    }
                }

                adapter = MarketPlaceFeedAdapter(this, items)
                rvDashboard.adapter = adapter
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (isRefresh) {
            updateEmptyState(code, true)
        }
    }

    /**
     * Inserts a synthetic TYPE_FEATURES_BRAND item holding the brands list at the top of feeds and
     * redraws the whole list; each call inserts one more card. It relies on the adapter wrapping
     * feeds, which holds after the first-page load.
     */
    private fun addFeaturedBrandsCard() {
        val destIndex = 0
        val marketPlaceFeedForBrands = MarketPlaceFeed().apply {
            itemType = MarketPlaceFeed.TYPE_FEATURES_BRAND
            marketBrandList = brands
            cardTitle = getString(R.string.featured_shops)
        }

        feeds.add(destIndex, marketPlaceFeedForBrands)

        adapter?.notifyDataSetChanged()
    }

    /**
     * Wires the header buttons, the empty-view button and image, and one touch listener that
     * handles whole-card taps and child-view taps by position. It reads synthetic view references,
     * so it must run after the view exists, as in onViewCreated.
     */
    fun setupClickListeners() {
        // "Post" button
        cardPost.setOnClickListener { v -> onPostClick(v) }

        // "What is Market Place" link
        cardWhatIsMarketPlace.setOnClickListener { v -> onWhatIsMarketPlaceClick(v) }

        // "You" opens the seller profile
        cardYou.setOnClickListener { v -> onYouClick(v) }

        // "Change Location" link
        tvChangeLocation?.setOnClickListener { v -> onChangeLocationClick(v) }

        // The same button serves three roles, chosen by its text and filterCount in
        // onEmptyViewActionClick, and loadFeed clicks it in code for an empty own-city result.
        viewEmpty.findViewById<Button>(R.id.btnAction)!!.setOnClickListener { v ->

            onEmptyViewActionClick(v)
        }

        // Image clears all filters
        view!!.findViewById<ImageView>(R.id.ivImage)!!.setOnClickListener { v -> onResetFiltersClick(v) }
        rvDashboard.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                if (adapter == null) {
                    return
                }
                // Post cards open the story viewer with all post ids. The start-selling card logs
                // an event and reuses the Post button's handler. Other card types do nothing.
                val marketPlaceFeed = adapter?.data?.get(i)

                if (marketPlaceFeed?.itemType == MarketPlaceFeed.TYPE_POST) {
                    val intent = Intent(requireActivity(), StoryMarketMediaActivityKt::class.java)
                    intent.putExtra("market_place_data", marketPlaceFeed)
                    // getMarketPlaceIds must run before currentPosition is read on the next line,
                    // since it sets that index.
                    intent.putExtra("market_place_ids", getMarketPlaceIds(i))
                    intent.putExtra("position", currentPosition)
                    startActivity(intent)
                    AppUtils.forwardTransition(activity, true)
                } else if (marketPlaceFeed?.itemType == MarketPlaceFeed.TYPE_START_SELLING) {
                    try {
                        Analytics.getInstance(activity).logEvent("market_feed_start_selling")
                    } catch (ignore: Exception) {
                        ignore.printStackTrace()
                    }
                    cardPost.callOnClick()
                }
            }

            override fun onItemChildClick(baseAdapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                if (adapter == null) {
                    return
                }
                // The item is read from adapter data, so the handlers below change that same
                // object in place before notifying the adapter.
                val marketPlaceFeed = adapter?.data?.get(i)
                when (view!!.id) {
                    R.id.tvWhatsInMarketPlace -> {

                        startActivity(Intent(requireActivity(), ActivityWhatsInMarketKt::class.java))

                        AppUtils.forwardTransition(activity, true)
                    }
                    R.id.tvYou -> {

                        openSellerProfile()
                    }
                    R.id.tvPost -> {

                        if (NorviRex.getInstance().isLoggedOut()) {
                            AppUtils.openLogin(activity)
                        } else {
                            // Posting from the card is allowed only when the user's country code
                            // equals "+91"; otherwise a warning toast shows.
                            if (NorviRex.getInstance().currentUser.countryCode.equals("+91", true)) {
                                val intent = Intent(activity, ActivityChooseCategoryKt::class.java)
                                startActivityForResult(intent, sellerProfileRequestCode)
                                AppUtils.forwardTransition(activity, true)
                            } else {
                                if (activity != null)
                                    showWarningToast(activity!!, getString(R.string.market_not_available_in_country_msg))
                            }
                        }
                    }
                    R.id.rtlSavedCollection -> {

                        openSellerProfile()
                    }
                    R.id.tvChangeLocation -> {

                        changeLocation()
                    }
                    // Tapping the city chip expands to all cities, and tapping the list collapses
                    // it. A post with a single city never toggles.
                    R.id.cvCity -> {
                        if (marketPlaceFeed?.marketPlaceData?.cities != null) {
                            if (marketPlaceFeed.marketPlaceData?.cities != null && marketPlaceFeed.marketPlaceData?.cities!!.size > 1) {
                                marketPlaceFeed.isShowAllCities = true
                                adapter?.notifyItemChanged(i)
                            }
                        }
                    }
                    R.id.rvCities -> {
                        if (marketPlaceFeed?.marketPlaceData?.cities != null) {
                            if (marketPlaceFeed.marketPlaceData?.cities != null && marketPlaceFeed.marketPlaceData?.cities!!.size > 1) {
                                marketPlaceFeed.isShowAllCities = false
                                adapter?.notifyItemChanged(i)
                            }
                        }
                    }
                    // The likers list opens only when the post has at least one like.
                    R.id.layLikes -> {
                        if ((marketPlaceFeed?.totalLikes ?: 0) > 0) {
                            val intent = Intent(activity, ViewAllPlayerActivity::class.java)
                            intent.putExtra("is_suggested", false)
                            intent.putExtra("is_market_place", true)
                            intent.putExtra("extra_news_feed_id", marketPlaceFeed?.id)
                            startActivity(intent)
                        }
                    }
                    R.id.layLike -> {
                        if (NorviRex.getInstance().isLoggedOut()) {
                            AppUtils.openLogin(activity)
                        } else {
                            toggleLike(marketPlaceFeed, i, view)
                        }
                    }
                    R.id.layAction -> {
                        // A post counts as the user's own when the logged-in user's sellerId
                        // equals the post's sellerId. Logged-out users always go to contactSeller.
                        var isMyFeed = false
                        if (!NorviRex.getInstance().isLoggedOut()) {
                            isMyFeed = NorviRex.getInstance().currentUser.sellerId == marketPlaceFeed?.marketPlaceData?.sellerId
                        }
                        if (isMyFeed) {
                            directShare = true
                            // Trace: id 55 with title "Bat & Ball" keeps spaces during encoding,
                            // giving "Bat %26 Ball", and the hyphen step below then gives
                            // "Bat-%26-Ball" after the base link and id.
                            shareUrl = "https://app.example/market-place/" + marketPlaceFeed?.marketPlaceId + "/" + Uri.encode(marketPlaceFeed?.marketPlaceData?.title, " ")
                            // The center card view is captured now because shareFeedAsImage may
                            // run later, after a permission dialog.
                            shareView = baseAdapter!!.getViewByPosition(rvDashboard, i, R.id.layCenterCard)
                            shareTitle = marketPlaceFeed?.marketPlaceData?.title ?: ""

                            if (shareView != null) {
                                val tvShare = view.findViewById<View>(R.id.tvShare)
                                AppUtils.playLikeAnimation(activity, tvShare)
                                // Spaces in the title are replaced with hyphens so the shared link
                                // has no spaces; other reserved characters were encoded when the
                                // link was built.
                                shareUrl = shareUrl.replace(" ", "-")
                                shareViewWithPermission(shareView)
                            }
                        } else {
                            contactSeller(marketPlaceFeed)
                        }
                    }
                    R.id.layShare -> {
                        // Builds the same link and captures the same view as the own-post branch,
                        // but directShare false routes the share through the bottom sheet.
                        shareUrl = "https://app.example/market-place/" + marketPlaceFeed?.marketPlaceId + "/" + Uri.encode(marketPlaceFeed?.marketPlaceData?.title, " ")
                        directShare = false
                        shareView = baseAdapter!!.getViewByPosition(rvDashboard, i, R.id.layCenterCard)
                        shareTitle = marketPlaceFeed?.marketPlaceData?.title ?: ""
                        if (shareView != null) {
                            val tvShare = view.findViewById<View>(R.id.tvShare)
                            AppUtils.playLikeAnimation(activity, tvShare)
                            shareUrl = shareUrl.replace(" ", "-")
                            shareViewWithPermission(shareView)
                        }
                        trackCardAction("Share", marketPlaceFeed)
                    }
                    R.id.layViewDetails -> {
                        // Opens the multi-post details for the post ids. A RESULT_OK from it
                        // reloads the feed, or opens the seller profile for a draft.
                        val detailsIntent = Intent(activity, MarketMultiplePostActivityKt::class.java)
                        detailsIntent.putExtra("market_place_ids", getMarketPlaceIds(i))
                        detailsIntent.putExtra("position", currentPosition)
                        startActivityForResult(detailsIntent, postAdRequestCode)
                        AppUtils.forwardTransition(activity, true)
                        trackFeedEvent(marketPlaceFeed?.id, "NEWS_FEED_CLICK", marketPlaceFeed)
                    }
                    R.id.imgBookMark -> {
                        if (NorviRex.getInstance().isLoggedOut()) {
                            AppUtils.openLogin(activity)
                        } else {
                            handleBookmarkClick(marketPlaceFeed, i, view)
                        }
                    }
                }
            }
        })
    }

    /**
     * Posts the view, click and call flags built by sendFeedEvent. The answer is only logged, and
     * the tag lets onStop cancel a pending call.
     */
    fun sendFeedViewEvent(jsonObject: JsonObject?) {
        val call = NorviRex.apiService.setMarketPlaceFeedViewAndClick(AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken2(), jsonObject)
        ApiClient2.call("set-market-place-feed-view-and-click", call, object : ApiCallback {
            override fun onResponse(apiError: ErrorResponse?, baseResponse: BaseResponse?) {
                if (!isAdded) return
                if (apiError != null) {
                    Logger2.d("err $apiError")
                } else {
                    try {
                        Logger2.v(baseResponse?.jsonObject.toString())
                    } catch (ignore: JSONException) {
                        ignore.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Below API 23 it shares at once, because storage permission is granted at install there.
     * Otherwise it shares only when write storage is already granted, and else shows an
     * explanation dialog whose btnAction button starts the request with code 102.
     */
    private fun shareViewWithPermission(view: View?) {
        if (view == null) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareFeedAsImage(view)
        } else {
            val permissionCheck = ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                shareFeedAsImage(view)
            } else {
                val listener = View.OnClickListener { v -> onRequestStoragePermission(v) }
                AppUtils.showPermissionDialog(activity,
                        R.drawable.files_graphic,
                        getString(R.string.permission_title),
                        getString(R.string.file_permission_msg),
                        getString(R.string.im_ok),
                        getString(R.string.not_now),
                        listener,
                        false)
            }
        }
    }

    /**
     * Events raised by the adapter pass through the same gate as taps.
     */
    override fun onFeedEvent(id: String?, feedEvent: String?, feed: MarketPlaceFeed?) {
        trackFeedEvent(id, feedEvent, feed)
    }

    /**
     * Marks the post help as seen before anything else, so it is not shown again even if view is
     * null. Tapping the highlighted target moves on to the location help; the language link
     * dismisses its guide and redraws this one; next or skip just close it. Any showcase already
     * on screen is dismissed first, since showcaseView holds only one.
     */
    fun showAdPostShowcase(view: View?) {
        SharedPrefs.getInstance(activity, AppConstants.appPref)!!.putBoolean("pref_kay_ad_options_help", true)

        if (view == null) return

        val listener = ShowcaseListener { id, showCaseView ->
            if (id == R.id.tvShowCaseLanguage) {
                AppUtils.dismissLanguageShowcase(activity)
                showcaseView!!.dismiss()
                showAdPostShowcase(view)
            } else if (id == view.id) {
                dismissShowcase()
                showLocationHelp()
            } else if (id == R.id.btnNext) {
                dismissShowcase()
            } else if (id == R.id.btnSkip) {
                dismissShowcase()
            }
        }

        showcaseView?.dismiss()
        showcaseView = ShowcaseView(activity, view)
        showcaseView!!.setStyle(1)
                .setTitle(AppUtils.getStringRes(activity, R.string.ad_post))
                .setText(AppUtils.getStringRes(activity, R.string.ad_post_help))
                .setSubText(AppUtils.getStringRes(activity, R.string.guide_language))
                .setShowcaseListener(R.id.tvShowCaseLanguage, listener)
                .setTargetClickListener(view.id, listener)
                .setOverlay(true)
                .setCancelable(true)
                .setPadding(AppUtils.dpToPx(activity, 4))
        showcaseView!!.show()
    }


    /**
     * Reloads as a first page only with a network, no load running, and no earlier refresh or one
     * at least 20000 ms ago; every other case stops the spinner. Example: after a refresh at t, a
     * pull at t + 5 s only stops the spinner, while a pull at t + 25 s clears lastResponse and
     * reloads.
     */
    override fun onRefresh() {
        val isNetworkAvailable: Boolean = AppUtils.isNetworkAvailable(activity)
        if (isNetworkAvailable) {
            if (!loading) {
                val currentTime = System.currentTimeMillis()
                if ((lastRefreshTime in 1..(currentTime - 1) && currentTime - lastRefreshTime >= 20000) || lastRefreshTime == 0L) {
                    lastRefreshTime = System.currentTimeMillis()
                    lastResponse = null
                    loadFeed(null, null, true)
                } else {
                    mSwipeRefreshLayout.isRefreshing = false
                }
            } else {
                mSwipeRefreshLayout.isRefreshing = false
            }
        } else {
            mSwipeRefreshLayout.isRefreshing = false
            if (activity != null)
                showErrorToast(activity!!, getString(R.string.alert_no_internet_found))
        }
    }

    /**
     * Marks the location help as seen, then highlights the given view. Tapping the view closes the
     * guide; the language link also closes it and then draws it again.
     */
    fun showLocationShowcase(view: View?) {
        SharedPrefs.getInstance(activity, AppConstants.appPref)!!.putBoolean("pref_kay_ad_locations_help", true)
        if (view == null) return
        val listener = ShowcaseListener { id, showCaseView ->
            if (id == R.id.tvShowCaseLanguage) {
                AppUtils.dismissLanguageShowcase(activity)
                dismissShowcase()
                showLocationShowcase(view)
            } else if (id == view.id) {
                dismissShowcase()
            }
        }

        showcaseView?.dismiss()
        showcaseView = ShowcaseView(activity, view)
        showcaseView!!.setStyle(1)
                .setTitle(AppUtils.getStringRes(activity, R.string.location_change_market))
                .setText(AppUtils.getStringRes(activity, R.string.location_change_market_help))
                .setSubText(AppUtils.getStringRes(activity, R.string.guide_language))
                .setShowcaseListener(R.id.tvShowCaseLanguage, listener)
                .setTargetClickListener(view.id, listener)
                .setPadding(AppUtils.dpToPx(activity, -4))
        showcaseView!!.show()
    }

    /**
     * Sends the server event at once and does the analytics card-click logging on a new thread.
     * Nothing goes out while scrolling is set, and an id of "-1" is skipped.
     */
    fun trackFeedEvent(id: String?, feedEvent: String?, feed: MarketPlaceFeed?) {
        // Nothing is tracked before the first page is loaded
        if (!id.equals("-1", true) && lastResponse != null) {
            Logger2.d("SET- SCROLL $scrolling")
            if (!scrolling) {
                sendFeedEvent(id, feedEvent, feed)
                val thread = Thread {
                    trackCardClick(feedEvent, feed)
                }
                thread.start()
            }
        }
    }

    /**
     * Only NEWS_FEED_CLICK becomes an analytics event here; views and calls reach the server only
     * through sendFeedEvent.
     */
    private fun trackCardClick(feedEvent: String?, feed: MarketPlaceFeed?) {
        try {
            if (feedEvent.equals("NEWS_FEED_CLICK")) {
                trackCardAction("Card Click", feed)
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Chains the two one-time guides: if the post help was already seen, it goes straight to the
     * location help, which returns when it too was seen. The showcase is posted to run 100 ms
     * later.
     */
    fun showPostOptionsHelp() {
        val store = SharedPrefs.getInstance(activity, AppConstants.appPref)!!
        if (store.getBoolean("pref_kay_ad_options_help", false)) {
            showLocationHelp()
            return
        }

        try {
            Handler().postDelayed({
                showAdPostShowcase(layPostOptions)
            }, 100)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * A count of zero shows the plain location_in_square text; any other count uses
     * getLocationLabel for the city and count. invalidateOptionsMenu makes the host activity
     * rebuild its options menu.
     */
    fun updateLocationLabel(filterCount: Int) {
        if (filterCount == 0) {
            tvPostLocation?.text = getString(R.string.today_ads_in, "")
            tvChangeLocation?.text = getString(R.string.location_in_square)
        } else {
            tvPostLocation?.text = getString(R.string.today_ads_in, "")
            tvChangeLocation?.text = getLocationLabel(filterCount)
        }
        activity?.invalidateOptionsMenu()
    }

    /**
     * Opens brand details with the brand id taken from the tapped brand card.
     */
    override fun onBrandClick(marketBrand: MarketBrandDataModel?) {
        val marketBrandDetailsActivity = Intent(requireActivity(), MarketBrandDetailsActivityKt::class.java)
        marketBrandDetailsActivity.putExtra("market_place_brand_id", marketBrand?.marketplaceBrandId)
        startActivity(marketBrandDetailsActivity)
        AppUtils.forwardTransition(activity, true)
    }

    fun showLocationHelp() {
        val store = SharedPrefs.getInstance(activity, AppConstants.appPref)!!
        if (store.getBoolean("pref_kay_ad_locations_help", false)) {
            return
        }
        try {
            Handler().postDelayed({
                showLocationShowcase(viewLocation)
            }, 100)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Only RESULT_OK is handled. A filter result is applied and the feed reloaded. A seller
     * profile or details result with is_ad_draft true opens the seller profile, and any other such
     * result reloads. When lastResponse is set, the reload replaces data in the existing adapter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == filterRequestCode) {
                Logger2.i("onActivityResult", "player profile")
                if (data != null) {
                    applyFilterResult(data)
                    loadFeed(null, null, true)
                }
            } else if (requestCode == sellerProfileRequestCode || requestCode == postAdRequestCode) {
                val isAdDraft: Boolean = if (data != null && data.hasExtra("is_ad_draft")) {
                    val arguments = data.extras
                    arguments?.getBoolean("is_ad_draft", false) ?: false
                } else {
                    false
                }

                if (isAdDraft) {
                    openSellerProfile()
                } else {
                    loadFeed(null, null, true)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_market_place, container, false)
    }

    /**
     * Asks for the next page only when idle and the last response has page data with a next page,
     * using page.nextPage as the cursor along with the page datetime. Otherwise it waits 1500 ms
     * and, if canLoadMore is still true, marks the end of the list.
     */
    override fun onLoadMoreRequested() {
        Logger2.d("onLoadMoreRequested")
        if (!loading && canLoadMore && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
            loadFeed(lastResponse!!.page.nextPage, lastResponse!!.page.datetime, false)
        } else {
            Handler().postDelayed({
                if (canLoadMore) {
                    adapter!!.loadMoreEnd(true)
                }
            }, 1500)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Code 102 is the storage request from the permission dialog; granted access shares the
        // shareView stored at tap time.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareFeedAsImage(shareView)
            } else {
                if (activity != null)
                    showErrorToast(activity!!, getString(R.string.permission_not_granted))
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Cancels pending feed, tracking, city and brand calls by tag. Like and bookmark calls are not
     * in this list; their callbacks check isAdded instead.
     */
    override fun onStop() {
        ApiClient2.cancelRequest("getMarketPlaceFeed")
        ApiClient2.cancelRequest("set-market-place-feed-view-and-click")
        ApiClient2.cancelRequest("getMarketPlaceCitiesData")
        ApiClient2.cancelRequest("getMarketPlaceBrandData")
        super.onStop()
    }

    /**
     * Views must be set up before listeners and cached data, since both use rvDashboard. No
     * network load starts here; loadFeed runs from the refresh, scroll-to-top, filter and result
     * paths.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupClickListeners()
        loadCachedFeeds(0, false)
        updateLocationLabel(filterCount)
    }

    /**
     * Swaps the list and header for the empty view. Code 1998 hides the image and sets the
     * go_to_my_match button with market_server_down_msg. Other codes show the image, with a
     * reset_filter button when filters are active and a post button otherwise. The button's text
     * is what onEmptyViewActionClick later compares.
     */
    private fun updateEmptyState(code: Int, visible: Boolean) {
        if (!visible) {
            viewEmpty!!.visibility = View.GONE
            mSwipeRefreshLayout.visibility = View.VISIBLE
            layHeader.visibility = View.VISIBLE
        } else {
            mSwipeRefreshLayout.visibility = View.GONE
            layHeader.visibility = View.GONE
            viewEmpty!!.visibility = View.VISIBLE
            viewEmpty.findViewById<Button>(R.id.btnAction)!!.visibility = View.VISIBLE

            if (code == 1998) {
                viewEmpty.findViewById<ImageView>(R.id.ivImage)!!.visibility = View.GONE
                viewEmpty.findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.go_to_my_match)
                viewEmpty.findViewById<TextView>(R.id.tvDetail)!!.text = getString(R.string.market_server_down_msg)
            } else {
                viewEmpty.findViewById<ImageView>(R.id.ivImage)!!.visibility = View.VISIBLE
                if (filterCount > 0) {
                    viewEmpty.findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.reset_filter)
                } else {
                    viewEmpty.findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.post)
                }

            }
        }
    }

    /**
     * Renders the card and stacks it on a white bitmap below the app logo and above an 80 px strip
     * with website_link drawn centered at baseline 30. Height is card + logo + 80. The logo sits
     * at y 10, the card at logo height + 20 and the strip at logo + card + 30. Example: a 400 px
     * card and 100 px logo put the card at y 120 and the strip at y 530. Any failure, such as a
     * zero-size view, returns null.
     */
    fun createShareBitmap(view: View): Bitmap? {
        val bitmap: Bitmap?
        try {
            bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val bImageLogo = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)
            view.draw(canvas)

            val bTextBmp = Bitmap.createBitmap(canvas.width, 80, Bitmap.Config.ARGB_8888)
            val textCanvas = Canvas(bTextBmp)
            val tvTypeface = Typeface.createFromAsset(activity!!.assets, getString(R.string.font_sourcesans_pro_regular))
            val textPaint = Paint()
            textPaint.color = ContextCompat.getColor(activity!!, R.color.black_text)
            textPaint.textAlign = Paint.Align.CENTER
            textPaint.typeface = tvTypeface
            textPaint.textSize = 40f

            textCanvas.drawText(getString(R.string.website_link), (textCanvas.width / 2).toFloat(), 30f, textPaint)

            val resultBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height + bImageLogo.height + bTextBmp.height, Bitmap.Config.ARGB_8888)
            val combineCanvas = Canvas(resultBitmap)
            combineCanvas.drawColor(ContextCompat.getColor(activity!!, R.color.white))
            combineCanvas.drawBitmap(bImageLogo, (bitmap.width / 2 - bImageLogo.width / 2).toFloat(), 10f, null)
            combineCanvas.drawBitmap(bitmap, 0f, (bImageLogo.height + 20).toFloat(), null)
            combineCanvas.drawBitmap(bTextBmp, 0f, (bImageLogo.height + bitmap.height + 30).toFloat(), null)
            return resultBitmap
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        return null
    }

    /**
     * Names only the first location id, looking it up in the local store first and then in the
     * loaded options. Example: locationIds "12,15", city 12 named Springfield and filterCount 3
     * give "Springfield + 2 more", and a count of 1 gives just the name. With no name found it
     * falls back to location_in_square plus " + 3 more", counting all filters.
     */
    fun getLocationLabel(filterCount: Int): String {
        var cityName = ""
        if (locationIds != null) {
            val cityIds = locationIds!!.split(",")
            if (cityIds.isNotEmpty()) {
                cityName = NorviRex.getInstance().localStore.getCityNameByCityId(cityIds[0].toInt())
                if (cityName.isEmpty()) {
                    for (index in locationFilters.indices) {
                        val filter = locationFilters[index]
                        val id = filter.id.toInt()
                        if (id == cityIds[0].toInt()) {
                            cityName = filter.name
                        }
                    }
                }
            }
        }
        val filterText =
            if (cityName.isBlank()) getString(R.string.location_in_square) + " + $filterCount more" else cityName + if (filterCount > 1) " + ${filterCount - 1} more" else ""
        return filterText
    }

    /**
     * Logs one analytics event with the action and the card's id, title, seller and cities. Any
     * exception, including one from joinCityNames, is caught so it does not reach the tap handler.
     */
    private fun trackCardAction(actionType: String?, feed: MarketPlaceFeed?) {
        try {
            Analytics.getInstance(activity).logEvent(
                "market_feed_card_action",
                "actionType", actionType,
                "cardId", feed?.marketPlaceId.toString(),
                "cardTitle", feed?.marketPlaceData?.title,
                "sellerID", feed?.marketPlaceData?.sellerId.toString(),
                "locations", joinCityNames(feed?.marketPlaceData?.cities)
            )
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }

    /**
     * Turns the event name into three 0/1 flags, compared without case. NEWS_FEED_CLICK gives
     * is_viewed 0, is_clicked 1 and is_called 0, and an unknown name gives all zeros.
     */
    fun sendFeedEvent(id: String?, eventFeed: String?, feed: MarketPlaceFeed?) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("id", id)

        jsonObject.addProperty("is_viewed", if (eventFeed.equals("NEWS_FEED_VIEW", true)) 1 else 0)  //1 for true 0 for false
        jsonObject.addProperty("is_clicked", if (eventFeed.equals("NEWS_FEED_CLICK", true)) 1 else 0)
        jsonObject.addProperty("is_called", if (eventFeed.equals("FEED_CALL_YES", true)) 1 else 0)


        Logger2.d("request $jsonObject")
        sendFeedViewEvent(jsonObject)
    }

    fun setupViews() {
        // Add info icon to "What is Market Place?"
        tvWhatsInMarketPlace.setCompoundDrawablesRelativeWithIntrinsicBounds(AppUtils.getDrawableCompat(R.drawable.ic_info_14, activity), null, null, null)
        tvPost.setCompoundDrawablesRelativeWithIntrinsicBounds(AppUtils.getDrawableCompat(R.drawable.ic_plus_button_14, activity), null, null, null)
        tvYou.setCompoundDrawablesRelativeWithIntrinsicBounds(AppUtils.getDrawableCompat(R.drawable.ic_user_icon_14, activity), null, null, null)

        rvDashboard.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // With no item animator, notifyItemChanged after a like, bookmark or city toggle redraws
        // without a change animation.
        rvDashboard.itemAnimator = null

        // cityId takes the logged-in user's city only while it is still -1. Otherwise, or when
        // logged out, it reads pref_city_id, so a second view creation reads the stored value.
        cityId = if (cityId == -1 && !NorviRex.getInstance().isLoggedOut()) {
            NorviRex.getInstance().currentUser!!.cityId
        } else {
            SharedPrefs.getInstance(activity, AppConstants.appPref)!!.getInt("pref_city_id")
        }

        mSwipeRefreshLayout.setOnRefreshListener(this)
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                R.color.green_background_color, R.color.orange_dark, R.color.blue)
        mSwipeRefreshLayout.isVisible = true
    }

    /**
     * Sends all three option lists with their checked states. The filter screen's result comes
     * back under extra_location, cricket_service and cricket_product, which applyFilterResult
     * reads.
     */
    private fun openFilter() {
        val filter = Intent(activity, MarketPlaceFilterActivity::class.java)
        filter.putExtra("location", locationFilters)
        filter.putExtra("cricket_service", serviceFilters)
        filter.putExtra("cricket_product", productFilters)
        startActivityForResult(filter, filterRequestCode)
        activity!!.overridePendingTransition(R.anim.activity_in, R.anim.activity_out)
    }

    /**
     * Shows the seller-contact note once and returns true so that contactSeller stops. Pressing OK
     * stores the seen flag and calls contactSeller again, which now passes through. Closing the
     * dialog any other way leaves the flag unset, so the note comes back next time. It returns
     * true even if showing the dialog throws.
     */
    fun showAdNoteIfNeeded(marketPlaceItem: MarketPlaceFeed?): Boolean {
        val store = SharedPrefs.getInstance(activity, AppConstants.appPref)!!
        if (store.getBoolean("pref_kay_market_ad_note", false)) {
            return false
        }

        try {
            val onClickListener = DialogInterface.OnClickListener { dialog, which ->
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss()
                } else if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss()
                    val appPref = SharedPrefs.getInstance(activity, AppConstants.appPref)!!
                    appPref.putBoolean("pref_kay_market_ad_note", true)
                    contactSeller(marketPlaceItem)
                }
            }
            AppUtils.showConfirmationDialog(activity, getString(R.string.contact_seller_title),
                getString(R.string.market_note).toString().replace("*", ""),
                getString(R.string.btn_ok), "", onClickListener, false)


        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    /**
     * Sends bookmark or unbookmark from the current flag and flips it on success. marketPlaceFeed
     * is the same object as the adapter item, so the isViewSavedCollection line reads the flag
     * already flipped: bookmarking sets it true and unbookmarking sets it false.
     */
    private fun handleBookmarkClick(marketPlaceFeed: MarketPlaceFeed?, position: Int, view: View) {
        Logger2.d("is Bookmark ${marketPlaceFeed?.isBookmark}")

        ApiClient2.call("setMarketPlaceFeedLike",
                NorviRex.apiService.setMarketPlaceFeedBookmark(AppUtils.getDeviceId(activity),
                        NorviRex.getInstance().getAccessToken2(), marketPlaceFeed?.id,
                        if (marketPlaceFeed?.isBookmark == 1) "unbookmark" else "bookmark"),
                object : ApiCallback {
                    override fun onResponse(apiError: ErrorResponse?, baseResponse: BaseResponse?) {
                        if (!isAdded) return
                        if (apiError != null) {
                            Logger2.d("err $apiError")
                        } else {
                            try {
                                val responseObject = baseResponse!!.jsonObject
                                if (responseObject != null) {
                                    Logger2.d("setMarketPlaceFeedLike $responseObject")
                                    Logger2.d("POSITION  $position")
                                    AppUtils.playLikeAnimation(activity, view)

                                    adapter?.data?.get(position)?.isBookmark = if (marketPlaceFeed?.isBookmark == 1) 0 else 1
                                    adapter?.data?.get(position)?.isViewSavedCollection = marketPlaceFeed?.isBookmark == 1
                                    adapter?.notifyItemChanged(position)
                                    trackCardAction("Bookmark", marketPlaceFeed)
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
    }

    /**
     * After the one-time note, logs a CTA event and opens the channel named by contactType,
     * compared without case. The channels are dialer, WhatsApp, in-app chat for logged-in users,
     * an email chooser, or the website through the NewsFeedActivity host. Unknown types open
     * nothing. Every path past the note ends with a FEED_CALL_YES event, sent as is_called 1.
     */
    private fun contactSeller(marketPlaceData: MarketPlaceFeed?) {
        if (showAdNoteIfNeeded(marketPlaceData)) {
            return
        }

        trackCardAction("CTA", marketPlaceData)
        if (marketPlaceData?.marketPlaceData?.contactType == null) {
            // A post with no marketPlaceData or contact type opens no channel.
        } else if (marketPlaceData.marketPlaceData?.contactType!!.equals("CALL_ME", true)) {
            //call
            try {
                // The number is the country code followed by the mobile number, with no separator.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + marketPlaceData.marketPlaceData?.countryCode + marketPlaceData.marketPlaceData?.mobile))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (ignore: Exception) {
                ignore.printStackTrace()
                if (activity != null)
                    showErrorToast(activity!!, getString(R.string.error_device_not_supported))
            }
        } else if (marketPlaceData.marketPlaceData?.contactType!!.equals("WHATSAPP_ME", true)) {
            //WhatsApp
            val whatAppMessage: String
            if (NorviRex.getInstance().isLoggedOut()) {
                whatAppMessage = getString(R.string.market_contact_text_guest, marketPlaceData.marketPlaceData?.sellerName)
            } else {
                whatAppMessage = getString(R.string.market_contact_text, marketPlaceData.marketPlaceData?.sellerName, NorviRex.getInstance().currentUser?.name)
            }
            AppUtils.openWhatsApp(activity, whatAppMessage, marketPlaceData.marketPlaceData?.countryCode + marketPlaceData.marketPlaceData?.mobile)
        } else if (marketPlaceData.marketPlaceData?.contactType!!.equals("CHAT", true)) {
            //ChatActivity

            if (NorviRex.getInstance().isLoggedOut()) {
                if (activity != null)
                    showWarningToast(activity!!, getString(R.string.please_login_msg))
            } else {
                val intent = Intent(activity, ChatActivity::class.java)

                val whatAppMessage: String
                if (NorviRex.getInstance().isLoggedOut()) {
                    whatAppMessage = getString(R.string.market_contact_text_guest, marketPlaceData.marketPlaceData?.sellerName)
                } else {
                    whatAppMessage = getString(R.string.market_contact_text, marketPlaceData.marketPlaceData?.sellerName, NorviRex.getInstance().currentUser?.name)
                }
                intent.putExtra("playerId", marketPlaceData.marketPlaceData?.userId)
                intent.putExtra("extra_message", whatAppMessage)

                startActivity(intent)
            }
        } else if (marketPlaceData.marketPlaceData?.contactType!!.equals("EMAIL_ME", true)) {
            // email
            try {
                val whatAppMessage: String
                if (NorviRex.getInstance().isLoggedOut()) {
                    whatAppMessage = getString(R.string.market_contact_text_guest, marketPlaceData.marketPlaceData?.sellerName)
                } else {
                    whatAppMessage = getString(R.string.market_contact_text, marketPlaceData.marketPlaceData?.sellerName, NorviRex.getInstance().currentUser?.name)
                }
                if (activity != null) {
                    val emailIntent = ShareCompat.IntentBuilder.from(activity!!).setType("message/rfc822")
                            .addEmailTo(marketPlaceData.marketPlaceData?.email ?: "")
                            .setSubject(marketPlaceData.marketPlaceData?.title)
                            .setText(whatAppMessage)
                            .setChooserTitle("Email")
                    emailIntent.startChooser()
                }
            } catch (ignore: Exception) {
            }
        } else if (marketPlaceData.marketPlaceData?.contactType!!.equals("WEBSITE", true)) {
            // open website
            if (!AppUtils.isEmptyString(marketPlaceData.marketPlaceData?.websiteUrl)) {
                (activity as NewsFeedActivity).openWebsite(marketPlaceData.marketPlaceData?.websiteUrl)
            }
        }

        trackFeedEvent(marketPlaceData?.id, "FEED_CALL_YES", marketPlaceData)
    }

    private fun onResetFiltersClick(view: View) {
        resetFilters()
    }

    /**
     * Checks the button text first, since code 1998 sets go_to_my_match whatever the filters.
     * Next, active filters are reset; otherwise the click acts like the Post button.
     */
    private fun onEmptyViewActionClick(view: View) {
        val title: String? = viewEmpty.findViewById<Button>(R.id.btnAction)!!.text.toString()
        if (title == getString(R.string.go_to_my_match)) {
            (activity as NewsFeedActivity).goToMyMatches()
        } else if (filterCount > 0) {
            resetFilters()
        } else {
            cardPost.callOnClick()
        }
    }

    /**
     * For logged-in users, checkMarketplaceCountry runs first, and the is_payment_flag in its
     * response chooses the screen. If the flag is set, the plan chooser opens in plan-select mode
     * with market_place_id -1; if not, the category chooser opens. Both return under
     * sellerProfileRequestCode, so the feed reloads afterwards. A failed check does nothing.
     */
    private fun onPostClick(view: View) {
        if (NorviRex.getInstance().isLoggedOut()) {
            AppUtils.openLogin(activity)
        } else {
            if (activity != null) {
                checkMarketplaceCountry(activity!!, object : ResponseCallback {
                    override fun onResponse(obj: Any?) {
                        val baseResponse = obj as BaseResponse
                        val isPaymentFlag: Boolean = baseResponse.jsonObject.optBoolean("is_payment_flag")
                        if (isPaymentFlag) {
                            val intent = Intent(activity, ActivityChooseMarketPlacePlan::class.java)
                            intent.putExtra("market_place_id", -1)
                            intent.putExtra("is_plan_select_mode", true)
                            intent.putExtra("seller_id", NorviRex.getInstance().currentUser.sellerId)
                            startActivityForResult(intent, sellerProfileRequestCode)
                            AppUtils.forwardTransition(activity, true)
                        } else {
                            val intent = Intent(activity, ActivityChooseCategoryKt::class.java)
                            startActivityForResult(intent, sellerProfileRequestCode)
                            AppUtils.forwardTransition(activity, true)
                        }
                    }

                    override fun onFailure(response: Any?) {
                    }
                }, true)
            }
        }
    }

    private fun onRequestStoragePermission(view: View) {
        // Only the dialog's btnAction button requests the permission; the other button's click
        // does nothing here.
        if (view.id == R.id.btnAction) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
        }
    }

    private fun onChangeLocationClick(view: View) {
        changeLocation()
    }

    private fun onWhatIsMarketPlaceClick(view: View) {

        startActivity(Intent(requireActivity(), ActivityWhatsInMarketKt::class.java))
        AppUtils.forwardTransition(activity, true)
    }

    private fun onYouClick(view: View) {
        openSellerProfile()
    }

    fun dismissShowcase() {
        showcaseView?.dismiss()
    }

    /**
     * Replaces all three option lists with the returned ones, each expected non-null, and rebuilds
     * the ids, recounting filterCount from zero. filterIds joins service ids before product ids:
     * services "4" and products "9,11" give "4,9,11", no services gives just "9,11", and neither
     * gives null. Location ids stay separate in locationIds.
     */
    fun applyFilterResult(data: Intent) {
        filterCount = 0
        locationFilters =
            data.getParcelableArrayListExtra("extra_location")!!
        serviceFilters =
            data.getParcelableArrayListExtra("cricket_service")!!
        productFilters =
            data.getParcelableArrayListExtra("cricket_product")!!
        locationIds = collectCheckedIds(locationFilters)
        serviceIds = collectCheckedIds(serviceFilters)
        productIds = collectCheckedIds(productFilters)
        filterIds = if (serviceIds.isNullOrEmpty()) productIds else serviceIds + (if (productIds.isNullOrEmpty()) "" else ",${productIds}")
        if (filterCount > 0) {
            updateLocationLabel(filterCount)
        } else {
            updateLocationLabel(0)
        }
    }
}
