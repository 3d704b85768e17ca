/*
 * Fallback call-log accessor that gathers the telephony, subscription and content services from a
 * context at construction. It also looks up TelephonyManager's per-subscription getCallState
 * through reflection.
 */
package calllog.access;

import android.content.ContentResolver;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import telephony.sim.log.SimLogger;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

public class CallLogAccessorCompat extends CallLogAccessor {

  /**
   * Two minutes, that is 120000 ms.
   */
  public static final long CACHE_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(2);
  public final TelephonyManager telephonyManager;
  public final SubscriptionManager subscriptionManager;
  public final ContentResolver contentResolver;
  public final Method getCallStateMethod;
  public String[] cachedColumns = null;

  public final Object lock = new Object();
  public volatile long lastCheckTime = 0;

  public CallLogAccessorCompat(Context context) {
    telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    subscriptionManager = SubscriptionManager.from(context);
    Method callStateMethod = null;

    try {
      // getDeclaredMethod finds only methods declared on the runtime class itself, not inherited
      // ones. When the lookup fails, the error is logged and the method reference stays null
      // instead of aborting construction.
      callStateMethod = telephonyManager.getClass().getDeclaredMethod("getCallState", int.class);
    } catch (NoSuchMethodException e) {
      SimLogger.log("mTelephonyManager has no getCallState method", e);
    }

    contentResolver = context.getContentResolver();
    // Assigned after the try so the final field is set exactly once, to null when the lookup
    // failed.
    getCallStateMethod = callStateMethod;
  }

}
