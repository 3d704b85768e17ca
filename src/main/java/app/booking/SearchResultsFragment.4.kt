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
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.association.AssociationAdapter
import com.norvirex.norvirex.booking.BookGroundAdapter
import com.norvirex.norvirex.booking.BookGroundDetailActivity
import com.norvirex.norvirex.booking.CricketShopAdapter
import com.norvirex.norvirex.booking.LiveStreamProviderDetailsActivityKt
import com.norvirex.norvirex.booking.StreamProviderAdapter
import com.norvirex.norvirex.marketplace.adapter.MarketPlaceFeedAdapter
import com.norvirex.norvirex.model.BookCoachModel
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.CricketShopsModel
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.StreamProviderModel
import com.norvirex.gcc.R
import com.google.gson.Gson
import app.util.AppUtils
import j.f0.t
import org.json.JSONArray
import org.json.JSONException

class SearchResultsFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener,
    MarketPlaceFeedAdapter.FeedActionListener, PromotionListener {
    var query = ""

    private var streamAdapter: StreamProviderAdapter? = null
    private var groundAdapter: BookGroundAdapter? = null
    private var cricketShopAdapter: CricketShopAdapter? = null
    private var associationAdapter: AssociationAdapter? = null

    private var players = ArrayList<Player>()
    private var grounds: ArrayList<BookGroundModel> = arrayListOf()
    private var coaches = ArrayList<BookCoachModel>()
    private var cricketShops = ArrayList<CricketShopsModel>()
    private var streamProviders: ArrayList<StreamProviderModel> = arrayListOf()
    var loaded = false
    var lastResponse: BaseResponse? = null
    private var loadingMore = false
    private var hasError = false

    companion object {
        /**
         * The category is applied before the fragment is attached, so it is set before any results
         * arrive.
         */
        fun newInstance(category: String): SearchResultsFragment {
            val fragment = SearchResultsFragment()
            fragment.setCategory(category)
            return fragment
        }
    }

    private fun showGrounds(
        grounds: JSONArray?,
        refresh: Boolean,
    ) {
        // Results arriving after the fragment is hidden or detached are dropped entirely,
        // including the loaded and loadingMore flags, which then keep their old values.
        if (isVisible && isAdded) {
            if (refresh) {
                this.grounds.clear()
            }
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error).visibility = View.GONE
            // Padding, spinner and layout manager are set up only for the first batch; later
            // batches reuse the RecyclerView as already configured.
            if (groundAdapter ==
                null
            ) {
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).setPadding(0,
                    AppUtils.convertDpToPixels(activity, 4), 0, AppUtils.convertDpToPixels(activity, 8))
                requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).layoutManager =
                    LinearLayoutManager(activity)
            }

            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).visibility = View.VISIBLE

            val tempArray = ArrayList<BookGroundModel>()
            // A malformed entry stops parsing at that index; entries parsed before it are still
            // shown and the rest are lost without any error state.
            try {
                grounds?.let {
                    for (i in 0 until it.length()) {
                        val obj = it.getJSONObject(i)
                        val data = BookGroundModel(obj)
                        tempArray.add(data)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar).visibility = View.GONE
            if (groundAdapter == null) {
                this.grounds.addAll(tempArray)
                groundAdapter = BookGroundAdapter(
                    activity,
                    R.layout.raw_book_ground,
                    this.grounds,
                )
                groundAdapter?.setEnableLoadMore(true)
                // The same query check decides both whether insights are hidden in rows and, on
                // tap, whether to open insights instead of ground details, so the two stay in
                // step.
                groundAdapter?.insightsHidden =
                    t.t(
                        query,
                        "cricInsights",
                        false,
                        2,
                        null,
                    )

                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).adapter =
                    groundAdapter
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
                    .k(object : OnItemClickListener() {
                        override fun onSimpleItemClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View,
                            position: Int,
                        ) {
                            val groundObj =
                                groundAdapter?.data?.get(position) as BookGroundModel?
                            groundObj?.let {
                                if (t.t(query, "cricInsights", false, 2, null)) {
                                    handleAction(groundObj.groundId, groundObj.name)
                                } else {
                                    val groundIntent =
                                        Intent(
                                            activity,
                                            BookGroundDetailActivity::class.java,
                                        )
                                    groundIntent.putExtra("groundId", groundObj.groundId)
                                    groundIntent.putExtra("title", groundObj.name)
                                    groundIntent.putExtra(
                                        "extra_is_registered",
                                        groundObj.isRegistered,
                                    )
                                    // Zero coordinates are passed for both latitude and longitude;
                                    // the detail screen gets no location from this list.
                                    groundIntent.putExtra("key_eco_latitude", 0.0)
                                    groundIntent.putExtra("key_eco_longitude", 0.0)
                                    startActivity(groundIntent)
                                }
                            }
                        }

                        override fun onItemChildClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View?,
                            position: Int,
                        ) {
                            // The parent handler runs first; only the contact button is acted on,
                            // opening the ground's sponsored link when a row exists at that
                            // position.
                            super.onItemChildClick(adapter, view, position)
                            val groundObj =
                                groundAdapter?.data?.get(position) as BookGroundModel?
                            when (view?.id) {
                                R.id.btn_contact -> {
                                    if (groundObj != null) {
                                        AppUtils.openUrl(activity, groundObj.sponsoredUrl)
                                    }
                                }
                            }
                        }
                    })
                groundAdapter?.setOnLoadMoreListener(
                    this@SearchResultsFragment,
                    requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches),
                )
                // A response with no page block at all means there is nothing more to load, so
                // load-more is closed right after the adapter is first attached.
                if (lastResponse != null) {
                    if (lastResponse!!.hasPage() == false) {
                        groundAdapter?.loadMoreEnd(true)
                    }
                }
            } else {
                if (refresh) {
                    // The adapter holds this.grounds as its data list, so clearing through the
                    // adapter empties the shared list; setNewData then swaps in tempArray as a
                    // separate list, after which this.grounds and the adapter's data are no longer
                    // the same object.
                    groundAdapter?.data?.clear()
                    this.grounds.clear()
                    this.grounds.addAll(tempArray)
                    groundAdapter?.setNewData(tempArray)
                    groundAdapter?.setEnableLoadMore(true)
                } else {
                    // Appending only goes to the adapter; whether this.grounds also sees the rows
                    // depends on the adapter still sharing that list, which holds until the first
                    // refresh replaces it.
                    groundAdapter?.addData(tempArray)
                    groundAdapter?.loadMoreComplete()
                }
            }
            if (lastResponse != null) {
                if (lastResponse!!.hasPage()) {
                    // A next page of 0 marks the last page; ending load-more here stops further
                    // requests even when the page just shown had rows.
                    if (lastResponse!!.page.nextPage == 0L) {
                        groundAdapter!!.loadMoreEnd(true)
                    }
                }
            }
            loaded = true
            loadingMore = false

            // The empty check reads this.grounds, not the adapter data, so after a refresh
            // followed by appended pages it reflects only the refreshed page.
            showEmptyState(this.grounds.isEmpty(), getString(R.string.search_error))
        }
    }

    private fun showStreamProviders(
        streamProviderJson: JSONArray?,
        refresh: Boolean,
    ) {
        if (isVisible && isAdded) {
            // Unlike the ground list, the whole stream block sits inside the try, so a
            // JSONException also skips the loaded and loadingMore updates while the spinner is
            // still hidden below.
            try {
                if (refresh) {
                    streamProviders.clear()
                }
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error).visibility = View.GONE
                if (streamAdapter ==
                    null
                ) {
                    requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).setPadding(0,
                        AppUtils.convertDpToPixels(activity, 4), 0, AppUtils.convertDpToPixels(activity, 8))
                    requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).layoutManager =
                        LinearLayoutManager(activity)
                }

                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).visibility = View.VISIBLE

                val tempStreamProviders = arrayListOf<StreamProviderModel>()
                streamProviderJson?.let {
                    val gson = Gson()
                    for (i in 0 until it.length()) {
                        // optJSONObject returns null for a non-object entry, and toString on that
                        // null gives the text "null", which Gson turns into a null element added
                        // to the list.
                        val jsonObj = it.optJSONObject(i)
                        tempStreamProviders.add(
                            gson.fromJson(
                                jsonObj.toString(),
                                StreamProviderModel::class.java,
                            ),
                        )
                    }
                }
                if (streamAdapter == null) {
                    streamProviders.addAll(tempStreamProviders)
                    streamAdapter =
                        StreamProviderAdapter(
                            R.layout.raw_book_umpire,
                            streamProviders,
                            null,
                        )
                    streamAdapter?.setEnableLoadMore(true)

                    requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).adapter =
                        streamAdapter
                    requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches).k(object :
                        OnItemClickListener() {
                        override fun onSimpleItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int,
                        ) {
                            val streamObj = streamAdapter?.data?.get(position)
                            streamObj?.let {
                                val intent2 =
                                    Intent(
                                        activity,
                                        LiveStreamProviderDetailsActivityKt::class.java,
                                    )
                                intent2.putExtra(
                                    "ecosystemId",
                                    streamObj.liveStreamProviderId,
                                )
                                startActivity(intent2)
                            }
                        }

                        override fun onItemChildClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View?,
                            position: Int,
                        ) {
                            super.onItemChildClick(adapter, view, position)
                            val streamObj = streamAdapter?.data?.get(position)
                            when (view?.id) {
                                R.id.img_pic -> {
                                    if (streamObj != null) {
                                        AppUtils.showFullImage(activity, streamObj.logo)
                                    }
                                }
                            }
                        }
                    })
                    streamAdapter?.setOnLoadMoreListener(
                        this@SearchResultsFragment,
                        requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches),
                    )
                    if (lastResponse != null) {
                        if (lastResponse!!.hasPage() == false) {
                            streamAdapter?.loadMoreEnd(true)
                        }
                    }
                } else {
                    if (refresh) {
                        // Same shared-list handling as grounds: clearing via the adapter empties
                        // streamProviders, then setNewData switches the adapter to
                        // tempStreamProviders.
                        streamAdapter?.data?.clear()
                        streamProviders.clear()
                        streamProviders.addAll(tempStreamProviders)
                        streamAdapter?.setNewData(tempStreamProviders)
                        streamAdapter?.setEnableLoadMore(true)
                    } else {
                        streamAdapter?.addData(tempStreamProviders)
                        streamAdapter?.loadMoreComplete()
                    }
                }
                if (lastResponse != null) {
                    if (lastResponse!!.hasPage()) {
                        if (lastResponse!!.page.nextPage == 0L) {
                            streamAdapter?.loadMoreEnd(true)
                        }
                    }
                }
                loaded = true
                loadingMore = false
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar).visibility = View.GONE
            // Empty state is judged from streamProviders, which after a refresh no longer receives
            // appended pages.
            showEmptyState(streamProviders.isEmpty(), getString(R.string.search_error))
        }
    }
}
