package com.norvirex.norvirex.insights

import com.norvirex.android.view.EditText
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.User
import com.google.gson.JsonObject
import app.booking.api.ApiCallback
import app.booking.database.DbContract
import app.logging.core.Logger2
import org.json.JSONException
import org.json.JSONObject

/**
 * After the server accepts the update, stores the new email on the user locally.
 */
class UserEmailUpdateCallback(private val register: User,private val activity: MakePaymentActivityKt): ApiCallback() {
    private val submittedEmail: String = activity.findViewById<EditText>(R.id.edtEmail)!!.text.toString()

    override fun onResponse(errorResponse: ErrorResponse?, baseResponse: BaseResponse?) {
        if (errorResponse != null) {
            Logger2.log("err $errorResponse")
            // On error nothing is stored locally, so the local user keeps the old email.
            return
        }
        val jsonObject = baseResponse!!.data as JsonObject
        Logger2.log("JSON $jsonObject")
        try {
            // Parsed only to make sure the response is valid JSON
            JSONObject(jsonObject.toString())
            // The email is the one taken from the input field when the request was made, not from the server response.
            register.email = submittedEmail
            // Both the saved current user and the database row are updated so they stay
            // consistent.
            NorviRex.getInstance().saveCurrentUser(register.toJson())
            NorviRex.getInstance().getLocalStore().bulkInsert(
                DbContract.TABLE_NAME, arrayOf(register.contentValue))
        } catch (je: JSONException) {
            je.printStackTrace()
        }
    }

}
