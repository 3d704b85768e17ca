/*
 * Lets the user rename a team. The current name is prefilled, and a valid trimmed name is sent to
 * update-team together with the team id. On success the same Team object, now carrying the new
 * name, is returned as the result.
 */
package com.norvirex.norvirex.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Team;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;
import app.util.ToastUtils;

/** Renames a team (extra "team_name": the Team); the saved team goes back under the same key. */
public class EditTeamProfileActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_team_profile);
        Team team = getIntent().getParcelableExtra("team_name");
        EditText name = findViewById(R.id.etTeamName);
        name.setText(team.getName());
        findViewById(R.id.btnDone).setOnClickListener(v -> {
            String newName = name.getText().toString().trim();
            // A name that AppUtils.isValidName rejects stops here with a toast and no request.
            if (!AppUtils.isValidName(newName)) {
                ToastUtils.showSuccessToast(this, getString(R.string.error_please_valid_name));
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("team_id", team.getPk_teamID());
            body.addProperty("team_name", newName);
            Dialog dialog = AppUtils.showProgressDialog(this, true);
            ApiClient2.call("update_team", NorviRex.apiService.updateTeam(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), body), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse err, BaseResponse response) {
                    // The dialog is dismissed first in the callback, so it closes on both error
                    // and success.
                    AppUtils.dismissDialog(dialog);
                    // On error the screen stays open and team keeps its old name, so the user can
                    // try again.
                    if (err != null) {
                        ToastUtils.showSuccessToast(EditTeamProfileActivity.this, err.getMessage());
                        return;
                    }
                    // The name is written onto team only after the server has accepted it.
                    team.setName(newName);
                    setResult(RESULT_OK, new Intent().putExtra("team_name", team));
                    finish();
                }
            });
        });
    }
}
