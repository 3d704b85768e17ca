/*
 * Gson request body for the create call, capturing the device locale and OS release when
 * constructed.
 */
package verification.model;

import android.os.Build;

import com.google.gson.annotations.SerializedName;
import com.truecaller.android.sdk.models.CreateInstallationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InstallationRequest {

  /**
   * Shared default for simSerial, which serializes as a one-element list holding an empty string.
   */
  public static final List<String> emptySimSerial = new ArrayList<>(1);

  static {
    emptySimSerial.add("");
  }

  @SerializedName("phoneNumber")
  public final String phoneNumber;

  @SerializedName("language")
  public final String language;

  @SerializedName("countryCodeName")
  public final String countryCodeName;

  @SerializedName("deviceId")
  public final String deviceId;

  @SerializedName("clientId")
  public final int clientId;

  @SerializedName("os")
  public final String os;

  @SerializedName("version")
  public final String version;

  @SerializedName("simSerial")
  public List<String> simSerial;

  @SerializedName("hasTruecaller")
  public final boolean hasTruecaller;

  /**
   * Stays 0 unless setSequence is called; the value is meant to follow
   * CreateInstallationModel.VerificationAttempts.
   */
  @SerializedName("sequence")
  @CreateInstallationModel.VerificationAttempts
  public int sequence;

  /**
   * Defaults to false until setPhonePermission is called.
   */
  @SerializedName("phonePermission")
  public boolean phonePermission;

  public InstallationRequest(String countryCodeName, String phoneNumber, String deviceId,
      boolean hasTruecaller) {
    this.phoneNumber = phoneNumber;
    // Read from the default Locale when the object is built, not when it is sent.
    this.language = Locale.getDefault().getLanguage();
    this.countryCodeName = countryCodeName;
    this.deviceId = deviceId;
    this.clientId = 15;
    this.os = "android"; //No i18n
    this.version = Build.VERSION.RELEASE;
    this.simSerial = emptySimSerial;
    this.hasTruecaller = hasTruecaller;
  }

  public void setPhonePermission(boolean phonePermission) {
    this.phonePermission = phonePermission;
  }

  /**
   * Null or empty lists are ignored, so simSerial keeps its previous value, the shared default
   * unless it was already replaced.
   */
  public void setSimSerial(List<String> simSerials) {
    if (simSerials != null && !simSerials.isEmpty()) {
      this.simSerial = simSerials;
    }
  }

  public void setSequence(@CreateInstallationModel.VerificationAttempts int sequence) {
    this.sequence = sequence;
  }
}
