/*
 * Collects a T-shirt size, the name and number to print on it, and a delivery address, then either
 * submits the claim at once or opens a payment screen first and submits only after a successful
 * result. onCreate prepares the views, fills the state and city pickers from the local store,
 * wires the listeners and asks the server for claim settings. ClaimTShirtDataCallback stores those
 * settings in claimData and builds the size list, and ClaimTShirtSubmitCallback swaps in the
 * success layout. When the local store has no states or cities, a metadata sync service is started
 * and MetaDataSyncReceiver reloads the pickers once its broadcast arrives. The share flow draws
 * the preview layout into a bitmap and passes it to a share sheet.
 */
package com.norvirex.norvirex.user

import android.Manifest
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.AutoCompleteTextView
import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.android.viewindicator.ScrollingPagerIndicator
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MetaDataIntentService
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.insights.MakePaymentActivityKt
import com.norvirex.norvirex.insights.ProLandingScreenActivityKt
import com.norvirex.norvirex.model.ClaimTShirtData
import com.norvirex.norvirex.model.PaymentRequestDetails
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.user.adapter.TShirtSizeAdapterKt
import com.google.gson.JsonObject
import app.ui.tooltip.TooltipBuilder
import app.core.main.Analytics
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showSuccessToast
import app.util.showSuccessToastWithTitle
import app.logging.core.Logger2
import java.util.ArrayList

/**
 * Moves between three panels: the details form, the preview and the success layout. stateId,
 * cityId and tshirtSizeId are the ids that submitClaim sends. The picker texts are only what
 * validateForm checks.
 */
class ClaimTShirtActivityKt : BaseActivity() {
    /**
     * Non-null only while registered for the metadata sync broadcast. The null check in loadStates
     * and loadCities relies on this, and onDestroy unregisters it and sets it back to null.
     */
    private var syncReceiver: MetaDataSyncReceiver? = null
    /**
     * The blocking metadata-loading dialog from loadStates or loadCities. MetaDataSyncReceiver
     * dismisses it when the sync broadcast arrives.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * A value of 0 means no city or state is known. loadStates seeds cityId from the logged-in
     * user and derives stateId from that city.
     */
    private var cityId = 0
    private var stateId = 0
    /**
     * Filled only when submit is pressed, from the selected size. It falls back to -1 when the
     * selected entry has no id.
     */
    private var tshirtSizeId = 0
    /**
     * Set by ClaimTShirtSubmitCallback. Once true, back and home finish this screen with RESULT_OK
     * instead of the default back behaviour.
     */
    var claimSuccessful = false
    /**
     * Null until ClaimTShirtDataCallback parses the server response. Most reads use safe calls, so
     * missing settings fall back to defaults or empty values.
     */
    var claimData: ClaimTShirtData? = null
    /** The T-shirt name's and number's length limits: the server's, else 15 and 5. */
    val nameLimit get() = claimData?.setting?.tshirtnamelimit ?: 15
    val numberLimit get() = claimData?.setting?.tshirtnumberlimit ?: 5
    /**
     * Replaced on each claim-data load. A selected position of -1 means no size is chosen;
     * validateForm and the size click listener both test for this.
     */
    private var sizeAdapter: TShirtSizeAdapterKt? = null
    /**
     * The layout that createShareBitmap draws. It is set by the share button just before the
     * permission check.
     */
    private var previewView: View? = null
    private var shareLink: String? = null
    /**
     * Request code matched in onActivityResult to recognise the payment screen's result.
     */
    private val paymentRequestCode = 3
    /**
     * Both default to 10 and are replaced by the current user's country record when the local
     * store has one. The maximum becomes the alternate mobile field's length filter.
     */
    private var mobileMaxLength: Int = 10
    private var mobileMinLength: Int = 10
    /**
     * initViews must run before loadStates, because loadStates writes into the pickers.
     * loadClaimData runs last, and its callback configures views that initViews and setupListeners
     * have already prepared.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_claim_your_t_shirts)
        initViews()
        loadStates()
        setupListeners()
        loadClaimData()
    }
    /**
     * Lets ClaimTShirtDataCallback check whether an adapter already exists and install the one it
     * builds from the server's sizes.
     */
    fun getSizeAdapter(): TShirtSizeAdapterKt?{
        return sizeAdapter
    }
    fun setSizeAdapter(adapter: TShirtSizeAdapterKt?) {
        sizeAdapter = adapter
    }
    /**
     * Starts on the details panel with the preview hidden, pre-fills the name fields from the
     * current user and limits the alternate mobile field to the country's maximum length.
     */
    private fun initViews() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.elevation = 0f
        title = getString(R.string.btn_claim_your_t_shirt)

