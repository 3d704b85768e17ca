/*
 * Collects photos for a marketplace post and hands them to ActivityAddPostDetailsKt. On create it
 * reads its intent extras. In edit mode it shows the post's existing media in a three-column grid
 * that ends in an add tile; otherwise it opens the image picker at once. Picker results come back
 * through onActivityResult: in edit mode new picks are merged into the post's media list, and in
 * create mode they are turned into Media and forwarded. When the details screen returns OK, that
 * result is passed back and this screen finishes.
 */
package com.norvirex.norvirex.marketplace

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.AddMarketPlaceDateRequestKt
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.model.MarketPlaceDetailsData
import com.norvirex.norvirex.marketplace.model.SettingData
import com.norvirex.norvirex.model.Media
import com.norvirex.norvirex.scorecard.MediaAdapter
import com.google.gson.JsonObject
import com.luck.picture.lib.entity.LocalMedia

import app.util.AppUtils
import app.util.ToastUtils
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.media.SlideshowDialog
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import app.media.GlideEngine
import app.logging.core.Logger2

import java.util.ArrayList

import retrofit2.Call

class ActivityChooseImageKt : BaseActivity() {

    /**
     * Shown while a remote photo delete is running and hidden in the callback on both the error
     * and success paths.
     */
    var progressDialog: Dialog? = null
    /**
     * Only its planId is used here, to set the last boolean passed to the picker builder.
     */
    private var addPostRequest: AddMarketPlaceDateRequestKt? = null
    /**
     * Source of photosselectionlimit; every reader falls back to 5 when this or the field is null.
     */
    private var settingData: SettingData? = null
    /**
     * Created only in edit mode with media present; in create mode it stays null, so
     * updateAddButton returns early.
     */
    var mediaAdapter: MediaAdapter? = null
    var marketPlaceDetails: MarketPlaceDetailsData? = null

    /**
     * Request code for ActivityAddPostDetailsKt; an OK result for it is passed back to the caller
     * and this screen finishes.
     */
    private val requestCode: Int = 3
    /**
     * The current picker selection: it is replaced by each picker result and passed back into the
     * picker builder on every launch.
     */
    private var selectedImages = ArrayList<LocalMedia>()
    /**
     * Stays false when the extra is absent and is read with !! throughout.
     */
    private var isTournamentEdit: Boolean? = false
    private var isUpgradePlan: Boolean? = false


    /**
     * Runs from the confirm dialog's listener; only a tap on the action button removes anything. A
     * URL containing "http" marks an uploaded photo, which is deleted on the server before its
     * tile goes. Any other URL is a local pick, dropped from selectedImages and the grid at once.
     */
    private fun onRemoveImageClick(position: Int, integer: Int?, view: View) {
        if (view.id == com.norvirex.gcc.R.id.btnAction) {
            val url = mediaAdapter!!.data[position].mediaUrl
            if (url.contains("http")) {
                deleteRemotePhoto(integer!!, position)
            } else {
                removeSelectedImageByUrl(mediaAdapter!!.data[position].mediaUrl)
                removeImageAt(position)
            }
        }
    }

