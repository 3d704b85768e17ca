/*
 * Fills the pro landing screen from the player profile API response, then hides the progress
 * dialog. The response's JSON drives each step in order: the player's name and plan id, the
 * feedback card, styling chosen by plan type, the profile photo, the partner and limited-offer
 * card lists, and the remaining sections, which the activity's own handlers render. The plan-type
 * branch must run before the limited-offer adapter is built, because it sets the offers-locked
 * flag that adapter reads. The private extension functions at the end map the accessor names used
 * here onto the activity's properties.
 */
package com.norvirex.norvirex.insights

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.norvirex.android.view.Button
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.view.EditText
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.booking.EcoSystemAdapter
import com.norvirex.norvirex.model.EcoSystemModel as PartnerCard
import com.norvirex.norvirex.model.LimitedOfferDataModel as OfferCard
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import app.util.AppUtils
import app.util.showSuccessToast
import app.booking.api.ApiCallback
import app.logging.core.Logger2 as Logger

import org.json.JSONException

import java.util.Locale

class PlayerProfileCallback(private val dialog: Dialog, private val activity: ProLandingScreenActivityKt) : ApiCallback() {
    /**
     * A failed call hides the progress dialog and shows the error's message, and the screen is
     * left untouched.
     */
    override fun onResult(err: ErrorResponse?, it: BaseResponse?) {
        if (err != null) {
            AppUtils.hideProgress(dialog)
            Logger.debug("err $err")
            showSuccessToast(activity, err.message)
            return
        }

        // A success with no JSON object gets the same treatment, with a generic retry message
        // instead of the error's text.
        val data = it?.jsonObject
        if (data == null) {
            AppUtils.hideProgress(dialog)
            showSuccessToast(activity, "Please try again.")
            return
        }
        try {
            Logger.debug("getPlayerProfileApi $data")
            activity.findViewById<TextView>(R.id.tvPlayerName)!!.text = data.optString("name")
            // optInt returns 0 when "plan_id" is missing, so the plan id is then stored as 0.
            activity.setPlanId(data.optInt("plan_id"))

            // Only the value 1 counts as a given review; a missing key gives 0 and so shows the
            // editable feedback field with its submit button.
            val isFeedbackGiven = data.optInt("is_user_already_given_review")

            if (isFeedbackGiven == 1) {
                activity.findViewById<TextView>(R.id.tvFeedBack)!!.text = data.optString("review_text")
                activity.findViewById<EditText>(R.id.edtFeedBack)!!.setText(data.optString("review_text"))
                activity.findViewById<TextView>(R.id.tvEditFeedBack)!!.visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.tvFeedBack)!!.visibility = View.VISIBLE
                activity.findViewById<EditText>(R.id.edtFeedBack)!!.visibility = View.GONE
                activity.findViewById<Button>(R.id.btnFeedBackCardSubmit)!!.visibility = View.GONE
            } else {
                activity.findViewById<TextView>(R.id.tvEditFeedBack)!!.visibility = View.GONE
                activity.findViewById<EditText>(R.id.edtFeedBack)!!.visibility = View.VISIBLE
                activity.findViewById<Button>(R.id.btnFeedBackCardSubmit)!!.visibility = View.VISIBLE
            }

            AppUtils.setProScreenColor(data.optString("pro_screen_color"))

            // The plan type is matched case-insensitively, so "Monthly" and "monthly" both pick
            // the third branch. A missing key gives "", which matches no branch, and then the
            // offers-locked flag keeps whatever value it held before.
            when (data.optString("pro_plan_type").lowercase(Locale.getDefault())) {
                "infinity" -> {
                    // Infinity and yearly plans unlock offers and hide all five upgrade buttons on
                    // the locked cards.
                    activity.setOffersLocked(false)
                    activity.findViewById<ImageView>(R.id.imgProTypeTag)!!.setImageResource(R.drawable.ic_pro_infinity_tag)
                    activity.findViewById<ImageView>(R.id.imgBgGraphic)!!.setImageResource(R.drawable.infinity_bg_graphic)
                    activity.findViewById<Button>(R.id.tvPartnerCardUpgrade)!!.visibility = View.GONE
                    activity.findViewById<Button>(R.id.tvClaimTShirtCardUpgrade)!!.visibility = View.GONE
                    activity.findViewById<Button>(R.id.tvLimitedOfferUpgrade)!!.visibility = View.GONE
                    activity.findViewById<Button>(R.id.tvLiveStreamingCardUpgrade)!!.visibility = View.GONE
                    activity.findViewById<Button>(R.id.tvAdsFreeCardUpgrade)!!.visibility = View.GONE
                }

                "yearly" -> {
                    activity.setOffersLocked(false)
                    activity.findViewById<ImageView>(R.id.imgProTypeTag)!!.setImageResource(R.drawable.ic_pro_annum_tag)
                    activity.findViewById<ImageView>(R.id.imgBgGraphic)!!.setImageResource(R.color.win_team)
                    activity.findViewById<Button>(R.id.btnHeaderUpgrade)!!.setBackgroundResource(R.drawable.ripple_btn_orange)
                    activity.findViewById<Button>(R.id.btnHeaderUpgrade)!!.setTextColor(ContextCompat.getColor(activity,R.color.dark_bold_text))
                    activity.findViewById<Button>(R.id.btnRenew)!!.setBackgroundResource(R.drawable.ripple_btn_orange)
                    /**
                     * Update locked upgrade card UI
                     */
                    activity.findViewById<Button>(R.id.tvPartnerCardUpgrade)!!.visibility = View.GONE
                    activity.findViewById<Button>(R.id.tvClaimTShirtCardUpgrade)!!.visibility = View.GONE
                    activity.findViewById<Button>(R.id.tvLimitedOfferUpgrade)!!.visibility = View.GONE
                    activity.findViewById<Button>(R.id.tvLiveStreamingCardUpgrade)!!.visibility = View.GONE
                    activity.findViewById<Button>(R.id.tvAdsFreeCardUpgrade)!!.visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvRenewText)!!.setTextColor(ContextCompat.getColor(activity,R.color.dark_bold_text))
                    activity.findViewById<TextView>(R.id.tvHeaderRenew)!!.setTextColor(ContextCompat.getColor(activity,R.color.white))
                }

                "monthly" -> {
                    // Only the monthly plan locks offers and shows the upgrade buttons on the
                    // partner, T-shirt, limited-offer and live-streaming cards.
                    activity.setOffersLocked(true)
                    activity.findViewById<ImageView>(R.id.imgProTypeTag)!!.setImageResource(R.drawable.ic_pro_moon_tag)
                    activity.findViewById<ImageView>(R.id.imgBgGraphic)!!.setImageResource(R.color.yellow_count)
                    activity.findViewById<Button>(R.id.btnHeaderUpgrade)!!.setBackgroundResource(R.drawable.ripple_btn_save_corner)
                    activity.findViewById<Button>(R.id.btnHeaderUpgrade)!!.setTextColor(ContextCompat.getColor(activity,R.color.white))
                    activity.findViewById<Button>(R.id.btnRenew)!!.setBackgroundResource(R.drawable.ripple_btn_red_corner)

                    /**
                     * Update locked upgrade card UI
                     */
                    activity.findViewById<Button>(R.id.tvPartnerCardUpgrade)!!.visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.tvClaimTShirtCardUpgrade)!!.visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.tvLimitedOfferUpgrade)!!.visibility = View.VISIBLE
                    activity.findViewById<Button>(R.id.tvLiveStreamingCardUpgrade)!!.visibility = View.VISIBLE
                    // The ad-free card's upgrade button stays hidden even on the monthly plan.
                    activity.findViewById<Button>(R.id.tvAdsFreeCardUpgrade)!!.visibility = View.GONE
                    activity.findViewById<TextView>(R.id.tvHeaderRenew)!!.setTextColor(ContextCompat.getColor(activity,R.color.white))

                }
            }

            // When AppUtils.isEmptyString reports the photo URL empty, a bundled placeholder is
            // shown and no image is loaded; a missing key counts as "".
            if (AppUtils.isEmptyString(data.optString("profile_photo", ""))) {
                activity.findViewById<CircleImageView>(R.id.imgPlayer)!!
                    .setImageResource(R.drawable.ic_placeholder_player)
            } else {
                AppUtils.loadImageFromUrl(activity, data.optString("profile_photo", ""), activity.findViewById<CircleImageView>(R.id.imgPlayer), false, false, -1, false, null, "m", "user_profile/")
            }

            // One Gson instance serves both card lists below.
            val gson = Gson()
            val partnerSection = data.optJSONObject("partner_section")

            // If the response has no "partner_section" object, the partner card's visibility is
            // not changed here.
            partnerSection?.let {
                if (it.optInt("is_feature_on") == 1) {
                    val cards = partnerSection.optJSONArray("cards")
                    if (cards != null && cards.length() > 0) {
                        // The anonymous TypeToken subclass keeps the generic type
                        // ArrayList<PartnerCard> at runtime, so Gson builds typed card objects
                        // rather than untyped maps.
                        val cardType = object : TypeToken<kotlin.collections.ArrayList<PartnerCard>>() {}.type
                        activity.setEcoSystemList(gson.fromJson(cards.toString(), cardType))
                        val ecoSystemAdapter = EcoSystemAdapter(R.layout.raw_partners_card, activity.getEcoSystemList())
                        ecoSystemAdapter.isCard = true
                        activity.findViewById<RecyclerView>(R.id.rvPartners)!!.adapter = ecoSystemAdapter
                    }

                    // With the feature on, the title, description and card are shown even when
                    // "cards" is missing or empty; the list just keeps any adapter it already had.
                    activity.findViewById<TextView>(R.id.tvPartnerCardTitle)!!.text = partnerSection.optString("title")
                    activity.findViewById<TextView>(R.id.tvPartnerCardDesc)!!.text = partnerSection.optString("description")
                    activity.findViewById<TextView>(R.id.tvPartnerCardFooter)!!.text = partnerSection.optString("footer_text_1")
                    activity.findViewById<LinearLayout>(R.id.lnrCardPartners)!!.visibility = View.VISIBLE
                    // optString returns "" for a missing footer, so the footer line is hidden in
                    // that case.
                    activity.findViewById<TextView>(R.id.tvPartnerCardFooter)!!.visibility = if (partnerSection.optString("footer_text_1").isNullOrBlank()) View.GONE else View.VISIBLE
                } else {
                    activity.findViewById<LinearLayout>(R.id.lnrCardPartners)!!.visibility = View.GONE
                }
            }

            val limitedOfferSection = data.optJSONObject("limited_offer_section")

            // Unlike the partner card, this card is hidden when its feature is on but "cards" is
            // missing or empty.
            limitedOfferSection?.let {
                if (it.optInt("is_feature_on") == 1) {
                    activity.findViewById<LinearLayout>(R.id.lnrCardLimitedOffer)!!.visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.tvLimitedOfferCardTitle)!!.text = limitedOfferSection.optString("title")
                    activity.findViewById<TextView>(R.id.tvLimitedOffersCardFooter)!!.text = limitedOfferSection.optString("footer_text")
                    activity.findViewById<TextView>(R.id.tvLimitedOffersCardFooter)!!.visibility = if (limitedOfferSection.optString("footer_text").isNullOrBlank()) View.GONE else View.VISIBLE
                    val cards = limitedOfferSection.optJSONArray("cards")

                    if (cards != null && cards.length() > 0) {
                        val cardType = object : TypeToken<kotlin.collections.ArrayList<OfferCard>>() {}.type
                        activity.setLimitedOfferList(gson.fromJson(cards.toString(), cardType))
                        // The adapter is handed the offers-locked flag that the plan-type branch
                        // above set, so swapping these two steps would build it with the previous
                        // flag.
                        activity.setLimitedOffersAdapter(activity.LimitedOffersAdapter(R.layout.raw_pro_landing_limited_offer, activity.getLimitedOfferList(), activity.getIsOffersLocked()))
                        activity.findViewById<RecyclerView>(R.id.rvLimitedOffers)!!.adapter = activity.getLimitedOffersAdapter()
                    } else {
                        activity.findViewById<LinearLayout>(R.id.lnrCardLimitedOffer)!!.visibility = View.GONE
                    }

                } else {
                    activity.findViewById<LinearLayout>(R.id.lnrCardLimitedOffer)!!.visibility = View.GONE
                }
            }

            // The T-shirt, live-stream, ad-free and membership sections get the whole response
            // object and read their own keys from it.
            activity.onTShirtSectionData(data)
            activity.onLiveStreamSectionData(data)
            activity.onAdFreeSectionData(data)
            activity.onMembershipData(data)

            activity.showCricInsightsGuideOnce()

            // The upgrade flow starts only when the launching intent set "is_upgrade_plan" to true
            // and the header upgrade button is visible after all the steps above. For example, an
            // intent with true opens the upgrade with source "HOME_TOP_BAR_UPGRADE_PRO" only if
            // that button is showing.
            if (activity.intent.hasExtra("is_upgrade_plan") && activity.intent.getBooleanExtra("is_upgrade_plan", false)) {
                if (activity.findViewById<Button>(R.id.btnHeaderUpgrade)!!.visibility == View.VISIBLE) {
                    activity.onUpgradeSelected("HOME_TOP_BAR_UPGRADE_PRO")
                }
            }

            // When launched with "is_limited_offer" set to true, the screen scrolls to the
            // limited-offer card container.
            if (activity.intent.hasExtra("is_limited_offer") && activity.intent.getBooleanExtra("is_limited_offer", false)) {
                activity.onScrollToViewClick(activity.findViewById(R.id.lnrCardLimitedOffer)!!)
            }

        } catch (e: JSONException) {
            // Any exception, including one from a missing view under the !! calls, is only
            // printed. Every step before it stays applied, so the screen can be left partly
            // filled.
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Because neither catch rethrows, the progress dialog is hidden on a successful pass and
        // after a caught exception alike.
        AppUtils.hideProgress(dialog)

    }
}

// The screen's fields under the accessor names this callback uses
private fun ProLandingScreenActivityKt.setPlanId(id: Int) { planId = id }
private fun ProLandingScreenActivityKt.setOffersLocked(locked: Boolean) { offersLocked = locked }
/**
 * Returns the value the last setOffersLocked call stored, and the limited-offer adapter reads it
 * through this getter.
 */
private fun ProLandingScreenActivityKt.getIsOffersLocked() = offersLocked
private fun ProLandingScreenActivityKt.setEcoSystemList(list: ArrayList<PartnerCard>) { ecoSystemList = list }
private fun ProLandingScreenActivityKt.getEcoSystemList() = ecoSystemList
private fun ProLandingScreenActivityKt.setLimitedOfferList(list: ArrayList<OfferCard>) { limitedOfferList = list }
private fun ProLandingScreenActivityKt.getLimitedOfferList() = limitedOfferList
private fun ProLandingScreenActivityKt.setLimitedOffersAdapter(adapter: ProLandingScreenActivityKt.LimitedOffersAdapter) { limitedOffersAdapter = adapter }
private fun ProLandingScreenActivityKt.getLimitedOffersAdapter() = limitedOffersAdapter
