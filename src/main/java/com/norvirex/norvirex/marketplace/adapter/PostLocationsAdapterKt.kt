/*
 * Lists post locations by city name with their registered user count and a delete icon, whose taps
 * are reported through the adapter's child click listener.
 */
package com.norvirex.norvirex.marketplace.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.City

class PostLocationsAdapterKt(layoutResId: Int, data: ArrayList<City>)
    : BaseQuickAdapter<City, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: City) {
        helper.setText(R.id.tvCityName, item.cityName)
        // An activeUsers of 0 shows a dash, so such a city reads "Registered Users : -".
        helper.setText(com.norvirex.gcc.R.id.tvActiveUsers, "Registered Users : " + if (item.activeUsers == 0) "-" else item.activeUsers.toString())

        helper.addOnClickListener(R.id.imgDeleteLocation)
    }
}
