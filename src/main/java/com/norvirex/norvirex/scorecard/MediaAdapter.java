package com.norvirex.norvirex.scorecard;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.Media;
import com.norvirex.gcc.R;

import java.util.List;

import app.util.AppUtils;

/** A grid of photos and videos: each tile shows its picture, a play badge on videos, and a share action when enabled. */
public class MediaAdapter extends BaseQuickAdapter<Media, BaseViewHolder> {
    public boolean showShareIcon;
    public boolean enableShare;

    public MediaAdapter(int layoutResId, List<Media> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder holder, Media media) {
        ImageView image = holder.getView(R.id.ivImage);
        AppUtils.loadImage(image.getContext(), media.getMediaUrl(), image, false);
        holder.setGone(R.id.ivVideo, media.getIsPhoto() == 0);
        holder.setGone(R.id.ivShare, showShareIcon && enableShare);
        holder.addOnClickListener(R.id.ivShare);
    }
}
