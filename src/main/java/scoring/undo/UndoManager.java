/*
 * Saves a JSON snapshot, keyed by table name, of the scoring rows a ball can change, and later
 * writes such a snapshot back to take the ball off the scorecard. saveBallUndo and
 * saveSuperOverUndo build the snapshot through NorviRex.getInstance().localStore and store it as
 * an UndoTransaction tagged 0 for a regular ball or 1 for a super over ball. restoreBallUndo and
 * restoreSuperOverUndo fetch the transaction with the same tag and delete it. They then write its
 * rows back and rebuild the batsmen, bowlers and current ball in the ScoringRuleData they return.
 * Each restore method reads only the keys and JSON shapes its matching save method writes, so a
 * snapshot has to be restored by the method of the same tag.
 */
package scoring.undo;

import android.app.Activity;
import android.content.ContentValues;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.model.BallByBallExtendedCommentary;
import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.BattingDuration;
import com.norvirex.norvirex.model.FallOfWicket;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchDLS;
import com.norvirex.norvirex.model.MatchNote;
import com.norvirex.norvirex.model.MatchOverSummary;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Partnership;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.PlayerBowlingInfo;
import com.norvirex.norvirex.model.ScoringRuleData;
import com.norvirex.norvirex.model.UndoRuleData;
import com.norvirex.norvirex.model.UndoTransaction;
import com.norvirex.gcc.R;

import app.util.AppUtils;
import app.booking.database.BallStatisticsKeys;
import app.booking.database.SuperOverKeys;
import app.booking.database.BattingDurationKeys;
import app.booking.database.FallOfWicketKeys;
import app.booking.database.MatchDlsKeys;
import app.booking.database.MatchColumns;
import app.booking.database.MatchNoteKeys;
import app.booking.database.MatchOverSummaryKeys;
import app.booking.database.BattingInfoKeys;
import app.booking.database.BowlingInfoKeys;
import app.booking.database.MatchScoreKeys;
import app.booking.database.PartnershipKeys;
import app.booking.database.ExtendedCommentaryKeys;
import app.logging.core.Logger2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class useful for undo
 * Insert undo if score change and undo board score if you want to restore everything
 */
public class UndoManager {
        /**
         * Holds the UndoTransaction most recently built by a save method. Both restore methods
         * declare a local variable with the same name, so they neither read nor change this field.
         */
        public UndoTransaction transaction;
        /**
         * restoreBallUndo uses this to read the striker, non-striker and out status labels from
         * string resources. The no-argument constructor leaves it null.
         */
        public Activity activity;

        public UndoManager(Activity activity)
        {
            this.activity=activity;
        }

        public void saveBallUndo(UndoRuleData data)
        {
            // Each entry is keyed by its table's TABLE_NAME constant. restoreBallUndo reads back
            // every key put here, so a key added here is ignored unless restoreBallUndo also reads
            // it.
            JSONObject undoJson=new JSONObject();
            try {
                undoJson.put(BowlingInfoKeys.TABLE_NAME, NorviRex.getInstance().localStore.getBowlingInfoJson(data));

                undoJson.put(BattingInfoKeys.TABLE_NAME, NorviRex.getInstance().localStore.getBattingInfoJson(data.ballStatistics));

                undoJson.put(PartnershipKeys.TABLE_NAME,NorviRex.getInstance().localStore.getPartnershipJson(data));

                undoJson.put(BattingDurationKeys.TABLE_NAME,NorviRex.getInstance().localStore.getBattingDurationJson(data));

                undoJson.put(FallOfWicketKeys.TABLE_NAME,NorviRex.getInstance().localStore.getFallOfWicketJson(data.battingTeamMatchDetail));

               // Test matches store the innings score rows as a JSON array, and other formats
               // store the batting team's single row as an object. restoreBallUndo branches on the
               // same isTestMatch check, using the restored match, so the two shapes must stay in
               // step with that check.
               if(AppUtils.isTestMatch(data.match))
               {
                   undoJson.put(MatchScoreKeys.TABLE_NAME,NorviRex.getInstance().localStore.getMatchScoresJson(data));
               }
               else
               {
                   undoJson.put(MatchScoreKeys.TABLE_NAME,NorviRex.getInstance().localStore.getMatchScoreJson(data.battingTeamMatchDetail));
               }

                undoJson.put(BallStatisticsKeys.TABLE_NAME,NorviRex.getInstance().localStore.getBallStatisticsJson(data));
                undoJson.put(MatchOverSummaryKeys.TABLE_NAME,NorviRex.getInstance().localStore.getMatchOverSummaryJson(data));
                undoJson.put(MatchNoteKeys.TABLE_NAME,NorviRex.getInstance().localStore.getMatchNotesJson(data));
                undoJson.put(MatchDlsKeys.TABLE_NAME,NorviRex.getInstance().localStore.getMatchDlsJson(data));
                undoJson.put(ExtendedCommentaryKeys.TABLE_NAME,NorviRex.getInstance().localStore.getExtendedCommentaryJson(data));
                // The match row is captured whole. restoreBallUndo writes it back before anything
                // else, because its later format checks depend on it.
                undoJson.put(MatchColumns.TABLE_NAME,data.match.toJSON());

                Logger2.d("UNDO JSON INSERT FOR BALL "+data.currentBall+ " JSON "+undoJson.toString());
                // The row is keyed by the batting team's match, team and inning plus the current
                // ball, and type 0 marks a regular ball. restoreBallUndo looks it up with the same
                // match, team and inning, type 0, and the ball key it receives as pkId.
                transaction=new UndoTransaction(data.battingTeamMatchDetail.getFkMatchId(),
                        data.battingTeamMatchDetail.getFkTeamId(),data.battingTeamMatchDetail.getInning(),
                        data.currentBall,undoJson.toString(),0);
                NorviRex.getInstance().localStore.insertUndoTransaction(transaction);
            } catch (JSONException e)
            {
                // A JSONException is only printed. The insert below the puts is then skipped, so
                // no transaction is stored for that ball.
                e.printStackTrace();
            }
        }

