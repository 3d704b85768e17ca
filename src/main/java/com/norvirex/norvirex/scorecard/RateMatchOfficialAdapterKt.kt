/*
 * Shows a list of match officials to be rated: an optional header, a name, a photo, a star rating
 * and a comment box for each. convert fills the views from each MatchServicesData item.
 * onCreateDefViewHolder adds the rating and comment listeners once per holder, and these write the
 * user's input back into the item at the holder's current adapter position. The list data
 * therefore always holds the latest edits, even after rows are recycled.
 */
package com.norvirex.norvirex.scorecard

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatRatingBar
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.EditText
import com.norvirex.norvirex.model.MatchServicesData
import com.norvirex.gcc.R

class RateMatchOfficialAdapterKt(layoutResId: Int, data: MutableList<MatchServicesData>?) : BaseQuickAdapter<MatchServicesData, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: MatchServicesData) {
        // The header view is visible only when the item has a non-empty header title.
        holder.setGone(R.id.tvHeaderTitle, !item.headerTitle.isNullOrEmpty())
        holder.setText(R.id.tvHeaderTitle, item.headerTitle)
        holder.setText(R.id.tvName, item.name)
        holder.setText(R.id.edtComment, item.comment)
        val ivImage = holder.getView<ImageView>(R.id.ivImage)
        // With no profile photo, a placeholder drawable is shown instead of loading an image.
        if (AppUtils.isEmptyString(item.profilePhoto)) {
            ivImage.setImageResource(com.norvirex.norvirex.R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(mContext, item.profilePhoto, ivImage, true, true, -1, false, null, "m", "services_media/")
        }
        val ratingBar = holder.getView<AppCompatRatingBar>(R.id.ratingBar)
        // Every item must carry a non-null rating. Setting it here also fires the rating listener,
        // so a stored value below 1 is raised to 1 in the data.
        ratingBar.rating = item.rating!!
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        val ratingBar = viewHolder.getView<AppCompatRatingBar>(R.id.ratingBar)
        val edtComment = viewHolder.getView<EditText>(R.id.edtComment)
        // Listeners are added at holder creation rather than in convert, so each view gets only
        // one listener however often it is rebound.
        ratingBar.setOnRatingBarChangeListener { ratingBar, rating, _ ->
            onRatingChanged(viewHolder, ratingBar, rating);
        }
        edtComment.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The row is looked up by adapterPosition when the text changes, so the comment
                // goes to whichever item the recycled holder shows now.
                data[viewHolder.adapterPosition].comment = edtComment.text.toString()
            }
        })
        return viewHolder
    }

    private fun onRatingChanged(holder: BaseViewHolder, ratingBar: RatingBar, rating: Float) {
        // A rating below one star is not allowed
        if (ratingBar.rating < 1)
            ratingBar.rating = 1f
        data[holder.adapterPosition].rating = ratingBar.rating
    }
}
