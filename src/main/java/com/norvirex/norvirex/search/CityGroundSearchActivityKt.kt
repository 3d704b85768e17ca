/*
 * Lets the user pick a city or a ground and hands the choice back to the calling screen through
 * the result intent. onCreate reads the intent extras in setupFromIntent to choose a mode (city
 * pick, single ground pick, multi-ground tournament pick, or a tournament's own ground list) and
 * then wires every handler in setupListeners. The handlers branch on the mode flags and the
 * groundAdapter and selectedGrounds fields. Tapping the location menu starts location updates. The
 * first fix pages through the nearby-grounds API, rebuilds the list and requests the map.
 * onMapReady then sets up clustered markers, which addGroundMarkers fills from the adapter's
 * current rows.
 */
package com.norvirex.norvirex.search

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.City
import com.norvirex.norvirex.model.Ground
import com.norvirex.norvirex.model.GroundClusterItem
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.ClusterManager
import app.util.AppUtils
import app.util.GroundClusterRenderer
import app.util.showSuccessToast
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.database.DatabaseHelper
import app.booking.BaseActivity2
import app.core.ui.location.LocationOptionsBuilder
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_city_ground_search.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The mode flags are set once in setupFromIntent and only read afterwards. The adapters and lists
 * are replaced with new instances as data sources change, so handlers must read them through the
 * fields at event time rather than keep their own references.
 */
class CityGroundSearchActivityKt:BaseActivity2(),OnMapReadyCallback {
    var cityAdapter: SearchCityAdapter? = null
    var groundAdapter: SearchGroundAdapter? = null
    /**
     * When true, list taps and search text go to the city adapter, and a tap returns a City;
     * otherwise the ground logic and map logic apply.
     */
    var isCitySearch:Boolean = false
    /**
     * Read only by onCreateOptionsMenu, so a change is seen only after invalidateOptionsMenu
     * rebuilds the menu.
     */
    private var showLocationMenu:Boolean = false
    var isTournamentMatch:Boolean = false
    /**
     * Stays 0 when the extra is absent. It is sent to both ground APIs and stamped on grounds the
     * user types in by hand.
     */
    var cityId:Int = 0
    /**
     * Any value above 0 switches the screen to the tournament's ground list instead of free
     * search.
     */
    private var tournamentId:Int = 0
    /**
     * Null until onMapReady, and every use is a safe call, so marker work requested before the map
     * exists does nothing.
     */
    private var clusterManager: ClusterManager<GroundClusterItem>? = null
    private lateinit var googleMap: GoogleMap
    private var latitude: Double? = null
    private var longitude: Double? = null
    /**
     * Set by the first location fix. The text watcher draws or clears markers only once this is
     * true.
     */
    var hasLocation:Boolean = false
    /**
     * Tracks the last tapped map/list toggle so fetchNearbyMatches can restore the matching icon
     * after a reload.
     */
    var isMapMode:Boolean = false
    private var cities:ArrayList<City> = ArrayList()
    var grounds:ArrayList<Ground> = ArrayList()
    var tournamentGrounds:ArrayList<Ground> = ArrayList()
    /**
     * Multi-select state for tournament matches, passed in and returned under "extraGroundList".
     * Rows are matched to it by pkGroundId, and grounds typed in by hand carry id 0.
     */
    var selectedGrounds:ArrayList<Ground> = ArrayList()
    /**
     * Each fix stores the coordinates, starts a fresh first-page fetch (all paging arguments null)
     * and asks for the map. Updates are stopped once the fix is handled.
     */
    override fun onLocationReceived(location: Location) {
        Logger2.log("Found location ${location.latitude} ${location.longitude}")
        latitude = location.latitude
        longitude = location.longitude
        hasLocation = true
        fetchNearbyMatches(location.latitude, location.longitude,null,null,null)
        // The map is only requested after a location exists, so googleMap stays uninitialised
        // until onMapReady runs. Every googleMap access elsewhere checks that it is initialised or
        // is reached only from map callbacks.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.mapFragment)
        // The layout must hold a SupportMapFragment with this id; a missing fragment or one of
        // another type throws at this cast.
        val supportMapFragment: SupportMapFragment = mapFragment as SupportMapFragment
        supportMapFragment.getMapAsync(this)
        stopLocationUpdates()
    }


