/*
 * Holds one challenge record between players and their teams, along with the request and accept
 * details that go with it. It can be filled in three ways: by Gson through the SerializedName and
 * Expose annotations, by the JSONObject constructor, or by reading it back from a Parcel. The
 * JSONObject path copies each key with optInt or optString and reformats created_date through
 * AppUtils.convertDateFormat. writeToParcel and the Parcel constructor handle values by position,
 * so both must list the fields in the same order. CREATOR rebuilds instances through the Parcel
 * constructor, and the no-argument constructor leaves every field null.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import app.util.AppUtils
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * All 29 fields are nullable and start as null, so a key that is missing from Gson input leaves
 * its field null, while the JSONObject constructor gives every field it sets a non-null value.
 */
class ChallengesKt : Parcelable {
    //challenge
    @SerializedName("arrange_match_id")
    @Expose
    var arrangeMatchId: Int? = null

    @SerializedName("from_player_id")
    @Expose
    var fromPlayerId: Int? = null

    @SerializedName("to_player_id")
    @Expose
    var toPlayerId: Int? = null

    @SerializedName("sender_team_id")
    @Expose
    var senderTeamId: Int? = null

    @SerializedName("receiver_team_id")
    @Expose
    var receiverTeamId: Int? = null

    @SerializedName("sender_team_name")
    @Expose
    var senderTeamName: String? = null

    @SerializedName("receiver_team_name")
    @Expose
    var receiverTeamName: String? = null

    /**
     * The accept, reject and expire flags are kept as Ints, not Booleans. In the JSONObject path,
     * optInt returns 0 for a missing or non-numeric key, so a 0 there cannot be told apart from an
     * absent flag.
     */
    @SerializedName("is_accept")
    @Expose
    var isAccept: Int? = null

    @SerializedName("is_reject")
    @Expose
    var isReject: Int? = null

    @SerializedName("is_expire")
    @Expose
    var isExpire: Int? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("created_date")
    @Expose
    var createdDate: String? = null

    @SerializedName("sender_name")
    @Expose
    var senderName: String? = null

    @SerializedName("receiver_name")
    @Expose
    var receiverName: String? = null

    @SerializedName("sender_mobile")
    @Expose
    var senderMobile: String? = null

    @SerializedName("receiver_mobile")
    @Expose
    var receiverMobile: String? = null

    @SerializedName("sender_photo")
    @Expose
    var senderPhoto: String? = null

    @SerializedName("receiver_photo")
    @Expose
    var receiverPhoto: String? = null

    @SerializedName("sender_team_photo")
    @Expose
    var senderTeamPhoto: String? = null

    @SerializedName("receiver_team_photo")
    @Expose
    var receiverTeamPhoto: String? = null

    @SerializedName("statement")
    @Expose
    var statement: String? = null

    //challenge request and accept

    @SerializedName("ago")
    @Expose
    var ago: String? = null

    @SerializedName("mobile")
    @Expose
    var mobile: String? = null

    @SerializedName("logo")
    @Expose
    var logo: String? = null

    @SerializedName("team_name")
    @Expose
    var teamName: String? = null

    @SerializedName("team_a_name")
    @Expose
    var teamNameA: String? = null

    @SerializedName("team_b_name")
    @Expose
    var teamNameB: String? = null

    @SerializedName("profile_photo")
    @Expose
    var profilePhoto: String? = null

    /**
     * Unlike the other ids, teamId is a String. optString turns a numeric JSON value into its
     * text, so a team_id of 12 is stored as "12".
     */
    @SerializedName("team_id")
    @Expose
    var teamId: String? = null

    /**
     * Initialize the ChallengesKt class using dataObject
     *
     * @param dataObject Must be a JSONObject
     */
    constructor(dataObject: JSONObject) {
        // optInt falls back to 0 and optString falls back to an empty string, so after this
        // constructor no field is null. Code that checks these fields for null will therefore
        // treat JSON-built and Gson-built instances differently.
        arrangeMatchId = dataObject.optInt("arrange_match_id")
        fromPlayerId = dataObject.optInt("from_player_id")
        toPlayerId = dataObject.optInt("to_player_id")
        senderTeamId = dataObject.optInt("sender_team_id")
        receiverTeamId = dataObject.optInt("receiver_team_id")
        senderTeamName = dataObject.optString("sender_team_name")
        receiverTeamName = dataObject.optString("receiver_team_name")
        isAccept = dataObject.optInt("is_accept")
        isReject = dataObject.optInt("is_reject")
        isExpire = dataObject.optInt("is_expire")
        status = dataObject.optString("status")
        senderName = dataObject.optString("sender_name")
        receiverName = dataObject.optString("receiver_name")
        senderMobile = dataObject.optString("sender_mobile")
        receiverMobile = dataObject.optString("receiver_mobile")
        senderPhoto = dataObject.optString("sender_photo")
        receiverPhoto = dataObject.optString("receiver_photo")
        senderTeamPhoto = dataObject.optString("sender_team_photo")
        receiverTeamPhoto = dataObject.optString("receiver_team_photo")
        statement = dataObject.optString("statement")
        ago = dataObject.optString("ago")
        mobile = dataObject.optString("mobile")
        logo = dataObject.optString("logo")
        teamName = dataObject.optString("team_name")
        teamNameA = dataObject.optString("team_a_name")
        teamNameB = dataObject.optString("team_b_name")
        profilePhoto = dataObject.optString("profile_photo")
        // The stored value is already in display form: text matching the first pattern becomes
        // day-month-year with a 12-hour clock and an AM/PM marker. Parceled copies carry this
        // reformatted text, not the raw server value.
        createdDate = AppUtils.convertDateFormat(
            dataObject.optString("created_date"),
            "yyyy-MM-dd'T'HH:mm:ss",
            "dd-MM-yyyy hh:mm a"
        )
        teamId = dataObject.optString("team_id")
    }

