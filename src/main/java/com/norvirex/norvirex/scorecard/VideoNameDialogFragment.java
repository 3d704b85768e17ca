/*
 * Shows a dialog that asks for a video name and hands the typed name to the host activity. It
 * inflates the thumbnail dialog layout and relabels it with Save and Discard buttons, shows the
 * title field, and hides the reason text and thumbnail list. Save with an empty name shows an
 * error and leaves the dialog open. Otherwise the dialog closes and, if the host is a
 * VideoAnalysisActivity, its checkVideoName receives the text. Discard only closes the dialog.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.videoanalysis.VideoAnalysisActivity;
import com.norvirex.gcc.R;

import app.util.AppUtils;

public class VideoNameDialogFragment extends DialogFragment {

    @BindView(R.id.btnOk)
    public Button btnOk;
    @BindView(com.norvirex.norvirex.R.id.tvMatchOver)
    public TextView tvMatchOver;
    @BindView(com.norvirex.norvirex.R.id.tvSelectReason)
    public TextView tvSelectReason;
    @BindView(R.id.btnCancel)
    public Button btnCancel;
    @BindView(com.norvirex.norvirex.R.id.etVideoTitle)
    public EditText etVideoTitle;
    @BindView(com.norvirex.norvirex.R.id.recycleThum)
    public RecyclerView recycleThum;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(com.norvirex.norvirex.R.layout.raw_dialog_fragment_video_thum, null);
        // Binding must come before the setup below, which reads the bound fields.
        ButterKnife.bind(this, dialogView);

        Bundle bundle = getArguments();

        // Any exception while relabelling is printed and skipped, so the dialog is still built
        // with whatever text the layout already had.
        try {
            btnOk.setText(getString(com.norvirex.norvirex.R.string.save));
            btnCancel.setText(getString(com.norvirex.norvirex.R.string.btn_discard));
            etVideoTitle.setVisibility(View.VISIBLE);
            tvMatchOver.setText(getString(com.norvirex.norvirex.R.string.video_title));
            tvMatchOver.setTextColor(getResources().getColor(com.norvirex.norvirex.R.color.red_link));
            tvSelectReason.setVisibility(View.GONE);
            recycleThum.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissing only on a non-empty name keeps the user in the dialog until a name is
                // entered.
                if(AppUtils.isEmpty(etVideoTitle.getText().toString())){
                    AppUtils.showMessage(getActivity(), getString(com.norvirex.norvirex.R.string.error_enter_video_name), 1, true);
                }else {
                    getDialog().dismiss();
                    // The name is passed only to a VideoAnalysisActivity host; with any other host
                    // the dialog just closes.
                    if (getActivity() != null && getActivity() instanceof VideoAnalysisActivity) {
                        ((VideoAnalysisActivity) getActivity()).checkVideoName(etVideoTitle.getText().toString());
                    }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        alertDialogBuilder.setView(dialogView);
        return alertDialogBuilder.create();
    }

    /**
     * commitAllowingStateLoss lets the dialog be added even after the host has saved its state, at
     * the cost that the add may not survive a restore.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
