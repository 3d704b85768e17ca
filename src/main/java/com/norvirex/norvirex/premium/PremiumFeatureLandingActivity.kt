/*
 * Shows a premium-features landing screen. After loadPremiumFeatureData returns,
 * PremiumFeatureLandingDataCallback fills in its headings, its two card carousels and its contact
 * button. The callback builds a PremiumPagerAdapter for each card list and stores the parsed
 * contact details in contactUsSection, which the WhatsApp button reads when tapped. Tapping a card
 * routes by the card's id to the pro flow, the live streaming setup or PremiumFeatureActivity with
 * a feature type. The options menu either shares a fixed landing link through
 * ShareBottomSheetFragment or opens payment details, and both back and up finish with RESULT_OK.
 */
package com.norvirex.norvirex.premium

import com.norvirex.norvirex.insights.ProLandingScreenActivityKt
import com.norvirex.norvirex.insights.GoProActivityKt
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.PagerAdapter
import app.core.main.Analytics
import app.util.AppConstants
import app.util.AppUtils
import app.util.ToastUtils as MessageUtils
import app.util.SharedPrefs
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.BaseActivity
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.ShareBottomSheetFragment
import com.norvirex.norvirex.model.InsightVideos
import com.norvirex.norvirex.model.PremiumFeaturesContactUsSection
import app.booking.api.ApiClient2

class PremiumFeatureLandingActivity : BaseActivity() {

    /**
     * Set only when the share menu item is chosen, just before shareLanding formats it into the
     * message, so shareLanding depends on that order of calls.
     */
    private var shareLink: String? = null
    /**
     * Stays null until the landing data callback parses the contact section, so a tap before then
     * passes null message and number into the WhatsApp and dial attempts.
     */
    var contactUsSection: PremiumFeaturesContactUsSection? = null

    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        setContentView(R.layout.activity_premium_feature_landing)
        setTitle(getString(R.string.menu_premium_feature))

        supportActionBar!!.apply {
            elevation = 0f
            setDisplayHomeAsUpEnabled(true)
        }

        // Callers pass is_tournament_match as true to hide the player section; when the extra is
        // absent it defaults to false and the section stays visible.
        if (intent.getBooleanExtra("is_tournament_match", false)) {
            findViewById<LinearLayout>(R.id.layPlayer)!!.visibility = View.GONE
        }

        // Runs after setContentView because the callback looks up views of this layout by id when
        // the response arrives.
        loadPremiumFeatureData()

        // The listener reads contactUsSection at tap time, so it uses whatever the callback has
        // stored by then.
        findViewById<Button>(R.id.btnWhatsAppNow)!!.setOnClickListener {
            openWhatsAppContact(it)
        }

