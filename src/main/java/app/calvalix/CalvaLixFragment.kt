/*
 * Shows a ranked list of players fetched from the backend in one of two modes. Badge mode, entered
 * through configure, loads one unpaged list for a city, date and story type code. Filtered mode,
 * entered through applyFilterParams, pages through daily, weekly or monthly results narrowed by
 * country, state, city, ball type and over slot. Filter screens are started with
 * startActivityForResult, and handleActivityResult writes their choices into the shared fields
 * (date, ballType, overs, cityId, timeFilter and the three location filters) before reloading.
 * Every loader reads those fields at call time, and both loaders return early while cityId is
 * still -1, so initViews has to run before any load. The fragment also renders the list into a
 * shareable bitmap and shows a one-time tutorial over the location control.
 */
package app.calvalix

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.core.main.Analytics
import app.booking.SpinnerAdapter
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.util.AppConstants
import app.util.AppUtils
import app.util.DateTimePicker
import app.util.SharedPrefs
import app.logging.core.Logger2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.filter.FilterActivity
import com.norvirex.norvirex.filter.TopPerformerFilterActivity
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.CalvaLixHelpModel
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.MVPPLayerModel
import com.norvirex.norvirex.model.StoryHome
import com.norvirex.norvirex.newsfeed.CalvaLixActivityKt
import com.norvirex.norvirex.newsfeed.CalvaLixAdapterKt
import com.norvirex.norvirex.newsfeed.MiniTopPerformerProfileFragment
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.gcc.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_daily_top_performers.*
import org.json.JSONException
import retrofit2.Call

/**
 * Implements the picker callback, so a picked date arrives in onDateSelected, and the adapter's
 * load-more callback, so reaching the end of the list calls onLoadMoreRequested.
 */
