/*
 * Shows the monthly scorer contest: its HTML description, title and prize image list, with buttons
 * for the leaderboard and the terms. loadStaticContent fetches all of it in one call and reveals
 * the main content only once the reply is parsed; the terms text it stores is what the terms
 * button later passes on. Sharing starts from the menu, where checkStoragePermissionAndShare
 * checks or requests storage access before shareContest puts the image from buildShareImage into a
 * bottom sheet. onStop cancels the fetch by its tag.
 */
package com.norvirex.norvirex.livecontests

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.showErrorToast
import app.util.showSuccessToast
import app.logging.core.Logger2
import com.norvirex.android.view.Button
import com.norvirex.android.view.LollipopFixedWebView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.WebViewHtmlActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import org.json.JSONException

class MonthlyScorerContestActivity : BaseActivity() {
    /**
     * Set only when the share menu item is picked, just before shareContest formats it into the
     * share text.
     */
    private var shareLink: String? = null
    /**
     * Null until the static content loads, so a tap on terms before that passes a null extra_html
     * to WebViewHtmlActivity.
     */
    private var termsCondition: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monthly_scorer_contest)
        title = getString(R.string.title_monthly_scorer_contest)
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        findViewById<Button>(R.id.btnLeaderBoard)!!.setOnClickListener {
            startActivity(Intent(this@MonthlyScorerContestActivity, ScorerLeaderBoardActivityKt::class.java))
            AppUtils.applyForwardTransition(this@MonthlyScorerContestActivity, true)
            try {
                Analytics.getInstance(this@MonthlyScorerContestActivity).logEvent("contest_view_scorer_leaderboard")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        findViewById<Button>(R.id.btnTerms)!!.setOnClickListener {
            val intent = Intent(this@MonthlyScorerContestActivity, WebViewHtmlActivity::class.java)
            intent.putExtra("activity_title", getString(R.string.btn_term_conditions))
            intent.putExtra("extra_html", termsCondition)
            startActivity(intent)
            AppUtils.applyForwardTransition(this@MonthlyScorerContestActivity, true)
        }
        // Hidden until loadStaticContent succeeds; on an error it stays hidden and only a toast
        // appears.
        findViewById<View>(R.id.rtlMainContent)!!.visibility = View.GONE
        loadStaticContent()
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun loadStaticContent() {
        val loadPlayerInformationAPI = NorviRex.apiService.getSqsStaticContent(
            AppUtils.getUserId(
                this@MonthlyScorerContestActivity
            ), NorviRex.getInstance().accessToken2
        )
        val progressDialog = AppUtils.showProgressDialog(this@MonthlyScorerContestActivity, true)
        ApiClient2.call("getSQSStaticContent", loadPlayerInformationAPI, object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                if (error != null) {
                    Logger2.log("getSQSStaticContent err $error")
                    // The dialog is dismissed on this early return too, because the dismiss at the
                    // end of onResponse is skipped.
                    showSuccessToast(this@MonthlyScorerContestActivity, error.message)
                    AppUtils.dismissProgressDialog(progressDialog)
                    return
                }
                val result = response!!.jsonObject
                Logger2.log("getSQSStaticContent $result")
                try {
                    // Encoding as base64 lets loadData take the UTF-8 bytes unchanged, so
                    // characters such as '#' or '%' in the markup are not read as URL syntax.
                    var t = Base64.encodeToString(result.optString("html").toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                    findViewById<LollipopFixedWebView>(R.id.webView)!!.loadData(t, "text/html; charset=UTF-8", "base64")
                    findViewById<TextView>(R.id.tvTitle)!!.text = result.optString("title")
                    // optString returns an empty string rather than null for a missing key, so
                    // after a successful load the terms button passes a non-null string.
                    termsCondition = result.optString("terms_condition")
                    // Revealed before the prize list is filled, so the content still shows if that
                    // step throws.
                    findViewById<View>(R.id.rtlMainContent)!!.visibility = View.VISIBLE
                    val priceMedia = result.optJSONArray("price_media")
                    val mImages = ArrayList<String>()
                    // The adapter is set only for a non-empty array; with no prizes the
                    // RecyclerView has no adapter and shows nothing.
                    if (priceMedia != null && priceMedia.length() > 0) {
                        for (i in 0 until priceMedia.length()) {
                            mImages.add(priceMedia.optString(i))
                        }
                        val adapter = PrizeImageAdapter(R.layout.raw_image_card, this@MonthlyScorerContestActivity, mImages)
                        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                AppUtils.dismissProgressDialog(progressDialog)
            }
        })
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share -> {
                shareLink = "https://sportsapp.example/scorer-contests"
                shareLink = shareLink!!.replace(" ", "-")
                checkStoragePermissionAndShare()
                true
            }

            android.R.id.home -> {
                // Goes through onBackPressed, so the home arrow also returns RESULT_OK.
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return true
    }

    fun shareContest() {
        try {
            Analytics.getInstance(this@MonthlyScorerContestActivity).logEvent("scoring_contest_share")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An exception while building or showing the sheet is caught and printed, and then no
        // share sheet appears.
        try {
            val content = getString(R.string.share_monthly_scorer_contest, shareLink)
            val arg = Bundle()
            arg.putString("extra_share_type", "image/*")
            arg.putString("dialog_title", "Share via")
            arg.putString("extra_share_text", content)
            arg.putBoolean("extra_is_share", true)
            arg.putString("extra_share_content_type", getString(R.string.title_monthly_scorer_contest))
            arg.putString("extra_share_content_name", getString(R.string.title_monthly_scorer_contest))
            // buildShareImage can return null, and that null is passed on to newInstance.
            val share = ShareBottomSheetFragment.newInstance(buildShareImage())
            share.arguments = arg
            share.show(supportFragmentManager, share.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Stacks the logo, a title strip, the contest content and the website link into one image
    fun buildShareImage(): Bitmap? {
        // The contest view is drawn at its current size and stacked under a logo and a title
        // strip, with a link strip below. With a 100 px logo and a 1000 px card, the result is
        // 1000+100+80+120+25 = 1325 px tall. The logo sits at y=10, the title at 110, the card at
        // 230, and the link at 10+100+1000+120+15 = 1245, ending at 1325. If the view has not been
        // laid out, its width or height is 0, so createBitmap throws and null is returned.
        try {
            var result: Bitmap? = null
            val card = Bitmap.createBitmap(
                findViewById<View>(R.id.rtlMainContent)!!.width, findViewById<View>(R.id.rtlMainContent)!!.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(card)
            val logo = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo_white)
            findViewById<View>(R.id.rtlMainContent)!!.draw(canvas)
            // The link strip is left transparent, so the result's background color shows behind
            // the link text.
            val linkBitmap = Bitmap.createBitmap(canvas.width, 80, Bitmap.Config.ARGB_8888)
            val c = Canvas(linkBitmap)
            val paint = createPaint(R.color.white, 40f, getString(R.string.font_sourcesans_pro_regular))
            c.drawText(getString(R.string.website_link), (c.width / 2).toFloat(), 30f, paint)
            val titleBitmap = Bitmap.createBitmap(canvas.width, 120, Bitmap.Config.ARGB_8888)
            val titleCanvas = Canvas(titleBitmap)
            titleCanvas.drawColor(ContextCompat.getColor(this, R.color.dark_gray))
            // The title is 18 sp converted to pixels, so it scales with screen density, while the
            // link text uses a fixed 40 px.
            val textSize = AppUtils.spToPx(resources, 18f)
            val titlePaint =
                createPaint(R.color.white, textSize.toFloat(), getString(R.string.font_sourcesans_pro_semibold))
            // The x value is half the width because createPaint centres text on it; c.width equals
            // the title strip's width because both strips are created with canvas.width.
            titleCanvas.drawText(getString(R.string.title_monthly_scorer_contest), (c.width / 2).toFloat(), 70f, titlePaint)
            result = Bitmap.createBitmap(
                card.width, card.height + logo.height + linkBitmap.height + titleBitmap.height + 25, Bitmap.Config.ARGB_8888
            )
            val resultCanvas = Canvas(result)
            resultCanvas.drawColor(ContextCompat.getColor(this, R.color.dark_bold_text))
            // The logo is centred horizontally: its left edge is card.width/2 − logo.width/2.
            resultCanvas.drawBitmap(logo, ((card.width / 2) - (logo.width / 2)).toFloat(), 10f, null)
            resultCanvas.drawBitmap(titleBitmap, 0f, (10 + logo.height).toFloat(), null)
            resultCanvas.drawBitmap(card, 0f, (10 + logo.height + titleBitmap.height).toFloat(), null)
            resultCanvas.drawBitmap(linkBitmap, 0f, (10 + logo.height + card.height + titleBitmap.height + 15).toFloat(), null)
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * The typeface is loaded from the asset path named by typefaceName on each call, and CENTER
     * alignment makes the x given to drawText the text's horizontal centre.
     */
    fun createPaint(@ColorRes color: Int, text_size: Float, typefaceName: String): Paint {
        val mFonts = Typeface.createFromAsset(assets, typefaceName)
        val paint = Paint()
        paint.color = ContextCompat.getColor(this@MonthlyScorerContestActivity, color)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = mFonts
        paint.textSize = text_size
        return paint
    }

    /**
     * Below Android 6.0, storage access is granted at install, so sharing goes ahead at once.
     * Otherwise, unless access is already granted, a dialog is shown, and only its action button
     * requests WRITE_EXTERNAL_STORAGE with code 102; the answer arrives in
     * onRequestPermissionsResult.
     */
    fun checkStoragePermissionAndShare() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareContest()
        } else if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            shareContest()
        } else {
            val callback: View.OnClickListener = View.OnClickListener { v ->
                when (v.id) {
                    com.norvirex.gcc.R.id.btnAction -> requestPermissions(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                        102
                    )
                }
            }
            AppUtils.showPermissionDialog(
                this,
                R.drawable.files_graphic,
                getString(R.string.permission_title),
                getString(R.string.file_permission_msg),
                getString(R.string.im_ok),
                getString(R.string.not_now),
                callback,
                false
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 102 is the storage permission request made for sharing
        if (requestCode == 102) {
            // Checks the current permission state rather than grantResults, so a denied or
            // dismissed request shows an error toast and does not share.
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Permission is granted
                shareContest()
            } else {
                showErrorToast(this, getString(R.string.permission_not_granted))
            }
        }
    }

    override fun onStop() {
        // Must match the tag passed to ApiClient2.call in loadStaticContent.
        ApiClient2.cancel("getSQSStaticContent")
        super.onStop()
    }
}
