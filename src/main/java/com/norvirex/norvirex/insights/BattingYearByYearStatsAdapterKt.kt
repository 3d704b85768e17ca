/*
 * Binds one row per year of a player's year-by-year statistics into a table of fixed text columns,
 * choosing batting or bowling figures by `statsType`. `convert` fills columns one and two the same
 * way for both modes, and then fills columns three to ten, or three to fifteen for bowling. It
 * ends by styling the row from its adapter position, using `setColumnFont` for the font. The last
 * two rows are styled differently from the rest. Every branch sets both the background and the
 * font, so a recycled holder keeps nothing from an earlier row.
 */
package com.norvirex.norvirex.insights

import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.YearByYearStatsData

/**
 * `statsType` is read on every bind, so changing it takes effect for rows bound after the change.
 */
class BattingYearByYearStatsAdapterKt(
    layoutResId: Int,
    data: MutableList<YearByYearStatsData>?,
    var statsType: Int
) :
    BaseQuickAdapter<YearByYearStatsData, BaseViewHolder>(layoutResId, data) {

    /**
     * Mode constants compared against `statsType`; `TYPE_BOWLING_STATS` is the same value as
     * `BOWLING` (1).
     */
    companion object {
        val BATTING = 0
        val BOWLING = 1
        val TYPE_BOWLING_STATS = BOWLING
    }

    /**
     * Applies one typeface to every visible column of the row, so the last row can be emphasised
     * and other rows reset to regular.
     */
    fun setColumnFont(holder: BaseViewHolder, fontStyle: String, type: Int) {
        AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnOne), fontStyle)
        AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnTwo), fontStyle)
        AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnThree), fontStyle)
        AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnFour), fontStyle)
        AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnFive), fontStyle)
        AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnSix), fontStyle)
        AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnSeven), fontStyle)
        AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnEight), fontStyle)
        AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnNine), fontStyle)
        AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnTen), fontStyle)

        // Columns eleven to fifteen are looked up only in bowling mode, matching `convert`, which
        // fills them only then.
        if (type == BOWLING) {
            AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnEleven), fontStyle)
            AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnTwelve), fontStyle)
            AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnThirteen), fontStyle)
            AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnFourteen), fontStyle)
            AppUtils.setTypeface(mContext, holder.getView<TextView>(R.id.tvColumnFifteen), fontStyle)

        }
    }

    /**
     * A `statsType` other than 0 or 1 leaves columns three onward as the recycled holder last had
     * them; only year and innings are written.
     */
    override fun convert(helper: BaseViewHolder, item: YearByYearStatsData) {

        helper.setText(R.id.tvColumnOne, item.year)
        helper.setText(R.id.tvColumnTwo, item.innings)

        // Batting packs two figures into one cell, e.g. fifties 3 and hundreds 1 give "3/1".
        if (statsType == BATTING) {
            with(item) {
                helper.setText(R.id.tvColumnThree, notOut)
                helper.setText(R.id.tvColumnFour, runs)
                helper.setText(R.id.tvColumnFive, highestRuns)
                helper.setText(R.id.tvColumnSix, average)
                helper.setText(R.id.tvColumnSeven, sr)
                helper.setText(R.id.tvColumnEight, thirties)
                // Values are joined with `toString()` and "/", so a null field would show as
                // "null" in that cell.
                helper.setText(R.id.tvColumnNine, fifties.toString() + "/" + hundreds.toString())
                helper.setText(R.id.tvColumnTen, fours.toString() + "/" + sixes.toString())
            }


        } else if (statsType == BOWLING) {
            // Bowling uses all fifteen columns; the paired cells are fours/sixes in column seven
            // and three/five-wicket hauls in column ten.
            with(item) {
                helper.setText(R.id.tvColumnThree, overs)
                helper.setText(R.id.tvColumnFour, maidens)
                helper.setText(R.id.tvColumnFive, wickets)
                helper.setText(R.id.tvColumnSix, runs)
                helper.setText(R.id.tvColumnSeven, fours.toString() + "/" + sixes.toString())
                helper.setText(R.id.tvColumnEight, bestBowling)
                helper.setText(R.id.tvColumnNine, economy)
                helper.setText(R.id.tvColumnTen, threeWickets.toString() + "/" + fiveWickets.toString())

                helper.setText(R.id.tvColumnEleven, sr)
                helper.setText(R.id.tvColumnTwelve, average)
                helper.setText(R.id.tvColumnThirteen, wides)
                helper.setText(R.id.tvColumnFourteen, noBalls)
                helper.setText(R.id.tvColumnFifteen, dotBalls)

            }
        }

        // Position is compared with the data size, e.g. with 6 rows position 5 is the last row and
        // position 4 the second to last.
        val position = helper.adapterPosition
        when (position) {
            // `when` tests branches in order, so with a single row, position 0 matches this
            // last-row branch first.
            data.size - 1 -> {
                helper.setBackgroundColor(
                    R.id.lnrRawItem,
                    ContextCompat.getColor(mContext, R.color.dark_bold_text)
                )
                setColumnFont(helper, mContext.getString(R.string.font_sourcesans_pro_semibold), statsType)

            }
            // The second-to-last row gets the `win_team` background but keeps the regular font.
            data.size - 2 -> {
                helper.setBackgroundColor(
                    R.id.lnrRawItem,
                    ContextCompat.getColor(mContext, R.color.win_team)
                )
                setColumnFont(helper, mContext.getString(R.string.font_sourcesans_pro_regular), statsType)

            }
            else -> {
                // Ordinary rows are reset explicitly, because a holder that earlier showed one of
                // the last two rows may be reused here.
                helper.setBackgroundColor(
                    R.id.lnrRawItem,
                    ContextCompat.getColor(mContext, R.color.dark_bold_text)
                )
                setColumnFont(helper, mContext.getString(R.string.font_sourcesans_pro_regular), statsType)
            }
        }
    }

}
