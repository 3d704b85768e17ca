/*
 * Holds one marketplace post as Gson maps it from JSON, and lets it travel between Android
 * components as a Parcelable. Gson fills the annotated fields by their JSON keys. writeToParcel
 * and the Parcel constructor then move the same eleven fields in one shared order, so the two must
 * change together. CREATOR is the entry point Android uses to rebuild a Post, or an array of them,
 * from a Parcel.
 */
package com.norvirex.norvirex.marketplace.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Gson builds instances through this empty constructor, so a key the JSON omits keeps its default
 * here. An absent is_active stays -1, while an explicit null in the JSON sets null.
 */
class Post() : Parcelable {

    @SerializedName("id")
    @Expose
    var id: String? = ""

    @SerializedName("market_place_id")
    @Expose
    var marketPlaceId: Int? = -1

    @SerializedName("job_id")
    @Expose
    var jobId: Int? = -1

    @SerializedName("title")
    @Expose
    var title: String? = ""

    @SerializedName("posted_date")
    @Expose
    var postedDate: String? = ""

    /**
     * The is_* flags are Ints rather than Booleans, and -1 is the value left when the JSON never
     * supplied the flag.
     */
    @SerializedName("is_active")
    @Expose
    var isActive: Int? = -1

    @SerializedName("is_publish")
    @Expose
    var isPublish: Int? =-1

    @SerializedName("is_draft")
    @Expose
    var isDraft:Int? = -1

    @SerializedName("is_available")
    @Expose
    var isAvailable:Int? = -1

    @SerializedName("media")
    @Expose
    var media: String? = ""

    @SerializedName("ago")
    @Expose
    var ago: String? = ""

    /**
     * Reads must follow writeToParcel's order exactly. Reading one field early shifts every later
     * value into the wrong field, and a cast such as as Int? then fails on a String.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readValue(String::class.java.classLoader) as String?
        marketPlaceId = parcel.readValue(Int::class.java.classLoader) as Int?
        jobId = parcel.readValue(Int::class.java.classLoader) as Int?
        title = parcel.readValue(String::class.java.classLoader) as String?
        postedDate = parcel.readValue(Any::class.java.classLoader) as String?
        isActive = parcel.readValue(Int::class.java.classLoader) as Int?
        isPublish = parcel.readValue(Int::class.java.classLoader) as Int?
        isDraft = parcel.readValue(Int::class.java.classLoader) as Int?
        isAvailable = parcel.readValue(Int::class.java.classLoader) as Int?
        media = parcel.readValue(String::class.java.classLoader) as String?
        ago = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * writeValue tags each value with its type, so readValue gets back an Integer or String. Each
     * read in the Parcel constructor casts to a nullable type, so a written field may hold null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeValue(marketPlaceId)
        parcel.writeValue(jobId)
        parcel.writeValue(title)
        parcel.writeValue(postedDate)
        parcel.writeValue(isActive)
        parcel.writeValue(isPublish)
        parcel.writeValue(isDraft)
        parcel.writeValue(isAvailable)
        parcel.writeValue(media)
        parcel.writeValue(ago)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Kotlin emits the static CREATOR field that Android looks up when
     * unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<Post> {
        override fun createFromParcel(parcel: Parcel): Post {
            return Post(parcel)
        }

        override fun newArray(size: Int): Array<Post?> {
            return arrayOfNulls(size)
        }
    }

}