    fun setupFromIntent() {
        val databaseHelper = DatabaseHelper(this)

        // A missing extra falls back to false, which means ground mode.
        isCitySearch = intent.extras?.getBoolean("extra_is_city_search") ?: false

        isTournamentMatch = intent.extras?.getBoolean("is_tournament_match") ?: false
        if (isCitySearch) {
            //City search
            AppUtils.showKeyboard(this, edtSearch)
            cardSearch.transitionName = "search"
            title = "" + getString(R.string.title_search_city)
            // All cities are loaded from the local database up front; the adapter's filter narrows
            // them as the user types.
            cities = databaseHelper.cities
            cityAdapter = SearchCityAdapter(this, R.layout.raw_city_search, cities)
            recyclerViewSearch.adapter = cityAdapter

        } else {
            //prepare ground list
            cityId = intent.extras?.getInt("city_id") ?: 0
            title = "" + getString(R.string.add_ground)
            grounds = databaseHelper.getGroundsByCity(cityId)
            if (isTournamentMatch) {
                // The caller's current picks; the elvis fallback gives an empty list so the size
                // checks below never see null.
                selectedGrounds = intent.extras?.getParcelableArrayList<Ground>("extraGroundList")
                    ?: ArrayList<Ground>()
                if (selectedGrounds.size > 0) {
                    layBottom.visibility = View.VISIBLE
                    updateSelectedGroundsLabel()

                    // Flags each database row whose id appears in the caller's picks. This is a
                    // plain nested scan: 200 grounds and 3 picks make 600 comparisons.
                    for (i in grounds.indices) {
                        for (j in selectedGrounds.indices) {
                            if (grounds[i].pkGroundId == selectedGrounds[j].pkGroundId)
                                grounds[i].isSelected = true
                        }
                    }
                }
            }

            if (intent.hasExtra("tournament_id")) {
                tournamentId = intent.extras?.getInt("tournament_id", 0) ?: 0
            }
            // The tournament list arrives asynchronously, the search card is hidden meanwhile and
            // the location menu stays off.
            if (tournamentId > 0) {
                tvTournamentGroundNote.visibility = View.VISIBLE
                cardSearch.visibility = View.GONE
                fetchTournamentGrounds()
                showLocationMenu = false
            } else {
                AppUtils.showKeyboard(this, edtSearch)
                cardSearch.transitionName = "searchGround"
                groundAdapter = SearchGroundAdapter(
                    this,
                    R.layout.raw_city_search,
                    grounds,
                    isTournamentMatch
                )
                recyclerViewSearch.adapter = groundAdapter
                showLocationMenu = true
            }

        }
        // Rebuilds the options menu so the location item follows the showLocationMenu value chosen
        // above.
        invalidateOptionsMenu()
        AppUtils.showKeyboard(this, edtSearch)

    }

    override fun onLocationPermissionDenied() {
        AppUtils.showSnackbar(this, getString(R.string.permission_not_granted), 1, false)
    }

    /**
     * The position indexes the adapter's current, possibly filtered, rows, the same list the tap
     * or marker came from. In tournament mode it toggles the row in and out of selectedGrounds;
     * otherwise it returns that single ground and closes.
     */
    private fun selectGround(position: Int) {
        if (isTournamentMatch) {
            // Deselecting removes the ground from selectedGrounds by id, or by name, before
            // clearing the row's flag.
            if (groundAdapter!!.data[position].isSelected) {
                val pkGroundId =
                    groundAdapter?.data!![position].pkGroundId
                val groundTitle =
                    groundAdapter?.data!![position].groundName
                removeSelectedGround(
                    pkGroundId,
                    groundTitle
                )
                groundAdapter!!.data[position].isSelected = false
                groundAdapter?.notifyItemChanged(position)
            } else {
                val ground = groundAdapter!!.data[position]
                // The contains check relies on Ground equality to keep a ground from being added
                // twice.
                if (!selectedGrounds.contains(ground))
                    selectedGrounds.add(ground)
                groundAdapter?.notifyItemChanged(position)
                groundAdapter!!.data[position].isSelected = true
            }

            // The bottom bar shows only while at least one ground is picked, and its label is
            // rebuilt from the list.
            if (selectedGrounds.size > 0) {
                layBottom.visibility = View.VISIBLE
                updateSelectedGroundsLabel()

            } else {
                layBottom.visibility = View.GONE
            }
        }
        else{
            // The ground is added to the activity's own launching intent, so the result also
            // carries every extra the caller sent in.
            edtSearch.setText(groundAdapter?.data?.get(position)?.groundName)
            val intent = intent
            intent.putExtra(
                "extra_ground_id",
                groundAdapter?.data?.get(position)
            )
            setResult(Activity.RESULT_OK, intent)
            supportFinishAfterTransition()
        }
    }

