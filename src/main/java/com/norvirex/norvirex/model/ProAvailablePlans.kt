/*
 * Holds a titled list of ProPlanItem plans, where the list comes from the JSON key "data", and
 * carries it as a Parcelable. The title is parceled before the list, and the constructor reads
 * them back in that order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProAvailablePlans() : Parcelable {

    @SerializedName("title")
    @Expose
    var title: String? = ""

    @SerializedName("data")
    @Expose
    var plans: ArrayList<ProPlanItem>? = ArrayList()

    /**
     * Depends on plans still being the non-null ArrayList set by this(); readList fills that list
     * in place rather than assigning a new one.
     */
    constructor(parcel: Parcel) : this() {
        title = parcel.readValue(String::class.java.classLoader) as String?
        parcel.readList(plans as List<*>, ProPlanItem::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(title)
        dest.writeList(plans)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProAvailablePlans> {
        override fun createFromParcel(parcel: Parcel): ProAvailablePlans {
            return ProAvailablePlans(parcel)
        }

        override fun newArray(size: Int): Array<ProAvailablePlans?> {
            return arrayOfNulls(size)
        }
    }
}
