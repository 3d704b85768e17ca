// Stand-in for the Razorpay custom-UI SDK (not served by any registry here; its checkout part, com.razorpay:checkout, is served and in libs):
// no payment can be made here, so every payment answers failed, a VPA is checked by its form alone and no UPI app is found.
package com.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;

public class Razorpay extends BaseRazorpay {
    private WebView webView;
    public Razorpay(Activity activity) { super(activity); }
    public Razorpay(Activity activity, String key) { super(activity); }

    public void setWebView(WebView webView) { this.webView = webView; }
    public WebView getWebView() { return webView; }

    /** Options need an amount and a payment method; anything else is for the gateway to judge. */
    public void validateFields(JSONObject options, ValidationListener listener) {
        String field = !options.has("amount") ? "amount" : !options.has("method") ? "method" : null;
        if (field == null) { listener.onValidationSuccess(); return; }
        Map<String, String> error = new HashMap<>();
        error.put("field", field);
        error.put("description", "The " + field + " is missing.");
        listener.onValidationError(error);
    }

    /**
     * No payment gateway can be reached here: the payment fails, on the next turn of the main thread. The description
     * is the gateway's error as JSON text ({"error": {code, description, source, step, reason}}), as the SDK gives it.
     */
    public void submit(JSONObject options, PaymentResultWithDataListener listener) {
        String error = "{\"error\":{\"code\":\"BAD_REQUEST_ERROR\",\"description\":\"Payments are not available.\","
                + "\"source\":\"gateway\",\"step\":\"payment_authorization\",\"reason\":\"payment_failed\"}}";
        new Handler(Looper.getMainLooper()).post(() -> listener.onPaymentError(PAYMENT_FAILED, error, new PaymentData()));
    }

    /**
     * No gateway can be asked who holds a VPA: the answer (on the next turn of the main thread) carries the VPA back,
     * with success when it has a VPA's form (name@handle) and no holder's name.
     */
    public void isValidVpa(String vpa, ValidateVpaCallback callback) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("vpa", vpa).put("success", vpa != null && vpa.trim().matches("[\\w.-]+@[A-Za-z][A-Za-z0-9]*"));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(answer));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onBackPressed() { }
    public void changeApiKey(String key) { }
}
