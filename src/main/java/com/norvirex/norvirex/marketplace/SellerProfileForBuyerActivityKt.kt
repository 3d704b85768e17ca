/*
 * Shows a seller's marketplace profile to a buyer. onCreate reads seller_id from the intent and
 * then either shows a retry layout when offline or requests the profile details. The response
 * callback parses the JSON into MarketPlaceProfileModel, fills the name, city, join date, photo
 * and post list, and only then attaches the app bar listener that swaps in the styled title.
 * profileRequestPending and refetchOnResume link onStop to onResume: a request still in flight
 * when the screen stops is cancelled and sent again on the next resume. Tapping a post opens its
 * detail screen, and "see all" opens the full list.
 */
package com.norvirex.norvirex.marketplace

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.adapter.PostAdapter
import com.norvirex.norvirex.marketplace.model.MarketPlaceProfileModel
import com.norvirex.norvirex.marketplace.model.Post
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.common.text.style.CustomTypefaceSpan2
import app.core.image.ImagePicker
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_seller_profile_for_buyer.*
import org.json.JSONException
import org.json.JSONObject

class SellerProfileForBuyerActivityKt : BaseActivity() {
    private var profileModel: MarketPlaceProfileModel? = null
    private var postAdapter: PostAdapter? = null
    /**
     * Stays 0 when the intent carries no seller_id extra. setupToolbar sets it, so it must run
     * before fetchProfileDetails.
     */
    private var sellerId: Int = 0
    /**
     * Set only when a camera grant arrives under PERMISSIONS_REQUEST_CODE, and never reset in this
     * class, so a later result under that code opens the picker even if camera is not in it.
     */
    private var cameraPermissionGranted: Boolean = false
    val PERMISSIONS_REQUEST_CODE = 1
    /**
     * Built from the seller name when the profile loads. It is put on the collapsing toolbar only
     * while the app bar is collapsed.
     */
    private var styledTitle: SpannableString? = null
    /**
     * The progress dialog of the latest profile request, kept so onStop can hide it after
     * cancelling that request.
     */
    private var profileDialog: Dialog? = null
    /**
     * True from the moment a profile request is sent until its callback runs; onStop reads it to
     * decide whether a refetch is needed.
     */
    private var profileRequestPending: Boolean = false
    private var refetchOnResume: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seller_profile_for_buyer)
        // Must come before fetchProfileDetails, because it loads sellerId from the intent and the
        // request sends that id.
        setupToolbar()
        // When offline, no request is made; the retry button goes through onNoInternetRetryClick,
        // which starts the fetch.
        if (!AppUtils.isNetworkAvailable(this)) {
            setBtnRetryClick(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.container, View.OnClickListener { onNoInternetRetryClick(it) })
        } else {
            fetchProfileDetails()
        }
        rvMyPost.isNestedScrollingEnabled = false
        setupPostList()
    }

    fun setupPostList() {
        rvMyPost.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Clicks can only come from rows that exist, and rows exist only after
                // updateMyPostList has created postAdapter. If the cast gives null, the
                // market_place_id extra is sent as null.
                val postModel: Post? = postAdapter!!.data[position] as Post?
                val intent = Intent(this@SellerProfileForBuyerActivityKt, MarketPlacePostDetailActivity::class.java)
                intent.putExtra("market_place_id", postModel?.marketPlaceId)
                startActivity(intent)
                AppUtils.applyStartTransition(this@SellerProfileForBuyerActivityKt, true)
            }
        })

        tvMyPostSeeAll.setOnClickListener { view -> openPostList(view) }
    }

    fun fetchProfileDetails() {
        val dialog: Dialog = AppUtils.showProgress(this, true)
        profileDialog = dialog
        // Set before the call is queued, so an onStop that happens while the call is in flight
        // sees it.
        profileRequestPending = true
        ApiClient2.call(
            "getMarketPlaceProfileDetails",
            NorviRex.apiClient.getMarketPlaceProfileDetails(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), sellerId),
            object : ApiCallback() {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    // Cleared first on every path, so a stop after an answered request does not
                    // trigger a second fetch.
                    profileRequestPending = false
                    // On error, the dialog is hidden and the message shown, and the early return
                    // skips attaching the app bar listener.
                    if (errorResponse != null) {
                        AppUtils.hideProgress(dialog)
                        Logger2.log("err $errorResponse")
                        showSuccessToast(this@SellerProfileForBuyerActivityKt,errorResponse.message)
                        return
                    }
                    val jsonResult = baseResponse!!.data as JsonObject
                    // Anything thrown in this block, for example by the name!! below when the name
                    // is null, skips the remaining view updates. Both catches swallow it, so the
                    // dialog is still hidden and the listener still attached.
                    try {
                        Logger2.log(
                            "getMarketPlaceProfileDetails " + JSONObject(jsonResult.toString())
                        )
                        val gson = Gson()
                        profileModel = gson.fromJson(jsonResult.toString(), MarketPlaceProfileModel::class.java)
                        title = profileModel!!.name
                        tvName.text = profileModel!!.name
                        tvLocation.text = profileModel!!.cityName
                        // The server timestamp must match the first pattern; it is shown after
                        // "Since" in the second, shorter pattern.
                        tvSinceDate.text = "Since " + AppUtils.formatDate(
                            profileModel!!.createdDate,
                            "yyyy-MM-dd'T'HH:mm:ss",
                            "dd-MMM-yyyy"
                        )
                        setTitleWithFont(profileModel!!.name!!)
                        // With no photo, a local placeholder is shown instead of loading from the
                        // user_profile path.
                        if (AppUtils.isEmptyString(profileModel!!.profilePhoto)) {
                            imgPlayer.setImageResource(R.drawable.ic_placeholder_player)
                        } else {
                            AppUtils.loadImage(
                                this@SellerProfileForBuyerActivityKt, profileModel!!.profilePhoto, imgPlayer, false, false, -1,
                                false, null, "m", "user_profile/"
                            )
                        }
                        // Uses the seller's custom header title, or the active_post string when
                        // that title is null. With no seller settings at all, the layout's own
                        // text stays.
                        if (profileModel!!.sellerSetting != null) {
                            tvMyPostTitle.text = profileModel?.sellerSetting?.myActiveHeaderTitle
                                ?: getString(R.string.active_post)
                        }
                        updateMyPostList()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    AppUtils.hideProgress(dialog)
                    // Attached only after the profile is handled, so collapsing shows the seller's
                    // name once setTitleWithFont has built it.
                    attachAppBarListener()
                }
            })

    }


    fun setupToolbar() {
        setSupportActionBar(toolbar)
        btnStartSelling.visibility = View.GONE
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setElevation(0f)
        if (intent != null && intent.hasExtra("seller_id"))
            // getInt gives 0 if the key holds no int; -1 is used only when the extras bundle
            // itself is null.
            sellerId = intent.getExtras()?.getInt("seller_id") ?: -1

        // Kept blank until the app bar collapses; onAppBarOffsetChanged switches between this and
        // styledTitle.
        collapsingToolbar.title = " "

        try {
            // Analytics errors are caught and printed, so they cannot stop the toolbar setup.
            Analytics.getInstance(this).logEvent(
                "buyer_visit_seller_profile",
                "sellerId",
                sellerId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.hideKeyboard(this)
                // After finishing, the item is still passed to super, and that result is returned.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSIONS_REQUEST_CODE) {

            // An empty result array skips the loop, but the picker still opens if a camera grant
            // was recorded earlier.
            if (grantResults.size != 0) {
                for (i in permissions.indices) {
                    // Storage grants are only logged; only a camera grant changes state.
                    if (permissions[i] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.logTagged("msg", "storage granted")
                        }
                    } else if (permissions[i] == Manifest.permission.READ_EXTERNAL_STORAGE) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.logTagged("msg", "READ granted")
                        }
                    } else if (permissions[i] == Manifest.permission.CAMERA) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            Logger2.logTagged("msg", "CAMERA granted")
                            cameraPermissionGranted = true
                        }
                    }
                }
            }
            if (cameraPermissionGranted) {
                openImagePicker()
            }

        } else if (requestCode == 102) {
            // For request code 102, the write storage permission is checked again directly instead
            // of reading grantResults.
            val hasWritePermission: Int =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (hasWritePermission == PackageManager.PERMISSION_GRANTED) {
                onStoragePermissionGranted();
            } else {
                val msg: String = getString(R.string.permission_not_granted)
                // A denial is reported through the same toast helper used elsewhere on this
                // screen.
                showSuccessToast(this,msg)
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun onStoragePermissionGranted() {

    }

    override fun onResume() {
        super.onResume()
        // Set only by onStop after it cancels an unanswered profile request. It is cleared before
        // refetching, so one resume causes one fetch.
        if (refetchOnResume) {
            refetchOnResume = false
            fetchProfileDetails()
        }
    }

    /**
     * Clears the stored profile image path and opens the image picker.
     */

    fun openImagePicker() {

        SharedPrefs.getInstance(this, AppConstants.cameraPref)!!
            .putString(AppConstants.profileImagePathPref, "")

        ImagePicker.create()
            .start(this)
    }


    override fun onStop() {
        // Pending calls under these tags are cancelled when the screen stops, so no callback
        // updates views after onStop. An interrupted profile request is issued again in onResume.
        if (profileRequestPending) {
            profileRequestPending = false
            refetchOnResume = true
            val dialog = profileDialog
            if (dialog != null) {
                // The cancelled request's callback will not hide this dialog, so it is closed
                // here; the fetch in onResume shows a new one.
                AppUtils.hideProgress(dialog)
            }
        }
        ApiClient2.cancel("upload_media")
        ApiClient2.cancel("removeMarketPlacePost")
        ApiClient2.cancel("getMarketPlaceProfileDetails")
        super.onStop()
    }

    private fun openPostList(view: View) {
        val intent = Intent(this, ActivityPostListKt::class.java)
        intent.putExtra("extra_list_type", "BUYER")
        // Takes the id from the loaded profile rather than from the sellerId field, so it is null
        // if no profile has loaded.
        intent.putExtra("seller_id", profileModel?.sellerId)
        startActivity(intent)
        overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
    }

    private fun updateMyPostList() {

        // An empty post list shows the no-post layout; myPost being null throws here.
        if (profileModel == null || profileModel!!.myPost!!.isEmpty()) {
            rvMyPost.visibility = View.GONE
            lnrNoPost.visibility = View.VISIBLE
        } else {

            // The first load creates the adapter with the posts. Later loads, such as the refetch
            // after onResume, append the new posts to those already shown and leave visibility
            // unchanged.
            if (postAdapter == null) {
                rvMyPost.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                postAdapter =
                    PostAdapter(R.layout.raw_post, profileModel!!.myPost!!, "BUYER", true)
                rvMyPost.adapter = postAdapter

                rvMyPost.visibility = View.VISIBLE
                lnrNoPost.visibility = View.GONE

            } else {
                postAdapter!!.addData(profileModel!!.myPost!!)
            }

            // "See all" is offered only when exactly three posts are listed
            if (postAdapter?.data != null && postAdapter?.data!!.size == 3)
                tvMyPostSeeAll.visibility = View.VISIBLE
            else
                tvMyPostSeeAll.visibility = View.GONE

        }
    }

    private fun attachAppBarListener() {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            onAppBarOffsetChanged(appBarLayout, verticalOffset)
        })
    }

    // Shows the styled title only while the app bar is collapsed
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // verticalOffset runs from 0 (expanded) down to -totalScrollRange (collapsed). With
        // totalScrollRange 400 and toolbar height 112, the limit is -288: at -300 the styled title
        // shows, and at -200 the title is blank.
        if (verticalOffset <= -appBarLayout.totalScrollRange + toolbar.height) {
            collapsingToolbar.title = styledTitle
            // The typeface is loaded from assets again on each offset change while the bar is
            // collapsed.
            val typeface = Typeface.createFromAsset(assets, getString(R.string.font_roboto_slab_regular))
            collapsingToolbar.setCollapsedTitleTypeface(typeface)
        } else {
            collapsingToolbar.title = " "
        }
    }

    private fun setTitleWithFont(title: String) {
        styledTitle = SpannableString(title)
        val span = CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular))
        // The span covers the whole name, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge out of the span.
        styledTitle!!.setSpan(span, 0, styledTitle!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun onNoInternetRetryClick(view: View) {
        // Sends the profile request again and shows a new progress dialog; the click view is not
        // used.
        fetchProfileDetails()
    }
}
