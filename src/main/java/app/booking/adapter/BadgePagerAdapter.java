/*
 * ViewPager adapter that builds one page per Gamification badge on demand and shows the same
 * player's photo and name on every page. instantiateItem inflates a page, adds it to the container
 * and returns the view itself as its key. isViewFromObject relies on that key, and destroyItem
 * removes the view again. Taps on the photo reach the host only when the context implements
 * BadgeAdapterListener.
 */
package app.booking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.Gamification;
import com.norvirex.norvirex.model.Player;

import java.util.List;

import app.util.AppUtils;

/** One page per badge: its icon, name and description under the player's photo and name; each page is tagged "myview"+position. */
public class BadgePagerAdapter extends PagerAdapter {
    /** Told when the player's photo is tapped. */
    public interface BadgeAdapterListener {
        void onProfilePhotoClick();
    }

    private final Context context;
    private final List<Gamification> badges;
    private final Player player;

    public BadgePagerAdapter(Context context, List<Gamification> badges, Player player) {
        this.context = context;
        this.badges = badges;
        this.player = player;
    }

    @Override
    public int getCount() { return badges == null ? 0 : badges.size(); }

    @Override
    public boolean isViewFromObject(View view, Object object) { return view == object; }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The root is not attached here because the adapter adds the view itself at the end.
        View view = LayoutInflater.from(context).inflate(R.layout.raw_badge_page, container, false);
        view.setTag("myview" + position);
        Gamification badge = badges.get(position);
        ((TextView) view.findViewById(R.id.tvBadgeName)).setText(badge.getName());
        ((TextView) view.findViewById(R.id.tvBadgeDesc)).setText(badge.getDescription());
        AppUtils.loadImage(context, badge.getIcon(), view.findViewById(R.id.ivBadge), false, true, R.drawable.award_icon, false, null, "", "");
        ImageView ivPlayer = view.findViewById(R.id.ivPlayer);
        // With no player the name and photo stay as the layout has them, but the tap listener
        // below is still attached.
        if (player != null) {
            ((TextView) view.findViewById(R.id.tvPlayerName)).setText(player.getName());
            AppUtils.loadImage(context, player.getPhoto(), ivPlayer, true, true, R.drawable.award_inactive, false, null, "", "");
        }
        // The listener is taken from the context, so only a context that implements the interface
        // gets the taps; otherwise the photo does nothing.
        if (context instanceof BadgeAdapterListener) {
            ivPlayer.setOnClickListener(v -> ((BadgeAdapterListener) context).onProfilePhotoClick());
        }
        // The pager does not add the returned object itself, so the page must be added here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
}
