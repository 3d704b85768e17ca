/*
 * Holds one player's statistics payload, which Gson parses from JSON and which is passed between
 * Android components as a Parcelable. The no-arg constructor runs the init block, so every object,
 * whether built by Gson or rebuilt from a Parcel, starts with empty strings and empty lists
 * instead of nulls. writeToParcel and the Parcel constructor handle the same nine fields in the
 * same order, and the CREATOR companion sends unparcelling to that constructor.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlayerStatsData() : Parcelable {
    @SerializedName("player_info")
    @Expose
    var playerInfo: PlayerDataItem? = null

    @SerializedName("match_count")
    @Expose
    var matchCount: Int = 0

    @SerializedName("player_stat")
    @Expose
    var playerStat: List<StatesModel?>? = null

    @SerializedName("header_text")
    @Expose
    var headerText: String? = null

    @SerializedName("footer_text")
    @Expose
    var footerText: String? = null

    @SerializedName("footer_text_1")
    @Expose
    var footerText1: String? = null

    @SerializedName("button_text")
    @Expose
    var buttonText: String? = null

    @SerializedName("statements")
    @Expose
    var statements: List<String?>


    @SerializedName("type")
    @Expose
    var type: String? = null


    /**
     * Runs before the Parcel constructor's body, so the fields it reads overwrite these defaults;
     * matchCount keeps its 0 initializer.
     */
    init {
        playerInfo = PlayerDataItem()
        playerStat = ArrayList()
        headerText = ""
        footerText = ""
        footerText1 = ""
        buttonText = ""
        statements = ArrayList()
        type = ""
    }


    /**
     * Reads fields in the same order writeToParcel writes them; the two must change together.
     * MatchCount, statements and type are parcelled after the text fields.
     */
    constructor(parcel: Parcel) : this() {
        playerInfo = parcel.readParcelable(PlayerDataItem::class.java.classLoader)
        // createTypedArrayList pairs with writeTypedList and rebuilds each StatesModel through
        // that class's CREATOR.
        playerStat = parcel.createTypedArrayList(StatesModel.CREATOR)!!
        headerText = parcel.readString()!!
        footerText = parcel.readString()!!
        footerText1 = parcel.readString()!!
        buttonText = parcel.readString()!!
        matchCount = parcel.readInt()
        // statements is non-null, so a null list from the parcel falls back to a new empty list.
        statements = parcel.createStringArrayList() ?: ArrayList()
        type = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(playerInfo, flags)
        parcel.writeTypedList(playerStat)
        parcel.writeString(headerText)
        parcel.writeString(footerText)
        parcel.writeString(footerText1)
        parcel.writeString(buttonText)
        parcel.writeInt(matchCount)
        parcel.writeStringList(statements)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PlayerStatsData> {
        override fun createFromParcel(parcel: Parcel): PlayerStatsData {
            return PlayerStatsData(parcel)
        }

        override fun newArray(size: Int): Array<PlayerStatsData?> {
            return arrayOfNulls(size)
        }
    }



}
