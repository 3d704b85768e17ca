/*
 * Builds an alert dialog around a single text field. Pressing OK validates the note, stores it
 * with the match score passed in the arguments and shows a confirmation; only then does the dialog
 * close.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.MatchScore;

import app.util.AppUtils;

/** The scorer's note on the innings at the over it stands at ("bat_match_detail"), kept with the match's notes. */
public class MatchNotesDialogFragment extends DialogFragment {
    private String title;
    public EditText edtNote;

    public static MatchNotesDialogFragment newInstance(String title) {
        MatchNotesDialogFragment fragment = new MatchNotesDialogFragment();
        fragment.title = title;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        edtNote = new EditText(requireContext());
        AlertDialog dialog = new AlertDialog.Builder(requireContext()).setTitle(title).setView(edtNote)
                .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).create();
        // The note is checked before the dialog closes: an empty note keeps it open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String note = edtNote.getText().toString().trim();
            if (note.isEmpty()) {
                edtNote.setError(getString(R.string.error_empty_note));
                return;
            }
            // requireArguments throws when no arguments were set, and newInstance sets none, so
            // the caller must supply a bundle holding the MatchScore under bat_match_detail.
            MatchScore score = requireArguments().getParcelable("bat_match_detail");
            NorviRex.getInstance().database.addMatchNote(score, note);
            AppUtils.showToast(requireContext(), getString(R.string.note_saved), 2, false);
            dismiss();
        }));
        return dialog;
    }
}
