/*
 * Binds gallery images into card cells and highlights one chosen cell. toggleSelection flips the
 * tapped item's isSelected flag, stores its index in selectedPosition and forces a full rebind.
 * convert then styles each card as selected or not by comparing its layoutPosition with
 * selectedPosition, and loads the item's image.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.GalleryModelKt
import app.util.AppUtils

class TournamentGalleryAdapterKt(layoutResId: Int, data: MutableList<GalleryModelKt>, mContext: Activity, private val selectable: Boolean) : BaseQuickAdapter<GalleryModelKt, BaseViewHolder>(layoutResId, data) {
    private  var selections = ArrayList<Boolean>()
    var imageFolder = ""
    var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: GalleryModelKt?) {

        // While selectedPosition is still -1 neither branch runs, so cards keep whatever styling
        // they last had. Once it is set, every full refresh restyles all bound rows: with
        // selectedPosition 2, row 2 turns green and rows 0, 1 and 3 are reset.
        if(selectedPosition >= 0){
            if (selectedPosition == holder.layoutPosition && item?.isSelected == true){
                markSelected(holder)
            }
            else{
                markUnselected(holder)
            }
        }
        // item must be non-null; the `!!` throws otherwise.
        AppUtils.loadImage(mContext, item!!.url, holder.getView(R.id.image), true, true, -1, false, null, "", "default/")
    }

    /**
     * Needs the item layout's root to be a CardView, or the cast throws. Resets the background,
     * hides the check mark and overlay, and drops elevation to 4.
     */
    private fun markUnselected(holder: BaseViewHolder) {
        val view =holder.itemView
        view as  CardView
        view.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.raw_background))
        holder.getView<View>(R.id.imgSelected).visibility = View.GONE
        holder.getView<View>(R.id.cvSelectedBackground).visibility = View.GONE
        view.cardElevation=4f
    }

    /**
     * selectedPosition is set to the tapped index whether the flag was switched on or off, and the
     * highlight shows only while that item's flag is on; selecting another item clears the previous
     * item's flag. notifyDataSetChanged rebinds every row, which clears
     * the previous highlight.
     */
    fun toggleSelection(position: Int, item: GalleryModelKt) {
        if(data[position].isSelected){
            data[position].isSelected=false
        }
        else{
            if (selectedPosition != position && selectedPosition in data.indices) {
                data[selectedPosition].isSelected=false
            }
            data[position].isSelected=true
        }
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Mirror of markUnselected, with the green background, visible overlay and a raised elevation
     * of 10 against 4.
     */
    private fun markSelected(holder: BaseViewHolder) {
        val view =holder.itemView
        view as CardView
        view.setCardBackgroundColor(ContextCompat.getColor(mContext,R.color.green_background_color))
        holder.getView<View>(R.id.imgSelected).visibility = View.VISIBLE
        holder.getView<View>(R.id.cvSelectedBackground).visibility = View.VISIBLE
        view.cardElevation=10f
    }
}
