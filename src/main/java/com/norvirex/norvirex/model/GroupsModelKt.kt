/*
 * Describes one group within a round: its round and group ids and names, a selection flag and its
 * teams. It is built from a JSONObject or from a Parcel, and writeToParcel emits fields in the
 * exact order the Parcel constructor reads them. Equality depends only on groupId compared without
 * case, so groups with the same id are equal even if their names or teams differ.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONException
import org.json.JSONObject

class GroupsModelKt() : Parcelable {

    var roundId = 0
    var roundName = ""
    var groupId = ""
    var groupName = ""
    internal var isSelected: Boolean? = false
    internal var teams: MutableList<Team> = ArrayList()
    override fun equals(o: Any?): Boolean {
        if (o === this)
            return true
        if (o !is GroupsModelKt) {
            return false
        }
        return groupId.equals(o.groupId, ignoreCase = true)

    }

    override fun hashCode(): Int {
        // Maps each character to lower case after upper-casing it, so ids that equals treats as
        // equal hash alike; for example "A1" and "a1" both fold over 'a' and '1'.
        return groupId.fold(0) { h, c -> 31 * h + Character.toLowerCase(Character.toUpperCase(c)).hashCode() }
    }

    constructor(parcel: Parcel) : this() {
        roundId = parcel.readInt()
        roundName = parcel.readString()!!
        groupId = parcel.readString()!!
        groupName = parcel.readString()!!
        isSelected = parcel.readByte() != 0.toByte()
        parcel.readList(teams, Team::class.java.classLoader)
    }

    @Throws(JSONException::class)
    constructor(jsonObject: JSONObject) : this() {
        // optInt and optString give 0 and an empty string for missing keys, and isSelected keeps
        // its default false because JSON never sets it.
        roundId = jsonObject.optInt("round_id")
        roundName = jsonObject.optString("round_name")
        groupId = jsonObject.optString("group_id")
        groupName = jsonObject.optString("group_name")

        val jsonInArray = jsonObject.optJSONArray("teams")
        // A missing teams entry leaves the list empty; getJSONObject throws JSONException if an
        // element is not an object.
        if (jsonInArray != null) {
            (0 until jsonInArray.length())
                    .map { Team(jsonInArray.getJSONObject(it)) }
                    .forEach {
                        teams.add(it)
                    }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(roundId)
        parcel.writeString(roundName)
        parcel.writeString(groupId)
        parcel.writeString(groupName)
        // isSelected must be non-null here or !! throws; it travels as one byte, 1 for true and 0
        // for false.
        parcel.writeByte(if (isSelected!!) 1 else 0)
        parcel.writeList(teams)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupsModelKt> {
        override fun createFromParcel(parcel: Parcel): GroupsModelKt {
            return GroupsModelKt(parcel)
        }

        override fun newArray(size: Int): Array<GroupsModelKt?> {
            return arrayOfNulls(size)
        }
    }
}
