package app.data.api;

import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;

/**
 * The answer of one API call: an ErrorResponse when it failed, else the BaseResponse. Callers implement the one
 * method they name; each default hands on to the next, so exactly the implemented one runs. Kotlin objects
 * implement this interface; classes that extend a callback use app.booking.api.ApiCallback.
 */
public interface ApiCallback {
    default void onResponse(ErrorResponse error, BaseResponse response) { onApiResponse(error, response); }
    default void onApiResponse(ErrorResponse error, BaseResponse response) { handleResult(error, response); }
    default void handleResult(ErrorResponse error, BaseResponse response) { onResult(error, response); }
    default void onResult(ErrorResponse error, BaseResponse response) { onApiResult(error, response); }
    default void onApiResult(ErrorResponse error, BaseResponse response) { onCompleted(error, response); }
    default void onCompleted(ErrorResponse error, BaseResponse response) { onRequestComplete(error, response); }
    default void onRequestComplete(ErrorResponse error, BaseResponse response) { onAddPlayersResult(error, response); }
    default void onAddPlayersResult(ErrorResponse error, BaseResponse response) { onComplete(error, response); }
    default void onComplete(ErrorResponse error, BaseResponse response) { response(error, response); }
    default void response(ErrorResponse error, BaseResponse response) { }
}
