/*
 * Shows a paged, filterable feed of "looking for" posts in a RecyclerView and routes card taps to
 * contact, share, profile or post-type screens. On view creation the list is set up and first
 * filled from feed JSON cached in SharedPrefs. loadFeedFromApi then fetches pages using the filter
 * fields and timestamp bounds. A null lastResponse makes the next successful response count as a
 * first page: it replaces the list, rewrites the cache, builds a new adapter and starts the help
 * tours. loading, loadMoreEnabled, lastResponse and lastRefreshTime gate when refresh, paging and
 * staleness reloads may start, and the one-time showcase tours are chained through SharedPrefs
 * flags.
 */
package app.lookingfor.feed

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.core.main.Analytics
import app.booking.api.ApiCallManager
import app.data.api.ApiCallback
import app.home.ExploreHomeFragmentKt
import app.listener.ScrollListener
import app.logging.core.Logger2 as Logger
import app.core.common.showcase.ShowcaseListener
import app.core.common.showcase.ShowcaseView
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showErrorToastWithTitle
import app.util.showSuccessToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.chat.ChatActivity
import com.norvirex.norvirex.lookingfor.LookingForPostActivity
import com.norvirex.norvirex.lookingfor.MyLookingForPostListActivityKt
import com.norvirex.norvirex.lookingfor.adapter.LookingForAdapter
import com.norvirex.norvirex.lookingfor.model.LookingFor
import com.norvirex.norvirex.lookingfor.model.LookingPostAddPopUp
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.lookingfor.RelevantLookingForPostListActivityKt
import com.norvirex.gcc.R
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException

/**
 * Acts as its own pull-to-refresh listener, load-more listener for the adapter, and item action
 * listener for share and profile callbacks from LookingForAdapter.
 */
