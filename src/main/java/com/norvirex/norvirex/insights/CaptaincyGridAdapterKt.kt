/*
 * Builds a captaincy grid with one row per bowler. Each row holds a name cell followed by one cell
 * for each batsman in `batsmen`. For every batsman, `convert` searches `gridData` for an entry
 * matching this bowler and batsman. A match adds a colored cell and no match adds a "-" cell.
 * Every cell is inflated by `createCell`.
 */
package com.norvirex.norvirex.insights

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.SquaredFrameLayout
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.CaptaincyGridPlayerData
import com.norvirex.norvirex.model.PlayerDataItem

/**
 * `batsmen` fixes the column order, and `gridData` holds the colored bowler/batsman pairs.
 */
class CaptaincyGridAdapterKt(
    layoutResId: Int,
    data: MutableList<PlayerDataItem>?,
    val batsmen: MutableList<PlayerDataItem>?,
    val gridData: MutableList<CaptaincyGridPlayerData>?
) :
    BaseQuickAdapter<PlayerDataItem, BaseViewHolder>(layoutResId, data) {


    override fun convert(helper: BaseViewHolder, bowlerData: PlayerDataItem) {

        // lnrItem is cleared before cells are appended, so a recycled holder shows only this
        // bowler's cells.
        val mainLayout = helper.getView<LinearLayout>(R.id.lnrItem)
        mainLayout.removeAllViews()

        // The first cell of a row is always the bowler's name.
        val cellView = createCell(bowlerData.playerName, null)
        mainLayout.addView(cellView)
        // If `batsmen` or `gridData` is null or empty, the row holds only the name cell.
        if (!batsmen.isNullOrEmpty()) {

            if (!gridData.isNullOrEmpty()) {
                // Example: with 3 batsmen and a match only for the second, the row is name, "-",
                // colored cell, "-".
                for (element in 0..batsmen.size-1) {
                    var isGridDataFound = false
                    // Every entry is scanned without stopping at the first match, so duplicate
                    // entries for one pair add several cells and lengthen that row.
                    for (element1 in 0..gridData.size-1) {

                        if (gridData.get(element1).bowlerId == bowlerData.playerId && gridData.get(element1).batsmanId == batsmen.get(element).playerId) {
                            val gridItem = createCell(null, gridData.get(element1).color)
                            mainLayout.addView(gridItem)
                            isGridDataFound = true

                        }

                    }

                    // A batsman with no matching entry still gets a "-" cell, which keeps the
                    // columns aligned across rows.
                    if (!isGridDataFound) {
                        val gridItem = createCell(null,null)
                        mainLayout.addView(gridItem)


                    }
                }
            }
        }
    }


    /**
     * Chooses the cell type by argument: a non-empty `title` gives a name cell, a null or empty
     * `color` gives "-", and otherwise a color swatch.
     */
    fun createCell(title: String?, color: String?): View {

        // The view is inflated with no parent, so its layout params are assigned by hand before it
        // is returned.
        val inflater =
            LayoutInflater.from(mContext).inflate(R.layout.raw_captaincy_grid_item, null)
        val tvBowler = inflater.findViewById<TextView>(R.id.tvBowlerName)!!
        val frmGrid = inflater.findViewById<SquaredFrameLayout>(R.id.frmGrid)!!
        val rtlMainContent = inflater.findViewById<RelativeLayout>(R.id.rtlMainContent)!!

        // This finds the same view as `rtlMainContent`, so its later `setBackgroundColor` call
        // decides the final background, e.g. `pie_text` for "-" cells.
        val tvMainContent = inflater.findViewById<RelativeLayout>(R.id.rtlMainContent)!!

        when {
            !title.isNullOrEmpty() -> {
                tvBowler.visibility = View.VISIBLE
                frmGrid.visibility = View.GONE
                tvBowler.text = title
                rtlMainContent.setBackgroundColor(ContextCompat.getColor(mContext,R.color.sign_up_text_light))
                tvMainContent.setBackgroundColor(ContextCompat.getColor(mContext,R.color.sign_up_text_light))
            }
            color.isNullOrEmpty() -> {
                tvBowler.visibility = View.VISIBLE
                frmGrid.visibility = View.GONE
                tvBowler.text = "-"
                rtlMainContent.setBackgroundColor(ContextCompat.getColor(mContext,R.color.dark_bold_text))
                tvMainContent.setBackgroundColor(ContextCompat.getColor(mContext,R.color.pie_text))
            }
            !color.isNullOrEmpty() -> {
                // A non-empty but invalid color changes neither visibility nor background, so the
                // cell keeps the inflated layout's defaults.
                if (AppUtils.isValidColor(color)) {
                    tvBowler.visibility = View.GONE
                    frmGrid.visibility = View.VISIBLE
                    frmGrid.setBackgroundColor(Color.parseColor(color))
                    rtlMainContent.setBackgroundColor(ContextCompat.getColor(mContext,R.color.dark_bold_text))
                    tvMainContent.setBackgroundColor(ContextCompat.getColor(mContext,R.color.pie_text))
                }

            }
        }
        // Every cell is 80 dp wide, so a row's width grows with the number of batsmen.
        val layoutParams = RelativeLayout.LayoutParams(
            AppUtils.dpToPx(mContext, 80),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        inflater.layoutParams = layoutParams
        return inflater


    }

}
