/*
 * One player of a team's squad in a match, built either from a server JSON object or from a
 * database row. Both constructors read the same seven PlayerSquadContract column names, so a JSON
 * key and its table column share a name. getContentValues writes those seven columns back, so a
 * squad parsed from JSON can be inserted and later read back through the Cursor constructor with
 * the same values.
 */
package com.norvirex.norvirex.model;

import android.database.Cursor;

import org.json.JSONObject;

import app.booking.database.PlayerSquadContract;

/** One player of a team's squad in a match (captain and keeper flags): a row of PlayerSquadContract.TABLE_NAME, or of the server's player_squad list. */
public class PlayingSquad {
    private int fkMatchId;
    private int fkTeamId;
    private int fkPlayerId;
    private String playerName;
    private int isCaptain;
    private int isWicketKeeper;
    private int isSubstitute;

    /**
     * optInt returns 0 and optString returns an empty string for a missing key, so a partial
     * object still builds, with zero ids and flags.
     */
    public PlayingSquad(JSONObject json) {
        fkMatchId = json.optInt(PlayerSquadContract.COLUMN_MATCH_ID);
        fkTeamId = json.optInt(PlayerSquadContract.COLUMN_TEAM_ID);
        fkPlayerId = json.optInt(PlayerSquadContract.COLUMN_PLAYER_ID);
        playerName = json.optString(PlayerSquadContract.COLUMN_PLAYER_NAME);
        isCaptain = json.optInt(PlayerSquadContract.COLUMN_IS_CAPTAIN);
        isWicketKeeper = json.optInt(PlayerSquadContract.COLUMN_IS_WICKET_KEEPER);
        // The substitute flag is stored under COLUMN_IS_EXTRA_PLAYER in both the JSON and the
        // table.
        isSubstitute = json.optInt(PlayerSquadContract.COLUMN_IS_EXTRA_PLAYER);
    }

    /**
     * The cursor must be on a row; a missing column throws IllegalArgumentException.
     */
    public PlayingSquad(Cursor c) {
        fkMatchId = c.getInt(c.getColumnIndexOrThrow(PlayerSquadContract.COLUMN_MATCH_ID));
        fkTeamId = c.getInt(c.getColumnIndexOrThrow(PlayerSquadContract.COLUMN_TEAM_ID));
        fkPlayerId = c.getInt(c.getColumnIndexOrThrow(PlayerSquadContract.COLUMN_PLAYER_ID));
        playerName = c.getString(c.getColumnIndexOrThrow(PlayerSquadContract.COLUMN_PLAYER_NAME));
        isCaptain = c.getInt(c.getColumnIndexOrThrow(PlayerSquadContract.COLUMN_IS_CAPTAIN));
        isWicketKeeper = c.getInt(c.getColumnIndexOrThrow(PlayerSquadContract.COLUMN_IS_WICKET_KEEPER));
        isSubstitute = c.getInt(c.getColumnIndexOrThrow(PlayerSquadContract.COLUMN_IS_EXTRA_PLAYER));
    }

    public int getFkMatchId() { return fkMatchId; }
    public int getFkTeamId() { return fkTeamId; }
    public int getFkPlayerId() { return fkPlayerId; }
    public String getPlayerName() { return playerName; }
    public int getIsCaptain() { return isCaptain; }
    public int getIsWicketKeeper() { return isWicketKeeper; }
    public int getIsSubstitute() { return isSubstitute; }

    /**
     * The keys written here match the columns both constructors read, which keeps insert and
     * reload symmetric.
     */
    public android.content.ContentValues getContentValues() {
        android.content.ContentValues v = new android.content.ContentValues();
        v.put(PlayerSquadContract.COLUMN_MATCH_ID, fkMatchId); v.put(PlayerSquadContract.COLUMN_TEAM_ID, fkTeamId);
        v.put(PlayerSquadContract.COLUMN_PLAYER_ID, fkPlayerId); v.put(PlayerSquadContract.COLUMN_PLAYER_NAME, playerName);
        v.put(PlayerSquadContract.COLUMN_IS_CAPTAIN, isCaptain); v.put(PlayerSquadContract.COLUMN_IS_WICKET_KEEPER, isWicketKeeper);
        v.put(PlayerSquadContract.COLUMN_IS_EXTRA_PLAYER, isSubstitute);
        return v;
    }
}
