/*
 * Fills one list row per NewsFeed.News through BaseQuickAdapter's convert, which runs each time a
 * row is bound to a story. The showDescription flag is fixed when the adapter is built. This lets
 * one class serve row layouts that either show or leave out the story text.
 */
package com.norvirex.norvirex;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.NewsFeed;

import java.util.ArrayList;

import app.util.AppUtils;

/** News list rows: picture, title, place and date; the text itself only where showDescription is set. */
public class NewsLisAdapter extends BaseQuickAdapter<NewsFeed.News, BaseViewHolder> {
    private final Context context;
    private final boolean showDescription;

    public NewsLisAdapter(Context context, int layoutResId, ArrayList<NewsFeed.News> data, boolean showDescription) {
        super(layoutResId, data);
        this.context = context;
        this.showDescription = showDescription;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsFeed.News news) {
        helper.setText(R.id.tvNewsTitle, news.getTitle());
        helper.setText(R.id.tvNewsPlace, news.getPlace());
        // The place line is hidden when the story has no place, so no empty line is left in the
        // row.
        helper.setGone(R.id.tvNewsPlace, !AppUtils.isEmptyString(news.getPlace()));
        helper.setText(R.id.tvNewsDate, AppUtils.formatDateTime(news.getCreatedDate(), "yyyy-MM-dd'T'HH:mm:ss", "dd MMM yyyy"));
        // The description view is shown only when showDescription is set, and its text is filled
        // only in that case.
        helper.setGone(R.id.tvNewsDescription, showDescription);
        if (showDescription) {
            helper.setText(R.id.tvNewsDescription, news.getDescription());
        }
        ImageView image = helper.getView(R.id.ivNews);
        // The picture is loaded from the story's media URL with the adapter's context on every
        // bind.
        AppUtils.loadImage(context, news.getMediaUrl(), image, false);
    }
}