        findViewById<RecyclerView>(R.id.rvSize)!!.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<LinearLayout>(R.id.lnrTShirtDetails)!!.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lnrTShirtPreview)!!.visibility = View.GONE

        val fArray: Array<InputFilter?> = arrayOfNulls(1)
        // With no user country the id falls back to 1. If the store has no record for the id, the
        // 10-digit defaults stay.
        val countryId = NorviRex.instance.currentUser?.countryId ?: 1
        val map = NorviRex.instance.localStore.getCountryById(countryId)
        if (map != null) {
            mobileMaxLength = map.mobileMaxLength
            mobileMinLength = map.mobileMinLength
        }

        // The first name is the first space-separated word of the user's name; "Jane Mary Doe"
        // gives "Jane". An empty name gives a single space, which validateForm trims and rejects
        // as empty.
        findViewById<EditText>(R.id.edtFirstName)!!.setText(if (!NorviRex.instance.currentUser.name.isNullOrEmpty()) NorviRex.instance.currentUser.name?.split(
            " "
        )?.get(0)
            ?: "" else " ")
        // The last name is only the second word, so "Jane Mary Doe" gives "Mary" and the third
        // word is dropped. A one-word name gives a single space here.
        findViewById<EditText>(R.id.edtLastName)!!.setText(
            if (!NorviRex.instance.currentUser.name.isNullOrEmpty() && (NorviRex.instance.currentUser.name?.split(
                    " "
                )?.size ?: 0) > 1
            ) NorviRex.instance.currentUser.name?.split(" ")?.get(1) ?: "" else " "
        )

        fArray[0] = InputFilter.LengthFilter(mobileMaxLength)
        findViewById<EditText>(R.id.edtAlternateMobile)!!.filters = fArray
    }

    /**
     * The progress dialog is handed to ClaimTShirtDataCallback, which dismisses it on every path.
     * onDestroy cancels this call by its tag, getClaimTShirtsData.
     */
    private fun loadClaimData() {
        val dialog = AppUtils.showProgress(this, true)
        ApiClient2.call(
            "getClaimTShirtsData",
            NorviRex.apiService.getClaimTShirtData(
                AppUtils.getDeviceId(this),
                NorviRex.instance.getAccessToken2()
            ), ClaimTShirtDataCallback(dialog, this)
        )
    }

    /**
     * Fills the state picker from the local store and preselects the user's state. If the store is
     * empty, it starts a metadata sync and returns early; MetaDataSyncReceiver then calls this
     * again.
     */
    private fun loadStates() {
        val states = NorviRex.instance.localStore.getAllStates()
        // A logged-out session starts with no city, so no state is preselected either.
        cityId = if (NorviRex.instance.isLoggedOut) 0 else NorviRex.instance.currentUser.cityId

        // No states stored: the stored sync_date_time is reset to 0 before MetaDataIntentService
        // starts.
        if (states.size == 0) {
            val sp: SharedPrefs = SharedPrefs.getInstance(this, AppConstants.prefName)
            sp.putLong("sync_date_time", 0L)
            val intent = Intent(this, MetaDataIntentService::class.java)
            // From API 26, a service started this way must be started as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }

            progressDialog = AppUtils.showProgressDialog(this, getString(R.string.loadin_meta_data), false)
            // The receiver is registered only once, even if both states and cities trigger a sync.
            // onDestroy unregisters it and clears the field.
            if (syncReceiver == null) {
                syncReceiver = MetaDataSyncReceiver()
                val filter = IntentFilter("intent_action_metadata_sync")
                registerReceiver(syncReceiver, filter)
            }
            // The pickers stay empty here. Nothing else fills them until the sync broadcast
            // reaches MetaDataSyncReceiver.
            return
        }

        // The state id is derived from the city id. With cityId 0, stateId keeps its current
        // value.
        if (cityId > 0) {
            stateId = NorviRex.instance.localStore.getStateIdByCityId(cityId)
        }

        val list: ArrayList<String> = ArrayList()
        // Builds the suggestion list and, in the same pass, shows the name of the state whose id
        // matches stateId.
        for (state in states) {
            list.add(state.stateName)
            if (stateId == state.pkStateId) {
                findViewById<AutoCompleteTextView>(R.id.atState)!!.setText(state.getStateName())
            }
        }

        // Cities are only loaded for a known state. Otherwise the city picker waits for a state to
        // be picked.
        if (stateId > 0) {
            loadCities()
        }

        val adapter = ArrayAdapter<String>(this, R.layout.raw_autocomplete_city_item, list)
        // Suggestions appear after two typed characters.
        findViewById<AutoCompleteTextView>(R.id.atState)!!.threshold = 2
        findViewById<AutoCompleteTextView>(R.id.atState)!!.setAdapter(adapter)
        // Picking a suggestion finds the state with the same name, ignoring case, and clears the
        // city before reloading cities. Typing text without picking changes only the text, not
        // stateId.
        findViewById<AutoCompleteTextView>(R.id.atState)!!.setOnItemClickListener { parent, view, position, id ->

            for (state in states) {
                if (adapter.getItem(position)!!.equals(state.stateName, true)) {
                    stateId = state.pkStateId
                    cityId = 0
                    findViewById<AutoCompleteTextView>(R.id.atCity)!!.setText("")
                    loadCities()
                }
            }
        }
    }

    /**
     * Works like loadStates for the cities of stateId, including the sync fallback when none are
     * stored. On the broadcast, loadStates runs again and calls this once more if stateId is above
     * 0.
     */
    private fun loadCities() {
        val cities = NorviRex.instance.localStore.getCitiesByStateId(stateId)

        if (cities.size == 0) {
            val sp: SharedPrefs = SharedPrefs.getInstance(this, AppConstants.prefName)
            sp.putLong("sync_date_time", 0L)
            val intent = Intent(this, MetaDataIntentService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }

            progressDialog = AppUtils.showProgressDialog(this, getString(R.string.loadin_meta_data), false)
            // Shares the single receiver with loadStates. If loadStates already registered it, no
            // second registration happens.
            if (syncReceiver == null) {
                syncReceiver = MetaDataSyncReceiver()
                val filter = IntentFilter("intent_action_metadata_sync")
                registerReceiver(syncReceiver, filter)
            }
            return
        }

        val list: ArrayList<String> = ArrayList()
        for (city in cities) {
            list.add(city.cityName)
            // Shows the stored city's name when it belongs to the selected state, for example the
            // user's own city on first load.
            if (cityId == city.pkCityId) {
                findViewById<AutoCompleteTextView>(R.id.atCity)!!.setText(city.getCityName())
            }
        }

        val adapter = ArrayAdapter<String>(this, R.layout.raw_autocomplete_city_item, list)
        findViewById<AutoCompleteTextView>(R.id.atCity)!!.threshold = 2
        findViewById<AutoCompleteTextView>(R.id.atCity)!!.setAdapter(adapter)
        // Only picking a suggestion sets cityId; matching is by name, ignoring case.
        findViewById<AutoCompleteTextView>(R.id.atCity)!!.setOnItemClickListener { parent, view, position, id ->

            for (city in cities) {
                if (adapter.getItem(position)!!.equals(city.cityName, true)) {
                    cityId = city.pkCityId
                }
            }
        }
    }

    /**
     * Called by ClaimTShirtDataCallback after claimData is set. With no images, the pager gets no
     * adapter and the indicator keeps its layout visibility.
     */
    fun setupImagePager() {
        val images = claimData?.claimTshirtScreenImages
        if (!images.isNullOrEmpty()) {
            val adapter = ImagePagerAdapter(images)
            findViewById<ViewPager>(R.id.pagerImages)!!.adapter = adapter
            // Keeps every page alive. Setting the limit to the page count avoids re-inflating
            // pages while swiping.
            findViewById<ViewPager>(R.id.pagerImages)!!.offscreenPageLimit = images.size
            findViewById<ViewPager>(R.id.pagerImages)!!.clipToPadding = false

            // The indicator follows the pager's position and page count.
            findViewById<ScrollingPagerIndicator>(R.id.indicator)!!.attachToPager(findViewById<ViewPager>(R.id.pagerImages)!!)

            findViewById<ScrollingPagerIndicator>(R.id.indicator)!!.visibility = View.VISIBLE
        }
    }

    /**
     * Each page's own view is the key object that instantiateItem returns and destroyItem
     * receives.
     */
    private inner class ImagePagerAdapter(private val images: List<String>) : PagerAdapter() {
        override fun getCount(): Int = images.size

        /**
         * The identity check works because instantiateItem returns the inflated view itself as the
         * key.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view =
                LayoutInflater.from(this@ClaimTShirtActivityKt).inflate(R.layout.raw_news_image, container, false)
            val backgroundImage: ImageView = view.findViewById<ImageView>(R.id.img_bg)!!
            backgroundImage.scaleType = ImageView.ScaleType.CENTER
            backgroundImage.setBackgroundResource(R.color.background_color_old)

            // An empty URL shows the default drawable instead of loading an image.
            if (AppUtils.isEmptyString(images[position])) {
                backgroundImage.setImageResource(R.drawable.default_player)
            } else {
                Logger2.log("image url " + images[position])
                AppUtils.loadImage(
                    this@ClaimTShirtActivityKt,
                    images[position],
                    backgroundImage,
                    true,
                    false,
                    -1,
                    false,
                    null,
                    "",
                    ""
                )
            }
            // Attaches a tooltip to the image whose click handler does nothing.
            TooltipBuilder.Builder(this@ClaimTShirtActivityKt).setTarget(backgroundImage)
                .setOnClickListener { view: View -> ignoreView(view) }
                .build()

            container.addView(view)
            return view
        }

        private fun ignoreView(view: View) {
        }

        /**
         * The obj cast is safe here because instantiateItem always returns a View.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }


    /**
     * Copies the form values into the preview panel and its hidden share layout, then switches
     * panels. Both callers run validateForm first, so a size is selected and the lookup by
     * selected position does not meet -1.
     */
    private fun showPreview() {
        title = getString(R.string.btn_preview)
        findViewById<LinearLayout>(R.id.lnrTShirtDetails)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnrTShirtPreview)!!.visibility = View.VISIBLE

        findViewById<TextView>(R.id.tvSize)!!.text = claimData?.tShirtSizes?.get(sizeAdapter?.getSelectedPosition()!!)?.size
        findViewById<TextView>(R.id.tvName)!!.text = findViewById<EditText>(R.id.edtName)!!.text.toString()
        findViewById<TextView>(R.id.tvNumber)!!.text = findViewById<EditText>(R.id.edtNumber)!!.text.toString()
        findViewById<TextView>(R.id.tvNameInsideImage)!!.text = findViewById<EditText>(R.id.edtName)!!.text.toString()
        findViewById<TextView>(R.id.tvNumberInsideImage)!!.text = findViewById<EditText>(R.id.edtNumber)!!.text.toString()
        findViewById<TextView>(R.id.tvShareNameInsideImage)!!.text = findViewById<EditText>(R.id.edtName)!!.text.toString()
        findViewById<TextView>(R.id.tvShareNumberInsideImage)!!.text = findViewById<EditText>(R.id.edtNumber)!!.text.toString()
        // The address is built as: name, flat, area, landmark, "city - pin", state, and alternate
        // mobile, each on its own line.
        findViewById<TextView>(R.id.tvAddress)!!.text =
            findViewById<EditText>(R.id.edtFirstName)!!.text.toString() + " " +findViewById<EditText>(R.id.edtLastName)!!.text.toString() +
                    "\n" + findViewById<EditText>(R.id.edtFlatApartment)!!.text.toString() +"\n"+findViewById<EditText>(R.id.edtAreaOrColony)!!.text.toString() +"\n"+
                    findViewById<EditText>(R.id.edtLandmark)!!.text.toString() +"\n"+ findViewById<AutoCompleteTextView>(R.id.atCity)!!.text + " - " +
                    findViewById<EditText>(R.id.edtPinCode)!!.text.toString() +"\n"+findViewById<AutoCompleteTextView>(R.id.atState)!!.text.toString() + "\n" + findViewById<EditText>(
                R.id.edtAlternateMobile
            )!!.text.toString()

        // The back image goes into both the preview and the share layout, and the front image only
        // into the share layout. Images load asynchronously, so a share started before they arrive
        // draws whatever is shown at that moment.
        AppUtils.loadImage(this,"https://media.site.example/android_resources/preview_t_shirt_back_side_annum.png",findViewById<ImageView>(R.id.ivPreviewImage)!!,false,false,-1,false,null,"","")
        AppUtils.loadImage(this,"https://media.site.example/android_resources/preview_tshirt_front_annum.png",findViewById<ImageView>(R.id.ivSharePreviewFrontImage)!!,false,false,-1,false,null,"","")
        AppUtils.loadImage(this,"https://media.site.example/android_resources/preview_t_shirt_back_side_annum.png",findViewById<ImageView>(R.id.ivSharePreviewBackImage)!!,false,false,-1,false,null,"","")

    }

    /**
     * Checks the fields in screen order and stops at the first failure. With showError true, it
     * focuses that field, scrolls to it and shows a message; with false, it only returns the
     * result. The alternate mobile field is not checked.
     */
    private fun validateForm(showError: Boolean): Boolean {
        AppUtils.hideKeyboard(this)

        // A selected position of -1 means no size is chosen. With a null adapter the comparison is
        // null == -1, which is false, so this check passes.
        if (sizeAdapter?.getSelectedPosition() == -1) {
            if (showError) {
                scrollToField(findViewById<RecyclerView>(R.id.rvSize)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.select_tshirt_size))
            }
            return false
        }
        if (!AppUtils.hasText(findViewById<EditText>(R.id.edtName)!!)) {
            if (showError) {
                findViewById<EditText>(R.id.edtName)!!.requestFocus()
                scrollToField(findViewById<EditText>(R.id.edtName)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.enter_name_on_your_tshirt))
            }
            return false
        }
        // The number is trimmed before AppUtils.isValidNumber checks it. The name above only needs
        // to contain text.
        if (!AppUtils.isValidNumber(findViewById<EditText>(R.id.edtNumber)!!.text.toString().trim())) {
            if (showError) {
                findViewById<EditText>(R.id.edtNumber)!!.requestFocus()
                scrollToField(findViewById<EditText>(R.id.edtNumber)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.enter_number_on_your_tshirt))
            }
            return false
        }
        if (AppUtils.isEmptyString(findViewById<EditText>(R.id.edtFirstName)!!.text.toString().trim())) {
            if (showError) {
                findViewById<EditText>(R.id.edtFirstName)!!.requestFocus()
                scrollToField(findViewById<EditText>(R.id.edtFirstName)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.enter_first_name))
            }
            return false
        }
        if (AppUtils.isEmptyString(findViewById<EditText>(R.id.edtLastName)!!.text.toString().trim())) {
            if (showError) {
                findViewById<EditText>(R.id.edtLastName)!!.requestFocus()
                scrollToField(findViewById<EditText>(R.id.edtLastName)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.enter_last_name))
            }
            return false
        }
        if (AppUtils.isEmptyString(findViewById<EditText>(R.id.edtFlatApartment)!!.text.toString().trim())) {
            if (showError) {
                findViewById<EditText>(R.id.edtFlatApartment)!!.requestFocus()
                scrollToField(findViewById<EditText>(R.id.edtFlatApartment)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.enter_address))
            }
            return false
        }
        if (AppUtils.isEmptyString(findViewById<EditText>(R.id.edtAreaOrColony)!!.text.toString().trim())) {
            if (showError) {
                findViewById<EditText>(R.id.edtAreaOrColony)!!.requestFocus()
                scrollToField(findViewById<EditText>(R.id.edtAreaOrColony)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.enter_address))
            }
            return false
        }

        if (AppUtils.isEmptyString(findViewById<EditText>(R.id.edtLandmark)!!.text.toString().trim())) {
            if (showError) {
                findViewById<EditText>(R.id.edtLandmark)!!.requestFocus()
                scrollToField(findViewById<EditText>(R.id.edtLandmark)!!)
                showSuccessToastWithTitle(this,"",getString(R.string.enter_landmark_name))
            }
            return false
        }
        // These checks test the picker text only. A typed state or city that was never picked
        // passes while stateId or cityId stays as it was.
        if (AppUtils.isEmptyString(findViewById<AutoCompleteTextView>(R.id.atState)!!.text.toString().trim())) {
            if (showError) {
                findViewById<AutoCompleteTextView>(R.id.atState)!!.requestFocus()
                scrollToField(findViewById<AutoCompleteTextView>(R.id.atState)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.select_state))
            }
            return false
        }
        if (AppUtils.isEmptyString(findViewById<AutoCompleteTextView>(R.id.atCity)!!.text.toString().trim())) {
            if (showError) {
                findViewById<AutoCompleteTextView>(R.id.atCity)!!.requestFocus()
                scrollToField(findViewById<AutoCompleteTextView>(R.id.atCity)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.error_Please_enter_city_town))
            }
            return false
        }
        if (AppUtils.isEmptyString(findViewById<EditText>(R.id.edtPinCode)!!.text.toString().trim())) {
            if (showError) {
                findViewById<EditText>(R.id.edtPinCode)!!.requestFocus()
                scrollToField(findViewById<EditText>(R.id.edtPinCode)!!)
                showSuccessToastWithTitle(this, "", getString(R.string.enter_pin_code))
            }
            return false
        }
        return true
    }

    /**
     * Wires the character counters, size selection, the submit, preview and edit buttons, the
     * success-screen buttons, the size chart, the support dial and sharing.
     */
    private fun setupListeners() {
        findViewById<EditText>(R.id.edtName)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Shows "length/limit", for example "3/15". The counter turns red only when the length
            // equals the server's limit, so with no claimData it stays light.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tvNameCharacterLimit)!!.text =
                    "${findViewById<EditText>(R.id.edtName)!!.text!!.length}/$nameLimit"

                if (findViewById<EditText>(R.id.edtName)!!.text!!.length == claimData?.setting?.tshirtnamelimit) {
                    findViewById<TextView>(R.id.tvNameCharacterLimit)!!.setTextColor(
                        ContextCompat.getColor(
                            this@ClaimTShirtActivityKt,
                            R.color.red_link
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.tvNameCharacterLimit)!!.setTextColor(
                        ContextCompat.getColor(
                            this@ClaimTShirtActivityKt,
                            R.color.sign_up_text_light
                        )
                    )
                }
            }
        })

        findViewById<EditText>(R.id.edtNumber)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Works like the name counter, against numberLimit and the server's number limit.
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tvNumberCharacterLimit)!!.text =
                    "${findViewById<EditText>(R.id.edtNumber)!!.text!!.length}/$numberLimit"

                if (findViewById<EditText>(R.id.edtNumber)!!.text!!.length == claimData?.setting?.tshirtnumberlimit) {
                    findViewById<TextView>(R.id.tvNumberCharacterLimit)!!.setTextColor(
                        ContextCompat.getColor(
                            this@ClaimTShirtActivityKt,
                            R.color.red_link
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.tvNumberCharacterLimit)!!.setTextColor(
                        ContextCompat.getColor(
                            this@ClaimTShirtActivityKt,
                            R.color.sign_up_text_light
                        )
                    )
                }
            }
        })

        findViewById<RecyclerView>(R.id.rvSize)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Tapping the selected size again deselects it, and the selected position goes
                // back to -1.
                sizeAdapter?.toggleSelectedPosition(position)

                if ((sizeAdapter?.getSelectedPosition() ?: -1) > -1) {
                    findViewById<TextView>(R.id.tvSelectedSize)!!.visibility = View.VISIBLE
                    // Shows the chest measurement text of the tapped size from the adapter's own
                    // data.
                    findViewById<TextView>(R.id.tvSelectedSize)!!.text = getString(R.string.measurement_chest, sizeAdapter?.data?.get(position)?.chestSizeText)
                } else {
                    findViewById<TextView>(R.id.tvSelectedSize)!!.visibility = View.GONE
                }
            }

            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                super.onItemChildClick(adapter, view, position)
            }
        })

        // Stores the chosen size id first, because submitClaim reads tshirtSizeId. If the payment
        // flow is enabled, the claim is submitted only after the payment screen returns
        // successfully.
        findViewById<Button>(R.id.btnSubmit)!!.setOnClickListener {
            if (validateForm(true)) {
                tshirtSizeId = claimData?.tShirtSizes?.get(sizeAdapter?.getSelectedPosition()!!)?.sizeId ?: -1
                if (claimData?.isEnablePaymentFlow == 1) {
                    startPayment()
                } else {
                    submitClaim()
                }
            }
        }

        // Returns from the preview panel to the editable form without clearing any field.
        findViewById<Button>(R.id.btnEdit)!!.setOnClickListener {
            title = getString(R.string.btn_claim_your_t_shirt)
            findViewById<LinearLayout>(R.id.lnrTShirtDetails)!!.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.lnrTShirtPreview)!!.visibility = View.GONE
        }

        findViewById<Button>(R.id.btnPreview)!!.setOnClickListener {
            if (validateForm(true)) {
                showPreview()
            }
        }

        // Success-screen primary button. It opens the Pro landing screen only when the user's
        // device is marked valid, and always finishes this screen with RESULT_OK.
        findViewById<Button>(R.id.btnPrimaryAction)!!.setOnClickListener {
            if (NorviRex.instance.currentUser != null && NorviRex.instance.currentUser.isValidDevice == 1) {
                startActivity(Intent(this, ProLandingScreenActivityKt::class.java))
                AppUtils.applyActivityTransition(this, true)
            }
            setResult(RESULT_OK)
            finish()
        }

        // Restarts the app's task on the news feed. The clear-task and new-task flags remove this
        // screen and everything under it.
        findViewById<Button>(R.id.btnSecondaryAction)!!.setOnClickListener {
            val intent = Intent(this, NewsFeedActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            AppUtils.applyActivityTransition(this, true)
        }

        // If screen images exist, the button jumps to the last pager page. Otherwise it opens the
        // server's separate size chart image full screen.
        findViewById<TextView>(R.id.tvSizeChart)!!.setOnClickListener {
            val images = claimData?.claimTshirtScreenImages
            if (images!!.isNotEmpty()) {
                findViewById<ViewPager>(R.id.pagerImages)!!.currentItem = images.size - 1
                return@setOnClickListener
            } else {
                AppUtils.showFullImage(this, claimData?.claimTshirtScreenSizeChartImage)
            }
        }

        // Opens the dialer with the support number. ACTION_DIAL needs no call permission, and a
        // device with no dialer lands in the catch block and shows a toast.
        findViewById<TextView>(R.id.tvMessage)!!.setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.contact_phone_number)))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                showSuccessToast(this, getString(R.string.error_device_not_supported))
            }
        }

        findViewById<Button>(R.id.btnShare)!!.setOnClickListener {
            shareLink = "https://site.example/go-pro-landing"
            // Spaces in the link become hyphens before it goes into the share message.
            shareLink = shareLink!!.replace(" ", "-")
            // Shares the hidden share layout that showPreview filled, not the visible preview.
            previewView = findViewById<LinearLayout>(R.id.lnrShareTShirtPreview)!!

            shareWithPermissionCheck()
        }
    }

    /**
     * Builds the request from the raw field texts plus the picked state, city and size ids. The
     * two pro flags are always 0 here.
     */
    private fun submitClaim() {
        val param = JsonObject()
        param.addProperty("size_id", tshirtSizeId)
        param.addProperty("tshirt_name", findViewById<EditText>(R.id.edtName)!!.text.toString())
        param.addProperty("tshirt_number", findViewById<EditText>(R.id.edtNumber)!!.text.toString())
        param.addProperty("first_name", findViewById<EditText>(R.id.edtFirstName)!!.text.toString())
        param.addProperty("last_name", findViewById<EditText>(R.id.edtLastName)!!.text.toString())
        param.addProperty("street_apartment", findViewById<EditText>(R.id.edtFlatApartment)!!.text.toString())
        param.addProperty("street_area", findViewById<EditText>(R.id.edtAreaOrColony)!!.text.toString())
        param.addProperty("landmark", findViewById<EditText>(R.id.edtLandmark)!!.text.toString())
        param.addProperty("state_id",stateId)
        param.addProperty("city_id",cityId)
        param.addProperty(
            "pincode", findViewById<EditText>(R.id.edtPinCode)!!.text.toString()
        )
        param.addProperty("is_pro_feature", 0)
        param.addProperty("is_pro_infinity_feature", 0)
        param.addProperty(
            "alternate_mobile",
            findViewById<EditText>(R.id.edtAlternateMobile)!!.text.toString()
        )
        Logger2.log("request $param")
        // ClaimTShirtSubmitCallback dismisses this dialog on both the error and the success path.
        val dialog = AppUtils.showProgress(this, true)
        ApiClient2.call(
            "addClaimTShirtData",
            NorviRex.apiService.addClaimTShirtData(
                AppUtils.getDeviceId(this),
                NorviRex.instance.getAccessToken2(), param
            ), ClaimTShirtSubmitCallback(dialog, this)
        )
    }

    /**
     * Logs an analytics event, ignoring any failure there, then opens the payment screen with the
     * server's price and price text. The result returns to onActivityResult under
     * paymentRequestCode.
     */
    private fun startPayment() {
        try {
            val analytics = Analytics.getInstance(this)
            analytics.logEvent("ch_pro_gift_yearly")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val requestDetails = PaymentRequestDetails()
        requestDetails.title = claimData?.proTshirtPriceText
        requestDetails.paymentFor = "BUY_T_SHIRTS"
        // -1 is the plan id sent for a T-shirt purchase.
        requestDetails.planId = -1
        requestDetails.price = claimData?.proTshirtPrice
        requestDetails.couponCode = ""
        requestDetails.tagForEvent = "BUT_T_SHIRT"
        requestDetails.paymentSuccessFullEventName = "t_shirt_purchase_successful"
        requestDetails.paymentCancelEventName = "t_shirt_cancel_subscription"
        requestDetails.paymentGatewaySelectionEventName = "t_shirt_payment_gateway"
        val intent = Intent(this, MakePaymentActivityKt::class.java)
        intent.putExtra("extra_payment_details", requestDetails)
        startActivityForResult(intent, paymentRequestCode)
        AppUtils.applyActivityTransition(this, true)
    }

    /**
     * The scroll is posted so that it runs after pending layout work, such as the keyboard hidden
     * by validateForm.
     */
    private fun scrollToField(view: View) {
        findViewById<ScrollView>(R.id.scrollView)!!.post {
            findViewById<ScrollView>(R.id.scrollView)!!.scrollTo(0, view.top)
        }
    }

    /**
     * Submits only for this request code with RESULT_OK and a BUY_T_SHIRTS extra that is true. A
     * cancelled payment leaves the form as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == paymentRequestCode) {
            if (data != null && data.hasExtra("BUY_T_SHIRTS") && data.getBooleanExtra("BUY_T_SHIRTS", false)) {
                submitClaim()
            }
        }
    }

    /**
     * After a successful claim, back returns RESULT_OK so the calling screen can tell the claim
     * went through.
     */
    override fun onBackPressed() {
        if (claimSuccessful) {
            setResult(RESULT_OK)
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The toolbar's up arrow goes through the same back logic as the system back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The receiver lives until the screen is destroyed, so a sync that ends while it is paused
     * still reaches it.
     */
    override fun onDestroy() {
        ApiClient2.cancel("getClaimTShirtsData")
        super.onDestroy()
        if (syncReceiver != null) {
            unregisterReceiver(syncReceiver)
            syncReceiver = null
        }
    }
    /**
     * Metadata sync receiver
     *
     */
    private inner class MetaDataSyncReceiver : BroadcastReceiver() {
        /**
         * A broadcast that arrives while the screen is finishing is ignored. Otherwise the dialog
         * is dismissed and loadStates reloads both pickers from the synced store.
         */
        override fun onReceive(context: Context, intent: Intent) {
            if (isFinishing) return

            progressDialog?.dismiss()
            loadStates()
        }
    }

    /**
     * Below API 23 storage permission is granted at install, so sharing starts at once.
     */
    private fun shareWithPermissionCheck() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareTShirtImage()
            return
        }
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            // Shows an explanation dialog first. The system request, code 102, is made only when
            // the dialog's action button is tapped; "not now" does nothing.
            AppUtils.showPermissionAlert(this,R.drawable.files_graphic,getString(R.string.permission_title),getString(R.string.file_permission_msg),
                getString(R.string.im_ok),
                getString(R.string.not_now),  View.OnClickListener { v: View? ->
                    if (v!!.id == com.norvirex.gcc.R.id.btnAction) {
                        requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            102
                        )
                    }
                }, false)
        } else {
            // Permission has already been granted
            shareTShirtImage()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Re-checks the permission itself rather than reading grantResults, and shares once it is
        // granted.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // Permission granted
                shareTShirtImage()
            } else {
                showErrorToast(this, getString(R.string.permission_not_granted))
            }
        }
    }

    private fun shareTShirtImage() {
        try {
            val msg = getString(R.string.msg_share_tshirt_success, shareLink)
            val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(createShareBitmap())
            val args = Bundle()
            args.putString("extra_share_type", "image/*")
            args.putString("dialog_title", "Share via")
            args.putString("extra_share_text", msg)
            args.putBoolean("extra_is_share", true)
            args.putString(
                "extra_share_content_type",
                getString(R.string.t_shirt)
            )
            args.putString(
                "extra_share_content_name",
                getString(R.string.t_shirt)
            )
            shareBottomSheetFragment.arguments = args
            shareBottomSheetFragment.show(
                this.supportFragmentManager,
                shareBottomSheetFragment.tag
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stacks the app logo, a drawing of previewView and a strip with the website text into one
     * bitmap. Returns null if anything fails, for example when previewView has no size, since
     * createBitmap rejects a width or height of 0.
     */
    private fun createShareBitmap(): Bitmap?{
        try {
            val screenShot = Bitmap.createBitmap(
                previewView?.width ?: 0, previewView?.height ?: 0,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(screenShot)
            val logoBitmap =
                BitmapFactory.decodeResource(this.resources, R.drawable.norvirex_logo)
            previewView?.draw(canvas)

            val text = Bitmap.createBitmap(
                canvas.width, 80,
                Bitmap.Config.ARGB_8888
            )
            val textCanvas = Canvas(text)
            var textPaint =
                createTextPaint(R.color.black, 40f, getString(R.string.font_sourcesans_pro_regular))
            // The text is centred, because the paint aligns to the centre and x is half the
            // strip's width. Its baseline is at y 30 within the 80-pixel strip.
            textCanvas.drawText(
                getString(R.string.website_link),
                (textCanvas.width / 2).toFloat(),
                30f,
                textPaint
            )

            // Height is the preview plus the logo plus the strip. For example, a 1000x1200 preview
            // and a 200x100 logo give a 1000x1380 bitmap.
            val combineBitmap = Bitmap.createBitmap(
                screenShot.width,
                screenShot.height + logoBitmap.height + text.height,
                Bitmap.Config.ARGB_8888
            )
            val combinedCanvas = Canvas(combineBitmap)
            combinedCanvas.drawColor(
                ContextCompat.getColor(
                    this,
                    R.color.raw_background
                )
            )
            // The logo is centred at y 10. With the example sizes it sits at x 400.
            combinedCanvas.drawBitmap(
                logoBitmap,
                (screenShot.width / 2 - logoBitmap.width / 2).toFloat(),
                10f,
                null
            )
            // The preview starts 10 pixels below the logo; in the example, at y 110.
            combinedCanvas.drawBitmap(
                screenShot,
                0f,
                (logoBitmap.height + 10).toFloat(),
                null
            )
            // The strip starts 25 pixels below the preview, at y 1325 in the example.
            combinedCanvas.drawBitmap(
                text,
                0f,
                (logoBitmap.height + screenShot.height + 25).toFloat(),
                null
            )

            return combineBitmap
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Loads the font from the assets path given by the string resource, and returns a
     * centre-aligned paint with the given colour and size.
     */
    private fun createTextPaint(
        @ColorRes textColor: Int,
        textSize: Float,
        typeFaceName: String
    ): Paint {
        val tface = Typeface.createFromAsset(assets, typeFaceName)
        val paint = Paint()
        paint.color = ContextCompat.getColor(this, textColor)
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = tface
        paint.textSize = textSize
        return paint
    }
}
