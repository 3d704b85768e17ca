/*
 * Shows a compact player card in a bottom sheet. newInstance stores the player id as an argument,
 * onCreateView reads it back and requests the mini profile, and show fills the header and a
 * three-column grid of stat tiles from the answer. Until that answer arrives the content is hidden
 * behind a progress bar and player stays null, which the follow handler checks. The public
 * view-named methods handle taps: the photo and the batting style lead to the full profile,
 * insights to the insights screen, and both close the sheet; chat and follow need a logged-in
 * user.
 */
package com.norvirex.norvirex.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.PlayerIdRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.chat.ChatActivity;
import com.norvirex.norvirex.insights.PlayerInsighsActivity;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerStats;

import org.json.JSONObject;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.util.AppUtils;
import butterknife.ButterKnife;

/** A player's card over the current screen (player-profile-mini): photo, name, city, skills, stat tiles; follow, share, chat, and the way on to the full profile or insights. */
public class MiniPlayerProfileFragment extends BottomSheetDialogFragment {
    public ImageView ivPlayerPhoto, ivProTag, ivFollow, ivShare, ivChat, ivBottomShadow;
    public com.norvirex.android.view.TextView tvPlayerName, tvCity, tvSkills, tvAssociationTag;
    public com.norvirex.android.view.TextView tvBatterStyle;
    public RecyclerView recycleStats;
    public LinearLayout btnViewInsights, layContent;
    public com.norvirex.android.view.Button btnViewProfile;
    public ProgressBar progressBar;
    /**
     * Read from the arguments in onCreateView; every request and link here uses it, not player.
     */
    public int playerId;
    /**
     * Built from the profile answer in show; it is null before that or after a failed load.
     */
    public Player player;

    /**
     * The id travels as an argument, so a recreated fragment still has it.
     */
    public static MiniPlayerProfileFragment newInstance(int playerId) {
        MiniPlayerProfileFragment f = new MiniPlayerProfileFragment();
        Bundle args = new Bundle();
        args.putInt("playerId", playerId);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mini_player_profile, container, false);
        ButterKnife.bind(this, view);
        playerId = requireArguments().getInt("playerId");
        recycleStats.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The card stays hidden until show runs, so a failed load leaves an empty sheet with the
        // progress bar gone.
        layContent.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        ApiClient2.call("get_player_profile_mini", NorviRex.apiService.getPlayerProfileMini(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), playerId), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // A sheet dismissed before the answer has no views left to fill.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                if (error != null || response.getJsonObject() == null) {
                    // Without a server message, the toast text is empty.
                    AppUtils.showToast(getActivity(), error != null ? error.getMessage() : "");
                    return;
                }
                show(response.getJsonObject());
            }
        });
        return view;
    }

    private void show(JSONObject data) {
        player = new Player(data);
        layContent.setVisibility(View.VISIBLE);
        tvPlayerName.setText(player.getName());
        tvCity.setText(player.getCityName());
        tvSkills.setText(player.getPlayerSkill());
        tvBatterStyle.setText(player.getBattingHand());
        // optString gives an empty string when the key is missing, which hides the tag.
        String tag = data.optString("association_tag");
        tvAssociationTag.setText(tag);
        tvAssociationTag.setVisibility(tag.isEmpty() ? View.GONE : View.VISIBLE);
        ivProTag.setVisibility(player.getIsPlayerPro() == 1 ? View.VISIBLE : View.GONE);
        ivFollow.setSelected(player.getIsFollow() == 1);
        // With no photo, the view keeps its layout image.
        if (!AppUtils.isEmptyString(player.getPhoto())) AppUtils.loadImage(getActivity(), player.getPhoto(), ivPlayerPhoto, true);
        // The stat tiles come from the same answer object as the header.
        recycleStats.setAdapter(new StatesAdapter(getActivity(), R.layout.raw_player_states, new PlayerStats(data).items));
    }

    public void ivPlayerPhoto(View v) {
        btnViewProfile(v);
    }

    public void tvBatterStyle(View v) {
        btnViewProfile(v);
    }

    public void btnViewProfile(View v) {
        startActivity(new Intent(getActivity(), PlayerProfileActivity.class).putExtra("playerId", playerId));
        // The sheet closes once the full profile has started; chat leaves it open.
        dismiss();
    }

    public void btnViewInsights(View v) {
        startActivity(new Intent(getActivity(), PlayerInsighsActivity.class).putExtra("playerId", playerId));
        dismiss();
    }

    public void ivChat(View v) {
        if (NorviRex.getInstance().isLoggedOut()) {
            AppUtils.showToast(getActivity(), getString(R.string.please_login_msg));
            return;
        }
        startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("playerId", playerId));
    }

    /** Follows the player, or unfollows one already followed; only a logged-in user may. */
    public void btnFollow(View v) {
        if (player == null) return;
        if (NorviRex.getInstance().isLoggedOut()) {
            AppUtils.showToast(getActivity(), getString(R.string.please_login_msg));
            return;
        }
        // Decided from the state at tap time: a followed player (isFollow 1) is unfollowed, and
        // any other value follows.
        final boolean follow = player.getIsFollow() != 1;
        PlayerIdRequest request = new PlayerIdRequest(String.valueOf(playerId));
        ApiClient2.call("follow-player", follow
                ? NorviRex.apiService.followPlayer(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), request)
                : NorviRex.apiService.unfollowPlayer(AppUtils.getDeviceId(getActivity()), NorviRex.getInstance().getAccessToken2(), request), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                // Errors are silent here; the icon and player change only on success.
                if (!isAdded() || error != null) return;
                player.setIsFollow(follow ? 1 : 0);
                ivFollow.setSelected(follow);
            }
        });
    }

    public void btnShare(View v) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_player_profile, player == null ? "" : player.getName(), "https://sportsportal.example/player-profile/" + playerId));
        startActivity(Intent.createChooser(share, getString(R.string.share)));
    }

    public void btnBack(View v) {
        dismiss();
    }
}
