/*
 * Shows one of four screens, chosen by a ContentType passed in the launching intent under the
 * "Content Type" extra. setupContent reads that value, sets the title and places the matching
 * fragment in layContainer through addFragment. The news and child-association fragments are
 * refreshed 500 ms later, once they can be attached. The about-us fragment is filled by
 * loadAssociationDetail from an association-detail API call. Both up and back go through
 * onBackPressed, which adds AppUtils.finishActivitySlide.
 */
package com.norvirex.norvirex.association

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import androidx.fragment.app.Fragment
import app.booking.api.ApiCallback
import app.booking.api.ApiClient2
import app.booking.api.ApiConstants
import app.util.AppUtils
import app.util.showSuccessToast
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.tournament.TournamentAboutUsFragment
import com.norvirex.norvirex.tournament.TournamentNewsFragment
import com.google.gson.JsonObject
import app.logging.core.Logger2
import org.json.JSONException
import org.json.JSONObject

class CommonFragmentContainerActivityKt: BaseActivity() {

    /**
     * Holds the default only until setupContent overwrites it with the value from the intent.
     */
    var contentType: ContentType = ContentType.ABOUT_US

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_moments_of_match)
        supportActionBar?.elevation = 0f
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupContent()
    }

    fun setupContent() {
        val intent = intent.extras?.get("Content Type")
        // The launching intent must carry a ContentType under this key, because a missing extra
        // makes this non-null cast throw.
        contentType = intent as ContentType
        when(contentType) {
            ContentType.CHILD_ASSOCIATION -> {
                // The leagues option text from the app config is used when a config is loaded;
                // otherwise the string resource is used.
                title = if("1".equals("1", true)  && NorviRex.getInstance().appConfig != null ) {
                    NorviRex.getInstance().appConfig.leaguesOptionText
                } else
                    getString(R.string.tab_title_child_association)

                val fragment = AssociationFragment()
                addFragment(fragment)
                // The delay lets the replace transaction attach the fragment, and isAdded drops
                // the refresh if the fragment is not attached when it fires. The association id is
                // passed as text.
                Handler().postDelayed({
                    if (fragment.isAdded)
                        fragment.refreshData(true, ApiConstants.ASSOCIATION_ID.toString())
                }, 500)
            }
            ContentType.ABOUT_US -> {
                title = getString(R.string.tab_title_about_us)
                val fragment = TournamentAboutUsFragment()
                addFragment(fragment)
                // The request starts right after the fragment is added, and its callback fills
                // that same fragment instance.
                loadAssociationDetail(fragment)
            }
            ContentType.CONTACT_US -> {
                title = getString(R.string.contact_us)
                addFragment(YourAppContactUsFragment())
            }
            ContentType.NEWS -> {
                title = getString(R.string.cricket_news)
                val fragment = TournamentNewsFragment()
                addFragment(fragment)
                Handler().postDelayed({
                    if (fragment.isAdded)
                        fragment.refreshNews(true)
                }, 500)
            }
        }
    }

    /**
     * A null fragment is ignored. Otherwise the fragment replaces whatever is in layContainer and
     * is tagged with its class's simple name.
     */
    fun addFragment(fragment: Fragment?) {
        if (fragment != null)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.layContainer, fragment, fragment.javaClass.simpleName)
                .commit()
    }

    /**
     * Shows a progress dialog and dismisses it first on every response. An error shows its message
     * in a toast. On success the Gson JsonObject is turned into an org.json JSONObject through its
     * string form and handed to the fragment together with a blank-state text.
     */
    fun loadAssociationDetail(fragment: TournamentAboutUsFragment) {

        val dialog = AppUtils.showProgressDialog(this, true)

        ApiClient2.call("get_association_detail", NorviRex.apiService.getAssociationDetail(AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2, ApiConstants.ASSOCIATION_ID.toString()), object : ApiCallback(){
            override fun onResponse(error: ErrorResponse?, result: BaseResponse?) {
                AppUtils.dismissProgressDialog(dialog)
                when {
                    error != null -> {
                        Logger2.d("err $error")
                        showSuccessToast(this@CommonFragmentContainerActivityKt, error.message)
                    }
                    else -> {
                        // When no error is reported, the result is taken to be present, and its
                        // data must be a JsonObject or this cast throws.
                        val data = result!!.data as JsonObject

                        Logger2.d("getAssociationDetail $data")
                        try {
                            // A payload that org.json cannot parse is only printed, and the about
                            // screen stays unfilled.
                            val dataResponse = JSONObject(data.toString())
                            if(fragment != null)
                                (fragment).setAboutData(dataResponse,resources.getString(R.string.association_about_blank_stat))
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        AppUtils.finishActivitySlide(this)
    }

    enum class ContentType {
        CHILD_ASSOCIATION,
        NEWS,
        ABOUT_US,
        CONTACT_US
    }
}
