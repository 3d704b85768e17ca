/*
 * Shows a paged, date-grouped list of notifications in a swipe-to-refresh RecyclerView, and lets
 * the user open them, mark them read or swipe them away to delete. setupTab must be called once
 * the view exists. It installs the layout manager and refresh listener, then starts the first
 * loadNotifications. That first response builds the adapter and its click, load-more and swipe
 * handlers once. Later responses either replace the rows (refresh) or append them (load more). Raw
 * JSON rows become NotificationModel objects labelled by getDateHeader, and buildSections
 * interleaves header rows with them. The loading, initialized and lastResponse fields keep
 * requests from overlapping and decide whether more pages exist.
 */
package app.notification.ui

import com.norvirex.norvirex.notification.NotificationCategoriesActivityKt
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemSwipeListener
import com.norvirex.android.view.WrapContentLinearLayoutManager
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.request.ReadNotificationRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.NotificationModel
import com.norvirex.norvirex.model.NotificationSection
import com.norvirex.norvirex.notification.NotificationActivity
import com.norvirex.norvirex.notification.NotificationAdapter
import com.norvirex.gcc.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.fragment_tournament.*
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Call
import java.util.Calendar

class NotificationFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener, SwipeTouchCallback.SwipeActionListener {

    // Per-thread swipe listener that draws the delete background
    private val swipeListener = object : ThreadLocal<OnItemSwipeListener>() {
        // Called lazily the first time a thread reads the ThreadLocal, so each thread gets its own
        // SwipeDeleteListener bound to this fragment.
        override fun initialValue(): OnItemSwipeListener {
            return SwipeDeleteListener(this@NotificationFragment)
        }
    }
    /**
     * Replaced by setupTab. It is sent as the tab argument on the non-V2 endpoint and decides
     * whether the first-card tooltip is scheduled.
     */
    var tabType: String = "ALL"
    var adapter: NotificationAdapter? = null
    /**
     * Row list handed to the NotificationAdapter constructor. onSwipeToDelete indexes it by
     * adapter position, so it must stay in step with the adapter's rows.
     */
    var sections = arrayListOf<NotificationSection>()
    /**
     * Most recent successful response; its page info drives load-more decisions.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * False while a request is in flight and true once a response (or JSON failure) has been
     * handled. Load-more and hideLoadMoreProgress act only when it is true.
     */
    private var initialized = false
    /**
     * Guards against starting a refresh or load-more while another request is pending.
     */
    private var loading = false
    private var layoutManager: WrapContentLinearLayoutManager? = null
    private var helpTooltip: ShowcaseView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tournament, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Posted 100 ms after the adapter is attached so row 0 has a laid-out view. If that row has no
     * card_view, the target is null and showDeleteHelp returns early.
     */
    private fun scrollToFirstCard()
    {
        try{
            recycle_tournament.scrollToPosition(0)
            val layoutManager = recycle_tournament.layoutManager
            val packet = layoutManager?.findViewByPosition(0)
            val target: View? = packet?.findViewById(R.id.card_view)
            showDeleteHelp(target)
        }catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    /**
     * No-op until the fragment is added and its RecyclerView exists, so callers must wait for the
     * view before calling this.
     */
    fun setupTab(tabType: String) {
        if (!isAdded) {
            return
        }

        if (recycle_tournament == null) {
            return
        }

        this.tabType = tabType

        layoutManager = WrapContentLinearLayoutManager(activity)
        recycle_tournament.layoutManager = layoutManager
        swipeLayout.setOnRefreshListener(this)
        swipeLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green_background_color, R.color.orange_dark,
                R.color.blue)

        // Null page and datetime request the first page. showError false means the rows are
        // appended, although on the very first call the adapter is built instead.
        loadNotifications(null, null, false)
    }

    /**
     * Groups items by titleSection in first-seen order and emits a header row before each group's
     * items. The header is skipped when sectionList already contains an equal header, so appended
     * pages don't repeat a label. Example: existing [Today header], new data Today, Today, Past →
     * [Today item, Today item, Past header, Past item].
     */
    private fun buildSections(sectionList: ArrayList<NotificationSection>, data: ArrayList<NotificationModel>): ArrayList<NotificationSection> {
        val strUnique = ArrayList<NotificationSection>()
        val groups = data.groupByTo(LinkedHashMap(), { it.titleSection })

        groups.forEach { section ->
            val notificationSection = NotificationSection(true, section.key)
            if (!sectionList.contains(notificationSection)) {
                strUnique.add( NotificationSection(true, section.key ))
            }

            section.value.forEach {
                strUnique.add( NotificationSection(it))
            }
        }

        return strUnique
    }

