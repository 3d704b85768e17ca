/*
 * Turns one feed card's JSONObject into a list item for a multi-type adapter. The constructor
 * reads id, type_id and title, then maps "type" onto the TYPES set. It decodes "data" into just
 * one of the list, stats or quiz fields, chosen by that type, and leaves the rest null.
 * getItemType returns the same mapped value, so the layout and the filled field follow one code.
 */
package com.norvirex.norvirex.model

import android.content.Context
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.norvirex.norvirex.newsfeed.SuggestedPlayerAdapter
import org.json.JSONObject

/** One For-You feed card: its type code ("type", as ForYouFeedAdapter registers them; 0 = unknown) and the list or quiz under "data". */
class ForYouFeedDataModel(context: Context?, json: JSONObject) : MultiItemEntity {
    var id: String? = json.optString("id")
    var typeId: Int = json.optInt("type_id")
    var headerTitle: String? = json.optString("title")
    /**
     * Must stay above the init block, which reads it. An unlisted code such as 99 becomes 0.
     */
    private val type = json.optInt("type").let { if (it in TYPES) it else 0 }
    var suggestedPlayerList: ArrayList<Player>? = null
    var suggestedPlayerListAll: ArrayList<Player>? = null
    var playerAdapter: SuggestedPlayerAdapter? = null
    var matchesList: ArrayList<NewsFeed.Match>? = null
    var tournamentsList: ArrayList<TournamentModel>? = null
    var challengeList: ArrayList<ArrangeMatchTeamData>? = null
    var expenseTeamList: ArrayList<ArrangeMatchTeamData>? = null
    var proTipsList: ArrayList<ProTip>? = null
    var lastFiveMatches: LastFiveMatches? = null
    var quiz: QuizModel? = null
    var pollNew: QuizModel? = null

    init {
        // A missing "data" key falls back to "[]", so the list cases get an empty list.
        val data = json.opt("data")?.toString() ?: "[]"
        when (type) {
            // The copy is a separate ArrayList over the same players, so later removals from
            // suggestedPlayerList leave the full list intact.
            10 -> { suggestedPlayerList = list(data); suggestedPlayerListAll = ArrayList(suggestedPlayerList!!) }
            17 -> matchesList = list(data)
            43 -> tournamentsList = list(data)
            45 -> challengeList = list(data)
            47 -> expenseTeamList = list(data)
            46 -> proTipsList = list(data)
            44 -> lastFiveMatches = Gson().fromJson(data, LastFiveMatches::class.java)
            // Quiz and poll read the raw JSONObject instead of the string, and the boolean tells
            // QuizModel which of the two it builds.
            21 -> quiz = QuizModel(json.optJSONObject("data"), false, context)
            22 -> pollNew = QuizModel(json.optJSONObject("data"), true, context)
        }
    }

    /**
     * Reified T keeps the element type in the TypeToken at each call, so Gson builds typed lists
     * such as ArrayList<Player> rather than lists of maps.
     */
    private inline fun <reified T> list(data: String): ArrayList<T> = Gson().fromJson(data, object : TypeToken<ArrayList<T>>() {}.type)

    override fun getItemType(): Int = type

    class ProTip(@SerializedName("type") var type: String? = null, @SerializedName("sub_type") var subType: String? = null,
                 @SerializedName("redirection_id") var redirectionId: String? = null, @SerializedName("statement") var statement: String? = null,
                 @SerializedName("category") var category: String? = null)

    class LastFiveMatches(@SerializedName("stat_data") var statData: ArrayList<ForYouLastFiveMatchesData>? = null)

    /**
     * Code 30 passes this check but has no branch in init, so such a card fills none of the
     * fields.
     */
    companion object { val TYPES = setOf(10, 17, 21, 22, 30, 43, 44, 45, 46, 47) }
}
