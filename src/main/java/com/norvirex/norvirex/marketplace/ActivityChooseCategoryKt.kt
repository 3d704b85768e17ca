/*
 * Runs the first step of creating or editing a marketplace post. It loads category form data from
 * the server, shows the categories in a list, checks that one category with at least one
 * sub-category is chosen, and forwards that choice to the image step. readIntentExtras reads the
 * post id, the edit and upgrade flags and the plan id. In edit mode it fetches the saved post
 * first and then chains into the form-data fetch, so the saved choices can be marked once the
 * adapter exists. Selection state lives on the adapter's category objects and is copied into
 * categoryId and subCategoryIds only when Next is pressed.
 */
package com.norvirex.norvirex.marketplace

import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.res.ResourcesCompat
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.request.AddMarketPlaceDateRequestKt
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.adapter.CategoryAdapterKt
import com.norvirex.norvirex.marketplace.model.MarketPlaceDetailsData
import com.norvirex.norvirex.marketplace.model.MarketPlaceFormData
import com.norvirex.norvirex.marketplace.model.SubCategoryData

import com.norvirex.norvirex.tournament.AssociationMainActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.luck.picture.lib.entity.LocalMedia
import app.widget.ActionDialog
import app.util.AppUtils
import app.util.showSuccessToast
import app.util.showSuccessToastWithTitle
import app.util.showWarningToast
import app.util.showWarningTwoActions
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.core.main.Analytics
import com.luck.picture.lib.basic.PictureSelector
import app.logging.core.Logger2
import org.json.JSONException
import java.util.Locale

/**
 * Registered as the CategoryAdapterKt selection listener; onChipSelectionCleared is the callback
 * here that shows the limit prompt.
 */
class ActivityChooseCategoryKt : BaseActivity(), CategoryAdapterKt.CategorySelectionListener {

    /**
     * Shared by both fetch methods: each one assigns a new progress dialog and dismisses it on
     * either outcome of its callback.
     */
    var progressDialog: Dialog? = null
    /**
     * Parsed from the getMarketPlaceFormData response. categoryData backs the adapter, and
     * settingData supplies the selection limit, which falls back to 3 wherever it is missing.
     */
    var formData: MarketPlaceFormData? = null
    /**
     * Filled only by fetchMarketPlacePostDetails in edit mode. It supplies the saved category and
     * sub-categories, the post's plan id and the post id sent with the form-data request.
     */
    var marketPlaceDetails: MarketPlaceDetailsData? = null
    var adapter: CategoryAdapterKt? = null

    /**
     * Request code for ActivityChooseImageKt; an OK result for it makes this screen finish with
     * the same result data.
     */
    private val categoryRequestCode = 3
    private val secondaryRequestCode = 4

    /**
     * Replaced by the media list read from an OK result for request code 188.
     */
    private var selectedMedia: List<LocalMedia> = ArrayList()
    /**
     * -1 means no category chosen; hasValidSelection resets it to -1 and accepts only values above
     * 0.
     */
    private var categoryId: Int? = -1
    /**
     * Comma-separated sub-category master ids of the chosen category, for example "3,5"; empty
     * means none chosen.
     */
    private var subCategoryIds: String? = ""
    /**
     * Stays 0 unless the market_place_id extra is present. It is used to fetch post details and is
     * returned with an upgrade result.
     */
    private var marketPlaceId: Int? = 0
    /**
     * -1 means no plan is known. In edit mode it is replaced by the post's plan while it is still
     * -1, and null is sent to the server as -1.
     */
    private var planId: Int? = -1
    /**
     * Nullable flag that is read with !!; it is assigned only from extras that hasExtra has
     * confirmed exist.
     */
    private var isTournamentEdit: Boolean? = false
    private var isUpgradePlan: Boolean? = false

    override fun onSubCategorySelected(data: SubCategoryData) {
    }

    override fun onSubCategoryDeselected(data: SubCategoryData) {
    }

    /**
     * Action that only closes the dialog; it serves as the "not now" button of the upgrade prompt.
     */
    class DismissActionListener : ActionDialog.ActionDialogListener {
        override fun onDismissAction(dialog: ActionDialog) {
            dialog.dismiss()
        }
    }

