/*
 * Shows a vertical list of score-ticker themes for one match and passes the chosen theme on to the
 * next screen. onCreate runs setupViews, which reads match_id from the intent and starts
 * fetchLiveStreamOptions. That callback parses the theme_data array into options and builds the
 * adapter with the first row preselected. Tapping a row moves the adapter's selectedPosition. The
 * Next button starts HowToUseScoreTickerActivityKt with this screen's extras plus the chosen
 * theme's type. When that screen returns RESULT_OK for this request code, its data is passed back
 * and this screen closes.
 */
package com.norvirex.norvirex.premium

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View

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

import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showSuccessToast
import app.logging.core.Logger2

import org.json.JSONException

class ScoreTickerThemeSelectionActivityKt : BaseActivity() {

    var progressDialog: Dialog? = null
    var adapter: TickerThemeSelectionAdapterKt? = null
    /**
     * Request code for the next screen; onActivityResult forwards a result only when it carries
     * this value.
     */
    private val requestCode = 4

    /**
     * Stays -1 when the intent has no match_id, and that -1 is still sent in the options request.
     */
    private var matchId: Int = -1
    /**
     * Filled from the server response; onNextClicked reads the theme type from this list at the
     * adapter's selected position, so the two must describe the same list.
     */
    private var options: ArrayList<LiveStreamOptionSelectionModel>? = ArrayList()

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Closes through AppUtils.finishActivity in place of the default back handling; the home
        // button in onOptionsItemSelected also ends up here.
        AppUtils.finishActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_market_post_plans)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        // setupViews must run first because it reads match_id before sending the request that uses
        // it.
        setupViews()
        setupListeners()
    }

    override fun onStop() {
        super.onStop()
        // The tag must match the one fetchLiveStreamOptions passes to ApiClient2.call, or the
        // pending options request is not cancelled when the screen stops.
        ApiClient2.cancelCall("getLiveStreamingOptionsData")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    fun setupListeners() {
        findViewById<Button>(R.id.btnNext)!!.setOnClickListener { v ->
            onNextClicked(v)
        }
        // A row tap only stores its position; the adapter's setter then redraws the list, so the
        // tick and colours move to that row.
        findViewById<RecyclerView>(R.id.rvPostPlans)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, pos: Int) {
                this@ScoreTickerThemeSelectionActivityKt.adapter?.selectedPosition = pos
            }
        })
    }

    fun setupViews() {
        findViewById<RecyclerView>(R.id.rvPostPlans)!!.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<Button>(R.id.btnCancel)!!.visibility = View.GONE
        // The guard leaves matchId at -1 when the extra is missing; once the key is present,
        // extras is treated as non-null.
        if (intent != null && intent.hasExtra("match_id")) {
            val extras = intent.extras
            matchId = extras!!.getInt("match_id", -1)
        }

        title = getString(R.string.select_ticker_theme_title)
        fetchLiveStreamOptions()
    }

    private fun onNextClicked(view: View) {
        // Next is ignored until the first successful response creates the adapter; after that the
        // adapter starts at 0, so this check passes.
        if ((adapter?.selectedPosition ?: -1) > -1) {
            val intent = Intent(this, HowToUseScoreTickerActivityKt::class.java)
            // Every extra this screen received, including match_id, is forwarded so the next
            // screen has the same context.
            val bundle = getIntent().extras
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            intent.putExtra("tickerTheme", options?.get(adapter!!.selectedPosition)?.type)
            // Started for a result so that onActivityResult can close this screen when the later
            // flow completes.
            startActivityForResult(intent, requestCode)
            AppUtils.applyActivityTransition(this, true)
        }
    }

    fun fetchLiveStreamOptions() {
        // The dialog is dismissed on both the error path and the success path of the callback.
        progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.call(
            "getLiveStreamingOptionsData",
            NorviRex.apiService.getLiveStreamingOptionsData(
                AppUtils.getUdid(this),
                NorviRex.getInstance().accessToken2,
                matchId
            ),
            object : ApiCallback() {
                override fun handleResult(error: ErrorResponse?, baseResponse: BaseResponse?) {
                    if (error != null) {
                        AppUtils.dismissProgressDialog(progressDialog)
                        Logger2.d("err " + error)
                        val message = error.message
                        showSuccessToast(this@ScoreTickerThemeSelectionActivityKt, message)
                    } else {
                        AppUtils.dismissProgressDialog(progressDialog)
                        val jsonObject = baseResponse!!.jsonObject
                        Logger2.d("getLiveStreamingOptionsData " + jsonObject)
                        try {
                            // optJSONArray gives null when theme_data is absent or is not an
                            // array; in that case options stays as it was and no adapter is
                            // attached.
                            val themeJsonArray = jsonObject.optJSONArray("theme_data")
                            findViewById<TextView>(R.id.tvNote)!!.text = jsonObject.optString("note")
                            if (themeJsonArray != null) {
                                val gson = Gson()
                                // The TypeToken keeps the generic element type, so Gson builds
                                // LiveStreamOptionSelectionModel items rather than plain maps.
                                val type = object : TypeToken<ArrayList<LiveStreamOptionSelectionModel>?>() {}.type
                                options =
                                    gson.fromJson<Any>(themeJsonArray.toString(), type) as ArrayList<LiveStreamOptionSelectionModel>
                                // Only the first response that carries themes creates and attaches
                                // the adapter.
                                if (adapter == null) {
                                    adapter = TickerThemeSelectionAdapterKt(
                                        R.layout.raw_ticker_theme_selection,
                                        options!!
                                    )
                                    // Sets the first theme as selected without a redraw; the list
                                    // is attached on the next line and draws with that selection
                                    // already in place.
                                    adapter?.setSelectedPositionSilently(0)
                                    findViewById<RecyclerView>(R.id.rvPostPlans)!!.adapter = adapter
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            })
    }

    /**
     * With an action bar, the whole title, from index 0 to its length, gets the Roboto Slab font
     * span and is passed to the bar and to AppUtils. Without an action bar, the platform title is
     * used.
     */
    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            s.setSpan(
                ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular),
                0, s.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.setTitle(s)
            AppUtils.updateActionBarTitle(s.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks must pass; a cancelled result or one for a different request leaves this
        // screen open.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }
}
