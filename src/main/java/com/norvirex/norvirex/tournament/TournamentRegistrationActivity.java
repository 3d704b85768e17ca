/*
 * Collects a tournament's details from an organiser and saves them to the server, either creating
 * a new tournament or updating the one passed in the launching intent. onCreate binds the views,
 * wires listeners, pickers, city metadata and tag search, then initFromIntent picks edit or create
 * mode and starts the form-data requests. Saving runs as a chain of callbacks: validateForm, then
 * submitRegistration, then the ground-and-city call, then the tags call, then uploadPendingMedia
 * and uploadMedia for logo and cover, and finally finishRegistration. Fields such as tournamentId,
 * cityId, selectedGrounds, logoPath, coverPath and progressDialog are shared by every step of that
 * chain, so each step reads what the step before it set.
 */
package com.norvirex.norvirex.tournament;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.chipcloud.ChipCloud;
import com.norvirex.android.chips.ChipsView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.CheckBox;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.RadioButton;
import com.norvirex.android.view.RichEditor;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.MetaDataIntentJobService;
import com.norvirex.norvirex.R;
import com.norvirex.norvirex.VideoYouTubePlayerActivity;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.login.SignUpActivity;
import com.norvirex.norvirex.model.City;
import com.norvirex.norvirex.model.Country;
import com.norvirex.norvirex.model.FilterModel;
import com.norvirex.norvirex.model.Ground;
import com.norvirex.norvirex.model.InsightVideos;
import com.norvirex.norvirex.model.TitleValueModel;
import com.norvirex.norvirex.model.TournamentModel;
import com.norvirex.norvirex.model.TournamentRegistrationRequest;
import com.norvirex.norvirex.model.TournamentSearchTag;
import com.norvirex.norvirex.model.User;
import com.norvirex.norvirex.scorecard.SelectionDialogFragmentKt;
import com.norvirex.norvirex.search.CityGroundSearchActivityKt;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hootsuite.nachos.NachoTextView;

import app.cricket.camera.capture.engine.session.CaptureManager;
import com.norvirex.android.chipcloud.ChipListener;
import app.core.common.showcase.ShowcaseListener;
import app.core.common.showcase.ShowcaseView;
import app.core.common.text.style.CustomTypefaceSpan2;
import app.util.AppConstants;
import app.util.AppUtils;
import app.util.DateTimePicker;
import app.util.MarketUtilKt;
import app.util.SharedPrefs;
import app.booking.api.ApiCallback;
import app.booking.api.ApiClient2;
import app.booking.api.ApiConstants;
import app.core.main.Analytics;
import app.booking.BaseActivity2;
import app.booking.ImagePickerCallbacks;
import app.booking.InsightsHost;
import app.booking.database.GroundTable;
import app.core.image.ImageCropper;
import app.core.image.ImagePicker;
import app.logging.core.Logger2;

import java.io.File;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * This Activity used for take tournament information from organiser and save it on server
 */
