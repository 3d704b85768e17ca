/*
 * A dialog that asks for one player's batting hand, left or right, and saves it to the server.
 * newInstance stores the player and their list position as arguments, and onCreate reads them
 * back. onCreateDialog builds the title, the highlighted description and the two hand cards.
 * Tapping a card records battingHand and moves the highlight. Ok sends a profile update carrying
 * the player's other fields plus that hand. On success the hand is written to the local store and
 * to the Player object, and a TeamPlayerActivity host gets the player back at the same position.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.UpdateProfileRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.TeamPlayerActivity;
import com.norvirex.norvirex.model.Player;
import com.norvirex.gcc.R;
import com.google.gson.JsonObject;

import app.util.AppUtils;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.database.DbContract;
import app.logging.core.Logger2;

public class BattingStyleFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDesc)
    TextView tvDesc;
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(com.norvirex.norvirex.R.id.viewLeftHand)
    View viewLeftHand;
    @BindView(com.norvirex.norvirex.R.id.viewRightHand)
    View viewRightHand;
    private Context context;
    /**
     * Holds "LHB" or "RHB" once a card is tapped and stays null before that. Ok refuses to submit
     * while it is empty.
     */
    private String battingHand;
    private View dialogView;
    private Player player;
    /**
     * Index of the player in the host's list, handed back unchanged to
     * TeamPlayerActivity.updatePlayerAt.
     */
    private int position;

    /**
     * The argument keys "Selected Player" and "position" must match the ones onCreate reads.
     */
    public static BattingStyleFragment newInstance(Player selectedPlayer, int position) {
        BattingStyleFragment fragment = new BattingStyleFragment();
        Bundle args = new Bundle();
        args.putParcelable("Selected Player", selectedPlayer);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                getDialog().dismiss();
                break;
            case R.id.btnOk:
                if (!AppUtils.isEmpty(battingHand)) {
                    submitBattingStyle();
                } else {
                    AppUtils.showMessage(getActivity(), getString(com.norvirex.norvirex.R.string.error_select_batting_style), 1, true);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected from newInstance, because onCreateDialog calls player.getName()
        // without a null check.
        if (getArguments() != null) {
            player = getArguments().getParcelable("Selected Player");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), com.norvirex.norvirex.R.style.CustomAlertDialogStyle);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(com.norvirex.norvirex.R.layout.raw_dialog_fragment_batting_style, null);

        Logger2.log("onCreateDialog ");


        // Bound fields are only usable after this call, so it must precede every line below that
        // touches them.
        ButterKnife.bind(this, dialogView);

        tvTitle.setText(getString(com.norvirex.norvirex.R.string.title_batting_style));
        String desc = getString(com.norvirex.norvirex.R.string.desc_bowling_style, player.getName());
        // The player's name is formatted into the description, then highlighted within that same
        // text.
        tvDesc.setText(AppUtils.highlightText(getActivity(), desc, player.getName()));
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Both cards share one item layout (imgPlayer, tvPlayerName), so the same ids are looked
        // up under each card and given left or right content.
        populateHandOptions();

        this.dialogView = dialogView;


        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        // Cancels the call tagged "update_user", the same tag submitBattingStyle uses, when the
        // dialog stops.
        ApiClient2.cancelCall("update_user");

        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The view must be a CardView, or the cast throws. Selected cards get the green background,
     * visible selection markers and elevation 10, against background_color, hidden markers and
     * elevation 4 when unhighlighted.
     */
    private void highlightCard(View view) {
        CardView cv = (CardView) view;
        cv.setCardBackgroundColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.green_background_color));
        view.findViewById(com.norvirex.norvirex.R.id.imgSelected).setVisibility(View.VISIBLE);
        view.findViewById(com.norvirex.norvirex.R.id.cvSelectedBackground).setVisibility(View.VISIBLE);
        cv.setCardElevation(10);

    }

    private void unhighlightCard(View view) {
        CardView cv = (CardView) view;
        cv.setCardBackgroundColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.background_color));
        view.findViewById(com.norvirex.norvirex.R.id.imgSelected).setVisibility(View.GONE);
        view.findViewById(com.norvirex.norvirex.R.id.cvSelectedBackground).setVisibility(View.GONE);
        cv.setCardElevation(4);
    }

    /**
     * Each card handler sets the hand code, highlights the tapped card and unhighlights the other,
     * so at most one card looks selected.
     */
    @OnClick(com.norvirex.norvirex.R.id.viewLeftHand)
    public void viewLeftHand(View view) {
        battingHand = "LHB";
        highlightCard(view);
        unhighlightCard(viewRightHand);
    }

    @OnClick(com.norvirex.norvirex.R.id.viewRightHand)
    public void viewRightHand(View view) {
        battingHand = "RHB";
        highlightCard(view);
        unhighlightCard(viewLeftHand);
    }

    private void populateHandOptions() {
        ImageView imgLeftHand = viewLeftHand.findViewById(R.id.imgPlayer);
        ImageView imgRightHand = viewRightHand.findViewById(R.id.imgPlayer);

        TextView tvLeftHand = viewLeftHand.findViewById(R.id.tvPlayerName);
        TextView tvRightHand = viewRightHand.findViewById(R.id.tvPlayerName);

        tvLeftHand.setText(getString(com.norvirex.norvirex.R.string.left_hand_bat));
        tvRightHand.setText(getString(com.norvirex.norvirex.R.string.right_hand_bat));

        imgLeftHand.setImageResource(com.norvirex.norvirex.R.drawable.left_hand_bat);
        imgRightHand.setImageResource(com.norvirex.norvirex.R.drawable.right_hand_bat);
    }

    private void submitBattingStyle() {
        // Zero ids are sent as null rather than "0": fkCityId 0 becomes null, 17 becomes "17". The
        // same applies to playing role and bowling type.
        UpdateProfileRequest request = new UpdateProfileRequest(
                player.getPkPlayerId(), player.getName(),
                player.getFkCityId() == 0 ? null : String.valueOf(player.getFkCityId()),
                player.getEmail(),
                player.getFkPlayingRoleId() == 0 ? null : String.valueOf(player.getFkPlayingRoleId()),
                battingHand,
                player.getFkBowlingTypeId() == 0 ? null : String.valueOf(player.getFkBowlingTypeId()),
                player.getDOB());

        // The progress dialog is dismissed first in the callback, in both the error and the
        // success branch.
        Dialog progressDialog = AppUtils.showProgressDialog(getActivity(), true);
        ApiClient2.call("update_user", NorviRex.apiService.updateProfile(AppUtils.getAuthToken(getActivity()), NorviRex.getInstance().getAccessToken2(), request), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse hit) {
                AppUtils.dismissProgressDialog(progressDialog);
                // On error the message is shown and the dialog stays open, so Ok can be pressed
                // again.
                if (err != null) {
                    Logger2.log("err " + err);
                    AppUtils.showMessage(getActivity(), err.getMessage(), 1, false);
                } else {
                    // Once the fragment is detached, it returns before touching the dialog, the
                    // store or the activity. The progress dialog has already been closed by then.
                    if (!BattingStyleFragment.this.isAdded())
                        return;

                    if (getDialog() != null)
                        getDialog().dismiss();

                    // The response data is cast to JsonObject and only logged; nothing else reads
                    // it.
                    JsonObject jsonObject = (JsonObject) hit.getData();
                    Logger2.log("JSON " + jsonObject);

                    ContentValues values = new ContentValues();
                    values.put(DbContract.BATTING_HAND, battingHand);
                    // Only the BATTING_HAND column changes, in rows whose PLAYER_ID equals the
                    // quoted player id.
                    NorviRex.getInstance().localStore
                            .update(DbContract.CONTENT_URI, values, DbContract.PLAYER_ID + "=='" + player.getPkPlayerId() + "'", null);

                    AppUtils.showMessage(getActivity(), "Player profile successfully updated.", 2, false);

                    // The Player object is changed in place before it is passed to the host, so
                    // the host receives the new hand.
                    player.setBattingHand(battingHand);

                    if (getActivity() != null && getActivity() instanceof TeamPlayerActivity) {
                        TeamPlayerActivity activity = (TeamPlayerActivity) getActivity();
                        activity.updatePlayerAt(player, position);
                    }
                }
            }
        });
    }
}
