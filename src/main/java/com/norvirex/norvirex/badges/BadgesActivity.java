/*
 * Shows the signed-in user's badges in a two-column grid, filled by one request in onCreate keyed
 * by the current user's id. Tapping a badge passes the whole list, the tapped index and my_badges
 * set to true as extras to BadgeDetailActivity.
 */
package com.norvirex.norvirex.badges;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.BaseActivity;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Gamification;

import org.json.JSONArray;

import java.util.ArrayList;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;
import app.util.ToastUtils;

/** The signed-in player's badges from the server; a badge opens BadgeDetailActivity at it. */
public class BadgesActivity extends BaseActivity {
    /**
     * Shared with the adapter and sent whole as a parcelable list extra, so Gamification has to be
     * Parcelable.
     */
    public final ArrayList<Gamification> badges = new ArrayList<>();
    public BaseQuickAdapter<Gamification, BaseViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badges);
        setTitle(getString(R.string.my_badges_s7));
        RecyclerView rvBadges = findViewById(R.id.rvBadges);
        rvBadges.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new BaseQuickAdapter<Gamification, BaseViewHolder>(R.layout.raw_my_badge, badges) {
            @Override
            protected void convert(BaseViewHolder holder, Gamification badge) {
                holder.setText(R.id.tvBadgeName, badge.getName());
                AppUtils.loadImage(mContext, badge.getIcon(), holder.getView(R.id.ivBadge), false, true, R.drawable.award_icon, false, null, "", "");
            }
        };
        // The adapter position is also the index into badges, because both work on the one list.
        adapter.setOnItemClickListener((a, v, position) -> startActivity(new Intent(this, BadgeDetailActivity.class)
                .putParcelableArrayListExtra("badges_list", badges).putExtra("position", position).putExtra("my_badges", true)));
        rvBadges.setAdapter(adapter);
        ApiClient2.call("get-player-badges", NorviRex.apiService.getPlayerBadges(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(),
                NorviRex.getInstance().getCurrentUser().getUserId()), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse err, BaseResponse response) {
                // The spinner hides on success and on failure. An error shows the server message
                // as a toast and leaves the grid empty.
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                if (err != null) {
                    ToastUtils.showErrorToast(BadgesActivity.this, err.getMessage());
                    return;
                }
                JSONArray array = response.getJsonArray();
                // Badges are appended to the list, and nothing here clears it, so each answer adds
                // to what the grid already holds.
                for (int i = 0; array != null && i < array.length(); i++) badges.add(new Gamification(array.optJSONObject(i)));
                adapter.notifyDataSetChanged();
            }
        });
    }
}
