/*
 * Holds one expense as Gson reads it from JSON keys such as "expense_id" and "split_users", and
 * carries it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * move the twelve scalar fields in one fixed order, then the list of per-user shares. The Parcel
 * must be read back in exactly the order it was written, so any new field has to go at the same
 * position in both methods.
 */
package com.norvirex.norvirex.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExpenseModel() : Parcelable {
    @SerializedName("expense_id")
    @Expose
    var expenseId: Int? = -1

    @SerializedName("expense_title")
    @Expose
    var expenseTitle: String? = ""

    @SerializedName("expense_date")
    @Expose
    var expenseDate: String? = ""

    @SerializedName("total_expense")
    @Expose
    var totalExpense: Double? = 0.0

    @SerializedName("paid_by_users")
    @Expose
    var paidByUsers: String? = ""

    @SerializedName("paid_by_users_ids")
    @Expose
    var paidByUsersIds: Int? = 0

    @SerializedName("added_by_user_name")
    @Expose
    var addedByUserName: String? = ""

    @SerializedName("added_by_user_id")
    @Expose
    var addedByUserId: Int? = 0

    @SerializedName("split_type")
    @Expose
    var splitType: String? = ""

    @SerializedName("amount_payable")
    @Expose
    var amountPayable: Double? = 0.0

    @SerializedName("is_user_paid_by")
    @Expose
    var isUserPaidBy: Int? = 0

    @SerializedName("is_settle_up")
    @Expose
    var isSettleUp: Int? = 0

    @SerializedName("split_users")
    @Expose
    var splitUsers: ArrayList<ExpensePerUserModel>? = ArrayList()

    /**
     * this() runs first, so every field holds its declared default before the reads overwrite it;
     * in particular splitUsers is already an empty ArrayList that readList can append to.
     */
    constructor(parcel: Parcel) : this() {
        // writeValue tags each value with its type, so a null written comes back as null rather
        // than the default: an expenseId of null reads back as null, not -1.
        expenseId = parcel.readValue(Int::class.java.classLoader) as Int?
        expenseTitle = parcel.readValue(String::class.java.classLoader) as String?
        expenseDate = parcel.readValue(String::class.java.classLoader) as String?
        totalExpense = parcel.readValue(Double::class.java.classLoader) as Double?
        paidByUsers = parcel.readValue(String::class.java.classLoader) as String?
        paidByUsersIds = parcel.readValue(Int::class.java.classLoader) as Int?
        addedByUserName = parcel.readValue(String::class.java.classLoader) as String?
        addedByUserId = parcel.readValue(Int::class.java.classLoader) as Int?
        splitType = parcel.readValue(String::class.java.classLoader) as String?
        amountPayable = parcel.readValue(Double::class.java.classLoader) as Double?
        isUserPaidBy = parcel.readValue(Int::class.java.classLoader) as Int?
        isSettleUp = parcel.readValue(Int::class.java.classLoader) as Int?
        parcel.readList(splitUsers as List<*>, ExpensePerUserModel::class.java.classLoader)
    }

    /**
     * The order here is the contract with the Parcel constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(expenseId)
        parcel.writeValue(expenseTitle)
        parcel.writeValue(expenseDate)
        parcel.writeValue(totalExpense)
        parcel.writeValue(paidByUsers)
        parcel.writeValue(paidByUsersIds)
        parcel.writeValue(addedByUserName)
        parcel.writeValue(addedByUserId)
        parcel.writeValue(splitType)
        parcel.writeValue(amountPayable)
        parcel.writeValue(isUserPaidBy)
        parcel.writeValue(isSettleUp)
        // The list goes last, after isSettleUp, matching the final readList.
        parcel.writeList(splitUsers)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion object named CREATOR compiles to a public static field of that name on
     * ExpenseModel, which is what Android looks up when rebuilding it from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ExpenseModel> {
        override fun createFromParcel(parcel: Parcel): ExpenseModel {
            return ExpenseModel(parcel)
        }

        /**
         * Only sizes the array; the slots start as null.
         */
        override fun newArray(size: Int): Array<ExpenseModel?> {
            return arrayOfNulls(size)
        }
    }
}
