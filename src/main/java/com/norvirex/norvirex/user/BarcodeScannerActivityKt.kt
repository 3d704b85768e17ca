/*
 * Scans a code and opens the player, team or tournament profile it links to. A BarcodeScanFragment
 * fills the screen, and the toolbar's gallery action offers a second path. ImagePicker returns a
 * file path, decodeImage turns that file into a bitmap and hands it to BarcodeDecoder, and results
 * arrive at onSuccess or onFailure. The scanType, team and teamId values read from the launching
 * intent in initViews are passed on to whichever profile gets opened. Back and up both end the
 * screen with RESULT_OK.
 */
package com.norvirex.norvirex.user

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.barcode.BarcodeDecoder
import app.barcode.BarcodeScanListener
import app.booking.BaseActivity2
import app.emailverify.BarcodeScanFragment
import app.core.image.ImagePicker
import app.logging.core.Logger2
import app.util.AppUtils
import app.util.showSuccessToast
import com.norvirex.android.view.Button
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Team
import com.google.android.gms.vision.barcode.Barcode
import java.io.File
import java.io.IOException

class BarcodeScannerActivityKt : BaseActivity2(), BarcodeScanListener<Barcode> {

    companion object {
        const val REQUEST_CODE: Int = 3
    }

    /**
     * Created in initScanner and null until onCreate runs, which is why every call on it uses the
     * safe-call operator.
     */
    var scanner: ImagePicker? = null
    /**
     * Set by the picker callback just before decodeImage reads it.
     */
    private var imagePath: String? = null
    var barcodeProcessor: BarcodeDecoder? = null
    var team: Team? = null
    var teamId: Int = 0
    /**
     * Kept as globalScan when the intent has no barcodeScanType extra.
     */
    var scanType = "globalScan"

    fun openGallery() {
        // Caps the picked image at 1000 by 1000 before the picker opens.
        scanner?.setMaxSize(1000, 1000)
        scanner?.pickImage(this)
    }

    override fun onSuccess(bitmap: Bitmap?, barcodes: MutableList<Barcode>?) {
        if (barcodes?.size!! > 0) {
            // Opens the first scanned code that links to a player, team or tournament
            barcodes.forEachIndexed { index, barcode ->
                Logger2.log("Barcode  detected! " + barcodes[index].rawValue)
                // Each return below exits onSuccess itself, because forEachIndexed is inline, and
                // that is what stops the loop once one profile opens. A value with none of the
                // three prefixes is passed over without any message.
                if (barcode.rawValue != null && !AppUtils.isEmptyString(barcode.rawValue.toString())) {
                    // Both http and https forms of each prefix are accepted, and the whole string
                    // is handed on rather than a parsed id.
                    if (barcode.rawValue.toString().startsWith("http://scoreapp.example/player-profile/") || barcode.rawValue.toString().startsWith("https://scoreapp.example/player-profile/")) {
                        AppUtils.openPlayerProfile(this@BarcodeScannerActivityKt, barcode.rawValue, scanType, team, false)
                        return
                    }
                    if (barcode.rawValue.toString().startsWith("http://scoreapp.example/team-profile/") || barcode.rawValue.toString().startsWith("https://scoreapp.example/team-profile/")) {
                        // Team profiles receive the teamId from the intent, while player profiles
                        // receive the team object instead.
                        AppUtils.openTeamProfile(this@BarcodeScannerActivityKt, barcode.rawValue, scanType, teamId, false)
                        return
                    }
                    if (barcode.rawValue.toString().startsWith("http://scoreapp.example/tournament/") || barcode.rawValue.toString().startsWith("https://scoreapp.example/tournament/")) {
                        AppUtils.openTournamentProfile(this@BarcodeScannerActivityKt, barcode.rawValue, scanType, false)
                        return
                    }
                }
            }
        } else {
            // An empty list shows the not-found message, with player or team or tournament filled
            // into it.
            showSuccessToast(this, getString(R.string.barcode_not_found, " player or team or tournament"))
        }
    }

    /**
     * A failed decode shows the same not-found message as an empty result.
     */
    override fun onFailure(cause: Exception?) {
        Logger2.log("Line  detected! ")
        showSuccessToast(this, getString(R.string.barcode_not_found, " player or team or tournament"))
    }

