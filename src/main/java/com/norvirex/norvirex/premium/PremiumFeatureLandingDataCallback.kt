/*
 * Receives the landing screen's API response and writes it directly into the activity's views. The
 * response is a JSON array: element 0 gives the header title, the player card list and the contact
 * section, and element 1 gives the bottom title and the tournament card list. Each card list
 * becomes a PremiumPagerAdapter on its own pager, with an indicator, a page transformer and a
 * swipe hint animation shown only when there are at least two cards. The progress dialog passed in
 * is hidden on every return path.
 */
package com.norvirex.norvirex.premium

import android.app.Dialog
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.Button
import com.norvirex.android.view.TextView
import com.norvirex.android.view.WrapContentViewPager
import com.norvirex.android.viewindicator.ScrollingPagerIndicator
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.InsightVideos
import com.norvirex.norvirex.model.PremiumFeaturesContactUsSection
import com.google.gson.Gson
import app.util.AppUtils
import app.core.common.view.PagerPageTransformer
import app.booking.api.ApiCallback
import app.logging.core.Logger2
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the activity itself so it can look up views and set contactUsSection, so the activity must
 * still have its landing layout when the response arrives.
 */
class PremiumFeatureLandingDataCallback(private val dialog: Dialog, private val activity: PremiumFeatureLandingActivity):ApiCallback(){
    override fun onResponse(error: ErrorResponse?, baseResponse: BaseResponse?) {
        // On an error response the views keep their layout defaults, and only the dialog is hidden
        // and the error logged.
        if (error != null) {
            AppUtils.hideProgress(dialog)
            Logger2.log("getPremiumFeatureLadingScreenData err $error")
            return
        }

        val rootArray: JSONArray = baseResponse!!.getJsonArray()
        Logger2.log("getPremiumFeatureLadingScreenData JSON $rootArray")
        // A missing array element, key or view throws inside this block; for example, a card
        // without media makes getString throw. The catch then hides the dialog and returns, which
        // keeps whatever was already set and skips loading the animations.
        try {

            activity.findViewById<TextView>(R.id.tvHeaderTitle)!!.text =
                rootArray.optJSONObject(0).optString("title")

            activity.findViewById<TextView>(R.id.tvBottomTitle)!!.text =
                rootArray.optJSONObject(1).optString("title")

            val spCardsJsonArray: JSONArray? =
                rootArray.optJSONObject(0).optJSONArray("cards")
            val otherCardsJsonArray: JSONArray? =
                rootArray.optJSONObject(1).optJSONArray("cards")


            // Declaring the type as non-null makes Kotlin check the result of optJSONObject, so a
            // missing contact_us_section throws here before any card is parsed.
            val contactUsJsonObject: JSONObject =
                rootArray.optJSONObject(0).optJSONObject("contact_us_section")
            val gson = Gson()
            // Gson maps the section onto PremiumFeaturesContactUsSection, and the activity's
            // WhatsApp button reads that object when tapped.
            activity.contactUsSection = gson.fromJson(
                contactUsJsonObject.toString(),
                PremiumFeaturesContactUsSection::class.java
            )
            activity.findViewById<Button>(R.id.btnWhatsAppNow)!!.setText(activity.contactUsSection?.whatsAppButtonText)

            // sp cards
            val insightVideosSp: MutableList<InsightVideos> = ArrayList()
            // other cards
            val insightVideos: MutableList<InsightVideos> = ArrayList()

            // Each card's type is copied into id, which openVideoTarget matches, and its media
            // becomes the banner image URL.
            var i = 0
            val len = spCardsJsonArray!!.length()
            while (i < len) {
                val jsonObject: JSONObject = spCardsJsonArray.getJSONObject(i)
                val insightVideo = InsightVideos()
                insightVideo.id = jsonObject.getString("type")
                insightVideo.media = jsonObject.getString("media")

                insightVideosSp.add(insightVideo)
                i++
            }

            //set banner adapter
            val pagerAdapter =
                activity.PremiumPagerAdapter(insightVideosSp as List<InsightVideos>?)

            activity.findViewById<WrapContentViewPager>(R.id.viewPageForPlayer)!!.adapter = pagerAdapter
            // The limit equals the card count so every page stays instantiated; with 4 cards, all
            // 4 views are kept. An empty list gives 0, which ViewPager raises to its minimum of 1.
            activity.findViewById<WrapContentViewPager>(R.id.viewPageForPlayer)!!.offscreenPageLimit =
                insightVideosSp.size
            activity.findViewById<WrapContentViewPager>(R.id.viewPageForPlayer)!!.clipToPadding = false
            activity.findViewById<ScrollingPagerIndicator>(R.id.viewIndicatorForPlayer)!!.attachToPager(activity.findViewById<WrapContentViewPager>(R.id.viewPageForPlayer))

            // With 0 or 1 card there is nothing to swipe to, so the hint is hidden; with 2 or more
            // cards it is shown.
            if (insightVideosSp.isEmpty() || insightVideosSp.size <= 1) {
                activity.findViewById<LottieAnimationView>(R.id.animationViewForPlayer)!!.visibility =
                    View.GONE
            } else {
                activity.findViewById<LottieAnimationView>(R.id.animationViewForPlayer)!!.visibility =
                    View.VISIBLE
            }


            activity.findViewById<WrapContentViewPager>(R.id.viewPageForPlayer)!!.setPageTransformer(
                false,
                PagerPageTransformer(activity,false)
            )


            // The loop counter is shared with the player loop, so it must start again at 0 for the
            // tournament cards.
            i = 0
            val len2 = otherCardsJsonArray!!.length()
            while (i < len2) {
                val jsonObject: JSONObject = otherCardsJsonArray.getJSONObject(i)
                val insightVideo = InsightVideos()
                insightVideo.id = jsonObject.getString("type")
                insightVideo.media = jsonObject.getString("media")

                insightVideos.add(insightVideo)
                i++
            }

            //set banner adapter
            val pagerAdapter2 =
                activity.PremiumPagerAdapter(insightVideos as List<InsightVideos>?)

            activity.findViewById<WrapContentViewPager>(R.id.viewPageForTournament)!!.adapter =
                pagerAdapter2
            activity.findViewById<WrapContentViewPager>(R.id.viewPageForTournament)!!.offscreenPageLimit =
                insightVideos.size
            activity.findViewById<WrapContentViewPager>(R.id.viewPageForTournament)!!.clipToPadding = false
            activity.findViewById<ScrollingPagerIndicator>(R.id.viewIndicatorForTournament)!!.attachToPager(
                activity.findViewById<WrapContentViewPager>(R.id.viewPageForTournament)
            )

            if (insightVideos.size <= 1) {
                activity.findViewById<LottieAnimationView>(R.id.animationViewForTournament)!!.visibility =
                    View.GONE
            } else {
                activity.findViewById<LottieAnimationView>(R.id.animationViewForTournament)!!.visibility =
                    View.VISIBLE
            }

            activity.findViewById<WrapContentViewPager>(R.id.viewPageForTournament)!!.setPageTransformer(
                false,
                PagerPageTransformer(activity,false)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.hideProgress(dialog)
            return
        }

        // The animations load only after both pagers are set up, and their failures are ignored so
        // the dialog is still hidden below.
        try {
            AppUtils.loadLottieAnimation(
                activity,
                activity.findViewById<LottieAnimationView>(R.id.animationViewForPlayer),
                "https://media.app.example/android_resources/swipe_hand_right_to_left.json"
            )

            // The tournament hint animation is loaded the same way; its visibility follows the
            // card-count check made above, as for the player pager.
            AppUtils.loadLottieAnimation(
                activity,
                activity.findViewById<LottieAnimationView>(R.id.animationViewForTournament),
                "https://media.app.example/android_resources/swipe_hand_right_to_left.json"
            )

        } catch (e: Exception) {

        }
        // Reached on success or after an animation failure, and closes the dialog opened by
        // loadPremiumFeatureData.
        AppUtils.hideProgress(dialog)
    }
}
