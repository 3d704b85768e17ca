/*
 * Shows a dialog with a spinner of new match limits and reports the chosen value to the host
 * activity. The "match" and "extra_ball_statistics" arguments decide what the list holds. For a
 * balls-based match it offers multiples of five, from the balls already bowled up to 100.
 * Otherwise it offers each over from the current over up to 25 beyond the match's present limit.
 * OK passes the selected text to the activity through OverSelectionListener and closes the dialog;
 * Cancel only closes it.
 */
package com.norvirex.norvirex.scorecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.Match;
import com.norvirex.gcc.R;

import app.util.AppUtils;

public class ChangeMaxOverFragment extends DialogFragment implements AdapterView.OnItemSelectedListener  {

    @BindView(com.norvirex.norvirex.R.id.spOverPicker)
    public Spinner spOverPicker;
    @BindView(R.id.btnOk)
    public Button btnOk;
    @BindView(R.id.btnCancel)
    public Button btnCancel;
    @BindView(R.id.tvMessage)
    public TextView tvMessage;
    @BindView(com.norvirex.norvirex.R.id.tvMessage1)
    public TextView tvMessage1;
    public Match match;
    public BallStatistics ballStatistics;
    /**
     * Spinner position to preselect; it is set while onCreateView builds the list of values.
     */
    public int selectedIndex = 0;

    /**
     * Takes no arguments itself. The caller must set an arguments bundle holding "match" before
     * showing the dialog, because onCreateView reads it without a null check.
     */
    public static ChangeMaxOverFragment newInstance() {
        ChangeMaxOverFragment f = new ChangeMaxOverFragment();
        return f;
    }

    /**
     * Override Dialog methods
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, com.norvirex.norvirex.R.style.DialogStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(com.norvirex.norvirex.R.layout.raw_change_max_over, container);
        ButterKnife.bind(this, rootView);

        // getArguments() and match must both be non-null, since AppUtils.isBallsMatch and
        // match.getOvers() are called on match below.
        match = getArguments().getParcelable("match");
        ballStatistics = getArguments().getParcelable("extra_ball_statistics");
        String[] overs = null;

        if (AppUtils.isBallsMatch(match)) {
            tvMessage.setText(com.norvirex.norvirex.R.string.title_change_match_balls);
            tvMessage1.setText(com.norvirex.norvirex.R.string.msg_you_cannot_change_max_balls_in_second_innings);
            //start from the balls already bowled, rounded up to a multiple of 5
            int minOver = 1;
            // With no statistics, or with none bowled, the lowest offer starts at 1 before it is
            // rounded.
            if (ballStatistics != null) {
                minOver = ballStatistics.getBalls();
            }
            if (minOver == 0) {
                minOver = 1;
            }

            // Rounds up to the next multiple of 5. For 12 balls, mod is 2 and add is 3, giving 15.
            // For 0 balls the value becomes 1 and then 5. A value of 20 stays 20.
            int mod = minOver % 5;
            if (mod != 0) {
                int add =  5 - mod;
                minOver += add;
            }

            //Get max balls
            int maxOver = 100;
            // Counts the multiples of 5 from minOver to 100 inclusive. For example, minOver 15
            // gives (85/5)+1 = 18 entries, covering 15 through 100.
            int size = ((maxOver - minOver) / 5) + 1;
            overs = new String[size];
            int index = 0;
            for (int i = minOver; i <= maxOver; i+=5) {
                overs[index] = String.valueOf(i);

                // minOver is always the first value produced, so the balls branch always
                // preselects index 0.
                if (i == minOver) {
                    selectedIndex = index;
                }
                index++;
            }
        } else {
            int minOver = 0;
            if (ballStatistics != null) {
                minOver = ballStatistics.getCurrentOver();
            }

            // getOvers() must hold an integer string, otherwise parseInt throws
            // NumberFormatException.
            int currentMaxOver = Integer.parseInt(match.getOvers());
            int maxOver = 25 + currentMaxOver;

            if (minOver == 0) {
                minOver = 1;
            }
            // Makes one entry per over from minOver to maxOver. For example, current over 7 and
            // limit 20 give maxOver 45 and 39 entries, with 20 preselected at index 13.
            int size = (maxOver - minOver) + 1;
            overs = new String[size];
            int index = 0;
            for (int i = minOver; i <= maxOver; i++) {
                overs[index] = String.valueOf(i);

                // If the current limit lies below minOver, no entry matches and selectedIndex
                // keeps its earlier value.
                if (i == currentMaxOver) {
                    selectedIndex = index;
                }
                index++;
            }
        }

        ArrayAdapter<String> adp = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, overs);
        spOverPicker.setAdapter(adp);
        spOverPicker.setOnItemSelectedListener(this);
        spOverPicker.setSelection(selectedIndex);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting activity must implement OverSelectionListener, or this cast throws
                // ClassCastException. The chosen limit is sent as the spinner item's text, not as
                // a number.
                OverSelectionListener overSelectionListener = (OverSelectionListener) getActivity();
                overSelectionListener.onOverSelected(spOverPicker.getSelectedItem().toString());
                getDialog().dismiss();
            }
        });

        return rootView;
    }


    /**
     * Adds the dialog through a plain transaction under the given tag. commit only schedules the
     * transaction, so the dialog appears once the manager runs its pending transactions.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        ft.commit();
    }


    /**
     * Selection changes are not tracked here; the OK handler reads the spinner's current item
     * directly.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Implemented by the host activity to receive the chosen limit as text.
     */
    public interface OverSelectionListener {
        void onOverSelected(String over);
    }
}
