/*
 * Tells DiffUtil how two country lists relate. Rows are the same item when their ids match, and a
 * matched row is left unchanged only when both models compare equal.
 */
package ui.country.adapter

import androidx.recyclerview.widget.DiffUtil
import com.evtetra.sdk.ui.uimodel.CountryUiModel

class CountryDiffCallback(
    private val oldList: List<CountryUiModel>,
    private val newList: List<CountryUiModel>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newList[newItemPosition] == oldList[oldItemPosition]
    }

    /**
     * With this check, a country whose name changed but whose id stayed the same counts as one
     * changed row, not a removal plus an insertion.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return newList[newItemPosition].id == oldList[oldItemPosition].id
    }
}
