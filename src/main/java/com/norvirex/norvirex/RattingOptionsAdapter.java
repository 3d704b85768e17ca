/*
 * Grid of numbers in which at most one item is selected. selectedPosition holds that item's index,
 * or -1 for none. convert paints each row selected or unselected by comparing its layout position
 * with selectedPosition. setSelectedPosition stores the new index and redraws every row, so the
 * old highlight clears.
 */
package com.norvirex.norvirex;

import android.content.Context;
import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RattingOptionsAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
  public Context context;
  /**
   * -1 means nothing is picked; the rating dialog checks for this value and sets it to clear the
   * other grid.
   */
  public int selectedPosition = -1;

  public RattingOptionsAdapter(Context context, int layoutResId, List<Integer> data) {
    super(layoutResId, data);
    this.context = context;
  }

  @Override
  public void convert(BaseViewHolder baseViewHolder, Integer rateNumber) {
    baseViewHolder.setText(R.id.tvRateNumber, String.valueOf(rateNumber));

    // Compares against the holder's current layout position, so the highlight follows the index,
    // not the value. Index 0 in the 7–10 grid is 7.
    if (selectedPosition == baseViewHolder.getLayoutPosition()) {
      showSelected(baseViewHolder);
    } else {
      showUnselected(baseViewHolder);
    }
  }

  public int getSelectedPosition() {
    return selectedPosition;
  }

  public void setSelectedPosition(int selectedPosition) {
    this.selectedPosition = selectedPosition;
    // Redraws every row, not just the two that changed, so the old highlight disappears too.
    notifyDataSetChanged();
  }

  public final void showSelected(BaseViewHolder holder) {
    // A colour resource is passed as the image resource to fill the background view.
    holder.setImageResource(com.norvirex.gcc.R.id.ivBackground, R.color.win_team);
    holder.setTextColor(R.id.tvRateNumber, Color.parseColor("#FFFFFF"));
  }

  public final void showUnselected(BaseViewHolder holder) {
    holder.setImageResource(com.norvirex.gcc.R.id.ivBackground, R.color.white);
    holder.setTextColor(R.id.tvRateNumber, Color.parseColor("#14b393"));
  }
}
