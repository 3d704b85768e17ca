package app.booking

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.booking.BookUmpireAdapter
import com.norvirex.norvirex.booking.CricketShopAdapter
import com.norvirex.norvirex.booking.CricketShopDetailActivity
import com.norvirex.norvirex.booking.ServicesProfileActivity
import com.norvirex.norvirex.marketplace.adapter.MarketPlaceFeedAdapter
import com.norvirex.norvirex.model.BookCoachModel
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.CricketShopsModel
import com.norvirex.norvirex.model.Player
import com.norvirex.gcc.R
import com.google.gson.Gson
import app.util.AppUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Exposes searchSource: reading or writing query goes straight to that field.
 */
class SearchResultsFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener, MarketPlaceFeedAdapter.FeedActionListener, PromotionListener {
    var query: String
        get() = searchSource
        set(query) {
            searchSource = query
        }
    /**
     * Exposes searchQuery, which loadUmpires reads to pick the action label.
     */
    var type: String
        get() = searchQuery
        set(type) {
            searchQuery = type
        }

    /**
     * Returns null if any step throws, so callers must handle a missing bitmap.
     */
    fun createShareBitmap(view: View): Bitmap? {
        try {
            val b = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(b)
            val logo = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)
            view.draw(canvas)
            // The caption strip is 80 px tall and as wide as the captured view.
            val bitmap = Bitmap.createBitmap(canvas.width, 80, Bitmap.Config.ARGB_8888)
            val textCanvas = Canvas(bitmap)
            val tp = Typeface.createFromAsset(activity?.assets, getString(R.string.font_sourcesans_pro_regular))
            val paint = Paint()
            if (activity != null) paint.setColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.black_text
                )
            )
            paint.setTextAlign(Paint.Align.CENTER)
            paint.setTypeface(tp)
            paint.setTextSize(40f)
            // The caption is centred horizontally, with its text baseline 30 px from the top of
            // the strip.
            textCanvas.drawText(
                getString(R.string.website_link),
                (textCanvas.width / 2).toFloat(),
                30f,
                paint
            )
            // Final height is view + logo + strip. For a 600 px view and a 100 px logo this gives
            // 600 + 100 + 80 = 780 px.
            val finalBitmap = Bitmap.createBitmap(
                b!!.width,
                b!!.height + logo!!.height + bitmap!!.height,
                Bitmap.Config.ARGB_8888
            )
            val finalCanvas = Canvas(finalBitmap)
            // Paint a white background first, so transparent parts of the captured view come out
            // white rather than clear.
            finalCanvas.drawColor(ContextCompat.getColor(activity!!, R.color.white))
            // Layout from the top: the logo at y=10, centred; then the view at logo height + 20;
            // then the caption strip at logo height + view height + 30. With a 100 px logo and a
            // 600 px view, the view starts at 120 and the strip at 730.
            finalCanvas.drawBitmap(logo, (b!!.width / 2 - logo!!.width / 2).toFloat(), 10f, null)
            finalCanvas.drawBitmap(b!!, 0f, (logo!!.height + 20).toFloat(), null)
            finalCanvas.drawBitmap(
                bitmap!!,
                0f,
                (logo!!.height + b!!.height + 30).toFloat(),
                null
            )
            return finalBitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    var loaded = false
    var lastResponse: BaseResponse? = null
    var loadingMore: Boolean = false
    /**
     * Reads and writes hasError directly; the two names share one flag.
     */
    var hasMore: Boolean
        get() = hasError
        set(hasMore) {
            hasError = hasMore
        }

    var hasError: Boolean = false;

    var feedAdapter: MarketPlaceFeedAdapter? = null
    var bookUmpireAdapter: BookUmpireAdapter? = null;
    var shopAdapter: CricketShopAdapter? = null;
    var players = ArrayList<Player>()
    var grounds: ArrayList<BookGroundModel>? = ArrayList<BookGroundModel>();
    var coaches: ArrayList<BookCoachModel> = ArrayList<BookCoachModel>();

    @kotlin.jvm.JvmField
    var shopList: ArrayList<CricketShopsModel>? = ArrayList<CricketShopsModel>()
    private var searchQuery: String = "";
    private var searchSource: String = "";
    /**
     * Does nothing unless the fragment is both added and visible, because every step looks up
     * views through view.
     */
    fun loadUmpires(array: JSONArray?, clearPrevious: Boolean) {
        if (isVisible && isAdded) {
            try {
                // clearPrevious means this page replaces the current results instead of being
                // appended to them.
                if (clearPrevious) {
                    grounds?.clear()
                }
                (view?.findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error) as TextView).visibility = View.GONE
                // A null adapter marks the first load, so padding, the spinner and the layout
                // manager are set only once.
                if (bookUmpireAdapter == null) {
                    (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).setPadding(
                        0,
                        AppUtils.dpToPx(activity, 4),
                        0,
                        AppUtils.dpToPx(activity, 8)
                    )
                    (view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar) as ProgressBar).visibility = View.VISIBLE
                    (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).layoutManager = LinearLayoutManager(activity)
                }
                (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).visibility = View.VISIBLE
                val list: MutableList<BookGroundModel> =
                    ArrayList()
                // A null array yields an empty page, so the empty state can still be shown.
                if (array != null) {
                    var jObj: JSONObject
                    var i = 0
                    val n = array.length()
                    while (i < n) {
                        jObj = array.getJSONObject(i)
                        val groundData = BookGroundModel()
                        // Each row is parsed with setCommentatorData. A malformed row throws
                        // JSONException, which skips everything after the try, including the
                        // paging state updates.
                        groundData.setCommentatorData(jObj)
                        list.add(groundData)
                        i++
                    }
                }


                // On first load the adapter wraps grounds itself, so the items are added to
                // grounds before the adapter is created.
                if (bookUmpireAdapter == null) {
                    grounds?.addAll(list)

                    bookUmpireAdapter = BookUmpireAdapter(activity, R.layout.raw_book_umpire, grounds, "")
                    var name = ""
                    // These checks run in order and the first match wins. If none of "12", "6" or
                    // "11" matches, the label stays empty.
                    if (j.f0.t.t(searchQuery, "12", false, 2, null)) {
                        name = "Commentated"
                    } else if (j.f0.t.t(searchQuery, "6", false, 2, null)) {
                        name = "Umpired"
                    } else if (j.f0.t.t(searchQuery, "11", false, 2, null)) {
                        name = "Scored"
                    }

                    bookUmpireAdapter?.setActionLabel(name)
                    bookUmpireAdapter?.setEnableLoadMore(true)
                    (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).adapter = bookUmpireAdapter
                    (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).addOnItemTouchListener(object : OnItemClickListener() {
                        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                            super.onItemChildClick(adapter, view, position)
                            // Items are looked up by position in the adapter's current data, not
                            // in grounds. After setNewData the two lists differ.
                            val item = if (bookUmpireAdapter != null && bookUmpireAdapter!!.data != null) {
                                bookUmpireAdapter!!.data[position]
                            } else {
                                null
                            }
                            if (item != null) {
                                val id = view?.id
                                // A tap on the photo opens it full screen; other child views do
                                // nothing here.
                                if (id == R.id.img_pic) {
                                    AppUtils.showFullImage(
                                        activity,
                                        item.profilePhoto
                                    )
                                }
                            }
                        }

                        override fun onSimpleItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            val item = if (bookUmpireAdapter != null && bookUmpireAdapter!!.data != null) {
                                bookUmpireAdapter!!.data[position]
                            } else {
                                null
                            }
                            if (item != null) {
                                val intent = Intent(
                                    activity,
                                    ServicesProfileActivity::class.java
                                )
                                // The profile screen is keyed by serviceId under "ecosystemId".
                                intent.putExtra("ecosystemId", item.serviceId)
                                startActivity(intent)
                            }
                        }
                    })

                    bookUmpireAdapter?.setOnLoadMoreListener(this, view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches))
                    // A response with no page info means there is only one page, so load more is
                    // ended straight away.
                    if (lastResponse != null && !lastResponse!!.hasPage()) {
                        bookUmpireAdapter?.loadMoreEnd(true)
                    }
                } else {
                    // On a refresh the adapter gets the fresh list and load more is switched back
                    // on. Otherwise the page is appended and the current load-more cycle is marked
                    // complete.
                    if (clearPrevious) {
                        bookUmpireAdapter?.data?.clear()
                        grounds?.clear()
                        grounds?.addAll(list)
                        bookUmpireAdapter?.setNewData(list)
                        bookUmpireAdapter?.setEnableLoadMore(true)
                    } else {
                        bookUmpireAdapter?.addData(list)
                        bookUmpireAdapter?.loadMoreComplete()
                    }
                }
                // nextPage == 0 marks the last page, so load more is ended with its footer hidden.
                if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                    bookUmpireAdapter?.loadMoreEnd(true)
                }
                // These flags are cleared only after a successful parse, and a JSONException
                // leaves loadingMore set.
                loaded = true
                loadingMore = false
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            (view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar) as ProgressBar).visibility = View.GONE
            var err = getString(R.string.search_error)
            // The empty state follows grounds, not the adapter data.
            showEmptyState(grounds.isNullOrEmpty(), err)
        }
    }


    /**
     * Same flow as loadUmpires, but rows are mapped with Gson, and the paging and empty-state
     * steps run even when parsing throws.
     */
    fun loadShops(array: JSONArray?, clearPrevious: Boolean) {
        if (isVisible && isAdded) {
            if (clearPrevious) {
                shopList?.clear()
            }
            (view?.findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error) as TextView).visibility = View.GONE
            if (shopAdapter == null) {
                (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).setPadding(
                    0,
                    AppUtils.dpToPx(activity, 4),
                    0,
                    AppUtils.dpToPx(activity, 8)
                )
                (view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar) as ProgressBar).visibility = View.VISIBLE
                (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).layoutManager = LinearLayoutManager(activity)
            }
            (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).visibility = View.VISIBLE
            val shopsList: MutableList<CricketShopsModel> =
                ArrayList()

            try {
                if (array != null) {

                    var jObj: JSONObject
                    var i = 0
                    val n = array.length()
                    val gson = Gson()
                    // If a row fails partway, the rows already parsed are kept and shown.
                    while (i < n) {
                        jObj = array.getJSONObject(i)
                        shopsList.add(gson.fromJson(jObj.toString(), CricketShopsModel::class.java))
                        i++
                    }

                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }

            (view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar) as ProgressBar).visibility = View.GONE
            if (shopAdapter == null) {
                // shopList is passed to the adapter with !!, so it must not be null when the first
                // load happens.
                shopList?.addAll(shopsList)
                shopAdapter =
                    CricketShopAdapter(R.layout.raw_cricket_shops, shopList!!)
                shopAdapter!!.setEnableLoadMore(true)
                (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).adapter = shopAdapter
                (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).addOnItemTouchListener(object : OnItemClickListener() {

                    override fun onSimpleItemClick(
                        adapter: BaseQuickAdapter<*, *>?,
                        view: View,
                        position: Int
                    ) {
                        val item = if (shopAdapter != null && shopAdapter!!.data != null) {
                            shopAdapter!!.data[position]
                        } else {
                            null
                        }
                        if (item != null) {
                            val intent = Intent(
                                activity,
                                CricketShopDetailActivity::class.java
                            )
                            intent.putExtra("extra_shop_id", item!!.shopId)
                            intent.putExtra("title", item!!.shopName)
                            // Coordinates of 0.00 are passed for both latitude and longitude.
                            intent.putExtra("key_eco_latitude", 0.00)
                            intent.putExtra("key_eco_longitude", 0.00)
                            startActivity(intent)
                        }
                    }
                })

                shopAdapter?.setOnLoadMoreListener(this, view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches))
                if (lastResponse != null && !lastResponse!!.hasPage()) {
                    shopAdapter?.loadMoreEnd(true)
                }
            } else {
                if (clearPrevious) {
                    shopAdapter?.data?.clear()
                    shopList?.clear()
                    shopList?.addAll(shopsList)
                    shopAdapter?.setNewData(shopsList)
                    shopAdapter?.setEnableLoadMore(true)
                } else {
                    shopAdapter?.addData(shopsList)
                    shopAdapter?.loadMoreComplete()
                }
            }
            // This uses !! on shopAdapter, which is always set by this point because the
            // first-load branch creates it.
            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                shopAdapter!!.loadMoreEnd(true)
            }
            loaded = true;
            loadingMore = false;

            var err = getString(R.string.search_error)
            showEmptyState(shopList.isNullOrEmpty(), err)
        }
    }

    companion object {

        /**
         * The tab is configured through setCategory before it is returned, so the category is set
         * before the fragment is attached.
         */
        fun newInstance(category: String): SearchResultsFragment {
            val tabFragment = SearchResultsFragment()
            tabFragment.setCategory(category)
            return tabFragment
        }
    }
}
