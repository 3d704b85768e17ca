/*
 * Shows a paged list of grounds with a search box that waits for a pause in typing before it
 * queries. onCreate loads the first unfiltered page through fetchGrounds. Typing more than two
 * characters schedules a SearchTask 1500 ms later, which resets the paging state and calls
 * searchGroundList; emptying the box reloads the unfiltered list. onLoadMoreRequested calls one
 * loader or the other depending on whether searchText is empty, using the cursor held in
 * lastResponse. isListReady and isLoadingMore stop overlapping page requests, and a null
 * groundAdapter makes the next result build a fresh list instead of appending to it.
 */
package com.norvirex.norvirex.tournament

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BookGroundModel

import app.util.AppUtils
import app.util.showSuccessToast
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.fragment_player_matches.*

import org.json.JSONArray
import org.json.JSONObject

import java.util.TimerTask
import com.norvirex.norvirex.booking.BookGroundDetailActivity

class GroundListingActivityKt : ScreenCaptureActivity(), BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Null means the next successful response creates a new adapter and layout manager instead of
     * appending; starting a search and clearing the search box both set it to null for that
     * reason.
     */
    private var groundAdapter: GroundListingAdapterKt?=null
    /**
     * Latest successful response; its page supplies nextPage and datetime, the cursor for the next
     * page request.
     */
    private var lastResponse: BaseResponse?=null
    /**
     * False while a request is in flight; load-more only pages when this is true, and the loaders
     * show the spinner only when a request starts while it is false.
     */
    private var isListReady = false
    private var isLoadingMore = false
    /**
     * Backing list handed to the adapter that fetchGrounds creates; search results use their own
     * list instead.
     */
    private val grounds: ArrayList<BookGroundModel> = ArrayList()
    /**
     * Empty means the unfiltered listing is active, which is how onLoadMoreRequested chooses
     * between the two loaders.
     */
    private var searchText=""
    /**
     * A cancelled java.util.Timer cannot schedule again, so afterTextChanged replaces it on every
     * edit; onDestroy cancels the last one.
     */
    private var searchTimer: java.util.Timer = java.util.Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_player_matches)
        viewSearch.visibility= View.VISIBLE
        img_tool_back.visibility= View.GONE
        val actionbar = supportActionBar
        // Throws if the activity's theme provides no action bar.
        actionbar!!.setDisplayHomeAsUpEnabled(true)
        this.title = getString(R.string.grounds)
        setupSearchWatcher()
        // Null page and datetime request the first page; false means append rather than replace if
        // an adapter already exists.
        fetchGrounds(null,null,false)
        initItemClickListener()
    }
    private fun setupSearchWatcher(){
        edt_tool_search.addTextChangedListener(object : TextWatcher {

            private val delayMillis: Long = 1500

            // When the box becomes empty, the adapter and search text are dropped and the
            // unfiltered list is refetched; because the adapter is null, that result builds a new
            // adapter.
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                Logger2.d("OnTextChanged --> "+charSequence.toString().length)
                if(AppUtils.isEmptyString(charSequence.toString())){
                    groundAdapter=null
                    searchText=""
                    if(AppUtils.isEmptyString(charSequence.toString())) {
                        fetchGrounds(null, null,true)
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // Replacing the timer discards the task scheduled by the previous edit, so only
                // the last edit before a 1500 ms pause triggers a search.
                searchTimer.cancel()
                searchTimer = java.util.Timer()
                // The spinner shows from 3 characters, the length from which applySearch queries.
                if (editable.toString().length > 2) {
                    progressBar.visibility = View.VISIBLE
                    rvMatches.visibility = View.GONE
                } else {
                    rvMatches.visibility = View.VISIBLE
                    progressBar.visibility = View.GONE
                }
                // The task runs on the timer's background thread, which is why SearchTask posts
                // its work to the UI thread.
                searchTimer.schedule(SearchTask(this@GroundListingActivityKt, editable), delayMillis)
            }
        })
    }

    /**
     * Runs the search on the UI thread once typing has paused.
     */
    private class SearchTask(private val activity: GroundListingActivityKt, private val editable: Editable) : TimerTask() {
        override fun run() {
            activity.runOnUiThread { applySearch(editable, activity)}
        }

        /**
         * Re-checks the length and reads searchText from the field when it runs. For example, "ab"
         * followed by a pause does nothing, while "abc" queries "abc" after 1.5 s. The flags are
         * reset and the adapter is set to null so the results replace the list, and a null cursor
         * requests the first page.
         */
        private fun applySearch(editable: Editable, activity: GroundListingActivityKt) {
            if (editable.toString().length > 2) {
                activity.searchText=activity.edt_tool_search.text.toString()
                activity.groundAdapter?.notifyDataSetChanged()
                activity.isLoadingMore = false
                activity.isListReady = false
                activity.groundAdapter=null
                activity.searchGroundList(null,null)
            }
        }
    }
    override fun onLoadMoreRequested() {
        // Pages only when no request is running, the list is ready, and the last response has page
        // info with a next page. Otherwise it falls through to the delayed end marker below.
        if (!isLoadingMore && isListReady) {
            if (lastResponse != null) {
                if (lastResponse!!.hasPage()) {
                    if (lastResponse!!.page.hasNextPage()) {
                        if (searchText.isEmpty())
                            fetchGrounds(lastResponse!!.page.nextPage, lastResponse!!.page.datetime, false)
                        else
                            searchGroundList(lastResponse!!.page.nextPage, lastResponse!!.page.datetime)
                        return
                    }
                }
            }
        }
        // After 1.5 s, the adapter is told that no more data exists, but only if no new request
        // has started in the meantime.
        Handler().postDelayed({
            if (isListReady)
                groundAdapter?.loadMoreEnd(true)
        }, 1500)
    }

    /**
     * nextPage and dateTime are null for the first page. clearList only matters when an adapter
     * exists: the results then replace its data instead of being appended.
     */
    private fun fetchGrounds(nextPage: Long?, dateTime: Long?, clearList: Boolean) {
        if (!isListReady) {
            progressBar.visibility = View.VISIBLE
        }
        isListReady = false
        isLoadingMore = true
        val toatlTeamCall = NorviRex.apiService.getGroundList(AppUtils.getDeviceId(this),
            NorviRex.getApp().accessToken,
            ApiConstants.VERSION_CODE, nextPage, dateTime)
        ApiClient2.call("get-award-list",toatlTeamCall, object: ApiCallback {
            override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                progressBar.visibility= View.GONE
                // On error, the message is shown and both flags are restored. The adapter is told
                // the page failed, and the return skips the empty-view update below.
                if (err != null) {
                    Logger2.d("err $err")
                    showSuccessToast( err.message)
                    isListReady = true
                    isLoadingMore = false
                    groundAdapter?.loadMoreFail()
                    return
                } else {
                    try {
                        // A null result or data that is not a JSON array throws here; the
                        // exception is caught below and the list stays as it was.
                        val jsonResult = result!!.data.toString()
                        val jsonObjectOverall = JSONArray(jsonResult)
                        // lastResponse advances only after the data parses as an array, so a
                        // malformed page leaves the old cursor in place.
                        lastResponse = result
                        val dataAry = ArrayList<BookGroundModel>()
                        Logger2.d("JSON DATA:$jsonObjectOverall")
                        // An empty array changes nothing here; the flags and the empty view are
                        // handled after the try block.
                        if (jsonObjectOverall.length() > 0) {
                            for (index in 0 until jsonObjectOverall.length()) {
                                val jsonMatches = jsonObjectOverall.getJSONObject(index)
                                val model = BookGroundModel(jsonMatches, true)
                                dataAry.add(model)
                            }

                            // First result since a reset. The rows are copied into grounds, the
                            // list is wired to a new adapter with load-more enabled, and loading
                            // ends at once when the response carries no page info.
                            if (groundAdapter == null) {
                                grounds.clear()
                                grounds.addAll(dataAry)
                                rvMatches!!.layoutManager = LinearLayoutManager(this@GroundListingActivityKt, RecyclerView.VERTICAL, false)
                                groundAdapter = GroundListingAdapterKt(this@GroundListingActivityKt, R.layout.raw_book_ground, grounds)
                                groundAdapter?.setEnableLoadMore(true)
                                rvMatches?.setAdapter(groundAdapter)
                                groundAdapter?.setOnLoadMoreListener(this@GroundListingActivityKt, rvMatches)

                                if (lastResponse != null && !lastResponse!!.hasPage()) {
                                    groundAdapter!!.loadMoreEnd(true)
                                }
                            } else {
                                // Replace mode clears both the adapter's data and grounds, then
                                // hands dataAry to the adapter as its new data.
                                if (clearList) {
                                    groundAdapter!!.data.clear()
                                    grounds.clear()
                                    grounds.addAll(dataAry)
                                    groundAdapter!!.setNewData(dataAry)
                                    groundAdapter!!.setEnableLoadMore(true)
                                } else {
                                    groundAdapter!!.addData(dataAry)
                                    groundAdapter!!.loadMoreComplete()
                                }

                                // On later pages, a nextPage of 0 marks the last page, so the
                                // load-more footer is ended.
                                if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                                    groundAdapter!!.loadMoreEnd(true)
                                }
                            }
                            isListReady = true
                            isLoadingMore = false
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // Reached after success or a caught parse failure. The empty view appears only
                // when an adapter exists and holds zero rows.
                isListReady = true

                if (groundAdapter != null) {
                    if (groundAdapter!!.data.size == 0) {
                        val strMsg = getString(R.string.error_book_ground)
                        this@GroundListingActivityKt.toggleEmptyView(true, strMsg)
                    } else {
                        toggleEmptyView(false, "")
                    }
                } else
                    toggleEmptyView(false, "")

                isLoadingMore = false
            }

        })
    }

    /**
     * Hides the empty view, or shows it with a 10-pixel top margin, the blank-state image, the
     * given text as title and a reset-filter button. The cast requires viewEmpty's parent to be a
     * RelativeLayout.
     */
    private fun toggleEmptyView(visible: Boolean, details: String) {
        if (!visible) {
            viewEmpty.visibility = View.GONE
        } else {
            val params = viewEmpty.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 10, 0, 0)
            viewEmpty.layoutParams = params
            viewEmpty.visibility = View.VISIBLE


            ivImage.visibility = View.VISIBLE
            (ivImage as ImageView).setImageResource(R.drawable.ecosystem_blank_state)
            tvTitle.text = details
            tvDetail.visibility = View.GONE
            btnAction.visibility = View.VISIBLE
            btnAction.text = getString(R.string.reset_filter)
        }
    }
    private fun initItemClickListener() {
        rvMatches.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                Logger2.d("Data is:" + groundAdapter?.data?.getOrNull(position)?.groundId)
                // Opens the detail screen with the id and name of the tapped row; negative
                // positions are ignored.
                if (adapter != null && adapter.data.size > 0) {
                    if (position >= 0) {
                        val intent = Intent(this@GroundListingActivityKt, BookGroundDetailActivity::class.java)
                        intent.putExtra("groundId", groundAdapter!!.data[position].groundId)
                        intent.putExtra("title", groundAdapter!!.data[position].name)
                        intent.putExtra("key_eco_latitude", 0.0)
                        intent.putExtra("key_eco_longitude", 0.0)
                        startActivity(intent)
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        // Cancelling the timer drops any pending SearchTask so it cannot touch the views after the
        // activity is destroyed.
        searchTimer.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow goes through the same path as the back button.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }
    override fun onBackPressed() {

        super.onBackPressed()
        // Runs after super.onBackPressed, so the activity has already begun finishing when
        // AppUtils is called.
        AppUtils.onActivityBackPressed(this@GroundListingActivityKt)
    }
    /**
     * Searches with the current search text. When the adapter is null, the results become a new
     * adapter.
     */
    private fun searchGroundList(nextPage: Long?, dateTime: Long?) {
        if (!isListReady) {
            this.progressBar.visibility = View.VISIBLE
        }

        isListReady = false
        // The query is captured so the callback can tell whether the search text changed while the
        // request was in flight.
        val query = searchText
        val getAssociationTeam = NorviRex.apiService.searchGrounds(AppUtils.getDeviceId(this), NorviRex.getApp().accessToken,
            ApiConstants.VERSION_CODE, query, nextPage, dateTime)
        ApiClient2.call("get-association-grounds",getAssociationTeam, object: ApiCallback {
            override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                // Stale responses are dropped. For example, if "abc" is sent and the user then
                // searches "abcd", the late "abc" reply returns here because searchText is now
                // "abcd".
                if (query != searchText) return
                progressBar.visibility = View.GONE
                rvMatches.visibility = View.VISIBLE
                if (err != null) {
                    isListReady = true
                    Logger2.d("searchGroundListing Error:$err")
                    showSuccessToast( err.message)
                    // On error, the list is hidden and the return skips resetting isLoadingMore.
                    rvMatches.visibility = View.GONE
                    return
                } else {
                    // Unlike fetchGrounds, the cursor is stored before the data is parsed.
                    lastResponse = result

                    try {
                        val jsonResult = result!!.data.toString()
                        val groundsJson = JSONArray(jsonResult)
                        Logger2.d("searchGround:" + groundsJson)
                        val foundGrounds = ArrayList<BookGroundModel>()

                        val numberOfItems = groundsJson.length()
                        if (numberOfItems > 0) {
                            for (index in 0 until numberOfItems) {
                                val groundJson: JSONObject = groundsJson.getJSONObject(index)
                                val ground = BookGroundModel(groundJson, true)
                                foundGrounds.add(ground)
                            }

                        }

                        // A new search gets an adapter built directly on foundGrounds, and loading
                        // ends at once when the response carries no page info.
                        if (groundAdapter == null) {
                            rvMatches!!.layoutManager = LinearLayoutManager(this@GroundListingActivityKt, RecyclerView.VERTICAL, false)
                            groundAdapter = GroundListingAdapterKt(this@GroundListingActivityKt, R.layout.raw_book_ground, foundGrounds)
                            rvMatches!!.setAdapter(groundAdapter)
                            groundAdapter?.setOnLoadMoreListener(this@GroundListingActivityKt, rvMatches)

                            if (lastResponse != null && !lastResponse!!.hasPage()) {
                                groundAdapter?.loadMoreEnd(true)
                            }
                        } else {

                            // Later search pages append to the adapter and end loading when the
                            // response has no page info.
                            groundAdapter?.addData(foundGrounds)
                            groundAdapter?.loadMoreComplete()

                            if (lastResponse != null && !lastResponse!!.hasPage()) {
                                groundAdapter?.loadMoreEnd(true)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                // The flags are cleared after both the success and parse-failure paths, which lets
                // onLoadMoreRequested page again.
                isLoadingMore = false
                isListReady = true
            }

        })
    }
}
