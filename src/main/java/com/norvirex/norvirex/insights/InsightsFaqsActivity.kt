/*
 * Shows two FAQ lists, match-insight questions and pro questions, and lets the user switch both
 * between English and Hindi from a menu item. Every load shows a progress dialog and sends one
 * request. MatchFaqsCallback fills matchFaqs and proFaqs from the reply, then setAdapters builds a
 * fresh adapter for each non-empty list. isHindi holds the language last asked for and shownHindi
 * the one on screen; a failed request copies shownHindi back so the toggle and its title match
 * what is shown.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.util.showErrorToast
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.faq.HelpFAQsAdapter
import com.norvirex.norvirex.model.FaqsQueAnsModel
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.insights_faqs_activity.*
import org.json.JSONObject

class InsightsFaqsActivity : BaseActivity() {
    /**
     * Filled only by MatchFaqsCallback, which clears each list before refilling it, so a reply
     * replaces rather than appends.
     */
    var proFaqs = ArrayList<MultiItemEntity>()
    var matchFaqs = ArrayList<MultiItemEntity>()
    /**
     * Flipped as soon as the menu item is tapped, before any reply arrives; shownHindi changes
     * only when a reply succeeds.
     */
    private var isHindi=false
    private var shownHindi=false
    /**
     * Stays null until the language item is first tapped, so a failure on the opening load changes
     * no title.
     */
    private var langItem: MenuItem? = null

    /**
     * Called on a failed load. Example: English is shown and a tap sets isHindi true and the title
     * to English; the request fails, so isHindi goes back to false and the title back to the Hindi
     * text.
     */
    private fun restoreShownLanguage() {
        isHindi = shownHindi
        langItem?.let { showLanguageTitle(it) }
    }

    /** The title names the language a tap would switch to: English while Hindi is chosen, and the reverse. */
    private fun showLanguageTitle(item: MenuItem) {
        if (isHindi) {
            item.title = getString(R.string.english)
        } else {
            item.title = AppUtils.getSpannableString(this, getString(R.string.hindi), getString(R.string.hindi))!!
        }
    }

    private fun loadFaqs(lang:String) {

        // The dialog is handed to the callback, which dismisses it on both the error path and the
        // success path.
        val progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.call("get_match_insights_faqs",NorviRex.apiService.getMatchInsightsFaqs(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2,lang
        ), MatchFaqsCallback(progressDialog,this))

    }

    private fun setupRecyclers() {
        recycleFaqPro.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycleFaqPro.isNestedScrollingEnabled = false

        recycleFaqMatch.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycleFaqMatch.isNestedScrollingEnabled = false

        // The first load is always English, which matches isHindi and shownHindi both starting
        // false.
        loadFaqs("en")
    }

    private fun setAdapters() {
        // An empty list leaves whatever adapter the view already had. The language flag is copied
        // into each new adapter when it is built.
        if (matchFaqs.size>0) {
            val faqsAdapterForMatch = HelpFAQsAdapter(matchFaqs)
            faqsAdapterForMatch.lang = isHindi
            recycleFaqMatch.adapter = faqsAdapterForMatch
        }

        if (proFaqs.size>0){
            val faqsAdapterForPro = HelpFAQsAdapter(proFaqs)
            faqsAdapterForPro.lang = isHindi
            recycleFaqPro.adapter = faqsAdapterForPro
        }
    }

    /**
     * A nested class, not inner, so it reaches the activity only through the reference passed in.
     */
    class MatchFaqsCallback(private val progressDialog: Dialog?, private val activity: InsightsFaqsActivity):ApiCallback(){
        override fun handleResult(
            error: ErrorResponse?,
            responseHandler: BaseResponse?
        ) {
            AppUtils.dismissProgress(progressDialog)
            if (error != null) {
                Logger2.log("err $error")
                showErrorToast(activity, error.message)
                activity.restoreShownLanguage()
            } else {
                // Expects data to be a JsonObject holding both the match_insights and norvirex_pro
                // arrays. A null data fails this cast, and a missing key gives a null array whose
                // size() call throws.
                val data = responseHandler?.data as JsonObject
                Logger2.log("get_match_insights_faqs $data")

                val matchInsights = data.getAsJsonArray("match_insights")
                activity.matchFaqs.clear()
                val matchFaqCount = matchInsights.size()
                if (matchFaqCount > 0) {
                    for (i in 0 until matchFaqCount) {
                        // Each element is parsed again as org.json so optString can be used; a
                        // missing question or answer becomes an empty string.
                        val jsonObject = JSONObject(matchInsights.get(i).toString())

                        val faqsQueAnsModel = FaqsQueAnsModel(
                            jsonObject.optString("question"),
                            jsonObject.optString("answer")
                        )

                        activity.matchFaqs.add(faqsQueAnsModel)
                    }
                }

                val norvirexPro = data.getAsJsonArray("norvirex_pro")

                activity.proFaqs.clear()

                val proFaqCount = norvirexPro.size()
                if (proFaqCount > 0) {
                    for (i in 0 until proFaqCount) {
                        val jsonObject = JSONObject(norvirexPro.get(i).toString())

                        val faqsQueAnsModel = FaqsQueAnsModel(
                            jsonObject.optString("question"),
                            jsonObject.optString("answer")
                        )

                        activity.proFaqs.add(faqsQueAnsModel)
                    }
                }

                // The requested language is recorded as shown only after both lists are rebuilt.
                activity.shownHindi = activity.isHindi
                (activity as InsightsFaqsActivity).setAdapters()

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.insights_faqs_activity)
        Analytics.logActivity(this)
        // Assumes the theme provides an action bar; the !! throws otherwise.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.elevation = 0f
        title = getString(R.string.faqs)
        // Starts the first FAQ request, so it must come after setContentView has created the
        // lists.
        setupRecyclers()

        invalidateOptionsMenu()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_hindi, menu)
        menu.findItem(R.id.action_lang).isVisible = true

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.finishActivity(this)
            }

            R.id.action_lang -> {
                langItem = item
                // The flag and title change before the request is sent; a failed request undoes
                // both through restoreShownLanguage. The code "hn" or "en" is picked from the new
                // value.
                isHindi = !isHindi
                showLanguageTitle(item)
                loadFaqs(if (isHindi) "hn" else "en")
            }

        }

        // Both handled items still go on to the superclass.
        return super.onOptionsItemSelected(item)
    }
}
