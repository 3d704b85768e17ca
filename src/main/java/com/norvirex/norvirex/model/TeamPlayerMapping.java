/*
 * Holds one team-player link and turns it into a row of the team-player table. The fields are
 * final and set only by the constructor, so a mapping's row never changes after it is built.
 */
package com.norvirex.norvirex.model;

import android.content.ContentValues;
import app.booking.database.TeamPlayerMappingContract;

/** One player standing in one team (admin flag, skill): a row of the team-player table. */
public class TeamPlayerMapping {
    private final int teamId;
    private final int playerId;
    private final int isAdmin;
    private final String playerSkill;

    public TeamPlayerMapping(int teamId, int playerId, int isAdmin, String playerSkill) {
        this.teamId = teamId;
        this.playerId = playerId;
        this.isAdmin = isAdmin;
        this.playerSkill = playerSkill;
    }

    /**
     * Writes exactly four columns: team id, player id, the admin flag as an int and the skill
     * text. The skill may be null, and ContentValues stores a null string as null.
     */
    public ContentValues getContentValue() {
        ContentValues values = new ContentValues();
        values.put(TeamPlayerMappingContract.COLUMN_TEAM_ID, teamId);
        values.put(TeamPlayerMappingContract.COLUMN_PLAYER_ID, playerId);
        values.put(TeamPlayerMappingContract.COLUMN_IS_ADMIN, isAdmin);
        values.put(TeamPlayerMappingContract.COLUMN_PLAYER_SKILL, playerSkill);
        return values;
    }
}
