/*
 * Hands a list of strings to BaseQuickAdapter, which writes each one into the tvStatement view of
 * its own row.
 */
package com.norvirex.norvirex.newsfeed;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import java.util.ArrayList;
import java.util.List;

/** The statements of a match-tips card, one a row. */
public class NewsFeedMatchTipsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public NewsFeedMatchTipsAdapter(List<String> statements) {
        // A null list becomes a new empty list, so the card shows no rows instead of failing.
        super(R.layout.raw_news_feed_match_tip, statements == null ? new ArrayList<>() : statements);
    }

    @Override
    protected void convert(BaseViewHolder helper, String statement) {
        helper.setText(R.id.tvStatement, statement);
    }
}
