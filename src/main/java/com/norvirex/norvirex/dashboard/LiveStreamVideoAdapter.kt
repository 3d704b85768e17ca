/*
 * Binds match live-stream records to cards in a BaseQuickAdapter list that is laid out either
 * horizontally or vertically. convert runs for each row shown: it sizes the card and sets its
 * margins, then fills the match name and a ground, city and overs line. It loads a thumbnail from
 * the video id, or a fixed image when there is none, and styles a status chip by status. Rows are
 * recycled, so each bind resets the chip's visibility and the blinking dot before it applies the
 * current status.
 */
package com.norvirex.norvirex.dashboard

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.MatchLiveStreamModel
import com.norvirex.gcc.R

class LiveStreamVideoAdapter(layoutResId: Int, var context: Context,
        data: MutableList<MatchLiveStreamModel>, var horizontalLayout: Boolean) :
    BaseQuickAdapter<MatchLiveStreamModel, BaseViewHolder>(layoutResId, data) {

    /**
     * Points to the same list that was passed to the base adapter, so its size follows that list;
     * convert reads it to decide the card width.
     */
    var liveStreams: MutableList<MatchLiveStreamModel> = data

    // Card width in horizontal layout: 90% of the screen width
    var cardWidth = context.resources.displayMetrics.widthPixels * 90 / 100
    override fun convert(helper: BaseViewHolder, liveStreamModel: MatchLiveStreamModel) {

        val cardView = helper.getView<View>(R.id.cardView)
        val cardParam = cardView.layoutParams as ViewGroup.MarginLayoutParams
        // Horizontal cards get the fixed 90% width only when there is more than one stream; with a
        // single stream the width comes from the layout. For example, a 1080 px wide screen gives
        // 972 px.
        if (horizontalLayout) {
            if (liveStreams.size > 1) {
                cardParam.width = cardWidth
            }
            cardParam.setMargins(AppUtils.dpToPx(context, 5), 0, AppUtils.dpToPx(context, 5), 0)
            cardView.requestLayout()
        } else {
            cardParam.setMargins(0, AppUtils.dpToPx(context, 5), 0, 0)
            cardView.requestLayout()
        }

        val cardStatus = helper.getView<CardView>(com.norvirex.norvirex.R.id.cardStatus)
        helper.setText(com.norvirex.norvirex.R.id.tvMatchName, liveStreamModel.matchName)
        // The line reads ground, city, then overs, e.g. ground "Oval", city "London", overs 20
        // gives "Oval, London | Ov.20".
        helper.setText(
            R.id.tvGroundCity,
            liveStreamModel.ground + ", " + liveStreamModel.city + " | Ov." + liveStreamModel.overs
        )

        // With a video id, the thumbnail URL comes from formatting the youtube_thumb_url string
        // resource with that id; otherwise a fixed image URL is loaded into the same view.
        if (!AppUtils.isEmptyString(liveStreamModel.videoId)) {
            AppUtils.loadImage(context, context.getString(com.norvirex.norvirex.R.string.youtube_thumb_url, liveStreamModel.videoId),
                helper.getView<View>(com.norvirex.norvirex.R.id.ivThumbnail) as ImageView, true, true, -1, false, null, "", "")

        } else AppUtils.loadImage(context, "https://media.sports.example/android_resources/fb-live-stream-thumb-01.jpg",
            helper.getView<View>(com.norvirex.norvirex.R.id.ivThumbnail) as ImageView, true, true, -1, false, null, "", "")


        // The status chip stays visible only when a status is present. An unmatched status hides
        // the chip.
        helper.setGone(com.norvirex.norvirex.R.id.cardStatus, !AppUtils.isEmptyString(liveStreamModel.status))
        // A recycled holder may still carry a blinking dot from an earlier "Live" row, so the
        // dot's animation is cleared and the dot hidden before the status is checked.
        helper.getView<View>(com.norvirex.norvirex.R.id.ivDot).clearAnimation()
        helper.setGone(com.norvirex.norvirex.R.id.ivDot, false)
        // Matching ignores case, so "LIVE" or "live" also match; a null status matches none of the
        // branches and reaches the final else.
        if (liveStreamModel.status.equals("Scheduled", true)) {
            cardStatus.setCardBackgroundColor(ContextCompat.getColor(context, com.norvirex.norvirex.R.color.orange_light))
            helper.setText(com.norvirex.norvirex.R.id.tvStreamStatus, liveStreamModel.status)
        } else if (liveStreamModel.status.equals("Completed", true)) {
            cardStatus.setCardBackgroundColor(ContextCompat.getColor(context, com.norvirex.norvirex.R.color.match_team_b_bg_color))
            helper.setText(com.norvirex.norvirex.R.id.tvStreamStatus, liveStreamModel.status)
        } else if (liveStreamModel.status.equals("Live", true)) {
            cardStatus.setCardBackgroundColor(ContextCompat.getColor(context, com.norvirex.norvirex.R.color.red_text))
            helper.setText(com.norvirex.norvirex.R.id.tvStreamStatus, liveStreamModel.status)
            // The dot is only shown and started for "Live". It is hidden and its animation
            // cleared above for other statuses.
            helper.setGone(com.norvirex.norvirex.R.id.ivDot, true)
            startBlinkAnimation(helper.getView<View>(com.norvirex.norvirex.R.id.ivDot))
        } else {
            helper.setGone(com.norvirex.norvirex.R.id.cardStatus, false)
        }
    }

    /**
     * Loads the blink animation resource and attaches it to the view. The clearAnimation call in
     * convert removes it again when the holder is rebound.
     */
    fun startBlinkAnimation(view: View) {
        view.animation = AnimationUtils.loadAnimation(context, com.norvirex.norvirex.R.anim.blink)
    }
}
