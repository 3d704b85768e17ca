/*
 * Sends a scored match's local data to the server as a JobIntentService and keeps the job open
 * until the asynchronous outcome has been broadcast. enqueueSync schedules the work. onHandleWork
 * creates the synced latch, calls syncMatchData and waits on the latch, which the sendBroadcast
 * override releases. syncMatchData builds one JSON object from request flags, an optional list of
 * edit changes and one array per local table, then posts it. On an error response it falls back to
 * writing, zipping and uploading the JSON. When the error has no help link, it asks for a signed
 * url first, and each branch ends with a broadcast.
 */
package com.norvirex.norvirex.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.app.JobIntentService;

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
import app.booking.database.SuperOverKeys;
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
import java.util.concurrent.CountDownLatch;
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

public class SyncJobIntentService extends JobIntentService {
    /**
     * Converts the org.json request to the Gson tree that the sync call takes as its body.
     */
    public Gson gson = new GsonBuilder().create();
    /**
     * Null until a failed sync builds it in the callback. uploadSyncFile and reportSyncFailure
     * depend on it being set.
     */
    public UploadService syncApi;
    /**
     * Shared between onHandleWork, which waits on it, and sendBroadcast, which counts it down from
     * the callback thread.
     */
    private CountDownLatch synced;

    @Override
    public void onHandleWork(Intent intent) {
        // Without a bundle no latch is made, and the work ends at once with no request or
        // broadcast.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            // The sync answers asynchronously, so the work ends only once a terminal path has
            // broadcast its result; until then the job, and so the service, stays running.
            synced = new CountDownLatch(1);
            syncMatchData(bundle);
            try {
                // The latch starts at 1 for each work item, so the first broadcast of this sync
                // releases the wait. Later countDowns on a zero latch do nothing.
                synced.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can see it; the work then ends without
                // waiting for the result.
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // Every broadcast this service sends also counts the latch down, so a broadcast is what
        // lets onHandleWork return. A path that never broadcasts leaves onHandleWork waiting.
        super.sendBroadcast(intent);
        // synced is null only until the first work item that carries a bundle.
        if (synced != null) synced.countDown();
    }


    public final void syncMatchData(final Bundle bundle) {
        final int matchId = bundle.getInt("match_id");
        // is_undo and the squad flag default to 0 explicitly; the other getInt calls also give 0
        // for an absent key.
        final int isUndo = bundle.getInt("is_undo", 0);
        final int isSquadUpdate = bundle.getInt("extra_is_squade_update", 0);

        final int teamIdA = bundle.getInt("teamId_A");
        final int teamIdB = bundle.getInt("teamId_B");
        final int isMatchEnd = bundle.getInt("is_match_end");
        final int currentInning = bundle.getInt("current_inning");
        final int isOverComplete = bundle.getInt("is_over_complete");
        final int isEditScore = bundle.getInt("is_edit_score");
        // Sent below as 1 or 0, in the same integer form as the other flags.
        final boolean isChangeScorer = bundle.getBoolean("extra_is_change_scorer", false);
        // Holds a JSON array as text; it is parsed only for an edit-score sync.
        final String filterDataList = bundle.getString("filter_data_list");
        Logger2.info("SyncIntentService", "= " + matchId);
        Logger2.info("SyncIntentService", "= isMatchEnd" + isMatchEnd);

        String accessToken = bundle.getString("access_token");

        final JSONObject json = new JSONObject();
        try {
            json.put("match_id", matchId);
            json.put("teamId_A", teamIdA);
            json.put("teamId_B", teamIdB);
            json.put("is_match_end", isMatchEnd);
            json.put("is_undo", isUndo);
            json.put("current_inning", currentInning);
            json.put("is_over_finish", isOverComplete);
            json.put("is_edit_score", isEditScore);
            json.put("is_squad_update", isSquadUpdate);
            json.put("is_change_scorer", isChangeScorer ? 1 : 0);

            // Both conditions are needed. For example, is_edit_score 1 with a list of two changes
            // adds a change array of two items, while is_edit_score 0 sends no change key. Text
            // that is not a JSON array throws JSONException here, and then no table arrays are
            // added.
            if (isEditScore == 1 && !AppUtils.isEmptyString(filterDataList)) {
                json.put("change", new JSONArray(filterDataList));
            }

            // getInstance's result is unused; each read goes through the static localStore field.
            NorviRex.getInstance();
            JSONArray matchColumn = NorviRex.localStore.getMatchSyncData(matchId);
            json.put(MatchColumns.TABLE_NAME, matchColumn);

            NorviRex.getInstance();
            JSONArray matchScore = NorviRex.localStore.getMatchScoreSyncData(matchId);
            json.put(MatchScoreKeys.TABLE_NAME, matchScore);

            NorviRex.getInstance();
            // Tables from batting info through player squad are limited to the current inning.
            // Match, score, DLS, commentary and super over cover the whole match.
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

            NorviRex.getInstance();
            JSONArray superOver = NorviRex.localStore.getSuperOverSyncData(matchId);
            json.put(SuperOverKeys.TABLE_NAME, superOver);

            Logger2.debug(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Round-trips through a string so the org.json object becomes Gson's tree for the Retrofit
        // body.
        JsonObject jsonObject = gson.fromJson(json.toString(), JsonObject.class);

        // Posts under the sync_match name with the device id and access token. A non-null
        // errorResponse in the callback selects the fallback.
        ApiClient2.enqueue("sync_match", NorviRex.apiClient.syncMatch(AppUtils.getDeviceId(this), accessToken, jsonObject), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                // Each answer gets a new intent carrying back the caller's leave_scoring and
                // is_inning_end flags, false when absent.
                Intent intent = new Intent();
                intent.setAction("intent_sync_event_broadcast");
                intent.putExtra("leave_scoring", bundle.getBoolean("leave_scoring"));
                intent.putExtra("is_inning_end", bundle.getBoolean("is_inning_end"));
                if (errorResponse != null) {
                    Logger2.debug("SyncIntentService" + errorResponse.getMessage());
                    Retrofit retrofit = new Retrofit
                            .Builder()
                            .baseUrl(ApiConstants.BASE_URL)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                    // syncApi is first set here, so uploadSyncFile and reportSyncFailure can only
                    // run after a failed sync.
                    syncApi = retrofit.create(UploadService.class);

                    // Upload to the link from the error response, or ask for a signed url first
                    if (!AppUtils.isEmptyString(errorResponse.getHelpLink())) {
                        runSaveSyncRequest(SyncJobIntentService.this, json.toString(), getApplicationContext(), errorResponse.getHelpLink(), intent);
                    } else {
                        runReportSyncFailure(SyncJobIntentService.this, matchId, json.toString(), intent);
                    }
                    // The fallback methods put sync_status and extra_sync_file_upload, and their
                    // broadcast releases the latch.
                    return;
                } else {
                    Logger2.info("SyncIntentService= " + baseResponse);
                    intent.putExtra("sync_status", true);
                    // The success broadcast releases the latch waited on in onHandleWork.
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
        // The zip file is sent as the raw body; its length is passed as a separate argument.
        RequestBody fbody = RequestBody.create(MediaType.parse("application/zip; charset=utf-8"), file);
        syncApi.uploadFile("application/zip; charset=utf-8", file.length(), url, fbody).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Only a success code counts as an uploaded file. Other codes and onFailure
                // report false.
                intent.putExtra("sync_status", false);
                // sync_status is false on every upload result because this path follows a failed
                // sync call.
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
     * Writes the json request to a file, which is then zipped and uploaded.
     */
    public final void saveSyncRequest(String json, Context context, String url, Intent intent) {
        try {
            //Write file
            String filename = "syncRequest.json";
            // try-with-resources closes the writer before the file is read back for zipping.
            // MODE_PRIVATE overwrites any earlier copy in internal storage.
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(filename, Context.MODE_PRIVATE))) {
                outputStreamWriter.write(json);
            }

            // Same file that openFileOutput wrote, since it writes into getFilesDir.
            File fileEvents = new File(context.getFilesDir(), filename);

            compressSyncFile(fileEvents.getAbsolutePath(), "syncRequest.zip", context, url, intent);
        } catch (Exception e) {
            Logger2.info("ExceptionFile write failed: " + e.toString());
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
        // A null file means the sync folder could not be created, so the sync ends with a failure
        // broadcast and the latch is released.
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
            // Copy buffer: a 5000-byte request is read as 2048, 2048 and 904 bytes before read
            // returns -1.
            byte data[] = new byte[2048];

            // Every stream is closed when this block ends, also on an error. Closing completes the
            // zip central directory before the file is uploaded, so the length sent is final.
            try (FileOutputStream dest = new FileOutputStream(targetPath);
                 ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                         dest));
                 FileInputStream fi = new FileInputStream(source);
                 BufferedInputStream origin = new BufferedInputStream(fi, 2048)) {

                ZipEntry entry = new ZipEntry(source.substring(source
                        .lastIndexOf("/") + 1));
                out.putNextEntry(entry);
                int count;

                while ((count = origin.read(data, 0, 2048)) != -1) {
                    out.write(data, 0, count);
                }
            }
            // Only reached when zipping completed; the upload's callback sends the final
            // broadcast.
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
        File mediaStorageDir;
        // From Android 11 (API 30) on, the folder sits in the app's own external Pictures
        // directory; older versions use the shared external storage root. Both paths end in
        // ScoreKeeperSyncFile.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            mediaStorageDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator +  "ScoreKeeperSyncFile" + File.separator );
        } else {
             mediaStorageDir = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "ScoreKeeperSyncFile" + File.separator );
        }

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()
                && !mediaStorageDir.mkdirs()) {
            // An existing folder is reused. A failed mkdirs gives null, which compressSyncFile
            // turns into a failure broadcast.
            return null;
        }

        // Create a media file name
        return new File(mediaStorageDir.getPath() + File.separator
                + fileName);
    }

