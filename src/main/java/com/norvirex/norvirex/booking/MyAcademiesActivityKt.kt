/*
 * Lists the signed-in user's own listings of one ecosystem type: academies, grounds, shops, live
 * stream providers or other service providers. The type comes from the "ecosystemType" extra read
 * in onCreate. setUpScreen branches on it once: it sets the title and bottom bar, starts the
 * matching load method and attaches the matching item-click handler to the single rvCoaches list.
 * Each load method shows a progress dialog, fetches with the two access tokens, refills its own
 * list field and attaches a new adapter in edit mode, or shows the empty view. Deletes go through
 * a confirm dialog, a server call, then removal by position from the list the adapter shows. Every
 * jump to a register or edit screen finishes this activity.
 */
package com.norvirex.norvirex.booking

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BookCoachModel
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.CricketShopsModel
import com.norvirex.norvirex.model.EcoSystemModel
import com.norvirex.norvirex.model.OtherServiceProviderModel
import com.norvirex.norvirex.model.StreamProviderModel
import com.google.gson.Gson
import com.google.gson.JsonArray
import app.util.AppUtils
import app.util.showErrorToast
import app.util.trackPromoteClick
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.slot.ResultListener
import app.market.promote.ResponseCallback
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONException
import java.util.Locale

/**
 * It is passed as the ResultListener to OtherServiceProviderAdapter in loadOtherServiceProviders,
 * so that adapter reports to onResult below.
 */
class MyAcademiesActivityKt : ScreenCaptureActivity(), ResultListener {
    /**
     * Every load and delete request stores its dialog here and dismisses the stored reference when
     * its own callback runs, on both the error and the success path.
     */
    var progressDialog: Dialog? = null
    /**
     * Only the adapter for the current ecosystemType is ever built; the other four stay null. The
     * delete callbacks check their adapter for null before changing the list.
     */
    private var coachAdapter: BookCoachAdapter? = null
    private var groundAdapter: BookGroundAdapter? = null
    private var shopAdapter: CricketShopAdapter? = null
    private var streamProviderAdapter: StreamProviderAdapter? = null
    private var otherServiceProviderAdapter: OtherServiceProviderAdapter? = null
    /**
     * Set only for OTHER_SERVICE_PROVIDER, from the "ecosystemData" extra. Its typeText is sent
     * with the provider request, and the whole model is forwarded to the edit screen.
     */
    var ecoSystemModel: EcoSystemModel? = null
    /**
     * Each adapter is built on the very list instance held here. A click position therefore
     * indexes the list directly, and removeAt followed by notifyDataSetChanged keeps the rows and
     * the data in step.
     */
    private var coachList: ArrayList<BookCoachModel> = ArrayList<BookCoachModel>()
    private var groundList: ArrayList<BookGroundModel> = ArrayList<BookGroundModel>()
    private var shopList: ArrayList<CricketShopsModel> = ArrayList<CricketShopsModel>()
    private var streamProviderList: ArrayList<StreamProviderModel> = ArrayList<StreamProviderModel>()
    private var otherServiceProviderList: ArrayList<OtherServiceProviderModel> =
        ArrayList<OtherServiceProviderModel>()
    /**
     * Drives every branch in this class: "ACADEMY", "GROUND", "SHOP", "LIVE_STREAM_PROVIDER" or
     * "OTHER_SERVICE_PROVIDER". Any other value starts no load and attaches no click handler.
     */
    var ecosystemType: String = ""

    /**
     * Empty body, so nothing that OtherServiceProviderAdapter reports through this listener
     * changes the screen.
     */
    override fun onResult(item: Any?) {
    }

    /**
     * Asks before deleting an academy. The delete runs only when the clicked dialog view has the
     * id btnAction; clicks on any other dialog view do nothing here.
     */
    fun confirmDeleteAcademy(coach: BookCoachModel, position: Int) {
        var listener = View.OnClickListener { view ->
            if (view.id == com.norvirex.gcc.R.id.btnAction) {
                // centerId and position are captured when the dialog opens. deleteAcademy later
                // removes the row at that same position and does not look the academy up again.
                deleteAcademy(coach.centerId, position)
            }
        }
        AppUtils.showConfirmDialog(
            this,
            getString(R.string.mnu_title_delete),
            getString(R.string.alert_msg_confirmed_delete_academy),
            "",
            true,
            1,
            getString(R.string.btn_delete),
            getString(R.string.btn_cancel),
            listener,
            false
        )
    }

    /**
     * Same confirm flow as confirmDeleteAcademy. The model's groundId is the key, and the dialog
     * uses the ground-specific message.
     */
    fun confirmDeleteGround(coach: BookGroundModel, position: Int) {
        var listener = View.OnClickListener { view ->
            if (view.id == com.norvirex.gcc.R.id.btnAction) {
                deleteGround(coach.groundId, position)
            }
        }
        AppUtils.showConfirmDialog(
            this,
            getString(R.string.mnu_title_delete),
            getString(R.string.alert_msg_confirmed_delete_ground),
            "",
            true,
            1,
            getString(R.string.btn_delete),
            getString(R.string.btn_cancel),
            listener,
            false
        )
    }

