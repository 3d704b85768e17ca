/*
 * Shows a server-driven screen for linking a score ticker to a match and sharing its embed and
 * admin links. onCreate first reads the intent extras (match id, theme and two screen flags). It
 * then requests the screen content, which fills the embed, admin and YouTube sections, and finally
 * wires the buttons. Copy and share take whatever text the link views show at that moment, so they
 * carry server URLs only after the content has loaded. Start streaming either returns RESULT_OK at
 * once or asks for confirmation and posts the link request. A YouTube URL is validated before it
 * is sent with the match id.
 */
package com.norvirex.norvirex.premium

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.ClipboardManager
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.util.AppUtils
import app.util.showErrorToast
import app.util.showErrorToastWithTitle
import app.util.showSuccessToast
import app.booking.api.ApiCallManager
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as LogHelper
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.google.gson.JsonObject
import kotlinx.android.synthetic.main.activity_how_to_use_score_ticker.*
import org.json.JSONException
import org.json.JSONObject

class HowToUseScoreTickerActivityKt : BaseActivity() {
    /**
     * Holds the last text handed to the share sheet; each share overwrites it.
     */
    private var shareText: String? = null
    var progressDialog: Dialog? = null
    internal lateinit var shareView: View
    /**
     * Comes from the intent and is sent with the content request; the value 3 makes Start
     * streaming finish with RESULT_OK and send no link request.
     */
    var afterSelectionScreenFlag: Int = 0
    /**
     * Comes from the intent and is sent as is_after_purchase_plan in the link request; it stays 0
     * when the extra is absent.
     */
    private var afterPaymentScreen: Int=0
    /**
     * Stays -1 unless the intent supplies match_id; it is sent in the content, link and YouTube
     * requests.
     */
    private var matchId: Int = -1
    /**
     * Stays the string "-1" unless the intent supplies tickerTheme; it is sent as the theme in the
     * content request and as theme_type in the link request.
     */
    private var tickerTheme = "-1"
    /**
     * Copies the text that tvEmbedLink shows now; any exception is swallowed, so a failed copy
     * gives no feedback.
     */
    private fun copyEmbedLink(view: View) {


        try {
            // Below Honeycomb the older android.text.ClipboardManager takes plain text. Newer
            // versions use a ClipData, and only that branch shows a confirmation toast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = tvEmbedLink.text.toString()
            } else {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                val clip = ClipData.newPlainText("Copied", tvEmbedLink.text.toString())
                clipboard.setPrimaryClip(clip)
                showErrorToastWithTitle("", "Copied")
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Same as copyEmbedLink, but it reads tvAdminLink.
     */
    private fun copyAdminLink(view: View) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = tvAdminLink.text.toString()
            } else {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
                val clip = ClipData.newPlainText("Copied", tvAdminLink.text.toString())
                clipboard.setPrimaryClip(clip)
                showErrorToastWithTitle("", "Copied")
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Passes the link text to ShareBottomSheetFragment through a new argument bundle, which
     * replaces any arguments that newInstance set.
     */
    private fun shareEmbedLink(view: View) {
        shareText = tvEmbedLink.text.toString()
        val shareSheetDialog = ShareBottomSheetFragment.newInstance(null)
        val bundle = Bundle()
        bundle.putString("extra_share_type", "text/plain")
        bundle.putString("dialog_title", "Share via")
        bundle.putString("extra_share_text", shareText)
        bundle.putBoolean("extra_is_share", true)
        bundle.putString("extra_share_content_type", "Player Scan Tag")
        bundle.putString("extra_share_content_name", "")
        shareSheetDialog.arguments = bundle
        shareSheetDialog.show(supportFragmentManager, shareSheetDialog.tag)
    }

    /**
     * Uses the same bundle keys as shareEmbedLink and differs only in the source view,
     * tvAdminLink.
     */
    private fun shareAdminLink(view: View) {
        shareText = tvAdminLink.text.toString()
        val shareSheetDialog = ShareBottomSheetFragment.newInstance(null)
        val bundle = Bundle()
        bundle.putString("extra_share_type", "text/plain")
        bundle.putString("dialog_title", "Share via")
        bundle.putString("extra_share_text", shareText)
        bundle.putBoolean("extra_is_share", true)
        bundle.putString("extra_share_content_type", "Player Scan Tag")
        bundle.putString("extra_share_content_name", "")
        shareSheetDialog.arguments = bundle
        shareSheetDialog.show(supportFragmentManager, shareSheetDialog.tag)
    }
    /**
     * Only a link that AppUtils accepts is posted; otherwise a message is shown and no request is
     * made.
     */
    private fun addYoutubeLink(view: View) {
        val youtubeLink = edtYoutubeLink.text.toString()
        if (AppUtils.isValidYoutubeLink(youtubeLink))
            submitYoutubeLink()
        else
            showSuccessToast("Enter valid youtube link")

    }    private fun onStartStreamingClick(view: View) {
        // Coming back from the selection screen: the ticker is already linked
        if (afterSelectionScreenFlag == 3) {
            // RESULT_OK tells the caller that linking is complete, and this path makes no network
            // call.
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // Asks for confirmation first; the chosen button reaches onDialogActionClick, and only
            // btnAction starts the link request.
            AppUtils.showAlertDialog(
                this,
                getString(R.string.link_score_ticker),
                getString(R.string.ticket_map_warning),
                "",
                false,
                3,
                getString(R.string.yes_lets_do_it),
                getString(R.string.no_take_me_back),
                {
                    onDialogActionClick(it)
                },
                false
            )
        }

    }

    /**
     * Any view other than btnAction, such as the negative button, triggers nothing here.
     */
    private fun onDialogActionClick(view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            updateMatchYoutubeVideo()
        }
    }


    /**
     * Each listener passes the clicked view on to its handler.
     */
    private fun initClickListeners() {
        tvEmbedCopy.setOnClickListener { copyEmbedLink(it) }
        tvAdminCopy.setOnClickListener { copyAdminLink(it) }
        btnEmbedShare.setOnClickListener { shareEmbedLink(it) }
        btnAdminShare.setOnClickListener { shareAdminLink(it) }
        btnAdd.setOnClickListener { addYoutubeLink(it) }
        btnStartStreaming.setOnClickListener { onStartStreamingClick(it) }
    }

    /**
     * Finishes without calling setResult, so the caller gets the default RESULT_CANCELED.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * readIntentExtras must run before loadPromoteData because the request uses matchId,
     * tickerTheme and afterSelectionScreenFlag. If the order were swapped, the defaults would be
     * sent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_to_use_score_ticker)
        title = getString(R.string.how_to_user_score_ticker)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        readIntentExtras()
        loadPromoteData()
        initClickListeners()


    }

    /**
     * Inflates the shared menu but hides both the share item and the language item, so neither
     * appears on this screen.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_hindi, menu)

        val shareMenu = menu.findItem(R.id.action_share)
        val languageMenu = menu.findItem(R.id.action_lang)

        shareMenu.isVisible = false
        languageMenu.isVisible = false


        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {

            // The share item is consumed without any action, but it is hidden anyway.
            R.id.action_share -> return true

            // The Up arrow finishes the activity without a result, just like back.
            android.R.id.home -> {
                finish()
                return true
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds the content request from the common params, the access token and the three intent
     * values, shows a blocking progress dialog, and fills the views in the callback.
     */
    private fun loadPromoteData() {
        val promoteData = NorviRex.apiService.getPowerPromoteData(
            AppUtils.getParams(this),
            NorviRex.getInstance().accessToken,
            matchId,
            tickerTheme,
            afterSelectionScreenFlag

        )
        progressDialog = AppUtils.showProgressDialog(this, true)


        ApiCallManager.call("get-power-pramote-data", promoteData, object : ApiCallback() {
            override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
                // The progress dialog is dismissed first, whatever the outcome.
                AppUtils.dismissProgressDialog(progressDialog)
                // On error the server message is shown and no view is filled, so the layout's own
                // texts remain.
                if (err != null) {
                    LogHelper.logMessage("err $err")
                    showSuccessToast(err.message)
                    AppUtils.dismissProgressDialog(progressDialog)
                    return
                }
                LogHelper.logObject(response)
                // A null response leaves the screen unchanged and shows nothing.
                if (response == null) {
                    return
                }

                val baseDataObject = response.jsonObject

                // Every section is optional. org.json's optString returns an empty string for a
                // missing key, so a missing button_text or note blanks that view.
                val embed = baseDataObject.optJSONObject("embed_link_section")

                btnStartStreaming.text = baseDataObject.optString("button_text")
                tvAddYouTubeLinkNote.text = baseDataObject.optString("note")



                if (embed != null) {

                    // Section titles are parsed as HTML, while URLs and button labels are set as
                    // plain text.
                    tvEmbedDescription.text = Html.fromHtml(embed.optString("title"))
                    tvEmbedLink.text = embed.optString("url")
                    tvEmbedCopy.text = embed.optString("primary_button_text")
                    btnEmbedShare.text = embed.optString("secondary_button_text")
                }

                val admin = baseDataObject.optJSONObject("admin_section")

                if (admin != null) {
                    tvAdminDescription.text = Html.fromHtml(admin.optString("title"))
                    tvAdminLink.text = admin.optString("url")
                    tvAdminCopy.text = admin.optString("primary_button_text")
                    btnAdminShare.text = admin.optString("secondary_button_text")
                }

                // Fills the titles and the Add button of the YouTube input area when the server
                // sends that section.
                val addLinkSection = baseDataObject.optJSONObject("youtube_link_section")

                if (addLinkSection != null) {

                    tvAddYouTubeLinkTitle.text = addLinkSection.optString("title")
                    tvAddYouTubeLinkDescription.text = addLinkSection.optString("description")
                    btnAdd.text = addLinkSection.optString("primary_button_text")
                }

            }
        })

    }

