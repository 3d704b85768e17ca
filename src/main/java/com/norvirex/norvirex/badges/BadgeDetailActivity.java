/*
 * Shows a swipeable pager of gamification badges, plays a confetti burst for unlocked ones, and
 * shares the current badge as one composed image. onCreate reads the badge list, start index and
 * mode flags from the intent, then builds a Player from the signed-in user or from intent extras;
 * in news-feed mode it instead fetches a single badge and builds the Player from it.
 * setupViewPager attaches the adapter, and page changes go through bindGamification to switch
 * locked or unlocked styling and the arrows. Sharing runs btnShare, then prepareShareLink,
 * shareCurrentBadge, shareViewWithPermission and finally shareViewAsImage. When the user's own
 * photo is missing, the share first detours through the image picker and the upload started from
 * onResume. The shareAfterUpload flag and the image path kept in the camera preference carry state
 * across that detour.
 */
package com.norvirex.norvirex.badges;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.ScreenCaptureActivity;
import com.norvirex.norvirex.ShareBottomSheetFragment;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.Gamification;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.User;
import com.google.gson.JsonObject;

import app.booking.adapter.BadgePagerAdapter;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.database.DbContract;
import app.emailverify.DiscoveredProFeatureDialog;
import app.logging.core.Logger2;
import app.core.image.ImagePicker;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as its own pager's page-change listener and as the adapter's listener, which
 * reports profile photo taps through onProfilePhotoClick.
 */
public class BadgeDetailActivity extends ScreenCaptureActivity implements ViewPager.OnPageChangeListener, BadgePagerAdapter.BadgeAdapterListener {
    @BindView(R.id.btn_back)
    public ImageButton btnBack;

    @BindView(R.id.ivLeft)
    public ImageButton ivLeft;

    @BindView(R.id.ivRight)
    public ImageButton ivRight;

    @BindView(R.id.viewPagerBadge)
    public ViewPager viewPagerBadge;

    @BindView(R.id.viewKonfetti)
    public KonfettiView viewKonfetti;

    @BindView(R.id.ivAward)
    public ImageView ivAward;

    @BindView(R.id.tvAward)
    public TextView tvAward;

    @BindView(R.id.btnShare)
    public Button btnShare;

    @BindView(R.id.btnViewAll)
    public Button btnViewAll;

    @BindView(R.id.layViewAll)
    public RelativeLayout layViewAll;

    @BindView(R.id.layMain)
    public RelativeLayout layMain;

    @BindView(R.id.layoutEmptyView)
    public View viewEmpty;

    @BindView(R.id.ivImage)
    public ImageView ivImage;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;
    @BindView(R.id.tvDetail)
    public TextView tvDetail;
    @BindView(R.id.progressBar)
    public ProgressBar progressBar;