    /**
     * This constructor leaves every field null. Having a no-argument constructor also lets Gson
     * create instances directly before it sets the annotated fields.
     */
    constructor()

    /**
     * Reads the 29 values in exactly the order writeToParcel writes them. Reading them in any
     * other order would put values into the wrong fields, or fail at the cast when the types
     * differ.
     */
    constructor(`in`: Parcel) {
        // Each read is cast to a nullable type, so a field that was null when written (for
        // example, set through the empty constructor and never filled) reads back as null.
        this.arrangeMatchId = `in`.readValue(Int::class.java!!.getClassLoader()) as Int?
        this.fromPlayerId = `in`.readValue(Int::class.java!!.getClassLoader()) as Int?
        this.toPlayerId = `in`.readValue(Int::class.java!!.getClassLoader()) as Int?
        this.senderTeamId = `in`.readValue(Int::class.java!!.getClassLoader()) as Int?
        this.receiverTeamId = `in`.readValue(Int::class.java!!.getClassLoader()) as Int?
        this.senderTeamName = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.receiverTeamName = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.isAccept = `in`.readValue(Int::class.java!!.getClassLoader()) as Int?
        this.isReject = `in`.readValue(Int::class.java!!.getClassLoader()) as Int?
        this.isExpire = `in`.readValue(Int::class.java!!.getClassLoader()) as Int?
        this.status = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.createdDate = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.senderName = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.receiverName = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.senderMobile = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.receiverMobile = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.senderPhoto = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.receiverPhoto = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.senderTeamPhoto = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.receiverTeamPhoto = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.statement = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.ago = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.mobile = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.logo = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.teamName = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.teamNameA = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.teamNameB = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.profilePhoto = `in`.readValue(String::class.java!!.getClassLoader()) as String?
        this.teamId = `in`.readValue(String::class.java!!.getClassLoader()) as String?
    }

    /**
     * writeValue stores a type tag with each value, so a null or a boxed Int reads back as the
     * same kind of value. A new field needs a write here and a matching read at the same position
     * in the Parcel constructor; otherwise every later field is shifted by one. The flags argument
     * is not used.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(arrangeMatchId)
        dest.writeValue(fromPlayerId)
        dest.writeValue(toPlayerId)
        dest.writeValue(senderTeamId)
        dest.writeValue(receiverTeamId)
        dest.writeValue(senderTeamName)
        dest.writeValue(receiverTeamName)
        dest.writeValue(isAccept)
        dest.writeValue(isReject)
        dest.writeValue(isExpire)
        dest.writeValue(status)
        dest.writeValue(createdDate)
        dest.writeValue(senderName)
        dest.writeValue(receiverName)
        dest.writeValue(senderMobile)
        dest.writeValue(receiverMobile)
        dest.writeValue(senderPhoto)
        dest.writeValue(receiverPhoto)
        dest.writeValue(senderTeamPhoto)
        dest.writeValue(receiverTeamPhoto)
        dest.writeValue(statement)
        dest.writeValue(ago)
        dest.writeValue(mobile)
        dest.writeValue(logo)
        dest.writeValue(teamName)
        dest.writeValue(teamNameA)
        dest.writeValue(teamNameB)
        dest.writeValue(profilePhoto)
        dest.writeValue(teamId)
    }

    /**
     * Returns 0 because the written contents hold only ints and strings, not file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ChallengesKt> = object : Parcelable.Creator<ChallengesKt> {
            // Hands the parcel to the Parcel constructor, which reads it back in write order.
            override fun createFromParcel(`in`: Parcel): ChallengesKt {
                return ChallengesKt(`in`)
            }

            // Returns an array of the requested size with every slot null, for the framework to
            // fill with rebuilt instances.
            override fun newArray(size: Int): Array<ChallengesKt?> {
                return arrayOfNulls(size)
            }
        }
    }
}
