/*
 * A chat message record that Gson fills from JSON keys and that Android components can pass to
 * each other as a Parcelable. Every field is nullable but starts at a non-null default, so a field
 * absent from the JSON keeps that default. The parcel constructor must read the fields in exactly
 * the order writeToParcel writes them, because a Parcel is a flat stream with no field names.
 */
package com.norvirex.norvirex.chat.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ChatUserMessage() : Parcelable {

    /**
     * Stored as Long, so the parcel constructor casts the value it reads back to Long, not Int.
     */
    @SerializedName("conversation_id")
    var conversationId: Long ?= 0L

    @SerializedName("modified_date")
    var modifiedDate: String ?=  ""


    @SerializedName("from_id")
    var fromId: Int ?= 0


    @SerializedName("_id")
    var id: String ?= ""

    @SerializedName("is_deleted")
    var isDeleted: Int ?= 0

    @SerializedName("is_read")
    var isRead: Int ?= 0


    @SerializedName("name")
    var name: String ?= ""

    @SerializedName("player_id")
    var playerId: Int ?= 0

    @SerializedName("profile_photo")
    var profilePhoto: String ?= ""


    @SerializedName("text")
    var text: String ?= ""

    @SerializedName("to_id")
    var toId: Int ?= 0

    @SerializedName("total_unread")
    var totalUnread: Int ?= 0


    @SerializedName("is_accept_by_opponent")
    var isAcceptByOpponent: Int ?= 0

    @SerializedName("is_accept")
    var isAccept: Int ?= 0

    @SerializedName("is_block")
    var isBlock: Int ?= 0

    @SerializedName("is_block_by_opponent")
    var isBlockByOpponent: Int ?= 0


    /**
     * Reads back what writeToParcel wrote, field by field and in the same order. readValue
     * restores the boxed type along with the value, so a null that was written comes back as null
     * rather than the default. The as? casts give null if the stored type does not match the
     * field's type.
     */
    constructor(parcel: Parcel) : this() {
        conversationId = parcel.readValue(Int::class.java.classLoader) as? Long
        modifiedDate = parcel.readString()
        fromId = parcel.readValue(Int::class.java.classLoader) as? Int
        id = parcel.readString()
        isDeleted = parcel.readValue(Int::class.java.classLoader) as? Int
        isRead = parcel.readValue(Int::class.java.classLoader) as? Int
        name = parcel.readString()
        playerId = parcel.readValue(Int::class.java.classLoader) as? Int
        profilePhoto = parcel.readString()
        text = parcel.readString()
        toId = parcel.readValue(Int::class.java.classLoader) as? Int
        totalUnread = parcel.readValue(Int::class.java.classLoader) as? Int
        isAccept = parcel.readValue(Int::class.java.classLoader) as? Int
        isAcceptByOpponent = parcel.readValue(Int::class.java.classLoader) as? Int
        isBlock = parcel.readValue(Int::class.java.classLoader) as? Int
        isBlockByOpponent = parcel.readValue(Int::class.java.classLoader) as? Int
    }

    /**
     * writeValue is used for the numeric fields because it writes a type tag and accepts null,
     * while writeString also accepts null strings; any field added here needs a matching read at
     * the same position in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(conversationId)
        parcel.writeString(modifiedDate)
        parcel.writeValue(fromId)
        parcel.writeString(id)
        parcel.writeValue(isDeleted)
        parcel.writeValue(isRead)
        parcel.writeString(name)
        parcel.writeValue(playerId)
        parcel.writeString(profilePhoto)
        parcel.writeString(text)
        parcel.writeValue(toId)
        parcel.writeValue(totalUnread)
        parcel.writeValue(isAccept)
        parcel.writeValue(isAcceptByOpponent)
        parcel.writeValue(isBlock)
        parcel.writeValue(isBlockByOpponent)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs this CREATOR to rebuild instances; newArray returns an array whose slots
     * are all null.
     */
    companion object CREATOR : Parcelable.Creator<ChatUserMessage> {
        override fun createFromParcel(parcel: Parcel): ChatUserMessage {
            return ChatUserMessage(parcel)
        }

        override fun newArray(size: Int): Array<ChatUserMessage?> {
            return arrayOfNulls(size)
        }
    }
}
