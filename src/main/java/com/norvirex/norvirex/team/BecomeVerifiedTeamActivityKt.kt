/*
 * Shows the verified-team screen and sends the user on to another screen. onCreate sets the
 * layout, turns on the Up arrow and sets the title through the overridden setTitle, then calls
 * loadVerifiedTeamDetails. That request passes the progress dialog and this activity to
 * VerifiedTeamCallback, which dismisses the dialog and writes the response into this layout's
 * views. Both buttons start another activity and then finish this one, so Back does not return
 * here.
 */
package com.norvirex.norvirex.team

import com.norvirex.norvirex.sidemenu.TableToppersActivityKt
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.view.MenuItem
import android.view.View
import app.booking.BaseActivity2
import app.booking.api.ApiClient2
import app.util.AppUtils
import androidx.core.content.res.ResourcesCompat
import com.norvirex.android.view.Button
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.newsfeed.NewsFeedActivity

class BecomeVerifiedTeamActivityKt : BaseActivity2() {

    /**
     * Secondary-button handler. It opens the table-toppers screen with the app's activity
     * transition and then finishes this screen.
     */
    fun openTableToppers(v: View) {
        startActivity(Intent(this, TableToppersActivityKt::class.java))
        AppUtils.applyActivityAnimation(this, true)
        finish()
    }

    /**
     * Primary-button handler. It opens NewsFeedActivity with a fixed URI as the intent data and
     * then finishes this screen, with no transition animation, unlike openTableToppers.
     */
    fun openMyTeams(v: View) {
        val intent = Intent(this, NewsFeedActivity::class.java)
        intent.data = Uri.parse("https://links.example/my-cricket/my-teams")
        startActivity(intent)
        finish()
    }

    /**
     * Sends the device id, access token and app version name. The callback finds views on this
     * activity by id, so setContentView must already have run, as it does in onCreate.
     */
    fun loadVerifiedTeamDetails() {
        val dialog = AppUtils.showProgressDialog(this, true)
        ApiClient2.call(
            "getNorviRexVerifiedTeamDetails",
            NorviRex.apiService.getNorviRexVerifiedTeamDetails(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2,
                AppUtils.getAppVersionName(this)
            ), VerifiedTeamCallback(dialog, this)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_become_certified_umpire_kt)

        val supportActionBar = supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
        }
        // Assigning title calls the setTitle override below, which styles the text when an action
        // bar exists.
        title = getString(R.string.norvirex_verified_team)

        loadVerifiedTeamDetails()

        // The !! throws if the layout lacks either button. VerifiedTeamCallback later replaces
        // these buttons' labels with text from the response.
        findViewById<Button>(R.id.btnSecondary)!!.setOnClickListener { openTableToppers(it) }
        findViewById<Button>(R.id.btnPrimary)!!.setOnClickListener { openMyTeams(it) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Up finishes through AppUtils.finishActivity, and the event still goes to the superclass,
        // whose result is returned.
        if (id == android.R.id.home) {
            AppUtils.finishActivity(this)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            // Puts one span over the whole title with the loaded font object, then gives the
            // action bar both the spanned text and its plain string. Without an action bar, only
            // the framework title is set.
            val str: Spannable = SpannableString(title)
            val font = ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular)
            str.setSpan(font, 0, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) //to change the font of selected page title
            supportActionBar!!.setTitle(str)
            AppUtils.applyActionBarTitle(str.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }
}
