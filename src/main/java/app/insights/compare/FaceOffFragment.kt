/*
 * Shows a face-off comparison between the player in the current insights and an opponent picked on
 * another screen, split into a batting page (index 0) and a bowling page (index 1) in a ViewPager.
 * The host calls loadFaceOffData, which stores the insights, schedules the header and resets the
 * opponent picker. Tapping the picker opens SelectPlayerActivity with request code 1, and its
 * result goes to showSelectedPlayer, which reveals the comparison and passes both player ids to
 * each page fragment. The two visibility flags hold each page's bottom-bar state, and only the
 * shown page's flag is applied. Share and save both render lnrInsightData into a framed bitmap; on
 * API 23 to 29 the write permission is checked first.
 */
package app.insights.compare

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.norvirex.gcc.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.insights.SelectPlayerActivity
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerInsights

import app.util.AppUtils
import app.core.main.Analytics
import app.core.common.drawable.RoundedBackgroundDrawable

import kotlinx.android.synthetic.main.fragment_face_off.*

import java.io.File
import java.io.FileOutputStream

class FaceOffFragment : Fragment(), InsightsParentFragment {

    /**
     * Set by setInsightData; showSelectedPlayer and buildShareText dereference it with !!, so they
     * rely on it being set before an opponent is chosen or a share starts.
     */
    var insights: PlayerInsights? = null
    /**
     * The opponent, first taken from setInsightData's topPlayer and later replaced by the
     * selection result; its name goes into the share text.
     */
    private var selectedPlayer: Player? = null
    /**
     * Filled from pagerAdapter.getItem on the first opponent selection and reused for later
     * selections.
     */
    private var batsmanFragment: PlayerFaceOffFragment? = null
    private var bowlerFragment: PlayerFaceOffFragment? = null
    var pagerAdapter: FaceOffPagerAdapter? = null

    private var label: String? = null
    private var subtitle: String? = null
    private var source: String? = null
    private var category: String? = null
    private var fullText: String? = null
    private var shareContentName: String? = null
    var isSampleEnabled = false
    //using for share and save image
    private var isSave: Boolean? = false

    /**  bottom layout visibility for tab */
    var battingLayoutVisible: Boolean = false
        /**
         * A distinct JVM name keeps this generated setter from clashing with the override
         * setBattingLayoutVisible(Boolean), which would otherwise have the same JVM signature.
         */
        @JvmName("putBattingLayoutVisible")
        set(value) {
            field = value
            // Applied at once only while the batting page is shown; otherwise it is only stored,
            // and onPageSelected applies it when that page becomes current.
            if (viewPager.currentItem == 0) setBottomLayoutVisible(value)
        }

    var bowlingLayoutVisible: Boolean = false
        @JvmName("putBowlingLayoutVisible")
        set(value) {
            field = value
            // Same rule for the bowling page at index 1.
            if (viewPager.currentItem == 1) setBottomLayoutVisible(value)
        }

    /** locked or unlock overlay: player selection */
    private var unlocked: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_face_off, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hide layout at start
        rltFaceOff.visibility = View.INVISIBLE
        // Both stay hidden until an opponent is chosen; setInsightData sets them to GONE and
        // showSelectedPlayer makes them visible.
        topCard.visibility = View.INVISIBLE

        //initial state
        setupPager()
        // Only an "isSample" extra that is present and true turns sample mode on; the flag is
        // later forwarded to SelectPlayerActivity.
        if (activity!!.intent.hasExtra("isSample") && activity!!.intent.extras!!.getBoolean("isSample", false))
            setSample(activity!!.intent.extras!!.getBoolean("isSample", false))

