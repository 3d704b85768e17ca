/*
 * Builds the swipeable pages of a super-heroes card, one page per gamification entry, each showing
 * the player, the award name and description, a badge icon and a pro tag. The constructor captures
 * the logged-in user's id. instantiateItem uses it to show an extra action area only on pages that
 * belong to that user. Both the card and the action area call the listener set by setFeedItemInfo,
 * read at tap time, with the outer feed position. destroyItem removes the views that
 * instantiateItem added.
 */
package app.calvalix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.Gamification;
import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.gcc.R;

import app.util.AppUtils;
import app.booking.FeedReloadListener;
import app.logging.core.Logger2;

import java.util.List;

public class SuperHeroesPagerAdapter extends PagerAdapter {

    public FeedReloadListener feedListener;
    public View currentView;
    public int position;
    public MainNewsFeed newsFeed;
    public boolean limitCount = true;

    public LayoutInflater inflater;
    public Context context;
    public List<Gamification> gamifications;
    public int gamificationCount;
    /**
     * Set to the full list size in the constructor, so every entry gets a page.
     */
    public int itemCount = 5;
    public String htmlSpacer = "<font color='#BA4234'>&#160&#160&#160&#160</font>";
    /**
     * Left at 0 when the session is logged out, so the owner check below then matches only an
     * entry whose player id is 0.
     */
    public int userId;

    public SuperHeroesPagerAdapter(Context context, List<Gamification> _oTopPerformanceList, boolean limitCount) {
        this.context = context;
        this.limitCount = limitCount;
        gamifications = _oTopPerformanceList;

        gamificationCount = gamifications.size();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list must be non-null, and it is kept by reference, so it must not shrink below
        // itemCount while pages are built.
        itemCount = gamifications.size();
        if (!NorviRex.getInstance().isLoggedOut()) {
            userId = NorviRex.getInstance().getCurrentUser().getUserId();
        }
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Gamification gamification = gamifications.get(position);
        // Logs each page as it is built, including pages the pager creates ahead of the visible
        // one.
        Logger2.d("Page position " + position + "  Name " + gamification.getName());
        currentView = inflater.inflate(R.layout.raw_news_feed_super_heroes_match, container, false);
        final RelativeLayout layout = currentView.findViewById(R.id.layCenterCard);
        final LinearLayout actionLayout = currentView.findViewById(R.id.layAction);
        ImageView ivPlayerPhoto = currentView.findViewById(R.id.ivPlayerPhoto);
        ImageView ivUnlockedBadge = currentView.findViewById(R.id.ivUnlockedBadge);
        ImageView ivProTag = currentView.findViewById(R.id.ivProTag);
        TextView tvPlayerName = currentView.findViewById(R.id.tvPlayerName);
        TextView tvName = currentView.findViewById(R.id.tvName);
        TextView tvDesc = currentView.findViewById(R.id.tvDesc);

        tvPlayerName.setText(gamification.getPlayerName());
        tvName.setText(gamification.getName());
        tvDesc.setText(gamification.getDescription());


        if (AppUtils.isNullOrEmpty(gamification.getPlayerPhoto())) {
            ivPlayerPhoto.setImageResource(R.drawable.ic_placeholder_player);
        } else {
            // The photo and the badge use the same "m" size, each from its own folder; either
            // field null or empty falls back to the player placeholder.
            AppUtils.loadImage(context, gamification.getPlayerPhoto(), ivPlayerPhoto, true, true, -1, false, null, "m", "user_profile/");
        }

        if (AppUtils.isNullOrEmpty(gamification.getIcon())) {
            ivUnlockedBadge.setImageResource(R.drawable.ic_placeholder_player);
        } else {
            AppUtils.loadImage(context, gamification.getIcon(), ivUnlockedBadge, true, true, -1, false, null, "m", "gamification_icon/");
        }


        if (gamification.getIsPlayerPro() == 1) {
            ivProTag.setVisibility(View.VISIBLE);
        } else {
            ivProTag.setVisibility(View.GONE);
        }

        // Compares the stored user id with the entry's player id, so only the signed-in user's own
        // achievements show the action area.
        if (userId == gamification.getPlayerId()) {
            actionLayout.setVisibility(View.VISIBLE);
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedListener != null) {
                        // Same call as the card click below; the two differ only in the view
                        // passed as the first argument.
                        feedListener.onCardClick(actionLayout, newsFeed, SuperHeroesPagerAdapter.this.position);
                        Logger2.d("feedItemListener is Not Null");
                    }
                }
            });
        } else {
            actionLayout.setVisibility(View.GONE);
        }


        // Set on every page, whether or not the action area is shown.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedListener != null) {
                    feedListener.onCardClick(layout, newsFeed, SuperHeroesPagerAdapter.this.position);
                    Logger2.d("feedItemListener is Not Null");
                }
            }
        });

        container.addView(currentView);
        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * Stores the values that both click handlers read at tap time; the position is the card's
     * place in the feed, not a page index.
     */
    public void setFeedItemInfo(FeedReloadListener feedListener, MainNewsFeed newsFeed, int position) {
        this.feedListener = feedListener;
        this.newsFeed = newsFeed;
        this.position = position;
    }
}
