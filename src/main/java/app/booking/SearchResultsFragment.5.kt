package app.booking

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MyMatchesAdapter
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.association.AssociationAdapter
import com.norvirex.norvirex.booking.BookCoachAdapter
import com.norvirex.norvirex.booking.CricketShopAdapter
import com.norvirex.norvirex.marketplace.MarketPlacePostDetailActivity
import com.norvirex.norvirex.marketplace.adapter.MarketPlaceFeedAdapter
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import com.norvirex.norvirex.model.AssociationModel
import com.norvirex.norvirex.model.BookCoachModel
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.newsfeed.ViewAllPlayerActivity
import com.norvirex.norvirex.search.SearchTeamAdapter
import com.norvirex.gcc.R
import app.util.AppUtils
import app.util.showWarningToast
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONException

class SearchResultsFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener, MarketPlaceFeedAdapter.FeedActionListener, PromotionListener {

    private var players: ArrayList<Player> = ArrayList()
    private var associations: ArrayList<AssociationModel> = ArrayList()
    private var searchQuery: String = ""
    private var emptyAction: String = ""

    private var teamAdapter: SearchTeamAdapter? = null
    private var associationAdapter: AssociationAdapter? = null
    private var matchesAdapter: MyMatchesAdapter? = null
    private var coaches: ArrayList<BookCoachModel> = ArrayList()
    private var bookCoachAdapter: BookCoachAdapter? = null
    private var shopAdapter: CricketShopAdapter? = null
    private var feeds: ArrayList<MarketPlaceFeed> = ArrayList()
    private var feedAdapter: MarketPlaceFeedAdapter? = null
    private var lastResponse: BaseResponse? = null
    private var loadingMore: Boolean = false
    private var hasLoaded: Boolean = false
    private var loaded: Boolean = false

