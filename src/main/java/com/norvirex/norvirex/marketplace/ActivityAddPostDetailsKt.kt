/*
 * Collects a marketplace post's title, rich-text description, price and tags. It checks them
 * against limits from the passed setting data, then either hands the filled request to the
 * location chooser or submits it directly as a draft or an edit. onCreate wires the screen in a
 * fixed order: description editor, intent extras, tag input and listeners, and last any existing
 * post's values, so the prefilled text passes through the counters already attached. The shared
 * addPostRequest is filled from the views both before opening the location chooser and before
 * submitting. After a submit, local media files are uploaded one at a time from the head of
 * mediaList, and the screen finishes with RESULT_OK once the list is empty.
 */
package com.norvirex.norvirex.marketplace

import android.app.Dialog
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.NestedScrollView

import com.norvirex.android.view.Button
import com.norvirex.android.view.RichEditor
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.AddMarketPlaceDateRequestKt
import com.norvirex.norvirex.api.request.ProgressRequestBody
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.model.MarketPlaceDetailsData
import com.norvirex.norvirex.marketplace.model.SettingData
import com.norvirex.norvirex.marketplace.model.TagModel
import com.norvirex.norvirex.model.Media
import com.norvirex.norvirex.tournament.TextEditorActivity
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.hootsuite.nachos.NachoTextView
import com.hootsuite.nachos.validator.ChipifyingNachoValidator
import com.hootsuite.nachos.validator.IllegalCharacterIdentifier

import app.util.AppUtils
import app.util.showErrorToastWithTitle
import app.util.showSuccessToast
import app.util.showSuccessToastWithTitle
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import org.json.JSONArray
import org.json.JSONException

import retrofit2.Call

import java.io.File
import java.util.ArrayList
import java.util.HashSet

class ActivityAddPostDetailsKt: BaseActivity(){

    /**
     * Request carried between the add-post screens, taken from the "add_post_request" extra;
     * openLocationChooser and submitMarketPlacePost copy the view values into it and do nothing
     * while it is null.
     */
    var addPostRequest : AddMarketPlaceDateRequestKt? = null
    /**
     * Progress dialog shared by the submit call and the media upload chain; uploadMediaFile shows
     * a new one only when this one exists but is no longer showing.
     */
    var progressDialog : Dialog? =null
    /**
     * Existing post read from the "market_place_data" extra; its values prefill the views and its
     * id and flags are used only when isTournamentEdit is true.
     */
    var marketPlaceDetails : MarketPlaceDetailsData? = null
    /**
     * Queue of media still to upload, replaced by the "image_list" extra; uploadMedia always works
     * on index 0 and removes entries until it is empty.
     */
    private var mediaList : ArrayList<Media>? = ArrayList()
    /**
     * Request codes that onActivityResult matches to tell the location chooser result apart from
     * the description editor result.
     */
    private val locationRequestCode : Int = 3
    private val descriptionRequestCode : Int = 5
    /**
     * Limits for the form; every use falls back to a default when it is null, e.g. title up to 50,
     * description 50 to 3500, at most 5 tags.
     */
    var settingData : SettingData? = null
    /**
     * Rebuilt together on each tag search response; tagNames also backs tagAdapter, so the
     * suggestion dropdown is refilled from it.
     */
    private var tagModels = ArrayList<TagModel>()
    private var tagNames = ArrayList<String>()
    private var tagAdapter: ArrayAdapter<String>? = null
    /**
     * Passed on unchanged to the location chooser.
     */
    private var isUpgradePlan : Boolean? = false
    /**
     * Debounces tag searches: every text change clears pending callbacks, so only the last edit
     * within the delay starts a search.
     */
    val searchHandler = Handler()
    /**
     * Range of the text inserted by the latest tag edit, captured in beforeTextChanged as start
     * and start + after, and cut out as the search term.
     */
    private var searchStart = 0
    private var searchEnd = 0
    /**
     * Chooses between the edit and add endpoints and the dialog wording; it is read in
     * prepareDescriptionData, which runs last in onCreate, so it stays false until then.
     */
    private var isTournamentEdit :Boolean? =false
    private var emptyRunnable : Runnable = Runnable { }

