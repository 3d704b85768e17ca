/*
 * SIM provider built on the platform telephony, telecom, subscription and carrier-config services.
 * Construction requires the public TelephonyManager method getSubIdForPhoneAccount. Its factory
 * turns any construction failure into null.
 */
package telephony.sim;

import android.content.Context;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import telephony.sim.log.SimLogger;

import java.lang.reflect.Method;

public class DualSimProvider extends BaseSimProvider {

  public final CarrierConfigManager carrierConfigManager;
  public final Method  subIdForPhoneAccountMethod;

  /**
   * The services are fetched outside the try, but any Throwable from the constructor, including
   * the reflection lookup failing, yields null instead of propagating.
   */
  public final static SimProviderFactory FACTORY = (context, telephonyManager) -> {
    TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    CarrierConfigManager carrierConfigManager = (CarrierConfigManager)context.getSystemService(Context.CARRIER_CONFIG_SERVICE );
    try {
      return new DualSimProvider(context, SubscriptionManager.from(context), telephonyManager, telecomManager, carrierConfigManager);
    }
    catch (Throwable t){
      return null;
    }
  };

  public DualSimProvider(Context context, SubscriptionManager subscriptionManager, TelephonyManager telephonyManager, TelecomManager telecomManager, CarrierConfigManager carrierConfigManager) throws Exception {
    super(context, subscriptionManager, telephonyManager, telecomManager);
    this.carrierConfigManager = carrierConfigManager;
    // getMethod finds only public methods and throws NoSuchMethodException when absent, which
    // fails construction.
    subIdForPhoneAccountMethod = TelephonyManager.class.getMethod("getSubIdForPhoneAccount", PhoneAccount.class);
  }

  /**
   * Reads the IMEI for a slot through getDeviceId(int). A SecurityException, thrown when the
   * caller lacks permission, is logged and mapped to null.
   */
  @Override
  public String getImei(int slotNumber) {
    try {
      return telephonyManager.getDeviceId(slotNumber);
    } catch (SecurityException e) {
      SimLogger.log("Could not get imei", e);
      return null;
    }
  }
}
