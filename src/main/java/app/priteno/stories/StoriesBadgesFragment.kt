/*
 * Shows a story page of badge statistics, animates it, and shares or saves a snapshot of it as an
 * image. After onViewCreated loads the background and wires the share buttons, bindData or
 * bindPriteNo fills the badge grid and insight rows. It also posts two timed callbacks: one swaps
 * the grid for the unlocked-badges panel, and one hides the footer and saves the image halfway
 * through. Share buttons record a target package, hide the footer and pass a storage-permission
 * check on the way to shareStory, which snapshots rtlFullStory through captureStory. A permission
 * denial or any capture or share failure shows the footer again, and the fragment must be hosted
 * by PlayerPriteNoActivityKt, which it casts its activity to.
 */
package app.priteno.stories

import android.Manifest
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import androidx.core.content.ContextCompat

import com.norvirex.android.view.GridRecyclerView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.model.PriteNoModel
import com.norvirex.norvirex.priteno.PlayerPriteNoActivityKt
import com.norvirex.norvirex.priteno.PriteNoBadgesHighlightsAdapterKt

import app.util.AppUtils
import app.util.showErrorToast

import java.io.File
import java.io.FileOutputStream

class StoriesBadgesFragment : Fragment() {

    /**
     * Defaults to the gamification list key. newInstance overwrites it by calling setListKey on
     * the instance rather than through fragment arguments, so a fragment recreated by the system
     * comes back with this default.
     */
    private var listKey: String? = "gamification_list"
    private var shareTitle: String? = null
    /**
     * Package the share goes to. Each share button sets it before shareWithPermissionCheck, so
     * shareStory and a later permission result both read the latest choice.
     */
    private var targetPackage: String? = null
    /**
     * Set by saveStoryImage to the newest saved image and kept after the call returns.
     */
    var storyFile: File? = null

