/*
 * Lets the user choose month, year, country, state and city filters for a scorer leaderboard and
 * hands the choices back to the calling screen. onCreate reads the caller's lists and
 * preselections from the intent, fills the month, year and country spinners, and then attaches the
 * listeners. Picking a country starts a states or cities request. The request's callback rebuilds
 * the matching list through populateStates or populateCities, and picking a state in turn requests
 * its cities. The initial* fields hold the caller's preselection and are dropped once the user
 * picks a different parent. The selected* fields hold the live choice that Apply returns.
 */
package com.norvirex.norvirex.livecontests

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView

import butterknife.ButterKnife

import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.State
import com.google.gson.Gson

import app.util.AppUtils
import app.util.showErrorToast
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.SpinnerAdapter
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_scorer_leaderboard_filter_v2.*

import org.json.JSONException

import java.util.ArrayList

class ScorerLeaderboardFilterActivityV2 : BaseActivity(), View.OnClickListener {

    /**
     * Current choices, written by the spinner listeners and cleared when a parent level changes.
     * These are the values put into the result intent.
     */
    private var selectedMonth: FilterModel? = null
    private var selectedYear: FilterModel? = null
    private var selectedCountry: FilterModel? = null
    private var selectedState: FilterModel? = null
    private var selectedCity: FilterModel? = null
    /**
     * The caller's preselection, used only to pick which row to select when the country, state and
     * city lists are built.
     */
    private var initialCountry: FilterModel? = null
    private var initialState: FilterModel? = null
    private var initialCity: FilterModel? = null

