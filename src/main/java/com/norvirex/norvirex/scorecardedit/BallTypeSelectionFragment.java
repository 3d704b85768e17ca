/*
 * Shows a dialog where the user picks one of three ball types and sends that choice to the host
 * activity. newInstance puts the current type into the arguments, and onCreateView inflates the
 * layout and binds the radio buttons. onViewCreated then checks the button whose label matches
 * that type, ignoring case. The done handler reads the checked button, upper-cases its label,
 * passes it to the activity's setBallType and dismisses. Cancel only dismisses. Showing uses a
 * plain add-and-commit transaction, and any exception from it is printed, not thrown.
 */
package com.norvirex.norvirex.scorecardedit;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirex.android.view.RadioButton;
import com.norvirex.gcc.R;

public class BallTypeSelectionFragment extends DialogFragment {
    @BindView(R.id.rbTennis)
    public RadioButton rbTennis;
    @BindView(R.id.rbLeather)
    public RadioButton rbLeather;
    @BindView(R.id.rbOther)
    public RadioButton rbOther;
    /**
     * Read from the arguments in onViewCreated and compared with the radio buttons' displayed
     * labels, not with fixed constants.
     */
    public String ballType;

    public BallTypeSelectionFragment() {
        // Required empty public constructor
    }

    /**
     * The "ball_type" key must be the same one read in onViewCreated, or no button will be
     * pre-checked.
     */
    public static BallTypeSelectionFragment newInstance(String ballType) {
        BallTypeSelectionFragment fm = new BallTypeSelectionFragment();
        Bundle args = new Bundle();
        args.putString("ball_type", ballType);

        fm.setArguments(args);
        return fm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        View view = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_city_ground_balltype_selection, container);

        // Binding fills the three radio button fields, so it must run before onViewCreated reads
        // them.
        ButterKnife.bind(this, view);


        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ballType = getArguments().getString("ball_type");
        // Matching on the label ignoring case lets an upper-cased value saved by the done handler
        // find its button again. If no label matches, no button is checked.
        if (ballType.equalsIgnoreCase(rbTennis.getText().toString())) {
            rbTennis.setChecked(true);
        } else if (ballType.equalsIgnoreCase(rbLeather.getText().toString())) {
            rbLeather.setChecked(true);
        } else if (ballType.equalsIgnoreCase(rbOther.getText().toString())) {
            rbOther.setChecked(true);
        }
    }

    //region btnAllBadges
    @OnClick(R.id.btnDone)
    public void btnAllBadges(View view) {
        String ball_type;
        // With nothing checked, the else branch takes the third button, so done always sends one
        // of the three labels.
        if (rbTennis.isChecked()) {
            ball_type = rbTennis.getText().toString().toUpperCase();
        } else if (rbLeather.isChecked()) {
            ball_type = rbLeather.getText().toString().toUpperCase();
        } else {
            ball_type = rbOther.getText().toString().toUpperCase();
        }
        ((ScoreboardEditActivityKt) getActivity()).setBallType(ball_type);
        getDialog().dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment under the tag and commits. If commit fails, for example after the
        // host's state is saved, the trace is printed and no dialog appears.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region btnBack
    @OnClick(R.id.btnCancel)
    public void btnBack(View view) {
        getDialog().dismiss();
    }
    //endregion

}
