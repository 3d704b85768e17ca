/*
 * Shows one insight story: a title, up to two HTML-formatted statistic lines, a background image
 * and an animation, then turns the story layout into a JPEG image. bindStory fills the views and
 * schedules a delayed save. The save hides the footer, draws the layout into a bitmap, writes it
 * to a pictures folder and shows the footer again. Each share button stores a target package,
 * hides the footer and goes through a permission check to shareStory, which captures a fresh
 * bitmap and either opens a share sheet or hands it to that package. Footer visibility is the
 * shared state: it is hidden before each capture so the footer stays out of the image.
 */
package app.priteno.stories

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import androidx.core.content.ContextCompat

import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.model.PriteNoModel
import com.norvirex.norvirex.priteno.PlayerPriteNoActivityKt
import com.norvirex.gcc.R

import app.util.AppUtils
import app.util.showErrorToast

import kotlinx.android.synthetic.main.fragment_stories_insights.*

import java.io.File
import java.io.FileOutputStream

class StoriesInsightsFragment : Fragment() {

    /**
     * Null or empty makes shareStory open the share sheet; any other value is passed to
     * AppUtils.shareImage as the receiving package.
     */
    var targetPackage: String? = null
    /**
     * The click listeners only replace spaces with hyphens here, so it stays null unless it is set
     * from outside this fragment.
     */
    var shareTag: String? = null
    /**
     * Assigned before the capture runs, so it can name a file that was never written if the
     * capture fails.
     */
    var storyFile: File? = null

    /**
     * Both methods return a new fragment with no arguments.
     */
    companion object Factory {
        fun create(): StoriesInsightsFragment = StoriesInsightsFragment()

        fun newInstance() = create()
    }

