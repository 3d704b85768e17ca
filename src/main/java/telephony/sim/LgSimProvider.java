/*
 * DualSimProvider subclass that can be built only where a vendor-specific telephony class is
 * loadable. Its factory returns null otherwise.
 */
package telephony.sim;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.CarrierConfigManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class LgSimProvider extends DualSimProvider {

    /**
     * Any Throwable from construction is swallowed and becomes null. That includes the
     * ClassNotFoundException from the class probe and a failed reflection lookup in the
     * superclass.
     */
    public final static SimProviderFactory FACTORY3 = (context, telephonyManager) -> {
    TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    CarrierConfigManager carrierConfigManager = (CarrierConfigManager)context.getSystemService(Context.CARRIER_CONFIG_SERVICE );
    try {
      return new LgSimProvider(context, SubscriptionManager.from(context), telephonyManager, telecomManager, carrierConfigManager);
    }
    catch (Throwable t){
      return null;
    }
  };

    /**
     * super runs first, so both the getSubIdForPhoneAccount lookup and the class probe must
     * succeed.
     */
    public LgSimProvider(Context context, SubscriptionManager subscriptionManager, TelephonyManager telephonyManager, TelecomManager telecomManager, CarrierConfigManager carrierConfigManager) throws Exception {
        super(context, subscriptionManager, telephonyManager, telecomManager, carrierConfigManager);
        // Construction fails when the LG telephony class is missing
        Class.forName("com.lge.internal.telephony.LGGsmAlphabet");
    }
}
