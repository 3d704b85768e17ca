/*
 * Shows a past match's fielding insights in five sections: dropped catches, brilliant catches,
 * runs lost, runs saved and a fielding wagon wheel. Each section comes from its own API call keyed
 * by the match id in the activity intent. Dropped catches load as soon as the view is created.
 * Each other section carries a view tag of 1 until a scroll listener finds it fully on screen,
 * sets the tag to 0 and starts its request once. Loaders store the parsed model in a field,
 * flatten its innings into one adapter list and switch between list, no-data and hidden-card
 * states. Sharing hides the icons, checks storage permission, builds a branded bitmap of the
 * chosen card and passes it to a share sheet, then shows the icons again.
 */
package app.insights.compare

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WagonWheelImageView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.VideoYouTubePlayerActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.MatchFieldingInsightsAdapterKt
import com.norvirex.norvirex.model.FieldingInsightsData
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.MatchFieldingInsihgtsModel
import com.norvirex.norvirex.model.PlayerWagonWheelData
import com.norvirex.norvirex.model.StatesModel
import com.norvirex.norvirex.model.WagonWheelDataItem
import com.norvirex.norvirex.scorecard.RunTypeAdapter
import com.norvirex.gcc.R
import com.google.gson.Gson
import com.google.gson.JsonObject

import app.tooltip.Tooltip
import app.util.AppUtils
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.InsightsHost
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2

import java.util.ArrayList

/**
 * Implements InsightsHost so it receives onFilterSelected, and acts as the tooltip listener so the
 * help icon can change colour while a tooltip is open.
 */
class FieldingInsightsFragment : Fragment(), InsightsHost, Tooltip.TooltipListener {
    /**
     * Read from the activity intent in initViews, with 0 when the extra is missing. Sent with
     * every API request and every analytics event.
     */
    private var matchId = 0

