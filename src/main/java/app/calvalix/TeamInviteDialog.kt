/*
 * Shows a bottom sheet for one team, identified by the "teamId" argument, and lets the current
 * user either join it or, if already listed, open it in the news feed. After the view exists,
 * initViews reads the arguments, wires the button and starts fetchTeamPlayers. That request's
 * callback fills team, members, captain and memberFlag, then bindTeamDetails draws them. The
 * button reads memberFlag at tap time, so a tap before the fetch returns still goes to
 * addPlayerToTeam. A successful join reaches JoinTeamCallback, which opens the team and closes the
 * sheet.
 */
package app.calvalix

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.norvirex.newsfeed.NewsFeedActivity
import com.norvirex.norvirex.search.PlayerSelectionAdapter
import com.google.gson.JsonObject
import app.util.AppUtils
import app.util.showErrorToast
import app.logging.core.Logger2
import app.core.main.Analytics
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.json.JSONException
import retrofit2.Call
import java.util.ArrayList

class TeamInviteDialog : BottomSheetDialogFragment() {

    private var team: Team? = null
    /**
     * Stays 0 when the fragment has no arguments, and is then sent as "0" in both requests.
     */
    private var teamId: Int = 0
    private var adapter: PlayerSelectionAdapter? = null
    private var captain: Player? = null
    private var members = ArrayList<Player>()
    /**
     * Sent as "link_datetime" when joining; null only when there are no arguments, because
     * Bundle.getLong gives 0 for a missing key.
     */
    private var extraTimeStamp: Long? = null
    /**
     * Written only by the fetch callback through setMember; until then the join path is taken.
     */
    private var memberFlag = false

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment.STYLE_NORMAL, so only the bottom sheet theme changes the look.
        setStyle(0, com.norvirex.gcc.R.style.BottomSheetDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.norvirex.gcc.R.layout.team_invitaion_bottom_sheet_dialog, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    fun initViews() {
        if (arguments != null) {
            // Bundle.getInt returns 0 for an absent key, so this `!!` cannot fail once arguments
            // is non-null.
            teamId = arguments?.getInt("teamId")!!
            extraTimeStamp = arguments?.getLong("extra_time_stamp")?.toLong()
        }

        // Member avatars scroll sideways; the adapter is attached later, in bindTeamDetails.
        requireView().findViewById<RecyclerView>(R.id.recycleMembers)!!.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)

        requireView().findViewById<Button>(R.id.btnJoinTeam)!!.setOnClickListener {
            if (isMember()) {
                if (activity != null) {
                    // In any other host activity the tap does nothing and the sheet stays open.
                    if (activity is NewsFeedActivity) {
                        (activity as NewsFeedActivity).openTeam(getTeam())
                        dialog?.dismiss()
                    }
                }
            } else {
                addPlayerToTeam()
            }
        }

        fetchTeamPlayers()

    }

