/*
 * Collects a four-digit PIN in a dialog and posts it with a tournament id to the
 * "verify-tournament-pin" call, passing the response JSON to a listener on success. All typing
 * goes into one hidden field. A text watcher copies each new digit into one of four visible boxes
 * and moves the active highlight, and a key listener handles delete by clearing the matching box
 * and trimming the hidden text. onCreate resolves the listener first. onViewCreated then reads the
 * tournament id from the arguments and attaches the watchers, so the view must exist before any
 * field is touched.
 */
package app.model.pager

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import com.norvirex.android.view.Button
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.gcc.R
import com.google.gson.JsonObject
import app.logging.core.Logger2
import org.json.JSONException
import org.json.JSONObject

/**
 * The dialog is its own focus, key and text listener, so one set of callbacks tells the boxes and
 * the hidden field apart by view id.
 */
class VerifyPinDialog : DialogFragment(), View.OnFocusChangeListener, View.OnKeyListener, TextWatcher {
    private var listener: PinVerifyListener? = null
    /**
     * Stays 0 unless the arguments carry an int under "tournament_id"; newInstance sets no
     * arguments, so the caller has to add them before showing.
     */
    private var tournamentId = 0
    /**
     * Created in onViewCreated and swapped onto the four boxes by setPinVisible(false); before
     * onViewCreated it is null.
     */
    private var maskTransformation: PasswordTransformationMethod? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CustomAlertDialogStyle)
        try {
            // Looks for the listener first on the target fragment, then on the parent fragment,
            // then on the activity. A host of the wrong type surfaces as the rethrown
            // ClassCastException below.
            listener = if (targetFragment != null) {
                targetFragment as PinVerifyListener?
            } else if (parentFragment != null) {
                parentFragment as PinVerifyListener?
            } else {
                activity as PinVerifyListener
            }
        } catch (e: ClassCastException) {
            throw ClassCastException("Calling Fragment must implement InsightsFilter")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.raw_confirm_dialog_custom, container)
    }

    fun dismissOnClick(view: View?) {
        dialog!!.dismiss()
    }

    /**
     * Submits only when the hidden field holds exactly four characters; otherwise it shows the
     * set-PIN error message and sends nothing.
     */
    fun submitPinOnClick(view: View?) {
        if (!isPinComplete) {
            AppUtils.showMessage(activity, getString(R.string.error_set_pin_msg), 1, false)
        } else {
            verifyPin()
        }
    }

    private fun applyNormalBackground(editText: EditText?) {
        setBackgroundCompat(editText, resources.getDrawable(R.drawable.input))
    }

    private fun applyActiveBackground(editText: EditText?) {
        setBackgroundCompat(editText, resources.getDrawable(R.drawable.input_active))
    }

    private fun registerListeners() {
        // The hidden field gets both the text watcher and the key listener, because it is the only
        // field whose text changes while typing. The four boxes only get focus and key callbacks.
        requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.addTextChangedListener(this)
        requireView().findViewById<EditText>(R.id.pin_first_edittext)!!.onFocusChangeListener = this
        requireView().findViewById<EditText>(R.id.pin_second_edittext)!!.onFocusChangeListener = this
        requireView().findViewById<EditText>(R.id.pin_third_edittext)!!.onFocusChangeListener = this
        requireView().findViewById<EditText>(R.id.pin_forth_edittext)!!.onFocusChangeListener = this
        requireView().findViewById<EditText>(R.id.pin_first_edittext)!!.setOnKeyListener(this)
        requireView().findViewById<EditText>(R.id.pin_second_edittext)!!.setOnKeyListener(this)
        requireView().findViewById<EditText>(R.id.pin_third_edittext)!!.setOnKeyListener(this)
        requireView().findViewById<EditText>(R.id.pin_forth_edittext)!!.setOnKeyListener(this)
        requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.setOnKeyListener(this)
    }

    /**
     * Does nothing if either the view or the drawable is null. From Jelly Bean on it uses the
     * background property, and before that the older setBackgroundDrawable.
     */
    private fun setBackgroundCompat(view: View?, drawable: Drawable?) {
        if (view != null && drawable != null) {
            val sdk = Build.VERSION.SDK_INT
            if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
                view.background = drawable
            } else {
                view.setBackgroundDrawable(drawable)
            }
        }
    }

    /**
     * With true, it removes masking and colours the digits with win_team; onViewCreated calls it
     * this way, so digits start out readable. With false, it only reapplies the asterisk mask and
     * leaves the text colour as it was.
     */
    fun setPinVisible(checked: Boolean) {
        if (checked) {
            requireView().findViewById<EditText>(R.id.pin_first_edittext)!!.transformationMethod = null
            requireView().findViewById<EditText>(R.id.pin_second_edittext)!!.transformationMethod = null
            requireView().findViewById<EditText>(R.id.pin_third_edittext)!!.transformationMethod = null
            requireView().findViewById<EditText>(R.id.pin_forth_edittext)!!.transformationMethod = null
            requireView().findViewById<EditText>(R.id.pin_first_edittext)!!.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
            requireView().findViewById<EditText>(R.id.pin_second_edittext)!!.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
            requireView().findViewById<EditText>(R.id.pin_third_edittext)!!.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
            requireView().findViewById<EditText>(R.id.pin_forth_edittext)!!.setTextColor(ContextCompat.getColor(activity!!, R.color.win_team))
        } else {
            requireView().findViewById<EditText>(R.id.pin_first_edittext)!!.transformationMethod = maskTransformation
            requireView().findViewById<EditText>(R.id.pin_second_edittext)!!.transformationMethod = maskTransformation
            requireView().findViewById<EditText>(R.id.pin_third_edittext)!!.transformationMethod = maskTransformation
            requireView().findViewById<EditText>(R.id.pin_forth_edittext)!!.transformationMethod = maskTransformation
        }
    }

    private fun showKeyboard(editText: EditText?) {
        if (editText == null) return
        val imm = activity!!
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, 0)
    }

    private fun onPinEntered(pin: String) {}
    /**
     * Empty text gives false, and any length other than 4 also gives false. For example, "123" is
     * incomplete and "1234" is complete.
     */
    private val isPinComplete: Boolean
        private get() = if (AppUtils.isEmptyString(requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.text.toString())) {
            false
        } else requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.text.toString().length == 4

    /**
     * The body carries tournament_id and the hidden field's text as pin, and the request is built
     * with both access tokens.
     */
    fun verifyPin() {
        val jsonObject = JsonObject()
        jsonObject.addProperty("tournament_id", tournamentId)
        jsonObject.addProperty("pin", requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.text.toString())
        ApiClient2.call("verify-tournament-pin", NorviRex.apiService.buildRequest(AppUtils.getAccessToken(activity), NorviRex.getInstance().accessToken2, jsonObject), object : ApiCallback {
            override fun onResponse(error: ErrorResponse?, response: BaseResponse?) {
                // The reply can arrive after the dialog has been removed, and calling dismiss or
                // touching the activity then would act on a detached fragment.
                if (!isAdded) {
                    return
                }
                // On an error the message is shown and the dialog stays open, so the user can
                // correct the PIN and submit again.
                if (error != null) {
                    Logger2.d("err $error")
                    AppUtils.showMessage(activity, error.message, 1, false)
                    return
                }
                try {
                    val jsonObject = response!!.jsonObject
                    if (listener != null) {
                        // The dialog is dismissed before the listener hears of success. If no
                        // listener is set, the dialog stays open and the response is dropped.
                        dialog!!.dismiss()
                        listener!!.onPinVerified(jsonObject)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvTitle)!!.text = "" + getString(R.string.enter_pin)
        requireView().findViewById<TextView>(R.id.tvMsg)!!.text = "" + getString(R.string.verify_pin_msg)
        requireView().findViewById<View>(R.id.rawPinView)!!.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvNote)!!.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvNote)!!.text = "" + getString(R.string.verify_pin_note)
        requireView().findViewById<TextView>(R.id.tvMsg)!!.movementMethod = ScrollingMovementMethod()
        requireView().findViewById<Button>(R.id.btnPositive)!!.text = "" + getString(R.string.btn_submit)
        requireView().findViewById<Button>(R.id.btnNegative)!!.text = "" + getString(R.string.btn_cancel)
        requireView().findViewById<Button>(R.id.btnPositive)!!.setOnClickListener { submitPinOnClick(it) }
        requireView().findViewById<Button>(R.id.btnNegative)!!.setOnClickListener { dismissOnClick(it) }
        // The mask string is "*", and MaskedSource uses its first character for every digit.
        maskTransformation = AsteriskPasswordTransformation("*")
        if (arguments != null) {
            if (arguments!!.containsKey("tournament_id")) {
                tournamentId = arguments!!.getInt("tournament_id")
            }
        }
        // Must run after the view is created, since registerListeners looks the fields up through
        // requireView.
        registerListeners()
        setPinVisible(true)
    }

    /**
     * Only the first box gets the active background here. The highlight on the later boxes is set
     * by onTextChanged as digits arrive.
     */
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Any focused box redirects input to the hidden field that holds the real PIN
        when (view.id) {
            R.id.pin_first_edittext -> if (hasFocus) {
                applyActiveBackground(requireView().findViewById<EditText>(R.id.pin_first_edittext))
                focusField(requireView().findViewById<EditText>(R.id.pin_hidden_edittext))
                showKeyboard(requireView().findViewById<EditText>(R.id.pin_hidden_edittext))
            }
            R.id.pin_second_edittext -> if (hasFocus) {
                focusField(requireView().findViewById<EditText>(R.id.pin_hidden_edittext))
                showKeyboard(requireView().findViewById<EditText>(R.id.pin_hidden_edittext))
            }
            R.id.pin_third_edittext ->
                if (hasFocus) {
                    focusField(requireView().findViewById<EditText>(R.id.pin_hidden_edittext))
                    showKeyboard(requireView().findViewById<EditText>(R.id.pin_hidden_edittext))
                }
            R.id.pin_forth_edittext ->
                if (hasFocus) {
                    focusField(requireView().findViewById<EditText>(R.id.pin_hidden_edittext))
                    showKeyboard(requireView().findViewById<EditText>(R.id.pin_hidden_edittext))
                }
        }
    }

    /**
     * The field is made focusable, in touch mode too, before requestFocus, which would otherwise
     * fail on a view that cannot take focus.
     */
    private fun focusField(editText: EditText?) {
        if (editText == null) return
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
    }

    /**
     * Hides the soft keyboard through the window token of the given box, then passes the hidden
     * field's full text to onPinEntered.
     */
    private fun hideKeyboardAndVerify(editText: EditText?) {
        if (editText == null) return
        val imm = activity!!
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
        onPinEntered(requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.text.toString())
    }

    /**
     * Only a DEL key press on the hidden field is handled. Every other key, and every event from
     * the four boxes, returns false so normal handling goes on.
     */
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (v.id) {
                R.id.pin_hidden_edittext -> if (keyCode == KeyEvent.KEYCODE_DEL) {
                    // Clears the box that holds the last digit before trimming. For example, with
                    // "123" in the hidden field the third box is emptied.
                    if (requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.text!!.length == 4) requireView().findViewById<EditText>(R.id.pin_forth_edittext)!!.setText("") else if (requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.text!!.length == 3) requireView().findViewById<EditText>(R.id.pin_third_edittext)!!.setText("") else if (requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.text!!.length == 2) requireView().findViewById<EditText>(R.id.pin_second_edittext)!!.setText("") else if (requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.text!!.length == 1) requireView().findViewById<EditText>(R.id.pin_first_edittext)!!.setText("")
                    if (requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.length() > 0) {
                        // Deletes the last character by hand. Setting the shorter text fires
                        // onTextChanged, which for "12" rewrites the second box, clears the third
                        // and fourth, and highlights the third.
                        requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.setText(requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.text!!.subSequence(0, requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.length() - 1))
                        // Moves the cursor back to the end, so the next typed digit is appended
                        // rather than inserted.
                        requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.setSelection(requireView().findViewById<EditText>(R.id.pin_hidden_edittext)!!.text!!.length)
                    }
                    // Consuming the event keeps the field's own delete from removing a second
                    // character.
                    return true
                }
            }
        }
        return false
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        // Mirror each digit of the hidden field into its own visible box
        applyNormalBackground(requireView().findViewById<EditText>(R.id.pin_first_edittext))
        applyNormalBackground(requireView().findViewById<EditText>(R.id.pin_second_edittext))
        applyNormalBackground(requireView().findViewById<EditText>(R.id.pin_third_edittext))
        applyNormalBackground(requireView().findViewById<EditText>(R.id.pin_forth_edittext))
        Logger2.d("TExt length ${charSequence.length}")
        if (charSequence.length == 0) {
            applyActiveBackground(requireView().findViewById<EditText>(R.id.pin_first_edittext))
            requireView().findViewById<EditText>(R.id.pin_first_edittext)!!.setText("")
        } else if (charSequence.length == 1) {
            applyActiveBackground(requireView().findViewById<EditText>(R.id.pin_second_edittext))
            requireView().findViewById<EditText>(R.id.pin_first_edittext)!!.setText("" + charSequence[0])
            requireView().findViewById<EditText>(R.id.pin_second_edittext)!!.setText("")
            requireView().findViewById<EditText>(R.id.pin_third_edittext)!!.setText("")
            requireView().findViewById<EditText>(R.id.pin_forth_edittext)!!.setText("")
        } else if (charSequence.length == 2) {
            applyActiveBackground(requireView().findViewById<EditText>(R.id.pin_third_edittext))
            requireView().findViewById<EditText>(R.id.pin_second_edittext)!!.setText("" + charSequence[1])
            requireView().findViewById<EditText>(R.id.pin_third_edittext)!!.setText("")
            requireView().findViewById<EditText>(R.id.pin_forth_edittext)!!.setText("")
        } else if (charSequence.length == 3) {
            applyActiveBackground(requireView().findViewById<EditText>(R.id.pin_forth_edittext))
            requireView().findViewById<EditText>(R.id.pin_third_edittext)!!.setText("" + charSequence[2])
            requireView().findViewById<EditText>(R.id.pin_forth_edittext)!!.setText("")
        } else if (charSequence.length == 4) {
            requireView().findViewById<EditText>(R.id.pin_forth_edittext)!!.setText("" + charSequence[3])
            hideKeyboardAndVerify(requireView().findViewById<EditText>(R.id.pin_forth_edittext))
        }
    }

    override fun afterTextChanged(editable: Editable) {}

    /**
     * Implemented by whichever host onCreate resolved. It receives the response's JSON object
     * after the dialog has been dismissed.
     */
    interface PinVerifyListener {
        fun onPinVerified(responseJson: JSONObject)
    }

    /**
     * Cancels the two named calls through ApiClient2 before the fragment stops.
     */
    override fun onStop() {
        ApiClient2.cancel("getUserPaymentDetails")
        ApiClient2.cancel("removeRegisteredDevice")
        super.onStop()
    }

    /**
     * A password transformation whose masked text shows one fixed character per position.
     */
    class AsteriskPasswordTransformation(val mask: String) : PasswordTransformationMethod() {
        override fun getTransformation(source: CharSequence, view: View): CharSequence {
            return MaskedSource(source)
        }

        // Shows every character of the source as the first mask character
        inner class MaskedSource(private val source: CharSequence) : CharSequence {
            override fun get(index: Int): Char {
                return mask[0]
            }

            /**
             * Length matches the source, so the cursor and selection line up with the real digits
             * even though each one displays as the mask.
             */
            override val length: Int
                get() = source.length

            override fun subSequence(start: Int, end: Int): CharSequence {
                return source.subSequence(start, end)
            }
        }
    }

    /**
     * Adds the dialog with a plain commit. Any exception, such as the IllegalStateException that
     * commit throws after the host's state is saved, is printed and swallowed, so the dialog is
     * then simply not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Returns a dialog with no arguments, so "tournament_id" has to be put into its arguments
         * before show.
         */
        fun newInstance(): VerifyPinDialog {
            return VerifyPinDialog()
        }

        /** Java callers' `VerifyPinDialog.factory`. */
        @JvmField
        val factory = this
    }
}
