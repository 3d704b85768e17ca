/*
 * Shows a no-title dialog listing up to three phone numbers from the fragment arguments, each with
 * a call button that opens the system dialer. onCreate resolves a CallListener from the host,
 * onViewCreated fills the texts and hides the card of any number that is missing or empty, and
 * onClick notifies the listener and then dials the number shown in the matching TextView. An
 * arguments bundle must be set before the dialog is shown, because onViewCreated reads it through
 * requireArguments.
 */
package app.booking.slot

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.cardview.widget.CardView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.util.AppUtils
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.gcc.R

class ContactOptionsDialog : DialogFragment(), View.OnClickListener {
    /**
     * Resolved in onCreate; it is null only when there is no target or parent fragment and the
     * activity is null, so every use goes through a safe call.
     */
    var listener: CallListener? = null

    /**
     * Both functions return a bare instance with no arguments, so a bundle with dialog_title and
     * the optional dialog_msg, primaryNumber, secondaryNumber and landlineNumber keys must be
     * attached before showing.
     */
    companion object Factory {
        fun create(): ContactOptionsDialog {
            return ContactOptionsDialog()
        }

        fun newInstance(): ContactOptionsDialog = create()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnCallPrimary -> {
                // The listener is told before the dialer is started, so it is notified even when
                // the start fails and the toast below is shown instead.
                listener?.onCallInitiated()
                try {
                    // The number is read back from the TextView that onViewCreated filled from the
                    // primaryNumber argument, not from the bundle itself.
                    val callUri: Uri = Uri.parse("tel:" + requireView()
                        .findViewById<TextView>(R.id.tvContactPrimary)!!.text)
                    // ACTION_DIAL only opens the dialer with the number filled in and places no
                    // call; NEW_TASK starts the dialer in its own task.
                    val intent = Intent(Intent.ACTION_DIAL, callUri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (ex: Exception) {
                    // Any exception, such as no activity able to handle the dial intent, ends in a
                    // toast instead of a crash.
                    AppUtils.showToast(activity, getString(R.string.error_device_not_supported), 1, true)
                }
            }
            R.id.btnCallSecondary -> {
                listener?.onCallInitiated()
                try {
                    val callUri: Uri = Uri.parse("tel:" + requireView()
                        .findViewById<TextView>(R.id.tvContactSecondary)!!.text)
                    val intent = Intent(Intent.ACTION_DIAL, callUri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (ex: Exception) {
                    AppUtils.showToast(activity, getString(R.string.error_device_not_supported), 1, true)
                }
            }
            R.id.btnCallLandLine -> {
                listener?.onCallInitiated()
                try {
                    val callUri: Uri = Uri.parse("tel:" + requireView()
                        .findViewById<TextView>(R.id.tvContactLandLine)!!.text)
                    val intent = Intent(Intent.ACTION_DIAL, callUri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (ex: Exception) {
                    AppUtils.showToast(activity, getString(R.string.error_device_not_supported), 1, true)
                }
            }
            // The close icon and both bottom buttons only dismiss; the positive button is hidden
            // in onViewCreated but still wired.
            R.id.btnClose -> dialog!!.dismiss()
            R.id.btnNegative -> dialog!!.dismiss()
            R.id.btnPositive -> dialog!!.dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle)

        try {
            // The first non-null of target fragment, parent fragment and activity becomes the
            // listener; a non-null host that does not implement CallListener fails the cast.
            listener = when {
                targetFragment != null -> targetFragment as CallListener
                parentFragment != null -> parentFragment as CallListener
                else -> activity as CallListener?
            }
        } catch (e: ClassCastException) {
            // The failed cast is rethrown with a new message, so a host of the wrong type crashes
            // when the dialog is created, not on the first call click.
            throw ClassCastException("Calling Fragment must implement InsightsFilter")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A transparent window background leaves only the inflated dialog_call layout visible,
        // without the window's default background.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_call, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvTitle)!!.text = requireArguments().getString("dialog_title")

        // Each optional value follows one rule: its view is shown only when the key exists and
        // AppUtils.isEmpty rejects the value, and is set to GONE otherwise; for example, with no
        // landlineNumber key cardLandLine is GONE and its call button cannot be reached.
        if (requireArguments().containsKey("dialog_msg")) {
            if (!AppUtils.isEmpty(requireArguments().getString("dialog_msg",""))) {
                requireView().findViewById<TextView>(R.id.tvMsg)!!.text = requireArguments().getString("dialog_msg")
            } else {
                requireView().findViewById<TextView>(R.id.tvMsg)!!.visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvMsg)!!.visibility = View.GONE
        }

        if (requireArguments().containsKey("primaryNumber")) {
            if (!AppUtils.isEmpty(requireArguments().getString("primaryNumber",""))) {
                requireView().findViewById<CardView>(R.id.cardPrimary)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvContactPrimary)!!.text = requireArguments().getString("primaryNumber","")
            } else {
                requireView().findViewById<CardView>(R.id.cardPrimary)!!.visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.cardPrimary)!!.visibility = View.GONE
        }

        if (requireArguments().containsKey("secondaryNumber")) {
            if (!AppUtils.isEmpty(requireArguments().getString("secondaryNumber",""))) {
                requireView().findViewById<CardView>(R.id.cardSecondary)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvContactSecondary)!!.text = requireArguments().getString("secondaryNumber","")
            } else {
                requireView().findViewById<CardView>(R.id.cardSecondary)!!.visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.cardSecondary)!!.visibility = View.GONE
        }

        if (requireArguments().containsKey("landlineNumber")) {
            if (!AppUtils.isEmpty(requireArguments().getString("landlineNumber",""))) {
                requireView().findViewById<CardView>(R.id.cardLandLine)!!.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvContactLandLine)!!.text = requireArguments().getString("landlineNumber","")
            } else {
                requireView().findViewById<CardView>(R.id.cardLandLine)!!.visibility = View.GONE
            }
        } else {
            requireView().findViewById<CardView>(R.id.cardLandLine)!!.visibility = View.GONE
        }

        // The bottom row is reduced to a single Not now button.
        requireView().findViewById<Button>(R.id.btnNegative)!!.text = getString(R.string.not_now)
        requireView().findViewById<Button>(R.id.btnPositive)!!.visibility = View.GONE
        requireView().findViewById<Button>(R.id.btnNegative)!!.visibility = View.VISIBLE
        requireView().findViewById<Button>(R.id.btnNegative)!!.setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.btnClose)!!.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnPositive)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnCallPrimary)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnCallSecondary)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.btnCallLandLine)!!.setOnClickListener(this)
    }

    /**
     * Adds the dialog with a plain add and commit; any exception, for instance committing after
     * the host has saved its state, is only printed, so the dialog is then not shown.
     */
    public override fun show(fm: FragmentManager, tag: String?) {
        try {
            var ft: FragmentTransaction
            ft = fm.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * onCallInitiated is what this dialog calls, and by default it forwards to onCallClicked,
     * which does nothing, so an implementer can override either one.
     */
    interface CallListener {
        fun onCallInitiated() = onCallClicked()
        fun onCallClicked() {}
    }

}
