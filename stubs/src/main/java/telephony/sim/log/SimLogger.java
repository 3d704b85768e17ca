// Stand-in for the multi-SIM device library of the phone-verification sign-in SDK (served by no registry here): writes its warnings to the Android log.
package telephony.sim.log;

import android.util.Log;

public final class SimLogger {
    private SimLogger() {}

    public static void log(String message, Throwable t) { Log.w("SimLogger", message, t); }
}
