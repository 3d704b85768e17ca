/*
 * Shows each match note as one list row: the title view is hidden, and the note's markup is parsed
 * by Html.fromHtml with a NoteTagHandler for tags the parser does not handle itself, then set on
 * the note text view.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.MatchNotesModel;
import com.norvirex.gcc.R;

import lib.core.app.text.NoteTagHandler;
import app.logging.core.Logger2;

import java.util.List;

public class ScorerNotesAdapter extends BaseQuickAdapter<MatchNotesModel, BaseViewHolder> {
    public List<MatchNotesModel> notes;
    public Activity activity;

    public ScorerNotesAdapter(int layoutResId, List<MatchNotesModel> data, Activity activity) {
        super(layoutResId, data);

        this.notes = data;
        this.activity = activity;

    }

    @Override
    public void convert(final BaseViewHolder holder, final MatchNotesModel noteObject) {
        // setGone with false hides the title, so every row shows only the note body.
        holder.setGone(R.id.tvNoteTitle, false);
        Logger2.log("NOTE "+noteObject.getMatchNote());
        TextView textView = (com.norvirex.android.view.TextView) holder.getView(R.id.tvNote);

        // The flags overload of Html.fromHtml exists only from API 24, so older devices use the
        // three-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml(noteObject.getMatchNote(), Html.FROM_HTML_MODE_COMPACT, null, new NoteTagHandler()));
        } else {
            textView.setText(Html.fromHtml(noteObject.getMatchNote(), null, new NoteTagHandler()));
        }

    }


}
