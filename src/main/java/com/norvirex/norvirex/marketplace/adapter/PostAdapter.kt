/*
 * Binds marketplace post tiles, showing the post image or a placeholder icon, the title or a draft
 * label, and the age text. The overlay and its label depend on viewType. SELLER shows draft or
 * inactive posts with an orange draft overlay and unavailable posts with a dark sold or close
 * overlay. BUYER shows only the unavailable overlay and hides the menu, and SAVED_POST hides the
 * overlay and shows the menu. markedAsSold chooses between the sold and close labels and decides
 * whether the placeholder gets padding. Taps on the menu icon are reported through the adapter's
 * child click listener.
 */
package com.norvirex.norvirex.marketplace.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.norvirex.android.view.SquaredImageView
import com.norvirex.norvirex.R
import com.norvirex.norvirex.marketplace.model.Post

import app.util.AppUtils

class PostAdapter(
    layoutResId: Int,
    data: List<Post>,
    private var viewType: String,
    private val markedAsSold: Boolean
) : BaseQuickAdapter<Post, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: Post) {
        // With no media the placeholder icon is used, padded by 7 dp on every side unless
        // markedAsSold is set.
        if (item.media.isNullOrBlank()) {
            helper.setImageResource(R.id.imgSellerIcon, R.drawable.ic_job_filled_gray)
            if (!markedAsSold) {
                val padding = AppUtils.dpToPx(mContext, 7)
                helper.getView<SquaredImageView>(R.id.imgSellerIcon)
                    .setPadding(padding, padding, padding, padding)
            }
        } else {
            val squaredImageView: SquaredImageView = helper.getView(R.id.imgSellerIcon)
            // Padding is cleared because a recycled holder may still carry the placeholder
            // padding.
            squaredImageView.setPadding(0, 0, 0, 0)
            AppUtils.setImageFromUrl(
                mContext, item.media, squaredImageView,
                true, true, -1, false, null, "m", "marketplace/"
            )
        }

        // A null or blank title falls back to the draft label.
        if (item.title.isNullOrBlank())
            helper.setText(com.norvirex.gcc.R.id.tvPostTitle, mContext.getString(R.string.draft_title))
        else
            helper.setText(com.norvirex.gcc.R.id.tvPostTitle, item.title)
        helper.setText(com.norvirex.gcc.R.id.tvAgo, item.ago)
        helper.addOnClickListener(R.id.imgMenu)
        // viewType is matched ignoring case. Any other value leaves the overlay, label and menu as
        // the recycled holder had them.
        if (viewType.equals("SELLER", ignoreCase = true)) {
            // Drafts and inactive posts are shown with the draft overlay
            if ((item.isDraft != null && item.isDraft == 1) || (item.isActive != null && item.isActive == 0)) {
                // A null flag never matches, and the draft or inactive check wins over
                // availability, so a post with isDraft 1 and isAvailable 0 still shows the draft
                // label.
                helper.setGone(R.id.frmOverlay, true)
                helper.setGone(R.id.tvPostSold, true)
                helper.setText(R.id.tvPostSold, mContext.getString(R.string.draft_title))
                helper.setBackgroundColor(
                    R.id.frmOverlay,
                    ContextCompat.getColor(mContext, R.color.orange_50_opacity)
                );
            } else if ((item.isAvailable != null && item.isAvailable == 0)) {
                helper.setGone(R.id.frmOverlay, true)
                helper.setGone(R.id.tvPostSold, true)
                // An unavailable post, isAvailable 0, is labelled close rather than sold when
                // markedAsSold is false.
                if (markedAsSold)
                    helper.setText(R.id.tvPostSold, mContext.getString(R.string.sold))
                else
                    helper.setText(R.id.tvPostSold, mContext.getString(R.string.close))
                helper.setBackgroundColor(
                    R.id.frmOverlay,
                    ContextCompat.getColor(mContext, R.color.color_cc14212A)
                );
            } else {
                helper.setGone(R.id.frmOverlay, false)
                helper.setGone(R.id.tvPostSold, false)
            }
        } else if (viewType.equals("BUYER", ignoreCase = true)) {
            // Buyers never see the draft overlay; only isAvailable 0 shows the overlay here.
            if ((item.isAvailable != null && item.isAvailable == 0)) {
                helper.setGone(R.id.frmOverlay, true)
                helper.setGone(R.id.tvPostSold, true)
                if (markedAsSold)
                    helper.setText(R.id.tvPostSold, mContext.getString(R.string.sold))
                else
                    helper.setText(R.id.tvPostSold, mContext.getString(R.string.close))
                helper.setBackgroundColor(
                    R.id.frmOverlay,
                    ContextCompat.getColor(mContext, R.color.color_cc14212A)
                );
            } else {
                helper.setGone(R.id.frmOverlay, false)
                helper.setGone(R.id.tvPostSold, false)
            }
            // The menu is hidden for buyers, while the SELLER branch leaves its visibility
            // unchanged.
            helper.setGone(R.id.imgMenu, false)
        } else if (viewType.equals("SAVED_POST", ignoreCase = true)) {
            helper.setGone(R.id.frmOverlay, false)
            helper.setGone(R.id.tvPostSold, false)
            helper.setGone(R.id.imgMenu, true)
        }
    }
}
