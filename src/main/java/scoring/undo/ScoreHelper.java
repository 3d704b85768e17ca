package scoring.undo;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.PlayerBowlingInfo;
import com.norvirex.norvirex.model.ScoringRule;
import com.norvirex.norvirex.model.ScoringRuleData;

import app.booking.database.DatabaseHelper;

/** Applies one recorded ball to the live state and the local store: team total, striker, bowler, and who takes strike next. */
public class ScoreHelper {

    /** Dismissals the bowler is credited with (tbl_DismissType 1-5, 8, 10, 16, 19); run outs, retirements, obstruction, timed out, mankad and the rest are not his. */
    private static boolean isBowlerWicket(String outType) {
        return java.util.Arrays.asList("bowled", "caught_out", "caught_out_by_sub", "caught_behind", "caught_behind_by_sub", "caught_and_bowled",
                "stumped", "lbw", "hit_wicket").contains(outType.toLowerCase());
    }

    public ScoringRuleData processBall(ScoringRule rule, ScoringRuleData data, String overs) {
        BallStatistics ball = data.currentBall;
        int run = ball.getRun(), extraTypeRun = ball.getExtraTypeRun(), extraRun = ball.getExtraRun();
        boolean wide = rule.isExtra() && rule.getExtraType().toLowerCase().startsWith("w");
        boolean out = rule.isOut() && !"retired_hurt".equalsIgnoreCase(rule.getOutType());
        DatabaseHelper store = NorviRex.getInstance().getLocalStore();

        MatchScore team = data.battingTeamMatchDetail;
        team.setTotalRun(team.getTotalRun() + run + extraTypeRun + extraRun);
        team.setTotalExtra(team.getTotalExtra() + extraTypeRun + extraRun);
        if (rule.getUpdateOver() == 1) {
            team.setBallsPlayed(team.getBallsPlayed() + 1);
            team.setOversPlayed(team.getBallsPlayed() / 6 + "." + team.getBallsPlayed() % 6);
        }
        if (out) team.setTotalWicket(team.getTotalWicket() + 1);
        store.updateMatchScore(team.getPkMatchDetId(), team.getContentValueScoreUpdate());

        Player striker = data.batsmanB != null && data.batsmanB.getBattingInfo() != null && data.batsmanB.getBattingInfo().isStriker() ? data.batsmanB : data.batsmanA;
        Player other = striker == data.batsmanA ? data.batsmanB : data.batsmanA;
        PlayerBattingInfo bat = striker.getBattingInfo();
        bat.setRunScored(bat.getRunScored() + run);
        if (!wide) bat.setBallFaced(bat.getBallFaced() + 1);
        if (run == 4 && ball.getIsBoundary() == 1) bat.setRn4s(bat.getRn4s() + 1);
        if (run == 6 && ball.getIsBoundary() == 1) bat.setRn6s(bat.getRn6s() + 1);

        PlayerBowlingInfo bowl = data.bowler.getBowlingInfo();
        bowl.setRun(bowl.getRun() + run + extraTypeRun + (extraTypeRun > 0 ? extraRun : 0));
        if (wide) {
            bowl.setWide(bowl.getWide() + 1);
            bowl.setExtraTypeRunWide(bowl.getExtraTypeRunWide() + extraTypeRun);
        } else if (extraTypeRun > 0) {
            bowl.setNoBall(bowl.getNoBall() + 1);
            bowl.setExtraTypeRunNoBall(bowl.getExtraTypeRunNoBall() + extraTypeRun);
        }
        if (rule.getCountBallForBowler() == 1) {
            bowl.setBalls(bowl.getBalls() + 1);
            bowl.updateOvers();
        }
        if (out && isBowlerWicket(rule.getOutType())) bowl.setWickets(bowl.getWickets() + 1);
        store.updatePlayerBowling(bowl.getPkPlayerBowlId(), bowl.getContentValueOverUpdate());

        // The batters swap ends when they run an odd number (at the over's end the scoring screen swaps them as the next bowler starts).
        boolean swap = (run + extraRun) % 2 == 1;
        if (swap && other != null && other.getBattingInfo() != null) {
            bat.setNonStriker();
            other.getBattingInfo().setStriker();
        }
        store.updatePlayerBattingInfo(bat.getPkPlayerBatId(), bat.getContentValues());
        if (other != null && other.getBattingInfo() != null) {
            store.updatePlayerBattingInfo(other.getBattingInfo().getPkPlayerBatId(), other.getBattingInfo().getContentValueStrikeUpdate());
        }
        // The dismissed batter leaves the crease with how he went (a retired hurt batter stays not out); the incoming one takes his end.
        Player gone = data.dismissedBatsman == null || !rule.isOut() ? null : striker.getPkPlayerId() == data.dismissedBatsman.getPkPlayerId() ? striker : other;
        if (gone != null && gone.getBattingInfo() != null) {
            PlayerBattingInfo dismissal = data.dismissedBatsman.getBattingInfo(), goneBatting = gone.getBattingInfo();
            boolean onStrike = goneBatting.isStriker();
            goneBatting.setStatus(out ? "OUT" : "");
            goneBatting.setFkDismissTypeId(dismissal.getFkDismissTypeId());
            goneBatting.setFkBowlerId(dismissal.getFkBowlerId());
            goneBatting.setFkDAP1PlayerId(dismissal.getFkDAP1PlayerId());
            store.updatePlayerBattingInfo(goneBatting.getPkPlayerBatId(), goneBatting.getContentValueOutUpdate());
            Player incoming = data.newBatsman;
            if (incoming != null && incoming.getBattingInfo() != null) {
                if (onStrike) incoming.getBattingInfo().setStriker(); else incoming.getBattingInfo().setNonStriker();
                store.updatePlayerBattingInfo(incoming.getBattingInfo().getPkPlayerBatId(), incoming.getBattingInfo().getContentValueStrikeUpdate());
                if (gone == data.batsmanA) data.batsmanA = incoming; else data.batsmanB = incoming;
            }
        }
        return data;
    }

