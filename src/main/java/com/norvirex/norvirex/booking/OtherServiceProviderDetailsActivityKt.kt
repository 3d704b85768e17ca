/*
 * Shows one service provider, identified by the "ecosystemId" intent extra, in a collapsing header
 * above a two-tab pager with About and Reviews tabs. onCreate builds the tabs and calls
 * loadProviderDetails, which parses the response twice, once into detailsJson and once through
 * Gson into serviceProvider, then fills the header, ratings, images and About tab and initializes
 * the Reviews tab. The call button's text sets its mode: the listing's creator gets a promote
 * action, and everyone else gets a confirm dialog that dials and reports the call. Sharing draws
 * the header into a bitmap, adds a logo and the website text, and opens a share sheet, after a
 * storage-permission check on API 23 and later. detailsDialog links onStop and onRestart so that a
 * request cut off by a stop is sent again when the activity returns.
 */
package com.norvirex.norvirex.booking

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.ContactUsActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.SplashActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FilterPlayerProfile
import com.norvirex.norvirex.model.OtherServiceProviderModel
import com.norvirex.gcc.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.core.common.text.style.CustomTypefaceSpan2
import app.tooltip.Tooltip
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.slot.ServiceAboutFragment
import app.booking.slot.ReviewsFragment
import app.model.pager.TabPagerAdapter
import app.market.promote.ResponseCallback
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.trackPromoteClick
import app.util.showErrorToast
import app.util.showWarningToast
import app.core.main.Analytics
import app.logging.core.Logger2

import org.json.JSONException
import org.json.JSONObject

class OtherServiceProviderDetailsActivityKt : BaseActivity(), TabLayout.OnTabSelectedListener, View.OnClickListener {

    /**
     * Created in onCreate with the About fragment at index 0 and Reviews at index 1.
     * loadProviderDetails and initReviewsFragment find fragments by these indexes and cast them,
     * so changing the order of the addFragment calls changes what those casts receive.
     */
    private var tabAdapter: TabPagerAdapter? = null
    /**
     * Raw copy of the last details response; ratings and "created_by" are read from it, and
     * initReviewsFragment waits until it is non-null.
     */
    var detailsJson: JSONObject? = null
    /**
     * Gson-parsed model of the same response that detailsJson holds; it supplies the name, logo,
     * cover, phone number, partner flag and help text.
     */
    var serviceProvider: OtherServiceProviderModel? = null
    /**
     * Provider name in Roboto Slab, shown as the collapsed toolbar title. Its text is also placed
     * in the share path.
     */
    private var titleSpan: SpannableString? = null
    /**
     * Built by onShareClick just before sharing and read by showScreenshotShare for the share
     * text.
     */
    private var shareLink: String? = null
    /**
     * Set once when the Reviews tab is first initialized; while it is non-null,
     * initReviewsFragment skips initialization.
     */
    private var reviewsFragment: ReviewsFragment? = null
    private var showcaseView: ShowcaseView? = null
    /**
     * Source Sans face loaded in onCreate and used for tooltip text.
     */
    private var typeface: Typeface? = null

    /**
     * A RESULT_OK result carrying this code makes onActivityResult reload the details.
     */
    private val editRequestCode = 10
    /**
     * Starts as the intent extra, which is 0 when absent, and is replaced by the serviceProviderId
     * from each response. Reloads, the share path and the reviews setup all use it.
     */
    private var providerId: Int? = 0
    private var lastProviderId: Int? = 0
    /**
     * Passed to the share sheet as "extra_share_content_type"; this file never assigns it, so it
     * stays empty here.
     */
    private var shareContentType = ""
    /**
     * -1 until a response supplies "created_by"; it is compared with the current user's id to
     * choose between call mode and promote mode.
     */
    private var createdById: Int? = -1
    private val filterProfiles = ArrayList<FilterPlayerProfile>()
    /**
     * Makes setupAppBarListener run only once, because every details response calls it.
     */
    private var appBarListenerAdded = false
    /** The details request's dialog until it is answered; a request cancelled at stop never is. */
    private var detailsDialog: Dialog? = null

