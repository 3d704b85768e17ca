/*
 * Binds each ground to a row with its name, city and photo, using a placeholder image when the
 * ground has no media. The edit bar and the unpublished mark show only in edit mode, and edit and
 * delete taps reach the adapter's item-child click listener.
 */
package com.norvirex.norvirex.booking

import android.content.Context
import android.widget.ImageView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.BookGroundModel

/** Ground rows: photo, name and city; in edit mode (my grounds) an unpublished mark and edit/delete actions. */
class BookGroundAdapter(private val context: Context?, layoutId: Int, grounds: List<BookGroundModel>) :
    BaseQuickAdapter<BookGroundModel, BaseViewHolder>(layoutId, grounds) {
    /**
     * The setter's JVM name is changed because the property's default setter would otherwise clash
     * with the setEditMode function declared below.
     */
    @set:JvmName("editModeSet") var isEditMode = false
    fun setEditMode(editMode: Boolean) { isEditMode = editMode }
    var insightsHidden = false

    override fun convert(helper: BaseViewHolder, ground: BookGroundModel) {
        helper.setText(R.id.txt_name, ground.name)
        helper.setText(R.id.txt_location, ground.cityName)
        helper.setGone(R.id.lnrEdit, isEditMode)
        helper.setGone(R.id.tvUnPublished, isEditMode && ground.isActive == 0)
        helper.addOnClickListener(R.id.ivEdit)
        helper.addOnClickListener(R.id.ivDelete)
        val image = helper.getView<ImageView>(R.id.img_bg)
        if (AppUtils.isEmptyString(ground.media)) image.setImageResource(R.drawable.ic_placeholder_player)
        else AppUtils.loadImage(context, ground.media, image, false)
    }
}
