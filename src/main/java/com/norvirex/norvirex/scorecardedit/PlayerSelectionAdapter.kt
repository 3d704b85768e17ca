/*
 * Shows players as cards with their name and photo, and highlights at most one card: the one whose
 * row matches selectedPosition. A null photo shows a placeholder drawable; any other photo is
 * loaded through AppUtils.loadImage. The selected or unselected style is applied only in convert.
 * A change to selectedPosition therefore shows only after the affected rows are rebound.
 */
package com.norvirex.norvirex.scorecardedit

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.Player
import com.norvirex.gcc.R

class PlayerSelectionAdapter(
    layoutResId: Int,
    data: ArrayList<Player>,
    mActivity: Activity
) : BaseQuickAdapter<Player, BaseViewHolder>(
    layoutResId,
    data
) {
    /**
     * selected item position
     *
     * @return position
     */
    var selectedPosition = -1

    private val activity: Activity = mActivity

    /**
     * Runs on every bind, including for recycled views that still carry the previous player's
     * photo and style.
     */
    override fun convert(holder: BaseViewHolder, player: Player) {

        holder.setText(R.id.tvPlayerName, player.name)

        // Without this branch, a recycled view would keep the previous player's photo.
        if (player.photo == null) {
            holder.setImageResource(R.id.imgPlayer, com.norvirex.norvirex.R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(
                mContext,
                player.photo,
                holder.getView<ImageView>(R.id.imgPlayer),
                true,
                true,
                -1,
                false,
                null,
                "m",
                "user_profile/"
            )
        }

        // -1 means nothing is selected. For example, with selectedPosition 2, row 2 gets the green
        // style and every other row is reset. Both branches set a style because recycled views
        // keep the old one.
        if (selectedPosition >= 0) {
            if (selectedPosition == holder.layoutPosition) {
                setSelectedStyle(holder.convertView)
            } else {
                setUnselectedStyle(holder.convertView)
            }
        } else {
            setUnselectedStyle(holder.convertView)
        }
    }

    /**
     * set default style of adapter
     *
     * @param view player raw view
     */
    fun setUnselectedStyle(view: View) {

        // The !! means the row layout must contain card_view, imgSelected and
        // cvSelectedBackground, or this throws.
        val cvCard = view.findViewById<CardView>(com.norvirex.norvirex.R.id.card_view)!!
        cvCard.setCardBackgroundColor(
            ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.raw_background)
        )
        view.findViewById<View>(com.norvirex.norvirex.R.id.imgSelected)!!.visibility = View.GONE
        view.findViewById<View>(com.norvirex.norvirex.R.id.cvSelectedBackground)!!.visibility = View.GONE
        // This resets the elevation to 4 px from the 10 px set by setSelectedStyle.
        cvCard.cardElevation = (4).toFloat()

    }

    /**
     * set player selected from adapter
     *
     * @param view player raw view
     */
    fun setSelectedStyle(view: View) {
        val cvCard = view.findViewById<CardView>(com.norvirex.norvirex.R.id.card_view)!!
        // These three changes undo exactly what setUnselectedStyle sets, so either call fully
        // restyles a reused view.
        cvCard.setCardBackgroundColor(
            ContextCompat.getColor(mContext, com.norvirex.norvirex.R.color.green_background_color)
        )
        view.findViewById<View>(com.norvirex.norvirex.R.id.imgSelected)!!.visibility = View.VISIBLE
        view.findViewById<View>(com.norvirex.norvirex.R.id.cvSelectedBackground)!!.visibility = View.VISIBLE
        cvCard.cardElevation = (10).toFloat()


    }
}
