/*
 * Builds the swipeable pages of a match-heroes card, one page per player, each showing the
 * player's name, a teams line, photo, pro tag, award title and batting and bowling figures. The
 * constructor fixes how many pages exist. instantiateItem inflates and fills the page for one
 * position and adds it to the pager container, and destroyItem removes that same view again.
 * setFeedItemInfo stores the listener, feed item and feed position that each page's click handler
 * reads only at tap time, so it can be called before or after pages are built.
 */
package app.calvalix;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.ScoreInfo;
import com.norvirex.gcc.R;

import app.util.AppUtils;
import app.booking.FeedReloadListener;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.List;

public class MatchHeroesPagerAdapter extends PagerAdapter {
    /**
     * Set only through setFeedItemInfo; the click handlers read it when tapped, so while it is
     * null a tap does nothing.
     */
    public FeedReloadListener feedListener;
    /**
     * Overwritten by every instantiateItem call, so it holds the most recently built page, which
     * may be a neighbour the pager built ahead of the one on screen.
     */
    public View currentView;
    /**
     * Position of this card in the outer feed, not a page index; it is the value onCardClick
     * receives, whichever page was tapped.
     */
    public int position;
    public MainNewsFeed newsFeed;
    public boolean limitCount = true;

    public LayoutInflater inflater;
    public Context context;
    public List<Player> players;
    /**
     * Full list size captured at construction; the page count comes from visibleCount instead.
     */
    public int playerCount;
    /**
     * The default of 5 is always replaced in the constructor.
     */
    public int visibleCount = 5;
    /**
     * Put between stat values; Html.fromHtml renders it as four non-breaking spaces inside a
     * coloured font tag, giving fixed gaps between the columns.
     */
    public String htmlSpacer = "<font color='#BA4234'>&#160&#160&#160&#160</font>";

    public MatchHeroesPagerAdapter(Context context, List<Player> _oTopPerformanceList, boolean limitCount) {
        this.context = context;
        this.limitCount = limitCount;
        // Kept by reference, not copied, so the list must keep at least visibleCount entries while
        // pages are built or get(position) throws.
        players = _oTopPerformanceList;
        playerCount = players.size();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With limitCount true, 8 players give 5 pages and 3 players give 3; with limitCount
        // false, 8 players give 8. A null list throws here on size().
        visibleCount = (limitCount && players.size() > 5) ? 5 : players.size();
    }

