/*
 * Runs the home screen of a white-label association app. The screen has a side drawer, a bottom
 * bar with up to five items, and a view pager that cannot be swiped. The pages are built from the
 * app config's bottom-navigation list. onCreate binds the views, sets up the toolbar, drawer,
 * header and bottom bar, then calls fetchWhitelabelSettings, whose callback seeds the default year
 * filter and only then calls setupViewPager. setupViewPager posts showFragment(0). Filter lists,
 * comma-joined id strings and two badge counters are shared by onActivityResult,
 * onCreateOptionsMenu and showFragment. Each page fragment is cached in a field on its first
 * showFragment visit and receives the current filters at that moment.
 */
package com.norvirex.norvirex.tournament;

import com.norvirex.norvirex.user.UserProfileActivityKt;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import app.insights.compare.AlertDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.util.CustomTypefaceSpan;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.CustomViewPager;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.association.AssociationDetailActivity;
import com.norvirex.norvirex.GlobalSearchActivity;
import com.norvirex.norvirex.MatchesFragmentHome;
import com.norvirex.norvirex.MyCricketFragmentHome;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.api.request.UpdatePushToken;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.association.AssociationFilterActivity;
import com.norvirex.norvirex.association.AssociationFragment;
import com.norvirex.norvirex.association.CommonFragmentContainerActivityKt;
import com.norvirex.norvirex.association.MultiLangWhiteLabelActivityKt;
import com.norvirex.norvirex.insights.GoProActivityKt;
import com.norvirex.norvirex.login.SignUpActivity;
import com.norvirex.norvirex.model.Devices;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.model.HelpVideos;
import com.norvirex.norvirex.model.PremiumFeaturesSettings;
import com.norvirex.norvirex.model.TitleValueModel;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.model.YourAppSocialMediaData;
import com.norvirex.norvirex.notification.NotificationActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.CryptoUtil;
import app.util.MarketUtilKt;
import app.util.ProgressBarAnimation;
import app.util.SharedPrefs;
import app.core.main.Analytics;
import app.booking.BaseActivity2;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.booking.database.DbContract;
import app.model.pager.MatchesFragment;
import app.model.pager.TabPagerAdapter;
import app.logging.core.Logger2;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvirex.norvirex.insights.PlayerInsighsActivity;

