/*
 * Binds one past tournament match per row: the date, both teams with the winner highlighted, the
 * result, the overs and the toss winner.
 */
package com.norvirex.norvirex.insights

import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.TextView
import com.norvirex.norvirex.model.LastMatch
import com.norvirex.gcc.R

class TournamentLastMatchesAdapter(layoutResId: Int, lastMatches: List<LastMatch>) :
    BaseQuickAdapter<LastMatch, BaseViewHolder>(layoutResId, lastMatches) {

    private val matches: List<LastMatch> = lastMatches

    /**
     * Counts the list passed to the constructor.
     */
    override fun getItemCount(): Int {
        return matches.size
    }

    override fun convert(holder: BaseViewHolder, item: LastMatch) {
        // Converts the match time from the yyyy-MM-dd'T'HH:mm:ss pattern to the short dd/MM/yy
        // form.
        holder.setText(
            R.id.tvDate,
            AppUtils.formatDate(item.matchDateTime,"yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yy")
        )
        val tvMatch = holder.getView<TextView>(com.norvirex.norvirex.R.id.tvMatch)
        val text = item.teamAName + " vs " + item.teamBName
        // For a "Resulted" match (any case) the winner's name is colored. Example: in "Lions vs
        // Tigers" with Tigers as winner, characters 9 to 15 are colored; the span covers team B's
        // place when team B won, else the first place the name appears.
        if (item.matchResult.equals("Resulted", true)) {
            holder.setText(R.id.tvResult, "Won by ${item.winBy}")
            val str = SpannableString(text)
            val colorSpan =
                ForegroundColorSpan(Color.parseColor("#14b393"))
            val start = if (item.winningTeamName == item.teamBName) {
                item.teamAName.length + " vs ".length
            } else {
                text.indexOf(item.winningTeamName)
            }
            if (start >= 0) {
                str.setSpan(
                    colorSpan,
                    start,
                    start + item.winningTeamName.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }
            tvMatch.text = str
        } else {
            // Any other result shows the raw matchResult text and an uncolored team line.
            holder.setText(R.id.tvResult, item.matchResult)
            tvMatch.text = text
        }

        val tvOvers = holder.getView<TextView>(R.id.tvOvers)
        // An overs value of "-1" shows an underlined "T" that reports clicks to the adapter's
        // child-click listener.
        if (item.overs.equals("-1", true)) {
            holder.setText(R.id.tvOvers, "T")

            holder.addOnClickListener(R.id.tvOvers)
            tvOvers.paintFlags = tvOvers.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            // Clears any underline a recycled row may still carry from an earlier "-1" item.
            tvOvers.paintFlags = tvOvers.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
            tvOvers.setOnClickListener(null)
            holder.setText(R.id.tvOvers, item.overs + "")
        }

        holder.setText(com.norvirex.norvirex.R.id.tvTossWonBy, item.tossWonTeamName)
    }
}
