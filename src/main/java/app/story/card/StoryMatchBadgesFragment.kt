package app.story.card

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.widget.SwipeGestureListener
import app.util.AppUtils
import app.util.showErrorToast
import app.core.main.Analytics
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.Gamification
import com.norvirex.norvirex.model.Media
import com.norvirex.norvirex.scorecard.MediaAdapter
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.story.StoryMatchBadgesAdapterKt
import app.logging.core.Logger2
import org.json.JSONObject

/**
 * Shows one story card as a two-column grid of badges or a three-column grid of media, built from
 * the JSON passed in its arguments, with like, share and swipe-up actions.
 */
class StoryMatchBadgesFragment : Fragment() {
    /**
     * Parsed from the "filter_data_list" argument in bindArguments; both grid methods read its
     * "data" array and assume it is already set.
     */
    private var filterData: JSONObject? = null
    /**
     * Starts at 0 until bindArguments reads "match_id"; it is passed to ScoreBoardActivity on a
     * swipe up.
     */
    private var matchId: Int = 0
    private var mediaList = ArrayList<Media>()
    /**
     * Public and filled by showBadgesGrid; the badge adapter receives this same list instance.
     */
    var badges = ArrayList<Gamification>()
    /**
     * Acts as a flag: the share click sets it to a non-null value, and shareCard only builds and
     * shares the image when it is non-null.
     */
    private var shareTitle: String?=null
    /**
     * Taken from the parent StoryFragment's shareText on each share click and passed on as the
     * share message.
     */
    private var shareMessage: String?=null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_story_match_badges_card, container, false)


    /**
     * Handles the answer to the storage request sent from the permission dialog, which uses
     * request code 102.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 102) {
            // Reads the current permission state instead of grantResults; on grant the postponed
            // share runs, otherwise the footer hidden by the share click is shown again.
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareCard()
            } else {
                setFooterVisible(true)
                activity?.showErrorToast(getString(R.string.permission_not_granted))
            }
        }
    }

    /**
     * Both steps look views up through requireView, so they run here, after the view exists,
     * rather than in onCreateView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindArguments()
        setupListeners()
    }

    private fun bindArguments() {
        // Requires an arguments bundle holding "match_id" and "filter_data_list"; a missing bundle
        // throws here, and a null data string makes the JSONObject constructor throw.
        matchId = arguments!!.getInt("match_id")
        val dataString = arguments!!.getString("filter_data_list")
        filterData = JSONObject(dataString)
        requireView().findViewById<TextView>(R.id.tvTitle)!!.text = filterData!!.optString("title")
        // The heart is shown only when the parent StoryFragment's isSaveEnabled is 1; the cast
        // throws if the parent is any other type or absent.
        requireView().findViewById<ImageView>(R.id.ivHart)!!.visibility = if ((parentFragment as StoryFragment).isSaveEnabled == 1) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.layLottie)!!.visibility = View.VISIBLE

        // The animation loads 200 ms later and only if the fragment is still added; any failure
        // while loading is swallowed.
        Handler().postDelayed({
            if (isAdded) {
                try {
                    AppUtils.loadLottieAnimation(activity, view?.findViewById<LottieAnimationView>(R.id.lottieView), "https://media.scoreapp.example/android_resources/swipe_up.json")
                } catch (e: Exception) {
                }
            }
        }, 200)

        // A true "my_badges" value selects the badge grid; an absent or false value selects the
        // media grid.
        if (arguments!!.getBoolean("my_badges")) {
            showBadgesGrid()
        } else {
            showMediaGrid()
        }
    }

    private fun showBadgesGrid() {
        // If "data" is missing or is not an array, optJSONArray gives null, and the length call
        // below then throws.
        var jsonArray = filterData!!.optJSONArray("data")
        // Badges are cleared before refilling, so binding again does not duplicate them. mediaList
        // in showMediaGrid is cleared the same way.
        badges.clear()
        var i = 0
        while (i < jsonArray.length()) {
            var data = jsonArray.getJSONObject(i)
            // Each element must be a JSON object, or getJSONObject throws and the grid is never
            // set up.
            badges.add(Gamification(data))
            i++
        }
        // Badges use two columns on a grey background, while the media grid uses three columns and
        // keeps its default background.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewBadges)!!.layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<LinearLayout>(R.id.layMain)!!.setBackgroundResource(R.drawable.grey_bg)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewBadges)!!.adapter = StoryMatchBadgesAdapterKt(activity!!, badges)
    }

    private fun showMediaGrid() {
        val jsonArray = filterData!!.optJSONArray("data")
        mediaList.clear()
        var i = 0
        while (i < jsonArray.length()) {
            mediaList.add(Media(jsonArray.getJSONObject(i)))
            i++
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewBadges)!!.layoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewBadges)!!.adapter = MediaAdapter(R.layout.raw_media, mediaList)
    }

    // Updates the see-more text, the hashtag and the like icon
    fun updateHeader(liked: Int, count: String?, msg: String?) {
        requireView().findViewById<TextView>(R.id.tvSeeMore)!!.text = msg
        requireView().findViewById<TextView>(R.id.tvHasTag)!!.text = count
        // Only a liked value of 1 shows the filled heart; any other value shows the outline.
        requireView().findViewById<ImageView>(R.id.ivHart)!!.setImageResource(if (liked == 1) R.drawable.ic_filled_hart_white else R.drawable.ic_hart_white)
    }

    private fun setFooterVisible(visible: Boolean) {
        // Uses null-safe lookups, so calls made after the view is gone, for example from the
        // permission callback, do nothing.
        view?.findViewById<View>(R.id.viewFooter)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun shareCard() {
        try {
            // The share click sets shareTitle (to an empty string) before this runs, so the
            // image is shared; the footer is restored either way.
            if(shareTitle != null){
                // If rendering failed, createShareBitmap returns null, and that null is passed on
                // unchanged.
                AppUtils.shareImage(activity, createShareBitmap(), "image/*", "Share via", shareMessage, true, "Story Match Badges","")
            }
            setFooterVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
        }
    }

    /**
     * There are three outcomes: share at once, share when the permission is already granted, or
     * show a dialog whose OK starts the system request and whose Cancel restores the footer.
     */
    private fun requestSharePermission() {
        // Below API 23, storage permission is granted at install time, so sharing goes ahead
        // directly.
        // From Android 13 the write storage permission is never granted, so none is asked there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareCard()
        } else if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareCard()
        } else {
            // The dialog's two buttons share this one listener and are told apart by view id.
            val okClickListener = View.OnClickListener { view ->
                when (view.id) {
                    R.id.btnAction -> requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
                    R.id.btnCancel -> setFooterVisible(true)
                }
            }
            AppUtils.showPermissionDialog(activity!!, R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), okClickListener, false)
        }
    }

    private fun setupListeners() {
        // Hides the footer before the permission flow. Each branch that follows, whether granted,
        // denied, cancelled or failed, sets the footer visible again.
        requireView().findViewById<ImageView>(R.id.ivShare)!!.setOnClickListener {
            shareTitle = ""
            shareMessage =(parentFragment as StoryFragment).shareText
            setFooterVisible(false)
            requestSharePermission()
        }

        // Logging is best effort, so the parent's like toggle still runs if logging throws.
        requireView().findViewById<ImageView>(R.id.ivHart)!!.setOnClickListener {
            try {
                Analytics.getInstance(activity).logEvent("story_highlights", "categories", "Your Match")
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
            (parentFragment as StoryFragment).toggleLike()
        }

        // A swipe up on the footer opens ScoreBoardActivity for this match with heroes shown; a
        // swipe down only writes a log line.
        requireView().findViewById<View>(R.id.viewFooter)!!.setOnTouchListener(
            object : SwipeGestureListener(activity) {
                override fun onSwipeTop() {
                    try {
                        Analytics.getInstance(activity).logEvent("story_seemore", "categories", "Your Match")
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                    Logger2.d("onSwipeTop")
                    val i = Intent(activity, ScoreBoardActivity::class.java)
                    i.putExtra("match_id", getMatchId())
                    i.putExtra("showHeroes", true)
                    i.putExtra("fromMatch", true)
                    startActivity(i)
                    AppUtils.setActivityTransition(activity, true)
                }

                override fun onSwipeBottom() {
                    Logger2.d("onSwipeBottom")
                }
            })
    }

    private fun getMatchId(): Int = matchId

    /**
     * Builds a Paint that draws text centered on its x coordinate. typefaceName is an asset path,
     * and createFromAsset throws if no font exists there.
     */
    fun createTextPaint(textColorId: Int, textSize: Float, typefaceName: String): Paint {
        val tf = Typeface.createFromAsset(activity?.assets, typefaceName)

        val paint = Paint().apply {
            this.color = ContextCompat.getColor(activity!!, textColorId)
            this.textAlign = Paint.Align.CENTER
            this.typeface = tf
            this.textSize = textSize
        }

        return paint
    }

    // Renders the card and stamps the hashtag text and the logo watermark at its bottom
    fun createShareBitmap(): Bitmap? {
        try {
            // Draws layMain at its current laid-out size. Before layout, the width or height is 0,
            // createBitmap throws, and the catch returns null.
            val width = requireView().findViewById<LinearLayout>(R.id.layMain)!!.width
            val bitmap = Bitmap.createBitmap(width, requireView().findViewById<LinearLayout>(R.id.layMain)!!.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            requireView().findViewById<LinearLayout>(R.id.layMain)!!.draw(canvas)
            val watermarkBitmap = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo_white)

            // The tag strip is as wide as the card and 50 px tall; its text is drawn centered,
            // with the baseline at y 30.
            val bitmapTagText = Bitmap.createBitmap(canvas.width - 0, 50, Bitmap.Config.ARGB_8888)
            val canvasTag = Canvas(bitmapTagText)

            val tag = createTextPaint(textColorId = R.color.white, textSize = 40F, typefaceName = getString(R.string.font_sourcesans_pro_regular))
            canvasTag.drawText(requireView().findViewById<TextView>(R.id.tvHasTag)!!.text.toString(), ((canvasTag.width / 2).toFloat()), 30F, tag)
            // For a 1080x1920 card and a 200x60 logo, the strip lands at x 540-540=0 and y
            // 1920-60-50-20=1790, just above the logo.
            canvas.drawBitmap(bitmapTagText, ((bitmap.width / 2) - ((bitmapTagText.width) / 2)).toFloat(),(bitmap.height.toFloat()
                -(watermarkBitmap.height)) - bitmapTagText.height - 20, null)

            // With the same sizes, the logo lands at x 540-100=440 and y 1920-60-30=1830, so it
            // sits 30 px above the bottom edge.
            canvas.drawBitmap(watermarkBitmap, ((bitmap.width / 2) - ((watermarkBitmap.width) / 2)).toFloat(), (bitmap.height.toFloat()
                -(watermarkBitmap.height) -  30), null)
            return bitmap
        }catch (ex:java.lang.Exception){
            ex.printStackTrace()
            setFooterVisible(true)
        }
        return null
    }

    companion object
}