public class AssociationMainActivity extends BaseActivity2 implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Static so other classes can read it. It is set from the MATCH_OFFICIALS setting each time
     * fetchWhitelabelSettings succeeds with a settings object.
     */
    public static boolean isMatchOfficialsEnabled;
    /** True when the signed-in user acts for an association: officials are then searched in the association's list. */
    public static boolean isAssociation;
    /**
     * ButterKnife fills the bound views during ButterKnife.bind in onCreate. Every view field
     * below stays null before that call.
     */
    @BindView(R.id.navigation)
    public BottomNavigationView bottomNavigationView;
    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer;
    @BindView(R.id.nav_view)
    public NavigationView navigationView;
    @BindView(R.id.nav_view2)
    public NavigationView navigationView2;
    @BindView(com.norvirex.gcc.R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tvToolBarName)
    public TextView tvToolBarName;
    @BindView(com.norvirex.gcc.R.id.viewPager)
    public CustomViewPager viewPager;
    /**
     * Assigned in setupViewPager, which runs from the fetchWhitelabelSettings callback.
     * showFragment, onFilterClicked and onCreateOptionsMenu check it for null because the menu and
     * back presses can arrive before that callback.
     */
    public TabPagerAdapter pagerAdapter;
    /**
     * Makes the back button need a double press. It is true for 2000 ms after the first back press
     * on page 0, and a second press within that window finishes the activity.
     */
    public boolean isExitPending = false;
    /**
     * Found again in every onCreateOptionsMenu. The two badge methods do nothing while their view
     * is null, so a count given before the menu exists is dropped until the menu is rebuilt.
     */
    public TextView filterBadgeView;
    public TextView notificationBadgeView;
    /**
     * Cleared on every drawer or bottom-bar selection. It is set back to true just before the
     * log-out request starts.
     */
    public boolean isLoggingOut = true;
    /**
     * Set in onCreate to the string form of ApiConstants.ASSOCIATION_ID. It is part of the
     * preference keys that store the association filter and the one-time saved-filter message.
     */
    public String associationId;
    /**
     * First tournament id from fetchAssociations. It stays 0 until that call returns a non-empty
     * list, which is why the standings page and the sponsor item test for a positive value before
     * using it.
     */
    public int tournamentId;
    public NotificationReceiver notificationReceiver;
    /**
     * Cached page fragments. Each is set the first time showFragment finds a page of its type, and
     * that is when the fragment gets its filters or its load call. Setting one back to null makes
     * the next showFragment on its page push the current filters again.
     */
    public TournamentListFragment tournamentListFragment;
    public StandingsFragment standingsFragment;
    public MatchesFragment mediaFragment;
    public LeaderBoardFragment leaderBoardFragment;
    public TournamentNewsFragment tournamentNewsFragment;
    public AssociationFragment associationFragment;
    public MatchesFragmentHome matchesFragment;
    public MyCricketFragmentHome myCricketFragment;
    /**
     * Language key returned by the language screen under request code 503.
     */
    public String appGuideLanguage = null;
    /**
     * Filter options shown by AssociationFilterActivity. fetchAssociationFilter fills them, and
     * the lists returned by the filter screen replace them. Their checked flags are turned into
     * the id strings below.
     */
    public ArrayList<FilterModel> statusFilters = new ArrayList<>();
    public ArrayList<FilterModel> yearFilters = new ArrayList<>();
    public ArrayList<FilterModel> tournamentFilters = new ArrayList<>();
    public ArrayList<FilterModel> associationFilters = new ArrayList<>();
    public ArrayList<FilterModel> categoryFilters = new ArrayList<>();
    /**
     * Numbers shown on the filter badge for the tournaments and leaderboard pages. Each checked
     * option adds one. Startup adds one per restored association id, one per default year id, and
     * sometimes one more for the league option.
     */
    public int tournamentFilterCount = 0, leaderboardFilterCount = 0;
    /**
     * Comma-joined ids of the checked options, for example "4,9", or null when none is checked.
     * They are passed unchanged to the API calls and to the fragments' filter methods.
     */
    public String yearFilterIds = null;
    public String categoryFilterIds = null
            , statusFilterIds = null;
    public String tournamentFilterIds = null;
    /**
     * Parsed from the "insights" object in applyInsightsSettings. Its title and device list fill
     * the dialog shown to a pro user whose device is not valid.
     */
    public Devices devicesInfo;
    public CircleImageView profileImage;
    public TextView userNameView, settingsView, percentageView;
    public ImageView userTypeImage;
    /**
     * Local image path last loaded into the drawer header. refreshProfileHeader compares the
     * stored path with it so that an unchanged file is not loaded again.
     */
    public String profileImagePath;
    public LinearLayout progressLayout;
    /**
     * Profile completion percentage from fetchPlayerProgress, from 0 to 100. At 100
     * animateProgressBar shows the check mark and then hides the progress row.
     */
    public int playerProgress;
    public ProgressBar progressBar;
    public ImageView checkImage;
    public RelativeLayout goProLayout, headerLayout, notificationBallLayout;
    public ImageView norviRexLogo;

    /**
     * Comma-joined association ids chosen in the filter screen, or empty for none. It is saved
     * under "associations" plus associationId after each filter result and restored in
     * setupToolbarAndDrawer, so the choice survives restarts.
     */
    public String associationFilterIds = "";

    /**
     * Joins the ids of checked options with commas in list order and returns null when the list is
     * null, empty or has nothing checked. Example: ids 4, 7 and 9 with 4 and 9 checked give "4,9".
     * Each checked option also adds one to tournamentFilterCount when the pager is at index 0, or
     * to leaderboardFilterCount at index 3. At other indexes neither counter changes. It is used
     * for the category, status and tournament lists; collectCheckedIds handles years and
     * associations.
     */
    public final String collectCheckedFilterIds(ArrayList<FilterModel> tempFilterList) {
        String filterId = null;
        if (tempFilterList != null && tempFilterList.size() > 0) {
            for (int i = 0; i < tempFilterList.size(); i++) {
                FilterModel filterModel = tempFilterList.get(i);
                if (filterModel.isCheck()) {

                    // The counter is chosen by pager index, not by the page's type, so the badge
                    // arithmetic depends on the config listing TOURNAMENTS first and LEADERBOARD
                    // fourth.
                    if (viewPager.getCurrentItem() == 0) {
                        tournamentFilterCount++;
                    } else if (viewPager.getCurrentItem() == 3) {
                        leaderboardFilterCount++;
                    }


                    // The first checked id starts the string and later ones are added after a
                    // comma, so the result never has a leading or trailing comma.
                    if (AppUtils.isNullOrEmpty(filterId)) {
                        filterId = filterModel.getId();
                    } else {
                        filterId = filterId + "," + filterModel.getId();
                    }
                }
            }
        }
        Logger2.d("filter count " + tournamentFilterCount);
        return filterId;
    }


    /**
     * Fetches the unread notification count and shows it on the toolbar badge. The Gson JsonObject
     * is parsed again as an org.json JSONObject so that optInt can turn a missing "count" into 0,
     * which hides the badge. onCreate and NotificationReceiver call it. onStop cancels it by its
     * "get-notifications-count" tag.
     */
    public void fetchNotificationCount() {
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (null != errorResponse) {
                    Logger2.d("ERROR " + errorResponse.getMessage());

                } else {
                    //call was successful
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    Logger2.d("get-notifications-count response" + jsonObject.toString());

                    JSONObject jsonResObject = null;
                    try {
                        // A parse failure is only printed, and the badge keeps whatever it showed
                        // before.
                        jsonResObject = new JSONObject(jsonObject.toString());
                        showNotificationBadge(jsonResObject.optInt("count"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        ApiClient2.call("get-notifications-count", NorviRex.apiService.getNotificationsCount(AppUtils.getRequestHeader(this), NorviRex.getInstance().getAccessToken2()), apiCallback);
    }

    /**
     * Loads the current user's profile completion and country id. With isFinish false and a
     * progress of 100, the progress row is hidden at once with no animation. Every other case goes
     * through animateProgressBar. setupNavigationMenu passes false on startup. The drawer listener
     * passes true after the profile screen sets "is_update_profile", so a profile that has just
     * reached 100 plays the check animation before the row hides.
     */
    public final void fetchPlayerProgress(boolean isFinish) {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse);
                } else {
                    try {
                        JSONObject jsonObject = baseResponse.getJsonObject();
                        Logger2.d("player progress " + jsonObject.toString());
                        playerProgress = jsonObject.optInt("progress");
                        int countryId = jsonObject.optInt("country_id");
                        // When the server sends a positive country id and a user is logged in, the
                        // id is written into the user, saved as the user's JSON and bulk-inserted
                        // into the local USER_TABLE, so both stores hold the same value.
                        if (countryId > 0 && !NorviRex.getInstance().isLoggedOut()) {
                            User user = NorviRex.getInstance().getCurrentUser();
                            user.setCountryId(countryId);
                            NorviRex.getInstance().saveCurrentUser(user.toJson());
                            NorviRex.getInstance().getLocalStore().bulkInsert(DbContract.USER_TABLE, new ContentValues[]{user.getContentValue()});
                        }

                        // Progress values of 0 to 99 also go to animateProgressBar. That method
                        // shows the row again if it was hidden and animates to the new value.
                        if (!isFinish && playerProgress == 100) {
                            progressLayout.setVisibility(View.GONE);
                        } else {
                            animateProgressBar();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        // Calls getUserId on the current user, so it needs a logged-in user. setupNavigationMenu
        // calls it only in its logged-in branch, and the drawer listener checks the login state
        // first.
        ApiClient2.call("get_player_progress", NorviRex.apiService.getPlayerProgress(AppUtils.getRequestHeader(this), NorviRex.getInstance().getAccessToken2(), NorviRex.getInstance().getCurrentUser().getUserId()), callback);
    }

    /**
     * Builds the path "<encrypted association id>/<encrypted user id>" from two
     * CryptoUtil.encryptToHex results. versionHex holds the encrypted association id, not a
     * version. If the first encryption throws, both parts stay empty and the result is "/". If
     * only the second throws, the result is "/" followed by the user part.
     */
    public final String buildRegistrationPath() {
        String versionHex = "";
        String userHex = "";
        try {
            userHex = CryptoUtil.encryptToHex("" + NorviRex.getInstance().getCurrentUser().getUserId());
            versionHex = CryptoUtil.encryptToHex("" + ApiConstants.ASSOCIATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionHex + "/" + userHex;
    }


    /**
     * Loads the drawer's pro, premium and help-video settings. Nothing is requested when a config
     * exists and isHavingInsights() is 0, but a null config still makes the call. It runs after
     * registerPushToken finishes, or directly from onCreate when notifications are off. It is
     * never called for a logged-out user.
     */
    public final void fetchSideMenuData() {

        if (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingInsights() == 0) {
            return;
        }

        ApiCallback callback = new ApiCallback() {

            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    Logger2.d("err " + errorResponse);
                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = baseResponse.getJsonObject();
                        Logger2.d("side menu " + jsonObject.toString());
                        // applyInsightsSettings runs first because it updates the user's pro and
                        // device fields and the drawer items from the same response.
                        applyInsightsSettings(jsonObject);

                        // A missing "premium" or "help_video" object leaves the value already held
                        // by NorviRex.getInstance() in place.
                        Gson gson = new Gson();

                        if (jsonObject.optJSONObject("premium") != null) {
                            PremiumFeaturesSettings premiumFeaturesSettings = gson.fromJson(jsonObject.optJSONObject("premium").toString(), PremiumFeaturesSettings.class);
                            NorviRex.getInstance().setPremiumFeaturesSettings(premiumFeaturesSettings);
                        }

                        if (jsonObject.optJSONObject("help_video") != null) {
                            HelpVideos hv = gson.fromJson(jsonObject.optJSONObject("help_video").toString(), HelpVideos.class);
                            NorviRex.getInstance().setHelpVideos(hv);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        ApiClient2.call("get_side_menu_data", NorviRex.apiService.getSideMenuData(AppUtils.getRequestHeader(this), NorviRex.getInstance().getAccessToken2(),
                -1), callback);

    }

    /**
     * Returns the link of the first config social-media entry whose type matches exactly. It
     * returns an empty string when the config is null or no entry matches, and that empty string
     * is what AppUtils.openUrl receives from the drawer items.
     */
    public final String getSocialMediaLink(String type) {
        if (NorviRex.getInstance().getAppConfig() != null) {
            ArrayList<YourAppSocialMediaData> socialMedia = NorviRex.getInstance().getAppConfig().getSocialMedia();
            for (int i = 0; i < socialMedia.size(); i++) {
                if (socialMedia.get(i).getType().equals(type)) {
                    return socialMedia.get(i).getLink();
                }
            }
        }
        return "";
    }

    /**
     * Loads the association's tournaments with the current year, category and status filters and
     * keeps the first tournament's id in tournamentId. With isStandingFragment true and the
     * standings fragment cached, it then loads standings for that id. An error or an empty array
     * leaves tournamentId as it was. It is called from setupViewPager when a STANDINGS page
     * exists, from showFragment when standings lack an id, and from the sponsor drawer item.
     */
    public void fetchAssociations(boolean isStandingFragment) {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    return;
                }
                ArrayList<TournamentModel> associationModelArrayList = new ArrayList<>();
                JSONArray jsonArray = null;
                Logger2.d("getAssociationList " + baseResponse);
                try {
                    jsonArray = baseResponse.getJsonArray();


                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            associationModelArrayList.add(new TournamentModel(obj));
                        }

                        // Every entry is turned into a TournamentModel, but only the first one's
                        // tournament id is kept.
                        tournamentId = associationModelArrayList.get(0).getTournamentId();
                        if (isStandingFragment && standingsFragment != null) {
                            standingsFragment.loadStandings(tournamentId);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        ApiClient2.call("get_association", NorviRex.apiService.getAssociation(AppUtils.getRequestHeader(this), NorviRex.getInstance().getAccessToken2(), "" + ApiConstants.ASSOCIATION_ID, associationId
                , 0, yearFilterIds, categoryFilterIds, statusFilterIds, null, null, "association_tournament_tab"), callback);
    }

    /**
     * Shows a blocking progress dialog and loads the white-label settings. Both the error and the
     * success branch end in setupViewPager, which is where the pages are built. The error branch
     * resets the child association ids to the main id alone. The success branch sets drawer item
     * visibility, isMatchOfficialsEnabled, the child id list and the default year filter before
     * building the pages, so the fragments get that filter on their first showFragment.
     */
    public void fetchWhitelabelSettings() {


        Dialog dialog = AppUtils.showProgressDialog(this, true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissDialog(dialog);
                if (errorResponse != null) {
                    Logger2.d("getWhitelabelAppSetting err " + errorResponse);
                    // On error the child id list becomes the main association id alone, for
                    // example "N" for association N.
                    StringBuilder sb = new StringBuilder("" + ApiConstants.ASSOCIATION_ID);
                    NorviRex.getInstance().getAppConfig().setChildAssociationIds(sb.toString());
                    setupViewPager();
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = baseResponse.getJsonObject();
                        Logger2.d("getWhitelabelAppSetting " + jsonObject);

                        JSONObject settingObject = jsonObject.optJSONObject("settings");
                        if (settingObject != null) {

                            MenuItem navTournamentRegistration = navigationView.getMenu().findItem(R.id.navTournamentRegistration);
                            MenuItem navQuiz = navigationView.getMenu().findItem(R.id.navQuiz);
                            MenuItem navPoll = navigationView.getMenu().findItem(R.id.navPoll);
                            MenuItem navRepresentatives = navigationView.getMenu().findItem(R.id.navRepresentatives);

                            // Each drawer item is visible only when its setting is exactly 1.
                            // optInt turns a missing key into 0, which hides the item.
                            navTournamentRegistration.setVisible(settingObject.optInt("ADD_TOURNAMENT") == 1);
                            navQuiz.setVisible(settingObject.optInt("QUIZ") == 1);
                            navPoll.setVisible(settingObject.optInt("POLL") == 1);

                            isMatchOfficialsEnabled = settingObject.optInt("MATCH_OFFICIALS") == 1;

                            navRepresentatives.setVisible((settingObject.optInt("REPRESENTATIVES") == 1));

                        }

                        StringBuilder sb = new StringBuilder("" + ApiConstants.ASSOCIATION_ID);

                        // With child filtering on, child ids follow the main id. Main id A with
                        // children B and C gives "A,B,C". With it off, or with no children, the
                        // string is just "A".
                        if (NorviRex.getInstance().getAppConfig().isChildAssociationFilterApply() == 1) {

                            JSONArray childAssociationsIds = jsonObject.optJSONArray("child_association_ids");
                            if (childAssociationsIds != null && childAssociationsIds.length() > 0) {
                                for (int i = 0; i < childAssociationsIds.length(); i++) {
                                    sb.append(",");
                                    sb.append(childAssociationsIds.optString(i));
                                }
                            }

                        }


                        // A missing key or a value of "-1" leaves yearFilterIds unchanged, so no
                        // default year is applied. Otherwise the value becomes the default year
                        // filter, and each of its comma-separated ids adds one to both badge
                        // counters. "5" adds 1 and "5,6" adds 2.
                        if (jsonObject.has("current_association_year_id") && !jsonObject.optString("current_association_year_id").equalsIgnoreCase("-1")) {
                            yearFilterIds = jsonObject.optString("current_association_year_id");

                            if (!TextUtils.isEmpty(yearFilterIds)) {
                                tournamentFilterCount = tournamentFilterCount + yearFilterIds.split(",").length;
                                leaderboardFilterCount = leaderboardFilterCount + yearFilterIds.split(",").length;
                                invalidateOptionsMenu();
                            }


                            // When no association filter was restored and the config has the
                            // league option, both counters get one more. invalidateOptionsMenu
                            // rebuilds the menu so the badge shows the new total.
                            if (!TextUtils.isEmpty(associationId) && TextUtils.isEmpty(associationFilterIds) && NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingLeagueOption() == 1) {
                                tournamentFilterCount = tournamentFilterCount + 1;
                                leaderboardFilterCount = leaderboardFilterCount + 1;
                                invalidateOptionsMenu();

                            }
                        }

                        NorviRex.getInstance().getAppConfig().setChildAssociationIds(sb.toString());


                        setupViewPager();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The same child-filter flag that decides whether child ids are appended above is sent
        // with the request.
        ApiClient2.call("getWhitelabelAppSetting", NorviRex.apiService.getWhitelabelAppSetting(AppUtils.getRequestHeader(this), NorviRex.getInstance().getAccessToken2(),
                ApiConstants.ASSOCIATION_ID, NorviRex.getInstance().getAppConfig().isChildAssociationFilterApply()), callback);
    }


    /**
     * Makes the toolbar the action bar, attaches the drawer toggle and shows the app name. When a
     * config exists, it colors the action bar and status bar from the config's color strings. It
     * also restores the saved association filter. onCreate calls it after associationId is set,
     * because the preference key depends on that id.
     */
    public final void setupToolbarAndDrawer() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        tvToolBarName.setText(getString(R.string.app_name));

        if (NorviRex.getInstance().getAppConfig() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(NorviRex.getInstance().getAppConfig().getColorPrimary())));
        }
        if (NorviRex.getInstance().getAppConfig() != null) {
            setStatusBarColors(this, NorviRex.getInstance().getAppConfig().getColorPrimary(), NorviRex.getInstance().getAppConfig().getColorPrimaryDark());
        }

        // Turning paging off means the page changes only through showFragment and onBackPressed,
        // which keeps the cached fragments and the bottom-bar selection in step.
        bottomNavigationView.getMenu().getItem(0).setChecked(true);
        viewPager.setPagingEnabled(false);
        // Restores the association ids saved by the last filter result. Each one adds one to both
        // counters, so "3,8" adds 2. This runs before the fetchWhitelabelSettings callback, and
        // the year count added there is added on top of this one.
        associationFilterIds = SharedPrefs.getPrefs(this, AppConstants.norvirexPref).getString("associations" + associationId);

        if (!TextUtils.isEmpty(associationFilterIds)) {
            tournamentFilterCount = tournamentFilterCount + associationFilterIds.split(",").length;
            leaderboardFilterCount = leaderboardFilterCount + associationFilterIds.split(",").length;
            invalidateOptionsMenu();
        }
    }


    /**
     * Moves the pager to a position without animation and checks the bottom item with the same
     * index. When the adapter exists and the fragment there has no cached field yet, it caches the
     * fragment and pushes the current state: filters for the tournaments, matches and leaderboard
     * pages, and load calls for the others. Later visits reuse the cached fragment without another
     * call. It always ends with invalidateOptionsMenu so the filter, search and notification items
     * suit the new page.
     */
    public void showFragment(int position) {
        viewPager.setCurrentItem(position, false);

        Logger2.d("initFragment pos " + position);


        MenuItem menuItem;
        // Bottom item indexes equal page indexes because setupBottomNavItem fills the items in the
        // same order the pages are added.
        menuItem = bottomNavigationView.getMenu().getItem(position);
        menuItem.setChecked(true);
        if (pagerAdapter != null) {

            Fragment fragment = pagerAdapter.getFragment(position);

            if (fragment instanceof TournamentListFragment) {
                if (tournamentListFragment == null) {
                    tournamentListFragment = (TournamentListFragment) fragment;


                    // A saved association filter replaces the single association id. With
                    // associationFilterIds "3,8" the fragment gets "3,8". With it empty, it gets
                    // associationId.
                    String assId = associationId;
                    if (!AppUtils.isNullOrEmpty(associationFilterIds)) {
                        assId = associationFilterIds;
                    }
                    tournamentListFragment.applyFilter(assId, yearFilterIds, categoryFilterIds, statusFilterIds);

                }
            } else if (fragment instanceof AssociationFragment) {
                if (associationFragment == null) {
                    associationFragment = (AssociationFragment) fragment;
                    associationFragment.loadAssociation(true, "" + ApiConstants.ASSOCIATION_ID);

                }

            } else if (fragment instanceof MatchesFragmentHome) {
                if (matchesFragment == null) {
                    matchesFragment = (MatchesFragmentHome) fragment;

                    String assId = associationId;
                    if (!AppUtils.isNullOrEmpty(associationFilterIds)) {
                        assId = associationFilterIds;
                    }

                    matchesFragment.setSearchFilter(assId);


                }

            } else if (fragment instanceof TournamentNewsFragment) {
                if (tournamentNewsFragment == null) {
                    tournamentNewsFragment = (TournamentNewsFragment) fragment;
                    tournamentNewsFragment.loadNews(true);
                }

            } else if (fragment instanceof LeaderBoardFragment) {
                if (leaderBoardFragment == null) {
                    leaderBoardFragment = (LeaderBoardFragment) fragment;

                    String assId = associationId;
                    if (!AppUtils.isNullOrEmpty(associationFilterIds)) {
                        assId = associationFilterIds;
                    }

                    leaderBoardFragment.applyFilter(assId, yearFilterIds, tournamentFilterIds, categoryFilterIds);

                }
            } else if (fragment instanceof MyCricketFragmentHome) {
                if (myCricketFragment == null) {
                    myCricketFragment = (MyCricketFragmentHome) fragment;
                    myCricketFragment.refreshCurrentFragment();

                }
            } else if (fragment instanceof MatchesFragment) {
                if (mediaFragment == null) {
                    mediaFragment = (MatchesFragment) fragment;
                    // The media fragment gets tournamentId as it is now. That can be 0 if
                    // fetchAssociations has not returned yet, and the value is not pushed again
                    // later.
                    mediaFragment.setMatchFilter(tournamentId);


                }
            } else if (fragment instanceof StandingsFragment) {
                if (standingsFragment == null) {
                    standingsFragment = (StandingsFragment) fragment;
                    // Without a known tournament id, fetchAssociations(true) fetches one and then
                    // calls loadStandings on this cached fragment from its callback.
                    if (tournamentId > 0) {
                        standingsFragment.loadStandings(tournamentId);
                    } else {
                        fetchAssociations(true);
                    }

                }
            }

            invalidateOptionsMenu();
        }


    }

    /**
     * Prepares the drawer. It moves the menu below the status bar, sets the item titles and social
     * items, applies the font, shows log out only when logged in, and binds the header views. A
     * logged-out header greets a guest and opens SignUpActivity, finishing this screen. A
     * logged-in header shows the user's photo, name and phone and starts fetchPlayerProgress.
     * onActivityResult calls it again after a language change so the titles are read again.
     */
    public final void setupNavigationMenu() {

        //add margin to status bar
        FrameLayout.LayoutParams descLayoutParam = (FrameLayout.LayoutParams) navigationView.getLayoutParams();
        // The top margin equals the status bar height, so the menu starts below the status bar.
        descLayoutParam.setMargins(0, AppUtils.getStatusBarHeight(this), 0, 0);
        navigationView.setLayoutParams(descLayoutParam);


        //Attach listener for navigation Item click
        //noinspection deprecation
        navigationView.setNavigationItemSelectedListener(this);
        Menu menu = navigationView.getMenu();

        setNavigationMenuTitles();
        setupSocialMenuItems(menu);

        // applyMenuFont wraps the current title in spans, so it must run after
        // setNavigationMenuTitles. A later setTitle with plain text would drop the font.
        for (int i = 0; i < menu.size(); i++) {
            applyMenuFont(menu.getItem(i));
        }


        menu.findItem(R.id.navLogOut).setVisible(!NorviRex.getInstance().isLoggedOut());

        // headerLayout here is a local view returned by navigationView.getHeaderView(0). The field
        // this.headerLayout is the inner R.id.layHeader layout inside it, and both get this
        // activity as click listener.
        View headerLayout = navigationView.getHeaderView(0);
        profileImage = headerLayout.findViewById(R.id.imgVUser);
        checkImage = headerLayout.findViewById(com.norvirex.gcc.R.id.check);
        settingsView = headerLayout.findViewById(R.id.imgVSettings);
        this.headerLayout = headerLayout.findViewById(com.norvirex.gcc.R.id.layHeader);
        this.headerLayout.setOnClickListener(this);
        goProLayout = headerLayout.findViewById(R.id.rtlGoPro);
        goProLayout.setVisibility(View.GONE);
        progressLayout = headerLayout.findViewById(com.norvirex.gcc.R.id.layProgress);
        userNameView = headerLayout.findViewById(R.id.tvUname);
        userTypeImage = headerLayout.findViewById(R.id.imgUserType);
        progressBar = headerLayout.findViewById(com.norvirex.gcc.R.id.progressBarProfile);
        percentageView = headerLayout.findViewById(com.norvirex.gcc.R.id.tvPercentage);
        userTypeImage.setVisibility(View.GONE);

        final TextView userPhoneView = headerLayout.findViewById(R.id.tvUserPhone);
        headerLayout.setOnClickListener(this);

        User user = NorviRex.getInstance().getCurrentUser();

        profileImage.setOnClickListener(this);

        if (NorviRex.getInstance().isLoggedOut()) {
            settingsView.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            profileImage.setImageResource(R.drawable.ic_placeholder_player);
            userNameView.setText(getString(R.string.welcome_guest));
            userPhoneView.setText(getString(R.string.sign_in));
            // For a guest, the whole header's listener set just above is replaced. Tapping it
            // opens sign-up and finishes this activity.
            headerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent signup = new Intent(AssociationMainActivity.this, SignUpActivity.class);
                    startActivity(signup);
                    finish();
                    AppUtils.applyEnterTransition(AssociationMainActivity.this, true);
                }
            });
        } else {
            settingsView.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            settingsView.setOnClickListener(this);
            profileImage.setOnClickListener(this);
            AppUtils.loadProfileImage(this, user.getProfilePhoto(), profileImage, false, false, -1, false, null, "s", "user_profile/");
            userNameView.setText(user.getName());
            userPhoneView.setText(user.getMobile());
            fetchPlayerProgress(false);
        }
    }

    /**
     * Builds a new adapter from the config's bottom-navigation list, adding one page per
     * recognized type in list order and filling the next bottom item with its icon and title.
     * Unrecognized types are skipped, so a page's index counts only recognized entries. Example:
     * [MATCHES, NEWS, STANDINGS] gives pages 0 to 2 on bottom items one to three, and STANDINGS
     * also starts fetchAssociations(false). With no config or no list, pagerAdapter is left empty
     * and the pager gets no adapter.
     */
    public final void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 0);

        if (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().getBottomNavigation() != null) {
            for (int i = 0; i < NorviRex.getInstance().getAppConfig().getBottomNavigation().size(); i++) {
                TitleValueModel model = NorviRex.getInstance().getAppConfig().getBottomNavigation().get(i);
                if (model.getType().equalsIgnoreCase("TOURNAMENTS")) {
                    pagerAdapter.addFragment(new TournamentListFragment(), model.getType());
                    // getCount() - 1 is the index of the page just added, which ties the page to
                    // the bottom item with the same index.
                    setupBottomNavItem(pagerAdapter.getCount() - 1, R.drawable.bottom_nav_leagues_selector, model);
                }

                if (model.getType().equalsIgnoreCase("MATCHES")) {
                    pagerAdapter.addFragment(new MatchesFragmentHome(), model.getType());
                    setupBottomNavItem(pagerAdapter.getCount() - 1, R.drawable.bottom_nav_feed_selector, model);
                }

                if (model.getType().equalsIgnoreCase("MY_CRICKET")) {
                    pagerAdapter.addFragment(new MyCricketFragmentHome(), model.getType());
                    setupBottomNavItem(pagerAdapter.getCount() - 1, R.drawable.bottom_nav_my_cricket_selector, model);
                }


                if (model.getType().equalsIgnoreCase("LEADERBOARD")) {
                    pagerAdapter.addFragment(new LeaderBoardFragment(), model.getType());
                    setupBottomNavItem(pagerAdapter.getCount() - 1, R.drawable.bottom_nav_leagues_selector, model);
                }

                if (model.getType().equalsIgnoreCase("NEWS")) {
                    pagerAdapter.addFragment(new TournamentNewsFragment(), model.getType());
                    setupBottomNavItem(pagerAdapter.getCount() - 1, R.drawable.bottom_nav_news_selector, model);
                }

                if (model.getType().equalsIgnoreCase("ASSOCIATIONS")) {

                    pagerAdapter.addFragment(new AssociationFragment(), model.getType());
                    setupBottomNavItem(pagerAdapter.getCount() - 1, R.drawable.bottom_nav_leagues_selector, model);
                }
                if (model.getType().equalsIgnoreCase("MEDIA")) {
                    pagerAdapter.addFragment(new MatchesFragment(), model.getType());
                    setupBottomNavItem(pagerAdapter.getCount() - 1, R.drawable.bottom_nav_videos_selector, model);
                }
                if (model.getType().equalsIgnoreCase("STANDINGS")) {
                    pagerAdapter.addFragment(new StandingsFragment(), model.getType());
                    setupBottomNavItem(pagerAdapter.getCount() - 1, R.drawable.bottom_nav_standings_selector, model);
                    // The tournament id is fetched early here without loading standings. When the
                    // standings page is first shown, it then finds tournamentId already set.
                    fetchAssociations(false);
                }


            }

            // The off-screen limit equals the page count, so every page is kept alive once
            // created, and the cached fragment fields keep pointing at live fragments.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            viewPager.setAdapter(pagerAdapter);
            final Handler handler = new Handler();
            // The first page is selected 500 ms later through a Handler rather than at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFragment(0);
                }
            }, 500);
        }


    }


    /**
     * Maps the current page's title, which is the config type string, to a fixed code from 0 to 7
     * and acts on it. The code ignores the page's index, so MATCHES is code 1 even when it is page
     * 0. TOURNAMENTS opens the filter screen with request 504. MATCHES reloads its matches.
     * MY_CRICKET refreshes its current inner tab. LEADERBOARD opens the filter screen with request
     * 505. Other types do nothing.
     */
    public void onFilterClicked() {

        if (pagerAdapter != null) {

            int pos = -1;
            String title = pagerAdapter.getPageTitle(viewPager.getCurrentItem()).toString();


            switch (title) {
                case "TOURNAMENTS":
                    pos = 0;
                    break;
                case "MATCHES":
                    pos = 1;
                    break;
                case "MY_CRICKET":
                    pos = 2;
                    break;
                case "LEADERBOARD":
                    pos = 3;
                    break;
                case "NEWS":
                    pos = 4;
                    break;
                case "MEDIA":
                    pos = 5;
                    break;
                case "STANDINGS":
                    pos = 6;
                    break;
                case "ASSOCIATIONS":
                    pos = 7;
                    break;
            }

            switch (pos) {
                case 0:

                    // When every option list is empty, the options are fetched first.
                    // fetchAssociationFilter calls this method again on success, so the filter
                    // screen opens once the options arrive. An empty response shows a toast
                    // instead, so the two methods cannot call each other in a loop.
                    if (hasNoFilterOptions()) {
                        fetchAssociationFilter();
                        return;
                    }
                    Intent filterIntent = new Intent(this, AssociationFilterActivity.class);
                    filterIntent.putExtra("associations_years", yearFilters);
                    filterIntent.putExtra("categoryName", categoryFilters);
                    filterIntent.putExtra("associations", associationFilters);
                    filterIntent.putExtra("extra_status", statusFilters);
                    startActivityForResult(filterIntent, 504);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    break;

                case 1:
                    if (matchesFragment != null) {
                        matchesFragment.reloadMatches();
                    }
                    break;
                case 2:
                    if (myCricketFragment != null && myCricketFragment.isAdded()) {
                        // A logged-out user on inner tab 0 or 1 of the MY_CRICKET fragment gets
                        // the login warning instead of a refresh.
                        if (myCricketFragment.pagerTournament != null && (myCricketFragment.pagerTournament.getCurrentItem() == 0
                                || (myCricketFragment.pagerTournament.getCurrentItem() == 1)) && NorviRex.getInstance().isLoggedOut()) {
                            MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
                        } else {
                            myCricketFragment.refreshCurrentTabData();
                        }
                    }
                    break;
                case 3:
                    // The leaderboard check looks at the same five lists as case 0, but the
                    // filter intent below carries no status list.
                    if (hasNoFilterOptions()) {
                        fetchAssociationFilter();
                        return;
                    }
                    Intent leaderboardFilterIntent = new Intent(this, AssociationFilterActivity.class);
                    leaderboardFilterIntent.putExtra("associations_years", yearFilters);
                    leaderboardFilterIntent.putExtra("tournaments", tournamentFilters);
                    leaderboardFilterIntent.putExtra("associations", associationFilters);
                    leaderboardFilterIntent.putExtra("categoryName", categoryFilters);
                    startActivityForResult(leaderboardFilterIntent, 505);
                    overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    break;

            }
        }
    }

    /**
     * A logged-out user gets a login warning. A logged-in user with a valid device
     * (getIsValidDevice() == 1) opens the insights screen for their own id. Otherwise, unless the
     * activity is finishing, an AlertDialogFragment is shown without arguments, whereas
     * applyInsightsSettings also passes a title and a device list.
     */
    public final void openMyInsights() {
        if (NorviRex.getInstance().isLoggedOut()) {
            MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
            return;
        }
        User user = NorviRex.getInstance().getCurrentUser();
        if (user != null && user.getIsValidDevice() == 1) {
            Intent intent = new Intent(AssociationMainActivity.this, PlayerInsighsActivity.class);
            intent.putExtra("pro_from_tag", getClass().getSimpleName());
            intent.putExtra("playerId", user.getUserId());
            startActivity(intent);

        } else {
            if (!isFinishing()) {
                FragmentManager fm = getSupportFragmentManager();
                AlertDialogFragment alertDialogFragment = AlertDialogFragment.AlertDialogFactory.create();
                alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                alertDialogFragment.setCancelable(true);
                alertDialogFragment.show(fm, "fragment_alert");
            }
        }

    }

    /**
     * Opens tournament registration with request 502 for a logged-in user. An OK result makes
     * onActivityResult call reloadCurrentFragment.
     */
    public void openTournamentRegistration() {
        if (NorviRex.getInstance().isLoggedOut()) {
            MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
        } else {
            Intent screen = new Intent(this, TournamentRegistrationActivity.class);
            screen.putExtra("association_id", String.valueOf(ApiConstants.ASSOCIATION_ID));
            startActivityForResult(screen, 502);
            AppUtils.applyEnterTransition(this, true);

        }
    }

    /**
     * Makes the toolbar title white and puts a white SRC_ATOP color filter on each ImageButton
     * that is a direct child of the toolbar, such as the drawer toggle. onCreate calls it after
     * setupToolbarAndDrawer adds that button, and it runs again on every navigation selection.
     */
    public final void tintToolbarIcons() {
        tvToolBarName.setTextColor(ContextCompat.getColor(this, R.color.white));
        final int color = ContextCompat.getColor(this, R.color.white);
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View v = toolbar.getChildAt(i);

            if (v instanceof ImageButton) {
                ((ImageButton) v).setColorFilter(colorFilter);
            }
        }
    }

    /**
     * Maps page index 0 to 4 onto the five fixed bottom items, sets the icon and title, and makes
     * the item visible. A sixth recognized type in the config reaches the default branch and
     * throws IllegalStateException, so the config can list at most five recognized types.
     */
    public final void setupBottomNavItem(int position, int resourceIcon, TitleValueModel titleValueModel) {

        MenuItem menuItem;

        switch (position) {
            case 0:
                menuItem = bottomNavigationView.getMenu().findItem(R.id.bottomNavOne);
                break;
            case 1:
                menuItem = bottomNavigationView.getMenu().findItem(R.id.bottomNavTwo);
                break;
            case 2:
                menuItem = bottomNavigationView.getMenu().findItem(R.id.bottomNavThree);
                break;
            case 3:
                menuItem = bottomNavigationView.getMenu().findItem(R.id.bottomNavFour);
                break;
            case 4:
                menuItem = bottomNavigationView.getMenu().findItem(R.id.bottomNavFive);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + position);
        }

        menuItem.setIcon(resourceIcon);
        menuItem.setTitle(titleValueModel.getTitle());
        menuItem.setVisible(true);
    }

    /**
     * The matches page keeps its own filter count. This shows that count on the badge, or does
     * nothing while the matches fragment is not cached yet.
     */
    public final void updateMatchesBadge() {
        if (matchesFragment == null) {
            return;
        }

        showFilterBadge(matchesFragment.filterCount);
    }


    /**
     * Sets localized drawer titles through AppUtils.getLocalizedText, so a language change takes
     * effect when setupNavigationMenu runs again. The child-association title comes from the
     * config's league text, and several items are shown only when a config exists and the matching
     * flag is 1. Player registration also needs a logged-in user.
     */
    public final void setNavigationMenuTitles() {
        Menu menu = navigationView.getMenu();
        MenuItem itemTournament = menu.findItem(R.id.navTournament);
        MenuItem itemNavTeams = menu.findItem(R.id.navTeams);
        MenuItem itemNavPlayer = menu.findItem(R.id.navPlayer);
        MenuItem navChildAssociation = menu.findItem(R.id.navChildAssociation);
        MenuItem itemNavAboutUs = menu.findItem(R.id.navAbousUs);
        MenuItem itemNavNews = menu.findItem(R.id.navNews);
        MenuItem navQuiz = menu.findItem(R.id.navQuiz);
        MenuItem navPoll = menu.findItem(R.id.navPoll);
        MenuItem itemNavContactUs = menu.findItem(R.id.navContactUs);
        MenuItem itemNavShareTheApp = menu.findItem(R.id.navShareTheApp);
        MenuItem itemLogout = menu.findItem(R.id.navLogOut);
        MenuItem navGround = menu.findItem(R.id.navGround);
        MenuItem itemRegisterPlayer = menu.findItem(R.id.navRegisterPlayer);
        MenuItem itemChangeLanguage = menu.findItem(R.id.navChangesLanguage);
        MenuItem itemTournamentRegistration = menu.findItem(R.id.navTournamentRegistration);
        MenuItem itemRepresentatives = menu.findItem(R.id.navRepresentatives);


        itemTournament.setTitle(AppUtils.getLocalizedText(this, R.string.title_tournament));
        itemNavTeams.setTitle(AppUtils.getLocalizedText(this, R.string.title_teams));
        itemNavPlayer.setTitle(AppUtils.getLocalizedText(this, R.string.fr_association_players));

        if (NorviRex.getInstance().getAppConfig() != null) {
            navChildAssociation.setTitle(NorviRex.getInstance().getAppConfig().getLeaguesOptionText());
        }

        itemNavAboutUs.setTitle(AppUtils.getLocalizedText(this, R.string.tab_title_about_us));
        itemNavNews.setTitle(AppUtils.getLocalizedText(this, R.string.nav_news));
        navQuiz.setTitle(AppUtils.getLocalizedText(this, R.string.quiz));
        navPoll.setTitle(AppUtils.getLocalizedText(this, R.string.poll));
        itemNavContactUs.setTitle(AppUtils.getLocalizedText(this, R.string.contact_us));
        itemNavShareTheApp.setTitle(AppUtils.getLocalizedText(this, R.string.menu_share_the_app));
        itemRepresentatives.setTitle(AppUtils.getLocalizedText(this, R.string.title_representatives));
        itemLogout.setTitle(AppUtils.getLocalizedText(this, R.string.menu_logout));
        navGround.setTitle(AppUtils.getLocalizedText(this, R.string.grounds));
        itemRegisterPlayer.setTitle(AppUtils.getLocalizedText(this, R.string.register_player));
        itemChangeLanguage.setTitle(AppUtils.getLocalizedText(this, R.string.change_language));
        itemTournamentRegistration.setTitle(AppUtils.getLocalizedText(this, R.string.tournament_registration));
        itemNavPlayer.setVisible(NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingTeamAndPlayer() == 1);

        navGround.setVisible(NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingGroundOption() == 1);

        itemRegisterPlayer.setVisible(!NorviRex.getInstance().isLoggedOut() && NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingPlayerRegistration() == 1);
        navChildAssociation.setVisible(NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingLeagueOption() == 1);
    }

    /**
     * Animates the profile bar from its current value to playerProgress over 1000 ms and writes
     * the percentage. When playerProgress is 0, neither happens, but the row is still shown. At
     * 100, the text is swapped for the check icon after 1 s and the row is hidden after 3 s. Below
     * 100, the text is shown, the check is hidden, and a hidden row is shown again.
     */
    public final void animateProgressBar() {
        if (playerProgress > 0) {
            ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progressBar.getProgress(), playerProgress);
            anim.setDuration(1000);
            progressBar.startAnimation(anim);


            percentageView.setText(playerProgress + "%");
        }
        if (playerProgress == 100) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    percentageView.setVisibility(View.GONE);
                    checkImage.setVisibility(View.VISIBLE);

                    // The animated vector check is loaded only on Lollipop or newer. Older
                    // versions keep the drawable from the layout, and it animates only if it is
                    // Animatable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        checkImage.setImageDrawable(getDrawable(R.drawable.animated_vector_check));
                    }

                    final Drawable drawable = checkImage.getDrawable();
                    if (drawable instanceof Animatable) {
                        ((Animatable) drawable).start();
                    }
                }
            }, 1000L);

            // Hide progress if it reached 100%
            final Handler hideProgressHandler = new Handler();
            hideProgressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.hideView(progressLayout);
                }
            }, 3000L);

        } else {
            percentageView.setVisibility(View.VISIBLE);
            checkImage.setVisibility(View.GONE);
            if (progressLayout.getVisibility() == View.GONE) {
                AppUtils.showView(progressLayout);
            }
        }
    }

    /**
     * Each social entry in the config reveals one drawer item and titles it with the entry's
     * display name. facebookGroupType is shown on the navWebsite item. Entries of other types are
     * ignored. If two entries share a type, the later one's title wins.
     */
    public final void setupSocialMenuItems(Menu menu) {
        if (NorviRex.getInstance().getAppConfig() != null) {
            ArrayList<YourAppSocialMediaData> socialMedia = NorviRex.getInstance().getAppConfig().getSocialMedia();

            for (int i = 0; i < socialMedia.size(); i++) {
                if (socialMedia.get(i).getType().equals(AppConstants.facebookType)) {
                    menu.findItem(R.id.navFacebook).setVisible(true);
                    menu.findItem(R.id.navFacebook).setTitle(socialMedia.get(i).getDisplayName());
                } else if (socialMedia.get(i).getType().equals(AppConstants.instagramType)) {
                    menu.findItem(R.id.navInstagram).setVisible(true);
                    menu.findItem(R.id.navInstagram).setTitle(socialMedia.get(i).getDisplayName());
                } else if (socialMedia.get(i).getType().equals(AppConstants.twitterType)) {
                    menu.findItem(R.id.navTwitter).setVisible(true);
                    menu.findItem(R.id.navTwitter).setTitle(socialMedia.get(i).getDisplayName());
                } else if (socialMedia.get(i).getType().equals(AppConstants.youtubeType)) {
                    menu.findItem(R.id.navYoutube).setVisible(true);
                    menu.findItem(R.id.navYoutube).setTitle(socialMedia.get(i).getDisplayName());
                } else if (socialMedia.get(i).getType().equals(AppConstants.linkedinType)) {
                    menu.findItem(R.id.navLinkedIn).setVisible(true);
                    menu.findItem(R.id.navLinkedIn).setTitle(socialMedia.get(i).getDisplayName());
                } else if (socialMedia.get(i).getType().equals(AppConstants.facebookGroupType)) {
                    menu.findItem(R.id.navWebsite).setVisible(true);
                    menu.findItem(R.id.navWebsite).setTitle(socialMedia.get(i).getDisplayName());
                }
            }
        }
    }

    /**
     * Reports the hard-coded version string to the server. On success with a logged-in user, it
     * stores that string under "key_app_version" plus the version name, so verifyAppVersion makes
     * no call on the next start. If the call fails or the user is logged out, nothing is stored
     * and the next start reports again.
     */
    public final void sendAppVersionUpdate() {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                if (errorResponse != null) {
                    Logger2.d("update-app-version err " + errorResponse);
                } else {
                    JsonObject jsonObject = (JsonObject) baseResponse.getData();
                    if (!NorviRex.getInstance().isLoggedOut()) {
                        SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).putString("key_app_version" + AppUtils.getAppVersionName(AssociationMainActivity.this), "22.08.1");
                    }
                    if (jsonObject != null) {
                        Logger2.d("update-app-version succ " + jsonObject.toString());
                    }
                }
            }
        };

        ApiClient2.call("update-app-version", NorviRex.apiService.updateAppVersion(AppUtils.getRequestHeader(this), NorviRex.getInstance().getAccessToken2(), AppUtils.getRequestHeader(AssociationMainActivity.this), "22.08.1"), callback);
    }

    /**
     * Runs its work through runOnUiThread because network callbacks call it. A count of 0 hides
     * the badge and any other count shows as text. While filterBadgeView is null the count is
     * dropped, and onCreateOptionsMenu applies the counters again when it finds the view.
     */
    public void showFilterBadge(final int count) {

        if (filterBadgeView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (count == 0) {
                        filterBadgeView.setVisibility(View.GONE);
                    } else {
                        filterBadgeView.setVisibility(View.VISIBLE);
                        filterBadgeView.setText(Integer.toString(count));
                    }
                }
            });
        }
    }

    /**
     * Shows the unread count like showFilterBadge and also shakes the bell layout when the count
     * is not zero. onCreateOptionsMenu calls it with 0 on every menu rebuild, so the number comes
     * back only after the next fetchNotificationCount.
     */
    public void showNotificationBadge(final int count) {

        if (notificationBadgeView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (count == 0) {
                        notificationBadgeView.setVisibility(View.GONE);
                    } else {
                        notificationBadgeView.setVisibility(View.VISIBLE);
                        notificationBadgeView.setText(Integer.toString(count));

                        Animation animation = AnimationUtils.loadAnimation(AssociationMainActivity.this, R.anim.shake_view);
                        notificationBallLayout.startAnimation(animation);
                    }
                }
            });
        }
    }

    /**
     * When the image preference holds a local profile image path, loads it into the header, but
     * only if no path was loaded before or the path has changed. An unchanged path skips loading.
     * When the stored path is empty, it reloads the user's name and remote photo instead. onResume
     * calls it for a logged-in user once the header views exist.
     */
    public final void refreshProfileHeader() {
        String filePath = SharedPrefs.getPrefs(this, AppConstants.imageDir).getString(AppConstants.profileImagePathPref);
        if (!filePath.equalsIgnoreCase("")) {
            Logger2.d("filePath", "= " + filePath);
            if (!AppUtils.isNullOrEmpty(filePath)) {
                //load new profile photo
                File imagePath = new File(filePath);
                // The first load and a changed path call AppUtils.loadProfileImage with different
                // trailing arguments. Both pass the File, so the image comes from local storage.
                if (profileImagePath == null) {
                    Logger2.d("userImagePath null", "= " + filePath);

                    profileImagePath = filePath;
                    AppUtils.loadProfileImage(this, "", profileImage, false, false, -1, true, imagePath, "s", "default/");
                } else if (!AppUtils.isNullOrEmpty(profileImagePath) && !profileImagePath.equalsIgnoreCase(filePath)) {
                    profileImagePath = filePath;
                    AppUtils.loadProfileImage(this, "", profileImage, false, false, -1, true, imagePath, "", "");
                }
                profileImagePath = filePath;
            }
        } else {
            User user = NorviRex.getInstance().getCurrentUser();
            userNameView.setText(user.getName());
            AppUtils.loadProfileImage(this, user.getProfilePhoto(), profileImage, false, false, -1, false, null, "s", "user_profile/");
        }

    }


    /**
     * Reads a token from FirebaseInstanceId.getInstance().getToken(); any exception is logged and leaves
     * the token null. With no token, the upload is skipped. Otherwise the token is sent and the
     * callback runs whether the call succeeds or fails. Either way fetchSideMenuData runs once at
     * the end, so side-menu data still loads when token registration fails.
     */
    public void registerPushToken() {
        String refreshedToken = null;

        try {
            refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Logger2.d("token >> " + refreshedToken);
        } catch (Exception e) {
            Logger2.d("token >> " + e.getMessage());
        }

        if (AppUtils.isNullOrEmpty(refreshedToken)) {
            fetchSideMenuData();
            return;
        }

        UpdatePushToken updatePushToken = new UpdatePushToken(refreshedToken);
        ApiCallback apiCallback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                fetchSideMenuData();
            }
        };
        ApiClient2.call("update_push_token", NorviRex.apiService.updatePushToken(AppUtils.getRequestHeader(this), NorviRex.getInstance().getAccessToken2(), updatePushToken), apiCallback);

    }


    /**
     * Handles both the drawer and the bottom bar, since both register this activity. Bottom items
     * one to five select pages 0 to 4, and navTournament also selects page 0 and restores the app
     * name. The remaining items open screens, links or the log-out flow. Every branch ends with
     * drawer.closeDrawer(GravityCompat.START) and a menu rebuild. Returning true makes the chosen item show
     * as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        final int id = menuItem.getItemId();


        // Every selection clears the flag, and the log-out branch sets it back to true.
        isLoggingOut = false;

        // Colors the toolbar icons white again on every selection.
        tintToolbarIcons();


        if (id == R.id.navTournament || id == R.id.bottomNavOne) {
            tvToolBarName.setText(getString(R.string.app_name));
            showFragment(0);

        } else if (id == R.id.bottomNavTwo) {
            showFragment(1);
        } else if (id == R.id.bottomNavThree) {
            showFragment(2);
        } else if (id == R.id.bottomNavFour) {
            showFragment(3);
        } else if (id == R.id.bottomNavFive) {
            showFragment(4);
        } else if (id == R.id.navTournamentRegistration) {
            openTournamentRegistration();
        } else if (id == R.id.navAbousUs) {
            //about us
            Intent helpIntent = new Intent(this, CommonFragmentContainerActivityKt.class);
            helpIntent.putExtra("Content Type", CommonFragmentContainerActivityKt.ContentType.ABOUT_US);
            startActivity(helpIntent);
            AppUtils.applyEnterTransition(this, true);
        } else if (id == R.id.navRepresentatives) {
            startActivity(new Intent(this, RepresentativesActivity.class));
            AppUtils.applyEnterTransition(this, true);
        } else if (id == R.id.navBecomeAPro) {
            if (NorviRex.getInstance().isLoggedOut()) {
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
            } else {
                Intent goPro = new Intent(this, GoProActivityKt.class);
                goPro.putExtra("pro_from_tag", "PLAYER_PROFILE_PRO");
                goPro.putExtra("isProFromType", "player");
                goPro.putExtra("isProFromTypeId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(goPro);
                AppUtils.applyEnterTransition(this, true);
            }
        } else if (id == R.id.navMyInsights) {
            openMyInsights();
        } else if (id == R.id.navTeams) {
            // Teams, players and leaderboard all open AssociationDetailActivity for the main
            // association. They differ only in the "position" extra, and "is_show_child" is false
            // for all three.
            Intent teamPlayerActivity = new Intent(this, AssociationDetailActivity.class);
            teamPlayerActivity.putExtra("association_id", String.valueOf(ApiConstants.ASSOCIATION_ID));

            teamPlayerActivity.putExtra("position", 5);
            teamPlayerActivity.putExtra("is_show_child", false);
            startActivity(teamPlayerActivity);
        } else if (id == R.id.navPlayer) {
            Intent teamPlayerActivity = new Intent(this, AssociationDetailActivity.class);
            teamPlayerActivity.putExtra("association_id", String.valueOf(ApiConstants.ASSOCIATION_ID));

            teamPlayerActivity.putExtra("position", 6);
            teamPlayerActivity.putExtra("is_show_child", false);
            startActivity(teamPlayerActivity);
        } else if (id == R.id.navGround) {
            Intent groundList = new Intent(this, GroundListingActivityKt.class);
            startActivity(groundList);
            AppUtils.applyEnterTransition(this, true);
        } else if (id == R.id.navChildAssociation) {
            Intent helpIntent = new Intent(this, CommonFragmentContainerActivityKt.class);
            helpIntent.putExtra("Content Type", CommonFragmentContainerActivityKt.ContentType.CHILD_ASSOCIATION);
            startActivity(helpIntent);
            AppUtils.applyEnterTransition(this, true);
        } else if (id == R.id.navChangesLanguage) {
            Intent association = new Intent(this, MultiLangWhiteLabelActivityKt.class);
            startActivityForResult(association, 503);
            AppUtils.applyEnterTransition(this, true);
        } else if (id == R.id.navQuiz) {
            if (NorviRex.getInstance().isLoggedOut()) {
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
            } else {
                Intent allQuizPoll = new Intent(this, com.norvirex.norvirex.quiz.AllQuizPollActivityKt.class);
                allQuizPoll.putExtra("extra_is_quiz", true);
                startActivity(allQuizPoll);
                AppUtils.applyEnterTransition(this, true);
            }
        } else if (id == R.id.navLeaderboard) {
            Intent teamPlayerActivity = new Intent(this, AssociationDetailActivity.class);
            teamPlayerActivity.putExtra("association_id", String.valueOf(ApiConstants.ASSOCIATION_ID));

            teamPlayerActivity.putExtra("position", 4);
            teamPlayerActivity.putExtra("is_show_child", false);
            startActivity(teamPlayerActivity);
            AppUtils.applyEnterTransition(this, true);
        } else if (id == R.id.navSponsor) {
            // Without a known tournament id, this branch only starts fetchAssociations(false) and
            // opens nothing. A later tap opens the sponsor tab once the id has arrived.
            if (tournamentId > 0) {
                Intent intent = new Intent(this, com.norvirex.norvirex.tournament.TournamentMatchesActivity.class);
                intent.putExtra("extra_selected_tab_name", "sponsered");
                intent.putExtra("tournamentId", tournamentId);
                startActivity(intent);
                AppUtils.applyEnterTransition(this, true);
            } else {
                fetchAssociations(false);
            }


        } else if (id == R.id.navPoll) {
            if (NorviRex.getInstance().isLoggedOut()) {
                MarketUtilKt.showWarningToast(this, getString(R.string.please_login_msg));
            } else {
                Intent allQuizPoll = new Intent(this, com.norvirex.norvirex.quiz.AllQuizPollActivityKt.class);
                allQuizPoll.putExtra("extra_is_quiz", false);
                startActivity(allQuizPoll);
                AppUtils.applyEnterTransition(this, true);
            }

        } else if (id == R.id.navNews) {
            Intent helpIntent = new Intent(this, CommonFragmentContainerActivityKt.class);
            helpIntent.putExtra("Content Type", CommonFragmentContainerActivityKt.ContentType.NEWS);
            startActivity(helpIntent);
            AppUtils.applyEnterTransition(this, true);

        } else if (id == R.id.navContactUs) {
            //contact us
            Intent helpIntent = new Intent(this, CommonFragmentContainerActivityKt.class);
            helpIntent.putExtra("Content Type", CommonFragmentContainerActivityKt.ContentType.CONTACT_US);
            startActivity(helpIntent);
            AppUtils.applyEnterTransition(this, true);

        } else if (id == R.id.navShareTheApp) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            // The share text is built from the app name and this package name using the
            // share_white_label string.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_white_label, getString(R.string.app_name), getApplicationContext().getPackageName()));
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        } else if (id == R.id.navWebsite) {
            AppUtils.openUrl(this, getSocialMediaLink(AppConstants.facebookGroupType));
        } else if (id == R.id.navRegisterPlayer) {
            // The registration link is a fixed prefix followed by buildRegistrationPath().
            AppUtils.openUrl(this, "https://playerregistration.example/registration/" + buildRegistrationPath());
        } else if (id == R.id.navFacebook) {
            AppUtils.openUrl(this, getSocialMediaLink(AppConstants.facebookType));
        } else if (id == R.id.navTwitter) {
            AppUtils.openUrl(this, getSocialMediaLink(AppConstants.twitterType));
        } else if (id == R.id.navInstagram) {
            AppUtils.openUrl(this, getSocialMediaLink(AppConstants.instagramType));
        } else if (id == R.id.navYoutube) {
            AppUtils.openUrl(this, getSocialMediaLink(AppConstants.youtubeType));
        } else if (id == R.id.navLinkedIn) {
            AppUtils.openUrl(this, getSocialMediaLink(AppConstants.linkedinType));
        } else if (id == R.id.navprivacy) {
            openWebPage(ApiConstants.websiteUrl + getString(R.string.privacy_policy_url));
        } else if (id == R.id.navLogOut) {
            isLoggingOut = true;
            final User user = NorviRex.getInstance().getCurrentUser();
            // With no current user, the preferences are wiped and sign-up opens in a new, cleared
            // task without calling the server.
            if (user == null) {
                SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).clearAll();

                Intent signUpActivity = new Intent(AssociationMainActivity.this, SignUpActivity.class);
                signUpActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(signUpActivity);

                finish();
            } else {
                final ProgressDialog progressDialog = AppUtils.showProgress(this, getString(R.string.logging_out), false);

                // The callback ignores the result, so a failed sign-out request logs the user out
                // locally all the same. It clears preferences, the stored profile image path, the
                // stored version and the sync time, calls logout, and restarts this activity in a
                // fresh task.
                ApiCallback apiCallback = new ApiCallback() {
                    @Override
                    public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {

                        AppUtils.dismissDialog(progressDialog);

                        SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).clearAll();
                        SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.imageDir).putString(AppConstants.profileImagePathPref, "");
                        // The version key is written as empty after clearAll, so verifyAppVersion
                        // finds a mismatch and reports the version again after the next login.
                        SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).putString("key_app_version" + AppUtils.getAppVersionName(AssociationMainActivity.this), "");
                        SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).remove("sync_date_time");
                        NorviRex.getInstance().logout();
                        Intent intent = new Intent(AssociationMainActivity.this, AssociationMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                };

                ApiClient2.call("sign_out", NorviRex.apiService.signOut(AppUtils.getRequestHeader(this), user.getAccessToken()), apiCallback);
            }
        }


        drawer.closeDrawer(GravityCompat.START);
        invalidateOptionsMenu();
        return true;
    }

    /**
     * Only the tournaments cache is cleared, so showFragment on the current page re-filters the
     * tournament list while the other cached pages keep their data. onActivityResult calls it
     * after a successful tournament registration.
     */
    public void reloadCurrentFragment() {
        tournamentListFragment = null;
        showFragment(viewPager.getCurrentItem());
    }

    /**
     * Fetches the filter options and appends them to the five lists, checking each option against
     * the current id strings. If all five lists are still empty, it shows a toast and stops.
     * Otherwise it calls onFilterClicked again, which now finds options and opens the filter
     * screen. onFilterClicked calls it only when its lists are empty.
     */
    public void fetchAssociationFilter() {
        Dialog dialog = AppUtils.showProgressDialog(this, true);

        ApiCallback callback = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissDialog(dialog);
                if (errorResponse != null) {
                    Logger2.d("getAssociationFilter err " + errorResponse);
                } else {
                    JSONObject jsonObject;
                    try {
                        jsonObject = baseResponse.getJsonObject();
                        Logger2.d("getAssociationFilter response: " + jsonObject);
                        if (jsonObject != null) {
                            JSONArray yearsArray = jsonObject.optJSONArray("years");

                            if (yearsArray != null) {
                                for (int i = 0; i < yearsArray.length(); i++) {
                                    FilterModel filterModel = new FilterModel();
                                    filterModel.setId(yearsArray.optJSONObject(i).optString("association_year_id"));
                                    filterModel.setName(yearsArray.optJSONObject(i).optString("year"));
                                    // A year is checked when its id is one of the comma-separated
                                    // ids in yearFilterIds, so "5" is checked when yearFilterIds
                                    // is "5" or "5,6".
                                    if (isIdInList(yearFilterIds, filterModel.getId())) {
                                        filterModel.setCheck(true);

                                    } else {
                                        filterModel.setCheck(false);
                                    }

                                    yearFilters.add(filterModel);
                                }

                            }

                            JSONArray tournaments = jsonObject.optJSONArray("tournaments");

                            if (tournaments != null) {
                                for (int i = 0; i < tournaments.length(); i++) {
                                    FilterModel filterModel = new FilterModel();
                                    filterModel.setId(tournaments.optJSONObject(i).optString("tournament_id"));
                                    filterModel.setName(tournaments.optJSONObject(i).optString("tournament_name"));
                                    // Tournament, category and status options are checked when
                                    // their id is one of the comma-joined ids. With "4,9", the
                                    // options with ids 4 and 9 are checked, and 49 is not.
                                    if (isIdInList(tournamentFilterIds, filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    } else {
                                        filterModel.setCheck(false);
                                    }
                                    tournamentFilters.add(filterModel);
                                }

                            }

                            JSONArray associations = jsonObject.optJSONArray("associations");

                            if (associations != null) {
                                for (int i = 0; i < associations.length(); i++) {
                                    FilterModel filterModel = new FilterModel();
                                    filterModel.setId(associations.optJSONObject(i).optString("association_id"));
                                    filterModel.setName(associations.optJSONObject(i).optString("name"));
                                    // An option is checked when the saved association ids contain
                                    // its id. Failing that, it is still checked when its id equals
                                    // associationId, so the main association starts checked even
                                    // when the saved filter does not list it.
                                    if (isIdInList(associationFilterIds, filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    } else if ((associationId != null && !associationId.isEmpty()) && associationId.equalsIgnoreCase(filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    } else {
                                        filterModel.setCheck(false);
                                    }
                                    associationFilters.add(filterModel);
                                }

                            }

                            JSONArray category = jsonObject.optJSONArray("tournament_category");

                            if (category != null) {
                                for (int i = 0; i < category.length(); i++) {
                                    FilterModel filterModel = new FilterModel();
                                    filterModel.setId(category.optJSONObject(i).optString("id"));
                                    filterModel.setName(category.optJSONObject(i).optString("text"));
                                    if (isIdInList(categoryFilterIds, filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    } else {
                                        filterModel.setCheck(false);
                                    }

                                    categoryFilters.add(filterModel);
                                }

                            }

                            JSONArray status = jsonObject.optJSONArray("tournament_status");

                            if (status != null) {
                                for (int i = 0; i < status.length(); i++) {
                                    FilterModel filterModel = new FilterModel();
                                    filterModel.setId(status.optJSONObject(i).optString("status_id"));
                                    filterModel.setName(status.optJSONObject(i).optString("type"));
                                    if (isIdInList(statusFilterIds, filterModel.getId())) {
                                        filterModel.setCheck(true);
                                    } else {
                                        filterModel.setCheck(false);
                                    }
                                    statusFilters.add(filterModel);
                                }

                            }

                            // This empty-data stop keeps the onFilterClicked and
                            // fetchAssociationFilter pair from calling each other forever.
                            if (hasNoFilterOptions()) {
                                MarketUtilKt.showSuccessToast(AssociationMainActivity.this, getString(R.string.no_data));
                                return;
                            }

                            onFilterClicked();


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The last argument is 1 only when a config exists and isHavingLeagueOption() is 1.
        // Otherwise it is 0.
        ApiClient2.call("getAssociationFilter", NorviRex.apiService.getAssociationFilter(AppUtils.getRequestHeader(this), NorviRex.getInstance().getAccessToken2(), String.valueOf(ApiConstants.ASSOCIATION_ID), NorviRex.getInstance().getAppConfig() == null || NorviRex.getInstance().getAppConfig().isHavingLeagueOption() != 1 ? 0 : 1), callback);
    }

    /**
     * Joins checked ids with commas like collectCheckedFilterIds, and returns null when nothing is
     * checked. Each checked option always adds one to both tournamentFilterCount and
     * leaderboardFilterCount, whatever page is showing. It is used for the year and association
     * lists, which both pages share.
     */
    public final String collectCheckedIds(ArrayList<FilterModel> tempFilterList) {
        String filterId = null;
        if (tempFilterList != null && tempFilterList.size() > 0) {
            for (int i = 0; i < tempFilterList.size(); i++) {
                FilterModel filterModel = tempFilterList.get(i);

                if (filterModel.isCheck()) {
                    tournamentFilterCount++;
                    leaderboardFilterCount++;

                    if (AppUtils.isNullOrEmpty(filterId)) {
                        filterId = filterModel.getId();
                    } else {
                        filterId = filterId + "," + filterModel.getId();
                    }
                }
            }
        }
        Logger2.d("filter count " + tournamentFilterCount);
        return filterId;
    }

    /** True when all five filter option lists are empty. */
    private boolean hasNoFilterOptions() {
        return yearFilters.size() == 0 && tournamentFilters.size() == 0 && associationFilters.size() == 0 && categoryFilters.size() == 0 && statusFilters.size() == 0;
    }

    private static boolean isIdInList(String ids, String id) {
        if (TextUtils.isEmpty(ids) || id == null) {
            return false;
        }
        for (String part : ids.split(",")) {
            if (part.trim().equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Handles the results of the screens started from here. 502 (registration) re-filters the
     * tournament list. 503 (language) rebuilds the drawer. 504 and 505 take the tournaments and
     * leaderboard filter results. Any result that is not RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 502:
                    reloadCurrentFragment();
                    break;
                case 503:
                    appGuideLanguage = data.getStringExtra("pref_key_app_guide_language");
                    setupNavigationMenu();
                    break;
                case 504://association tournament filter
                    if (data != null) {
                        tournamentFilterCount = 0;
                        // The tournaments filter screen does not return the tournament list, so
                        // the leaderboard count starts from the tournament ids already chosen:
                        // "4,9" starts it at 2. Example on page 0 with one year, two associations
                        // and one category checked: tournamentFilterCount becomes 1 + 2 + 1 = 4.
                        leaderboardFilterCount = AppUtils.isNullOrEmpty(tournamentFilterIds) ? 0 : tournamentFilterIds.split(",").length;
                        yearFilters = data.getParcelableArrayListExtra("associations_years");
                        categoryFilters = data.getParcelableArrayListExtra("categoryName");
                        associationFilters = data.getParcelableArrayListExtra("associations");
                        statusFilters = data.getParcelableArrayListExtra("extra_status");

                        // Years and associations raise both counters. Categories and statuses
                        // raise only the counter for the current pager index, so these calls must
                        // run after both counters are reset.
                        yearFilterIds = collectCheckedIds(yearFilters);
                        associationFilterIds = collectCheckedIds(associationFilters);
                        categoryFilterIds = collectCheckedFilterIds(categoryFilters);
                        statusFilterIds = collectCheckedFilterIds(statusFilters);


                        if (tournamentFilterCount > 0) {

                            showFilterBadge(tournamentFilterCount);

                        } else {
                            showFilterBadge(0);
                        }

                        invalidateOptionsMenu();
                        // Clearing both cached fragments makes showFragment push the new filters
                        // to the current page now, and to the other filter page on its next visit.
                        leaderBoardFragment = null;
                        tournamentListFragment = null;
                        showFragment(viewPager.getCurrentItem());
                        // The association choice is saved for the next launch. The first save also
                        // shows a one-time message, and then its preference flag is set to false.
                        SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).putString("associations" + associationId, associationFilterIds);
                        if (SharedPrefs.getPrefs(this, AppConstants.norvirexPref).getBoolean("pref_key_save_association_filter" + associationId, true)) {
                            SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).putBoolean("pref_key_save_association_filter" + associationId, false);
                            MarketUtilKt.showErrorToast(this, getString(R.string.your_app_filter_saved_msg));
                        }
                    }


                    break;
                case 505://associations leaderboard filter
                    if (data != null) {

                        tournamentFilterCount = 0;
                        // Both counters start from 0 here. The tournament list is replaced and
                        // statusFilterIds is left unchanged. Example on page 3 with one year, one
                        // association, one category and two tournaments: leaderboardFilterCount
                        // becomes 5 and tournamentFilterCount becomes 2.
                        leaderboardFilterCount = 0;
                        yearFilters = data.getParcelableArrayListExtra("associations_years");
                        categoryFilters = data.getParcelableArrayListExtra("categoryName");
                        tournamentFilters = data.getParcelableArrayListExtra("tournaments");
                        associationFilters = data.getParcelableArrayListExtra("associations");

                        yearFilterIds = collectCheckedIds(yearFilters);
                        associationFilterIds = collectCheckedIds(associationFilters);
                        categoryFilterIds = collectCheckedFilterIds(categoryFilters);
                        tournamentFilterIds = collectCheckedFilterIds(tournamentFilters);


                        if (leaderboardFilterCount > 0) {

                            showFilterBadge(leaderboardFilterCount);

                        } else {
                            showFilterBadge(0);
                        }

                        invalidateOptionsMenu();
                        leaderBoardFragment = null;
                        tournamentListFragment = null;
                        showFragment(viewPager.getCurrentItem());
                        SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).putString("associations" + associationId, associationFilterIds);

                        if (SharedPrefs.getPrefs(this, AppConstants.norvirexPref).getBoolean("pref_key_save_association_filter" + associationId, true)) {
                            SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).putBoolean("pref_key_save_association_filter" + associationId, false);
                            MarketUtilKt.showErrorToast(this, getString(R.string.your_app_filter_saved_msg));
                        }
                    }

                    break;
            }
        }
    }


    /**
     * Back first checks drawer.isDrawerOpen(GravityCompat.START) and, when true, calls
     * drawer.closeDrawer(GravityCompat.START) and does nothing more. Otherwise a page other than 0 returns
     * to page 0 through showFragment. On page 0, the first press shows a warning and a second
     * press within 2000 ms finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(0, false);
                showFragment(0);
                return;
            }
            if (isExitPending) {
                finish();
            } else {
                isExitPending = true;
                MarketUtilKt.showWarningToast(this, getString(R.string.back_press_exit_white_label, getString(R.string.app_name)));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isExitPending = false;
                    }
                }, 2000L);

            }
        }
    }

    /**
     * The settings icon, the profile photo and the inner header all act the same way. A guest goes
     * to sign-up and this activity finishes. A logged-in user opens their own profile in edit
     * mode. drawer.closeDrawer(GravityCompat.START) follows in both cases.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgVSettings || id == R.id.imgVUser || id == com.norvirex.gcc.R.id.layHeader) {

            if (NorviRex.getInstance().isLoggedOut()) {
                Intent signup = new Intent(AssociationMainActivity.this, SignUpActivity.class);
                startActivity(signup);
                finish();
                AppUtils.applyEnterTransition(AssociationMainActivity.this, true);
            } else {
                Intent intent = new Intent(AssociationMainActivity.this, UserProfileActivityKt.class);
                intent.putExtra("myProfile", true);
                intent.putExtra("edit", true);
                intent.putExtra("playerId", NorviRex.getInstance().getCurrentUser().getUserId());
                startActivity(intent);
                AppUtils.applyEnterTransition(AssociationMainActivity.this, true);
            }
            drawer.closeDrawer(GravityCompat.START);
        }
    }


    /**
     * Before any layout work, extras with an "id" that are not a quiz launch are turned into a
     * notification target intent and started, and the notification state is cleared. The views are
     * then bound and associationId is set before the setup methods that depend on them. Bottom-bar
     * listeners are attached before fetchWhitelabelSettings builds the pages. Only a logged-in
     * user checks the app version and loads notifications or side-menu data.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().getExtras() != null) {
            Logger2.d("getIntent().getExtras() " + getIntent().getExtras());
            Bundle extras = getIntent().getExtras();

            if (!extras.getBoolean("extra_is_quiz", false)) {

                String id = extras.getString("id");
                Intent intent = null;
                if (id != null) {
                    String ecoType = "";
                    if (extras.containsKey("eco_type")) {
                        ecoType = extras.getString("eco_type");
                    }
                    // The "type", optional "eco_type" and "id" extras decide which screen
                    // AppUtils.createNotificationIntent returns. When it returns null, nothing is
                    // started.
                    intent = AppUtils.createNotificationIntent(this, extras.getString("type"), ecoType, id, 0, true, true);
                    AppUtils.clearNotificationState(this);
                }

                if (intent != null) {
                    startActivity(intent);
                }
            }

        }

        setContentView(R.layout.activity_association_main);
        ButterKnife.bind(this);

        // Must be set before setupToolbarAndDrawer, which reads the saved filter under
        // "associations" plus this id.
        associationId = "" + ApiConstants.ASSOCIATION_ID;
        SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putBoolean(AppConstants.introFirstPref, true);


        super.onCreate(savedInstanceState);
        setupToolbarAndDrawer();
        setupNavigationMenu();
        tintToolbarIcons();
        setupBottomNavigation();
        fetchWhitelabelSettings();

        if (!NorviRex.getInstance().isLoggedOut()) {
            verifyAppVersion();
            // The receiver is registered only in this branch. That is why onDestroy unregisters it
            // only when the field is non-null.
            if (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingNotification() == 1) {
                notificationReceiver = new NotificationReceiver();
                registerReceiver(notificationReceiver, new IntentFilter("intent_notification_broadcast"));
                // registerPushToken finishes by calling fetchSideMenuData, so this branch loads
                // side-menu data too.
                registerPushToken();
                fetchNotificationCount();
            } else {
                fetchSideMenuData();
            }


        }

    }

    /**
     * Runs on every invalidateOptionsMenu. It finds the badge views again and sets the badge for
     * the current page type. Notifications and search appear only on pager index 0 with their
     * config flags. The filter item shows on the tournaments, matches, my-cricket and leaderboard
     * pages. The filter and notification items use custom action views, so their clicks are
     * handled by the listeners set here, while search goes through onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_book_ground, menu);
        View view = menu.findItem(R.id.action_filter).getActionView();
        MenuItem filterItem = menu.findItem(R.id.action_filter);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem notification = menu.findItem(R.id.action_notification);
        View notificationView = notification.getActionView();
        notificationBadgeView = notificationView.findViewById(R.id.txtCount);
        notificationBallLayout = notificationView.findViewById(R.id.layBall);
        filterBadgeView = view.findViewById(R.id.txtCount);
        // The notification badge is hidden on every rebuild until the next count arrives.
        showNotificationBadge(0);
        if (NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingNotification() == 1 && viewPager.getCurrentItem() == 0) {
            notification.setVisible(true);
        } else {
            notification.setVisible(false);
        }

        searchItem.setVisible(NorviRex.getInstance().getAppConfig() != null && NorviRex.getInstance().getAppConfig().isHavingSearch() == 1 && viewPager.getCurrentItem() == 0);


        if (pagerAdapter != null) {

            String title = pagerAdapter.getPageTitle(viewPager.getCurrentItem()).toString();

            switch (title) {
                case "TOURNAMENTS":
                    filterItem.setVisible(true);
                    showFilterBadge((tournamentFilterCount));
                    break;
                case "MATCHES":

                    filterItem.setVisible(true);
                    updateMatchesBadge();
                    break;
                case "MY_CRICKET":
                    filterItem.setVisible(true);
                    updateMyCricketFilter(filterItem);
                    break;
                case "LEADERBOARD":
                    filterItem.setVisible(true);
                    showFilterBadge(leaderboardFilterCount);
                    break;
                case "NEWS":
                case "MEDIA":
                case "STANDINGS":
                case "ASSOCIATIONS":
                    filterItem.setVisible(false);
                    break;
            }
        }


        // Tapping the filter view calls onFilterClicked, which acts according to the page that is
        // showing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterClicked();
            }
        });


        notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get a login warning instead of the notification list.
                if (NorviRex.getInstance().isLoggedOut()) {
                    MarketUtilKt.showWarningToast(AssociationMainActivity.this, getString(R.string.please_login_msg));
                } else {
                    Intent intent = new Intent(AssociationMainActivity.this, NotificationActivity.class);
                    startActivity(intent);
                    AppUtils.applyExitTransition(AssociationMainActivity.this, true);
                }

            }
        });

        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver exists only when onCreate registered it, so the null check prevents
        // unregistering a receiver that was never registered.
        if (notificationReceiver != null) {
            unregisterReceiver(notificationReceiver);
        }
    }

    /**
     * Handles notification extras like onCreate, but without the quiz check. Any extras carrying
     * an "id" start the target screen.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Analytics.logScreenView(this);
        Logger2.d("NEW INNTET MAIN " + intent.getExtras());
        if (intent.getExtras() != null) {
            Logger2.d("getIntent().getExtras() " + getIntent().getExtras());
            Bundle extras = intent.getExtras();

            String id = extras.getString("id");

            Intent intentNoti = null;
            if (id != null) {
                String ecoType = "";
                if (extras.containsKey("eco_type")) {
                    ecoType = extras.getString("eco_type");
                }
                intentNoti = AppUtils.createNotificationIntent(this, extras.getString("type"), ecoType, id, 0, true, true);
                AppUtils.clearNotificationState(this);
            }

            if (intentNoti != null) {
                startActivity(intentNoti);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(AssociationMainActivity.this, GlobalSearchActivity.class);
            startActivity(intent);
            AppUtils.applyExitTransition(AssociationMainActivity.this, true);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.d("onResume");
        Analytics.logScreenView(this);
        // profileImage is set in setupNavigationMenu. The check skips the header refresh if that
        // has not happened.
        if (!NorviRex.getInstance().isLoggedOut() && profileImage != null) {
            refreshProfileHeader();
        }

        if (!NorviRex.getInstance().isLoggedOut()) {
            invalidateOptionsMenu();
        }

    }

    @Override
    public void onStop() {
        // Cancels pending requests with these tags when the screen stops. A later fetch sends them
        // again.
        super.onStop();
        ApiClient2.cancelRequest("get_tournament_detail");
        ApiClient2.cancelRequest("get-notifications-count");
    }

    /**
     * Replaces the item's title with a span copy in the asset font at 1.1 times the size. If the
     * font cannot be loaded, the exception is printed and the plain title stays.
     */
    public final void applyMenuFont(MenuItem mi) {
        try {
            SpannableString s = new SpannableString(mi.getTitle());
            Typeface face = Typeface.createFromAsset(getAssets(), getString(R.string.font_sourcesans_pro_regular));
            s.setSpan(new CustomTypefaceSpan("", face), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            s.setSpan(new RelativeSizeSpan(1.1f), 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null tint list lets the bottom icons show their selector drawables' own colors. It also
     * registers the drawer listener and the store link on the second navigation view's logo.
     */
    public final void setupBottomNavigation() {
        bottomNavigationView.setItemIconTintList(null);
        bottomNavigationView.setOnNavigationItemSelectedListener(this);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View view, float v) {

            }

            // For a logged-in user, a set "is_update_profile" flag is cleared and the progress is
            // fetched again with isFinish true. Otherwise, incomplete progress is animated again.
            // Guests skip both.
            @Override
            public void onDrawerOpened(@NonNull View view) {
                if (!NorviRex.getInstance().isLoggedOut()) {
                    if (SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).getBoolean("is_update_profile", false)) {//On coming profile activity
                        SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).putBoolean("is_update_profile", false);
                        fetchPlayerProgress(true);//call API to fetch latest progress of profile
                    } else if (playerProgress < 100) {//Resume progress Layout if not completed
                        animateProgressBar();
                    }

                }

            }

            @Override
            public void onDrawerClosed(@NonNull View view) {

            }

            @Override
            public void onDrawerStateChanged(int i) {

            }
        });


        norviRexLogo = navigationView2.getHeaderView(0).findViewById(R.id.imgNorviRexLogo);
        norviRexLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store address from R.string.app_playstore_url with ACTION_VIEW.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(getString(R.string.app_playstore_url)));
                startActivity(i);
            }
        });

    }

    /**
     * Compares the value stored under "key_app_version" plus the current version name with the
     * hard-coded version string. Any difference, including the empty value written at log out,
     * calls sendAppVersionUpdate. onCreate calls it only for a logged-in user.
     */
    public final void verifyAppVersion() {
        String appVersion = SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).getString("key_app_version" + AppUtils.getAppVersionName(AssociationMainActivity.this));
        Logger2.d("appVersion>> " + appVersion);
        Logger2.d("BuildConfig.VERSION_NAME >> 22.08.1");
        if (!appVersion.equalsIgnoreCase("22.08.1")) {
            sendAppVersionUpdate();
        }
    }

    /**
     * Applies the side-menu response for a logged-in user. It stores the trial flags, parses
     * devicesInfo, copies the pro, device, seller and plan fields into the saved user, and updates
     * the header tag and the insights items. Pro users see My Insights and non-pro users do not,
     * and Go Pro stays hidden in both cases. A pro user with is_valid_device 0 gets the device
     * dialog unless the activity is finishing.
     */
    public final void applyInsightsSettings(JSONObject jsonObject) {
        JSONObject insightsJsonObject = jsonObject.optJSONObject("insights");
        if (!NorviRex.getInstance().isLoggedOut()) {
            SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).putInt("pref_is_trial_pro", jsonObject.optInt("is_trial_pro"));
            SharedPrefs.getPrefs(AssociationMainActivity.this, AppConstants.norvirexPref).putInt("pref_is_trial_check", jsonObject.optInt("is_trial_check"));

            Gson gson = new Gson();
            devicesInfo = gson.fromJson(insightsJsonObject.toString(), Devices.class);
            User user = NorviRex.getInstance().getCurrentUser();
            user.setIsPro(jsonObject.optInt("is_pro"));
            user.setIsValidDevice(jsonObject.optInt("is_valid_device"));
            user.setSellerId(jsonObject.optInt("seller_id"));
            user.setProPlanType(jsonObject.optString("pro_plan_type"));
            NorviRex.getInstance().saveCurrentUser(user.toJson());

            MenuItem itemGoPro = navigationView.getMenu().findItem(R.id.navBecomeAPro);
            MenuItem itemMyInsight = navigationView.getMenu().findItem(R.id.navMyInsights);
            userTypeImage.setVisibility(View.VISIBLE);
            // The plan tag is the infinity tag for "infinity", the annual tag for "yearly", and
            // the moon tag for any other plan type.
            if (user.getIsPro() == 1) {
                itemMyInsight.setVisible(true);
                itemGoPro.setVisible(false);
                if (user.getProPlanType().equalsIgnoreCase("infinity")) {
                    userTypeImage.setImageResource(R.drawable.ic_pro_infinity_tag);
                } else if (user.getProPlanType().equalsIgnoreCase("yearly")) {
                    userTypeImage.setImageResource(R.drawable.ic_pro_annum_tag);
                } else {
                    userTypeImage.setImageResource(R.drawable.ic_pro_moon_tag);
                }

            } else {
                userTypeImage.setImageResource(R.drawable.ic_free_user_tag);
                itemGoPro.setVisible(false);
                itemMyInsight.setVisible(false);
            }
//Devices information using Insights PRO
            if (user.getIsPro() == 1 && user.getIsValidDevice() == 0) {
                // The dialog gets devicesInfo's title and device list as arguments, which
                // openMyInsights does not pass.
                if (!isFinishing()) {
                    FragmentManager fm = getSupportFragmentManager();
                    AlertDialogFragment alertDialogFragment = AlertDialogFragment.AlertDialogFactory.create();
                    alertDialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    Bundle bundle = new Bundle();
                    bundle.putString("dialog_title", devicesInfo.getTitle());
                    bundle.putParcelableArrayList("devicesList", (ArrayList) devicesInfo.getDevices());
                    alertDialogFragment.setArguments(bundle);
                    alertDialogFragment.setCancelable(true);
                    alertDialogFragment.show(fm, "fragment_alert");
                }

            }
        }


    }

    /**
     * Receives the "intent_notification_broadcast" broadcast registered in onCreate and fetches
     * the unread count again when a user is logged in.
     */
    public class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (!NorviRex.getInstance().isLoggedOut()) {
                Logger2.d("ON NOTI RECEIVE");
                fetchNotificationCount();
            }
        }
    }

    /**
     * The MY_CRICKET page has inner tabs, each with its own filter count. Tab 0 shows the match
     * count, tab 1 the my-tournament count, tab 3 the all-matches count and tab 4 the tournament
     * count. Tab 2 hides the filter item. Any other tab value leaves the badge as it was.
     */
    public final void updateMyCricketFilter(MenuItem filter) {
        if (myCricketFragment == null) {
            return;
        }

        if (myCricketFragment.currentTab == 0) {
            showFilterBadge(myCricketFragment.matchFilterCount);
        } else if (myCricketFragment.currentTab == 1) {
            showFilterBadge(myCricketFragment.myTournamentFilterCount);
        } else if (myCricketFragment.currentTab == 2) {
            filter.setVisible(false);
        } else if (myCricketFragment.currentTab == 3) {
            showFilterBadge(myCricketFragment.allMatchesFilterCount);
        } else if (myCricketFragment.currentTab == 4) {
            showFilterBadge(myCricketFragment.tournamentFilterCount);
        }
    }
}
