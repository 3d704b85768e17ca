/*
 * Shows a story card with a user's last-week stats list and a grouped runs-versus-wickets bar
 * chart, built from the JSON string passed in the fragment arguments, and lets the user share a
 * snapshot of the card or save the story. onViewCreated runs initViews, which parses the arguments
 * into storyData, styles the views, configures the chart and then calls populateData to fill the
 * text, the stats adapter and the chart. Sharing hides the footer, checks the storage permission
 * where the Android version requires it, renders the card into a bitmap and hands it to
 * AppUtils.shareImage, and puts the footer back afterwards. An upward swipe on the footer opens
 * the player insights screen, and the heart button delegates saving to the parent
 * StoryViewerFragment, which this fragment must be hosted in.
 */
package app.story.card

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
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.core.main.Analytics
import app.booking.chart.ChartMarkerView
import app.booking.chart.XAxisLabelFormatter
import app.util.AppUtils
import app.util.showErrorToast
import app.core.common.widget.SwipeGestureListener
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.home.adapter.LastWeekPerformanceAdapterKt
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.model.LastWeekPerformance
import com.norvirex.norvirex.model.LastWeekPerformanceChartData
import com.norvirex.norvirex.story.StoryDetailActivityKt
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.gson.Gson
import app.logging.core.Logger2
import org.json.JSONObject
import java.util.ArrayList

class LastWeekPerformanceStoryFragment : Fragment() {


