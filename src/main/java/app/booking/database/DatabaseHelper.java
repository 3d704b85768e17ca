package app.booking.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.norvirex.norvirex.model.BallByBallSuperOver;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.model.Country;
import com.norvirex.norvirex.model.FallOfWicket;
import com.norvirex.norvirex.model.Ground;
import com.norvirex.norvirex.model.Match;
import com.norvirex.norvirex.model.State;
import com.norvirex.norvirex.model.MatchScore;
import com.norvirex.norvirex.model.Partnership;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.PlayerBattingInfo;
import com.norvirex.norvirex.model.PlayerBowlingInfo;
import com.norvirex.norvirex.model.Team;

import org.json.JSONArray;

import java.util.ArrayList;

/** The app's one local SQLite store: metadata (countries, cities) and offline scoring tables. */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, DbContract.DATABASE_NAME, null, DbContract.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CountryTable.CREATE);
        db.execSQL(CityTable.CREATE);
        db.execSQL(ExtendedCommentaryKeys.CREATE);
        db.execSQL(TeamTable.CREATE);
        db.execSQL(DbContract.CREATE_USER);
        db.execSQL(DbContract.CREATE_PLAYER);
        db.execSQL(MatchScoreKeys.CREATE);
        db.execSQL(MatchColumns.CREATE);
        db.execSQL(GroundTable.CREATE);
        db.execSQL(BallStatisticsKeys.CREATE);
        db.execSQL(BattingInfoKeys.CREATE);
        db.execSQL(BowlingInfoKeys.CREATE);
        db.execSQL(SuperOverKeys.CREATE);
        db.execSQL(PartnershipKeys.CREATE);
        db.execSQL(FallOfWicketKeys.CREATE);
        db.execSQL(PlayerSquadContract.CREATE);
        db.execSQL(BattingDurationKeys.CREATE);
        db.execSQL(MatchNoteKeys.CREATE);
        db.execSQL(MatchOverSummaryKeys.CREATE);
        db.execSQL(MatchDlsKeys.CREATE);
        db.execSQL(DismissTypeKeys.CREATE);
        db.execSQL(MatchEventKeys.CREATE_TYPE);
        db.execSQL(MatchEventKeys.CREATE);
        db.execSQL(UndoTransactionKeys.CREATE);
        db.execSQL(app.main.database.MatchAuditLogTable.CREATE);
        db.execSQL(ExtraTypeKeys.CREATE);
        for (String[] row : ExtraTypeKeys.ROWS) {
            db.execSQL("INSERT OR IGNORE INTO " + ExtraTypeKeys.TABLE_NAME + " VALUES (?, ?)", row);
        }
        for (String[] row : DismissTypeKeys.ROWS) {
            db.execSQL("INSERT OR IGNORE INTO " + DismissTypeKeys.TABLE_NAME + " VALUES (?, ?, ?)", row);
        }
        for (String[] row : MatchEventKeys.TYPES) {
            db.execSQL("INSERT OR IGNORE INTO " + MatchEventKeys.TYPE_TABLE + " VALUES (?, ?, ?)", row);
        }
        db.execSQL(TeamPlayerMappingContract.CREATE);
        db.execSQL(ProfileLookupKeys.CREATE_BOWLING_TYPE);
        db.execSQL(ProfileLookupKeys.CREATE_PLAYING_ROLE);
        for (String[] row : ProfileLookupKeys.BOWLING_TYPES) {
            db.execSQL("INSERT OR IGNORE INTO " + ProfileLookupKeys.BOWLING_TYPE_TABLE + " VALUES (?, ?)", row);
        }
        for (String[] row : ProfileLookupKeys.PLAYING_ROLES) {
            db.execSQL("INSERT OR IGNORE INTO " + ProfileLookupKeys.PLAYING_ROLE_TABLE + " VALUES (?, ?)", row);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /** Inserts the rows in one transaction, replacing rows with the same primary key; returns how many were written. */
    public int insertAll(String table, ContentValues[] values) {
        SQLiteDatabase db = getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (value != null && db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    /** The same, for a table named by the last segment of its content URI. */
    public int insertAll(Uri table, ContentValues[] values) {
        return insertAll(table.getLastPathSegment(), values);
    }

    public int bulkInsert(String table, ContentValues[] values) {
        return insertAll(table, values);
    }

    public int bulkInsert(Uri table, ContentValues[] values) {
        return insertAll(table, values);
    }

    public int insertOrUpdate(String table, ContentValues[] values) {
        return insertAll(table, values);
    }

    /** Empties every table (on logout). */
    public void clearLocalData() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(CountryTable.TABLE_NAME, null, null);
        db.delete(CityTable.CITY_TABLE, null, null);
        db.delete(ExtendedCommentaryKeys.TABLE_NAME, null, null);
        db.delete(TeamTable.TABLE_NAME, null, null);
        db.delete(DbContract.TABLE_USER, null, null);
        db.delete(DbContract.PLAYER_TABLE, null, null);
        db.delete(MatchScoreKeys.TABLE_NAME, null, null);
        db.delete(MatchColumns.TABLE_NAME, null, null);
        db.delete(GroundTable.TABLE_NAME, null, null);
        db.delete(BallStatisticsKeys.TABLE_NAME, null, null);
        db.delete(BattingInfoKeys.TABLE_NAME, null, null);
        db.delete(BowlingInfoKeys.TABLE_NAME, null, null);
        db.delete(SuperOverKeys.TABLE_NAME, null, null);
        db.delete(PartnershipKeys.TABLE_NAME, null, null);
        db.delete(FallOfWicketKeys.TABLE_NAME, null, null);
        db.delete(PlayerSquadContract.TABLE_NAME, null, null);
        db.delete(BattingDurationKeys.TABLE_NAME, null, null);
        db.delete(MatchNoteKeys.TABLE_NAME, null, null);
        db.delete(MatchOverSummaryKeys.TABLE_NAME, null, null);
        db.delete(MatchDlsKeys.TABLE_NAME, null, null);
        db.delete(TeamPlayerMappingContract.TABLE_NAME, null, null);
        db.delete(MatchEventKeys.TABLE_NAME, null, null);
        db.delete(UndoTransactionKeys.TABLE_NAME, null, null);
        db.execSQL(app.main.database.MatchAuditLogTable.CREATE);
        db.delete(app.main.database.MatchAuditLogTable.TABLE_NAME, null, null);
    }

    public Country getCountryById(int countryId) {
        try (Cursor cursor = getReadableDatabase().query(CountryTable.TABLE_NAME, null, CountryTable.COLUMN_COUNTRY_ID + "=?",
                new String[]{String.valueOf(countryId)}, null, null, null)) {
            return cursor.moveToFirst() ? new Country(cursor) : null;
        }
    }

    public Country getCountry(int countryId) {
        return getCountryById(countryId);
    }

    /** The country's short name (its ISO code, e.g. IN), or "" when it is not stored. */
    public String getCountryIsoCode(int countryId) {
        Country country = getCountryById(countryId);
        return country == null || country.getCountryShortName() == null ? "" : country.getCountryShortName();
    }

    public String getCountryShortCode(int countryId) {
        return getCountryIsoCode(countryId);
    }

    public String getCountryCode(int countryId) {
        return getCountryIsoCode(countryId);
    }

    public int getCityIdFromName(String cityName) {
        return getCityIdByName(cityName);
    }

    /** Active countries in their server order. */
    public ArrayList<Country> getCountries() {
        ArrayList<Country> countries = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(CountryTable.TABLE_NAME, null, CountryTable.COLUMN_IS_ACTIVE + "=?",
                new String[]{"1"}, null, null, CountryTable.COLUMN_POSITION + ", " + CountryTable.COLUMN_COUNTRY_NAME)) {
            while (cursor.moveToNext()) {
                countries.add(new Country(cursor));
            }
        }
        return countries;
    }

    public ArrayList<Country> getSupportedCountries() {
        return getCountries();
    }

    /** All cities by name. */
    public ArrayList<City> getCities() {
        ArrayList<City> cities = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(CityTable.CITY_TABLE, null, null, null, null, null, CityTable.CITY_NAME)) {
            while (cursor.moveToNext()) {
                cities.add(new City(cursor));
            }
        }
        return cities;
    }

    public City getCityById(int cityId) {
        try (Cursor cursor = getReadableDatabase().query(CityTable.CITY_TABLE, null, CityTable.CITY_ID + "=?",
                new String[]{String.valueOf(cityId)}, null, null, null)) {
            return cursor.moveToFirst() ? new City(cursor) : null;
        }
    }

    public City getCity(int cityId) {
        return getCityById(cityId);
    }

    /** The city's name, or "" when it is not stored. */
    public String getCityName(int cityId) {
        City city = getCityById(cityId);
        return city == null ? "" : city.getCityName();
    }

    public String getCityNameById(int cityId) {
        return getCityName(cityId);
    }

    public String getCityNameByCityId(int cityId) {
        return getCityName(cityId);
    }

    public String getCityNameFromId(int cityId) {
        return getCityName(cityId);
    }

    /** The id of the city with this name (any case), or 0 when none. */
    public int getCityIdByName(String cityName) {
        try (Cursor cursor = getReadableDatabase().query(CityTable.CITY_TABLE, new String[]{CityTable.CITY_ID},
                CityTable.CITY_NAME + "=? COLLATE NOCASE", new String[]{cityName == null ? "" : cityName.trim()}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** The country the city belongs to, or null. */
    public Country getCountryByCity(int cityId) {
        City city = getCityById(cityId);
        return getCountryByCity(city);
    }

    /** The state the city is stored under, or null when the city or its state is unknown. */
    public State getStateByCity(City city) {
        if (city == null || city.getFkStateId() == 0) {
            return null;
        }
        State state = new State();
        state.setPkStateId(city.getFkStateId());
        state.setStateName(city.getStateName());
        state.setFkCountryId(city.getFkCountryId());
        return state;
    }

    public Country getCountryByCity(City city) {
        return city == null ? null : getCountryById(city.getFkCountryId());
    }

    /** Writes the given columns of one innings score row; returns how many rows changed. */
    public int updateMatchScore(int pkMatchDetId, ContentValues values) {
        return getWritableDatabase().update(MatchScoreKeys.TABLE_NAME, values, MatchScoreKeys.PK_ID + "=?",
                new String[]{String.valueOf(pkMatchDetId)});
    }

    public int updateMatchDetail(int pkMatchDetId, ContentValues values) {
        return updateMatchScore(pkMatchDetId, values);
    }

    /** The match's innings scores in innings order. */
    public ArrayList<MatchScore> getMatchScores(int matchId) {
        ArrayList<MatchScore> scores = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(MatchScoreKeys.TABLE_NAME, null, MatchScoreKeys.FK_MATCH_ID + "=?",
                new String[]{String.valueOf(matchId)}, null, null, MatchScoreKeys.INNING + ", " + MatchScoreKeys.PK_ID)) {
            while (cursor.moveToNext()) {
                scores.add(new MatchScore(cursor));
            }
        }
        return scores;
    }

    /** The match's score row of that innings, or null. */
    public MatchScore getMatchScore(int matchId, int inning) {
        try (Cursor cursor = getReadableDatabase().query(MatchScoreKeys.TABLE_NAME, null,
                MatchScoreKeys.FK_MATCH_ID + "=? AND " + MatchScoreKeys.INNING + "=?",
                new String[]{String.valueOf(matchId), String.valueOf(inning)}, null, null, MatchScoreKeys.PK_ID)) {
            return cursor.moveToFirst() ? new MatchScore(cursor) : null;
        }
    }

    /** Writes the given columns of the match row; returns how many rows changed. */
    public int updateMatch(int matchId, ContentValues values) {
        return getWritableDatabase().update(MatchColumns.TABLE_NAME, values, MatchColumns.PK_MATCH_ID + "=?",
                new String[]{String.valueOf(matchId)});
    }

    /** The locally stored match, or null. */
    public Match getMatch(int matchId) {
        try (Cursor cursor = getReadableDatabase().query(MatchColumns.TABLE_NAME, null, MatchColumns.PK_MATCH_ID + "=?",
                new String[]{String.valueOf(matchId)}, null, null, null)) {
            if (!cursor.moveToFirst()) return null;
            // The row keeps the sides' ids; their names come from the team table.
            Match match = new Match(cursor);
            Team teamA = getTeam(match.getFkATeamID()), teamB = getTeam(match.getFkBTeamID());
            if (teamA != null) match.setTeamA(teamA.getName());
            if (teamB != null) match.setTeamB(teamB.getName());
            return match;
        }
    }

    public Match getMatchById(int matchId) {
        return getMatch(matchId);
    }

    /** The active grounds of a city by name. */
    public ArrayList<Ground> getGroundsByCity(int cityId) {
        ArrayList<Ground> grounds = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(GroundTable.TABLE_NAME, null, GroundTable.CITY_ID + "=? AND " + GroundTable.IS_ACTIVE + "=?",
                new String[]{String.valueOf(cityId), "1"}, null, null, GroundTable.GROUND_NAME)) {
            while (cursor.moveToNext()) {
                grounds.add(new Ground(cursor));
            }
        }
        return grounds;
    }

    /** The ground with this name (any case), or null. */
    public Ground getGroundByName(String groundName) {
        try (Cursor cursor = getReadableDatabase().query(GroundTable.TABLE_NAME, null, GroundTable.GROUND_NAME + "=? COLLATE NOCASE",
                new String[]{groundName == null ? "" : groundName.trim()}, null, null, null)) {
            return cursor.moveToFirst() ? new Ground(cursor) : null;
        }
    }

    /** The ground's name, or "" when it is not stored. */
    public String getGroundNameById(int groundId) {
        try (Cursor cursor = getReadableDatabase().query(GroundTable.TABLE_NAME, new String[]{GroundTable.GROUND_NAME}, GroundTable.GROUND_ID + "=?",
                new String[]{String.valueOf(groundId)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    /** The stored player, or null. */
    public Player getPlayer(int playerId) {
        try (Cursor cursor = getReadableDatabase().query(DbContract.PLAYER_TABLE, null, DbContract.PLAYER_ID + "=?",
                new String[]{String.valueOf(playerId)}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Player player = new Player();
            player.setPkPlayerId(playerId);
            player.setName(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.PLAYER_NAME)));
            player.setPhoto(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.PLAYER_PHOTO)));
            player.setMobile(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.PLAYER_MOBILE)));
            player.setBattingHand(cursor.getString(cursor.getColumnIndexOrThrow(DbContract.BATTING_HAND)));
            player.setFkBowlingTypeId(cursor.getInt(cursor.getColumnIndexOrThrow(DbContract.BOWLING_TYPE_ID_COLUMN)));
            return player;
        }
    }

    /** The stored player's name, or "" when unknown. */
    public String getPlayerName(int playerId) {
        Player player = getPlayer(playerId);
        return player == null || player.getName() == null ? "" : player.getName();
    }

    /** The team's runs over all its innings of the match (an innings victory's margin compares these). */
    public int getTeamRuns(int teamId, int matchId) {
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT TOTAL(" + MatchScoreKeys.TOTAL_RUN + ") FROM " + MatchScoreKeys.TABLE_NAME
                + " WHERE " + MatchScoreKeys.FK_TEAM_ID + "=? AND " + MatchScoreKeys.FK_MATCH_ID + "=?",
                new String[]{String.valueOf(teamId), String.valueOf(matchId)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** Stores a new ball; returns its row id. */
    public int insertBallStatistics(BallStatistics ball) {
        return (int) getWritableDatabase().insert(BallStatisticsKeys.TABLE_NAME, null, ball.getContentValues());
    }

    public int updateBallStatistics(int pkMatchStatId, ContentValues values) {
        return getWritableDatabase().update(BallStatisticsKeys.TABLE_NAME, values, BallStatisticsKeys.PK_ID + "=?",
                new String[]{String.valueOf(pkMatchStatId)});
    }

    private ArrayList<BallStatistics> queryBalls(String where, String... args) {
        ArrayList<BallStatistics> balls = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(BallStatisticsKeys.TABLE_NAME, null, where, args, null, null, BallStatisticsKeys.PK_ID)) {
            while (cursor.moveToNext()) {
                balls.add(new BallStatistics(cursor));
            }
        }
        return balls;
    }

    /** The innings' balls in the order they were bowled. */
    public ArrayList<BallStatistics> getBallStatistics(int matchId, int inning) {
        return queryBalls(BallStatisticsKeys.FK_MATCH_ID + "=? AND " + BallStatisticsKeys.INNING + "=?",
                String.valueOf(matchId), String.valueOf(inning));
    }

    /** The last ball bowled to the team once the innings had this many balls, or null. */
    public BallStatistics getBallStatistics(int matchId, int teamId, int balls, int inning) {
        ArrayList<BallStatistics> list = queryBalls(BallStatisticsKeys.FK_MATCH_ID + "=? AND " + BallStatisticsKeys.FK_TEAM_ID + "=? AND "
                + BallStatisticsKeys.BALLS + "=? AND " + BallStatisticsKeys.INNING + "=?",
                String.valueOf(matchId), String.valueOf(teamId), String.valueOf(balls), String.valueOf(inning));
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The balls of one over of the team's innings, in order. */
    public ArrayList<BallStatistics> getOverBalls(int matchId, int teamId, int over, int inning) {
        return queryBalls(BallStatisticsKeys.FK_MATCH_ID + "=? AND " + BallStatisticsKeys.FK_TEAM_ID + "=? AND "
                + BallStatisticsKeys.CURRENT_OVER + "=? AND " + BallStatisticsKeys.INNING + "=?",
                String.valueOf(matchId), String.valueOf(teamId), String.valueOf(over), String.valueOf(inning));
    }

    /** The innings' balls as the server takes them. */
    public JSONArray getBallStatisticsJson(int matchId, int inning) {
        JSONArray array = new JSONArray();
        for (BallStatistics ball : getBallStatistics(matchId, inning)) {
            array.put(ball.toJSON());
        }
        return array;
    }

    /** Writes the given columns of the rows that match (the callers' own where clause). */
    public int updateRows(String table, ContentValues values, String where, String[] whereArgs) {
        return getWritableDatabase().update(table, values, where, whereArgs);
    }

    /** Stores a new batting row (or rewrites it when it has an id); returns it with its id. */
    public PlayerBattingInfo saveBattingInfo(PlayerBattingInfo info) {
        long id = getWritableDatabase().insertWithOnConflict(BattingInfoKeys.TABLE_NAME, null, info.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        info.setPkPlayerBatId((int) id);
        return info;
    }

    public int updatePlayerBattingInfo(int pkPlayerBatId, ContentValues values) {
        return updateRows(BattingInfoKeys.TABLE_NAME, values, BattingInfoKeys.PK_PLAYER_BAT_ID + "=?", new String[]{String.valueOf(pkPlayerBatId)});
    }

    public int updatePlayerBatting(int pkPlayerBatId, ContentValues values) {
        return updatePlayerBattingInfo(pkPlayerBatId, values);
    }

    public int updateBattingInfo(int pkPlayerBatId, ContentValues values) {
        return updatePlayerBattingInfo(pkPlayerBatId, values);
    }

    /** The innings' batters in batting order. */
    public ArrayList<PlayerBattingInfo> getPlayerBattingInfo(int matchId, int inning) {
        ArrayList<PlayerBattingInfo> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(BattingInfoKeys.TABLE_NAME, null, BattingInfoKeys.FK_MATCH_ID + "=? AND " + BattingInfoKeys.INNING + "=?",
                new String[]{String.valueOf(matchId), String.valueOf(inning)}, null, null, BattingInfoKeys.POSITION + ", " + BattingInfoKeys.PK_PLAYER_BAT_ID)) {
            while (cursor.moveToNext()) {
                list.add(new PlayerBattingInfo(cursor));
            }
        }
        return list;
    }

    /** Replaces the innings' batting rows with the recalculated ones. */
    public void insertPlayerBattingInfo(int matchId, int inning, java.util.List<PlayerBattingInfo> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(BattingInfoKeys.TABLE_NAME, BattingInfoKeys.FK_MATCH_ID + "=? AND " + BattingInfoKeys.INNING + "=?",
                    new String[]{String.valueOf(matchId), String.valueOf(inning)});
            for (PlayerBattingInfo row : rows) {
                row.setPkPlayerBatId((int) db.insert(BattingInfoKeys.TABLE_NAME, null, row.getContentValues()));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores a new bowling row (or rewrites it when it has an id); returns it with its id. */
    public PlayerBowlingInfo saveBowlingInfo(PlayerBowlingInfo info) {
        long id = getWritableDatabase().insertWithOnConflict(BowlingInfoKeys.TABLE_NAME, null, info.getContentValues(), SQLiteDatabase.CONFLICT_REPLACE);
        info.setPkPlayerBowlId((int) id);
        return info;
    }

    /** The player's bowling in that innings, or null when he has not bowled. */
    public PlayerBowlingInfo getPlayerBowlingInfo(int playerId, int teamId, int matchId, int inning) {
        try (Cursor cursor = getReadableDatabase().query(BowlingInfoKeys.TABLE_NAME, null, BowlingInfoKeys.FK_PLAYER_ID + "=? AND "
                        + BowlingInfoKeys.FK_TEAM_ID + "=? AND " + BowlingInfoKeys.FK_MATCH_ID + "=? AND " + BowlingInfoKeys.INNING + "=?",
                new String[]{String.valueOf(playerId), String.valueOf(teamId), String.valueOf(matchId), String.valueOf(inning)}, null, null, null)) {
            return cursor.moveToFirst() ? new PlayerBowlingInfo(cursor) : null;
        }
    }

    /** Stores a new super-over ball; returns its row id. */
    public int insertSuperOverBall(BallByBallSuperOver ball) {
        return (int) getWritableDatabase().insert(SuperOverKeys.TABLE_NAME, null, ball.getContentValues());
    }

    public int updateSuperOverBall(int pkMatchSuperOverBBID, ContentValues values) {
        return updateRows(SuperOverKeys.TABLE_NAME, values, SuperOverKeys.PK_MATCH_SUPER_OVER_BBID + "=?", new String[]{String.valueOf(pkMatchSuperOverBBID)});
    }

    /** The last super-over ball bowled in the match, or null. */
    public BallByBallSuperOver getSuperOverBall(int matchId) {
        try (Cursor cursor = getReadableDatabase().query(SuperOverKeys.TABLE_NAME, null, SuperOverKeys.FK_MATCH_ID + "=?",
                new String[]{String.valueOf(matchId)}, null, null, SuperOverKeys.PK_MATCH_SUPER_OVER_BBID + " DESC", "1")) {
            return cursor.moveToFirst() ? new BallByBallSuperOver(cursor) : null;
        }
    }

    public String getPlayerNameById(int playerId) {
        return getPlayerName(playerId);
    }

    /** Removes one match's rows from a scoring table (before its rows are stored again from the server). */
    public int deleteByMatch(String table, int matchId) {
        String column = table.equals(MatchColumns.TABLE_NAME) ? MatchColumns.PK_MATCH_ID
                : table.equals(MatchScoreKeys.TABLE_NAME) ? MatchScoreKeys.FK_MATCH_ID
                : table.equals(ExtendedCommentaryKeys.TABLE_NAME) ? ExtendedCommentaryKeys.FK_MATCH_ID : BallStatisticsKeys.FK_MATCH_ID;
        return getWritableDatabase().delete(table, column + "=?", new String[]{String.valueOf(matchId)});
    }

    /** How many players the team has in the match's squad. */
    public int getSquadSize(int matchId, int teamId) {
        return (int) android.database.DatabaseUtils.queryNumEntries(getReadableDatabase(), PlayerSquadContract.TABLE_NAME,
                PlayerSquadContract.COLUMN_MATCH_ID + "=? AND " + PlayerSquadContract.COLUMN_TEAM_ID + "=?",
                new String[]{String.valueOf(matchId), String.valueOf(teamId)});
    }

    /** The team's latest partnership in the match, or null. */
    public Partnership getPartnership(int matchId, int teamId) {
        try (Cursor cursor = getReadableDatabase().query(PartnershipKeys.TABLE_NAME, null, PartnershipKeys.FK_MATCH_ID + "=? AND " + PartnershipKeys.FK_TEAM_ID + "=?",
                new String[]{String.valueOf(matchId), String.valueOf(teamId)}, null, null, PartnershipKeys.PK_PARTNERSHIP_ID + " DESC", "1")) {
            return cursor.moveToFirst() ? new Partnership(cursor) : null;
        }
    }

    public int updatePartnership(int pkPartnershipId, ContentValues values) {
        return updateRows(PartnershipKeys.TABLE_NAME, values, PartnershipKeys.PK_PARTNERSHIP_ID + "=?", new String[]{String.valueOf(pkPartnershipId)});
    }

    public int updateFallOfWicket(int pkFallWicketId, ContentValues values) {
        return updateRows(FallOfWicketKeys.TABLE_NAME, values, FallOfWicketKeys.PK_FALL_WICKET_ID + "=?", new String[]{String.valueOf(pkFallWicketId)});
    }

    /** The innings' wickets in the order they fell. */
    public ArrayList<FallOfWicket> getFallOfWickets(int matchId, int inning) {
        ArrayList<FallOfWicket> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(FallOfWicketKeys.TABLE_NAME, null, FallOfWicketKeys.FK_MATCH_ID + "=? AND " + FallOfWicketKeys.INNING + "=?",
                new String[]{String.valueOf(matchId), String.valueOf(inning)}, null, null, FallOfWicketKeys.WICKET)) {
            while (cursor.moveToNext()) {
                list.add(new FallOfWicket(cursor));
            }
        }
        return list;
    }

    /** The innings' balls on which a batter got out, in order. */
    public ArrayList<BallStatistics> getWicketBalls(int matchId, int inning) {
        return queryBalls(BallStatisticsKeys.FK_MATCH_ID + "=? AND " + BallStatisticsKeys.INNING + "=? AND " + BallStatisticsKeys.IS_OUT + "=?",
                String.valueOf(matchId), String.valueOf(inning), "1");
    }

    /** The team's squad size in the match (the squad is the same in each of its innings). */
    public int getSquadPlayerCount(int matchId, int teamId, int inning) {
        return getSquadSize(matchId, teamId);
    }

    public int getInningSquadSize(int matchId, int teamId, int inning) {
        return getSquadSize(matchId, teamId);
    }
    /** The rows of a table that match, each as a JSON object of its columns: what the sync services send. */
    public JSONArray getSyncRows(String table, String where, String... args) {
        return queryRows(table, where, null, null, args);
    }

    private JSONArray queryRows(String table, String where, String orderBy, String limit, String... args) {
        JSONArray rows = new JSONArray();
        try (Cursor cursor = getReadableDatabase().query(table, null, where, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                org.json.JSONObject row = new org.json.JSONObject();
                for (int c = 0; c < cursor.getColumnCount(); c++) {
                    try {
                        switch (cursor.getType(c)) {
                            case Cursor.FIELD_TYPE_INTEGER: row.put(cursor.getColumnName(c), cursor.getLong(c)); break;
                            case Cursor.FIELD_TYPE_FLOAT: row.put(cursor.getColumnName(c), cursor.getDouble(c)); break;
                            case Cursor.FIELD_TYPE_NULL: break;
                            default: row.put(cursor.getColumnName(c), cursor.getString(c));
                        }
                    } catch (org.json.JSONException ignored) {
                    }
                }
                rows.put(row);
            }
        }
        return rows;
    }

    private JSONArray syncRows(String table, String matchColumn, String inningColumn, int matchId, int inning) {
        return inningColumn == null ? getSyncRows(table, matchColumn + "=?", String.valueOf(matchId))
                : getSyncRows(table, matchColumn + "=? AND " + inningColumn + "=?", String.valueOf(matchId), String.valueOf(inning));
    }

    public JSONArray getMatchSyncData(int matchId) { return syncRows(MatchColumns.TABLE_NAME, MatchColumns.PK_MATCH_ID, null, matchId, 0); }
    public JSONArray getMatchScoreSyncData(int matchId) { return syncRows(MatchScoreKeys.TABLE_NAME, MatchScoreKeys.FK_MATCH_ID, null, matchId, 0); }
    public JSONArray getBattingInfoSyncData(int matchId, int inning) { return syncRows(BattingInfoKeys.TABLE_NAME, BattingInfoKeys.FK_MATCH_ID, BattingInfoKeys.INNING, matchId, inning); }
    public JSONArray getBowlingInfoSyncData(int matchId, int inning) { return syncRows(BowlingInfoKeys.TABLE_NAME, BowlingInfoKeys.FK_MATCH_ID, BowlingInfoKeys.INNING, matchId, inning); }
    public JSONArray getBallStatisticsSyncData(int matchId, int inning) { return syncRows(BallStatisticsKeys.TABLE_NAME, BallStatisticsKeys.FK_MATCH_ID, BallStatisticsKeys.INNING, matchId, inning); }
    public JSONArray getBattingDurationSyncData(int matchId, int inning) { return syncRows(BattingDurationKeys.TABLE_NAME, BattingDurationKeys.FK_MATCH_ID, BattingDurationKeys.INNING, matchId, inning); }
    public JSONArray getFallOfWicketSyncData(int matchId, int inning) { return syncRows(FallOfWicketKeys.TABLE_NAME, FallOfWicketKeys.FK_MATCH_ID, FallOfWicketKeys.INNING, matchId, inning); }
    public JSONArray getPartnershipSyncData(int matchId, int inning) { return syncRows(PartnershipKeys.TABLE_NAME, PartnershipKeys.FK_MATCH_ID, PartnershipKeys.INNINGS, matchId, inning); }
    public JSONArray getMatchNoteSyncData(int matchId, int inning) { return syncRows(MatchNoteKeys.TABLE_NAME, MatchNoteKeys.FK_MATCH_ID, MatchNoteKeys.INNING, matchId, inning); }
    public JSONArray getMatchOverSummarySyncData(int matchId, int inning) { return syncRows(MatchOverSummaryKeys.TABLE_NAME, MatchOverSummaryKeys.FK_MATCH_ID, MatchOverSummaryKeys.INNING, matchId, inning); }
    /** The whole match's squads (the squad table keeps no innings). */
    public JSONArray getPlayerSquadSyncData(int matchId, int inning) { return syncRows(PlayerSquadContract.TABLE_NAME, PlayerSquadContract.COLUMN_MATCH_ID, null, matchId, inning); }
    public JSONArray getMatchDlsSyncData(int matchId) { return syncRows(MatchDlsKeys.TABLE_NAME, MatchDlsKeys.FK_MATCH_ID, null, matchId, 0); }
    public JSONArray getExtendedCommentarySyncData(int matchId) { return syncRows(ExtendedCommentaryKeys.TABLE_NAME, ExtendedCommentaryKeys.FK_MATCH_ID, null, matchId, 0); }
    public JSONArray getSuperOverSyncData(int matchId) { return syncRows(SuperOverKeys.TABLE_NAME, SuperOverKeys.FK_MATCH_ID, null, matchId, 0); }

    private int queryInt(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < args.length; i++) a[i] = String.valueOf(args[i]);
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, a)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private static final String TEAM_INNING_BALLS = " FROM " + BallStatisticsKeys.TABLE_NAME + " WHERE " + BallStatisticsKeys.FK_MATCH_ID + "=? AND "
            + BallStatisticsKeys.FK_TEAM_ID + "=? AND " + BallStatisticsKeys.INNING + "=?";

    /** Legal balls (wides and no-balls don't count) bowled so far in the given over of the team's innings. */
    public int getBallCountOfOver(int matchId, int teamId, int inning, int over) {
        return queryInt("SELECT COUNT(*)" + TEAM_INNING_BALLS + " AND " + BallStatisticsKeys.CURRENT_OVER + "=? AND " + BallStatisticsKeys.IS_COUNT_BALL + "=1",
                matchId, teamId, inning, over);
    }

    public int getBallCountOfFiveBallOver(int matchId, int teamId, int inning, int over) {
        return getBallCountOfOver(matchId, teamId, inning, over);
    }

    /** Wickets the team has lost in the innings. */
    public int getWicketCount(int matchId, int teamId, int inning) {
        return queryInt("SELECT COUNT(*)" + TEAM_INNING_BALLS + " AND " + BallStatisticsKeys.IS_OUT + "=1", matchId, teamId, inning);
    }

    public int getTeamTotalRuns(int teamId, int matchId) {
        return getTeamRuns(teamId, matchId);
    }

    public int updatePlayerBowling(int pkPlayerBowlId, ContentValues values) {
        return updateRows(BowlingInfoKeys.TABLE_NAME, values, BowlingInfoKeys.PK_PLAYER_BOWL_ID + "=?", new String[]{String.valueOf(pkPlayerBowlId)});
    }

    /** Recounts the innings' runs, extras, wickets and legal balls from its stored balls into its score row (penalty runs kept on top). */
    public void refreshInningScore(int matchId, int teamId, int inning) {
        String[] args = {String.valueOf(matchId), String.valueOf(teamId), String.valueOf(inning)};
        try (Cursor c = getReadableDatabase().rawQuery("SELECT TOTAL(" + BallStatisticsKeys.RUN + "), TOTAL(" + BallStatisticsKeys.EXTRA_TYPE_RUN + " + "
                + BallStatisticsKeys.EXTRA_RUN + "), TOTAL(" + BallStatisticsKeys.IS_OUT + "), TOTAL(" + BallStatisticsKeys.IS_COUNT_BALL + ")" + TEAM_INNING_BALLS, args)) {
            if (!c.moveToFirst()) return;
            int extras = c.getInt(1), balls = c.getInt(3);
            int penalty = queryInt("SELECT TOTAL(" + MatchScoreKeys.PENALTY_RUN + ") FROM " + MatchScoreKeys.TABLE_NAME + " WHERE " + MatchScoreKeys.FK_MATCH_ID
                    + "=? AND " + MatchScoreKeys.FK_TEAM_ID + "=? AND " + MatchScoreKeys.INNING + "=?", matchId, teamId, inning);
            ContentValues values = new ContentValues();
            values.put(MatchScoreKeys.TOTAL_RUN, c.getInt(0) + extras + penalty);
            values.put(MatchScoreKeys.TOTAL_EXTRA, extras);
            values.put(MatchScoreKeys.TOTAL_WICKET, c.getInt(2));
            values.put(MatchScoreKeys.BALLS_PLAYED, balls);
            values.put(MatchScoreKeys.OVERS_PLAYED, balls / 6 + "." + balls % 6);
            updateRows(MatchScoreKeys.TABLE_NAME, values, MatchScoreKeys.FK_MATCH_ID + "=? AND " + MatchScoreKeys.FK_TEAM_ID + "=? AND " + MatchScoreKeys.INNING + "=?", args);
        }
    }

    /** Overs of six legal balls in which the bowler gave away no runs off the bat and no wides or no-balls. */
    public int getMaidenCount(int teamId, int matchId, int bowlerId, int inning) {
        return queryInt("SELECT COUNT(*) FROM (SELECT " + BallStatisticsKeys.CURRENT_OVER + TEAM_INNING_BALLS + " AND " + BallStatisticsKeys.FK_BOWLER_ID
                + "=? GROUP BY " + BallStatisticsKeys.CURRENT_OVER + " HAVING SUM(" + BallStatisticsKeys.IS_COUNT_BALL + ")=6 AND TOTAL("
                + BallStatisticsKeys.RUN + " + " + BallStatisticsKeys.EXTRA_TYPE_RUN + ")=0)", matchId, teamId, inning, bowlerId);
    }

    /** Whether the last ball left the batters' ends swapped: they ran an odd number, or the ball ended the over, but not both. */
    public boolean shouldChangeStrike(MatchScore score) {
        ArrayList<BallStatistics> last = queryBalls(BallStatisticsKeys.FK_MATCH_ID + "=? AND " + BallStatisticsKeys.FK_TEAM_ID + "=? AND " + BallStatisticsKeys.INNING
                + "=? AND " + BallStatisticsKeys.PK_ID + "=(SELECT MAX(" + BallStatisticsKeys.PK_ID + ")" + TEAM_INNING_BALLS + ")",
                String.valueOf(score.getFkMatchId()), String.valueOf(score.getFkTeamId()), String.valueOf(score.getInning()),
                String.valueOf(score.getFkMatchId()), String.valueOf(score.getFkTeamId()), String.valueOf(score.getInning()));
        if (last.isEmpty()) return false;
        BallStatistics ball = last.get(0);
        boolean crossed = (ball.getRun() + ball.getExtraRun()) % 2 == 1;
        boolean overEnded = ball.getIsCountBall() == 1 && getBallCountOfOver(score.getFkMatchId(), score.getFkTeamId(), score.getInning(), ball.getCurrentOver()) == 6;
        return crossed != overEnded;
    }

    /** The batting side's players in the innings (the all-out limit is this less one). */
    public int getPlayerCount(int matchId, int teamId, int inning) {
        return getSquadSize(matchId, teamId);
    }

    public int updatePlayerBowlingInfo(int pkPlayerBowlId, ContentValues values) {
        return updatePlayerBowling(pkPlayerBowlId, values);
    }

    private String lookup(String sql, String... args) {
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The dismissal's name (Bowled, Run Out, ...); "" for an unknown id. */
    public String getDismissTypeText(int dismissTypeId) {
        String name = lookup("SELECT " + DismissTypeKeys.TYPE + " FROM " + DismissTypeKeys.TABLE_NAME + " WHERE " + DismissTypeKeys.PK_ID + "=?", String.valueOf(dismissTypeId));
        return name == null ? "" : name;
    }

    /** The scorecard editor's names for getPlayer and getBallTypeId (an extra's code such as NB-B-L gives its ball-type id). */
    public Player getPlayerFromId(int playerId) { return getPlayer(playerId); }

    public int getExtraTypeIdByCode(String code) { return getBallTypeId(code); }

    /** The dismissal kind by id; an unknown id gives one with an empty name. */
    public com.norvirex.norvirex.model.DismissType getDismissType(int dismissTypeId) {
        return new com.norvirex.norvirex.model.DismissType(dismissTypeId, getDismissTypeText(dismissTypeId));
    }

    public com.norvirex.norvirex.model.DismissType getDismissTypeById(int dismissTypeId) { return getDismissType(dismissTypeId); }

    /** The dismissal's short text for a ball card (B, CT, RO, ...); "W" for an unknown id. */
    public String getDismissTypeName(int dismissTypeId) {
        String name = lookup("SELECT " + DismissTypeKeys.SHORT_NAME + " FROM " + DismissTypeKeys.TABLE_NAME + " WHERE " + DismissTypeKeys.PK_ID + "=?", String.valueOf(dismissTypeId));
        return name == null ? "W" : name;
    }

    /** The event kind's id for its code (e.g. OVERS_REDUCED_PNY), 0 when unknown. */
    public int getEventTypeId(String code) {
        String id = lookup("SELECT " + MatchEventKeys.PK_TYPE_ID + " FROM " + MatchEventKeys.TYPE_TABLE + " WHERE " + MatchEventKeys.CODE + "=?", code);
        return id == null ? 0 : Integer.parseInt(id);
    }

    /** Records an event on the innings being scored (its team, inning and overs so far); returns the row id. */
    public long addMatchEvent(Match match, MatchScore score, String eventJson, int eventTypeId) {
        ContentValues values = new ContentValues();
        values.put(MatchEventKeys.FK_MATCH_ID, match != null ? match.getPkMatchId() : score.getFkMatchId());
        values.put(MatchEventKeys.FK_TEAM_ID, score.getFkTeamId());
        values.put(MatchEventKeys.INNING, score.getInning());
        values.put(MatchEventKeys.OVER, score.getOversPlayed());
        values.put(MatchEventKeys.FK_EVENT_TYPE_ID, eventTypeId);
        values.put(MatchEventKeys.EVENT_TEXT, eventJson);
        values.put(MatchEventKeys.IS_DAY_END, 0);
        values.put(MatchEventKeys.CREATED_DATE, app.util.AppUtils.getCurrentDateTime());
        return getWritableDatabase().insert(MatchEventKeys.TABLE_NAME, null, values);
    }

    public JSONArray getMatchEventSyncData(int matchId) { return syncRows(MatchEventKeys.TABLE_NAME, MatchEventKeys.FK_MATCH_ID, null, matchId, 0); }

    /** The signed-in user's country (1 when nobody is signed in), which plan prices are asked for. */
    public int getCountryId() {
        com.norvirex.norvirex.model.User user = com.norvirex.norvirex.NorviRex.getInstance().getCurrentUser();
        return user != null && user.getCountryId() > 0 ? user.getCountryId() : 1;
    }

    /** Stores a new innings row (a local id is given when it has none); returns it with its id. */
    public MatchScore saveMatchDetail(MatchScore score) {
        ContentValues values = score.getContentValues();
        if (score.getPkMatchDetId() <= 0) values.remove(MatchScoreKeys.PK_ID);
        long id = getWritableDatabase().insertWithOnConflict(MatchScoreKeys.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        score.setPkMatchDetId((int) id);
        return score;
    }

    /** Writes the match's innings columns (current inning, toss, who bats first). */
    public int updateMatchInning(int matchId, ContentValues values) {
        return updateMatch(matchId, values);
    }

    /** The batting side's row of that innings, or null. */
    public MatchScore getBattingTeamDetail(int matchId, int inning) {
        return getMatchScore(matchId, inning);
    }

    /** The stored start time of the innings, "" when it has not started. */
    public String getInningStartTime(MatchScore score) {
        String time = lookup("SELECT " + MatchScoreKeys.INNING_START_TIME + " FROM " + MatchScoreKeys.TABLE_NAME + " WHERE " + MatchScoreKeys.FK_MATCH_ID
                + "=? AND " + MatchScoreKeys.FK_TEAM_ID + "=? AND " + MatchScoreKeys.INNING + "=?", String.valueOf(score.getFkMatchId()),
                String.valueOf(score.getFkTeamId()), String.valueOf(score.getInning()));
        return time == null ? "" : time;
    }

    /** The batter at the crease with that status (PlayerBattingInfo.STRIKER or NON_STRIKER) in the innings, or null. */
    public Player getBatsmanDetail(int matchId, int teamId, int inning, String status) {
        String id = lookup("SELECT " + BattingInfoKeys.FK_PLAYER_ID + " FROM " + BattingInfoKeys.TABLE_NAME + " WHERE " + BattingInfoKeys.FK_MATCH_ID
                + "=? AND " + BattingInfoKeys.FK_TEAM_ID + "=? AND " + BattingInfoKeys.INNING + "=? AND " + BattingInfoKeys.STATUS + "=? ORDER BY "
                + BattingInfoKeys.PK_PLAYER_BAT_ID + " DESC", String.valueOf(matchId), String.valueOf(teamId), String.valueOf(inning), status);
        return id == null ? null : getPlayer(Integer.parseInt(id));
    }

    /** Logs an undo step; returns it with its id. */
    public com.norvirex.norvirex.model.UndoTransaction insertUndoTransaction(com.norvirex.norvirex.model.UndoTransaction transaction) {
        transaction.setPk_ID((int) getWritableDatabase().insert(UndoTransactionKeys.TABLE_NAME, null, transaction.getContentValues()));
        return transaction;
    }

    /** The latest undo step of that ball; an empty one (no old rows) when none is logged. */
    public com.norvirex.norvirex.model.UndoTransaction getUndoTransaction(int matchId, int teamId, int inning, String ball, int type) {
        try (Cursor c = getReadableDatabase().query(UndoTransactionKeys.TABLE_NAME, null, UndoTransactionKeys.FK_MATCH_ID + "=? AND " + UndoTransactionKeys.FK_TEAM_ID
                        + "=? AND " + UndoTransactionKeys.INNING + "=? AND " + UndoTransactionKeys.BALL + "=? AND " + UndoTransactionKeys.TYPE + "=?",
                new String[]{String.valueOf(matchId), String.valueOf(teamId), String.valueOf(inning), ball, String.valueOf(type)}, null, null,
                UndoTransactionKeys.PK_ID + " DESC", "1")) {
            return c.moveToFirst() ? new com.norvirex.norvirex.model.UndoTransaction(c) : new com.norvirex.norvirex.model.UndoTransaction();
        }
    }

    public int deleteUndoTransaction(int pkId) {
        return getWritableDatabase().delete(UndoTransactionKeys.TABLE_NAME, UndoTransactionKeys.PK_ID + "=?", new String[]{String.valueOf(pkId)});
    }

    /** The stored team, or null. */
    public Team getTeam(int teamId) {
        try (Cursor c = getReadableDatabase().query(TeamTable.TABLE_NAME, null, TeamTable.TEAM_ID + "=?",
                new String[]{String.valueOf(teamId)}, null, null, null)) {
            if (!c.moveToFirst()) return null;
            Team team = new Team();
            team.setPk_teamID(teamId);
            team.setName(c.getString(c.getColumnIndexOrThrow(TeamTable.NAME)));
            team.setTeamLogoUrl(c.getString(c.getColumnIndexOrThrow(TeamTable.LOGO)));
            team.setFk_createdBy(c.getInt(c.getColumnIndexOrThrow(TeamTable.CREATED_BY)));
            team.setFk_captainID(c.getInt(c.getColumnIndexOrThrow(TeamTable.CAPTAIN_ID)));
            team.setFk_cityID(c.getInt(c.getColumnIndexOrThrow(TeamTable.CITY_ID)));
            return team;
        }
    }

    /** Stores a new innings score row (a new id when it has none); returns it with its id. */
    public MatchScore insertMatchScore(MatchScore score) {
        ContentValues values = score.getContentValues();
        if (score.getPkMatchDetId() == 0) values.remove(MatchScoreKeys.PK_ID);
        score.setPkMatchDetId((int) getWritableDatabase().insertWithOnConflict(MatchScoreKeys.TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE));
        return score;
    }

    /** Forgets what was scored in a match (scores, balls, batting, bowling and the rest), keeping the match and its squads. */
    public void clearMatchData(int matchId) {
        for (String table : new String[]{MatchScoreKeys.TABLE_NAME, BallStatisticsKeys.TABLE_NAME, ExtendedCommentaryKeys.TABLE_NAME,
                BattingInfoKeys.TABLE_NAME, BowlingInfoKeys.TABLE_NAME, SuperOverKeys.TABLE_NAME, PartnershipKeys.TABLE_NAME,
                FallOfWicketKeys.TABLE_NAME, BattingDurationKeys.TABLE_NAME, MatchNoteKeys.TABLE_NAME, MatchOverSummaryKeys.TABLE_NAME, MatchDlsKeys.TABLE_NAME}) {
            String column = table.equals(MatchScoreKeys.TABLE_NAME) ? MatchScoreKeys.FK_MATCH_ID
                    : table.equals(ExtendedCommentaryKeys.TABLE_NAME) ? ExtendedCommentaryKeys.FK_MATCH_ID : BallStatisticsKeys.FK_MATCH_ID;
            getWritableDatabase().delete(table, column + "=?", new String[]{String.valueOf(matchId)});
        }
    }

    /** Empties one table. */
    public void clearTable(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    public void clearTable(Uri table) {
        clearTable(table.getLastPathSegment());
    }

    /** Stores (or replaces) the signed-in user's row. */
    public void insertUser(com.norvirex.norvirex.model.User user) {
        if (user != null) insertOrUpdate(DbContract.TABLE_USER, new ContentValues[]{user.getContentValue()});
    }

    /** The bowling styles by id; withNone keeps "None" (a profile may say the player does not bowl). */
    public ArrayList<com.norvirex.norvirex.model.BowlingType> getBowlingTypes(boolean withNone) {
        ArrayList<com.norvirex.norvirex.model.BowlingType> types = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(ProfileLookupKeys.BOWLING_TYPE_TABLE, null, withNone ? null : ProfileLookupKeys.BOWLING_TYPE_ID + "<>?",
                withNone ? null : new String[]{ProfileLookupKeys.NO_BOWLING_ID}, null, null, ProfileLookupKeys.BOWLING_TYPE_ID)) {
            while (cursor.moveToNext()) types.add(new com.norvirex.norvirex.model.BowlingType(cursor));
        }
        return types;
    }

    /** The playing roles by id. */
    public ArrayList<com.norvirex.norvirex.model.PlayingRole> getPlayingRoles() {
        ArrayList<com.norvirex.norvirex.model.PlayingRole> roles = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(ProfileLookupKeys.PLAYING_ROLE_TABLE, null, null, null, null, null, ProfileLookupKeys.PLAYING_ROLE_ID)) {
            while (cursor.moveToNext()) roles.add(new com.norvirex.norvirex.model.PlayingRole(cursor));
        }
        return roles;
    }

    private static final String CITY_LIST_COLUMNS = "SELECT " + CityTable.CITY_ID + " AS _id, " + CityTable.CITY_ID + ", " + CityTable.CITY_NAME + ", "
            + CityTable.CITY_NAME + " AS cityName FROM " + CityTable.CITY_TABLE;

    /** The country's cities by name, as a cursor for a city list (_id, pk_CityId, city_name, cityName). */
    public Cursor getCitiesByCountry(int countryId) {
        return getReadableDatabase().rawQuery(CITY_LIST_COLUMNS + " WHERE " + CityTable.COUNTRY_ID + "=? ORDER BY " + CityTable.CITY_NAME,
                new String[]{String.valueOf(countryId)});
    }

    /** Cities whose name starts with the text, as getCitiesByCountry gives them. */
    public Cursor searchCities(String text) {
        return getReadableDatabase().rawQuery(CITY_LIST_COLUMNS + " WHERE " + CityTable.CITY_NAME + " LIKE ? ORDER BY " + CityTable.CITY_NAME,
                new String[]{text + "%"});
    }

    // ---- Undo snapshots of one ball (UndoManager): rows as JSON keyed by column, and their write-backs ----

    private static String[] ids(int... values) {
        String[] args = new String[values.length];
        for (int i = 0; i < values.length; i++) args[i] = String.valueOf(values[i]);
        return args;
    }

    private org.json.JSONObject firstRow(JSONArray rows) {
        return rows.length() == 0 ? new org.json.JSONObject() : rows.optJSONObject(0);
    }

    private static final String MATCH_TEAM_INNING = "fk_match_id=? AND fk_team_id=? AND inning=?";

    /** The current bowler's row, then the previous bowler's (the order the undo restores them in). */
    public JSONArray getBowlingInfoJson(com.norvirex.norvirex.model.UndoRuleData data) {
        JSONArray rows = new JSONArray();
        MatchScore bowling = data.bowlingTeamMatchDetail;
        int inning = data.match.getCurrentInning();
        for (Player p : new Player[]{data.bowler, data.previousBowler}) {
            if (p == null || (p == data.previousBowler && data.bowler != null && p.getPkPlayerId() == data.bowler.getPkPlayerId())) continue;
            JSONArray r = getSyncRows(BowlingInfoKeys.TABLE_NAME, BowlingInfoKeys.FK_PLAYER_ID + "=? AND " + MATCH_TEAM_INNING,
                    ids(p.getPkPlayerId(), bowling.getFkMatchId(), bowling.getFkTeamId(), inning));
            if (r.length() > 0) rows.put(r.optJSONObject(0));
        }
        return rows;
    }

    /** The batting rows of the ball's side and innings. */
    public JSONArray getBattingInfoJson(BallStatistics ball) {
        return getSyncRows(BattingInfoKeys.TABLE_NAME, MATCH_TEAM_INNING, ids(ball.getFkMatchId(), ball.getFkTeamId(), ball.getInning()));
    }

    /** The batting side's current (latest) partnership row, or an empty object. */
    public org.json.JSONObject getPartnershipJson(com.norvirex.norvirex.model.UndoRuleData data) {
        MatchScore s = data.battingTeamMatchDetail;
        Partnership p = getPartnership(s.getFkMatchId(), s.getFkTeamId());
        return p == null ? new org.json.JSONObject()
                : firstRow(getSyncRows(PartnershipKeys.TABLE_NAME, PartnershipKeys.PK_PARTNERSHIP_ID + "=?", ids(p.getPkPartnershipId())));
    }

    public JSONArray getBattingDurationJson(com.norvirex.norvirex.model.UndoRuleData data) {
        MatchScore s = data.battingTeamMatchDetail;
        return getSyncRows(BattingDurationKeys.TABLE_NAME, MATCH_TEAM_INNING, ids(s.getFkMatchId(), s.getFkTeamId(), s.getInning()));
    }

    /** The innings' latest fall-of-wicket row, or an empty object. */
    public org.json.JSONObject getFallOfWicketJson(MatchScore s) {
        JSONArray rows = queryRows(FallOfWicketKeys.TABLE_NAME, MATCH_TEAM_INNING, FallOfWicketKeys.PK_FALL_WICKET_ID + " DESC", "1",
                ids(s.getFkMatchId(), s.getFkTeamId(), s.getInning()));
        return firstRow(rows);
    }

    /** Every innings row of the match (test matches restore them all). */
    public JSONArray getMatchScoresJson(com.norvirex.norvirex.model.UndoRuleData data) {
        JSONArray rows = new JSONArray();
        for (MatchScore s : getMatchScores(data.match.getPkMatchId())) rows.put(s.toJSON());
        return rows;
    }

    /** The innings row as stored now, or an empty object. */
    public org.json.JSONObject getMatchScoreJson(MatchScore s) {
        for (MatchScore stored : getMatchScores(s.getFkMatchId())) {
            if (stored.getPkMatchDetId() == s.getPkMatchDetId()) return stored.toJSON();
        }
        return new org.json.JSONObject();
    }

    /** The innings' last ball before this one, or an empty object on the first ball. */
    public org.json.JSONObject getBallStatisticsJson(com.norvirex.norvirex.model.UndoRuleData data) {
        MatchScore s = data.battingTeamMatchDetail;
        return firstRow(queryRows(BallStatisticsKeys.TABLE_NAME, MATCH_TEAM_INNING, BallStatisticsKeys.PK_ID + " DESC", "1",
                ids(s.getFkMatchId(), s.getFkTeamId(), s.getInning())));
    }

    /** The innings' latest over summary, or an empty object. */
    public org.json.JSONObject getMatchOverSummaryJson(com.norvirex.norvirex.model.UndoRuleData data) {
        MatchScore s = data.battingTeamMatchDetail;
        return firstRow(queryRows(MatchOverSummaryKeys.TABLE_NAME, MATCH_TEAM_INNING, MatchOverSummaryKeys.OVER + " DESC, "
                + MatchOverSummaryKeys.PK_ID + " DESC", "1", ids(s.getFkMatchId(), s.getFkTeamId(), s.getInning())));
    }

    public JSONArray getMatchNotesJson(com.norvirex.norvirex.model.UndoRuleData data) {
        return getSyncRows(MatchNoteKeys.TABLE_NAME, MatchNoteKeys.FK_MATCH_ID + "=?", ids(data.match.getPkMatchId()));
    }

    public JSONArray getMatchDlsJson(com.norvirex.norvirex.model.UndoRuleData data) {
        return getMatchDlsSyncData(data.match.getPkMatchId());
    }

    public JSONArray getExtendedCommentaryJson(com.norvirex.norvirex.model.UndoRuleData data) {
        return getExtendedCommentarySyncData(data.match.getPkMatchId());
    }

    /** The match's last super-over ball, or an empty object. */
    public org.json.JSONObject getSuperOverBallJson(com.norvirex.norvirex.model.UndoRuleData data) {
        return firstRow(queryRows(SuperOverKeys.TABLE_NAME, SuperOverKeys.FK_MATCH_ID + "=?", SuperOverKeys.PK_MATCH_SUPER_OVER_BBID + " DESC", "1",
                ids(data.match.getPkMatchId())));
    }

    public int updateBattingDuration(int pkId, ContentValues values) {
        return updateRows(BattingDurationKeys.TABLE_NAME, values, BattingDurationKeys.PK_ID + "=?", ids(pkId));
    }

    public int updateMatchOverSummary(int pkId, ContentValues values) {
        return updateRows(MatchOverSummaryKeys.TABLE_NAME, values, MatchOverSummaryKeys.PK_ID + "=?", ids(pkId));
    }

    /** Drops the summaries of the overs after the restored one in its innings. */
    public int deleteOverSummariesAfter(com.norvirex.norvirex.model.MatchOverSummary summary) {
        return getWritableDatabase().delete(MatchOverSummaryKeys.TABLE_NAME, MATCH_TEAM_INNING + " AND " + MatchOverSummaryKeys.OVER + ">?",
                ids(summary.getFkMatchId(), summary.getFkTeamId(), summary.getInning(), summary.getOver()));
    }

    /** Drops the batting side's summaries of the innings (none was kept before the undone ball). */
    public int deleteCurrentOverSummary(com.norvirex.norvirex.model.ScoringRuleData data) {
        MatchScore s = data.battingTeamMatchDetail;
        return getWritableDatabase().delete(MatchOverSummaryKeys.TABLE_NAME, MATCH_TEAM_INNING, ids(s.getFkMatchId(), s.getFkTeamId(), s.getInning()));
    }

    public int deleteMatchNotes(com.norvirex.norvirex.model.ScoringRuleData data) {
        return getWritableDatabase().delete(MatchNoteKeys.TABLE_NAME, MatchNoteKeys.FK_MATCH_ID + "=?", ids(data.match.getPkMatchId()));
    }

    public int deleteMatchDls(com.norvirex.norvirex.model.ScoringRuleData data) {
        return deleteByMatchColumn(MatchDlsKeys.TABLE_NAME, MatchDlsKeys.FK_MATCH_ID, data.match.getPkMatchId());
    }

    public int deleteExtendedCommentary(com.norvirex.norvirex.model.ScoringRuleData data) {
        return deleteByMatchColumn(ExtendedCommentaryKeys.TABLE_NAME, ExtendedCommentaryKeys.FK_MATCH_ID, data.match.getPkMatchId());
    }

    private int deleteByMatchColumn(String table, String column, int matchId) {
        return getWritableDatabase().delete(table, column + "=?", ids(matchId));
    }

    /** Removes the player's bowling row of the innings (a bowler who had only started the undone over). */
    public int deletePlayerBowlingInfo(int matchId, int teamId, int inning, int playerId) {
        return getWritableDatabase().delete(BowlingInfoKeys.TABLE_NAME, BowlingInfoKeys.FK_PLAYER_ID + "=? AND " + MATCH_TEAM_INNING, ids(playerId, matchId, teamId, inning));
    }

    /** Removes the player's batting row of the innings (a batter who came in on the undone ball). */
    public int deletePlayerBattingInfo(int matchId, int teamId, int playerId, int inning) {
        return getWritableDatabase().delete(BattingInfoKeys.TABLE_NAME, BattingInfoKeys.FK_PLAYER_ID + "=? AND " + MATCH_TEAM_INNING, ids(playerId, matchId, teamId, inning));
    }

    /** Removes the fall-of-wicket rows of the given dismissed players in the innings. */
    public int deletePlayerDismissal(int matchId, int teamId, int playerId, int otherPlayerId, int inning) {
        return getWritableDatabase().delete(FallOfWicketKeys.TABLE_NAME, MATCH_TEAM_INNING + " AND " + FallOfWicketKeys.FK_DISMISS_PLAYER_ID + " IN (?,?)",
                ids(matchId, teamId, inning, playerId, otherPlayerId));
    }

    /** A dismissal recorded against one batter is moved to another (the batter who really went out). */
    public int updateDismissedBatsman(int teamId, int matchId, int fromPlayerId, int toPlayerId, int inning) {
        ContentValues values = new ContentValues();
        values.put(FallOfWicketKeys.FK_DISMISS_PLAYER_ID, toPlayerId);
        return updateRows(FallOfWicketKeys.TABLE_NAME, values, MATCH_TEAM_INNING + " AND " + FallOfWicketKeys.FK_DISMISS_PLAYER_ID + "=?",
                ids(matchId, teamId, inning, fromPlayerId));
    }

    /** Recounts every innings row of the match from its balls. */
    public void refreshMatchScores(com.norvirex.norvirex.model.ScoringRuleData data) {
        for (MatchScore s : getMatchScores(data.match.getPkMatchId())) refreshInningScore(s.getFkMatchId(), s.getFkTeamId(), s.getInning());
    }

    /** Recounts the latest super over's innings row (if stored) from its super-over balls. */
    public void refreshSuperOver() {
        BallByBallSuperOver last;
        try (Cursor c = getReadableDatabase().query(SuperOverKeys.TABLE_NAME, null, null, null, null, null, SuperOverKeys.PK_MATCH_SUPER_OVER_BBID + " DESC", "1")) {
            if (!c.moveToFirst()) return;
            last = new BallByBallSuperOver(c);
        }
        String[] args = ids(last.getFkMatchId(), last.getFkTeamId(), last.getInning());
        try (Cursor c = getReadableDatabase().rawQuery("SELECT TOTAL(" + SuperOverKeys.RUN + "), TOTAL(" + SuperOverKeys.EXTRA_TYPE_RUN + " + " + SuperOverKeys.EXTRA_RUN
                + "), TOTAL(" + SuperOverKeys.IS_OUT + "), TOTAL(" + SuperOverKeys.COUNT_BALL + ") FROM " + SuperOverKeys.TABLE_NAME + " WHERE " + MATCH_TEAM_INNING, args)) {
            if (!c.moveToFirst()) return;
            int balls = c.getInt(3);
            ContentValues values = new ContentValues();
            values.put(MatchScoreKeys.TOTAL_RUN, c.getInt(0) + c.getInt(1));
            values.put(MatchScoreKeys.TOTAL_EXTRA, c.getInt(1));
            values.put(MatchScoreKeys.TOTAL_WICKET, c.getInt(2));
            values.put(MatchScoreKeys.BALLS_PLAYED, balls);
            values.put(MatchScoreKeys.OVERS_PLAYED, balls / 6 + "." + balls % 6);
            updateRows(MatchScoreKeys.TABLE_NAME, values, MatchScoreKeys.FK_MATCH_ID + "=? AND " + MatchScoreKeys.FK_TEAM_ID + "=? AND " + MatchScoreKeys.INNING + "=?", args);
        }
    }

    /** The super-over balls of the ball's innings that the player faced. */
    public ArrayList<BallByBallSuperOver> getSuperOverBalls(BallByBallSuperOver ball, int playerId) {
        ArrayList<BallByBallSuperOver> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(SuperOverKeys.TABLE_NAME, null, MATCH_TEAM_INNING + " AND " + SuperOverKeys.FK_SB_PLAYER_ID + "=?",
                ids(ball.getFkMatchId(), ball.getFkTeamId(), ball.getInning(), playerId), null, null, SuperOverKeys.PK_MATCH_SUPER_OVER_BBID)) {
            while (c.moveToNext()) list.add(new BallByBallSuperOver(c));
        }
        return list;
    }

    /** Each bowler's figures in a super-over innings, counted from its balls. */
    public ArrayList<PlayerBowlingInfo> getSuperOverBowlingInfo(int matchId, int inning, int teamId) {
        ArrayList<PlayerBowlingInfo> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT " + SuperOverKeys.FK_BOWLER_PLAYER_ID + ", TOTAL(" + SuperOverKeys.RUN + " + " + SuperOverKeys.EXTRA_TYPE_RUN
                + "), TOTAL(" + SuperOverKeys.IS_OUT + "), TOTAL(" + SuperOverKeys.COUNT_BALL + ") FROM " + SuperOverKeys.TABLE_NAME + " WHERE " + MATCH_TEAM_INNING
                + " GROUP BY " + SuperOverKeys.FK_BOWLER_PLAYER_ID + " ORDER BY MIN(" + SuperOverKeys.PK_MATCH_SUPER_OVER_BBID + ")", ids(matchId, teamId, inning))) {
            while (c.moveToNext()) {
                PlayerBowlingInfo info = new PlayerBowlingInfo();
                info.setFkMatchId(matchId);
                info.setInning(inning);
                info.setFkPlayerId(c.getInt(0));
                info.setRun(c.getInt(1));
                info.setWickets(c.getInt(2));
                info.setBalls(c.getInt(3));
                info.setOvers(c.getInt(3) / 6 + "." + c.getInt(3) % 6);
                list.add(info);
            }
        }
        return list;
    }

    /** The ball's super over so far: the batting side's runs and wickets, and the other side's in the same super over (the runs to beat). */
    public com.norvirex.norvirex.model.ScoringSummaryData getSuperOverSummary(BallByBallSuperOver ball) {
        Match match = getMatch(ball.getFkMatchId());
        int batting = ball.getFkTeamId();
        int bowling = match == null ? 0 : (match.getFkATeamID() == batting ? match.getFkBTeamID() : match.getFkATeamID());
        int[] bat = superOverTotals(ball.getFkMatchId(), batting, ball.getSuperOverNumber());
        int[] bowl = superOverTotals(ball.getFkMatchId(), bowling, ball.getSuperOverNumber());
        com.norvirex.norvirex.model.ScoringSummaryData summary = new com.norvirex.norvirex.model.ScoringSummaryData(batting, bowling, bat[0], bowl[0], bat[1], bowl[1]);
        summary.setBalls(bat[2]);
        return summary;
    }

    private int[] superOverTotals(int matchId, int teamId, int superOverNumber) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT TOTAL(" + SuperOverKeys.RUN + " + " + SuperOverKeys.EXTRA_TYPE_RUN + " + " + SuperOverKeys.EXTRA_RUN
                + "), TOTAL(" + SuperOverKeys.IS_OUT + "), TOTAL(" + SuperOverKeys.COUNT_BALL + ") FROM " + SuperOverKeys.TABLE_NAME + " WHERE " + SuperOverKeys.FK_MATCH_ID + "=? AND "
                + SuperOverKeys.FK_TEAM_ID + "=? AND " + SuperOverKeys.SUPER_OVER_NUMBER + "=?", ids(matchId, teamId, superOverNumber))) {
            return c.moveToFirst() ? new int[]{c.getInt(0), c.getInt(1), c.getInt(2)} : new int[3];
        }
    }

    /** The match's scoring-action log, oldest first. */
    public ArrayList<com.norvirex.norvirex.model.MatchAuditLog> getMatchAuditLogs(int matchId) {
        ArrayList<com.norvirex.norvirex.model.MatchAuditLog> logs = new ArrayList<>();
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(app.main.database.MatchAuditLogTable.CREATE);
        try (Cursor cursor = db.query(app.main.database.MatchAuditLogTable.TABLE_NAME, null, app.main.database.MatchAuditLogTable.FK_MATCH_ID + "=?",
                new String[]{String.valueOf(matchId)}, null, null, app.main.database.MatchAuditLogTable.PK_ID)) {
            while (cursor.moveToNext()) {
                logs.add(new com.norvirex.norvirex.model.MatchAuditLog(cursor));
            }
        }
        return logs;
    }

    public int insertBulk(String table, ContentValues[] values) {
        return insertAll(table, values);
    }

    public int update(String table, ContentValues values, String where, String[] whereArgs) {
        return updateRows(table, values, where, whereArgs);
    }

    /** Forgets which players stand in the team (the players' own rows stay). */
    public int deleteTeamPlayers(int teamId) {
        return getWritableDatabase().delete(TeamPlayerMappingContract.TABLE_NAME, TeamPlayerMappingContract.COLUMN_TEAM_ID + "=?", new String[]{String.valueOf(teamId)});
    }

    /** The team's stored players, by name, each with its skill and admin flag in the team. */
    public ArrayList<Player> getPlayersOfTeam(int teamId) {
        ArrayList<Player> players = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery("SELECT m." + TeamPlayerMappingContract.COLUMN_PLAYER_ID + ", m." + TeamPlayerMappingContract.COLUMN_IS_ADMIN
                + ", m." + TeamPlayerMappingContract.COLUMN_PLAYER_SKILL + " FROM " + TeamPlayerMappingContract.TABLE_NAME + " m JOIN " + DbContract.PLAYER_TABLE
                + " p ON p." + DbContract.PLAYER_ID + " = m." + TeamPlayerMappingContract.COLUMN_PLAYER_ID + " WHERE m." + TeamPlayerMappingContract.COLUMN_TEAM_ID
                + "=? ORDER BY p." + DbContract.PLAYER_NAME + " COLLATE NOCASE", new String[]{String.valueOf(teamId)})) {
            while (c.moveToNext()) {
                Player player = getPlayer(c.getInt(0));
                player.setIsAdmin(c.getInt(1));
                player.setPlayerSkill(c.getString(2));
                players.add(player);
            }
        }
        return players;
    }

    /** The team's squad players in the match, less the comma-listed ids; only its keepers when keepersOnly (a stumping). */
    public ArrayList<Player> getTeamPlayers(int teamId, int matchId, String exceptIds, boolean keepersOnly) {
        java.util.Set<String> except = new java.util.HashSet<>(java.util.Arrays.asList((exceptIds == null ? "" : exceptIds).split(",")));
        ArrayList<Player> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(PlayerSquadContract.TABLE_NAME, null, PlayerSquadContract.COLUMN_MATCH_ID + "=? AND "
                + PlayerSquadContract.COLUMN_TEAM_ID + "=?" + (keepersOnly ? " AND " + PlayerSquadContract.COLUMN_IS_WICKET_KEEPER + "=1" : ""),
                ids(matchId, teamId), null, null, PlayerSquadContract.COLUMN_ID)) {
            while (c.moveToNext()) {
                int playerId = c.getInt(c.getColumnIndexOrThrow(PlayerSquadContract.COLUMN_PLAYER_ID));
                if (except.contains(String.valueOf(playerId))) continue;
                Player player = getPlayer(playerId);
                if (player == null) {
                    player = new Player();
                    player.setPkPlayerId(playerId);
                    player.setName(c.getString(c.getColumnIndexOrThrow(PlayerSquadContract.COLUMN_PLAYER_NAME)));
                }
                player.setIsWicketKeeper(c.getInt(c.getColumnIndexOrThrow(PlayerSquadContract.COLUMN_IS_WICKET_KEEPER)));
                list.add(player);
            }
        }
        return list;
    }

    public ArrayList<Player> getPlayersExcept(int teamId, int matchId, String exceptIds) {
        return getTeamPlayers(teamId, matchId, exceptIds, false);
    }

    /** Who may bowl the next over: the squad less the listed ids (the bowler of the last over). */
    public ArrayList<Player> getPlayersForBowling(int teamId, int matchId, String exceptIds) {
        return getTeamPlayers(teamId, matchId, exceptIds, false);
    }

    /** Who may keep instead of the current keeper. */
    public ArrayList<Player> getKeeperOptions(int teamId, int matchId, String keeperId) {
        return getTeamPlayers(teamId, matchId, keeperId, false);
    }

    /** Fielders for a dismissal: the squad less the bowler; the keepers alone for a stumping. */
    public ArrayList<Player> getFielders(int teamId, int matchId, String bowlerId, boolean isStumping) {
        return getTeamPlayers(teamId, matchId, bowlerId, isStumping);
    }

    /** The team's roster players outside the comma-listed squad ids, who may field as substitutes. */
    public ArrayList<Player> getSubstitutes(int teamId, String squadIds) {
        java.util.Set<String> squad = new java.util.HashSet<>(java.util.Arrays.asList((squadIds == null ? "" : squadIds).split(",")));
        ArrayList<Player> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TeamPlayerMappingContract.TABLE_NAME, new String[]{TeamPlayerMappingContract.COLUMN_PLAYER_ID},
                TeamPlayerMappingContract.COLUMN_TEAM_ID + "=?", ids(teamId), null, null, null)) {
            while (c.moveToNext()) {
                Player player = squad.contains(c.getString(0)) ? null : getPlayer(c.getInt(0));
                if (player != null) list.add(player);
            }
        }
        return list;
    }

    /** The squad's current keeper (or its first keeper), or null. */
    public com.norvirex.norvirex.model.PlayingSquad getWicketKeeper(int teamId, int matchId) {
        try (Cursor c = getReadableDatabase().query(PlayerSquadContract.TABLE_NAME, null, PlayerSquadContract.COLUMN_MATCH_ID + "=? AND "
                + PlayerSquadContract.COLUMN_TEAM_ID + "=? AND (" + PlayerSquadContract.COLUMN_IS_CURRENT_KEEPER + "=1 OR " + PlayerSquadContract.COLUMN_IS_WICKET_KEEPER + "=1)",
                ids(matchId, teamId), null, null, PlayerSquadContract.COLUMN_IS_CURRENT_KEEPER + " DESC", "1")) {
            return c.moveToFirst() ? new com.norvirex.norvirex.model.PlayingSquad(c) : null;
        }
    }

    /** Comma list of the team's players who have batted in the innings (they can't come in again). */
    public String getBatsmanIdsToSkip(int teamId, int matchId, int inning) {
        return joinIds("SELECT DISTINCT " + BattingInfoKeys.FK_PLAYER_ID + " FROM " + BattingInfoKeys.TABLE_NAME + " WHERE " + BattingInfoKeys.FK_TEAM_ID
                + "=? AND " + BattingInfoKeys.FK_MATCH_ID + "=? AND " + BattingInfoKeys.INNING + "=?", ids(teamId, matchId, inning));
    }

    /** Comma list of the team's batsmen in that super-over innings. */
    public String getSuperOverBatsmanIds(int teamId, int matchId, int inning) {
        String where = " FROM " + SuperOverKeys.TABLE_NAME + " WHERE " + SuperOverKeys.FK_TEAM_ID + "=? AND " + SuperOverKeys.FK_MATCH_ID + "=? AND " + SuperOverKeys.INNING + "=?";
        return joinIds("SELECT " + SuperOverKeys.FK_SB_PLAYER_ID + where + " UNION SELECT " + SuperOverKeys.FK_NSB_PLAYER_ID + where, ids(teamId, matchId, inning, teamId, matchId, inning));
    }

    /** The team's batsmen already out in the match's super overs. */
    public ArrayList<Integer> getSuperOverOutBatsmanIds(int teamId, int matchId) {
        return queryIds("SELECT DISTINCT " + SuperOverKeys.FK_DISMISS_PLAYER_ID + " FROM " + SuperOverKeys.TABLE_NAME + " WHERE " + SuperOverKeys.FK_TEAM_ID
                + "=? AND " + SuperOverKeys.FK_MATCH_ID + "=? AND " + SuperOverKeys.IS_OUT + "=1", ids(teamId, matchId));
    }

    /** The bowling team's bowlers who have bowled in the match's super overs (rows are kept under the batting team). */
    public ArrayList<Integer> getSuperOverBowlerIds(int teamId, int matchId) {
        return queryIds("SELECT DISTINCT " + SuperOverKeys.FK_BOWLER_PLAYER_ID + " FROM " + SuperOverKeys.TABLE_NAME + " WHERE " + SuperOverKeys.FK_TEAM_ID
                + "<>? AND " + SuperOverKeys.FK_MATCH_ID + "=?", ids(teamId, matchId));
    }

    /** The bowlers of one over of the innings. */
    public java.util.HashSet<Integer> getOverBowlerIds(int matchId, int inning, int over) {
        return new java.util.HashSet<>(queryIds("SELECT DISTINCT " + BallStatisticsKeys.FK_BOWLER_ID + " FROM " + BallStatisticsKeys.TABLE_NAME + " WHERE "
                + BallStatisticsKeys.FK_MATCH_ID + "=? AND " + BallStatisticsKeys.INNING + "=? AND " + BallStatisticsKeys.CURRENT_OVER + "=?", ids(matchId, inning, over)));
    }

    private ArrayList<Integer> queryIds(String sql, String[] args) {
        ArrayList<Integer> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) list.add(c.getInt(0));
        }
        return list;
    }

    private String joinIds(String sql, String[] args) {
        return android.text.TextUtils.join(",", queryIds(sql, args));
    }

    public ArrayList<City> getAllCities() {
        return getCities();
    }

    /** All cities by name, as a cursor for a city list (as searchCities). */
    public Cursor getAllCitiesCursor() {
        return getReadableDatabase().rawQuery(CITY_LIST_COLUMNS + " ORDER BY " + CityTable.CITY_NAME, null);
    }

    /** The currency symbol of the signed-in user's country ("" when unknown). */
    public String getCurrencySymbol() {
        Country country = getCountryById(getCountryId());
        return country == null || country.getCurrencySymbol() == null ? "" : country.getCurrencySymbol();
    }

    /** Records an event (stumps, rain, ...) on a match not yet being scored, at the given time; returns the row id. */
    public long insertMatchEvent(int matchId, String createdDate, String event, int isDayEnd) {
        ContentValues values = new ContentValues();
        values.put(MatchEventKeys.FK_MATCH_ID, matchId);
        values.put(MatchEventKeys.EVENT_TEXT, event);
        values.put(MatchEventKeys.IS_DAY_END, isDayEnd);
        values.put(MatchEventKeys.CREATED_DATE, createdDate);
        return getWritableDatabase().insert(MatchEventKeys.TABLE_NAME, null, values);
    }

    /** Writes a note on the innings' score row: the over it stands at and the text. */
    public long addMatchNote(MatchScore score, String note) {
        ContentValues v = new ContentValues();
        v.put(MatchNoteKeys.FK_MATCH_ID, score.getFkMatchId());
        v.put(MatchNoteKeys.FK_TEAM_ID, score.getFkTeamId());
        v.put(MatchNoteKeys.INNING, score.getInning());
        v.put(MatchNoteKeys.OVER, score.getOversPlayed());
        v.put(MatchNoteKeys.NOTE, note);
        v.put(MatchNoteKeys.CREATED_DATE, app.util.AppUtils.getCurrentDateTime());
        return getWritableDatabase().insert(MatchNoteKeys.TABLE_NAME, null, v);
    }

    /** An innings stopped (end of day, pause): its reason and the batsmen at the crease go into the notes. */
    public long saveEndOfInningData(com.norvirex.norvirex.model.ScoringRuleData data, String reason, int isEndOfDay) {
        StringBuilder note = new StringBuilder(isEndOfDay == 1 ? "End of Day" : reason);
        for (Player p : new Player[]{data.batsmanA, data.batsmanB}) {
            if (p != null) note.append(note.indexOf(":") < 0 ? ": " : ", ").append(p.getPlayerName()).append(" *");
        }
        return addMatchNote(data.battingTeamMatchDetail, note.toString());
    }

    /** Penalty runs awarded to a side, noted on the innings with their reason (the caller adds them to the total). */
    public long recordPenaltyRuns(Match match, MatchScore score, BallStatistics ball, int runs, int teamId, String teamName, String reason) {
        return addMatchNote(score, runs + " penalty runs to " + teamName + (reason == null || reason.isEmpty() ? "" : " (" + reason + ")"));
    }

    /** The extra kind's id for its code (WD, NB-L, LB...), 0 when unknown. */
    public int getBallTypeId(String code) {
        String id = lookup("SELECT " + ExtraTypeKeys.PK_ID + " FROM " + ExtraTypeKeys.TABLE_NAME + " WHERE " + ExtraTypeKeys.CODE + "=?", code);
        return id == null ? 0 : Integer.parseInt(id);
    }

    /** Forgets a team the user left: its row and its roster. */
    public int removeTeam(int teamId) {
        deleteTeamPlayers(teamId);
        return getWritableDatabase().delete(TeamTable.TABLE_NAME, TeamTable.TEAM_ID + "=?", new String[]{String.valueOf(teamId)});
    }

    // ---- the start-match form's reads and writes ----
    public String getGroundName(int groundId) { return getGroundNameById(groundId); }
    public ArrayList<Ground> getGroundsByCityId(int cityId) { return getGroundsByCity(cityId); }
    public int getCityId(String cityName) { return getCityIdByName(cityName); }
    public ArrayList<Player> getTeamPlayers(int teamId) { return getPlayersOfTeam(teamId); }
    public ArrayList<Player> getSquadPlayers(int teamId) { return getPlayersOfTeam(teamId); }
    public ArrayList<Player> getSquadPlayers(int teamId, int matchId, String exceptIds) { return getTeamPlayers(teamId, matchId, exceptIds, false); }
    public ArrayList<Player> getBowlingPlayers(int teamId, int matchId, String exceptIds) { return getTeamPlayers(teamId, matchId, exceptIds, false); }

    public long insert(String table, ContentValues values) { return getWritableDatabase().insert(table, null, values); }

    public int deleteGround(int groundId) {
        return getWritableDatabase().delete(GroundTable.TABLE_NAME, GroundTable.GROUND_ID + "=?", new String[]{String.valueOf(groundId)});
    }

    /** The team's captain in the match's playing squad, or null. */
    public Player getCaptainPlayer(int matchId, int teamId) {
        try (Cursor c = getReadableDatabase().query(PlayerSquadContract.TABLE_NAME, new String[]{PlayerSquadContract.COLUMN_PLAYER_ID}, PlayerSquadContract.COLUMN_MATCH_ID + "=? AND "
                + PlayerSquadContract.COLUMN_TEAM_ID + "=? AND " + PlayerSquadContract.COLUMN_IS_CAPTAIN + "=1", ids(matchId, teamId), null, null, null)) {
            return c.moveToFirst() ? getPlayer(c.getInt(0)) : null;
        }
    }

    /** A commentary line beside a ball: who comes in or goes out, or the bowler's side of the wicket. */
    public long insertExtendedCommentary(int matchId, int teamId, int playerId, long ballId, int inning,
                                         com.norvirex.norvirex.model.BallByBallExtendedCommentary.Type type, int bowlingSide, String matchType) {
        ContentValues v = new ContentValues();
        v.put(ExtendedCommentaryKeys.FK_MATCH_ID, matchId);
        v.put(ExtendedCommentaryKeys.FK_TEAM_ID, teamId);
        v.put(ExtendedCommentaryKeys.FK_PLAYER_ID, playerId);
        v.put(ExtendedCommentaryKeys.FK_BALL_ID, ballId);
        v.put(ExtendedCommentaryKeys.INNING, inning);
        v.put(ExtendedCommentaryKeys.COMMENTARY_TYPE, type.name());
        v.put(ExtendedCommentaryKeys.BOWLING_SIDE, bowlingSide);
        v.put(ExtendedCommentaryKeys.CREATED_DATE, app.util.AppUtils.getCurrentDateTime());
        v.put(ExtendedCommentaryKeys.MODIFIED_DATE, app.util.AppUtils.getCurrentDateTime());
        return getWritableDatabase().insert(ExtendedCommentaryKeys.TABLE_NAME, null, v);
    }

    /** A pause of the match (reason, day-end flag) at the given time: kept as a match event. */
    public long savePauseStatus(int matchId, String dateTime, String reason, int isDayEnd) { return insertMatchEvent(matchId, dateTime, reason, isDayEnd); }

    /** Stores the match the server just created from the start-match form as the local match row and returns it. */
    public Match buildMatchSetup(int matchId, String matchType, String ballType, String overs, int cityId, int groundId, String dateTime, int userId,
                                 String timeZone, int innings, Team teamA, Team teamB, int tournamentId, int roundId, int keeperId, int balls, int maxOvers, int scorers) {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("match_id", matchId).put("match_type", matchType).put("ball_type", ballType).put("overs", overs).put("city_id", cityId)
                    .put("ground_id", groundId).put("match_date_time", dateTime).put("inning", innings).put("current_inning", 1)
                    .put("team_a_id", teamA.getPk_teamID()).put("team_a", teamA.getName()).put("team_alogo", teamA.getTeamLogoUrl())
                    .put("team_b_id", teamB.getPk_teamID()).put("team_b", teamB.getName()).put("team_blogo", teamB.getTeamLogoUrl())
                    .put("tournament_id", tournamentId).put("balls", balls).put("overs_per_bowler", maxOvers);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        Match match = new Match(json);
        insertAll(MatchColumns.TABLE_NAME, new ContentValues[]{match.getContentValueAll()});
        return match;
    }

    /** Updates rows of the table a content uri names (its last path segment). */
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        return updateRows(uri.getLastPathSegment(), values, where, whereArgs);
    }

    /** The bowler's given over of the team's innings as bowled so far, or null before its first ball. */
    public com.norvirex.norvirex.model.EndOverSummary getEndOverSummary(int matchId, int teamId, int bowlerId, int over, int inning) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*), TOTAL(" + BallStatisticsKeys.IS_COUNT_BALL + "), TOTAL(" + BallStatisticsKeys.RUN + " + "
                + BallStatisticsKeys.EXTRA_TYPE_RUN + " + " + BallStatisticsKeys.EXTRA_RUN + "), TOTAL(" + BallStatisticsKeys.EXTRA_TYPE_RUN + "), TOTAL(" + BallStatisticsKeys.IS_OUT + ")"
                + TEAM_INNING_BALLS + " AND " + BallStatisticsKeys.FK_BOWLER_ID + "=? AND " + BallStatisticsKeys.CURRENT_OVER + "=?", ids(matchId, teamId, inning, bowlerId, over))) {
            return c.moveToFirst() && c.getInt(0) > 0 ? new com.norvirex.norvirex.model.EndOverSummary(over, c.getInt(1), c.getInt(2), c.getInt(3), c.getInt(4)) : null;
        }
    }

    /** Keeps the summary of the over just ended for its bowler (the given player, else the data's bowler); nothing without a summary. */
    public long insertEndOverSummary(com.norvirex.norvirex.model.ScoringRuleData data, com.norvirex.norvirex.model.EndOverSummary summary, Player bowler) {
        if (summary == null) return -1;
        MatchScore s = data.battingTeamMatchDetail;
        ContentValues v = new ContentValues();
        v.put(MatchOverSummaryKeys.FK_MATCH_ID, s.getFkMatchId());
        v.put(MatchOverSummaryKeys.FK_TEAM_ID, s.getFkTeamId());
        v.put(MatchOverSummaryKeys.INNING, s.getInning());
        v.put(MatchOverSummaryKeys.FK_BOWLER_ID, (bowler != null ? bowler : data.bowler).getPkPlayerId());
        v.put(MatchOverSummaryKeys.OVER, summary.getOver());
        v.put(MatchOverSummaryKeys.RUNS, summary.getRuns());
        v.put(MatchOverSummaryKeys.WICKETS, summary.getWickets());
        v.put(MatchOverSummaryKeys.EXTRAS, summary.getExtraTypeRuns());
        return getWritableDatabase().insert(MatchOverSummaryKeys.TABLE_NAME, null, v);
    }

    /** The bowler of the batting side's innings' last ball (the bowling side's player), or null before the first ball. */
    public Player getCurrentBowler(MatchScore batting, MatchScore bowling) {
        int id = queryInt("SELECT " + BallStatisticsKeys.FK_BOWLER_ID + TEAM_INNING_BALLS + " ORDER BY " + BallStatisticsKeys.PK_ID + " DESC LIMIT 1",
                batting.getFkMatchId(), batting.getFkTeamId(), batting.getInning());
        return id == 0 ? null : getPlayer(id);
    }

    /** How a ball of this run, extra and out type is scored: a wide or no-ball ("wide_ball", "no_ball_bye", ...) is no ball of the over nor of the bowler unless the match counts it legal (its code ends "_l"). */
    public com.norvirex.norvirex.model.ScoringRule getScoringRule(String runType, String extraType, String outType) {
        com.norvirex.norvirex.model.ScoringRule rule = new com.norvirex.norvirex.model.ScoringRule();
        rule.setRunType(runType);
        rule.setExtraType(extraType == null || extraType.isEmpty() ? "0" : extraType);
        rule.setOutType(outType == null || outType.isEmpty() ? "0" : outType);
        boolean illegal = (rule.getExtraType().startsWith("wide_ball") || rule.getExtraType().startsWith("no_ball")) && !rule.getExtraType().endsWith("_l");
        rule.setUpdateOver(illegal ? 0 : 1);
        rule.setCountBallForBowler(illegal ? 0 : 1);
        return rule;
    }

    /** The side's score after the given overs of its innings as "runs/wickets", or "" when none of its balls are stored. */
    public String getScoreAtOver(int matchId, int teamId, int inning, int overs) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*), TOTAL(" + BallStatisticsKeys.RUN + " + " + BallStatisticsKeys.EXTRA_TYPE_RUN + " + " + BallStatisticsKeys.EXTRA_RUN
                + "), TOTAL(" + BallStatisticsKeys.IS_OUT + ")" + TEAM_INNING_BALLS + " AND " + BallStatisticsKeys.CURRENT_OVER + "<=?", ids(matchId, teamId, inning, overs))) {
            return c.moveToFirst() && c.getInt(0) > 0 ? c.getInt(1) + "/" + c.getInt(2) : "";
        }
    }

    /** Legal balls so far in the given over of the score row's innings. */
    public int getBallsInOver(Match match, MatchScore score, int over) {
        return getBallCountOfOver(match.getPkMatchId(), score.getFkTeamId(), score.getInning(), over);
    }

    /** The highest batting position taken in the team's innings (0 before the first batter). */
    public int getLastBattingPosition(int matchId, int teamId, int inning) {
        return queryInt("SELECT MAX(" + BattingInfoKeys.POSITION + ") FROM " + BattingInfoKeys.TABLE_NAME + " WHERE " + MATCH_TEAM_INNING, matchId, teamId, inning);
    }

    /** The highest pair number batting so far in the team's innings (pair cricket). */
    public int getMaxPair(int matchId, int teamId, int inning) {
        return queryInt("SELECT MAX(" + BattingInfoKeys.PAIR + ") FROM " + BattingInfoKeys.TABLE_NAME + " WHERE " + MATCH_TEAM_INNING, matchId, teamId, inning);
    }

    /** The player's batting row in the team's innings, or null when he has not batted. */
    public PlayerBattingInfo getBattingInfo(int matchId, int teamId, int playerId, int inning) {
        try (Cursor c = getReadableDatabase().query(BattingInfoKeys.TABLE_NAME, null, MATCH_TEAM_INNING + " AND " + BattingInfoKeys.FK_PLAYER_ID + "=?",
                ids(matchId, teamId, inning, playerId), null, null, BattingInfoKeys.PK_PLAYER_BAT_ID + " DESC", "1")) {
            return c.moveToFirst() ? new PlayerBattingInfo(c) : null;
        }
    }

    /** Starts the partnership of the two batters at the crease: for the next wicket, from the innings' runs and overs now. */
    public Partnership createPartnership(com.norvirex.norvirex.model.ScoringRuleData data) {
        MatchScore s = data.battingTeamMatchDetail;
        ContentValues v = new ContentValues();
        v.put(PartnershipKeys.FK_MATCH_ID, s.getFkMatchId());
        v.put(PartnershipKeys.FK_TEAM_ID, s.getFkTeamId());
        v.put(PartnershipKeys.INNINGS, s.getInning());
        v.put(PartnershipKeys.FOR_WICKET, String.valueOf(s.getTotalWicket() + 1));
        v.put(PartnershipKeys.FK_A_PLAYER_ID, data.batsmanA == null ? 0 : data.batsmanA.getPkPlayerId());
        v.put(PartnershipKeys.FK_B_PLAYER_ID, data.batsmanB == null ? 0 : data.batsmanB.getPkPlayerId());
        v.put(PartnershipKeys.FROM_RUN, s.getTotalRun());
        v.put(PartnershipKeys.FROM_OVER, s.getOversPlayed());
        v.put(PartnershipKeys.START_DATE_TIME, app.util.AppUtils.getCurrentDateTime());
        getWritableDatabase().insert(PartnershipKeys.TABLE_NAME, null, v);
        return getPartnership(s.getFkMatchId(), s.getFkTeamId());
    }

    /** Sets when the match's given innings ended. */
    public int updateInningEndTime(int inning, int matchId, String endTime) {
        ContentValues v = new ContentValues();
        v.put(MatchScoreKeys.INNING_END_TIME, endTime);
        return updateRows(MatchScoreKeys.TABLE_NAME, v, MatchScoreKeys.FK_MATCH_ID + "=? AND " + MatchScoreKeys.INNING + "=?", ids(matchId, inning));
    }

    /** Marks the catch that dismissed the player in the team's innings as a brilliant one. */
    public int markBrilliantCatch(int matchId, int teamId, int inning, int dismissedPlayerId) {
        ContentValues v = new ContentValues();
        v.put(BallStatisticsKeys.IS_BRILLIANT_CATCH, 1);
        return updateRows(BallStatisticsKeys.TABLE_NAME, v, MATCH_TEAM_INNING + " AND " + BallStatisticsKeys.FK_DISMISS_PLAYER_ID + "=?", ids(matchId, teamId, inning, dismissedPlayerId));
    }

    /** Drops the balls of the team's innings (an innings started by mistake is taken back). */
    public int clearInningBalls(int matchId, int teamId, int inning) {
        return getWritableDatabase().delete(BallStatisticsKeys.TABLE_NAME, MATCH_TEAM_INNING, ids(matchId, teamId, inning));
    }
    /** Legal balls bowled so far in the team's super over of that number. */
    public int getSuperOverBallCount(int matchId, int teamId, int inning, int superOverNumber) {
        return queryInt("SELECT COUNT(*) FROM " + SuperOverKeys.TABLE_NAME + " WHERE " + MATCH_TEAM_INNING + " AND " + SuperOverKeys.SUPER_OVER_NUMBER + "=? AND "
                + SuperOverKeys.COUNT_BALL + "=1", matchId, teamId, inning, superOverNumber);
    }

    /** Runs scored (extras too) in the match's super over of that number. */
    public int getSuperOverRuns(int matchId, int superOverNumber) {
        return queryInt("SELECT TOTAL(" + SuperOverKeys.RUN + " + " + SuperOverKeys.EXTRA_TYPE_RUN + " + " + SuperOverKeys.EXTRA_RUN + ") FROM " + SuperOverKeys.TABLE_NAME
                + " WHERE " + SuperOverKeys.FK_MATCH_ID + "=? AND " + SuperOverKeys.SUPER_OVER_NUMBER + "=?", matchId, superOverNumber);
    }

    /** The batting side's runs in the ball's super over. */
    public int getSuperOverTotalRuns(BallByBallSuperOver ball) {
        return getSuperOverSummary(ball).getTotalRun();
    }

    /** The batting side's wickets in the ball's super over. */
    public int getSuperOverTotalWickets(BallByBallSuperOver ball) {
        return getSuperOverSummary(ball).getBattingTeamWickets();
    }

    /** The player's batting row for that pair in the team's innings (pair cricket); an empty row when he has none. */
    public PlayerBattingInfo getPairBattingInfo(int matchId, int teamId, int inning, int playerId, int pair) {
        try (Cursor c = getReadableDatabase().query(BattingInfoKeys.TABLE_NAME, null, MATCH_TEAM_INNING + " AND " + BattingInfoKeys.FK_PLAYER_ID + "=? AND "
                + BattingInfoKeys.PAIR + "=?", ids(matchId, teamId, inning, playerId, pair), null, null, BattingInfoKeys.PK_PLAYER_BAT_ID + " DESC", "1")) {
            return c.moveToFirst() ? new PlayerBattingInfo(c) : new PlayerBattingInfo();
        }
    }

    /** Pair cricket: the pair at the crease has batted its overs, so its batters leave the crease. */
    public int updatePairCompletion(com.norvirex.norvirex.model.ScoringRuleData data) {
        MatchScore s = data.battingTeamMatchDetail;
        ContentValues v = new ContentValues();
        v.put(BattingInfoKeys.STATUS, "");
        return updateRows(BattingInfoKeys.TABLE_NAME, v, MATCH_TEAM_INNING + " AND " + BattingInfoKeys.PAIR + "=?",
                ids(s.getFkMatchId(), s.getFkTeamId(), s.getInning(), getMaxPair(s.getFkMatchId(), s.getFkTeamId(), s.getInning())));
    }

    /** Recounts each bowler's legal balls and overs of the bowling side's innings from the stored balls. */
    public void resetCurrentBowler(int matchId, int teamId, int inning) {
        String b = BowlingInfoKeys.TABLE_NAME;
        getWritableDatabase().execSQL("UPDATE " + b + " SET " + BowlingInfoKeys.BALLS + "=(SELECT COUNT(*) FROM " + BallStatisticsKeys.TABLE_NAME + " s WHERE s."
                + BallStatisticsKeys.FK_MATCH_ID + "=" + b + "." + BowlingInfoKeys.FK_MATCH_ID + " AND s." + BallStatisticsKeys.INNING + "=" + b + "." + BowlingInfoKeys.INNING
                + " AND s." + BallStatisticsKeys.FK_BOWLER_ID + "=" + b + "." + BowlingInfoKeys.FK_PLAYER_ID + " AND s." + BallStatisticsKeys.IS_COUNT_BALL + "=1) WHERE "
                + MATCH_TEAM_INNING, new Object[]{matchId, teamId, inning});
        getWritableDatabase().execSQL("UPDATE " + b + " SET " + BowlingInfoKeys.OVERS + "=(" + BowlingInfoKeys.BALLS + " / 6) || '.' || (" + BowlingInfoKeys.BALLS
                + " % 6) WHERE " + MATCH_TEAM_INNING, new Object[]{matchId, teamId, inning});
    }

    /** Writes the values (the time at the crease) into the player's batting-duration rows of the team's innings. */
    public int updateBatsman(int matchId, int teamId, int playerId, int inning, ContentValues values) {
        return updateRows(BattingDurationKeys.TABLE_NAME, values, MATCH_TEAM_INNING + " AND " + BattingDurationKeys.FK_PLAYER_ID + "=?", ids(matchId, teamId, inning, playerId));
    }

    public int updateBattingInfo(int matchId, int teamId, int playerId, int inning, PlayerBattingInfo info) {
        ContentValues v = info.getContentValues();
        v.remove(BattingInfoKeys.PK_PLAYER_BAT_ID);
        return updateRows(BattingInfoKeys.TABLE_NAME, v, MATCH_TEAM_INNING + " AND " + BattingInfoKeys.FK_PLAYER_ID + "=?", ids(matchId, teamId, inning, playerId));
    }

    /** How many batting rows the player has in the team's innings (0 before he comes in). */
    public int getBatsmanRecord(int matchId, int teamId, int inning, int playerId) {
        return queryInt("SELECT COUNT(*) FROM " + BattingInfoKeys.TABLE_NAME + " WHERE " + MATCH_TEAM_INNING + " AND " + BattingInfoKeys.FK_PLAYER_ID + "=?",
                matchId, teamId, inning, playerId);
    }

    /** The batter comes to the crease: his time at the crease starts now, unless a stint of his is still open. */
    public long saveAtCrease(int matchId, int teamId, int playerId, int inning) {
        if (queryInt("SELECT COUNT(*) FROM " + BattingDurationKeys.TABLE_NAME + " WHERE " + MATCH_TEAM_INNING + " AND " + BattingDurationKeys.FK_PLAYER_ID + "=? AND "
                + BattingDurationKeys.END_TIME + " IS NULL", matchId, teamId, inning, playerId) > 0) return 0;
        ContentValues v = new ContentValues();
        v.put(BattingDurationKeys.FK_MATCH_ID, matchId);
        v.put(BattingDurationKeys.FK_TEAM_ID, teamId);
        v.put(BattingDurationKeys.FK_PLAYER_ID, playerId);
        v.put(BattingDurationKeys.INNING, inning);
        v.put(BattingDurationKeys.START_TIME, app.util.AppUtils.getCurrentDateTime());
        return getWritableDatabase().insert(BattingDurationKeys.TABLE_NAME, null, v);
    }

    /** When the side's innings began ("" before it has batted): once the other side has batted, its total is the target and the match is decided. */
    public String getResultText(MatchScore score) {
        return getInningStartTime(score);
    }

    /** Why the match's overs can no longer change ("" when they can): the score row's innings has ended. */
    public String getMaxOverChangeError(MatchScore score) {
        String end = lookup("SELECT " + MatchScoreKeys.INNING_END_TIME + " FROM " + MatchScoreKeys.TABLE_NAME + " WHERE " + MatchScoreKeys.FK_MATCH_ID + "=? AND "
                + MatchScoreKeys.FK_TEAM_ID + "=? AND " + MatchScoreKeys.INNING + "=?", ids(score.getFkMatchId(), score.getFkTeamId(), score.getInning()));
        return app.util.AppUtils.isEmptyString(end) ? "" : "innings ended " + end;
    }

    /** Makes the player the team's current keeper in the match squad. */
    public int saveWicketKeeper(int teamId, int matchId, Player player) {
        ContentValues off = new ContentValues();
        off.put(PlayerSquadContract.COLUMN_IS_CURRENT_KEEPER, 0);
        String where = PlayerSquadContract.COLUMN_MATCH_ID + "=? AND " + PlayerSquadContract.COLUMN_TEAM_ID + "=?";
        updateRows(PlayerSquadContract.TABLE_NAME, off, where, ids(matchId, teamId));
        ContentValues on = new ContentValues();
        on.put(PlayerSquadContract.COLUMN_IS_CURRENT_KEEPER, 1);
        return updateRows(PlayerSquadContract.TABLE_NAME, on, where + " AND " + PlayerSquadContract.COLUMN_PLAYER_ID + "=?", ids(matchId, teamId, player.getPkPlayerId()));
    }

    /** The innings' last ball (the one to resume from), or null before the first ball. */
    public BallStatistics getLastBall(int matchId, int teamId, String overs, int inning) {
        ArrayList<BallStatistics> balls = queryBalls(BallStatisticsKeys.PK_ID + "=(SELECT MAX(" + BallStatisticsKeys.PK_ID + ")" + TEAM_INNING_BALLS + ")", ids(matchId, teamId, inning));
        return balls.isEmpty() ? null : balls.get(0);
    }
    /** The latest rain-rule row of the team's innings (score when play stopped, overs lost), or null. */
    public com.norvirex.norvirex.model.MatchDLS getMatchDls(int matchId, int teamId, int inning) {
        try (Cursor c = getReadableDatabase().query(MatchDlsKeys.TABLE_NAME, null, MATCH_TEAM_INNING, ids(matchId, teamId, inning), null, null, MatchDlsKeys.PK_ID + " DESC", "1")) {
            return c.moveToFirst() ? new com.norvirex.norvirex.model.MatchDLS(c) : null;
        }
    }
    // ---- the end-of-match snapshot file: each table's rows of the match (innings where it keeps one) ----
    public JSONArray getTeamsJson(int matchId) {
        return getSyncRows(TeamTable.TABLE_NAME, TeamTable.TEAM_ID + " IN (SELECT " + MatchColumns.TEAM_A_ID + " FROM " + MatchColumns.TABLE_NAME + " WHERE " + MatchColumns.PK_MATCH_ID
                + "=? UNION SELECT " + MatchColumns.TEAM_B_ID + " FROM " + MatchColumns.TABLE_NAME + " WHERE " + MatchColumns.PK_MATCH_ID + "=?)", String.valueOf(matchId), String.valueOf(matchId));
    }
    public JSONArray getMatchTeamPlayersJson(int matchId) { return syncRows(PlayerSquadContract.TABLE_NAME, PlayerSquadContract.COLUMN_MATCH_ID, null, matchId, 0); }
    public JSONArray getMatchDetailsJson(int matchId, int inning) { return syncRows(MatchScoreKeys.TABLE_NAME, MatchScoreKeys.FK_MATCH_ID, MatchScoreKeys.INNING, matchId, inning); }
    /** Each player's figures of the innings: the batting rows, then the bowling rows. */
    public JSONArray getPlayerStatsJson(int matchId, int inning) {
        JSONArray rows = getBattingInfoSyncData(matchId, inning), bowling = getBowlingInfoSyncData(matchId, inning);
        for (int i = 0; i < bowling.length(); i++) rows.put(bowling.opt(i));
        return rows;
    }
    /** Penalty runs are kept as notes of the innings (recordPenaltyRuns). */
    public JSONArray getPenaltyRunsJson(int matchId, int inning) {
        return getSyncRows(MatchNoteKeys.TABLE_NAME, MatchNoteKeys.FK_MATCH_ID + "=? AND " + MatchNoteKeys.INNING + "=? AND " + MatchNoteKeys.NOTE + " LIKE ?",
                String.valueOf(matchId), String.valueOf(inning), "% penalty runs to %");
    }
    /** Who a penalty concerns and the bowler charged are not kept apart from the note; officials are not stored locally: these parts of the file stay empty. */
    public JSONArray getPenaltyRunParticipationsJson(int matchId, int inning) { return new JSONArray(); }
    public JSONArray getPenaltyRunsForBowlerJson(int matchId, int inning) { return new JSONArray(); }
    public JSONArray getMatchOfficialsJson(int matchId, int inning) { return new JSONArray(); }
    /** The balls of one super over's innings, in the order bowled. */
    public ArrayList<BallByBallSuperOver> getSuperOverBalls(int matchId, int teamId, int superOverNumber, int inning) {
        ArrayList<BallByBallSuperOver> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(SuperOverKeys.TABLE_NAME, null, MATCH_TEAM_INNING + " AND " + SuperOverKeys.SUPER_OVER_NUMBER + "=?",
                ids(matchId, teamId, inning, superOverNumber), null, null, SuperOverKeys.PK_MATCH_SUPER_OVER_BBID)) {
            while (c.moveToNext()) list.add(new BallByBallSuperOver(c));
        }
        return list;
    }
    /** A batter replaced at the crease: the new player takes over the old one's batting row of the innings. */
    public int updateStriker(int matchId, int teamId, int oldPlayerId, int newPlayerId, int inning) {
        ContentValues v = new ContentValues();
        v.put(BattingInfoKeys.FK_PLAYER_ID, newPlayerId);
        return getWritableDatabase().update(BattingInfoKeys.TABLE_NAME, v, BattingInfoKeys.FK_MATCH_ID + "=? AND " + BattingInfoKeys.FK_TEAM_ID + "=? AND "
                + BattingInfoKeys.INNING + "=? AND " + BattingInfoKeys.FK_PLAYER_ID + "=?", ids(matchId, teamId, inning, oldPlayerId));
    }
    /** The team's players whose name holds the search text; with squadOnly, only those in the match's playing squad. */
    public ArrayList<Player> getPlayersOfTeam(int teamId, int matchId, String search, boolean squadOnly) {
        ArrayList<Player> players = new ArrayList<>();
        for (Player p : getPlayersOfTeam(teamId)) {
            if (search != null && !search.isEmpty() && (p.getName() == null || !p.getName().toLowerCase().contains(search.toLowerCase()))) continue;
            if (squadOnly && queryInt("SELECT COUNT(*) FROM " + PlayerSquadContract.TABLE_NAME + " WHERE " + PlayerSquadContract.COLUMN_MATCH_ID + "=? AND "
                    + PlayerSquadContract.COLUMN_PLAYER_ID + "=?", matchId, p.getPkPlayerId()) == 0) continue;
            players.add(p);
        }
        return players;
    }

    public String getCurrency() {
        return getCurrencySymbol();
    }

    public String getCurrencyNotation() {
        return getCurrencySymbol();
    }

    // Scorecard recalculation: the edited innings' rows are rebuilt from its balls.
    public Match getMatchFromId(int matchId) {
        return getMatchById(matchId);
    }

    /** Renumbers the innings' balls in the order bowled: the legal-ball count, its over and its "over.ball" label. */
    public void recalculateBallStatistics(int matchId, int inning) {
        int legal = 0;
        for (BallStatistics ball : getBallStatistics(matchId, inning)) {
            if (ball.getIsCountBall() == 1) legal++;
            int at = ball.getIsCountBall() == 1 ? legal : legal + 1; // an extra stands at the next legal ball's place
            ContentValues values = new ContentValues();
            values.put(BallStatisticsKeys.BALLS, legal);
            values.put(BallStatisticsKeys.CURRENT_OVER, (at - 1) / 6 + 1);
            values.put(BallStatisticsKeys.BALL, at / 6 + "." + at % 6);
            updateRows(BallStatisticsKeys.TABLE_NAME, values, BallStatisticsKeys.PK_ID + "=?", ids(ball.getPkMatchStatId()));
        }
    }

    /** The innings' penalty-run notes, each with its ball and runs as data. */
    public ArrayList<com.norvirex.norvirex.model.MatchNote> getMatchNotes(int matchId, int inning) {
        ArrayList<com.norvirex.norvirex.model.MatchNote> notes = new ArrayList<>();
        JSONArray rows = queryRows(MatchNoteKeys.TABLE_NAME, MatchNoteKeys.FK_MATCH_ID + "=? AND " + MatchNoteKeys.INNING + "=? AND " + MatchNoteKeys.NOTE
                + " LIKE ?", MatchNoteKeys.PK_ID, null, String.valueOf(matchId), String.valueOf(inning), "%penalty runs%");
        for (int i = 0; i < rows.length(); i++) notes.add(new com.norvirex.norvirex.model.MatchNote(rows.optJSONObject(i)));
        return notes;
    }

    /** Runs (off the bat and extras) of the balls before the given "over.ball" while this pair batted together. */
    public int getExtraRunsAtBall(int matchId, int inning, String ball, int batsmanA, int batsmanB) {
        int total = 0, upTo = oversToBalls(ball);
        for (BallStatistics b : getBallStatistics(matchId, inning)) {
            boolean pair = (b.getFkSbPlayerId() == batsmanA && b.getFkNsbPlayerId() == batsmanB) || (b.getFkSbPlayerId() == batsmanB && b.getFkNsbPlayerId() == batsmanA);
            if (pair && oversToBalls(b.getBall()) < upTo) total += b.getRun() + b.getExtraTypeRun() + b.getExtraRun();
        }
        return total;
    }

    private static int oversToBalls(String overs) {
        if (overs == null || overs.isEmpty()) return 0;
        String[] parts = overs.split("\\.");
        return Integer.parseInt(parts[0]) * 6 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
    }

    private void replaceInningRows(String table, String inningColumn, int matchId, int inning, java.util.List<ContentValues> rows) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(table, "fk_match_id=? AND " + inningColumn + "=?", ids(matchId, inning));
            for (ContentValues row : rows) db.insert(table, null, row);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertFallOfWickets(int matchId, int inning, java.util.List<FallOfWicket> rows, int teamId) {
        ArrayList<ContentValues> values = new ArrayList<>();
        for (FallOfWicket row : rows) values.add(row.getContentValues());
        replaceInningRows(FallOfWicketKeys.TABLE_NAME, FallOfWicketKeys.INNING, matchId, inning, values);
    }

    public void insertOverSummaries(int matchId, int inning, java.util.List<com.norvirex.norvirex.model.MatchOverSummary> rows) {
        ArrayList<ContentValues> values = new ArrayList<>();
        for (com.norvirex.norvirex.model.MatchOverSummary row : rows) values.add(row.getContentValues());
        replaceInningRows(MatchOverSummaryKeys.TABLE_NAME, MatchOverSummaryKeys.INNING, matchId, inning, values);
    }

    public void insertPartnerships(int matchId, int inning, java.util.List<Partnership> rows) {
        ArrayList<ContentValues> values = new ArrayList<>();
        for (Partnership row : rows) values.add(row.getContentValues());
        replaceInningRows(PartnershipKeys.TABLE_NAME, PartnershipKeys.INNINGS, matchId, inning, values);
    }

    /** Replaces the innings' commentary rows of the kinds given (next batsman, out batsman). */
    public void insertExtendedCommentaries(int matchId, int inning, java.util.List<com.norvirex.norvirex.model.BallByBallExtendedCommentary> rows) {
        SQLiteDatabase db = getWritableDatabase();
        java.util.Set<String> types = new java.util.HashSet<>();
        for (com.norvirex.norvirex.model.BallByBallExtendedCommentary row : rows) types.add(row.getCommentaryType());
        for (String type : types) db.delete(ExtendedCommentaryKeys.TABLE_NAME, ExtendedCommentaryKeys.FK_MATCH_ID + "=? AND " + ExtendedCommentaryKeys.INNING
                + "=? AND " + ExtendedCommentaryKeys.COMMENTARY_TYPE + "=?", new String[]{String.valueOf(matchId), String.valueOf(inning), type});
        for (com.norvirex.norvirex.model.BallByBallExtendedCommentary row : rows) db.insert(ExtendedCommentaryKeys.TABLE_NAME, null, row.getContentValues());
    }

    /** Recounts the innings' score row (runs, extras, wickets, overs) from its balls. */
    public void updateInningStatus(int matchId, int inning, boolean isTestMatch) {
        MatchScore score = getMatchScore(matchId, inning);
        if (score != null) refreshInningScore(matchId, score.getFkTeamId(), inning);
    }

    /** Before a match is recalculated: drops its wickets, partnerships and over summaries (rebuilt from the balls). */
    public void prepareMatchRecalculation(int matchId) {
        for (String table : new String[]{FallOfWicketKeys.TABLE_NAME, PartnershipKeys.TABLE_NAME, MatchOverSummaryKeys.TABLE_NAME}) {
            getWritableDatabase().delete(table, "fk_match_id=?", ids(matchId));
        }
    }

    // Team scorecard of one innings (the scorecard preview): rows as the scorecard adapters read them.
    public MatchScore getMatchScoreLastBat(int matchId, int inning) {
        return getMatchScore(matchId, inning);
    }

    public ArrayList<com.norvirex.norvirex.model.InningBattingDetail> getInningBattingDetail(int teamId, int matchId, int inning) throws org.json.JSONException {
        ArrayList<com.norvirex.norvirex.model.InningBattingDetail> list = new ArrayList<>();
        for (PlayerBattingInfo b : getPlayerBattingInfo(matchId, inning)) {
            if (b.getFkTeamId() != teamId && b.getFkTeamId() != 0) continue;
            String out = !"OUT".equals(b.getStatus()) ? "not out" : (getDismissTypeText(b.getFkDismissTypeId()) + (b.getFkBowlerId() > 0 ? " b " + getPlayerName(b.getFkBowlerId()) : "")).trim();
            list.add(new com.norvirex.norvirex.model.InningBattingDetail(detail(b.getFkPlayerId(), inning).put("how_to_out", out).put("runs", b.getRunScored())
                    .put("balls", b.getBallFaced()).put("4s", b.getRn4s()).put("6s", b.getRn6s()).put("SR", b.getSr()).put("bonus_runs", b.getBonusRuns())));
        }
        return list;
    }

    public ArrayList<com.norvirex.norvirex.model.InningBowlingDetail> getInningBowlingDetail(int teamId, int matchId, int inning) throws org.json.JSONException {
        ArrayList<com.norvirex.norvirex.model.InningBowlingDetail> list = new ArrayList<>();
        JSONArray rows = queryRows(BowlingInfoKeys.TABLE_NAME, MATCH_TEAM_INNING, BowlingInfoKeys.PK_PLAYER_BOWL_ID, null, ids(matchId, teamId, inning));
        for (int i = 0; i < rows.length(); i++) {
            org.json.JSONObject r = rows.optJSONObject(i);
            int balls = r.optInt(BowlingInfoKeys.BALLS), runs = r.optInt(BowlingInfoKeys.RUN);
            list.add(new com.norvirex.norvirex.model.InningBowlingDetail(detail(r.optInt(BowlingInfoKeys.FK_PLAYER_ID), inning).put("overs", r.optString(BowlingInfoKeys.OVERS, "0"))
                    .put("balls", String.valueOf(balls)).put("maidens", r.optInt(BowlingInfoKeys.MAIDENS)).put("runs", runs).put("wickets", r.optInt(BowlingInfoKeys.WICKETS))
                    .put("economy_rate", balls == 0 ? 0 : runs * 6.0 / balls).put("wide", r.optInt(BowlingInfoKeys.WIDE)).put("noball", r.optInt(BowlingInfoKeys.NO_BALL))));
        }
        return list;
    }

    /** The fall of wickets: who, the score and the over. */
    public ArrayList<com.norvirex.norvirex.model.InningBowlingDetail> getInningWicketDetail(int teamId, int matchId, int inning) throws org.json.JSONException {
        ArrayList<com.norvirex.norvirex.model.InningBowlingDetail> list = new ArrayList<>();
        for (FallOfWicket w : getFallOfWickets(matchId, inning)) {
            if (w.getFkTeamId() != teamId) continue;
            list.add(new com.norvirex.norvirex.model.InningBowlingDetail(detail(w.getFkDismissPlayerId(), inning).put("overs", w.getOvers()).put("runs", w.getRun()).put("wickets", w.getWicket())));
        }
        return list;
    }

    private org.json.JSONObject detail(int playerId, int inning) {
        try {
            String name = getPlayerName(playerId);
            return new org.json.JSONObject().put("player_id", playerId).put("inning", inning).put("name", name == null ? "" : name);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** [the extras by kind ("wd 1, lb 2"), their total]. */
    public ArrayList<String> getInningExtras(int teamId, int matchId, int inning) {
        StringBuilder kinds = new StringBuilder();
        int total = 0;
        try (Cursor c = getReadableDatabase().rawQuery("SELECT e." + ExtraTypeKeys.CODE + ", TOTAL(b." + BallStatisticsKeys.EXTRA_TYPE_RUN + " + b." + BallStatisticsKeys.EXTRA_RUN
                + ") FROM " + BallStatisticsKeys.TABLE_NAME + " b JOIN " + ExtraTypeKeys.TABLE_NAME + " e ON e." + ExtraTypeKeys.PK_ID + "=b." + BallStatisticsKeys.FK_EXTRA_TYPE_ID
                + " WHERE b." + BallStatisticsKeys.FK_MATCH_ID + "=? AND b." + BallStatisticsKeys.FK_TEAM_ID + "=? AND b." + BallStatisticsKeys.INNING + "=? GROUP BY e." + ExtraTypeKeys.CODE,
                ids(matchId, teamId, inning))) {
            while (c.moveToNext()) {
                if (c.getInt(1) == 0) continue;
                kinds.append(kinds.length() > 0 ? ", " : "").append(c.getString(0).toLowerCase(java.util.Locale.ENGLISH)).append(' ').append(c.getInt(1));
                total += c.getInt(1);
            }
        }
        ArrayList<String> extras = new ArrayList<>();
        extras.add(kinds.toString());
        extras.add(String.valueOf(total));
        return extras;
    }

    /** All cities by name, as getCitiesByCountry gives them. */
    public Cursor getCitiesCursor() {
        return getReadableDatabase().rawQuery(CITY_LIST_COLUMNS + " ORDER BY " + CityTable.CITY_NAME, null);
    }

    /** Ids of the teams a player stands in; with adminOnly 1 only those he manages. */
    public ArrayList<String> getTeamIds(int playerId, int adminOnly) {
        ArrayList<String> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TeamPlayerMappingContract.TABLE_NAME, new String[]{TeamPlayerMappingContract.COLUMN_TEAM_ID},
                TeamPlayerMappingContract.COLUMN_PLAYER_ID + "=?" + (adminOnly == 1 ? " AND " + TeamPlayerMappingContract.COLUMN_IS_ADMIN + "=1" : ""), ids(playerId), null, null, null)) {
            while (c.moveToNext()) list.add(c.getString(0));
        }
        return list;
    }

    /** insertAll for one row or a few. */
    public int insertRows(String table, ContentValues... values) { return insertAll(table, values); }

    public int updateRow(String table, ContentValues values, String where, String[] whereArgs) { return updateRows(table, values, where, whereArgs); }

    /** The city's name, "" when the id is unknown (as getCityName). */
    public String getCityFromId(int cityId) {
        return getCityName(cityId);
    }

    // Scorecard editor: inning 0 reads the whole match; a ball's row is its match_ball_id (the row's key).
    public JSONArray getSyncDataOfMatch(int matchId) { return getMatchSyncData(matchId); }
    public JSONArray getSyncDataOfMatchDetail(int matchId) { return getMatchScoreSyncData(matchId); }
    public JSONArray getSyncDataOfMatchPlayerBat(int m, int i) { return syncRows(BattingInfoKeys.TABLE_NAME, BattingInfoKeys.FK_MATCH_ID, i == 0 ? null : BattingInfoKeys.INNING, m, i); }
    public JSONArray getSyncDataOfMatchPlayerBowl(int m, int i) { return syncRows(BowlingInfoKeys.TABLE_NAME, BowlingInfoKeys.FK_MATCH_ID, i == 0 ? null : BowlingInfoKeys.INNING, m, i); }
    public JSONArray getSyncDataOfBallStatistics(int m, int i) { return syncRows(BallStatisticsKeys.TABLE_NAME, BallStatisticsKeys.FK_MATCH_ID, i == 0 ? null : BallStatisticsKeys.INNING, m, i); }
    public JSONArray getSyncDataOfBattingDuration(int m, int i) { return syncRows(BattingDurationKeys.TABLE_NAME, BattingDurationKeys.FK_MATCH_ID, i == 0 ? null : BattingDurationKeys.INNING, m, i); }
    public JSONArray getSyncDataOfFallOfWicket(int m, int i) { return syncRows(FallOfWicketKeys.TABLE_NAME, FallOfWicketKeys.FK_MATCH_ID, i == 0 ? null : FallOfWicketKeys.INNING, m, i); }
    public JSONArray getSyncDataOfPartnership(int m, int i) { return syncRows(PartnershipKeys.TABLE_NAME, PartnershipKeys.FK_MATCH_ID, i == 0 ? null : PartnershipKeys.INNINGS, m, i); }
    public JSONArray getSyncDataOfMatchNotes(int m, int i) { return syncRows(MatchNoteKeys.TABLE_NAME, MatchNoteKeys.FK_MATCH_ID, i == 0 ? null : MatchNoteKeys.INNING, m, i); }
    public JSONArray getSyncDataOfOverSummary(int m, int i) { return syncRows(MatchOverSummaryKeys.TABLE_NAME, MatchOverSummaryKeys.FK_MATCH_ID, i == 0 ? null : MatchOverSummaryKeys.INNING, m, i); }
    public JSONArray getSyncDataOfPlayingSquad(int m, int i) { return getPlayerSquadSyncData(m, i); }
    public JSONArray getSyncDataOfExtendedCommentary(int matchId) { return getExtendedCommentarySyncData(matchId); }

    private static ContentValues overBallValues(com.norvirex.norvirex.model.OverBall b) {
        ContentValues v = new ContentValues();
        v.put(BallStatisticsKeys.RUN, b.getRun()); v.put(BallStatisticsKeys.EXTRA_RUN, b.getExtraRun()); v.put(BallStatisticsKeys.FK_EXTRA_TYPE_ID, b.getExtraTypeId());
        v.put(BallStatisticsKeys.EXTRA_TYPE_RUN, b.getExtraTypeRun()); v.put(BallStatisticsKeys.IS_BOUNDARY, b.getIsBoundry()); v.put(BallStatisticsKeys.IS_COUNT_BALL, b.getIsCountBall());
        v.put(BallStatisticsKeys.IS_OUT, b.getDismissTypeId() > 0 ? 1 : 0); v.put(BallStatisticsKeys.FK_DISMISS_TYPE_ID, b.getDismissTypeId()); v.put(BallStatisticsKeys.FK_DISMISS_PLAYER_ID, b.getDismissPlayerId());
        v.put(BallStatisticsKeys.FK_STRIKER_ID, b.getSbPlayerID()); v.put(BallStatisticsKeys.FK_NON_STRIKER_ID, b.getNsbPlayerID()); v.put(BallStatisticsKeys.FK_BOWLER_ID, b.getBowlerPlayerID());
        v.put(BallStatisticsKeys.FK_RS_PLAYER_ID, b.getFkRSPlayerID()); v.put(BallStatisticsKeys.SAVED_RUNS, b.getSavedRuns()); v.put(BallStatisticsKeys.FK_RM_PLAYER_ID, b.getFkRMPlayerID());
        v.put(BallStatisticsKeys.MISSED_RUNS, b.getMissedRuns()); v.put(BallStatisticsKeys.FK_DROP_PLAYER_ID, b.getDcPlayerId());
        return v;
    }

    /** Writes an edited ball over its stored row. */
    public int updateBallStatistics(com.norvirex.norvirex.model.OverBall ball) {
        return ball == null ? 0 : updateBallStatistics(ball.getMatchBallId(), overBallValues(ball));
    }

    public int updateBall(com.norvirex.norvirex.model.OverBall ball) { return updateBallStatistics(ball); }

    /** Writes an edited ball of the match's innings (a dismissal edit), and the new way out on the dismissed batter's row, which the recalculation keeps. */
    public int updateOverBall(com.norvirex.norvirex.model.OverBall ball, int matchId, int inning) {
        if (ball == null) return 0;
        ContentValues out = new ContentValues();
        out.put(BattingInfoKeys.FK_DISMISS_TYPE_ID, ball.getDismissTypeId());
        updateRows(BattingInfoKeys.TABLE_NAME, out, BattingInfoKeys.FK_MATCH_ID + "=? AND " + BattingInfoKeys.INNING + "=? AND " + BattingInfoKeys.FK_PLAYER_ID + "=?",
                ids(matchId, inning, ball.getDismissPlayerId() == null ? 0 : ball.getDismissPlayerId()));
        return getWritableDatabase().update(BallStatisticsKeys.TABLE_NAME, overBallValues(ball), BallStatisticsKeys.PK_ID + "=? AND " + BallStatisticsKeys.FK_MATCH_ID + "=? AND " + BallStatisticsKeys.INNING + "=?",
                ids(ball.getMatchBallId(), matchId, inning));
    }

    public int deleteMatchBall(int matchBallId) {
        return getWritableDatabase().delete(BallStatisticsKeys.TABLE_NAME, BallStatisticsKeys.PK_ID + "=?", ids(matchBallId));
    }

    /** The bowler of one over of the innings. */
    public int updateOverBowler(int matchId, int inning, int over, Player bowler) {
        ContentValues v = new ContentValues();
        v.put(BallStatisticsKeys.FK_BOWLER_ID, bowler == null ? 0 : bowler.getPkPlayerId());
        return getWritableDatabase().update(BallStatisticsKeys.TABLE_NAME, v, BallStatisticsKeys.FK_MATCH_ID + "=? AND " + BallStatisticsKeys.INNING + "=? AND " + BallStatisticsKeys.CURRENT_OVER + "=?", ids(matchId, inning, over));
    }

    /** Every ball of the innings that the old bowler bowled goes to the new one. */
    public int updateAllOversBowler(int matchId, int inning, Player oldBowler, Player newBowler) {
        ContentValues v = new ContentValues();
        v.put(BallStatisticsKeys.FK_BOWLER_ID, newBowler == null ? 0 : newBowler.getPkPlayerId());
        return getWritableDatabase().update(BallStatisticsKeys.TABLE_NAME, v, BallStatisticsKeys.FK_MATCH_ID + "=? AND " + BallStatisticsKeys.INNING + "=? AND " + BallStatisticsKeys.FK_BOWLER_ID + "=?",
                ids(matchId, inning, oldBowler == null ? 0 : oldBowler.getPkPlayerId()));
    }

    /** The team's batters' balls of the innings (striker, non-striker, dismissed) move from one player id to another. */
    public void updateBallsForPlayerChange(int matchId, int teamId, int fromId, int toId, int inning) {
        for (String col : new String[]{BallStatisticsKeys.FK_STRIKER_ID, BallStatisticsKeys.FK_NON_STRIKER_ID, BallStatisticsKeys.FK_DISMISS_PLAYER_ID}) {
            ContentValues v = new ContentValues();
            v.put(col, toId);
            getWritableDatabase().update(BallStatisticsKeys.TABLE_NAME, v, BallStatisticsKeys.FK_MATCH_ID + "=? AND " + BallStatisticsKeys.FK_TEAM_ID + "=? AND " + BallStatisticsKeys.INNING + "=? AND " + col + "=?", ids(matchId, teamId, inning, fromId));
        }
    }

    /** The team's captain in the match's squad, or null. */
    public Player getMatchPlayer(int matchId, int teamId) { return getCaptainPlayer(matchId, teamId); }

    /** The team's wicket keeper in the match's squad, or null. */
    public Player getTeamPlayer(int teamId, int matchId) {
        com.norvirex.norvirex.model.PlayingSquad keeper = getWicketKeeper(teamId, matchId);
        return keeper == null ? null : getPlayer(keeper.getFkPlayerId());
    }

    /** The match's last stored ball, or null before the first. */
    public BallStatistics getBallStatistics(int matchId) {
        ArrayList<BallStatistics> balls = queryBalls(BallStatisticsKeys.FK_MATCH_ID + "=?", String.valueOf(matchId));
        return balls.isEmpty() ? null : balls.get(balls.size() - 1);
    }

    public ArrayList<Ground> getGrounds(int cityId) { return getGroundsByCity(cityId); }

    /** The app language code (as AppUtils.getLanguageCode), for calls that read it from the local store. */
    public String getLanguageCode() {
        return app.util.AppUtils.getLanguageCode(com.norvirex.norvirex.NorviRex.getInstance());
    }

    /** The states that stored cities belong to, by name. */
    public ArrayList<State> getAllStates() {
        ArrayList<State> states = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(true, CityTable.CITY_TABLE, new String[]{CityTable.STATE_ID, CityTable.STATE_NAME, CityTable.COUNTRY_ID},
                CityTable.STATE_ID + ">0", null, null, null, CityTable.STATE_NAME, null)) {
            while (cursor.moveToNext()) {
                State state = new State();
                state.setPkStateId(cursor.getInt(0));
                state.setStateName(cursor.getString(1));
                state.setFkCountryId(cursor.getInt(2));
                states.add(state);
            }
        }
        return states;
    }

    /** The state id of the city, or 0 when the city is not stored. */
    public int getStateIdByCityId(int cityId) {
        City city = getCityById(cityId);
        return city == null ? 0 : city.getFkStateId();
    }

    public ArrayList<City> getCitiesByStateId(int stateId) {
        ArrayList<City> cities = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(CityTable.CITY_TABLE, null, CityTable.STATE_ID + "=?",
                new String[]{String.valueOf(stateId)}, null, null, CityTable.CITY_NAME)) {
            while (cursor.moveToNext()) {
                cities.add(new City(cursor));
            }
        }
        return cities;
    }
}
