/*
 * Shows a two-player fielding comparison: it fetches comparison data for the two players with the
 * stored filters, parses it with Gson, and fills a matches card, a badges card and a wicket-type
 * card. The host must call setData after the view exists, because setData stores the filters and
 * names and starts the request. The result lives in fieldingComparison, and every info, share and
 * video click reads its graph configs, so those clicks assume a response has arrived. Sharing
 * hides the info and share icons, captures the chosen card into a bitmap framed by a logo, a title
 * strip and a footer, then hands it to a share sheet.
 */
package app.insights.compare

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.BadgesCompareAdapter
import com.norvirex.norvirex.insights.OutTypeCompareAdapter
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.model.FieldingComparison
import com.norvirex.norvirex.model.GraphConfig
import com.norvirex.norvirex.model.OutTypeGraph
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.PlayerInsights
import com.norvirex.gcc.R
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.tooltip.Tooltip
import app.util.AppUtils
import app.util.showErrorToast
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.fragment_fielding_comparision.*

class FieldingComparisonFragment : Fragment(), Tooltip.TooltipListener {

    // Replaced with a new instance on every successful response before parsing.
    var gson: Gson? = null
    // Player A's insights; supplies the A-side name for titles and legends, and the id passed as
    // player A to the request.
    private var playerInsights: PlayerInsights? = null
    // Player B; its name fills the B-side labels and its pkPlayerId is sent as player B in every
    // fetch, including refreshes.
    var player: Player? = null
    var fieldingComparison: FieldingComparison? = null
    // Set by each share click to the card being captured; createShareBitmap reads it, so it is
    // only valid after one of those clicks.
    lateinit var shareView: View
    var playerBName: String? = null

    // Overwritten from playerInsights in setData; refresh and the share link both read it, and
    // onRefreshClick unwraps it with !!.
    var playerId: Int? = 0

    private var tooltipIcon: SquaredImageView? = null

    // Kept so that a refresh sends the same filters that setData received.
    var seasonFilter: String? = null
    var teamFilter: String? = null
    var matchTypeFilter: String? = null
    var venueFilter: String? = null
    var opponentFilter: String? = null
    var formatFilter: String? = null
    var yearFilter: String? = null
    var leagueFilter: String? = null
    var ballTypeFilter: String? = null

    var badgesAdapter: BadgesCompareAdapter? = null

