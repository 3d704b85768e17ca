/*
 * Retrofit endpoints for creating and verifying an installation. Each call sends an appKey header
 * and a Gson JSON body, and parses the response into a generic map.
 */
package verification.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import verification.model.InstallationRequest;
import verification.model.VerifyRequest;

public interface VerificationApi {

  @POST("create")
  Call<Map<String, Object>> create(@Header("appKey") String appKey,
      @Body InstallationRequest installationRequest);

  @POST("verify")
  Call<Map<String, Object>> verify(@Header("appKey") String appKey,
      @Body VerifyRequest verifyRequest);
}
