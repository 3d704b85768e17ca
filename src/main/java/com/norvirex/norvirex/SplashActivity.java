/*
 * Runs the launch sequence: onCreate shows the installed version and requests the association app
 * config, whose callback stores the config and then starts the version check. The version response
 * either shows a maintenance, force-update or optional-update dialog, or posts proceedRunnable
 * after one second to run openNextScreen. openNextScreen either downloads the country list into
 * the local country table or starts the metadata service, and then calls checkLoginAndNavigate,
 * which opens sign-up, profile or the screen chosen by handleAppLink from the launch link.
 * Failures show a toast and a retry button that restarts from the config request, while onStop and
 * onRestart cancel and resend a pending version check.
 */
package com.norvirex.norvirex;

import com.norvirex.norvirex.matches.MatchTeamActivity;
import com.norvirex.norvirex.team.TeamDetailProfileActivity;
import com.norvirex.norvirex.login.ProfileActivity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.norvirex.norvirex.tournament.AssociationMainActivity;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.badges.BadgeDetailActivity;
import com.norvirex.norvirex.login.SignUpActivity;
import com.norvirex.norvirex.login.PlayerProfileActivity;
import com.norvirex.norvirex.model.Country;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.model.YourAppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.SharedPrefs;
import app.util.AppUtils;
import app.booking.api.ApiCallback;
import app.core.main.Analytics;
import app.booking.database.CountryTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvirex.norvirex.scorecard.ScoreBoardActivity;

public class SplashActivity extends AppCompatActivity {
    /**
     * Filled once by showVersionName as "Version " plus the installed version name, for example
     * "Version 2.3".
     */
    public TextView versionText;
    /**
     * Decides whether checkLoginAndNavigate opens any screen. It is read from the stored onboarded
     * flag, or forced true after the country list loads. fetchMetaData reads it after routing to
     * decide whether to show the retry button.
     */
    public boolean isOnboarded = false;
    /**
     * Link data from the launching intent, captured once in onCreate. It is reset to null when a
     * linked screen returns or when the link cannot be parsed, which makes handleAppLink open the
     * main screen instead.
     */
    public Uri appLinkUri;
    /**
     * Hidden while a request runs; showErrorAndRetry makes it visible again.
     */
    public Button retryButton;
    public ProgressBar progressBar;
    /**
     * -1 until a version response arrives, then 1 for maintenance, 2 for force update or 3 for
     * optional update. The dialog's cancel listener reads this field and closes the app for 1 or
     * 2.
     */
    public int updateState = -1;
    /**
     * Set true only when the server reports neither maintenance nor a forced update.
     */
    public boolean isVersionChecked = false;
    /**
     * Created while the activity is constructed, so posted runnables run on the main thread; every
     * post here uses a 1000 ms delay.
     */
    public Handler handler = new Handler();
    /** Whether the version check is on its way (onStop cancels it). */
    public boolean versionCheckPending;
    /**
     * A single shared instance, posted from both the version response and the dialog actions, so
     * every path continues through openNextScreen.
     */
    public Runnable proceedRunnable = new Runnable() {
        @Override
        public void run() {
            openNextScreen();
        }
    };

