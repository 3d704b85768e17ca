package com.norvirex.norvirex;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.android.view.TextView;
import com.norvirex.norvirex.api.request.ContactUsRequest;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;
import com.norvirex.norvirex.newsfeed.NewsFeedActivity;
import com.norvirex.norvirex.tournament.TournamentRegistrationActivity;
import com.google.android.material.textfield.TextInputLayout;

import app.util.AppConstants;
import app.util.SharedPrefs;
import app.util.AppUtils;
import app.booking.api.ApiClient2;
import app.booking.api.ApiCallback;
import app.core.main.Analytics;
import app.logging.core.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

import static app.util.MarketUtilKt.showErrorToastWithTitle;
import static app.util.MarketUtilKt.showSuccessToast;
import static app.util.MarketUtilKt.showWarningToast;

/**
 * A simple {@link Fragment} subclass.
 */
public class ContactWriteFragment extends Fragment {
    @BindView(R.id.btn_send)
    public Button btnSend;
    @BindView(R.id.edt_name)
    public EditText edtName;
    @BindView(R.id.edt_mobile)
    public EditText edtPhone;
    @BindView(R.id.edt_comment)
    public EditText edtComment;
    @BindView(R.id.txt_count)
    public TextView txtCount;
    @BindView(com.norvirex.gcc.R.id.ilName)
    public TextInputLayout ilName;
    @BindView(R.id.btnTournament)
    public TextView btnTournament;
    @BindView(R.id.lnrPlanTournament)
    public LinearLayout lnrPlanTournament;
    @BindView(R.id.edt_new_mobile)
    public EditText edtNewMobile;
    @BindView(R.id.edt_primary_number)
    public EditText edtPrimaryNumber;
    @BindView(com.norvirex.gcc.R.id.layoutPaymentStatus)
    public View layoutPaymentStatus;
    @BindView(com.norvirex.gcc.R.id.lottieView)
    public LottieAnimationView lottieView;
    @BindView(R.id.tvTournamentMsg)
    public TextView tvTournamentMsg;
    @BindView(R.id.ilNewMobile)
    public TextInputLayout ilNewMobile;
    @BindView(R.id.ilMergeNumber)
    public TextInputLayout ilMergeNumber;

    public String contactType;
    public String existingPhone;
    public String newPhone;


