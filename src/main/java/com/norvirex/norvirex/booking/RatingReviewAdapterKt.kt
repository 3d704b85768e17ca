/*
 * Binds each rating row in one of two forms, chosen by isReview: a review card with author, date,
 * comment, stars, photo and an optional nested reply, or a summary row whose tinted progress bar
 * shows a rating count against maxProgress. The adapter-level fields editable and currentUserId
 * are read on every bind, so changing them affects rows bound after the change. Tapped icons reach
 * the host through BaseQuickAdapter's child-click ids registered here, and editable decides
 * whether delete and edit are among them.
 */
package com.norvirex.norvirex.booking

import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.model.RatingReviewModel
import com.norvirex.gcc.R
import app.util.AppUtils
import me.zhanghai.android.materialprogressbar.MaterialProgressBar
import java.util.ArrayList

/**
 * Adapter for showing rating and review list
 */
class RatingReviewAdapterKt(
        layoutResId: Int, ratingList: ArrayList<RatingReviewModel>
) : BaseQuickAdapter<RatingReviewModel, BaseViewHolder>(layoutResId, ratingList) {

    /**
     * Edit mode: tints the card grey, shows the delete and edit icons, hides the divider and
     * registers those icons as child clicks.
     */
    var editable = false
    /**
     * Scale for the summary progress bars; with the default 100 a ratingCount of 37 fills 37% of
     * the bar.
     */
    var maxProgress = 100f
    /**
     * Compared with the logged-in user's id to decide whether reply controls appear; it is one
     * value for the whole list, not per item.
     */
    var currentUserId: Int? = 0

    override fun convert(holder: BaseViewHolder, item: RatingReviewModel) {
        // A null isReview throws here; true selects the review card, false the summary row.
        if (item.isReview!!) {
            holder.setText(R.id.tvName, item.playerName)
            holder.setText(R.id.tvDate, item.createdDate)
            holder.setText(R.id.tvComment, item.comment)

            // In BaseViewHolder, setGone's flag means visible: true shows the view and false
            // removes it from layout, so the comment appears only when it has text.
            holder.setGone(R.id.tvComment, !item.comment.isNullOrEmpty())

            val cardView: LinearLayout = holder.getView(R.id.card_view)
            cardView.setBackgroundColor(
                    ContextCompat.getColor(
                            mContext,
                            if (editable) R.color.color_4dcfcfcf
                            else R.color.white
                    )
            )

            holder.setGone(R.id.ivDelete, editable)
            holder.setGone(R.id.ivEdit, editable)
            holder.setGone(R.id.imgDivider, !editable)
            val rating: AppCompatRatingBar = holder.getView(R.id.ratingBar)
            // Star count equals the rating, so every star is filled: a rating of 4 draws four full
            // stars.
            rating.numStars = item.rating!!
            rating.rating = item.rating!!.toFloat()

            if (item.profilePhoto == null) {
                holder.setImageResource(R.id.imgPlayer, R.drawable.ic_placeholder_player)
            } else {
                AppUtils.loadImage(
                        mContext,
                        item.profilePhoto,
                        holder.getView(R.id.imgPlayer),
                        true,
                        true,
                        -1,
                        false,
                        null,
                        "m",
                        "user_profile/"
                )
            }

            // Logged-out sessions never count as the current user, which hides the reply controls.
            val isCurrentUser = if (!NorviRex.getInstance()?.isLoggedOut!!) {
                NorviRex.getInstance().currentUser.userId == currentUserId
            } else false

            holder.setGone(R.id.tvReply, isCurrentUser)
            // A null matchId is treated as 0, so the match link appears only for a positive id.
            holder.setGone(R.id.tvViewMatch, (item.matchId ?: 0) > 0)

            if (editable) {
                holder.addOnClickListener(R.id.ivDelete)
                holder.addOnClickListener(R.id.ivEdit)
            }
            holder.addOnClickListener(R.id.tvReply)
            holder.addOnClickListener(R.id.tvViewMatch)
            holder.addOnClickListener(R.id.ivReplyEdit)
            holder.addOnClickListener(R.id.ivReplyDelete)

            // A reply is shown only when both the reply object and its ratingId exist.
            if (item.replyComment != null && item.replyComment?.ratingId != null) {
                holder.setGone(R.id.rtlReply, true)
                holder.setGone(R.id.tvReplyDate, true)
                // This runs after the earlier tvReply call and overrides it, so a review that
                // already has a reply never offers the reply action.
                holder.setGone(R.id.tvReply, false)

                val isReplyEditable = if (!NorviRex.getInstance()?.isLoggedOut!!) {
                    NorviRex.getInstance().currentUser.userId == currentUserId
                } else false
                holder.setGone(R.id.ivReplyEdit, isReplyEditable)

                val isReplyDeletable = if (!NorviRex.getInstance()?.isLoggedOut!!) {
                    NorviRex.getInstance().currentUser.userId == currentUserId
                } else false
                holder.setGone(R.id.ivReplyDelete, isReplyDeletable)

                holder.setText(R.id.tvReplyName, item.replyComment?.playerName)
                holder.setText(R.id.tvReplyDate, item.replyComment?.createdDate)
                holder.setText(R.id.tvReplyComment, item.replyComment?.comment)
            } else {
                holder.setGone(R.id.rtlReply, false)
                holder.setGone(R.id.tvReplyDate, false)
            }
        } else {
            holder.setText(R.id.tvRating, item.rating.toString())
            holder.setText(
                    R.id.tvRatingCount,
                    item.ratingCount!!.toInt().toString()
            )
            val progressRatemark: MaterialProgressBar = holder.getView(R.id.progressRating)
            // Color.parseColor throws IllegalArgumentException if item.color is not a parseable
            // colour string.
            progressRatemark.progressTintList =

                    ColorStateList.valueOf(Color.parseColor(item.color))
            progressRatemark.max = maxProgress.toInt()

            // The count is truncated to an Int, so 12.9 gives a progress of 12.
            progressRatemark.progress =
                    item.ratingCount!!.toInt()
        }
    }
}
