package com.norvirex.norvirex.user;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvirex.norvirex.NorviRex;

import app.util.AppUtils;
import retrofit2.Response;

/** Reads the phone's contacts and uploads them; reports inProgress (with percent), uploading, completed or error on "intent_sync_contact_broadcast". */
public class SyncContactsIntentService extends IntentService {
    public static final String ACTION = "intent_sync_contact_broadcast";

    public SyncContactsIntentService() {
        super("SyncContactsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        JsonArray contacts = new JsonArray();
        try (Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            int total = c == null ? 0 : c.getCount();
            while (c != null && c.moveToNext()) {
                JsonObject contact = new JsonObject();
                contact.addProperty("name", c.getString(0));
                contact.addProperty("mobile", c.getString(1).replaceAll("[^+0-9]", ""));
                contacts.add(contact);
                if (contacts.size() % 20 == 0 || contacts.size() == total) send("inProgress", contacts.size() * 100 / total, null);
            }
            send("uploading", 0, null);
            JsonObject body = new JsonObject();
            body.add("contacts", contacts);
            Response<JsonObject> r = NorviRex.apiService.uploadContacts(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), body).execute();
            if (r.isSuccessful()) send("completed", 100, null);
            else send("error", 0, r.message());
        } catch (Exception e) {
            send("error", 0, e.getMessage());
        }
    }

    private void send(String status, int progress, String message) {
        Intent i = new Intent(ACTION).setPackage(getPackageName()).putExtra("extra_status", status).putExtra("extraProgress", progress);
        if (message != null) i.putExtra("dialog_msg", message);
        sendBroadcast(i);
    }
}
