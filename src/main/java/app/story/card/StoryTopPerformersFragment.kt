/*
 * Shows one story card of daily top performers, built from a JSON string passed in the arguments
 * under "filter_data_list", and lets the user share it as an image, save it, or swipe up to open
 * CalvaLixActivityKt. onViewCreated binds the data before it wires the listeners, so the swipe and
 * share handlers can read the date, over, isTennisBall and shareText fields that bindStoryContent
 * fills. The ball type picks one of two colour themes, the ball graphic, the swipe animation and
 * the logo drawn into the shared bitmap. Sharing hides the footer, may go through a storage
 * permission dialog and request, and then renders the card to a bitmap.
 */
package app.story.card

import com.norvirex.norvirex.newsfeed.CalvaLixActivityKt
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager

import app.util.AppUtils
import app.util.showErrorToast
import app.core.common.widget.SwipeGestureListener
import app.core.main.Analytics
import app.logging.core.DebugLog

import com.norvirex.norvirex.model.MVPPLayerModel
import com.norvirex.norvirex.newsfeed.NewsFeedTopPerformersAdapter
import com.norvirex.gcc.R
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_story_top_performers_card.view.*

import org.json.JSONObject

/**
 * Must sit inside a StoryViewerFragment, because the save and share-URL calls cast parentFragment
 * to that type and would throw ClassCastException under any other parent.
 */
class StoryTopPerformersFragment : Fragment() {