    companion object{
        /**
         * Marks any character other than an ASCII letter, digit or space as illegal, so tags keep
         * only those characters.
         */
        private class AlphanumericValidator : IllegalCharacterIdentifier {
            override fun isCharacterIllegal(c: Char?): Boolean {
                return !Regex("[a-z0-9A-Z ]").containsMatchIn(c!!.toString())
            }
        }
        /**
         * Set to true when the screen is left by back or discard; being in the companion object,
         * it is shared by all instances and never reset here.
         */
        var isClosedByUser: Boolean = false
    }
    /**
     * The order matters: loadIntentExtras must set settingData and the title length filter before
     * prepareDescriptionData prefills the views, and the text watchers from setupListeners and
     * setupDescriptionEditor must exist before the prefill so the counters show the loaded
     * lengths.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_post_details)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        title = getString(R.string.title_add_details)

        setupDescriptionEditor()
        loadIntentExtras()
        setupTagInput()
        setupListeners()
        prepareDescriptionData()
    }

    /**
     * Cancels the tag search, media upload and submit calls by their tags when the screen is
     * destroyed; the location chooser or description editor opening on top of it leaves them
     * running.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient2.cancelCall("getMarketPlaceTag")
        ApiClient2.cancelCall("upload_media")
        ApiClient2.cancelCall("getAddMarketPlacePost")
    }

    private fun setupListeners() {
        findViewById<Button>(R.id.btnCancel)!!.setOnClickListener {
            onCancelClick(it)
        }
        // Shows "length/limit" under the title and turns it red only when the length equals the
        // limit exactly; the LengthFilter set in loadIntentExtras keeps it from going past.
        findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val titleLength = findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.text!!.length
                findViewById<com.norvirex.android.view.TextView>(R.id.tvTitleCharacterLimit)!!.text = "${titleLength}/${settingData?.titlecharlimit}"
                if(findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.text!!.length == settingData?.titlecharlimit){
                    findViewById<com.norvirex.android.view.TextView>(R.id.tvTitleCharacterLimit)!!.setTextColor(ContextCompat.getColor(this@ActivityAddPostDetailsKt, R.color.red_link))
                }else{
                    findViewById<com.norvirex.android.view.TextView>(R.id.tvTitleCharacterLimit)!!.setTextColor(ContextCompat.getColor(this@ActivityAddPostDetailsKt, R.color.sign_up_text_light))
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        findViewById<Button>(R.id.btnNext)!!.setOnClickListener {
            onNextClick(it)
        }

        // The same regular font is applied to the tag chips field and to the price input layout.
        val typeface = Typeface.createFromAsset(assets, getString(R.string.font_sourcesans_pro_regular))
        findViewById<TextView>(R.id.tvTagsView)!!.typeface = typeface
        findViewById<TextInputLayout>(R.id.ilPrice)!!.typeface = typeface
    }

    /**
     * Sets the title on the action bar with a font span and passes it through AppUtils; without an
     * action bar it falls back to the default window title.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val spanString = SpannableString(title)  // Update [ActionBar] title
            spanString.setSpan(
                    ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular),
                    0,
                    spanString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.title = spanString
            AppUtils.applyActionBarTitle(spanString.toString(), supportActionBar, this)
        } else
            super.setTitle(title)
    }

    /**
     * Posting to the scroll view defers the scroll until pending layout is done, so view.top
     * reflects the current layout.
     */
    private fun scrollToView(view: View) {
        findViewById<NestedScrollView>(R.id.scrollView)!!.post {

            // Scroll nestedscrollview to editext/textbox view
            scrollToEditView(view)

        }
    }


    /**
     * Scroll to Edittext or any view
     */
    private fun scrollToEditView(view: View) {
        findViewById<NestedScrollView>(R.id.scrollView)!!.scrollTo(0, view.top)
    }


