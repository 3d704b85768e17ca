/*
 * Shows each City's name in a row and registers the delete-location image as a child click; a null
 * item makes the !! in convert throw.
 */
package com.norvirex.norvirex.lookingfor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.City

class PostCityAdapterKt protected constructor() : BaseQuickAdapter<City, BaseViewHolder>(0) {


    override fun convert(holder: BaseViewHolder, item: City?) {
        holder.setText(R.id.tvCityName, item!!.cityName)
        holder.addOnClickListener(R.id.imgDeleteLocation)
    }
}
