/*
 * Dialog that asks the user for a 1–10 rating, split over two grids: 1–6 and 7–10. Picking in one
 * grid clears the other. A low pick shows a required message box. A high pick hides and empties
 * it. OK validates, then posts the rating under the call tag "set_rating", which onStop cancels.
 * On error or a low rating, the reply shares the rating with support. A high rating opens either a
 * pro offer or a rate-us prompt. Every closing path sets rateAppEnablePref to false and resets
 * firstLaunchDatePref to now.
 */
package com.norvirex.norvirex;

import com.norvirex.norvirex.insights.GoProActivityKt;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.norvirex.android.view.Button;
import com.norvirex.android.view.EditText;
import com.norvirex.norvirex.api.response.BaseResponse;
import com.norvirex.norvirex.api.response.ErrorResponse;

import app.util.AppConstants;
import app.util.AppUtils;
import app.util.SharedPrefs;
import app.booking.api.ApiCallManager;
import app.booking.api.ApiCallback;
import app.logging.core.AppLogger;

import java.util.ArrayList;

public class RateNorvirexFragment extends DialogFragment implements View.OnClickListener {

  @BindView(R.id.edtMsg)
  public EditText edtMsg;
  /**
   * ratingAdapter drives the 1–6 grid and bonusRatingAdapter the 7–10 grid; at most one of them
   * holds a selection other than -1.
   */
  public RattingOptionsAdapter ratingAdapter;
  public RattingOptionsAdapter bonusRatingAdapter;
  public ArrayList<Integer> ratingsLowRange;
  public ArrayList<Integer> ratingsHighRange;
  /**
   * Static, so one value is shared by all instances; each newInstance call overwrites it.
   */
  public static String sourceTag;
  /**
   * Read from the "match" argument in onCreateView; above 2, it lets a high rating lead to the pro
   * offer.
   */
  public int matchId;


  /**
   * Sets no arguments, yet onCreateView reads getArguments() unconditionally, so the caller must
   * attach a Bundle with "match" before showing.
   */
  public static RateNorvirexFragment newInstance(String source) {
    RateNorvirexFragment insightsGraphDialogFragment = new RateNorvirexFragment();
    sourceTag = source;
    return insightsGraphDialogFragment;
  }

  @BindView(R.id.recycleRatting1)
  public RecyclerView recycleRatting1;
  @BindView(R.id.recycleRatting2)
  public RecyclerView recycleRatting2;

  @BindView(com.norvirex.gcc.R.id.btnNegative)
  public Button btnCancel;
  @BindView(com.norvirex.gcc.R.id.btnPositive)
  public Button btnOk;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //use the style
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    // Get the layout inflater
    LayoutInflater inflater = getActivity().getLayoutInflater();
    // Inflated with no parent because the AlertDialog supplies the container through setView
    // below.
    View rootView = inflater.inflate(R.layout.raw_rate_norvirex_fragmant, null);
    ButterKnife.bind(this, rootView);
    btnOk.setOnClickListener(this);
    btnCancel.setOnClickListener(this);
    // Six columns fit the six values 1–6 and four columns fit 7–10, so each range lays out as a
    // single row.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
    GridLayoutManager gridLayoutManager1 = new GridLayoutManager(getActivity(), 4);
    recycleRatting1.setLayoutManager(gridLayoutManager);
    recycleRatting2.setLayoutManager(gridLayoutManager1);

    ratingsLowRange = new ArrayList<>();
    for (int i = 1; i <= 6; ++i) {
      ratingsLowRange.add(i);
    }
    ratingsHighRange = new ArrayList<>();
    for (int i = 7; i <= 10; ++i) {
      ratingsHighRange.add(i);
    }

    ratingAdapter = new RattingOptionsAdapter(getActivity(), R.layout.raw_rate_options_buttons, ratingsLowRange);