    /**
     * Called when the category selection limit is reached: offers a plan upgrade
     * or just shows the limit.
     */
    override fun onChipSelectionCleared() {
        // Upgrade action: logs the event, then returns RESULT_OK with is_upgrade_plan set to true
        // and the current market_place_id, and finishes this screen.
        val dialogListener = object : ActionDialog.ActionDialogListener {
            override fun onDismissAction(dialog: ActionDialog) {
                try {
                    Analytics.with(this@ActivityChooseCategoryKt)
                        .setWithItems("upgrade_market_plan", "field", "Category")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val intent = Intent()
                intent.putExtra("is_upgrade_plan", true)
                intent.putExtra("market_place_id", marketPlaceId)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        val leftActionListener = DismissActionListener()

        // The two-button upgrade prompt appears only when the screen was opened for an upgrade and
        // the plan id is not 2. For example, planId 1 with isUpgradePlan true shows the prompt,
        // while planId 2 shows the plain warning toast.
        if (planId != 2 && isUpgradePlan!!) {
            // The limit is put into the message text, with "3" used when the settings carry no
            // limit.
            val description = getString(
                R.string.categories_selection_limit_plan_upgrade,
                formData?.settingData?.categoryselectionlimit?.toString() ?: "3"
            )
            showWarningTwoActions(
                this@ActivityChooseCategoryKt,
                "",
                description,
                getString(R.string.upgrade).toString().uppercase(Locale.getDefault()),
                dialogListener,
                getString(R.string.not_now).toString().uppercase(
                    Locale.getDefault()
                ),
                leftActionListener
            )
        } else {
            showWarningToast(
                this@ActivityChooseCategoryKt, getString(
                    R.string.categories_selection_limit,
                    formData?.settingData?.categoryselectionlimit?.toString() ?: "3"
                )
            )
        }
    }

    fun bindButtons() {
        val btnNext = findViewById<Button>(R.id.btnNext)
        btnNext!!.setOnClickListener { onNextClicked(it) }

        val btnCancel = findViewById<Button>(R.id.btnCancel)
        btnCancel!!.setOnClickListener { onCancelClicked(it) }
    }


    /**
     * hasValidSelection rebuilds categoryId and subCategoryIds from the adapter, so the request
     * below always carries the choice made at the moment of the click.
     */
    private fun onNextClicked(view: View) {
        if (hasValidSelection()) {
            // Proceed to next activity: ActivityChooseImageKt
            val request = AddMarketPlaceDateRequestKt()
            request.categoryId = categoryId
            request.subCategoryId = subCategoryIds
            request.planId = planId

            val intent = Intent(this, ActivityChooseImageKt::class.java)
            intent.putExtra("add_post_request", request)
            // Setting data, seller info and the upgrade flag are always forwarded; the saved post
            // details and the edit flag are added only in edit mode.
            intent.putExtra("market_place_setting_data", formData?.settingData)
            intent.putExtra("seller_info", formData?.sellerOrJobUserInfo)
            intent.putExtra("is_upgrade_plan", isUpgradePlan)
            if (isTournamentEdit!!) {
                intent.putExtra("market_place_data", marketPlaceDetails)
                intent.putExtra("is_tournament_edit", isTournamentEdit!!)
            }

            try {
                Analytics.with(this@ActivityChooseCategoryKt)
                    .setWithItems(
                        "market_add_post_cancel", "categorySelected", "$categoryId : $subCategoryIds"
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Started for a result with categoryRequestCode, so onActivityResult can pass the
            // later steps' result back up and close this screen.
            startActivityForResult(intent, categoryRequestCode)
            AppUtils.animateActivityTransition(this@ActivityChooseCategoryKt, true)

        } else {
            showSuccessToastWithTitle(
                this@ActivityChooseCategoryKt,
                "",
                getString(R.string.categories_minimum_selection_limit)
            )
        }
    }

    /**
     * Marks the post's saved category and sub-categories as selected.
     */
    private fun markPreselectedCategories() {
        // The saved sub-category ids are split on commas, for example "4,9" becomes ["4", "9"].
        // Matching below compares strings, so master ids are turned into strings before the check.
        val selectedSubCategoryIds = if (!marketPlaceDetails?.categoryId.isNullOrBlank()) {
            if (!marketPlaceDetails?.subCategoryId.isNullOrBlank()) {
                marketPlaceDetails?.subCategoryId?.split(",")
            } else {
                null
            }
        } else {
            null
        }

        // Only the category whose master id equals the saved categoryId is marked, and within it
        // only the sub-categories listed in the saved ids.
        formData?.categoryData!!.forEach { category ->
            if (category.categoryMasterId.toString() == marketPlaceDetails?.categoryId!!) {
                category.isSelected = true
                category.subCategoryData!!.forEach { subCategory ->
                    if (selectedSubCategoryIds!!.contains(subCategory.subCategoryMasterId.toString())) {
                        subCategory.isSelected = true
                    }
                }
            }
        }

        // Redraws the list so the flags set above appear; it runs after the adapter is created in
        // the form-data callback.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Scans the adapter's categories in order and uses the first one marked selected. It joins
     * that category's selected sub-category ids and stops scanning there. For example, category 7
     * with subs 3 and 5 selected gives categoryId 7, subCategoryIds "3,5" and true. With no
     * adapter or no selection it returns false.
     */
    fun hasValidSelection(): Boolean {
        // Reset first, so values from an earlier call don't survive when nothing is selected now.
        subCategoryIds = ""
        categoryId = -1
        adapter?.let { categoryAdapter ->
            val mainListSize = categoryAdapter.data.size
            if (mainListSize > 0) {
                for (i in 0 until mainListSize) {
                    val category = categoryAdapter.data[i]
                    if (category.isSelected!!) {
                        categoryId = category.categoryMasterId
                        val subCategoryListSize = category.subCategoryData?.size
                        if (subCategoryListSize!! > 0) {
                            for (j in 0 until subCategoryListSize) {
                                val subCategory = category.subCategoryData!![j]
                                if (subCategory.isSelected!!) {
                                    // The first id is written without a comma, and each later id
                                    // is added after a comma: "3", then "3,5".
                                    subCategoryIds =
                                        if (subCategoryIds.isNullOrEmpty() || subCategoryIds.isNullOrBlank()) {
                                            subCategory.subCategoryMasterId.toString()
                                        } else {
                                            "$subCategoryIds,${subCategory.subCategoryMasterId}"
                                        }
                                }
                            }
                        }
                        // Leaves the outer loop, so any selected category after the first is
                        // ignored.
                        break
                    }
                }
            }
        }

        return categoryId!! > 0 && subCategoryIds!!.isNotEmpty()
    }

    /**
     * Logs which screen cancelled, then goes through onBackPressed, so Cancel follows the same
     * home-screen logic as the back key.
     */
    private fun onCancelClicked(view: View) {
        try {
            Analytics.with(this@ActivityChooseCategoryKt)
                .setWithItems(
                    "market_add_post_cancel", "cancelledFrom",
                    ActivityChooseCategoryKt::class.java.simpleName
                )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onBackPressed()
    }

    /**
     * Only RESULT_OK is handled; any other result leaves the user on this screen with the current
     * selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Reads the picked media, logs each item, and opens ActivityAddPostDetailsKt with the
            // current category fields and the whole formData. That screen is started without a
            // request code, so its outcome never comes back here.
            if (requestCode == 188) {
                selectedMedia = PictureSelector.obtainSelectorList(data)
                for (media in selectedMedia) {
                    Log.i("图片-----》", media.path)
                }
                // Proceed to next activity
                val request = AddMarketPlaceDateRequestKt()
                request.categoryId = categoryId
                request.subCategoryId = subCategoryIds

                val intent = Intent(this, ActivityAddPostDetailsKt::class.java)
                intent.putExtra("add_post_request", request)
                intent.putExtra("market_place_setting_data", formData)
                startActivity(intent)
                AppUtils.animateActivityTransition(this@ActivityChooseCategoryKt, true)
            } else if (requestCode == categoryRequestCode) {
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }

    /**
     * Calls super first. If AppUtils.shouldOpenHome is true, it starts a home activity in a fresh
     * task, and in every case it ends with AppUtils.finishActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val shouldCallNewsFeedAPI = AppUtils.shouldOpenHome(this@ActivityChooseCategoryKt)
        if (shouldCallNewsFeedAPI) {
            val intent =
                if ("1" == "0") {
                    Intent(this@ActivityChooseCategoryKt, NewsFeedActivity::class.java)
                } else {
                    Intent(this@ActivityChooseCategoryKt, AssociationMainActivity::class.java)
                }
            // NEW_TASK together with CLEAR_TASK removes the existing back stack, so the started
            // activity becomes the task's root.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
            AppUtils.animateActivityTransition(this@ActivityChooseCategoryKt, true)
        }
        AppUtils.finishActivity(
            this@ActivityChooseCategoryKt
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before readIntentExtras, which looks up rvCategory for its layout
        // manager and starts the fetches whose callbacks fill the views.
        setContentView(R.layout.activity_choose_category)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Goes through the overridden setTitle below, which applies the custom font.
        title = getString(R.string.title_choose_category)

        // Starts the network loading. Its callbacks arrive later, so the buttons bound next exist
        // before any result is shown.
        readIntentExtras()

        bindButtons()

        try {
            Analytics.with(this@ActivityChooseCategoryKt)
                .setWithItems("market_add_post_choose_category")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Up navigation finishes through AppUtils and still passes the item to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            AppUtils.finishActivity(this@ActivityChooseCategoryKt)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Cancels both requests by the same tag strings passed to ApiClient2.call, so the tags here
     * and in the fetch methods must stay identical.
     */
    override fun onDestroy() {
        super.onDestroy()
        ApiClient2.cancelCall("getMarketPlaceFormData")
        ApiClient2.cancelCall("getMarketPlacePostDetails")
    }


    /**
     * Sends the plan id and the edited post's id, or -1 when either is null, for example when not
     * editing. On success it parses the data into formData and builds the adapter, and in edit
     * mode it then marks the saved choices.
     */
    private fun fetchMarketPlaceFormData() {
        progressDialog = AppUtils.showProgress(this, true)

        ApiClient2.call("getMarketPlaceFormData",
            NorviRex.apiService.getMarketPlaceFormData(
                AppUtils.getRequestHeader(
                    this
                ), NorviRex.getInstance().accessToken2, planId ?: -1, marketPlaceDetails?.marketPlaceData?.marketPlaceId ?: -1
            ), object : ApiCallback {
                override fun handleResult(
                    apiError: ErrorResponse?,
                    apiBaseResponse: BaseResponse?
                ) {
                    // On error the dialog is dismissed and the message is shown; formData and the
                    // adapter are left as they were.
                    if (apiError != null) {
                        AppUtils.dismissProgress(progressDialog)
                        Logger2.d("err $apiError")
                        showSuccessToast(
                            this@ActivityChooseCategoryKt,
                            apiError.message
                        )
                    } else {
                        AppUtils.dismissProgress(
                            progressDialog
                        )
                        // The response data is cast to a Gson JsonObject and re-serialised, so
                        // Gson can map it onto MarketPlaceFormData.
                        val jsonObjectData = apiBaseResponse?.data as JsonObject
                        Logger2.d("getMarketPlaceFormData $jsonObjectData")
                        val gson = Gson()
                        formData = gson.fromJson(
                            jsonObjectData.toString(),
                            MarketPlaceFormData::class.java
                        )


                        // With no categories, no adapter is attached and the limit label is not
                        // filled in.
                        if (formData != null && !formData?.categoryData.isNullOrEmpty()) {
                            findViewById<TextView>(R.id.tvCategoryLimit)!!.text = getString(
                                R.string.categories_selection_limit,
                                formData?.settingData?.categoryselectionlimit?.toString() ?: "3",
                            )

                            // Gets the categories and the same limit shown in tvCategoryLimit,
                            // with 3 used when the settings carry none.
                            adapter = CategoryAdapterKt(
                                this@ActivityChooseCategoryKt,
                                R.layout.raw_post_category,
                                formData?.categoryData!!,
                                formData?.settingData?.categoryselectionlimit ?: 3
                            )
                            findViewById<RecyclerView>(R.id.rvCategory)!!.adapter = adapter
                        }

                        // Runs after the adapter is created, so markPreselectedCategories'
                        // notifyDataSetChanged reaches the adapter now on screen.
                        if (isTournamentEdit!!) {
                            markPreselectedCategories()
                        }
                    }
                }
            })
    }

    /**
     * Used only in edit mode. It loads the saved post by marketPlaceId, adopts the post's plan
     * when none was given, and then chains into fetchMarketPlaceFormData, so the two calls always
     * run one after the other.
     */
    fun fetchMarketPlacePostDetails() {
        progressDialog = AppUtils.showProgress(this, true)

        ApiClient2.call("getMarketPlacePostDetails",
            NorviRex.apiService.getMarketPlacePostDetails(
                AppUtils.getRequestHeader(
                    this
                ), NorviRex.getInstance().accessToken2, marketPlaceId!!
            ), object : ApiCallback {
                override fun handleResult(
                    apiError: ErrorResponse?,
                    apiBaseResponse: BaseResponse?
                ) {
                    if (apiError != null) {
                        AppUtils.dismissProgress(progressDialog)
                        showSuccessToast(
                            this@ActivityChooseCategoryKt,
                            apiError.message
                        )
                    } else {
                        Logger2.d("getMarketPlacePostDetails $apiBaseResponse")
                        // The details come from the response's jsonObject, not from data as in the
                        // form-data call.
                        val response = apiBaseResponse!!.jsonObject
                        AppUtils.dismissProgress(
                            progressDialog
                        )
                        if (response != null) {
                            try {
                                val gson = Gson()
                                marketPlaceDetails = gson.fromJson(
                                    response.toString(),
                                    MarketPlaceDetailsData::class.java
                                )
                                // A plan id given as an extra takes priority; only the -1 default
                                // is replaced. For example, an extra of 2 keeps 2, while no extra
                                // takes the post's plan id.
                                if (planId != null && planId == -1) {
                                    planId = marketPlaceDetails?.marketPlaceData?.planId
                                }
                                fetchMarketPlaceFormData()
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            })
    }

    /**
     * Sets the list's layout manager before any adapter arrives. Each extra is read only when
     * present, so the field defaults stay otherwise. It ends by choosing which fetch starts the
     * load.
     */
    fun readIntentExtras() {
        findViewById<RecyclerView>(R.id.rvCategory)!!.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        if (intent != null && intent.hasExtra("market_place_id")) {
            val bundle = intent.extras
            // 0 is used when the extra exists but holds no int.
            marketPlaceId = bundle?.getInt("market_place_id", 0)
        }

        if (intent != null && intent.hasExtra("is_tournament_edit")) {
            val bundle = intent.extras
            isTournamentEdit = bundle?.getBoolean("is_tournament_edit")
        }

        if (intent != null && intent.hasExtra("is_upgrade_plan")) {
            val bundle = intent.extras
            isUpgradePlan = bundle?.getBoolean("is_upgrade_plan", false)
        }

        if (intent != null && intent.hasExtra("extra_plan_id")) {
            val bundle = intent.extras
            planId = bundle?.getInt("extra_plan_id")
        }

        // Edit mode needs the saved post, which carries the plan and post id, before the form data
        // is requested.
        if (isTournamentEdit!!) {
            fetchMarketPlacePostDetails()
        } else {
            fetchMarketPlaceFormData()
        }
    }

    /**
     * When an action bar exists, it wraps the title in a Spannable and spans the whole text, from
     * 0 to its length, with the object built from R.font.roboto_slab_regular. It then hands the
     * text to AppUtils.setActionBarTitle as a plain string. Without an action bar, the framework's
     * setTitle is used.
     */
    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val s: Spannable = SpannableString(title)
            s.setSpan(
                ResourcesCompat.getFont(
                    applicationContext,
                    R.font.roboto_slab_regular
                ), 0, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            supportActionBar!!.setTitle(s)
            AppUtils.setActionBarTitle(
                s.toString(),
                supportActionBar, this
            )
        } else super.setTitle(title)
    }
}
