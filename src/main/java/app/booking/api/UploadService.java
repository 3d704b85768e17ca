package app.booking.api;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Url;

/** Uploads a file's bytes to a signed storage URL, and asks for such a URL. */
public interface UploadService {
    @PUT
    Call<Void> uploadFile(@Header("Content-Type") String contentType, @Header("Content-Length") long length, @Url String url, @Body RequestBody body);

    @GET
    Call<JsonObject> requestSignedUrl(@Url String url);

    @GET
    Call<JsonObject> getSignedUrl(@Url String url);
}
