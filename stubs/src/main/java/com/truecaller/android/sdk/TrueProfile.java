// Stand-in for the Truecaller SDK (not served by any registry here): sign-in through it is not available, so nothing is ever verified.
package com.truecaller.android.sdk;

/** A profile that the SDK would share: plain fields, read and written by Gson. */
public class TrueProfile {
    public String firstName, lastName, phoneNumber, gender, street, city, zipcode, countryCode, facebookId, twitterId, email, url,
            avatarUrl, jobTitle, companyName, requestNonce, payload, signature, signatureAlgorithm;
    public boolean isTrueName, isAmbassador, isSimChanged;
    public String verificationMode;
    public long verificationTimestamp;
}
