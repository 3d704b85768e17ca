/*
 * Shows the players passed in the "Selected Player" extra in a two-column grid through
 * SuggestedPlayerAdapter, with each row's cross visible. A row tap opens PlayerProfileActivity
 * with that player's id. A cross tap drops the row from the list. A follow tap on a player not yet
 * followed calls follow, which sends the follow request and, on success, marks that player as
 * followed and redraws the grid.
 */
package com.norvirex.norvirex.newsfeed;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.PlayerIdRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.login.PlayerProfileActivity;
import com.norvirex.norvirex.model.Player;
import java.util.ArrayList;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;

/** All suggested players ("Selected Player" extra): follow one, drop one from the list, or open a profile. */
public class SuggestedPlayerActivity extends BaseActivity {
    SuggestedPlayerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggested_player);
        setTitle(R.string.suggested_player_to_follow);
        ArrayList<Player> players = getIntent().getParcelableArrayListExtra("Selected Player");
        RecyclerView recycler = findViewById(R.id.recyclePlayers);
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        // A missing extra becomes an empty list so the adapter never holds null; the last argument
        // true makes convert show the cross on every row.
        adapter = new SuggestedPlayerAdapter(R.layout.raw_news_feed_suggested_player, this, players == null ? new ArrayList<>() : players, true);
        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> startActivity(new Intent(this, PlayerProfileActivity.class)
                .putExtra("playerId", adapter.getItem(position).getPkPlayerId())));
        adapter.setOnItemChildClickListener((a, v, position) -> {
            // Removal only changes the adapter's list (the extra's ArrayList); no request is sent.
            if (v.getId() == R.id.ivCross) adapter.remove(position);
            else if (v.getId() == R.id.btnFollow && adapter.getItem(position).getIsFollow() == 0) follow(adapter.getItem(position));
        });
    }

    void follow(Player player) {
        // A logged-out user gets the login prompt and no request is made.
        if (NorviRex.getInstance().isLoggedOut()) {
            AppUtils.showLoginRequired(this);
            return;
        }
        ApiClient2.call("follow-player", NorviRex.apiService.followPlayer(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(),
                new PlayerIdRequest(String.valueOf(player.getPkPlayerId()))), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // A reply that lands while the activity is finishing is dropped, so no toast or
                // redraw happens on a closing screen.
                if (isFinishing()) return;
                if (error != null) {
                    AppUtils.showToast(SuggestedPlayerActivity.this, error.getMessage());
                    return;
                }
                // The player is the same object held in the adapter's list, so after the redraw
                // convert shows "following", and the click handler's getIsFollow() == 0 check
                // blocks a second request for it.
                player.setIsFollow(1);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
