package com.norvirex.norvirex.scorecard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.norvirex.norvirex.R;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.Player;

/** End of an over: its summary, then the next over (pick a bowler), back to the last ball, or the innings' end. */
public class OverCompleteFragment extends DialogFragment {

    /** What the scoring screens do after an over, an innings or a match ends; each screen takes the steps it has. */
    public interface OverCompleteListener {
        default void onEndMatch(String endReason, String wonBy, long winTeamMatchDetId) { onMatchEnded(endReason, wonBy, winTeamMatchDetId); }
        default void onMatchEnded(String result, String reason, long winTeamMatchDetId) { }
        default void onBackToLastOver(String endOverText) { showEndOverButton(endOverText); }
        default void showEndOverButton(String endOverText) { }
        default void onMatchTied() { showSuperOverPrompt(); }
        default void showSuperOverPrompt() { }
        default void openBowlerSelection() { onOverCompleted(); }
        default void onOverCompleted() { }
        default void onContinueLastBall(String endInningMessage) { }
        default void onInningsEnded() { }
        default void onOverCompleteShown(boolean showMessage) { }
        default void onOverCompleteDismissed() { }
        default void onEventStarted() { }
        default void onEventNoted(String event) { }
        default void onEventClosed(String event) { }
    }

    public static OverCompleteFragment newInstance() {
        return new OverCompleteFragment();
    }

    private OverCompleteListener listener() {
        return getActivity() instanceof OverCompleteListener ? (OverCompleteListener) getActivity() : new OverCompleteListener() { };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_over_complete, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        BallStatistics ball = args.getParcelable("extra_ball_statistics");
        Player bowler = args.getParcelable("select_bowler");
        ((TextView) view.findViewById(R.id.tvOverTitle)).setText(getString(R.string.title_over_complete, ball != null ? ball.getCurrentOver() : 1));
        ((TextView) view.findViewById(R.id.tvOverSummary)).setText((bowler != null ? bowler.getPlayerName() + "\n" : "") + args.getString("extra_match_summary", ""));
        view.findViewById(R.id.btnNextOver).setOnClickListener(v -> { dismiss(); listener().openBowlerSelection(); });
        view.findViewById(R.id.btnContinueLastBall).setOnClickListener(v -> { dismiss(); listener().onContinueLastBall(getString(R.string.title_end_over_inning)); });
        view.findViewById(R.id.btnEndInning).setOnClickListener(v -> { dismiss(); listener().onInningsEnded(); });
        listener().onOverCompleteShown(args.getBoolean("is_over_complete"));
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (getActivity() != null) listener().onOverCompleteDismissed();
    }
}