    /**
     * Each extra replaces its default only when present. A missing extra keeps -1, "-1" or 0.
     */
    private fun readIntentExtras() {


        if (intent.hasExtra("tickerTheme")) {
            // If the extra is present but not a String, getString yields null and toString() turns
            // it into the text "null".
            tickerTheme = intent.extras?.getString("tickerTheme").toString()
        }

        if (intent.hasExtra("match_id")) {
            // getInt falls back to -1 when the stored value is not an int.
            matchId = intent.extras?.getInt("match_id", -1)!!
        }

        if (intent.hasExtra("afterSelectionScreenFlag")) {
            afterSelectionScreenFlag = intent.extras?.getInt("afterSelectionScreenFlag", 0)!!
        }
        if (intent.hasExtra("afterPaymentScreen")) {
            afterPaymentScreen = intent.extras?.getInt("afterPaymentScreen", 0)!!
        }
    }

   /**
    * Handles the link response with explicit references to the progress dialog and the activity.
    * An error shows a toast. Success shows a dialog whose button closes the activity with
    * RESULT_OK.
    */
   private class MatchUpdateCallback(private val dialog: Dialog, private val activity: HowToUseScoreTickerActivityKt) :
        ApiCallback() {
        override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissProgressDialog(dialog)

            // An error returns early after the toast, so the success dialog below is not shown.
            err?.let {
                activity.showSuccessToast(it.message)
                LogHelper.logMessage(" updateYoutubeVideoWithMatcherr $it")
                return
            }

            LogHelper.logMessage("updateYoutubeVideoWithMatch$response")

            try {
                AppUtils.showAlertDialog(
                    activity,
                    "",
                    activity.getString(R.string.ticker_start_streaming_success_msg),
                    "",
                    false,
                    2,
                    activity.getString(R.string.btn_ok),
                    "",
                    {
                        // Only btnAction sets the result and finishes; any other dismissal leaves
                        // the screen open.
                        if (it.id == com.norvirex.gcc.R.id.btnAction) {
                            activity.setResult(Activity.RESULT_OK)
                            activity.finish()
                        }

                    },
                    false
                )
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            AppUtils.dismissProgressDialog(dialog)
        }
    }
    /**
     * Sends matchId, is_after_purchase_plan and theme_type in a JSON body. With no extras that is
     * -1, 0 and "-1".
     */
    private fun updateMatchYoutubeVideo() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("matchId", matchId)
        jsonObject.addProperty("is_after_purchase_plan", afterPaymentScreen)
        jsonObject.addProperty("theme_type", tickerTheme)

