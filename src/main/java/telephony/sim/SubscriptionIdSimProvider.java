/*
 * SIM provider that depends on subscription-id APIs found only by reflection on
 * SubscriptionManager, plus SUB_ID columns on the Telephony Sms and Mms classes. The constructor
 * throws if any lookup fails, and FACTORY then returns null. getSimInfos lists the active
 * subscription ids, and buildSimInfo maps each one to slot 0 or 1 by comparing it with the ids
 * reported for those slots.
 */
package telephony.sim;

import android.content.Context;
import android.telephony.SubscriptionManager;

import com.truecaller.multisim.SimInfo;

import device.sim.info.SimCatalog;
import device.sim.info.SimInfoReader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SubscriptionIdSimProvider extends SimInfoProviderBase {

  public final String smsSubIdColumn;
  public final String mmsSubIdColumn;

  public final Method getActiveSubInfoCountMethod;
  public final Method getDefaultSubIdMethod;
  public final Method getSubIdMethod;
  public final Method getActiveSubIdListMethod;

  public final static SimProviderFactory FACTORY = (context, telephonyManager) -> {
    try {
      return new SubscriptionIdSimProvider(context, new SimInfoReader(context), SimCatalog.getInstance());
    }
    catch (Throwable t){
      return null;
    }
  };

  public SubscriptionIdSimProvider(Context context, SimInfoReader simInfoReader, SimCatalog simCatalog) throws Exception {
    super(context, simInfoReader, simCatalog);
    // Reads the static SUB_ID column names; Field.get ignores its object argument for static
    // fields.
    Class<?> smsClass = Class.forName("android.provider.Telephony$Sms");
    Field smsSubIdField = smsClass.getField("SUB_ID");
    smsSubIdColumn = (String) smsSubIdField.get(smsClass);

    Class<?> mmsClass = Class.forName("android.provider.Telephony$Mms");
    Field mmsSubIdField = mmsClass.getField("SUB_ID");
    mmsSubIdColumn = (String) mmsSubIdField.get(mmsClass);

    // getMethod finds only public methods, so each of these four lookups throws
    // NoSuchMethodException when the platform lacks that signature.
    getActiveSubInfoCountMethod = SubscriptionManager.class.getMethod("getActiveSubInfoCount");

    getDefaultSubIdMethod = SubscriptionManager.class.getMethod("getDefaultSubId");

    getSubIdMethod = SubscriptionManager.class.getMethod("getSubId", int.class);

    getActiveSubIdListMethod = SubscriptionManager.class.getMethod("getActiveSubIdList");
  }

  /**
   * Calls the static getActiveSubIdList, which must return long[]. Each id is passed as a string
   * to buildSimInfo, and ids that match no slot are skipped. Any exception, such as a
   * ClassCastException or a failed invoke, is swallowed and the list built so far is returned.
   */
  @Override
  public List<SimInfo> getSimInfos() {
    final List<SimInfo> result = new ArrayList<>();

    try {
      long[] subIds = (long[]) getActiveSubIdListMethod.invoke(null);
      if (subIds != null) {
        for (long subId : subIds) {
          SimInfo simInfo = buildSimInfo(String.valueOf(subId));
          if (simInfo != null) {
            result.add(simInfo);
          }
        }
      }
    } catch (Exception ignore) {
    }
    return result;
  }


  /**
   * Looks only at slots 0 and 1, taking the first id of each slot's long[]. Example: with
   * getSubId(0) giving [3] and getSubId(1) giving [5], "3" maps to slot 0, "5" to slot 1 and "7"
   * to null. The given id string becomes the SimInfo's serial. Any exception, including an empty
   * array, returns null.
   */
  public SimInfo buildSimInfo(String serial) {
    int simSlotNumber = 0;
    long simId;
    try {
      long value = ((long[]) getSubIdMethod.invoke(null, 0))[0];
      simId = Long.valueOf(String.valueOf(value));

      if (serial.equals(String.valueOf(simId))) {
        simSlotNumber = 0;
      } else {
        value = ((long[]) getSubIdMethod.invoke(null, 1))[0];
        simId = Long.valueOf(String.valueOf(value));
        if (serial.equals(String.valueOf(simId))) {
          simSlotNumber = 1;
        } else {
          return null;
        }
      }
    } catch (Exception e) {
      return null;
    }
    return new SimInfo(simSlotNumber, serial, getSimColor(simSlotNumber), getPhoneNumber(simSlotNumber), getOperatorCode(simSlotNumber), getSimSlotLabel(simSlotNumber), getCarrierName(simSlotNumber), getImei(simSlotNumber), null, isDataRoaming(simSlotNumber));
  }

}
