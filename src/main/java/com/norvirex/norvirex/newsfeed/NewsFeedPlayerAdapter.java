package com.norvirex.norvirex.newsfeed;

import android.content.Context;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.login.FollowsAdapter;
import com.norvirex.norvirex.model.Player;

import java.util.List;

/** The players a feed card lists (suggested players, reactors), each with a follow button. */
public class NewsFeedPlayerAdapter extends FollowsAdapter {
    public NewsFeedPlayerAdapter(Context context, List<Player> data, boolean showReactions) {
        super(context, R.layout.raw_player_follow, data);
        isLikesScreen = showReactions;
    }
}
