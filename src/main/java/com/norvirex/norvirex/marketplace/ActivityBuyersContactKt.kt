/*
 * Shows the buyer contact methods for a marketplace post being created or edited, lets the user
 * pick one and fill in its details, then either opens a preview screen or saves the post and
 * uploads its images. Intent extras supply the setting data that fills the adapter, the request
 * object that collects the post fields, the local image list and, when editing, the existing post.
 * One second after start, a default or previously saved contact type is marked selected.
 * Validation copies the chosen contact fields into the shared request. The cancel dialog sends
 * that request to the add or edit endpoint, then uploads local images one at a time before
 * returning RESULT_OK.
 */
package com.norvirex.norvirex.marketplace

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.spinner.MaterialSpinner
import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.AddMarketPlaceDateRequestKt
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.adapter.BuyerContactsAdapterKt
import com.norvirex.norvirex.marketplace.model.BuyerContactTypeData
import com.norvirex.norvirex.marketplace.model.MarketPlaceDetailsData
import com.norvirex.norvirex.marketplace.model.SettingData
import com.norvirex.norvirex.model.Media
import com.google.gson.JsonObject
import app.util.AppUtils
import app.util.showSuccessToast
import app.util.showSuccessToastWithTitle
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.main.Analytics
import app.logging.core.Logger2
import java.io.File
import java.util.ArrayList
import org.json.JSONException

class ActivityBuyersContactKt : BaseActivity() {