    companion object {
        fun newInstance(listKey: String?): StoriesBadgesFragment {
            val fragment = StoriesBadgesFragment()
            fragment.setListKey(listKey)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_stories_badges_stats, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadBackground()
        setupListeners()
    }

    /**
     * Needs the view to exist, since requireView throws outside the view's lifetime; onViewCreated
     * is where it is called.
     */
    fun loadBackground() {
        AppUtils.setImageFromUrl(
            activity,
            "https://media.example/android_resources/innings_badges_bg.png",
            requireView().findViewById<ImageView>(R.id.ivBg)!!,
            true,
            true,
            -1,
            false,
            null,
            "",
            ""
        )
    }

    fun bindData(data: PriteNoModel?) = bindPriteNo(data)

    /**
     * Must run after onViewCreated. The grid is made visible and the unlocked panel gone. The
     * title view is written three times and ends up holding the insight title. The gamification
     * statistics list must be non-null, because it is forced with !! when the adapter is built.
     */
    fun bindPriteNo(priteNoModel: PriteNoModel?) {
        requireView().findViewById<TextView>(R.id.tvInningsOf)!!.text = priteNoModel?.title
        // Badges
        requireView().findViewById<TextView>(R.id.tvInningsTitle)!!.text =
            priteNoModel?.gamificationList?.title

        requireView().findViewById<LinearLayout>(R.id.lnrBadgesUnlocked)!!.visibility = View.GONE
        requireView().findViewById<GridRecyclerView>(R.id.recyclerView)!!.visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tvInningsTitle)!!.text =
            priteNoModel?.gamificationList?.title

        val recyclerViewStatistics: GridRecyclerView =
            requireView().findViewById<GridRecyclerView>(R.id.recyclerView)!!
        // Three columns; ItemSpacingDecoration then insets each cell on all four sides.
        recyclerViewStatistics.layoutManager = GridLayoutManager(context, 3)
        var list = priteNoModel?.gamificationList?.statistics
        val priteNoBadgesHighlightsAdapter =
            PriteNoBadgesHighlightsAdapterKt(R.layout.raw_yearly_innings_badge, list!!, false)
        recyclerViewStatistics.adapter = priteNoBadgesHighlightsAdapter
        // A new decoration is added on every call, so offsets add up if the same view is bound
        // more than once.
        recyclerViewStatistics.addItemDecoration(ItemSpacingDecoration(requireActivity()))
        // Runs after the adapter is set, so the layout animation has items to animate.
        animateRecyclerView()

        // Badges Unlocked
        requireView().findViewById<TextView>(R.id.tvInningsTitle)!!.text =
            priteNoModel?.gamificationInsight?.title

        // Index 0 feeds the badges-unlocked row, with text as its title and value as its count. A
        // null or empty list skips both rows.
        if (priteNoModel?.gamificationInsight?.statistics != null && priteNoModel?.gamificationInsight?.statistics?.size!! > 0) {
            val model = priteNoModel?.gamificationInsight?.statistics!![0]

            AppUtils.setImageFromUrl(
                getActivity(),
                model.image,
                requireView().findViewById<ImageView>(R.id.ivBadgesUnlocked)!!,
                true,
                true,
                -1,
                false,
                null,
                "m",
                "gamification_icon/"
            )
            requireView().findViewById<TextView>(R.id.tvBadgesUnlockedTitle)!!.text = model.text
            requireView().findViewById<TextView>(R.id.tvBadgesUnlockedCount)!!.text = model.value
        }

        // Index 1 feeds the most-unlocked row the other way round: value becomes the title and
        // text the description. A list of size 1 fills only the first row.
        if (priteNoModel?.gamificationInsight?.statistics != null && priteNoModel?.gamificationInsight?.statistics?.size!! > 1) {
            val model = priteNoModel?.gamificationInsight?.statistics!![1]

            AppUtils.setImageFromUrl(
                getActivity(),
                model.image,
                requireView().findViewById<ImageView>(R.id.ivMostUnlockedBadge)!!,
                true,
                true,
                -1,
                false,
                null,
                "m",
                "gamification_icon/"
            )

            requireView().findViewById<TextView>(R.id.tvMostUnlockedBadgeTitle)!!.text = model.value
            requireView().findViewById<TextView>(R.id.tvMostUnlockedBadgeDescription)!!.text =
                model.text
        }

        // Handler() binds to the calling thread's looper, here the main thread. After 2500 ms the
        // grid slides out and ends GONE, while the unlocked panel turns VISIBLE as its slide-in
        // starts.
        Handler().postDelayed({
            // The callback can run after the fragment has been removed, where requireView would
            // throw, so both posted callbacks check isAdded first.
            if (isAdded) {
                animateView(requireView().findViewById(R.id.recyclerView)!!, R.anim.view_slide_out, false)
                animateView(requireView().findViewById(R.id.lnrBadgesUnlocked)!!, R.anim.view_slide_in, true)

            }
        }, 2500)


        // Halfway through the story (10 seconds by default) hide the footer and save the story image
        Handler().postDelayed({
            if (isAdded) {
                // With a storyDuration of 16 the delay is 16 * 1000 / 2 = 8000 ms. The footer is
                // hidden before saving, and saveStoryImage or captureStory shows it again.
                setFooterVisible(false)
                saveStoryIfPermitted()
            }
        }, ((priteNoModel?.storyDuration ?: 10) * 1000).toLong() / 2)
    }

    /**
     * AnimationEndListener sets visibility: a view being shown becomes visible when the animation
     * starts, and a view being hidden becomes GONE only when it ends.
     */
    fun animateView(viewToAnimate: View, animation: Int, isVisible: Boolean) {
        val anim = AnimationUtils.loadAnimation(activity, animation)
        anim.setAnimationListener(AnimationEndListener(viewToAnimate, isVisible))
        viewToAnimate.startAnimation(anim)
    }

    fun setListKey(key: String?) {
        listKey = key
    }