    /**
     * This reads the synthetic view properties, so call it only after the view has been created.
     */
    fun bindData(data: PriteNoModel?) = bindStory(data)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_stories_insights, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadImages()
        setShareClickListeners()
    }

    /**
     * The background and animation come from remote resources through AppUtils.
     */
    fun loadImages() {
        AppUtils.setImageFromUrl(
            activity, "https://media.example/android_resources/innings_insights_bg.png",
            ivBg, true, true, -1, false, null, "", ""
        )
        // Any failure while loading the animation is ignored and the rest of the view still works.
        try {
            AppUtils.loadLottieAnimation(activity, lottieView, "https://media.example/android_resources/insights.json")
        } catch (e: Exception) {
        }
    }

    /**
     * A null story leaves the titles empty and hides both statistic lines and the divider. With
     * one statistic, only the first line shows; with two or more, both show; entries past the
     * second are ignored.
     */
    fun bindStory(story: PriteNoModel?) {
        tvInningsOf.text = story?.title
        lottieView.visibility = View.VISIBLE
        tvInningsTitle.text = story?.insight?.title
        if (story?.insight?.statistics != null) {
            if (story.insight?.statistics!!.size > 0) {
                // From API 24 the flag-taking form of fromHtml is used; older devices fall back to
                // the deprecated one-argument form.
                val partOne = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(story.insight?.statistics!![0], Html.FROM_HTML_MODE_LEGACY or Html.FROM_HTML_MODE_COMPACT)
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(story.insight?.statistics!![0])
                }
                tvInsightsOne.visibility = View.VISIBLE
                tvInsightsOne?.text = partOne
            } else {
                tvInsightsOne.visibility = View.GONE
            }
        } else {
            tvInsightsOne.visibility = View.GONE
        }
        // The divider is shown only together with the second line, so it always sits between two
        // statistics.
        if (story?.insight?.statistics != null && story.insight?.statistics!!.size > 1) {
            val partTwo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(story.insight?.statistics!![1], Html.FROM_HTML_MODE_LEGACY or Html.FROM_HTML_MODE_COMPACT)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(story.insight?.statistics!![1])
            }
            tvInsightsTwo?.text = partTwo
            imgDivider.visibility = View.VISIBLE
            tvInsightsTwo.visibility = View.VISIBLE
        } else {
            imgDivider.visibility = View.GONE
            tvInsightsTwo.visibility = View.GONE
        }
        // Halfway through the story's display time, hide the footer and save the story image
        Handler().postDelayed({
            // The callback can fire after the fragment is detached, where activity!! in the save
            // would throw. For example, storyDuration 8 gives 8000 / 2 = 4000 ms, and a null
            // duration falls back to 10, giving 5000 ms.
            if (this.isAdded) {
                setFooterVisible(false)
                saveStoryIfPermitted()
            }
        }, (1000 * (story?.storyDuration ?: 10)).toLong() / 2)
    }

    /**
     * Called with false before every capture and with true afterwards, so the footer never appears
     * in the saved or shared image.
     */
    fun setFooterVisible(visible: Boolean) {
        viewFooter?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * From API 30 the folder sits under the app's own pictures directory; below that it sits under
     * the external storage root. Both paths end in the package name and AppStory. Exceptions from
     * file writing are declared and propagate to the caller.
     */
    @Throws(java.lang.Exception::class)
    fun saveStoryImage() {
        val storiesDir = (File(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + File.separator + activity!!.packageName + File.separator + "AppStory" + File.separator
            else
                Environment.getExternalStorageDirectory().toString() + File.separator + activity!!.packageName + File.separator + "AppStory" + File.separator
        ))
        // The result of mkdirs is not checked; it does nothing when the folder already exists.
        storiesDir.mkdirs()
        // The name is "innings-stories--" plus the millisecond count plus ".jpg". The double
        // hyphen comes from joining two pieces that each end or start with a hyphen.
        val fileName = "innings-stories-" + "-" + System.currentTimeMillis() + ".jpg"
        val file = File(storiesDir, fileName)
        storyFile = file
        // The timestamp makes a clash unlikely; this delete covers a second save within the same
        // millisecond.
        if (file.exists())
            file.delete()
        // The capture comes before the stream is opened, so a failed capture leaves no file; the
        // capture shows the footer again.
        val bitmap = captureStoryBitmap() ?: return
        val out = FileOutputStream(file)
        // The image is encoded as JPEG at quality 60, matching the .jpg file name.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)
        out.flush()
        out.close()
        // The file is made readable by everyone and then scanned so it shows up in the device's
        // media collections.
        file.setReadable(true, false)
        AppUtils.scanMediaFile(activity!!, file)
        setFooterVisible(true)
    }

    fun saveStoryIfPermitted() {
        // Below API 23 the storage permission is granted at install, and from API 30 the image
        // goes to the app's own folder, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            saveStoryImage()
        } else {
            // Without the permission the save is skipped silently and the footer is shown again.
            // Only the share path asks the user.
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveStoryImage()
            } else {
                setFooterVisible(true)
            }
        }
    }

    /**
     * Unlike the save path, the runtime check runs on API 23 to 32 and is skipped from API 33.
     */
    fun shareStoryIfPermitted() {
        if (Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareStory()
        } else {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareStory()
            } else {
                // OK requests the permission with code 102, which onRequestPermissionsResult
                // handles; Not now just shows the footer again.
                AppUtils.showImageDialog(
                    activity!!,
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    View.OnClickListener { v ->
                        when (v.id) {
                            R.id.btnAction -> requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
                            R.id.btnCancel -> {
                                setFooterVisible(true)
                            }
                        }
                    }, false
                )
                // The footer is restored while the dialog is open; a granted permission hides it
                // again before sharing.
                setFooterVisible(true)
            }
        }
    }

    /**
     * A new bitmap is captured on each call; if the capture fails, null is passed on to the share
     * sheet or to shareImage.
     */
    fun shareStory() {
        try {
            // Without a target app the user picks one from the share sheet
            if (AppUtils.isEmptyString(targetPackage)) {
                val shareFragment = ShareBottomSheetFragment.newInstance(captureStoryBitmap())
                val args = Bundle()
                args.putString("extra_share_type", "image/*")
                args.putString("dialog_title", "Share via")
                // The cast throws if the host activity is not PlayerPriteNoActivityKt. The
                // catch below then restores the footer.
                val royaltyActivity = activity as PlayerPriteNoActivityKt
                args.putString("extra_share_text", royaltyActivity.getPriteNoModel()?.shareMessage)
                args.putBoolean("extra_is_share", true)
                args.putString("extra_share_content_type", "Player Scan Tag")
                args.putString("extra_share_content_name", "")
                shareFragment.arguments = args
                // Showing the sheet through childFragmentManager ties its lifetime to this
                // fragment.
                shareFragment.show(childFragmentManager, shareFragment.tag)
            } else {
                AppUtils.shareImage(
                    getActivity(),
                    captureStoryBitmap(),
                    "image/*",
                    "Share Via",
                    (activity as PlayerPriteNoActivityKt).getPriteNoModel()?.shareMessage,
                    true,
                    "Year Story share", "", targetPackage
                )
            }
            // The capture has already happened, so the footer can return as soon as the share UI
            // is launched.
            setFooterVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
        }
    }

    fun setShareClickListeners() {
        ivWhatsApp.setOnClickListener {
            // The first package is used when AppUtils reports it installed; otherwise the second
            // one is chosen without checking it.
            targetPackage = if (AppUtils.isAppInstalled("com.whatsapp", activity))
                "com.whatsapp" else "com.whatsapp.w4b"
            shareTag = shareTag?.replace(" ", "-")
            setFooterVisible(false)
            shareStoryIfPermitted()
        }

        ivInstagram.setOnClickListener {
            targetPackage = "com.instagram.android"
            shareTag = shareTag?.replace(" ", "-")
            setFooterVisible(false)
            shareStoryIfPermitted()
        }

        ivFacebook.setOnClickListener {
            targetPackage = "com.facebook.katana"
            shareTag = shareTag?.replace(" ", "-")
            setFooterVisible(false)
            shareStoryIfPermitted()
        }

        ivMore.setOnClickListener {
            // An empty string makes isEmptyString true in shareStory, which opens the generic
            // share sheet.
            targetPackage = ""
            shareTag = shareTag?.replace(" ", "-")
            setFooterVisible(false)
            shareStoryIfPermitted()
        }
    }

    /**
     * The bitmap takes the layout's current size. An unmeasured layout has a zero size, which
     * makes createBitmap throw; that is caught here, the footer is restored and null is returned.
     * ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 layout needs about 8.3 MB.
     */
    fun captureStoryBitmap(): Bitmap? {
        try {
            val bitmap = Bitmap.createBitmap(
                rtlFullStory.width,
                rtlFullStory.height, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            rtlFullStory.draw(canvas)
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
            return null
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Code 102 matches the request made in shareStoryIfPermitted. The permission is checked
        // again instead of reading grantResults.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                setFooterVisible(false)
                shareStory()
            } else {
                setFooterVisible(true)
                activity?.let { showErrorToast(it, getString(R.string.permission_not_granted)) }
            }
        }
    }

}
