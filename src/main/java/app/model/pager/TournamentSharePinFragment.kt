/*
 * Shows a tournament's share PIN and lets the user switch PIN sharing on or off through two server
 * calls. onViewCreated reads the tournament id from the host activity's intent and the app
 * language from preferences. It then calls fetchSharePin to load the texts, the PIN and the
 * enabled flag, while the switch and button handlers send a new state through updatePinState.
 * isPinEnabled follows the switch, and setSwitchChecked changes the switch without firing its
 * listener. Both network callbacks stop once the fragment is no longer added, because the
 * synthetic views and getString need a live host.
 */
package app.model.pager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import app.core.main.Analytics
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import app.util.showSuccessToast
import androidx.core.content.ContextCompat
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.gcc.R
import com.google.gson.JsonObject
import app.logging.core.Logger2
import kotlinx.android.synthetic.main.fragment_share_pin.*
import org.json.JSONException
import org.json.JSONObject

class TournamentSharePinFragment : Fragment() {
  /**
   * Filled from the "tournament_id" extra. getInt gives 0 when the extra is absent, but the value
   * becomes null when there is no activity, intent or extras, and the !! in fetchSharePin then
   * throws.
   */
  var tournamentId: Int? = 0
  private var language = "en"
  var shareText = ""
  /**
   * Holds the last config from fetchSharePin and stays null until a fetch succeeds. updatePinState
   * checks it to decide whether to fetch again.
   */
  var pinConfig: JSONObject? = null
  /**
   * Follows the switch. It is set from the server flag, from the user's toggle, or reverted after
   * a failed update.
   */
  var isPinEnabled = true

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.fragment_share_pin, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    tournamentId = activity?.intent?.extras?.getInt("tournament_id")
    language = SharedPrefs.getInstance(context, AppConstants.norvirexPref).getString(AppConstants.KEY_APP_LANGUAGE)
    fetchSharePin()

    btnSharePin.setOnClickListener {
      onSharePinClicked(it)
    }

