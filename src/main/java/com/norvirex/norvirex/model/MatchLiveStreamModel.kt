/*
 * Holds one match's live-stream details and can be built from a server JSON object or rebuilt from
 * a Parcel. The JSON constructor copies the scalar keys and turns each stream_details element into
 * a StreamDetails through Gson. writeToParcel and the Parcel constructor must keep the same field
 * order, and CREATOR lets Android rebuild instances from that stream.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import org.json.JSONObject

class MatchLiveStreamModel() : Parcelable {
    var videoId: String? = ""
    var status: String? = ""
    var matchName: String? = ""
    var city: String? = ""
    var ground: String? = ""
    var overs: String? = ""
    var facebookUrl: String? = ""
    var youtubeId: ArrayList<StreamDetails> = ArrayList()
    var matchId: Int = 0
    var tournamentId: Int = 0


    /**
     * Reads fields in exactly the order writeToParcel writes them: six strings, the two ints,
     * facebookUrl, then the stream details list. Adding or moving a field means changing both
     * methods at the same position.
     */
    constructor(parcel: Parcel) : this() {
        videoId = parcel.readString()
        status = parcel.readString()
        matchName = parcel.readString()
        city = parcel.readString()
        ground = parcel.readString()
        overs = parcel.readString()
        matchId = parcel.readInt()
        tournamentId = parcel.readInt()
        facebookUrl = parcel.readString()
        parcel.readTypedList(youtubeId, StreamDetails.CREATOR)
    }

    /**
     * Uses optInt and optString, so a missing key leaves 0 for the ids and an empty string for
     * text rather than throwing.
     */
    constructor(jsonObject: JSONObject) : this() {
        matchId = jsonObject.optInt("match_id")
        tournamentId = jsonObject.optInt("tournament_id")
        videoId = jsonObject.optString("video_id")
        status = jsonObject.optString("video_status")
        matchName = jsonObject.optString("match_name")
        city = jsonObject.optString("city_name")
        ground = jsonObject.optString("ground_name")
        overs = jsonObject.optString("overs")
        facebookUrl = jsonObject.optString("facebook_url")

        // The list is cleared and refilled only when stream_details is a non-empty array; if it is
        // absent or empty, youtubeId stays the empty list from its initializer.
        val streamObj = jsonObject.optJSONArray("stream_details")
        if (streamObj != null && streamObj.length() > 0) {
            youtubeId.clear()
            val gson = Gson()
            for (i in 0 until streamObj.length()) {
                // Each element is turned back into JSON text and parsed by Gson; an element that
                // is not an object makes getJSONObject throw a JSONException.
                youtubeId.add(gson.fromJson(streamObj.getJSONObject(i).toString(), StreamDetails::class.java))
            }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(videoId)
        parcel.writeString(status)
        parcel.writeString(matchName)
        parcel.writeString(city)
        parcel.writeString(ground)
        parcel.writeString(overs)
        parcel.writeInt(matchId)
        parcel.writeInt(tournamentId)
        parcel.writeString(facebookUrl)
        // Paired with readTypedList in the Parcel constructor, which appends into the list already
        // created by the field initializer.
        parcel.writeTypedList(youtubeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR because Android looks for a static field of that name when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<MatchLiveStreamModel> {
        override fun createFromParcel(parcel: Parcel): MatchLiveStreamModel {
            return MatchLiveStreamModel(parcel)
        }

        override fun newArray(size: Int): Array<MatchLiveStreamModel?> {
            return arrayOfNulls(size)
        }
    }
}
