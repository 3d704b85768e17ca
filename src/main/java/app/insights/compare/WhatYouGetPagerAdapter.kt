/*
 * Pages through pro-benefit cards, building each page from one ProChildABTesting item: image, HTML
 * title, description, optional footer, primary button and an optional secondary link. The inflated
 * view is both the page and its key object, which is why isViewFromObject compares by identity.
 * Button taps act only when the context is GoProABTestingActivityKtV1, calling its scroll, offer
 * or learn-more methods. The become-pro tap also logs the card name for its position.
 */
package app.insights.compare

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.airbnb.lottie.LottieAnimationView
import com.norvirex.android.view.Button
import com.norvirex.norvirex.insights.GoProABTestingActivityKtV1
import com.norvirex.norvirex.model.ProChildABTesting
import com.norvirex.gcc.R
import app.core.main.Analytics
import app.util.AppUtils

/**
 * items must be non-null, because getCount and instantiateItem dereference it with !!.
 */
class WhatYouGetPagerAdapter (

    private val items: List<ProChildABTesting>?, val context: Context) : PagerAdapter() {

    /**
     * Analytics labels indexed by page position, for example position 0 → "Insights"; there are
     * six entries.
     */
    val cardNames = arrayOf("Insights", "T-Shirt", "Live Streaming", "Partner Benefits", "Exclusive Offers","Ad-Free")

    override fun getCount(): Int {
        return items!!.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Identity check, matching instantiateItem's return of the page view itself.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val rowView =
            LayoutInflater.from(context).inflate(R.layout.raw_go_pro_benefits_ab_testing, container, false)
        val tvCricInsightsTitle: TextView = rowView.findViewById(R.id.tvCricInsightsTitle)!!
        val tvCricInsightsDescription: TextView = rowView.findViewById(R.id.tvCricInsightsDescription)!!
        val tvCricInsightsFooter: TextView = rowView.findViewById(R.id.tvCricInsightsFooter)!!
        val imgMain: ImageView = rowView.findViewById(R.id.imgMain)!!
        val btnBecomePro: Button = rowView.findViewById(R.id.btnBecomePro)!!
        val tvLearnMore: TextView = rowView.findViewById(R.id.tvLearnMore)!!
        val animationView: LottieAnimationView = rowView.findViewById(R.id.animationView)!!
        val currentPosition = items!![position]
        // The image loads only when media is non-empty; otherwise imgMain keeps its layout
        // content.
        if (!AppUtils.isEmptyString(currentPosition.media)) {
            AppUtils.loadImageFromUrl(
                context,
                currentPosition.media,
                imgMain,
                true,
                true,
                -1,
                false,
                null,
                "",
                ""
            )
        }

        // The title is parsed as HTML markup, while the description is set as plain text.
        tvCricInsightsTitle.text = Html.fromHtml(currentPosition.title)
        tvCricInsightsDescription.text = currentPosition.description
        if (AppUtils.isEmptyString(currentPosition.footerNote)) {
            tvCricInsightsFooter.visibility = View.GONE
        } else {
            tvCricInsightsFooter.visibility = View.VISIBLE
            tvCricInsightsFooter.text = currentPosition.footerNote
        }

        // Link text: secondaryButtonText wins, then viewOfferButtonText, otherwise the link is
        // hidden; for example, empty secondary text with "View offer" shows "View offer".
        if (AppUtils.isEmptyString(currentPosition.secondaryButtonText)) {
            tvLearnMore.visibility = View.GONE

            if (AppUtils.isEmptyString(currentPosition.viewOfferButtonText)) {
                tvLearnMore.visibility = View.GONE
            } else {
                tvLearnMore.visibility = View.VISIBLE
                tvLearnMore.text = currentPosition.viewOfferButtonText
            }
        } else {
            tvLearnMore.visibility = View.VISIBLE
            tvLearnMore.text = currentPosition.secondaryButtonText

        }

        btnBecomePro.text = currentPosition.primaryButtonText

        try {
            // Plays the swipe-hint animation from a remote JSON file; any failure is ignored.
            AppUtils.setLottieAnimation(context,animationView,"https://media.example/android_resources/swipe_hand_right_to_left.json")
        }catch (e:Exception){

        }

        // For example, the button on position 2 scrolls to the plan list and logs cardName "Live
        // Streaming".
        btnBecomePro.setOnClickListener {
            if (context is GoProABTestingActivityKtV1) {
                (context as GoProABTestingActivityKtV1).scrollToPlanItem()

                try {
                    Analytics.getInstance(context).logEvent(
                        "ch_pro_red_landing_become_pro",
                        "cardName",
                        cardNames[position]
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        tvLearnMore.setOnClickListener {
            // Only the exact cardType "THIRD_PARTY_OFFER" opens limited offers; any other value,
            // including null, opens learn-more.
            if(currentPosition.cardType.equals("THIRD_PARTY_OFFER")){
                if (context is GoProABTestingActivityKtV1) {
                    (context as GoProABTestingActivityKtV1).openLimitedOffers()

                }
            }else {
                if (context is GoProABTestingActivityKtV1) {
                    (context as GoProABTestingActivityKtV1).openProLearnMore()

                }
            }
        }

        // The page must be added to the container before it is returned, as PagerAdapter requires.
        container.addView(rowView)
        return rowView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Removes the view that instantiateItem returned for this position.
        container.removeView(`object` as View)
    }
}