    public static void enqueueSync(Context context, Intent intent) {
        // Schedules the intent with job id 2, which JobIntentService expects to stay the same for
        // every enqueue of this class. onHandleWork later reads the bundle extra from this intent.
        JobIntentService.enqueueWork(context, SyncJobIntentService.class, 2, intent);
    }

    public static void runReportSyncFailure(SyncJobIntentService binder, int matchId, String requestBody, Intent intent) {
        // Forwards to reportSyncFailure on the given instance.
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
                    // A non-success code leaves Retrofit's body null. This parses the string null,
                    // throws JSONException and broadcasts failure.
                    JSONObject body = new JSONObject(String.valueOf(response.body()));
                    // optString returns an empty string instead of throwing when signed_url is
                    // absent.
                    String helpLink = body.optString("signed_url");

                    if (!AppUtils.isEmptyString(helpLink)) {
                        // With a signed url, the request is saved, zipped and uploaded as on the
                        // help-link path.
                        runSaveSyncRequest(SyncJobIntentService.this, request, getApplicationContext(), helpLink, intent);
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

    public static void runSaveSyncRequest(SyncJobIntentService binder, String requestBody, Context context, String url, Intent intent) {
        // Forwards to saveSyncRequest on the given instance; callbacks pass
        // SyncJobIntentService.this.
        binder.saveSyncRequest(requestBody, context, url, intent);
    }
}
