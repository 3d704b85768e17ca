/*
 * Hosts a TournamentInsightsFragment that shows insights for one ground, taking the ground id and
 * name from intent extras. onCreate checks the network first. When offline it shows the
 * no-internet layout with a retry that runs onRetryClicked; when online it sets up the fragment
 * and the sample note at once. setupFragment swaps in a new fragment, asks it for the ground data
 * shortly afterwards and logs a visit event. Both the back button and the toolbar's up button
 * finish with RESULT_OK.
 */
package com.norvirex.norvirex.insights

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.R
import app.core.main.Analytics
import app.insights.compare.TournamentInsightsFragment
import app.util.AppUtils

class GroundInsightsActivityKt : BaseActivity() {
    /**
     * Set from "extra_ground_id", and 0 when that extra is absent.
     */
    var groundId: Int = 0
    var groundName: String? = ""
    var insightsFragment: TournamentInsightsFragment? = null
    private var proSource: String? = ""
    private var isSampleMode = false

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        AppUtils.finishActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ground_insights)

        val toolbar: androidx.appcompat.widget.Toolbar = findViewById(R.id.toolbar)!!
        setSupportActionBar(toolbar)

        groundId = intent.getIntExtra("extra_ground_id", 0)
        // The title only changes when a name extra is present; otherwise groundName stays an empty
        // string.
        if (intent.hasExtra("extra_ground_name")) {
            groundName = intent.getStringExtra("extra_ground_name")
            title = groundName
        }
        val actionBar = supportActionBar!!
        actionBar.setElevation(0f)
        actionBar.setDisplayHomeAsUpEnabled(true)

        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetLayout(
                com.norvirex.gcc.R.id.layoutNoInternet,
                com.norvirex.gcc.R.id.rtlMainContainer,
                { view -> onRetryClicked(view) })
        } else {
            val layoutNoInternet = findViewById<View>(R.id.layoutNoInternet)!!
            layoutNoInternet.visibility = View.GONE
            setupFragment()
            updateSampleNote()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(Activity.RESULT_OK)
            AppUtils.finishActivity(this)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun refreshInsights() {
        // The fragment is asked for this ground's data by id and name; it does nothing while
        // insightsFragment is null.
        insightsFragment?.loadGroundInsightsData(-1,groundId,"",groundName)
    }

    /**
     * Repeats the online steps from onCreate. Each retry creates a new fragment and adds another
     * back-stack entry.
     */
    fun onRetryClicked(view: View) {
        setupFragment()
        updateSampleNote()
    }

    fun updateSampleNote() {
        // Sample mode needs the "isSample" extra to be both present and true. Any other case hides
        // the note and clears the container's bottom padding.
        if (intent.hasExtra("isSample") && intent.extras!!.getBoolean("isSample", false)) {
            isSampleMode = intent.extras!!.getBoolean("isSample", false)
            // The options menu is rebuilt so it can reflect the new isSampleMode value.
            invalidateOptionsMenu()
            findViewById<LinearLayout>(R.id.lnrSampleNote)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvBecomePro)!!.text = getString(R.string.ground_sample_note)
            findViewById<RelativeLayout>(R.id.rtlMainContainer)!!.setPadding(0, 0, 0, AppUtils.dpToPx(this, 36))
        } else {
            findViewById<LinearLayout>(R.id.lnrSampleNote)!!.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rtlMainContainer)!!.setPadding(0, 0, 0, 0)
        }
    }

    fun setupFragment() {
        findViewById<View>(R.id.layoutNoInternet)!!.visibility = View.GONE
        insightsFragment = TournamentInsightsFragment()

        // commit() only schedules the transaction, so the new fragment is not attached when this
        // line returns.
        supportFragmentManager.beginTransaction().replace(com.norvirex.gcc.R.id.container, insightsFragment!!).addToBackStack(null).commit()

        // Load the data after a short delay
        Handler().postDelayed({ refreshInsights() }, 800)

        if(intent.hasExtra("pro_from_tag")) {
            // proSource stays an empty string when "pro_from_tag" is absent, and that value is
            // what gets logged.
            proSource = intent.extras!!.getString("pro_from_tag")
        }

        try {
            // Any exception from analytics is caught and printed, so the screen setup is not
            // interrupted.
            Analytics.getInstance(this).logEvent("pro_tournament_insights_visit", "source", proSource)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
