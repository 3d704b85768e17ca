/*
 * Fills a list of stickers, binding each entry to a row. Each row gets the same visibility setting
 * on its background view, and Glide loads the sticker's image into the row's image view.
 */
package com.norvirex.squarecamera.stickercamera.app.camera.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.gcc.R;

import com.bumptech.glide.Glide;

import app.core.camera.editor.model.sticker.StickerItem;

import java.util.List;

public class StickerToolRecycleAdapter extends BaseQuickAdapter<StickerItem, BaseViewHolder> {

    public List<StickerItem> stickers;
    public Context context;

    public StickerToolRecycleAdapter(int layoutResId, Context context, List<StickerItem> data) {
        super(layoutResId, data);
        this.stickers = data;
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, final StickerItem item) {

        // The value passed is false for every sticker, so no row is treated differently here.
        baseViewHolder.setGone(R.id.effect_background, false);
        // Glide loads the image asynchronously and ties the request to the context's lifecycle.
        Glide.with(context).load(item.getImage()).into((ImageView) baseViewHolder.getView(R.id.effect_image));

    }

}
