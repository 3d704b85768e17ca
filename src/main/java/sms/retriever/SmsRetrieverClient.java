/*
 * Starts the SMS Retriever API for a context and registers a receiver that reports to a
 * verification callback.
 */
package sms.retriever;

import android.content.Context;
import android.content.IntentFilter;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.truecaller.android.sdk.clients.VerificationCallback;

public class SmsRetrieverClient {

  public final Context context;

  public SmsRetrieverClient(Context context) {
    this.context = context;
  }

  /**
   * Each call starts the retriever again and registers a new SmsReceiver for SMS_RETRIEVED_ACTION.
   */
  public void startListening(VerificationCallback verificationCallback) {
    SmsRetriever.getClient(context).startSmsRetriever();
    SmsReceiver smsReceiver = new SmsReceiver(verificationCallback);
    context.registerReceiver(smsReceiver,
        new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION));
  }

}
