/*
 * Fetches the live-stream and score-ticker options for one match from the server, lists them, and
 * opens the next screen for whichever option is tapped, chosen by its type and
 * afterSelectionScreenFlag. onCreate sets the layout, then initViews reads match_id from the
 * launching intent and starts loadLiveStreamingOptions, which parses the "options" array into the
 * shared options list that the click listener later indexes by position. Every follow-up screen is
 * started for result. A RESULT_OK coming back is passed to this activity's caller, and then this
 * activity finishes. onStop cancels the options request by the same tag used to start it.
 */
package com.norvirex.norvirex.premium

import android.app.Activity
import com.norvirex.norvirex.scorecard.LiveStreamPlansActivityKt
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.LiveStreamOptionSelectionModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.util.AppUtils
import app.util.showSuccessToast
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import java.util.ArrayList

import org.json.JSONException

class LiveStreamingOptionSelectionActivityKt : BaseActivity() {

    var progressDialog: Dialog? = null
    var adapter: LiveStreamOptionSelectionAdapterKt? = null
    /**
     * Request codes that tell onActivityResult which follow-up screen returned. All three must
     * stay distinct.
     */
    private val requestLiveStreamPlans = 1
    private val requestScoreTickerLanding = 2
    private val requestScoreTickerTheme = 3

    /**
     * Stays -1 when the launching intent has no match_id, and is sent to the options request as it
     * is.
     */
    private var matchId = -1
    /**
     * Replaced by each successful load. The click listener reads it by adapter position, so it
     * must hold the same items the adapter shows.
     */
    private var options: ArrayList<LiveStreamOptionSelectionModel>? = ArrayList()

