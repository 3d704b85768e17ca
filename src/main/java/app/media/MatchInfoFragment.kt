/*
 * Shows one match's details inside ScoreBoardActivity, which it casts its host to for live, scorer
 * and refresh state. The host passes a match JSONObject to setMatchInfo, which calls bindMatchData
 * to fill the team, tournament, format, date, toss, ground and ball views. bindMatchData also
 * builds the officials, match notes, scorer notes and close-of-play lists, and each list has its
 * own RecyclerView section that is hidden when the list is empty. Officials come either from the
 * embedded array or from a server request tagged "create_official", which onStop cancels, and both
 * paths refill the one shared officials list. The screen starts in the error state from
 * onViewCreated and stays there until bindMatchData runs.
 */
package app.media

import com.norvirex.norvirex.scorecard.WriteReviewFromScorecardFragment
import com.norvirex.norvirex.scorecard.MatchTeamPlayerActivity
import com.norvirex.norvirex.insights.GoProActivityKt
import com.norvirex.norvirex.insights.GroundInsightsActivityKt
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.booking.ServicesProfileActivity
import com.norvirex.norvirex.login.SignUpActivity
import com.norvirex.norvirex.model.CloseOfPlayModel
import com.norvirex.norvirex.model.MatchNotesModel
import com.norvirex.norvirex.model.MatchOfficials
import com.norvirex.norvirex.model.User
import com.norvirex.norvirex.scorecard.CloseOfPlayAdapter
import com.norvirex.norvirex.scorecard.MatchNotesAdapter
import com.norvirex.norvirex.scorecard.MatchOfficialsAdapter
import com.norvirex.norvirex.scorecard.ScoreBoardActivity
import com.norvirex.norvirex.scorecard.ScorerNotesAdapter
import com.norvirex.gcc.R
import com.google.gson.JsonArray

import app.util.AppUtils
import app.util.showWarningToast
import app.data.api.ApiCallback
import app.booking.api.ApiCallManager
import app.core.main.Analytics
import app.booking.ReloadListener
import app.insights.compare.AlertDialogFragment
import app.logging.core.DebugLog