    /**
     * Caption for the share sheet: the card's share_text with the parent's share URL appended
     * directly, with no separator; it stays null until bindStoryContent runs.
     */
    private var shareText: String? = null
    /**
     * Set to empty on each share tap; shareStoryImage only shares while this is empty.
     */
    private var imagePath: String? = null
    private var data: JSONObject? = null
    /**
     * over and date hold the raw JSON strings and are used both for the description line and for
     * the swipe-up extras.
     */
    private var over = ""
    private var date = ""
    /**
     * True only when ball_type is exactly "TENNIS"; the match is case-sensitive, so any other
     * value gives the leather-ball theme.
     */
    private var isTennisBall = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_story_top_performers_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before setupClickListeners, because the handlers read fields that this call
        // fills.
        setupStoryData()
        setupClickListeners()
    }

    fun setupClickListeners() {
        requireView().let { v ->
            v.ivShare.setOnClickListener {
                imagePath = ""
                // Hides the footer before the card is captured; the share paths make it visible
                // again.
                setFooterVisible(false)
                checkStoragePermissionAndShare()
            }
            // A swipe up records an analytics event and then opens the detail screen, while a
            // swipe down only logs.
            v.viewFooter.setOnTouchListener(object : SwipeGestureListener(activity) {
                override fun onSwipeTop() {
                    // Analytics failures are caught so that they cannot stop the navigation below.
                    try {
                        Analytics.from(activity)
                            .trackEvent(
                                "story_seemore",
                                "categories",
                                "Daily Top Performer"
                            )
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    DebugLog.debug("onSwipeTop")
                    val intent = Intent(requireActivity(), CalvaLixActivityKt::class.java)
                    // Converts the card date from the "dd MMM yyyy" display format into
                    // "yyyy-MM-dd" for the next screen.
                    intent.putExtra(
                        "extra_init_date",
                        AppUtils.changeDateFormat(date, "dd MMM yyyy", "yyyy-MM-dd")
                    )
                    // Only the number of overs is passed, e.g. "20" from "20 Overs"
                    val over = over.split(" ")
                    // If over is empty, split gives a single empty element, so an empty string is
                    // passed rather than the call failing.
                    intent.putExtra("overs", over[0])
                    // Position 0 is sent for a tennis-ball card and 1 for any other ball type.
                    intent.putExtra(
                        "position",
                        if (isTennisBall) 0 else 1
                    )
                    startActivity(intent)
                    AppUtils.startActivityAnimation(activity, true)
                }

                override fun onSwipeBottom() {
                    DebugLog.debug("onSwipeBottom")
                }
            })
            v.ivHart.setOnClickListener {
                // The analytics call is guarded so that a failure there still lets the parent
                // toggle the saved state.
                try {
                    Analytics.from(activity)
                        .trackEvent("story_highlights", "categories", "Daily Top Performer")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
                (parentFragment as StoryViewerFragment).toggleSaveStory()
            }
        }
    }

    fun setupStoryData() {
        // Missing or malformed JSON makes the JSONObject constructor throw, and nothing here
        // catches it.
        val jsonArrayString = requireArguments().getString("filter_data_list")
        val json = JSONObject(jsonArrayString)
        data = json

        requireView().let { v ->
            v.tvHasTag.setTextColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
            v.tvSeeMore.setTextColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
            v.ivAppIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
            v.ivShare.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
            v.ivHart.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
            v.layLottie.visibility = View.VISIBLE
            // The animation load is posted 500 ms later; the theme method posts its own load
            // afterwards, into the same lottieView.
            Handler().postDelayed({ loadSwipeUpAnimation() }, 500)
        }

        bindStoryContent()
    }

    fun bindStoryContent() {
        requireView().let { v ->
            v.tvTitle.text = data!!.optString("title")
            // Works only when the parent is a StoryViewerFragment, and at least until that parent
            // returns its share URL.
            shareText = data!!.optString("share_text") + (parentFragment as StoryViewerFragment).getShareUrl()
            v.tvHasTag.text = data!!.optString("hash_code")
            v.tvSeeMore.text = data!!.optString("bottom_text")
            // optInt returns 0 for a missing key, so the save button stays hidden unless
            // is_story_save_enable is 1.
            v.ivHart.visibility = if (data!!.optInt("is_story_save_enable") == 1) View.VISIBLE else View.GONE
            v.ivHart.setImageResource(if (data!!.optInt("is_story_save") == 1) R.drawable.ic_filled_hart_white else R.drawable.ic_hart_white)
            date = data!!.optString("date")
            over = data!!.optString("over")
            // Gives text such as "date | city | over", where an empty field simply leaves a gap
            // between the bars.
            v.tvDesc.text = date + " | " + data!!.optString("city_name") + " | " + over
            isTennisBall = data!!.optString("ball_type") == "TENNIS"
            // optJSONArray returns null when dtp_list is missing, and the length call below would
            // then throw.
            val jsonArray = data!!.optJSONArray("dtp_list")
            val list: ArrayList<MVPPLayerModel> = ArrayList()
            val gson = Gson()
            for (i in 0 until jsonArray.length()) {
                // Each entry is turned back into a string and parsed by Gson into one player
                // model, keeping the array order.
                val model = gson.fromJson(jsonArray.getJSONObject(i).toString(), MVPPLayerModel::class.java)
                list.add(model)
            }
            DebugLog.debug("Ball type " + data!!.optString("ball_type"))
            DebugLog.debug("Is tennis ball " + isTennisBall)
            // The players are laid out in three columns.
            v.recyclerViewPlayers.layoutManager = GridLayoutManager(activity, 3)
            val adapter = NewsFeedTopPerformersAdapter(R.layout.raw_news_feed_daily_top_performers, activity, list,)
            v.recyclerViewPlayers.adapter = adapter
            // Color.parseColor throws IllegalArgumentException for an empty or unrecognised colour
            // string, which is what a missing "color" key gives.
            v.layRoot.setBackgroundColor(Color.parseColor(data!!.optString("color")))
            v.layMain.setBackgroundColor(Color.parseColor(data!!.optString("color")))

            // The tennis ball gets the dark-text theme, and every other ball gets white text on
            // the card colour.
            if (isTennisBall) {
                AppUtils.loadImageFromUrl(activity, "https://media.scoreapp.example/android_resources/tennis_ball_graphic.png", v.ivBall, false, false, -1,false, null, "", "")
                applyDarkTheme()
            } else {
                AppUtils.loadImageFromUrl(activity, "https://media.scoreapp.example/android_resources/leather_ball_graphic.png", v.ivBall, false, false, -1,false, null, "", "")
                applyWhiteTheme()
            }
        }
    }

    /**
     * Tints text and icons dark, tints the Lottie view too, and schedules the dark swipe-up
     * animation.
     */
    fun applyDarkTheme() {
        val v = requireView()
        v.tvHasTag.setTextColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
        v.tvSeeMore.setTextColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
        v.ivAppIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
        v.ivShare.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
        v.ivHart.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
        v.lottieView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
        v.tvTitle.setTextColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
        v.tvDesc.setTextColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))

        // The delayed load checks isAdded, so it is skipped if the fragment has been detached by
        // then.
        Handler().postDelayed({ loadSwipeUpDarkAnimation() }, 500)
    }

    fun applyWhiteTheme() {
        val v = requireView()
        v.tvHasTag.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        v.tvSeeMore.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        v.ivAppIcon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.white))
        v.ivShare.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.white))
        v.ivHart.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.white))
        v.lottieView.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.white))

        // Posted before the title and description are recoloured, but the post runs on a later
        // pass of the message loop, so it runs after this method returns.
        Handler().postDelayed({ loadSwipeUpAnimationDelayed() }, 500)
        v.tvTitle.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        v.tvDesc.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
    }

    fun updateHeartIcon(isSaved: Int) {
        // A value of 1 shows the filled heart, and any other value shows the outline.
        requireView().ivHart.setImageResource(if (isSaved == 1) R.drawable.ic_filled_hart_white else R.drawable.ic_hart_white)
    }

    private fun loadSwipeUpAnimation() {
        // The isAdded check matters because the method runs 500 ms after it was posted, when the
        // fragment may already be gone; load errors are swallowed.
        if (isAdded)
            try {
                AppUtils.loadLottieFromUrl(activity, view?.lottieView, "https://media.scoreapp.example/android_resources/swipe_up.json")
            } catch (_: Exception) {
            }
    }

    private fun loadSwipeUpAnimationDelayed() {
        if (isAdded)
            try {
                AppUtils.loadLottieFromUrl(activity, view?.lottieView, "https://media.scoreapp.example/android_resources/swipe_up.json")
            } catch (_: Exception) {
            }
    }

    private fun loadSwipeUpDarkAnimation() {
        if (isAdded)
            try {
                AppUtils.loadLottieFromUrl(activity, view?.lottieView, "https://media.scoreapp.example/android_resources/swipe_up_dark.json")
            } catch (_: Exception) {
            }
    }

    fun setFooterVisible(visible: Boolean) {
        // Safe to call after the view is destroyed, because the null-safe calls make it a no-op.
        view?.findViewById<View>(R.id.viewFooter)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun shareStoryImage() {
        try {
            if (AppUtils.isEmptyString(imagePath)) {
                // createShareBitmap can return null, and that null is passed straight to
                // shareImage.
                AppUtils.shareImage(activity, createShareBitmap(), "image/*", "Share via", shareText, true, "Story Daily Top Performer", "")
            }
            // The footer comes back on both the success path and the failure path.
            setFooterVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
        }
    }

    fun createShareBitmap(): android.graphics.Bitmap? {
        try {
            // The bitmap takes the current size of layMain; before layout that size is 0,
            // createBitmap throws, and the catch below returns null.
            val bmp = Bitmap.createBitmap(requireView().layMain.width, requireView().layMain.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            requireView().layMain.draw(canvas)
            // The white logo goes on the leather-ball card and the normal logo on the tennis card,
            // to match the text colour.
            val logo = BitmapFactory.decodeResource(resources, if (!isTennisBall) R.drawable.norvirex_logo_white else R.drawable.norvirex_logo)
            // A strip as wide as the card and 50 px tall holds the hashtag line.
            val hashTagBitmap = Bitmap.createBitmap(canvas.width, 50, Bitmap.Config.ARGB_8888)
            val hashTagCanvas = Canvas(hashTagBitmap)
            val textColor = if (!isTennisBall) R.color.white else R.color.black_text
            val font = getString(R.string.font_sourcesans_pro_regular)
            val paint = createTextPaint(textColor, 40f, font)
            // Because the paint is centre-aligned, x is the middle of the strip; 30 is the
            // baseline within the 50 px strip.
            hashTagCanvas.drawText(
                requireView().tvHasTag.text.toString(),
                (hashTagCanvas.width / 2).toFloat(),
                30f,
                paint
            )
            // Hashtag line above the app logo, both centred at the bottom of the card
            canvas.drawBitmap(hashTagBitmap, (bmp.width / 2 - hashTagBitmap.width / 2).toFloat(), (bmp.height - logo.height - hashTagBitmap.height - 20).toFloat(), null)
            // For a 1080x1920 card with a 200 px logo, the hashtag strip starts at y
            // 1920-200-50-20 = 1650 and the logo at 1920-200-30 = 1690, both centred horizontally.
            canvas.drawBitmap(logo, (bmp.width / 2 - logo.width / 2).toFloat(), (bmp.height - logo.height - 30).toFloat(), null)
            return bmp
        } catch (ex: Exception) {
            ex.printStackTrace()
            setFooterVisible(true)
            return null
        }
    }

    /**
     * textColor is a colour resource id, resolved against the activity, and typefaceName is an
     * asset path used to build the font.
     */
    fun createTextPaint(textColor: Int, fontSize: Float, typefaceName: String): android.graphics.Paint {
        val typeface = Typeface.createFromAsset(
            activity?.assets, typefaceName
        )
        return Paint(
        ).apply {
            color = ContextCompat.getColor(requireActivity(), textColor)
            textAlign = Paint.Align.CENTER
            this.typeface = typeface
            textSize = fontSize
        }
    }

    /**
     * Shares at once when no runtime check applies or when the permission is already granted;
     * otherwise it shows an explanation dialog first.
     */
    @Suppress("DEPRECATION")
    fun checkStoragePermissionAndShare() {
        // Before API 23 storage access is granted at install time, so sharing goes ahead without a
        // runtime check.
        // From Android 13 the write storage permission is never granted, so none is asked there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareStoryImage()
        } else if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            shareStoryImage()
        } else {
            // The dialog's buttons go to onPermissionDialogClick, and the final false is passed
            // through to the dialog helper.
            AppUtils.showAlertDialog(
                requireActivity(),
                R.drawable.files_graphic,
                getString(R.string.permission_title),
                getString(R.string.file_permission_msg),
                getString(R.string.im_ok),
                getString(R.string.not_now),
                { view -> onPermissionDialogClick(view) },
                false
            )
            // The footer is shown again while the dialog is open and is hidden once more if the
            // permission is later granted.
            setFooterVisible(true)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 102 matches the request code used in onPermissionDialogClick, and results for any other
        // code are ignored.
        if (requestCode == 102) {
            // The permission is checked again through checkSelfPermission; grantResults is not
            // read.
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // The footer is hidden again before capture, because it was made visible when the
                // dialog appeared.
                setFooterVisible(false)
                shareStoryImage()
            } else {
                setFooterVisible(true)
                // The toast is shown only while the fragment is still attached to an activity.
                activity?.let { act ->
                    showErrorToast(
                        act,
                        getString(R.string.permission_not_granted)
                    )
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun onPermissionDialogClick(view: View) {
        // btnAction asks for storage permission, btnCancel restores the footer, and any other view
        // id does nothing.
        when (view.id) {
            R.id.btnAction -> requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                102
            )
            R.id.btnCancel -> setFooterVisible(true)
        }
    }

    companion object
}
