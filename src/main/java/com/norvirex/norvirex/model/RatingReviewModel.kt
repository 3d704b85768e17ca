/*
 * Holds either a rating summary (rating, average and color) or one player review with an optional
 * reply, built from JSON or restored from a Parcel. The two JSON constructors fill different sets
 * of fields and leave the rest at their defaults. Reading from and writing to a Parcel must list
 * the same eleven fields in the same order. isReview is not parcelled, so a restored instance
 * always has isReview false.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import org.json.JSONObject

class RatingReviewModel : Parcelable {
    var rating: Int? = null

    var ratingCount: Float? = null

    var color: String? = null

    var ratingId: Int? = null

    /**
     * Starts at -1 for summary objects, but the review constructor overwrites it through optInt,
     * which gives 0 when match_id is absent.
     */
    var matchId: Int? = -1

    var playerId: Int? = null

    var playerName: String? = null

    var profilePhoto: String? = null

    var createdDate: String? = null

    var replyComment: RatingReviewModel? = null

    var comment: String? = ""

    var isReview: Boolean? = false

    constructor(source: Parcel) {
        // The order must match writeToParcel exactly, because readValue decodes the type tag that
        // writeValue wrote for the same slot.
        rating = source.readValue(Int::class.java.classLoader) as Int
        ratingCount = source.readValue(Float::class.java.classLoader) as Float?
        color = source.readValue(String::class.java.classLoader) as String?
        ratingId = source.readValue(Int::class.java.classLoader) as Int?
        matchId = source.readValue(Int::class.java.classLoader) as Int?
        playerId = source.readValue(Int::class.java.classLoader) as Int?
        playerName = source.readValue(String::class.java.classLoader) as String?
        profilePhoto = source.readValue(String::class.java.classLoader) as String?
        comment = source.readValue(String::class.java.classLoader) as String?
        createdDate = source.readValue(String::class.java.classLoader) as String?
        replyComment = source.readValue(RatingReviewModel::class.java.classLoader) as RatingReviewModel?
    }

    constructor(jsonObject: JSONObject) {
        rating = jsonObject.optInt("rating")
        // optDouble returns NaN when rating_count is missing, so ratingCount becomes Float.NaN,
        // not null. A missing rating gives 0 and a missing color gives an empty string.
        ratingCount = jsonObject.optDouble("rating_count").toFloat()
        color = jsonObject.optString("color")
    }

    constructor(jsonObject: JSONObject, isReview: Boolean) {

        this.isReview = isReview

        ratingId = jsonObject.optInt("rating_id")
        matchId = jsonObject.optInt("match_id")
        playerId = jsonObject.optInt("player_id")
        playerName = jsonObject.optString("player_name")
        profilePhoto = jsonObject.optString("profile_photo")
        rating = jsonObject.optInt("rating")
        comment = jsonObject.optString("comment")
        // Stores whatever AppUtils.formatDate returns for the raw string, given the server pattern
        // and the day/month/year display pattern.
        createdDate = AppUtils.formatDate(
                jsonObject.optString("created_date"),
                "yyyy-MM-dd'T'HH:mm:ss",
                "dd/MM/yyyy"
        )

        // A reply is parsed only for top-level reviews, and only when reply_comment is an object
        // that contains rating_id. It is built with isReview false, so its own reply_comment is
        // ignored and nesting stops at one level.
        if (isReview && jsonObject.has("reply_comment") && jsonObject.optJSONObject("reply_comment")?.has("rating_id") == true) {
            val replyJsonObj = jsonObject.optJSONObject("reply_comment")
            replyComment = RatingReviewModel(replyJsonObj, false)
        }
    }

    constructor() {

    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeValue(rating)
            writeValue(ratingCount)
            writeValue(color)
            writeValue(ratingId)
            writeValue(matchId)
            writeValue(playerId)
            writeValue(playerName)
            writeValue(profilePhoto)
            writeValue(comment)
            writeValue(createdDate)
            writeValue(replyComment)
        }
    }

    companion object CREATOR : Parcelable.Creator<RatingReviewModel> {
        override fun createFromParcel(source: Parcel): RatingReviewModel = RatingReviewModel(source)
        override fun newArray(size: Int): Array<RatingReviewModel?> = arrayOfNulls(size)
    }
}
