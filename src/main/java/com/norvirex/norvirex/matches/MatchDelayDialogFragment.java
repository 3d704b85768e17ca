/*
 * Shows a radio group of delay reasons with a description field. On OK it checks the choice,
 * passes the reason's label and the trimmed description to whichever host activity it recognizes,
 * then closes.
 */
package com.norvirex.norvirex.matches;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.scorecard.UpcomingMatchInfoActivityKt;

import app.util.AppUtils;
import butterknife.BindView;
import butterknife.ButterKnife;

/** Asks why a match is delayed (wet outfield, rain, bad light, wicket not ready, other + text) and sends that pause to the host screen. */
public class MatchDelayDialogFragment extends DialogFragment {
    @BindView(R.id.btnOk) public TextView btnOk;
    @BindView(R.id.btnCancel) public TextView btnCancel;
    @BindView(R.id.radioGroup) public RadioGroup radioGroup;
    @BindView(R.id.rbWetOutField) public RadioButton rbWetOutField;
    @BindView(R.id.rbRain) public RadioButton rbRain;
    @BindView(R.id.rbBadLight) public RadioButton rbBadLight;
    @BindView(R.id.rbWicketNotReady) public RadioButton rbWicketNotReady;
    @BindView(R.id.rbOther) public RadioButton rbOther;
    @BindView(R.id.edtDesc) public EditText edtDesc;

    public static MatchDelayDialogFragment newInstance() {
        return new MatchDelayDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_match_delay_p03, container, false);
        ButterKnife.bind(this, view);
        // The description is shown only for Other; switching away hides it but keeps any typed
        // text, which OK still sends.
        radioGroup.setOnCheckedChangeListener((group, id) -> edtDesc.setVisibility(id == R.id.rbOther ? View.VISIBLE : View.GONE));
        // Cancel closes without sending anything.
        btnCancel.setOnClickListener(v -> dismiss());
        btnOk.setOnClickListener(v -> {
            // With nothing checked the group's id is -1, findViewById returns null and the error
            // toast is shown.
            RadioButton checked = view.findViewById(radioGroup.getCheckedRadioButtonId());
            String desc = edtDesc.getText().toString().trim();
            // Other needs a non-blank description; the preset reasons accept an empty one.
            if (checked == null || (checked == rbOther && desc.isEmpty())) {
                AppUtils.showToast(getActivity(), getString(R.string.error_select_delay_reason));
                return;
            }
            // The reason sent is the button's on-screen label.
            String reason = checked.getText().toString();
            // A host of any other type receives nothing, but the dialog still closes.
            if (getActivity() instanceof StartMatchActivityNew) {
                ((StartMatchActivityNew) getActivity()).showAlertMessage(reason, desc);
            } else if (getActivity() instanceof UpcomingMatchInfoActivityKt) {
                ((UpcomingMatchInfoActivityKt) getActivity()).sendMatchEvent(reason, desc);
            }
            dismiss();
        });
        return view;
    }
}
