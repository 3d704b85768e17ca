/*
 * Shows a dialog listing a team's players and lets the user claim one of them. The claim is
 * confirmed by typing either the end of that player's mobile number or their email address, and
 * the team is then handed back to the host activity. Team, players and the verified flag come in
 * through the arguments bundle and are read in onCreate before onCreateDialog builds the views and
 * the adapter. Selection is only enabled when isVerified is true. The adapter's selectedPlayer is
 * the shared state: the item click listener reads it to pick the input field, and onClick reads it
 * to pick the check to run.
 */
package com.norvirex.norvirex.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.gcc.R;
import com.google.android.material.textfield.TextInputLayout;

import app.util.AppUtils;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.List;

public class TeamVerificationFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvDesc)
    public TextView tvDesc;
    @BindView(R.id.ilCode)
    public TextInputLayout ilCode;
    @BindView(R.id.etCode)
    public EditText etCode;
    @BindView(com.norvirex.norvirex.R.id.etEmail)
    public EditText etEmail;
    @BindView(com.norvirex.norvirex.R.id.ilEmail)
    public TextInputLayout ilEmail;
    @BindView(R.id.btnVerify)
    public Button btnVerify;
    @BindView(R.id.btnResendCode)
    public Button btnResendCode;
    @BindView(R.id.ivClose)
    public ImageView ivClose;
    @BindView(R.id.recyclePlayers)
    public RecyclerView recyclePlayers;
    @BindView(com.norvirex.norvirex.R.id.layNumber)
    public LinearLayout layNumber;
    @BindView(com.norvirex.norvirex.R.id.tvSelectedPlayerInfo)
    public TextView tvSelectedPlayerInfo;

    /**
     * Root view of the inflated dialog layout, stored once the dialog is built.
     */
    public View dialogView;
    public Team team;
    /**
     * Starts empty and is replaced by the list passed in the arguments.
     */
    public List<Player> players = new ArrayList<>();
    public PlayerSelectionAdapter playerAdapter;
    public boolean isVerified;
    public Context context;

    /**
     * Puts the team, the players and the flag into the arguments under the same keys onCreate
     * reads back. Unlike constructor fields, arguments are restored when the fragment is
     * recreated.
     */
    public static TeamVerificationFragment newInstance(Team team, ArrayList<Player> players, boolean isVerified) {
        TeamVerificationFragment fragment = new TeamVerificationFragment();
        Bundle args = new Bundle();
        args.putParcelable("Selected Team", team);
        args.putParcelableArrayList("player_list", players);
        args.putBoolean("extra_is_verified", isVerified);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onClick(View v) {
        // Login type 0 is checked by code and any other type by email. Each path first makes sure
        // its field is non-empty, then compares the entry with the player. If no player is
        // selected, only a toast is shown. ivClose dismisses the dialog without setting a result.
        switch (v.getId()) {
            case R.id.btnVerify:
                if (playerAdapter.selectedPlayer != null) {
                    if (playerAdapter.selectedPlayer.getPrimaryLoginType() == 0) {
                        if (validateCode()) {
                            finishWithNumberVerification(playerAdapter.selectedPlayer);
                        }
                    } else {
                        if (validateEmail()) {
                            finishWithEmailVerification(playerAdapter.selectedPlayer);
                        }
                    }
                } else {
                    AppUtils.showToast(getActivity(), getString(com.norvirex.norvirex.R.string.error_msg_please_select_any_player), 1, false);
                }
                break;
            case R.id.ivClose:
                getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are unpacked here so that players and isVerified are set before
        // onCreateDialog passes them to the adapter.
        setStyle(2, com.norvirex.norvirex.R.style.DialogStyle);
        if (getArguments() != null) {
            team = getArguments().getParcelable("Selected Team");
            players = getArguments().getParcelableArrayList("player_list");
            isVerified = getArguments().getBoolean("extra_is_verified");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = getActivity().getLayoutInflater().inflate(
                com.norvirex.norvirex.R.layout.raw_dialog_fragment_add_team_verify, null);
        Logger2.d("onCreateDialog ");
        // Binding has to come before the next lines, which dereference the bound view fields.
        ButterKnife.bind(this, rootView);
        btnResendCode.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        playerAdapter = new PlayerSelectionAdapter(getActivity(), com.norvirex.norvirex.R.layout.raw_verify_team_player, players, isVerified);
        recyclePlayers.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclePlayers.setAdapter(playerAdapter);

        // When the flag is false, no touch listener is added, so the list is display-only. The
        // title then shows just the team name, and the verify button is hidden.
        if (isVerified) {
            recyclePlayers.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // toggleSelection updates the adapter's selectedPlayer, which is read straight
                    // after. If it is null afterwards, the input area is hidden. Otherwise only
                    // the field for that player's login type is shown and focused, with a prompt
                    // naming the player. For example, tapping a type-0 player shows ilCode and
                    // hides ilEmail.
                    playerAdapter.toggleSelection(position);
                    if (playerAdapter.selectedPlayer != null) {
                        layNumber.setVisibility(View.VISIBLE);
                        if (playerAdapter.selectedPlayer.getPrimaryLoginType() == 0) {
                            ilCode.setVisibility(View.VISIBLE);
                            ilEmail.setVisibility(View.GONE);
                            etCode.requestFocus();
                            etCode.setFocusable(true);
                            tvSelectedPlayerInfo.setText(AppUtils.getFormattedString(getActivity(), com.norvirex.norvirex.R.string.selected_player_info, playerAdapter.selectedPlayer.getName()));
                        } else {
                            ilCode.setVisibility(View.GONE);
                            ilEmail.setVisibility(View.VISIBLE);
                            etEmail.requestFocus();
                            etEmail.setFocusable(true);
                            tvSelectedPlayerInfo.setText(AppUtils.getFormattedString(getActivity(), com.norvirex.norvirex.R.string.selected_player_info_email, playerAdapter.selectedPlayer.getName()));
                        }
                    } else {
                        layNumber.setVisibility(View.GONE);
                    }
                }
            });
            tvTitle.setText(getString(com.norvirex.norvirex.R.string.play_with_team, team.getName()));
            tvDesc.setText(Html.fromHtml(AppUtils.getFormattedString(getActivity(), com.norvirex.norvirex.R.string.play_with_team_msg)));
        } else {
            tvTitle.setText(team.getName());
            tvDesc.setVisibility(View.GONE);
            btnVerify.setVisibility(View.GONE);
        }


        dialogView = rootView;
        builder.setView(rootView);
        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only checks that the email field is present. An empty or whitespace-only entry gets an error
     * on ilEmail and focus is returned to the field, while any other entry clears the error. The
     * actual match happens in finishWithEmailVerification.
     */
    public final boolean validateEmail() {
        AppUtils.hideKeyboard(getActivity(), etEmail);
        if (etEmail.getText().toString().trim().isEmpty()) {
            ilEmail.setError(getString(com.norvirex.norvirex.R.string.hint_full_email));
            etEmail.requestFocus();
            return false;
        } else {
            ilEmail.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Same presence check as validateEmail, applied to the code field and ilCode.
     */
    public final boolean validateCode() {
        AppUtils.hideKeyboard(getActivity(), etCode);
        if (etCode.getText().toString().trim().isEmpty()) {
            ilCode.setError(getString(com.norvirex.norvirex.R.string.hint_code_last_5));
            etCode.requestFocus();
            return false;
        } else {
            ilCode.setErrorEnabled(false);
        }

        return true;
    }

    public final void finishWithEmailVerification(Player playerSearched) {
        if (playerSearched.getEmail().equalsIgnoreCase(etEmail.getText().toString().trim())) {

            Intent mIntent = new Intent();
            mIntent.putExtra("Selected Team", team);
            mIntent.putExtra("from_search", true);
            getActivity().setResult(-1, mIntent);

            getDialog().dismiss();
            getActivity().finish();
        } else {
            AppUtils.showToast(getActivity(), getString(com.norvirex.norvirex.R.string.error_player_verify_by_email), 1, false);
        }
    }

    public final void finishWithNumberVerification(Player playerSearched) {
        // The entered code must match the last five digits of the player's mobile number
        if (playerSearched.getMobile().substring(playerSearched.getMobile().length() - 5, playerSearched.getMobile().length()).equalsIgnoreCase(etCode.getText().toString())) {
            Intent mIntent = new Intent();
            mIntent.putExtra("Selected Team", team);
            mIntent.putExtra("from_search", true);
            getActivity().setResult(-1, mIntent);
            getDialog().dismiss();
            getActivity().finish();
        } else {
            AppUtils.showToast(getActivity(), getString(com.norvirex.norvirex.R.string.error_player_verify_by_number), 1, true);
        }
    }
}
