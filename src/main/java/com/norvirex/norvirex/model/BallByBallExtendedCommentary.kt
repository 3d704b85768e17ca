/*
 * Holds one extended-commentary record tied to a ball and tagged with a commentaryType string, and
 * converts it between a database Cursor row, ContentValues for writing, a JSONObject and a Parcel.
 * The Cursor, JSON and ContentValues paths all use the names in ExtendedCommentaryKeys, so values
 * built by getContentValues or toJSON can be read back by the matching constructor. The Parcel
 * path depends only on the field order shared by writeToParcel and the Parcel constructor.
 */
package com.norvirex.norvirex.model

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import app.booking.database.ExtendedCommentaryKeys
import app.util.AppUtils
import org.json.JSONException
import org.json.JSONObject

class BallByBallExtendedCommentary() : Parcelable {

    var pkBallByBallExtendedCommentaryId: Int = 0

    var fkMatchId: Int = 0

    var fkTeamId: Int = 0

    var inning: Int = 0

    var fkPlayerId: Int = 0

    /**
     * Ball ids are Long. The Int overload of the constructor widens them, and the Parcel path uses
     * writeLong and readLong for this field alone.
     */
    var fkBallId: Long = 0

    var commentaryType: String? = null

    var bowlingSide: Int = 0

    var createdDate: String? = null

    var modifiedDate: String? = null

    /**
     * Nothing in this class converts commentaryType to or from these constants; the field is
     * stored as a plain String.
     */
    enum class Type {
        NEXT_BATSMAN,
        OUT_BATSMAN,
        NEXT_BOWLER,
        BOWLING_SIDE
    }

    /**
     * Reads in the order writeToParcel writes, with fkBallId read as a Long between fkTeamId and
     * fkPlayerId. Changing one side without the other shifts every later field.
     */
    constructor(parcel: Parcel) : this() {
        pkBallByBallExtendedCommentaryId = parcel.readInt()
        fkMatchId = parcel.readInt()
        fkTeamId = parcel.readInt()
        fkBallId = parcel.readLong()
        fkPlayerId = parcel.readInt()
        inning = parcel.readInt()
        bowlingSide = parcel.readInt()
        commentaryType = parcel.readString()
        createdDate = parcel.readString()
        modifiedDate = parcel.readString()
    }

    /**
     * Reads the cursor's current row, finding each column by its name in ExtendedCommentaryKeys,
     * so the cursor must be positioned on a row and its query must select all ten columns.
     */
    constructor(cursor: Cursor) : this() {
        pkBallByBallExtendedCommentaryId = cursor.getInt(cursor.getColumnIndex(ExtendedCommentaryKeys.PK_ID))
        fkMatchId = cursor.getInt(cursor.getColumnIndex(ExtendedCommentaryKeys.FK_MATCH_ID))
        fkTeamId = cursor.getInt(cursor.getColumnIndex(ExtendedCommentaryKeys.FK_TEAM_ID))
        fkBallId = cursor.getLong(cursor.getColumnIndex(ExtendedCommentaryKeys.FK_BALL_ID))
        fkPlayerId = cursor.getInt(cursor.getColumnIndex(ExtendedCommentaryKeys.FK_PLAYER_ID))
        inning = cursor.getInt(cursor.getColumnIndex(ExtendedCommentaryKeys.INNING))
        bowlingSide = cursor.getInt(cursor.getColumnIndex(ExtendedCommentaryKeys.BOWLING_SIDE))
        commentaryType = cursor.getString(cursor.getColumnIndex(ExtendedCommentaryKeys.COMMENTARY_TYPE))
        createdDate = cursor.getString(cursor.getColumnIndex(ExtendedCommentaryKeys.CREATED_DATE))
        modifiedDate = cursor.getString(cursor.getColumnIndex(ExtendedCommentaryKeys.MODIFIED_DATE))
    }

    /**
     * The opt getters do not throw. A missing number gives 0 and a missing string gives "" rather
     * than null, so a record whose strings were null before toJSON comes back with empty strings.
     */
    constructor(jsonObject: JSONObject) : this() {
        pkBallByBallExtendedCommentaryId = jsonObject.optInt(ExtendedCommentaryKeys.PK_ID)
        fkMatchId = jsonObject.optInt(ExtendedCommentaryKeys.FK_MATCH_ID)
        fkTeamId = jsonObject.optInt(ExtendedCommentaryKeys.FK_TEAM_ID)
        fkBallId = jsonObject.optLong(ExtendedCommentaryKeys.FK_BALL_ID)
        fkPlayerId = jsonObject.optInt(ExtendedCommentaryKeys.FK_PLAYER_ID)
        inning = jsonObject.optInt(ExtendedCommentaryKeys.INNING)
        bowlingSide = jsonObject.optInt(ExtendedCommentaryKeys.BOWLING_SIDE)
        commentaryType = jsonObject.optString(ExtendedCommentaryKeys.COMMENTARY_TYPE)
        createdDate = jsonObject.optString(ExtendedCommentaryKeys.CREATED_DATE)
        modifiedDate = jsonObject.optString(ExtendedCommentaryKeys.MODIFIED_DATE)
    }

