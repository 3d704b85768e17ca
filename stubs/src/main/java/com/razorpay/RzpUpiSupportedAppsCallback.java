// Stand-in for the Razorpay custom-UI SDK (not served by any registry here; its checkout part, com.razorpay:checkout, is served and in libs):
// no payment can be made here, so every payment answers failed and no VPA or UPI app is found.
package com.razorpay;

import java.util.List;

public interface RzpUpiSupportedAppsCallback {
    void onReceiveUpiSupportedApps(List<ApplicationDetails> list);
}
