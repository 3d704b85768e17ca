/*
 * Shows the posts that getMyLookingForFeed returns for the current access token in a paged list,
 * and lets the user open, share, edit, close or delete each one. loadLookingForFeed fetches pages
 * of 12 and parses them into LookingFor items. It then either builds the adapter on the first
 * result, replaces the list when refreshRequested is set, or appends a page. onLoadMoreRequested
 * asks for further pages from the page info kept in lastResponse, and hasLoaded and
 * loadingInProgress keep it to one load at a time. Row taps either open a list of related posts or
 * return a numeric post type to the caller. A one-time showcase guide, remembered in shared
 * preferences, points at the first row and then at its menu.
 */
package com.norvirex.norvirex.lookingfor

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.lookingfor.adapter.MyLookingForAdapter
import com.norvirex.norvirex.lookingfor.model.LookingFor
import com.google.gson.Gson

import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToast
import app.util.showSuccessToast

import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_choose_category.*

import org.json.JSONException

/**
 * Implements RequestLoadMoreListener so the adapter calls onLoadMoreRequested when the list is
 * scrolled to its end; the view fields used below come from the synthetic import of
 * activity_choose_category.
 */
class MyLookingForPostListActivityKt : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Shared by deletePost and closePost; each assigns a new dialog before its request and
     * dismisses it in the callback.
     */
    var progressDialog: Dialog? = null
    /**
     * Stays null until the first response that contains items, so the row listeners, which
     * dereference it with !!, can only fire once it exists.
     */
    var adapter: MyLookingForAdapter? = null
    /**
     * Set to false when a request starts and back to true when a response is handled;
     * onLoadMoreRequested and its delayed end check both require it.
     */
    private var hasLoaded: Boolean = false
    /**
     * Last successful response only; its page nextPage and datetime are what onLoadMoreRequested
     * sends for the following page.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * True while a feed request is in flight, so onLoadMoreRequested does not start a second one.
     */
    private var loadingInProgress: Boolean = false
    /**
     * When true, the next successful feed response replaces the list instead of appending to it;
     * every handled response resets it to false.
     */
    var refreshRequested: Boolean = false
    /**
     * Set after an add, edit, close or delete succeeds, so onBackPressed reports RESULT_OK to the
     * caller.
     */
    var resultChanged: Boolean = false
    /**
     * At most one showcase is kept; each show method dismisses the previous one before it replaces
     * this field.
     */
    var guideView: ShowcaseView? = null
    /**
     * Used for both the add and the edit screen, so onActivityResult treats the two the same.
     */
    private val addPostRequestCode = 3
    /**
     * The list instance handed to the adapter when it is created and again to setNewData on
     * refresh; the empty state is decided from its size.
     */
    var lookingForList = ArrayList<LookingFor>()
    var userRole = "SELLER"
    /**
     * Text that shareAfterPermission puts into the share sheet.
     */
    var shareText = ""

    /**
     * Builds a comma-separated string with no spaces, for example [4, 17, 9] gives "4,17,9"; an
     * empty list gives "" because the loop is skipped when size is 0.
     */
    private fun joinIds(ids: List<Int>): String {
        var joinedText = ""
        val size = ids.size
        if (size > 0) {
            var i = 0
            do {
                val tempInt = i + 1
                // The first id goes in without a leading comma; every later id is prefixed with
                // one.
                if (i == 0) {
                    joinedText = ids[i].toString()
                } else {
                    joinedText = joinedText + "," + ids[i]
                }
                i = tempInt
            } while (i < size)
        }
        return joinedText
    }

    /**
     * Does nothing when no guide has been shown yet.
     */
    fun dismissGuide() {
        guideView?.dismiss()
    }

    /**
     * Adjusts the shared choose-category layout for this list: it hides the header and the bottom
     * bar and sets a vertical list with 6dp side padding and 4dp bottom padding. It then starts
     * the first load.
     */
    private fun setupViews() {
        viewHeader.visibility = View.GONE
        layBottom.visibility = View.GONE
        rvCategory.layoutManager =
            LinearLayoutManager(this@MyLookingForPostListActivityKt, RecyclerView.VERTICAL, false)
        rvCategory.setPadding(
            AppUtils.dpToPixels(this@MyLookingForPostListActivityKt, 6),
            0,
            AppUtils.dpToPixels(this@MyLookingForPostListActivityKt, 6),
            AppUtils.dpToPixels(this@MyLookingForPostListActivityKt, 4)
        )
        // Without a network the no-internet view is shown, and its retry action loads the first
        // page (null page, null datetime); otherwise that page is loaded at once.
        if (!AppUtils.isNetworkAvailable(this@MyLookingForPostListActivityKt)) {
            showNoInternetView(
                R.id.layoutNoInternet,
                R.id.layMain
            ) { loadLookingForFeed(null, null) }
        } else {
            loadLookingForFeed(null, null)
        }
        // Gives the main layout a light gray background behind the cards; the !! fails if the
        // layout has no layMain.
        findViewById<RelativeLayout>(R.id.layMain)!!.setBackgroundColor(
            ContextCompat.getColor(
                this@MyLookingForPostListActivityKt,
                R.color.gray_light
            )
        )
    }

    /**
     * Sends team, player and match posts (matched ignoring case) to
     * RelevantLookingForPostListActivityKt with their cities and first ground. Every other type
     * closes this screen with RESULT_OK and a numeric type for the caller.
     */
    private fun handleLookingForClick(item: LookingFor) {
        if (item.typeName.equals("team", true) ||
            item.typeName.equals("player", true) ||
            item.typeName.equals("match", true)
        ) {

            val intent = Intent(this, RelevantLookingForPostListActivityKt::class.java)
            // cityIds must not be null; for example [4, 17] is sent as "4,17".
            intent.putExtra(
                "city_id", joinIds(
                    item.cityIds!!
                )
            )

            // Only the first ground id is passed; an empty list is sent as an empty string so the
            // extra is always present. groundIds must not be null.
            if (item.groundIds!!.isEmpty()) {
                intent.putExtra("extra_ground_id", "")
            } else {
                intent.putExtra(
                    "extra_ground_id",
                    item.groundIds!![0].toString()
                )
            }
            intent.putExtra("extra_post_type", item.typeName)
            startActivity(intent)
        } else {
            val returnIntent = Intent()
            // checking item type name and assign int type
            // 1 for tournament, 2 for ground, 3 for umpire, 4 for scorer, 5 for commentator
            if (item.typeName.equals("tournament", true))
                returnIntent.putExtra("extra_post_type", 1)
            else if (item.typeName.equals("ground", true))
                returnIntent.putExtra("extra_post_type", 2)
            else if (item.typeName.equals("umpire", true))
                returnIntent.putExtra("extra_post_type", 3)
            else if (item.typeName.equals("scorer", true))
                returnIntent.putExtra("extra_post_type", 4)
            else if (item.typeName.equals("commentator", true))
                returnIntent.putExtra("extra_post_type", 5)

            // A typeName matching none of the five still finishes with RESULT_OK, but the intent
            // then has no extra_post_type; for example "Umpire" yields 3.
            setResult(Activity.RESULT_OK, returnIntent)
            finish()
        }
    }

    /**
     * Only a successful add or edit from LookingForPostActivity is handled. Its result data is
     * passed straight back to this screen's caller and this screen finishes, so the two flags set
     * here do not lead to a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == addPostRequestCode) {

            refreshRequested = true
            resultChanged = true

            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onBackPressed() {
        // The default result is left untouched unless a post was changed here.
        if (resultChanged) {
            setResult(Activity.RESULT_OK)
        }
        AppUtils.closeActivity(this@MyLookingForPostListActivityKt)
    }

    /**
     * setContentView must run before setupViews and setupListeners because both reach views
     * through the synthetic layout properties. supportActionBar must exist, or the !! throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_category)

        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.my_active_posts)
        setupViews()
        setupListeners()
    }

    /**
     * Loads the next page only when no request is running, a response has been handled, and that
     * response has page info with a next page. For example, nextPage 3 with datetime T requests
     * page 3 with T.
     */
    override fun onLoadMoreRequested() {
        Logger2.debug("onLoadMoreRequested")
        if (!loadingInProgress && hasLoaded && lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.hasNextPage()) {
            val page = lastResponse!!.page.nextPage
            loadLookingForFeed(page, lastResponse!!.page.datetime)
        } else {
            // With nothing more to load, the load-more footer is ended after 1.5 seconds, but only
            // if no request started in the meantime has left hasLoaded false.
            Handler().postDelayed({
                if (hasLoaded) {
                    adapter!!.loadMoreEnd(true)
                }
            }, 1500)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up arrow goes through onBackPressed so that resultChanged is applied
            // there as well.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Request code 102 re-reads the WRITE_EXTERNAL_STORAGE permission state instead of using
     * grantResults. It opens the share sheet when the permission is granted and shows an error
     * toast otherwise; other codes are only passed to super.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        println("requestCode $requestCode")

        when (requestCode) {
            102 -> {
                if (ContextCompat.checkSelfPermission(
                        this@MyLookingForPostListActivityKt,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    shareAfterPermission()
                } else {
                    showErrorToast(
                        this@MyLookingForPostListActivityKt,
                        getString(R.string.permission_not_granted)
                    )
                }
            }

        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // Cancels pending requests by their tags when the screen is destroyed, so callbacks do not
        // touch views after that.
        ApiClient2.cancel("getMyAllPost")
        ApiClient2.cancel("setMarketPlaceFeedLike")
        ApiClient2.cancel("removeMarketPlacePost")
        ApiClient2.cancel("getMyLookingForFeed")
        super.onDestroy()
    }

    /**
     * Row taps and menu-icon taps go through one touch listener on the list. btnAction, the
     * empty-state button, opens the add screen.
     */
    private fun setupListeners() {
        rvCategory.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)
                // Only the menu icon is handled among child views; rows whose post is closed get
                // no menu. isClosed must not be null.
                if (view!!.id == R.id.imgMenu) {
                    val item = this@MyLookingForPostListActivityKt.adapter!!.data[position]
                    if (item?.isClosed!!) return
                    showPostMenu(view, item, position)
                }
            }

            // Taps on closed posts are ignored; others go to handleLookingForClick.
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val model = this@MyLookingForPostListActivityKt.adapter!!.data[position]
                if (model?.isClosed!!) return
                handleLookingForClick(model)
            }
        })

        btnAction.setOnClickListener {
            // The add screen is started for a result with addPostRequestCode, so a successful post
            // makes onActivityResult finish this screen.
            startActivityForResult(
                Intent(
                    this@MyLookingForPostListActivityKt,
                    LookingForPostActivity::class.java
                ), addPostRequestCode
            )
            AppUtils.applyActivityTransition(this@MyLookingForPostListActivityKt, true)
        }
    }

    /**
     * Opens the share sheet 50ms later with the image share type and the market-place labels.
     */
    private fun shareAfterPermission() {
        // shareText is read now, so a change made during the 50ms delay is not used.
        val label = shareText
        Handler().postDelayed({
            val shareBottomProfile = ShareBottomSheetFragment.newInstance(null)
            val arg = Bundle()
            arg.putString("extra_share_type", "image/*")
            arg.putString("dialog_title", "Share via")
            arg.putString("extra_share_text", label)
            arg.putBoolean("extra_is_share", true)
            arg.putString("extra_share_content_type", getString(R.string.market_place))
            arg.putString("extra_share_content_name", getString(R.string.market_place))

            shareBottomProfile.arguments = arg
            shareBottomProfile.show(supportFragmentManager, shareBottomProfile.tag)
        }, 50)
    }

    /**
     * Sends closeMarketPlacePost for item.id under the tag "removeMarketPlacePost", the same tag
     * closePost uses, so onDestroy cancels either request. On success the whole list is reloaded
     * rather than edited in place; position is not used.
     */
    private fun deletePost(item: LookingFor?, position: Int) {
        if (item == null) return
        val call = NorviRex.apiService.closeMarketPlacePost(
            AppUtils.getRequestHeader(this),
            NorviRex.getInstance().accessToken2,
            item.id
        )
        progressDialog = AppUtils.showProgress(this@MyLookingForPostListActivityKt, true)
        ApiClient2.call(
            "removeMarketPlacePost",
            call,
            object : ApiCallback {
                override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                    AppUtils.dismissProgress(progressDialog)
                    // On error the server message is shown and the list is left as it is.
                    if (error != null) {
                        Logger2.debug("err $error")
                        showSuccessToast(this@MyLookingForPostListActivityKt, error.message)
                        AppUtils.dismissProgress(progressDialog)
                        return
                    }

                    val data = baseResponse!!.data
                    Logger2.debug("removeMarketPlacePost $data")

                    // refreshRequested must be set before the reload so the first page replaces
                    // the current rows instead of being appended to them.
                    refreshRequested = true
                    loadLookingForFeed(null, null)

                    resultChanged = true


                }
            })
    }

    /**
     * Confirmation for the menu's Close item; only a click on btnAction proceeds, to deletePost,
     * and any other button only closes the dialog.
     */
    private fun showCloseConfirmation(item: LookingFor, position: Int) {
        val clickListener = View.OnClickListener {
            if (it.id == R.id.btnAction) {
                deletePost(item, position)
            }
        }
        AppUtils.showAlertDialog(
            this,
            getString(R.string.close_post),
            getString(R.string.close_looking_for_post_msg),
            "",
            true,
            3,
            getString(R.string.btn_close),
            getString(R.string.btn_cancel),
            clickListener,
            false
        )
    }

    /**
     * Sends removeMarketPlacePost for item.id and, on success, removes the row locally instead of
     * reloading. position is the adapter index captured when the menu opened and is removed as
     * given.
     */
    private fun closePost(item: LookingFor?, position: Int) {
        if (item == null) return

        val call = NorviRex.apiService.removeMarketPlacePost(
            AppUtils.getRequestHeader(this),
            NorviRex.getInstance().accessToken2,
            item.id
        )

        progressDialog = AppUtils.showProgress(this@MyLookingForPostListActivityKt, true)
        ApiClient2.call(
            "removeMarketPlacePost",
            call,
            object : ApiCallback {
                override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                    // On error the progress dialog is dismissed and the list is left unchanged.
                    if (error != null) {
                        Logger2.debug("err $error")
                        showSuccessToast(this@MyLookingForPostListActivityKt, error.message)
                        AppUtils.dismissProgress(progressDialog)
                        return
                    }

                    val data = baseResponse!!.data
                    Logger2.debug("removeMarketPlacePost $data")

                    adapter!!.data.removeAt(position)
                    // When rows remain, only the removed row is animated out; when the last row
                    // goes, the whole list is redrawn.
                    if (adapter!!.data.size > 0) {
                        adapter!!.notifyItemRemoved(position)
                    } else {
                        adapter!!.notifyDataSetChanged()
                    }
                    // After the last row is removed the first page is fetched again without
                    // refreshRequested, so any rows returned are appended to the now empty list,
                    // and an empty answer shows the empty state.
                    if (adapter!!.data.size == 0) {
                        loadLookingForFeed(null, null)
                    }
                    AppUtils.dismissProgress(progressDialog)

                    val jsonObject = baseResponse.jsonObject
                    resultChanged = true
                }
            })
    }

    /**
     * Inflates the draft-post menu and makes all four items visible whatever the menu file sets.
     * Each choice acts on the post and the adapter position of the tapped row.
     */
    private fun showPostMenu(view: View, item: LookingFor?, position: Int) {
        val popup = PopupMenu(this, view)
        if (item == null)
            return
        popup.menuInflater.inflate(
            R.menu.draft_post_menu, popup.menu
        )

        val menuShare = popup.menu.findItem(R.id.action_share)
        val menuEdit = popup.menu.findItem(R.id.action_edit)
        val menuDelete = popup.menu.findItem(R.id.action_delete)
        val menuClose = popup.menu.findItem(R.id.action_close)

        menuShare.isVisible = true
        menuEdit.isVisible = true
        menuDelete.isVisible = true
        menuClose.isVisible = true

        menuShare.title = getString(R.string.share)
        menuEdit.title = getString(R.string.btn_edit)
        menuDelete.title = getString(R.string.delete)

        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {
            override fun onMenuItemClick(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    // Fills the share_text_looking_post template with the post's shareText and a
                    // fixed web address, then adds the share-via line. The result is shared as
                    // plain text along with the post's type and userName.
                    R.id.action_share -> {

                        val shareTextFin = getString(
                            R.string.share_text_looking_post,
                            item.shareText,
                            "https://sportsapp.example/looking-for") + " " + getString(R.string.share_via_app)
                        AppUtils.shareContent(
                            this@MyLookingForPostListActivityKt,
                            null,
                            "text/plain",
                            "Share via",
                            shareTextFin,
                            true,
                            item.type,
                            item.userName
                        )
                    }
                    // Editing reuses LookingForPostActivity with the post id and the
                    // is_tournament_edit flag under addPostRequestCode, so a successful edit also
                    // passes its result back and finishes this screen.
                    R.id.action_edit -> {
                        val intent = Intent(
                            this@MyLookingForPostListActivityKt,
                            LookingForPostActivity::class.java
                        )
                        intent.putExtra("extra_post_feed_id", item.id)
                        intent.putExtra("is_tournament_edit", true)
                        startActivityForResult(intent, addPostRequestCode)
                        AppUtils.applyActivityTransition(this@MyLookingForPostListActivityKt, true)
                    }
                    // Delete confirms and then runs closePost, which removes the row locally.
                    // Close confirms and then runs deletePost, which reloads the list.
                    R.id.action_delete -> {
                        showDeleteConfirmation(item, position)
                    }
                    R.id.action_close -> {
                        showCloseConfirmation(item, position)
                    }
                }
                // Every click is reported as handled, including ids not matched above.
                return true
            }
        })
        // Showing the popup menu
        popup.show()
    }

    /**
     * Confirmation for the menu's Delete item; only a click on btnAction proceeds, to closePost.
     */
    private fun showDeleteConfirmation(item: LookingFor, position: Int) {
        val clickListener = View.OnClickListener {
            if (it.id == R.id.btnAction) {
                closePost(item, position)
            }
        }
        AppUtils.showAlertDialog(
            this,
            getString(R.string.delete),
            getString(R.string.delete_looking_for_post_msg),
            "",
            true,
            1,
            getString(R.string.btn_delete),
            getString(R.string.btn_cancel),
            clickListener,
            false
        )
    }

    /**
     * Shows the guide on the first post once, otherwise moves on to the edit guide.
     */
    fun showHelpIfNeeded() {
        val prefs1 =
            SharedPrefs.getInstance(
                this@MyLookingForPostListActivityKt,
                AppConstants.APP_PREF
            )!!
        // The flag defaults to false, so the first list with rows shows the guide.
        val isHelpShown = prefs1.getBoolean("pref_kay_looking_my_post_help", false)
        if (!isHelpShown) {
            try {
                // Waits 100ms so the first row can be laid out. If row 0 is not attached by then,
                // nothing is shown and the flag stays unset, so a later load tries again.
                Handler().postDelayed({
                    if (rvCategory.layoutManager != null && rvCategory.layoutManager!!.findViewByPosition(0) != null) {
                        showHelpGuide(
                            rvCategory.layoutManager!!.findViewByPosition(0)!!
                                .findViewById<View>(R.id.card_view)!!
                        )
                    }
                }, 100)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            // Once the first guide has been seen, each call that reaches this branch goes on to
            // check the menu guide.
            showEditGuideIfNeeded()
        }
    }

    /**
     * Marks the guide as shown before checking the view, so a null view still counts as shown. It
     * then places a showcase on the given view.
     */
    fun showHelpGuide(view: View?) {
        val prefs =
            SharedPrefs.getInstance(this@MyLookingForPostListActivityKt, AppConstants.APP_PREF)!!
        prefs.putBoolean("pref_kay_looking_my_post_help", true)
        if (view == null) {
            return
        }

        // The language option opens the language picker and rebuilds the same guide so its text is
        // re-read. Tapping the target moves on to the menu guide; Next and Skip only dismiss it.
        val listener = ShowcaseListener { clickedId, _ ->
            if (clickedId == R.id.tvShowCaseLanguage) {
                AppUtils.showLanguageOptions(this@MyLookingForPostListActivityKt)
                guideView!!.dismiss()

                showHelpGuide(view)
            } else if (clickedId == view.id) {
                dismissGuide()
                showEditGuideIfNeeded()
            } else if (clickedId == R.id.btnNext) {
                dismissGuide()
            } else if (clickedId == R.id.btnSkip) {
                dismissGuide()
            }
        }
        // The previous guide is dismissed so only one overlay is on screen.
        guideView?.dismiss()
        guideView = ShowcaseView(this@MyLookingForPostListActivityKt, view)
        // This guide is dismissed by touch, lets the target take taps, and adds 4dp padding around
        // the target.
        guideView!!.setMode(1)
            .setTitle(AppUtils.getLocaleString(this@MyLookingForPostListActivityKt, R.string.my_looking_post))
            .setDescription(
                AppUtils.getLocaleString(
                    this@MyLookingForPostListActivityKt,
                    R.string.my_looking_post_help
                )
            )
            .setLanguageText(AppUtils.getLocaleString(this@MyLookingForPostListActivityKt, R.string.guide_language))
            .setViewClickListener(R.id.tvShowCaseLanguage, listener)
            .setTargetClickListener(view.id, listener)
            .setDismissOnTouch(true).setTargetTouchable(true)
            .setTargetPadding(AppUtils.dpToPixels(this@MyLookingForPostListActivityKt, 4))
        guideView!!.show()
    }

    /**
     * Shows the guide on the first post's menu once.
     */
    private fun showEditGuideIfNeeded() {
        // Same delayed first-row lookup as showHelpIfNeeded, but it targets row 0's menu icon and
        // uses its own preference key.
        val prefs2 =
            SharedPrefs.getInstance(
                this@MyLookingForPostListActivityKt,
                AppConstants.APP_PREF
            )!!
        val isHelpShown2 =
            prefs2.getBoolean("pref_kay_looking_my_post_edit_close_help", false)
        if (!isHelpShown2) {
            try {
                // The 100ms delay lets row 0 be laid out; a row that is not attached leaves the
                // flag unset.
                Handler().postDelayed({
                    if (rvCategory.layoutManager != null && rvCategory.layoutManager!!.findViewByPosition(0) != null) {
                        showEditGuide(
                            rvCategory.layoutManager!!.findViewByPosition(0)!!.findViewById<AppCompatImageView>(
                                R.id.imgMenu
                            )
                        )
                    }
                }, 100)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Marks the menu guide as shown before the null check, like showHelpGuide. This is the last
     * guide in the chain, so tapping the target only dismisses it.
     */
    fun showEditGuide(view: View?) {
        val prefs =
            SharedPrefs.getInstance(this@MyLookingForPostListActivityKt, AppConstants.APP_PREF)!!
        prefs.putBoolean("pref_kay_looking_my_post_edit_close_help", true)

        if (view == null) {
            return
        }

        // The language option re-shows this guide after the picker opens; the target, Next and
        // Skip all just dismiss it.
        val listener = ShowcaseListener { clickedId, _ ->
            if (clickedId == R.id.tvShowCaseLanguage) {
                AppUtils.showLanguageOptions(this@MyLookingForPostListActivityKt)
                dismissGuide()
                showEditGuide(view)
            } else if (clickedId == view.id) {
                dismissGuide()
            } else if (clickedId == R.id.btnNext) {
                dismissGuide()
            } else if (clickedId == R.id.btnSkip) {
                dismissGuide()
            }
        }
        guideView?.dismiss()
        guideView = ShowcaseView(this@MyLookingForPostListActivityKt, view)
        // Unlike the first guide it does not set dismiss-on-touch, and it uses no padding around
        // the menu icon.
        guideView!!.setMode(1)
            .setTitle(AppUtils.getLocaleString(this@MyLookingForPostListActivityKt, R.string.edit_post_title))
            .setDescription(
                AppUtils.getLocaleString(
                    this@MyLookingForPostListActivityKt,
                    R.string.edit_post_title_help
                )
            )
            .setLanguageText(AppUtils.getLocaleString(this@MyLookingForPostListActivityKt, R.string.guide_language))
            .setViewClickListener(R.id.tvShowCaseLanguage, listener)
            .setTargetClickListener(view.id, listener)
            .setTargetPadding(AppUtils.dpToPixels(this@MyLookingForPostListActivityKt, 0))
        guideView!!.show()
    }

    /**
     * When shown, the empty view is stretched to full height with no margins on white, with the
     * title hidden and the message in dark gray. btnAction shows as the start-looking button. When
     * hidden, only the empty view's visibility changes.
     */
    private fun setEmptyStateVisible(
        shouldSet: Boolean,
        message: String
    ) {
        if (shouldSet) {
            // The cast requires viewEmpty's parent to be a RelativeLayout.
            val params = viewEmpty.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            params.height = android.widget.RelativeLayout.LayoutParams.MATCH_PARENT
            viewEmpty.layoutParams = params

            // The detail text gets 25dp padding on the left, top and right and none at the bottom.
            tvDetail.setPadding(
                AppUtils.dpToPixels(this@MyLookingForPostListActivityKt, 25),
                AppUtils.dpToPixels(this@MyLookingForPostListActivityKt, 25),
                AppUtils.dpToPixels(this@MyLookingForPostListActivityKt, 25),
                0
            )
            viewEmpty.setBackgroundResource(R.color.white)
            viewEmpty.visibility = View.VISIBLE
            viewEmpty.findViewById<TextView>(R.id.tvTitle)!!.visibility = View.GONE
            tvDetail.text = message
            btnAction.text = getString(R.string.start_looking)
            btnAction.visibility = View.VISIBLE
            tvDetail.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
            ivImage.setImageResource(R.drawable.looking_for_blanstate_icon)
        } else {
            viewEmpty.visibility = View.GONE
        }
    }

    /**
     * Fetches one page of 12 posts; null nextPage and datetime mean the first page. The response
     * builds, replaces or extends the list, following the adapter and refreshRequested state, then
     * updates the empty state and the load-more footer.
     */
    private fun loadLookingForFeed(nextPage: Long?, datetime: Long?) {
        // hasLoaded is true after every handled response, so the spinner mainly appears on the
        // very first load.
        if (!hasLoaded) {
            progressBar.visibility = View.VISIBLE
        }
        // These two flags block onLoadMoreRequested until the callback resets them.
        hasLoaded = false
        loadingInProgress = true

        val call = NorviRex.apiService.getMyLookingForFeed(
            AppUtils.getRequestHeader(this@MyLookingForPostListActivityKt),
            NorviRex.getInstance().accessToken2, nextPage, datetime,
            12
        )

        ApiClient2.call(
            "getMyLookingForFeed",
            call,
            object : ApiCallback {
                override fun onApiResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
                    // The spinner is hidden on every response, successful or not.
                    progressBar.visibility = View.GONE
                    // An error resets the flags and ends load-more. It shows the server message as
                    // the empty state only when no rows are displayed, so a failed later page
                    // keeps the existing list.
                    if (error != null) {
                        hasLoaded = true
                        loadingInProgress = false
                        refreshRequested = false
                        if (adapter != null) {
                            adapter!!.loadMoreEnd(true)
                        }
                        if (lookingForList.size > 0) return
                        setEmptyStateVisible(true, error.message)
                        return
                    }

                    // lastResponse changes only on success, so paging after an error still uses
                    // the last good page info.
                    lastResponse = baseResponse
                    Logger2.debug("getMyLookingForFeed $baseResponse")
                    try {
                        val jsonArray = baseResponse!!.jsonArray
                        if (jsonArray != null && jsonArray.length() > 0) {
                            val respJson = Gson()
                            val newUserPostList = ArrayList<LookingFor>()
                            val length = jsonArray.length()

                            if (length > 0) {
                                var i = 0
                                // Parses each element with the LookingFor constructor; for
                                // example, a page of 12 where 2 have itemType 0 adds 10 posts.
                                do {
                                    val tempInt = i + 1
                                    val jsonObject = jsonArray.getJSONObject(i)
                                    val bean = LookingFor(jsonObject)
                                    // items of type 0 are skipped
                                    if (bean.itemType != 0) {
                                        newUserPostList.add(bean)
                                    }
                                    i = tempInt
                                } while (i < length)
                            }

                            // The first page with items creates the adapter over lookingForList
                            // and enables load-more with this activity as listener. A response
                            // with no page info ends load-more straight away.
                            if (adapter == null) {
                                lookingForList.addAll(newUserPostList)
                                adapter = MyLookingForAdapter(
                                    R.layout.raw_my_looking_for,
                                    this@MyLookingForPostListActivityKt.lookingForList
                                )
                                adapter!!.setEnableLoadMore(true)
                                findViewById<RecyclerView>(R.id.rvCategory)!!.adapter =
                                    adapter
                                adapter!!.setOnLoadMoreListener(
                                    this@MyLookingForPostListActivityKt,
                                    findViewById(R.id.rvCategory)
                                )

                                if (lastResponse != null && !lastResponse!!.hasPage()) {
                                    adapter!!.loadMoreEnd(true)
                                }
                            } else {
                                // On a refresh the old rows are cleared from both the adapter and
                                // lookingForList before the new page is set. Load-more is enabled
                                // again because an earlier last page may have ended it.
                                if (refreshRequested) {
                                    adapter!!.data.clear()
                                    lookingForList.clear()
                                    lookingForList.addAll(newUserPostList)
                                    adapter!!.setNewData(lookingForList)
                                    adapter!!.setEnableLoadMore(true)
                                } else {
                                    // A normal page is appended, and loadMoreComplete lets the
                                    // next scroll to the end trigger another load.
                                    adapter!!.addData(newUserPostList)
                                    adapter!!.loadMoreComplete()
                                }
                                // A nextPage of 0 marks the last page, so the footer is ended.
                                if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                                    adapter!!.loadMoreEnd(true)
                                }
                            }

                        } else {
                            // An empty page on a refresh empties the list. Otherwise only the
                            // pending load-more is completed, and with no adapter yet nothing is
                            // created.
                            if (refreshRequested && adapter != null) {
                                lookingForList.clear()
                                adapter!!.setNewData(lookingForList)
                            } else {
                                adapter?.loadMoreComplete()
                            }
                        }
                        // Reached on both the items and the empty-page paths, so the next
                        // onLoadMoreRequested can start a load.
                        hasLoaded = true
                        loadingInProgress = false
                        refreshRequested = false
                        // Repeats the last-page check for the empty-page path, where the adapter
                        // may still be null.
                        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                            adapter?.loadMoreEnd(true)
                        }

                        // The empty state follows lookingForList; for example, after the last post
                        // is closed and the reload returns nothing, the no-data message appears.
                        if (lookingForList.size == 0) {
                            setEmptyStateVisible(true, getString(R.string.no_data))
                        } else {
                            setEmptyStateVisible(false, "")
                        }

                        // The guide is only tried when there is a first row for it to point at.
                        if (lookingForList.isNotEmpty()) showHelpIfNeeded()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }
}
