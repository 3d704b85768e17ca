package app.booking.api;

/** The API call callback as a class, for callers that extend it; ApiClient2 takes either form. */
public abstract class ApiCallback implements app.data.api.ApiCallback {
}
