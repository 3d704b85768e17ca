/*
 * Binds scorer entries to cards: the name, a pro tag, the profile photo or a default image, a
 * delete button whose visibility depends on the viewer, and a highlight when the adapter is
 * selectable. The viewer and creator ids are plain fields read on each bind, so setCurrentUserId
 * and setCreatorId should be called before rows are bound, or followed by a notify call. Selection
 * is read from each item's isSelected flag; the adapter never changes that flag or
 * selectedScorers.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.model.ScorerModelKt
import com.norvirex.gcc.R
import app.util.AppUtils

class ScorerAdapterKt(layoutResId: Int, data: List<ScorerModelKt>, mContext: Activity, val isSelectable: Boolean) : BaseQuickAdapter<ScorerModelKt, BaseViewHolder>(layoutResId, data) {
    val selectedScorers = ArrayList<ScorerModelKt>()

    private var currentUserId = ""
    private var creatorId = ""

    override fun convert(holder: BaseViewHolder, item: ScorerModelKt?) {
        holder.setText(R.id.tvTeamName, item!!.name)
        // The pro tag shows only when isPlayerPro equals 1.
        holder.setGone(R.id.ivProTag, item.isPlayerPro == 1)

        // A null or blank profilePhoto shows the default image.
        if (!item.profilePhoto.isNullOrBlank()) {
            AppUtils.loadImage(mContext, item.profilePhoto, holder.getView<SquaredImageView>(com.norvirex.norvirex.R.id.imgTeamLogo), true, true, -1, false, null, "m", "user_profile/")
        } else {
            holder.setImageResource(com.norvirex.norvirex.R.id.imgTeamLogo, com.norvirex.norvirex.R.drawable.about)
        }


        // Delete taps are reported through the child-click listener even on rows where the button
        // is hidden below.
        holder.addOnClickListener(R.id.btnDelete)

        // When the current user is the creator, the delete button shows on every scorer but the user's own entry
        if (creatorId == currentUserId) {
            if (currentUserId == item.userId)
                holder.setGone(R.id.btnDelete, false) else
                holder.setGone(R.id.btnDelete, true)

        } else {
            // When the viewer is not the creator, the delete button is hidden on every row.
            holder.setGone(R.id.btnDelete, false)
        }

        if (isSelectable) {
            if (data[holder.adapterPosition].isSelected) {
                highlightCard(holder)
            } else {
                resetCard(holder)
            }
        }
    }

    /**
     * Both card styles cast itemView to CardView, so the row layout's root must be a CardView;
     * elevation moves between 4 and 10 together with the colour and the tick overlays.
     */
    fun resetCard(helper: BaseViewHolder) {
        var view = helper.itemView as CardView
        view.setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.raw_background))
        helper.getView<View>(com.norvirex.norvirex.R.id.imgSelected).visibility = View.GONE
        helper.getView<View>(com.norvirex.norvirex.R.id.cvSelectedBackground).visibility = View.GONE
        view.setCardElevation(4f)
    }

    fun highlightCard(helper: BaseViewHolder) {
        var view = helper.itemView as CardView
        view.setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.green_background_color))
        helper.getView<View>(com.norvirex.norvirex.R.id.imgSelected).visibility = View.VISIBLE
        helper.getView<View>(com.norvirex.norvirex.R.id.cvSelectedBackground).visibility = View.VISIBLE
        view.setCardElevation(10f)
    }

    fun setCurrentUserId(currentUserId: String) {
        this.currentUserId = currentUserId
    }

    fun setCreatorId(creatorId: String) {
        this.creatorId = creatorId
    }
}
