/*
 * Shows two ways to add a player to a team: sharing an invite link and scanning a code. The team
 * comes from the host activity's intent under "team_name". The link path encrypts the team's
 * pk_teamID with CryptoUtil, adds a GMT millisecond timestamp, and passes the text to
 * ShareBottomSheetFragment in a Bundle. The scan path starts BarcodeScannerActivityKt for a
 * result. When that activity returns RESULT_OK with a "Selected Player", the same Intent is
 * flagged and set as the host activity's result, and the host is finished.
 */
package app.market.invite

import com.norvirex.norvirex.user.BarcodeScannerActivityKt
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.AppUtils
import app.util.CryptoUtil
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.model.Player
import com.norvirex.norvirex.model.Team
import com.norvirex.gcc.R
import app.logging.core.Logger2
import java.util.Calendar
import java.util.TimeZone

class InvitePlayerFragment : Fragment() {

    /**
     * Stays null when the host intent lacks "team_name". In that case onInviteViaLinkClick returns
     * before building anything.
     */
    var team: Team? = null
    /**
     * The same value is used to start the scanner and to match its result in onActivityResult, so
     * both sides always agree.
     */
    val requestCode = 5

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_invite_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This is read once here. onScanCodeClick reads it again from the intent before launching
        // the scanner.
        team = activity?.intent?.getParcelableExtra("team_name")

        requireView().findViewById<Button>(R.id.btnInviteViaLink)!!.setOnClickListener { onInviteViaLinkClick(it) }
        requireView().findViewById<Button>(R.id.btnScanCode)!!.setOnClickListener { onScanCodeClick(it) }

        // Each label is resolved through AppUtils from the host activity rather than set directly
        // from the layout.
        requireView().findViewById<TextView>(R.id.tvTitle)!!.text = AppUtils.getTextFromResource(activity, R.string.invite_player_title)
        requireView().findViewById<TextView>(R.id.tvMsg)!!.text = AppUtils.getTextFromResource(activity, R.string.invite_player_via_link_desc)
        requireView().findViewById<Button>(R.id.btnInviteViaLink)!!.text = AppUtils.getTextFromResource(activity, R.string.btn_invite_player)

        requireView().findViewById<TextView>(R.id.tvTitleScanCode)!!.text = AppUtils.getTextFromResource(activity, R.string.scan_code_title)
        requireView().findViewById<TextView>(R.id.tvMsgScanCode)!!.text = AppUtils.getTextFromResource(activity, R.string.scan_code_desc)
        requireView().findViewById<Button>(R.id.btnScanCode)!!.text = AppUtils.getTextFromResource(activity, R.string.scan_a_code)

    }

    private fun onInviteViaLinkClick(v: View) {
        var encryptedTeamId: String = ""
        try {
            // If there is no team or encryption fails, no invite link is built or shared.
            val teamId = team?.pk_teamID ?: return
            // A null from encrypt makes the !! throw. The catch below then treats that like any
            // other encryption failure.
            encryptedTeamId = CryptoUtil.encrypt(teamId.toString())!!
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        // Date.time is milliseconds since the epoch, so the GMT zone does not change the number.
        // For example, the same instant yields the same value under any zone.
        val timeStamp = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time.time
        Logger2.d("encypt str " + encryptedTeamId)
        Logger2.d("timeStamp str $timeStamp")

        // The invite link carries the encrypted team id and the GMT time of creation
        val shareText = getString(R.string.invite_in_team_msg, team?.name, "https://app.example/invite-team/" + encryptedTeamId + "/" + timeStamp)
        val shareDialog = ShareBottomSheetFragment.newInstance(null)
        val bundle = Bundle()
        bundle.putString("extra_share_type", "text/plain")
        bundle.putString("dialog_title", "Share via")
        bundle.putString("extra_share_text", shareText)
        bundle.putBoolean("extra_is_share", true)
        bundle.putString("extra_share_content_type", "Team Invitation")
        bundle.putString("extra_share_content_name", team?.name)
        shareDialog.arguments = bundle
        // The !! throws if the fragment is no longer attached to an activity when the button is
        // tapped.
        shareDialog.show(activity!!.supportFragmentManager, shareDialog.tag)
    }

    private fun onScanCodeClick(v: View) {

        val intent = Intent(activity, BarcodeScannerActivityKt::class.java)
        intent.putExtra("barcodeScanType", "addPlayer")
        // The field is refreshed from the intent. The team is forwarded to the scanner only when
        // the extra is present, so the scanner may start without one.
        if (activity!!.intent != null) {
            if (activity!!.intent.hasExtra("team_name")) {
                team = activity!!.intent.getParcelableExtra("team_name")
                intent.putExtra("team_name", team)
            }
        }
        // Because this goes through the fragment's startActivityForResult, the result is delivered
        // to this fragment's onActivityResult.
        startActivityForResult(intent, requestCode)
        // Called right after starting the scanner so that the custom enter and exit animations
        // replace the default transition.
        activity!!.overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All four checks must pass. A cancelled scan, a different request, or a missing "Selected
        // Player" leaves the host activity open.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode && data != null && data.hasExtra("Selected Player")) {
            // hasExtra above implies the extras bundle exists. The parcelable must also be
            // non-null before the result is forwarded.
            if (data.extras!!.getParcelable<Player>("Selected Player") != null) {
                // The scanner's own Intent is reused as the host's result, with a "from_search"
                // flag added on top of the selected player.
                data.putExtra("from_search", true)
                activity!!.setResult(Activity.RESULT_OK, data)
                activity!!.finish()
            }
        }
    }


}
