/*
 * A dialog fragment that inflates its layout, binds its single button through ButterKnife and
 * closes itself when that button is tapped; it keeps no other state.
 */
package com.norvirex.norvirex.scorecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.norvirex.R;

public class AdditionalScorerFragment extends DialogFragment {

    @BindView(R.id.btnAdditionalScorerDone)
    Button btnAdditionalScorerDone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_additional_scorer, container, false);
        // Binding has to come before the listener is set, because btnAdditionalScorerDone stays
        // null until ButterKnife.bind fills it.
        ButterKnife.bind(this, view);

        btnAdditionalScorerDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return view;
    }
}