    fun setupItemClickListener() {
        findViewById<RecyclerView>(R.id.rvPostPlans)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val model = options?.get(position)
                // Case-sensitive match on type. A null model or an unknown type matches neither
                // branch, so the tap does nothing.
                if (model?.type.equals("LIVE_STREAM", false)) {
                    handleLiveStreamSelection(model)
                } else if (model?.type.equals("SCORE_TICKER", false)) {
                    handleScoreTickerSelection(model)
                }
            }
        })
    }

    fun loadLiveStreamingOptions() {
        // Kept in a field so the callback can dismiss it on both the error path and the success
        // path.
        progressDialog = AppUtils.showProgress(this, true)

        val call = NorviRex.apiService.getLiveStreamingOptions(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2,
                matchId
        )

        // This tag must match the one onStop passes to cancelCall.
        ApiClient2.call("getLiveStreamingOptionsData", call, object : ApiCallback {
            override fun handleResult(err: ErrorResponse?, response: BaseResponse?) {
                if (err != null) {
                    AppUtils.dismissProgressDialog(progressDialog)
                    Logger2.d("err $err")

                    showSuccessToast(this@LiveStreamingOptionSelectionActivityKt, err.message)
                    return
                }

                AppUtils.dismissProgressDialog(progressDialog)
                // Once err is null the response is asserted non-null.
                val jsResponse = response!!.jsonObject
                Logger2.d("getLiveStreamingOptionsData $jsResponse")

                try {
                    // optJSONArray gives null when "options" is missing or not an array, and then
                    // the list and adapter stay as they were. optString gives an empty string when
                    // "button_text" is missing.
                    val optionsArray = jsResponse.optJSONArray("options")
                    val buttonText = jsResponse.optString("button_text")
                    findViewById<Button>(R.id.btnNext)!!.text = buttonText

                    if (optionsArray != null) {
                        val gson = Gson()
                        // The TypeToken keeps the generic element type, so Gson builds
                        // LiveStreamOptionSelectionModel items rather than maps.
                        val listType = object : TypeToken<ArrayList<LiveStreamOptionSelectionModel>>() {}.type
                        options = gson.fromJson(optionsArray.toString(), listType) as ArrayList<LiveStreamOptionSelectionModel>

                        // The adapter is created only on the first successful load
                        if (adapter == null) {
                            // Built over the list that was just parsed, so adapter positions line
                            // up with options.
                            adapter = LiveStreamOptionSelectionAdapterKt(R.layout.raw_live_stream_option_selection, options!!)
                            findViewById<RecyclerView>(R.id.rvPostPlans)!!.adapter = adapter
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    fun initViews() {
        findViewById<RecyclerView>(R.id.rvPostPlans)!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Hides the cancel button, the note and the bottom bar of this layout. Only the list and
        // btnNext are used here.
        findViewById<Button>(R.id.btnCancel)!!.visibility = View.GONE

        if (intent != null && intent.hasExtra("match_id")) {
            // getInt falls back to -1 when the extra is not an int.
            matchId = intent.extras!!.getInt("match_id", -1)
        }

        // Goes through the overridden setTitle below, which styles the action bar title.
        title = getString(R.string.live_streaming_option_title)

        findViewById<TextView>(R.id.tvNote)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.layBottom)!!.visibility = View.GONE
        loadLiveStreamingOptions()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK leave this screen open, so the user can pick another
        // option. On RESULT_OK the child's data intent is forwarded unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestLiveStreamPlans) {
                setResult(Activity.RESULT_OK, data)
                finish()
            } else if (requestCode == requestScoreTickerLanding) {
                setResult(Activity.RESULT_OK, data)
                finish()
            } else if (requestCode == requestScoreTickerTheme) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Closes with the app's transition animation instead of the default back handling.
        AppUtils.finishActivityWithAnimation(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_post_plans)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        initViews()
        setupItemClickListener()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The home (up) button is handled as a back press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        // Cancels the options request under the tag used in loadLiveStreamingOptions.
        ApiClient2.cancelCall("getLiveStreamingOptionsData")
        AppUtils.dismissProgressDialog(progressDialog)
    }

    override fun onRestart() {
        super.onRestart()
        // Reissues the options request if no list was loaded before onStop.
        if (adapter == null) {
            loadLiveStreamingOptions()
        }
    }

    private fun handleLiveStreamSelection(model: LiveStreamOptionSelectionModel?) {
        // Flag 3: streaming is already paid, so return the transaction and start streaming
        if (model?.afterSelectionScreenFlag == 3) {
            // The caller receives the paid transaction id and a start-streaming flag, without
            // opening another screen.
            val returnIntent = Intent()
            returnIntent.putExtra("extra_transaction_id", model.streamingPaidTransactionId)
            returnIntent.putExtra("extra_is_start_streaming", true)
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        } else {
            // Any flag other than 3 opens the plans screen. This activity's own extras, including
            // match_id, are copied over so that screen works on the same match. Flag 1 also adds
            // plan-select mode.
            val intent = Intent(this, LiveStreamPlansActivityKt::class.java)
            getIntent().extras?.let { intent.putExtras(it) }
            if (model?.afterSelectionScreenFlag == 1) {
                intent.putExtra("is_plan_select_mode", true)
            }
            startActivityForResult(intent, requestLiveStreamPlans)
            AppUtils.activityChangeAnimation(this, true)
        }
    }

    private fun handleScoreTickerSelection(model: LiveStreamOptionSelectionModel?) {
        val afterSelectionScreenFlag = model?.afterSelectionScreenFlag
        // Flags 0 and 1 open the ticker landing screen, and 1 also adds plan-select mode. Flag 2
        // opens theme selection. Any other value, for example 3, opens the how-to-use screen.
        if (afterSelectionScreenFlag == 0 || afterSelectionScreenFlag == 1) {
            val intent = Intent(this, ScoreTickerLandingActivityKt::class.java)
            getIntent().extras?.let { intent.putExtras(it) }

            if (afterSelectionScreenFlag == 1) {
                intent.putExtra("is_plan_select_mode", true)
            }
            startActivityForResult(intent, requestScoreTickerLanding)
            AppUtils.activityChangeAnimation(this, true)
        } else if (afterSelectionScreenFlag == 2) {
            val intent = Intent(this, ScoreTickerThemeSelectionActivityKt::class.java)
            getIntent().extras?.let { intent.putExtras(it) }
            startActivityForResult(intent, requestScoreTickerTheme)
            AppUtils.activityChangeAnimation(this, true)
        } else {
            val intent = Intent(this, HowToUseScoreTickerActivityKt::class.java)
            getIntent().extras?.let { intent.putExtras(it) }
            // The how-to-use screen gets the option's theme type and the raw flag, because it is
            // reached for several flag values.
            intent.putExtra("tickerTheme", model?.themeType)
            intent.putExtra("afterSelectionScreenFlag", afterSelectionScreenFlag)
            // Reuses requestScoreTickerTheme, so a RESULT_OK from this screen also finishes this
            // activity with its data.
            startActivityForResult(intent, requestScoreTickerTheme)
            AppUtils.activityChangeAnimation(this, true)
        }
    }

    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            // The span covers the whole title, from 0 to its length. SPAN_EXCLUSIVE_EXCLUSIVE
            // keeps it from spreading to text inserted at either end.
            val newTitle = SpannableString(title)
            newTitle.setSpan(ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular), 0, newTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.setTitle(newTitle)
            AppUtils.applyActionBarTitle(newTitle.toString(), supportActionBar, this)
        } else {
            // Without an action bar, the platform's default title handling is used.
            super.setTitle(title)
        }
    }
}
