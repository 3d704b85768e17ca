/*
 * Shows a reorderable list of shortcut actions fetched from the server, and saves the first four
 * back to the server in the order the user leaves them. onCreate wires the views, starts the fetch
 * and attaches the Done handler. The fetch callback fills the shared shortcuts list and builds a
 * drag-enabled adapter over that same list, so drags reorder the list that buildRequest later
 * reads. Done and drag start both check the premium setting and the user's pro state, and show a
 * paywall dialog when the feature is gated. A one-time showcase points at the first row's drag
 * handle, and a shared-preferences flag remembers that it was shown.
 */
package com.norvirex.norvirex.newsfeed

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.view.MenuItem
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.PopularShortcutModel
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showSuccessToast
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.emailverify.DiscoveredProFeatureDialog
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_choose_category.*

import org.json.JSONException

class PopularShortcutsActivityKt : ScreenCaptureActivity() {

    /**
     * Holds the spinner shown while the fetch runs; the save path uses its own local dialog
     * instead of this field.
     */
    var progressDialog: Dialog? = null
        private set
    /**
     * Stays null until a non-empty list arrives, which is why the drag listener reaches it only
     * through safe calls.
     */
    var adapter: PopularShortcutsAdapterKt? = null
    private var showcase: ShowcaseView? = null
    /**
     * Checked in onActivityResult, where a matching OK result closes this screen with OK as well.
     */
    private val requestCode = 561

