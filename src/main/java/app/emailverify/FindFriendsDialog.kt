/*
 * Shows a full-screen dialog that invites the user to find friends and opens the connections
 * screen from its button. newInstance stores a source tag, which is logged to analytics when the
 * view is built and is also passed as the "isFromSource" extra of the activity it launches. When
 * the view is created, populateViews writes a nudge time and a zeroed follow count to shared
 * preferences and fills the message and image. Only after that does bindButtons attach the click
 * handler.
 */
package app.emailverify

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import app.core.main.Analytics
import app.util.AppConstants
import app.util.AppUtils
import app.util.SharedPrefs
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.gcc.R
import com.norvirex.norvirex.user.ConnectionsActivityKt

class FindFriendsDialog : DialogFragment() {
    /**
     * Source tag given to newInstance. It stays empty when the dialog is built any other way, and
     * is then logged and forwarded as an empty string.
     */
    var sourceTag = ""

    companion object {
        fun newInstance(sourceTag: String): FindFriendsDialog {
            val fragment = FindFriendsDialog()
            fragment.sourceTag = sourceTag
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.AppTheme_FullScreenDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The transparent window background means only the layout's own background is drawn. The
        // !! relies on DialogFragment having created its dialog before it builds the view.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_find_friends, container)
    }

    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Sizes the dialog window to fill the screen each time the dialog starts, which works
            // with the full-screen style set in onCreate.
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateViews()
        bindButtons()
    }

    /**
     * Adds the fragment through its own transaction with commitAllowingStateLoss, so showing it
     * after the host has saved its state does not throw. Any other exception is printed, and the
     * dialog is then not shown.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.add(this, tag)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun bindButtons() {
        requireView().findViewById<Button>(com.norvirex.norvirex.R.id.btnFindFriends)!!.setOnClickListener {
            onFindFriendsClicked(it)
        }
    }

    private fun populateViews() {
        // Every view creation records the current time as the last nudge time and resets the
        // follow count to 0, so these writes happen again if the view is rebuilt.
        SharedPrefs.getInstance(activity, AppConstants.norvirexPref)
            .putLong("key_last_find_friend_nudge_time", System.currentTimeMillis())
        SharedPrefs.getInstance(activity, AppConstants.norvirexPref)
            .putInt("key_find_friends_follow_count", 0)
        // Analytics failures are caught so they cannot stop the rest of the view from being
        // filled.
        try {
            Analytics.getInstance(activity).logEvent("find_friend_dialog", "source", sourceTag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        requireView().findViewById<TextView>(com.norvirex.norvirex.R.id.tvFindFriendMessage)!!.setText(
            AppUtils.getHighlightedText(
                activity,
                getString(
                    R.string.phone_contact_blank_stat
                ), getString(
                    R.string.name_norviRex
                )
            )
        )
        // The image view is looked up through the nullable view, so a missing view is passed on as
        // null instead of throwing.
        AppUtils.loadImageFromUrl(
            activity,
            "https://media.sports-app.example/android_resources/friends_graphic.png",
            view?.findViewById<ImageView>(com.norvirex.norvirex.R.id.imgFindFriends),
            false,
            true,
            -1,
            false,
            null,
            "",
            ""
        )
    }

    private fun onFindFriendsClicked(v: View) {
        // Dismisses the dialog before starting the activity, then applies the transition animation
        // through AppUtils using the current activity.
        dismiss()
        val i = Intent(activity, ConnectionsActivityKt::class.java)
        i.putExtra("isFromSource", sourceTag)
        startActivity(i)
        AppUtils.startActivityAnimation(activity, true)
    }
}