    /**
     * Centring is skipped when either coordinate is null, but the zoom and reclustering still run.
     * googleMap must be initialised; the only caller, addGroundMarkers, checks this first.
     */
    fun moveCamera(latitude: Double?, longitude: Double?, animate: Boolean) {
        if (latitude != null && longitude != null) {
            googleMap.moveCamera(
                CameraUpdateFactory.newLatLng(
                    LatLng(
                        latitude,
                        longitude
                    )
                )
            )
        }
        if (animate)
            // The camera centres instantly, then animates the zoom to level 10.
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(10f))

        clusterManager?.cluster()
    }

    /**
     * Removes at most one entry. An entry matches by id when groundId is above 0, or by equal name
     * whatever its id, and the break right after removeAt keeps the loop from running on shifted
     * indices. With groundId 0 only names are compared. An empty list gives the range 0..-1, so
     * the loop body never runs.
     */
    fun removeSelectedGround(groundId: Int, groundName: String) {
        for (i in 0..(selectedGrounds.size - 1)) {
            if (groundId > 0 && selectedGrounds[i].pkGroundId == groundId) {
                selectedGrounds.removeAt(i)
                break
            }
            if (selectedGrounds[i].groundName == groundName) {
                selectedGrounds.removeAt(i)
                break
            }
        }
    }

    /**
     * Runs only when there is adapter data and a ready map. It wipes old markers, then adds one
     * cluster item per row. Each item carries the row index i, which the info window click later
     * passes to selectGround.
     */
    private fun addGroundMarkers() {
        if (groundAdapter?.data != null && ::googleMap.isInitialized) {
            googleMap.clear()
            clusterManager?.clearItems()
            val grounds = groundAdapter?.data!!
            val dataSize = grounds.size
            if (dataSize > 0) {
                for (i in 0 until dataSize) {
                    val item =
                        GroundClusterItem(
                            grounds[i].latitude,
                            grounds[i].longitude,
                            grounds[i].groundName,
                            grounds[i].distance + " km",
                            i,grounds[i]
                        )
                    clusterManager?.addItem(item)
                }
            }
            // Centres on the last row. An empty list passes nulls, so only the zoom happens.
            moveCamera(grounds.lastOrNull()?.latitude, grounds.lastOrNull()?.longitude, true)
        }
    }

    /**
     * Each name is followed by a comma, so picks A and B read "A,B," with a trailing comma.
     */
    private fun updateSelectedGroundsLabel() {
        tvGrounds.text = ""
        for (ground in selectedGrounds) {
            if (ground != null)
                tvGrounds.append("${ground.groundName},")
        }
    }

    /**
     * Swaps the tournament list for free search over the city's grounds. The list stays hidden
     * until the text watcher sees non-blank text, and the location menu is turned back on.
     */
    private fun showAddGroundMode() {
        title = "" + getString(R.string.add_ground)
        groundAdapter = SearchGroundAdapter(
            this,
            R.layout.raw_city_search,
            grounds,
            isTournamentMatch
        )
        recyclerViewSearch.adapter = groundAdapter

        layBottom.visibility = View.GONE
        cardSearch.visibility = View.VISIBLE
        tvTournamentGroundNote.visibility = View.GONE
        recyclerViewSearch.visibility = View.GONE
        cardSearch.transitionName = "searchGround"
        showLocationMenu = true
        invalidateOptionsMenu()
    }

    @SuppressLint("SetTextI18n", "InflateParams")
    fun setupListeners() {
        recyclerViewSearch.layoutManager = LinearLayoutManager(
            this, RecyclerView.VERTICAL, false
        )
        // The position comes from whichever adapter is attached to the RecyclerView at tap time.
        recyclerViewSearch.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                AppUtils.hideKeyboard(this@CityGroundSearchActivityKt)
                // City results use a new Intent, unlike selectGround, which returns the launching
                // intent.
                val intent = Intent()
                if (isCitySearch) {
                    // the city is read before the search text filters the list it comes from
                    val city = cityAdapter?.data?.get(position)
                    edtSearch.setText(city?.cityName)
                    intent.putExtra("city_id", city)
                    setResult(Activity.RESULT_OK, intent)
                    supportFinishAfterTransition()
                } else {
                    selectGround(position)
                }
            }
        })

        edtSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                // Blank text hides the list, the map container and the add button, and clears
                // markers if the map was in use.
                if (!AppUtils.isBlank(edtSearch.text.toString())) {
                    if (isCitySearch) {
                        cityAdapter?.filter?.filter(editable)
                    } else {
                        groundAdapter?.filter?.filter(editable)

                        // The row count is read 200 ms later so the filter has time to publish its
                        // results first. A null adapter counts as not empty and hides the add
                        // button.
                        edtSearch.postDelayed({
                            val dataCount = groundAdapter?.data?.size
                            if (dataCount != null && dataCount == 0) {
                                // No matches offer the add button, which turns the typed text into
                                // a new ground.
                                btnAddGround.visibility = View.VISIBLE
                                if(hasLocation)
                                    clearMap()
                            } else {
                                btnAddGround.visibility = View.GONE
                                if(hasLocation)
                                    addGroundMarkers()
                            }
                        }, 200)
                    }

                    // A visible map icon means list mode, so the list is shown. A visible list
                    // icon means map mode, so the map container is shown. Without a location the
                    // list is always used.
                    if (hasLocation && ivMapView.visibility == View.VISIBLE) {
                        recyclerViewSearch.visibility = View.VISIBLE
                    } else if (hasLocation && ivListView.visibility == View.VISIBLE) {
                        lnrMapView.visibility = View.VISIBLE
                    } else {
                        recyclerViewSearch.visibility = View.VISIBLE
                    }
                } else {
                    btnAddGround.visibility = View.GONE
                    lnrMapView.visibility = View.GONE
                    recyclerViewSearch.visibility = View.GONE
                    if(hasLocation)
                        clearMap()
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {

            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }
        })

        // The new ground has id 0, the typed name and the current cityId. In single mode it is
        // returned at once. In tournament mode any entry with that name is replaced, then the new
        // ground is appended.
        btnAddGround.setOnClickListener {
            if (!isTournamentMatch) {
                AppUtils.hideKeyboard(this)
                val intent = Intent()
                intent.putExtra(
                    "extra_ground_id",
                    Ground(0, edtSearch.text.toString(), cityId)
                )
                setResult(Activity.RESULT_OK, intent)
                supportFinishAfterTransition()
            } else {
                removeSelectedGround(0, edtSearch.text.toString())
                selectedGrounds.add(Ground(0, edtSearch.text.toString(), cityId))
                if (selectedGrounds.size > 0) {
                    layBottom.visibility = View.VISIBLE
                    updateSelectedGroundsLabel()

                } else {
                    layBottom.visibility = View.GONE
                }
            }
        }
        // The button's label selects its action. The add-grounds label returns the whole
        // selection. The add-ground label, set by fetchTournamentGrounds, opens free search
        // instead. Both sides come from getString, so the comparison follows the current locale.
        btnAddGrounds.setOnClickListener {
            if (btnAddGrounds.text.toString() == getString(R.string.btn_add_grounds)) {
                AppUtils.hideKeyboard(this)
                val intent = Intent()
                intent.putExtra("extraGroundList", selectedGrounds)
                setResult(Activity.RESULT_OK, intent)
                supportFinishAfterTransition()
            } else if (btnAddGrounds.text.toString() == getString(R.string.add_ground)) {
                showAddGroundMode()
            }
        }

        // The map container opens only when search text exists; otherwise both views stay hidden
        // until text is typed.
        ivMapView.setOnClickListener {
            ivListView.visibility = View.VISIBLE
            ivMapView.visibility = View.GONE
            if(!AppUtils.isBlank(edtSearch.text.toString()))
                lnrMapView.visibility = View.VISIBLE
            recyclerViewSearch.visibility = View.GONE
            AppUtils.hideKeyboard(this)
            isMapMode = true

        }
        ivListView.setOnClickListener {
            ivMapView.visibility = View.VISIBLE
            ivListView.visibility = View.GONE
            lnrMapView.visibility = View.GONE
            if(!AppUtils.isBlank(edtSearch.text.toString()))
                recyclerViewSearch.visibility = View.VISIBLE
            isMapMode = false

        }
    }

    /**
     * No result is set here, so unless an earlier path already finished with one, the caller
     * receives RESULT_CANCELED.
     */
    override fun onBackPressed() {
        AppUtils.hideKeyboard(this)
        supportFinishAfterTransition()
    }

    @SuppressLint("SetTextI18n", "SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the soft keyboard open on entry so the user can type straight away.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        setContentView(R.layout.activity_city_ground_search)
        Analytics.init(this)
        val actionBar = supportActionBar
        // The !! throws if the theme supplies no action bar.
        actionBar!!.elevation = 0f
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The mode must be set from the intent before the listeners are attached, because every
        // handler branches on those flags.
        setupFromIntent()
        setupListeners()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_location, menu)
        val actionCompleteMatch = menu.findItem(R.id.action_location)
        actionCompleteMatch.isVisible = showLocationMenu
        return true
    }

    override fun onLocationSettingsFailed() {
    }

    override fun onLocationRequestStarted() {
    }

    override fun onLocationUpdatesStopped() {
    }

    /**
     * Shown when a location request finishes without a fix.
     */
    override fun onLocationNotFound() {
        AppUtils.showSnackbar(
            this,
            getString(R.string.error_location_not_found),
            1,
            false
        )
    }

    /**
     * Called once the map is available: sets up marker clustering, the info windows
     * and the map listeners, and shows the user's location when permission is granted.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        Logger2.log("onMapReady")
        // From here on ::googleMap.isInitialized is true, so clearMap and addGroundMarkers stop
        // returning early.
        this.googleMap = googleMap
        //Handle map clicks
        googleMap.setOnMapClickListener { Logger2.log("On map click") }

        // A new cluster manager is built for each map instance and paired with a renderer that
        // uses the ground pin drawable.
        clusterManager = ClusterManager(this, googleMap)
        clusterManager?.renderer =
            GroundClusterRenderer(
                this,
                googleMap,
                clusterManager, R.drawable.ic_ground_pin_active
            )
        // Reclusters after every pan or zoom ends so groups match the new zoom level.
        googleMap.setOnCameraIdleListener { clusterManager?.onCameraIdle() }

        //Add current location
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Enabling the my-location layer without both permissions would throw a
            // SecurityException, hence the check.
            googleMap.isMyLocationEnabled = true
        }
        // Marker taps go to the cluster manager so cluster and item clicks are handled there.
        googleMap.setOnMarkerClickListener(clusterManager)


        // getInfoWindow returns null to keep the default frame. Only the inner contents are
        // inflated, filled from the marker's title and snippet.
        clusterManager?.markerCollection?.setInfoWindowAdapter(object :
            GoogleMap.InfoWindowAdapter {
            override fun getInfoWindow(marker: Marker): View? {
                return null
            }

            override fun getInfoContents(marker: Marker): View? {
                val view = LayoutInflater.from(this@CityGroundSearchActivityKt)
                    .inflate(R.layout.raw_info_window, null)
                val tvName = view.findViewById<TextView>(com.norvirex.gcc.R.id.tvName)!!
                val tvDistance = view.findViewById<TextView>(R.id.tvDistance)!!
                tvDistance.visibility = View.VISIBLE
                tvName.text = marker.title
                tvDistance.text = marker.snippet
                return view
            }
        })
        // The tag must be a GroundClusterItem or null; a null tag is ignored, and a tag of any
        // other type throws at the cast. itemPosition is the adapter index recorded when the
        // markers were built.
        googleMap.setOnInfoWindowClickListener { marker ->
            Logger2.log("setOnInfoWindowClickListener------")
            val hdata = marker.tag as GroundClusterItem?
            if (hdata != null) {

                selectGround(hdata.itemPosition)
            }
        }
        // Routes the map's own info window requests through the marker manager so the
        // collection-level adapter above is used.
        googleMap.setInfoWindowAdapter(clusterManager?.markerManager)
        // Markers skipped while the map was not ready are drawn now for the current search.
        if (!AppUtils.isBlank(edtSearch.text.toString())) addGroundMarkers()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        } else if (item.itemId == R.id.action_location) {
            // A local function passed by reference as the dialog callback; only the dialog's
            // btnAction button starts location updates.
            fun permissionListener(view: View) {
                if (view.id == com.norvirex.gcc.R.id.btnAction) {
                    startLocationUpdates()
                }
            }
            // With both permissions already granted, updates start straight away; otherwise the
            // dialog asks the user first.
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startLocationUpdates()
            } else {
                AppUtils.showPermissionDialog(
                    this,
                    "https://media.example/android_resources/grounds_graphic.png",
                    false,
                    null,
                    getString(R.string.ground_near_me),
                    getString(R.string.ground_near_me_message),
                    getString(R.string.btn_yes),
                    getString(R.string.btn_no),
                    ::permissionListener
                )
            }
        }
        // The superclass is still called for both handled items and any others.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Safe to call before the map is ready, because it returns early until then.
     */
    fun clearMap() {
        if (!::googleMap.isInitialized) return
        googleMap.clear()
        clusterManager?.clearItems()
    }

    fun startLocationUpdates() {
        // Balanced-power updates every 5000 ms, with a 3000 ms timeout handed to the base class's
        // requestLocation.
        val locationRequest: LocationRequest = LocationRequest()
            .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
            .setInterval(5000)
            .setFastestInterval(5000)

        requestLocation(
            LocationOptionsBuilder()
                .setLocationRequest(locationRequest)
                .setTimeout(3000L)
                .build()
        )
    }

    /**
     * Follows the API's pages by calling itself until no next page remains, building up grounds as
     * it goes. The list and adapter are rebuilt once, at the end. datetime and next_page come from
     * each response; cursor is passed through unchanged.
     */
    private fun fetchNearbyMatches(latitude: Double, longitude:Double,next_page: Long?,datetime:Long?,cursor:Long?) {
        val apiCallback: ApiCallback = object : ApiCallback() {
            override fun onResponse(
                error: ErrorResponse?,
                response: BaseResponse?
            ) {
                if (error != null) {
                    Logger2.log("get_near_by_matches $error")
                    showSuccessToast(this@CityGroundSearchActivityKt, error.message)
                    return
                }
                try {
                    Logger2.log("get_near_by_matches  " + response!!.jsonArray)
                    try {
                        // Only the first page (next_page null) starts a new list; later pages
                        // append to it.
                        if (next_page == null)
                            grounds = ArrayList()
                        val groundArray: JSONArray? = response.jsonArray
                        if (groundArray != null && groundArray.length() > 0) {
                            val groundArraySize = groundArray.length()
                            for (i in 0 until groundArraySize) {
                                val group: JSONObject = groundArray.getJSONObject(i)
                                val ground = Ground(group)
                                // Only grounds whose isActive equals 1 are kept.
                                if(ground.isActive==1)
                                    grounds.add(ground)
                            }

                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Three pages mean three chained requests but one UI update, made after the
                    // third response.
                    if (response.hasPage() && response.page.hasNextPage()) {
                        fetchNearbyMatches(latitude,longitude, response.page.nextPage,response.page.datetime,cursor)
                    }
                    else{
                        // An empty result leaves the current adapter and its rows on screen.
                        if (grounds != null && grounds.isNotEmpty()) {
                            //Preselect grounds if any
                            if (selectedGrounds.size > 0) {
                                layBottom.visibility = View.VISIBLE
                                updateSelectedGroundsLabel()
                                // The same preselection as setupFromIntent, applied to the fresh
                                // rows.
                                for (i in grounds.indices) {
                                    for (j in selectedGrounds.indices) {
                                        if (grounds[i].pkGroundId == selectedGrounds[j].pkGroundId)
                                            grounds[i].isSelected = true
                                    }
                                }
                            }

                            groundAdapter = SearchGroundAdapter(
                                this@CityGroundSearchActivityKt,
                                R.layout.raw_city_search,
                                grounds,
                                isTournamentMatch
                            )
                            recyclerViewSearch.adapter = groundAdapter

                            if (!edtSearch.text.isNullOrEmpty()) {
                                // Setting the same text again fires the text watcher, so the new
                                // adapter is filtered and its markers are drawn. The cursor is
                                // then moved back to the end.
                                edtSearch.setText(edtSearch.text)
                                edtSearch.setSelection(edtSearch.text?.length ?: 0)
                            }
                        }
                        // Now that a location exists, the toggle shows whichever icon matches the
                        // mode the user last chose.
                        ivMapView.visibility = if (isMapMode) View.GONE else View.VISIBLE
                        ivListView.visibility = if (isMapMode) View.VISIBLE else View.GONE
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                }
            }
        }
        val myApiCall = NorviRex.apiService.getNearbyMatches(
            AppUtils.getUserId(this),
            NorviRex.getInstance().accessToken2,
            cityId,
            latitude,
            longitude,
            next_page,
            datetime,
            null,
            5000
        )
        ApiClient2.call("get_near_by_matches", myApiCall, apiCallback)
    }

    /**
     * The progress dialog is dismissed first in every callback outcome. An error falls back to
     * free search. A non-empty response shows the tournament's grounds with their own row layout
     * and relabels the bottom button. An empty array leaves the screen as setupFromIntent left it.
     */
    fun fetchTournamentGrounds() {
        val dialog = AppUtils.showProgressDialog(this, true)
        val apiCallback: ApiCallback = object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                AppUtils.dismissDialog(dialog)
                if (error != null) {
                    Logger2.log("getTournamentGroundData $error")
                    showAddGroundMode()
                    return
                }
                try {
                    Logger2.log("getTournamentGroundData  " + response!!.jsonArray)
                    try {
                        tvTournamentGroundNote.transitionName = "searchGround"

                        // Each response replaces the earlier tournament list rather than adding to
                        // it.
                        tournamentGrounds = ArrayList()
                        val groundArray: JSONArray? = response.jsonArray
                        if (groundArray != null && groundArray.length() > 0) {
                            val groundArraySize = groundArray.length()
                            for (i in 0 until groundArraySize) {
                                val group: JSONObject = groundArray.getJSONObject(i)
                                val ground = Ground(group)

                                tournamentGrounds.add(ground)
                            }
                            if (tournamentGrounds.isNotEmpty()) {
                                title = "" + getString(R.string.title_select_ground)
                                recyclerViewSearch.visibility = View.VISIBLE
                                groundAdapter = SearchGroundAdapter(
                                    this@CityGroundSearchActivityKt,
                                    R.layout.raw_ground_list,
                                    tournamentGrounds,
                                    isTournamentMatch
                                )
                                recyclerViewSearch.adapter = groundAdapter

                                layBottom.visibility = View.VISIBLE
                                tvGrounds.visibility = View.GONE
                                tvTournamentGroundNote.visibility = View.VISIBLE
                                // This label makes the bottom button's click handler open free
                                // search instead of returning the selection.
                                btnAddGrounds.text = getString(R.string.add_ground)
                            }
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                }
            }
        }
        // Both ids are sent; cityId is 0 when the caller supplied none.
        val myApiCall = NorviRex.apiService.getTournamentGrounds(
            AppUtils.getUserId(this),
            NorviRex.getInstance().accessToken2,
            tournamentId,
            cityId

        )
        ApiClient2.call("getTournamentGroundData", myApiCall, apiCallback)
    }
}
