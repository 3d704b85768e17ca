/*
 * An activity that lists pro feature cards from one network response, with a testimonials carousel
 * footer. onCreate calls setupRecyclerView, which reads the hide-go-pro flag, sets up the list and
 * calls loadWhatYouGetData. loadWhatYouGetData shows a progress dialog and makes a tagged call.
 * InsightsDataCallback then fills proItems, testimonials, the title and shareText from the JSON.
 * It builds the adapter only when there are cards, then adds the footer. onStop cancels the call
 * by the same tag, and onRestart reloads while proAdapter is still null. A go-pro tap finishes
 * with RESULT_OK; a sample tap opens a detail screen chosen by a keyword in the card title.
 */
package com.norvirex.norvirex.insights

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.util.CircleIndicator
import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.ProWhatYouGetModel
import com.norvirex.norvirex.model.Testimonials
import com.norvirex.gcc.R
import app.util.AppUtils
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.main.Analytics
import app.core.ui.widget.EdgeSnapHelper
import app.core.common.view.PagerPageTransformer
import app.logging.core.Logger2
import com.google.gson.Gson
import kotlinx.android.synthetic.main.pro_what_cric_insights.*
import org.json.JSONException
import kotlin.math.roundToInt

class WhatCricInsightsActivityKt : BaseActivity() {
    /**
     * Stays null until a response holds at least one card; onRestart uses that null to decide
     * whether to load again.
     */
    var proAdapter: ProFeaturesAdapterKt? = null
    /**
     * Read from the intent in setupRecyclerView before loading, then handed to the adapter and the
     * footer so both can hide their go-pro buttons.
     */
    var hideGoPro = false
    /**
     * Holds the latest progress dialog so onStop can dismiss it if the activity stops mid-request.
     */
    private var progressDialog: Dialog? = null

    /**
     * Filled by InsightsDataCallback and cleared on each response; the adapter is built over this
     * same list.
     */
    val proItems = ArrayList<ProWhatYouGetModel>()
    fun setupItemClickListener() {
        // Handles taps on child views inside rows; whole-row taps in onSimpleItemClick do nothing.
        rvList.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?,
                                          position: Int) {
                super.onItemChildClick(adapter, view, position)
                val model = adapter?.getItem(position) as ProWhatYouGetModel

                when {
                    // The activity finishes before the analytics event is logged, and the log call
                    // is wrapped so a failure there is only printed.
                    view?.id == R.id.btnGoPro -> {
                        finishWithResult()
                        try {
                            Analytics.getInstance(this@WhatCricInsightsActivityKt)
                                    .logEvent("go_pro_detailed_page", "screenname", model.title)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    view?.id == R.id.btnSample -> {
                        // Keywords are tried in order and the first match wins, so a title "Team
                        // vs Player" opens the player screen; a title with none of the four
                        // keywords does nothing. Each branch sends model.id under its own extra
                        // key, and the team screen gets it as a string.
                        if (model.title!!.toLowerCase().contains("player")) {
                            val intent = Intent(this@WhatCricInsightsActivityKt, PlayerInsighsActivity::class.java)
                            intent.putExtra("playerId", model.id)
                            intent.putExtra("pro_from_tag", "Sample")
                            intent.putExtra("isSample", true)
                            startActivity(intent)
                            AppUtils.startActivityAnimation(this@WhatCricInsightsActivityKt, true)

                        } else if (model.title!!.toLowerCase().contains("team")) {
                            val intent = Intent(this@WhatCricInsightsActivityKt, TeamInsighsActivity::class.java)
                            intent.putExtra("teamId", model.id.toString())
                            intent.putExtra("pro_from_tag", "Sample")
                            intent.putExtra("isSample", true)
                            startActivity(intent)
                            AppUtils.startActivityAnimation(this@WhatCricInsightsActivityKt, true)
                        } else if (model.title!!.toLowerCase().contains("match")) {
                            val intent = Intent(this@WhatCricInsightsActivityKt, PastMatchInsightActivityKT::class.java)
                            intent.putExtra("match_id", model.id)
                            intent.putExtra("isSample", true)
                            intent.putExtra("pro_from_tag", "Sample")
                            startActivity(intent)
                            AppUtils.startActivityAnimation(this@WhatCricInsightsActivityKt, true)
                        } else if (model.title!!.toLowerCase().contains("tournament")) {
                            val intent = Intent(this@WhatCricInsightsActivityKt, TournamentInsightsActivityKt::class.java)
                            intent.putExtra("isSample", true)
                            intent.putExtra("tournament_id", model.id)
                            intent.putExtra("title", model.title)
                            intent.putExtra("pro_from_tag", "Sample")
                            startActivity(intent)
                            AppUtils.startActivityAnimation(this@WhatCricInsightsActivityKt, true)
                        }
                    }
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }
        })
    }