    /**
     * Settings whose buyercontacttypedata list becomes the adapter's rows; if it is null or has no
     * contact types, no adapter is created and selection and validation find nothing.
     */
    private var settingData: SettingData? = null
    /**
     * Request shared by validation, preview and submit; several paths dereference it with !!, so
     * the add_post_request extra must be present before preview or save.
     */
    private var addPostRequest: AddMarketPlaceDateRequestKt? = null
    private var buyerContactsAdapter: BuyerContactsAdapterKt? = null
    private var marketPlaceDetails: MarketPlaceDetailsData? = null
    /**
     * Code used when starting the preview screen; onActivityResult compares against it before
     * forwarding the preview's result.
     */
    private val requestCode = 3
    /**
     * Progress dialog shared by submitPost and the upload chain; it is dismissed on any error and
     * when the upload queue ends.
     */
    private var progressDialog: Dialog? = null
    private val startHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before readIntentExtras, which looks up the list, header and
        // button views.
        setContentView(R.layout.activity_choose_category)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.buyer_contact_title)
        readIntentExtras()
        setupListeners()
    }

    /**
     * When an action bar exists, the title is wrapped in a SpannableString with a single span over
     * its whole length and passed both to the action bar and to AppUtils; without an action bar
     * the plain platform title is used.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val spannableString = SpannableString(title)
            spannableString.setSpan(
                ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular),
                0,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.setTitle(spannableString)
            AppUtils.applyActionBarTitle(spannableString.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    override fun onDestroy() {
        startHandler.removeCallbacksAndMessages(null)
        // Cancels calls by the same tags they are started with in ApiClient2.call, so this
        // destroyed screen no longer waits on them.
        ApiClient2.cancelCall("getCityWithActiveUsers")
        ApiClient2.cancelCall("upload_media")
        ApiClient2.cancelCall("getAddMarketPlacePost")
        super.onDestroy()
    }

    /**
     * Each extra is read only when present, so missing ones keep their defaults: null, the empty
     * mediaList, or false for isTournamentEdit.
     */
    fun readIntentExtras() {
        if (intent != null && intent.hasExtra("market_place_setting_data")) {
            settingData = intent.extras?.get("market_place_setting_data") as SettingData?
        }

        if (intent != null && intent.hasExtra("add_post_request")) {
            addPostRequest = intent.extras?.get("add_post_request") as AddMarketPlaceDateRequestKt?
        }

        if (intent != null && intent.hasExtra("image_list")) {
            mediaList = intent.extras?.get("image_list") as ArrayList<Media>?
        }

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvCategory)!!.layoutManager = layoutManager
        findViewById<LinearLayout>(R.id.viewHeader)!!.visibility = View.GONE

        // The adapter is built only when the settings carry at least one contact type; otherwise
        // the list stays empty and buyerContactsAdapter stays null.
        if (settingData != null && !settingData?.buyercontacttypedata.isNullOrEmpty()) {
            val categoryList = settingData?.buyercontacttypedata!!
            buyerContactsAdapter = BuyerContactsAdapterKt(R.layout.raw_post_buyers_contact, categoryList)
            findViewById<RecyclerView>(R.id.rvCategory)!!.adapter = buyerContactsAdapter
        }

        if (intent != null && intent.hasExtra("market_place_data")) {
            marketPlaceDetails = intent.extras?.get("market_place_data") as MarketPlaceDetailsData?
        }

        if (intent != null && intent.hasExtra("is_tournament_edit")) {
            isTournamentEdit = intent?.extras?.getBoolean("is_tournament_edit")
        }

        // Handler() here is bound to the main thread; the one-second delay runs the default
        // selection after onCreate has finished and the list already has its adapter.
        startHandler.postDelayed({ onSelectContactStart() }, 1000)

        findViewById<Button>(R.id.btnNext)!!.text = getString(R.string.preview)
    }

    private fun onSelectContactStart() {
        selectContactOnStart()
    }

    fun setupListeners() {
        findViewById<Button>(R.id.btnNext)!!.setOnClickListener {
            onPreviewClick(it)
        }

        findViewById<Button>(R.id.btnCancel)!!.setOnClickListener {
            onCancelClick(it)
        }

        // Row taps do nothing; only a tap on a row's radio button or its label changes the
        // selection through the adapter.
        findViewById<RecyclerView>(R.id.rvCategory)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)

                when {
                    (view!!.id == R.id.radioContactType || view.id == R.id.tvContactType) -> {
                        buyerContactsAdapter!!.selectContactType(position)
                    }
                }
            }
        })
    }

    /**
     * Runs validation with errors shown; only a valid selection moves on to the preview.
     */
    private fun onPreviewClick(view: View) {
        if (validateContactFields(true)) {

            // When editing, the existing post's id is copied into the request so the preview keeps
            // working on the same post.
            if (isTournamentEdit!!) {
                if (marketPlaceDetails?.marketPlaceData != null) {
                    if (addPostRequest != null) {
                        addPostRequest!!.marketPlaceId =
                            marketPlaceDetails?.marketPlaceData?.marketPlaceId
                    }
                }
            }

            try {
                Analytics.getInstance(this)
                    .logEvent("market_add_post_cancel", "contactMethod", addPostRequest?.contactType)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            val inetnt = Intent(this, MarketPlacePostDetailActivity::class.java)
            inetnt.putExtra("add_post_request", addPostRequest)
            // The image list and seller info are taken straight from this screen's intent extras
            // and passed on unchanged.
            inetnt.putParcelableArrayListExtra(
                "image_list",
                intent.extras?.get("image_list") as ArrayList<Parcelable>?
            )
            inetnt.putExtra("seller_info", intent.extras?.get("seller_info") as Parcelable?)

            if (isTournamentEdit!!) {
                inetnt.putExtra("market_place_data", marketPlaceDetails)
                inetnt.putExtra("is_tournament_edit", isTournamentEdit!!)
            }

            // The preview is flagged with is_preview, and its result comes back through
            // onActivityResult under requestCode.
            inetnt.putExtra("is_preview", true)
            startActivityForResult(inetnt, requestCode)
            AppUtils.animateActivityTransition(this, true)
        }
    }

    private fun onCancelClick(view: View) {
        cancelPost()
    }

    /**
     * Click handler for the notification prompt; only the positive button opens the settings, and
     * any other view id is ignored.
     */
    private fun onNotificationClick(view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnAction -> {
                openNotificationSettings()
            }
        }
    }

    /**
     * In edit mode, the row whose key equals the saved contact type is selected and filled from
     * the saved post. For example, a saved WEBSITE post with action button "Buy now" and
     * actionButtons ["Visit", "BUY NOW"] gets selectedActionIndex 1, because the match ignores
     * case. Edit mode always returns after the loop, even with no matching row, so no default is
     * applied. Outside edit mode, the first row is selected.
     */
    fun selectContactOnStart() {

        // make default contact as selected on arrival on this screen
        if (isTournamentEdit!!) {
            if (marketPlaceDetails?.marketPlaceData != null && buyerContactsAdapter != null) {
                // when editing, restore the contact type saved with the post
                for (i in 0..buyerContactsAdapter!!.data.size - 1) {

                    val item = buyerContactsAdapter!!.data[i] as BuyerContactTypeData

                    if (item.key == marketPlaceDetails?.marketPlaceData!!.contactType!!) {
                        when (marketPlaceDetails?.marketPlaceData!!.contactType!!) {
                            "CALL_ME", "CHAT", "WHATSAPP_ME" -> {
                                buyerContactsAdapter!!.data[i].isSelected = true
                                (buyerContactsAdapter!!.data[i] as BuyerContactTypeData).selectionData =
                                    marketPlaceDetails?.marketPlaceData?.mobile ?: ""
                                (buyerContactsAdapter!!.data[i] as BuyerContactTypeData).countryCode =
                                    marketPlaceDetails?.marketPlaceData?.countryCode ?: ""
                                buyerContactsAdapter!!.notifyItemChanged(i)
                                // The notification prompt follows only the phone and chat types,
                                // and the default first-row selection.
                                showChatNotificationPrompt()
                            }
                            "EMAIL_ME" -> {
                                val etEmail = buyerContactsAdapter!!.getViewByPosition(
                                    findViewById<RecyclerView>(R.id.rvCategory),
                                    i,
                                    R.id.etEmail
                                ) as EditText?
                                buyerContactsAdapter!!.data[i].isSelected = true
                                (buyerContactsAdapter!!.data[i] as BuyerContactTypeData).selectionData =
                                    marketPlaceDetails?.marketPlaceData?.email ?: ""
                                buyerContactsAdapter!!.notifyItemChanged(i)
                            }
                            "WEBSITE" -> {
                                val etWebsite = buyerContactsAdapter!!.getViewByPosition(
                                    findViewById<RecyclerView>(R.id.rvCategory),
                                    i,
                                    R.id.etWebsite
                                ) as EditText?
                                buyerContactsAdapter!!.data[i].isSelected = true
                                (buyerContactsAdapter!!.data[i] as BuyerContactTypeData).selectionData =
                                    marketPlaceDetails?.marketPlaceData?.websiteUrl ?: ""

                                for (j in 0..((buyerContactsAdapter!!.data[i] as BuyerContactTypeData).actionButtons!!.size - 1)) {
                                    if ((buyerContactsAdapter!!.data[i] as BuyerContactTypeData).actionButtons!![j].equals(
                                            marketPlaceDetails?.marketPlaceData?.actionButtonName ?: "",
                                            ignoreCase = true
                                        )
                                    ) {
                                        (buyerContactsAdapter!!.data[i] as BuyerContactTypeData).selectedActionIndex =
                                            j
                                        break
                                    }
                                }
                                buyerContactsAdapter!!.notifyItemChanged(i)
                            }
                        }
                    }
                }
                return
            }
        }

        // With no adapter or no rows, nothing is selected and no prompt is shown.
        if (buyerContactsAdapter == null || (buyerContactsAdapter?.data?.size ?: 0) <= 0) {
            return
        }

        (buyerContactsAdapter!!.data[0] as BuyerContactTypeData).isSelected = true
        buyerContactsAdapter!!.notifyItemChanged(0)
        showChatNotificationPrompt()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow goes through the same finish path as the back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the preview closes this screen, forwarding the preview's data to
        // the caller; any other result leaves the user here to edit further.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onBackPressed() {
        AppUtils.finishActivity(this)
    }

    /**
     * Logs the cancel source, ignoring analytics failures, and then asks whether to keep the post.
     */
    fun cancelPost() {
        try {
            Analytics.getInstance(this).logEvent(
                "market_add_post_cancel",
                "cancelledFrom",
                ActivityBuyersContactKt::class.java.simpleName
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        showCancelDialog()
    }

    /**
     * Editing an active post shows save-changes wording; every other case offers save as draft or
     * discard. Both dialogs route their buttons to handleSaveClick.
     */
    fun showCancelDialog() {
        val onClickListener = View.OnClickListener {
            handleSaveClick(it)
        }

        if (isTournamentEdit!!) {
            if (marketPlaceDetails?.marketPlaceData != null && marketPlaceDetails?.marketPlaceData?.isActive == 1) {
                AppUtils.showAlertDialog(
                    this,
                    getString(R.string.save_changes),
                    getString(R.string.active_post_changes_apply),
                    "",
                    true,
                    3,
                    getString(R.string.yes_i_am_sure),
                    getString(R.string.btn_cancel),
                    onClickListener,
                    false
                )
                return
            }
        }

        AppUtils.showAlertDialog(
            this,
            getString(R.string.save_as_draft_title),
            getString(R.string.draft_post_msg),
            "",
            true,
            3,
            getString(R.string.btn_save_draft),
            getString(R.string.btn_discard),
            onClickListener,
            false
        )
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Hides the keyboard, then scans for the first selected row. contactType is written into the
     * request before that row's field is checked, so it is set even when validation fails. A known
     * key returns that field's result at once; an unknown key keeps scanning. For example, a
     * selected CALL_ME row with an empty phone number focuses the phone field, shows the phone
     * error when showError is true, and returns false. With no selected row, the select-a-type
     * message is shown and false is returned.
     */
    fun validateContactFields(showError: Boolean): Boolean {
        AppUtils.hideKeyboard(this)
        if (buyerContactsAdapter != null && buyerContactsAdapter!!.data.size > 0) {
            for (i in 0..buyerContactsAdapter!!.data.size - 1) {
                val item = buyerContactsAdapter!!.data[i] as BuyerContactTypeData
                if (item.isSelected!!) {

                    addPostRequest!!.contactType = item.key

                    return when (item.key) {
                        "CALL_ME", "WHATSAPP_ME" -> {
                            val etCountryCode = buyerContactsAdapter!!.getViewByPosition(
                                findViewById<RecyclerView>(R.id.rvCategory),
                                i, R.id.etCountryCode
                            ) as EditText
                            val etPhoneNumber = buyerContactsAdapter!!.getViewByPosition(
                                findViewById<RecyclerView>(R.id.rvCategory),
                                i, com.norvirex.gcc.R.id.etPhoneNumber
                            ) as EditText
                            if (AppUtils.isFieldValid(etCountryCode) && AppUtils.isFieldValid(etPhoneNumber)) {
                                addPostRequest!!.countryCode = etCountryCode.text.toString()
                                addPostRequest!!.mobile = etPhoneNumber.text.toString()
                                true
                            } else {
                                if (showError) {
                                    etPhoneNumber.requestFocus()
                                    showSuccessToastWithTitle(
                                        this,
                                        "",
                                        getString(R.string.error_please_enter_phone_number)
                                    )
                                }
                                false
                            }
                        }
                        "CHAT" -> {
                            // Chat needs no input; the current user's id becomes the contact
                            // target.
                            addPostRequest?.contactUserId = NorviRex.getInstance().currentUser.userId
                            true
                        }
                        "EMAIL_ME" -> {
                            val etEmail = buyerContactsAdapter!!.getViewByPosition(
                                findViewById<RecyclerView>(R.id.rvCategory),
                                i, R.id.etEmail
                            ) as EditText
                            if (AppUtils.isValidEmail(etEmail.text.toString())) {
                                addPostRequest!!.email = etEmail.text.toString()
                                true
                            } else {
                                if (showError) {
                                    etEmail.requestFocus()
                                    showSuccessToastWithTitle(
                                        this,
                                        "",
                                        getString(R.string.error_please_enter_valid_email)
                                    )
                                }
                                return false
                            }
                        }
                        "WEBSITE" -> {
                            val etWebsite = buyerContactsAdapter!!.getViewByPosition(
                                findViewById<RecyclerView>(R.id.rvCategory),
                                i, R.id.etWebsite
                            ) as EditText
                            val spinnerActionButton = buyerContactsAdapter!!.getViewByPosition(
                                findViewById<RecyclerView>(R.id.rvCategory),
                                i, R.id.spinnerActionButton
                            ) as MaterialSpinner
                            if (!AppUtils.isEmptyString(etWebsite.text.toString())) {
                                addPostRequest!!.website = etWebsite.text.toString()
                                // The action button name is the spinner item at the current
                                // selectedIndex.
                                addPostRequest!!.actionButtonName =
                                    spinnerActionButton.items.get(spinnerActionButton.selectedIndex) as String
                                true
                            } else {
                                if (showError) {
                                    etWebsite.requestFocus()
                                    showSuccessToastWithTitle(
                                        this,
                                        "",
                                        getString(R.string.enter_website_url_link)
                                    )
                                }
                                return false
                            }
                        }
                        else -> {
                            // unknown contact type: keep looking at the following items
                            continue
                        }
                    }
                }
            }
        }
        // Reached when no row is selected or every selected row has an unknown key.
        if (showError) {
            showSuccessToastWithTitle(this, "", getString(R.string.select_contact_type_error))
        }
        return false
    }

    /**
     * Picks a settings screen by API level. Above N_MR1, the standard app notification action is
     * used with the package extra. From Lollipop to N_MR1, the same action string is used with
     * app_package and app_uid extras. Older versions open the app details screen through a
     * package: URI.
     */
    fun openNotificationSettings() {
        val intent = Intent()
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("android.provider.extra.APP_PACKAGE", packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"

            // for Android 5-7
            intent.putExtra("app_package", packageName)
            intent.putExtra("app_uid", applicationInfo.uid)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = Uri.parse("package:$packageName")
        }
        startActivity(intent)
    }

    fun showChatNotificationPrompt() {
        // The dialog is shown only when areNotificationsEnabled returns false; its enable button leads to
        // openNotificationSettings through onNotificationClick.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            val onClickListener = View.OnClickListener {
                onNotificationClick(it)
            }

            AppUtils.showAlertDialog(
                this,
                getString(R.string.chat_notification_title),
                getString(R.string.chat_notification_msg),
                "",
                true,
                3,
                getString(R.string.btn_enable),
                getString(R.string.not_now),
                onClickListener,
                false
            )
        }
    }

    private fun handleSaveClick(view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnAction -> {
                // Editing an active post keeps its own draft and publish flags; in every other
                // case the post is saved as a draft with isDraft 1 and isPublish 0.
                if (isTournamentEdit!!) {
                    if (marketPlaceDetails?.marketPlaceData != null && marketPlaceDetails?.marketPlaceData?.isActive == 1) {
                        addPostRequest!!.isDraft = marketPlaceDetails?.marketPlaceData?.isDraft
                        addPostRequest!!.isPublish = marketPlaceDetails?.marketPlaceData?.isPublish
                    } else {
                        addPostRequest!!.isDraft = 1
                        addPostRequest!!.isPublish = 0
                    }
                } else {
                    addPostRequest!!.isDraft = 1
                    addPostRequest!!.isPublish = 0
                }
                // Analytics is logged after the submit call has been started, and its failures are
                // ignored.
                submitPost()
                try {
                    Analytics.getInstance(this@ActivityBuyersContactKt).logEvent("market_add_post_save_as_draft")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            // Discard returns RESULT_OK with no data and closes the screen without saving
            // anything.
            com.norvirex.gcc.R.id.btnCancel -> {
                setResult(Activity.RESULT_OK)
                AppUtils.finishActivity(this)
            }
        }
    }

    /**
     * Does nothing without a request. Otherwise it shows progress, sends the request to the edit
     * endpoint when editing (with the existing post id copied in) or to the add endpoint
     * otherwise, and on success starts uploading images.
     */
    fun submitPost() {
        if (addPostRequest == null) {
            return
        }
        progressDialog = AppUtils.showProgressDialog(this, true)

        val apiCall = if (isTournamentEdit!!) {
            if (isTournamentEdit!!) {
                if (marketPlaceDetails?.marketPlaceData != null && addPostRequest != null) {
                    addPostRequest!!.marketPlaceId = marketPlaceDetails?.marketPlaceData?.marketPlaceId
                }
            }

            NorviRex.apiService.editMarketPlacePost(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken,
                addPostRequest
            )
        } else {
            NorviRex.apiService.addMarketPlacePost(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken,
                addPostRequest
            )
        }

        ApiClient2.call("getAddMarketPlacePost", apiCall, object : ApiCallback {
            override fun handleResult(errorResponse: ErrorResponse?, result: BaseResponse?) {
                // On an error the dialog is dismissed and the message shown, and the screen stays
                // open so the user can try again.
                if (errorResponse != null) {
                    AppUtils.dismissDialog(progressDialog)
                    Logger2.log("addMarketPlacePost err $errorResponse")
                    showSuccessToast(this@ActivityBuyersContactKt, errorResponse.message)
                    return
                }
                AppUtils.dismissDialog(progressDialog)
                try {
                    val json = result!!.getJsonObject()
                    // When editing, the id comes from the request; for a new post it comes from
                    // market_place_id in the response, where optInt gives 0 if the key is missing.
                    uploadPendingMedia(
                        if (isTournamentEdit!!) {
                            addPostRequest!!.marketPlaceId!!
                        } else {
                            json.optInt("market_place_id")
                        }
                    )
                } catch (ex: JSONException) {
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * Works through mediaList as a queue, recursing until it is empty. A head item whose URL has
     * no "http" is a local file and is uploaded. Any other head item is removed without uploading.
     * For example, [remote http URL, local path] drops the first item, uploads the second, removes
     * it on success, and then finishes. With a null list, only the dialog is dismissed and the
     * screen stays open.
     */
    private fun uploadPendingMedia(postId: Int) {
        if (mediaList != null && mediaList!!.size == 0) {
            AppUtils.dismissDialog(progressDialog)

            val intent = Intent()
            // Drafts get the draft message, an is_ad_draft extra for the caller, and the
            // IS_POST_DRAFT user property; all other saves get the modified message.
            if (addPostRequest?.isDraft == 1) {
                AppUtils.showToast(this, getString(R.string.post_draft_msg), 2, false)
                intent.putExtra("is_ad_draft", true)

                Analytics.getInstance(this@ActivityBuyersContactKt).setUserProperty("IS_POST_DRAFT", "1")
            } else {
                AppUtils.showToast(this, getString(R.string.post_modified_msg), 2, false)
            }

            setResult(Activity.RESULT_OK, intent)
            finish()
            return
        }

        if (mediaList != null && mediaList!!.size > 0 && mediaList!![0].mediaUrl != null
            && !mediaList!![0].mediaUrl!!.contains("http")
        ) {
            uploadMedia(mediaList!![0].mediaUrl!!, postId)
            return
        }

        if (mediaList != null && mediaList!!.size > 0) {
            mediaList!!.removeAt(0)
            uploadPendingMedia(postId)
            return
        }
        AppUtils.dismissDialog(progressDialog)
    }

    /**
     * Uploads one local file attached to postId. The dialog was dismissed after the post call, so
     * it is shown again if it exists but is hidden. The access token is sent only when the user is
     * logged in.
     */
    fun uploadMedia(mediaUrl: String, postId: Int) {
        val file = File(mediaUrl)
        val multipartBody = ProgressRequestBody.createMultipartBodyPart(file, null)
        if (progressDialog != null && !progressDialog!!.isShowing) {
            progressDialog = AppUtils.showProgressDialog(this, true)
        }
        ApiClient2.call("upload_media", NorviRex.apiService.uploadMedia(
            AppUtils.getDeviceId(this),
            if (!NorviRex.getInstance().isLoggedOut) NorviRex.getInstance().currentUser.accessToken else null,
            null, null, null, null, null,
            null,
            null, null, null,
            postId,
            null, null, multipartBody
        ), object : ApiCallback {
            override fun handleResult(errorResponse: ErrorResponse?, result: BaseResponse?) {
                // An upload error dismisses the dialog and stops the chain, leaving the remaining
                // images unsent and the screen open.
                if (errorResponse != null) {
                    AppUtils.dismissDialog(progressDialog)
                    Logger2.log("err $errorResponse")
                    showSuccessToast(this@ActivityBuyersContactKt, errorResponse.message)
                    return
                }

                Logger2.log("JSON ${result!!.data as JsonObject}")
                result.getJsonObject()

                // On success the uploaded head item is removed before the next step of the chain
                // runs.
                if (mediaList!!.size > 0) {
                    mediaList!!.removeAt(0)
                }
                uploadPendingMedia(postId)
            }
        })
    }

    /**
     * These accessors return the current references, which stay null until readIntentExtras sets
     * them.
     */
    fun getAddPostRequest(): AddMarketPlaceDateRequestKt? {
        return addPostRequest
    }

    fun getBuyerContactsAdapter(): BuyerContactsAdapterKt? {
        return buyerContactsAdapter
    }

    fun getProgressDialog(): Dialog? {
        return progressDialog
    }

    fun getMarketPlaceDetails(): MarketPlaceDetailsData? {
        return marketPlaceDetails
    }

    /**
     * Set from the is_tournament_edit extra; when it is true, the edit paths are used for
     * selection, preview, dialogs and submit.
     */
    private var isTournamentEdit: Boolean? = false
    /**
     * Starts empty and is replaced by the image_list extra; it shrinks as the upload chain removes
     * items.
     */
    private var mediaList: ArrayList<Media>? = arrayListOf()
}
