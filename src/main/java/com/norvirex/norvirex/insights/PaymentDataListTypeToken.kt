/*
 * Gson type token that captures ArrayList<PaymentDataModel> for deserializing lists.
 */
package com.norvirex.norvirex.insights

import com.norvirex.norvirex.model.PaymentDataModel
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class PaymentDataListTypeToken: TypeToken<ArrayList<PaymentDataModel>>() {}
