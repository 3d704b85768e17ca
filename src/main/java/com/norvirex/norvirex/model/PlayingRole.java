/*
 * A playing role read from the local lookup table: an id and its name, both final once the
 * constructor has run.
 */
package com.norvirex.norvirex.model;

import android.database.Cursor;

import app.booking.database.ProfileLookupKeys;

/** A playing role from the local lookup table. */
public class PlayingRole {
    private final int pkPlayingRoleId;
    private final String role;

    public PlayingRole(Cursor cursor) {
        // The cursor must already be on a row; getColumnIndexOrThrow throws
        // IllegalArgumentException when the column is missing from the query.
        pkPlayingRoleId = cursor.getInt(cursor.getColumnIndexOrThrow(ProfileLookupKeys.PLAYING_ROLE_ID));
        role = cursor.getString(cursor.getColumnIndexOrThrow(ProfileLookupKeys.PLAYING_ROLE));
    }

    public int getPkPlayingRoleId() { return pkPlayingRoleId; }
    public String getRole() { return role; }
}