    /**
     * Replaced as a whole by the fetch result; the adapter is then built over this same instance,
     * so drag reordering is what buildRequest sees.
     */
    var shortcuts = ArrayList<PopularShortcutModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_category)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(getString(R.string.configure_shortcuts))
        setupViews()
        // Until the fetch returns, shortcuts is still the empty initial list, which is what Done
        // would send.
        loadPopularActions()
        setupNextButton()
    }

    fun setupViews() {
        viewHeader.visibility = View.VISIBLE
        layBottom.visibility = View.VISIBLE
        btnCancel.visibility = View.GONE
        btnNext.text = getString(R.string.btn_done)
        tvTitle.text = getString(R.string.shortcuts_title)
        tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, AppUtils.getDrawable(R.drawable.side_menu_pro_tag, this), null)
        tvCategoryLimit.text = getString(R.string.maximum_shortcuts_allowed_msg)
        layMain.setBackgroundColor(ContextCompat.getColor(this, R.color.white))


        // Vertical list, not reversed; drag support is attached later, once data has arrived.
        rvCategory.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvCategory.addOnItemTouchListener(ShortcutClickListener())


    }

    class ShortcutClickListener : OnItemClickListener() {
        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
            // Item clicks do nothing here
        }
    }

    // show pro dialog if not a pro user
    fun setupNextButton() {
        // If the premium flag equals 1 and the user is logged out or not pro, the paywall shows;
        // if the flag is 1 and the user is pro, the list is saved; any other flag value, including
        // null settings, also saves.
        btnNext.setOnClickListener {
            if (NorviRex.getApp().premiumFeaturesSettings?.popularAction == 1) {
                if (NorviRex.getApp().isLoggedOut || NorviRex.getApp().currentUser.isPro != 1) {
                    val discoveredPro = DiscoveredProFeatureDialog.newInstance("POPULAR_SHORTCUTSS_PAYWALL")
                    discoveredPro.show(supportFragmentManager, discoveredPro.tag)
                } else {
                    saveShortcuts()
                }
            } else {
                saveShortcuts()
            }
        }
    }

    fun loadPopularActions() {

        // The call is built first and the spinner shown next, so the callback below must hide the
        // spinner on every path.
        val call = NorviRex.apiService.getPopularActions(AppUtils.getDeviceId(this), NorviRex.getApp().accessToken2)
        progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.call("getPopularAction", call, object : ApiCallback() {
            override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                // On error the current list is left unchanged and the spinner is hidden before
                // returning.
                if (error != null) {
                    Logger2.log("err $error")
                    showSuccessToast(this@PopularShortcutsActivityKt, error.message)
                    AppUtils.hideProgress(progressDialog)
                    return
                }

                val jsonArray = baseResponse?.jsonArray
                Logger2.log("getPopularAction " + jsonArray)
                try {
                    val gson = Gson()
                    // The TypeToken keeps the generic element type, so Gson builds
                    // PopularShortcutModel items rather than untyped maps.
                    val type = object : TypeToken<ArrayList<PopularShortcutModel>>() {}.type
                    // Only JSONException is caught here; any other exception thrown by fromJson
                    // propagates out of onResponse.
                    shortcuts = gson.fromJson(jsonArray.toString(), type)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // With an empty list nothing is shown and the progress dialog is still hidden
                // below; pressing Done then sends an empty action list.
                if (shortcuts.size > 0) {
                    adapter = PopularShortcutsAdapterKt(R.layout.raw_popular_shortcut, shortcuts)
                    // setup drag and drop
                    val callback = ItemDragAndSwipeCallback(adapter)
                    val touchHelper = ItemTouchHelper(callback)
                    touchHelper.attachToRecyclerView(rvCategory)
                    // Only the ivDrag handle starts a drag; false turns off starting a drag with a
                    // long press on the whole row.
                    adapter?.enableDragItem(touchHelper, R.id.ivDrag, false)
                    adapter?.setOnItemDragListener(dragListener)

                    rvCategory.adapter = adapter
                    try {
                        // The 300 ms delay lets the RecyclerView lay out its rows, so that row 0
                        // can be found as the showcase anchor.
                        Handler().postDelayed({
                            showDragHelpIfNeeded()
                        }, 300)

                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                // Reached on both the empty and non-empty paths, so after a response without error
                // the spinner always closes.
                AppUtils.hideProgress(progressDialog)
            }
        })
    }

    fun saveShortcuts() {

        val request = buildRequest()

        val call = NorviRex.apiService.setPopularActions(AppUtils.getDeviceId(this),
                NorviRex.getApp().accessToken2, request)
        // A local dialog handed to the callback, separate from the progressDialog field.
        val progressDialog = AppUtils.showProgress(this, true)
        ApiClient2.call("set-match-scoring-settings", call, SaveShortcutsCallback(progressDialog, this))
    }

    // Only the first four shortcuts are sent
    fun buildRequest(): JsonObject {
        val request = JsonObject()
        val actions = JsonArray()
        // Up to four entries are sent, at indices 0 through 3, in the current list order, so the
        // order the user dragged is the order saved. If the list holds fewer than four shortcuts,
        // only those are sent.
        for (i in 0 until minOf(4, shortcuts.size)) {
            val action = JsonObject()
            action.addProperty("name", shortcuts[i].name)
            action.addProperty("action", shortcuts[i].action)
            actions.add(action)
        }
        // The body looks like {"action":[{"name":…,"action":…},…]}; for example, after D is
        // dragged to the top of A, B, C, D, E, the array holds D, A, B, C and E is dropped.
        request.add("action", actions)
        Logger2.log("Request  $request")
        return request
    }

    /**
     * Keeps the activity directly so it can set its result and finish it once the save succeeds.
     */
    class SaveShortcutsCallback(private val dialog: Dialog?, private val activity: PopularShortcutsActivityKt) : ApiCallback() {
        override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
            // On error the dialog is hidden, the message is shown and the activity stays open.
            if (error != null) {
                Logger2.log("err $error")
                showErrorToast(activity, error.message)
                AppUtils.hideProgress(dialog)
                return
            }
            Logger2.log("set match settings " + baseResponse?.data)
            // The result is set before finish so the caller receives OK.
            activity.setResult(Activity.RESULT_OK)
            AppUtils.hideProgress(dialog)
            activity.finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the OK status must match; any other result leaves this screen
        // open.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Both branches still fall through to the superclass call, and its return value is
            // passed back.
            android.R.id.home -> AppUtils.finishActivity(this)
            R.id.action_info -> showInfoDialog()
        }
        return super.onOptionsItemSelected(item)
    }

    fun showInfoDialog() {
        AppUtils.showAlertDialog(
                this,
                "2131889176",
                "2131886221",
                "",
                true,
                4,
                getString(R.string.btn_ok), "", null,
                true)
    }

    /**
     * While an item moves the listener only logs; the drag helper does the reordering itself.
     */
    var dragListener: OnItemDragListener = object : OnItemDragListener {
        override fun onItemDragMoving(source: RecyclerView.ViewHolder, from: Int, target: RecyclerView.ViewHolder, to: Int) {
            Logger2.log("onItemDragMoving ")
        }

        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            Logger2.log("onItemDragEnd ")
            // A full rebind after a drop renumbers every row and gives the active style to the new
            // first four.
            adapter?.notifyDataSetChanged()
        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            Logger2.log("onItemDragStart ")

            // Same gate as the Done button, but this code does not stop the drag; the paywall
            // dialog appears over it.
            if (NorviRex.getApp().premiumFeaturesSettings?.popularAction == 1) {
                if (NorviRex.getApp().isLoggedOut || NorviRex.getApp().currentUser.isPro != 1) {
                    val discoveredPro = DiscoveredProFeatureDialog.newInstance("POPULAR_SHORTCUTSS_PAYWALL")
                    discoveredPro.show(supportFragmentManager, discoveredPro.tag)
                }
            }
        }
    }
        private set

    fun showDragHelpIfNeeded() {
        // Returns at once if the help was shown before, since showDragHelp sets this flag.
        if (SharedPrefs.getInstance(this, AppConstants.norvirexPref).getBoolean("pref_kay_popular_action_drag_help", false))
            return

        try {
            // A further 100 ms delay, so the anchor lookup happens about 400 ms after the list is
            // set.
            Handler().postDelayed({
                val recApps = rvCategory
                if (recApps != null && recApps.layoutManager != null) {
                    // If row 0 is not laid out yet, no help is shown and the flag stays unset, so
                    // the help is tried again on the next load.
                    if (recApps.layoutManager?.findViewByPosition(0) != null) {
                        // v is null if the row has no ivDrag view; showDragHelp then returns
                        // without setting the flag.
                        val v = recApps.layoutManager?.findViewByPosition(0)?.findViewById<View>(R.id.ivDrag)
                        showDragHelp(v)
                    }
                }
            }, 100)

        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    fun showDragHelp(anchorView: View?) {
        if (anchorView == null) return
        // The flag is set before the showcase is built, so the help counts as shown even if the
        // user leaves at once.
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putBoolean("pref_kay_popular_action_drag_help", true)

        val listener = ShowcaseListener { id, _ ->
            if (id == R.id.tvShowCaseLanguage) {
                AppUtils.switchGuideLanguage(this@PopularShortcutsActivityKt)
                dismissShowcase()
                showDragHelp(anchorView)
            } else if (id == anchorView.id) {
                dismissShowcase()
            }
        }

        // Any showcase already on screen is hidden first, so two never stack.
        dismissShowcase()

        showcase = ShowcaseView(this, anchorView)
        showcase!!.setMode(1)
                .setTitleText(AppUtils.getLocalizedString(this@PopularShortcutsActivityKt, R.string.popular_action_drag_title))
                .setContentText(AppUtils.getLocalizedString(this@PopularShortcutsActivityKt, R.string.popular_action_drag_help))
                .setLanguageText(AppUtils.getLocalizedString(this@PopularShortcutsActivityKt, R.string.guide_language))
                .setViewClickListener(R.id.tvShowCaseLanguage, listener)
                .setTargetClickListener(anchorView.id, listener)
                .setTargetPadding(AppUtils.dpToPx(this@PopularShortcutsActivityKt, 4))
        showcase!!.show()
    }

    fun dismissShowcase() {
        if (showcase != null) showcase!!.hide()
    }

    override fun setTitle(title: CharSequence?) {//to set custom font in Title
        if (supportActionBar != null) {
            val mySpannableTitle = SpannableString(title)
            mySpannableTitle.setSpan(ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular), 0, mySpannableTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.title = mySpannableTitle
            AppUtils.applyActionBarTitle(mySpannableTitle.toString(), supportActionBar, this)
        } else {
            // Without an action bar the title goes to the plain window title, without the custom
            // font.
            super.setTitle(title)
        }
    }
}
