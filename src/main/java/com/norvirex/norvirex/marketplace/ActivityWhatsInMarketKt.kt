/*
 * Shows a marketplace introduction screen whose texts, plan cards, statement cards, testimonials
 * and tips all come from one landing-data request, which a menu toggle reloads in English or
 * Hindi. onCreate sets up the horizontal lists, requests "en" data, then wires the buttons. Each
 * response replaces marketLandingData, rebuilds every section from it, then starts a second
 * request for the city's active-user count. The selling buttons require a logged-in user and a
 * country check whose "is_payment_flag" decides between plan selection and category selection, and
 * the plan tapped in planAdapter supplies the plan id sent on continue.
 */
package com.norvirex.norvirex.marketplace

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.adapter.MarketPlacePlanAdapter
import com.norvirex.norvirex.marketplace.model.MarketLandingData
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.Testimonials
import com.google.gson.Gson
import com.google.gson.JsonArray

import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.checkMarketplaceCountry
import app.util.showWarningToast
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.market.promote.MarketPlaceFeedFragment
import app.market.promote.ResponseCallback
import app.core.common.view.PagerPageTransformer
import app.core.common.view.RecyclerItemDecoration
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_what_is_market.*

import org.json.JSONArray
import org.json.JSONException

class ActivityWhatsInMarketKt : BaseActivity() {

    /**
     * Holds the dialog shown by loadMarketPlans so its response callback can hide it; each call
     * overwrites the reference.
     */
    var progressDialog: Dialog? = null
    /**
     * Null until a response with non-empty plan cards arrives, and a new instance is built on
     * every such response, so a selection made on the earlier adapter is not copied over.
     */
    var planAdapter: MarketPlacePlanAdapter? = null
    /**
     * Last parsed landing response; the help button, testimonials and tips all read from it.
     */
    var marketLandingData: MarketLandingData? = null
    /**
     * Language the toggle last requested; it decides both the next request code and the menu
     * item's title.
     */
    private var isHindi = false

