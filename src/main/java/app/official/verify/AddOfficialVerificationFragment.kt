/*
 * Shows a dialog that confirms a match official before they are added, using a code taken from the
 * official's phone number. newInstance puts the MatchOfficials into the arguments. onCreate then
 * resolves the listener and reads the official back, and onViewCreated uses that official to fill
 * in the title, description, name and photo. Because onViewCreated unwraps the official with !!, a
 * fragment created without that argument fails there. Clicks go through onClick, which can switch
 * to the PIN layout, resend the code through the sign_in API, close the dialog, or check the
 * entered code. When the code matches, onOfficialVerified is called and the dialog is dismissed.
 */
package app.official.verify

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import app.util.AppUtils
import app.util.showErrorToastWithTitle
import app.util.showSuccessToastWithTitle
import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.request.SigninRequest
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.MatchOfficials
import com.norvirex.gcc.R
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import org.json.JSONException
import org.json.JSONObject

class AddOfficialVerificationFragment : DialogFragment(), View.OnClickListener {
    /**
     * Set in onAttach and passed to AppUtils.loadImage when the photo is loaded.
     */
    private var context: Context? = null
    private var rootView: View? = null
    /**
     * Read from the "Selected Player" argument in onCreate; most uses unwrap it with !!.
     */
    private var matchOfficials: MatchOfficials? = null
    private var listener: OfficialVerificationListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both "don't have OTP" buttons swap the code field and the resend and OTP buttons for
            // raw_pin_view, and rewrite the title and description.
            R.id.btnDontHaveOtpCenter, R.id.btnDontHaveOtpLeft -> {
                requireView().findViewById<View>(R.id.raw_pin_view)!!.visibility = View.VISIBLE
                requireView().findViewById<TextInputLayout>(R.id.ilCode)!!.visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnDontHaveOtpCenter)!!.visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnDontHaveOtpLeft)!!.visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnResendCode)!!.visibility = View.GONE
                requireView().findViewById<Button>(R.id.btnVerify)!!.text = getString(R.string.verify)
                requireView().findViewById<TextView>(R.id.tvTitle)!!.text = getString(R.string.dont_have_otp)

                requireView().findViewById<TextView>(R.id.tvDesc)!!.text = Html.fromHtml(
                    getString(
                        R.string.add_player_pin_verify_msg,
                        matchOfficials!!.name
                    )
                )
            }

            R.id.btnResendCode -> resendCode()
            R.id.btnVerify -> {
                // isCodeValid hides the keyboard and rejects a blank field, so only non-blank text
                // reaches the comparison.
                if (isCodeValid()) {
                    verifyEnteredCode(requireView().findViewById<EditText>(R.id.etCode)!!.text!!.toString())
                }
            }

            R.id.ivClose -> dialog!!.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // The listener is searched in order: target fragment, then parent fragment, then
            // activity, and the first non-null one wins. If the host does not implement the
            // interface, the cast fails and is rethrown as a ClassCastException with a fixed
            // message.
            listener = when {
                targetFragment != null -> targetFragment as OfficialVerificationListener
                parentFragment != null -> parentFragment as OfficialVerificationListener
                else -> activity as OfficialVerificationListener
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("Calling Fragment must implement InsightsFilter")
        }
        arguments?.apply {
            // This key must match the one used in newInstance.
            matchOfficials = getParcelable("Selected Player")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.raw_dialog_fragment_add_player_verify, container)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        requireView().findViewById<Button>(R.id.btnDontHaveOtpCenter)!!
            .setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnDontHaveOtpLeft)!!.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnResendCode)!!.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnVerify)!!.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivClose)!!.setOnClickListener(this)

        // buildServiceTypeText is only used to build this debug log line.
        Logger2.debug("THis is message " + buildServiceTypeText())
        requireView().findViewById<TextView>(R.id.tvTitle)!!.text =
            getString(R.string.wants_to_add, matchOfficials?.name)
        requireView().findViewById<TextView>(R.id.tvDesc)!!.text = Html.fromHtml(
            getString(
                R.string.add_official_verify_msg,
                matchOfficials!!.name
            )
        )

        requireView().findViewById<TextView>(R.id.tvPlayerName)!!.text = matchOfficials!!.name

        val photo = matchOfficials!!.profilePhoto
        // The image is loaded only when the profile photo is non-empty; otherwise imgPlayer keeps
        // its layout default.
        if (!AppUtils.isEmpty(photo)) {
            AppUtils.loadImage(
                context,
                photo,
                requireView().findViewById(R.id.imgPlayer),
                true,
                true,
                -1,
                false,
                null,
                "s",
                "services_media/"
            )
        }
        this.rootView = rootView
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The dialog is added through a plain transaction commit. Any exception thrown here, such
        // as one from committing after the state was saved, is printed and the dialog is not
        // shown.
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildServiceTypeText(): String {
        // For example, serviceType 1 with matchServiceType "Umpire" gives " as an Umpire"; any
        // other serviceType, including null, gives " as a Umpire".
        return if (matchOfficials?.serviceType == 1) " as an ${matchOfficials?.matchServiceType}" else " as a ${matchOfficials?.matchServiceType}"
    }

    private fun resendCode() {
        val phone = matchOfficials!!.primaryNumber
        val countryCode = matchOfficials!!.countryCode
        val countryId = matchOfficials!!.countryId

        // The resend reuses the sign-in request built from the official's own phone number,
        // country code and country id, so the server sends its message for that number.
        val request = SigninRequest(phone, countryCode, countryId)

        ApiClient2.call(
            "sign_in", NorviRex.apiService.signIn(
                AppUtils.getDeviceInfo(activity),
                NorviRex.getInstance().accessToken2, request
            ), object : ApiCallback {
                override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
                    // On an error response, the message is shown both as an error toast and
                    // through AppUtils.showToastMessage, and the success path is skipped.
                    errorResponse?.let {
                        Logger2.debug("OTP in response: %s", it.code)
                        activity?.showErrorToastWithTitle("", it.message)
                        AppUtils.showToastMessage(activity, it.message, 1, true)
                        return
                    }

                    // The Gson data is turned into an org.json object so that optString can read
                    // "message"; optString yields an empty string when the key is missing.
                    val jsonObject = baseResponse?.data as JsonObject
                    try {
                        val jsonObect = JSONObject(jsonObject.toString())
                        activity?.showSuccessToastWithTitle(
                            "",
                            jsonObect.optString("message")
                        )

                        // Auto-fill the 5-digit code found in the response message
                        AppUtils.getRegexMatch(
                            jsonObject.get("message")?.asString,
                            "\\d{5}"
                        )?.let {
                            // The view? call means that if the dialog's view is gone when the
                            // response arrives, nothing is filled in.
                            view?.findViewById<EditText>(R.id.etCode)?.setText(it)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

            }
        )
    }

    private fun isCodeValid(): Boolean {
        AppUtils.hideKeyboard(activity, requireView().findViewById(R.id.etCode))

        // The trim drops every character at or below the space character, so input made only of
        // whitespace counts as empty and sets the error hint.
        if (requireView().findViewById<EditText>(R.id.etCode)!!.text!!.toString().trim { it <= ' ' }.isEmpty()) {
            requireView().findViewById<TextInputLayout>(R.id.ilCode)!!.error =
                getString(R.string.hint_code_last_5)
            requireView().findViewById<EditText>(R.id.etCode)!!.requestFocus()
            return false
        } else {
            // Turns off any error left from an earlier empty attempt.
            requireView().findViewById<TextInputLayout>(R.id.ilCode)!!.isErrorEnabled = false
        }
        return true
    }

    // The code to enter is the last 5 digits of the official's primary number
    private fun verifyEnteredCode(enteredCode: String?) {
        // The primary number must have at least five characters. For "9876543210", start = 10 - 5
        // = 5, so the expected code is "43210".
        val digit =
            matchOfficials!!.primaryNumber.substring(matchOfficials!!.primaryNumber.length - 5, matchOfficials!!.primaryNumber.length)
        // A match notifies the listener and then dismisses the dialog. A mismatch shows a toast
        // and leaves the dialog open so the user can try again.
        if (digit.equals(enteredCode, ignoreCase = true)) {
            listener?.onOfficialVerified(matchOfficials)
            dialog?.dismiss()
        } else {
            AppUtils.showToastMessage(
                activity, getString(R.string.error_player_verify_by_number),
                1, true
            )

        }
    }

    /**
     * Implemented by the target fragment, the parent fragment or the activity, as resolved in
     * onCreate.
     */
    interface OfficialVerificationListener {
        fun onOfficialVerified(officials: MatchOfficials?)
    }

    companion object Factory {
        /**
         * Stores the official in the arguments Bundle so that onCreate can read it back, including
         * after the fragment is recreated.
         */
        fun newInstance(player: MatchOfficials): AddOfficialVerificationFragment =
            AddOfficialVerificationFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("Selected Player", player)
                }
            }
    }


}
