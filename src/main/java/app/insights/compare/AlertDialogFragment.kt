/*
 * Shows a dialog that lists devices and lets the user remove one. onViewCreated takes the list and
 * title from the "dialog_title" and "devicesList" arguments, or fetches payment details from the
 * server if either is missing. populateDevices then binds the list to the RecyclerView. A tap on a
 * row's remove button goes through confirmRemove, the shared alert and onRemoveClick to
 * removeDevice. removeDevice calls the API, marks the current user valid, saves the user and
 * closes the dialog. Both network calls are enqueued under fixed tags, and onStop cancels them by
 * those same tags.
 */
package app.insights.compare

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.insights.ProDevicesAdapterKt
import com.norvirex.norvirex.model.Device
import com.norvirex.norvirex.model.PaymentDetails
import com.norvirex.gcc.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.util.AppUtils
import app.util.showSuccessToast
import app.util.showSuccessToastWithTitle
import app.data.api.ApiCallback
import app.booking.api.ApiClient2
import app.logging.core.Logger2
import org.json.JSONException

class AlertDialogFragment : DialogFragment() {

    /**
     * The same list instance goes to the adapter, so a row position from a click indexes straight
     * into it.
     */
    private var devices: MutableList<Device>? = ArrayList()
    var adapter: ProDevicesAdapterKt? = null
    var paymentDetails: PaymentDetails? = null

    /**
     * Only set on the arguments path; the fetched path writes its title straight into tvInfo.
     */
    var dialogTitle = ""

    /**
     * create() sets no arguments, so a dialog made through it or through any alias below always
     * takes the network fetch path in onViewCreated.
     */
    companion object {
        @JvmStatic
        fun create(): AlertDialogFragment {
            return AlertDialogFragment()
        }

        @JvmStatic
        fun newInstance(): AlertDialogFragment = create()

        /** Java callers' `AlertDialogFragment.companion`. */
        @JvmField
        val companion = this
    }

    /** The factory spellings that other screens use. */
    object AlertDialogFactory {
        @JvmStatic
        fun create(): AlertDialogFragment = AlertDialogFragment.create()

        @JvmStatic
        fun newInstance(): AlertDialogFragment = create()
    }

    object AlertDialogFragmentFactory {
        @JvmStatic
        fun create(): AlertDialogFragment = AlertDialogFragment.create()

        @JvmStatic
        fun newInstance(): AlertDialogFragment = create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run in onCreate, before the dialog is built, for the no-title style to take effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        return inflater.inflate(R.layout.raw_dialog_devices, container)
    }

    override fun onStop() {
        // Tags match those passed to enqueueCall; the isAdded checks in the callbacks cover
        // responses already on their way.
        ApiClient2.cancelCall("getUserPaymentDetails")
        ApiClient2.cancelCall("removeRegisteredDevice")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared layout is repurposed here: this button is relabelled and only dismisses, and
        // the follow button is hidden.
        view.findViewById<Button>(R.id.btnViewProfile)!!.text = "DONE"
        view.findViewById<ProgressBar>(R.id.progressBar)!!.visibility = View.GONE
        view.findViewById<Button>(R.id.btnFollow)!!.visibility = View.GONE
        // Both keys are required; with only one present the dialog ignores the arguments and
        // fetches from the server.
        if (arguments != null && arguments!!.containsKey("dialog_title") && arguments!!.containsKey(
                "devicesList"
            )
        ) {
            dialogTitle = arguments!!.getString("dialog_title", null)
            devices = arguments?.getParcelableArrayList("devicesList")
            view.findViewById<TextView>(R.id.tvInfo)!!.text = dialogTitle
            populateDevices()
        } else {
            fetchPaymentDetails()
        }
        view.findViewById<RecyclerView>(R.id.rvDevices)!!
            .addOnItemTouchListener(object : OnItemClickListener() {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    super.onItemChildClick(adapter, view, position)
                    when (view.id) {
                        R.id.btnRemove -> {
                            // Sends the tapped device's trackerId, not the row position, on to
                            // removal.
                            confirmRemove(devices!![position].trackerId!!)
                        }
                    }
                }

                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {

                }
            })

