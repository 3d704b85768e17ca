/*
 * Holds one player's story data that Gson fills from JSON, with each property taking the JSON key
 * named in its SerializedName. It also travels between Android components as a Parcelable. The
 * nested sections are PriteNoModelDataOne or PriteNoModelDataTwo objects, and each of them parcels
 * itself, so writing this object writes them too. writeToParcel and the Parcel constructor handle
 * the same fifteen properties in the same fixed order, and CREATOR rebuilds an instance from that
 * stream.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor leaves every property null. The Parcel constructor calls it first
 * and then assigns each field.
 */
public class PriteNoModel() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("player_name")
    @Expose
    var playerName: String? = null

    @SerializedName("profile_photo")
    @Expose
    var profilePhoto: String? = null

    @SerializedName("batting")
    @Expose
    var batting: PriteNoModelDataOne? = null

    @SerializedName("bowling")
    @Expose
    var bowling: PriteNoModelDataOne? = null

    @SerializedName("gamification_list")
    @Expose
    var gamificationList: PriteNoModelDataTwo? = null

    @SerializedName("gamification_insight")
    @Expose
    var gamificationInsight: PriteNoModelDataOne? = null

    @SerializedName("award")
    @Expose
    var award: PriteNoModelDataOne? = null

    @SerializedName("highlight")
    @Expose
    var highlight: PriteNoModelDataTwo? = null

    @SerializedName("insight")
    @Expose
    var insight: PriteNoModelDataTwo? = null

    @SerializedName("thank_you_message")
    @Expose
    var thankYouMessage: String? = null

    @SerializedName("share_message")
    @Expose
    var shareMessage: String? = null

    @SerializedName("story_bg")
    @Expose
    var storyBg: String? = null

    /**
     * This is a boxed Int, so a missing story_duration stays null instead of becoming 0.
     */
    @SerializedName("story_duration")
    @Expose
    var storyDuration: Int? = null

    @SerializedName("story_year")
    @Expose
    var storyYear: String? = null



    /**
     * Values are read back in exactly the order writeToParcel wrote them. Moving, adding or
     * removing a line here without the matching change there shifts every later field onto the
     * wrong value, and the casts then fail. Each cast is to a nullable type, so a null that was
     * written comes back as null.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readValue(String::class.java.classLoader) as String?
        playerName = parcel.readValue(String::class.java.classLoader) as String?
        profilePhoto = parcel.readValue(String::class.java.classLoader) as String?
        batting = parcel.readValue(PriteNoModelDataOne::class.java.classLoader) as PriteNoModelDataOne?
        bowling = parcel.readValue(PriteNoModelDataOne::class.java.classLoader) as PriteNoModelDataOne?
        gamificationList = parcel.readValue(PriteNoModelDataTwo::class.java.classLoader) as PriteNoModelDataTwo?
        gamificationInsight = parcel.readValue(PriteNoModelDataOne::class.java.classLoader) as PriteNoModelDataOne?
        award = parcel.readValue(PriteNoModelDataOne::class.java.classLoader) as PriteNoModelDataOne?
        highlight = parcel.readValue(PriteNoModelDataTwo::class.java.classLoader) as PriteNoModelDataTwo?
        insight = parcel.readValue(PriteNoModelDataTwo::class.java.classLoader) as PriteNoModelDataTwo?
        thankYouMessage = parcel.readValue(String::class.java.classLoader) as String?
        shareMessage = parcel.readValue(String::class.java.classLoader) as String?
        storyBg = parcel.readValue(String::class.java.classLoader) as String?
        storyDuration = parcel.readValue(Int::class.java.classLoader) as Int?
        storyYear = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * writeValue tags each value with its type before the data. That lets nulls and the nested
     * Parcelable sections round-trip through readValue without separate null flags.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(title)
        parcel.writeValue(playerName)
        parcel.writeValue(profilePhoto)
        parcel.writeValue(batting)
        parcel.writeValue(bowling)
        parcel.writeValue(gamificationList)
        parcel.writeValue(gamificationInsight)
        parcel.writeValue(award)
        parcel.writeValue(highlight)
        parcel.writeValue(insight)
        parcel.writeValue(thankYouMessage)
        parcel.writeValue(shareMessage)
        parcel.writeValue(storyBg)
        parcel.writeValue(storyDuration)
        parcel.writeValue(storyYear)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * unparcel this class. newArray only allocates an array of nulls.
     */
    companion object CREATOR : Parcelable.Creator<PriteNoModel> {
        override fun createFromParcel(parcel: Parcel): PriteNoModel {
            return PriteNoModel(parcel)
        }

        override fun newArray(size: Int): Array<PriteNoModel?> {
            return arrayOfNulls(size)
        }
    }

}
