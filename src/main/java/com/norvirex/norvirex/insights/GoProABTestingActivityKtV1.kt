/*
 * Shows a landing screen for buying a plan: it fetches screen content for a type and id from the
 * API, turns it into a three-row RecyclerView list, and fills the testimonial and video pagers.
 * readIntentExtras must run before loadProData because the request uses fromType and fromTypeId,
 * and setupTestimonials and setupVideos read proMainData only after the response has been parsed.
 * Users whose isPro is 1 are sent to ActivityChooseProPlan instead. Payment, learn-more and
 * limited-offer screens all start with the same request code, and an OK result from any of them
 * closes this screen and passes the result back to the caller.
 */
package com.norvirex.norvirex.insights

import android.animation.AnimatorSet
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.util.CircleIndicator
import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WrapContentViewPager
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.InsightVideos
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.model.ProChildABTesting
import com.norvirex.norvirex.model.ProMainABTesting
import com.norvirex.norvirex.model.ProPlanItem
import com.norvirex.norvirex.model.Testimonials
import com.norvirex.norvirex.user.ActivityChooseProPlan
import com.norvirex.norvirex.user.LimitedOfferListActivityKt
import com.norvirex.norvirex.user.ProLearnMoreABTestingActivityKt
import com.google.gson.Gson
import lib.anim.scroll.FragmentHelper
import app.core.common.text.style.CustomTypefaceSpan2
import app.util.AppUtils
import app.util.showSuccessToast
import app.core.common.view.PagerPageTransformer
import app.core.common.view.RecyclerItemDecoration
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.logging.core.Logger2
import java.util.ArrayList

/**
 * Activity whose fields hold the parsed response, the list built from it, and the values read from
 * the launching intent, all shared by the loading, click and payment code.
 */
class GoProABTestingActivityKtV1 : BaseActivity() {
    /**
     * Shown while the screen-data request is in flight and dismissed on both the error path and
     * the success path of loadProData.
     */
    var progressDialog: Dialog? = null
    /**
     * Parsed response; the same instance also becomes the intro row of proDataList, so its
     * itemType is set to TYPE_INTRO.
     */
    var proMainData: ProMainABTesting? = null
    /**
     * Flips on each tap of the language menu item and decides which language the next reload asks
     * for.
     */
    private var isHindi = false
    /**
     * Copied from the current user in onCreate; the value 1 sends the user to the plan-upgrade
     * screen.
     */
    private var isPro = 0
    var proAdapter: GoProABTestingAdapter? = null
    /**
     * A single request code is used for every startActivityForResult call here, so
     * onActivityResult treats an OK result from any child screen the same way.
     */
    private val requestCode = 561
    private var selectedIndex = -1
    /**
     * Actual price of the last plan passed to startPayment, sent with the analytics event; empty
     * when the plan has no price.
     */
    private var planAmount = ""
    /**
     * Read from the pro_from_tag extra and used both as the analytics source and as the payment
     * tagForEvent.
     */
    private var fromTag = ""
    /**
     * Read from the insights_promo_code extra and passed to the payment screen as the coupon code.
     */
    private var couponCode = ""
    /**
     * Stays -1 when the launching intent has no isProFromTypeId extra, and is sent as-is in the
     * screen-data request.
     */
    private var fromTypeId = -1
    private var fromType = ""
    /**
     * Rebuilt on each successful response in the fixed order intro, what-you-get, plan, so the
     * plan row is always at index 2, which is where scrollToPlanItem looks.
     */
    var proDataList = arrayListOf<ProMainABTesting>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // For a launch whose data URI contains pro-landing.in, missing extras are filled in before
        // readIntentExtras reads them: the type defaults to player, and the id is set to the
        // current user's id only when the user is not logged out.
        if (intent.data != null && intent.data.toString().contains("pro-landing.in")) {
            if (!intent.hasExtra("isProFromType")) {
                intent.putExtra("isProFromType", "player")
            }
            if (!intent.hasExtra("isProFromTypeId") && !NorviRex.getInstance().isLoggedOut) {
                intent.putExtra("isProFromTypeId", NorviRex.getInstance().currentUser.userId)
            }
        }

