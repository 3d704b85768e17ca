/*
 * Shows a two-button dialog with end-inning and declare-inning radio choices and passes the user's
 * answer to the hosting activity. onCreateView inflates the layout, binds the views through
 * ButterKnife, sets the title and message text, and makes this fragment the click handler for both
 * buttons. onClick then forwards the choice to declareInnings on a MatchScoreCardActivity or
 * TeamPlayerActivity host and dismisses the dialog.
 */
package com.norvirex.norvirex.scorecard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.matches.TeamPlayerActivity;
import com.norvirex.gcc.R;

public class DeclareInningFragment extends DialogFragment implements View.OnClickListener {
    @BindView(R.id.btnNegative)
    public Button btnNegative;
    @BindView(R.id.btnPositive)
    public Button btnPositive;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvMsg)
    public TextView tvMsg;
    @BindView(com.norvirex.norvirex.R.id.rbEndInning)
    public RadioButton rbEndInning;
    @BindView(com.norvirex.norvirex.R.id.rbDeclareInning)
    public RadioButton rbDeclareInning;

    public DeclareInningFragment() {
    }

    public static DeclareInningFragment newInstance(Context context) {
        DeclareInningFragment fragment = new DeclareInningFragment();
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // declareInnings gets true for the positive button and false for the negative one, plus 0
        // when rbEndInning is checked and 1 otherwise; for example, negative with the declare
        // option selected gives (false, 1).
        switch (v.getId()) {
            case R.id.btnPositive:
                if (getActivity() != null) {
                    // A host of any other activity type receives no call, but the dialog is still
                    // dismissed below.
                    if (getActivity() instanceof MatchScoreCardActivity) {
                        ((MatchScoreCardActivity) getActivity()).declareInnings(true, rbEndInning.isChecked() ? 0:1);
                    } else if (getActivity() instanceof TeamPlayerActivity) {
                        ((TeamPlayerActivity) getActivity()).declareInnings(true, rbEndInning.isChecked() ? 0:1);
                    }
                }
                break;
            case R.id.btnNegative:
                if (getActivity() != null) {
                    if (getActivity() instanceof MatchScoreCardActivity) {
                        ((MatchScoreCardActivity) getActivity()).declareInnings(false, rbEndInning.isChecked() ? 0:1);
                    } else if (getActivity() instanceof TeamPlayerActivity) {
                        ((TeamPlayerActivity) getActivity()).declareInnings(false, rbEndInning.isChecked() ? 0:1);
                    }
                }
                break;
        }
        // Runs for every click this listener receives, after any call to the host.
        getDialog().dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View rootView = inflater.inflate(com.norvirex.norvirex.R.layout.raw_inning_declare, container);
        // bind fills the @BindView fields through DeclareInningFragment_ViewBinding; it has to
        // come before the setText and listener calls, which would otherwise hit null fields.
        ButterKnife.bind(this, rootView);
        tvTitle.setText(getString(com.norvirex.norvirex.R.string.declare_title));
        tvMsg.setText(getString(com.norvirex.norvirex.R.string.declare_msg));
        btnNegative.setOnClickListener(this);
        btnPositive.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void show(FragmentManager manager, String tag) {
        // commitAllowingStateLoss lets the dialog be added even after the host's state has been
        // saved, but that addition can then be lost if the activity is recreated.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
