/*
 * Shows one of four lists in the shared fragment_news layout: paged matches for a service, paged
 * tournaments by ground or organizer, a coach list, or a two-column media grid. The host picks the
 * list by calling initMatchList, initTournamentList, showCoaches or showMedia, and only after the
 * view exists, because every one of them touches the synthetic view references. The two paged
 * loaders build a call, run it through ApiClient2 under a tag, turn the reply's JSON array into
 * models, and then either create the adapter on the first page or append to it on later pages. The
 * loading, dataLoaded and lastResponse fields are shared by both loaders and by
 * onLoadMoreRequested, which reads the page cursor from lastResponse to fetch the next page.
 * onStop cancels the tagged calls.
 */
package app.booking.slot

import android.os.Bundle
import android.os.Handler
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.MyMatchesAdapter
import com.norvirex.norvirex.api.request.SetTournametAsFavoriteRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.booking.CoachAdapter
import com.norvirex.norvirex.model.Media
import com.norvirex.norvirex.model.MultipleMatchItem
import com.norvirex.norvirex.model.TeamPlayers
import com.norvirex.norvirex.model.TournamentModel
import com.norvirex.norvirex.scorecard.MediaAdapter
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt
import com.norvirex.norvirex.tournament.TournamentAdapter
import com.norvirex.norvirex.tournament.TournamentMatchesActivity
import com.norvirex.gcc.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import app.util.AppUtils
import app.util.showErrorToastWithTitle
import app.util.showWarningToast
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.media.SlideshowDialog
import app.logging.core.Logger2

import kotlinx.android.synthetic.main.fragment_news.*

