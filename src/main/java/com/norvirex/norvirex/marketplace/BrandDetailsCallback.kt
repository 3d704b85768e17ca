/*
 * Fills the brand header of MarketBrandDetailsActivityKt from the brand-details reply and then
 * starts the feed load. It hides the progress dialog and parses the JSON body with Gson into
 * activity.brandData. It then writes the name, the HTML description, the country and view count,
 * the logo, the app bar and the title span. Last, it sets up the cover media pager or shows a
 * default image. The feed is requested only on this success path, after brandData has been
 * assigned.
 */
package com.norvirex.norvirex.marketplace

import android.app.Dialog
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager
import app.booking.api.ApiCallback
import app.media.MediaPagerAdapter
import app.util.AppUtils
import com.norvirex.android.view.CircleImageView
import com.norvirex.android.viewindicator.ScrollingPagerIndicator
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.marketplace.model.MarketBrandDataModel
import com.google.gson.Gson
import app.logging.core.Logger2
import org.json.JSONException

class BrandDetailsCallback(
    private val dialog: Dialog,
    private val activity: MarketBrandDetailsActivityKt
) : ApiCallback() {
    override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
        AppUtils.hideProgress(dialog)
        // The main layout is shown first and hidden again only on the error path, so a reply
        // without an error leaves it visible.
        activity.findViewById<CoordinatorLayout>(R.id.lnrMain)!!.visibility = View.VISIBLE
        if (error != null) {
            Logger2.d("getMarketPlaceBrandDetails $error")
            activity.findViewById<CoordinatorLayout>(R.id.lnrMain)!!.visibility = View.GONE
            return
        }
        Logger2.d("getMarketPlaceBrandDetails $response")
        response?.jsonObject?.let { jsdata ->
            try {
                val gson = Gson()
                // Gson maps the JSON text onto MarketBrandDataModel. The rest of this method reads
                // the header values back from activity.brandData.
                activity.brandData =
                    gson.fromJson(jsdata.toString(), MarketBrandDataModel::class.java)

                activity.brandTitle = activity.brandData?.marketplaceBrandName
                activity.findViewById<TextView>(R.id.tvBrandName)!!.text = activity.brandData?.marketplaceBrandName
                activity.findViewById<TextView>(R.id.tvDescription)!!.text =
                    Html.fromHtml(activity.brandData?.marketplaceBrandDescription)

                // Example: country "Kenya" and totalViews 120 give "Kenya  •  120 Views"; a null
                // field is printed as "null" by the string template.
                activity.findViewById<TextView>(R.id.tvLocationAndViewer)!!.text =
                    "${activity.brandData?.marketplaceBrandCountry}  •  ${activity.brandData?.totalViews} Views"

                // A non-empty logo is loaded into imgLogo with the "market_brand_logo/" folder
                // name; otherwise the default_player drawable is shown.
                if (!AppUtils.isEmptyString(activity.brandData?.marketplaceBrandLogo)) {
                    AppUtils.loadImage(
                        activity,
                        activity.brandData?.marketplaceBrandLogo,
                        activity.findViewById<CircleImageView>(R.id.imgLogo),
                        true,
                        true,
                        -1,
                        false,
                        null,
                        "m",
                        "market_brand_logo/"
                    )
                } else {
                    activity.findViewById<CircleImageView>(R.id.imgLogo)!!.setImageResource(R.drawable.default_player)
                }

                // These run after brandData and brandTitle are assigned, so anything they read
                // from the activity already reflects this reply.
                activity.setupAppBar()
                activity.applyBrandTitleSpan()

                // A null brandData, a null list and an empty list all take the else branch, which
                // shows ivDefault and hides the pager.
                if (!activity.brandData?.mediaList.isNullOrEmpty()) {
                    val ImagePagerAdapter =
                        MediaPagerAdapter(
                            activity,
                            activity.brandData?.mediaList
                        )
                    // The cover folder name is set before the adapter is attached to the pager, so
                    // it is in place before any page is built.
                    ImagePagerAdapter.folderName = "market_brand_cover/"
                    activity.findViewById<ViewPager>(R.id.pagerImages)!!.adapter = ImagePagerAdapter
                    // The indicator is attached after the adapter is set, so it binds to a pager
                    // that already has its pages.
                    activity.findViewById<ScrollingPagerIndicator>(R.id.indicator)!!
                        .attachToPager(activity.findViewById<ViewPager>(R.id.pagerImages))
                    activity.findViewById<ViewPager>(R.id.pagerImages)!!.clipToPadding = false
                } else {
                    activity.findViewById<AppCompatImageView>(R.id.ivDefault)!!.visibility = View.VISIBLE
                    activity.findViewById<ViewPager>(R.id.pagerImages)!!.visibility = View.GONE
                }

                activity.loadFeed(null, null, false)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
