/*
 * Wraps a graph configuration and a Gamification payload from the graph_config and data keys so
 * both can travel in a Parcel. writeValue stores each object with its type, and the constructor
 * reads them back in the same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Matches() : Parcelable {
    @SerializedName("graph_config")
    @Expose
    var graphConfig: GraphConfig? = null

    @SerializedName("data")
    @Expose
    var data: Gamification? = null
    /**
     * writeValue accepts only types that Parcel knows, such as Parcelable or Serializable, so both
     * field types must be one of these or this call throws at run time.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(graphConfig)
        dest.writeValue(data)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(source: Parcel) : this() {
        graphConfig = source.readValue(GraphConfig::class.java.classLoader) as GraphConfig?
        data = source.readValue(Gamification::class.java.classLoader) as Gamification?
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Matches> = object : Parcelable.Creator<Matches> {
            override fun createFromParcel(source: Parcel): Matches = Matches(source)
            override fun newArray(size: Int): Array<Matches?> = arrayOfNulls(size)
        }
    }
}