    /**
     * Stores the undo snapshot of a super over ball
     */
    public void saveSuperOverUndo(UndoRuleData data)
    {
        // Only the extended commentary and the super over ball row are captured.
        // restoreSuperOverUndo therefore rebuilds batting and bowling figures from the super over
        // balls left in the store rather than from saved rows.
        JSONObject undoJson=new JSONObject();
        try {
            undoJson.put(ExtendedCommentaryKeys.TABLE_NAME,NorviRex.getInstance().localStore.getExtendedCommentaryJson(data));
            undoJson.put(SuperOverKeys.TABLE_NAME,NorviRex.getInstance().localStore.getSuperOverBallJson(data));
            Logger2.d("UNDO JSON INSERT FOR BALL "+data.currentBall+ " JSON "+undoJson.toString());
            // The match id comes from the match itself, and team and inning come from
            // ballStatisticsSuperOver. Type 1 keeps these apart from regular snapshots, because
            // restoreSuperOverUndo asks for type 1 and restoreBallUndo asks for type 0.
            transaction=new UndoTransaction(data.match.getPkMatchId(),
                    data.ballStatisticsSuperOver.getFkTeamId(),data.ballStatisticsSuperOver.getInning(),
                    data.currentBallSuperOver,undoJson.toString(),1);
            NorviRex.getInstance().localStore.insertUndoTransaction(transaction);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public final void deleteDismissedPlayer(int fkTeamId, int fkMatchId, int fkPlayerBatIdA, Player dismissedBatsman, int inning) {
        // The given player's id is passed as the fourth id to deletePlayerDismissal, or 0 when the
        // player is null. restoreBallUndo fills that slot with the new batsman, not with the
        // dismissed one.
        int dismissAssistantPlayerId = 0;

        if (dismissedBatsman != null)
            dismissAssistantPlayerId = dismissedBatsman.getPkPlayerId();

        Logger2.d("DELETE ", "DISMISS PLAYER ID " + (dismissedBatsman != null ? dismissedBatsman.getName() : null));
        NorviRex.getInstance().localStore.deletePlayerDismissal(fkMatchId, fkTeamId, fkPlayerBatIdA, dismissAssistantPlayerId, inning);
    }

    /**
     * Restore everything if you undo ball from scoring rule
     */
    public ScoringRuleData restoreBallUndo(String pkId,ScoringRuleData data)
    {
        // Both ids stay 0 unless a saved batting row has the out status. A 0 id leaves the
        // matching assistant already in data untouched.
        int dismissAssistantPlayer1Id=0;
        int dismissAssistantPlayer2Id=0;
       // The lookup uses the batting team's match, team and inning, plus pkId and type 0. If it
       // returns null, the first dereference inside the try throws, the catch swallows it, and
       // data comes back unchanged.
       UndoTransaction transaction= NorviRex.getInstance().localStore.getUndoTransaction(data.battingTeamMatchDetail.getFkMatchId(),
               data.battingTeamMatchDetail.getFkTeamId(), data.battingTeamMatchDetail.getInning(),
               pkId,0);


        try {
            JSONObject undoJson = null;
            Logger2.d("UNDO JSON GET FOR BALL "+pkId+"  JSON "+transaction.getTable_old_row());
            Logger2.d(""+(data.currentBall.getIsOut()));
            // With no stored row, no table is touched and data is returned as passed in.
            if(transaction.getTable_old_row()!=null)
            {
                // The transaction is deleted before any row is written back, so one snapshot can
                // be applied at most once. If an exception occurs part-way, the rows restored up
                // to that point stay written and the snapshot is already gone.
                NorviRex.getInstance().localStore.deleteUndoTransaction(transaction.getPk_ID());
                undoJson = new JSONObject(transaction.getTable_old_row());
                JSONArray bowlingInfoArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                ContentValues contentValues = new ContentValues();

                // The match is restored first and replaces data.match. Every later isTestMatch
                // check, and every getCurrentInning call, then reads the saved match rather than
                // the one the undone ball left.
                jsonObject=undoJson.getJSONObject(MatchColumns.TABLE_NAME);
                Match match=new Match(jsonObject);
                data.match=match;
                NorviRex.getInstance().localStore.updateMatch(match.getPkMatchId(),match.getContentValueAll());

                bowlingInfoArray=undoJson.getJSONArray(BowlingInfoKeys.TABLE_NAME);
                // This deletes the current bowler's row for the inning when three things hold: the
                // snapshot has one bowler, the batting side shows "0.1" overs, and that saved
                // bowler is not data.bowler. Example: saved bowler id 7, data.bowler id 9, overs
                // "0.1": bowler 9's bowling row is deleted, then bowler 7's row is written back in
                // the loop below.
                if(bowlingInfoArray.length()==1 && data.battingTeamMatchDetail.getOversPlayed().equalsIgnoreCase("0.1") && (new PlayerBowlingInfo(bowlingInfoArray.getJSONObject(0)).getFkPlayerId())!=data.bowler.getPkPlayerId())
                {
                    NorviRex.getInstance().localStore.deletePlayerBowlingInfo(data.bowlingTeamMatchDetail.getFkMatchId(), data.bowlingTeamMatchDetail.getFkTeamId(),data.match.getCurrentInning(), data.bowler.getPkPlayerId());
                }
                for(int i = 0; i<bowlingInfoArray.length(); i++)
                {
                    PlayerBowlingInfo playerBowlingInfo=new PlayerBowlingInfo(bowlingInfoArray.getJSONObject(i));
                    Logger2.d("UPDATE PLAYER BOWL ID "+playerBowlingInfo.getPkPlayerBowlId());
                    Logger2.d("UPDATE PLAYER ID "+playerBowlingInfo.getFkPlayerId());
                    playerBowlingInfo.setModifiedDate(AppUtils.getCurrentDateTime());
                    contentValues = playerBowlingInfo.getContentValues();
                    NorviRex.getInstance().localStore.updatePlayerBowlingInfo(playerBowlingInfo.getPkPlayerBowlId(),contentValues);
                    // The first saved entry becomes data.bowler and the second becomes
                    // data.prevBowler. Both are re-read from the store with the saved bowling info
                    // attached. Entries after the second are written to the store but not attached
                    // to data.
                    if(i==0)
                    {
                        data.bowler=NorviRex.getInstance().localStore.getPlayer(playerBowlingInfo.getFkPlayerId());
                        data.bowler.setBowlingInfo(playerBowlingInfo);
                    }
                    if(i==1)
                    {
                        data.prevBowler=NorviRex.getInstance().localStore.getPlayer(playerBowlingInfo.getFkPlayerId());
                        data.prevBowler.setBowlingInfo(playerBowlingInfo);
                    }
                }
                // A single saved entry means there is no previous bowler to restore, so any
                // prevBowler carried in data is cleared.
                if(bowlingInfoArray.length()==1)
                {
                    data.prevBowler=null;
                }

                JSONArray battingInfoArray = new JSONArray();
                PlayerBattingInfo playerBattingInfoStriker = null;
                PlayerBattingInfo playerBattingInfoNonStriker = null;
                battingInfoArray=undoJson.getJSONArray(BattingInfoKeys.TABLE_NAME);
                // Every saved batting row is written back by its primary key. The status string
                // then decides which row is the striker and which is the non-striker. If more than
                // one row has the out status, the last one supplies the assistant ids, and a
                // not-out row has no effect here.
                for(int i = 0; i<battingInfoArray.length(); i++)
                {
                    jsonObject=battingInfoArray.getJSONObject(i);
                    PlayerBattingInfo playerBattingInfo=new PlayerBattingInfo(jsonObject);
                    contentValues =playerBattingInfo.getContentValues();
                    NorviRex.getInstance().localStore.updatePlayerBattingInfo(playerBattingInfo.getPkPlayerBatId(),contentValues);
                    // Statuses are compared case-insensitively against the activity's string
                    // resources, so activity must be non-null when this runs.
                    if(playerBattingInfo.getStatus().equalsIgnoreCase(activity.getString(R.string.playerbat_striker)))
                    {
                        playerBattingInfoStriker=playerBattingInfo;

                    }
                    else if(playerBattingInfo.getStatus().equalsIgnoreCase(activity.getString(R.string.playerbat_nonstriker)))
                    {
                        playerBattingInfoNonStriker=playerBattingInfo;
                    }
                    else if(playerBattingInfo.getStatus().equalsIgnoreCase(activity.getString(R.string.playerbat_out)))
                    {
                        dismissAssistantPlayer1Id=playerBattingInfo.getFkDAP1PlayerId();
                        dismissAssistantPlayer2Id=playerBattingInfo.getFkDAP2PlayerId();
                    }
                    else if(playerBattingInfo.getStatus().equalsIgnoreCase(activity.getString(R.string.playerbat_not_out)))
                    {

                    }
                }

                // Partnership and batting duration rows are restored only for formats other than
                // test matches. For a test match those snapshot entries are never read.
                if(!AppUtils.isTestMatch(data.match))
                {
                    Partnership partnership=null;
                    jsonObject = new JSONObject();
                    jsonObject=undoJson.getJSONObject(PartnershipKeys.TABLE_NAME);
                    partnership=new Partnership(jsonObject);
                    contentValues =partnership.getContentValues();
                    NorviRex.getInstance().localStore.updatePartnership(partnership.getPkPartnershipId(),contentValues);
                    data.partnership=partnership;

                    JSONArray battingDurationArray =  new JSONArray();
                    battingDurationArray=undoJson.getJSONArray(BattingDurationKeys.TABLE_NAME);
                    for(int i = 0; i < battingDurationArray.length(); i++)
                    {
                        jsonObject=battingDurationArray.getJSONObject(i);
                        BattingDuration batDuration= new BattingDuration(jsonObject);
                        NorviRex.getInstance().localStore.updateBattingDuration(batDuration.getPk_batDurID(),batDuration.getContentValues());
                    }
                }

                JSONObject fallOfWicketJson = new JSONObject();
                fallOfWicketJson = undoJson.getJSONObject(FallOfWicketKeys.TABLE_NAME);
                // An empty fall-of-wicket object is skipped. Otherwise the saved row is written
                // back under its own primary key.
                if(fallOfWicketJson.length() != 0)
                {
                    FallOfWicket fallOfWicket = new FallOfWicket(fallOfWicketJson);
                    contentValues = fallOfWicket.getContentValues();
                    NorviRex.getInstance().localStore.updateFallOfWicket(fallOfWicket.getPkFallWicketId(),contentValues);
                }

                if(AppUtils.isTestMatch(data.match))
                {
                    // Each saved score row is written back. The batting team's row replaces
                    // battingTeamMatchDetail, and its revised overs and target are copied onto the
                    // bowling team's detail, which is then saved through its DL content values.
                    // The bowling team's row does the mirror of this. A row for neither team is
                    // only written to the store.
                    JSONArray matchScoreJsonArray = undoJson.getJSONArray(MatchScoreKeys.TABLE_NAME);
                    if(matchScoreJsonArray.length() != 0)
                    {
                        for(int i = 0; i < matchScoreJsonArray.length(); i++)
                        {
                            jsonObject = matchScoreJsonArray.getJSONObject(i);
                            MatchScore matchScore = new MatchScore(jsonObject);
                            contentValues = matchScore.getContentValues();
                            NorviRex.getInstance().localStore.updateMatchScore(matchScore.getPkMatchDetId(),contentValues);

                            if (data.battingTeamMatchDetail.getFkTeamId()==matchScore.getFkTeamId()) {
                                data.battingTeamMatchDetail=matchScore;
                                data.bowlingTeamMatchDetail.setRevisedOvers(matchScore.getRevisedOvers());
                                data.bowlingTeamMatchDetail.setRevisedTarget(matchScore.getRevisedTarget());
                                NorviRex.getInstance().localStore.updateMatchScore(data.bowlingTeamMatchDetail.getPkMatchDetId(),data.bowlingTeamMatchDetail.getContentValueForDL());
                            } else if (data.bowlingTeamMatchDetail.getFkTeamId()==matchScore.getFkTeamId()) {
                                data.bowlingTeamMatchDetail=matchScore;
                                data.battingTeamMatchDetail.setRevisedOvers(matchScore.getRevisedOvers());
                                data.battingTeamMatchDetail.setRevisedTarget(matchScore.getRevisedTarget());
                                NorviRex.getInstance().localStore.updateMatchScore(data.battingTeamMatchDetail.getPkMatchDetId(),data.battingTeamMatchDetail.getContentValueForDL());
                            }
                        }
                    }
                }
                else
                {
                    jsonObject = undoJson.getJSONObject(MatchScoreKeys.TABLE_NAME);
                    // The single saved row replaces battingTeamMatchDetail. Its revised overs and
                    // target are copied to the bowling team's detail and saved, so both teams
                    // carry the same revised values. An empty object leaves both details as they
                    // were.
                    if(jsonObject.length() !=0)
                    {
                        MatchScore matchScore = new MatchScore(jsonObject);
                        contentValues = matchScore.getContentValues();
                        NorviRex.getInstance().localStore.updateMatchScore(matchScore.getPkMatchDetId(),contentValues);
                        data.battingTeamMatchDetail=matchScore;
                        data.bowlingTeamMatchDetail.setRevisedOvers(matchScore.getRevisedOvers());
                        data.bowlingTeamMatchDetail.setRevisedTarget(matchScore.getRevisedTarget());
                        NorviRex.getInstance().localStore.updateMatchScore(data.bowlingTeamMatchDetail.getPkMatchDetId(),data.bowlingTeamMatchDetail.getContentValueForDL());
                    }
                }

                jsonObject = new JSONObject();
                jsonObject = undoJson.getJSONObject(BallStatisticsKeys.TABLE_NAME);
                // A non-empty saved ball is written back and becomes data.currentBall. An empty
                // one writes nothing and sets data.currentBall to null.
                if(jsonObject.length()!=0)
                {
                    BallStatistics ballStatistics = new BallStatistics(jsonObject);
                    contentValues = ballStatistics.getContentValues();
                    NorviRex.getInstance().localStore.updateBallStatistics(ballStatistics.getPkMatchStatId(),contentValues);
                    data.currentBall=ballStatistics;
                }
                else
                {
                    data.currentBall=null;
                }


                // getJSONObject throws when the key is missing, and the catch then ends the
                // method. A saved summary is written back, and deleteOverSummariesAfter removes
                // the summaries following it. An empty summary makes deleteCurrentOverSummary run
                // instead.
                JSONObject jsonMatchOverSummary = undoJson.getJSONObject(MatchOverSummaryKeys.TABLE_NAME);
                if(jsonMatchOverSummary != null && jsonMatchOverSummary.length() != 0)
                {
                    MatchOverSummary matchOverSummary=new MatchOverSummary(jsonMatchOverSummary);
                    contentValues = matchOverSummary.getContentValues();
                    NorviRex.getInstance().localStore.updateMatchOverSummary(matchOverSummary.getPkMatchOverSummaryID(),contentValues);
                    NorviRex.getInstance().localStore.deleteOverSummariesAfter(matchOverSummary);
                }
                else
                {
                    NorviRex.getInstance().localStore.deleteCurrentOverSummary(data);
                }

                JSONArray matchNoteJsonArray =undoJson.getJSONArray(MatchNoteKeys.TABLE_NAME);
                // Notes are replaced wholesale: the current rows for data are deleted, then the
                // saved rows are bulk inserted. An empty saved array therefore leaves no notes
                // behind.
                NorviRex.getInstance().localStore.deleteMatchNotes(data);
                if(matchNoteJsonArray != null && matchNoteJsonArray.length()!=0)
                {
                    ContentValues[] noteValues= new ContentValues[matchNoteJsonArray.length()];
                    for(int i = 0; i < matchNoteJsonArray.length(); i++)
                    {
                        jsonObject = matchNoteJsonArray.getJSONObject(i);
                        MatchNote matchNote = new MatchNote(jsonObject);
                        noteValues[i] = matchNote.getContentValues();
                    }
                    NorviRex.getInstance().localStore.bulkInsert(MatchNoteKeys.TABLE_NAME,noteValues);
                }

                JSONArray matchDlsJsonArray =undoJson.getJSONArray(MatchDlsKeys.TABLE_NAME);
                // DLS rows follow the same delete-then-insert pattern as the notes, so the saved
                // array fully decides what remains.
                NorviRex.getInstance().localStore.deleteMatchDls(data);
                if(matchDlsJsonArray != null && matchDlsJsonArray.length() != 0)
                {
                    ContentValues[] dlsValues= new ContentValues[matchDlsJsonArray.length()];
                    for(int i = 0; i < matchDlsJsonArray.length(); i++)
                    {
                        jsonObject = matchDlsJsonArray.getJSONObject(i);
                        MatchDLS matchDLS = new MatchDLS(jsonObject);
                        dlsValues[i] = matchDLS.getContentValues();
                    }
                    NorviRex.getInstance().localStore.bulkInsert(MatchDlsKeys.TABLE_NAME,dlsValues);
                }

                JSONArray extendedCommentaryJsonArray = undoJson.getJSONArray(ExtendedCommentaryKeys.TABLE_NAME);
                // Extended commentary also follows the delete-then-insert pattern, using one
                // ContentValues per saved entry in saved order.
                NorviRex.getInstance().localStore.deleteExtendedCommentary(data);
                if(extendedCommentaryJsonArray != null && extendedCommentaryJsonArray.length() !=0)
                {
                    ContentValues[] extendedCommentary=new ContentValues[extendedCommentaryJsonArray.length()];
                    for(int i = 0; i<extendedCommentaryJsonArray.length(); i++)
                    {
                        jsonObject=extendedCommentaryJsonArray.getJSONObject(i);
                        BallByBallExtendedCommentary commentaryRow=new BallByBallExtendedCommentary(jsonObject);
                        extendedCommentary[i]=commentaryRow.getContentValues();
                    }
                    NorviRex.getInstance().localStore.bulkInsert(ExtendedCommentaryKeys.TABLE_NAME,extendedCommentary);
                }

                // The snapshot must hold both a striker row and a non-striker row. If either is
                // missing, these lines throw, the catch ends the method, and data keeps whatever
                // changes were already made.
                Logger2.d("UNDO NEW playerBatStriker "+playerBattingInfoStriker.getFkPlayerId());
                Logger2.d("UNDO NEW playerBatNonStriker "+playerBattingInfoNonStriker.getFkPlayerId());

                // Runs when batsmanA is null or matches neither restored batsman. Example:
                // restored striker 11, non-striker 12, batsmanA 15, batsmanB 12. A matches
                // neither, so 15 becomes dismissedBatsman, and newBatsman is the restored player
                // who is neither 15 nor 12, namely 11.
                if(data.batsmanA == null || (playerBattingInfoStriker.getFkPlayerId() != data.batsmanA.getPkPlayerId()
                        && playerBattingInfoNonStriker.getFkPlayerId() != data.batsmanA.getPkPlayerId()))
                {
                    if (data.batsmanA == null)
                    {
                        // With no batsmanA, the restored batsman other than batsmanB becomes
                        // newBatsman, and that player's batting row for the current inning is
                        // deleted. This branch dereferences batsmanB, so batsmanB must be set.
                        data.dismissedBatsman = null;
                        if(playerBattingInfoStriker.getFkPlayerId() != data.batsmanB.getPkPlayerId())
                        {
                            data.newBatsman = NorviRex.getInstance().localStore.getPlayer(playerBattingInfoStriker.getFkPlayerId());
                            data.newBatsman.setBattingInfo(playerBattingInfoStriker);
                        }
                        else
                        {
                            data.newBatsman = NorviRex.getInstance().localStore.getPlayer(playerBattingInfoNonStriker.getFkPlayerId());
                            data.newBatsman.setBattingInfo(playerBattingInfoNonStriker);
                        }
                        NorviRex.getInstance().localStore.deletePlayerBattingInfo(data.battingTeamMatchDetail.getFkMatchId(),data.battingTeamMatchDetail.getFkTeamId(),data.newBatsman.getPkPlayerId(),data.match.getCurrentInning());
                    }
                    else
                    {
                        Logger2.d("OUT OTHER A "+data.batsmanA.getBattingInfo().getOutOther());
                        data.dismissedBatsman = data.batsmanA;
                        if (playerBattingInfoStriker.getFkPlayerId()!=data.batsmanA.getPkPlayerId() && playerBattingInfoStriker.getFkPlayerId()!=data.batsmanB.getPkPlayerId() )
                        {
                            data.newBatsman = NorviRex.getInstance().localStore.getPlayer(playerBattingInfoStriker.getFkPlayerId());
                            data.newBatsman.setBattingInfo(playerBattingInfoStriker);
                        }
                        else
                        {
                            data.newBatsman = NorviRex.getInstance().localStore.getPlayer(playerBattingInfoNonStriker.getFkPlayerId());
                            data.newBatsman.setBattingInfo(playerBattingInfoNonStriker);
                        }

                        // When A's outOther is "1", updateDismissedBatsman receives A's id and the
                        // new batsman's id. Otherwise deleteDismissedPlayer removes A's dismissal,
                        // with the new batsman in its player slot.
                        if(data.batsmanA.getBattingInfo().getOutOther().equalsIgnoreCase("1"))
                        {
                            Logger2.d("UPDATE PLAYER A RECORD "+data.batsmanA.getPkPlayerId());
                            Logger2.d("UPDATE DISMISS PLAYER NAME "+data.batsmanA.getName());
                            NorviRex.getInstance().localStore.updateDismissedBatsman(data.battingTeamMatchDetail.getFkTeamId(), data.battingTeamMatchDetail.getFkMatchId(),data.batsmanA.getPkPlayerId(),data.newBatsman.getPkPlayerId(),data.match.getCurrentInning());
                        }
                        else
                        {
                            Logger2.d("DELETE PLAYER A RECORD "+data.batsmanA.getPkPlayerId());
                            deleteDismissedPlayer(data.battingTeamMatchDetail.getFkTeamId(), data.battingTeamMatchDetail.getFkMatchId(), data.batsmanA.getPkPlayerId(),data.newBatsman,data.match.getCurrentInning());
                        }
                    }
                }

                // Mirrors the batsmanA block for batsmanB, but is skipped when batsmanA's outOther
                // is "1". That extra test, and the null-batsmanB branch, dereference batsmanA, so
                // batsmanA must be set whenever this block is reached.
                if(data.batsmanB == null || (playerBattingInfoStriker.getFkPlayerId() != data.batsmanB.getPkPlayerId()
                        && playerBattingInfoNonStriker.getFkPlayerId() != data.batsmanB.getPkPlayerId()
                        && !data.batsmanA.getBattingInfo().getOutOther().equalsIgnoreCase("1")))
                {
                    if(data.batsmanB== null)
                    {
                        data.dismissedBatsman = null;
                        if(playerBattingInfoStriker.getFkPlayerId() != data.batsmanA.getPkPlayerId())
                        {
                            data.newBatsman = NorviRex.getInstance().localStore.getPlayer(playerBattingInfoStriker.getFkPlayerId());
                            data.newBatsman.setBattingInfo(playerBattingInfoStriker);
                        }
                        else
                        {
                            data.newBatsman= NorviRex.getInstance().localStore.getPlayer(playerBattingInfoNonStriker.getFkPlayerId());
                            data.newBatsman.setBattingInfo(playerBattingInfoNonStriker);
                        }
                        NorviRex.getInstance().localStore.deletePlayerBattingInfo(data.battingTeamMatchDetail.getFkMatchId(),data.battingTeamMatchDetail.getFkTeamId(),data.newBatsman.getPkPlayerId(),data.match.getCurrentInning());
                    }
                    else
                    {
                        Logger2.d("OUT OTHER B "+data.batsmanB.getBattingInfo().getOutOther());
                        data.dismissedBatsman = data.batsmanB;
                        if ((playerBattingInfoStriker.getFkPlayerId()!= data.batsmanA.getPkPlayerId()) && (playerBattingInfoStriker.getFkPlayerId()!= data.batsmanB.getPkPlayerId()))
                        {
                            data.newBatsman = NorviRex.getInstance().localStore.getPlayer(playerBattingInfoStriker.getFkPlayerId());
                            data.newBatsman.setBattingInfo(playerBattingInfoStriker);
                        }
                        else
                        {
                            data.newBatsman = NorviRex.getInstance().localStore.getPlayer(playerBattingInfoNonStriker.getFkPlayerId());
                            data.newBatsman.setBattingInfo(playerBattingInfoNonStriker);
                        }

                        if(data.batsmanB.getBattingInfo().getOutOther().equalsIgnoreCase("1"))
                        {
                            Logger2.d("UPDATE PLAYER B RECORD "+data.batsmanB.getPkPlayerId());
                            Logger2.d("UPDATE DISMISS PLAYER NAME "+data.dismissedBatsman.getName());
                            NorviRex.getInstance().localStore.updateDismissedBatsman(data.battingTeamMatchDetail.getFkTeamId(), data.battingTeamMatchDetail.getFkMatchId(),data.batsmanB.getPkPlayerId(),data.newBatsman.getPkPlayerId(),data.match.getCurrentInning());
                        }
                        else
                        {
                            Logger2.d("DELETE PLAYER B RECORD "+data.batsmanB.getPkPlayerId());
                            deleteDismissedPlayer(data.battingTeamMatchDetail.getFkTeamId(), data.battingTeamMatchDetail.getFkMatchId(), data.batsmanB.getPkPlayerId(),data.newBatsman,data.match.getCurrentInning());
                        }
                    }
                }

                // The final pair always comes from the snapshot. If batsmanA is the restored
                // striker, A takes the striker row and B the non-striker row. Otherwise B takes
                // the striker row and A the non-striker row. Example: A 11, B 12, restored striker
                // 12 gives B 12 as striker and A 11 as non-striker.
                if(data.batsmanA!=null && data.batsmanA.getPkPlayerId() == playerBattingInfoStriker.getFkPlayerId())
                {
                    data.batsmanA=NorviRex.getInstance().localStore.getPlayer(playerBattingInfoStriker.getFkPlayerId());
                    data.batsmanA.setBattingInfo(playerBattingInfoStriker);
                    data.batsmanB=NorviRex.getInstance().localStore.getPlayer(playerBattingInfoNonStriker.getFkPlayerId());
                    data.batsmanB.setBattingInfo(playerBattingInfoNonStriker);
                }else
                {
                    data.batsmanB=NorviRex.getInstance().localStore.getPlayer(playerBattingInfoStriker.getFkPlayerId());
                    data.batsmanB.setBattingInfo(playerBattingInfoStriker);
                    data.batsmanA=NorviRex.getInstance().localStore.getPlayer(playerBattingInfoNonStriker.getFkPlayerId());
                    data.batsmanA.setBattingInfo(playerBattingInfoNonStriker);
                }

                // An assistant is loaded only for a nonzero id. A 0 id keeps the previous
                // assistant object in data, rather than clearing it.
                if(dismissAssistantPlayer1Id!=0)
                {
                    data.dismissAssistantPlayer1= NorviRex.getInstance().localStore.getPlayer(dismissAssistantPlayer1Id);
                }
                if(dismissAssistantPlayer2Id!=0)
                {
                    data.dismissAssistantPlayer2= NorviRex.getInstance().localStore.getPlayer(dismissAssistantPlayer2Id);
                }

                // Runs after every row has been written back. The inning score is recomputed for
                // the bowling team's id and the restored current inning, and test matches also
                // refresh the match scores.
                NorviRex.getInstance().localStore.refreshInningScore(data.match.getPkMatchId(), data.bowlingTeamMatchDetail.getFkTeamId(), data.match.getCurrentInning());

                if(AppUtils.isTestMatch(data.match))
                {
                    NorviRex.getInstance().localStore.refreshMatchScores(data);
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // The same ScoringRuleData instance is returned, changed in place.
        return data;
    }


    /**
     * Restore data for super over bowling
     */
    public ScoringRuleData restoreSuperOverUndo(String pkId,ScoringRuleData data)
    {
        // These stay null until one of the two branches below fills them. The final pairing
        // dereferences both.
        PlayerBattingInfo playerBattingInfoStriker = null;
        PlayerBattingInfo playerBattingInfoNonStriker = null;
        // The lookup uses the current super over ball's match, team and inning with type 1, so
        // data.currentBallSuperOver must be set before calling. pkId selects the snapshot.
        UndoTransaction transaction= NorviRex.getInstance().localStore.getUndoTransaction(data.currentBallSuperOver.getFkMatchId(),
                data.currentBallSuperOver.getFkTeamId(), data.currentBallSuperOver.getInning(),
                pkId,1);
        try {
            JSONObject  undoJson = null;
            // A 0 id means not yet decided. Any id still 0 is filled from the restored ball
            // further down.
            int strikerBatsmanId=0;
            int nonStrikerBatsmanId=0;
            Logger2.d("UNDO JSON GET FOR BALL "+pkId+"  JSON "+transaction.getTable_old_row());
            Logger2.d(""+(data.currentBallSuperOver.isOut()));
            JSONObject superOverBallJson;
            if(transaction.getTable_old_row()!=null)
            {
                // As in restoreBallUndo, the transaction is deleted before anything is written
                // back, so it cannot be applied twice.
                NorviRex.getInstance().localStore.deleteUndoTransaction(transaction.getPk_ID());
                undoJson = new JSONObject(transaction.getTable_old_row());
                JSONArray bowlingInfoArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                ContentValues contentValues = new ContentValues();


                superOverBallJson = new JSONObject();
                superOverBallJson = undoJson.getJSONObject(SuperOverKeys.TABLE_NAME);
                // An empty saved ball sets currentBallSuperOver to null. That sends the method
                // into the branch that zeroes figures instead of recomputing them.
                if(superOverBallJson.length()!=0)
                {
                    BallByBallSuperOver superOverBall = new BallByBallSuperOver(superOverBallJson);
                    contentValues = superOverBall.getContentValues();
                    NorviRex.getInstance().localStore.updateSuperOverBall(superOverBall.getPkMatchSuperOverBBID(),contentValues);

                    // Compare the undone ball with the restored one to find which batsman returns
                    if(data.currentBallSuperOver.getFkSbPlayerId()==data.currentBallSuperOver.getFkDismissPlayerID())
                    {
                        // Pins the undone ball's dismissed striker as the returning striker. The
                        // next branch does the same for a dismissed non-striker. Example: undone
                        // ball striker 12, non-striker 11, dismissed 12 gives strikerBatsmanId 12.
                        strikerBatsmanId= data.currentBallSuperOver.getFkSbPlayerId();
                    }
                    else if(data.currentBallSuperOver.getFkNsbPlayerId()== data.currentBallSuperOver.getFkDismissPlayerID())
                    {
                        nonStrikerBatsmanId= data.currentBallSuperOver.getFkNsbPlayerId();
                    }
                    else if(superOverBall.getFkSbPlayerId()==superOverBall.getFkDismissPlayerID() || superOverBall.getFkNsbPlayerId()==superOverBall.getFkDismissPlayerID())
                    {
                        // Reached when the undone ball dismissed neither of its batsmen but the
                        // restored ball did. If the undone ball's striker was in neither slot of
                        // the restored ball, that striker is pinned. Otherwise the undone ball's
                        // non-striker is pinned.
                        if(superOverBall.getFkSbPlayerId()!=data.currentBallSuperOver.getFkSbPlayerId() && superOverBall.getFkNsbPlayerId()!=data.currentBallSuperOver.getFkSbPlayerId())
                        {
                            strikerBatsmanId= data.currentBallSuperOver.getFkSbPlayerId();
                        }
                        else
                        {
                            nonStrikerBatsmanId= data.currentBallSuperOver.getFkNsbPlayerId();
                        }
                    }
                    // Replaced only after the comparisons above, which need the undone ball and
                    // the restored ball side by side.
                    data.currentBallSuperOver=superOverBall;
                }
                else
                {
                   data.currentBallSuperOver =null;
                }

                // refreshSuperOver is called whether or not a ball was restored, before any
                // figures are rebuilt.
                NorviRex.getInstance().localStore.refreshSuperOver();

                if(data.currentBallSuperOver != null)
                {

                    Logger2.d("strikerBatsmanId " + strikerBatsmanId + "  nonStrikerBatsmanId " + nonStrikerBatsmanId);
                    // Unset ids come from the restored ball. Example: pinned striker 12, restored
                    // ball striker 11 and non-striker 12. Since 12 equals the restored
                    // non-striker, the non-striker becomes 11, so the two ids stay distinct.
                    if(strikerBatsmanId == 0)
                    strikerBatsmanId = data.currentBallSuperOver.getFkSbPlayerId();
                    if(nonStrikerBatsmanId == 0 ){
                    if(strikerBatsmanId== data.currentBallSuperOver.getFkNsbPlayerId())
                    { nonStrikerBatsmanId = data.currentBallSuperOver.getFkSbPlayerId(); }
                    else
                    {nonStrikerBatsmanId = data.currentBallSuperOver.getFkNsbPlayerId();}

                    }


                    Logger2.d("strikerBatsmanId- " + strikerBatsmanId + "  nonStrikerBatsmanId- " + nonStrikerBatsmanId);

                    // Each batsman's runs and balls faced are recomputed from the balls returned
                    // for that id, not read from a saved row. This method only attaches the
                    // results to data and makes no store write for them.
                    ArrayList<BallByBallSuperOver> strikerBalls= NorviRex.getInstance().localStore.getSuperOverBalls( data.currentBallSuperOver,strikerBatsmanId);

                    ArrayList<BallByBallSuperOver> nonStrikerBalls=NorviRex.getInstance().localStore.getSuperOverBalls( data.currentBallSuperOver,nonStrikerBatsmanId);
                    playerBattingInfoStriker = summarizeBatting(strikerBalls,strikerBatsmanId);
                    playerBattingInfoStriker.setStriker();
                    playerBattingInfoNonStriker = summarizeBatting(nonStrikerBalls,nonStrikerBatsmanId);
                    playerBattingInfoNonStriker.setNonStriker();
                    // prevBowler is reset first, so a list holding only the current bowler leaves
                    // no previous bowler. Among several non-matching bowlers, the last one in the
                    // list becomes prevBowler.
                    data.prevBowler = null;
                    ArrayList<PlayerBowlingInfo> bowlingInfos= NorviRex.getInstance().localStore.getSuperOverBowlingInfo(data.currentBallSuperOver.getFkMatchId(), data.currentBallSuperOver.getInning(),data.currentBallSuperOver.getFkTeamId());
                    for(int i=0;i<bowlingInfos.size();i++)
                    {
                        PlayerBowlingInfo bowlingInfo=bowlingInfos.get(i);
                        if(data.currentBallSuperOver.getFkBowlerPlayerId()==bowlingInfo.getFkPlayerId())
                        {
                            data.bowler=NorviRex.getInstance().localStore.getPlayer(bowlingInfo.getFkPlayerId());
                            data.bowler.setBowlingInfo(bowlingInfo);
                        }
                        else
                        {
                            data.prevBowler=NorviRex.getInstance().localStore.getPlayer(bowlingInfo.getFkPlayerId());
                            data.prevBowler.setBowlingInfo(bowlingInfo);
                        }
                    }
                }
                else
                {
                    // With no super over ball left, this branch zeroes the bowler's figures and
                    // both batsmen's runs and balls faced on the objects already in data. It makes
                    // no store call, and it needs bowler, batsmanA and batsmanB to be non-null.
                    PlayerBowlingInfo bowlingInfo=data.bowler.getBowlingInfo();
                    bowlingInfo.setOvers("0");
                    bowlingInfo.setRun(0);
                    bowlingInfo.setWickets(0);
                    bowlingInfo.setExtraRun(0);
                    bowlingInfo.setWide(0);
                    bowlingInfo.setExtraTypeRunWide(0);
                    bowlingInfo.setNoBall(0);
                    bowlingInfo.setExtraTypeRunNoBall(0);

                    data.bowler.setBowlingInfo(bowlingInfo);
                    data.prevBowler = null;

                    Player batsman=data.batsmanA;
                    // The striker is batsmanA when its info says striker, otherwise batsmanB. The
                    // non-striker is chosen the same way at the next check, using the non-striker
                    // flag.
                    if(data.batsmanA.getBattingInfo().isStriker())
                    {
                        batsman=data.batsmanA;
                    }
                    else
                    {
                        batsman=data.batsmanB;
                    }

                    PlayerBattingInfo strikerBattingInfo=batsman.getBattingInfo();
                    strikerBattingInfo.setRunScored(0);
                    strikerBattingInfo.setBallFaced(0);
                    playerBattingInfoStriker = strikerBattingInfo;

                    if(data.batsmanA.getBattingInfo().isNonStriker())
                    {
                        batsman=data.batsmanA;
                    }
                    else
                    {
                        batsman=data.batsmanB;
                    }

                    PlayerBattingInfo nonStrikerBattingInfo=batsman.getBattingInfo();
                    nonStrikerBattingInfo.setRunScored(0);
                    nonStrikerBattingInfo.setBallFaced(0);
                    playerBattingInfoNonStriker = nonStrikerBattingInfo;
                }

                // Commentary is restored with the same delete-then-insert pattern as in
                // restoreBallUndo.
                JSONArray extendedCommentaryJsonArray = undoJson.getJSONArray(ExtendedCommentaryKeys.TABLE_NAME);
                NorviRex.getInstance().localStore.deleteExtendedCommentary(data);
                if(extendedCommentaryJsonArray != null && extendedCommentaryJsonArray.length() !=0)
                {
                    ContentValues[] extendedCommentary=new ContentValues[extendedCommentaryJsonArray.length()];
                    for(int i = 0; i<extendedCommentaryJsonArray.length(); i++)
                    {
                        jsonObject=extendedCommentaryJsonArray.getJSONObject(i);
                        BallByBallExtendedCommentary commentaryRow=new BallByBallExtendedCommentary(jsonObject);
                        extendedCommentary[i]=commentaryRow.getContentValues();
                    }
                    NorviRex.getInstance().localStore.bulkInsert(ExtendedCommentaryKeys.TABLE_NAME,extendedCommentary);
                }


                // Both values are set by whichever branch ran above. Any exception before this
                // point skips the pairing entirely.
                Logger2.d("UNDO NEW playerBatStriker "+playerBattingInfoStriker.getFkPlayerId());
                Logger2.d("UNDO NEW playerBatNonStriker "+playerBattingInfoNonStriker.getFkPlayerId());




                // Uses the same final pairing as restoreBallUndo, but the batting info attached
                // here is the recomputed or zeroed info rather than a saved row.
                if(data.batsmanA!=null && data.batsmanA.getPkPlayerId() == playerBattingInfoStriker.getFkPlayerId())
                {
                    data.batsmanA=NorviRex.getInstance().localStore.getPlayer(playerBattingInfoStriker.getFkPlayerId());
                    data.batsmanA.setBattingInfo(playerBattingInfoStriker);
                    data.batsmanB=NorviRex.getInstance().localStore.getPlayer(playerBattingInfoNonStriker.getFkPlayerId());
                    data.batsmanB.setBattingInfo(playerBattingInfoNonStriker);
                }else
                {
                    data.batsmanB=NorviRex.getInstance().localStore.getPlayer(playerBattingInfoStriker.getFkPlayerId());
                    data.batsmanB.setBattingInfo(playerBattingInfoStriker);
                    data.batsmanA=NorviRex.getInstance().localStore.getPlayer(playerBattingInfoNonStriker.getFkPlayerId());
                    data.batsmanA.setBattingInfo(playerBattingInfoNonStriker);
                }



            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // Returns the same instance, changed in place. It is unchanged if the lookup failed or the
        // transaction held no row.
        return data;
    }

    /**
     * Builds a player's runs and balls faced from the given super over balls
     */
    public final PlayerBattingInfo summarizeBatting(ArrayList<BallByBallSuperOver> balls,int playerId)
    {
        // After the loop, ball holds the last list element, and only its match and team ids are
        // copied. An empty list returns info with 0 runs, 0 balls and just the player id set.
        BallByBallSuperOver ball=null;
        int ballFaced=0;
        int run=0;
        PlayerBattingInfo battingInfo=new PlayerBattingInfo();
        for(int i=0;i<balls.size();i++)
        {
                ball = balls.get(i);


                // Extra type 9 never counts as faced. Type 1 counts only when isCountBall() is 1,
                // and every other type counts. Example: balls (count 1, type 0, run 4), (count 0,
                // type 1, run 1), (count 0, type 9, run 2) give ballFaced 1 and run 7.
                if (ball.isCountBall() == 1 && ball.getFkExtraTypeId() != 9) {
                    ballFaced++;
                } else if (!(ball.getFkExtraTypeId() == 1 || ball.getFkExtraTypeId() == 9)) {
                    ballFaced++;
                }

                // Runs from every ball are summed, including balls that are not counted as faced.
                run = run + ball.getRun();
        }

        battingInfo.setRunScored(run);
        battingInfo.setBallFaced(ballFaced);
        battingInfo.setFkPlayerId(playerId);

        // Guards the empty-list case, where ball is still null.
        if(ball!=null)
        {
            battingInfo.setFkMatchId(ball.getFkMatchId());
            battingInfo.setFkTeamId(ball.getFkTeamId());
        }
        return battingInfo;
    }

    /**
     * Leaves activity null. restoreBallUndo reaches activity.getString while matching statuses,
     * which throws into its catch after some rows are already written, so activity must be
     * assigned before a manager built this way restores a regular ball.
     */
    public UndoManager() {}

    /** The scoring screen's names for taking a ball's undo snapshot (regular, super over). */
    public void addBall(UndoRuleData data) { saveBallUndo(data); }
    /**
     * Both aliases only forward their argument. addBall stores a type 0 snapshot and
     * addSuperOverBall stores a type 1 snapshot, exactly as the methods they call.
     */
    public void addSuperOverBall(UndoRuleData data) { saveSuperOverUndo(data); }
}
