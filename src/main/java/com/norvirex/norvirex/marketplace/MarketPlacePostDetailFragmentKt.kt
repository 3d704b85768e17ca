/*
 * Shows one marketplace post inside a fragment, either fetched from the server by marketPlaceId or
 * previewed from a locally built AddMarketPlaceDateRequestKt when isDraft is true. The two bottom
 * buttons are dispatched by their current label text, and loadPostDetails and markPostAsSold set
 * those labels, so the label text also acts as the screen's action state. Publishing runs as a
 * chain of callbacks: submitPost creates or updates the post, uploadPendingMedia uploads queued
 * local files one at a time, and checkSellerPayment then opens the plan chooser, calls
 * activatePost or finishes. The network flows share the dialog field for their progress indicator.
 * Outcomes reach the host activity through setResult, using the isChanged and isAdDraft flags.
 */
package com.norvirex.norvirex.marketplace

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.request.AddMarketPlaceDateRequestKt
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.chat.ChatActivity
import com.norvirex.norvirex.dashboard.MarketAdsAdapter
import com.norvirex.norvirex.marketplace.model.MarketPlaceDetailsData
import com.norvirex.norvirex.marketplace.model.RecentMarketPlaceAdsData
import com.norvirex.norvirex.marketplace.model.SellerOrJobUserInfo
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.Media
import com.norvirex.gcc.R
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.core.main.Analytics as AnalyticsHelper
import app.media.MediaPagerAdapter
import app.market.promote.ResponseCallback as ResultCallback
import app.booking.api.ApiCallManager
import app.data.api.ApiCallback
import app.widget.ActionDialog as InfoPopup
import app.core.common.view.RecyclerItemDecoration as GravitySnapHelper
import com.norvirex.android.util.CustomTypefaceSpan
import app.util.ToastUtils as UiHelper
import app.util.AppUtils as Utils

import app.logging.core.Logger2

import java.io.File

import kotlinx.android.synthetic.main.activity_post_details.*

import org.json.JSONException

class MarketPlacePostDetailFragmentKt : Fragment(), View.OnClickListener {

    /**
     * Progress dialog shared by the submit, upload, payment-check, activate, copy and remove
     * flows. Each flow reassigns it from Utils.showProgress and dismisses it in its callback, so a
     * flow started later replaces the reference held for an earlier one.
     */
    var dialog: Dialog? = null
    /**
     * Pager adapter for the post images. loadPostDetails sets it from the server media through
     * setupImageAdapter, and bindLocalPostDetails sets it from mediaList.
     */
    private var mediaAdapter: MediaPagerAdapter? = null
    /**
     * Request describing the post being created or edited. The preview, publish and edit paths
     * dereference it with !!, so the caller must set it before those paths run. The click handlers
     * change its draft and publish flags before submitPost sends it.
     */
    var addPostRequest: AddMarketPlaceDateRequestKt? = null
    /**
     * Seller shown in the draft preview. When it is null or its sellerOrJobUserId is -1,
     * bindLocalPostDetails shows the logged-in user's profile instead.
     */
    var sellerInfo: SellerOrJobUserInfo? = null
    /**
     * Title styled with the Roboto Slab span by applyTitleSpan. The app-bar listener shows it on
     * the toolbar only while the bar is fully collapsed.
     */
    var titleSpan: SpannableString? = null
    /**
     * Share URL, rebuilt before each share. shareAsImage puts it into the share text when it is
     * not empty.
     */
    var shareLink: String? = null
    /**
     * Parsed server response from loadPostDetails. It stays null until that call succeeds, so the
     * contact, share and tracking code reads it through safe calls.
     */
    private var marketPlaceDetails: MarketPlaceDetailsData? = null
    /**
     * Set when checkSellerPayment receives error code 75044. finishWithResult then returns
     * "is_ad_draft" = true to the host, unless isChanged is also set.
     */
    var isAdDraft = false
    /**
     * Set after a post is marked sold or an edit screen returns RESULT_OK. finishWithResult
     * reports plain RESULT_OK when this is true, and it takes precedence over isAdDraft.
     */
    var isChanged = false

    /**
     * Request code for the edit, plan-chooser and category screens. When one of them returns
     * RESULT_OK, onActivityResult reloads the details.
     */
    val requestCodeEdit = 3
    /**
     * Request code for the screens opened after a draft is saved or a payment check passes. A
     * RESULT_OK with this code forwards the returned data and finishes the host activity.
     */
    val requestCodeDraft = 4
    /**
     * Upload queue, consumed from the front by uploadPendingMedia. After the server accepts the
     * post, submitPost refills it with the entries of mediaList.
     */
    var uploadMediaList: ArrayList<Media>? = ArrayList()
    /**
     * Media chosen for the post, which can mix local file paths and URLs that are already remote.
     * It feeds the preview pager and is copied into the upload queue.
     */
    var mediaList: ArrayList<Media>? = ArrayList()
    /**
     * Id of the post, where -1 means unknown. newInstance sets it, and submitPost overwrites it
     * with the server-assigned id when a new post is created.
     */
    var marketPlaceId: Int? = -1
    /**
     * Seller id returned by submitPost. uploadPendingMedia passes it to checkSellerPayment once
     * the queue is empty.
     */
    var sellerId: Int? = -1
    /**
     * Title used in the share link that onClick builds.
     */
    var postTitle = ""
    /**
     * Read with !! in setupViews, so it must not be null. When true, the screen binds the local
     * preview instead of fetching from the server.
     */
    var isDraft: Boolean? = false
    /**
     * When true, submitPost calls the update endpoint and keeps addPostRequest's own marketPlaceId
     * instead of the id the server returns.
     */
    var isEdit: Boolean? = false
    /**
     * Copied from "is_active_flag" in the response. In checkSellerPayment, a true value with no
     * payment needed leads to activatePost, and a false value just finishes the host.
     */
    var isActiveFlag: Boolean? = false
    /**
     * Copied from "is_payment_flag" in the response. When true, checkSellerPayment sends the user
     * to the plan chooser instead of activating or finishing.
     */
    var isPaymentFlag: Boolean? = true
    /**
     * Cities for the post. The list comes either from the server response or from buildCityList,
     * which appends to it. onCityClick lists the cities only when there are more than one.
     */
    private var cityList: MutableList<City>? = ArrayList()
    /**
     * Related posts appended by loadRelatedPosts, which skips entries whose itemType is 0.
     * getRelatedAds returns this same list.
     */
    private val relatedAds = ArrayList<RecentMarketPlaceAdsData>()