    /**
     * Same confirm flow, keyed by shopId and using the shop message; only a btnAction click leads
     * to deleteShop.
     */
    fun confirmDeleteShop(coach: CricketShopsModel, position: Int) {
        var listener = View.OnClickListener { view ->
            if (view.id == com.norvirex.gcc.R.id.btnAction) {
                deleteShop(coach.shopId, position)
            }
        }
        AppUtils.showConfirmDialog(
            this,
            getString(R.string.mnu_title_delete),
            getString(R.string.alert_msg_confirmed_delete_shop),
            "",
            true,
            1,
            getString(R.string.btn_delete),
            getString(R.string.btn_cancel),
            listener,
            false
        )
    }

    /**
     * Same confirm flow for a live stream provider, keyed by liveStreamProviderId.
     */
    fun confirmDeleteStreamProvider(streamProviderModel: StreamProviderModel, position: Int) {
        var listener = View.OnClickListener { view ->
            if (view.id == com.norvirex.gcc.R.id.btnAction) {
                deleteStreamProvider(streamProviderModel.liveStreamProviderId, position)
            }
        }
        AppUtils.showConfirmDialog(
            this,
            getString(R.string.mnu_title_delete),
            getString(R.string.alert_msg_confirmed_delete_stream_provider),
            "",
            true,
            1,
            getString(R.string.btn_delete),
            getString(R.string.btn_cancel),
            listener,
            false
        )
    }

    /**
     * Same confirm flow for another service provider, keyed by serviceProviderId and leading to
     * deleteOtherServiceProvider.
     */
    fun confirmDeleteOtherServiceProvider(
        otherServiceProviderModel: OtherServiceProviderModel,
        position: Int
    ) {
        var listener = View.OnClickListener { view ->
            if (view.id == com.norvirex.gcc.R.id.btnAction) {
                deleteOtherServiceProvider(otherServiceProviderModel.serviceProviderId, position)
            }
        }
        AppUtils.showConfirmDialog(
            this,
            getString(R.string.mnu_title_delete),
            getString(R.string.alert_msg_confirmed_delete_other_provider),
            "",
            true,
            1,
            getString(R.string.btn_delete),
            getString(R.string.btn_cancel),
            listener,
            false
        )
    }

