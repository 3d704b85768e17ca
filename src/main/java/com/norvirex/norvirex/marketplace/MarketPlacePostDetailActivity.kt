/*
 * Shows one marketplace ad and runs the actions around it. The ad is either loaded by id from the
 * server or previewed from an unsent add-post request passed in the intent. After loading, the
 * texts of btnPositive and btnNegative are set from ownership and availability, and the click
 * handlers branch on those texts to copy, delete, mark sold, share or contact the seller.
 * Publishing or editing a preview runs submitPost, then one upload per local file, then either the
 * category screen or checkSellerPayment. Fields such as marketPlaceId, hasChanges and adDraft
 * carry state between these asynchronous steps and decide what result the caller gets.
 */
package com.norvirex.norvirex.marketplace

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.util.Base64
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.app.ShareCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.request.AddMarketPlaceDateRequestKt
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.chat.ChatActivity
import com.norvirex.norvirex.dashboard.MarketAdsAdapter
import com.norvirex.norvirex.marketplace.model.MarketPlaceData
import com.norvirex.norvirex.marketplace.model.MarketPlaceDetailsData
import com.norvirex.norvirex.marketplace.model.RecentMarketPlaceAdsData
import com.norvirex.norvirex.marketplace.model.SellerOrJobUserInfo
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.Media
import com.norvirex.gcc.R
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.widget.ActionDialog
import app.core.common.text.style.CustomTypefaceSpan2
import app.core.common.view.RecyclerItemDecoration
import app.util.AppUtils
import app.util.checkSellerPayment
import app.util.showErrorToastWithTitle
import app.util.showErrorToast
import app.util.showSuccessToast
import app.util.showSuccessToastWithTitle
import app.util.showWarningToastWithTitle
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.media.MediaPagerAdapter
import app.market.promote.ResponseCallback
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_post_details.*
import org.json.JSONException
import java.io.File

/**
 * As a View.OnClickListener, the activity's onClick reacts only to R.id.ivShare; every other
 * control gets its own lambda in bindClickListeners.
 */
class MarketPlacePostDetailActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds the most recently shown progress dialog. Each API call replaces it and dismisses it in
     * its callback. uploadMedia shows a new one only when this one exists but is no longer
     * showing.
     */
    var progressDialog: Dialog? = null
    /**
     * Set from the is_active_flag field of the submitPost and checkSellerPayment responses. When
     * no payment is needed, checkSellerPayment uses it to choose between activatePost and simply
     * closing.
     */
    private var isActive: Boolean = false
    var mediaAdapter: MediaPagerAdapter? = null
    /**
     * Unsent post passed in as add_post_request. showPreviewDetails renders it, and the publish
     * and edit actions change its draft and publish flags before submitPost sends it. The preview
     * paths use !! on it, so they require the extra.
     */
    var addPostRequest: AddMarketPlaceDateRequestKt? = null
    private var sellerInfo: SellerOrJobUserInfo? = null
    private var titleSpan: SpannableString? = null
    /**
     * Rebuilt by each share handler just before shareLink() runs. shareAsImage puts it into the
     * share text, or leaves the link out when it is empty.
     */
    private var shareLink: String? = null
    /**
     * Starts as the optional market_place_data extra and is replaced by each successful
     * loadPostDetails parse. Click handlers read it through safe calls, so before a load they see
     * null values.
     */
    private var marketPlaceDetails: MarketPlaceDetailsData? = null
    /**
     * Set only when checkSellerPayment gets error code 75044. onBackPressed then returns RESULT_OK
     * with is_ad_draft, unless hasChanges takes precedence.
     */
    private var adDraft: Boolean = false
    /**
     * Set after a successful child edit or markAsSold, or read from the boolean
     * EXTRA_DEEPLINK_FEED_ID extra. When true, onBackPressed reports RESULT_OK so the caller can
     * refresh.
     */
    private var hasChanges: Boolean = false
    /**
     * Request code for the category screen and for the plan screen opened by openPlanOrCategory. A
     * RESULT_OK on it reloads the details, and the activity finishes only when the result carries
     * is_market_place set to true.
     */
    private val chooseRequestCode: Int = 3
    /**
     * Request code for the plan screen opened by checkSellerPayment and for the category screen
     * opened after a draft upload. A RESULT_OK on it always forwards the data and finishes.
     */
    private val planRequestCode : Int = 4
    /**
     * Upload work queue, filled from mediaList in submitPost. Its head is removed after every
     * upload attempt, successful or not, so the queue always shrinks and uploadNextMedia
     * eventually ends.
     */
    private var uploadMediaList: ArrayList<Media>? = ArrayList()
    /**
     * Media from the image_list extra. In preview, removeEmptyMedia strips placeholder entries
     * before the pager shows the list, and submitPost copies it into the upload queue.
     */
    private var mediaList: ArrayList<Media>? = ArrayList()
    /**
     * Read from market_place_id with a default of 0 when extras exist, and null when the intent
     * has no extras. submitPost overwrites it with the saved post's id. loadPostDetails and
     * loadRelatedAds use !! on it.
     */
    private var marketPlaceId: Int? = -1
    /**
     * Only assigned from seller_id in the submitPost response. Until then it stays -1, which makes
     * checkSellerPayment return without a request.
     */
    private var sellerId: Int? = -1
    private var slug: String = "" //use to make deep screen link


    /**
     * It's flag to identify, is add post or preview post details
     */
    private var isPreview: Boolean = false

    /**
     * It's flag to identify, is add tournament or update tournament
     */
    private var isTournamentEdit: Boolean = false
    /**
     * Set from is_payment_flag. True sends checkSellerPayment to the plan screen instead of
     * activating or closing.
     */
    private var isPaymentFlag: Boolean = true
    /**
     * Cities shown under tvCity. In preview, buildCities appends to this list; after a load, it is
     * replaced by the server list when that list is non-empty. The tvCity tap expands it only when
     * it holds more than one city.
     */
    var cities: MutableList<City>? = ArrayList()
    /**
     * Each loadRelatedAds response appends to this list, and nothing in the class clears it.
     * Entries with itemType 0 never enter it.
     */
    val relatedAds: ArrayList<RecentMarketPlaceAdsData> = ArrayList()

    /**
     * Only R.id.ivShare is handled here. This link uses the activity's own title and the slug,
     * unlike the btnShare and btnNegative handlers, which use the post title and no slug.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.ivShare) {
            // Uri.encode with " " as an allowed character leaves spaces intact, and the next line
            // turns every space in the link into a hyphen. For example, a title of Red Bike ends
            // the link with Red-Bike.
            shareLink = "https://marketsite.example/market-place/$marketPlaceId/$slug/" + Uri.encode(title?.toString(), " ")
            shareLink = shareLink!!.replace(" ", "-")
            shareLink()
        }
    }

    /**
     * setContentView has to run before any synthetic view access. setupViews reads the extras and
     * may start the network load. Listeners are bound right after, while the load is still in
     * flight, so taps before the response see empty marketPlaceDetails.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_post_details)
        Analytics.getInstance(this)
        setupViews()
        setupAppBar()
        bindClickListeners()
    }


    /**
     * Routing the Up arrow through onBackPressed applies the same result rules (hasChanges,
     * adDraft) as the system Back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home)
            onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Request code 102 matches the requestPermissions call in shareLink. The code checks the
     * permission again instead of reading grantResults, and on success it shares the first child
     * view of pagerImages.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        println("requestCode $requestCode")
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareAsImage(pagerImages.getChildAt(0))
            } else {
                showErrorToast(this, getString(R.string.permission_not_granted))
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Cancels pending calls by tag. Each tag must match the string given to ApiClient2.call for
     * the cancel to find it; loadPostDetails, for example, uses get_shop_detail.
     */
    override fun onDestroy() {
        ApiClient2.cancel("getMarketPlacePostDetails")
        ApiClient2.cancel("get_shop_detail")
        ApiClient2.cancel("markPostAsSold")
        ApiClient2.cancel("upload_media")
        ApiClient2.cancel("removeMarketPlacePost")
        ApiClient2.cancel("activeMarketPlace")
        ApiClient2.cancel("get-custom-token")
        super.onDestroy()
    }

    /**
     * Reads the intent extras into fields, prepares the toolbar and the description WebView, then
     * either renders the local preview or starts the server load. The preview branch makes no
     * network call.
     */
    private fun setupViews() {
        tvLocation.setCompoundDrawablesRelativeWithIntrinsicBounds(AppUtils.getDrawableCompat(R.drawable.ic_location_16, this), null, null, null)
        tvCity.setCompoundDrawablesRelativeWithIntrinsicBounds(AppUtils.getDrawableCompat(R.drawable.ic_location_white_18, this), null, null, null)

        // getInt returns 0 when the key is missing. The whole expression is null only when the
        // intent has no extras.
        marketPlaceId = intent.extras?.getInt("market_place_id", 0)


        // A single space keeps the expanded header free of a title. setupAppBar swaps in titleSpan
        // only when the bar is fully collapsed and restores the space when it opens again.
        collapsingToolbar.title = " "
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)


        // The action bar stays hidden until loadPostDetails or showPreviewDetails has data to
        // label its buttons.
        layBottom.visibility = View.GONE
        // Pinch zoom stays enabled on the description WebView while the on-screen zoom buttons are
        // hidden.
        tvDescription.settings.setBuiltInZoomControls(true)
        tvDescription.settings.setDisplayZoomControls(false)
        tvDescription.setScrollbarFadingEnabled(true)
        tvDescription.setHorizontalScrollBarEnabled(false)

        // Each extra is read only when present, so a missing key keeps the field's default instead
        // of overwriting it.
        if (intent != null && intent.hasExtra("is_preview"))
            isPreview = intent.extras?.getBoolean("is_preview") ?: false

        if (intent != null && intent.hasExtra("add_post_request"))
            // These unchecked casts accept a null value but throw ClassCastException if the extra
            // holds another type.
            addPostRequest = intent.extras?.get("add_post_request") as AddMarketPlaceDateRequestKt?
        if (intent != null && intent.hasExtra("seller_info"))
            sellerInfo = intent.extras?.get("seller_info") as SellerOrJobUserInfo?
        if (intent != null && intent.hasExtra("image_list"))
            mediaList = intent.extras?.get("image_list") as ArrayList<Media>?
        if (intent != null && intent.hasExtra("is_tournament_edit"))
            isTournamentEdit = intent.extras?.getBoolean("is_tournament_edit") ?: false

        if (intent != null && intent.hasExtra("EXTRA_DEEPLINK_FEED_ID"))
            // hasChanges is taken from the boolean extra named EXTRA_DEEPLINK_FEED_ID, so a caller
            // can force a RESULT_OK on back.
            hasChanges = intent.extras?.getBoolean("EXTRA_DEEPLINK_FEED_ID") ?: false
        if (intent != null && intent.hasExtra("market_place_data"))
            marketPlaceDetails = intent.extras?.get("market_place_data") as MarketPlaceDetailsData?


        if (isPreview) {
            // Preview shows only the data passed in the intent; it fetches no details and no
            // related ads.
            showPreviewDetails()
        } else {
            // Related ads scroll horizontally. Clearing onFlingListener detaches any fling
            // handler, such as a snap helper, that was attached to the list.
            rvRelatedAds.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            rvRelatedAds.onFlingListener = null
            RecyclerItemDecoration(Gravity.START, false).attachTo(rvRelatedAds)
            // When offline, the no-internet layout is shown with a retry listener that calls
            // loadPostDetails again.
            if (!AppUtils.isNetworkAvailable(this))
                showNoInternetLayout(R.id.layoutNoInternet, R.id.layCoordinate, View.OnClickListener {
                    loadPostDetails()
                })
            else
                loadPostDetails()

        }
    }

    /**
     * Copy Post
     */
    fun copyPost(marketId: Int) {
        // Asks the server to copy the post. On success it reads market_place_id from the response
        // and hands it to openPlanOrCategory. Errors are shown as a toast, and the progress dialog
        // is dismissed on both paths.
        val call = NorviRex.apiService.copyMarketPost(AppUtils.getApiKey(this), NorviRex.getInstance().getAccessToken2(), marketId)
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("copyMarketPost", call, object : ApiCallback {
            override fun onResult(err: ErrorResponse?, res: BaseResponse?) {
                if (err != null) {
                    Logger2.log("err " + err)
                    showSuccessToast(this@MarketPlacePostDetailActivity, err.message)
                    AppUtils.dismissDialog(progressDialog)
                    return
                }
                Logger2.log("copyMarketPost " + res)
                val data = res!!.getJsonObject()

                data?.let {
                    // optInt gives 0 when market_place_id is absent, so openPlanOrCategory would
                    // then receive 0. A null data object opens nothing.
                    openPlanOrCategory(it.optInt("market_place_id"))
                }

                AppUtils.dismissDialog(progressDialog)

            }
        })

    }

    /**
     * remove post API call
     */
    private fun deletePost() {
        // A null id returns before any dialog is shown or any request is sent.
        if (marketPlaceId == null)
            return
        val call = NorviRex.apiService.removeMarketPlacePost(AppUtils.getApiKey(this@MarketPlacePostDetailActivity), NorviRex.getInstance().getAccessToken2(), marketPlaceId!!)

        progressDialog = AppUtils.showProgressDialog(this@MarketPlacePostDetailActivity, true)

        ApiClient2.call("removeMarketPlacePost", call, object : ApiCallback {
            override fun onResult(err: ErrorResponse?, res: BaseResponse?) {
                if (err != null) {
                    Logger2.log("err " + err)
                    showSuccessToastWithTitle(this@MarketPlacePostDetailActivity, "", err.message!!)
                    AppUtils.dismissDialog(progressDialog)
                    return
                }
                val data = res!!.getData()
                Logger2.log("removeMarketPlacePost " + data)
                // RESULT_OK tells the caller the list changed. finishActivity does not stop this
                // callback, so the dialog dismissal below still runs.
                setResult(Activity.RESULT_OK)
                AppUtils.showStatusMessage(this@MarketPlacePostDetailActivity, this@MarketPlacePostDetailActivity.getString(R.string.post_delete_successfully), 2, false)
                AppUtils.finishActivity(this@MarketPlacePostDetailActivity)
                AppUtils.dismissDialog(progressDialog)
            }
        })
    }

    /**
     * track Card action
     */
    private fun trackCardAction(action: String) {
        // Sends one analytics event for a card action. Prefixing values with "" turns a null id,
        // view count or seller id into the text null. The try/catch also covers joinCityNames,
        // which throws on a null city list, so such an event is skipped instead of crashing the
        // screen.
        try {
            val tracker = Analytics.getInstance(this)
            tracker.logEvent("market_feed_card_action", "actionType", action, "cardId", "" + marketPlaceDetails?.marketPlaceData?.marketPlaceId,
                    "cardTitle", marketPlaceDetails?.marketPlaceData?.title,
                    "TotalViews", "" + marketPlaceDetails?.marketPlaceData?.totalView,
                    "sellerID", "" + marketPlaceDetails?.marketPlaceData?.sellerId,
                    "locations", joinCityNames(marketPlaceDetails?.marketPlaceData?.cities))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * @param isShow       -> to show empty state
     * @param errorMessage to show error message to user
     */
    private fun showEmptyState(isShow: Boolean, errorMessage: String) {
        // Switches between the content and the empty view. In the empty view, the message goes
        // into tvTitle, ivImage stays INVISIBLE so it still takes its space, and tvDetail is
        // hidden.
        if (!isShow) {
            viewEmpty.visibility = View.GONE
            layCoordinate.visibility = View.VISIBLE
        } else {
            viewEmpty.visibility = View.VISIBLE
            layCoordinate.visibility = View.GONE
            ivImage.visibility = View.INVISIBLE
            tvTitle.text = errorMessage
            tvDetail.visibility = View.GONE
        }
    }

    /**
     * convert city id into city name
     */
    private fun buildCities(cityid: List<String>?): MutableList<City>? {
        // Turns id strings into City objects named through the local store. Each id is parsed with
        // toInt, so a non-numeric id throws NumberFormatException. The objects are appended to the
        // shared cities field, which is also returned; calling this twice adds the same cities
        // twice. For example, ids 3 and 7 add two entries.
        if (cityid != null && cityid.isNotEmpty()) {
            for (city in cityid) {
                val c = City()
                c.pkCityId = city.toInt()
                c.cityName = NorviRex.getInstance().getLocalStore().getCityName(city.toInt())
                cities!!.add(c)
            }
        }
        return cities;
    }

    /**
     * format city names into single string
     */
    private fun formatCityNames(cityList: List<City>?): String {
        // Shows the first city's name plus the count of the others. For example, cities A, B and C
        // give "A +2 more", a single city gives just its name, and a null or empty list gives an
        // empty string.
        var text = ""
        if (cityList != null && cityList.isNotEmpty()) {
            text = if (cityList.size > 1) {
                " +" + (cityList.size - 1) + " more"
            } else {
                ""
            }
            return cityList[0].cityName + text

        }

        return ""
    }


    /**
     * Fetches the post by marketPlaceId and binds it: title, date, price, description, views,
     * seller, button labels, cities and media. Any exception while parsing or binding shows the
     * no_data empty state instead of partial content. marketPlaceId must be non-null, because of
     * the !! below.
     */
    fun loadPostDetails() {
        progressBar.visibility = View.VISIBLE
        showEmptyState(false, "")

        // The tag get_shop_detail is the one onDestroy cancels.
        ApiClient2.call("get_shop_detail", NorviRex.apiService.getMarketPlaceDetails(AppUtils.getApiKey(this@MarketPlacePostDetailActivity), NorviRex.getInstance().getAccessToken2(), marketPlaceId!!), object : ApiCallback {
            override fun onResult(err: ErrorResponse?, res: BaseResponse?) {
                progressBar.visibility = View.GONE

                if (err != null) {
                    Logger2.log("getMarketPlacePostDetails " + err)
                    showSuccessToast(this@MarketPlacePostDetailActivity, err.message)
                    showEmptyState(true, err.message!!)
                    return
                }
                Logger2.log("getMarketPlacePostDetails " + res)
                val data = res!!.getJsonObject()
                val brandData: MarketPlaceData?
                val user: SellerOrJobUserInfo?
                showEmptyState(false, "")
                if (data != null) {
                    try {
                        val gson = Gson()
                        // Gson maps the whole response object, replacing any market_place_data
                        // passed in the intent.
                        marketPlaceDetails = gson.fromJson(data.toString(), MarketPlaceDetailsData::class.java)
                        brandData = marketPlaceDetails?.marketPlaceData;
                        user = marketPlaceDetails?.sellerOrJobUserInfo;

                        if (brandData != null) {
                            tvPostTitle.text = brandData.title
                            // A missing title throws here, and the catch below turns that into the
                            // no_data empty state.
                            setTitleSpan(brandData.title!!)

                            // Reformats the server timestamp, given in the pattern
                            // yyyy-MM-dd'T'HH:mm:ss, into day-month-year with 12-hour time.
                            tvPostDate.text = "Posted on  " + AppUtils.formatDate(brandData.postedDate, "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy hh:mm a")

                            // A null or empty price, or one that parses to zero, shows "Price -".
                            // For example, "0.00" becomes 0.0 and gives "Price -", while "250" is
                            // formatted with the currency symbol. A non-numeric price throws, and
                            // the catch shows no_data.
                            tvPrice.text = if (!brandData.price.isNullOrEmpty()) {
                                if (brandData.price?.toDouble() != 0.0) {
                                    getString(R.string.price_rupees, brandData.currencySymbol, brandData.price)
                                } else {
                                    "Price -"
                                }
                            } else {
                                "Price -"
                            }

                            // Newlines become <br> so line breaks survive HTML rendering. The text
                            // is Base64 encoded so the WebView receives the bytes unchanged;
                            // unencoded loadData treats characters such as # and % specially.
                            // Kotlin's toByteArray encodes as UTF-8, which matches the declared
                            // charset.
                            tvDescription.loadData(Base64.encodeToString(((brandData.description)!!.trim().replace("\n", "<br>")).toByteArray(), Base64.DEFAULT), "text/html; charset=UTF-8", "base64")

                            // A null count is treated as 0, and the counter stays hidden unless at
                            // least one view is recorded.
                            if ((brandData.totalView ?: 0) > 0) {
                                tvTotalViews.visibility = View.VISIBLE
                                tvTotalViews.text = brandData.totalView.toString()
                                tvTotalViews.setCompoundDrawablesRelativeWithIntrinsicBounds(AppUtils.getDrawableCompat(R.drawable.ic_view_eye, this@MarketPlacePostDetailActivity), null, null, null)
                            }
                        }

                        if (user != null) {
                            tvPostByName.text = user.name
                            tvLocation.text = user.cityName
                            if (AppUtils.isEmptyText(user.profilePhoto)) {
                                imgPostByIcon.setImageResource(R.drawable.ic_placeholder_player)
                            } else {
                                // A brand seller takes precedence: its photo comes from
                                // market_brand_logo/. Otherwise, a flag of 1 on isUserProfilePhoto
                                // selects user_profile/, and everything else uses
                                // marketplace_seller/.
                                val folderName = if (user.isBrandSeller == 1) "market_brand_logo/" else if (user.isUserProfilePhoto == 1) "user_profile/" else "marketplace_seller/"
                                AppUtils.loadImage(this@MarketPlacePostDetailActivity, user.profilePhoto, imgPostByIcon, false, false, -1, false, null, "m", folderName)
                            }
                        }

                        // show owner actions when the current user posted the ad
                        if (brandData != null && user != null && NorviRex.getInstance().getCurrentUser() != null) {
                            //check post owner
                            if (NorviRex.getInstance().getCurrentUser().userId == user.userId) {
                                // This is the owner's view. The seller card is hidden and the
                                // share button shown. A sold post (isAvailable 0) offers copy and
                                // delete. A post that is available, active and published offers
                                // mark as sold. In any other state the labels stay as they were.
                                // The label text is what btnPositive and btnNegative dispatch on.
                                btnShare.visibility = View.VISIBLE
                                tvPostTitle.maxEms = 10
                                imgSellerProfileDivider.visibility = View.GONE
                                rtlSellerProfile.visibility = View.GONE
                                if (brandData.isAvailable == 0) {
                                    btnPositive.text = getString(R.string.copy_post)
                                    btnNegative.text = getString(R.string.delete_post)
                                } else if (brandData.isAvailable == 1 && brandData.isActive == 1 && brandData.isPublish == 1) {
                                    btnPositive.text = getString(R.string.btn_mark_as_sold)
                                }
                            } else {
                                // This is the viewer's view of someone else's post. View profile
                                // is hidden for brand posts. The positive button reads sold, or
                                // the post's own action name, or falling back to buy now. Related
                                // ads are fetched only on this path and the logged-out path below.
                                imgSellerProfileDivider.visibility = View.VISIBLE
                                rtlSellerProfile.visibility = View.VISIBLE
                                tvViewProfile.visibility = if (brandData.isBrandPost != 1) View.VISIBLE else View.GONE
                                tvPostByName.maxEms = 8

                                if (brandData.isAvailable == 0) {
                                    btnPositive.text = getString(R.string.sold)
                                } else {
                                    btnPositive.text = if (brandData.actionButtonName.isNullOrBlank()) getString(R.string.btn_buy_now) else brandData.actionButtonName

                                }
                                btnNegative.text = getString(R.string.share)
                                loadRelatedAds(brandData.marketPlaceBrandId)
                            }
                        } else {
                            // This path runs with no logged-in user, or when the seller or post
                            // data is missing. It behaves like the viewer's path but uses safe
                            // calls, because brandData may be null here.
                            imgSellerProfileDivider.visibility = View.VISIBLE
                            rtlSellerProfile.visibility = View.VISIBLE
                            tvViewProfile.visibility = if (brandData?.isBrandPost == 1) View.GONE else View.VISIBLE
                            tvPostByName.maxEms = 8
                            if (brandData?.isAvailable == 0) {
                                btnPositive.text = getString(R.string.sold)
                            } else {
                                btnPositive.text = if (brandData?.actionButtonName.isNullOrBlank()) getString(R.string.btn_buy_now) else brandData?.actionButtonName
                            }
                            btnNegative.text = getString(R.string.share)
                            // A null brand id reaches loadRelatedAds, which sends -1 in its place.
                            loadRelatedAds(brandData?.marketPlaceBrandId)
                        }

                        // Cities are replaced only when the server sends a non-empty list;
                        // otherwise the previous value of cities and of the city text stays.
                        layBottom.visibility = View.VISIBLE
                        tvNote.visibility = View.VISIBLE
                        if (marketPlaceDetails?.cities != null && marketPlaceDetails?.cities!!.isNotEmpty()) {
                            cities = marketPlaceDetails?.cities
                            tvCity.text = formatCityNames(cities)
                            rvCities.visibility = View.VISIBLE
                        }
                        // With media, the pager gets a MediaPagerAdapter with pathPrefix set to
                        // marketplace/ and the page indicator is attached. Without media, the
                        // pager is hidden and the default image shown.
                        if (marketPlaceDetails?.marketPlaceMedia != null && marketPlaceDetails?.marketPlaceMedia!!.isNotEmpty()) {
                            mediaAdapter = MediaPagerAdapter(this@MarketPlacePostDetailActivity, marketPlaceDetails?.marketPlaceMedia)
                            mediaAdapter?.pathPrefix = "marketplace/"
                            pagerImages.adapter = mediaAdapter
                            indicator.attachToPager(pagerImages)
                            pagerImages.clipToPadding = false
                        } else {
                            ivDefault.visibility = View.VISIBLE
                            pagerImages.visibility = View.GONE
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        showEmptyState(true, this@MarketPlacePostDetailActivity.getString(R.string.no_data))
                    }

                } else {
                    val message = this@MarketPlacePostDetailActivity.getString(R.string.no_data)
                    showEmptyState(true, message)
                }

            }
        })
    }

    /**
     * load related ads for current brand
     */
    private fun loadRelatedAds(mode: Int?) {
        // Fetches ads related to this post, passing mode (the brand id) or -1 when it is null. An
        // error hides the section. An empty array leaves the section's visibility unchanged. A
        // non-empty array fills relatedAds and installs a new MarketAdsAdapter over it. This call
        // also hides progressBar.
        ApiClient2.call("getRelatedPosts", NorviRex.apiService.getRelatedPosts(AppUtils.getApiKey(this@MarketPlacePostDetailActivity),
                NorviRex.getInstance().getAccessToken2(), marketPlaceId!!, mode?.toInt() ?: -1), object : ApiCallback {
            override fun onResult(err: ErrorResponse?, res: BaseResponse?) {
                progressBar.visibility = View.GONE

                if (err != null) {
                    Logger2.log("getRelatedPosts " + err)
                    rtlRelatedAds.visibility = View.GONE
                    return
                }
                Logger2.log("getRelatedPosts " + res)
                val data = res!!.getJsonArray()

                if (data != null && data.length() > 0) {
                    rtlRelatedAds.visibility = View.VISIBLE
                    for (i in 0 until data.length()) {
                        val jsonObject = data.optJSONObject(i)
                        val marketPlaceFeedData = RecentMarketPlaceAdsData(jsonObject)
                        // Items whose itemType is 0 are left out. The click listener in
                        // bindClickListeners handles only the TYPE_MARKET_POST and TYPE_LEARN_MORE
                        // types.
                        if (marketPlaceFeedData.itemType != 0) {
                            relatedAds.add(marketPlaceFeedData)
                        }
                    }
                    val madapter = MarketAdsAdapter(this@MarketPlacePostDetailActivity, relatedAds)
                    rvRelatedAds.adapter = madapter


                }

            }
        })
    }

    /**
     * join city names with comma
     */
    private fun joinCityNames(cityList: List<City>?): String {
        // Joins the names with a comma and no space; for example, cities A and B give "A,B". The
        // list must not be null because of the !!. A null first name becomes the text null through
        // toString.
        var cityNames: String = ""
        for (i in 0 until cityList!!.size) {
            cityNames += if (cityNames.isBlank()) cityList[i].cityName.toString() else "," + cityList[i].cityName
        }
        return cityNames;
    }

    /**
     * Shows the styled title only while the app bar is fully collapsed. The total scroll range is
     * cached on the first callback. isTitleShown ensures the title is reset to a space once on
     * expanding, not on every offset change.
     */
    private fun setupAppBar() {
        appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            private var isTitleShown = false
            private var totalScrollRange = -1
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (totalScrollRange == -1) {
                    totalScrollRange = appBarLayout.totalScrollRange
                }
                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed. For example, with a range of 400, an offset of -400 sums to 0 and
                // shows the title.
                if (totalScrollRange + verticalOffset == 0) {
                    collapsingToolbar.title = titleSpan
                    val tf = Typeface.createFromAsset(assets,
                            getString(R.string.font_roboto_slab_regular))
                    collapsingToolbar.setCollapsedTitleTypeface(tf)
                    isTitleShown = true
                } else if (isTitleShown) {
                    collapsingToolbar.title = " "
                    isTitleShown = false
                }
            }
        })
    }

    /**
     * setup the title span if it's not empty or null
     */
    private fun setTitleSpan(titleName: String) {
        // An empty title leaves the previous titleSpan unchanged, which is null if no title was
        // ever set. The typeface span covers the whole text.
        if (!AppUtils.isEmptyText(titleName)) {
            titleSpan = SpannableString(titleName)
            val font = CustomTypefaceSpan2(this@MarketPlacePostDetailActivity, getString(R.string.font_roboto_slab_regular))
            titleSpan?.setSpan(font, 0, titleSpan!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * Render view as image
     *
     */
    fun shareAsImage(shareView: View?) {
        //Create a bitmap of shareView
        try {
            // Builds one shareable bitmap from the given view and the post title, with the logo
            // above and a link footer below, then opens the share sheet. Any exception, for
            // example from creating a bitmap for a zero-size view, is caught and the sheet is not
            // shown.
            var logoImage: Bitmap? = null
            var scaledBitmapBanner: Bitmap? = null
            var bitmapTitle: Bitmap? = null
            var screenshot: Bitmap? = null
            var bmBrandName: Bitmap? = null
            // A null view, meaning the pager has no child, skips drawing, so the share sheet
            // receives a null bitmap with the text only.
            if (shareView != null) {
                //Create a bitmap of shareView
                screenshot = Bitmap.createBitmap(shareView.width, shareView.height, Bitmap.Config.ARGB_8888)
                val c = Canvas(screenshot)
                shareView.draw(c)

                //title
                bitmapTitle = Bitmap.createBitmap(tvPostTitle.width, tvPostTitle.height + 30, Bitmap.Config.ARGB_8888)
                val titleCanvas = Canvas(bitmapTitle)
                tvPostTitle.draw(titleCanvas)


                //logo
                logoImage = BitmapFactory.decodeResource(resources, R.drawable.norvirex_market_logo_header);
                //website link
                bmBrandName = Bitmap.createBitmap(screenshot.width, AppUtils.dpToPx(this@MarketPlacePostDetailActivity, 35), Bitmap.Config.ARGB_8888)
                val cBrandName = Canvas(bmBrandName)
                val fontAppLink = Typeface.createFromAsset(assets, getString(R.string.font_sourcesans_pro_regular))
                val paint = Paint().apply {
                    color = ContextCompat.getColor(this@MarketPlacePostDetailActivity, R.color.color_72797f)
                    textAlign = Paint.Align.CENTER
                    typeface = fontAppLink;
                    textSize = AppUtils.dpToPx(this@MarketPlacePostDetailActivity, 14).toFloat()
                }
                cBrandName.drawColor(ContextCompat.getColor(this@MarketPlacePostDetailActivity, R.color.background_color_old))
                cBrandName.drawText(getString(R.string.website_link), cBrandName.width / 2.toFloat(), AppUtils.dpToPx(this@MarketPlacePostDetailActivity, 16).toFloat(), paint)

                // The canvas height is the sum of the four bitmap heights, and the pieces are
                // stacked with fixed offsets. For example, with a logo of height 100, a screenshot
                // of height 600 and a title bitmap of height 110, the logo is drawn at y 10, the
                // screenshot at 120, the title at 720 (x 20) and the footer at 840.
                val bannerDim = (screenshot.height + logoImage.height + bitmapTitle.height + bmBrandName.height)
                val margin = 30

                val bckColor = ContextCompat.getColor(this, R.color.white)
                scaledBitmapBanner = Bitmap.createBitmap(screenshot.width, bannerDim, Bitmap.Config.ARGB_8888)
                val cBanner = Canvas(scaledBitmapBanner)
                cBanner.drawColor(bckColor)

                //set logo on top
                cBanner.drawBitmap(logoImage, (screenshot.width / 2 - logoImage.width / 2).toFloat(), 10f, null)

                //draw Screenshot
                cBanner.drawBitmap(screenshot, 0f, (logoImage.height + 20).toFloat(), null)

                //draw Post  Title
                cBanner.drawBitmap(bitmapTitle, 20f, (logoImage.height + screenshot.height + 20).toFloat(), null)

                //draw website link
                cBanner.drawBitmap(bmBrandName, 0f, (logoImage.height + screenshot.height + bitmapTitle.height + margin).toFloat(), null)

            }

            //Generate a text for sharing.
            var text: String
            // The share text uses the loaded post's title, which is null in preview, and includes
            // shareLink only when it is non-empty.
            val shareTitle = marketPlaceDetails?.marketPlaceData?.title
            val sharelinkLocal = if (!AppUtils.isEmptyText(shareLink)) shareLink else ""
            text = if (!AppUtils.isEmptyText(shareLink)) {
                getString(R.string.share_market_place_post, shareTitle, sharelinkLocal)
            } else {
                getString(R.string.share_market_place_post, shareTitle, "")
            }
            // The composed banner goes to the fragment's factory. The bundle below supplies the
            // MIME type, the dialog title and the text.
            val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(scaledBitmapBanner)
            val b = Bundle().apply {
                this.putString("extra_share_type", "image/*")
                this.putString("dialog_title", "Share via")
                this.putString("extra_share_text", text)
                this.putBoolean("extra_is_share", true)
                this.putString("extra_share_content_type", "Ground share")
                // The content name is the activity's title, not the post title used in the text
                // above.
                this.putString("extra_share_content_name", title.toString())
            }
            shareBottomSheetFragment.arguments = b
            shareBottomSheetFragment.show(supportFragmentManager, shareBottomSheetFragment.tag)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Share content as image if permission is present
     */
    private fun shareLink() {
        // Before API 23 the permission is granted at install time, so sharing runs directly. Later
        // versions ask first when storage write access is missing.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            shareAsImage(pagerImages.getChildAt(0))
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Only the dialog's btnAction requests the permission. The answer arrives in
            // onRequestPermissionsResult under code 102.
            AppUtils.showPermissionDialog(this, R.drawable.files_graphic, getString(R.string.permission_title),
                    getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), View.OnClickListener {
                if (it.id == R.id.btnAction) {
                    requestPermissions(arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
                }
            }, false)
        } else {
            shareAsImage((pagerImages.getChildAt(0)))
        }
    }

    /**
     * copy the post details
     */
    private fun showCopyPostDialog(marketPlaceId: Int) {
        // Confirming calls copyPost with the given id. Any other button only closes the dialog.
        val listener = View.OnClickListener {
            if (it.id == R.id.btnAction) {
                copyPost(marketPlaceId)
            }
        }
        AppUtils.showConfirmDialog(this, getString(R.string.copy_post), getString(R.string.copy_post_msg), "", true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), listener, false)
    }

    /**
     * ad delete dialog
     */
    private fun showDeleteDialog() {
        // Confirming calls deletePost, which finishes the activity on success.
        val listener = View.OnClickListener {
            if (it.id == R.id.btnAction) {
                deletePost()
            }
        }
        AppUtils.showConfirmDialog(this, getString(R.string.delete), getString(R.string.delete_active_post_msg), "", true, 1, getString(R.string.btn_delete), getString(R.string.btn_cancel), listener, false)
    }

    /**
     * Mark post as sold dialog
     */
    private fun showMarkSoldDialog() {
        // Confirming calls markAsSold, which relabels the buttons to copy and delete on success.
        val listener = View.OnClickListener {
            if (it.id == R.id.btnAction) {
                markAsSold()
            }
        }
        AppUtils.showConfirmDialog(this, getString(R.string.btn_mark_as_sold), getString(R.string.mark_sold_post_msg), "", true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), listener, false)
    }

    /**
     * publish the ad dialog
     */
    private fun showPublishDialog() {
        // Confirming turns the request from draft into published, sets the local currency symbol
        // and calls submitPost. After the uploads finish, uploadNextMedia then sees draft 0 and
        // goes to checkSellerPayment.
        val listener = View.OnClickListener {
            if (it.id == R.id.btnAction) {
                addPostRequest!!.draft = 0
                addPostRequest!!.publish = 1
                addPostRequest!!.currencySymbol = NorviRex.getInstance().getLocalStore().getCurrencySymbol()
                submitPost()
                try {
                    Analytics.getInstance(this).logEvent("market_add_post_confirmation_click")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
        AppUtils.showConfirmDialog(this, getString(R.string.publish_ad), getString(R.string.publish_post_msg), "", true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), listener, false)
    }

    /**
     * Active post request
     */
    fun activatePost(marketPlaceId: Int?) {
        // A null id returns without any request. On success, the activity shows the published
        // message, returns RESULT_OK and finishes. The current date is sent in the form
        // yyyy-MM-dd.
        if (marketPlaceId == null)
            return
        val call = NorviRex.apiService.activeMarketPlace(AppUtils.getApiKey(this@MarketPlacePostDetailActivity), NorviRex.getInstance().getAccessToken2(), marketPlaceId!!, 0, AppUtils.getCurrentDate("yyyy-MM-dd"))

        progressDialog = AppUtils.showProgressDialog(this@MarketPlacePostDetailActivity, true)

        ApiClient2.call("activeMarketPlace", call, object : ApiCallback {
            override fun onResult(err: ErrorResponse?, res: BaseResponse?) {
                if (err != null) {
                    Logger2.log("err " + err)
                    showSuccessToastWithTitle(this@MarketPlacePostDetailActivity, "", err.message!!)
                    AppUtils.dismissDialog(progressDialog)
                    return
                }
                val data = res!!.getData()
                Logger2.log("activeMarketPlace " + data)
                AppUtils.showStatusMessage(this@MarketPlacePostDetailActivity, this@MarketPlacePostDetailActivity.getString(R.string.post_published_msg), 2, false)
                setResult(Activity.RESULT_OK)
                finish()
                AppUtils.dismissDialog(progressDialog)
            }
        })
    }

    /**
     * Bind click listeners for view
     */
    private fun bindClickListeners() {
        // Expands the full city list only when there is more than one city. Each tap installs a
        // new LocationsAdapterKt and hides cvCity.
        tvCity.setOnClickListener {
            if (cities == null || !(cities!!.size > 1))
                return@setOnClickListener
            rvCities.visibility = View.VISIBLE
            rvCities.layoutManager = LinearLayoutManager(this@MarketPlacePostDetailActivity, LinearLayoutManager.VERTICAL, false)
            val locationsAdapter = LocationsAdapterKt(R.layout.raw_city, cities!!)
            locationsAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN)
            rvCities.adapter = locationsAdapter
            cvCity.visibility = View.GONE

        }
        // Actions are chosen by the button's current label, compared case-insensitively with
        // string resources. A new label therefore needs a matching branch here.
        btnNegative.setOnClickListener {

            if (btnNegative.text.toString().equals(getString(R.string.edit_post), true)) {
                if (isPreview) {
                    // For a tournament edit of an active post, the server's own draft and publish
                    // flags are kept. Otherwise the request is saved as a draft. After the
                    // uploads, a draft flag of 1 opens the category screen, and anything else goes
                    // to checkSellerPayment.
                    addPostRequest!!.draft = 1
                    addPostRequest!!.publish = 0
                    if (isTournamentEdit && marketPlaceDetails?.marketPlaceData != null && marketPlaceDetails?.marketPlaceData?.isActive == 1) {
                        addPostRequest!!.draft = marketPlaceDetails?.marketPlaceData?.isDraft
                        addPostRequest!!.publish = marketPlaceDetails?.marketPlaceData?.isPublish
                    } else {
                        addPostRequest!!.draft = 1
                        addPostRequest!!.publish = 0
                    }

                    submitPost()
                    try {
                        Analytics.getInstance(this).logEvent("market_add_post_editad_click")
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                } else {
                    // For a loaded post, editing opens the category screen. Its RESULT_OK under
                    // chooseRequestCode reloads the details in onActivityResult.
                    val intent = Intent(this@MarketPlacePostDetailActivity, ActivityChooseCategoryKt::class.java)
                    intent.putExtra("market_place_id", marketPlaceId)
                    intent.putExtra("is_tournament_edit", true)
                    startActivityForResult(intent, chooseRequestCode)
                    AppUtils.applyActivityTransition(this@MarketPlacePostDetailActivity, true)
                }
            } else if  (btnNegative.text.toString().equals(getString(R.string.delete_post), true)){
                showDeleteDialog()
            } else if (btnNegative.text.toString().equals(getString(R.string.share), true)) {
                // This link uses the post title and no slug; spaces become hyphens as in onClick.
                shareLink = "https://marketsite.example/market-place/$marketPlaceId/" + Uri.encode(marketPlaceDetails?.marketPlaceData?.title, " ")
                shareLink = shareLink!!.replace(" ", "-")
                shareLink()
                trackCardAction("Detailed Share")
            }

        }

        // As with btnNegative, the action follows the label text: publish, sold, mark as sold,
        // copy, or else the contact action given by the post's contactType.
        btnPositive.setOnClickListener {

            if (btnPositive.text.toString().equals(getString(R.string.publish), true)) {
                if (isPreview) {
                    try {
                        Analytics.getInstance(this).logEvent("market_add_post_publish_click")
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    showPublishDialog()

                } else {
                    // For a loaded post, publishing goes straight to the payment check. A missing
                    // seller id does nothing.
                    val sellerId = marketPlaceDetails?.sellerOrJobUserInfo?.sellerOrJobUserId
                    if (sellerId != null) {
                        checkSellerPayment(sellerId, marketPlaceId)
                    }
                }

            } else if (btnPositive.text.toString().equals(getString(R.string.sold), true)) {
                // A sold post only shows a warning.
                showWarningToastWithTitle(this, "", getString(R.string.sold_out_msg))
            } else if (btnPositive.text.toString().equals(getString(R.string.btn_mark_as_sold), true)) {
                showMarkSoldDialog()
            } else if (btnPositive.text.toString().equals(getString(R.string.copy_post), true)) {
                // A null id is sent as -1.
                showCopyPostDialog(marketPlaceId ?: -1)
            } else {
                // The remaining label is the contact action, which branches on CALL_ME,
                // WHATSAPP_ME, CHAT, EMAIL_ME or WEBSITE, compared case-insensitively. Any other
                // value does nothing.
                val getType = marketPlaceDetails?.marketPlaceData?.contactType
                if (getType!!.equals("CALL_ME", true)) {
                    trackCardAction("Detailed CTA")
                    try {
                        // The number is the country code followed by the mobile number. For
                        // example, 44 and 12345 give tel:4412345. ACTION_DIAL only opens the
                        // dialer, so no call permission is needed.
                        val uri = Uri.parse("tel:" + marketPlaceDetails?.marketPlaceData?.countryCode + marketPlaceDetails?.marketPlaceData?.mobile)
                        val callIntent = Intent(Intent.ACTION_DIAL, uri)
                        callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        this.startActivity(callIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showSuccessToast(this, getString(R.string.error_device_not_supported))
                    }
                } else if (getType.equals("WHATSAPP_ME", true)) {
                    var message: String? = ""
                    // Guests get a template with only the seller's name; logged-in users also get
                    // their own name.
                    message = if (NorviRex.getInstance().isLoggedOut()) {
                        getString(R.string.market_contact_text_guest, marketPlaceDetails?.sellerOrJobUserInfo?.name)
                    } else {
                        getString(R.string.market_contact_text, marketPlaceDetails?.sellerOrJobUserInfo?.name, NorviRex.getInstance().getCurrentUser()?.name)
                    }

                    AppUtils.openWhatsApp(this, message!!, marketPlaceDetails?.marketPlaceData?.countryCode + marketPlaceDetails?.marketPlaceData?.mobile)
                    trackCardAction("Detailed CTA")
                } else if (getType.equals("CHAT", true)) {
                    val message = if (NorviRex.getInstance().isLoggedOut()) {
                        getString(R.string.market_contact_text_guest, marketPlaceDetails?.sellerOrJobUserInfo?.name)
                    } else {
                        getString(R.string.market_contact_text, marketPlaceDetails?.sellerOrJobUserInfo?.name, NorviRex.getInstance().getCurrentUser()?.name)
                    }

                    // Opens the chat with the seller's userId and the prefilled contact message.
                    val intent = Intent(this, ChatActivity::class.java)
                    intent.putExtra("playerId", marketPlaceDetails?.sellerOrJobUserInfo?.userId)
                    intent.putExtra("extra_message", message)
                    startActivity(intent)
                    trackCardAction("Detailed CTA")
                } else if (getType.equals("EMAIL_ME", true)) {
                    trackCardAction("Detailed CTA")
                    try {
                        // An email chooser is opened with the post title as subject. Failures to
                        // start it are ignored.
                        ShareCompat.IntentBuilder.from(this@MarketPlacePostDetailActivity).setType("message/rfc822")
                                .addEmailTo(marketPlaceDetails?.marketPlaceData?.email ?: "")
                                .setSubject(marketPlaceDetails?.marketPlaceData?.title)
                                .setText(if (NorviRex.getInstance().isLoggedOut()) getString(R.string.market_contact_text_guest, marketPlaceDetails?.sellerOrJobUserInfo?.name) else getString(R.string.market_contact_text, marketPlaceDetails?.sellerOrJobUserInfo?.name, NorviRex.getInstance().getCurrentUser()?.name))
                                .setChooserTitle("Email")
                                .startChooser()
                    } catch (ignored: Exception) {

                    }

                } else if (getType.equals("WEBSITE", true)) {
                    trackCardAction("Detailed CTA")
                    // The website opens only when a URL is present.
                    if (!AppUtils.isEmptyText(marketPlaceDetails?.marketPlaceData?.websiteUrl))
                        openUrl(marketPlaceDetails?.marketPlaceData?.websiteUrl!!)
                }
            }
        }

        /**
         * Open seller profile screen on click
         */
        tvViewProfile.setOnClickListener {
            // The profile screen receives sellerOrJobUserId, not userId.
            val intent = Intent(this@MarketPlacePostDetailActivity, SellerProfileForBuyerActivityKt::class.java)
            intent.putExtra("seller_id", marketPlaceDetails?.sellerOrJobUserInfo?.sellerOrJobUserId)
            startActivity(intent)
            overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
        }

        // Same link and share flow as the Share label, without the analytics event.
        btnShare.setOnClickListener {
            shareLink = "https://marketsite.example/market-place/$marketPlaceId/" + Uri.encode(marketPlaceDetails?.marketPlaceData?.title, " ")
            shareLink = shareLink!!.replace(" ", "-")
            shareLink()
        }

        /**
         * Related ad click opens the post details or the learn more screen
         */
        rvRelatedAds.addOnItemTouchListener(object : OnItemClickListener() {
            // Taps on related ads open another instance of this activity for a market post, or the
            // learn-more screen for TYPE_LEARN_MORE items.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val item = adapter.data[i] as RecentMarketPlaceAdsData?
                if (item != null && item.itemType == RecentMarketPlaceAdsData.TYPE_MARKET_POST) {
                    // marketPlaceAds must be present on market post items because of the !!.
                    val intent = Intent(this@MarketPlacePostDetailActivity, MarketPlacePostDetailActivity::class.java)
                    intent.putExtra("market_place_id", item.marketPlaceAds!!.marketPlaceId)
                    startActivity(intent)
                    AppUtils.applyActivityTransition(this@MarketPlacePostDetailActivity, true)
                } else if (item != null && item.itemType == RecentMarketPlaceAdsData.TYPE_LEARN_MORE) {
                    startActivity(Intent(this@MarketPlacePostDetailActivity, ActivityWhatsInMarketKt::class.java))
                    AppUtils.applyActivityTransition(this@MarketPlacePostDetailActivity, true)
                }
            }
        })
    }

    /**
     * Only RESULT_OK is handled; cancelled child screens change nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // After an edit the details are reloaded. If the child also set is_market_place, the
            // activity finishes at once, and onDestroy cancels the get_shop_detail call that was
            // just started.
            if (requestCode == chooseRequestCode) {
                hasChanges = true
                // refresh post details after edit
                loadPostDetails()
                if (data != null && data.hasExtra("is_market_place") && data.extras?.getBoolean("is_market_place") ?: false) {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }

            } else if(requestCode == planRequestCode){
                // A result from the plan screen or the draft category screen is passed straight up
                // to the caller.
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    /**
     * hasChanges takes precedence over adDraft. With neither set, no result is given, so the
     * caller receives the default cancelled result.
     */
    override fun onBackPressed() {
        if (hasChanges)
            setResult(Activity.RESULT_OK)
        else if (adDraft) {
            val intent = Intent()
            intent.putExtra("is_ad_draft", true)
            setResult(Activity.RESULT_OK, intent)
        }
        AppUtils.finishActivity(this@MarketPlacePostDetailActivity)
    }

    /**
     * Check seller payment for the post, then open the plan screen, activate the post or close the screen
     */
    private fun checkSellerPayment(sellerId: Int?, marketPlaceId: Int?) {
        // Stops early when either id is null or -1. Otherwise it asks the server whether this post
        // needs a paid plan, then opens the plan screen, activates the post, or returns RESULT_OK
        // and closes.
        if (sellerId == null || sellerId == -1 || marketPlaceId == null || marketPlaceId == -1)
            return
        val call = NorviRex.apiService.checkSellerPayment(AppUtils.getApiKey(this@MarketPlacePostDetailActivity), NorviRex.getInstance().getAccessToken2(), sellerId.toInt(), marketPlaceId.toInt())
        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call("checkSellerPayment", call, object : ApiCallback {
            override fun onResult(err: ErrorResponse?, res: BaseResponse?) {
                if (err != null) {
                    AppUtils.dismissDialog(progressDialog)
                    Logger2.log("err " + err)
                    // For error code 75044 the post is treated as a draft. Dismissing the dialog
                    // goes back through onBackPressed, which reports is_ad_draft unless hasChanges
                    // is set.
                    if (err.code == 75044) {
                        adDraft = true
                        AppUtils.showActionDialog(this@MarketPlacePostDetailActivity, ActionDialog.Position.BOTTOM, 0, "", err.message, 1, false, getString(R.string.btn_ok).toUpperCase(), object : ActionDialog.ActionDialogListener { override fun onDismissAction(bar: ActionDialog) {
                            onBackPressed()
                        } }, "", null)

                    } else
                        showErrorToastWithTitle(this@MarketPlacePostDetailActivity, "", err.message)

                    return
                }

                AppUtils.dismissDialog(progressDialog)
                try {
                    val data = res!!.getJsonObject()
                    Logger2.log("checkSellerPayment " + data)
                    // optBoolean returns false for missing keys, so an absent flag means not
                    // active and no payment.
                    isActive = data?.optBoolean("is_active_flag")!!
                    isPaymentFlag = data.optBoolean("is_payment_flag")
                    // The plan screen gets the plan id from addPostRequest, or null outside
                    // preview. Its RESULT_OK under planRequestCode finishes this activity.
                    if (isPaymentFlag) {
                        val intent = Intent(this@MarketPlacePostDetailActivity, ActivityChooseMarketPlacePlan::class.java)
                        intent.putExtra("market_place_id", marketPlaceId)
                        intent.putExtra("extra_plan_id", addPostRequest?.planId)
                        intent.putExtra("seller_id", sellerId)
                        startActivityForResult(intent, planRequestCode)
                        AppUtils.applyActivityTransition(this@MarketPlacePostDetailActivity, true)
                    } else {
                        if (isActive) {
                            Analytics.getInstance(this@MarketPlacePostDetailActivity).setProperty("IS_POST_DRAFT", "0")
                            activatePost(marketPlaceId)
                        } else {
                            Analytics.getInstance(this@MarketPlacePostDetailActivity).setProperty("IS_POST_DRAFT", "0")
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Draft/ publish the add ad request api call
     */
    private fun submitPost() {
        // Saves the preview request, then uploads its local media, then continues as
        // uploadNextMedia decides. The saved post's id and seller id are stored in fields for
        // those later steps.
        progressDialog = AppUtils.showProgressDialog(this, true)
        Logger2.log("addMarketPlacePostRequest $addPostRequest")

        // A tournament edit is sent to addMarketPlacePost, and any other request to
        // addMarketPlacePostDraft.
        val call = if (isTournamentEdit) NorviRex.apiService.addMarketPlacePost(AppUtils.getApiKey(this@MarketPlacePostDetailActivity), NorviRex.getInstance().getAccessToken2(), addPostRequest) else NorviRex.apiService.addMarketPlacePostDraft(AppUtils.getApiKey(this@MarketPlacePostDetailActivity), NorviRex.getInstance().getAccessToken2(), addPostRequest)
        ApiClient2.call("getAddMarketPlacePost", call, object : ApiCallback {
            override fun onResult(err: ErrorResponse?, res: BaseResponse?) {
                if (err != null) {
                    AppUtils.dismissDialog(progressDialog)
                    Logger2.log("addMarketPlacePost err $err")
                    showSuccessToast(this@MarketPlacePostDetailActivity, err.message)

                    return
                }
                AppUtils.dismissDialog(progressDialog)
                try {

                    val data = res!!.getJsonObject()

                    Logger2.log("addMarketPlacePost " + data)
                    isActive = data!!.optBoolean("is_active_flag")
                    // An edit keeps the request's own id; a new post takes the id the server
                    // assigned.
                    marketPlaceId = if (isTournamentEdit) addPostRequest!!.marketPlaceId!! else data.optInt("market_place_id")
                    isPaymentFlag = data.optBoolean("is_payment_flag")
                    sellerId = data.optInt("seller_id");
                    // A logged-in user's stored seller id is updated and saved, and
                    // openPlanOrCategory later reads it from the current user. A logged-out
                    // session skips this step.
                    if (!NorviRex.getInstance().isLoggedOut()) {
                        val user = NorviRex.getInstance().getCurrentUser()!!
                        user.sellerId = sellerId ?: -1
                        NorviRex.getInstance().saveCurrentUser(user.toJson())
                    }
                    // The queue is refilled from mediaList, so earlier leftovers are dropped
                    // before the uploads start.
                    uploadMediaList?.clear()
                    uploadMediaList?.addAll(mediaList!!)
                    uploadNextMedia(marketPlaceId!!)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Upload media file of post
     */
    fun uploadMedia(mediaUrl: String, marketplaceId: Int) {
        // Uploads one local file as a multipart body tied to marketplaceId. Logged-out sessions
        // send a null access token. Success and failure both drop the queue head and move on, so a
        // failed file is skipped, not retried.
        val f = File(mediaUrl)

        val photoBody = ProgressRequestBody.createMultipartBodyPart(f, null)
        // A new dialog is shown only when a previous one exists and is no longer showing.
        if (progressDialog != null && !progressDialog!!.isShowing) {
            progressDialog = AppUtils.showProgressDialog(this@MarketPlacePostDetailActivity, true)
        }

        ApiClient2.call("upload_media", NorviRex.apiService.uploadMedia(AppUtils.getApiKey(this@MarketPlacePostDetailActivity), if (NorviRex.getInstance().isLoggedOut()) null else NorviRex.getInstance().getCurrentUser()!!.accessToken, null, null, null, null, null, null, null, null, null, marketplaceId, null, null, photoBody), object : ApiCallback {
            override fun onResult(err: ErrorResponse?, res: BaseResponse?) {
                if (err != null) {
                    Logger2.log("err $err")
                    if (uploadMediaList!!.size > 0) {
                        uploadMediaList!!.removeAt(0)
                    }
                    uploadNextMedia(marketplaceId)

                } else {
                    // The success body is expected to be a Gson JsonObject; it is only logged.
                    val jsonResonse = res!!.data as JsonObject
                    Logger2.log("JSON $jsonResonse")
                    res.getJsonObject()
                    if (uploadMediaList!!.size > 0) {
                        uploadMediaList!!.removeAt(0)
                    }

                    uploadNextMedia(marketplaceId)
                }
            }
        })
    }

    /**
     * Works through uploadMediaList one entry at a time. Local paths are uploaded, and each
     * callback calls this method again. Entries with a null URL or one starting with http are
     * removed at once without a request. For example, a queue of one local file, one remote URL
     * and another local file gives two uploads, then the final step.
     */
    private fun uploadNextMedia(marketplaceId: Int) {
        if (uploadMediaList != null && uploadMediaList!!.size == 0) {
            AppUtils.dismissDialog(progressDialog)
            // When the queue is empty, a draft reopens the category screen under planRequestCode,
            // so its RESULT_OK finishes this activity. A published post goes to
            // checkSellerPayment.
            if (addPostRequest != null && addPostRequest!!.draft == 1) {
                val intent = Intent(this@MarketPlacePostDetailActivity, ActivityChooseCategoryKt::class.java)
                intent.putExtra("market_place_id", marketplaceId)
                intent.putExtra("is_tournament_edit", true)
                startActivityForResult(intent, planRequestCode)
                AppUtils.applyActivityTransition(this@MarketPlacePostDetailActivity, false)
                Analytics.getInstance(this@MarketPlacePostDetailActivity).setProperty("IS_POST_DRAFT", "1")
            } else {
                checkSellerPayment(sellerId, marketplaceId)
            }
            return

        }

        if (uploadMediaList != null && uploadMediaList!!.size > 0) {

            val mediaURL = uploadMediaList!![0].mediaUrl

            if (mediaURL != null && !mediaURL.startsWith("http")) {
                uploadMedia(mediaURL, marketplaceId)
            } else {
                uploadMediaList!!.removeAt(0)
                uploadNextMedia(marketplaceId)
            }

        } else {
            // Reached only when uploadMediaList is null; the dialog is closed and the flow stops.
            AppUtils.dismissDialog(progressDialog)
        }
    }

    fun markAsSold() {
        // The request body carries the post id and is_sold set to 1. No progress dialog is shown
        // during this call.
        val body = JsonObject()
        body.addProperty("market_place_id", marketPlaceId)
        body.addProperty("is_sold", 1)

        val call = NorviRex.apiService.markPostAsSold(AppUtils.getApiKey(this@MarketPlacePostDetailActivity), NorviRex.getInstance().getAccessToken2(), body)
        ApiClient2.call("markPostAsSold", call, object : ApiCallback {
            override fun onResult(err: ErrorResponse?, res: BaseResponse?) {
                if (err != null) {
                    Logger2.log("markPostAsSold $err")
                    showSuccessToast(this@MarketPlacePostDetailActivity, err.message)

                    return
                }

                try {
                    val data = res!!.getJsonObject()
                    val jsonObj = res.data
                    Logger2.log("markPostAsSold $jsonObj")
                    // The server's message is shown. hasChanges is set so the caller refreshes on
                    // back, and the new labels send the next taps to copy and delete.
                    showSuccessToastWithTitle(this@MarketPlacePostDetailActivity, "", data.optString("message"))
                    hasChanges = true;
                    btnPositive.text = getString(R.string.copy_post)
                    btnNegative.text = getString(R.string.delete_post)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Binds each City into a raw_city row, showing its name with a location icon. Items must not
     * be null because of the !!.
     */
    class LocationsAdapterKt(layoutResId: Int, data: List<City>) : BaseQuickAdapter<City, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: City?) {
            helper.setText(R.id.tvCity, item!!.cityName)
            helper.getView<TextView>(R.id.tvCity).setCompoundDrawablesRelativeWithIntrinsicBounds(AppUtils.getDrawableCompat(R.drawable.ic_location_white_18, mContext), null, null, null)
        }
    }

    /**
     * Open the plan screen if payment is needed, else the category screen
     */
    fun openPlanOrCategory(boostId: Int?) {
        // Chooses the next screen for a copied post, using the current user's stored seller id.
        val user = NorviRex.getInstance().getCurrentUser();
        // With three arguments, this call resolves to the imported app.util.checkSellerPayment,
        // not to the two-argument private method above. Failures are ignored.
        checkSellerPayment(user?.sellerId, boostId, object : ResponseCallback {

            override fun onResponse(response: Any?) {
                val data = (response as BaseResponse).jsonObject
                // When payment is needed, the plan screen opens in select mode. A plan_id above 0
                // is preselected, and anything else is sent as -1. For example, 5 is passed as 5,
                // and 0 or a missing value as -1.
                if (data.optBoolean("is_payment_flag")) {
                    //show the plan screen
                    var selectedPlanId=-1
                    if(data.optInt("plan_id") > 0 ){
                        selectedPlanId = data.optInt("plan_id")
                    }
                    val intent = Intent(this@MarketPlacePostDetailActivity, ActivityChooseMarketPlacePlan::class.java)
                    intent.putExtra("market_place_id", boostId)
                    intent.putExtra("is_plan_select_mode", true)
                    intent.putExtra("is_tournament_edit", true)
                    intent.putExtra("extra_plan_id", selectedPlanId)
                    val user = NorviRex.getInstance().getCurrentUser();
                    intent.putExtra("seller_id", user?.sellerId)
                    // Both branches use chooseRequestCode, so a RESULT_OK from either reloads this
                    // post in onActivityResult.
                    startActivityForResult(intent, chooseRequestCode)
                    AppUtils.applyActivityTransition(this@MarketPlacePostDetailActivity, true)

                } else {
                    //show the ChooseCategory screen
                    val intent = Intent(this@MarketPlacePostDetailActivity, ActivityChooseCategoryKt::class.java)
                    intent.putExtra("market_place_id", boostId)
                    intent.putExtra("is_tournament_edit", true)
                    startActivityForResult(intent, chooseRequestCode)
                    AppUtils.applyActivityTransition(this@MarketPlacePostDetailActivity, true)

                }
            }

            override fun onFailure(errorResponseBody: Any?) {
            }
        })
    }

    /**
     * Remove all empty media from media list.
     */
    private fun removeEmptyMedia(){
        // Removes entries that have mediaId -1 and a null or empty URL. The index advances only
        // when nothing is removed, so consecutive empties are all dropped. For example, two
        // empties followed by a real item leave just the real item.
        var i = 0
        while (i < mediaList!!.size) {
            if (mediaList!![i].mediaId == -1 && (mediaList!![i].mediaUrl == null || mediaList!![i].mediaUrl!!.isEmpty())) {
                mediaList!!.removeAt(i)
            } else {
                i++
            }
        }
    }

    /**
     * show preview of ad data
     */
    private fun showPreviewDetails() {
        // Renders the unsent request without network calls. The local currency symbol is used for
        // the price, cities come from buildCities, and the seller card shows sellerInfo or the
        // current user. View profile is hidden in every branch.
        layBottom.visibility = View.VISIBLE
        //check images list
        if (mediaList != null && mediaList!!.isNotEmpty()) {
            removeEmptyMedia()
            mediaAdapter = MediaPagerAdapter(this, mediaList)
            mediaAdapter?.pathPrefix = "marketplace/"
            pagerImages.adapter = mediaAdapter
            indicator.attachToPager(pagerImages)
            pagerImages.clipToPadding = false
        }
        if (addPostRequest != null) {
            tvPostTitle.text = addPostRequest!!.title
            setTitleSpan(addPostRequest!!.title!!)
            // No post exists yet, so the posted date shown is the current time, formatted like a
            // server date.
            tvPostDate.text =  "Posted on  " + AppUtils.formatDate(AppUtils.getCurrentDateTime(), "yyyy-MM-dd'T'HH:mm:ss", "dd-MM-yyyy hh:mm a")

            // The same price rule as in loadPostDetails applies: an empty or zero price shows
            // "Price -".
            tvPrice.text = if (!addPostRequest!!.price.isNullOrEmpty()) {
                if (addPostRequest!!.price?.toDouble() != 0.0)
                    getString(R.string.price_rupees, NorviRex.getInstance().getLocalStore().getCurrencySymbol(), addPostRequest!!.price)
                else
                    "Price -"
            } else {
                "Price -"
            }
            tvDescription.loadData(Base64.encodeToString(addPostRequest!!.description!!.trim().replace("\n", "<br>").toByteArray(), Base64.DEFAULT), "text/html; charset=UTF-8", "base64")
            // The comma-separated cityIds are split and resolved to names. buildCities appends to
            // the shared cities list, which the tvCity tap later expands.
            tvCity.text = formatCityNames(buildCities(addPostRequest!!.cityIds?.split(",")))
            rvCities.visibility = View.VISIBLE

        }

        // Passed seller info is used only when it has a real id (not -1). Otherwise the current
        // user is shown as the poster.
        if (sellerInfo != null && sellerInfo!!.sellerOrJobUserId != -1) {
            tvPostByName.text = sellerInfo!!.name
            tvLocation.text = sellerInfo!!.cityName
            if (AppUtils.isEmptyText(sellerInfo!!.profilePhoto)) {
                imgPostByIcon.setImageResource(R.drawable.ic_placeholder_player)
                tvViewProfile.visibility = View.GONE
            } else {
                val folderName = if (sellerInfo!!.isBrandSeller == 1) "market_brand_logo/" else if (sellerInfo!!.isUserProfilePhoto == 1) "user_profile/" else "marketplace_seller/"
                AppUtils.loadImage(this@MarketPlacePostDetailActivity, sellerInfo!!.profilePhoto, imgPostByIcon, false, false, -1, false, null, "m", folderName)
                tvViewProfile.visibility = View.GONE
            }
        } else {
            //show the current user as post owner and hide the view profile
            val user = NorviRex.getInstance().getCurrentUser();
            if (user != null) {
                tvPostByName.text = user.name
                tvLocation.text = NorviRex.getInstance().getLocalStore().getCityName(user.cityId)
                if (AppUtils.isEmptyText(user.profilePhoto)) {
                    imgPostByIcon.setImageResource(R.drawable.ic_placeholder_player)
                } else {
                    val folderName =   "user_profile/"
                    AppUtils.loadImage(this@MarketPlacePostDetailActivity, user.profilePhoto, imgPostByIcon, false, false, -1, false, null, "m", folderName)
                }
            }
            // Even for the current user, view profile stays hidden in preview.
            tvViewProfile.visibility = View.GONE
        }
    }




}
