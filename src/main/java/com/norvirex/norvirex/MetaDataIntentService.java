/*
 * Downloads the city metadata changed since the last recorded sync, writes it to the local store
 * and announces completion with a broadcast limited to this app. The IntentService path and
 * MetaDataIntentJobService both end in the static sync method. sync makes blocking network calls,
 * so it must stay off the main thread.
 */
package com.norvirex.norvirex;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.JsonObject;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.model.City;

import org.json.JSONArray;

import app.booking.database.CityTable;
import app.logging.core.Logger2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import retrofit2.Response;

/** Syncs the cities changed since the stored "sync_date_time" into the local store, then broadcasts "intent_action_metadata_sync". */
public class MetaDataIntentService extends IntentService {
    public static final String ACTION_SYNC_DONE = "intent_action_metadata_sync";
    private static final String CHANNEL = "metadata_sync";

    public MetaDataIntentService() {
        super("MetaDataIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService from API 26 on, so it must go to the foreground at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            // The channel and notification id are fixed, so repeated starts reuse one
            // notification.
            startForeground(1001, new Notification.Builder(this, CHANNEL).setContentTitle(getString(R.string.app_name))
                    .setSmallIcon(android.R.drawable.stat_notify_sync).build());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sync(this);
    }

    /** Pulls every page of cities newer than the last sync (blocking, off the main thread), stores them, and tells the listeners. */
    public static void sync(Context context) {
        SharedPrefs prefs = SharedPrefs.getInstance(context, AppConstants.norvirexPref);
        // Defaults to 0 when no sync has finished yet.
        long datetime = prefs.getLong("sync_date_time", 0L);
        long page = 0;
        try {
            while (true) {
                // Page and datetime start at 0 and the stored value, then follow the previous
                // response's page block.
                Response<JsonObject> response = NorviRex.apiService.getMetaData(AppUtils.getApiHeader(context), null, page, datetime, 1000).execute();
                // A failed or empty HTTP response ends the loop without moving the stored
                // timestamp, so the next sync starts again from the old point; pages already
                // inserted stay.
                if (!response.isSuccessful() || response.body() == null) break;
                BaseResponse result = new BaseResponse(response.body());
                JSONArray cities = result.getJsonArray();
                if (cities != null && cities.length() > 0) {
                    ContentValues[] values = new ContentValues[cities.length()];
                    // A malformed element throws straight to the catch below, so that whole page
                    // is skipped and the loop ends.
                    for (int i = 0; i < cities.length(); i++) values[i] = new City(cities.getJSONObject(i)).getContentValue();
                    NorviRex.getInstance().getLocalStore().bulkInsert(CityTable.CITY_TABLE, values);
                }
                // With no page block the end is unknown, so the timestamp is not advanced.
                if (!result.hasPage()) break;
                if (!result.getPage().hasNextPage()) {
                    // Only reaching the last page records the server's time; for example, pages 0,
                    // 1 and 2, where page 2 has no next page, store page 2's server datetime.
                    prefs.putLong("sync_date_time", result.getPage().getServerdatetime());
                    break;
                }
                page = result.getPage().getNextPage();
                datetime = result.getPage().getDatetime();
            }
        } catch (Exception e) {
            Logger2.d("metadata sync failed: " + e.getMessage());
        }
        // Sent after success, failure or exception alike, so listeners must not assume new data
        // arrived.
        context.sendBroadcast(new Intent(ACTION_SYNC_DONE).setPackage(context.getPackageName()));
    }
}
