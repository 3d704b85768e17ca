/*
 * Screen for adding a person either to a team squad or as a scorer: the user can search for an
 * existing one, scan a code, or type a new name and phone number with a cropped photo.
 * onCreateView binds the views, then onViewCreated reads the host activity's intent to choose team
 * or scorer mode, set the labels, set the phone length limit from the user's country, and create
 * the image picker and cropper. Tapping or focusing the search box opens SearchActivity with
 * request code 4, and the scan button opens the scanner with code 5. onActivityResult routes each
 * result: a chosen player finishes the host with that player, other search results go to
 * AddPlayerActivity, code 15 fills contact details, and any other code goes to the picker and
 * cropper. Picker and cropper state is saved in onSaveInstanceState and restored in
 * onViewStateRestored so a photo flow survives recreation.
 */
package com.norvirex.norvirex.matches;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norvirex.android.view.Button;
import com.norvirex.android.view.CircleImageView;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.NorviRex;
import com.norvirex.norvirex.api.request.ProgressRequestBody;
import com.norvirex.norvirex.model.Country;
import com.norvirex.norvirex.model.Player;
import com.norvirex.norvirex.model.Team;
import com.norvirex.norvirex.search.SearchActivity;
import com.norvirex.norvirex.user.BarcodeScannerActivityKt;
import com.norvirex.gcc.R;
import com.google.android.material.textfield.TextInputLayout;

import app.util.MarketUtilKt;
import app.util.AppUtils;
import app.booking.api.ApiClient2;
import app.booking.ImagePickerCallbacks;
import app.core.image.ImageCropper;
import app.core.image.ImagePicker;
import app.logging.core.Logger2;

import java.io.File;
import java.util.ArrayList;

/**
 * Services
 * 1. add player to team
 * 2. add player to scorer
 */
public class AddOrSearchPlayerFragment extends Fragment implements View.OnClickListener, ProgressRequestBody.UploadCallbacks, ImagePickerCallbacks, View.OnFocusChangeListener {

    /**
     * Opens the barcode scanner with request code 5; its leading QR icon is set in onViewCreated.
     */
    @BindView(R.id.btnScanCode)
    public com.norvirex.android.view.Button btnScanCode;
    @BindView(R.id.imgVPlayerProfilePicture)
    public CircleImageView imgVPlayerProfilePicture;

    /**
     * Hidden in onViewCreated and again whenever a player comes back from search or scan.
     */
    @BindView(R.id.layoutAddNewplayer)
    public LinearLayout layoutAddNewplayer;
    /**
     * Shown once a player is chosen and hidden by fillContactDetails after a contact is picked.
     */
    @BindView(com.norvirex.norvirex.R.id.layoutSearch)
    public LinearLayout layoutSearch;
    @BindView(R.id.etSearchName)
    public EditText etName;
    /**
     * Never focusable for typing: taps reach onClick and focus reaches onFocusChange, and both
     * open SearchActivity.
     */
    @BindView(R.id.edt_tool_search)
    public EditText etSearchPlayerName;
    @BindView(com.norvirex.norvirex.R.id.tvCountryCodePicker)
    public TextView tvCountryCodePicker;
    @BindView(R.id.ilName)
    public TextInputLayout ilName;

    /**
     * Read from the host intent extra "team_name"; in team mode onViewCreated calls getName on it,
     * so that extra must be present there.
     */
    public Team team;

    public ArrayList<Player> playerList = new ArrayList<>();
    /**
     * Holds the picked file only between the picker's success and the crop result, which clears
     * it.
     */
    public File currentSelectFile;
    public ImagePicker imagePicker;
    /**
     * Path of the last cropped image; set to null each time the avatar is tapped and set again
     * only by a successful crop that returns a uri.
     */
    public String imagePath;
    public ImageCropper imageProcessor;

    /**
     * Read from the host intent in onViewCreated; false means team mode, and the value is passed
     * on to SearchActivity.
     */
    public boolean isAddScorer;
    /**
     * Set only in scorer mode, from the "city_id" extra, with 0 when the extra is absent.
     */
    public int cityId;
    /**
     * Set true when the view is created and false once a player is chosen from search or scan.
     */
    public boolean isSearchEnabled;