    /**
     * Each extra is read only when present, so missing ones leave the field defaults in place.
     * With setting data present, the counters start at zero and the title gets a length filter of
     * titlecharlimit, or 50 when that is null.
     */
    private fun loadIntentExtras() {
        if(intent != null && intent.hasExtra("market_place_setting_data")){
            settingData = intent.extras?.get("market_place_setting_data") as SettingData?
        }
        if(intent != null && intent.hasExtra("add_post_request")){
            addPostRequest = intent.extras?.get("add_post_request") as AddMarketPlaceDateRequestKt?
        }
        if(intent != null && intent.hasExtra("is_upgrade_plan")){
            isUpgradePlan = intent.extras?.getBoolean("is_upgrade_plan", false)
        }
        if(settingData != null){
            findViewById<com.norvirex.android.view.TextView>(R.id.tvTitleCharacterLimit)!!.text = "0/${settingData?.titlecharlimit}"
            findViewById<com.norvirex.android.view.TextView>(R.id.tvDescriptionCharacterLimit)!!.text = "0/${settingData?.desccharlimit}"
            findViewById<com.norvirex.android.view.TextView>(R.id.tvTagsLimit)!!.text = getString(R.string.msg_maximum_tags_allowed, settingData?.tagselectionlimit?.toString())
            findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.filters = arrayOf(InputFilter.LengthFilter(settingData?.titlecharlimit ?: 50))
        }
        if(intent != null &&intent.hasExtra("image_list")){
            mediaList = intent.extras?.get("image_list") as ArrayList<Media>?
        }
        // Logged-out users see the rupee symbol in the price hint; logged-in users see the
        // currency symbol from the local store.
        if(NorviRex.instance.isLoggedOut){
            findViewById<TextInputLayout>(R.id.ilPrice)!!.hint = getString(R.string.price_optional,getString(R.string.rupees))
        }else{
            findViewById<TextInputLayout>(R.id.ilPrice)!!.hint = getString(R.string.price_optional,NorviRex.instance.localStore.getCurrencySymbol())
        }
    }

    private fun onCancelClick(view: View?) {
        cancelMarketPlace()
    }

