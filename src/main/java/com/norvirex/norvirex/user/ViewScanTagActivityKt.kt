/*
 * Shows a QR tag for a player, team or tournament and lets the user save it as a PNG, share it, or
 * go to the scanner. onCreate locks orientation, fills the card from the current user or from an
 * intent extra chosen by barcodeScanType, and then wires the buttons. Save and share both hide the
 * action controls, pass through a storage permission check and then capture the card view into a
 * bitmap. Success, failure, denial and cancel each make the controls visible again, and saveMode
 * carries the chosen action across the permission request.
 */
package com.norvirex.norvirex.user

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.core.content.ContextCompat
import com.norvirex.android.view.PullDownLayout
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TournamentModel
import app.util.AppUtils
import app.util.showErrorToastWithTitle
import app.util.showSuccessToast
import kotlinx.android.synthetic.main.activity_view_scan_tag.*
import net.glxn.qrgen.android.QRCode
import java.io.File

class ViewScanTagActivityKt : BaseActivity() {
    /**
     * Selects which card is filled: "player", "team" or "tournament", compared ignoring case. It
     * is replaced by the barcodeScanType extra when that extra is present.
     */
    var scanType = "player"
    /**
     * Request code matched in onRequestPermissionsResult to recognise this screen's storage
     * request.
     */
    private val PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 102
    /**
     * True for save and false for share. It is set before the permission check, so
     * saveOrShareQrCode still knows the action after the permission round trip.
     */
    var saveMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        lockOrientation()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_scan_tag)
        populateScanTag()
        bindClickListeners()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Permission is checked again rather than read from grantResults. If it is still
            // missing, the hidden controls come back and a toast explains why.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                setActionsVisible(true)
                val message = getString(R.string.permission_not_granted)
                showErrorToastWithTitle(this, "", message)
            } else {
                saveOrShareQrCode()
            }
        }
    }

    private fun lockOrientation() {
        try {
            // On Android 8.0 (API 26) orientation is left unspecified, and on every other version
            // it is locked to portrait. Any exception from the request is printed and ignored.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun populateScanTag() {
        if(intent.hasExtra("barcodeScanType"))
            // An extra that is present with a null value yields an empty type, which matches no
            // branch below and leaves the card unfilled.
            scanType = intent.extras?.getString("barcodeScanType") ?: ""
        if (scanType.equals("player", true)) {
            val user = NorviRex.getInstance().currentUser
            tvScanTagTitle.text = user!!.name
            var desc = ""
            // Builds the subtitle from role, batting hand and bowling type, skipping empty ones.
            // For example, role "Batter", an empty hand and type "Off spin" give "Batter, Off
            // spin".
            if (user.playerRole.length > 0)
                desc = user.playerRole
            if (user.battingHand.length > 0)
                desc = if (desc.length>0) "$desc, ${user.battingHand}" else user.battingHand
            if (user.bowlingType.length > 0)
                desc = if (desc.length>0) "$desc, ${user.bowlingType}" else user.bowlingType

            tvScanTagMobile.text = desc

            if (AppUtils.isEmptyString(user.profilePhoto)) {
                imgPlayer.setImageResource(R.drawable.ic_placeholder_player)
            } else {
                AppUtils.loadImage(this, user.profilePhoto, imgPlayer, false, false, -1, false, null, "m", "user_profile/")
            }

            // The QR payload is built from the scan type plus the user's id and name, and the
            // image is set only when a bitmap is produced.
            val content = AppUtils.getQrCodeContent(scanType, user.userId, user.name)
            val bitmap = QRCode.from(content).bitmap()
            if (null != bitmap)
                ivQrCode.setImageBitmap(bitmap)
        } else if (scanType.equals("team", true)) {
            tvScanTagMessage.text = getString(R.string.view_team_scan_msg)
            tvScanTagNote.text = getString(R.string.scan_team_code_note)

            // Reads the team passed under "Selected Team". With no team, the title, logo and QR
            // code stay as in the layout.
            val selectedTeam: Team? = intent.extras?.get("Selected Team") as Team?
            selectedTeam?.let {
                tvScanTagTitle.text = it.name
                tvScanTagMobile.text = it.cityName
                if (AppUtils.isEmptyString(it.teamLogoUrl)) {
                    imgPlayer.setImageResource(R.drawable.ic_placeholder_player)
                } else {
                    AppUtils.loadImage(this, it.teamLogoUrl, imgPlayer, false, false, -1, false, null, "m", "team_logo/")
                }
                val content = AppUtils.getQrCodeContent(scanType, it.pk_teamID, it.name)
                val bitmap = QRCode.from(content).bitmap()
                if (null != bitmap)
                    ivQrCode.setImageBitmap(bitmap)
            }
        } else if (scanType.equals("tournament", true)) {
            tvScanTagMessage.text = getString(R.string.view_tournament_scan_msg)
            tvScanTagNote.text = getString(R.string.scan_tournament_code_note)

            // Same as the team case, but the tournament is read from "extra_tournament_data".
            val tournamentModel: TournamentModel? = intent.extras?.get("extra_tournament_data") as TournamentModel?
            tournamentModel?.let {
                tvScanTagTitle.text = it.name
                tvScanTagMobile.text = it.cityName
                if (AppUtils.isEmptyString(it.logo)) {
                    imgPlayer.setImageResource(R.drawable.ic_placeholder_player)
                } else {
                    AppUtils.loadImage(this, it.logo, imgPlayer, false, false, -1, false, null, "m", "tournament_logo/")
                }
                val content = AppUtils.getQrCodeContent(scanType, it.tournamentId, it.name)
                val bitmap = QRCode.from(content).bitmap()
                if (null != bitmap)
                    ivQrCode.setImageBitmap(bitmap)
            }
        }
    }

    private fun bindClickListeners() {
        ivFullScreenClose.setOnClickListener {
            finish()
        }

        btnScanATag.setOnClickListener {
            // Opens the scanner for the same scan type shown here.
            val intent = Intent(this, BarcodeScannerActivityKt::class.java)
            intent.putExtra("barcodeScanType", scanType)
            startActivity(intent)
            overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
        }

        ivShareScanTag.setOnClickListener {
            saveMode = false
            // Share and save differ only in saveMode, and both hide the controls before checking
            // permission.
            setActionsVisible(false)
            checkPermissionAndSave()
        }

        ivSaveScanTag.setOnClickListener {
            saveMode = true
            setActionsVisible(false)
            checkPermissionAndSave()
        }

        // Pulling the layout down until it closes finishes the screen, and the other drag
        // callbacks do nothing.
        haulerView.setCallback(object : PullDownLayout.PullDownListener {
            override fun onCancel() {
            }

            override fun onDrag(offset: Float) {
            }

            override fun onClose() {
                finish()
            }

            override fun onDragStart() {
            }
        })
    }

    /**
     * Draws rtlScanView at its current size into a new bitmap. If that fails, for example while
     * the view still has zero width or height, the controls are restored and null is returned.
     */
    private fun captureQrBitmap(): Bitmap? {
        try {
            val overallBitmap = Bitmap.createBitmap(rtlScanView.width, rtlScanView.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(overallBitmap)
            rtlScanView.draw(canvas)
            return overallBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            setActionsVisible(true)
        }
        return null
    }

    private fun saveOrShareQrCode() {
        try {
            if (saveMode) {
                val path = packageName + File.separator + "qr-code"
                val separator = File.separator
                // From Android 11 (API 30) the folder sits under the app's own external Pictures
                // directory, and before that under the external storage root. Both paths end in
                // the package name followed by qr-code.
                val fileDir: File = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val fileFolder = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    File("" + fileFolder + separator + "$path$separator")
                } else {
                    File(Environment.getExternalStorageDirectory().toString() + separator + "$path$separator")
                }

                fileDir.mkdirs()

                // Spaces in the title become dashes and a millisecond timestamp keeps names
                // unique, e.g. "qr-code-john-smith-1700000000000.png".
                val fileName = "qr-code-${tvScanTagTitle.text.toString().replace(" ", "-").toLowerCase()}-${System.currentTimeMillis()}.png"
                val file = File(fileDir, fileName)
                // Any existing file with the same name is removed before writing.
                if (file.exists()) {
                    file.delete()
                }
                // A failed capture returns before any file is created; a failed write closes the
                // stream and deletes the file.
                val bitmap = captureQrBitmap() ?: return
                AppUtils.writePng(file, bitmap)
                AppUtils.refreshMediaStore(this, file)
                showSuccessToast(this, getString(R.string.qr_code_saved_successfully))
            } else {
                // Share passes the capture result to the sheet, which is null if the capture
                // failed. The arguments name the MIME type, the title and a message chosen by scan
                // type, and an unknown scan type gets no share text.
                val shareImageFragment = ShareBottomSheetFragment.newInstance(captureQrBitmap())
                val bundle = Bundle()
                bundle.putString("extra_share_type", "image/*")
                bundle.putString("dialog_title", "Share via")

                if (scanType.equals("player", true)) {
                    bundle.putString("extra_share_text", getString(R.string.share_player_scan_msg))
                } else if (scanType.equals("team", true)) {
                    bundle.putString("extra_share_text", getString(R.string.share_team_scan_msg))
                } else if (scanType.equals("tournament", true)) {
                    bundle.putString("extra_share_text", getString(R.string.share_tournament_scan_msg))
                }

                bundle.putBoolean("extra_is_share", true)
                bundle.putString("extra_share_content_type", "Player Scan Tag")
                bundle.putString("extra_share_content_name", "")
                shareImageFragment.arguments = bundle
                shareImageFragment.show(supportFragmentManager, shareImageFragment.tag)
            }
            // Reached after either path. The early return on a failed capture skips it, but
            // captureQrBitmap has already restored the controls in that case.
            setActionsVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setActionsVisible(true)
        }
    }

    private fun checkPermissionAndSave() {
        // Below Android 6.0 (API 23) storage permission is granted at install, so the action goes
        // straight on, just as when the permission is already granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            saveOrShareQrCode()
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            saveOrShareQrCode()
        } else {
            // Otherwise an explanation dialog is shown first. Its action button requests the
            // permission, which is answered in onRequestPermissionsResult, and cancel only
            // restores the controls.
            val onClickListener = View.OnClickListener { v ->
                when (v.id) {
                    com.norvirex.gcc.R.id.btnAction -> {
                        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE)
                    }
                    com.norvirex.gcc.R.id.btnCancel -> setActionsVisible(true)
                }
            }

            AppUtils.showPermissionDialog(this, R.drawable.files_graphic, getString(R.string.permission_title),
                    getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), onClickListener, false)
        }
    }

    private fun setActionsVisible(isVisible: Boolean) {
        // All four controls are shown or hidden together.
        ivFullScreenClose.visibility = if (isVisible) View.VISIBLE else View.GONE
        ivShareScanTag.visibility = if (isVisible) View.VISIBLE else View.GONE
        ivSaveScanTag.visibility = if (isVisible) View.VISIBLE else View.GONE
        btnScanATag.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
