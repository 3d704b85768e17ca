/*
 * Collects the details for booking one ground slot or a whole day, checks them, and hands the
 * request to a preview screen. The booking context arrives as extras on the host activity's
 * intent. initData reads those extras into the fields and fills the form, and setClickListeners
 * then wires the buttons. Done runs validateForm and then submitBooking, which builds a JSON
 * request and starts BookGroundPreviewActivity. An OK result from that preview finishes the host
 * activity with OK. slotPrice is the shared state: initData sets it and the full-slot checkbox
 * changes it before it is sent.
 */
package app.booking.slot

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import app.tooltip.Tooltip
import app.util.showSuccessToast
import com.norvirex.android.view.Button
import com.norvirex.android.view.CheckBox
import com.norvirex.android.view.EditText
import com.norvirex.android.view.SquaredImageView
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.booking.BookGroundPreviewActivity
import com.norvirex.norvirex.booking.BookSlotActivityMainKt
import com.norvirex.norvirex.model.BookGroundModel
import com.norvirex.norvirex.model.BookingDetails
import com.norvirex.norvirex.model.SlotData
import com.norvirex.norvirex.model.SlotPerDayData
import com.google.gson.JsonObject
import java.text.SimpleDateFormat

class BookSlotFragment : Fragment(), Tooltip.TooltipListener {


    private var slotPerDayData: SlotPerDayData? = null

    private var bookingDetails: BookingDetails? = null

    private var groundModel: BookGroundModel? = null
    /**
     * Read from the "extra_is_all_day_book" extra; when true the day's slots are booked together
     * and the full-slot row is hidden.
     */
    private var isAllDayBook = false

    private var typeface: Typeface? = null

    private var mobileMaxLength = 10
    private var mobileMinLength = 10

    private var countryCode: String = ""

    private var teamNames: Array<String> = emptyArray()

    /**
     * Must be set through setTeamA before onViewCreated, because initData reads it once to hide
     * the full-slot row for team B; it also picks the request's "tag".
     */
    private var isTeamA = true
    private var slotData: SlotData? = null
    private var dateFormat: SimpleDateFormat? = null