    fun fetchTeamPlayers() {
        val progressDialog = AppUtils.showProgressDialog(activity, true)
        // The team id goes to the API as a string.
        val call: Call<JsonObject> = NorviRex.apiClient.getTeamWithPlayers(AppUtils.getDeviceId(activity), NorviRex.getInstance().getAccessToken2(), teamId.toString(), 100)
        ApiClient2.call("get_team_player", call, object : ApiCallback() {
            override fun onApiResponse(errorResponse: ErrorResponse?, response: BaseResponse?) {
                // The callback can arrive after the fragment is detached; the progress dialog is
                // dismissed first, and returning then keeps bindTeamDetails off requireView.
                AppUtils.dismissProgressDialog(progressDialog)
                if (!isAdded) return
                if (errorResponse != null) {
                    Logger2.log("err $errorResponse")
                    return
                }

                // A missing error is taken to mean a body is present.
                val jsonObject = response!!.jsonObject
                Logger2.log("JSON $jsonObject")

                try {
                    setTeam(Team(jsonObject))
                    val players = jsonObject.optJSONArray("players")
                    // A fresh list each time, so a second fetch does not append to the first
                    // result.
                    members = ArrayList()
                    val myUserId = NorviRex.getInstance().currentUser.userId
                    val totalPlayers = players.length()
                    for (i in 0 until totalPlayers) {
                        val p = players.getJSONObject(i)
                        val player = Player(p, false)
                        // If several players are flagged as captain, the last one in the array is
                        // kept.
                        if (p.optInt("is_captain") == 1) {
                            captain = player
                        }
                        // The current user is a member once any listed player carries their id
                        if (!isMember()) {
                            // Once set to true, this guard stops later players from clearing it.
                            // For example, with the user third of five, players four and five are
                            // never compared.
                            setMember(myUserId == player.pkPlayerId)
                        }
                        members.add(player)
                    }
                    bindTeamDetails()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    fun setMember(member: Boolean) {
        this.memberFlag = member
    }

    fun isMember(): Boolean {
        return memberFlag
    }

    private fun bindTeamDetails() {
        if (!isAdded) return

        if (captain != null) {
            // Without a captain the text is cleared, so no stale name remains.
            requireView().findViewById<TextView>(R.id.tvCaptainName)!!.text = getString(com.norvirex.gcc.R.string.team_captain_name, captain?.name)
        }else{
            requireView().findViewById<TextView>(R.id.tvCaptainName)!!.text = ""
        }
        requireView().findViewById<TextView>(R.id.tvTeamName)!!.text = team?.name
        AppUtils.loadImage(context, team?.teamLogoUrl, requireView().findViewById<ImageView>(R.id.imgTeam), true, true, -1, false, null, "m", "team_logo/")

        // Example: three players and no match give the member-count title with "3". Zero players
        // hide the list entirely.
        if (members.size > 0) {
            if (memberFlag) {
                requireView().findViewById<TextView>(R.id.tvMemberTitle)!!.text = getString(com.norvirex.gcc.R.string.already_team_member)
                // The button keeps its layout text unless the user is a member.
                requireView().findViewById<Button>(R.id.btnJoinTeam)!!.text = getString(com.norvirex.gcc.R.string.btn_go_to_team)
            } else {
                requireView().findViewById<TextView>(R.id.tvMemberTitle)!!.text = getString(com.norvirex.gcc.R.string.team_member_title, members.size.toString())
            }
            adapter = PlayerSelectionAdapter(activity, com.norvirex.gcc.R.layout.raw_invite_team_player, members, false)
            requireView().findViewById<RecyclerView>(R.id.recycleMembers)!!.adapter = adapter
        } else {
            requireView().findViewById<TextView>(R.id.tvMemberTitle)!!.text = getString(com.norvirex.gcc.R.string.no_team_member)
            requireView().findViewById<RecyclerView>(R.id.recycleMembers)!!.visibility = View.GONE
        }
    }

    /**
     * A nested class, not an inner one, so the fragment and progress dialog are held through
     * explicit constructor references.
     */
    private class JoinTeamCallback(private val dialog: Dialog, private val dialogFragment: TeamInviteDialog) : ApiCallback() {
        override fun onApiResponse(err: ErrorResponse?, response: BaseResponse?) {
            AppUtils.dismissProgressDialog(dialog)
            if (err != null) {
                Logger2.log("err $err")
                // The error message is shown in the error style, and the sheet closes,
                // so a failed join cannot be retried from it.
                showErrorToast(dialogFragment.activity, err.message ?: "")
                // Dismisses the fragment's own sheet, not the progress dialog dismissed above.
                dialogFragment.dialog?.dismiss()
                return
            }

            // The payload is only logged; success is judged solely by the absence of an error.
            val jsonObject = response!!.data as JsonObject
            Logger2.log("JSON $jsonObject")
            try {
                // Outside NewsFeedActivity the join succeeds server-side but the sheet stays open.
                if (dialogFragment.activity == null || dialogFragment.activity !is NewsFeedActivity) return
                (dialogFragment.activity as NewsFeedActivity).openTeam(dialogFragment.getTeam())
                dialogFragment.dialog?.dismiss()

                // Runs after the sheet is dismissed, and any analytics exception is swallowed, so
                // it cannot undo the navigation.
                try {
                    val analytics = Analytics.getInstance(dialogFragment.activity)
                    analytics.logEvent("join_team_via_link")
                } catch (ignore: Exception) {
                    ignore.printStackTrace()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    fun getTeam(): Team? {
        return team
    }

    fun setTeam(team: Team?) {
        this.team = team
    }

    // Adds the dialog through a transaction of its own
    override fun show(manager: FragmentManager, tag: String?) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Committing while allowing state loss means showing after onSaveInstanceState does not
        // throw, but the added sheet may not survive a state restore.
        ft.commitAllowingStateLoss()
    }

    fun addPlayerToTeam() {
        val jsonObject = JsonObject()
        // Holds the link time from the arguments, letting the server relate the join to the invite
        // link.
        jsonObject.addProperty("link_datetime", extraTimeStamp)
        jsonObject.addProperty("team_id", teamId)
        Logger2.log("Add player in team request $jsonObject")

        // Ownership passes to JoinTeamCallback, which dismisses it on both success and error.
        val progressDialog: Dialog = AppUtils.showProgressDialog(activity, true)
        val call = NorviRex.apiClient.addPlayerToTeam(AppUtils.getDeviceId(activity), NorviRex.getInstance().accessToken2, jsonObject)
        ApiClient2.call("add_player_to_team", call, JoinTeamCallback(progressDialog, this))
    }

}
