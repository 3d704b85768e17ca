package app.booking.api;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.api.response.ErrorResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The API call callback as a class, for callers that extend it; ApiClient2 takes either form, and a call that is
 * enqueued with it directly gets the same BaseResponse or ErrorResponse.
 */
public abstract class ApiCallback implements app.data.api.ApiCallback, Callback<JsonObject> {
    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        ApiClient2.deliver(response, this);
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        if (!call.isCanceled()) onResponse(new ErrorResponse(-1, t.getMessage(), null), null);
    }
}