        setContentView(R.layout.activity_go_pro_ab_testing_v1)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.elevation = 0f
        title = ""
        val user = NorviRex.getInstance().currentUser
        // Without a current user there is nothing to load, so a message is shown and the activity
        // finishes; the return skips the rest of onCreate.
        if (user == null) {
            AppUtils.showMessage(this, getString(R.string.login_or_try_again), 3, true)
            finish()
            return
        }
        isPro = user.isPro

        // Users with isPro set to 1 go to the plan screen with is_upgrade_plan set, and this
        // activity closes without loading any data.
        if (isPro == 1) {
            val i = Intent(this, ActivityChooseProPlan::class.java)
            i.putExtra("is_upgrade_plan", true)
            startActivity(i)
            finish()
        } else {
            readIntentExtras()
            // Passing false hides the payment bar until the first successful response shows it.
            loadProData("en", false) // Load English by default
            bindClickListeners()
            invalidateOptionsMenu()
            // Any exception from tracking is printed and ignored, so analytics problems never stop
            // the screen from opening.
            try {
                Analytics.getInstance(this@GoProABTestingActivityKtV1).track("ch_pro_landing_page_visit", "source", fromTag)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates menu_hindi and forces its language item visible.
        menuInflater.inflate(R.menu.menu_hindi, menu)
        menu.findItem(R.id.action_lang).isVisible = true
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Wraps the whole title in a Roboto Slab typeface span before handing it to the action bar;
     * with no action bar the platform title is used. onCreate sets an empty title, which gives a
     * zero-length span.
     */
    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            val span = SpannableString(title)
            span.setSpan(
                CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)),
                0,
                span.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.title = span
            AppUtils.setActionBarTitle(span.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    /**
     * Requests the screen content in the given language and, on success, rebuilds the list,
     * adapter, footer button, wing image, testimonials and videos. It returns at once when the
     * user is logged out, which leaves the payment bar as it was.
     */
    fun loadProData(language: String, isFromHindiOption: Boolean) {
        if (NorviRex.getInstance().isLoggedOut)
            return

        findViewById<LinearLayout>(R.id.lnrPayment)!!.visibility = if (isFromHindiOption) View.VISIBLE else View.GONE

        // A blank fromType is sent as player in lowercase; any other value is upper-cased, so the
        // deep-link default player is sent as PLAYER.
        val apiCall = NorviRex.apiService.getProScreenData(
            AppUtils.getDeviceToken(this),
            NorviRex.getInstance().accessToken2,
            if (fromType.isBlank()) "player" else fromType.toUpperCase(),
            fromTypeId, language
        )
        progressDialog = AppUtils.showProgressDialog(this, true)
        // The tag getPurchaseProScreenData is also the one onStop cancels.
        ApiClient2.call("getPurchaseProScreenData", apiCall, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                // On error the message is shown and the dialog dismissed, and the existing list
                // and adapter are kept as they were.
                if (err != null) {
                    Logger2.d("err $err")
                    AppUtils.showMessage(this@GoProABTestingActivityKtV1, err!!.message, 3, true)
                    AppUtils.dismissProgressDialog(progressDialog)
                    return
                }
                val jsonObject = response!!.jsonObject

                Logger2.d("getPurchaseProScreenData $jsonObject")

                // Cleared first so that a language reload replaces the three rows instead of
                // appending three more.
                proDataList.clear()
                val gson = Gson()
                proMainData = gson.fromJson(jsonObject.toString(), ProMainABTesting::class.java)

                // Header Item: the parsed screen data itself
                var headerItem = ProMainABTesting()
                // This replaces the fresh object with proMainData itself, so the intro row and
                // proMainData are one instance.
                headerItem = proMainData as ProMainABTesting
                headerItem.itemType = ProMainABTesting.TYPE_INTRO
                proDataList.add(headerItem)

                // Benefits Section Item
                val benefitsItem = ProMainABTesting()
                // The what_you_get_data object is read by hand: its title, its footer_text, and
                // each element of its data array parsed into a ProChildABTesting.
                val whatYouGetDataJsonObject = jsonObject.optJSONObject("what_you_get_data")
                benefitsItem.title = whatYouGetDataJsonObject.optString("title")
                benefitsItem.footerNote = whatYouGetDataJsonObject.optString("footer_text")

                val whatYouGetDataJson = whatYouGetDataJsonObject.optJSONArray("data")
                val items = arrayListOf<ProChildABTesting>()
                for (i in 0 until whatYouGetDataJson.length()) {
                    items.add(gson.fromJson(whatYouGetDataJson.getJSONObject(i).toString(), ProChildABTesting::class.java))
                }
                benefitsItem.whatYouGetData = items as ArrayList<ProChildABTesting>
                benefitsItem.itemType = ProMainABTesting.TYPE_WHAT_YOU_GET
                proDataList.add(benefitsItem)

                // Plans Section Item
                val plansSectionData = gson.fromJson(jsonObject.toString(), ProMainABTesting::class.java)
                plansSectionData?.itemType = ProMainABTesting.TYPE_PLAN // Set type specifically for the plans section
                proDataList.add(plansSectionData!!)

                Logger2.d("proDataList ${proDataList.size}")

                // A new adapter is built on every response and replaces the previous one;
                // proAdapter is later asked for the selected plan when a payment starts.
                proAdapter = GoProABTestingAdapter(this@GoProABTestingActivityKtV1, proDataList)
                findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.adapter = proAdapter

                // optString returns an empty string when footer_button_text is absent, so the
                // button is then blank.
                findViewById<Button>(R.id.btnBecomePro)!!.text = jsonObject.optString("footer_button_text")

                AppUtils.loadImage(this@GoProABTestingActivityKtV1, jsonObject.optString("wings_norvirex_media"), findViewById<ImageView>(R.id.ivWing), true, true, -1, false, null, "", "")

                // Both calls read proMainData, so they must run after it has been assigned above.
                setupTestimonials()
                setupVideos()

                findViewById<LinearLayout>(R.id.lnrPayment)!!.visibility = View.VISIBLE
                AppUtils.dismissProgressDialog(progressDialog)
            }
        })
    }

