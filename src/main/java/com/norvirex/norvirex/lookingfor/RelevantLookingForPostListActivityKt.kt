/*
 * Shows a paged list of "looking for" posts filtered by the post type, city and ground passed in
 * the launching intent, loaded from the API twelve at a time. onCreate reads the filters,
 * setupViews starts the first loadFeed, and each response either builds the adapter, replaces its
 * data on a refresh, or appends a page. The adapter's load-more callback then requests later pages
 * using the cursor kept in lastResponse, gated by the hasLoaded, isLoading and isRefresh flags
 * that loadFeed also sets. Tapping a post contacts its author by dialer, WhatsApp or in-app chat.
 * Leaving a match-type list may show a daily nudge to arrange a match, and a successful
 * arrangement refreshes the list and makes the screen return RESULT_OK.
 */
package com.norvirex.norvirex.lookingfor

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.chat.ChatActivity
import com.norvirex.norvirex.lookingfor.adapter.LookingForAdapter
import com.norvirex.norvirex.lookingfor.model.LookingFor
import com.google.gson.Gson

import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.logging.core.Logger2 as Logger
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2 as ApiClient

import kotlinx.android.synthetic.main.activity_choose_category.*

import org.json.JSONException

import java.util.ArrayList
import com.norvirex.norvirex.team.ArrangeMatchActivityKt

class RelevantLookingForPostListActivityKt : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener, LookingForAdapter.OnItemActionListener {

    /**
     * The help overlay currently on screen, kept so that showShowcase can hide it before creating
     * a new one.
     */
    private var showcaseView: ShowcaseView? = null
    var adapter: LookingForAdapter? = null
    /**
     * Last successful feed response, whose page holds the nextPage and datetime cursor for the
     * next request; the error branch returns before assigning it, so an error never replaces it.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * False until a response is handled and again while a request is in flight; the progress bar
     * is shown only when a load starts with this false, so the first load shows it and later page
     * loads normally do not.
     */
    private var hasLoaded = false
    private var isLoading = false
    /**
     * Set before a reload from the first page so the response replaces the list instead of
     * appending to it; cleared after a non-empty page is applied.
     */
    var isRefresh = false
    /**
     * Once set, leaving through back or the nudge's cancel button reports RESULT_OK to the caller.
     */
    var resultChanged = false
    private val ARRANGE_MATCH_REQUEST = 3

