/*
 * Loads one live stream provider by the ecosystemId extra and fills the header with its company
 * name, city and logo. It then passes the provider to the About tab and the owner id to the
 * Reviews tab. The request runs under the tag getLiveStreamProviderDetails: onStop cancels it, and
 * onRestart asks again only if no provider has loaded yet. The call button dials the provider's
 * mobile number once the details are in.
 */
package com.norvirex.norvirex.booking

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.gcc.R
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.StreamProviderModel
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.slot.ReviewsFragment
import app.booking.slot.ServiceAboutFragment
import app.model.pager.TabPagerAdapter
import app.util.AppUtils
import app.util.showErrorToast
import org.json.JSONObject

/** A live stream provider's profile (extra ecosystemId), laid out as the other ecosystem detail screens: header, About and Reviews tabs, a call button. */
class LiveStreamProviderDetailsActivityKt : BaseActivity() {
    private var tabAdapter: TabPagerAdapter? = null
    var streamProvider: StreamProviderModel? = null
    private var providerId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_services_profile)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A missing extra gives 0, and that id is still sent in the request.
        providerId = intent.getIntExtra("ecosystemId", 0)
        tabAdapter = TabPagerAdapter(supportFragmentManager, 2)
        tabAdapter!!.addFragment(ServiceAboutFragment(), getString(R.string.tab_title_about))
        tabAdapter!!.addFragment(ReviewsFragment(), getString(R.string.tab_title_reviews))
        val viewPager = findViewById<ViewPager>(R.id.viewPager)!!
        // With two pages this keeps both tab fragments alive, so one response can feed each of
        // them.
        viewPager.offscreenPageLimit = 2
        viewPager.adapter = tabAdapter
        findViewById<TabLayout>(R.id.tabLayout)!!.setupWithViewPager(viewPager)
        findViewById<View>(R.id.layoutNoInternet)?.visibility = View.GONE
        // streamProvider is read at tap time, so before the response arrives the number is null
        // and dial does nothing.
        findViewById<Button>(R.id.btnCall)!!.setOnClickListener { dial(streamProvider?.mobile) }
        loadProviderDetails()
    }

    private fun loadProviderDetails() {
        ApiClient2.call("getLiveStreamProviderDetails", NorviRex.apiService.getLiveStreamProviderDetails(AppUtils.getUserToken(this),
            NorviRex.getInstance().accessToken2, providerId, null, null, null), object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                val respObj = response?.jsonObject
                if (error != null || respObj == null) {
                    // An error without a message, or a reply without an object, shows the generic
                    // retry text and leaves the header empty.
                    showErrorToast(this@LiveStreamProviderDetailsActivityKt, error?.message ?: "Please try again.")
                    return
                }
                // The owner id is not taken from this model; it is read below from the same JSON
                // as created_by, which gives 0 when absent.
                val provider = Gson().fromJson(respObj.toString(), StreamProviderModel::class.java)
                streamProvider = provider
                findViewById<TextView>(R.id.tvPlayerName)!!.text = provider.companyName
                findViewById<TextView>(R.id.tvServiceType)!!.text = provider.cityName
                title = provider.companyName
                // After the logo, each tab is fed only if it is attached, and About also needs its
                // view. A tab not ready yet misses this response, and onRestart will not reload
                // because streamProvider is now set.
                AppUtils.loadImage(this@LiveStreamProviderDetailsActivityKt, provider.logo, findViewById<CircleImageView>(R.id.imgPlayer), false)
                (tabAdapter?.getFragmentAt(0) as ServiceAboutFragment?)?.takeIf { it.isAdded && it.view != null }?.bindStreamProvider(provider)
                (tabAdapter?.getFragmentAt(1) as ReviewsFragment?)?.takeIf { it.isAdded }
                    ?.initialize(providerId, JSONObject(respObj.toString()).optInt("created_by"), provider.companyName ?: "", "LIVE_STREAM_PROVIDER", false)
            }
        })
    }

    private fun dial(phoneNumber: String?) {
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call, so
        // no call permission is involved; an empty or null number does nothing.
        if (!AppUtils.isEmptyString(phoneNumber)) startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) AppUtils.finishWithResult(this)
        return super.onOptionsItemSelected(item)
    }

    override fun onRestart() {
        super.onRestart()
        if (streamProvider == null) loadProviderDetails()
    }

    override fun onStop() {
        ApiClient2.cancelRequest("getLiveStreamProviderDetails")
        super.onStop()
    }
}