    /**
     * Fills the form only for a signed-in user, since it reads the current user's name and mobile.
     * The click and text listeners are attached in both cases.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!NorviRex.getInstance().isLoggedOut()) {
            prefillForm();
        }
        // Every send goes through validation first. sendContactRequest is never called directly
        // from a click.
        btnSend.setOnClickListener(view -> validateAndSubmit());

        // A signed-out user only gets a warning toast. The registration dialog appears only when
        // signed in.
        btnTournament.setOnClickListener(v -> {
            if (NorviRex.getInstance().isLoggedOut()) {
                showWarningToast(getActivity(), getString(R.string.please_login_msg));
            } else {
                // Only the dialog's action button is handled. It opens tournament registration and
                // finishes the host activity, so back does not return to this form.
                View.OnClickListener onClickListener = view -> {
                    switch (view.getId()) {
                        case com.norvirex.gcc.R.id.btnAction:
                            Intent login = new Intent(getActivity(), TournamentRegistrationActivity.class);
                            startActivity(login);
                            getActivity().finish();
                            break;
                        default:
                    }
                };


                AppUtils.showAlertDialog(getActivity(), getString(R.string.title_tournament_registration), getString(R.string.tournament_registration_detail), "", Boolean.FALSE, 3
                        , getString(R.string.btn_register), getString(R.string.btn_cancel), onClickListener, false);
            }
        });

        // Keeps txtCount in step with the message as "count/200 (words)". For example, "good match
        // today" shows "3/200 (words)". Empty or whitespace-only text shows the plain words label
        // instead.
        edtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                if (charSequence.toString().trim().length() == 0) {
                    txtCount.setText(R.string.words);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The count is set first and then replaced when the trimmed text is empty, so a
                // blank field never shows "0/200".
                txtCount.setText(AppUtils.countWords(edtComment.getText().toString()) + "/200 (words)");

                if (edtComment.getText().toString().trim().length() == 0) {
                    txtCount.setText(R.string.words);
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.write_screen, container, false);
        ButterKnife.bind(this, v);
        // contactType falls back to "" when the extra is absent. It is sent unchanged in the
        // request.
        contactType = getActivity().getIntent().getExtras().getString("extra_contact_type", "");
        lnrPlanTournament.setVisibility(View.INVISIBLE);
        // A message passed in by the caller pre-fills the comment, so the user can send it as is.
        if (getActivity().getIntent().hasExtra("extra_message")) {
            edtComment.setText(getActivity().getIntent().getExtras().getString("extra_message"));
        }

        return v;
    }

    /**
     * Signed-in prefill. When a "phone_no" extra is present the screen switches to number-merge
     * mode: the phone field holds the existing number and is locked. The comment, tournament and
     * counter views are hidden, and the new-number and primary-number fields are shown.
     */
    public final void prefillForm() {
        edtName.setText(NorviRex.getInstance().getCurrentUser().getName());
        edtPhone.setText(NorviRex.getInstance().getCurrentUser().getMobile());
        edtComment.requestFocus();
        edtComment.setFocusable(true);
        AppUtils.showKeyboard(getActivity(), edtComment);
        if (getActivity().getIntent().hasExtra("phone_no")) {
            existingPhone = getActivity().getIntent().getExtras().getString("phone_no");
            newPhone = getActivity().getIntent().getExtras().getString("phone_no_new");
            edtPhone.setHint(getString(R.string.hint_existing_number));
            edtPhone.setEnabled(false);
            // The comment is filled from the merge template even though it is hidden. The primary
            // number is usually still empty here, so the text is rebuilt at submit time.
            edtComment.setText(getString(R.string.menrge_number_request_msg, existingPhone,
                    newPhone, edtPrimaryNumber.getText().toString()));
            tvTournamentMsg.setVisibility(View.GONE);
            btnTournament.setVisibility(View.GONE);
            txtCount.setVisibility(View.GONE);
            edtComment.setVisibility(View.GONE);
            ilNewMobile.setVisibility(View.VISIBLE);
            ilMergeNumber.setVisibility(View.VISIBLE);
            edtNewMobile.setText(newPhone);
        } else {
            edtPhone.setText(NorviRex.getInstance().getCurrentUser().getMobile());
            ilNewMobile.setVisibility(View.GONE);
            ilMergeNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Checks run in order and only the first failure is reported. The network check comes before
     * the message checks, so an offline user hears about connectivity even with an empty comment.
     * Messages over 200 words are refused.
     */
    public final void validateAndSubmit() {
        if (AppUtils.isEmptyString(edtName.getText().toString())) {
            showSuccessToast(getActivity(), getString(R.string.error_please_enter_name));
        } else if (AppUtils.isEmptyString(edtPhone.getText().toString())) {
            showSuccessToast(getActivity(), getString(R.string.error_please_enter_phone_number));
        } else if (!AppUtils.isNetworkAvailable(getActivity())) {
            showSuccessToast(getActivity(), getString(R.string.alert_no_internet_found));
        } else if (AppUtils.isEmptyString(edtComment.getText().toString())) {
            showSuccessToast(getActivity(), getString(R.string.error_please_enter_msg));
        } else if (AppUtils.countWords(edtComment.getText().toString()) > 200) {
            showSuccessToast(getActivity(), getString(R.string.comment_limit));
        } else {

            String primaryNumber = edtPrimaryNumber.getText().toString();
            // In merge mode the primary number is required. It must equal either the new number or
            // the existing one, compared ignoring case.
            if (ilMergeNumber.getVisibility() == View.VISIBLE) {
                if (AppUtils.isEmptyString(primaryNumber)) {
                    showSuccessToast(getActivity(), getString(R.string.error_please_enter_phone_number));
                    return;
                }
                if (!primaryNumber.equalsIgnoreCase(edtNewMobile.getText().toString()) &&
                        !primaryNumber.equalsIgnoreCase(edtPhone.getText().toString())) {
                    showSuccessToast(getActivity(), getString(R.string.error_not_matched));
                    return;
                }
            }

            // Regenerates the hidden comment so the sent text includes the primary number the user
            // just typed.
            if (ilMergeNumber.getVisibility() == View.VISIBLE) {
                edtComment.setText(getString(R.string.menrge_number_request_msg, existingPhone,
                        newPhone, edtPrimaryNumber.getText().toString()));
            }
            sendContactRequest();
        }
    }


    /**
     * Sends the form either through a WhatsApp chat or through the contact_us API call.
     */
    public void sendContactRequest() {
        // An analytics failure is only logged and never blocks the submission.
        try {

            Analytics.getInstance(getActivity()).logEvent( "contact_norvirex_submit");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Signed-out users have no profile, so "+91" is used as their country code.
        String countryCode = "+91";
        if (!NorviRex.getInstance().isLoggedOut()) {
            countryCode = NorviRex.getInstance().getCurrentUser().getCountryCode();
        }

        // When the WhatsApp preference is on and the chat opens, the form is cleared and no API
        // request is made. If the chat cannot be opened, it falls through to the API call.
        if (SharedPrefs.getInstance(getActivity(), AppConstants.norvirexPref).
                getBoolean(AppConstants.contactUsWhatsappPref, false)) {
            String message = getString(R.string.contact_us_whatsapp_msg
                    , edtName.getText().toString(), edtPhone.getText().toString(), edtComment.getText().toString());
            if (AppUtils.openWhatsAppChat(getActivity(), message, getString(R.string.cric_contact))) {
                edtComment.setText("");
                txtCount.setText(R.string.words);
                return;
            }

        }
        // The dialog is hidden first in the callback, on both the error and the success path.
        final Dialog progressDialog = AppUtils.showProgress(getActivity(), true);
        ContactUsRequest contactUsRequest = new ContactUsRequest(edtName.getText().toString(),
                edtPhone.getText().toString(), edtComment.getText().toString(),
                contactType, countryCode);

        ApiClient2.call("contact_us", NorviRex.apiService.contactUs(AppUtils.getDeviceId(getActivity()), contactUsRequest), new ApiCallback() {
            @Override
            public void onApiResponse(ErrorResponse errorResponse, BaseResponse body) {
                AppUtils.hideProgress(progressDialog);

                // On error, the server's message is shown and the form is left untouched, so the
                // user can retry.
                if (errorResponse != null) {
                    Logger2.log("writeContactApi err " + errorResponse);
                    showErrorToastWithTitle(getActivity(), "", errorResponse.getMessage());
                    return;
                }

                try {
                    // The success toast text comes from the "message" field of the response data.
                    // It is empty when that field is missing.
                    JSONObject jsonObject = new JSONObject(body.getData().toString());
                    showSuccessToast(getActivity(), jsonObject.optString("message"));
                    edtComment.setText("");
                    txtCount.setText(R.string.words);
                    // In merge mode, success swaps the form for a status animation and turns the
                    // send button into a link to the news feed. The old submit listener is
                    // replaced, so the request cannot be sent twice.
                    if (ilMergeNumber.getVisibility() == View.VISIBLE) {
                        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
                        layoutPaymentStatus.setVisibility(View.VISIBLE);
                        AppUtils.loadLottieAnimation(getActivity(), lottieView,
                                "https://media.app-assets.example/android_resources/submit_successful.json");
                        btnSend.setText(getString(R.string.newsfeed));
                        edtComment.setVisibility(View.GONE);
                        btnSend.setOnClickListener(view -> {
                            Intent newsfeed = new Intent(getActivity(), NewsFeedActivity.class);
                            startActivity(newsfeed);
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStop() {
        // Uses the same "contact_us" tag as the call, so a response cannot arrive after the
        // fragment has stopped.
        ApiClient2.cancelCall("contact_us");
        super.onStop();
    }
}
