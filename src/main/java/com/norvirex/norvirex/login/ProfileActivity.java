/*
 * Collects a signed-in user's profile details (full name, email, city, gender, player skills,
 * referral code and photo), checks them, sends them to the server and then opens
 * AssociationMainActivity. City suggestions come from a local store. That store is filled either
 * by the paged get_metadata call in fetchMetaData or by MetaDataIntentJobService, whose broadcast
 * MetaDataSyncReceiver catches. The photo path is kept in the camera SharedPrefs under
 * profileImagePathPref, where showProfilePicture and uploadProfilePhoto read it. Saving runs
 * update_profile, then upload_media when a path is stored, then completeProfileFlow, with one
 * progressDialog shared along that chain. Permission request codes 1 and 2 tie
 * checkAndRequestPermissions to the matching cases in onRequestPermissionsResult.
 */
package com.norvirex.norvirex.login;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.util.CircularButton;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.MetaDataIntentJobService;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.request.UpdateProfileRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.tournament.AssociationMainActivity;
import com.norvirex.gcc.R;
import com.norvirex.squarecamera.stickercamera.app.camera.ui.PhotoProcessActivity;
import com.norvirex.squarecamera.stickercamera.app.model.PhotoItem;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;

import androidx.core.content.ContextCompat;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.MarketUtilKt;
import app.util.SaveTournamentImageTask;
import app.util.SharedPrefs;
import app.core.main.Analytics;
import app.booking.ImagePickerCallbacks;
import app.booking.PinEntryView;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.UserFieldKeys;
import app.booking.database.CityTable;
import app.booking.database.DbContract;
import app.camera.StickerCameraManager;
import app.core.image.ImagePicker;
import app.logging.core.Logger2;
import okhttp3.MultipartBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All required fields validation.
 * Send data to server.
 */
public class ProfileActivity extends PinEntryView implements View.OnClickListener, ImagePickerCallbacks {

    @BindView(R.id.edtMobile)
    public EditText edtMobile;
    @BindView(R.id.imgVProfilePicture)
    public CircleImageView imgVProfilePicture;
    @BindView(com.norvirex.norvirex.R.id.etFullName)
    public EditText etFullName;
    @BindView(com.norvirex.norvirex.R.id.ilFullname)
    public TextInputLayout ilayoutfullname;
    @BindView(R.id.ilPhoneNumber)
    public TextInputLayout ilPhoneNumber;
    @BindView(R.id.imgBlurBackground)
    public ImageView imgBlurBackground;
    @BindView(com.norvirex.norvirex.R.id.imgBatting)
    public CircularButton imgBatting;
    @BindView(com.norvirex.norvirex.R.id.imgBowling)
    public CircularButton imgBowling;
    @BindView(com.norvirex.norvirex.R.id.imgAllRounder)
    public CircularButton imgAllRounder;
    @BindView(com.norvirex.norvirex.R.id.tvBatting)
    public TextView tvBatting;
    @BindView(com.norvirex.norvirex.R.id.tvBowling)
    public TextView tvBowling;
    @BindView(com.norvirex.norvirex.R.id.tvAllRounder)
    public TextView tvAllRounder;
    @BindView(R.id.layoutNoInternet)
    public LinearLayout layoutNoInternet;
    @BindView(R.id.btnSave)
    public Button btnSave;
    @BindView(R.id.atCityTown)
    public AutoCompleteTextView acCityOrTown;
    @BindView(R.id.ilLocation)
    public TextInputLayout ilLocation;
    @BindView(R.id.tvShowPin)
    public TextView tvShowPin;
    @BindView(R.id.radioMale)
    public RadioButton radioMale;
    @BindView(R.id.radioFemale)
    public RadioButton radioFemale;
    @BindView(com.norvirex.norvirex.R.id.tvLookLikeStar)
    public TextView txtLoolLikeStar;
    @BindView(com.norvirex.norvirex.R.id.txtAddPhoto)
    public TextView txtAddPhoto;
    @BindView(com.norvirex.norvirex.R.id.etEmail)
    public EditText etEmail;
    @BindView(com.norvirex.norvirex.R.id.ilEmail)
    public TextInputLayout ilEmail;
    @BindView(com.norvirex.norvirex.R.id.tvEmailInfoText)
    public TextView tvEmailInfoText;
    @BindView(com.norvirex.norvirex.R.id.etReferralCode)
    public EditText etPromoCode;
    @BindView(com.norvirex.norvirex.R.id.ivClearReferralCode)
    public ImageView imgReferralCode;
    @BindView(com.norvirex.norvirex.R.id.layRaferralCode)
    public LinearLayout layRaferralCode;
    @BindView(com.norvirex.norvirex.R.id.lnrApplyCode)
    public LinearLayout lnrApplyCode;
    @BindView(com.norvirex.norvirex.R.id.tvApplyNow)
    public TextView tvApplyNow;

