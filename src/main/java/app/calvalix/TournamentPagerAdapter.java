/*
 * Pages through player award cards, each showing the player, award, award icon, tournament and
 * photo. The page count is fixed at construction and can be capped at five. Each page's view is
 * its own key for isViewFromObject. Card taps are forwarded to a listener set through
 * setFeedItemInfo, along with the feed item and position stored there rather than the page index.
 */
package app.calvalix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.Player;
import com.norvirex.gcc.R;

import app.booking.FeedReloadListener;
import app.util.AppUtils;

import java.util.List;

/** Pager of a tournament's heroes or awards: the player, the award and its icon, the tournament. */
public class TournamentPagerAdapter extends PagerAdapter {
    public FeedReloadListener feedListener;
    public MainNewsFeed newsFeed;
    public int position;
    public Context context;
    public List<Player> players;
    public LayoutInflater inflater;
    /**
     * itemCount is computed once in the constructor. Players added to or removed from the list
     * later do not change the page count.
     */
    public int itemCount;

    public TournamentPagerAdapter(Context context, List<Player> players, boolean limitCount) {
        this.context = context;
        this.players = players;
        inflater = LayoutInflater.from(context);
        // With limitCount true, 8 players give 5 pages and 3 players give 3. With limitCount
        // false, every player gets a page.
        itemCount = limitCount && players.size() > 5 ? 5 : players.size();
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's view as its key, so comparing identity is enough
        // here.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int index) {
        // ViewPager asks only for indexes below getCount. Since itemCount never exceeds
        // players.size(), this lookup stays within the list as it was at construction.
        Player player = players.get(index);
        View view = inflater.inflate(com.norvirex.norvirex.R.layout.raw_news_feed_tournament_heroes, container, false);
        final RelativeLayout layout = view.findViewById(R.id.layCenterCard);
        ((TextView) view.findViewById(R.id.tvPlayerName)).setText(player.getPlayerName());
        ((TextView) view.findViewById(R.id.tvAwardName)).setText(player.getHeroesType());
        ((TextView) view.findViewById(R.id.tvTournamentName)).setText(player.getTournamentName());
        ((ImageView) view.findViewById(R.id.ivHeroIcon)).setImageResource(player.getResHeroIcon());
        ImageView photo = view.findViewById(R.id.ivPlayerPhoto);
        // When AppUtils.isNullOrEmpty holds for the photo, a placeholder drawable is set and no
        // load is started.
        if (AppUtils.isNullOrEmpty(player.getPhoto())) {
            photo.setImageResource(R.drawable.ic_placeholder_player);
        } else {
            AppUtils.loadImage(context, player.getPhoto(), photo, true, true, -1, false, null, "m", "user_profile/");
        }
        // The click handler reads feedListener, newsFeed and position when tapped, not when built.
        // A setFeedItemInfo call made after the pages exist still takes effect.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedListener != null) {
                    // This passes the adapter's position field set by setFeedItemInfo, not the
                    // page index, so every page in one pager reports the same position.
                    feedListener.onCardClick(layout, newsFeed, TournamentPagerAdapter.this.position);
                }
            }
        });
        // PagerAdapter requires the page to be added to the container here. The view returned
        // below is the key that isViewFromObject and destroyItem receive.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int index, Object object) {
        // The object passed in is the view instantiateItem added, so removing it undoes that
        // addView.
        container.removeView((View) object);
    }

    /** Sets the target of the card's click; without it, taps are ignored. */
    public void setFeedItemInfo(FeedReloadListener feedListener, MainNewsFeed newsFeed, int position) {
        this.feedListener = feedListener;
        this.newsFeed = newsFeed;
        this.position = position;
    }
}
