// Stand-in for the Razorpay custom-UI SDK (not served by any registry here; its checkout part, com.razorpay:checkout, is served and in libs):
// no payment can be made here, so every payment answers failed, a VPA is checked by its form alone and no UPI app is found.
package com.razorpay;

import org.json.JSONObject;

public interface ValidateVpaCallback {
    void onResponse(JSONObject response);
    void onFailure();
}
