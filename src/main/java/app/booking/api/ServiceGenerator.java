/*
 * Builds a Retrofit implementation of a service interface from the given options. Each call makes
 * its own OkHttp client, gives it one timeout for connect, read and write, and posts every
 * callback to the Android main thread. JSON bodies go through Gson, except calls typed JsonArray.
 */
package app.booking.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds Retrofit services with Gson, answering on the main thread. */
public final class ServiceGenerator {
    private ServiceGenerator() {
    }

    /**
     * Nothing is cached, so each call builds a new client and Retrofit. Retrofit rejects a base
     * URL that does not end in "/".
     */
    public static <S> S createService(Class<S> service, ServiceOptions options) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(options.timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(options.timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(options.timeoutSeconds, TimeUnit.SECONDS)
                .build();
        // Retrofit runs enqueue callbacks through this executor, so listeners can touch views
        // directly.
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(options.baseUrl)
                .client(client)
                .callbackExecutor(main::post)
                .addConverterFactory(new Converter.Factory() { // a JsonArray call's body is still the envelope object
                    // Retrofit asks converter factories in the order they were added, so this one
                    // must come before Gson. Returning null for any other type passes that type on
                    // to Gson.
                    @Override
                    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        // For a JsonArray call, the body is read as text and parsed into a generic
                        // JSON tree; Gson does not bind it.
                        return type == JsonArray.class ? body -> JsonParser.parseString(body.string()) : null;
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