import retrofit2.Call

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MatchListFragment : Fragment(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Created from the first successful match page and reused for every later page, so a null here
     * tells loadMatches whether to build the adapter or append to it. It stays null in tournament,
     * coach and media modes.
     */
    private var matchesAdapter: MyMatchesAdapter? = null
    /**
     * False while a request is in flight or before the first reply arrives. The progress bar is
     * shown only when a load starts with this false, and onLoadMoreRequested refuses to page until
     * it turns true again.
     */
    private var dataLoaded: Boolean = false
    /**
     * Holds the last successful paged reply only for its page info: nextPage and datetime are
     * passed back as the cursor for the next request.
     */
    private var lastResponse: BaseResponse? = null
    /**
     * True between issuing a request and handling its reply; it keeps onLoadMoreRequested from
     * starting a second page while one is still pending.
     */
    private var loading = false
    /**
     * Set by initMatchList when matchTypeId is 0, and makes loadMatches use the ground endpoint
     * instead of the service match endpoint.
     */
    private var groundMode = false
    /**
     * Set only by initTournamentList; it tells onLoadMoreRequested which loader and which adapter
     * to use.
     */
    private var tournamentMode = false
    private var tournamentAdapter: TournamentAdapter? = null
    /**
     * showCoaches appends to this list and never clears it.
     */
    val coaches = arrayListOf<TeamPlayers>()
    private val mediaList = ArrayList<Media>()
    /**
     * Backing list handed to MyMatchesAdapter when that adapter is created. Inside the loader's
     * callback a local list of the same name shadows this field, which is why that code uses the
     * this@MatchListFragment qualifier.
     */
    var matchItems = arrayListOf<MultipleMatchItem>()
    /**
     * These start at 0 but are nullable. The loaders dereference them with !!, so the init methods
     * must set non-null values before any load runs.
     */
    private var serviceId: Int? = 0
    private var matchTypeId: Int? = 0
    /**
     * Only tested for containing "GROUND"; any other value, including an empty one, selects the
     * organizer endpoint.
     */
    private var filterType = ""
    /**
     * Backing list for TournamentAdapter. Its size, not the adapter's, decides whether the
     * tournament empty state is shown.
     */
    private var tournaments: ArrayList<TournamentModel>? = arrayListOf()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_news, container, false)
    }


    /**
     * With isShow false only the container is hidden, and msg and imageRes are ignored. With
     * isShow true the image is shown and the detail line is always hidden.
     */
    private fun showEmptyState(isShow: Boolean, msg: String, imageRes: Int) {

        if (!isShow) {
            viewEmpty.visibility = View.GONE
        } else {
            viewEmpty.visibility = View.VISIBLE
            ivImage.visibility = View.VISIBLE
            ivImage.setImageResource(imageRes)
            tvTitle.text = msg
            tvDetail.visibility = View.GONE
        }
    }

    /**
     * Passing null for page and datetime requests the first page; later pages pass the cursor
     * taken from lastResponse. Errors and empty results end in the empty state only when nothing
     * has been shown yet.
     */
    private fun loadMatches(page: Long?, datetime: Long?) {
        // A reply or delayed post can arrive after the fragment has detached, and the synthetic
        // views could not be used then.
        if (!isAdded) {
            return
        }
        // Only the first load shows the full-screen spinner; later pages rely on the adapter's
        // load-more footer instead.
        if (!dataLoaded) {
            progressBar.visibility = View.VISIBLE
        }

        dataLoaded = false
        loading = true

        // Ground mode sends no matchTypeId, while the service endpoint takes both ids.
        val call = if (groundMode) {
            NorviRex.apiClient.getMatchesByGround(
                    AppUtils.getUserToken(activity),
                    NorviRex.getInstance().accessToken2,
                    serviceId!!,
                    page,
                    datetime
            )
        } else {
            NorviRex.apiClient.getServiceMatches(
                    AppUtils.getUserToken(activity),
                    NorviRex.getInstance().accessToken2,
                    serviceId!!,
                    matchTypeId!!,
                    page,
                    datetime
            )
        }

        // The "get_matches" tag is what onStop passes to ApiClient2.cancel.
        ApiClient2.call("get_matches", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
                if (!isAdded) {
                    return
                }
                progressBar.visibility = View.GONE
                recycle_news.visibility = View.VISIBLE

                // On a failed later page the rows already loaded stay visible and only the footer
                // is closed. On a failed first page the server message becomes the empty state and
                // the list is hidden.
                if (err != null) {
                    dataLoaded = true
                    loading = false
                    Logger2.log("player matches err $err")
                    matchesAdapter?.loadMoreEnd(true)

                    if (matchItems.size > 0) {
                        return
                    }
                    showEmptyState(
                            true,
                            err.message,
                            R.drawable.my_match_blank_state
                    )
                    recycle_news.visibility = View.GONE
                    return
                }

                lastResponse = baseResponse

                // The cast assumes data is a Gson JsonArray. It is re-parsed into org.json because
                // MultipleMatchItem is built from a JSONObject.
                val items = baseResponse!!.data as JsonArray
                val matchItems = ArrayList<MultipleMatchItem>()
                try {
                    val jsonArray = JSONArray(items.toString())

                    Logger2.log("player matches $items")
                    var jsonObject: JSONObject
                    for (i in 0 until jsonArray.length()) {
                        jsonObject = jsonArray.getJSONObject(i)
                        matchItems.add(MultipleMatchItem(jsonObject))
                    }

                    // First page: rows go into the field list, the adapter is built on that list,
                    // and the fragment is registered as the load-more listener. Reaching the
                    // footer then calls onLoadMoreRequested.
                    if (matchesAdapter == null) {
                        this@MatchListFragment.matchItems.addAll(matchItems)
                        matchesAdapter = MyMatchesAdapter(activity, this@MatchListFragment.matchItems, false, null)
                        matchesAdapter?.setEnableLoadMore(true)
                        recycle_news.adapter = matchesAdapter
                        matchesAdapter?.setOnLoadMoreListener(this@MatchListFragment, recycle_news)

                        // A reply with no page info means there is nothing more to fetch, so the
                        // footer is closed right away.
                        if (lastResponse?.hasPage() == false) {
                            matchesAdapter?.loadMoreEnd(true)
                        }
                    } else {
                        matchesAdapter?.addData(matchItems)
                        matchesAdapter?.loadMoreComplete()

                        // On later pages nextPage 0 marks the last one. For example, a reply with
                        // nextPage 3 leaves load-more open, while nextPage 0 ends it.
                        if (lastResponse?.hasPage() == true && lastResponse?.page?.nextPage == 0L) {
                            matchesAdapter?.loadMoreEnd(true)
                        }
                    }
                } catch (e: JSONException) {
                    // A parse failure leaves the list as it was; the flags are still reset below,
                    // so paging can be retried.
                    e.printStackTrace()
                }
                dataLoaded = true
                // Covers both an empty first page and a first page that failed to parse, since the
                // adapter count stays 0 in both cases.
                if ((matchesAdapter?.data?.size ?: 0) == 0) {
                    val msg = getString(R.string.matches_blank_stat)
                    showEmptyState(true, msg, R.drawable.my_match_blank_state)
                }
                loading = false
            }
        })
    }


    /**
     * Same flow as loadMatches, but it asks for 10 items per page. When replaceData is true and
     * the adapter already exists, the current tournaments are replaced instead of appended to.
     */
    private fun loadTournaments(page: Long?, datetime: Long?, replaceData: Boolean) {
        if (!isAdded) {
            return
        }
        if (!dataLoaded) {
            progressBar.visibility = View.VISIBLE
        }

        dataLoaded = false
        loading = true

        // A filterType that contains "GROUND" lists tournaments by ground; otherwise they are
        // listed by organizer, both for the same serviceId.
        val call = if (filterType.contains("GROUND")) {
            NorviRex.apiClient.getTournamentsByGround(
                    AppUtils.getUserToken(activity),
                    NorviRex.getInstance().accessToken2,
                    serviceId!!,
                    page,
                    datetime,
                    10
            )
        } else {
            NorviRex.apiClient.getTournamentsByOrganizer(
                    AppUtils.getUserToken(activity),
                    NorviRex.getInstance().accessToken2,
                    serviceId!!,
                    page,
                    datetime,
                    10
            )
        }

        ApiClient2.call("getTournamentListByOrganizer", call, object : ApiCallback {
            override fun onResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
                if (!isAdded) {
                    return
                }
                progressBar.visibility = View.GONE
                recycle_news.visibility = View.VISIBLE

                if (err != null) {
                    dataLoaded = true
                    loading = false
                    Logger2.log("getTournamentListByOrganizer $err")
                    // Unlike the match path, a failed page marks the footer as failed instead of
                    // ending the list.
                    tournamentAdapter?.loadMoreFail()

                    if (tournaments!!.size > 0) {
                        return
                    }
                    showEmptyState(
                            true, err.message,
                            R.drawable.my_tournaments_blankstate
                    )
                    recycle_news.visibility = View.GONE
                    return
                }
                lastResponse = baseResponse
                val items = baseResponse!!.data as JsonArray
                Logger2.log("getTournamentListByOrganizer $baseResponse")
                val list = ArrayList<TournamentModel>()
                // Hides any earlier "no tournaments" state before parsing, so an older message
                // does not stay over fresh rows.
                showEmptyState(
                        false, "", R.drawable.my_tournaments_blankstate
                )

                try {
                    val jsonArray = JSONArray(items.toString())

                    for (i in 0 until jsonArray.length()) {
                        list.add(TournamentModel(jsonArray.getJSONObject(i)))
                    }

                    // First page: the field list backs the new adapter, and the fragment registers
                    // as the load-more listener, as in loadMatches.
                    if (tournamentAdapter == null) {
                        tournaments!!.addAll(list)
                        tournamentAdapter = TournamentAdapter(
                                activity, R.layout.raw_tournament,
                                tournaments,
                                null
                        )
                        tournamentAdapter?.setEnableLoadMore(true)
                        recycle_news.adapter = tournamentAdapter
                        tournamentAdapter?.setOnLoadMoreListener(
                                this@MatchListFragment,
                                recycle_news
                        )

                        if (lastResponse?.hasPage() == false) {
                            tournamentAdapter?.loadMoreEnd(true)
                        }
                    } else {
                        // Replace path: both the adapter's data and the field list are emptied
                        // before the new page is set, and load-more is turned back on for the
                        // fresh list.
                        if (replaceData) {
                            tournamentAdapter?.data?.clear()
                            this@MatchListFragment.tournaments!!.clear()
                            this@MatchListFragment.tournaments!!.addAll(list)
                            tournamentAdapter?.setNewData(list)
                            tournamentAdapter?.setEnableLoadMore(true)
                        } else {
                            tournamentAdapter?.addData(list)
                            tournamentAdapter?.loadMoreComplete()
                        }

                        // nextPage 0 in the page info closes the footer for good.
                        if (lastResponse?.hasPage() == true && lastResponse?.page?.nextPage == 0L) {
                            tournamentAdapter?.loadMoreEnd(true)
                        }
                    }
                    dataLoaded = true
                    loading = false
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                dataLoaded = true
                loading = false

                // Tested against the field list, so an empty first page or a first-page parse
                // failure shows the no-tournament state.
                if (tournaments!!.size == 0) {
                    val msg = getString(R.string.error_no_tournament)
                    showEmptyState(true, msg, R.drawable.my_tournaments_blankstate)
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This fragment has no pull-to-refresh; reloads happen only through the init methods and
        // load-more.
        swipeLayout.isEnabled = false

    }

    /**
     * matchTypeId picks both the endpoint and the note text: 0 means ground mode, 1 umpire, 2
     * scorer, and any other value commentator. A null matchTypeId throws at the !! below.
     */
    fun initMatchList(serviceId: Int?, matchTypeId: Int?) {
        recycle_news.layoutManager = LinearLayoutManager(activity!!)
        this.serviceId = serviceId
        this.matchTypeId = matchTypeId
        groundMode = matchTypeId!! == 0
        progressBar.visibility = View.VISIBLE

        // After 400 ms any earlier adapter rows and the field list are emptied, so a repeat call
        // starts from nothing before the first page is requested.
        Handler().postDelayed({

            matchesAdapter?.run {
                setNewData(arrayListOf())
                notifyDataSetChanged()
            }
            matchItems.clear()

            loadMatches(null, null)
        }, 400)

        recycle_news.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                    baseQuickAdapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    position: Int
            ) {
                // A tap opens a match only when rows exist, the position is valid and the fragment
                // still has an activity, since openMatch starts activities from it.
                if (baseQuickAdapter != null && baseQuickAdapter.data.size > 0 && position >= 0 && activity != null) {
                    openMatch(position)
                }
            }
        })

        tvNote.visibility = View.VISIBLE
        if (groundMode)
            tvNote.text = getString(R.string.matches_played_on_ground)
        else {
            // For example, matchTypeId 2 gives the scorer note, while 5 falls to the commentator
            // note.
            when (matchTypeId) {
                1 -> tvNote.text = getString(R.string.matches_played_on_umpire)
                2 -> tvNote.text = getString(R.string.matches_played_on_scorer)
                else -> tvNote.text = getString(R.string.matches_played_on_commentator)
            }
        }
    }

    /**
     * Switches to a vertical list of coaches read from the "coaches" array. optString yields an
     * empty string for a missing key, so incomplete entries still produce a row.
     */
    @Throws(JSONException::class)
    fun showCoaches(jsonObject: JSONObject) {
        progressBar.visibility = View.GONE
        recycle_news.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        var player: TeamPlayers
        val coachArray = jsonObject.optJSONArray("coaches")
        // A missing or empty array adds nothing; the empty state then appears only if no coaches
        // were collected by an earlier call.
        if (coachArray != null && coachArray.length() > 0) {
            for (i in 0 until coachArray.length()) {
                val playerObject = coachArray.getJSONObject(i)
                player = TeamPlayers()
                player.name = playerObject.optString("contact_person_name")
                player.profilePhoto = playerObject.optString("profile_photo")
                player.playerSkills = playerObject.optString("coach_profile")
                coaches.add(player)
            }
        }

        if (coaches.size > 0) {
            val coachAdapter = CoachAdapter(activity, R.layout.raw_coach, coaches)
            recycle_news.adapter = coachAdapter
        } else {
            val msg = getString(R.string.no_data)
            showEmptyState(true, msg, R.drawable.coach_blank_state)
        }
    }

    @Throws(JSONException::class)
    fun showMedia(jsonObject: JSONObject, bucket: String) {
        progressBar.visibility = View.GONE
        val layoutManager = GridLayoutManager(activity, 2)
        recycle_news.layoutManager = layoutManager
        val mediaArray = jsonObject.getJSONArray("media")
        if (mediaArray != null && mediaArray.length() > 0) {
            for (i in 0 until mediaArray.length()) {
                val mediaObject = mediaArray.getJSONObject(i)
                val media = Media(
                        mediaObject.optInt("media_id"),
                        mediaObject.optString("media_type"),
                        mediaObject.optString("media"),
                        mediaObject.optString("uploaded_by"),
                        "",
                        mediaObject.optString("orientation")
                )
                media.isPhoto = 1
                mediaList.add(media)
            }
        }
        // bucket is handed to the adapter as given.
        val mediaAdapter = MediaAdapter(R.layout.raw_media, mediaList)
        mediaAdapter.setEnableLoadMore(true)
        mediaAdapter.bucket = bucket
        recycle_news.adapter = mediaAdapter
        // A tap opens SlideshowDialog with the whole list and the tapped position. The context is
        // cast to AppCompatActivity, so a host of any other type makes this throw
        // ClassCastException.
        recycle_news.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    pos: Int
            ) {
                val bundle = Bundle()
                bundle.putParcelableArrayList("images", mediaList)
                bundle.putInt("position", pos)
                bundle.putBoolean("isShare", true)
                val ft = (context as AppCompatActivity).supportFragmentManager.beginTransaction()
                val fragment = SlideshowDialog.newInstance()
                fragment.arguments = bundle
                fragment.show(ft, "slideshow")
            }
        })
    }

    /**
     * Pages only when nothing is in flight, the last reply has been handled and it reports a next
     * page. For example, with loading false, dataLoaded true and page info hasNextPage true with
     * nextPage 2, the matching loader is called with page 2 and the same datetime cursor.
     */
    override fun onLoadMoreRequested() {
        Logger2.log("onLoadMoreRequested")
        if (!loading && dataLoaded && lastResponse != null && lastResponse?.hasPage() == true && lastResponse?.page?.hasNextPage() == true) {
            if (tournamentMode)
                loadTournaments(lastResponse?.page?.nextPage, lastResponse?.page?.datetime, false)
            else
                loadMatches(lastResponse?.page?.nextPage, lastResponse?.page?.datetime)
        } else {
            // nothing more to load: close the load-more footer a little later
            Handler().postDelayed({
                // Checked again after the 1.5 s delay, so a footer is not closed while a newly
                // started request is still running.
                if (dataLoaded) {
                    // Closes the footer of the list shown: tournaments in tournament mode, where
                    // matchesAdapter is null, else matches.
                    if (tournamentMode) tournamentAdapter?.loadMoreEnd(true) else matchesAdapter!!.loadMoreEnd(true)
                }
            }, 1500)
        }
    }

    /**
     * Cancels the three tagged calls before the fragment stops; the callbacks also check isAdded
     * in case a reply still gets through.
     */
    override fun onStop() {
        ApiClient2.cancel("endorse-player")
        ApiClient2.cancel("getTournamentListByOrganizer")
        ApiClient2.cancel("get_matches")

        super.onStop()
    }

    /**
     * position indexes the tournament adapter's data. A current isFavourite of 1 sends 0, and any
     * other value sends 1. The local model is updated only after a successful reply; errors are
     * only logged and leave the flag as it was.
     */
    private fun toggleFavorite(position: Int) {
        val tournamentId = (tournamentAdapter?.data?.get(position) as TournamentModel).tournamentId
        val isFavorite = if ((tournamentAdapter?.data?.get(position) as TournamentModel).isFavourite == 1) 0 else 1

        val request = SetTournametAsFavoriteRequest(tournamentId, isFavorite)

        val call: Call<JsonObject> =
                NorviRex.apiClient.setTournamentFavorite(
                        AppUtils.getUserToken(activity),
                        NorviRex.getInstance().accessToken2,
                        request
                )
        ApiClient2.call("endorse-player", call, object : ApiCallback {
            override fun onResponse(er: ErrorResponse?, br: BaseResponse?) {
                if (!this@MatchListFragment.isAdded) {
                    return
                }

                if (er != null) {
                    Logger2.log("err $er")
                    return
                }

                // The cast assumes the reply's data is a Gson JsonObject; it is re-parsed to read
                // the server's "message".
                val jsonObject = br!!.data as JsonObject
                Logger2.log("jsonObject $jsonObject")
                try {
                    val `object` = JSONObject(jsonObject.toString())
                    if (request.isFavourite == 1) {
                        //show toast
                        activity?.run {
                            // The server message is shown with the toast helper, but only when
                            // favouriting.
                            showErrorToastWithTitle("", `object`.optString("message"))
                        }
                        // Analytics failures are caught here, so they cannot skip the model update
                        // and refresh below.
                        try {
                            Analytics.getInstance(activity).track(
                                    "global_follow_click",
                                    "destination", "tournament",
                                    "destinationId", request.tournamentId.toString()
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    (tournamentAdapter?.data?.get(position) as TournamentModel).isFavourite = request.isFavourite
                    tournamentAdapter?.notifyDataSetChanged()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Hides the note line and, after 400 ms, clears any earlier tournaments and loads the first
     * page in append mode. A null serviceId throws in loadTournaments.
     */
    fun initTournamentList(serviceId: Int?, filterType: String) {
        recycle_news.layoutManager = LinearLayoutManager(activity!!)
        tournamentMode = true
        this.serviceId = serviceId
        this.filterType = filterType

        progressBar.visibility = View.VISIBLE
        tvNote.visibility = View.GONE
        Handler().postDelayed({

            tournamentAdapter?.run {
                setNewData(arrayListOf())
                notifyDataSetChanged()
            }
            tournaments?.clear()
            loadTournaments(null, null, false)
        }, 400)

        // A child-view tap toggles the favourite for a logged-in user and otherwise only shows a
        // login warning. A plain item tap opens TournamentMatchesActivity for that tournament.
        recycle_news.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(
                    baseQuickAdapter: BaseQuickAdapter<*, *>?,
                    view: View?,
                    position: Int
            ) {
                if (NorviRex.getInstance().isLoggedOut()) {
                    activity?.run {
                        showWarningToast(
                                this,
                                this@MatchListFragment.getString(R.string.please_login_msg)
                        )
                    }
                } else {
                    toggleFavorite(position)
                }
            }

            override fun onSimpleItemClick(
                    baseQuickAdapter: BaseQuickAdapter<*, *>?,
                    view: View,
                    position: Int
            ) {
                if (baseQuickAdapter != null && baseQuickAdapter.data.size > 0 && position >= 0) {
                    val intent = Intent(activity, TournamentMatchesActivity::class.java)
                    // The cast is nullable, so if no tournament adapter exists every extra is put
                    // as null instead of throwing.
                    val model = tournamentAdapter?.data?.get(position) as TournamentModel?
                    intent.putExtra("title", model?.name)
                    intent.putExtra("tournamentId", model?.tournamentId)
                    intent.putExtra("tournament_logo", model?.logo)
                    intent.putExtra("tournament_cover", model?.coverPhoto)
                    startActivity(intent)
                }
            }
        })
    }

    /**
     * Routing by type: types 1 and 3 normally open the scorecard, with type 1 opened as live and
     * without heroes. Abandoned or walkover matches of those types open the scorecard only if
     * either team has innings, and otherwise open the upcoming-match page, as every other type
     * does. For example, a type 3 walkover with empty innings lists opens the upcoming-match page.
     */
    private fun openMatch(position: Int) {
        val matchModel = matchesAdapter?.data?.get(position) as MultipleMatchItem
        if (matchModel.type == 1 || matchModel.type == 3) {
            if (matchModel.matchResult.equals("abandoned", ignoreCase = true) || matchModel.winby.equals("walkover", ignoreCase = true)) {
                if ((matchModel.teamAInnings != null && matchModel.teamAInnings.size > 0) || (matchModel.teamBInnings != null && matchModel.teamBInnings.size > 0)) {
                    // show scorecard for walkover
                    val intent = Intent(activity, ScoreBoardActivity::class.java)
                    intent.putExtra("isLiveMatch", false)
                    intent.putExtra("showHeroes", true)
                    intent.putExtra("fromMatch", true)
                    // The team that batted first is always passed as team1 and teamId_A; the two
                    // team order branches differ only in which team is treated as batting first.
                    if (matchModel.batFirstTeamId == matchModel.teamAId) {
                        intent.putExtra("team1", matchModel.teamA)
                        intent.putExtra("team2", matchModel.teamB)
                        intent.putExtra("teamId_A", matchModel.teamAId)
                        intent.putExtra("teamId_B", matchModel.teamBId)
                        intent.putExtra("team_A_logo", matchModel.teamBLogo)
                        intent.putExtra("team_B_logo", matchModel.teamALogo)
                    } else {
                        intent.putExtra("team1", matchModel.teamB)
                        intent.putExtra("team2", matchModel.teamA)
                        intent.putExtra("teamId_A", matchModel.teamBId)
                        intent.putExtra("teamId_B", matchModel.teamAId)
                        intent.putExtra("team_A_logo", matchModel.teamALogo)
                        intent.putExtra("team_B_logo", matchModel.teamBLogo)
                    }
                    intent.putExtra("groundName", matchModel.groundName)
                    intent.putExtra("match_id", matchModel.matchId)
                    startActivity(intent)
                    AppUtils.setMatchOpened(activity, true)
                } else {

                    // open upcoming match info page
                    val intentUpcomingMatchInfo = Intent(activity, UpcomingMatchInfoActivityKt::class.java)
                    intentUpcomingMatchInfo.putExtra("matchId", matchModel.matchId)
                    intentUpcomingMatchInfo.putExtra("team1", matchModel.teamA)
                    intentUpcomingMatchInfo.putExtra("team2", matchModel.teamB)
                    intentUpcomingMatchInfo.putExtra("team_A", matchModel.teamAId)
                    intentUpcomingMatchInfo.putExtra("team_B", matchModel.teamBId)
                    intentUpcomingMatchInfo.putExtra("tournament_id", matchModel.tournamentId)
                    startActivity(intentUpcomingMatchInfo)
                }
            } else {
                // completed or live match: show scorecard
                val intent = Intent(activity, ScoreBoardActivity::class.java)
                // Type 1 opens the scorecard as live without heroes; type 3 opens it as finished
                // with heroes.
                if (matchModel.type == 1) {
                    intent.putExtra("isLiveMatch", true)
                    intent.putExtra("showHeroes", false)
                } else {
                    intent.putExtra("isLiveMatch", false)
                    intent.putExtra("showHeroes", true)
                }
                intent.putExtra("fromMatch", true)
                if (matchModel.batFirstTeamId == matchModel.teamAId) {
                    intent.putExtra("team1", matchModel.teamA)
                    intent.putExtra("team2", matchModel.teamB)
                    intent.putExtra("teamId_A", matchModel.teamAId)
                    intent.putExtra("teamId_B", matchModel.teamBId)
                    intent.putExtra("team_A_logo", matchModel.teamBLogo)
                    intent.putExtra("team_B_logo", matchModel.teamALogo)
                } else {
                    intent.putExtra("team1", matchModel.teamB)
                    intent.putExtra("team2", matchModel.teamA)
                    intent.putExtra("teamId_A", matchModel.teamBId)
                    intent.putExtra("teamId_B", matchModel.teamAId)
                    intent.putExtra("team_A_logo", matchModel.teamALogo)
                    intent.putExtra("team_B_logo", matchModel.teamBLogo)
                }
                intent.putExtra("groundName", matchModel.groundName)
                intent.putExtra("match_id", matchModel.matchId)
                startActivity(intent)
                AppUtils.setMatchOpened(activity, true)
            }
        } else {

            // open upcoming match info page
            val intentUpcomingMatchInfo = Intent(activity, UpcomingMatchInfoActivityKt::class.java)
            intentUpcomingMatchInfo.putExtra("matchId", matchModel.matchId)
            intentUpcomingMatchInfo.putExtra("team1", matchModel.teamA)
            intentUpcomingMatchInfo.putExtra("team2", matchModel.teamB)
            intentUpcomingMatchInfo.putExtra("team_A", matchModel.teamAId)
            intentUpcomingMatchInfo.putExtra("team_B", matchModel.teamBId)
            intentUpcomingMatchInfo.putExtra("tournament_id", matchModel.tournamentId)
            startActivity(intentUpcomingMatchInfo)
        }
    }
}
