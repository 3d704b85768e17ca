/*
 * Holds one user's share of an expense (who they are, the amount on them, and whether and how it
 * was settled) as Gson fills it from JSON and as a Parcelable for passing between Android
 * components. Ten Gson-mapped fields are parcelled with writeValue in declaration order.
 * isSelected has no JSON key and follows them as a single byte. ExpenseModel carries a list of
 * these in splitUsers.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExpensePerUserModel() : Parcelable {
    @SerializedName("split_user_id")
    @Expose
    var splitUserId: Int? = -1

    @SerializedName("expense_player_mapping_id")
    @Expose
    var expensePlayerMappingId: Int? = -1

    @SerializedName("profile_photo")
    @Expose
    var profilePhoto: String? = ""

    @SerializedName("split_user_name")
    @Expose
    var splitUserName: String? = ""

    @SerializedName("split_user_amount")
    @Expose
    var splitUserAmount: Double? = 0.0

    @SerializedName("is_settle_up")
    @Expose
    var isSettleUp: Int? = 0

    @SerializedName("is_pro")
    @Expose
    var isPro: Int? = 0

    @SerializedName("paid_on_date")
    @Expose
    var paidOnDate: String? = ""

    @SerializedName("paid_payment_method_type")
    @Expose
    var paidPaymentMethodType: String? = ""

    @SerializedName("note")
    @Expose
    var note: String? = ""

    /**
     * Not mapped to any JSON key, but still parcelled, so the selection survives being passed in a
     * Parcel.
     */
    var isSelected: Boolean = false

    /**
     * Reads mirror writeToParcel one for one; shifting any read makes every later field take the
     * wrong value.
     */
    constructor(parcel: Parcel) : this() {
        splitUserId = parcel.readValue(Int::class.java.classLoader) as Int?
        expensePlayerMappingId = parcel.readValue(Int::class.java.classLoader) as Int?
        profilePhoto = parcel.readValue(String::class.java.classLoader) as String?
        splitUserName = parcel.readValue(String::class.java.classLoader) as String?
        splitUserAmount = parcel.readValue(Double::class.java.classLoader) as Double?
        isSettleUp = parcel.readValue(Int::class.java.classLoader) as Int?
        isPro = parcel.readValue(Int::class.java.classLoader) as Int?
        paidOnDate = parcel.readValue(String::class.java.classLoader) as String?
        paidPaymentMethodType = parcel.readValue(String::class.java.classLoader) as String?
        note = parcel.readValue(String::class.java.classLoader) as String?
        isSelected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(splitUserId)
        parcel.writeValue(expensePlayerMappingId)
        parcel.writeValue(profilePhoto)
        parcel.writeValue(splitUserName)
        parcel.writeValue(splitUserAmount)
        parcel.writeValue(isSettleUp)
        parcel.writeValue(isPro)
        parcel.writeValue(paidOnDate)
        parcel.writeValue(paidPaymentMethodType)
        parcel.writeValue(note)
        // Written last, after note, so that the constructor's final readByte lines up with it.
        parcel.writeByte(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Kotlin emits the public static CREATOR field Android requires.
     */
    companion object CREATOR : Parcelable.Creator<ExpensePerUserModel> {
        override fun createFromParcel(parcel: Parcel): ExpensePerUserModel {
            return ExpensePerUserModel(parcel)
        }

        override fun newArray(size: Int): Array<ExpensePerUserModel?> {
            return arrayOfNulls(size)
        }
    }
}
