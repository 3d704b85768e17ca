/*
 * Shows one LookingFor entry in a borderless dialog and hands the user's choices back to the
 * LookingForFeedFragment that hosts it. The caller puts the entry in the arguments under
 * "extra_looking_data". onViewCreated reads it into item, binds the text, colour, images and
 * ball-type icons, and only then wires the four buttons. Each button handler closes the dialog
 * first and then, if the parent fragment is a LookingForFeedFragment, forwards item to it. If
 * there are no arguments or the key is missing, the dialog closes itself without binding anything.
 */
package app.lookingfor.feed

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.util.AppUtils
import com.norvirex.norvirex.lookingfor.model.LookingFor
import com.norvirex.norvirex.model.Device
import com.norvirex.gcc.R
import kotlinx.android.synthetic.main.raw_dialog_looking_more_details.*

class LookingForDetailsDialog : DialogFragment() {

    // Assigned only in onViewCreated, before any click listener is attached, so the handlers below
    // never read it uninitialised.
    lateinit var item: LookingFor

    companion object {
        @JvmStatic
        fun create(): LookingForDetailsDialog {
            return LookingForDetailsDialog()
        }
    }

    fun onCloseClick(view: View?){
        dialog?.dismiss()
    }

    fun onContactClick(view: View?){
        // Dismisses even when the parent is not a LookingForFeedFragment, in which case the tap
        // only closes the dialog.
        dialog?.dismiss()
        val parent = parentFragment
        if (parent is LookingForFeedFragment) {
            parent.performCta(item)
        }
    }

    fun onProfileClick(view: View?){
        dialog?.dismiss()
        val parent = parentFragment
        if (parent is LookingForFeedFragment) {
            // The second argument is always 0 here, as it is in onShareClick.
            parent.onProfileClick(
                item,
                0
            )
        }
    }

    fun onShareClick(view: View?){
        dialog?.dismiss()
        val parent = parentFragment
        if (parent is LookingForFeedFragment) {
            parent.onShare(item, 0)
        }
    }

    var devices: MutableList<Device> = ArrayList()
    var label = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.raw_dialog_looking_more_details, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            if (args.containsKey("extra_looking_data")) {
                item = args.getParcelable("extra_looking_data")!!
            } else {
                // Returning here skips all binding and listener setup, so item stays unset.
                dismiss()
                return
            }
            tvMsg.setText(Html.fromHtml(item.text))
            tvAgo.setText(item.timeAgo)
            if (!AppUtils.isEmpty(item.typeColor)) {
                // Color.parseColor takes strings such as "#FF0000" (red); an empty typeColor falls
                // back to white.
                viewTopColor.setBackgroundColor(Color.parseColor(item.typeColor))
            } else {
                viewTopColor.setBackgroundColor(Color.parseColor("#FFFFFF"))
            }
            val activity = activity
            // With no photo, an empty URL is passed together with the default_player drawable;
            // with a photo, the drawable argument is -1.
            if (AppUtils.isEmpty(item.profilePhoto)) {
                AppUtils.loadImage(
                    activity,
                    "",
                    imgPlayer,
                    true,
                    true,
                    R.drawable.default_player,
                    false,
                    null,
                    "m",
                    "user_profile/"
                )
            } else {
                AppUtils.loadImage(
                    activity,
                    item.profilePhoto,
                    imgPlayer,
                    true,
                    true,
                    -1,
                    false,
                    null,
                    "m",
                    "user_profile/"
                )
            }
            if (!AppUtils.isEmpty(item.typeIcon)) {
                AppUtils.loadImage(activity, item.typeIcon, ivTypeIcon, true, false, -1, false, null, "", "")
            }
            // Only a value of exactly 1 shows the tag; null, 0 or 2 all hide it.
            ivProTag.visibility =
                if (item.isPro == null || item.isPro != 1) View.GONE else View.VISIBLE
            tvMoreDetail.setText(item.comment)

            // BALL TYPE DATA

            AppUtils.loadImage(activity, "https://media.sportsfeed.example/android_resources/tennis.png", ivTennis, false, false, -1, false, null, "", "")
            AppUtils.loadImage(activity, "https://media.sportsfeed.example/android_resources/leather.png", ivLeather, false, false, -1, false, null, "", "")
            AppUtils.loadImage(activity, "https://media.sportsfeed.example/android_resources/other.png", ivOther, false, false, -1, false, null, "", "")
            // The row is shown when at least one id is present, and each icon then follows its own
            // id: [1, 3] shows ivTennis and ivOther and hides ivLeather.
            layBallType.visibility = if (item.ballTypeIds.size > 0) View.VISIBLE else View.GONE
            ivTennis.visibility = if (item.ballTypeIds.contains(1)) View.VISIBLE else View.GONE
            ivLeather.visibility = if (item.ballTypeIds.contains(2)) View.VISIBLE else View.GONE
            ivOther.visibility = if (item.ballTypeIds.contains(3)) View.VISIBLE else View.GONE

            btnClose.setOnClickListener {
                onCloseClick(it)
            }

            btnContact.setOnClickListener {
                onContactClick(it)
            }

            btnProfile.setOnClickListener {
                onProfileClick(it)
            }

            btnShare.setOnClickListener {
                onShareClick(it)
            }
        } else {
            dismiss()
        }
    }

    // Adds and commits the fragment with its own transaction and catches any exception from the
    // commit, such as one thrown after state is saved, printing it instead of crashing; commit()
    // runs asynchronously.
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val transaction: FragmentTransaction = manager.beginTransaction()
            transaction.add(this, tag)
            transaction.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
