/*
 * Shows association representatives grouped into tabs. onCreate sets up the toolbar and requests
 * the list for ApiConstants.representativeType. On an error, the callback switches to an empty
 * view that shows the message. On success, it parses the response into a RepresentativeModel and
 * builds one RepresentativesFragment page per officialsData entry, with that entry's values as the
 * "representativesData" argument and its key as the tab title. The activity is its own tab
 * listener and swaps each custom tab view between green and gray backgrounds.
 */
package com.norvirex.norvirex.tournament

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.content.ContextCompat
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.logging.core.Logger2
import app.model.pager.RepresentativesFragment
import app.model.pager.TabPagerAdapter
import app.util.AppUtils
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.RepresentativeListModel
import com.norvirex.norvirex.model.RepresentativeModel
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_representatives.*
import org.json.JSONException

class RepresentativesActivity: BaseActivity(), TabLayout.OnTabSelectedListener  {

    lateinit var gson: Gson
    lateinit var commonPagerAdapter: TabPagerAdapter
    lateinit var representativeModel: RepresentativeModel
    val representativeList = arrayListOf<RepresentativeListModel>()
    override fun onBackPressed() {
        super.onBackPressed()

        AppUtils.overridePendingTransitionExit(this)
    }
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_representatives)
        setSupportActionBar(toolbar)

        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title  = getString(R.string.title_representatives)
        loadRepresentatives(ApiConstants.representativeType.toString())
    }

    fun loadRepresentatives(type:String) {
        // Two tokens are sent: one read through AppUtils for this context and one held on the
        // NorviRex instance.
        val call = NorviRex.apiService.getRepresentatives(AppUtils.getAccessToken(this), NorviRex.getInstance().accessToken2,
                type)

        ApiClient2.call("getAllRepresentatives", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // On error, the tabs and image are hidden, the empty view's title carries the
                // message (also shown by showMessage), and no pages are built.
                if (error != null) {
                    Logger2.log("getAllRepresentatives err "+error)
                    viewEmpty.visibility=View.VISIBLE
                    tabLayout.visibility=View.GONE
                    ivImage.visibility=View.GONE
                    tvTitle.text=error.message
                    tvDetail.visibility=View.GONE

                    AppUtils.showMessage(this@RepresentativesActivity,error.message, 1, false)
                    return
                }

                try {
                    gson = Gson()

                    val pArr = response?.data as JsonObject
                    Logger2.log("getAllRepresentatives "
                        +pArr)

                    // The payload is turned back into a string so Gson can map it onto
                    // RepresentativeModel.
                    representativeModel=gson.fromJson(pArr.toString(),RepresentativeModel::class.java)


                        // officialsData must be non-null; its size sets the page count.
                        commonPagerAdapter = TabPagerAdapter(supportFragmentManager, representativeModel.officialsData!!.size)
                        if (representativeModel.officialsData!!.isNotEmpty()) {
                                // i tracks the forEach position, so each page's title comes from
                                // the same entry that fills its bundle: for entries A and B, page
                                // 0 gets A's values and key, and page 1 gets B's.
                                var i=0
                                representativeModel.officialsData!!.forEach { representativeTab ->
                                val bundle = Bundle()
                                bundle.putParcelableArrayList("representativesData", representativeTab.values)
                                commonPagerAdapter.addFragmentWithArgs(RepresentativesFragment(), bundle, representativeModel.officialsData!![i].key!!)
                                i++
                            }
                        }

                        tabLayout.tabGravity = TabLayout.GRAVITY_CENTER
                        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE

                        tabLayout.addOnTabSelectedListener(this@RepresentativesActivity)

                        tabLayout.setupWithViewPager(pager)
                        // The limit equals the page count, so with three entries every page stays
                        // in memory and switching tabs never recreates a fragment.
                        pager!!.offscreenPageLimit = commonPagerAdapter.count
                        pager!!.adapter = commonPagerAdapter
                    pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
                        // Custom views are set only after setupWithViewPager and the adapter
                        // assignment, because those steps create the tabs that getTabAt returns.
                        for (i in 0 until tabLayout.tabCount) {
                            val tab = tabLayout.getTabAt(i)
                            tab?.customView = commonPagerAdapter.createTabView(i,this@RepresentativesActivity)

                        }
                    } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow goes through onBackPressed, so it gets the same exit
            // transition.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.customView?.apply {
            setBackgroundResource(R.drawable.round_corner_green_fill)
            // Every custom view from createTabView must contain tvTabText.
            findViewById<TextView>(R.id.tvTabText)!!.setTextColor(ContextCompat.getColor(this@RepresentativesActivity,R.color.white))
        }

    }


    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.apply {
            setBackgroundResource(R.drawable.round_corner_gray_fill)
            findViewById<TextView>(R.id.tvTabText)!!.setTextColor(ContextCompat.getColor(this@RepresentativesActivity,R.color.black_text))
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
