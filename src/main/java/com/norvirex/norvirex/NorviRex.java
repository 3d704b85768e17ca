/*
 * Application subclass that holds app-wide state and two MQTT connections, one for live match
 * topics and one for player chat. onCreate builds the REST service and the local database, then
 * starts the analytics, logging and EvteTra SDKs; static fields expose these under several alias
 * names. The user, ads, premium, help-video, profile and config objects are read lazily as JSON
 * from SharedPrefs through Gson and cached in fields, and each setter writes both. Match topics
 * are built from prefix fields plus the stored matchId, and what the match client subscribes after
 * connecting depends on sessionType, screenType and the widget flag. Incoming MQTT messages, chat
 * publish results and OTP countdown ticks all leave this class as local broadcasts.
 */
package com.norvirex.norvirex;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Environment;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvirex.norvirex.model.AppAdsSettings;
import com.norvirex.norvirex.model.BallStatistics;
import com.norvirex.norvirex.model.HelpVideos;
import com.norvirex.norvirex.model.PremiumFeaturesSettings;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.model.YourAppConfig;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.smartlook.sdk.smartlook.SmartlookBase;
import com.truecaller.android.sdk.TrueProfile;
import com.evtetra.sdk.EvteTra;
import com.evtetra.sdk.EvteTraOptions;
import com.evtetra.sdk.EvteTraTheme;

import app.util.AppConstants;
import app.util.SharedPrefs;
import app.booking.api.ApiService;
import app.booking.api.ConstantsValues;
import app.booking.api.ServiceGenerator;
import app.booking.api.ServiceOptions;
import app.booking.database.DatabaseHelper;
import com.facebook.appevents.AppEventsLogger;
import app.logging.core.Logger2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;

public class NorviRex extends Application {

    /**
     * Set by the constructor, so it points at the object the platform created; getInstance and
     * getApp hand it to code that has no Context.
     */
    public static NorviRex instance = null;
    /**
     * Created in onCreate, or on demand by getLocalStore; the three alias fields below are
     * assigned in the same chained statement, so they name the same object.
     */
    public static DatabaseHelper localStore;
    /** The same local store, under the name several screens read it by. */
    public static DatabaseHelper database;
    /** The same local store, as the scorecard recalculation reads it. */
    public static DatabaseHelper dataManager;
    /** The same local store, as the explore page reads it. */
    public static DatabaseHelper localDatabase;
    /**
     * Cached copy of the user stored under current_user; null until getCurrentUser loads it or
     * saveCurrentUser sets it, and null again after logout or clearCurrentUser.
     */
    public User currentUser;
    /**
     * These cached objects load lazily from JSON stored in SharedPrefs: each getter fills its
     * field on first success, and the matching setter replaces both the field and the stored copy.
     */
    public AppAdsSettings adsSettings;
    public PremiumFeaturesSettings premiumFeaturesSettings;
    public HelpVideos helpVideos;
    public TrueProfile trueProfile;
    public YourAppConfig appConfig;
    /**
     * A match topic is a prefix followed by the numeric match id, so pinScoreTopicPrefix with
     * match 57 gives pinscore-57.
     */
    public final String pinScoreTopicPrefix = "pinscore-";
    public final String matchNotificationPrefix = "matchnotification-";
    public final String miniScorecardPrefix = "miniscorecard-";
    public final String scorecardPrefix = "scorecard-";
    public final String viewerCountPrefix = "viewercount-";
    public final String chatMatchPrefix = "chat-match-";
    public final String matchInsightsPrefix = "matchinsights-";
    public final String matchEventPrefix = "matchevent-";
    public String matchVideoPrefix = "matchvideo-";
    public final String lastSyncPrefix = "lastsync_android-";
    /**
     * The match the client is following, set by connectMqtt; every topic helper that takes no id
     * appends this value.
     */
    public int matchId;
    /**
     * Chooses the topic set after a connect or reconnect: 0, -1, 1, 2 and 3 each map to a
     * different list in connectMqtt. The default -1, together with the widget flag, picks between
     * the full scorecard set and the pin-score set.
     */
    public int screenType = -1;
    /**
     * Only MATCH sessions subscribe to anything in connectMqtt's callbacks.
     */
    public SessionType sessionType = SessionType.MATCH;
    /**
     * Two independent clients, each with its own broker, client id and subscriptions: mqttClient
     * carries match topics and chatMqttClient carries playerChat- topics.
     */
    public MqttAndroidClient mqttClient;
    public MqttAndroidClient chatMqttClient;
    /**
     * Broker addresses are built once, when the object is created, from ConstantsValues server
     * strings plus the port.
     */
    public String brokerUrl = ConstantsValues.Mqtt_SERVER + ConstantsValues.mqttPort();
    public String chatBrokerUrl = ConstantsValues.CHAT_Mqtt_SERVER + ConstantsValues.mqttPort();
    /**
     * Regenerated for every new client as the base, a random number from 0 to 100, and the current
     * time in milliseconds, so consecutive clients get different ids.
     */
    public String clientId;
    public String clientIdBase = "cha";
    public String chatClientId;
    public String chatClientIdBase = "chat-a";
    public String matchScorerAlertPrefix = "matchScorerAlert-";
    public String scorerNotificationPrefix = "scorernotification-";
    public String playerChatPrefix = "playerChat-";
    /**
     * Ball-by-ball statistics keyed by innings number; onCreate seeds innings 0 with an empty
     * list, so readers of that key find a list.
     */
    public Map<Integer, List<BallStatistics>> ballStatsByInnings = new HashMap<>();
    /**
     * Non-null only while a countdown runs; startOtpTimer checks it so a second timer is not
     * started, and cancelOtpTimer resets it.
     */
    public CountDownTimer otpTimer=null;
    /**
     * Fallback OTP countdown lengths in seconds, used when no override is stored in SharedPrefs.
     */
    public final long otpTimeoutIndia = 60;
    public final long otpTimeoutOutside = 120;