    // Shows the empty view with a matching image, text and add action for the current type
    private fun updateEmptyState(isEmpty: Boolean, message: String) {
        // When empty, the generic title is hidden and the action icon shown. The branch for the
        // current type then sets the image, the text and the screen that the icon opens.
        if (isEmpty) {
            findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle)!!.visibility = View.GONE
            findViewById<ImageView>(R.id.ivAction)!!.visibility = View.VISIBLE

            // Stays null for OTHER_SERVICE_PROVIDER and for unmatched types, so the click listener
            // set below does nothing in those cases.
            var intent = null as Intent?
            if (ecosystemType == "ACADEMY") {
                intent = Intent(this, RegisterAcademyActivityKt::class.java)
                findViewById<ImageView>(R.id.ivImage)!!.setImageResource(R.drawable.ic_cricket_academies_blank_stat)
                findViewById<TextView>(R.id.tvDetail)!!.setText(R.string.no_academy_message)
            } else if (ecosystemType == "GROUND") {
                intent = Intent(this, RegisterGroundActivityKt::class.java)
                findViewById<ImageView>(R.id.ivImage)!!.setImageResource(R.drawable.ic_cricket_ground_blanck_stat)
                findViewById<TextView>(R.id.tvDetail)!!.setText(R.string.no_ground_message)
            } else if (ecosystemType == "SHOP") {
                intent = Intent(this, RegisterShopActivityKt::class.java)
                findViewById<ImageView>(R.id.ivImage)!!.setImageResource(R.drawable.ic_cricket_shop_blank_stat)
                findViewById<TextView>(R.id.tvDetail)!!.setText(R.string.no_shop_message)
            } else if (ecosystemType == "LIVE_STREAM_PROVIDER") {
                intent = Intent(this, AddLiveStreamProviderActivityKt::class.java)
                findViewById<ImageView>(R.id.ivImage)!!.setImageResource(R.drawable.ic_live_stream_providers)
                findViewById<TextView>(R.id.tvDetail)!!.setText(R.string.no_live_stream_provider_message)
            } else if (ecosystemType == "OTHER_SERVICE_PROVIDER") {
                // No register screen is assigned for this type, so the action icon is hidden
                // rather than left without a target.
                findViewById<ImageView>(R.id.ivImage)!!.setImageResource(R.drawable.ic_live_stream_providers)
                findViewById<TextView>(R.id.tvDetail)!!.setText(R.string.no_other_service_provider_message)
                findViewById<ImageView>(R.id.ivAction)!!.visibility = View.GONE
            }

            // The listener is replaced on every call, so it always uses the intent built by the
            // latest call. Starting the screen also finishes this activity, so Back from the
            // register screen does not return to this list.
            findViewById<ImageView>(R.id.ivAction)!!.setOnClickListener {
                intent?.let {
                    startActivity(intent)
                    finish()
                }
            }
        } else {
            // Only viewEmpty is hidden here; ivAction and tvTitle keep whatever visibility an
            // earlier empty call gave them.
            findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
        }
    }

    /**
     * Only forwards to the base class; no request code is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both tokens are read when the request is built, and the progress dialog is shown before the
     * request is handed to ApiClient2.
     */
    fun loadAcademies() {
        val call = NorviRex.apiService.getMyAcademies(
            AppUtils.getAccessToken(this),
            NorviRex.getInstance().getAccessToken2()
        )
        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call(
            "get_my_academies",
            call,
            object : ApiCallback {
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    // On failure coachList is left as it was, the dialog is dismissed first, and
                    // then the academy empty state is shown.
                    if (err != null) {
                        Logger2.d("err $err")
                        AppUtils.dismissProgressDialog(progressDialog)
                        var msg = err.message
                        updateEmptyState(true, msg)
                        return
                    }
                    // The Gson JsonArray is turned into an org.json JSONArray through its string
                    // form, because the BookCoachModel constructor takes a JSONObject.
                    var jsonArray = result!!.data as JsonArray

                    Logger2.d("getAllCoaches $jsonArray")
                    try {
                        // The list is cleared before parsing, so a reload replaces entries rather
                        // than appending. If an element fails, the JSONException ends the loop and
                        // the entries already added are kept. Example: with three elements where
                        // the second is not an object, only the first is listed.
                        coachList.clear()
                        val jsonArray = JSONArray(jsonArray.toString())
                        if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val coach = BookCoachModel(jsonObject)
                                coachList.add(coach)
                            }
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // A new adapter in edit mode is attached on every successful load, replacing
                    // any earlier one on rvCoaches. Example: two objects give two rows and hide
                    // the empty view, while [] gives zero rows and shows the academy empty state.
                    if (coachList.size > 0) {
                        coachAdapter =
                            BookCoachAdapter(this@MyAcademiesActivityKt, R.layout.raw_book_coaching, coachList)
                        coachAdapter!!.setEditMode(true)
                        findViewById<RecyclerView>(R.id.rvCoaches)!!.adapter = coachAdapter
                        updateEmptyState(false, "")
                    } else {
                        updateEmptyState(true, "")
                    }

                    // Dismissed last, after the list or the empty view is already in place.
                    AppUtils.dismissProgressDialog(progressDialog)
                }
            }
        )
    }

    /**
     * Same flow as loadAcademies for grounds, with each element built through the BookGroundModel
     * JSONObject constructor. On error the empty state is shown with an empty message.
     */
    fun loadGrounds() {
        val call = NorviRex.apiService.getMyGrounds(
            AppUtils.getAccessToken(this),
            NorviRex.getInstance().getAccessToken2()
        )

        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call(
            "get_my_grounds",
            call,
            object : ApiCallback {
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    if (err != null) {
                        Logger2.d("err $err")
                        AppUtils.dismissProgressDialog(progressDialog)
                        updateEmptyState(true, "")
                        return
                    }
                    var jsonArray = result!!.data as JsonArray


                    Logger2.d("get_my_grounds $jsonArray")
                    try {
                        groundList.clear()
                        val jsonArray = JSONArray(jsonArray.toString())
                        if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val ground = BookGroundModel(jsonObject)
                                groundList.add(ground)
                            }

                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Any non-empty result, even one partly parsed before a JSONException,
                    // replaces the adapter; zero grounds shows the ground empty state.
                    if (groundList.size > 0) {
                        groundAdapter =
                            BookGroundAdapter(this@MyAcademiesActivityKt, R.layout.raw_book_ground, groundList)
                        groundAdapter!!.setEditMode(true)
                        findViewById<RecyclerView>(R.id.rvCoaches)!!.adapter = groundAdapter
                        updateEmptyState(false, "")
                    } else {
                        updateEmptyState(true, "")
                    }

                    AppUtils.dismissProgressDialog(progressDialog)
                }
            }
        )
    }

    /**
     * Same flow, except that Gson maps each element's JSON text into StreamProviderModel. Fields
     * therefore bind by name instead of through a model constructor.
     */
    fun loadStreamProviders() {
        val call = NorviRex.apiService.getMyLiveStreamProvider(
            AppUtils.getAccessToken(this),
            NorviRex.getInstance().getAccessToken2()
        )

        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call(
            "getMyLiveStreamProvider",
            call,
            object : ApiCallback {
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    if (err != null) {
                        Logger2.d("getMyLiveStreamProvider err $err")
                        AppUtils.dismissProgressDialog(progressDialog)
                        updateEmptyState(true, "")
                        return
                    }

                    var jsonArray = result!!.data as JsonArray

                    Logger2.d("getMyLiveStreamProvider $jsonArray")
                    try {
                        streamProviderList.clear()
                        val jsonArray = JSONArray(jsonArray.toString())
                        val gson = Gson()
                        if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.optJSONObject(i)
                                val streamProviderModel =
                                    gson.fromJson(jsonObject.toString(),
                                        StreamProviderModel::class.java)

                                streamProviderList.add(streamProviderModel)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    if (streamProviderList.size > 0) {
                        // StreamProviderAdapter receives null as its third argument, while the
                        // other-provider adapter receives this activity.
                        streamProviderAdapter =
                            StreamProviderAdapter(R.layout.raw_book_umpire, streamProviderList, null)
                        streamProviderAdapter?.setEditMode(true)
                        findViewById<RecyclerView>(R.id.rvCoaches)!!.adapter = streamProviderAdapter
                        updateEmptyState(false, "")
                    } else {
                        updateEmptyState(true, "")
                    }

                    AppUtils.dismissProgressDialog(progressDialog)
                }
            }
        )
    }

    /**
     * ecoSystemModel must already be set, because its typeText is sent with the request;
     * setUpScreen reads it just before calling here. If it is null, the argument is null.
     */
    fun loadOtherServiceProviders() {
        val call = NorviRex.apiService.getMyOtherServiceProvider(
            AppUtils.getAccessToken(this),
            NorviRex.getInstance().getAccessToken2(), ecoSystemModel?.typeText
        )
        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call(
            "getMyOtherServiceProvider",
            call,
            object : ApiCallback {
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    if (err != null) {
                        Logger2.d("getMyOtherServiceProvider err $err")
                        AppUtils.dismissProgressDialog(progressDialog)
                        updateEmptyState(true, "")
                        return
                    }

                    var jsonArray = result!!.data as JsonArray


                    Logger2.d("getMyOtherServiceProvider $jsonArray")
                    try {
                        otherServiceProviderList.clear()
                        val jsonArray = JSONArray(jsonArray.toString())
                        val gson = Gson()
                        if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.optJSONObject(i)
                                val otherServiceProviderModel =
                                    gson.fromJson(jsonObject.toString(),
                                        OtherServiceProviderModel::class.java)

                                otherServiceProviderList.add(otherServiceProviderModel)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // The adapter gets this activity as its ResultListener, so its reports arrive
                    // at the empty onResult.
                    if (otherServiceProviderList.size > 0) {
                        otherServiceProviderAdapter =
                            OtherServiceProviderAdapter(R.layout.raw_book_umpire,
                                otherServiceProviderList,
                                this@MyAcademiesActivityKt)
                        otherServiceProviderAdapter?.setEditMode(true)
                        findViewById<RecyclerView>(R.id.rvCoaches)!!.adapter = otherServiceProviderAdapter
                        updateEmptyState(false, "")
                    } else {
                        updateEmptyState(true, "")
                    }

                    AppUtils.dismissProgressDialog(progressDialog)
                }
            }
        )
    }

    /**
     * Same flow, with Gson mapping into CricketShopsModel. getJSONObject throws JSONException for
     * a non-object element, and the catch below keeps the shops parsed before it.
     */
    fun loadShops() {
        val call = NorviRex.apiService.getMyShops(
            AppUtils.getAccessToken(this),
            NorviRex.getInstance().getAccessToken2()
        )

        progressDialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call(
            "get_my_shops",
            call,
            object : ApiCallback {
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    if (err != null) {
                        Logger2.d("err $err")
                        AppUtils.dismissProgressDialog(progressDialog)
                        updateEmptyState(true, "")
                        return
                    }
                    var jsonArray = result!!.data as JsonArray


                    Logger2.d("get_my_shops $jsonArray")
                    try {
                        shopList.clear()
                        val jsonArray = JSONArray(jsonArray.toString())
                        val gson = Gson()
                        if (jsonArray.length() > 0) {
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val shopsModel =
                                    gson.fromJson(jsonObject.toString(),
                                        CricketShopsModel::class.java)
                                shopList.add(shopsModel)
                            }

                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    // Zero parsed shops shows the shop empty state, with an action icon that opens
                    // RegisterShopActivityKt.
                    if (shopList.size > 0) {
                        shopAdapter =
                            CricketShopAdapter(R.layout.raw_cricket_shops, shopList)
                        shopAdapter?.setEditMode(true)
                        findViewById<RecyclerView>(R.id.rvCoaches)!!.adapter = shopAdapter
                        updateEmptyState(false, "")
                    } else {
                        updateEmptyState(true, "")
                    }

                    AppUtils.dismissProgressDialog(progressDialog)
                }
            }
        )
    }

    /**
     * All five types share the activity_coaches layout; setUpScreen adapts it to the current type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coaches)
        // This needs an action bar from the theme. The up arrow it enables is handled under
        // android.R.id.home in onOptionsItemSelected.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val extras = intent.extras
        // toString turns a missing extra or a missing bundle into the text "null", which matches
        // no type, so nothing is loaded.
        ecosystemType = extras?.getString("ecosystemType").toString()


        setUpScreen()
    }

    /**
     * Runs once from onCreate. Each type branch starts its load before the rest of the screen is
     * configured, and every later branch chain here must use the same type names.
     */
    fun setUpScreen() {
        // layBottom is hidden and lnr_btm shown for every type; the OTHER_SERVICE_PROVIDER branch
        // below hides lnr_btm again.
        findViewById<LinearLayout>(R.id.layBottom)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.lnr_btm)!!.visibility = View.VISIBLE

        if (ecosystemType == "ACADEMY") {
            title = getString(R.string.my_academies)

            loadAcademies()
            // Html.fromHtml turns any HTML tags in the string into styled text, unlike the plain
            // getString used for SHOP and LIVE_STREAM_PROVIDER.
            findViewById<TextView>(R.id.txt_tour_title)!!.text =
                Html.fromHtml(getString(R.string.get_academy_app_title))
            findViewById<LinearLayout>(R.id.lnr_btm)!!
                .setBackgroundResource(R.color.light_red_academy)
            findViewById<TextView>(R.id.btn_contact)!!.setBackgroundResource(R.drawable.ripple_btn_red_corner)
            findViewById<TextView>(R.id.txt_tour_title)!!
                .setTextColor(ContextCompat.getColor(this, R.color.pie_text))
        } else if (ecosystemType == "GROUND") {
            title = getString(R.string.my_grounds)
            loadGrounds()
            findViewById<TextView>(R.id.txt_tour_title)!!.text =
                Html.fromHtml(getString(R.string.get_booking_app_title))
            findViewById<LinearLayout>(R.id.lnr_btm)!!.setBackgroundResource(R.color.header_green)
            findViewById<TextView>(R.id.btn_contact)!!
                .setBackgroundResource(R.drawable.ripple_btn_yellow)
            findViewById<TextView>(R.id.btn_contact)!!
                .setTextColor(ContextCompat.getColor(this, R.color.dark_bold_text))
            findViewById<TextView>(R.id.txt_tour_title)!!
                .setTextColor(ContextCompat.getColor(this, R.color.pie_text))
        } else if (ecosystemType == "SHOP") {
            title = getString(R.string.my_shops)
            loadShops()
            findViewById<TextView>(R.id.txt_tour_title)!!.text = getString(R.string.are_shop_owner)
        } else if (ecosystemType == "LIVE_STREAM_PROVIDER") {
            // Both provider types share the generic profile title instead of a type-specific one.
            title = getString(R.string.my_profile)
            loadStreamProviders()
            findViewById<TextView>(R.id.txt_tour_title)!!.text =
                getString(R.string.are_live_steam_provider)
        } else if (ecosystemType == "OTHER_SERVICE_PROVIDER") {
            // Must run before loadOtherServiceProviders, which sends ecoSystemModel?.typeText. An
            // absent extra casts to null; an extra of another type would throw ClassCastException.
            val extras = intent.extras
            ecoSystemModel = extras?.get("ecosystemData") as EcoSystemModel?
            title = getString(R.string.my_profile)
            loadOtherServiceProviders()
            findViewById<LinearLayout>(R.id.lnr_btm)!!.visibility = View.GONE
        }

        // SHOP and LIVE_STREAM_PROVIDER open a register screen from btn_contact, so their label is
        // the register text. The other types get the app title, upper-cased with the default
        // locale.
        if (ecosystemType == "SHOP"
            || ecosystemType == "LIVE_STREAM_PROVIDER"
        ) {
            findViewById<TextView>(R.id.btn_contact)!!.text =
                getString(R.string.register).uppercase(Locale.getDefault())
        } else {
            findViewById<TextView>(R.id.btn_contact)!!.text =
                getString(R.string.get_app_title).uppercase(Locale.getDefault())
        }

        // Opens the register screen or the store page of the matching app
        findViewById<TextView>(R.id.btn_contact)!!.setOnClickListener {
            // ACADEMY and GROUND open the store URL from a string resource through ACTION_VIEW.
            // The other two start an in-app register screen, and finish() follows in every case.
            val intent = when (ecosystemType) {
                "LIVE_STREAM_PROVIDER" -> Intent(this, AddLiveStreamProviderActivityKt::class.java)
                "ACADEMY" -> Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.playstore_academy_app_url)))
                "SHOP" -> Intent(this, RegisterShopActivityKt::class.java)
                "GROUND" -> Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.playstore_booking_app_url)))
                else -> null
            }
            startActivity(intent)
            finish()
        }

        // One vertical list serves every type; only the attached adapter differs.
        findViewById<RecyclerView>(R.id.rvCoaches)!!.layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL,
                false
            )

        // Each type attaches its own item-touch listener that indexes its own list, so these
        // branches must line up with the branches that chose the loader above.
        if (ecosystemType == "LIVE_STREAM_PROVIDER") {
            findViewById<RecyclerView>(R.id.rvCoaches)!!.addOnItemTouchListener(object :
                OnItemClickListener() {
                // ivDelete opens the delete confirmation. ivEdit opens the editor with the id and
                // the active and published flags, then finishes. btnPromote records a promote
                // click and stays on this screen.
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?,
                                               view: View?,
                                               position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    if (view?.id == R.id.ivDelete) {
                        confirmDeleteStreamProvider(streamProviderList[position], position)
                    } else if (view?.id == R.id.ivEdit) {
                        var intent =
                            Intent(this@MyAcademiesActivityKt, AddLiveStreamProviderActivityKt::class.java)
                        intent.putExtra("ecosystemId",
                            streamProviderList[position].liveStreamProviderId)
                        intent.putExtra("extra_is_active",
                            streamProviderList[position].isActive)
                        intent.putExtra("extra_is_published",
                            streamProviderList[position].isPublish)
                        startActivity(intent)
                        finish()
                    } else if (view?.id == R.id.btnPromote) {
                        // Both callbacks are empty, so nothing on screen changes after a promote
                        // click, whether it succeeds or fails.
                        trackPromoteClick(this@MyAcademiesActivityKt,
                            streamProviderList[position].liveStreamProviderId,
                            "LIVE_STREAM_PROVIDER",
                            object : ResponseCallback {
                                override fun onResponse(result: Any?) {
                                }

                                override fun onFailure(result: Any?) {
                                }
                            })
                    }
                }

                // Tapping the row body opens the same editor with the same three extras as ivEdit.
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    var intent = Intent(this@MyAcademiesActivityKt, AddLiveStreamProviderActivityKt::class.java)
                    intent.putExtra("ecosystemId",
                        streamProviderList[position].liveStreamProviderId)
                    intent.putExtra("extra_is_active",
                        streamProviderList[position].isActive)
                    intent.putExtra("extra_is_published",
                        streamProviderList[position].isPublish)
                    startActivity(intent)
                    finish()
                }

            })
        } else if (ecosystemType == "ACADEMY") {
            // Academy rows send extra_academy_id and read isPublished, while grounds, shops and
            // stream providers read isPublish.
            findViewById<RecyclerView>(R.id.rvCoaches)!!.addOnItemTouchListener(object :
                OnItemClickListener() {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?,
                                               view: View?,
                                               position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    if (view?.id == R.id.ivDelete) {
                        confirmDeleteAcademy(coachList[position], position)
                    } else if (view?.id == R.id.ivEdit) {
                        var intent = Intent(this@MyAcademiesActivityKt, RegisterAcademyActivityKt::class.java)
                        intent.putExtra("extra_academy_id", coachList[position].centerId)
                        intent.putExtra("extra_is_active", coachList[position].isActive)
                        intent.putExtra("extra_is_published",
                            coachList[position].isPublished)
                        startActivity(intent)
                        finish()
                    } else if (view?.id == R.id.btnPromote) {
                        trackPromoteClick(this@MyAcademiesActivityKt,
                            coachList[position].centerId,
                            "ACADEMY",
                            object : ResponseCallback {
                                override fun onResponse(result: Any?) {
                                }

                                override fun onFailure(result: Any?) {
                                }
                            })
                    }
                }

                // Opens RegisterAcademyActivityKt for the tapped academy, as ivEdit does, then
                // finishes so the list is rebuilt only on a new launch.
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    var intent = Intent(this@MyAcademiesActivityKt, RegisterAcademyActivityKt::class.java)
                    intent.putExtra("extra_academy_id", coachList[position].centerId)
                    intent.putExtra("extra_is_active", coachList[position].isActive)
                    intent.putExtra("extra_is_published",
                        coachList[position].isPublished)
                    startActivity(intent)
                    finish()
                }
            })
        } else if (ecosystemType == "OTHER_SERVICE_PROVIDER") {
            // Other providers send only the id under ecosystemId plus the whole ecoSystemModel,
            // with no active or published flags.
            findViewById<RecyclerView>(R.id.rvCoaches)!!.addOnItemTouchListener(object :
                OnItemClickListener() {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?,
                                               view: View?,
                                               position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    if (view?.id == R.id.ivDelete) {
                        confirmDeleteOtherServiceProvider(otherServiceProviderList[position],
                            position)
                    } else if (view?.id == R.id.ivEdit) {
                        var intent =
                            Intent(this@MyAcademiesActivityKt,
                                AddUpdateOtherServiceProviderActivityKt::class.java)
                        intent.putExtra("ecosystemId",
                            otherServiceProviderList[position].serviceProviderId)
                        intent.putExtra("ecosystemData", ecoSystemModel)
                        startActivity(intent)
                        finish()
                    } else if (view?.id == R.id.btnPromote) {
                        trackPromoteClick(this@MyAcademiesActivityKt,
                            otherServiceProviderList[position].serviceProviderId,
                            "OTHER_SERVICE_PROVIDER",
                            object : ResponseCallback {
                                override fun onResponse(result: Any?) {
                                }

                                override fun onFailure(result: Any?) {
                                }
                            })
                    }
                }

                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    var intent =
                        Intent(this@MyAcademiesActivityKt,
                            AddUpdateOtherServiceProviderActivityKt::class.java)
                    intent.putExtra("ecosystemId",
                        otherServiceProviderList[position].serviceProviderId)

                    intent.putExtra("ecosystemData", ecoSystemModel)
                    startActivity(intent)
                    finish()
                }

            })
        } else if (ecosystemType == "SHOP") {
            // Shop rows send extra_shop_id with the active and published flags to
            // RegisterShopActivityKt.
            findViewById<RecyclerView>(R.id.rvCoaches)!!.addOnItemTouchListener(object :
                OnItemClickListener() {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?,
                                               view: View?,
                                               position: Int) {
                    super.onItemChildClick(adapter, view, position)

                    if (view?.id == R.id.ivDelete) {
                        confirmDeleteShop(shopList[position], position)
                    } else if (view?.id == R.id.ivEdit) {
                        var intent = Intent(this@MyAcademiesActivityKt, RegisterShopActivityKt::class.java)
                        intent.putExtra("extra_shop_id", shopList[position].shopId)
                        intent.putExtra("extra_is_active", shopList[position].isActive)
                        intent.putExtra("extra_is_published",
                            shopList[position].isPublish)
                        startActivity(intent)
                        finish()
                    } else if (view?.id == R.id.btnPromote) {
                        trackPromoteClick(this@MyAcademiesActivityKt,
                            shopList[position].shopId,
                            "SHOP",
                            object : ResponseCallback {
                                override fun onResponse(result: Any?) {
                                }

                                override fun onFailure(result: Any?) {
                                }
                            })
                    }
                }

                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    var intent = Intent(this@MyAcademiesActivityKt, RegisterShopActivityKt::class.java)
                    intent.putExtra("extra_shop_id", shopList[position].shopId)
                    intent.putExtra("extra_is_active", shopList[position].isActive)
                    intent.putExtra("extra_is_published",
                        shopList[position].isPublish)
                    startActivity(intent)
                    finish()
                }

            })
        } else if (ecosystemType == "GROUND") {
            // Ground rows send extra_ground_id with the active and published flags to
            // RegisterGroundActivityKt.
            findViewById<RecyclerView>(R.id.rvCoaches)!!.addOnItemTouchListener(object :
                OnItemClickListener() {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?,
                                               view: View?,
                                               position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    if (view?.id == R.id.ivDelete) {
                        confirmDeleteGround(groundList[position], position)
                    } else if (view?.id == R.id.ivEdit) {
                        // Replaces the activity's own intent before starting it
                        intent = Intent(this@MyAcademiesActivityKt, RegisterGroundActivityKt::class.java)
                        // The extras go onto the newly assigned intent, which is the one
                        // startActivity receives on the next lines.
                        intent.putExtra("extra_ground_id", groundList[position].groundId)
                        intent.putExtra("extra_is_active", groundList[position].isActive)
                        intent.putExtra("extra_is_published",
                            groundList[position].isPublish)
                        startActivity(intent)
                        finish()
                    } else if (view?.id == R.id.btnPromote) {
                        trackPromoteClick(this@MyAcademiesActivityKt,
                            groundList[position].groundId,
                            "GROUND",
                            object : ResponseCallback {
                                override fun onResponse(result: Any?) {
                                }

                                override fun onFailure(result: Any?) {
                                }
                            })
                    }
                }

                // Unlike the ivEdit branch, this builds a local intent and leaves the activity's
                // own intent untouched.
                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    var intent = Intent(this@MyAcademiesActivityKt, RegisterGroundActivityKt::class.java)
                    intent.putExtra("extra_ground_id", groundList[position].groundId)
                    intent.putExtra("extra_is_active", groundList[position].isActive)
                    intent.putExtra("extra_is_published",
                        groundList[position].isPublish)
                    startActivity(intent)
                    finish()
                }

            })
        }
    }

    /**
     * The add item is shown only for ACADEMY and GROUND; the add-coach item is always hidden.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_add_coach, menu)
        val add = menu.findItem(R.id.action_add_ground)
        val addCoach = menu.findItem(R.id.action_add_coach)

        add.isVisible =
            ecosystemType == "ACADEMY" || ecosystemType == "GROUND"

        addCoach.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.navigateUp(this)
            }

            // Opens the academy register screen for ACADEMY and the ground one otherwise. The item
            // is visible only for those two types, then this activity finishes.
            R.id.action_add_ground -> {
                startActivity(if (ecosystemType == "ACADEMY") Intent(this,
                    RegisterAcademyActivityKt::class.java) else Intent(this, RegisterGroundActivityKt::class.java))
                finish()
            }
        }
        // The base result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item)
    }

    /**
     * A null id turns into the text "null" through toString. On success the row is removed at the
     * position captured when the dialog opened. Example: size 3 and position 2 removes the last
     * row, while size 1 and position 0 leaves zero rows and shows the empty state.
     */
    fun deleteAcademy(centerId: Int?, position: Int) {
        val call =
            NorviRex.apiService.deleteAcademy(
                AppUtils.getAccessToken(this),
                NorviRex.getInstance().getAccessToken2(),
                centerId.toString()
            )
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "deleteTeamFromTournament",
            call,
            object : ApiCallback {
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    // On failure the server message is shown through showErrorToast and
                    // coachList is left unchanged.
                    if (err != null) {
                        Logger2.d("err $err")
                        val msg = err.message
                        showErrorToast(this@MyAcademiesActivityKt, msg)
                        AppUtils.dismissProgressDialog(progressDialog)
                        return
                    }
                    // The guard skips removal when the position is past the end. Because the
                    // adapter shares coachList, notifyDataSetChanged redraws every row.
                    if (coachAdapter != null && coachList.size > position) {
                        coachList.removeAt(position)
                        coachAdapter!!.notifyDataSetChanged()
                    }
                    // This check runs even when the guard skipped removal, so an already empty
                    // list also shows the empty view.
                    if (coachList.size == 0) {
                        updateEmptyState(true, "")
                    }
                    AppUtils.dismissProgressDialog(progressDialog)
                }
            }
        )
    }

    /**
     * Same flow as deleteAcademy, using groundList and groundAdapter with the ground id sent as
     * text.
     */
    fun deleteGround(groundId: Int?, position: Int) {
        val call =
            NorviRex.apiService.deleteGround(
                AppUtils.getAccessToken(this),
                NorviRex.getInstance().getAccessToken2(),
                groundId.toString()
            )
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "deleteTeamFromTournament",
            call,
            object : ApiCallback {
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    if (err != null) {
                        Logger2.d("err $err")
                        val msg = err.message
                        showErrorToast(this@MyAcademiesActivityKt, msg)
                        AppUtils.dismissProgressDialog(progressDialog)
                        return
                    }
                    // Removal needs both a built ground adapter and a position still inside the
                    // list; otherwise the rows stay as they are.
                    if (groundAdapter != null && groundList.size > position) {
                        groundList.removeAt(position)
                        groundAdapter!!.notifyDataSetChanged()
                    }
                    if (groundList.size == 0) {
                        updateEmptyState(true, "")
                    }
                    AppUtils.dismissProgressDialog(progressDialog)
                }
            }
        )
    }

    /**
     * Same flow as deleteAcademy against shopList. Failure shows the server message and keeps the
     * row.
     */
    fun deleteShop(shopId: Int?, position: Int) {
        val call =
            NorviRex.apiService.deleteShop(
                AppUtils.getAccessToken(this),
                NorviRex.getInstance().getAccessToken2(),
                shopId.toString()
            )
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "deleteTeamFromTournament",
            call,
            object : ApiCallback {
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    if (err != null) {
                        Logger2.d("err $err")
                        val msg = err.message
                        showErrorToast(this@MyAcademiesActivityKt, msg)
                        AppUtils.dismissProgressDialog(progressDialog)
                        return
                    }
                    if (shopAdapter != null && shopList.size > position) {
                        shopList.removeAt(position)
                        shopAdapter!!.notifyDataSetChanged()
                    }
                    if (shopList.size == 0) {
                        updateEmptyState(true, "")
                    }
                    AppUtils.dismissProgressDialog(progressDialog)
                }
            }
        )
    }

    /**
     * Same flow for live stream providers, sending the id as text to deleteLiveStreamProvider and
     * trimming streamProviderList on success.
     */
    fun deleteStreamProvider(id: Int?, position: Int) {
        val call =
            NorviRex.apiService.deleteLiveStreamProvider(
                AppUtils.getAccessToken(this),
                NorviRex.getInstance().getAccessToken2(),
                id.toString()
            )
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "deleteTeamFromTournament",
            call,
            object : ApiCallback {
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    if (err != null) {
                        Logger2.d("err $err")
                        val msg = err.message
                        showErrorToast(this@MyAcademiesActivityKt, msg)
                        AppUtils.dismissProgressDialog(progressDialog)
                        return
                    }
                    if (streamProviderAdapter != null && streamProviderList.size > position) {
                        streamProviderList.removeAt(position)
                        streamProviderAdapter?.notifyDataSetChanged()
                    }
                    if (streamProviderList.size == 0) {
                        updateEmptyState(true, "")
                    }
                    AppUtils.dismissProgressDialog(progressDialog)
                }
            }
        )
    }

    /**
     * Same flow for other service providers through removeOtherServiceProvider. The empty state
     * appears once otherServiceProviderList reaches zero.
     */
    fun deleteOtherServiceProvider(id: Int?, position: Int) {
        val call =
            NorviRex.apiService.removeOtherServiceProvider(
                AppUtils.getAccessToken(this),
                NorviRex.getInstance().getAccessToken2(),
                id.toString()
            )
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "removeOtherServiceProvider",
            call,
            object : ApiCallback {
                override fun handleResult(err: ErrorResponse?, result: BaseResponse?) {
                    if (err != null) {
                        Logger2.d("err $err")
                        val msg = err.message
                        showErrorToast(this@MyAcademiesActivityKt, msg)
                        AppUtils.dismissProgressDialog(progressDialog)
                        return
                    }
                    if (otherServiceProviderAdapter != null && otherServiceProviderList.size > position) {
                        otherServiceProviderList.removeAt(position)
                        otherServiceProviderAdapter?.notifyDataSetChanged()
                    }
                    if (otherServiceProviderList.size == 0) {
                        updateEmptyState(true, "")
                    }
                    AppUtils.dismissProgressDialog(progressDialog)
                }
            }
        )
    }

    /**
     * The title assignments in setUpScreen go through Kotlin's property setter to this method.
     * With an action bar, the whole text is wrapped in a SpannableString with the
     * roboto_slab_regular font object as a span and set as the bar title.
     * AppUtils.setActionBarTitle then receives the plain string. Without an action bar, the base
     * Activity handles the title.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val typeface = ResourcesCompat.getFont(
                applicationContext,
                R.font.roboto_slab_regular
            )
            val spannableString = SpannableString(title)
            spannableString.setSpan(typeface, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            supportActionBar!!.title = spannableString
            AppUtils.setActionBarTitle(spannableString.toString(), supportActionBar, this)
        } else super.setTitle(title)
    }
}
