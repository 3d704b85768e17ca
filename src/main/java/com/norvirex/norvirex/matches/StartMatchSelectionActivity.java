/*
 * Lets the user pick the kind of match to start or schedule and, for a tournament match, a
 * tournament and one of its rounds, then opens either the start/manual-schedule screen or the
 * automatic schedule screen. The tournament list comes from the launching intent, and the round
 * list is fetched from the server each time a different tournament is picked. The shared fields
 * tournament_id, tournamentRoundId, rounds and selectedTournament are filled along the path
 * selectTournamentMode → setupTournamentAdapter → onTournamentSelected → loadTournamentRounds →
 * setupRoundAdapter. The next button reads those fields to decide whether to block, ask, or move
 * on. The round list always ends with a synthetic "add new round" entry with id -1. Adding rounds
 * comes back through onActivityResult with request code 0, which reloads the rounds.
 */
package com.norvirex.norvirex.matches;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Round;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.tournament.AddGroupActivityKt;
import com.norvirex.norvirex.tournament.AddRoundsActivityKt;
import com.norvirex.norvirex.tournament.ScheduleMatchAutoActivity;
import com.norvirex.gcc.R;

import app.core.common.text.style.CustomTypefaceSpan2;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.BaseActivity2;
import app.core.common.view.RecyclerItemDecoration;
import app.logging.core.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One onClick switch handles the next button and both type cards. The two circle images are also
 * routed here, but they have no case of their own, so a tap on them only reaches the log call.
 */
public class StartMatchSelectionActivity extends BaseActivity2 implements View.OnClickListener {

    @BindView(R.id.cardIndividual)
    public CardView cardIndividual;
    @BindView(R.id.cardTournament)
    public CardView cardTournament;
    @BindView(R.id.btn_next)
    public Button btn_next;
    @BindView(R.id.recycle_tournament)
    public RecyclerView recyclerViewTournament;
    @BindView(R.id.recycle_round)
    public RecyclerView recyclerViewRound;
    @BindView(R.id.nestedScrollView)
    public NestedScrollView nestedScrollView;
    @BindView(R.id.txt_condition)
    public TextView txt_condition;
    @BindView(R.id.txtTitle)
    public TextView txtTitle;
    @BindView(R.id.txt_tournament_error)
    public TextView txt_tournament_error;
    @BindView(R.id.txt_round_error)
    public TextView txt_round_error;
    @BindView(R.id.ivIndividual)
    public CircleImageView ivIndividual;
    @BindView(R.id.ivTournament)
    public CircleImageView ivTournament;
    @BindView(R.id.rel_tour)
    public RelativeLayout relTour;
    @BindView(R.id.rel_round)
    public RelativeLayout relRound;
    @BindView(R.id.lnrTypeOfMatch)
    public LinearLayout lnrTypeOfMatch;

