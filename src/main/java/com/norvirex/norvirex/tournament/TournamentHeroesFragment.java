/*
 * Shows a tournament's hero players as swipeable cards in a pager, lets the user like a player,
 * and shares a framed screenshot of a card. initialize stores the tournament id, title and setting
 * permission, then calls loadMatches, which fetches the list, replaces players and builds a new
 * PlayerPagerAdapter whose cards read from players by position. Like taps go through
 * endorsePlayer, whose reply updates that player and redraws the card found by its position tag.
 * Share taps set the share fields and currentPageView, then call shareScreenshot at once or after
 * the storage permission result; shareScreenshot frames the capture and passes it through
 * addWatermark before opening the share sheet. onCreateView must run before initialize, since
 * loadMatches touches bound views immediately.
 */
package com.norvirex.norvirex.tournament;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.ShareBottomSheetFragment;
import com.norvirex.norvirex.api.request.EndorsePlayerRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Player;
import com.norvirex.gcc.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.core.common.view.PagerPageTransformer;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.logging.core.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also the load-more listener: onLoadMoreRequested starts another fetch only when the previous
 * load has finished and the last response reports a next page.
 */
public class TournamentHeroesFragment extends Fragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Action button inside the empty view; made visible only when updateEmptyView's conditions all
     * hold.
     */
    @BindView(R.id.btnAction)
    Button btnAction;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    /**
     * Set by initialize. Together with the host activity type and its tab count, it decides
     * whether the empty view offers the button that opens the hero-setting screen.
     */
    boolean canSetHeroes;
    private View rootView;
    /**
     * Stays false until the first reply arrives, and while false loadMatches shows the progress
     * overlay. Every loadMatches call resets it to false, and its callback sets it back to true on
     * both error and success.
     */
    private boolean isLoaded;
    /**
     * Filled by a card's share tap and read later by shareScreenshot; shareText goes into the
     * share sheet arguments.
     */
    String shareText = "";
    String shareContent = "";
    String shareLink = "";
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvDetail)
    TextView tvDetail;
    @BindView(R.id.viewEmpty)
    View viewEmpty;

    /**
     * Progress overlay shown by loadMatches before the first reply and hidden by both request
     * callbacks.
     */
    @BindView(com.norvirex.norvirex.R.id.rel_progress)
    RelativeLayout rel_progress;
    /**
     * Set only by initialize; sent with the heroes request, passed to the hero-setting screen and
     * used in the share link.
     */
    private int tournamentId;
    /**
     * Last successful response, kept so onLoadMoreRequested can read its page data for the next
     * request.
     */
    BaseResponse lastResponse;
    private ViewPager heroesPager;
    String title="";
    /**
     * Backing list for the pager. Each successful load clears and refills it, and the adapter, the
     * card click handlers and the endorse callback all index into it by position.
     */
    private List<Player> players = new ArrayList<>();
    /**
     * View captured for sharing. The page listener sets it while scrolling, and a share tap
     * overwrites it with that card's main layout just before capture, so
     * onRequestPermissionsResult shares whatever it holds at that moment.
     */
    View currentPageView;
    /**
     * True while a heroes request is in flight; onLoadMoreRequested will not start another until
     * it is cleared.
     */
    boolean isLoading = false;
    /**
     * Replaced on every successful load; endorsePlayer's callback uses it only for setLikeState.
     */
    PlayerPagerAdapter pagerAdapter;

    /**
     * Looks up the pager in rootView, so it must run after the layout is inflated. It only
     * attaches the scroll listener; the adapter comes later from loadMatches.
     */
    private void setupPager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL);

        heroesPager = (ViewPager) rootView.findViewById(com.norvirex.norvirex.R.id.overlap_pager);

        // Of the three callbacks only onPageScrolled acts, storing the pager child at the reported
        // index in currentPageView on every scroll frame.
        heroesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                          @Override
                          public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) { // position represents current page
                              // Current page index, which you can use to get the current card.
                            currentPageView = heroesPager.getChildAt(position);
                          }

                          @Override
                          public void onPageSelected(int position) {
                          }

                          @Override
                          public void onPageScrollStateChanged(int state) {
                          }
                      }
        );

    }

    /**
     * With isTrue it shows the empty view with msg as its title and the blank-state image and
     * hides the detail text; otherwise it only hides the empty view. The button appears only when
     * canSetHeroes is set, the host is TournamentMatchesActivity and its tab adapter has more than
     * 5 tabs; when any of these fails, the button's visibility is left as it was.
     */
    private void updateEmptyView(boolean isTrue, String msg) {
        if (isTrue) {
            viewEmpty.setVisibility(View.VISIBLE);
            viewEmpty.setBackgroundResource(com.norvirex.norvirex.R.color.white);
            tvTitle.setText(msg);
            ivImage.setImageResource(com.norvirex.norvirex.R.drawable.heroes_blank_state);
            tvDetail.setVisibility(View.GONE);
            if (canSetHeroes && getActivity() instanceof TournamentMatchesActivity && ((TournamentMatchesActivity) getActivity()).tabAdapter.getCount() > 5) {
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText(AppUtils.getLocalizedString(getActivity(), com.norvirex.norvirex.R.string.set_tournament_heroes));
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 5 is the value onActivityResult checks to reload after the
                        // heroes are changed.
                        Intent intent = new Intent(getActivity(), TournamentHeroesChangeActivityKt.class);
                        intent.putExtra("tournament_id", tournamentId);
                        startActivityForResult(intent, 5);
                    }
                });
            }
        } else {
            viewEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();

        // Reloads only for request code 5 with RESULT_OK. isRefresh true changes only the logged
        // text inside loadMatches.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            loadMatches(null, null, true);
        }
    }

    /**
     * Builds one card per entry in players. Every page is inflated fresh in instantiateItem and
     * removed in destroyItem, and the card view itself serves as the page's key object.
     */
    public class PlayerPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        boolean flag;

        public PlayerPagerAdapter(boolean flag) {
            this.flag = flag;
        }

        @Override
        public int getCount() {
            return players.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the card view as the key, so a page matches only its own
            // view by identity.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching, because the card is added to the container at the end of
            // this method.
            View card = LayoutInflater.from(getActivity()).inflate(com.norvirex.norvirex.R.layout
                            .raw_heroes_new_match, container,
                    false);

            TextView tvTitle = (TextView) card.findViewById(R.id.tvTitle);
            // The position tag lets endorsePlayer's callback find this card later with
            // findViewWithTag.
            card.setTag(position);
            TextView tvPlayerName = (TextView) card.findViewById(R.id.tvPlayerName);
            TextView tvTeamName = (TextView) card.findViewById(R.id.tvTeamName);
            TextView txtBattingInfo = (TextView) card.findViewById(com.norvirex.norvirex.R.id.txt_batting);
            TextView txtBowlingInfo = (TextView) card.findViewById(com.norvirex.norvirex.R.id.txt_bowling);
            ImageView ivDivider = (ImageView) card.findViewById(R.id.ivDivider);
            ImageView ivProTag = (ImageView) card.findViewById(R.id.ivProTag);
            ImageView ivPlayer = (ImageView) card.findViewById(com.norvirex.norvirex.R.id.ivPlayer);
            LinearLayout main = (LinearLayout) card.findViewById(com.norvirex.norvirex.R.id.rlMain);
            RelativeLayout layShare = (RelativeLayout) card.findViewById(com.norvirex.norvirex.R.id.layShare);

            LinearLayout llBottom = (LinearLayout) card.findViewById(com.norvirex.norvirex.R.id.llBottom);
            LinearLayout llMainData = (LinearLayout) card.findViewById(com.norvirex.norvirex.R.id.llMainData);

            TextView tvTeamRunOrWicket = (TextView) card.findViewById(com.norvirex.norvirex.R.id.tvTeamRunOrWicket);
            TextView tvRunWicketStatus = (TextView) card.findViewById(com.norvirex.norvirex.R.id.tvRunWicketStatus);

            ImageView ivBottomVertical = (ImageView) card.findViewById(com.norvirex.norvirex.R.id.ivBottomVertical);
            ImageView imgDividerOne = (ImageView) card.findViewById(com.norvirex.norvirex.R.id.imgDividerOne);

            RelativeLayout layEndorse = (RelativeLayout) card.findViewById(com.norvirex.norvirex.R.id.layEndorseRaw);
            TextView btnEndorse = (TextView) card.findViewById(com.norvirex.norvirex.R.id.btnEndorseRaw);
            ImageView btnLike = (ImageView) card.findViewById(com.norvirex.norvirex.R.id.btnLikeRaw);

            // This player object is captured by the photo click handler, while the like and share
            // handlers read players again by position at tap time.
            Player player = players.get(position);
            tvTeamName.setText(player.getTeamName());
            ivProTag.setVisibility(player.getIsPlayerPro() == 1 ? View.VISIBLE : View.GONE);


            if (AppUtils.isEmptyString(player.getPhoto())) {
                ivPlayer.setImageResource(com.norvirex.norvirex.R.drawable.default_player);
            } else {
                AppUtils.loadImage(getContext(), player.getPhoto(), ivPlayer, false, false, -1, false, null, "sq", "user_profile/");
            }
            tvPlayerName.setText(player.getPlayerName());
            tvTitle.setText(player.getHeroesType());

            // Batting rows are shown only for a non-empty list; otherwise the batting text and the
            // divider are hidden.
            if (player.getHeroesBattingInfo() != null && player.getHeroesBattingInfo().size() > 0) {
                bindBattingInfo(player, txtBattingInfo);
            } else {
                txtBattingInfo.setVisibility(View.GONE);
                ivDivider.setVisibility(View.GONE);
            }

            // The same rule for bowling: an empty or null list hides the bowling text and the
            // divider.
            if (player.getHeroesBowlingInfo() != null && player.getHeroesBowlingInfo().size() > 0) {
                bindBowlingInfo(player, txtBowlingInfo);
            } else {
                txtBowlingInfo.setVisibility(View.GONE);
                ivDivider.setVisibility(View.GONE);
            }
            // Fielding stats, when present, are written into the bowling text view, replacing any
            // bowling rows, and the batting text is hidden, so such a card shows only fielding
            // figures.
            if (player.getScoreInfoField() != null) {
                bindFieldingInfo(player, txtBowlingInfo);
                txtBattingInfo.setVisibility(View.GONE);
                ivDivider.setVisibility(View.GONE);
            }

            // The title color must be a string Color.parseColor accepts, such as #RRGGBB; it
            // colors both the card body and its main data section.
            if (!AppUtils.isEmptyString(player.getTitleColor())) {
                main.setBackgroundColor(Color.parseColor(player.getTitleColor()));
                llMainData.setBackgroundColor(Color.parseColor(player.getTitleColor()));
            }
            if (AppUtils.isNotEmpty(player.getStatsBgColor())) {
                llBottom.setBackgroundColor(Color.parseColor(player.getStatsBgColor()));
            }
            // type picks the bottom summary. Type 4 hides the run and wicket summary and its
            // divider; 5 shows getScoreInfoBat1st runs with the suffix R; 6 shows
            // getScoreInfoBowl1st wickets with W and forces the bowling text visible; any other
            // type hides the summary like 4 and also dims the vertical divider. Types 5 and 6 need
            // those score objects to be non-null.
            if (player.getType() == 4) {
                tvRunWicketStatus.setVisibility(View.GONE);
                tvTeamRunOrWicket.setVisibility(View.GONE);
                imgDividerOne.setVisibility(View.GONE);
            } else if (player.getType() == 5) {
                ivBottomVertical.setImageResource(com.norvirex.norvirex.R.color.white_50_opacity);
                tvTeamRunOrWicket.setText(player.getScoreInfoBat1st().getOnlyRuns());
                tvRunWicketStatus.setText("R");
            } else if (player.getType() == 6) {
                ivBottomVertical.setImageResource(com.norvirex.norvirex.R.color.white_50_opacity);
                txtBowlingInfo.setVisibility(View.VISIBLE);
                tvTeamRunOrWicket.setText(player.getScoreInfoBowl1st().getOnlyWickets());
                tvRunWicketStatus.setText("W");
            } else {
                ivBottomVertical.setImageResource(com.norvirex.norvirex.R.color.white_50_opacity);
                tvRunWicketStatus.setVisibility(View.GONE);
                tvTeamRunOrWicket.setVisibility(View.GONE);
                imgDividerOne.setVisibility(View.GONE);
            }
            // The initial label and icon come from the player's count and endorsed flag; the
            // endorse callback later redraws them through the same method.
            setLikeState(btnEndorse, btnLike, player.getEndorse(), player.getIsEndorsed());

            layEndorse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Logged-out users get a warning toast and no request is sent.
                    if (NorviRex.getInstance().isLoggedOut()) {
                        MarketUtilKt.showWarningToast(getActivity(), getString(com.norvirex.norvirex.R.string.please_login_msg));

                    } else {
                        // Uses the position this card was built for, not the pager's current item.
                        // Player id, new like state and position all come from this card when
                        // tapped. The like state is the opposite of the current one: 1
                        // becomes 0, and anything else becomes 1.
                        endorsePlayer(players.get(position).getPkPlayerId(), players.get(position).getIsEndorsed() == 1 ? 0 : 1, position, view);
                    }

                }
            });
            // Uses the player captured when the card was built, not a fresh lookup by position.
            ivPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.showFullImage(getActivity(), player.getPhoto());
                }
            });

            layShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Share text and content are read from players at tap time, using this card's
                    // position.
                    shareText = players.get(position).getShareText();
                    shareContent = "match between " + players.get(position).getTeamName() + " and " + players.get(position).getOppTeamName();
                    // The host activity is cast to TournamentMatchesActivity here without a check,
                    // so the share tap requires that host. Spaces in its title become hyphens in
                    // the link.
                    shareLink = "https://matchcenter.example/scorecard/" + tournamentId + "/individual/" + ((TournamentMatchesActivity) getActivity()).title;
                    shareLink = shareLink.replace(" ", "-");

                    // The capture target is this card's main layout, kept in the field so a later
                    // permission result can still share it.
                    currentPageView = main;
                    // If storage permission is already granted, the card is shared at once.
                    // Otherwise a dialog explains the need, and a click on the view with id
                    // btnAction requests the permission with code 1, which
                    // onRequestPermissionsResult handles.
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        shareScreenshot(currentPageView);
                    } else {
                        View.OnClickListener onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reacts only to the view with id btnAction; a click with any
                                // other id does nothing here.
                                switch (v.getId()) {
                                    case R.id.btnAction:
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                        break;
                                }

                            }
                        };

                        AppUtils.showAlertDialog(getActivity(), com.norvirex.norvirex.R.drawable.files_graphic,
                                getString(com.norvirex.norvirex.R.string.permission_title),
                                getString(com.norvirex.norvirex.R.string.file_permission_msg),
                                getString(com.norvirex.norvirex.R.string.im_ok),
                                getString(com.norvirex.norvirex.R.string.not_now), onClickListener, false);
                    }
                }
            });


            // The card must be added to the container before it is returned, since destroyItem
            // later removes this same view.
            container.addView(card);
            return card;
        }

        /**
         * An endorsed state of 1 shows the white icon, anything else the plain one. A count of 0
         * gives the label LIKE; any other count is shown in brackets, so 3 gives LIKE (3).
         */
        public void setLikeState(TextView btnEndorse, ImageView btnLike, int endorse, int isEndorse) {
            if (isEndorse == 1) {
                btnLike.setImageResource(com.norvirex.norvirex.R.drawable.like_white);
            } else {
                btnLike.setImageResource(com.norvirex.norvirex.R.drawable.like);

            }
            btnEndorse.setText(endorse == 0 ? "LIKE" : "LIKE (" + endorse + ")");

        }
    }

    /**
     * Sends a like or unlike for one player. On a reply with data, it stores the server's total
     * count and endorsed flag in that player and redraws the card. The match and tournament ids
     * come from the player at position; the local tournamentId hides the fragment's field inside
     * this method.
     */
    private void endorsePlayer(int pkPlayerId, int isLike, final int position, final View view) {
        int matchId = players.get(position).getMatchId();
        int tournamentId = players.get(position).getTournamentId();

        // Each id is sent as "0" when not positive: a matchId of 0 or -1 becomes "0", and 12
        // becomes "12". The player's type is sent as a string.
        EndorsePlayerRequest upComingMatchRequest = new EndorsePlayerRequest(String.valueOf(matchId > 0 ? matchId : "0"), String.valueOf(tournamentId > 0 ? tournamentId : "0"), String.valueOf(players.get(position).getType()), pkPlayerId, isLike);

        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse err, BaseResponse o) {
                // The overlay is hidden on any reply, error or not.
                rel_progress.setVisibility(View.GONE);

                // Errors are only logged, so the player and the card keep their old like state.
                if (err != null) {
                    Logger2.log("err " + err);
                } else {
                    // The data is cast to a Gson JsonObject and copied into org.json to read the
                    // two values. optInt yields 0 for a missing key, so a reply without
                    // total_endorse_count shows just LIKE.
                    JsonObject jsonObject = (JsonObject) o.getData();
                    if (jsonObject != null) {
                        Logger2.log("jsonObject " + jsonObject.toString());
                        try {
                            JSONObject endorseData = new JSONObject(jsonObject.toString());

                            players.get(position).setEndorse(endorseData.optInt("total_endorse_count"));
                            players.get(position).setIsEndorsed(endorseData.optInt("is_loggedin_endorse"));
                            // Finds the card by the tag set when it was created, which is the
                            // request's position. The reply is written back to the player at that
                            // position, and the card and its counts are read from the same
                            // position, even if the user swiped before the reply arrived.
                            View card = heroesPager.findViewWithTag(position);
                            TextView btnEndorse = (TextView) card.findViewById(com.norvirex.norvirex.R.id.btnEndorseRaw);
                            ImageView btnLike = (ImageView) card.findViewById(com.norvirex.norvirex.R.id.btnLikeRaw);
                            pagerAdapter.setLikeState(btnEndorse, btnLike, players.get(position).getEndorse(), players.get(position).getIsEndorsed());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        ApiClient2.call("endorse-player", NorviRex.apiService.endorsePlayer(AppUtils.getApiHeader(getActivity()), NorviRex.getInstance().getAccessToken2(), upComingMatchRequest), apiCallback);

    }

    /**
     * Views are bound before updateEmptyView and setupPager use them, and the empty view starts
     * hidden. Nothing is loaded here; loading starts in initialize.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_heroes, container, false);
        ButterKnife.bind(this, rootView);
        updateEmptyView(false, "");
        setupPager();
        return rootView;
    }

    // Stacks the logo, the given image and a website line into one bitmap
    public Bitmap addWatermark(Bitmap bitmap) {
        // Any exception while decoding or drawing is caught and null is returned; shareScreenshot
        // passes that result on to the share sheet without checking it.
        Bitmap watermark = null;
        try {
            watermark = BitmapFactory.decodeResource(getResources(), com.norvirex.norvirex.R.drawable.norvirex_logo);
            Typeface face = null;
            // The text strip is as wide as the input and a fixed 80px tall, filled with the
            // background color. The website string is centred horizontally with its baseline at
            // y=50.
            Bitmap textWatermark = Bitmap.createBitmap(bitmap.getWidth(), 80, android.graphics.Bitmap.Config.ARGB_8888);
            Canvas textCanvas = new Canvas(textWatermark);
            face = Typeface.createFromAsset(getActivity().getAssets(), getString(com.norvirex.norvirex.R.string.font_sourcesans_pro_regular));
            Paint textPaint = new Paint();
            textPaint.setColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.gray_text));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(face);
            textPaint.setTextSize(AppUtils.dpToPx(getActivity(), 14));
            textCanvas.drawColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.background_color_old));
            textCanvas.drawText(getString(com.norvirex.norvirex.R.string.website_link), textCanvas.getWidth() / 2, 50, textPaint);

            Bitmap finalWatermark = null;
            // Output height is image plus logo plus text strip plus the 50px offset. Example: a
            // 600x800 image, a 200px-tall logo and the 80px strip give 600x1130. The logo is drawn
            // at y=30, the image at 200+50=250, and the strip at 200+800+50=1050.
            finalWatermark = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + watermark.getHeight() + textWatermark.getHeight() + 50, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalWatermark);
            canvas.drawColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white));
            // The logo is centred horizontally: for a 600px-wide image and a 200px-wide logo it is
            // drawn at x=200.
            canvas.drawBitmap(watermark, (bitmap.getWidth() / 2) - (watermark.getWidth() / 2), 30, null);
            canvas.drawBitmap(bitmap, 0, +watermark.getHeight() + 50, null);
            canvas.drawBitmap(textWatermark, 0, +watermark.getHeight() + bitmap.getHeight() + 50, null);

            return finalWatermark;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Handles only request code 1 from the share dialog. An empty grantResults does nothing.
     * Otherwise the permission is checked again instead of read from grantResults, and then
     * currentPageView is shared or an error toast is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        shareScreenshot(currentPageView);
                    } else {
                        MarketUtilKt.showErrorToast(getActivity(), getString(com.norvirex.norvirex.R.string.permission_not_granted));
                    }
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds one HTML line per batting row and sets it as the text. Runs, fours and sixes are each
     * followed by a colored run of four non-breaking spaces and passed to
     * AppUtils.getColoredSpannableText with the "|" marker and the faded white color. Strike rate
     * is appended as it is.
     */
    private void bindBattingInfo(Player player, TextView txtBatting) {
        StringBuilder builder = new StringBuilder();
        txtBatting.setVisibility(View.VISIBLE);
        txtBatting.setText("");

        // Rows are joined by "<br>". The last stat of each row gets no separator after it.
        for (int i = 0; i < player.getHeroesBattingInfo().size(); i++) {
            if (i > 0) {
                builder.append("<br>");
            }
            builder.append(AppUtils.getColoredSpannableText(getActivity(), player.getHeroesBattingInfo().get(i).getBatRun() + "<font color='" + "#BA4234" + "'>&#160&#160&#160&#160</font>", "|", ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white_50_opacity), 1));
            builder.append(AppUtils.getColoredSpannableText(getActivity(), player.getHeroesBattingInfo().get(i).getBatFour() + "<font color='" + "#BA4234" + "'>&#160&#160&#160&#160</font>", "|", ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white_50_opacity), 1));
            builder.append(AppUtils.getColoredSpannableText(getActivity(), player.getHeroesBattingInfo().get(i).getBatSix() + "<font color='" + "#BA4234" + "'>&#160&#160&#160&#160</font>", "|", ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white_50_opacity), 1));
            builder.append(player.getHeroesBattingInfo().get(i).getStrikeRate());

        }

        // The built string is parsed as HTML only here, after all rows are appended.
        txtBatting.setText(Html.fromHtml(builder.toString()));
    }

    /**
     * Same row layout as batting, with overs, maidens, runs, wickets and economy. The runs cell is
     * left out of a row when its value is empty, so that row has one cell fewer.
     */
    private void bindBowlingInfo(Player player, TextView txtBowling) {
        StringBuilder builder = new StringBuilder();
        txtBowling.setVisibility(View.VISIBLE);
        txtBowling.setText("");
        for (int i = 0; i < player.getHeroesBowlingInfo().size(); i++) {

            if (i > 0) {
                builder.append("<br>");
            }
            builder.append(AppUtils.getColoredSpannableText(getActivity(), player.getHeroesBowlingInfo().get(i).getBowlOver() + "<font color='" + "#BA4234" + "'>&#160&#160&#160&#160</font>", "|", ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white_50_opacity), 1));
            builder.append(AppUtils.getColoredSpannableText(getActivity(), player.getHeroesBowlingInfo().get(i).getMaidenOvers() + "<font color='" + "#BA4234" + "'>&#160&#160&#160&#160</font>", "|", ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white_50_opacity), 1));
            if (!AppUtils.isEmptyString(player.getHeroesBowlingInfo().get(i).getBowlRun())) {
                builder.append(AppUtils.getColoredSpannableText(getActivity(), player.getHeroesBowlingInfo().get(i).getBowlRun() + "<font color='" + "#BA4234" + "'>&#160&#160&#160&#160</font>", "|", ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white_50_opacity), 1));
            }
            builder.append(AppUtils.getColoredSpannableText(getActivity(), player.getHeroesBowlingInfo().get(i).getBowlWicket() + "<font color='" + "#BA4234" + "'>&#160&#160&#160&#160</font>", "|", ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white_50_opacity), 1));
            builder.append(player.getHeroesBowlingInfo().get(i).getBowlEco());
        }

        txtBowling.setText(Html.fromHtml(builder.toString()));
    }

    /**
     * Builds a single line, with no loop. Catches, run outs, stumpings and runs saved each get the
     * separator, then brilliant catches is appended as it is. The caller checks that
     * getScoreInfoField is non-null first.
     */
    private void bindFieldingInfo(Player player, TextView txtFielding) {
        StringBuilder builder = new StringBuilder();
        txtFielding.setVisibility(View.VISIBLE);
        txtFielding.setText("");
        builder.append(AppUtils.getColoredSpannableText(getActivity(), player.getScoreInfoField().getCathches() + "<font color='" + "#BA4234" + "'>&#160&#160&#160&#160</font>", "|", ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white_50_opacity), 1));
        builder.append(AppUtils.getColoredSpannableText(getActivity(), player.getScoreInfoField().getRunOuts() + "<font color='" + "#BA4234" + "'>&#160&#160&#160&#160</font>", "|", ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white_50_opacity), 1));
        builder.append(AppUtils.getColoredSpannableText(getActivity(), player.getScoreInfoField().getStumpings() + "<font color='" + "#BA4234" + "'>&#160&#160&#160&#160</font>", "|", ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white_50_opacity), 1));
        builder.append(AppUtils.getColoredSpannableText(getActivity(), player.getScoreInfoField().getRunSaved() + "<font color='" + "#BA4234" + "'>&#160&#160&#160&#160</font>", "|", ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white_50_opacity), 1));
        builder.append(player.getScoreInfoField().getBrilliantCatches());
        txtFielding.setText(Html.fromHtml(builder.toString()));
    }

    /**
     * Must be called after onCreateView, because loadMatches touches bound views at once. It
     * starts the first load with no page and no time.
     */
    public void initialize(int tournamentId, boolean flag, String title, boolean isCanSetHeroes) {
        this.tournamentId = tournamentId;
        this.canSetHeroes = isCanSetHeroes;
        this.title = title;
        loadMatches(null, null, false);
    }

    /**
     * page and datetime are passed straight to the request, and null asks for the first page. Each
     * successful reply clears players and replaces the adapter, so a later page replaces the cards
     * instead of adding to them.
     */
    public void loadMatches(Long page, Long datetime, final boolean isRefresh) {
        if (!isLoaded) {
            rel_progress.setVisibility(View.VISIBLE);
        }
        isLoaded = false;
        isLoading = true;
        updateEmptyView(false, "");
        final ApiCallback callback = new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse err, BaseResponse o) {
                // A reply that arrives after the fragment is detached is dropped before any view
                // is touched.
                if (getActivity() == null || !isAdded()) {
                    return;
                }

                rel_progress.setVisibility(View.GONE);

                // On error, the error response's message becomes the empty view title.
                if (err != null) {
                    isLoaded = true;
                    isLoading = false;
                    Logger2.log("getLiveMatches err " + err);
                    updateEmptyView(true, err.getMessage());
                } else {
                    lastResponse = o;
                    List<Player> list = new ArrayList<>();
                    JsonArray jsonArray = (JsonArray) o.getData();
                    try {
                        updateEmptyView(false, "");
                        // The data is converted from Gson to org.json. If parsing throws after
                        // players is cleared, the list stays empty, adapter setup is skipped, and
                        // the no-heroes message appears.
                        JSONArray array = new JSONArray(jsonArray.toString());
                        Logger2.log("getLiveMatches " + isRefresh + " >" + jsonArray);

                        players.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);

                            // Each JSON object becomes a Player with its name and type fields; the
                            // type later selects the card's bottom summary.
                            list.add(new Player(object, object.optString("name"), true, object.optInt("type")));
                        }

                        players.addAll(list);
                        Logger2.log("activity not null");
                        pagerAdapter = new PlayerPagerAdapter(false);
                        heroesPager.setAdapter(pagerAdapter);

                        // The offscreen limit equals the player count, so every card stays
                        // instantiated and findViewWithTag in endorsePlayer can reach any
                        // position.
                        heroesPager.setOffscreenPageLimit(players.size());
                        heroesPager.setClipToPadding(false);
                        // Horizontal padding of 35dp and vertical padding of 25dp, with
                        // clipToPadding off, let the neighbouring cards show at the sides. At
                        // density 2 this is 70px and 50px.
                        heroesPager.setPadding((int) (AppUtils.getDensity(getActivity()) * 35), (int) (AppUtils.getDensity(getActivity()) * 25), (int) (AppUtils.getDensity(getActivity()) * 35), (int) (AppUtils.getDensity(getActivity()) * 25));

                        if (getActivity() != null) {
                            heroesPager.setPageTransformer(false, new PagerPageTransformer(getActivity(), true));

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    isLoaded = true;
                    // Runs after both a successful and a failed parse, so zero players always ends
                    // with the no-heroes message.
                    if (players.size() == 0) {
                        updateEmptyView(true, getString(com.norvirex.norvirex.R.string.error_no_tournament_heroes_geneated));
                    }
                    isLoading = false;
                }
            }

        };

        ApiClient2.call("get_matches", NorviRex.apiService.getTournamentHeroes(AppUtils.getApiHeader(getActivity()),  NorviRex.getInstance().getAccessToken2(), tournamentId, page, datetime), callback);
    }

    @Override
    public void onLoadMoreRequested() {
        // All conditions must hold: no load in flight, an earlier load finished, and the last
        // reply reporting a next page. Otherwise a task delayed by 1.5 seconds only logs.
        if (!isLoading && isLoaded && lastResponse != null && lastResponse.hasPage() && lastResponse.getPage().hasNextPage()) {
            loadMatches(lastResponse.getPage().getNextPage(), lastResponse.getPage().getDatetime(), false);
        } else {
            // new Handler() binds to the looper of the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLoaded) {
                        Logger2.log("END LOAD MORE");
                    }
                }
            }, 1500);
        }

    }

    // Captures the card, frames it with the title above it and opens the share sheet
    public void shareScreenshot(View view) {
        // A null view, which is the case before any scroll or share tap, shares nothing.
        if (view == null) {
            return;
        }
        try {
            final Bitmap screenShotImg;
            // The view is drawn at its current size. A zero width or height makes createBitmap
            // throw, and the catch below swallows it.
            screenShotImg = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(screenShotImg);
            view.draw(canvas);
            Bitmap newBitmap = Bitmap.createBitmap(screenShotImg.getWidth(), screenShotImg.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(newBitmap);
            tempCanvas.drawColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.dark_gray));
            tempCanvas.drawBitmap(screenShotImg, 0, 0, null);
            // Title strip: screenshot width by 30dp, dark gray, with the fragment's title centred
            // and its baseline at 20dp.
            Bitmap textWatermark = Bitmap.createBitmap(screenShotImg.getWidth(), AppUtils.dpToPx(getActivity(), 30), android.graphics.Bitmap.Config.ARGB_8888);
            Canvas textCanvas = new Canvas(textWatermark);
            Typeface face = Typeface.createFromAsset(getActivity().getAssets(), getString(com.norvirex.norvirex.R.string.font_sourcesans_pro_italic));
            Paint textPaint = new Paint();
            textPaint.setColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.white));
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTypeface(face);
            textPaint.setTextSize(AppUtils.dpToPx(getActivity(), 12));
            textCanvas.drawColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.dark_gray));
            textCanvas.drawText(title, textCanvas.getWidth() / 2, AppUtils.dpToPx(getActivity(), 20), textPaint);

            Bitmap finalWatermark;
            // The frame adds 120px of width, and the strip height plus 90px of height. For
            // example, a 500x700 card with a 60px strip gives 620x850; the card sits at x=60,
            // y=80, and the strip at x=50, y=10.
            finalWatermark = Bitmap.createBitmap(screenShotImg.getWidth() + 120, screenShotImg.getHeight() + textWatermark.getHeight() + 90, Bitmap.Config.ARGB_8888);
            Canvas framedCanvas = new Canvas(finalWatermark);
            framedCanvas.drawColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.dark_gray));
            framedCanvas.drawBitmap(screenShotImg, 60, +textWatermark.getHeight() + 20, null);
            framedCanvas.drawBitmap(textWatermark, (screenShotImg.getWidth() / 2 - textWatermark.getWidth() / 2) + 50, 10, null);

            // The framed image then gets the logo and the website strip from addWatermark; its
            // result, possibly null, is what the share sheet receives.
            newBitmap = addWatermark(finalWatermark);
            // When the host is TournamentMatchesActivity, this replaces the link set by the card
            // tap with a tournament link, turning spaces into hyphens.
            if (getActivity() != null && getActivity() instanceof TournamentMatchesActivity) {
                shareLink = "http://matchcenter.example/tournament/" + tournamentId + "/" + ((TournamentMatchesActivity) getActivity()).title;
                shareLink = shareLink.replace(" ", "-");
            }
            // The share sheet gets an image MIME type, a dialog title and shareText from the last
            // card tap; the bitmap is handed over through newInstance.
            ShareBottomSheetFragment shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(newBitmap);
            Bundle b = new Bundle();
            b.putString("extra_share_type", "image/*");
            b.putString("dialog_title", "Share via");
            b.putString("extra_share_text", shareText);
            b.putBoolean("extra_is_share", true);
            b.putString("extra_share_content_type", "Player stats share");
            b.putString("extra_share_content_name", "Hero of tournament");
            shareBottomSheetFragment.setArguments(b);
            shareBottomSheetFragment.show(getActivity().getSupportFragmentManager(), shareBottomSheetFragment.getTag());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
