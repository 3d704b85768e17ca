// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseViewHolder (not served by any registry here): a row's views by id.
package com.chad.library.adapter.base;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.util.SparseArray;
import androidx.recyclerview.widget.RecyclerView;
import java.util.LinkedHashSet;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();
    private final LinkedHashSet<Integer> childLongClickViewIds = new LinkedHashSet<>();
    BaseQuickAdapter adapter;

    public final View convertView;

    public BaseViewHolder(View view) { super(view); convertView = view; }

    public View getConvertView() { return itemView; }
    public LinkedHashSet<Integer> getChildClickViewIds() { return childClickViewIds; }
    public LinkedHashSet<Integer> getItemChildLongClickViewIds() { return childLongClickViewIds; }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) { view = itemView.findViewById(viewId); views.put(viewId, view); }
        return (T) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) { ((TextView) getView(viewId)).setText(value); return this; }
    public BaseViewHolder setText(int viewId, int strId) { ((TextView) getView(viewId)).setText(strId); return this; }
    public BaseViewHolder setTextColor(int viewId, int color) { ((TextView) getView(viewId)).setTextColor(color); return this; }
    public BaseViewHolder setTypeface(int viewId, Typeface typeface) { ((TextView) getView(viewId)).setTypeface(typeface); return this; }
    public BaseViewHolder setImageResource(int viewId, int imageResId) { ((ImageView) getView(viewId)).setImageResource(imageResId); return this; }
    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) { ((ImageView) getView(viewId)).setImageDrawable(drawable); return this; }
    public BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap) { ((ImageView) getView(viewId)).setImageBitmap(bitmap); return this; }
    public BaseViewHolder setBackgroundColor(int viewId, int color) { getView(viewId).setBackgroundColor(color); return this; }
    public BaseViewHolder setBackgroundRes(int viewId, int backgroundRes) { getView(viewId).setBackgroundResource(backgroundRes); return this; }
    public BaseViewHolder setAlpha(int viewId, float value) { getView(viewId).setAlpha(value); return this; }
    /** Shows the view when visible is true, else removes it from the layout (GONE). */
    public BaseViewHolder setGone(int viewId, boolean visible) { getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE); return this; }
    /** Shows the view when visible is true, else hides it keeping its space (INVISIBLE). */
    public BaseViewHolder setVisible(int viewId, boolean visible) { getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE); return this; }
    public BaseViewHolder setEnabled(int viewId, boolean enable) { getView(viewId).setEnabled(enable); return this; }
    public BaseViewHolder setChecked(int viewId, boolean checked) { ((Checkable) getView(viewId)).setChecked(checked); return this; }
    public BaseViewHolder setProgress(int viewId, int progress) { ((ProgressBar) getView(viewId)).setProgress(progress); return this; }
    public BaseViewHolder setMax(int viewId, int max) { ((ProgressBar) getView(viewId)).setMax(max); return this; }
    public BaseViewHolder setRating(int viewId, float rating) { ((RatingBar) getView(viewId)).setRating(rating); return this; }
    public BaseViewHolder setTag(int viewId, Object tag) { getView(viewId).setTag(tag); return this; }
    public BaseViewHolder setTag(int viewId, int key, Object tag) { getView(viewId).setTag(key, tag); return this; }
    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) { getView(viewId).setOnClickListener(listener); return this; }
    public BaseViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) { getView(viewId).setOnLongClickListener(listener); return this; }
    public BaseViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) { ((CompoundButton) getView(viewId)).setOnCheckedChangeListener(listener); return this; }
    /**
     * This takes a RecyclerView adapter and casts the view to RecyclerView; the real helper takes
     * a list Adapter and sets it on an AdapterView.
     */
    public BaseViewHolder setAdapter(int viewId, RecyclerView.Adapter<?> adapter) { ((RecyclerView) getView(viewId)).setAdapter(adapter); return this; }

    /** Registers child views whose clicks reach the adapter's item-child click listener (and OnItemClickListener.onItemChildClick). */
    public BaseViewHolder addOnClickListener(int... viewIds) {
        for (int id : viewIds) {
            childClickViewIds.add(id);
            View view = getView(id);
            if (view == null) continue;
            if (!view.isClickable()) view.setClickable(true);
            view.setOnClickListener(v -> {
                if (adapter != null && adapter.getOnItemChildClickListener() != null && position() >= 0)
                    adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position());
            });
        }
        return this;
    }

    public BaseViewHolder addOnLongClickListener(int... viewIds) {
        for (int id : viewIds) {
            childLongClickViewIds.add(id);
            View view = getView(id);
            if (view == null) continue;
            view.setOnLongClickListener(v -> adapter != null && adapter.getOnItemChildLongClickListener() != null && position() >= 0
                    && adapter.getOnItemChildLongClickListener().onItemChildLongClick(adapter, v, position()));
        }
        return this;
    }

    private int position() { return getLayoutPosition() - (adapter == null ? 0 : adapter.getHeaderLayoutCount()); }
}
