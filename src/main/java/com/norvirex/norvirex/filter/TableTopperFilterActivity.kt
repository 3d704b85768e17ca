/*
 * Lets the user pick table-topper filter values from spinners and returns them to the calling
 * activity. onCreate reads the option lists and the current choices from the intent extras. It
 * fills the type, time, month, year, overs and country spinners with the matching item
 * preselected, then attaches listeners that copy each pick into a selected* field. The country and
 * state listeners start network fetches whose callbacks, StatesCallback and CitiesCallback, call
 * populateStateSpinner and populateCitySpinner, so the state and city rows appear only after a
 * response arrives. Apply returns the selected* fields as a RESULT_OK intent.
 */
package com.norvirex.norvirex.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView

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

import kotlinx.android.synthetic.main.activity_table_topper_filter.*

import java.util.ArrayList

class TableTopperFilterActivity : BaseActivity(), View.OnClickListener {

    /**
     * These are the values that apply returns. The listeners in setupSpinnerListeners keep them in
     * step with the spinners. selectedState and selectedCity stay null until a non-placeholder
     * entry is reported as selected.
     */
    private var selectedCity: FilterModel? = null
    private var selectedCountry: FilterModel? = null
    private var selectedState: FilterModel? = null
    /**
     * These hold the caller's choices and are kept apart from the selected* fields because the
     * state and city lists load later: populateStateSpinner and populateCitySpinner compare
     * against these ids to preselect an entry. The country and state listeners set them to null
     * when the user moves to a different country or state, so an old preselection is not applied
     * to the new lists.
     */
    private var initialCity: FilterModel? = null
    private var initialCountry: FilterModel? = null
    private var initialState: FilterModel? = null
    private var selectedMonth: FilterModel? = null
    private var selectedYear: FilterModel? = null
    private var selectedOvers: FilterModel? = null
    private var selectedType: FilterModel? = null
    private var selectedTime: FilterModel? = null
    /**
     * These option lists are read from the intent in onCreate. The populate methods dereference
     * them with !!, so the caller must pass each of these extras.
     */
    private var timeList: ArrayList<FilterModel>? = ArrayList()
    private var typeList: ArrayList<FilterModel>? = ArrayList()
    private var monthList: ArrayList<FilterModel>? = ArrayList()
    private var yearList: ArrayList<FilterModel>? = ArrayList()
    private var oversList: ArrayList<FilterModel>? = ArrayList()
    /**
     * These lists back the location spinners. countryList is filled from the local store, while
     * stateList and cityList are cleared and rebuilt on each response with a placeholder at index
     * 0.
     */
    private var countryList: ArrayList<FilterModel> = ArrayList()
    private var stateList: ArrayList<FilterModel> = ArrayList()
    private var cityList: ArrayList<FilterModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_table_topper_filter)
        ButterKnife.bind(this)
        title = getString(R.string.table_topper_filter_title)
        // These keys are the ones onClick writes back, with one difference: the country, state and
        // city extras are read into the initial* fields but are returned from the selected*
        // fields.
        timeList = intent.extras?.getParcelableArrayList("extra_time_filter")
        typeList = intent.extras?.getParcelableArrayList("extra_type_filter")
        monthList = intent.extras?.getParcelableArrayList("extra_months")
        yearList = intent.extras?.getParcelableArrayList("year")
        oversList = intent.extras?.getParcelableArrayList("overSlot")
        initialCountry = intent.extras?.getParcelable("extra_country_id")
        initialState = intent.extras?.getParcelable("extra_state_id")
        initialCity = intent.extras?.getParcelable("city_id")
        selectedTime = intent.extras?.getParcelable("extra_selected_time")
        selectedType = intent.extras?.getParcelable("extra_selected_type")
        selectedMonth = intent.extras?.getParcelable("extra_selected_month")
        selectedYear = intent.extras?.getParcelable("yearSelected")
        selectedOvers = intent.extras?.getParcelable("overSlotSelected")

        btnApplyFilter.visibility = View.VISIBLE
        btnApplyFilter.setOnClickListener(this)
        btnResetFilter.visibility = View.VISIBLE
        btnResetFilter.setOnClickListener(this)
        with(supportActionBar) {
            this!!.elevation = 0F
            setDisplayHomeAsUpEnabled(true)

        }
        Logger2.log("state ${selectedState?.name}")
        Logger2.log("City  ${selectedCity?.name ?: null}")
        // The populate calls must run after the selected* fields are read, because each one uses
        // them to choose the preselected position.
        populateTypeSpinner()
        populateTimeSpinner()
        populateMonthSpinner()
        populateYearSpinner()
        populateOversSpinner()
        populateCountrySpinner()

        // The listeners are attached after the spinners are filled. The country listener, not
        // onCreate, sets selectedCountry and starts the first state or city fetch, so those rows
        // depend on the country spinner reporting its selection.
        setupSpinnerListeners()
    }

    /**
     * finish runs without setResult, so the caller gets RESULT_CANCELED and no filter extras.
     */
    override fun onBackPressed() {
        AppUtils.hideKeyboard(this)
        finish()
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
    }

    /**
     * Handles the toolbar back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        // The home item still falls through to super, so the return value comes from the base
        // class.
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(view: View) {
        when (view.id) {
            // The ids are taken from com.norvirex.gcc.R while the layout comes from
            // com.norvirex.norvirex.R; the ids must resolve to the same values for these
            // branches to match.
            com.norvirex.gcc.R.id.btnApplyFilter -> {
                AppUtils.hideKeyboard(this)
                Logger2.log("Team data ")
                // Any of these extras may be null when nothing was chosen; the caller reads them
                // back under the same keys.
                val intent = Intent()
                intent.putExtra("yearSelected", selectedYear)
                intent.putExtra("extra_selected_month", selectedMonth)
                intent.putExtra("overSlotSelected", selectedOvers)
                intent.putExtra("extra_selected_time", selectedTime)
                intent.putExtra("extra_selected_type", selectedType)
                intent.putExtra("extra_country_id", selectedCountry)
                intent.putExtra("extra_state_id", selectedState)
                intent.putExtra("city_id", selectedCity)
                setResult(Activity.RESULT_OK, intent)
                finish()
                overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
            }

            com.norvirex.gcc.R.id.btnResetFilter -> {
                resetFilters()
            }
        }
    }

    /**
     * Moves the type, time, overs and country spinners back to their first entries; the matching
     * selected* fields change only through the spinner listeners. The month and year spinners are
     * not moved.
     */
    private fun resetFilters() {
        spinnerType.setSelection(0)
        spinnerTime.setSelection(0)
        spinnerOvers.setSelection(0)
        spinnerCountry.setSelection(0)
        // State and city are cleared here directly because their rows may be hidden. The city row
        // is also hidden, so it stays out of view until a new cities response arrives.
        if (layState.visibility == View.VISIBLE) {
            spinnerState.setSelection(0)
            selectedState = null
        }
        if (layCity.visibility == View.VISIBLE) {
            spinnerCity.setSelection(0)
            selectedCity = null
            layCity.visibility = View.GONE
        }
    }

    /**
     * Sets isCheck only on the item whose id equals selectedType's id and selects that position;
     * if nothing matches, position 0 is selected. For example, ids "1", "2", "3" with selected id
     * "2" give index 1. If ids repeat, the last match wins. The time, month, year and overs
     * methods below follow the same steps on their own list and field.
     */
    private fun populateTypeSpinner() {
        var index = 0

        // size is the last index, so an empty list gives -1, skips the loop and leaves index 0.
        val size = typeList!!.size - 1
        if (size >= 0) {
            for (i in 0..size) {
                if (typeList!![i].id == selectedType?.id) {
                    typeList!![i].isCheck = true
                    index = i
                } else {
                    typeList!![i].isCheck = false
                }

            }
        }
        val dataAdapter = SpinnerAdapter(
            this,
            R.layout.raw_spinner_item_chart,
            android.R.id.text1,
            typeList
        )
        dataAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
        spinnerType.adapter = dataAdapter
        spinnerType.setSelection(index)
    }

    private fun populateTimeSpinner() {
        var index = 0

        val size = timeList!!.size - 1
        if (size >= 0) {
            for (i in 0..size) {
                // A time item is matched by id, while the time listener later tells yearly from
                // monthly by name.
                if (timeList!![i].id == selectedTime?.id) {
                    timeList!![i].isCheck = true
                    index = i
                } else {
                    timeList!![i].isCheck = false
                }

            }
        }
        val dataAdapter = SpinnerAdapter(
            this,
            R.layout.raw_spinner_item_chart,
            android.R.id.text1,
            timeList
        )
        dataAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
        spinnerTime.adapter = dataAdapter
        spinnerTime.setSelection(index)
    }

    private fun populateMonthSpinner() {
        var index = 0

        val size = monthList!!.size - 1
        if (size >= 0) {
            for (i in 0..size) {
                // Matching is by id, so the order of the caller's list decides where the selection
                // lands.
                if (monthList!![i].id == selectedMonth?.id) {
                    monthList!![i].isCheck = true
                    index = i
                } else {
                    monthList!![i].isCheck = false
                }

            }
        }
        val dataAdapter = SpinnerAdapter(
            this,
            R.layout.raw_spinner_item_chart,
            android.R.id.text1,
            monthList
        )
        dataAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
        spinnerMonth.adapter = dataAdapter
        spinnerMonth.setSelection(index)
    }

    private fun populateYearSpinner() {
        var index = 0

        val size = yearList!!.size - 1
        if (size >= 0) {
            for (i in 0..size) {
                // If selectedYear is not in the list, the first year is shown but no year is
                // checked.
                if (yearList!![i].id == selectedYear?.id) {
                    yearList!![i].isCheck = true
                    index = i
                } else {
                    yearList!![i].isCheck = false
                }

            }
        }
        val dataAdapter = SpinnerAdapter(
            this,
            R.layout.raw_spinner_item_chart,
            android.R.id.text1,
            yearList
        )
        dataAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
        spinnerYear.adapter = dataAdapter
        spinnerYear.setSelection(index)
    }

    private fun populateOversSpinner() {
        var index = 0

        val size = oversList!!.size - 1
        if (size >= 0) {
            for (i in 0..size) {
                // Each call rewrites isCheck on every item, so no mark from an earlier state
                // survives.
                if (oversList!![i].id == selectedOvers?.id) {
                    oversList!![i].isCheck = true
                    index = i
                } else {
                    oversList!![i].isCheck = false
                }

            }
        }
        val dataAdapter = SpinnerAdapter(
            this,
            R.layout.raw_spinner_item_chart,
            android.R.id.text1,
            oversList
        )
        dataAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
        spinnerOvers.adapter = dataAdapter
        spinnerOvers.setSelection(index)
    }

    /**
     * Builds a FilterModel from each country in the local store, turning the numeric country id
     * into a string. The entry whose id matches initialCountry's id as an integer is checked and
     * preselected. With no stored countries the spinner gets no adapter, so no state or city fetch
     * starts.
     */
    private fun populateCountrySpinner() {

        val countries = NorviRex.getInstance().localStore.countries
        if (countries.size > 0) {
            var index = 0

            val size = countries.size - 1
            if (size >= 0) {
                for (i in 0..size) {
                    val model = FilterModel()
                    model.id = "${countries[i].getPk_CountryId()}"
                    model.name = countries[i].getCountryName()
                    model.isCheck = false
                    // Comparing as integers lets an initial id of "07" match a stored 7.
                    // initialCountry's id must be numeric or null.
                    if (initialCountry?.id?.toInt() == model.id.toInt()) {
                        model.isCheck = true
                        index = i
                    }
                    // countryList is only added to, never cleared, so this method relies on
                    // running once per activity.
                    countryList.add(model)
                }

            }
            val dataAdapter = SpinnerAdapter(
                this,
                R.layout.raw_spinner_item_chart,
                android.R.id.text1,
                countryList
            )
            dataAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)


            spinnerCountry.adapter = dataAdapter
            spinnerCountry.setSelection(index)

        }
    }

    /**
     * Called by StatesCallback with the parsed states. It rebuilds stateList with a "Select State"
     * placeholder (id "-1") at index 0, so a match at states index i is preselected at position i
     * + 1. For example, an initialState id of "12" and states with ids 5 and 12 give the list
     * [placeholder, 5, 12] and select position 2. An empty response hides both the state and city
     * rows and does not replace the adapter.
     */
    fun populateStateSpinner(states: ArrayList<State>) {
        var indexSelected = 0
        layState.visibility = View.VISIBLE
        stateList.clear()
        val filterModel = FilterModel()
        filterModel.id = "-1"
        filterModel.name = "Select State"
        filterModel.isCheck = false
        stateList.add(filterModel)
        if (states.size > 0) {
            val last = states.size - 1
            for (i in 0..last) {
                val filterStateModel = FilterModel()
                filterStateModel.id = "${states[i].getPkStateId()}"
                // parentId holds the state's country id, and the state listener passes it as the
                // country id to fetchCities.
                filterStateModel.parentId = states[i].getFkCountryId()
                filterStateModel.name = states[i].getStateName()
                filterStateModel.isCheck = false
                if (initialState?.id?.toInt() == filterStateModel.id.toInt()) {
                    filterStateModel.isCheck = true
                    indexSelected = i + 1
                }
                stateList.add(filterStateModel)
            }
            val dataAdapter =
                SpinnerAdapter(
                    this,
                    R.layout.raw_spinner_item_chart,
                    android.R.id.text1,
                    stateList
                )
            dataAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
            spinnerState.adapter = dataAdapter
            // Position 0 leaves the placeholder showing, which the state listener treats as no
            // state.
            spinnerState.setSelection(indexSelected)
        } else {
            layState.visibility = View.GONE
            layCity.visibility = View.GONE
        }

    }

    fun setSelectedCountry(selectedItem: FilterModel?) {
        selectedCountry = selectedItem
    }

    fun getInitialCountry(): FilterModel? {
        return initialCountry
    }

    /**
     * Called by CitiesCallback. It works like populateStateSpinner, with a "Select City"
     * placeholder at index 0 and preselection from initialCity's id, but it adds the placeholder
     * only when the response has cities. An empty response just hides the city row.
     */
    fun populateCitySpinner(cities: ArrayList<City>) {
        var indexSelected = 0
        layCity.visibility = View.VISIBLE
        cityList.clear()
        if (cities.size > 0) {
            val filterModel = FilterModel()
            filterModel.id = "-1"
            filterModel.name = "Select City"
            filterModel.isCheck = false
            cityList.add(filterModel)
            val last = cities.size - 1
            for (i in 0..last) {
                val filterStateModel = FilterModel()
                filterStateModel.id = "${cities[i].getPkCityId()}"
                // Here parentId holds the city's state id, not a country id as in the state
                // models.
                filterStateModel.parentId = cities[i].getFkStateId()
                filterStateModel.name = cities[i].getCityName()
                filterStateModel.isCheck = false
                if (initialCity?.id?.toInt() == filterStateModel.id.toInt()) {
                    filterStateModel.isCheck = true
                    indexSelected = i + 1
                }
                cityList.add(filterStateModel)
            }
            val dataAdapter =
                SpinnerAdapter(
                    this,
                    R.layout.raw_spinner_item_chart,
                    android.R.id.text1,
                    cityList
                )
            dataAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item)
            spinnerCity.adapter = dataAdapter
            spinnerCity.setSelection(indexSelected)
        } else {
            layCity.visibility = View.GONE
        }

    }

    /**
     * Each listener reads the spinner's selectedItem, not its position, and the casts expect every
     * adapter to hold FilterModel items. onNothingSelected is empty everywhere, so a selected*
     * value stays set when a spinner loses its selection.
     */
    private fun setupSpinnerListeners() {
        spinnerTime.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                selectedTime = spinnerTime.selectedItem as FilterModel
                // Time entries are recognised by display name against string resources, so a name
                // that differs from the yearly or monthly text counts as neither. When the mode
                // switches, the item now showing in the visible spinner becomes the selection and
                // the hidden field is set to null, so after this listener runs at most one of
                // selectedMonth and selectedYear is non-null.
                if (selectedTime?.name.equals(getString(R.string.yearly))) {
                    selectedMonth = null
                    // as? gives null when the year spinner has no item, such as with an empty year
                    // list.
                    selectedYear = spinnerYear.selectedItem as? FilterModel
                    laySpinnerMonth.visibility = View.GONE
                    laySpinnerYear.visibility = View.VISIBLE
                } else if (selectedTime?.name.equals(getString(R.string.monthly))) {
                    selectedYear = null
                    selectedMonth = spinnerMonth.selectedItem as? FilterModel
                    laySpinnerYear.visibility = View.GONE
                    laySpinnerMonth.visibility = View.VISIBLE
                } else {
                    selectedYear = null
                    selectedMonth = null
                    laySpinnerYear.visibility = View.GONE
                    laySpinnerMonth.visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                selectedType = spinnerType.selectedItem as FilterModel
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerYear.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                selectedYear = spinnerYear.selectedItem as FilterModel
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }


        spinnerMonth.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                selectedMonth = spinnerMonth.selectedItem as FilterModel

            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerOvers.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {

                selectedOvers = spinnerOvers.selectedItem as FilterModel

            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        spinnerCountry.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Picking a country always clears state and city. The initial* values survive only
                // when the pick is the country passed in, so its state and city can be preselected
                // again once the lists load.
                selectedCountry = spinnerCountry.selectedItem as FilterModel
                selectedState = null
                selectedCity = null
                if (selectedCountry?.id != initialCountry?.id) {
                    initialState = null
                    initialCity = null
                }
                layCity.visibility = View.GONE
                layState.visibility = View.GONE
                // Countries with states load their states first, others load cities directly
                val having =
                    NorviRex.getInstance().localStore.getCountryById(selectedCountry?.id?.toInt()!!)
                if (having.isHavingState == 1) {
                    fetchStates(selectedCountry?.id?.toInt()!!)
                } else {
                    // -1 is passed as the state id when the country has no states.
                    fetchCities(
                        selectedCountry?.id?.toInt()!!,
                        -1
                    )
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        spinnerState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Position 0 is the Select State placeholder.
                if (position > 0) {
                    selectedState = spinnerState.selectedItem as FilterModel
                    selectedCity = null
                    // Leaving the state passed in clears initialCity, so a city of the old state
                    // is not preselected in the new list.
                    if (selectedState?.id != initialState?.id) {
                        initialCity = null
                    }
                    // The state's parentId (its country id) and its own id pick the cities; the
                    // reply reaches populateCitySpinner later.
                    fetchCities(
                        selectedState?.parentId!!,
                        selectedState?.id?.toInt()!!
                    )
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
                // Position 0 is the Select City placeholder, which means no city.
                if (position > 0) {
                    selectedCity = spinnerCity.selectedItem as FilterModel
                } else
                    selectedCity = null
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
    }

    fun getSelectedState(): FilterModel? {
        return selectedState
    }

    /**
     * Shows a progress dialog and hands it to StatesCallback, which dismisses it when the reply
     * arrives. The request carries the auth token and accessToken2 along with the country id.
     */
    private fun fetchStates(countryId: Int) {
        val dialog = AppUtils.showProgressDialog(this, true)
        val call = NorviRex.apiService.getStates(
            AppUtils.getAuthToken(this),
            NorviRex.getInstance().accessToken2,
            countryId
        )
        ApiClient2.call("getStates", call, StatesCallback(dialog, this))
    }

    /**
     * Follows the same steps as fetchStates but ends in CitiesCallback; stateId is -1 for
     * countries without states.
     */
    private fun fetchCities(countryId: Int, stateId: Int) {
        val dialog = AppUtils.showProgressDialog(this, true)
        val call = NorviRex.apiService.getCities(
            AppUtils.getAuthToken(this),
            NorviRex.getInstance().accessToken2,
            countryId, stateId
        )
        ApiClient2.call("getCities", call, CitiesCallback(dialog, this))
    }

    /**
     * Sets only the field. The state spinner's position and the city list are not touched, and the
     * next state selection overwrites the value.
     */
    fun setSelectedState(selectedItem: FilterModel?) {
        selectedState = selectedItem
    }

    fun getInitialState(): FilterModel? {
        return initialState
    }

    /**
     * Takes effect only on the next populateStateSpinner call. Null means no state is preselected,
     * and a non-null value needs a numeric id.
     */
    fun setInitialState(selectedItem: FilterModel?) {
        initialState = selectedItem
    }

    /**
     * Used only by the next populateCitySpinner call, and it needs a numeric id as well.
     */
    fun setInitialCity(selectedItem: FilterModel?) {
        initialCity = selectedItem
    }

    fun setSelectedCity(selectedItem: FilterModel?) {
        selectedCity = selectedItem
    }

    fun getSelectedTime(): FilterModel? {
        return selectedTime
    }

    /**
     * Does not show or hide the month and year rows; only the time listener does that.
     */
    fun setSelectedTime(selectedItem: FilterModel?) {
        selectedTime = selectedItem
    }

    fun getSelectedCountry(): FilterModel? {
        return selectedCountry
    }

    /**
     * This setter and the ones after it change only what onClick returns; the spinners keep their
     * positions until the next selection event overwrites the field.
     */
    fun setSelectedMonth(selectedItem: FilterModel?) {
        selectedMonth = selectedItem
    }

    fun setSelectedYear(selectedItem: FilterModel?) {
        selectedYear = selectedItem
    }

    fun setSelectedType(selectedItem: FilterModel?) {
        selectedType = selectedItem
    }

    fun setSelectedOvers(selectedItem: FilterModel?) {
        selectedOvers = selectedItem
    }
}
