/*
 * Draws each tournament as a card whose background turns green for the row at selectedPosition.
 * setSelectedPosition stores the index and rebinds every row, and getSelectedTournament reads the
 * item back with a bounds check, returning null for -1 or an index outside the list.
 */
package com.norvirex.norvirex.matches;

import android.content.Context;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.TournamentModel;

import java.util.List;

/** The scorer's tournaments as selectable cards; the one at selectedPosition is green. */
public class TournamentSelectionAdapter extends BaseQuickAdapter<TournamentModel, BaseViewHolder> {
    /**
     * Public, so a caller can assign it directly, but that skips the rebind done by
     * setSelectedPosition and leaves the card colours as they were.
     */
    public int selectedPosition = -1;

    public TournamentSelectionAdapter(Context context, List<TournamentModel> list) {
        super(R.layout.raw_tournament_selection, list);
        // Sets the adapter's mContext so convert has the caller's context for
        // ContextCompat.getColor.
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder holder, TournamentModel tournament) {
        holder.setText(R.id.tvName, tournament.getName());
        holder.setText(R.id.tvCity, tournament.getCityName() == null ? "" : tournament.getCityName());
        ((CardView) holder.getView(R.id.card_view)).setCardBackgroundColor(ContextCompat.getColor(mContext,
                selectedPosition == holder.getLayoutPosition() ? R.color.green_background_color : R.color.raw_background));
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /** The chosen tournament, or null while none is chosen. */
    public TournamentModel getSelectedTournament() {
        return selectedPosition < 0 || selectedPosition >= getData().size() ? null : getData().get(selectedPosition);
    }
}
