/*
 * Builds a team invite link and offers three ways to pass it on: WhatsApp, a share sheet, or the
 * clipboard. onCreate inflates the layout, then loadTeamLink reads the Team from the intent and
 * writes the link into tvLink, and only then are the click listeners attached. Every share path
 * reads the link back from the tvLink text at click time rather than rebuilding it. So tvLink is
 * the single shared state, and it must be filled before any handler runs.
 */
package com.norvirex.norvirex.team

import android.content.ClipData
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import app.booking.BaseActivity2
import app.util.AppUtils
import app.util.CryptoUtil
import app.util.showErrorToastWithTitle
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.model.Team
import java.util.Calendar
import java.util.TimeZone

class AddPlayerViaLinkActivityKt : BaseActivity2() {
    var team: Team? = null

    private fun shareViaWhatsApp(activity: AddPlayerViaLinkActivityKt, view: View) {
        // Fills the invite_in_team_msg format with the team name and the current tvLink text. If
        // team is null, the name argument is null.
        val msg = activity.getString(
            R.string.invite_in_team_msg, team?.name, activity.findViewById<TextView>(R.id.tvLink)!!
                .text
        )
        AppUtils.shareOnWhatsApp(activity, null, msg)
    }

    private fun shareViaSheet(activity: AddPlayerViaLinkActivityKt, view: View) {
        val shareText = activity.getString(
            R.string.invite_in_team_msg, team?.name, activity.findViewById<TextView>(R.id.tvLink)!!
                .text
        )
        // The arguments Bundle carries plain text plus labels for the share dialog. Keys must
        // match what ShareBottomSheetFragment reads, so rename them only in both places.
        val helloBottomSheet: ShareBottomSheetFragment =
            ShareBottomSheetFragment.newInstance(null)
        val bundle = Bundle()
        bundle.putString("extra_share_type", "text/plain")
        bundle.putString("dialog_title", "Share via")
        bundle.putString("extra_share_text", shareText)
        bundle.putBoolean("extra_is_share", true)
        bundle.putString("extra_share_content_type", "Team Invitation")
        bundle.putString("extra_share_content_name", team?.name)
        helloBottomSheet.arguments = bundle
        helloBottomSheet.show(supportFragmentManager, helloBottomSheet.tag)
    }

    private fun copyLink(activity: AddPlayerViaLinkActivityKt, view: View) {
        try {
            // Below Honeycomb, the older text.ClipboardManager is used and no toast is shown.
            // Newer releases get a ClipData with the label "Copied" and then a toast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                val clipboard = activity.getSystemService(
                    Context.CLIPBOARD_SERVICE
                ) as android.text.ClipboardManager
                clipboard.text =
                    activity.findViewById<TextView>(R.id.tvLink)!!.text.toString()
            } else {
                val clipBoard = activity
                    .getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager

                val clipData = ClipData
                    .newPlainText(
                        "Copied",
                        activity.findViewById<TextView>(R.id.tvLink)!!.text.toString()
                    )

                clipBoard.setPrimaryClip(clipData)

                showErrorToastWithTitle(activity, "", "Copied")
            }
        } catch (e: Exception) {
        }
    }

    fun setClickListeners() {
        findViewById<LinearLayout>(R.id.lnrShareWhatsApp)!!.setOnClickListener {
            shareViaWhatsApp(this, it)
        }

        findViewById<Button>(R.id.btnMoreOption)!!.setOnClickListener {
            shareViaSheet(this, it)
        }

        findViewById<AppCompatImageView>(R.id.imgCopy)!!.setOnClickListener {
            copyLink(this, it)
        }
    }

    fun loadTeamLink() {
        // The Team is read from the extra keyed "team_name". If it is absent, team stays null and
        // team?.pk_teamID.toString() yields the string "null", which is then encrypted.
        team = intent.getParcelableExtra("team_name")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.add_via_team_link)

        // A Calendar's time in milliseconds is epoch time, so the GMT zone does not change the
        // value. The link simply ends with the current epoch milliseconds.
        val timestamp = Calendar.getInstance(TimeZone.getTimeZone("GMT")).time.time
        var enc = ""
        // If encryptToHex throws, the stack trace is printed and enc keeps its initial value, so
        // the link is still written.
        try {
            enc = CryptoUtil.encryptToHex(this.team?.pk_teamID.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<TextView>(R.id.tvLink)!!.text =
            "https://teamlink.example/invite-team/$enc/${timestamp}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before loadTeamLink and setClickListeners, because both call
        // findViewById and force non-null with !!.
        setContentView(R.layout.activity_add_player_via_link)

        loadTeamLink()
        setClickListeners()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates menu_hindi but hides action_multilang, so the handler branch for that item only
        // runs if something makes it visible again.
        menuInflater.inflate(R.menu.menu_hindi, menu)
        menu.findItem(R.id.action_multilang).isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // After handling home, control still falls through to the superclass result.
            android.R.id.home -> onBackPressed()
            R.id.action_multilang -> AppUtils.handleMultiLanguage(this)
        }
        return super.onOptionsItemSelected(item)
    }

}