class LookingForFeedFragment : Fragment(),
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        LookingForAdapter.OnItemActionListener {
    companion object {
        const val requestCodeAddPost = 501
        /**
         * Both the header image and the post-options row launch with this code, and
         * onActivityResult handles only this code.
         */
        const val requestCodeLookingPost = 502
    }

    /**
     * Stays null until loadLocalFeed or the first page builds one; both replace the adapter whole
     * rather than reusing it.
     */
    private var adapter: LookingForAdapter? = null
    /**
     * Cleared while a feed request is in flight and set again when it ends, so onLoadMoreRequested
     * and finishLoadMore do not act on a half-finished load.
     */
    private var loadMoreEnabled: Boolean = false
    /**
     * A null value marks the next successful response as a first page, which clears
     * lookingForList, rewrites the cached JSON and rebuilds the adapter; the refresh paths null it
     * on purpose.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * True from the start of loadFeedFromApi until its callback ends, so refreshes and load-more
     * requests are ignored during that time.
     */
    private var loading = false
    private var scrollPending = false
    /**
     * Zero means no refresh has run yet; otherwise it is the epoch millis used for the 20-second
     * staleness rule in onRefresh and refreshIfStale.
     */
    private var lastRefreshTime: Long = 0
    /**
     * The three filters are passed unchanged to the feed API on every call, and only reloadFeed
     * sets them; a null value means no filter for that field.
     */
    private var filterPostType: String? = null
    private var filterLocation: String? = null
    private var filterGroundId: String? = null
    private var postAdded: Boolean = false
    /**
     * Holds at most one live tour; each show method dismisses the previous one before replacing
     * it.
     */
    private var showcase: ShowcaseView? = null
    /**
     * Number of items asked for per page.
     */
    private val pageSize = 20
    private var serverTimestamp = -1
    /**
     * On a first page this list is cleared, refilled and handed to the new adapter; it also
     * decides between the list and the empty state after each response.
     */
    private val lookingForList = ArrayList<LookingFor>()
    private var profileShareUrl = ""
    private var emptyText = ""
    /**
     * Filled by loadLocalFeed from the cache, and whether it is empty is sent as the last argument
     * of the feed request.
     */
    private var feedJson: String = ""

    /**
     * Shrinks the header card into a flat strip: factor runs from 1 to 0, so all four margins go
     * from margin to 0 and the corner radius from 12dp to 0. For example, with margin 36 px and
     * interpolatedTime 0.5, each margin is 18 px.
     */
    private class CardHeaderCollapseAnimation(private val margin: Int, private val fragment: LookingForFeedFragment) : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val factor = (1f - interpolatedTime.toDouble())
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins((margin * factor).toInt(), (margin * factor).toInt(), (margin * factor).toInt(), (margin * factor).toInt())
            // A new LayoutParams is built and set on every frame, so any other layout params on
            // the card are replaced while the animation runs.
            fragment.requireView().findViewById<CardView>(R.id.cardHeader)!!.layoutParams = params
            fragment.requireView().findViewById<CardView>(R.id.cardHeader)!!.radius = (AppUtils.dpToPixels(fragment.resources, 12f) * factor).toFloat()
        }

    }

    /**
     * The reverse of the collapse: left, top and right margins grow from 0 to margin while the
     * bottom margin stays 0, and the radius grows from 0 to 12dp.
     */
    private class CardHeaderExpandAnimation(private val margin: Int, private val fragment: LookingForFeedFragment) : Animation() {
        override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins((margin * interpolatedTime).toInt(), (margin * interpolatedTime).toInt(), (margin * interpolatedTime).toInt(), 0)
            fragment.requireView().findViewById<CardView>(R.id.cardHeader)!!.layoutParams = params
            fragment.requireView().findViewById<CardView>(R.id.cardHeader)!!.radius = AppUtils.dpToPixels(fragment.resources, 12f) * interpolatedTime
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_looking_for, container, false)
    }

    /**
     * Called by the adapter's share action. It builds the share text from the post's shareText,
     * the fixed looking-for page link and the app suffix, then records a "Share" card action.
     */
    override fun onShare(item: LookingFor, position: Int) {
        AppUtils.shareContent(
            activity,
            null,
            "text/plain",
            "Share via",
            getString(
                R.string.share_text_looking_post,
                item.shareText,
                "https://teamfeed.example/looking-for"
            ) + " " + getString(R.string.share_via_app),
            true,
            item.type,
            item.userName
        )

        // activity!! throws once the fragment is detached; the catch keeps that, or an analytics
        // error, from failing the share that already started.
        try {
            Analytics.getInstance(activity!!).logEvent(
                "looking_for_card_action",
                "activity type",
                "Share"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Counts how often the first card was shown, only while the count is below five.
     * */
    fun incrementSwipeCount() {
        // Reads the stored count and increments it at most once per call, and only while it is
        // under five and the first row is on screen.
        var count = SharedPrefs.getInstance(activity, AppConstants.appPref)
                .getInt("pref_key_looking_card_swipe_count")
        Logger.log("count >>  $count")
        if (count < 5) {
            try {
                if (adapter == null || lookingForList.isEmpty()) return
                val rv = view?.findViewById<RecyclerView>(R.id.rvDashboard)
                // findViewByPosition(0) returns null until the first row is laid out and attached,
                // so a call made before layout does not count.
                if (rv != null && rv.layoutManager != null && rv.layoutManager!!.findViewByPosition(0) != null) {
                    count++
                    SharedPrefs.getInstance(activity, AppConstants.appPref)
                            .setInt("pref_key_looking_card_swipe_count", count)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses requireView, so it must run after onCreateView; onViewCreated calls it after
     * setupRecycler has attached the layout manager.
     */
    fun setupRecyclerListeners() {
        // Child clicks are dispatched on the clicked view's id, and i indexes the current adapter
        // data.
        requireView().findViewById<RecyclerView>(R.id.rvDashboard)!!.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                if (this@LookingForFeedFragment.adapter == null) return
                val lf = this@LookingForFeedFragment.adapter?.data?.get(i)
                // Cards of closed posts ignore every child click.
                if (lf?.closed!!) return
                when (view!!.id) {
                    // Tapping the card face asks logged-out users to log in, opens the post-type
                    // screen for the user's own post, and for anyone else's post either shows the
                    // details dialog when the post has a comment or goes straight to the contact
                    // action.
                    R.id.foregroundView -> {
                        if (NorviRex.getInstance().isLoggedOut) {
                            AppUtils.showLoginRequired(activity)
                            return
                        } else {
                            if (lf?.userId!! == NorviRex.getInstance().currentUser.userId) {
                                openPostTypeScreen(lf)
                                return
                            }
                            if (lf?.userId!! != NorviRex.getInstance().currentUser.userId) {
                                Logger.log("Comment ${lf.comment}")
                                if (!AppUtils.isEmptyString(lf.comment)) {
                                    // The child fragment manager ties the dialog to this
                                    // fragment's lifecycle rather than the activity's.
                                    val ft = childFragmentManager
                                    // Create and show the dialog.
                                    val newFragment = LookingForDetailsDialog.create()
                                    val bundle = Bundle()
                                    // The dialog reads the post from its arguments under this key.
                                    bundle.putParcelable("extra_looking_data", lf)
                                    newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                                    newFragment.arguments = bundle
                                    newFragment.isCancelable = true
                                    newFragment.show(ft, "fragment_alert")
                                } else {
                                    performCta(lf)
                                }

                                return
                            }
                        }
                    }
                    R.id.ivShare -> {
                        // Builds the poster's profile link from userId and userName, then replaces
                        // spaces with hyphens so the path has no spaces; a userName "ab cd"
                        // becomes "ab-cd".
                        profileShareUrl = "https://teamfeed.example/player-profile/" + lf!!.userId + "/" + lf.userName
                        profileShareUrl = profileShareUrl.replace(" ", "-")
                        val share = getString(R.string.share_text_looking_post, lf.shareText, "https://teamfeed.example/looking-for")
                        AppUtils.shareContent(
                                activity,
                                null,
                                "text/plain",
                                "Share via",
                                share
                                        + " " + getString(R.string.share_my_profile_deep_link, profileShareUrl)
                                        + " " + getString(R.string.share_via_app),
                                true,
                                lf.type, lf.userName
                        )
                    }
                    R.id.imgPlayer -> {
                        AppUtils.openUserProfile(activity!! as AppCompatActivity, lf?.userId!!, null, null)
                    }
                }
            }

            override fun onSimpleItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                if (getAdapter() == null) return
            }
        })

        // Scrolling down collapses the header card and scrolling up expands it; each callback
        // starts a new 400 ms animation on the card.
        requireView().findViewById<RecyclerView>(R.id.rvDashboard)!!.addOnScrollListener(object : ScrollListener() {
            override fun onScrolledDown() {
                animateCardHeaderCollapse()
            }

            override fun onScrolledUp() {
                animateCardHeaderExpand()
            }
        })

        // The header avatar opens the user's own active posts and expects a result under
        // requestCodeLookingPost.
        requireView().findViewById<CircleImageView>(R.id.imgPlayer)!!.setOnClickListener {
            if (NorviRex.getInstance().isLoggedOut) {
                AppUtils.showLoginRequired(activity)
                return@setOnClickListener
            }

            startActivityForResult(Intent(activity, MyLookingForPostListActivityKt::class.java), requestCodeLookingPost)
            AppUtils.applyTransitionAnimation(activity, true)

            try {
                Analytics.getInstance(activity!!).logEvent("looking_for_my_active_posts_click")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Opens post creation. btnAction falls back to clicking this row, so the same login check
        // covers that path too.
        requireView().findViewById<LinearLayout>(R.id.layPostOptions)!!.setOnClickListener {
            if (NorviRex.getInstance().isLoggedOut) {
                AppUtils.showLoginRequired(activity)
                return@setOnClickListener
            }

            startActivityForResult(Intent(activity, LookingForPostActivity::class.java), requestCodeLookingPost)
            AppUtils.applyTransitionAnimation(activity, true)

            try {
                Analytics.getInstance(activity!!).logEvent("looking_for_click")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The change-location link clears every filter in the parent explore screen.
        view?.findViewById<TextView>(R.id.tvChangeLocation)?.setOnClickListener {
            returnToParentExplore()
        }


        // The button's role depends on the label showEmptyState gave it: the "go to my match"
        // label switches the activity's main section, a parent with saved locations refreshes its
        // filters, and otherwise the post-options row is clicked. loadFeedFromApi also clicks it
        // in code.
        requireView().findViewById<Button>(R.id.btnAction)!!.setOnClickListener {
            // Compares the shown label with the string resource, so the label set in
            // showEmptyState and this check must use the same string.
            if (requireView().findViewById<Button>(R.id.btnAction)!!.text.toString() == getString(R.string.go_to_my_match)) {
                (activity as NewsFeedActivity).selectForYouMainSection()
                return@setOnClickListener
            }
            val parentFragment = parentFragment
            if (parentFragment is ExploreHomeFragmentKt) {
                if (parentFragment.locationCount > 0) {
                    openParentHomeFragment()
                    return@setOnClickListener
                }
            }
            requireView().findViewById<LinearLayout>(R.id.layPostOptions)!!.callOnClick()
        }

        requireView().findViewById<ImageView>(R.id.ivImage)!!.setOnClickListener {
            openParentHomeFragment()
        }
    }

    /**
     * Does nothing unless the parent fragment is ExploreHomeFragmentKt.
     */
    fun openParentHomeFragment() {
        val parent = parentFragment
        if (parent is ExploreHomeFragmentKt) {
            parent.refreshFilterIfEmpty()
        }
    }

    /**
     * Same rule as openParentHomeFragment, but clears every filter in the parent instead of
     * refreshing them.
     */
    fun returnToParentExplore() {
        val parent = parentFragment
        if (parent is ExploreHomeFragmentKt) {
            parent.clearAllFilters()
        }
    }

    /**
     * Logs a "CTA" card action, then picks the contact channel from howToContact, compared
     * case-insensitively: "call" opens the dialer, "whatsapp" opens a chat with a prefilled text,
     * and "NORVIREX DM" opens the in-app chat. Any other value does nothing beyond the log.
     */
    fun performCta(lf: LookingFor?) {
        try {
            Analytics.getInstance(activity!!).logEvent(
                "looking_for_card_action",
                "activity type",
                "CTA"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        Logger.log("How ${lf?.howToContact}")
        if (lf?.howToContact!!.equals("call", true)) {
            try {
                // The number is country code and mobile joined with no separator, so "+1" and
                // "5550100" give "tel:+15550100". ACTION_DIAL only fills in the dialer and does
                // not place the call.
                val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + lf.countryCode + lf.mobile))
                dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(dialIntent)
            } catch (e: Exception) {
                e.printStackTrace()
                activity?.let {
                    showErrorToastWithTitle(it, getString(R.string.error_device_not_supported))
                }
            }
        } else if (lf.howToContact!!.equals("whatsapp", true)) {
            AppUtils.openWhatsAppChat(
                    activity,
                    getString(R.string.looking_for_contact_text),
                    lf.countryCode + lf.mobile
            )
        } else if (lf.howToContact!!.equals("NORVIREX DM", true)) {
            // The chat screen gets the poster's id and a prefilled contact message.
            val intent = Intent(activity, ChatActivity::class.java)
            intent.putExtra("playerId", lf.userId)
            intent.putExtra("extra_message", getString(R.string.looking_for_contact_text))
            startActivity(intent)
        }
    }

    /**
     * Skipped once both the relevant-post and filter-help flags are set. Otherwise it fetches the
     * user's relevant-post data and parses it with Gson into LookingPostAddPopUp. If the relevant
     * popup was already shown, the activity's filter help is shown; if not, the popup is offered.
     * Request errors and JSON errors are only logged.
     */
    private fun fetchRelevantPost() {
        if (SharedPrefs.getInstance(activity, AppConstants.appPref).getBoolean("pref_get_my_relavent_post", false)
                && SharedPrefs.getInstance(activity, AppConstants.appPref).getBoolean("pref_key_looking_filter_help", false)
        )
            return
        ApiCallManager.call("getMyRelaventPostData", NorviRex.apiClient.getRelevantPost(AppUtils.getSessionKey(activity), NorviRex.getInstance().currentUser!!.accessToken), object : ApiCallback {
            override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                // The request can finish after the fragment is detached, and later steps need the
                // activity and fragment state.
                if (!isAdded) return
                if (error != null) {
                    Logger.log("err $error")
                    return
                }
                try {
                    val jsonObject = response!!.jsonObject
                    Logger.log("getMyRelaventPostData onApiResponse: $jsonObject")
                    if (jsonObject != null) {
                        val gson = Gson()
                        val model =
                            gson.fromJson(jsonObject.toString(), LookingPostAddPopUp::class.java)

                        // After showRelevantPost sets this flag, later calls show the filter help
                        // instead of the popup again.
                        if (SharedPrefs.getInstance(
                                activity,
                                AppConstants.appPref
                            ).getBoolean("pref_get_my_relavent_post", false)
                        ) {
                            if (activity != null && activity is NewsFeedActivity)
                                (activity as NewsFeedActivity).showLookingFilterHelp()
                        } else if (model != null) {
                            showRelevantPost(model)
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Runs once per install: after the location tour's flag is set this returns at once. The 100
     * ms delay lets pending layout finish before the target view is looked up.
     * scheduleMiniProfileHelp calls it when the mini profile tour is already done, so the tours
     * run mini profile first, then location.
     */
    fun scheduleLocationHelp() {
        val pref = SharedPrefs.getInstance(activity, AppConstants.appPref)
        if (pref!!.getBoolean("pref_kay_looking_locations_help", false))
            return
        try {
            Handler().postDelayed({
                showLocationHelpDelayed()
            }, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A missing target still reaches showLocationShowcase, which sets the shown flag before it
     * gives up.
     */
    private fun showLocationHelpDelayed() {
        val target = view?.findViewById<View>(R.id.viewLocation)

        showLocationShowcase(target)
    }

    /**
     * For team, player and match posts it opens the relevant-posts list filtered by the post's
     * cities, first ground and type. Other known types switch a tab in NewsFeedActivity:
     * tournament to For You, and ground, umpire, scorer and commentator to ecosystem tabs 2 to 5.
     * An unknown type does nothing, and the activity casts throw if the host is not
     * NewsFeedActivity.
     */
    private fun openPostTypeScreen(lf: LookingFor) {
        if (lf.typeName.equals("team", true) || lf.typeName.equals("player", true) || lf.typeName.equals("match", true)) {
            val intent = Intent(requireActivity(), RelevantLookingForPostListActivityKt::class.java)
            // cityIds [4, 9] are sent as "4,9"; an empty ground list sends "" rather than leaving
            // the extra out.
            intent.putExtra("city_id", joinIds(lf.cityIds!!))
            if (lf.groundIds!!.isEmpty())
                intent.putExtra("extra_ground_id", "")
            else
                intent.putExtra("extra_ground_id", lf.groundIds!![0].toString())

            intent.putExtra("extra_post_type", lf.typeName)
            startActivity(intent)
        } else if (lf.typeName.equals("tournament", true)) {
            (activity as NewsFeedActivity).selectForYouTab()
        } else if (lf.typeName.equals("ground", true)) {
            (activity as NewsFeedActivity).onEcosystemTabClick(2)
        } else if (lf.typeName.equals("umpire", true)) {
            (activity as NewsFeedActivity).onEcosystemTabClick(3)
        } else if (lf.typeName.equals("scorer", true)) {
            (activity as NewsFeedActivity).onEcosystemTabClick(4)
        } else if (lf.typeName.equals("commentator", true)) {
            (activity as NewsFeedActivity).onEcosystemTabClick(5)
        }
    }

    /**
     * Same one-time, 100 ms delayed pattern as scheduleLocationHelp, but it points at the header
     * avatar; showPostAddPopup's negative button starts it.
     */
    fun scheduleMyPostLocationHelp() {
        val pref = SharedPrefs.getInstance(activity, AppConstants.appPref)
        if (pref!!.getBoolean("pref_kay_looking_my_post_locations_help", false))
            return
        try {
            Handler().postDelayed({
                showMyPostLocationHelpDelayed()
            }, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showMyPostLocationHelpDelayed() {
        val target = view?.findViewById<View>(R.id.imgPlayer)

        showMyPostLocationShowcase(target)
    }

    /**
     * Does nothing without a view. The staleness check is posted to the swipe layout's queue so it
     * runs after the scroll to the first row has been handled.
     */
    fun resetListToTop() {
        if (view?.findViewById<RecyclerView>(R.id.rvDashboard) != null) {
            scrollPending = true
            requireView().findViewById<RecyclerView>(R.id.rvDashboard)!!.scrollToPosition(0)
            requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.post {
                refreshIfStale()
            }
        }
    }

    // Reloads the feed only when no load is running and the last one is at least 20 seconds old
    private fun refreshIfStale() {
        if (!loading) {
            // With lastRefreshTime 100000 and a current time of 125000, the gap of 25000 ms
            // reloads; at 115000 nothing happens.
            if (lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime >= 20000) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.isRefreshing = true
                lastRefreshTime = System.currentTimeMillis()
                // Clearing lastResponse sends the result down the first-page branch, so the list,
                // cache and adapter are replaced rather than appended to.
                lastResponse = null
                // No timestamps and expandHeader true ask for the newest page, and refresh false
                // makes a failed request fall back to the cached feed.
                loadFeedFromApi(null, null, expandHeader = true, refresh = false)
            } else if (lastRefreshTime == 0L) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.isRefreshing = true
                lastRefreshTime = System.currentTimeMillis()
                lastResponse = null
                loadFeedFromApi(null, null, expandHeader = true, refresh = false)
            }
        }
    }


    /**
     * Called after each first page. Once the mini profile tour has been shown it moves on to the
     * location tour; otherwise it waits 100 ms so the first row can be laid out before it is
     * looked up.
     */
    fun scheduleMiniProfileHelp() {
        val pref = SharedPrefs.getInstance(activity, AppConstants.appPref)
        if (pref!!.getBoolean("pref_key_mini_profile_help", false)) {
            scheduleLocationHelp()
            return
        }
        try {
            Handler().postDelayed({
                showMiniProfileHelpDelayed()
            }, 100)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // The showcase points at the player image of the first card in the list
    private fun showMiniProfileHelpDelayed() {
        val rv = view?.findViewById<RecyclerView>(R.id.rvDashboard)
        if (rv != null && rv.layoutManager != null) {
            // With no first row on screen no tour is shown, and its flag stays unset, so the next
            // first-page load tries again.
            if (rv.layoutManager!!.findViewByPosition(0) != null) {
                val firstItem = rv.layoutManager!!.findViewByPosition(0)
                showMiniProfileShowcase(firstItem!!.findViewById(R.id.imgPlayer))
            }
        }
    }

    /**
     * Entry point for the parent to apply filters: a null argument clears that filter.
     * lastResponse is not reset, so once a page has loaded, expandHeader true replaces the shown
     * data and false appends it.
     */
    fun reloadFeed(postType: String?, location: String?, groundId: String?, expandHeader: Boolean, refresh: Boolean) {
        // Later steps use requireView and the activity, so a call made while detached is dropped.
        if (!isAdded) return
        filterPostType = postType
        filterLocation = location
        filterGroundId = groundId
        loadFeedFromApi(null, null, expandHeader, refresh)
    }

    /**
     * Shows the list and header when empty is false, or the empty view with text when it is true.
     * Code 1998 swaps in the server-down message, hides the image and labels the button "go to my
     * match". Any other code shows the blank-state image and labels the button "reset filter" when
     * the parent has saved locations, otherwise "start looking". btnAction's click handler reads
     * these labels.
     */
    private fun showEmptyState(empty: Boolean, text: String, code: Int) {
        if (!empty) {
            requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.layHeader)!!.visibility = View.VISIBLE
            return
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.layHeader)!!.visibility = View.GONE

        requireView().findViewById<View>(R.id.viewEmpty)!!.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvDetail)!!.text = text
        requireView().findViewById<TextView>(R.id.tvTitle)!!.visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnAction)!!.visibility = View.VISIBLE

        if (code == 1998) {
            requireView().findViewById<TextView>(R.id.tvDetail)!!.text = getString(R.string.looking_server_down_msg)
            requireView().findViewById<ImageView>(R.id.ivImage)!!.visibility = View.GONE
            requireView().findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.go_to_my_match)
        } else {
            requireView().findViewById<ImageView>(R.id.ivImage)!!.visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivImage)!!.setImageResource(R.drawable.looking_for_blanstate_icon)
            // Unchecked cast: this branch expects the parent to be ExploreHomeFragmentKt and
            // throws otherwise.
            val parentFragment = parentFragment as ExploreHomeFragmentKt
            if (parentFragment.locationCount > 0) {
                requireView().findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.reset_filter)
            } else {
                requireView().findViewById<Button>(R.id.btnAction)!!.text = getString(R.string.start_looking)
            }
        }
    }

    /**
     * Only stores the reference; callers attach it to the RecyclerView themselves.
     */
    fun setAdapter(adapter: LookingForAdapter?) {
        this.adapter = adapter
    }

    fun getServerTimestamp(): Int {
        return serverTimestamp
    }

    /**
     * Handler for the pull gesture. Offline, it stops the spinner and shows a toast. During a
     * running load, or when the last refresh is under 20 seconds old, it only stops the spinner.
     * Otherwise it reloads the newest page as a first page. The spinner is not set here because
     * the gesture already shows it.
     */
    override fun onRefresh() {
        val isConnected = AppUtils.isNetworkAvailable(activity)
        if (isConnected) {
            if (!loading) {
                // refresh only if stale
                if (lastRefreshTime > 0 && System.currentTimeMillis() - lastRefreshTime >= 20000) {
                    lastRefreshTime = System.currentTimeMillis()
                    lastResponse = null
                    loadFeedFromApi(null, null, expandHeader = true, refresh = false)
                } else if (lastRefreshTime == 0L) {
                    lastRefreshTime = System.currentTimeMillis()
                    lastResponse = null
                    loadFeedFromApi(null, null, expandHeader = true, refresh = false)
                } else {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.isRefreshing = false
                }
            } else {
                requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.isRefreshing = false
            }
        } else {
            requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.isRefreshing = false
            activity?.let {
                showErrorToastWithTitle(it, getString(R.string.alert_no_internet_found))
            }
        }
    }

    private fun loadLocalFeed(errorCode: Int, isRefresh: Boolean) {
        // Reads the feed JSON that the first-page branch of loadFeedFromApi writes.
        feedJson = SharedPrefs.getInstance(activity, AppConstants.appPref)!!.getString("pref_looking_feed_data")
        if (!AppUtils.isEmptyString(feedJson)) {
            // Builds a separate adapter over a fresh list, not lookingForList, with no load-more
            // or action listener. A JSON error keeps the adapter already in place.
            try {
                val list = ArrayList<LookingFor>()
                val arrayResponse = JSONArray(feedJson)
                Logger.log("old data $arrayResponse")
                for (i in 0 until arrayResponse.length()) {
                    val item = LookingFor(arrayResponse.getJSONObject(i))
                    // Items whose itemType is 0 are dropped here, as they are from network pages.
                    if (item.itemType != 0) list.add(item)
                }
                adapter = LookingForAdapter(R.layout.item_both_side_swipe, list)
                requireView().findViewById<RecyclerView>(R.id.rvDashboard)!!.adapter = adapter
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } else if (isRefresh) {
            showEmptyState(true, "", errorCode)
        }
    }

    /**
     * Joins with commas and no spaces: [4, 9, 12] gives "4,9,12", a single [7] gives "7", and an
     * empty list gives "".
     */
    fun joinIds(ids: List<Int>): String {
        var result = ""
        for (i in ids.indices) {
            if (i == 0) result = "" + ids[i] else result = "$result,${ids[i]}"
        }
        return result
    }

    /**
     * Central feed loader. Null timestamps ask for the newest page; otherwise they bound the page
     * to fetch. expandHeader chooses between replacing and appending on later pages, and refresh
     * decides whether a failure shows the error text or falls back to the cache. The spinner
     * appears only while nothing has loaded yet.
     */
    fun loadFeedFromApi(fromTimestamp: Long?, toTimestamp: Long?, expandHeader: Boolean, refresh: Boolean) {
        if (lastResponse == null) {
            view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
        }
        loadMoreEnabled = false
        // Only a load of the newest page with expandHeader set clears the pending scroll flag.
        if (fromTimestamp == null && toTimestamp == null && expandHeader) {
            scrollPending = false
        }
        loading = true

        ApiCallManager.call(
            "getLookingForFeed",
            NorviRex.apiClient.getLookingForFeed(
                AppUtils.getSessionKey(activity),
                NorviRex.getInstance().accessToken,
                filterPostType,
                filterLocation,
                filterGroundId,
                fromTimestamp,
                toTimestamp,
                pageSize,
                AppUtils.isEmptyString(feedJson)
            ),
            object : ApiCallback {
                override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
                    // A callback that arrives after detach is dropped before any view is touched.
                    if (!isAdded) return

                    if (error != null) {
                        // Load-more is re-enabled and the footer set to its end state, so a failed
                        // page does not leave the adapter waiting.
                        loadMoreEnabled = true
                        loading = false
                        view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
                        if (adapter != null) {
                            adapter?.loadMoreEnd(true)
                        }
                        // When items are already shown and this was a paging or other
                        // non-expanding load, the current list is kept with no empty state or
                        // toast.
                        if (lookingForList.size > 0 && !expandHeader) return
                        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.isRefreshing = false

                        Logger.log("getLookingForFeed err ${error.message} code ${error.code}")

                        // Without any filter the empty state opens the post screen directly
                        if (fromTimestamp == null
                            && filterPostType == null
                            && filterLocation == null
                            && filterGroundId == null
                            && error.code != 1998
                        ) {
                            // The click runs btnAction's handler with whatever label the button
                            // has at that moment.
                            requireView().findViewById<Button>(R.id.btnAction)!!.callOnClick()
                            return
                        }

                        // refresh true shows the server's error text; otherwise the cached feed is
                        // shown, and the empty state only when there is no cache.
                        if (refresh) {
                            showEmptyState(true, error.message, error.code)
                        } else {
                            loadLocalFeed(error.code, true)
                        }
                        return
                    }

                    // ------ parse success ------
                    val list = ArrayList<LookingFor>()
                    try {
                        val dataArray = response!!.jsonArray
                        Logger.log("getLookingForFeed response $dataArray")

                        // Stores the page's server time on the host activity; the cast expects
                        // NewsFeedActivity.
                        if (response.page != null) {
                            (activity as NewsFeedActivity).lastCheckTime = response.page.serverdatetime
                        }

                        for (i in 0 until dataArray.length()) {
                            val item = LookingFor(dataArray.getJSONObject(i))
                            if (item.itemType != 0) list.add(item)
                        }

                        // First-page branch, taken after startup or after a refresh nulled
                        // lastResponse.
                        if (lastResponse == null) {
                            lookingForList.clear()
                            val pref = SharedPrefs.getInstance(activity, AppConstants.appPref)
                            // The raw array is cached, itemType 0 entries included; loadLocalFeed
                            // filters them again when it reads the cache.
                            pref!!.setString("pref_looking_feed_data", dataArray.toString())


                            lastResponse = response
                            lookingForList.addAll(list)
                            setAdapter(LookingForAdapter(R.layout.item_both_side_swipe, lookingForList))
                            // Stable ids let the RecyclerView keep row identity across
                            // notifications.
                            adapter!!.setHasStableIds(true)
                            adapter!!.setEnableLoadMore(true)
                            adapter?.setListener(this@LookingForFeedFragment)

                            requireView().findViewById<RecyclerView>(R.id.rvDashboard)!!.adapter = adapter
                            // Binding the listener to the RecyclerView lets the adapter call
                            // onLoadMoreRequested when the list is scrolled near its end.
                            adapter!!.setOnLoadMoreListener(
                                this@LookingForFeedFragment,
                                requireView().findViewById(R.id.rvDashboard)
                            )
                            // A response with no page info has no further pages, so the footer is
                            // closed at once.
                            if (lastResponse != null && !lastResponse!!.hasPage()) {
                                adapter!!.loadMoreEnd(true)
                            }
                            requireView().findViewById<RecyclerView>(R.id.rvDashboard)!!.itemAnimator = null

                            // These run only on first pages, so the swipe count and tours do not
                            // advance on paging.
                            incrementSwipeCount()
                            scheduleMiniProfileHelp()

                            // a logged in user without a location filter may get a relevant post popup
                            if (!NorviRex.getInstance().isLoggedOut && AppUtils.isEmptyString(filterLocation)) {
                                fetchRelevantPost()
                            }
                        } else {
                            // subsequent pages or refresh
                            lastResponse = response
                            // expandHeader replaces the shown data with this page and returns the
                            // list to the top; otherwise the page is appended and the footer
                            // completed.
                            if (expandHeader) {
                                adapter!!.data.clear()
                                lookingForList.clear()
                                lookingForList.addAll(list)
                                adapter!!.setNewData(list)
                                adapter!!.setEnableLoadMore(true)
                                // resetListToTop then posts refreshIfStale, which starts another
                                // load only when its staleness rule allows.
                                resetListToTop()
                            } else {
                                adapter!!.addData(list)
                                adapter!!.loadMoreComplete()
                            }

                            // A nextPage of 0 marks the last page, so the footer stops asking for
                            // more.
                            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse?.page?.nextPage == 0L) {
                                adapter!!.loadMoreEnd(true)
                            }
                            requireView().findViewById<RecyclerView>(R.id.rvDashboard)!!.itemAnimator = null
                        }

                        // These flags are reset here on success, and in the catch blocks below
                        // when parsing throws, so later refreshes and paging can run again.
                        loadMoreEnabled = true
                        loading = false
                        requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        loadMoreEnabled = true
                        loading = false
                        requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.isRefreshing = false
                        activity?.let {
                            showErrorToastWithTitle(it, getString(R.string.something_wrong))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        loadMoreEnabled = true
                        loading = false
                        requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.isRefreshing = false
                        activity?.let {
                            showErrorToastWithTitle(it, getString(R.string.something_wrong))
                        }
                    }
                    // Runs after the success path and after either catch, and decides between list
                    // and empty state from lookingForList rather than the adapter's data.
                    if (lookingForList.size != 0) showEmptyState(false, "", 0) else showEmptyState(
                        true,
                        getString(R.string.looking_for_blank_stat),
                        0
                    )
                    requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.isRefreshing = false
                }
            }
        )
    }


    /**
     * Returns the live list, so callers see later changes and any change they make shows up here.
     */
    fun getLookingForList(): ArrayList<LookingFor> {
        return lookingForList
    }

    /**
     * If postType starts with the "today post in" text formatted with an empty city, the header is
     * that text formatted with cityName; otherwise it is postType, a space and cityName. The city
     * name is then made clickable to clear all filters. A null postType throws.
     */
    fun setPostLocationHeader(postType: String?, cityName: String) {
        val cityRuch: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                returnToParentExplore()
            }
        }

        requireView().findViewById<TextView>(R.id.tvPostLocation)!!.text =
            if (postType!!.startsWith(getString(R.string.today_post_in, ""))) {
                getString(R.string.today_post_in, cityName)
            } else {
                postType + " " + cityName
            }
        AppUtils.setClickableSpans(
            view?.findViewById<TextView>(R.id.tvPostLocation),
            arrayOf(cityName),
            arrayOf(cityRuch)
        )
    }


    fun getAdapter(): LookingForAdapter? {
        return adapter
    }

    fun getShowcase(): ShowcaseView? {
        return showcase
    }

    /**
     * Sets the shown flag before the null check, so a missing target means this tour is never
     * tried again. Tapping the language overlay marks the guide shown and shows this tour again;
     * tapping the target, next or skip dismisses it.
     */
    fun showLocationShowcase(view: View?) {
        SharedPrefs.getInstance(activity, AppConstants.appPref)!!.setBoolean("pref_kay_looking_locations_help", true)
        if (view == null) return

        val listener = ShowcaseListener { index, _ ->
            when (index) {
                R.id.tvShowCaseLanguage -> {
                    AppUtils.markGuideShown(activity)
                    dismissShowcase()
                    showLocationShowcase(view)
                }
                view.id -> {
                    dismissShowcase()
                    getLookingForList().isEmpty()
                }
                R.id.btnNext, R.id.btnSkip -> {
                    dismissShowcase()
                }
            }
        }
        // Dismissing the earlier tour first keeps only one showcase on screen.
        showcase?.dismiss()
        showcase = ShowcaseView(activity, view)
        showcase!!.setShape(1)
            .setTitle(AppUtils.getResourceString(activity, R.string.location_change))
            .setMessage(AppUtils.getResourceString(activity, R.string.looking_location_change_help))
            .setNextText(AppUtils.getResourceString(activity, R.string.guide_language))
            .setOverlayAction(R.id.tvShowCaseLanguage, listener)
            .setTargetAction(view.id, listener)
            .setOffset(AppUtils.dpToPx(activity, -4))

        showcase!!.show()
    }

    /**
     * Acts only on RESULT_OK for requestCodeLookingPost with a result intent. An int
     * extra_post_type switches tabs: 1 selects For You, 2 to 5 select that ecosystem tab, and
     * other values are ignored. Without it, a post-add response shows the popup; without that, the
     * list returns to the top.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeLookingPost) {
                if (intent != null) {
                    if (intent.hasExtra("extra_post_type")) {
                        val tabId: Int = intent.getIntExtra("extra_post_type", 0)

                        when {
                            tabId == 1 -> {
                                (activity as NewsFeedActivity).selectForYouTab()
                            }

                            tabId == 2 || tabId == 3 || tabId == 4 || tabId == 5 -> {
                                (activity as NewsFeedActivity).onEcosystemTabClick(tabId)
                            }
                        }
                    } else {
                        val postAddResponse =
                            intent.getParcelableExtra<LookingPostAddPopUp>("extra_post_add_response")
                        postAdded = true

                        if (postAddResponse != null) {
                            showPostAddPopup(postAddResponse)
                        } else {
                            resetListToTop()
                        }
                    }
                }
            }
        }
    }

    /**
     * Pages only when idle, enabled and the last response has a next page, passing nextPage as the
     * lower bound and the page's datetime as the upper bound. Any other case closes the footer 1.5
     * seconds later.
     */
    override fun onLoadMoreRequested() {
        Logger.log("onLoadMoreRequested")
        if (!loading && loadMoreEnabled) {
            val last = lastResponse
            if (last != null && last.hasPage() && last.page.hasNextPage()) {

                val next = last.page.nextPage
                loadFeedFromApi(next, last.page.datetime, expandHeader = false, refresh = false)
                return
            }
        }
        Handler().postDelayed({ finishLoadMore() }, 1500)
    }

    /**
     * A load that starts during that delay clears loadMoreEnabled, and then the footer is left to
     * that load's callback.
     */
    private fun finishLoadMore() {
        if (!loadMoreEnabled) return
        adapter!!.loadMoreEnd(true)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // For request 102, a denied storage permission only shows a toast; both branches pass the
        // result to super.
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(
                    activity!!,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                activity?.let {
                    showErrorToastWithTitle(it, getString(R.string.permission_not_granted))
                }
            }

            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager must exist before the listeners run, and the cached feed gives the
        // list something to show before any network load.
        setupRecycler()
        setupRecyclerListeners()
        loadLocalFeed(0, false)
    }

    fun dismissShowcase() {
        showcase?.dismiss()
    }

    /**
     * Collapse and expand both use a 12dp margin and a 400 ms duration, so they mirror each other.
     */
    private fun animateCardHeaderCollapse() {
        val margin = AppUtils.dpToPx(activity, 12)
        val a = CardHeaderCollapseAnimation(margin, this)
        a.duration = 400
        requireView().findViewById<CardView>(R.id.cardHeader)!!.startAnimation(a)
    }

    /**
     * Same one-time flag rule as showLocationShowcase, pointing at the header avatar; only the
     * overlay and the target are wired here, with no next or skip actions.
     */
    fun showMyPostLocationShowcase(view: View?) {
        SharedPrefs.getInstance(activity, AppConstants.appPref)!!.setBoolean("pref_kay_looking_my_post_locations_help", true)
        if (view == null) return

        val listener = ShowcaseListener { index, _ ->
            when (index) {
                R.id.tvShowCaseLanguage -> {
                    AppUtils.markGuideShown(activity)
                    dismissShowcase()
                    showMyPostLocationShowcase(view)
                }
                view.id -> {
                    dismissShowcase()
                }
            }
        }
        showcase?.dismiss()
        showcase = ShowcaseView(activity, view)
        showcase!!.setShape(0)
            .setTitle(AppUtils.getResourceString(activity, R.string.looking_my_post_title))
            .setMessage(AppUtils.getResourceString(activity, R.string.looking_my_post_help))
            .setNextText(AppUtils.getResourceString(activity, R.string.guide_language))
            .setOverlayAction(R.id.tvShowCaseLanguage, listener)
            .setTargetAction(view.id, listener)
            .setOffset(AppUtils.dpToPx(activity, -4))

        showcase!!.show()
    }

    /**
     * Vertical list with 6dp side padding and 4dp bottom padding. Item animations are off here,
     * and again after each load because a new adapter is attached. This also wires pull-to-refresh
     * to onRefresh and sets the prompt text, which is the same for logged-in and logged-out users.
     */
    fun setupRecycler() {

        val rv = requireView().findViewById<RecyclerView>(R.id.rvDashboard)!!
        val layoutManager: RecyclerView.LayoutManager? = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rv.layoutManager = layoutManager
        rv.setPadding(
            AppUtils.dpToPx(activity, 6),
            0,
            AppUtils.dpToPx(activity, 6),
            AppUtils.dpToPx(activity, 4)
        )
        rv.itemAnimator = null

        //Swipe Refresh Layout
        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!
            .setOnRefreshListener(this@LookingForFeedFragment)
        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.setColorSchemeResources(
            R.color.colorPrimary,
            R.color.green_background_color,
            R.color.orange_dark,
            R.color.blue
        )
        requireView().findViewById<SwipeRefreshLayout>(R.id.mSwipeRefreshLayout)!!.visibility = View.VISIBLE

        if (!NorviRex.getInstance().isLoggedOut) {
            NorviRex.getInstance().currentUser
            requireView().findViewById<TextView>(R.id.tvWhatLookingFor)!!.text = getString(R.string.what_are_you_looking_for)
        } else {
            requireView().findViewById<TextView>(R.id.tvWhatLookingFor)!!.text = getString(R.string.what_are_you_looking_for)
        }
    }

    /**
     * Same one-time flag rule as the other tours. This one blocks touches behind the overlay,
     * dismisses on any touch and sits 4dp away from the target instead of -4dp.
     */
    fun showMiniProfileShowcase(view: View?) {
        SharedPrefs.getInstance(activity, AppConstants.appPref)!!.setBoolean("pref_key_mini_profile_help", true)
        if (view == null) return

        val listener = ShowcaseListener { index, _ ->
            when (index) {
                R.id.tvShowCaseLanguage -> {
                    AppUtils.markGuideShown(activity)
                    getShowcase()!!.dismiss()
                    showMiniProfileShowcase(view)
                }
                view.id -> {
                    dismissShowcase()
                }
                R.id.btnNext, R.id.btnSkip -> {
                    dismissShowcase()
                }
            }
        }
        showcase?.dismiss()
        showcase = ShowcaseView(activity, view)
        showcase!!.setShape(0)
            .setTitle(AppUtils.getResourceString(activity, R.string.mini_profile_help_title))
            .setMessage(AppUtils.getResourceString(activity, R.string.mini_profile_help_msg))
            .setNextText(AppUtils.getResourceString(activity, R.string.guide_language))
            .setOverlayAction(R.id.tvShowCaseLanguage, listener)
            .setTargetAction(view.id, listener)
            .setBlockTouch(true)
            .setDismissOnTouch(true)
            .setOffset(AppUtils.dpToPx(activity, 4))

        showcase!!.show()
    }

    /**
     * Shows nothing unless isRelevant is 1. The positive button hands the model to the parent's
     * applyLookingForResponse, and the negative button shows the activity's filter help. The flag
     * set afterwards makes fetchRelevantPost show the filter help on later runs instead of the
     * popup.
     */
    private fun showRelevantPost(model: LookingPostAddPopUp) {
        Logger.logObject(model.cityIds)
        Logger.log("isRelevant ${model.cityIds!!.size}")
        if (model.isRelevant == 1) {
            val listener: View.OnClickListener = View.OnClickListener { view ->
                when (view.id) {
                    R.id.btnPositive -> {
                        if (parentFragment is ExploreHomeFragmentKt) {
                            (parentFragment as ExploreHomeFragmentKt).applyLookingForResponse(
                                model
                            )
                        }
                    }

                    R.id.btnNegative -> {
                        if (activity != null && activity is NewsFeedActivity)
                            (activity as NewsFeedActivity).showLookingFilterHelp()
                    }
                }
            }
            AppUtils.showPopup(
                activity,
                model.color,
                true,
                model.icon2,
                getString(R.string.hi_name, NorviRex.getInstance().currentUser.name),
                model.message,
                model.primaryButtonText,
                model.secondaryButtonText,
                listener
            )

            SharedPrefs.getInstance(activity, AppConstants.appPref).setBoolean("pref_get_my_relavent_post", true)
        }
    }

    /**
     * A non-relevant response shows a success toast when a message is present and returns the list
     * to the top. A relevant one shows a graphic popup: the positive button sets the my-post help
     * flag and routes by type the same way openPostTypeScreen does, and the negative button
     * schedules the my-post location tour. Both buttons then return the list to the top.
     */
    fun showPostAddPopup(postResponse: LookingPostAddPopUp) {
        Logger.logObject(postResponse.cityIds)
        Logger.log("isRelevant ${postResponse.cityIds!!.size}")
        if (postResponse.isRelevant != 1) {
            val message = postResponse.message
            if (message != null) {
                activity?.let {
                    showSuccessToast(it, "", message)
                }
            }
            resetListToTop()
            return
        }

        val listener: View.OnClickListener = View.OnClickListener { view ->
            when (view.id) {
                R.id.btnPositive -> {
                    SharedPrefs.getInstance(activity, AppConstants.appPref)!!.setBoolean("pref_kay_looking_my_post_enable_help", true)
                    if (postResponse.type.equals("team", true) || postResponse.type.equals("player", true) || postResponse.type.equals("match", true)) {
                        val intent = Intent(requireActivity(), RelevantLookingForPostListActivityKt::class.java)
                        intent.putExtra("city_id", joinIds(postResponse.cityIds!!))
                        if (postResponse.groundIds!!.isEmpty())
                            intent.putExtra("extra_ground_id", "")
                        else
                            intent.putExtra("extra_ground_id", postResponse.groundIds!![0].toString())

                        intent.putExtra("extra_post_type", postResponse.type)
                        startActivity(intent)
                    } else if (postResponse.type.equals("tournament", true)) {
                        (activity as NewsFeedActivity).selectForYouTab()
                    } else if (postResponse.type.equals("ground", true)) {
                        (activity as NewsFeedActivity).onEcosystemTabClick(2)
                    } else if (postResponse.type.equals("umpire", true)) {
                        (activity as NewsFeedActivity).onEcosystemTabClick(3)
                    } else if (postResponse.type.equals("scorer", true)) {
                        (activity as NewsFeedActivity).onEcosystemTabClick(4)
                    } else if (postResponse.type.equals("commentator", true)) {
                        (activity as NewsFeedActivity).onEcosystemTabClick(5)
                    }
                    resetListToTop()
                }

                R.id.btnNegative -> {
                    scheduleMyPostLocationHelp()
                    resetListToTop()
                }
            }
        }
        AppUtils.showGraphicPopup(
            activity,
            R.drawable.modal_graphic,
            "",
            postResponse.message,
            postResponse.primaryButtonText,
            postResponse.secondaryButtonText,
            listener
        )
    }

    /**
     * Refreshes every row before opening the poster's profile, then records a "Profile" card
     * action; analytics failures are only printed.
     */
    override fun onProfileClick(item: LookingFor, position: Int) {
        adapter?.notifyDataSetChanged()
        AppUtils.openUserProfile(activity!! as AppCompatActivity, item.userId!!, null, null)

        try {
            Analytics.getInstance(activity!!).logEvent(
                "looking_for_card_action",
                "activity type",
                "Profile"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirrors animateCardHeaderCollapse and runs on each scroll-up callback.
     */
    private fun animateCardHeaderExpand() {
        val margin = AppUtils.dpToPx(activity, 12)
        val a = CardHeaderExpandAnimation(margin, this)
        a.duration = 400
        requireView().findViewById<CardView>(R.id.cardHeader)!!.startAnimation(a)
    }

}
