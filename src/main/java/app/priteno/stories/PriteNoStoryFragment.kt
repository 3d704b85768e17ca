/*
 * Shows one innings story page, chosen by inningsType: either an awards grid under a trophy
 * animation or a vertical highlights list, over a remote background image. The user can share or
 * save a rendered image of the page. The host builds the fragment through create or newInstance,
 * then calls bindData or populateStory once the view exists, because both write into the inflated
 * views. A timer set in populateStory hides the footer and saves the image halfway through the
 * story duration, and each share icon hides the footer, picks a target package and passes a
 * storage permission check first. Both paths draw rtlFullStory into a bitmap through
 * captureStoryBitmap and show the footer again when they finish or fail.
 */
package app.priteno.stories

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.AppUtils
import app.util.showErrorToast
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.model.PriteNoModel
import com.norvirex.norvirex.priteno.PlayerPriteNoActivityKt
import com.norvirex.norvirex.priteno.PriteNoAwardsAdapterKt
import com.norvirex.norvirex.priteno.PriteNoBadgesHighlightsAdapterKt
import com.norvirex.gcc.R
import kotlinx.android.synthetic.main.fragment_stories_awards.*
import java.io.File
import java.io.FileOutputStream

class PriteNoStoryFragment : Fragment() {

    /**
     * Points at the file the latest saveStoryImage run wrote; it stays null until the first save.
     */
    var storyFile: File? = null

