/*
 * Holds one match-service record with ids, names, media, rating and comment, filled by Gson or
 * copied through a Parcel. Each field goes through writeValue and readValue, so null values
 * survive the round trip.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MatchServicesData() :Parcelable{

    /**
     * Integer fields start at -1 and keep that value when the JSON has no matching key.
     */
    @SerializedName("ground_id")
    @Expose
    var groundId: Int? = -1
    @SerializedName("country_id")
    @Expose
    var countryId: Int? = -1

    @SerializedName("match_official_id")
    @Expose
    var matchOfficialId: Int? = -1

    @SerializedName("media")
    @Expose
    var media: String? = ""
    @SerializedName("match_service_type")
    @Expose
    var matchServiceType: Int? = -1
    @SerializedName("match_service_type_name")
    @Expose
    var matchServiceTypeName: String? = ""
    @SerializedName("header_title")
    @Expose
    var headerTitle: String? = ""
    /**
     * Gson fills this from either "name" or "ground_name", so ground records and other services
     * share one field.
     */
    @SerializedName(value =  "name" , alternate = ["ground_name"])
    @Expose
    var name: String? = ""
    @SerializedName("profile_photo")
    @Expose
    var profilePhoto: String? = ""
    @SerializedName("service_id")
    @Expose
    var serviceId: Int? = -1
    @SerializedName("rating_id")
    @Expose
    var ratingId: Int? = -1

    /**
     * Stored as a Float; writeValue tags it with its type, so readValue returns a Float even
     * though the read passes the Int class loader.
     */
    @SerializedName("rating")
    @Expose
    var rating: Float? = 0f

    @SerializedName("comment")
    @Expose
    var comment: String? = ""

    constructor(parcel: Parcel) : this() {
        // Reads values in the write order: groundId, matchOfficialId, media, then countryId, not
        // the declaration order. Moving a line here without moving it in writeToParcel shifts
        // every later value into the wrong field and can break a cast.
        groundId = parcel.readValue(Int::class.java.classLoader) as Int?
        matchOfficialId = parcel.readValue(Int::class.java.classLoader) as Int?
        media = parcel.readValue(Int::class.java.classLoader) as String?
        countryId = parcel.readValue(Int::class.java.classLoader) as Int?
        matchServiceType = parcel.readValue(Int::class.java.classLoader) as Int?
        matchServiceTypeName = parcel.readValue(String::class.java.classLoader) as String?
        headerTitle = parcel.readValue(String::class.java.classLoader) as String?
        name = parcel.readValue(String::class.java.classLoader) as String?
        profilePhoto = parcel.readValue(String::class.java.classLoader) as String?
        serviceId = parcel.readValue(Int::class.java.classLoader) as Int?
        ratingId = parcel.readValue(Int::class.java.classLoader) as Int?
        rating = parcel.readValue(Int::class.java.classLoader) as Float?
        comment = parcel.readValue(String::class.java.classLoader) as String?
    }

    /**
     * Follows the read order in the Parcel constructor one-for-one; keep both in step when adding
     * a field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeValue(groundId)
        dest.writeValue(matchOfficialId)
        dest.writeValue(media)
        dest.writeValue(countryId)
        dest.writeValue(matchServiceType)
        dest.writeValue(matchServiceTypeName)
        dest.writeValue(headerTitle)
        dest.writeValue(name)
        dest.writeValue(profilePhoto)
        dest.writeValue(serviceId)
        dest.writeValue(ratingId)
        dest.writeValue(rating)
        dest.writeValue(comment)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MatchServicesData> {
        override fun createFromParcel(parcel: Parcel): MatchServicesData {
            return MatchServicesData(parcel)
        }

        override fun newArray(size: Int): Array<MatchServicesData?> {
            return arrayOfNulls(size)
        }
    }
}
