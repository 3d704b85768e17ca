/*
 * Holds one benefit card's text, chart settings and static chart cards, filled by Gson from the
 * JSON keys named in @SerializedName and passed between Android components as a Parcelable. A
 * Parcel has no field names, so writeToParcel and the Parcel constructor must handle the fields in
 * the same order. CREATOR is what the platform calls to rebuild instances from a Parcel.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because the primary constructor takes no arguments, Gson can use it, so JSON keys that are
 * missing leave these initial values in place, while an explicit JSON null still sets a field to
 * null.
 */
class BenefitOfPro() : Parcelable {

	@Expose
	@SerializedName("title")
	var title: String? = ""

	@Expose
	@SerializedName("description")
	var description: String? = ""

	@Expose
	@SerializedName("chart_types")
	var chartTypes: ChartTypes? = ChartTypes()

	@Expose
	@SerializedName("is_contain_chart_data")
	var isContainChartData: Int? = 0

	@Expose
	@SerializedName("static_chart_data")
	var staticChartData: MutableList<BenefitsOfProOtherCard>? = ArrayList()

	@Expose
	@SerializedName("footer_text")
	var footerText: String? = ""

	@Expose
	@SerializedName("primary_button_text")
	var primaryButtonText: String? = ""

	@Expose
	@SerializedName("secondary_button_text")
	var secondaryButtonText: String? = ""

	@Expose
	@SerializedName("corner_text")
	var cornerText: String? = ""

	/**
	 * this() runs first, so every property holds its initial value before the reads below, and
	 * each readValue returns null wherever writeValue stored null.
	 */
	constructor(parcel: Parcel) : this() {
		title = parcel.readValue(String::class.java.classLoader) as String?
		description = parcel.readValue(String::class.java.classLoader) as String?
		chartTypes = parcel.readValue(ChartTypes::class.java.classLoader) as ChartTypes?
		isContainChartData = parcel.readValue(Int::class.java.classLoader) as Int?
		staticChartData?.let { parcel.readList(it, BenefitsOfProOtherCard::class.java.classLoader) }
		footerText = parcel.readValue(String::class.java.classLoader) as String?
		primaryButtonText = parcel.readValue(String::class.java.classLoader) as String?
		secondaryButtonText = parcel.readValue(String::class.java.classLoader) as String?
		cornerText = parcel.readValue(String::class.java.classLoader) as String?
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeValue(title)
		dest.writeValue(description)
		dest.writeValue(chartTypes)
		dest.writeValue(isContainChartData)
		// This is written with writeList rather than writeValue so that it pairs with the readList
		// call in the constructor.
		dest.writeList(staticChartData)
		dest.writeValue(footerText)
		dest.writeValue(primaryButtonText)
		dest.writeValue(secondaryButtonText)
		dest.writeValue(cornerText)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<BenefitOfPro> {
		override fun createFromParcel(parcel: Parcel): BenefitOfPro {
			return BenefitOfPro(parcel)
		}

		override fun newArray(size: Int): Array<BenefitOfPro?> {
			return arrayOfNulls(size)
		}
	}


}
