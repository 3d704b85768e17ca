/*
 * Shows a paged, pull-to-refresh list of chat entries. Each fetch goes to the conversation
 * endpoints when the type set through setChatType is "conversation", and to the chat-user
 * endpoints for any other value. Nothing is fetched until setChatType, onRefresh or a returning
 * ChatActivity starts a load. Each load parses a JSON array into ChatUserMessage objects and
 * merges them into the shared chatList: a first page rebuilds the adapter, and a later page is
 * appended. Row clicks open a profile, a chat, or a confirm dialog whose API callback then edits
 * the adapter's data at the captured position.
 */
package app.chat.userlist

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import app.util.AppUtils
import app.util.showErrorToast
import app.util.showSuccessToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.chat.ChatActivity
import com.norvirex.norvirex.chat.adapter.ChatUserListAdapter
import com.norvirex.norvirex.chat.model.ChatUserMessage
import com.norvirex.norvirex.model.Player
import com.google.gson.Gson
import com.google.gson.JsonObject
import org.json.JSONException
import retrofit2.Call

/**
 * Gets its callbacks from two sources: the adapter calls onLoadMoreRequested when the list is
 * scrolled to its end, and the SwipeRefreshLayout calls onRefresh when the user pulls down.
 */
class ChatUserListFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request codes let onActivityResult tell a player picked in the search screen apart from a
     * return from ChatActivity.
     */
    private val requestSearch = 1
    private val requestChat = 3
    /**
     * Only the exact value "conversation" selects the conversation endpoints; the empty default
     * and any other text select chat users. Loading, refreshing, load-more and removal all read
     * this value.
     */
    private var chatType = ""
    /**
     * Read by onRefresh and onLoadMoreRequested as a gate, and reset to false after each page that
     * parses to a non-null array.
     */
    private var isLoadingMore: Boolean = false

    /**
     * Stays false until a response with a non-null array has been parsed, so load-more requests
     * made before then only schedule finishLoadMore, which then does nothing either.
     */
    private var isLoaded: Boolean = false
    /**
     * Holds the paging data of the latest successful response. Load-more reads nextPage and
     * datetime from it, and it is replaced on every success.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * A null adapter means the next parsed page must build a new adapter; first-page loads and
     * showEmptyState(true) set it to null.
     */
    private var adapter: ChatUserListAdapter? = null
    /**
     * Backing list given to the adapter. The click handlers index into it by adapter position.
     */
    val chatList = ArrayList<ChatUserMessage>()
    private var userId: Int = 0

    companion object

    fun getChatType(): String {
        return chatType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Inflates the layout from the gcc resources, while the views inside it are looked up through
     * the norvirex R ids.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.norvirex.gcc.R.layout.fragment_chat_user_list, container, false)

    }


    /**
     * Sets up the list and the refresh gesture only; no data is requested here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        userId = NorviRex.getInstance().getCurrentUser().userId
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.setBackgroundColor(ContextCompat.getColor(requireActivity(), com.norvirex.gcc.R.color.white))
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // With no item animator, notifyItemChanged and notifyItemRemoved update rows without
        // change animations.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.itemAnimator = null

        // The library listener passes the adapter position to each callback, and these handlers
        // use that position as an index into chatList.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)

                // A tap on the avatar opens that player's profile, and a tap on the unblock label
                // asks for confirmation first. playerId!! throws if the row has no player id.
                if (view != null) {
                    if (view.id == com.norvirex.gcc.R.id.ivUserIcon) {
                        AppUtils.openPlayerProfile(
                            activity as AppCompatActivity,
                            chatList[position].playerId!!,
                            null,
                            null
                        )
                    } else if (view.id == com.norvirex.gcc.R.id.tvUnblock) {
                        // The dialog passes the tapped button view to this listener;
                        // onUnblockClick acts only when that view's id is btnAction.
                        val positiveClickListener =
                            View.OnClickListener { onUnblockClick(position, it) }
                        AppUtils.showAlertDialog(
                            activity,
                            getString(com.norvirex.gcc.R.string.unblock_user),
                            getString(com.norvirex.gcc.R.string.alert_msg_unblock_chat),
                            "",
                            true,
                            1,
                            getString(com.norvirex.gcc.R.string.btn_unblock),
                            getString(com.norvirex.gcc.R.string.btn_cancel),
                            positiveClickListener,
                            false
                        )
                    }
                }
            }

            // A long press on any row offers to delete it. The position is captured now and used
            // later by removeChat.
            override fun onItemLongClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemLongClick(adapter, view, position)

                val positiveClickListener = View.OnClickListener { onDeleteClick(position, it) }
                AppUtils.showAlertDialog(
                    activity,
                    getString(com.norvirex.gcc.R.string.delete_conversation),
                    getString(com.norvirex.gcc.R.string.alert_msg_delete_conversation),
                    "",
                    true,
                    1,
                    getString(com.norvirex.gcc.R.string.btn_delete),
                    getString(com.norvirex.gcc.R.string.btn_cancel),
                    positiveClickListener,
                    false
                )
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                // The size check skips the tap when the list is empty. The row is sent as a
                // Parcelable extra, so ChatUserMessage must implement Parcelable or the cast
                // fails.
                if (chatList.size > 0) {
                    val intent = Intent(activity, ChatActivity::class.java)
                    intent.putExtra("extra_player", chatList[position] as Parcelable)
                    startActivityForResult(intent, requestChat)
                }
            }
        })

        // Pull-to-refresh calls onRefresh on this fragment.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!.setOnRefreshListener(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!.setColorSchemeResources(
            com.norvirex.gcc.R.color.colorPrimary, com.norvirex.gcc.R.color.green_background_color,
            com.norvirex.gcc.R.color.orange_dark,
            com.norvirex.gcc.R.color.blue
        )

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Opens the search screen limited to players in the user's own network, with the add and
     * scorer options turned off. The picked player comes back through onActivityResult under
     * requestSearch. A failure in the analytics call is printed and ignored.
     */
    private fun onNewChatClick(view: View) {
        val intent = Intent(requireActivity(), com.norvirex.norvirex.search.SearchActivity::class.java)
        intent.putExtra("extra_search_type", "player")
        intent.putExtra("hasAddOption", false)
        intent.putExtra("isAddScorer", false)
        intent.putExtra("extra_only_my_network", true)
        startActivityForResult(intent, requestSearch)
        AppUtils.setActivityLoading(activity, true)
        try {
            Analytics.getInstance(activity).logEvent("send_msg_click")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Fetches the next page only when no load is in progress, a first page has loaded, and the
     * last response reports a next page. It passes that page's nextPage and datetime as the
     * cursor, with isRefresh false. For example, nextPage 2 with datetime T calls loadChatUsers(2,
     * T, false) for a non-conversation type.
     */
    override fun onLoadMoreRequested() {
        Logger2.log("onLoadMoreRequested")
        if (!isLoadingMore && isLoaded) {
            if (lastResponse != null && lastResponse!!.hasPage() == true) {
                val page = lastResponse!!.getPage()
                if (page!!.hasNextPage() == true) {
                    val nextPage = page.nextPage
                    val dateTime = page.datetime
                    if (chatType == "conversation") {
                        loadConversations(nextPage, dateTime, false)
                    } else {
                        loadChatUsers(nextPage, dateTime, false)
                    }
                    return
                }
            }
        }
        // No further page to request: close the load-more footer after a short delay
        Handler().postDelayed({ finishLoadMore() }, 1500)
    }

    /**
     * Only acts once data has loaded. loadMoreEnd(true) tells the adapter there is no more data
     * and hides the load-more footer.
     */
    private fun finishLoadMore() {
        if (isLoaded && lastResponse != null) {
            adapter?.loadMoreEnd(true)
        }
    }


    /**
     * Stores the type and fetches its first page at once. The page is null, so the callback
     * rebuilds the list from scratch.
     */
    fun setChatType(type: String) {
        chatType = type
        if (type == "conversation") {
            loadConversations(null, null, true)
        } else {
            loadChatUsers(null, null, true)
        }
    }

    /**
     * A null page and datetime ask for the first page, and 15 is the page size. LoadCallback
     * receives page and isRefresh so it can decide between rebuilding and appending.
     */
    private fun loadChatUsers(page: Long?, datetime: Long?, isRefresh: Boolean) {
        val dialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.call(
            "get_user_chat",
            NorviRex.apiService.getChatUsers(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().accessToken2,
                page, datetime, 15
            ),
            LoadCallback(dialog, this, page, isRefresh)
        )
    }

    /**
     * Reloads the first page of the current type. If a load-more is marked in progress, the
     * gesture starts no request.
     */
    override fun onRefresh() {
        if (!isLoadingMore) {
            if (chatType == "conversation") {
                loadConversations(null, null, true)
            } else {
                loadChatUsers(null, null, true)
            }
        }
    }

    /**
     * Same request shape as loadChatUsers, against the conversations endpoint, with an inline
     * callback that follows LoadCallback's steps. Unlike LoadCallback, it checks only isAdded,
     * stores lastResponse before hiding the empty view, and shows no_data when the list is empty.
     */
    private fun loadConversations(page: Long?, datetime: Long?, isRefresh: Boolean) {
        val dialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.call(
            "get_user_chat",
            NorviRex.apiService.getConversations(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().accessToken2,
                page, datetime, 15
            ),
            object : ApiCallback() {
                override fun onResult(error: ErrorResponse?, response: BaseResponse?) {

                    // The progress dialog is dismissed before the isAdded check, so it closes even
                    // when the fragment has been detached.
                    AppUtils.dismissDialog(dialog)
                    if (!isAdded) {
                        return
                    }

                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!.isRefreshing = false
                    // On error, the load-more footer is ended. A failed later page (page not null)
                    // keeps the rows already shown. For example, with 30 rows and page 2 failing,
                    // it returns early, while a failed first page shows the empty state with the
                    // server's message.
                    if (error != null) {
                        Logger2.log("err $error")
                        adapter?.loadMoreEnd(true)
                        // If load data or refresh fail then show empty state
                        if (chatList.size > 0 && page != null) return

                        showEmptyState(true, error.getMessage())
                    } else {
                        try {
                            lastResponse = response
                            val jsonArray = response!!.getJsonArray()
                            // The empty overlay is hidden before parsing. showEmptyState(true)
                            // puts it back if the result leaves the list empty.
                            showEmptyState(false, "")
                            // A null array changes nothing further: isLoaded and isLoadingMore
                            // keep their values, and the existing rows stay.
                            if (jsonArray != null) {
                                Logger2.log("JSON DATA CHAT $jsonArray")
                                val newChatList = ArrayList<ChatUserMessage>()
                                val gson = Gson()
                                // Each array element is turned back into a JSON string and mapped
                                // to ChatUserMessage by Gson.
                                for (i in 0 until jsonArray.length()) {
                                    newChatList.add(
                                        gson.fromJson(
                                            jsonArray.getJSONObject(i).toString(),
                                            ChatUserMessage::class.java
                                        )
                                    )
                                }

                                // A first-page result (page null) clears the list and drops the
                                // adapter. Because of this, a first page always takes the rebuild
                                // branch below, never the refresh branch.
                                if (page == null) {
                                    chatList.clear()
                                    adapter = null
                                }
                                // Rebuild: the parsed rows go into chatList, a new adapter is
                                // bound to the RecyclerView, and load-more is wired back to this
                                // fragment.
                                if (adapter == null) {
                                    chatList.addAll(newChatList)
                                    adapter =
                                        ChatUserListAdapter(com.norvirex.gcc.R.layout.raw_chat_user, chatList)
                                    requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
                                    adapter!!.setEnableLoadMore(true)
                                    adapter!!.setOnLoadMoreListener(
                                        this@ChatUserListFragment,
                                        requireView().findViewById(R.id.recyclerView)
                                    )

                                    // A response without paging data ends load-more at once, so
                                    // scrolling to the bottom requests nothing more.
                                    if (lastResponse != null) {
                                        if (lastResponse!!.hasPage() != true) {
                                            adapter!!.loadMoreEnd(true)
                                        }
                                    }
                                } else if (isRefresh) {
                                    adapter!!.data.clear()
                                    chatList.clear()
                                    chatList.addAll(newChatList)
                                    adapter!!.setNewData(newChatList)
                                    adapter!!.setEnableLoadMore(true)
                                } else {
                                    adapter?.addData(newChatList)
                                    adapter!!.loadMoreComplete()
                                    if (lastResponse != null) {
                                        if (lastResponse!!.hasPage() == true) {
                                            if (lastResponse!!.page!!.nextPage == 0L) {
                                                adapter!!.removeAllHeaderView()
                                            }
                                        }
                                    }
                                }

                                // After any parsed page, an empty chatList switches to the empty
                                // state with the no_data message.
                                isLoaded = true
                                if (chatList.size == 0) {
                                    showEmptyState(true, getString(com.norvirex.gcc.R.string.no_data))

                                }
                                isLoadingMore = false
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }

                    }
                }
            }
        )
    }

    /**
     * Only RESULT_OK results are handled. A picked player opens ChatActivity under requestChat,
     * and any OK return from ChatActivity reloads the first page of the current type.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {

            when (requestCode) {
                // data!! throws if an OK search result carries no Intent. Without the "Selected
                // Player" extra, nothing happens.
                requestSearch -> if (data!!.hasExtra("Selected Player")) {
                    val player = data.extras!!.getParcelable<Player>("Selected Player")
                    if (player != null) {
                        //not allowed chat with own
                        if (player.pkPlayerId == NorviRex.getInstance().currentUser.userId) {
                            showErrorToast(activity, getString(com.norvirex.gcc.R.string.error_chat_with_yourself))
                        } else {
                            val intent = Intent(activity, ChatActivity::class.java)
                            intent.putExtra("playerId", player.pkPlayerId)
                            startActivityForResult(intent, requestChat)

                            try {
                                Analytics.getInstance(activity)
                                    .logEvent("select_player", "userid", "${player.pkPlayerId}")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }

                requestChat -> {
                    if (chatType == "conversation") {
                        loadConversations(null, null, true)
                    } else {
                        loadChatUsers(null, null, true)
                    }
                }

            }
        }
    }

    /**
     * With true, the list is cleared and the adapter is notified and then dropped, so the next
     * successful load builds a fresh one. The overlay then shows the blank-chat image, the message
     * as its title, and a button that opens the new-chat search. With false, only the overlay is
     * hidden and the list is untouched.
     */
    private fun showEmptyState(showEmptyState: Boolean, errorMessage: String) {
        if (showEmptyState) {

            chatList.clear()
            if (adapter != null) {
                // The still-attached adapter is notified before it is dropped, so the RecyclerView
                // redraws with the now-empty list.
                adapter?.notifyDataSetChanged()
                adapter = null
            }
            requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.ivImage)!!.visibility = View.VISIBLE
            requireView().findViewById<AppCompatImageView>(R.id.ivImage)!!
                .setImageResource(com.norvirex.gcc.R.drawable.chat_blank_stat)

            requireView().findViewById<TextView>(R.id.tvTitle)!!.text = errorMessage
            requireView().findViewById<TextView>(R.id.tvDetail)!!.visibility = View.GONE

            requireView().findViewById<Button>(R.id.btnAction)!!.visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btnAction)!!.setText(com.norvirex.gcc.R.string.send_message)
            requireView().findViewById<Button>(R.id.btnAction)!!.setOnClickListener {
                onNewChatClick(it)
            }

        } else {
            requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
        }
    }

    /**
     * Runs only for the dialog's btnAction button. The position is the one captured when the
     * dialog opened.
     */
    private fun onUnblockClick(position: Int, view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            unblockUser(chatList[position].playerId!!, position)
        }
    }

    /**
     * Runs only for btnAction. The row's conversationId is what removeChat sends, whatever the
     * chat type.
     */
    private fun onDeleteClick(position: Int, view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            removeChat(chatList[position].conversationId, position)
        }
    }

    /**
     * The parameter holds the conversation id passed from onDeleteClick. chatType picks the
     * remove-conversation or remove-chat-user endpoint, and userId!! throws if the row had no
     * conversation id.
     */
    private fun removeChat(userId: Long?, position: Int) {
        val dialog = AppUtils.showProgressDialog(activity, true)

        val call: Call<JsonObject>
        if (chatType == "conversation") {
            call = NorviRex.apiService.removeConversation(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().accessToken2,
                userId!!
            )
        } else {
            call = NorviRex.apiService.removeChatUser(
                AppUtils.getAccessToken(
                    activity
                ), NorviRex.getInstance().accessToken2, userId!!
            )
        }

        ApiClient2.call(
            "left_team",
            call,
            RemoveCallback(dialog, this, position)

        )
    }

    /**
     * Sends the unblock request for the player. UnblockCallback then updates the row at the given
     * position.
     */
    private fun unblockUser(playerId: Int, position: Int) {
        val dialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.call(
            "left_team",
            NorviRex.apiService.unblockChatUser(
                AppUtils.getAccessToken(
                    activity
                ), NorviRex.getInstance().accessToken2, playerId
            ),
            UnblockCallback(dialog, this, position)

        )
    }

    /**
     * Handles chat-user pages with a reference to the fragment, following the same steps as the
     * conversation callback. It also returns early when the fragment has no view, hides the empty
     * view before storing lastResponse, and shows no_notification_data_found for an empty list.
     */
    class LoadCallback(
        private val dialog: Dialog,
        private val fragment: ChatUserListFragment,
        private val page: Long?,
        private val isRefresh: Boolean
    ) : ApiCallback() {

        override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            if (!fragment.isAdded || fragment.view == null) {
                return
            }

            // Stops the refresh spinner for both success and error, since the pull gesture started
            // it or a refresh may be showing it.
            val refreshLayout = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!
            refreshLayout.isRefreshing = false

            if (error != null) {
                Logger2.log("err $error")
                if (fragment.adapter != null) {
                    fragment.adapter!!.loadMoreEnd(true)
                }

                // A failed later page keeps the existing rows; only a failed first page, or an
                // already empty list, falls through to the empty state.
                if (fragment.chatList.size > 0 && page != null) {
                    return
                }
                fragment.showEmptyState(true, error.getMessage())

            } else {
                try {
                    fragment.showEmptyState(false, "")
                    fragment.lastResponse = response
                    val jsonArray = response!!.getJsonArray()
                    if (jsonArray != null) {
                        Logger2.log("JSON DATA CHAT $jsonArray")
                        val newChatList = ArrayList<ChatUserMessage>()
                        val gson = Gson()
                        for (i in 0 until jsonArray.length()) {
                            newChatList.add(
                                gson.fromJson(
                                    jsonArray.getJSONObject(i).toString(),
                                    ChatUserMessage::class.java
                                )
                            )
                        }

                        // A page of null means a first-page load, so the list and adapter are
                        // reset and the rebuild branch below runs.
                        if (page == null) {
                            fragment.chatList.clear()
                            fragment.adapter = null
                        }
                        if (fragment.adapter == null) {
                            fragment.chatList.addAll(newChatList)
                            fragment.adapter =
                                ChatUserListAdapter(com.norvirex.gcc.R.layout.raw_chat_user, fragment.chatList)
                            fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = fragment.adapter
                            fragment.adapter!!.setEnableLoadMore(true)
                            fragment.adapter!!.setOnLoadMoreListener(
                                fragment,
                                fragment.requireView().findViewById(R.id.recyclerView)
                            )

                            if (fragment.lastResponse != null) {
                                if (fragment.lastResponse!!.hasPage() != true) {
                                    fragment.adapter!!.loadMoreEnd(true)
                                }
                            }
                        } else if (isRefresh) {
                            fragment.adapter!!.data.clear()
                            fragment.chatList.clear()
                            fragment.chatList.addAll(newChatList)
                            fragment.adapter!!.setNewData(newChatList)
                            fragment.adapter!!.setEnableLoadMore(true)
                        } else {
                            // Later page: rows are appended and loadMoreComplete lets the footer
                            // fire again for the next page.
                            fragment.adapter?.addData(newChatList)
                            fragment.adapter!!.loadMoreComplete()
                            if (fragment.lastResponse != null) {
                                if (fragment.lastResponse!!.hasPage() == true) {
                                    if (fragment.lastResponse!!.page!!.nextPage == 0L) {
                                        fragment.adapter!!.removeAllHeaderView()
                                    }
                                }
                            }
                        }

                        // Marks data as loaded so onLoadMoreRequested and finishLoadMore start
                        // acting, then clears the load-more gate.
                        fragment.isLoaded = true
                        if (fragment.chatList.size == 0) {
                            fragment.showEmptyState(true, fragment.getString(com.norvirex.gcc.R.string.no_notification_data_found))
                        }
                        fragment.isLoadingMore = false
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }

        }
    }

    /**
     * Applies a delete result to the row at the captured position. Errors are shown with the
     * server's message through showSuccessToast.
     */
    class RemoveCallback(
        private val dialog: Dialog,
        private val fragment: ChatUserListFragment,
        private val position: Int
    ) : ApiCallback() {

        override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            if (error != null) {
                Logger2.log("err $error")
                showSuccessToast(fragment.activity, error.getMessage())
            } else {

                try {
                    // The response data is cast to JsonObject and only logged; the removal uses
                    // the stored position, not the response body.
                    val jsonObject = response!!.data as JsonObject?
                    Logger2.log("JSON " + jsonObject!!.toString())
                    fragment.adapter?.data?.removeAt(position)
                    fragment.adapter?.notifyItemRemoved(position)
                    // Removing the last row reloads the first page, so the empty state comes from
                    // the server result. For example, with one row, deleting position 0 leaves
                    // size 0 and triggers a reload.
                    if (fragment.adapter?.data?.size == 0) {
                        if (fragment.chatType == "conversation") {
                            fragment.loadConversations(null, null, true)
                        } else {
                            fragment.loadChatUsers(null, null, true)
                        }
                    }


                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Applies an unblock result to the row at the captured position. Errors are shown with the
     * server's message.
     */
    class UnblockCallback(
        private val dialog: Dialog,
        private val fragment: ChatUserListFragment,
        private val position: Int
    ) : ApiCallback() {

        override fun onResult(error: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissDialog(dialog)
            if (error != null) {
                Logger2.log("err $error")
                showSuccessToast(fragment.activity, error.getMessage())
            } else {
                val jsonObject = response!!.data as JsonObject?
                Logger2.log("JSON " + jsonObject!!.toString())
                try {
                    // Sets the row's isBlock to 0 and redraws only that row, with no reload from
                    // the server.
                    fragment.adapter!!.data[position].isBlock = 0
                    fragment.adapter!!.notifyItemChanged(position)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

}
