/*
 * Carries an app's name, icon string and package name between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor handle the three strings in the same order.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

class UpiAppDetails : Parcelable {
    var appName: String? = null
    var iconBase64: String? = null
    var packageName: String? = null

    constructor(appName: String?, iconBase64: String?, packageName: String?) {
        this.appName = appName
        this.iconBase64 = iconBase64
        this.packageName = packageName
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so any of the three fields can be null after a round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(appName)
        dest.writeString(iconBase64)
        dest.writeString(packageName)
    }

    /**
     * The fields are read in the same order they were written: appName, then iconBase64, then
     * packageName.
     */
    constructor(`in`: Parcel) {
        appName = `in`.readString()
        iconBase64 = `in`.readString()
        packageName = `in`.readString()
    }

    companion object CREATOR : Parcelable.Creator<UpiAppDetails> {
        override fun createFromParcel(parcel: Parcel): UpiAppDetails {
            return UpiAppDetails(parcel)
        }

        override fun newArray(size: Int): Array<UpiAppDetails?> {
            return arrayOfNulls(size)
        }
    }
}
