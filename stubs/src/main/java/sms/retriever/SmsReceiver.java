// Stand-in for the multi-SIM device library of the phone-verification sign-in SDK (served by no registry here): hands a message that the SMS Retriever found to the verification callback.
package sms.retriever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.truecaller.android.sdk.clients.VerificationCallback;

public class SmsReceiver extends BroadcastReceiver {
    public final VerificationCallback verificationCallback;

    public SmsReceiver(VerificationCallback verificationCallback) { this.verificationCallback = verificationCallback; }

    @Override public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS)
            verificationCallback.onRequestSuccess(VerificationCallback.TYPE_OTP_RECEIVED, extras);
    }
}