    private fun loadNotifications(page: Long?, datetime: Long?, showError: Boolean) {

        // The spinner shows only if no earlier load has finished, so pull-to-refresh and load-more
        // rely on their own indicators instead.
        if (!initialized) {
            progressBar.visibility = View.VISIBLE
        }

        initialized = false
        loading = true
        val call: Call<JsonObject>

        // The V2 endpoint is used when the app config exists and has isHavingNotification set to
        // 1. Otherwise the older endpoint is used, with user id 0 for a logged-out user and the
        // tab filter included. Both request 100 items per page.
        if ("1".equals("1", ignoreCase = true) && NorviRex.getInstance().appConfig != null
                && NorviRex.getInstance().appConfig.isHavingNotification == 1) {
            call = NorviRex.apiService.getNotificationsV2(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken, "ALL", 100, page, datetime)
        } else {
        val userIdN = if (NorviRex.getInstance().isLoggedOut) 0 else NorviRex.getInstance().currentUser.userId
        call = NorviRex.apiService.getNotifications(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken, userIdN, "ALL",
                tabType, 100, page, datetime)
        }

        ApiClient2.call("endorse-player", call, object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, result: BaseResponse?) {
                if (!isAdded) {
                    return
                }

                progressBar.visibility = View.GONE

                swipeLayout.isRefreshing = false

                // On error, the empty state is shown only if nothing has been loaded yet, so an
                // existing list stays visible.
                if (err != null) {
                    initialized = true
                    loading = false
                    Logger2.d("err " + err!!.toString())
                    if (sections.size == 0) {
                        showEmptyState(true, err!!.title, err!!.message)
                    }
                } else {
                    showEmptyState(false, "", "")
                    lastResponse = result
                    // The data payload is expected to be a JSON array; any other type makes this
                    // cast throw.
                    val jsonObject =  result!!.data as JsonArray

                    Logger2.d("jsonArray " + jsonObject)

                    // Only JSONException is caught. It still clears loading and sets initialized,
                    // so later refreshes and load-more are not blocked.
                    try {
                        val notificationArray = JSONArray(jsonObject.toString())
                        val notificationsData = ArrayList<NotificationModel>()
                        val count = notificationArray.length()
                        if (count > 0) {
                            for (i in 0 until count) {
                                val notification = notificationArray.getJSONObject(i)
                                val notificationModel = NotificationModel(notification)

                                val dateLabel = getDateHeader(notificationModel.dateTime)
                                notificationModel.titleSection = dateLabel
                                Logger2.d("Headerrr ---  " + notificationModel.titleSection)

                                notificationsData.add(notificationModel)
                            }
                        }

                        // The first successful response creates the adapter and wires every list
                        // handler. Later responses take the else branch.
                        if (adapter == null) {

                            sections.addAll(buildSections(sections, notificationsData))

                            adapter = NotificationAdapter(R.layout.raw_notification, R.layout.raw_sponsor_pro_header, sections)

                            recycle_tournament.itemAnimator = DefaultItemAnimator()
                            adapter!!.setEnableLoadMore(true)
                            recycle_tournament.adapter = adapter
                            recycle_tournament.addOnItemTouchListener(
                                    NotificationClickListener(this@NotificationFragment)
                            )
                            if (adapter != null) {

                                adapter!!.setOnLoadMoreListener(this@NotificationFragment, recycle_tournament)
                            }
                            // A response with no page info ends load-more right away.
                            if (lastResponse != null && !lastResponse!!.hasPage()) {
                                adapter!!.loadMoreEnd(true)
                            }
                            // Swipe-left only, with no drag. Swipes arrive in onSwipeToDelete
                            // through SwipeActionListener.
                            val callback = SwipeTouchCallback(0, ItemTouchHelper.LEFT, this@NotificationFragment)
                            val itemTouchHelper = ItemTouchHelper(callback)
                            itemTouchHelper.attachToRecyclerView(recycle_tournament)

                            if (tabType.contains("ALL")) {
                                Handler().postDelayed({
                                    scrollToFirstCard()
                                }, 100)
                            }

                            // Suggest the notification settings on the 1st, 5th and 10th load while notifications are disabled
                            var count = SharedPrefs.getInstance(activity,AppConstants.APP_PREF).getInteger("pref_dialog_shown_for_noti_settings_count")
                            Logger2.d("count $count")
                            // The prompt needs both notifications disabled and the stored counter
                            // equal to 1, 5 or 10. The Goto Settings button (btnAction) opens the
                            // notification categories screen.
                            if(!NotificationManagerCompat.from(activity!!).areNotificationsEnabled() && (count == 1 || count == 5 || count == 10)) {
                                AppUtils.showAlertDialog(activity, getString(R.string.notification_setting_info_title), getString(R.string.notification_setting_info_msg), "", true, 3, getString(R.string.goto_settings), getString(R.string.btn_cancel), View.OnClickListener {
                                    if(it.id == R.id.btnAction) {
                                        startActivity(Intent(requireActivity(), NotificationCategoriesActivityKt::class.java))
                                        AppUtils.startActivityAnimation(activity,true)
                                    }
                                }, false)
                            }

                            // Incremented on every first build whether or not the dialog showed,
                            // so each threshold is hit at most once as the count rises.
                            SharedPrefs.getInstance(activity,AppConstants.APP_PREF).putInteger("pref_dialog_shown_for_noti_settings_count", count+1)

                        } else {
                            // showError true comes from onRefresh: the rows are rebuilt from
                            // scratch and load-more is re-enabled. Otherwise this page's rows are
                            // appended and the load-more spinner is finished.
                            if (showError) {
                                adapter!!.data.clear()
                                sections.clear()
                                sections.addAll(buildSections(sections, notificationsData))
                                adapter!!.notifyDataSetChanged()
                                adapter!!.setEnableLoadMore(true)
                            } else {
                                adapter!!.addData(buildSections(sections, notificationsData))
                                adapter!!.loadMoreComplete()
                            }
                            // A nextPage of 0 marks the last page, so the load-more footer is
                            // ended.
                            if (lastResponse != null && lastResponse!!.hasPage()) {
                                if (lastResponse!!.page.nextPage == 0L) {
                                    adapter!!.loadMoreEnd(true)
                                }
                            }
                        }

                        swipeLayout.isRefreshing = false
                        initialized = true

                        // Runs after both the first-build and update paths, so an empty result
                        // shows the no-data message.
                        if (sections.size == 0) {
                            val msgNoData = getString(R.string.no_notification_data_found)
                            showEmptyState(true, "", msgNoData)
                        }

                        loading = false

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        initialized = true
                        loading = false
                    }

                }
            }
        })

    }

    /*button click listener*/
    private fun openExploreFeed(view: View?) {
        val intent = Intent(requireContext(), NewsFeedActivity::class.java)
        intent.data = Uri.parse("https://feed.example/explore/for-you")
        startActivity(intent)
    }

    /**
     * The layout is re-centred and its margins reset on every call, whether showing or hiding.
     */
    private fun showEmptyState(show: Boolean, title: String, message: String) {

        val layout = viewEmpty.layoutParams as RelativeLayout.LayoutParams
        layout.addRule(RelativeLayout.CENTER_IN_PARENT)
        layout.setMargins(0, 0, 0, 0)
        viewEmpty.layoutParams = layout

        if (!show) {
            viewEmpty.visibility = View.GONE
        } else {
            viewEmpty.visibility = View.VISIBLE
            ivImage.setImageResource(R.drawable.notification_blankstate)
            tvTitle.text = title
            tvDetail.text = message


            if ("1".equals("0", ignoreCase = true)) {
                btnAction.visibility = View.VISIBLE
                btnAction.text = getString(R.string.explore)
            }

            // The listener is set whenever the empty state is shown, even when the button stays
            // hidden.
            btnAction.setOnClickListener { v ->
                openExploreFeed(v)
            }
        }
    }

    /**
     * Sends the delete request for a row the caller has already removed. The callback only hides
     * progress indicators and logs any error.
     */
    private fun deleteNotification(notificationModal: NotificationModel) {
        progressBar.visibility = View.VISIBLE
        val call: Call<JsonObject>
        if ("1".equals("1", ignoreCase = true) && NorviRex.getInstance().appConfig != null
                && NorviRex.getInstance().appConfig.isHavingNotification == 1) {
            call = NorviRex.apiService.deleteNotificationV2(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken,
                    notificationModal.notificationId)
        } else {
        call = NorviRex.apiService.deleteNotification(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken,
                notificationModal.notificationId)
        }

        ApiClient2.call("endorse-player", call, object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, result: BaseResponse?) {
                if (!isAdded) {
                    return
                }

                progressBar.visibility = View.GONE

                if (swipeLayout.isRefreshing) {
                    swipeLayout.isRefreshing = false
                }

                if (error != null) {
                    Logger2.d("err " + error!!.toString())
                }
            }
        })
    }

    /**
     * A next page is fetched only when no request is running, the first load has finished, and the
     * last response reports a next page; that page's nextPage and datetime are passed on.
     * Otherwise the footer is ended after 1.5 s.
     */
    override fun onLoadMoreRequested() {
        if (!loading && initialized && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
            loadNotifications(lastResponse?.page?.nextPage, lastResponse?.page?.datetime, false)
        } else {
            Handler().postDelayed({ hideLoadMoreProgress() }, 1500)
        }
    }

    /**
     * Does nothing while a request is still running (initialized false).
     */
    private fun hideLoadMoreProgress() {
        if (initialized) {
            adapter?.loadMoreEnd(true)
        }
    }

    /**
     * Bounds and header checks use the holder's current adapter position, which may differ from
     * the position argument. Header rows can't be deleted.
     */
    override fun onSwipeToDelete(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int) {

        if (viewHolder.getAdapterPosition() < 0 || viewHolder.getAdapterPosition() >= sections.size) {
            return
        }
        if (sections[viewHolder.getAdapterPosition()].isHeader) {
            return
        }
        // The row is removed from the adapter before the server call, so the list updates
        // immediately.
        val deletedItem = sections[viewHolder.getAdapterPosition()].t
        adapter?.removeItem(viewHolder.getAdapterPosition())

        deleteNotification(deletedItem)
    }

    /**
     * Marks the item read on the server. When a result comes back, it opens the screen from
     * AppUtils.getNotificationIntent, so unread items navigate only after this call returns.
     */
    private fun markNotificationRead(n: NotificationModel) {


        progressBar.visibility = View.VISIBLE
        val frm = ReadNotificationRequest(n.notificationId)
        val call: Call<JsonObject>
         if ("1".equals("1", ignoreCase = true) && NorviRex.getInstance().appConfig != null
                 && NorviRex.getInstance().appConfig.isHavingNotification == 1) {
            call = NorviRex.apiService.readNotificationV2(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken, frm)
        } else {


        call = NorviRex.apiService.readNotification(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken, frm)
        }

        ApiClient2.call("endorse-player", call, object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, result: BaseResponse?) {
                if (!isAdded) {
                    return
                }

                progressBar.visibility = View.GONE

                if (swipeLayout.isRefreshing) {
                    swipeLayout.isRefreshing = false
                }

                if (error != null) {
                    Logger2.d("err " + error!!.toString())
                }
                if (result != null) {

                    val notificationIntent = AppUtils.getNotificationIntent(activity, n.type,
                            n.subType, n.id, n.mappingId, true, false)
                    if (notificationIntent != null) {
                        // Reply-to-comment notifications also carry the feed post id and reply id
                        // for the target screen.
                        if ("REPLY_FEED_COMMENT".equals(n.type, ignoreCase = true)) {
                            notificationIntent.putExtra("extra_post_feed_id", n.newsfeedId)
                            notificationIntent.putExtra("extra_reply_id", n.replyId)
                        }

                        startActivity(notificationIntent)
                        AppUtils.startActivityAnimation(activity,true)
                    }
                }
            }
        })
    }

    /**
     * Ignored while a request is running. Otherwise it reloads page one and replaces all rows.
     */
    override fun onRefresh() {
        if (!loading) {
            loadNotifications(null, null, true)
        }
    }

    /**
     * Buckets an ISO-like timestamp by how many seconds ago it was. Example: 3 days ago gives
     * 259200 s, which is at least 172800 and under 604800, so the label is "This Week".
     */
    fun getDateHeader(dateTime: String): String {
        var header: String = ""
        // Both times are in whole seconds stored as Int; the pattern has no time-zone part.
        val eventTimeMillis: Int = AppUtils.stringToDate(dateTime, "yyyy-MM-dd'T'HH:mm:ss").time.div(1000).toInt()
        val currentTimeMillis: Int = Calendar.getInstance().timeInMillis.div(1000).toInt()
        val time: Int = currentTimeMillis - eventTimeMillis

        // Thresholds in seconds are 86400, 172800, 604800, 2419200 and 29030400 (336 days).
        // Anything older, or exactly on the last bound, is "Past".
        when {
            time < 60 * 60 * 24 -> {
                header = "Today"
            }
            time < 60 * 60 * 24 * 2 -> {
                header = "Yesterday"
            }
            time < 60 * 60 * 24 * 7 -> {
                header = "This Week"
            }
            time < 60 * 60 * 24 * 28 -> {
                header = "This Month"
            }
            time < 60 * 60 * 24 * 336 -> {
                header = "This Year"
            }
            else -> {
                header = "Past"
            }
        }

        return header
    }

    /**
     * Handles row taps. Unread items are marked read locally at once and navigate from the server
     * callback; read items navigate straight away.
     */
    class NotificationClickListener(val fragment: NotificationFragment) : OnItemClickListener() {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {

            // Returns when the adapter or its data is null. An out-of-range position would still
            // throw from get.
            fragment.adapter?.data?.get(position) ?: return

            val section = fragment.adapter!!.data[position] as NotificationSection
            if (section.isHeader) {
                return
            }

            val notificationModel = section.t
            // The status flip and notifyDataSetChanged update the row before the server confirms.
            if ("UNREAD".equals(notificationModel.status, ignoreCase = true)) {
                // STATUS AS READ
                fragment.markNotificationRead(notificationModel)
                notificationModel.status = "READ"
                fragment.adapter?.notifyDataSetChanged()
                return
            }

            val notificationIntent = AppUtils.getNotificationIntent(fragment.activity, notificationModel.type,
                    notificationModel.subType, notificationModel.id, notificationModel.mappingId, true, false)
            if (notificationIntent != null) {
                if ("REPLY_FEED_COMMENT".equals(notificationModel.type, ignoreCase = true)) {
                    notificationIntent.putExtra("extra_post_feed_id", notificationModel.newsfeedId)
                    notificationIntent.putExtra("extra_reply_id", notificationModel.replyId)
                }
                fragment.startActivity(notificationIntent)
                AppUtils.startActivityAnimation(fragment.activity,true)
            }
        }
    }

    companion object

    /**
     * Shown at most once per install: the preference flag is set as soon as the tooltip is
     * scheduled, before it appears 500 ms later.
     */
    private fun showDeleteHelp(view: View?) {

        if (view == null) {
            Logger2.d("VIEW NULL")
            return
        }

        if (SharedPrefs.getInstance(activity,AppConstants.APP_PREF).getBoolean("key_notification_delete", false)) {
            return
        }

        try {

            Handler().postDelayed({
                showTooltip(view)
            }, 500)

            SharedPrefs.getInstance(activity,AppConstants.APP_PREF).putBoolean("key_notification_delete", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showTooltip(view: View?) {

        if (view == null) {
            return
        }

        // Tapping the target or Next dismisses the tooltip and asks the host to schedule settings
        // help, so the host must be a NotificationActivity. The language option switches language
        // and rebuilds this tooltip; Skip only dismisses it.
        val onShowCaseListener = ShowcaseListener { position, _ ->
            when (position) {
                view.id -> {
                    dismissTooltip()
                    (activity as NotificationActivity).scheduleSettingsHelp()
                }

                R.id.tvShowCaseLanguage -> {
                    AppUtils.switchGuideLanguage(activity)
                    dismissTooltip()
                    showTooltip(view)
                }

                R.id.btnNext -> {
                    dismissTooltip()
                    (activity as NotificationActivity).scheduleSettingsHelp()
                }

                R.id.btnSkip -> dismissTooltip()
            }
        }

        // Any tooltip already showing is dismissed first so two never stack, which also matters
        // for the language-switch rebuild.
        dismissTooltip()

        // Helper tooltip is created and shown.
        helpTooltip =  ShowcaseView(activity, view)

        helpTooltip
            ?.setShape(1)
            ?.setTitleText(AppUtils.getLocalizedString(activity, R.string.noti_delete_help_title))
            ?.setDescriptionText(AppUtils.getLocalizedString(activity, R.string.delete_noti_help_detail))
            ?.setLanguageText(AppUtils.getLocalizedString(activity, R.string.guide_language))
            ?.setNextVisible(true)
            ?.setSkipVisible(true)
            ?.setClickListener(view.id, onShowCaseListener)

        helpTooltip?.show()
    }

    /**
     * Safe to call when no tooltip exists, because helpTooltip is nullable.
     */
    private fun dismissTooltip() {
        helpTooltip?.dismiss()
    }
}
