/*
 * Applies the tournament organiser details response to the detail activity. An error response
 * shows its message, sets up the app bar and stops; a response without a JSON payload only closes
 * the dialog and asks for a retry. Otherwise the payload becomes the activity's tournament JSON
 * and a new BookGroundModel, the ids and type are copied onto the activity, and the bottom button
 * becomes edit-plus-promote for the owner or a call button for everyone else. The header, about
 * tab and photos are then filled, and the dialog is closed and the app bar set up even if a step
 * throws.
 */
package com.norvirex.norvirex.booking

import android.app.Dialog
import android.view.View

import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.BookGroundModel

import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.slot.ServiceAboutFragment
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.activity_services_profile.*

import org.json.JSONException
import org.json.JSONObject

class TournamentDetailsCallback(
    val dialog: Dialog,
    val activity: TournamentOrganizersDetailsActivityKt
): ApiCallback() {

    override fun onResponse(err: ErrorResponse?, baseResponse: BaseResponse?) {
        if (err != null) {
            AppUtils.dismissDialog(dialog)
            Logger2.log("err $err")
            showSuccessToast(activity, err.message)
            activity.setupAppBar()
            return
        }

        Logger2.log("getTournamentOrganizerDetails $baseResponse")

        val data = baseResponse!!.getJsonObject()
        if (data == null) {
            AppUtils.dismissDialog(dialog)
            showSuccessToast(activity, "Please try again.")
            return
        }

        try {
            // Must run first, since every later read here and the tab setup in onPageSelected go
            // through getTournamentJson.
            activity.setTournamentJson(JSONObject(data.toString()))
            activity.setBookGroundModel(BookGroundModel())
            activity.getBookGroundModel()?.setTournamentData(activity.getTournamentJson())
            // optInt yields 0 and optString an empty string when a key is missing.
            activity.ecosystemId = activity.getTournamentJson()!!.optInt("tournament_organizer_id")
            activity.typeId = activity.getTournamentJson()!!.optInt("type_id")
            activity.type = activity.getTournamentJson()!!.optString("type")
            if (!NorviRex.getInstance().isLoggedOut) {
                    // Owner check: country code and mobile are joined, e.g. "+91" and "9876543210"
                    // give "+919876543210", and must match the logged-in user's joined pair
                    // exactly.
                    val tournamentPhnNum =
                        activity.getTournamentJson()?.optString("country_code") + activity.getTournamentJson()?.optString(
                            "mobile"
                        )
                    val loggedInUserPhnNum =
                        NorviRex.getInstance().getCurrentUser().countryCode + NorviRex.getInstance().getCurrentUser().mobile

                    if (tournamentPhnNum == loggedInUserPhnNum) {
                        activity.userId = NorviRex.getInstance().getCurrentUser().userId
                        activity.btnEdit.visibility = View.VISIBLE
                        activity.btnCall.visibility = View.VISIBLE
                        // handleCallClick tells promote from call by comparing the button text
                        // with this string.
                        activity.btnCall.text = activity.getString(R.string.btn_promote)
                        activity.btnCall.setBackgroundResource(R.drawable.ripple_btn_orange)
                        activity.showEditHelpIfNeeded()
                    } else {
                        // Non-owners get the call button only when the model allows contact.
                        activity.btnCall.visibility =
                            if (activity.getBookGroundModel()?.isAllowContact()!!) View.VISIBLE else View.GONE
                        activity.btnCall.text = activity.getString(R.string.call)
                        activity.btnCall.setBackgroundResource(R.drawable.ripple_btn_save_corner)

                    }

            } else {
                // Logged-out users see the same call button, and tapping it shows a login warning
                // instead of calling.
                activity.btnCall.visibility =
                    if (activity.getBookGroundModel()?.isAllowContact()!!) View.VISIBLE else View.GONE
                activity.btnCall.text = activity.getString(R.string.call)
                activity.btnCall.setBackgroundResource(R.drawable.ripple_btn_save_corner)
            }

            activity.tvPlayerName.text = activity.getTournamentJson()!!.optString("name")
            activity.tvServiceType.text = activity.getString(R.string.tournament_organizer)
            activity.tvCost.visibility = View.GONE
            activity.updateRatings(activity.getTournamentJson())
            activity.setTitleSpan(activity.getTournamentJson()!!.optString("name"))

            val pagerAdapter = activity.pagerAdapter
            // The about tab is bound only if its fragment is already attached.
            val fragment =
                pagerAdapter!!.getFragmentAt(0) as ServiceAboutFragment?
            if (fragment != null && fragment.isAdded) {
                fragment.bindTournamentOrganiser(activity.getTournamentJson()!!)
            }
            val photo = activity.getTournamentJson()!!.optString("photo")
            // Without a photo, both the blurred background and the avatar fall back to the player
            // placeholder.
            if (AppUtils.isNullOrEmpty(photo)) {
                AppUtils.loadImage(
                    activity, "", R.drawable.ic_placeholder_player,
                    null, 600, 200, activity.imgBlurBackground
                )
                activity.imgPlayer.setImageResource(R.drawable.ic_placeholder_player)
            } else {
                AppUtils.loadImage(
                    activity,
                    photo,
                    -1,
                    null,
                    -1,
                    -1,
                    activity.imgBlurBackground
                )
                AppUtils.loadCircleImage(
                    activity, photo, activity.imgPlayer,
                    false, false, -1, false, null, "s", "tournament_organizer/"
                )
            }


            activity.imgPlayer.setOnClickListener {
                AppUtils.openProfilePhoto(activity, photo)
            }
            activity.onPageSelected(0)
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached after success or a caught exception, so on this path the dialog is closed and
        // the app bar is set up either way.
        AppUtils.dismissDialog(dialog)
        activity.setupAppBar()
    }

}
