/*
 * Shows a match's award winners as swipeable cards in a ViewPager. The cards are the player of the
 * match, best batsman and best bowler. Users can like a card's player, change the player of the
 * match and share a card as an image. onTabVisible calls loadHeroes, which fetches the heroes,
 * rebuilds players in a fixed order and installs a HeroPagerAdapter; each page is tagged with its
 * position, and later code finds the current card by that tag. Like, change-hero and share actions
 * all use viewPager.getCurrentItem() as an index into players. Sharing renders a card to a framed
 * bitmap; on API 23 and above it may first ask for storage permission and resume from shareView
 * and pendingShareTitle.
 */
package com.norvirex.norvirex.scorecard;

import com.norvirex.norvirex.matches.MatchTeamActivity;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ShareBottomSheetFragment;
import com.norvirex.norvirex.api.request.EndorsePlayerRequest;
import com.norvirex.norvirex.api.request.UpdateNorviRexRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Player;
import com.google.gson.JsonObject;

import app.util.MarketUtilKt;
import app.util.AppUtils;
import app.core.common.view.PagerPageTransformer;
import app.booking.api.ApiClient2;
import app.booking.api.ApiCallback;
import app.core.main.Analytics;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the hero pager and handles the fixed buttons through its own onClick. Several
 * methods cast the host to ScoreBoardActivity, so it must be hosted by that activity for those
 * paths to work.
 */
public class HeroesFragment extends Fragment implements View.OnClickListener {
    public View rootView;
    @BindView(R.id.btnLike)
    public ImageView btnLike;
    /**
     * Read from the launching intent's "match_id" extra in setupViews, with 0 when the extra is
     * absent, and sent with every hero, endorse and change request.
     */
    public int matchId;
    @BindView(R.id.btnChanHero)
    public Button btnChanHero;

    public ViewPager viewPager;
    public Activity hostActivity;
    /**
     * Set by loadHeroes only when the response has a "player_of_the_match" object, and passed as
     * the previous player to showChangeHeroDialog.
     */
    public Player playerOfTheMatch;
    /**
     * Cards in pager order: player of the match, then best batsman, then best bowler, each present
     * only if the response has it. The adapter reads its count and pages from this list, so a page
     * index equals a list index.
     */
    public List<Player> players = new ArrayList<>();
    /**
     * Adds 3 to the over value sent by endorsePlayer when true.
     */
    public boolean isSecondInnings;
    /**
     * Sent as the inning id string in endorse requests.
     */
    public int teamId;
    /**
     * Cleared when the selected card is highlighted in the change dialog; the confirm button sends
     * the update only while it is false.
     */
    public boolean isChangeHeroPending = false;
    /**
     * Read from the intent's "showHeroes" extra in setupViews and again on each onTabVisible, and
     * only logged in this code.
     */
    public boolean showHeroes;
    @BindView(com.norvirex.gcc.R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.layEndorse)
    public RelativeLayout layEndorse;
    @BindView(R.id.btnEndorse)
    public TextView btnEndorse;
    @BindView(R.id.img_like)
    public ImageView img_like;
    @BindView(R.id.layShare)
    public RelativeLayout layShare;
    @BindView(com.norvirex.gcc.R.id.viewEmpty)
    public View viewEmpty;
    @BindView(com.norvirex.gcc.R.id.ivImage)
    public ImageView ivImage;
    @BindView(com.norvirex.gcc.R.id.tvDetail)
    public TextView tvDetail;
    @BindView(com.norvirex.gcc.R.id.tvShare)
    public TextView tvShare;
    @BindView(com.norvirex.gcc.R.id.ivShare)
    public ImageView ivShare;
    @BindView(com.norvirex.gcc.R.id.layBottom)
    public LinearLayout layBottom;
    @BindView(R.id.rel_progress)
    public RelativeLayout rel_progress;
    public HeroPagerAdapter heroAdapter;
    /**
     * The page found by the scroll listener or by shareCurrentHero; onRequestPermissionsResult
     * resumes a share only when it is non-null.
     */
    public View currentPage;
    public String currentTitle;
    public boolean fromMatch;
    /**
     * The view to render when a share waits on the storage permission; set by a card's share click
     * or by shareCurrentHero before the request is made.
     */
    public View shareView;
    /**
     * shareUrl, when non-empty, selects the deep-link share message; pendingShareTitle is the
     * caption used when a share resumes after the permission result.
     */
    public String shareUrl, pendingShareTitle;

    public HeroesFragment() {
        // Required empty public constructor
    }


