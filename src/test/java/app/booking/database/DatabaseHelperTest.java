/*
 * Exercises DatabaseHelper against Robolectric's application context. Each test writes rows built
 * from model objects (mostly made from JSON) and reads them back through the helper's query
 * methods. The areas covered are countries and cities, the user row, innings scores, reduced-overs
 * match columns, grounds, ball-by-ball records, bowling and batting rows, super-over balls and
 * deletion by match. setUp seeds two countries and two cities before every test, and tearDown
 * closes the helper.
 */
package app.booking.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.PlayerBowlingInfo;
import com.norvirex.norvirex.model.Country;
import com.norvirex.norvirex.model.Ground;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.User;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Countries and cities from the server's metadata are stored and read back as the screens ask for them. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Nepal has is_active 0 and no code; metadataRoundTrip expects getCountries to return only
        // India.
        ContentValues[] countries = {
                new Country(new JSONObject().put(CountryKeys.KEY_COUNTRY_ID, 1).put(CountryKeys.KEY_COUNTRY_NAME, "India")
                        .put(CountryKeys.KEY_COUNTRY_CODE, "+91").put(CountryKeys.KEY_IS_ACTIVE, 1).put(CountryKeys.KEY_POSITION, 1)).getContentValue(),
                new Country(new JSONObject().put(CountryKeys.KEY_COUNTRY_ID, 2).put(CountryKeys.KEY_COUNTRY_NAME, "Nepal")
                        .put(CountryKeys.KEY_IS_ACTIVE, 0)).getContentValue()};
        // Countries go in through insertAll with the table's content URI, cities through
        // bulkInsert with the table name.
        db.insertAll(CountryTable.CONTENT_URI, countries);
        ContentValues[] cities = {
                new City(new JSONObject().put(CityTable.CITY_ID, 10).put(CityTable.CITY_NAME, "Pune").put(CityTable.COUNTRY_ID, 1)).getContentValue(),
                new City(new JSONObject().put(CityTable.CITY_ID, 11).put(CityTable.CITY_NAME, "O'Neil Town").put(CityTable.COUNTRY_ID, 1)).getContentValue()};
        // The second city's apostrophe is looked up by name later, so the name has to survive the
        // insert and the query.
        db.bulkInsert(CityTable.CITY_TABLE, cities);
    }

    @After
    public void tearDown() {
        db.close();
    }

    @Test
    public void metadataRoundTrip() {
        assertEquals("+91", db.getCountryById(1).getCountryCode());
        // 1, not 2: the inactive country is left out.
        assertEquals(1, db.getCountries().size());
        assertEquals("Pune", db.getCityName(10));
        // A lowercase name containing an apostrophe still finds city 11.
        assertEquals(11, db.getCityIdByName("o'neil town"));
        // Goes from city 10 to its country id 1.
        assertEquals("India", db.getCountryByCity(10).getCountryName());
        assertEquals(2, db.getCities().size());
    }

    @Test
    public void reinsertReplacesAndLogoutClears() throws Exception {
        // Id 10 already exists, so this row replaces it: the name changes and the count stays at
        // 2.
        db.insertOrUpdate(CityTable.CITY_TABLE, new ContentValues[]{
                new City(new JSONObject().put(CityTable.CITY_ID, 10).put(CityTable.CITY_NAME, "Pune City")).getContentValue()});
        assertEquals("Pune City", db.getCityName(10));
        assertEquals(2, db.getCities().size());
        // After clearing, a missing country reads back as null, but a missing city name reads back
        // as an empty string.
        db.clearLocalData();
        assertNull(db.getCountryById(1));
        assertEquals("", db.getCityName(10));
    }

    @Test
    public void storedUserKeepsOneRowAndItsJson() {
        User user = User.fromJson(new com.google.gson.Gson().fromJson(
                "{\"user_id\":7,\"name\":\"Asha\",\"access_token\":\"tok\",\"is_pro\":1,\"city_id\":10}",
                com.google.gson.JsonObject.class));
        // The first write inserts the row; the insertOrUpdate after the rename must update it,
        // leaving exactly one row.
        db.bulkInsert(DbContract.TABLE_USER, new ContentValues[]{user.getContentValue()});
        user.setName("Asha K");
        db.insertOrUpdate(DbContract.USER_TABLE, new ContentValues[]{user.getContentValue()});
        try (Cursor cursor = db.getReadableDatabase().query(DbContract.TABLE_USER, null, null, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Asha K", cursor.getString(cursor.getColumnIndexOrThrow(DbContract.USER_NAME)));
            assertEquals(10, cursor.getInt(cursor.getColumnIndexOrThrow(DbContract.USER_CITY_ID)));
        }
        // The JSON round trip keeps the access token and is_pro.
        User again = User.fromJson(user.toJson());
        assertEquals("tok", again.getAccessToken());
        assertEquals(1, again.getIsPro());
    }

    @Test
    public void inningsScoreUpdatesAndLeadInSecondInnings() throws Exception {
        MatchScore first = new MatchScore(new JSONObject().put("match_det_id", 1).put("match_id", 5).put("team_id", 1).put("inning", 1));
        MatchScore second = new MatchScore(new JSONObject().put("match_det_id", 2).put("match_id", 5).put("team_id", 2).put("inning", 2)
                .put("trail_by", 10));
        db.insertAll(MatchScoreKeys.TABLE, new ContentValues[]{second.getContentValues(), first.getContentValues()});

        // This side trailed by 10. After this update is stored, 15 runs read back as a lead of 5
        // and a trail of 0.
        second.updateTotalRun(15, 2);
        db.updateMatchDetail(second.getPkMatchDetId(), second.getContentValueScoreUpdate());

        MatchScore stored = db.getMatchScore(5, 2);
        assertEquals(15, stored.getTotalRun());
        assertEquals(5, stored.getLeadBy());
        assertEquals(0, stored.getTrailBy());
        assertEquals(1, db.getMatchScores(5).get(0).getInning());
    }

    @Test
    public void rainReductionChangesOnlyItsColumns() throws Exception {
        Match match = new Match(new JSONObject().put("match_id", 9).put("overs", "20").put("current_inning", 2).put("team_a", "Lions"));
        // The match starts at 20 overs with current_inning 2.
        db.insertAll(MatchColumns.TABLE, new ContentValues[]{match.getContentValueAll()});

        Match reduced = new Match(new JSONObject().put("match_id", 9).put("overs", "15").put("is_dl", 1));
        // The reduced match carries no current_inning. The check below that it is still 2 shows
        // the update writes only the overs and is_dl columns.
        db.updateMatch(9, reduced.getContentValueForDL());

        Match stored = db.getMatch(9);
        assertEquals("15", stored.getOvers());
        assertEquals(1, stored.getIsDL());
        assertEquals(2, stored.getCurrentInning());
    }

    @Test
    public void groundsOfACityAreTheActiveOnes() throws Exception {
        Ground open = new Ground(new JSONObject().put("ground_id", 3).put("ground_name", "Oval").put("city_id", 10).put("is_active", 1));
        // This ground has no is_active; getGroundsByCity counts only the active one, yet lookup by
        // id still finds it.
        Ground closed = new Ground(new JSONObject().put("ground_id", 4).put("ground_name", "Old Park").put("city_id", 10));
        db.bulkInsert(GroundTable.TABLE_NAME, new ContentValues[]{open.getContentValue(), closed.getContentValue()});

        assertEquals(1, db.getGroundsByCity(10).size());
        // Lookup by a lowercase name finds ground 3.
        assertEquals(3, db.getGroundByName("oval").getPkGroundId());
        assertEquals("Old Park", db.getGroundNameById(4));
    }

    @Test
    public void teamRunsAddUpItsInnings() throws Exception {
        db.insertAll(MatchScoreKeys.TABLE, new ContentValues[]{
                new MatchScore(new JSONObject().put("match_det_id", 1).put("match_id", 5).put("team_id", 1).put("total_run", 312)).getContentValues(),
                new MatchScore(new JSONObject().put("match_det_id", 2).put("match_id", 5).put("team_id", 2).put("total_run", 150)).getContentValues(),
                new MatchScore(new JSONObject().put("match_det_id", 3).put("match_id", 5).put("team_id", 2).put("total_run", 137)).getContentValues(),
                new MatchScore(new JSONObject().put("match_det_id", 4).put("match_id", 6).put("team_id", 2).put("total_run", 99)).getContentValues()});
        assertEquals(312, db.getTeamRuns(1, 5));
        // 150 + 137 = 287 for team 2's two innings in match 5; its 99 in match 6 is excluded.
        assertEquals(287, db.getTeamRuns(2, 5));
    }

    @Test
    public void ballsOfAnOverComeBackInOrderAndAsJson() throws Exception {
        for (int i = 1; i <= 3; i++) {
            // Three balls, numbered "0.1" to "0.3" by i. Only the second has 4 in the run position
            // and a 1 in one other position.
            BallStatistics ball = new BallStatistics(0, 2, 5, 8, 3, 4, i == 2 ? 4 : 1, 7, 0, 0, 0, 0, 0, 0, 1, i == 2 ? 1 : 0,
                    "0." + i, 1, 1, "run", 45, 60, 0, 0, 0, 0, 0, 1, i, 0);
            // Keeps the returned row id on the model; the update below is addressed by it.
            ball.setPkMatchStatId(db.insertBallStatistics(ball));
        }
        // Index 1 of the over's balls is the second ball.
        BallStatistics second = db.getOverBalls(5, 2, 1, 1).get(1);
        assertEquals("0.2", second.getBall());
        assertEquals(4, second.getRun());
        second.setIsOut(1);
        db.updateBallStatistics(second.getPkMatchStatId(), second.getContentValues());
        assertEquals(1, db.getBallStatistics(5, 2, 2, 1).getIsOut());
        // Only the ball just marked out is listed as a wicket ball.
        assertEquals("0.2", db.getWicketBalls(5, 1).get(0).getBall());
        assertEquals(1, db.getWicketBalls(5, 1).size());
        // Asking for ball 9, which was never inserted, gives null.
        assertNull(db.getBallStatistics(5, 2, 9, 1));
        // Index 2 of the innings JSON is the third ball. It carries PK_ID, equal to the stored
        // row's id.
        JSONObject sent = db.getBallStatisticsJson(5, 1).getJSONObject(2);
        assertEquals("0.3", new BallStatistics(sent).getBall());
        assertEquals(db.getBallStatistics(5, 1).get(2).getPkMatchStatId(), sent.getInt(BallStatisticsKeys.PK_ID));
    }

    @Test
    public void bowlerOversFollowBallsAndRecalculatedBattersReplaceTheInnings() {
        PlayerBowlingInfo bowler = new PlayerBowlingInfo();
        bowler.setFkPlayerId(8);
        bowler.setFkTeamId(1);
        bowler.setFkMatchId(5);
        bowler.setInning(1);
        // 14 balls first, then 18; the stored overs read "3.0", since 18 / 6 = 3 with remainder 0.
        bowler.setBalls(14);
        bowler.updateOvers();
        db.saveBowlingInfo(bowler);
        bowler.setBalls(18);
        bowler.updateOvers();
        bowler.setMaidens(1);
        // The row is found by the id bowler holds after saveBowlingInfo. The stored maidens stay
        // 0, so the over-update values leave maidens out.
        db.updateRows(BowlingInfoKeys.tableName, bowler.getContentValueOverUpdate(), BowlingInfoKeys.pkColumn + "=?",
                new String[]{String.valueOf(bowler.getPkPlayerBowlId())});
        PlayerBowlingInfo stored = db.getPlayerBowlingInfo(8, 1, 5, 1);
        assertEquals("3.0", stored.getOvers());
        assertEquals(0, stored.getMaidens());

        PlayerBattingInfo striker = new PlayerBattingInfo();
        striker.setFkMatchId(5);
        striker.setInning(1);
        striker.setPosition(1);
        striker.setStriker();
        db.saveBattingInfo(striker);
        PlayerBattingInfo recalculated = new PlayerBattingInfo();
        recalculated.setFkMatchId(5);
        recalculated.setInning(1);
        recalculated.setRunScored(12);
        recalculated.setNonStriker();
        // Recalculated batters replace the innings' rows: one row remains, and it is the
        // non-striker, not the saved striker.
        db.insertPlayerBattingInfo(5, 1, java.util.Collections.singletonList(recalculated));
        assertEquals(1, db.getPlayerBattingInfo(5, 1).size());
        assertEquals(true, db.getPlayerBattingInfo(5, 1).get(0).isNonStriker());
    }

    @Test
    public void superOverResumesFromItsLastBall() {
        for (int i = 1; i <= 2; i++) {
            // Two super-over balls for match 5, numbered "0.1" and "0.2".
            db.insertSuperOverBall(new BallByBallSuperOver(0, 2, 5, 8, 3, 4, i, 7, 0, 0, 0, 0, 0, 0, 1, 0, "0." + i, 1, 1, "run",
                    0, 0, 0, 0, 0, 0, 0, 1, 5, i));
        }
        // Returns the match's latest super-over ball, "0.2", which is where scoring resumes.
        BallByBallSuperOver last = db.getSuperOverBall(5);
        assertEquals("0.2", last.getBall());
        last.setFkDropPlayerId(3);
        db.updateSuperOverBall(last.getPkMatchSuperOverBBID(), last.getContentValues());
        assertEquals(3, db.getSuperOverBall(5).getFkDropPlayerId());
        // Null for a match with no super-over balls.
        assertNull(db.getSuperOverBall(6));
    }

    @Test
    public void deleteByMatchClearsOnlyThatMatchInEachTable() throws Exception {
        db.insertAll(MatchScoreKeys.TABLE, new ContentValues[]{
                new MatchScore(new JSONObject().put("match_det_id", 1).put("match_id", 5)).getContentValues(),
                new MatchScore(new JSONObject().put("match_det_id", 2).put("match_id", 6)).getContentValues()});
        ContentValues squad = new ContentValues();
        squad.put(PlayerSquadContract.COLUMN_MATCH_ID, 5);
        squad.put(PlayerSquadContract.COLUMN_TEAM_ID, 1);
        // Two identical squad rows; getSquadSize counts both.
        db.insertAll(PlayerSquadContract.TABLE, new ContentValues[]{squad, new ContentValues(squad)});

        db.deleteByMatch(MatchScoreKeys.TABLE, 5);
        // Squad rows of match 6 are deleted, and there are none, so match 5's 2 rows are
        // untouched.
        db.deleteByMatch(PlayerSquadContract.TABLE, 6);
        assertEquals(1, db.getMatchScores(6).size());
        assertEquals(0, db.getMatchScores(5).size());
        assertEquals(2, db.getSquadSize(5, 1));
        // Deletion is per table: clearing match 5's scores earlier left its squad rows until this
        // call.
        db.deleteByMatch(PlayerSquadContract.TABLE, 5);
        assertEquals(0, db.getSquadSize(5, 1));
    }
}