        // Click listeners
        setupClickListeners()
    }

    private fun setupPager() {
        // Two pages: index 0 is batting and 1 is bowling, matching the tab handlers and the page
        // listener.
        pagerAdapter = FaceOffPagerAdapter(childFragmentManager, 2)
        viewPager.setOffscreenPageLimit(2)
        viewPager.addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // Swipes and tab taps both end here, so the bottom bar switches to the new page's
            // stored flag and the tabs are restyled together.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        setBottomLayoutVisible(battingLayoutVisible)
                        highlightBattingTab()
                    }
                    1 -> {
                        setBottomLayoutVisible(bowlingLayoutVisible)
                        highlightBowlingTab()
                    }
                }
            }
            override fun onPageScrollStateChanged(state: Int) {}
        })
        viewPager.adapter = pagerAdapter
    }

    private fun setupClickListeners() {
        btnShare.setOnClickListener { onShareClick(it) }
        btnSave.setOnClickListener { onSaveClick(it) }
        txtFielder1.setOnClickListener { onBatsmanTabClick(it) }
        txtFielder2.setOnClickListener { onBowlerTabClick(it) }
        lnrSelectPlayer.setOnClickListener { onSelectPlayerClick(it) }
        // The unlock button sits inside the lock overlay, so it is found by id there; !! throws if
        // that layout lacks it.
        viewSelectPlayerLock.findViewById<View>(R.id.lnrUnlockPro)!!.setOnClickListener { onUnlockClick(it) }
    }

    fun onShareClick(view: View) {
        // Share clears save mode and builds the text before capture, because the share sheet reads
        // fullText and shareContentName.
        setSaveMode(false)
        buildShareText()
        checkStoragePermissionAndSave(lnrInsightData)
    }

    fun onSaveClick(view: View) {
        setSaveMode(true)
        checkStoragePermissionAndSave(lnrInsightData)
    }

    fun onBatsmanTabClick(view: View) {
        viewPager.currentItem = 0
    }

    fun onBowlerTabClick(view: View) {
        viewPager.currentItem = 1
    }

    fun onSelectPlayerClick(view: View) {
        val intent = Intent(activity, SelectPlayerActivity::class.java)
        if (insights != null) {
            intent.putExtra("playerId", insights!!.playerId)
        }
        intent.putExtra("isSample", isSampleEnabled)
        // Request code 1 is the one onActivityResult matches.
        startActivityForResult(intent, 1)
    }

    fun onUnlockClick(view: View) {
        showNudgeDialog()
    }

    fun onPermissionDialogClick(view: View) {
        when (view.id) {
            // Only btnAction asks for the permission; other dialog buttons do nothing here, and
            // code 102 is what onRequestPermissionsResult checks.
            R.id.btnAction -> requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                102
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On denial nothing further happens; on grant the isSave value chosen at tap time still
        // decides between file and share sheet.
        if (requestCode == 102 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveOrShareImage(lnrInsightData)
        }
    }

    private fun showNudgeDialog() {
        var dialog =
            PlayerInsightsNudgeDialog.InsightsNudgeDialogFactory.create("PLAYER_INSIGHTS_NUDGE")
        dialog.show(childFragmentManager, dialog.tag)
    }

    fun setInsightData(
        insight: PlayerInsights?,
        topPlayer: Player?,
        label: String?,
        subtitle: String?,
        source: String?,
        category: String?,
        unlock: Boolean
    ) {
        // The bottom bar stays hidden until setBottomLayoutVisible runs again for the current
        // page.
        layBottom.visibility = View.GONE

        insights = insight
        selectedPlayer = topPlayer
        this.label = label
        this.subtitle = subtitle
        this.source = source
        this.category = category

        this.unlocked = unlock
        // The header is bound 400 ms later on the main thread; bindPlayerHeader rechecks activity
        // because the fragment may have been detached by then.
        Handler().postDelayed({
            bindPlayerHeader(insight)
        }, 400)

        // No player selected: show default UI
        imgSelectPlayer.setImageResource(R.drawable.default_player)
        // Each call resets the picker and hides the comparison, so new insights always start from
        // the unselected state.
        tvSelectPlayerName.text = getString(R.string.select_player).toUpperCase()
        rltFaceOff.visibility = View.GONE
        topCard.visibility = View.GONE

        /** lock or unlock overlay for player selection */
        if (!unlocked) {
            val lock: View = lnrSelectPlayer
            val lockView: View = this.viewSelectPlayerLock
            // Drawn only when locked.
            applyLockOverlay(lock, lockView)
        }
    }

    private fun bindPlayerHeader(insightPlayer: PlayerInsights?) {
        // Null insights or a detached fragment leave the header unchanged.
        if (insightPlayer == null || activity == null)
            return
        // A null or empty profile photo gets the placeholder; otherwise the photo is loaded into
        // imgPlayer.
        if (AppUtils.isNullOrEmpty(insightPlayer.profilePhoto)) {
            AppUtils.loadPlaceholder(
                activity, "",
                R.drawable.ic_placeholder_player, null, -1, -1,imgPlayer
            )
        } else {
            AppUtils.loadImage(
                activity, insightPlayer.profilePhoto,imgPlayer,
                false, false, -1, false, null,
                "m",
                "user_profile/"
            )
        }
        tvPlayerName.text = insightPlayer.name
    }

    private fun highlightBattingTab() {
        // The selected tab gets white text on the color that the other tabs use for text;
        // txt_fielding is styled as unselected in both tab states.
        txtFielder1.setTextColor(Color.WHITE)
        txtFielder2.setTextColor(Color.parseColor("#2A373F"))
        txt_fielding.setTextColor(Color.parseColor("#2A373F"))
        txtFielder1.setBackgroundColor(Color.parseColor("#2A373F"))
        txtFielder2.setBackgroundColor(Color.parseColor("#E7E8EA"))
        txt_fielding.setBackgroundColor(Color.parseColor("#E7E8EA"))
    }

    private fun highlightBowlingTab() {
        txtFielder1.setTextColor(Color.parseColor("#2A373F"))
        txt_fielding.setTextColor(Color.parseColor("#2A373F"))
        txtFielder2.setTextColor(Color.WHITE)
        txtFielder1.setBackgroundColor(Color.parseColor("#E7E8EA"))
        txt_fielding.setBackgroundColor(Color.parseColor("#E7E8EA"))
        txtFielder2.setBackgroundColor(Color.parseColor("#2A373F"))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1 with RESULT_OK counts; a cancelled pick keeps the previous opponent on
        // screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // Reads the Player under the key "Selected Player"; if it is missing, selectedPlayer
            // becomes null and nothing is shown.
            selectedPlayer = data!!.getParcelableExtra("Selected Player")
            selectedPlayer?.let {
                if (activity != null) {
                    showSelectedPlayer(it)
                }
            }
        }
    }

    private fun showSelectedPlayer(player: Player) {
        if (AppUtils.isNullOrEmpty(player.photo)) {
            AppUtils.loadPlaceholder(
                activity, "",
                R.drawable.ic_placeholder_player, null, -1,
                -1, imgSelectPlayer
            )
        } else {
            AppUtils.loadImage(
                activity, player.photo, imgSelectPlayer,
                false, false, -1, false, null,
                "m",
                "user_profile/"
            )
        }
        tvSelectPlayerName.text = player.playerName
        rltFaceOff.visibility = View.VISIBLE
        topCard.visibility = View.VISIBLE

        // Lazy setup pager if needed
        if (pagerAdapter == null) {
            setupPager()
        }
        if (batsmanFragment == null) {
            batsmanFragment = pagerAdapter!!.getItem(0) as PlayerFaceOffFragment?
        }
        // Data is pushed only to a page fragment that is attached to an activity; this needs
        // insights.playerId and player.playerName to be non-null.
        batsmanFragment?.takeIf { it.activity != null }?.setFaceOffData(
            insights!!.name,
            insights!!.playerId!!, player.pkPlayerId, player.playerName!!
        )
        if (bowlerFragment == null) {
            bowlerFragment = pagerAdapter!!.getItem(1) as PlayerFaceOffFragment?
        }
        bowlerFragment?.takeIf { it.activity != null }?.setFaceOffData(
            insights!!.name,
            insights!!.playerId!!, player.pkPlayerId, player.playerName!!
        )

        // An analytics failure is only logged, so the screen update above still stands.
        try {
            Analytics.getInstance(activity).logEvent(
                "pro_player_insights_faceoff",
                "faceoffPlayerId",
                player.pkPlayerId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildShareText() {
        val selectedTab = viewPager.currentItem
        // Tab 0 gives "as a Batsman" and any other tab "as a Bowler"; for example, header "A" on
        // tab 1 against opponent "B" gives "A as a Bowler vs B".
        val facePlayers =
            if (selectedTab == 0) "${tvPlayerName.text} as a Batsman vs ${selectedPlayer?.playerName}" else "${tvPlayerName.text} as a Bowler vs ${selectedPlayer?.playerName}"
        fullText = getString(
            R.string.share_face_off,
            facePlayers
        )

        // Appends a deep link built from the player id and the host activity's player name with
        // spaces turned into hyphens, so "Ab Cd" becomes "Ab-Cd"; the cast requires the host to be
        // PlayerInsighsActivity.
        fullText += " " + getString(
            R.string.deep_link_common,
            "https://sports.example/player-insight/${insights!!.playerId}/" +
                (activity as PlayerInsighsActivity).playerInsights.name.replace(" ", "-")
        )
        shareContentName = getString(R.string.face_off)
    }

    /**
     * Set sample
     *
     * @param sample
     */
    fun setSample(sample: Boolean) {
        this.isSampleEnabled = sample
    }

    /**
     * Set save mode
     *
     * @param mode
     */
    fun setSaveMode(mode: Boolean?) {
        this.isSave = mode
    }

    /**
     * Set bottom layout visible
     *
     * @param visible
     */
    fun setBottomLayoutVisible(visible: Boolean) {
        // GONE also removes the bar's space from the layout.
        layBottom.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** lock or unlock overlay: Player Select */

    private fun applyLockOverlay(contentLayout: View, lockView: View) {
        // Nothing is drawn when unlocked, so calling this is harmless in that state.
        if (unlocked)
            return
        val radius = 30
        // The overlay background is built from the picker layout with a corner radius of 30.
        val drawable = RoundedBackgroundDrawable(contentLayout, radius)
        lockView.background = drawable
        AppUtils.invalidateView(lockView)
    }

    /**
     * Goes through the property setter, so the current-page check applies.
     */
    override fun setBattingLayoutVisible(visible: Boolean) = setBattingLayoutVisibleValue(visible)

    override fun setBowlingLayoutVisible(visible: Boolean) = setBowlingLayoutVisibleValue(visible)

    /** The host's call when the tab first shows: whose face-offs these are; picking an opponent is locked without Pro. */
    fun loadFaceOffData(insight: PlayerInsights?, player: Player?, teamIds: String?, tournamentIds: String?, ballTypeIds: String?, matchInningIds: String?, isPro: Boolean) =
        setInsightData(insight, player, null, null, null, null, isPro)

    /**
     * Assigning the property runs its custom setter, not just the backing field.
     */
    fun setBattingLayoutVisibleValue(value: Boolean) {
        this.battingLayoutVisible = value
    }

    fun setBowlingLayoutVisibleValue(value: Boolean) {
        this.bowlingLayoutVisible = value
    }

    /**
     * Check permission and save or share the face-off image
     *
     * @param view
     */
    private fun checkStoragePermissionAndSave(view: View?) {
        // Before Android 6.0 (API 23), storage permission is granted at install time, and from
        // Android 11 (API 30) the app-specific folder and sharing need none, so no runtime check
        // is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            saveOrShareImage(view)
        } else {
            // Reached only on API 23 to 29.
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                saveOrShareImage(view)
            } else {
                // Dialog buttons are routed to onPermissionDialogClick.
                AppUtils.showPermissionDialog(
                    activity, R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    View.OnClickListener { v -> onPermissionDialogClick(v) }, false
                )
            }
        }
    }

    /**
     * Create share or save layout bitmap
     *
     * @param view
     *
     * @return Bitmap
     */
    fun createShareImage(view: View?): Bitmap? {
        // The image stacks the logo at y=10, the captured view at logo height + 20 and an 80-px
        // text strip at logo height + view height + 30; for a 100-px logo and a 1000-px view this
        // gives a 1180-px image, the view at y=120 and the strip starting at 1130.
        try {
            val borderWidth = 10
            // A zero-sized or null view makes this throw; the catch logs it and the method returns
            // null.
            val b = Bitmap.createBitmap(
                view!!.width,
                view.height,
                Bitmap.Config.ARGB_8888
            )
            val c = Canvas(b)
            val iconLogo = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)
            // Draws the view at its current size onto b.
            view.draw(c)

            val spaceBitmap = Bitmap.createBitmap(
                c.width,
                80,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(spaceBitmap)
            // Get the application's typeface
            val typeface =
                Typeface.createFromAsset(
                    activity!!.assets,
                    getString(R.string.font_sourcesans_pro_regular)
                )
            // Create the text paint object
            val textPaint = Paint()
            textPaint.color = ContextCompat.getColor(activity!!, R.color.black_text)
            textPaint.textAlign = Paint.Align.CENTER
            textPaint.typeface = typeface
            textPaint.textSize = 40f
            // The text is centered horizontally, with its baseline at y=30 inside the strip.
            canvas.drawText(
                getString(R.string.website_link),
                (canvas.width / 2).toFloat(),
                30f,
                textPaint
            )// web url

            val mergedBitmap = Bitmap.createBitmap(
                b.width,
                b.height + iconLogo.height + spaceBitmap.height,
                Bitmap.Config.ARGB_8888
            )
            val mergedCanvas = Canvas(mergedBitmap)
            // The background is filled first, so any area not covered by the layers shows this
            // color.
            mergedCanvas.drawColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.background_color_old
                )
            )
            // Centered by subtracting half the logo width from half the capture width.
            mergedCanvas.drawBitmap(iconLogo, ((b.width / 2) - (iconLogo.width / 2)).toFloat(), 10f, null)
            mergedCanvas.drawBitmap(
                b,
                0f,
                (iconLogo.height + borderWidth * 2).toFloat(),
                null
            )
            mergedCanvas.drawBitmap(
                spaceBitmap,
                0f,
                (iconLogo.height + b.height + borderWidth * 3).toFloat(),
                null
            )
            return mergedBitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after an exception.
        return null
    }

    /**
     * Save or share the face-off image
     *
     * @param view
     */
    private fun saveOrShareImage(view: View?) {
        try {
            var mPath: File? = null
            var dir: File? = null
            val bitmap = createShareImage(view)
            // isSave true writes a file; false hands the bitmap to the share sheet.
            if (isSave!!) {
                val dirPath = activity!!.packageName + File.separator + "batting-insight"
                var path: String? = null
                // From API 30 the folder is under the app's pictures directory; before that it is
                // under the external storage root, both with packageName/batting-insight appended.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    path =
                        "" + context!!.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + dirPath + File.separator
                    dir = File(path)
                } else {
                    path =
                        Environment.getExternalStorageDirectory()
                            .toString() + File.separator + dirPath + File.separator
                    dir = File(path)
                }
                dir.mkdirs()
                // The timestamp makes names unique per millisecond, and the delete below clears
                // any same-named file.
                val fileName = "face-off" + System.currentTimeMillis() + ".jpg"
                mPath = File(dir, fileName)
                if (mPath.exists()) {
                    mPath.delete()
                }
                // If compress throws, use still closes the stream; the outer catch only logs the
                // error.
                FileOutputStream(mPath).use { fileOutputStream ->
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                    fileOutputStream.flush()
                }
                // Made world-readable and media-scanned so the saved image can show up in other
                // apps.
                mPath.setReadable(true, false)
                AppUtils.scanMediaFile(activity!!, mPath)
            } else {
                // The share sheet gets the bitmap plus fullText and shareContentName, which only
                // onShareClick builds before this point.
                val shareFragment = ShareBottomSheetFragment.newInstance(bitmap)
                val bundle = Bundle()
                bundle.putString("extra_share_type", "image/*")
                bundle.putString("dialog_title", "Share via")
                bundle.putString("extra_share_text", fullText)
                bundle.putBoolean("extra_is_share", true)
                bundle.putString("extra_share_content_type", "Player Faceoff Insights")
                bundle.putString("extra_share_content_name", shareContentName)
                shareFragment.arguments = bundle
                shareFragment.show(activity!!.supportFragmentManager, shareFragment.tag)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