        view.findViewById<Button>(R.id.btnViewProfile)!!.setOnClickListener { v: View ->
            onViewProfileClick(
                v
            )
        }
        view.findViewById<ImageButton>(R.id.btnClose)!!.setOnClickListener { v: View ->
            onCloseClick(
                v
            )
        }
    }

    fun confirmRemove(trackerId: Int) {
        val listener = View.OnClickListener { v ->
            onRemoveClick(trackerId, v)
        }
        // The same listener is passed for the alert's buttons; onRemoveClick acts only when the
        // clicked view is btnAction.
        AppUtils.showAlertDialog(activity, getString(R.string.remove), getString(R.string.alert_msg_confirmed_remove_device), "",
            true, 1, getString(R.string.btn_remove), getString(R.string.btn_cancel),
            listener, false
        )
    }

    /**
     * Receives the trackerId from confirmRemove despite the parameter name, and forwards it
     * unchanged.
     */
    fun onRemoveClick(position: Int, v: View?) {
        when (v!!.id) {
            R.id.btnAction -> removeDevice(position)
        }
    }

    fun removeDevice(position: Int) {
        val dialog = AppUtils.showProgressDialog(activity, true)
        val call = NorviRex.apiClient.removeRegisteredDevice(AppUtils.getDeviceId(activity), NorviRex.getApp().getAccessToken(), position)
        ApiClient2.enqueueCall("removeRegisteredDevice", call, object : ApiCallback {
            override fun handleResult(
                errorResponse: ErrorResponse?,
                baseResponse: BaseResponse?
            ) {
                // The response can arrive after the fragment is detached, when activity and
                // getString would no longer be usable.
                if (!isAdded) {
                    return
                }

                // On error the progress dialog and this dialog both close, and only a log line is
                // written.
                if (errorResponse != null) {
                    Logger2.log("err $errorResponse")
                    AppUtils.dismissProgressDialog(dialog)
                    this@AlertDialogFragment.dialog!!.dismiss()
                    return
                }
                Logger2.log("removeRegisteredDevice " + baseResponse!!.data as JsonObject)

                // After a successful removal the stored current user gets isValidDevice = 1 and is
                // saved back as JSON.
                val user = NorviRex.getApp().getCurrentUser()
                user.isValidDevice = 1
                NorviRex.getApp().saveCurrentUser(user.toJson())
                activity?.showSuccessToastWithTitle("", getString(R.string.device_remove_successfully))

                AppUtils.dismissProgressDialog(dialog)
                // The qualifier is needed because the local progress dialog shadows the fragment's
                // own dialog property.
                this@AlertDialogFragment.dialog!!.dismiss()
            }
        })
    }

    fun fetchPaymentDetails() {

        // The request is built before the progress dialog appears, and it uses the current user's
        // userId.
        val call = NorviRex.apiClient.getUserPaymentDetails(
            AppUtils.getDeviceId(activity),
            NorviRex.getApp().getAccessToken(), NorviRex.getApp().getCurrentUser().userId
        )

        val dialog = AppUtils.showProgressDialog(activity, true)
        ApiClient2.enqueueCall("getUserPaymentDetails", call, object : ApiCallback {
            override fun handleResult(
                errorResponse: ErrorResponse?,
                baseResponse: BaseResponse?
            ) {
                if (!isAdded) {
                    return
                }

                // On error a toast shows the server message and the dialog stays open with no list
                // bound.
                if (errorResponse != null) {
                    Logger2.log("err $errorResponse")
                    activity?.showSuccessToast(errorResponse.message)
                    AppUtils.dismissProgressDialog(dialog)
                    return
                }

                val jsonObject = baseResponse!!.data as JsonObject
                Logger2.log("getUserPaymentDetails $jsonObject")

                // The JsonObject is serialised to a string and parsed into PaymentDetails, whose
                // device list replaces devices and whose title fills tvInfo.
                try {
                    val gson = Gson()
                    paymentDetails = gson.fromJson(jsonObject.toString(), PaymentDetails::class.java)
                    devices = paymentDetails!!.devices
                    view!!.findViewById<TextView>(R.id.tvInfo)!!.text = paymentDetails!!.title
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

                // An empty list skips binding, so the RecyclerView keeps no adapter.
                if (devices!!.isNotEmpty()) {
                    populateDevices()
                }

                AppUtils.dismissProgressDialog(dialog)
            }
        })
    }

    fun onViewProfileClick(v: View?) {
        dialog!!.dismiss()
    }

    fun onCloseClick(v: View?) {
        dialog!!.dismiss()
    }

    private fun populateDevices() {
        // Nothing is bound once the fragment has no activity, or when no list was supplied or
        // fetched.
        if (activity == null || devices == null) {
            return
        }

        // A fresh vertical layout manager and adapter are set on each call, replacing any earlier
        // binding.
        requireView().findViewById<RecyclerView>(R.id.rvDevices)!!.layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)

        adapter = ProDevicesAdapterKt(R.layout.raw_pro_device, devices!!, activity!!)
        requireView().findViewById<RecyclerView>(R.id.rvDevices)!!.adapter = adapter
    }

    /**
     * Adds the fragment with a plain commit; exceptions, such as committing after state is saved,
     * are printed and swallowed, so the dialog simply does not appear.
     */
    override fun show(fragmentManager: FragmentManager, s: String?) {
        try {
            val ft = fragmentManager.beginTransaction()
            ft.add(this, s)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
