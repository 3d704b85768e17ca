/*
 * Runs a marketplace search screen where the user filters posts by typed text, by a chosen
 * sub-category, or by both. performSearch checks the input, resets paging and starts fetchFeeds
 * after a 500 ms timer. fetchFeeds builds a new adapter for the first page of a search and adds
 * later pages through the load-more callback. lastResponse, isLoading and canLoadMore decide
 * whether a response starts a new list or extends the current one. Row actions run through the API
 * and update the adapter item in place. Sharing turns the card into a bitmap with a logo and link,
 * asking for storage permission when needed.
 */
package com.norvirex.norvirex.marketplace

import android.Manifest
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
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.chat.ChatActivity
import com.norvirex.norvirex.marketplace.adapter.CategoryAdapterKt
import com.norvirex.norvirex.marketplace.adapter.MarketPlaceFeedAdapter
import com.norvirex.norvirex.marketplace.adapter.RecentSearchAdapterKt
import com.norvirex.norvirex.marketplace.model.MarketBrandDataModel
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import com.norvirex.norvirex.marketplace.model.MarketPlaceFormData
import com.norvirex.norvirex.marketplace.model.SubCategoryData
import com.norvirex.norvirex.newsfeed.ViewAllPlayerActivity
import com.norvirex.gcc.R
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.util.AppUtils
import app.util.showErrorToast
import app.util.showSuccessToast
import app.util.showWarningToast
import app.booking.BaseActivity2
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.market_search_screen.*

import java.util.Timer
import java.util.TimerTask

import org.json.JSONException

/**
 * Works as the click, load-more, feed-action and category-selection listener for its own views, so
 * the adapters and views call back into this one object.
 */
class ActivityMarketSearchKt() : BaseActivity2(), View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, MarketPlaceFeedAdapter.FeedActionListener, CategoryAdapterKt.CategorySelectionListener {
    /**
     * True while the text has changed since the last fetch. While it is true, the cross button
     * runs a search instead of clearing the text.
     */
    var isSearchMode: Boolean = false
    /**
     * Set to false when a fetch starts and back to true when it ends, whether it succeeds or
     * fails. onLoadMoreRequested and finishLoadMore act only while it is true.
     */
    private var canLoadMore = false
    /**
     * Null means the next fetchFeeds result starts a new list. Otherwise it holds the latest page,
     * whose nextPage and datetime are sent to ask for the following page.
     */
    private var lastResponse: BaseResponse? = null
    private var isLoading: Boolean = false
    /**
     * Created on the first page of a search. While it is null, the row click handlers return at
     * once.
     */
    var feedAdapter: MarketPlaceFeedAdapter? = null
    /**
     * Kept in a field because the share continues in onRequestPermissionsResult after the
     * permission dialog, and it needs the same card view.
     */
    private var shareView: View? = null
    /**
     * True for the own-post action, which shares the image directly. False opens the share bottom
     * sheet.
     */
    var shareAsImage: Boolean = false
    var formData: MarketPlaceFormData? = null
    var categoryAdapter: CategoryAdapterKt? = null
    var recentSearchAdapter: RecentSearchAdapterKt? = null
    /**
     * Request code used when starting the post detail screen.
     */
    private val requestCode = 2
    private val searchDelayMillis = 500L
    /**
     * Replaced on each performSearch, because a cancelled Timer can't schedule new tasks.
     */
    private var searchTimer: Timer? = Timer()
    /**
     * Backing list given to each new feed adapter. It is cleared whenever a new search starts a
     * list.
     */
    val feeds = arrayListOf<MarketPlaceFeed>()
    val createPostRequestCode = 3
    private var shareLink: String = ""
    private var shareTitle: String = ""
    /**
     * -1 means no sub-category. performSearch refuses to search when this is -1 and the text is
     * also empty.
     */
    private var subCategoryId: Int? = -1
    /**
     * Put in front of the typed text in the results header.
     */
    var subCategoryName: String? = ""

    /**
     * Sets layout managers, toolbar icons and texts. It must run after setContentView, since it
     * reaches the views through synthetic properties.
     */
    fun setupViews() {
        rvDashboard.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // With no item animator, notifyItemChanged after a like or bookmark redraws the row in
        // place without a change animation.
        rvDashboard.itemAnimator = null

        img_tool_back.setImageResource(R.drawable.ic_back_arrow_dark)
        img_tool_cross.visibility = View.VISIBLE

        img_tool_back.setOnClickListener(this)
        img_tool_cross.setOnClickListener(this)

        // The cross button starts as a search button. fetchFeeds switches it to the clear icon
        // once results load.
        img_tool_cross.setImageResource(R.drawable.search_btn)
        edt_tool_search.hint = getString(R.string.market_search_hint)

        txt_error.text = getString(R.string.search_error)
        rvRecentSearch.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvCategory.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
    }

