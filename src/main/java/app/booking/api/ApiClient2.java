/*
 * Wraps Retrofit's asynchronous enqueue with a registry of tags, so that every call started under
 * one tag can be cancelled together. It also turns each HTTP answer into the callback's pair of
 * ErrorResponse and BaseResponse. call registers the Call in CALLS before enqueueing it, and each
 * completion removes it again through forget. Only a call that is still registered and not
 * cancelled gets an answer. cancel takes a tag's whole list out of the map first, so a completion
 * racing with it finds nothing and stays silent. Every alias leads to call or cancel.
 */
package app.booking.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs API calls under a tag and hands each answer to its ApiCallback as a BaseResponse or an ErrorResponse;
 * cancelling a tag drops its calls unanswered.
 */
public final class ApiClient2 {
    /**
     * Tag to calls in flight, guarded by its own monitor because completions and cancel may run on
     * different threads; a tag is dropped once its list empties.
     */
    private static final Map<String, List<Call<?>>> CALLS = new HashMap<>();

    private ApiClient2() {
    }

    /**
     * One tag may hold any number of calls; a null tag works as a key like any other, since
     * HashMap allows it.
     */
    public static <T> void call(String tag, Call<T> call, app.data.api.ApiCallback callback) {
        synchronized (CALLS) {
            // Registered before enqueue, so no completion can run before its entry exists.
            CALLS.computeIfAbsent(tag, k -> new ArrayList<>()).add(call);
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                // Answered only if forget finds the call still registered and not cancelled.
                if (forget(tag, c)) deliver(response, callback);
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                // Silent when the tag or the call was cancelled; any other failure becomes an
                // ErrorResponse with code -1 and the throwable's message.
                if (!forget(tag, c) || c.isCanceled()) return;
                callback.onResponse(new ErrorResponse(-1, t.getMessage(), null), null);
            }
        });
    }

    /** Hands the HTTP answer on as a BaseResponse, or as an ErrorResponse when it failed or its envelope says so. */
    static void deliver(Response<?> response, app.data.api.ApiCallback callback) {
        JsonObject envelope = envelope(response);
        // Success needs a 2xx code, a JSON object and no false status. HTTP 200 with
        // {"status":false} is an error. HTTP 200 without a status field succeeds. A 404 with a
        // JSON body becomes ErrorResponse.of(envelope, 404).
        boolean ok = response.isSuccessful() && envelope != null
                && !(envelope.has("status") && !envelope.get("status").getAsBoolean());
        if (ok) {
            callback.onResponse(null, new BaseResponse(envelope));
        } else if (envelope != null) {
            callback.onResponse(ErrorResponse.of(envelope, response.code()), null);
        } else {
            // Without a JSON object only the HTTP code and reason phrase remain.
            callback.onResponse(new ErrorResponse(response.code(), response.message(), null), null);
        }
    }

    /** False when the call was cancelled by its tag meanwhile. */
    private static boolean forget(String tag, Call<?> call) {
        // Removing under the lock keeps a completion from racing with cancel. For example, after
        // cancel("x") removed the list, forget for a call under "x" finds nothing and returns
        // false.
        synchronized (CALLS) {
            List<Call<?>> calls = CALLS.get(tag);
            boolean known = calls != null && calls.remove(call);
            // Empty lists are dropped so the map holds only live tags.
            if (calls != null && calls.isEmpty()) CALLS.remove(tag);
            return known && !call.isCanceled();
        }
    }

    private static JsonObject envelope(Response<?> response) {
        try {
            // A Gson element is used directly; any other body is parsed from its toString, and
            // with no body the error body text is parsed. A read or parse failure, a JSON array or
            // a primitive all yield null.
            Object body = response.body();
            JsonElement json;
            if (body instanceof JsonElement) json = (JsonElement) body;
            else if (body != null) json = JsonParser.parseString(body.toString());
            else if (response.errorBody() != null) json = JsonParser.parseString(response.errorBody().string());
            else return null;
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Aliases of call with identical behaviour.
     */
    public static <T> void enqueue(String tag, Call<T> call, app.data.api.ApiCallback callback) { call(tag, call, callback); }
    public static <T> void enqueueCall(String tag, Call<T> call, app.data.api.ApiCallback callback) { call(tag, call, callback); }
    public static <T> void makeCall(String tag, Call<T> call, app.data.api.ApiCallback callback) { call(tag, call, callback); }
    public static <T> void makeApiCall(String tag, Call<T> call, app.data.api.ApiCallback callback) { call(tag, call, callback); }
    public static <T> void callApi(String tag, Call<T> call, app.data.api.ApiCallback callback) { call(tag, call, callback); }
    public static <T> void request(String tag, Call<T> call, app.data.api.ApiCallback callback) { call(tag, call, callback); }
    public static <T> void makeRequest(String tag, Call<T> call, app.data.api.ApiCallback callback) { call(tag, call, callback); }
    public static <T> void executeRequest(String tag, Call<T> call, app.data.api.ApiCallback callback) { call(tag, call, callback); }

    /** Cancels every call running under the tag. */
    public static void cancel(String tag) {
        // The list is removed under the lock but the calls are cancelled outside it, so
        // Call.cancel never runs while CALLS is held.
        List<Call<?>> calls;
        synchronized (CALLS) {
            calls = CALLS.remove(tag);
        }
        // Each cancelled call's completion then finds no entry in forget and delivers nothing.
        if (calls != null) for (Call<?> call : calls) call.cancel();
    }

    /**
     * Aliases of cancel.
     */
    public static void cancelCall(String tag) { cancel(tag); }
    public static void cancelRequest(String tag) { cancel(tag); }
    public static void cancelRequests(String tag) { cancel(tag); }
    public static void cancelByTag(String tag) { cancel(tag); }
    public static void cancelCallsForRequest(String tag) { cancel(tag); }

    /**
     * Cancels only the given tag, like cancel.
     */
    public static void cancelAll(String tag) { cancel(tag); }

    /** Records an event under the call's tag (screens send one as they stop). */
    public static void logEvent(String tag) { app.core.main.Analytics.getInstance(null).logEvent(tag); }
    /**
     * Alias of logEvent.
     */
    public static void trackEvent(String tag) { logEvent(tag); }
}