        val updateString =
                NorviRex.apiService.linkScoreTickerWithMatch(
                        AppUtils.getParams(this),
                        NorviRex.getInstance().accessToken,
                        jsonObject
                )

        // The same dialog instance goes to the callback, which dismisses it when the response
        // arrives.
        val dialog = AppUtils.showProgressDialog(this, true)
        ApiCallManager.call("updateYoutubeVideoWithMatch", updateString, MatchUpdateCallback(dialog, this))
    }

    /**
     * Reads the edit text again at submit time. The URL goes in the JSON body, and matchId is
     * passed as a separate argument.
     */
    private fun submitYoutubeLink() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("youtube_url", edtYoutubeLink.text.toString())

        val updateString =
            NorviRex.apiService.updateYoutubeVideoWithMatch(
                AppUtils.getParams(this),
                NorviRex.getInstance().accessToken,
                matchId, jsonObject
            )

        val dialog = AppUtils.showProgressDialog(this, true)
        // This uses the same call tag as the link request, but a different callback.
        ApiCallManager.call("updateYoutubeVideoWithMatch", updateString, YoutubeLinkUpdateCallback(dialog, this))
    }
    /**
     * Unlike MatchUpdateCallback, an error does not return early, and the activity stays open. The
     * server's message field is shown as feedback.
     */
    private class YoutubeLinkUpdateCallback(private val dialog: Dialog, private val activity: HowToUseScoreTickerActivityKt) :
        ApiCallback() {
        override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissProgressDialog(dialog)
            var baseDataObject: JSONObject? = null


            err?.let {
                activity.showSuccessToast(it.message)
                LogHelper.logMessage(" updateYoutubeVideoWithMatcherr $it")
            }
            // With no response body, baseDataObject stays null and the toast below is not shown.
            response?.jsonObject?.let {
                baseDataObject = it
            }
            LogHelper.logMessage("updateYoutubeVideoWithMatch$response")
            try {

                // optString returns an empty string when there is no message key, so an empty
                // toast can appear.
                baseDataObject?.let { activity.showErrorToast(it.optString("message")) }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            AppUtils.dismissProgressDialog(dialog)
        }
    }
}
