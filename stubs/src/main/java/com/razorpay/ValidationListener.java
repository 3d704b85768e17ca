// Stand-in for the Razorpay custom-UI SDK (not served by any registry here; its checkout part, com.razorpay:checkout, is served and in libs):
// no payment can be made here, so every payment answers failed, a VPA is checked by its form alone and no UPI app is found.
package com.razorpay;

import java.util.Map;

public interface ValidationListener {
    void onValidationSuccess();
    void onValidationError(Map<String, String> error);
}
