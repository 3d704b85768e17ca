/*
 * Binds a team's top players to insight-card rows through one open adapter. Its subclasses differ
 * only in which chart link views each row shows. TopPlayerAdapter sets the name, an optional name
 * colour, the statement and the photo, then shows every view in linkIds and registers clicks on
 * the photo, the name and those links, so the hosting screen tells taps apart by view id.
 * asTopPlayers turns comparison graph items into TopBatsman rows, and the secondary constructors
 * use it to accept such items directly.
 */
package com.norvirex.norvirex.insights

import android.content.Context
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.PlayerDataItem
import com.norvirex.norvirex.model.TopBatsman

/** A team's top players on an insight card: photo, name and statement; photo and name open the player, the link ids their charts. */
open class TopPlayerAdapter(val context: Context, layoutResId: Int, data: List<TopBatsman>?, private vararg val linkIds: Int) :
    BaseQuickAdapter<TopBatsman, BaseViewHolder>(layoutResId, data?.toMutableList()) {
    /** On a comparison card the names take this colour (0: the layout's). */
    var textColorRes = 0
    var compareMode = false

    override fun convert(helper: BaseViewHolder, item: TopBatsman) {
        helper.setText(R.id.tvPlayerName, item.playerName)
        if (textColorRes != 0) helper.setTextColor(R.id.tvPlayerName, context.resources.getColor(textColorRes))
        helper.setText(R.id.tvStatement, item.statement ?: "")
        // setGone with true makes each link view visible, so every row shows all of this adapter's
        // chart links.
        for (id in linkIds) helper.setGone(id, true)
        AppUtils.setImageFromUrl(context, item.profilePhoto, helper.getView(R.id.ivPlayer), true, true, R.drawable.default_player, false, null, "s", "user_profile/")
        helper.addOnClickListener(R.id.ivPlayer, R.id.tvPlayerName, *linkIds)
    }

    /**
     * data was copied by toMutableList in the constructor, so this empties the adapter's own list
     * and not the caller's.
     */
    fun clearAll() {
        data.clear()
        notifyDataSetChanged()
    }
}

/** A team comparison's top players (graph rows) as the rows these adapters show; the row's value is its statement. */
fun List<PlayerDataItem>.asTopPlayers(): List<TopBatsman> = map { p ->
    TopBatsman().apply { playerId = p.playerId.toString(); playerName = p.playerName; profilePhoto = p.profilePhoto; teamId = p.teamId; statement = p.value }
}

class TopBatsManAdapter(context: Context, layoutResId: Int, data: List<TopBatsman>?) :
    TopPlayerAdapter(context, layoutResId, data, R.id.ivTopPlayerWagonWheel, R.id.tvTopPlayerWagonWheel) {
    /**
     * List<PlayerDataItem>? and List<TopBatsman>? erase to the same JVM type, so the trailing
     * vararg of Unit gives this constructor a distinct signature; callers leave it empty.
     */
    constructor(context: Context, layoutResId: Int, players: List<PlayerDataItem>?, vararg graph: Unit) : this(context, layoutResId, players?.asTopPlayers())
}

class TopBowlerAdapter(context: Context, layoutResId: Int, data: List<TopBatsman>?) :
    TopPlayerAdapter(context, layoutResId, data, R.id.ivTopPlayerWagonWheel, R.id.tvTopPlayerWagonWheel, R.id.ivTopPlayerTypesOfWickets, R.id.tvTopPlayerTypesOfWickets) {
    constructor(context: Context, layoutResId: Int, players: List<PlayerDataItem>?, vararg graph: Unit) : this(context, layoutResId, players?.asTopPlayers())
    /**
     * Delegates to textColorRes, so reading or writing textColor reads or writes the base
     * property; isCompare does the same for compareMode.
     */
    var textColor by this::textColorRes
    var isCompare by this::compareMode
}

/**
 * With no link ids, rows show no chart links and only the photo and name are clickable.
 */
class PlayerOfTheMatchAdapter(context: Context, layoutResId: Int, data: List<TopBatsman>?) : TopPlayerAdapter(context, layoutResId, data)

class TeamCombinationAdapter(context: Context, layoutResId: Int, data: List<TopBatsman>?) : TopPlayerAdapter(context, layoutResId, data)