    /**
     * Builds a new, unsaved record: pkBallByBallExtendedCommentaryId stays 0 and both timestamps
     * come from AppUtils.getCurrentDateTime(). The parameters put inning before fkPlayerId and
     * fkBallId, so positional calls must follow this signature.
     */
    constructor(fkMatchId: Int, fkTeamId: Int, inning: Int, fkPlayerId: Int, fkBallId: Long, commentaryType: String, bowlingSide: Int) : this() {
        this.fkMatchId = fkMatchId
        this.fkTeamId = fkTeamId
        this.fkPlayerId = fkPlayerId
        this.inning = inning
        this.fkBallId = fkBallId
        this.commentaryType = commentaryType
        this.bowlingSide = bowlingSide
        this.createdDate = AppUtils.getCurrentDateTime()
        this.modifiedDate = AppUtils.getCurrentDateTime()
    }

    /** The same, with the ball's id as a row id (Int). */
    constructor(fkMatchId: Int, fkTeamId: Int, inning: Int, fkPlayerId: Int, fkBallId: Int, commentaryType: String, bowlingSide: Int) :
        this(fkMatchId, fkTeamId, inning, fkPlayerId, fkBallId.toLong(), commentaryType, bowlingSide)

    fun getContentValues(): ContentValues {
        val contentValues = ContentValues()

        // A pk of 0 means the record has no stored id yet, so the id column is left out. For
        // example, a record from the seven-argument constructor yields nine entries, while one
        // read from a Cursor with pk 12 yields ten.
        if (pkBallByBallExtendedCommentaryId > 0)
            contentValues.put(ExtendedCommentaryKeys.PK_ID, pkBallByBallExtendedCommentaryId)

        contentValues.put(ExtendedCommentaryKeys.FK_MATCH_ID, fkMatchId)
        contentValues.put(ExtendedCommentaryKeys.FK_TEAM_ID, fkTeamId)
        contentValues.put(ExtendedCommentaryKeys.FK_BALL_ID, fkBallId)
        contentValues.put(ExtendedCommentaryKeys.FK_PLAYER_ID, fkPlayerId)
        contentValues.put(ExtendedCommentaryKeys.INNING, inning)
        contentValues.put(ExtendedCommentaryKeys.BOWLING_SIDE, bowlingSide)
        contentValues.put(ExtendedCommentaryKeys.COMMENTARY_TYPE, commentaryType)
        contentValues.put(ExtendedCommentaryKeys.CREATED_DATE, createdDate)
        contentValues.put(ExtendedCommentaryKeys.MODIFIED_DATE, modifiedDate)


        return contentValues
    }

    fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        // Putting a null String removes the key instead of storing a JSON null, so a null
        // commentaryType or date is simply absent from the result.
        try {
            jsonObject.put(ExtendedCommentaryKeys.PK_ID, pkBallByBallExtendedCommentaryId)
            jsonObject.put(ExtendedCommentaryKeys.FK_MATCH_ID, fkMatchId)
            jsonObject.put(ExtendedCommentaryKeys.FK_TEAM_ID, fkTeamId)
            jsonObject.put(ExtendedCommentaryKeys.FK_BALL_ID, fkBallId)
            jsonObject.put(ExtendedCommentaryKeys.FK_PLAYER_ID, fkPlayerId)
            jsonObject.put(ExtendedCommentaryKeys.INNING, inning)
            jsonObject.put(ExtendedCommentaryKeys.BOWLING_SIDE, bowlingSide)
            jsonObject.put(ExtendedCommentaryKeys.COMMENTARY_TYPE, commentaryType)
            jsonObject.put(ExtendedCommentaryKeys.CREATED_DATE, createdDate)
            jsonObject.put(ExtendedCommentaryKeys.MODIFIED_DATE, modifiedDate)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(pkBallByBallExtendedCommentaryId)
        parcel.writeInt(fkMatchId)
        parcel.writeInt(fkTeamId)
        parcel.writeLong(fkBallId)
        parcel.writeInt(fkPlayerId)
        parcel.writeInt(inning)
        parcel.writeInt(bowlingSide)
        parcel.writeString(commentaryType)
        parcel.writeString(createdDate)
        parcel.writeString(modifiedDate)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BallByBallExtendedCommentary> {
        override fun createFromParcel(parcel: Parcel): BallByBallExtendedCommentary {
            return BallByBallExtendedCommentary(parcel)
        }

        override fun newArray(size: Int): Array<BallByBallExtendedCommentary?> {
            return arrayOfNulls(size)
        }
    }

}
