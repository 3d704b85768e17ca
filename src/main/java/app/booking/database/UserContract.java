package app.booking.database;

import android.net.Uri;

/** The signed-in user's local table (the columns are DbContract's). */
public final class UserContract {
    public static final String TABLE = DbContract.TABLE_USER;
    public static final String TABLE_NAME = TABLE;
    public static final Uri CONTENT_URI = DbContract.userUri;
}
