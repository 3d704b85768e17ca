/*
 * Sends a scored match's local data to the server and reports the outcome by broadcast.
 * onHandleIntent reads the request bundle, and syncMatchData builds one JSON object from the
 * request flags plus one array per local table, then posts it through the shared api client. On
 * success it broadcasts sync_status true. On an error response it builds syncApi and falls back to
 * saving the JSON to a file, zipping it and uploading the zip. When the error carries no help
 * link, it first asks for a signed url through reportSyncFailure. Each branch ends by broadcasting
 * intent_sync_event_broadcast and calling stopSelf.
 */
package com.norvirex.norvirex.sync;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.booking.api.UploadService;
import app.booking.database.BallStatisticsKeys;
import app.booking.database.BattingDurationKeys;
import app.booking.database.BattingInfoKeys;
import app.booking.database.BowlingInfoKeys;
import app.booking.database.ExtendedCommentaryKeys;
import app.booking.database.FallOfWicketKeys;
import app.booking.database.MatchColumns;
import app.booking.database.MatchDlsKeys;
import app.booking.database.MatchNoteKeys;
import app.booking.database.MatchOverSummaryKeys;
import app.booking.database.MatchScoreKeys;
import app.booking.database.PartnershipKeys;
import app.booking.database.PlayerSquadContract;
import app.util.AppUtils;

