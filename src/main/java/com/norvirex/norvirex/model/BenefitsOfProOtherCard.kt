/*
 * Describes one static card inside a benefit, with text, a media URL and a list of InsightVideos,
 * read from JSON by Gson and carried through Parcels. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, and CREATOR rebuilds instances from that stream.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BenefitsOfProOtherCard() : Parcelable {

	@Expose
	@SerializedName("title")
	var title: String? = ""

	@Expose
	@SerializedName("media_url")
	var mediaUrl: String? = ""

	@Expose
	@SerializedName("media_list")
	var mediaList: List<InsightVideos>? = ArrayList()

	@Expose
	@SerializedName("description")
	var description: String? = ""

	@Expose
	@SerializedName("footer_text")
	var footerText: String? = ""

	@Expose
	@SerializedName("corner_text")
	var cornerText: String? = ""

	constructor(parcel: Parcel) : this() {
		title = parcel.readValue(String::class.java.classLoader) as String?
		mediaUrl = parcel.readValue(String::class.java.classLoader) as String?
		mediaList = parcel.createTypedArrayList(InsightVideos.CREATOR)
		description = parcel.readValue(String::class.java.classLoader) as String?
		footerText = parcel.readValue(String::class.java.classLoader) as String?
		cornerText = parcel.readValue(String::class.java.classLoader) as String?
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeValue(title)
		dest.writeValue(mediaUrl)
		// This must stay third, between mediaUrl and description, to line up with the
		// constructor's reads.
		dest.writeTypedList(mediaList)
		dest.writeValue(description)
		dest.writeValue(footerText)
		dest.writeValue(cornerText)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<BenefitsOfProOtherCard> {
		override fun createFromParcel(parcel: Parcel): BenefitsOfProOtherCard {
			return BenefitsOfProOtherCard(parcel)
		}

		override fun newArray(size: Int): Array<BenefitsOfProOtherCard?> {
			return arrayOfNulls(size)
		}
	}


}
