// Stand-in for the Razorpay custom-UI SDK (not served by any registry here; its checkout part, com.razorpay:checkout, is served and in libs):
// no payment can be made here, so every payment answers failed, a VPA is checked by its form alone and no UPI app is found.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import java.util.ArrayList;

public class BaseRazorpay {
    public static final int PAYMENT_FAILED = 2;  // the code onPaymentError gets
    protected final Activity activity;
    protected BaseRazorpay(Activity activity) { this.activity = activity; }

    /** The installed apps that take UPI payments: none here. */
    public static void getAppsWhichSupportUpi(Context context, RzpUpiSupportedAppsCallback callback) {
        callback.onReceiveUpiSupportedApps(new ArrayList<>());
    }
}
