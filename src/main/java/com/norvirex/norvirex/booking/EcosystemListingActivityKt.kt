/*
 * Hosts the booking home fragment for one ecosystem category, chosen from an https link's path
 * segments or from an "ecosystemType" extra. After onCreate reads that type, showBookingFragment
 * adds the fragment and forwards the type to it after a short delay; when offline, the fragment is
 * shown only through the no-internet view's callback. The toolbar menu opens the fragment's
 * filter, shows its filter count in a badge, and starts global search tagged with the fragment's
 * current tab. bookingFragment is null until showBookingFragment runs, so the menu and count code
 * check it first.
 */
package com.norvirex.norvirex.booking

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar

import app.core.main.Analytics
import app.booking.BaseActivity2
import app.util.AppUtils

import com.norvirex.android.view.TextView
import com.norvirex.norvirex.GlobalSearchActivityV1
import com.norvirex.norvirex.R

import app.logging.core.Logger2

class EcosystemListingActivityKt : BaseActivity2() {
    var bookingFragment: BookingFragmentHome? = null
    var filterView: View? = null
    var countView: TextView? = null
    var ecosystemType: String? = ""


    private fun showBookingFragment() {
        // Hides the no-internet layout, which this method is also reached through as a retry
        // callback.
        findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
        bookingFragment = BookingFragmentHome()
        // The fragment replaces the container content and the transaction is added to the back
        // stack.
        supportFragmentManager.beginTransaction()
            .replace(com.norvirex.gcc.R.id.container, bookingFragment!!).addToBackStack(null)
            .commit()

        // commit() runs asynchronously, so the type is passed 100 ms later to give the fragment
        // time to attach.
        Handler().postDelayed({
            bookingFragment?.selectEcosystemType(ecosystemType)
        }, 100)

    }

    /**
     * Back closes the whole screen with RESULT_OK instead of popping the fragment transaction from
     * the back stack.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        AppUtils.finishActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ground_insights)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        title = getString(R.string.eco_system)


        // Any data string containing "https" is treated as a link; otherwise the type comes from
        // the intent extra, which may be absent or null.
        if (intent.data != null && intent.data.toString().contains("https")) {
            // opened from a link: the path tells the ecosystem type

            val uri: Uri? = intent.data
            Logger2.d("URI $uri")
            uri?.let {
                val pathSegments = uri.pathSegments
                if (pathSegments != null && pathSegments.size > 0) {

                    // Keywords are tested in this order and the first segment match wins, e.g. a
                    // path /in/grounds/list sets GROUND; with no match ecosystemType keeps its
                    // initial value.
                    if (pathSegments.contains("academies")) {
                        ecosystemType = "ACADEMY"
                    } else if (pathSegments.contains("grounds")) {
                        ecosystemType = "GROUND"
                    } else if (pathSegments.contains("shops")) {
                        ecosystemType = "SHOP"
                    } else if (pathSegments.contains("organisers")) {
                        ecosystemType = "ORGANISER"
                    } else if (pathSegments.contains("scorers")) {
                        ecosystemType = "SCORER"
                    } else if (pathSegments.contains("umpires")) {
                        ecosystemType = "UMPIRE"
                    } else if (pathSegments.contains("commentators")) {
                        ecosystemType = "COMMENTATOR"
                    } else if (pathSegments.contains("live-stream-provider")) {
                        ecosystemType = "LIVE_STREAM_PROVIDER"
                    } else if (pathSegments.contains("other-service-provider")) {
                        // For other service providers the third path segment is used as the type
                        // verbatim, e.g. /in/other-service-provider/x gives x; shorter paths leave
                        // the type unchanged.
                        if (pathSegments.size > 2)
                            ecosystemType = pathSegments[2]
                    }
                }
            }

        } else if (intent.hasExtra("ecosystemType")) {
            ecosystemType = intent.getStringExtra("ecosystemType")
        }

        supportActionBar?.elevation = 0f
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if(!AppUtils.isNetworkAvailable(this)) {
            // Offline, the fragment is not added here; showBookingFragment is passed as the
            // callback of the no-internet view.
            showNoInternetView(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.rtlMainContainer) {
                showBookingFragment()
            }
        }else{
            findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
            showBookingFragment()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        // The filter item uses a custom action view whose txtCount child serves as the count
        // badge.
        filterView = menu.findItem(R.id.action_filter).actionView
        val itemFilter = menu.findItem(R.id.action_filter)
        val itemInfo = menu.findItem(R.id.action_info)
        itemInfo.isVisible = false
        itemFilter.isVisible = true
        countView = filterView?.findViewById<View>(R.id.txtCount) as TextView
        filterView?.setOnClickListener {
            // Opening the filter is skipped until the fragment exists and is attached to this
            // activity.
            if (bookingFragment != null) {
                if (bookingFragment!!.isAdded) {
                    bookingFragment?.openFilter()
                }
            }
        }
        // Fills the badge as soon as the menu exists, since counts reported earlier had no badge
        // to show in.
        refreshFilterCount()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == R.id.action_search) {
            // search data
            val intentSearch = Intent(this, GlobalSearchActivityV1::class.java)
            // The search screen is told it was opened from the ecosystem list, plus the fragment's
            // current tab when the fragment is attached.
            intentSearch.putExtra("extra_search_type", "ecosystem")
            if (bookingFragment!=null&& bookingFragment!!.isAdded){
                intentSearch.putExtra("extra_selected_tab_name", bookingFragment?.currentTabName())
            }
            startActivity(intentSearch)
            AppUtils.applyActivityTransition(this, true)
            // Logging the visit is wrapped so an analytics failure cannot stop the search screen
            // from opening.
            try {
                Analytics.getInstance(this).logEvent("global_search_visit", "type", "Ecosystem")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Both handled and unhandled items still go to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    fun refreshFilterCount() {
        // Does nothing before the fragment has been created.
        val fragment = bookingFragment ?: return
        showFilterCount(fragment.filterCount)
    }

    fun showFilterCount(i: Int) {
        // Counts arriving before the menu is inflated are dropped; the menu itself calls
        // refreshFilterCount later.
        if (countView != null) {
            // Posted to the UI thread so callers on any thread can update the badge; 0 hides it,
            // any other value shows it, e.g. 3 shows "3".
            runOnUiThread {
                if (i == 0) {
                    countView?.visibility = View.GONE
                } else {
                    countView?.visibility = View.VISIBLE
                    countView?.text = i.toString()
                }
            }
        }
    }
}
