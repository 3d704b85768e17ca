/*
 * Shows a paged list of marketplace posts in one of three modes chosen by the launching intent:
 * the seller's own posts, buyer posts, or saved posts. setupViews reads the mode and seller id.
 * loadPosts then fetches pages of 12 through ApiClient2. The first successful page builds the
 * PostAdapter, and later pages either append to it or, when isRefresh is set, replace its data.
 * Row taps and a per-row popup menu lead to detail, edit, copy, delete, share or unsave actions,
 * several of which pass through a confirm dialog or a seller payment check first. Screens opened
 * for a result trigger a refresh on RESULT_OK, and hasChanges becomes this screen's own RESULT_OK
 * when the user leaves.
 */
package com.norvirex.norvirex.marketplace

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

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
import com.norvirex.norvirex.marketplace.adapter.PostAdapter
import com.norvirex.norvirex.marketplace.model.Post
import com.google.gson.Gson

import app.util.AppUtils
import app.util.checkSellerPayment
import app.util.showErrorToastWithTitle
import app.util.showErrorToast
import app.util.showSuccessToast
import app.util.showWarningToast
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.market.promote.ResponseCallback
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.activity_choose_category.*

import org.json.JSONException

class ActivityPostListKt : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Holds the progress dialog shown during the remove and copy calls so that their callbacks can
     * dismiss it.
     */
    var progressDialog: Dialog? = null
    var adapter: PostAdapter? = null
    /**
     * Starts false and stays false while a page request is in flight; loadPosts shows the spinner
     * only while it is false, and the delayed checks in onLoadMoreRequested end load more only
     * once it is true.
     */
    private var isRequestDone = false
    /**
     * Most recent successful page response; its page info (nextPage, datetime) is the cursor for
     * the next load-more request.
     */
    private var lastResponse: BaseResponse? = null
    private var isRequesting = false
    /**
     * Set before a reload from the top (see onActivityResult) so the next successful response
     * replaces the list instead of appending; cleared after every successful response.
     */
    var isRefresh = false
    /**
     * Set after a remove, an unsave or a returned edit; onBackPressed turns it into RESULT_OK for
     * the caller. PostLikeCallback writes it too.
     */
    var hasChanges = false
    /**
     * Stays 0 when the intent has no seller_id extra; it is sent with the seller and buyer list
     * calls and with the payment check.
     */
    private var sellerId=0
    /**
     * Request code for every screen this activity starts for a result; onActivityResult reloads
     * only when this code comes back with RESULT_OK.
     */
    private val requestCode = 3
    /**
     * Activity-level copy of the loaded posts; on the first page the adapter gets a separate list,
     * so this one is filled alongside it. Its size decides whether an error or an empty result
     * shows the empty state.
     */
    val posts=ArrayList<Post>()
    /**
     * Mode string from extra_list_type, compared case-insensitively throughout: SELLER, BUYER or
     * SAVED_POST. Any other value loads saved posts but matches no title or row-click branch.
     */
    var listType="SELLER"
    /**
     * Kept in fields because sharing may run only later, from onRequestPermissionsResult, after
     * the menu click that set them has returned.
     */
    private var shareLink=""
    private var shareTitle: String? = ""

    /**
     * Handles the answer to the storage request that sharePostWithPermission makes with code 102.
     * It re-checks the permission itself instead of reading grantResults, then either shares or
     * shows an error toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        println("requestCode $requestCode")
        when (requestCode) {
            102 -> {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    sharePost()
                } else {
                    showErrorToast(this, getString(R.string.permission_not_granted))
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCreate(savedInstanceState: Bundle?){
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_category)

        // The title set here is replaced in setupViews for the BUYER and SAVED_POST modes.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.my_posts)
        setupViews()
        setupItemClicks()
    }

    override fun onDestroy() {
        super.onDestroy()
        // In-flight calls are cancelled by tag so their callbacks do not touch views after the
        // activity is destroyed.
        ApiClient2.cancel("getMyAllPost")
        ApiClient2.cancel("setMarketPlaceFeedLike")
        ApiClient2.cancel("removeMarketPlacePost")
    }

    /**
     * Hides the layout's header and bottom bar, sets up a padded vertical list, reads the mode and
     * seller id, and starts the first load with no cursor (null page and datetime). Without a
     * network connection, the first load is deferred to the retry action of the no-internet view.
     */
    private fun setupViews() {
        viewHeader.visibility = View.GONE
        layBottom.visibility = View.GONE

        rvCategory.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvCategory.setPadding(AppUtils.dpToPx(this, 10), AppUtils.dpToPx(this, 10), AppUtils.dpToPx(this, 10), AppUtils.dpToPx(this, 10))

        if (intent != null && intent.hasExtra("extra_list_type")) {
            listType = intent.extras?.getString("extra_list_type", "SELLER") ?: "SELLER"
        }

        if (intent != null && intent.hasExtra("seller_id")) {
            sellerId = intent.extras?.getInt("seller_id")?:-1
        }

        if (!AppUtils.isNetworkAvailable(this@ActivityPostListKt)) {
            showNoInternetView(com.norvirex.gcc.R.id.layoutNoInternet, com.norvirex.gcc.R.id.nestedScrollView) {
                loadPosts(null, null)
            }
        } else {
            loadPosts(null, null)
        }

        // Picks the screen title from the mode; an unknown mode keeps the title set in onCreate.
        if (listType.equals("SELLER", true)) {
            title = getString(R.string.my_posts)
        } else if (listType.equals("BUYER", true)) {
            title = getString(R.string.active_post)
        }else if (listType.equals("SAVED_POST", true)) {
            title = getString(R.string.my_saved_ads)
        }
    }

    /**
     * A single touch listener on the RecyclerView handles both row taps and taps on a row's menu
     * icon. Positions index adapter.data, which exists once any row is on screen.
     */
    private fun setupItemClicks() {
        rvCategory.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                super.onItemChildClick(adapter, view, position)

                // Only the imgMenu child opens the popup; clicks on other children are ignored.
                if (view!!.id == R.id.imgMenu) {
                    val post = this@ActivityPostListKt.adapter!!.data[position] as Post?
                    showPostMenu(view, post, position)
                }
            }

            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val post = this@ActivityPostListKt.adapter!!.data[position] as Post?
                if (listType.equals("SELLER", true)) {
                    val isDraft = post?.isDraft == 1
                    val isActive = post?.isActive == 0
                    if (isDraft || isActive) {
                        startEditFlow(post!!.marketPlaceId)
                    } else {
                        val intent= Intent(this@ActivityPostListKt, MarketPlacePostDetailActivity::class.java)
                        intent.putExtra("market_place_id", post?.marketPlaceId)
                        startActivityForResult(intent, requestCode)
                        AppUtils.applyTransition(this@ActivityPostListKt, true)
                    }
                }else  if (listType.equals("BUYER", true)||listType.equals("SAVED_POST", true)) {
                    val intent= Intent(this@ActivityPostListKt, MarketPlacePostDetailActivity::class.java)
                    intent.putExtra("market_place_id", post?.marketPlaceId)
                    startActivityForResult(intent, requestCode)
                    AppUtils.applyTransition(this@ActivityPostListKt, true)
                }
            }
        })
    }

    /**
     * Asks the server, through checkSellerPayment, whether editing this post requires a payment.
     * If is_payment_flag is true, the plan picker opens in plan-select mode with the post's
     * current plan; otherwise the category editor opens directly. Both are started with
     * requestCode, so a RESULT_OK refreshes the list.
     */
    private fun startEditFlow(
        marketPlaceId: Int?
    ) {
        checkSellerPayment(sellerId, marketPlaceId, object : ResponseCallback {
            override fun onResponse(data: Any?) {
                val paymentResponse = data as BaseResponse
                val jsonObject = paymentResponse.jsonObject

                if (jsonObject.optBoolean("is_payment_flag")) {
                    // optInt returns 0 for a missing key, so an absent plan_id or a plan_id of 0
                    // becomes -1, while a plan_id of 7 passes through as 7.
                    val planId = if (jsonObject.optInt("plan_id") > 0) jsonObject.optInt("plan_id") else -1

                    val intent = Intent(this@ActivityPostListKt, ActivityChooseMarketPlacePlan::class.java)
                    intent.putExtra("market_place_id", marketPlaceId)
                    intent.putExtra("is_plan_select_mode", true)
                    intent.putExtra("is_tournament_edit", true)
                    intent.putExtra("extra_plan_id", planId)
                    intent.putExtra("seller_id", sellerId)
                    startActivityForResult(intent, requestCode)
                    AppUtils.applyTransition(this@ActivityPostListKt, true)
                } else {
                    val intent = Intent(this@ActivityPostListKt, ActivityChooseCategoryKt::class.java)
                    intent.putExtra("market_place_id", marketPlaceId)
                    intent.putExtra("is_tournament_edit", true)
                    startActivityForResult(intent, requestCode)
                    AppUtils.applyTransition(this@ActivityPostListKt, true)
                }
            }

            override fun onFailure(data: Any?) {}
        })
    }

    /**
     * Builds the share text from shareTitle and shareLink, with an empty link when none is set.
     * After 50 ms on a Handler for the calling thread, it opens ShareBottomSheetFragment with that
     * text and the marketplace labels.
     */
    private fun sharePost() {
        var message = if(!AppUtils.isNullOrEmpty(shareLink)){
            getString(R.string.share_market_place_post, shareTitle, shareLink)
        }else{
            getString(R.string.share_market_place_post, shareTitle, "")
        }

        Handler().postDelayed({
            val shareSheet = ShareBottomSheetFragment.newInstance(null)
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", message)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", getString(R.string.market_place))
            bundle.putString("extra_share_content_name", getString(R.string.market_place))
            shareSheet.arguments = bundle
            shareSheet.show(supportFragmentManager, shareSheet.tag)
        }, 50)
    }

    /**
     * Deletes the post on the server, then removes the row at the position captured when the menu
     * opened. The progress dialog is dismissed on both the error path and the success path.
     */
    private fun removePost(post: Post?, position: Int) {

        if (post == null)
            return

        val call = NorviRex.apiService.removeMarketPlacePost(AppUtils.getAccessToken(this), NorviRex.getInstance().getAccessToken2(), post.marketPlaceId!!)
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("removeMarketPlacePost", call, object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, data: BaseResponse?) {
                if (err != null) {
                    Logger2.log("err $err")
                    showErrorToastWithTitle(this@ActivityPostListKt, "", err.message)
                    AppUtils.dismissDialog(progressDialog)
                    return
                }

                val responseData = data!!.data
                Logger2.log("removeMarketPlacePost $responseData")
                adapter!!.data.removeAt(position)
                // While rows remain, notifyItemRemoved animates the single removal; when the last
                // row goes, a full refresh is done and the no-data empty state replaces the list.
                if (adapter!!.data.size > 0) adapter!!.notifyItemRemoved(position) else adapter!!.notifyDataSetChanged()
                if (adapter!!.data.size == 0) {
                    showEmptyState(true, getString(R.string.no_data))
                }
                AppUtils.dismissDialog(progressDialog)
                val jsonObject = data.jsonObject
                showSuccessToast(this@ActivityPostListKt, jsonObject.optString("message"))
                hasChanges = true
            }
        })
    }

    /**
     * Asks the server to duplicate the post. When the response carries an object, its
     * market_place_id goes into startEditFlow so the copy opens for editing at once. optInt gives
     * 0 if the key is missing.
     */
    private fun copyPost(marketPlaceId: Int) {
        val call = NorviRex.apiService.copyMarketPost(AppUtils.getAccessToken(this)
                ,NorviRex.getInstance().getAccessToken2(),marketPlaceId)
        progressDialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call("copyMarketPost", call, object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, data: BaseResponse?) {
                if (err != null) {
                    Logger2.log("err $err")
                    showSuccessToast(this@ActivityPostListKt, err.message)
                    AppUtils.dismissDialog(progressDialog)
                    return
                }

                Logger2.log("copyMarketPost $data")
                val jsonObject = data!!.jsonObject
                if (jsonObject != null) {
                    val newMarketPlaceId = jsonObject.optInt("market_place_id")
                    startEditFlow(newMarketPlaceId)
                }
                AppUtils.dismissDialog(progressDialog)
            }
        })
    }

    /**
     * The up arrow goes through onBackPressed so that hasChanges still reaches the caller as a
     * result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * With show true, the empty view is stretched to fill its RelativeLayout parent with zero
     * margins, the layout's title line is hidden, and only the message and the image remain. With
     * show false, the view is simply hidden.
     */
    fun showEmptyState(show: Boolean, message: String) {
        if (show) {
            var layoutParams = viewEmpty.layoutParams as RelativeLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            viewEmpty.layoutParams = layoutParams

            tvDetail.setPadding(AppUtils.dpToPx(this, 25), AppUtils.dpToPx(this, 25), AppUtils.dpToPx(this, 25), 0)
            viewEmpty.setBackgroundResource(R.color.white)
            viewEmpty.visibility = View.VISIBLE
            viewEmpty.findViewById<TextView>(R.id.tvTitle)!!.visibility = View.GONE
            tvDetail.text = message
            tvDetail.setTextColor(ContextCompat.getColor(this, R.color.dark_gray))
            ivImage.setImageResource(R.drawable.team_insights_blank_state)
        } else {
            viewEmpty.visibility = View.GONE
        }
    }

    /**
     * Fetches one page of up to 12 posts for the current listType. Null nextPage and dateTime
     * request the first page; otherwise both come from lastResponse.page. The seller and buyer
     * calls include sellerId, while the saved-posts call does not. All three calls share the tag
     * that onDestroy cancels.
     */
    private fun loadPosts(nextPage: Long?, dateTime: Long?) {

        // The spinner appears only on the very first load, while isRequestDone is still false;
        // later pages rely on the adapter's load-more footer.
        if (!isRequestDone) progressBar.visibility = View.VISIBLE

        // These two flags mark a request as in flight; onLoadMoreRequested will not start another
        // until the callback resets them.
        isRequestDone = false
        isRequesting = true

        val call=if(listType.equals("SELLER", true)){
            NorviRex.apiService.getSellerPosts(AppUtils.getAccessToken(this)
                    ,NorviRex.getInstance().getAccessToken2(),sellerId,nextPage,dateTime,12)
        }else if(listType.equals("BUYER", true)){
            NorviRex.apiService.getBuyerPosts(AppUtils.getAccessToken(this)
                    ,NorviRex.getInstance().getAccessToken2(),sellerId,nextPage,dateTime,12)
        }else{
            NorviRex.apiService.getSavedPosts(AppUtils.getAccessToken(this)
                    ,NorviRex.getInstance().getAccessToken2(),nextPage,dateTime,12)
        }


        ApiClient2.call("getMyAllPost", call, object : ApiCallback() {
            override fun onResponse(err: ErrorResponse?, data: BaseResponse?) {
                progressBar.visibility = View.GONE
                // On error the load-more footer is ended, and the error message replaces the list
                // only when nothing has been loaded yet.
                if (err != null) {
                    isRequestDone = true
                    isRequesting = false
                    if (adapter != null) {
                        adapter!!.loadMoreEnd(true)
                    }
                    if (posts.size > 0) {
                        return
                    }
                    showEmptyState(true, err.message)
                    return
                }

                lastResponse = data
                Logger2.log("getMyAllPost $data")

                try {
                    val jsonArray = data!!.jsonArray
                    if (jsonArray != null && jsonArray.length() > 0) {
                        val gson = Gson()

                        // This local list shadows the posts field, so the field is updated
                        // explicitly below wherever it needs to change.
                        val posts = ArrayList<Post>()
                        val length = jsonArray.length()
                        var count = 0
                        // length is already positive here, so the do-while reads indexes 0 through
                        // length-1; for example, 3 items are parsed at 0, 1 and 2.
                        if (length > 0) {
                            do {
                                posts.add(gson.fromJson(jsonArray.optJSONObject(count).toString(), Post::class.java))
                                count++
                            } while (count < length)
                        }
                        // First page: the adapter is built around the parsed list, load more is
                        // wired to the RecyclerView, and if the response carries no page info the
                        // footer ends at once because there is no cursor.
                        if (this@ActivityPostListKt.adapter == null) {
                            this@ActivityPostListKt.posts.addAll(posts)
                            adapter = PostAdapter(R.layout.raw_post, posts,listType,true)
                            adapter!!.setEnableLoadMore(true)
                            rvCategory.adapter = adapter
                            adapter!!.setOnLoadMoreListener(this@ActivityPostListKt, rvCategory)

                            if (lastResponse != null && !lastResponse!!.hasPage()) {
                                adapter!!.loadMoreEnd(true)
                            }
                        } else {
                            // A refresh replaces both the adapter's data and the field copy and
                            // re-enables load more; a normal page is appended and its loading
                            // footer is cleared.
                            if (isRefresh) {
                                adapter!!.data.clear()
                                this@ActivityPostListKt.posts.clear()
                                this@ActivityPostListKt.posts.addAll(posts)
                                adapter!!.setNewData(posts)
                                adapter!!.setEnableLoadMore(true)
                            } else {
                                adapter!!.addData(posts)
                                adapter!!.loadMoreComplete()
                            }
                            // A nextPage of 0 is treated as the last page, which ends load more.
                            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                                adapter!!.loadMoreEnd(true)
                            }
                        }

                    } else if (isRefresh && adapter != null) {
                        adapter!!.data.clear()
                        this@ActivityPostListKt.posts.clear()
                        adapter!!.notifyDataSetChanged()
                    }

                    // These flags are reset for every successful page, empty or not.
                    isRequestDone = true
                    isRequesting = false
                    isRefresh = false

                    // Repeated here so that an empty page with nextPage 0 also ends load more; the
                    // adapter can still be null if the first response was empty.
                    if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                        adapter?.loadMoreEnd(true)
                    }

                    // This checks the field, not the parsed page; for example, a refresh that
                    // cleared the list and received no rows shows the no-data message.
                    if (posts.size == 0) {
                        showEmptyState(true, getString(R.string.no_data))
                    } else {
                        showEmptyState(false, "")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Called by the adapter as the list nears its end. If a request is running or nothing has
     * loaded yet, it only schedules a check 1.5 s later that ends load more if the request has
     * finished by then. If the cursor has a next page, it loads that page using nextPage and
     * datetime. With no further page or no page info, it ends load more after the same 1.5 s
     * delay.
     */
    override fun onLoadMoreRequested() {
        Logger2.log("onLoadMoreRequested")

        if (isRequesting || !isRequestDone) {
            Handler().postDelayed({
                if (isRequestDone) {
                    adapter!!.loadMoreEnd(true)
                }
            }, 1500)
            return
        }

        if (lastResponse != null && lastResponse!!.hasPage()) {
            if (lastResponse!!.page.hasNextPage()) {
                loadPosts(lastResponse!!.page.nextPage, lastResponse!!.page.datetime)
            } else {
                Handler().postDelayed({
                    if (isRequestDone) {
                        adapter!!.loadMoreEnd(true)
                    }
                }, 1500)
            }
        } else {
            Handler().postDelayed({
                if (isRequestDone) {
                    adapter!!.loadMoreEnd(true)
                }
            }, 1500)
        }
    }

    /**
     * Inflates draft_post_menu and makes visible only the actions that fit the post. Seller mode
     * checks the cases in order: draft, inactive (isActive 0), unavailable (isAvailable 0),
     * otherwise live. Example: isDraft 0, isActive 1 and isAvailable 0 show only Copy. Buyer and
     * saved modes offer Unsave and Share, with Delete hidden.
     */
    private fun showPostMenu(anchor: View, post: Post?, position: Int) {
        val popup = PopupMenu(this, anchor)

        if (post == null) return

        val inflater: MenuInflater = popup.getMenuInflater()
        inflater.inflate(R.menu.draft_post_menu, popup.getMenu())

        if(listType.equals("SELLER", true)){
            val draft = post.isDraft == 1
            val active = post.isActive == 0
            val available = post.isAvailable == 0
            if (draft) { //draft post
                popup.menu.findItem(R.id.action_resume).isVisible = true
            }else if (active) { //inactive post
                popup.menu.findItem(R.id.action_resume).isVisible = true
            }else if(available){ //unavailable post
                popup.menu.findItem(R.id.action_copy).isVisible = true
            }else{
                popup.menu.findItem(R.id.action_share).isVisible = true
                popup.menu.findItem(R.id.action_edit).isVisible = true
                popup.menu.findItem(R.id.action_copy).isVisible = true
            }
        }else{
            popup.menu.findItem(R.id.action_unsave_post).isVisible = true
            popup.menu.findItem(R.id.action_share).isVisible = true
            popup.menu.findItem(R.id.action_delete).isVisible = false
        }

        popup.setOnMenuItemClickListener(object : PopupMenu.OnMenuItemClickListener {

            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.action_resume, R.id.action_edit -> {
                        startEditFlow(post.marketPlaceId)
                        return true
                    }

                    R.id.action_delete -> {
                        showDeleteConfirm(post, position)
                        return true
                    }
                    R.id.action_share -> {
                        // The title is URL-encoded, so it stays one path segment of the link.
                        shareLink = "https://shop.example/market-place/${post.marketPlaceId}/${android.net.Uri.encode(post.title)}"
                        shareTitle = post.title
                        // sharePostWithPermission may complete only later, through the permission
                        // callback, which is why the link and title are stored in fields first.
                        sharePostWithPermission()
                        return true
                    } R.id.action_copy ->{
                        // A missing marketPlaceId is passed on as -1.
                        showCopyConfirm(post.marketPlaceId?:-1)
                    }R.id.action_unsave_post ->{

                        // Unsaving requires a logged-in user; a logged-out user only gets a
                        // warning toast.
                        if(NorviRex.getInstance().isLoggedOut){
                            this@ActivityPostListKt.showWarningToast(this@ActivityPostListKt.getString(R.string.please_login_msg))
                        }else{
                            unbookmarkPost(post,position,anchor)
                        }
                    }
                    else -> return true
                }

                // Every branch ends up returning true, so each click counts as handled.
                return true
            }
        })
        popup.show()
    }

   /**
    * Only the dialog's btnAction button starts the copy; any other button leaves the post
    * untouched.
    */
   private  fun showCopyConfirm(marketPlaceId: Int) {
        val btnClickListener = View.OnClickListener { view ->
            when (view.id) {
                com.norvirex.gcc.R.id.btnAction -> {
                    copyPost(marketPlaceId)
                }
            }
        }

        AppUtils.showConfirmDialog(this, getString(R.string.copy_post),
                getString(R.string.copy_post_msg), "",
                true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), btnClickListener, false)
    }

    /**
     * Shows a different warning for an active post (isActive 1); the post is removed only after
     * btnAction is pressed.
     */
    private  fun showDeleteConfirm(post: Post?, position: Int) {
        var isActive=false
        val btnClickListener = View.OnClickListener { view ->
            when (view.id) {
                com.norvirex.gcc.R.id.btnAction -> {
                    removePost(post, position)
                }
            }
        }
        if (post?.isActive == 1) {
            isActive=true
        }
        AppUtils.showConfirmDialog(this, getString(R.string.delete),
                getString(if(isActive)R.string.delete_active_post_msg else R.string.delete_post_msg), "",
                true, 1, getString(R.string.btn_delete), getString(R.string.btn_cancel), btnClickListener, false)
    }

    /**
     * Shares immediately when write-storage access is already granted. Otherwise it shows an
     * explanation dialog whose btnAction requests the permission with code 102, and the answer
     * arrives in onRequestPermissionsResult.
     */
    private fun sharePostWithPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //runtime permissions are only requested from Marshmallow on
            sharePost()
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            sharePost()
        } else { //explain the permission before requesting it
            val click = View.OnClickListener { view ->
                when (view.id) {
                    com.norvirex.gcc.R.id.btnAction -> {
                        requestPermissions(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 102)
                    }
                }
            }
            AppUtils.showPermissionDialog(this@ActivityPostListKt, R.drawable.files_graphic, getString(R.string.permission_title),
                    getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), click, false)
        }
    }

    /**
     * Sends an unbookmark for the post's id and hands the row position to PostLikeCallback. That
     * callback captures the row object when it is built, so it can still find the row if rows
     * shift before the reply arrives.
     */
    private fun unbookmarkPost(post: Post?, position: Int,view:View) {
        val call = NorviRex.apiService.marketPlaceFeedLike(AppUtils.getAccessToken(this)
            ,NorviRex.getInstance().getAccessToken2(),post?.id.toString(),"unbookmark")
        ApiClient2.call("setMarketPlaceFeedLike", call, PostLikeCallback(position, this))
    }

    /**
     * Any RESULT_OK from a screen opened with requestCode reloads from the first page with
     * isRefresh set, replacing the list, and marks hasChanges.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            isRefresh=true
            loadPosts(null,null)
            hasChanges = true
        }
    }

    /**
     * Sets RESULT_OK only when something changed, then closes through AppUtils.closeActivity
     * without calling super.
     */
    override fun onBackPressed() {
        if (hasChanges) {
            setResult(Activity.RESULT_OK)
        }
        AppUtils.closeActivity(this)
    }
}
