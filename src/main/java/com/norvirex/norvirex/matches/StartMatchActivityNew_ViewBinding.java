/*
 * Binds the views of the match-setup screen in StartMatchActivityNew to its fields and click
 * handlers, and releases them again, using ButterKnife's Unbinder contract. The constructor looks
 * up each view by resource id in the given source view, casts it, stores it on the activity, and
 * for clickable views also keeps a private reference and attaches a debouncing listener that
 * forwards to an activity method. unbind() reverses this: it clears every activity field, then
 * detaches each listener through the kept references. The two must be called in that order and
 * unbind() only once, since the second call finds target already null and throws.
 */
package com.norvirex.norvirex.matches;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.gcc.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * One instance exists per binding of an activity; the activity or ButterKnife holds it and calls
 * unbind() when the views go away.
 */
public class StartMatchActivityNew_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind(); a null value is how unbind() detects that it
     * has already run.
     */
    public StartMatchActivityNew target;

    /**
     * Each of these holds a clickable view, whatever its cast type, so unbind() can remove the
     * listener that the constructor attached; the activity's own fields are nulled first and
     * cannot be used for that.
     */
    public View viewEtDateOrTime;
    public View viewCvTeamA;
    public View viewCvTeamB;
    public View viewCvTeamA1;
    public View viewCvTeamB1;
    public View viewTvTeamASquad;
    public View viewTvTeamBSquad;
    public View viewTvTeamASquad1;
    public View viewTvTeamBSquad1;
    public View viewBtnNext;
    public View viewBtnSaveForLater;
    public View viewTvSelectPowerPlay;
    public View viewIvUmpire;
    public View viewIvScorer;
    public View viewIvOthers;

    /**
     * Binding runs top to bottom; if any required view is missing or has the wrong type,
     * ButterKnife throws partway through, leaving the earlier fields assigned and their listeners
     * attached.
     */
    public StartMatchActivityNew_ViewBinding(StartMatchActivityNew target, View source) {
        this.target = target;
        View view;

        // findRequiredViewAsType fails with an IllegalStateException that names the quoted field
        // when the id is absent from source, so every view listed here must exist in the inflated
        // layout.
        target.etOvers = Utils.findRequiredViewAsType(source, R.id.etOvers, "field 'etOvers'", EditText.class);
        target.etOversLimit = Utils.findRequiredViewAsType(source, R.id.etOversLimit, "field 'etOversLimit'", EditText.class);
        // Ids are taken from two generated resource classes, the imported com.norvirex.gcc.R and
        // the fully qualified com.norvirex.norvirex.R; each lookup uses the class written on
        // its line, so changing the qualifier changes which id is searched.
        target.edtGround = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.edtGround, "field 'edtGround'", EditText.class);
        target.ilGrounds = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ilGrounds, "field 'ilGrounds'", TextInputLayout.class);
        target.edtCityTown = Utils.findRequiredViewAsType(source, R.id.edtCityTown, "field 'edtCityTown'", EditText.class);
        target.ilCityOrTown = Utils.findRequiredViewAsType(source, R.id.ilCityOrTown, "field 'ilCityOrTown'", TextInputLayout.class);
        // Clickable views are found untyped first so the same View can be both cast into the field
        // and kept in viewEtDateOrTime for listener removal; the description names both the field
        // and the handler for error messages.
        view = Utils.findRequiredView(source, R.id.etDateOrTime, "field 'etDateTime' and method 'etDateOrTime'");
        // The field is called etDateTime while the id and handler are etDateOrTime; castView
        // throws if the view is not this EditText type.
        target.etDateTime = Utils.castView(view, R.id.etDateOrTime, "field 'etDateTime'", EditText.class);
        viewEtDateOrTime = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier accepted click is
        // still being processed, so a fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The anonymous listener captures the constructor parameter, not this.target, so
                // it keeps calling into the activity until the listener is removed from the view.
                target.etDateOrTime(v);
            }
        });
        target.imgTeamA = Utils.findRequiredViewAsType(source, R.id.imgTeamA, "field 'imgTeamA'", CircleImageView.class);
        // cvTeamA and cvTeamA1 both route to selectTeamAClick, passing the clicked view, so the
        // handler receives whichever of the two was tapped.
        view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.cvTeamA, "field 'cvTeamA' and method 'selectTeamAClick'");
        target.cvTeamA = Utils.castView(view, com.norvirex.norvirex.R.id.cvTeamA, "field 'cvTeamA'", CircleImageView.class);
        viewCvTeamA = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectTeamAClick(v);
            }
        });
        // Mirrors the team A binding for team B: cvTeamB here and cvTeamB1 below both call
        // selectTeamBClick with the tapped view.
        view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.cvTeamB, "field 'cvTeamB' and method 'selectTeamBClick'");
        target.cvTeamB = Utils.castView(view, com.norvirex.norvirex.R.id.cvTeamB, "field 'cvTeamB'", CircleImageView.class);
        viewCvTeamB = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectTeamBClick(v);
            }
        });
        target.imgTeamB = Utils.findRequiredViewAsType(source, R.id.imgTeamB, "field 'imgTeamB'", CircleImageView.class);
        target.imgPlusA = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.imgPlusA, "field 'imgPlusA'", ImageView.class);
        target.imgPlusB = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.imgPlusB, "field 'imgPlusB'", ImageView.class);
        target.imgPlusA1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.imgPlusA1, "field 'imgPlusA1'", ImageView.class);
        target.imgPlusB1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.imgPlusB1, "field 'imgPlusB1'", ImageView.class);
        target.imgCaptainTeamA = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.imgCaptainTeamA, "field 'imgCaptainTeamA'", CircleImageView.class);
        target.imgCaptainTeamA1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.imgCaptainTeamA1, "field 'imgCaptainTeamA1'", CircleImageView.class);
        target.imgCaptainTeamB = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.imgCaptainTeamB, "field 'imgCaptainTeamB'", CircleImageView.class);
        target.imgCaptainTeamB1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.imgCaptainTeamB1, "field 'imgCaptainTeamB1'", CircleImageView.class);
        target.imgTeamA1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.imgTeamA1, "field 'imgTeamA1'", CircleImageView.class);
        // Second team A picker, wired to the same handler as cvTeamA; it has its own entry in
        // viewCvTeamA1 so its listener can be cleared independently.
        view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.cvTeamA1, "field 'cvTeamA1' and method 'selectTeamAClick'");
        target.cvTeamA1 = Utils.castView(view, com.norvirex.norvirex.R.id.cvTeamA1, "field 'cvTeamA1'", CircleImageView.class);
        viewCvTeamA1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectTeamAClick(v);
            }
        });
        view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.cvTeamB1, "field 'cvTeamB1' and method 'selectTeamBClick'");
        target.cvTeamB1 = Utils.castView(view, com.norvirex.norvirex.R.id.cvTeamB1, "field 'cvTeamB1'", CircleImageView.class);
        viewCvTeamB1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectTeamBClick(v);
            }
        });
        target.imgTeamB1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.imgTeamB1, "field 'imgTeamB1'", CircleImageView.class);
        target.tvTeamA = Utils.findRequiredViewAsType(source, R.id.tvTeamA, "field 'tvTeamA'", TextView.class);
        // Tapping either squad label for team A, this one or tvTeamASquad1, calls
        // btnPlayingSquadForTeamA with the tapped view.
        view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.tvTeamASquad, "field 'tvTeamASquad' and method 'btnPlayingSquadForTeamA'");
        target.tvTeamASquad = Utils.castView(view, com.norvirex.norvirex.R.id.tvTeamASquad, "field 'tvTeamASquad'", TextView.class);
        viewTvTeamASquad = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnPlayingSquadForTeamA(v);
            }
        });
        // The team B squad labels, this one and tvTeamBSquad1, both forward to
        // btnPlayingSquadForTeamB.
        view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.tvTeamBSquad, "field 'tvTeamBSquad' and method 'btnPlayingSquadForTeamB'");
        target.tvTeamBSquad = Utils.castView(view, com.norvirex.norvirex.R.id.tvTeamBSquad, "field 'tvTeamBSquad'", TextView.class);
        viewTvTeamBSquad = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnPlayingSquadForTeamB(v);
            }
        });
        target.tvTeamB = Utils.findRequiredViewAsType(source, R.id.tvTeamB, "field 'tvTeamB'", TextView.class);
        target.tvTeamA1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvTeamA1, "field 'tvTeamA1'", TextView.class);
        // Duplicate squad label bound the same way as tvTeamASquad; both must be present in the
        // layout even if only one is shown at a time.
        view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.tvTeamASquad1, "field 'tvTeamASquad1' and method 'btnPlayingSquadForTeamA'");
        target.tvTeamASquad1 = Utils.castView(view, com.norvirex.norvirex.R.id.tvTeamASquad1, "field 'tvTeamASquad1'", TextView.class);
        viewTvTeamASquad1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnPlayingSquadForTeamA(v);
            }
        });
        view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.tvTeamBSquad1, "field 'tvTeamBSquad1' and method 'btnPlayingSquadForTeamB'");
        target.tvTeamBSquad1 = Utils.castView(view, com.norvirex.norvirex.R.id.tvTeamBSquad1, "field 'tvTeamBSquad1'", TextView.class);
        viewTvTeamBSquad1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnPlayingSquadForTeamB(v);
            }
        });
        target.tvTeamB1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvTeamB1, "field 'tvTeamB1'", TextView.class);
        // The button field and its handler share the name btnNext; the field holds the Button and
        // the method receives the tapped view.
        view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'btnNext'");
        target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", Button.class);
        viewBtnNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnNext(v);
            }
        });
        view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.btnSaveForLater, "field 'btnSaveForLater' and method 'btnSaveForLater'");
        target.btnSaveForLater = Utils.castView(view, com.norvirex.norvirex.R.id.btnSaveForLater, "field 'btnSaveForLater'", Button.class);
        viewBtnSaveForLater = view;
        // Unlike most handlers here, btnSaveForLater takes no argument, so the clicked view is
        // discarded.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnSaveForLater();
            }
        });
        // Plain fields with no listener: these views are only assigned here and nulled in
        // unbind(), and nothing in this class keeps its own reference to them.
        target.layoutMatchData = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layoutMatchData, "field 'layoutMatchData'", LinearLayout.class);
        target.layoutButtonSaveOrNext = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layoutButtonSaveOrNext, "field 'layoutButtonSaveOrNext'", LinearLayout.class);
        // The three ball-type radio buttons are bound individually; nothing here groups them or
        // reacts to their selection.
        target.rbTennis = Utils.findRequiredViewAsType(source, R.id.rbTennis, "field 'rbTennis'", RadioButton.class);
        target.rbLeather = Utils.findRequiredViewAsType(source, R.id.rbLeather, "field 'rbLeather'", RadioButton.class);
        target.rbOther = Utils.findRequiredViewAsType(source, R.id.rbOther, "field 'rbOther'", RadioButton.class);
        target.ilOvers = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.ilOvers, "field 'ilOvers'", TextInputLayout.class);
        target.layOvers = Utils.findRequiredViewAsType(source, R.id.layOvers, "field 'layOvers'", LinearLayout.class);
        // The A1/A2 and B1/B2 frames, the two VS containers and the team-name rows are separate
        // layout blocks that must all exist in the layout, since every lookup is required.
        target.layTeamA1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layTeamA1, "field 'layTeamA1'", FrameLayout.class);
        target.layTeamA2 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layTeamA2, "field 'layTeamA2'", FrameLayout.class);
        target.layTeamB1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layTeamB1, "field 'layTeamB1'", FrameLayout.class);
        target.layTeamB2 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layTeamB2, "field 'layTeamB2'", FrameLayout.class);
        target.viewVS = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.viewVS, "field 'viewVS'", RelativeLayout.class);
        target.viewVS2 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.viewVS2, "field 'viewVS2'", RelativeLayout.class);
        target.layTeamNameA1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layTeamNameA1, "field 'layTeamNameA1'", LinearLayout.class);
        target.layTeamNameA2 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layTeamNameA2, "field 'layTeamNameA2'", LinearLayout.class);
        target.layTeamNameB1 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layTeamNameB1, "field 'layTeamNameB1'", LinearLayout.class);
        target.layTeamNameB2 = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layTeamNameB2, "field 'layTeamNameB2'", LinearLayout.class);
        target.imgBackground = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.imgBackground, "field 'imgBackground'", ImageView.class);
        // tvSelectPowerPlay is both the field and the no-argument handler it triggers.
        view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.tvSelectPowerPlay, "field 'tvSelectPowerPlay' and method 'tvSelectPowerPlay'");
        target.tvSelectPowerPlay = Utils.castView(view, com.norvirex.norvirex.R.id.tvSelectPowerPlay, "field 'tvSelectPowerPlay'", TextView.class);
        viewTvSelectPowerPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.tvSelectPowerPlay();
            }
        });
        // The umpire, scorer and others images all call btnMatchOfficial with the tapped view, so
        // that one method receives every official-picker click and can tell them apart by the view
        // it is given.
        view = Utils.findRequiredView(source, R.id.ivUmpire, "field 'ivUmpire' and method 'btnMatchOfficial'");
        target.ivUmpire = Utils.castView(view, R.id.ivUmpire, "field 'ivUmpire'", CircleImageView.class);
        viewIvUmpire = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnMatchOfficial(v);
            }
        });
        view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.ivScorer, "field 'ivScorer' and method 'btnMatchOfficial'");
        target.ivScorer = Utils.castView(view, com.norvirex.norvirex.R.id.ivScorer, "field 'ivScorer'", CircleImageView.class);
        viewIvScorer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnMatchOfficial(v);
            }
        });
        view = Utils.findRequiredView(source, com.norvirex.norvirex.R.id.ivOthers, "field 'ivOthers' and method 'btnMatchOfficial'");
        target.ivOthers = Utils.castView(view, com.norvirex.norvirex.R.id.ivOthers, "field 'ivOthers'", CircleImageView.class);
        viewIvOthers = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnMatchOfficial(v);
            }
        });
        // The number labels next to each official image and the power-play label are display-only
        // and receive no listener.
        target.tvUmpireNumber = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvUmpireNumber, "field 'tvUmpireNumber'", TextView.class);
        target.tvScorerNumber = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvScorerNumber, "field 'tvScorerNumber'", TextView.class);
        target.tvOthersNumber = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvOthersNumber, "field 'tvOthersNumber'", TextView.class);
        target.tvPowerPlayNumber = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvPowerPlayNumber, "field 'tvPowerPlayNumber'", TextView.class);
        target.tvInfoOfTheHundred = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.tvInfoOfTheHundred, "field 'tvInfoOfTheHundred'", TextView.class);
        // The overs-pair input layout and its EditText are bound as separate fields, like ilOvers
        // and etOvers above.
        target.ilOversPair = Utils.findRequiredViewAsType(source, R.id.ilOversPair, "field 'ilOversPair'", TextInputLayout.class);
        target.etOversPair = Utils.findRequiredViewAsType(source, R.id.etOversPair, "field 'etOversPair'", EditText.class);
        // Both spinners are only assigned; their adapters and selection listeners are not set in
        // this class.
        target.spinMatchType = Utils.findRequiredViewAsType(source, R.id.spinMatchType, "field 'spinMatchType'", Spinner.class);
        target.spinMatchFormat = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.spinMatchFormat, "field 'spinMatchFormat'", Spinner.class);
        target.lnrMatchFormat = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.lnrMatchFormat, "field 'lnrMatchFormat'", LinearLayout.class);
        target.lnrMatchType = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.lnrMatchType, "field 'lnrMatchType'", LinearLayout.class);
        target.layPowerPlay = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.layPowerPlay, "field 'layPowerPlay'", LinearLayout.class);
        // Last binding; reaching this line means every required view was found and cast
        // successfully.
        target.lnrBallType = Utils.findRequiredViewAsType(source, com.norvirex.norvirex.R.id.lnrBallType, "field 'lnrBallType'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Copied to a local because the field is cleared on the next line while the method still
        // needs the activity to null its fields.
        StartMatchActivityNew target = this.target;
        // A second call finds target already null and throws here, before touching any field or
        // listener.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the field before the rest of the work means a failure later in this method
        // still leaves the binding marked as cleared.
        this.target = null;

        // Every field assigned in the constructor is set back to null here; a field added to the
        // constructor needs a matching line in this list.
        target.etOvers = null;
        target.etOversLimit = null;
        target.edtGround = null;
        target.ilGrounds = null;
        target.edtCityTown = null;
        target.ilCityOrTown = null;
        target.etDateTime = null;
        target.imgTeamA = null;
        target.cvTeamA = null;
        target.cvTeamB = null;
        target.imgTeamB = null;
        target.imgPlusA = null;
        target.imgPlusB = null;
        target.imgPlusA1 = null;
        target.imgPlusB1 = null;
        target.imgCaptainTeamA = null;
        target.imgCaptainTeamA1 = null;
        target.imgCaptainTeamB = null;
        target.imgCaptainTeamB1 = null;
        target.imgTeamA1 = null;
        target.cvTeamA1 = null;
        target.cvTeamB1 = null;
        target.imgTeamB1 = null;
        target.tvTeamA = null;
        target.tvTeamASquad = null;
        target.tvTeamBSquad = null;
        target.tvTeamB = null;
        target.tvTeamA1 = null;
        target.tvTeamASquad1 = null;
        target.tvTeamBSquad1 = null;
        target.tvTeamB1 = null;
        target.btnNext = null;
        target.btnSaveForLater = null;
        target.layoutMatchData = null;
        target.layoutButtonSaveOrNext = null;
        target.rbTennis = null;
        target.rbLeather = null;
        target.rbOther = null;
        target.ilOvers = null;
        target.layOvers = null;
        target.layTeamA1 = null;
        target.layTeamA2 = null;
        target.layTeamB1 = null;
        target.layTeamB2 = null;
        target.viewVS = null;
        target.viewVS2 = null;
        target.layTeamNameA1 = null;
        target.layTeamNameA2 = null;
        target.layTeamNameB1 = null;
        target.layTeamNameB2 = null;
        target.imgBackground = null;
        target.tvSelectPowerPlay = null;
        target.ivUmpire = null;
        target.ivScorer = null;
        target.ivOthers = null;
        target.tvUmpireNumber = null;
        target.tvScorerNumber = null;
        target.tvOthersNumber = null;
        target.tvPowerPlayNumber = null;
        target.tvInfoOfTheHundred = null;
        target.ilOversPair = null;
        target.etOversPair = null;
        target.spinMatchType = null;
        target.spinMatchFormat = null;
        target.lnrMatchFormat = null;
        target.lnrMatchType = null;
        target.layPowerPlay = null;
        target.lnrBallType = null;

        // Removing each listener matters because the listener holds the activity through the
        // captured constructor parameter; nulling the fields alone would leave the view still
        // pointing at the activity.
        viewEtDateOrTime.setOnClickListener(null);
        viewEtDateOrTime = null;
        viewCvTeamA.setOnClickListener(null);
        viewCvTeamA = null;
        viewCvTeamB.setOnClickListener(null);
        viewCvTeamB = null;
        viewCvTeamA1.setOnClickListener(null);
        viewCvTeamA1 = null;
        viewCvTeamB1.setOnClickListener(null);
        viewCvTeamB1 = null;
        viewTvTeamASquad.setOnClickListener(null);
        viewTvTeamASquad = null;
        viewTvTeamBSquad.setOnClickListener(null);
        viewTvTeamBSquad = null;
        viewTvTeamASquad1.setOnClickListener(null);
        viewTvTeamASquad1 = null;
        viewTvTeamBSquad1.setOnClickListener(null);
        viewTvTeamBSquad1 = null;
        viewBtnNext.setOnClickListener(null);
        viewBtnNext = null;
        viewBtnSaveForLater.setOnClickListener(null);
        viewBtnSaveForLater = null;
        viewTvSelectPowerPlay.setOnClickListener(null);
        viewTvSelectPowerPlay = null;
        viewIvUmpire.setOnClickListener(null);
        viewIvUmpire = null;
        viewIvScorer.setOnClickListener(null);
        viewIvScorer = null;
        // The last kept view is released; after this the binding holds no view and no activity,
        // and any further unbind() call throws.
        viewIvOthers.setOnClickListener(null);
        viewIvOthers = null;
    }
}
