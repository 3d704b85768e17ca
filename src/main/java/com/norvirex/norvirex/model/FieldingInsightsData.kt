/*
 * Holds the values Gson maps from a JSON object with keys such as "dropped_by", "caught_by",
 * "lost_by" and "runs_saved_by", together with the overs, scores and text that go with each, and
 * makes them Parcelable. Gson builds instances through the no-argument constructor, so a key
 * missing from the JSON keeps its declared default while an explicit JSON null sets the field to
 * null. writeToParcel and the Parcel constructor pass all 29 fields through writeValue and
 * readValue in one fixed order, and CREATOR calls that constructor to rebuild an instance.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Ids default to -1, isPro to 0 and every String to an empty string; these defaults remain only
 * when Gson finds no key for a field or the object is built by hand.
 */
class FieldingInsightsData : Parcelable {

    @SerializedName("player_id")
    @Expose
    var playerId: Int? = -1

    @SerializedName("player_name")
    @Expose
    var playerName: String? = ""

    @SerializedName("inning_title")
    @Expose
    var inningTitle: String? = ""

    /**
     * Typed as Int rather than Boolean, so the JSON must hold a number here; a JSON true or false
     * makes Gson fail to parse.
     */
    @SerializedName("is_pro")
    @Expose
    var isPro: Int? = 0

    @SerializedName("profile_photo")
    @Expose
    var profilePhoto: String? = ""

    @SerializedName("dropped_by")
    @Expose
    var droppedBy: String? = ""

    @SerializedName("caught_by")
    @Expose
    var caughtBy: String? = ""

    @SerializedName("lost_by")
    @Expose
    var lostBy: String? = ""

    @SerializedName("runs_saved_by")
    @Expose
    var runsSavedBy: String? = ""

    @SerializedName("region")
    @Expose
    var region: String? = ""

    @SerializedName("bowler_player_id")
    @Expose
    var bowlerPlayerId: Int? = -1

    @SerializedName("bowler_name")
    @Expose
    var bowlerName: String? = ""

    /**
     * Overs and scores are kept as Strings; Gson's String adapter also accepts a JSON number and
     * stores its text, so 12.3 becomes "12.3".
     */
    @SerializedName("dropped_at_text")
    @Expose
    var droppedAtText: String? = ""

    @SerializedName("dropped_at_overs")
    @Expose
    var droppedAtOvers: String? = ""

    @SerializedName("dropped_at_score")
    @Expose
    var droppedAtScore: String? = ""

    @SerializedName("dropped_at_team_score")
    @Expose
    var droppedAtTeamScore: String? = ""

    @SerializedName("last_at_text")
    @Expose
    var lastAtText: String? = ""

    @SerializedName("last_at_overs")
    @Expose
    var lastAtOvers: String? = ""

    @SerializedName("last_at_score")
    @Expose
    var lastAtScore: String? = ""

    @SerializedName("last_at_team_score")
    @Expose
    var lastAtTeamScore: String? = ""

    @SerializedName("statement")
    @Expose
    var statement: String? = ""

    @SerializedName("lost_at_text")
    @Expose
    var lostAtText: String? = ""

    @SerializedName("lost_at_overs")
    @Expose
    var lostAtOvers: String? = ""

    @SerializedName("runs_lost")
    @Expose
    var runsLost: String? = ""

    @SerializedName("saved_at_text")
    @Expose
    var savedAtText: String? = ""

    @SerializedName("saved_at_overs")
    @Expose
    var savedAtOvers: String? = ""

    @SerializedName("runs_saved")
    @Expose
    var runsSaved: String? = ""

    @SerializedName("batsman_id")
    @Expose
    var batsmanId: Int? = -1

