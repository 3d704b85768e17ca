/*
 * Base SIM provider that answers every per-slot query by delegating to a SimInfoReader. It
 * assembles those answers into a SimInfo for a slot.
 */
package telephony.sim;

import android.content.Context;

import com.truecaller.multisim.SimInfo;

import device.sim.info.SimCatalog;
import device.sim.info.SimInfoReader;

public abstract class SimInfoProviderBase extends SimProvider {

  public final SimInfoReader simInfoReader;

  public SimInfoProviderBase(Context context, SimInfoReader simInfoReader, SimCatalog simCatalog) {
    super(context);
    this.simInfoReader = simInfoReader;
  }

  @Override
  public String getImei(int slotNumber) {
    return simInfoReader.getImei(slotNumber);
  }

  @Override
  public String getCarrierName(int slotNumber) {
    return simInfoReader.getCarrierName(slotNumber);
  }

  @Override
  public String getPhoneNumber(int slotNumber) {
    return simInfoReader.getPhoneNumber(slotNumber);
  }

  @Override
  public String getSimColor(int slotNumber) {
    return simInfoReader.getSimColor(slotNumber);
  }

  @Override
  public String getSimSlotLabel(int slotNumber) {
    return simInfoReader.getSimSlotLabel(slotNumber);
  }

  /**
   * Builds a SimInfo from the overridable getters, so a subclass overriding any of them changes
   * the result. Returns null when getSimSerial gives "-1", which covers both a null serial from
   * the reader and a reader that returns "-1" itself.
   */
  @Override
  public SimInfo getSimInfo(int slotNumber) {
    final String simSerial = getSimSerial(slotNumber);

    if ("-1".equals(simSerial)) {
      return null;
    }

    return new SimInfo(
        slotNumber,
        simSerial,
        getSimColor(slotNumber),
        getPhoneNumber(slotNumber),
        getOperatorCode(slotNumber),
        getSimSlotLabel(slotNumber),
        getCarrierName(slotNumber),
        getImei(slotNumber),
        null,
        isDataRoaming(slotNumber)
    );
  }

  @Override
  public String getOperatorCode(int slotNumber) {
    return simInfoReader.getOperatorCode(slotNumber);
  }

  /**
   * Maps a null serial to the sentinel "-1", which getSimInfo treats as no SIM in that slot.
   * Example: a reader returning null for slot 1 makes getSimInfo(1) return null.
   */
  @Override
  public String getSimSerial(int slotNumber) {
    String serial = simInfoReader.getSimSerial(slotNumber);
    if (serial == null) {
      serial = "-1";
    }
    return serial;
  }

  @Override
  public boolean isDataRoaming(int slotNumber) {
    return simInfoReader.isDataRoaming(slotNumber);
  }
}