    /**
     * Records this object in the static instance field; getInstance relies on this to return the
     * platform-created application.
     */
    public NorviRex() {
        instance = this;
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // A failure here is only printed, and start-up carries on.
        try {
            // Install secondary dex files before the app starts
            androidx.multidex.MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The REST service is created first and copied into its two alias fields, so it exists
        // before any later start-up step can fail.
        apiService = ServiceGenerator.createService(ApiService.class, new ServiceOptions());
        apiClient = apiService;
        apis = apiService;

        // Session recording starts with an API key read from the string resources.
        SmartlookBase.setupAndStartRecording(getString(R.string.smart_look_api_key));
        ballStatsByInnings.put(0, new ArrayList<>());
        try {
            // This has its own try block, so a database failure leaves the store fields null
            // without stopping the SDK setup below; getLocalStore retries the creation later.
            dataManager = database = localDatabase = localStore = new DatabaseHelper(getApplicationContext());

        } catch (Exception e) {
            e.printStackTrace();
        }

        // All SDK setup shares one try block, so an exception in one step skips every step after
        // it and is only printed.
        try {

            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
            // The constructor has already set instance; assigning it again keeps getInstance
            // pointing at this object.
            instance = this;

            com.google.firebase.FirebaseApp.initializeApp(this);
            AppEventsLogger.activateApp(this);

            // Initialise logger
            Logger2.init(this.getString(R.string.app_name), false);

            // The theme is wrapped in the options object that EvteTra.INSTANCE.init receives, with
            // English as the locale, so both must be built before init.
            EvteTraTheme evteTraTheme = new EvteTraTheme(
                    androidx.core.content.ContextCompat.getColor(this, R.color.light_gray),
                    Color.WHITE,
                    androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryDark),
                    getString(R.string.app_name),
                    1
            );

            EvteTraOptions evteTraOptions = new EvteTraOptions(
                    false,
                    evteTraTheme,
                    Locale.ENGLISH);

            EvteTra.INSTANCE.init(this, evteTraOptions);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static readers used from the anonymous MQTT callbacks, so a callback sees the field values
     * at the moment it runs rather than at connect time.
     */
    public static SessionType getSessionType(NorviRex context) {
        return context.sessionType;
    }

    public static int getMatchId(NorviRex context) {
        return context.matchId;
    }

    public static int getScreenType(NorviRex context) {
        return context.screenType;
    }

    public static String getMatchVideoPrefix(NorviRex context) {
        return context.matchVideoPrefix;
    }

    /**
     * MATCH turns on topic subscription after connecting; MARKETPLACE connects without subscribing
     * to any match topic.
     */
    public enum SessionType {
        MATCH, MARKETPLACE
    }

    /**
     * Returns the shared store, creating it on first use if onCreate's attempt failed or has not
     * run; a creation failure is printed and null is returned.
     */
    public DatabaseHelper getLocalStore() {
        if (localStore == null) {
            try {
                dataManager = database = localDatabase = localStore = new DatabaseHelper(getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localStore;
    }
    /** The local store, under the property name Kotlin screens read (getApp().database). */
    public DatabaseHelper getDatabase() {
        return getLocalStore();
    }
    public DatabaseHelper getLocalStorage() {
        return getLocalStore();
    }
    public static ApiService apiService;
    /** The same service, under the name some screens use. */
    public static ApiService apiClient;
    /** apiService under the team-compare screens' name. */
    public static ApiService apis;

    /**
     * Returns the instance recorded by the constructor. If there is none, it constructs one and
     * calls onCreate on it directly, which also rebuilds the API service and the database.
     */
    public static NorviRex getInstance() {
        if (instance == null || !(instance instanceof NorviRex)) {
            instance = new NorviRex();
            instance.onCreate();
        }
        return instance;
    }

    /**
     * String concatenation turns a null directory into the text "null", so callers always get a
     * string, never null.
     */
    public String getPicturesDirectory() {
        return "" + getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Returns the cached settings, or loads them from the app_ads_settings preference. An empty
     * preference and a parse failure both return a fresh default AppAdsSettings that is not
     * cached, so the next call reads the preference again.
     */
    public AppAdsSettings getAdsSettings() {
        if (adsSettings == null) {
            String data = SharedPrefs.getInstance(this, AppConstants.norvirexPref).getString("app_ads_settings");
            Logger2.d("Raw user data from preference: '%s'", data);
            if (data.trim().length() == 0) {
                return new AppAdsSettings();
            } else {
                try {
                    AppAdsSettings userSettings = new Gson().fromJson(data,
                            AppAdsSettings.class);
                    setAdsSettings(userSettings);
                } catch (Exception ignore) {
                }
            }
        }
        return adsSettings == null ? new AppAdsSettings() : adsSettings;
    }

    /**
     * Works like getAdsSettings, but returns null instead of a default object when nothing is
     * stored or parsing fails, so callers must check for null.
     */
    public PremiumFeaturesSettings getPremiumFeaturesSettings() {
        if (premiumFeaturesSettings == null) {
            String data = SharedPrefs.getInstance(this, AppConstants.norvirexPref).getString("premium_feature_settings");
            Logger2.d("Raw user data from preference: '%s'", data);
            if (data.trim().length() == 0) {
                return null;
            } else {
                try {
                    PremiumFeaturesSettings userSettings = new Gson().fromJson(data,
                            PremiumFeaturesSettings.class);
                    setPremiumFeaturesSettings(userSettings);
                } catch (Exception ignore) {
                }
            }
        }
        return premiumFeaturesSettings;
    }

    /**
     * Loads the key_help_videos preference once; returns null when it is empty or cannot be
     * parsed.
     */
    public HelpVideos getHelpVideos() {
        if (helpVideos == null) {
            String data = SharedPrefs.getInstance(this, AppConstants.norvirexPref).getString("key_help_videos");
            Logger2.d("Raw user data from preference: '%s'", data);
            if (data.trim().length() == 0) {
                return null;
            } else {
                try {
                    HelpVideos userSettings = new Gson().fromJson(data,
                            HelpVideos.class);
                    setHelpVideos(userSettings);
                } catch (Exception ignore) {
                }
            }
        }
        return helpVideos;
    }

    /**
     * Loads the profile saved by setTrueProfile from true_profile; returns null when none is
     * stored, which is also the state after clearTrueProfile.
     */
    public TrueProfile getTrueProfile() {
        if (trueProfile == null) {
            String data = SharedPrefs.getInstance(this, AppConstants.norvirexPref).getString("true_profile");
            Logger2.d("Raw user data from preference: '%s'", data);
            if (data.trim().length() == 0) {
                return null;
            } else {
                try {
                    TrueProfile userSettings = new Gson().fromJson(data, TrueProfile.class);
                    setTrueProfile(userSettings);
                } catch (Exception ignore) {
                }
            }
        }
        return trueProfile;
    }

    /**
     * An empty preference returns a new default YourAppConfig without caching it, while a parse
     * failure returns null because appConfig stays unset.
     */
    public YourAppConfig getAppConfig() {
        if (appConfig == null) {
            String data = SharedPrefs.getInstance(this, AppConstants.norvirexPref).getString("your_app_settings");
            Logger2.d("Raw user data from preference: '%s'", data);
            if (data.trim().length() == 0) {
                return new YourAppConfig();
            } else {
                try {
                    YourAppConfig appConfigs = new Gson().fromJson(data,
                            YourAppConfig.class);
                    setAppConfig(appConfigs);
                } catch (Exception ignore) {
                }
            }
        }
        return appConfig;
    }

    /**
     * Return current user
     *
     * @return current user, null if no user logged in
     */
    public User getCurrentUser() {
        // There is no catch here, unlike in the settings getters, so malformed stored JSON throws
        // from this method. A loaded user passes through saveCurrentUser, which rewrites the
        // preference and the stored mobile number.
        if (currentUser == null) {
            String data = SharedPrefs.getInstance(this, AppConstants.norvirexPref).getString("current_user");
            Logger2.d("Raw user data read from preference");
            if (data.trim().length() == 0) {
                return null;
            } else {
                JsonObject userJson = new Gson().fromJson(data,
                        JsonObject.class);
                saveCurrentUser(userJson);
            }
        }
        return currentUser;
    }

    /**
     * Depends on getCurrentUser, so a user kept only in the preferences still counts as logged in
     * after clearCurrentUser.
     */
    public boolean isLoggedOut() {
        return getCurrentUser() == null;
    }

    /**
     * Return current authorization token
     *
     * @return authorization token, null if user not logged in
     */
    public String getAccessToken2() {
        // isLoggedOut loads the user, so the getCurrentUser call below returns the cached object
        // without reading the preferences again.
        if (isLoggedOut()) {
            return null;
        }
        return getCurrentUser().getAccessToken();
    }

    /**
     * The raw JSON is written before User.fromJson runs, so if parsing fails the preference holds
     * the new JSON while currentUser keeps its old value. The user's mobile number is copied to
     * pref_key_my_number on every save.
     */
    public void saveCurrentUser(JsonObject userJson) {
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putString("current_user", userJson.toString());
        currentUser = User.fromJson(userJson);
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putString("pref_key_my_number", currentUser.getMobile());

    }

    /**
     * Each setter serialises with Gson, writes the preference and then updates the cache, so the
     * next getter call returns this same object without reading storage.
     */
    public void setAdsSettings(AppAdsSettings adsSettings) {
        String jsonUserSetting = new Gson().toJson(adsSettings);
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putString("app_ads_settings", jsonUserSetting);
        this.adsSettings = adsSettings;
    }

    public void setHelpVideos(HelpVideos helpVideos) {
        String jsonUserSetting = new Gson().toJson(helpVideos);
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putString("key_help_videos", jsonUserSetting);
        this.helpVideos = helpVideos;
    }

    public void setPremiumFeaturesSettings(PremiumFeaturesSettings premiumFeaturesSettings) {
        String jsonUserSetting = new Gson().toJson(premiumFeaturesSettings);
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putString("premium_feature_settings", jsonUserSetting);
        this.premiumFeaturesSettings = premiumFeaturesSettings;
    }

    public void setTrueProfile(TrueProfile trueProfile) {
        String jsonUserSetting = new Gson().toJson(trueProfile);
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putString("true_profile", jsonUserSetting);
        this.trueProfile = trueProfile;
    }

    public void setAppConfig(YourAppConfig appConfigs) {
        String jsonUserSetting = new Gson().toJson(appConfigs);
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putString("your_app_settings", jsonUserSetting);
        this.appConfig = appConfigs;
    }

    /**
     * sets current user forcibly to null without removing any data from preference
     */
    public void clearCurrentUser() {
        // Because the preference stays, the next getCurrentUser call reloads the same user from
        // storage.
        currentUser = null;
    }

    /**
     * Removes the stored user and blanks the cached feed, match, tournament and player-id
     * preferences. The ads, premium, help-video, profile and config entries stay in place, and no
     * MQTT connection is closed here.
     */
    public void logout() {
        currentUser = null;
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).remove("current_user");
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putString("my_player_ids", "");
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putString("pref_looking_feed_data", "");
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putString("pref_news_feed_data", "");
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putString("pref_market_feed_data", "");
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putString("pref_my_matches_data", "");
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).putString("pref_tournament_data", "");
    }

    /**
     * Subscribes the five scorecard-view topics for the given match and stores screenType, but
     * leaves the stored matchId unchanged, so the unsubscribe helpers later use the matchId from
     * connectMqtt. Example: matchId 57 subscribes miniscorecard-57, chat-match-57, scorecard-57,
     * viewercount-57 and lastsync_android-57.
     */
    public void resubscribeMatchTopics(int matchId, int screenType) {
        this.screenType = screenType;
        subscribe(miniScorecardPrefix + matchId);
        subscribe(chatMatchPrefix + matchId);
        subscribe(scorecardPrefix + matchId);
        subscribe(viewerCountPrefix + matchId);
        subscribe(lastSyncPrefix + matchId);

    }

    /**
     * Goes through the chat client; if that client does not exist yet, subscribeChat only logs.
     */
    public void subscribeChatTopic(long conversationId) {
        subscribeChat(playerChatPrefix + conversationId);

    }

    /**
     * Uses the stored matchId; the screenType stored here also changes which topic set
     * connectMqtt's reconnect callback chooses.
     */
    public void resubscribeMatchInsights(int screenType) {
        this.screenType = screenType;
        subscribe(matchInsightsPrefix + matchId);
        subscribe(matchEventPrefix + matchId);
    }

    /**
     * Unsubscribes all nine match topics for the stored matchId, then disconnects. Each
     * unsubscribe call catches its own exceptions, so a missing client there only prints a stack
     * trace.
     */
    public void disconnectMqtt(final boolean reconnect) {
        try {
            unsubscribe(pinScoreTopicPrefix + matchId);
            unsubscribe(matchNotificationPrefix + matchId);
            unsubscribe(chatMatchPrefix + matchId);

            unsubscribe(miniScorecardPrefix + matchId);
            unsubscribe(scorecardPrefix + matchId);
            unsubscribe(viewerCountPrefix + matchId);
            unsubscribe(matchInsightsPrefix + matchId);
            unsubscribe(matchEventPrefix + matchId);
            unsubscribe(lastSyncPrefix + matchId);

            if (mqttClient != null) {
                // Success and failure both release the client and null the field, so a reconnect
                // passes connectMqtt's is-connected check and builds a new client with the stored
                // session, match and screen values and the widget flag off.
                mqttClient.disconnect().setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        showToast(NorviRex.this, getString(R.string.successfully_disconnected));
                        if (mqttClient != null) {
                            mqttClient.unregisterResources();
                            mqttClient = null;
                        }
                        if (reconnect) {
                            connectMqtt(getSessionType(NorviRex.this), getMatchId(NorviRex.this), false, getScreenType(NorviRex.this));

                        }
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        showToast(NorviRex.this, getString(R.string.disconnected_anyway));
                        if (mqttClient != null) {
                            mqttClient.unregisterResources();
                            mqttClient = null;
                        }
                        if (reconnect) {
                            connectMqtt(getSessionType(NorviRex.this), getMatchId(NorviRex.this), false, getScreenType(NorviRex.this));

                        }
                    }
                });
            }

        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Follows the same sequence as disconnectMqtt for the chat client: auto_id names the
     * conversation topic to drop and, with reconnect set, the one connectChatMqtt subscribes
     * afterwards.
     */
    public void disconnectChatMqtt(final boolean reconnect, long auto_id) {
        try {
            unsubscribeChat(playerChatPrefix + auto_id);


            if (chatMqttClient != null) {
                final long auto_id1 = auto_id;
                chatMqttClient.disconnect().setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        showToast(NorviRex.this, getString(R.string.successfully_disconnected));
                        if (chatMqttClient != null) {
                            chatMqttClient.unregisterResources();
                            chatMqttClient = null;
                        }
                        if (reconnect) {
                            connectChatMqtt(auto_id1);

                        }
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        showToast(NorviRex.this, getString(R.string.disconnected_anyway));
                        if (chatMqttClient != null) {
                            chatMqttClient.unregisterResources();
                            chatMqttClient = null;
                        }
                        if (reconnect) {
                            connectChatMqtt(auto_id1);

                        }
                    }
                });
            }

        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops the two scorer topics and disconnects. On success, resources are unregistered but
     * mqttClient keeps its reference, unlike in disconnectMqtt; on failure nothing is released.
     */
    public void disconnectScorer() {
        try {
            unsubscribe(matchScorerAlertPrefix + matchId);
            unsubscribe(scorerNotificationPrefix + matchId);


            mqttClient.disconnect().setActionCallback(new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    showToast(NorviRex.this, getString(R.string.successfully_disconnected));
                    if (mqttClient != null) {
                        mqttClient.unregisterResources();
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    showToast(NorviRex.this, getString(R.string.disconnected_anyway));

                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns early if a chat client is already connected, in which case cid is ignored and no
     * subscription is made. An exception from isConnected also returns without connecting.
     */
    public void connectChatMqtt(final long cid) {
        try {
            if (chatMqttClient != null && chatMqttClient.isConnected()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        // Example id: chat-a-42- followed by the current milliseconds; the random part ranges from
        // 0 to 100.
        chatClientId = chatClientIdBase + "-" + new Random().nextInt(101) + "-" + System.currentTimeMillis();
        Logger2.d("clientIdChat " + chatClientId);
        // Disconnects and unregisters any previous chat client before its field is overwritten.
        releaseClient(chatMqttClient);
        chatMqttClient = new MqttAndroidClient(getApplicationContext(), chatBrokerUrl, chatClientId);
        // Chat messages take the same broadcast route as match messages, so receivers tell them
        // apart by the topic extra.
        chatMqttClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                Logger2.d("Chat Message: " + topic + " : " + new String(message.getPayload()));
                showToast(NorviRex.this, getString(R.string.message_arrived));
                relayMqttMessage(NorviRex.this, topic, new String(message.getPayload()));
            }

            @Override
            public void connectionLost(Throwable cause) {
                showToast(NorviRex.this, getString(R.string.connection_lost));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }

            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // On an automatic reconnect, the conversation topic is dropped and subscribed
                // again for the cid captured at connect time; a first connect subscribes in the
                // connect listener below instead.
                if (reconnect) {
                    showToast(NorviRex.this, getString(R.string.reconnect_to) + serverURI);
                    Logger2.d("conversationId  " + cid);
                    unsubscribeChat(playerChatPrefix + cid);
                    subscribeChat(playerChatPrefix + cid);
                } else {
                    showToast(NorviRex.this, getString(R.string.connect_to) + serverURI);
                }
            }
        });

        // Automatic reconnect is what calls connectComplete with reconnect true; with clean
        // session off, the broker is asked to keep session state for this client id.
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);
        try {
            chatMqttClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    subscribeChat(playerChatPrefix + cid);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logger2.d(exception.getMessage());
                    exception.printStackTrace();
                    showToast(NorviRex.this, getString(R.string.failed_to_connect) + chatBrokerUrl);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early if the match client is connected, and then the new sessionType, matchId and
     * screenType are not stored. Otherwise it stores them, replaces the client with one under a
     * fresh id and connects; topics are subscribed from the connect and reconnect callbacks.
     */
    public void connectMqtt(final SessionType sessionType, int matchId, final boolean isWidget, int screenType) {
        try {
            if (mqttClient != null && mqttClient.isConnected()) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        this.matchId = matchId;
        this.screenType = screenType;
        this.sessionType = sessionType;

        // Example id: cha-42- followed by the current milliseconds.
        clientId = clientIdBase + "-" + new Random().nextInt(101) + "-" + System.currentTimeMillis();
        Logger2.d("clientId " + clientId);
        releaseClient(mqttClient);
        mqttClient = new MqttAndroidClient(getApplicationContext(), brokerUrl, clientId);
        mqttClient.setCallback(new MqttCallbackExtended() {
            @Override
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                Logger2.d("Message: " + topic + " : " + new String(message.getPayload()));
                showToast(NorviRex.this, getString(R.string.message_arrived));
                // Every message becomes an intent_filter_mqtt_data local broadcast with its topic
                // and payload; the payload bytes are decoded with the platform default charset.
                relayMqttMessage(NorviRex.this, topic, new String(message.getPayload()));
            }

            @Override
            public void connectionLost(Throwable cause) {
                showToast(NorviRex.this, getString(R.string.connection_lost));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }

            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // This reconnect branch repeats the topic choice of the connect listener below, so
                // a change to one list has to be made in both. screenType is read when the
                // callback runs, while sessionType and isWidget are the values passed to this
                // call.
                if (reconnect) {
                    if (sessionType.equals(SessionType.MATCH)) {
                        showToast(NorviRex.this, getString(R.string.reconnect_to) + serverURI);
                        Logger2.d("isWidget " + isWidget);
                        if (getScreenType(NorviRex.this) == 0) {
                            subscribe(matchEventPrefix + getMatchId(NorviRex.this));
                            subscribe(chatMatchPrefix + getMatchId(NorviRex.this));
                            subscribe(miniScorecardPrefix + getMatchId(NorviRex.this));
                            subscribe(viewerCountPrefix + getMatchId(NorviRex.this));
                            subscribe(lastSyncPrefix + getMatchId(NorviRex.this));
                        } else if (getScreenType(NorviRex.this) == -1) {

                            // Example: screenType -1 with isWidget true and matchId 57 subscribes
                            // only pinscore-57 and matchnotification-57; with isWidget false it
                            // subscribes the five scorecard-view topics.
                            if (!isWidget) {
                                subscribe(miniScorecardPrefix + getMatchId(NorviRex.this));
                                subscribe(chatMatchPrefix + getMatchId(NorviRex.this));
                                subscribe(scorecardPrefix + getMatchId(NorviRex.this));
                                subscribe(viewerCountPrefix + getMatchId(NorviRex.this));
                                subscribe(lastSyncPrefix + getMatchId(NorviRex.this));
                            } else {
                                subscribe(pinScoreTopicPrefix + getMatchId(NorviRex.this));
                                subscribe(matchNotificationPrefix + getMatchId(NorviRex.this));
                            }


                        } else if (getScreenType(NorviRex.this) == 2) {
                            subscribe(matchEventPrefix + getMatchId(NorviRex.this));

                        } else if (getScreenType(NorviRex.this) == 1) {
                            subscribe(matchEventPrefix + getMatchId(NorviRex.this));
                            subscribe(matchInsightsPrefix + getMatchId(NorviRex.this));

                        } else if(getScreenType(NorviRex.this) == 3){
                            // Screen type 3 takes the two scorer topics that disconnectScorer
                            // later drops.
                            subscribe(matchScorerAlertPrefix+getMatchId(NorviRex.this));
                            subscribe(scorerNotificationPrefix+getMatchId(NorviRex.this));
                        }
                    }
                } else {
                    showToast(NorviRex.this, getString(R.string.connect_to) + serverURI);
                }
            }
        });

        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        options.setCleanSession(false);
        try {
            mqttClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    // First-connect subscription uses the same lists as the reconnect branch
                    // above; a MARKETPLACE session connects without subscribing.
                    if (sessionType.equals(SessionType.MATCH)) {

                        Logger2.d("isWidget " + isWidget);
                        if (getScreenType(NorviRex.this) == 0) {
                            subscribe(matchEventPrefix + getMatchId(NorviRex.this));
                            subscribe(chatMatchPrefix + getMatchId(NorviRex.this));
                            subscribe(miniScorecardPrefix + getMatchId(NorviRex.this));
                            subscribe(viewerCountPrefix + getMatchId(NorviRex.this));
                            subscribe(lastSyncPrefix + getMatchId(NorviRex.this));
                        } else if (getScreenType(NorviRex.this) == -1) {

                            if (!isWidget) {
                                subscribe(miniScorecardPrefix + getMatchId(NorviRex.this));
                                subscribe(chatMatchPrefix + getMatchId(NorviRex.this));
                                subscribe(scorecardPrefix + getMatchId(NorviRex.this));
                                subscribe(viewerCountPrefix + getMatchId(NorviRex.this));
                                subscribe(lastSyncPrefix + getMatchId(NorviRex.this));
                            } else {
                                subscribe(pinScoreTopicPrefix + getMatchId(NorviRex.this));
                                subscribe(matchNotificationPrefix + getMatchId(NorviRex.this));
                            }
                        } else if (getScreenType(NorviRex.this) == 2) {
                            subscribe(matchEventPrefix + getMatchId(NorviRex.this));

                        } else if (getScreenType(NorviRex.this) == 1) {
                            subscribe(matchEventPrefix + getMatchId(NorviRex.this));
                            subscribe(matchInsightsPrefix + getMatchId(NorviRex.this));

                        }  else if(getScreenType(NorviRex.this) == 3){
                            subscribe(matchScorerAlertPrefix+getMatchId(NorviRex.this));
                            subscribe(scorerNotificationPrefix+getMatchId(NorviRex.this));
                        }
                    }

                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Logger2.d(exception.getMessage());
                    exception.printStackTrace();
                    showToast(NorviRex.this, getString(R.string.failed_to_connect) + brokerUrl);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the topics resubscribeMatchTopics adds, using the stored matchId rather than any id
     * passed there.
     */
    public void unsubscribeMatchTopics() {

        unsubscribe(chatMatchPrefix + matchId);
        unsubscribe(miniScorecardPrefix + matchId);
        unsubscribe(scorecardPrefix + matchId);
        unsubscribe(viewerCountPrefix + matchId);
        unsubscribe(lastSyncPrefix + matchId);

    }

    public void unsubscribeChatTopic(long conversationId) {
        unsubscribeChat(playerChatPrefix + conversationId);

    }

    public void unsubscribeMatchInsights() {
        unsubscribe(matchInsightsPrefix + matchId);
        unsubscribe(matchEventPrefix + matchId);

    }

    public void subscribeMatchEvent() {
        subscribe(matchEventPrefix + matchId);
    }

    public void unsubscribeMatchNotification() {
        unsubscribe(matchNotificationPrefix + matchId);
    }

    public void unsubscribePinScore() {
        unsubscribe(pinScoreTopicPrefix + matchId);
    }

    /**
     * There is no null check on mqttClient: with no client the call throws inside the try and is
     * only printed, so callers that unsubscribe several topics in a row run to the end.
     */
    public void unsubscribe(final String topic) {
        try {

            mqttClient.unsubscribe(topic, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    showToast(NorviRex.this, getString(R.string.unsubscribed) + topic);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    showToast(NorviRex.this, getString(R.string.unsubscribed_fail) + topic);
                    if (exception != null) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes at QoS 0, so messages are delivered at most once; with no client it logs and
     * returns.
     */
    public void subscribe(final String topic) {
        try {
            if (mqttClient == null) {
                Logger2.d(" subscribe return");
                return;
            }

            mqttClient.subscribe(topic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    showToast(NorviRex.this, getString(R.string.subscribed) + topic);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    showToast(NorviRex.this, getString(R.string.subscribed_fail) + topic);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void subscribeChat(final String topic) {
        try {
            if (chatMqttClient == null) {
                Logger2.d(" subscribe return");
                return;
            }

            chatMqttClient.subscribe(topic, 0, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    showToast(NorviRex.this, getString(R.string.subscribed) + topic);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    showToast(NorviRex.this, getString(R.string.subscribed_fail) + topic);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passes no listener, so the outcome of the unsubscribe is not logged.
     */
    private void unsubscribeChat(final String topic) {
        try {
            if (chatMqttClient == null) {
                return;
            }
            chatMqttClient.unsubscribe(topic, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Disconnect and unregister sit in separate try blocks, so a failing disconnect still
     * unregisters; the disconnect is not awaited.
     */
    private void releaseClient(MqttAndroidClient client) {
        if (client == null) {
            return;
        }
        try {
            client.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            client.unregisterResources();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Publishes the UTF-8 bytes of msg to matchvideo- plus the stored matchId. If the client is
     * missing or disconnected, or encoding failed, it starts connectMqtt with the stored values
     * instead, and the message is neither sent nor queued.
     */
    public void publishMessage(final String msg) {
        try {
            MqttMessage mess = null;
            try {
                Logger2.d("CHVA:  " + msg);
                logMqtt(msg);
                mess = new MqttMessage(msg.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mqttClient != null && mqttClient.isConnected() && mess != null) {
                mqttClient.publish(matchVideoPrefix + matchId, mess, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {

                        showToast(NorviRex.this, getString(R.string.published) + matchVideoPrefix + matchId);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        showToast(NorviRex.this, getString(R.string.publish_fail) + matchVideoPrefix);
                        exception.printStackTrace();
                    }
                });
            } else {
                connectMqtt(sessionType, matchId, false, screenType);

            }
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like publishMessage for playerChat-<conversationId>, for example playerChat-812.
     * Success and failure are also sent as an intent_filter_mqtt_publish_notify broadcast, while
     * the reconnect path sends no status.
     */
    public void publishChatMessage(final String msg, final long conversationId) {
        try {
            MqttMessage mess = null;
            try {
                Logger2.d("Chat Data Send:  " + msg);
                logMqtt(msg);
                mess = new MqttMessage(msg.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (chatMqttClient != null && chatMqttClient.isConnected() && mess != null) {
                chatMqttClient.publish(playerChatPrefix + conversationId, mess, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        showToast(NorviRex.this, getString(R.string.published) + playerChatPrefix + conversationId);
                        relayPublishStatus(NorviRex.this, true);

                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        showToast(NorviRex.this, getString(R.string.publish_fail) + playerChatPrefix + conversationId);
                        relayPublishStatus(NorviRex.this, false);
                        exception.printStackTrace();
                    }
                });
            } else {
                connectChatMqtt(conversationId);

            }
        } catch (MqttException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports false for a missing client and for any exception from isConnected.
     */
    public boolean isMqttConnected() {
        try {
            if (mqttClient != null) {
                return mqttClient.isConnected();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    public boolean isChatConnected() {
        try {
            if (chatMqttClient != null) {
                return chatMqttClient.isConnected();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Writes the message to the debug log through logMqtt; no toast appears on screen.
     */
    public static void showToast(NorviRex context, String message) {
        context.logMqtt(message);

    }

    public final void logMqtt(String msg) {
        Logger2.d("MQTT LOG: " + msg);

    }

    /**
     * Starts only when no timer exists, so a call during a running countdown is ignored, even for
     * another country code. +91 reads key_otp_timer_india and any other code reads
     * key_otp_timer_outside_india, each with the matching field as fallback. Example: +91 with no
     * override gives 60 seconds, a 60000 ms timer ticking every 1000 ms.
     */
    public void startOtpTimer(String code) {
        if (otpTimer == null) {
            long timerTime = 60;
            if (code.equalsIgnoreCase("+91")) {
                timerTime = SharedPrefs.getInstance(this, AppConstants.norvirexPref).getInt("key_otp_timer_india", (int) otpTimeoutIndia);
            } else {
                timerTime = SharedPrefs.getInstance(this, AppConstants.norvirexPref).getInt("key_otp_timer_outside_india", (int) otpTimeoutOutside);
            }
            otpTimer = new CountDownTimer(timerTime * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // broadcast with a count down
                    relayTimerTick(NorviRex.this, false, millisUntilFinished);
                }

                // Sends a finished broadcast with time 0, then clears otpTimer so the next
                // startOtpTimer call can build a new timer.
                public void onFinish() {
                    relayTimerTick(NorviRex.this, true, 0L);
                    cancelOtpTimer();
                }
            }.start();
        }
    }

    /**
     * Local broadcasts stay inside this process; receivers register for intent_filter_timer_data
     * and read isFinishActivity and extra_time_stamp, the milliseconds left.
     */
    public final void broadcastTimerData(boolean isFinishActivity, Long time) {
        Intent intent = new Intent("intent_filter_timer_data");
        intent.putExtra("isFinishActivity", isFinishActivity);
        intent.putExtra("extra_time_stamp", time);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Receivers of intent_filter_mqtt_data read extra_topic and extra_mqtt_msg; messages from both
     * clients arrive through here.
     */
    public final void broadcastMqttData(String topic, String data) {
        Intent intent = new Intent("intent_filter_mqtt_data");
        intent.putExtra("extra_topic", topic);
        intent.putExtra("extra_mqtt_msg", data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Broadcast published status of Mqtt Message
     *
     * @param isSuccess status
     */
    public final void broadcastPublishStatus(boolean isSuccess) {
        Intent intent = new Intent("intent_filter_mqtt_publish_notify");
        intent.putExtra("extra_status", isSuccess);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * This is used for cancel count down timer
     */
    public void cancelOtpTimer(){
        // Does nothing when no timer exists; nulling the field lets startOtpTimer start a new
        // countdown.
        if(otpTimer!=null){
            otpTimer.cancel();
            otpTimer=null;
        }
    }

    /**
     * Clears both the cache and the preference, so getTrueProfile then returns null.
     */
    public void clearTrueProfile() {
        trueProfile = null;
        SharedPrefs.getInstance(this, AppConstants.norvirexPref).remove("true_profile");

    }

    /**
     * These static relays take the application explicitly, so the anonymous timer and MQTT
     * callbacks can reach the broadcast methods.
     */
    public static void relayTimerTick(NorviRex context, boolean isFinishActivity, Long time) {
        context.broadcastTimerData(isFinishActivity, time);
    }
    public static void relayMqttMessage(NorviRex context, String topic, String msg) {
        context.broadcastMqttData(topic, msg);
    }

    /**
     * Relay Publish Mqtt Message success or fail
     *
     * @param context
     * @param isSuccess status
     */
    public static void relayPublishStatus(NorviRex context, boolean isSuccess) {
        context.broadcastPublishStatus(isSuccess);
    }

    /** The running application, under the name most screens use. */
    public static NorviRex getApp() {
        return getInstance();
    }

    /** The current authorization token (null when logged out), under the name most callers use. */
    public String getAccessToken() {
        return getAccessToken2();
    }

    /** The chat topics' prefix: a conversation's topic is this plus its id. */
    public String getTopicChatConversation() {
        return playerChatPrefix;
    }

    /** True while no one is logged in, under the name the ecosystem screens use. */
    public boolean isGuestUser() {
        return isLoggedOut();
    }

    /** The app configuration, under the name the ecosystem screens use. */
    public YourAppConfig getConfig() {
        return getAppConfig();
    }

    /** The prefix of the match event topics (matchevent-ID). */
    public String getTopicMatchEvent() {
        return matchEventPrefix;
    }

    /** True while no one is logged in, under the name the find-friends screen uses. */
    public boolean isGuestLogin() {
        return isLoggedOut();
    }

    /** The scoring screen's names: the match topics' session (disconnectScorer closes it) and the token its calls send. */
    public void connectScorer(SessionType sessionType, int matchId, boolean isWidget, int screenType) { connectMqtt(sessionType, matchId, isWidget, screenType); }
    /**
     * Both return getAccessToken2's value: the logged-in user's token, or null when no user is
     * stored.
     */
    public String getAuthToken() { return getAccessToken2(); }
    public String getToken() { return getAccessToken2(); }
}
