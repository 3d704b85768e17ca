// Stand-in for the multi-SIM device library of the phone-verification sign-in SDK (served by no registry here): makes a provider, or null where the device can't have it.
package telephony.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

public interface SimProviderFactory {
    SimProvider create(Context context, TelephonyManager telephonyManager);
}
