/*
 * Binds MatchOfficials into card rows for a BaseQuickAdapter list and tracks at most one selected
 * row. convert fills each row's name and photo, then picks the selected or the normal card style
 * by comparing the row's layout position with selectedPosition. toggleSelection changes
 * selectedPosition and selectedOfficials together and then rebinds every row, so the styling in
 * convert matches the stored choice.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.model.MatchOfficials
import com.norvirex.gcc.R

class TournamentOfficialAdapterKt(layoutResId: Int, data: List<MatchOfficials>, mContext: Activity, val showAddItem: Boolean) : BaseQuickAdapter<MatchOfficials, BaseViewHolder>(layoutResId, data) {

    // -1 means no item is selected
    var selectedPosition: Int = -1

    /**
     * Holds the data item at selectedPosition, or null when nothing is selected; toggleSelection
     * keeps the two in step.
     */
    var selectedOfficials: MatchOfficials? = null

    var currentUserId = ""
    var ownerId = ""

    public override fun convert(holder: BaseViewHolder, official: MatchOfficials?) {
        holder.setText(R.id.tvTeamName, official!!.name)
        holder.setGone(R.id.ivProTag, false)
        // A blank photo URL, including one made only of whitespace, uses the bundled drawable
        // instead of a network load.
        if (!official.getProfilePhoto().isBlank()) {
            AppUtils.loadImageFromUrl(mContext, official.getProfilePhoto(), holder.getView<SquaredImageView>(com.norvirex.norvirex.R.id.imgTeamLogo), true, true, -1, false, null, "m", "services_media/")
        } else {
            holder.setImageResource(com.norvirex.norvirex.R.id.imgTeamLogo, com.norvirex.norvirex.R.drawable.about)
        }
        holder.addOnClickListener(R.id.btnDelete)

        // Whether the delete button shows depends on whether ownerId equals currentUserId; the
        // add-item branch below can still override this for row 0.
        if (ownerId == currentUserId) {
            holder.setGone(R.id.btnDelete, true)
        } else {
            holder.setGone(R.id.btnDelete, false)
        }

        if (showAddItem) {
            // With showAddItem, the row at layout position 0 acts as the add entry: it gets the
            // add icon whatever its data holds.
            if (holder.layoutPosition == 0) {
                holder.setImageResource(com.norvirex.norvirex.R.id.imgTeamLogo, com.norvirex.norvirex.R.drawable.add_icon_square)
                holder.setGone(R.id.btnDelete, false)
            } else {
                holder.addOnClickListener(R.id.btnDelete)
            }
        }
        // Every bind sets one of the two styles explicitly, because a recycled view may still
        // carry another row's selected look.
        if (selectedPosition == holder.layoutPosition) {
            setSelectedStyle(holder)
        } else {
            resetItemStyle(holder)
        }
    }

    fun resetItemStyle(holder: BaseViewHolder) {
        (holder.itemView as CardView).setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.raw_background))
        holder.getView<View>(com.norvirex.norvirex.R.id.imgSelected).visibility = View.GONE
        holder.getView<View>(com.norvirex.norvirex.R.id.cvSelectedBackground).visibility = View.GONE
        (holder.itemView as CardView).cardElevation = 4f
    }

    fun setSelectedStyle(holder: BaseViewHolder) {
        (holder.itemView as CardView).setCardBackgroundColor(ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.green_background_color))
        holder.getView<View>(com.norvirex.norvirex.R.id.imgSelected).visibility = View.VISIBLE
        holder.getView<View>(com.norvirex.norvirex.R.id.cvSelectedBackground).visibility = View.VISIBLE
        (holder.itemView as CardView).cardElevation = 10f
    }

    /**
     * Choosing the selected position again clears the selection, and any other position replaces
     * it. For example, with 2 selected, toggling 2 gives -1 and toggling 5 gives 5. The position
     * must index data, or data[selectedPosition] throws. notifyDataSetChanged rebinds all rows so
     * the old row loses its highlight.
     */
    fun toggleSelection(position: Int) {
        if (selectedPosition == position) {
            selectedPosition = -1
            selectedOfficials = null
        } else {
            selectedPosition = position
            selectedOfficials = data[selectedPosition]
        }
        notifyDataSetChanged()
    }

}