    /**
     * A layout animation runs on the next layout pass. notifyDataSetChanged forces that pass by
     * rebinding every item, and scheduleLayoutAnimation marks it to animate the children in from
     * the bottom. Returns the same grid.
     */
    fun animateRecyclerView(): GridRecyclerView {
        val recyclerView = requireView().findViewById<GridRecyclerView>(R.id.recyclerView)!!
        recyclerView.layoutAnimation = AnimationUtils.loadLayoutAnimation(
            recyclerView.context,
            R.anim.grid_layout_animation_from_bottom
        )
        val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged()
        }
        recyclerView.scheduleLayoutAnimation()
        return recyclerView
    }

    fun setupListeners() {
        requireView().findViewById<ImageView>(R.id.ivWhatsApp)!!.setOnClickListener {
            // Falls back to the second package without checking that it is installed.
            targetPackage = if (AppUtils.isAppInstalled("com.whatsapp", activity)) {
                "com.whatsapp"
            } else {
                "com.whatsapp.w4b"
            }
            shareTitle = shareTitle?.replace(" ", "-")
            // Every button follows the same order: record the target, hide the footer, then share.
            // Each failure path in the share flow shows the footer again.
            setFooterVisible(false)
            shareWithPermissionCheck()
        }

        requireView().findViewById<ImageView>(R.id.ivInstagram)!!.setOnClickListener {
            targetPackage = "com.instagram.android"
            shareTitle = shareTitle?.replace(" ", "-")
            setFooterVisible(false)
            shareWithPermissionCheck()
        }

        requireView().findViewById<ImageView>(R.id.ivFacebook)!!.setOnClickListener {
            targetPackage = "com.facebook.katana"
            shareTitle = shareTitle?.replace(" ", "-")
            setFooterVisible(false)
            shareWithPermissionCheck()
        }

        requireView().findViewById<ImageView>(R.id.ivMore)!!.setOnClickListener {
            // Cleared so that shareStory picks its share-sheet branch through
            // AppUtils.isEmptyString.
            targetPackage = ""
            shareTitle = shareTitle?.replace(" ", "-")
            setFooterVisible(false)
            shareWithPermissionCheck()
        }


        val parentLayout = requireView().findViewById<GridRecyclerView>(R.id.recyclerView)!!
        // The grid forwards touches to the host activity's listener, so this fragment only works
        // inside PlayerPriteNoActivityKt.
        parentLayout.setOnTouchListener((activity as PlayerPriteNoActivityKt).getTouchListener())


    }

    fun shareWithPermissionCheck() {

        // Below API 23 the permission is granted at install time, and from API 33 the code shares
        // without asking. Only API 23 to 32 checks WRITE_EXTERNAL_STORAGE at runtime.
        if (Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareStory()
        } else {
            val result =
                ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)

            if (result == PackageManager.PERMISSION_GRANTED) {
                shareStory()
            } else {
                // The dialog's confirm button requests the permission with code 102, which
                // onRequestPermissionsResult handles; its cancel button shows the footer.
                val onClickListener = View.OnClickListener { v ->
                    when (v.id) {
                        R.id.btnAction -> {
                            requestPermissions(
                                arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ), 102
                            )
                        }

                        R.id.btnCancel -> setFooterVisible(true)
                    }
                }

                AppUtils.showImageDialog(
                    requireActivity(),
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    onClickListener,
                    false
                )

                // Shown again as soon as the dialog opens; a later grant hides it once more before
                // capturing.
                setFooterVisible(true)
            }
        }
    }

    fun shareStory() {
        try {
            // With no target package, the image goes to ShareBottomSheetFragment with its settings
            // passed in arguments. Otherwise AppUtils.shareImage sends it to that package.
            val noTargetPackage = AppUtils.isEmptyString(targetPackage);
            if (noTargetPackage) {

                val shareBottomSheetFragment =
                    ShareBottomSheetFragment.newInstance(captureStory())
                val extras = Bundle()
                extras.putString("extra_share_type", "image/*")
                extras.putString("dialog_title", "Share via")
                extras.putString(
                    "extra_share_text",
                    (activity as PlayerPriteNoActivityKt).getPriteNoModel()?.shareMessage
                )
                extras.putBoolean("extra_is_share", true)
                extras.putString("extra_share_content_type", "Player Scan Tag")
                extras.putString("extra_share_content_name", "")
                shareBottomSheetFragment.arguments = extras
                shareBottomSheetFragment.show(childFragmentManager, shareBottomSheetFragment.tag)
            } else {
                AppUtils.shareImage(
                    activity,
                    captureStory(),
                    "image/*",
                    "Share Via",
                    (activity as PlayerPriteNoActivityKt).getPriteNoModel()?.shareMessage,
                    true,
                    "Year Story share",
                    "",
                    targetPackage
                )

            }
            // The footer is restored here and in the catch, so this method always ends with the
            // footer shown.
            setFooterVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
        }

    }

    fun setFooterVisible(isVisible: Boolean) {
        requireView().findViewById<View>(R.id.viewFooter)!!.visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            102 -> {
                // Rechecks the permission state instead of reading grantResults, so the outcome
                // follows what checkSelfPermission reports now.
                val result = ContextCompat.checkSelfPermission(
                    requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                if (result == PackageManager.PERMISSION_GRANTED) {
                    setFooterVisible(false)
                    shareStory()
                } else {
                    setFooterVisible(true)
                    // activity is null once the fragment is detached, and the toast is then
                    // skipped.
                    activity?.apply {
                        this.showErrorToast(getString(R.string.permission_not_granted))
                    }
                }
            }
        }
    }

    /**
     * Draws rtlFullStory at its current size into an ARGB_8888 bitmap at 4 bytes per pixel, so
     * 1080 x 1920 takes about 8.3 MB. Before layout the size is 0, createBitmap throws
     * IllegalArgumentException, and the method shows the footer and returns null.
     */
    fun captureStory(): Bitmap? {
        try {
            val story = Bitmap.createBitmap(
                requireView().findViewById<RelativeLayout>(R.id.rtlFullStory)!!.width,
                requireView().findViewById<RelativeLayout>(R.id.rtlFullStory)!!.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(story)
            requireView().findViewById<RelativeLayout>(R.id.rtlFullStory)!!.draw(canvas)
            return story
        } catch (ex: Exception) {
            ex.printStackTrace()
            setFooterVisible(true)
        }
        return null
    }

    class ItemSpacingDecoration(context: Context) : RecyclerView.ItemDecoration() {
        /**
         * Read once at construction. Every side of every item gets this offset, so with 8 px,
         * neighbouring items sit 16 px apart and edge items sit 8 px from the grid's bounds.
         */
        private val spacingPx = context.resources.getDimensionPixelOffset(R.dimen.dp_4)

        override fun getItemOffsets(
            outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            val offset = spacingPx
            outRect.set(offset, offset, offset, offset)
        }
    }

    /**
     * Saving here happens silently and never asks for permission; without it nothing is written
     * and the footer is shown again. From API 30 the image goes to the app's own folder, which
     * needs no permission.
     */
    fun saveStoryIfPermitted() {

        // The cutoff here is API 30 rather than the 33 used for sharing, so on API 30 to 32 saving
        // skips the check that sharing still makes.
        if (Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            saveStoryImage()
        } else {
            val result = ContextCompat.checkSelfPermission(
                requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            if (result == PackageManager.PERMISSION_GRANTED) {
                saveStoryImage()
            } else {
                setFooterVisible(true)
            }
        }

    }

    fun saveStoryImage() {
        // The folder is the package name plus ExampleStory. From API 30 it sits under the app's
        // external Pictures directory, and before that under the shared storage root.
        var path =
            requireActivity().packageName.toString() + File.separator + "ExampleStory"
        val subDirectory = Environment.DIRECTORY_PICTURES
        val myDir = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File("${getContext()?.getExternalFilesDir(subDirectory)}${File.separator}${path}${File.separator}")
        } else {
            File(Environment.getExternalStorageDirectory().toString() + File.separator + path + File.separator)
        }
        myDir.mkdirs()
        // The millisecond timestamp gives each save a new name, so the delete below matters only
        // for two saves in the same millisecond.
        val imagePath = "innings-stories--" + System.currentTimeMillis() + ".jpg"
        storyFile = File(myDir, imagePath)
        if (storyFile?.exists()!!) storyFile?.delete()
        // The story is captured before the stream is opened, so a null bitmap returns early
        // without creating a file.
        val story = captureStory() ?: return
        val fos = FileOutputStream(storyFile!!)
        try {
            // use closes the stream even when compress throws. The catch then deletes the partial
            // file and rethrows to the caller.
            fos.use {
                story.compress(Bitmap.CompressFormat.PNG, 60, it)
                it.flush()
            }
        } catch (e: Exception) {
            storyFile?.delete()
            throw e
        }
        // Makes the file readable by all users, not just the owner, before handing it to
        // AppUtils.scanMediaFile.
        storyFile?.setReadable(true, false);
        AppUtils.scanMediaFile(requireActivity(), storyFile)
        setFooterVisible(true)
    }
}
