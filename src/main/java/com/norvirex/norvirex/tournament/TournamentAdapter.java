/*
 * Binds each tournament list row either as a sponsored promotion image or as a tournament card,
 * chosen by the item's type. BaseQuickAdapter calls convert for every row it binds. convert reads
 * the two public flags at that moment, so changing a flag only affects rows bound afterwards.
 * Because row holders are reused, each branch sets visibility, text and click state explicitly.
 * Taps on the status badge and notification icon go through the adapter's child click ids and are
 * not handled here.
 */
package com.norvirex.norvirex.tournament;

import android.content.Context;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TournamentModel;

import app.booking.PromotionListener;
import app.util.AppUtils;
import app.logging.core.Logger2;

import java.util.List;

public class TournamentAdapter extends BaseQuickAdapter<TournamentModel, BaseViewHolder> {
    /**
     * The same list object passed to the base adapter as its data, so changes made through either
     * reference are seen by both.
     */
    public List<TournamentModel> tournamentList;
    public Context context;
    public PromotionListener promotionListener;
    public boolean showNotification = false;
    public boolean showInsightsIcon = false;
    public int selectedPosition = -1;

    public TournamentAdapter(Context context, int layoutResId, List<TournamentModel> data, PromotionListener mPromotionListener) {
        super(layoutResId, data);
        this.tournamentList = data;
        this.promotionListener = mPromotionListener;
        this.context = context;
    }

    @Override
    public void convert(final BaseViewHolder holder, TournamentModel item) {
        Logger2.d("type " + item.getItemType());
        // Type 2 is a promotion row. With this BaseViewHolder, setGone with true shows a view and
        // with false removes it, so this swaps the tournament card out for the promotion image.
        if (item.getItemType() == 2) {
            holder.setGone(R.id.layTournament, false);
            holder.setGone(R.id.ivPramotion, true);
            AppUtils.loadImageFromUrl(context, item.getPromotionl().getSponsorAppCardImage(), holder.getView(R.id.ivPramotion), true, false, -1, false, null, "", "newsfeed_content/");
            // Fires on every bind, so the same promotion can be reported again each time its row
            // scrolls back into view.
            if (promotionListener != null) {
                promotionListener.onPromotionShown(item.getPromotionl());
            }
        } else {
            holder.setGone(R.id.ivPramotion, false);
            holder.setGone(R.id.layTournament, true);
            holder.setGone(R.id.imgInsightsIcon, showInsightsIcon);
            holder.setText(R.id.txt_name, item.getName());
            // The premium badge shows only when the category matches PREMIUM ignoring case, so
            // premium or Premium also show it.
            if (!item.getCategoryName().isEmpty() && item.getCategoryName().equalsIgnoreCase("PREMIUM")) {
                holder.setGone(R.id.imgPremium, true);
            } else {
                holder.setGone(R.id.imgPremium, false);
            }
            // Timestamps in yyyy-MM-dd'T'HH:mm:ss form are reformatted to day, short month name
            // and year for display.
            holder.setText(R.id.txt_from_date, "" + AppUtils.changeDateFormat(item.getFromDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"));
            holder.setText(R.id.txt_to_date, "to " + AppUtils.changeDateFormat(item.getToDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM, yyyy"));
            holder.setText(com.norvirex.gcc.R.id.tvLocation, item.getCityName());
            ImageView ivBg = holder.getView(R.id.img_bg);
            if (!AppUtils.isEmptyString(item.getCoverPhoto())) {

                AppUtils.loadImageFromUrl(context, item.getCoverPhoto(), ivBg, false, false, -1, false, null, "l", "tournament_cover/");
            } else {
                ivBg.setImageResource(R.drawable.about);
            }
            CardView cvMatchStatus = holder.getView(R.id.cvMatchStatus);
            // In-review takes precedence over the ongoing, upcoming and past states. It is the
            // only state that makes the badge tappable, and it uses black text.
            if (item.getIsInReview() == 1) {

                holder.setGone(com.norvirex.gcc.R.id.tvMatchType, true);
                holder.setText(com.norvirex.gcc.R.id.tvMatchType, mContext.getString(R.string.in_review));
                holder.setTextColor(com.norvirex.gcc.R.id.tvMatchType, ContextCompat.getColor(context, R.color.black_text));
                cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.color_FBC56D));
                holder.addOnClickListener(R.id.cvMatchStatus);
            } else {
                // Undoes what an earlier in-review binding may have left on this reused holder:
                // the text colour, the registered child click id and the card's own click
                // listener.
                holder.setTextColor(com.norvirex.gcc.R.id.tvMatchType, ContextCompat.getColor(context, R.color.white));
                holder.getChildClickViewIds().remove(R.id.cvMatchStatus);
                cvMatchStatus.setOnClickListener(null);
                cvMatchStatus.setClickable(false);
                // Type 1 reads as ongoing and 2 as upcoming. Any other value, including 0 or a
                // negative number, reads as past.
                if (item.getType() == 1) {

                    holder.setGone(com.norvirex.gcc.R.id.tvMatchType, true);
                    holder.setText(com.norvirex.gcc.R.id.tvMatchType, mContext.getString(R.string.ongoing));
                    cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.red_text));
                } else if (item.getType() == 2) {

                    holder.setGone(com.norvirex.gcc.R.id.tvMatchType, true);
                    holder.setText(com.norvirex.gcc.R.id.tvMatchType, mContext.getString(R.string.upcoming));
                    cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.orange_light));
                } else {
                    holder.setGone(com.norvirex.gcc.R.id.tvMatchType, true);
                    holder.setText(com.norvirex.gcc.R.id.tvMatchType, mContext.getString(R.string.past));
                    cvMatchStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
                }
            }
            // When notifications are off, the icon is only hidden. A click id registered by an
            // earlier bind stays, but a gone view cannot be tapped.
            if (showNotification) {
                holder.setGone(R.id.imgNotification, true);
                holder.addOnClickListener(R.id.imgNotification);
            } else {
                holder.setGone(R.id.imgNotification, false);
            }

            // Both branches hide the follow button, so it stays hidden whatever the login state.
            if (NorviRex.getInstance().isLoggedOut()) {
                holder.setGone(com.norvirex.gcc.R.id.btnFollow, false);
            } else {
                holder.setGone(com.norvirex.gcc.R.id.btnFollow, false);
            }
        }
    }
}
