// Stand-in for the multi-SIM device library of the phone-verification sign-in SDK (served by no registry here): the platform's subscriptions, slot by slot (through SimInfoReader).
package telephony.sim;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import com.truecaller.multisim.SimInfo;
import device.sim.info.SimInfoReader;
import java.util.ArrayList;
import java.util.List;

public class BaseSimProvider extends SimProvider {
    public final SubscriptionManager subscriptionManager;
    public final TelephonyManager telephonyManager;
    public final TelecomManager telecomManager;
    public final SimInfoReader reader;

    public BaseSimProvider(Context context, SubscriptionManager subscriptionManager, TelephonyManager telephonyManager, TelecomManager telecomManager) {
        super(context);
        this.subscriptionManager = subscriptionManager;
        this.telephonyManager = telephonyManager;
        this.telecomManager = telecomManager;
        reader = new SimInfoReader(context);
    }

    @Override public List<SimInfo> getSimInfos() {
        List<SimInfo> result = new ArrayList<>();
        for (int slot = 0; slot < telephonyManager.getPhoneCount(); slot++) {
            SimInfo info = getSimInfo(slot);
            if (info != null) result.add(info);
        }
        return result;
    }

    @Override public SimInfo getSimInfo(int slot) {
        String serial = getSimSerial(slot);
        return serial == null ? null : new SimInfo(slot, serial, getSimColor(slot), getPhoneNumber(slot), getOperatorCode(slot),
                getSimSlotLabel(slot), getCarrierName(slot), getImei(slot), null, isDataRoaming(slot));
    }

    @Override public String getImei(int slot) { return reader.getImei(slot); }
    @Override public String getCarrierName(int slot) { return reader.getCarrierName(slot); }
    @Override public String getPhoneNumber(int slot) { return reader.getPhoneNumber(slot); }
    @Override public String getSimColor(int slot) { return reader.getSimColor(slot); }
    @Override public String getSimSlotLabel(int slot) { return reader.getSimSlotLabel(slot); }
    @Override public String getOperatorCode(int slot) { return reader.getOperatorCode(slot); }
    @Override public String getSimSerial(int slot) { return reader.getSimSerial(slot); }
    @Override public boolean isDataRoaming(int slot) { return reader.isDataRoaming(slot); }
}