    @SerializedName("batsman_name")
    @Expose
    var batsmanName: String? = ""

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field on
     * one side only shifts every later value and makes the casts throw.
     */
    constructor(parcel: Parcel) {
        // The cast is to Int?, so a null playerId written by writeValue reads back as null; the
        // same holds for every field read below.
        playerId = parcel.readValue(Int::class.java.classLoader) as Int?
        // A null String written by writeValue reads back as null, so a field Gson left null
        // stays null.
        playerName = parcel.readValue(String::class.java.classLoader) as String?
        inningTitle = parcel.readValue(String::class.java.classLoader) as String?
        isPro = parcel.readValue(Int::class.java.classLoader) as Int?
        profilePhoto = parcel.readValue(String::class.java.classLoader) as String?
        droppedBy = parcel.readValue(String::class.java.classLoader) as String?
        caughtBy = parcel.readValue(String::class.java.classLoader) as String?
        lostBy = parcel.readValue(String::class.java.classLoader) as String?
        runsSavedBy = parcel.readValue(String::class.java.classLoader) as String?
        region = parcel.readValue(String::class.java.classLoader) as String?
        bowlerPlayerId = parcel.readValue(Int::class.java.classLoader) as Int?
        bowlerName = parcel.readValue(String::class.java.classLoader) as String?
        droppedAtText = parcel.readValue(String::class.java.classLoader) as String?
        droppedAtOvers = parcel.readValue(String::class.java.classLoader) as String?
        droppedAtScore = parcel.readValue(String::class.java.classLoader) as String?
        droppedAtTeamScore = parcel.readValue(String::class.java.classLoader) as String?
        lastAtText = parcel.readValue(String::class.java.classLoader) as String?
        lastAtOvers = parcel.readValue(String::class.java.classLoader) as String?
        lastAtScore = parcel.readValue(String::class.java.classLoader) as String?
        lastAtTeamScore = parcel.readValue(String::class.java.classLoader) as String?
        statement = parcel.readValue(String::class.java.classLoader) as String?
        lostAtText = parcel.readValue(String::class.java.classLoader) as String?
        lostAtOvers = parcel.readValue(String::class.java.classLoader) as String?
        runsLost = parcel.readValue(String::class.java.classLoader) as String?
        savedAtText = parcel.readValue(String::class.java.classLoader) as String?
        savedAtOvers = parcel.readValue(String::class.java.classLoader) as String?
        runsSaved = parcel.readValue(String::class.java.classLoader) as String?
        batsmanId = parcel.readValue(Int::class.java.classLoader) as Int?
        batsmanName = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * Leaves every property at its declared default.
     */
    constructor()

    /**
     * writeValue stores a type tag before each value, boxed Int included, which lets a null be
     * written and later restored as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(playerId)
        dest.writeValue(playerName)
        dest.writeValue(inningTitle)
        dest.writeValue(isPro)
        dest.writeValue(profilePhoto)
        dest.writeValue(droppedBy)
        dest.writeValue(caughtBy)
        dest.writeValue(lostBy)
        dest.writeValue(runsSavedBy)
        dest.writeValue(region)
        // An Int among Strings; its position must line up with the Int? cast in the Parcel
        // constructor.
        dest.writeValue(bowlerPlayerId)
        dest.writeValue(bowlerName)
        dest.writeValue(droppedAtText)
        dest.writeValue(droppedAtOvers)
        dest.writeValue(droppedAtScore)
        dest.writeValue(droppedAtTeamScore)
        dest.writeValue(lastAtText)
        dest.writeValue(lastAtOvers)
        dest.writeValue(lastAtScore)
        dest.writeValue(lastAtTeamScore)
        dest.writeValue(statement)
        dest.writeValue(lostAtText)
        dest.writeValue(lostAtOvers)
        dest.writeValue(runsLost)
        dest.writeValue(savedAtText)
        dest.writeValue(savedAtOvers)
        dest.writeValue(runsSaved)
        dest.writeValue(batsmanId)
        dest.writeValue(batsmanName)
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR makes Kotlin expose it as a static field of that name, which is
     * where Android looks when unparcelling this class.
     */
    companion object CREATOR : Parcelable.Creator<FieldingInsightsData> {
        override fun createFromParcel(parcel: Parcel): FieldingInsightsData {
            return FieldingInsightsData(parcel)
        }

        /**
         * Returns size empty slots, so size 3 gives [null, null, null].
         */
        override fun newArray(size: Int): Array<FieldingInsightsData?> {
            return arrayOfNulls(size)
        }
    }
}
