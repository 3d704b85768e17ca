/*
 * DualSimProvider variant that adds no behaviour of its own.
 */
package telephony.sim;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class GenericSimProvider extends DualSimProvider {

  /**
   * Uses the same pattern as DualSimProvider.FACTORY: services are fetched first, and any
   * Throwable from construction yields null, so this provider exists only where DualSimProvider
   * can be built.
   */
  public final static SimProviderFactory FACTORY5 = (context, telephonyManager) -> {
    TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    CarrierConfigManager carrierConfigManager = (CarrierConfigManager) context.getSystemService(Context.CARRIER_CONFIG_SERVICE);
    try {
      return new GenericSimProvider(context, SubscriptionManager.from(context), telephonyManager, telecomManager, carrierConfigManager);
    } catch (Throwable t) {
      return null;
    }
  };

  /**
   * Throws whatever the DualSimProvider constructor throws.
   */
  public GenericSimProvider(Context context, SubscriptionManager subscriptionManager, TelephonyManager telephonyManager, TelecomManager telecomManager, CarrierConfigManager carrierConfigManager) throws Exception {
    super(context, subscriptionManager, telephonyManager, telecomManager, carrierConfigManager);
  }
}