    /**
     * Refreshes the host reference from getActivity(); onAttach has already set it to the same
     * activity.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
    }

    /**
     * Inflates the layout, binds the annotated views, wires listeners through setupViews and tints
     * the fixed like icon before returning the root.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host reference must already be set here, because setupViews reads the
        // launching intent through it before onActivityCreated runs.
        rootView = inflater.inflate(R.layout.fragment_heroes, container, false);
        ButterKnife.bind(this, rootView);
        setupViews(rootView);
        // The int -1 is 0xFFFFFFFF, so the color filter tints the icon opaque white.
        img_like.setColorFilter(-1);
        return rootView;
    }

    /**
     * Registers this fragment as click handler for the endorse and share controls and for the
     * change-hero button. It also reads the intent flags and installs the scroll listener that
     * tracks the visible card.
     */
    public final void setupViews(View view) {
        // Hides the empty-state panel until a load says otherwise.
        showEmptyState(false, "");
        matchId = hostActivity.getIntent().getIntExtra("match_id", 0);
        btnChanHero.setOnClickListener(this);
        btnEndorse.setOnClickListener(this);


        tvShare.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        layShare.setOnClickListener(this);

        layEndorse.setOnClickListener(this);


        // The pager is looked up by hand rather than bound, so it exists only after this call.
        viewPager = (ViewPager) view.findViewById(R.id.overlap_pager);
        fromMatch = hostActivity.getIntent().getBooleanExtra("fromMatch", false);
        showHeroes = hostActivity.getIntent().getBooleanExtra("showHeroes",false);
        Logger2.logWithTag("getActivity", "= " + showHeroes);

        // Only onPageScrolled does work; it updates currentPage and currentTitle while the pager
        // moves.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Each page is tagged with its adapter position in instantiateItem, so the page is
                // found by that tag rather than by child index.
                currentPage = viewPager.findViewWithTag(position);
                if (currentPage != null)
                    currentTitle = ((TextView) currentPage.findViewById(com.norvirex.gcc.R.id.tvTitle)).getText().toString();
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });



    }

    /**
     * Runs before onCreateView, which is why setupViews can read the intent through hostActivity.
     */
    @Override
    public void onAttach(Context context) {
        // Stores the host so the adapter's inflater and the API callbacks can reach it.
        // onActivityCreated sets it again.
        super.onAttach(context);
        hostActivity = (Activity) context;
    }


    /**
     * Called when the heroes tab is shown. It records the match title as the default share
     * caption, re-reads the showHeroes flag and reloads the heroes. It also logs a visit event,
     * and any analytics exception is caught so it cannot stop the load.
     */
    public void onTabVisible() {
        // Casts the host to ScoreBoardActivity; another host type throws ClassCastException here.
        pendingShareTitle = ((ScoreBoardActivity) getActivity()).matchTitle;

        showHeroes = hostActivity.getIntent().getBooleanExtra("showHeroes", false);
        Logger2.logWithTag("showHeroes", "= " + showHeroes);
        loadHeroes();
        try {
            Analytics.getInstance(getActivity()).logEvent("Match_Heroes_Tab_Visits");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one card per entry in players. Cards are colored and filled according to the player's
     * type: 1 for player of the match, 2 for best batsman and 3 for best bowler, as assigned in
     * loadHeroes. When showFullStats is set, stats are listed per innings; otherwise a longer
     * single-innings line is shown.
     */
    public class HeroPagerAdapter extends PagerAdapter {
        public boolean showFullStats;
        /**
         * Initialized when the adapter is constructed, so hostActivity must already be set at that
         * point.
         */
        public LayoutInflater inflater = (LayoutInflater) hostActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public HeroPagerAdapter(boolean showFullStats) {
            this.showFullStats = showFullStats;
        }

        /**
         * Removes the page view that instantiateItem added; the object is the view itself.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return players.size();
        }

        /**
         * Inflates a card and tags it with its position. It fills in the title, team, photo and
         * stats, and wires the card's change-hero, like, photo and share clicks. The view is added
         * to the container and returned as the page key, which isViewFromObject compares by
         * identity.
         */
        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View myImageLayout = inflater.inflate(R.layout.raw_heroes_new_match, container, false);
            TextView tvTitle = (TextView) myImageLayout.findViewById(com.norvirex.gcc.R.id.tvTitle);
            // The tag is an autoboxed Integer, and findViewWithTag compares tags with equals, so
            // findViewWithTag(position) elsewhere finds this page.
            myImageLayout.setTag(position);
            TextView tvTeamName = (TextView) myImageLayout.findViewById(com.norvirex.gcc.R.id.tvTeamName);
            TextView tvPlayerName = (TextView) myImageLayout.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
            TextView tvBatting = (TextView) myImageLayout.findViewById(R.id.txt_batting);
            TextView tvBowling = (TextView) myImageLayout.findViewById(R.id.txt_bowling);
            ImageView ivDivider = (ImageView) myImageLayout.findViewById(com.norvirex.gcc.R.id.ivDivider);
            ImageView ivProTag = (ImageView) myImageLayout.findViewById(com.norvirex.gcc.R.id.ivProTag);
            ImageView ivPlayer = (ImageView) myImageLayout.findViewById(R.id.ivPlayer);

            LinearLayout rlMain = (LinearLayout) myImageLayout.findViewById(R.id.rlMain);
            RelativeLayout layShare = (RelativeLayout) myImageLayout.findViewById(R.id.layShare);
            LinearLayout llBottom = (LinearLayout) myImageLayout.findViewById(R.id.llBottom);

            TextView tvTeamRunOrWicket = (TextView) myImageLayout.findViewById(R.id.tvTeamRunOrWicket);
            TextView tvRunWicketStatus = (TextView) myImageLayout.findViewById(R.id.tvRunWicketStatus);
            ImageView ivBottomVertical = (ImageView) myImageLayout.findViewById(R.id.ivBottomVertical);
            ImageView imgDividerOne = (ImageView) myImageLayout.findViewById(R.id.imgDividerOne);

            RelativeLayout layEndorseRaw = (RelativeLayout) myImageLayout.findViewById(R.id.layEndorseRaw);
            TextView btnEndorseRaw = (TextView) myImageLayout.findViewById(R.id.btnEndorseRaw);
            ImageView btnLikeRaw = (ImageView) myImageLayout.findViewById(R.id.btnLikeRaw);
            RelativeLayout rlChangeHeroes = (RelativeLayout) myImageLayout.findViewById(R.id.rlChangeHeroes);
            // Read once per page build, so a later change to the activity flag shows only on cards
            // built after it.
            boolean showChange = ((ScoreBoardActivity) getActivity()).isChangeMatchHeroes;
            Logger2.log("Change Hereoes:" + showChange);
            // Opens the team screen in change-hero mode with request code 3; onActivityResult
            // handles the chosen player.
            rlChangeHeroes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MatchTeamActivity.class);
                    intent.putExtra("changeHero", true);
                    intent.putExtra("matchId", matchId);
                    startActivityForResult(intent, 3);
                }
            });

            // Captured as final so the photo click below shows this card's player even after other
            // pages are built.
            final Player player = players.get(position);
            Logger2.log("GET ENDORSE:" + player.getEndorse() + " IS LOGGED IN ENDORSE:" + player.getIsEndorsed());
            // The pro badge shows only when the flag equals 1.
            ivProTag.setVisibility(player.getIsPlayerPro() == 1 ? View.VISIBLE : View.GONE);

            if (AppUtils.isEmptyString(player.getPhoto())) {
                ivPlayer.setImageResource(R.drawable.default_player);
            } else {
                AppUtils.loadImageFromUrl(getContext(), player.getPhoto(), ivPlayer, true, true, -1, false, null, "sq", "user_profile/");
            }

            // Title and team come from the first non-null score block in this order: first-innings
            // batting, first-innings bowling, second-innings batting, second-innings bowling. If
            // all four are null, the layout's own text stays.
            if (player.getScoreInfoBat1st() != null) {
                tvTitle.setText(player.getScoreInfoBat1st().getMatchTitle());
                tvTeamName.setText(player.getScoreInfoBat1st().getTeamName());
            } else if (player.getScoreInfoBowl1st() != null) {
                tvTitle.setText(player.getScoreInfoBowl1st().getMatchTitle());
                tvTeamName.setText(player.getScoreInfoBowl1st().getTeamName());
            } else if (player.getScoreInfoBat2nd() != null) {
                tvTitle.setText(player.getScoreInfoBat2nd().getMatchTitle());
                tvTeamName.setText(player.getScoreInfoBat2nd().getTeamName());
            } else if (player.getScoreInfoBowl2nd() != null) {
                tvTitle.setText(player.getScoreInfoBowl2nd().getMatchTitle());
                tvTeamName.setText(player.getScoreInfoBowl2nd().getTeamName());
            }
            tvPlayerName.setText(player.getPlayerName());
            // Type 1 card (player of the match): red styling. The change-hero control replaces the
            // share control when the activity allows changing heroes, and the run/wicket counter
            // is hidden.
            if (player.getType() == 1) {
                logAwardEvent(player.getPkPlayerId(), "MoM");
                rlMain.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red_link));
                llBottom.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_a41506));
                if (showChange) {
                    rlChangeHeroes.setVisibility(View.VISIBLE);
                    layShare.setVisibility(View.GONE);
                } else {
                    rlChangeHeroes.setVisibility(View.GONE);
                    layShare.setVisibility(View.VISIBLE);

                }

                tvRunWicketStatus.setVisibility(View.GONE);
                tvTeamRunOrWicket.setVisibility(View.GONE);
                imgDividerOne.setVisibility(View.GONE);

                // Without first-innings batting, the card shows bowling only and reads
                // getScoreInfoBowl1st() without a null check, so such a player must have
                // first-innings bowling data.
                if (player.getScoreInfoBat1st() == null) {
                    ivDivider.setVisibility(View.GONE);
                    tvBatting.setVisibility(View.GONE);
                    if (player.getScoreInfoBowl1st().getBowlOver() != null) {
                        tvBowling.setVisibility(View.VISIBLE);

                        String llAttribute;
                        // Full-stats form: one line per innings, each value separated by four
                        // non-breaking spaces inside a colored font tag. The second line is added
                        // only when second-innings bowling exists and has a non-null over count.
                        if (showFullStats) {
                            llAttribute = player.getScoreInfoBowl1st().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlEco();

                            if (player.getScoreInfoBowl2nd() != null && player.getScoreInfoBowl2nd().getBowlOver() != null) {
                                llAttribute += "<br/>" + player.getScoreInfoBowl2nd().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlEco();
                            }
                        } else {
                            // Compact form built from first-innings bowling only, with a <BR/>
                            // splitting the six values three and two plus the last.
                            llAttribute = player.getScoreInfoBowl1st().getInnings() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlHeighestWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font><BR/>" + player.getScoreInfoBowl1st().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlEco();
                        }
                        // Html.fromHtml turns the font tags and line breaks into styled text.
                        tvBowling.setText(Html.fromHtml(llAttribute));
                    } else {
                        tvBowling.setVisibility(View.GONE);
                        ivDivider.setVisibility(View.GONE);
                    }

                } else {
                    // This counter is hidden above for type 1 cards, so setting it only changes
                    // text that is not shown.
                    tvTeamRunOrWicket.setText(player.getScoreInfoBat1st().getOnlyRuns());
                    tvBatting.setVisibility(View.VISIBLE);

                    String attribute;
                    if (showFullStats) {
                        attribute = player.getScoreInfoBat1st().getBatRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatFour() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatSix() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getStrikeRate();
                        // The second-innings line depends on a non-null four count, not on the run
                        // count.
                        if (player.getScoreInfoBat2nd() != null && player.getScoreInfoBat2nd().getBatFour() != null) {
                            attribute += "<br/>" + player.getScoreInfoBat2nd().getBatRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat2nd().getBatFour() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat2nd().getBatSix() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat2nd().getStrikeRate();
                        }
                    } else {
                        attribute = player.getScoreInfoBat1st().getInnings() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatHighScore() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatFour() + "<font color='#BA4234'>&#160&#160&#160&#160</font><BR/>" + player.getScoreInfoBat1st().getBatSix() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getStrikeRate() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatAvg();
                    }
                    tvBatting.setText(Html.fromHtml(attribute));

                    // A player of the match with batting data shows bowling too when first-innings
                    // bowling exists with overs; otherwise the bowling line and divider are
                    // hidden.
                    if (player.getScoreInfoBowl1st() != null && player.getScoreInfoBowl1st().getBowlOver() != null) {
                        tvBowling.setVisibility(View.VISIBLE);

                        String llAttribute;
                        if (showFullStats) {
                            llAttribute = player.getScoreInfoBowl1st().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlEco();


                            if (player.getScoreInfoBowl2nd() != null && player.getScoreInfoBowl2nd().getBowlOver() != null) {
                                llAttribute += "<br/>" + player.getScoreInfoBowl2nd().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlEco();
                            }
                        } else {
                            llAttribute = player.getScoreInfoBowl1st().getInnings() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlHeighestWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font><BR/>" + player.getScoreInfoBowl1st().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlEco();
                        }

                        tvBowling.setText(Html.fromHtml(llAttribute));
                    } else {
                        tvBowling.setVisibility(View.GONE);
                        ivDivider.setVisibility(View.GONE);
                    }
                }
            } else if (player.getType() == 2) {
                // Type 2 card (best batsman): green styling and a total-runs counter. The bowling
                // line is hidden, and first-innings batting is read without a null check.
                logAwardEvent(player.getPkPlayerId(), "BBat");
                rlMain.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.win_team));
                llBottom.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_11aa8b));
                ivBottomVertical.setImageResource(R.color.green_light);

                // Adds the second-innings runs only under the same four-count check used for the
                // stats line. For example, "45" and "30" give 75, shown as "75".
                int run = AppUtils.stringToInt(player.getScoreInfoBat1st().getOnlyRuns());
                if (player.getScoreInfoBat2nd() != null && player.getScoreInfoBat2nd().getBatFour() != null) {
                    run += AppUtils.stringToInt(player.getScoreInfoBat2nd().getOnlyRuns());
                }
                tvTeamRunOrWicket.setText(run + "");

                tvBatting.setVisibility(View.VISIBLE);

                String attribute;
                // Same per-innings and compact batting layouts as the player-of-the-match branch.
                if (showFullStats) {
                    attribute = player.getScoreInfoBat1st().getBatRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatFour() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatSix() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getStrikeRate();
                    if (player.getScoreInfoBat2nd() != null && player.getScoreInfoBat2nd().getBatFour() != null) {
                        attribute += "<br/>" + player.getScoreInfoBat2nd().getBatRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat2nd().getBatFour() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat2nd().getBatSix() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat2nd().getStrikeRate();
                    }
                } else {
                    attribute = player.getScoreInfoBat1st().getInnings() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatHighScore() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatFour() + "<font color='#BA4234'>&#160&#160&#160&#160</font><BR/>" + player.getScoreInfoBat1st().getBatSix() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getStrikeRate() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBat1st().getBatAvg();
                }
                tvBatting.setText(Html.fromHtml(attribute));
                tvBowling.setVisibility(View.GONE);
                ivDivider.setVisibility(View.GONE);
            } else if (player.getType() == 3) {
                // Type 3 card (best bowler): yellow styling and a total-wickets counter with a "W"
                // label. The batting line is hidden, and first-innings bowling is read without a
                // null check.
                logAwardEvent(player.getPkPlayerId(), "BBow");
                rlMain.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.yellow_count));
                llBottom.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_eb9308));
                ivBottomVertical.setImageResource(R.color.yellow_light);

                tvBowling.setVisibility(View.VISIBLE);

                String llAttribute;
                // Sums wickets across innings, counting the second only when it has a non-null
                // over count. For example, "3" and "2" give 5.
                int totalWickets = AppUtils.stringToInt(player.getScoreInfoBowl1st().getOnlyWickets());
                if (player.getScoreInfoBowl2nd() != null && player.getScoreInfoBowl2nd().getBowlOver() != null) {
                    totalWickets += AppUtils.stringToInt(player.getScoreInfoBowl2nd().getOnlyWickets());
                }

                tvTeamRunOrWicket.setText(totalWickets + "");
                tvRunWicketStatus.setText("W");

                tvBowling.setVisibility(View.VISIBLE);
                if (showFullStats) {
                    llAttribute = player.getScoreInfoBowl1st().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlEco();
                    if (player.getScoreInfoBowl2nd() != null && player.getScoreInfoBowl2nd().getBowlOver() != null) {
                        llAttribute += "<br/>" + player.getScoreInfoBowl2nd().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlRun() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl2nd().getBowlEco();
                    }
                } else {
                    llAttribute = player.getScoreInfoBowl1st().getInnings() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlOver() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getMaidenOvers() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlHeighestWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font><BR/>" + player.getScoreInfoBowl1st().getBowlWicket() + "<font color='#BA4234'>&#160&#160&#160&#160</font>" + player.getScoreInfoBowl1st().getBowlEco();
                }
                tvBowling.setText(Html.fromHtml(llAttribute));
                tvBatting.setVisibility(View.GONE);
                ivDivider.setVisibility(View.GONE);
            }

            // Shows the like count and filled state from the player model as loaded.
            setLikeState(btnEndorseRaw, btnLikeRaw, player.getEndorse(), player.getIsEndorsed());


            // Toggles the like for the page currently selected in the pager, not necessarily the
            // page this button belongs to. A logged-out user gets a warning toast and no request
            // is sent.
            layEndorseRaw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NorviRex.getInstance().isLoggedOut()) {
                        MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));
                        return;
                    }

                    // Sends 0 to remove an existing like (isEndorsed 1) and 1 otherwise.
                    endorsePlayer(players.get(viewPager.getCurrentItem()).getPkPlayerId(), players.get(viewPager.getCurrentItem()).getIsEndorsed() == 1 ? 0 : 1);
                }
            });
            ivPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.showFullImage(getActivity(), player.getPhoto());
                }
            });
            // Final copies so the share listener can reach this card's views.
            final LinearLayout layoutRef = rlMain;
            final TextView titleRef = tvTitle;
            final TextView playerNameRef = tvPlayerName;
            layShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Builds the share link from the match id and the activity's match title, then
                    // replaces spaces with hyphens. For example, a title "A vs B" becomes
                    // "A-vs-B". A non-empty shareUrl later selects the deep-link message.
                    shareUrl = "https://scores.example/scorecard/" + matchId + "/individual/" + ((ScoreBoardActivity) getActivity()).matchTitle;
                    shareUrl = shareUrl.replace(" ", "-");

                    shareView = layoutRef;
                    // Below API 23 storage permission is granted at install, so the card is shared
                    // at once with the player's name as caption.
                    if (Build.VERSION.SDK_INT < 23) {
                        shareViewAsImage(shareView, playerNameRef.getText().toString());
                    } else {
                        if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                            shareViewAsImage(shareView, playerNameRef.getText().toString());
                        } else {
                            // Keeps the card title and shareView for onRequestPermissionsResult.
                            // The system request (code 102) is made only if the user taps the
                            // dialog's action button.
                            pendingShareTitle = titleRef.getText().toString();
                            AppUtils.showActionDialog(getActivity(), R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (v.getId() == com.norvirex.gcc.R.id.btnAction)
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                                }
                            }, false);
                        }
                    }
                }
            });

            // The pager needs the view in the container before it is returned as the page key.
            container.addView(myImageLayout);
            return myImageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * Shows the filled icon when the signed-in user has liked (flag 1). The label is "LIKE"
         * for a count of 0, or includes the count, such as "LIKE (5)" for 5.
         */
        public void setLikeState(TextView btnEndorse, ImageView btnLike, int endorse, int isLoginEndorse) {
            if (isLoginEndorse == 1) {
                btnLike.setImageResource(R.drawable.like_white);
            } else {
                btnLike.setImageResource(R.drawable.like);
            }
            String endorseString;
            if (endorse == 0)
                endorseString = "LIKE";
            else
                endorseString = "LIKE (" + endorse + ")";
            btnEndorse.setText(endorseString);
        }
    }

    /**
     * Handles request code 3 from the team screen. A successful result with a "Selected Player"
     * extra opens the confirmation dialog comparing the current player of the match with the
     * choice. Other codes and cancelled results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();
        switch (requestCode) {

            case 3:
                if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("Selected Player")) {
                    final Player player = data.getParcelableExtra("Selected Player");
                    showChangeHeroDialog(playerOfTheMatch, player);
                }
                break;

            default:
                break;
        }
    }


    /**
     * Builds a two-card confirmation dialog. The first card shows the current player of the match
     * if known; the second shows the chosen player and starts selected. Confirming dismisses the
     * dialog and sends the change only while isChangeHeroPending is false. Cancelling only
     * dismisses.
     */
    public final void showChangeHeroDialog(final Player previousPlayer, final Player selectedPlayer) {
        //using custom dialog
        final AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), R.style.CustomAlertDialogStyle);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.raw_dialog_strike_change, null);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(true);

        //title
        TextView tvTitle = (TextView) dialogView.findViewById(com.norvirex.gcc.R.id.tvTitle);
        final TextView tvDesc = (TextView) dialogView.findViewById(com.norvirex.gcc.R.id.tvDesc);

        tvTitle.setText(getString(R.string.title_change_hero));
        tvDesc.setVisibility(View.VISIBLE);
        tvDesc.setText(getString(R.string.title_change_hero_desc));

        final View batsman1 = dialogView.findViewById(com.norvirex.gcc.R.id.viewBatsman1);
        final View batsman2 = dialogView.findViewById(com.norvirex.gcc.R.id.viewBatsman2);
        final LinearLayout layHeroTag = (LinearLayout) dialogView.findViewById(R.id.layHeroTag);
        layHeroTag.setVisibility(View.VISIBLE);

        // Selecting the new player's card clears the pending flag and moves the highlight from the
        // first card to it.
        batsman2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isChangeHeroPending = false;
                highlightCard(batsman2);
                unhighlightCard(batsman1);
            }
        });

        ImageView ivPlaying = (ImageView) batsman1.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        ImageView ivCurrentOut = (ImageView) batsman2.findViewById(com.norvirex.gcc.R.id.imgPlayer);
        TextView tvPlaying = (TextView) batsman1.findViewById(com.norvirex.gcc.R.id.tvPlayerName);
        TextView currentOut = (TextView) batsman2.findViewById(com.norvirex.gcc.R.id.tvPlayerName);

        // When there is no current player of the match, the first card keeps its layout text and
        // no photo is loaded for it.
        if (previousPlayer != null)
            tvPlaying.setText(previousPlayer.getPlayerName());
        // The chosen player's label comes from getName(), while cards elsewhere use
        // getPlayerName().
        currentOut.setText(selectedPlayer.getName());

        if (previousPlayer != null)
            AppUtils.loadImageFromUrl(getContext(), previousPlayer.getPhoto(), ivPlaying, false, false, -1, false, null, "m", "user_profile/");
        AppUtils.loadImageFromUrl(getContext(), selectedPlayer.getPhoto(), ivCurrentOut, false, false, -1, false, null, "m", "user_profile/");


        // Fires the listener above so the dialog opens with the new player highlighted and the
        // flag cleared.
        batsman2.callOnClick();

        Button btnNegative = (Button) dialogView.findViewById(com.norvirex.gcc.R.id.btnNegative);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        Button btnPositive = (Button) dialogView.findViewById(com.norvirex.gcc.R.id.btnPositive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                // Sends the chosen player's id; updateHeroPlayer reloads the cards on success.
                if (!isChangeHeroPending) {

                    updateHeroPlayer(selectedPlayer.getPkPlayerId());
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Returns a card to white with elevation 4 and hides its selection marks. The view must be a
     * CardView or the cast throws.
     */
    public final void unhighlightCard(View card) {
        CardView cardView = (CardView) card;
        cardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        card.findViewById(R.id.imgSelected).setVisibility(View.GONE);
        card.findViewById(R.id.cvSelectedBackground).setVisibility(View.GONE);
        cardView.setCardElevation(4);
    }

    /**
     * Marks a card as selected: green background, visible selection marks and elevation 10, so it
     * stands above the unselected card.
     */
    public final void highlightCard(View card) {
        CardView cardView = (CardView) card;
        cardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.green_background_color));
        card.findViewById(R.id.imgSelected).setVisibility(View.VISIBLE);
        card.findViewById(R.id.cvSelectedBackground).setVisibility(View.VISIBLE);
        cardView.setCardElevation(10);
    }


    /**
     * Stacks the logo, then the image, then a 90-pixel text band, all on white. The logo is drawn
     * at y=10, the image at logo height + 20 and the band at logo height + image height + 30. For
     * example, with a 60-pixel logo and a 400-pixel image, the canvas is 580 tall, the image
     * starts at 80 and the band at 490. Any failure returns null.
     */
    public final Bitmap addLogoFooter(Bitmap bitmap) {
        // Any failure, such as a missing font asset or bitmap allocation failure, is caught, and
        // the method returns null.
        try {
            Bitmap icon =
                    BitmapFactory.decodeResource(getResources(), R.drawable.norvirex_logo);

            //Create a new image bitmap and attach a brand new canvas to it
            Bitmap footerBitmap = Bitmap.createBitmap(bitmap.getWidth(), 90, Bitmap.Config.ARGB_8888);

            Canvas footerCanvas = new Canvas(footerBitmap);

            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_sourcesans_pro_regular));
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(getActivity(), R.color.gray_text));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(typeface);
            paint.setTextSize(AppUtils.dpToPx(getActivity(), 14));

            footerCanvas.drawColor(ContextCompat.getColor(getActivity(), R.color.background_color_old));
            // Text is centered because the paint is center-aligned and x is half the band width;
            // y=50 is the baseline within the 90-pixel band.
            int x = footerCanvas.getWidth() / 2;
            int y = 50;

            footerCanvas.drawText(getString(R.string.website_link), x, y, paint);

            //Create a new image bitmap and attach a brand new canvas to it
            Bitmap framedBitmap = Bitmap.createBitmap(bitmap.getWidth(), icon.getHeight() + bitmap.getHeight() + footerBitmap.getHeight() + 30, Bitmap.Config.ARGB_8888);

            // The framed canvas is as wide as the input, so a logo wider than the input is clipped
            // evenly on both sides.
            Canvas framedCanvas = new Canvas(framedBitmap);

            framedCanvas.drawColor(ContextCompat.getColor(getActivity(), R.color.white));
            framedCanvas.drawBitmap(icon, bitmap.getWidth() / 2 - icon.getWidth() / 2, 10, null);
            framedCanvas.drawBitmap(bitmap, 0, icon.getHeight() + 20, null);
            framedCanvas.drawBitmap(footerBitmap, 0, icon.getHeight() + bitmap.getHeight() + 30, null);

            return framedBitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Shows the progress view and requests the match's heroes. It rebuilds players from the
     * response, installs a new adapter and restores the activity's selected page. It then shows
     * the change-hero button or the share control depending on login and the activity flag. An
     * error shows its message in the empty state.
     */
    public final void loadHeroes() {
        rel_progress.setVisibility(View.VISIBLE);
        ApiClient2.call("get_match_heroes", NorviRex.apiService.getMatchHeroes(AppUtils.getDeviceId(hostActivity), NorviRex.getInstance().getAccessToken(), matchId), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse err, BaseResponse baseResponse) {
                rel_progress.setVisibility(View.GONE);
                // On error the method returns early, so the change-button visibility below is not
                // updated.
                if (err != null) {
                    showEmptyState(true, err.getMessage());
                    return;
                } else {
                    showEmptyState(false, "");
                    // A missing data object shows the empty-state message and returns before any
                    // adapter is installed.
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    if (jsonObject != null) {
                        Logger2.log("jsonObject " + jsonObject.toString());

                        try {
                            JSONObject heroesJson = new JSONObject(jsonObject.toString());

                            // Cleared before refilling, so repeated loads do not duplicate cards.
                            players.clear();
                            // Each award is added only when its key holds a JSON object. The fixed
                            // add order makes pager index 0 the first award present, not always
                            // player of the match. For example, a response with only a best bowler
                            // has that bowler at index 0.
                            if (heroesJson.optJSONObject("player_of_the_match") != null && !AppUtils.isEmptyString(heroesJson.optJSONObject("player_of_the_match").toString())) {

                                playerOfTheMatch = new Player(heroesJson.optJSONObject("player_of_the_match"), "Player Of The Match", true, 1);
                                players.add(playerOfTheMatch);

                            }

                            if (heroesJson.optJSONObject("best_batsman") != null && !AppUtils.isEmptyString(heroesJson.optJSONObject("best_batsman").toString())) {
                                Player bestBatsman = new Player(heroesJson.optJSONObject("best_batsman"), "Best Batsman", true, 2);
                                players.add(bestBatsman);
                            }
                            if (heroesJson.optJSONObject("best_bowler") != null && !AppUtils.isEmptyString(heroesJson.optJSONObject("best_bowler").toString())) {
                                Player bestBolder = new Player(heroesJson.optJSONObject("best_bowler"), "Best Bowler", true, 3);
                                players.add(bestBolder);
                            }

                            // With no awards the empty state is shown, but an adapter with zero
                            // pages is still installed below.
                            if (players.size() == 0) {
                                showEmptyState(true, hostActivity.getString(R.string.match_heroes_mesg));
                            }
                            if (hostActivity != null) {
                                Logger2.log("activity not null");

                                // Passes true, so cards built from this load use the per-innings
                                // stats layout.
                                heroAdapter = new HeroPagerAdapter(true);

                                viewPager.setAdapter(heroAdapter);

                                if (hostActivity instanceof ScoreBoardActivity) {
                                    // Restores the page the activity remembered; the index applies
                                    // to players as rebuilt above.
                                    viewPager.setCurrentItem(((ScoreBoardActivity) hostActivity).selectedHeroPosition);
                                }
                            }
                            // Keeps every card alive, so findViewWithTag finds each page by its
                            // position.
                            viewPager.setOffscreenPageLimit(players.size());

                            // Padding of 30 density units at the sides and 25 at top and bottom,
                            // with clipping off, lets neighbouring cards show at the edges. For
                            // example, density 2 gives 60 and 50 pixels.
                            viewPager.setClipToPadding(false);
                            viewPager.setPadding((int) (AppUtils.getDensity(hostActivity) * 30), (int) (AppUtils.getDensity(hostActivity) * 25), (int) (AppUtils.getDensity(hostActivity) * 30), (int) (AppUtils.getDensity(hostActivity) * 25));
                            if (getActivity() != null)
                                viewPager.setPageTransformer(false, new PagerPageTransformer(getActivity(), true));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        showEmptyState(true, hostActivity.getString(R.string.match_heroes_mesg));
                        return;
                    }
                }
                // For a logged-in user, the fixed change button and share control are shown in
                // turn, one of the two, following the activity's flag. For a logged-out user they
                // keep their current state.
                if (!NorviRex.getInstance().isLoggedOut()) {

                    if (getActivity() != null) {
                        btnChanHero.setVisibility(((ScoreBoardActivity) getActivity()).isChangeMatchHeroes ? View.VISIBLE : View.GONE);
                        layShare.setVisibility(btnChanHero.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                }
            }
        });
    }


    /**
     * Draws the view into a bitmap and adds a caption band above it on a dark padded canvas. It
     * then adds the logo and footer, builds the share message and opens the share sheet with the
     * image. Any exception is caught and printed, so a failure simply shows no sheet.
     */
    public final void shareViewAsImage(View view, String title) {
        try {
            // The view must already be laid out; a zero width or height makes createBitmap throw,
            // which the catch absorbs.
            Bitmap myBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas myCanvas = new Canvas(myBitmap);
            view.draw(myCanvas);

            //Create a new image bitmap and attach a brand new canvas to it
            Bitmap tempBitmap = Bitmap.createBitmap(myBitmap.getWidth(), myBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas tempCanvas = new Canvas(tempBitmap);

            // The card is drawn over dark gray, so transparent areas of the card come out dark
            // gray.
            tempCanvas.drawColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
            tempCanvas.drawBitmap(myBitmap, 0, 0, null);


            //Create a new image bitmap and attach a brand new canvas to it
            Bitmap tempBitmapText = Bitmap.createBitmap(myBitmap.getWidth(), AppUtils.dpToPx(getActivity(), 30), Bitmap.Config.ARGB_8888);

            Canvas tempCanvasText = new Canvas(tempBitmapText);


            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_sourcesans_pro_italic));
            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(getActivity(), R.color.white));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(typeface);
            paint.setTextSize(AppUtils.dpToPx(getActivity(), 12));

            tempCanvasText.drawColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
            int x = tempCanvasText.getWidth() / 2;
            // Caption baseline at 20 density units within the 30-unit band.
            int y = AppUtils.dpToPx(getActivity(), 20);
            tempCanvasText.drawText(title, x, y, paint);


            //Create a new image bitmap and attach a brand new canvas to it
            Bitmap paddedBitmap = Bitmap.createBitmap(myBitmap.getWidth() + 120, myBitmap.getHeight() + tempBitmapText.getHeight() + 90, Bitmap.Config.ARGB_8888);

            // The padded canvas is 120 pixels wider and 90 taller than the card plus the caption
            // band. For example, a 600x400 card and a 90-pixel band give 720x580. The card is
            // drawn at (60, 110), and the band at x = 300 - 300 + 50 = 50, y = 10.
            Canvas paddedCanvas = new Canvas(paddedBitmap);

            paddedCanvas.drawColor(ContextCompat.getColor(getActivity(), R.color.dark_gray));
            paddedCanvas.drawBitmap(myBitmap, 60, tempBitmapText.getHeight() + 20, null);
            paddedCanvas.drawBitmap(tempBitmapText, myBitmap.getWidth() / 2 - tempBitmapText.getWidth() / 2 + 50, 10, null);


            // addLogoFooter returns null on failure, and that null is passed on to the share
            // sheet.
            Bitmap bitmap = addLogoFooter(paddedBitmap);

            // The subject is "teamA and teamB" for a scoreboard host or the tournament title for a
            // tournament host, and empty for any other host.
            String shareSubject = "";
            if (hostActivity instanceof ScoreBoardActivity) {
                shareSubject = ((ScoreBoardActivity) hostActivity).teamA + " and " + ((ScoreBoardActivity) hostActivity).teamB;


                Logger2.log("TITLE " + shareSubject);
            } else if (hostActivity instanceof com.norvirex.norvirex.tournament.TournamentMatchesActivity) {
                shareSubject = ((com.norvirex.norvirex.tournament.TournamentMatchesActivity) hostActivity).title;
            }

            String message = "";
            if (!AppUtils.isEmptyString(shareUrl)) {
                String[] array = getResources().getStringArray(R.array.match_heroes_type_array);
                // Picks the award label by the current pager index from a string array, so the
                // array must have at least as many entries as there can be cards.
                message = getString(R.string.share_crichero_msg_deep_link, array[viewPager.getCurrentItem()], title, shareSubject, shareUrl) + " " + getString(R.string.share_via_app);
            } else {
                message = getString(R.string.share_crichero_msg, title, shareSubject) + " " + getString(R.string.share_via_app);
            }
            // The bundle keys set the MIME type, dialog title, message text and the names used for
            // the share event.
            ShareBottomSheetFragment shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(bitmap);
            Bundle b = new Bundle();
            b.putString("extra_share_type", "image/*");
            b.putString("dialog_title", "Share via");
            b.putString("extra_share_text", message);
            b.putBoolean("extra_is_share", true);
            b.putString("extra_share_content_type", "Scorebook share");
            b.putString("extra_share_content_name", shareSubject);
            shareBottomSheetFragment.setArguments(b);
            shareBottomSheetFragment.show(getActivity().getSupportFragmentManager(), shareBottomSheetFragment.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For code 102 it re-checks the permission itself rather than reading grantResults. If
     * granted, it shares the saved shareView with pendingShareTitle, but only when currentPage is
     * set; otherwise it shows an error toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        Logger2.log("requestCode " + requestCode);
        switch (requestCode) {
            case 102: {
                if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (currentPage != null)
                        shareViewAsImage(shareView, pendingShareTitle);
                } else {
                    MarketUtilKt.showErrorToast(getActivity(), getString(R.string.permission_not_granted));
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Handles the fixed controls bound in setupViews: endorse and like, three share views, and the
     * change-hero button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // No break, so layEndorse falls through to the endorse handling below.
            case R.id.layEndorse:

            case R.id.btnEndorse:
            case R.id.btnLike:

                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(getActivity(), getString(R.string.please_login_msg));
                    return;
                }

                // With no cards there is no current item to endorse, so nothing is sent.
                if (players.size() > 0) {
                    Logger2.log("CALL CLICK");
                    // Runs btnLike's own click listeners before sending the toggle.
                    btnLike.callOnClick();
                    endorsePlayer(players.get(viewPager.getCurrentItem()).getPkPlayerId(), players.get(viewPager.getCurrentItem()).getIsEndorsed() == 1 ? 0 : 1);
                }
                break;

            case com.norvirex.gcc.R.id.ivShare:
            case com.norvirex.gcc.R.id.tvShare:
            case R.id.layShare:
                // Builds the same hyphenated link as a card's share click, then shares the current
                // card.
                shareUrl = "https://scores.example/scorecard/" + matchId + "/individual/" + ((ScoreBoardActivity) getActivity()).matchTitle;
                shareUrl = shareUrl.replace(" ", "-");
                shareCurrentHero();
                break;


            case R.id.btnChanHero:
                Intent intent = new Intent(getActivity(), MatchTeamActivity.class);
                intent.putExtra("changeHero", true);
                intent.putExtra("matchId", matchId);
                startActivityForResult(intent, 3);
                break;
        }
    }

    /**
     * Shares the current card with its title as caption. On API 23 and above without storage
     * permission, it stores the card and title and asks through a dialog before requesting code
     * 102.
     */
    public final void shareCurrentHero() {
        // Falls back to the page tagged with the current index when no scroll has set currentPage yet.
        if (currentPage == null)
            currentPage = viewPager.findViewWithTag(viewPager.getCurrentItem());

        // Does nothing when no page matches, for example before any adapter is installed.
        if (currentPage != null) {
            currentTitle = ((TextView) currentPage.findViewById(com.norvirex.gcc.R.id.tvTitle)).getText().toString();
            AppUtils.animateClick(getActivity(), ivShare);

            if (Build.VERSION.SDK_INT < 23) {
                shareViewAsImage(currentPage, currentTitle);
            } else {
                if (ContextCompat.checkSelfPermission(hostActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    shareViewAsImage(currentPage, currentTitle);
                } else {
                    shareView = currentPage;
                    pendingShareTitle = currentTitle;
                    AppUtils.showActionDialog(getActivity(), R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg), getString(R.string.im_ok), getString(R.string.not_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getId() == com.norvirex.gcc.R.id.btnAction)
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                        }
                    }, false);
                }
            }
        }
    }


    /**
     * Sends a like (type 1) or unlike (type 0) for a player. On success it copies the returned
     * count and liked flag into the model at the current pager index and redraws only that page's
     * like views through setLikeState. The adapter is not notified.
     */
    public final void endorsePlayer(int playerId, int type) {

        String inningId = teamId + "";
        // The over value is the pager index plus 1, or plus 4 when isSecondInnings is set. For
        // example, index 2 gives 3, or 6 in the second innings.
        int over = viewPager.getCurrentItem() + (isSecondInnings == true ? 4 : 1);
        EndorsePlayerRequest request = new EndorsePlayerRequest(matchId + "", inningId, over + "", playerId, type);
        ApiClient2.call("endorse-player", NorviRex.apiService.endorsePlayer(AppUtils.getDeviceId(hostActivity), NorviRex.getInstance().getAccessToken(), request), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse err, BaseResponse baseResponse) {
                // Hides the progress view on both outcomes; errors are only logged.
                rel_progress.setVisibility(View.GONE);
                if (err != null) {
                    Logger2.log("err " + err);
                    return;
                } else {
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    if (jsonObject != null) {
                        Logger2.log("jsonObject " + jsonObject.toString());
                        Logger2.log("API CALLED" + jsonObject.get("total_endorse_count"));

                        //Set Anim on btnLike here
                        try {
                            AppUtils.animateClick(getContext(), btnLike);
                            JSONObject endorseJson = new JSONObject(jsonObject.toString());
                            // The model updated is the one at the current index when the response
                            // arrives.
                            players.get(viewPager.getCurrentItem()).setEndorse(endorseJson.optInt("total_endorse_count"));
                            players.get(viewPager.getCurrentItem()).setIsEndorsed(endorseJson.optInt("is_loggedin_endorse"));
                            //Just update the text without notifying the fragment.
                            View currentView = viewPager.findViewWithTag(viewPager.getCurrentItem());
                            // Assumes the page tagged with the current index exists; its like
                            // views are refreshed in place.
                            TextView btnEndorseRaw = (TextView) currentView.findViewById(R.id.btnEndorseRaw);
                            ImageView btnLikeRaw = (ImageView) currentView.findViewById(R.id.btnLikeRaw);
                            heroAdapter.setLikeState(btnEndorseRaw, btnLikeRaw, players.get(viewPager.getCurrentItem()).getEndorse(), players.get(viewPager.getCurrentItem()).getIsEndorsed());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }


        });

    }

    /**
     * Shows or hides the empty panel. When shown, it sets a white background and the blank-state
     * image, puts the message into the fragment's bound title view and hides the detail text.
     */
    public final void showEmptyState(boolean show, String message) {
        if (!show) {
            viewEmpty.setVisibility(View.GONE);
        } else {
            viewEmpty.setVisibility(View.VISIBLE);
            viewEmpty.setBackgroundResource(R.color.white);


            ivImage.setImageResource(R.drawable.matchcricheroes_blankstate);
            tvTitle.setText(message);
            tvDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server to make the given player the player of the match. On success it hides the
     * change button, shows the share control and clears the activity's change flag so later cards
     * stop offering the change, then reloads the heroes. Errors are only logged.
     */
    public final void updateHeroPlayer(int playerId) {

        rel_progress.setVisibility(View.VISIBLE);
        // The two trailing "0" values are sent unchanged with each request.
        UpdateNorviRexRequest updateNorviRexRequest = new UpdateNorviRexRequest(matchId + "", playerId + "", "0", "0");
        Logger2.log("request " + updateNorviRexRequest.toString());
        ApiClient2.call("update_match_heroes", NorviRex.apiService.updateMatchHeroes(AppUtils.getDeviceId(hostActivity), NorviRex.getInstance().getAccessToken(), updateNorviRexRequest), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse err, BaseResponse baseResponse) {
                rel_progress.setVisibility(View.GONE);
                if (err != null) {
                    Logger2.log("err " + err);
                    return;
                } else {
                    btnChanHero.setVisibility(View.GONE);
                    layShare.setVisibility(View.VISIBLE);
                    ((ScoreBoardActivity) getActivity()).isChangeMatchHeroes = false;
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    Logger2.log("jsonObject " + jsonObject.toString());

                    try {
                        JSONObject responseJson = new JSONObject(jsonObject.toString());
                        // The reload runs only if the response data parses as a JSONObject; a
                        // parse failure skips it.
                        loadHeroes();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        });

    }


    /**
     * Triggers a share of the current card from outside the pager by clicking that card's own
     * share layout, as a tap would. Nothing happens if no page carries the current index.
     */
    public void triggerShare() {
        // Finds the page by its position tag and clicks its own share layout, so the share follows
        // the card's own path.
        View child = viewPager.findViewWithTag(viewPager.getCurrentItem());

        if (child != null) {
            child.findViewById(R.id.layShare).callOnClick();
        }

        Logger2.log("View Pager Current Position:" + viewPager.getCurrentItem());
    }


    /**
     * Cancels pending calls by the tags passed to ApiClient2.call, so their callbacks do not touch
     * views after the fragment stops.
     */
    @Override
    public void onStop() {
        ApiClient2.cancelCall("update_match_heroes");
        ApiClient2.cancelCall("get_match_heroes");
        ApiClient2.cancelCall("get_tournament_heroes");
        ApiClient2.cancelCall("endorse-player");

        super.onStop();
    }

    /**
     * Sets the "Latest_Awards" user property to the award code only when the signed-in user is the
     * awarded player. Logged-out users are skipped, and any exception is swallowed so card
     * building continues.
     */
    public void logAwardEvent(int playerId, String type) {
        try {
            if (NorviRex.getInstance().isLoggedOut())
                return;
            if (NorviRex.getInstance().getCurrentUser().getUserId() == playerId)
                Analytics.getInstance(getActivity()).setUserProperty("Latest_Awards", type);
        } catch (Exception ex) {

        }
    }


}
