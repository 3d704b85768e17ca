/*
 * Binds FilterModel rows to a name and a check box, and keeps each check on the model item itself.
 * It offers two ways to change checks. toggleSelection flips one item, while setSingleSelection
 * checks one item and unchecks the rest. getSelectedIds reads the checks back out.
 * selectedPosition is a separate index that only the single-selection methods and
 * setSelectionIndex change.
 */
package com.norvirex.norvirex.filter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.FilterModel;

import java.util.List;

/** Filter options with their check marks: several checked (multi-select) or exactly one (single). Checks are kept on the FilterModel items themselves. */
public class FilterAdapter extends BaseQuickAdapter<FilterModel, BaseViewHolder> {
    public boolean isMultiSelect;
    public boolean isSearchable;
    /**
     * -1 means no index is recorded.
     */
    private int selectedPosition = -1;

    public FilterAdapter(Context context, int layoutResId, List<FilterModel> data, boolean isMultiSelect, boolean isSearchable) {
        super(layoutResId, data);
        this.isMultiSelect = isMultiSelect;
        this.isSearchable = isSearchable;
        // Starts at the first item already checked, or stays -1 when none is.
        for (int i = 0; i < getData().size(); i++) if (getData().get(i).isCheck()) { selectedPosition = i; break; }
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterModel item) {
        helper.setText(R.id.tvName, item.getName());
        helper.setChecked(R.id.chkFilter, item.isCheck());
    }

    /**
     * Flips only this item and redraws only its row; selectedPosition is left as it is.
     */
    public void toggleSelection(int position) {
        FilterModel item = getData().get(position);
        item.setCheck(!item.isCheck());
        notifyItemChanged(position);
    }

    public void checkItem(int position) { toggleSelection(position); }

    /** Checks this one option and unchecks all others. */
    public void setSingleSelection(int position) {
        // A position outside the list, such as -1, unchecks every item.
        for (int i = 0; i < getData().size(); i++) getData().get(i).setCheck(i == position);
        selectedPosition = position;
        // Redraws the whole list, because any row's check may have changed.
        notifyDataSetChanged();
    }

    public void selectItem(int position) { setSingleSelection(position); }

    public void setSelection(int position) { setSingleSelection(position); }

    public int getSelectedPosition() { return selectedPosition; }

    public int getSelectionIndex() { return selectedPosition; }

    /**
     * Sets the index alone; the items' checks and the display stay as they are.
     */
    public void setSelectionIndex(int position) { selectedPosition = position; }

    /** The checked options' ids joined with commas, "" when none is checked. */
    public String getSelectedIds() {
        StringBuilder ids = new StringBuilder();
        for (FilterModel item : getData()) {
            // The separator goes before every id except the first; for example, checked ids 3 and
            // 7 give "3,7".
            if (item.isCheck()) ids.append(ids.length() == 0 ? "" : ",").append(item.getId());
        }
        return ids.toString();
    }
}