    /**
     * Filled with the display size each time populateScreen runs.
     */
    public Point screenSize;
    public String phoneNumber;
    /**
     * Shared by the metadata load, the city sync and the save chain, so one flow may dismiss a
     * dialog another flow opened.
     */
    public ProgressDialog progressDialog;
    public ImagePicker imagePicker;
    public File currentFile;
    public boolean isNewUser;
    /**
     * A value of 0 means no city is resolved yet. Picking a suggestion sets it, and any text
     * change in the city field resets it to 0, including setText from fillProfileFields.
     * submitProfile then resolves it by name.
     */
    public int cityId;
    /**
     * Kept so the handler can read the path this task saved once it reports back.
     */
    public SaveTournamentImageTask avatarTask;
    /**
     * These flags are only ever set to true in this class, by a grant seen either before the
     * request or in its result.
     */
    public boolean cameraReady = false;
    public boolean storageReady = false;
    public String emailAddress;
    public String countryCode;
    /**
     * Toggled by the skill buttons in onClick and joined into one string by getPlayerSkills. Each
     * starts false, so unboxing in the if tests never meets null.
     */
    public Boolean isBatting = false;
    public Boolean isBowling = false;
    public Boolean isAllRounder = false;
    /**
     * Source for the name, city and avatar URL. It is taken from NorviRex in populateScreen or set
     * by trueCallback.
     */
    public TrueProfile trueProfile;
    /**
     * Stays -1 until onCreate reads the current country id. It is used for the local city query
     * and for get_metadata.
     */
    public int countryId = -1;
    /**
     * Kept in a field so it can be unregistered later. It stays null unless setupCityAutocomplete
     * found no cities.
     */
    public MetaDataSyncReceiver syncReceiver;

    /**
     * With request code 1 the camera opens at once only when nothing has to be requested.
     * Otherwise case 1 of onRequestPermissionsResult opens it after the user answers.
     */
    public final void checkPermissionsAndOpenCamera() {
        boolean result = checkAndRequestPermissions(1);
        if (result) {
            openCamera();
        }
    }

