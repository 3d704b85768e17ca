/*
 * Shows a swipeable pager of marketplace post details, with one MarketPlacePostDetailFragmentKt
 * per id in the "market_place_ids" extra, opened at the "position" extra. onCreate sets the layout
 * first because the pager setup and the click binding reach the synthetic views of
 * activity_market_multiple_post. A one-time swipe hint overlay appears after a short delay, is
 * remembered in shared preferences and hides when tapped. Leaving by back or by the toolbar home
 * button returns RESULT_OK.
 */
package com.norvirex.norvirex.marketplace

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import app.booking.api.ApiClient2
import app.model.pager.TabPagerAdapter
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import kotlinx.android.synthetic.main.activity_market_multiple_post.*

class MarketMultiplePostActivityKt : BaseActivity() {

    private var pagerAdapter: TabPagerAdapter? = null
    // Index of the page to open; it stays 0 when the extra is absent.
    private var position: Int = 0
    private var sourceName: String = ""
    private var analyticsTag: String = ""
    private var currentPage: Int = 1
    private var pageTitle: String = ""
    // Starts as an empty list, so without the extra the pager gets no pages.
    private var marketPlaceIds: ArrayList<Int>? = ArrayList()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_multiple_post)
        initPagerFromIntent()
        registerPageListener()
        bindOnBoardingClick()

    }

    fun bindOnBoardingClick() {
        rtlOnBoarding.setOnClickListener {
            rtlOnBoarding.visibility = View.GONE
        }
    }

    fun showSwipeHintIfNeeded() {
        val prefs = SharedPrefs.getInstance(this, AppConstants.appPref)!!
        // Returns at once when the hint has already been shown.
        if (prefs.getBoolean("pref_kay_post_swipe_help", false)) return
        try {
            Handler().postDelayed({
                rtlOnBoarding.visibility = View.VISIBLE
                // Animation errors are swallowed so that the flag below is still stored.
                try {
                    AppUtils.playLottieAnimation(
                        this,
                        animationView,
                        "https://media.example/android_resources/swipe_hand_right_to_left.json"
                    )
                } catch (e: Exception) {
                }
                // The flag is stored only when the delayed block runs, after the overlay has been
                // made visible.
                val prefs = SharedPrefs.getInstance(this, AppConstants.appPref)!!
                prefs.putBoolean("pref_kay_post_swipe_help", true)
            }, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun getPosition(): Int {
        return position
    }

    fun initPagerFromIntent() {
        if (intent.hasExtra("market_place_ids"))
            marketPlaceIds =
                intent.extras?.get("market_place_ids") as ArrayList<Int>?

        position = if (intent.hasExtra("position"))
            intent.extras?.getInt("position", 0) ?: 0
        else 0

        pagerAdapter = TabPagerAdapter(supportFragmentManager, 0)
        // Fragments are added in the same order as the ids, so a position indexes straight into
        // marketPlaceIds.
        marketPlaceIds!!.forEach {
            pagerAdapter?.addFragment(
                MarketPlacePostDetailFragmentKt.newInstance(it),
                ""
            )
        }

        viewPager.adapter = pagerAdapter
        // The jump to the starting page happens 500 ms after the adapter is set, without a scroll
        // animation, and reads getPosition() when the delay ends.
        Handler().postDelayed({
            viewPager.setCurrentItem(getPosition(), false)
        }, 500)
        showSwipeHintIfNeeded()
    }

    fun registerPageListener() {
        viewPager.addOnPageChangeListener(PageChangeListener())
    }

    override fun onBackPressed() {
        // The result is set before finishing so that the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        AppUtils.finishActivity(this)
    }

    override fun onStop() {
        ApiClient2.cancelCall("getMatchQuickInsights")
        super.onStop()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home button goes through onBackPressed, so it returns the same result.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
