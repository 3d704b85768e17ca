package app.booking

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MyMatchesAdapter
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.booking.BookCoachAdapter
import com.norvirex.norvirex.booking.BookGroundAdapter
import com.norvirex.norvirex.booking.StreamProviderAdapter
import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.GroundInsightsActivityKt
import com.norvirex.norvirex.insights.PlayerInsighsActivity
import com.norvirex.norvirex.insights.TeamInsighsActivity
import com.norvirex.norvirex.insights.TournamentInsightsActivityKt
import com.norvirex.norvirex.marketplace.adapter.MarketPlaceFeedAdapter
import com.norvirex.norvirex.marketplace.model.MarketBrandDataModel
import com.norvirex.norvirex.marketplace.model.MarketPlaceFeed
import com.norvirex.norvirex.model.AssociationModel
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.SponsorPromotion
import com.norvirex.norvirex.model.StreamProviderModel
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.search.SearchTeamAdapter
import com.norvirex.norvirex.search.TeamVerificationFragment
import com.norvirex.gcc.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.util.AppUtils
import app.util.showWarningToast
import app.insights.compare.AlertDialogFragment
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2 as e
import org.json.JSONArray
import org.json.JSONException
import retrofit2.Call
import java.util.ArrayList

/*
 * Search results screen: team verification, the global search request and
 * its result routing by category, and the insight navigation for a picked
 * search result.
 */
class SearchResultsFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener,
    MarketPlaceFeedAdapter.FeedActionListener,
    PromotionListener {
    private var teamAdapter: SearchTeamAdapter? = null
    private var matchesAdapter: MyMatchesAdapter? = null
    private var coachAdapter: BookCoachAdapter? = null
    private var groundAdapter: BookGroundAdapter? = null
    private var streamAdapter: StreamProviderAdapter? = null
    private var feeds = ArrayList<MarketPlaceFeed>()
    private var streamProviders = ArrayList<StreamProviderModel>()

    private var loaded = false
    private var loadingMore = false
    private var associations = ArrayList<AssociationModel>()
    private var searchQuery: String? = ""
    private var mSearchSource: String? = ""
    private var searchText: String? = ""


    fun showTeamVerifyDialog(team: Team?, isUzariApplied: Boolean) {
        if (team == null) {
            return
        }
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
                    // The fragment may have been removed while the request ran. Returning early
                    // leaves the progress dialog to close with its host instead of using getString
                    // on a detached fragment.
                    if (!isAdded) {
                        return
                    }
                    AppUtils.hideProgress(progressDialog)
                    if (err != null) {
                        e.b("getTeamPlayer err $err")
                        showWarningToast(activity, getString(R.string.no_team_players))
                        return
                    }
                    // The unchecked cast throws if data is null or not a JsonArray. This happens
                    // outside the try, so only JSON parsing errors below are caught.
                    val jsonArray = response?.data as JsonArray

                    try {
                        e.b("getTeamPlayer $jsonArray")
                        val players = ArrayList<Player>()
                        // The Gson array is re-parsed as org.json, because Player is built from a
                        // JSONObject. An empty array gives an empty player list, and the dialog
                        // still opens.
                        val jArrCricketer = JSONArray(jsonArray.toString())
                        val len = jArrCricketer.length()
                        if (len > 0) {
                            for (i in 0 until len) {
                                val player = jArrCricketer.getJSONObject(i)
                                players.add(Player(player, false))
                            }
                        }

                        // Any earlier verify dialog is removed in the same transaction, so only
                        // one copy exists under that tag. The transaction is only put on the back
                        // stack and never committed here. dialog.show runs its own transaction.
                        val ft = activity?.supportFragmentManager?.beginTransaction()
                        val prev =
                            activity?.supportFragmentManager?.findFragmentByTag(getString(R.string.verify))
                        if (prev != null && ft !=null) {
                            ft.remove(prev)
                        }
                        ft?.addToBackStack(null)
                        val dialogFragment =
                            TeamVerificationFragment.newInstance(team, players, isUzariApplied)
                        dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                        activity?.supportFragmentManager?.let {
                            dialogFragment.show(it, getString(R.string.verify))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            })
    }




    fun downloadWithPermission(share: View?) {
        if (share == null) {
            return
        }
        // Below Android M, runtime permissions do not exist, so sharing proceeds directly. A null
        // activity gives a null permission result, which is treated as not granted and shows the
        // prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            shareMarketPlacePost(share)
        } else {
            val permission = activity?.let {
                ContextCompat.checkSelfPermission(
                    it,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // The rationale dialog is shown first. Only tapping its positive button asks the
                // system for storage permission.
                val permissionListener = View.OnClickListener { view1 -> requestStoragePermission(this, view1) }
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

    fun showPlayerTeams(player: Player?) {
        if (player == null) {
            return
        }
        val progressDialog = AppUtils.showProgress(activity, true)
        // Only the player id is sent, and every optional filter is passed as null. The
        // TeamsResponseCallback owns closing the progress dialog.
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
     * Starts or extends a search page. startOffset and lastSeenItem go to the server unchanged as
     * the paging cursor, and loadMore decides whether results append or replace. The loaded and
     * loadingMore flags are set before the request is built, so they stay set even when no request
     * is sent.
     */
    fun searchAll(startOffset: Long?, lastSeenItem: Long?, loadMore: Boolean) {
        showEmptyState(false, "")

        if (loadMore) {
            val progress = view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)
            progress?.setVisibility(View.VISIBLE)
        }
        loaded = false
        loadingMore = true

        val globalSearch: Call<JsonObject>? =
            if (!mSearchSource.equals("cricInsights", false)) {
                NorviRex.apiService.globalSearchAll(
                    AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken(),
                    searchText, searchQuery, startOffset, lastSeenItem
                )
            } else {
                // For cricInsights, an empty or null search text picks a per-category insight
                // listing keyed by searchQuery. Any typed text goes through the global search
                // instead.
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
                        null
                    }
                } else {
                    NorviRex.apiService.globalSearchAll(
                        AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken(), searchText,
                        searchQuery, startOffset, lastSeenItem
                    )
                }
            }

        // A null request means the cricInsights source had no search text and a searchQuery other
        // than "1", "2", "3", "4" or "8". The method returns with no callback, so the flags set
        // above are not reset here.
        if (globalSearch == null) {
            return
        }
        ApiClient2.call( "globalSearchAll", globalSearch,
            object : ApiCallback {

                override fun onResponse(err: ErrorResponse?, response: BaseResponse?) {
                    // The callback can arrive after the fragment is detached. Touching view,
                    // resources or activity past this point would then fail, so the response is
                    // dropped.
                    if (!isAdded) {
                        return
                    }
                    // Hiding the page-end spinner is wrapped in try/catch so a missing view cannot
                    // stop the results from being handled.
                    try {
                        val progress = view?.findViewById<ProgressBar>(com.norvirex.norvirex.R.id.progressBar)
                        progress?.setVisibility(View.GONE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // On error the fragment is flagged for a later refresh and fetching is
                    // cleared. A load-more failure is reported with the server message so paging
                    // can show the failure, while a first-page failure triggers a refresh instead.
                    if (err != null) {
                        e.b("globalSearchAll " + err.message)
                        setRefreshPending(this@SearchResultsFragment, true)
                        setFetching(this@SearchResultsFragment, false)

                        if (loadMore) {
                            forwardLoadResult(this@SearchResultsFragment, true, err.message)
                        } else {
                            forwardRefresh(this@SearchResultsFragment)
                        }

                        return
                    }
                    // The response is stored before parsing, so it is kept even if a category
                    // loader throws below.
                    setLastResponse(this@SearchResultsFragment, response)
                    e.b("globalSearchAll $response")

                    try {
                        val jsonArray = response?.jsonArray

                        if (jsonArray != null) {
                            // Results are routed by `type`, not by searchQuery. The request and
                            // the parsing can therefore follow different categories if the two
                            // values differ. Codes 6, 11 and 12 all render as umpires, and 14 and
                            // 15 both render as associations. Any unlisted code drops the response
                            // silently.
                            val otherCategory = type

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
     * Logged-out users get no action. Pro users on a valid device open the insight screen for the
     * current searchQuery category. Pro users on another device see an alert. Everyone else goes
     * to the Go Pro screen, tagged with the category and the picked id.
     */
    fun openInsights(id: Int, name: String?) {
        if (NorviRex.getInstance().isLoggedOut()) {
            return
        }

        val user = NorviRex.getInstance().getCurrentUser()
        if (user.isPro == 1) {
            if (user.isValidDevice == 1) {
                // A category code outside 1, 2, 3, 4 and 8 opens nothing for a pro user.
                if (searchQuery.equals("2", false)) {
                    val player = Intent(activity, PlayerInsighsActivity::class.java)
                    player.putExtra("playerId", id)
                    player.putExtra("pro_from_tag", "PRO_LANDING_SEARCH")
                    startActivity(player)
                    AppUtils.applyActivityTransition(activity, true)
                } else if (searchQuery.equals("4", false)) {
                    openMatchByType(id, true)
                } else if (searchQuery.equals("1", false)) {
                    val player = Intent(activity, TeamInsighsActivity::class.java)
                    player.putExtra("pro_from_tag", "PRO_LANDING_SEARCH")
                    // The team screen takes the id as a String, while the player, tournament and
                    // ground screens take an Int. Each screen reads the extra with the matching
                    // type.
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
            // Grounds ("8") get no isProFromType here. Only the id and the source tag are passed
            // for them.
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

    override fun onBrandClick(brandData: MarketBrandDataModel?) {
    }

    override fun onFeedEvent(requestType: String?, feedKey: String?, currentPost: MarketPlaceFeed?) {
    }

    override fun onPromotionClicked(promotion: SponsorPromotion?) {
    }

    companion object {
        /**
         * The category is set on the new instance before it is attached. The argument is the
         * category code used by the search and routing above.
         */
        fun newInstance(text: String?): SearchResultsFragment {
            val f = SearchResultsFragment()
            f.setCategory(text)
            return f
        }
    }


}
