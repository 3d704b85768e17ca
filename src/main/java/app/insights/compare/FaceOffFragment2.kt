/*
 * Shows a side-by-side comparison of the insights' player and a second player picked in
 * SelectPlayerActivity, spread over three ViewPager pages held by BattingComparisonFragment,
 * BowlingComparisonFragment and FieldingComparisonFragment. The host first calls setFaceOffData or
 * loadCompareData, which stores the filters and fills the left player's card. The pick returns
 * through onActivityResult to showSelectedPlayer, which reveals the comparison and feeds the
 * current page. onPageChanged hands each page fragment the insights, the compared player and the
 * filters once, and clearFragmentRefs lets every page receive them again. Share and Save draw
 * lnrInsightData, a logo and a footer into one bitmap, then write it to a file or open a share
 * sheet.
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
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.norvirex.android.view.Button
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WrapContentViewPager
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.insights.SelectPlayerActivity
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerInsights

import app.util.AppUtils
import app.model.pager.TabPagerAdapter
import app.core.main.Analytics

import app.core.common.drawable.RoundedBackgroundDrawable

import java.io.File
import java.io.FileOutputStream
import java.util.Locale

class FaceOffFragment2 : Fragment() {

    /**
     * Public and set by setFaceOffData; while it is null, page changes hand no data to the pages
     * and the player card stays empty.
     */
    var insights: PlayerInsights? = null
    /**
     * The player returned by SelectPlayerActivity; prepareShareText reads its playerName, so
     * sharing needs a pick first.
     */
    private var selectedPlayer: Player? = null
    /**
     * The player handed to the pages; it is set only in showSelectedPlayer, just before the
     * current page is fed.
     */
    private var comparePlayer: Player? = null
    /**
     * Each of these three references is null until onPageChanged has given its page data, and
     * clearFragmentRefs nulls them so the next visit feeds the page again.
     */
    private var battingFragment: BattingComparisonFragment? = null
    private var bowlingFragment: BowlingComparisonFragment? = null
    private var fieldingFragment: FieldingComparisonFragment? = null
    private var pagerAdapter: TabPagerAdapter? = null

    /**
     * Filters copied from setFaceOffData and passed unchanged to each page's setData.
     */
    private var matchType: String? = null
    private var season: String? = null
    private var tournament: String? = null
    private var ground: String? = null
    private var team: String? = null
    private var opponent: String? = null
    private var teamFilter: String? = null

    private var fromDate: String? = null
    private var toDate: String? = null
    /**
     * Both are filled by prepareShareText and read only by the share branch of saveOrShareImage.
     */
    private var shareText: String?=null
    private var shareContentName: String?=null
    /**
     * Starts as true; setFaceOffData overwrites it, and the lock overlay is drawn only when it is
     * false.
     */
    private var lockEnabled: Boolean = true
    /**
     * Copied from the host activity's intent in onViewCreated and forwarded to
     * SelectPlayerActivity.
     */
    var isSample:Boolean =false

    /**
     * Chooses the branch in saveOrShareImage: true writes a file and false opens the share sheet;
     * onShareClick and onSaveClick set it just before saving.
     */
    var saveToGallery: Boolean? = false
    /**
     * Read with !! on page selection, so setting either to null makes a page swipe throw.
     */
    var bottomVisibleFirst: Boolean? = false
    var bottomVisibleSecond: Boolean? = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_face_off, container, false)
    }

    /**
     * Takes only a successful result for request code 2. Clearing the cached fragment references
     * before showSelectedPlayer means every page, including ones already shown for an earlier
     * pick, gets setData again with the new player.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Request code 2 is the player selection started from onSelectPlayerClick
            if (requestCode == 2 && data != null) {
                selectedPlayer = data.getParcelableExtra("Selected Player")
                if (selectedPlayer != null && activity != null) {
                    clearFragmentRefs()
                    showSelectedPlayer(selectedPlayer!!)
                }
            }
        }
    }

    /**
     * Keeps the comparison and top card invisible until a player is picked. INVISIBLE, unlike
     * GONE, still reserves their space in the layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LinearLayout>(R.id.rltFaceOff)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.topCard)!!.visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvTitle)!!.text =
            getString(R.string.title_head_to_head)
        requireView().findViewById<TextView>(R.id.tvDescription)!!.text =
            getString(R.string.compare_description)
        requireView().findViewById<TextView>(R.id.txt_fielding)!!.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.ivDivider)!!.visibility = View.VISIBLE
        setupViewPager()
        // The flag is read only when the extra is present and true, so isSample otherwise keeps
        // its false default.
        if (requireActivity().intent.hasExtra("isSample") && requireActivity().intent.extras!!
                .getBoolean("isSample", false)
        ) {
            isSample = requireActivity().intent.extras!!.getBoolean("isSample", false)

        }
        // Listeners are bound after setupViewPager because the tab clicks drive the pager that it
        // configures.
        bindClickListeners()

    }

    /**
     * Marks the first tab as selected by giving it white text on #2A373F, while the other two get
     * #2A373F text on #E7E8EA; the next two methods apply the same two pairs to their own tabs.
     */
    private fun highlightFirstTabColors() {
        requireView().findViewById<TextView>(R.id.txtFielder1)!!.setTextColor(Color.WHITE)
        requireView().findViewById<TextView>(R.id.txtFielder2)!!
            .setTextColor(Color.parseColor("#2A373F"))
        requireView().findViewById<TextView>(R.id.txt_fielding)!!
            .setTextColor(Color.parseColor("#2A373F"))

        requireView().findViewById<TextView>(R.id.txtFielder1)!!
            .setBackgroundColor(Color.parseColor("#2A373F"))
        requireView().findViewById<TextView>(R.id.txtFielder2)!!
            .setBackgroundColor(Color.parseColor("#E7E8EA"))
        requireView().findViewById<TextView>(R.id.txt_fielding)!!
            .setBackgroundColor(Color.parseColor("#E7E8EA"))
    }

    /**
     * Same colour scheme as the first tab, with txtFielder2 as the selected tab.
     */
    private fun highlightSecondTabColors() {
        requireView().findViewById<TextView>(R.id.txtFielder1)!!
            .setTextColor(Color.parseColor("#2A373F"))

        requireView().findViewById<TextView>(R.id.txt_fielding)!!
            .setTextColor(Color.parseColor("#2A373F"))

        requireView().findViewById<TextView>(R.id.txtFielder2)!!.setTextColor(Color.WHITE)
        requireView().findViewById<TextView>(R.id.txtFielder1)!!
            .setBackgroundColor(Color.parseColor("#E7E8EA"))

        requireView().findViewById<TextView>(R.id.txt_fielding)!!
            .setBackgroundColor(Color.parseColor("#E7E8EA"))
        requireView().findViewById<TextView>(R.id.txtFielder2)!!
            .setBackgroundColor(Color.parseColor("#2A373F"))
    }

    /**
     * Same colour scheme, with txt_fielding as the selected tab.
     */
    private fun highlightThirdTabColors() {
        requireView().findViewById<TextView>(R.id.txtFielder1)!!
            .setTextColor(Color.parseColor("#2A373F"))

        requireView().findViewById<TextView>(R.id.txtFielder2)!!
            .setTextColor(Color.parseColor("#2A373F"))

        requireView().findViewById<TextView>(R.id.txt_fielding)!!.setTextColor(Color.WHITE)
        requireView().findViewById<TextView>(R.id.txtFielder1)!!
            .setBackgroundColor(Color.parseColor("#E7E8EA"))

        requireView().findViewById<TextView>(R.id.txtFielder2)!!
            .setBackgroundColor(Color.parseColor("#E7E8EA"))
        requireView().findViewById<TextView>(R.id.txt_fielding)!!
            .setBackgroundColor(Color.parseColor("#2A373F"))
    }


    /**
     * Runs from onViewCreated, and again from showSelectedPlayer whenever the adapter is still
     * null. The pages are added in this order, so positions 0, 1 and 2 map to batting, bowling and
     * fielding.
     */
    fun setupViewPager() {
        pagerAdapter = TabPagerAdapter(childFragmentManager, 2)
        pagerAdapter!!.addFragment(BattingComparisonFragment(), "")
        pagerAdapter!!.addFragment(BowlingComparisonFragment(), "")
        pagerAdapter!!.addFragment(FieldingComparisonFragment(), "")

        // With the limit equal to the page count, which is 3, no page is destroyed while swiping,
        // so the cached fragment references keep pointing at live pages that already hold their
        // data.
        requireView().findViewById<WrapContentViewPager>(R.id.viewPager)!!.offscreenPageLimit =
            pagerAdapter!!.count

        requireView().findViewById<WrapContentViewPager>(R.id.viewPager)!!
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                // ViewPager calls this only when the selection changes and not for the first page
                // shown, so showSelectedPlayer feeds the current page itself.
                override fun onPageSelected(position: Int) {
                    // Update the bottom layout and tab highlight for the selected page
                    when (position) {
                        0 -> {
                            setBottomLayoutVisible(bottomVisibleFirst!!)
                            highlightFirstTabColors()
                        }

                        1 -> {
                            setBottomLayoutVisible(bottomVisibleSecond!!)
                            highlightSecondTabColors()
                        }

                        // The third page uses bottomVisibleSecond, the same flag as the second
                        // page.
                        2 -> {
                            setBottomLayoutVisible(bottomVisibleSecond!!)
                            highlightThirdTabColors()
                        }
                    }

                    // Pages are fed only once insights exist; without them there is nothing to
                    // compare against.
                    if (insights != null) {
                        onPageChanged(position)
                    }
                }

            })

        requireView().findViewById<WrapContentViewPager>(R.id.viewPager)!!.adapter = pagerAdapter
    }

    /**
     * Stores the insights and filters, then resets the right-hand card to the "select player"
     * state and hides the comparison again. If a player was already picked, the card and pages are
     * restored at once. The default nulls let callers leave out the date and team filters.
     */
    fun setFaceOffData(
        playerInsights: PlayerInsights?,
        matchType: String?,
        season: String?,
        tournament: String?,
        ground: String?,
        team: String?,
        opponent: String?,
        lockEnabled: Boolean,
        fromDate: String? = null,
        toDate: String? = null,
        teamFilter: String? = null
    ) {
        insights = playerInsights
        this.matchType = matchType
        this.season = season
        this.tournament = tournament
        this.ground = ground
        this.team = team
        this.opponent = opponent
        this.lockEnabled = lockEnabled
        this.fromDate = fromDate
        this.toDate = toDate
        this.teamFilter = teamFilter

        // The left card is filled 400 ms later. If the fragment has left its activity by then, the
        // activity check in showPlayerDetails makes that call do nothing.
        Handler().postDelayed(
            {
                showPlayerDetails(playerInsights)


            }, 400

        )
        requireView().findViewById<SquaredImageView>(R.id.imgSelectPlayer)!!
            .setImageResource(R.drawable.default_player)
        requireView().findViewById<TextView>(R.id.tvSelectPlayerName)!!.text =
            getString(R.string.select_player).uppercase(Locale.getDefault())

        requireView().findViewById<LinearLayout>(R.id.rltFaceOff)!!.visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.topCard)!!.visibility = View.INVISIBLE
        // Keeps an earlier pick visible after the filters change; the cached references are not
        // cleared here, so pages already fed keep their data until clearFragmentRefs runs.
        if (selectedPlayer != null && activity != null) {
            showSelectedPlayer(selectedPlayer!!)
        }

        // lockEnabled comes from the caller; loadCompareData passes isPro. When it is false, the
        // overlay is drawn over the select-player area.
        if (!lockEnabled)
            setLockOverlay(
                requireView().findViewById<LinearLayout>(R.id.lnrSelectPlayer)!!,
                requireView().findViewById<View>(R.id.viewSelectPlayerLock)!!
            )

    }

    /**
     * An empty or missing profilePhoto shows the placeholder drawable. Otherwise the photo is
     * loaded from its URL with the same options used for the compared player.
     */
    private fun showPlayerDetails(insights: PlayerInsights?) {
        if (insights != null && activity != null) {
            if (AppUtils.isEmptyString(insights.profilePhoto)) {
                AppUtils.loadImage(
                    requireActivity(),
                    "",
                    R.drawable.ic_placeholder_player,
                    null,
                    -1,
                    -1,
                    requireView().findViewById(R.id.imgPlayer)
                )
            } else {

                AppUtils.loadImageFromUrl(
                    requireActivity(),
                    insights.profilePhoto,
                    requireView().findViewById(R.id.imgPlayer),
                    false,
                    false,
                    -1,
                    false,
                    null,
                    "m",
                    "user_profile/"
                )


            }
            requireView().findViewById<TextView>(R.id.tvPlayerName)!!.text = insights.name

        }

    }

    /**
     * Public so setFaceOffData can re-show an earlier pick. The comparison is revealed,
     * comparePlayer is set and the current pager item is fed. The order matters because
     * onPageChanged passes comparePlayer to the page's setData.
     */
    fun showSelectedPlayer(selectedPlayer: Player) {

        if (AppUtils.isEmptyString(selectedPlayer.photo)) {

            AppUtils.loadImage(
                requireActivity(), "", R.drawable.ic_placeholder_player, null,
                -1, -1, requireView().findViewById<ImageView>(R.id.imgSelectPlayer)
            )
        } else {

            AppUtils.loadImageFromUrl(
                requireActivity(),
                selectedPlayer.photo,
                requireView().findViewById<ImageView>(R.id.imgSelectPlayer),
                false,
                false,
                -1,
                false,
                null,
                "m",
                "user_profile/"
            )

        }
        requireView().findViewById<TextView>(R.id.tvSelectPlayerName)!!.text = selectedPlayer.name
        requireView().findViewById<LinearLayout>(R.id.rltFaceOff)!!.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.topCard)!!.visibility = View.VISIBLE

        // Builds the pager lazily so feeding a page never reaches a null adapter through the !! in
        // onPageChanged.
        if (pagerAdapter == null) setupViewPager()

        comparePlayer = selectedPlayer
        if (insights != null) onPageChanged(requireView().findViewById<WrapContentViewPager>(R.id.viewPager)!!.currentItem)
        // The try block means a failure inside analytics is only printed and never stops the
        // comparison from showing.
        try {
            val mFirebaseAnalytics: Analytics? = Analytics.getInstance(activity)
            mFirebaseAnalytics?.logEvent(
                "pro_player_insights_compare",
                "comparePlayerId",
                selectedPlayer.pkPlayerId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** The host's call when the tab shows: whose numbers, under the insights' filters; picking a player is locked without Pro. */
    fun loadCompareData(playerInsights: PlayerInsights?, teamIds: String?, tournamentIds: String?, ballTypeIds: String?, matchInningIds: String?, oversIds: String?,
                        yearIds: String?, isPro: Boolean, groundIds: String?, opponentTeamIds: String?, otherIds: String?) =
        setFaceOffData(playerInsights, matchInningIds, yearIds, tournamentIds, groundIds, teamIds, opponentTeamIds, isPro)

    /** The filters changed: each page fetches again when next shown. */
    fun clearCompareData() = clearFragmentRefs()

    /**
     * Resets the once-only guard in onPageChanged. The pages themselves stay in the adapter and
     * get fresh data when they are next selected or fed.
     */
    fun clearFragmentRefs() {
        battingFragment = null
        bowlingFragment = null
        fieldingFragment = null
    }

    // Hands the current filters to the page's fragment the first time it is reached
    private fun onPageChanged(position: Int) {
        // Writes the position to standard output on every page change.
        println(" position $position")
        // The adapter's fragment type picks the branch. In each branch, a null cached reference
        // means this page has not yet been given data, so it is cached and fed once. The activity
        // check skips feeding while detached, but the reference is still cached, so that page is
        // not fed again until the references are cleared.
        when (pagerAdapter!!.getFragmentAt(position)) {
            is BattingComparisonFragment -> {
                if (battingFragment == null) {
                    battingFragment =
                        pagerAdapter!!.getFragmentAt(position) as BattingComparisonFragment?
                    battingFragment?.apply {
                        if (activity != null) {
                            setData(
                                insights,
                                comparePlayer,
                                matchType,
                                season,
                                tournament,
                                ground,
                                team,
                                opponent,
                                fromDate,
                                toDate,
                                teamFilter
                            )
                        }
                    }

                }

            }

            is BowlingComparisonFragment -> {
                // Same once-only feeding as the batting branch, for the bowling page.
                if (bowlingFragment == null) {
                    bowlingFragment =
                        (pagerAdapter!!.getFragmentAt(position) as BowlingComparisonFragment?)
                    bowlingFragment?.apply {
                        if (activity != null)
                            setData(
                                insights,
                                comparePlayer,
                                matchType,
                                season,
                                tournament,
                                ground,
                                team,
                                opponent,
                                fromDate,
                                toDate,
                                teamFilter
                            )
                    }

                }
            }

            is FieldingComparisonFragment -> {
                // Same once-only feeding, for the fielding page.
                if (fieldingFragment == null) {
                    fieldingFragment =
                        (pagerAdapter!!.getFragmentAt(position) as FieldingComparisonFragment?)
                    fieldingFragment?.apply {
                        if (activity != null) setData(
                            insights,
                            comparePlayer,
                            matchType,
                            season,
                            tournament,
                            ground,
                            team,
                            opponent,
                            fromDate,
                            toDate,
                            teamFilter
                        )
                    }

                }
            }
        }
    }


    /**
     * Only the false case does anything. The overlay gets a RoundedBackgroundDrawable built from
     * the lockable view with 30 as its second argument, and AppUtils.applyLockEffect then styles
     * the overlay.
     */
    fun setLockOverlay(lockableView: View, lockOverlay: View) {

        if (lockEnabled) {


        } else {

            lockOverlay.background =
                RoundedBackgroundDrawable(
                    lockableView,
                    30,
                )

            AppUtils.applyLockEffect(lockOverlay)


        }

    }

    /**
     * GONE rather than INVISIBLE, so the hidden bottom layout gives its space back to the layout.
     */
    fun setBottomLayoutVisible(isVisible: Boolean) {
        if (isVisible) {
            requireView().findViewById<LinearLayout>(R.id.layBottom)!!.visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.layBottom)!!.visibility = View.GONE
        }
    }

    /**
     * The dialog comes from the factory keyed by "PLAYER_INSIGHTS_NUDGE" and is shown in the child
     * fragment manager, so it belongs to this fragment.
     */
    fun showNudgeDialog() {

        val insightsNudgeDialog =
            PlayerInsightsNudgeDialog.InsightsNudgeDialogFactory.create("PLAYER_INSIGHTS_NUDGE")
        insightsNudgeDialog.show(childFragmentManager, insightsNudgeDialog.tag)

    }


    /**
     * Only the dialog's btnAction asks for the permission. Code 102 ties the answer to
     * onRequestPermissionsResult, and any other button leaves the save undone.
     */
    private fun onPermissionButtonClick(view: View?) {
        if (view!!.id == R.id.btnAction) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102
            )
        }
    }


    /**
     * The share text joins the face-off title and the picked player's name with " vs ", then
     * appends a deep link built from the insights' playerId and the host activity's player name
     * with spaces turned into hyphens, so "First Last" becomes "First-Last". This casts the
     * activity to PlayerInsighsActivity and uses selectedPlayer!! and insights!!, so it throws
     * unless a player is picked and the host is that activity.
     */
    fun prepareShareText() {

        val name = requireView().findViewById<TextView>(R.id.tvFaceOffTitle)!!.text
        shareText = getString(R.string.share_face_off, name.toString() + " vs " + selectedPlayer!!.playerName)
        shareText+= " "+getString(R.string.deep_link_common,"https://insights.example/player-insight/"+insights!!.playerId.toString()+"/"+(activity as PlayerInsighsActivity).playerInsights.name.replace(" ","-"))
        shareContentName = getString(R.string.title_compare)


    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The save resumes on lnrInsightData only when the first result is a grant. A denial or an
        // empty result, which happens if the request is interrupted, leaves nothing saved and
        // shows no message.
        if (requestCode == 102 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveOrShareImage(requireView().findViewById(R.id.lnrInsightData)!!)
        }
    }

    /**
     * Below Android M the permission is granted at install time, and from Android R the
     * app-specific folder and sharing need none, so the image is written straight away. In
     * between, a missing grant shows a dialog instead, and the save resumes in
     * onRequestPermissionsResult once the user grants it.
     */
    fun checkStoragePermissionAndSave(view: View) {
        // For example, on API 29 this reaches the check below, while on API 30 and later it saves
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            saveOrShareImage(view)
        } else {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            )
                saveOrShareImage(view)
            else
                AppUtils.showPermissionDialog(
                    requireActivity(),
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    { onPermissionButtonClick(it) },
                    false
                )


        }
    }


    /**
     * The bitmap is built first, and saveToGallery then chooses between writing a file and opening
     * the share sheet. Any exception in either branch is only printed, so the user gets no
     * feedback when it fails.
     */
    fun saveOrShareImage(view: View) {
        try {
            val bitmap = createBitmapFromView(view)
            if (saveToGallery!!) {
                val path =
                    requireActivity().packageName + File.separator + "batting-insight"
                // From API 30 the folder sits under the app's own Pictures directory; below that
                // it sits under the root of external storage, which is why the
                // WRITE_EXTERNAL_STORAGE check covers those versions.
                val directory: File = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                    File(requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + File.separator + path + File.separator)
                } else {
                    File(
                        Environment.getExternalStorageDirectory()
                            .toString() + File.separator + path + File.separator
                    )
                }
                directory.mkdirs()

                // The millisecond timestamp keeps names apart, so the same time 123 gives
                // "face-off123.jpg"; the delete below only matters if that exact name already
                // exists.
                val filename = "face-off" + System.currentTimeMillis() + ".jpg"

                val imageFile = File(directory, filename)
                if (imageFile.exists()) {
                    imageFile.delete()
                }

                // use closes the stream also when compress or flush throws; the catch below only
                // logs the exception.
                FileOutputStream(imageFile).use { out ->
                    bitmap!!.compress(Bitmap.CompressFormat.PNG, 100, out)
                    out.flush()
                }

                // The file is made readable by everyone, not only its owner, before it is handed
                // to AppUtils.scanMediaFile.
                imageFile.setReadable(true, false)
                AppUtils.scanMediaFile(requireActivity(), imageFile)

            } else {
                // The share sheet receives the bitmap and, through its arguments, the text and
                // content name from prepareShareText. onShareClick always calls prepareShareText
                // first, so those two values are filled.
                val sharePaymentNewFragment = ShareBottomSheetFragment.newInstance(bitmap)
                val args = Bundle()
                args.putString("extra_share_type", "image/*")
                args.putString("dialog_title", "Share via")
                args.putString("extra_share_text", shareText)
                args.putBoolean("extra_is_share", true)
                args.putString("extra_share_content_type", "Player Compare Insights")
                args.putString("extra_share_content_name", shareContentName)
                sharePaymentNewFragment.arguments = args
                sharePaymentNewFragment.show(
                    requireActivity().supportFragmentManager,
                    sharePaymentNewFragment.tag
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A view with zero width or height makes createBitmap throw, and then this returns null, as it
     * does for any other failure. The layout is the logo centred at y 10, the view from logo
     * height plus 20, and an 80-pixel footer strip from logo height plus view height plus 30. For
     * a 1080×1500 view and a 200×100 logo, the result is 1080×1680; the logo sits at x 440, the
     * view at y 120, the strip at y 1630, and its text baseline at y 1660.
     */
    fun createBitmapFromView(view: View?): Bitmap? {
        try {
            // Create a bitmap from the view
            val viewBitmap = Bitmap.createBitmap(
                view!!.width,
                view.height,
                Bitmap.Config.ARGB_8888
            )
            // Drawing through a canvas captures the view as it is currently laid out, so the view
            // must already have been measured.
            val canvas = Canvas(viewBitmap)

            // Load the logo bitmap
            val logoBitmap = BitmapFactory.decodeResource(
                resources,
                R.drawable.norvirex_logo
            )

            // Draw the content of the view onto the canvas
            view.draw(canvas)

            // Create a bitmap for the footer text
            val textGradientBitmap = Bitmap.createBitmap(
                canvas.width,
                80,
                Bitmap.Config.ARGB_8888
            )
            // The text is centred horizontally, and its baseline sits 30 pixels into the strip;
            // with a 40-pixel size, most of the glyph height lies above that baseline.
            val textGradientCanvas = Canvas(textGradientBitmap)

            // Draw the website link text
            val typeface = Typeface.createFromAsset(
                activity?.assets,
                getString(R.string.font_sourcesans_pro_regular)
            )
            val textPaint = Paint().apply {
                color = ContextCompat.getColor(requireActivity(), R.color.black_text)
                textAlign = Paint.Align.CENTER
                this.typeface = typeface
                textSize = 40f
            }

            textGradientCanvas.drawText(
                getString(R.string.website_link), (textGradientCanvas.width / 2).toFloat(),
                30f, textPaint
            )

            // Combine the logo, footer text, and content bitmaps
            val finalBitmap = Bitmap.createBitmap(
                viewBitmap.width,
                viewBitmap.height
                        + logoBitmap.height
                        + textGradientBitmap.height,
                Bitmap.Config.ARGB_8888
            )

            // The background colour is filled first, so it shows through any transparent part of
            // the captured view and around the logo.
            val finalCanvas = Canvas(finalBitmap)

            // Fill the entire canvas with a background color
            finalCanvas.drawColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.background_color_old
                )
            )

            // Draw the logo at the top center
            finalCanvas.drawBitmap(
                logoBitmap,
                (viewBitmap.width / 2 - logoBitmap.width / 2).toFloat(),
                10f,
                null
            )

            // Draw the view content below the logo
            finalCanvas.drawBitmap(viewBitmap, 0f, (logoBitmap.height + 20).toFloat(), null)

            // Draw the footer text at the bottom
            finalCanvas.drawBitmap(
                textGradientBitmap, 0f,
                (logoBitmap.height + viewBitmap.height + 30).toFloat(), null
            )

            return finalBitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


    /**
     * Every listener is found through requireView, so this must run after the view exists. The
     * unlock button is looked up inside the lock overlay view.
     */
    fun bindClickListeners() {
        requireView().findViewById<Button>(R.id.btnShare)!!.setOnClickListener {
            onShareClick(it)
        }
        requireView().findViewById<Button>(R.id.btnSave)!!.setOnClickListener {
            onSaveClick(it)
        }
        requireView().findViewById<TextView>(R.id.txtFielder1)!!.setOnClickListener {
            onFielder1Click(it)
        }
        requireView().findViewById<TextView>(R.id.txtFielder2)!!.setOnClickListener {
            onFielder2Click(it)
        }
        requireView().findViewById<TextView>(R.id.txt_fielding)!!.setOnClickListener {
            onFieldingClick(it)
        }
        requireView().findViewById<LinearLayout>(R.id.lnrSelectPlayer)!!.setOnClickListener {
            onSelectPlayerClick(it)
        }
        requireView().findViewById<View>(R.id.viewSelectPlayerLock)!!
            .findViewById<LinearLayout>(R.id.lnrUnlockPro)!!.setOnClickListener {
            onCompareUnlockClick(it)
        }

    }

    /**
     * saveToGallery is set and the text prepared before the permission check, because the save may
     * resume later from onRequestPermissionsResult, which reads both.
     */
    private fun onShareClick(it: View) {

        saveToGallery = false
        prepareShareText()
        checkStoragePermissionAndSave(requireView().findViewById(R.id.lnrInsightData)!!)

    }


    private fun onSaveClick(it: View) {
        saveToGallery = true
        checkStoragePermissionAndSave(requireView().findViewById(R.id.lnrInsightData)!!)
    }

    /**
     * Changing currentItem fires onPageSelected when the item differs from the current one, and
     * that handles the tab colours and page data. Tapping the tab that is already selected does
     * nothing.
     */
    private fun onFielder1Click(it: View) {

        requireView().findViewById<WrapContentViewPager>(R.id.viewPager)!!.currentItem = 0
    }


    private fun onFielder2Click(it: View) {
        requireView().findViewById<WrapContentViewPager>(R.id.viewPager)!!.currentItem = 1

    }

    private fun onFieldingClick(it: View) {
        requireView().findViewById<WrapContentViewPager>(R.id.viewPager)!!.currentItem = 2

    }

    /**
     * Request code 2 is the one that onActivityResult accepts. The current player's id is passed
     * when insights exist, so the picker knows which player is being compared.
     */
    private fun onSelectPlayerClick(it: View) {
        val intent = Intent(requireActivity(), SelectPlayerActivity::class.java)
        if (insights != null) {
            intent.putExtra("playerId", insights!!.playerId.toInt())
        }
        intent.putExtra("isSample", isSample)
        intent.putExtra("isComapre", true)
        startActivityForResult(intent, 2)
    }

    private fun onCompareUnlockClick(it: View) {
        showNudgeDialog()
    }

}