    /**
     * Finishes without setting a result, so the caller sees RESULT_CANCELED, unlike the go-pro
     * path.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Usable screen height for one full-page card: display height minus status bar and action bar.
     * For example, 1920 − 63 − 147 = 1710 px. The status bar height is looked up by resource name
     * and counts as 0 if that resource is absent.
     */
    private fun getAvailableHeight(context: Context): Int {
        val metrics = context.resources.displayMetrics
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (resourceId > 0) context.resources.getDimensionPixelSize(resourceId) else 0

        // The styled-attributes array is read once for actionBarSize and then recycled.
        val tv = context.theme.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
        val actionBarHeight = tv.getDimension(0, 0f).roundToInt()
        tv.recycle()
        return metrics.heightPixels - statusBarHeight - actionBarHeight
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setupRecyclerView, because the synthetic rvList reference needs this
        // layout inflated.
        setContentView(R.layout.pro_what_cric_insights)
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setupRecyclerView()
        setupItemClickListener()
    }

    /**
     * Returns true without inflating any menu here, so action_share only reaches
     * onOptionsItemSelected if a menu holding it is inflated elsewhere.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.action_share -> {
                // shareText stays blank until a response arrives; before that, the tap is consumed
                // but no sheet opens.
                if (!shareText.isBlank()) {
                    showShareSheet()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // A request cancelled in onStop before the cards arrived is started again here.
        if (proAdapter == null) {
            loadWhatYouGetData()
        }
    }

    override fun onStop() {
        // The tag must match the one passed to makeCall in loadWhatYouGetData, or the pending
        // request is not cancelled.
        ApiClient2.cancelCall("getInsightsWhatYouGetData")
        AppUtils.dismissProgress(progressDialog)
        super.onStop()
    }

    /**
     * RESULT_OK is how the calling screen learns the user picked go pro, from either a card button
     * or the footer button.
     */
    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        AppUtils.finishWithAnimation(this)
    }

    fun setupRecyclerView() {
        hideGoPro = intent.getBooleanExtra("extra_hide_go_pro", false)

        rvList.layoutManager = LinearLayoutManager(this)
        rvList.setPadding(0, 0, 0, 0)
        // Turning off nested scrolling lets the list fling on its own, which the edge snap helper
        // relies on.
        ViewCompat.setNestedScrollingEnabled(rvList, false)
        loadWhatYouGetData()
    }

    val testimonials = ArrayList<Testimonials>()

    fun loadWhatYouGetData() {
        // Each load creates a fresh dialog. The field is overwritten so onStop dismisses the
        // newest one, while the callback dismisses the one it was given.
        val dialog = AppUtils.showProgress(this, true)
        progressDialog = dialog
        ApiClient2.makeCall("getInsightsWhatYouGetData", NorviRex.apiService.getInsightsWhatYouGetData(AppUtils.getDeviceId(this), NorviRex.getApp().getAccessToken()), InsightsDataCallback(dialog, this))
    }

    /**
     * An inner class, so it writes straight into the activity's lists and fields and can reach
     * rvList.
     */
    inner class InsightsDataCallback(val dialog: Dialog?, val activity: WhatCricInsightsActivityKt) : ApiCallback() {
        /**
         * A null err means success, and response is then expected to be non-null.
         */
        override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissProgress(dialog)
            if (err == null) {
                val responseStr = response!!.jsonObject

                Logger2.debug("getInsightsWhatYouGetData $responseStr")
                try {
                    val gson = Gson()

                    val items = responseStr.optJSONArray("what_you_get_data")
                    // Sets the activity title. optString yields an empty string when the key is
                    // missing, and showShareSheet later reads this title.
                    title = responseStr.optString("title")
                    shareText = responseStr.optString("share_message")

                    // Cleared before refilling so a reload after onRestart does not append
                    // duplicate cards.
                    proItems.clear()

                    if (items != null) {
                        val length = items.length()
                        if (length > 0) {
                            for (index in 0 until length) {
                                // Each array element is turned back into a string and parsed by
                                // Gson into one model.
                                val item = gson.fromJson<ProWhatYouGetModel>(items.get(index).toString(), ProWhatYouGetModel::class.java)
                                proItems.add(item)
                            }
                        }
                    }
                    testimonials.clear()
                    val testimonialsList = responseStr.optJSONArray("testimonials")
                    testimonialTitle = responseStr.optString("testimonial_title")
                    if (testimonialsList != null) {
                        val length = testimonialsList.length()
                        if (length > 0) {
                            for (index in 0 until length) {
                                val item = gson.fromJson<Testimonials>(testimonialsList.get(index).toString(), Testimonials::class.java)
                                testimonials.add(item)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }


                // With no cards, no adapter is made and proAdapter stays null. The footer call
                // then does nothing, and onRestart will request again.
                if (proItems.size > 0) {
                    proAdapter = ProFeaturesAdapterKt(R.layout.raw_pro_intro_features, proItems, getAvailableHeight(this@WhatCricInsightsActivityKt), hideGoPro)
                    proAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
                    proAdapter?.isFirstOnly(false)
                    rvList.adapter = proAdapter
                    // The snap helper can only attach while no fling listener is set
                    rvList.onFlingListener = null
                    EdgeSnapHelper(48, false).attachToRecyclerView(rvList)

                }

                // Must run after the adapter is attached, since the footer is added to that
                // adapter.
                addTestimonialsFooter()
            } else {
                Logger2.debug("getInsightsWhatYouGetData err $err")
            }
        }
    }

    var shareText: String = ""
    var testimonialTitle: String = ""


    /**
     * Adds the testimonials view as the adapter's footer and stretches it to one screen of
     * available height so it snaps like a full page. Any exception is only printed.
     */
    private fun addTestimonialsFooter() {
        try {
            proAdapter?.addFooterView(createTestimonialsHeader())
            val lp = proAdapter?.footerLayout?.layoutParams
            if (lp != null) {
                lp.height = getAvailableHeight(this)
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the testimonials view used as the list footer. The section is hidden when there are
     * no testimonials, while the title text is still set.
     */
    fun createTestimonialsHeader(): View {
        val footerView = LayoutInflater.from(this).inflate(R.layout.raw_testimonials_list, null)
        val tv = footerView.findViewById<View>(R.id.tvTestimonialTitle)!! as TextView
        val lnrTestimonial = footerView.findViewById<View>(R.id.lnrTestimonial)!! as LinearLayout
        val pagerTestimonial = footerView.findViewById<View>(R.id.pagerTestimonial)!! as ViewPager
        val indicator = footerView.findViewById<View>(R.id.indicator)!! as CircleIndicator
        val btnGoPro = footerView.findViewById<View>(R.id.btnGoPro)!! as Button
        tv.text = testimonialTitle

        if (testimonials.isNotEmpty()) {
            lnrTestimonial.visibility = View.VISIBLE
            pagerTestimonial.adapter = TestimonialPagerAdapter(testimonials)
            // A limit equal to the testimonial count keeps every page alive, so swiping never
            // re-inflates one.
            pagerTestimonial.offscreenPageLimit = testimonials.size
            pagerTestimonial.clipToPadding = false

            indicator.setViewPager(pagerTestimonial)
            // The indicator is bound to the pager but kept hidden.
            indicator.visibility = View.GONE

            // 30 dp of side padding, with clipToPadding off, lets neighbouring pages peek in; at
            // density 3.0 that is 90 px on each side.
            pagerTestimonial.setPadding((AppUtils.getDensity(this) * 30).toInt(), 0, (AppUtils.getDensity(this) * 30).toInt(), 0)
            pagerTestimonial.setPageTransformer(false, PagerPageTransformer(this, false))
            // The footer's go-pro button follows the same hide flag as the cards and, when shown,
            // finishes with the same result.
            if (hideGoPro) {
                btnGoPro.visibility = View.GONE
            }
            btnGoPro.setOnClickListener {
                finishWithResult()
            }
        } else {
            lnrTestimonial.visibility = View.GONE
        }

        return footerView
    }

    /**
     * One page per testimonial: the inflated view is both the page and its key object, so
     * isViewFromObject compares by identity and destroyItem removes that view.
     */
    internal inner class TestimonialPagerAdapter(private val testimonialList: List<Testimonials>?) : PagerAdapter() {

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getCount(): Int {
            return testimonialList!!.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(this@WhatCricInsightsActivityKt)
            val layout = inflater.inflate(R.layout.raw_testimonial_curved, collection, false)

            val tvName = layout.findViewById<View>(R.id.tvPlayerName)!! as TextView
            val tvMatchName = layout.findViewById<View>(R.id.tvReview)!! as TextView
            val ratingbar = layout.findViewById<View>(R.id.ratingBar)!! as AppCompatRatingBar
            val ivProTag = layout.findViewById<View>(R.id.ivProTag)!! as ImageView
            val imgPlayer = layout.findViewById<View>(R.id.imgPlayer)!! as CircleImageView
            val data = testimonialList!![position]
            // The pro tag shows only when isPlayerPro equals 1.
            ivProTag.visibility = if (data.isPlayerPro == 1) View.VISIBLE else View.GONE
            // An empty photo URL falls back to the bundled default image; otherwise the image is
            // loaded from the URL.
            if (AppUtils.isEmptyString(data.profilePhoto)) {
                imgPlayer.setImageResource(R.drawable.default_player)
            } else {
                AppUtils.loadImageFromUrl(this@WhatCricInsightsActivityKt, data.profilePhoto, imgPlayer, true, true, -1, false, null, "m", "user_profile/")
            }
            tvName.text = data.name
            // numStars is set to the rating itself, so a rating of 4 shows exactly 4 filled stars
            // rather than 4 out of a fixed scale.
            ratingbar.numStars = data.ratting!!
            ratingbar.rating = data.ratting!!.toFloat()
            // The body text is rendered from HTML markup.
            tvMatchName.text = Html.fromHtml(data.bodyContent)
            imgPlayer.setOnClickListener { AppUtils.showFullImage(this@WhatCricInsightsActivityKt, data.profilePhoto) }
            collection.addView(layout)
            return layout
        }
    }

    fun showShareSheet() {
        try {
            // shareText from the response is inserted into a string resource to form the message
            // passed to the share sheet.
            val text = this.getString(R.string.share_monthly_scorer_contest, shareText)
            val fragment = ShareBottomSheetFragment.newInstance(null)
            val bundle = Bundle()
            bundle.putString("extra_share_type", "text/plain")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", text)
            bundle.putBoolean("extra_is_share", true)
            // The activity title, set from the response, is used as both content type and content
            // name.
            bundle.putString("extra_share_content_type", title as String)
            bundle.putString("extra_share_content_name", title as String)
            fragment.arguments = bundle
            fragment.show(supportFragmentManager, fragment.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
