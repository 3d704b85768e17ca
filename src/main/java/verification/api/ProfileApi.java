/*
 * Retrofit endpoints for the profile resource, both carrying an Authorization header.
 */
package verification.api;

import com.google.gson.JsonObject;
import com.truecaller.android.sdk.TrueProfile;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ProfileApi {
  /**
   * Sends the profile as a Gson JSON body and returns the raw JSON response.
   */
  @POST("profile")
  Call<JsonObject> postProfile(@Header("Authorization") String authorization,
      @Body TrueProfile trueProfile);

  @GET("profile")
  Call<TrueProfile> getProfile(@Header("Authorization") String authorization);
}