    private fun initViews() {
        val button = findViewById<View>(R.id.btnCreateTeam) as Button
        // The shared layout's create-team button and no-internet view are hidden, since this
        // screen only scans.
        button.visibility = View.GONE
        val scanFragment = BarcodeScanFragment()
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction: FragmentTransaction = fragmentManager.beginTransaction()
        // replace leaves the container holding just this scan fragment.
        fragmentTransaction.replace(R.id.fragment_container, scanFragment)
        fragmentTransaction.commit()

        val layoutNoInternet = findViewById<View>(R.id.layoutNoInternet)!!
        layoutNoInternet.visibility = View.GONE


        if (intent.hasExtra("barcodeScanType"))
            // orEmpty turns a null extra value into an empty scanType rather than keeping the
            // default.
            scanType = intent.extras?.getString("barcodeScanType").orEmpty()

        // team and teamId stay null and 0 when their extras are missing.
        if (intent != null && intent.hasExtra("team_name")) {
            team = intent.getParcelableExtra<Team>("team_name")
        }

        if (intent != null && intent.hasExtra("teamId")) {
            teamId = intent.getIntExtra("teamId", 0)
        }
    }

    /**
     * The decoder is built with this activity, the BarcodeScanListener whose onSuccess and
     * onFailure handle scan results. Until this runs, the gallery action does nothing because
     * scanner is null.
     */
    private fun initScanner() {
        barcodeProcessor = BarcodeDecoder(this)
        scanner = ImagePicker(this)
        scanner?.setPickerListener(object : ImagePicker.PickerListener {
            override fun onSuccess(path: String) {
                // An empty path shows the select-file error instead of starting a decode.
                if (!TextUtils.isEmpty(path)) {
                    Logger2.log("Retrieved image $path")
                    this@BarcodeScannerActivityKt.imagePath = path
                    decodeImage()
                } else {
                    showSuccessToast(this@BarcodeScannerActivityKt, getString(R.string.error_select_file))
                }
            }

            override fun onError() {
                showSuccessToast(this@BarcodeScannerActivityKt, getString(R.string.error_select_file))
            }
        })
    }

    /**
     * finish only schedules the close, so the keyboard hide and exit transition after it still
     * run. Any exception is printed and swallowed.
     */
    private fun finishWithResult() {
        try {
            val returnIntent = Intent()
            setResult(RESULT_OK, returnIntent)
            finish()
            AppUtils.hideKeyboard(this)
            AppUtils.finishTransition(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Decodes the picked file with default BitmapFactory options. A null path, or a file
     * BitmapFactory cannot read, ends here without a message.
     */
    private fun decodeImage() {
        try {
            if (imagePath == null) {
                return
            }
            val file = File(imagePath)
            val options = BitmapFactory.Options()
            val bitmap = BitmapFactory.decodeFile(file.absolutePath, options)
            if (bitmap != null) {
                barcodeProcessor?.decode(bitmap)
            }
        } catch (e: IOException) {
            Logger2.log("Error retrieving saved image")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results reach the picker, so a cancelled pick never calls back into it.
        if (resultCode == Activity.RESULT_OK) {
            scanner?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        AppUtils.hideKeyboard(this)
        // Back behaves like the up arrow: the keyboard is hidden and then finishWithResult runs.
        finishWithResult()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This layout brings its own team-button and no-internet views, which initViews hides.
        setContentView(R.layout.activity_my_match_team_selection)

        val actionBar: ActionBar? = supportActionBar!!
        actionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.scan_a_code)

        initViews()

        initScanner()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_scan_tag, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Up finishes with a result and the gallery item starts a pick. Both still fall through to the
     * base handler.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finishWithResult()
        } else if (item.itemId == R.id.action_gallery) {
            openGallery();
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The picker receives the permission result as well, after the base class has handled it.
        scanner?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Picker state is restored from, and saved into, the same bundle the activity uses.
        scanner?.onRestoreInstanceState(savedInstanceState)
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        scanner?.onSaveInstanceState(outState)
    }
}
