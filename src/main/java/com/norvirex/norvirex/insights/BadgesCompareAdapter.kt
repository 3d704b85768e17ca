/*
 * Binds one badge per row for a two-player comparison: the badge name, its icon or a placeholder,
 * a pro tag, and each player's result on a strip coloured from the graph configuration.
 * All-matches badges show a check or cross drawable for each player, and other badges show each
 * player's count as text. setGraphConfig must be given a config with at least two colours before
 * rows bind.
 */
package com.norvirex.norvirex.insights

import android.app.Activity
import android.graphics.Color
import androidx.cardview.widget.CardView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.model.Gamification
import com.norvirex.norvirex.model.GraphConfig
import com.norvirex.norvirex.model.Player
import com.norvirex.gcc.R

class BadgesCompareAdapter(layoutResId: Int, data: List<Gamification>, activity: Activity, var useFixedWidth:Boolean) :
        BaseQuickAdapter<Gamification, BaseViewHolder>(layoutResId, data) {
    private var players = ArrayList<Player>()
    private var graphConfig: GraphConfig? = null
    /**
     * Set once in init to 35% of the screen width using integer division, so a 1080 px screen
     * gives 1080 * 35 / 100 = 378.
     */
    var cardWidth = 0
    override fun convert(holder: BaseViewHolder, gamification: Gamification) {
        holder.setGone(R.id.ivProTag, gamification.isPlayerPro == 1)
        holder.setText(com.norvirex.norvirex.R.id.tvBadgeName, gamification.name)

        if (gamification.icon == null)
            holder.setImageResource(R.id.ivBadge,com.norvirex.norvirex.R.drawable.ic_placeholder_player)
        else
            AppUtils.loadImage(mContext,gamification.icon,holder.getView(R.id.ivBadge),true,true,-1,false,null,"m","gamification_icon/")

        // Player A's strip uses colour 0 and player B's uses colour 1. A null config or colour
        // list throws here, and each entry must be a string that Color.parseColor accepts.
        holder.setBackgroundColor(com.norvirex.norvirex.R.id.lnrPlayerA, Color.parseColor(graphConfig?.color!![0] as String))
        holder.setBackgroundColor(com.norvirex.norvirex.R.id.lnrPlayerB, Color.parseColor(graphConfig?.color!![1] as String))

        if (useFixedWidth) {
            val params = holder.getView<CardView>(com.norvirex.norvirex.R.id.card_view).layoutParams
            params.width = cardWidth
        }


        val playerABadge = holder.getView<com.norvirex.android.view.TextView>(com.norvirex.norvirex.R.id.tvPlayerABadge)
        val playerBBadge = holder.getView<com.norvirex.android.view.TextView>(com.norvirex.norvirex.R.id.tvPlayerBBadge)
        // Here the count is only tested for being above zero, so the label text is cleared and a
        // check or cross drawable sits at its end. A count that is not a whole number fails in
        // toInt.
        if (gamification.isAllMatches != null && gamification.isAllMatches == 1) {
            playerABadge.text = ""
            playerBBadge.text = ""

            if (gamification.playerACount.toInt() > 0) {
                playerABadge.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(com.norvirex.norvirex.R.drawable.badges_check), null)
            } else {
                playerABadge.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(com.norvirex.norvirex.R.drawable.badges_not), null)
            }

            if (gamification.playerBCount.toInt() > 0) {
                playerBBadge.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(com.norvirex.norvirex.R.drawable.badges_check), null)
            } else {
                playerBBadge.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.resources.getDrawable(com.norvirex.norvirex.R.drawable.badges_not), null)
            }

        } else {
            // Drawables are cleared because a recycled view may still carry a check or cross from
            // an all-matches badge bound earlier.
            playerABadge.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            playerBBadge.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            holder.setText(com.norvirex.norvirex.R.id.tvPlayerABadge, gamification.playerACount)
            holder.setText(com.norvirex.norvirex.R.id.tvPlayerBBadge, gamification.playerBCount)
        }
    }

    fun setGraphConfig(graphConfig: GraphConfig?) {
        this.graphConfig = graphConfig
    }

    init {
        cardWidth = activity.resources.displayMetrics.widthPixels * 35 / 100
    }
}