    /**
     * Replaced in onCreate by the lists from the intent, and the month and year setup methods then
     * set isCheck on those same objects in place.
     */
    var months: ArrayList<FilterModel>? = ArrayList()
    var years: ArrayList<FilterModel>? = ArrayList()
    /**
     * Backing lists for the spinner adapters. Countries are filled once, while states and cities
     * are cleared and rebuilt on each fetch, so the adapters always see the latest rows.
     */
    var countries = ArrayList<FilterModel>()
    var states = ArrayList<FilterModel>()
    var cities = ArrayList<FilterModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scorer_leaderboard_filter_v2)
        ButterKnife.bind(this)
        setTitle(getString(R.string.scorer_leaderboard_filter_title))
        // Input keys match the keys written on Apply, so a result can be passed straight back in
        // on the next launch to restore the same filters.
        months = intent.extras?.getParcelableArrayList("extra_months")
        years = intent.extras?.getParcelableArrayList("year")
        initialCountry = intent.extras?.getParcelable("extra_country_id")
        initialState = intent.extras?.getParcelable("extra_state_id")
        initialCity = intent.extras?.getParcelable("city_id")
        selectedMonth = intent.extras?.getParcelable("extra_selected_month")
        selectedYear = intent.extras?.getParcelable("yearSelected")
        btnApplyFilter!!.visibility = View.VISIBLE
        btnApplyFilter!!.setOnClickListener(this)
        btnResetFilter!!.visibility = View.VISIBLE
        btnResetFilter!!.setOnClickListener(this)
        supportActionBar!!.setElevation(0f)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        Logger2.log("state " + selectedState?.name)
        Logger2.log("City  " + selectedCity?.name)
        // The spinners are filled before any listener is attached. No states or cities are fetched
        // here; that happens only from the country listener.
        setupMonthSpinner()
        setupYearSpinner()
        setupCountrySpinner()
        setupSpinnerListeners()
    }

    /**
     * Called by StatesCallback with the parsed states. A placeholder row with id "-1" always sits
     * at index 0. For example, with initialState id "12" and states with ids 5, 12 and 30, the
     * list becomes placeholder, 5, 12, 30 and row 2 is selected.
     */
    fun populateStates(states: ArrayList<State>) {
        layState.visibility = View.VISIBLE
        this@ScorerLeaderboardFilterActivityV2.states.clear()
        var selected = 0
        val defaultState = FilterModel()
        defaultState.id = "-1"
        defaultState.name = "Select State"
        defaultState.isCheck = false
        this@ScorerLeaderboardFilterActivityV2.states.add(defaultState)
        // An empty result hides both the state and city sections. The spinner's adapter is then
        // left as it was.
        if (states.size > 0) {
            for (i in 0 .. states.size - 1) {
                val filterModel = FilterModel()
                filterModel.id = "" + states[i].pkStateId
                filterModel.parentId = states[i].fkCountryId
                filterModel.name = states[i].stateName
                filterModel.isCheck = false
                // Ids are compared as integers, so a preselected id such as "012" still matches a
                // state whose id is 12.
                if (initialState?.id != null && filterModel.id.toInt() == initialState?.id!!.toInt()) {
                    filterModel.isCheck = true
                    // Index is shifted by one because of the "Select State" entry
                    selected = i + 1
                }
                this@ScorerLeaderboardFilterActivityV2.states.add(filterModel)
            }
            val stateAdapter = SpinnerAdapter(this, R.layout.raw_spinner_item_chart, android.R.id.text1, this@ScorerLeaderboardFilterActivityV2.states)
            stateAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
            spinnerState.adapter = stateAdapter
            spinnerState.setSelection(selected)
        } else {
            layState.visibility = View.GONE
            layCity.visibility = View.GONE
        }
    }

    /**
     * Marks the entry whose id string equals selectedYear's id and selects it. With no match, or
     * no selectedYear, row 0 is selected and every isCheck is false. Unlike states and cities,
     * this comparison is on strings, not integers.
     */
    private fun setupYearSpinner() {
        var selected = 0
        years!!.let { list ->
            for (i in list.indices) {
                val id = list[i].id
                val isSelected = id.equals(selectedYear?.id)
                if (isSelected) {
                    list[i].isCheck = true
                    selected = i
                } else {
                    list[i].isCheck = false
                }
            }
        }
        val yearAdapter = SpinnerAdapter(this, R.layout.raw_spinner_item_chart, android.R.id.text1, years)
        yearAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
        spinnerYear.adapter = yearAdapter
        spinnerYear.setSelection(selected)
    }

    /**
     * Same matching as the year spinner, applied to the month list and selectedMonth.
     */
    private fun setupMonthSpinner() {
        var selected = 0
        months!!.let { list ->
            for (i in list.indices) {
                val id = list[i].id
                val isSelected = id.equals(selectedMonth?.id)
                if (isSelected) {
                    list[i].isCheck = true
                    selected = i
                } else {
                    list[i].isCheck = false
                }
            }
        }
        val monthsAdapter = SpinnerAdapter(this, R.layout.raw_spinner_item_chart, android.R.id.text1, months)
        monthsAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
        spinnerMonth.adapter = monthsAdapter
        spinnerMonth.setSelection(selected)
    }

    /**
     * Builds the country list from the local store's supported countries, with no placeholder row,
     * so index 0 is a real country. With no supported countries the spinner gets no adapter.
     */
    private fun setupCountrySpinner() {
        var selected = 0
        val supportedCountries = NorviRex.getInstance().localStore.supportedCountries
        if (supportedCountries.size > 0) {
            for (i in 0..supportedCountries.size - 1) {
                val filterModel = FilterModel()
                filterModel.id = "" + supportedCountries[i].pk_CountryId
                filterModel.name = supportedCountries[i].countryName
                filterModel.isCheck = false
                // isSelected is null when there is no initial country id, and the check below
                // treats that the same as false.
                val isSelected = initialCountry?.id?.let { filterModel.id.toInt() == it.toInt() }
                if (isSelected == true) {
                    filterModel.isCheck = true
                    selected = i
                }
                countries.add(filterModel)
            }
            val countryAdapter = SpinnerAdapter(this, R.layout.raw_spinner_item_chart, android.R.id.text1, countries)
            countryAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
            spinnerCountry.adapter = countryAdapter
            spinnerCountry.setSelection(selected)
        }
    }

    /**
     * Called by CitiesCallback. Unlike populateStates, the "Select City" placeholder is added only
     * when there is at least one city, and an empty result hides just the city section.
     */
    fun populateCities(cities: ArrayList<City>) {
        layCity.visibility = View.VISIBLE
        this@ScorerLeaderboardFilterActivityV2.cities.clear()
        var selected = 0
        if (cities.size > 0) {
            val defaultState = FilterModel()
            defaultState.id = "-1"
            defaultState.name = "Select City"
            defaultState.isCheck = false
            this@ScorerLeaderboardFilterActivityV2.cities.add(defaultState)

            for (i in 0 .. cities.size - 1) {
                val filterModel = FilterModel()
                filterModel.id = "" + cities[i].pkCityId
                filterModel.parentId = cities[i].fkStateId
                filterModel.name = cities[i].cityName
                filterModel.isCheck = false

                // Matches a city as in populateStates. The selected index is offset by one because
                // of the placeholder row.
                if (initialCity?.id != null && filterModel.id.toInt() == initialCity?.id!!.toInt()) {
                    filterModel.isCheck = true
                    // Index is shifted by one because of the "Select City" entry
                    selected = i + 1
                }
                this@ScorerLeaderboardFilterActivityV2.cities.add(filterModel)
            }
            val cityAdapter = SpinnerAdapter(this, R.layout.raw_spinner_item_chart, android.R.id.text1, this@ScorerLeaderboardFilterActivityV2.cities)
            cityAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
            spinnerCity.adapter = cityAdapter
            spinnerCity.setSelection(selected)
        } else {
            layCity.visibility = View.GONE
        }
    }

    /**
     * Year and month only record the choice. Country and state also reset the levels below them
     * and start the next fetch.
     */
    private fun setupSpinnerListeners() {
        spinnerYear.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedYear = spinnerYear.selectedItem as FilterModel?
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        spinnerMonth.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedMonth = spinnerMonth.selectedItem as FilterModel?
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedCountry = spinnerCountry.selectedItem as FilterModel?
                selectedState = null
                selectedCity = null
                // A different country invalidates the preselected state and city
                if (!selectedCountry?.id.equals(initialCountry?.id)) {
                    initialState = null
                    initialCity = null
                }
                // Both sections stay hidden until populateStates or populateCities makes them
                // visible again.
                layState.visibility = View.GONE
                layCity.visibility = View.GONE
                val country = NorviRex.getInstance().localStore.getCountryById(selectedCountry?.id?.toInt()!!)
                // Countries flagged with isHavingState == 1 go through the state list. Other
                // countries fetch cities directly, using -1 as the state id.
                if (country.isHavingState == 1) {
                    fetchStates(selectedCountry?.id?.toInt()!!)
                } else {
                    fetchCities(selectedCountry?.id?.toInt()!!, -1)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Position 0 is the "Select State" placeholder, so it only clears the choice and
                // does not fetch cities or clear the city list.
                if (position > 0) {
                    selectedState = spinnerState.selectedItem as FilterModel?
                    selectedCity = null
                    // Keeps the caller's preselected city only while the chosen state is still the
                    // preselected one.
                    if (!selectedState?.id.equals(initialState?.id)) {
                        initialCity = null
                    }
                    // The country id comes from the state's own parentId, which populateStates
                    // filled from fkCountryId.
                    fetchCities(selectedState?.parentId!!, selectedState?.id?.toInt()!!)
                } else {
                    selectedState = null
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Position 0 is the "Select City" placeholder and means no city.
                if (position > 0) {
                    selectedCity = spinnerCity.selectedItem as FilterModel?
                } else {
                    selectedCity = null
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

    }

    /**
     * Finishes without calling setResult, so the caller gets the default cancelled result and
     * keeps its old filters.
     */
    override fun onBackPressed() {
        AppUtils.hideKeyboard(this)
        finish()
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
    }

    override fun onClick(view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnResetFilter ->
                resetFilters()

            // Each selected* value is written under its input key. A level the user never chose,
            // or left on a placeholder, is written as null.
            com.norvirex.gcc.R.id.btnApplyFilter -> {
                AppUtils.hideKeyboard(this)
                Logger2.log("Team data " + "")
                val intentFilter = Intent()
                intentFilter.putExtra("yearSelected", selectedYear)
                intentFilter.putExtra("extra_selected_month", selectedMonth)
                intentFilter.putExtra("extra_country_id", selectedCountry)
                intentFilter.putExtra("extra_state_id", selectedState)
                intentFilter.putExtra("city_id", selectedCity)
                setResult(Activity.RESULT_OK, intentFilter)
                finish()
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
            }
        }
    }

    /**
     * Moves country to its first entry and the visible state and city spinners to their
     * placeholders. The fields are nulled directly, not left to the listeners. Month and year are
     * not touched.
     */
    fun resetFilters() {
        spinnerCountry.setSelection(0)
        if (layState.visibility == View.VISIBLE) {
            spinnerState.setSelection(0)
            selectedState = null
        }
        if (layCity.visibility == View.VISIBLE) {
            spinnerCity.setSelection(0)
            selectedCity = null
        }
    }

    /**
     * The toolbar's up arrow takes the same path as the back key, so it also returns no result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows a progress dialog and passes it to the callback, which dismisses it when the response
     * arrives. stateId is -1 when the country has no states.
     */
    fun fetchCities(countryId: Int, stateId: Int) {
        val MyProgressDialog = AppUtils.showProgressDialog(this, true)
        val call = NorviRex.apiService.getCities(AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2, countryId, stateId)

        ApiClient2.call("getCities", call, CitiesCallback(MyProgressDialog, this))
    }

    /**
     * Same request flow as fetchCities, but for the states of one country. The result reaches
     * populateStates through StatesCallback.
     */
    fun fetchStates(countryId: Int) {
        val MyProgressDialog = AppUtils.showProgressDialog(this, true)
        val call = NorviRex.apiService.getStates(AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2, countryId)

        ApiClient2.call("getStates", call, StatesCallback(MyProgressDialog, this))
    }

    /**
     * A nested class that holds the activity explicitly, so it can call populateStates on it. The
     * progress dialog is dismissed first, on every path.
     */
    class StatesCallback(private val dialog: Dialog?, private val activity: ScorerLeaderboardFilterActivityV2) : ApiCallback() {
        override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissProgressDialog(dialog)
            // An API error shows its message as a toast, and the state list is left unchanged.
            if (err != null) {
                Logger2.log("getStates err $err")
                showErrorToast(activity, err.message)
            } else {
                try {
                    val jArray = response!!.jsonArray
                    val states = ArrayList<State>()
                    Logger2.log("getStates $jArray")
                    val gson = Gson()
                    val len = jArray.length()

                    // Each array element becomes a State. populateStates is called even for an
                    // empty array, which is what hides the state and city sections.
                    if (len > 0) {
                        for (i in 0 until len) {
                            states.add(State(jArray.getJSONObject(i)))
                        }
                    }
                    activity.populateStates(states)

                } catch (e: JSONException) {
                    // A malformed element stops parsing and shows a generic error toast, without
                    // calling populateStates.
                    e.printStackTrace()
                    showErrorToast(activity, activity.getString(R.string.something_wrong))
                }

            }
        }
    }

    /**
     * Mirrors StatesCallback for cities. Here API errors and parse failures are only logged, with
     * no toast, and populateCities is not called. The city section therefore stays as the country
     * or state listener left it.
     */
    class CitiesCallback(private val dialog: Dialog?, private val activity: ScorerLeaderboardFilterActivityV2) : ApiCallback() {
        override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissProgressDialog(dialog)
            if (err != null) {
                Logger2.log("getCities err $err")
            } else {
                try {
                    val jArray = response!!.jsonArray
                    val cities = ArrayList<City>()
                    Logger2.log("getCities $jArray")
                    val gson = Gson()
                    val len = jArray.length()

                    if (len > 0) {
                        for (i in 0 until len) {
                            cities.add(City(jArray.getJSONObject(i)))
                        }
                    }
                    // An empty array still reaches populateCities, which then hides the city
                    // section.
                    activity.populateCities(cities)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
        }
    }

    companion object
}
