package app.booking.api;

import retrofit2.Call;

/** The tagged-call entry points under the name some screens use; the calls run through ApiClient2. */
public final class ApiCallManager {
    private ApiCallManager() {
    }

    public static <T> void call(String tag, Call<T> call, app.data.api.ApiCallback callback) { ApiClient2.call(tag, call, callback); }
    public static <T> void enqueue(String tag, Call<T> call, app.data.api.ApiCallback callback) { ApiClient2.call(tag, call, callback); }
    public static void cancel(String tag) { ApiClient2.cancel(tag); }
    public static void cancelCall(String tag) { ApiClient2.cancel(tag); }
    public static void cancelRequest(String tag) { ApiClient2.cancel(tag); }
    public static void cancelAllRequests(String tag) { ApiClient2.cancel(tag); }
}