    recycleRatting1.setAdapter(ratingAdapter);
    recycleRatting1.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The position i indexes ratingsLowRange. bonusRatingAdapter is assigned further down, but
        // no click can arrive before onCreateDialog returns.
        ratingAdapter.setSelectedPosition(i);
        bonusRatingAdapter.setSelectedPosition(-1);
        edtMsg.setVisibility(View.VISIBLE);
        btnOk.setText(getString(R.string.btn_whatsapp_now));
      }
    });

    bonusRatingAdapter = new RattingOptionsAdapter(getActivity(), R.layout.raw_rate_options_buttons, ratingsHighRange);
    recycleRatting2.setAdapter(bonusRatingAdapter);
    recycleRatting2.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        bonusRatingAdapter.setSelectedPosition(i);
        // Clearing the low grid and emptying the message box means a high rating is sent with the
        // placeholder "-" as its message.
        ratingAdapter.setSelectedPosition(-1);
        edtMsg.setVisibility(View.GONE);
        edtMsg.setText("");
        btnOk.setText(getString(R.string.btn_love_it));
      }
    });


    builder.setView(rootView);


    // Create the AlertDialog object and return it
    return builder.create();
  }


  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    matchId = getArguments().getInt("match");
    AppLogger.log("matchCount "+matchId);
    View rootView = super.onCreateView(inflater, container, savedInstanceState);

    return rootView;
  }

  @Override
  public void onStop() {
    // Cancels the request submitRating starts under the same tag, so a reply does not arrive after
    // the dialog has stopped.
    ApiCallManager.cancel("set_rating");
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);


  }


  @Override
  public void show(FragmentManager manager, String tag) {
    // Adds the fragment by tag in a single committed transaction with no back-stack entry.
    FragmentTransaction ft = manager.beginTransaction();
    ft.add(this, tag);
    ft.commit();

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case com.norvirex.gcc.R.id.btnPositive:
        if (validateInput())
          submitRating();
        break;

      case com.norvirex.gcc.R.id.btnNegative:
        // Cancel resets the prompt clock to now and switches the rate prompt off before closing.
        SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putLong(AppConstants.firstLaunchDatePref, System.currentTimeMillis());
        SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, false);
        getDialog().dismiss();

        break;
    }
  }

  /**
   * Returns false when nothing is picked, or when a low value is picked with a blank message. For
   * example, rating 4 with message "  " trims to empty and fails. Any high pick passes with no
   * message.
   */
  public final boolean validateInput() {
    if (ratingAdapter.getSelectedPosition() == -1 && bonusRatingAdapter.getSelectedPosition() == -1) {
      AppUtils.showErrorMessage(getActivity(), getString(R.string.error_select_ratting), 1, true);
      return false;
    } else if (bonusRatingAdapter.getSelectedPosition() == -1) {
      if (AppUtils.isEmpty(edtMsg.getText().toString().trim())) {
        AppUtils.showErrorMessage(getActivity(), getString(R.string.error_ratting_msg), 1, true);
        return false;
      }

    }
    return true;
  }

  public final void submitRating() {
    int rating = 0;

    // Turns the grid position into a value. Low position 3 gives ratingsLowRange.get(3) = 4, and
    // high position 2 gives ratingsHighRange.get(2) = 9.
    if (ratingAdapter.getSelectedPosition() == -1) {
      rating = ratingsHighRange.get(bonusRatingAdapter.getSelectedPosition());
    } else {
      rating = ratingsLowRange.get(ratingAdapter.getSelectedPosition());
    }

    // rating is reassigned above, so it is not effectively final; this copy lets the anonymous
    // callback read it.
    int finalRating = rating;

    ApiCallManager.call("set_rating", NorviRex.apiService.setRating(AppUtils.getDeviceId(getActivity()),
        NorviRex.getInstance().getAccessToken2(), String.valueOf(rating), (AppUtils.isEmpty(edtMsg.getText().toString()) ? "-" : edtMsg.getText().toString())), new ApiCallback() {
      @Override
      public void onResponse(ErrorResponse errorResponse, BaseResponse baseResponse) {

        // The reply can come after the fragment is detached, when getActivity would be null, so
        // nothing runs unless it is still added.
        if (isAdded()) {
          if (errorResponse != null) {

            AppLogger.log("err " + errorResponse);

            AppUtils.showErrorMessage(getActivity(), errorResponse.getMessage(), 1, true);

            // On a server error the rating and message are still sent to the support number
            // through the share helper, and the prompt is switched off, as on the low-rating path.
            AppUtils.shareOnWhatsapp(getActivity(), getString(R.string.review_ratting_whatsapp_msg,
                String.valueOf(finalRating), edtMsg.getText().toString(), "22.08.1(2)", AppUtils.getAppVersion()),
                    getString(R.string.whatsapp_number, AppConstants.supportPhoneNumber));

            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, false);
            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putLong(AppConstants.firstLaunchDatePref, System.currentTimeMillis());
            if (getDialog() != null)
              getDialog().dismiss();

            return;
          }


          try {
            // Values above 6 can only come from the 7–10 grid.
            if (finalRating > 6) {
              //non-pro users past two matches get the pro offer, everyone else the rate-us prompt
              if(matchId>2&&!NorviRex.getInstance().isLoggedOut()&&NorviRex.getInstance().getCurrentUser().getIsPro()==0) {
                showBuyProDialog();
              }else {
                showRateUsDialog();
              }
            } else {
              AppUtils.shareOnWhatsapp(getActivity(), getString(R.string.review_ratting_whatsapp_msg,
                  String.valueOf(finalRating), edtMsg.getText().toString(), "22.08.1(2)", AppUtils.getAppVersion()),
                  getString(R.string.whatsapp_number, AppConstants.supportPhoneNumber));

              SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, false);
              SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putLong(AppConstants.firstLaunchDatePref, System.currentTimeMillis());

              if (getDialog() != null)
                getDialog().dismiss();
            }

          } catch (Exception e) {
            // An exception is only printed, so any prefs writes or dismissal after the failing
            // call are skipped.
            e.printStackTrace();
          }
        }
      }
    }



  );



  }

  /**
   * Replaces this dialog with a pro offer. Sure sets dontShowAgainPref, switches the prompt off
   * and opens GoProActivityKt with the source extras. Later only resets the clock and switches the
   * prompt off.
   */
  public final void showBuyProDialog()

  {
    if (!isAdded()) {
      return;
    }

    View.OnClickListener onConfirmDeleteListener = new View.OnClickListener() {
      public void onClick(View v) {
        switch (v.getId()) {
          case com.norvirex.gcc.R.id.btnPositive:
            if (!isAdded()) {
              return;
            }
            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.dontShowAgainPref, true);
            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putLong(AppConstants.firstLaunchDatePref, System.currentTimeMillis());
            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, false);


            Intent intent = new Intent(getActivity(), GoProActivityKt.class);
            intent.putExtra("pro_from_tag", "APP_RATE_PRO");
            intent.putExtra("isProFromType", "player");
            // getCurrentUser is called here without a logged-out check; the caller already
            // required isLoggedOut() to be false.
            intent.putExtra("isProFromTypeId", NorviRex.getInstance().getCurrentUser().getUserId());

            startActivity(intent);
            if (getDialog() != null) {

              getDialog().dismiss();
            }
            break;
          case com.norvirex.gcc.R.id.btnNegative:
            if (!isAdded()) {
              return;
            }

            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putLong(AppConstants.firstLaunchDatePref, System.currentTimeMillis());
            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, false);
            if (getDialog() != null)
              getDialog().dismiss();
            break;

        }
      }
    };
    // These strings are made bold inside the offer message.
    ArrayList<String> strings = new ArrayList<String>();
    strings.add(getString(R.string.norvirex_pro));
    strings.add("Pro");
    SpannableString ss = AppUtils.formatBoldText(getActivity(), getString(R.string.buy_pro_detail_msg), strings);

    // hide, not dismiss, keeps this fragment added so the listener's isAdded checks pass; the
    // listener dismisses it later.
    getDialog().hide();
    AppUtils.showProImageDialog(getActivity(), R.drawable.pro_graphic_nps,
        getString(R.string.awesome_thanks), ss, getString(R.string.sure),
        getString(R.string.btn_later), false, onConfirmDeleteListener);
  }


  /**
   * Same flow as showBuyProDialog, except Sure calls AppUtils.rateApp instead of opening the pro
   * screen.
   */
  public final void showRateUsDialog() {
    if (!isAdded()) {
      return;
    }

    View.OnClickListener onConfirmDeleteListener = new View.OnClickListener() {
      public void onClick(View v) {
        switch (v.getId()) {
          case com.norvirex.gcc.R.id.btnPositive:
            if (!isAdded()) {
              return;
            }
            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.dontShowAgainPref, true);
            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putLong(AppConstants.firstLaunchDatePref, System.currentTimeMillis());
            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, false);
            AppUtils.rateApp(getActivity());
            if (getDialog() != null) {
                getDialog().dismiss();
            }
            break;
          case com.norvirex.gcc.R.id.btnNegative:
            if (!isAdded()) {
              return;
            }
            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putLong(AppConstants.firstLaunchDatePref, System.currentTimeMillis());
            SharedPrefs.getPrefs(getActivity(), AppConstants.norvirexPref).putBoolean(AppConstants.rateAppEnablePref, false);
            if (getDialog() != null)
              getDialog().dismiss();
            break;

        }

      }
    };
    // Hidden rather than dismissed so the fragment stays attached until a button in the rate-us
    // dialog dismisses it.
    getDialog().hide();
    AppUtils.showImageDialog(getActivity(), R.drawable.rate_us_graphic,
        getString(R.string.rateus_title), getString(R.string.rate_us_msg), getString(R.string.sure),
        getString(R.string.btn_later), true, onConfirmDeleteListener);

  }
}
