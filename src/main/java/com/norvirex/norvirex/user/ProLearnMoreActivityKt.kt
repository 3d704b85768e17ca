/*
 * Shows the insight features offered with the Pro plan, loaded from the server, and routes taps on
 * each card to a sample insight screen or to the plan picker. onCreate sets up the list and starts
 * the fetch. The fetch response builds the adapter, and the touch listener added in
 * setupItemClickListener reads items from whatever adapter is attached. The pending request and
 * its progress dialog are shared between fetchWhatYouGetData and onStop, which cancels the call by
 * its tag. onRestart starts the fetch again while no adapter exists, and a successful plan
 * purchase is passed back to this screen's caller, which closes it.
 */
package com.norvirex.norvirex.user

import com.norvirex.norvirex.insights.PastMatchInsightActivityKT
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.logging.core.Logger2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.model.ProLearnMoreData
import com.norvirex.norvirex.user.adapter.ProLearnMoreAdapterKt
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import com.norvirex.norvirex.insights.TournamentInsightsActivityKt
import com.norvirex.norvirex.insights.GroundInsightsActivityKt
import com.norvirex.norvirex.insights.TeamInsighsActivity

class ProLearnMoreActivityKt : BaseActivity() {

    /**
     * Read from the extra_hide_go_pro extra in initViews before the fetch starts, and handed to
     * the adapter when it is built.
     */
    var hideGoPro: Boolean = false
    var adapter: ProLearnMoreAdapterKt? = null
    /**
     * Identifies the plan screen's result in onActivityResult; only RESULT_OK together with this
     * code closes the screen.
     */
    private val requestCode = 100
    /**
     * Each parsed response replaces this list with a new instance rather than filling it, and the
     * adapter keeps whichever instance it was given when it was created.
     */
    var proLearnMoreList = ArrayList<ProLearnMoreData>()
    private var shareText = ""
    /**
     * Kept so onStop can dismiss the dialog shown by the latest fetch.
     */
    private var progressDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pro_what_cric_insights)
        supportActionBar?.elevation = 0F
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initViews()
        setupItemClickListener()
    }

    private fun setupItemClickListener() {
        // Clicks arrive through an item touch listener rather than the adapter, so only child-view
        // clicks on the two card buttons do anything and plain row taps are ignored.
        findViewById<RecyclerView>(R.id.rvList)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // The Go Pro button id is looked up in the com.norvirex.gcc R class, while the
                // sample button uses this app's R.
                val proData = adapter?.getItem(position) as ProLearnMoreData
                if (view != null && view.id == com.norvirex.gcc.R.id.btnGoPro) {
                    openProPlanScreen(proData)
                } else if (view != null && view.id == R.id.btnSample) {
                    // Lower-cased so server values such as "Batting" or "GROUND" still match; a
                    // type outside the listed ones does nothing.
                    val type = proData.type.toString().toLowerCase()
                    when {
                        // Batting, bowling and compare samples all open the player insight screen.
                        // Every branch sends isSample true and pro_from_tag Sample, but the id key
                        // differs for each target screen.
                        type == "batting" || type == "bowling" || type == "compare" -> {
                            val intent = Intent(this@ProLearnMoreActivityKt, PlayerInsighsActivity::class.java)
                            intent.putExtra("playerId", proData.id)
                            intent.putExtra("pro_from_tag", "Sample")
                            intent.putExtra("isSample", true)
                            startActivity(intent)
                            AppUtils.applyTransition(this@ProLearnMoreActivityKt, true)
                        }
                        type == "team" -> {
                            val intent = Intent(this@ProLearnMoreActivityKt, TeamInsighsActivity::class.java)
                            // The team screen receives the id as a String, unlike the other
                            // branches.
                            intent.putExtra("teamId", proData.id.toString())
                            intent.putExtra("pro_from_tag", "Sample")
                            intent.putExtra("isSample", true)
                            startActivity(intent)
                            AppUtils.applyTransition(this@ProLearnMoreActivityKt, true)
                        }
                        type == "past_match" -> {
                            val intent = Intent(this@ProLearnMoreActivityKt, PastMatchInsightActivityKT::class.java)
                            intent.putExtra("match_id", proData.id)
                            intent.putExtra("isSample", true)
                            intent.putExtra("pro_from_tag", "Sample")
                            startActivity(intent)
                            AppUtils.applyTransition(this@ProLearnMoreActivityKt, true)
                        }
                        type == "tournament" -> {
                            val intent = Intent(this@ProLearnMoreActivityKt, TournamentInsightsActivityKt::class.java)
                            intent.putExtra("isSample", true)
                            intent.putExtra("tournament_id", proData.id)
                            intent.putExtra("title", "Tournament Insights")
                            intent.putExtra("pro_from_tag", "Sample")
                            startActivity(intent)
                            AppUtils.applyTransition(this@ProLearnMoreActivityKt, true)
                        }
                        // This is the same as comparing with "ground".
                        type == "GROUND".toLowerCase() -> {
                            val intentGroundInsight = Intent(this@ProLearnMoreActivityKt, GroundInsightsActivityKt::class.java)
                            intentGroundInsight.putExtra("isSample", true)
                            intentGroundInsight.putExtra("extra_ground_id", proData.id)
                            intentGroundInsight.putExtra("extra_ground_name", "Ground Insights")
                            intentGroundInsight.putExtra("pro_from_tag", "Sample")
                            startActivity(intentGroundInsight)
                            AppUtils.applyTransition(this@ProLearnMoreActivityKt, true)
                        }
                    }
                }
            }
        })
    }

    private fun initViews() {
        hideGoPro = intent.getBooleanExtra("extra_hide_go_pro", false)
        findViewById<RecyclerView>(R.id.rvList)!!.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvList)!!.setPadding(0, AppUtils.dpToPx(this, 12), 0, 0)
        ViewCompat.setNestedScrollingEnabled(findViewById<RecyclerView>(R.id.rvList)!!, false)
        title = getString(R.string.menu_cric_insight)

        // The analytics call is wrapped so that a tracking failure cannot stop the screen from
        // opening after the fetch has started.
        fetchWhatYouGetData()
        try {
            Analytics.getInstance(this).trackEvent("ch_pro_learn_more_visit")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun fetchWhatYouGetData() {
        // The callback dismisses the local copy and onStop dismisses the field copy, so whichever
        // runs first closes the dialog.
        val progressDialog = AppUtils.showProgressDialog(this, true)
        this.progressDialog = progressDialog
        // The tag getInsightsWhatYouGetData must match the one cancelled in onStop.
        ApiClient2.call(
            "getInsightsWhatYouGetData",
            NorviRex.apiService.getWhatYouGetData(
                AppUtils.getAuthHeader(
                    this
                ), NorviRex.getInstance().accessToken2
            ), object : ApiCallback() {
                override fun onResponse(errorResponse: ErrorResponse?, `object`: BaseResponse?) {
                    // The dialog is dismissed before the error check so it closes on both paths;
                    // an error is only logged and the list stays as it was.
                    AppUtils.dismissDialog(progressDialog)
                    if (errorResponse != null) {
                        Logger2.log("getInsightsWhatYouGetData err $errorResponse")
                    } else {
                        Logger2.log("getInsightsWhatYouGetData " + `object`!!.data)
                        try {
                            val jsonArray = `object`.jsonArray
                            // A null or empty array leaves the previous list and adapter
                            // untouched.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                val gson = Gson()
                                proLearnMoreList.clear()
                                val listType = object : TypeToken<ArrayList<ProLearnMoreData>>() {}.type
                                proLearnMoreList = gson.fromJson(jsonArray.toString(), listType)
                                // The adapter is created only on the first non-empty response, and
                                // onRestart refetches only while it is still null, so a single
                                // list is bound.
                                if (adapter == null) {
                                    adapter = ProLearnMoreAdapterKt(
                                        R.layout.raw_pro_learn_more,
                                        proLearnMoreList,
                                        hideGoPro
                                    )
                                    findViewById<RecyclerView>(R.id.rvList)!!.adapter = adapter
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    private fun openProPlanScreen(proData: ProLearnMoreData) {
        // Started for a result with requestCode 100 so that onActivityResult can recognise a
        // completed plan choice.
        startActivityForResult(
            Intent(
                this,
                ActivityChooseProPlan::class.java
            ), requestCode
        )
        AppUtils.applyTransition(this, true)
        try {
            Analytics.getInstance(this)
                .trackEvent("learn_more_go_pro_click", "cardType", proData.type)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For example, if the plan screen returns RESULT_OK to request 100, this screen returns
        // RESULT_OK with the same data to its own caller and finishes. A cancelled result or any
        // other code leaves it open.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    /**
     * Back closes the screen directly, and the up arrow uses the same path.
     */
    override fun onBackPressed() {
        finish()
    }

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
                if (!shareText.isNullOrBlank()) {
                    shareContest()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // A request cancelled in onStop before the list arrived is started again here.
        if (adapter == null) {
            fetchWhatYouGetData()
        }
    }

    override fun onStop() {
        ApiClient2.cancel("getInsightsWhatYouGetData")
        // The dialog is closed here as well, because a cancelled call may never reach the callback
        // that would dismiss it.
        AppUtils.dismissDialog(progressDialog)
        super.onStop()

    }

    private fun shareContest() {
        try {
            // The share text is inserted into the share_monthly_scorer_contest string and passed
            // to the bottom sheet through its arguments bundle.
            val shareSubText = getString(R.string.share_monthly_scorer_contest, shareText)
            val fragment = ShareBottomSheetFragment.newInstance(null)
            val args = Bundle()
            args.putString("extra_share_type", "text/plain")
            args.putString("dialog_title", "Share via")
            args.putString("extra_share_text", shareSubText)
            args.putBoolean("extra_is_share", true)
            // The title was set from getString in initViews, so the cast to String holds.
            args.putString("extra_share_content_type", title as String)
            args.putString("extra_share_content_name", title as String)
            fragment.arguments = args
            fragment.show(supportFragmentManager, fragment.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
