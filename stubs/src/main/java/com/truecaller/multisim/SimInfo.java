// Stand-in for the Truecaller multi-SIM library's SimInfo (not served by any registry here): what is known of one SIM slot.
package com.truecaller.multisim;

public class SimInfo {
    public final int simSlotIndex;
    public final String simToken, simColor, phoneNumber, mccMnc, slotLabel, carrierName, imei, countryIso;
    public final boolean isDataRoaming;

    public SimInfo(int simSlotIndex, String simToken, String simColor, String phoneNumber, String mccMnc, String slotLabel,
                   String carrierName, String imei, String countryIso, boolean isDataRoaming) {
        this.simSlotIndex = simSlotIndex; this.simToken = simToken; this.simColor = simColor; this.phoneNumber = phoneNumber;
        this.mccMnc = mccMnc; this.slotLabel = slotLabel; this.carrierName = carrierName; this.imei = imei;
        this.countryIso = countryIso; this.isDataRoaming = isDataRoaming;
    }
}