    @BindView(com.norvirex.norvirex.R.id.tvWeWillSearchTeam)
    public TextView tvWeWillSearchTeam;
    @BindView(R.id.tvWeWillSendSms)
    public TextView tvWeWillSendSms;
    @BindView(R.id.etPhoneNumber)
    public EditText etPhoneNumber;
    @BindView(R.id.ilPhoneNumber)
    public TextInputLayout ilPhoneNumber;
    @BindView(R.id.txt_why_phone)
    public Button txt_why_phone;
    @BindView(com.norvirex.norvirex.R.id.tvNoteScanCode)
    public TextView tvNoteScanCode;
    @BindView(com.norvirex.norvirex.R.id.lnrOrPart)
    public LinearLayout lnrOrPart;

    /**
     * Both default to 10 and are replaced by the country's limits when the country lookup
     * succeeds; only the max length feeds the input filter.
     */
    public int mobileMaxLength = 10;
    public int mobileMinLength = 10;

    public AddOrSearchPlayerFragment() {
        // Required empty public constructor
    }

    /**
     * Chains the two helpers: the picker's success hands the file to the cropper, and the crop
     * result updates the avatar. The picker listener uses imageProcessor, which is assigned
     * further down, so it must be set before any pick result arrives.
     */
    public final void initImageHandlers() {
        imagePicker = new ImagePicker(getActivity());
        imagePicker.setPickerListener(new ImagePicker.PickerListener() {
            @Override
            public void onSuccess(String info) {
                // An empty path counts as a failed pick and only shows a toast.
                if (!TextUtils.isEmpty(info)) {
                    currentSelectFile = new File(info);
                    Logger2.logDebugWithTag("mCurrentSelectFile ", "- " + currentSelectFile);
                    // Crops to a square of at most 800 by 800; the picker has already capped the
                    // source at 1000 by 1000 in openCamera or onGallerySelected.
                    imageProcessor.setMaxSize(800, 800);
                    imageProcessor.setAspectRatio(1, 1);
                    imageProcessor.setCropEnabled(true);

                    imageProcessor.startCrop(currentSelectFile);

                } else
                    MarketUtilKt.showSuccessToast(getActivity(), "select image file error");
            }

            @Override
            public void onError() {
                MarketUtilKt.showSuccessToast(getActivity(), "select image file error");
            }
        });

        imageProcessor = new ImageCropper(this);
        imageProcessor.setListener(new ImageCropper.CropCallback() {

            @Override
            public void onCropResult(ImageCropper.CropStatus cropStatus, File sourceFile, File destFile, Uri fileUri) {
                // Cleared for every crop status, so a failed crop also drops the picked file.
                currentSelectFile = null;
                if (cropStatus == ImageCropper.CropStatus.success) {
                    // A success without a usable uri shows the placeholder and leaves imagePath as
                    // it was, null if the avatar was just tapped.
                    if (fileUri == null || AppUtils.isNullOrEmpty(fileUri.toString())) {
                        imgVPlayerProfilePicture.setImageResource(com.norvirex.norvirex.R.drawable.ic_placeholder_player);
                    } else {
                        imagePath = fileUri.getPath();
                        Logger2.logDebugWithTag("imagePath", "= " + imagePath);
                        imgVPlayerProfilePicture.setVisibility(View.VISIBLE);
                        AppUtils.loadImage(getActivity(), fileUri, imgVPlayerProfilePicture, true, true);
                    }
                } else if (cropStatus == ImageCropper.CropStatus.error_illegal_input_file) {
                    MarketUtilKt.showSuccessToast(getActivity(), "input file error");
                } else if (cropStatus == ImageCropper.CropStatus.error_illegal_out_file) {
                    MarketUtilKt.showSuccessToast(getActivity(), "output file error");
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(com.norvirex.norvirex.R.layout.fragment_add_or_search_player, container, false);
        // Fills every @BindView field; onViewCreated and all click handlers rely on these fields,
        // so binding must come first.
        ButterKnife.bind(this, view);
        isSearchEnabled = true;
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens player search with an add option, flagged as scorer search in scorer mode; the
            // result returns under code 4. onFocusChange starts the same intent.
            case R.id.edt_tool_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("extra_search_type", "player");
                intent.putExtra("hasAddOption", true);
                intent.putExtra("isAddScorer", isAddScorer);

                // On Lollipop and later the search box becomes a shared element under a fixed
                // transition name, so the launch animates it into SearchActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    etSearchPlayerName.setTransitionName(getString(com.norvirex.norvirex.R.string.activity_text_trans));
                    Pair<View, String> p1 = Pair.create((View) etSearchPlayerName, etSearchPlayerName.getTransitionName());
                    ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1);
                    startActivityForResult(intent, 4, activityOptions.toBundle());
                } else {
                    startActivityForResult(intent, 4);
                }
                break;

            case R.id.imgVPlayerProfilePicture:
                // Forgets the previous cropped path before a new pick starts.
                imagePath = null;
                openPhotoPicker();
                break;

            case R.id.txt_why_phone:
                showWhyPhoneDialog();
                break;

            case R.id.btnScanCode:
                Intent scanIntent = new Intent(getActivity(), BarcodeScannerActivityKt.class);
                scanIntent.putExtra("barcodeScanType", "addPlayer");
                // Copies the team from the host intent into the scanner intent when present,
                // refreshing the team field as well; the scan result comes back under code 5.
                if (getActivity().getIntent() != null && getActivity().getIntent().hasExtra("team_name")) {
                    team = getActivity().getIntent().getParcelableExtra("team_name");
                    scanIntent.putExtra("team_name", team);
                }
                startActivityForResult(scanIntent, 5);
                getActivity().overridePendingTransition(com.norvirex.norvirex.R.anim.activity_start_in, com.norvirex.norvirex.R.anim.activity_start_out);
                break;
        }
    }

    /**
     * Passes this fragment as the ImagePickerCallbacks target, whose onCameraSelected and
     * onGallerySelected start the actual pick.
     */
    public final void openPhotoPicker() {
        AppUtils.openImagePicker(getActivity(), this, false, getString(com.norvirex.norvirex.R.string.title_select_photo));
    }

    public final void showWhyPhoneDialog() {
        // The dialog's only button is OK, which just dismisses it.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                }
            }
        };
        AppUtils.showAlertDialog(getActivity(), "Why phone number?", getString(com.norvirex.norvirex.R.string.why_need_user_number), "OK", "", onClickListener, true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {

            case R.id.edt_tool_search:
                if (hasFocus) {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("extra_search_type", "player");
                    intent.putExtra("hasAddOption", true);
                    intent.putExtra("isAddScorer", isAddScorer);
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            etSearchPlayerName.setTransitionName(getString(com.norvirex.norvirex.R.string.activity_text_trans));
                            Pair<View, String> p1 = Pair.create((View) etSearchPlayerName, etSearchPlayerName.getTransitionName());
                            ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1);
                            startActivityForResult(intent, 4, activityOptions.toBundle());
                        } else {
                            startActivityForResult(intent, 4);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Upload callbacks required by ProgressRequestBody.UploadCallbacks; all three do nothing here.
     */
    @Override
    public void onProgressUpdate(int percentage) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCameraSelected() {
        checkCameraPermission();
    }

    /**
     * With the camera permission missing, an explanation dialog is shown first and the camera
     * opens later from onRequestPermissionsResult.
     */
    public void checkCameraPermission() {
        // Ask for the camera permission first if it is not granted yet
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission();
            return;
        }

        openCamera();
    }

    /**
     * Caps the captured image at 1000 by 1000 before it reaches the cropper.
     */
    public void openCamera() {
        imagePicker.setMaxSize(1000, 1000);
        imagePicker.pickFromCamera(this);
    }

    /**
     * Shows an explanation dialog; only its btnAction button triggers the system request, with
     * code 23, which onRequestPermissionsResult handles.
     */
    public final void requestCameraPermission() {

        View.OnClickListener listener = new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnAction:
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 23);
                        break;
                }
            }
        };

        AppUtils.showPermissionDialog(getActivity(), com.norvirex.norvirex.R.drawable.camera_graphic, getString(com.norvirex.norvirex.R.string.permission_title), getString(com.norvirex.norvirex.R.string.camera_permission_msg), getString(com.norvirex.norvirex.R.string.im_ok), getString(com.norvirex.norvirex.R.string.not_now), listener, false);
    }

    @Override
    public void onGallerySelected() {
        // The gallery path needs no camera permission, so it starts the picker directly with the
        // same 1000 by 1000 cap.
        imagePicker.setMaxSize(1000, 1000);
        imagePicker.pickFromGallery(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored, including a cancelled pick, crop, search or
        // scan.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Every code other than 15, 5 and 4 is offered to both picker and cropper, each
                // handling its own codes. If the handlers were never created, they are created now
                // and this result is dropped.
                default:
                    Logger2.logDebugWithTag("call ", "on ac");

                    if (imagePicker != null) {
                        imagePicker.handleActivityResult(requestCode, resultCode, data);
                        imageProcessor.handleActivityResult(requestCode, resultCode, data);
                    } else {
                        initImageHandlers();
                    }
                    break;
                // A picked contact: its phone number, display name and id are read from the first
                // row of the query.
                case 15:
                    Uri contactData = data.getData();
                    Logger2.logDebug("Uri " + contactData);
                    Cursor c = getActivity().getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME, BaseColumns._ID}, null, null, null);
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        int columnMobileIndex = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        // Strips spaces, dashes and parentheses before normalizing, so "(98)
                        // 765-43 210" becomes "9876543210".
                        String number = c.getString(columnMobileIndex).trim();
                        number = number.replace(" ", "");
                        number = number.replace("-", "");
                        number = number.replace("(", "");
                        number = number.replace(")", "");
                        number = AppUtils.normalizePhone(number);

                        int columnNameIndex = c.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
                        String name = c.getString(columnNameIndex).trim();

                        int columnIdIndex = c.getColumnIndex(BaseColumns._ID);
                        // The contact id is only logged.
                        String contactId = c.getString(columnIdIndex);
                        Logger2.logDebug("contactId " + contactId);
                        fillContactDetails(name, number);
                    }
                    // The cursor is closed whether or not it had rows.
                    if (c != null) {
                        c.close();
                    }
                    break;

                // A scan returning a "Selected Player" extra resets the search box and shows the
                // search section. A non-null player then ends the host activity; other scan
                // results fall through and do nothing.
                case 5:
                    if (data.hasExtra("Selected Player")) {

                        Player player = data.getExtras().getParcelable("Selected Player");
                        etSearchPlayerName.setText("");
                        etSearchPlayerName.setFocusable(false);
                        layoutSearch.setVisibility(View.VISIBLE);
                        layoutAddNewplayer.setVisibility(View.GONE);
                        isSearchEnabled = false;
                        if (player != null) {
                            // The received intent is reused as the host's result, so the caller
                            // gets the player parcel plus from_search set to true.
                            data.putExtra("from_search", true);
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                        }
                        return;
                    }
                    break;

                // Same handling as a scan result; a search result without a chosen player goes to
                // handleSearchIntent instead.
                case 4:
                    // Top Search section support
                    if (data.hasExtra("Selected Player")) {

                        Player player = data.getExtras().getParcelable("Selected Player");
                        etSearchPlayerName.setText("");
                        etSearchPlayerName.setFocusable(false);
                        layoutSearch.setVisibility(View.VISIBLE);
                        layoutAddNewplayer.setVisibility(View.GONE);
                        isSearchEnabled = false;
                        if (player != null) {
                            data.putExtra("from_search", true);
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                        }
                        return;
                    } else {
                        handleSearchIntent(data);
                        return;
                    }
            }

        }
    }

    /**
     * An empty name leaves etName unchanged, while the number is always written. The phone field's
     * length filter also applies to setText, so a number longer than mobileMaxLength is cut.
     */
    public void fillContactDetails(String name, String number) {
        if (!AppUtils.isNullOrEmpty(name)) {
            etName.setText(name.trim());
            if (!AppUtils.isNullOrEmpty(etName.getText().toString())) {
                etName.setSelection(etName.getText().toString().trim().length());
            }
        }

        etName.requestFocus();
        etPhoneNumber.setText(number);
        AppUtils.showKeyboard(getActivity(), etName);
        AppUtils.moveCursorToEnd(getActivity(), etName);
        Logger2.logDebug("name " + etName.getText());
        Logger2.logDebug("number " + etPhoneNumber.getText());
        // Hides the search section so only the entry form stays visible after a contact is used.
        layoutSearch.setVisibility(View.GONE);

    }

    public void handleSearchIntent(Intent data) {

        // Returns only when the fragment is both detached and without an activity; the cast below
        // needs the host to be an AddPlayerActivity.
        if (!isAdded() && getActivity() == null) {
            return;
        }
        // Dropping focus and focusability keeps the box from regaining focus, which would run
        // onFocusChange and open SearchActivity again.
        if (etSearchPlayerName.hasFocus()) {
            etSearchPlayerName.clearFocus();
        }
        etSearchPlayerName.setFocusable(false);
        ((AddPlayerActivity) getActivity()).forwardIntentToFragment(data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 23 is the camera request from requestCameraPermission; every other code belongs to
        // the picker.
        if (requestCode == 23) {
            // The camera opens only when exactly one result came back and it is a grant.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                MarketUtilKt.showSuccessToast(getActivity(), "You need to grant camera permission to use camera");
            }
        } else {
            imagePicker.handlePermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Picker and cropper are saved together, and only once they exist.
        if (imagePicker != null) {
            imagePicker.saveState(bundle);
            imageProcessor.saveState(bundle);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with the add-new form hidden and the search box acting as a button rather than a
        // text field.
        layoutAddNewplayer.setVisibility(View.GONE);
        txt_why_phone.setOnClickListener(this);
        imgVPlayerProfilePicture.setOnClickListener(this);
        btnScanCode.setOnClickListener(this);
        etSearchPlayerName.setFocusable(false);

        btnScanCode.setCompoundDrawablesRelativeWithIntrinsicBounds(AppUtils.getDrawableCompat(com.norvirex.norvirex.R.drawable.ic_qr_code_red_18, getActivity()), null, null, null);

        etSearchPlayerName.setOnClickListener(this);
        etSearchPlayerName.setOnFocusChangeListener(this);

        // Without a signed-in user the code falls back to "+91" and country id 1.
        String countryCode = NorviRex.getInstance().getCurrentUser() != null ? NorviRex.getInstance().getCurrentUser().getCountryCode() : "+91";
        int countryId = NorviRex.getInstance().getCurrentUser() != null ? NorviRex.getInstance().getCurrentUser().getCountryId() : 1;
        tvCountryCodePicker.setText(countryCode);
        // The host intent must carry extras, since getExtras is dereferenced directly; a missing
        // flag means team mode.
        isAddScorer = getActivity().getIntent().getExtras().getBoolean("isAddScorer", false);

        //setup search box
        if (!isAddScorer) {//add player to team

            tvNoteScanCode.setText(AppUtils.getFormattedString(getActivity(), com.norvirex.norvirex.R.string.note_scan_code, "player"));

            team = getActivity().getIntent().getParcelableExtra("team_name");
            etSearchPlayerName.setHint(AppUtils.getFormattedString(getActivity(), com.norvirex.norvirex.R.string.search_by_player_name));
            tvWeWillSearchTeam.setText(AppUtils.getFormattedString(getActivity(), com.norvirex.norvirex.R.string.label_we_will_search_the_player));
            String teamName = team.getName();
            getActivity().setTitle(getString(com.norvirex.norvirex.R.string.add_player_to_squad, teamName));
        } else {//add scorer

            tvNoteScanCode.setText(AppUtils.getFormattedString(getActivity(), com.norvirex.norvirex.R.string.note_scan_code, getString(com.norvirex.norvirex.R.string.scorer_title)));

            cityId = getActivity().getIntent().getIntExtra("city_id", 0);
            ilName.setHint(getString(com.norvirex.norvirex.R.string.scorer_name));
            etSearchPlayerName.setHint(AppUtils.getFormattedString(getActivity(), com.norvirex.norvirex.R.string.search_by_scorer_name));
            tvWeWillSearchTeam.setText(AppUtils.getFormattedString(getActivity(), com.norvirex.norvirex.R.string.label_we_will_search_the_scorer));
            tvWeWillSendSms.setText(getString(com.norvirex.norvirex.R.string.sms_msg));
            getActivity().setTitle(AppUtils.getFormattedString(getActivity(), com.norvirex.norvirex.R.string.add_scorer_title));
            btnScanCode.setText(AppUtils.getFormattedString(getActivity(), com.norvirex.norvirex.R.string.scan_a_code));
        }

        // Hidden in both modes, after its text has been set.
        tvWeWillSearchTeam.setVisibility(View.GONE);

        // Only the maximum is enforced: for a country whose max is 10, the field accepts at most
        // 10 characters, and the minimum is not checked here.
        InputFilter filters[] = new InputFilter[1];
        Country country = NorviRex.getInstance().localStore.getCountryById(countryId);
        if (country != null) {
            mobileMaxLength = country.getMobileMaxLength();
            mobileMinLength = country.getMobileMinLength();
        }
        filters[0] = new InputFilter.LengthFilter(mobileMaxLength);
        etPhoneNumber.setFilters(filters);
        // Handlers are created here, after binding, because the crop callback writes to
        // imgVPlayerProfilePicture.
        initImageHandlers();
        // The Done key hides the keyboard and consumes the action; other actions keep their
        // default handling.
        etPhoneNumber.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(android.widget.TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    AppUtils.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (imagePicker != null) {
            imagePicker.restoreState(savedInstanceState);
        } else {
            initImageHandlers();
        }
        if (this.imageProcessor != null) {
            this.imageProcessor.restoreState(savedInstanceState);
        }
    }


    @Override
    public void onStop() {
        // Logs the "upload_media" event on every stop, whether or not a photo was uploaded.
        ApiClient2.logEvent("upload_media");
        super.onStop();
    }


}
