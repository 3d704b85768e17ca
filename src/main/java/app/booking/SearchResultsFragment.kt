package app.booking

import app.core.main.Analytics

import android.app.Dialog
import app.core.main.Analytics
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.booking.api.ApiCallback
import app.logging.core.Logger2
import app.market.promote.ResponseCallback
import app.util.AppUtils
import app.util.showErrorToastWithTitle
import app.util.showWarningToast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.norvirex.norvirex.api.request.SetTournametAsFavoriteRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.TeamData
import com.norvirex.norvirex.model.TournamentModel
import com.norvirex.norvirex.search.TeamListFragment
import com.norvirex.gcc.R
import com.google.gson.JsonObject
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SearchResultsFragment : Fragment() {
    private var tournamentAdapter: BaseQuickAdapter<*, *>? = null

    class NoOpCallback : ResponseCallback {
        override fun onResponse(o: Any?) {}
        override fun onFailure(o: Any?) {}
    }

    class TeamsResponseCallback(private val mDialog: Dialog, private val f: SearchResultsFragment, private val player: Player) : ApiCallback() {
        override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
            AppUtils.dismissProgressDialog(mDialog)

            // The progress dialog is dismissed before this check so it never stays on screen after
            // the fragment has been detached.
            if (!f.isAdded) return
            // Any error, including an empty result reported as an error, is shown as a "no teams"
            // warning instead of opening the list.
            if (error != null) {
                Logger2.debug("getTeamPlayer err $error")
                showWarningToast(f.activity, f.getString(R.string.not_teams_for_player))
                return
            }
            var jsonArrayChild: JSONArray? = null
            // Stays empty when the response has no array, so the dialog still opens with an empty
            // list.
            var allTeamList = ArrayList<TeamData>()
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
                // An existing dialog under the same tag is removed first so only one team list is
                // shown at a time.
                val ft = f.activity?.supportFragmentManager?.beginTransaction()
                val prev: Fragment? =
                    f.activity?.supportFragmentManager?.findFragmentByTag(f.getString(R.string.verify))
                if (prev != null) {
                    ft?.remove(prev)
                }
                // The transaction is added to the back stack so Back closes the dialog.
                ft?.addToBackStack(null)
                // Create and show the dialog.
                val newFragment = TeamListFragment.newInstance(
                    player,
                    allTeamList
                )
                newFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0)

                // show() commits the transaction with this tag, so the next call can find and
                // replace this dialog.
                f.activity?.supportFragmentManager?.let { newFragment.show(it, f.getString(R.string.verify)) }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    class FavoriteTournamentCallback(private val request: SetTournametAsFavoriteRequest, private val f: SearchResultsFragment, private val position: Int) : ApiCallback() {
        override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
            // On error the favourite flag and the row are left unchanged.
            if (error != null) {
                Logger2.debug("err $error")
                return
            }
            var model: TournamentModel? = null
            val jsonObject = baseResponse?.data as JsonObject
                Logger2.debug("jsonObject $jsonObject")
                try {
                    val jsonObject = JSONObject(jsonObject.toString())
                    // The message toast and follow event fire only when marking as favourite, not
                    // when removing.
                    if (request.isFavourite == 1) {
                        showErrorToastWithTitle(f.activity, "", jsonObject.optString("message"))

                        // An analytics failure is caught here so it cannot stop the row update
                        // below.
                        try {
                            Analytics.getInstance(f.activity)
                                .logEvent("global_follow_click", "destination", "tournament", "destinationId", request.tournamentId.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A malformed message body aborts the update, so the row keeps its old
                    // favourite state.
                    return
                }

            var adapter = f.tournamentAdapter
            if (adapter != null) {
                // The position captured when the request was sent is reused, so the list must not
                // have been reordered in between.
                model = adapter.data?.get(position) as TournamentModel?

            }
            model?.setIsFavourite(request.isFavourite)
            adapter = f.tournamentAdapter
            adapter?.notifyItemChanged(position)
        }
    }
}
