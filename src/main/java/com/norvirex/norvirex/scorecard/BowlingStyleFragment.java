/*
 * A dialog that asks the user to pick a bowling style for one player and saves it. newInstance
 * packs the player and a list position into arguments, and onCreate unpacks them. onCreateDialog
 * builds an AlertDialog whose two-column grid lists bowling types from the local database; tapping
 * a cell marks it in BowlingStyleAdapter. OK sends the choice through updateBowlingStyle, which
 * posts a profile update. On success it writes the new type to the player and the player table and
 * passes the player back to the host activity.
 */
package com.norvirex.norvirex.scorecard;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.UpdateProfileRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.matches.TeamPlayerActivity;
import com.norvirex.norvirex.model.BowlingType;
import com.norvirex.norvirex.model.Player;
import com.norvirex.gcc.R;
import com.google.gson.JsonObject;

import app.util.AppUtils;
import app.booking.api.ApiCallManager;
import app.booking.api.ApiCallback;
import app.booking.database.DbContract;
import app.logging.core.Logger2;

import java.util.ArrayList;

public class BowlingStyleFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvDesc)
    public TextView tvDesc;
    @BindView(R.id.btnOk)
    public Button btnOk;
    @BindView(R.id.btnCancel)
    public Button btnCancel;
    @BindView(com.norvirex.norvirex.R.id.recycle_bowling_style)
    public RecyclerView recycleBowlingStyle;
    /**
     * Holds the inflated dialog layout once onCreateDialog has run.
     */
    public View mJogDialogView;
    public Player player;
    public Context context;
    /**
     * The row index in the host's list, handed back unchanged with the updated player.
     */
    public int position;
    public BowlingStyleAdapter styleAdapter;
    /**
     * Non-null only while a request is in flight or after onStop cancelled it; the callback resets
     * it to null.
     */
    private Dialog updateProgress;

    public BowlingStyleFragment() {
        // Required empty public constructor
    }


    /**
     * The player and position must arrive this way, because onCreate, onCreateDialog and
     * updateBowlingStyle all read player without a null check.
     */
    public static BowlingStyleFragment newInstance(Player player, int position) {
        BowlingStyleFragment fragment = new BowlingStyleFragment();
        Bundle args = new Bundle();
        args.putParcelable("Selected Player", player);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk:
                // Nothing is sent until a grid cell has been tapped; otherwise an error message
                // asks for a selection.
                if (styleAdapter != null && styleAdapter.selectedType != null) {
                    updateBowlingStyle();
                } else {
                    AppUtils.showMessage(getActivity(), getString(com.norvirex.norvirex.R.string.error_select_bowling_style), 1, true);
                }
                break;
            case R.id.btnCancel:
                this.getDialog().dismiss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            player = getArguments().getParcelable("Selected Player");
            position = getArguments().getInt("position");
            Logger2.log("CITY " + player.getFkCityId());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(getActivity(), com.norvirex.norvirex.R.style.CustomAlertDialogStyle);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(com.norvirex.norvirex.R.layout.raw_dialog_fragment_bowling_style, null);

        Logger2.log("onCreateDialog ");
        // Binds to the inflated dialog view rather than a fragment view, since the dialog builder
        // owns this layout.
        ButterKnife.bind(this, dialogView);

        tvTitle.setText(getString(com.norvirex.norvirex.R.string.title_bowling_style));
        String desc = getString(com.norvirex.norvirex.R.string.desc_bowling_style, player.getName());
        // The player's name inside the description text is highlighted.
        tvDesc.setText(AppUtils.highlightText(getActivity(), desc, player.getName()));

        NorviRex.getApp();
        ArrayList<BowlingType> bowlingTypes = NorviRex.database.getBowlingTypes(false);

        styleAdapter = new BowlingStyleAdapter(getActivity(), com.norvirex.norvirex.R.layout.raw_bowling_style, bowlingTypes);
        recycleBowlingStyle.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recycleBowlingStyle.setAdapter(styleAdapter);
        recycleBowlingStyle.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The selection lives in the adapter's selectedType, which both onClick and
                // updateBowlingStyle read later.
                styleAdapter.selectItem(position);

            }
        });
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        mJogDialogView = dialogView;
        mDialogBuilder.setView(dialogView);

        return mDialogBuilder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // An update that onStop cancelled is sent again.
        if (updateProgress != null) {
            updateBowlingStyle();
        }
    }

    @Override
    public void onStop() {
        // Cancels the request under the same tag used in updateBowlingStyle, so no callback runs
        // after the dialog stops; its progress closes and onStart sends the update again.
        ApiCallManager.cancel("update_user");
        AppUtils.dismissProgress(updateProgress);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Adds the fragment through its own transaction. Any exception from add or commit, such as
     * committing after the host saved its state, is printed and the dialog is not shown.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateBowlingStyle() {
        // Every profile field is resent from the current player, and city and playing-role ids of
        // 0 are sent as null. A player with city id 0 and role id 3 sends city null and role "3".
        // Only the bowling type comes from the selection.
        UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest(player.getPkPlayerId(),
                player.getName(), player.getFkCityId() == 0 ? null : String.valueOf(player.getFkCityId()),
                player.getEmail(), player.getFkPlayingRoleId() == 0 ? null : String.valueOf(player.getFkPlayingRoleId()), player.getBattingHand(),
                String.valueOf(styleAdapter.selectedType.getPkBowlingTypeId()), player.getDOB());

        Logger2.log("updatePlayerRequest " + updateProfileRequest);

        // The progress is stored before enqueueing so onStop can close it and onStart can tell
        // that a request was pending.
        final Dialog progressDialog = AppUtils.showProgress(getActivity(), true);
        updateProgress = progressDialog;

        ApiCallback updatePlayerCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgress(progressDialog);
                updateProgress = null;

                // On error only a message is shown, and the dialog stays open so the user can
                // press OK again.
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);

                    AppUtils.showMessage(getActivity(), errorResponse.getMessage(), 1, false);
                    return;
                }

                JsonObject jsonObject = (JsonObject) baseResponse.getData();
                Logger2.log("JSON " + jsonObject);

                ContentValues contentValues = new ContentValues();
                // The local player row is matched by its id, so the stored record carries the new
                // bowling type without another fetch.
                if (styleAdapter.selectedType != null) {
                    player.setFkBowlingTypeId(styleAdapter.selectedType.getPkBowlingTypeId());

                    contentValues.put(DbContract.BOWLING_TYPE_ID_COLUMN, styleAdapter.selectedType.getPkBowlingTypeId());

                    NorviRex.getApp();
                    NorviRex.database.updateRows(DbContract.PLAYER_TABLE, contentValues, DbContract.PLAYER_ID_COLUMN + "=='" + player.getPkPlayerId() + "'", null);
                }

                AppUtils.showMessage(getActivity(), "Player profile successfully updated.", 2, false);

                // Hosts other than TeamPlayerActivity and MatchScoreCardActivity get no callback,
                // though the update is still stored locally.
                if (getActivity() != null && getActivity() instanceof TeamPlayerActivity) {
                    TeamPlayerActivity teamPlayerActivity = (TeamPlayerActivity) getActivity();

                    teamPlayerActivity.updatePlayerAt(player, position);
                } else if (getActivity() != null && getActivity() instanceof MatchScoreCardActivity) {
                    MatchScoreCardActivity matchScoreCardActivity = (MatchScoreCardActivity) getActivity();

                    matchScoreCardActivity.onPlayerSelected(player, position);
                }
                if (getDialog() != null)
                    getDialog().dismiss();
            }
        };

        // The "update_user" tag is the one onStop cancels.
        ApiCallManager.enqueue("update_user", NorviRex.apiService.updateProfile(AppUtils.getAuthToken(getActivity()),
                NorviRex.getApp().getAccessToken2(), updateProfileRequest), updatePlayerCallback);
    }

}
