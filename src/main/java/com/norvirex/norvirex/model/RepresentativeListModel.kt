/*
 * Carries one representative entry (service id, name, designation, city, officials name and
 * photo), parsed by Gson and passed as a Parcelable. Fields start at -1 or an empty string, but
 * Gson can still set them to null when the JSON holds an explicit null.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RepresentativeListModel() : Parcelable {
    @SerializedName("service_id")
    @Expose
    var serviceId: Int?= -1

    @SerializedName("name")
    @Expose
    var name: String?= ""

    @SerializedName("designation")
    @Expose
    var designation: String?= ""

    @SerializedName("city_name")
    @Expose
    var cityName: String?= ""

    @SerializedName("officials_name")
    @Expose
    var officialsName: String?= ""

    @SerializedName("photo")
    @Expose
    var photo: String?= ""


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The reader always expects an int here, so a missing id is written as the default.
        parcel.writeInt(serviceId ?: -1)
        parcel.writeString(name)
        parcel.writeString(designation)
        parcel.writeString(cityName)
        parcel.writeString(officialsName)
        parcel.writeString(photo)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the six fields in the order writeToParcel writes them. A null serviceId returns as -1,
     * while a null string returns as null, because writeString and readString keep null.
     */
    constructor(parcel: Parcel) : this() {
        serviceId = parcel.readInt()
        name = parcel.readString()
        designation = parcel.readString()
        cityName = parcel.readString()
        officialsName = parcel.readString()
        photo = parcel.readString()
    }


    companion object CREATOR : Parcelable.Creator<RepresentativeListModel> {
        override fun createFromParcel(parcel: Parcel): RepresentativeListModel {
            return RepresentativeListModel(parcel)
        }

        override fun newArray(size: Int): Array<RepresentativeListModel?> {
            return arrayOfNulls(size)
        }
    }
}
