/*
 * Shows a landing screen of swipeable insight cards built from static content fetched from the
 * server, with a two-line header above the pager that follows the current card. onCreate styles
 * the header and footer, starts the fetch and wires the action button. When the response arrives,
 * Gson parses it into insightsModel, setupViewPager builds one page per qualifying section, and
 * the header is seeded from the first page. The initial header and the page-change listener both
 * read the same insightsModel, so it must be set before setupViewPager runs.
 */
package com.norvirex.norvirex.insights

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.viewpager.widget.ViewPager
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.main.insights.InsightsCardFragment
import app.model.pager.TabPagerAdapter
import app.util.AppUtils
import app.core.common.view.PagerPageTransformer
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.MyInsightsLandingModel
import com.google.gson.Gson
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_go_pro_personalized.*
import org.json.JSONException

class MyInsightsLandingActivityKt : BaseActivity() {
    /**
     * Null until the static content response has been parsed; setupViewPager replaces it with a
     * fresh adapter that holds only the cards to show.
     */
    var pagerAdapter: TabPagerAdapter? = null
    /**
     * Request code whose RESULT_OK result is passed on to this screen's own caller in
     * onActivityResult.
     */
    private val resultRequestCode = 561
    /**
     * Parsed server content. It stays null when the call returns an error, and in that case no
     * pages are ever built.
     */
    var insightsModel: MyInsightsLandingModel? = null


    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_go_pro_personalized)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setElevation(0f)
        title = getString(R.string.nav_my_insights)

        setupHeaderViews()
        // The pager stays empty until this asynchronous call returns; pages and header texts are
        // filled in from its callback.
        fetchStaticContent()
        setupActionButton()
    }

    /**
     * The same button serves two states, told apart by its current label. With the my_insights
     * label (compared ignoring case), it opens player insights for a user whose isValidDevice is 1
     * and closes this screen either way. With any other label, it swaps the payment status layout
     * out for the main layout.
     */
    private fun onActionClick(view: View) {
        if (btnAction.text.toString().equals(getString(R.string.my_insights), true)) {
            val user = NorviRex.getInstance().currentUser
            if (user != null && user.isValidDevice == 1) {
                val intent = Intent(this@MyInsightsLandingActivityKt, PlayerInsighsActivity::class.java)
                intent.putExtra("pro_from_tag", GoProActivityKt::class.java.simpleName)
                intent.putExtra("playerId", user.userId)
                startActivity(intent)

                // Recorded only after the player insights screen has been started, so a user who
                // fails the device check is not marked as having opened insights.
                AppUtils.setInsightsOpened(this, true)
            }
            finish()
        } else {
            layoutPaymentStatus.visibility = View.GONE
            mainLayout.visibility = View.VISIBLE
        }
    }

    private fun setupActionButton() {
        btnAction.setOnClickListener { onActionClick(it) }
    }

    private fun fetchStaticContent() {
        ApiClient2.call(
            "getMyInsightsStaticContent",
            NorviRex.apiService.getStaticContent(
                AppUtils.getRequestHeaders(this),
                NorviRex.getInstance().accessToken2
            ), object : ApiCallback {

                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // On an error the screen keeps its empty pager and nothing is retried.
                    if (err != null) {
                        Logger2.log("getMyInsightsStaticContent err $err")
                        return
                    }
                    val jsonObject = response!!.jsonObject
                    Logger2.log("getMyInsightsStaticContent JSON $jsonObject")
                    try {
                        val gson = Gson()
                        pagerAdapter = TabPagerAdapter(supportFragmentManager, 0)
                        insightsModel = gson.fromJson(jsonObject.toString(), MyInsightsLandingModel::class.java)
                        // The header branches below use the same conditions and order as
                        // setupViewPager, so the header matches page 0. For example, with no
                        // myInsightsData and claimTShirtData.isDisplay of 1, both the first page
                        // and the header come from claimTShirtData.
                        setupViewPager()

                        // Headers start with the text of the first card shown. They then change
                        // on page select.
                        if (insightsModel?.myInsightsData != null) {
                            tvName.text = insightsModel?.myInsightsData?.headerTextOne
                            tvHeaderTitle.text = insightsModel?.myInsightsData?.headerTextTwo
                        } else if (insightsModel?.claimTShirtData?.isDisplay == 1) {
                            tvName.text = insightsModel?.claimTShirtData?.headerTextOne
                            tvHeaderTitle.text = insightsModel?.claimTShirtData?.headerTextTwo
                        } else if (insightsModel?.partnerShopData?.isDisplay == 1) {
                            tvName.text = insightsModel?.partnerShopData?.headerTextOne
                            tvHeaderTitle.text = insightsModel?.partnerShopData?.headerTextTwo
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun setupHeaderViews() {
        // 18 dp of left padding converted to pixels (36 px at a density of 2.0), the same inset
        // the pager uses on each side.
        tvName.setPadding((18 * AppUtils.getDensity(this)).toInt(), 0, 0, 0)
        tvHeaderTitle.setPadding((18 * AppUtils.getDensity(this)).toInt(), 0, 0, 0)

        // The footer appears only when isPro is exactly 0; any other value hides it.
        if (NorviRex.getInstance().currentUser.isPro == 0) {
            btnBecomeProFooter.visibility = View.VISIBLE
        } else {
            btnBecomeProFooter.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes or result codes fall through and leave this screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == resultRequestCode) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onBackPressed() {
        // RESULT_OK is set even when the user only backs out.
        setResult(Activity.RESULT_OK)
        AppUtils.finishWithAnimation(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up goes through onBackPressed, so it sets the same result and uses the same
                // finish animation as the back key.
                onBackPressed()
                return true
            }
        }
        // Respond to the action bar's Up/Home button

        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        ApiClient2.cancelRequest("getPricingPlans")
        super.onStop()
    }

    private fun setupViewPager() {
        pagerAdapter = TabPagerAdapter(supportFragmentManager, 0)

        // Pages are added in a fixed order: MY_INSIGHTS, CLAIM_T_SHIRT, PARTNER_SHOP. The first
        // needs only a non-null section; the other two also need isDisplay equal to 1. The key
        // strings passed here are what onPageSelected matches by prefix.
        if (insightsModel?.myInsightsData != null) {
            pagerAdapter!!.addFragment(
                InsightsCardFragment.newInstance(
                    "MY_INSIGHTS",
                    insightsModel?.myInsightsData
                ), ""
            )
        }
        if (insightsModel?.claimTShirtData?.isDisplay == 1) {
            pagerAdapter!!.addFragment(
                InsightsCardFragment.newInstance(
                    "CLAIM_T_SHIRT",
                    insightsModel?.claimTShirtData
                ), ""
            )
        }
        if (insightsModel?.partnerShopData != null && insightsModel?.partnerShopData?.isDisplay == 1) {
            pagerAdapter!!.addFragment(
                InsightsCardFragment.newInstance(
                    "PARTNER_SHOP",
                    insightsModel?.partnerShopData
                ), ""
            )
        }

        // With no qualifying section the screen closes instead of showing an empty pager. For
        // example, myInsightsData null and both isDisplay values 0 give a count of 0.
        if (pagerAdapter != null && pagerAdapter!!.count == 0) {
            finish()
            return
        }

        viewPager.adapter = pagerAdapter
        // The limit equals the page count (at most three), so every card stays created while
        // swiping.
        viewPager.offscreenPageLimit = pagerAdapter!!.count
        // Turning off clipping together with 18 dp side padding lets parts of the neighbouring
        // cards show on either side of the current one.
        viewPager.clipToPadding = false
        viewPager.setPadding(
            (18 * AppUtils.getDensity(this)).toInt(), 0, (18 * AppUtils.getDensity(
                this
            )).toInt(), 0
        )
        viewPager.setPageTransformer(false, PagerPageTransformer(this, false))

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                // Looks up the selected page's fragment and copies the header texts of the section
                // whose key prefix it carries. A fragment not yet attached to an activity leaves
                // the header unchanged.
                val fragmentToShow = pagerAdapter?.getFragmentAt(position)

                if (fragmentToShow is InsightsCardFragment) {
                    if (fragmentToShow.activity != null) {
                        if (fragmentToShow.key.startsWith("MY_INSIGHTS")) {
                            val mInsightsData = insightsModel?.myInsightsData
                            tvName.text = mInsightsData?.headerTextOne
                            tvHeaderTitle.text = mInsightsData?.headerTextTwo

                        } else if (fragmentToShow.key.startsWith("CLAIM_T_SHIRT")) {
                            val mClaimTShirtData = insightsModel?.claimTShirtData
                            tvName.text = mClaimTShirtData?.headerTextOne
                            tvHeaderTitle.text = mClaimTShirtData?.headerTextTwo
                        } else if (fragmentToShow.key.startsWith("PARTNER_SHOP")) {
                            val mPartnerShopData = insightsModel?.partnerShopData
                            tvName.text = mPartnerShopData?.headerTextOne
                            tvHeaderTitle.text = mPartnerShopData?.headerTextTwo
                        }
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
    }

}
