/*
 * Shows a dialog where the scorer picks why an innings ends: all out, declared, penalty or other.
 * Each tap on one of the four option cards highlights that card, clears the other three, sets the
 * matching flag and updates the info message and the reason field. OK then maps the flags to a
 * reason string and a type, stores a match event when penalty is chosen, and passes both to the
 * host activity through InningEndListener. The caller must supply the "bat_match_detail" and
 * "match" parcelables as arguments, and the host activity must implement InningEndListener.
 */
package com.norvirex.norvirex.scorecard;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.gcc.R;

import app.booking.database.DatabaseHelper;
import app.logging.core.Logger2;
import app.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EndInningDialogFragment extends DialogFragment {

    public int cardWidth;
    /**
     * After the first card tap exactly one of these four flags is true, and every later tap keeps
     * it that way; before any tap all four are false.
     */
    public boolean allOutSelected = false;
    public boolean declareSelected = false;
    public boolean penaltySelected = false;
    public boolean otherSelected = false;
    /**
     * Not stored in the arguments bundle: onSaveInstanceState writes it under "dialog_title" and
     * onCreate reads it back, so it survives recreation.
     */
    private String dialogTitle;

    @BindView(R.id.btnOk)
    public Button btnOk;
    @BindView(R.id.btnCancel)
    public Button btnCancel;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvInfoMsg)
    public TextView tvInfoMsg;
    @BindView(com.norvirex.norvirex.R.id.viewAllOut)
    public View viewAllOut;
    @BindView(com.norvirex.norvirex.R.id.viewEndDec)
    public View viewEndDec;
    @BindView(com.norvirex.norvirex.R.id.viewPenalty)
    public View viewPenalty;
    @BindView(com.norvirex.norvirex.R.id.viewOther)
    public View viewOther;
    @BindView(com.norvirex.norvirex.R.id.tvHint)
    public TextView tvHint;
    @BindView(com.norvirex.norvirex.R.id.edtReason)
    public EditText edtReason;
    @BindView(com.facebook.R.id.scrollView)
    public HorizontalScrollView scrollView;
    /**
     * Both are read from the arguments in onCreateView; match goes to the NRR check and the
     * penalty event, and matchScore supplies overs played and the penalty event.
     */
    public MatchScore matchScore;
    public Match match;

    public static EndInningDialogFragment newInstance(String title) {
        EndInningDialogFragment frag = new EndInningDialogFragment();
        // Each instance keeps its own title, which is saved with its instance state.
        frag.dialogTitle = title;
        return frag;
    }

    /**
     * OK casts getActivity() to this type, so a host activity that does not implement it fails
     * with ClassCastException on OK.
     */
    public interface InningEndListener {
        void onReasonSelected(String reason, int reasonType);

        /** The innings has ended (bowlingSynced: the bowling side's figures are stored). */
        default void onInningEnd(boolean bowlingSynced) { }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, com.norvirex.norvirex.R.style.DialogStyle);
        // On recreation the framework builds the fragment without newInstance, so the title can
        // only come from the saved state.
        if (savedInstanceState != null) {
            dialogTitle = savedInstanceState.getString("dialog_title");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dialog_title", dialogTitle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.norvirex.norvirex.R.layout.raw_dialog_fragment_inning_over, container);
        ButterKnife.bind(this, view);

        tvTitle.setText(dialogTitle);
        // newInstance sets no arguments, so the caller must call setArguments with both
        // parcelables before showing; otherwise bundle is null here.
        Bundle bundle = getArguments();
        matchScore = bundle.getParcelable("bat_match_detail");
        match = bundle.getParcelable("match");

        // Each option card takes 30% of the screen width
        cardWidth = 30 * getActivity().getResources().getDisplayMetrics().widthPixels / 100;

        // The scroll-change listener exists only from API 23, so on older devices the hint stays
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    // Any scroll in either direction hides the hint, and nothing shows it again.
                    tvHint.setVisibility(View.GONE);
                }
            });
        }
        // Must run after cardWidth is set, because it copies that value into each card's layout
        // params before the first layout pass.
        setupCardViews();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
                EndInningDialogFragment.InningEndListener onYesClickListener = (EndInningDialogFragment.InningEndListener) getActivity();
                String selectedReason = "";
                // The default of 1 stays for all out and penalty; declare, other and no selection
                // set it to 0.
                int reasonType = 1;
                if (allOutSelected) {
                    selectedReason = getString(com.norvirex.norvirex.R.string.opt_all_out);

                } else if (declareSelected) {
                    selectedReason = getString(com.norvirex.norvirex.R.string.declare_innings);
                    reasonType = 0;
                } else if (penaltySelected) {
                    selectedReason = getString(com.norvirex.norvirex.R.string.opt_penalty_inni);
                    JSONObject joText = new JSONObject();
                    try {
                        String text = "";
                        if (!AppUtils.isEmptyString(edtReason.getText().toString())) {
                            // A typed reason of rain gives text " (rain)" and JSON {"text":"
                            // (rain)"}; an empty field gives {"text":""}.
                            text = text.concat(" (" + edtReason.getText().toString() + ")");
                        }
                        joText.put("text", text);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Store the penalty event with the optional reason text
                    NorviRex.getInstance();
                    DatabaseHelper localStore = NorviRex.localStore;
                    String jsonText = joText.toString();
                    NorviRex.getInstance();
                    // Only the penalty branch writes to the local store, and it does so before the
                    // listener is told.
                    localStore.addMatchEvent(match, matchScore, jsonText, NorviRex.localStore.getEventTypeId("OVERS_REDUCED_PNY"));

                } else {
                    if (otherSelected) {
                        selectedReason = getString(com.norvirex.norvirex.R.string.others);
                    }
                    reasonType = 0;
                }
                Logger2.log("REASON " + selectedReason);
                onYesClickListener.onReasonSelected(selectedReason, reasonType);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        return view;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each of the four card handlers follows the same order: highlight the tapped card, clear the
     * others, reset all flags, then set the info message and the reason field.
     */
    @OnClick(com.norvirex.norvirex.R.id.viewAllOut)
    public void viewAllOut(View view) {
        selectCard(view);
        deselectCard(viewEndDec);
        deselectCard(viewPenalty);
        deselectCard(viewOther);
        allOutSelected = true;
        declareSelected = false;
        penaltySelected = false;
        otherSelected = false;
        // When NRR is excluded for this match, tvInfoMsg is left untouched, so it keeps whatever
        // an earlier tap set; nothing ever hides it again.
        if (!AppUtils.isNrrExcluded(match)) {
            tvInfoMsg.setVisibility(View.VISIBLE);
            tvInfoMsg.setText(com.norvirex.norvirex.R.string.all_over_conside_nrr);
        }
        edtReason.setVisibility(View.GONE);
    }

    @OnClick(com.norvirex.norvirex.R.id.viewEndDec)
    public void viewEndDec(View view) {
        selectCard(view);
        deselectCard(viewAllOut);
        deselectCard(viewPenalty);
        deselectCard(viewOther);
        allOutSelected = false;
        declareSelected = true;
        penaltySelected = false;
        otherSelected = false;

        if (!AppUtils.isNrrExcluded(match)) {
            tvInfoMsg.setVisibility(View.VISIBLE);
            // Declare and other show overs played from matchScore; all out and penalty show the
            // all-overs message instead.
            tvInfoMsg.setText(getString(com.norvirex.norvirex.R.string.only_played_over_conside_nrr, matchScore.getOversPlayed()));
        }
        edtReason.setVisibility(View.GONE);
    }

    @OnClick(com.norvirex.norvirex.R.id.viewPenalty)
    public void viewPenalty(View view) {
        selectCard(view);
        deselectCard(viewAllOut);
        deselectCard(viewEndDec);
        deselectCard(viewOther);
        allOutSelected = false;
        declareSelected = false;
        penaltySelected = true;
        otherSelected = false;
        if (!AppUtils.isNrrExcluded(match)) {
            tvInfoMsg.setVisibility(View.VISIBLE);
            tvInfoMsg.setText(com.norvirex.norvirex.R.string.all_over_conside_nrr);
        }
        // Only penalty shows the reason field; text typed there stays when another card hides it,
        // but OK reads it only for penalty.
        edtReason.setVisibility(View.VISIBLE);

    }

    @OnClick(com.norvirex.norvirex.R.id.viewOther)
    public void viewOther(View view) {
        selectCard(view);
        deselectCard(viewAllOut);
        deselectCard(viewEndDec);
        deselectCard(viewPenalty);
        allOutSelected = false;
        declareSelected = false;
        penaltySelected = false;
        otherSelected = true;
        if (!AppUtils.isNrrExcluded(match)) {
            tvInfoMsg.setVisibility(View.VISIBLE);
            tvInfoMsg.setText(getString(com.norvirex.norvirex.R.string.only_played_over_conside_nrr, matchScore.getOversPlayed()));
        }
        edtReason.setVisibility(View.GONE);
    }

    /**
     * The view must be a CardView that contains imgSelected and cvSelectedBackground, otherwise
     * the cast or the visibility call fails.
     */
    public final void deselectCard(View view) {
        CardView cardView = (CardView) view;
        cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.background_color));

        view.findViewById(com.norvirex.norvirex.R.id.imgSelected).setVisibility(View.GONE);
        view.findViewById(com.norvirex.norvirex.R.id.cvSelectedBackground).setVisibility(View.GONE);
        // Elevation 4 against 10 for the selected card makes the chosen option stand out.
        cardView.setCardElevation(4);
    }

    /**
     * Undoes deselectCard: green background, check mark and highlight visible, and higher
     * elevation.
     */
    public final void selectCard(View view) {
        CardView cardView = (CardView) view;
        cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), com.norvirex.norvirex.R.color.green_background_color));

        view.findViewById(com.norvirex.norvirex.R.id.imgSelected).setVisibility(View.VISIBLE);
        view.findViewById(com.norvirex.norvirex.R.id.cvSelectedBackground).setVisibility(View.VISIBLE);
        cardView.setCardElevation(10);
    }

    /**
     * All four cards use a layout with imgPlayer and tvPlayerName, which is why one set of ids
     * serves each card; the labels use the same strings that OK passes as the reason.
     */
    public final void setupCardViews() {
        viewAllOut.getLayoutParams().width = cardWidth;
        viewEndDec.getLayoutParams().width = cardWidth;
        viewPenalty.getLayoutParams().width = cardWidth;
        viewOther.getLayoutParams().width = cardWidth;

        ImageView allOutImg = viewAllOut.findViewById(R.id.imgPlayer);
        ImageView endDecImg = viewEndDec.findViewById(R.id.imgPlayer);
        ImageView penaltyImg = viewPenalty.findViewById(R.id.imgPlayer);
        ImageView otherImg = viewOther.findViewById(R.id.imgPlayer);
        TextView tvPlayerNameAllOut = viewAllOut.findViewById(R.id.tvPlayerName);
        TextView tvPlayerNameEndDec = viewEndDec.findViewById(R.id.tvPlayerName);
        TextView tvPlayerNamePenalty = viewPenalty.findViewById(R.id.tvPlayerName);
        TextView tvPlayerNameOther = viewOther.findViewById(R.id.tvPlayerName);
        tvPlayerNameAllOut.setText(getString(com.norvirex.norvirex.R.string.opt_all_out));
        tvPlayerNameEndDec.setText(getString(com.norvirex.norvirex.R.string.declare_innings));
        tvPlayerNamePenalty.setText(getString(com.norvirex.norvirex.R.string.opt_penalty_inni));
        tvPlayerNameOther.setText(getString(com.norvirex.norvirex.R.string.others));

        allOutImg.setImageResource(com.norvirex.norvirex.R.drawable.all_out);
        endDecImg.setImageResource(com.norvirex.norvirex.R.drawable.end_inning);
        penaltyImg.setImageResource(com.norvirex.norvirex.R.drawable.penalty);
        otherImg.setImageResource(com.norvirex.norvirex.R.drawable.other_notes);
    }
}