    /**
     * Loaded once in initViews and used only for tooltips. The share bitmap loads its own
     * typefaces through createTextPaint.
     */
    private var typeface: Typeface? = null
    /**
     * Set by a share click handler before shareContent runs. captureShareBitmap reads it inside
     * its try block, so a capture before any share click ends in the catch branch and returns
     * null.
     */
    lateinit var shareView: View
    private var shareText: String? = null
    private var shareTitle: String? = null
    /**
     * Index into filterList. 0 is the "All" entry that applyWagonWheelData always puts first.
     * drawWagonWheel and tintFilterIcon both treat 0 as "no inning filter".
     */
    private var selectedFilter = 0
    /**
     * The help icon that anchors the open tooltip, or null when no tooltip is open. onTooltipShown
     * and onTooltipDismiss read it to swap its drawable.
     */
    private var helpIconView: SquaredImageView? = null
    /**
     * Items from the last successful wagon wheel response. drawWagonWheel filters from this list
     * rather than from the view, so a legend tap or filter change needs no new request.
     */
    private var wagonWheelItems: List<com.norvirex.norvirex.model.WagonWheelDataItem?>? = null
    /**
     * Rebuilt by each applyWagonWheelData call. It is passed to the filter dialog, and entry ids
     * are compared with each item's inning as strings.
     */
    private val filterList = ArrayList<FilterModel>()
    lateinit var gson: Gson
    /**
     * These four models stay null until their request succeeds. resetUnfinishedSection treats null
     * as "not loaded yet".
     */
    private var runsSavedModel: MatchFieldingInsihgtsModel? = null
    private var brilliantCatchModel: MatchFieldingInsihgtsModel? = null
    private var runsLostModel: MatchFieldingInsihgtsModel? = null
    private var droppedCatchModel: MatchFieldingInsihgtsModel? = null
    var wagonWheelData: PlayerWagonWheelData? = null
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Handler and runnable are kept as fields so onDestroyView can remove the same runnable
     * instance that showWagonWheelContent posts.
     */
    private val redrawHandler = Handler(Looper.getMainLooper())
    private val redrawRunnable = Runnable { drawWagonWheel("-1") }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_match_fielding_insights, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before setupClickListeners. It reads matchId and sets the section
        // tags that the scroll listener depends on.
        initViews()
        setupClickListeners()
    }

    /**
     * Each share handler sets shareView, shareText and shareTitle before it calls shareContent,
     * because the capture and the share sheet read those fields. Each info handler shows a tooltip
     * only after its model has loaded and carries helpText, so taps before the response do
     * nothing.
     */
    private fun setupClickListeners() {
        // Filter icon click
        requireView().findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.setOnClickListener { view ->
            val fm = requireActivity().supportFragmentManager
            // The dialog gets the current filter list and the selected index. "filterWagonWheel"
            // is the same filterType string that onFilterSelected checks before acting.
            val dialogFragment = app.insights.compare.FilterDialogFragment.newInstance()

            dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
            val b = Bundle()
            b.putString("dialog_title", getString(R.string.filter))
            b.putString("filterType", "filterWagonWheel")
            b.putParcelableArrayList("filter_data", filterList)
            b.putInt("selectedFilter", selectedFilter)
            dialogFragment.arguments = b
            dialogFragment.isCancelable = true
            // Targeting this fragment lets the dialog find its caller. The result arrives through
            // onFilterSelected.
            dialogFragment.setTargetFragment(this, 0)
            dialogFragment.show(fm, "fragment_alert")
            logActionEvent(wagonWheelData?.title, "filter")
        }

        // Recycle legend click
        requireView().findViewById<RecyclerView>(R.id.recycleLegend)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Position 0 is the "All" StatesModel that applyWagonWheelData inserts first, so
                // it draws every item. Other positions pass the legend entry's type code, such as
                // "DC" or "RS", to drawWagonWheel.
                if (position == 0) {
                    drawWagonWheel("-1")
                } else {
                    drawWagonWheel((adapter.data[position] as StatesModel).type)
                }
            }
        })

        // Share dropped catch
        requireView().findViewById<SquaredImageView>(R.id.ivShareDroppedCatch)!!.setOnClickListener { view ->
            shareView = requireView().findViewById(R.id.cardDroppedCatch)!!
            // For a card share, the captured view is the whole card.
            shareText = droppedCatchModel?.shareText
            shareTitle = droppedCatchModel?.title
            shareContent()
        }

        // Info dropped catch
        requireView().findViewById<SquaredImageView>(R.id.ivInfoDroppedCatch)!!.setOnClickListener { view ->
            droppedCatchModel?.let {
                it.helpText?.let { text ->
                    val ivInfo = requireView().findViewById<View>(R.id.ivInfoDroppedCatch)!!
                    showTooltip(ivInfo, text, 0)
                    logActionEvent(droppedCatchModel?.title, "info")
                }
            }
        }

        // Brilliant catch share
        requireView().findViewById<SquaredImageView>(R.id.ivShareBrilliantCatch)!!.setOnClickListener { view ->
            shareView = requireView().findViewById(R.id.cardBrilliantCatch)!!
            shareText = brilliantCatchModel?.shareText
            shareTitle = brilliantCatchModel?.title
            shareContent()
        }

        // Brilliant catch info
        requireView().findViewById<SquaredImageView>(R.id.ivInfoBrilliantCatch)!!.setOnClickListener { view ->
            brilliantCatchModel?.let {
                it.helpText?.let { text ->
                    val ivInfo = requireView().findViewById<View>(R.id.ivInfoBrilliantCatch)!!
                    showTooltip(ivInfo, text, 0)
                    logActionEvent(brilliantCatchModel?.title, "info")
                }
            }
        }

        // Runs lost share
        requireView().findViewById<SquaredImageView>(R.id.ivShareRunsLost)!!.setOnClickListener { view ->
            shareView = requireView().findViewById(R.id.cardRunsLost)!!
            shareText = runsLostModel?.shareText
            shareTitle = runsLostModel?.title
            shareContent()
        }

        // Runs lost info
        requireView().findViewById<SquaredImageView>(R.id.ivInfoRunsLost)!!.setOnClickListener { view ->
            runsLostModel?.let {
                it.helpText?.let { text ->
                    val ivInfo = requireView().findViewById<View>(R.id.ivInfoRunsLost)!!
                    showTooltip(ivInfo, text, 0)
                    logActionEvent(runsLostModel?.title, "info")
                }
            }
        }

        // Runs saved share
        requireView().findViewById<SquaredImageView>(R.id.ivShareRunsSaved)!!.setOnClickListener { view ->
            shareView = requireView().findViewById(R.id.cardRunsSaved)!!
            shareText = runsSavedModel?.shareText
            shareTitle = runsSavedModel?.title
            shareContent()
        }

        // Runs saved info
        requireView().findViewById<SquaredImageView>(R.id.ivInfoRunsSaved)!!.setOnClickListener { view ->
            runsSavedModel?.let {
                it.helpText?.let { text ->
                    val ivInfo = requireView().findViewById<View>(R.id.ivInfoRunsSaved)!!
                    showTooltip(ivInfo, text, 0)
                    logActionEvent(runsSavedModel?.title, "info")
                }
            }
        }

        // Wagon wheel share
        requireView().findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.setOnClickListener { view ->
            shareView = requireView().findViewById(R.id.ivGround)!!
            // For the wagon wheel, the captured view is the ground image alone.
            shareText = wagonWheelData?.shareText
            shareTitle = wagonWheelData?.title
            shareContent()
        }

        // Video click
        requireView().findViewById<SquaredImageView>(R.id.ivVideo)!!.setOnClickListener { view ->
            if (!AppUtils.isEmpty(droppedCatchModel?.helpVideo)) {
                // The video button plays only the dropped catch model's helpVideo, with seek 0. It
                // does nothing until that section has loaded a non-empty id.
                val videoIntent = Intent(activity, VideoYouTubePlayerActivity::class.java)
                videoIntent.putExtra("extra_video_id", droppedCatchModel?.helpVideo)
                videoIntent.putExtra("video_seek_seconds", 0)
                startActivity(videoIntent)
                logActionEvent(droppedCatchModel?.title, "video")
            }
        }
    }

    override fun onTooltipChanged(tooltip: Tooltip.CardStateEvent?, shown: Boolean, fromUser: Boolean) {
    }

    override fun onTooltipCancel(tooltip: Tooltip.CardStateEvent?) {
    }

    /**
     * Restores the gray help icon and clears the reference, so a later tooltip anchored elsewhere
     * does not recolour this icon.
     */
    override fun onTooltipDismiss(tooltip: Tooltip.CardStateEvent?) {
        if (helpIconView != null) {
            helpIconView?.setImageResource(R.drawable.help_gray_18)
            helpIconView = null
        }
    }

    /**
     * Marks the anchoring help icon green while its tooltip is visible.
     */
    override fun onTooltipShown(tooltip: Tooltip.CardStateEvent?) {
        if (helpIconView != null) {
            helpIconView?.setImageResource(R.drawable.ic_help_green_18)
        }
    }

    /**
     * Sets up the wagon wheel from a parsed response. It rebuilds filterList with "All" (id "-1")
     * first, then builds a legend with "All" first followed by the statistics. Null entries in
     * either server list are dropped. Then it stores the items and decides between drawing and the
     * empty state. A null response model changes nothing.
     */
    private fun applyWagonWheelData(data: com.norvirex.norvirex.model.PlayerWagonWheelData?) {
        if (data == null) return
        filterList.clear()
        filterList.add(FilterModel("-1", "All", true))
        if (data.wagonWheelPlayerFilter != null) {
            filterList.addAll(data.wagonWheelPlayerFilter!!.filterNotNull())
        }
        val statesModels = ArrayList<StatesModel>()
        statesModels.add(StatesModel("All"))
        if (data.wagonWheelStatistics != null) {
            statesModels.addAll(data.wagonWheelStatistics!!.filterNotNull())
        }
        requireView().findViewById<LinearLayout>(R.id.layBottomStats)!!.visibility = View.VISIBLE
        val adapter = RunTypeAdapter(activity, R.layout.raw_wagon_fielding_legends, statesModels, true)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycleLegend)!!.layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recycleLegend)!!.isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.recycleLegend)!!.adapter = adapter
        // Items are stored before showWagonWheelContent, which reads them to choose between the
        // empty view and a draw.
        wagonWheelItems = data.wagonWheelData
        showWagonWheelContent()
    }

    /**
     * Analytics errors are caught and printed, so a tracking failure never breaks a click. The
     * card key is sent as "carName".
     */
    fun logActionEvent(cardName: String?, actionType: String?) {
        try {
            Analytics.getInstance(activity).track(
                "past_match_fielding_insights_action",
                "carName", cardName,
                "matchId", matchId.toString(),
                "actionType", actionType
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as logActionEvent but without an action type. The loaders call it once per successful
     * non-empty section, and the wagon wheel calls it on every successful load.
     */
    private fun logEvent(cardName: String?) {
        try {
            Analytics.getInstance(activity).track(
                "past_match_fielding_insights",
                "carName", cardName,
                "matchId", matchId.toString()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Index 0 ("All") tints the filter icon white. Any other index tints it orange, showing that
     * an inning filter is active.
     */
    private fun tintFilterIcon(imageView: SquaredImageView, i: Int) {
        if (i == 0) {
            imageView.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.white), PorterDuff.Mode.SRC_IN)
        } else {
            imageView.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.orange), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * The icons are hidden before the capture so they do not appear in the bitmap. Every exit path
     * of the share flow calls setShareButtonsVisible(true) again.
     */
    private fun shareContent() {
        setShareButtonsVisible(false)
        checkStoragePermissionAndShare()
        logActionEvent(shareTitle, "share")
    }

    /**
     * Started by the scroll listener the first time the brilliant catch section is fully visible.
     */
    private fun loadBrilliantCatch() {
        val dialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.call("getBrilliantCatch",
            NorviRex.apiService.getBrilliantCatch(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().accessToken2,
                matchId
            ),
            object : ApiCallback() {
                override fun onApiResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    // The progress dialog is dismissed before the isAdded check, so it closes even
                    // when the fragment has left its activity.
                    AppUtils.dismissProgressDialog(dialog)
                    if (!isAdded) return
                    if (errorResponse != null) {
                        Logger2.log("getBrilliantCatch err $errorResponse")
                        // A failed request hides the whole card. resetUnfinishedSection skips GONE
                        // cards, so a failed section is not retried after onStop.
                        requireView().findViewById<CardView>(R.id.cardBrilliantCatch)!!.visibility = View.GONE
                        return
                    }
                    gson = Gson()
                    val json = response?.getData()
                    // The response data must be a JsonObject. Any other type makes this cast
                    // throw.
                    val jsonObject = json as JsonObject
                    Logger2.log("getBrilliantCatch $jsonObject")
                    brilliantCatchModel = gson.fromJson(
                        jsonObject.toString(),
                        MatchFieldingInsihgtsModel::class.java
                    )
                    requireView().findViewById<TextView>(R.id.tvBrilliantCatchTitle)!!.text = brilliantCatchModel?.title
                    // Flattens all innings into one list and copies each inning's title onto its
                    // first item, which the adapter gets as inningTitle. Example: innings A with 3
                    // items and B with 2 give 5 rows, where rows 0 and 3 carry "A" and "B". An
                    // inning with null fieldingData makes the !! throw.
                    val arrayList: MutableList<FieldingInsightsData> = ArrayList()
                    if (brilliantCatchModel?.inning != null) {
                        for (index in 0 until brilliantCatchModel?.inning?.size!!) {
                            for (index2 in 0 until brilliantCatchModel?.inning?.get(index)?.fieldingData?.size!!) {
                                if (index2 == 0) {
                                    brilliantCatchModel?.inning?.get(index)?.fieldingData?.get(index2)?.inningTitle = brilliantCatchModel?.inning?.get(index)?.title
                                }
                                brilliantCatchModel?.inning?.get(index)?.fieldingData?.get(index2)
                                    ?.let { arrayList.add(it) }
                            }
                        }
                    }
                    // The section becomes visible either way. Only the no-data text differs
                    // between the empty and non-empty cases.
                    if (!arrayList.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.layBrilliantCatch)!!.visibility = View.VISIBLE
                        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycleBrilliantCatch)!!
                        recyclerView.isNestedScrollingEnabled = false
                        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        val adapter = MatchFieldingInsightsAdapterKt(
                            R.layout.raw_match_fielding_insights, arrayList, "brilliant_catch"
                        )
                        requireView().findViewById<RecyclerView>(R.id.recycleBrilliantCatch)!!.adapter = adapter
                        requireView().findViewById<TextView>(R.id.tvBrilliantCatchNoData)!!.visibility = View.GONE
                        logEvent(brilliantCatchModel?.title)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layBrilliantCatch)!!.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvBrilliantCatchNoData)!!.visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * Below API 23, storage permission is granted at install, so the capture goes ahead at once.
     */
    private fun checkStoragePermissionAndShare() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareScreenshot()
        } else {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                shareScreenshot()
            } else {
                // The permission dialog's buttons route through this listener. "OK" starts the
                // system request with code 102, which onRequestPermissionsResult handles. "Not
                // now" only brings the icons back.
                val listener = View.OnClickListener { view ->
                    when (view.id) {
                        R.id.btnAction ->
                            requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
                        R.id.btnCancel ->
                            setShareButtonsVisible(true)
                    }
                }
                AppUtils.showPermissionDialog(activity, R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), listener, false)
            }
        }
    }

    /**
     * l is the fade duration passed to the tooltip animation; every caller passes 0. Tooltip id
     * 101 and autoDismiss are shared by all help icons here.
     */
    private fun showTooltip(view: View, msg: String, l: Long) {
        // Only SquaredImageView anchors are recorded for the icon colour swap. Other anchors still
        // show a tooltip.
        if (view is SquaredImageView) {
            helpIconView = view
        }
        Tooltip.make(
            requireActivity(),
            Tooltip.Builder(101)
                .withStyleId(R.style.ToolTipLayout)
                .anchor(view, Tooltip.ToolTipPosition.BOTTOM)
                .animate(Tooltip.ToolTipAnimation.FADE, l)
                .cancelable(true)
                .text(msg)
                .listener(this)
                .withOverlay(false)
                .autoDismiss(true)
                .typeface(typeface)
                .build()
        ).show()
    }

    /**
     * Reads the match id and loads dropped catches immediately. It hides the three lazy sections,
     * sets their tags and registers the scroll listener. The wagon wheel section is tagged but not
     * hidden.
     */
    private fun initViews() {
        matchId = requireActivity().intent.getIntExtra("match_id", 0)
        typeface = Typeface.createFromAsset(requireActivity().assets, getString(R.string.font_sourcesans_pro_regular))
        loadDroppedCatch()
        // INVISIBLE keeps these sections in layout with real heights, which isViewFullyVisible
        // compares against the visible rect. The load callbacks set them back to VISIBLE.
        requireView().findViewById<LinearLayout>(R.id.layBrilliantCatch)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.layRunsLost)!!.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.layRunsSaved)!!.visibility = View.INVISIBLE
        // Tag 1 means "not requested yet". isViewFullyVisible sets it to 0 when it first reports
        // the section, and resetUnfinishedSection sets it back to 1.
        requireView().findViewById<LinearLayout>(R.id.layBrilliantCatch)!!.tag = 1
        requireView().findViewById<LinearLayout>(R.id.layRunsLost)!!.tag = 1
        requireView().findViewById<LinearLayout>(R.id.layRunsSaved)!!.tag = 1
        requireView().findViewById<LinearLayout>(R.id.layWagonWheel)!!.tag = 1

        // Each section loads once, the first time it scrolls fully into view
        val listener = ViewTreeObserver.OnScrollChangedListener {
            val scrollBounds = Rect()
            requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)!!.getHitRect(scrollBounds)
            // The four checks are independent, so one scroll event can start several requests when
            // several sections are fully visible at once.
            if (isViewFullyVisible(requireView().findViewById(R.id.layBrilliantCatch))) {
                loadBrilliantCatch()
            }
            if (isViewFullyVisible(requireView().findViewById(R.id.layRunsLost))) {
                loadRunsLost()
            }
            if (isViewFullyVisible(requireView().findViewById(R.id.layRunsSaved))) {
                loadRunsSaved()
            }
            if (isViewFullyVisible(requireView().findViewById(R.id.layWagonWheel))) {
                loadWagonWheel("-1")
            }
        }
        // The listener is kept so onStart can call it directly and onDestroyView can remove it.
        scrollListener = listener
        requireView().findViewById<NestedScrollView>(R.id.nestedScrollView)!!.viewTreeObserver.addOnScrollChangedListener(listener)
    }

    /**
     * integer is the chosen index into filterList and s is the filterType string sent to the
     * dialog. Other filter types are ignored. A null index makes the !! throw.
     */
    override fun onFilterSelected(integer: Int?, s: String?) {
        if (s.equals("filterWagonWheel")) {
            selectedFilter = integer!!
            val id = filterList[selectedFilter].id
            // A new filter triggers a fresh server request with that entry's id. The new response
            // then rebuilds filterList, and selectedFilter still points at the same index.
            loadWagonWheel(id!!)
            val imageView =
                requireView().findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!
            tintFilterIcon(imageView, selectedFilter)
        }
    }

    /**
     * Code 102 comes from the request started in checkStoragePermissionAndShare. The code
     * re-checks the permission itself and does not read grantResults.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            102 -> {
                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    shareScreenshot()
                } else {
                    setShareButtonsVisible(true)
                    getActivity()?.let {
                        val message = getString(R.string.permission_not_granted)
                        showSuccessToast(it, message)
                    }
                }
            }
        }
    }

    /**
     * Pending section requests are cancelled by their tags when the fragment stops. Sections whose
     * request had not finished are tagged 1 again and load once more when the fragment starts.
     */
    override fun onStop() {
        // Requests are cancelled by the same tags used in ApiClient2.call. resetUnfinishedSection
        // then re-arms every lazy section whose model never arrived and whose card was not hidden
        // by an error.
        super.onStop()
        ApiClient2.cancel("getDroppedCatch")
        ApiClient2.cancel("getBrilliantCatch")
        ApiClient2.cancel("getMissedRuns")
        ApiClient2.cancel("getSavedRuns")
        resetUnfinishedSection(R.id.layBrilliantCatch, R.id.cardBrilliantCatch, brilliantCatchModel)
        resetUnfinishedSection(R.id.layRunsLost, R.id.cardRunsLost, runsLostModel)
        resetUnfinishedSection(R.id.layRunsSaved, R.id.cardRunsSaved, runsSavedModel)
    }

    override fun onStart() {
        super.onStart()
        // Runs the visibility check once without a scroll, so any section already fully on screen,
        // or re-armed in onStop, loads right away.
        scrollListener?.onScrollChanged()
    }

    override fun onDestroyView() {
        // Removing the pending redraw prevents drawWagonWheel from running after the view is gone,
        // where requireView would throw.
        redrawHandler.removeCallbacks(redrawRunnable)
        scrollListener?.let { activity?.window?.decorView?.viewTreeObserver?.removeOnScrollChangedListener(it) }
        scrollListener = null
        super.onDestroyView()
    }

    /**
     * Uses view rather than requireView, so a call with no view returns quietly. Example: a null
     * model with a visible card gets tag 1 again, while a null model with a GONE card (failed
     * request) stays at 0.
     */
    private fun resetUnfinishedSection(layId: Int, cardId: Int, model: MatchFieldingInsihgtsModel?) {
        val root = view ?: return
        if (model == null && root.findViewById<View>(cardId)?.visibility != View.GONE) {
            root.findViewById<View>(layId)?.tag = 1
        }
    }

    /**
     * Returns true only once per arming. The view must be visible in its window, tagged 1 as an
     * Int, and shown at its full height. A null view or a missing tag makes this throw.
     */
    fun isViewFullyVisible(view: View?): Boolean {
        val scrollBounds = Rect()
        val visibleRect = view!!.getLocalVisibleRect(scrollBounds)
        if (visibleRect) {
            if ((view.tag as Int) == 1) {
                // Example: a 400 px section with 400 px visible flips to 0 and loads, while one
                // with only 300 px visible stays at 1 and waits for a later scroll.
                if (scrollBounds.height() >= view.height) {
                    view.tag = 0
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds the bitmap synchronously, then shows a share sheet with it as an image and with the
     * stored text and title. The icons come back as soon as the sheet is shown, because the
     * capture is already finished.
     */
    fun shareScreenshot() {
        val previewPopup: ShareBottomSheetFragment
        try {
            // captureShareBitmap can return null after a failure, and that null is passed on as it
            // is.
            previewPopup = ShareBottomSheetFragment.newInstance(captureShareBitmap())

            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", shareText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "Past Match Fielding Insights")
            bundle.putString("extra_share_content_name", shareTitle)
            previewPopup.arguments = bundle

            previewPopup.show(requireActivity().supportFragmentManager, previewPopup.tag)
            setShareButtonsVisible(true)
        } catch (ex: Exception) {
            ex.printStackTrace()
            setShareButtonsVisible(true)
        }
    }

    /**
     * Same flow as loadBrilliantCatch for the runs saved section: the error hides the card, items
     * are flattened per inning, and an empty list shows the no-data text.
     */
    private fun loadRunsSaved() {
        val dialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.call("getSavedRuns",
            NorviRex.apiService.getSavedRuns(AppUtils.getAccessToken(activity), NorviRex.getInstance().accessToken2, matchId),
            object : ApiCallback() {
                override fun onApiResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.dismissProgressDialog(dialog)
                    if (!isAdded) return
                    if (errorResponse != null) {
                        Logger2.log("getSavedRuns err $errorResponse")
                        requireView().findViewById<CardView>(R.id.cardRunsSaved)!!.visibility = View.GONE
                        return
                    }
                    gson = Gson()
                    val json = response?.getData()
                    val jsonObject = json as JsonObject
                    Logger2.log("getSavedRuns $jsonObject")
                    runsSavedModel = gson.fromJson(jsonObject.toString(), MatchFieldingInsihgtsModel::class.java)
                    requireView().findViewById<TextView>(R.id.tvRunsSavedTitle)!!.text = runsSavedModel?.title
                    val arrayList: MutableList<FieldingInsightsData> = ArrayList()
                    if (runsSavedModel?.inning != null) {
                        for (index in 0 until runsSavedModel?.inning?.size!!) {
                            for (index2 in 0 until runsSavedModel?.inning?.get(index)?.fieldingData?.size!!) {
                                if (index2 == 0) {
                                    runsSavedModel?.inning?.get(index)?.fieldingData?.get(index2)?.inningTitle = runsSavedModel?.inning?.get(index)?.title
                                }
                                runsSavedModel?.inning?.get(index)?.fieldingData?.get(index2)
                                    ?.let { arrayList.add(it) }
                            }
                        }
                    }
                    // This branch does not hide tvRunsSavedNoData the way the brilliant catch and
                    // runs lost branches hide theirs.
                    if (!arrayList.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.layRunsSaved)!!.visibility = View.VISIBLE
                        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycleRunsSaved)!!
                        recyclerView.isNestedScrollingEnabled = false
                        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        val adapter = MatchFieldingInsightsAdapterKt(
                            R.layout.raw_match_fielding_insights, arrayList, "runs_saved"
                        )
                        requireView().findViewById<RecyclerView>(R.id.recycleRunsSaved)!!.adapter = adapter
                        logEvent(runsSavedModel?.title)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layRunsSaved)!!.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvRunsSavedNoData)!!.visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * Builds the share image in this order: the logo, a dark top band titled with the insight menu
     * text, the captured card, then a footer with the website text. The total height is the sum of
     * all four plus a 25 px margin. For example, band 80 + card 500 + logo 100 + footer 80 + 25 = 785.
     */
    fun captureShareBitmap(): Bitmap? {
        try {
            // The card is drawn at its current laid-out size. A view that has not been laid out
            // yet has zero width or height, which makes createBitmap throw into the catch below.
            val bitmap = Bitmap.createBitmap(shareView.width, shareView.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            val logo = BitmapFactory.decodeResource(this.resources, R.drawable.norvirex_logo_white)

            shareView.draw(canvas)

            // The footer band is left transparent, so the composite's background colour shows
            // behind the website text. The text's baseline is at y 30 and it is centred using
            // Paint.Align.CENTER.
            val bitmapBottomLogo = Bitmap.createBitmap(canvas.width, 80, Bitmap.Config.ARGB_8888)
            val canvasBottomLogo = Canvas(bitmapBottomLogo)
            canvasBottomLogo.drawText(
                getString(R.string.website_link),
                (canvasBottomLogo.width / 2).toFloat(),
                30f,
                createTextPaint(R.color.white, 40f, getString(R.string.font_sourcesans_pro_regular))
            )

            val bitmapTopLogo = Bitmap.createBitmap(canvas.width, 80, Bitmap.Config.ARGB_8888)
            val canvasTopLogo = Canvas(bitmapTopLogo)
            // The top band is filled dark gray. Its title uses the dropped catch title's pixel
            // text size, with the baseline 10 px above the band's 80 px bottom.
            canvasTopLogo.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_gray))
            canvasTopLogo.drawText(
                getString(R.string.menu_match_insight),
                (canvasBottomLogo.width / 2).toFloat(),
                70f,
                createTextPaint(
                    R.color.white,
                    requireView().findViewById<TextView>(R.id.tvDroppedCatchTitle)!!.textSize,
                    getString(R.string.font_sourcesans_pro_semibold)
                )
            )

            val image =
                Bitmap.createBitmap(bitmap.width, bitmapTopLogo.height + bitmap.height + logo.height + bitmapBottomLogo.height + 25, Bitmap.Config.ARGB_8888)
            val canvasImage = Canvas(image)
            canvasImage.drawColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))

            // Vertical layout with logo 100 and card 500: the logo starts at y 10, the band at
            // 125, the card at 205 and the footer at 705. The image ends at 785.
            canvasImage.drawBitmap(logo, (bitmap.width / 2 - logo.width / 2).toFloat(), 10f, null)
            canvasImage.drawBitmap(bitmapTopLogo, 0f, (logo.height + 25).toFloat(), null)
            canvasImage.drawBitmap(bitmap, 0f, (bitmapTopLogo.height + logo.height + 25).toFloat(), null)
            canvasImage.drawBitmap(bitmapBottomLogo, 0f, (bitmapTopLogo.height + logo.height + bitmap.height + 25).toFloat(), null)

            return image
        } catch (e: Exception) {
            e.printStackTrace()
            setShareButtonsVisible(true)
            return null
        }
    }

    /**
     * id is a filterList id, where "-1" means all. Unlike the section loaders, the model is parsed
     * from getJsonObject(), and getData() is only logged.
     */
    private fun loadWagonWheel(id: String) {
        val dialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.call("getFieldingWagonWheelData",
            NorviRex.apiService.getFieldingWagonWheelData(
                AppUtils.getAccessToken(activity),
                NorviRex.getInstance().accessToken2,
                matchId,
                id
            ), object : ApiCallback() {
                override fun onApiResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.dismissProgressDialog(dialog)
                    if (!isAdded) return
                    if (errorResponse != null) {
                        Logger2.log("getFieldingWagonWheelData err $errorResponse")
                        // On error the filter and share icons are hidden and the wheel is cleared.
                        // drawWagonWheel shows the icons again on the next successful draw.
                        requireView().findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.visibility = View.GONE
                        requireView().findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.VISIBLE
                        view?.findViewById<WagonWheelImageView>(R.id.ivGround)?.run {
                            setDrawDataAll(java.util.ArrayList<WagonWheelDataItem>())
                            clearRunData()
                        }
                        return
                    }
                    // A parse failure is caught and printed, leaving the previous wagon wheel on
                    // screen.
                    try {
                        gson = Gson()
                        val data: Any = response!!.getData()
                        Logger2.log("getFieldingWagonWheelData $data")
                        response.getJsonObject()
                        wagonWheelData = gson.fromJson(response.getJsonObject().toString(), PlayerWagonWheelData::class.java)
                        requireView().findViewById<TextView>(R.id.tvWagonWheel)!!.text = wagonWheelData?.title
                        applyWagonWheelData(wagonWheelData)
                        logEvent(wagonWheelData?.title)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * The typeface is loaded from assets on every call. The paint is always centred, so callers
     * pass the horizontal midpoint as x.
     */
    private fun createTextPaint(colorRes: Int, textSize: Float, typefaceName: String): Paint {
        val typeface = Typeface.createFromAsset(requireActivity().assets, typefaceName)
        val textPaint = Paint()
        textPaint.color = ContextCompat.getColor(requireActivity(), colorRes)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.typeface = typeface
        textPaint.textSize = textSize
        return textPaint
    }

    /**
     * Toggles only the four cards' info and share icons. The wagon wheel's filter and share icons
     * are left alone here.
     */
    fun setShareButtonsVisible(z: Boolean) {
        requireView().findViewById<SquaredImageView>(R.id.ivInfoDroppedCatch)!!.visibility = if (z) View.VISIBLE else View.GONE
        requireView().findViewById<SquaredImageView>(R.id.ivShareDroppedCatch)!!.visibility = if (z) View.VISIBLE else View.GONE
        requireView().findViewById<SquaredImageView>(R.id.ivInfoBrilliantCatch)!!.visibility = if (z) View.VISIBLE else View.GONE
        requireView().findViewById<SquaredImageView>(R.id.ivShareBrilliantCatch)!!.visibility = if (z) View.VISIBLE else View.GONE
        requireView().findViewById<SquaredImageView>(R.id.ivInfoRunsLost)!!.visibility = if (z) View.VISIBLE else View.GONE
        requireView().findViewById<SquaredImageView>(R.id.ivShareRunsLost)!!.visibility = if (z) View.VISIBLE else View.GONE
        requireView().findViewById<SquaredImageView>(R.id.ivInfoRunsSaved)!!.visibility = if (z) View.VISIBLE else View.GONE
        requireView().findViewById<SquaredImageView>(R.id.ivShareRunsSaved)!!.visibility = if (z) View.VISIBLE else View.GONE
    }

    /**
     * Runs once from initViews. Unlike the lazy sections, its container is never hidden, so only
     * the list and the no-data text are toggled.
     */
    private fun loadDroppedCatch() {
        val dialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.call("getDroppedCatch",
            NorviRex.apiService.getDroppedCatch(AppUtils.getAccessToken(activity), NorviRex.getInstance().accessToken2, matchId),
            object : ApiCallback() {
                override fun onApiResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.dismissProgressDialog(dialog)
                    if (!isAdded) return
                    if (errorResponse != null) {
                        Logger2.log("getDroppedCatch err $errorResponse")
                        requireView().findViewById<CardView>(R.id.cardDroppedCatch)!!.visibility = View.GONE
                        return
                    }
                    gson = Gson()
                    val json = response?.getData()
                    val jsonObject = json as JsonObject
                    Logger2.log("getDroppedCatch $jsonObject")
                    droppedCatchModel = gson.fromJson(jsonObject.toString(), MatchFieldingInsihgtsModel::class.java)
                    requireView().findViewById<TextView>(R.id.tvDroppedCatchTitle)!!.text = droppedCatchModel?.title
                    val arrayList: MutableList<FieldingInsightsData> = ArrayList()
                    if (droppedCatchModel?.inning != null) {
                        for (index in 0 until droppedCatchModel?.inning?.size!!) {
                            for (index2 in 0 until droppedCatchModel?.inning?.get(index)?.fieldingData?.size!!) {
                                if (index2 == 0) {
                                    droppedCatchModel?.inning?.get(index)?.fieldingData?.get(index2)?.inningTitle = droppedCatchModel?.inning?.get(index)?.title
                                }
                                droppedCatchModel?.inning?.get(index)?.fieldingData?.get(index2)
                                    ?.let { arrayList.add(it) }
                            }
                        }
                    }
                    if (!arrayList.isEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.recycleDroppedCatch)!!.visibility = View.VISIBLE
                        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycleDroppedCatch)!!
                        recyclerView.isNestedScrollingEnabled = false
                        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        val adapter = MatchFieldingInsightsAdapterKt(
                            R.layout.raw_match_fielding_insights, arrayList, "dropped_catch"
                        )
                        requireView().findViewById<RecyclerView>(R.id.recycleDroppedCatch)!!.adapter = adapter
                        requireView().findViewById<TextView>(R.id.tvDroppedCatchNoData)!!.visibility = View.GONE
                        logEvent(droppedCatchModel?.title)
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.recycleDroppedCatch)!!.visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tvDroppedCatchNoData)!!.visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * s is a legend type code, or "-1" for every type. Items are first limited to the selected
     * inning filter, then to those matching the type.
     */
    private fun drawWagonWheel(s: String) {
        requireView().findViewById<SquaredImageView>(R.id.ivFilterWagonWheel)!!.visibility = View.VISIBLE
        requireView().findViewById<SquaredImageView>(R.id.ivShareWagonWheel)!!.visibility = View.VISIBLE
        var filterList = ArrayList<com.norvirex.norvirex.model.WagonWheelDataItem?>()
        // With "All" selected, the stored list is used directly rather than copied. It must be a
        // non-null ArrayList for this cast to succeed.
        if (selectedFilter == 0) {
            filterList = wagonWheelItems as ArrayList<com.norvirex.norvirex.model.WagonWheelDataItem?>
        } else {
            for (value in wagonWheelItems!!) {
                // The filter id is compared with the item's inning as a string. Example: id "2"
                // keeps items whose inning is 2. A null inning becomes "null" and matches no
                // numeric id.
                if (this.filterList[selectedFilter].id == value?.inning.toString()) {
                    filterList.add(value)
                }
            }
        }
        // For a specific type, an item must not have both fields equal to "0", must have at least
        // one non-empty field, and must match the code. DC needs dcPlayerId above 0, BC needs
        // isBrilliantCatch equal to 1, RL needs rmPlayerId above 0 and RS needs rsPlayerId above
        // 0. An unknown code draws nothing.
        if (s != "-1") {
            val filterList2 = ArrayList<com.norvirex.norvirex.model.WagonWheelDataItem?>()
            for (index in 0 until filterList.size) {
                // Items whose degrees and percentage are both "0" are dropped. A null field is not
                // "0".
                if (!(filterList[index]?.wagonDegrees.equals("0", true) && filterList[index]?.wagonPercentage.equals(
                        "0", true
                    ))) {
                    if (!AppUtils.isEmpty(filterList[index]?.wagonDegrees) || !AppUtils.isEmpty(filterList[index]?.wagonPercentage)) {
                        if (s == "DC" && (filterList[index]?.dcPlayerId ?: 0) > 0) {
                            filterList2.add(filterList[index])
                        } else {
                            if (s == "BC" && filterList[index]?.isBrilliantCatch != null && filterList[index]?.isBrilliantCatch == 1) {
                                filterList2.add(filterList[index])
                            } else {
                                if (s == "RL" && (filterList[index]?.rmPlayerId ?: 0) > 0) {
                                    filterList2.add(filterList[index])
                                } else {
                                    if (s == "RS" && (filterList[index]?.rsPlayerId ?: 0) > 0) {
                                        filterList2.add(filterList[index])
                                    }
                                }
                            }
                        }
                    }
                }
            }
            view?.findViewById<WagonWheelImageView>(R.id.ivGround)?.run { setDrawDataAll(filterList2.filterNotNull()) }
        } else {
            // "-1" skips the zero and empty checks and draws every item in the filtered list,
            // dropping only nulls.
            view?.findViewById<WagonWheelImageView>(R.id.ivGround)?.run { setDrawDataAll(filterList.filterNotNull()) }
        }
    }

    /**
     * Reveals the wheel layouts and puts the view in fielding mode. It then draws only if at least
     * one item has a non-zero, non-empty degree or percentage. Example: [("0","0"), ("45","12")]
     * draws, while a list of only ("0","0") items shows the empty view.
     */
    private fun showWagonWheelContent() {
        requireView().findViewById<LinearLayout>(R.id.layTop)!!.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layTopCenter)!!.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layCenter)!!.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layBottomCenter)!!.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layBottomWagon)!!.visibility = View.VISIBLE
        requireView().findViewById<WagonWheelImageView>(R.id.ivGround)!!.fieldingWagonWheel = true
        // A null or empty item list skips this block and reaches the empty-view code at the end of
        // the method.
        if (wagonWheelItems != null && wagonWheelItems?.isNotEmpty() == true) {
            var hasRuns = false
            for (i in 0 until wagonWheelItems!!.size) {
                if (!(wagonWheelItems!![i]?.wagonDegrees.equals("0", true) && wagonWheelItems!![i]?.wagonPercentage.equals(
                        "0", true
                    ))) {
                    if (!AppUtils.isEmpty(wagonWheelItems!![i]?.wagonDegrees) || !AppUtils.isEmpty(
                            wagonWheelItems!![i]?.wagonPercentage
                        )
                    ) {
                        hasRuns = true
                        break
                    }
                }
            }
            if (hasRuns) {
                requireView().findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.GONE
                drawWagonWheel("-1")
                // The same full draw is posted again 500 ms later on the main looper, in addition
                // to the immediate draw.
                redrawHandler.postDelayed(redrawRunnable, 500)
                return
            } else {
                requireView().findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.VISIBLE
                view?.findViewById<WagonWheelImageView>(R.id.ivGround)?.run {
                    setDrawDataAll(java.util.ArrayList<WagonWheelDataItem>())
                    clearRunData()
                }
                return
            }
        }
        requireView().findViewById<LinearLayout>(R.id.layEmptyView)!!.visibility = View.VISIBLE
        view?.findViewById<WagonWheelImageView>(R.id.ivGround)?.run {
            setDrawDataAll(java.util.ArrayList<WagonWheelDataItem>())
            clearRunData()
        }
    }

    /**
     * Same flow as the other section loaders for runs lost. It uses the "getMissedRuns" tag, which
     * onStop cancels, and passes "runs_missed" as the adapter's section key.
     */
    private fun loadRunsLost() {
        val dialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.call("getMissedRuns",
            NorviRex.apiService.getMissedRuns(AppUtils.getAccessToken(activity), NorviRex.getInstance().accessToken2, matchId),
            object : ApiCallback() {
                override fun onApiResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.dismissProgressDialog(dialog)
                    if (!isAdded) return
                    if (errorResponse != null) {
                        Logger2.log("getMissedRuns err $errorResponse")
                        requireView().findViewById<CardView>(R.id.cardRunsLost)!!.visibility = View.GONE
                        return
                    }
                    gson = Gson()
                    val json = response?.getData()
                    val jsonObject = json as JsonObject
                    Logger2.log("getMissedRuns $jsonObject")
                    runsLostModel = gson.fromJson(jsonObject.toString(), MatchFieldingInsihgtsModel::class.java)
                    requireView().findViewById<TextView>(R.id.tvRunsLostTitle)!!.text = runsLostModel?.title
                    val arrayList: MutableList<FieldingInsightsData> = ArrayList()
                    if (runsLostModel?.inning != null) {
                        for (index in 0 until runsLostModel?.inning?.size!!) {
                            for (index2 in 0 until runsLostModel?.inning?.get(index)?.fieldingData?.size!!) {
                                if (index2 == 0) {
                                    runsLostModel?.inning?.get(index)?.fieldingData?.get(index2)?.inningTitle = runsLostModel?.inning?.get(index)?.title
                                }
                                runsLostModel?.inning?.get(index)?.fieldingData?.get(index2)?.let { arrayList.add(it) }
                            }
                        }
                    }
                    if (!arrayList.isEmpty()) {
                        requireView().findViewById<LinearLayout>(R.id.layRunsLost)!!.visibility = View.VISIBLE
                        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycleRunsLost)!!
                        recyclerView.isNestedScrollingEnabled = false
                        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                        val adapter = MatchFieldingInsightsAdapterKt(
                            R.layout.raw_match_fielding_insights, arrayList, "runs_missed"
                        )
                        requireView().findViewById<RecyclerView>(R.id.recycleRunsLost)!!.adapter = adapter
                        requireView().findViewById<TextView>(R.id.tvRunsLostNoData)!!.visibility = View.GONE
                        logEvent(runsLostModel?.title)
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.layRunsLost)!!.visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvRunsLostNoData)!!.visibility = View.VISIBLE
                    }
                }
            })
    }

}
