/*
 * Reads one bowling style from the lookup table, as an id and a name taken from the cursor's
 * current row.
 */
package com.norvirex.norvirex.model;

import android.database.Cursor;

import app.booking.database.ProfileLookupKeys;

/** A bowling style from the local lookup table. */
public class BowlingType {
    private final int pkBowlingTypeId;
    private final String type;

    public BowlingType(Cursor cursor) {
        // getColumnIndexOrThrow throws if the query did not select this column. The cursor is not
        // moved.
        pkBowlingTypeId = cursor.getInt(cursor.getColumnIndexOrThrow(ProfileLookupKeys.BOWLING_TYPE_ID));
        type = cursor.getString(cursor.getColumnIndexOrThrow(ProfileLookupKeys.BOWLING_TYPE));
    }

    public int getPkBowlingTypeId() { return pkBowlingTypeId; }
    public String getType() { return type; }
}