    /**
     * Attaches the text watcher, the keyboard search action and the row click handlers for results
     * and recent searches.
     */
    fun setupListeners() {

        //Listener for search
        edt_tool_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                val searchStr = edt_tool_search.text!!.toString()
                val strLength = searchStr.length
            }

            // Any edit turns on search mode so the cross button searches. When the text is cut to
            // two characters or fewer (for example down to "ab"), results and the error are
            // hidden.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.toString().length <= 2) {
                    mainLayoutForTab.visibility = View.GONE
                    txt_error.visibility = View.GONE
                }
                img_tool_cross.setImageResource(R.drawable.search_btn)
                isSearchMode = true
            }
        })

        //Search action
        edt_tool_search.setOnEditorActionListener { _, actionId, _ ->
            onEditorSearchAction(actionId)
        }

        //RecyclerView item click listener
        rvDashboard.addOnItemTouchListener(object : OnItemClickListener() {
            // Sends each tapped child view of a result row to its action by view id.
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (feedAdapter == null) {
                    return
                }
                // Reads the item at the tapped position of the adapter data, so feed is normally
                // the same object later changed by the like and bookmark callbacks.
                val feed: MarketPlaceFeed? = feedAdapter?.data?.get(position) as MarketPlaceFeed?
                when (view!!.id) {
                    // Works only for posts with more than one city. Tapping cvCity expands the
                    // city list, and tapping rvCities collapses it.
                    R.id.rvCities, R.id.cvCity -> {
                        if (feed?.marketPlaceData?.cities != null && (feed?.marketPlaceData?.cities?.size ?: 0) > 1) {
                            feed.isShowAllCities = view.id == R.id.cvCity
                            feedAdapter?.notifyItemChanged(position)
                        }
                    }
                    R.id.layLike -> {
                        if (NorviRex.getInstance().isLoggedOut) {
                            showWarningToast(this@ActivityMarketSearchKt, getString(R.string.please_login_msg))
                            return
                        }
                        toggleLike(feed, position, view)
                    }
                    R.id.layShare -> {
                        // The link ends with the post id and title, and spaces later become
                        // hyphens. For example, id 12 and title "Red Bat" end it with
                        // "12/Red-Bat".
                        shareLink = "https://sportshub.example/market-place/" + feed?.marketPlaceId + "/" + feed?.marketPlaceData?.title
                        shareAsImage = false
                        // getViewByPosition gives null when the row's card isn't laid out. In that
                        // case nothing is shared.
                        shareView = adapter!!.getViewByPosition(rvDashboard, position, R.id.layCenterCard)
                        shareTitle = feed?.marketPlaceData?.title ?: ""
                        if (shareView != null) {
                            AppUtils.animateView(this@ActivityMarketSearchKt, view.findViewById(R.id.tvShare))
                            shareLink = shareLink.replace(" ", "-")
                            shareWithPermission(shareView)
                        }
                    }
                    R.id.imgBookMark -> {
                        if (NorviRex.getInstance().isLoggedOut) {
                            showWarningToast(this@ActivityMarketSearchKt, getString(R.string.please_login_msg))
                            return
                        }
                        bookmarkFeed(feed, position, view)
                    }
                    // Logged-out users always go to the seller contact. For a logged-in user whose
                    // sellerId matches the post's sellerId, the button shares the post as an image
                    // instead.
                    R.id.layAction -> {
                        if (NorviRex.getInstance().isLoggedOut) {
                            openContact(feed!!)
                            return
                        }
                        val currentUserSellerId = NorviRex.getInstance().currentUser.sellerId
                        val isMyPost = feed?.marketPlaceData?.sellerId != null && currentUserSellerId == feed.marketPlaceData!!.sellerId
                        if (!isMyPost) {
                            openContact(feed!!)
                        } else {
                            shareAsImage = true
                            shareLink = "https://sportshub.example/market-place/" + feed!!.marketPlaceId + "/" + feed.marketPlaceData?.title
                            shareView = adapter!!.getViewByPosition(rvDashboard, position, R.id.layCenterCard)
                            shareTitle = feed.marketPlaceData?.title ?: ""
                            if (shareView != null) {
                                AppUtils.animateView(this@ActivityMarketSearchKt, view.findViewById(R.id.tvShare))
                                shareLink = shareLink.replace(" ", "-")
                                shareWithPermission(shareView)
                            }
                        }
                    }
                    R.id.layLikes -> {
                        // The list of users who liked the post opens only when at least one like
                        // exists.
                        if ((feed?.totalLikes ?: 0) > 0) {
                            val intent = Intent(this@ActivityMarketSearchKt, ViewAllPlayerActivity::class.java)
                            intent.putExtra("is_suggested", false)
                            intent.putExtra("is_market_place", true)
                            intent.putExtra("extra_news_feed_id", feed?.id)
                            startActivity(intent)
                        }
                    }
                    R.id.rtlSavedCollection -> {
                        openCreatePost()
                    }
                }
            }

            // Opens the detail screen for the tapped post, passing its id as an Int, and waits for
            // a result under requestCode.
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (feedAdapter == null) return
                val feed: MarketPlaceFeed? = feedAdapter?.data?.get(position) as MarketPlaceFeed?
                val intent = Intent(this@ActivityMarketSearchKt, MarketPlacePostDetailActivity::class.java)
                intent.putExtra("market_place_id", feed?.marketPlaceId!!.toInt())
                startActivityForResult(intent, requestCode)
                AppUtils.applyActivityTransition(this@ActivityMarketSearchKt, true)
            }
        })

        //RecyclerView recent search click listener
        rvRecentSearch.addOnItemTouchListener(object : OnItemClickListener() {
            // Fills in the tapped recent search, moves the cursor to the end and searches straight
            // away.
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (recentSearchAdapter == null) {
                    return
                }
                edt_tool_search.setText(recentSearchAdapter?.data?.get(position) as String?)
                edt_tool_search.setSelection(edt_tool_search.text?.length?:0)
                performSearch()
            }
        })
    }

    /**
     * Needs either text or a sub-category. With empty text and subCategoryId -1 it shows a toast
     * and stops.
     */
    private fun performSearch() {
        val searchString = edt_tool_search.text!!
        if (AppUtils.isEmptyString(searchString.toString()) && (subCategoryId != null && subCategoryId == -1)) {
            showSuccessToast(this, getString(R.string.market_search_validation))
            return
        }
        // Clearing lastResponse makes the coming response replace the list instead of adding to
        // it.
        lastResponse = null
        // Cancelling the old timer drops a search that is still waiting, so only the latest
        // request within 500 ms reaches the server.
        searchTimer?.cancel()
        searchTimer = Timer()
        progressBar.visibility = View.VISIBLE
        txt_error.visibility = View.GONE
        mainLayoutForTab.visibility = View.GONE
        AppUtils.hideKeyboard(this)
        searchTimer?.schedule(object : TimerTask() {
            override fun run() {
                // The TimerTask runs on the timer's own thread, and fetchFeeds touches views, so
                // it is moved to the UI thread. The text is read when the timer fires, not when it
                // was scheduled.
                runOnUiThread {
                    val searchStr = edt_tool_search.text!!
                    fetchFeeds(searchStr.toString(), null, null, false)
                }
            }
        }, searchDelayMillis)
    }

    /**
     * Returns true only for the keyboard search action, which consumes it. Other actions fall
     * through to the default handling.
     */
    private fun onEditorSearchAction(actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch()

            return true
        }
        return false
    }

    /**
     * nextPage null asks for the first page, and a number asks for a later page along with its
     * datetime. isRefresh is read only when lastResponse is already set.
     */
    fun fetchFeeds(searchStr: String, nextPage: Long?, datetime: Long?, isRefresh: Boolean?) {
        if (feedAdapter == null) {
            // The progress bar is shown only before any adapter exists. For later searches,
            // performSearch has already shown it.
            progressBar.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.GONE
        }
        canLoadMore = false
        isLoading = true

        // After a fetch, the cross button becomes a clear button until the text is edited again.
        isSearchMode = false
        img_tool_cross.setImageResource(R.drawable.ic_clear_enabled)

        ApiClient2.call("getMarketPlaceFeed",
                NorviRex.apiService.getMarketPlaceFeed(AppUtils.getDeviceId(this),
                        NorviRex.getInstance().accessToken2,
                        if (searchStr.isEmpty()) {
                            " "
                        } else {
                            searchStr
                        }, subCategoryId!!, nextPage, datetime), object : ApiCallback() {
            override fun onApiResponse(err: ErrorResponse?, data: BaseResponse?) {
                // On error, loaded results stay on screen and paging is ended. Only a new search or
                // a screen with no feeds hides the results and shows the error message.
                if (err != null) {
                    isLoading = false
                    canLoadMore = true
                    feedAdapter?.loadMoreEnd(true)
                    if (feeds.size > 0 && lastResponse != null) {
                        return
                    }
                    progressBar.visibility = View.GONE
                    mainLayoutForTab.visibility = View.GONE
                    showSuccessToast(this@ActivityMarketSearchKt, err.message)
                    return
                }
                // The header is set only for the first page. For example, subCategoryName "Bats"
                // and text "red" show "Bats, red", while with no name only "red" appears.
                if (nextPage == null) {
                    val stringId = if (subCategoryName.isNullOrEmpty()) edt_tool_search.text.toString() else {
                        (subCategoryName + (if (AppUtils.hasText(edt_tool_search))
                            ", ${edt_tool_search.text}" else "")).toString()
                    }
                    tvSearchResultFor.text = AppUtils.getHighlightedText(this@ActivityMarketSearchKt, getString(R.string.showing_results_for, stringId), stringId)
                }
                val result = arrayListOf<MarketPlaceFeed>()
                try {
                    val jsonArray = data!!.jsonArray
                    Logger2.d(jsonArray.toString())
                    mainLayoutForTab.visibility = View.VISIBLE
                    laySearchSuggestion.visibility = View.GONE
                    val len = jsonArray.length()
                    for (index in 0 until len) {
                        val jsonObject = jsonArray.getJSONObject(index)
                        val feed = MarketPlaceFeed(jsonObject)
                        // Items with itemType 0 are dropped from the results.
                        if (feed.itemType != 0) {
                            result.add(feed)
                        }
                    }


                    // A new search gets a fresh adapter over feeds with load-more attached. A
                    // response without page data ends load-more at once.
                    if (lastResponse == null) {
                        feeds.clear()
                        lastResponse = data
                        feeds.addAll(result)
                        feedAdapter = MarketPlaceFeedAdapter(this@ActivityMarketSearchKt, feeds)
                        feedAdapter?.setSearchMode(true)
                        feedAdapter?.setHasStableIds(true)
                        feedAdapter?.setEnableLoadMore(true)
                        rvDashboard.adapter = feedAdapter
                        feedAdapter?.setOnLoadMoreListener(this@ActivityMarketSearchKt, rvDashboard)
                        if (lastResponse != null && lastResponse?.hasPage() == false) {
                            feedAdapter?.loadMoreEnd(true)
                        }
                    } else {
                        lastResponse = data
                        // Refresh replaces the whole list, while a normal next page is appended
                        // and the load-more footer is released. A nextPage of 0 means no pages
                        // remain.
                        if (isRefresh!!) {
                            feedAdapter!!.data.clear()
                            feeds.clear()
                            feeds.addAll(result)
                            feedAdapter!!.setNewData(result)
                            feedAdapter!!.setEnableLoadMore(true)
                        } else {
                            feedAdapter!!.addData(result)
                            feedAdapter!!.loadMoreComplete()
                        }
                        if (lastResponse != null && (lastResponse?.hasPage() == true)) {
                            if (lastResponse?.page?.nextPage == 0L) {
                                feedAdapter!!.loadMoreEnd(true)
                            }
                        }
                    }
                    // Resetting both flags lets onLoadMoreRequested ask for the next page.
                    isLoading = false
                    canLoadMore = true

                    progressBar.visibility = View.GONE

                } catch (e: Exception) {
                    e.printStackTrace()
                    isLoading = false
                    canLoadMore = true
                    feedAdapter?.loadMoreEnd(true)
                    progressBar.visibility = View.GONE
                    showSuccessToast(this@ActivityMarketSearchKt, getString(R.string.something_wrong))
                }

            }

        })
    }

    /**
     * Ends the load-more footer only when no fetch is running.
     */
    private fun finishLoadMore() {
        if (canLoadMore)
            feedAdapter!!.loadMoreEnd(true)
    }

    /**
     * Asks for the next page only when idle, after a response, and when that response reports a
     * further page. Otherwise it ends the footer after 1500 ms.
     */
    override fun onLoadMoreRequested() {
        Logger2.d("onLoadMoreRequested")
        if (!isLoading && canLoadMore && lastResponse != null) {
            if (lastResponse?.hasPage() == true && lastResponse?.page?.hasNextPage() == true) {
                val searhStr = edt_tool_search.text!!
                fetchFeeds(searhStr.toString(), lastResponse?.page?.nextPage, lastResponse?.page?.datetime, false)
                return
            }
        }
        // Handler() binds to the current thread's looper, which is the main thread in this
        // callback.
        Handler().postDelayed({ finishLoadMore() }, 1500)
    }

    /**
     * Sends "unlike" when isLike is 1 and "like" otherwise. On success it changes the count and
     * flag of the item at postPosition. API errors are only logged.
     */
    private fun toggleLike(feed: MarketPlaceFeed?, postPosition: Int, view: View) {
        Logger2.d("is like " + feed?.isLike)
        ApiClient2.call("setMarketPlaceFeedLike",
                NorviRex.apiService.setMarketPlaceFeedLike(AppUtils.getDeviceId(this),
                        NorviRex.getInstance().accessToken2,
                        feed?.id,
                        if (feed?.isLike == 1) "unlike" else "like"), object : ApiCallback() {
            override fun onApiResponse(err: ErrorResponse?, data: BaseResponse?) {
                if (err != null) {
                    Logger2.d("err $err")
                    return
                }
                try {
                    val jsonObject = data!!.jsonObject
                    if (jsonObject != null) {
                        Logger2.d("setMarketPlaceFeedLike $jsonObject")
                        Logger2.d("POSITION  $postPosition")
                        AppUtils.animateView(this@ActivityMarketSearchKt, view.findViewById(R.id.tvLike))
                        val f = if (feedAdapter != null) feedAdapter?.data!![postPosition] as MarketPlaceFeed else null

                        // Example: isLike 1 and totalLikes 5 become totalLikes 4 and isLike 0. If
                        // isLike is 0, 5 becomes 6.
                        f?.totalLikes = if (feed?.isLike == 1) {
                            feed!!.totalLikes - 1
                        } else {
                            feed?.totalLikes!! + 1
                        }

                        val likedFeed = if (feedAdapter != null) feedAdapter?.data!![postPosition] as MarketPlaceFeed else null
                        // isLike is flipped after the count, because both steps read feed.isLike,
                        // and feed is normally this same adapter item. Flipping it first would
                        // move the count the wrong way.
                        likedFeed?.isLike = if (feed!!.isLike != 1) 1 else 0
                        feedAdapter?.notifyItemChanged(postPosition)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * Sends "unbookmark" when isBookmark is 1 and "bookmark" otherwise. On success it flips the
     * adapter item's bookmark flag and redraws the row.
     */
    private fun bookmarkFeed(feed: MarketPlaceFeed?, postPosition: Int, view: View) {
        Logger2.d("is Bookmark " + feed?.isBookmark)
        ApiClient2.call("setMarketPlaceFeedBookMark",
                NorviRex.apiService.setMarketPlaceFeedBookMark(AppUtils.getDeviceId(this),
                        NorviRex.getInstance().accessToken2,
                        feed?.id,
                        if (feed?.isBookmark == 1) "unbookmark" else "bookmark"), object : ApiCallback() {
            override fun onApiResponse(err: ErrorResponse?, data: BaseResponse?) {
                if (err != null) {
                    Logger2.d("err $err")
                    return
                }
                try {
                    val jsonObject = data!!.jsonObject

                    if (jsonObject != null) {
                        Logger2.d("setMarketPlaceFeedBookMark $jsonObject")
                        Logger2.d("POSITION  $postPosition")
                        AppUtils.animateView(this@ActivityMarketSearchKt, view.findViewById(R.id.imgBookMark))
                        var item = if (feedAdapter != null) feedAdapter?.data!![postPosition] as MarketPlaceFeed else null
                        item?.isBookmark = if (feed?.isBookmark == 1) 0 else 1
                        item = if (feedAdapter != null) feedAdapter?.data!![postPosition] as MarketPlaceFeed else null
                        // When feed is the same object as the adapter item, this reads the new
                        // flag. So bookmarking sets isViewSavedCollection to true and
                        // unbookmarking sets it to false.
                        item?.isViewSavedCollection = feed?.isBookmark == 1

                        feedAdapter?.notifyItemChanged(postPosition)
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.finishActivityTransition(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> AppUtils.finishActivityTransition(this)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds a white poster: the logo centred 10 px from the top, the card below it, then an 80 px
     * strip with the website text. For a 1000x600 card and a 100 px logo, the poster is 780 px
     * tall and the card starts at y=120.
     */
    fun captureShareBitmap(view: View): Bitmap? {
        try {
            // createBitmap throws when the view has zero width or height. The catch below then
            // returns null.
            val returnedBitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(returnedBitmap)
            val originalBitmap = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)
            view.draw(canvas)

            val linkStrip = Bitmap.createBitmap(canvas.width, 80, Bitmap.Config.ARGB_8888)

            val linkCanvas = Canvas(linkStrip)
            val font = Typeface.createFromAsset(assets, getString(R.string.font_sourcesans_pro_regular))
            val mTextPaint = Paint()
            mTextPaint.color = ContextCompat.getColor(this, R.color.black_text)
            mTextPaint.textAlign = Paint.Align.CENTER
            mTextPaint.typeface = font
            mTextPaint.textSize = 40F
            linkCanvas.drawText(getString(R.string.website_link), (linkCanvas.width / 2).toFloat(), 30f, mTextPaint)

            val bitmapWithWatermark = Bitmap.createBitmap(returnedBitmap.width, returnedBitmap.height + originalBitmap.height + linkStrip.height, Bitmap.Config.ARGB_8888)
            val posterCanvas = Canvas(bitmapWithWatermark)
            posterCanvas.drawColor(ContextCompat.getColor(this, R.color.white))
            posterCanvas.drawBitmap(originalBitmap, (returnedBitmap.width / 2 - originalBitmap.width / 2).toFloat(), 10F, null)
            posterCanvas.drawBitmap(returnedBitmap, 0F, 20F + originalBitmap.height, null)
            posterCanvas.drawBitmap(linkStrip, 0F, 30F + returnedBitmap.height + originalBitmap.height, null)
            return bitmapWithWatermark
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Handles the back button, the cross button and taps on the empty-results area.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_tool_back -> {
                AppUtils.hideKeyboardFromView(this, v)
                onBackPressed()
            }
            // In search mode the cross button searches. Otherwise it clears the text and results
            // state, then shows recent searches with the keyboard. setText("") also fires
            // onTextChanged, which hides the results.
            R.id.img_tool_cross -> {
                if (isSearchMode) {
                    performSearch()
                    return
                }
                lastResponse = null
                edt_tool_search.setText("")
                isSearchMode = true
                loadRecentSearches()
                laySearchSuggestion.visibility = View.VISIBLE
                img_tool_cross.setImageResource(R.drawable.search_btn)
                AppUtils.showKeyboard(this@ActivityMarketSearchKt, v)
            }
            R.id.layNoData -> {
                AppUtils.hideKeyboardFromView(this, v)
            }
        }
    }

    /**
     * Keeps the sub-category and searches at once. Empty text is allowed because the id is no
     * longer -1.
     */
    override fun onSubCategorySelected(subCategory: SubCategoryData) {
        subCategoryId = subCategory?.subCategoryMasterId
        subCategoryName = subCategory?.subCategoryName
        performSearch()
    }

    /**
     * Only resets the filter. No new search runs, so the current results stay on screen.
     */
    override fun onSubCategoryDeselected(subCategory: SubCategoryData) {
        subCategoryName = ""
        subCategoryId = -1
    }

    /**
     * Hidden for logged-out users. Otherwise it reads a JSON array of strings and replaces the
     * recent-search adapter, hiding the section when the list is empty or the call fails.
     */
    fun loadRecentSearches() {
        if (NorviRex.getInstance().isLoggedOut) {
            rtlRecentSearch.visibility = View.GONE
            return
        }
        ApiClient2.call("getRecentSearch",
                NorviRex.apiService.getRecentSearch(AppUtils.getDeviceId(this),
                        NorviRex.getInstance().accessToken2), object : ApiCallback() {
            override fun onApiResponse(err: ErrorResponse?, data: BaseResponse?) {
                if (err != null) {
                    Logger2.d("err $err")
                    rtlRecentSearch.visibility = View.GONE
                    return
                }
                Logger2.d("getRecentSearch  ${data!!.data}")
                val jsonArray = data.jsonArray
                val recentSearches = arrayListOf<String>()

                if (jsonArray != null && jsonArray.length() > 0) {
                    val len = jsonArray.length()
                    (0 until len).mapTo(recentSearches) {
                        jsonArray.optString(it)
                    }
                }
                if (recentSearches.isNotEmpty()) {
                    rtlRecentSearch.visibility = View.VISIBLE
                    recentSearchAdapter = RecentSearchAdapterKt(R.layout.raw_recent_search, recentSearches)
                    rvRecentSearch.adapter = recentSearchAdapter
                    rvRecentSearch.isNestedScrollingEnabled = false
                } else {
                    rtlRecentSearch.visibility = View.GONE
                }
            }

        })
    }

    /**
     * Loads the category form with -1 for both ids and parses it with Gson. The category list is
     * shown only when categoryData is not empty, and this activity receives the selection
     * callbacks.
     */
    fun loadMarketPlaceForm() {
        progressBar.visibility = View.VISIBLE

        ApiClient2.call("getMarketPlaceFormData",
                NorviRex.apiService.getMarketPlaceFormData(AppUtils.getDeviceId(this),
                        NorviRex.getInstance().accessToken2,
                        -1, -1), object : ApiCallback() {
            override fun onApiResponse(err: ErrorResponse?, data: BaseResponse?) {
                if (err != null) {
                    progressBar.visibility = View.GONE
                    Logger2.d("err $err")
                    rtlCategories.visibility = View.GONE
                    return
                }
                progressBar.visibility = View.GONE
                Logger2.d("Response  ${data!!.data}")
                val jsonObj = data.data as JsonObject
                Logger2.d("getMarketPlaceFormData $jsonObj")
                val gson = Gson()
                formData = gson.fromJson(jsonObj.toString(), MarketPlaceFormData::class.java)

                if (formData != null && !formData?.categoryData.isNullOrEmpty()) {
                    rtlCategories.visibility = View.VISIBLE
                    categoryAdapter = CategoryAdapterKt(this@ActivityMarketSearchKt, R.layout.raw_post_category, formData?.categoryData!!, 1)
                    rvCategory.adapter = categoryAdapter
                    rvCategory.isNestedScrollingEnabled = false
                } else {
                    rtlCategories.visibility = View.GONE
                }
            }

        })
    }

    /**
     * The layout must be set before setupViews touches views. Listeners are attached last, after
     * the adapters start loading.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_search_screen)

        setupViews()
        loadRecentSearches()
        loadMarketPlaceForm()
        setupListeners()
    }

    /**
     * Wraps the title in a SpannableString with the font object spanning its whole length and
     * passes it to the action bar. Without an action bar, it falls back to the default behaviour.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val styledTitle = SpannableString(title)
                    .apply {setSpan(ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
            supportActionBar!!.setTitle(styledTitle)
            AppUtils.setActionBarTitle(styledTitle.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    /**
     * These feed and brand callbacks are required by the listener interfaces. They do nothing on
     * this screen.
     */
    override fun onFeedEvent(type: String?, value: String?, feed: MarketPlaceFeed?) {
    }

    fun onRefreshRequested() {
    }

    override fun onBrandClick(selectedBrand: MarketBrandDataModel?) {
    }

    override fun onChipSelectionCleared() {
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    private fun openContact(feed: MarketPlaceFeed) {
        // A missing contactType matches no branch, so nothing opens. Matching ignores case.
        if (feed.marketPlaceData?.contactType.equals("CALL_ME", true)) {
            try {
                // For example, countryCode "+1" and mobile "5550100" give "tel:+15550100". If no
                // app can handle the dial intent, the catch shows a message.
                val mobileStr = "tel:" + feed.marketPlaceData?.countryCode + feed.marketPlaceData?.mobile
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse(mobileStr))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                val failureResponse = getString(R.string.error_device_not_supported)
                showSuccessToast(this, failureResponse)
            }
        } else if (feed.marketPlaceData?.contactType.equals("WHATSAPP_ME", true)) {
            // Passes an empty message and the number built from country code and mobile.
            AppUtils.openWhatsApp(this@ActivityMarketSearchKt, "", feed.marketPlaceData?.countryCode + feed.marketPlaceData?.mobile)
        } else if (feed.marketPlaceData?.contactType.equals("CHAT", true)) {
            // Chat needs a login, and this branch can be reached by logged-out users from the
            // action button.
            if (NorviRex.getInstance().isLoggedOut) {
                showWarningToast(this, getString(R.string.please_login_msg))
            } else {
                val intent = Intent(this, ChatActivity::class.java)
                intent.putExtra("playerId", feed.marketPlaceData?.userId)
                startActivity(intent)
            }
        } else if (feed.marketPlaceData?.contactType.equals("EMAIL_ME", true)) {
            try {
                // Opens an email chooser with the seller's address and the post title as the
                // subject. Any failure is ignored.
                ShareCompat.IntentBuilder.from(this).setType("message/rfc822").addEmailTo(feed.marketPlaceData?.email
                        ?: "").setSubject(feed.marketPlaceData?.title).setText("").setChooserTitle("Email").startChooser()
            } catch (e: Exception) {
            }
        } else if (feed.marketPlaceData?.contactType.equals("WEBSITE", true) && !AppUtils.isEmptyString(feed.marketPlaceData?.websiteUrl)) {
            openUrl(feed.marketPlaceData?.websiteUrl)
        }
    }

    /**
     * Below Android 6.0 storage permission is granted at install, so it shares directly. On newer
     * versions it first explains the request in a dialog and asks for the permission only when
     * that dialog's action button is pressed.
     */
    private fun shareWithPermission(shareView: View?) {
        if (shareView == null) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            openShareIntent(shareView)
        } else {
            if (ContextCompat.checkSelfPermission(this@ActivityMarketSearchKt, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                openShareIntent(shareView)
            } else {
                AppUtils.showPermissionDialog(this@ActivityMarketSearchKt,
                        R.drawable.files_graphic,
                        getString(R.string.permission_title),
                        getString(R.string.file_permission_msg),
                        getString(R.string.im_ok),
                        getString(R.string.not_now),
                        View.OnClickListener {
                            if (it.id == R.id.btnAction)
                                requestStoragePermission(it)
                        }, false)
            }
        }
    }

    /**
     * Request code 102 is matched in onRequestPermissionsResult.
     */
    private fun requestStoragePermission(v: View) {
        when (v.id) {
            R.id.btnAction -> {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
            }
        }
    }

    /**
     * Checks the permission's current state instead of grantResults. It then shares the card kept
     * in shareView when the permission is granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            102 -> {
                if (ContextCompat.checkSelfPermission(this@ActivityMarketSearchKt, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    openShareIntent(shareView)
                } else {
                    showErrorToast(this@ActivityMarketSearchKt, getString(R.string.permission_not_granted))
                }
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
            else -> {
                // Ignore all other requests.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Pending requests are cancelled by tag when the screen is destroyed, so their callbacks don't
     * touch views after the user leaves. The names must match those passed to ApiClient2.call.
     */
    override fun onDestroy() {
        // The timer is cancelled first, so a waiting search can't start a fetch after the screen
        // is gone.
        searchTimer?.cancel()
        ApiClient2.cancel("setMarketPlaceFeedLike")
        ApiClient2.cancel("setMarketPlaceFeedBookMark")
        ApiClient2.cancel("getMarketPlaceFeed")
        ApiClient2.cancel("getMarketPlaceFormData")
        ApiClient2.cancel("getRecentSearch")
        super.onDestroy()
    }

    /**
     * Formats the share text from the title and link, using an empty title when it is blank. The
     * captured bitmap may be null and is passed on as it is.
     */
    fun openShareIntent(shareView: View?) {
        if (shareView == null) return
        val shareLink = if (AppUtils.isEmptyString(shareTitle)) getString(R.string.share_market_place_post, "", shareLink) else getString(R.string.share_market_place_post, shareTitle, shareLink)
        if (shareAsImage) {
            AppUtils.shareImage(this@ActivityMarketSearchKt,
                    captureShareBitmap(shareView), shareLink)

        } else {
            val pageName = getString(R.string.market_place)

            val fragment = ShareBottomSheetFragment.newInstance(captureShareBitmap(shareView))
            fragment.arguments = Bundle().apply {
                putString("extra_share_type", "image/*")
                putString("dialog_title", "Share via")
                putString("extra_share_text", shareLink)
                putBoolean("extra_is_share", true)
                putString("extra_share_content_type", "NewsFeed share")
                putString("extra_share_content_name", pageName)
            }
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(fragment, fragment.tag)
            // commitAllowingStateLoss avoids the exception that commit throws once the state has
            // been saved.
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * Logged-out users get a warning. Others open the seller profile screen under
     * createPostRequestCode.
     */
    private fun openCreatePost() {
        if (NorviRex.getInstance().isLoggedOut) {
            showWarningToast(this, getString(R.string.please_login_msg))
            return
        }
        val intent = Intent(this, SellerProfileActivityKt::class.java)
        startActivityForResult(intent, createPostRequestCode)
        AppUtils.applyActivityTransition(this, true)
    }


}
