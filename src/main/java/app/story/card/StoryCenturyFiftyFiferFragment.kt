/*
 * Renders one story card from a JSON object passed in the fragment arguments: a title, a date and
 * city line, a list of player rows, and a background color and images. onViewCreated drives the
 * setup. loadStoryData parses the arguments and calls updateUI, which fills the views and then
 * calls updateColor to switch the text and icons to white. Sharing starts in
 * shareWithPermissionCheck, may pass through the permission dialog and onRequestPermissionsResult,
 * and ends in shareStoryImage, which captures layMain as a bitmap with a hashtag line and a logo
 * drawn near the bottom. A swipe up on the footer opens a leaderboard screen with a date, overs
 * and ball type read from the same JSON.
 */
package app.story.card

import com.norvirex.norvirex.newsfeed.CenturyFiftyFiferLeaderBoardActivityKt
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.widget.SwipeGestureListener
import app.util.AppUtils
import app.util.showErrorToast
import app.core.main.Analytics
import app.logging.core.Logger2
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.MVPPLayerModel
import com.norvirex.norvirex.model.StoryHome
import com.norvirex.norvirex.story.StoryCenturyFiftyFiferAdapterKt
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_story_century_fifty_fifer_card.*
import kotlinx.android.synthetic.main.fragment_story_century_fifty_fifer_card.view.*
import org.json.JSONObject

class StoryCenturyFiftyFiferFragment : Fragment() {

    /**
     * Set only in loadStoryData and read with !! everywhere else, so any method that reads it must
     * run after loadStoryData.
     */
    var filterData: JSONObject? = null
    var storyHome: StoryHome? = null
    private var shareText: String? = null
    private var imagePath: String? = null
    /**
     * Both filled from the JSON in updateUI and read later by the swipe-up handler to build the
     * leaderboard intent.
     */
    private var over: String? = ""
    private var date: String? = ""

