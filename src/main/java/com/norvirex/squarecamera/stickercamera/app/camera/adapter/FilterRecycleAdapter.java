/*
 * Fills a list of filter choices, binding each entry to a row that shows the filter's name and a
 * small GPU-rendered preview. Every preview starts from the same shared source bitmap, and the
 * entry's filter is applied afterwards from a Runnable posted to a Handler. The selected position
 * is only stored and read here through its getter and setter.
 */
package com.norvirex.squarecamera.stickercamera.app.camera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.gcc.R;

import app.core.camera.editor.model.effect.filter.FilterItem;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterRecycleAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

    public List<FilterItem> filterList;
    public Bitmap sourceBitmap;
    public Context context;
    /**
     * Starts at 0. No code in this class reads it while binding rows.
     */
    public int selectedPosition = 0;

    public FilterRecycleAdapter(int layoutResId, Context context, List<FilterItem> data, Bitmap sourceBitmap) {
        super(layoutResId, data);
        this.filterList = data;
        this.context = context;
        this.sourceBitmap = sourceBitmap;
    }

    @Override
    public void convert(BaseViewHolder holder, final FilterItem item) {

        final GPUImageView imageView = holder.getView(R.id.small_filter);
        holder.setText(R.id.filter_name, item.getName());

        // Every row receives the same bitmap, so only the filter differs between previews.
        imageView.setImage(sourceBitmap);
        // The no-argument Handler posts to the calling thread's looper, so setFilter runs after
        // convert returns rather than during binding.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                System.gc();
                imageView.invalidate();
                imageView.setFilter(item.getFilter());
                imageView.invalidate();
                System.gc();
            }
        });
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
