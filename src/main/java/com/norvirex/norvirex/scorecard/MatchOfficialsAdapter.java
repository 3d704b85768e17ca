/*
 * Binds each official to a row in convert and routes taps on the rate label to the adapter's
 * child-click listener.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Activity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.MatchOfficials;
import com.norvirex.gcc.R;

import java.util.List;

/** Lists a match's officials (name and role); a scorer sees no rate action, others may rate an unrated official. */
public class MatchOfficialsAdapter extends BaseQuickAdapter<MatchOfficials, BaseViewHolder> {
    public Activity activity;
    /**
     * False until the owner sets it; rows already drawn keep their old state until rebound.
     */
    public boolean isScorer;

    public MatchOfficialsAdapter(int layoutResId, List<MatchOfficials> data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder holder, MatchOfficials official) {
        holder.setText(R.id.tvName, official.getName());
        holder.setText(R.id.tvRole, official.getMatchServiceType());
        Integer rating = official.getUserRatingId();
        // The second argument means visible: the label shows only for a non-scorer, and only when
        // the official's rating id is null or 0.
        holder.setGone(R.id.tvRate, !isScorer && (rating == null || rating == 0));
        holder.addOnClickListener(R.id.tvRate);
    }
}
