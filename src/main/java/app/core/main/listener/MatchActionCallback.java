package app.core.main.listener;

import com.norvirex.norvirex.model.MultipleMatchItem;
import com.norvirex.norvirex.model.NewsFeed;

/** A screen told which match the match-action handler picked. */
public interface MatchActionCallback {
    void onMatchSelected(int position, NewsFeed.Match selectedMatch, MultipleMatchItem multipleMatchItem);
}