    /**
     * Rebuilt by setupViewPager and again after a photo upload, so it always carries the current
     * player.
     */
    public BadgePagerAdapter badgeAdapter;
    /**
     * Start index taken from the intent; setupViewPager uses it both for setCurrentItem and for
     * badges.get, so it must index into the current list.
     */
    public int position;
    /**
     * Defaults to true when the extra is missing, which enables photo picking and the photo check
     * before sharing.
     */
    public boolean myBadges;
    public boolean fromNewsFeed;
    public ArrayList<Gamification> badges = new ArrayList<>();
    /**
     * The page's view-match button, captured by shareCurrentBadge; its tag holds 1 when it was
     * visible and has to be shown again after the capture.
     */
    public Button viewMatchButton;
    /**
     * In news-feed mode this holds the requested badge id; btnShare later overwrites it with the
     * current badge's player gamification id, which prepareShareLink puts into the share link.
     */
    public int gamificationId;
    public Player player;
    public String shareUrl;
    public boolean cameraGranted = false;
    /**
     * Set when a share has to wait for a profile photo upload; the upload callback clears it and
     * resumes the share.
     */
    public boolean shareAfterUpload = false;
    /**
     * Description of the badge on screen, reset on each share tap and inserted into the share
     * text.
     */
    public String description = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor("#1F282F"));
        }
        setContentView(R.layout.activity_badge_detail);
        // Must run before any view field is touched, because the views are only bound here.
        ButterKnife.bind(this);
        // Clears any image path left in the preference, so the first onResume does not upload an
        // old picture.
        SharedPrefs.getInstance(this, AppConstants.cameraPref).putString(AppConstants.profileImagePathPref, "");
        badges = getIntent().getParcelableArrayListExtra("badges_list");
        position = getIntent().getIntExtra("position", 0);
        myBadges = getIntent().getBooleanExtra("my_badges", true);
        fromNewsFeed = getIntent().getBooleanExtra("extra_is_news_feed", false);
        // Three modes: own badges use the signed-in user, news-feed badges come from the server,
        // and any other player's badges take name, photo and pro flag from the intent.
        if (myBadges) {
            // A logged-out user leaves player null here.
            if (!NorviRex.getInstance().isLoggedOut()) {
                player = new Player();
                player.setName(NorviRex.getInstance().getCurrentUser().getName());
                player.setPhoto(NorviRex.getInstance().getCurrentUser().getProfilePhoto());
                player.setIsPlayerPro(NorviRex.getInstance().getCurrentUser().getIsPro());
            }
            btnShare.setText(getString(R.string.share_success));
        } else {
            if (fromNewsFeed) {
                gamificationId = getIntent().getIntExtra("gamification_id", 0);
                btnShare.setText(getString(R.string.share_this_success));
                // The player is built inside the fetch callback, from the fetched badge.
                fetchGamificationDetail(gamificationId);
            } else {
                btnShare.setText(getString(R.string.share_this_success));
                player = new Player();
                player.setName(getIntent().getStringExtra("Selected Player"));
                player.setPhoto(getIntent().getStringExtra("photo_url"));
                player.setIsPlayerPro(getIntent().getIntExtra("extra_is_pro_user", 0));
            }
        }
        // An empty list leaves the pager without an adapter; the news-feed fetch calls
        // setupViewPager itself once it has a badge.
        if (badges.size() > 0) {
            setupViewPager();
        }
        layViewAll.setVisibility(MarketUtilKt.isFeatureEnabled(this) ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds the starting badge directly rather than waiting for onPageSelected, and sets the
     * arrows from the start index. For example, with 3 badges, position 0 hides the left arrow and
     * position 2 hides the right one.
     */
    public final void setupViewPager() {
        badgeAdapter = new BadgePagerAdapter(this, badges, player);
        viewPagerBadge.setAdapter(badgeAdapter);
        viewPagerBadge.addOnPageChangeListener(this);
        viewPagerBadge.setCurrentItem(position);
        bindGamification(badges.get(position));
        ivLeft.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        ivRight.setVisibility(position == badges.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK goes back to the caller only in news-feed mode; the back button below does the
        // same.
        if (fromNewsFeed) {
            setResult(Activity.RESULT_OK);
        }
        finish();
        AppUtils.animateTransition(this, false);
    }

    @OnClick(R.id.btn_back)
    public void btnBack(View view) {
        if (fromNewsFeed) {
            setResult(Activity.RESULT_OK);
        }
        finish();
        AppUtils.animateTransition(this, false);
    }

    @OnClick(R.id.ivLeft)
    public void ivLeft(View view) {
        // arrowScroll moves one page; onPageSelected then rebinds the badge and updates both
        // arrows.
        viewPagerBadge.arrowScroll(View.FOCUS_LEFT);
    }

    @OnClick(R.id.ivRight)
    public void ivRight(View view) {
        viewPagerBadge.arrowScroll(View.FOCUS_RIGHT);
    }

    @OnClick({R.id.btnViewAll, R.id.tvViewAll})
    public void btnViewAll(View view) {
        // The leaderboard is paywalled only when premium settings exist and flag it with 1.
        // Logged-out or non-pro users then get the upgrade dialog, and pro users go through with
        // an empty-list guard. Without the flag, the leaderboard opens for everyone with the
        // currently shown badge's id.
        if (NorviRex.getInstance().getPremiumFeaturesSettings() != null && NorviRex.getInstance().getPremiumFeaturesSettings().getPlayerWithThisBadgeLeaderboard() == 1) {
            if (NorviRex.getInstance().isLoggedOut() || NorviRex.getInstance().getCurrentUser().getIsPro() != 1) {
                DiscoveredProFeatureDialog proFeatureDialog = DiscoveredProFeatureDialog.Companion.newInstance("PLAYERS_WITH_THIS_BADGE_PAYWALL");
                proFeatureDialog.show(getSupportFragmentManager(), proFeatureDialog.getTag());
            } else {
                if (badges.size() > 0) {
                    Intent intent = new Intent(this, BadgeLederboardActivity.class);
                    intent.putExtra("gamification_id", badges.get(viewPagerBadge.getCurrentItem()).getGamificationId());
                    startActivity(intent);
                    AppUtils.animateTransition(this, true);
                }
            }

        } else {
            Intent intent = new Intent(this, BadgeLederboardActivity.class);
            intent.putExtra("gamification_id", badges.get(viewPagerBadge.getCurrentItem()).getGamificationId());
            startActivity(intent);
            AppUtils.animateTransition(this, true);
        }
    }

    /**
     * Posting to a Handler defers the burst until after the current layout pass, so the view's
     * width and height are measured. The origin sits at half the width and two fifths of the
     * height; for a 1080 by 1920 view, integer division gives 540 and 1920/5*2 = 768.
     */
    public final void startKonfetti() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                int centerX = viewKonfetti.getWidth()/2;
                int centerY = viewKonfetti.getHeight()/5*2;
                // Sends out 200 particles in every direction, each fading out within 10 seconds.
                viewKonfetti.build()
                        .addColors(Color.parseColor("#f99f0d"), Color.parseColor("#5acab2"), Color.parseColor("#ad2112"))
                        .setDirection(0d, 359d)
                        .setSpeed(3f, 10f)
                        .setFadeOutEnabled(true)
                        .setTimeToLive(10000L)
                        .addShapes(Shape.RECT, Shape.CIRCLE)
                        .addSizes(new Size(12, 5f))
                        .setPosition(centerX, centerY)
                        .burst(200);
            }
        });

    }

    /**
     * Locked badges get the inactive award, a hidden share button and a white View All label, and
     * the confetti view is hidden with its animation cleared. Unlocked badges reverse each of
     * these and start a new burst, so every swipe onto an unlocked badge plays the confetti again.
     */
    public final void bindGamification(Gamification gamification) {
        if (gamification.isLocked()) {
            ivAward.setImageResource(R.drawable.award_inactive);
            tvAward.setText(getString(R.string.badge_locked));
            btnShare.setVisibility(View.GONE);
            layViewAll.setBackgroundResource(R.drawable.ripple_btn_save);
            btnViewAll.setTextColor(ContextCompat.getColor(this, R.color.white));
            viewKonfetti.setVisibility(View.GONE);
            viewKonfetti.clearAnimation();
            viewKonfetti.invalidate();
        } else {
            ivAward.setImageResource(R.drawable.award_icon);
            tvAward.setText(getString(R.string.badge_unlocked));
            btnShare.setVisibility(View.VISIBLE);
            layViewAll.setBackgroundResource(R.drawable.ripple_btn_from_gallary);
            btnViewAll.setTextColor(ContextCompat.getColor(this, R.color.gray_text));
            viewKonfetti.setVisibility(View.VISIBLE);
            startKonfetti();

        }
    }

    @Override
    public void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Rebinds styling and arrows for each newly selected page, using the same rules as
        // setupViewPager.
        bindGamification(badges.get(position));
        ivLeft.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        ivRight.setVisibility(position == badges.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    
    /**
     * With false it only hides the empty view. With true it shows the blank-badge image and the
     * message as the title, and hides the detail line.
     */
    public final void setEmptyView(boolean visibility, String message) {
        if (!visibility) {
            viewEmpty.setVisibility(View.GONE);
            return;
        }
        viewEmpty.setVisibility(View.VISIBLE);
        ivImage.setImageResource(R.drawable.badge_blank_stat);
        tvTitle.setText(message);
        tvDetail.setVisibility(View.GONE);
    }

    /**
     * On an error response, it hides the main layout and shows the server's message in the empty
     * view. On success, it replaces the list with the single parsed badge and takes the player's
     * name, photo and pro flag from that badge. It then rebuilds the pager, which reads the stored
     * position against this one-element list. The progress bar is hidden in both cases.
     */
    public final void fetchGamificationDetail(int gamificationId) {
        progressBar.setVisibility(View.VISIBLE);
        ApiClient2.enqueue("get-gamification-detail", NorviRex.apiService.getGamificationDetail(AppUtils.getDeviceId(this), NorviRex.getInstance().getAccessToken2(), gamificationId), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                progressBar.setVisibility(View.GONE);
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    layMain.setVisibility(View.GONE);
                    setEmptyView(true, errorResponse.getMessage());
                    return;
                }
                layMain.setVisibility(View.VISIBLE);
                setEmptyView(false, "");

                try {
                    // The list is cleared before parsing, so a parse failure leaves it empty and
                    // the pager is not rebuilt.
                    badges.clear();
                    JSONObject responseObj = baseResponse.getJsonObject();
                    Logger2.log("getGamificationDeail " + responseObj.toString());
                    Gamification gamification = new Gamification(responseObj);
                    badges.add(gamification);

                    player = new Player();
                    player.setName(badges.get(0).getPlayerName());
                    player.setPhoto(badges.get(0).getPlayerPhoto());
                    player.setIsPlayerPro(badges.get(0).getIsPlayerPro());
                    setupViewPager();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the id and description from the page on screen. In own-badges mode, if the user's
     * photo is empty or the default image, the share waits for a photo pick and upload, and
     * shareAfterUpload tells the upload callback to continue it. Otherwise the link is built and
     * shared at once.
     */
    @OnClick(R.id.btnShare)
    public void btnShare(View view) {
        description = "";
        if (badges.size() > 0) {
            gamificationId = badges.get(viewPagerBadge.getCurrentItem()).getPlayerGamificationId();
            description = badges.get(viewPagerBadge.getCurrentItem()).getDescription();
        }
        if (myBadges &&
                (AppUtils.isEmptyString(player.getPhoto()) || player.getPhoto().contains("default.png"))) {
            pickImageIfPermitted();
            shareAfterUpload = true;
        } else {
            prepareShareLink();
        }
    }

    /**
     * Below Android M it always returns true. Otherwise it collects the storage and camera
     * permissions not yet granted. If any are missing, it shows a dialog whose OK button requests
     * them with code 1 and returns false, leaving the picker to onRequestPermissionsResult.
     * Example: with storage granted and camera denied, pending holds only CAMERA and the method
     * returns false.
     */
    public final boolean checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final int writePermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            final int readPermissionCheck = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            final int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            final List<String> pending = new ArrayList<>();
            if (writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                pending.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (readPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                pending.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                pending.add(Manifest.permission.CAMERA);
            } else {
                // Recorded even when storage is still missing, so the result handler can open the
                // picker once camera access exists.
                cameraGranted = true;
            }
            if (!pending.isEmpty()) {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                            requestPermissions(pending.toArray(new String[pending.size()]), 1);
                        }
                    }
                };
                AppUtils.showPermissionDialog(this, R.drawable.camera_graphic, getString(R.string.permission_title), getString(R.string.camera_permission_msg)
                        , getString(R.string.im_ok), getString(R.string.not_now), listener, false);
                return false;
            }
        }
        return true;
    }

    /**
     * Code 1 answers checkPermissions: it logs each grant and opens the picker whenever camera
     * access is held, even if storage was denied. Code 102 answers shareViewWithPermission: it
     * checks write access again and finds the current page again by its tag, because the view
     * passed earlier is not kept.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.logWithTag("msg", "storage granted");
                            }
                        } else if (permissions[i].equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.logWithTag("msg", "READ granted");
                            }
                        } else if (permissions[i].equals(android.Manifest.permission.CAMERA)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.logWithTag("msg", "CAMERA granted");
                                cameraGranted = true;
                            }
                        }
                    }
                }
                if (cameraGranted) {
                    openImagePicker();
                }
                break;
            case 102:
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    shareViewAsImage(viewPagerBadge.findViewWithTag("myview" + viewPagerBadge.getCurrentItem()));
                } else {
                    MarketUtilKt.showToast(this, getString(R.string.permission_not_granted));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Below API 23 it captures at once. Otherwise it captures only when storage write access is
     * held, and asks for it with code 102 if not, so the capture resumes in
     * onRequestPermissionsResult.
     */
    public final void shareViewWithPermission(View view) {
        //check permission
        if (Build.VERSION.SDK_INT < 23) {
            shareViewAsImage(view);
        } else {
            final int permissionCheckWrite = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheckWrite == PackageManager.PERMISSION_GRANTED) {
                shareViewAsImage(view);
            } else {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == com.norvirex.gcc.R.id.btnAction) {
                            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                        }
                    }
                };
                AppUtils.showPermissionDialog(this, R.drawable.files_graphic, getString(R.string.permission_title), getString(R.string.file_permission_msg)
                        , getString(R.string.im_ok), getString(R.string.not_now), listener, false);
            }
        }
    }

    /**
     * Stacks, from top to bottom, a white logo header, a congratulations banner with a clap image
     * on each side, the captured page and a website-link strip. The total height is the sum of the
     * logo, banner, page and link heights. Example: with a logo 80, banner 300, page 1200 and link
     * 120 pixels high, the image is 1700 high. The banner starts at 100, the page at 380 and the
     * link at 1580.
     */
    public final void shareViewAsImage(View view) {
        try {
            Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.norvirex_logo);
            // Header height is the logo height plus 20, giving 10 pixels of padding above and
            // below the centred logo.
            Bitmap headerBitmap = Bitmap.createBitmap(view.getWidth(), logoBitmap.getHeight() + 20, Bitmap.Config.ARGB_8888);
            Canvas headerCanvas = new Canvas(headerBitmap);
            headerCanvas.drawColor(ContextCompat.getColor(this, R.color.white));
            headerCanvas.drawBitmap(logoBitmap, (view.getWidth() / 2 - logoBitmap.getWidth() / 2), 10, null);

            Bitmap shareBg = BitmapFactory.decodeResource(getResources(), R.drawable.badge_share_bg);

            //take screenshot of view
            Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // Draws the page as it looks now, which is why shareCurrentBadge hides the view-match
            // button first.
            view.draw(c);

            Bitmap leftClap = BitmapFactory.decodeResource(getResources(), R.drawable.left_clap);
            // The mirrored copy is drawn at the right edge, 70dp in from the width, to match the
            // unmirrored clap at the left.
            Bitmap scaleLeftClap = AppUtils.mirrorBitmap(leftClap);
            Bitmap topText = AppUtils.createTextBannerBitmap(this, view.getWidth(), AppUtils.dpToPx(this, 100), R.color.white, R.color.dark_gray, AppUtils.dpToPx(this, 65), getString(R.string.congratulations), AppUtils.dpToPx(this, 28), "");

            //draw website text
            Bitmap linkBitmap = Bitmap.createBitmap(view.getWidth(), AppUtils.dpToPx(this, 40), Bitmap.Config.ARGB_8888);
            Canvas canvasText = new Canvas(linkBitmap);

            Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_sourcesans_pro_regular));

            Paint paint = new Paint();
            paint.setColor(ContextCompat.getColor(this,R.color.color_72797f));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(font);
            paint.setTextSize(AppUtils.dpToPx(this, 14));
            canvasText.drawColor(ContextCompat.getColor(this,R.color.background_color_old));
            // Draws the link text centred horizontally, with its baseline 20dp from the top of the
            // 40dp strip.
            canvasText.drawText(getString(R.string.website_link), canvasText.getWidth() / 2, AppUtils.dpToPx(this, 20), paint);


            Bitmap bitmapShare = Bitmap.createBitmap(b.getWidth(), b.getHeight() + logoBitmap.getHeight() + topText.getHeight() + linkBitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmapShare);
            canvas.drawColor(ContextCompat.getColor(this, R.color.dark_gray));
            canvas.drawBitmap(headerBitmap, 0f, 0f, null);

            canvas.drawBitmap(topText, 0f, logoBitmap.getHeight() + 20, null);
            canvas.drawBitmap(leftClap, 0f, logoBitmap.getHeight() + 20, null);
            canvas.drawBitmap(scaleLeftClap, b.getWidth() - AppUtils.dpToPx(this, 70), logoBitmap.getHeight() + 20, null);
            // The page starts at the logo height plus the banner height, so it overlaps the
            // banner's last 20 pixels because the banner was shifted down by 20.
            canvas.drawBitmap(b, 0f, logoBitmap.getHeight() + topText.getHeight(), null);

            canvas.drawBitmap(linkBitmap, 0f, logoBitmap.getHeight() + topText.getHeight() + b.getHeight(), null);

            // Drawn last, so the background image paints over everything below the header,
            // starting at the banner's top.
            canvas.drawBitmap(shareBg, 0f, logoBitmap.getHeight() + 20, null);

            ShareBottomSheetFragment shareBottomSheetFragment = ShareBottomSheetFragment.newInstance(bitmapShare);
            Bundle args = new Bundle();
            args.putString("extra_share_type", "image/*");
            args.putString("dialog_title", "Share via");
            // Share text combines the badge description and the link built by prepareShareLink;
            // the content name falls back to the guest label when there is no player.
            args.putString("extra_share_text", getString(R.string.badges_share, description, shareUrl));
            args.putBoolean("extra_is_share", true);
            args.putString("extra_share_content_type", "Badges share");
            args.putString("extra_share_content_name", player != null ? player.getName() : getString(R.string.guest));
            shareBottomSheetFragment.setArguments(args);
            shareBottomSheetFragment.show(getSupportFragmentManager(), shareBottomSheetFragment.getTag());

            // Restores the button only if shareCurrentBadge hid it, as marked by tag 1.
            if (viewMatchButton != null && (int) viewMatchButton.getTag() == 1) {
                viewMatchButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When permissions are missing, the picker is opened later from onRequestPermissionsResult
     * instead.
     */
    public final void pickImageIfPermitted() {
        if (checkPermissions()) {
            openImagePicker();
        }
    }

    @Override
    public void onProfilePhotoClick() {
        // Photo taps on the pager only start a pick when viewing one's own badges.
        if (myBadges) {
            pickImageIfPermitted();
        }
    }

    public final void openImagePicker() {
        // Clearing first means that only a path written to the preference after this point
        // triggers an upload in onResume.
        SharedPrefs.getInstance(this, AppConstants.cameraPref).putString(AppConstants.profileImagePathPref, "");
        ImagePicker.getInstance().start(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any non-empty path in the preference is treated as a newly picked image; logged-out
        // users never upload.
        String userImagePath = SharedPrefs.getInstance(this, AppConstants.cameraPref).getString(AppConstants.profileImagePathPref);

        if (!AppUtils.isEmptyString(userImagePath) && !NorviRex.getInstance().isLoggedOut()) {
            Logger2.logWithTag("userImagePath null", "= " + userImagePath);
            uploadProfilePicture(userImagePath);
        }
    }

    /**
     * It uploads the file as multipart while a progress dialog is shown. On success it stores the
     * returned url as the user's photo in memory, in saved preferences and in the local user
     * table, and copies it to the player. It then swaps in a new adapter so the pages show the new
     * photo.
     */
    public final void uploadProfilePicture(String imageFilePath) {
        MultipartBody.Part filePart = ProgressRequestBody.createMultipartBodyPart(new File(imageFilePath), null);
        Dialog pDialog = AppUtils.showProgressDialog(this,
                true);
        ApiClient2.enqueue("upload_media", NorviRex.apiService.uploadMedia(AppUtils.getDeviceId(this),
                !NorviRex.getInstance().isLoggedOut() ? NorviRex.getInstance().getAccessToken2() : null,
                NorviRex.getInstance().getCurrentUser().getUserId(),
                null, null, null, null, null, null, null, null, null, null, null, filePart), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {
                AppUtils.dismissProgressDialog(pDialog);
                if (errorResponse != null) {
                    Logger2.log("err " + errorResponse);
                    MarketUtilKt.showToast(BadgeDetailActivity.this, errorResponse.getMessage());
                    // Returning here leaves the path in the preference, so the next onResume tries
                    // the upload again.
                    return;
                }
                JsonObject image = (JsonObject) baseResponse.getData();
                Logger2.log("uploadPlayerProfilePic " + image);

                try {
                    User user = NorviRex.getInstance().getCurrentUser();
                    JSONObject jsonObject = new JSONObject(image.toString());
                    user.setProfilePhoto(jsonObject.optString("url"));

                    NorviRex.getInstance().getCurrentUser().setProfilePhoto(jsonObject.optString("url"));
                    NorviRex.getInstance().saveCurrentUser(user.toJson());
                    NorviRex.localStore.insertOrUpdate(DbContract.TABLE_USER, new ContentValues[]{user.getContentValue()});

                    player.setPhoto(jsonObject.optString("url"));

                    badgeAdapter = new BadgePagerAdapter(BadgeDetailActivity.this, getBadges(BadgeDetailActivity.this), getPlayer(BadgeDetailActivity.this));
                    viewPagerBadge.setAdapter(badgeAdapter);

                    // Cleared only after a successful upload, so returning to this screen later
                    // does not upload the same image again.
                    SharedPrefs.getInstance(BadgeDetailActivity.this, AppConstants.cameraPref).putString(AppConstants.profileImagePathPref, "");

                    if (isShareAfterUpload(BadgeDetailActivity.this)) {
                        setShareAfterUpload(BadgeDetailActivity.this, false);
                        // The 200 ms delay gives the rebuilt pager time to create its pages, since
                        // shareCurrentBadge finds the page by tag and does nothing if it is
                        // missing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                prepareShareAfterUpload(BadgeDetailActivity.this);
                            }
                        }, 200);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds the share link from gamificationId, which btnShare set from the current badge, then
     * starts the capture.
     */
    public final void prepareShareLink() {
        shareUrl = "https://sportsapp.example/gamification/" + gamificationId;
        shareUrl = shareUrl.replace(" ", "-");
        shareCurrentBadge();
    }

    /**
     * Finds the current page by the tag "myview" plus its index, so the adapter has to tag its
     * page views this way. If no view carries the tag, nothing is shared.
     */
    public final void shareCurrentBadge() {
        View view = viewPagerBadge.findViewWithTag("myview" + viewPagerBadge.getCurrentItem());
        if (view != null) {
            // Hide the view-match button while the badge view is captured; the tag remembers to restore it
            viewMatchButton = view.findViewById(R.id.btnViewMatch);
            if (viewMatchButton.getVisibility() == View.VISIBLE) {
                viewMatchButton.setVisibility(View.GONE);
                viewMatchButton.setTag(1);
            } else {
                viewMatchButton.setTag(0);
            }
            // The 200 ms delay lets a layout pass apply the hidden button before the page is drawn
            // into the bitmap.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareViewWithPermission(view);
                }
            }, 200);
        }
    }

    /**
     * Static forwarders to instance members; the upload callback uses several of them to reach
     * this activity's state through an explicit reference.
     */
    public static void setEmptyView(BadgeDetailActivity badgeDetailActivity, boolean b, String msg) {
        badgeDetailActivity.setEmptyView(b, msg);
    }

    /**
     * Returns the field itself, not a copy, so the adapter built from it sees the same list the
     * activity holds.
     */
    public static ArrayList getBadges(BadgeDetailActivity badgeDetailActivity) {
        return badgeDetailActivity.badges;
    }

    public static Player getPlayer(BadgeDetailActivity badgeDetailActivity) {
        return badgeDetailActivity.player;
    }

    /**
     * Assigns the player and returns the value just assigned; setBadgeAdapter and
     * setShareAfterUpload follow the same pattern.
     */
    public static Player setPlayer(BadgeDetailActivity badgeDetailActivity, Player player) {
        badgeDetailActivity.player = player;
        return badgeDetailActivity.player;
    }

    public static void refreshBadgePager(BadgeDetailActivity badgeDetailActivity) {
        badgeDetailActivity.setupViewPager();
    }

    public static void shareView(BadgeDetailActivity badgeDetailActivity, View view) {
        badgeDetailActivity.shareViewWithPermission(view);
    }

    public static BadgePagerAdapter getBadgeAdapter(BadgeDetailActivity badgeDetailActivity) {
        return badgeDetailActivity.badgeAdapter;
    }

    public static BadgePagerAdapter setBadgeAdapter(BadgeDetailActivity badgeDetailActivity, BadgePagerAdapter badgePagerAdapter) {
        badgeDetailActivity.badgeAdapter = badgePagerAdapter;
        return badgeDetailActivity.badgeAdapter;
    }

    /**
     * Paired with setShareAfterUpload: the upload callback reads the flag, clears it, and only
     * then schedules prepareShareAfterUpload, so each pending share runs once.
     */
    public static boolean isShareAfterUpload(BadgeDetailActivity badgeDetailActivity) {
        return badgeDetailActivity.shareAfterUpload;
    }

    public static boolean setShareAfterUpload(BadgeDetailActivity badgeDetailActivity, boolean b) {
        badgeDetailActivity.shareAfterUpload = b;
        return badgeDetailActivity.shareAfterUpload;
    }

    /**
     * Goes through prepareShareLink, so the link uses the gamificationId stored when the share was
     * first tapped.
     */
    public static void prepareShareAfterUpload(BadgeDetailActivity badgeDetailActivity) {
        badgeDetailActivity.prepareShareLink();
    }
}
