/*
 * Holds a text string with an Int color value and a Float size, and passes between components as a
 * Parcelable.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable

class SpannableTextKt() : Parcelable {
    var textColor = 0
    var textSize = 1f
    var titleData = ""
    constructor(`in`: Parcel) : this() {
        // The non-null casts expect all three values to be present. writeToParcel writes each of
        // them every time, and none of the fields is nullable.
        textColor = `in`.readValue(Int::class.java.classLoader) as Int
        textSize = `in`.readValue(Float::class.java.classLoader) as Float
        titleData = `in`.readValue(String::class.java.classLoader) as String
    }

    /**
     * This constructor takes the text first, unlike the field and Parcel order of color, size,
     * then text.
     */
    constructor(titleData: String,textColor: Int, textSize:Float) : this() {
        this.textColor = textColor
        this.textSize = textSize
        this.titleData = titleData

    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(textColor)
        dest.writeValue(textSize)
        dest.writeValue(titleData)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * JvmField publishes CREATOR as a static field, which is where Android looks for a
         * Parcelable's creator.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<SpannableTextKt> = object : Parcelable.Creator<SpannableTextKt> {
            override fun createFromParcel(`in`: Parcel): SpannableTextKt {
                return SpannableTextKt(`in`)
            }

            override fun newArray(size: Int): Array<SpannableTextKt?> {
                return arrayOfNulls(size)
            }
        }
    }
}
