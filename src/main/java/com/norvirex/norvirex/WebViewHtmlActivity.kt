/*
 * Shows HTML passed in the intent in an AdvancedWebView, under a title from the intent drawn in a
 * custom typeface. Up and back both close the activity through AppUtils, and back also destroys
 * the web view first.
 */
package com.norvirex.norvirex

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.util.Base64
import android.view.MenuItem
import com.norvirex.android.view.AdvancedWebView
import app.util.AppUtils
import app.core.common.text.style.CustomTypefaceSpan2

class WebViewHtmlActivity : ScreenCaptureActivity() {

    /**
     * Wraps the HTML passed in the intent in base64 and loads it into the web view.
     */
    fun loadHtmlContent() {

        // Extras must be present; missing keys fall back to an empty title and empty HTML.
        val title = intent.extras!!.getString("activity_title", "")
        setTitle(title)
        val preloadContent = intent.extras!!.getString("extra_html", "")
        // Base64 spares the HTML from the percent-encoding that loadData needs for characters like
        // '#' and '%'. toByteArray uses UTF-8, matching the declared charset.
        val encoded = Base64.encodeToString(preloadContent.toByteArray(), Base64.DEFAULT)
        findViewById<AdvancedWebView>(R.id.webView)!!.loadData(encoded, "text/html; charset=UTF-8", "base64")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before loadHtmlContent, which looks up the web view and sets the
        // action bar title.
        setContentView(R.layout.activity_web_view)

        loadHtmlContent()

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppUtils.closeActivity(this)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        findViewById<AdvancedWebView>(R.id.webView)!!.destroy()
        AppUtils.closeActivity(this)
    }

    override fun setTitle(title: CharSequence) {
        if (supportActionBar != null) {
            val s = SpannableString(title)
            s.setSpan(CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.setTitle(s)

            AppUtils.setActionBarTitle(s.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }
}