class CalvaLixFragment : Fragment(), DateTimePicker.DateTimeListener,
    BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Set only by configure. Its typeCode is sent with the badge request, and the adapter receives
     * a flag that is true when typeCode equals 25.
     */
    private var story: StoryHome? = null
    /**
     * Becomes true only in configure and nothing here sets it back. It decides whether row taps
     * open the profile dialog, which filter screen openFilter starts, and which loader a date
     * change calls.
     */
    private var isAwardMode = false
    /**
     * Stays null until the first successful load builds an adapter. loadPerformers uses null to
     * choose between creating the adapter and updating the existing one, and the click listeners
     * ignore taps while it is null.
     */
    private var adapter: CalvaLixAdapterKt? = null
    /**
     * The tutorial overlay currently on screen, kept so it can be dismissed before a new one is
     * created or when a target is tapped.
     */
    private var showcaseView: ShowcaseView? = null
    private var helpModel: CalvaLixHelpModel? = null
    /**
     * Location filters come from the filter screen or are derived from cityId in
     * applyFilterParams. Their ids are strings that are parsed with toInt for each request, and -1
     * is sent when a filter is null.
     */
    private var countryFilter: FilterModel? = null
    private var stateFilter: FilterModel? = null
    private var cityFilter: FilterModel? = null
    /**
     * Set true after the first filtered response has been handled. Until then onLoadMoreRequested
     * ends load-more instead of fetching.
     */
    private var canLoadMore = false

    /**
     * Most recent filtered response. Its page info supplies the nextPage and datetime cursor for
     * the next load-more request and tells the adapter when the end has been reached.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * Request code for the time/location filter screen. The badge-mode filter screen uses 501
     * instead, and handleActivityResult branches on both codes.
     */
    private val filterRequestCode = 5
    /**
     * Backing list handed to the adapter. Loads clear and refill it in place rather than replacing
     * the reference.
     */
    private var performers = ArrayList<MVPPLayerModel>()
    /**
     * Day in yyyy-MM-dd form, starting at today. updateFilterVisibility resets it to today for
     * daily results and empties it for weekly or monthly.
     */
    private var date: String? = AppUtils.getCurrentDate("yyyy-MM-dd")
    /**
     * Sent with every request. showState and loadSponsorBanner use it to pick the host's leather
     * or tennis banner, and values other than those two leave the banner alone.
     */
    private var ballType = "LEATHER"
    private var overs: String? = "0-11"
    /**
     * Recorded when the period spinners change and emptied by updateFilterVisibility.
     * loadPerformers reads the spinner selection directly when it builds the weekly or monthly
     * request.
     */
    private var weekId: String? = ""
    private var monthId: String? = ""
    /**
     * -1 until initViews reads the user's city. Both loaders return immediately while it is
     * negative.
     */
    private var cityId = -1
    /**
     * Passed to the badge-mode filter screen. initViews stores the localized location label under
     * key 0.
     */
    private var filterMap = HashMap<Int, String>()
    /**
     * Comma-separated ids for the badge-mode filter screen. initViews seeds it with cityId, and a
     * 501 result replaces it with the returned string.
     */
    private var teamIds = ""
    /**
     * Localized period label. Period checks use contains against the daily, weekly and monthly
     * string resources, and daily is tested first, so a label only has to include one of those
     * words.
     */
    private var timeFilter: String? = ""
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
            }
        }

    /**
     * Needs the inflated view because it uses synthetic view references, which is why
     * onViewCreated calls it after initViews.
     */
    fun setupListeners() {
        // tvDate holds either the localized today label or a yyyy-MM-dd string, so today is mapped
        // back to the current date before parsing. If parsing gives null, 0 is passed as the
        // selected time.
        tvDate.setOnFocusChangeListener { v: View, hasFocus ->
            if (hasFocus) {
                AppUtils.hideKeyboard(activity, v)
               var selectedDate = AppUtils.parseDate(if(tvDate.text.toString()==getString(R.string.today)){AppUtils.getCurrentDate("yyyy-MM-dd")}else {tvDate.text.toString()}, "yyyy-MM-dd")
                DateTimePicker(activity).showDatePicker(this@CalvaLixFragment, "yyyy-MM-dd", 0L, Date().time,selectedDate?.time?:0L)
            }
        }
        // Repeats the focus handler because the focus listener fires only when focus changes.
        // Without this, tapping a field that already has focus would not open the picker again.
        tvDate.setOnClickListener { v ->
            AppUtils.hideKeyboard(activity, view)
            var selectedDate = AppUtils.parseDate(if(tvDate.text.toString()==getString(R.string.today)){AppUtils.getCurrentDate("yyyy-MM-dd")}else {tvDate.text.toString()}, "yyyy-MM-dd")
            DateTimePicker(activity).showDatePicker(this@CalvaLixFragment, "yyyy-MM-dd", 0L, Date().time, selectedDate?.time?:0L)
        }
        // Both labels open the same filter screen, and openFilter decides which one from the mode.
        tvChangeLocation.setOnClickListener { v -> openFilter() }
        tvFilterTime.setOnClickListener {

            openFilter()
        }
        // Child clicks are routed by view id. img_player opens the profile dialog and tvViewMatch
        // opens the scoreboard for that row's match.
        rvDashboard.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Taps are ignored until a load has built the adapter.
                if (getAdapter()!=null) {
                    when (view!!.id) {
                        R.id.img_player -> {
                            val fm: FragmentManager = activity!!.supportFragmentManager
                            val fragmentFirstPage = MiniTopPerformerProfileFragment.newInstance()
                            fragmentFirstPage.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                            val args = Bundle()
                            // The dialog receives the whole list plus the tapped index, not a
                            // single player. Only this child-click path also passes the time
                            // filter.
                            args.putParcelableArrayList(
                                "extra_new_player_data",
                                adapter?.data as ArrayList<MVPPLayerModel>?
                            )
                            args.putInt("position", position)
                            args.putParcelable("extra_help_data", getHelpModel())
                            args.putParcelable("extra_story", getStory())
                            args.putBoolean("extra_is_award_dtp", isAwardMode())
                            args.putString("extra_top_performer_type", getTimeFilter())
                            fragmentFirstPage.arguments = args
                            fragmentFirstPage.isCancelable = true
                            fragmentFirstPage.show(fm, "fragment_alert")

                        }
                        R.id.tvViewMatch -> {

                            val matchScoreIntent =
                                Intent(activity, ScoreBoardActivity::class.java)
                            // The scoreboard is started with its hero view flags, the row's match
                            // id converted to Int, and the notification flag set to true.
                            matchScoreIntent.putExtra("showHeroes", true)
                            matchScoreIntent.putExtra("fromMatch", true)
                            matchScoreIntent.putExtra(
                                "match_id",
                                (getAdapter()!!.data[position] as MVPPLayerModel).matchId.toInt()
                            )
                            matchScoreIntent.putExtra(
                                "extra_from_notification",
                                true
                            )
                            startActivity(matchScoreIntent)
                            AppUtils.setTransition(activity, true)
                        }
                    }
                }
            }

            // In award mode a row tap opens the same profile dialog. Otherwise it toggles the
            // row's layDetail section according to its current visibility.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                if (activity != null && getAdapter()!=null) {
                    if (isAwardMode()) {
                        val fm: FragmentManager = activity!!.supportFragmentManager
                        val fragmentFirstPage = MiniTopPerformerProfileFragment.newInstance()
                        fragmentFirstPage.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                        val args = Bundle()
                        args.putParcelableArrayList(
                            "extra_new_player_data",
                            adapter.data as ArrayList<MVPPLayerModel>
                        )
                        args.putInt("position", position)
                        args.putParcelable("extra_help_data", getHelpModel())
                        args.putParcelable("extra_story", getStory())
                        args.putBoolean("extra_is_award_dtp", isAwardMode())
                        fragmentFirstPage.arguments = args
                        fragmentFirstPage.isCancelable = true
                        fragmentFirstPage.show(fm, "fragment_alert")
                    } else {
                        // GONE counts as collapsed, so the section expands. Any other visibility
                        // collapses it.
                        if (getAdapter()!!.getViewByPosition(
                                rvDashboard,
                                position,
                                R.id.layDetail
                            )!!.visibility
                            == View.GONE
                        ) {
                            AppUtils.expandView(
                                getAdapter()!!
                                    .getViewByPosition(
                                        rvDashboard,
                                        position,
                                        R.id.layDetail
                                    )
                            )
                        } else {
                            AppUtils.collapseView(
                                getAdapter()!!
                                    .getViewByPosition(
                                        rvDashboard,
                                        position,
                                        R.id.layDetail
                                    )
                            )
                        }
                    }
                }
            }
        })

        // Android also calls onItemSelected for the initial selection after the adapter is set, so
        // binding a period spinner starts a fresh load.
        spinnerMonth.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                val selectedMonth = spinnerMonth.selectedItem as FilterModel?
                setMonthId(selectedMonth?.id)
                // Null cursor values request the first page, and freshLoad replaces the list and
                // shows the progress dialog.
                loadPerformers(null, null, true)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }

        spinnerWeek.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                val selectedWeek = spinnerWeek.selectedItem as FilterModel?
                setWeekId(selectedWeek?.id)
                loadPerformers(null, null, true)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {

            }
        }
    }

    /**
     * Returns when the fragment is detached, because getString and startActivityForResult both
     * need an attached fragment. Award mode starts the location filter with request code 501.
     * Filtered mode starts the time/location filter with the current choices and request code
     * filterRequestCode.
     */
    fun openFilter() {
        if (!isAdded) {
            return
        }
        if (isAwardMode) {
            val intent = Intent(activity, FilterActivity::class.java)
            intent.putExtra("filterMap", filterMap)
            intent.putExtra(
                "title",
                getString(R.string.filter) + " " + getString(R.string.title_daily_top_performers)
            )
            // parseTeamIds also updates the location label as a side effect before the screen
            // opens.
            intent.putIntegerArrayListExtra("filter_team_data", parseTeamIds(teamIds))
            // Both extras are sent to the filter screen exactly as written, the type as the string
            // "-1".
            intent.putExtra("type", "-1")
            startActivityForResult(intent, 501)

        } else {
            val intent = Intent(activity, TopPerformerFilterActivity::class.java)
            intent.putExtra("extra_time_filter", timeFilter)
            intent.putExtra("extra_country_id", countryFilter)
            intent.putExtra("extra_state_id", stateFilter)
            intent.putExtra("city_id", cityFilter)
            startActivityForResult(intent, filterRequestCode)
        }
    }

    /**
     * Shows the today label when the picked date equals the current date and the raw date
     * otherwise. The raw value is always stored, and the reload goes through the loader that
     * matches the mode.
     */
    override fun onDateSelected(date: String) {
        if(date==AppUtils.getCurrentDate("yyyy-MM-dd")){
            tvDate.setText(getString(R.string.today))
        }
        else {
            tvDate.setText(date)
        }
        this.date = date
        if (isAwardMode) {
            loadBadgePerformers()
        } else {
            loadPerformers(null, null, true)
        }
    }

    /**
     * The flag is set by showLocationTutorial itself, so the tutorial appears once per preference
     * store. It is posted 500 ms later on a Handler bound to the calling thread's looper.
     */
    fun maybeShowLocationHelp() {
        val prefs = SharedPrefs.getInstance(activity, AppConstants.norvirexPref)
        val isDisplay =
            prefs.getBoolean("pref_kay_top_performers_locations_help", false)
        if (isDisplay) {
            return
        }
        try {
            Handler().postDelayed(Runnable { showLocationTutorial(viewLocation) }, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Switches the fragment into badge mode and loads. It touches views, so it must run after the
     * view exists. A null or empty date keeps the current date, and the over-slot row is hidden
     * because badge requests take no over slot.
     */
    fun configure(
        ballType: String,
        date: String?,
        story: StoryHome?,
        helpModel: CalvaLixHelpModel?
    ) {
        this.ballType = ballType
        this.story = story
        this.helpModel = helpModel
        this.isAwardMode = true
        if (!AppUtils.isEmptyText(date)) {
            this.date = date
            tvDate!!.setText(this.date)
        }
        layOvers!!.visibility = View.GONE
        // The help model's title followed by " in " is used as the prefix for the location label.
        tvPostLocation!!.text = "${helpModel?.title} in "
        loadBadgePerformers()
        try {
            // Logs an analytics event named after the story type, and only when both the story and
            // its type are non-null.
            if (story != null) {
                val type = story.type
                if (type != null) {
                    Analytics.getInstance(activity).logEvent(type, "ballType", ballType)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On error, hides the list and shows the empty view with the message and no action button.
     * Code 24000 hides the image, while any other code, including 0 for an empty result, shows the
     * blank-state image. The host's banner for the current ball type is cleared with empty
     * strings. Without an error, the list is shown and the empty view hidden.
     */
    private fun showState(code: Int, message: String, isError: Boolean) {
        if (isError) {
            rvDashboard!!.visibility = View.GONE
            viewEmpty!!.visibility = View.VISIBLE
            tvDetail!!.text = message
            btnAction!!.visibility = View.GONE

            if(code==24000){
                ivImage!!.visibility = View.GONE
            }
            else {
                ivImage!!.visibility = View.VISIBLE
                ivImage.setImageResource(R.drawable.ic_top_performers_blank_state)
            }
            val activity = activity
            if (activity is CalvaLixActivityKt) {
                if (ballType == "LEATHER") {
                    activity.setLeatherBanner("", "")
                } else if (ballType == "TENNIS") {
                    activity.setTennisBanner("", "")
                }
            }
        } else {
            viewEmpty!!.visibility = View.GONE
            rvDashboard!!.visibility = View.VISIBLE
        }
    }

    /**
     * Enters filtered mode. An empty timeTitle falls back to the daily label.
     * updateFilterVisibility runs before the date argument is applied, so for daily it first
     * resets date to today and a non-empty date argument then overrides it. The method ends by
     * binding the over-slot spinner, whose selection starts the load. When overIdList is null or
     * empty, setupOverSpinner starts no load.
     */
    fun applyFilterParams(
        ballType: String,
        overIdList: ArrayList<FilterModel>?,
        date: String?,
        overId: String?,
        timeTitle: String?
    ) {
        this.ballType = ballType
        this.timeFilter = if(AppUtils.isEmptyText(timeTitle)) getString(R.string.daily) else timeTitle!!
        updateFilterVisibility()
        // The local-store city lookup runs at most once here and is reused for the country and
        // state when those filters are still null.
        var city: City? = null
        // Only null filters are filled in, so filters already chosen on the filter screen survive
        // a later call.
        if (cityFilter == null) {
            city = NorviRex.getInstance().localStore.getCityById(cityId)
            if (city != null) {
                cityFilter = FilterModel()
                cityFilter!!.id = city.pkCityId.toString()
                cityFilter!!.name = city.cityName.toString()
            }
        }
        if (countryFilter == null) {
            if (city == null) {
                city = NorviRex.getInstance().localStore.getCityById(cityId)
            }
            val country = NorviRex.getInstance().localStore.getCountryByCity(city)
            if (country != null) {
                countryFilter = FilterModel()
                countryFilter!!.id = country.pk_CountryId.toString()
                countryFilter!!.name = country.countryName.toString()
            }
        }
        if (stateFilter == null) {
            if (city == null) {
                city = NorviRex.getInstance().localStore.getCityById(cityId)
            }
            val state = NorviRex.getInstance().localStore.getStateByCity(city)
            if (state != null) {
                stateFilter = FilterModel()
                stateFilter!!.id = state.pkStateId.toString()
                // The parent links are rebuilt here: the state points at the country id and the
                // city at the state id, with 0 when the parent is missing.
                stateFilter!!.parentId=countryFilter?.id?.toInt()?:0
                stateFilter!!.name = state.stateName.toString()
                cityFilter?.parentId=stateFilter?.id?.toInt()?:0
            }
        }

        tvFilterTime.visibility = View.VISIBLE
        tvFilterTime.text =this.timeFilter
        if (!AppUtils.isEmptyText(date)) {
            this.date = date
            tvDate!!.setText(this.date)
        }
        // Keeps the current over slot when overId is empty.
        if (!AppUtils.isEmptyText(overId)) {
            overs = overId!!
        }
        try {
            Analytics.getInstance(activity)
                .logEvent("daily_top_performers_visit", "ballType", ballType)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        setupOverSpinner(overIdList)
    }

    fun getBallType(): String {
        return ballType
    }

    fun getCityFilter(): FilterModel? {
        return cityFilter
    }

    fun setAdapter(adapter: CalvaLixAdapterKt?) {
        this.adapter = adapter
    }

    /**
     * Uses the month list held by the host activity. The cast requires the fragment to live inside
     * CalvaLixActivityKt.
     */
    fun setupMonthSpinner() {
        // The host list only decides whether the month row is shown. A null or empty list hides
        // the row rather than leaving an empty spinner.
        val list = (activity as CalvaLixActivityKt).getMonthList()
        if (!list.isNullOrEmpty()) {
            val dataAdapter: ArrayAdapter<FilterModel>? = activity?.let {
                SpinnerAdapter(
                    it,
                    R.layout.raw_spinner_item_chart,
                    android.R.id.text1,
                    (activity as CalvaLixActivityKt).getMonthList()
                )
            } as ArrayAdapter<FilterModel>
            dataAdapter!!.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
            spinnerMonth.adapter = dataAdapter
        } else {
            layMonth.visibility = View.GONE
        }
    }

    fun setMonthId(monthId: String?) {
        this.monthId = monthId
    }

    fun getCountryFilter(): FilterModel? {
        return countryFilter
    }

    fun setOverId(overId: String?) {
        this.overs = overId
    }

    /**
     * Requests the sponsor banner for the current year, ball type and location ids (-1 for none),
     * with a slot key of "mvp-" plus the lowercased time filter. For example, a "Weekly" label
     * gives "mvp-weekly". It runs after every non-error filtered response. An error clears the
     * banner.
     */
    private fun loadSponsorBanner() {
        ApiClient2.call(
            "getDTPSponsorBannerData",
            NorviRex.apiService.getDtpSponsorBanner(
                AppUtils.getUniqueId(activity), NorviRex.getInstance().accessToken2,
                Calendar.getInstance().get(Calendar.YEAR),
                ballType,
                countryFilter?.id?.toInt() ?: -1,
                stateFilter?.id?.toInt() ?: -1,
                cityFilter?.id?.toInt() ?: -1,
                "mvp-" + timeFilter?.lowercase(Locale.getDefault())
            ),
            object : ApiCallback() {
                override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    if (errorResponse != null) {
                        Logger2.log(
                            "getDTPSponsorBannerData err " + errorResponse
                        )
                        val activity = activity
                        if (activity is CalvaLixActivityKt) {
                            if (ballType == "LEATHER") {
                                activity.setLeatherBanner("", "")
                            } else if (ballType == "TENNIS") {
                                activity.setTennisBanner("", "")
                            }
                        }
                        return
                    }
                    try {
                        val dataObject = response?.jsonArray
                        Logger2.log("getDTPSponsorBannerData: " + dataObject)
                        val obj = dataObject?.optJSONObject(0)
                        val activity = activity
                        // Only the first array element is used, and optString returns an empty
                        // string for a missing key. An empty array or a host other than
                        // CalvaLixActivityKt leaves the banner unchanged.
                        if (activity != null && activity is CalvaLixActivityKt && obj != null) {
                            if (ballType == "LEATHER") {
                                activity.setLeatherBanner(
                                    obj.optString("media"),
                                    obj.optString("redirect_url")
                                )
                            } else if (ballType == "TENNIS") {
                                activity.setTennisBanner(
                                    obj.optString("media"),
                                    obj.optString("redirect_url")
                                )
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * Badge-mode loader: a single unpaged request keyed by the story's type code, the ball type,
     * the date and cityId. Every successful response refills performers and builds a new adapter
     * instead of updating the existing one.
     */
    fun loadBadgePerformers() {
        if (cityId < 0) {
            return
        }
        val pDialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.call(
            "getDailyBadgePerformers",
            NorviRex.apiService.getDailyBadgePerformers(
                AppUtils.getUniqueId(activity), NorviRex.getInstance().accessToken2,
                story!!.typeCode,
                ballType, date, cityId
            ),
            object : ApiCallback() {
                override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    // Dismissed before the isAdded check, so the dialog closes even when the
                    // fragment has left the screen while the request was running.
                    AppUtils.dismissDialog(pDialog)
                    if (!isAdded) {
                        return
                    }
                    if (errorResponse != null) {
                        Logger2.log("getDailyBadgePerformers err " + errorResponse)
                        showState(errorResponse.code, errorResponse.message, true)

                        return
                    }
                    try {
                        // Each array element goes back to a JSON string so Gson can map it to
                        // MVPPLayerModel. An empty array leaves performers empty and shows the
                        // empty state.
                        val result = response!!.jsonArray
                        getPerformers().clear()
                        Logger2.log("getDailyBadgePerformers " + result)
                        Logger2.log("Link " + response.helpLink)
                        val gson = Gson()
                        val len = result.length()
                        if (len > 0) {
                            for (i in 0 until len) {
                                val obj = gson.fromJson(
                                    result.getJSONObject(i).toString(),
                                    MVPPLayerModel::class.java
                                )
                                getPerformers().add(obj)
                            }
                        }
                        if (getPerformers().isEmpty()) {
                            showState(
                                0,
                                getString(R.string.daily_top_performers_empty_stat),
                                true
                            )
                        } else {
                            rvDashboard.visibility = View.VISIBLE
                            // The trailing flags tell the adapter it is in badge mode and whether
                            // the story's typeCode is 25.
                            setAdapter(
                                CalvaLixAdapterKt(
                                    R.layout.raw_daily_top_performers,
                                    getPerformers(),
                                    true,
                                    getStory()!!.typeCode == 25
                                )
                            )
                            rvDashboard.adapter= getAdapter()
                            showState(0, "", false)
                            maybeShowLocationHelp()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    fun setWeekId(weekId: String?) {
        this.weekId = weekId
    }

    /**
     * Filtered-mode loader. nextPage and pageDateTime are the cursor from the previous response
     * and are null for a first page. With freshLoad true, the list is replaced and a progress
     * dialog is shown. With false, results are appended with no dialog. The endpoint is chosen by
     * which period word timeFilter contains.
     */
    private fun loadPerformers(
        nextPage: Long?,
        pageDateTime: Long?,
        freshLoad: Boolean
    ) {
        if (cityId < 0) {
            return
        }
        val pDialog: Dialog? =
            if (freshLoad) AppUtils.showProgressDialog(activity, true) else null
        var call: Call<JsonObject>? = null
        // For weekly and monthly, the period number comes from the selected spinner item's id. No
        // selection or a non-numeric id gives -1. For example, a week item with id "14" sends 14.
        var weekMonth = -1
        if (timeFilter!!.contains(getString(R.string.daily))) {
            call = NorviRex.apiService.getCalvaLix(
                AppUtils.getUniqueId(activity),
                NorviRex.getInstance().accessToken2,
                countryFilter?.id?.toInt() ?: -1,
                stateFilter?.id?.toInt() ?: -1,
                cityFilter?.id?.toInt() ?: -1,
                Calendar.getInstance()[Calendar.YEAR],
                date,
                ballType,
                overs,
                nextPage,
                pageDateTime
            )
        } else if (timeFilter!!.contains(getString(R.string.weekly))) {
            val selectedWeek = spinnerWeek.selectedItem as FilterModel?
            weekMonth = selectedWeek?.id?.toIntOrNull() ?: -1

            call = NorviRex.apiService.getWeeklyTopPerformers(
                AppUtils.getUniqueId(activity),
                NorviRex.getInstance().accessToken2,
                countryFilter?.id?.toInt() ?: -1,
                stateFilter?.id?.toInt() ?: -1,
                cityFilter?.id?.toInt() ?: -1,
                Calendar.getInstance()[Calendar.YEAR],
                weekMonth,
                ballType,
                overs,
                nextPage,
                pageDateTime
            )
        } else if (timeFilter!!.contains(getString(R.string.monthly))) {
            val selectedMonth = spinnerMonth.selectedItem as FilterModel?
            weekMonth = selectedMonth?.id?.toIntOrNull() ?: -1
            call = NorviRex.apiService.getMonthlyTopPerformers(
                AppUtils.getUniqueId(activity),
                NorviRex.getInstance().accessToken2,
                countryFilter?.id?.toInt() ?: -1,
                stateFilter?.id?.toInt() ?: -1,
                cityFilter?.id?.toInt() ?: -1,
                Calendar.getInstance()[Calendar.YEAR],
                weekMonth,
                ballType,
                overs,
                nextPage,
                pageDateTime
            )
        }
        // Captures the period used for this request so every returned row records it.
        val finalWeekMonth = weekMonth
        ApiClient2.call(
            "getCalvaLix",
            call,
            object : ApiCallback() {
                override fun onResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                    AppUtils.dismissDialog(pDialog)
                    if (!isAdded) {
                        return
                    }
                    if (errorResponse != null) {
                        Logger2.log(
                            "getCalvaLix err " + errorResponse
                        )
                        showState(errorResponse.code, errorResponse.message, true)
                        return
                    }
                    try {
                        // Stored before parsing, so the paging cursor always follows the newest
                        // response, even if parsing then fails.
                        lastResponse = response
                        val result = response!!.jsonArray
                        val list = ArrayList<MVPPLayerModel>()
                        Logger2.log("getCalvaLix " + ballType + "  --   " + result)
                        val gson = Gson()
                        val len = result.length()
                        if (len > 0) {
                            for (i in 0 until len) {
                                val obj = gson.fromJson(
                                    result.getJSONObject(i).toString(),
                                    MVPPLayerModel::class.java
                                )
                                // Each row is stamped with the current location ids, the year, the
                                // period, the over slot and the ball type, read when the response
                                // arrives.
                                obj.countryId = getCountryFilter()?.id?.toInt() ?: -1
                                obj.stateId = getStateFilter()?.id?.toInt() ?: -1
                                obj.cityId = getCityFilter()?.id?.toInt() ?: -1
                                obj.year = Calendar.getInstance()[Calendar.YEAR]
                                obj.weekMonth = finalWeekMonth
                                obj.overSlot = getOvers()
                                obj.ballType = getBallType()
                                list.add(obj)
                            }
                        }
                        // First successful load: fills performers, builds the adapter, shows the
                        // list, registers this fragment for load-more, and ends load-more at once
                        // when the response carries no page info.
                        if (getAdapter() == null) {
                            performers.clear()
                            performers.addAll(list)
                            rvDashboard.visibility = View.VISIBLE
                            adapter = CalvaLixAdapterKt(
                                R.layout.raw_daily_top_performers,
                                getPerformers(), false,false)
                            rvDashboard.adapter= getAdapter()
                            showState(0, "", false)
                            maybeShowLocationHelp()
                            getAdapter()!!.setOnLoadMoreListener(this@CalvaLixFragment,rvDashboard)
                            if (lastResponse != null) {
                                if (!lastResponse!!.hasPage()) {
                                    getAdapter()!!.loadMoreEnd(true)
                                }
                            }
                        } else {
                            // Fresh reload: the adapter gets the new list, load-more is re-enabled
                            // after any earlier end, and the list scrolls to the top. Paged loads
                            // append and mark the load-more footer complete.
                            if (freshLoad) {
                                showState(0, "", false)
                                getAdapter()!!.data.clear()
                                performers.clear()
                                performers.addAll(list)
                                getAdapter()!!.setNewData(list)
                                getAdapter()!!.setEnableLoadMore(true)
                                rvDashboard.scrollToPosition(0)
                            } else {
                                getAdapter()!!.addData(list)
                                getAdapter()!!.loadMoreComplete()
                            }
                            // A nextPage of 0 marks the last page, so load-more is ended.
                            if (lastResponse != null && lastResponse!!.hasPage()) {
                                if (lastResponse!!.page.nextPage == 0L) {
                                    getAdapter()!!.loadMoreEnd(true)
                                }
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    // Enabled even after a parse failure, so later scrolls can still page. An
                    // empty list at this point shows the empty state with code 0, which keeps the
                    // blank-state image.
                    canLoadMore = true
                    if (getPerformers().isEmpty()) {
                        showState(
                            0,
                            getString(R.string.daily_top_performers_empty_stat),
                            true
                        )
                    }
                    loadSponsorBanner()
                }
            }
        )
    }

    fun getAdapter(): CalvaLixAdapterKt? {
        return adapter
    }

    fun getHelpModel(): CalvaLixHelpModel? {
        return helpModel
    }

    /**
     * The side effect sets the location label from the first id. For example, "12, 7," gives [12,
     * 7] and the name of city 12, while empty input gives an empty list and the label lookup for
     * -1. A non-numeric entry makes toInt throw NumberFormatException.
     */
    fun parseTeamIds(teamIds: String): ArrayList<Int> {
        val list = ArrayList<Int>()
        if (!AppUtils.isEmptyText(teamIds)) {
            // comma separated ids, trailing empty entries dropped
            val ids = teamIds.split(Regex("\\s*,\\s*")).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (i in ids.indices) {
                list.add(ids[i].toInt())
            }
            setLocationTitle(list[0]!!, ids.size)
        } else {
            setLocationTitle(-1, 0)
        }
        return list
    }

    /**
     * Returns with no change when the list is null or empty or the fragment is detached. Otherwise
     * it binds the spinner and installs a listener that stores the chosen slot and starts a fresh
     * load.
     */
    fun setupOverSpinner(dataList: ArrayList<FilterModel>?) {
        if (dataList == null || dataList.isEmpty() || activity == null) {
            return
        }
        spinnerOverSlot!!.visibility = View.VISIBLE
        val dataAdapter: ArrayAdapter<FilterModel>? = activity?.let {
            SpinnerAdapter(
                it,
                R.layout.raw_spinner_item_chart,
                R.layout.raw_spinner_item_chart,
                dataList
            )
        } as ArrayAdapter<FilterModel>
        dataAdapter!!.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
        spinnerOverSlot.adapter = dataAdapter
        spinnerOverSlot.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {


                if(spinnerOverSlot.selectedItem!=null) {
                    val selectedOverSlot = spinnerOverSlot.selectedItem as FilterModel?
                    setOverId(selectedOverSlot?.id)

                    loadPerformers(null, null, true)

                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // Keeps the last index whose id is contained in overs and defaults to 0. For example,
        // items "0-11" and "12-20" with overs "0-11" select index 0. The listener is installed
        // before setSelection, so the selected slot reaches it and starts the load.
        var selectedPosition = 0
        for (i in dataList.indices) {
            if (overs!!.contains(dataList[i].id!!)) {
                selectedPosition = i
            }
        }
        spinnerOverSlot!!.setSelection(selectedPosition)
    }

    fun getPerformers(): ArrayList<MVPPLayerModel> {
        return performers
    }

    /**
     * Hides all three period rows and shows the one matching timeFilter. Daily resets date to
     * today and clears the week and month ids. Weekly and monthly bind their spinner and empty
     * date. A label matching none of the three leaves all rows hidden.
     */
    fun updateFilterVisibility() {
        layMonth.visibility = View.GONE
        layWeek.visibility = View.GONE
        layTime.visibility = View.GONE
        if (timeFilter!!.contains(getString(R.string.daily))) {
            layTime.visibility = View.VISIBLE
            weekId=""
            monthId=""
            date = AppUtils.getCurrentDate("yyyy-MM-dd")
        } else if (timeFilter!!.contains(getString(R.string.weekly))) {
            layWeek.visibility = View.VISIBLE
            setupWeekSpinner()
            date=""
            monthId=""
        } else if (timeFilter!!.contains(getString(R.string.monthly))) {
            layMonth.visibility = View.VISIBLE
            setupMonthSpinner()
            weekId=""
            date=""
        }
    }

    /**
     * Loads the typeface from the asset path on every call and resolves the color resource. Text
     * is centered, so drawText's x coordinate is the middle of the string.
     */
    fun createPaint(color: Int, textSize: Float, fontPath: String): Paint {
        val type = Typeface.createFromAsset(activity!!.assets, fontPath)
        val paint = Paint()
        paint.color = ContextCompat.getColor(activity!!, color)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = type
        paint.textSize = textSize
        return paint
    }

    fun getDate(): String? {
        return date
    }

    /**
     * Same as the month setup, using the host's week list. The cast requires the host to be
     * CalvaLixActivityKt.
     */
    fun setupWeekSpinner() {
        val list = (activity as CalvaLixActivityKt).getWeekList()
        if (!list.isNullOrEmpty()) {
            val dataAdapter: ArrayAdapter<FilterModel>? = activity?.let {
                SpinnerAdapter(
                    it, R.layout.raw_spinner_item_chart, android.R.id.text1,
                    (activity as CalvaLixActivityKt).getWeekList()
                )
            } as ArrayAdapter<FilterModel>
            dataAdapter!!.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
            spinnerWeek.adapter = dataAdapter
        } else {
            layWeek.visibility = View.GONE
        }
    }

    /**
     * Marks the tutorial as shown before anything else, so a null target still counts as shown.
     * Tapping the overlay's button hides the keyboard and shows the same tutorial again. Tapping
     * the target dismisses it. Any earlier overlay is dismissed before a new one is built.
     */
    fun showLocationTutorial(viewChange: View?) {
        val prefs = SharedPrefs.getInstance(activity, AppConstants.norvirexPref)
        prefs.putBoolean("pref_kay_top_performers_locations_help", true)
        if (viewChange == null) {
            return
        }
        val sl: ShowcaseListener = ShowcaseListener { id, view ->
            if (id == R.id.tvShowCaseLanguage) {
                AppUtils.hideKeyboard(activity)
                dismissTutorial()
                showLocationTutorial(viewChange)
            } else if (id == viewChange.id) {
                dismissTutorial()
            }
        }
        if (showcaseView != null) {
            showcaseView!!.dismiss()
        }
        showcaseView = ShowcaseView(activity, viewChange)
        showcaseView!!.setStyle(1)
            .setTitle(AppUtils.getStyledText(activity, R.string.location_change))
            .setContentText(AppUtils.getStyledText(activity, R.string.top_performers_location_change_help))
            .setButtonText(AppUtils.getStyledText(activity, R.string.guide_language))
            .setClickListenerForView(R.id.tvShowCaseLanguage, sl)
            .setTargetView(viewChange.id, sl).setRadius(AppUtils.dpToPx(activity, 4))
        showcaseView!!.show()
    }

    fun getOvers(): String? {
        return overs
    }

    /**
     * Composes a share image from top to bottom: the logo at y 10, a 140 px header with the title
     * and overs line, the rendered list, and an 80 px website strip. The list bitmap height is the
     * first child's height times the number of attached children, so five rows of 200 px give 1000
     * px. Returns null when the list has no children or any step throws.
     */
    fun captureScreenshot(): Bitmap? {
        try {
            if (rvDashboard!!.childCount > 0) {
                val headerViews = rvDashboard!!.getChildAt(0)
                val recyclerBitmap =
                    createBitmapFromView(
                        rvDashboard!!,
                        rvDashboard!!.width,
                        headerViews.height * rvDashboard!!.childCount
                    )
                val recyclerViewCanvas = Canvas(recyclerBitmap)
                rvDashboard!!.draw(recyclerViewCanvas)

                //get logo bitmap
                val logoBitmap =
                    BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)
                val myWebsiteTextBitmap =
                    Bitmap.createBitmap(recyclerViewCanvas.width, 80, Bitmap.Config.ARGB_8888)
                val myWebsiteTextBitmapCanvas = Canvas(myWebsiteTextBitmap)
                val myWebsiteTextPaint = createPaint(
                    R.color.dark_black_text,
                    40f,
                    getString(R.string.font_sourcesans_pro_regular)
                )
                // The website text is centered horizontally with its baseline 30 px from the top
                // of its strip.
                myWebsiteTextBitmapCanvas.drawText(
                    getString(R.string.website_link),
                    (myWebsiteTextBitmapCanvas.width / 2).toFloat(),
                    30f,
                    myWebsiteTextPaint
                )
                val headBitmap =
                    Bitmap.createBitmap(recyclerViewCanvas.width, 140, Bitmap.Config.ARGB_8888)
                val headBitmapCanvas = Canvas(headBitmap)
                val initialHeaderTextPaint = createPaint(
                    R.color.dark_black_text,
                    AppUtils.toPixels(resources, 16f).toFloat(),
                    getString(R.string.font_sourcesans_pro_semibold)
                )

                // Reads as the time filter, the list title, and "of" followed by the current
                // location label.
                val headBitmapTitle = "$timeFilter ${getString(R.string.title_daily_top_performers)} of ${tvChangeLocation.text}"
                headBitmapCanvas.drawColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.background_color
                    )
                )
                headBitmapCanvas.drawText(
                    headBitmapTitle,
                    (myWebsiteTextBitmapCanvas.width / 2).toFloat(),
                    60f,
                    initialHeaderTextPaint
                )

                val initialHeaderOvers: Paint = createPaint(
                    R.color.dark_black_text,
                    AppUtils.toPixels(resources, 14f).toFloat(),
                    getString(R.string.font_sourcesans_pro_italic)
                )

                // The second header line combines the over slot with getFilterSuffix, for example
                // "Overs: 0-11, Day - " followed by the date field's text.
                headBitmapCanvas.drawText(
                    "Overs: $overs${getFilterSuffix()}",
                    (myWebsiteTextBitmapCanvas.width / 2).toFloat(),
                    110f,
                    initialHeaderOvers
                )

                val mergedRvAndWebsiteText = Bitmap.createBitmap(
                    recyclerBitmap.width,
                    recyclerBitmap.height + headBitmap.height + logoBitmap.height + myWebsiteTextBitmap.height,
                    Bitmap.Config.ARGB_8888
                )
                val mergedRVAndWebsiteTextCanvas = Canvas(mergedRvAndWebsiteText)
                mergedRVAndWebsiteTextCanvas.drawColor(
                    ContextCompat.getColor(
                        activity!!,
                        R.color.background_color
                    )
                )
                // The logo is centered horizontally. The header, list and website strip are
                // stacked below it, with offsets built from the heights of the bitmaps above them.
                mergedRVAndWebsiteTextCanvas.drawBitmap(
                    logoBitmap,
                    (recyclerBitmap.width / 2 - logoBitmap.width / 2).toFloat(),
                    10f,
                    null
                )
                mergedRVAndWebsiteTextCanvas.drawBitmap(headBitmap, 0f, logoBitmap.height + 10f, null)
                mergedRVAndWebsiteTextCanvas.drawBitmap(
                    recyclerBitmap,
                    0f,
                    headBitmap.height + logoBitmap.height + 10f,
                    null
                )
                mergedRVAndWebsiteTextCanvas.drawBitmap(
                    myWebsiteTextBitmap,
                    0f,
                    headBitmap.height + logoBitmap.height + recyclerBitmap.height + 25f,
                    null
                )
                return mergedRvAndWebsiteText
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Only cityId is used, to look up the label text in the local store.
     */
    fun setLocationTitle(cityId: Int, size: Int) {
        tvChangeLocation!!.text = NorviRex.getInstance().localStore.getCityName(cityId)
    }

    fun getStateFilter(): FilterModel? {
        return stateFilter
    }

    fun getStory(): StoryHome? {
        return story
    }

    fun getTimeFilter(): String? {
        return timeFilter
    }

    /**
     * Describes the chosen period for the share header. Daily uses the date field's text, and
     * weekly or monthly use the selected spinner item's name, which prints as "null" when nothing
     * is selected. A label matching no period gives an empty string.
     */
    fun getFilterSuffix():String{
        if(timeFilter!!.contains(getString(R.string.daily))) {
           return ", Day - ${tvDate.text}"

        }else if(timeFilter!!.contains(getString(R.string.weekly))){
            val selectedWeek = spinnerWeek.selectedItem as FilterModel?
            return ", Week - ${selectedWeek?.name}"
        }
        else if(timeFilter!!.contains(getString(R.string.monthly))){
            val selectedMonth = spinnerMonth.selectedItem as FilterModel?
            return ", Month - ${selectedMonth?.name}"
        }
        return ""
    }

    fun dismissTutorial() {
        if (showcaseView != null) {
            showcaseView!!.dismiss()
        }
    }

    /**
     * TYPE_NULL makes the date field non-editable, so dates only arrive through the picker. cityId
     * comes from the current user, or from the saved preference when there is no user. It also
     * seeds teamIds and the location label. Focus is cleared because gaining focus opens the
     * picker.
     */
    fun initViews() {
        rvDashboard!!.layoutManager = LinearLayoutManager(activity)
        tvDate.inputType = InputType.TYPE_NULL

        val user = NorviRex.getInstance().currentUser
        filterMap.put(0, getString(R.string.location))

        cityId = user?.cityId ?: SharedPrefs.getInstance(
            activity,
            AppConstants.norvirexPref
        ).getInt(
            "pref_city_id"
        )
       setLocationTitle(cityId, 0)
        teamIds = "${cityId}"

        tvDate?.clearFocus()
    }

    fun isAwardMode(): Boolean {
        return isAwardMode
    }

    /**
     * Filter screens are started with startActivityForResult, so their results arrive here and go
     * to handleActivityResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResult(requestCode, resultCode, data)
    }

    /**
     * Synthetic view references in this class resolve against this inflated layout.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_daily_top_performers, container, false)
    }

    /**
     * Fetches the next page only after a first response has been handled and that response reports
     * a next page. Otherwise it ends load-more after 1.5 seconds on a Handler, and does nothing if
     * the adapter is null by then.
     */
    override fun onLoadMoreRequested() {
        Logger2.log("onLoadMoreRequested")
        if (canLoadMore && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
            Logger2.log("Load more")
            loadPerformers(lastResponse!!.page.nextPage, lastResponse!!.page.datetime, false)
            return
        }
        Handler().postDelayed({ getAdapter()?.loadMoreEnd(true) }, 1500)
    }

    /**
     * Cancels the two list requests by the tags passed to ApiClient2.call, so their callbacks do
     * not update a stopped fragment.
     */
    override fun onStop() {
        ApiClient2.cancel("getCalvaLix")
        ApiClient2.cancel("getDailyBadgePerformers")
        super.onStop()
    }

    /**
     * initViews must come first, because it sets cityId and the date field's input type before the
     * listeners can trigger loads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        setupListeners()
    }

    /**
     * Lays the view out at its current bounds and draws its background, or white when it has none,
     * before the view itself. Content beyond the requested width and height is clipped.
     */
    fun createBitmapFromView(view: View, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.layout(view.left, view.top, view.right, view.bottom)
        val bgDrawable = view.background
        if (bgDrawable != null) bgDrawable.draw(canvas) else canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Results other than RESULT_OK are ignored. Code 501 parses the returned id string, makes the
     * first id the new cityId, keeps the string for the next filter launch and reloads badge
     * performers. An empty result only resets the label.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger2.log("onactivity result $ballType")
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                501 -> if (intent != null) {
                    val inputIds = intent.getStringExtra("filter_team_data")
                    val teamIds = parseTeamIds(inputIds!!)
                    if (teamIds.size > 0) {
                        setLocationTitle(teamIds[0]!!, teamIds.size)
                        cityId=teamIds[0]!!
                        this.teamIds = inputIds
                        loadBadgePerformers()
                    } else {
                        setLocationTitle(0, 0)
                    }
                }
                // Replaces the time filter and all three location filters with the screen's
                // values, which may be null, and then updates the period rows.
                filterRequestCode -> if (intent != null) {
                    timeFilter = intent.extras?.getString("extra_time_filter")
                    countryFilter = intent.extras?.getParcelable("extra_country_id")
                    stateFilter = intent.extras?.getParcelable("extra_state_id")
                    cityFilter = intent.extras?.getParcelable("city_id")
                    tvFilterTime.visibility = View.VISIBLE
                    tvFilterTime.text = timeFilter
                    updateFilterVisibility()
                    // show the most specific selected location
                    val cityFilterLocal:FilterModel? = cityFilter
                    val stateFilterLocal:FilterModel? = stateFilter
                    val countryFilterLocal:FilterModel? = countryFilter
                    // cityId changes only when a city with a positive id is chosen. A state or
                    // country choice changes only the label.
                    if(cityFilterLocal!=null  && cityFilterLocal!!.id!!.toInt()>0){
                        cityId = cityFilterLocal.id!!.toInt()
                        tvChangeLocation.setText(cityFilterLocal.name)
                    }
                    else if(stateFilterLocal!=null && stateFilterLocal!!.id!!.toInt()>0){
                        tvChangeLocation.setText(stateFilterLocal.name)
                    }
                    else if(countryFilterLocal!=null  && countryFilterLocal!!.id!!.toInt()>0){
                        tvChangeLocation.setText(countryFilterLocal.name)
                    }

                    // Only daily reloads here. For weekly and monthly, updateFilterVisibility
                    // rebinds the period spinner, and its selection listener starts the load.
                    if (timeFilter!!.contains(getString(R.string.daily))) {
                        loadPerformers(null, null, true)
                    }
                }
            }
        }
    }

    /**
     * Only date selection is used. The picker's time and date-time callbacks do nothing here.
     */
    override fun onTimeSelected(time: String) {

    }

    override fun onDateTimeSelected(dateTime: String) {

    }

}