    switchSharePin.setOnCheckedChangeListener { buttonView, isChecked ->
      onPinToggled(buttonView, isChecked)
    }
    btnEnablePin.setOnClickListener {
      onEnablePinClicked(it)
    }
  }

  private fun onSharePinClicked(v: View) {
    try {
      Analytics.getInstance(activity).logEvent("tournament_share_pin_button", "tournament_id", tournamentId.toString())
    } catch (e: Exception) {
      e.printStackTrace()
    }
    // Shares shareText as plain text. shareText is built in fetchSharePin and stays empty until a
    // fetch succeeds.
    AppUtils.shareContent(activity, null, "text/plain", "", shareText, true, "Tournament Pin Share", "Tournament Pin Share")
  }

  fun onPinToggled(buttonView: CompoundButton?, isChecked: Boolean) {
    // On a user toggle the switch already shows the new state, so updatePinState sends it
    // unchanged.
    isPinEnabled = isChecked
    updatePinState()
  }

  fun onEnablePinClicked(view: View) {
    // Inverts the switch's current state, so an unchecked switch gives true. It sets the switch
    // quietly and then sends exactly one update.
    isPinEnabled = !switchSharePin.isChecked
    setSwitchChecked(isPinEnabled)
    updatePinState()
  }

  private fun setSwitchChecked(checked: Boolean) {
    // The listener is removed while checking so that this code-driven change does not call
    // onPinToggled and start a second request.
    switchSharePin.setOnCheckedChangeListener(null)
    switchSharePin.isChecked = checked
    switchSharePin.setOnCheckedChangeListener { buttonView, isChecked ->
      onPinToggled(buttonView, isChecked)
    }
  }

  fun fetchSharePin() {
    val dialog = AppUtils.showProgress(activity, true)
    val call = NorviRex.apiService.getTournamentSharePin(
        AppUtils.getDeviceId(activity),
        NorviRex.getInstance().accessToken2,
        tournamentId!!,
        language
    )

    ApiClient2.call("getTournamentSharePin", call, object : ApiCallback {
      override fun handleResult(er: ErrorResponse?, baseResponse: BaseResponse?) {
        // The progress dialog closes before the isAdded check, so it is dismissed even when the
        // fragment is already gone.
        AppUtils.dismissProgress(dialog)
        if (!isAdded) return

        if (er != null) {
          Logger2.d(" checkGroundLatLong err ${er}")
          showSuccessToast(activity, er.message)
          // A failed fetch shows the error text in a toast and the disabled layout, but the switch
          // is not changed.
          isPinEnabled = false
          showDisabled()
          return
        }
        try {
          pinConfig = JSONObject(baseResponse!!.data.toString())
          Logger2.d("checkGroundLatLong $pinConfig")

          // The server flag is 1 for enabled. Any other value, or a missing key, gives false.
          isPinEnabled = pinConfig?.optInt("is_share_pin_enabled") == 1

          tvSharePin.text = pinConfig?.optString("popup_title")
          tvSharePinNote.text = pinConfig?.optString("popup_text1")
          btnEnablePin.text = pinConfig?.optString("popup_title1")

          tvSharePinTitle.text = pinConfig?.optString("popup_header")
          tvMsg.text = pinConfig?.optString("popup_text")
          tvPin.text = pinConfig?.optString("pin")
          btnSharePin.text = pinConfig?.optString("positive_button")
          // The share text is the server's "share_text", a space, the help-video string with
          // "help_video" filled in, then " #team".
          shareText = "${pinConfig?.optString("share_text")} ${getString(R.string.share_youtube_video, pinConfig!!.optString("help_video"))} #team"
          setSwitchChecked(isPinEnabled)
          if (isPinEnabled) {
            showEnabled()
          } else {
            showDisabled()
          }

        } catch (e: JSONException) {
          // A malformed response is only printed, and the views keep whatever they showed before.
          e.printStackTrace()
        }
      }
    })
  }

  private fun showDisabled() {
    tvSwitchStatus.text = getString(R.string.disabled)
    // Needs an attached activity. The callbacks that call this run only after their isAdded check.
    tvSwitchStatus.setTextColor(ContextCompat.getColor(activity!!, R.color.gray_light_text))
    lnrMessageView.visibility = View.GONE
    tvSharePinNote.visibility = View.VISIBLE
    btnEnablePin.visibility = View.VISIBLE
  }

  private fun showEnabled() {
    tvSwitchStatus.text = getString(R.string.enabled)
    tvSwitchStatus.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
    lnrMessageView.visibility = View.VISIBLE
    tvSharePinNote.visibility = View.GONE
    btnEnablePin.visibility = View.GONE
  }

  fun updatePinState() {
    val dialog = AppUtils.showProgress(activity, true)
    val jsonObject = JsonObject()
    jsonObject.addProperty("tournament_id", tournamentId)
    // The request sends the switch's checked state rather than isPinEnabled. Both callers update
    // the switch first, so the two values agree.
    val isEnableRequested = switchSharePin.isChecked
    jsonObject.addProperty("is_enable", if (isEnableRequested) 1 else 0)
    val call = NorviRex.apiService.enableTournamentSharePin(
        AppUtils.getDeviceId(activity),
        NorviRex.getInstance().accessToken2, jsonObject
    )

    ApiClient2.call("enable-tournament-share-pin", call, object : ApiCallback {
      override fun handleResult(er: ErrorResponse?, baseResponse: BaseResponse?) {
        AppUtils.dismissProgress(dialog)
        if (!isAdded) return
        // A failed update puts the switch, isPinEnabled and the layout back to the state the server kept.
        if (er != null) {
          Logger2.d("err $er")
          // For example, a request with is_enable 1 that fails sets isPinEnabled to false,
          // unchecks the switch and shows the disabled layout.
          isPinEnabled = !isEnableRequested
          setSwitchChecked(isPinEnabled)
          if (isPinEnabled) showEnabled() else showDisabled()
          return
        }

        // With no config yet, for example after the first fetch failed, a successful update
        // triggers a full fetch to fill the texts and the PIN instead of only switching layouts.
        if (pinConfig == null) {
          fetchSharePin()
        } else {
          if (isPinEnabled) {
            showEnabled()
          } else {
            showDisabled()
          }
        }

      }
    })
  }
}
