/*
 * Sends ApiService calls through ApiClient2 to the test server that ApiServerTest provides, and
 * checks what reaches the ApiCallback. The cases are a paged list fetched page by page, single
 * records returned as JSON objects, a posted record echoed back, an error envelope turned into an
 * ErrorResponse with its code, and a call cancelled by its tag. The run() helper drives the main
 * looper until the callback has stored its pair. The last test has Retrofit validate every
 * ApiService method eagerly.
 */
package app.booking.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.ApiServerTest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Retrofit;

/** ApiService calls through ApiClient2 against the stand-in server: envelopes, errors, paging, cancelling by tag. */
@RunWith(RobolectricTestRunner.class)
public class ApiClient2Test extends ApiServerTest {
    /**
     * Built once per test instance through ServiceGenerator with default ServiceOptions; every
     * test reuses it.
     */
    private final ApiService service = ServiceGenerator.createService(ApiService.class, new ServiceOptions());

    /** Runs the call under the tag and waits (main looper) for its answer: [error, response]. */
    private Object[] run(String tag, retrofit2.Call<?> call) {
        // The callback fills this holder. The array is always ordered error first, then response.
        AtomicReference<Object[]> answer = new AtomicReference<>();
        ApiClient2.call(tag, call, new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse error, BaseResponse response) {
                answer.set(new Object[]{error, response});
            }
        });
        // Callbacks are delivered on the main looper, so the loop keeps draining it for up to
        // 10000 ms. assertNotNull then fails with the tag's name if nothing arrived.
        long end = System.currentTimeMillis() + 10000;
        while (answer.get() == null && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("no answer for " + tag, answer.get());
        return answer.get();
    }

    @Test
    public void pagedListReachesTheCallbackAsBaseResponse() throws Exception {
        // The first page, with 2 as the last argument. The assertions below expect 2 teams and a
        // next page of 2. The second page then holds 1 team and has no next page, so the list
        // spans 3 teams.
        Object[] first = run("my_team", service.getMyTeamSearch("device", "token", null, 1L, null, 2));
        assertNull(first[0]);
        BaseResponse page1 = (BaseResponse) first[1];
        JSONArray teams = page1.getJsonArray();
        assertEquals(2, teams.length());
        assertTrue(page1.hasPage() && page1.getPage().hasNextPage());
        assertEquals(2L, page1.getPage().getNextPage());
        // The next page number and the page's datetime from the first answer are passed back to
        // fetch the continuation.
        BaseResponse page2 = (BaseResponse) run("my_team", service.getMyTeamSearch("device", "token", null,
                page1.getPage().getNextPage(), page1.getPage().getDatetime(), 2))[1];
        assertEquals(1, page2.getJsonArray().length());
        assertFalse(page2.getPage().hasNextPage());
    }

    @Test
    public void getByIdAnswersTheRecordAsAnObject() throws Exception {
        // Record id 2 is answered as a single JSON object, not an array.
        BaseResponse team = (BaseResponse) run("team_profile", service.getTeamProfile("device", "token", 2, null))[1];
        assertEquals("Hilltop Hawks", team.getJsonObject().getString("team_name"));
    }

    @Test
    public void resourceSeededAsOneObjectIsAnsweredAsThatObject() throws Exception {
        BaseResponse version = (BaseResponse) run("version", service.checkVersion("device", "token", "android", 1, "pkg"))[1];
        assertEquals("1.0", version.getJsonObject().getString("current_app_version"));
    }

    @Test
    public void postedRecordIsStoredAndErrorEnvelopeBecomesErrorResponse() {
        JsonObject request = new JsonObject();
        request.addProperty("city_name", "Satara");
        BaseResponse added = (BaseResponse) run("add_team", service.addTeam("device", "token", request))[1];
        assertEquals("Satara", ((JsonObject) added.getData()).get("city_name").getAsString());
        // Id -5 matches no record. The callback gets a null response and an ErrorResponse carrying
        // 404.
        Object[] missing = run("like", service.setMarketPlaceFeedLike("device", "token", -5, 1)); // a change to a record that isn't there
        assertNull(missing[1]);
        assertEquals(404, ((ErrorResponse) missing[0]).getCode());
    }

    @Test
    public void cancelledTagGetsNoAnswer() {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Cancelled right after being queued; the holder stays null only if nothing is delivered
        // in the 500 ms of looper idling below.
        ApiClient2.call("version_check", service.checkVersion("device", "token", "android", 1, "pkg"), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse error, BaseResponse response) {
                answer.set(error != null ? error : response);
            }
        });
        ApiClient2.cancel("version_check");
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle();
        assertNull(answer.get());
    }

    @Test
    public void everyApiServiceMethodIsAValidRetrofitMethod() {
        // validateEagerly makes create() parse every method's annotations at once, throwing on the
        // first invalid one. A throw fails the test, so no assertion is needed.
        new Retrofit.Builder().baseUrl(api.baseUrl()).validateEagerly(true)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build().create(ApiService.class);
    }
}