    /**
     * Logs the cancel event first, and swallows any logging exception so leaving the screen never
     * depends on analytics.
     */
    private fun onCancelClick(v: View) {
        try {
            Analytics.getInstance(this@ActivityChooseImageKt).logEvent(
                "market_add_post_cancel",
                "cancelledFrom",
                ActivityChooseImageKt::class.java.simpleName
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onBackPressed()
    }

    /**
     * Goes to the details screen only in edit mode when the post's media list has more than one
     * entry. For example, two entries proceed, while one entry, or create mode, shows
     * image_add_error.
     */
    private fun onNextClick(v: View) {
        if (isTournamentEdit!! && marketPlaceDetails?.marketPlaceMedia != null && marketPlaceDetails?.marketPlaceMedia!!.size > 1) {
            openAddPostDetails()
        } else {
            val msg: String = getString(R.string.image_add_error)
            ToastUtils.showErrorDialog(this@ActivityChooseImageKt, "", msg)
        }
    }

    /**
     * The mediaId and position are captured in the listener when the delete icon is tapped, so the
     * removal acts on those values.
     */
    private fun showRemoveConfirmation(integer: Int?, position: Int) {
        val listener = View.OnClickListener { v -> onRemoveImageClick(position, integer, v) }
        AppUtils.showConfirmDialog(
            this,
            getString(R.string.remove),
            getString(R.string.remove_city_confirmation, "this Image"),
            "",
            true,
            1,
            getString(R.string.btn_remove),
            getString(R.string.btn_cancel),
            listener,
            false
        )
    }

    /**
     * Forwards add_post_request and seller_info unchanged from this screen's own intent. The image
     * list comes from the post's media in edit mode and from selectedImages otherwise. The screen
     * starts with requestCode 3, so its result comes back through onActivityResult.
     */
    private fun openAddPostDetails() {
        try {
            Analytics.getInstance(this@ActivityChooseImageKt).logEvent(
                "market_add_post_choose_photos_next_click",
                "noOfPhotos",
                marketPlaceDetails?.marketPlaceMedia?.size.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val intent = Intent(this@ActivityChooseImageKt, ActivityAddPostDetailsKt::class.java)
        intent.putExtra(
            "add_post_request",
            this@ActivityChooseImageKt.intent.extras?.get("add_post_request") as java.io.Serializable
        )
        intent.putExtra("market_place_setting_data", settingData)
        intent.putExtra(
            "seller_info",
            this@ActivityChooseImageKt.intent.extras?.get("seller_info") as Parcelable?
        )
        if (isTournamentEdit!!) {
            intent.putExtra("market_place_data", marketPlaceDetails)
            intent.putExtra("is_tournament_edit", isTournamentEdit!!)
            intent.putParcelableArrayListExtra("image_list", ArrayList(marketPlaceDetails?.marketPlaceMedia!!.filter { it.mediaId != -1 }))
        } else {
            intent.putParcelableArrayListExtra("image_list", buildImageMediaList())
        }
        intent.putExtra("is_upgrade_plan", isUpgradePlan)
        this@ActivityChooseImageKt.startActivityForResult(intent, requestCode)
        AppUtils.startActivityAnimation(this@ActivityChooseImageKt, true)
    }

    /**
     * Uses an item-level notify while rows remain and a full refresh once the list is empty. Then
     * updateAddButton re-appends the add tile when the count drops below the limit.
     */
    private fun removeImageAt(position: Int) {
        mediaAdapter!!.data.removeAt(position)
        if (mediaAdapter!!.data.size > 0) {
            mediaAdapter!!.notifyItemRemoved(position)
        } else {
            mediaAdapter!!.notifyDataSetChanged()
        }
        updateAddButton()
    }

    // Appends a placeholder item (mediaId -1) that acts as the add-photo button while below the limit
    private fun updateAddButton() {
        // Example with limit 5: three photos and no tile give a size of 3, which is below 5, and
        // the last mediaId is not -1, so a tile is appended. With five photos nothing is added.
        // The last-item check stops a second tile from being appended.
        if (mediaAdapter == null) {
            return
        }
        val size = mediaAdapter!!.data.size
        val photoSelectionLimit: Int = settingData?.photosselectionlimit ?: 5
        if (size < photoSelectionLimit) {
            val media = Media()
            media.mediaId = -1
            if (mediaAdapter!!.data.size == 0) {
                mediaAdapter!!.data.add(media)
                mediaAdapter!!.notifyItemInserted(mediaAdapter!!.data.size - 1)
            } else {
                if (mediaAdapter!!.data[mediaAdapter!!.data.size - 1].mediaId != -1) {
                    mediaAdapter!!.data.add(media)
                    mediaAdapter!!.notifyItemInserted(mediaAdapter!!.data.size - 1)
                }
            }
        }
    }

    /**
     * Registers a touch listener on the grid. A child click on the delete icon asks for
     * confirmation, and a plain click opens either the picker or the slideshow.
     */
    private fun setupListeners() {
        findViewById<RecyclerView>(R.id.rvCategory)!!.addOnItemTouchListener(object :
            OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                if (view!!.id == R.id.ivDelete) {
                    showRemoveConfirmation(mediaAdapter!!.data[position].mediaId, position)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // If the "add image" button is clicked (mediaId == -1), open the image picker
                if (mediaAdapter!!.data[position].mediaId == -1) {
                    // Passes the add tile's position, which equals the number of entries before
                    // it.
                    val currentSelectedCount = calculateRemainingSlots(position)
                    openImagePicker(currentSelectedCount)
                } else {
                    // Open the photo gallery with the list of images (mediaList) and the clicked position
                    val bundle = Bundle()
                    // The slideshow gets the whole adapter list and the clicked position, so it
                    // opens on the tapped image.
                    bundle.putParcelableArrayList("images", mediaAdapter!!.data as ArrayList<out Parcelable?>?)
                    bundle.putInt("position", position)
                    bundle.putBoolean("isShare", true)
                    val ft = supportFragmentManager.beginTransaction()
                    val fragment = SlideshowDialog.newInstance()
                    fragment.arguments = bundle
                    fragment.show(ft, "slideshow")
                }
            }
        })
        findViewById<Button>(R.id.btnCancel)!!.setOnClickListener { view: View -> onCancelClick(view) }
        findViewById<Button>(R.id.btnNext)!!.setOnClickListener { view: View -> onNextClick(view) }
    }

    /**
     * A null id returns without a network call. The call is tagged "removePhotoFromPost" so onStop
     * can cancel it by that name. On error the message is shown and the tile stays; on success the
     * tile at the original position is removed.
     */
    private fun deleteRemotePhoto(integer: Int?, position: Int) {
        if (integer == null) {
            return
        }
        val api: Call<JsonObject> = NorviRex.apiService.removeMarketPlacePhoto(
            AppUtils.getDeviceId(this),
            NorviRex.getApp().getAccessToken(), integer.toString()
        )
        progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.call(
            "removePhotoFromPost", api,
            object :
                ApiCallback {
                override fun handleResult(err: ErrorResponse?, response: BaseResponse?) {
                    if (err != null) {
                        Logger2.d("err $err")
                        val msg = err.message
                        ToastUtils.showErrorMessage(this@ActivityChooseImageKt, msg!!)
                        AppUtils.hideProgress(progressDialog)
                        return
                    }
                    removeImageAt(position)
                    AppUtils.hideProgress(progressDialog)
                }
            })
    }

    /**
     * Handles two sources: 188, the number passed last in openImagePicker, and this.requestCode
     * for the details screen. Only OK and cancelled results are acted on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK == resultCode) {
            if (requestCode == 188) {
                // An upgrade-plan flag in the picker result short-circuits everything: the event
                // is logged, the data is passed back to the caller and the screen finishes without
                // reading the selection.
                if (data != null && data.hasExtra("is_upgrade_plan") && data.extras?.getBoolean("is_upgrade_plan", false) == true) {
                    try {
                        Analytics.getInstance(this@ActivityChooseImageKt)
                            .logEvent("upgrade_market_plan", "field", "Photo")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    setResult(RESULT_OK, data)
                    finish()
                    return
                }
                // The result of PictureSelector.obtainSelectorList(data) replaces selectedImages entirely, so it holds the
                // newest selection only.
                selectedImages = PictureSelector.obtainSelectorList(data)
                if (isTournamentEdit!!) {
                    if (mediaAdapter != null) {
                        val size = mediaAdapter?.data
                        // Removes the last grid entry, the slot where updateAddButton keeps the -1
                        // add tile, before the new picks are merged in.
                        size?.removeAt(mediaAdapter!!.data.size - 1)
                        // Clears earlier local picks so the fresh selection replaces them instead
                        // of piling up, while uploaded photos stay.
                        removeLocalMedia()
                        for (j in selectedImages.indices) {
                            val media = Media()
                            media.mediaUrl = selectedImages[j].realPath
                            media.mediaType = selectedImages[j].mimeType
                            media.isPhoto = 1
                            // The contains check keeps an entry already in the post's list from
                            // being added twice.
                            if (!marketPlaceDetails!!.marketPlaceMedia!!.contains(media)) {
                                marketPlaceDetails!!.marketPlaceMedia!!.add(media)
                            }
                        }
                        mediaAdapter?.notifyDataSetChanged()
                        updateAddButton()
                    }
                } else {
                    // In create mode a picker result goes straight to the details screen with the
                    // new selection.
                    openAddPostDetails()
                }
            }
            // Passes the details screen's result data to this screen's caller and closes, so the
            // outcome travels back one level.
            if (requestCode === this.requestCode) {
                setResult(RESULT_OK, data)
                finish()
            }
        }
        // A cancelled picker in create mode is logged as a cancel and followed by
        // AppUtils.finishActivityAnimation. In edit mode the grid simply stays as it was.
        if (RESULT_CANCELED == resultCode) {
            if (requestCode == 188) {
                if (!isTournamentEdit!!) {
                    try {
                        Analytics.getInstance(this@ActivityChooseImageKt).logEvent(
                            "market_add_post_cancel",
                            "cancelledFrom",
                            ActivityChooseImageKt::class.java.simpleName
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    AppUtils.finishActivityAnimation(this@ActivityChooseImageKt)
                }
            }
        }
    }

    /**
     * The superclass handles the back navigation first, then the transition animation is applied.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.finishActivityAnimation(this@ActivityChooseImageKt)
    }

    /**
     * readIntentExtras runs before setupListeners and may already launch the picker in create
     * mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_category)
        val mActionBar = supportActionBar
        mActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_add_photos)
        readIntentExtras()
        setupListeners()
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Treats the toolbar home button like back, so it logs and animates the same way.
     */
    public override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * ActivityAddPostDetailsKt.isClosedByUser is a shared static flag. When it is set and this is
     * not an edit, the picker reopens with the full limit. The flag is cleared on every resume, so
     * it triggers only once per close.
     */
    override fun onResume() {
        super.onResume()
        if (ActivityAddPostDetailsKt.isClosedByUser) {
            if (!isTournamentEdit!!) {
                val photoSelectionLimit: Int = settingData?.photosselectionlimit ?: 5
                openImagePicker(photoSelectionLimit)
            }
        }
        ActivityAddPostDetailsKt.isClosedByUser = false
    }

    /**
     * Cancels pending calls by tag so their callbacks do not run against a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient2.cancelCall("getMarketPlaceFormData")
        ApiClient2.cancelCall("removePhotoFromPost")
    }

    /**
     * Equals the limit minus the add tile's position, plus the current selection size. For
     * example, limit 5, tile at position 2 and one picked image give 5 - 2 + 1 = 4.
     */
    private fun calculateRemainingSlots(position: Int): Int {
        val photoSelectionLimit: Int = settingData?.photosselectionlimit ?: 5
        val remainingSlots = photoSelectionLimit - position
        val currentSelectedCount = remainingSlots + selectedImages.size
        return currentSelectedCount
    }

    /**
     * Builds one Media per picked image, with the URL from realPath, the type from mimeType and isPhoto set
     * to 1. An empty selection yields an empty list.
     */
    private fun buildImageMediaList(): ArrayList<Media> {
        val mediaList = ArrayList<Media>()
        for (j in selectedImages.indices) {
            val media = Media()
            media.mediaUrl = selectedImages[j].realPath
            media.mediaType = selectedImages[j].mimeType
            media.isPhoto = 1
            mediaList.add(media)
        }
        return mediaList
    }

    /**
     * With an action bar, the whole title is spanned with the roboto_slab_regular font and handed
     * to both the action bar and AppUtils. Without one, the framework title is used.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {

            val span = SpannableString(title)
            val typeface = ResourcesCompat.getFont(
                applicationContext,
                R.font.roboto_slab_regular
            )
            span.setSpan(
                typeface,
                0,
                span.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.setTitle(span)
            AppUtils.applyActionBarTitle(span.toString(), supportActionBar, this@ActivityChooseImageKt)
        } else {
            super.setTitle(title)
        }
    }

    /**
     * Each extra is read only when present, so absent keys keep their field defaults. Edit mode
     * with post media builds the grid with a trailing add tile. Edit mode without media shows
     * nothing, and create mode opens the picker immediately.
     */
    private fun readIntentExtras() {
        findViewById<LinearLayout>(R.id.viewHeader)!!.visibility = View.GONE
        if (intent != null && intent.hasExtra("market_place_setting_data")) {
            settingData =
                if (intent != null && intent.extras != null) intent.extras!!["market_place_setting_data"] as SettingData? else null
        }
        if (intent != null && intent.hasExtra("market_place_data")) {
            marketPlaceDetails =
                if (intent != null && intent.extras != null) intent.extras!!["market_place_data"] as MarketPlaceDetailsData? else null
        }
        if (intent != null && intent.hasExtra("is_tournament_edit")) {
            isTournamentEdit = if (intent != null && intent.extras != null) intent.extras!!.getBoolean(
                "is_tournament_edit"
            ) else null
        }
        if (intent != null && intent.hasExtra("add_post_request")) {
            addPostRequest = if (intent != null && intent.extras != null) intent.extras!!["add_post_request"] as AddMarketPlaceDateRequestKt? else null
        }
        if (intent != null && intent.hasExtra("is_upgrade_plan")) {
            isUpgradePlan =
                if (intent != null && intent.extras != null) intent.extras!!.getBoolean("is_upgrade_plan", false) else null
        }
        if (isTournamentEdit!! && marketPlaceDetails != null) {
            if (marketPlaceDetails!!.marketPlaceMedia != null) {
                findViewById<RecyclerView>(R.id.rvCategory)!!.layoutManager =
                    GridLayoutManager(this, 3)
                val mediaList = marketPlaceDetails!!.marketPlaceMedia!!
                mediaAdapter = MediaAdapter(R.layout.raw_media, mediaList)
                mediaAdapter!!.isEditable = true
                mediaAdapter!!.isMarketPlace = true
                updateAddButton()
                mediaAdapter!!.mediaFolder = "marketplace/"
                findViewById<RecyclerView>(R.id.rvCategory)!!.adapter = mediaAdapter
            }
        } else {
            val photoSelectionLimit: Int = settingData?.photosselectionlimit ?: 5
            openImagePicker(photoSelectionLimit)
        }
    }

    private fun openImagePicker(photoSelectionLimit: Int) {
        // A chained builder that receives the limit, selectedImages and a flag that is true only
        // for planId 1 or 3 while isUpgradePlan is set. It is launched with 188, the code that
        // onActivityResult matches.
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).setMaxSelectNum(photoSelectionLimit) // maximum image number
            .setMinSelectNum(1)
            .setImageSpanCount(3)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .isPreviewImage(false)
            .isDisplayCamera(true)
            .setCameraImageFormat(".png")
            .setImageEngine(GlideEngine(160, 160))
            .isGif(false)
            .setSelectedData(selectedImages)
            .isMaxSelectEnabledMask((addPostRequest?.planId == 1
                    || addPostRequest?.planId == 3) && isUpgradePlan!!)
            .forResult(188)
    }

    // Removes media that are not uploaded yet (local paths) from the post's media list
    private fun removeLocalMedia() {
        // Walks from the end so removeAt never shifts an index still to be visited. For example,
        // [http a, local b, http c] visits 2, 1 and 0, removes index 1 and leaves [a, c].
        var i = marketPlaceDetails!!.marketPlaceMedia!!.size - 1
        if (i >= 0) {
            while (true) {
                val indexToDelete = i--
                if (!marketPlaceDetails!!.marketPlaceMedia!![indexToDelete].mediaUrl.contains("http")) {
                    marketPlaceDetails!!.marketPlaceMedia!!.removeAt(indexToDelete)
                }
                if (i < 0) {
                    break
                }
            }
        }
    }

    /**
     * A linear scan with a case-insensitive match that removes only the first matching pick and
     * then stops. An empty selection is left untouched.
     */
    private fun removeSelectedImageByUrl(url: String?) {
        val last = selectedImages.size - 1
        if (last >= 0) {
            var i = 0
            while (true) {
                val indexToDelete = i++
                val model = selectedImages[indexToDelete]
                if (url!!.equals(model.realPath, true)) {
                    selectedImages.removeAt(indexToDelete)
                    break
                }
                if (i > last) {
                    break
                }
            }
        }
    }
}
