/*
 * Shows one bitmap per row and marks the single row whose layout position equals selectedPosition.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;

import java.util.List;

/** Frames of a video to pick its thumbnail from; the picked one is marked and kept in selectedThumbnail. */
public class ThumbnailAdapter extends BaseQuickAdapter<Bitmap, BaseViewHolder> {
    public Bitmap selectedThumbnail;
    /**
     * -1, the start value, matches no row, so no mark shows.
     */
    public int selectedPosition = -1;

    public ThumbnailAdapter(Context context, int layoutId, List<Bitmap> data) {
        super(layoutId, data);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // An out-of-range position keeps the index but clears the bitmap. With three frames,
        // position 3 or -1 leaves selectedThumbnail null and marks nothing.
        selectedThumbnail = position >= 0 && position < getData().size() ? getData().get(position) : null;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Bitmap item) {
        ((ImageView) helper.getView(R.id.ivThumbnail)).setImageBitmap(item);
        // Every bind recomputes the mark, which is why setSelectedPosition refreshes all rows.
        helper.getView(R.id.viewSelected).setVisibility(helper.getLayoutPosition() == selectedPosition ? View.VISIBLE : View.GONE);
    }
}
