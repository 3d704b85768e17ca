/*
 * Pairs a title and a type string with an optional Intent, so an item can carry the screen it
 * opens. The model is Parcelable. All three fields are written with writeValue and read back with
 * readValue in title, type, intent order, and CREATOR rebuilds items from a Parcel.
 */
package com.norvirex.norvirex.model

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

class TrendingModel() : Parcelable {

    var title: String = ""
    var type: String = ""
    /**
     * A fresh empty Intent is the default, so intent is non-null unless it is set to null through
     * the setter or the three-argument constructor.
     */
    var intent: Intent? = Intent()

    constructor(parcel: Parcel) : this() {
        // The non-null casts hold because title and type are non-null Strings when written. A
        // Parcel holding null in those slots would make the casts throw.
        title = parcel.readValue(String::class.java.classLoader) as String
        type = parcel.readValue(String::class.java.classLoader) as String
        intent = parcel.readValue(Intent::class.java.classLoader) as Intent?
    }

    constructor(title: String, type: String, intent: Intent?) : this() {
        this.title = title
        this.type = type
        this.intent = intent
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(title)
        dest.writeValue(type)
        dest.writeValue(intent)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TrendingModel> {
        override fun createFromParcel(parcel: Parcel): TrendingModel {
            return TrendingModel(parcel)
        }

        override fun newArray(size: Int): Array<TrendingModel?> {
            return arrayOfNulls(size)
        }
    }

}