    /**
     * Both adapters are recreated, one each time tournament mode is entered and the other on each
     * rounds load. Their selected items are read back later, so they must exist before
     * onTournamentSelected, the round tap listener or onActivityResult use them.
     */
    public TournamentSelectionAdapter tournamentAdapter;
    public RoundSelectionAdapter roundAdapter;
    /**
     * 0 means no tournament is chosen, and btn_next refuses to continue in tournament mode while
     * it is 0. onTournamentSelected compares against it to avoid reloading the same tournament's
     * rounds.
     */
    public int tournament_id = 0;
    /**
     * 0 means no round is chosen. It is reset whenever the mode or tournament changes and set only
     * by tapping a real round, never the id -1 entry.
     */
    public int tournamentRoundId = 0;
    /**
     * Replaced in setupViews by the "tournaments" extra. The tournament adapter is built over this
     * list.
     */
    public ArrayList<TournamentModel> tournaments = new ArrayList<>();
    /**
     * After every load this ends with the id -1 "add new round" entry. A size of 1 therefore means
     * no real rounds exist, and a size above 1 means a round must be chosen before continuing.
     */
    public ArrayList<Round> rounds = new ArrayList<>();
    public boolean isTournamentMatch = false;
    /**
     * When true, the type choice and tournament list are hidden, and the first tournament is
     * selected automatically.
     */
    public boolean isFromTournament = false;
    /**
     * Forwarded only to the automatic schedule screen.
     */
    public String tournamentRoundName = "";
    /**
     * Taken from the tournament adapter when a different tournament is picked or rounds were
     * added. It is passed whole to the automatic schedule screen.
     */
    public TournamentModel selectedTournament;
    /**
     * These two flags come from "extra_is_auto_schedule": true sets isAutoSchedule, false sets
     * isSchedule, and a missing extra leaves both false, which means starting a match. Either flag
     * makes back exit without confirmation.
     */
    public boolean isAutoSchedule = false;
    public boolean isSchedule = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_match);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // setupViews runs before the title is chosen and reads the intent extras directly, so the
        // launching intent must carry extras.
        setupViews();
        if (getIntent().hasExtra("extra_is_auto_schedule")) {
            isAutoSchedule = getIntent().getExtras().getBoolean("extra_is_auto_schedule");
            if (isAutoSchedule) {
                // setTitle is overridden below to apply the custom font span.
                setTitle(getString(R.string.schedule_match_auto));
            } else {
                isSchedule = true;
                setTitle(getString(R.string.schedule_match_manual));
            }
        } else {
            setTitle(getString(R.string.menu_start_a_match));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Both back paths go through confirmExit, so schedule modes close at once while
                // start-a-match mode asks first.
                confirmExit();
                break;
            case R.id.action_video_help:
                try {
                    Intent intent = new Intent(this, VideoYouTubePlayerActivity.class);
                    // Uses the configured start-match help video when help videos are available,
                    // otherwise the id from string resources.
                    intent.putExtra("extra_video_id", NorviRex.getInstance().getHelpVideos() != null ? NorviRex.getInstance().getHelpVideos().getStartMatchVideo() : getString(R.string
                      .help_video_start_match));
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public final void setupViews() {

        // getExtras() is dereferenced without a check, so a launch with no extras fails here.
        tournaments = getIntent().getExtras().getParcelableArrayList("tournaments");
        // Coming from a tournament presets tournament mode and removes the individual card
        // entirely.
        if (getIntent().hasExtra("is_from_tournament")){
            isFromTournament = getIntent().getBooleanExtra("is_from_tournament",false);
            isTournamentMatch = isFromTournament;
            cardIndividual.setEnabled(false);
            cardIndividual.setVisibility(View.GONE);
        }

        nestedScrollView.setSmoothScrollingEnabled(true);
        nestedScrollView.fullScroll(View.FOCUS_UP);

        ivIndividual.setOnClickListener(this);
        ivTournament.setOnClickListener(this);

        btn_next.setOnClickListener(this);
        cardIndividual.setOnClickListener(this);
        cardTournament.setOnClickListener(this);

        RecyclerView.LayoutManager recyclerTournamentLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewTournament.setLayoutManager(recyclerTournamentLayoutManager);
        recyclerViewTournament.setOnFlingListener(null);
        RecyclerItemDecoration tournamentItemDecoration = new RecyclerItemDecoration(Gravity.START, false);
        tournamentItemDecoration.attachTo(recyclerViewTournament);

        RecyclerView.LayoutManager recyclerRoundLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Rounds are shown in a three-column vertical staggered grid.
        recyclerViewRound.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerViewRound.setOnFlingListener(null);
        recyclerViewRound.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Taps are ignored until a rounds load has created roundAdapter.
                if (roundAdapter != null) {
                    // The last item (id -1) is the "add new round" entry
                    if (roundAdapter.getData().get(position).getRoundId() == -1) {
                        // Opens the add-rounds screen with request code 0 and an empty round list.
                        // onActivityResult reloads the rounds when that screen returns RESULT_OK.
                        Intent intent = new Intent(StartMatchSelectionActivity.this, AddRoundsActivityKt.class);
                        intent.putExtra("tournament_id", tournament_id);
                        intent.putExtra("extra_tournament_rounds", new ArrayList<Round>());
                        startActivityForResult(intent, 0);
                    } else {
                        // Marks the tapped round and copies its id and name into the fields that
                        // btn_next forwards.
                        roundAdapter.setSelectedPosition(position);
                        tournamentRoundId = roundAdapter.getSelectedRound().getRoundId();
                        tournamentRoundName = roundAdapter.getSelectedRound().getRoundName();
                    }
                }
            }
        });
        RecyclerItemDecoration roundItemDecoration = new RecyclerItemDecoration(Gravity.START, false);
        roundItemDecoration.attachTo(recyclerViewRound);
        // The individual card is hidden on every launch, and nothing in this class makes it
        // visible again.
        cardIndividual.setVisibility(View.GONE);
        if (isFromTournament){
            // Goes through onClick, which enters tournament mode unless relTour is already
            // visible. relTour is then hidden, so the tournament list stays out of view while its
            // first item is selected automatically.
            cardTournament.callOnClick();
            txtTitle.setVisibility(View.GONE);
            lnrTypeOfMatch.setVisibility(View.GONE);
            relTour.setVisibility(View.GONE);

        }
    }

    /**
     * The tournament card and the individual card each hold their own check image and highlight
     * background under different ids, hence two select/deselect pairs.
     */
    public final void selectTournamentCard(CardView selectedView) {
        selectedView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.green_background_color));
        selectedView.findViewById(R.id.imgSelected).setVisibility(View.VISIBLE);
        selectedView.findViewById(R.id.cvSelectedBackground).setVisibility(View.VISIBLE);
        // Selected cards are raised to elevation 10, and deselected ones drop back to 4.
        selectedView.setCardElevation(10);

    }

    public final void deselectTournamentCard(CardView selectedView) {
        selectedView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.raw_background));
        selectedView.findViewById(R.id.imgSelected).setVisibility(View.GONE);
        selectedView.findViewById(R.id.cvSelectedBackground).setVisibility(View.GONE);
        selectedView.setCardElevation(4);
    }

    public final void selectIndividualCard(CardView selectedView) {
        selectedView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.green_background_color));
        selectedView.findViewById(R.id.imgSelected1).setVisibility(View.VISIBLE);
        selectedView.findViewById(R.id.cvSelectedBackground1).setVisibility(View.VISIBLE);
        selectedView.setCardElevation(10);
    }

    public final void deselectIndividualCard(CardView selectedView) {
        selectedView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.raw_background));
        selectedView.findViewById(R.id.imgSelected1).setVisibility(View.GONE);
        selectedView.findViewById(R.id.cvSelectedBackground1).setVisibility(View.GONE);
        selectedView.setCardElevation(4);
    }

    @Override
    public void setTitle(CharSequence title) {
        // When an action bar exists, the whole title gets the Roboto Slab span. Otherwise the
        // platform title is set unchanged.
        if (getSupportActionBar() != null) {
            SpannableString s = new SpannableString(title);
            s.setSpan(new CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular)), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
            AppUtils.setActionBarTitle(s.toString(), getSupportActionBar(), this);
        } else {
            super.setTitle(title);
        }
    }


    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View v) {
        // Logs every click before dispatching on the view id.
        Logger2.d("ONCLICK");
        switch (v.getId()) {
            case R.id.btn_next:
                // In tournament mode with no tournament chosen, the tournament list flashes from
                // orange back to the normal background, the error text is shown, and the screen
                // stays open.
                if (isTournamentMatch && tournament_id == 0) {
                    int fromColor = ContextCompat.getColor(this, R.color.orange_dark);
                    int toColor = ContextCompat.getColor(this, R.color.raw_background);
                    View firstTournamentRow = recyclerViewTournament.getLayoutManager().findViewByPosition(0);
                    if (firstTournamentRow != null) {
                        View layMain = firstTournamentRow.findViewById(R.id.layMain);
                        AppUtils.animateBackgroundColor(layMain, fromColor, toColor);
                    }
                    MarketUtilKt.showSuccessToast(this, getString(R.string.error_select_tournament));

                    return;
                }

                // A size above 1 means at least one real round exists beside the add-new entry.
                // Example: rounds [League, Final, add-new] with tournamentRoundId 0 blocks here
                // with the round error.
                if (isTournamentMatch && tournament_id != 0 && rounds.size() > 1 && tournamentRoundId == 0) {
                    int fromColor = ContextCompat.getColor(this, R.color.orange_dark);
                    int toColor = ContextCompat.getColor(this, R.color.raw_background);
                    View rltRoundBg = recyclerViewRound.getLayoutManager().findViewByPosition(0).findViewById(R.id.rltRoundBg);
                    AppUtils.animateBackgroundColor(rltRoundBg, fromColor, toColor);
                    MarketUtilKt.showSuccessToast(this, getString(R.string.error_select_tournament_round));

                    return;
                }

                if (isTournamentMatch) {

                    // Only the "add new round" entry exists: ask whether to add rounds first
                    if (tournamentRoundId == 0 && rounds.size() == 1) {
                        // In the dialog, btnAction opens the add-rounds screen instead of
                        // continuing. btnCancel proceeds anyway, with tournament_round_id 0.
                        View.OnClickListener addRoundsDialogListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btnAction:
                                        Intent intent = new Intent(StartMatchSelectionActivity.this, AddRoundsActivityKt.class);
                                        intent.putExtra("tournament_id", tournament_id);
                                        intent.putExtra("extra_tournament_rounds", new ArrayList<Round>());
                                        startActivityForResult(intent, 0);

                                        break;
                                    case R.id.btnCancel:
                                        // The automatic scheduler gets the full tournament, its
                                        // rounds, the round name and the team count. The "teams"
                                        // value is read from the incoming extras, and
                                        // Bundle.getInt gives 0 when it is absent.
                                        if (isAutoSchedule) {
                                            Intent autoScheduleIntent = new Intent(StartMatchSelectionActivity.this, ScheduleMatchAutoActivity.class);
                                            autoScheduleIntent.putExtra("is_tournament_match", isTournamentMatch);
                                            autoScheduleIntent.putExtra("tournament_id", tournament_id);
                                            autoScheduleIntent.putExtra("tournament_round_id", tournamentRoundId);
                                            autoScheduleIntent.putExtra("extra_tournament_data", selectedTournament);
                                            autoScheduleIntent.putExtra("extra_tournament_rounds", rounds);
                                            autoScheduleIntent.putExtra("teams", getIntent().getExtras().getInt("teams"));
                                            autoScheduleIntent.putExtra("extra_tournament_round_name", tournamentRoundName);
                                            startActivity(autoScheduleIntent);
                                            AppUtils.applyEnterTransition(StartMatchSelectionActivity.this, true);
                                            // finish() after the transition removes this screen
                                            // from the back stack, so back from the next screen
                                            // does not return here.
                                            finish();
                                        } else {
                                            Intent startMatchIntent = new Intent(StartMatchSelectionActivity.this, StartMatchActivityNew.class);
                                            startMatchIntent.putExtra("is_tournament_match", isTournamentMatch);
                                            startMatchIntent.putExtra("tournament_id", tournament_id);
                                            startMatchIntent.putExtra("tournament_round_id", tournamentRoundId);
                                            startMatchIntent.putExtra("extra_is_schedule", isSchedule);
                                            startActivity(startMatchIntent);
                                            AppUtils.applyEnterTransition(StartMatchSelectionActivity.this, true);
                                            finish();
                                        }
                                        break;
                                }
                            }
                        };
                        AppUtils.showAlertDialog(this, getString(R.string.title_activity_add_rounds), getString(R.string.alert_msg_confirmed_not_add_rounds), "",
                                true, 3, getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), addRoundsDialogListener, false);
                    } else {
                        // Also reached with tournamentRoundId 0 when rounds is still empty, which
                        // happens while the rounds request for a just-chosen tournament has not
                        // answered yet.
                        if (isAutoSchedule) {
                            Intent autoScheduleIntent = new Intent(StartMatchSelectionActivity.this, ScheduleMatchAutoActivity.class);
                            autoScheduleIntent.putExtra("is_tournament_match", isTournamentMatch);
                            autoScheduleIntent.putExtra("tournament_id", tournament_id);
                            autoScheduleIntent.putExtra("tournament_round_id", tournamentRoundId);
                            autoScheduleIntent.putExtra("extra_tournament_data", selectedTournament);
                            autoScheduleIntent.putExtra("extra_tournament_rounds", rounds);
                            autoScheduleIntent.putExtra("teams", getIntent().getExtras().getInt("teams"));
                            autoScheduleIntent.putExtra("extra_tournament_round_name", tournamentRoundName);
                            startActivity(autoScheduleIntent);
                            AppUtils.applyEnterTransition(StartMatchSelectionActivity.this, true);
                            finish();
                        } else {
                            // The start/manual-schedule screen receives only the ids and the
                            // schedule flag, not the tournament object or rounds.
                            Intent startMatchIntent = new Intent(StartMatchSelectionActivity.this, StartMatchActivityNew.class);
                            startMatchIntent.putExtra("is_tournament_match", isTournamentMatch);
                            startMatchIntent.putExtra("tournament_id", tournament_id);
                            startMatchIntent.putExtra("tournament_round_id", tournamentRoundId);
                            startMatchIntent.putExtra("extra_is_schedule", isSchedule);
                            startActivity(startMatchIntent);
                            AppUtils.applyEnterTransition(StartMatchSelectionActivity.this, true);
                            finish();
                        }

                    }
                } else {
                    // For a non-tournament match, only the flag is forwarded.
                    Intent startMatchIntent = new Intent(StartMatchSelectionActivity.this, StartMatchActivityNew.class);
                    startMatchIntent.putExtra("is_tournament_match", isTournamentMatch);
                    startActivity(startMatchIntent);
                    AppUtils.applyEnterTransition(StartMatchSelectionActivity.this, true);
                    finish();
                }
                break;
            case R.id.cardIndividual:
                selectIndividualCard(cardIndividual);
                deselectTournamentCard(cardTournament);
                selectIndividualMode();
                break;
            case R.id.cardTournament:
                // Ignored while relTour is visible, so a second tap does not reset the tournament
                // and round choice or rebuild the adapter.
                if (relTour.getVisibility() == View.VISIBLE)
                    return;
                selectTournamentCard(cardTournament);
                deselectIndividualCard(cardIndividual);
                selectTournamentMode();
                break;
        }
    }

    public final void selectIndividualMode() {
        // Clears both ids so a previous tournament choice cannot be forwarded, then hides both
        // lists.
        isTournamentMatch = false;
        tournament_id = 0;
        tournamentRoundId = 0;
        // Color resources are set as the image content: red marks the selected type and black the
        // other.
        ivTournament.setImageResource(R.color.black_text);
        ivIndividual.setImageResource(R.color.red_text);
        relTour.setVisibility(View.GONE);
        relRound.setVisibility(View.GONE);
    }

    public final void selectTournamentMode() {
        // Resets both ids here as well, so every entry into tournament mode starts with nothing
        // chosen.
        isTournamentMatch = true;
        tournament_id = 0;
        tournamentRoundId = 0;
        ivTournament.setImageResource(R.color.red_text);
        ivIndividual.setImageResource(R.color.black_text);
        relTour.setVisibility(View.VISIBLE);
        setupTournamentAdapter();
    }

    public final void setupTournamentAdapter() {
        // A fresh adapter is built over tournaments on every call, which drops any earlier
        // selected position.
        tournamentAdapter = new TournamentSelectionAdapter(this, tournaments);
        recyclerViewTournament.setAdapter(tournamentAdapter);
        if (tournamentAdapter != null) {
            recyclerViewTournament.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // A tap selects the tournament, possibly starting a rounds load, then scrolls
                    // to the round section.
                    onTournamentSelected(position);
                    scrollToView(relRound);
                }
            });
        }
        if (isFromTournament){
            // Selects position 0, so a launch from a tournament expects at least one entry in the
            // tournaments list.
            onTournamentSelected(0);
        }
        scrollToView(relTour);
    }

    public final void loadTournamentRounds(int tournamentId) {
        // The tournament id is stored before the request, so btn_next already sees a tournament as
        // chosen while its rounds are loading.
        this.tournament_id = tournamentId;
        this.tournamentRoundId = 0;
        Dialog progressDialog = AppUtils.showProgress(StartMatchSelectionActivity.this, true);
        // The request is tagged "get-tournaments-by-scorer", the same tag onStop passes to
        // ApiClient2.cancel. It sends the device id, access token and tournament id.
        ApiClient2.call("get-tournaments-by-scorer", NorviRex.apiService.getTournamentRounds(AppUtils.getDeviceId(this),NorviRex.getInstance().getAccessToken2(),tournamentId), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse error, BaseResponse response) {
                AppUtils.dismissProgress(progressDialog);
                // A new add-new entry is built for every response and is always appended last.
                Round roundAddNew = new Round();
                roundAddNew.setHasGroup(0);
                roundAddNew.setRoundId(-1);
                roundAddNew.setRoundName(getString(R.string.add_new_round));
                // On an error, the list becomes just the add-new entry and txt_condition is shown.
                // With a size of 1, btn_next will then offer adding rounds.
                if (error!=null) {
                    Logger2.d("err "+error);
                    rounds.clear();
                    txt_round_error.setVisibility(View.GONE);
                    recyclerViewRound.setVisibility(View.VISIBLE);
                    txt_condition.setVisibility(View.VISIBLE);
                    rounds.add(roundAddNew);
                    if (rounds.size()>0)
                        setupRoundAdapter();
                    return;
                }

                txt_condition.setVisibility(View.GONE);

                try {
                    txt_round_error.setVisibility(View.GONE);
                    recyclerViewRound.setVisibility(View.VISIBLE);
                    // The response data is parsed as a JSON array, and each object becomes one
                    // Round.
                    JSONArray jsonArray = new JSONArray(response.getData().toString());
                    Logger2.d("jsonArray "+jsonArray);
                    rounds.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Round round = new Round(jsonArray.getJSONObject(i));
                        rounds.add(round);
                    }
                    // Example: a server returning two rounds gives a size of 3, with the add-new
                    // cell last in the grid.
                    rounds.add(roundAddNew);
                    if (rounds.size() > 0) {
                        setupRoundAdapter();
                    } else {
                        txt_round_error.setVisibility(View.VISIBLE);
                        recyclerViewRound.setVisibility(View.GONE);
                        txt_round_error.setText(getString(R.string.error_no_tournament_round));
                    }
                } catch (JSONException e) {
                    // On a parse error the stack trace is printed, and setupRoundAdapter is not
                    // called for this response.
                    e.printStackTrace();
                }
            }
        });
    }

    public final void setupRoundAdapter() {
        // The new adapter starts without a selection, which matches tournamentRoundId having been
        // reset to 0 before the load.
        roundAdapter = new RoundSelectionAdapter(rounds);
        recyclerViewRound.setAdapter(roundAdapter);


    }

    public void onTournamentSelected(int position) {
        // Marks the row and shows the round section on every tap.
        tournamentAdapter.setSelectedPosition(position);
        relRound.setVisibility(View.VISIBLE);
        if (tournamentAdapter.getSelectedTournament() != null)
            if (tournament_id != tournamentAdapter.getSelectedTournament().getTournamentId()) {
                selectedTournament = tournamentAdapter.getSelectedTournament();
                loadTournamentRounds(tournamentAdapter.getSelectedTournament().getTournamentId());
            }
    }

    public final void scrollToView(View targetView) {
        // Waits 300 ms before reading targetView.getTop(), giving the visibility changes made just
        // before the call time to lay out.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animation = ObjectAnimator.ofInt(nestedScrollView, "scrollY", targetView.getTop());
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.play(animation);
                // The scroll animation built from nestedScrollView and that offset plays over 1000
                // ms.
                animatorSet.setDuration(1000);
                animatorSet.start();
            }
        }, 300);

    }

    public void confirmExit() {

        // Scheduling modes leave at once, with no confirmation dialog.
        if (isAutoSchedule || isSchedule) {
            finish();
            AppUtils.applyExitTransition(StartMatchSelectionActivity.this);
            return;
        }

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    // Only the confirm button closes the screen. Any other button does nothing in
                    // this listener.
                    case R.id.btnAction:
                        finish();
                        AppUtils.applyExitTransition(StartMatchSelectionActivity.this);
                        break;


                    default:
                        break;
                }

            }
        };

        AppUtils.showAlertDialog(StartMatchSelectionActivity.this, getString(R.string.leve_start_match_title),
                getString(R.string.alert_msg_confirmed_leave_start_match), "",
                true, 3, getString(R.string.yes_i_am_sure),
                getString(R.string.btn_cancel), onClickListener, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 0 is the add-rounds screen, opened from either the round grid or the
            // no-rounds dialog. Reloading needs tournamentAdapter to exist and have a selected
            // tournament.
            if (requestCode == 0) {
                selectedTournament = tournamentAdapter.getSelectedTournament();
                loadTournamentRounds(tournamentAdapter.getSelectedTournament().getTournamentId());
                // When the result reports groups, the user is offered the add-groups screen.
                if (data.hasExtra("hasGroups") && data.getExtras().getBoolean("hasGroups", false)) {
                    AppUtils.showAlertDialog(StartMatchSelectionActivity.this, getString(R.string.add_groups),
                            getString(R.string.add_groups_msg), "",
                            false, 3, getString(R.string.yes_i_am_sure),
                            getString(R.string.btn_cancel), addGroupClickListener, false);
                }
            }
        }
    }

    public View.OnClickListener addGroupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnAction:
                    // Opens the group screen for the current tournament_id. Rounds are not
                    // reloaded when it returns.
                    Intent intent = new Intent(StartMatchSelectionActivity.this, AddGroupActivityKt.class);
                    intent.putExtra("tournament_id", tournament_id);
                    startActivity(intent);
                    break;


                default:
                    break;
            }

        }
    };

    @Override
    public void onStop() {
        // Passes the tag used by loadTournamentRounds to ApiClient2.cancel before stopping.
        ApiClient2.cancel("get-tournaments-by-scorer");
        super.onStop();
    }
}
