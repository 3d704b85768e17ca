/*
 * DualSimProvider variant that keeps its own non-final reference to the SubscriptionManager it was
 * built with.
 */
package telephony.sim;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class SubscriptionManagerSimProvider extends DualSimProvider {

  public SubscriptionManager subscriptionManager;

  /**
   * Same pattern as the other factories: services are fetched before the try, and any Throwable
   * from construction yields null.
   */
  public final static SimProviderFactory FACTORY2 = (context, telephonyManager) -> {
    TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    CarrierConfigManager carrierConfigManager = (CarrierConfigManager)context.getSystemService(Context.CARRIER_CONFIG_SERVICE );
    try {
      return new SubscriptionManagerSimProvider(context, SubscriptionManager.from(context), telephonyManager, telecomManager, carrierConfigManager);
    }
    catch (Throwable t) {
      return null;
    }
  };

  public SubscriptionManagerSimProvider(Context context, SubscriptionManager subscriptionManager, TelephonyManager telephonyManager, TelecomManager telecomManager, CarrierConfigManager carrierConfigManager) throws Exception {
    super(context, subscriptionManager, telephonyManager, telecomManager, carrierConfigManager);
    // Set after super, so the field is still null while the superclass constructor runs.
    this.subscriptionManager = subscriptionManager;
  }
}
