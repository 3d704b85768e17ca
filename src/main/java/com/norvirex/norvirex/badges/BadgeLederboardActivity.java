/*
 * Shows the names of the players who hold one badge, in a plain ListView built in code. The server
 * is asked once in onCreate for the badge given by the gamification_id extra, which is 0 when
 * absent, with the fixed arguments 1 and 50.
 */
package com.norvirex.norvirex.badges;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.FilterModel;

import org.json.JSONArray;

import java.util.ArrayList;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;

/** The players who hold one badge (extra gamification_id); locationFilterList keeps the location filter chosen for it. */
public class BadgeLederboardActivity extends AppCompatActivity {
    public static ArrayList<FilterModel> locationFilterList = new ArrayList<>();
    /**
     * Backs the ArrayAdapter directly, so names added here show after notifyDataSetChanged.
     */
    public final ArrayList<String> players = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, players);
        list.setAdapter(adapter);
        ApiClient2.enqueue("badge-leaderboard", NorviRex.apiService.getBadgeLeaderboard(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(),
                getIntent().getIntExtra("gamification_id", 0), 1, 50), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse err, BaseResponse response) {
                // A failed call gives no array, so the loop adds nothing and the list stays empty.
                // A row without player_name becomes an empty string through optString.
                JSONArray array = err == null ? response.getJsonArray() : null;
                for (int i = 0; array != null && i < array.length(); i++) {
                    players.add(array.optJSONObject(i).optString("player_name"));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
