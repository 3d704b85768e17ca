/*
 * Holds the shared call-log column projection and lazily creates one process-wide accessor.
 * getInstance picks the subclass from the SDK level and, on newer levels, a permission check.
 */
package calllog.access;

import android.content.Context;
import android.os.Build;
import android.provider.CallLog;

public abstract class CallLogAccessor {

  /**
   * Eight base columns shared by every accessor; CallLogAccessorLollipop appends its extra columns
   * to this array.
   */
  public static final String[] CALL_LOG_COLUMNS = new String[] {
      CallLog.Calls._ID,
      CallLog.Calls.DATE,
      CallLog.Calls.NUMBER,
      CallLog.Calls.TYPE,
      CallLog.Calls.DURATION,
      CallLog.Calls.CACHED_NAME,
      CallLog.Calls.NEW,
      CallLog.Calls.IS_READ,
  };

  public static volatile CallLogAccessor instance;

  /**
   * Double-checked locking: the first read skips the lock once an instance exists, and the second
   * read inside the lock stops two racing threads from both building one. The context matters only
   * on the first successful call; later calls return the cached instance and ignore it.
   */
  public static CallLogAccessor getInstance(Context context) {
    CallLogAccessor res = instance;
    if (res != null) {
      return res;
    }
    synchronized (CallLogAccessor.class) {
      res = instance;
      if (res != null) {
        return res;
      }

      // At level 22 or higher, CallLogAccessorModern is used when
      // CallLogAccessorModern.isPermissionGranted returns true, and CallLogAccessorCompat
      // otherwise; below 22, CallLogAccessorLollipop is used.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        if (CallLogAccessorModern.isPermissionGranted(context)) {
          res = new CallLogAccessorModern(context);
        } else {
          res = new CallLogAccessorCompat(context);
        }
      } else {
        res = new CallLogAccessorLollipop();
      }

      return instance = res;
    }
  }
}
