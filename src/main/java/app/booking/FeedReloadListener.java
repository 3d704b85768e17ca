package app.booking;

import android.view.View;

import com.norvirex.norvirex.model.MainNewsFeed;

/** Taps on a feed card: the card itself, a view inside it, and a long press on its like button. */
public interface FeedReloadListener {
    void onCardClick(View view, MainNewsFeed feed, int position);

    void onFeedChildClick(View view, MainNewsFeed feed, int position);

    void onLikeClicked(View view, MainNewsFeed feed, int position);
}