    /**
     * Layout managers must exist before the first response assigns adapters, and the initial "en"
     * request matches isHindi starting false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_what_is_market)

        setupRecyclerViews()
        loadMarketPlans("en")
        setupListeners()
    }

    /**
     * Inflates the shared menu but keeps only the language toggle visible.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_hindi, menu)
        val shareItem = menu.findItem(R.id.action_share)
        val langItem = menu.findItem(R.id.action_lang)
        shareItem.isVisible = false
        langItem.isVisible = true
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Home acts as back. The language item flips isHindi, titles itself with the language the next
     * tap switches to, and reloads; e.g. the first tap sets isHindi true, shows the English label
     * and requests "hn".
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_lang -> {
                if (!isHindi) {
                    isHindi = true
                    item.title = getString(R.string.english)
                    loadMarketPlans("hn")
                } else {
                    isHindi = false
                    val title = AppUtils.getSpannableText(
                        this,
                        getString(R.string.hindi),
                        getString(R.string.hindi)
                    )
                    // Assumes getSpannableText returns a value for these arguments.
                    item.title = title!!
                    loadMarketPlans("en")
                }
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * A plan tap only moves the adapter's selection; onContinueClick reads that index later. Taps
     * can only reach an item once an adapter has been set.
     */
    fun setupListeners() {
        rvPostPlans.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                planAdapter!!.setSelectedPosition(position)
            }
        })

        btnStartSelling.setOnClickListener {
            onStartSellingClick()
        }

        btnContinue.setOnClickListener {
            onContinueClick()
        }

        btnPostAd.setOnClickListener {
            onPostAdClick()
        }

        tvHelpTextButton.setOnClickListener {
            onHelpClick()
        }
    }

    /**
     * Logged-out users get only a warning toast. Otherwise the country check runs with a loading
     * indicator; with the payment flag set, the plan chooser opens in select mode with
     * market_place_id -1 and the seller id, and without it the category chooser opens directly.
     * Both use planRequestCode, and a failed check does nothing.
     */
    private fun onStartSellingClick() {
        val norviRex = NorviRex.instance
        if (norviRex.isLoggedOut) {
            val msg = getString(R.string.please_login_msg)
            showWarningToast(this, msg)
        } else {
            checkMarketplaceCountry(
                mContext = this,
                responseCallback = object : ResponseCallback {
                    override fun onResponse(`object`: Any?) {
                        val baseResponse = `object` as BaseResponse
                        // optBoolean yields false when the key is missing, so a response without
                        // the flag takes the category route.
                        if (baseResponse.jsonObject.optBoolean("is_payment_flag")) {
                            val intent = Intent(this@ActivityWhatsInMarketKt, ActivityChooseMarketPlacePlan::class.java)
                            intent.putExtra("market_place_id", -1)
                            intent.putExtra("is_plan_select_mode", true)
                            intent.putExtra("seller_id", NorviRex.instance.currentUser.sellerId)
                            startActivityForResult(intent, MarketPlaceFeedFragment.planRequestCode)
                            AppUtils.startActivityAnimation(this@ActivityWhatsInMarketKt, true)
                        } else {
                            val intent = Intent(this@ActivityWhatsInMarketKt, ActivityChooseCategoryKt::class.java)
                            startActivityForResult(intent, MarketPlaceFeedFragment.planRequestCode)
                            AppUtils.startActivityAnimation(this@ActivityWhatsInMarketKt, true)
                        }
                    }

                    override fun onFailure(`object`: Any?) {

                    }

                },
                isShowLoading = true
            )
        }
    }

    /**
     * Reuses the start-selling click listener, so both buttons share the same login and country
     * checks.
     */
    private fun onPostAdClick() {
        btnStartSelling.callOnClick()
    }

    private fun onHelpClick() {
        // The safe-call chain yields null before any data has loaded, and null is not false, so
        // nothing opens then or when the URL is empty.
        if (marketLandingData?.helpButtonUrl?.isNullOrEmpty() == false) {
            openHelpUrl(marketLandingData?.helpButtonUrl)
        }

    }

    /**
     * The analytics event fires before the login check, so logged-out taps are counted too, and
     * analytics errors are caught so navigation still proceeds. With the payment flag set, the
     * selected plan's id and upgrade flags go to the category chooser; without it the chooser
     * opens with no plan. Both use upgradeRequestCode.
     */
    private fun onContinueClick() {
        try {
            Analytics.with(this)
                .logEvent("post_ad_market_intro")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val norviRex = NorviRex.instance
        if (norviRex.isLoggedOut) {
            val msg = getString(R.string.please_login_msg)
            showWarningToast(this, msg)
        } else {
            checkMarketplaceCountry(
                mContext = this,
                responseCallback = object : ResponseCallback {
                    override fun onResponse(`object`: Any?) {
                        val baseResponse = `object` as BaseResponse
                        if (baseResponse.jsonObject.optBoolean("is_payment_flag")) {

                            // With no plan adapter yet, a paid-flow tap does nothing at all.
                            if (planAdapter?.data != null) {
                                val intent = Intent(this@ActivityWhatsInMarketKt, ActivityChooseCategoryKt::class.java)
                                intent.putExtra(
                                    "extra_plan_id",
                                    planAdapter?.data!![planAdapter?.getSelectedPosition()!!].planId
                                )
                                intent.putExtra("market_place_id", -1)
                                intent.putExtra("is_tournament_edit", false)
                                intent.putExtra("is_upgrade_plan", true)
                                startActivityForResult(intent, MarketPlaceFeedFragment.upgradeRequestCode)
                                AppUtils.startActivityAnimation(this@ActivityWhatsInMarketKt, true)
                            }
                        } else {
                            val intent = Intent(this@ActivityWhatsInMarketKt, ActivityChooseCategoryKt::class.java)
                            startActivityForResult(intent, MarketPlaceFeedFragment.upgradeRequestCode)
                            AppUtils.startActivityAnimation(this@ActivityWhatsInMarketKt, true)
                        }
                    }

                    override fun onFailure(`object`: Any?) {

                    }

                },
                isShowLoading = true
            )
        }
    }

    /**
     * The city comes from saved prefs when logged out and from the current user otherwise, and its
     * name, not its id, is sent with the language code. A progress dialog stays up until the
     * response. Success replaces marketLandingData, refills every text and section, then requests
     * active users with the numeric city id.
     */
    fun loadMarketPlans(lang: String) {
        var cityId = 0
        if (NorviRex.instance.isLoggedOut) {
            cityId = SharedPrefs.getInstance(this, AppConstants.prefsName)!!.getInteger("pref_city_id")
        } else {
            cityId = NorviRex.instance.currentUser.cityId
        }
        progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.call(
            "getMarketPlacePlanData", NorviRex.apiService.getMarketPlacePlans(
                AppUtils.getAuthHeader(this),
                NorviRex.instance.accessToken2,
                NorviRex.instance.localStore.getCityNameById(cityId),
                lang
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.hideProgress(progressDialog)
                    // Returning here leaves marketLandingData and the screen as they were, so the
                    // earlier language's content stays visible.
                    if (error != null) {
                        Logger2.log("err $error")
                        AppUtils.showToast(this@ActivityWhatsInMarketKt, error.message, 1, false)
                        return
                    }

                    val jsonObject = response!!.jsonObject
                    Logger2.log("getMarketPlacePlanData $jsonObject")
                    try {
                        val gson = Gson()
                        // Fields absent from the JSON stay null in the model, and a null text set
                        // on a TextView shows as empty.
                        marketLandingData = gson.fromJson(jsonObject.toString(), MarketLandingData::class.java)
                        // Replaces the default title set in setupRecyclerViews.
                        title = marketLandingData?.screenHeader
                        tvTextOne.text = marketLandingData?.postAdTitle
                        btnPostAd.text = marketLandingData?.postAdButtonText

                        tvPlanHeader.text = marketLandingData?.planCardTitle
                        btnContinue.text = marketLandingData?.planCardButtonText


                        tvHelpText.text = marketLandingData?.helpText
                        tvHelpTextButton.text = marketLandingData?.helpButtonText

                        btnStartSelling.text = marketLandingData?.footerButtonText

                        // A non-empty list shows the plan section with a fresh fixed-width
                        // adapter; an empty one hides the section without detaching the old
                        // adapter.
                        if (marketLandingData?.planCardData!!.isNotEmpty()) {
                            lnrPlans.visibility = View.VISIBLE
                            planAdapter = MarketPlacePlanAdapter(
                                R.layout.raw_market_place_plan,
                                this@ActivityWhatsInMarketKt,
                                marketLandingData?.planCardData!!,
                                true
                            )
                            planAdapter?.setFixedWidth(true)
                            rvPostPlans.adapter = planAdapter
                        } else {
                            lnrPlans.visibility = View.GONE
                        }

                        // When postAdCards is empty, the statements list adapter is cleared so no
                        // cards from the other language remain.
                        if (marketLandingData?.postAdCards!!.isNotEmpty()) {
                            // A new statement adapter is built per response, so switching language
                            // replaces every card.
                            val adapter =
                                StatementAdapter(
                                    R.layout.raw_market_statement,
                                    marketLandingData?.postAdCards!!
                                )
                            rvMarketStatements.adapter = adapter
                        } else {
                            rvMarketStatements.adapter = null
                        }

                        // Both setups read marketLandingData, so they must run after it is
                        // assigned; a cityId of 0 becomes "0", which is not blank, so the
                        // active-user request still goes out.
                        setupTestimonials()
                        setupTips()
                        loadActiveUsers(cityId.toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
    }

    /**
     * Errors are only logged. The Gson array is re-parsed into an org.json array so City can be
     * built from each JSONObject. Every element overwrites the same TextView, so with several
     * cities the last one's count and name remain, and an empty array leaves tvActiveUsers as it
     * was.
     */
    private fun loadActiveUsers(cityId: String?) {
        if (cityId.isNullOrBlank()) {
            return
        }
        ApiClient2.call(
            "getCityWithActiveUsers", NorviRex.apiService.getCityWithActiveUsers(
                AppUtils.getAuthHeader(this),
                NorviRex.instance.accessToken2,
                cityId
            ), object : ApiCallback {
                override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                    if (error != null) {
                        Logger2.log("err $error")
                        return
                    }

                    val data = response!!.data
                    val jsonObject = data as JsonArray
                    Logger2.log("getCityWithActiveUsers $jsonObject")
                    try {
                        val jsonArray = JSONArray(jsonObject.toString())
                        val size = jsonArray.length()
                        if (size > 0) {
                            for (i in 0 until size) {
                                val city = City(jsonArray.optJSONObject(i))
                                tvActiveUsers.visibility = View.VISIBLE
                                tvActiveUsers.text = getString(R.string.registered_users_in_ciy, city.activeUsers.toString(), city.cityName)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
    }

    /**
     * Binds HTML statement strings into cards of fixed width, each with the same swipe-hand Lottie
     * animation loaded from a remote file; load errors are ignored so the card still shows its
     * text.
     */
    inner class StatementAdapter(layoutId: Int, data: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutId, data) {
        /**
         * Computed once per adapter with integer math, e.g. a 1080 px screen gives 1080 * 84 / 100
         * = 907 px.
         */
        private val cardWidth: Int = resources.displayMetrics.widthPixels * 84 / 100

        override fun convert(holder: BaseViewHolder, item: String?) {
            holder.getView<CardView>(R.id.cardView).layoutParams.width = cardWidth
            holder.setText(R.id.tvStatement, Html.fromHtml(item))


            val animationView: LottieAnimationView = holder.getView(R.id.animationView)
            try {
                AppUtils.loadLottieAnimation(
                    this@ActivityWhatsInMarketKt,
                    animationView,
                    "https://media.app.example/android_resources/swipe_hand_right_to_left.json"
                )
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Both lists scroll horizontally with nested scrolling off. The fling listener is cleared
     * before each helper is attached to its list.
     */
    fun setupRecyclerViews() {
        rvPostPlans.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvMarketStatements.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        rvPostPlans.isNestedScrollingEnabled = false
        rvMarketStatements.isNestedScrollingEnabled = false

        rvMarketStatements.onFlingListener = null
        val snap = RecyclerItemDecoration(Gravity.START, false)
        snap.attachToRecyclerView(rvMarketStatements)

        rvPostPlans.onFlingListener = null
        val snap2 = RecyclerItemDecoration(Gravity.START, false)
        snap2.attachToRecyclerView(rvPostPlans)


        // Assumes the theme provides an action bar; this title is shown only until the first
        // response sets screenHeader.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0F
        title = getString(R.string.what_is_market_place)
    }

    /**
     * Inflates one testimonial page per position and adds it to the container; the page view
     * itself is the key, so isViewFromObject compares by identity and destroyItem removes that
     * same view.
     */
    inner class TestimonialPagerAdapter(val testimonials: List<Testimonials>?) : PagerAdapter() {
        override fun getCount(): Int {
            return testimonials!!.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(this@ActivityWhatsInMarketKt)
            val view: View =
                inflater.inflate(R.layout.raw_testimonial_curved, container, false)

            val tvName: TextView = view.findViewById(R.id.tvPlayerName)!!
            val imgPlayer: CircleImageView = view.findViewById(R.id.imgPlayer)!!
            val ivProTag: ImageView = view.findViewById(R.id.ivProTag)!!
            val tvDescription: TextView = view.findViewById(R.id.tvReview)!!
            val ratingBar: AppCompatRatingBar = view.findViewById(R.id.ratingBar)!!

            val testimonial = testimonials!![position]
            // The badge shows only when isPlayerPro equals 1.
            ivProTag.visibility = if (testimonial.isPlayerPro == 1 && testimonial.isPlayerPro != null) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // An empty photo falls back to the default drawable; otherwise the photo is loaded
            // from its URL.
            if (AppUtils.isEmptyString(testimonial.profilePhoto)) {
                imgPlayer.setImageResource(R.drawable.default_player)
            } else {
                AppUtils.setImageFromUrl(
                    this@ActivityWhatsInMarketKt,
                    testimonial.profilePhoto,
                    imgPlayer,
                    true,
                    true,
                    -1,
                    false,
                    null,
                    "m",
                    "user_profile/"
                )
            }
            tvName.text = testimonial.name
            // The star count equals the rating, so a rating of 4 shows four of four stars filled;
            // every testimonial is assumed to carry a rating.
            ratingBar.numStars = testimonial.rating!!
            ratingBar.rating = testimonial.rating!!.toFloat()
            tvDescription.text = Html.fromHtml(testimonial.bodyContent)
            // Tapping the photo opens it full screen.
            imgPlayer.setOnClickListener {
                openProfilePhoto(testimonial)
            }
            container.addView(view)
            return view
        }

        private fun openProfilePhoto(
            testimonial: Testimonials
        ) {
            AppUtils.showFullImage(this@ActivityWhatsInMarketKt, testimonial.profilePhoto)
        }

        override fun destroyItem(
            container: ViewGroup,
            position: Int,
            `object`: Any
        ) {
            container.removeView(`object` as View)
        }
    }

    /**
     * The section title is set even when the list is null or empty, but then the whole section is
     * hidden. offscreenPageLimit equal to the list size keeps every page alive. A side padding of
     * 30 dp with clipping off lets neighbouring pages show, e.g. density 3 gives 90 px per side.
     * The indicator is attached but kept hidden.
     */
    private fun setupTestimonials() {
        val testimonials: List<Testimonials>? = marketLandingData!!.testimonials
        tvTestimonialTitle.text = marketLandingData!!.testimonialsTitle

        if (testimonials.isNullOrEmpty()) {
            lnrTestimonial.visibility = View.GONE
        } else {
            lnrTestimonial.visibility = View.VISIBLE
            val tipPagerAdapter =
                TestimonialPagerAdapter(testimonials)
            pagerTestimonial.adapter = tipPagerAdapter
            pagerTestimonial.offscreenPageLimit = testimonials.size
            pagerTestimonial.clipToPadding = false

            indicator.setViewPager(pagerTestimonial)
            indicator.visibility = View.GONE

            pagerTestimonial.setPadding(
                (AppUtils.getDensity(this) * 30).toInt(),
                0,
                (AppUtils.getDensity(this) * 30).toInt(),
                0
            )
            pagerTestimonial.setPageTransformer(
                false,
                PagerPageTransformer(this@ActivityWhatsInMarketKt, false)
            )
        }
    }

    /**
     * Each tip string is an image URL shown on its own page; an empty string falls back to the
     * default drawable. Pages are keyed by their views, as in the testimonial pager.
     */
    inner class TipsPagerAdapter(val tips: List<String>?) : PagerAdapter() {
        override fun getCount(): Int {
            return tips!!.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(this@ActivityWhatsInMarketKt)
            val view: View =
                inflater.inflate(R.layout.raw_tips_curved, container, false)

            val imgPlayer = view.findViewById<SquaredImageView>(R.id.ivTips)!!
            if (AppUtils.isEmptyString(tips!![position])) {
                imgPlayer.setImageResource(R.drawable.default_player)
            } else {
                AppUtils.setImageFromUrl(
                    this@ActivityWhatsInMarketKt,
                    tips[position],
                    imgPlayer,
                    true,
                    true,
                    -1,
                    false,
                    null,
                    "",
                    ""
                )
            }

            container.addView(view)
            return view
        }

        override fun destroyItem(
            container: ViewGroup,
            position: Int,
            `object`: Any
        ) {
            container.removeView(`object` as View)
        }
    }

    /**
     * Mirrors setupTestimonials for the tip images, but its indicator stays visible; a null or
     * empty list hides the section while its title is still set.
     */
    private fun setupTips() {
        val getBestData: List<String>? = marketLandingData!!.getBestData
        tvTipsTitle.text = marketLandingData!!.tipsTitle

        if (getBestData.isNullOrEmpty()) {
            lnrTips.visibility = View.GONE
        } else {
            lnrTips.visibility = View.VISIBLE
            val tipPagerAdapter = TipsPagerAdapter(getBestData)
            pagerTips.adapter = tipPagerAdapter
            pagerTips.offscreenPageLimit = getBestData.size
            pagerTips.clipToPadding = false
            tipsIndicator.attachToPager(pagerTips)
            tipsIndicator.visibility = View.VISIBLE
        }
    }
}
