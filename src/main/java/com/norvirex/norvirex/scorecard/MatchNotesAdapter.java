/*
 * Each note becomes a row in convert; the list and row layout come from the constructor.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Activity;
import android.text.Html;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.MatchNotesModel;
import com.norvirex.gcc.R;

import java.util.List;

/** Binds the match notes to rows: a note's title (hidden when it has none) over its HTML body. */
public class MatchNotesAdapter extends BaseQuickAdapter<MatchNotesModel, BaseViewHolder> {
    public Activity activity;

    public MatchNotesAdapter(int layoutResId, List<MatchNotesModel> data, Activity activity) {
        super(layoutResId, data);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder holder, MatchNotesModel note) {
        // In this holder's setGone the second argument means visible, so a non-empty title shows
        // and a null or empty one is hidden.
        holder.setGone(R.id.tvNoteTitle, note.getMatchNoteTitle() != null && !note.getMatchNoteTitle().isEmpty());
        holder.setText(R.id.tvNoteTitle, note.getMatchNoteTitle());
        // A null body is drawn as empty text; compact mode separates block elements with single
        // line breaks.
        holder.setText(R.id.tvNote, Html.fromHtml(note.getMatchNote() == null ? "" : note.getMatchNote(), Html.FROM_HTML_MODE_COMPACT));
    }
}
