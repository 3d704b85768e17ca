/*
 * Holds one stream's details, filled from JSON by Gson through the serialized key names, and lets
 * the object pass between Android components as a Parcelable. writeToParcel flattens the fields
 * into a Parcel, the Parcel constructor rebuilds them, and CREATOR is the hook Android uses to
 * call that constructor.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StreamDetails() : Parcelable {
    @Expose
    @SerializedName("duration")
    var duration: String? = ""

    @Expose
    @SerializedName("streaming_url")
    var streamingUrl: String? = ""

    @Expose
    @SerializedName("stream_name")
    var streamName: String? = ""

    @Expose
    @SerializedName("status")
    var status: String? = ""

    /**
     * Starts as the string "0" rather than empty like the other strings.
     */
    @Expose
    @SerializedName("stream_start_time")
    var streamStartTime: String? = "0"

    @Expose
    @SerializedName("facebook_url")
    var facebookUrl: String? = ""

    @Expose
    @SerializedName("resolution")
    var resolution: String? = ""

    @Expose
    @SerializedName("is_official")
    var isOfficial: Int = 0

    /**
     * The order here differs from declaration order, with isOfficial placed right after
     * streamStartTime. A Parcel carries no field names, so the Parcel constructor must read in
     * exactly this sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(duration)
        parcel.writeString(streamingUrl)
        parcel.writeString(streamName)
        parcel.writeString(status)
        parcel.writeString(streamStartTime)
        parcel.writeInt(isOfficial)
        parcel.writeString(facebookUrl)
        parcel.writeString(resolution)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Chains to the no-arg constructor so the defaults are set first, then overwrites every field;
     * readString may return null, which the nullable String properties accept.
     */
    constructor(parcel: Parcel) : this() {
        duration = parcel.readString()
        streamingUrl = parcel.readString()
        streamName = parcel.readString()
        status = parcel.readString()
        streamStartTime = parcel.readString()
        isOfficial = parcel.readInt()
        facebookUrl = parcel.readString()
        resolution = parcel.readString()
    }

    companion object CREATOR : Parcelable.Creator<StreamDetails> {
        override fun createFromParcel(parcel: Parcel): StreamDetails {
            return StreamDetails(parcel)
        }

        override fun newArray(size: Int): Array<StreamDetails?> {
            return arrayOfNulls(size)
        }
    }

}
