/*
 * Turns the filter-options reply into the filter lists held by MarketBrandDetailsActivityKt, then
 * opens the filter screen or applies the filters. On an error it hides the progress dialog and
 * shows error.message in a toast. Cities go to locationFilters unchecked. Each sub-category under
 * category_data goes to serviceFilters when its parent category_id is 1, and to productFilters
 * otherwise. The lists are appended to and not cleared here, so a second successful reply adds its
 * entries after the first.
 */
package com.norvirex.norvirex.marketplace

import android.app.Dialog
import app.booking.api.ApiCallback
import app.util.AppUtils
import app.util.showSuccessToast
import com.norvirex.norvirex.api.response.BaseResponse
import com.norvirex.norvirex.api.response.ErrorResponse
import com.norvirex.norvirex.model.FilterModel
import app.logging.core.Logger2
import org.json.JSONException

class FilterDataCallback(
    private val dialog: Dialog,
    private val activity: MarketBrandDetailsActivityKt,
    private val isOpenFilter: Boolean
) : ApiCallback() {
    override fun onApiResponse(error: ErrorResponse?, response: BaseResponse?) {
        AppUtils.hideProgress(dialog)
        if (error != null) {
            Logger2.d("err $error")
            showSuccessToast(activity, error.message)
            return
        }
        try {
            val jsdata = response!!.jsonObject
            Logger2.d("", "onApiResponse: $jsdata")
            if (jsdata != null) {
                try {
                    // parse location data
                    val citiesArray = jsdata.optJSONArray("cities")
                    if (citiesArray.length() > 0) {
                        for (i in 0 until citiesArray.length()) {
                            val locationFilterModel = FilterModel()
                            // Each city becomes a FilterModel with city_id as its id and city_name
                            // as its name, and it is never pre-checked.
                            locationFilterModel.id = citiesArray.getJSONObject(i).optString("city_id")
                            locationFilterModel.name =
                                citiesArray.getJSONObject(i).optString("city_name")
                            locationFilterModel.check = false
                            activity.locationFilters.add(locationFilterModel)
                        }
                    }

                    // parse categories data
                    val categoriesDataArray = jsdata.optJSONArray("category_data")
                    if (categoriesDataArray.length() > 0) {
                        for (i in 0 until categoriesDataArray.length()) {
                            val categoryMasterId = categoriesDataArray.optJSONObject(i).optInt("category_id")
                            val subArray = categoriesDataArray.optJSONObject(i).optJSONArray("sub_category_data")
                            if (subArray.length() > 0) {
                                for (j in 0 until subArray.length()) {
                                    val filterModel = FilterModel()
                                    filterModel.id = subArray.getJSONObject(j)
                                        .optString("sub_category_master_id")
                                    filterModel.name =
                                        subArray.getJSONObject(j).optString("sub_category_name")
                                    // A sub-category starts checked when its id matches
                                    // selectedCategoryId as text, ignoring case:
                                    // selectedCategoryId 12 checks the entry whose
                                    // sub_category_master_id is "12".
                                    filterModel.check =
                                        activity.selectedCategoryId.toString().equals(filterModel.id, ignoreCase = true)
                                    // optInt gives 0 when category_id is missing or not numeric,
                                    // so those sub-categories land in productFilters.
                                    when (categoryMasterId) {
                                        1 -> activity.serviceFilters.add(filterModel)
                                        else -> activity.productFilters.add(filterModel)
                                    }
                                }
                            }
                        }
                    }

                    // Either follow-up runs only after every list has been filled from this reply.
                    if (isOpenFilter) {
                        activity.openFilterScreen()
                    } else {
                        activity.applyFilters()
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
}