    private var outTypeAdapter: OutTypeCompareAdapter? = null
    private var typeface: Typeface? = null
    private var shareText: String? = null
    private var cardName: String? = null
    var infoPending: Boolean? = false
    // Kept so onDestroyView can remove the same listener instance that bindClickListeners added.
    private var scrollChangedListener: ViewTreeObserver.OnScrollChangedListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fielding_comparision, container, false)
    }

    // Recyclers and listeners are set up here because the synthetic view references only resolve
    // after the layout is inflated.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerViews()
        bindClickListeners()
    }

    override fun onDestroyView() {
        // Removes the stored scroll listener through the window's decor view observer and drops
        // the reference, so the lambda no longer touches this fragment's views.
        scrollChangedListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        scrollChangedListener = null
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        // Cancels any in-flight comparison request by the same tag used in fetchComparison, so a
        // response does not arrive while the fragment is stopped.
        ApiClient2.cancelCall("get_player_compare_fielding_insights")
    }

    fun setData(
        playerInsights: PlayerInsights?,
        player: Player?,
        seasonFilter: String?,
        teamFilter: String?,
        matchTypeFilter: String?,
        venueFilter: String?,
        opponentFilter: String?,
        formatFilter: String?,
        leagueFilter: String?,
        ballTypeFilter: String?,
        yearFilter: String?
    ) {
        // Stores every filter before fetching, because fetchComparison reads the fields, not its
        // arguments, for the filter values.
        Logger2.d("setData", "call")
        this.seasonFilter = seasonFilter
        this.teamFilter = teamFilter
        this.matchTypeFilter = matchTypeFilter
        this.venueFilter = venueFilter
        this.opponentFilter = opponentFilter
        this.formatFilter = formatFilter
        this.leagueFilter = leagueFilter
        this.ballTypeFilter = ballTypeFilter
        this.yearFilter = yearFilter
        this.playerInsights = playerInsights
        this.player = player
        // Both playerInsights and player must be non-null and player must have a name, otherwise
        // the !! unwraps throw here.
        this.playerId = playerInsights!!.playerId
        playerBName = player!!.name!!
        // The request starts before the name labels are set; its callback runs later, so the
        // labels are filled in before any card is bound.
        fetchComparison(playerId!!, player.pkPlayerId)
        tvMatchesPlayerAName.text = this.playerInsights!!.name
        tvMatchesPlayerBName.text = this.player!!.name
        // Arms the wickets list so its load event can fire once, when it first scrolls fully into
        // view.
        tagRecycler()
    }

    private fun setupRecyclerViews() {
        lnrInsightData.visibility = View.GONE
        // The content stays hidden until showState(false, "") runs after a successful response;
        // the regular font loaded here is reused for tooltips.
        typeface = Typeface.createFromAsset(requireActivity().assets, getString(R.string.font_sourcesans_pro_regular))

        // Nested scrolling is off so the lists scroll with the outer scroll view instead of on
        // their own.
        rvTypeOfWickets.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        rvTypeOfWickets.isNestedScrollingEnabled = false

        rvBadges.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rvBadges.isNestedScrollingEnabled = false
    }

    private fun bindClickListeners() {
        // The empty-state button retries with the same two player ids and the stored filters.
        btnAction.setOnClickListener { onRefreshClick(it) }

        // Every scroll of the outer view checks whether the wickets list has come fully into view.
        scrollChangedListener = ViewTreeObserver.OnScrollChangedListener { onNestedScrollChanged() }
        nestedScrollView.viewTreeObserver.addOnScrollChangedListener(scrollChangedListener)

        ivInfoMatches.setOnClickListener { onMatchesInfoClick(it) }
        ivShareMatches.setOnClickListener { onMatchesShareClick(it) }
        ivVideoMatches.setOnClickListener { onMatchesVideoClick(it) }

        ivInfoBowlingBadges.setOnClickListener { onBowlingBadgesInfoClick(it) }
        ivShareBowlingBadges.setOnClickListener { onBowlingBadgesShareClick(it) }
        ivVideoBowlingBadges.setOnClickListener { onBowlingBadgesVideoClick(it) }

        ivInfoTypeOfWicket.setOnClickListener { onTypeOfWicketInfoClick(it) }
        ivShareTypeOfWicket.setOnClickListener { onTypeOfWicketShareClick(it) }
        ivVideoTypeOfWicket.setOnClickListener { onTypeOfWicketVideoClick(it) }
    }

    // Throws if setData has not run, because playerId and player are unwrapped with !!.
    fun onRefreshClick(view: View) {
        fetchComparison(playerId!!, player!!.pkPlayerId)
    }

    private fun onNestedScrollChanged() {
        val rect = Rect()
        nestedScrollView.getHitRect(rect)

        // isViewFullyVisible clears the list's tag when it succeeds, so this branch runs at most
        // once per tagRecycler call, logging the load event and redrawing the rows.
        if (isViewFullyVisible(rvTypeOfWickets)) {
            trackCardLoadEvent(tvTypeOfWicket)

            // Rebinding the rows lets the adapter, whose animate flag is set, run its bars now
            // that they can be seen.
            outTypeAdapter?.notifyDataSetChanged()
        }
    }

    // Marks the wickets list so its load event fires once it scrolls fully into view
    private fun tagRecycler() {
        rvTypeOfWickets.tag = 1
    }

    // The progress dialog is dismissed on every path of the callback, including when the fragment
    // is no longer added.
    fun fetchComparison(playerAId: Int, playerBId: Int) {
        val dialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.call(
            "get_player_compare_fielding_insights", NorviRex.apiService.getPlayerCompareFieldingInsights(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2,
                playerAId,
                playerBId,
                seasonFilter,
                teamFilter,
                matchTypeFilter,
                venueFilter,
                opponentFilter,
                formatFilter,
                leagueFilter,
                ballTypeFilter,
                yearFilter
            ),
            object : ApiCallback {
                // A response arriving after the fragment is detached only closes the dialog,
                // because touching the views would fail.
                override fun onApiResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    if (!isAdded) {
                        AppUtils.dismissProgressDialog(dialog)
                        return
                    }
                    progressBar.visibility = View.GONE
                    System.gc()
                    // On error the empty state shows the server message with a retry button and
                    // the data cards stay hidden.
                    if (errorResponse != null) {
                        AppUtils.dismissProgressDialog(dialog)
                        Logger2.d("err $errorResponse")
                        showState(true, errorResponse.message)
                        return
                    }

                    gson = Gson()
                    // The response data must be a JsonObject; it is turned back into text and
                    // parsed into FieldingComparison.
                    val jsonObj = baseResponse!!.data as JsonObject
                    Logger2.d("get_player_compare_fielding_insights $jsonObj")
                    fieldingComparison = gson!!.fromJson(jsonObj.toString(), FieldingComparison::class.java)

                    // The matches card shows only when its data is present; matches itself must be
                    // non-null or the !! throws.
                    if (fieldingComparison!!.matches!!.data != null) {
                        tvMatches.text = fieldingComparison!!.matches!!.graphConfig!!.name

                        tvMatchesPlayerAMaches.text = fieldingComparison!!.matches!!.data!!.playerACount!!.toString()
                        tvMatchesPlayerBMaches.text = fieldingComparison!!.matches!!.data!!.playerBCount!!.toString()

                        // Color index 0 is player A's and index 1 is player B's; the same order is
                        // used for every card's legends.
                        cardPlayerAMatches.setCardBackgroundColor(Color.parseColor(fieldingComparison!!.matches!!.graphConfig!!.color[0]))
                        cardPlayerBMatches.setCardBackgroundColor(Color.parseColor(fieldingComparison!!.matches!!.graphConfig!!.color[1]))
                        cardMatches.visibility = View.VISIBLE
                        trackCardLoadEvent(tvMatches)
                    } else {
                        cardMatches.visibility = View.GONE
                    }

                    // outTypeGraphData must be non-null here; a null or empty list inside it just
                    // hides the wicket-type card.
                    bindOutTypes(fieldingComparison!!.outTypeGraphData!!.data)

                    // A null or empty badges list hides the card, so no adapter is built for it.
                    if (fieldingComparison!!.badgesData!!.data == null || fieldingComparison!!.badgesData!!.data!!.isEmpty()) {
                        cardBowlingBadges.visibility = View.GONE
                    } else {
                        val badges = fieldingComparison!!.badgesData!!.data!!
                        // The host activity must still be attached, as activity is unwrapped with
                        // !!.
                        badgesAdapter = BadgesCompareAdapter(R.layout.raw_compare_badge, badges, activity!!, true)
                        badgesAdapter!!.setGraphConfig(fieldingComparison!!.badgesData!!.graphConfig)
                        rvBadges.adapter = badgesAdapter
                        tvBowlingBadges.text = fieldingComparison!!.badgesData!!.graphConfig!!.name
                        cardBowlingBadges.visibility = View.VISIBLE
                        bindLegends(
                            tvBadgesPlayerAName,
                            tvBadgesPlayerBName,
                            ivBadgesLegendPlayerA,
                            ivBadgesLegendPlayerB,
                            fieldingComparison!!.badgesData!!.graphConfig!!
                        )
                        trackCardLoadEvent(tvBowlingBadges)
                    }

                    // The dialog is closed and the data shown only after all three cards are
                    // bound.
                    AppUtils.dismissProgressDialog(dialog)

                    showState(false, "")
                }
            })
    }

    // Relies on fieldingComparison already being set, because the adapter's config and the card
    // title are read from it, not from the argument.
    fun bindOutTypes(ofbOutTypeGraphs: List<OutTypeGraph>?) {
        if (ofbOutTypeGraphs == null || ofbOutTypeGraphs.isEmpty()) {
            cardTypeOfWicket.visibility = View.GONE
        } else {
            outTypeAdapter = OutTypeCompareAdapter(
                R.layout.raw_out_type_compare,
                ofbOutTypeGraphs,
                false
            )
            // The adapter gets the shared max so both players' bars are scaled against the same
            // largest count.
            outTypeAdapter!!.graphConfig = fieldingComparison!!.outTypeGraphData!!.graphConfig
            outTypeAdapter!!.maxValue = setupTotals(ofbOutTypeGraphs)
            outTypeAdapter!!.animate = true

            rvTypeOfWickets.adapter = outTypeAdapter
            tvTypeOfWicket.text = fieldingComparison!!.outTypeGraphData!!.graphConfig!!.name
            cardTypeOfWicket.visibility = View.VISIBLE
            bindLegends(
                tvTypeOfWicketPlayerAName,
                tvTypeOfWicketPlayerBName,
                ivTypeOfWicketLegendPlayerA,
                ivTypeOfWicketLegendPlayerB,
                fieldingComparison!!.outTypeGraphData!!.graphConfig!!
            )
        }
    }

    // Sums each player's counts for the total labels and returns the largest single count of
    // either player. For rows (A 3, B 1) and (A 2, B 5) the totals are 5 and 6 and the returned
    // max is 5.0.
    private fun setupTotals(outTypeGraph: List<OutTypeGraph>): Float {
        var maxValue = 0f
        var cummulativeA = 0
        var cummulativeB = 0
        var i = 0
        // Walks every index from 0 to size - 1; the caller never passes an empty list, but an
        // empty one would give totals of 0 and a max of 0.
        while (i <= outTypeGraph.size - 1) {
            cummulativeA += outTypeGraph[i].totalCountPlayerA
            cummulativeB += outTypeGraph[i].totalCountPlayerB

            // Both counts are checked against one running max, so the result is the largest value
            // from either column, not from one player.
            if (outTypeGraph[i].totalCountPlayerA > maxValue) {
                maxValue = outTypeGraph[i].totalCountPlayerA.toFloat()
            }
            if (outTypeGraph[i].totalCountPlayerB > maxValue) {
                maxValue = outTypeGraph[i].totalCountPlayerB.toFloat()
            }
            i++
        }
        tvTypeOfWicketPlayerATotal.text = "Total: $cummulativeA"
        tvTypeOfWicketPlayerBTotal.text = "Total: $cummulativeB"

        return maxValue
    }

    // Writes the two player names and paints each legend swatch from the config's first and second
    // colors; the config must hold at least two parsable color strings.
    private fun bindLegends(
        tvPlayerAName: TextView?,
        tvPlayerBName: TextView?,
        ivLegendPlayerA: SquaredImageView?,
        ivLegendPlayerB: SquaredImageView?,
        graphConfig: GraphConfig
    ) {
        tvPlayerAName!!.text = playerInsights!!.name
        tvPlayerBName!!.text = player!!.name
        ivLegendPlayerA!!.setBackgroundColor(Color.parseColor(graphConfig.color[0]))
        ivLegendPlayerB!!.setBackgroundColor(Color.parseColor(graphConfig.color[1]))
    }

    // Passing 0 to showTooltip sends 0 as the tooltip's animation value.
    fun onMatchesInfoClick(view: View) {
        showTooltip(ivInfoMatches, fieldingComparison!!.matches!!.graphConfig!!.helpText, 0)
        trackCardAction(tvMatches, "info")
    }

    // The info and share icons are hidden first so they are absent when the card is drawn into the
    // share bitmap.
    fun onMatchesShareClick(view: View) {
        infoPending = false

        setShareIconsVisible(false)

        // The card, its help text and its name are stored before buildShareText and sharing,
        // because both read these fields.
        shareView = cardMatches
        shareText = fieldingComparison!!.matches!!.graphConfig!!.helpText
        cardName = fieldingComparison!!.matches!!.graphConfig!!.name

        buildShareText()
        checkPermissionAndShare()
    }

    // Opens the video player only when the matches config has a non-empty help video id, starting
    // at second 0.
    fun onMatchesVideoClick(view: View) {
        if (!AppUtils.isEmptyString(fieldingComparison!!.matches!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                fieldingComparison!!.matches!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tvMatches, "video")
        }
    }

    fun onBowlingBadgesInfoClick(view: View) {
        showTooltip(ivInfoBowlingBadges, fieldingComparison!!.badgesData!!.graphConfig!!.helpText, 0)
        trackCardAction(tvBowlingBadges, "info")
    }

    fun onBowlingBadgesShareClick(view: View) {
        infoPending = false

        setShareIconsVisible(false)

        shareView = cardBowlingBadges
        shareText = fieldingComparison!!.badgesData!!.graphConfig!!.helpText
        cardName = fieldingComparison!!.badgesData!!.graphConfig!!.name

        buildShareText()
        checkPermissionAndShare()
    }

    // Reads the help video from the matches config, the same source as the matches card's video
    // button.
    fun onBowlingBadgesVideoClick(view: View) {
        if (!AppUtils.isEmptyString(fieldingComparison!!.matches!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                fieldingComparison!!.matches!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tvBowlingBadges, "video")
        }
    }

    // Shows the wicket-type help text under its info icon and logs the info action under that
    // card's title.
    fun onTypeOfWicketInfoClick(view: View) {
        showTooltip(ivInfoTypeOfWicket, fieldingComparison!!.outTypeGraphData!!.graphConfig!!.helpText, 0)
        trackCardAction(tvTypeOfWicket, "info")
    }

    // Same share flow as the other cards, capturing the wicket-type card with its own help text
    // and name.
    fun onTypeOfWicketShareClick(view: View) {
        infoPending = false

        setShareIconsVisible(false)

        shareView = cardTypeOfWicket
        shareText = fieldingComparison!!.outTypeGraphData!!.graphConfig!!.helpText
        cardName = fieldingComparison!!.outTypeGraphData!!.graphConfig!!.name

        buildShareText()
        checkPermissionAndShare()
    }

    // Reads the help video from the matches config, like the badges video button.
    fun onTypeOfWicketVideoClick(view: View) {
        if (!AppUtils.isEmptyString(fieldingComparison!!.matches!!.graphConfig!!.helpVideo)) {
            val intent = Intent(activity, VideoYouTubePlayerActivity::class.java)
            intent.putExtra(
                "extra_video_id",
                fieldingComparison!!.matches!!.graphConfig!!.helpVideo
            )
            intent.putExtra("video_seek_seconds", 0)
            startActivity(intent)
            trackCardAction(tvTypeOfWicket, "video")
        }
    }

    // Toggles only the info and share icons of the three cards; the video icons are left as they
    // are.
    fun setShareIconsVisible(vislble: Boolean) {
        val visibility = if (vislble) View.VISIBLE else View.GONE
        ivInfoMatches.visibility = visibility
        ivShareMatches.visibility = visibility

        ivInfoTypeOfWicket.visibility = visibility
        ivShareTypeOfWicket.visibility = visibility

        ivInfoBowlingBadges.visibility = visibility
        ivShareBowlingBadges.visibility = visibility
    }

    private fun buildShareText() {
        // Appends both player names to the stored help text, so it must be rebuilt on every share
        // click, as each click resets shareText first.
        shareText = "$shareText - ${playerInsights!!.name} vs $playerBName"
        // The host activity must be a PlayerInsighsActivity or the cast throws; spaces in its
        // player name become hyphens in the link, so "John Smith" becomes "John-Smith", and
        // "#compare" is appended after the formatted link.
        shareText = "$shareText ${getString(
            R.string.deep_link_common,
            "https://sports.example/player-insight/${playerId}/${(activity as PlayerInsighsActivity).playerInsights.name.replace(
                " ",
                "-"
            )}"
        )}#compare"
    }

    // Returns true only when the view is at least partly on screen, its tag is the integer 1 and
    // its visible height covers its full height. A list 500 pixels tall showing 400 returns false
    // and keeps its tag.
    fun isViewFullyVisible(view: View?): Boolean {
        if (view != null) {
            val rect = Rect()
            if (view.getLocalVisibleRect(rect)) {
                val tag = view.tag
                // The tag must be an Int when set; any other type would make the cast throw.
                if (tag != null && view.getTag() as Int == 1) {
                    if (rect.height() >= view.height) {
                        // Clearing the tag turns this check into a one-shot until tagRecycler sets
                        // it to 1 again.
                        view.tag = 0
                        view.visibility = View.VISIBLE
                        return true
                    }
                }
            }
        }
        return false
    }

    // Logs the card load with the card's title text and player A's id; any failure is only printed
    // so analytics cannot break the screen.
    fun trackCardLoadEvent(view: TextView) {
        try {
            Analytics.getInstance(activity).logEvent(
                "player_insights_compare_card_load",
                "type",
                "fielding",
                "cardname",
                view.text.toString(),
                "playerid",
                playerId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Logs an info or video action for the card named by the view's text; failures are only
    // printed.
    fun trackCardAction(view: TextView, actionType: String) {
        try {
            Analytics.getInstance(activity).logEvent(
                "player_insights_compare_card_action",
                "type",
                "fielding",
                "cardname",
                view.text.toString(),
                "actiontype",
                actionType
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Runtime storage permission exists from API 23, so older devices share at once.
    private fun checkPermissionAndShare() {
        if (Build.VERSION.SDK_INT < 23) {
            shareImage()
        } else {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Both dialog buttons route to onPermissionDialogClick, which tells them apart by
                // view id.
                val onClickListener = View.OnClickListener { onPermissionDialogClick(it) }

                AppUtils.showAlertDialog(
                    activity,
                    R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok),
                    getString(R.string.not_now),
                    onClickListener,
                    false
                )
            } else {
                shareImage()
            }
        }
    }

    // Cancel restores the hidden icons; OK asks the system for storage permission, and the result
    // arrives in onRequestPermissionsResult.
    fun onPermissionDialogClick(view: View) {
        when (view.id) {
            R.id.btnCancel -> {
                setShareIconsVisible(true)
            }
            R.id.btnAction -> {
                // The request code 102 is the one onRequestPermissionsResult matches on.
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    102
                )
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Rechecks the permission itself rather than reading grantResults, then shares, or
        // restores the icons and shows an error toast.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED) {
                shareImage()
            } else {
                setShareIconsVisible(true)
                activity?.showErrorToast(getString(R.string.permission_not_granted))
            }
        }
    }

    // createShareBitmap may return null after a failure, and that null is still passed to the
    // share sheet.
    private fun shareImage() {
        try {
            val shareSheet = ShareBottomSheetFragment.newInstance(createShareBitmap())
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            // The share text carries the help text, names and link built by buildShareText.
            bundle.putString("extra_share_text", shareText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Player Compare Insights")
            bundle.putString("extra_share_content_name", cardName)
            shareSheet.arguments = bundle
            shareSheet.show(requireActivity().supportFragmentManager, shareSheet.tag)

            try {
                Analytics.getInstance(activity).logEvent(
                    "player_insights_compare_card_action",
                    "type",
                    "fielding",
                    "cardname",
                    cardName,
                    "actiontype",
                    "share"
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Icons come back once the sheet is shown; the outer catch restores them as well when
            // building or showing the sheet throws.
            setShareIconsVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setShareIconsVisible(true)
        }
    }

    // Stacks, top to bottom, the logo, a dark title strip with both names, the captured card and a
    // footer with the site text. For a 1080x600 card and a 200-pixel logo, the image is 1080 by
    // 120+600+200+80+25 = 1025, with the logo at y 10, the strip at 225, the card at 345 and the
    // footer from 945 to 1025.
    private fun createShareBitmap(): Bitmap? {
        return try {
            // The card must already be laid out; a zero width or height makes createBitmap throw,
            // which the catch turns into null.
            val bitmap =
                Bitmap.createBitmap(shareView.width, shareView.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val headerImage =
                BitmapFactory.decodeResource(
                    resources,
                    R.drawable.norvirex_logo_white
                )
            // Draws the card as it looks now, which is why the icons were hidden before this runs.
            shareView.draw(canvas)

            // The footer is a fixed 80 pixels tall and as wide as the card, so the stacked layers
            // line up at x 0.
            val footerHeight = 80
            val footerWidth: Int = canvas.width
            val footer = Bitmap.createBitmap(footerWidth, footerHeight, Bitmap.Config.ARGB_8888)
            val canvasFooter = Canvas(footer)
            val footerPaint: Paint =
                createPaint(R.color.white, 40f, getString(R.string.font_sourcesans_pro_regular))
            // The centered paint places the text around half the width, with its baseline 30
            // pixels from the footer's top.
            canvasFooter.drawText(
                getString(R.string.website_link),
                (canvasFooter.width / 2).toFloat(),
                30f,
                footerPaint
            )

            /*Header*/
            val titleHeight = 120
            // The title strip is 120 pixels tall and filled dark gray before the names are drawn.
            val header = Bitmap.createBitmap(canvas.width, titleHeight, Bitmap.Config.ARGB_8888)
            val canvasHeader = Canvas(header)
            canvasHeader.drawColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.dark_gray
                )
            )
            // The title uses the matches title's current text size so the shared heading matches
            // the on-screen card titles.
            val headingPaint: Paint = createPaint(
                R.color.white,
                tvMatches.textSize,
                getString(R.string.font_sourcesans_pro_semibold)
            )
            // The footer's width equals the card's width, so half of it also centers the title in
            // the strip.
            canvasHeader.drawText(
                "${playerInsights!!.name} vs ${playerBName}",
                (canvasFooter.width / 2).toFloat(),
                70f,
                headingPaint
            )

            // Total height is header plus card plus logo plus footer, plus the 25 pixel gap set
            // above the header strip.
            val totalHeight =
                header.height + bitmap.height + headerImage.height + footer.height + 25
            val totalWidth = bitmap.width
            val finalScreenShotBitmap = Bitmap.createBitmap(
                totalWidth,
                totalHeight,
                Bitmap.Config.ARGB_8888
            )
            val createImage = Canvas(finalScreenShotBitmap)
            createImage.drawColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.dark_bold_text
                )
            )
            // The logo is centered horizontally on the card's width, 10 pixels from the top.
            createImage.drawBitmap(
                headerImage,
                (bitmap.width / 2 - headerImage.width / 2).toFloat(),
                10f,
                null
            )
            // The header strip starts 25 pixels below the logo, and the card starts right at the
            // header strip's bottom edge.
            createImage.drawBitmap(header, 0f, (headerImage.height + 25).toFloat(), null)
            createImage.drawBitmap(
                bitmap,
                0f,
                (header.height + headerImage.height + 25).toFloat(),
                null
            )
            // The footer begins 25 pixels past the stacked logo, header and card, and the canvas
            // includes those pixels, so the whole footer fits.
            createImage.drawBitmap(
                footer,
                0f,
                (header.height + headerImage.height + bitmap.height + 25).toFloat(),
                null
            )

            finalScreenShotBitmap
        } catch (ie: Exception) {
            // A failure restores the icons and returns null so the caller can still continue.
            ie.printStackTrace()
            setShareIconsVisible(true)
            null
        }
    }

    // Builds a center-aligned paint with a color resource, a size in pixels and a font asset path;
    // a new Typeface is loaded from assets on every call.
    fun createPaint(
        paintColor: Int,
        textSizePixels: Float,
        fontAssets: String
    ): Paint {
        val tf = Typeface.createFromAsset(requireActivity().assets, fontAssets)
        val paint = Paint()
        paint.color = ContextCompat.getColor(requireActivity(), paintColor)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = tf
        paint.textSize = textSizePixels
        return paint
    }

    // false hides the empty view and shows the data; true shows the blank-state image, the message
    // as title and a retry button, and hides the data.
    fun showState(isDescription: Boolean, message: String) {
        if (!isDescription) {
            viewEmpty.visibility = View.GONE
            lnrInsightData.visibility = View.VISIBLE
        } else {
            viewEmpty.visibility = View.VISIBLE
            ivImage.visibility = View.VISIBLE
            ivImage.setImageResource(R.drawable.player_stats_blank_state)
            tvTitle.text = message
            btnAction.text = getText(R.string.try_again)
            btnAction.visibility = View.VISIBLE
            tvDetail.visibility = View.GONE
            lnrInsightData.visibility = View.GONE
        }
    }

    // The icon the tooltip is anchored to turns green while the tooltip is visible.
    override fun onTooltipShown(e: Tooltip.CardStateEvent?) {
        tooltipIcon?.setImageResource(R.drawable.ic_help_green_18)
    }

    override fun onTooltipStateChanged(eventType: Tooltip.CardStateEvent?, visible: Boolean, showing: Boolean) {
    }

    // Puts the icon back to gray and drops the reference, so the next tooltip anchors to a fresh
    // icon.
    override fun onTooltipHidden(e: Tooltip.CardStateEvent?) {
        tooltipIcon?.setImageResource(R.drawable.help_gray_18)
        tooltipIcon = null
    }

    override fun onTooltipClosed(e: Tooltip.CardStateEvent?) {
    }

    // Only a SquaredImageView anchor is remembered for the icon color changes; other anchors still
    // get a tooltip.
    fun showTooltip(anchorView: View, msg: String, l: Long) {
        if (anchorView is SquaredImageView) {
            tooltipIcon = anchorView
        }
        // The builder uses the regular font loaded in setupRecyclerViews and reports its events
        // back to this fragment.
        val tooltip = Tooltip.Builder(101)
            .withStyleId(R.style.ToolTipLayout)
            .anchor(anchorView, Tooltip.ToolTipPosition.BOTTOM)
            .withAnimation(Tooltip.ToolTipAnimation.DEFAULT, l)
            .withArrow(true)
            .text(msg)
            .withOverlay(false)
            .withCallback(this)
            .fitToScreen(true)
            .typeface(typeface)
            .build()
        // Needs an attached activity, as requireActivity throws otherwise.
        Tooltip.make(requireActivity(), tooltip).show()
    }
}