    /**
     * Matched with contains, not equality. A value containing "awards" picks the awards background
     * and grid, and one containing "highlights" picks the list; with neither, populateStory sets
     * only the title line and the save timer.
     */
    var inningsType = "batting"
    /**
     * Set by the share icons before shareStory reads it; an empty string routes shareStory to the
     * in-app share sheet instead of a direct share to one app.
     */
    private var targetPackage: String? = null
    /**
     * Each share click rewrites this with spaces turned into dashes; a null value stays null
     * through the safe call.
     */
    private var storyName: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_stories_awards, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both steps use the synthetic view references, so they must run after onCreateView has
        // inflated the layout.
        loadBackground()
        setupListeners()

    }

    private fun loadBackground() {

        // Awards types get the awards background; every other type, highlights or not, gets the
        // highlights one.
        val url = if (inningsType.contains("awards"))
            "https://media.example/android_resources/" + "innings_awards_bg.png"
        else
            "https://media.example/android_resources/" + "innings_highlights_bg.png"

        AppUtils.loadImageFromUrl(
            activity,
            url,
            ivBg,
            true,
            true,
            -1,
            false,
            null,
            "",
            ""
        )
    }

    private fun setupListeners() {
        ivWhatsApp.setOnClickListener(::onWhatsAppClick)
        ivInstagram.setOnClickListener(::onInstagramClick)
        ivFacebook.setOnClickListener(::onFacebookClick)
        ivMore.setOnClickListener(::onMoreClick)
        // Casts the host to PlayerPriteNoActivityKt, so any other host activity throws
        // ClassCastException here; touches on the list go to the activity's listener.
        recyclerView.setOnTouchListener((activity as PlayerPriteNoActivityKt).getTouchListener())
    }

    /**
     * Uses GONE, so the footer takes no space while hidden. Every share and save path hides it
     * before capturing and calls this with true once it is done or has failed.
     */
    private fun setFooterVisible(visible: Boolean) {
        viewFooter.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun populateStory(data: PriteNoModel?) {

        tvInningsOf.text = data?.title
        if (inningsType.contains("awards")) {
            //innings awards story
            lottieView.visibility = View.VISIBLE
            // A failure while loading the animation is swallowed, so the title and grid below
            // still fill in.
            try {
                AppUtils.loadLottieFromUrl(
                    activity,
                    lottieView,
                    "https://media.example/android_resources/trophy.json"
                )
            } catch (e: Exception) {
            }

            tvInningsTitle.text = data?.award?.title

            // The grid is set up only when statistics is non-null and non-empty; otherwise the
            // list keeps whatever layout manager and adapter it already had.
            data?.award?.statistics?.also { statistics ->
                if (statistics.isNotEmpty()) {
                    recyclerView.layoutManager = GridLayoutManager(context, 2)
                    recyclerView.setPadding(AppUtils.convertDpToPixels(activity, 30), 0, AppUtils.convertDpToPixels(activity, 30), 0)
                    // Height left for the grid below the animation, taken from the current
                    // laid-out heights and handed to the adapter.
                    val height = (lnrMainContent.height) - lottieView.height
                    recyclerView.adapter = PriteNoAwardsAdapterKt(
                        R.layout.raw_yearly_innings_awards,
                        statistics,
                        height
                    )
                    // A decoration is added on each pass through this branch; activity!! throws if
                    // the fragment is detached.
                    recyclerView.addItemDecoration(SpacingItemDecoration2(activity!!))
                    refreshRecyclerView()
                    app.logging.core.Logger2.d("height.... " + (lnrMainContent.height - lottieView.height))
                    app.logging.core.Logger2.d("height---" + lnrMainContent.measuredHeight)
                }
            }

        } else if (inningsType.contains("highlights")) {

            //hide lottie animation
            lottieView.visibility = View.GONE

            //set title
            tvInningsTitle.text = data?.highlight?.title
            //set padding
            recyclerView.setPadding(AppUtils.convertDpToPixels(activity, 24), 0, AppUtils.convertDpToPixels(activity, 24), 0)

            //set layout manager
            val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            recyclerView.layoutManager = linearLayoutManager

            //set adapter
            val adapter = PriteNoBadgesHighlightsAdapterKt(
                R.layout.raw_yearly_innings_highlights,
                data?.highlight?.statistics!!,
                true
            )
            recyclerView.adapter = adapter
            refreshRecyclerView()

        }

        // Fires after half the story duration, in milliseconds. A storyDuration of 10, or null
        // data falling back to 10, gives 10 * 1000 / 2 = 5000 ms. The no-argument Handler binds to
        // the calling thread's looper, so this must run on a looper thread such as main.
        Handler().postDelayed({
            onStoryTimeout()
        }, (data?.storyDuration ?: 10) * 1000 / 2L)

    }

    private fun onStoryTimeout() {
        // The delayed callback can still fire after the fragment is removed; isAdded stops the
        // save from touching views and activity then.
        if (isAdded) {
            setFooterVisible(false)
            saveStoryIfPermitted()
        }
    }

    private fun onWhatsAppClick(v: View) {
        // Uses the consumer WhatsApp package when installed, otherwise the business package.
        targetPackage = if (AppUtils.isPackageInstalled("com.whatsapp", activity))
            "com.whatsapp"
        else
            "com.whatsapp.w4b"

        storyName = storyName?.replace(" ", "-")
        setFooterVisible(false)
        shareStoryIfPermitted()
    }

    private fun onInstagramClick(v: View) {
        targetPackage = "com.instagram.android"

        storyName = storyName?.replace(" ", "-")
        setFooterVisible(false)
        shareStoryIfPermitted()
    }

    private fun onFacebookClick(v: View) {
        targetPackage = "com.facebook.katana"

        storyName = storyName?.replace(" ", "-")
        setFooterVisible(false)
        shareStoryIfPermitted()
    }

    private fun onMoreClick(v: View) {
        // Empty means no fixed target, which shareStory turns into the share sheet.
        targetPackage = ""

        storyName = storyName?.replace(" ", "-")
        setFooterVisible(false)
        shareStoryIfPermitted()
    }

    private fun shareStoryIfPermitted() {

        // Below API 23 the permission is granted at install time, and from API 33 it is never
        // granted, so sharing goes ahead without a runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity!!, WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                shareStory()
            } else {
                // The dialog's buttons come back through onPermissionDialogClick, which either
                // requests the permission or shows the footer again.
                AppUtils.showImageDialog(
                    activity!!,
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    View.OnClickListener { onPermissionDialogClick(it) },
                    false
                )
            }
        } else {
            shareStory()
        }
    }

    private fun saveStoryIfPermitted() {

        // Checked only on API 23 to 29; from API 30 saveStoryImage writes under the app's own
        // external files directory. Unlike sharing, a missing permission here does not prompt: the
        // footer comes back and nothing is saved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(activity!!, WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                saveStoryImage()
            } else {
                setFooterVisible(true)
            }
        } else {
            saveStoryImage()
        }
    }

    private fun onPermissionDialogClick(it: View) {
        when (it.id) {
            R.id.btnAction -> {
                // Request code 102 is the one onRequestPermissionsResult matches before retrying
                // the share.
                requestPermissions(arrayOf(WRITE_EXTERNAL_STORAGE), 102)
            }
            R.id.btnCancel -> {
                setFooterVisible(true)
            }
        }
    }

    private fun shareStory() {

        // Any exception from capture, the cast or the share calls is printed, and the footer is
        // shown again.
        try {
            // an empty target package means the generic share sheet
            val isInstalled = AppUtils.isEmptyString(targetPackage)

            if (isInstalled) {
                // The sheet gets the captured bitmap, which is null if capture failed, plus the
                // arguments bundle built below.
                val shareConfirm =
                    ShareBottomSheetFragment.newInstance(captureStoryBitmap())
                val args = Bundle()
                var shareType = "image/*"
                args.putString("extra_share_type", shareType)
                args.putString("dialog_title", "Share via")

                val model = (activity as PlayerPriteNoActivityKt).getPriteNoModel()

                args.putString("extra_share_text", model?.shareMessage)
                args.putBoolean("extra_is_share", true)
                args.putString("extra_share_content_type", "Player Scan Tag")
                args.putString("extra_share_content_name", "")
                shareConfirm.arguments = args
                shareConfirm.show(
                    childFragmentManager,
                    shareConfirm.tag
                )
            } else {
                // Direct share of the captured image to targetPackage, with the host model's share
                // message as text.
                AppUtils.shareImage(
                    activity,
                    captureStoryBitmap(),
                    "image/*",
                    "Share Via",
                    (activity as PlayerPriteNoActivityKt).getPriteNoModel()?.shareMessage,
                    true,
                    "Year Story share",
                    "",
                    targetPackage
                )
            }

            // The footer returns as soon as the share is handed off, not when the sheet or target
            // app closes.
            setFooterVisible(true)

        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
        }

    }

    private fun saveStoryImage() {

        val dir: File
        // Folder path under the chosen root: on API 30 and up, <app Pictures files
        // dir>/<packageName>/InningsStory/; below that, <external storage
        // root>/<packageName>/InningsStory/.
        var fileName =
            activity!!.packageName + File.separator + "InningsStory"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            dir = File(
                context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                    .toString() + File.separator + fileName + File.separator
            )
        } else {
            dir = File(Environment.getExternalStorageDirectory().toString() + File.separator + fileName + File.separator)
        }
        dir.mkdirs()
        // The millisecond timestamp gives each save its own name, so the exists check below only
        // matters if two saves land in the same millisecond.
        fileName = "innings-stories--" + System.currentTimeMillis() + ".jpg"
        storyFile = File(dir, fileName)
        if (storyFile!!.exists()) {
            storyFile!!.delete()
        }
        // The stream is opened, creating the file, before the bitmap is captured.
        val out = FileOutputStream(storyFile!!)

        val bitmap = captureStoryBitmap()
        // Capture failed; the empty file already created is removed.
        if (bitmap == null) {
            out.close()
            storyFile!!.delete()
            return
        }
        // Writes PNG-encoded data into the file named above.
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, out)


        out.flush()
        out.close()
        // Makes the file readable by all users, then has the media scanner index it so galleries
        // can list it.
        storyFile!!.setReadable(true, false)
        AppUtils.scanMediaFile(activity!!, storyFile)
        setFooterVisible(true)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Rechecks the permission itself rather than reading grantResults; a grant retries the
        // share, and a denial restores the footer and shows a toast.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(activity!!, WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
            ) {
                shareStory()
            } else {
                setFooterVisible(true)
                activity?.showErrorToast(getString(R.string.permission_not_granted))
            }
        }
    }

    /**
     * Renders rtlFullStory at its current size into an ARGB_8888 bitmap. If the view has not been
     * laid out, a width or height of 0 makes createBitmap throw IllegalArgumentException; that is
     * caught here, the footer returns and null comes back.
     */
    private fun captureStoryBitmap(): Bitmap? {

        return try {
            val b = Bitmap.createBitmap(
                rtlFullStory.width,
                rtlFullStory.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas =
                Canvas(b)
            rtlFullStory.draw(canvas)


            b
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            setFooterVisible(true)
            null
        }
    }

    /**
     * Installs the bottom-entry layout animation, then notifies the adapter and schedules the
     * animation so rows animate in on the next layout pass.
     */
    private fun refreshRecyclerView(): RecyclerView {
        val recyclerView = this.recyclerView.apply {
            layoutAnimation =
                AnimationUtils.loadLayoutAnimation(
                    context,
                    R.anim.layout_animation_from_bottom
                )
        }
        recyclerView.adapter?.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
        return recyclerView
    }

    /**
     * Adds dp_4 of space on every side of each item, so two neighbouring items end up 2 × spacing
     * apart.
     */
    class SpacingItemDecoration2(context: Context) : RecyclerView.ItemDecoration() {
        val spacing = context.resources.getDimensionPixelOffset(R.dimen.dp_4)
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {

            with(outRect) {
                left = spacing
                top = spacing
                right = spacing
                bottom = spacing
            }
        }
    }

    companion object {
        /**
         * Sets inningsType directly on the new instance before it is attached; newInstance does
         * the same, and bindData forwards to populateStory.
         */
        fun create(inningsType: String) =
            PriteNoStoryFragment().apply {
                this.inningsType = inningsType
            }

        fun newInstance(inningsType: String) = create(inningsType)
    }

    fun bindData(data: PriteNoModel?) = populateStory(data)
}
