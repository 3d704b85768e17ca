/*
 * Fills each list row's image view from a Media item: it loads the media URL through the shared
 * image helper, or shows a bundled drawable when the URL is empty.
 */
package com.norvirex.norvirex;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.Media;

import app.util.AppUtils;

public class NewsPhotosAdapter extends BaseQuickAdapter<Media, BaseViewHolder> {

    @Override
    public void convert(BaseViewHolder baseViewHolder, Media media) {
        ImageView ivMedia = baseViewHolder.getView(R.id.img_bg);
        // Rows whose media has an empty URL get the local drawable and make no network load.
        if (AppUtils.isEmpty(media.getMediaUrl())) {
            ivMedia.setImageResource(R.drawable.about);
        } else {
            AppUtils.loadImage(mContext, media.getMediaUrl(), ivMedia, true, true, -1, false, null, "l", "news_media/");
        }
    }

    protected NewsPhotosAdapter() {
        super(0);
    }
}
