/*
 * Binds the user's own LookingFor posts to list rows: the HTML message, the age, the header color,
 * the player photo, the ball-type icons and a closed overlay over the card. The menu image is the
 * only child click registered, and it is handled by the adapter's child click listener. The
 * logged-in user's id is read once at construction, and currentUser must be non-null when the app
 * is not logged out.
 */
package com.norvirex.norvirex.lookingfor.adapter

import android.graphics.Color
import android.text.Html
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.lookingfor.model.LookingFor
import com.norvirex.gcc.R

class MyLookingForAdapter(layoutResId: Int, dataList: MutableList<LookingFor>) : BaseQuickAdapter<LookingFor, BaseViewHolder>(layoutResId, dataList) {

    private var userId: Int = 0
    private var positionMap = HashMap<Int, Int>()
    private val items = dataList
    init {
        if (!NorviRex.getInstance().isLoggedOut) {
            val user = NorviRex.getInstance().currentUser
            userId =  user!!.userId
        }
    }

    override fun convert(holder: BaseViewHolder, item: LookingFor) {
        holder.setText(R.id.tvMsg, Html.fromHtml(item.text))
        holder.setText(R.id.tvAgo, item.timeAgo)

        // An empty typeColor falls back to white; any other value goes to Color.parseColor, which
        // throws if it cannot parse it.
        if (!AppUtils.isEmptyString(item.typeColor)) {
            holder.setBackgroundColor(R.id.viewTopColor, Color.parseColor(item.typeColor))
        } else {
            holder.setBackgroundColor(R.id.viewTopColor, Color.parseColor("#FFFFFF"))
        }
        if (AppUtils.isEmptyString(item.profilePhoto)) {
            AppUtils.loadImage(mContext, "", holder.getView(R.id.imgPlayer), true, true, R.drawable.default_player, false, null, "m", "user_profile/")

        } else {
            AppUtils.loadImage(mContext, item.profilePhoto, holder.getView(R.id.imgPlayer), true, true, -1, false, null, "", "")
        }
        holder.addOnClickListener(R.id.imgMenu)

        // The closed overlay takes the size of the card it covers
        holder.getView<FrameLayout>(R.id.layClosed).layoutParams = holder.getView<CardView>(R.id.card_view).layoutParams
        // The overlay is shown only when the post is closed.
        holder.setGone(R.id.layClosed, item.closed)

        // Assigning another view's layoutParams shares that same object, and this second
        // assignment replaces the card's, so the overlay ends up with the main content's params.
        holder.getView<FrameLayout>(R.id.layClosed).layoutParams = holder.getView<LinearLayout>(R.id.lnrMainContent).layoutParams
        AppUtils.loadImage(mContext, "https://media.example/android_resources/tennis.png", holder.getView<ImageView>(R.id.ivTennis), false, false, -1, false, null, "", "")
        AppUtils.loadImage(mContext, "https://media.example/android_resources/leather.png", holder.getView<ImageView>(R.id.ivLeather), false, false, -1, false, null, "", "")
        AppUtils.loadImage(mContext, "https://media.example/android_resources/other.png", holder.getView<ImageView>(R.id.ivOther), false, false, -1, false, null, "", "")
        // Each ball icon is shown only when ballTypeIds contains its id 1, 2 or 3.
        holder.setGone(R.id.ivTennis, item.ballTypeIds.contains(1))
        holder.setGone(R.id.ivLeather, item.ballTypeIds.contains(2))
        holder.setGone(R.id.ivOther, item.ballTypeIds.contains(3))
    }
}