    /**
     * Reads the extras that the request and payment depend on, and sets up the list views before
     * any adapter is attached.
     */
    fun readIntentExtras() {
        findViewById<NestedScrollView>(R.id.nestedScrollView)!!.stopNestedScroll(0)

        if (intent.hasExtra("isProFromType"))
            // If the key exists but the value is null, the type falls back to player.
            fromType = intent.extras?.getString("isProFromType", "player") ?: "player"
        if (intent.hasExtra("isProFromTypeId"))
            fromTypeId = intent.extras?.getInt("isProFromTypeId", -1) ?: -1

        if (intent.hasExtra("pro_from_tag"))
            // toString on a null extra gives the text "null" rather than an empty string; the same
            // holds for the coupon code below.
            fromTag = intent.extras?.getString("pro_from_tag").toString()

        if (intent.hasExtra("insights_promo_code"))
            couponCode = intent.extras?.getString("insights_promo_code").toString()

        // The list is vertical and does not scroll by itself: nested scrolling is off, so the
        // surrounding NestedScrollView moves the whole page, and the fling listener is cleared.
        findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.onFlingListener = null
        RecyclerItemDecoration(
            48,
            true
        ).attachTo(findViewById<RecyclerView>(R.id.recyclerViewInsights))

        findViewById<RecyclerView>(R.id.recyclerViewPlan)!!.isNestedScrollingEnabled = false

    }

    /**
     * Starts the offers screen with the shared request code, so an OK result from it also closes
     * this screen.
     */
    fun openLimitedOffers() {
        val newIntent = Intent(this, LimitedOfferListActivityKt::class.java)
        newIntent.putExtra("isFromSource", "pro landing")
        newIntent.putExtra("extra_hide_go_pro", false)
        startActivityForResult(newIntent, requestCode)
        AppUtils.setActivityTransition(this, true)
    }

    /**
     * Same launch as the btnLearnMore child click, but without the analytics event.
     */
    fun openProLearnMore() {
        val intent = Intent(this, ProLearnMoreABTestingActivityKt::class.java)
        intent.putExtra("extra_hide_go_pro", false)
        startActivityForResult(intent, requestCode)
        AppUtils.setActivityTransition(this, true)
    }

