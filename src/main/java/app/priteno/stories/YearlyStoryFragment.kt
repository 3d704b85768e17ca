/*
 * Shows one yearly innings story page for batting or bowling, then shares it or saves a snapshot
 * of it. bindInnings fills a headline stat and a list of the remaining statistics, then schedules
 * a save halfway through the story duration. Sharing and saving both hide the footer, draw the
 * full-story layout into a bitmap, and show the footer again afterwards, so footer visibility
 * brackets every capture. On API 23 to 32, sharing asks for storage permission through a dialog
 * and request code 102, and the permission result resumes the share.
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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.ContextCompat

import com.norvirex.android.view.TextView
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.model.PriteNoModel
import com.norvirex.norvirex.priteno.PlayerPriteNoActivityKt
import com.norvirex.norvirex.priteno.PriteNoStatsAdapterKt
import com.norvirex.gcc.R

import app.util.AppUtils
import app.util.MessageUtils

import java.io.File
import java.io.FileOutputStream

import app.util.CountUpAnimator

class YearlyStoryFragment : Fragment() {

    /**
     * Both factory functions set statType on the new instance directly, so it must be set before
     * the view is created and bound.
     */
    companion object Factory {
        fun create(statType: String?): YearlyStoryFragment {
            val f = YearlyStoryFragment()
            f.setStatType(statType)
            return f
        }

        fun newInstance(statType: String?) = create(statType)
    }

    fun bindData(data: PriteNoModel?) = bindInnings(data)

    /**
     * Only the exact text "batting" selects batting. Any other value, including null, selects the
     * bowling background and data.
     */
    private var statType: String? = "batting"
    /**
     * Starts null, and each footer click replaces its spaces with hyphens; while it is null the
     * replacement is skipped.
     */
    private var shareName: String? = null
    /**
     * Stays null until saveStoryImage runs, and is replaced by a new timestamped file on each
     * save.
     */
    private var storyFile: File? = null
    /**
     * Set by each footer button before sharing. The More button sets it empty, which makes
     * shareStory open the bottom sheet instead of a specific app.
     */
    private var targetPackage: String? = null

    fun getStoryFile(): File? = storyFile
    fun getStatType(): String? = statType

    fun setStatType(v: String?) {
        statType = v
    }

    override fun onCreateView(inflater: LayoutInflater, c: ViewGroup?, b: Bundle?): View? =
        inflater.inflate(R.layout.fragment_stories_batting_stats, c, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after inflation because loadBackground and setupClickListeners look up views on the
        // fragment's root.
        loadBackground()
        setupClickListeners()
    }

    fun loadBackground() {
        val bgUrl = if (statType.equals("batting")) {
            "https://media.sportsapp.example/android_resources/innings_batting_bg.png"
        } else {
            "https://media.sportsapp.example/android_resources/innings_bowling_bg.png"
        }
        AppUtils.loadImageFromUrl(activity, bgUrl, view?.findViewById<ImageView>(R.id.ivBg), true, true, -1, false, null, "", "")
    }

    fun bindInnings(data: PriteNoModel?) {
        // Must be called after the view exists, since every lookup here is forced with !! and
        // throws when view is null.
        view?.findViewById<TextView>(R.id.tvInningsOf)!!.text = data?.title

        val innings = if (statType.equals("batting")) data?.batting else data?.bowling

        innings?.let { item ->
            view?.findViewById<TextView>(R.id.tvInningsTitle)!!.text = item.title

            if (item.statistics != null && item.statistics!!.isNotEmpty()) {
                // The first statistic is the headline figure. toIntOrNull gives null for text such
                // as "1,024", and then the number is shown without the count-up.
                val whichTextIsTotalRuns = item.statistics!![0].value
                view?.findViewById<TextView>(R.id.tvTotalRuns)!!.text = item.statistics!![0].value
                view?.findViewById<TextView>(R.id.tvTotalRunsTitle)!!.text = item.statistics!![0].title
                whichTextIsTotalRuns.let { animateTotalRuns(it.toIntOrNull()) }

                // This removes the entry from the model's own list, so the adapter shows only the
                // remaining stats; binding the same data twice drops one more entry.
                item.statistics?.removeAt(0)

                val lLayoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
                val adapter = PriteNoStatsAdapterKt(R.layout.raw_yearly_innings_stats, item.statistics!!)
                view?.findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
                    layoutManager = lLayoutManager
                    setAdapter(adapter)
                }
                // Called after the adapter is attached so the layout animation has items to play
                // on.
                animateRecyclerView()
            }
        }

        // Halfway through the story duration, hide the footer and save a snapshot of the story
        Handler().postDelayed({
            // The delayed callback can fire after the fragment is removed, so it does nothing
            // unless the fragment is still added. With storyDuration null the delay is 10 * 1000 /
            // 2 = 5000 ms; with 7 it is 3500 ms.
            if (isAdded) {
                setFooterVisible(false)
                saveStoryWithPermission()
            }
        }, (((data?.storyDuration ?: 10) * 1000) / 2).toLong())
    }

    fun animateTotalRuns(integer: Int?) {
        if (integer == null) return
        // Counts the text from 0 up to the headline value over 1000 ms.
        CountUpAnimator.of(view?.findViewById(R.id.tvTotalRuns))
            .from(0)
            .to(integer)
            .duration(1000)
            .start()
    }

    fun animateRecyclerView(): RecyclerView {
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerView)!!
        val lAnimationController = AnimationUtils.loadLayoutAnimation(
            recyclerView.context,
            R.anim.layout_animation_from_bottom
        )
        recyclerView.layoutAnimation = lAnimationController
        // Refreshing the adapter makes the list lay out again, which scheduleLayoutAnimation needs
        // in order to play the bottom-up animation on the items.
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
        return recyclerView
    }

    fun setupClickListeners() {
        view?.findViewById<ImageView>(R.id.ivWhatsApp)!!.setOnClickListener { onWhatsAppClick(it) }
        view?.findViewById<ImageView>(R.id.ivInstagram)!!.setOnClickListener { onInstagramClick(it) }
        view?.findViewById<ImageView>(R.id.ivFacebook)!!.setOnClickListener { onFacebookClick(it) }
        view?.findViewById<ImageView>(R.id.ivMore)!!.setOnClickListener { onMoreClick(it) }

        (view?.findViewById<RecyclerView>(R.id.recyclerView))!!.setOnTouchListener(
            (activity as PlayerPriteNoActivityKt).getTouchListener()
        )
    }

    /// region footer actions
    private fun onWhatsAppClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Falls back to the business package whenever the regular one is not reported as
        // installed.
        targetPackage = if (AppUtils.isAppInstalled("com.whatsapp", activity)) "com.whatsapp" else "com.whatsapp.w4b"

        shareName?.let { shareName = it.replace(" ", "-") }
        // The footer is hidden before sharing so its buttons are left out of the captured image.
        setFooterVisible(false)
        shareWithPermission()
    }

    private fun onInstagramClick(@Suppress("UNUSED_PARAMETER") view: View) {
        targetPackage = "com.instagram.android"

        shareName?.let { shareName = it.replace(" ", "-") }
        setFooterVisible(false)
        shareWithPermission()
    }

    private fun onFacebookClick(@Suppress("UNUSED_PARAMETER") view: View) {
        targetPackage = "com.facebook.katana"

        shareName?.let { shareName = it.replace(" ", "-") }
        setFooterVisible(false)
        shareWithPermission()
    }

    private fun onMoreClick(@Suppress("UNUSED_PARAMETER") view: View) {
        targetPackage = ""

        shareName?.let { shareName = it.replace(" ", "-") }
        setFooterVisible(false)
        shareWithPermission()
    }
    /// endregion

    fun setFooterVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.viewFooter)!!.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Draws rtlFullStory at its current size. Before layout its width or height is 0, and
     * createBitmap throws; that is caught here, and the footer is shown again before returning
     * null.
     */
    fun captureStoryBitmap(): Bitmap? {
        return try {
            val withView = view?.findViewById<RelativeLayout>(R.id.rtlFullStory)!!.width
            val heightView = view?.findViewById<RelativeLayout>(R.id.rtlFullStory)!!.height
            val bitmap = Bitmap.createBitmap(withView, heightView, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view?.findViewById<RelativeLayout>(R.id.rtlFullStory)!!.draw(canvas)
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
            null
        }
    }

    fun shareWithPermission() {
        // No runtime check is made below API 23 or from API 33 onward; only 23 to 32 go through
        // the permission path.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareStory()
        } else {
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareStory()
            } else {
                AppUtils.showImageDialog(
                    activity!!, R.drawable.files_graphic, getString(R.string.permission_title),
                    getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), {
                        onPermissionDialogClick(it)
                    }, false
                )
                // The footer comes back while the dialog is open; if the grant later succeeds,
                // it is hidden again before shareStory captures.
                setFooterVisible(true)
            }
        }
    }

    /**
     * OK requests the permission with code 102, which onRequestPermissionsResult handles. Cancel
     * only restores the footer.
     */
    private fun onPermissionDialogClick(v: View) {
        when (v.id) {

            R.id.btnAction -> {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
            }

            R.id.btnCancel -> {
                setFooterVisible(true)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 102) {
            // The permission is checked again instead of reading grantResults. When it is granted,
            // the footer is hidden again so the capture in shareStory leaves it out.
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                setFooterVisible(false)
                shareStory()
            } else {
                setFooterVisible(true)
                activity?.let {
                    MessageUtils.showMessage(it, getString(R.string.permission_not_granted))
                }
            }
        }
    }

    /**
     * Both branches capture the bitmap while the footer is still hidden, and the footer is
     * restored afterwards whether sharing succeeds or throws.
     */
    fun shareStory() {
        try {
            if (AppUtils.isEmptyString(targetPackage)) {
                // The bitmap passed here may be null if capture failed.
                val shareFragment: ShareBottomSheetFragment = ShareBottomSheetFragment.newInstance(captureStoryBitmap())
                val bundle = Bundle()
                bundle.putString("extra_share_type", "image/*")
                bundle.putString("dialog_title", "Share via")
                bundle.putString(
                    "extra_share_text",
                    (activity as PlayerPriteNoActivityKt).getPriteNoModel()?.shareMessage
                )
                bundle.putBoolean("extra_is_share", true)
                bundle.putString("extra_share_content_type", "Player Scan Tag")
                bundle.putString("extra_share_content_name", "")
                shareFragment.arguments = bundle
                shareFragment.show(childFragmentManager, shareFragment.tag)
            } else {
                // targetPackage names the app that receives the shared image.
                AppUtils.shareImage(
                    activity, captureStoryBitmap(),
                    "image/*",
                    "Share Via", (activity as PlayerPriteNoActivityKt).getPriteNoModel()?.shareMessage, true,
                    "Year Story share", "", targetPackage
                )
            }
            setFooterVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
        }
    }

    fun saveStoryWithPermission() {
        // Below API 23, storage permission is granted at install time, and from API 30 the image
        // goes to app-specific storage, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            saveStoryImage()
        } else
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveStoryImage()
            } else {
                // Without the permission nothing is saved; only the footer hidden by the delayed
                // callback is restored.
                setFooterVisible(true)
            }
    }

    fun saveStoryImage() {
        // The package name is used as a subfolder, which gives a path such as
        // Pictures/<package>/SportsAppStory/ under the chosen root.
        val rootPath =
            activity!!.packageName + File.separator + "SportsAppStory"

        val root: File
        // From API 30 the file goes into app-specific external Pictures storage; below that it
        // goes under the shared external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            root = File(
                context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                .toString() + File.separator + rootPath + File.separator
            )
        } else {
            root = File(
                Environment.getExternalStorageDirectory().toString() + File.separator + rootPath + File.separator
            )
        }

        root.mkdirs()
        // The name embeds the current time in milliseconds, so each save writes a new file.
        val imageName = String.format("innings-stories--%s.jpg", System.currentTimeMillis())
        storyFile = File(root, imageName)

        if (storyFile!!.exists()) {
            storyFile!!.delete()
        }

        var out: FileOutputStream? = null
        try {
            // If capture fails, this returns before any file is created; the footer has already
            // been shown again by captureStoryBitmap.
            val bitmap = captureStoryBitmap() ?: return
            out = FileOutputStream(storyFile)
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, out)
            out.flush()
            out.close()

            // The file is made readable by everyone and then passed to the media scanner.
            storyFile!!.setReadable(true, false)
            AppUtils.scanMediaFile(activity!!, storyFile)
            setFooterVisible(true)
        } catch (e: java.lang.Exception) {
            // On failure the stream is closed, the partial file is deleted, and the exception is
            // rethrown to the caller, which here is the delayed callback in bindInnings.
            out?.close()
            storyFile!!.delete()
            throw e
        }
    }
}