    fun populateFeeds(data: JSONArray?, isRefresh: Boolean) {
        // When the fragment is hidden or detached, the method returns before touching any view, so
        // this page of data is dropped and the progress bar is left as it is.
        if (isVisible.not() || isAdded.not()) {
            return
        }
        try {
            // On refresh the backing list is emptied first, so the new page replaces the old
            // results instead of being added to them.
            if (isRefresh) feeds.clear()
            requireView().findViewById<TextView>(R.id.txt_error).visibility = View.GONE

            // Padding and the layout manager are set only on the first population, while no
            // adapter exists yet.
            if (feedAdapter == null) {
                requireView().findViewById<RecyclerView>(R.id.rvMatches).setPadding(
                    0,
                    AppUtils.convertDpToPixels(activity, 8),
                    0,
                    AppUtils.convertDpToPixels(activity, 8)
                )
                requireView().findViewById<RecyclerView>(R.id.rvMatches).layoutManager = LinearLayoutManager(activity)
            }
            requireView().findViewById<RecyclerView>(R.id.rvMatches).visibility = View.VISIBLE

            val list = ArrayList<MarketPlaceFeed>()
            data?.let {
                val dataList = it.length()
                if (dataList > 0) {
                    for (i in 0 until dataList) {
                        val feed = MarketPlaceFeed(it.getJSONObject(i))
                        // entries of item type 0 are left out of the list
                        if (feed.itemType != 0) {
                            list.add(feed)
                        }
                    }
                }
            }

            // The first call builds the adapter over the shared `feeds` list and registers the
            // click and load-more listeners once. Later calls only change data through the
            // existing adapter.
            if (feedAdapter == null) {
                feeds.addAll(list)
                feedAdapter = MarketPlaceFeedAdapter(this, feeds)
                feedAdapter?.setShowDetails(true)
                feedAdapter?.setEnableLoadMore(true)
                requireView().findViewById<RecyclerView>(R.id.rvMatches).adapter = feedAdapter
                requireView().findViewById<RecyclerView>(R.id.rvMatches).addOnItemTouchListener(object : OnItemClickListener() {
                    override fun onSimpleItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // Clicks are ignored once the adapter is gone.
                        getFeedAdapter()
                            ?: return
                        var feed: MarketPlaceFeed? = null
                        getFeedAdapter()?.let {
                            if (it.data != null) {
                                // The item is read from the adapter's current data at the clicked
                                // position, not from `list`.
                                feed = it.data[position] as MarketPlaceFeed?
                            }
                        }
                        val intent = Intent(activity, MarketPlacePostDetailActivity::class.java)
                        intent.putExtra("market_place_id", feed?.marketPlaceId)
                        startActivity(intent)
                        AppUtils.startActivityAnimation(activity, true)
                    }

                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                        getFeedAdapter()
                            ?: return
                        var feed: MarketPlaceFeed? = null
                        getFeedAdapter()?.let {
                            if (it.data != null) {
                                feed = it.data[position] as MarketPlaceFeed?
                            }
                        }
                        when (view?.id) {
                            R.id.layShare -> {
                                setPostTitle("https://app.example/market-place/${feed?.marketPlaceId}/${feed?.marketPlaceData?.title}")
                                setHasMore(false)
                                setRootView(adapter?.getViewByPosition(this@SearchResultsFragment.view?.findViewById<RecyclerView>(R.id.rvMatches), position, R.id.layCenterCard))
                                setPostLocation(feed?.marketPlaceData?.title ?: "")
                                if (getRootView() != null) {
                                    AppUtils.animateView(activity, view?.findViewById<View>(R.id.tvShare))
                                    // Spaces in the title are replaced by hyphens only after the
                                    // card view was found, which keeps the share path in one
                                    // segment.
                                    setPostTitle(getPostTitle()?.replace(" ", "-"))
                                    handleShareClick(getRootView())
                                }
                            }
                            R.id.layLikes -> {
                                feed?.totalLikes?.let {
                                    // The list of people who liked the post opens only when there
                                    // is at least one like.
                                    if (it > 0) {
                                        val intent =
                                            Intent(activity, ViewAllPlayerActivity::class.java)
                                        intent.putExtra("is_suggested", false)
                                        intent.putExtra("is_market_place", true)
                                        intent.putExtra("extra_news_feed_id", feed?.id)
                                        startActivity(intent)
                                    }
                                }
                            }
                            R.id.layLike -> {
                                // Liking needs a logged-in user. Otherwise a warning toast is
                                // shown and nothing else happens.
                                if (NorviRex.getInstance().isLoggedOut()) {
                                    activity?.let {
                                        showWarningToast(it, getString(R.string.please_login_msg))
                                    }
                                    return
                                }
                                handleFeedMenuClick(feed, position, view)
                            }
                            R.id.layAction -> {
                                // A logged-out user always gets the plain selection forward, never
                                // the share flow.
                                if (NorviRex.getInstance().isLoggedOut()) {
                                    forwardFeedSelection(feed)
                                    return
                                }
                                var isSellerPost = false
                                val sellerId = NorviRex.getInstance().currentUser.sellerId
                                feed?.let {
                                    // The post counts as the seller's own only when its seller id
                                    // equals the current user's seller id. Own posts get the share
                                    // flow with `setHasMore(true)`; all others are forwarded.
                                    if (it.marketPlaceData?.sellerId == sellerId) isSellerPost = true
                                }
                                if (isSellerPost) {
                                    setHasMore(true)
                                    setPostTitle("https://app.example/market-place/${feed?.marketPlaceId}/${feed?.marketPlaceData?.title}")
                                    setRootView(adapter?.getViewByPosition(this@SearchResultsFragment.view?.findViewById<RecyclerView>(R.id.rvMatches), position, R.id.layCenterCard))
                                    setPostLocation(feed?.marketPlaceData?.title ?: "")
                                    if (getRootView() != null) {
                                        AppUtils.animateView(activity, view?.findViewById<View>(R.id.tvShare))
                                        setPostTitle(getPostTitle()?.replace(" ", "-"))
                                        handleShareClick(getRootView())
                                    }
                                } else {
                                    forwardFeedSelection(feed)
                                }
                            }
                            R.id.imgBookMark -> {
                                if (NorviRex.getInstance().isLoggedOut()) {
                                    activity?.let {
                                        showWarningToast(it, getString(R.string.please_login_msg))
                                    }
                                    return
                                }
                                handleFeedOption(feed, position, view)
                            }
                            R.id.rtlSavedCollection -> {
                                forwardOpenSellerProfile()
                            }
                            R.id.cvCity -> {
                                if (feed?.marketPlaceData?.cities != null) {
                                    // Expanding or collapsing the city list only applies when a
                                    // post has more than one city. The row is then redrawn so the
                                    // change shows.
                                    if ((feed?.marketPlaceData?.cities?.size ?: 0) > 1) {
                                        feed?.setShowAllCities(true)
                                        getFeedAdapter()?.notifyItemChanged(position)
                                    }
                                }
                            }
                            R.id.rvCities -> {
                                if (feed?.marketPlaceData?.cities != null) {
                                    if ((feed?.marketPlaceData?.cities?.size ?: 0) > 1) {
                                        feed?.setShowAllCities(false)
                                        getFeedAdapter()?.notifyItemChanged(position)
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                })

                feedAdapter?.setOnLoadMoreListener(this, requireView().findViewById<RecyclerView>(R.id.rvMatches))
                // On the first build, if the last response carried no paging data, load-more is
                // ended at once, so no further page is requested.
                lastResponse?.let {
                    if (!it.hasPage()) {
                        feedAdapter?.loadMoreEnd(true)
                    }
                }
            } else {
                // A refresh clears the adapter data and `feeds`, then sets the new page and turns
                // load-more back on in case an earlier page had ended it.
                if (isRefresh) {
                    feedAdapter?.data?.clear()
                    feeds.clear()
                    feeds.addAll(list)
                    feedAdapter?.setNewData(list)
                    feedAdapter?.setEnableLoadMore(true)
                } else {
                    // A non-refresh call appends the page and tells the adapter the pending
                    // load-more finished, so it may request the next one.
                    feedAdapter?.addData(list)
                    feedAdapter?.loadMoreComplete()
                }
            }

            if (lastResponse != null) {
                // A `nextPage` of 0 means there is no further page. For example, a last response
                // with page data and `nextPage` 0 stops load-more after this page is shown.
                if (lastResponse?.hasPage() == true && lastResponse?.page!!.nextPage == 0L) {
                    feedAdapter?.loadMoreEnd(true)
                }
            }

            // These flags are set only when parsing succeeded. After a JSONException they keep
            // their old values, although the progress bar is still hidden below.
            loaded = true
            loadingMore = false
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        // The empty state follows what `feeds` holds after this call, so an empty first page or an
        // empty refresh shows the search error text.
        showEmptyState((feeds == null || feeds.isEmpty()), getString(R.string.search_error))
    }

    fun toggleBookmark(feed: MarketPlaceFeed?, position: Int, clickedView: View?) {
        Logger2.log("is Bookmark ${feed?.isBookmark}")
        ApiClient2.enqueue(
            "setMarketPlaceFeedLike",
            NorviRex.apiService.setMarketPlaceFeedBookmark(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2,
                feed?.id,
                if (feed != null && feed.isBookmark == 1) "unbookmark" else "bookmark"
            ),
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, result: BaseResponse?) {
                    // A reply that arrives after the fragment is detached is ignored, so no view
                    // or adapter is touched.
                    if (!this@SearchResultsFragment.isAdded) {
                        return
                    }
                    if (err != null) {
                        Logger2.log("err $err")
                        // On error only the log is written. The item keeps its old bookmark state
                        // and is not redrawn.
                        return
                    }
                    try {
                        result?.jsonObject?.let {
                            Logger2.log("setMarketPlaceFeedLike $it")
                            Logger2.log("POSITION  $position")
                            // `position` is the one captured at click time. The item at that index
                            // in the adapter is the one updated.
                            AppUtils.animateView(activity, clickedView)
                            var adapterFeed: MarketPlaceFeed? = null
                            getFeedAdapter()?.let {
                                if (it.data != null) {
                                    adapterFeed = it.data[position] as MarketPlaceFeed?
                                }
                                // flip the bookmark state of the item shown in the list
                                adapterFeed?.setBookmark(if (feed?.isBookmark == 1) 0 else 1)
                            }
                            if (getFeedAdapter()?.data != null) {
                                adapterFeed = getFeedAdapter()?.data?.get(position) as MarketPlaceFeed?
                            }
                            // `viewSavedCollection` is taken from `feed.isBookmark` as read here,
                            // after the list item has already been flipped above.
                            adapterFeed?.viewSavedCollection = feed?.isBookmark == 1
                            // The single row is redrawn so the new bookmark state becomes visible.
                            getFeedAdapter()?.notifyItemChanged(position)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    companion object {
        @JvmStatic
        fun newInstance(category: String?): SearchResultsFragment {
            val fragment = SearchResultsFragment()
            // The category is stored on the new instance before the instance is returned to the
            // caller.
            fragment.setCategory(category)
            return fragment
        }
    }

}
