/*
 * Builds a wider call-log projection at class load time, adding columns that need API 21.
 */
package calllog.access;

import android.os.Build;
import android.provider.CallLog;

import com.google.android.gms.common.util.ArrayUtils;

public class CallLogAccessorLollipop extends CallLogAccessor {

  public static final String[] EXTENDED_COLUMNS;

  static {
    // From API 21 this yields 8 + 3 = 11 columns; below that it is the same array object as
    // CALL_LOG_COLUMNS.
    EXTENDED_COLUMNS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        ? ArrayUtils.concat(CALL_LOG_COLUMNS, new String[] {
        CallLog.Calls.CACHED_NORMALIZED_NUMBER,
        CallLog.Calls.FEATURES,
        CallLog.Calls.PHONE_ACCOUNT_COMPONENT_NAME})
        : CALL_LOG_COLUMNS;
  }
}
