/*
 * Shows a confirmation dialog for adding a player or selecting a team, then hands the confirmed
 * entity back to the host activity. onViewCreated reads the mode and id from the arguments and
 * starts one tagged API request, and onStop cancels both tags. The request callback fills the
 * title, message, name and image, and stores the parsed Player or Team in a field. onPositiveClick
 * reads that field, so it can only return a result after a successful load. The negative button
 * dismisses the dialog and can also finish the activity.
 */
package app.challenges

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import app.booking.api.ApiClient2
import app.data.api.ApiCallback
import app.util.AppUtils
import app.logging.core.Logger2
import org.json.JSONException

class AddPlayerDialog : DialogFragment() {
    var photoUrl: String? = null
    /**
     * Optional team passed under the "team_name" argument; in player mode only its name is used,
     * inside the message, with "Team" used when it is absent.
     */
    var team: Team? = null

    var player: Player? = null

    /**
     * Set only by a successful team response; onPositiveClick returns nothing while it is null.
     */
    var profileTeam: Team? = null
    /**
     * Expected to be "player" or "team"; any other value, or null, starts no request and makes the
     * positive button do nothing.
     */
    var playerOrTeam: String? = null
    var finishActivity: Boolean = false
    /**
     * Zero means no usable id: the argument lookups default to 0, and that case dismisses the
     * dialog instead of loading.
     */
    var entityId: Int? = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the framework builds the dialog, or the style is
        // not applied.
        setStyle(STYLE_NO_TITLE, com.norvirex.gcc.R.style.DialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val view = inflater.inflate(com.norvirex.gcc.R.layout.dialog_add_player, container)

        return view
    }

    override fun onStop() {
        // These tags must match the strings given to ApiClient2.call in loadPlayerProfile and
        // loadTeamProfile.
        ApiClient2.cancel("get_player_profile_mini")
        ApiClient2.cancel("getTeamProfileInfo")

        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments bundle is required; showing this dialog without one throws here.
        val arguments = arguments!!
        playerOrTeam = arguments.getString("isPlayerOrTeam")

        // For example, isPlayerOrTeam "player" with playerId 42 loads that profile, while a
        // missing playerId reads as 0 and closes the dialog at once.
        if (playerOrTeam.equals("player")) {
            entityId = arguments.getInt("playerId", 0)

            if (arguments.containsKey("team_name")) {
                team = arguments.getParcelable("team_name")
            }

            if (entityId != 0) {
                loadPlayerProfile()
            } else {
                dialog!!.dismiss()
            }
        } else if (playerOrTeam.equals("team")) {
            entityId = arguments.getInt("teamId", 0)
            if (entityId != 0) {
                loadTeamProfile()
            } else {
                dialog!!.dismiss()
            }
        }

        // This is only read later, in onNegativeClick, so setting it after the request starts is
        // fine.
        if (arguments.containsKey("isFinishActivity")) {
            finishActivity = arguments.getBoolean("isFinishActivity", false)
        }

        setupClickListeners()
    }

    /**
     * The dialog is added through a manually committed transaction, and exceptions are caught. A
     * commit that fails, such as one made after the host saved its state, is printed and leaves
     * the dialog unshown instead of crashing.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val transaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun setupClickListeners() {
        requireView().findViewById<Button>(R.id.btnNegative)!!.setOnClickListener { view -> onNegativeClick(view) }
        requireView().findViewById<Button>(R.id.btnPositive)!!.setOnClickListener { view -> onPositiveClick(view) }
    }

    /**
     * Called when the negative button is clicked; dismisses the dialog and optionally finishes the activity.
     */
    private fun onNegativeClick(view: View) {
        // The dialog is dismissed first and the activity is finished only when isFinishActivity
        // was passed as true.
        dialog!!.dismiss()
        if (finishActivity) {
            activity!!.finish()
        }
    }

    /**
     * Called when the positive button is clicked; returns the selected player or team to the activity.
     */
    private fun onPositiveClick(view: View) {

        val data = Intent()

        if (playerOrTeam.equals("player")) {
            // player is only set after a successful profile response, so tapping before the load
            // completes does nothing.
            val selectedPlayer = player ?: return
            data.putExtra("Selected Player", selectedPlayer)
            activity!!.setResult(Activity.RESULT_OK, data)
            activity!!.finish()

        } else if (playerOrTeam.equals("team")) {
            // A single team is still sent inside an ArrayList under "Selected Team", so the
            // receiver reads a list.
            val team = ArrayList<Team>()
            // profileTeam is only set after a successful team response, so tapping before the load
            // completes does nothing.
            team.add(profileTeam ?: return)
            data.putExtra("Selected Team", team)
            activity!!.setResult(Activity.RESULT_OK, data)
            activity!!.finish()
        }
    }

    fun loadPlayerProfile() {
        // The content stays hidden and the spinner shows until the callback swaps them back.
        requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layContent)!!.visibility = View.GONE
        // entityId is non-zero here because onViewCreated checked it before calling.
        val call = NorviRex.apiService.getPlayerProfileMini(AppUtils.getDeviceId(activity),
            NorviRex.instance.accessToken2, entityId!!, NorviRex.instance.appConfig.childAssociationIds)
        ApiClient2.call("get_player_profile_mini", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, apiResponse: BaseResponse?) {
                // The spinner and content are restored before any early return, so the content is
                // visible again even when the request fails.
                requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layContent)!!.visibility = View.VISIBLE
                // Once the fragment is detached there is no activity to message or update, so the
                // response is dropped.
                if (!isAdded) {
                    return
                }