    /**
     * Price sent in the request as a string, for example "1200" for an all-day total or "750" for
     * half of a 1500 slot.
     */
    private var slotPrice: String = "0"


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.norvirex.gcc.R.layout.fragment_book_slot, container, false)
    }


    /**
     * Posts the scroll so it runs after pending layout, once the field has taken focus and its top
     * offset is settled.
     */
    private fun scrollToView(view: View) {
        requireView().findViewById<NestedScrollView>(R.id.scrollView)!!.post {
            scrollToEditView(view)
        }
    }

    /**
     * Scrolls vertically to the view's top offset within its parent.
     */
    private fun scrollToEditView(editView: View) {
        requireView().findViewById<NestedScrollView>(R.id.scrollView)!!
            .scrollTo(0, editView.top)

    }

    /**
     * Adds up the integer prices of the day's slots and skips blank ones, so 500, "" and 700 give
     * "1200" and an empty or missing list gives "0". A non-numeric price throws
     * NumberFormatException.
     */
    private fun calculateTotalPrice(): String {
        var totalPrice = 0

        if (!slotPerDayData?.slotData.isNullOrEmpty()) {
            for (slot in slotPerDayData?.slotData!!) {
                if (!slot.slotPrice.isNullOrBlank()) {
                    totalPrice += slot.slotPrice!!.toInt()
                }
            }
        }

        return totalPrice.toString()
    }

    override fun onStop() {
        // Cancels any ApiClient2 calls still pending under these tag names before the fragment
        // stops.
        ApiClient2.cancelCall("getBookingDetails")
        ApiClient2.cancelCall("bookSlot")
        ApiClient2.cancelCall("cancelBooking")
        super.onStop()
    }

    /**
     * Booking id of the chosen slot, or of the day's first slot in all-day mode; -1 when the
     * extras carry none.
     */
    private var userBookingId: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initData runs before the listeners are attached, so checking cbBookFullSlot in all-day
        // mode does not fire onFullSlotToggled and the all-day total in slotPrice is kept.
        initData()
        setClickListeners()
    }

    private fun initData() {

        typeface = Typeface.createFromAsset(
            activity?.assets,
            getString(com.norvirex.gcc.R.string.font_sourcesans_pro_regular)
        )

        dateFormat = SimpleDateFormat("yyyy-MM-dd")

        // The extras come from the host activity's intent rather than from fragment arguments; a
        // missing extra leaves the field at its default.
        activity?.intent?.let { intent ->

            if (intent.hasExtra("extra_all_slot_data")) {
                slotPerDayData = intent.extras?.get("extra_all_slot_data") as SlotPerDayData?
            }

            if (intent.hasExtra("extra_slot_data")) {
                slotData = intent.extras?.get("extra_slot_data") as SlotData?
            }

            if (intent.hasExtra("extra_ground_details")) {
                groundModel = intent.extras?.get("extra_ground_details") as BookGroundModel?
            }

            if (intent.hasExtra("extra_is_all_day_book")) {
                isAllDayBook = intent.extras?.get("extra_is_all_day_book") as Boolean
            }
        }

        // All-day mode charges the sum of every slot's price, while single-slot mode starts at
        // half of the slot's price with the full-slot box unchecked. For example, a 1501 slot
        // gives 750 through integer division.
        if (isAllDayBook) {
            activity?.title =
                "${getString(com.norvirex.gcc.R.string.book_entire_day)} (${groundModel?.name})"
            requireView().findViewById<TextView>(R.id.tvBookingInfo)!!.text =
                "${slotPerDayData?.slotDate}, ${slotPerDayData?.dayName}"
            slotPrice = calculateTotalPrice()
            userBookingId = slotPerDayData?.slotData?.get(0)?.userBookingId ?: -1
            requireView().findViewById<CheckBox>(R.id.cbBookFullSlot)!!.isChecked = true
        } else {
            requireView().findViewById<TextView>(R.id.tvBookingInfo)!!.text =
                "${slotData?.slotStartTime}, ${slotPerDayData?.slotDate}, ${slotPerDayData?.dayName}"
            activity?.title =
                "${getString(com.norvirex.gcc.R.string.book_slot)} (${groundModel?.name})"

            slotPrice = slotData?.slotPrice?.let { it.toInt() / 2 }.toString()
            userBookingId = slotData?.userBookingId ?: -1
        }

        val user = NorviRex.getApp().currentUser
        // "+91" is the fallback code with no signed-in user, and it turns on the extra number
        // pattern in validateForm.
        countryCode = if (user != null) user.countryCode else "+91"

        val filters = arrayOfNulls<InputFilter>(1)


        // Country id 1 is looked up when there is no user; without country data both lengths stay
        // at 10.
        val countryData =
            NorviRex.getApp().localStore.getCountry(user?.countryId ?: 1)
        if (countryData != null) {
            mobileMaxLength = countryData.mobileMaxLength
            mobileMinLength = countryData.mobileMinLength
        }
        // The length filter only caps typing at the maximum length; the minimum is enforced later
        // in validateForm.
        filters[0] = InputFilter.LengthFilter(mobileMaxLength)

        requireView().findViewById<EditText>(R.id.edtContactNumber)!!.filters = filters
        requireView().findViewById<LinearLayout>(R.id.lnrBookFullSlot)!!.visibility =
            if (isAllDayBook || !isTeamA) View.GONE else View.VISIBLE

        // Without a signed-in user these two fields are left empty.
        requireView().findViewById<EditText>(R.id.edtContactName)!!.setText(user?.name)
        requireView().findViewById<EditText>(R.id.edtContactNumber)!!.setText(user?.mobile)
    }

    private fun hideKeyboard() {
        // Besides hiding the keyboard this finishes the host activity, so Cancel closes the screen
        // with no result set.
        app.util.AppUtils.hideSoftKeyboard(activity)
        app.util.AppUtils.finishActivity(activity)
    }

    fun setTeamA(isTeam: Boolean) {
        isTeamA = isTeam
    }

    private fun showTooltip(view: View, message: String, delay: Long) {
        // The tooltip is anchored below the view and reports its events to this fragment, whose
        // callbacks do nothing.
        val tipBuilder = Tooltip.Builder(101).withStyleId(com.norvirex.gcc.R.style.ToolTipLayout)
            .anchor(view, Tooltip.ToolTipPosition.BOTTOM)
            .withAnimation(Tooltip.ToolTipAnimation.DEFAULT, delay)
            .fitToScreen(true)
            .text(message)
            .withOverlay(false)
            .withCallback(this)
            .withArrow(true)
            .typeface(typeface)

        Tooltip.make(activity, tipBuilder.build()).show()

    }

    override fun onTooltipClose(event: Tooltip.CardStateEvent?, longPressed: Boolean, active: Boolean) {
    }

    override fun onTooltipFailed(event: Tooltip.CardStateEvent?) {

    }

    override fun onTooltipShown(event: Tooltip.CardStateEvent?) {
    }

    override fun onTooltipHidden(event: Tooltip.CardStateEvent?) {
    }

    private fun updateSlotPrice(isChecked: Boolean) {
        // Full slot costs the whole price, otherwise half of it
        slotPrice = slotData?.slotPrice?.let { it.toInt() / (if (isChecked) 1 else 2) }.toString()
    }

    /**
     * Checks the fields in a fixed order: name present, name valid, number present, number length,
     * then the pattern for "+91". It returns false at the first failure. With showToast it focuses
     * the bad field, scrolls to it and shows the message; without it the check is silent. The
     * keyboard is hidden in both cases.
     */
    fun validateForm(showToast: Boolean): Boolean {
        app.util.AppUtils.hideSoftKeyboard(activity)
        if (!app.util.AppUtils.hasText(requireView().findViewById<EditText>(R.id.edtContactName)!!)) {
            if (showToast) {
                requireView().findViewById<EditText>(R.id.edtContactName)!!.requestFocus()
                scrollToView(requireView().findViewById(R.id.edtContactName)!!)
                activity?.let {
                    showSuccessToast(
                        it,
                        getString(com.norvirex.gcc.R.string.error_please_enter_name)
                    )
                }
            }

            return false
        }

        val contactName =
            requireView().findViewById<EditText>(R.id.edtContactName)!!.text.toString().trim { it <= ' ' }
        if (!app.util.AppUtils.isValidName(contactName)) {
            if (showToast) {
                requireView().findViewById<EditText>(R.id.edtContactName)!!.requestFocus()
                scrollToView(requireView().findViewById(R.id.edtContactName)!!)
                activity?.let {
                    showSuccessToast(
                        it,
                        getString(com.norvirex.gcc.R.string.error_please_valid_name)
                    )
                }
            }
            return false
        }

        if (!app.util.AppUtils.hasText(requireView().findViewById<EditText>(R.id.edtContactNumber)!!)) {
            if (showToast) {
                requireView().findViewById<EditText>(R.id.edtContactNumber)!!.requestFocus()
                scrollToView(requireView().findViewById(R.id.edtContactNumber)!!)
                activity?.let {
                    showSuccessToast(
                        it,
                        getString(com.norvirex.gcc.R.string.error_enter_number)
                    )
                }
            }
            return false
        }

        val contactNumber =
            requireView().findViewById<EditText>(R.id.edtContactNumber)!!.text!!.toString().trim { it <= ' ' }
        // The length is taken after trimming, so with the default 10 and 10 only exactly ten
        // characters pass.
        if (contactNumber.length > mobileMaxLength || contactNumber.length < mobileMinLength) {
            if (showToast) {
                requireView().findViewById<EditText>(R.id.edtContactNumber)!!.requestFocus()
                scrollToView(requireView().findViewById(R.id.edtContactNumber)!!)
                activity?.let {
                    showSuccessToast(
                        it,
                        getString(com.norvirex.gcc.R.string.error_enter_number)
                    )
                }
            }
            return false
        }

        // Any code other than "+91" passes here. For "+91" the number must be a digit 3 to 9
        // followed by nine digits, so "9876543210" passes and "2876543210" fails.
        if (!countryCode.equals(
                "+91",
                ignoreCase = true
            ) || contactNumber.matches(Regex("^[3-9][0-9]{9}+"))
        ) {
            return true
        } else {
            if (showToast) {
                requireView().findViewById<EditText>(R.id.edtContactNumber)!!.requestFocus()
                scrollToView(requireView().findViewById(R.id.edtContactNumber)!!)
                activity?.let {
                    showSuccessToast(
                        it,
                        getString(com.norvirex.gcc.R.string.error_please_enter_valid__phone_number)
                    )
                }
            }
            return false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result, whatever the request code, is passed up to the caller and closes this
        // screen; other results leave the form open.
        if (resultCode == Activity.RESULT_OK) {
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
    }

    private fun setClickListeners() {
        requireView().findViewById<Button>(R.id.btnDone)!!.setOnClickListener { onDoneClicked(it) }
        requireView().findViewById<Button>(R.id.btnCancel)!!.setOnClickListener { onCancelClicked(it) }
        requireView().findViewById<CheckBox>(R.id.cbBookFullSlot)!!.setOnCheckedChangeListener { buttonView, isChecked ->
            onFullSlotToggled(
                buttonView,
                isChecked
            )
        }
        requireView().findViewById<SquaredImageView>(R.id.ivInfoBookFullSlot)!!
            .setOnClickListener { onFullSlotInfoClicked(it) }
    }

    private fun onDoneClicked(view: View) {
        if (validateForm(true)) {
            submitBooking()
        }
    }

    private fun onCancelClicked(view: View) {
        hideKeyboard()
    }

    private fun onFullSlotToggled(buttonView: CompoundButton?, isChecked: Boolean) {
        (activity as BookSlotActivityMainKt).setFullSlotBooking(isChecked)
        updateSlotPrice(isChecked)
    }

    private fun onFullSlotInfoClicked(view: View) {
        showTooltip(
            requireView().findViewById<View>(R.id.ivInfoBookFullSlot)!!,
            getString(com.norvirex.gcc.R.string.info_book_full_slot_msg),
            0L
        )
    }

    /**
     * Builds the booking request but sends nothing itself; the JSON travels as a string to the
     * preview screen, which returns its result through onActivityResult.
     */
    private fun submitBooking() {
        val user = NorviRex.getApp().currentUser

        // A missing ground, config or price-config id is sent as -1 so that every key is present
        // in the request.
        val requestData = JsonObject().apply {
            addProperty(
                "ground_id",
                groundModel?.bookingAppGroundId ?: -1
            )
            addProperty("slot_config_id", slotPerDayData?.slotConfigId ?: -1)
            addProperty(
                "slot_day_config_id",
                slotPerDayData?.slotDayConfigId ?: -1
            )
            addProperty(
                "slot_day_price_config_id",
                if (isAllDayBook) -1 else slotData?.slotDayPriceConfigId ?: -1
            )
            addProperty("slot_price", slotPrice)
            addProperty(
                "team_name",
                requireView().findViewById<EditText>(R.id.edtNameOfTeam)!!.text.toString()
            )
            addProperty(
                "contact_name",
                requireView().findViewById<EditText>(R.id.edtContactName)!!.text.toString()
            )
            // Read again from the current user rather than from the countryCode field; both fall
            // back to "+91".
            addProperty("country_code", user?.countryCode ?: "+91")
            addProperty("country_id", user?.countryId ?: 1)
            addProperty(
                "mobile",
                requireView().findViewById<EditText>(R.id.edtContactNumber)!!.text.toString()
            )

            // bookingDetails is never assigned in this class, so the slot's booking id from
            // initData is sent and the payment id is sent as 0.
            addProperty("slot_book_user_id", bookingDetails?.userBookingId ?: userBookingId)
            addProperty(
                "user_booking_payment_id",
                bookingDetails?.userBookingPaymentId ?: 0
            )
            // Always 1 in all-day mode, because initData checks the box there.
            addProperty(
                "is_full_slot_book",
                if (requireView().findViewById<CheckBox>(R.id.cbBookFullSlot)!!.isChecked) 1 else 0
            )
            addProperty(
                "note",
                requireView().findViewById<EditText>(R.id.edtNotes)!!.text.toString()
            )
            addProperty("tag", if (isTeamA) "TEAMA" else "TEAMB")
            // Fixed values: no deposit is taken and payment is marked as online.
            addProperty("deposit_amount", 0)
            addProperty("payment_mode", "Online")

        }

        Logger2.debug("bookSlot request $requestData")


        val intent = Intent(activity, BookGroundPreviewActivity::class.java)
        intent.putExtra("extra_request_data", requestData.toString())
        // The booking info text from initData is passed so the preview can show which slot or day
        // is being booked.
        intent.putExtra(
            "extra_slot_name",
            requireView().findViewById<TextView>(R.id.tvBookingInfo)!!.text.toString()
        )
        intent.putExtra("extra_ground_details", groundModel)
        // Request code 9 is not checked when the result comes back; onActivityResult reacts only
        // to the result code.
        startActivityForResult(intent, 9)
    }
}
