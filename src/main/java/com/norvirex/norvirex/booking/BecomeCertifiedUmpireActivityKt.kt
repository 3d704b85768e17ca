/*
 * Shows the certification screen for one role, chosen from the ecosystemType extra, and fills it
 * from the server. onCreate works out the role, titles the screen and calls loadAwardList. The
 * request's UmpireDetailsCallback writes the heading and image and fills the steps list through
 * BecomeCertifiedStepsAdapter. The primary button opens the dialer through dialNumber, and the
 * payment menu item opens the premium payment details screen.
 */
package com.norvirex.norvirex.booking

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.util.AppUtils
import app.util.ToastUtils
import androidx.core.content.res.ResourcesCompat
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ScreenCaptureActivity
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.premium.PremiumFeaturePaymentDetailsActivity
import app.logging.core.Logger2

class BecomeCertifiedUmpireActivityKt : ScreenCaptureActivity() {

    /**
     * Shows a progress dialog and then sends the role to getAwardList with both auth tokens;
     * UmpireDetailsCallback gets that dialog so it can act on it once the response arrives.
     */
    fun loadAwardList(role: String) {
        val dialog = AppUtils.showProgressDialog(this, true)
        val call = NorviRex.apiService.getAwardList(AppUtils.getAuthToken(this@BecomeCertifiedUmpireActivityKt), NorviRex.getApp().accessToken2, role)
        ApiClient2.call("get-award-list", call, UmpireDetailsCallback(dialog, this))
    }

    /**
     * Set from the intent in onCreate: 1 selects the umpire role, 2 the scorer role, and any other
     * value the commentator role.
     */
    var ecosystemType: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_become_certified_umpire_kt)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Bundle.getInt gives 0 when the key is absent, so a missing ecosystemType leads to the
        // commentator role.
        this.ecosystemType = intent.extras!!.getInt("ecosystemType")

        // For example, an ecosystemType of 2 gives "SCORER". That string is used both in the title
        // and as the role sent to the server.
        var role = if (ecosystemType == 1) { "UMPIRE" } else if (ecosystemType == 2 ) { "SCORER" } else { "COMMENTATOR" }
        // Assigning title goes through the setTitle override below, which applies the custom font
        // span.
        title = getString(R.string.title_certified_umpire, role)

        loadAwardList(role)
        findViewById<Button>(R.id.btnPrimary)!!.setOnClickListener(::onCallClicked)
        findViewById<Button>(R.id.btnSecondary)!!.visibility = View.GONE
    }

    private class UmpireDetailsCallback(private val dialog: Dialog?, private val activity: BecomeCertifiedUmpireActivityKt) : ApiCallback() {
        override fun handleResult(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
            // Called before either branch, so it runs for both the error response and the success
            // response.
            AppUtils.dismissDialog(dialog)
            if (errorResponse != null) {
                Logger2.d("err $errorResponse")
                val errMsg = errorResponse.message
                ToastUtils.showErrorToast(activity, errMsg)
                return
            }
            try {
                // A null baseResponse, or any failure while parsing or binding below, is caught
                // and only printed, which leaves the screen unfilled.
                val json = baseResponse!!.jsonObject
                Logger2.d("Umpire Details Json:$json")

                activity.findViewById<TextView>(R.id.tvHeading)!!.text = json.optString("header_title")
                AppUtils.loadImage(activity, json.optString("media"),
                        activity.findViewById<AppCompatImageView>(R.id.ivUmpire), false, false, -1, false, null, "", "")

                // Each element of "content" is turned into a string, and the adapter renders that
                // string as HTML. With no "content" key, no adapter is set. An empty array gives
                // an adapter with no rows.
                val jsonArray = json.optJSONArray("content")
                val listString = ArrayList<String>()
                if (jsonArray != null) {
                    val len = jsonArray.length()
                    if (len > 0) {
                        for (i in 0 until len) {
                            listString.add(jsonArray.get(i).toString())
                        }
                    }

                    val adapter = BecomeCertifiedStepsAdapter(R.layout.raw_become_service_provider_steps, listString)
                    activity.findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onCallClicked(v: View) {
        // Always dials the same fixed number, whatever the role.
        dialNumber("5550100100")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_book_ground, menu)
        // The shared booking menu is reused here, so the filter item is hidden and only the
        // payment item is shown.
        menu!!.findItem(R.id.action_filter).isVisible = false
        menu.findItem(R.id.action_payment).isVisible = true
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.goBack(this)
            }

            R.id.action_payment -> {
                startActivity(Intent(this@BecomeCertifiedUmpireActivityKt, PremiumFeaturePaymentDetailsActivity::class.java))
                AppUtils.applyExitAnimation(this@BecomeCertifiedUmpireActivityKt, true)
            }
        }
        // Both handled items still fall through to the superclass, so the method returns whatever
        // the superclass returns.
        return super.onOptionsItemSelected(item)
    }

    override fun setTitle(title: CharSequence?) {
        if (supportActionBar != null) {
            val spString = SpannableString(title)
            // Spans the whole title, from 0 to its full length, with the value ResourcesCompat.getFont builds from
            // R.font.roboto_slab_regular.
            spString.setSpan(ResourcesCompat.getFont(applicationContext, R.font.roboto_slab_regular), 0, spString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            supportActionBar!!.title = spString
            AppUtils.setActionBarTitle(spString.toString(), supportActionBar, this)
        } else {
            super.setTitle(title)
        }
    }

    fun dialNumber(number: String) {
        try {
            // ACTION_DIAL only opens the dialer with the number already filled in; the user still
            // has to place the call.
            val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number))
            callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(callIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.showToast(this@BecomeCertifiedUmpireActivityKt, getString(R.string.error_device_not_supported),1,true)
        }
    }
}
