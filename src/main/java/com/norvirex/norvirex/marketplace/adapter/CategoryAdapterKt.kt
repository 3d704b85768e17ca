/*
 * Shows each category with its name, icon and a chip cloud of its sub categories. The chip
 * selection limit is set on every cloud when its view holder is created. Chip events mark the
 * matching sub category and category as selected or deselected in the model and are forwarded to
 * the optional listener. selectedCategoryMasterId remembers the category of the last selected
 * chip. Selecting a chip in a different category clears all other categories and their sub
 * categories, so selections stay within one category at a time.
 */
package com.norvirex.norvirex.marketplace.adapter

import android.view.ViewGroup
import android.widget.ImageView
import com.norvirex.android.chipcloud.ChipListener
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.chipcloud.ChipCloud
import com.norvirex.norvirex.R
import com.norvirex.norvirex.marketplace.model.CategoryData
import com.norvirex.norvirex.marketplace.model.SubCategoryData
import com.norvirex.norvirex.model.Round

class CategoryAdapterKt(
    var listener: CategorySelectionListener?,
    layoutResId: Int,
    data: List<CategoryData>,
    private var chipSelectionLimit: Int
)
    : BaseQuickAdapter<CategoryData, BaseViewHolder>(layoutResId, data) {

    private var rounds: ArrayList<Round> = ArrayList()
    /**
     * -1 means no chip has been selected yet, so the first selection never clears other
     * categories.
     */
    var selectedCategoryMasterId = -1

    override fun convert(holder: BaseViewHolder, data: CategoryData?) {
        holder.setText(R.id.tvCategoryName, data!!.categoryName)
        holder.getView<ChipCloud>(R.id.chipCloud).addChips(data.subCategoryData as ArrayList<SubCategoryData>?)

        if (!data.categoryPhoto.isNullOrEmpty()) {
            AppUtils.loadImage(
                mContext,
                data.categoryPhoto,
                holder.getView<ImageView>(R.id.ivIcon),
                true,
                true,
                -1,
                false,
                null,
                "",
                ""
            )
        }

        // The divider is visible only on the row at position 1, and only when more than one chip
        // may be selected. For example, with a limit of 3 that row shows it, and with a limit of 1
        // no row does.
        holder.setGone(R.id.lnrDivider, (chipSelectionLimit != 1) && (holder.adapterPosition == 1))
    }

    // Clears the selection of every category other than the given one, including its sub categories
    private fun deselectOtherCategories(masterID: Int) {
        for (i in 0 until data.size) {
            // A category with a null master id is always cleared. Only the category matching
            // masterID keeps its selection.
            if (data[i].categoryMasterId == null || data[i].categoryMasterId != masterID) {
                data[i].isSelected = false
                data[i].subCategoryData!!.forEach { subCategoryData ->
                    subCategoryData.isSelected = false
                }
            }
            // Every row is refreshed, the kept one included, so the chip clouds redraw from the
            // updated flags.
            notifyItemChanged(i)
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)

        viewHolder.getView<ChipCloud>(R.id.chipCloud).apply {
            setChipSelectionLimit(chipSelectionLimit)
            setChipListener(object : ChipListener {
                override fun onChipSelectionCleared() {
                    listener?.onChipSelectionCleared()
                }

                override fun onChipSelected(index: Int) {
                    data[viewHolder.adapterPosition].subCategoryData!![index].apply {
                        isSelected = true
                        data[viewHolder.adapterPosition].isSelected = true

                        val categoryMasterId = data[viewHolder.adapterPosition].categoryMasterId

                        // Example: the last selection was in category 5 and this chip is in
                        // category 7. Every category except 7 is cleared before 7 is remembered,
                        // and the chip just selected survives because its category matches.
                        if ((selectedCategoryMasterId != -1) && (selectedCategoryMasterId != categoryMasterId)) {
                            deselectOtherCategories(categoryMasterId!!)
                        }
                        selectedCategoryMasterId = categoryMasterId!!
                        listener?.onSubCategorySelected(this)
                    }
                }

                // Deselecting a chip leaves the category's own flag and selectedCategoryMasterId
                // unchanged.
                override fun onChipDeselected(index: Int) {
                    data[viewHolder.adapterPosition].subCategoryData!![index].apply {
                        isSelected = false
                        listener?.onSubCategoryDeselected(this)
                    }
                }
            })
        }
        return viewHolder
    }

    /**
     * Implemented by the host to hear about chip changes. The sub category is passed after its
     * isSelected flag has already been updated.
     */
    interface CategorySelectionListener {
        fun onSubCategorySelected(selectedSubCategoryData: SubCategoryData)
        fun onSubCategoryDeselected(removedSubCategoryData: SubCategoryData)
        fun onChipSelectionCleared()
    }
}