public class TournamentRegistrationActivity extends BaseActivity2 implements View.OnClickListener, ImagePickerCallbacks,
        DateTimePicker.DateTimeListener, CompoundButton.OnCheckedChangeListener, InsightsHost {
    /**
     * Request codes for the city and ground search screen. openCitySearch picks one of them and
     * onActivityResult switches on it. They must stay distinct from 3 (gallery) and
     * TEXT_EDITOR_REQUEST, because any other code falls through to the image picker and cropper.
     */
    private static final int CITY_PICKER_REQUEST = 8;
    private static final int GROUND_PICKER_REQUEST = 9;

    /**
     * Only this code is handled here in onRequestPermissionsResult. Results for any other code go
     * to the superclass and to imagePicker.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    private static final int TEXT_EDITOR_REQUEST = 5;
    /**
     * Created in onCreate with the pattern yyyy-MM-dd. onDateSelected uses it to turn the picker's
     * text into startDate or endDate.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Set to true once a camera grant arrives. No shown code resets it, so later permission
     * results also start capture.
     */
    private boolean cameraPermissionGranted = false;
    private ImagePicker imagePicker;
    /**
     * The raw file returned by the image picker. It is handed to the cropper and cleared as soon
     * as a crop result comes back.
     */
    private File selectedFile;
    private ImageCropper imageCropper;
    /**
     * Local paths of newly chosen images. A non-empty value tells uploadPendingMedia that an
     * upload is due, sets the has-logo and has-cover flags in the registration request, and keeps
     * onBackPressed from leaving without confirmation.
     */
    public String logoPath;
    public String coverPath;
    /**
     * Set to false in edit mode so existing images are not sent again. Picking a new image sets
     * the matching flag back to true, and uploadPendingMedia and uploadMedia upload only when it
     * is true.
     */
    public boolean uploadLogo = true;
    public boolean uploadCover = true;
    /**
     * Id of the chosen city, where 0 means unresolved. submitRegistration refuses to send while it
     * is 0, and the ground-and-city call is made only when it is above 0.
     */
    private int cityId;
    public boolean isEdit = false;
    /**
     * Scratch value used while building the grounds JSON in submitRegistration. It is reset to 0
     * after each ground that has an id.
     */
    private int groundId;
    /**
     * Grounds cached for the current city. loadGroundsForCity refreshes it only when it is given a
     * non-zero city id.
     */
    private ArrayList<Ground> cityGrounds = new ArrayList<>();
    private ArrayList<String> groundNames = new ArrayList<>();
    /**
     * startDate is the earliest date the end-date picker allows. Both dates are replaced from the
     * picker text in onDateSelected, or from the tournament in edit mode.
     */
    private Date startDate = new Date();
    private Date endDate = new Date();
    private ArrayList<City> cityList = new ArrayList<>();
    /**
     * Value of the selected tournament-category chip. The chip listener sets it, and it becomes
     * empty when the chip is removed. validateForm requires it, and submitRegistration upper-cases
     * it.
     */
    private String category;
    /**
     * Success-screen texts read from the create response. finishRegistration forwards them to the
     * steps popup in create mode.
     */
    private String successTitle;
    private String successDescription;
    private String successButtonText;
    /**
     * Lists filled by loadFormData from the server. matchCategories is indexed by
     * spinMatchCategory's positions, and tournamentCategories by the chip positions in chipCloud.
     */
    public ArrayList<TitleValueModel> tournamentCategories = new ArrayList<>();
    public ArrayList<TitleValueModel> matchCategories = new ArrayList<>();
    public ArrayList<TitleValueModel> matchTypes = new ArrayList<>();

    /**
     * Stays 0 for a new tournament until the create response supplies the id. The tags, ground,
     * media and draft-preference steps all key on it.
     */
    public int tournamentId = 0;
    /**
     * Type label set from the tournament-type spinner position. It is sent in the request and
     * saved in preferences per tournament.
     */
    private String matchType;
    /**
     * Stays -1 unless the intent carries association_id.
     */
    private int associationId = -1;
    /**
     * Step videos parsed from the create response and passed to the steps popup.
     */
    public ArrayList<InsightVideos> successVideos = new ArrayList<>();
    private ShowcaseView showcase;

    /**
     * View fields are bound by ButterKnife.bind in onCreate, so they are null before that call.
     */
    @BindView(R.id.tournamentScrollView)
    public NestedScrollView tournamentScrollView;
    @BindView(R.id.chipCloud)
    public ChipCloud chipCloud;
    @BindView(R.id.tvAddBanner)
    public TextView tvAddBanner;
    @BindView(R.id.imgCircleIcon)
    public CircleImageView imgCircleIcon;
    @BindView(R.id.tvAddLogo)
    public TextView tvAddLogo;
    @BindView(R.id.imgVProfilePicture)
    public ImageView imgVProfilePicture;
    @BindView(R.id.llCover)
    public LinearLayout llCover;
    @BindView(R.id.layGalleryIconCover)
    public RelativeLayout rlGalleryIconBackgroundCover;
    @BindView(R.id.tlStartDate)
    public TextInputLayout tlStartDate;
    @BindView(R.id.tvStartDate)
    public EditText tvStartDate;
    @BindView(R.id.tlEndDate)
    public TextInputLayout tlEndDate;
    @BindView(R.id.tvEndDate)
    public EditText tvEndDate;
    @BindView(R.id.ilTournamentname)
    public TextInputLayout ilTournamentname;
    @BindView(R.id.etTournamentName)
    public EditText ettournamenName;
    @BindView(R.id.edtCityTown)
    public EditText edtCityTown;
    @BindView(R.id.ilCity)
    public TextInputLayout ilCity;
    @BindView(R.id.ilGround)
    public TextInputLayout ilGround;
    @BindView(R.id.chipGroupGround)
    public ChipGroup chipGroupGround;
    @BindView(R.id.lnrGrounds)
    public LinearLayout lnrGrounds;
    @BindView(R.id.etOrganizerName)
    public EditText etOrganizerName;
    @BindView(R.id.etOrganizerNumber)
    public EditText etOrganizerNumber;
    @BindView(R.id.cbContact)
    public CheckBox cbContact;
    @BindView(R.id.ilOrgName)
    public TextInputLayout ilOrgName;
    @BindView(R.id.ilOrgNumber)
    public TextInputLayout ilOrgNumber;
    @BindView(R.id.rbTennis)
    public RadioButton rbTennis;
    @BindView(R.id.rbLeather)
    public RadioButton rbLeather;
    @BindView(R.id.rbOther)
    public RadioButton rbOther;

    @BindView(R.id.edtAboutTournament)
    public RichEditor edtAboutTournament;

    @BindView(R.id.tvTagsView)
    public NachoTextView tvTagsView;
    @BindView(R.id.ilTags)
    public TextInputLayout ilTags;
    @BindView(R.id.tvTagsNote)
    public TextView tvTagsNote;
    @BindView(R.id.btnSave)
    public Button btnSave;
    @BindView(R.id.btnDelete)
    public Button btnDelete;
    /**
     * Loading dialog shown while the association detail is fetched and dismissed in its callback.
     */
    public Dialog loadingDialog;

    /**
     * The tournament being edited, read from the is_tournament_edit extra. It is null in create
     * mode, which is why loadFormData reads it only when its isEdit argument is true.
     */
    public TournamentModel tournament;
    @BindView(R.id.lnrMatchCategory)
    public LinearLayout lnrMatchCategory;
    @BindView(R.id.tvCategory)
    public TextView tvCategory;
    @BindView(R.id.tvGroundLabel)
    public TextView tvGroundLabel;
    @BindView(R.id.tvSelectBallType)
    public TextView tvSelectBallType;
    @BindView(R.id.lnrAboutUs)
    public LinearLayout lnrAboutUs;
    /**
     * Spinner for match category. Its layout is hidden when the server sends no categories, and
     * then getSelectedItemPosition returns -1.
     */
    @BindView(R.id.spinMatchCategory)
    public Spinner spinMatchCategory;
    /**
     * Tournament-type spinner. Its selected position decides inningsType and matchType through the
     * listener set in setupTagSearch.
     */
    @BindView(R.id.spinTournamentType)
    public Spinner spinTournamentType;
    /**
     * Guest layout, shown instead of the form when no user is logged in.
     */
    @BindView(R.id.layoutGuestUser)
    public View vHide;
    @BindView(R.id.btnLogin)
    public Button btnLogin;
    @BindView(R.id.chipSearchTags)
    public ChipsView chipSearchTags;
    /**
     * Adapter that receives the tag suggestion names once fetchTagSuggestions reaches the last
     * page.
     */
    private android.widget.ArrayAdapter<String> tagAdapter;
    /**
     * Says which image slot the current pick fills: true means the logo (circle crop), false means
     * the banner (rectangle crop). Every image entry point sets it before opening the picker
     * dialog.
     */
    private boolean logoSelected = false;
    /**
     * Sends the next onDateSelected result to the start date (true) or the end date (false).
     */
    private boolean pickingStartDate = true;
    /**
     * Bounds on the organiser number length. They default to 10 and are replaced by the user's
     * country limits in onCreate.
     */
    private int maxMobileLength = 10;
    private int minMobileLength = 10;
    /**
     * Registered only while the city table is empty and metadata is being synced. onDestroy
     * unregisters it and sets it back to null.
     */
    private MetadataSyncReceiver metadataReceiver;
    /**
     * Innings count sent in the request: 1 for the one-innings types and 2 for unlimited overs.
     */
    private int inningsType = 1;
    /**
     * Grounds chosen for the tournament. It feeds the ground chips, validation, the
     * ground-and-city request and the draft preferences.
     */
    public ArrayList<Ground> selectedGrounds = new ArrayList<>();
    /**
     * Stays -1 unless set from the tournament in edit mode or from the association detail
     * response.
     */
    private int associationYearId = -1;
    /**
     * Start and end of the span typed in the tag field, kept between beforeTextChanged and the
     * delayed search.
     */
    private int tagSearchStart = 0;
    private int tagSearchEnd = 0;
    private ArrayList<TournamentSearchTag> searchTags = new ArrayList<>();
    private ArrayList<String> searchTagNames = new ArrayList<>();
    /**
     * Debounces tag searches: each keystroke removes the pending search before posting a new one.
     */
    public Handler searchHandler = new Handler();
    @BindView(R.id.loginMsg)
    public TextView loginMsg;
    /**
     * One progress dialog shared by the ground sync, the submit, the upload chain and the metadata
     * wait. Each step dismisses it on error or on finish, and syncGroundData shows a new one only
     * when this is null.
     */
    private ProgressDialog progressDialog;

    /**
     * Callback from DateTimePicker. pickingStartDate decides whether the result fills the start or
     * end field, and the text is parsed back into the matching Date field.
     */
    @Override
    public void onDateSelected(String date) {
        // The pickers switch the locale to English, so the app language is restored here before
        // the text is set.
        setLocale(new Locale(AppUtils.getLanguage(this)));
        if (pickingStartDate) {
            // Cleared so that a later selection without going through pickStartDate fills the end
            // date. A ParseException leaves the previous Date value in place.
            pickingStartDate = false;
            tvStartDate.setText(date);
            try {
                startDate = dateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            tvEndDate.setText(date);
            try {
                endDate = dateFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only dates are picked on this screen, so the time and dismiss callbacks do nothing.
     */
    @Override
    public void onTimeSelected(String time) {

    }

    @Override
    public void onDateTimeSelected(String dateTime) {

    }

    @Override
    public void openPickerDismissed() {

    }

    /**
     * Rebuilds the ground chips from selectedGrounds. Each chip carries its ground's primary key
     * as its tag, so its close icon can remove the same ground from the list and from the view.
     */
    private void showSelectedGrounds() {
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font_sourcesans_pro_semibold));
        // Clears the old chips first, so calling this again after the list changes does not
        // duplicate chips.
        chipGroupGround.removeAllViews();
        if (selectedGrounds != null && selectedGrounds.size() > 0) {
            for (int i = 0; i < selectedGrounds.size(); i++) {
                final Chip chip = new Chip(this);
                chip.setText(selectedGrounds.get(i).getGroundName());
                chip.setClickable(true);
                chip.setCheckable(false);
                chip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.win_team)));
                chip.setTextColor(ContextCompat.getColor(this, R.color.white));
                chip.setTypeface(tf);
                chip.setTextSize(14);
                chip.setCloseIconTint(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white_60_opacity)));
                chip.setCloseIconVisible(true);
                // removeGroundById casts this tag back to int and removes the first ground with
                // that id.
                chip.setTag(selectedGrounds.get(i).getPkGroundId());
                chip.setOnCloseIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Animates the chip group before the list entry and the chip view are
                        // removed.
                        TransitionManager.beginDelayedTransition(chipGroupGround);
                        removeGroundById(chip.getTag());
                        chipGroupGround.removeView(chip);
                    }
                });
                chipGroupGround.addView(chip);
            }
        }
    }

    /**
     * Posts the tag chips for the current tournament. Success and failure both continue to
     * uploadPendingMedia, so a tag error never stops the media uploads or the finish step.
     */
    private void requestAddTags() {
        Call<JsonObject> callAddTag = NorviRex.apiService.addTournamentTags(AppUtils.getAuthKey(this),
                NorviRex.getInstance().getAccessToken2(), buildTagsJson());
        // Copies the id at call time so the callback uses the id this request was made for.
        final int tournamentId = this.tournamentId;
        ApiClient2.call("addTournamentTags", callAddTag, new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    uploadPendingMedia(tournamentId);
                    return;
                }
                try {
                    Logger2.log("addTournamentTags res: " + response.getJsonArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                uploadPendingMedia(tournamentId);
            }
        });
    }

    @Override
    public void onImageRemoved() {

    }

    @Override
    public void onImageCancelled() {

    }

    /**
     * Caps camera images at 1000 by 1000. The captured file returns through the default branch of
     * onActivityResult into imagePicker, whose listener then starts the cropper.
     */
    @Override
    public void openCamera() {
        imagePicker.setMaxSize(1000, 1000);
        imagePicker.startCamera(this);
    }

    /**
     * Sets up the tag autocomplete (dropdown on focus and touch, with a debounced server search)
     * and the tournament-type spinner listener that sets inningsType and matchType.
     */
    private void setupTagSearch() {
        // A threshold of 1 lets the dropdown filter after a single typed character.
        chipSearchTags.getEditText().setThreshold(1);
        tagAdapter = new ArrayAdapter<>(this, R.layout.raw_autocomplete_city_item, new ArrayList<>());
        chipSearchTags.getEditText().setAdapter(tagAdapter);
        chipSearchTags.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((AutoCompleteTextView) v).showDropDown();
                } else {
                    ((AutoCompleteTextView) v).dismissDropDown();
                }

            }
        });

        chipSearchTags.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Remember the span of the text being typed so it can be searched as a tag
                tagSearchStart = start;
                // For example, typing one character at offset 3 gives start 3 and after 1, so the
                // span is 3 to 4. A deletion has after 0, which gives an empty span that
                // fetchTagSuggestions ignores.
                tagSearchEnd = start + after;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Checks that the recorded span still fits the text before subSequence runs.
                // Removing pending callbacks means only the last edit inside 500 ms triggers a
                // request.
                if (s.length() >= tagSearchEnd && s.length() >= tagSearchStart && searchHandler != null) {
                    searchHandler.removeCallbacksAndMessages(null);
                    searchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The span fields are read when the runnable runs, not when it was
                            // posted, so they reflect the latest edit.
                            fetchTagSuggestions("" + s.subSequence(tagSearchStart, tagSearchEnd), null, null);
                        }
                    }, 500);
                }


            }
        });


        // Returning false lets the field keep its normal touch handling after the dropdown is
        // shown.
        chipSearchTags.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((AutoCompleteTextView) view).showDropDown();
                return false;
            }
        });
        chipSearchTags.getEditText().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
            }
        });

        // The mapping goes by position: 0, 2 and 3 are one-innings types and 1 is unlimited overs.
        // For example, position 1 sets inningsType 2 and matchType "Unlimited Overs". loadFormData
        // fills this spinner from the server, so the server's match_types order must match these
        // indexes.
        spinTournamentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        inningsType = 1;
                        matchType = "Limited Overs";
                        break;
                    case 1:
                        inningsType = 2;
                        matchType = "Unlimited Overs";
                        break;

                    case 2:
                        inningsType = 1;
                        matchType = "The Hundred";
                        break;
                    case 3:
                        inningsType = 1;
                        matchType = "Pair Cricket";
                        break;
                    // Positions beyond 3 keep the previous inningsType and matchType.
                    default:
                        break;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Sets the locale and layout direction on the current resource configuration, then makes the
     * JVM default locale match it. The pickers call it with English, and onDateSelected calls it
     * with the app language.
     */
    public void setLocale(Locale locale) {
        Configuration config = getResources().getConfiguration();
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        createConfigurationContext(config);
        Locale.setDefault(getResources().getConfiguration().locale);
    }

    /**
     * Reads the launch extras. Edit mode fills every field from the passed tournament and syncs
     * grounds for its city. Create mode fetches the association detail, which then loads the form
     * data. Either way, a logged-in user with a blank city gets their own city.
     */
    private void initFromIntent() {
        if (getIntent().hasExtra("association_id")) {
            // The extra is read as a String and parsed, so a value that is not a number throws
            // NumberFormatException.
            associationId = Integer.parseInt(getIntent().getExtras().getString("association_id", "-1"));
        }

        if (getIntent().hasExtra("is_tournament_edit")) {
            isEdit = true;
            setTitle(getString(R.string.tournament_registration_update));
            btnSave.setText(getString(R.string.title_update));
            btnDelete.setVisibility(View.VISIBLE);
            // Existing images are already on the server, so nothing uploads unless the organiser
            // picks a new image, which sets these flags again.
            uploadLogo = false;
            uploadCover = false;
            // The same key both marks edit mode and carries the tournament parcelable.
            tournament = getIntent().getExtras().getParcelable("is_tournament_edit");
            associationYearId = tournament.getAssociationYearId();
            tournamentId = tournament.getTournamentId();
            // One-innings tournaments choose among spinner positions 0, 2 and 3 by
            // case-insensitive type name. Any other innings value selects position 1. loadFormData
            // later re-selects by exact text once the server list arrives.
            if (tournament.getTournamentInning() == 1) {
                inningsType = 1;
                if (tournament.getTournamentType().equalsIgnoreCase("Limited Overs"))
                    spinTournamentType.setSelection(0);
                else if (tournament.getTournamentType().equalsIgnoreCase("The Hundred"))
                    spinTournamentType.setSelection(2);
                else if (tournament.getTournamentType().equalsIgnoreCase("Pair Cricket"))
                    spinTournamentType.setSelection(3);
            } else {
                inningsType = 2;
                spinTournamentType.setSelection(1);
            }

            category = tournament.getCategory();
            // Asynchronous. When the response arrives it replaces the spinners' adapters and
            // selects the saved category chip, match type and match category.
            loadFormData(true);
            imgVProfilePicture.setVisibility(View.VISIBLE);
            AppUtils.loadImage(TournamentRegistrationActivity.this, tournament.getCoverPhoto(), imgVProfilePicture,
                    true, true, -1, false, null, "l", "tournament_cover/");

            llCover.setVisibility(View.GONE);
            rlGalleryIconBackgroundCover.setVisibility(View.VISIBLE);
            AppUtils.loadImage(TournamentRegistrationActivity.this, tournament.getLogo(), imgCircleIcon, false,
                    false, -1, false, null, "s", "tournament_logo/");
            ettournamenName.setText(tournament.getName());
            edtCityTown.setText(tournament.getCityName());
            // A comma-separated city id keeps the last entry, so "12, 45" gives 45. A null or
            // blank id gives 0, which submitRegistration then tries to resolve by city name.
            if (tournament.getCityId() != null && !tournament.getCityId().trim().isEmpty()) {
                if (tournament.getCityId().contains(",")) {
                    String[] cityIds = tournament.getCityId().split(",");
                    cityId = Integer.parseInt(cityIds[cityIds.length - 1].trim());
                } else {
                    cityId = Integer.parseInt(tournament.getCityId().trim());
                }
            } else {
                cityId = 0;
            }
            // Server dates carry a time part. The fields show only yyyy-MM-dd, and the Date fields
            // are parsed from the same server strings.
            tvStartDate.setText(AppUtils.formatDate(tournament.getFromDate(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
            tvEndDate.setText(AppUtils.formatDate(tournament.getToDate(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
            edtAboutTournament.setHtml(tournament.getAbout());
            startDate = AppUtils.parseDate(tournament.getFromDate(), "yyyy-MM-dd'T'HH:mm:ss");
            endDate = AppUtils.parseDate(tournament.getToDate(), "yyyy-MM-dd'T'HH:mm:ss");
            // The returned string is not used. The call matters for its side effect of adding each
            // ground found by name in the local store to selectedGrounds, and names not in the
            // store are dropped.
            parseGrounds(tournament.getGrounds());
            showSelectedGrounds();
            // Organiser details come from separate extras, not from the tournament model.
            etOrganizerNumber.setText(getIntent().getExtras().getString("extra_org_number"));
            etOrganizerName.setText(getIntent().getExtras().getString("extra_org_name"));
            cbContact.setChecked(getIntent().getExtras().getBoolean("extra_can_contact"));

            // Any ball type other than TENNIS or LEATHER checks the Other button.
            if(tournament.getBallType().equalsIgnoreCase("TENNIS")) {
                rbTennis.setChecked(true);
            }else if(tournament.getBallType().equalsIgnoreCase("LEATHER")) {
                rbLeather.setChecked(true);
            }else {
                rbOther.setChecked(true);
            }

            if (tournament.getTags() != null && tournament.getTags().size() > 0) {
                tvTagsView.setText(tournament.getTags());
            }

            // Fetches ground changes for this city since the stored ground sync time. The grounds
            // list is loaded once paging ends.
            syncGroundData(null, null, SharedPrefs.getPrefs(this, AppConstants.norvirexPref).getLong("sync_ground_date_time", 0), cityId);
        } else {
            // Create mode: the association detail callback calls loadFormData(false).
            fetchAssociationDetail();
        }

        // Runs in both modes. It fills the city only when the field is still blank and a user is
        // logged in.
        if (edtCityTown.getText().toString().isEmpty() && !NorviRex.getInstance().isLoggedOut()) {
            cityId = NorviRex.getInstance().getCurrentUser().getCityId();
            edtCityTown.setText(NorviRex.getInstance().database.getCityName(cityId));
            syncGroundData(null, null, SharedPrefs.getPrefs(this, AppConstants.norvirexPref).getLong("sync_ground_date_time", 0), cityId);
        }
    }

    /**
     * Decides the next upload. With no logo and no cover it finishes at once. Otherwise the logo
     * goes first (uploadMedia moves on to the cover itself), or the cover alone when there is no
     * logo to upload.
     */
    private void uploadPendingMedia(int tournamentId) {
        if (TextUtils.isEmpty(logoPath) && TextUtils.isEmpty(coverPath)) {
            finishRegistration(tournamentId);
        } else if (!TextUtils.isEmpty(logoPath) && uploadLogo) {
            Logger2.log("Inside Logo Path" + logoPath);
            uploadMedia(tournamentId, logoPath, "logo");
        } else if (!TextUtils.isEmpty(coverPath) && uploadCover) {
            Logger2.log("Inside Cover Path" + coverPath);
            uploadMedia(tournamentId, coverPath, "cover");
        }
    }

    private void onNextClicked() {
        submitRegistration();
    }

    /**
     * Builds the registration request from the form and sends it. Its callback starts the rest of
     * the chain: grounds, then tags, then media, then finish.
     */
    private void submitRegistration() {
        // Resolves a missing city id by matching the typed name without case against cityList. The
        // first check ends the loop at once when an id is already set.
        for (City city : cityList) {
            if (cityId != 0) {
                break;
            }
            if (edtCityTown.getText().toString().trim().equalsIgnoreCase(city.getCityName())) {
                cityId = city.getPkCityId();
                break;
            }
        }

        // Nothing is sent without a city id, so no progress dialog is shown in this case.
        if (cityId == 0) {
            MarketUtilKt.showSuccessToastWithTitle(this, "", getString(R.string.city_no_available));
            return;
        }

        // Analytics runs only for new tournaments, and any exception from it is only printed.
        if (!isEdit) {
            try {
                Analytics.getInstance(this).logEvent("next_tournament_button");
                Analytics.getInstance(this).setUserProperty("Stakeholder_Type", "Organiser");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Defaults to OTHER when neither the tennis nor the leather button is checked.
        String ballType = "OTHER";
        if (rbTennis.isChecked()) {
            ballType = "TENNIS";
        } else if (rbLeather.isChecked()) {
            ballType = "LEATHER";
        }

        // The start is sent as midnight and the end as 23:59:59 of the chosen days, converted from
        // yyyy-MM-dd HH:mm:ss to ISO form with a zone offset, so the whole end day is included.
        String from = AppUtils.convertDate(tvStartDate.getText().toString() + " 00:00:00", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ssZ");
        String to = AppUtils.convertDate(tvEndDate.getText().toString() + " 23:59:59", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ssZ");
        Logger2.logTagged("Date", "Start : " + from);
        Logger2.logTagged("Date", "End : " + to);
        User user = NorviRex.getInstance().getCurrentUser();
        // Without a current user nothing is sent and no feedback appears.
        if (user != null) {
            if (isEdit) {
                progressDialog = AppUtils.showProgressDialog(TournamentRegistrationActivity.this, getString(R.string.updating_tournament), false);
            } else {
                progressDialog = AppUtils.showProgressDialog(TournamentRegistrationActivity.this, getString(R.string.creating_tournament), false);
            }
            // category must be non-empty here, which validateForm ensures. The match category id
            // falls back to -1 when the spinner has no selection, for example when the server sent
            // no categories.
            TournamentRegistrationRequest request = new TournamentRegistrationRequest(tournamentId, associationId,
                    associationYearId, inningsType, ettournamenName.getText().toString(), etOrganizerName.getText().toString(),
                    user.getCountryCode(), etOrganizerNumber.getText().toString(), to, from, ballType,
                    edtAboutTournament.getHtml(), 1, cbContact.isChecked() ? 1 : 0, category.toUpperCase(),
                    !TextUtils.isEmpty(logoPath), !TextUtils.isEmpty(coverPath),
                    AppUtils.getLanguage(TournamentRegistrationActivity.this), matchType, spinMatchCategory.getSelectedItemPosition() > -1 ? matchCategories.get(spinMatchCategory.getSelectedItemPosition()).getId() : -1);

            Logger2.log("Request" + request);
            Call<JsonArray> call = NorviRex.apiService.createTournamentRegistration(AppUtils.getAuthKey(this), user.getAccessToken(), request);
            ApiClient2.call("create_tournament_registration", call, new ApiCallback() {
                @Override
                public void handleResult(ErrorResponse error, BaseResponse response) {
                    // On failure the dialog is dismissed and the server message is shown; the
                    // chain stops here.
                    if (error != null) {
                        AppUtils.dismissDialog(progressDialog);
                        MarketUtilKt.showSuccessToastWithTitle(TournamentRegistrationActivity.this, "", error.getMessage());
                        return;
                    }
                    JsonArray jsonArrayResponse = (JsonArray) response.getData();
                    Logger2.log("Response" + jsonArrayResponse);
                    try {
                        // Only create responses are read for success-screen data. Three step
                        // objects are expected; if fewer exist, optJSONObject returns null and the
                        // resulting exception is caught below, leaving successVideos with the
                        // entries added so far.
                        if (!isEdit) {
                            for (int i = 0; i < jsonArrayResponse.size(); i++) {
                                JSONObject jsonObject = new JSONObject(jsonArrayResponse.get(i).toString());
                                JSONArray arrSteps = jsonObject.optJSONArray("success_screen_steps");
                                if (arrSteps != null) {
                                    InsightVideos video = new InsightVideos();
                                    video.setTitle(AppUtils.getLocalizedString(TournamentRegistrationActivity.this, R.string.add_teams));
                                    video.setMedia(arrSteps.optJSONObject(0).optString("media"));
                                    successVideos.add(video);
                                    video = new InsightVideos();
                                    video.setTitle(AppUtils.getLocalizedString(TournamentRegistrationActivity.this, R.string.steps_popup_second_title));
                                    video.setMedia(arrSteps.optJSONObject(1).optString("media"));
                                    successVideos.add(video);
                                    video = new InsightVideos();
                                    video.setTitle(AppUtils.getLocalizedString(TournamentRegistrationActivity.this, R.string.steps_popup_third_title));
                                    video.setMedia(arrSteps.optJSONObject(2).optString("media"));
                                    successVideos.add(video);
                                }

                                // Each element overwrites these texts, so the last element in the
                                // array wins.
                                successTitle = jsonObject.optString("success_screen_title");
                                successDescription = jsonObject.optString("success_screen_description");
                                successButtonText = jsonObject.optString("success_screen_button_text");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    JsonObject gsonObject = null;
                    JSONObject j = null;
                    try {
                        // The id is taken from the first element. optInt returns 0 when the key is
                        // missing. For edits this overwrites the id with the value the server
                        // returned.
                        if (jsonArrayResponse.size() > 0) {
                            j = new JSONObject(jsonArrayResponse.get(0).toString());
                            tournamentId = j.optInt("tournament_id");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger2.log("Tournament_id onApiResponse: " + tournamentId);
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // An int joined to "" is never empty, so only cityId > 0 decides whether the
                    // ground-and-city request is made.
                    if (!TextUtils.isEmpty(tournamentId + "") && cityId > 0) {
                        try {
                            jsonObject.put("tournament_id", tournamentId);
                            // Each ground becomes one entry carrying city_id plus either
                            // ground_id, when its key is above 0, or its trimmed ground_name. For
                            // example, a known ground with id 7 sends city_id and ground_id 7,
                            // while a new typed ground sends city_id and its name.
                            for (int i = 0; i < selectedGrounds.size(); i++) {
                                JSONObject groundJson = new JSONObject();
                                groundJson.put("city_id", cityId);
                                groundId = selectedGrounds.get(i).getPkGroundId();
                                if (groundId > 0) {
                                    groundJson.put("ground_id", groundId);
                                    groundId = 0;
                                } else if (!AppUtils.isNullOrEmpty(selectedGrounds.get(i).getGroundName()))
                                    groundJson.put("ground_name", selectedGrounds.get(i).getGroundName().trim());
                                jsonArray.put(groundJson);
                            }
                            jsonObject.put("grounds", jsonArray);
                            // Turns the org.json object into a Gson JsonObject, the type
                            // addTournamentGroundAndCity takes as its body.
                            gsonObject = new GsonBuilder().create().fromJson(jsonObject.toString(), JsonObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Call<JsonObject> callAddGroundAndCity = NorviRex.apiService.addTournamentGroundAndCity(AppUtils.getAuthKey(TournamentRegistrationActivity.this),
                                NorviRex.getInstance().getAccessToken2(), gsonObject);
                        // Copies the id at call time so the nested callback passes the same id
                        // into the next steps.
                        final int tournamentId = TournamentRegistrationActivity.this.tournamentId;
                        ApiClient2.call("add_tournament_ground_and_city", callAddGroundAndCity, new ApiCallback() {
                            @Override
                            public void handleResult(ErrorResponse error, BaseResponse response) {
                                if (error != null) {
                                    AppUtils.dismissDialog(progressDialog);
                                    MarketUtilKt.showSuccessToastWithTitle(TournamentRegistrationActivity.this, "", error.getMessage());
                                    return;
                                }
                                try {
                                    // Grounds returned by the server are stored in the local
                                    // ground table as active, inserted one at a time.
                                    JSONArray array = response.getJsonArray();
                                    Logger2.log("add_tournament_ground_and_city: " + array);
                                    for (int i = 0; i < array.length(); i++) {
                                        Ground ground = new Ground(array.getJSONObject(i));
                                        ground.setIsActive(1);
                                        NorviRex.getInstance().database.bulkInsert(GroundTable.TABLE_NAME, new ContentValues[]{ground.getContentValue()});
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Sends tags next when any chips exist; otherwise goes straight to
                                // the media uploads.
                                if (tvTagsView.getChipValues().size() > 0) {
                                    requestAddTags();
                                } else {
                                    uploadPendingMedia(tournamentId);
                                }
                            }
                        });
                    } else if (tvTagsView.getChipValues().size() > 0) {
                        requestAddTags();
                    } else {
                        uploadPendingMedia(tournamentId);
                    }
                }
            });
        }
    }

    /**
     * Last step of the save chain. It saves per-tournament draft preferences, sets RESULT_OK, and
     * in create mode opens the steps popup on the team tab with the success texts and videos. It
     * then dismisses the shared progress dialog and closes the screen.
     */
    private void finishRegistration(int tournamentId) {
        saveDraftPreferences();

        if (isEdit) {
            setResult(Activity.RESULT_OK);
        } else {
            Intent in = new Intent(this, TournamentStepsPopupActivityKt.class);
            in.putExtra("tournamentId", tournamentId);
            in.putExtra("extra_selected_tab_name", "team");
            in.putExtra("extra_show_menu", true);
            in.putParcelableArrayListExtra("step_popup_data", successVideos);
            in.putExtra("step_popup_title", successTitle);
            in.putExtra("step_popup_desc", successDescription);
            in.putExtra("step_popup_btn_text", successButtonText);
            startActivity(in);
            setResult(Activity.RESULT_OK);
        }
        AppUtils.dismissDialog(progressDialog);
        finish();
        AppUtils.finishTransition(this, true);
    }

    /**
     * Posted so it runs after layout. It scrolls to the view's bottom edge so the field with the
     * error is visible.
     */
    private void scrollToView(final View view) {
        tournamentScrollView.post(new Runnable() {
            @Override
            public void run() {
                tournamentScrollView.scrollTo(0, view.getBottom());
            }
        });
    }

    /**
     * Wraps each tag chip with tag_id 0 and its name. For example, chips "a" and "b" on tournament
     * 7 give tournament_id 7 and tags [{tag_id 0, tag_name "a"}, {tag_id 0, tag_name "b"}].
     */
    private JsonObject buildTagsJson() {
        JsonObject json = new JsonObject();
        json.addProperty("tournament_id", tournamentId);
        JsonArray tagArray = new JsonArray();
        List<String> tags = tvTagsView.getChipValues();
        for (int i = 0; i < tags.size(); i++) {
            JsonObject tagsJson = new JsonObject();
            tagsJson.addProperty("tag_id", 0);
            tagsJson.addProperty("tag_name", tags.get(i));
            tagArray.add(tagsJson);
        }
        json.add("tags", tagArray);
        Logger2.log("getAddTagsRequestJson: " + json.toString());

        return json;
    }

    /**
     * Create-mode start-up. It reads association_year_id from the response (optInt gives 0 when
     * the key is missing) and then loads the form data. On error it only logs, so the category and
     * type lists are not fetched.
     */
    public void fetchAssociationDetail() {
        loadingDialog = AppUtils.showLoadingDialog(this, true);
        ApiClient2.call("get_association_detail", NorviRex.apiService.getAssociationDetail(AppUtils.getAuthKey(this),
                NorviRex.getInstance().getAccessToken2(), String.valueOf(ApiConstants.versionCode)), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse error, BaseResponse response) {
                AppUtils.dismissDialog(loadingDialog);
                if (error != null) {
                    Logger2.log("err " + error);
                    return;
                }
                try {
                    JSONObject jsonObject = response.getJsonObject();
                    Logger2.log("getAssociationDetail " + jsonObject);
                    if (jsonObject != null)
                        associationYearId = jsonObject.optInt("association_year_id");
                    loadFormData(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The isEdit parameter hides the field of the same name; true makes the lists select the
     * edited tournament's saved values. Each non-empty server array replaces its list with a fresh
     * Gson result, and that list is shown in the chips or in a spinner.
     */
    public void loadFormData(boolean isEdit) {
        ApiClient2.call("getCreateTournamentFormData", NorviRex.apiService.getCreateTournamentFormData(AppUtils.getAuthKey(this), NorviRex.getInstance().getAccessToken2(),
                ApiConstants.versionCode, AppUtils.getLanguage(this)), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    Logger2.log("getCreateTournamentFormData err " + error);
                    return;
                }
                // Cleared only after a successful response, so an error keeps whatever lists were
                // loaded before.
                tournamentCategories.clear();
                matchTypes.clear();
                matchCategories.clear();
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = response.getJsonObject();
                    Logger2.log("getCreateTournamentFormData response " + jsonObject.toString());
                    JSONArray arrMatchCategory = jsonObject.optJSONArray("tournament_category");
                    JSONArray arrMatchTypes = jsonObject.optJSONArray("match_types");
                    JSONArray arrMatchCategories = jsonObject.optJSONArray("match_category");

                    Type itemsListType = new TypeToken<ArrayList<TitleValueModel>>() {
                    }.getType();

                    if (arrMatchCategory != null && arrMatchCategory.length() > 0) {
                        tournamentCategories = gson.fromJson(arrMatchCategory.toString(), itemsListType);
                        chipCloud.setChips(tournamentCategories);
                    }
                    if (arrMatchTypes != null && arrMatchTypes.length() > 0) {
                        matchTypes = gson.fromJson(arrMatchTypes.toString(), itemsListType);

                        final List<String> matchTypesList = new ArrayList<>();
                        int pos = 0;
                        for (int i = 0; i < matchTypes.size(); i++) {
                            matchTypesList.add(matchTypes.get(i).getText());
                            // This match is case-sensitive, unlike the checks in initFromIntent.
                            // When nothing matches, position 0 stays selected.
                            if (isEdit && tournament.getTournamentType().equals(matchTypes.get(i).getText())) {
                                pos = i;
                            }
                        }

                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(TournamentRegistrationActivity.this, R.layout.raw_spinner_item_chart, matchTypesList);
                        spinnerArrayAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item);
                        spinTournamentType.setAdapter(spinnerArrayAdapter);
                        // Setting the selection fires the position-based listener from
                        // setupTagSearch, which then sets inningsType and matchType.
                        spinTournamentType.setSelection(pos);
                    }
                    if (arrMatchCategories != null && arrMatchCategories.length() > 0) {
                        lnrMatchCategory.setVisibility(View.VISIBLE);
                        matchCategories = gson.fromJson(arrMatchCategories.toString(), itemsListType);

                        final List<String> matchCategoriesList = new ArrayList<>();
                        int pos = 0;
                        for (int i = 0; i < matchCategories.size(); i++) {
                            matchCategoriesList.add(matchCategories.get(i).getText());
                            // Matches by id. When nothing matches, the first category stays
                            // selected.
                            if (isEdit && tournament.getMatchCategoryId() == matchCategories.get(i).getId()) {
                                pos = i;
                            }
                        }

                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(TournamentRegistrationActivity.this, R.layout.raw_spinner_item_chart, matchCategoriesList);
                        spinnerArrayAdapter.setDropDownViewResource(R.layout.raw_simple_spinner_dropdown_item);
                        spinMatchCategory.setAdapter(spinnerArrayAdapter);
                        spinMatchCategory.setSelection(pos);
                    } else {
                        lnrMatchCategory.setVisibility(View.GONE);
                    }

                    // Selects the saved category chip only once the chips exist and a category is
                    // known.
                    if (isEdit && tournamentCategories.size() > 0 && !AppUtils.isNullOrEmpty(category)) {
                        int chipPos = findCategoryIndex(category);
                        chipCloud.setSelectedChip(chipPos);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the delete reasons and, when any exist, shows SelectionDialogFragmentKt with the
     * header texts, the reasons as unchecked FilterModel entries and this tournament's id. An
     * error shows a toast, and an empty list shows nothing.
     */
    private void showDeleteReasons() {
        final Dialog dialog = AppUtils.showLoadingDialog(this, true);
        ApiClient2.call("getDeleteTournamentReasons", NorviRex.apiService.getDeleteTournamentReasons(AppUtils.getAuthKey(this),
                NorviRex.getInstance().getAccessToken2(), AppUtils.getLanguage(this)), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse error, BaseResponse response) {
                AppUtils.dismissDialog(dialog);
                if (error != null) {
                    Logger2.log("getDeleteTournamentReasons err " + error);
                    MarketUtilKt.showErrorToast(TournamentRegistrationActivity.this, error.getMessage());
                    return;
                }
                try {
                    JSONObject respObject = new JSONObject(response.getData().toString());
                    Logger2.log("getDeleteTournamentReasons " + respObject);
                    JSONArray reasonsArr = respObject.optJSONArray("reasons");
                    ArrayList<FilterModel> reasonList = new ArrayList<FilterModel>();
                    if (reasonsArr != null && reasonsArr.length() > 0) {
                        for (int i = 0; i < reasonsArr.length(); i++) {
                            FilterModel filterModel = new FilterModel();
                            // Each reason's value becomes the FilterModel id and its title becomes
                            // the name.
                            filterModel.setId(reasonsArr.optJSONObject(i).optString("value"));
                            filterModel.setName(reasonsArr.optJSONObject(i).optString("title"));
                            filterModel.setCheck(false);
                            reasonList.add(filterModel);
                        }
                    }
                    if (reasonList.size() > 0) {
                        final SelectionDialogFragmentKt instance = SelectionDialogFragmentKt.Companion.newInstance();
                        instance.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                        Bundle b = new Bundle();
                        b.putString("dialog_title", respObject.optString("header_title"));
                        b.putString("dialog_msg", respObject.optString("header_description"));
                        b.putString("extra_type", "tournament");
                        b.putInt("tournament_id", tournamentId);
                        b.putParcelableArrayList("filter_data_list", reasonList);
                        instance.setArguments(b);
                        instance.setCancelable(true);
                        instance.show(getSupportFragmentManager(), "fragment_alert");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the language help once. The preference checked here is set by showLanguageHelp, and
     * the 100 ms delay lets the target view be laid out first.
     */
    public void displayHelpForSetings(final View viewToShowHelpOn) {
        if (SharedPrefs.getPrefs(this, AppConstants.norvirexPref).getBoolean("pref_key_lang_changes_settings_help", false))
            return;

        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLanguageHelp(viewToShowHelpOn);
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Joins the ground names with ", " and adds a trailing comma. For example, names A and B give
     * "A, B,", an empty array gives ",", and null gives "". Along the way it adds every name found
     * in the local store to selectedGrounds.
     */
    private String parseGrounds(JSONArray jsonArray) {
        String grounds = "";
        if (jsonArray == null) {
            return "";
        }
        if (jsonArray.length() >= 1) {
            try {
                grounds = jsonArray.getJSONObject(0).optString("ground_name");
                Ground ground = NorviRex.getInstance().getLocalStore().getGroundByName(grounds);
                if (ground != null) {
                    selectedGrounds.add(ground);
                }
                for (int i = 1; i < jsonArray.length(); i++) {
                    String name = jsonArray.getJSONObject(i).optString("ground_name");
                    ground = NorviRex.getInstance().getLocalStore().getGroundByName(name);
                    if (ground != null) {
                        selectedGrounds.add(ground);
                    }
                    grounds += ", " + name;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        grounds += ",";
        return grounds;
    }

    /**
     * Returns the index of the first category whose value matches without case. It returns 0 when
     * nothing matches, so the first chip gets selected.
     */
    private int findCategoryIndex(String category) {
        int pos = 0;
        for (int i = 0; i < tournamentCategories.size(); i++) {
            if (tournamentCategories.get(i).getValue().equalsIgnoreCase(category)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Searches tags for the query. When the response has a next page, it calls itself with that
     * page and datetime. The suggestion lists are cleared on every response, and the adapter is
     * filled only once no further page exists.
     */
    public void fetchTagSuggestions(String query, Long p, Long dt) {
        if (AppUtils.isNullOrEmpty(query))
            return;
        ApiClient2.call("getTournamentSearchTag", NorviRex.apiService.getTournamentSearchTag(AppUtils.getAuthKey(this), NorviRex.getInstance().getAccessToken2(),
                query, p, dt, 1000), new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    Logger2.log("getTournamentSearchTag err " + error);
                    return;
                }
                searchTags.clear();
                searchTagNames.clear();
                try {
                    JSONArray arrTags = response.getJsonArray();
                    Gson gson = new Gson();
                    if (arrTags != null && arrTags.length() > 0) {
                        for (int i = 0; i < arrTags.length(); i++) {
                            TournamentSearchTag tag = gson.fromJson(arrTags.optJSONObject(i).toString(), TournamentSearchTag.class);
                            searchTagNames.add(tag.getTagName());
                            searchTags.add(tag);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (response.hasPage() && response.getPage().hasNextPage()) {
                    fetchTagSuggestions(query, response.getPage().getNextPage(), response.getPage().getDatetime());
                } else {
                    tagAdapter.clear();
                    tagAdapter.addAll(searchTagNames);
                }
            }
        });
    }

    public void dismissShowcase() {
        if (showcase != null) {
            showcase.dismiss();
        }
    }

    /**
     * Connects the picker to the cropper. A picked file is cropped as a circle for the logo or as
     * a rectangle for the banner. The crop result stores the local path, sets the matching upload
     * flag and previews the image.
     */
    private void initPickers() {
        imagePicker = new ImagePicker(this);
        imagePicker.setPickerListener(new ImagePicker.PickerListener() {
            @Override
            public void onSuccess(String fileName) {
                if (!TextUtils.isEmpty(fileName)) {
                    selectedFile = new File(fileName);
                    Logger2.logDebug("mCurrentSelectFile ", "- " + selectedFile);
                    // Both slots share these settings: an 800 px cap and a 1:1 ratio. The crop
                    // method chosen below decides the shape.
                    imageCropper.setMaxSize(800, 800);
                    imageCropper.setAspectRatio(1, 1);
                    imageCropper.setCircleCrop(true);
                    if (!logoSelected) {
                        imageCropper.cropRect(selectedFile);
                    } else {
                        imageCropper.cropCircle(selectedFile);
                    }
                } else {

                    MarketUtilKt.showErrorToast(TournamentRegistrationActivity.this, "select image file error");
                }
            }

            @Override
            public void onFailure() {
                MarketUtilKt.showErrorToast(TournamentRegistrationActivity.this, TournamentRegistrationActivity.this.getString(R.string.error_select_file));
            }
        });

        imageCropper = new ImageCropper(this);
        imageCropper.setCropListener(new ImageCropper.CropListener() {
            @Override
            public void onCropResult(ImageCropper.CropStatus cropStatus, File inputFile, File outputFile, Uri outputUri) {
                // The source file is no longer needed once any crop result arrives.
                selectedFile = null;
                if (cropStatus == ImageCropper.CropStatus.success) {
                    if (outputUri != null && !AppUtils.isNullOrEmpty(outputUri.toString())) {
                        Logger2.logDebug("imagePath", "= " + logoPath);
                        // logoSelected still holds the slot chosen when the picker dialog opened.
                        if (logoSelected) {
                            uploadLogo = true;
                            logoPath = outputUri.getPath();
                            imgCircleIcon.setVisibility(View.VISIBLE);
                            AppUtils.loadImageUri(TournamentRegistrationActivity.this,
                                    outputUri, imgCircleIcon, true, true);
                        } else {
                            uploadCover = true;
                            coverPath = outputUri.getPath();
                            imgVProfilePicture.setVisibility(View.VISIBLE);
                            AppUtils.loadImageUri(TournamentRegistrationActivity.this,
                                    outputUri, imgVProfilePicture, true, true);
                            llCover.setVisibility(View.GONE);
                            rlGalleryIconBackgroundCover.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A successful crop with no usable URI falls back to the player
                        // placeholder image.
                        imgVProfilePicture.setImageResource(R.drawable.ic_placeholder_player);
                    }
                } else if (cropStatus == ImageCropper.CropStatus.error_illegal_input_file) {
                    MarketUtilKt.showErrorToast(TournamentRegistrationActivity.this, "input file error");
                } else if (cropStatus == ImageCropper.CropStatus.error_illegal_out_file) {
                    MarketUtilKt.showErrorToast(TournamentRegistrationActivity.this, "output file error");
                }
            }
        });
    }

    private void startCameraCapture() {
        CaptureManager.getInstance().startCapture(this);
    }

    /**
     * Sends the current HTML to the full editor. The edited HTML comes back under
     * TEXT_EDITOR_REQUEST and replaces the inline editor's content.
     */
    private void openDescriptionEditor() {
        Intent i = new Intent(this, TextEditorActivity.class);
        i.putExtra("extra_editor_text", edtAboutTournament.getHtml());
        i.putExtra("activity_title", getString(R.string.describe_your_tournament));
        startActivityForResult(i, TEXT_EDITOR_REQUEST);
        AppUtils.finishTransition(this, true);
    }

    /**
     * Removes the first ground whose key equals the chip's tag. Any exception, such as a null tag
     * failing the int cast, is ignored, and the list is left unchanged.
     */
    private void removeGroundById(Object tag) {
        try {
            for(int i = 0; i < selectedGrounds.size(); i++) {
                if((int)tag == selectedGrounds.get(i).getPkGroundId()) {
                    selectedGrounds.remove(i);
                    break;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stores the city, ball type, first ground name and match type under keys suffixed with the
     * tournament id. Nothing is saved while the id is 0.
     */
    private void saveDraftPreferences() {
        if (tournamentId != 0) {
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString(AppConstants.tournamentCityPref + "_" + tournamentId,
                    edtCityTown.getText().toString());
            if (rbTennis.isChecked()) {
                SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString(AppConstants.tournamentBallTypePref + "_" + tournamentId,
                        "TENNIS");
            } else if (rbLeather.isChecked()) {
                SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString(AppConstants.tournamentBallTypePref + "_" + tournamentId,
                        "LEATHER");
            } else {
                SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString(AppConstants.tournamentBallTypePref + "_" + tournamentId,
                        "OTHER");
            }

            if (selectedGrounds.size() > 0) {
                SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString(AppConstants.tournamentGroundPref + "_" + tournamentId,
                        selectedGrounds.get(0).getGroundName());
            }

            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putString("pref_match_type_" + tournamentId,
                    matchType);
        }
    }

    /**
     * Saves the new language, then restarts this screen with the same intent so all texts reload.
     * Passing 0, 0 to overridePendingTransition hides the restart animation.
     */
    @Override
    public void onSelectLanguage(final Integer langId, String langName) {
        AppUtils.setLanguage(this, langId);
        startActivity(getIntent());
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Offers two sources. Upload from the device goes through openCamera; our gallery opens
     * SelectTournamentGalleryKt with request code 3. The gallery type follows logoSelected, and
     * the chosen path returns in onActivityResult without cropping.
     */
    public void showImagePickerDialog(String title) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_image);
        TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        TextView tvCamera = (TextView) dialog.findViewById(R.id.tvCamera);
        ImageView imgPhoto = (ImageView) dialog.findViewById(R.id.imgPhoto);
        imgPhoto.setImageResource(R.drawable.upload_icon);
        TextView tvFromGallery = (TextView) dialog.findViewById(R.id.tvGallery);

        tvCamera.setText(getString(R.string.upload_from_your_device));
        tvFromGallery.setText(getString(R.string.select_from_our_gallery));
        txt_title.setText(title);
        RelativeLayout rel_camera = (RelativeLayout) dialog.findViewById(R.id.rel_camera);
        LinearLayout layVideo = (LinearLayout) dialog.findViewById(R.id.layVideo);
        rel_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openCamera();
            }
        });

        RelativeLayout rel_gallery = (RelativeLayout) dialog.findViewById(R.id.rel_gallery);
        rel_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent galleryIntent = new Intent(TournamentRegistrationActivity.this, SelectTournamentGalleryKt.class);
                if (logoSelected) {
                    galleryIntent.putExtra("galleryType", "logo");
                } else {
                    galleryIntent.putExtra("galleryType", "banner");
                }

                galleryIntent.putExtra("galleryFor", "tournament");
                startActivityForResult(galleryIntent, 3);
            }
        });

        dialog.show();
    }

    /**
     * When the local city table is empty, it resets the stored metadata sync time to 0, starts the
     * metadata service, shows a progress dialog and waits for the sync broadcast, whose receiver
     * calls this method again. Otherwise it wires the city field and the grounds area to the
     * search screen.
     */
    private void loadCityMetadata2() {
        ArrayList<City> cities = NorviRex.getInstance().database.getCities();
        if (cities.size() == 0) {
            SharedPrefs.getPrefs(this, AppConstants.norvirexPref).putLong("sync_date_time", 0);

            MetaDataIntentJobService.enqueue(this, new Intent(this, MetaDataIntentJobService.class));

            progressDialog = AppUtils.showProgressDialog(TournamentRegistrationActivity.this,
                    getString(R.string.loadin_meta_data), false);
            // Guards against registering a second receiver while one is already active.
            if (metadataReceiver == null) {
                metadataReceiver = new MetadataSyncReceiver();
                registerReceiver(metadataReceiver, new IntentFilter("intent_action_metadata_sync"));
            }
            return;
        } else {
            String[] city = new String[cities.size()];
            for (int i = 0; i < cities.size(); i++) {
                city[i] = cities.get(i).getCityName();
            }
            android.widget.ArrayAdapter adapter = new ArrayAdapter(TournamentRegistrationActivity.this,
                    R.layout.raw_autocomplete_city_item, city);
            // Grounds belong to a city, so any change to the city text clears the ground chips and
            // the selection, including text set from code.
            edtCityTown.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    chipGroupGround.removeAllViews();
                    selectedGrounds.clear();
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // These transition names are the shared-element names that openCitySearch passes to
            // the animation.
            edtCityTown.setTransitionName("search");
            edtCityTown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        openCitySearch(true, edtCityTown);
                    }
                }
            });
            edtCityTown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openCitySearch(true, edtCityTown);
                }
            });

            lnrGrounds.setTransitionName("searchGround");
            lnrGrounds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Resolves the city id from the current city text before opening ground
                    // search. A result of 0 or less shows the valid-city error instead.
                    cityId = NorviRex.getInstance().database.getCityIdByName(edtCityTown.getText().toString());
                    if (cityId > 0) {
                        openCitySearch(false, lnrGrounds);
                    } else {
                        MarketUtilKt.showSuccessToastWithTitle(TournamentRegistrationActivity.this, "", getString(R.string.error_valid_city));
                    }
                }
            });
        }
    }

    /**
     * Only RESULT_OK results are handled. Code 3 brings a gallery image path, the city and ground
     * codes bring search results, and the editor code brings HTML. Every other code is offered to
     * both imagePicker and imageCropper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3: {
                    // A gallery image is used as-is. Its path goes to the slot chosen by
                    // logoSelected, and the matching upload flag is set.
                    if (data.hasExtra(AppConstants.profileImagePathPref)) {
                        if (logoSelected) {
                            uploadLogo = true;
                            logoPath = data.getExtras().getString(AppConstants.profileImagePathPref);
                            imgCircleIcon.setVisibility(View.VISIBLE);
                            AppUtils.loadImage(TournamentRegistrationActivity.this, "", imgCircleIcon, true, true,
                                    -1, true, new File(logoPath), "", "");
                        } else {
                            uploadCover = true;
                            coverPath = data.getExtras().getString(AppConstants.profileImagePathPref);
                            imgVProfilePicture.setVisibility(View.VISIBLE);
                            AppUtils.loadImage(TournamentRegistrationActivity.this, "", imgVProfilePicture,
                                    true, true, -1, true, new File(coverPath), "", "");
                            llCover.setVisibility(View.GONE);
                            rlGalleryIconBackgroundCover.setVisibility(View.VISIBLE);
                        }
                    }
                    break;

                }
                case CITY_PICKER_REQUEST: {
                    if (data.getExtras() != null) {
                        City city = data.getExtras().getParcelable("city_id");
                        cityId = city.getPkCityId();
                        edtCityTown.setText(city.getCityName());
                        // Setting the city text clears the grounds through the city TextWatcher;
                        // this sync then loads the new city's grounds.
                        syncGroundData(null, null, SharedPrefs.getPrefs(TournamentRegistrationActivity.this, AppConstants.norvirexPref).getLong("sync_ground_date_time", 0), cityId);
                    }
                    break;
                }
                case GROUND_PICKER_REQUEST: {
                    if (data.getExtras() != null) {
                        // Replaces the whole list with the search screen's selection.
                        // showSelectedGrounds accepts a null list and just clears the chips.
                        selectedGrounds = data.getExtras().getParcelableArrayList("extraGroundList");
                        showSelectedGrounds();
                    }
                    break;
                }
                case TEXT_EDITOR_REQUEST: {
                    if (data.hasExtra("extra_editor_text"))
                        edtAboutTournament.setHtml(data.getExtras().getString("extra_editor_text", ""));
                    break;
                }
                default:
                    imagePicker.onActivityResult(requestCode, resultCode, data);
                    imageCropper.onActivityResult(requestCode, resultCode, data);
                    break;
            }

        }
    }

    /**
     * Edit mode always exits. Create mode exits at once only when name, city, grounds, dates,
     * category, logo and cover are all empty. Otherwise a confirm dialog appears, and only its
     * action button exits.
     */
    @Override
    public void onBackPressed() {
        if (!isEdit) {
            if (AppUtils.isNullOrEmpty(ettournamenName.getText().toString().trim())
                    && AppUtils.isNullOrEmpty(edtCityTown.getText().toString().trim())
                    && selectedGrounds.size() <= 0
                    && AppUtils.isNullOrEmpty(tvStartDate.getText().toString())
                    && AppUtils.isNullOrEmpty(tvEndDate.getText().toString())
                    && AppUtils.isNullOrEmpty(category)
                    && AppUtils.isNullOrEmpty(logoPath)
                    && AppUtils.isNullOrEmpty(coverPath)) {
                AppUtils.exitScreen(TournamentRegistrationActivity.this);
            } else {
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btnAction:
                                AppUtils.exitScreen(TournamentRegistrationActivity.this);
                                break;
                        }

                    }
                };
                String title = getString(R.string.alert_leave_tournament_title);
                AppUtils.showAlertDialog(TournamentRegistrationActivity.this, title,
                        getString(R.string.alert_leave_tournament_desc), "", true, 3,
                        getString(R.string.yes_i_am_sure), getString(R.string.btn_cancel), listener, false);
            }
        } else {
            AppUtils.exitScreen(TournamentRegistrationActivity.this);
        }
    }

    /**
     * Tracks innings type from radio buttons. Only checked events change the value.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.rbOneInning:
                    inningsType = 1;
                    break;
                case R.id.rbTwoInning:
                    inningsType = 2;
                    break;
            }
        }

    }

    /**
     * Save appends a space to the tag text, then runs validateForm. Only a form that passes is
     * submitted. Delete shows the delete reasons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvStartDate:
                pickStartDate(tvStartDate);
                break;
            case R.id.tvEndDate:
                pickEndDate(tvEndDate);
                break;
            case R.id.btnSave:
                tvTagsView.setText(tvTagsView.getText().append(" "));
                if (validateForm()) {
                    onNextClicked();
                }
                break;
            case R.id.btnDelete:
                showDeleteReasons();
                break;
        }
    }

    /**
     * Setup order matters. Views must be bound before any listener is set, and applyLocalizedTexts
     * runs before initFromIntent so that the edit-mode title and Update button label set there are
     * not overwritten by the create-mode texts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_registration);
        ButterKnife.bind(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Same pattern the pickers use, so onDateSelected can parse their text.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        tvStartDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // TYPE_NULL keeps the soft keyboard away; the date fields are filled only through the
        // pickers.
        tvStartDate.setInputType(InputType.TYPE_NULL);
        tvEndDate.setInputType(InputType.TYPE_NULL);

        edtAboutTournament.setPadding(10, 8, 10, 10);
        edtAboutTournament.setPlaceholder(getString(R.string.about_the_tournament));
        edtAboutTournament.setEditorHeight(100);
        // Inline typing is disabled. Any decoration change opens the full-screen editor instead.
        edtAboutTournament.setInputEnabled(false);
        edtAboutTournament.setOnDecorationChangeListener(new RichEditor.OnDecorationChangeListener() {
            @Override
            public void onDecorationChanged(String text, List<RichEditor.Decoration> types) {
                Logger2.logDebug("onStateChangeListener ");
                openDescriptionEditor();
            }
        });

        tvStartDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    AppUtils.hideKeyboard(TournamentRegistrationActivity.this, view);
                    pickStartDate(tvStartDate);
                }
            }
        });

        tvEndDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    AppUtils.hideKeyboard(TournamentRegistrationActivity.this, view);
                    pickEndDate(tvEndDate);
                }
            }
        });

        // The logo view picks the logo slot, while the cover views below pick the banner slot. All
        // of them show the same dialog title.
        imgCircleIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoSelected = true;
                showImagePickerDialog(getString(R.string.add_tournament_banner));
            }
        });

        llCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoSelected = false;
                showImagePickerDialog(getString(R.string.add_tournament_banner));
            }
        });

        imgVProfilePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoSelected = false;
                showImagePickerDialog(getString(R.string.add_tournament_banner));
            }
        });

        rlGalleryIconBackgroundCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoSelected = false;
                showImagePickerDialog(getString(R.string.add_tournament_banner));
            }
        });

        // Guests see only the login prompt. The form and save button stay hidden, so nothing in
        // the form can be submitted.
        if (NorviRex.getInstance().isLoggedOut()) {
            vHide.setVisibility(View.VISIBLE);
            tournamentScrollView.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);
            loginMsg.setText(getString(R.string.please_login_to_create_tournament));
            btnLogin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent in = new Intent(TournamentRegistrationActivity.this, SignUpActivity.class);
                    startActivity(in);
                }
            });
        } else {
            User u = NorviRex.getInstance().getCurrentUser();
            etOrganizerName.setText(u.getName());
            etOrganizerNumber.setText(u.getMobile());
            // The organiser number is capped at the country's maximum length. If the country is
            // missing, the 10-digit defaults stay.
            InputFilter[] FilterArray = new InputFilter[1];
            Country country = NorviRex.getInstance().database.getCountryById(u.getCountryId());
            if (country != null) {
                maxMobileLength = country.getMobileMaxLength();
                minMobileLength = country.getMobileMinLength();
            }
            FilterArray[0] = new InputFilter.LengthFilter(maxMobileLength);
            etOrganizerNumber.setFilters(FilterArray);
            vHide.setVisibility(View.GONE);
            tournamentScrollView.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
        }

        // Chip selection stores the server value of that category, and removal clears it, which
        // makes validation fail until a chip is chosen again.
        chipCloud.setChipListener(new ChipListener() {
            @Override
            public void onChipSelected(int index) {
                category = tournamentCategories.get(index).getValue();
            }

            @Override
            public void onChipRemoved(int index) {
                category = "";
            }

            @Override
            public void onChipsCleared() {
            }
        });

        initPickers();
        loadCityMetadata2();

        setupTagSearch();

        applyLocalizedTexts();

        initFromIntent();
    }

    /**
     * Both menu items are inflated but hidden.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hindi, menu);
        MenuItem shareMenu = menu.findItem(R.id.action_multilang);
        MenuItem shareMenuVideo = menu.findItem(R.id.action_video_help);
        shareMenu.setVisible(false);
        shareMenuVideo.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_multilang:
                AppUtils.showLanguageDialog(this);
                break;
            case R.id.action_video_help:
                try {
                    Intent i = new Intent(this, VideoYouTubePlayerActivity.class);
                    // Uses the remote help video id when help videos are loaded, and the string
                    // resource otherwise.
                    i.putExtra("extra_video_id", NorviRex.getInstance().getHelpVideos() != null ? NorviRex.getInstance().getHelpVideos().getRegisterTournamentVideo() : getString(R.string.help_video_register_tournament));
                    startActivity(i);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Unregisters the metadata receiver and clears the field, so it is never unregistered twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (metadataReceiver != null) {
            unregisterReceiver(metadataReceiver);
            metadataReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // if request is cancelled, the result arrays are empty
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // Empty result arrays mean the request was cancelled, so nothing is recorded.
                if (grantResults.length > 0) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.logDebug("msg", "storage granted");
                            }
                        } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.logDebug("msg", "READ granted");
                            }
                        } else if (permissions[i].equals(Manifest.permission.CAMERA)) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Logger2.logDebug("msg", "CAMERA granted");
                                cameraPermissionGranted = true;
                            }
                        }
                    }
                }
                // Starts capture whenever a camera grant has been recorded, in this result or an
                // earlier one.
                if (cameraPermissionGranted)
                    startCameraCapture();
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * The picker and cropper save and restore their own state so a pick or crop in progress
     * survives the activity being recreated.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imagePicker.onRestoreState(savedInstanceState);
        imageCropper.onRestoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        imagePicker.onSaveState(outState);
        imageCropper.onSaveState(outState);
    }

    /**
     * Reloads grounds for the city from the local database. A city id of 0 keeps the previous
     * cityGrounds.
     */
    private void loadGroundsForCity(int cityId) {
        if (cityId != 0) {
            cityGrounds = NorviRex.getInstance().database.getGroundsByCity(cityId);
        }

        String[] ground = new String[cityGrounds.size()];
        for (int i = 0; i < cityGrounds.size(); i++) {
            ground[i] = cityGrounds.get(i).getGroundName();
        }
        android.widget.ArrayAdapter adapter = new ArrayAdapter(TournamentRegistrationActivity.this,
                R.layout.raw_autocomplete_city_item, ground);
        groundNames.add(String.valueOf(cityId));
        groundNames.add(String.valueOf(groundId));
    }

    /**
     * Forces English for the picker and targets the end field. The earliest date allowed is the
     * current startDate, the latest is 0, and the preselected date comes from the field's text.
     */
    public void pickEndDate(final EditText editText) {
        setLocale(Locale.ENGLISH);
        pickingStartDate = false;
        Date objDate = AppUtils.stringToDate(editText.getText().toString(), (String) "yyyy-MM-dd");
        long endDate = 0;
        DateTimePicker picker = new DateTimePicker(this);
        picker.showDatePicker(this, "yyyy-MM-dd", startDate.getTime(), endDate, objDate.getTime());
    }

    /**
     * Sets every label, hint and button text from the localized strings. invalidateOptionsMenu
     * rebuilds the menu so it matches.
     */
    private void applyLocalizedTexts() {
        setTitle(AppUtils.getLocalizedString(this, R.string.tournament_registration_title_white_label));
        tvAddBanner.setText(AppUtils.getLocalizedString(this, R.string.add_tournament_banner));
        tvAddLogo.setText(AppUtils.getLocalizedString(this, R.string.add_logo));
        tlStartDate.setHint(AppUtils.getLocalizedString(this, R.string.start_date));
        tlEndDate.setHint(AppUtils.getLocalizedString(this, R.string.end_date));
        ilTournamentname.setHint(AppUtils.getLocalizedString(this, R.string.tournament_name));
        ilCity.setHint(AppUtils.getLocalizedString(this, R.string.tournament_city));
        ilGround.setHint(AppUtils.getLocalizedString(this, R.string.hint_ground));
        tvGroundLabel.setText(AppUtils.getLocalizedString(this, R.string.hint_ground));
        ilOrgName.setHint(AppUtils.getLocalizedString(this, R.string.tournament_organizer_name));
        ilOrgNumber.setHint(AppUtils.getLocalizedString(this, R.string.tournament_organizer_number));
        cbContact.setText(AppUtils.getLocalizedString(this, R.string.tournament_contact_organizer_team_registration));
        tvCategory.setText(AppUtils.getLocalizedString(this, R.string.tournament_catgory));
        tvSelectBallType.setText(AppUtils.getLocalizedString(this, R.string.select_ball_type));
        rbTennis.setText(AppUtils.getLocalizedString(this, R.string.tennis_small));
        rbLeather.setText(AppUtils.getLocalizedString(this, R.string.leather_small));
        rbOther.setText(AppUtils.getLocalizedString(this, R.string.other_ball_small));
        ilTags.setHint(AppUtils.getLocalizedString(this, R.string.add_tags));
        tvTagsNote.setText(AppUtils.getLocalizedString(this, R.string.tournament_tags_example));
        edtAboutTournament.setPlaceholder(AppUtils.getLocalizedString(this, R.string.about_the_tournament));
        btnSave.setText(AppUtils.getLocalizedString(this, R.string.next));
        btnDelete.setText(AppUtils.getLocalizedString(this, R.string.delete));
        invalidateOptionsMenu();
    }

    /**
     * Targets the start field. The earliest date allowed is now, so a start date can't be before
     * today, and the preselected date comes from the field's text.
     */
    public void pickStartDate(final EditText editText) {
        setLocale(Locale.ENGLISH);
        pickingStartDate = true;
        Date objDate = AppUtils.stringToDate(editText.getText().toString(), (String) "yyyy-MM-dd");
        long startDate = new Date().getTime();
        DateTimePicker picker = new DateTimePicker(this);
        picker.showDatePicker(this, "yyyy-MM-dd", startDate, 0, objDate.getTime());
    }

    /**
     * Shows the title in the Roboto Slab span on the action bar when one exists, and falls back to
     * the platform title otherwise.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (getSupportActionBar() != null) {
            SpannableString s = new SpannableString(title);
            CustomTypefaceSpan2 font = new CustomTypefaceSpan2(this, getString(R.string.font_roboto_slab_regular));
            s.setSpan(font, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            getSupportActionBar().setTitle(s);
            AppUtils.setActionBarTitle(s.toString(), getSupportActionBar(), this);
        } else {
            super.setTitle(title);
        }
    }

    /**
     * Marks the help as shown before anything else, so it is not offered again even when the
     * target view is null. Tapping the language guide marks help shown and runs this again, and
     * tapping the target view just dismisses it.
     */
    private void showLanguageHelp(final View viewToShowHelpOn) {
        SharedPrefs.getPrefs(TournamentRegistrationActivity.this, AppConstants.norvirexPref).putBoolean("pref_key_lang_changes_settings_help", true);
        if (viewToShowHelpOn == null) return;

        ShowcaseListener listener = new ShowcaseListener() {
            @Override
            public void onShowcaseClick(int id, View view) {
                if (id == R.id.tvShowCaseLanguage) {
                    AppUtils.markHelpShown(TournamentRegistrationActivity.this);
                    dismissShowcase();
                    showLanguageHelp(viewToShowHelpOn);
                } else if (id == viewToShowHelpOn.getId()) {
                    dismissShowcase();
                }
            }
        };

        // Dismisses any showcase still open so that only one is shown at a time.
        if (showcase != null)
            showcase.dismiss();

        showcase = new ShowcaseView(this, viewToShowHelpOn);

        showcase.setStyle(1)
                .setTitle(AppUtils.getLocalizedString(this, R.string.change_language))
                .setContentText(AppUtils.getLocalizedString(this, R.string.lang_help_detail))
                .setButtonText(AppUtils.getLocalizedString(this, R.string.guide_language))
                .addViewListener(R.id.tvShowCaseLanguage, listener)
                .addTargetViewListener(viewToShowHelpOn.getId(), listener)
                .setOffset(AppUtils.getOffset(this, -4));
        showcase.show();
    }

    /**
     * Opens the shared city and ground search with a shared-element transition from the tapped
     * view. Ground search also sends the city id and the current selection, and picks the ground
     * request code. Any exception from starting it is ignored.
     */
    private void openCitySearch(boolean isCitySearch, View view) {
        ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                view, view.getTransitionName());

        Intent in = new Intent(this, CityGroundSearchActivityKt.class);
        in.putExtra("extra_is_city_search", isCitySearch);
        in.putExtra("is_tournament_match", true);
        if (!isCitySearch) {
            in.putExtra("city_id", cityId);
            in.putExtra("extraGroundList", selectedGrounds);
        }
        int REQUEST = CITY_PICKER_REQUEST;
        if (!isCitySearch) {
            REQUEST = GROUND_PICKER_REQUEST;
        }
        try {
            startActivityForResult(in, REQUEST, transitionActivityOptions.toBundle());
        } catch (Exception e) {

        }

    }

    /**
     * Downloads ground metadata for a city page by page into the local ground table. On the last
     * page it stores the server time as the new ground sync time and loads the city's grounds. An
     * error dismisses the dialog and loads from local data.
     */
    private void syncGroundData(final Long p, final Long dt, final Long syncTime, final int cityId) {
        // A new dialog is shown only when none exists, so the recursive page calls reuse the first
        // dialog.
        if (progressDialog == null && !isFinishing())
            try {
                progressDialog = AppUtils.showProgressDialog(this, getString(R.string.loadin_ground_data), false);
            } catch (Exception ex) {

            }

        ApiCallback callBack = new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    AppUtils.dismissDialog(progressDialog);
                    Logger2.log(error.getMessage());
                    loadGroundsForCity(cityId);
                    return;
                }
                Logger2.log("Citiesresponse: " + response);
                JSONArray array = null;
                try {
                    array = response.getJsonArray();
                    if (array != null && array.length() > 0) {
                        ContentValues[] contentValues = new ContentValues[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            Ground ground = new Ground(array.getJSONObject(i));
                            contentValues[i] = ground.getContentValue();
                        }
                        NorviRex.getInstance().database.bulkInsert(GroundTable.TABLE_NAME, contentValues);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (response.hasPage() && response.getPage().hasNextPage()) {
                    // The next page keeps the same city and sync time, and only the page and
                    // datetime change.
                    syncGroundData(response.getPage().getNextPage(), response.getPage().getDatetime(), syncTime, cityId);
                } else {
                    AppUtils.dismissDialog(progressDialog);
                    if (response.getPage() != null)
                        SharedPrefs.getPrefs(TournamentRegistrationActivity.this, AppConstants.norvirexPref).putLong("sync_ground_date_time", response.getPage().getServerdatetime());
                    loadGroundsForCity(cityId);
                }
            }
        };
        Call<JsonArray> callGetCityGrounds = NorviRex.apiService.getMetadata(AppUtils.getAuthKey(this), cityId, p, dt, null, 5000);

        ApiClient2.call("get_metadata", callGetCityGrounds, callBack);
    }

    /**
     * Fires when the metadata sync broadcast arrives. Unless the screen is closing, it dismisses
     * the wait dialog and retries loadCityMetadata2, which now finds cities and wires the fields.
     */
    public class MetadataSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                loadCityMetadata2();
            }
        }
    }

    /**
     * Uploads one image as multipart with its type, logo or cover. After a logo, success or
     * failure, it uploads the cover when one is pending and flagged. Otherwise, including after
     * any cover attempt, it finishes registration, so an upload failure never blocks the finish.
     */
    public void uploadMedia(final int id, String imagePath, final String type) {
        Logger2.logTagged("Profile pic file path: %s", imagePath);

        MultipartBody.Part file = ProgressRequestBody.createMultipartBodyPart(new File(imagePath), null);
        MultipartBody.Part requestType = ProgressRequestBody.createMultipartBodyPartString(type);

        Call<JsonObject> callUploadMedia = NorviRex.apiService.uploadMedia(AppUtils.getAuthKey(this), NorviRex.getInstance()
                .getAccessToken2(), null, null, null, id, requestType, null, null, null, null, null, null, null, file);

        ApiClient2.call("upload_media", callUploadMedia, new ApiCallback() {
            @Override
            public void handleResult(ErrorResponse error, BaseResponse response) {
                if (error != null) {
                    AppUtils.dismissDialog(progressDialog);
                    MarketUtilKt.showSuccessToastWithTitle(TournamentRegistrationActivity.this, "", error.getMessage());
                    if (type.equalsIgnoreCase("logo") && !TextUtils.isEmpty(coverPath) && uploadCover) {
                        Logger2.log("Inside Cover Path" + coverPath);
                        uploadMedia(id, coverPath, "cover");
                    } else {
                        finishRegistration(id);
                    }
                    return;
                }
                if (type.equalsIgnoreCase("logo") && !TextUtils.isEmpty(coverPath) && uploadCover) {
                    Logger2.log("Inside Cover Path" + coverPath);
                    uploadMedia(id, coverPath, "cover");
                } else {
                    finishRegistration(id);
                }
            }
        });
    }

    /**
     * Clears the old errors, then checks the fields in screen order and stops at the first failure
     * with a toast, an error hint or a scroll. Name and organiser name must be non-empty and
     * valid, a city and at least one ground are needed, both dates must be set with the end not
     * before the start, a category is needed, and at most 5 tags are allowed.
     */
    private boolean validateForm() {
        ilTournamentname.setError(null);
        ilCity.setError(null);
        ilGround.setError(null);
        ilOrgName.setError(null);
        ilOrgNumber.setError(null);

        if (ettournamenName.getText().toString().trim().isEmpty()) {
            ilTournamentname.setError(getString(R.string.error_valid_tournament));
            ettournamenName.requestFocus();
            scrollToView(ettournamenName);
            MarketUtilKt.showSuccessToastWithTitle(this, "", getString(R.string.error_valid_tournament));
            return false;
        }

        if (!AppUtils.isValidName(ettournamenName.getText().toString().trim())) {
            ilTournamentname.setError(getString(R.string.error_please_valid_name));
            ettournamenName.requestFocus();
            scrollToView(ettournamenName);
            MarketUtilKt.showSuccessToastWithTitle(this, "", getString(R.string.error_please_valid_name));
            return false;
        }

        if (edtCityTown.getText().toString().trim().isEmpty()) {
            ilCity.setError(getString(R.string.error_valid_city));
            edtCityTown.requestFocus();
            MarketUtilKt.showSuccessToastWithTitle(this, "", getString(R.string.error_valid_city));
            return false;
        }

        if (selectedGrounds == null || selectedGrounds.size() == 0) {
            MarketUtilKt.showSuccessToastWithTitle(this, "", getString(R.string.error_valid_ground));
            scrollToView(lnrGrounds);
            return false;
        }

        if (etOrganizerName.getText().toString().trim().isEmpty()) {
            ilOrgName.setError(getString(R.string.error_valid_org_name));
            etOrganizerName.requestFocus();
            scrollToView(etOrganizerName);
            MarketUtilKt.showSuccessToastWithTitle(this, "", getString(R.string.error_valid_org_name));
            return false;
        }

        if (!AppUtils.isValidName(etOrganizerName.getText().toString().trim())) {
            ilOrgName.setError(getString(R.string.error_please_valid_name));
            etOrganizerName.requestFocus();
            MarketUtilKt.showSuccessToastWithTitle(this, "", getString(R.string.error_please_valid_name));
            scrollToView(etOrganizerName);
            return false;
        }

        // The length must fall within the country bounds. With both bounds at 10, a 9-digit or an
        // 11-digit number fails.
        if (etOrganizerNumber.getText().toString().trim().length() > maxMobileLength
                || etOrganizerNumber.getText().toString().trim().length() < minMobileLength) {
            ilOrgNumber.setError(getString(R.string.error_valid_org_number));
            MarketUtilKt.showSuccessToastWithTitle(this, "", getString(R.string.error_valid_org_number));
            scrollToView(etOrganizerName);
            etOrganizerNumber.requestFocus();
            return false;
        }

        if (AppUtils.isNullOrEmpty(tvStartDate.getText().toString()) || AppUtils.isNullOrEmpty(tvEndDate.getText().toString())) {
            MarketUtilKt.showSuccessToastWithTitle(this, "", getString(R.string.error_tournament_date_select_validation));
            return false;
        }

        if (AppUtils.isEndDateBefore(tvStartDate.getText().toString(), tvEndDate.getText().toString())) {
            MarketUtilKt.showSuccessToastWithTitle(this, "", getString(R.string.error_tournament_end_date_validation));
            return false;
        }

        if (AppUtils.isNullOrEmpty(category)) {
            MarketUtilKt.showSuccessToastWithTitle(this, "", getString(R.string.error_tournament_category));
            return false;
        }

        // For example, six tag chips fail here and the toast shows the limit of 5.
        if (tvTagsView.getChipValues().size() > 5) {
            MarketUtilKt.showSuccessToastWithTitle(this, "", getString(R.string.maximum_tag_allowed, "5"));
            return false;
        }

        ilTournamentname.setErrorEnabled(false);
        ilCity.setErrorEnabled(false);
        ilGround.setErrorEnabled(false);
        ilOrgName.setErrorEnabled(false);
        ilOrgNumber.setErrorEnabled(false);
        return true;
    }
}
