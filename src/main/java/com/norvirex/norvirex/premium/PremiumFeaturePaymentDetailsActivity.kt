/*
 * Shows payment details for a premium feature: a QR code image loaded from a fixed URL, and
 * bank-transfer rows fetched from the server into a list. The user can copy the rows as plain
 * text, or save or share a bitmap snapshot of one section of the screen. Each save or share path
 * first stores the view to capture in shareView, the share text in shareText and the mode in
 * saveMode. It then hides the action icons and calls checkStoragePermissionAndSave. That call runs
 * saveOrShareQrCode directly, or after a permission dialog and the system permission result.
 */
package com.norvirex.norvirex.premium

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.ClipboardManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.TitleValueModel
import com.norvirex.gcc.R
import com.google.gson.Gson

import app.util.AppUtils
import app.util.showErrorToastWithTitle
import app.util.showErrorToast
import app.util.showSuccessToast
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import java.io.File
import java.io.FileOutputStream
import java.util.Locale

class PremiumFeaturePaymentDetailsActivity : BaseActivity() {

    /**
     * Passed to the share sheet as extra_share_text; each share path sets it, the save path leaves
     * it as it was, and it stays null until a share path runs.
     */
    private var shareText: String? = null

    /**
     * Assigned by every save or share path before capture. If read while unassigned, Kotlin throws
     * UninitializedPropertyAccessException, which the catch in captureShareViewBitmap turns into a
     * null result.
     */
    internal lateinit var shareView: View
    /**
     * Filled only by the fetch callback and never cleared, so a repeated fetch would append its
     * rows after the existing ones; read by buildDetailsText and the list adapter.
     */
    private val titleValueList: ArrayList<TitleValueModel> = arrayListOf()
    /**
     * Kept in a field so the anonymous API callback can dismiss it through getProgressDialog.
     */
    private var progressDialog: Dialog? = null