import kotlinx.android.synthetic.main.fragment_match_info.*

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MatchInfoFragment : Fragment(), ReloadListener {
    /**
     * Stays -1 until bindMatchData sets it, and loadOfficials returns early for negative ids, so a
     * reload before binding sends no request. A missing match_id is read by optInt as 0, which
     * does pass that check.
     */
    private var matchId: Int = -1
    /**
     * This one list instance is cleared and refilled by both loadOfficials and bindMatchData.
     * showMatchOfficials passes it to each new adapter.
     */
    private val officials: ArrayList<MatchOfficials> = ArrayList()
    /**
     * Stays null until the first non-empty officials list is shown, so getOfficialsAdapter,
     * refreshAdapter and the list click handlers all check for null.
     */
    private var adapter: MatchOfficialsAdapter? = null
    /**
     * Stays -1 until bound. onGroundClick opens insights only when this value is above 0.
     */
    private var groundId: Int = -1
    /**
     * Both team names are sent as extras to the team players screen and become the titles of
     * merged match notes in one-inning matches.
     */
    private var teamAName: String = ""
    private var teamBName: String = ""
    private var groundName: String = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_match_info, container, false)
    }


    override fun onStop() {
        // Cancels the officials request that loadOfficials started under this tag. A response that
        // still arrives later is also ignored by the isAdded check.
        ApiCallManager.cancel("create_official")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every list gets a vertical LinearLayoutManager and has nested scrolling turned off, so
        // the enclosing nestedScrollView scrolls them as one page.
        rvMatchOfficials.layoutManager = LinearLayoutManager(activity)
        rvMatchOfficials.isNestedScrollingEnabled = false
        rvCloseOfPlay.layoutManager = LinearLayoutManager(activity)
        rvCloseOfPlay.isNestedScrollingEnabled = false

        rvMatchNotes.layoutManager = LinearLayoutManager(activity)
        rvMatchNotes.isNestedScrollingEnabled = false

        rvScorerNotes.layoutManager = LinearLayoutManager(activity)
        rvScorerNotes.isNestedScrollingEnabled = false
        // The team A row opens the players screen with position 0, and the team B row opens it
        // with position 1.
        rltTeamA.setOnClickListener {
            onTeamAClick(it)
        }
        rltTeamB.setOnClickListener {

            onTeamBClick(it)
        }
        // Insights is shown only when appConfig exists, isProAndInsightsFeature is set, the user
        // is logged in and isPro is 1. Every other case hides both views. bindMatchData can hide
        // them again for practice or limited match types.
        if (NorviRex.getInstance().appConfig != null && NorviRex.getInstance()
                .appConfig.isProAndInsightsFeature
        ) {
            // Because the check short-circuits, currentUser is not read when the user is logged
            // out.
            if (NorviRex.getInstance().isLoggedOut || NorviRex.getInstance().currentUser.isPro != 1) {
                layInsights.visibility = View.GONE
                tvInsights.visibility = View.GONE
            } else {
                layInsights.visibility = View.VISIBLE
                tvInsights.visibility = View.VISIBLE
            }
        } else {
            layInsights.visibility = View.GONE
            tvInsights.visibility = View.GONE
        }

        // The screen starts in the error state with the something_wrong message, and only
        // bindMatchData switches it to content. If the host never delivers match data, the error
        // stays on screen.
        setErrorState(true);
        setupInsightsButton()
    }

    /**
     * Sets the insights text and button for guests or logged-in users, then registers the click
     * handlers for the officials list and the ground text.
     */
    private fun setupInsightsButton() {
        val isLoggedOutUser = NorviRex.getInstance().isLoggedOut

        if (isLoggedOutUser) {
            tvInsightsMessage.text = getString(R.string.guest_info_match_title)
            btnViewInsights.text = getString(R.string.lets_start)
            // Passing zeros removes any icon left on the button, so guests see text only.
            btnViewInsights.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            // Logged-in users see one message during a live match and a different one afterwards.
            // The button gets the insight icon on its left side.
            if ((activity as ScoreBoardActivity).isLiveMatch) tvInsightsMessage.text =
                getString(R.string.nalyse_in_depth_with) else tvInsightsMessage.text =
                getString(R.string.what_went_right_wrong)
            btnViewInsights.text = getString(R.string.view_insights)
            btnViewInsights.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.insight_icon,
                0,
                0,
                0
            )
        }

        btnViewInsights.setOnClickListener {
            onInsightsClick(it)
        }
        // A tap on the tvRate child view of a row opens the rating dialog. A tap on any other part
        // of a row opens that official's service profile.
        rvMatchOfficials.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View?,
                position: Int
            ) {
                super.onItemChildClick(adapter, view, position)
                // The handler needs an adapter with data and a non-negative position before it
                // reads the row.
                if (getOfficialsAdapter() != null && getOfficialsAdapter()!!.data.size > 0 && position >= 0) {
                    when (view?.id) {
                        R.id.tvRate -> {
                            if (!NorviRex.getInstance().isLoggedOut) {
                                // The dialog receives the official as a parcel, the match id, and
                                // an edit flag. For example, userRatingId 12 gives an edit, while
                                // 0 or a null official gives a new review.
                                val officials = getOfficialsAdapter()!!.data[position] as MatchOfficials?
                                val fragmentDialog =
                                    WriteReviewFromScorecardFragment.newInstance("")
                                val bld = Bundle()
                                bld.putParcelable("extra_popup_data", officials)
                                bld.putString("dialog_title", getString(R.string.rate_and_review))
                                bld.putInt("match_id", getMatchId())
                                bld.putBoolean(
                                    "is_tournament_edit",
                                    (officials?.userRatingId ?: 0) > 0
                                )
                                fragmentDialog.arguments = bld
                                // The dialog cannot be dismissed by tapping outside it. The target
                                // fragment lets it send results back to this fragment.
                                fragmentDialog.isCancelable = false
                                fragmentDialog.setTargetFragment(this@MatchInfoFragment, 0)
                                fragmentDialog.show(
                                    activity!!.supportFragmentManager,
                                    "fragment_alert"
                                )
                            } else {
                                activity?.let {
                                    showWarningToast(
                                        it,
                                        resources.getString(R.string.please_login_msg)
                                    )
                                }
                            }
                        }
                    }

                }
            }

            override fun onSimpleItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {

                val officialsAdapter = getOfficialsAdapter()
                // activity must be non-null because the Intent below needs it as a context.
                if (officialsAdapter != null && officialsAdapter.data.size > 0 && position >= 0 && activity != null) {
                    DebugLog.logValue((officialsAdapter.data as ArrayList<MatchOfficials>)[position].matchServiceId)
                    // When serviceId is non-zero, ServicesProfileActivity opens with serviceId
                    // passed as ecosystemId. The return keeps control from reaching the alert
                    // block below.
                    if (!AppUtils.isEmptyString((officialsAdapter.data as ArrayList<MatchOfficials>)[position].serviceId.toString()) && (officialsAdapter.data as ArrayList<MatchOfficials>)[position].serviceId != 0) {
                        val intent = Intent(
                            activity,
                            ServicesProfileActivity::class.java
                        )
                        intent.putExtra(
                            "ecosystemId",
                            (officialsAdapter.data as ArrayList<MatchOfficials>)[position].serviceId
                        )
                        startActivity(intent)
                        return
                    }
                    // Constant comparison: the alert for officials without a service profile is never shown
                    if ("1".equals(
                            "0",
                            true
                        )
                    ) {
                        val listener =
                            DialogInterface.OnClickListener { dialog, which ->
                                when (which) {
                                    DialogInterface.BUTTON_POSITIVE -> dialog.dismiss()
                                }
                            }
                        if ((officialsAdapter.data as ArrayList<MatchOfficials>)[position].matchServiceId == 6) {
                            AppUtils.showAlertDialog(
                                activity!!,
                                getString(R.string.match_officials),
                                getString(
                                    R.string.msg_no_service_profile_referee,
                                    (officialsAdapter.data as ArrayList<MatchOfficials>)[position].name
                                ),
                                "OK",
                                "",
                                listener,
                                true
                            )
                        } else {
                            AppUtils.showAlertDialog(
                                activity!!,
                                getString(R.string.match_officials),
                                getString(
                                    R.string.msg_no_service_profile,
                                    (officialsAdapter.data as ArrayList<MatchOfficials>)[position].name,
                                    (officialsAdapter.data as ArrayList<MatchOfficials>)[position].name
                                ),
                                "OK",
                                "",
                                listener,
                                true
                            )
                        }
                    }
                }
            }
        })
        // A tap on the ground text goes through the checks in onGroundClick.
        tvGround.setOnClickListener {
            onGroundClick(it)
        }
    }

    fun getOfficialsAdapter(): MatchOfficialsAdapter? {
        return adapter
    }

    /**
     * Uses activity!!, so this must run only while the fragment is attached. The stored matchId
     * and team names come from the last bindMatchData call.
     */
    fun openTeamPlayers(position: Int) {
        val intent = Intent(activity, MatchTeamPlayerActivity::class.java)
        intent.putExtra("match_id", matchId)
        intent.putExtra("team_A", teamAName)
        intent.putExtra("team_B", teamBName)
        intent.putExtra("position", position)
        activity!!.startActivity(intent)

    }

    /**
     * The request carries the user token and the access token, and its result replaces the shared
     * officials list. The Gson JsonArray in the response is serialised and parsed again with
     * org.json, because MatchOfficials is built from a JSONObject.
     */
    fun loadOfficials(matchId: Int) {

        if (matchId < 0) {
            return
        }
        ApiCallManager.call(
            "create_official",
            NorviRex.apiService.getMatchOfficials(
                AppUtils.getUserToken(activity),
                NorviRex.getInstance().accessToken,
                matchId
            ), object : ApiCallback {
                override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    // The response can arrive after the fragment has been removed, and at that
                    // point the views and getString are no longer usable.
                    if (!isAdded) return
                    if (errorResponse != null) {
                        DebugLog.log("err $errorResponse")
                        return
                    }
                    // This assumes a successful response always carries a JSON array in its data
                    // field.
                    val jsonArray = baseResponse!!.data as JsonArray
                    DebugLog.log("JSON $jsonArray")
                    try {
                        // The list is cleared first so a reload replaces the officials instead of
                        // appending to them. If parsing fails partway, the list is left partly
                        // filled and is not shown.
                        officials.clear()
                        val array = JSONArray(jsonArray.toString())
                        // When the array is empty, the existing adapter is told the list is now
                        // empty and the section is hidden.
                        if (array.length() > 0) {
                            for (i in 0 until array.length()) {
                                val c = MatchOfficials(array.optJSONObject(i))
                                officials.add(c)
                            }
                            showMatchOfficials()
                        } else {
                            adapter?.notifyDataSetChanged()
                            showMatchOfficials()
                        }
                    } catch (e: JSONException) {
                        // A parse failure is only logged, and the section keeps whatever
                        // visibility it had.
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * requireActivity throws if the fragment is detached. The tournament matches screen gets both
     * the tournament id and the current match id.
     */
    fun openTournament(tournamentId: Int) {
        val intent = Intent(requireActivity(), com.norvirex.norvirex.tournament.TournamentMatchesActivity::class.java)
        intent.putExtra("match_id", matchId)
        intent.putExtra("tournamentId", tournamentId)
        startActivity(intent)
        AppUtils.applyTransition(activity, true)
    }

    fun onTeamAClick(it: View?) {
        openTeamPlayers(0)
    }

    fun onTeamBClick(it: View?) {
        openTeamPlayers(1)
    }

    /**
     * There are four outcomes. A logged-out user gets a toast. A pro user with isValidDevice 1
     * opens GroundInsightsActivityKt. A pro user with any other isValidDevice value sees
     * AlertDialogFragment. A non-pro user opens GoProActivityKt with the ground id. onGroundClick
     * calls this only for logged-in pro users.
     */
    fun openGroundInsights() {
        if (NorviRex.getInstance().isLoggedOut) {
            showWarningToast(activity, getString(R.string.please_login_msg))
        } else {
            // currentUser!! relies on a logged-in state always having a current user.
            val user: User = NorviRex.getInstance().currentUser!!
            if (user.isPro == 1) {
                if (user.isValidDevice == 1) {
                    val intent = Intent(activity, GroundInsightsActivityKt::class.java)
                    intent.putExtra("extra_ground_id", groundId)
                    intent.putExtra("extra_ground_name", groundName)
                    intent.putExtra("pro_from_tag", MatchInfoFragment::class.java.simpleName)
                    startActivity(intent)

                    AppUtils.applyTransition(activity, true)
                } else {
                    // The alert is shown through childFragmentManager, so it belongs to this
                    // fragment rather than to the activity.
                    val alert = AlertDialogFragment.newInstance()
                    alert.setStyle(DialogFragment.STYLE_NO_TITLE, 0)
                    alert.isCancelable = true;
                    alert.show(childFragmentManager, "fragment_alert")
                }

            } else {
                val proIntent = Intent(requireActivity(), GoProActivityKt::class.java)
                proIntent.putExtra("pro_from_tag", "GROUND_INSIGHTS_PRO")
                proIntent.putExtra("isProFromType", "GROUND")
                proIntent.putExtra("isProFromTypeId", groundId)
                startActivity(proIntent)

                AppUtils.applyTransition(activity, true)
            }
        }
    }

    fun getGroundId(): Int {
        return groundId
    }

    /**
     * The click does nothing unless appConfig exists, isHavingInsights is 1, the user is logged in
     * and pro, and groundId is above 0. For example, a match bound without ground_id gets groundId
     * 0 from optInt, so tapping the ground does nothing.
     */
    private fun onGroundClick(it: View?) {
        if (NorviRex.getInstance().appConfig != null) {
            val insightFeatures = NorviRex.getInstance().appConfig.isHavingInsights
            if (insightFeatures != null && insightFeatures == 1) {

                if (!NorviRex.getInstance()
                        .isLoggedOut && NorviRex.getInstance().currentUser.isPro == 1
                ) {
                    if (getGroundId() > 0) {
                        openGroundInsights()
                    }
                }
            }
        }
    }

    /**
     * Every field is read with optInt or optString, so a missing value becomes 0 or an empty
     * string instead of throwing. isSkipOfficials stops the server fetch for type 1 matches.
     */
    fun bindMatchData(matchInfo: JSONObject, isSkipOfficials: Boolean) {
        setErrorState(false)
        matchId = matchInfo.optInt("match_id")
        val teamAJson = matchInfo.optJSONObject("team_a")
        val teamBJson = matchInfo.optJSONObject("team_b")
        teamAName = teamAJson.optString("name")
        teamBName = teamBJson.optString("name")

        // The team ids are kept only to title match notes later in this method.
        val teamAId = teamAJson.optInt("id")
        val teamBId = teamBJson.optInt("id")

        // An empty logo shows the placeholder image. Otherwise the logo URL is passed to
        // AppUtils.loadImage together with the "team_logo/" path argument.
        if (AppUtils.isEmptyString(teamAJson.optString("logo"))) {
            imgTeamALogo.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(
                activity, teamAJson.optString("logo"), imgTeamALogo,
                true, true, -1, false, null, "s",
                "team_logo/"
            )
        }

        tvTeamAName.text = teamAJson.optString("name")

        if (AppUtils.isEmptyString(teamBJson.optString("logo"))) {
            imgTeamBLogo.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(
                activity, teamBJson.optString("logo"), imgTeamBLogo,
                true, true, -1, false, null, "s",
                "team_logo/"
            )
        }

        tvTeamBName.text = teamBJson.optString("name")
        // Inside a tournament, an empty round name shows "-". Otherwise the leading space added
        // here is removed by trim, so " Final " ends up as "Final". Without a tournament name, the
        // round row is hidden and the individual match text is shown.
        val round = matchInfo.optString("tournament_round_name")
        val roundName = round.trim()
        if (!AppUtils.isEmptyString(matchInfo.optString("tournament_name"))) {
            val roundText = if (AppUtils.isEmptyString(roundName)) "-" else " $roundName"

            tvMatchRound.text = roundText.trim()
            tvTournamentName.text = matchInfo.optString("tournament_name").trim()
            AppUtils.setFont(
                activity,
                tvTournamentName,
                getString(R.string.font_sourcesans_pro_semibold)
            )
            activity?.let {
                val normalTextColor: Int = ContextCompat.getColor(
                    it,
                    R.color.win_team
                )
                tvTournamentName.setTextColor(normalTextColor)
            }

            // The tournament id is captured when the data is bound, and each rebind replaces the
            // click listener.
            val tournamentId = matchInfo.optInt("tournament_id")
            tvTournamentName.setOnClickListener {
                openTournament(tournamentId)
            }

        } else {
            tvTournamentName.text = getString(R.string.individual_match)
            lnrRound.visibility = View.GONE
        }
        // A match with two innings and no super over shows the two-inning text and hides the overs
        // row. Any other match shows the overs and the trimmed match_type. For example,
        // match_inning 2 with is_super_over 1 takes the else branch.
        var matchInning = matchInfo.optInt("match_inning")
        var isSuperOverMatch = matchInfo.optInt("is_super_over")
        if (matchInning == 2 && isSuperOverMatch == 0) {
            tvMatchType.text = getString(R.string.two_inning)
            lnrOvers.visibility = View.GONE
        } else {
            tvOvers.text = matchInfo.optString("overs")
            tvMatchType.text = matchInfo.optString("match_type").trim()
        }
        // Practice and limited match types hide insights even if onViewCreated had shown it.
        // Practice matches also hide the overs row.
        if (AppUtils.isPracticeType(matchInfo.optString("match_type")) || AppUtils.isLimitedType(
                matchInfo.optString(
                    "match_type"
                )
            )
        ) {
            layInsights.visibility = View.GONE
            tvInsights.visibility = View.GONE
            if (AppUtils.isPracticeType(matchInfo.optString("match_type"))) {
                lnrOvers.visibility = View.GONE
            }
        }

        // A non-empty category name replaces the match type text that was set above.
        var categorName = matchInfo.optString("match_category_name")
        if (!categorName.isNullOrEmpty()) {
            tvMatchType.text = matchInfo.optString("match_category_name").trim()
        }
        // Converts a timestamp like yyyy-MM-ddTHH:mm:ss into day, short month, two-digit year and
        // 12-hour time.
        tvDateTime.text = AppUtils.formatDate(
            matchInfo.optString("start_datetime"),
            "yyyy-MM-dd'T'HH:mm:ss",
            "dd-MMM-yy hh:mm aa"
        )

        // Removes every "Toss:" from the text and trims it, so "Toss: X won" becomes "X won".
        tvTossDetails.text =
            matchInfo.optString("toss_details").replace("Toss:", "").trim()

        groundId = matchInfo.optInt("ground_id")
        groundName = matchInfo.optString("ground_name")
        // Shows the ground and city joined by a comma. For example, name A and city B give "A, B".
        tvGround.text = matchInfo.optString("ground_name") + ", " + matchInfo.optString(
            "city_name"
        )
        activity?.let {
            val normalTextColor: Int = ContextCompat.getColor(
                it,
                R.color.win_team
            )
            tvGround.setTextColor(normalTextColor)
        }
        AppUtils.setFont(
            activity,
            tvGround,
            getString(R.string.font_sourcesans_pro_semibold)
        )
        // Puts the insight icon at the end side of the ground text.
        tvGround.setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null,
            AppUtils.getDrawableCompat(R.drawable.insight_icon, activity), null
        )
        tvBallType.text = matchInfo.optString("ball_type")
        // type 1 fetches officials from the server. Otherwise a non-empty embedded list replaces
        // the officials.
        if (matchInfo.optInt("type") == 1 && !isSkipOfficials) {
            loadOfficials(matchInfo.optInt("match_id"))
        } else {
            val array = matchInfo.optJSONArray("match_official")
            // A missing or empty embedded array leaves the current officials and the section
            // unchanged.
            if (array != null && array.length() > 0) {
                officials.clear()
                for (i in 0 until array.length()) {
                    val c = MatchOfficials(array.optJSONObject(i))
                    officials.add(c)
                }
                showMatchOfficials()
            }
        }

        // match_notes is read with optJSONArray and then used directly, so this code expects it to
        // be present.
        val matchNoteArray = ArrayList<MatchNotesModel>()
        var array = matchInfo.optJSONArray("match_notes")
        for (i in 0 until array.length()) {
            val c = MatchNotesModel(array.optJSONObject(i))
            matchNoteArray.add(c)
        }

        // Notes of the same team (one inning) or of the same day (two innings) are merged into one entry
        val removeSameTeam = ArrayList<MatchNotesModel>()
        // Groups keep the order in which they first appear, and each group is the first note
        // object, changed in place. For example, in a one-inning match, notes from teams A, B and
        // A become two entries: A, with both texts joined by "<br/> <hr>", and then B. When
        // match_inning is neither 1 nor 2, nothing is ever added, so the notes section is hidden.
        for (j in matchNoteArray.indices) {
            var note = matchNoteArray[j]
            if (removeSameTeam.size == 0) {
                if (matchInfo.optInt("match_inning") == 1) {
                    note.matchNoteTitle = (if (note.teamId == teamAId) teamAName else teamBName)
                    removeSameTeam.add(note)
                }
                if (matchInfo.optInt("match_inning") == 2) {
                    note.matchNoteTitle = "Day ${note.day}"
                    removeSameTeam.add(note)
                }
            } else {
                var isTeamFound = false
                var isDayFound = false
                for (k in removeSameTeam.indices) {
                    var groupNote = removeSameTeam[k]
                    if (matchInfo.optInt("match_inning") == 1) {
                        if (groupNote.teamId == note.teamId) {
                            groupNote.matchNoteTitle =
                                (if (groupNote.teamId == teamAId) teamAName else teamBName)
                            groupNote.matchNote = groupNote.matchNote + "<br/> <hr>" + note.matchNote
                            removeSameTeam[k] = groupNote
                            isTeamFound = true
                            break
                        }
                    } else if (groupNote.day == note.day) {
                        groupNote.matchNoteTitle = "Day ${groupNote.day}"
                        groupNote.matchNote = groupNote.matchNote + "<br/> <hr>" + note.matchNote
                        removeSameTeam[k] = groupNote
                        isDayFound = true
                        break
                    }
                }
                // A note that matched no existing group starts a new group at the end of the list.
                if (!isTeamFound && matchInfo.optInt("match_inning") == 1) {
                    note.matchNoteTitle = (if (note.teamId == teamAId) teamAName else teamBName)
                    removeSameTeam.add(note)
                }
                if (!isDayFound && matchInfo.optInt("match_inning") == 2) {
                    note.matchNoteTitle = "Day ${note.day}"
                    removeSameTeam.add(note)
                }
            }
        }
        showMatchNotes(removeSameTeam)

        // scorer_notes is null-checked, so a missing array gives an empty list and the section is
        // hidden.
        val scorerNoteArray = ArrayList<MatchNotesModel>()
        array = matchInfo.optJSONArray("scorer_notes")
        if (array != null) {
            for (i in 0 until array.length()) {
                val c = MatchNotesModel(array.optJSONObject(i))
                scorerNoteArray.add(c)
            }
        }
        showScorerNotes(scorerNoteArray)

        showCloseOfPlay(matchInfo.optJSONArray("match_close_of_play"))
    }

    /**
     * Builds a new adapter on every call and hides the section when the array is null or empty. A
     * JSONException leaves the section's visibility unchanged.
     */
    fun showCloseOfPlay(array: JSONArray?) {
        val closeOfPlayArray = ArrayList<CloseOfPlayModel>()
        try {
            if (array != null && array.length() > 0) {
                for (i in 0 until array.length()) {
                    val c = CloseOfPlayModel(array.optJSONObject(i))
                    closeOfPlayArray.add(c)
                }
            }

            if (closeOfPlayArray.size > 0) {
                layCloseOfPlay.visibility = View.VISIBLE
                val closeOfPlayAdapter =
                    CloseOfPlayAdapter(R.layout.raw_match_notes, closeOfPlayArray, activity)
                rvCloseOfPlay.setAdapter(closeOfPlayAdapter)
            } else {
                layCloseOfPlay.visibility = View.GONE
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the list's adapter with a new one on every call, and hides the section when there
     * are no merged notes.
     */
    fun showMatchNotes(matchNoteArray: ArrayList<MatchNotesModel>) {
        if (matchNoteArray.size > 0) {
            layMatchNotes.visibility = View.VISIBLE

            val matchNotesAdapter =
                MatchNotesAdapter(R.layout.raw_match_notes, matchNoteArray, activity)
            rvMatchNotes.setAdapter(matchNotesAdapter)
        } else
            layMatchNotes.visibility = View.GONE
    }

    /**
     * Each call creates a new adapter over the shared list and stores it in the field used by the
     * click handlers and refreshAdapter. isScorer is copied from the host activity. An empty list
     * hides the section but keeps the previous adapter.
     */
    fun showMatchOfficials() {
        if (officials.size > 0) {
            layMatchOfficial.visibility = View.VISIBLE

            adapter = MatchOfficialsAdapter(R.layout.raw_match_official, officials, activity)


            adapter?.isScorer = (activity as ScoreBoardActivity).isScorer
            rvMatchOfficials.setAdapter(adapter)
        } else
            layMatchOfficial.visibility = View.GONE
    }

    /**
     * Works like showMatchNotes, using the scorer notes adapter and section.
     */
    fun showScorerNotes(scorerNotes: ArrayList<MatchNotesModel>) {
        if (scorerNotes.size > 0) {
            layScorerNotes.visibility = View.VISIBLE

            val scorerNotesAdapter =
                ScorerNotesAdapter(R.layout.raw_match_notes, scorerNotes, activity)
            rvScorerNotes.setAdapter(scorerNotesAdapter)
        } else
            layScorerNotes.visibility = View.GONE

    }

    /**
     * true hides the content, hides the progress bar and shows the error text. false only swaps
     * the content back in and hides the error panel.
     */
    fun setErrorState(isError: Boolean) {
        if (isError) {
            nestedScrollView.visibility = View.GONE
            rel_error.visibility = View.VISIBLE
            progressBar.visibility = View.GONE
            txt_error.visibility = View.VISIBLE
            txt_error.text = getString(R.string.something_wrong)
        } else {
            nestedScrollView.visibility = View.VISIBLE
            rel_error.visibility = View.GONE
        }
    }

    /**
     * Refetches the officials and asks the host activity to refresh its data, but only while the
     * fragment is attached.
     */
    override fun onRefresh() {
        if (isAdded && activity != null) {
            reloadOfficials()
            (activity as ScoreBoardActivity).refreshData()
        }
    }

    override fun onEmptyEvent() {

    }

    /**
     * Sets the bottom padding of the scroll view to the value from
     * AppUtils.getNavigationBarHeight, so the end of the content is not covered.
     * onSponsorBannerShown calls this.
     */
    fun applyBottomPadding() {
        if (isAdded) {
            if (nestedScrollView != null) {
                nestedScrollView
                    .setPadding(
                        0,
                        0,
                        0,
                        AppUtils.getNavigationBarHeight(activity, 58)
                    )
            }
        }
    }

    /**
     * Uses the stored matchId, so it has effect only after bindMatchData has run.
     */
    fun reloadOfficials() {
        if (isAdded) {
            loadOfficials(matchId)
        }
    }

    fun getMatchId(): Int {
        return matchId
    }

    /**
     * Reads isScorer from the host again and redraws the existing rows without fetching anything.
     */
    fun refreshAdapter() {
        if (adapter != null && isAdded && activity != null) {
            adapter?.isScorer = (activity as ScoreBoardActivity).isScorer
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * A logged-out user goes to sign-up, and the analytics event is wrapped in a try block so that
     * a failure there cannot break the tap. A logged-in user gets host.openInsights with the live
     * tag or the analysis tag.
     */
    fun onInsightsClick(it: View?) {
        if (NorviRex.getInstance().isLoggedOut) {
            startActivity(Intent(activity, SignUpActivity::class.java))

            AppUtils.applyTransition(activity, true)
            try {
                Analytics.getInstance(activity).logEventNew("lets_start_button_click")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            if (activity != null) {
                if ((activity as ScoreBoardActivity).isLiveMatch) {
                    (activity as ScoreBoardActivity).openInsights("LIVE_MATCH_INSIGHTS");
                } else {
                    (activity as ScoreBoardActivity).openInsights("ANALYSYS_MATCH_INSIGHTS");
                }
            }
        }
    }



    /** The host's match answer: shown here; a refresh takes the officials embedded in the answer. */
    fun setMatchInfo(matchInfo: JSONObject, isRefresh: Boolean) {
        // The synthetic view references need an inflated view, so calls made before onViewCreated
        // or after the view is destroyed are ignored.
        if (!isAdded || view == null) return
        setErrorState(false)
        // isRefresh is passed as isSkipOfficials, so on a refresh a type 1 match uses the embedded
        // officials instead of making a new request.
        bindMatchData(matchInfo, isRefresh)
    }

    /**
     * A host hook that refetches only the officials.
     */
    fun refreshInfo() {
        reloadOfficials()
    }

    fun onSponsorBannerShown() {
        applyBottomPadding()
    }

    /**
     * A host hook that redraws the officials rows so they pick up the current scorer flag.
     */
    fun onMatchSettingsLoaded() {
        refreshAdapter()
    }
}
