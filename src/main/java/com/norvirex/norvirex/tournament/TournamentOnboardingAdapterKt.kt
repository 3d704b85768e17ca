/*
 * Binds each ChooseYourRole in the list it is given to the supplied row layout, setting only the
 * title text; the activity passes in its own roles list.
 */
package com.norvirex.norvirex.tournament

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ChooseYourRole

class TournamentOnboardingAdapterKt(
	layoutResId: Int,
	data: MutableList<ChooseYourRole>,
	mContext: Activity
) : BaseQuickAdapter<ChooseYourRole, BaseViewHolder>(layoutResId, data) {
	override fun convert(holder: BaseViewHolder, item: ChooseYourRole?) {
		holder.setText(R.id.tvRoleData, item?.title)
	}
}
