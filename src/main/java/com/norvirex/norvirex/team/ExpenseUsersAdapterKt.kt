/*
 * Binds the users an expense is split among: name, currency-prefixed share, photo and a settle
 * button. Selection is stored twice, in each model's isSelected and in selectedUsers.
 * toggleSelection updates both and rebinds the row, and convert then applies highlightSelectedCard
 * or resetCardStyle. Both styles set every property on every bind, so a recycled card never keeps
 * the previous row's look.
 */
package com.norvirex.norvirex.team

import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.CircleImageView
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.R
import com.norvirex.norvirex.model.ExpensePerUserModel

class ExpenseUsersAdapterKt(i: Int, itemPlayer: List<ExpensePerUserModel>) :
    BaseQuickAdapter<ExpensePerUserModel, BaseViewHolder>(i, itemPlayer) {
    /**
     * Users in the order they were toggled on. Models that arrive already selected are not added
     * here.
     */
    var selectedUsers: ArrayList<ExpensePerUserModel> = arrayListOf()

    override fun convert(helper: BaseViewHolder, expenseModel: ExpensePerUserModel) {
        helper.setText(R.id.tvUserName, expenseModel.splitUserName)
        // The currency comes from the local store, for example "USD" and 40.0 give "USD 40.0".
        helper.setText(
            R.id.tvExpenseAmount, NorviRex.getInstance().localStore.getCurrency() + " " + expenseModel.splitUserAmount)

        val imageView = helper.getView<CircleImageView>(R.id.imgPlayer)
        // An empty photo shows the bundled placeholder. Otherwise the image loads with the "m" and
        // "user_profile/" arguments.
        if (AppUtils.isEmptyString(expenseModel.profilePhoto)) {
            imageView.setImageResource(R.drawable.ic_placeholder_player)
        } else {
            AppUtils.loadImage(mContext, expenseModel.profilePhoto, imageView, true, true, -1,
                    false, null, "m", "user_profile/")
        }

        helper.addOnClickListener(R.id.btnSettle)
        if (expenseModel.isSelected) {
            highlightSelectedCard(helper.itemView)
        } else {
            resetCardStyle(helper.itemView)
        }
    }

    /**
     * Unselected look: white card, both selection views GONE, elevation 8.
     */
    fun resetCardStyle(itemView: View) {
        val cardView = itemView.findViewById<CardView>(R.id.card_view)
        cardView!!.setCardBackgroundColor(
            ContextCompat.getColor(
                mContext,
                R.color.white
            )
        );  // Revert to original color
        itemView.findViewById<View>(R.id.imgSelected)!!.visibility = View.GONE
        itemView.findViewById<View>(R.id.cvSelectedBackground)!!.visibility = View.GONE

        cardView!!.cardElevation = 8f
    }

    /**
     * Selected look: green card, both selection views VISIBLE, elevation 10.
     */
    fun highlightSelectedCard(itemView: View) {
        val cardView = itemView.findViewById<CardView>(R.id.card_view)
        cardView!!.setCardBackgroundColor(
            ContextCompat.getColor(
                mContext,
                R.color.green_background_color
            )
        );
        itemView.findViewById<View>(R.id.imgSelected)!!.visibility = View.VISIBLE
        itemView.findViewById<View>(R.id.cvSelectedBackground)!!.visibility = View.VISIBLE

        cardView!!.cardElevation = 10f
    }

    /**
     * The flag is flipped on data[position], but teamPlayers is what gets added or removed. The
     * two only agree when the caller passes the item at that position.
     */
    fun toggleSelection(position: Int, teamPlayers: ExpensePerUserModel) {
        if (data[position].isSelected) {

            data[position].isSelected = !data[position].isSelected
            selectedUsers.remove(teamPlayers)
        } else {
            data[position].isSelected = !data[position].isSelected
            selectedUsers.add(teamPlayers)
        }

        notifyItemChanged(position)
    }
}
