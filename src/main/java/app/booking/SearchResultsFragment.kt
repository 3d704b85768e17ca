/*
 * Shows one category of search results in a single RecyclerView. The category code set through
 * newInstance or setCategory picks the adapter, the row layout and what a tap does. searchAll
 * builds the request: global search, or an insights-specific listing when the source is
 * cricInsights and there is no search text. It stores the reply in lastResponse and passes the
 * reply's JSON array to the loader for the category. Each loader builds its adapter and touch
 * listener on first use and afterwards replaces or appends rows. It then ends load-more when the
 * page info says there is no next page, and updates the empty state. onLoadMoreRequested drives
 * paging from lastResponse, guarded by the loaded and loadingMore flags. Row taps open detail or
 * insights screens, share flows, or like, bookmark and favourite requests whose callbacks update
 * the tapped row in place.
 */
package app.booking

import com.norvirex.norvirex.insights.PastMatchInsightActivityKT
import com.norvirex.norvirex.insights.UpcomingMatchInsightsActivityKt
import com.norvirex.norvirex.insights.TournamentInsightsActivityKt
import com.norvirex.norvirex.insights.GroundInsightsActivityKt
import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.booking.TournamentOrganizersDetailsActivityKt
import com.norvirex.norvirex.booking.ServicesProfileActivity
import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.booking.api.ApiCallback as BookingApiCallback
import app.booking.api.ApiClient2
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.insights.compare.AlertDialogFragment
import app.logging.core.Logger2
import app.logging.core.Logger2 as Logger
import app.market.promote.MarketPlaceFeedFragment
import app.market.promote.ResponseCallback
import app.official.verify.ProgressHolder
import app.util.AppUtils
import app.util.MessageUtils
import app.util.ToastUtils
import app.util.showErrorToastWithTitle
import app.util.showWarningToast
import app.util.trackPromoteClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.gcc.R
import com.norvirex.norvirex.MyMatchesAdapter
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.api.request.SetTournametAsFavoriteRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.association.AssociationAdapter
import com.norvirex.norvirex.association.AssociationDetailActivity
import com.norvirex.norvirex.booking.BookCoachAdapter
import com.norvirex.norvirex.booking.BookGroundAdapter
import com.norvirex.norvirex.booking.BookGroundDetailActivity
import com.norvirex.norvirex.booking.BookUmpireAdapter
import com.norvirex.norvirex.booking.CoachDetailActivity
import com.norvirex.norvirex.booking.CricketShopAdapter
import com.norvirex.norvirex.booking.CricketShopDetailActivity
import com.norvirex.norvirex.booking.StreamProviderAdapter
import com.norvirex.norvirex.booking.TournamentOrganizerAdapter
import com.norvirex.norvirex.chat.ChatActivity
import com.norvirex.norvirex.insights.LiveMatchInsightsActivityKt
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.marketplace.MarketPlacePostDetailActivity
import com.norvirex.norvirex.marketplace.adapter.MarketPlaceFeedAdapter
import com.norvirex.norvirex.marketplace.model.MarketBrandDataModel
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import com.norvirex.norvirex.model.AssociationModel
import com.norvirex.norvirex.model.BookCoachModel
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.CricketShopsModel
import com.norvirex.norvirex.model.MultipleMatchItem
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.SponsorPromotion
import com.norvirex.norvirex.model.StreamProviderModel
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.model.TeamData
import com.norvirex.norvirex.model.TournamentModel
import com.norvirex.norvirex.newsfeed.ViewAllPlayerActivity
import com.norvirex.norvirex.notification.NotificationSettingsActivityKt
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt
import com.norvirex.norvirex.search.SearchPlayerAdapter
import com.norvirex.norvirex.search.SearchTeamAdapter
import com.norvirex.norvirex.search.TeamListFragment
import com.norvirex.norvirex.search.TeamVerificationFragment
import com.norvirex.norvirex.team.TeamDetailProfileActivity
import com.norvirex.norvirex.tournament.TournamentAdapter
import com.norvirex.norvirex.tournament.TournamentMatchesActivity
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_matches_live.view.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import com.norvirex.norvirex.insights.TeamInsighsActivity
import com.norvirex.norvirex.booking.LiveStreamProviderDetailsActivityKt

/**
 * Implements RequestLoadMoreListener so that each adapter created here can be given this fragment
 * as its load-more listener, which routes end-of-list events to onLoadMoreRequested. The
 * feed-action and promotion interfaces are met by the empty overrides near the end of the class.
 */
class SearchResultsFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener,
    MarketPlaceFeedAdapter.FeedActionListener, PromotionListener {
    /**
     * Created by loadTournaments on first use. FavoriteTournamentCallback reaches it through its
     * fragment reference to update the row whose favourite flag it toggled.
     */
    private var tournamentAdapter: TournamentAdapter? = null

    /**
     * A ResponseCallback whose response and failure handlers both do nothing.
     */
    class NoOpCallback : ResponseCallback {
        override fun onResponse(o: Any?) {}
        override fun onFailure(o: Any?) {}
    }

    /**
     * Callback for the getPlayerTeams request sent by showPlayerTeams. It keeps the progress
     * dialog, the fragment and the player, so that when the reply arrives it can close the dialog,
     * turn each element of the reply array into a TeamData and show TeamListFragment for that
     * player. An error reply shows a no-teams warning instead, and a detached fragment gets
     * nothing beyond the dialog dismissal.
     */
    class TeamsResponseCallback(private val mDialog: Dialog, private val f: SearchResultsFragment, private val player: Player) : BookingApiCallback() {
        override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
            // The dialog is dismissed before the attachment check, so it closes even when the
            // fragment was removed while the request ran.
            AppUtils.dismissProgressDialog(mDialog)

            // Everything below uses f.activity and f.getString, which need an attached fragment,
            // so a late reply stops here.
            if (!f.isAdded) return
            if (error != null) {
                Logger2.debug("getTeamPlayer err $error")
                showWarningToast(f.activity, f.getString(R.string.not_teams_for_player))
                return
            }
            var jsonArrayChild: JSONArray? = null
            var allTeamList = ArrayList<TeamData>()
            // A reply without an array still reaches the dialog code, and TeamListFragment is then
            // shown with an empty team list.
            jsonArrayChild = baseResponse?.jsonArray
            try {
                if (jsonArrayChild != null) {
                    Logger2.debug("getPlayerTeams $jsonArrayChild")
                    val size = jsonArrayChild!!.length()
                    if (size > 0) {
                        for (i in 0 until size) {
                            val jsonObject = jsonArrayChild
                                .getJSONObject(i)
                            val t = TeamData(jsonObject)
                            allTeamList.add(t)
                        }
                    }
                }
                // A fragment already registered under the verify tag is removed in this
                // transaction before the new dialog takes the same tag. addToBackStack(null)
                // records the transaction so Back can undo it.
                val ft = f.activity?.supportFragmentManager?.beginTransaction()
                val prev: Fragment? =
                    f.activity?.supportFragmentManager?.findFragmentByTag(f.getString(R.string.verify))
                if (prev != null) {
                    ft?.remove(prev)
                }
                ft?.addToBackStack(null)
                // Create and show the dialog.
                val newFragment = TeamListFragment.newInstance(
                    player,
                    allTeamList
                )
                // STYLE_NO_TITLE drops the dialog's title bar; theme 0 keeps DialogFragment's
                // default theme for that style.
                newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

                // DialogFragment.show(transaction, tag) adds the fragment and commits the
                // transaction. ft is null only when the fragment has no activity, and then nothing
                // is shown.
                ft?.let { newFragment.show(it, f.getString(R.string.verify)) }
            } catch (e: JSONException) {
                // A JSONException from any element abandons the whole list, so no dialog appears,
                // not even one with the teams parsed so far.
                e.printStackTrace()
            }
        }
    }

    /**
     * Callback for the favourite request built by toggleTournamentFavorite. request.isFavourite is
     * the value just sent: 1 to follow, 0 to unfollow. On success that value is copied into the
     * tournament model at position and the row is redrawn. position is the adapter index taken
     * when the tap happened.
     */
    class FavoriteTournamentCallback(private val request: SetTournametAsFavoriteRequest, private val f: SearchResultsFragment, private val position: Int) : BookingApiCallback() {
        override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
            // On an error reply the model is not touched, so the row keeps showing its previous
            // favourite state.
            if (error != null) {
                Logger2.debug("err $error")
                return
            }
            var model: TournamentModel? = null
            // The Gson JsonObject is converted through its string form into an org.json
            // JSONObject, only to read its message field.
            val jsonObject = baseResponse?.data as JsonObject
                Logger2.debug("jsonObject $jsonObject")
                try {
                    val jsonObject = JSONObject(jsonObject.toString())
                    // Only a follow (isFavourite 1) shows the server message and logs
                    // global_follow_click with the tournament id. An unfollow updates the row
                    // without a toast.
                    if (request.isFavourite == 1) {
                        showErrorToastWithTitle(f.activity, "", jsonObject.optString("message"))

                        try {
                            // Analytics errors are caught here, so a logging failure cannot skip
                            // the row update that follows.
                            Analytics.getInstance(f.activity)
                                .logEvent("global_follow_click", "destination", "tournament", "destinationId", request.tournamentId.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A parse failure returns before the model update, so the row stays as it was
                    // although the server accepted the request.
                    return
                }

            var adapter = f.tournamentAdapter
            if (adapter != null) {
                // The model is looked up in the adapter's current data when the reply arrives; it
                // is not captured with the request.
                model = adapter.data?.get(position) as TournamentModel?

            }
            // The stored value comes from the request, not from the server reply. For example, a
            // row with isFavourite 0 sends 1, and 1 is written here.
            model?.setIsFavourite(request.isFavourite)
            adapter = f.tournamentAdapter
            adapter?.notifyItemChanged(position)
        }
    }
    // ---- from piece 8
    var query: String
        get() = searchSource
        set(query) {
            // query is another name for searchSource. Setting query changes which endpoint
            // searchAll uses and whether row taps go to openInsights.
            searchSource = query
        }
    var type: String
        get() = searchQuery
        set(type) {
            // type forwards to searchQuery, which forwards to category. All three hold one code,
            // with a null category read as an empty string. searchAll reads that code as type to
            // pick the loader.
            searchQuery = type
        }

    /**
     * Builds the share image for a marketplace card. It renders the view into its own bitmap,
     * draws a text strip, then stacks both with the app logo onto a white bitmap as wide as the
     * view. From top to bottom the result holds the logo, the rendered view and the strip with the
     * website text. The result goes to shareImage or to the share bottom sheet.
     */
    fun createShareBitmap(view: View): Bitmap? {
        try {
            val b = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(b)
            // The logo's own pixel size decides the vertical offsets used below, so a larger logo
            // pushes the view and the text strip down.
            val logo = BitmapFactory.decodeResource(resources, R.drawable.norvirex_logo)
            view.draw(canvas)
            // An 80px-high strip as wide as the view. Its text is centred horizontally with the
            // baseline 30px from the top.
            val bitmap = Bitmap.createBitmap(canvas.width, 80, Bitmap.Config.ARGB_8888)
            val textCanvas = Canvas(bitmap)
            // The typeface is loaded from the asset path held in a string resource, so that
            // resource must name an existing font file.
            val tp = Typeface.createFromAsset(activity?.assets, getString(R.string.font_sourcesans_pro_regular))
            val paint = Paint()
            if (activity != null) paint.setColor(
                ContextCompat.getColor(
                    activity!!,
                    R.color.black_text
                )
            )
            paint.setTextAlign(Paint.Align.CENTER)
            paint.setTypeface(tp)
            paint.setTextSize(40f)
            textCanvas.drawText(
                getString(R.string.website_link),
                (textCanvas.width / 2).toFloat(),
                30f,
                paint
            )
            // The final height adds the view, logo and strip heights. Each layer is drawn at a
            // fixed offset below the previous one.
            val finalBitmap = Bitmap.createBitmap(
                b!!.width,
                b!!.height + logo!!.height + bitmap!!.height,
                Bitmap.Config.ARGB_8888
            )
            val finalCanvas = Canvas(finalBitmap)
            // activity!! throws when the fragment has no activity. The catch below turns that into
            // a null result.
            finalCanvas.drawColor(ContextCompat.getColor(activity!!, R.color.white))
            // The logo is centred by subtracting half its width from half the view width. For
            // example, a 1080px view and a 200px logo place it at x=440, 10px from the top.
            finalCanvas.drawBitmap(logo, (b!!.width / 2 - logo!!.width / 2).toFloat(), 10f, null)
            // The view starts 20px below the logo's height, so a 200px logo puts it at y=220.
            finalCanvas.drawBitmap(b!!, 0f, (logo!!.height + 20).toFloat(), null)
            // The strip starts at logo height plus view height plus 30. For example, a 200px logo
            // and a 600px view give y=830.
            finalCanvas.drawBitmap(
                bitmap!!,
                0f,
                (logo!!.height + b!!.height + 30).toFloat(),
                null
            )
            return finalBitmap
        } catch (e: Exception) {
            // Any failure is logged and null is returned. Examples are a view of width or height
            // 0, which Bitmap.createBitmap rejects, or a missing activity. Callers pass that null
            // on to the share code.
            e.printStackTrace()
        }
        return null
    }

    /**
     * Set true once a loader has applied a page, and by the error path through setRefreshPending.
     * onLoadMoreRequested asks for the next page only while this is true and loadingMore is false.
     * refreshIfPending ends load-more only when it is true.
     */
    var loaded = false
    /**
     * Last successful search reply. Loaders read its page info (hasPage, nextPage) to decide when
     * load-more ends, and onLoadMoreRequested reads nextPage and datetime from it for the next
     * request.
     */
    var lastResponse: BaseResponse? = null
    /**
     * True from the moment searchAll starts a request until a loader applies the reply or the
     * error path clears it. This stops onLoadMoreRequested from starting overlapping requests.
     */
    var loadingMore: Boolean = false
    var hasMore: Boolean
        get() = hasError
        set(hasMore) {
            // hasMore is another name for hasError. The feed share tap sets it false and the
            // own-post action tap sets it true, and shareMarketPlacePost reads it to choose
            // between a direct image share and the share bottom sheet. A failed first-page search
            // also sets it true through forwardLoadResult.
            hasError = hasMore
        }

    var hasError: Boolean = false;

    /**
     * Created by populateFeeds. toggleFeedLike and toggleBookmark update its rows by the tapped
     * position.
     */
    var feedAdapter: MarketPlaceFeedAdapter? = null
    /**
     * Created by loadUmpires for categories 6, 11 and 12.
     */
    var bookUmpireAdapter: BookUmpireAdapter? = null;
    /**
     * Created by loadShops and also reached as cricketShopAdapter.
     */
    var shopAdapter: CricketShopAdapter? = null;
    /**
     * Rows backing playersAdapter. onViewCreated replaces it with a new list, and setPlayerResults
     * clears it on a first page.
     */
    var players = ArrayList<Player>()
    /**
     * One list backs three adapters. The umpire, organizer and ground adapters are each created
     * over grounds, and their loaders clear and refill it. With more than one of them alive,
     * changing one loader's rows also changes the data the others were built on.
     */
    var grounds: ArrayList<BookGroundModel>? = ArrayList<BookGroundModel>();
    /**
     * Rows backing bookCoachAdapter. loadCoaches clears it on a reset and fills it on first
     * creation.
     */
    var coaches: ArrayList<BookCoachModel> = ArrayList<BookCoachModel>();

    /**
     * A plain Java field rather than a property with accessors. It backs shopAdapter and is also
     * read as cricketShops, whose getter requires it to be non-null.
     */
    @kotlin.jvm.JvmField
    var shopList: ArrayList<CricketShopsModel>? = ArrayList<CricketShopsModel>()
    /**
     * Backed by category, with null read as an empty string. Comparisons against category codes
     * are then simply false while no category is set.
     */
    private var searchQuery: String
        get() = category ?: ""
        set(v) { category = v }
    /**
     * Search source, filled from the host intent's extra_search_type in onViewCreated. The value
     * cricInsights, compared case-sensitively, sends row taps to openInsights, turns on insights
     * icons and switches searchAll to insight listings when there is no search text.
     */
    private var searchSource: String = "";
    /**
     * Loader for categories 6, 11 and 12, using BookUmpireAdapter over the shared grounds list.
     * Each JSON object is read through BookGroundModel.setCommentatorData. A row tap opens
     * ServicesProfileActivity, and the photo child opens the full image. Nothing happens unless
     * the fragment is visible and added.
     */
    fun loadUmpires(array: JSONArray?, clearPrevious: Boolean) {
        if (isVisible && isAdded) {
            try {
                // clearPrevious empties the backing list first. When the adapter already exists,
                // it is cleared again below and refilled from the new page.
                if (clearPrevious) {
                    grounds?.clear()
                }
                (view?.findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error) as TextView).visibility = View.GONE
                // Padding, progress bar and layout manager are set up only while no adapter
                // exists, which is on the first page after each new view.
                if (bookUmpireAdapter == null) {
                    (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).setPadding(
                        0,
                        AppUtils.dpToPx(activity, 4),
                        0,
                        AppUtils.dpToPx(activity, 8)
                    )
                    (view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar) as ProgressBar).visibility = View.VISIBLE
                    (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).layoutManager = LinearLayoutManager(activity)
                }
                (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).visibility = View.VISIBLE
                // Rows are parsed into a temporary list before the adapter is touched. A
                // JSONException jumps to the catch, skipping the adapter update and the loaded and
                // loadingMore resets.
                val list: MutableList<BookGroundModel> =
                    ArrayList()
                if (array != null) {
                    var jObj: JSONObject
                    var i = 0
                    val n = array.length()
                    while (i < n) {
                        jObj = array.getJSONObject(i)
                        val groundData = BookGroundModel()
                        groundData.setCommentatorData(jObj)
                        list.add(groundData)
                        i++
                    }
                }


                // First call: the adapter is built over grounds, and the item-touch and load-more
                // listeners are attached once. Later calls go to the else branch, so these
                // listeners are not stacked.
                if (bookUmpireAdapter == null) {
                    grounds?.addAll(list)

                    bookUmpireAdapter = BookUmpireAdapter(activity, R.layout.raw_book_umpire, grounds, "")
                    var name = ""
                    // The action label is picked by the case-sensitive category code. For example,
                    // category 6 gives Umpired, and any code other than 6, 11 or 12 leaves the
                    // label empty.
                    if (searchQuery.equals("12", false)) {
                        name = "Commentated"
                    } else if (searchQuery.equals("6", false)) {
                        name = "Umpired"
                    } else if (searchQuery.equals("11", false)) {
                        name = "Scored"
                    }

                    bookUmpireAdapter?.setActionLabel(name)
                    bookUmpireAdapter?.setEnableLoadMore(true)
                    (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).adapter = bookUmpireAdapter
                    (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).addOnItemTouchListener(object : OnItemClickListener() {
                        override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                            super.onItemChildClick(adapter, view, position)
                            val item = if (bookUmpireAdapter != null && bookUmpireAdapter!!.data != null) {
                                bookUmpireAdapter!!.data[position]
                            } else {
                                null
                            }
                            if (item != null) {
                                val id = view?.id
                                // Only the photo child reacts here. Other child views fall through
                                // to the row tap handler below.
                                if (id == R.id.img_pic) {
                                    AppUtils.showFullImage(
                                        activity,
                                        item.profilePhoto
                                    )
                                }
                            }
                        }

                        override fun onSimpleItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            val item = if (bookUmpireAdapter != null && bookUmpireAdapter!!.data != null) {
                                bookUmpireAdapter!!.data[position]
                            } else {
                                null
                            }
                            if (item != null) {
                                val intent = Intent(
                                    activity,
                                    ServicesProfileActivity::class.java
                                )
                                // The row's service id is passed to ServicesProfileActivity under
                                // the ecosystemId key.
                                intent.putExtra("ecosystemId", item.serviceId)
                                startActivity(intent)
                            }
                        }
                    })

                    // Registers this fragment for end-of-list events on rvMatches, which end up in
                    // onLoadMoreRequested.
                    bookUmpireAdapter?.setOnLoadMoreListener(this, view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches))
                    // A reply without page info is treated as a single page, so load-more ends at
                    // once.
                    if (lastResponse != null && !lastResponse!!.hasPage()) {
                        bookUmpireAdapter?.loadMoreEnd(true)
                    }
                } else {
                    // Later calls: clearPrevious replaces every row and re-enables load-more.
                    // Otherwise the page is appended and the load-more footer is marked complete.
                    if (clearPrevious) {
                        bookUmpireAdapter?.data?.clear()
                        grounds?.clear()
                        grounds?.addAll(list)
                        bookUmpireAdapter?.setNewData(list)
                        bookUmpireAdapter?.setEnableLoadMore(true)
                    } else {
                        bookUmpireAdapter?.addData(list)
                        bookUmpireAdapter?.loadMoreComplete()
                    }
                }
                // nextPage 0 marks the last page. For example, a reply with page info and nextPage
                // 0 appends its rows and then ends load-more, so no further request is made.
                if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                    bookUmpireAdapter?.loadMoreEnd(true)
                }
                // These two flags reopen onLoadMoreRequested for the next page.
                loaded = true
                loadingMore = false
            } catch (e: JSONException) {
                // After a parse failure loaded stays false and loadingMore stays true, so
                // onLoadMoreRequested does not fetch again until the next searchAll call.
                e.printStackTrace()
            }

            (view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar) as ProgressBar).visibility = View.GONE
            // The progress bar is hidden and the empty state updated even after a parse failure.
            // The empty check uses the shared grounds list, not the adapter rows.
            var err = getString(R.string.search_error)
            showEmptyState(grounds.isNullOrEmpty(), err)
        }
    }


    /**
     * Loader for category 9 over shopList with CricketShopAdapter. Gson reads each JSON object
     * straight into a CricketShopsModel. A row tap opens CricketShopDetailActivity. Nothing
     * happens unless the fragment is visible and added.
     */
    fun loadShops(array: JSONArray?, clearPrevious: Boolean) {
        if (isVisible && isAdded) {
            if (clearPrevious) {
                // The reset empties shopList before the new page is parsed.
                shopList?.clear()
            }
            (view?.findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error) as TextView).visibility = View.GONE
            if (shopAdapter == null) {
                (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).setPadding(
                    0,
                    AppUtils.dpToPx(activity, 4),
                    0,
                    AppUtils.dpToPx(activity, 8)
                )
                (view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar) as ProgressBar).visibility = View.VISIBLE
                (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).layoutManager = LinearLayoutManager(activity)
            }
            (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).visibility = View.VISIBLE
            // Temporary list for this page. It is either wrapped by a new adapter, swapped in on a
            // reset, or appended.
            val shopsList: MutableList<CricketShopsModel> =
                ArrayList()

            try {
                if (array != null) {

                    var jObj: JSONObject
                    var i = 0
                    val n = array.length()
                    val gson = Gson()
                    // Gson maps the object's fields by name into CricketShopsModel. One Gson
                    // instance is reused for the whole page.
                    while (i < n) {
                        jObj = array.getJSONObject(i)
                        shopsList.add(gson.fromJson(jObj.toString(), CricketShopsModel::class.java))
                        i++
                    }

                }

            } catch (e: JSONException) {
                // Unlike loadUmpires, only parsing is inside the try. After a bad element, the
                // rows parsed so far are still shown and the loading flags are reset.
                e.printStackTrace()
            }

            (view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar) as ProgressBar).visibility = View.GONE
            // First call builds the adapter over shopList and attaches the listeners. Later calls
            // take the else branch.
            if (shopAdapter == null) {
                shopList?.addAll(shopsList)
                shopAdapter =
                    CricketShopAdapter(R.layout.raw_cricket_shops, shopList!!)
                shopAdapter!!.setEnableLoadMore(true)
                (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).adapter = shopAdapter
                (view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches) as RecyclerView).addOnItemTouchListener(object : OnItemClickListener() {

                    override fun onSimpleItemClick(
                        adapter: BaseQuickAdapter<*, *>?,
                        view: View,
                        position: Int
                    ) {
                        // The row is read from the adapter's data at tap time; a null adapter or
                        // null data opens nothing.
                        val item = if (shopAdapter != null && shopAdapter!!.data != null) {
                            shopAdapter!!.data[position]
                        } else {
                            null
                        }
                        if (item != null) {
                            val intent = Intent(
                                activity,
                                CricketShopDetailActivity::class.java
                            )
                            // The detail screen gets the shop id and name. Latitude and longitude
                            // are passed as 0.0.
                            intent.putExtra("extra_shop_id", item!!.shopId)
                            intent.putExtra("title", item!!.shopName)
                            intent.putExtra("key_eco_latitude", 0.00)
                            intent.putExtra("key_eco_longitude", 0.00)
                            startActivity(intent)
                        }
                    }
                })

                // Registers this fragment for end-of-list events on rvMatches.
                shopAdapter?.setOnLoadMoreListener(this, view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches))
                // A reply without page info means one page, so load-more ends at once.
                if (lastResponse != null && !lastResponse!!.hasPage()) {
                    shopAdapter?.loadMoreEnd(true)
                }
            } else {
                // A reset swaps in the new page and re-enables load-more. Otherwise rows are
                // appended and the footer is marked complete.
                if (clearPrevious) {
                    shopAdapter?.data?.clear()
                    shopList?.clear()
                    shopList?.addAll(shopsList)
                    shopAdapter?.setNewData(shopsList)
                    shopAdapter?.setEnableLoadMore(true)
                } else {
                    shopAdapter?.addData(shopsList)
                    shopAdapter?.loadMoreComplete()
                }
            }
            // shopAdapter!! holds here because the first branch has just created the adapter if it
            // was null.
            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                shopAdapter!!.loadMoreEnd(true)
            }
            // Reopens paging: onLoadMoreRequested can fetch the next page again.
            loaded = true;
            loadingMore = false;

            var err = getString(R.string.search_error)
            // The empty state follows shopList, which a reset empties before parsing.
            showEmptyState(shopList.isNullOrEmpty(), err)
        }
    }

    // ---- from piece 2



    private var category: String? = ""
    /**
     * The host activity cast to ProgressHolder in onAttach. It stays null when the host does not
     * implement that interface.
     */
    private var progressState: ProgressHolder? = null
    /**
     * The card view saved by downloadWithPermission while storage permission is asked.
     * onRequestPermissionsResult shares it once the permission is granted.
     */
    private var contentView: View? = null

    /**
     * Filled through setPostLocation with the post's title. shareMarketPlacePost puts it in the
     * first placeholder of the share text.
     */
    private var filterText: String = ""
    /**
     * Filled through setPostTitle with the post's link, with spaces turned into dashes. It is the
     * second placeholder of the share text.
     */
    private var postTitle: String = ""

    private var teamAdapter: SearchTeamAdapter? = null
    private var playersAdapter: SearchPlayerAdapter? = null
    private var matchesAdapter: MyMatchesAdapter? = null
    private var associationAdapter: AssociationAdapter? = null
    private var bookCoachAdapter: BookCoachAdapter? = null
    private var groundAdapter: BookGroundAdapter? = null
    private var organizerAdapter: TournamentOrganizerAdapter? = null
    private var streamAdapter: StreamProviderAdapter? = null
    private var teams = ArrayList<Team>()
    private var feeds = ArrayList<MarketPlaceFeed>()
    private var tournaments = ArrayList<TournamentModel>()
    private var matchItems = ArrayList<MultipleMatchItem>()
    private var associations = ArrayList<AssociationModel>()
    /**
     * Set true at the end of loadMatches.
     */
    private var hasLoaded = false
    private var category_name = ""
    private var streamProviders = ArrayList<StreamProviderModel>()

    /**
     * Ends load-more on the current category's adapter, but only after a page has been applied. It
     * runs after the 1.5-second delay in onLoadMoreRequested and after a failed paged search.
     */
    fun refreshIfPending() {
        if (loaded) {
            finishLoadMore()
        }
    }


    /**
     * Shares the app text as plain text through a chooser titled Share Via. bindActionButtons
     * attaches it to the empty state's primary button.
     */
    fun shareApp(v: View) {
        AppUtils.shareContent(
            activity, null, "text/plain", "Share Via",
            getString(R.string.share_app_text),
            true, "App share", getString(R.string.app_name)
        )
    }

    /**
     * Same share call, with the invite message filled with the current user's name. It is bound to
     * the empty state's secondary button.
     */
    fun inviteFriends(v: View) {

        AppUtils.shareContent(
            activity, null, "text/plain", "Share Via",
            getString(R.string.invite_message, NorviRex.getInstance().currentUser.name),
            true, "App share", getString(R.string.app_name)
        )

    }

    /**
     * Asks for write storage permission with request code 102, which onRequestPermissionsResult
     * matches. It only asks when the tapped view's id is btnAction.
     */
    private fun requestStoragePermission(v: View) {
        when (v.id) {
            R.id.btnAction -> {
                requestPermissions(
                    arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"),
                    102
                )
            }
        }
    }

    /**
     * Fetches the match's type from the server and opens the screen for it. With flag_pro set,
     * types 1, 2 and 3 open LiveMatchInsightsActivityKt, UpcomingMatchInsightsActivityKt and
     * PastMatchInsightActivityKT. Without it, they open ScoreBoardActivity with showHeroes false,
     * UpcomingMatchInfoActivityKt, and ScoreBoardActivity with showHeroes true. Any other type
     * opens nothing. The request is tagged get_match_type, which onStop cancels.
     */
    private fun openMatchByType(match_id: Int, flag_pro: Boolean) {

        ApiClient2.call(
            "get_match_type",
            NorviRex.apiService.getMatchType(
                AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, match_id,
            ),
            object : ApiCallback {
                override fun onResponse(
                    errResponse: ErrorResponse?,
                    response: BaseResponse?
                ) {
                    // The reply may arrive after the fragment is detached, and startActivity needs
                    // an attached fragment.
                    if (!isAdded) {
                        return
                    }

                    if (errResponse != null) {
                        Logger.debug("err $errResponse")
                    } else {
                        // response!! relies on a non-error reply carrying a body.
                        val jsonResponse = response!!.data as JsonObject

                        Logger.debug("JSON match Type$jsonResponse")

                        try {
                            val jsonObject = JSONObject(jsonResponse.toString())
                            // getInt throws JSONException when type is missing or not a number.
                            // The catch below then opens nothing.
                            val matchType = jsonObject.getInt("type")
                            val user = NorviRex.getInstance().currentUser
                            when (matchType) {
                                1 -> {
                                    // flag_pro is true only when openInsights calls this for a pro
                                    // user on a valid device, so every insights screen is tagged
                                    // PRO_LANDING_SEARCH.
                                    if (flag_pro) {
                                        startActivity(
                                            Intent(
                                                activity,
                                                LiveMatchInsightsActivityKt::class.java
                                            )
                                                .putExtra("match_id", match_id)
                                                .putExtra(
                                                    "pro_from_tag", "PRO_LANDING_SEARCH"
                                                ),
                                        )
                                        AppUtils.startActivityAnimation(activity, true)
                                    } else {
                                        // The non-pro scoreboard opens with fromMatch and
                                        // extra_from_notification set; only showHeroes differs
                                        // between type 1 and type 3.
                                        startActivity(
                                            Intent(
                                                activity,
                                                ScoreBoardActivity::class.java
                                            )
                                                .putExtra(
                                                    "showHeroes",
                                                    false
                                                )
                                                .putExtra("fromMatch", true)
                                                .putExtra(
                                                    "match_id",
                                                    match_id
                                                )
                                                .putExtra(
                                                    "extra_from_notification",
                                                    true
                                                )
                                        )
                                        AppUtils.startActivityAnimation(
                                            activity,
                                            true
                                        )
                                    }
                                }
                                2 -> {

                                    if (flag_pro) {
                                        startActivity(
                                            Intent(
                                                activity,
                                                UpcomingMatchInsightsActivityKt::class.java
                                            )
                                                .putExtra("match_id", match_id)
                                                .putExtra(
                                                    "pro_from_tag", "PRO_LANDING_SEARCH"
                                                ),
                                        )
                                        AppUtils.startActivityAnimation(activity, true)
                                    } else {
                                        // The upcoming info screen takes the id under matchId,
                                        // unlike the match_id key used by the other screens here.
                                        startActivity(
                                            Intent(
                                                activity,
                                                UpcomingMatchInfoActivityKt::class.java
                                            )
                                                .putExtra("matchId", match_id)
                                                .putExtra(
                                                    "from_notification",
                                                    true
                                                )
                                        )
                                        AppUtils.startActivityAnimation(
                                            activity,
                                            true
                                        )
                                    }


                                }
                                3 -> {
                                    if (flag_pro) {
                                        startActivity(
                                            Intent(
                                                activity,
                                                PastMatchInsightActivityKT::class.java
                                            )
                                                .putExtra("match_id", match_id)
                                                .putExtra(
                                                    "pro_from_tag", "PRO_LANDING_SEARCH"
                                                ),
                                        )
                                        AppUtils.startActivityAnimation(activity, true)
                                    } else {
                                        startActivity(
                                            Intent(
                                                activity,
                                                ScoreBoardActivity::class.java
                                            )
                                                .putExtra(
                                                    "showHeroes",
                                                    true
                                                )
                                                .putExtra("fromMatch", true)
                                                .putExtra(
                                                    "match_id",
                                                    match_id
                                                )
                                                .putExtra(
                                                    "extra_from_notification",
                                                    true
                                                )
                                        )
                                        AppUtils.startActivityAnimation(
                                            activity,
                                            true
                                        )
                                    }
                                }
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        )

    }

    /**
     * Acts on the post's contactType, compared ignoring case. CALL_ME opens the dialer and
     * WHATSAPP_ME opens WhatsApp. CHAT opens ChatActivity for the post's user unless logged out,
     * EMAIL_ME opens an email chooser, and WEBSITE opens the post's link when set. A null feed
     * makes contactType null, and then no branch matches, the same as an unknown type.
     */
    private fun contactSeller(feed: MarketPlaceFeed?) {
        val contactType: String? = feed?.marketPlaceData?.contactType
        when {
            (contactType.equals("CALL_ME", true)) -> try {
                // The tel: URI is the country code directly followed by the mobile number. For
                // example, code 91 and number 98765 give tel:9198765.
                val u =
                    Uri.parse("tel:" + feed?.marketPlaceData?.countryCode + feed?.marketPlaceData?.mobile)
                val intent = Intent(Intent.ACTION_DIAL, u)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (s: Exception) {
                // Let user know it's not supported on their device
                s.printStackTrace()
                // A device that cannot handle the dial intent throws here, and the user gets a
                // not-supported message instead.
                activity?.let {
                    MessageUtils.showErrorMessage(
                        it,
                        getString(R.string.error_device_not_supported)
                    )
                }
            }
            contactType.equals("WHATSAPP_ME", true) -> {
                // WhatsApp gets the country code and number joined the same way as for the dialer,
                // with an empty message.
                AppUtils.openWhatsApp(
                    activity, "",
                    feed?.marketPlaceData?.countryCode + (feed?.marketPlaceData?.mobile)
                )
            }
            contactType.equals("CHAT", true) -> {
                // Chat needs a signed-in user; logged-out users get an info message instead.
                if (NorviRex.getInstance().isLoggedOut) {
                    activity?.let {
                        MessageUtils.showInfoMessage(
                            it,
                            getString(R.string.please_login_msg)
                        )
                    }
                } else {
                    startActivity(Intent(requireActivity(), ChatActivity::class.java).putExtra(
                        "playerId",
                        feed?.marketPlaceData?.userId
                    ))
                }
            }
            contactType.equals("EMAIL_ME", true) -> try {
                activity?.let {
                    // The chooser is limited to mail apps by the message/rfc822 type. The subject
                    // is the post title and the body is empty. A missing email becomes an empty
                    // recipient.
                    ShareCompat.IntentBuilder.from(it)
                        .setType("message/rfc822")
                        .addEmailTo(feed?.marketPlaceData?.email ?: "")
                        .setSubject(feed?.marketPlaceData?.title)
                        .setText("")
                        .setChooserTitle("Email")
                        .startChooser()
                }
            } catch (s: Exception) {

            }
            contactType.equals("WEBSITE", true) -> {
                // The link opens only when it is non-empty; otherwise the tap does nothing.
                if (!AppUtils.isEmpty(feed?.marketPlaceData?.websiteUrl)) (
                        AppUtils.openUrl(activity, feed?.marketPlaceData?.websiteUrl))
            }
        }
    }

    /**
     * Logged-out users get a login prompt. Others open the seller profile for a result, using
     * MarketPlaceFeedFragment's request code.
     */
    private fun openSellerProfile() {
        if (NorviRex.getInstance().isLoggedOut) {
            AppUtils.showLoginPrompt(activity)
        } else {
            startActivityForResult(
                Intent(activity, com.norvirex.norvirex.marketplace.SellerProfileActivityKt::class.java),
                MarketPlaceFeedFragment.sellerProfileRequestCode
            )
            AppUtils.startActivityAnimation(activity, true)
        }
    }

    /**
     * Shares a marketplace card as an image with text. The text is the share_market_place_post
     * string filled with filterText and postTitle, followed by the share-via suffix. When hasError
     * is true the image goes straight to AppUtils.shareImage. Otherwise a ShareBottomSheetFragment
     * gets the image and the text in its arguments. A null view does nothing.
     */
    private fun shareMarketPlacePost(view: View?) {
        if (view == null) {
            return
        }

        val strName = filterText
        var shareText = ""
        // An empty title fills the first placeholder with an empty string, so only the link is
        // named.
        if (AppUtils.isEmpty(strName)) {
            shareText =
                getString(R.string.share_market_place_post, "", postTitle) + " " + getString(
                    R.string.share_via_app
                )
        } else {
            shareText = getString(
                R.string.share_market_place_post,
                strName,
                postTitle
            ) + " " + getString(R.string.share_via_app)
        }

        // hasError is also reached as hasMore: the own-post action tap sets it true and the plain
        // share tap sets it false.
        if (hasError) {
            AppUtils.shareImage(activity, createShareBitmap(view), shareText)
        } else {
            val title = getString(R.string.market_place)
            // createShareBitmap may return null, and that null is what the sheet receives.
            val shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(
                createShareBitmap(view)
            )
            val bundle = Bundle()
            bundle.putString("extra_share_type", "image/*")
            bundle.putString(
                "dialog_title",
                "Share via"
            )
            bundle.putString("extra_share_text", shareText)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString("extra_share_content_type", "NewsFeed share")
            bundle.putString("extra_share_content_name", title)
            shareBottomSheetFragment.arguments = bundle
            // The sheet is only added while attached. commitAllowingStateLoss lets it be added
            // after state was saved without throwing, at the cost of the transaction being lost if
            // the state is restored.
            if (isAdded) {
                var ft =
                    (childFragmentManager.beginTransaction())

                ft.add(shareBottomSheetFragment, shareBottomSheetFragment.tag)
                ft.commitAllowingStateLoss()
            }
        }
    }
    // ---- from piece 3



    // Teams
    // Tournaments
    // Coach
    // Shops
    // Organizers
    // Stream providers
    // Associations
    private var emptyAction = ""


    /**
     * Loader for category 7 over coaches with BookCoachAdapter, following the same
     * create-or-update flow as the other loaders. A row tap opens CoachDetailActivity with the
     * center id and name. Nothing happens unless the fragment is visible and added.
     */
    private fun loadCoaches(arrList: JSONArray?, isResetPage: Boolean) {
        if (!isVisible || !isAdded)
            return

        // A reset empties coaches before the new page is parsed.
        if (isResetPage) {
            coaches.clear()
        }

        // view!! holds here because isVisible above is only true while the view exists.
        view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error)!!.visibility = View.GONE
        // The first page after each new view sets padding, progress bar and layout manager.
        if (bookCoachAdapter == null) {
            view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!
                .setPadding(0, AppUtils.dpToPx(activity, 4), 0, AppUtils.dpToPx(activity, 8))
            view!!.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.layoutManager =
                LinearLayoutManager(activity)
        }
        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.visibility = View.VISIBLE

        // Temporary list for this page. It is wrapped by a new adapter, swapped in on a reset, or
        // appended.
        val list = ArrayList<BookCoachModel>()
        try {
            if (arrList != null) {
                val len = arrList.length()
                if (len > 0) {
                    for (i in 0 until len) {
                        val jsonObject: JSONObject = arrList.getJSONObject(i)
                        val player = BookCoachModel(jsonObject)
                        list.add(player)
                    }
                }
            }
        } catch (e: JSONException) {
            // Only parsing is inside the try. After a bad element the rows parsed so far are still
            // shown and the loading flags are reset.
            e.printStackTrace()
        }

        view!!.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.GONE
        // First call builds the adapter over coaches and attaches the listeners once.
        if (bookCoachAdapter == null) {
            coaches.addAll(list)
            bookCoachAdapter = BookCoachAdapter(activity, R.layout.raw_book_coaching, coaches)
            bookCoachAdapter?.setEnableLoadMore(true)
            view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.adapter = bookCoachAdapter

            view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!
                .addOnItemTouchListener(object : OnItemClickListener() {
                    override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                        // The row is read from the adapter's data at tap time. A null adapter or
                        // null data gives null, and nothing opens.
                        val centerModel = bookCoachAdapter?.data?.get(position) as BookCoachModel?
                        if (centerModel != null) {
                            val intent = Intent(activity, CoachDetailActivity::class.java)
                            // Coach detail is keyed by centerId with the center name as title; the
                            // coordinates are passed as 0.0.
                            intent.putExtra("centerId", centerModel.centerId)
                            intent.putExtra("title", centerModel.centerName)
                            intent.putExtra("key_eco_latitude", 0.0)
                            intent.putExtra("key_eco_longitude", 0.0)
                            startActivity(intent)
                        }
                    }
                })

            bookCoachAdapter?.setOnLoadMoreListener(
                this,
                view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
            )

            // A reply without page info means one page, so load-more ends at once.
            if (lastResponse != null && !lastResponse!!.hasPage()) {
                bookCoachAdapter?.loadMoreEnd(true)
            }
        } else {
            // A reset swaps in the new page and re-enables load-more. Otherwise rows are appended
            // and the footer is marked complete.
            if (isResetPage) {
                bookCoachAdapter?.data?.clear()
                coaches.clear()
                coaches.addAll(list)
                bookCoachAdapter?.setNewData(list)
                bookCoachAdapter?.setEnableLoadMore(true)
            } else {
                bookCoachAdapter?.addData(list)
                bookCoachAdapter?.loadMoreComplete()
            }
        }

        // bookCoachAdapter!! holds because the first branch has just created it.
        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
            bookCoachAdapter!!.loadMoreEnd(true)
        }
        loaded = true
        loadingMore = false

        // The empty state follows coaches, which a reset empties.
        showEmptyState(coaches.isEmpty(), getString(R.string.search_error))
    }


    /**
     * Sends the opposite of the row's current isFavourite (1 becomes 0, anything else becomes 1)
     * and lets FavoriteTournamentCallback write that value back to the same position. A position
     * with no tournament model sends nothing.
     */
    private fun toggleTournamentFavorite(position: Int) {
        val tournament = tournamentAdapter?.getData()?.get(position) as TournamentModel?
        tournament?.let {
            // For example, a row with isFavourite 1 builds a request with 0, that is, unfollow.
            val req =
                SetTournametAsFavoriteRequest(it.tournamentId, if (tournament.isFavourite == 1) 0 else 1)

            // The call is tagged endorse-player, which onStop cancels.
            ApiClient2.call(
                "endorse-player",
                NorviRex.apiService!!.setTournamentAsFavorite(
                    AppUtils.getDeviceId(activity),
                    NorviRex.getInstance().getAuthToken(),
                    req
                ), FavoriteTournamentCallback(req,this,position)
            )
        }
    }

    /**
     * Sends unlike when the passed feed has isLike 1, and like otherwise. On success it animates
     * the like label and updates the adapter row at position. The new count and flag are computed
     * from the feed values captured at tap time. The call is tagged setMarketPlaceFeedLike, which
     * onStop cancels.
     */
    private fun toggleFeedLike(feed: MarketPlaceFeed?, position: Int, v: View) {
        Logger2.log("is like " + feed?.isLike)
        ApiClient2.call(
            "setMarketPlaceFeedLike",
            NorviRex.apiService!!.setMarketPlaceFeedLike(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().getAuthToken(),
                feed?.id,
                if (feed?.isLike == 1) "unlike" else "like"
            ),
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // A late reply after detachment changes nothing, since the row and activity
                    // may be gone.
                    if (!isAdded) {
                        return
                    }
                    if (err != null) {
                        Logger2.log("err $err")
                    } else {
                        // Reading jsonObject can throw JSONException. The catch returns without
                        // touching the row.
                        val jsonObject: JSONObject? = try {
                            response?.jsonObject
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            return
                        }
                        if (jsonObject != null) {
                            Logger2.log("setMarketPlaceFeedLike $jsonObject")
                            Logger2.log("POSITION  $position")
                            // The like label inside the tapped view is animated before the count
                            // changes.
                            AppUtils.animateView(activity, v.findViewById(R.id.tvLike))

                            // The row is looked up in the adapter again; the count and like flag
                            // are derived from the captured feed.
                            val mData = feedAdapter?.data?.get(position)

                            if (mData != null) {
                                // A liked feed with 10 likes becomes 9, and an unliked feed with
                                // 10 becomes 11. A null feed counts as 0 likes and becomes 1.
                                if (feed != null && feed.isLike == 1) mData.totalLikes = (feed.totalLikes - 1) else mData.totalLikes = (
                                    (feed?.totalLikes ?: 0) + 1
                                )
                            }

                            // The like flag flips from the captured feed's old state: 1 becomes 0
                            // and anything else becomes 1.
                            feedAdapter?.data?.get(position)?.isLike = (if (feed != null && feed.isLike == 1) 0 else 1)
                            feedAdapter?.notifyItemChanged(position)

                        }
                    }
                }
            })
    }

    /**
     * Loader for categories 14 and 15 over associations with AssociationAdapter. Rows get 8dp side
     * padding. A row tap opens AssociationDetailActivity with the association id. Nothing happens
     * unless the fragment is visible and added.
     */
    private fun loadAssociations(arrList: JSONArray?, isResetPage: Boolean) {
        if (!isVisible || !isAdded)
            return
        // The whole body is in the try, so a JSONException skips the adapter update and the loaded
        // and loadingMore resets.
        try {
            if (isResetPage) {
                associations.clear()
            }

            view!!.findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error)!!.visibility = View.GONE
            if (associationAdapter == null) {
                view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.setPadding(
                    AppUtils.dpToPx(activity, 8),
                    AppUtils.dpToPx(activity, 4),
                    AppUtils.dpToPx(activity, 8),
                    AppUtils.dpToPx(activity, 8)
                )
                view!!.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.VISIBLE
                view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.layoutManager =
                    LinearLayoutManager(activity)
            }
            view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.visibility = View.VISIBLE

            val list = ArrayList<AssociationModel>()
            if (arrList != null) {
                val len = arrList.length()
                if (len > 0) {
                    for (i in 0 until len) {
                        // optJSONObject returns null for an element that is not an object, and
                        // that null is passed to AssociationModel.
                        val jsonObject = arrList.optJSONObject(i)
                        val player = AssociationModel(jsonObject)
                        list.add(player)
                    }
                }
            }

            if (associationAdapter == null) {
                associations.addAll(list)
                // First call builds the adapter over associations and attaches the listeners once.
                associationAdapter = AssociationAdapter(activity, associations, false, 0)
                associationAdapter?.setEnableLoadMore(true)
                view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.adapter = associationAdapter

                view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!
                    .addOnItemTouchListener(object : OnItemClickListener() {
                        override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                            // The row is read from the adapter's data at tap time; a null adapter
                            // or null data opens nothing.
                            val matchPlayer = associationAdapter?.data?.get(position) as AssociationModel?
                            if (matchPlayer != null) {
                                val intent = Intent(activity, AssociationDetailActivity::class.java)
                                intent.putExtra("association_id", matchPlayer.associationId)
                                startActivity(intent)
                            }
                        }
                    })

                associationAdapter?.setOnLoadMoreListener(
                    this,
                    view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)
                )

                if (lastResponse != null && !lastResponse!!.hasPage()) {
                    associationAdapter?.loadMoreEnd(true)
                }
            } else {
                if (isResetPage) {
                    associationAdapter?.data?.clear()
                    associations.clear()
                    associations.addAll(list)
                    associationAdapter?.setNewData(list)
                    associationAdapter?.setEnableLoadMore(true)
                } else {
                    associationAdapter?.addData(list)
                    associationAdapter?.loadMoreComplete()
                }
            }

            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                associationAdapter?.loadMoreEnd(true)
            }
            loaded = true
            loadingMore = false
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The progress bar is hidden and the empty state updated even when the try block failed.
        view!!.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.GONE
        showEmptyState(associations.isEmpty(), getString(R.string.search_error))
    }

    fun search(searchTerm: String, isNewSearch: Boolean) {
        // The term is kept in emptyAction, which searchAll reads as searchText. An empty term with
        // the cricInsights source makes searchAll use an insight listing and makes the empty state
        // offer share and invite buttons.
        this.emptyAction = searchTerm
        // The list is hidden until the loader for the category shows it again.
        view!!.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.visibility = View.GONE
        // No paging values for a fresh search. isNewSearch goes to searchAll's third argument:
        // true shows the spinner and makes the loader replace the rows, and false appends.
        searchAll(null, null, isNewSearch)
    }

    // ---- from piece 4

    private var cricketShopAdapter: CricketShopAdapter?
        get() = shopAdapter
        set(v) { shopAdapter = v }

    /**
     * Non-null view of shopList; reading it throws when shopList is null.
     */
    private val cricketShops get() = shopList!!


    /**
     * Loader for category 8 over the shared grounds list with BookGroundAdapter. When query
     * (searchSource) is cricInsights, the adapter's insightsHidden is set and a row tap opens
     * ground insights through handleAction. Otherwise a row tap opens BookGroundDetailActivity.
     * The contact child opens the row's sponsored link. The parameter shadows the field, so the
     * field is always written as this.grounds.
     */
    private fun showGrounds(
        grounds: JSONArray?,
        refresh: Boolean,
    ) {
        if (isVisible && isAdded) {
            if (refresh) {
                // this.grounds!! requires the shared list to be non-null. It starts as an empty
                // list.
                this.grounds!!.clear()
            }
            // requireView() throws without a view, which the isVisible check above rules out.
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error)!!.visibility = View.GONE
            if (groundAdapter ==
                null
            ) {
                // This loader sizes its padding with convertDpToPixels, where most others use
                // dpToPx.
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.setPadding(0,
                    AppUtils.convertDpToPixels(activity, 4), 0, AppUtils.convertDpToPixels(activity, 8))
                requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.layoutManager =
                    LinearLayoutManager(activity)
            }

            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.visibility = View.VISIBLE

            val tempArray = ArrayList<BookGroundModel>()
            // Only parsing is inside the try. After a bad element the rows parsed so far are still
            // shown.
            try {
                grounds?.let {
                    for (i in 0 until it.length()) {
                        val obj = it.getJSONObject(i)
                        val data = BookGroundModel(obj)
                        tempArray.add(data)
                    }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.GONE
            if (groundAdapter == null) {
                // The shared list gets this page, and the adapter is built over it. loadUmpires
                // and loadOrganizers build their adapters over the same list.
                this.grounds!!.addAll(tempArray)
                groundAdapter = BookGroundAdapter(
                    activity,
                    R.layout.raw_book_ground,
                    this.grounds!!,
                )
                groundAdapter?.setEnableLoadMore(true)
                // insightsHidden is true exactly when query equals cricInsights, compared
                // case-sensitively.
                groundAdapter?.insightsHidden =
                    query.equals(
                        "cricInsights",
                        false,
                    )

                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.adapter =
                    groundAdapter
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!
                    .addOnItemTouchListener(object : OnItemClickListener() {
                        override fun onSimpleItemClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View,
                            position: Int,
                        ) {
                            val groundObj =
                                groundAdapter?.data?.get(position) as BookGroundModel?
                            groundObj?.let {
                                // handleAction goes to openInsights, which picks the screen by
                                // searchQuery, so category 8 opens ground insights with the ground
                                // id and name.
                                if (query.equals("cricInsights", false)) {
                                    handleAction(groundObj.groundId, groundObj.name)
                                } else {
                                    val groundIntent =
                                        Intent(
                                            activity,
                                            BookGroundDetailActivity::class.java,
                                        )
                                    // The detail screen gets the ground id, name and registration
                                    // flag. The coordinates are passed as 0.0.
                                    groundIntent.putExtra("groundId", groundObj.groundId)
                                    groundIntent.putExtra("title", groundObj.name)
                                    groundIntent.putExtra(
                                        "extra_is_registered",
                                        groundObj.isRegistered,
                                    )
                                    groundIntent.putExtra("key_eco_latitude", 0.0)
                                    groundIntent.putExtra("key_eco_longitude", 0.0)
                                    startActivity(groundIntent)
                                }
                            }
                        }

                        override fun onItemChildClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View?,
                            position: Int,
                        ) {
                            super.onItemChildClick(adapter, view, position)
                            val groundObj =
                                groundAdapter?.data?.get(position) as BookGroundModel?
                            when (view?.id) {
                                // Only the contact child reacts here, opening the row's sponsored
                                // link.
                                R.id.btn_contact -> {
                                    if (groundObj != null) {
                                        AppUtils.openUrl(activity, groundObj.sponsoredUrl)
                                    }
                                }
                            }
                        }
                    })
                // The qualified this@SearchResultsFragment is needed because this would mean the
                // anonymous listener here.
                groundAdapter?.setOnLoadMoreListener(
                    this@SearchResultsFragment,
                    requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches),
                )
                if (lastResponse != null) {
                    if (lastResponse!!.hasPage() == false) {
                        groundAdapter?.loadMoreEnd(true)
                    }
                }
            } else {
                if (refresh) {
                    groundAdapter?.data?.clear()
                    this.grounds!!.clear()
                    this.grounds!!.addAll(tempArray)
                    groundAdapter?.setNewData(tempArray)
                    groundAdapter?.setEnableLoadMore(true)
                } else {
                    groundAdapter?.addData(tempArray)
                    groundAdapter?.loadMoreComplete()
                }
            }
            // nextPage 0 with page info ends load-more after the last page is shown.
            if (lastResponse != null) {
                if (lastResponse!!.hasPage()) {
                    if (lastResponse!!.page.nextPage == 0L) {
                        groundAdapter!!.loadMoreEnd(true)
                    }
                }
            }
            loaded = true
            loadingMore = false

            // The empty state follows the shared grounds list.
            showEmptyState(this.grounds!!.isEmpty(), getString(R.string.search_error))
        }
    }

    /**
     * Loader for category 13 over streamProviders. Gson reads each element into
     * StreamProviderModel, and rows reuse the umpire row layout. A row tap opens
     * LiveStreamProviderDetailsActivityKt with the provider id as ecosystemId. The photo child
     * opens the full logo. Nothing happens unless the fragment is visible and added.
     */
    private fun showStreamProviders(
        streamProviderJson: JSONArray?,
        refresh: Boolean,
    ) {
        if (isVisible && isAdded) {
            try {
                // A reset empties streamProviders before the new page is parsed.
                if (refresh) {
                    streamProviders.clear()
                }
                requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error)!!.visibility = View.GONE
                if (streamAdapter ==
                    null
                ) {
                    requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.setPadding(0,
                        AppUtils.convertDpToPixels(activity, 4), 0, AppUtils.convertDpToPixels(activity, 8))
                    requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.layoutManager =
                        LinearLayoutManager(activity)
                }

                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.visibility = View.VISIBLE

                val tempStreamProviders = arrayListOf<StreamProviderModel>()
                // A null array leaves the page empty. On a reset, the list is then cleared and the
                // empty state shows.
                streamProviderJson?.let {
                    val gson = Gson()
                    for (i in 0 until it.length()) {
                        val jsonObj = it.optJSONObject(i)
                        tempStreamProviders.add(
                            gson.fromJson(
                                jsonObj.toString(),
                                StreamProviderModel::class.java,
                            ),
                        )
                    }
                }
                if (streamAdapter == null) {
                    streamProviders.addAll(tempStreamProviders)
                    // The adapter is built over streamProviders with the umpire row layout and
                    // null as its last argument.
                    streamAdapter =
                        StreamProviderAdapter(
                            R.layout.raw_book_umpire,
                            streamProviders,
                            null,
                        )
                    streamAdapter?.setEnableLoadMore(true)

                    requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.adapter =
                        streamAdapter
                    requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.addOnItemTouchListener(object :
                        OnItemClickListener() {
                        override fun onSimpleItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int,
                        ) {
                            // The row is read from the adapter's data at tap time, so it follows
                            // later replacements and appends.
                            val streamObj = streamAdapter?.data?.get(position)
                            streamObj?.let {
                                val providerIntent =
                                    Intent(
                                        activity,
                                        LiveStreamProviderDetailsActivityKt::class.java,
                                    )
                                providerIntent.putExtra(
                                    "ecosystemId",
                                    streamObj.liveStreamProviderId,
                                )
                                startActivity(providerIntent)
                            }
                        }

                        override fun onItemChildClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View?,
                            position: Int,
                        ) {
                            super.onItemChildClick(adapter, view, position)
                            val streamObj = streamAdapter?.data?.get(position)
                            when (view?.id) {
                                // Only the photo child reacts, showing the provider's logo full
                                // size.
                                R.id.img_pic -> {
                                    if (streamObj != null) {
                                        AppUtils.showFullImage(activity, streamObj.logo)
                                    }
                                }
                            }
                        }
                    })
                    streamAdapter?.setOnLoadMoreListener(
                        this@SearchResultsFragment,
                        requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches),
                    )
                    if (lastResponse != null) {
                        if (lastResponse!!.hasPage() == false) {
                            streamAdapter?.loadMoreEnd(true)
                        }
                    }
                } else {
                    if (refresh) {
                        streamAdapter?.data?.clear()
                        streamProviders.clear()
                        streamProviders.addAll(tempStreamProviders)
                        streamAdapter?.setNewData(tempStreamProviders)
                        streamAdapter?.setEnableLoadMore(true)
                    } else {
                        streamAdapter?.addData(tempStreamProviders)
                        streamAdapter?.loadMoreComplete()
                    }
                }
                // nextPage 0 with page info ends load-more after the last page is shown.
                if (lastResponse != null) {
                    if (lastResponse!!.hasPage()) {
                        if (lastResponse!!.page.nextPage == 0L) {
                            streamAdapter?.loadMoreEnd(true)
                        }
                    }
                }
                loaded = true
                loadingMore = false
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
            // The progress bar and empty state are updated even when the try block failed.
            requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.GONE
            showEmptyState(streamProviders.isEmpty(), getString(R.string.search_error))
        }
    }
    // ---- from piece 5



    fun populateFeeds(data: JSONArray?, isRefresh: Boolean) {
        // Loader for category 5 over marketplace feeds with MarketPlaceFeedAdapter. Rows open
        // their post on a tap. The child views drive share, the likers list, like, contact or
        // own-post share, bookmark, the seller profile and the city list toggle. Unlike most
        // loaders, no progress bar is shown when the adapter is first created. Nothing happens
        // unless the fragment is visible and added.
        if (isVisible.not() || isAdded.not()) {
            return
        }
        try {
            // A refresh empties feeds before the new page is parsed.
            if (isRefresh) feeds.clear()
            requireView().findViewById<TextView>(R.id.txt_error)!!.visibility = View.GONE

            if (feedAdapter == null) {
                requireView().findViewById<RecyclerView>(R.id.rvMatches)!!.setPadding(
                    0,
                    AppUtils.convertDpToPixels(activity, 8),
                    0,
                    AppUtils.convertDpToPixels(activity, 8)
                )
                requireView().findViewById<RecyclerView>(R.id.rvMatches)!!.layoutManager = LinearLayoutManager(activity)
            }
            requireView().findViewById<RecyclerView>(R.id.rvMatches)!!.visibility = View.VISIBLE

            // Temporary list for this page. It is wrapped by a new adapter, swapped in on a
            // refresh, or appended.
            val list = ArrayList<MarketPlaceFeed>()
            data?.let {
                val dataList = it.length()
                if (dataList > 0) {
                    for (i in 0 until dataList) {
                        val feed = MarketPlaceFeed(it.getJSONObject(i))
                        // entries of item type 0 are left out of the list
                        if (feed.itemType != 0) {
                            list.add(feed)
                        }
                    }
                }
            }

            if (feedAdapter == null) {
                feeds.addAll(list)
                // The adapter gets this fragment as its FeedActionListener, whose callbacks are
                // the empty overrides at the end of the class.
                feedAdapter = MarketPlaceFeedAdapter(this, feeds)
                // Detail mode is turned on once, when the adapter is created.
                feedAdapter?.setShowDetails(true)
                feedAdapter?.setEnableLoadMore(true)
                requireView().findViewById<RecyclerView>(R.id.rvMatches)!!.adapter = feedAdapter
                requireView().findViewById<RecyclerView>(R.id.rvMatches)!!.addOnItemTouchListener(object : OnItemClickListener() {
                    override fun onSimpleItemClick(
                        adapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // A tap after the adapter is gone does nothing.
                        feedAdapter
                            ?: return
                        var feed: MarketPlaceFeed? = null
                        feedAdapter?.let {
                            if (it.data != null) {
                                feed = it.data[position] as MarketPlaceFeed?
                            }
                        }
                        // The post detail screen is keyed by marketPlaceId, with the usual
                        // transition animation.
                        val intent = Intent(activity, MarketPlacePostDetailActivity::class.java)
                        intent.putExtra("market_place_id", feed?.marketPlaceId)
                        startActivity(intent)
                        AppUtils.startActivityAnimation(activity, true)
                    }

                    override fun onItemChildClick(
                        adapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                        feedAdapter
                            ?: return
                        var feed: MarketPlaceFeed? = null
                        feedAdapter?.let {
                            if (it.data != null) {
                                feed = it.data[position] as MarketPlaceFeed?
                            }
                        }
                        // Each child view id maps to one action. Ids not listed fall to the empty
                        // else branch.
                        when (view?.id) {
                            R.id.layShare -> {
                                // Share tap. The post link is stored as postTitle, with spaces in
                                // the title kept by Uri.encode. hasMore false picks the
                                // bottom-sheet route. The card at this position becomes the view
                                // to render, and the title becomes the first placeholder of the
                                // share text.
                                setPostTitle("https://app.example/market-place/${feed?.marketPlaceId}/${Uri.encode(feed?.marketPlaceData?.title, " ")}")
                                hasMore = false
                                // getViewByPosition gives the layCenterCard view only for a row
                                // that is laid out. A null result skips the share below.
                                setRootView(adapter?.getViewByPosition(this@SearchResultsFragment.view?.findViewById<RecyclerView>(R.id.rvMatches), position, R.id.layCenterCard))
                                setPostLocation(feed?.marketPlaceData?.title ?: "")
                                if (getRootView() != null) {
                                    AppUtils.animateView(activity, view?.findViewById<View>(R.id.tvShare))
                                    // Spaces in the link are turned into dashes before sharing;
                                    // for example, a title Bat Sale gives a link ending in
                                    // Bat-Sale.
                                    setPostTitle(getPostTitle()?.replace(" ", "-"))
                                    handleShareClick(getRootView())
                                }
                            }
                            R.id.layLikes -> {
                                // The likers list opens only when the post has at least one like.
                                feed?.totalLikes?.let {
                                    if (it > 0) {
                                        val intent =
                                            Intent(activity, ViewAllPlayerActivity::class.java)
                                        intent.putExtra("is_suggested", false)
                                        intent.putExtra("is_market_place", true)
                                        intent.putExtra("extra_news_feed_id", feed?.id)
                                        startActivity(intent)
                                    }
                                }
                            }
                            // Like needs a signed-in user; logged-out users get a warning and
                            // nothing is sent.
                            R.id.layLike -> {
                                if (NorviRex.getInstance().isLoggedOut()) {
                                    activity?.let {
                                        showWarningToast(it, getString(R.string.please_login_msg))
                                    }
                                    return
                                }
                                handleFeedMenuClick(feed, position, view)
                            }
                            R.id.layAction -> {
                                // Logged-out users go straight to contactSeller for this post.
                                if (NorviRex.getInstance().isLoggedOut()) {
                                    forwardFeedSelection(feed)
                                    return
                                }
                                // Compares the post's seller id with the current user's seller id
                                // to tell an own post from someone else's.
                                var isSellerPost = false
                                val sellerId = NorviRex.getInstance().currentUser.sellerId
                                feed?.let {
                                    // The post counts as the seller's own only when its seller id
                                    // equals the current user's seller id. Own posts get the share
                                    // flow with `hasMore = true`; all others are forwarded.
                                    if (it.marketPlaceData?.sellerId == sellerId) isSellerPost = true
                                }
                                // Own post: the same steps as the share tap, but hasMore true
                                // makes shareMarketPlacePost share the image directly instead of
                                // opening the sheet.
                                if (isSellerPost) {
                                    hasMore = true
                                    setPostTitle("https://app.example/market-place/${feed?.marketPlaceId}/${Uri.encode(feed?.marketPlaceData?.title, " ")}")
                                    setRootView(adapter?.getViewByPosition(this@SearchResultsFragment.view?.findViewById<RecyclerView>(R.id.rvMatches), position, R.id.layCenterCard))
                                    setPostLocation(feed?.marketPlaceData?.title ?: "")
                                    if (getRootView() != null) {
                                        AppUtils.animateView(activity, view?.findViewById<View>(R.id.tvShare))
                                        setPostTitle(getPostTitle()?.replace(" ", "-"))
                                        handleShareClick(getRootView())
                                    }
                                } else {
                                    forwardFeedSelection(feed)
                                }
                            }
                            // Bookmark needs a signed-in user; logged-out users get a warning and
                            // nothing is sent.
                            R.id.imgBookMark -> {
                                if (NorviRex.getInstance().isLoggedOut()) {
                                    activity?.let {
                                        showWarningToast(it, getString(R.string.please_login_msg))
                                    }
                                    return
                                }
                                handleFeedOption(feed, position, view)
                            }
                            // The saved-collection view opens the seller profile, which itself
                            // prompts logged-out users to sign in.
                            R.id.rtlSavedCollection -> {
                                forwardOpenSellerProfile()
                            }
                            // The city chip expands the list only when there are more than one
                            // city. For example, two cities set isShowAllCities true and redraw
                            // the row.
                            R.id.cvCity -> {
                                if (feed?.marketPlaceData?.cities != null) {
                                    if ((feed?.marketPlaceData?.cities?.size ?: 0) > 1) {
                                        feed?.isShowAllCities = true
                                        feedAdapter?.notifyItemChanged(position)
                                    }
                                }
                            }
                            // Tapping the expanded city list collapses it again, again only when
                            // there is more than one city.
                            R.id.rvCities -> {
                                if (feed?.marketPlaceData?.cities != null) {
                                    if ((feed?.marketPlaceData?.cities?.size ?: 0) > 1) {
                                        feed?.isShowAllCities = false
                                        feedAdapter?.notifyItemChanged(position)
                                    }
                                }
                            }
                            else -> {
                            }
                        }
                    }
                })

                // Registers this fragment for end-of-list events on rvMatches.
                feedAdapter?.setOnLoadMoreListener(this, requireView().findViewById<RecyclerView>(R.id.rvMatches))
                lastResponse?.let {
                    if (!it.hasPage()) {
                        feedAdapter?.loadMoreEnd(true)
                    }
                }
            } else {
                // A refresh swaps in the new page and re-enables load-more. Otherwise rows are
                // appended and the footer is marked complete.
                if (isRefresh) {
                    feedAdapter?.data?.clear()
                    feeds.clear()
                    feeds.addAll(list)
                    feedAdapter?.setNewData(list)
                    feedAdapter?.setEnableLoadMore(true)
                } else {
                    feedAdapter?.addData(list)
                    feedAdapter?.loadMoreComplete()
                }
            }

            // nextPage 0 with page info ends load-more after the last page is shown.
            if (lastResponse != null) {
                if (lastResponse?.hasPage() == true && lastResponse?.page!!.nextPage == 0L) {
                    feedAdapter?.loadMoreEnd(true)
                }
            }

            loaded = true
            loadingMore = false
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // The progress bar and empty state are updated even when the try block failed.
        requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
        showEmptyState((feeds == null || feeds.isEmpty()), getString(R.string.search_error))
    }

    /**
     * Sends unbookmark when the passed feed has isBookmark 1, and bookmark otherwise. On success
     * it animates the tapped view, flips isBookmark on the adapter row at position and sets that
     * row's isViewSavedCollection. It uses ApiClient2.enqueue with the setMarketPlaceFeedLike tag,
     * the same tag as the like call.
     */
    fun toggleBookmark(feed: MarketPlaceFeed?, position: Int, clickedView: View?) {
        Logger2.log("is Bookmark ${feed?.isBookmark}")
        ApiClient2.enqueue(
            "setMarketPlaceFeedLike",
            NorviRex.apiService.setMarketPlaceFeedBookmark(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().accessToken2,
                feed?.id,
                if (feed != null && feed.isBookmark == 1) "unbookmark" else "bookmark"
            ),
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, result: BaseResponse?) {
                    // A late reply after detachment changes nothing.
                    if (!this@SearchResultsFragment.isAdded) {
                        return
                    }
                    if (err != null) {
                        Logger2.log("err $err")
                        return
                    }
                    try {
                        // Any reply with a JSON object counts as success; the object's content is
                        // only logged.
                        result?.jsonObject?.let {
                            Logger2.log("setMarketPlaceFeedLike $it")
                            Logger2.log("POSITION  $position")
                            AppUtils.animateView(activity, clickedView)
                            var adapterFeed: MarketPlaceFeed? = null
                            feedAdapter?.let {
                                if (it.data != null) {
                                    adapterFeed = it.data[position] as MarketPlaceFeed?
                                }
                                // flip the bookmark state of the item shown in the list
                                adapterFeed?.isBookmark = if (feed?.isBookmark == 1) 0 else 1
                            }
                            // The row is fetched from the adapter again before its
                            // saved-collection flag is set.
                            if (feedAdapter?.data != null) {
                                adapterFeed = feedAdapter?.data?.get(position) as MarketPlaceFeed?
                            }
                            // isViewSavedCollection is taken from feed.isBookmark as read at this
                            // point, after the flip above.
                            adapterFeed?.isViewSavedCollection = feed?.isBookmark == 1
                            feedAdapter?.notifyItemChanged(position)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            })
    }


    // ---- from piece 6

    // ── Adapters ───────────────────────────────────────────────────────────────

    // ── Lists ──────────────────────────────────────────────────────────────────

    // ── State ──────────────────────────────────────────────────────────────────


    // ── Row helpers ────────────────────────────────────────────────────────────

    fun loadMatches(data: JSONArray?, isRefresh: Boolean) {
        // Loader for category 4 over matchItems with MyMatchesAdapter, which also receives this
        // fragment. The notification icon shows only when the app config has isHavingNotification
        // 1, and insights icons only for the cricInsights source. A row tap opens insights, the
        // scoreboard or upcoming match info, as decided below. hasLoaded is set at the end.
        if (!isVisible || !isAdded) return
        try {
            if (isRefresh) {
                // A refresh empties matchItems before the new page is parsed.
                matchItems?.clear()
            }
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error)!!.visibility = View.GONE
            // Matches, like teams, players, tournaments and associations, get 8dp side padding.
            if (matchesAdapter == null) {
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!
                    .setPadding(
                        AppUtils.dpToPx(activity, 8),
                        AppUtils.dpToPx(activity, 4),
                        AppUtils.dpToPx(activity, 8),
                        AppUtils.dpToPx(activity, 8)
                    )
                requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!
                    .layoutManager = LinearLayoutManager(activity)
            }
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.visibility = View.VISIBLE

            // Temporary list for this page. It is wrapped by a new adapter, swapped in on a
            // refresh, or appended.
            val fetched = mutableListOf<MultipleMatchItem>()
            data?.let { jsonArray ->
                val size = jsonArray.length()
                if (size > 0) {
                    for (i in 0 until size) {
                        fetched.add(MultipleMatchItem(jsonArray.getJSONObject(i)))
                    }
                }
            }

            if (matchesAdapter == null) {
                matchItems?.addAll(fetched)
                // The adapter is built over matchItems. Its third argument is false and its fourth
                // is this fragment.
                matchesAdapter = MyMatchesAdapter(activity, matchItems, false, this)
                // A missing app config hides the notification icon.
                matchesAdapter!!.showNotificationIcon =
                    if (NorviRex.getInstance().appConfig != null &&
                        NorviRex.getInstance().appConfig!!.isHavingNotification == 1
                    ) {
                        true
                    } else {
                        false
                    }
                matchesAdapter?.setEnableLoadMore(true)
                // Insights icons depend on searchSource, compared case-sensitively.
                matchesAdapter?.showInsightsIcon = searchSource.equals("cricInsights", false)
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.adapter = matchesAdapter
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!
                    .addOnItemTouchListener(object : OnItemClickListener() {
                        override fun onItemChildClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View?,
                            position: Int
                        ) {
                            super.onItemChildClick(adapter, view, position)
                            // The notification child opens match notification settings for
                            // signed-in users, provided the adapter has rows.
                            if (view?.id == R.id.imgNotification) {
                                if (NorviRex.getInstance().isLoggedOut()) {
                                    ToastUtils.showWarningToast(activity, getString(R.string.please_login_msg))
                                } else if (getMyMatchesAdapter(this@SearchResultsFragment) != null &&
                                    (getMyMatchesAdapter(this@SearchResultsFragment)?.getData()?.size ?: 0) > 0
                                ) {
                                    val match = getMyMatchesAdapter(this@SearchResultsFragment)?.getData()
                                        ?.get(position) as MultipleMatchItem?
                                    if (match != null) {
                                        val intentNotification = Intent(
                                            this@SearchResultsFragment.activity,
                                            NotificationSettingsActivityKt::class.java
                                        )
                                        intentNotification.putExtra("match_id", match.matchId)
                                        intentNotification.putExtra("tournament_id", match.tournamentId)
                                        intentNotification.putExtra("type", "matches")
                                        // canChagne is false only for type 3 matches; every other
                                        // type may change its settings.
                                        intentNotification.putExtra(
                                            "canChagne",
                                            when (match.type) {
                                                3 -> false
                                                else -> true
                                            }
                                        )
                                        startActivity(intentNotification)
                                        AppUtils.applyActivityTransition(activity, true)
                                    }
                                }
                            }
                        }

                        override fun onSimpleItemClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View,
                            position: Int
                        ) {
                            // With query cricInsights, any tap opens insights. Types 1 and 3 open
                            // the scoreboard unless the result is abandoned or the win is by
                            // walkover. All other types open upcoming match info.
                            if (adapter != null && adapter.data.size > 0) {
                                val match = (adapter.data as ArrayList<MultipleMatchItem>)[position]
                                when {
                                    query.equals("cricInsights", false) -> {
                                        handleAction(this@SearchResultsFragment, match.matchId, "")
                                    }

                                    match.type == 1 ||
                                            match.type == 3 -> {
                                        var ignoreComp = false
                                        // The abandoned and walkover checks compare the match's
                                        // result and win text with string resources, ignoring
                                        // case.
                                        if (match.matchResult.equals(
                                                getString(R.string.abandoned),
                                                true
                                            ) ||
                                            match.winby.equals(
                                                getString(R.string.walkover),
                                                true
                                            )
                                        ) {
                                            ignoreComp = true
                                        }

                                        if (!ignoreComp) {
                                            val intent = Intent(
                                                this@SearchResultsFragment.activity,
                                                ScoreBoardActivity::class.java
                                            )
                                            intent.putExtra("fromMatch", true)
                                            // Type 3 opens finished (showHeroes true, isLiveMatch
                                            // false); type 1 opens live.
                                            if (match.type == 3) {
                                                intent.putExtra(
                                                    "showHeroes",
                                                    true
                                                )
                                                intent.putExtra(
                                                    "isLiveMatch",
                                                    false
                                                )
                                            } else {
                                                intent.putExtra(
                                                    "showHeroes",
                                                    false
                                                )
                                                intent.putExtra(
                                                    "isLiveMatch",
                                                    true
                                                )
                                            }

                                            // The team1 and _A extras carry the side that batted
                                            // first. For example, teamA X with id 5, teamB Y with
                                            // id 7 and batFirstTeamId 7 give team1 Y, teamId_A 7
                                            // and team_A_logo Y's logo.
                                            if (match.batFirstTeamId == match.teamAId) {
                                                intent.putExtra(
                                                    "team1",
                                                    match.teamA
                                                )
                                                intent.putExtra(
                                                    "team2",
                                                    match.teamB
                                                )
                                                intent.putExtra(
                                                    "teamId_A",
                                                    match.teamAId
                                                )
                                                intent.putExtra(
                                                    "teamId_B",
                                                    match.teamBId
                                                )
                                                intent.putExtra(
                                                    "team_A_logo",
                                                    match.teamALogo
                                                )
                                                intent.putExtra(
                                                    "team_B_logo",
                                                    match.teamBLogo
                                                )
                                            } else {
                                                intent.putExtra(
                                                    "team1",
                                                    match.teamB
                                                )
                                                intent.putExtra(
                                                    "team2",
                                                    match.teamA
                                                )
                                                intent.putExtra(
                                                    "teamId_A",
                                                    match.teamBId
                                                )
                                                intent.putExtra(
                                                    "teamId_B",
                                                    match.teamAId
                                                )
                                                intent.putExtra(
                                                    "team_A_logo",
                                                    match.teamBLogo
                                                )
                                                intent.putExtra(
                                                    "team_B_logo",
                                                    match.teamALogo
                                                )
                                            }

                                            intent.putExtra("groundName", match.groundName)
                                            intent.putExtra("match_id", match.matchId)
                                            startActivity(intent)
                                            AppUtils.applyActivityTransition(activity, true)
                                        } else if ((match.teamAInnings != null && match.teamAInnings.size > 0) || (match.teamBInnings != null && match.teamBInnings.size > 0)) {
                                            val intent = Intent(
                                                this@SearchResultsFragment.activity,
                                                ScoreBoardActivity::class.java
                                            )
                                            intent.putExtra("fromMatch", true)
                                            intent.putExtra(
                                                "showHeroes",
                                                true
                                            )
                                            intent.putExtra("isLiveMatch", false)
                                            if (match.batFirstTeamId == match.teamAId) {
                                                intent.putExtra(
                                                    "team1",
                                                    match.teamA
                                                )
                                                intent.putExtra(
                                                    "team2",
                                                    match.teamB
                                                )
                                                intent.putExtra(
                                                    "teamId_A",
                                                    match.teamAId
                                                )
                                                intent.putExtra(
                                                    "teamId_B",
                                                    match.teamBId
                                                )
                                                intent.putExtra(
                                                    "team_A_logo",
                                                    match.teamALogo
                                                )
                                                intent.putExtra(
                                                    "team_B_logo",
                                                    match.teamBLogo
                                                )
                                            } else {
                                                intent.putExtra(
                                                    "team1",
                                                    match.teamB
                                                )
                                                intent.putExtra(
                                                    "team2",
                                                    match.teamA
                                                )
                                                intent.putExtra(
                                                    "teamId_A",
                                                    match.teamBId
                                                )
                                                intent.putExtra(
                                                    "teamId_B",
                                                    match.teamAId
                                                )
                                                intent.putExtra(
                                                    "team_A_logo",
                                                    match.teamBLogo
                                                )
                                                intent.putExtra(
                                                    "team_B_logo",
                                                    match.teamALogo
                                                )
                                            }

                                            intent.putExtra("groundName", match.groundName)
                                            intent.putExtra("match_id", match.matchId)
                                            startActivity(intent)
                                            AppUtils.applyActivityTransition(activity, true)
                                        } else {
                                            // With no innings on either side it opens upcoming
                                            // match info, without the transition animation used by
                                            // the other branches.
                                            val i = Intent(
                                                this@SearchResultsFragment.activity,
                                                UpcomingMatchInfoActivityKt::class.java
                                            )
                                            i.putExtra("matchId", match.matchId)
                                            i.putExtra("team1", match.teamA)
                                            i.putExtra("team2", match.teamB)
                                            i.putExtra("team_A", match.teamAId)
                                            i.putExtra("team_B", match.teamBId)
                                            i.putExtra("tournament_id", match.tournamentId)
                                            startActivity(i)
                                        }
                                    }

                                    else -> {
                                        val i = Intent(
                                            this@SearchResultsFragment.activity,
                                            UpcomingMatchInfoActivityKt::class.java
                                        )
                                        i.putExtra("matchId", match.matchId)
                                        i.putExtra("team1", match.teamA)
                                        i.putExtra("team2", match.teamB)
                                        i.putExtra("team_A", match.teamAId)
                                        i.putExtra("team_B", match.teamBId)
                                        i.putExtra("tournament_id", match.tournamentId)
                                        startActivity(i)
                                        AppUtils.applyActivityTransition(activity, true)
                                    }
                                }
                            }
                        }
                    })
                matchesAdapter?.setOnLoadMoreListener(
                    this@SearchResultsFragment,
                    requireView().findViewById(com.norvirex.norvirex.R.id.rvMatches)
                )
                // A reply without page info means one page, so load-more ends at once.
                if (lastResponse != null && !lastResponse!!.hasPage()) {
                    matchesAdapter?.loadMoreEnd(true)
                }
            } else if (isRefresh) {
                // A refresh swaps in the new page and re-enables load-more. Otherwise rows are
                // appended and the footer is marked complete.
                matchesAdapter?.data?.clear()
                matchItems?.clear()
                matchItems?.addAll(fetched)
                matchesAdapter?.setNewData(fetched)
                matchesAdapter?.setEnableLoadMore(true)
            } else {
                matchesAdapter?.addData(fetched)
                matchesAdapter?.loadMoreComplete()
            }
            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                matchesAdapter?.loadMoreEnd(true)
            }
            loaded = true
            loadingMore = false
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.GONE
        // Set after the progress bar is hidden, whether or not parsing succeeded.
        hasLoaded = true
        showEmptyState(matchItems.isNullOrEmpty(), getString(R.string.search_error))
    }

    // ── Action button wiring ───────────────────────────────────────────────────

    fun bindActionButtons() {
        // Wires the two empty-state buttons: btnAction shares the app and btnActionSecondary sends
        // an invite. showEmptyState decides when they are visible. onViewCreated calls this once
        // for each new view.
        requireView().findViewById<Button>(com.norvirex.norvirex.R.id.btnAction)!!.setOnClickListener { v -> shareApp(this, v) }
        requireView().findViewById<Button>(com.norvirex.norvirex.R.id.btnActionSecondary)!!.setOnClickListener { v -> inviteFriends(this, v) }
    }

    // ── Area-specific list loaders ─────────────────────────────────────────────

    fun loadOrganizers(data: JSONArray?, isRefresh: Boolean) {
        // Loader for category 10. Each JSON object is read through
        // BookGroundModel.setTournamentData into the shared grounds list, over which
        // TournamentOrganizerAdapter is built with the umpire row layout. The photo child opens
        // the full image, and a row tap opens TournamentOrganizersDetailsActivityKt with the
        // service id. Nothing happens unless the fragment is visible and added.
        if (!isVisible || !isAdded) return
        try {
            if (isRefresh) {
                // A refresh empties the shared grounds list, which the umpire and ground adapters
                // also use.
                grounds?.clear()
            }
            requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error)!!.visibility = View.GONE
            if (organizerAdapter == null) {
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!
                    .setPadding(0, AppUtils.dpToPx(activity, 4), 0, AppUtils.dpToPx(activity, 8))
                requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!
                    .layoutManager = LinearLayoutManager(activity)
            }
            requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.visibility = View.VISIBLE

            val fetched = mutableListOf<BookGroundModel>()
            data?.let { jsonArray ->
                val size = jsonArray.length()
                if (size > 0) {
                    for (i in 0 until size) {
                        val jsonObj = jsonArray.getJSONObject(i)
                        val model = BookGroundModel()
                        // The same model type as grounds and umpires, filled by its
                        // organizer-specific setter.
                        model.setTournamentData(jsonObj)
                        fetched.add(model)
                    }
                }
            }

            if (organizerAdapter == null) {
                grounds?.addAll(fetched)
                // Built over the shared grounds list, so organizer rows live in the same list as
                // ground and umpire rows.
                organizerAdapter = TournamentOrganizerAdapter(activity, R.layout.raw_book_umpire, grounds)
                organizerAdapter?.setEnableLoadMore(true)
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.adapter = organizerAdapter
                requireView().findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!
                    .addOnItemTouchListener(object : OnItemClickListener() {
                        override fun onItemChildClick(
                            adapter: BaseQuickAdapter<*, *>?,
                            view: View?,
                            position: Int
                        ) {
                            super.onItemChildClick(adapter, view, position)
                            // The row is read from organizerAdapter at tap time, through the
                            // helper taking this fragment.
                            val organizer = getTournamentOrganizerAdapter(this@SearchResultsFragment)?.getData()
                                ?.get(position) as BookGroundModel?
                            if (organizer != null && view?.id == R.id.img_pic) {
                                AppUtils.showFullImage(
                                    this@SearchResultsFragment.activity,
                                    organizer.profilePhoto
                                )
                            }
                        }

                        override fun onSimpleItemClick(
                            adapter: BaseQuickAdapter<*, *>,
                            view: View,
                            position: Int
                        ) {
                            val organizer = getTournamentOrganizerAdapter(this@SearchResultsFragment)?.getData()
                                ?.get(position) as BookGroundModel?
                            if (organizer != null) {
                                val intent = Intent(
                                    this@SearchResultsFragment.activity,
                                    TournamentOrganizersDetailsActivityKt::class.java
                                )
                                // The row's service id goes to the details screen under the
                                // ecosystemId key.
                                intent.putExtra("ecosystemId", organizer.serviceId)
                                startActivity(intent)
                            }
                        }
                    })
                organizerAdapter?.setOnLoadMoreListener(
                    this@SearchResultsFragment,
                    requireView().findViewById(com.norvirex.norvirex.R.id.rvMatches)
                )
                if (lastResponse != null && !lastResponse!!.hasPage()) {
                    organizerAdapter?.loadMoreEnd(true)
                }
            } else if (isRefresh) {
                organizerAdapter?.data?.clear()
                grounds?.clear()
                grounds?.addAll(fetched)
                organizerAdapter?.setNewData(fetched)
                organizerAdapter?.setEnableLoadMore(true)
            } else {
                organizerAdapter?.addData(fetched)
                organizerAdapter?.loadMoreComplete()
            }
            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                organizerAdapter?.loadMoreEnd(true)
            }
            loaded = true
            loadingMore = false
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        requireView().findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.GONE
        showEmptyState(grounds.isNullOrEmpty(), getString(R.string.search_error))
    }

    // ---- from piece 7



    fun openTournament(tournamentId: Int) {
        // Records a promote click for the tournament through trackPromoteClick, with a completion
        // callback that does nothing. It is reached from the follow button when the user is the
        // tournament's organizer, and does nothing while detached.
        if (isAdded && activity != null) {
            activity?.trackPromoteClick(tournamentId, "tournament", object : PromteSuccess {
                override fun callBackAfterExec() {
                }
            })
        }
    }

    /**
     * Loader for category 2 over players with SearchPlayerAdapter. It reaches views through the
     * synthetic accessors of the fragment_matches_live layout. The teams child opens the player's
     * teams dialog through showPlayerTeams. A row tap opens insights for the cricInsights query,
     * and the player profile otherwise. Nothing happens unless the fragment is visible and added.
     */
    fun setPlayerResults(data: JSONArray?, isFirstPage: Boolean) {
        if (!isVisible || !isAdded) {
            return
        }
        if (isFirstPage) {
            players.clear()
        }
        // The synthetic txt_error, rvMatches and progressBar refer to the same ids that the other
        // loaders look up with findViewById.
        requireView().txt_error.visibility = View.GONE

        if (playersAdapter == null) {
            requireView().rvMatches.setPadding(
                AppUtils.dpToPx(activity, 8),
                AppUtils.dpToPx(activity, 4),
                AppUtils.dpToPx(activity, 8),
                AppUtils.dpToPx(activity, 8)
            )
            requireView().progressBar.visibility = View.VISIBLE
            requireView().rvMatches.layoutManager = LinearLayoutManager(activity)
        }
        requireView().rvMatches.visibility = View.VISIBLE
        val playersData = java.util.ArrayList<Player>()
        try {
            // A null array counts as length 0, so a first page without data just leaves the list
            // empty.
            val length = data?.length() ?: 0
            for (i in 0 until length) {
                // Only parsing is inside the try. After a bad element the players parsed so far
                // are still shown.
                playersData.add(Player(data?.getJSONObject(i), true))
            }

        } catch (e: JSONException) {
            e.printStackTrace()

        }

        requireView().progressBar.visibility = View.GONE
        if (playersAdapter == null) {
            players.addAll(playersData)
            // The adapter is built over players, with false as its last argument.
            playersAdapter = SearchPlayerAdapter(R.layout.raw_player_search, players, activity, false)
            playersAdapter?.setEnableLoadMore(true)
            // fromCricInsights is true only for the exact source cricInsights.
            playersAdapter?.fromCricInsights = searchSource.equals("cricInsights")
            requireView().rvMatches.adapter = playersAdapter
            requireView().rvMatches.addOnItemTouchListener(object : OnItemClickListener() {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    super.onItemChildClick(adapter, view, position)
                    when (view?.id) {
                        R.id.tvTeams -> {
                            // The teams child passes the tapped player to showPlayerTeams, which
                            // ignores a null player.
                            val playerId = playersAdapter?.data?.get(position) as Player?
                            forwardPlayerSelection(playerId)
                        }
                    }
                }

                override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                    if (adapter != null && adapter.data.size > 0) {
                        // Insights use the player's pkPlayerId. Otherwise the profile opens with
                        // the host cast to AppCompatActivity.
                        if (query.equals("cricInsights")) {
                            handleAction((adapter.data[position] as Player).pkPlayerId, "")
                        } else {
                            AppUtils.openPlayerProfile(activity as AppCompatActivity?, (adapter.data[position] as Player).pkPlayerId, null, null)
                        }
                    }
                }
            })
            playersAdapter?.setOnLoadMoreListener(this, requireView().rvMatches)
            lastResponse?.let {
                if (!it.hasPage()) {
                    playersAdapter?.loadMoreEnd(true)
                }
            }
        } else {
            if (isFirstPage) {
                playersAdapter?.data?.clear()
                players.clear()
                players.addAll(playersData)
                playersAdapter?.setNewData(playersData)
                playersAdapter?.setEnableLoadMore(true)
            } else {
                playersAdapter?.addData(playersData)
                playersAdapter?.loadMoreComplete()
            }
        }
        // nextPage 0 with page info ends load-more. playersAdapter!! holds because the adapter was
        // created above if it was missing.
        if (lastResponse != null && lastResponse?.hasPage() == true) {
            if (lastResponse!!.page.nextPage == 0L) {
                playersAdapter!!.loadMoreEnd(true)
            }
        }
        loaded = true
        loadingMore = false
        showEmptyState(players.isEmpty(), getString(R.string.search_error))
    }

    /**
     * Shows or hides the empty view, centring it in its RelativeLayout parent with zero margins
     * first. When shown, msg becomes the title and the detail line is hidden. For the cricInsights
     * source with no search term, the image gives way to share and invite buttons. In every other
     * case the image shows and both buttons are hidden. A detached fragment or any view error
     * leaves the view unchanged.
     */
    fun showEmptyState(show: Boolean, msg: String) {
        try {
            if (!isAdded)
                return
            // The layout params are changed in place and set back, so the centring rule is applied
            // again on every call.
            val layoutParams = requireView().viewEmpty.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            layoutParams.setMargins(0, 0, 0, 0)
            requireView().viewEmpty.layoutParams = layoutParams

            if (show) {
                requireView().viewEmpty.visibility = View.VISIBLE
                requireView().ivImage.setImageResource(R.drawable.ic_search_gray_100)
                requireView().tvTitle.text = msg
                requireView().tvDetail.visibility = View.GONE

                // Both the source check and the search-term check decide the button layout. For
                // example, cricInsights with the term Smith shows the image, not the buttons.
                if (searchSource.equals("cricInsights")) {
                    if (emptyAction.isNullOrEmpty()) {
                        requireView().btnAction.visibility = View.VISIBLE
                        requireView().btnActionSecondary.visibility = View.VISIBLE
                        requireView().btnAction.text = getString(R.string.share)
                        requireView().btnActionSecondary.text = getString(R.string.invite)
                        requireView().ivImage.visibility = View.GONE
                    } else {
                        requireView().ivImage.visibility = View.VISIBLE
                        requireView().btnAction.visibility = View.GONE
                        requireView().btnActionSecondary.visibility = View.GONE
                    }
                } else {
                    requireView().ivImage.visibility = View.VISIBLE
                    requireView().btnAction.visibility = View.GONE
                    requireView().btnActionSecondary.visibility = View.GONE
                }
            } else {
                requireView().viewEmpty.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * category holds a numeric code as a string. Category 4 uses the matches adapter, 5 the feed
     * adapter, 6, 11 and 12 share the umpire adapter, and 14 and 15 share the association adapter.
     * An unknown or null category ends nothing.
     */
    fun finishLoadMore() {
        // Reached through refreshIfPending and, after a failed first-page search, through
        // forwardLoadResult. Each code is compared case-sensitively against the category string.
        if (category.equals("2")) {
            playersAdapter?.loadMoreEnd(true)
        } else if (category.equals("1")) {
            teamAdapter?.loadMoreEnd(true)
        } else if (category.equals("3")) {
            tournamentAdapter?.loadMoreEnd(true)
        } else if (category.equals("4")) {
            matchesAdapter?.loadMoreEnd(true)
        } else if (category.equals("5")) {
            feedAdapter?.loadMoreEnd(true)
        } else if (category.equals("6") || category.equals("11") || category.equals("12")) {
            bookUmpireAdapter?.loadMoreEnd(true)
        } else if (category.equals("7")) {
            bookCoachAdapter?.loadMoreEnd(true)
        } else if (category.equals("8")) {
            groundAdapter?.loadMoreEnd(true)
        } else if (category.equals("9")) {
            shopAdapter?.loadMoreEnd(true)
        } else if (category.equals("10")) {
            organizerAdapter?.loadMoreEnd(true)
        } else if (category.equals("13")) {
            streamAdapter?.loadMoreEnd(true)
        } else if (category.equals("14")) {
            associationAdapter?.loadMoreEnd(true)
        } else if (category.equals("15")) {
            associationAdapter?.loadMoreEnd(true)
        }
    }

    /**
     * Sets the category code that picks the loader, the endpoint and the insights screen.
     * newInstance calls it with its argument.
     */
    fun setCategory(category: String?) {
        this.category = category
    }

    /**
     * Keeps the host as a ProgressHolder when it implements that interface. Otherwise the cast
     * fails, a message is logged and progressState stays null.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            progressState = context as ProgressHolder
        } catch (e: ClassCastException) {
            Logger2.d("TAG", "must implement RefreshScroreBoard")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Every category shares the fragment_matches_live layout and fills its rvMatches list.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_matches_live, container, false)
    }


    /**
     * Called by an adapter when the list nears its end. A next page is fetched only when no
     * request is running, a page has been applied, and lastResponse has page info with a next
     * page. nextPage and datetime then go to searchAll with false, so the new rows are appended.
     */
    override fun onLoadMoreRequested() {
        Logger2.d("onLoadMoreRequested")
        if (!loadingMore && loaded) {
            if (lastResponse != null && lastResponse?.hasPage() == true) {
                if (lastResponse!!.page.hasNextPage()) {
                    // For example, page info with nextPage 3 and hasNextPage true calls
                    // searchAll(3, datetime, false).
                    val page = lastResponse!!.page.nextPage
                    val datetime = lastResponse!!.page.datetime
                    searchAll(page, datetime, false)
                    return
                }
            }
        }
        // In every other case, refreshIfPending runs after 1.5 seconds and ends load-more if a
        // page has been applied, so the footer does not keep spinning. Handler() uses the calling
        // thread's looper, here the main thread.
        Handler().postDelayed({
            refreshIfPending()
        }, 1500)
    }

    /**
     * Request code 102 comes from requestStoragePermission. The permission is checked again
     * through ContextCompat rather than read from grantResults. When it is granted, the card saved
     * in contentView is shared.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == 102) {
            // A missing activity counts as not granted and shows the warning toast.
            if (activity == null ||
                ContextCompat.checkSelfPermission(activity as FragmentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
            ) {
                showWarningToast(activity, getString(R.string.permission_not_granted))
            } else {
                // contentView was set by downloadWithPermission before the permission alert was
                // shown.
                shareMarketPlacePost(contentView)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Cancels pending calls by tag before stopping. get_match_type, globalSearchAll,
     * setMarketPlaceFeedLike, endorse-player, getPlayerTeams and getTeamPlayer are the tags this
     * class uses.
     */
    override fun onStop() {
        ApiClient2.cancelAll("get-custom-token")
        ApiClient2.cancelAll("get_match_type")
        ApiClient2.cancelAll("globalSearchAll")
        ApiClient2.cancelAll("setMarketPlaceFeedLike")
        ApiClient2.cancelAll("endorse-player")
        ApiClient2.cancelAll("getPlayerTeams")
        ApiClient2.cancelAll("getTeamPlayer")
        super.onStop()

    }

    /**
     * Prepares a fresh view. teams, players, tournaments and matchItems get new lists and every
     * adapter is set to null, so the first page after this builds new adapters and listeners. It
     * then reads extra_search_type from the host intent into searchSource and wires the
     * empty-state buttons.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().rvMatches.isNestedScrollingEnabled = false
        // A raw 16px padding that each loader replaces with its own dp padding when it builds its
        // adapter.
        requireView().rvMatches.setPadding(16, 16, 16, 16)
        // Swipe-to-refresh is off, so new results come only from search and load-more.
        requireView().swipeLayout.isEnabled = false
        requireView().txt_error.visibility = View.GONE
        requireView().progressBar.visibility = View.VISIBLE
        teams = ArrayList()
        players = ArrayList()
        tournaments = ArrayList()
        matchItems = ArrayList()
        teamAdapter = null
        playersAdapter = null
        tournamentAdapter = null
        matchesAdapter = null
        feedAdapter = null
        bookUmpireAdapter = null
        bookCoachAdapter = null
        groundAdapter = null
        shopAdapter = null
        organizerAdapter = null
        streamAdapter = null
        associationAdapter = null

        activity?.let {
            requireView().layRoot.setBackgroundColor(ContextCompat.getColor(it, R.color.background_color))
        }

        // The !! requires an attached activity with an intent; the extra stays unread when it is
        // absent.
        if (activity?.intent?.hasExtra("extra_search_type")!!) {
            searchSource = activity?.intent?.extras?.getString("extra_search_type", "") ?: ""
        }
        bindActionButtons()
    }

    // ---- from piece 9

    private var isLoading: Boolean
        get() = loadingMore
        set(v) { loadingMore = v }







    /**
     * Loader for category 1 over teams with SearchTeamAdapter. Each object is mapped by hand into
     * a Team. A row tap opens insights for the cricInsights query, or TeamDetailProfileActivity
     * otherwise. The members child opens the team verification dialog. Nothing happens unless the
     * fragment is visible and added.
     */
    private fun loadTeams(items: JSONArray?, refresh: Boolean) {
        if (!isVisible || !isAdded) {
            return
        }
        if (refresh) {
            teams.clear()
        }
        // view?.findViewById(...)!! still throws when the view is missing, which the isVisible
        // check rules out here.
        view?.findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error)!!.visibility = View.GONE

        if (teamAdapter == null) {
            view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.setPadding(
                AppUtils.dpToPx(activity, 8),
                AppUtils.dpToPx(activity, 4),
                AppUtils.dpToPx(activity, 8),
                AppUtils.dpToPx(activity, 8)
            )
            view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.VISIBLE
            // A vertical, non-reversed layout manager, the same as the single-argument constructor
            // the other loaders use.
            val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.layoutManager = linearLayoutManager
        }
        view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.visibility = View.VISIBLE

        val teamList = ArrayList<Team>()

        items?.let { itemArray ->
            for (i in 0 until itemArray.length()) {
                // The try is per element, so a bad element is skipped and the rest of the page
                // still loads.
                try {
                    val model = Team()
                    val itemObj = itemArray.getJSONObject(i)
                    // Missing numeric fields become 0 and missing text fields become empty
                    // strings, as optInt and optString return.
                    model.pk_teamID = itemObj.optInt("team_id")
                    model.cityName = itemObj.optString("city_name")
                    model.captainName = itemObj.optString("captain_name")
                    model.isVerified = itemObj.optInt("is_verified")
                    // team_name wins when non-empty; otherwise name is used. For example, an empty
                    // team_name with name X gives X.
                    if (!AppUtils.isEmptyString(itemObj.optString("team_name"))) {
                        model.name = itemObj.optString("team_name")
                    } else {
                        model.name = itemObj.optString("name")
                    }
                    model.teamLogoUrl = itemObj.optString("logo")
                    teamList.add(model)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.GONE

        if (teamAdapter == null) {
            teams.addAll(teamList)
            teamAdapter = SearchTeamAdapter(
                R.layout.raw_team_search, teams, activity, true
            )
            teamAdapter!!.setEnableLoadMore(true)
            // Insights icons show only for the exact source cricInsights.
            teamAdapter!!.showInsightsIcon = searchSource.equals("cricInsights", false)
            view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.adapter = teamAdapter
            view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.addOnItemTouchListener(object : OnItemClickListener() {

                override fun onSimpleItemClick(
                    baseQuickAdapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    position: Int
                ) {
                    if (baseQuickAdapter != null && baseQuickAdapter.data.size > 0) {
                        if (query.equals("cricInsights", false)) {
                            handleAction(
                                (baseQuickAdapter.data[position] as Team).pk_teamID,
                                ""
                            )
                        } else {
                            val i = Intent(activity, TeamDetailProfileActivity::class.java)
                            // The detail screen takes the team id as a string.
                            i.putExtra("teamId", "" + (baseQuickAdapter.data[position] as Team).pk_teamID)
                            startActivity(i)
                        }
                    }
                }

                override fun onItemChildClick(
                    baseQuickAdapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
                ) {
                    super.onItemChildClick(baseQuickAdapter, view, position)

                    when (view?.id) {
                        R.id.tvMembers -> {
                            val team = teamAdapter?.data?.get(position)
                            // The members child passes false as the second argument of the verify
                            // dialog.
                            forwardTeamSelection(team, false)
                        }
                    }
                }
            })

            teamAdapter?.setOnLoadMoreListener(this, view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches))
            if (lastResponse != null && !lastResponse!!.hasPage()) {
                teamAdapter?.loadMoreEnd(true)
            }
        } else {
            if (refresh) {
                // A refresh replaces the adapter's data and teams with the new page and re-enables
                // load-more. Otherwise rows are appended.
                teamAdapter!!.data.clear()
                teams.clear()
                teams.addAll(teamList)
                teamAdapter!!.setNewData(teamList)
                teamAdapter!!.setEnableLoadMore(true)
            } else {
                teamAdapter!!.addData(teamList)
                teamAdapter!!.loadMoreComplete()
            }
        }
        if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
            teamAdapter?.loadMoreEnd(true)
        }

        loaded = true
        loadingMore = false
        showEmptyState(teams.isEmpty(), getString(R.string.search_error))
    }

    /**
     * Loader for category 3 over tournaments with TournamentAdapter. When isFromMyTurnament is
     * true, a row tap returns the tournament to the host as an OK result and finishes it; in this
     * class it is only called with false. The notification child opens settings, and the follow
     * child records a promote click for organizers or toggles the favourite for everyone else.
     */
    private fun loadTournaments(items: JSONArray?, refresh: Boolean, isFromMyTurnament: Boolean) {
        if (!isVisible || !isAdded) {
            return
        }
        try {
            if (refresh) {
                tournaments.clear()
            }
            view?.findViewById<TextView>(com.norvirex.norvirex.R.id.txt_error)!!.visibility = View.GONE

            if (tournamentAdapter == null) {
                view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.setPadding(
                    AppUtils.dpToPx(activity, 8),
                    AppUtils.dpToPx(activity, 4),
                    AppUtils.dpToPx(activity, 8),
                    AppUtils.dpToPx(activity, 8)
                )
                view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.VISIBLE
                val linearLayoutManager = LinearLayoutManager(activity)
                view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.layoutManager = linearLayoutManager

            }
            view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.visibility = View.VISIBLE

            val tournamentList = ArrayList<TournamentModel>()

            items?.let { tournamentItems ->
                for (i in 0 until tournamentItems.length()) {
                    val itemObj = tournamentItems.getJSONObject(i)
                    val tournamentModel = TournamentModel(itemObj)
                    tournamentList.add(tournamentModel)
                }
            }

            if (tournamentAdapter == null) {
                tournaments.addAll(tournamentList)
                tournamentAdapter = TournamentAdapter(
                    activity,
                    R.layout.raw_tournament,
                    tournaments, this
                )

                // A missing app config hides the notification icon.
                tournamentAdapter?.showNotification =
                    NorviRex.getInstance().appConfig != null && NorviRex.getInstance().appConfig.isHavingNotification == 1
                tournamentAdapter?.showInsightsIcon = searchSource.equals("cricInsights", false)
                tournamentAdapter?.setEnableLoadMore(true)
                view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.adapter = tournamentAdapter
                view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches)!!.addOnItemTouchListener(object : OnItemClickListener() {
                    override fun onSimpleItemClick(
                        baseQuickAdapter: BaseQuickAdapter<*, *>,
                        view: View,
                        position: Int
                    ) {
                        // The tapped model is read from the adapter's data at tap time; null data
                        // opens nothing.
                        val model = if(tournamentAdapter?.data!=null)
                        tournamentAdapter?.data!![position] as TournamentModel
                        else null
                        if (model != null) {
                            if (isFromMyTurnament) {
                                val intent = Intent()
                                intent.putExtra("tournaments", model)
                                activity?.setResult(Activity.RESULT_OK, intent)
                                activity?.finish()
                            } else {
                                // Insights use the tournament id and name. Otherwise
                                // TournamentMatchesActivity gets the name, id, logo and cover.
                                if (query.equals("cricInsights", false)) {
                                    handleAction(
                                        model.tournamentId,
                                        model.name
                                    )
                                } else {
                                    val intent =
                                        Intent(activity, TournamentMatchesActivity::class.java)
                                    intent.putExtra("title", model.name)
                                    intent.putExtra("tournamentId", model.tournamentId)
                                    intent.putExtra("tournament_logo", model.logo)
                                    intent.putExtra("tournament_cover", model.coverPhoto)
                                    startActivity(intent)
                                }
                            }
                        }
                    }

                    override fun onItemChildClick(
                        baseQuickAdapter: BaseQuickAdapter<*, *>?,
                        view: View?,
                        position: Int
                    ) {
                        super.onItemChildClick(baseQuickAdapter, view, position)
                        val model = if(tournamentAdapter?.data!=null)
                            tournamentAdapter?.data!![position] as TournamentModel
                        else null
                        if (model != null) {
                            when (view?.id) {
                                R.id.imgNotification -> {
                                    if (NorviRex.getInstance().isLoggedOut) {
                                        showWarningToast(
                                            activity,
                                            getString(R.string.please_login_msg)
                                        )
                                    } else {
                                        if (baseQuickAdapter != null && baseQuickAdapter.data.size > 0) {
                                            val notificationIntent = Intent(
                                                activity,
                                                NotificationSettingsActivityKt::class.java
                                            )
                                            // A match id of -1 tells the settings screen this is
                                            // tournament-wide, matching the tournaments type
                                            // below.
                                            notificationIntent.putExtra("match_id", -1)
                                            notificationIntent.putExtra(
                                                "tournament_id",
                                                model.tournamentId
                                            )
                                            notificationIntent.putExtra("type", "tournaments")
                                            // canChagne is false only for tournaments of type 3.
                                            notificationIntent.putExtra(
                                                "canChagne",
                                                model.type != 3
                                            )
                                            startActivity(notificationIntent)
                                            AppUtils.startActivityAnimation(
                                                activity,
                                                true
                                            )
                                        }
                                    }
                                }
                                // Follow needs a signed-in user. Organizers go to openTournament,
                                // and all other users toggle the favourite at this position.
                                R.id.btnFollow -> {
                                    if (NorviRex.getInstance().isLoggedOut) {
                                        showWarningToast(
                                            activity,
                                            getString(R.string.please_login_msg)
                                        )
                                    } else {
                                        val model1 = tournamentAdapter?.data!![position] as TournamentModel
                                        // Re-reads the same row as model above before checking
                                        // isOrganizer.
                                        if (model1.isOrganizer) {
                                            forwardMatchSelection(model1.tournamentId)
                                        } else {
                                            forwardIndexClick(position)
                                        }
                                    }
                                }
                                else -> {

                                }
                            }

                        }

                    }
                })

                tournamentAdapter?.setOnLoadMoreListener(this, view?.findViewById<RecyclerView>(com.norvirex.norvirex.R.id.rvMatches))
                if (lastResponse != null && !lastResponse!!.hasPage()) {
                    tournamentAdapter?.loadMoreEnd(true)
                }
            } else {
                if (refresh) {
                    tournamentAdapter!!.data.clear()
                    tournaments.clear()
                    tournaments.addAll(tournamentList)
                    tournamentAdapter!!.setNewData(tournamentList)
                    tournamentAdapter!!.setEnableLoadMore(true)
                } else {
                    tournamentAdapter!!.addData(tournamentList)
                    tournamentAdapter!!.loadMoreComplete()
                }
            }
            if (lastResponse != null && lastResponse!!.hasPage() && lastResponse!!.page.nextPage == 0L) {
                tournamentAdapter?.loadMoreEnd(true)
            }

            loaded = true
            loadingMore = false
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)!!.visibility = View.GONE
        showEmptyState(tournaments.isEmpty(), getString(R.string.search_error))
    }

    // ---- from piece 10
    private var coachAdapter: BookCoachAdapter?
        get() = bookCoachAdapter
        set(v) { bookCoachAdapter = v }

    /**
     * Nullable view of searchSource; writing null stores an empty string.
     */
    private var mSearchSource: String?
        get() = searchSource
        set(v) { searchSource = v ?: "" }
    /**
     * Nullable view of emptyAction, the stored search term; writing null stores an empty string.
     */
    private var searchText: String?
        get() = emptyAction
        set(v) { emptyAction = v ?: "" }


    /**
     * Fetches the team's players, with 100 as the last argument, and shows
     * TeamVerificationFragment under the verify tag. A null team does nothing. An error reply
     * shows a no-players warning. The request is tagged getTeamPlayer, which onStop cancels.
     */
    fun showTeamVerifyDialog(team: Team?, isUzariApplied: Boolean) {
        if (team == null) {
            return
        }
        // The progress dialog is closed first thing in the callback, whatever the outcome.
        val progressDialog = AppUtils.showProgress(activity, true)
        ApiClient2.call( "getTeamPlayer",
            NorviRex.apiService.getTeamPlayers(
                AppUtils.getDeviceId(activity),
                NorviRex.getInstance().getAccessToken(),
                team.pk_teamID.toString(),
                100
            ),
            object : ApiCallback {
                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // The progress dialog is hidden first, since the fragment may have been
                    // removed while the request ran. Returning early avoids using getString
                    // on a detached fragment.
                    AppUtils.hideProgress(progressDialog)
                    if (!isAdded) {
                        return
                    }
                    if (err != null) {
                        Logger2.d("getTeamPlayer err $err")
                        showWarningToast(activity, getString(R.string.no_team_players))
                        return
                    }
                    // The body is cast to a Gson JsonArray and converted through its string form
                    // into an org.json JSONArray.
                    val jsonArray = response?.data as JsonArray

                    try {
                        Logger2.d("getTeamPlayer $jsonArray")
                        val players = ArrayList<Player>()
                        val jArrCricketer = JSONArray(jsonArray.toString())
                        val len = jArrCricketer.length()
                        if (len > 0) {
                            for (i in 0 until len) {
                                val player = jArrCricketer.getJSONObject(i)
                                players.add(Player(player, false))
                            }
                        }

                        val ft = activity?.supportFragmentManager?.beginTransaction()
                        val prev =
                            activity?.supportFragmentManager?.findFragmentByTag(getString(R.string.verify))
                        // A fragment already shown under the verify tag is removed in this
                        // transaction.
                        if (prev != null && ft !=null) {
                            ft.remove(prev)
                        }
                        ft?.addToBackStack(null)
                        val dialogFragment =
                            TeamVerificationFragment.newInstance(team, players, isUzariApplied)
                        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                        activity?.supportFragmentManager?.let {
                            // The dialog is shown through the fragment manager with the verify
                            // tag, with the style set just before.
                            dialogFragment.show(it, getString(R.string.verify))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
    }




    /**
     * Shares a card image after making sure storage can be written. Below Android M it shares at
     * once, since runtime permissions do not apply there. From M on it shares at once when the
     * permission is held. Otherwise it saves the view in contentView and shows an explanation
     * alert whose button requests the permission. A null view does nothing.
     */
    fun downloadWithPermission(share: View?) {
        if (share == null) {
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareMarketPlacePost(share)
        } else {
            val permission = activity?.let {
                ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            // Without an activity, permission is null, which also counts as not granted and shows
            // the alert.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                contentView = share
                // The listener goes through the helper taking this fragment, which asks only when
                // the tapped view is btnAction.
                val permissionListener = View.OnClickListener { clickedView -> requestStoragePermission(this, clickedView) }
                AppUtils.showImageAlert(
                    activity, R.drawable.files_graphic,
                    getString(R.string.permission_title),
                    getString(R.string.file_permission_msg),
                    getString(R.string.im_ok), getString(R.string.not_now), permissionListener, false
                )

            } else {
                shareMarketPlacePost(share)
            }
        }
    }

    /**
     * Shows a progress dialog and requests the player's teams, passing only the player id and null
     * for every other filter. TeamsResponseCallback closes the dialog and shows the team list. A
     * null player does nothing.
     */
    fun showPlayerTeams(player: Player?) {
        if (player == null) {
            return
        }
        val progressDialog = AppUtils.showProgress(activity, true)
        ApiClient2.call( "getPlayerTeams",
            NorviRex.apiService.getPlayerTeams(
                AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken(),
                player.pkPlayerId, null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null
            ),
            TeamsResponseCallback(progressDialog, this, player)
        )
    }

    /**
     * Single entry point for loading a page of results. startOffset and lastSeenItem are null for
     * a new search, and the last page's nextPage and datetime when paging. loadMore true shows the
     * spinner and makes the loader replace its rows; false appends.
     */
    fun searchAll(startOffset: Long?, lastSeenItem: Long?, loadMore: Boolean) {
        // Any empty state left from the last result is hidden before the request starts.
        showEmptyState(false, "")

        if (loadMore) {
            val progress = view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)
            progress?.setVisibility(View.VISIBLE)
        }
        // Marks a request in flight so onLoadMoreRequested will not start another until the reply
        // is applied.
        loaded = false
        loadingMore = true

        // Sources other than cricInsights always use globalSearchAll with the search text and
        // category. cricInsights with a search text also uses globalSearchAll. cricInsights
        // without a text uses the insight listing for the category.
        val globalSearch: Call<JsonObject>? =
            if (!mSearchSource.equals("cricInsights", false)) {
                NorviRex.apiService.globalSearchAll(
                    AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken(),
                    searchText, searchQuery, startOffset, lastSeenItem
                )
            } else {
                // Categories 2, 4, 1, 3 and 8 each have their own insight listing, which takes
                // only the paging values.
                if (searchText.isNullOrEmpty()) {
                    if (searchQuery.equals("2", false)) {
                        NorviRex.apiService.searchInsightPlayers(
                            AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken(), startOffset, lastSeenItem
                        )
                    } else if (searchQuery.equals("4", false)) {
                        NorviRex.apiService.searchInsightMatches(
                            AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken(), startOffset, lastSeenItem
                        )
                    } else if (searchQuery.equals("1", false)) {
                        NorviRex.apiService.searchInsightTeams(
                            AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken(), startOffset, lastSeenItem
                        )
                    } else if (searchQuery.equals("3", false)) {
                        NorviRex.apiService.searchInsightTournaments(
                            AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken(), startOffset, lastSeenItem
                        )
                    } else if (searchQuery.equals("8", false)) {
                        NorviRex.apiService.searchInsightGrounds(AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken(), startOffset, lastSeenItem)
                    } else {
                        // Any other category under cricInsights without a search text makes no
                        // request.
                        null
                    }
                } else {
                    NorviRex.apiService.globalSearchAll(
                        AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken(), searchText,
                        searchQuery, startOffset, lastSeenItem
                    )
                }
            }

        // With no request, loadingMore stays true and loaded stays false, so onLoadMoreRequested
        // fetches nothing until the next searchAll.
        if (globalSearch == null) {
            return
        }
        ApiClient2.call( "globalSearchAll", globalSearch,
            object : ApiCallback {

                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    if (!isAdded) {
                        return
                    }
                    try {
                        // The spinner is hidden before the reply is handled; errors from a missing
                        // view are caught.
                        val progress = view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)
                        progress?.setVisibility(View.GONE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Error reply: loaded becomes true and loadingMore false, so paging is open
                    // again. A failed first page (loadMore true) sets hasError and ends load-more.
                    // A failed append ends load-more through refreshIfPending. In both cases no
                    // rows change.
                    if (err != null) {
                        Logger2.d("globalSearchAll " + err.message)
                        setRefreshPending(this@SearchResultsFragment, true)
                        setFetching(this@SearchResultsFragment, false)

                        if (loadMore) {
                            forwardLoadResult(this@SearchResultsFragment, true, err.message)
                        } else {
                            forwardRefresh(this@SearchResultsFragment)
                        }

                        return
                    }
                    // Stored before dispatch, so each loader sees this reply's page info when
                    // deciding whether load-more ends.
                    setLastResponse(this@SearchResultsFragment, response)
                    Logger2.d("globalSearchAll $response")

                    try {
                        val jsonArray = response?.jsonArray

                        if (jsonArray != null) {
                            // type forwards to category, so the loader is picked by the fragment's
                            // category code.
                            val otherCategory = type

                            // Each code goes to one loader, compared case-sensitively. For
                            // example, 5 goes to populateFeeds and 13 to showStreamProviders. An
                            // unknown code leaves loaded false and loadingMore true.
                            if (otherCategory.equals("2", false)) {
                                setPlayerResults(jsonArray, loadMore)
                            } else if (otherCategory.equals("1", false)) {
                                loadTeams(jsonArray, loadMore)
                            } else if (otherCategory.equals("3", false)) {
                                loadTournaments(jsonArray, loadMore, false)
                            } else if (otherCategory.equals("4", false)) {
                                loadMatches(jsonArray, loadMore)
                            } else if (otherCategory.equals("5", false)) {
                                populateFeeds(jsonArray, loadMore)
                            } else if (otherCategory.equals("6", false) || otherCategory.equals(
                                    "11",
                                    false
                                ) || otherCategory.equals("12", false)
                            ) {
                                // Codes 6, 11 and 12 share loadUmpires, which labels rows by the
                                // code.
                                loadUmpires(jsonArray, loadMore)
                            } else if (otherCategory.equals("7", false)) {
                                loadCoaches(jsonArray, loadMore)
                            } else if (otherCategory.equals("8", false)) {
                                showGrounds(jsonArray, loadMore)
                            } else if (otherCategory.equals("9", false)) {
                                loadShops(jsonArray, loadMore)
                            } else if (otherCategory.equals("10", false)) {
                                loadOrganizers(jsonArray, loadMore)
                            } else if (otherCategory.equals("13", false)) {
                                showStreamProviders(jsonArray, loadMore)
                            } else if (otherCategory.equals("14", false)) {
                                // Codes 14 and 15 share loadAssociations.
                                loadAssociations(jsonArray, loadMore)
                            } else if (otherCategory.equals("15", false)) {
                                loadAssociations(jsonArray, loadMore)
                            }
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
    }

    /**
     * Opens insights for a search row, picked by searchQuery. Logged-out users get nothing. A pro
     * user on a valid device opens the insights screen for codes 2, 4, 1, 3 or 8. A pro user on
     * another device gets AlertDialogFragment. Non-pro users get GoProActivityKt with the row id.
     * Every screen opened is tagged PRO_LANDING_SEARCH.
     */
    fun openInsights(id: Int, name: String?) {
        if (NorviRex.getInstance().isLoggedOut()) {
            return
        }

        val user = NorviRex.getInstance().getCurrentUser()
        // Only isPro exactly 1 counts as pro; any other value goes to the go-pro screen.
        if (user.isPro == 1) {
            // Only isValidDevice exactly 1 opens insights. Any other value shows the alert dialog,
            // which the user can cancel.
            if (user.isValidDevice == 1) {
                if (searchQuery.equals("2", false)) {
                    val player = Intent(activity, PlayerInsighsActivity::class.java)
                    player.putExtra("playerId", id)
                    player.putExtra("pro_from_tag", "PRO_LANDING_SEARCH")
                    startActivity(player)
                    AppUtils.applyActivityTransition(activity, true)
                } else if (searchQuery.equals("4", false)) {
                    // Match insights need the match's type first, so openMatchByType fetches it
                    // and opens the matching screen.
                    openMatchByType(id, true)
                } else if (searchQuery.equals("1", false)) {
                    val player = Intent(activity, TeamInsighsActivity::class.java)
                    player.putExtra("pro_from_tag", "PRO_LANDING_SEARCH")
                    // Team insights take the id as a string, unlike the integer ids the other
                    // screens receive.
                    player.putExtra("teamId", id.toString())
                    startActivity(player)
                    AppUtils.applyActivityTransition(activity, true)
                } else if (searchQuery.equals("3", false)) {
                    val goPro = Intent(activity, TournamentInsightsActivityKt::class.java)
                    goPro.putExtra("tournament_id", id)
                    goPro.putExtra("title", name)
                    goPro.putExtra("pro_from_tag", "PRO_LANDING_SEARCH")
                    startActivity(goPro)
                    AppUtils.applyActivityTransition(activity, true)
                } else if (searchQuery.equals("8", false)) {
                    val goPro = Intent(activity, GroundInsightsActivityKt::class.java)
                    goPro.putExtra("extra_ground_id", id)
                    goPro.putExtra("extra_ground_name", name)
                    goPro.putExtra("pro_from_tag", "PRO_LANDING_SEARCH")
                    startActivity(goPro)
                    AppUtils.applyActivityTransition(activity, true)
                }
            } else {
                val dialog = AlertDialogFragment.newInstance()
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                dialog.isCancelable = true
                dialog.show(childFragmentManager, "fragment_alert")
            }
        } else {
            val goPro = Intent(activity, GoProActivityKt::class.java)
            goPro.putExtra("pro_from_tag", "PRO_LANDING_SEARCH")
            // isProFromType is set for codes 2, 1, 4 and 3. Code 8 and any other code send only
            // the id.
            if (searchQuery.equals("2", false)) {
                goPro.putExtra("isProFromType", "player")
            } else if (searchQuery.equals("1", false)) {
                goPro.putExtra("isProFromType", "team")
            } else if (searchQuery.equals("4", false)) {
                goPro.putExtra("isProFromType", "match")
            } else if (searchQuery.equals("3", false)) {
                goPro.putExtra("isProFromType", "tournament")
            }
            goPro.putExtra("isProFromTypeId", id)
            startActivity(goPro)
            AppUtils.applyActivityTransition(activity, true)
        }
    }

    /**
     * The brand, feed-event and promotion callbacks required by the implemented interfaces take no
     * action.
     */
    override fun onBrandClick(brandData: MarketBrandDataModel?) {
    }

    override fun onFeedEvent(requestType: String?, feedKey: String?, currentPost: MarketPlaceFeed?) {
    }

    override fun onPromotionClicked(promotion: SponsorPromotion?) {
    }

    companion object {
        /**
         * Creates the fragment with its category code. The code is stored in the category field,
         * not in arguments.
         */
        fun newInstance(text: String?): SearchResultsFragment {
            val f = SearchResultsFragment()
            f.setCategory(text)
            return f
        }
    }

    // ---- the names the pieces call their shared steps by
    private var shareCard: View? = null
    /**
     * No-argument form of the matches adapter lookup; the overload below does the same for a given
     * fragment.
     */
    private fun getMyMatchesAdapter() = matchesAdapter
    private fun getTournamentOrganizerAdapter(f: SearchResultsFragment) = f.organizerAdapter
    /**
     * A null title is stored as an empty string.
     */
    private fun setPostTitle(title: String?) { postTitle = title ?: "" }
    private fun getPostTitle(): String = postTitle
    /**
     * The location slot holds the post title, which becomes the first placeholder of the share
     * text.
     */
    private fun setPostLocation(location: String) { filterText = location }
    /**
     * The card view to render for sharing, read back through getRootView.
     */
    private fun setRootView(v: View?) { shareCard = v }
    private fun getRootView(): View? = shareCard
    private fun handleShareClick(v: View?) = shareMarketPlacePost(v)
    /**
     * Like runs only with a tapped view, which toggleFeedLike needs for its animation.
     */
    private fun handleFeedMenuClick(feed: MarketPlaceFeed?, position: Int, v: View?) = v?.let { toggleFeedLike(feed, position, it) }
    /**
     * Bookmark runs even with a null view, which is then passed to the animation as null.
     */
    private fun handleFeedOption(feed: MarketPlaceFeed?, position: Int, v: View?) = toggleBookmark(feed, position, v)
    /**
     * Contact and logged-out action taps both go to contactSeller.
     */
    private fun forwardFeedSelection(feed: MarketPlaceFeed?) = contactSeller(feed)
    private fun forwardOpenSellerProfile() = openSellerProfile()
    /**
     * Both handleAction forms end in openInsights, which picks the screen by searchQuery.
     */
    private fun handleAction(id: Int, name: String?) = openInsights(id, name)
    private fun handleAction(f: SearchResultsFragment, id: Int, name: String?) = f.openInsights(id, name)
    private fun forwardPlayerSelection(player: Player?) = showPlayerTeams(player)
    private fun forwardTeamSelection(team: Team?, isUzariApplied: Boolean) = showTeamVerifyDialog(team, isUzariApplied)
    private fun forwardMatchSelection(tournamentId: Int) = openTournament(tournamentId)
    private fun forwardIndexClick(position: Int) = toggleTournamentFavorite(position)
    private fun shareApp(f: SearchResultsFragment, v: View) = f.shareApp(v)
    private fun inviteFriends(f: SearchResultsFragment, v: View) = f.inviteFriends(v)
    private fun getMyMatchesAdapter(f: SearchResultsFragment) = f.matchesAdapter
    private fun requestStoragePermission(f: SearchResultsFragment, v: View) = f.requestStoragePermission(v)
    /**
     * Writes loaded, so the error path in searchAll reopens paging and lets refreshIfPending end
     * load-more.
     */
    private fun setRefreshPending(f: SearchResultsFragment, pending: Boolean) { f.loaded = pending }
    /**
     * Writes loadingMore, so a new request can start after a failure.
     */
    private fun setFetching(f: SearchResultsFragment, fetching: Boolean) { f.loadingMore = fetching }
    /**
     * The failure message is not used. hasError is set, which also makes the next marketplace
     * share go straight to shareImage, and load-more ends for the category.
     */
    private fun forwardLoadResult(f: SearchResultsFragment, failed: Boolean, message: String?) { f.hasError = failed; f.finishLoadMore() }
    /**
     * Ends load-more through refreshIfPending, which runs finishLoadMore only while loaded is
     * true.
     */
    private fun forwardRefresh(f: SearchResultsFragment) = f.refreshIfPending()
    /**
     * Keeps the reply whose page info the loaders and onLoadMoreRequested read.
     */
    private fun setLastResponse(f: SearchResultsFragment, response: BaseResponse?) { f.lastResponse = response }
}
