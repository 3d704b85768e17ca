/*
 * The dialog is built in onCreateView from a radio group of events, a remark box and three
 * buttons. Every outcome goes through send, which closes the dialog and then reports to the
 * listener captured in onAttach. Done validates first: with no choice it moves focus to the group,
 * and Other without a remark shows an error; both leave the dialog open.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.norvirex.norvirex.R;

/**
 * Picks a match event (drinks, lunch, tea, rain, bad light, stumps, other with a remark) and hands
 * it to the host's MatchEventListener; opened with "leave_scoring" it also offers to leave scoring.
 */
public class MatchEventDialogFragment extends DialogFragment {
    public interface MatchEventListener {
        void onMatchEventSelected(String event, String eventDescription, boolean leaveScoring);

        default void onMatchEventDismissed() { }
    }

    /**
     * Sets no arguments, so leave_scoring reads as false unless the caller adds them.
     */
    public static MatchEventDialogFragment newInstance() {
        return new MatchEventDialogFragment();
    }

    private MatchEventListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the hosting Activity can be the listener; if it does not implement the interface,
        // choices close the dialog without being reported.
        listener = context instanceof MatchEventListener ? (MatchEventListener) context : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.raw_dialog_fragment_match_event, container, false);
        boolean leaveScoring = getArguments() != null && getArguments().getBoolean("leave_scoring");
        RadioGroup rgEvents = view.findViewById(R.id.rgMatchEvents);
        EditText edtRemark = view.findViewById(R.id.edtEventRemark);
        View btnLeave = view.findViewById(R.id.btnLeaveScoring);
        btnLeave.setVisibility(leaveScoring ? View.VISIBLE : View.GONE);
        rgEvents.setOnCheckedChangeListener((group, checkedId) ->
                edtRemark.setVisibility(checkedId == R.id.rbEventOther ? View.VISIBLE : View.GONE));
        // Leaving sends an empty event and description with the leave flag set.
        btnLeave.setOnClickListener(v -> send("", "", true));
        view.findViewById(R.id.btnEventCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btnEventDone).setOnClickListener(v -> {
            // With nothing checked the group reports -1, which finds no view, so checked is null.
            RadioButton checked = view.findViewById(rgEvents.getCheckedRadioButtonId());
            if (checked == null) {
                rgEvents.requestFocus();
                return;
            }
            String event = checked.getText().toString();
            String remark = edtRemark.getText().toString().trim();
            if (checked.getId() == R.id.rbEventOther && remark.isEmpty()) {
                edtRemark.setError(getString(R.string.msg_event_remark_required));
                return;
            }
            // Lunch, stumps and other events stop scoring for now: the host syncs and leaves.
            send(event, remark, leaveScoring || checked.getId() == R.id.rbEventLunch
                    || checked.getId() == R.id.rbEventStumps || checked.getId() == R.id.rbEventOther);
        });
        return view;
    }

    private void send(String event, String remark, boolean leaveScoring) {
        // The dismissal is requested before the listener runs, so the host acts on a closing
        // dialog.
        dismiss();
        if (listener != null) {
            listener.onMatchEventSelected(event, remark, leaveScoring);
        }
    }
}