    /**
     * Below Android M permissions are granted at install, so this returns true without asking.
     * Code 1 adds CAMERA to the two storage permissions, and code 2 asks only for storage. The
     * code is also passed as the request code, so the answer reaches the matching case. Example:
     * code 2 with both storage permissions granted returns true and requests nothing.
     */
    public final boolean checkAndRequestPermissions(int permissionCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

            // Final list of missing permissions ...
            List<String> listPermissionsNeeded = new ArrayList<>();

            // If permission is not granted, add it to the list ...
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (readPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // cameraReady can become true here even when storage is still missing and this call
            // returns false.
            if (1 == permissionCode) {
                if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                    listPermissionsNeeded.add(Manifest.permission.CAMERA);
                } else {
                    cameraReady = true;
                }
            }

            // Only the permissions that are still missing are requested. A false result means the
            // caller must wait for onRequestPermissionsResult.
            if (!listPermissionsNeeded.isEmpty()) {
                // Ask for permissions ...
                requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), permissionCode);
                return false;
            }
        }

        return true;
    }

    public Boolean isCampaignStarted = false;

    /**
     * Runs from onResume and again at the start of onActivityResult, so every step must cope with
     * repeats: listeners are simply replaced and the name is filled only when the field is empty.
     */
    public final void populateScreen() {
        // A phone number passed in locks the mobile field. The email and country code arrive in
        // the same intent.
        if (getIntent().hasExtra("phone_no")) {
            phoneNumber = getIntent().getStringExtra("phone_no");
            emailAddress = getIntent().getStringExtra("extra_email_address");
            countryCode = getIntent().getStringExtra("country_code");
            edtMobile.setText(phoneNumber);
            edtMobile.setFocusable(false);
            edtMobile.setEnabled(false);
        }

        // The campaign flag is saved to prefs, where completeProfileFlow clears it, and it decides
        // whether the referral row is shown.
        if (getIntent().hasExtra("is_campaign_start")) {
            isCampaignStarted = getIntent().getBooleanExtra("is_campaign_start", false);
            SharedPrefs.getInstance(this, AppConstants.norvirexPref).putBoolean("pref_is_campaign_start", isCampaignStarted);
            if(isCampaignStarted)
                layRaferralCode.setVisibility(View.VISIBLE);
            else
                layRaferralCode.setVisibility(View.GONE);
        }

        // The new Point is assigned to screenSize before getSize writes the display size into it.
        getWindowManager().getDefaultDisplay().getSize(screenSize = new Point());
        imgVProfilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger2.d("button clicked");
                checkPermissionsAndOpenCamera();
            }
        });
        imgBatting.setOnClickListener(this);
        imgBowling.setOnClickListener(this);
        imgAllRounder.setOnClickListener(this);
        tvShowPin.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // Prefills the name from the stored user only while the field is empty, so text the user
        // typed survives onResume.
        if (!NorviRex.getInstance().isLoggedOut() && AppUtils.isEmptyString(etFullName.getText().toString())) {
            etFullName.setText(NorviRex.getInstance().getCurrentUser().getName());
        }
        // The stored profile is taken only once, while the field is still null. Loading its avatar
        // needs storage access (code 2). If that has to be requested, case 2 of
        // onRequestPermissionsResult calls loadProfileAvatar later.
        if (trueProfile == null && NorviRex.getInstance().getTrueProfile() != null) {
            trueProfile = NorviRex.getInstance().getTrueProfile();
            fillProfileFields();
            //Need permissions for loading profile avatar ...
            if (checkAndRequestPermissions(2)) {
                loadProfileAvatar();
            }
        }

        // An email that came with the intent is shown read-only and its hint text is hidden.
        if (!AppUtils.isEmptyString(emailAddress)) {
            etEmail.setText(emailAddress);
            etEmail.setEnabled(false);
            tvEmailInfoText.setVisibility(View.GONE);
        }

    }

    /**
     * Appends each selected skill followed by a comma (ALL gets none), then drops one trailing
     * comma. Example: batting and bowling give "BAT,BOWL," and return "BAT,BOWL". All three give
     * "BAT,BOWL,ALL", and none gives "".
     */
    public final String getPlayerSkills() {
        StringBuilder sb = new StringBuilder();

        if (isBatting) {
            sb.append("BAT");
            sb.append(",");
        }

        if (isBowling) {
            sb.append("BOWL");
            sb.append(",");
        }

        if (isAllRounder) {
            sb.append("ALL");
        }

        String playerSkills = sb.toString();

        if (playerSkills.endsWith(",")) {
            return playerSkills.substring(0, playerSkills.length() - 1);
        } else {
            return playerSkills;
        }
    }

    /**
     * Builds the gallery picker. A picked file is sent to StickerCameraManager, and an empty path
     * or a failure shows the same error toast.
     */
    public final void initImagePicker() {
        imagePicker = new ImagePicker(ProfileActivity.this);
        imagePicker.setListener(new ImagePicker.PickerListener() {
            @Override
            public void onSuccess(final String path) {
                Logger2.d("path " + path);
                if (!AppUtils.isEmptyString(path)) {
                    currentFile = new File(path);
                    Logger2.d("mCurrentSelectFile ", "- " + currentFile);

                    // The current time in milliseconds becomes the photo item's timestamp.
                    PhotoItem mSelect = new PhotoItem(path, ((Long) System.currentTimeMillis()).longValue());

                    StickerCameraManager.getInstance().addPhoto(ProfileActivity.this, mSelect);

                } else {
                    MarketUtilKt.showSuccessToast(ProfileActivity.this, getString(com.norvirex.norvirex.R.string.error_select_file));
                }

            }

            @Override
            public void onFailure() {
                MarketUtilKt.showSuccessToast(ProfileActivity.this, getString(com.norvirex.norvirex.R.string.error_select_file));
            }
        });
    }

    public final void openCamera() {
        StickerCameraManager.getInstance().openCamera(this);
    }

    /**
     * Downloads the stored profile's avatar only when no photo path is saved yet and an avatar URL
     * exists. Otherwise it shows whatever path is already stored, or the default picture.
     */
    public void loadProfileAvatar() {
        String cameraPhotoPath = SharedPrefs.getInstance(ProfileActivity.this, AppConstants.cameraPref).getString(AppConstants.profileImagePathPref);
        if (AppUtils.isEmptyString(cameraPhotoPath) && trueProfile != null && !AppUtils.isEmptyString(trueProfile.avatarUrl)) {
            // The task is given the handler, whose message 0 stores avatarTask.savedPath and
            // redraws the picture.
            avatarTask = new SaveTournamentImageTask(ProfileActivity.this, handler);
            avatarTask.execute(trueProfile.avatarUrl);
        } else {
            //If user click profile picture .. select image from gallery or captured thaen shold display selected image ...
            showProfilePicture();
        }
    }

    /**
     * When the local store has no cities for countryId, this closes the cursor, writes 0 to
     * sync_date_time, starts the sync service, shows a dialog and waits for MetaDataSyncReceiver,
     * which calls this method again. Otherwise the cursor stays open because the adapter uses it.
     */
    public final void setupCityAutocomplete() {
        Cursor cursor = NorviRex.getInstance().localStore.getCitiesByCountry(countryId);
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            SharedPrefs.getInstance(this, AppConstants.norvirexPref).putLong("sync_date_time", 0L);
            MetaDataIntentJobService.enqueue(this, new Intent(this, MetaDataIntentJobService.class));
            progressDialog = AppUtils.showProgressDialog(this, getString(com.norvirex.norvirex.R.string.loadin_meta_data), false);
            // The receiver is kept in a field so onDestroy can unregister it. An earlier receiver
            // is unregistered before the field is replaced with a new one.
            if (syncReceiver != null) {
                unregisterReceiver(syncReceiver);
            }
            syncReceiver = new MetaDataSyncReceiver();
            registerReceiver(syncReceiver, new IntentFilter("intent_action_metadata_sync"));
            return;
        }

        // Suggestions start after two characters are typed.
        acCityOrTown.setThreshold(2);

        // Create a new CursorAdapter
        String[] fromColumns = {"cityName"};
        int[] toViews = {android.R.id.text1};
        final SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor, fromColumns, toViews);
        // Converts a picked row to its city name, which becomes the text of the field.
        adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
            @Override
            public CharSequence convertToString(Cursor cursor) {
                int columnIndex = cursor.getColumnIndexOrThrow(CityTable.CITY_NAME);
                return cursor.getString(columnIndex);
            }
        });

        // Each typed constraint is run through searchCities, and the adapter shows the cursor that
        // comes back.
        adapter.setFilterQueryProvider(new FilterQueryProvider() {
            public Cursor runQuery(CharSequence constraint) {
                Logger2.d("Query has ----" + constraint);
                return NorviRex.getInstance().localStore.searchCities(constraint.toString());
            }
        });
        acCityOrTown.setAdapter(adapter);

        acCityOrTown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                AppUtils.hideKeyboard(ProfileActivity.this);
                // OnItemClickListener is usually registered on a ListView
                // but Android uses it on AutoCompleteTextView

                // Get the cursor, positioned to the corresponding row in the result set
                Cursor cursor = (Cursor) adapter.getItem(position);
                // Read the selected city's id from this row.
                if(cursor!=null) {
                    // cityId is set only when a suggestion is picked. Editing the text resets it to
                    // 0, and submitProfile then resolves it by name.
                    cityId = cursor.getInt(cursor.getColumnIndex("_id"));
                }
            }
        });
    }

    /**
     * Refreshes the screen first. Any non-OK result resets the picture to the placeholder and
     * returns before super or the image picker sees it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        populateScreen();

        if (resultCode != Activity.RESULT_OK) {
            imgVProfilePicture.setImageResource(com.norvirex.norvirex.R.drawable.ic_placeholder_player);
            return;
        }

        if (resultCode == Activity.RESULT_OK) {
            // Request code 9162 passes the returned path to StickerCameraManager, 6709 opens
            // PhotoProcessActivity with the returned URI, and any other code goes to the image
            // picker.
            if (requestCode == 9162) {
                PhotoItem mSelect = new PhotoItem(data.getData().getPath(), System.currentTimeMillis());
                StickerCameraManager.getInstance().addPhoto(ProfileActivity.this, mSelect);
            } else if (requestCode == 6709) {
                Intent intent = new Intent(this, PhotoProcessActivity.class);
                intent.setData(data.getData());
                startActivity(intent);
            } else {
                imagePicker.onActivityResult(requestCode, resultCode, data);
            }

        }

        // Reached only for RESULT_OK, because the other case has already returned.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // imagePicker is created in onCreate, which runs before either save or restore.
        imagePicker.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        imagePicker.onRestoreInstanceState(savedState);
    }

    /**
     * An empty stored path shows the default drawable. Any other path is decoded from disk, and
     * the labels switch to the finished-profile and change texts.
     */
    public final void showProfilePicture() {
        //User can be update again profile picture until he was not update profile picture.
        String cameraPhotoPath = SharedPrefs.getInstance(ProfileActivity.this, AppConstants.cameraPref).getString(AppConstants.profileImagePathPref);
        if (cameraPhotoPath.equalsIgnoreCase("")) {
            imgVProfilePicture.setImageResource(com.norvirex.norvirex.R.drawable.user);
        } else {
            Bitmap selectedImage = BitmapFactory.decodeFile(cameraPhotoPath);
            imgVProfilePicture.setImageBitmap(selectedImage);
            txtLoolLikeStar.setText(getString(com.norvirex.norvirex.R.string.label_look_like_star_finish_profile));
            txtLoolLikeStar.setGravity(Gravity.CENTER);
            txtAddPhoto.setText(getString(com.norvirex.norvirex.R.string.change));
        }
    }

    /**
     * An empty first name blanks the field even when a last name exists. Example: first "Sam" with
     * an empty last name gives "Sam " with a trailing space.
     */
    public final void fillProfileFields() {
        etFullName.setText(AppUtils.isEmptyString(trueProfile.firstName) ? "" : trueProfile.firstName + " " + (AppUtils.isEmptyString(trueProfile.lastName) ? "" : trueProfile.lastName));
        // This setText fires the city TextWatcher, so cityId goes back to 0 and is resolved by
        // name at submit.
        acCityOrTown.setText(trueProfile.city);
    }

    public final void startMetaDataSync() {
        MetaDataIntentJobService.enqueue(this, new Intent(this, MetaDataIntentJobService.class));
    }

    /**
     * On success this stores the shared profile and refills the name and city fields. Failures are
     * only logged, and the verification-required callback does nothing.
     */
    public final ITrueCallback trueCallback = new ITrueCallback() {
        @Override
        public void onSuccessProfileShared(final TrueProfile profile) {
            Logger2.d("Verified Successfully firstName: " + profile.firstName);
            Logger2.d("Verified Successfully email: " + profile.email);
            Logger2.d("Verified Successfully lastName: " + profile.lastName);
            Logger2.d("Verified Successfully phoneNumber: " + profile.phoneNumber);
            Logger2.d("Verified Successfully companyName: " + profile.companyName);
            Logger2.d("Verified Successfully city: " + profile.city);
            Logger2.d("Verified Successfully verificationMode: " + profile.signature);
            Logger2.d("Verified Successfully payload: " + profile.payload);
            Logger2.d("Verified Successfully countryCode: " + profile.countryCode);
            Logger2.d("Verified Successfully avatarUrl: " + profile.avatarUrl);
            Logger2.d("Verified Successfully url: " + profile.url);

            trueProfile = profile;
            fillProfileFields();
        }

        @Override
        public void onFailureProfileShared(final TrueError trueError) {
            Logger2.d("onFailureProfileShared: " + trueError.getErrorType());
        }

        @Override
        public void onVerificationRequired() {
        }
    };

    /**
     * Handles only message 0: it saves the downloaded avatar path into the camera prefs and
     * redraws the picture. The null check skips the work when no download task exists.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (avatarTask != null) {
                        SharedPrefs.getInstance(ProfileActivity.this, AppConstants.cameraPref).putString(AppConstants.profileImagePathPref, avatarTask.savedPath);
                        showProfilePicture();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Save hides the keyboard and submits. The pin label toggles pin visibility by comparing
        // its current text with the show_pin string. Each skill button switches its own flag
        // independently, so any mix of skills can be selected.
        switch (v.getId()) {
            case R.id.btnSave:
                AppUtils.hideSoftKeyboard(this, v);
                submitProfile();
                break;
            case R.id.tvShowPin:
                if (tvShowPin.getText().toString().equalsIgnoreCase(ProfileActivity.this.getString(com.norvirex.norvirex.R.string.show_pin))) {
                    setPinVisible(true);
                    tvShowPin.setText(ProfileActivity.this.getString(com.norvirex.norvirex.R.string.hide_pin));
                } else {
                    setPinVisible(false);
                    tvShowPin.setText(ProfileActivity.this.getString(com.norvirex.norvirex.R.string.show_pin));
                }
                break;
            case com.norvirex.norvirex.R.id.imgBatting:
                // Selected skills get a blue shadow and blue text, and cleared ones go back to
                // black.
                if (isBatting) {
                    imgBatting.setButtonColor(Color.WHITE);
                    imgBatting.setShadowColor(Color.BLACK);
                    tvBatting.setTextColor(Color.BLACK);
                    isBatting = false;
                } else {
                    imgBatting.setButtonColor(Color.WHITE);
                    imgBatting.setShadowColor(Color.BLUE);
                    tvBatting.setTextColor(Color.BLUE);
                    isBatting = true;
                }
                break;

            case com.norvirex.norvirex.R.id.imgBowling:
                if (isBowling) {
                    imgBowling.setButtonColor(Color.WHITE);
                    imgBowling.setShadowColor(Color.BLACK);
                    tvBowling.setTextColor(Color.BLACK);
                    isBowling = false;
                } else {
                    imgBowling.setButtonColor(Color.WHITE);
                    imgBowling.setShadowColor(Color.BLUE);
                    tvBowling.setTextColor(Color.BLUE);
                    isBowling = true;
                }
                break;
            case com.norvirex.norvirex.R.id.imgAllRounder:
                if (isAllRounder) {
                    imgAllRounder.setButtonColor(Color.WHITE);
                    imgAllRounder.setShadowColor(Color.BLACK);
                    tvAllRounder.setTextColor(Color.BLACK);
                    isAllRounder = false;
                } else {
                    imgAllRounder.setButtonColor(Color.WHITE);
                    imgAllRounder.setShadowColor(Color.BLUE);
                    tvAllRounder.setTextColor(Color.BLUE);
                    isAllRounder = true;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.getInstance(this);
        setContentView(com.norvirex.norvirex.R.layout.activity_profile);
        // Views must be bound before any field below is used.
        ButterKnife.bind(this);

        layoutNoInternet.setVisibility(View.GONE);
        // Set here and cleared in completeProfileFlow, so it stays true while the profile is
        // unfinished.
        SharedPrefs.getInstance(ProfileActivity.this, AppConstants.norvirexPref).putBoolean("profile_flow_started", true);
        // Without a network the no-internet layout is shown, and its click listener does nothing.
        if (!AppUtils.isNetworkAvailable(this)) {
            showNoInternetLayout(R.id.layoutNoInternet, com.norvirex.norvirex.R.id.layoutProfile, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        acCityOrTown.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideKeyboard(ProfileActivity.this);
                    return true;
                }
                return false;
            }
        });

        // Resets cityId on every edit, so a picked city counts only while its text is left
        // unchanged.
        acCityOrTown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cityId = 0;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        txtAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-photo label reuses the picture's click path, which goes through the
                // permission check.
                imgVProfilePicture.callOnClick();
            }
        });


        isNewUser = getIntent().getBooleanExtra("new_user", true);

        countryId = AppUtils.getCurrentCountryId(this);
        // Use the cities stored locally when there are any
        Cursor citiesCursor = NorviRex.getInstance().localStore.getCitiesByCountry(countryId);
        boolean hasCities = citiesCursor != null && citiesCursor.getCount() != 0;
        if (citiesCursor != null) {
            citiesCursor.close();
        }
        if (hasCities) {
            setupCityAutocomplete();
        } else {
            //if empty city then sync local db
            fetchMetaData(AppUtils.getDeviceId(ProfileActivity.this), null, null);
        }

        init();
        initImagePicker();
        registerListeners();
        // Starts with the pin hidden. The tvShowPin label toggles it afterwards.
        setPinVisible(false);

        try {
            Analytics.getInstance(this).logEvent("profile_complete_screen");
        }catch (Exception e){
            e.printStackTrace();
        }

        // Apply-now swaps the referral prompt for the code entry row. The clear icon empties the
        // code field.
        tvApplyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layRaferralCode.setVisibility(View.GONE);
                lnrApplyCode.setVisibility(View.VISIBLE);
            }
        });

        imgReferralCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPromoCode.setText("");
            }
        });
    }

    /**
     * Cancels the profile and photo calls by their tags when the screen stops. The get_metadata
     * call is not cancelled here.
     */
    @Override
    public void onStop() {
        ApiClient2.cancel("upload_media");
        ApiClient2.cancel("update_profile");
        super.onStop();
    }

    @Override
    public void onResume() {
        // Refreshing here picks up a photo path that the camera flow may have saved while this
        // screen was in the background.
        super.onResume();
        populateScreen();
        showProfilePicture();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver only if setupCityAutocomplete created one.
        if (syncReceiver != null) {
            unregisterReceiver(syncReceiver);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onImagePickerOpen() {
        imagePicker.setMaxSize(1000, 1000);  // Here maximum image size, which you can pick.
        imagePicker.pickImage(this, false);
    }

    @Override
    public void onImageCropped() {

    }

    @Override
    public void onImageError() {

    }

    @Override
    public void onImageCancelled() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Case 1 logs each grant and opens the camera when cameraReady is true, whether it was set
        // now or earlier in checkAndRequestPermissions. Case 2 loads the avatar once
        // READ_EXTERNAL_STORAGE is granted. Any other code goes to super.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.d("msgstorage granted");
                            }
                        } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.d("msgREAD granted");
                            }
                        } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.d("msgCAMERA granted");
                                cameraReady = true;
                            }
                        }
                    }

                }
                if (cameraReady) {
                    //open camera
                    openCamera();
                }
            }
            break;
            case 2: {
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        // Only the read permission decides whether the avatar can be loaded
                        if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                                && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            storageReady = true;
                        }
                    }
                }
                if (storageReady) {
                    loadProfileAvatar();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        // The image picker receives every result, codes 1 and 2 included, after the cases above
        // have run.
        imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Update profile
     */
    public void submitProfile() {
        // Stops on the first invalid field, and validateInputs has already shown the error.
        if (!validateInputs()) {
            return;
        }

        // cityId of 0 means no suggestion was chosen. The typed city name is looked up in the
        // local store, and a result of 0 means no match, which blocks the submit. Editing the text
        // after a pick resets cityId to 0.
        if (cityId == 0) {
            cityId = NorviRex.getInstance().localStore.getCityIdByName(acCityOrTown.getText().toString());
            if (cityId == 0) {
                MarketUtilKt.showSuccessToast(this, getString(com.norvirex.norvirex.R.string.city_no_available));
                return;
            }
        }

        Analytics.getInstance(this).setUserProperty("City", acCityOrTown.getText().toString());

        // With no current user nothing is sent and no dialog is shown.
        User user = NorviRex.getInstance().getCurrentUser();
        if (user != null) {
            // The dialog stays open through the photo upload, so only an error here or
            // uploadProfilePhoto dismisses it.
            progressDialog = AppUtils.showProgressDialog(this, getString(com.norvirex.norvirex.R.string.updating_profile), false);
            // Gender is 0 when male is checked and 1 otherwise. cityId is sent as text, and the
            // referral text fills both of the last two arguments.
            UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest(user.getUserId(), etFullName.getText().toString().trim(), cityId + "", getPlayerSkills(), radioMale.isChecked() ? 0 : 1, etEmail.getText().toString(),etPromoCode.getText().toString(), etPromoCode.getText().toString());
            ApiClient2.call("update_profile", NorviRex.apiService.updateProfile(AppUtils.getDeviceId(ProfileActivity.this), user.getAccessToken(), updateProfileRequest), new ApiCallback() {
                @Override
                public void onResponse(ErrorResponse errorResponse, BaseResponse responseHandler) {
                    // An error closes the dialog and shows the server message. The chain stops
                    // there.
                    if (errorResponse != null) {   // Error
                        AppUtils.dismissProgressDialog(progressDialog);
                        MarketUtilKt.showSuccessToast(ProfileActivity.this, errorResponse.getMessage());
                        return;
                    }
                    try {
                        Analytics.getInstance(ProfileActivity.this).logEvent("sign_up", "item_name", "OTP", "value", "true");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    User user = NorviRex.getInstance().getCurrentUser();
                    Logger2.d("response" + responseHandler.getData().toString());
                    SharedPrefs.getInstance(ProfileActivity.this, AppConstants.norvirexPref).putBoolean("key_is_first_time_user", true);
                    // Only name, player_skill and the city id present in the response are copied
                    // onto the stored user before it is saved.
                    JsonObject profile = (JsonObject) responseHandler.getData();
                    //update user info
                    if (profile.has("name"))
                        user.setName(profile.get("name").getAsString());

                    if (profile.has("player_skill"))
                        user.setPlayerSkill(profile.get("player_skill").getAsString());

                    if (profile.has(UserFieldKeys.CITY_ID))
                        user.setCityId(profile.get(UserFieldKeys.CITY_ID).getAsInt());

                    NorviRex.getInstance().saveCurrentUser(user.toJson());

                    // The stored profile is cleared so populateScreen will not refill the fields
                    // from it later.
                    NorviRex.getInstance().clearTrueProfile();
                    uploadProfilePhoto();
                }
            });
        }
    }

    /**
     * Uploads the saved photo and then finishes the flow. With no stored path it finishes
     * directly.
     */
    public final void uploadProfilePhoto() {
        String cameraPhotoPath = SharedPrefs.getInstance(ProfileActivity.this, AppConstants.cameraPref).getString(AppConstants.profileImagePathPref);
        Logger2.d("Profile pic file path: %s" + cameraPhotoPath);
        User user = NorviRex.getInstance().getCurrentUser();
        // An empty stored path means there is no photo to send, so the dialog closes and the flow
        // completes without uploading.
        if (cameraPhotoPath.trim().length() == 0) {
            AppUtils.dismissProgressDialog(progressDialog);
            completeProfileFlow();
            return;
        }

        // Without a user the dialog closes and the flow stops without navigating.
        if (user == null) {
            AppUtils.dismissProgressDialog(progressDialog);
            return;
        }

        final File fileFinalPhoto = new File(cameraPhotoPath);
        MultipartBody.Part imagePart = ProgressRequestBody.createMultipartBodyPart(fileFinalPhoto, new ProgressRequestBody.UploadCallbacks() {
            @Override
            public void onProgressUpdate(int percentage) {
                Logger2.d("Upload progress: %d" + percentage);
            }
        });

        // Only the user id and the image part are sent. The other fields of the call are null.
        ApiClient2.call("upload_media",
                NorviRex.apiService.uploadMedia(AppUtils.getDeviceId(ProfileActivity.this), user.getAccessToken(),
                        user.getUserId(), null, null, null,
                        null, null, null, null, null, null,
                        null, null, imagePart), new ApiCallback() {
                    @Override
                    public void onResponse(ErrorResponse errorResponse, BaseResponse responseHandler) {
                        // The dialog is closed for both outcomes, and an error keeps the user on
                        // this screen.
                        AppUtils.dismissProgressDialog(progressDialog);

                        if (errorResponse != null) {   // Error
                            MarketUtilKt.showSuccessToast(ProfileActivity.this, errorResponse.getMessage());
                            return;
                        }
                        NorviRex.getInstance().clearTrueProfile();
                        Logger2.d("Upload response: %s" + responseHandler);
                        JsonObject data = (JsonObject) responseHandler.getData();
                        // The server's URL becomes the user's profile photo.
                        String pic = data.get("url").getAsString();

                        user.setProfilePhoto(pic);

                        // Clearing the stored path makes showProfilePicture fall back to the
                        // default picture and makes a later submit skip the upload.
                        SharedPrefs.getInstance(ProfileActivity.this, AppConstants.cameraPref).putString(AppConstants.profileImagePathPref, "");
                        completeProfileFlow();
                    }
                });
    }

    /**
     * Starts a metadata sync, writes the user row into the local user table and records the user
     * as one of their own players. It then clears both flow flags and opens the main screen.
     */
    public final void completeProfileFlow() {

        startMetaDataSync();

        User user = NorviRex.getInstance().getCurrentUser();

        NorviRex.getInstance().localStore.bulkInsert(DbContract.USER_TABLE, new ContentValues[]{user.getContentValue()});

        // The user is one of his own players: added to my_player_ids unless listed there already.
        AppUtils.onPlayerAdded(ProfileActivity.this, user.getUserId());

        SharedPrefs.getInstance(ProfileActivity.this, AppConstants.norvirexPref).putBoolean("profile_flow_started", false);

        SharedPrefs.getInstance(ProfileActivity.this, AppConstants.norvirexPref).putBoolean("pref_is_campaign_start", false);
        
        Intent intent = new Intent(ProfileActivity.this, AssociationMainActivity.class);
        // These flags clear the back stack, so Back cannot return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Passes the resolved cityId to the next screen.
        intent.putExtra("cityId", cityId);
        startActivity(intent);
        finish();
    }

    /**
     * Checks the fields in order: name present, name with a space, name accepted by isValidName,
     * email valid if given, city not empty. The first failure shows an error, focuses its field
     * and returns false. Example: a single word such as "Sam" passes the first check and fails the
     * second.
     */
    public final boolean validateInputs() {

        if (etFullName.getText().toString().trim().isEmpty()) {
            ilayoutfullname.setError(getString(com.norvirex.norvirex.R.string.error_valid_fullname));
            etFullName.requestFocus();
            return false;
        } else {
            ilayoutfullname.setErrorEnabled(false);
        }

        // A full name needs at least one space after trimming, so first and last names must both
        // be typed.
        if (!etFullName.getText().toString().trim().contains(" ")) {
            ilayoutfullname.setError(getString(com.norvirex.norvirex.R.string.error_valid_fullname));
            etFullName.requestFocus();
            return false;
        } else {
            ilayoutfullname.setErrorEnabled(false);
        }

        String name = etFullName.getText().toString().trim();

        if (!AppUtils.isValidName(name)) {
            ilayoutfullname.setError(getString(com.norvirex.norvirex.R.string.error_please_valid_name));
            etFullName.requestFocus();
            return false;
        } else {
            ilayoutfullname.setErrorEnabled(false);
        }

        // Email is optional, and only non-empty text is checked for format.
        if (!AppUtils.isEmptyString(etEmail.getText().toString())) {
            if (!AppUtils.isValidEmail(etEmail.getText().toString())) {
                ilEmail.setError(getString(com.norvirex.norvirex.R.string.error_please_enter_valid_email));
                etEmail.requestFocus();
                return false;
            }
        }

        if (TextUtils.isEmpty(acCityOrTown.getText().toString().trim())) {
            ilLocation.setError(getString(com.norvirex.norvirex.R.string.error_please_enter_location));
            acCityOrTown.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Fetches cities for countryId one page at a time and bulk inserts each page into the city
     * table. It calls itself with the next page and time until no next page is left, then closes
     * the dialog and builds the autocomplete.
     */
    public final void fetchMetaData(final String accessToken, final Long pageNo, final Long datetime) {
        // The dialog opens only when none is showing, so recursive page calls do not stack
        // dialogs.
        if (progressDialog == null && !isFinishing()) {
            try {
                progressDialog = AppUtils.showProgressDialog(ProfileActivity.this, getString(com.norvirex.norvirex.R.string.loadin_country_data), false);
            } catch (Exception e) {
            }
        }

        // The tag, countryId, page, time and 1000 as the last argument go to getMetaData.
        ApiClient2.call("get_metadata", NorviRex.apiService.getMetaData(accessToken, countryId, pageNo, datetime, 1000), new ApiCallback() {
            @Override
            public void onResponse(ErrorResponse errorResponse, BaseResponse responseHandler) {
                if (errorResponse != null) {   // Error
                    AppUtils.dismissProgressDialog(progressDialog);
                    Logger2.d(errorResponse.getMessage());
                    return;
                }
                Logger2.d("Cities", new Object[]{"response: " + responseHandler});

                JSONArray cities = null;
                try {
                    cities = responseHandler.getJsonArray();
                    if (cities != null && cities.length() > 0) {
                        ContentValues[] citiesValues = new ContentValues[cities.length()];
                        for (int i = 0; i < cities.length(); i++) {
                            City city = new City(cities.getJSONObject(i));
                            citiesValues[i] = city.getContentValue();
                        }
                        NorviRex.getInstance().localStore.bulkInsert(CityTable.CITY_TABLE, citiesValues);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (responseHandler.hasPage() && responseHandler.getPage().hasNextPage()) {
                    fetchMetaData(accessToken, responseHandler.getPage().getNextPage(), responseHandler.getPage().getDatetime());
                } else {
                    AppUtils.dismissProgressDialog(progressDialog);
                    // If the inserts left no cities for this country, setupCityAutocomplete falls
                    // back to the sync service.
                    setupCityAutocomplete();
                }
            }
        });
    }


    /**
     * Handles the metadata sync broadcast by closing the dialog that setupCityAutocomplete opened
     * and then building the city autocomplete again from the refreshed store.
     */
    public class MetaDataSyncReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            progressDialog.dismiss();
            setupCityAutocomplete();
        }
    }
}
