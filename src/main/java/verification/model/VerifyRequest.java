/*
 * Gson request body for the verify call. The four fields are set once in the constructor and
 * serialized under names that match the field names.
 */
package verification.model;

import com.google.gson.annotations.SerializedName;

public class VerifyRequest {

  public VerifyRequest(String verificationToken, String phoneNumber, String countryCodeName,
      String secretToken) {
    this.verificationToken = verificationToken;
    this.phoneNumber = phoneNumber;
    this.countryCodeName = countryCodeName;
    this.secretToken = secretToken;
  }

  @SerializedName("verificationToken")
  public final String verificationToken;

  @SerializedName("phoneNumber")
  public final String phoneNumber;

  @SerializedName("countryCodeName")
  public final String countryCodeName;

  @SerializedName("secretToken")
  public final String secretToken;
}
