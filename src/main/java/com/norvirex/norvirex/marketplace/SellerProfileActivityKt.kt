/*
 * Shows the signed-in seller's marketplace profile. It loads the profile from the server, binds
 * the header fields, and fills three lists: own posts, saved posts and brand ad banners. Each list
 * switches between a RecyclerView and an empty-state layout. Profile data is kept in sellerProfile
 * and savedPosts; the update section methods read those fields, create each adapter the first time
 * it is needed, and later swap new data into it. Row taps and popup-menu actions open other
 * screens with startActivityForResult, and onActivityResult maps each request code back to the
 * matching refetch. A new profile photo goes through permission checks, ImagePicker, a circular
 * ImageCropper crop and then an upload, and onStop cancels the directly issued requests by their
 * tag names.
 */
package com.norvirex.norvirex.marketplace

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.InsightsHistoryActivityKt
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.marketplace.adapter.BrandAdsAdapter
import com.norvirex.norvirex.marketplace.adapter.PostAdapter
import com.norvirex.norvirex.marketplace.model.MarketBrandAdModel
import com.norvirex.norvirex.marketplace.model.MarketPlaceProfileModel
import com.norvirex.norvirex.marketplace.model.Post
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson

import com.norvirex.android.util.CustomTypefaceSpan
import app.util.AppUtils
import app.util.checkMarketplaceCountry
import app.util.checkSellerPayment
import app.util.showErrorToastWithTitle
import app.util.showErrorToast
import app.util.showSuccessToast
import app.util.showWarningToast
import app.booking.ImagePickerCallbacks
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.image.ImageCropper
import app.core.image.ImagePicker
import app.insights.compare.AlertDialogFragment
import app.logging.core.Logger2
import app.market.promote.ResponseCallback

import kotlinx.android.synthetic.main.activity_market_place_profile.*

import java.io.File

/**
 * Implements ImagePickerCallbacks so the picker helpers can send camera and picker requests back
 * to this activity. The fields below hold the screen's mutable state, which is shared by click
 * handlers, API callbacks and lifecycle methods.
 */
@Suppress("CAST_NEVER_SUCCEEDS")
class SellerProfileActivityKt : BaseActivity(), ImagePickerCallbacks {

    /**
     * Created in initImageHelpers during onCreate. Later uses in onActivityResult, permission
     * results and state save or restore rely on that with !!.
     */
    var imagePicker: ImagePicker? = null
    /**
     * Receives the picked file from imagePicker and reports the cropped result. It is also created
     * in initImageHelpers, after imagePicker.
     */
    private var imageCropper: ImageCropper? = null
    /**
     * Becomes true once CAMERA is found granted, either in hasStoragePermissions or in
     * onRequestPermissionsResult. Nothing in this class sets it back to false, so after one grant
     * it keeps allowing openPhotoPicker for the life of the activity.
     */
    var cameraGranted: Boolean = false
    /**
     * The raw picked image before cropping. It is cleared as soon as any crop result arrives.
     */
    private var selectedFile: File? = null
    /**
     * Path of the cropped image that uploadProfilePhoto sends. Both photo tap handlers reset it to
     * null before a new pick starts.
     */
    var selectedFilePath: String?= null
    @JvmField var userId = 0
    /**
     * The seller name styled with the Roboto Slab span, built by setCollapsingTitle.
     * listenAppBarScroll shows it only while the app bar is collapsed.
     */
    var titleSpan: SpannableString? = null
    /**
     * Shared by the copy, delete and saved-post requests; each shows it before calling the API and
     * dismisses it in its callback. fetchSellerProfile and uploadProfilePhoto use local dialogs
     * instead.
     */
    var progressDialog: Dialog? = null
    /**
     * Null until the first fetch result or until the edit screen returns a model. Bind code reads
     * it with !!, click handlers use ?. so they also work before loading, and the post and banner
     * sections take their lists from it.
     */
    var sellerProfile: MarketPlaceProfileModel? = null
    /**
     * Built from the first non-empty myPost list. Later refreshes call setNewData on this same
     * instance, and deletePost removes rows from its data directly.
     */
    private var myPostAdapter: PostAdapter? = null
    /**
     * Created on the first non-empty brandAds list. Later refreshes reuse it through setNewData,
     * and deleteBrandAd edits its data in place.
     */
    private var brandAdsAdapter: BrandAdsAdapter? = null
    /**
     * Bound to the savedPosts list itself. Refreshes therefore pass that same list to setNewData
     * after fetchSavedPosts has refilled it.
     */
    var savedPostAdapter: PostAdapter? = null
    /**
     * Request codes for permission prompts and launched screens. onActivityResult matches 1, 3 or
     * 4, 5 and 6 and hands every other code to the image helpers; onRequestPermissionsResult
     * matches 2 and 102 and hands the rest, including 23, to imagePicker.
     */
    private val permissionRequestCode = 2
    private val editProfileRequestCode = 1
    private val postListRequestCode = 3
    private val brandAdRequestCode = 6
    private val savedPostRequestCode = 5
    val marketPlaceRequestCode = 4
    private val cameraPermissionRequestCode = 23
    /**
     * Read from the pro_from_tag extra in setupToolbar. It stays empty when the launching intent
     * has no such extra.
     */
    private var proFromTag = ""
    /**
     * Refilled by fetchSavedPosts, which clears it at the start of every response, including
     * failed ones.
     */
    var savedPosts = ArrayList<Post>()
    /**
     * Set from the chosen post by the share menu action and read later by shareMarketPlacePost.
     * They are fields because the share may only run after a permission prompt returns through
     * code 102.
     */
    private var shareLink = ""
    private var postTitle = ""

    /**
     * Public wrappers that let code outside this class run the private bind and refresh steps. The
     * caller argument of invokeFetchSavedPosts is not passed on.
     */
    fun invokeBindSellerProfile() = bindSellerProfile()
    fun invokeUpdateMyPosts() = updateMyPostSection()
    fun invokeUpdateBrandAds() = updateBrandAdsSection()
    fun invokeFetchSavedPosts(caller: Any? = null) = fetchSavedPosts()
    fun invokeListenAppBarScroll() = listenAppBarScroll()
    /**
     * Picker callbacks land here: a camera request goes through checkCameraPermission, and an open
     * request configures imagePicker through onInitImagePicker.
     */
    override fun onCameraAccessRequired() = onStartCameraFlow()
    override fun openImagePicker() = onInitImagePicker()