    /**
     * Built in populateData from the story's share_text followed by the parent fragment's share
     * URL, and used as the text sent with the shared image.
     */
    private var shareText: String? = null
    private var imagePath: String? = null
    /**
     * Raw story JSON taken from the "filter_data_list" argument; initViews fills it before
     * populateData, which reads it with !! and relies on that order.
     */
    private var storyData: JSONObject? = null
    private var performance: LastWeekPerformance? = null
    private var typeface: Typeface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_story_last_week_performance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before setupListeners; both look up views through requireView, so
        // neither can move earlier than onViewCreated.
        initViews()
        setupListeners()
    }

    /**
     * Runs 500 ms after initViews through a Handler, so the fragment may already be detached by
     * then; isAdded guards that case, and any loading failure is swallowed so the card still shows
     * without the animation.
     */
    private fun startSwipeAnimation() {
        try {
            if (isAdded) {
                AppUtils.loadLottieAnimation(
                    activity,
                    view?.findViewById<LottieAnimationView>(R.id.lottieView),
                    "https://media.example/android_resources/swipe_up_dark.json"
                )
            }
        } catch (e: Exception) {
        }
    }

    @Suppress("DEPRECATION")
    private fun setupListeners() {
        requireView().findViewById<ImageView>(R.id.ivShare)!!.setOnClickListener { onShareClick(it) }
        requireView().findViewById<View>(R.id.viewFooter)!!
            .setOnTouchListener(object : SwipeGestureListener(activity) {
                override fun onSwipeBottom() {
                    Logger2.d("onSwipeBottom")
                }

                // Logs the see-more event, opens the insights screen for the current user and then
                // logs a second event; each analytics call sits in its own try so that a logging
                // failure cannot stop the navigation.
                override fun onSwipeTop() {
                    try {
                        Analytics.getInstance(activity)
                            .logEvent("story_seemore", "categories", "Last Week Performance")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    Logger2.d("onSwipeTop")
                    val intent = Intent(activity, PlayerInsighsActivity::class.java)
                    intent.putExtra("pro_from_tag", StoryDetailActivityKt::class.java.simpleName)
                    intent.putExtra("playerId", NorviRex.getInstance().currentUser.userId)
                    startActivity(intent)
                    AppUtils.startActivityTransition(activity, true)

                    try {
                        Analytics.getInstance(activity)
                            .logEvent(
                                "my_performance_for_you",
                                "source",
                                "last_week_performance_story",
                                "is_pro",
                                "" + (NorviRex.getInstance().currentUser.isPro == 1)
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    AppUtils.startActivityAnimation(activity, true)

                }
            })
        requireView().findViewById<ImageView>(R.id.ivHart)!!.setOnClickListener { onHeartClick(it) }
    }

    /**
     * Callback for the permission explanation dialog: cancel only restores the footer, while the
     * action button asks for storage access with request code 102, which
     * onRequestPermissionsResult matches.
     */
    private fun onPermissionDialogClick(v: View) {
        when (v.id) {
            R.id.btnCancel -> {
                setFooterVisible(true)
            }
            R.id.btnAction -> {
                requestPermissions(
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    102
                )
            }
        }
    }

    /**
     * Hides the footer first so it is left out of the captured bitmap; every exit path of the
     * share flow makes it visible again.
     */
    private fun onShareClick(view: View) {
        imagePath = ""
        setFooterVisible(false)
        shareWithPermissionCheck()
    }

    /**
     * Logs the highlight event and then lets the parent StoryViewerFragment toggle the saved
     * state; the cast throws if the parent is of any other type.
     */
    private fun onHeartClick(view: View) {
        try {
            Analytics.getInstance(activity)
                .logEvent("story_highlights", "categories", "Last Week Performance")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        (parentFragment as StoryViewerFragment).toggleSaveStory()
    }

    /**
     * Called from outside with the saved flag: 1 gives the filled heart and any other value the
     * outline.
     */
    fun updateHeartIcon(isSave: Int) {
        requireView().findViewById<ImageView>(R.id.ivHart)!!
            .setImageResource(
                if (isSave == 1) R.drawable.ic_filled_hart_white else R.drawable
                    .ic_hart_white
            )
    }

    private fun setFooterVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.viewFooter)?.visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    private fun initViews() {
        // The !! throws if the arguments are missing; JSONObject throws if the string is not valid
        // JSON.
        storyData = JSONObject(arguments!!.getString("filter_data_list"))

        requireView().findViewById<TextView>(R.id.tvHasTag)!!.setTextColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))
        requireView().findViewById<TextView>(R.id.tvSeeMore)!!.setTextColor(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))

        requireView().findViewById<ImageView>(R.id.ivAppIcon)!!.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))

        requireView().findViewById<ImageView>(R.id.ivShare)!!.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))

        // Hidden until populateData decides from is_story_save_enable whether saving is offered.
        requireView().findViewById<ImageView>(R.id.ivHart)!!.isVisible = false

        requireView().findViewById<ImageView>(R.id.ivHart)!!.imageTintList =
            ColorStateList.valueOf(ContextCompat.getColor(requireActivity(), R.color.dark_bold_text))

        requireView().findViewById<LinearLayout>(R.id.layLottie)!!.isVisible = true

        Handler().postDelayed(Runnable {
            startSwipeAnimation()
        }, 500)


        // Loaded before setupChart because configureXAxis, styleYAxis and configureChartPaint all
        // read this field; a later load would leave the chart with the default font.
        typeface = Typeface.createFromAsset(
            requireActivity().assets,
            getString(R.string.font_sourcesans_pro_regular)
        )

        val chart = requireView().findViewById<BarChart>(R.id.chartLastWeekPerformance)!!
        setupChart(chart)

        populateData()

    }

    /**
     * Fixes the chart in place (no zoom, scaling or double-tap) while keeping tap highlighting and
     * markers, so tapping a bar shows the marker set in setChartData.
     */
    private fun setupChart(chart: BarChart) {

        chart.setDrawGridBackground(false)
        chart.description.isEnabled = false
        chart.setDrawBorders(false)
        chart.setPinchZoom(false)
        chart.setScaleEnabled(false)
        chart.isDoubleTapToZoomEnabled = false
        chart.isHighlightFullBarEnabled = true
        chart.setDrawMarkers(true)
        chart.setHighlightPerTapEnabled(true)
        chart.setTouchEnabled(true)

        val xAxis = chart.xAxis
        configureXAxis(xAxis)

        val yAxis = chart.axisLeft
        styleYAxis(yAxis)

        chart.axisRight.isEnabled = false
        chart.legend.isEnabled = true
        chart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
        chart.setExtraBottomOffset(5f)
        chart.tag = 1

        configureChartPaint(chart)
    }

    /**
     * PAINT_INFO is the paint the chart library uses for its no-data message. At density 2.0,
     * dpToPx(16f) gives 32 px.
     */
    private fun configureChartPaint(chart: Chart<*>) {
        chart.getPaint(Chart.PAINT_INFO).apply {
            textSize = dpToPx(16f)
            color = resources.getColor(R.color.color_72797f)
            typeface = this@LastWeekPerformanceStoryFragment.typeface
        }
    }

    /**
     * Fills the header, footer and heart from storyData, then parses the same JSON with Gson into
     * LastWeekPerformance to feed the stats list and the chart.
     */
    private fun populateData() {
        requireView().findViewById<TextView>(R.id.tvTitle)!!.text = storyData!!.optString("title")
        shareText =
            storyData!!.optString("share_text") + (parentFragment as StoryViewerFragment).getShareUrl()
        requireView().findViewById<TextView>(R.id.tvHasTag)!!.text =
            storyData!!.optString("hash_code")
        requireView().findViewById<TextView>(R.id.tvSeeMore)!!.text =
            storyData!!.optString("bottom_text")
        requireView().findViewById<ImageView>(R.id.ivHart)!!
            .isVisible = storyData!!.optInt("is_story_save_enable") == 1
        requireView().findViewById<ImageView>(R.id.ivHart)!!
            .setImageResource(if (storyData!!.optInt("is_story_save") == 1) R.drawable.ic_filled_hart_white else R.drawable.ic_hart_white)


        // The whole story object is deserialized, so the JSON must carry the statData and
        // chartDatumForYous fields; a missing statData throws at the !! below.
        performance =
            Gson().fromJson(storyData.toString(), LastWeekPerformance::class.java)

        var adapter = LastWeekPerformanceAdapterKt(R.layout.raw_last_week_performance_stat, performance?.statData!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        var chart: BarChart? = requireView().findViewById<BarChart>(R.id.chartLastWeekPerformance)
        // A null chart list is passed on here and makes setChartData throw at its own !!.
        setChartData(chart, requireView().findViewById<SquaredImageView>(R.id.ivArrowRight), performance?.chartDatumForYous)

        // The profile photo and name come from the application-wide current user rather than from
        // the story JSON; nothing is set if no user is present.
        NorviRex.getInstance().currentUser?.let { user ->
            AppUtils.loadImageFromUrl(activity, user.profilePhoto, requireView().findViewById<ImageView>(R.id.ivProfilePhoto), false, false, -1, false, null, "m", "user_profile/")
            requireView().findViewById<TextView>(R.id.tvName)!!.text = user.name
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Because the grant is re-checked with checkSelfPermission rather than read from
        // grantResults, a permission granted by any route still leads to sharing; otherwise the
        // footer returns and an error toast is shown.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                setFooterVisible(false)
                shareStoryImage()
            } else {
                setFooterVisible(true)
                activity?.run {
                    showErrorToast(
                        this,
                        getString(R.string.permission_not_granted)
                    )
                }
            }
        }
    }

    /**
     * Captures and shares the card only when AppUtils.isEmptyString accepts imagePath, which
     * onShareClick resets before every share; the footer is restored on both success and failure.
     */
    private fun shareStoryImage() {
        try {
            if (AppUtils.isEmptyString(imagePath)) {
                AppUtils.shareImage(
                    activity,
                    captureLayoutBitmap(),
                    "image/*",
                    "Share via",
                    shareText,
                    true,
                    "Story Daily Top Performer",
                    ""
                )
            }
            setFooterVisible(true)
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
        }
    }

    private fun shareWithPermissionCheck() {
        // Before Marshmallow, storage permission is granted at install time, so no runtime check
        // is needed.
        // From Android 13 the write storage permission is never granted, so none is asked there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shareStoryImage()
            return
        }
        if (ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            shareStoryImage()
        } else {
            // The dialog only explains the request; the permission itself is asked for later, from
            // onPermissionDialogClick, and the footer is shown again meanwhile.
            AppUtils.showAlertDialogWithImage(
                requireActivity(),
                R.drawable.files_graphic,
                getString(R.string.permission_title),
                getString(R.string.file_permission_msg),
                getString(R.string.im_ok),
                getString(R.string.not_now), ::onPermissionDialogClick, false
            )
            setFooterVisible(true)
        }
    }

    /**
     * Converts density-independent pixels to pixels for the current screen, e.g. 16 dp at density
     * 3.0 becomes 48 px.
     */
    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )
    }

    /**
     * Resolves the color resource id and loads the typeface from the asset path on every call,
     * returning a centered text paint for drawing onto the snapshot.
     */
    private fun createTextPaint(color: Int, textSize: Float, typeFacePath: String): Paint {
        val ogFontText =
            Typeface.createFromAsset(activity?.getAssets(), typeFacePath)
        return Paint().applyDefaultSetting(ContextCompat.getColor(requireActivity(), color), textSize, ogFontText)
    }

    /**
     * Returns the same Paint so it can be chained straight from its constructor.
     */
    private fun Paint.applyDefaultSetting(color: Int, textSize: Float, tf: Typeface): Paint {
        this.color = color
        this.textAlign = Paint.Align.CENTER
        this.typeface = tf
        this.textSize = textSize
        return this
    }

    /**
     * Renders the story layout into a bitmap and stamps the hashtag and the app logo at its bottom.
     */
    private fun captureLayoutBitmap(): Bitmap? {
        // Draws layMain into a bitmap of the same size, then stamps a 50 px tall strip holding the
        // hashtag text (centered, baseline at 30 px) and the logo along the bottom; with a 1600 px
        // tall card and a 100 px logo, the strip's top sits at 1430 and the logo's top at 1470. On
        // any exception the footer is shown again and null is returned.
        try {
            val captureView = requireView().findViewById<LinearLayout>(R.id.layMain)
            // The layout must already be measured; a zero width or height makes createBitmap
            // throw, which ends in the catch below.
            val b = Bitmap.createBitmap(
                requireView().findViewById<LinearLayout>(R.id.layMain)!!.width,
                requireView().findViewById<LinearLayout>(R.id.layMain)!!.height,
                Bitmap.Config.ARGB_8888
            )
            val c = Canvas(b)
            captureView?.draw(c)


            val heroesBrandingLogo = BitmapFactory.decodeResource(
                resources,
                R.drawable.norvirex_logo
            )

            var fontSize = 40f
            val ogFontText = createTextPaint(
                R.color.black_text,
                fontSize,
                getString(R.string.font_sourcesans_pro_regular)
            )
            val bitmap = Bitmap.createBitmap(c.width, 50, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            canvas.drawText(
                requireView().findViewById<TextView>(R.id.tvHasTag)!!.text.toString(),
                (canvas.width / 2).toFloat(), 30f, ogFontText)
            c.drawBitmap(
                bitmap,
                (b.width / 2 - bitmap.width / 2).toFloat(),
                (b.height - heroesBrandingLogo.height - bitmap.height - 20).toFloat(),
                null)
            c.drawBitmap(heroesBrandingLogo, (b.width / 2 - heroesBrandingLogo.width / 2).toFloat(),
                (b.height - heroesBrandingLogo.height - 30).toFloat(), null)

            return b
        } catch (e: Exception) {
            e.printStackTrace()
            setFooterVisible(true)
        }
        return null
    }

    /**
     * One label step per unit, so each day group gets at most one label; the labels themselves
     * come from the XAxisLabelFormatter set in setChartData.
     */
    private fun configureXAxis(axis: XAxis) {
        axis.apply {
            typeface = this@LastWeekPerformanceStoryFragment.typeface
            textSize = 12f
            granularity = 1f
            position = XAxis.XAxisPosition.BOTTOM
            textColor = resources.getColor(R.color.color_72797f)
            axisLineColor = resources.getColor(R.color.dark_gray)
            setDrawAxisLine(false)
            setDrawGridLines(false)
        }
    }

    /**
     * The axis is hidden, but its minimum of 0 still fixes the value range, so bars always grow
     * from zero.
     */
    private fun styleYAxis(axis: YAxis) {
        axis.apply {
            typeface = this@LastWeekPerformanceStoryFragment.typeface
            isEnabled = false
            setLabelCount(8, false)
            textSize = 12f
            setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
            spaceTop = 15f
            setGridColor(resources.getColor(R.color.dark_gray))
            setDrawGridLines(false)
            textColor = resources.getColor(R.color.color_72797f)
            axisMinimum = 0f
            granularity = 1f
            axisLineColor = resources.getColor(R.color.dark_gray)
            setDrawAxisLine(false)
        }
    }

    /**
     * Turns each day into a runs entry and a wickets entry at the same x position starting at 1,
     * so three days give x = 1, 2 and 3; the entry labels ("Runs : 12") feed the marker. A null
     * list, or a null totalRuns or totalWickets, throws at the !!.
     */
    private fun setChartData(chart: BarChart?, view: SquaredImageView?, chartData: ArrayList<LastWeekPerformanceChartData>?) {
        val mv = ChartMarkerView(activity)

        mv.setChartView(chart)
        chart?.marker = mv
        val runsData = ArrayList<BarEntry>()
        val wicketsData = ArrayList<BarEntry>()

        for (i in 0..(chartData!!.size) - 1) {
            val x = i + 1f
            runsData.add(BarEntry(x, chartData[i].totalRuns!!.toFloat(), "Runs : " + chartData[i].totalRuns))
            wicketsData.add(BarEntry(x, chartData[i].totalWickets!!.toFloat(), "Wickets : " + chartData[i].totalWickets))
        }

        val axisFormatter = chart?.xAxis
        axisFormatter?.valueFormatter = XAxisLabelFormatter(chartData)


        populateChart(chart!!, view, runsData, wicketsData, 1f)
    }

    /**
     * Rebuilds the chart from scratch: clear drops any earlier data, and nothing is drawn when
     * both lists are empty.
     */
    private fun populateChart(
        mChart: BarChart,
        imageView: SquaredImageView?,
        yValues: ArrayList<BarEntry>,
        yVal: ArrayList<BarEntry>,
        xAxisMinimum: Float
    ) {
        mChart.clear()
        // Centers the labels under each pair of grouped bars instead of at their left edge.
        mChart.xAxis.setCenterAxisLabels(true)
        if (yValues.size > 0 || yVal.size > 0) {
            val set1 = BarDataSet(yValues, getString(R.string.runs).toUpperCase())
            val set2 = BarDataSet(yVal, getString(R.string.wickets).toUpperCase())

            set1.setDrawIcons(true)
            set2.setDrawIcons(true)
            set1.setDrawValues(false)
            set2.setDrawValues(false)
            val data = BarData()
            data.barWidth = 0.4f
            set1.color = Color.parseColor("#F9E4C2")
            set2.color = Color.parseColor("#8EDBCB")
            data.addDataSet(set1)
            data.addDataSet(set2)
            mChart.data = data
            // The group width is sets × (barWidth + barSpace) + groupSpace = 2 × (0.4 + 0.03) +
            // 0.14 = 1.0, so each day takes exactly one x unit and the labels stay aligned with
            // the data.
            val groupSpace = 0.14f
            val barSpace = 0.03f
            val barWidth = 0.4f

            mChart.barData.barWidth = barWidth
            mChart.xAxis.axisMinimum = xAxisMinimum
            if (data.dataSets.size > 1) {
                // The longer list sets the range; with 7 days and a minimum of 1 the axis runs
                // from 1 to 1 + 1.0 × 7 = 8.
                var count = if (yVal.size > yValues.size) yVal.size else yValues.size
                mChart.xAxis.axisMaximum =
                    xAxisMinimum + mChart.barData.getGroupWidth(groupSpace, barSpace) * count

                // groupBars moves the entries from their raw x values into side-by-side pairs
                // starting at xAxisMinimum, which is why the axis range is fixed before this call.
                mChart.groupBars(xAxisMinimum, groupSpace, barSpace)
            }
            // Setting both limits to 7 pins the view to exactly seven groups, so more days have to
            // be scrolled.
            mChart.setVisibleXRangeMaximum(7f)
            mChart.setVisibleXRangeMinimum(7f)

            mChart.invalidate()
            mChart.animateXY(1500, 1500)
            // The arrow hint appears only when either list holds more than the seven groups that
            // fit on screen.
            imageView!!.visibility = if (yVal.size > 7 || yValues.size > 7) View.VISIBLE else View.GONE
        }
    }

    companion object
}
