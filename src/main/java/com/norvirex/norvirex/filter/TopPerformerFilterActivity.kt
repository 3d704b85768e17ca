/*
 * Lets the user pick a time period, a country, an optional state and a city, then returns those
 * picks to the caller as result extras. The caller's earlier picks arrive as extras under the same
 * keys and are used only to choose which spinner rows start selected. Time and country lists are
 * built locally in onCreate. Picking a country calls fetchStates or fetchCities, depending on the
 * stored country's state flag, and picking a state calls fetchCities, whose callback fills the
 * city spinner through showCities. The countryFilter, stateFilter and cityFilter fields hold the
 * incoming preselection and are cleared when the user picks a different parent, so later lists
 * stop preselecting rows that no longer apply.
 */
package com.norvirex.norvirex.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import butterknife.ButterKnife
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.State
import app.util.AppUtils
import app.booking.SpinnerAdapter
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_top_performer_filter.*

class TopPerformerFilterActivity : BaseActivity(), View.OnClickListener {

    // Incoming preselection read from the launching Intent; list entries are compared against it
    // by id to choose the initial spinner row.
    var countryFilter: FilterModel? = null
    var stateFilter: FilterModel? = null
    var cityFilter: FilterModel? = null
    // The current time choice, written by spinnerOne's listener; only its name is returned on
    // Apply.
    var timeFilter: FilterModel? = null


    // The current choices returned on Apply; state and city become null when a placeholder row is
    // selected or their parent changes.
    var selectedCountry: FilterModel? = null
    var selectedState: FilterModel? = null
    var selectedCity: FilterModel? = null
    // Matched by name against the string array entries in loadTimeOptions; it becomes null when
    // the extra is absent.
    var initialTimeFilter: String? = ""