        // Analytics failures are printed and swallowed so they cannot stop the screen from
        // opening.
        try {
            Analytics.getInstance(this).logEvent("premium_landing_page_visit")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Pages one banner view per InsightVideos item, and the list must be non-null because getCount
     * dereferences it with !!. The inflated view is itself the page key returned by
     * instantiateItem, which is why isViewFromObject compares the two directly and destroyItem
     * casts the key back to a View to remove it.
     */
    inner class PremiumPagerAdapter(private val videos: List<InsightVideos>?) : PagerAdapter() {

        override fun getCount(): Int {
            return videos!!.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val vInflate =
                LayoutInflater.from(this@PremiumFeatureLandingActivity).inflate(
                    R.layout.raw_header_video_insight,
                    container,
                    false
                )
            val ivVideos: ImageView = vInflate.findViewById(R.id.ivVideos)!!
            val ivPlay: ImageView = vInflate.findViewById(com.norvirex.gcc.R.id.ivPlay)!!
            val cardHeader: CardView = vInflate.findViewById(R.id.card_header)!!
            val tvTitle: TextView = vInflate.findViewById(com.norvirex.gcc.R.id.tvTitle)!!
            val tvDescription: TextView = vInflate.findViewById(com.norvirex.gcc.R.id.tvDescription)!!
            val rlMain: RelativeLayout = vInflate.findViewById(R.id.rlMain)!!
            val headerImage = videos!![position]

            // The shared banner layout carries a title, a description and a play icon, so they are
            // hidden and the padding removed, leaving only the image card.
            tvTitle.visibility = View.GONE
            tvDescription.visibility = View.GONE
            ivPlay.visibility = View.GONE
            rlMain.setPadding(0, 0, 0, 0)

            // An item with no media leaves the image view empty instead of calling the loader.
            if (!AppUtils.isEmptyString(headerImage.media)) {
                AppUtils.loadImage(
                    this@PremiumFeatureLandingActivity,
                    headerImage.media,
                    ivVideos,
                    true,
                    true,
                    -1,
                    false,
                    null,
                    "",
                    ""
                )
            }

            // Capturing headerImage ties each page's click to its own item rather than to the
            // current pager position.
            cardHeader.setOnClickListener {
                openVideoTarget(headerImage, this@PremiumFeatureLandingActivity, it)
            }

            container.addView(vInflate)
            return vInflate
        }

        /**
         * Compares the item id, taken from the card's type field, against fixed strings, and an id
         * that matches none of them makes the tap do nothing. PRO defers to openProScreen.
         * LIVE_STREAM opens the live streaming options screen with no match (id -1, 0 overs,
         * inning 1). YOUR_APP maps to the WHITE_LABEL_APP feature type, while SUPER_SPONSOR and
         * POWER_PROMOTE pass their own names to PremiumFeatureActivity.
         */
        private fun openVideoTarget(
            headerImage: InsightVideos,
            activity: PremiumFeatureLandingActivity,
            it: View?
        ) {
            if (headerImage.id.equals("PRO")) {
                activity.openProScreen("SIDE_MENU_GO_PRO", "player")
            } else if (headerImage.id.equals("LIVE_STREAM")) {
                val intent = Intent(activity, LiveStreamingOptionSelectionActivityKt::class.java)
                intent.putExtra("match_id", -1)
                intent.putExtra("overs", 0)
                intent.putExtra("current_inning", 1)
                activity.startActivity(intent)
                AppUtils.animateActivityTransition(activity, true)
            } else if (headerImage.id.equals("YOUR_APP")) {
                // open white label
                val intent = Intent(activity, PremiumFeatureActivity::class.java)
                intent.putExtra("PREMIUM_FEATURE_TYPE", "WHITE_LABEL_APP")
                activity.startActivity(intent)
                AppUtils.animateActivityTransition(activity, true)
            } else if (headerImage.id.equals("SUPER_SPONSOR")) {
                // open sponsor
                val intent = Intent(activity, PremiumFeatureActivity::class.java)
                intent.putExtra("PREMIUM_FEATURE_TYPE", "SUPER_SPONSOR")
                activity.startActivity(intent)
                AppUtils.animateActivityTransition(activity, true)
            } else if (headerImage.id.equals("POWER_PROMOTE")) {
                // open promote
                val intent = Intent(activity, PremiumFeatureActivity::class.java)
                intent.putExtra("PREMIUM_FEATURE_TYPE", "POWER_PROMOTE")
                activity.startActivity(intent)
                AppUtils.animateActivityTransition(activity, true)
            }
        }
    }

    /**
     * Back returns RESULT_OK, the same result as the up button in onOptionsItemSelected.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Shows a progress dialog and hands it to the callback, which hides it on each path: error
     * response, parse failure or success. The request sends the device id and the second access
     * token.
     */
    fun loadPremiumFeatureData() {
        val dialog = AppUtils.showProgress(this, true)

        ApiClient2.enqueue(
            "getPremiumFeatureLadingScreenData",
            NorviRex.apiService.getPremiumFeatureLandingData(
                AppUtils.getDeviceId(this),
                NorviRex.getInstance().accessToken2
            ),
            PremiumFeatureLandingDataCallback(dialog, this)
        )
    }

    /**
     * A logged-out user only gets a login message. For a pro user, the trial flag in shared prefs
     * decides the screen: a trial pro (flag 1) goes to GoProActivityKt like a non-pro user, and
     * any other pro user opens their own ProLandingScreenActivityKt profile in edit mode. tag and
     * isCallFrom are passed on only to GoProActivityKt.
     */
    fun openProScreen(tag: String, isCallFrom: String) {
        if (NorviRex.getInstance().isLoggedOut()) {
            MessageUtils.showMessage(this, getString(R.string.please_login_msg))
        } else {
            if (NorviRex.getInstance().getCurrentUser()!!.isPro == 1) {
                val prefs = SharedPrefs.getInstance(
                    this,
                    AppConstants.PREF_NAME
                )!!
                if (prefs.getInt("pref_is_trial_pro") == 1) {
                    val intent = Intent(this, GoProActivityKt::class.java).apply {
                        putExtra("pro_from_tag", tag)
                        putExtra("isProFromType", isCallFrom)
                        putExtra(
                            "isProFromTypeId",
                            NorviRex.getInstance()
                                .getCurrentUser().userId
                        )
                    }
                    startActivity(intent)
                    AppUtils.animateActivityTransition(this, true)
                } else {
                    val intent = Intent(this, ProLandingScreenActivityKt::class.java)
                    intent.putExtra("myProfile", true)
                    intent.putExtra("edit", true)
                    intent.putExtra("playerId", NorviRex.getInstance().getCurrentUser()!!.userId)
                    startActivity(intent)
                    AppUtils.animateActivityTransition(this, true)
                }
            } else {
                val intent = Intent(this, GoProActivityKt::class.java).apply {
                    putExtra("pro_from_tag", tag)
                    putExtra("isProFromType", isCallFrom)
                    putExtra(
                        "isProFromTypeId",
                        NorviRex.getInstance()
                            .getCurrentUser().userId
                    )
                }
                startActivity(intent)
                AppUtils.animateActivityTransition(this, true)
            }
        }
    }

    /**
     * Inflates the share and payment details items whose taps onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_premium_feature, menu)
        menu.findItem(R.id.action_share)

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_share -> {
                // The link is reassigned on each share tap, and spaces are turned into hyphens
                // before shareLanding formats it.
                shareLink = "https://app.example/premium-feature-landing"
                shareLink = shareLink!!.replace(" ", "-")
                shareLanding()
                return true
            }
            R.id.action_payment_details -> {
                val intent = Intent(this, PremiumFeaturePaymentDetailsActivity::class.java)
                startActivity(intent)
                AppUtils.animateActivityTransition(this, true)
                return true
            }
            android.R.id.home -> {
                setResult(Activity.RESULT_OK)
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Formats the share string resource with shareLink and opens ShareBottomSheetFragment for
     * plain text, passing the screen title as the content name. Any exception is printed and the
     * sheet then does not appear.
     */
    fun shareLanding() {
        try {
            var shareMessage: String?

            shareMessage =
                getString(R.string.share_premium_feature_landing, shareLink)

            val fragment = ShareBottomSheetFragment.newInstance(null)
            val bundle = Bundle()
            bundle.putString("extra_share_type", "text/plain")
            bundle.putString("dialog_title", "Share via")
            bundle.putString("extra_share_text", shareMessage)
            bundle.putBoolean("extra_is_share", true)
            bundle.putString(
                "extra_share_content_type",
                "All Premium Feature share"
            )
            bundle.putString("extra_share_content_name", title.toString())
            fragment.arguments = bundle

            fragment.show(this.supportFragmentManager, fragment.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Tries a WhatsApp chat first with the message and number from contactUsSection, and opens the
     * dialer for the same number only when that attempt returns false. If no app accepts the dial
     * intent, the exception is caught and an unsupported-device error is shown.
     */
    private fun openWhatsAppContact(it: View) {
        if (!AppUtils.openWhatsAppChat(
                this,
                contactUsSection?.whatsAppContactMessage,
                contactUsSection?.whatsAppContactNumber
            )
        ) {
            // make call
            try {
                val intent = Intent(
                    "android.intent.action.DIAL",
                    Uri.parse("tel:" + contactUsSection?.whatsAppContactNumber)
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } catch (e1: Exception) {
                e1.printStackTrace()
                MessageUtils.showError(
                    this,
                    getString(R.string.error_device_not_supported)
                )
            }
        }
    }


}
