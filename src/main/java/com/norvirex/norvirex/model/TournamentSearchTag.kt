/*
 * Describes a tournament search tag with an id and a display name from JSON, plus an isSelect flag
 * that carries no JSON annotation and is kept only in memory and in the Parcel. The getters return
 * the id as a string and the name as both info and label. All three fields go through the Parcel
 * with writeValue and readValue in id, name, select order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TournamentSearchTag() : Parcelable {
    /**
     * The default of -1 stands when a tag is created with no id and when the JSON has no "tag_id"
     * key.
     */
    @Expose
    @SerializedName("tag_id")
    var tagId: Int? = -1

    @Expose
    @SerializedName("tag_name")
    var tagName: String? = ""

    var isSelect: Boolean? = false

    /**
     * Boxed readValue lets each of the three fields come back as null if null was written. The
     * reads keep the id, name, select order of writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        tagId = parcel.readValue(Int::class.java.classLoader) as Int?
        tagName = parcel.readValue(String::class.java.classLoader) as String?
        isSelect = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
    }

    // The third argument is accepted but not stored
    constructor(tagId: Int?, tagName: String?, avatarPhoto: String?) : this() {
        this.tagId = tagId
        this.tagName = tagName
    }

    @Suppress("unused")
    fun getId(): String {
        return tagId.toString()
    }

    fun getInfo(): String? {
        return tagName
    }

    fun getLabel(): String? {
        return tagName
    }

    @Suppress("UNUSED")
    fun getSecondaryId(): String {
        return tagId.toString()
    }

    @Suppress("UNUSED")
    fun getAvatarPhoto(): String? {
        return null
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(tagId)
        dest.writeValue(tagName)
        dest.writeValue(isSelect)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TournamentSearchTag> {
        override fun createFromParcel(parcel: Parcel): TournamentSearchTag {
            return TournamentSearchTag(parcel)
        }

        override fun newArray(size: Int): Array<TournamentSearchTag?> {
            return arrayOfNulls(size)
        }
    }

}