    // Backing lists for the spinner adapters; state and city lists are cleared and refilled before
    // each new adapter is set.
    val timeOptions = arrayListOf<FilterModel>()
    val countryOptions = arrayListOf<FilterModel>()
    val stateOptions = arrayListOf<FilterModel>()
    val cityOptions = arrayListOf<FilterModel>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_top_performer_filter)
        ButterKnife.bind(this)
        //Retrieve extra data
        initialTimeFilter = intent.extras?.getString("extra_time_filter")
        title = getString(R.string.dtp_filter_title)

        // onClick writes the same keys, so a returned result can be passed back in as the next
        // launch's preselection.
        countryFilter = intent.extras?.getParcelable("extra_country_id")
        stateFilter = intent.extras?.getParcelable("extra_state_id")
        cityFilter = intent.extras?.getParcelable("city_id")


        // Set up header
        btnApplyFilter.visibility = View.VISIBLE
        btnApplyFilter.setOnClickListener(this)
        btnResetFilter.visibility = View.VISIBLE
        btnResetFilter.setOnClickListener(this)
        supportActionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Set up spinner for time filter
        loadTimeOptions()
        // Adapters and initial selections are set here before any listener is attached; states and
        // cities are only fetched from the country listener below.
        loadCountries()

        spinnerOne.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                timeFilter = spinnerOne.selectedItem as FilterModel?
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedCountry = spinnerCountry.selectedItem as FilterModel?
                selectedState = null
                selectedCity = null
                // If the user picked a different country from the incoming one, the incoming state
                // and city no longer apply, so they are dropped and will not be preselected.
                if (selectedCountry?.getId().equals(countryFilter?.getId()).not()) {
                    stateFilter = null
                    cityFilter = null
                }

                // Both lower levels stay hidden until a fetch result decides whether to show them.
                layState.visibility = View.GONE
                layCity.visibility = View.GONE

                // A flag of 1 means the country has states, so states are fetched first; otherwise
                // cities are fetched for the whole country with -1 as the state id. An id that is
                // missing or not numeric throws here.
                val isStateExist = NorviRex.getInstance().getLocalStore()
                        .getCountryById(selectedCountry?.getId()?.toInt()!!).getIsHavingState()

                if (isStateExist == 1) {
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
                // Position 0 is the "Select State" placeholder added by showStates, so choosing it
                // clears the state and city instead of fetching.
                if (position > 0) {
                    selectedState = spinnerState.selectedItem as FilterModel?
                    selectedCity = null
                    if (selectedState?.getId().equals(stateFilter?.getId()).not()) {
                        cityFilter = null
                    }
                    // parentId holds the state's country id, copied from the State model in
                    // showStates.
                    fetchCities(selectedState?.parentId!!, selectedState?.id?.toInt()!!)

                } else {
                    selectedState = null
                    selectedCity = null
                    layCity.visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Position 0 is the "Select City" placeholder, which means no city is chosen.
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

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow acts like back and closes the screen without setting a result.
            android.R.id.home -> onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        AppUtils.hideKeyboard(this@TopPerformerFilterActivity)
        finish()
        // The reverse animation is applied right after finish so that the closing transition uses
        // it.
        this@TopPerformerFilterActivity.overridePendingTransition(R.anim.activity_back_in,
                R.anim.activity_back_out)
    }

    override fun onClick(view: View) {
        when (view.id) {
            com.norvirex.gcc.R.id.btnApplyFilter -> {

                AppUtils.hideKeyboard(this@TopPerformerFilterActivity)

                Logger2.log("Team data ${""}")

                // Returns the current choices under the keys read in onCreate; the time is sent as
                // its display name, and unset choices are put as null.
                val intent = Intent().apply {
                    putExtra("extra_time_filter", timeFilter?.getName())
                    putExtra("extra_country_id", selectedCountry)
                    putExtra("extra_state_id", selectedState)
                    putExtra("city_id", selectedCity)

                }
                setResult(Activity.RESULT_OK, intent)
                finish()
                this@TopPerformerFilterActivity.overridePendingTransition(R.anim.activity_back_in,
                        R.anim.activity_back_out)
            }

            com.norvirex.gcc.R.id.btnResetFilter -> {

                resetFilters()
            }
        }
    }

    // Moves each spinner back to row 0. For country, row 0 is the first stored country rather than
    // a placeholder, so a changed selection lets the country listener refetch. State and city are
    // reset only while their rows are visible.
    fun resetFilters() {
        // Reset spinnerOne and position
        spinnerOne.setSelection(0) // Reset to default position

        spinnerCountry.setSelection(0) // Reset to default position
        if (layState.visibility == View.VISIBLE) {
            spinnerState.setSelection(0) // Reset to default position
            selectedState = null
        }

        if (layCity.visibility == View.VISIBLE) {
            spinnerCity.setSelection(0) // Reset to default position
            selectedCity = null
        }
    }


    // Shows a progress dialog that TopPerformerCitiesCallback dismisses when the response arrives.
    fun fetchCities(selectedCountryId: Int, selectedStateId: Int) {
        val progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.call(
                "getCities",
                NorviRex.apiService.getCities(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2()
                        , selectedCountryId, selectedStateId),
                TopPerformerCitiesCallback(progressDialog, this))
    }

    // Follows the same pattern as fetchCities, but passes the dialog and this activity to
    // TopPerformerStatesCallback.
    fun fetchStates(selectedCountryId: Int) {
        val progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.call(
                "getStates",
                NorviRex.apiService.getStates(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2()
                        , selectedCountryId),
                TopPerformerStatesCallback(progressDialog, this))
    }
    fun showCities(cities: ArrayList<City>) {

        layCity.visibility = View.VISIBLE

        // The list is rebuilt rather than appended to, because a new fetch happens each time a
        // country or state is chosen.
        cityOptions.clear()
        var citySelectedId = 0
        // An empty response hides the city row and leaves the previous adapter on the spinner.
        if (cities.size > 0) {
            cityOptions.add(FilterModel().apply {
                id = "-1"
                name = "Select City"
                isCheck = false
            })

            for (i in 0..(cities.size - 1)) {
                val cityModel = FilterModel()
                cityModel.id = "" + cities[i].pkCityId
                cityModel.parentId = cities[i].fkStateId
                cityModel.name = cities[i].cityName
                cityModel.isCheck = false
                // The i + 1 accounts for the placeholder at row 0. For example, if the incoming
                // city is the third one (i = 2), row 3 is selected. With no match, or no
                // cityFilter, row 0 stays selected.
                if (cityModel.id?.toInt() == cityFilter?.id?.toInt()) {
                    cityModel.isCheck = true
                    citySelectedId = i + 1
                }
                cityOptions.add(cityModel)
            }
            val adapter: ArrayAdapter<*> = SpinnerAdapter(this,
                    R.layout.raw_spinner_item_chart, android.R.id.text1, cityOptions)

            adapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)

            spinnerCity.adapter = adapter
            spinnerCity.setSelection(citySelectedId)
        } else {
            layCity.visibility = View.GONE
        }
    }

    fun loadCountries() {
        // Countries come from the local store, so no request is needed. There is no placeholder,
        // so the first country is the default.
        val countrylist = NorviRex.getInstance().getLocalStore().getCountries()
        var countrySelectedId = 0
        if (countrylist.size > 0) {
            for (i in 0..(countrylist.size - 1)) {
                val model = FilterModel()

                model.id = "" + countrylist[i].pk_CountryId
                model.name = countrylist[i].countryName
                model.isCheck = false

                if (model.id?.toInt() == countryFilter?.id?.toInt()) {
                    model.isCheck = true
                    // No offset is needed here, because row 0 is a real country. The list is
                    // appended to without clearing, so this relies on being called once from
                    // onCreate.
                    countrySelectedId = i
                }
                countryOptions.add(model)
            }
            val adapter: ArrayAdapter<*> = SpinnerAdapter(this,
                    R.layout.raw_spinner_item_chart, android.R.id.text1, countryOptions)

            adapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)

            spinnerCountry.adapter = adapter
            spinnerCountry.setSelection(countrySelectedId)
        }
    }


    fun showStates(states: ArrayList<State>) {

        layState.visibility = View.VISIBLE

        stateOptions.clear()
        var stateSelectedId = 0


        // The placeholder is added before the size check, but when there are no states the whole
        // row is hidden instead.
        stateOptions.add(FilterModel().apply {
            id = "-1"
            name = "Select State"
            isCheck = false
        })
        if (states.size > 0) {
            for (i in 0..(states.size - 1)) {
                val stateModel = FilterModel()
                stateModel.id = "" + states[i].pkStateId
                stateModel.parentId = states[i].fkCountryId
                stateModel.name = states[i].stateName
                stateModel.isCheck = false

                if (stateModel.id?.toInt() == stateFilter?.id?.toInt()) {
                    stateModel.isCheck = true
                    // The placeholder offset works as in showCities: the first state that matches
                    // the incoming state id becomes row 1.
                    stateSelectedId = i + 1
                }
                stateOptions.add(stateModel)
            }
            val adapter: ArrayAdapter<*> = SpinnerAdapter(this,
                    R.layout.raw_spinner_item_chart, android.R.id.text1, stateOptions)

            adapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)

            spinnerState.adapter = adapter

            spinnerState.setSelection(stateSelectedId)
        } else {
            // With no states, both lower rows are hidden, so no city can be picked for this
            // country.
            layState.visibility = View.GONE
            layCity.visibility = View.GONE
        }
    }

    fun loadTimeOptions() {
        // Ids are 1-based array positions. Preselection matches by name against the incoming time
        // extra, so with no match row 0 is used.
        val timeFilterArray = resources.getStringArray(R.array.arrayTime)
        var selectedTime = 0

        if (timeFilterArray.isNotEmpty()) {
            for (i in 0 until timeFilterArray.size) {
                val model = FilterModel()

                model.id = "" + (i + 1)
                model.name = timeFilterArray[i]
                model.isCheck = false

                if (model.name == initialTimeFilter) {
                    model.isCheck = true
                    selectedTime = i
                }
                timeOptions.add(model)
            }
        }
        // The adapter is set even when the array is empty.
        val adapter: ArrayAdapter<*> = SpinnerAdapter(this,
                R.layout.raw_spinner_item_chart, android.R.id.text1, timeOptions)

        adapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)

        spinnerOne.adapter = adapter

        spinnerOne.setSelection(selectedTime)
    }

    companion object
}
