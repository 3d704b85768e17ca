/*
 * Binds each LookingFor post to a list row in BaseQuickAdapter's convert callback. A row shows the
 * HTML message, the age, the header color, the player photo, the type icon, the pro and closed
 * markers, and the ball-type icons. Taps on the profile and share areas go through per-row
 * listeners to the OnItemActionListener given to setListener. Taps on the foreground, the photo
 * and the share icon are registered as child clicks for the adapter's child click listener.
 */
package com.norvirex.norvirex.lookingfor.adapter

import android.graphics.Color
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import app.util.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.norvirex.NorviRex
import com.norvirex.norvirex.lookingfor.model.LookingFor
import com.norvirex.gcc.R

class LookingForAdapter(layoutResId: Int, dataList: MutableList<LookingFor>) : BaseQuickAdapter<LookingFor, BaseViewHolder>(layoutResId, dataList) {

    private var userId: Int = 0
    private var selectedPosition: Int = -1
    private var positionMap = HashMap<Int, Int>()
    private val items = dataList

    private var listener: OnItemActionListener? = null
    /**
     * When the app is not logged out, currentUser must be non-null, or the !! throws.
     */
    init {
        if (!NorviRex.getInstance().isLoggedOut) {
            val user = NorviRex.getInstance().currentUser
            userId =  user!!.userId
        }
    }

    override fun convert(holder: BaseViewHolder, item: LookingFor) {
        // Marks the holder as not recyclable, so the RecyclerView does not reuse it for another
        // item once this one is bound.
        holder.setIsRecyclable(false)
        holder.setText(R.id.tvMsg, Html.fromHtml(item.text))
        holder.setText(R.id.tvAgo, item.timeAgo)

        // An empty typeColor falls back to white; a non-empty value goes to Color.parseColor,
        // which throws if it cannot parse it.
        if (!AppUtils.isEmptyString(item.typeColor)) {
            holder.setBackgroundColor(R.id.viewTopColor, Color.parseColor(item.typeColor))
        } else {
            holder.setBackgroundColor(R.id.viewTopColor, Color.parseColor("#FFFFFF"))
        }
        if (AppUtils.isEmptyString(item.profilePhoto)) {
            AppUtils.loadImage(mContext, "", holder.getView(R.id.imgPlayer), true, true, R.drawable.default_player, false, null, "m", "user_profile/")

        } else {
            AppUtils.loadImage(mContext, item.profilePhoto, holder.getView(R.id.imgPlayer), true, true, -1, false, null, "m", "user_profile/")
        }
        if (!AppUtils.isEmptyString(item.typeIcon)) {
            AppUtils.loadImage(mContext, item.typeIcon, holder.getView(R.id.ivTypeIcon), true, false, -1, false, null, "", "")
        }
        // The position passed to the listener is the layout position at bind time, not at tap
        // time.
        holder.getView<LinearLayout>(R.id.layProfile).setOnClickListener(ProfileClickListener(item, holder.layoutPosition))
        holder.getView<LinearLayout>(R.id.layShare).setOnClickListener(ShareClickListener(item, holder.layoutPosition))

        // setGone shows the view when its second argument is true, so the pro tag appears only for
        // isPro == 1 and the closed markers only for closed posts.
        holder.setGone(R.id.ivProTag, item.isPro == 1)

        holder.addOnClickListener(R.id.foregroundView)
        holder.addOnClickListener(R.id.imgPlayer)
        holder.addOnClickListener(R.id.ivShare)
        holder.setGone(R.id.ivClosed, item.closed)
        holder.setGone(R.id.ivClosedBg, item.closed)

        // After a row beyond the first is bound, the load animation is off for rows attached
        // later.
        if (holder.layoutPosition > 0) {
            closeLoadAnimation()
        }
        AppUtils.loadImage(mContext, "https://media.example/android_resources/tennis.png", holder.getView<ImageView>(R.id.ivTennis), false, false, -1, false, null, "", "")
        AppUtils.loadImage(mContext, "https://media.example/android_resources/leather.png", holder.getView<ImageView>(R.id.ivLeather), false, false, -1, false, null, "", "")
        AppUtils.loadImage(mContext, "https://media.example/android_resources/other.png", holder.getView<ImageView>(R.id.ivOther), false, false, -1, false, null, "", "")
        holder.setGone(R.id.ivTennis, item.ballTypeIds.contains(1))
        holder.setGone(R.id.ivLeather, item.ballTypeIds.contains(2))
        holder.setGone(R.id.ivOther, item.ballTypeIds.contains(3))
    }

    fun setListener(listener: OnItemActionListener) {
        this.listener = listener
    }

    /**
     * Inner, so onClick reads the adapter's listener at tap time: a listener set after binding is
     * still reached, and with none set the tap does nothing.
     */
    inner class ProfileClickListener(private val lookingFor: LookingFor, private val position: Int) : View.OnClickListener {

        override fun onClick(v: View) {
            listener?.onProfileClick(lookingFor, position)
        }

    }

    inner class ShareClickListener(private val lookingFor: LookingFor, private val position: Int) : View.OnClickListener {

        override fun onClick(v: View) {
            listener?.onShare(lookingFor, position)
        }

    }

    interface OnItemActionListener {
        fun onShare(lookingFor: LookingFor, position: Int)
        fun onProfileClick(lookingFor: LookingFor, position: Int)
    }
}