    /**
     * The wing image and the bottom button both scroll to the plan row. Terms opens a web page,
     * FAQs opens an activity, and list child clicks are routed by the id of the clicked view.
     */
    fun bindClickListeners() {
        findViewById<TextView>(R.id.tvTermAndCondition)!!.setOnClickListener {
            openUrl(ApiConstants.webBaseUrl + getString(R.string.term_of_service_url))
            try {
                Analytics.getInstance(this@GoProABTestingActivityKtV1)
                    .track("ch_pro_red_tnc_click")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        findViewById<TextView>(R.id.tvFaqs)!!.setOnClickListener {
            startActivity(Intent(this, InsightsFaqsActivity::class.java))
            AppUtils.setActivityTransition(this@GoProABTestingActivityKtV1, true)
            try {
                Analytics.getInstance(this@GoProABTestingActivityKtV1)
                    .track("ch_pro_red_faq_click")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        findViewById<ImageView>(R.id.ivWing)!!.setOnClickListener {
            scrollToPlanItem()
            try {
                Analytics.getInstance(this@GoProABTestingActivityKtV1)
                    .track("ch_pro_red_landing_help_cricketers_pro")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        findViewById<Button>(R.id.btnBecomePro)!!.setOnClickListener {
            scrollToPlanItem()
            try {
                Analytics.getInstance(this@GoProABTestingActivityKtV1).track("ch_pro_red_become_a_pro_bottom")
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        // The BaseQuickAdapter item-touch listener reports clicks on child views; only child
        // clicks do anything here, because the simple item click is empty.
        findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {

            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view != null && view.id == com.norvirex.gcc.R.id.btnMakePayment) {
                    // The adapter's selected plan may be null, and startPayment then returns
                    // without doing anything.
                    startPayment(proAdapter?.selectedPlan)
                } else if (view != null && view.id == R.id.btnLearnMore) {
                    val intent = Intent(this@GoProABTestingActivityKtV1, ProLearnMoreABTestingActivityKt::class.java)
                    intent.putExtra("extra_hide_go_pro", false)
                    startActivityForResult(intent, requestCode)
                    AppUtils.setActivityTransition(this@GoProABTestingActivityKtV1, true)
                    try {
                        Analytics.getInstance(this@GoProABTestingActivityKtV1).track("ch_pro_red_landing_tell_more")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (view != null && view.id == R.id.btnViewPlan) {
                    try {
                        Analytics.getInstance(this@GoProABTestingActivityKtV1).track("ch_pro_red_landing_view_pricing_plans")
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    scrollToPlanItem()
                }
            }
        })
    }

    /**
     * Position 2 is the plan row. findViewByPosition returns null when that row has no laid-out
     * view, for example before data arrives, and then nothing scrolls.
     */
    fun scrollToPlanItem() {
        findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.layoutManager?.findViewByPosition(2)?.let {
            scrollToViewDelayed(it)
        }
    }

    /**
     * Hides the video section when the list is null or empty. Otherwise it keeps every page alive
     * through the offscreen limit and pads 30 dp on each side with clipToPadding off, so
     * neighbouring pages peek in; at density 3 that is 90 px per side.
     */
    private fun setupVideos() {
        val videos = proMainData?.cricInsightVideo?.videos
        findViewById<TextView>(R.id.tvVideoTitle)!!.text = proMainData?.cricInsightVideo?.headerTitle

        if (videos != null && videos.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.lnrVideos)!!.visibility = View.VISIBLE
            val viewpager = findViewById<WrapContentViewPager>(R.id.pagerVideos)!!
            val adapter = VideoPagerAdapter(videos)
            viewpager.adapter = adapter
            viewpager.offscreenPageLimit = videos.size
            viewpager.clipToPadding = false
            findViewById<CircleIndicator>(R.id.indicatorVideos)!!.setViewPager(viewpager)
            viewpager.setPadding((AppUtils.getDensity(this) * 30).toInt(), 0, (AppUtils.getDensity(this) * 30).toInt(), 0)
            viewpager.setPageTransformer(
                false,
                PagerPageTransformer(this, false)
            )
        } else {
            findViewById<LinearLayout>(R.id.lnrVideos)!!.visibility = View.GONE
        }
    }

    /**
     * Same pager setup as the videos, using the testimonial section, pager and indicator views.
     */
    private fun setupTestimonials() {
        val testimonials = proMainData?.cricTestimonials?.testimonials
        findViewById<TextView>(R.id.tvTestimonialTitle)!!.text = proMainData?.cricTestimonials?.headerTitle

        if (testimonials != null && testimonials.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.lnrTestimonial)!!.visibility = View.VISIBLE
            val viewpager = findViewById<WrapContentViewPager>(R.id.pagerTestimonial)!!
            val adapter = TestimonialPagerAdapter(testimonials)
            viewpager.adapter = adapter
            viewpager.offscreenPageLimit = testimonials.size
            viewpager.clipToPadding = false
            findViewById<CircleIndicator>(R.id.indicator)!!.setViewPager(viewpager)
            viewpager.setPadding((AppUtils.getDensity(this) * 30).toInt(), 0, (AppUtils.getDensity(this) * 30).toInt(), 0)
            viewpager.setPageTransformer(
                false,
                PagerPageTransformer(this, false)
            )
        } else {
            findViewById<LinearLayout>(R.id.lnrTestimonial)!!.visibility = View.GONE
        }
    }

    /**
     * Home finishes with RESULT_OK. The language item flips isHindi, relabels itself with the
     * other language, and reloads with hn or en, passing true so the payment bar stays visible.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_OK)
                AppUtils.finishWithAnimation(this)
                return true
            }
            R.id.action_lang -> {
                if (!isHindi) {
                    isHindi = true
                    item.title = getString(R.string.english)
                    loadProData("hn", true)
                } else {
                    isHindi = false
                    item.title = AppUtils.getStyledTitle(
                        this,
                        getString(R.string.hindi),
                        getString(R.string.hindi)
                    )!!
                    loadProData("en", true)
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back returns RESULT_OK exactly as the home button does.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        AppUtils.finishWithAnimation(this)
    }

    /**
     * Only an OK result for the shared request code closes this screen, and its data is forwarded
     * to the caller; cancelled or other results leave the landing page open.
     */
    override fun onActivityResult(reqCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(reqCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && reqCode == requestCode) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    /**
     * Builds the payment request from the chosen plan, the coupon and the event tag, including the
     * analytics event names the payment screen will report, then starts MakePaymentActivityKt for
     * a result.
     */
    private fun startPayment(proPlanItem: ProPlanItem?) {
        if (proPlanItem == null) {
            return
        }
        // A plan with no actual price gives an empty amount for analytics, while the payment price
        // below is still set from the nullable field.
        planAmount = proPlanItem.actualPrice ?: ""
        try {
            Analytics.getInstance(this@GoProABTestingActivityKtV1).track("ch_pro_red_landing_button_click ", "planAmount", planAmount, "source", fromTag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var paymentDetails = PaymentRequestDetails()
        paymentDetails.title = proPlanItem.title
        paymentDetails.paymentFor = "go_pro"
        paymentDetails.planId = proPlanItem.planId
        paymentDetails.price = proPlanItem.actualPrice
        paymentDetails.couponCode = couponCode
        paymentDetails.tagForEvent = fromTag
        paymentDetails.paymentSuccessFullEventName = "ch_pro_red_purchase_successful"
        paymentDetails.paymentCancelEventName = "ch_pro_red_cancel_subscription"
        paymentDetails.paymentGatewaySelectionEventName = "ch_pro_red_payment_gateway"
        val intent = Intent(this, MakePaymentActivityKt::class.java)
        intent.putExtra("extra_payment_details", paymentDetails)
        startActivityForResult(intent, requestCode)
        AppUtils.setActivityTransition(this, true)
    }

    /**
     * Cancels requests by their tags when the screen stops, before calling the superclass.
     */
    override fun onStop() {
        ApiClient2.cancelRequest("getPurchaseProScreenData")
        ApiClient2.cancelRequest("get-pro-personalized-insights")
        super.onStop()
    }

    /**
     * Builds one fresh page per video on each instantiateItem call; the page view itself is the
     * key object, so isViewFromObject compares them and destroyItem removes that view.
     */
    inner class VideoPagerAdapter(private val videos: List<InsightVideos>) : PagerAdapter() {
        override fun getCount(): Int {
            return videos.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(this@GoProABTestingActivityKtV1)
            val itemView = inflater.inflate(R.layout.raw_header_video_insight, container, false)
            val image = itemView.findViewById<ImageView>(R.id.ivVideos)!!
            val title = itemView.findViewById<TextView>(com.norvirex.gcc.R.id.tvTitle)!!
            val description = itemView.findViewById<TextView>(com.norvirex.gcc.R.id.tvDescription)!!
            val ctaLayout = itemView.findViewById<CardView>(R.id.card_header)!!

            val insightVideo = videos[position]

            title.text = insightVideo.title
            // A video with an empty id shows the default image; otherwise the thumbnail URL comes
            // from the youtube_thumb_url string formatted with the id.
            if (AppUtils.isEmptyString(insightVideo.id)) {
                image.setImageResource(R.drawable.default_player)
            } else {
                getString(R.string.youtube_thumb_url, insightVideo.id)
                AppUtils.loadImage(
                    this@GoProABTestingActivityKtV1,
                    getString(R.string.youtube_thumb_url, insightVideo.id), image, true, true, -1, false, null,
                    "", ""
                )
            }

            description.text = insightVideo.description

            // Tapping the card opens the YouTube player screen with this video's id.
            ctaLayout.setOnClickListener {
                val intent = Intent(
                    this@GoProABTestingActivityKtV1,
                    VideoYouTubePlayerActivity::class.java
                )
                intent.putExtra("extra_video_id", insightVideo.id)
                startActivity(intent)
            }
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    /**
     * Testimonial pages are built and removed the same way as the video pages, with the page view
     * as the key object.
     */
    inner class TestimonialPagerAdapter(private val testimonials: List<Testimonials>) : PagerAdapter() {
        override fun getCount(): Int {
            return testimonials.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(this@GoProABTestingActivityKtV1)
            val itemView = inflater.inflate(R.layout.raw_testimonial, container, false)

            val playerName = itemView.findViewById<TextView>(com.norvirex.gcc.R.id.tvPlayerName)!!
            val ratingBar = itemView.findViewById<AppCompatRatingBar>(com.norvirex.gcc.R.id.ratingBar)!!
            val reviewBody = itemView.findViewById<TextView>(R.id.tvReview)!!
            val player = itemView.findViewById<CircleImageView>(com.norvirex.gcc.R.id.imgPlayer)!!
            val proTag = itemView.findViewById<ImageView>(com.norvirex.gcc.R.id.ivProTag)!!

            val testimonial = testimonials[position]

            // The pro badge shows only when isPlayerPro is exactly 1.
            proTag.visibility = if (testimonial.isPlayerPro == 1)
                View.VISIBLE
            else
                View.GONE

            if (AppUtils.isEmptyString(testimonial.profilePhoto)) {
                player.setImageResource(R.drawable.default_player)
            } else {
                AppUtils.loadImage(this@GoProABTestingActivityKtV1, testimonial.profilePhoto, player, true, true, -1, false, null, "m", "user_profile/")
            }
            playerName.text = testimonial.name
            // The same ratting value sets both the star count and the rating, so every star is
            // filled; a value of 4 gives 4 stars with a rating of 4.0.
            ratingBar.setNumStars(testimonial.ratting!!)
            ratingBar.setRating(testimonial.ratting!!.toFloat())

            // The review body is HTML and is rendered to styled text.
            reviewBody.text = Html.fromHtml(testimonial.bodyContent)
            // Tapping the photo calls openProfile with the testimonial's profilePhoto value.
            player.setOnClickListener {
                AppUtils.openProfile(this@GoProABTestingActivityKtV1, testimonial.profilePhoto)
            }
            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }

    /**
     * After 300 ms, animates the NestedScrollView over one second to targetView.top, which is
     * measured within the row's parent, the RecyclerView. It also asks the RecyclerView to
     * smooth-scroll to position 2. Handler() binds to the calling thread's looper, which here is
     * the main thread of the click listeners.
     */
    private fun scrollToViewDelayed(targetView: View) {
        val handler = Handler()
        handler.postDelayed({
            Logger2.d("CALLED ")
            val scrollView = findViewById<NestedScrollView>(R.id.nestedScrollView)!!
            val animator = FragmentHelper.scrollAnimatorFor(scrollView).toY(targetView.top).build()
            val animatorSet = AnimatorSet()
            animatorSet.play(animator)
            animatorSet.duration = 1000L
            animatorSet.start()
            findViewById<RecyclerView>(R.id.recyclerViewInsights)!!.smoothScrollToPosition(2)
        }, 300)
    }
}
