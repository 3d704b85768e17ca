/*
 * Runs a one-to-one chat screen between the signed-in user and one other player. It loads message
 * history page by page from the server and appends live messages that arrive as local broadcasts.
 * initView works out who the other player is, either from the launch intent or from a profile
 * fetch, and derives conversationId from both user ids. fetchChatMessages then builds a
 * ChatAdapter over messageList and adds older pages on top; pageInfo, hasMoreMessages and
 * isLoadingMessages decide when another page may be requested. onResume registers the broadcast
 * receivers and, after a delay, connects or subscribes to the conversation, and onPause undoes
 * both. updateViewState switches between the chat input, the request and accept controls, and the
 * block notices, using the flags held on playerMessage.
 */
package com.norvirex.norvirex.chat

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.chat.adapter.ChatAdapter
import com.norvirex.norvirex.chat.model.ChatUserMessage
import com.norvirex.norvirex.login.PlayerProfileActivity
import com.norvirex.norvirex.scorecard.FloatingViewService
import com.norvirex.norvirex.scorecard.MatchScoreNotificationService
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.chat.model.ChatMessage
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showWarningToast
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_chat.*
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as the adapter library's load-more listener through onLoadMoreRequested, and hosts every
 * chat, block, accept and delete action for the conversation.
 */