    @Override
    public int getCount() {
        // The pager asks for pages only in the range 0 to visibleCount - 1, which is why
        // instantiateItem can index the list directly.
        return visibleCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // position is a page index below visibleCount, not the feed position held in the field of
        // the same name.
        final Player player = players.get(position);
        currentView = inflater.inflate(R.layout.raw_news_feed_match_heroes, container, false);
        final LinearLayout layout = currentView.findViewById(R.id.layCenterCard);
        ImageView ivPlayerPhoto = currentView.findViewById(R.id.ivPlayerPhoto);
        ImageView ivProTag = currentView.findViewById(R.id.ivProTag);
        ImageView ivDivider = currentView.findViewById(R.id.ivDivider);
        TextView tvPlayerName = currentView.findViewById(R.id.tvPlayerName);
        TextView tvTeams = currentView.findViewById(R.id.tvTeams);
        TextView tvAwardName = currentView.findViewById(R.id.tvAwardName);
        TextView tvBatting = currentView.findViewById(R.id.tvBatting);
        TextView tvBowling = currentView.findViewById(R.id.tvBowling);

        ArrayList<String> names = new ArrayList<>();

        tvPlayerName.setText(player.getPlayerName());
        // Example: team "A", opponent "B" and 20 total overs give "A vs B (20 Ov.)"; with a null
        // or empty over count the suffix is left off.
        String teams = player.getTeamName() + " vs " + player.getOppTeamName();
        if (!AppUtils.isNullOrEmpty(player.getMatchTotalOver())) {
            teams += " (" + player.getMatchTotalOver() + " Ov.)";
        }
        ArrayList<String> teamName = new ArrayList<>();
        teamName.add(player.getTeamName());
        // The player's own team name is passed as a one-element list next to the full teams
        // string.
        tvTeams.setText(AppUtils.formatTeams(context, teams, teamName));

        // A null or empty photo shows the bundled placeholder instead of starting a load.
        if (AppUtils.isNullOrEmpty(player.getPhoto())) {
            ivPlayerPhoto.setImageResource(R.drawable.ic_placeholder_player);
        } else {
            AppUtils.loadImage(context, player.getPhoto(), ivPlayerPhoto, true, true, -1, false, null, "sq", "user_profile/");
        }

        if (player.getIsPlayerPro() == 1) {
            ivProTag.setVisibility(View.VISIBLE);
        } else {
            ivProTag.setVisibility(View.GONE);
        }


        tvAwardName.setText(player.getCardTitle());

        // With no first batting innings the card is bowling-only; if there is no first bowling
        // innings either, the bowling row is hidden as well.
        if (player.getScoreInfoBat1st() == null) {
            tvBatting.setVisibility(View.GONE);
            ivDivider.setVisibility(View.GONE);
            String awardTitle = context.getString(R.string.award_title, player.getPlayerName());
            if (player.getScoreInfoBowl1st() != null) {
                names.add(player.getScoreInfoBowl1st().getMatchTitle());
            }

            // A missing innings or null bowl-over value means no bowling figures, so the row and
            // divider are hidden.
            if (player.getScoreInfoBowl1st() != null && player.getScoreInfoBowl1st().getBowlOver() != null) {
                tvBowling.setVisibility(View.VISIBLE);
                String bowling = "";

                // Types 1 and 3 build the same five-column line: overs, maidens, runs, wickets,
                // economy. For any other type the string stays empty, so the row is visible with
                // no text unless the type block further down hides it.
                if (player.getType() == 1) {
                    bowling = player.getScoreInfoBowl1st().getBowlOver() + htmlSpacer + player.getScoreInfoBowl1st().getMaidenOvers() + htmlSpacer + player.getScoreInfoBowl1st().getBowlRun() + htmlSpacer + player.getScoreInfoBowl1st().getBowlWicket() + htmlSpacer + player.getScoreInfoBowl1st().getBowlEco();
                    if (player.getScoreInfoBowl2nd() != null && player.getScoreInfoBowl2nd().getBowlOver() != null) {
                        // A second bowling innings is added after a line break only when it exists
                        // and has a non-null bowl-over value.
                        bowling = bowling + "<br/>" + player.getScoreInfoBowl2nd().getBowlOver() + htmlSpacer + player.getScoreInfoBowl2nd().getMaidenOvers() + htmlSpacer + player.getScoreInfoBowl2nd().getBowlRun() + htmlSpacer + player.getScoreInfoBowl2nd().getBowlWicket() + htmlSpacer + player.getScoreInfoBowl2nd().getBowlEco();
                    }

                } else if (player.getType() == 3) {
                    bowling = player.getScoreInfoBowl1st().getBowlOver() + htmlSpacer + player.getScoreInfoBowl1st().getMaidenOvers() + htmlSpacer + player.getScoreInfoBowl1st().getBowlRun() + htmlSpacer + player.getScoreInfoBowl1st().getBowlWicket() + htmlSpacer + player.getScoreInfoBowl1st().getBowlEco();
                    if (player.getScoreInfoBowl2nd() != null && player.getScoreInfoBowl2nd().getBowlOver() != null) {
                        bowling = bowling + "<br/>" + player.getScoreInfoBowl2nd().getBowlOver() + htmlSpacer + player.getScoreInfoBowl2nd().getMaidenOvers() + htmlSpacer + player.getScoreInfoBowl2nd().getBowlRun() + htmlSpacer + player.getScoreInfoBowl2nd().getBowlWicket() + htmlSpacer + player.getScoreInfoBowl2nd().getBowlEco();
                    }
                }
                tvBowling.setText(Html.fromHtml(bowling));
            } else {
                tvBowling.setVisibility(View.GONE);
                ivDivider.setVisibility(View.GONE);
            }
        } else {
            // With a first batting innings the batting row and divider start visible; the type
            // block further down can still hide them.
            tvBatting.setVisibility(View.VISIBLE);
            ivDivider.setVisibility(View.VISIBLE);
            String awardTitle = context.getString(R.string.award_title, player.getPlayerName());
            names.add(player.getScoreInfoBat1st().getMatchTitle());
            // Four columns: runs, fours, sixes, strike rate.
            String batting = player.getScoreInfoBat1st().getBatRun() + htmlSpacer + player.getScoreInfoBat1st().getBatFour() + htmlSpacer + player.getScoreInfoBat1st().getBatSix() + htmlSpacer + player.getScoreInfoBat1st().getStrikeRate();
            // The second batting innings is gated on its fours value being non-null, unlike
            // bowling, which checks overs.
            if (player.getScoreInfoBat2nd() != null && player.getScoreInfoBat2nd().getBatFour() != null) {
                batting = batting + "<br/>" + player.getScoreInfoBat2nd().getBatRun() + htmlSpacer + player.getScoreInfoBat2nd().getBatFour() + htmlSpacer + player.getScoreInfoBat2nd().getBatSix() + htmlSpacer + player.getScoreInfoBat2nd().getStrikeRate();
            }
            tvBatting.setText(Html.fromHtml(batting));
            // Same bowling rules as the bowling-only branch above; a missing first bowling innings
            // also hides the divider, even though batting is shown.
            if (player.getScoreInfoBowl1st() != null && player.getScoreInfoBowl1st().getBowlOver() != null) {
                tvBowling.setVisibility(View.VISIBLE);
                String bowling = "";

                if (player.getType() == 1) {
                    bowling = player.getScoreInfoBowl1st().getBowlOver() + htmlSpacer + player.getScoreInfoBowl1st().getMaidenOvers() + htmlSpacer + player.getScoreInfoBowl1st().getBowlRun() + htmlSpacer + player.getScoreInfoBowl1st().getBowlWicket() + htmlSpacer + player.getScoreInfoBowl1st().getBowlEco();
                    if (player.getScoreInfoBowl2nd() != null && player.getScoreInfoBowl2nd().getBowlOver() != null) {
                        bowling = bowling + "<br/>" + player.getScoreInfoBowl2nd().getBowlOver() + htmlSpacer + player.getScoreInfoBowl2nd().getMaidenOvers() + htmlSpacer + player.getScoreInfoBowl2nd().getBowlRun() + htmlSpacer + player.getScoreInfoBowl2nd().getBowlWicket() + htmlSpacer + player.getScoreInfoBowl2nd().getBowlEco();
                    }

                } else if (player.getType() == 3) {
                    bowling = player.getScoreInfoBowl1st().getBowlOver() + htmlSpacer + player.getScoreInfoBowl1st().getMaidenOvers() + htmlSpacer + player.getScoreInfoBowl1st().getBowlRun() + htmlSpacer + player.getScoreInfoBowl1st().getBowlWicket() + htmlSpacer + player.getScoreInfoBowl1st().getBowlEco();
                    if (player.getScoreInfoBowl2nd() != null && player.getScoreInfoBowl2nd().getBowlOver() != null) {
                        bowling = bowling + "<br/>" + player.getScoreInfoBowl2nd().getBowlOver() + htmlSpacer + player.getScoreInfoBowl2nd().getMaidenOvers() + htmlSpacer + player.getScoreInfoBowl2nd().getBowlRun() + htmlSpacer + player.getScoreInfoBowl2nd().getBowlWicket() + htmlSpacer + player.getScoreInfoBowl2nd().getBowlEco();
                    }
                }
                tvBowling.setText(Html.fromHtml(bowling));
            } else {
                tvBowling.setVisibility(View.GONE);
                ivDivider.setVisibility(View.GONE);
            }
        }

        // Runs after the score block, so the type has the last word on visibility: type 2 hides
        // the bowling row and divider, type 3 hides the batting row and divider, and type 1 hides
        // nothing. For example, a type 3 player with both innings still shows only bowling. None
        // of the branches changes the batting text colour; other types keep the layout's default
        // background.
        if (player.getType() == 1) {
            layout.setBackgroundResource(R.color.red_link);
            tvAwardName.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvTeams.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvBowling.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (player.getType() == 2) {
            tvBowling.setVisibility(View.GONE);
            ivDivider.setVisibility(View.GONE);
            layout.setBackgroundResource(R.color.win_team);
            tvAwardName.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvTeams.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvBowling.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else if (player.getType() == 3) {
            tvBatting.setVisibility(View.GONE);
            ivDivider.setVisibility(View.GONE);
            layout.setBackgroundResource(R.color.yellow_count);
            tvAwardName.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvTeams.setTextColor(ContextCompat.getColor(context, R.color.white));
            tvBowling.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        names.add(player.getPlayerName());
        // The handler reads feedListener, newsFeed and the feed position at tap time, not when the
        // page is built.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedListener != null) {
                    // Passes the outer feed position, not this page's index, so every page of the
                    // card reports the same position.
                    feedListener.onCardClick(layout, newsFeed, MatchHeroesPagerAdapter.this.position);
                    Logger2.d("feedItemListener is Not Null");
                }
            }
        });

        // The pager expects instantiateItem to attach the view itself; destroyItem relies on this
        // to remove it.
        container.addView(currentView);
        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }


    /**
     * Can be called after pages exist; already built pages pick up the new values on their next
     * tap.
     */
    public void setFeedItemInfo(FeedReloadListener feedListener, MainNewsFeed newsFeed, int position) {
        this.feedListener = feedListener;
        this.newsFeed = newsFeed;
        this.position = position;
    }
}
