/*
 * Each row binds an AssociationModel. The city follows whether it has text, and the logo loads
 * from its URL or falls back straight to the player placeholder when there is none. The adapter
 * holds no state besides the selection flag and the selected id.
 */
package com.norvirex.norvirex.association;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.AssociationModel;

import java.util.List;

import app.util.AppUtils;

/**
 * Association rows: logo, name and city. In selection mode each row shows a check mark, filled on
 * the row whose id is the selected one.
 */
public class AssociationAdapter extends BaseQuickAdapter<AssociationModel, BaseViewHolder> {
    private final Context context;
    private final boolean isSelection;
    /**
     * This is compared with each row's association id while binding. After changing it, the rows
     * have to be rebound through a notify call for the mark to move.
     */
    public int selectedAssociationId;

    public AssociationAdapter(Context context, List<AssociationModel> data, boolean isSelection, int selectedAssociationId) {
        super(R.layout.raw_association, data);
        this.context = context;
        this.isSelection = isSelection;
        this.selectedAssociationId = selectedAssociationId;
    }

    @Override
    protected void convert(BaseViewHolder holder, AssociationModel item) {
        holder.setText(R.id.tvAssociationName, item.getName());
        holder.setText(R.id.tvAssociationCity, item.getCityName());
        holder.setGone(R.id.tvAssociationCity, !AppUtils.isEmptyString(item.getCityName()));
        ImageView logo = holder.getView(R.id.ivAssociationLogo);
        if (!AppUtils.isEmptyString(item.getLogo())) {
            AppUtils.loadImageFromUrl(context, item.getLogo(), logo, true, true, R.drawable.ic_placeholder_player, false, null, "s", "association_logo/");
        } else {
            logo.setImageResource(R.drawable.ic_placeholder_player);
        }
        View check = holder.getView(R.id.ivAssociationCheck);
        check.setVisibility(isSelection ? View.VISIBLE : View.GONE);
        // Outside selection mode the mark is never selected, whatever the ids, so the 0 the
        // fragments pass marks nothing.
        check.setSelected(isSelection && item.getAssociationId() == selectedAssociationId);
    }
}
