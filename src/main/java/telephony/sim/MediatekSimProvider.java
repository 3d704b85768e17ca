/*
 * SIM provider that reads inserted SIMs through a vendor SimInfoManager class by reflection. The
 * constructor resolves the SMS and MMS SIM_ID column names, two static SimInfoManager methods and
 * the record's slot field. Any missing piece throws, and FACTORY then returns null. getSimInfos
 * turns each inserted record's slot into a SimInfo using the reader-backed per-slot getters of
 * SimInfoProviderBase.
 */
package telephony.sim;

import android.content.Context;

import com.truecaller.multisim.SimInfo;

import device.sim.info.SimCatalog;
import device.sim.info.SimInfoReader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MediatekSimProvider extends SimInfoProviderBase {

  public final String smsSubId;
  public final String mmsSubId;
  public final Method getInsertedSimCountMethod;
  public final Method getInsertedSimInfoListMethod;
  public final Field simSlotIdField;

  public final static SimProviderFactory FACTORY = (context, telephonyManager) -> {
    try {
      return new MediatekSimProvider(context, new SimInfoReader(context), SimCatalog.getInstance());
    }
    catch (Throwable t){
      return null;
    }
  };

  public MediatekSimProvider(Context context, SimInfoReader simInfoReader, SimCatalog simCatalog) throws Exception {
    super(context, simInfoReader, simCatalog);
    //setup sms/mms subscriptions
    Class<?> smsClass = Class.forName("android.provider.Telephony$Sms");
    Field smsSubIdField = smsClass.getField("SIM_ID");
    // For a static field, Field.get ignores its object argument, so passing the class object reads
    // the static value.
    this.smsSubId = (String) smsSubIdField.get(smsClass);

    Class<?> mmsClass = Class.forName("android.provider.Telephony$Mms");
    Field mmsSubIdField = mmsClass.getField("SIM_ID");
    this.mmsSubId = (String) mmsSubIdField.get(mmsClass);

    //setup MTK SIM info
    Class<?> simInfoManagerClass = Class.forName("com.mediatek.telephony.SimInfoManager");

    getInsertedSimCountMethod = simInfoManagerClass.getMethod("getInsertedSimCount", Context.class);

    getInsertedSimInfoListMethod = simInfoManagerClass.getMethod("getInsertedSimInfoList", Context.class);

    Class<?> simInfoRecordClass = Class.forName("com.mediatek.telephony.SimInfoManager$SimInfoRecord");
    // Public field on each record returned by getInsertedSimInfoList; getSimInfos reads the slot
    // number from it.
    simSlotIdField = simInfoRecordClass.getField("mSimSlotId");
  }

  /**
   * Invokes the static getInsertedSimInfoList(context) with a null receiver. It reads each
   * record's slot and keeps only non-null SimInfo results, dropping slots whose serial maps to
   * "-1". Any exception ends the loop silently and returns the entries collected so far, possibly
   * an empty list.
   */
  @Override
  public List<SimInfo> getSimInfos() {
    final List<SimInfo> result = new ArrayList<>();
    try {
      List<?> simInfoList = (List<?>) getInsertedSimInfoListMethod.invoke(null, context);

      if (simInfoList != null) {
        for (Object simInfoRecord : simInfoList) {
          int simSlotId = (int) simSlotIdField.get(simInfoRecord);
          SimInfo simInfo = getSimInfo(simSlotId);
          if (simInfo != null) {
            result.add(simInfo);
          }
        }
      }
    } catch (Exception ignore) {
    }

    return result;
  }
}
