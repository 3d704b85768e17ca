package app.booking.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Builds Retrofit services with Gson, answering on the main thread. */
public final class ServiceGenerator {
    private ServiceGenerator() {
    }

    public static <S> S createService(Class<S> service, ServiceOptions options) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(options.timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(options.timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(options.timeoutSeconds, TimeUnit.SECONDS)
                .build();
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(options.baseUrl)
                .client(client)
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
