// Stand-in for the multi-SIM device library of the phone-verification sign-in SDK (served by no registry here): reads one slot's values from the platform's active subscription in that slot; null (false) where there is none or it may not be read.
package device.sim.info;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class SimInfoReader {
    public final SubscriptionManager subscriptionManager;
    public final TelephonyManager telephonyManager;

    public SimInfoReader(Context context) {
        subscriptionManager = SubscriptionManager.from(context);
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    SubscriptionInfo info(int slot) {
        try {
            return subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String text(CharSequence s) { return s == null ? null : s.toString(); }

    public String getSimSerial(int slot) { SubscriptionInfo i = info(slot); return i == null ? null : String.valueOf(i.getSubscriptionId()); }
    public String getCarrierName(int slot) { SubscriptionInfo i = info(slot); return i == null ? null : text(i.getCarrierName()); }
    public String getPhoneNumber(int slot) { SubscriptionInfo i = info(slot); return i == null ? null : i.getNumber(); }
    public String getSimColor(int slot) { SubscriptionInfo i = info(slot); return i == null ? null : String.valueOf(i.getIconTint()); }
    public String getSimSlotLabel(int slot) { SubscriptionInfo i = info(slot); return i == null ? null : text(i.getDisplayName()); }
    public String getOperatorCode(int slot) { SubscriptionInfo i = info(slot); return i == null ? null : String.format("%03d%02d", i.getMcc(), i.getMnc()); }
    public boolean isDataRoaming(int slot) { SubscriptionInfo i = info(slot); return i != null && subscriptionManager.isNetworkRoaming(i.getSubscriptionId()); }

    public String getImei(int slot) {
        try {
            return telephonyManager.getImei(slot);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