                if (error != null) {
                    Logger2.log("err " + error)
                    AppUtils.showMessage(activity, error.message, 1, false)
                    return
                }
                try {

                    val playerResponse = apiResponse!!.jsonObject
                    Logger2.log("getPlayerProfileApi $playerResponse")
                    // Storing the parsed player is what later enables the positive button.
                    player = Player(playerResponse)
                    // For a player named Sam the title reads "Add Sam?" followed by two spaces.
                    requireView().findViewById<TextView>(R.id.tvTitle)!!.text = "Add " + playerResponse.optString("name") + "?  "

                    // The message resource is formatted with the player's name and the team name,
                    // and the player's name is then highlighted within it.
                    requireView().findViewById<TextView>(R.id.tvMsg)!!.text =
                        AppUtils.getHighlightedText(activity, getString(com.norvirex.gcc.R.string.add_player_to_team_msg, playerResponse.optString("name"), team?.name ?: "Team"), playerResponse.optString("name"))

                    requireView().findViewById<TextView>(R.id.tvPlayerName)!!.text = playerResponse.optString("name")
                    photoUrl = playerResponse.optString("profile_photo")

                    // When a user is logged in, the is_pro and is_valid_device flags from this
                    // response overwrite the stored user and are saved. optInt gives 0 when a flag
                    // is missing.
                    if (!NorviRex.instance.isLoggedOut) {
                        val user = NorviRex.instance.currentUser
                        user!!.isPro = playerResponse.optInt("is_pro")
                        user.isValidDevice = playerResponse.optInt("is_valid_device")
                        val json = user.toJson()

                        NorviRex.instance.saveCurrentUser(json)

                    }

                    // The image is loaded from the "user_profile/" path when a photo URL is
                    // present; otherwise the placeholder is shown.
                    if (!AppUtils.isEmptyString(photoUrl)) {
                        AppUtils.loadImage(activity, photoUrl, requireView().findViewById<ImageView>(R.id.ivPlayerIcon), true, true, -1, false, null, "s", "user_profile/")
                    } else {
                        requireView().findViewById<CircleImageView>(R.id.ivPlayerIcon)!!.setImageResource(com.norvirex.gcc.R.drawable.ic_placeholder_player)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    AppUtils.showMessage(activity, getString(R.string.something_wrong), 1, false)
                }

            }
        })
    }

    fun loadTeamProfile() {
        requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layContent)!!.visibility = View.GONE
        // The team id is sent as a string along with -1, unlike the player request, which sends an
        // Int.
        val call = NorviRex.apiService.getTeamProfile(AppUtils.getDeviceId(activity), NorviRex.instance.accessToken2, entityId!!.toString(), -1)
        ApiClient2.call("getTeamProfileInfo", call, object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, apiResponse: BaseResponse?) {
                requireView().findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.layContent)!!.visibility = View.VISIBLE
                if (!isAdded) {
                    return
                }

                if (error != null) {
                    Logger2.log("err " + error)
                    AppUtils.showMessage(activity, error.message, 1, false)
                    return
                }
                try {

                    val response = apiResponse!!.jsonObject
                    Logger2.log("getTeamProfileInfo $response")
                    // The same field that onPositiveClick reads in team mode is assigned here.
                    profileTeam = Team(response)

                    if (profileTeam != null) {
                        requireView().findViewById<TextView>(R.id.tvTitle)!!.text = "Select " + profileTeam!!.name + "?"
                        team?.name

                        // Team mode shows no message line; only the title "Select <name>?" and the
                        // name remain.
                        requireView().findViewById<TextView>(R.id.tvMsg)!!.visibility = View.GONE

                        requireView().findViewById<TextView>(R.id.tvPlayerName)!!.text = profileTeam!!.name
                        photoUrl = profileTeam!!.teamLogoUrl

                        if (!AppUtils.isEmptyString(photoUrl)) {
                            // Team logos load from the "team_logo/" path and use the same
                            // placeholder as players when no URL is present.
                            AppUtils.loadImage(activity, photoUrl, requireView().findViewById<ImageView>(R.id.ivPlayerIcon), true, true, -1, false, null, "s", "team_logo/")
                        } else {
                            requireView().findViewById<CircleImageView>(R.id.ivPlayerIcon)!!.setImageResource(com.norvirex.gcc.R.drawable.ic_placeholder_player)
                        }
                    }
                } catch (e: JSONException) {
                    // Unlike the player path, a parse failure here only prints the trace and shows
                    // no message.
                    e.printStackTrace()
                }

            }
        })
    }

    companion object {

        /**
         * The instance is created with no arguments, so callers must attach a bundle with
         * isPlayerOrTeam and playerId or teamId before showing it, because onViewCreated reads
         * them.
         */
        fun newInstance(): AddPlayerDialog {
            return AddPlayerDialog()
        }
    }

}