    /**
     * True writes a PNG file and false opens the share sheet; it is set just before each
     * permission check, so the latest tap decides the branch.
     */
    private var saveMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_details)
        title = getString(R.string.payment_details)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The layout manager is set here, before the fetch callback can attach an adapter to the
        // same list.
        setupRecyclerView()
        fetchPaymentDetails()
        setupClickListeners()

        val qrCodeUrl = "https://media.scoreapp.example/android_resources/paytm_qr_code.png"

        AppUtils.loadImageFromUrl(this, qrCodeUrl, findViewById<SquaredImageView>(R.id.ivQrCode), false, false,
                -1, false, null, "", "")
    }





    /**
     * The positive button asks for write access with request code 102, the code that
     * onRequestPermissionsResult matches. Cancel shows the icons again because the calling path
     * hid them.
     */
    private fun handlePermissionButtonClick(view: View) {
        when (view.id) {
            R.id.btnAction -> requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
            R.id.btnCancel -> setActionButtonsVisible(true)
        }


    }


    private fun onCopyClick(view: View) {
        try {
            // Below Honeycomb only the older text clipboard exists; newer versions store a
            // ClipData labelled "Copied". Any exception is caught and nothing is shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.text = buildDetailsText()
            } else {
                val clipboard: android.content.ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as android.content.ClipboardManager
                val clip: ClipData = ClipData.newPlainText("Copied", buildDetailsText())
                clipboard.setPrimaryClip(clip)
                showErrorToastWithTitle(this, "", "Copied")

            }
        } catch (e: Exception) {

        }
    }

    /**
     * The scan tag snapshot is written to a file; shareText is not touched because the save branch
     * never reads it.
     */
    private fun onSaveScanTagClick(view: View) {
        val view = findViewById<RelativeLayout>(R.id.rtlScanTag)!!
        shareView = view
        setSaveMode(true)
        setActionButtonsVisible(false)
        checkStoragePermissionAndSave()
    }

    /**
     * The same scan tag layout is captured as in the save path, but with saveMode false so it goes
     * to the share sheet.
     */
    private fun onShareScanTagClick(view: View) {
        shareText = getString(R.string.share_paytm_qr)
        val view = findViewById<RelativeLayout>(R.id.rtlScanTag)!!
        shareView = view
        setSaveMode(false)
        setActionButtonsVisible(false)
        checkStoragePermissionAndSave()
    }

    private fun onShareNeftClick(view: View) {
        // The header string, a newline plus a space, then all detail rows, so the shared text
        // carries the rows as well as the image of the bank details section.
        shareText = getString(R.string.share_neft_details) + "\n " + buildDetailsText()
        val view = findViewById<RelativeLayout>(R.id.rtlBankDetails)!!
        shareView = view
        setSaveMode(false)
        setActionButtonsVisible(false)
        checkStoragePermissionAndSave()
    }

    fun setupClickListeners() {
        findViewById<SquaredImageView>(R.id.ivCopy)!!.setOnClickListener { onCopyClick(it) }
        findViewById<SquaredImageView>(R.id.ivSaveScanTag)!!.setOnClickListener { onSaveScanTagClick(it) }
        findViewById<SquaredImageView>(R.id.ivShareScanTag)!!.setOnClickListener { onShareScanTagClick(it) }
        findViewById<SquaredImageView>(R.id.ivShareNEFT)!!.setOnClickListener { onShareNeftClick(it) }
    }

    // Joins the bank detail rows as "title : value" lines, without HTML line breaks
    fun buildDetailsText(): String {
        var result = ""
        if (titleValueList.isNotEmpty()) {
            // The first row starts the string and later rows are prefixed with a newline and a
            // space. For example, rows (Bank, X) and (IFSC, Y) give "Bank : X\n IFSC : Y", and an
            // empty list gives an empty string.
            titleValueList.forEachIndexed { index, _ ->
                if (result.isNotEmpty()) {
                    result += "\n " + titleValueList[index].title + " : " + titleValueList[index].value
                } else {
                    result = titleValueList[index].title + " : " + titleValueList[index].value
                }
            }

        }
        return result.replace("<br/>", "")
    }


    /**
     * Accessor used from the API callback to reach the dialog stored in progressDialog.
     */
    fun getProgressDialog(): Dialog? {
        return progressDialog
    }

    fun fetchPaymentDetails() {

        // The request carries the device id and the stored access token; the progress dialog is
        // shown once the call object exists and closed at the start of the callback.
        val call = NorviRex.apiService.getPowerPromoteData(AppUtils.getDeviceId(this), NorviRex.getInstance().accessToken2)
        progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.call("get-power-pramote-data", call, object : ApiCallback {
            override fun onApiResponse(err: ErrorResponse?, br: BaseResponse?) {

                // Dismissed before the branch, so the dialog closes on both error and success.
                AppUtils.dismissProgress(getProgressDialog())
                if (err != null) {
                    Logger2.d("err $err")
                    showSuccessToast(this@PremiumFeaturePaymentDetailsActivity, err.message)
                    AppUtils.dismissProgress(getProgressDialog())
                } else {
                    Logger2.d(br)

                    br?.let {
                        val gson = Gson()
                        val dataObj = br.jsonObject
                        // org.json optString gives an empty string for a missing key, so absent
                        // headers leave the labels blank rather than failing.
                        findViewById<TextView>(R.id.tvNEFTTitle)!!.text = dataObj.optString("neft_header_title")
                        findViewById<TextView>(R.id.tvNEFTDesc)!!.text = dataObj.optString("neft_header_description")
                        findViewById<TextView>(R.id.tvPaytmTitle)!!.text = dataObj.optString("paytm_header_title")

                        val body = dataObj.optJSONArray("neft_body")
                        // Each array entry is converted back to JSON text and parsed by Gson into
                        // a TitleValueModel. A missing or empty array leaves the list without an
                        // adapter.
                        if (body != null && body.length() > 0) {

                            for (index in 0 until body.length()) {
                                val pm = gson.fromJson(body.optJSONObject(index).toString(), TitleValueModel::class.java)
                                titleValueList.add(pm)
                            }

                            if (titleValueList.isNotEmpty()) {
                                val paymentDetailsAdapter = BankDetailsAdapter(R.layout.raw_payment_details, titleValueList)
                                findViewById<RecyclerView>(R.id.recyclerNEFT)!!.adapter = paymentDetailsAdapter
                            }
                        }

                    }
                }
            }

        })
    }


    fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerNEFT)!!.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }
    /**
     * The bitmap matches the view's current size. A view not yet laid out has width or height
     * zero, createBitmap throws, and the catch restores the icons and returns null.
     */
    fun captureShareViewBitmap(): Bitmap? {
        return try {
            val view: View = shareView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // White is painted first so transparent parts of the view come out white in the PNG
            // and in the shared image.
            canvas.drawColor(ContextCompat.getColor(this, R.color.white))
            view.draw(canvas)
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            this.setActionButtonsVisible(true)
            null
        }
    }
    fun setSaveMode(mode: Boolean) {
        this.saveMode = mode
    }

    fun saveOrShareQrCode() {
        try {
            if (saveMode) {
                // The relative folder is "<package name>/qr-code/", placed under the chosen
                // storage root.
                val folderName = "${getPackageName()}${File.separator}qr-code${File.separator}"

                // Android 11+ uses the app-specific pictures folder
                val root = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    "${getExternalFilesDir(Environment.DIRECTORY_PICTURES)}${File.separator}${folderName}"
                } else {
                    Environment.getExternalStorageDirectory().toString() + File.separator + folderName
                }
                val myDir = File(root)
                // Creates any missing parent folders; the result is ignored, because a folder that
                // already exists also returns false.
                myDir.mkdirs()

                // A title of "Payment Details" becomes "payment-details", giving a name like
                // "qr-code-payment-details-<millis>.png".
                val fileTitle = title.toString().replace(" ", "-").lowercase(Locale.getDefault())

                val fname = "qr-code-$fileTitle-${System.currentTimeMillis()}.png"
                val file = File(myDir, fname)
                // The millisecond timestamp makes a name clash unlikely; if one happens, the old
                // file is removed so the new bytes fully replace it.
                if (file.exists())
                    file.delete()

                // The capture comes before the stream is opened, so a failed capture returns
                // without creating the file (use closes the stream, also when compress or flush
                // throws), and the action buttons are already restored by captureShareViewBitmap.
                val bitmap = captureShareViewBitmap() ?: return
                FileOutputStream(file).use { out ->
                    // The bytes are PNG, as the name says; PNG is lossless, so the quality value
                    // 60 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 60, out)
                    out.flush()
                }
                // Readable by every app, not only the owner, since the second argument false drops
                // the owner-only restriction.
                file.setReadable(true, false)
                AppUtils.scanMediaFile(this, file)
                showErrorToastWithTitle(this, "", getString(R.string.qr_code_saved_successfully))

            } else {
                // The captured bitmap goes to the fragment as returned, including null when the
                // capture failed.
                val fragment = ShareBottomSheetFragment.newInstance(captureShareViewBitmap())
                val args = Bundle()
                args.putString("extra_share_type", "image/*")
                args.putString("dialog_title", "Share via")
                args.putString("extra_share_text", shareText)
                args.putBoolean("extra_is_share", true)
                args.putString("extra_share_content_type", "Player Scan Tag")
                args.putString("extra_share_content_name", "")
                fragment.arguments = args
                fragment.show(supportFragmentManager, fragment.tag)
            }
            // Reached after either branch; the early return on a failed capture skips it, but the
            // icons were already restored in captureShareViewBitmap.
            setActionButtonsVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            this.setActionButtonsVisible(true)
        }
    }
    fun checkStoragePermissionAndSave() {
        // Below Android 6 the permission is granted at install time, and from Android 11 the
        // app-specific folder and sharing need none, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            saveOrShareQrCode()
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveOrShareQrCode()
        } else {
            // The icons stay hidden while the dialog is open; its two buttons lead to
            // handlePermissionButtonClick.
            AppUtils.showAlertDialog(this, R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), View.OnClickListener {
                handlePermissionButtonClick(it)
            }, false)
        }
    }
    /**
     * Only the copy, save and share scan tag icons are toggled; the NEFT share icon keeps its
     * visibility.
     */
    fun setActionButtonsVisible(visible: Boolean) {
        findViewById<SquaredImageView>(R.id.ivCopy)!!.visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivShareScanTag)!!.visibility = if (visible) View.VISIBLE else View.GONE
        findViewById<SquaredImageView>(R.id.ivSaveScanTag)!!.visibility = if (visible) View.VISIBLE else View.GONE
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Up navigation returns RESULT_OK and closes the screen, the same as the back key
                // in onBackPressed.
                setResult(Activity.RESULT_OK)
                finish()
                return true
            }
            R.id.action_share -> {
                // The shared text is a landing page link, and the capture covers the whole details
                // layout rather than one section.
                shareText = "https://scoreapp.example/premium-feature-landing"
                shareText = shareText!!.replace(" ", "-")
                val view = findViewById<LinearLayout>(R.id.lnrFullPaymentDetails)!!
                shareView = view
                setSaveMode(false)
                setActionButtonsVisible(false)
                checkStoragePermissionAndSave()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_hindi, menu)
        val menuSearchItem = menu.findItem(R.id.action_share)
        val menuLangItem = menu.findItem(R.id.action_lang)
        // Both menu items are hidden right after inflation.
        menuSearchItem.isVisible = false
        menuLangItem.isVisible = false
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Code 102 matches the request sent from handlePermissionButtonClick. The permission is
        // checked again directly instead of reading grantResults; if it is still denied, the icons
        // come back and an error toast explains why.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveOrShareQrCode()
            } else {
                setActionButtonsVisible(true)
                showErrorToast(this, getString(R.string.permission_not_granted))
            }
        }

    }
}
