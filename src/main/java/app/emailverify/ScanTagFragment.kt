/*
 * Shows the current user's scan tag with a QR code and lets the user save it as a PNG or share it
 * as an image. A click sets saveToGallery, hides the action views with toggleActions(false) and
 * goes through the storage permission check to saveOrShare. saveOrShare captures rtlScanView into
 * a bitmap and either writes it to storage or hands it to a share sheet. A finished run, a thrown
 * error, a cancel in the permission dialog and a denied permission all call toggleActions(true) to
 * bring the views back. populatePlayerInfo fills the tag from the signed-in user only when the
 * intent marks this as a player tag.
 */
package app.emailverify

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.gcc.R

import app.util.AppUtils
import app.util.showErrorToast
import app.util.showSuccessToast

import kotlinx.android.synthetic.main.activity_view_scan_tag.*

import net.glxn.qrgen.android.QRCode

import java.io.File
import java.util.Locale

class ScanTagFragment: Fragment() {
    /**
     * Chooses the branch of saveOrShare: true writes a file, false opens the share sheet. The
     * click handlers set it just before each run.
     */
    @JvmField
    var saveToGallery: Boolean = false
    var isPlayer = false

    fun setSaveToGallery(value: Boolean) {
        saveToGallery = value
    }
    /**
     * Shows both action views for true and hides both for false.
     */
    fun toggleActions(value: Boolean) {
        tvSaveToGallery.visibility =
            (if (value) View.VISIBLE else View.GONE)
        btnScanATag.visibility =
            if (!value) View.GONE else View.VISIBLE
    }
    fun saveOrShare() {
        try {
            if (saveToGallery) {
                val root: String
                // For example, a package app.x gives the relative folder app.x/qr-code. On Android
                // 11+ it is placed under the app's external pictures folder, and on earlier
                // versions under the external storage root.
                val pathName =
                    requireActivity().packageName + File.separator + "qr-code"
                val mediaStorageDir: File
                // Android 11+ writes into the app's own pictures directory
                mediaStorageDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File(
                        context?.getExternalFilesDir(
                            Environment.DIRECTORY_PICTURES
                        ).toString() + File.separator + pathName + File.separator
                    )
                } else {
                    root = Environment.getExternalStorageDirectory().toString()
                    File(root + File.separator + pathName + File.separator)
                }
                mediaStorageDir.mkdirs()
                // Spaces in the title become hyphens and the title is lowercased, then a
                // millisecond timestamp is appended. For example, "John Doe" becomes
                // qr-code-john-doe-1700000000000.png.
                val imageFileName =
                    "qr-code-" + ((tvScanTagTitle.text.toString())
                        .replace(" ", "-")
                        .lowercase(Locale.getDefault()) + "-" + System.currentTimeMillis()) + ".png"
                val file = File(
                    mediaStorageDir.path + File.separator
                            + imageFileName
                )
                // The capture runs before the file is opened. If the capture returns null, the
                // method returns early and no file is written; a failed write deletes the file.
                if (file.exists()) file.delete()
                val bmp = captureScanView() ?: return
                AppUtils.writePng(file, bmp)
                AppUtils.addImageToGallery(requireActivity(), file)
                activity?.let {
                    showSuccessToast(it, "", getString(R.string.image_saved_successfully))
                }
            } else {
                val imageBmp = captureScanView()
                val msg = getString(R.string.share_player_scan_msg)
                val shareFragment = ShareBottomSheetFragment.newInstance(imageBmp)
                val bundle = Bundle()
                bundle.putString("extra_share_type", "image/*")
                bundle.putString(
                    "dialog_title",
                    "Share via"
                )
                bundle.putString("extra_share_text", msg)
                bundle.putBoolean("extra_is_share", true)
                bundle.putString(
                    "extra_share_content_type",
                    "Player Scan Tag"
                )
                bundle.putString("extra_share_content_name", "")
                shareFragment.setArguments(bundle)
                shareFragment.show(childFragmentManager, shareFragment.tag)
            }
            // Restores the action views after either branch; the catch below does the same if
            // anything throws.
            toggleActions(true)
        } catch (e: Exception) {
            e.printStackTrace()
            toggleActions(true)
        }
    }

    /**
     * Below Android 6.0 permissions are granted at install, so the work runs at once. Otherwise it
     * runs only if write access is already held; if not, an explanation dialog appears whose
     * buttons reach onButtonClick.
     */
    fun checkPermissionAndSave() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            saveOrShare()
        } else {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                saveOrShare()
            } else {
                AppUtils.showImageAlertDialog(
                    requireActivity(), R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    ::onButtonClick,
                    false
                )
            }
        }
    }

    /**
     * Matches the explanation dialog's button ids. The action button asks for the permission with
     * request code 102, which onRequestPermissionsResult checks; the cancel button only restores
     * the action views.
     */
    fun onButtonClick(v: View) {
        when (v.getId()) {
            R.id.btnAction -> requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                102
            )
            R.id.btnCancel -> toggleActions(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.activity_view_scan_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        populatePlayerInfo()
        bindClicks()
    }

    fun bindClicks() {
        btnScanATag.setOnClickListener(::onShareClick)
        tvSaveToGallery.setOnClickListener(::onSaveClick)
    }

    fun onShareClick(v: View) {
        setSaveToGallery(false)
        toggleActions(false)
        checkPermissionAndSave()
    }

    fun onSaveClick(v: View) {
        setSaveToGallery(true)
        toggleActions(false)
        checkPermissionAndSave()
    }

    /**
     * The outcome is decided by checking the permission again rather than reading grantResults, so
     * access that is held by then leads to saveOrShare.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                saveOrShare()
            } else {
                toggleActions(true)
                activity?.let {
                    showErrorToast(
                        it,
                        getString(R.string.permission_not_granted)
                    )
                }
            }
        }
    }

    /**
     * Draws rtlScanView at its current size into an ARGB_8888 bitmap. Before layout the width or
     * height is 0, so Bitmap.createBitmap throws; the action views are then restored and null is
     * returned.
     */
    fun captureScanView(): Bitmap? {
        try {
            val bitmap = Bitmap.createBitmap(
                rtlScanView.width, rtlScanView.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            rtlScanView.draw(canvas)
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            toggleActions(true)
            return null
        }
    }

    fun populatePlayerInfo() {
        ivFullScreenClose.visibility = View.GONE
        ivShareScanTag.visibility = View.GONE
        // isPlayer stays false when the extra is absent; the tag then keeps the layout's own texts
        // and no QR code is set.
        if (requireActivity().intent?.hasExtra("isPlayer") == true) {
            isPlayer = requireActivity().intent?.extras?.getBoolean(
                "isPlayer",
                false
            ) ?: false
        }
        if (isPlayer) {
            val user = NorviRex.getInstance().currentUser
            tvScanTagTitle.text = user.name
            // The subtitle joins the non-empty role, batting hand and bowling type with ", ". For
            // example, role "", hand "Left" and bowling "Spin" give "Left, Spin", and all three
            // empty give "".
            var subTitle = if (user.playerRole.isNotEmpty()) user.playerRole else ""
            if (user.battingHand.isNotEmpty()) subTitle += if (subTitle.isNotEmpty()) ", ${user.battingHand}" else user.battingHand
            if (user.bowlingType.isNotEmpty()) subTitle += if (subTitle.isNotEmpty()) ", ${user.bowlingType}" else user.bowlingType
            tvScanTagMobile.text = subTitle
            if (AppUtils.isEmptyString(user.profilePhoto)) {
                imgPlayer.setImageResource(R.drawable.ic_placeholder_player)
            } else {
                AppUtils.loadImageFromUrl(
                    requireActivity(), user.profilePhoto, imgPlayer,
                    false, false, -1, false, null, "m", "user_profile/"
                )
            }

            // The QR payload is built from the type "player", the user id and the name, then
            // encoded with QRGen; a null bitmap leaves the image view unchanged.
            val qrCodeMessage = AppUtils.getQrCodeContent(
                "player", user.userId, user.name
            )
            val qrCodeEncoder: QRCode = QRCode.from(qrCodeMessage)
            val bitmap: Bitmap? = qrCodeEncoder.bitmap()
            bitmap?.let {
                ivQrCode.setImageBitmap(bitmap)
            }
            btnScanATag.text = getString(R.string.share_my_tag)
        }
    }
}