    /**
     * Appending a space ends any half-typed tag, because space is a chip terminator, so
     * validateInputs and getTagsAsString see it as a chip. The next step needs valid input plus
     * both the request and image list extras.
     */
    private fun onNextClick(view: View?){
        findViewById<NachoTextView>(R.id.tvTagsView)!!.setText(findViewById<NachoTextView>(R.id.tvTagsView)!!.text.append(" "))
        if(validateInputs(true) && intent != null && intent.hasExtra("add_post_request") && intent.hasExtra("image_list")) {
            openLocationChooser()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId
        if (id == android.R.id.home) {
            this.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.finishActivity(this)
        isClosedByUser = true
    }

    /**
     * Logs the cancel event before asking whether to save; a failure in analytics is only printed
     * and does not stop the dialog.
     */
    private fun cancelMarketPlace(){
        try {
            Analytics.getInstance(this)
                    .logEventWithParam("market_add_post_cancel","cancelledFrom", ActivityAddPostDetailsKt::class.java.simpleName)

        }catch (e : Exception){
            e.printStackTrace()
        }
        showSaveDialog()
    }

    /**
     * Editing an active post asks the user to confirm that changes apply to the live post; any
     * other case offers save as draft or discard. Both dialogs send their button clicks to
     * onActionClick.
     */
    private fun showSaveDialog(){

        val onClick = View.OnClickListener {
            onActionClick(it)
        }

        if(isTournamentEdit!! && marketPlaceDetails?.marketPlaceData != null && marketPlaceDetails?.marketPlaceData?.isActive == 1){
            AppUtils.showAlertDialog(
                    this, getString(R.string.save_changes),
                    getString(R.string.active_post_changes_apply),
                    "", true,
                    3,
                    getString(R.string.yes_i_am_sure),
                    getString(R.string.btn_cancel),
                    onClick,
                    false
            )
        }else{
            AppUtils.showAlertDialog(this, getString(R.string.save_as_draft_title),
                    getString(R.string.draft_post_msg), "", true, 3,
                    getString(R.string.btn_save_draft),
                    getString(R.string.btn_discard), onClick, false)
        }
    }

    /**
     * btnAction saves and btnCancel discards. Discarding finishes with RESULT_OK and sends
     * nothing.
     */
    fun onActionClick(view: View?){
        when (view?.id) {
            com.norvirex.gcc.R.id.btnAction -> {
                // An active post being edited keeps its own draft and publish flags; every other
                // case is forced to draft 1, publish 0 before submitting.
                if(isTournamentEdit!! && marketPlaceDetails?.marketPlaceData != null && marketPlaceDetails?.marketPlaceData?.isActive == 1) {
                    addPostRequest!!.isDraft = marketPlaceDetails?.marketPlaceData?.isDraft
                    addPostRequest!!.isPublish = marketPlaceDetails?.marketPlaceData?.isPublish
                }else{
                    addPostRequest!!.isDraft = 1
                    addPostRequest!!.isPublish = 0
                }
                submitMarketPlacePost()
                try {
                    Analytics.getInstance(this)
                            .logEvent("market_add_post_save_as_draft")

                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
            com.norvirex.gcc.R.id.btnCancel -> {
                setResult(RESULT_OK)
                AppUtils.finishActivity(this)
                isClosedByUser = true
            }
        }
    }

    /**
     * Copies the current title, description HTML, price and deduplicated tags into the request,
     * then calls the edit endpoint when editing or the add endpoint otherwise. On success the
     * media chain starts with the post id.
     */
    private fun submitMarketPlacePost(){
        if(addPostRequest != null){
            addPostRequest!!.title = findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.text.toString()
            addPostRequest!!.description = findViewById<RichEditor>(R.id.rEditorPostDescription)!!.html.toString()
            addPostRequest!!.price = findViewById<com.norvirex.android.view.EditText>(R.id.edtPrice)!!.text.toString()
            addPostRequest!!.tags = getTagsAsString()
            progressDialog = AppUtils.showProgress(this, true)
            Logger2.debug("JSON ${addPostRequest}")
            val call: Call<JsonObject> = if (isTournamentEdit!!) {
                if (isTournamentEdit!! && marketPlaceDetails?.marketPlaceData != null && addPostRequest != null) {
                    // The edit endpoint needs the existing post id, taken from marketPlaceDetails
                    // before the call is built.
                    addPostRequest!!.marketPlaceId = marketPlaceDetails?.marketPlaceData?.marketPlaceId
                }
                NorviRex.apiService.editMarketPlacePost(AppUtils.getDeviceId(this), NorviRex.instance.accessToken2, addPostRequest)
            } else {
                NorviRex.apiService.addMarketPlacePost(AppUtils.getDeviceId(this), NorviRex.instance.accessToken2, addPostRequest)
            }
            ApiClient2.call("getAddMarketPlacePost", call
                ,object : ApiCallback {
                    override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                        if (err != null) {
                            AppUtils.dismissProgressDialog(progressDialog)
                            Logger2.debug("addMarketPlacePost err $err")
                            // A failed submit shows the server message, keeps the screen open and
                            // does not start any media upload.
                            showSuccessToast(this@ActivityAddPostDetailsKt, err.message)

                            return
                        }
                        AppUtils.dismissProgressDialog(progressDialog)
                        try {
                            val jsonObject = result!!.jsonObject
                            Logger2.debug("JSON $jsonObject")
                            // An edit reuses the id already set on the request; a new post takes
                            // "market_place_id" from the response, and optInt gives 0 when that
                            // key is absent.
                            uploadMedia(if(isTournamentEdit!!) addPostRequest!!.marketPlaceId!! else jsonObject.optInt("market_place_id"))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
        }
    }

    /**
     * Walks mediaList from the head, one item per call. An empty list finishes the screen; a local
     * path is uploaded and its callback comes back here; an "http" URL is already on the server,
     * so it is dropped and the walk goes on. Example: [local a, http b, local c] uploads a, drops
     * b, uploads c, then finishes. A null list only dismisses the dialog.
     */
    private fun uploadMedia(marketPlaceId : Int){
        if (mediaList != null && mediaList!!.size == 0) {
            AppUtils.dismissProgressDialog(progressDialog)
            val intent = Intent()
            // Drafts show the draft message, return "is_ad_draft" in the result and set the user
            // property; other submits show the modified message.
            if(addPostRequest?.isDraft != null && addPostRequest?.isDraft == 1){
                showErrorToastWithTitle(this, "", getString(R.string.post_draft_msg))
                intent.putExtra("is_ad_draft", true)
                Analytics.getInstance(this).setUserProperty("IS_POST_DRAFT", "1")
            }else{
                showErrorToastWithTitle(this, "", getString(R.string.post_modified_msg))
            }
            setResult(RESULT_OK,intent)
            finish()
            return
        }
        if (mediaList != null && mediaList!!.size > 0 && mediaList!![0].mediaUrl != null && !mediaList!![0].mediaUrl!!.startsWith("http")) {
            uploadMediaFile(mediaList!![0].mediaUrl!!,marketPlaceId)
        } else {
            if (mediaList != null && mediaList!!.size > 0) {
                mediaList!!.removeAt(0)
                uploadMedia(marketPlaceId)
            } else {
                AppUtils.dismissProgressDialog(progressDialog)
            }
        }
    }

    /**
     * Sends one local file as a multipart part tied to marketPlaceId; the access token is sent
     * only when logged in. On success the head item is removed and uploadMedia continues; on error
     * the chain stops and the rest of mediaList stays queued.
     */
    private fun uploadMediaFile(imagePath: String, marketPlaceId: Int) {
        val file = File(imagePath)
        val fileBody = ProgressRequestBody.createMultipartBodyPart(file, null)
        if (progressDialog != null && !progressDialog!!.isShowing) {
            progressDialog = AppUtils.showProgress(this, true)
        }
        ApiClient2.call("upload_media",
                NorviRex.apiService.uploadMarketPlaceMedia(AppUtils.getDeviceId(this)
                        ,if(!NorviRex.instance.isLoggedOut) NorviRex.instance.currentUser!!.accessToken else null,
                        null, null, null, null, null, null
                        , null, null, null, marketPlaceId, null, null, fileBody),object  : ApiCallback{
                    override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                        if(err != null){
                            AppUtils.dismissProgressDialog(progressDialog)
                            Logger2.debug("err $err")
                            showSuccessToast(this@ActivityAddPostDetailsKt, err.message)
                            return
                        }
                        val json = result!!.data as JsonObject
                        Logger2.debug("JSON $json")
                        result.jsonObject
                        if(mediaList!!.size > 0){
                            mediaList!!.removeAt(0)
                        }

                        uploadMedia(marketPlaceId)
                    }
                })
    }

    /**
     * Logs the next click, fills the request from the views the same way submitMarketPlacePost
     * does, and opens the location chooser. The image list and seller info come from this screen's
     * own intent, not from mediaList; the edit data is added only when editing.
     */
    private fun openLocationChooser(){
        try {
            Analytics.getInstance(this)
                    .logEvent("market_add_post_details_next_click")

        } catch (e: Exception) {
            e.printStackTrace()
        }
        if(addPostRequest != null){
            addPostRequest!!.title = findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.text.toString()
            addPostRequest!!.description = findViewById<RichEditor>(R.id.rEditorPostDescription)!!.html
            addPostRequest!!.price = findViewById<com.norvirex.android.view.EditText>(R.id.edtPrice)!!.text.toString()
            Logger2.debug("tags list ${getTagsAsString()}")
            addPostRequest!!.tags = getTagsAsString()
            val intent = Intent(this,ActivityChooseLocationKt::class.java)
            intent.putExtra("add_post_request",addPostRequest)
            intent.putParcelableArrayListExtra("image_list",this.intent.extras?.get("image_list") as ArrayList<Media>?)
            intent.putExtra("market_place_setting_data", settingData)
            intent.putExtra("seller_info",this.intent.extras?.get("seller_info") as Parcelable?)
            if(isTournamentEdit!!){
                intent.putExtra("market_place_data",marketPlaceDetails)
                intent.putExtra("is_tournament_edit",isTournamentEdit!!)
            }
            intent.putExtra("is_upgrade_plan",isUpgradePlan)
            // The chooser's OK result comes back to onActivityResult, which forwards it and closes
            // this screen too.
            startActivityForResult(intent, locationRequestCode)
            AppUtils.startActivityAnimation(this, true)
        }
    }

    /**
     * Runs the checks in order and returns false at the first failure; with isAlert it also
     * focuses or scrolls to the field and shows a toast. Title: not empty, at most titlecharlimit
     * (50), valid after trimming, at least titlecharminlimit (1). Description: HTML not empty and
     * plain text within its limits. Tags: at most the selection limit. Example: "Bat" with a
     * minimum of 5 fails at the minimum check.
     */
    private fun validateInputs(isAlert: Boolean) : Boolean{

        AppUtils.hideKeyboard(this)
        if (!AppUtils.hasText(findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!)) {
            if (isAlert) {
                findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.requestFocus()
                scrollToView(findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.enter_title))
            }
            return false
        }
        if (findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.text!!.length > settingData?.titlecharlimit ?: 50) {
            if (isAlert) {
                findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.requestFocus()
                scrollToView(findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.maximum_character_allowed, settingData?.titlecharlimit ?: "50"))
            }
            return false
        }
        if(!AppUtils.isValidText(findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.text.toString().trim { it <= ' ' })){
            if (isAlert) {
                findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.requestFocus()
                scrollToView(findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.error_please_valid_title))
            }
            return false
        }
        if (findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.text!!.length < settingData?.titlecharminlimit ?: 1) {
            if (isAlert) {
                findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.requestFocus()
                scrollToView(findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.minimum_character_allowed, settingData?.titlecharminlimit ?: "1"))
            }
            return false
        }
        if (AppUtils.isEmptyString(findViewById<RichEditor>(R.id.rEditorPostDescription)!!.html)) {
            if (isAlert) {
                scrollToView(findViewById<RichEditor>(R.id.rEditorPostDescription)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.enter_description))
            }
            return false
        }
        // Description length is measured on the plain text, not the HTML, so markup does not count
        // toward the 50 to 3500 defaults.
        if (findViewById<RichEditor>(R.id.rEditorPostDescription)!!.plainContents.length < settingData?.desccharminlimit ?: 50) {
            if (isAlert) {
                scrollToView(findViewById<RichEditor>(R.id.rEditorPostDescription)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.minimum_character_allowed, settingData?.desccharminlimit ?: "50"))
            }
            return false
        }
        if (findViewById<RichEditor>(R.id.rEditorPostDescription)!!.plainContents.length > settingData?.desccharlimit ?: 3500) {
            if (isAlert) {
                scrollToView(findViewById<RichEditor>(R.id.rEditorPostDescription)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.maximum_character_allowed, settingData?.desccharlimit ?: "3500"))
            }
            return false
        }
        // Counts chips only, which is why onNextClick turns the trailing typed text into a chip
        // first.
        if (findViewById<NachoTextView>(R.id.tvTagsView)!!.chipValues.size > settingData?.tagselectionlimit ?: 5) {
            if (isAlert) {
                showSuccessToastWithTitle(this, "", getString(R.string.maximum_tag_allowed, settingData?.tagselectionlimit ?: "5"))
            }
            return false
        }
        return true
    }

    /**
     * Reads the edit extras and, when editing with existing data, prefills title, description,
     * price and tags. marketPlaceData is assumed present whenever marketPlaceDetails is.
     */
    private fun prepareDescriptionData(){
        if(intent != null && intent.hasExtra("market_place_data")){
            marketPlaceDetails = intent.extras?.get("market_place_data") as MarketPlaceDetailsData?
        }

        if(intent != null && intent.hasExtra("is_tournament_edit")){
            isTournamentEdit = intent.extras?.getBoolean("is_tournament_edit")
        }

        if(isTournamentEdit!! && marketPlaceDetails != null){
            findViewById<com.norvirex.android.view.EditText>(R.id.edtPostTitle)!!.setText(marketPlaceDetails!!.marketPlaceData!!.title.toString())
            findViewById<RichEditor>(R.id.rEditorPostDescription)!!.html = marketPlaceDetails!!.marketPlaceData!!.description.toString()
            // The editor is refreshed 900 ms after its HTML is set rather than right away.
            Handler().postDelayed({
                refreshEditorOnLoad()
            },900)
            findViewById<com.norvirex.android.view.EditText>(R.id.edtPrice)!!.setText(marketPlaceDetails!!.marketPlaceData!!.price)
            if(marketPlaceDetails!!.tags != null && !marketPlaceDetails!!.tags.isNullOrEmpty()){
                findViewById<NachoTextView>(R.id.tvTagsView)!!.setText(marketPlaceDetails!!.tags)
            }
        }
    }

    private fun refreshEditorOnLoad(){
        findViewById<RichEditor>(R.id.rEditorPostDescription)!!.refresh()
    }

    /**
     * Opens the full-screen editor with the current HTML and the description limits; the edited
     * HTML comes back through descriptionRequestCode.
     */
    private fun openDescriptionEditor(){
        val intent = Intent(this,TextEditorActivity::class.java)
        intent.putExtra("extra_editor_text",findViewById<RichEditor>(R.id.rEditorPostDescription)!!.html)
        intent.putExtra("extra_type","MARKETPLACE")
        intent.putExtra("activity_title",getString(R.string.title_add_description))
        intent.putExtra("extra_editor_hint_text",getString(R.string.description_star))
        intent.putExtra("extra_max_character",settingData?.desccharlimit)
        intent.putExtra("extra_min_character",settingData?.desccharminlimit)
        startActivityForResult(intent,descriptionRequestCode)
        AppUtils.startActivityAnimation(this, true)
    }

    /**
     * Inline typing is disabled, and any decoration change opens the full editor instead. The
     * counter shows text length against desccharlimit and turns red at or above it (3500 by
     * default).
     */
    private fun setupDescriptionEditor(){
        findViewById<RichEditor>(R.id.rEditorPostDescription)!!.setPlaceholder(getString(R.string.description_star))
        findViewById<RichEditor>(R.id.rEditorPostDescription)!!.setInputEnabled(false)
        findViewById<RichEditor>(R.id.rEditorPostDescription)!!.setOnDecorationChangeListener { text, types -> onDecorationChanged(text, types)}
        findViewById<RichEditor>(R.id.rEditorPostDescription)!!.setOnTextChangeListener(object : RichEditor.OnTextChangeListener{
            override fun onTextChange(text: String) {
                findViewById<com.norvirex.android.view.TextView>(R.id.tvDescriptionCharacterLimit)!!.text = "${text.length}/${settingData?.desccharlimit}"
                if(text.length >= settingData?.desccharlimit ?: 3500){
                    findViewById<com.norvirex.android.view.TextView>(R.id.tvDescriptionCharacterLimit)!!.setTextColor(ContextCompat.getColor(this@ActivityAddPostDetailsKt, R.color.red_link))
                }else{
                    findViewById<com.norvirex.android.view.TextView>(R.id.tvDescriptionCharacterLimit)!!.setTextColor(ContextCompat.getColor(this@ActivityAddPostDetailsKt, R.color.sign_up_text_light))
                }
            }

            override fun onHtmlChange(text: String) {
                Logger2.info("HTMl Text $text")
            }

        })
    }

    /**
     * The text and decoration types are ignored; any decoration change just opens the editor.
     */
    private fun onDecorationChanged(text: String?, types: List<*>?) {
        Logger2.info("onStateChangeListener")
        openDescriptionEditor()
    }
    /**
     * The chip view suggests names from tagAdapter, rejects characters the validator marks
     * illegal, and ends a chip on newline, space or semicolon. Clicking a chip warns once the tag
     * limit is exceeded; removing a chip moves the cursor to the end of the text.
     */
    private fun setupTagInput(){
        tagAdapter = ArrayAdapter(this,
                android.R.layout.simple_dropdown_item_1line, tagNames)
        findViewById<NachoTextView>(R.id.tvTagsView)!!.setAdapter(tagAdapter)
        findViewById<NachoTextView>(R.id.tvTagsView)!!.setIllegalCharacterIdentifier(AlphanumericValidator())
        findViewById<NachoTextView>(R.id.tvTagsView)!!.addChipTerminator('\n', 0)
        findViewById<NachoTextView>(R.id.tvTagsView)!!.addChipTerminator(' ', 2)
        findViewById<NachoTextView>(R.id.tvTagsView)!!.addChipTerminator(';', 1)
        findViewById<NachoTextView>(R.id.tvTagsView)!!.setNachoValidator(ChipifyingNachoValidator())
        findViewById<NachoTextView>(R.id.tvTagsView)!!.enableEditChipOnTouch(true, true)
        findViewById<NachoTextView>(R.id.tvTagsView)!!.setOnChipClickListener { chip, event ->
            Logger2.debug("onChipClick: ${chip.text}")

            if(findViewById<NachoTextView>(R.id.tvTagsView)!!.chipValues.size > settingData?.tagselectionlimit ?: 5)
                showSuccessToastWithTitle(this, "", getString(R.string.msg_maximum_tags_allowed, settingData?.tagselectionlimit ?: "5"))
        }

        findViewById<NachoTextView>(R.id.tvTagsView)!!.setOnChipRemoveListener { chip ->
            Logger2.debug("onChipRemoved: ${chip.text}")
            findViewById<NachoTextView>(R.id.tvTagsView)!!.setSelection(findViewById<NachoTextView>(R.id.tvTagsView)!!.text.length)
        }

            findViewById<NachoTextView>(R.id.tvTagsView)!!.addTextChangedListener(
                    object : TextWatcher {
                        // Saves where the coming edit starts and how far its new text reaches, for
                        // use in afterTextChanged.
                        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                            searchStart = start
                            searchEnd = start + after
                        }

                        override fun onTextChanged(
                            s: CharSequence,
                            start: Int,
                            before: Int,
                            count: Int
                        ) {
                        }

                        override fun afterTextChanged(message: Editable) {
                            // The guard keeps the saved range inside the current text before
                            // subSequence. The delay is 500 ms times tagSearchCharDuration
                            // (default 1), e.g. 2 gives 1000 ms. Pasting "cricket" at the start
                            // gives start 0, after 7, and searches "cricket".
                            if (message.length >= searchEnd && message.length >= searchStart) {
                                searchHandler.removeCallbacksAndMessages(null)
                                searchHandler.postDelayed(
                                    {
                                        searchTag(
                                            message.subSequence(searchStart, searchEnd).toString()
                                        )
                                    },
                                    500 * (settingData?.tagSearchCharDuration
                                        ?: 1).toLong()
                                )
                            }
                        }
                    })

    }

    /**
     * Empty terms and terms shorter than tagSearchCharLimit (default 1) never reach the network.
     * On success both tag lists and the adapter are replaced with the response; an error is only
     * logged and the old suggestions remain.
     */
    private fun searchTag(s: String) {
        if (s.isEmpty()) {
            return
        }
        if (s.length < settingData?.tagSearchCharLimit ?: 1) {
            return
        }

        ApiClient2.call("getMarketPlaceTag",
                NorviRex.apiService.getMarketPlaceTags(AppUtils.getDeviceId(this),NorviRex.instance.accessToken2 ,s),object : ApiCallback{
                    override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                        if(err != null){
                            Logger2.debug("err $err")
                            return
                        }
                        val jsonObject = result!!.data as JsonArray
                        Logger2.debug("getMarketPlaceTag $jsonObject")
                        try {
                            tagNames.clear()
                            tagModels.clear()
                            val jsonArray = JSONArray(jsonObject.toString())
                            if (jsonArray.length() > 0) {
                                for (i in 0 until jsonArray.length()) {
                                    val tagObject = jsonArray.getJSONObject(i)
                                    val model = TagModel(tagObject)
                                    tagNames.add(model.tagName!!)
                                    tagModels.add(model)
                                }
                            }
                            val names = ArrayList(tagNames)
                            tagAdapter!!.clear()
                            tagAdapter!!.addAll(names)
                            Logger2.debug("getMarketPlaceTag ${tagNames.size}")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * The HashSet drops duplicate chips and does not keep chip order; e.g. chips bat, ball, bat
     * become two names joined by commas in set order, and no chips give an empty string.
     */
    fun getTagsAsString() : String{
        var testTagAsString : String = ""
        val list = HashSet<String>(findViewById<NachoTextView>(R.id.tvTagsView)!!.chipValues)
        testTagAsString = TextUtils.join(",", list)
        return testTagAsString
    }

    /**
     * Only RESULT_OK is handled. The location result is forwarded as this screen's result and this
     * screen finishes; the description result replaces the editor HTML and schedules a refresh 900
     * ms later.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == RESULT_OK){
            if(requestCode == locationRequestCode){
                setResult(RESULT_OK,data)
                finish()
            }else if(requestCode == descriptionRequestCode){
                if(data != null && data.hasExtra("extra_editor_text")){
                    findViewById<RichEditor>(R.id.rEditorPostDescription)!!.html = data.extras!!.getString("extra_editor_text","")
                    Handler().postDelayed({
                        refreshEditorAfterResult()
                    },900)
                }
            }
        }
    }

    /**
     * Same refresh as refreshEditorOnLoad, run after the description editor returns.
     */
    private fun refreshEditorAfterResult(){
        findViewById<RichEditor>(R.id.rEditorPostDescription)!!.refresh()
    }
}
