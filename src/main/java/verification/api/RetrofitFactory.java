/*
 * Builds Retrofit service proxies that use Gson for bodies.
 */
package verification.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

  /**
   * Creates a new Retrofit instance on every call. Retrofit rejects a base URL that does not end
   * in "/".
   */
  public static <T> T createService(String baseUrl, Class<T> clazz) {
    Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
        .addConverterFactory(
            GsonConverterFactory.create()
        ).build();
    return retrofit.create(clazz);
  }
}
