/*
 * Lists bowling style names; selectItem stores the type at a position and redraws, so convert
 * highlights that one row.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Context;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.BowlingType;
import java.util.ArrayList;

/** The bowling styles to pick one from; the picked one is highlighted. */
public class BowlingStyleAdapter extends BaseQuickAdapter<BowlingType, BaseViewHolder> {
    /**
     * Null until selectItem runs; rows are matched by reference, so only the exact object taken
     * from getData() is highlighted.
     */
    public BowlingType selectedType;
    private final Context context;

    public BowlingStyleAdapter(Context context, int layoutResId, ArrayList<BowlingType> types) {
        super(layoutResId, types);
        this.context = context;
    }

    public void selectItem(int position) {
        selectedType = getData().get(position);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, BowlingType type) {
        holder.setText(R.id.tvBowlingStyle, type.getType());
        holder.itemView.setSelected(type == selectedType);
        // Unselected rows are set back to colour 0 (transparent) explicitly, because a recycled
        // view may still carry the highlight.
        holder.itemView.setBackgroundColor(type == selectedType ? 0xFFB3E5FC : 0);
    }
}
