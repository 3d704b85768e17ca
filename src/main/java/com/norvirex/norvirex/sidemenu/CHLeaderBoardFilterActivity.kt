/*
 * Lets the user pick leaderboard filters (leaderboard type, year, overs slot, country, state,
 * city) and hands them back to the launching screen as a result intent. onCreate reads the option
 * lists and earlier selections from the launching intent, fills each spinner with the matching
 * entry preselected, then attaches listeners. Picking a country starts a cascade: state and city
 * are cleared and hidden, then states or cities are requested through ApiClient2. The nested
 * callbacks parse the JSON reply and call showStates or showCities, and a state choice in turn
 * requests cities. The initial* fields only steer which loaded entry is preselected, and are
 * dropped once the user picks a different parent.
 */
package com.norvirex.norvirex.sidemenu

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView

import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.FilterModel
import com.norvirex.norvirex.model.State
import com.google.gson.Gson

import app.booking.api.ApiClient2
import app.booking.api.ApiCallback as CallbackAdapter
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.booking.SpinnerAdapter
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_top_performer_filter.*

import org.json.JSONException

import java.util.ArrayList

class CHLeaderBoardFilterActivity : BaseActivity(), View.OnClickListener {
    /**
     * Leaderboard types, years and overs slots come from the intent in readIntentExtras;
     * countries, states and cities are built here from the local store or API replies.
     */
    private var leaderboardTypes: ArrayList<FilterModel> = ArrayList()
    private var years: ArrayList<FilterModel> = ArrayList()
    private var overSlots: ArrayList<FilterModel> = ArrayList()
    private var countries: ArrayList<FilterModel> = ArrayList()
    private var states: ArrayList<FilterModel> = ArrayList()
    private var cities: ArrayList<FilterModel> = ArrayList()
    /**
     * Location passed in by the caller, used only to preselect entries when each list loads;
     * cleared in the listeners when the user moves to a different country or state.
     */
    var initialCountry: FilterModel? = null
    var initialState: FilterModel? = null
    var initialCity: FilterModel? = null
    /**
     * Current choices, kept up to date by the spinner listeners and sent back under the same extra
     * keys on apply.
     */
    var selectedLeaderboardType: FilterModel? = null
    var selectedYear: FilterModel? = null
    var selectedOverSlot: FilterModel? = null
    var selectedCountry: FilterModel? = null
    var selectedState: FilterModel? = null
    var selectedCity: FilterModel? = null
    var filterText: String = ""


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_top_performer_filter)
        // Must run before the setup calls below, because they build adapters from the lists it
        // fills and the title it sets reads tvSpinnerOneTitle.
        readIntentExtras()
        btnApplyFilter.visibility = View.VISIBLE
        btnApplyFilter.setOnClickListener(this)

        btnResetFilter.visibility = View.VISIBLE
        btnResetFilter.setOnClickListener(this)

        setupLeaderboardTypeSpinner()
        setupYearSpinner()
        setupOverSpinner()
        setupCountrySpinner()
        // Listeners go on after the adapters and selections are in place, so the first layout
        // reports the preselected items, and the country listener's first call starts the state or
        // city load.
        setupSpinnerListeners()
    }


    /**
     * This method is used to setup leaderboard type spinner
     */
    private fun setupLeaderboardTypeSpinner() {
        // Falls back to position 0 when nothing matches; the loop keeps going after a match, so a
        // later duplicate id wins. Example: ids "1","2","3" with selected id "2" gives focusIndex
        // 1.
        var focusIndex = 0

        leaderboardTypes.forEachIndexed { idx, m ->
            if (selectedLeaderboardType?.id.equals(m.id)) {
                focusIndex = idx
            }
        }

        // The adapter wraps the same list instance that readIntentExtras filled.
        val requestTypeAdapter = SpinnerAdapter(
            this,
            R.layout.raw_spinner_item_chart,
            android.R.id.text1, leaderboardTypes
        )

        requestTypeAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
        spinnerOne.adapter = requestTypeAdapter
        spinnerOne.setSelection(focusIndex)
    }

    /**
     * This method is used to setup year spinner
     */
    private fun setupYearSpinner() {
        var focusIndex = 0
        years.forEachIndexed { idx, m ->
            if (selectedYear?.id.equals(m.id))
                focusIndex = idx
        }

        laySpinnerTwo.visibility = View.VISIBLE
        val requestTypeAdapter = SpinnerAdapter(
            this,
            R.layout.raw_spinner_item_chart,
            android.R.id.text1, years
        )
        requestTypeAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)

        spinnerTwo.adapter = requestTypeAdapter
        spinnerTwo.setSelection(focusIndex)
    }

    /**
     * This method is used to setup over slot spinner
     */
    private fun setupOverSpinner() {
        var focusIndex = 0
        overSlots.forEachIndexed { idx, m ->
            if (selectedOverSlot?.id.equals(m.id))
                focusIndex = idx
        }

        laySpinnerThree.visibility = View.VISIBLE
        val requestTypeAdapter = SpinnerAdapter(
            this,
            R.layout.raw_spinner_item_chart,
            android.R.id.text1, overSlots
        )
        requestTypeAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)

        spinnerThree.adapter = requestTypeAdapter
        spinnerThree.setSelection(focusIndex)
        // The third spinner's heading is set in code rather than left to the layout.
        tvSpinnerThreeTitle.text = getString(R.string.overs)
    }

    private fun setupCountrySpinner() {
        // Countries come from the app's local store, not the network; with an empty store
        // spinnerCountry gets no adapter and the state/city cascade never starts.
        val countriesLocalData = NorviRex.getInstance().localStore.countries
        if (countriesLocalData.size > 0) {
            var focusIndex = 0
            countriesLocalData.forEachIndexed { idx, m ->
                val countryModel = FilterModel()
                countryModel.id = m.pk_CountryId.toString()
                countryModel.name = m.countryName
                countryModel.isCheck = false

                // Ids are compared as integers. With no initialCountry the right side is null,
                // nothing matches, and the first country is selected.
                if (countryModel.id.toInt() == initialCountry?.id?.toInt()) {
                    countryModel.isCheck = true
                    focusIndex = idx
                }
                // countries is only appended to, never cleared, so this method expects a single
                // call per activity instance.
                countries.add(countryModel)
            }

            val requestTypeAdapter = SpinnerAdapter(
                this,
                R.layout.raw_spinner_item_chart,
                android.R.id.text1, countries
            )
            requestTypeAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
            spinnerCountry.adapter = requestTypeAdapter
            spinnerCountry.setSelection(focusIndex)
        }
    }

    private fun setupSpinnerListeners() {
        spinnerOne.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                selectedLeaderboardType = spinnerOne.selectedItem as FilterModel?
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerTwo.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // The year id is written to SharedPrefs on every selection, including the one
                // reported at first layout, so the stored default changes even if the user leaves
                // without applying.
                selectedYear = spinnerTwo.selectedItem as FilterModel?
                SharedPrefs.getInstance(this@CHLeaderBoardFilterActivity, AppConstants.norvirexPref).putString(
                    "key_ch_leader_board_default_year",
                    selectedYear?.id
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerThree.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Same persistence as the year spinner, under its own key.
                selectedOverSlot = spinnerThree.selectedItem as FilterModel?
                SharedPrefs.getInstance(this@CHLeaderBoardFilterActivity, AppConstants.norvirexPref)
                    .putString("key_ch_leader_board_default_over", selectedOverSlot?.id)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // A new country invalidates any earlier state and city choice.
                selectedCountry = spinnerCountry.selectedItem as FilterModel?
                selectedState = null
                selectedCity = null

                // Example: the caller passed country 5 and state 12, and the user picks country 7.
                // initialState becomes null, so the loaded state list opens on "Select State"
                // instead of state 12.
                if (!selectedCountry?.id.equals(initialCountry?.id)) {
                    initialState = null
                    initialCity = null
                }

                layState.visibility = View.GONE
                layCity.visibility = View.GONE
                // The local store's isHavingState flag picks the path: a value of 1 loads states,
                // and any other value loads cities directly with -1 as the state id, the same id
                // the placeholder rows use.
                if (NorviRex.getInstance().localStore.getCountry(selectedCountry?.id?.toInt()!!).isHavingState == 1) {
                    loadStates(selectedCountry?.id?.toInt()!!)
                } else
                    loadCities(selectedCountry?.id?.toInt()!!, -1)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Position 0 is the "Select State" placeholder added by showStates; choosing it
                // clears selectedState but leaves the city row and selectedCity as they are.
                if (position > 0) {
                    selectedState = spinnerState.selectedItem as FilterModel?
                    selectedCity = null
                    if (!selectedState?.id.equals(initialState?.id))
                        initialCity = null
                    // The country id comes from the state's parentId, which showStates filled from
                    // fkCountryId.
                    loadCities(selectedState?.parentId!!, selectedState?.id?.toInt()!!)
                } else
                    selectedState = null
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerCity.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Position 0 is the "Select City" placeholder, which counts as no city.
                if (position > 0)
                    selectedCity = spinnerCity.selectedItem as FilterModel?
                else
                    selectedCity = null
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    /**
     * This method is used to show the loaded states in the state spinner
     */
    private fun showStates(result: ArrayList<com.norvirex.norvirex.model.State>) {
        layState.visibility = View.VISIBLE
        states.clear()
        var focusIndex = 0

        // The placeholder always takes index 0, so every real state sits one position later in the
        // spinner.
        var filterModel = FilterModel()
        filterModel.id = "-1"
        filterModel.name = "Select State"
        filterModel.isCheck = false
        states.add(filterModel)

        if (result.size > 0) {
            result.forEachIndexed { idx, m ->
                filterModel = FilterModel()
                filterModel.id = m.pkStateId.toString()
                filterModel.parentId = m.fkCountryId
                filterModel.name = m.stateName
                filterModel.isCheck = false

                // Example: if initialState id 12 is at result index 2, focusIndex becomes 3.
                if (filterModel.id.toInt() == initialState?.id?.toInt()) {
                    filterModel.isCheck = true
                    focusIndex = idx + 1
                }
                states.add(filterModel)
            }

            val requestTypeAdapter = SpinnerAdapter(
                this,
                R.layout.raw_spinner_item_chart,
                android.R.id.text1, states
            )
            requestTypeAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
            spinnerState.adapter = requestTypeAdapter
            spinnerState.setSelection(focusIndex)
        } else {
            // An empty reply hides both the state and city rows, so the user stays with the
            // country alone.
            layState.visibility = View.GONE
            layCity.visibility = View.GONE
        }
    }

    /**
     * This method is used to show the loaded cities in the city spinner
     */
    private fun showCities(result: ArrayList<com.norvirex.norvirex.model.City>) {
        layCity.visibility = View.VISIBLE
        cities.clear()
        var focusIndex = 0

        // Unlike states, the placeholder is only added when at least one city came back; an empty
        // reply just hides the city row.
        if (result.size > 0) {
            var filterModel = FilterModel()
            filterModel.id = "-1"
            filterModel.name = "Select City"
            filterModel.isCheck = false
            cities.add(filterModel)

            result.forEachIndexed { idx, m ->
                filterModel = FilterModel()
                filterModel.id = m.pkCityId.toString()
                filterModel.parentId = m.fkStateId
                filterModel.name = m.cityName
                filterModel.isCheck = false

                // The same one-position offset as states applies because of the placeholder at
                // index 0.
                if (filterModel.id.toInt() == initialCity?.id?.toInt()) {
                    filterModel.isCheck = true
                    focusIndex = idx + 1
                }
                cities.add(filterModel)
            }

            val requestTypeAdapter = SpinnerAdapter(
                this,
                R.layout.raw_spinner_item_chart,
                android.R.id.text1, cities
            )
            requestTypeAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
            spinnerCity.adapter = requestTypeAdapter
            spinnerCity.setSelection(focusIndex)
        } else
            layCity.visibility = View.GONE

    }

    /**
     * This method is used to reset all filter to default
     */
    private fun resetFilters() {
        // Changing the selection goes through the listeners from setupSpinnerListeners. Moving the
        // country back to index 0 can therefore start a new state or city load, and year and overs
        // get persisted again.
        spinnerOne.setSelection(0)
        spinnerTwo.setSelection(0)
        spinnerThree.setSelection(0)
        spinnerCountry.setSelection(0)
        if (layState.visibility == View.VISIBLE) {
            spinnerState.setSelection(0)
            selectedState = null
        }
        if (layCity.visibility == View.VISIBLE) {
            spinnerCity.setSelection(0)
            selectedCity = null
            // The city row is hidden outright, while the state row stays visible on its
            // placeholder.
            layCity.visibility = View.GONE
        }
    }

    /**
     * This method is used to load states
     */
    private fun loadStates(countryId: Int) {
        // The dialog is passed to the callback, which dismisses it first on any response.
        val progressDialog = AppUtils.showProgress(this, true)
        val call = NorviRex.apiService.getStates(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2, countryId
        )
        // The callback holds this activity so it can push parsed states into showStates.
        ApiClient2.call("getStates", call, LoadStatesCallback(progressDialog, this))
    }

    /**
     * This method is used to load cities
     */
    private fun loadCities(countryId: Int, stateId: Int) {
        val dialog = AppUtils.showProgress(this, true)
        val call = NorviRex.apiService.getCities(
            AppUtils.getDeviceId(this),
            NorviRex.getInstance().accessToken2, countryId, stateId
        )
        // loadCities is reached either from the country listener with stateId -1 or from the state
        // listener with the chosen state's ids.
        ApiClient2.call("getCities", call, LoadCitiesCallback(dialog, this))
    }

    override fun onBackPressed() {
        AppUtils.hideKeyboard(this)
        // Closes without setResult, so the caller receives Activity.RESULT_CANCELED and no filter
        // data.
        finish()
        overridePendingTransition(
            R.anim.activity_back_in,
            R.anim.activity_back_out
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The action bar up arrow takes the same path as the back button.
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // These ids come from com.norvirex.gcc.R, not the R imported at the top, so the
            // branches only run when those ids equal the button ids in this layout.
            com.norvirex.gcc.R.id.btnApplyFilter -> {
                AppUtils.hideKeyboard(this@CHLeaderBoardFilterActivity)
                Logger2.d("Team data ")
                val intent = Intent()
                // The full option lists go back along with the choices, under the same keys
                // readIntentExtras reads, so the caller can relaunch this screen with the returned
                // extras. Country, state and city go back under the keys that become initial* on
                // the next launch.
                intent.putExtra("leaderboardType", leaderboardTypes)
                intent.putExtra("year", years)
                intent.putExtra("yearSelected", selectedYear)
                intent.putExtra("overSlot", overSlots)
                intent.putExtra("overSlotSelected", selectedOverSlot)
                intent.putExtra("leaderboardTypeSelected", selectedLeaderboardType)
                intent.putExtra("extra_country_id", selectedCountry)
                intent.putExtra("extra_state_id", selectedState)
                intent.putExtra("city_id", selectedCity)
                setResult(RESULT_OK, intent)
                finish()
                overridePendingTransition(
                    R.anim.activity_back_in,
                    R.anim.activity_back_out
                )
            }

            com.norvirex.gcc.R.id.btnResetFilter -> {
                // Reset only moves the spinners back to their defaults; the screen stays open
                // until apply or back.
                resetFilters()
            }
        }
    }

    /**
     * This method is used to read intent extras
     */
    private fun readIntentExtras() {
        // The three list extras are required: a missing one or missing extras makes the !! throw
        // NullPointerException during onCreate.
        leaderboardTypes =
            intent.extras?.getParcelableArrayList<FilterModel>("leaderboardType")!!
        years = intent.extras?.getParcelableArrayList<FilterModel>("year")!!
        overSlots =
            intent.extras?.getParcelableArrayList<FilterModel>("overSlot")!!

        // Location and selection extras are optional; null means no match, so the spinner opens at
        // position 0.
        initialCountry = intent.extras?.getParcelable("extra_country_id")
        initialState = intent.extras?.getParcelable("extra_state_id")
        initialCity = intent.extras?.getParcelable("city_id")
        selectedLeaderboardType = intent.extras?.getParcelable("leaderboardTypeSelected")
        selectedYear = intent.extras?.getParcelable("yearSelected")
        selectedOverSlot = intent.extras?.getParcelable("overSlotSelected")

        supportActionBar?.elevation = 0f
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Bundle.getInt returns 0 for a missing key, so a missing child_position shows the batting
        // title. If there are no extras at all, the value is null and the layout's title text is
        // kept.
        val childPosition = intent.extras?.getInt("child_position")
        if (childPosition != null && childPosition == 0) {
            tvSpinnerOneTitle.text = getString(R.string.batting)
        } else if (childPosition != null && childPosition == 1) {
            tvSpinnerOneTitle.text = getString(R.string.bowling)
        } else if (childPosition != null && childPosition == 2) {
            tvSpinnerOneTitle.text = getString(R.string.fielding)
        }

        // The window title is built from whatever the first spinner heading holds at this point.
        title = "${tvSpinnerOneTitle.text} ${getString(R.string.filters)}"
    }

    internal class LoadStatesCallback(
        private val dialog: Dialog,
        private val activity: CHLeaderBoardFilterActivity
    ) : CallbackAdapter() {
        override fun onApiResponse(errorResponse: ErrorResponse?, apiResponse: BaseResponse?) {
            AppUtils.dismissProgress(dialog)
            if (errorResponse == null) {
                try {
                    // Each array element becomes a State through its JSONObject constructor. The
                    // do-while is guarded by length > 0, so an empty array yields an empty list
                    // and showStates hides the rows.
                    val jsonArray = apiResponse!!.jsonArray
                    var state: State?
                    val states = ArrayList<State>()
                    Logger2.d("getStates $jsonArray")
                    val gson = Gson()
                    val length = jsonArray.length()
                    if (length > 0) {
                        var i = 0
                        do {
                            val jsonObject = jsonArray.getJSONObject(i)
                            state = State(jsonObject)
                            states.add(state)
                            i++
                        } while (i < length)
                    }
                    activity.showStates(states)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else
                Logger2.d("getStates err $errorResponse")
        }
    }

    internal class LoadCitiesCallback(
        private val dialog: Dialog,
        private val activity: CHLeaderBoardFilterActivity
    ) : CallbackAdapter() {
        /**
         * Mirrors LoadStatesCallback: the dialog is dismissed first, then the array is parsed into
         * City objects and handed to showCities.
         */
        override fun onApiResponse(errorResponse: ErrorResponse?, apiResponse: BaseResponse?) {
            AppUtils.dismissProgress(dialog)
            if (errorResponse == null) {
                try {
                    val jsonArray = apiResponse!!.jsonArray
                    var city: City?
                    val cities = ArrayList<City>()
                    Logger2.d("getCities $jsonArray")

                    val gson = Gson()
                    val length = jsonArray.length()
                    if (length > 0) {
                        var i = 0
                        do {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // City is built from each JSONObject, and its fkStateId becomes the
                            // FilterModel parentId in showCities.
                            city = City(jsonObject)
                            cities.add(city)
                            i++
                        } while (i < length)
                    }

                    activity.showCities(cities)
                } catch (e: JSONException) {
                    // On a JSON error showCities is not called, so the city row keeps whatever
                    // state it had before the request.
                    e.printStackTrace()
                }
            } else
                Logger2.d("getCities err $errorResponse")
        }

    }

    companion object
}