class ChatActivity : ScreenCaptureActivity(), BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Null means no list has been built yet. fetchChatMessages and onNewMessageReceived each
     * create the adapter on first data, and deleteConversation sets it back to null so the next
     * fetch rebuilds it. The send button also treats null as a new conversation.
     */
    private var chatAdapter: ChatAdapter? = null
    /**
     * Id of the other participant, taken from the "extra_player" parcelable or the "playerId" int
     * extra in initView.
     */
    private var playerId = 0
    /**
     * Id of the signed-in user, read from the app's current user in initView.
     */
    private var userId = 0
    /**
     * Derived in initView from playerId and userId. It is sent with every history and delete call,
     * passed to connect, subscribe and publish, and appended to the topic prefix on outgoing
     * messages.
     */
    private var conversationId: Long = 0
    /**
     * Becomes true once a history page has been parsed. Both the load-more callback and the header
     * click require it before asking for an older page.
     */
    private var hasMoreMessages = false
    /**
     * Last successful history response. Its page part supplies the nextPage and datetime pair that
     * is sent as the cursor for the next older page.
     */
    private var pageInfo: BaseResponse? = null
    /**
     * True while a "get_user_chat" request is in flight, so two page requests never overlap. It is
     * cleared in the response callback and in onStop.
     */
    private var isLoadingMessages = false
    /**
     * Profile and relationship flags of the other player (isBlock, isBlockByOpponent, isAccept,
     * isAcceptByOpponent). These drive the options menu, the block button text and
     * updateViewState.
     */
    private var playerMessage: ChatUserMessage? = null
    /**
     * Defaults to 10 and is replaced in initView by the value configured in shared preferences.
     */
    private var dailyConversationLimit = 10
    /**
     * Backing list handed to ChatAdapter when it is created. deleteConversation clears it, and its
     * size decides the empty view and the first-message handling.
     */
    private val messageList = arrayListOf<ChatMessage>()
    /**
     * Holds the delayed connect posted in onResume, so that onPause can remove it before it runs.
     */
    private val connectHandler = Handler()

    /**
     * Receives chat messages delivered over MQTT
     */
    private val mqttReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Reads the topic and payload extras, and hands the payload on only for chat-conversation
        // topics.
        override fun onReceive(context: Context, intent: Intent) {
            var topic = intent.getStringExtra("extra_topic")
            var mqttMessage = intent.getStringExtra("extra_mqtt_msg")

            var topicPrefix = NorviRex.getApp().topicChatConversation
            // Only the prefix is compared, so the conversation id that follows it on outgoing
            // topics (see the send handler) is not checked here.
            if (topic!!.startsWith(topicPrefix)) {
                onNewMessageReceived(mqttMessage)
            }
        }
    }

    /**
     * Reports the outcome of a publish. A true "extra_status" clears the input box; a missing
     * extra counts as false and shows the not-sent warning.
     */
    private val publishReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getBooleanExtra("extra_status", false)) {
                edtChat.setText("")
            } else {
                showWarningToast(getString(R.string.error_msg_not_sent))
            }
        }
    }

    /**
     * position is the index into the adapter's data list. Only a tap on the btnAction button
     * starts the delete; any other button leaves the message as it is.
     */
    internal fun showDeleteMessageDialog(id: String, position: Int) {
        val listener = View.OnClickListener { view ->
            if (view!!.id == com.norvirex.gcc.R.id.btnAction) {
                deleteMessage(id, position)
            }
        }
        AppUtils.showConfirmDialog(this, getString(R.string.delete_message), getString(R.string.alert_msg_delete_message),
            "", true, 1, getString(R.string.btn_delete), getString(R.string.btn_cancel), listener, false)
    }

    internal fun showDeleteConversationDialog() {
        val listener = View.OnClickListener { view ->
            if (view!!.id == com.norvirex.gcc.R.id.btnAction) {
                deleteConversation()
            }
        }
        AppUtils.showConfirmDialog(this, getString(R.string.delete_conversation), getString(R.string.alert_msg_delete_conversation),
            "", true, 1, getString(R.string.btn_delete), getString(R.string.btn_no_do_not), listener, false
        )
    }

    /**
     * Asks the server to delete the message by id within this conversation. On success the local
     * item is kept but marked isDeleted = 1, and only its row is redrawn.
     */
    fun deleteMessage(id: String, position: Int) {
        val dialog = AppUtils.showProgress(this, true)

        ApiClient2.call("left_team", NorviRex.apiService.deleteChatMessage(
                AppUtils.udid(this),
                NorviRex.getApp().getAccessToken2(),
                id,
                conversationId
            ), object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissProgress(dialog)
                if (err != null) {
                    Logger2.log("err $err")
                    showErrorToast(err.message!!)
                    return
                }

                // The cast expects the response data to be a JSON object; on error the method has
                // already returned above.
                val json = response!!.data as JsonObject
                try {
                    Logger2.log("JSON $json")
                    val message = chatAdapter?.data!![position] as ChatMessage
                    message.isDeleted = 1

                    // While the load-more header is shown it occupies adapter position 0, so data
                    // index 3 is drawn at adapter position 4.
                    if (chatAdapter?.isHeaderViewAsFlow!!) {
                        chatAdapter!!.notifyItemChanged(position + 1)
                    } else {
                        chatAdapter!!.notifyItemChanged(position)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * After the server deletes the conversation, clears the local list, drops the adapter and
     * reloads the first page. That reload shows the progress dialog and builds a new adapter, or
     * shows the empty view if no messages come back.
     */
    fun deleteConversation() {
        val dialog = AppUtils.showProgress(this, true)

        ApiClient2.call("left_team", NorviRex.apiService.deleteChatConversation(
                AppUtils.udid(this), NorviRex.getApp().getAccessToken2(), conversationId
            ), object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissProgress(dialog)
                if (err != null) {
                    Logger2.log("err $err")
                    showErrorToast(err.message!!)
                    return
                }

                val json = response!!.data as JsonObject
                try {
                    Logger2.log("JSON $json")
                    messageList.clear()
                    chatAdapter = null
                    fetchChatMessages(null, null)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Hides the placeholder, or shows it with the chat image and the given message as its detail
     * text; the title line is always hidden.
     */
    private fun showEmptyView(visible: Boolean, message: String?) {
        if (!visible) {
            layoutEmptyView.visibility = View.GONE
        } else {
            layoutEmptyView.visibility = View.VISIBLE
            layoutEmptyView.setBackgroundResource(R.color.white)
            layoutEmptyView.findViewById<ImageView>(R.id.ivImage)!!.setImageResource(R.drawable.chat_blank_stat)
            layoutEmptyView.findViewById<TextView>(R.id.tvDetail)!!.text = message
            layoutEmptyView.findViewById<TextView>(R.id.tvTitle)!!.visibility = View.GONE
        }
    }

    /**
     * Hides the keyboard and always finishes with RESULT_OK, whatever happened on the screen.
     */
    override fun onBackPressed() {
        AppUtils.hideKeyboard(this)
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * The layout must be set before initView and setupListeners, because both reach views through
     * the synthetic properties of activity_chat. initView may also start network calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        setSupportActionBar(toolbar)
        title = ""
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        tvTitle.text = getString(R.string.title_chat_activity)
        initView()
        setupListeners()
    }

    /**
     * Rebuilt whenever invalidateOptionsMenu is called after playerMessage is set or its block
     * flag changes. When the other player is blocked, both the menu item and the on-screen block
     * button switch to the unblock label.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_chat, menu)
        val menuItem = menu.findItem(R.id.action_block_user)

        playerMessage?.let {
            if (it.isBlock == 1) {
                menuItem.title = getString(R.string.menu_un_block_user)
                btnBlockUser.text = getString(R.string.menu_un_block_user)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Loads the next older page only when no request is running, at least one page has been
     * parsed, and the last response reports a next page. Otherwise the load-more footer is ended
     * after a delay.
     */
    override fun onLoadMoreRequested() {
        if (!isLoadingMessages && hasMoreMessages && pageInfo != null && pageInfo!!.hasPage() && pageInfo!!.page.hasNextPage()) {
            fetchChatMessages(pageInfo!!.page.nextPage, pageInfo!!.page.datetime)
        } else {
            // The adapter that asked is closed, even if deleteConversation has since dropped it.
            val requestingAdapter = chatAdapter
            // Waits 1.5 seconds, then ends load-more without a further page, but only once
            // hasMoreMessages is true.
            Handler().postDelayed({
                if (hasMoreMessages) {
                    requestingAdapter?.loadMoreEnd(true)
                }
            }, 1500)
        }
    }

    /**
     * Home acts like back. The block item unblocks when the player is already blocked and
     * otherwise asks for confirmation. Delete asks for confirmation before removing the whole
     * conversation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == R.id.action_profile) {
            openPlayerProfile()
        } else if (item.itemId == R.id.action_block_user) {
            if (playerMessage != null && playerMessage!!.isBlock == 1) {
                unblockUser()
            } else {
                showBlockDialog()
            }
        } else if (item.itemId == R.id.action_delete) {
            showDeleteConversationDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Unregisters both receivers and cancels a pending delayed connect. If neither the floating
     * view service nor the match score service is running, the chat connection is closed;
     * otherwise only this conversation's topic is unsubscribed and the connection stays open.
     */
    override fun onPause() {
        try {
            super.onPause()
            //unregister the receiver
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mqttReceiver)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(publishReceiver)
            connectHandler.removeCallbacksAndMessages(null)

            if (!AppUtils.isServiceRunning(this, FloatingViewService::class.java) && !AppUtils.isServiceRunning(this, MatchScoreNotificationService::class.java)) {
                NorviRex.getApp().disconnectChatMqtt(false, conversationId)
            } else {
                NorviRex.getApp().unsubscribeChatTopic(conversationId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registers for incoming data and publish results, then after 2 seconds either opens the chat
     * connection for this conversation or, if one is already up, just subscribes to it.
     */
    override fun onResume() {
        try {
            super.onResume()
            LocalBroadcastManager.getInstance(this).registerReceiver(mqttReceiver, IntentFilter("intent_filter_mqtt_data"))
            LocalBroadcastManager.getInstance(this).registerReceiver(publishReceiver, IntentFilter("intent_filter_mqtt_publish_notify"))

            connectHandler.postDelayed({
                var norviRex = NorviRex.getApp()
                if (!norviRex.isChatConnected()) {
                    norviRex.connectChatMqtt(conversationId)
                } else {
                    norviRex.subscribeChatTopic(conversationId)
                }
            }, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels any running history request by its tag and resets the flag, so a later page request
     * is not refused as still loading.
     */
    override fun onStop() {
        ApiClient2.cancelCall("get_user_chat")
        isLoadingMessages = false
        super.onStop()
    }

    /**
     * Wires every button and the input box once, from onCreate.
     */
    private fun setupListeners() {
        tvTitle.setOnClickListener {
            AppUtils.openMiniProfile(this, getPlayerId(), null, null)
        }
        btnBlockUser.setOnClickListener {
            if (getPlayerMessage() != null && getPlayerMessage()!!.isBlock == 1) {
                unblockUser()
            } else {
                showBlockDialog()
            }
        }
        btnUnBlock.setOnClickListener {
            unblockUser()
        }
        btnAccept.setOnClickListener {
            acceptChatRequest()
        }
        btnViewProfile.setOnClickListener {
            openPlayerProfile()
        }
        btnDelete.setOnClickListener {
            showDeleteConversationDialog()
        }
        // Checks run in this order: network, the daily new-conversation cap, the chat connection,
        // and then blank text. Each failure shows its own toast and sends nothing.
        ivSend.setOnClickListener {
            if (AppUtils.isNetworkAvailable(this@ChatActivity)) {
                // check daily conversation limit only for new conversations
                val isNewConversation = chatAdapter == null || messageList.isEmpty()
                val prefs = SharedPrefs.getInstance(this@ChatActivity, AppConstants.PREF_NAME)
                // The key includes today's date, so each day starts from a count of 0 under a
                // fresh key.
                val countKey = "key_daily_chat_conversation_count-${AppUtils.getTodayDate()}"
                val dailyConversationCount = prefs.getInt(countKey, 0)
                if (isNewConversation) {
                    // With a limit of 10, a stored count of 10 blocks the send, while a count of 9
                    // lets it through and raises the count to 10.
                    if (dailyConversationCount >= dailyConversationLimit) {
                        AppUtils.showToast(this, getString(R.string.error_daily_new_conversation_limit, dailyConversationLimit.toString()), 1, true)
                        return@setOnClickListener
                    }
                }
                // check chat connection and blank message
                if (!NorviRex.getApp().isChatConnected()) {
                    AppUtils.showToast(this, getString(R.string.error_chat_mqtt_not_connected), 1, true)
                } else if (!AppUtils.isEmptyString(edtChat.text.toString())) {
                    val gson = Gson()
                    var message = ChatMessage()
                    message.fromPlayerId = userId
                    message.toPlayerId = getPlayerId()
                    // Leading and trailing characters at or below space are removed; the blank
                    // check above runs on the untrimmed text.
                    message.message = edtChat.text.toString().trim { it <= ' ' }
                    message.createdDate = AppUtils.getCurrentDateTime()
                    message.type = ChatMessage.TYPE_SENT
                    message.conversationId = getConversationId()
                    message.udid = AppUtils.udid(this)
                    message.ipAddress = AppUtils.getMyIpAddress(true)
                    // The topic is the chat prefix plus the conversation id, which is the same
                    // prefix the incoming receiver filters on.
                    message.topic = NorviRex.getApp().topicChatConversation + getConversationId()
                    NorviRex.getApp().publishChatMessage(gson.toJson(message), getConversationId())
                    if (isNewConversation) {
                        // The count goes up right after the publish call is made, not when its
                        // success broadcast arrives.
                        prefs.putInt(countKey, dailyConversationCount + 1)
                    }
                } else {
                    AppUtils.showToast(this, getString(R.string.error_chat_text_blank), 1, true)
                }
            } else {
                AppUtils.showToast(this, getString(R.string.alert_no_internet_found), 1, true)
            }
        }

        // Keeps the character counter, send icon and input border in step with whether the text is
        // blank.
        edtChat.addTextChangedListener(object : TextWatcher {
            // Resets to the idle look when the text before this edit is blank.
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                val length = charSequence.toString().trim{ it <= ' ' }.length
                if (length == 0)
                {
                    tvLimit.setText(R.string.char_count)
                    ivSend.setImageResource(R.drawable.ic_send_gray)
                    layChatEdit.setBackgroundResource(R.drawable.round_corner_72797f_border_trans_bg_r_22);
                }
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable) {
                // The counter uses the raw length including spaces, so "  hi" shows 4/280. Text
                // that is all blanks shows the default char_count string instead.
                tvLimit.text = "${edtChat.length()}/280"
                val length = edtChat.text.toString().trim{ it <= ' ' }.length

                if (length == 0)
                {
                    tvLimit.setText(R.string.char_count)
                    ivSend.setImageResource(R.drawable.ic_send_gray)
                    layChatEdit.setBackgroundResource(R.drawable.round_corner_72797f_border_trans_bg_r_22);
                }
                else
                {
                    ivSend.setImageResource(R.drawable.ic_send_green)
                    layChatEdit.setBackgroundResource(R.drawable.round_corner_14b393_border_trans_bg_r_22);
                }
            }
        })
    }

    /**
     * Logs the analytics event, blocks the player on the server, shows the server's message, and
     * closes the screen with RESULT_OK. Analytics failures are caught so they cannot stop the
     * block.
     */
    internal fun blockUser() {
        try {
            Analytics.getInstance(this).logEvent("block_user_from_chat")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val dialog = AppUtils.showProgress(this, true)
        ApiClient2.call("left_team", NorviRex.apiService.blockUser(
                AppUtils.udid(this), NorviRex.getApp().getAccessToken2(), getPlayerId()
            ), object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissProgress(dialog)
                if (err != null) {
                    Logger2.log("err $err")
                    showErrorToast(err.message!!)
                    return
                }

                val json = response!!.jsonObject
                try {
                    Logger2.log("JSON $json")
                    AppUtils.showToast(this@ChatActivity, json.optString("message"), 2, true)

                    setResult(Activity.RESULT_OK)
                    finish()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Only the btnAction button goes on to blockUser.
     */
    internal fun showBlockDialog() {
        val listener = View.OnClickListener { view ->
            if (view!!.id == com.norvirex.gcc.R.id.btnAction) {
                blockUser()
            }
        }
        AppUtils.showConfirmDialog(this, getString(R.string.block_user), getString(R.string.alert_msg_block_chat), "", true, 1, getString(R.string.btn_block), getString(R.string.btn_cancel), listener, false)
    }

    /**
     * Must run after setContentView. It reads the daily limit, works out the two user ids and the
     * conversation id, sets up the list, and then starts loading.
     */
    private fun initView() {
        dailyConversationLimit = SharedPrefs.getInstance(this, AppConstants.PREF_NAME).getInt("pref_key_config__daily_chat_conversation_limit", 10)

        userId = NorviRex.getApp().getCurrentUser().userId

        // Two launch routes: a full ChatUserMessage under "extra_player", or only an int
        // "playerId", in which case the profile is fetched later.
        if (intent.hasExtra("extra_player")) {
            playerMessage = intent.extras?.getParcelable("extra_player")
            playerId = playerMessage?.playerId!!.toInt()
            tvTitle.text = playerMessage?.name
            invalidateOptionsMenu()
        } else {
            playerId = intent.extras!!.getInt("playerId")
        }

        // Prefills the input, for example with a draft passed by the caller.
        if (intent.hasExtra("extra_message")) {
            edtChat.setText(intent.extras?.getString("extra_message") ?: "")
        }

        // Both ids must already be set here; playerId comes from the branch above and userId from
        // the current user.
        conversationId = AppUtils.createConversationId(
            playerId,
            userId
        )

        var manager = LinearLayoutManager(this)
        // Rows fill from the bottom, so a short conversation sits next to the input box.
        manager.stackFromEnd = true
        recycleChat.layoutManager = manager

        recycleChat.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}

            // A long press offers deletion only for the current user's own messages that have a
            // messageId and are not yet marked deleted. For example, a sent message with isDeleted
            // 0 opens the dialog, and the same message with isDeleted 1 does not.
            override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemLongClick(adapter, view, position)
                val chatMesage = chatAdapter?.data?.get(position) as ChatMessage?
                val sentMessage = chatMesage != null && chatMesage.fromPlayerId != null && chatMesage.fromPlayerId!!.toInt() == getUserId2()

                if (sentMessage && !AppUtils.isEmptyString(chatMesage!!.messageId) && chatMesage.isDeleted != null && chatMesage.isDeleted!!.toInt() == 0) {
                    showDeleteMessageDialog(chatMesage.messageId!!, position)
                }
            }
        })

        // When the profile came with the intent, messages load at once; otherwise
        // fetchPlayerProfile loads them after the profile arrives.
        if (playerMessage != null) {
            fetchChatMessages(null, null)
        } else {
            fetchPlayerProfile()
        }
    }

    /**
     * API levels above 25 use the platform notification-settings action. Levels 21 to 25 use the
     * same action string with the "app_package" and "app_uid" extras. Anything older opens the app
     * details screen.
     */
    internal fun openNotificationSettings() {
        val intent = Intent()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$packageName")
        }
        startActivity(intent)
    }

    /**
     * Shows the request and accept area with the other player's name and photo. The block button
     * label follows the current isBlock flag.
     */
    internal fun showAcceptButtons() {
        layAcceptButtons.visibility = View.VISIBLE
        layRequestView.visibility = View.VISIBLE
        btnBlockUser.text =  getString(if (playerMessage != null && playerMessage!!.isBlock == 1) R.string.unblock_user else R.string.block_user)
        tvPlayerName.text = playerMessage?.name

        AppUtils.loadImage(this, playerMessage?.profilePhoto, imgPlayerLogo, false, false, -1, false, null, "m", "user_profile/")
    }

    /**
     * The negative button dismisses the nudge through AppUtils; the positive button opens
     * notification settings and logs an analytics event.
     */
    internal fun showNotificationNudge() {
        val listener = View.OnClickListener { view ->
            if (view!!.id == com.norvirex.gcc.R.id.btnNegative) {
                AppUtils.dismissNotificationNudge(this)
            } else if (view.id == com.norvirex.gcc.R.id.btnPositive) {
                openNotificationSettings()

                try {
                    Analytics.getInstance(this).logEvent("turn_on_noti_chat")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        AppUtils.showNotificationNudgeDialog(this, com.norvirex.norvirex.R.drawable.ic_notification_nudge, getString(R.string.get_notified),
            getString(R.string.notification_nudge_msg_from_chat), getString(R.string.yes_confirm), getString(R.string.not_now), listener
        )
    }

    /**
     * Unblocks the player on the server. On success, clears isBlock locally, rebuilds the menu and
     * refreshes the view without sending a chat request; with no playerMessage nothing local
     * changes.
     */
    internal fun unblockUser() {
        val dialog = AppUtils.showProgress(this, true)
        ApiClient2.call("unblock-user", NorviRex.apiService.unblockUser(
                AppUtils.udid(this), NorviRex.getApp().getAccessToken2(), getPlayerId()
            ), object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissProgress(dialog)
                if (err != null) {
                    Logger2.log("err $err")
                    showErrorToast(err.message!!)
                    return
                }

                val json = response!!.data as JsonObject
                try {
                    Logger2.log("JSON $json")

                    if (playerMessage != null) {
                        playerMessage!!.isBlock = 0
                        invalidateOptionsMenu()
                        updateViewState(false)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Errors are only logged, so messages are not loaded on that path. On success the profile is
     * parsed into playerMessage, shown as the title, and then the first message page is fetched.
     */
    private fun fetchPlayerProfile() {
        ApiClient2.call("get_player_profile_mini", NorviRex.apiService.getPlayerProfileMini(
                AppUtils.udid(this), NorviRex.getApp().getAccessToken2(), getPlayerId()
            ), object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, r: BaseResponse?) {
                if (err != null) {
                    Logger2.log("err $err")
                    return
                }

                try {
                    val response = r!!.jsonObject
                    Logger2.log("getPlayerProfileApi $response")

                    val gson = Gson()
                    setPlayerMessage(gson.fromJson(response.toString(), ChatUserMessage::class.java))
                    tvTitle.text = getPlayerMessage()?.name
                    invalidateOptionsMenu()
                    fetchChatMessages(null, null)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun openPlayerProfile() {
        val intent = Intent(this, PlayerProfileActivity::class.java)
        intent.putExtra("playerId", playerId)
        startActivity(intent)
        AppUtils.activityChangeAnimation(this, true)

        try {
            Analytics.getInstance(this).logEvent("view_user_profile_chat")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A null page means the first load and shows a progress dialog; a non-null page with its
     * datetime asks for an older page. Each request asks for 15 messages.
     */
    private fun fetchChatMessages(page: Long?, datetime: Long?) {
        var dialog: Dialog? = null
        if (page == null) {
            dialog = AppUtils.showProgress(this, true)
        }

        isLoadingMessages = true
        ApiClient2.call("get_user_chat", NorviRex.apiService.getUserChat(
                AppUtils.udid(this), NorviRex.getApp().getAccessToken2(), conversationId, page, datetime, 15
            ), object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, r: BaseResponse?) {
                // Cleared before anything else, so any early return still allows the next request.
                isLoadingMessages = false
                if (page == null) {
                    AppUtils.dismissProgress(dialog)
                }

                // On error the empty view shows the server message. The bottom area then shows
                // either the daily-limit notice or a plain chat input with the request controls
                // hidden.
                if (err != null) {
                    Logger2.log("err $err")
                    showEmptyView(true, err.message!!)

                    // show daily conversation message
                    val dailyConversationCount = SharedPrefs.getInstance(this@ChatActivity, AppConstants.PREF_NAME).getInt("key_daily_chat_conversation_count-${AppUtils.getTodayDate()}", 0)
                    Logger2.log("dailyConversationCount $dailyConversationCount")
                    // With a limit of 10 and a stored count of 10 for today, the input is hidden
                    // and the limit notice appears.
                    if (dailyConversationCount >= dailyConversationLimit) {
                        tvInfo.text = getString(R.string.error_daily_new_conversation_limit, dailyConversationLimit.toString())
                        layChat.visibility = View.GONE
                        tvInfo.visibility = View.VISIBLE
                    } else {
                        tvInfo.visibility = View.GONE
                        layAcceptButtons.visibility = View.GONE
                        layRequestView.visibility = View.GONE
                        layChat.visibility = View.VISIBLE
                    }
                    return
                }

                try {
                    layChat.visibility = View.VISIBLE
                    // Stored before parsing, so the next-page cursor always comes from the latest
                    // successful response.
                    pageInfo = r
                    val json = r!!.jsonArray

                    if (json !== null) {
                        Logger2.log("JSON DATA CHAT $json")
                        val messageList = arrayListOf<ChatMessage>()

                        val gson = Gson()
                        var i = 0
                        val size = json.length()
                        while (i < size) {

                            val message = gson.fromJson(json.getJSONObject(i).toString(), ChatMessage::class.java)

                            // Messages addressed to the other player were written by the current
                            // user and show as sent; everything else shows as received.
                            if (message.toPlayerId != null && message.toPlayerId!!.toInt() == playerId) {
                                message.type = ChatMessage.TYPE_SENT
                            } else {
                                message.type = ChatMessage.TYPE_RECEIVED
                            }

                            messageList.add(message)
                            i++
                        }

                        // On the first load the adapter is built over the shared messageList.
                        // Later pages go down the else branch and are inserted at the top.
                        if (chatAdapter == null) {
                            this@ChatActivity.messageList.addAll(messageList)
                            chatAdapter = ChatAdapter(this@ChatActivity, this@ChatActivity.messageList, playerMessage)
                            recycleChat.adapter = chatAdapter

                            // Set it as header view to load more listener
                            if (pageInfo == null || pageInfo!!.hasPage()) {
                                // A header tap loads the next older page when one is available and
                                // nothing is loading. Otherwise it marks the header as gone and
                                // removes it.
                                val view = this@ChatActivity.createLoadMoreView(0) { view ->
                                    if (!isLoadingMessages && hasMoreMessages && pageInfo != null) {
                                        if (pageInfo!!.hasPage() && pageInfo!!.page.hasNextPage()) {
                                            fetchChatMessages(
                                                pageInfo!!.page.nextPage,
                                                pageInfo!!.page.datetime
                                            )
                                            return@createLoadMoreView
                                        }
                                    }
                                    chatAdapter?.isHeaderViewAsFlow = (false)
                                    chatAdapter!!.removeHeaderView(view)
                                }

                                // Set before the header is added, so deleteMessage shifts row
                                // positions by one while the header is shown.
                                chatAdapter?.isHeaderViewAsFlow = (true)
                                chatAdapter!!.addHeaderView(view)
                            }
                            // Passes false so that just opening the conversation never sends a
                            // chat request.
                            updateViewState(false)
                        } else {
                            // An older page goes in at index 0, so it appears above the messages
                            // already loaded.
                            chatAdapter?.addData(0, messageList)
                            chatAdapter!!.loadMoreComplete()

                            if (pageInfo != null) {
                                if (pageInfo!!.hasPage()) {
                                    // A nextPage of 0 is taken as the end of history, and the
                                    // header is removed with the flow flag turned off.
                                    if (pageInfo!!.page.nextPage==0L) {
                                        chatAdapter?.isHeaderViewAsFlow = (false)
                                        chatAdapter!!.removeAllHeaderView()
                                    }
                                }
                            }
                        }

                        // Any parsed page, even an empty one, allows later load-more requests; the
                        // page info still decides whether one is made.
                        hasMoreMessages = true

                        // A first load that returns no messages shows the blank-chat placeholder.
                        if (this@ChatActivity.messageList.size == 0) {
                            showEmptyView(true, getString(R.string.empty_chat_msg_blank))
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Accepts the other player's request. On success, hides the request controls, shows the input,
     * and sets both accept flags to 1 locally, so later updateViewState calls skip the two
     * pending-request branches.
     */
    private fun acceptChatRequest() {
        val dialog = AppUtils.showProgress(this, true)
        ApiClient2.call("left_team", NorviRex.apiService.acceptChatRequest(
                AppUtils.udid(this), NorviRex.getApp().getAccessToken2(), getPlayerId()
            ), object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissProgress(dialog)
                if (err != null) {
                    Logger2.log("err $err")
                    showErrorToast(err.message!!)
                    return
                }

                val json = response!!.data as JsonObject
                try {
                    Logger2.log("JSON $json")
                    layAcceptButtons.visibility = View.GONE
                    layRequestView.visibility = View.GONE
                    layChat.visibility = View.VISIBLE
                    getPlayerMessage()?.isAccept = 1
                    getPlayerMessage()?.isAcceptByOpponent = 1
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Parses a live payload into a ChatMessage, appends it, and scrolls to the end. Malformed JSON
     * is caught and the message is dropped.
     */
    internal fun onNewMessageReceived(chatObject: String?) {
        Logger2.log("chatObject $chatObject")
        try {
            val json = JSONObject(chatObject)
            val chatMessage = Gson().fromJson(json.toString(), ChatMessage::class.java)

            // An echo of the current user's own message shows as sent and also marks the
            // conversation as accepted by this user.
            if (chatMessage.fromPlayerId != null && chatMessage.fromPlayerId!!.toInt() == userId) {
                playerMessage?.isAccept = 1
                chatMessage.type = ChatMessage.TYPE_SENT
            } else {
                chatMessage.type = ChatMessage.TYPE_RECEIVED
            }

            // If no history adapter exists yet, for example after an empty first load or a
            // conversation delete, this message starts a new adapter.
            if (chatAdapter == null) {
                this@ChatActivity.messageList.add(chatMessage)
                chatAdapter = ChatAdapter(this@ChatActivity, this@ChatActivity.messageList, playerMessage)
                recycleChat.adapter = chatAdapter
                showEmptyView(false, "")
            } else {
                chatAdapter!!.addData(chatMessage)
                showEmptyView(false, "")
            }
            // The input is also cleared by the publish receiver on success; this covers the echo
            // of the user's own message.
            if (chatMessage.fromPlayerId != null && chatMessage.fromPlayerId!!.toInt() == NorviRex.getApp().getCurrentUser().userId) {
                edtChat.setText("")
            }

            // When the list holds exactly one message, updateViewState(true) runs. For example,
            // the user's first message echoes back, isAccept becomes 1, and if isAcceptByOpponent
            // is still 0 the input is hidden and sendChatRequest runs.
            if (this@ChatActivity.messageList.size == 1) {
                updateViewState(true)
            }

            // Scroll to bottom
            recycleChat.scrollToPosition(chatAdapter!!.itemCount - 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Sends a chat request from the current user to the other player. On success it may show the
     * notification nudge.
     */
    private fun sendChatRequest() {
        val dialog = AppUtils.showProgress(this, true)
        val requestBody = JsonObject()
        requestBody.addProperty("from_player_id", userId)
        requestBody.addProperty("to_player_id", playerId)

        ApiClient2.call("left_team", NorviRex.apiService.sendChatRequest(
                AppUtils.udid(this), NorviRex.getApp().getAccessToken2(), requestBody
            ), object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissProgress(dialog)
                if (err != null) {
                    Logger2.log("err $err")
                    showErrorToast(err.message!!)
                    return
                }
                val json = response!!.data as JsonObject
                Logger2.log("JSON $json")
                val timestamp = SharedPrefs.getInstance(this@ChatActivity, AppConstants.PREF_NAME).getLong("key_last_notification_dialog_nudge_time", 0)
                // The nudge appears only while notifications are off and more than 1296000000 ms
                // (15 days) have passed since the stored nudge time; 0 is used when no time is
                // stored.
                if (!NotificationManagerCompat.from(this@ChatActivity).areNotificationsEnabled() && System.currentTimeMillis() > timestamp + 1296000000) {
                    showNotificationNudge()
                }
            }
        })
    }

    /**
     * Branches are tested in order and the first match wins: awaiting the opponent, awaiting this
     * user, blocked by the opponent, blocked by this user, and finally normal chat. So a player
     * with isAccept 0, isAcceptByOpponent 0 and isBlock 1 gets the accept buttons, not the unblock
     * notice. With no playerMessage the normal chat branch runs.
     */
    internal fun updateViewState(checkRequestSend: Boolean) {
        if (getPlayerMessage() != null
            && getPlayerMessage()!!.isAccept == 1 && getPlayerMessage()!!.isAcceptByOpponent == 0) {
            layChat.visibility = View.GONE
            tvInfo.visibility = View.VISIBLE
            AppUtils.hideKeyboard(this)
            // Only callers passing true, the first-message path, send the request, so opening or
            // refreshing the screen never sends one.
            if (checkRequestSend) {
                sendChatRequest()
            }
        } else if (getPlayerMessage() != null
            && getPlayerMessage()!!.isAccept == 0 && getPlayerMessage()!!.isAcceptByOpponent == 0) {
            layChat.visibility = View.GONE
            tvInfo.visibility = View.GONE
            showAcceptButtons()
            AppUtils.hideKeyboard(this)
        } else if (getPlayerMessage() != null && getPlayerMessage()!!.isBlockByOpponent == 1) {
            layChat.visibility = View.GONE
            layAcceptButtons.visibility = View.GONE
            layRequestView.visibility = View.GONE
            tvUnblockInfo.visibility = View.GONE
            btnUnBlock.visibility = View.GONE
            tvInfo.visibility = View.VISIBLE
            tvInfo.setText(R.string.block_user_msg)
            AppUtils.hideKeyboard(this)
        } else if (getPlayerMessage() != null && getPlayerMessage()!!.isBlock == 1) {
            layChat.visibility = View.GONE
            layAcceptButtons.visibility = View.GONE
            layRequestView.visibility = View.GONE
            tvUnblockInfo.visibility = View.VISIBLE
            btnUnBlock.visibility = View.VISIBLE
            tvUnblockInfo.setText(R.string.unblock_user_msg)
            AppUtils.hideKeyboard(this)
        } else {
            tvUnblockInfo.visibility = View.GONE
            btnUnBlock.visibility = View.GONE
            layAcceptButtons.visibility = View.GONE
            layRequestView.visibility = View.GONE
            tvInfo.visibility = View.GONE

            layChat.visibility = View.VISIBLE
        }
        // Redraws all rows, since the adapter was given playerMessage when it was built.
        chatAdapter?.notifyDataSetChanged()
    }

    fun getPlayerId(): Int {
        return playerId
    }

    fun getConversationId(): Long {
        return conversationId
    }

    /**
     * Inflates the load-more header using the list's parent for layout params without attaching
     * it. The given listener handles taps on the whole view.
     */
    internal fun createLoadMoreView(position: Int, listener: View.OnClickListener): View {
        val layoutInflater = layoutInflater
        val layoutId = R.layout.raw_load_more_chat_view
        val parentView = recycleChat.parent as ViewGroup
        val rootView = layoutInflater.inflate(layoutId, parentView, false)
        rootView.setOnClickListener(listener)
        return rootView
    }

    /**
     * Used by the long-press check to recognise the current user's own messages.
     */
    fun getUserId2(): Int {
        return userId
    }
    fun getPlayerMessage(): ChatUserMessage? {
        return playerMessage
    }
    fun setPlayerMessage(chatUserMessage: ChatUserMessage?) {
        playerMessage = chatUserMessage
    }
}