    /**
     * Collapses the app bar 100 ms later through the current thread's looper; the Reviews tab and
     * initReviewsFragment use it.
     */
    private fun scheduleAppBarCollapse() {
        Handler().postDelayed({ collapseAppBar() }, 100)
    }

    private fun collapseAppBar() {
        findViewById<AppBarLayout>(R.id.appBarLayout)!!.setExpanded(false, true)
    }

    /**
     * Reports view, click and call flags for the provider. An error is only logged, and a
     * successful body is only logged, so the screen never changes because of this call.
     */
    private fun postProviderView(jsonObject: JsonObject) {
        ApiClient2.call(
            "setOtherServiceProviderViewClick",
            NorviRex.apiService.setOtherServiceProviderViewClick(
                AppUtils.getUserToken(this),
                NorviRex.getInstance().accessToken2,
                jsonObject
            ),
            object : ApiCallback() {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        Logger2.log("err $error")
                        return
                    }
                    try {
                        val respObj = response!!.jsonObject
                        Logger2.logError(respObj.toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * Styles the whole title with Roboto Slab and keeps it in titleSpan; onAppBarOffsetChanged
     * shows it once the header is nearly collapsed.
     */
    private fun setTitleSpan(title: String) {
        titleSpan = SpannableString(title)
        val robotoRegularTypeFace = CustomTypefaceSpan2(
            this,
            getString(R.string.font_roboto_slab_regular)
        )
        titleSpan!!.setSpan(robotoRegularTypeFace, 0, titleSpan!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * Shows the rating only when "total_rating" is positive. For example, rating 4.5 with total 12
     * shows "4.5", "(12)" and four and a half stars. Otherwise the texts become "" and "(0)" and
     * the bar becomes 0, and the views keep whatever visibility they already have.
     */
    fun bindRatings(detailsJson: JSONObject?) {
        if (detailsJson != null && detailsJson.optInt("total_rating") > 0) {
            findViewById<TextView>(R.id.tvRatings)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRatingsCount)!!.visibility = View.VISIBLE
            findViewById<AppCompatRatingBar>(R.id.ratingBar)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvRatings)!!.text = detailsJson.optDouble("rating").toString()
            findViewById<TextView>(R.id.tvRatingsCount)!!.text =
                "(" + detailsJson.optInt("total_rating") + ")"
            findViewById<AppCompatRatingBar>(R.id.ratingBar)!!.rating =
                detailsJson.optDouble("rating").toFloat()
        } else {
            findViewById<TextView>(R.id.tvRatings)!!.text = ""
            findViewById<TextView>(R.id.tvRatingsCount)!!.text = "(0)"
            findViewById<AppCompatRatingBar>(R.id.ratingBar)!!.rating = 0f
        }
    }

    private fun setupAppBarListener() {
        // Repeated reloads (retry, restart, edit result) would otherwise add one more offset
        // listener each time.
        if (appBarListenerAdded) return
        appBarListenerAdded = true
        findViewById<AppBarLayout>(R.id.appBarLayout)!!.addOnOffsetChangedListener(
            AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
                onAppBarOffsetChanged(appBarLayout, verticalOffset)
            }
        )
    }

    /**
     * verticalOffset runs from 0 when expanded to -totalScrollRange when collapsed. The title
     * appears once no more than toolbar plus tab height remains. For example, with range 600,
     * toolbar 150 and tabs 120 the threshold is -330: -400 shows the title and -200 shows a blank
     * one.
     */
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val scrollRange = -appBarLayout.totalScrollRange
        val threshold = scrollRange + findViewById<Toolbar>(R.id.toolbar)!!.height +
            findViewById<TabLayout>(R.id.tabLayout)!!.height
        if (verticalOffset <= threshold) {
            findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!.title = titleSpan
            // The typeface is created from assets again on every offset change that falls in the
            // collapsed zone.
            val typeface = Typeface.createFromAsset(assets, getString(R.string.font_roboto_slab_regular))
            findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!.setCollapsedTitleTypeface(typeface)
        } else {
            findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!.title = " "
        }
    }

    /**
     * Listener for the call confirm dialog; only the view with id btnAction acts. If mobile is
     * null nothing is dialled, but the call is still reported with is_called=1 and logged to
     * analytics. Any analytics exception is printed and ignored.
     */
    private fun onCallActionClicked(v: View) {
        if (v.id == R.id.btnAction) {
            serviceProvider?.mobile?.let {
                dialPhone(it)
            }
            serviceProvider?.let { sendFeedAction("FEED_CALL_YES", it) }
            try {
                Analytics.getInstance(this).logEvent(
                    "ecosystem_call_button_clicks",
                    "ecosystem_category",
                    serviceProvider?.serviceName,
                    "ecosystem_name",
                    findViewById<TextView>(R.id.tvPlayerName)!!.text.toString(),
                    "is_partner",
                    serviceProvider?.isPartner.toString()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Asks for write storage with request code 102, which onRequestPermissionsResult matches to
     * continue the share.
     */
    private fun onStoragePermissionClicked(it: View) {
        if (it.id == R.id.btnAction) {
            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
        }
    }

    /**
     * Showcase target handler. The language target opens the language dialog and then shows the
     * showcase again on the same view; the anchor view, Next and Skip all just dismiss it.
     */
    private fun onShowcaseAction(it: View, id: Int, showcaseView: View) {
        if (id == R.id.tvShowCaseLanguage) {
            AppUtils.openLanguageDialog(this)
            dismissShowcase()
            showPromoteShowcase(it)
        } else if (id == it.id) {
            dismissShowcase()
        } else if (id == R.id.btnNext) {
            dismissShowcase()
        } else if (id == R.id.btnSkip) {
            dismissShowcase()
        }
    }

    /**
     * Reloads directly, with no check for a network connection first.
     */
    private fun onRetryClicked(it: View) {
        loadProviderDetails()
    }

    /**
     * Runs only for a position holding ReviewsFragment, and collapses the app bar every time that
     * tab is shown. Initialization waits for detailsJson, and both tab selection and the details
     * response call this method, so whichever happens second initializes the fragment. A fragment
     * already set is never initialized again, even after a reload.
     */
    private fun initReviewsFragment(position: Int) {
        if (tabAdapter!!.getFragmentAt(position) is ReviewsFragment) {
            scheduleAppBarCollapse()
            if (reviewsFragment == null && detailsJson != null) {
                reviewsFragment = tabAdapter!!.getFragmentAt(position) as ReviewsFragment?
                if (reviewsFragment != null && detailsJson != null) {
                    reviewsFragment!!.initialize(
                        providerId,
                        createdById,
                        serviceProvider?.name ?: "",
                        "OTHER_SERVICE_PROVIDER",
                        false
                    )
                }
            }
        }
    }

    /**
     * Dismisses any showcase already open so only one is shown at a time. Showing it sets
     * "pref_key_promote_edit_help", which stops showPromoteHelpIfNeeded from showing it again.
     */
    private fun showPromoteShowcase(it: View?) {
        if (it == null) return
        val listener = ShowcaseListener { id, showcaseView -> onShowcaseAction(it, id, showcaseView) }
        showcaseView?.dismiss()
        val builder = ShowcaseView(this, it)
        showcaseView = builder
        builder.setShotType(1)
            .setTitle(AppUtils.getText(this, R.string.btn_promote))
            .setContentText(AppUtils.getText(this, R.string.promote_help))
            .setButtonText(AppUtils.getText(this, R.string.guide_language))
            .addClickTarget(R.id.tvShowCaseLanguage, listener)
            .addViewClickTarget(it.id, listener)
            .setRadius(AppUtils.dpToPx(this, 1))

        showcaseView?.show()
        SharedPrefs.getInstance(this, AppConstants.norvirexPref)
            .putBoolean("pref_key_promote_edit_help", true)
    }

    /**
     * Tooltip 101 below the anchor; it hides itself after a while, a touch outside can cancel it,
     * and a touch on it does not dismiss it.
     */
    fun showToolTip(v: View, msg: String, delay: Long) {
        val builder = Tooltip.Builder(101)
            .setStyle(R.style.ToolTipLayoutShop)
            .setAnchor(v, Tooltip.ToolTipPosition.BOTTOM)
            .setAnimation(Tooltip.ToolTipAnimation.DEFAULT, delay)
            .setCancelable(true)
            .setText(msg)
            .setDismissOnTouch(false)
            .setAutoHide(true)
            .setTypeface(typeface)
        Tooltip.attach(this, builder.build()).display()
    }

    /**
     * Method to dial phone number
     */
    private fun dialPhone(phoneNumber: String) {
        // An empty number opens ContactUsActivity with type OTHER_SERVICE_PROVIDER instead of the
        // dialer. ACTION_DIAL only fills in the dialer and does not place the call. If no app can
        // handle it, the exception ends in a warning toast.
        if (!AppUtils.isEmptyString(phoneNumber)) {
            try {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                showWarningToast(this, getString(R.string.error_device_not_supported))
            }
        } else {
            val i = Intent(this, ContactUsActivity::class.java)
            i.putExtra("extra_contact_type", "OTHER_SERVICE_PROVIDER")
            startActivity(i)
        }
    }

    private fun showPromoteHelpIfNeeded() {
        val pref = SharedPrefs.getInstance(this, AppConstants.norvirexPref)
        // The promote help is shown once per install; after the preference is set it never appears
        // again.
        if (pref.getBoolean("pref_key_promote_edit_help", false)) return
        try {
            // The 500 ms delay lets the button show its promote text before the showcase is
            // anchored to it.
            Handler().postDelayed({ showPromoteShowcase(findViewById<Button>(R.id.btnCall)) }, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each flag is 1 only when the case-insensitive action name matches. For example,
     * "FEED_CALL_YES" gives is_viewed 0, is_clicked 0 and is_called 1, and any other name gives
     * all zeros.
     */
    private fun sendFeedAction(action: String, serviceProvider: OtherServiceProviderModel) {
        val jsonObject: JsonObject = JsonObject()
        jsonObject.addProperty("id", serviceProvider.serviceProviderId)
        jsonObject.addProperty("is_viewed", if (action.equals("NEWS_FEED_VIEW", true)) 1 else 0)
        jsonObject.addProperty("is_clicked", if (action.equals("NEWS_FEED_CLICK", true)) 1 else 0)
        jsonObject.addProperty("is_called", if (action.equals("FEED_CALL_YES", true)) 1 else 0)
        Logger2.log("request $jsonObject")
        postProviderView(jsonObject)
    }

    private fun dismissShowcase() {
        showcaseView?.dismiss()
    }

    private fun loadProviderDetails() {
        // The dialog is stored so that onStop can dismiss it and onRestart can tell that the
        // request never got an answer.
        val dialog = AppUtils.showProgressDialog(this, true)
        detailsDialog = dialog
        ApiClient2.call(
            "getOtherServiceProviderDetails",
            NorviRex.apiService.getOtherServiceProviderDetails(
                AppUtils.getUserToken(this),
                NorviRex.getInstance().accessToken2,
                providerId!!
            ),
            object : ApiCallback() {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // Cleared on any answer, error or success, so onRestart will not repeat a
                    // request that was already answered.
                    detailsDialog = null
                    // On error the app bar listener is still attached, so collapsing works even
                    // though nothing was filled in.
                    if (error != null) {
                        AppUtils.dismissDialog(dialog)
                        Logger2.log("getOtherServiceProviderDetails err $error")
                        showErrorToast(this@OtherServiceProviderDetailsActivityKt, error.message)
                        setupAppBarListener()
                        return
                    }
                    Logger2.log("getOtherServiceProviderDetails $response")
                    val respObj = response!!.jsonObject
                    // An empty body ends here with a toast and without attaching the app bar
                    // listener.
                    if (respObj == null) {
                        AppUtils.dismissDialog(dialog)
                        showErrorToast(this@OtherServiceProviderDetailsActivityKt, "Please try again.")
                        return
                    }
                    try {
                        detailsJson = JSONObject(respObj.toString())
                        val gson = Gson()
                        serviceProvider = gson.fromJson(respObj.toString(), OtherServiceProviderModel::class.java)
                        // From here on, reloads and the share path use the id returned by the
                        // server instead of the intent extra.
                        providerId = serviceProvider?.serviceProviderId
                        createdById = detailsJson?.optInt("created_by")
                        // Logged-out users and anyone but the creator get the Call button; the
                        // creator gets Promote, and the first time also the promote showcase.
                        // onCallOrPromote later reads this button text to decide what a click
                        // does.
                        if (NorviRex.getInstance().isLoggedOut || NorviRex.getInstance().currentUser?.userId != createdById) {
                            findViewById<Button>(R.id.btnCall)!!.text = getString(R.string.call)
                            findViewById<Button>(R.id.btnCall)!!.setBackgroundResource(R.drawable.ripple_btn_save_corner)
                        } else {
                            findViewById<Button>(R.id.btnCall)!!.text =
                                getString(R.string.btn_promote)
                            findViewById<Button>(R.id.btnCall)!!
                                .setBackgroundResource(R.drawable.ripple_btn_orange)
                            showPromoteHelpIfNeeded()
                        }
                        findViewById<TextView>(R.id.tvPlayerName)!!.text = serviceProvider?.name
                        findViewById<TextView>(R.id.tvServiceType)!!.text =
                            serviceProvider?.serviceName
                        findViewById<TextView>(R.id.tvCost)!!.visibility = View.GONE
                        bindRatings(detailsJson)
                        serviceProvider?.name?.let { setTitleSpan(it) }
                        // The About tab is filled only if its fragment is already attached;
                        // otherwise it gets no provider data from this response.
                        val fragment =
                            tabAdapter?.getFragmentAt(0) as ServiceAboutFragment?
                        if (fragment != null && fragment.isAdded) {
                            fragment.bindOtherServiceProvider(serviceProvider!!)
                        }

                        // serviceProvider is read when the image is clicked, so a later reload
                        // changes which logo opens.
                        findViewById<CircleImageView>(R.id.imgPlayer)!!.setOnClickListener {
                            AppUtils.openFullScreenImage(
                                this@OtherServiceProviderDetailsActivityKt,
                                serviceProvider?.logo
                            )
                        }
                        // With no logo, the circle image loads the "about" drawable as a
                        // placeholder.
                        if (AppUtils.isEmptyString(serviceProvider?.logo)) {
                            AppUtils.loadCircleImage(
                                this@OtherServiceProviderDetailsActivityKt,
                                "",
                                findViewById<CircleImageView>(R.id.imgPlayer),
                                true,
                                true,
                                R.drawable.about,
                                false,
                                null,
                                "s",
                                "other_service_provider_logo/"
                            )
                        } else {
                            AppUtils.loadImage(
                                this@OtherServiceProviderDetailsActivityKt,
                                serviceProvider?.logo,
                                findViewById<CircleImageView>(R.id.imgPlayer),
                                false
                            )
                        }

                        // With no cover, the background shows a blurred "about" drawable at 600 by
                        // 200.
                        if (AppUtils.isEmptyString(serviceProvider?.cover)) {
                            AppUtils.loadBlurImage(
                                this@OtherServiceProviderDetailsActivityKt,
                                "",
                                R.drawable.about,
                                null,
                                600,
                                200,
                                findViewById<ImageView>(R.id.imgBlurBackground)
                            )
                        } else {
                            AppUtils.loadImage(
                                this@OtherServiceProviderDetailsActivityKt,
                                serviceProvider?.cover ?: null,
                                findViewById<ImageView>(R.id.imgBlurBackground),
                                true
                            )
                        }

                        // The partner badge shows only when isPartner equals 1.
                        findViewById<LinearLayout>(R.id.lnrPartner)!!.visibility =
                            if (serviceProvider?.isPartner == 1) View.VISIBLE else View.GONE
                        // Covers the case where the Reviews tab was selected before the details
                        // arrived.
                        initReviewsFragment(findViewById<ViewPager>(R.id.viewPager)!!.currentItem)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Any exception above is printed and the rest of the binding is skipped, but
                    // the dialog is still dismissed and the listener still attached.
                    AppUtils.dismissDialog(dialog)
                    setupAppBarListener()
                }
            })
    }

    /**
     * method to share a screen shot with the provider link
     */
    private fun showScreenshotShare(view: View?) {
        // Draws the view at its current size. A null view or a failure anywhere ends in the catch,
        // and no sheet is shown. appendWebsiteLink can return null, and that null goes on to the
        // share sheet unchanged.
        try {
            val bitmap = Bitmap.createBitmap(view!!.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            var finalBitmap = appendWebsiteLink(bitmap)
            var shareText: String
            // Without a link the share text gets an empty string in the link's place.
            if (!AppUtils.isEmptyString(shareLink)) {
                shareText =
                    getString(R.string.share_other_service_provider, serviceProvider?.serviceName, shareLink)
            } else {
                shareText = getString(R.string.share_other_service_provider, serviceProvider?.serviceName, "")
            }

            // The share sheet gets the composed image plus these arguments: an image MIME type,
            // the title, the text and the content type.
            val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(finalBitmap)
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", shareText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", shareContentType)
            bundle.putString("extra_share_content_name", "")
            shareBottomSheetFragment.arguments = bundle
            shareBottomSheetFragment.show(supportFragmentManager, shareBottomSheetFragment.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Logged-out users only get a warning. Otherwise the button text set in loadProviderDetails
     * decides: promote text sends a promote click, whose callbacks do nothing; any other text
     * opens the confirm dialog, whose confirm button dials.
     */
    private fun onCallOrPromote() {
        if (NorviRex.getInstance().isLoggedOut) {
            showWarningToast(this, getString(R.string.please_login_msg))
        } else {
            if (findViewById<Button>(R.id.btnCall)!!.text.equals(getString(R.string.btn_promote))) {
                trackPromoteClick(
                    this,
                    providerId,
                    "OTHER_SERVICE_PROVIDER",
                    object : ResponseCallback {
                        override fun onResponse(response: Any?) {
                        }

                        override fun onFailure(error: Any?) {
                        }
                    }
                )
            } else {
                val listener = View.OnClickListener { v: View -> onCallActionClicked(v) }
                AppUtils.showConfirmDialog(
                    this, getString(
                        R.string.title_call_umpire,
                        findViewById<TextView>(R.id.tvPlayerName)!!.text.toString()
                    ),
                    getString(R.string.msg_call_other_service_provider, serviceProvider?.serviceName),
                    "",
                    true, 3, getString(R.string.yes_i_am_sure),
                    getString(R.string.btn_cancel), listener, false
                )
            }
        }
    }

    /**
     * Builds the path from providerId and the title text, then changes spaces to hyphens. For
     * example, id 42 and title "Green Field Turf" end the link with 42/Green-Field-Turf. A null
     * title leaves the path ending in a slash.
     */
    private fun onShareClick() {
        shareLink ="https://app.example/other-service-provider-detail/$providerId/${titleSpan ?: ""}"
        shareLink = shareLink!!.replace(" ", "-")
        checkStoragePermissionAndShare()
    }

    private fun checkStoragePermissionAndShare() {
        // Below API 23 the permission is granted at install, so the screenshot is shared straight
        // away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            showScreenshotShare(findViewById<RelativeLayout>(R.id.layoutcollapse))
        } else {
            // Without the permission, an explanation dialog appears first; its confirm button asks
            // for the permission, and onRequestPermissionsResult finishes the share.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                val listener = View.OnClickListener { v: View ->
                    onStoragePermissionClicked(
                        v
                    )
                }
                AppUtils.showPermissionDialog(
                    this, R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg), getString(R.string.im_ok),
                    getString(R.string.not_now), listener, false
                )
            } else {
                showScreenshotShare(findViewById<RelativeLayout>(R.id.layoutcollapse))
            }
        }
    }

    /**
     * Append website link to screenshot that user want to share
     */
    private fun appendWebsiteLink(src: Bitmap): Bitmap? {
        // Stacks the logo, the screenshot and an 80-pixel text strip on white. For example, with a
        // 100-pixel logo and a 500-pixel screenshot the image is 690 high: the logo sits at 10,
        // the screenshot at 120 and the strip at 635, with the text baseline at 665.
        try {
            // Load the NorviRex logo bitmap
            val logoBt = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)

            // Define the link text
            val link = getString(R.string.website_link)

            // Create a bitmap for the link text
            val linkBt = Bitmap.createBitmap(src.width, 80, Bitmap.Config.ARGB_8888)
            val canvasLink = Canvas(linkBt)
            val regularTypeFaceName = getString(R.string.font_sourcesans_pro_regular)
            val paintLink = createLinkPaint(R.color.black, 40f, regularTypeFaceName)
            // The paint is centered, so x is the strip's midpoint and the text is centered
            // horizontally; 30 is the baseline inside the strip.
            canvasLink.drawText(link, (canvasLink.width / 2).toFloat(), 30f, paintLink)

            // Calculate the combined image height
            val combineImageHeight = src.height + logoBt.height + linkBt.height + 10

            // Create the final bitmap to combine all elements
            val finalImage = Bitmap.createBitmap(
                src.width,
                combineImageHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(finalImage)
            // The white fill shows in the gaps between parts and beside a logo narrower than the
            // screenshot.
            canvas.drawColor(ContextCompat.getColor(this, R.color.white))

            // Draw the logo bitmap at the top of the combined image
            canvas.drawBitmap(
                logoBt,
                (src.width / 2 - logoBt.width / 2).toFloat(),
                10f,
                null
            )

            // Draw the source bitmap below the logo
            canvas.drawBitmap(src, 0f, (logoBt.height + 20).toFloat(), null)

            // Draw the link bitmap at the bottom
            canvas.drawBitmap(
                linkBt,
                0f,
                (logoBt.height + src.height + 35).toFloat(),
                null
            )

            return finalImage
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * When an action bar exists the title is styled with Roboto Slab and passed on to
     * AppUtils.setToolbarTitle; otherwise the platform's default handling applies.
     */
    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            val str = SpannableString(title)
            str.setSpan(
                CustomTypefaceSpan2(
                    this,
                    getString(R.string.font_roboto_slab_regular)
                ), 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.title = str
            AppUtils.setToolbarTitle(str.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    /**
     * Center alignment means the x passed to drawText is the center of the text, not its left
     * edge.
     */
    fun createLinkPaint(colorId: Int, textSize: Float, typeFaceName: String): Paint {
        val typeFace = Typeface.createFromAsset(
            assets,
            typeFaceName
        )
        val paintLink = Paint()
        paintLink.color = ContextCompat.getColor(
            this,
            colorId
        )
        paintLink.textAlign = Paint.Align.CENTER
        paintLink.typeface = typeFace
        paintLink.textSize = textSize
        return paintLink
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with editRequestCode reloads; every other result is ignored.
        if (resultCode == RESULT_OK && requestCode == editRequestCode) {
            loadProviderDetails()
        }
    }

    /**
     * Opens the splash screen first when AppUtils requires it, then always finishes with RESULT_OK
     * and never calls the superclass.
     */
    override fun onBackPressed() {
        if (AppUtils.shouldOpenSplash(this)) {
            startActivity(Intent(this, SplashActivity::class.java))
        }
        setResult(RESULT_OK)
        AppUtils.finishWithResult(this)
    }

    /**
     * Call or promote goes through onCallOrPromote; the partner card shows its help text as a
     * tooltip, or an empty one when none is given.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnCall -> onCallOrPromote()
            R.id.cardPartner -> showToolTip(
                findViewById<CardView>(R.id.cardPartner)!!,
                serviceProvider?.partnerHelpText ?: "",
                0
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.getInstance(this)
        setContentView(R.layout.activity_services_profile)
        findViewById<Toolbar>(R.id.toolbar)!!.setTitleTextColor(
            ContextCompat.getColor(
                this,
                R.color.black_text
            )
        )
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // A missing extra leaves the id at 0, and that 0 is what the first request sends.
        providerId = intent.getIntExtra("ecosystemId", 0)
        findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)!!.title = " "
        tabAdapter = TabPagerAdapter(supportFragmentManager, findViewById<TabLayout>(R.id.tabLayout)!!.tabCount)
        tabAdapter!!.addFragment(ServiceAboutFragment(), getString(R.string.tab_title_about))
        tabAdapter!!.addFragment(ReviewsFragment(), getString(R.string.tab_title_reviews))

        // A page limit equal to the page count keeps both fragments alive, so the lookups by index
        // keep finding them.
        findViewById<ViewPager>(R.id.viewPager)!!.offscreenPageLimit = tabAdapter!!.count
        // setupWithViewPager comes before the adapter is assigned; TabLayout builds its tabs when
        // the adapter arrives because it listens for adapter changes.
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<ViewPager>(R.id.viewPager)!!.adapter = tabAdapter
        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(this)
        findViewById<ViewPager>(R.id.viewPager)!!.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                findViewById<TabLayout>(R.id.tabLayout)
            )
        )
        findViewById<ViewPager>(R.id.viewPager)!!.currentItem = 0
        val animSlideUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up)
        findViewById<ViewPager>(R.id.viewPager)!!.startAnimation(animSlideUp)

        findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE

        findViewById<Button>(R.id.btnCall)!!.setOnClickListener(this)
        findViewById<android.widget.Button>(R.id.btnRetry)!!.setOnClickListener(this)
        findViewById<Button>(R.id.btnEdit)!!.setOnClickListener(this)
        findViewById<CardView>(R.id.cardPartner)!!.setOnClickListener(this)
        typeface = Typeface.createFromAsset(
            assets, getString(R.string.font_sourcesans_pro_regular)
        )
        // Offline, the no-internet view is shown and its retry button calls onRetryClicked;
        // online, the details load at once.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetView(R.id.layoutNoInternet, R.id.container, View.OnClickListener { onRetryClicked(it) })
        } else {
            loadProviderDetails()
        }
    }

    /**
     * Reuses the ground booking menu but hides filter and shows only share.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_book_ground, menu)
        val itemShare = menu.findItem(R.id.action_share)
        menu.findItem(R.id.action_filter).isVisible = false
        itemShare.isVisible = true
        return true
    }

    /**
     * Only logs the extras; providerId is not updated, so the screen keeps showing the same
     * provider.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger2.log("PlayerProfile", "on new intent : " + intent.extras)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home behaves like back, but the item still reaches the superclass afterwards.
            android.R.id.home -> {
                if (AppUtils.shouldOpenSplash(this)) {
                    startActivity(Intent(this, SplashActivity::class.java))
                }
                setResult(RESULT_OK)
                AppUtils.finishWithResult(this)
            }

            R.id.action_share -> {
                onShareClick()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        println("requestCode $requestCode")
        // Code 102 comes from onStoragePermissionClicked. The permission is checked again here
        // instead of reading grantResults.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                showScreenshotShare(findViewById<RelativeLayout>(R.id.layoutcollapse))
            } else {
                showErrorToast(this, getString(R.string.permission_not_granted))
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Dismisses the pending dialog and cancels the request by name. Because a cancelled request
     * never reaches its callback, detailsDialog stays set.
     */
    override fun onStop() {
        AppUtils.dismissDialog(detailsDialog)
        ApiClient2.cancelRequest("getOtherServiceProviderDetails")
        super.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        // A dialog that is still set means the last request never got an answer, so it is sent
        // again.
        if (detailsDialog != null) {
            loadProviderDetails()
        }
    }

    /**
     * Keeps the pager on the tab, rebuilds the menu and runs the Reviews setup for that position.
     */
    override fun onTabSelected(tab: TabLayout.Tab) {
        findViewById<ViewPager>(R.id.viewPager)!!.currentItem = tab.position
        invalidateOptionsMenu()
        initReviewsFragment(tab.position)
        // Collapses only for tabs strictly between the first and the last. With the two tabs added
        // in onCreate no position qualifies, so the Reviews tab collapses through
        // initReviewsFragment instead.
        if (tab.position > 0 && tab.position != findViewById<TabLayout>(R.id.tabLayout)!!.tabCount - 1) {
            Logger2.log("Pos " + tab.position)
            Logger2.log("count  " + findViewById<TabLayout>(R.id.tabLayout)!!.tabCount)
            scheduleAppBarCollapse()
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}
    override fun onTabReselected(tab: TabLayout.Tab) {}
}