    companion object {
        // Sets marketPlaceId on a new instance. The other flags keep their defaults, so an
        // instance made here fetches the post from the server instead of showing a preview.
        fun newInstance(marketPlaceId: Int?): MarketPlacePostDetailFragmentKt =
            MarketPlacePostDetailFragmentKt().apply {
                this.marketPlaceId = marketPlaceId
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The synthetic view accessors used elsewhere in this class resolve against the view
        // inflated here, so they can be used only after this returns.
        return inflater.inflate(R.layout.activity_post_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews starts the preview or the server load first. The click and app-bar listeners
        // are attached afterwards, and the button handlers depend on the labels that this load
        // sets.
        setupViews()
        setupAppBarListener()
        setupListeners()
    }

    /**
     * Sets the fixed view state, including icons, the related-ads carousel, the toolbar and the
     * description viewer. It then picks the local preview or the server fetch based on isDraft.
     */
    private fun setupViews() {
        tvLocation.setCompoundDrawablesRelativeWithIntrinsicBounds(
            Utils.getDrawable(
                R.drawable.ic_location_16,
                activity!!
            ), null, null, null
        )
        tvCity.setCompoundDrawablesRelativeWithIntrinsicBounds(
            Utils.getDrawable(
                R.drawable.ic_location_white_18,
                activity!!
            ), null, null, null
        )

        val relatedAdsLayoutManager =
            LinearLayoutManager(
                activity, LinearLayoutManager.HORIZONTAL, false
            )
        rvRelatedAds.layoutManager = relatedAdsLayoutManager

        rvRelatedAds.onFlingListener = null
        val snapHelper = GravitySnapHelper(Gravity.START, false)
        snapHelper.attachToRecyclerView(rvRelatedAds)

        // A single space keeps the expanded title blank. The app-bar listener puts titleSpan here
        // once the bar collapses and sets this space back when the bar expands again.
        collapsingToolbar.title = " "
        // The bottom buttons stay hidden until a binding path makes them visible, which happens
        // after their labels have been set.
        layBottom.visibility = View.GONE
        // Pinch zoom is enabled on the description viewer while its on-screen zoom buttons stay
        // hidden.
        tvDescription.settings.builtInZoomControls = true
        tvDescription.settings.displayZoomControls = false
        tvDescription.isScrollbarFadingEnabled = true
        tvDescription.isHorizontalScrollBarEnabled = false
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white)
        toolbar.setNavigationOnClickListener { onBackClick(it) }

        // A draft preview never calls loadPostDetails, so marketPlaceDetails stays null on that
        // path unless another call loads it.
        if (isDraft!!) {
            bindLocalPostDetails()
        } else {
            loadPostDetails()
        }
    }

    /**
     * Sends addPostRequest to the update endpoint when isEdit is true, and to the add endpoint
     * otherwise. On success it records the returned flags and ids, saves the seller id into the
     * stored profile and starts the media upload chain. On error it shows the message and stops,
     * so no upload or payment step runs.
     */
    fun submitPost() {
        dialog = Utils.showProgress(activity!!, true)

        Logger2.d("addMarketPlacePostRequest " + addPostRequest)

        val call = if (isEdit!!) NorviRex.apiClient
            .updateMarketPlacePost(
                Utils.getDeviceId(activity!!),
                NorviRex.getApp().accessToken2,
                addPostRequest
            ) else NorviRex.apiClient
            .addMarketPlacePost(
                Utils.getDeviceId(activity!!),
                NorviRex.getApp().accessToken2,
                addPostRequest
            )

        ApiCallManager.enqueue("getAddMarketPlacePost", call, object : ApiCallback {
            override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {
                if (error != null) {
                    Utils.dismissProgress(dialog)
                    Logger2.d("addMarketPlacePost err " + error)
                    activity?.let {
                        UiHelper.showError(it, error.message)
                    }
                    return
                }

                Utils.dismissProgress(dialog)
                try {
                    val responseObject = result!!.jsonObject
                    Logger2.d("addMarketPlacePost " + responseObject)
                    isActiveFlag = responseObject.optBoolean("is_active_flag")
                    // optInt returns 0 when "market_place_id" is missing, so a new post without
                    // that field continues with id 0.
                    marketPlaceId =
                        if (isEdit!!) addPostRequest!!.marketPlaceId!! else responseObject.optInt("market_place_id")

                    isPaymentFlag = responseObject.optBoolean("is_payment_flag")

                    // optInt yields 0 when "seller_id" is absent. checkSellerPayment filters out
                    // only null and -1, so a value of 0 would pass its guard.
                    sellerId = responseObject.optInt("seller_id")
                    // Stores the seller id in the saved profile. openPlanChooser reads
                    // currentUser.sellerId, so later copy flows depend on this value.
                    if (!NorviRex.getApp().isLoggedOut) {
                        val profile = NorviRex.getApp().currentUser!!
                        profile.sellerId = sellerId ?: -1
                        NorviRex.getApp().saveCurrentUser(profile.toJson())
                    }

                    // The queue gets its own entries so uploadPendingMedia can remove items from
                    // it without shrinking mediaList, which backs the preview.
                    uploadMediaList?.clear()
                    uploadMediaList?.addAll(mediaList!!)

                    // Hands control to the upload chain. The progress dialog was dismissed just
                    // above, and the chain ends in checkSellerPayment or the category screen.
                    uploadPendingMedia(marketPlaceId!!)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    private fun setupListeners() {
        tvCity.setOnClickListener { onCityClick(it) }
        btnNegative.setOnClickListener { onNegativeButtonClick(it) }
        btnPositive.setOnClickListener { onPositiveButtonClick(it) }
        tvViewProfile.setOnClickListener { onViewProfileClick(it) }
        btnShare.setOnClickListener { onShareClick(it) }

        // Handles taps on related ads. A market-post item opens that post's detail activity, and a
        // learn-more item opens ActivityWhatsInMarketKt. Any other item type does nothing.
        rvRelatedAds.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The cast is to a nullable type, so a null entry falls through both comparisons
                // and nothing happens.
                val ads = adapter.data[position] as RecentMarketPlaceAdsData?
                if (ads?.itemType == RecentMarketPlaceAdsData.TYPE_MARKET_POST) {
                    val intent = Intent(activity, MarketPlacePostDetailActivity::class.java)
                    intent.putExtra("market_place_id", ads.marketPlaceAds!!.marketPlaceId)
                    startActivity(intent)
                    Utils.applyActivityTransition(activity, true)
                } else if (ads?.itemType == RecentMarketPlaceAdsData.TYPE_LEARN_MORE) {
                    startActivity(Intent(requireActivity(), ActivityWhatsInMarketKt::class.java))
                    Utils.applyActivityTransition(activity, true)
                }
            }
        })
    }

    /**
     * Sends is_sold = 1 for the current post, without a progress dialog. On success it shows the
     * server message, sets isChanged so the host gets RESULT_OK, and relabels the buttons as copy
     * and delete, which changes what the next tap on each one does.
     */
    fun markPostAsSold() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("market_place_id", marketPlaceId)
        jsonObject.addProperty("is_sold", 1)
        val call = NorviRex.apiClient
            .markMarketPlacePostAsSold(
                Utils.getDeviceId(activity!!),
                NorviRex.getApp().accessToken2, jsonObject
            )

        ApiCallManager.enqueue("markPostAsSold", call, object : ApiCallback {
            override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {
                if (error != null) {
                    Logger2.d("markPostAsSold " + error)
                    activity?.let {
                        UiHelper.showError(
                            it,
                            error.message
                        )
                    }
                } else {
                    try {
                        val responseObject = result!!.jsonObject
                        val responseData = result.data
                        Logger2.d("markPostAsSold " + responseData)
                        activity?.let {
                            UiHelper.showSuccess(
                                it, "",
                                responseObject.optString("message")
                            )
                        }
                        isChanged = true
                        // Because the handlers dispatch on label text, these two assignments
                        // switch the buttons to the copy and delete branches of
                        // onPositiveButtonClick and onNegativeButtonClick.
                        btnPositive.text = getString(R.string.copy_post)
                        btnNegative.text = getString(R.string.delete_post)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * isChanged is checked first and returns RESULT_OK with no data. Otherwise isAdDraft returns
     * RESULT_OK with "is_ad_draft". When neither is set, the activity keeps whatever result was
     * set before.
     */
    fun finishWithResult() {
        if (isChanged) {
            activity?.setResult(Activity.RESULT_OK)
        } else if (isAdDraft) {
            val intent = Intent()
            intent.putExtra("is_ad_draft", true)
            activity?.setResult(Activity.RESULT_OK, intent)
        }
        Utils.finishActivity(activity!!)
    }

    /**
     * The confirmation dialogs pass clicks from both buttons to callbacks like this one. Only
     * btnAction proceeds, and any other button just leaves the dialog's own behaviour in effect.
     */
    private fun onDeleteConfirmClick(view: View) {
        if (view.id == R.id.btnAction) {
            removePost()
        }
    }

    private fun onMarkSoldConfirmClick(view: View) {
        if (view.id == R.id.btnAction) {
            markPostAsSold()
        }
    }

    /**
     * Turns the request into a published post with isDraft 0, isPublish 1 and the app's stored
     * currency symbol, and then submits it. The analytics call runs after submitPost, and its
     * exceptions are caught so they cannot interrupt the flow.
     */
    private fun onPublishConfirmClick(view: View) {
        if (view.id == R.id.btnAction) {
            addPostRequest!!.isDraft = 0
            addPostRequest!!.isPublish = 1
            addPostRequest!!.currencySymbol = NorviRex.getApp().localStore.currencySymbol
            submitPost()
            try {
                AnalyticsHelper.getInstance(activity!!)
                    .logEvent(
                        "market_add_post_confirmation_click"
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Called from copyPost with the new post's id. checkAdPayment asks the server whether payment
     * is due. If it is, the plan chooser opens with the suggested plan. If not, the category
     * screen opens for editing. Both screens return on requestCodeEdit. A failure response is
     * ignored.
     */
    fun openPlanChooser(marketPlaceId: Int?) {
        activity?.let {
            UiHelper.checkAdPayment(
                it,
                NorviRex.getApp().currentUser?.sellerId,
                marketPlaceId,
                object : ResultCallback {
                    override fun onResponse(obj: Any?) {
                        val responseObject = (obj as BaseResponse).jsonObject
                        if (responseObject.optBoolean("is_payment_flag")) {
                            // For example, a plan_id of 7 is passed as 7, while a plan_id of 0 or
                            // a missing field (optInt returns 0) becomes -1.
                            val planId = if (responseObject.optInt("plan_id") > 0) responseObject.optInt(
                                "plan_id"
                            ) else -1
                            val intent =
                                Intent(activity, ActivityChooseMarketPlacePlan::class.java)
                            intent.putExtra("market_place_id", marketPlaceId)
                            intent.putExtra("is_plan_select_mode", true)
                            intent.putExtra("is_tournament_edit", true)
                            intent.putExtra("extra_plan_id", planId)
                            intent.putExtra(
                                "seller_id",
                                NorviRex.getApp().currentUser?.sellerId
                            )
                            startActivityForResult(intent, requestCodeEdit)
                            Utils.applyActivityTransition(activity, true)
                        } else {
                            val intent = Intent(activity, ActivityChooseCategoryKt::class.java)
                            intent.putExtra("market_place_id", marketPlaceId)
                            intent.putExtra("is_tournament_edit", true)
                            startActivityForResult(intent, requestCodeEdit)
                            Utils.applyActivityTransition(activity, true)
                        }
                    }

                    override fun onFailure(objects: Any?) {
                    }
                })
        }
    }

    /**
     * Returns silently when the id is null. Otherwise it activates the post with today's date
     * formatted as yyyy-MM-dd. On success it shows a toast, sets RESULT_OK and finishes the host
     * activity. On error it shows the message and leaves the screen open.
     */
    fun activatePost(marketPlaceId: Int?) {
        if (marketPlaceId == null) {
            return
        }
        val call =
            NorviRex.apiClient
                .activateMarketPlacePost(
                    Utils.getDeviceId(activity!!),
                    NorviRex.getApp().accessToken2, marketPlaceId, 0,
                    Utils.getCurrentDate("yyyy-MM-dd")
                )
        dialog = Utils.showProgress(activity!!, true)
        ApiCallManager.enqueue("activeMarketPlace", call, object : ApiCallback {
            override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {
                if (error != null) {
                    Logger2.d("err " + error)
                    activity?.let {
                        UiHelper.showErrorWithTitle(it, "", error.message)
                    }
                    Utils.dismissProgress(dialog)
                } else {
                    val responseData = result!!.data
                    Logger2.d("activeMarketPlace " + responseData)

                    Utils.showToast(
                        activity,
                        getString(R.string.post_published_msg),
                        2,
                        false
                    )

                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                    Utils.dismissProgress(dialog)
                }
            }
        })
    }

    /**
     * Chooses the action by comparing the button's label with localized strings, ignoring case, in
     * this order: publish, sold, mark as sold, copy, and otherwise contact. A server-supplied
     * actionButtonName that equals one of these strings therefore triggers that branch instead of
     * the contact action.
     */
    private fun onPositiveButtonClick(view: View) {
        if (btnPositive.text.toString()
                .equals(getString(R.string.publish), true)
        ) {
            // In a draft preview, publish first asks for confirmation. For a loaded post, it goes
            // straight to the payment check, using the seller id from the details as sellerId. If
            // that id is null, nothing happens.
            if (isDraft!!) {
                try {
                    AnalyticsHelper.getInstance(activity!!)
                        .logEvent("market_add_post_publish_click")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                showPublishConfirmDialog()
            } else {
                val userId = marketPlaceDetails?.sellerOrJobUserInfo?.sellerOrJobUserId
                if (userId != null) {
                    checkSellerPayment(marketPlaceDetails?.sellerOrJobUserInfo?.sellerOrJobUserId, marketPlaceId)
                }
            }
        } else if (btnPositive.text.toString()
                .equals(getString(R.string.sold), true)
        ) {
            // A sold post only shows an informational message, and no request is made.
            activity?.let {
                UiHelper.showInfo(
                    it,
                    "",
                    getString(R.string.sold_out_msg)
                )
            }
        } else if (btnPositive.text.toString()
                .equals(getString(R.string.btn_mark_as_sold), true)
        ) {
            showMarkSoldConfirmDialog()
        } else if (btnPositive.text.toString()
                .equals(getString(R.string.copy_post), true)
        ) {
            showCopyConfirmDialog(marketPlaceId ?: -1)
        } else {
            // This fallback is the contact action for another user's post. A null or unknown
            // contact type does nothing.
            if (marketPlaceDetails?.marketPlaceData?.contactType.equals("CALL_ME", true)) {
                // Dials the seller's country code followed by the mobile number. If no activity
                // can handle the dial intent, startActivity throws, and the catch shows the
                // device-not-supported error.
                trackCardAction("Detailed CTA")
                try {
                    val uri =
                        "tel:" + marketPlaceDetails?.marketPlaceData?.countryCode + marketPlaceDetails?.marketPlaceData?.mobile
                    val intent =
                        Intent(
                            Intent.ACTION_DIAL,
                            Uri.parse(uri)
                        )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    activity?.let {
                        UiHelper.showError(
                            it,
                            getString(R.string.error_device_not_supported)
                        )
                    }
                }
            } else if (marketPlaceDetails?.marketPlaceData?.contactType.equals(
                    "WHATSAPP_ME",
                    true
                )
            ) {
                // For the "WHATSAPP_ME" contact type, the prefilled text uses the guest template
                // when logged out. Otherwise it includes both the seller's name and the current
                // user's name.
                val name = marketPlaceDetails?.sellerOrJobUserInfo?.name
                val msg =
                    if (NorviRex.getApp().isLoggedOut) getString(
                        R.string.market_contact_text_guest,
                        name
                    ) else {
                        val profile = NorviRex.getApp().currentUser
                        getString(R.string.market_contact_text, name, profile?.name)
                    }
                Utils.openWhatsApp(
                    activity,
                    msg,
                    "" + marketPlaceDetails?.marketPlaceData?.countryCode + marketPlaceDetails?.marketPlaceData?.mobile
                )
                trackCardAction("Detailed CTA")
            } else if (marketPlaceDetails?.marketPlaceData?.contactType.equals(
                    "CHAT",
                    true
                )
            ) {
                val name = marketPlaceDetails?.sellerOrJobUserInfo?.name
                val msg =
                    if (NorviRex.getApp().isLoggedOut) getString(
                        R.string.market_contact_text_guest,
                        name
                    ) else {
                        val profile = NorviRex.getApp().currentUser
                        getString(R.string.market_contact_text, name, profile?.name)
                    }

                // Opens the in-app chat with the seller's user id and the same prefilled message
                // used by the other contact types.
                val intent = Intent(requireActivity(), ChatActivity::class.java)
                intent.putExtra("playerId", marketPlaceDetails?.sellerOrJobUserInfo?.userId)
                intent.putExtra("extra_message", msg)
                startActivity(intent)

                trackCardAction("Detailed CTA")
            } else if (marketPlaceDetails?.marketPlaceData?.contactType.equals(
                    "EMAIL_ME",
                    true
                )
            ) {
                trackCardAction("Detailed CTA")
                try {
                    activity?.let {
                        // A missing email becomes an empty recipient, so the chooser still opens
                        // with only the subject and text filled in.
                        val email = marketPlaceDetails?.marketPlaceData?.email ?: ""

                        val subject = marketPlaceDetails?.marketPlaceData?.title
                        val name = marketPlaceDetails?.sellerOrJobUserInfo?.name

                        val msg =
                            if (NorviRex.getApp().isLoggedOut) getString(
                                R.string.market_contact_text_guest,
                                name
                            ) else {
                                val profile = NorviRex.getApp().currentUser
                                getString(
                                    R.string.market_contact_text,
                                    name,
                                    profile?.name
                                )
                            }

                        // The message/rfc822 type limits the chooser to apps that handle email.
                        // Failures are caught and only logged.
                        ShareCompat.IntentBuilder.from(it)
                            .setType("message/rfc822")
                            .addEmailTo(email)
                            .setSubject(subject)
                            .setText(msg)
                            .setChooserTitle("Email")
                            .startChooser()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (marketPlaceDetails?.marketPlaceData?.contactType.equals(
                    "WEBSITE",
                    true
                )
            ) {
                trackCardAction("Detailed CTA")
                // This branch requires the host to be MarketMultiplePostActivityKt. The cast
                // throws ClassCastException for any other host, and nothing here catches it.
                if (!Utils.isEmptyString(marketPlaceDetails?.marketPlaceData?.websiteUrl)) {
                    (activity as MarketMultiplePostActivityKt).openUrl(
                        marketPlaceDetails?.marketPlaceData?.websiteUrl
                    )
                }
            }
        }
    }

    private fun onViewProfileClick(view: View) {
        val intent = Intent(activity!!, SellerProfileForBuyerActivityKt::class.java)
        // The seller id comes from the loaded details. It is null before loadPostDetails succeeds,
        // and the extra is then null too.
        intent.putExtra("seller_id", marketPlaceDetails?.sellerOrJobUserInfo?.sellerOrJobUserId)
        startActivity(intent)

        activity?.overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
    }

    private fun onShareClick(view: View) {
        // Uri.encode leaves spaces unescaped because " " is passed as allowed, and the next line
        // turns them into hyphens. For example, "Red Bike & Helmet" becomes "Red-Bike-%26-Helmet".
        shareLink =
            "https://sports-app.example/market-place/" + marketPlaceId + "/" + Uri.encode(marketPlaceDetails?.marketPlaceData?.title, " ")
        shareLink = shareLink!!.replace(" ", "-")
        shareWithPermissionCheck()
    }

    /**
     * Chooses the action by label. Edit saves the preview as a draft or opens the category editor
     * for a loaded post, delete asks for confirmation, and share builds the link and opens the
     * share sheet.
     */
    private fun onNegativeButtonClick(view: View) {
        if (btnNegative.text.toString()
                .equals(
                    getString(R.string.edit_post),
                    true
                )
        ) {
            if (isDraft!!) {
                // Inside apply, these names resolve to addPostRequest's fields, not to the
                // fragment's own isDraft property.
                addPostRequest!!.apply {
                    isDraft = 1
                    isPublish = 0
                }
                // When editing a post whose loaded data is active, the request keeps that post's
                // own draft and publish flags instead of being forced into a draft, and the method
                // returns after submitting.
                if (isEdit!! && marketPlaceDetails?.marketPlaceData != null && marketPlaceDetails?.marketPlaceData?.isActive == 1) {
                    addPostRequest!!.isDraft = marketPlaceDetails?.marketPlaceData?.isDraft
                    addPostRequest!!.isPublish = marketPlaceDetails?.marketPlaceData?.isPublish
                    submitPost()
                    try {
                        AnalyticsHelper.getInstance(activity!!)
                            .logEvent("market_add_post_editad_click")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                }

                addPostRequest!!.isDraft = 1
                addPostRequest!!.isPublish = 0
                // After the upload chain, uploadPendingMedia sees isDraft == 1 and opens the
                // category screen instead of running the payment check.
                submitPost()
                try {
                    AnalyticsHelper.getInstance(activity!!)
                        .logEvent("market_add_post_editad_click")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            } else {
                // For a loaded post, edit opens the category screen for this id. Its RESULT_OK on
                // requestCodeEdit reloads the details.
                val intent = Intent(activity, ActivityChooseCategoryKt::class.java)
                intent.putExtra("market_place_id", marketPlaceId)
                intent.putExtra("is_tournament_edit", true)
                startActivityForResult(intent, requestCodeEdit)
                Utils.applyActivityTransition(activity, true)
            }
        } else if (btnNegative.text.toString()
                .equals(
                    getString(R.string.delete_post),
                    true
                )
        ) {
            showDeleteConfirmDialog()
        } else if (btnNegative.text.toString()
                .equals(getString(R.string.share), true)
        ) {
            // Builds the same hyphenated link as onShareClick and additionally records a "Detailed
            // Share" card action.
            shareLink =
                "https://sports-app.example/market-place/" + marketPlaceId + "/" + Uri.encode(marketPlaceDetails?.marketPlaceData?.title, " ")
            shareLink = shareLink!!.replace(" ", "-")
            shareWithPermissionCheck()
            trackCardAction("Detailed Share")
        }
    }

    /**
     * With more than one city, shows rvCities with a new vertical adapter over the current list
     * and hides the cvCity card. With one city or none, the tap does nothing.
     */
    private fun onCityClick(view: View) {
        if (getCityList() != null && getCityList()!!.size > 1) {
            rvCities.visibility = View.VISIBLE
            rvCities.layoutManager =
                LinearLayoutManager(
                    activity, LinearLayoutManager.VERTICAL, false
                )
            val adapter = LocationsAdapterKt(R.layout.raw_city, getCityList()!!)
            adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
            rvCities.adapter = adapter
            cvCity.visibility = View.GONE
        }
    }

    /**
     * The parameter is a brand id and shadows the field, so this.marketPlaceId selects the post
     * id. A null brand id is sent as -1. The isAdded check stops the callback from touching views
     * once the fragment is detached.
     */
    fun loadRelatedPosts(marketPlaceId: Int?) {
        ApiCallManager.enqueue(
            "getRelatedPosts",
            NorviRex.apiClient.getRelatedMarketPlacePosts(
                Utils.getDeviceId(activity),
                NorviRex.getApp().accessToken2, this.marketPlaceId!!, marketPlaceId
                    ?: -1
            ),
            object : ApiCallback {
                override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }
                    progressBar.visibility = View.GONE
                    if (error != null) {
                        Logger2.d("getRelatedPosts " + error)
                        rtlRelatedAds.visibility = View.GONE
                    } else {
                        Logger2.d("getRelatedPosts " + result)
                        val array = result!!.jsonArray
                        // An empty or missing array leaves the section in its layout state. An
                        // error hides the section.
                        if (array != null && array.length() > 0) {
                            rtlRelatedAds.visibility = View.VISIBLE
                            for (i in 0 until array.length()) {
                                val ads = RecentMarketPlaceAdsData(array.optJSONObject(i))
                                // Entries with itemType 0 are dropped. A new adapter is created
                                // over relatedAds on every successful response.
                                if (ads.itemType != 0) {
                                    relatedAds.add(ads)
                                }
                            }

                            val marketAdsAdapter = MarketAdsAdapter(activity!!, relatedAds)
                            rvRelatedAds.adapter = marketAdsAdapter
                        }
                    }
                }
            })
    }

    private fun onStoragePermissionClick(view: View) {
        if (view.id == R.id.btnAction) {
            // Request code 102 matches the check in onRequestPermissionsResult, which resumes the
            // share once permission is granted.
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                102
            )
        }
    }

    private fun onCopyConfirmClick(id: Int, view: View) {
        if (view.id == R.id.btnAction) {
            copyPost(id)
        }
    }

    fun showPublishConfirmDialog() {
        // Each confirmation dialog sends its button clicks to a callback that acts only when
        // btnAction was pressed.
        Utils.showAlertDialog(
            activity!!, getString(R.string.publish_ad),
            getString(R.string.publish_post_msg), "", true,
            AlertDialog.THEME_HOLO_LIGHT, getString(R.string.yes_i_am_sure),
            getString(R.string.btn_cancel),
            View.OnClickListener { onPublishConfirmClick(it) }, false
        )
    }

    fun showDeleteConfirmDialog() {
        Utils.showAlertDialog(
            activity, getString(R.string.delete),
            getString(R.string.delete_active_post_msg), "", true,
            1, getString(R.string.btn_delete),
            getString(R.string.btn_cancel),
            View.OnClickListener { onDeleteConfirmClick(it) }, false
        )
    }

    fun showMarkSoldConfirmDialog() {
        Utils.showAlertDialog(
            activity!!, getString(R.string.btn_mark_as_sold),
            getString(R.string.mark_sold_post_msg), "", true,
            AlertDialog.THEME_HOLO_LIGHT, getString(R.string.yes_i_am_sure),
            getString(R.string.btn_cancel),
            View.OnClickListener { onMarkSoldConfirmClick(it) }, false
        )
    }

    /**
     * Joins city names with commas and no spaces, so the cities Pune and Goa become "Pune,Goa". A
     * null list throws on !!, and trackCardAction, the only caller here, catches that exception
     * and skips the event.
     */
    fun joinCityNames(cities: List<City>?): String {
        var sb = ""
        for (city in cities!!) {
            val delimiter: String = if (sb.isBlank()) city.cityName.toString() else "," + city.cityName
            sb += delimiter
        }
        return sb
    }

    /**
     * Fetches the post, parses it with Gson and binds the title, date, price, description, views,
     * seller, buttons, cities and media. It decides between owner and viewer actions by comparing
     * the seller's userId with the current user's. An error or an empty response shows the empty
     * state instead.
     */
    fun loadPostDetails() {
        progressBar.visibility = View.VISIBLE
        toggleEmptyState(false, "")
        ApiCallManager.enqueue(
            "get_shop_detail",
            NorviRex.apiClient
                .getMarketPlacePostDetails(
                    Utils.getDeviceId(activity),
                    NorviRex.getApp().accessToken2, marketPlaceId!!
                ),
            object : ApiCallback {
                override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {
                    // The response can arrive after the fragment is detached. Returning here
                    // avoids touching synthetic views that no longer exist.
                    if (!isAdded) {
                        return
                    }
                    progressBar.visibility = View.GONE
                    if (error != null) {
                        Logger2.d("getMarketPlacePostDetails " + error)
                        activity?.let {
                            UiHelper.showError(
                                it,
                                error.message
                            )
                        }
                        toggleEmptyState(true, error.message)
                        return
                    }

                    Logger2.d("getMarketPlacePostDetails " + result)

                    val responseObject = result!!.jsonObject
                    toggleEmptyState(false, "")
                    if (responseObject != null) {
                        try {
                            val gson = Gson()
                            marketPlaceDetails = gson.fromJson(
                                responseObject.toString(),
                                MarketPlaceDetailsData::class.java
                            )

                            val postDetails = marketPlaceDetails?.marketPlaceData
                            val sellerInfo = marketPlaceDetails?.sellerOrJobUserInfo
                            if (postDetails != null) {
                                tvPostTitle.text = postDetails.title
                                applyTitleSpan(postDetails.title ?: "")
                                // Converts the server timestamp from the yyyy-MM-dd'T'HH:mm:ss
                                // pattern to day-month-year with a 12-hour clock.
                                tvPostDate.text =
                                    "Posted on  " + Utils.formatDate(
                                        postDetails.postedDate,
                                        "yyyy-MM-dd'T'HH:mm:ss",
                                        "dd-MM-yyyy hh:mm a"
                                    )

                                tvPrice.text =
                                    if (!postDetails.price.isNullOrEmpty() && postDetails.price?.toDoubleOrNull() != 0.0)
                                        getString(
                                            R.string.price_rupees,
                                            postDetails.currencySymbol, postDetails.price
                                        )
                                    else "Price -"

                                // htmlEncode escapes markup characters so the description renders
                                // as plain text, and newlines become <br>. Base64 encoding keeps
                                // characters such as # and % from being read as URL syntax by
                                // WebView.loadData.
                                tvDescription.loadData(
                                    Base64.encodeToString(TextUtils.htmlEncode((postDetails.description ?: "").trim()).replace(
                                        "\n",
                                        "<br>"
                                    ).toByteArray(Charsets.UTF_8), Base64.DEFAULT), "text/html; charset=UTF-8", "base64"
                                )

                                // A view count of zero or null leaves the counter hidden.
                                if ((postDetails.totalView ?: 0) > 0) {
                                    tvTotalViews.visibility = View.VISIBLE
                                    tvTotalViews.text =
                                        postDetails.totalView.toString()
                                    tvTotalViews.setCompoundDrawablesRelativeWithIntrinsicBounds(
                                        Utils.getDrawable(R.drawable.ic_view_eye, activity),
                                        null, null, null
                                    )
                                }
                            }

                            if (sellerInfo != null) {
                                tvPostByName.text = sellerInfo.name
                                tvLocation.text = sellerInfo.cityName
                                if (Utils.isEmptyString(sellerInfo.profilePhoto)) {
                                    imgPostByIcon.setImageResource(R.drawable.ic_placeholder_player)
                                } else {
                                    // The last argument chooses the image folder: brand sellers
                                    // use market_brand_logo/, sellers whose photo is a user
                                    // profile photo use user_profile/, and all others use
                                    // marketplace_seller/.
                                    Utils.loadImage(
                                        activity,
                                        sellerInfo.profilePhoto,
                                        imgPostByIcon,
                                        false,
                                        false,
                                        -1,
                                        false,
                                        null,
                                        "m",
                                        if (sellerInfo.isBrandSeller == 1) "market_brand_logo/" else if (sellerInfo.isUserProfilePhoto == 1) "user_profile/" else "marketplace_seller/"
                                    )
                                }
                            }

                            val profile = NorviRex.getApp().currentUser
                            // The post counts as the viewer's own only when both user ids are
                            // present and equal. Any other case, including a missing or logged-out
                            // profile, gets the viewer layout.
                            if (postDetails != null && sellerInfo != null && profile != null) {
                                if (sellerInfo.userId == null || profile.userId != sellerInfo.userId) {
                                    // Post of another user: show seller profile and buy/share actions
                                    imgSellerProfileDivider.visibility = View.VISIBLE
                                    rtlSellerProfile.visibility = View.VISIBLE
                                    tvViewProfile.visibility =
                                        if (postDetails.isBrandPost == 1) View.GONE else View.VISIBLE
                                    tvPostByName.setMaxEms(8)
                                    // isAvailable 0 labels the button "sold", which
                                    // onPositiveButtonClick treats as an informational message
                                    // only.
                                    if (postDetails.isAvailable == 0) {
                                        btnPositive.text = getString(R.string.sold)
                                    } else {
                                        // The server's button label is used when it is not blank.
                                        // Any such label that matches none of the known strings
                                        // leads to the contact branch.
                                        btnPositive.text =
                                            if (postDetails.actionButtonName.isNullOrBlank()) getString(R.string.btn_buy_now)
                                            else postDetails.actionButtonName
                                    }
                                    btnNegative.text = getString(R.string.share)
                                    loadRelatedPosts(postDetails.marketPlaceBrandId)
                                } else {
                                    // Own post: show owner actions
                                    btnShare.visibility = View.VISIBLE
                                    tvPostTitle.setMaxEms(10)
                                    imgSellerProfileDivider.visibility = View.GONE
                                    rtlSellerProfile.visibility = View.GONE
                                    // Own posts: an unavailable post gets copy and delete. A post
                                    // that is available, active and published gets mark as sold.
                                    // In any other combination the labels stay unchanged.
                                    if (postDetails.isAvailable == 0) {
                                        btnPositive.text = getString(R.string.copy_post)
                                        btnNegative.text = getString(R.string.delete_post)
                                    } else if (postDetails.isAvailable == 1 && postDetails.isActive == 1 && postDetails.isPublish == 1) {
                                        btnPositive.text = getString(R.string.btn_mark_as_sold)
                                    }
                                }
                            } else {
                                imgSellerProfileDivider.visibility = View.VISIBLE
                                rtlSellerProfile.visibility = View.VISIBLE
                                tvViewProfile.visibility =
                                    if (postDetails?.isBrandPost == 1) View.GONE else View.VISIBLE
                                tvPostByName.setMaxEms(8)
                                if (postDetails?.isAvailable == 0) {
                                    btnPositive.text = getString(R.string.sold)
                                } else {
                                    btnPositive.text =
                                        if (postDetails?.actionButtonName.isNullOrBlank()) getString(R.string.btn_buy_now)
                                        else postDetails?.actionButtonName
                                }
                                btnNegative.text = getString(R.string.share)
                                loadRelatedPosts(postDetails?.marketPlaceBrandId)
                            }

                            layBottom.visibility = View.VISIBLE
                            tvNote.visibility = View.VISIBLE

                            // Stores the server's cities as cityList, so onCityClick lists them.
                            // The label shows the first city plus a count of the rest.
                            if (marketPlaceDetails?.cities != null && marketPlaceDetails?.cities!!.isNotEmpty()) {
                                setCityList(marketPlaceDetails?.cities)
                                tvCity.text = summarizeCityNames(getCityList())
                                rvCities.visibility = View.VISIBLE
                            }

                            // When there is no media, the default image replaces the pager.
                            if (!marketPlaceDetails?.marketPlaceMedia.isNullOrEmpty()) {
                                setupImageAdapter(
                                    MediaPagerAdapter(
                                        activity,
                                        marketPlaceDetails?.marketPlaceMedia
                                    )
                                )
                                // The folder is set before the adapter is attached to the pager.
                                getImageAdapter()!!.mediaFolder = "marketplace/"
                                pagerImages.adapter = getImageAdapter()
                                indicator.attachToPager(pagerImages)
                                pagerImages.clipToPadding = false
                            } else {
                                ivDefault.visibility = View.VISIBLE
                                pagerImages.visibility = View.GONE
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        toggleEmptyState(true, getString(R.string.no_data))
                        return
                    }
                }
            })
    }

    /**
     * Shows the styled title when the app bar is fully collapsed. The scroll range is read on the
     * first callback. A collapse is detected when range + offset is 0; for example, with a range
     * of 300 and an offset of -300. isShow makes the blank title get written back only once per
     * expansion, instead of on every scroll step.
     */
    private fun setupAppBarListener() {
        val appBarListener = object : AppBarLayout.OnOffsetChangedListener {
            private var isShow = false
            private var scrollRange = -1
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.title = titleSpan
                    val typeface = Typeface.createFromAsset(
                        activity?.assets,
                        getString(R.string.font_roboto_slab_regular)
                    )
                    collapsingToolbar.setCollapsedTitleTypeface(typeface) //set your font
                    isShow = true
                } else if (isShow) {
                    collapsingToolbar.title = " "
                    isShow = false
                }
            }
        }
        appBarLayout.addOnOffsetChangedListener(appBarListener)
    }

    /**
     * Uploads one local file as a multipart part tied to marketPlaceId. On success or error it
     * removes the head of the upload queue and calls uploadPendingMedia again, so a failed file is
     * skipped, not retried. It sends the current user's accessToken instead of accessToken2, or
     * null when logged out.
     */
    fun uploadMediaFile(mediaPath: String, marketPlaceId: Int) {
        val body = ProgressRequestBody.createMultipartBodyPart(File(mediaPath), null)

        // A new progress dialog is created only when one already exists but is not showing.
        if (dialog != null && !dialog!!.isShowing) {
            dialog = Utils.showProgress(activity!!, true)
        }
        ApiCallManager.enqueue(
            "upload_media",
            NorviRex.apiClient
                .uploadMedia(
                    Utils.getDeviceId(activity!!),
                    if (!NorviRex.getApp().isLoggedOut) NorviRex.getApp().currentUser!!.accessToken else null,
                    null,
                    null,
                    null, null, null, null, null, null, null, marketPlaceId,
                    null, null, body
                ), object : ApiCallback {
                override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {
                    if (error != null) {
                        Logger2.d("err " + error)
                        if (uploadMediaList!!.size > 0) {
                            uploadMediaList!!.removeAt(0)
                        }
                        uploadPendingMedia(marketPlaceId)
                    } else {
                        val responseData = result!!.data as JsonObject
                        Logger2.d("JSON " + responseData)
                        result.jsonObject
                        if (uploadMediaList!!.size > 0) {
                            uploadMediaList!!.removeAt(0)
                        }
                        uploadPendingMedia(marketPlaceId)
                    }
                }
            })
    }

    // Drops placeholder entries that have no media url
    fun removeInvalidMedia() {
        // Every matching entry is removed in a single pass over the list.
        mediaList!!.removeAll { it.mediaId == -1 && it.mediaUrl.isNullOrEmpty() }
    }

    fun setCityList(cityList: MutableList<City>?) {
        this.cityList = cityList
    }

    fun getCityList(): MutableList<City>? {
        return cityList
    }

    // Uploads the queued local media one by one, then continues with the post flow
    fun uploadPendingMedia(marketPlaceId: Int) {
        // When the queue is empty, the upload phase is over. Draft requests open the category
        // screen on requestCodeDraft and record IS_POST_DRAFT = "1". Other requests go to the
        // payment check with the seller id from submitPost.
        if (uploadMediaList != null && uploadMediaList!!.size == 0) {
            Utils.dismissProgress(dialog)
            if (addPostRequest?.isDraft == 1) {
                val intent =
                    Intent(activity, ActivityChooseCategoryKt::class.java)
                intent.putExtra("market_place_id", marketPlaceId)
                intent.putExtra("is_tournament_edit", true)
                startActivityForResult(intent, requestCodeDraft)
                Utils.applyActivityTransition(
                    activity,
                    false
                )
                AnalyticsHelper.getInstance(activity)
                    .setUserProperty("IS_POST_DRAFT", "1")
                return
            }

            checkSellerPayment(sellerId, marketPlaceId)
            return
        }

        if (uploadMediaList != null && uploadMediaList!!.size > 0) {
            // Entries whose URL is null or contains "http" count as already uploaded. They are
            // dropped, and the method recurses. For example, a queue of [a remote URL,
            // /sdcard/a.jpg] drops the first entry, uploads the second, and the upload callback
            // then finds the queue empty.
            if (uploadMediaList!![0].mediaUrl == null || uploadMediaList!![0].mediaUrl!!.contains(
                    "http"
                )
            ) {
                uploadMediaList!!.removeAt(0)
                uploadPendingMedia(marketPlaceId)
                return
            }

            uploadMediaFile(uploadMediaList!![0].mediaUrl, marketPlaceId)
        } else {
            Utils.dismissProgress(dialog)
        }
    }

    /**
     * Returns without any feedback when either id is null or -1. Otherwise it asks the server
     * whether this post needs payment. It then opens the plan chooser, activates the post, or sets
     * RESULT_OK and finishes the host. Error 75044 shows a bottom popup whose OK button calls
     * finishWithResult with isAdDraft set.
     */
    fun checkSellerPayment(sellerId: Int?, marketPlaceId: Int?) {
        if (sellerId != null && sellerId != -1 && marketPlaceId != null && marketPlaceId != -1) {
            dialog = Utils.showProgress(activity!!, true)
            val call =
                NorviRex.apiClient.checkSellerPayment(Utils.getDeviceId(activity!!),
                    NorviRex.getApp().accessToken2, sellerId, marketPlaceId)
            ApiCallManager.enqueue("checkSellerPayment", call, object : ApiCallback {
                override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {
                    if (error != null) {
                        Utils.dismissProgress(dialog)
                        Logger2.d("err " + error)
                        if (error.code == 75044) {
                            isAdDraft = true
                            Utils.showInfoPopup(
                                activity,
                                InfoPopup.Position.BOTTOM,
                                0L,
                                "",
                                error.message,
                                1,
                                false,
                                getString(R.string.btn_ok).toUpperCase(),
                                View.OnClickListener { finishWithResult() },
                                "",
                                null
                            )
                        } else {
                            activity?.let {
                                UiHelper.showError(
                                    it,
                                    error.message
                                )
                            }
                        }
                    } else {
                        Utils.dismissProgress(dialog)
                        try {
                            val responseObject = result!!.jsonObject
                            Logger2.d("checkSellerPayment " + responseObject)
                            isActiveFlag = responseObject.optBoolean("is_active_flag")

                            isPaymentFlag = responseObject.optBoolean("is_payment_flag")

                            // Both ids are non-null at this point because of the guard at the top,
                            // so the !! below cannot throw.
                            if (isPaymentFlag!!) {
                                val intent =
                                    Intent(activity, ActivityChooseMarketPlacePlan::class.java)
                                intent.putExtra("market_place_id", marketPlaceId!!)
                                intent.putExtra("extra_plan_id", addPostRequest?.planId)
                                intent.putExtra("seller_id", sellerId!!)
                                startActivityForResult(intent, requestCodeDraft)
                                Utils.applyActivityTransition(activity, true)
                            } else {
                                // Both branches record IS_POST_DRAFT = "0". Only the active case
                                // makes the extra activation request before finishing.
                                if (isActiveFlag!!) {
                                    AnalyticsHelper.getInstance(activity).setUserProperty("IS_POST_DRAFT", "0")
                                    activatePost(marketPlaceId)
                                } else {
                                    AnalyticsHelper.getInstance(activity).setUserProperty("IS_POST_DRAFT", "0")
                                    activity?.setResult(Activity.RESULT_OK)
                                    activity?.finish()
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
        }
    }

    /**
     * Asks the server to duplicate the post. The id returned in the response is passed to
     * openPlanChooser, which becomes 0 if the field is missing. The progress dialog is dismissed
     * as soon as openPlanChooser has started its own check.
     */
    fun copyPost(marketPlaceId: Int) {
        val call = NorviRex.apiClient
            .copyMarketPlacePost(
                Utils.getDeviceId(activity!!),
                NorviRex.getApp().accessToken2, marketPlaceId
            )
        dialog = Utils.showProgress(activity!!, true)
        ApiCallManager.enqueue("copyMarketPost", call, object : ApiCallback {
            override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {
                if (error != null) {
                    Logger2.d("err " + error)
                    activity?.let {
                        UiHelper.showError(
                            it,
                            error.message
                        )
                    }
                    Utils.dismissProgress(dialog)
                } else {
                    Logger2.d("copyMarketPost " + result)

                    val responseObject = result!!.jsonObject
                    if (responseObject != null) {
                        openPlanChooser(responseObject.optInt("market_place_id"))
                    }
                    Utils.dismissProgress(dialog)
                }
            }
        })
    }

    /**
     * Adapter for the expanded city list. Each row shows a city name with a location icon.
     */
    class LocationsAdapterKt(layoutResId: Int, data: List<City>) :
        BaseQuickAdapter<City, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: City?) {
            // The !! means a null entry in the list throws while the row is bound.
            helper.setText(R.id.tvCity, item!!.cityName)

            helper.getView<TextView>(R.id.tvCity)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    Utils.getDrawable(
                        R.drawable.ic_location_white_18,
                        mContext
                    ), null, null, null
                )
        }
    }

    /**
     * Deletes the current post. On success it sets RESULT_OK, shows a toast and finishes the host
     * activity. On error it shows the message and keeps the screen open.
     */
    fun removePost() {
        if (marketPlaceId == null) {
            return
        }

        val call =
            NorviRex.apiClient.removeMarketPlacePost(
                Utils.getDeviceId(activity!!),
                NorviRex.getApp().accessToken2, marketPlaceId!!
            )
        dialog = Utils.showProgress(activity!!, true)
        ApiCallManager.enqueue("removeMarketPlacePost", call, object : ApiCallback {
            override fun onApiResponse(error: ErrorResponse?, result: BaseResponse?) {
                if (error != null) {
                    Logger2.d("err " + error)
                    activity?.let {
                        UiHelper.showErrorWithTitle(it, "", error.message)
                    }
                    Utils.dismissProgress(dialog)
                } else {
                    val responseData = result!!.data
                    Logger2.d("removeMarketPlacePost " + responseData)

                    activity?.setResult(Activity.RESULT_OK)
                    Utils.showToast(
                        activity,
                        getString(R.string.post_delete_successfully),
                        2,
                        false
                    )
                    Utils.finishActivity(activity)
                    Utils.dismissProgress(dialog)
                }
            }
        })
    }

    /**
     * Logs a card-action event with the post id, title, views, seller and cities from the loaded
     * details. Values that are null are sent as the string "null", because toString is called on
     * nullable values. Any exception, including the one joinCityNames throws for null cities, is
     * caught so the user action still goes ahead.
     */
    fun trackCardAction(actionType: String) {
        try {
            AnalyticsHelper.getInstance(activity).logEvent(
                "market_feed_card_action", "actionType", actionType,
                "cardId",
                marketPlaceDetails?.marketPlaceData?.marketPlaceId.toString(),
                "cardTitle", marketPlaceDetails?.marketPlaceData?.title,
                "TotalViews", marketPlaceDetails?.marketPlaceData?.totalView.toString(),
                "sellerID", marketPlaceDetails?.marketPlaceData?.sellerId.toString(),
                "locations", joinCityNames(marketPlaceDetails?.marketPlaceData?.cities)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setupImageAdapter(imageAdapter: MediaPagerAdapter?) {
        // Only stores the adapter. loadPostDetails attaches it to the pager after setting its
        // folder.
        mediaAdapter = imageAdapter
    }

    private fun onBackClick(view: View) {
        // Goes through the activity's back handling. finishWithResult is reached from the home
        // menu item and from the payment popup, not from this path.
        activity!!.onBackPressed()
    }

    /**
     * Only RESULT_OK is handled. For edits it marks the post changed and reloads it, and it also
     * finishes with the returned data when "is_market_place" is true. For draft flows it forwards
     * the data and finishes straight away.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeEdit) {
                isChanged = true
                // The reload starts before the check below, so it may still be in flight when the
                // host finishes. The isAdded check in its callback covers that case.
                loadPostDetails()

                if (data != null && data.hasExtra("is_market_place") && data.extras?.getBoolean(
                        "is_market_place"
                    ) == true
                ) {
                    activity?.setResult(Activity.RESULT_OK, data)
                    activity?.finish()
                }
            } else if (requestCode == requestCodeDraft) {
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.ivShare) {
            // Unlike the button share links, this one uses postTitle and ends with a trailing
            // slash.
            shareLink =
                "https://sports-app.example/market-place/$marketPlaceId/${Uri.encode(postTitle, " ")}/"
            shareLink = shareLink!!.replace(" ", "-")
            shareWithPermissionCheck()
        }
    }

    fun shareWithPermissionCheck() {
        // Below API 23, permissions are granted at install time, and from Android 11 sharing needs
        // none, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // getChildAt(0) is null when the pager has no children, and shareAsImage then shares
            // the text without an image.
            shareAsImage(pagerImages.getChildAt(0))
        } else {
            val permissionCheck =
                ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                shareAsImage(pagerImages.getChildAt(0))
            } else {
                // The dialog's confirm button leads to onStoragePermissionClick, which asks for
                // the permission with request code 102.
                Utils.showPermissionDialog(
                    activity!!, R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok), getString(R.string.not_now),
                    View.OnClickListener { onStoragePermissionClick(it) }, false
                )
            }
        }
    }

    /**
     * Draws the view into a bitmap at its current size and opens the share bottom sheet with that
     * image and the post text. A view with zero width or height makes createBitmap throw
     * IllegalArgumentException. That exception, like the fragmentManager!! failure when the
     * fragment is detached, is caught, and no sheet is shown.
     */
    fun shareAsImage(view: View?) {
        try {
            val screenshot: Bitmap?
            if (view != null) {
                screenshot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(screenshot!!)
                view.draw(canvas)
            } else {
                screenshot = null
            }

            val title = marketPlaceDetails?.marketPlaceData?.title
            // Without a share link, the same template is filled with an empty string, so the
            // message still contains the title.
            val msg: String = if (!Utils.isEmptyString(
                    shareLink
                )
            ) getString(
                R.string.share_market_place_post,
                title,
                shareLink
            ) else getString(
                R.string.share_market_place_post,
                title,
                ""
            )

            val bottomSheet: ShareBottomSheetFragment = ShareBottomSheetFragment.newInstance(screenshot)
            val bundle = Bundle()
            // These argument keys configure ShareBottomSheetFragment: the MIME type, the dialog
            // title, the text, the share mode and the content label.
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", msg)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Ground share")
            bottomSheet.arguments = bundle
            bottomSheet.show(fragmentManager!!, bottomSheet.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home item reports any result through finishWithResult. The call to super after
            // it decides the return value, and Fragment's default returns false.
            android.R.id.home -> finishWithResult()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        println("requestCode $requestCode")
        // The status is checked again with checkSelfPermission instead of being read from
        // grantResults. Any other request code goes straight to super.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareAsImage(pagerImages.getChildAt(0))
            } else {
                activity?.let {
                    UiHelper.showError(
                        it,
                        getString(R.string.permission_not_granted)
                    )
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStop() {
        // Cancels in-flight calls by the tag each one was enqueued with. A call is affected only
        // when its enqueue tag equals one of these strings exactly.
        ApiCallManager.cancel("getMarketPlacePostDetails")
        ApiCallManager.cancel("markPostAsSold")
        ApiCallManager.cancel("upload_media")
        ApiCallManager.cancel("removeMarketPlacePost")
        ApiCallManager.cancel("activeMarketPlace")
        super.onStop()
    }

    fun getImageAdapter(): MediaPagerAdapter? {
        return mediaAdapter
    }

    /**
     * Returns the live list, not a copy, so callers see later additions from loadRelatedPosts.
     */
    fun getRelatedAds(): ArrayList<RecentMarketPlaceAdsData> {
        return relatedAds
    }

    /**
     * false shows the content layout and hides the empty view. true does the reverse, puts the
     * message in the title, and hides the detail text.
     */
    fun toggleEmptyState(showEmptyView: Boolean, message: String) {
        if (!showEmptyView) {
            viewEmpty.visibility = View.GONE
            layCoordinate.visibility = View.VISIBLE
        } else {
            viewEmpty.visibility = View.VISIBLE
            layCoordinate.visibility = View.GONE
            // INVISIBLE keeps the image's space in the layout, unlike the GONE used for the detail
            // text.
            ivImage.visibility = View.INVISIBLE
            tvTitle.text = message
            tvDetail.visibility = View.GONE
        }
    }

    // Shows a preview of the post being created, built from the local request data
    fun bindLocalPostDetails() {
        // The bottom bar is shown at once because the preview's labels come from the layout, not
        // from a server response.
        layBottom.visibility = View.VISIBLE

        if (mediaList != null && mediaList!!.isNotEmpty()) {
            // The placeholder media is removed from mediaList itself. The upload queue that
            // submitPost later copies from it therefore lacks those entries too.
            removeInvalidMedia()
            mediaAdapter = MediaPagerAdapter(activity, mediaList)
            mediaAdapter!!.mediaFolder = "marketplace/"
            pagerImages.adapter = mediaAdapter
            indicator.attachToPager(pagerImages)
            pagerImages.clipToPadding = false
        }

        if (addPostRequest != null) {
            tvPostTitle.text = addPostRequest!!.title
            // The title is read with !!, so the request must carry a title for the preview to
            // bind.
            applyTitleSpan(addPostRequest!!.title!!)
            // The preview uses the current time as its posted date, with the same pattern
            // conversion as loaded posts.
            tvPostDate.text =
                "Posted on  " + Utils.formatDate(
                    Utils.getCurrentDateTime(),
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "dd-MM-yyyy hh:mm a"
                )

            tvPrice.text = if (!addPostRequest!!.price.isNullOrEmpty() && addPostRequest?.price?.toDouble() != 0.0)
                getString(
                    R.string.price_rupees,
                    NorviRex.getApp().localStore.currencySymbol,
                    addPostRequest!!.price
                )
            else "Price -"

            // The description is escaped and converted the same way as in loadPostDetails, and the
            // request must carry a description.
            val text: String = TextUtils.htmlEncode(addPostRequest!!.description!!.trim()).replace(
                "\n",
                "<br>"
            )

            val data = text.toByteArray(Charsets.UTF_8)
            val base64Description = Base64.encodeToString(data, Base64.DEFAULT)
            tvDescription.loadData(base64Description, "text/html; charset=UTF-8", "base64")

            // A string such as "3,7" splits into two ids. buildCityList resolves their names from
            // the local store, and the label then shows the first name followed by "+1 more".
            val cityIds = addPostRequest!!.cityIds?.split(",")
            tvCity.text = summarizeCityNames(buildCityList(cityIds))
            rvCities.visibility = View.VISIBLE
        }

        // A real seller, meaning one whose id is not -1, is shown from sellerInfo. Otherwise the
        // logged-in profile is shown with that user's city. The profile link stays hidden in every
        // case.
        if (sellerInfo != null && sellerInfo?.sellerOrJobUserId != -1) {
            tvPostByName.text = sellerInfo?.name
            tvLocation.text = sellerInfo?.cityName
            if (Utils.isEmptyString(sellerInfo?.profilePhoto)) {
                imgPostByIcon.setImageResource(R.drawable.ic_placeholder_player)
                tvViewProfile.visibility = View.GONE
            } else {
                Utils.loadImage(
                    activity,
                    sellerInfo?.profilePhoto,
                    imgPostByIcon,
                    false,
                    false,
                    -1,
                    false,
                    null,
                    "m",
                    if (sellerInfo?.isBrandSeller == 1) "market_brand_logo/" else if (sellerInfo?.isUserProfilePhoto == 1) "user_profile/" else "marketplace_seller/"
                )
                tvViewProfile.visibility = View.GONE
            }
        } else {
            val profile = NorviRex.getApp().currentUser
            if (profile != null) {
                tvPostByName.text = profile.name
                tvLocation.text =
                    NorviRex.getApp().localStore.getCityName(
                        profile.getCityId()
                    )
                if (Utils.isEmptyString(profile.profilePhoto)) {
                    imgPostByIcon.setImageResource(R.drawable.ic_placeholder_player)
                } else {
                    Utils.loadImage(
                        activity, profile.profilePhoto, imgPostByIcon, false,
                        false, -1, false, null, "m", "user_profile/"
                    )
                }
            }
            tvViewProfile.visibility = View.GONE
        }
    }

    /**
     * Appends one City per id to the existing cityList and returns that same list, so onCityClick
     * later lists these entries. Each id is parsed with toInt, so a value that is not numeric
     * throws NumberFormatException.
     */
    fun buildCityList(cityIds: List<String>?): MutableList<City>? {
        if (cityIds != null && cityIds.isNotEmpty()) {
            for (i in cityIds.indices) {
                val city = City()
                city.pkCityId = cityIds[i].toInt()
                city.cityName = NorviRex.getApp().localStore.getCityName(cityIds[i].toInt())
                cityList!!.add(city)
            }
        }
        return cityList
    }
    /**
     * For Pune, Goa and Delhi it returns "Pune +2 more". A single city gives just its name, and a
     * null or empty list gives "".
     */
    fun summarizeCityNames(cities: List<City>?): String {
        if (cities.isNullOrEmpty()) return ""

        val suffix = if (cities.size > 1) {
            " +" + (cities.size - 1) + " more"
        } else {
            ""
        }
        return cities[0].cityName + suffix
    }
    /**
     * Spans the whole title with the custom typeface. A blank title leaves any earlier titleSpan
     * in place.
     */
    fun applyTitleSpan(title: String) {
        if (!Utils.isEmptyString(title)) {
            titleSpan = SpannableString(title)
            titleSpan!!.setSpan(
                CustomTypefaceSpan(activity!!, getString(R.string.font_roboto_slab_regular)),
                0,
                titleSpan!!.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    fun showCopyConfirmDialog(marketPlaceId: Int) {
        // The id is captured in the click lambda, so the confirmation copies the post that was
        // current when the dialog opened.
        Utils.showAlertDialog(
            activity!!, getString(R.string.copy_post),
            getString(R.string.copy_post_msg), "", true,
            AlertDialog.THEME_HOLO_LIGHT, getString(R.string.yes_i_am_sure),
            getString(R.string.btn_cancel),
            View.OnClickListener { onCopyConfirmClick(marketPlaceId, it) }, false
        )
    }

}