    /**
     * A super-over ball counts for its batter and bowler like a regular one (through processBall); the side's super-over
     * total is kept by its own balls, so the main innings score is left as it stands (its over count for the strike swap
     * is the super over's).
     */
    public ScoringRuleData processSuperOverBall(ScoringRule rule, ScoringRuleData data, String overs) {
        BallByBallSuperOver superOverBall = data.currentBallSuperOver;
        MatchScore innings = data.battingTeamMatchDetail, superOver = new MatchScore();
        superOver.setPkMatchDetId(-1);
        superOver.setBallsPlayed(NorviRex.getInstance().getLocalStore().getSuperOverSummary(superOverBall).getBalls() - (superOverBall.getPkMatchSuperOverBBID() > 0 ? superOverBall.getCountBall() : 0));
        data.battingTeamMatchDetail = superOver;
        BallStatistics regular = data.currentBall, ball = new BallStatistics();
        ball.setRun(superOverBall.getRun());
        ball.setExtraTypeRun(superOverBall.getExtraTypeRun());
        ball.setExtraRun(superOverBall.getExtraRun());
        ball.setIsBoundary(superOverBall.getIsBoundary());
        data.currentBall = ball;
        processBall(rule, data, overs);
        data.currentBall = regular;
        data.battingTeamMatchDetail = innings;
        return data;
    }

    /** Writes the batting side's score and overs as they stand back to the local store. */
    public void applyOverUpdate(ScoringRule rule, ScoringRuleData data, String overs) {
        MatchScore team = data.battingTeamMatchDetail;
        if (team != null) NorviRex.getInstance().getLocalStore().updateMatchScore(team.getPkMatchDetId(), team.getContentValueScoreUpdate());
    }
}