    /**
     * True only when "ball_type" equals "TENNIS" exactly, case included; it picks the ball
     * graphic, the logo and text color in the capture, and the leaderboard tab position.
     */
    private var isTennis = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is not attached here; the synthetic view accessors used elsewhere resolve
        // against this view, so they work from onViewCreated on.
        return inflater.inflate(R.layout.fragment_story_century_fifty_fifer_card, container, false)
    }

    private fun loadStoryData() {
        // The arguments must be present and hold a JSON string; missing arguments throw at !!, and
        // text that is not a JSON object makes the JSONObject constructor throw JSONException.
        val rawInput = arguments!!.getString("filter_data_list")
        filterData = JSONObject(rawInput)
        storyHome = arguments?.getParcelable<StoryHome>("extra_story")
        // These dark tints are replaced by white in updateColor, which runs at the end of
        // updateUI, so the dark values never stay on screen.
        tvHasTag.setTextColor(ContextCompat.getColor(activity!!, R.color.dark_bold_text))
        tvSeeMore.setTextColor(ContextCompat.getColor(activity!!, R.color.dark_bold_text))
        ivAppIcon.imageTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                activity!!,
                R.color.dark_bold_text
            )
        )
        ivShare.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.dark_bold_text))
        ivHart.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.dark_bold_text))
        layLottie.visibility = View.VISIBLE
        // The animation loads after a 500 ms delay, and the isAdded check skips the load if the
        // fragment was detached during the wait.
        Handler().postDelayed({
            if (isAdded) {
                try {
                    AppUtils.loadLottie(
                        activity,
                        view?.lottieView,
                        "https://media.scorebook.example/android_resources/swipe_up.json"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 500)
        updateUI()
    }

    private fun updateUI() {
        tvTitle.text = filterData!!.optString("title")
        // The cast throws ClassCastException unless the parent fragment is a StoryViewerFragment;
        // the parent's share URL is appended directly after the share text.
        shareText = filterData!!.optString("share_text") + (parentFragment as StoryViewerFragment).getShareUrl()
        tvHasTag.text = filterData!!.optString("hash_code")
        tvSeeMore.text = filterData!!.optString("bottom_text")
        // optInt gives 0 for a missing key, so the heart shows only when "is_story_save_enable" is
        // 1 and is filled only when "is_story_save" is 1.
        ivHart.visibility = if (filterData!!.optInt("is_story_save_enable") == 1) View.VISIBLE else View.GONE
        ivHart.setImageResource(
            if (filterData!!.optInt("is_story_save") == 1)
                R.drawable.ic_filled_hart_white
            else
                R.drawable.ic_hart_white
        )

        date = filterData!!.optString("date")
        over = filterData!!.optString("over")
        // For example, a date "D" and a city "C" give "D | C"; a missing city leaves the text
        // ending in "| ".
        tvDesc.text = "$date | ${filterData!!.optString("city_name")}"
        isTennis = filterData!!.optString("ball_type").equals("TENNIS")

        val listArray = filterData!!.optJSONArray("list")
        val list = ArrayList<MVPPLayerModel>()

        val gson = Gson()
        // Each array element is turned back into a string and mapped by Gson into MVPPLayerModel,
        // so rows keep the array order.
        for (loop in 0 until listArray.length()) {
            val playerObj = listArray.getJSONObject(loop)
            val player = gson.fromJson(playerObj.toString(),MVPPLayerModel::class.java)
            list.add(player)
        }
        Logger2.log("Ball type ${filterData!!.optString("ball_type")}")
        Logger2.log("Is tennis ball $isTennis")
        recyclerViewPlayers.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        // The adapter's flag is true only when storyHome exists and its typeCode is 25.
        val fifer = storyHome != null && storyHome?.typeCode == 25
        val adapter = StoryCenturyFiftyFiferAdapterKt(R.layout.raw_story_century_fifty_fifer, list,fifer)
        recyclerViewPlayers.adapter = adapter

        // Both layRoot and layMain get the same color, so the bitmap captured from layMain carries
        // the card background; Color.parseColor expects forms such as "#RRGGBB" or "#AARRGGBB".
        layRoot.setBackgroundColor(Color.parseColor(filterData!!.optString("color")))
        layMain.setBackgroundColor(Color.parseColor(filterData!!.optString("color")))
        AppUtils.loadImage(
            activity,
            filterData!!.optString("icon"),
            view?.ivBadge,
            false,
            false,
            -1,
            false,
            null,
            "m", "gamification_icon/"
        )

        // The ball graphic follows isTennis: the tennis image for "TENNIS", the leather image for
        // any other ball type.
        AppUtils.loadImage(
            activity,
            if (isTennis) {
                "https://media.scorebook.example/android_resources/tennis_ball_graphic.png"
            } else {
                "https://media.scorebook.example/android_resources/leather_ball_graphic.png"
            },
            view?.ivBall, false, false, -1, false, null, "", ""
        )

        updateColor()
    }

    /**
     * Forces every text and icon tint to white, the lottie tint included, after the dark tints set
     * in loadStoryData.
     */
    private fun updateColor() {
        tvHasTag.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvSeeMore.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        ivAppIcon.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.white))
        ivShare.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.white))
        ivHart.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.white))
        lottieView.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(activity!!, R.color.white))
        // Loads the same animation again after the same delay and isAdded check; any exception
        // here is dropped without logging.
        Handler().postDelayed({
            if (isAdded) {
                try {
                    AppUtils.loadLottie(
                        activity,
                        view?.lottieView,
                        "https://media.scorebook.example/android_resources/swipe_up.json"
                    )
                } catch (e: Exception) {
                }
            }
        }, 500)
        tvTitle.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
        tvDesc.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners read filterData, date and over, so loadStoryData must run before
        // setClickListener.
        loadStoryData()
        setClickListener()
    }

    private fun setClickListener() {

        // Clearing imagePath lets shareStoryImage capture a new bitmap, and hiding the footer
        // keeps it out of that capture.
        ivShare.setOnClickListener {
            imagePath = ""
            setFooterVisible(false)
            shareWithPermissionCheck()
        }

        viewFooter.setOnTouchListener(object : SwipeGestureListener(activity) {
            override fun onSwipeTop() {
                try {
                    val analytics = Analytics.getInstance(activity)
                    analytics.logEvent("story_seemore", "categories", filterData?.optString("title"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                Logger2.log("onSwipeTop")
                val intent = Intent(requireActivity(), CenturyFiftyFiferLeaderBoardActivityKt::class.java)
                // Reformats the date from the "dd MMM yyyy" pattern into "yyyy-MM-dd" for the
                // leaderboard.
                intent.putExtra("extra_init_date", AppUtils.formatDate(date, "dd MMM yyyy", "yyyy-MM-dd"))
                // Keeps the text before the first space, so an over value of "20 Overs" sends
                // "20".
                intent.putExtra("overs", over?.split(" ")?.get(0))
                // The leaderboard position is 0 for tennis and 1 for any other ball type.
                intent.putExtra("position", if (isTennis) 0 else 1)
                intent.putExtra("extra_story", storyHome)
                startActivity(intent)
                AppUtils.animateTransition(activity, true)
            }

            override fun onSwipeBottom() {
                Logger2.log("onSwipeBottom")
            }
        })

        // Only the parent toggles the save state; this handler logs the event and does not change
        // the heart icon itself.
        ivHart.setOnClickListener {
            try {
                val analytics = Analytics.getInstance(activity)
                analytics.logEvent("story_highlights", "categories", filterData?.optString("title"))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val parentFragment = parentFragment as StoryViewerFragment
            parentFragment.toggleSaveStory()
        }

    }

    /**
     * The safe call makes this a no-op once the fragment's view is gone.
     */
    private fun setFooterVisible(isVisible: Boolean) {
        view?.viewFooter?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 102 matches the code passed to requestPermissions below; the result is found by checking
        // the permission again rather than by reading grantResults.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                setFooterVisible(false)
                shareStoryImage()
            } else {
                setFooterVisible(true)
                activity?.showErrorToast(getString(R.string.permission_not_granted))
            }
        }
    }

    fun shareWithPermissionCheck() {
        // Below Android M, storage permission is granted at install time, so sharing proceeds with
        // no runtime check.
        // From Android 13 the write storage permission is never granted, so none is asked there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareStoryImage()
        } else {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                shareStoryImage()
            } else {
                AppUtils.showPermissionDialog(activity!!,
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    View.OnClickListener { v ->
                        when (v.id) {
                            R.id.btnAction -> {
                                requestPermissions(
                                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                    102
                                )
                            }
                            R.id.btnCancel -> {
                                setFooterVisible(true)
                            }
                        }
                    }, false
                )
                // The footer is shown again as soon as the dialog opens; if the user accepts and
                // the permission is granted, onRequestPermissionsResult hides it again before the
                // capture.
                setFooterVisible(true)
            }
        }
    }

    private fun shareStoryImage() {
        try {
            // A capture and share happen only when imagePath fails AppUtils.isValidString; in
            // every case the footer is restored afterwards, including after an exception.
            if (!AppUtils.isValidString(imagePath)) {
                val bitmap = captureLayoutBitmap()
                AppUtils.shareImage(
                    activity, bitmap, "image/*", "Share via", shareText, true,
                    filterData?.optString("title"), filterData?.optString("title")
                )
            }
            setFooterVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
        }
    }

    /**
     * The bitmap takes layMain's current width and height; a view not yet laid out has size zero,
     * createBitmap then throws, and the catch shows the footer and returns null.
     */
    private fun captureLayoutBitmap(): Bitmap? {
        try {
            val viewBitmap =
                Bitmap.createBitmap(
                    view?.layMain!!.width, view?.layMain!!.height, Bitmap.Config.ARGB_8888
                )
            val canvas = Canvas(viewBitmap)
            // Draw background
            view?.layMain!!.draw(canvas)

            // The logo variant and the text color both follow isTennis: the first logo and black
            // text for tennis, the white logo and white text otherwise.
            val mLogo = BitmapFactory.decodeResource(
                resources,
                if (isTennis) R.drawable.norvirex_logo else R.drawable.norvirex_logo_white
            )
            // The hashtag goes on a strip the full width of the capture and 50 px high; with
            // centered alignment, x at half the width centers it, and the baseline sits at y 30.
            val logoBitmap =
                Bitmap.createBitmap(canvas.width, 50, Bitmap.Config.ARGB_8888) // create a bitmap for the text


            val textCanvas = Canvas(logoBitmap) // create a canvas to draw the text into
            val paint =
                createTextPaint(
                    if (isTennis) R.color.black_text else R.color.white,
                    40f,
                    getString(R.string.font_sourcesans_pro_regular)
                ) // create a new paint

            textCanvas.drawText(
                view?.tvHasTag!!.text.toString(),
                (textCanvas.width / 2).toFloat(),
                30f,
                paint
            )

            // With a capture 1000 px high and a logo 80 px high, the strip's top is at 1000 − 80 −
            // 50 − 20 = 850 and the logo's top is at 1000 − 80 − 30 = 890; both are centered
            // horizontally.
            canvas.drawBitmap(
                logoBitmap,
                (viewBitmap.width / 2 - logoBitmap.width / 2).toFloat(),
                (viewBitmap.height - mLogo.height - logoBitmap.height - 20).toFloat(), null
            )
            canvas.drawBitmap(
                mLogo,
                (viewBitmap.width / 2 - mLogo.width / 2).toFloat(),
                (viewBitmap.height - mLogo.height - 30).toFloat(),
                null
            )
            return viewBitmap
        } catch (ex: Exception) {
            ex.printStackTrace()
            setFooterVisible(true)
        }
        return null
    }

    /**
     * The typeface is loaded from the assets path given by the string resource on every call;
     * Align.CENTER makes the x passed to drawText the center of the text.
     */
    fun createTextPaint(color: Int, textSize: Float, typefaceName: String): Paint {
        val typeFace = Typeface.createFromAsset(activity?.assets, typefaceName)
        val paint = Paint()
        paint.color = ContextCompat.getColor(activity!!, color)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = typeFace
        paint.textSize = textSize
        return paint
    }

    companion object
}
