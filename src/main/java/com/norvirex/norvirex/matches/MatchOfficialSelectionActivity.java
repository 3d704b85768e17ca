/*
 * Loads the match's officials on start and after each successful add, showing each as name and
 * type in a plain list. The add button checks the name, then builds a JSON body from the form, the
 * spinner's position and label and the tournament id, and posts it for matchId. Done just ends
 * with RESULT_OK.
 */
package com.norvirex.norvirex.matches;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvirex.android.view.EditText;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.MatchOfficials;

import org.json.JSONObject;

import java.util.ArrayList;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;

/** The match's officials (umpires, scorers, commentators): lists them and adds one by name and mobile; Done returns RESULT_OK so the caller reloads them. */
public class MatchOfficialSelectionActivity extends BaseActivity {
    /** Service ids of the types offered, in the spinner's order (1 umpire, 2 scorer, 3 commentator). */
    static final int[] SERVICE_IDS = {1, 2, 3};
    int matchId;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_official_selection_p03);
        setTitle(R.string.title_match_officials_p03);
        // A missing match_id gives 0, which is then sent in every call.
        matchId = getIntent().getIntExtra("match_id", 0);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ((ListView) findViewById(R.id.listOfficials)).setAdapter(adapter);
        Spinner spinType = findViewById(R.id.spinOfficialType);
        spinType.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.official_types_p03)));
        findViewById(R.id.btnAddOfficial).setOnClickListener(v -> {
            EditText name = findViewById(R.id.edtOfficialName), mobile = findViewById(R.id.edtOfficialMobile);
            // Only the name is required; an empty mobile is sent as an empty string.
            if (name.getText().toString().trim().isEmpty()) {
                name.setError(getString(R.string.error_official_name_p03));
                return;
            }
            JsonObject official = new JsonObject();
            official.addProperty("name", name.getText().toString().trim());
            official.addProperty("mobile", mobile.getText().toString().trim());
            // The spinner position indexes SERVICE_IDS, so the official_types_p03 array must list
            // its types in that order and have no more than three entries.
            official.addProperty("match_service_id", SERVICE_IDS[spinType.getSelectedItemPosition()]);
            official.addProperty("match_service_type", spinType.getSelectedItem().toString());
            // Read from the intent on each add, 0 when absent.
            official.addProperty("tournament_id", getIntent().getIntExtra("tournament_id", 0));
            ApiClient2.call("add_official", NorviRex.apiService.addMatchOfficial(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), matchId, official), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse err, BaseResponse response) {
                    // On failure the server message is shown and the typed values stay for another
                    // try.
                    if (err != null) {
                        AppUtils.showToast(MatchOfficialSelectionActivity.this, err.getMessage());
                        return;
                    }
                    name.setText("");
                    mobile.setText("");
                    // A successful add reloads the whole list from the server rather than adding a
                    // row locally.
                    loadOfficials();
                }
            });
        });
        findViewById(R.id.btnDone).setOnClickListener(v -> {
            setResult(Activity.RESULT_OK);
            finish();
        });
        loadOfficials();
    }

    void loadOfficials() {
        ApiClient2.call("get_official", NorviRex.apiService.getOfficials(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), matchId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                // Errors are dropped silently, and a response that arrives while the screen is
                // closing is ignored.
                if (err != null || isFinishing()) return;
                // Clearing first keeps repeated loads from listing officials twice.
                adapter.clear();
                JsonElement data = (JsonElement) response.getData();
                // An array is used as is, a single object becomes a one-row array, and anything
                // else gives an empty list.
                JsonArray rows = data.isJsonArray() ? data.getAsJsonArray() : new JsonArray();
                if (data.isJsonObject()) rows.add(data);
                try {
                    // Each row is parsed through its JSON text; an exception stops the loop and
                    // keeps the rows already added.
                    for (JsonElement row : rows) {
                        MatchOfficials official = new MatchOfficials(new JSONObject(row.toString()));
                        adapter.add(official.getName() + " - " + official.getMatchServiceType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