    /**
     * Checks the app version with the server and shows the update or maintenance dialog when needed.
     */
    public final void checkAppVersion() {
        // Both stay null if the package lookup fails, and the request is then sent with null
        // values.
        String packageName = null, version = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            // Only the last dot-separated part of the package name is sent, e.g.
            // "com.norvirex.norvirex" gives "norvirex".
            packageName = getPackageName().split("\\.")[getPackageName().split("\\.").length - 1];
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Copied into a final local so the callback can build the version-specific "not now"
        // preference key.
        final String appVersion = version;

        ApiCallback mVersionCheckCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse er, BaseResponse br) {
                // Cleared before either outcome is handled, so onRestart does not resend a check
                // that has already answered.
                versionCheckPending = false;
                // On error the flow stops here until the retry button restarts it from the config
                // request.
                if (er != null) {
                    showErrorAndRetry(er.getMessage());
                    app.logging.core.Logger2.d("Error ", er.toString());
                } else {
                    app.logging.core.Logger2.d("CHECK FOR VERSION", "response: " + br);
                    JSONObject json;
                    try {
                        // Converts the Gson object into org.json so optString and optInt can be
                        // used. A missing key then reads as "" or 0 rather than throwing.
                        JsonObject jsonObject = (JsonObject) br.getData();
                        json = new JSONObject(jsonObject.toString());
                        // Preferences, dialogs and posts run on the main thread, whatever thread
                        // the callback arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Written on every successful response; it is stored as an empty
                                // string if the key is missing.
                                SharedPrefs.getInstance(SplashActivity.this, AppConstants.PREF_NAME).putString("pref_new_app_version", json.optString("current_app_version"));

                                // Any other code, including a missing one (optInt gives 0), skips
                                // all dialogs and proceeds after one second.
                                if (json.optInt("code") == 1) {
                                    String title = json.optString("title");
                                    // Maintenance is checked first, so when both flags are 1 only
                                    // the maintenance dialog appears.
                                    if (json.optInt("is_maintenance") == 1) {
                                        String message = json.optString("maintenance_message");
                                        updateState = 1;
                                        showUpdateDialog(title, message, updateState);
                                    } else if (json.optInt("is_force_update") == 1) {
                                        String message = json.optString("message");
                                        updateState = 2;
                                        showUpdateDialog(title, message, updateState);
                                    } else {
                                        isVersionChecked = true;
                                        // The key carries the installed version name, for example
                                        // "update_app_not_now_2.3". A "not now" choice therefore
                                        // silences the optional prompt only until the app's
                                        // version name changes.
                                        if (SharedPrefs.getInstance(SplashActivity.this, AppConstants.PREF_NAME).getBoolean("update_app_not_now_" + appVersion, false)) {
                                            handler.postDelayed(proceedRunnable, 1000);
                                        } else { // show not now dialog
                                            updateState = 3;
                                            String message = json.optString("message");
                                            showUpdateDialog(title, message, updateState);
                                        }


                                    }
                                } else {
                                    handler.postDelayed(proceedRunnable, 1000);
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Set before the request is queued, so an onStop that arrives before the response is
        // recorded as an interrupted check.
        versionCheckPending = true;
        // The "version_check" tag lets onStop cancel this request by name. The request sends the
        // platform "android", the version name and the last package-name segment.
        app.booking.api.ApiClient2.enqueue("version_check", NorviRex.apiService.checkVersion(AppUtils.getApiHeader(SplashActivity.this), NorviRex.getInstance().getAccessToken2(), "android", version, packageName), mVersionCheckCallback);
    }

    /**
     * clear local cache
     */
    public final void clearLocalCache() {
        // Wipes the data held by the static local store; openNextScreen calls this only on the
        // first run.
        NorviRex.getInstance();
        NorviRex.localStore.clearLocalData();
    }

    /**
     * Shows the dialog for each case: maintenance, force update or optional update.
     *
     * @param title      dialog title
     * @param message    dialog message
     * @param updateType 1 maintenance, 2 force update, 3 optional update
     */
    public final void showUpdateDialog(String title, String message, int updateType) {
        // A single listener serves both buttons and chooses its action by the clicked button's id.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    // The store page is opened and the activity finishes whether or not an app
                    // could handle the view intent.
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_ID")));
                        } catch (ActivityNotFoundException exception) {
                            exception.printStackTrace();
                        }
                        finish();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        // updateType comes from this call's argument. Declining in maintenance or
                        // force-update mode closes the app instead of continuing.
                        if (updateType == 1 || updateType == 2) {
                            finish();
                        } else {
                            // An optional update declined with "not now" is remembered per
                            // version, and the launch resumes after one second.
                            progressBar.setVisibility(View.VISIBLE);
                            // The version name is read again here, so if the lookup fails the key
                            // becomes "update_app_not_now_null".
                            String version = null;
                            try {
                                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                version = pInfo.versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }
                            SharedPrefs sharedPref = SharedPrefs.getInstance(SplashActivity.this, AppConstants.PREF_NAME);
                            sharedPref.putBoolean("update_app_not_now_" + version, true);
                            handler.postDelayed(proceedRunnable, 1000);
                        }
                        break;
                }
            }
        };
        // Reads the field updateState rather than the parameter. Both hold the same value because
        // the version callback sets the field just before it shows the dialog.
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (updateState == 1 || updateState == 2) {
                    finish();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    handler.postDelayed(proceedRunnable, 1000);
                }
            }
        };


        // Only types 1, 2 and 3 show a dialog; any other value shows nothing and proceeds nowhere.
        switch (updateType) {
            case 1:                 // maintenance mode
                // Skips the dialog when the activity is already finishing, because its window may
                // be gone by the time the dialog would attach.
                if (!isFinishing()) {
                    AppUtils.showAlertDialog(SplashActivity.this, title, message, "", "CANCEL", listener, true, onCancelListener);
                }
                break;
            case 2:                 // force update
                if (!isFinishing()) {
                    AppUtils.showAlertDialog(SplashActivity.this, title, message, "UPDATE", "CANCEL", listener, true, onCancelListener);
                }
                break;
            case 3:                 // not now
                if (!isFinishing()) {
                    AppUtils.showAlertDialog(SplashActivity.this, title, message, "UPDATE", "NOT NOW", listener, true, onCancelListener);
                }
                break;
        }
    }

    /**
     * Shows the app version name.
     */
    public final void showVersionName() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versionName = packageInfo.versionName;
            versionText.setText("Version " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the association app config, then checks the app version.
     */
    public final void fetchAppConfig() {

        // Despite its name, this callback handles the config response. On success it always hands
        // off to checkAppVersion.
        ApiCallback mVersionCheckCallback = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse er, BaseResponse br) {

                // On an error response the version check never starts, so the launch waits for the
                // retry button.
                if (er != null) {
                    showErrorAndRetry(er.getMessage());
                    app.logging.core.Logger2.d("getAppConfigData Error ", er.toString());
                } else {
                    try {
                        JSONObject jsonObject = br.getJsonObject();
                        app.logging.core.Logger2.d("getAppConfigData" + jsonObject);

                        // A null body skips storing the config but still goes on to the version
                        // check.
                        if (jsonObject != null) {
                            Gson gson = new Gson();
                            // Gson parses the body's string form into the config model. A parse
                            // failure is caught below and shows the retry button instead of
                            // checking the version.
                            YourAppConfig yourAppConfig = gson.fromJson(br.getJsonObject().toString(), YourAppConfig.class);
                            NorviRex.getInstance().setAppConfig(yourAppConfig);
                        }
                        checkAppVersion();

                    } catch (Exception e) {
                        e.printStackTrace();
                        showErrorAndRetry(e.getMessage());
                    }
                }
            }
        };

        // onStop does not cancel this request, so its callback can still run after the activity
        // stops.
        app.booking.api.ApiClient2.enqueue("get-associations-your-app-config-data", NorviRex.apiService.getAssociationAppConfig(AppUtils.getApiHeader(SplashActivity.this), NorviRex.getInstance().getAccessToken2(), app.booking.api.ApiConstants.ASSOCIATION_ID), mVersionCheckCallback);
    }

    /**
     * Function to handle app link click
     */
    public final void handleAppLink() {
        app.logging.core.Logger2.d("appLinkData " + appLinkUri);
        // An absent link, or one that isEmptyString reports as empty, goes straight to the main
        // screen.
        if (appLinkUri != null && !AppUtils.isEmptyString(appLinkUri.toString())) {

            String path = appLinkUri.toString();
            if (path.contains("www")) {
                path = path.replace("www.", "");
            }
            // The branches use contains, so the first matching prefix wins. Most branches take the
            // second path segment as the id, for example "/scorecard/1234/..." gives "1234". A
            // missing segment throws IndexOutOfBoundsException, which checkLoginAndNavigate
            // catches.
            List<String> params = appLinkUri.getPathSegments();
            if (path.contains("http://sportsportal.example/scorecard/") || path.contains("https://sportsportal.example/scorecard/")) {
                String id = params.get(1);

                // Strips the characters - + . ^ : and , from the id, for example "12,345" becomes
                // "12345". Any other non-digit makes parseInt throw NumberFormatException, which
                // is handled the same way as a missing segment.
                id = id.replaceAll("[-+.^:,]", "");

                int iMatchId = Integer.parseInt(id);

                Intent intent = new Intent(SplashActivity.this, ScoreBoardActivity.class);
                intent.putExtra("showHeroes", true);
                intent.putExtra("fromMatch", true);
                intent.putExtra("match_id", iMatchId);
                intent.putExtra("extra_from_notification", true);
                // Request code 1 routes the return through onActivityResult, which then opens the
                // main screen. The splash screen stays underneath until that happens.
                startActivityForResult(intent, 1);
            } else if (path.contains("http://sportsportal.example/match-detail/") || path.contains("http://sportsportal.example/upcoming-match/") || path.contains("https://sportsportal.example/match-detail/") || path.contains("https://sportsportal.example/upcoming-match/")) {
                // Match-detail and upcoming-match links use the last path segment instead of the
                // second, for example ".../upcoming-match/abc/567" gives "567".
                String id = appLinkUri.getLastPathSegment();

                id = id.replaceAll("[-+.^:,]", "");

                int iMatchId = Integer.parseInt(id);

                Intent intent = new Intent(SplashActivity.this, MatchTeamActivity.class);
                intent.putExtra("matchId", iMatchId);
                intent.putExtra("from_notification", true);
                startActivityForResult(intent, 1);
            } else if (path.contains("http://sportsportal.example/gamification/") || path.contains("https://sportsportal.example/gamification/")) {
                String id = params.get(1);

                id = id.replaceAll("[-+.^:,]", "");

                int iBadgeId = Integer.parseInt(id);

                Intent intent = new Intent(SplashActivity.this, BadgeDetailActivity.class);
                intent.putExtra("position", 0);
                intent.putExtra("my_badges", false);
                intent.putExtra("extra_is_news_feed", true);
                intent.putExtra("badges_list", new ArrayList<>());
                intent.putExtra("gamification_id", iBadgeId);
                startActivityForResult(intent, 1);
            } else if (path.contains("http://sportsportal.example/player-profile/") || path.contains("https://sportsportal.example/player-profile/")) {
                String id = params.get(1);

                id = id.replaceAll("[-+.^:,]", "");

                int userId = Integer.parseInt(id);

                Intent intent = new Intent(SplashActivity.this, PlayerProfileActivity.class);
                if (!NorviRex.getInstance().isLoggedOut()) {
                    // myProfile is true only when a logged-in user's own id matches the linked id.
                    intent.putExtra("myProfile", (userId == NorviRex.getInstance().getCurrentUser().getUserId()));
                } else {
                    intent.putExtra("myProfile", false);
                }
                intent.putExtra("playerId", userId);
                startActivityForResult(intent, 1);
            } else if (path.contains("http://sportsportal.example/team-profile/") || path.contains("https://sportsportal.example/team-profile/")) {
                String id = params.get(1);

                id = id.replaceAll("[-+.^:,]", "");

                int iTeamId = Integer.parseInt(id);

                Intent intent = new Intent(SplashActivity.this, TeamDetailProfileActivity.class);
                // The team id is passed as a String, for example 42 becomes "42".
                intent.putExtra("teamId", "" + iTeamId);
                startActivityForResult(intent, 1);

            } else if (path.contains("https://sportsportal.example/association-quiz")) {
                Intent intent = new Intent(SplashActivity.this, com.norvirex.norvirex.quiz.AllQuizPollActivityKt.class);
                intent.putExtra("extra_is_quiz", true);
                startActivityForResult(intent, 1);

            } else if (path.contains("https://sportsportal.example/association-poll")) {
                Intent intent = new Intent(SplashActivity.this, com.norvirex.norvirex.quiz.AllQuizPollActivityKt.class);
                intent.putExtra("extra_is_quiz", false);
                startActivityForResult(intent, 1);
            } else if (path.contains("http://sportsportal.example/cricket-news/") || path.contains("https://sportsportal.example/cricket-news/")) {
                String id = params.get(1);

                id = id.replaceAll("[-+.^:,]", "");

                int iNewsId = Integer.parseInt(id);
                Intent intent = new Intent(SplashActivity.this, NewsDetailActivity.class);
                intent.putExtra("newsId", iNewsId);
                intent.putExtra("isAssociationNews", true);
                startActivityForResult(intent, 1);
            } else {
                //WHEN UNIVERSAL LINK MATCHES NO KNOWN PAGE
                Intent intent = new Intent(SplashActivity.this, AssociationMainActivity.class);
                // Forwards the launch intent's extras to the main screen. The splash then
                // finishes, so back does not return to it.
                if (getIntent().getExtras() != null)
                    intent.putExtras(getIntent().getExtras());
                startActivity(intent);
                finish();
            }
        } else {
            //WHEN UNIVERSAL LINK IS BLANK
            Intent intent = new Intent(SplashActivity.this, AssociationMainActivity.class);
            if (getIntent().getExtras() != null)
                intent.putExtras(getIntent().getExtras());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing the link first sends handleAppLink down its blank-link branch, whatever request
        // or result code arrived. It therefore opens the main screen and finishes instead of
        // reopening the same link.
        appLinkUri = null;
        handleAppLink();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // Analytics is initialized before any request is sent or any screen is opened.
        Analytics.initialize(SplashActivity.this);

        appLinkUri = getIntent().getData();
        versionText = (TextView) findViewById(R.id.splash_txt_version);
        retryButton = (Button) findViewById(R.id.btn_try);
        progressBar = (ProgressBar) findViewById(R.id.progressBarSync);
        showVersionName();

        // load the app config, then check the app version
        fetchAppConfig();

        // retry button click
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry restarts from the config request, not from the step that failed; with no
                // network it only shows the error again.
                if (AppUtils.isNetworkAvailable(SplashActivity.this)) {
                    retryButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    fetchAppConfig();
                } else {
                    progressBar.setVisibility(View.GONE);
                    showErrorAndRetry(getResources().getString(R.string.alert_no_internet_found));
                }
            }
        });
    }

    @Override
    public void onStop() {
        // Cancels only the version check, which onRestart sends again. The other requests can
        // still call back after the activity stops.
        app.booking.api.ApiClient2.cancel("version_check");
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Resends only a check that was still outstanding when onStop cancelled it; an answered
        // check has already cleared the flag.
        if (versionCheckPending) {
            checkAppVersion();
        }
    }

    /**
     * Open next screen.
     */
    public final void openNextScreen() {
        SharedPrefs pref = SharedPrefs.getInstance(SplashActivity.this, AppConstants.PREF_NAME);

        // The default true means the first launch, with nothing stored, clears local data exactly
        // once before the flag is written false.
        if (pref.getBoolean(AppConstants.PREF_FIRST_RUN, true)) {
            pref.putBoolean(AppConstants.PREF_FIRST_RUN, false);
            clearLocalCache();
        }

        SharedPrefs.getInstance(SplashActivity.this, AppConstants.PREF_NAME).getBoolean("profile_flow_started", false);
        // With no current user, the country list is loaded before routing. Otherwise the
        // background service is started and routing uses the stored onboarded flag at once.
        if (NorviRex.getInstance().getCurrentUser() == null) {
            fetchMetaData(AppUtils.getApiHeader(this));
        } else {
            startMetaDataService();
        }
    }

    public final void checkLoginAndNavigate(boolean isPageLoaded) {

        // If the stored flag is false, none of the branches below runs and no screen is opened
        // from this call.
        if (!isPageLoaded) {
            SharedPrefs pref = SharedPrefs.getInstance(SplashActivity.this, AppConstants.PREF_NAME);
            isOnboarded = pref.getBoolean(AppConstants.PREF_ONBOARDED, false);
        } else {
            isOnboarded = true;
            // Once the countries have loaded, later launches may route without loading them again.
            SharedPrefs.getInstance(SplashActivity.this, AppConstants.PREF_NAME).putBoolean(AppConstants.PREF_ONBOARDED, true);
        }
        boolean isProfileFlowStart = SharedPrefs.getInstance(SplashActivity.this, AppConstants.PREF_NAME).getBoolean("profile_flow_started", false);
        User user = NorviRex.getInstance().getCurrentUser();
        app.logging.core.Logger2.d("User data: %s", user);


        if (isOnboarded) {
            // Sign-up takes priority over profile completion and any pending link, so links are
            // not followed while logged out.
            if (NorviRex.getInstance().isLoggedOut()) {
                startActivity(new Intent(SplashActivity.this, SignUpActivity.class));
                finish();
            } else if (isProfileFlowStart && user != null) {
                Intent profileIntent = new Intent(SplashActivity.this, ProfileActivity.class);
                profileIntent.putExtra("phone_no", user.getMobile());
                profileIntent.putExtra("is_campaign_start", false);
                profileIntent.putExtra("country_code", user.getCountryCode());
                startActivity(profileIntent);
                finish();
            } else {
                try {
                    handleAppLink();
                } catch (IndexOutOfBoundsException | NumberFormatException e) {
                    appLinkUri = null;
                    handleAppLink();
                }
            }
        }
    }

    /**
     * Shows the error and the retry button.
     *
     * @param error message to show
     */

    public final void showErrorAndRetry(String error) {
        // Besides the toast, the progress bar is hidden and the retry button shown, which leaves
        // the launch paused until the user taps retry.
        AppUtils.showToast(SplashActivity.this, error, Toast.LENGTH_LONG, false);
        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    public final void startMetaDataService() {

        Intent intent = new Intent(this, MetaDataIntentService.class);
        // From Android O onward a background start has to go through startForegroundService, and
        // the service must then call startForeground within the platform's time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(intent);
        } else {
            startService(intent);
        }
        // Routes immediately, without waiting for the service, using the stored onboarded flag.
        checkLoginAndNavigate(false);
    }

    public final void fetchMetaData(String auth) {

        ApiCallback mMetaDataCallBack = new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, final BaseResponse result) {
                if (errorResponse != null) {
                    // Routes first with the stored flag. The error is shown only if that left the
                    // user un-onboarded, since an onboarded user has already left this screen.
                    checkLoginAndNavigate(false);
                    if (!isOnboarded) {
                        showErrorAndRetry(errorResponse.getMessage());
                    }
                    return;
                }

                SplashActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        app.logging.core.Logger2.d("SplashActivity", "response: " + String.valueOf(result));
                        try {
                            // Each element becomes a Country and its ContentValues, and all rows
                            // are inserted in one call after the loop. A parse error therefore
                            // stores nothing, yet routing below still marks the user as onboarded.
                            JsonArray jsonArray = (JsonArray) result.getData();
                            app.logging.core.Logger2.d("JSON " + jsonArray);

                            JSONArray countriesArr = new JSONArray(jsonArray.toString());
                            // An empty list skips the insert but still routes with true.
                            if (countriesArr.length() > 0) {
                                ContentValues[] contentValue = new ContentValues[countriesArr.length()];
                                for (int i = 0; i < countriesArr.length(); i++) {
                                    Country country = new Country(countriesArr.getJSONObject(i));
                                    contentValue[i] = country.getContentValue();
                                }
                                NorviRex.getInstance();
                                NorviRex.localStore.insertAll(CountryTable.CONTENT_URI, contentValue);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        checkLoginAndNavigate(true);
                    }
                });
            }
        };

        // The "get_metadata" tag is not cancelled in onStop, so this callback can still run after
        // the activity stops.
        app.booking.api.ApiClient2.enqueue("get_metadata", NorviRex.apiService.getMetadata(auth), mMetaDataCallBack);
    }
}