import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import app.logging.core.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SyncIntentService extends IntentService {
    /**
     * Turns the org.json request into the Gson JsonObject that the sync call takes as its body.
     */
    public Gson gson = new GsonBuilder().create();
    /**
     * Null until the first error response in syncMatchData builds it. uploadSyncFile and
     * reportSyncFailure call it, so they must only run after that branch.
     */
    public UploadService syncApi;

    public SyncIntentService() {
        // IntentService uses this name for its worker thread.
        super(SyncIntentService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        Logger2.error("SyncIntentService", "Service Started!");
        // Runs on the IntentService worker thread. A missing bundle extra ends the call without
        // any request or broadcast.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            syncMatchData(bundle);
        }
    }


    /**
     * Gathers the match state and posts it. The server's answer arrives in the ApiCallback after
     * this method returns, so the outcome is only visible through the broadcast sent from one of
     * the branches below.
     */
    public final void syncMatchData(final Bundle bundle) {
        // Bundle.getInt returns 0 for an absent key, so a missing flag is sent as 0 rather than
        // failing.
        final int matchId = bundle.getInt("match_id");
        final int teamIdA = bundle.getInt("teamId_A");
        final int teamIdB = bundle.getInt("teamId_B");
        final int isMatchEnd = bundle.getInt("is_match_end");
        final int currentInning = bundle.getInt("current_inning");
        final int isOverComplete = bundle.getInt("is_over_complete");
        final int isEditScore = bundle.getInt("is_edit_score");
        Logger2.info("SyncIntentService", "= " + matchId);
        Logger2.info("SyncIntentService", "= isMatchEnd" + isMatchEnd);

        // May be null if the caller left it out; it is handed to syncMatch unchanged.
        String accessToken = bundle.getString("access_token");

        final JSONObject json = new JSONObject();
        try {
            json.put("match_id", matchId);
            json.put("teamId_A", teamIdA);
            json.put("teamId_B", teamIdB);
            json.put("is_match_end", isMatchEnd);
            json.put("current_inning", currentInning);
            // The bundle key is_over_complete is sent under the request key is_over_finish.
            json.put("is_over_finish", isOverComplete);
            json.put("is_edit_score", isEditScore);


            // getInstance is called before each read and its result is dropped; every table is
            // read through the static localStore field.
            NorviRex.getInstance();
            JSONArray matchColumn = NorviRex.localStore.getMatchSyncData(matchId);
            json.put(MatchColumns.TABLE_NAME, matchColumn);

            NorviRex.getInstance();
            JSONArray matchScore = NorviRex.localStore.getMatchScoreSyncData(matchId);
            json.put(MatchScoreKeys.TABLE_NAME, matchScore);

            NorviRex.getInstance();
            // From here through player squad, tables are filtered by both match and current
            // inning. The match, score, DLS and commentary arrays cover the whole match.
            JSONArray battingInfo = NorviRex.localStore.getBattingInfoSyncData(matchId, currentInning);
            json.put(BattingInfoKeys.TABLE_NAME, battingInfo);

            NorviRex.getInstance();
            JSONArray bowlingInfo = NorviRex.localStore.getBowlingInfoSyncData(matchId, currentInning);
            json.put(BowlingInfoKeys.TABLE_NAME, bowlingInfo);

            NorviRex.getInstance();
            JSONArray ballStatistics = NorviRex.localStore.getBallStatisticsSyncData(matchId, currentInning);
            json.put(BallStatisticsKeys.TABLE_NAME, ballStatistics);

            NorviRex.getInstance();
            JSONArray battingDuration = NorviRex.localStore.getBattingDurationSyncData(matchId, currentInning);
            json.put(BattingDurationKeys.TABLE_NAME, battingDuration);

            NorviRex.getInstance();
            JSONArray fallOfDismissal = NorviRex.localStore.getFallOfWicketSyncData(matchId, currentInning);
            json.put(FallOfWicketKeys.TABLE_NAME, fallOfDismissal);

            NorviRex.getInstance();
            JSONArray partnership = NorviRex.localStore.getPartnershipSyncData(matchId, currentInning);
            json.put(PartnershipKeys.TABLE_NAME, partnership);

            NorviRex.getInstance();
            JSONArray matchNote = NorviRex.localStore.getMatchNoteSyncData(matchId, currentInning);
            json.put(MatchNoteKeys.TABLE_NAME, matchNote);

            NorviRex.getInstance();
            JSONArray matchOverSummary = NorviRex.localStore.getMatchOverSummarySyncData(matchId, currentInning);
            json.put(MatchOverSummaryKeys.TABLE_NAME, matchOverSummary);

            NorviRex.getInstance();
            JSONArray playerSquad = NorviRex.localStore.getPlayerSquadSyncData(matchId, currentInning);
            json.put(PlayerSquadContract.TABLE_NAME, playerSquad);

            NorviRex.getInstance();
            JSONArray matchDls = NorviRex.localStore.getMatchDlsSyncData(matchId);
            json.put(MatchDlsKeys.TABLE_NAME, matchDls);

            NorviRex.getInstance();
            JSONArray extendedCommentary = NorviRex.localStore.getExtendedCommentarySyncData(matchId);
            json.put(ExtendedCommentaryKeys.TABLE_NAME, extendedCommentary);

            Logger2.debug(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Round-trips through a string to turn the org.json object into Gson's tree for the
        // Retrofit body.
        JsonObject jsonObject = gson.fromJson(json.toString(), JsonObject.class);

        // The device id and access token go with the body. In the callback, a non-null
        // errorResponse selects the fallback branch.
        ApiClient2.enqueue("sync_match", NorviRex.apiClient.syncMatch(AppUtils.getDeviceId(this), accessToken, jsonObject), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // A fresh intent per answer carries the caller's leave_scoring and is_inning_end
                // flags back; each is false when absent from the bundle.
                Intent intent = new Intent();
                intent.setAction("intent_sync_event_broadcast");
                intent.putExtra("leave_scoring", bundle.getBoolean("leave_scoring"));
                intent.putExtra("is_inning_end", bundle.getBoolean("is_inning_end"));
                if (errorResponse != null) {
                    Logger2.error("SyncIntentService", errorResponse.getMessage());
                    // syncApi is built only here, with the Gson converter, so the signed-url call
                    // can yield a JsonObject.
                    Retrofit retrofit = new Retrofit
                            .Builder()
                            .baseUrl(ApiConstants.BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    syncApi = retrofit.create(UploadService.class);

                    // Upload to the link from the error response, or ask for a signed url first
                    if (!AppUtils.isEmptyString(errorResponse.getHelpLink())) {
                        runSaveSyncRequest(SyncIntentService.this, json.toString(), getApplicationContext(), errorResponse.getHelpLink(), intent);
                        Logger2.debug(errorResponse.getHelpLink());
                    } else {
                        runReportSyncFailure(SyncIntentService.this,matchId,json.toString(),intent);
                    }
                    // No sync_status is put on this path; the fallback methods add it along with
                    // extra_sync_file_upload.
                    return;
                } else {
                    Logger2.info("SyncIntentService= " + baseResponse);
                    intent.putExtra("sync_status", true);
                    sendBroadcast(intent);
                    stopSelf();
                }
            }
        });
    }

    /**
     * Uploads the zipped sync request to the given url.
     */
    public void uploadSyncFile(String url, File file, final Intent intent) {
        Logger2.debug("exist  " + file.exists());
        Logger2.debug("path " + file.getAbsolutePath());
        Logger2.debug("NAME " + file.getName());
        // The zip is sent as the raw request body, and its length is passed separately to
        // uploadFile.
        RequestBody fbody = RequestBody.create(MediaType.parse("application/zip; charset=utf-8"), file);
        Logger2.debug("lenth " + file.length());
        // The raw Callback type leaves the response body untyped; only the status is used.
        syncApi.uploadFile("application/zip; charset=utf-8", file.length(), url, fbody).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Logger2.debug("response " + response.isSuccessful());
                Logger2.debug("response code " + response.code());
                Logger2.debug("response msg " + response.message());
                Logger2.debug("response body " + response.body());
                // Only a success code is reported as extra_sync_file_upload true. Other codes
                // and a transport failure report false.
                intent.putExtra("sync_status", false);
                intent.putExtra("extra_sync_file_upload", response.isSuccessful());
                sendBroadcast(intent);
                stopSelf();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                t.printStackTrace();
                call.cancel();
                intent.putExtra("sync_status", false);
                intent.putExtra("extra_sync_file_upload", false);
                sendBroadcast(intent);
                stopSelf();
            }
        });
    }

    /**
     * Forwards to the given instance's saveSyncRequest; the callbacks pass SyncIntentService.this.
     */
    public static void runSaveSyncRequest(SyncIntentService binder, String requestBody, Context context, String url, Intent intent) {
        binder.saveSyncRequest(requestBody, context, url, intent);
    }

    /**
     * Writes the json request to a file, which is then zipped and uploaded.
     */
    public final void saveSyncRequest(String json, Context context, String url, Intent intent) {
        try {
            //Write file
            String filename = "syncRequest.json";
            // openFileOutput with MODE_PRIVATE replaces any earlier syncRequest.json in the app's
            // internal files directory.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE));
            try {
                outputStreamWriter.write(json);
            } finally {
                outputStreamWriter.close();
            }

            // Points at the file just written, since openFileOutput writes into getFilesDir.
            File fileEvents = new File(context.getFilesDir(), filename);

            compressSyncFile(fileEvents.getAbsolutePath(), "syncRequest.zip", context, url, intent);
        } catch (Exception e) {
            Logger2.info("Exception", "File write failed: " + e.toString());
            intent.putExtra("sync_status", false);
            intent.putExtra("extra_sync_file_upload", false);
            sendBroadcast(intent);
            stopSelf();
        }
    }

    /**
     * Compresses the source file into a zip and uploads it.
     *
     * @param source: input file to be compress.
     */
    public void compressSyncFile(String source, String zipFileName, Context context, String url, Intent intent) {
        // A null file means the sync folder could not be made, which ends the sync with a failure
        // broadcast.
        File zipFile = getSyncFile(zipFileName);
        String targetPath = "";
        if (zipFile != null) {
            targetPath = zipFile.getAbsolutePath();
        } else {
            intent.putExtra("sync_status", false);
            intent.putExtra("extra_sync_file_upload", false);
            sendBroadcast(intent);
            stopSelf();
            return;
        }
        try {
            // Opening the target truncates any earlier syncRequest.zip, so each run uploads only
            // the current request.
            FileOutputStream dest = new FileOutputStream(targetPath);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            try {
                // Copies in 2048-byte chunks. For example, a 5000-byte request is read as 2048,
                // 2048 and 904 bytes, and then read returns -1.
                byte data[] = new byte[2048];

                Logger2.verbose("Compress", "Adding: " + source);
                FileInputStream fi = new FileInputStream(source);
                BufferedInputStream origin = new BufferedInputStream(fi, 2048);
                try {
                    // The entry is named after the last path segment. A source ending in
                    // /files/syncRequest.json gives an entry named syncRequest.json; with no
                    // slash, lastIndexOf gives -1 and the whole string is used.
                    ZipEntry entry = new ZipEntry(source.substring(source
                            .lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, 2048)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    // origin is closed before out. Then out.close writes the zip's central
                    // directory, which must happen before the file is uploaded.
                    origin.close();
                }
            } finally {
                out.close();
            }
            // Reached only when zipping succeeded; the upload callback sends the final broadcast.
            uploadSyncFile(url, zipFile, intent);
        } catch (final Exception e) {
            e.printStackTrace();
            intent.putExtra("sync_status", false);
            intent.putExtra("extra_sync_file_upload", false);
            sendBroadcast(intent);
            stopSelf();
        }
    }

    /**
     * Returns the named file in the sync folder, creating the folder when needed.
     *
     * @return the file, or null if the folder can't be created
     */
    public final File getSyncFile(String fileName) {
        // Uses a fixed folder under the root of shared external storage. An existing folder is
        // reused, and a failed mkdirs returns null.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath(), "ScoreKeeper/syncFile");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()
                && !mediaStorageDir.mkdirs()) {
            return null;
        }

        // Create a media file name
        return new File(mediaStorageDir.getPath() + File.separator
                + fileName);
    }

    /**
     * Forwards to reportSyncFailure on the given instance.
     */
    public static void runReportSyncFailure( SyncIntentService binder, int matchId, String requestBody, Intent intent) {
        binder.reportSyncFailure(matchId, requestBody, intent);
    }

    public final void reportSyncFailure(final int matchId, final String request, final Intent intent) {
        // The match id is the query value; for example, matchId 42 ends the url with key=42.
        syncApi.requestSignedUrl("https://api.example/production/sync-fail?key=" + matchId).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Logger2.debug("response " + response.isSuccessful());
                Logger2.debug("response code " + response.code());
                Logger2.debug("response msg " + response.message());
                try {
                    // For a non-success code Retrofit gives a null body. This parses the string
                    // null, throws JSONException and takes the failure branch.
                    JSONObject body = new JSONObject(String.valueOf(response.body()));
                    // optString yields an empty string rather than throwing when signed_url is
                    // missing.
                    String helpLink = body.optString("signed_url");

                    if (!AppUtils.isEmptyString(helpLink)) {
                        // With a url, this takes the same file, zip and upload path as the
                        // help-link branch.
                        runSaveSyncRequest(SyncIntentService.this, request, getApplicationContext(), helpLink, intent);
                    } else {
                        intent.putExtra("sync_status", false);
                        intent.putExtra("extra_sync_file_upload", false);
                        sendBroadcast(intent);
                        stopSelf();
                    }

                    Logger2.debug("response body " + body);
                } catch (JSONException e) {
                    e.printStackTrace();
                    intent.putExtra("sync_status", false);
                    intent.putExtra("extra_sync_file_upload", false);
                    sendBroadcast(intent);
                    stopSelf();
                    return;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                t.printStackTrace();
                call.cancel();

                intent.putExtra("sync_status", false);
                intent.putExtra("extra_sync_file_upload", false);
                sendBroadcast(intent);
                stopSelf();
            }
        });
    }
}
