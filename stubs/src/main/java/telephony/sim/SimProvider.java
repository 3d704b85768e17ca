// Stand-in for the multi-SIM device library of the phone-verification sign-in SDK (served by no registry here): what a SIM provider tells of each slot.
package telephony.sim;

import android.content.Context;
import com.truecaller.multisim.SimInfo;
import java.util.List;

public abstract class SimProvider {
    public final Context context;

    public SimProvider(Context context) { this.context = context; }

    public abstract List<SimInfo> getSimInfos();
    public abstract SimInfo getSimInfo(int slotNumber);
    public abstract String getImei(int slotNumber);
    public abstract String getCarrierName(int slotNumber);
    public abstract String getPhoneNumber(int slotNumber);
    public abstract String getSimColor(int slotNumber);
    public abstract String getSimSlotLabel(int slotNumber);
    public abstract String getOperatorCode(int slotNumber);
    public abstract String getSimSerial(int slotNumber);
    public abstract boolean isDataRoaming(int slotNumber);
}