    private var postType: String? = ""
    private var cityId: String? = ""
    private var groundId: String? = ""
    /**
     * Posts shown so far; its size decides whether the empty view and the showcase appear.
     */
    val items = ArrayList<LookingFor>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_category)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.relevent_posts)
        postType = intent.extras?.getString("extra_post_type")
        cityId = intent.extras?.getString("city_id")
        groundId = intent.extras?.getString("extra_ground_id")
        setupViews()
        setupItemClickListener()
    }

    /**
     * Refuses a page while a request is running, before the first load finishes, or when the last
     * response has no further page. In those cases load-more is ended after 1.5 seconds instead of
     * firing a request.
     */
    override fun onLoadMoreRequested() {
        Logger.log("onLoadMoreRequested")
        if (isLoading || !hasLoaded || lastResponse == null || !lastResponse!!.hasPage() || !lastResponse!!.page.hasNextPage())
        {
            Handler().postDelayed({ setLoadMoreEnd() }, 1500)
            return
        }
        // Both cursor values come from the last successful response, so a failed request retries
        // the same page.
        loadFeed(lastResponse!!.page.nextPage, lastResponse!!.page.datetime)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pending feed request is cancelled by its tag so its callback does not touch views
        // after the activity is destroyed.
        ApiClient.cancel("getReleventLookingForFeed")
    }

    override fun onBackPressed() {
        // A missing value reads as 0, so the first back press on a match-type list always passes
        // the time check.
        val lastNudgeTime = SharedPrefs.getInstance(this, AppConstants.APP_DIR).getLong("key_last_looking_challenge_nudge_time", 0)

        // The nudge to arrange a match is shown at most once a day
        if (postType?.contains("match") == true && System.currentTimeMillis() > (lastNudgeTime + 86400000)) {
            // The time is stored before the dialog appears, so a dialog closed without choosing
            // still counts toward the daily limit.
            SharedPrefs.getInstance(this, AppConstants.APP_DIR).putLong("key_last_looking_challenge_nudge_time", System.currentTimeMillis())
            // The activity stays open while the dialog is shown; only the dialog's buttons,
            // handled in onNudgeClicked, finish it or move on.
            AppUtils.showActionDialog(this, R.drawable.arrange_a_match_blank_state_icon, "", getString(R.string.msg_looking_challange_match_nudge), getString(R.string.btn_yes), getString(R.string.not_now),  { view ->  onNudgeClicked(view)
            })
        } else {
            if (resultChanged)
                setResult(Activity.RESULT_OK)
            AppUtils.finishActivity(this)
        }
    }

    /**
     * btnAction opens the match screen for a result and leaves this activity alive so
     * onActivityResult can refresh it; btnCancel finishes the same way a plain back press does.
     */
    private fun onNudgeClicked(view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnAction -> {
                startActivityForResult(Intent(this, ArrangeMatchActivityKt::class.java), ARRANGE_MATCH_REQUEST)
                AppUtils.animateBack(this, true)
            }
            com.norvirex.gcc.R.id.btnCancel -> {
                if (resultChanged)
                    setResult(Activity.RESULT_OK)
                AppUtils.finishActivity(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the match screen reloads the first page; isRefresh makes that
        // response replace the list, and resultChanged makes the later exit return RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == ARRANGE_MATCH_REQUEST) {
            isRefresh = true
            loadFeed(null, null)
            resultChanged = true
        }
    }

    private fun showDetail(lookingFor: LookingFor?) {
        // Throws if lookingFor or its howToContact is null. Matching is case-insensitive against
        // "call", "whatsapp" and "NORVIREX DM". Any other value does nothing.
        if (lookingFor?.howToContact!!.equals("call", ignoreCase = true)) {
            try {
                // The country code and number are joined with no separator; for example, "+1" and
                // "5550100" give "tel:+15550100". ACTION_DIAL only opens the dialer with the
                // number filled in.
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + lookingFor.countryCode + lookingFor.mobile))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                showSuccessToast(this, getString(R.string.error_device_not_supported))
            }
        } else if (lookingFor.howToContact!!.equals("whatsapp", ignoreCase = true))
            AppUtils.openWhatsApp(this, getString(R.string.looking_for_contact_text), lookingFor.countryCode + lookingFor.mobile)
        else if (lookingFor.howToContact!!.equals("NORVIREX DM", ignoreCase = true)) {
            // Chat opens only when the post has an author id, and that id is passed as the
            // playerId extra along with a prefilled message.
            if (lookingFor.userId!=null) {
                val myPlayerId = lookingFor.userId?.toInt()
                val i = Intent(this, ChatActivity::class.java)
                i.putExtra("playerId", lookingFor.userId)
                i.putExtra("extra_message", getString(R.string.looking_for_contact_text))
                startActivity(i)
            }
        }
    }

    /**
     * Before the first load completes there may be no adapter yet, so the end of load-more is
     * signalled only after hasLoaded is set.
     */
    private fun setLoadMoreEnd() {
        if (hasLoaded) {
            adapter!!.loadMoreEnd(true)
        }
    }

    /**
     * Null arguments request the first page. Each call clears hasLoaded and sets isLoading, and
     * the callback restores them when it handles the result.
     */
    private fun loadFeed(nextPage: Long?, datetime: Long?) {
        if (!hasLoaded) {
            progressBar!!.visibility = View.VISIBLE
        }
        hasLoaded = false
        isLoading = true

        // The tag is the one cancelled in onDestroy. The request sends the language, the access
        // token, the cursor, a page size of 12 and the three filters.
        ApiClient.call("getReleventLookingForFeed",NorviRex.apiService.getLookingForFeed(AppUtils.getLanguageCode(this),
                NorviRex.getInstance().accessToken, nextPage, datetime, 12, postType, cityId.toString(), groundId),
                object : ApiCallback() {

                    override fun onResult(responseError: ErrorResponse?, response: BaseResponse?) {
                        progressBar!!.visibility = View.GONE
                        // On error the flags are reset so a later load-more can retry, load-more
                        // stops, and the empty view with the server message appears only if no
                        // posts are on screen.
                        if (responseError != null) {
                            hasLoaded = true
                            isLoading = false
                            if (adapter != null) adapter!!.loadMoreEnd(true)
                            return if (items.size <= 0) showEmptyView(true, responseError.message) else
                                return
                        }

                        lastResponse = response
                        Logger.log("getReleventLookingForFeed $response")
                        try {
                            val resultArray = response!!.jsonArray
                            if (resultArray != null && resultArray.length() > 0) {
                                val gson = Gson()
                                val postData = ArrayList<LookingFor>()
                                for (i in 0 until resultArray.length()) {
                                    val jsonObject = resultArray.getJSONObject(i)
                                    val lookingFor = LookingFor(jsonObject)
                                    // Entries with itemType 0 are dropped, so a page made only of
                                    // such entries leaves postData empty but still runs the
                                    // adapter branch below.
                                    if (lookingFor.itemType != 0)
                                        postData.add(lookingFor)
                                }

                                // The adapter is created on the first non-empty page, so an empty
                                // first response leaves it null, and the later adapter calls use
                                // safe calls for that reason.
                                if (adapter == null) {
                                    items.addAll(postData)
                                    adapter = LookingForAdapter(R.layout.item_both_side_swipe, items)
                                    adapter!!.setEnableLoadMore(true)
                                    adapter?.setListener(this@RelevantLookingForPostListActivityKt)
                                    rvCategory.adapter = adapter
                                    adapter!!.setOnLoadMoreListener(this@RelevantLookingForPostListActivityKt, rvCategory)
                                    // A response with no page information has no next page, so
                                    // load-more is ended at once.
                                    if (lastResponse != null && !lastResponse!!.hasPage())
                                        adapter!!.loadMoreEnd(true)
                                }else {
                                    // On refresh both the adapter data and items are cleared
                                    // before the new first page goes in, and load-more is enabled
                                    // again in case an earlier page had ended it.
                                    if (isRefresh) {
                                        adapter!!.data.clear()
                                        items.clear()
                                        items.addAll(postData)
                                        adapter!!.setNewData(postData)
                                        adapter!!.setEnableLoadMore(true)
                                    }else {
                                        adapter!!.addData(postData)
                                        adapter!!.loadMoreComplete()
                                    }
                                    if (lastResponse != null) {
                                        if (lastResponse!!.hasPage()) {
                                            // A nextPage of 0 marks the last page.
                                            if (lastResponse!!.page.nextPage == 0L)
                                                adapter!!.loadMoreEnd(true)
                                        }
                                    }
                                }

                                hasLoaded = true
                                isLoading = false
                                isRefresh = false
                            }

                            // This check runs for empty pages too, when the adapter may not have
                            // been created yet.
                            if (lastResponse != null && lastResponse!!.hasPage()) {
                                if (lastResponse!!.page.nextPage == 0L)
                                    adapter?.loadMoreEnd(true)
                            }
                            // Decided from items rather than from this response, so an empty later
                            // page keeps the posts already shown.
                            if (items.size == 0)
                                showEmptyView(true, getString(R.string.relevant_blank_stat_msg))
                            else
                                showEmptyView(false, "")
                            if (items.isNotEmpty()) {
                                showShowcaseOnce()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Hides the header and bottom bar of the layout, which this screen does not use, and sets a
     * vertical list with small side padding.
     */
    private fun setupViews() {
        viewHeader.visibility = View.GONE
        layBottom.visibility = View.GONE

        rvCategory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvCategory.setPadding(AppUtils.dp(this, 6), 0, AppUtils.dp(this, 6), AppUtils.dp(this, 4))

        // Without a connection no request is made; the retry action of the no-internet view loads
        // the first page.
        if (!AppUtils.isInternetAvailable(this)) showNoInternetView(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.layMain,  { view ->
            onNudgeClickedStub()
        })
        else loadFeed(null, null)

        layMain.setBackgroundColor(ContextCompat.getColor(this, R.color.gray_light))
    }

    private fun onNudgeClickedStub() =loadFeed(null, null)

    /**
     * Shares the post's text together with a fixed link, passing the post type and id along to the
     * helper.
     */
    override fun onShare(lookingFor: LookingFor, position: Int) {
        AppUtils.shareContent(this, null, "text/plain", "Share via", getString(R.string.share_text_looking_post,
                lookingFor.shareText, "https://sports.example/looking-for"), true, lookingFor.type, lookingFor.id)
    }

    private fun setupItemClickListener() {
        rvCategory.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (adapter == null) {
                    return
                }
            }

            override fun onItemChildClick(baseQuickAdapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                if (adapter == null) {
                    return
                }

                // The tapped post is taken from the adapter's data at the given position.
                var lookingFor = adapter?.data?.get(position) as LookingFor?

                if(lookingFor?.isClosed!!)
                    return

                // Only taps on the card's foreground view contact the author. A logged-out user
                // can contact any post, while a logged-in user gets no action on their own posts.
                if (view!!.id == R.id.foregroundView) {
                    if (NorviRex.getInstance().isLoggedOut) {
                        showDetail(lookingFor)
                    } else if (lookingFor?.userId!! != NorviRex.getInstance().currentUser.userId) {
                        showDetail(lookingFor)
                    }
                }
            }
        })
    }

    /**
     * Opens the author's profile and then rebinds the tapped row.
     */
    override fun onProfileClick(lookingFor: LookingFor, position: Int) {
        val playerId = lookingFor.userId
        AppUtils.openProfile(this, playerId!!, null, null)
        adapter?.notifyItemChanged(position)
    }

    /**
     * Runs after each load that leaves posts on screen, but stops once the stored flag is true.
     * The 100 ms delay gives the list time to lay out its first row.
     */
    fun showShowcaseOnce() {
        val userPref = SharedPrefs.getInstance(this, AppConstants.APP_DIR)!!
        val isLookingForHelpShown = userPref.getBoolean("pref_kay_looking_post_card_help", false)

        if (isLookingForHelpShown) {
            return
        }

        try {
            Handler().postDelayed({ showShowcaseForHeader() }, 100)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun showShowcaseForHeader() {
        if(rvDashboard == null)
            return

        val layoutManager = rvCategory.layoutManager!!
        // findViewByPosition returns null if row 0 is not laid out, as when the page came while
        // the screen was stopped; the help then waits for a later load.
        val firstItemView = layoutManager.findViewByPosition(0) ?: return
        showShowcase(firstItemView.findViewById(R.id.view_background))
    }

    private fun showShowcase(showcaseView: View?) {
        val userPref = SharedPrefs.getInstance(this, AppConstants.APP_DIR)!!
        // The flag is saved before the null check, so the help counts as seen even when the first
        // card has no background view to point at.
        userPref.put("pref_kay_looking_post_card_help", true)

        if (showcaseView == null) {
            return
        }

        // One listener serves both the language button and the skip action, which is registered
        // under the target view's own id.
        val clickListeners = ShowcaseListener { buttonId, view -> onShowcaseAction(showcaseView, buttonId, view) }

        // An overlay already showing is hidden first, so two overlays never stack.
        if (this.showcaseView != null) this.showcaseView!!.hide()
        this.showcaseView = ShowcaseView(this, showcaseView)
        this.showcaseView!!.setTarget(1)
                .setContentTitle(AppUtils.getStringText(this, R.string.looking_post_card_title))
                .setContentText(AppUtils.getStringText(this, R.string.looking_post_card_help))
                .setButtonText(AppUtils.getStringText(this, R.string.guide_language))
                .setButtonListener(R.id.tvShowCaseLanguage, clickListeners)
                .setSkipListener(showcaseView.id, clickListeners)
                .setMarginBottom(AppUtils.dp(this, -4))

        this.showcaseView!!.show()
    }

    /**
     * The language button marks the guide as seen and shows the help again on the same target. A
     * skip, reported with the target's id, only dismisses it.
     */
    private fun onShowcaseAction(showcaseView: View, buttonId: Int, view: View?) {
        if (buttonId == R.id.tvShowCaseLanguage) {
            AppUtils.markGuideSeen(this@RelevantLookingForPostListActivityKt)
            dismissShowcase()
            showShowcase(showcaseView)
        } else if (buttonId == showcaseView.id) {
            dismissShowcase()
            refreshDashboard()
        }
    }

    private fun dismissShowcase() {
        showcaseView?.hide()
    }

    private fun refreshDashboard() {
        try {
            if (adapter != null && items.isNotEmpty()) {
                val recyclerView = rvDashboard
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * When shown, the empty view fills the whole parent with no margins and a white background,
     * and shows only the detail message and the blank-state image.
     */
    private fun showEmptyView(show: Boolean, msg: String) {
        if (show) {
            val params = viewEmpty.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT
            viewEmpty.layoutParams = params

            tvDetail.setPadding(AppUtils.dp(this, 25), AppUtils.dp(this, 25), AppUtils.dp(this, 25), 0)
            viewEmpty.setBackgroundResource(R.color.white)
            viewEmpty.visibility = View.VISIBLE

            // The layout's title is hidden, so only the message passed in is shown.
            viewEmpty.findViewById<TextView>(R.id.tvTitle)!!.visibility = View.GONE
            tvDetail.text = msg
            tvDetail.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
            ivImage.setImageResource(R.drawable.relevant_post_blank_stat)
        } else {
            viewEmpty.visibility = View.GONE
        }
    }
}