    override fun onLayoutReady() {
    }

    override fun onStartCameraFlow() {
        checkCameraPermission()
    }

    override fun onDestroyHook() {

    }

    /**
     * Called from onResume and has an empty body, so returning to this screen does not refetch by
     * itself. Refreshes come from onActivityResult instead.
     */
    fun onResumeRefresh() {

    }

    /**
     * Wires every tap on the screen. It is called once from onCreate, after setContentView,
     * because it works on the synthetic view properties directly.
     */
    private fun setupClickListeners() {
        // Places the location pin at the start edge, so it moves to the other side in
        // right-to-left layouts.
        tvLocation.setCompoundDrawablesRelativeWithIntrinsicBounds(
            AppUtils.getDrawableCompat(R.drawable.ic_location_16, this),
            null,
            null,
            null
        )

        // Both edit links pass the current profile as seller_info, which can still be null before
        // the first fetch. The result comes back under editProfileRequestCode and rebinds the
        // header.
        tvEditProfile.setOnClickListener {
            val intentEditProfile = Intent(this, EditSellerProfileActivityKt::class.java)
            intentEditProfile.putExtra("seller_info", sellerProfile)
            startActivityForResult(intentEditProfile, editProfileRequestCode)
            overridePendingTransition(
                R.anim.activity_start_in,
                R.anim.activity_start_out
            )
        }

        tvCompletedProfile.setOnClickListener {
            val intentEditProfile = Intent(this, EditSellerProfileActivityKt::class.java)
            intentEditProfile.putExtra("seller_info", sellerProfile)
            startActivityForResult(intentEditProfile, editProfileRequestCode)
            overridePendingTransition(
                R.anim.activity_start_in,
                R.anim.activity_start_out
            )
        }

        // Start selling passes true so the country check also checks the plan; the Become seller
        // button further down passes false.
        btnStartSelling.setOnClickListener {
            checkSellerStatus(true)
        }

        rvMyPost.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                // Only the overflow icon inside a row opens the menu, and other child views are
                // ignored. The true flag selects the own-post menu items.
                if (view!!.id == R.id.imgMenu) {
                    showPostMenu(view, myPostAdapter!!.data[position] as Post?, position, true)
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // A draft post (isDraft 1) or an inactive one (isActive 0) resumes through the
                // plan or category flow. For example, isDraft 0 with isActive 1 opens the detail
                // screen, while isDraft 1 goes to openPlanOrCategory. A null post counts as
                // neither and opens the detail screen with no id.
                val selectedPost = myPostAdapter!!.data[position] as Post?
                val isDraftOrInActive =
                    (selectedPost?.isDraft == 1) || (selectedPost?.isActive == 0)

                if (!isDraftOrInActive) {
                    // open detail screen
                    val intentDetail =
                        Intent(this@SellerProfileActivityKt, MarketPlacePostDetailActivity::class.java)
                    intentDetail.putExtra("market_place_id", selectedPost?.marketPlaceId)
                    // Detail results come back under postListRequestCode, so any OK result from
                    // the detail screen refetches the profile.
                    startActivityForResult(intentDetail, postListRequestCode)
                    AppUtils.startTransition(this@SellerProfileActivityKt, true)
                } else {
                    openPlanOrCategory(selectedPost?.marketPlaceId)
                }
            }
        })

        // Saved rows always open the detail screen, with no draft check. Their overflow menu is
        // built with false, which selects the saved-post items.
        rvMySavedPost.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.imgMenu) {
                    showPostMenu(view, savedPostAdapter!!.data[position] as Post?, position, false)
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val selectedPost = savedPostAdapter!!.data[position] as Post?
                // open detail screen
                val intentDetail =
                    Intent(this@SellerProfileActivityKt, MarketPlacePostDetailActivity::class.java)
                intentDetail.putExtra("market_place_id", selectedPost?.marketPlaceId)
                startActivityForResult(intentDetail, postListRequestCode)
                AppUtils.startTransition(this@SellerProfileActivityKt, true)
            }
        })

        // SELLER lists posts by seller_id and returns under postListRequestCode. The saved list
        // below uses SAVED_POST and its own request code, so returning from it refetches only the
        // saved posts.
        tvMyPostSeeAll.setOnClickListener {
            val intent = Intent(this,ActivityPostListKt::class.java)
            intent.putExtra("extra_list_type","SELLER")
            intent.putExtra("seller_id",sellerProfile?.sellerId)
            startActivityForResult(intent, postListRequestCode)
            overridePendingTransition(
                R.anim.activity_start_in,
                R.anim.activity_start_out
            )
        }

        tvSavedPostSeeAll.setOnClickListener {
            val intent = Intent(this,ActivityPostListKt::class.java)
            intent.putExtra("extra_list_type","SAVED_POST")
            intent.putExtra("seller_id",sellerProfile?.sellerId)
            startActivityForResult(intent, savedPostRequestCode)
            overridePendingTransition(
                R.anim.activity_start_in,
                R.anim.activity_start_out
            )
        }

        btnBecomeSeller.setOnClickListener {
            checkSellerStatus(false)
        }

        // Insights need a current user whose isValidDevice is 1. Otherwise an alert fragment is
        // shown, but that step is skipped once the activity is finishing.
        btnMyInsights.setOnClickListener {
            val user = NorviRex.getInstance().currentUser
            if (user != null && user.isValidDevice == 1) {
                val intentInsights = Intent(this, PlayerInsighsActivity::class.java)
                intentInsights.putExtra("playerId", user.userId)
                startActivity(intentInsights)
                AppUtils.startTransition(this, true)
            } else if (!isFinishing) {
                val alertDialog = AlertDialogFragment.AlertDialogFragmentFactory.create()
                alertDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                alertDialog.isCancelable = true
                alertDialog.show(supportFragmentManager, "fragment_alert")
            }
        }

        btnHistory.setOnClickListener {
            startActivity(Intent(this, InsightsHistoryActivityKt::class.java))
            AppUtils.startTransition(this, true)
        }
        // A photo change is allowed only for a saved seller with sellerId above 0; a missing
        // profile counts as 0, so taps before loading do nothing.
        ivCamera.setOnClickListener {
            if ((sellerProfile?.sellerId ?: 0) > 0) {
                selectedFilePath = null
                checkPermissionAndPickPhoto()
            }
        }
        imgPlayer.setOnClickListener {
            if ((sellerProfile?.sellerId ?: 0) > 0) {
                selectedFilePath = null
                checkPermissionAndPickPhoto()
            }
        }

        btnRenew.setOnClickListener {
            startActivity(Intent(this, GoProActivityKt::class.java))
            AppUtils.startTransition(this, true)
        }

        // The title string is parsed as HTML so any markup inside it is rendered.
        tvWeeklyReport.text = Html.fromHtml(getString(R.string.title_weekly_report))
        tvWeeklyReport.setOnClickListener {
            startActivity(Intent(this, WeeklyReportActivityKt::class.java))
            AppUtils.startTransition(this, true)
        }

        // A new banner gets only the brand id. Editing an existing banner also passes its ad id
        // and is_tournament_edit, and both return under brandAdRequestCode, which refetches the
        // profile.
        btnAdBanner.setOnClickListener {
            val intent = Intent(this,PostBrandAdBannerActivityKt::class.java)
            intent.putExtra("market_place_brand_id",sellerProfile?.marketPlaceBrandId)
            startActivityForResult(intent, brandAdRequestCode)
            AppUtils.startTransition(this, true)
        }

        // Reuses the banner button's own listener, so the add link and the button always open the
        // same screen.
        tvMyAdBannerAdd.setOnClickListener {
            btnAdBanner.callOnClick()
        }

        rvMyAdBannerPost.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.imgMenu) {
                    // A null adapter yields null here, and showBrandAdMenu returns without showing
                    // anything for a null banner.
                    val marketBrandAdModel = brandAdsAdapter?.getData()?.get(position)
                    showBrandAdMenu(view, marketBrandAdModel, position)
                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                val marketBrandAdModel = brandAdsAdapter?.getData()?.get(position)
                if (marketBrandAdModel != null) {
                    val intent = Intent(this@SellerProfileActivityKt, PostBrandAdBannerActivityKt::class.java)
                    intent.putExtra("market_place_brand_id",sellerProfile?.marketPlaceBrandId)
                    intent.putExtra("market_place_brand_ad_id",marketBrandAdModel.marketBrandAdId)
                    intent.putExtra("is_tournament_edit", true)
                    startActivityForResult(intent, brandAdRequestCode)
                    AppUtils.startTransition(this@SellerProfileActivityKt, true)
                }
            }
        })
    }

    /**
     * Hands this activity to AppUtils both as the host and as the ImagePickerCallbacks, so the
     * user's choice comes back through onCameraAccessRequired or openImagePicker.
     */
    private fun openPhotoPicker() {
        AppUtils.showImagePicker(this, this, false, getString(R.string.title_select_photo))
    }

    /**
     * Asks the server whether the post still owes payment, then opens the plan picker if it does,
     * or goes straight to the category step if it does not. Both screens return under
     * postListRequestCode, which refetches the profile. onFailure is empty, so a failed check
     * leaves the tap without visible effect.
     */
    private fun openPlanOrCategory(marketPlaceId: Int?) {
        checkSellerPayment(this,sellerProfile?.sellerId, marketPlaceId, object:ResponseCallback{
            override fun onResponse(response: Any?) {
                val jsonObject = (response as BaseResponse).jsonObject
                // A plan_id of 0 or a missing plan_id becomes -1, because optInt returns 0 for an
                // absent key. For example, a plan_id of 7 is passed on as 7, and no plan_id is
                // passed on as -1.
                val planId = if(jsonObject.optInt("plan_id")>0)jsonObject.optInt("plan_id")
                else -1
                val isPaymentDue = jsonObject.optBoolean("is_payment_flag")
                if (isPaymentDue) {
                    val intent = Intent(this@SellerProfileActivityKt, ActivityChooseMarketPlacePlan::class.java)
                    intent.putExtra("market_place_id", marketPlaceId)
                    intent.putExtra("is_plan_select_mode", true)
                    intent.putExtra("is_tournament_edit", true)
                    intent.putExtra("extra_plan_id", planId)
                    intent.putExtra("seller_id",sellerProfile?.sellerId)
                    startActivityForResult(intent, postListRequestCode)
                    AppUtils.startTransition(this@SellerProfileActivityKt, true)
                } else {
                    val intent = Intent(this@SellerProfileActivityKt, ActivityChooseCategoryKt::class.java)
                    intent.putExtra("market_place_id", marketPlaceId)
                    intent.putExtra("is_tournament_edit", true)
                    intent.putExtra("extra_plan_id", planId)
                    startActivityForResult(intent, postListRequestCode)
                    AppUtils.startTransition(this@SellerProfileActivityKt, true)
                }
            }

            override fun onFailure(response: Any?) {
            }

        })
    }

    /**
     * Builds the share text from postTitle and shareLink, using an empty link when none is set.
     * The sheet is shown 50 ms later through a Handler on the calling thread's looper.
     */
    private fun shareMarketPlacePost(){
        val shareMessage = if (!AppUtils.isEmptyOrNull(shareLink))
            getString(R.string.share_market_place_post, postTitle, shareLink)
        else getString(R.string.share_market_place_post, postTitle, "")
        Handler().postDelayed({
            val dialog = ShareBottomSheetFragment.newInstance(null)
            dialog.arguments = Bundle().apply {
                putString("extra_share_type", "image/*")
                putString("dialog_title", "Share via")
                putString("extra_share_text", shareMessage)
                putBoolean("extra_is_share", true)
                putString("extra_share_content_type",getString(R.string.market_place))
                putString("extra_share_content_name",getString(R.string.market_place))
            }
            dialog.show(supportFragmentManager, dialog.tag)
        }, 50)
    }

    /**
     * Only the dialog's action button requests CAMERA; the other button does nothing here. The
     * answer arrives under code 23, which onRequestPermissionsResult passes on to imagePicker.
     */
    private fun showCameraPermissionRationale() {

        val onClickListener = View.OnClickListener {
            if (it.id == com.norvirex.gcc.R.id.btnAction) {
                //Camera is needed..
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    cameraPermissionRequestCode
                )
            }
        }

        AppUtils.showPermissionDialog(
            this,
            R.drawable.camera_graphic,
            getString(R.string.permission_title),
            getString(R.string.camera_permission_msg),
            getString(R.string.im_ok), getString(R.string.not_now), onClickListener, false
        )
    }

    /**
     * Opens the picker only when every permission is already held. Otherwise hasStoragePermissions
     * has started a request, and onRequestPermissionsResult opens the picker once camera access is
     * known.
     */
    fun checkPermissionAndPickPhoto() {
        if (hasStoragePermissions()) {
            openPhotoPicker()
        }
    }

    /**
     * Shows the banner list when the profile has banners and the empty layout otherwise. The add
     * link appears only when sellerSetting.isDisplayAdBannerAddButton is 1, and it is hidden in
     * the empty case.
     */
    private fun updateBrandAdsSection(){
        if (sellerProfile?.brandAds?.isNotEmpty() == true) {
            // The first non-empty list creates the layout manager and the adapter; later calls
            // keep that adapter and swap in the new list.
            if (brandAdsAdapter == null) {
                rvMyAdBannerPost.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                brandAdsAdapter = BrandAdsAdapter(R.layout.raw_brand_ad_item, sellerProfile!!.brandAds!!)
                rvMyAdBannerPost.adapter = brandAdsAdapter
                rvMyAdBannerPost.visibility=View.VISIBLE
                lnrNoAdBanner.visibility=View.GONE
            } else {
                rvMyAdBannerPost.visibility=View.VISIBLE
                lnrNoAdBanner.visibility=View.GONE
                brandAdsAdapter?.setNewData(sellerProfile!!.brandAds!!)
            }

            tvMyAdBannerAdd.visibility = if (sellerProfile?.sellerSetting?.isDisplayAdBannerAddButton == 1)
                View.VISIBLE
            else View.GONE
        } else {
            rvMyAdBannerPost.visibility=View.GONE
            tvMyAdBannerAdd.visibility=View.GONE
            lnrNoAdBanner.visibility=View.VISIBLE
        }
    }

    /**
     * Sets a 1000x1000 maximum size for the picked image, which is applied before the 800x800
     * crop.
     */
    override fun onInitImagePicker() {
        imagePicker!!.setMaxSize(1000, 1000)
        imagePicker!!.setCallbacks(this)
    }

    /**
     * Sends the unbookmark action for the post id; a null post turns into the text null through
     * toString. SellerPostLikeCallback receives the row position, this activity and the anchor
     * view, and it handles the result.
     */
    private fun unbookmarkPost(postId: Post?, position: Int, view: View) {
        val actionLike = "unbookmark"
        val call = NorviRex.apiService.setMarketPlaceFeedLike(
            AppUtils.getAppKey(this),
            NorviRex.getInstance().accessToken2,
            postId?.id.toString(),
            actionLike
        )
        ApiClient2.call(
            "setMarketPlaceFeedLike",
            call,
            SellerPostLikeCallback(position, this, view)
        )
    }

    /**
     * Needs a non-null myPost list whenever a profile is loaded, because of the !! in the check.
     * It follows the same create-or-swap pattern as the banner section.
     */
    private fun updateMyPostSection(){
        // My Post
        if (sellerProfile != null && sellerProfile!!.myPost!!.isNotEmpty()) {
            if (myPostAdapter == null) {
                rvMyPost.layoutManager =
                    LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                myPostAdapter = PostAdapter(
                    R.layout.raw_post,
                    sellerProfile!!.myPost!!,
                    "SELLER",
                    true
                )
                rvMyPost.adapter = myPostAdapter
                rvMyPost.visibility = View.VISIBLE
                tvMyPostSeeAll.visibility = View.VISIBLE
                lnrNoPost.visibility = View.GONE
            } else {
                rvMyPost.visibility = View.VISIBLE
                lnrNoPost.visibility = View.GONE
                myPostAdapter!!.setNewData(sellerProfile!!.myPost!!)
            }

            // See all shows only when the adapter holds exactly 3 posts. For example, 3 rows show
            // it, while 2 or 4 rows hide it.
            if (myPostAdapter?.data?.size == 3) tvMyPostSeeAll.visibility = View.VISIBLE
            else tvMyPostSeeAll.visibility = View.GONE
        } else {
            rvMyPost.visibility = View.GONE
            tvMyPostSeeAll.visibility = View.GONE
            lnrNoPost.visibility = View.VISIBLE
        }
    }

    /**
     * Mirrors updateMyPostSection but reads savedPosts. The same three-row rule decides whether
     * See all is visible.
     */
    private fun updateSavedPostSection(){
        // Saved posts
        if (savedPosts.isNotEmpty()) {
            if (savedPostAdapter == null) {
                rvMySavedPost.layoutManager =
                    LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                savedPostAdapter = PostAdapter(R.layout.raw_post, savedPosts, "SELLER", true)
                rvMySavedPost.adapter = savedPostAdapter
                rvMySavedPost.visibility = View.VISIBLE
                lnrNoSavedPost.visibility = View.GONE
            } else {
                rvMySavedPost.visibility = View.VISIBLE
                lnrNoSavedPost.visibility = View.GONE
                savedPostAdapter!!.setNewData(savedPosts)
            }

            if (savedPostAdapter?.data?.size == 3) tvSavedPostSeeAll.visibility = View.VISIBLE
            else tvSavedPostSeeAll.visibility = View.GONE
        } else {
            rvMySavedPost.visibility = View.GONE
            tvSavedPostSeeAll.visibility = View.GONE
            lnrNoSavedPost.visibility = View.VISIBLE
        }
    }

    /**
     * verticalOffset runs from 0 when fully expanded to minus totalScrollRange when fully
     * collapsed. The title appears once the offset is within one toolbar height of full collapse;
     * for example, with a range of 600 and a toolbar of 150 it shows at -450 or below. Above that
     * point a single space blanks the title.
     */
    private fun listenAppBarScroll() {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset <= -appBarLayout.totalScrollRange + toolbar.height) {
                collapsingToolbar.title = titleSpan

                val typeface =
                    Typeface.createFromAsset(assets, getString(R.string.font_roboto_slab_regular))
                collapsingToolbar.setCollapsedTitleTypeface(typeface)
            } else {
                collapsingToolbar.title = " "
            }
        })
    }

    /**
     * Requests the storage and camera permissions that are not granted yet.
     *
     * @returns true if all of them are already granted
     */
    fun hasStoragePermissions(): Boolean {
        // Before API 23, permissions are granted at install time, so this method returns true
        // there without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissionWrite = ContextCompat.checkSelfPermission(
                this@SellerProfileActivityKt,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val permissionRead = ContextCompat.checkSelfPermission(
                this@SellerProfileActivityKt,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            val permissionCamera = ContextCompat.checkSelfPermission(
                this@SellerProfileActivityKt,
                Manifest.permission.CAMERA
            )

            val listPermissionsNeeded = ArrayList<String>()

            if (permissionWrite != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (permissionRead != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            // Recording a held CAMERA permission here lets onRequestPermissionsResult open the
            // picker even when only storage was requested.
            if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA)
            } else {
                cameraGranted = true
            }

            // One request covers every missing permission. Its answer arrives in
            // onRequestPermissionsResult under permissionRequestCode.
            if (listPermissionsNeeded.isNotEmpty()) {
                requestPermissions(
                    listPermissionsNeeded.toTypedArray(),
                    permissionRequestCode
                )
                return false
            }
            return true
        }
        return true
    }

    /**
     * Opens the camera at once if CAMERA is held. Otherwise it shows the rationale dialog first,
     * and that dialog's action button makes the request.
     */
    fun checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            //Request Camera permission
            showCameraPermissionRationale()
        } else {
            openCamera()
        }
    }

    /**
     * The span covers the whole string, from 0 to its length; for a ten-letter name that is 0 to
     * 10. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end outside the span.
     */
    private fun setCollapsingTitle(title: String) {
        titleSpan = SpannableString(title)
        titleSpan!!.setSpan(
            CustomTypefaceSpan(this, getString(R.string.font_roboto_slab_regular)),
            0,
            titleSpan!!.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * On API 23 and above, sharing needs write access. If it is missing, the dialog's action
     * button requests it under code 102, and onRequestPermissionsResult shares on grant or shows
     * an error toast.
     */
    private fun checkStorageAndShare() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareMarketPlacePost()
            } else {
                val onClickListener = View.OnClickListener {
                    if (it.id == com.norvirex.gcc.R.id.btnAction) {
                        //storage is needed..
                        requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            102
                        )
                    }
                }

                AppUtils.showPermissionDialog(
                    this,
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok), getString(R.string.not_now), onClickListener, false
                )
            }
        } else {
            shareMarketPlacePost()
        }
    }

    /**
     * The flag goes both into the country check itself and into the SellerStatusCallback object,
     * which also receives this activity.
     */
    private fun checkSellerStatus(isPlanCheckRequired: Boolean) {
        checkMarketplaceCountry(this, SellerStatusCallback(isPlanCheckRequired, this),isPlanCheckRequired)
    }

    /**
     * Asks the server to copy the post, then opens the copy's plan or category flow using the
     * market_place_id from the response. An error shows the server message and stops there.
     */
    private fun copyMarketPost(marketPlaceId: Int) {
        val call = NorviRex.apiService.copyMarketPost(
            AppUtils.getAppKey(this),
            NorviRex.getInstance().accessToken2,
            marketPlaceId
        )

        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call("copyMarketPost", call, object : ApiCallback {
            override fun onApiResult(err: ErrorResponse?, response: BaseResponse?) {
                if (err != null) {
                    Logger2.log("err " + err)
                    val message = err.message
                    showSuccessToast(this@SellerProfileActivityKt, message)
                    AppUtils.dismissDialog(progressDialog)
                    return
                }

                Logger2.log("copyMarketPost $response")
                val jsonObjectCopy = response!!.jsonObject
                if(jsonObjectCopy!=null){
                    openPlanOrCategory(jsonObjectCopy.optInt("market_place_id"))
                }

                AppUtils.dismissDialog(progressDialog)
            }
        })
    }

    /**
     * The PopupMenu is created before the null check, so a null banner returns without showing a
     * menu. It reuses draft_post_menu and makes the edit and delete items visible.
     */
    private fun showBrandAdMenu(mView: View, brandAd: MarketBrandAdModel?, position: Int) {

        val popup = PopupMenu(this, mView)

        if (brandAd == null) return

        popup.menuInflater.inflate(R.menu.draft_post_menu, popup.menu)

        popup.menu.findItem(R.id.action_edit).setVisible(true)
        popup.menu.findItem(R.id.action_delete).setVisible(true)

        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {

                when (menuItem.itemId) {

                    R.id.action_edit -> {
                        val intent = Intent(this@SellerProfileActivityKt, PostBrandAdBannerActivityKt::class.java)
                        intent.putExtra("market_place_brand_id",sellerProfile?.marketPlaceBrandId)
                        intent.putExtra("market_place_brand_ad_id",brandAd.marketBrandAdId)
                        intent.putExtra("is_tournament_edit", true)
                        startActivityForResult(intent, brandAdRequestCode)
                        AppUtils.startTransition(this@SellerProfileActivityKt, true)
                    }

                    R.id.action_delete -> {
                        showDeleteBrandAdDialog(
                            brandAd,position
                        )
                    }

                }

                // Returning true marks every menu click as handled, including items with no branch
                // above.
                return true
            }
        })

        popup.show()
    }

    /**
     * Removes the banner on the server, sending 0 when it has no id. It then drops the row at
     * position locally and refetches the profile. notifyItemRemoved animates the single row while
     * other rows remain; an emptied list gets a full refresh instead. The removeMarketPlacePost
     * tag is shared with deletePost, so one cancel in onStop covers both requests.
     */
    private fun deleteBrandAd(brandAd: MarketBrandAdModel?, position: Int) {
        if (brandAd == null) return
        val call = NorviRex.apiService.removeMarketPlaceBrandAd(
            AppUtils.getAppKey(this),
            NorviRex.getInstance().accessToken2,
            brandAd.marketBrandAdId?:0
        )

        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call("removeMarketPlacePost", call, object : ApiCallback {
            override fun onApiResult(err: ErrorResponse?, response: BaseResponse?) {
                if (err != null) {
                    Logger2.log("err " + err)
                    val message = err.message
                    showSuccessToast(this@SellerProfileActivityKt, message)
                    AppUtils.dismissDialog(progressDialog)
                    return
                }

                Logger2.log("removeMarketPlacePost " + response?.data)
                brandAdsAdapter?.data?.apply {
                    removeAt(position)
                }
                val brandAdsSize = brandAdsAdapter?.data?.size?:0
                if(brandAdsSize>0){
                    brandAdsAdapter?.notifyItemRemoved(position)
                }else{
                    brandAdsAdapter?.notifyDataSetChanged()
                }
                fetchSellerProfile()
                val jsonObjectDelete = response?.jsonObject
                if (jsonObjectDelete != null) {
                    // optString returns an empty string for a missing key, so when the response
                    // carries a JSON object the toast is shown, possibly with empty text.
                    val message = jsonObjectDelete.optString("message")
                    if (message != null) {
                        showErrorToastWithTitle(this@SellerProfileActivityKt, "", message)
                    }
                }
                AppUtils.dismissDialog(progressDialog)
            }
        })
    }

    /**
     * Deletion runs only from the dialog's action button; cancelling leaves the banner in place.
     */
    private fun showDeleteBrandAdDialog(brandAd: MarketBrandAdModel?, position: Int) {

        val onClickListener = View.OnClickListener {
            if (it.id == com.norvirex.gcc.R.id.btnAction) {
                deleteBrandAd(brandAd, position)
            }
        }

        AppUtils.showConfirmDialog(
            this,
            getString(R.string.delete),
            getString(R.string.delete_post_msg),
            "",
            true,
            1,
            getString(R.string.btn_delete),
            getString(R.string.btn_cancel),
            onClickListener, false
        )
    }

    /**
     * Needs a post with a marketPlaceId because of the !!. On success the row is removed locally,
     * and the profile is refetched only when the list becomes empty. For example, deleting one of
     * 3 rows leaves 2 and no refetch, while deleting the last row refetches and lets the section
     * show its empty state.
     */
    private fun deletePost(post: Post?, position: Int) {
        if (post == null) return
        val call = NorviRex.apiService.removeMarketPlacePost(
            AppUtils.getAppKey(this),
            NorviRex.getInstance().accessToken2,
            post.marketPlaceId!!
        )

        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call("removeMarketPlacePost", call, object : ApiCallback {
            override fun onApiResult(err: ErrorResponse?, response: BaseResponse?) {
                if (err != null) {
                    Logger2.log("err " + err)
                    val message = err.message
                    showSuccessToast(this@SellerProfileActivityKt, message)
                    AppUtils.dismissDialog(progressDialog)
                    return
                }

                Logger2.log("removeMarketPlacePost " + response!!.data)
                myPostAdapter!!.data.removeAt(position)
                if(myPostAdapter!!.data.size>0){
                    myPostAdapter!!.notifyItemRemoved(position)
                }else{
                    myPostAdapter!!.notifyDataSetChanged()
                }

                if (myPostAdapter!!.data.size==0) {
                    fetchSellerProfile()
                }
                val jsonObjectDelete = response.jsonObject
                val message = jsonObjectDelete.optString("message")
                showErrorToastWithTitle(
                    this@SellerProfileActivityKt,
                    "",
                    message
                )
                AppUtils.dismissDialog(progressDialog)
            }
        })
    }

    /**
     * The copy starts only after the user confirms with the dialog's action button.
     */
    private fun showCopyPostDialog(marketPlaceId: Int) {
        val onClickListener = View.OnClickListener {
            if (it.id == com.norvirex.gcc.R.id.btnAction) {
                copyMarketPost(marketPlaceId)
            }
        }

        AppUtils.showConfirmDialog(
            this,
            getString(R.string.copy_post),
            getString(R.string.copy_post_msg),
            "",
            true,
            3,
            getString(R.string.yes_i_am_sure),
            getString(R.string.btn_cancel),
            onClickListener, false
        )
    }

    /**
     * Fetches the profile of userId in the stored language code. The local progress dialog and
     * this activity go to MarketPlaceProfileCallback, which handles the response. It runs on
     * start, after OK returns from the post, plan and banner screens, and after deletions.
     */
    private fun fetchSellerProfile() {
        val progressDialog = AppUtils.showProgressDialog(this, true)
        val call = NorviRex.apiService
            .getMarketPlaceProfileDetails(
                AppUtils.getAppKey(this),
                NorviRex.getInstance().accessToken2,
                userId,
                NorviRex.getInstance().localStore.languageCode
            )
        ApiClient2.call(
            "getMarketPlaceProfileDetails",
            call,
            MarketPlaceProfileCallback(progressDialog, this)
        )
    }

    /**
     * Loads the saved posts into savedPosts and redraws their section. Returning from the full
     * saved list under savedPostRequestCode runs it again.
     */
    private fun fetchSavedPosts() {
        val call = NorviRex.apiService
            .getSavedPost(
                AppUtils.getAppKey(this),
                NorviRex.getInstance().accessToken2
            )

        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call("getSavedPost", call, object : ApiCallback {
            override fun onApiResult(err: ErrorResponse?, response: BaseResponse?) {
                // Clearing before the error check makes a failed fetch redraw the empty saved-post
                // state instead of keeping stale rows.
                savedPosts.clear()

                if (err != null) {
                    Logger2.log("err " + err)
                    updateSavedPostSection()
                    AppUtils.dismissDialog(progressDialog)
                    return
                }

                val data = response!!.data
                Logger2.log("getSavedPost $data")

                // Each array element is mapped to a Post with Gson. An exception during parsing
                // skips updateSavedPostSection, so posts added up to that point stay in savedPosts
                // without being redrawn, and the dialog is still dismissed.
                try {
                    val jsonArray = response.jsonArray
                    if (jsonArray != null && jsonArray.length() > 0) {
                        val gson = Gson()
                        val size = jsonArray.length()
                        for (i in 0 until size) {
                            val jsonObject = jsonArray.optJSONObject(i)
                            val roleInfo = gson.fromJson(
                                jsonObject.toString(),
                                Post::class.java
                            )
                            savedPosts.add(roleInfo)
                        }
                    }
                    updateSavedPostSection()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                AppUtils.dismissDialog(progressDialog)
            }
        })
    }

    /**
     * Chooses which items are visible. For own posts the first matching case wins: a draft gets
     * resume even if isAvailable is 0, an active but unavailable post gets copy, and a live post
     * gets share, edit and copy. Saved posts get unsave and share, and delete is hidden for them.
     */
    private fun showPostMenu(mView: View, post: Post?, position: Int, isMyPost: Boolean) {

        val popup = PopupMenu(this, mView)

        if (post == null) return

        popup.menuInflater.inflate(R.menu.draft_post_menu, popup.menu)

        if (isMyPost) {
            when {
                post.isDraft == 1 -> popup.menu.findItem(R.id.action_resume).setVisible(true)
                post.isActive == 0 -> popup.menu.findItem(R.id.action_resume).setVisible(true)
                post.isAvailable == 0 -> popup.menu.findItem(R.id.action_copy).setVisible(true)
                else -> {
                    popup.menu.findItem(R.id.action_share).setVisible(true)
                    popup.menu.findItem(R.id.action_edit).setVisible(true)
                    popup.menu.findItem(R.id.action_copy).setVisible(true)
                }
            }
        } else {
            popup.menu.findItem(R.id.action_unsave_post).setVisible(true)
            popup.menu.findItem(R.id.action_share).setVisible(true)
            popup.menu.findItem(R.id.action_delete).setVisible(false)

        }

        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {

                when (menuItem.itemId) {

                    R.id.action_share -> {
                        // shareLink joins the post's market place id and its raw title. postTitle
                        // falls back to empty text when the title is null.
                        shareLink = "https://app.example/market-place/" + post.marketPlaceId + "/" + post.title
                        postTitle = post.title.orEmpty()
                        checkStorageAndShare()
                    }

                    // Edit and resume both go through openPlanOrCategory, which checks payment
                    // before choosing the next screen.
                    R.id.action_edit -> {
                        openPlanOrCategory(post.marketPlaceId)
                    }

                    R.id.action_resume -> {
                        openPlanOrCategory(post.marketPlaceId)
                    }

                    R.id.action_unsave_post -> {
                        // Logged-out users get a warning instead of the server call.
                        if (NorviRex.getInstance().isLoggedOut) {
                            showWarningToast(
                                this@SellerProfileActivityKt,
                                getString(R.string.please_login_msg)
                            )
                        } else {
                            unbookmarkPost(post, position, mView)
                        }
                    }

                    R.id.action_copy -> {
                        // A missing id is sent as -1 through the copy confirmation.
                        showCopyPostDialog(post.marketPlaceId ?: -1)
                    }
                    R.id.action_delete -> {
                        showDeletePostDialog(
                            post,
                            position,
                        )
                    }
                }

                return true
            }
        })

        popup.show()
    }

    /**
     * Active posts (isActive 1) get a different warning text. A null post falls back to the
     * general delete message.
     */
    private fun showDeletePostDialog(post: Post?, position: Int) {

        val onClickListener = View.OnClickListener {
            if (it.id == com.norvirex.gcc.R.id.btnAction) {
                deletePost(post, position)
            }
        }

        AppUtils.showConfirmDialog(
            this,
            getString(R.string.delete),
            getString(
                if (post?.isActive == 1)
                    R.string.delete_active_post_msg
                else
                    R.string.delete_post_msg
            ),
            "",
            true,
            1,
            getString(R.string.btn_delete),
            getString(R.string.btn_cancel),
            onClickListener, false
        )
    }

    /**
     * Also sets userId from the current user; onCreate calls this before the first
     * fetchSellerProfile, which needs that id. The title starts as a single space until
     * listenAppBarScroll shows the name.
     */
    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0F

        if (NorviRex.getInstance().currentUser != null) {
            userId = NorviRex.getInstance().currentUser.userId
        }

        collapsingToolbar.title = " "

        if (intent.hasExtra("pro_from_tag")) {
            proFromTag = intent.extras?.getString("pro_from_tag").orEmpty()
        }

    }

    /**
     * Chains the picker to the cropper. A picked path is cropped to an 800x800 circle at a 1:1
     * ratio, and a successful crop sets selectedFilePath, uploads the file and shows it in
     * imgPlayer.
     */
    private fun initImageHelpers() {
        // initialize camera and image picker helpers
        imagePicker = ImagePicker(this)

        // First initialize the ImagePicker Helper class
        imagePicker!!.setPickerListener(object : ImagePicker.PickerListener {

            override fun onSuccess(imagePath: String) {
                if (!AppUtils.isEmptyOrNull(imagePath)) {
                    selectedFile = File(imagePath)
                    Logger2.logTagged("mCurrentSelectFile ", "- $selectedFile")

                    // imageCropper is assigned further down in this method. That works because
                    // onSuccess only runs after a pick, long after initImageHelpers has returned.
                    imageCropper!!.setOutputSize(800, 800)
                    imageCropper!!.setAspectRatio(1, 1)
                    imageCropper!!.setCircleCrop(true)
                    imageCropper!!.cropImage(selectedFile)
                } else {
                    showSuccessToast(this@SellerProfileActivityKt, "select image file error")
                }
            }

            override fun onError() {
                showSuccessToast(this@SellerProfileActivityKt, "select image file error")
            }
        })

        // Second, initialize the ImageCropper Helper class
        imageCropper = ImageCropper(this)
        // selectedFile is cleared on every crop result. A null or empty uri ends the callback
        // without an upload or a preview.
        imageCropper!!.setCropResultListener { status, _, _, uri ->
            selectedFile = null
            if (status == ImageCropper.CropStatus.success) {
                if (uri == null || AppUtils.isEmptyOrNull(uri!!.toString())) return@setCropResultListener

                selectedFilePath = uri!!.path
                // The upload starts first, and the preview is then loaded from the local uri
                // rather than from the server.
                uploadProfilePhoto()
                // load final image into Image View
                AppUtils.loadUriIntoImage(this,uri!!,imgPlayer,true,true)
            } else if (status == ImageCropper.CropStatus.error_illegal_input_file) {
                showSuccessToast(this@SellerProfileActivityKt, "input file error")
            } else if (status == ImageCropper.CropStatus.error_illegal_out_file) {
                showSuccessToast(this@SellerProfileActivityKt, "output file error")
            }
        }
    }

    /**
     * Uses the same 1000x1000 size limit as onInitImagePicker before starting the capture.
     */
    override fun openCamera() {
        imagePicker!!.setMaxSize(1000, 1000)
        imagePicker!!.startCamera(this)
    }

    /**
     * Needs a non-null sellerProfile and name because of the !!. Email and website show - when
     * empty, and an empty photo shows the placeholder. The photo path prefix depends on
     * isUserProfilePhoto: 1 selects user_profile/ and any other value selects marketplace_seller/.
     */
    private fun bindSellerProfile() {
        title = sellerProfile!!.name
        tvPlayerName.text = sellerProfile!!.name
        tvLocation.text = sellerProfile!!.cityName
        tvMobileNumber.text = sellerProfile!!.mobile
        tvEmail.text = if (AppUtils.isEmptyOrNull(sellerProfile!!.email)) "-" else sellerProfile!!.email
        tvWebsite.text = if (AppUtils.isEmptyOrNull(sellerProfile!!.website)) "-" else sellerProfile!!.website

        setCollapsingTitle(sellerProfile!!.name!!)

        if (AppUtils.isEmptyOrNull(sellerProfile!!.profilePhoto)) {
            imgPlayer.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadProfileImage(
                this,
                sellerProfile!!.profilePhoto,
                imgPlayer,
                false,
                false,
                -1,
                false,
                null,
                "m",
                if (sellerProfile?.isUserProfilePhoto == 1)
                    "user_profile/"
                else
                    "marketplace_seller/"
            )

        }

    }

    /**
     * Sends the cropped file as a multipart part, with the seller id as the only optional field
     * filled in. A logged-out session sends a null token. ProfilePicUploadCallback handles the
     * result under the upload_media tag that onStop cancels.
     */
    private fun uploadProfilePhoto() {
        val multiPart = ProgressRequestBody.createMultipartBodyPart(File(selectedFilePath), null)
        val progressDialog = AppUtils.showProgressDialog(this, true)
        val call = NorviRex.apiService.uploadMedia(
            AppUtils.getAppKey(this),
            if (NorviRex.getInstance().isLoggedOut) null else NorviRex.getInstance().currentUser!!.accessToken,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            sellerProfile?.sellerId,
            null,
            multiPart
        )
        ApiClient2.call("upload_media", call, ProfilePicUploadCallback(progressDialog, this))
    }

    /**
     * Only RESULT_OK is handled, so any cancelled screen leaves the state as it was. Codes not
     * matched here go to both image helpers, which pick out their own.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == editProfileRequestCode) {
                if (data != null && data.hasExtra("seller_info")) {
                    // The edit screen returns the updated model, which replaces sellerProfile and
                    // rebinds the header. The post and banner lists are not rebuilt here.
                    sellerProfile = data.extras?.get("seller_info") as MarketPlaceProfileModel?
                    if(sellerProfile!=null){
                        bindSellerProfile()
                    }
                }
            } else if (requestCode == postListRequestCode || requestCode == marketPlaceRequestCode) {
                fetchSellerProfile()

                // When hasAddOption is true, Start selling is triggered again after a 100 ms delay
                // posted on this thread's looper, once the refetch call has been issued.
                if (data != null && data.hasExtra("hasAddOption") && data.extras?.getBoolean(
                        "hasAddOption") == true)
                {
                    Handler().postDelayed({
                        btnStartSelling.callOnClick()
                    }, 100)

                }

                // When is_market_place is true, the same result data is passed up to this screen's
                // caller and this screen closes.
                if (data != null && data.hasExtra("is_market_place") && data.extras?.getBoolean("is_market_place") == true) {
                    setResult(RESULT_OK, data)
                    finish()
                }
            } else if (requestCode == savedPostRequestCode) {
                fetchSavedPosts()
            } else if (requestCode == brandAdRequestCode) {
                fetchSellerProfile()
            } else {
                imagePicker!!.handleActivityResult(
                    requestCode,
                    resultCode,
                    data
                )
                imageCropper!!.handleActivityResult(
                    requestCode,
                    resultCode,
                    data
                )
            }
        }
    }

    /**
     * setupToolbar sets userId before any fetch. initImageHelpers runs here so imagePicker exists
     * before onRestoreInstanceState and onSaveInstanceState use it with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_place_profile)

        setupToolbar()

        // An offline start shows the no-internet layout, and its retry action fetches the profile;
        // the rest of the setup still runs either way.
        if (!AppUtils.isInternetAvailable(this)) {
            showNoInternetLayout(com.norvirex.gcc.R.id.layoutNoInternet,com.norvirex.gcc.R.id.nestedScrollView, View.OnClickListener {
                fetchSellerProfile()
            })
        } else {
            fetchSellerProfile()
        }

        // Nested scrolling is turned off so these lists scroll together with the outer scroll
        // view.
        rvMyPost.isNestedScrollingEnabled = false
        rvMyAdBannerPost.isNestedScrollingEnabled = false

        setupClickListeners()
        initImageHelpers()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // finish runs after the app's back-navigation helper, and the event is still passed on to
        // super.
        if (item.itemId == android.R.id.home) {
            AppUtils.handleBackNavigation(this)
            finish()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Walks permissions and results side by side, where len is the last index. An empty result
        // array means the request was cancelled, and then only the cameraGranted check below runs.
        if (requestCode == permissionRequestCode) {
            /*
            * If request is cancelled, the result arrays are empty.
            */
            if (grantResults.isNotEmpty()) {
                var i = 0
                val len = permissions.size - 1
                while (i <= len) {
                    when {
                        permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE -> if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.logTagged("msg", "storage granted")
                        }
                        permissions[i] == Manifest.permission.READ_EXTERNAL_STORAGE -> if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.logTagged("msg", "READ granted")
                        }
                        permissions[i] == Manifest.permission.CAMERA -> if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.logTagged("msg", "CAMERA granted")
                            cameraGranted = true
                        }
                    }
                    i++
                }
            }
            // The picker opens whenever camera access is known, even if a storage permission in
            // the same request was denied.
            if ( cameraGranted) {
                openPhotoPicker()
            }

        } else if (requestCode == 102) {

            // Code 102 is the storage request from checkStorageAndShare. The permission is
            // rechecked here instead of reading grantResults.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareMarketPlacePost()
            } else {
                showErrorToast(this, getString(R.string.permission_not_granted))
            }

        } else {
            // Other codes, including the camera request 23 from the rationale dialog, are passed
            // to imagePicker.
            imagePicker!!.handlePermissionResult(
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Both helpers restore their own saved state, matching the saveState calls in
        // onSaveInstanceState.
        imagePicker!!.restoreState(savedInstanceState)
        imageCropper!!.restoreState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        onResumeRefresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        imagePicker!!.saveState(outState)
        imageCropper!!.saveState(outState)
    }

    /**
     * Cancels by tag each request this class starts with ApiClient2, so their callbacks are
     * dropped once the screen stops. Coming back does not refetch, because onResumeRefresh is
     * empty.
     */
    override fun onStop() {
        ApiClient2.cancel("upload_media")
        ApiClient2.cancel("removeMarketPlacePost")
        ApiClient2.cancel("getMarketPlaceProfileDetails")
        ApiClient2.cancel("getSavedPost")
        ApiClient2.cancel("setMarketPlaceFeedLike")
        ApiClient2.cancel("copyMarketPost")
        super.onStop()
    }
}
