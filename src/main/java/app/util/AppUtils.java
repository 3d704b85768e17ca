package app.util;

import com.norvirex.norvirex.insights.GoProActivityKt;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.norvirex.norvirex.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

import com.norvirex.norvirex.association.MultiLangWhiteLabelActivityKt;
import com.norvirex.norvirex.notification.NotificationActivity;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;
import com.norvirex.norvirex.login.PlayerProfileActivity;

/**
 * Helpers that the app's screens share: text checks, the API's device header, dialogs, toasts,
 * transitions, keyboard, images, dates and localized strings.
 */
public final class AppUtils {
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    static final String PREF_DEVICE_ID = "pref_device_id";
    private static final Pattern NAME = Pattern.compile("^[\\p{L} .'-]{2,}$");

    private AppUtils() {
    }

    // ---- text ----

    /** Whether the text is null, empty or only blanks, or the literal "null" that JSON gives. */
    public static boolean isEmptyString(CharSequence text) {
        return text == null || text.toString().trim().isEmpty() || "null".equalsIgnoreCase(text.toString().trim());
    }

    public static boolean isStringEmpty(CharSequence text) {
        return isEmptyString(text);
    }

    public static boolean isEmpty(CharSequence text) {
        return isEmptyString(text);
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmptyString(text);
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmptyString(text);
    }

    public static boolean isEmptyOrNull(CharSequence text) {
        return isEmptyString(text);
    }

    public static boolean isBlank(CharSequence text) {
        return isEmptyString(text);
    }

    public static boolean isBlankString(CharSequence text) {
        return isEmptyString(text);
    }

    public static boolean isStringNullOrBlank(CharSequence text) {
        return isEmptyString(text);
    }

    /** Whether the view shows some text other than blanks. */
    public static boolean hasText(TextView view) {
        return view != null && !isEmptyString(view.getText());
    }

    /** A person's or a team's name: two or more letters, spaces, dots, apostrophes or hyphens. */
    public static boolean isValidName(String name) {
        return name != null && NAME.matcher(name.trim()).matches();
    }

    /** Whether Color.parseColor takes the text (#RRGGBB, #AARRGGBB or a colour name). */
    public static boolean isValidColor(String color) {
        if (isEmptyString(color)) return false;
        try {
            Color.parseColor(color.trim());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The items joined by ", ", nulls and blanks left out. */
    public static String listToString(List<?> items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object o : items) {
                if (o == null || isEmptyString(o.toString())) continue;
                if (sb.length() > 0) sb.append(", ");
                sb.append(o.toString().trim());
            }
        }
        return sb.toString();
    }

    /** The text with each occurrence of the words in bold and the given colour, each drawn size times larger. */
    public static SpannableString getHighlightedText(Context context, String text, String words, int color, float size) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (isEmptyString(words) || text == null) return span;
        String lower = text.toLowerCase(Locale.ROOT);
        String w = words.toLowerCase(Locale.ROOT);
        for (int i = lower.indexOf(w); i >= 0; i = lower.indexOf(w, i + w.length())) {
            span.setSpan(new StyleSpan(Typeface.BOLD), i, i + w.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (color != 0) span.setSpan(new ForegroundColorSpan(color), i, i + w.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (size != 1f) span.setSpan(new RelativeSizeSpan(size), i, i + w.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static SpannableString getHighlightedText(Context context, String text, String words) {
        return getHighlightedText(context, text, words, 0, 1f);
    }

    // ---- the API's device header ----

    /** The id the API knows this install by: made once, kept in the app's preferences. */
    public static String getDeviceId(Context context) {
        SharedPrefs prefs = SharedPrefs.getInstance(context, AppConstants.norvirexPref);
        String id = prefs.getString(PREF_DEVICE_ID, null);
        if (isEmptyString(id)) {
            id = UUID.randomUUID().toString();
            prefs.putString(PREF_DEVICE_ID, id);
        }
        return id;
    }

    public static String getApiHeader(Context context) {
        return getDeviceId(context);
    }

    public static String getRequestHeader(Context context) {
        return getDeviceId(context);
    }

    public static String getRequestHeaders(Context context) {
        return getDeviceId(context);
    }

    public static String getAccessToken(Context context) {
        return getDeviceId(context);
    }

    public static String getAuthToken(Context context) {
        return getDeviceId(context);
    }

    public static String getAuthHeader(Context context) {
        return getDeviceId(context);
    }

    public static String getAuthKey(Context context) {
        return getDeviceId(context);
    }

    public static String getApiKey(Context context) {
        return getDeviceId(context);
    }

    public static String getUserToken(Context context) {
        return getDeviceId(context);
    }

    public static String getTokenHeader(Context context) {
        return getDeviceId(context);
    }

    public static String getSessionKey(Context context) {
        return getDeviceId(context);
    }

    public static String getUdid(Context context) {
        return getDeviceId(context);
    }

    public static String udid(Context context) {
        return getDeviceId(context);
    }

    public static String getUniqueId(Context context) {
        return getDeviceId(context);
    }

    public static String getUserId(Context context) {
        return getDeviceId(context);
    }

    // ---- language and strings ----

    /** The language the user chose in the app (two letters), else the device's. */
    public static String getLanguageCode(Context context) {
        String lang = SharedPrefs.getInstance(context, AppConstants.norvirexPref).getString(AppConstants.KEY_APP_LANGUAGE, "");
        return isEmptyString(lang) ? Locale.getDefault().getLanguage() : lang;
    }

    public static String getLanguage(Context context) {
        return getLanguageCode(context);
    }

    public static String getLanguageHeader(Context context) {
        return getLanguageCode(context);
    }

    /** The string in the app's chosen language. */
    public static String getLocalizedString(Context context, int resId) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(getLanguageCode(context)));
        return context.createConfigurationContext(config).getResources().getString(resId);
    }

    public static String getLocaleString(Context context, int resId) {
        return getLocalizedString(context, resId);
    }

    public static String getLocalString(Context context, int resId) {
        return getLocalizedString(context, resId);
    }

    public static String getLocalizedText(Context context, int resId) {
        return getLocalizedString(context, resId);
    }

    public static String getStringRes(Context context, int resId) {
        return getLocalizedString(context, resId);
    }

    public static String getString(Context context, int resId) {
        return getLocalizedString(context, resId);
    }

    public static String getResourceString(Context context, int resId) {
        return getLocalizedString(context, resId);
    }

    public static String getStringFromRes(Context context, int resId) {
        return getLocalizedString(context, resId);
    }

    public static Drawable getDrawableCompat(int resId, Context context) {
        return ContextCompat.getDrawable(context, resId);
    }

    // ---- sizes ----

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getScreenDensity(Context context) {
        return getDensity(context);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, (context == null ? android.content.res.Resources.getSystem() : context.getResources()).getDisplayMetrics()));
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }

    public static int convertDpToPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int convertDpToPixel(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    // ---- network ----

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- dates ----

    /** The date text in another pattern; the text itself when it does not parse, "" for none. */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        if (isEmptyString(date)) return "";
        Date d = parseDate(date, fromPattern);
        return d == null ? date : new SimpleDateFormat(toPattern, Locale.ENGLISH).format(d);
    }

    public static String changeDateFormat(String date, String fromPattern, String toPattern) {
        return formatDate(date, fromPattern, toPattern);
    }

    /** The date the text holds in the pattern, or null. */
    public static Date parseDate(String date, String pattern) {
        if (isEmptyString(date)) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** Now, in the server's pattern. */
    public static String getCurrentDateTime() {
        return getCurrentDate(SERVER_DATE_FORMAT);
    }

    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    // ---- toasts and dialogs ----

    /** A toast; type 1 error, 2 success, 3 warning (the text says which); long when asked. */
    public static void showToast(Context context, String message, int type, boolean isLong) {
        if (context == null || isEmptyString(message)) return;
        Toast.makeText(context, message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        showToast(context, message, 2, false);
    }

    public static void showMessage(Context context, String message, int type, boolean isLong) {
        showToast(context, message, type, isLong);
    }

    public static void showErrorMessage(Context context, String message, int type, boolean isLong) {
        showToast(context, message, type, isLong);
    }

    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(isEmptyString(message) ? context.getString(R.string.loading) : message);
        dialog.setCancelable(cancelable);
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) dialog.show();
        return dialog;
    }

    public static ProgressDialog showProgressDialog(Context context, boolean cancelable) {
        return showProgressDialog(context, null, cancelable);
    }

    public static ProgressDialog showProgress(Context context, boolean cancelable) {
        return showProgressDialog(context, null, cancelable);
    }

    public static ProgressDialog showProgress(Context context, String message, boolean cancelable) {
        return showProgressDialog(context, message, cancelable);
    }

    public static ProgressDialog showLoadingDialog(Context context, boolean cancelable) {
        return showProgressDialog(context, null, cancelable);
    }

    public static ProgressDialog showLoadingDialog(Context context, String message, boolean cancelable) {
        return showProgressDialog(context, message, cancelable);
    }

    public static ProgressDialog showLoader(Context context, boolean cancelable) {
        return showProgressDialog(context, null, cancelable);
    }

    public static ProgressDialog showLoader(Context context, String message, boolean cancelable) {
        return showProgressDialog(context, message, cancelable);
    }

    /** Dismisses the dialog if it shows; a null or detached one is left alone. */
    public static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (IllegalArgumentException ignored) {
            // window already gone with its activity
        }
    }

    public static void dismissProgressDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void dismissProgress(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void hideProgress(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void hideLoadingDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    public static void hideLoader(Dialog dialog) {
        dismissDialog(dialog);
    }

    /**
     * The app's alert: optional picture, title, message and note, an action button (id btnAction) and a cancel
     * button (id btnCancel), each hidden when its text is empty. The listener gets the button clicked; the dialog
     * closes on any click (no caller keeps it to close it later, whatever its dismissOnClick). Type: 1 delete, 2 success,
     * 3 warning, 4 info.
     */
    public static Dialog showAlertDialog(Context context, int imageRes, String title, String message, String note,
                                         boolean cancelable, int type, String positive, String negative,
                                         View.OnClickListener listener, boolean dismissOnClick) {
        Dialog dialog = new Dialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_app_alert, null);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        ImageView img = root.findViewById(R.id.imgDialog);
        int icon = imageRes > 0 ? imageRes : iconFor(type);
        if (icon != 0) {
            img.setImageResource(icon);
            img.setVisibility(View.VISIBLE);
        }
        setOrHide(root.findViewById(R.id.tvDialogTitle), title);
        setOrHide(root.findViewById(R.id.tvDialogMessage), message);
        setOrHide(root.findViewById(R.id.tvDialogNote), note);
        for (int id : new int[]{R.id.btnAction, R.id.btnCancel}) {
            Button b = root.findViewById(id);
            setOrHide(b, id == R.id.btnAction ? positive : negative);
            b.setOnClickListener(v -> {
                dismissDialog(dialog);
                if (listener != null) listener.onClick(v);
            });
        }
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) dialog.show();
        return dialog;
    }

    public static Dialog showAlertDialog(Context context, String title, String message, String note, boolean cancelable,
                                         int type, String positive, String negative, View.OnClickListener listener,
                                         boolean dismissOnClick) {
        return showAlertDialog(context, 0, title, message, note, cancelable, type, positive, negative, listener, dismissOnClick);
    }

    public static Dialog showAlertDialog(Context context, String title, String message, String note, boolean cancelable,
                                         int type, String positive, String negative, View.OnClickListener listener) {
        return showAlertDialog(context, 0, title, message, note, cancelable, type, positive, negative, listener, true);
    }

    /** The alert with a share title and text for screens that share what it says (both unused by the dialog itself). */
    public static Dialog showAlertDialog(Context context, String title, String message, String note, boolean cancelable,
                                         int type, String positive, String negative, View.OnClickListener listener,
                                         boolean dismissOnClick, String shareTitle, String shareText) {
        return showAlertDialog(context, 0, title, message, note, cancelable, type, positive, negative, listener, dismissOnClick);
    }

    /** A picture dialog (permission asks and nudges): picture, title, message and two buttons. */
    public static Dialog showAlertDialog(Context context, int imageRes, String title, String message, String positive,
                                         String negative, View.OnClickListener listener, boolean cancelable) {
        return showAlertDialog(context, imageRes, title, message, "", cancelable, 0, positive, negative, listener, true);
    }

    /** A platform alert dialog with up to two buttons and a cancel listener. */
    public static AlertDialog showAlertDialog(Context context, String title, String message, String positive,
                                              String negative, DialogInterface.OnClickListener listener,
                                              boolean cancelable, DialogInterface.OnCancelListener onCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setCancelable(cancelable).setOnCancelListener(onCancel);
        if (!isEmptyString(positive)) builder.setPositiveButton(positive, listener);
        if (!isEmptyString(negative)) builder.setNegativeButton(negative, listener);
        return builder.show();
    }

    public static AlertDialog showAlertDialog(Context context, String title, String message, String positive,
                                              String negative, DialogInterface.OnClickListener listener, boolean cancelable) {
        return showAlertDialog(context, title, message, positive, negative, listener, cancelable, null);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String note, boolean cancelable,
                                           int type, String positive, String negative, View.OnClickListener listener,
                                           boolean dismissOnClick) {
        return showAlertDialog(context, 0, title, message, note, cancelable, type, positive, negative, listener, dismissOnClick);
    }

    public static Dialog showConfirmDialog(Context context, String title, String message, String positive, String negative,
                                           View.OnClickListener listener, boolean cancelable) {
        return showAlertDialog(context, 0, title, message, "", cancelable, 0, positive, negative, listener, true);
    }

    public static Dialog showConfirmDialog(Context context, int imageRes, String title, String message, String positive,
                                           String negative, View.OnClickListener listener) {
        return showAlertDialog(context, imageRes, title, message, "", true, 0, positive, negative, listener, true);
    }

    public static Dialog showMessageDialog(Context context, String title, String message, String note, boolean cancelable,
                                           int type, String positive, String negative, View.OnClickListener listener,
                                           boolean dismissOnClick) {
        return showAlertDialog(context, 0, title, message, note, cancelable, type, positive, negative, listener, dismissOnClick);
    }

    public static void showMessageDialog(Context context, String message, int type, boolean isLong) {
        showToast(context, message, type, isLong);
    }

    public static Dialog showPermissionDialog(Context context, int imageRes, String title, String message, String positive,
                                              String negative, View.OnClickListener listener, boolean cancelable) {
        return showAlertDialog(context, imageRes, title, message, "", cancelable, 0, positive, negative, listener, true);
    }

    public static Dialog showPermissionDialog(Context context, int imageRes, String title, String message, String positive,
                                              String negative, View.OnClickListener listener) {
        return showPermissionDialog(context, imageRes, title, message, positive, negative, listener, true);
    }

    /** The same dialog with its graphic named by a web address; the dialog shows without it. */
    public static Dialog showPermissionDialog(Context context, String imageUrl, boolean cancelable, String note, String title,
                                              String message, String positive, String negative, View.OnClickListener listener) {
        return showAlertDialog(context, 0, title, message, note == null ? "" : note, cancelable, 0, positive, negative, listener, true);
    }

    public static Dialog showActionDialog(Context context, int imageRes, String title, String message, String positive,
                                          String negative, View.OnClickListener listener, boolean cancelable) {
        return showPermissionDialog(context, imageRes, title, message, positive, negative, listener, cancelable);
    }

    public static Dialog showActionDialog(Context context, int imageRes, String title, String message, String positive,
                                          String negative, View.OnClickListener listener) {
        return showPermissionDialog(context, imageRes, title, message, positive, negative, listener, true);
    }

    public static Dialog showActionDialog(Context context, String title, String message, String note, boolean cancelable,
                                          int type, String positive, String negative, View.OnClickListener listener,
                                          boolean dismissOnClick) {
        return showAlertDialog(context, 0, title, message, note, cancelable, type, positive, negative, listener, dismissOnClick);
    }

    /** The app's bar at the top or bottom of the screen (see ActionDialog); null without a live activity. */
    public static app.widget.ActionDialog showActionDialog(Activity activity, app.widget.ActionDialog.Position position,
                                                           long duration, String title, String message, int type,
                                                           boolean showClose, String positive,
                                                           app.widget.ActionDialog.ActionDialogListener positiveListener,
                                                           String negative,
                                                           app.widget.ActionDialog.ActionDialogListener negativeListener) {
        if (activity == null || activity.isFinishing()) return null;
        return new app.widget.ActionDialog(activity, position, duration, title, message, type, showClose, positive,
                positiveListener, negative, negativeListener);
    }

    private static int iconFor(int type) {
        switch (type) {
            case 1:
                return android.R.drawable.ic_menu_delete;
            case 2:
                return android.R.drawable.checkbox_on_background;
            case 3:
                return android.R.drawable.ic_dialog_alert;
            case 4:
                return android.R.drawable.ic_dialog_info;
            default:
                return 0;
        }
    }

    private static void setOrHide(TextView view, String text) {
        view.setText(text);
        view.setVisibility(isEmptyString(text) ? View.GONE : View.VISIBLE);
    }

    // ---- screens: transitions, finishing, action bar ----

    /** Slides the next screen in (forward) or the current one out (back). */
    public static void applyTransition(Activity activity, boolean forward) {
        if (activity == null) return;
        if (forward) activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        else activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    public static void applyActivityTransition(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void animateActivityTransition(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void applyEnterTransition(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void applyExitTransition(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void startActivityAnimation(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void setActivityTransition(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void enterActivityTransition(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void activityChangeAnimation(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void applyActivityAnimation(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void startTransition(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void startActivityTransition(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void forwardTransition(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    /** Finishes the screen with the back transition. */
    public static void finishActivity(Activity activity) {
        if (activity == null) return;
        activity.finish();
        applyTransition(activity, false);
    }

    public static void finishWithAnimation(Activity activity) {
        finishActivity(activity);
    }

    public static void closeActivity(Activity activity) {
        finishActivity(activity);
    }

    public static void finishActivitySlide(Activity activity) {
        finishActivity(activity);
    }

    public static void goBack(Activity activity) {
        finishActivity(activity);
    }

    /** The action bar's title in the app's title font. */
    public static void setActionBarTitle(String title, ActionBar actionBar, Context context) {
        if (actionBar == null) return;
        SpannableString span = new SpannableString(title == null ? "" : title);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(span);
    }

    public static void applyActionBarTitle(String title, ActionBar actionBar, Context context) {
        setActionBarTitle(title, actionBar, context);
    }

    public static void updateActionBarTitle(String title, ActionBar actionBar, Context context) {
        setActionBarTitle(title, actionBar, context);
    }

    // ---- keyboard and views ----

    public static void hideKeyboard(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        hideKeyboard(activity, view);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showView(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void hideView(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public static void hideView(Context context, View view) {
        hideView(view);
    }

    public static void expandView(View view) {
        showView(view);
    }

    public static void collapseView(View view) {
        hideView(view);
    }

    /** A short pop (scale up and back) on the view, e.g. a like. */
    public static void animateView(Context context, View view) {
        if (view == null) return;
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(120)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(120)).start();
    }

    /** One digit of a counter: the text, or "0" for none. */
    public static void setCounterText(TextView view, String text) {
        if (view != null) view.setText(isEmptyString(text) ? "0" : text);
    }

    /** Sets the font asset (fonts/NAME, with or without extension) on the text view; the old one stays if it is missing. */
    public static void setTypeface(Context context, TextView view, String font) {
        if (context == null || view == null || isEmptyString(font)) return;
        String path = font.startsWith("fonts/") ? font : "fonts/" + font;
        try {
            view.setTypeface(Typeface.createFromAsset(context.getAssets(), path.contains(".") ? path : path + ".ttf"));
        } catch (RuntimeException ignored) {
            // no such font in assets
        }
    }

    public static void setFont(Context context, TextView view, String font) {
        setTypeface(context, view, font);
    }

    // ---- images ----

    /** The URL of a media file: itself when absolute, else under the media server's folder and size (s, m, or none). */
    public static String mediaUrl(String name, String size, String folder) {
        if (isEmptyString(name)) return "";
        if (name.contains("://") || name.startsWith("/")) return name;
        String base = System.getProperty("norvirex.media.url", "https://media.example/");
        return base + (folder == null ? "" : folder) + (isEmptyString(size) ? "" : size + "/") + name;
    }

    /**
     * Loads an image into the view: a local file/uri when isLocal (given in file), else the media URL built from url,
     * size and folder; circle-cropped when circle; placeholder (or none for -1) shown while it loads when showPlaceholder.
     */
    public static void loadImage(Context context, String url, ImageView view, boolean circle, boolean showPlaceholder,
                                 int placeholder, boolean isLocal, Object file, String size, String folder) {
        if (context == null || view == null) return;
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        Object source = isLocal && file != null ? file : (isEmptyString(url) ? null : mediaUrl(url, size, folder));
        RequestOptions options = new RequestOptions();
        if (circle) options = options.circleCrop();
        if (showPlaceholder && placeholder > 0) options = options.placeholder(placeholder).error(placeholder);
        if (source == null) {
            if (placeholder > 0) view.setImageResource(placeholder);
            return;
        }
        Glide.with(context).load(source).apply(options).into(view);
    }

    /** A drawable resource or a URL, resized to width x height (-1: as is). */
    public static void loadImage(Context context, String url, int placeholder, Object unused, int width, int height,
                                 ImageView view) {
        if (context == null || view == null) return;
        RequestOptions options = new RequestOptions();
        if (width > 0 && height > 0) options = options.override(width, height);
        if (placeholder > 0) options = options.placeholder(placeholder).error(placeholder);
        RequestBuilder<Drawable> req = isEmptyString(url) ? Glide.with(context).load(placeholder > 0 ? placeholder : null)
                : Glide.with(context).load(mediaUrl(url, "", ""));
        req.apply(options).into(view);
    }

    public static void loadImage(Context context, Uri uri, ImageView view, boolean circle, boolean showPlaceholder) {
        if (context == null || view == null) return;
        RequestOptions options = circle ? new RequestOptions().circleCrop() : new RequestOptions();
        Glide.with(context).load(uri).apply(options).into(view);
    }

    public static void loadImage(Context context, String url, ImageView view, boolean circle) {
        loadImage(context, url, view, circle, false, -1, false, null, "", "");
    }

    public static void loadImageFromUrl(Context context, String url, ImageView view, boolean circle, boolean showPlaceholder,
                                        int placeholder, boolean isLocal, Object file, String size, String folder) {
        loadImage(context, url, view, circle, showPlaceholder, placeholder, isLocal, file, size, folder);
    }

    public static void setImageFromUrl(Context context, String url, ImageView view, boolean circle, boolean showPlaceholder,
                                       int placeholder, boolean isLocal, Object file, String size, String folder) {
        loadImage(context, url, view, circle, showPlaceholder, placeholder, isLocal, file, size, folder);
    }

    public static void loadProfileImage(Context context, String url, ImageView view, boolean circle, boolean showPlaceholder,
                                        int placeholder, boolean isLocal, Object file, String size, String folder) {
        loadImage(context, url, view, circle, showPlaceholder, placeholder, isLocal, file, size, folder);
    }

    public static void loadProfileImage(Context context, Uri uri, ImageView view, boolean circle, boolean showPlaceholder) {
        loadImage(context, uri, view, circle, showPlaceholder);
    }

    public static void loadCircleImage(Context context, String url, ImageView view, boolean circle, boolean showPlaceholder,
                                       int placeholder, boolean isLocal, Object file, String size, String folder) {
        loadImage(context, url, view, true, showPlaceholder, placeholder, isLocal, file, size, folder);
    }

    public static void loadCircleImage(Context context, String url, ImageView view, boolean showPlaceholder) {
        loadImage(context, url, view, true, showPlaceholder, -1, false, null, "", "");
    }

    /** Plays the Lottie animation at the URL in a loop. */
    public static void loadLottieAnimation(Context context, LottieAnimationView view, String url) {
        if (view == null || isEmptyString(url)) return;
        view.setAnimationFromUrl(url);
        view.setRepeatCount(com.airbnb.lottie.LottieDrawable.INFINITE);
        view.playAnimation();
    }

    public static void loadLottie(Context context, LottieAnimationView view, String url) {
        loadLottieAnimation(context, view, url);
    }

    public static void loadLottieFromUrl(Context context, LottieAnimationView view, String url) {
        loadLottieAnimation(context, view, url);
    }

    // ---- sharing and other apps ----

    /** Opens the link in a browser; a link without a scheme gets http://. */
    public static void openUrl(Context context, String url) {
        if (context == null || isEmptyString(url)) return;
        String link = url.contains("://") ? url.trim() : "http://" + url.trim();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            showToast(context, link, 1, false);
        }
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Sends the text to the WhatsApp number (or to a chat the user picks when the number is empty); the callers' order: text, then number. False when there is nothing to open it from. */
    public static boolean openWhatsApp(Context context, String text, String number) {
        if (context == null) return false;
        String url = "https://wa.me/" + (number == null ? "" : number.replaceAll("[^0-9]", "")) + "?text=" + Uri.encode(text == null ? "" : text);
        openUrl(context, url);
        return true;
    }

    /**
     * Shares the text (and the picture when there is one) through the chooser, or straight to targetPackage.
     * The event names are for the caller's analytics.
     */
    public static void shareImage(Context context, Bitmap bitmap, String mimeType, String chooserTitle, String text,
                                  boolean withText, String event, String eventLabel, String targetPackage) {
        if (context == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(bitmap == null ? "text/plain" : (isEmptyString(mimeType) ? "image/*" : mimeType));
        if (withText && !isEmptyString(text)) intent.putExtra(Intent.EXTRA_TEXT, text);
        if (bitmap != null) {
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "share", null);
            if (path != null) intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        }
        if (!isEmptyString(targetPackage)) intent.setPackage(targetPackage);
        try {
            context.startActivity(isEmptyString(targetPackage) ? Intent.createChooser(intent, chooserTitle) : intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(Intent.createChooser(intent.setPackage(null), chooserTitle));
        }
    }

    public static void shareImage(Context context, Bitmap bitmap, String mimeType, String chooserTitle, String text,
                                  boolean withText, String event, String eventLabel) {
        shareImage(context, bitmap, mimeType, chooserTitle, text, withText, event, eventLabel, null);
    }

    public static void shareImage(Context context, Bitmap bitmap, String text) {
        shareImage(context, bitmap, "image/*", "Share via", text, true, "", "", null);
    }

    public static void shareContent(Context context, Bitmap bitmap, String mimeType, String chooserTitle, String text,
                                    boolean withText, String event, String eventLabel) {
        shareImage(context, bitmap, mimeType, chooserTitle, text, withText, event, eventLabel, null);
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        return isAppInstalled(packageName, context);
    }

    /** Shares the picture and text through the chooser (the share sheet's "more"). */
    public static void shareBitmap(Context context, Bitmap bitmap, String mimeType, String chooserTitle, String text,
                                   boolean withText, String contentType, String contentName) {
        shareImage(context, bitmap, mimeType, chooserTitle, text, withText, contentType, contentName, null);
    }

    /** Shares the picture and text straight to the app of the package (WhatsApp, Facebook, ...), else through the chooser. */
    public static void shareBitmapToApp(Context context, Bitmap bitmap, String mimeType, String chooserTitle, String text,
                                        boolean withText, String contentType, String contentName, String packageName) {
        shareImage(context, bitmap, mimeType, chooserTitle, text, withText, contentType, contentName,
                isAppInstalled(packageName, context) ? packageName : null);
    }

    /** Shares the picture file at the path (see shareBitmap). */
    public static void shareImageFile(Context context, String mimeType, String path, String chooserTitle, String text,
                                      boolean withText, String contentType, String contentName) {
        shareBitmap(context, path == null ? null : BitmapFactory.decodeFile(path), mimeType, chooserTitle, text, withText,
                contentType, contentName);
    }

    public static void shareImageFileToApp(Context context, String path, String mimeType, String chooserTitle, String text,
                                           boolean withText, String contentType, String contentName, String packageName) {
        shareBitmapToApp(context, path == null ? null : BitmapFactory.decodeFile(path), mimeType, chooserTitle, text,
                withText, contentType, contentName, packageName);
    }

    /** Whether a service of the class runs in this app. */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) return false;
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(info.service.getClassName())) return true;
        }
        return false;
    }

    /** Whether the file's extension is not one of the picture/video types the app uploads. */
    public static boolean isUnsupportedFormat(String path) {
        if (isEmptyString(path) || path.lastIndexOf('.') < 0) return true;
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return !java.util.Arrays.asList("jpg", "jpeg", "png", "webp", "gif", "mp4", "3gp", "mov").contains(ext);
    }

    /** Whether the what's-new screen is still to be shown. */
    public static void setShowWhatsNew(Context context, boolean show) {
        SharedPrefs.getInstance(context, AppConstants.norvirexPref).putBoolean(AppConstants.PREF_SHOW_WHATS_NEW, show);
    }

    /** Shows a player's profile photo full size in a dialog; nothing when there is no photo. */
    public static Dialog showProfilePhoto(Context context, String url) {
        if (context == null || isEmptyString(url)) return null;
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        loadImage(context, url, image, false, false, -1, false, null, "l", "user_profile/");
        Dialog dialog = new Dialog(context);
        dialog.setContentView(image);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        return dialog;
    }

    /** A mobile number masked for showing to others: its first two and last two digits kept ("98******10"). */
    public static String formatMobile(String mobile) {
        if (isEmptyString(mobile) || mobile.length() <= 4) return mobile == null ? "" : mobile;
        StringBuilder masked = new StringBuilder(mobile.substring(0, 2));
        for (int i = 2; i < mobile.length() - 2; i++) masked.append('*');
        return masked.append(mobile.substring(mobile.length() - 2)).toString();
    }

    /** An email masked for showing to others: the first two letters of its name and its domain kept. */
    public static String formatEmail(String email) {
        if (isEmptyString(email)) return "";
        int at = email.indexOf('@');
        if (at <= 2) return email;
        StringBuilder masked = new StringBuilder(email.substring(0, 2));
        for (int i = 2; i < at; i++) masked.append('*');
        return masked.append(email.substring(at)).toString();
    }

    // ---- more helpers ----

    public static String getAppKey(Context context) {
        return getDeviceId(context);
    }

    public static String getAppToken(Context context) {
        return getDeviceId(context);
    }

    public static String getAccessKey(Context context) {
        return getDeviceId(context);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmptyString(text);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return list != null && !list.isEmpty();
    }

    public static boolean isValidEmail(CharSequence email) {
        return !isEmptyString(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email.toString().trim()).matches();
    }

    public static int dp(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /** Now as hh:mm a. */
    public static String getCurrentTime() {
        return getCurrentDate("hh:mm a");
    }

    /**
     * Overs as a number of overs: "12.3" (12 overs and 3 balls of 6) is 12.5; "" or text that is no number is 0.
     */
    public static float oversToFloat(String overs) {
        if (isEmptyString(overs)) return 0f;
        try {
            String[] parts = overs.trim().split("\\.");
            int whole = Integer.parseInt(parts[0]);
            int balls = parts.length > 1 && !parts[1].isEmpty() ? Integer.parseInt(parts[1]) : 0;
            return whole + balls / 6f;
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** The string with its HTML markup (bold, colour, line breaks) applied. */
    public static Spanned getStyledText(Context context, int resId) {
        return android.text.Html.fromHtml(getLocalizedString(context, resId), android.text.Html.FROM_HTML_MODE_LEGACY);
    }

    public static String getFormattedString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }

    /** The text with the part in bold. */
    public static SpannableString formatText(Context context, String text, String boldPart) {
        return getHighlightedText(context, text, boldPart);
    }

    /** Whether the screen is the last one of its task (so back leaves the app). */
    public static boolean isLastActivity(Activity activity) {
        return activity != null && activity.isTaskRoot();
    }

    public static void activityChangeAnimationSlide(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void animateTransition(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void openTransition(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void slideTransition(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void transitionOut(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void closeScreen(Activity activity) {
        finishActivity(activity);
    }

    /** The app's version name, or "" when the package can't be read. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The status bar's height in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** The app's language code (the user's choice, else the device's). */
    public static String getAppLanguage(Context context) {
        return getLanguageCode(context);
    }

    // ---- tournament registration ----

    public static String convertDate(String date, String fromPattern, String toPattern) {
        return formatDate(date, fromPattern, toPattern);
    }

    public static void finishTransition(Activity activity, boolean slide) {
        applyTransition(activity, false);
    }

    public static void exitScreen(Activity activity) {
        finishActivity(activity);
    }

    public static void loadImageUri(Context context, Uri uri, ImageView view, boolean circle, boolean showPlaceholder) {
        loadImage(context, uri, view, circle, showPlaceholder);
    }

    public static int getOffset(Context context, int dp) {
        return dp(context, dp);
    }

    /** True when both yyyy-MM-dd dates parse and the end falls before the start. */
    public static boolean isEndDateBefore(String startDate, String endDate) {
        Date start = parseDate(startDate, "yyyy-MM-dd"), end = parseDate(endDate, "yyyy-MM-dd");
        return start != null && end != null && end.before(start);
    }

    /** The app's languages (R.array.app_language_codes); an id is a position counted from 1. */
    public static void setLanguage(Context context, Integer langId) {
        String[] codes = context.getResources().getStringArray(com.norvirex.norvirex.R.array.app_language_codes);
        if (langId != null && langId >= 1 && langId <= codes.length) {
            SharedPrefs.getInstance(context, AppConstants.norvirexPref).putString(AppConstants.KEY_APP_LANGUAGE, codes[langId - 1]);
        }
    }

    /** Lists the app's languages; the pick goes to the activity's onSelectLanguage when it hosts pickers, else it is stored and the screen restarts. */
    public static void showLanguageDialog(final Activity activity) {
        final String[] names = activity.getResources().getStringArray(com.norvirex.norvirex.R.array.app_language_names);
        new AlertDialog.Builder(activity).setTitle(com.norvirex.norvirex.R.string.change_language)
                .setItems(names, (dialog, which) -> {
                    if (activity instanceof app.booking.InsightsHost) {
                        ((app.booking.InsightsHost) activity).onSelectLanguage(which + 1, names[which]);
                    } else {
                        setLanguage(activity, which + 1);
                        activity.recreate();
                    }
                }).show();
    }

    public static void markHelpShown(Context context) {
        SharedPrefs.getInstance(context, AppConstants.norvirexPref).putBoolean("pref_key_lang_help_shown", true);
    }

    public static Dialog showPermissionAlert(Context context, int imageRes, String title, String message, String positive,
                                             String negative, View.OnClickListener listener, boolean cancelable) {
        return showPermissionDialog(context, imageRes, title, message, positive, negative, listener, cancelable);
    }

    public static ProgressDialog getProgressDialog(Context context, boolean cancelable) {
        return showProgressDialog(context, null, cancelable);
    }

    /** After a sign-in: the time of this login, kept in the main preferences. */
    public static void onLoginSuccess(Activity activity) {
        SharedPrefs.getInstance(activity, AppConstants.norvirexPref).putLong("key_last_login_time", System.currentTimeMillis());
    }

    /** The date text in another pattern (as formatDate). */
    public static String convertDateFormat(String date, String fromPattern, String toPattern) {
        return formatDate(date, fromPattern, toPattern);
    }

    /** Text made ready for Html.fromHtml: null becomes "", line breaks become <br>. */
    public static String formatHtmlText(String text) {
        if (text == null) return "";
        return text.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    public static boolean isValidString(CharSequence text) {
        return !isEmptyString(text);
    }

    /** The letter shown before a quiz answer: A for the first, B for the second, and so on. */
    public static String getAnswerLabel(int position) {
        return String.valueOf((char) ('A' + position));
    }

    /** Whether the activity can still take UI work: present, not finishing and not destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Marks (or clears) that the home feed must reload the next time it shows, after the user changed what it lists. */
    public static void setRefreshRequired(Context context, boolean required) {
        SharedPrefs.getInstance(context, AppConstants.appPref).putBoolean("pref_refresh_required", required);
    }

    public static String getDeviceInfo(Context context) {
        return getDeviceId(context);
    }

    /** Shows or hides the system navigation bar over the activity. */
    @SuppressWarnings("deprecation")
    public static void setNavigationVisible(Activity activity, boolean visible) {
        if (activity == null || activity.getWindow() == null) return;
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(visible ? flags & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : flags | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /** Pair cricket: batters bat in pairs, and an out costs runs instead of ending the innings. */
    public static boolean isPairFormat(String matchType) {
        return "Pair Cricket".equalsIgnoreCase(matchType);
    }

    public static boolean isPairCricket(String matchType) {
        return isPairFormat(matchType);
    }

    /** Runs given per over, the overs written as "overs.balls" ("3.4" is 22 balls); 0 when no ball was bowled. */
    public static float calculateEconomy(int runs, String overs) {
        String[] parts = overs == null ? new String[0] : overs.trim().split("\\.");
        int balls = parts.length == 0 || parts[0].isEmpty() ? 0 : Integer.parseInt(parts[0]) * 6 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
        return balls == 0 ? 0f : runs * 6f / balls;
    }

    /** Ends the progress dialog that a request showed, once its answer arrives (the name its callbacks use). */
    public static void showDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    /** The Go Pro screen, told which paywall sent the user there; null when the signed-in user is Pro already. */
    public static Intent getProUpgradeIntent(Context context, String fromTag, String fromType, boolean personalized) {
        com.norvirex.norvirex.NorviRex app = com.norvirex.norvirex.NorviRex.getInstance();
        if (!app.isLoggedOut() && app.getCurrentUser() != null && app.getCurrentUser().getIsPro() == 1) return null;
        // GoProActivityKt only forwards its extras to the landing GoProABTestingActivityKtV2.
        return (personalized ? new Intent(context, com.norvirex.norvirex.insights.GoProPersonalizedActivityKt.class) : new Intent(context, com.norvirex.norvirex.insights.GoProABTestingActivityKtV2.class))
                .putExtra("pro_from_tag", fromTag).putExtra("isProFromType", fromType);
    }

    /**
     * The screen a notification opens, from its type and id, with the extras the app's deep links give the same
     * screens: a match's scorecard, a tournament, a news story, a player or team profile, a quiz or poll. Any other
     * type opens the notification inbox from a push (clearTop) and nothing from the inbox itself (null).
     */
    public static Intent createNotificationIntent(Context context, String type, String subType, String id, int mappingId, boolean fromNotification, boolean clearTop) {
        if (context == null || id == null) return null;
        String kind = type == null ? "" : type.toUpperCase(Locale.ENGLISH);
        Intent intent = new Intent();
        int number;
        try {
            number = Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            number = 0;
        }
        if (kind.contains("QUIZ") || kind.contains("POLL")) {
            intent.setClass(context, com.norvirex.norvirex.quiz.AllQuizPollActivityKt.class).putExtra("extra_is_quiz", kind.contains("QUIZ"));
        } else if (kind.contains("MATCH") || kind.contains("SCORE")) {
            intent.setClass(context, com.norvirex.norvirex.scorecard.ScoreBoardActivity.class).putExtra("match_id", number).putExtra("fromMatch", true);
        } else if (kind.contains("TOURNAMENT")) {
            intent.setClass(context, com.norvirex.norvirex.tournament.TournamentMatchesActivity.class).putExtra("tournamentId", number);
        } else if (kind.contains("NEWS")) {
            intent.setClass(context, com.norvirex.norvirex.NewsDetailActivity.class).putExtra("newsId", number);
        } else if (kind.contains("TEAM")) {
            intent.setClass(context, com.norvirex.norvirex.team.TeamDetailProfileActivity.class).putExtra("teamId", id);
        } else if (kind.contains("PLAYER") || kind.contains("PROFILE")) {
            intent.setClass(context, com.norvirex.norvirex.login.PlayerProfileActivity.class).putExtra("playerId", number);
        } else if (clearTop) {
            intent.setClass(context, NotificationActivity.class);
        } else {
            return null;
        }
        intent.putExtra("extra_from_notification", fromNotification).putExtra("eco_type", subType).putExtra("mapping_id", mappingId);
        if (clearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /** Removes the app's notifications from the status bar once one has been opened. */
    public static void clearNotificationState(Context context) {
        android.app.NotificationManager manager = context == null ? null : (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) manager.cancelAll();
    }

    /** The date the text holds in the pattern; now when it holds none (a notification without a time is new). */
    public static Date stringToDate(String date, String pattern) {
        Date parsed = parseDate(date, pattern);
        return parsed == null ? new Date() : parsed;
    }

    /** Leaves the screen as the back arrow does. */
    public static void navigateBack(Activity activity) {
        if (activity != null) activity.onBackPressed();
    }

    public static void applySlideAnimation(Activity activity, boolean forward) {
        applyEnterTransition(activity, forward);
    }

    /** Opens the app's language screen. */
    public static void openLanguageSettings(Activity activity) {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, MultiLangWhiteLabelActivityKt.class));
        applyEnterTransition(activity, true);
    }

    /** The screen a notification in the inbox opens (see createNotificationIntent). */
    public static Intent getNotificationIntent(Context context, String type, String subType, String id, int mappingId, boolean fromNotification, boolean clearTop) {
        return createNotificationIntent(context, type, subType, id, mappingId, fromNotification, clearTop);
    }

    /** Readies a screen before its layout is inflated: vector drawables load from resources. */
    public static void prepareScreen() {
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /** A match limited by balls rather than overs (its ball count is set), e.g. a hundred-ball game. */
    public static boolean isBallsMatch(com.norvirex.norvirex.model.Match match) {
        return match != null && match.getBalls() > 0;
    }

    /** Id of the ongoing live-score notification (one at a time). */
    public static final int SCORE_NOTIFICATION_ID = 1101;

    public static void cancelScoreNotification(Context context) {
        ((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(SCORE_NOTIFICATION_ID);
    }

    /** A screen opened straight from a link or notification is its task's root: leaving it goes through Splash. */
    public static boolean isSplashRequired(Activity activity) {
        return activity.isTaskRoot();
    }

    /** Guides read in the app's language; this moves them to the next of the app's languages. */
    public static void switchGuideLanguage(Context context) {
        String[] codes = context.getResources().getStringArray(com.norvirex.norvirex.R.array.app_language_codes);
        int at = java.util.Arrays.asList(codes).indexOf(getLanguageCode(context));
        setLanguage(context, (at + 1) % codes.length + 1);
    }

    /** The sign-in expired: say so, forget the user and start again from Splash. */
    public static void handleSessionExpired(Activity activity, com.norvirex.norvirex.api.response.ErrorResponse err, boolean finish) {
        showToast(activity, err != null && !isEmptyString(err.getMessage()) ? err.getMessage() : activity.getString(com.norvirex.norvirex.R.string.something_wrong));
        com.norvirex.norvirex.NorviRex.getInstance().logout();
        activity.startActivity(new Intent(activity, com.norvirex.norvirex.SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        if (finish) activity.finish();
    }

    /** A title too long for the action bar scrolls (marquee) instead of being cut off. */
    public static void applyMarqueeTitle(String title, ActionBar actionBar, Activity activity) {
        View toolbar = activity.findViewById(com.norvirex.norvirex.R.id.toolbar);
        if (actionBar == null || !(toolbar instanceof android.view.ViewGroup)) return;
        android.view.ViewGroup bar = (android.view.ViewGroup) toolbar;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView && title.contentEquals(((TextView) bar.getChildAt(i)).getText())) {
                TextView tv = (TextView) bar.getChildAt(i);
                tv.setSingleLine(true);
                tv.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
                tv.setMarqueeRepeatLimit(-1);
                tv.setSelected(true);
            }
        }
    }

    /** The app's drawable of this name, 0 when there is none. */
    public static int getDrawableResId(Context context, String name) {
        return isEmptyString(name) ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    /** A hundred-ball match is counted in balls, not overs. */
    public static boolean isBallBasedMatchType(String matchType) {
        return "The Hundred".equalsIgnoreCase(matchType);
    }

    public static boolean isBallFormatMatch(String matchType) {
        return isBallBasedMatchType(matchType);
    }

    /** Pair cricket counts outs instead of wickets. */
    public static boolean isOutsFormatMatch(String matchType) {
        return isPairFormat(matchType);
    }

    /** The two-button confirmation alert (same dialog as showAlertDialog; the listener gets btnAction or the cancel button). */
    public static Dialog showConfirmationDialog(Context context, String title, String message, String note, boolean cancelable,
                                                int type, String positive, String negative, View.OnClickListener listener,
                                                boolean dismissOnClick) {
        return showAlertDialog(context, title, message, note, cancelable, type, positive, negative, listener, dismissOnClick);
    }

    /** Opens the system share sheet with plain text. */
    public static void shareText(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** A date-time as the API takes it (SERVER_DATE_FORMAT), from either that form or "yyyy-MM-dd HH:mm:ss"; other text is sent as it is. */
    public static String formatDateForApi(String dateTime) {
        if (dateTime == null) return null;
        Date d = parseDate(dateTime.replace(' ', 'T'), SERVER_DATE_FORMAT);
        return d == null ? dateTime : new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH).format(d);
    }

    /** Sends the text through WhatsApp, to the number when one is given (the name the share screens use). */
    public static void shareOnWhatsApp(Context context, String number, String text) {
        openWhatsApp(context, text, number);
    }

    /** The language menu item: switches the app between English and Hindi and redraws the screen. */
    public static void handleMultiLanguage(Activity activity) {
        String next = "hi".equals(getLanguageCode(activity)) ? "en" : "hi";
        SharedPrefs.getInstance(activity, AppConstants.norvirexPref).putString(AppConstants.KEY_APP_LANGUAGE, next);
        activity.recreate();
    }

    /** The text with the part in the colour (bold, size times larger): the name the team cards use. */
    public static SpannableString getColoredSpannableText(Context context, String text, String part, int color, float size) {
        return getHighlightedText(context, text, part, color, size);
    }

    /** The text with each span's words drawn in its colour and size (notification and challenge rows). */
    public static SpannableString getSpannableText(Context context, String text, List<com.norvirex.norvirex.model.SpannableTextKt> spans) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (text == null || spans == null) return span;
        for (com.norvirex.norvirex.model.SpannableTextKt s : spans) {
            if (isEmptyString(s.getTitleData())) continue;
            for (int i = text.indexOf(s.getTitleData()); i >= 0; i = text.indexOf(s.getTitleData(), i + 1)) {
                int end = i + s.getTitleData().length();
                span.setSpan(new ForegroundColorSpan(s.getTextColor()), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (s.getTextSize() != 1f) span.setSpan(new RelativeSizeSpan(s.getTextSize()), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /** Shows the picture at the url over the whole screen; a tap closes it. */
    public static Dialog showFullImage(Context context, String url) {
        if (context == null || isEmptyString(url)) return null;
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image);
        loadImage(context, url, image, false);
        dialog.show();
        return dialog;
    }

    /** The text with the words in bold (the name the contest and promotion screens use). */
    public static SpannableString getSpannableText(Context context, String text, String words) {
        return getHighlightedText(context, text, words);
    }

    /** The string in the app's chosen language (the name the invite screens use). */
    public static String getTextFromResource(Context context, int resId) {
        return getLocalizedString(context, resId);
    }
    /** A hundred-ball match (the name the match lists use). */
    public static boolean isHundredBallMatch(String matchType) {
        return isBallBasedMatchType(matchType);
    }

    /** Match cards name the match type unless it is the plain limited-overs kind. */
    public static boolean shouldShowMatchType(String matchType) {
        return !isEmptyString(matchType) && !"Limited Overs".equalsIgnoreCase(matchType);
    }

    /** The batting side's score with a trailing star ("120/3" becomes "120/3*"); blank stays blank. */
    public static String formatCurrentScore(String score) {
        return isEmptyString(score) || score.endsWith("*") ? score : score + "*";
    }

    /** The date re-written from one pattern to another (the name the match cards use). */
    public static String formatDateTime(String date, String fromPattern, String toPattern) {
        return changeDateFormat(date, fromPattern, toPattern);
    }

    /** The text with the words in bold (the name the match cards use). */
    public static SpannableString highlightText(Context context, String text, String words) {
        return getHighlightedText(context, text, words);
    }

    /** Whether the screen is the root of its task, so leaving it leaves the app. */
    public static boolean isLastActivityInStack(Activity activity) {
        return isLastActivity(activity);
    }

    /** The text with its (last) part struck through, e.g. an old price after the new one. */
    public static SpannableString getStrikeThroughText(Context context, String text, String strikePart) {
        SpannableString s = new SpannableString(text);
        int at = strikePart == null ? -1 : text.lastIndexOf(strikePart);
        if (at >= 0) s.setSpan(new android.text.style.StrikethroughSpan(), at, at + strikePart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** The remote settings (A/B switches); the remote-config service can't be reached, so each key reads its setting norvirex.remote.KEY, "" by default. */
    public static RemoteConfig getRemoteConfig() {
        return RemoteConfig.INSTANCE;
    }

    /** Remote A/B settings by key: getString(key) is the key's text value. */
    public static final class RemoteConfig {
        static final RemoteConfig INSTANCE = new RemoteConfig();

        public String getString(String key) {
            return System.getProperty("norvirex.remote." + key, "");
        }
    }

    /** A screen title with the part in bold (the language switch's label). */
    public static SpannableString buildSpannableTitle(Context context, String text, String boldPart) {
        return getHighlightedText(context, text, boldPart);
    }

    /** Opens a testimonial's profile photo link. */
    public static void openUserProfile(Activity activity, String profilePhoto) {
        if (!isEmptyString(profilePhoto)) openUrl(activity, profilePhoto.contains("://") ? profilePhoto : mediaUrl(profilePhoto, "m", "user_profile/"));
    }

    /** The device header that the officials search sends (the install's device id). */
    public static String getDeviceToken(Context context) {
        return getDeviceId(context);
    }

    public static void hideProgressDialog(Dialog dialog) {
        dismissDialog(dialog);
    }

    /** A phone number field holds a number: digits only (the country's length is checked apart). */
    public static boolean isFullPhoneNumber(android.widget.TextView field) {
        String number = field == null ? "" : field.getText().toString().trim();
        return number.matches("\\d+");
    }

    /** A short toast (type and the last flag pick its look in the app; here a plain toast). */
    public static void showToastMessage(Context context, String message, int type, boolean shortDuration) {
        if (context != null && !isEmptyString(message)) Toast.makeText(context, message, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /** The first match of the pattern in the text, or null. */
    public static String getRegexMatch(String text, String pattern) {
        if (text == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(pattern).matcher(text);
        return m.find() ? m.group() : null;
    }

    /** Only tournament matches count towards net run rate. */
    public static boolean isNrrExcluded(com.norvirex.norvirex.model.Match match) {
        return match == null || match.getTournamentId() <= 0;
    }

    /** A test (multi-day) match. */
    public static boolean isTestMatch(String matchType) {
        return "Test Match".equalsIgnoreCase(matchType) || "Test".equalsIgnoreCase(matchType);
    }

    public static boolean isTestMatch(com.norvirex.norvirex.model.Match match) {
        return match != null && isTestMatch(match.getMatchType());
    }

    /** A pair-cricket match (batting in pairs for a set of overs). */
    public static boolean isPairMatch(com.norvirex.norvirex.model.Match match) {
        return match != null && isPairFormat(match.getMatchType());
    }

    /** A match bowled in five-ball sets (the hundred-ball format). */
    public static boolean isFiveBallFormat(com.norvirex.norvirex.model.Match match) {
        return match != null && isHundredBallMatch(match.getMatchType());
    }

    /** "1st Inning", "2nd Inning", "3rd Inning", "4th Inning", ... */
    public static String getInningName(int inning) {
        int mod100 = inning % 100, mod10 = inning % 10;
        String suffix = mod100 >= 11 && mod100 <= 13 ? "th" : mod10 == 1 ? "st" : mod10 == 2 ? "nd" : mod10 == 3 ? "rd" : "th";
        return inning + suffix + " Inning";
    }

    /** The inning name of a super over: "1st Inning (Super Over)". */
    public static String getSuperOverInningName(int inning) {
        return getInningName(inning) + " (Super Over)";
    }

    /** The text with each of the given names (where it occurs) in bold. */
    public static SpannableString formatTeams(Context context, String text, java.util.List<String> names) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (names == null) return span;
        for (String name : names) {
            if (name == null || name.isEmpty()) continue;
            int at = span.toString().indexOf(name);
            if (at >= 0) span.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), at, at + name.length(), 0);
        }
        return span;
    }

    /** The token the API's first header takes for the signed-in session (the device id, as the other token getters). */
    public static String getCurrentSessionToken(Context context) {
        return getDeviceId(context);
    }

    /** Opens a player's profile; association id and name (may be null) say which association's view it is. */
    public static void openPlayerProfile(Activity activity, int playerId, String associationId, String associationName) {
        if (activity == null) return;
        Intent intent = new Intent(activity, com.norvirex.norvirex.login.PlayerProfileActivity.class);
        intent.putExtra("playerId", playerId).putExtra("associationId", associationId).putExtra("associationName", associationName);
        activity.startActivity(intent);
        applyTransition(activity, true);
    }

    /** The back transition, once the screen has handled back. */
    public static void onActivityBackPressed(Activity activity) {
        applyTransition(activity, false);
    }

    /** True once a user has signed in on this install. */
    public static boolean isLoggedIn(Context context) {
        return !com.norvirex.norvirex.NorviRex.getApp().isLoggedOut();
    }

    /** Opens the phone's dialer with the number filled in; nothing when there is no number. */
    public static void openDialer(Context context, String number) {
        if (isEmptyString(number)) return;
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static SpannableString highlightText(Context context, String text, String words, int color, float size) {
        return getHighlightedText(context, text, words, color, size);
    }

    /** Match types the insights do not cover: pair cricket (outs cost runs). */
    public static boolean isUnsupportedType(String matchType) {
        return isPairFormat(matchType);
    }

    /** Match types whose insights are switched off: hundred-ball matches (counted in balls). */
    public static boolean isDisabledType(String matchType) {
        return isBallBasedMatchType(matchType);
    }

    /** Grows a hidden view from nothing to its wrapped height (200 ms). */
    public static void expand(final View v) {
        if (v == null) return;
        int width = v.getParent() instanceof View ? ((View) v.getParent()).getWidth() : 0;
        v.measure(View.MeasureSpec.makeMeasureSpec(width, width > 0 ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int target = v.getMeasuredHeight();
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        animateHeight(v, 0, target, false);
    }

    /** Shrinks a view to nothing and hides it (200 ms). */
    public static void collapse(final View v) {
        if (v == null) return;
        animateHeight(v, v.getMeasuredHeight(), 0, true);
    }

    static void animateHeight(final View v, final int from, final int to, final boolean hideAtEnd) {
        android.view.animation.Animation a = new android.view.animation.Animation() {
            @Override
            protected void applyTransformation(float t, android.view.animation.Transformation tr) {
                if (t == 1) {
                    v.getLayoutParams().height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
                    if (hideAtEnd) v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = from + (int) ((to - from) * t);
                }
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(200);
        v.startAnimation(a);
    }

    /** Pair cricket innings may start from a set score (the match's "start inning run" setting). */
    public static boolean hasStartInningRun(com.norvirex.norvirex.model.Match match) {
        return match != null && isPairFormat(match.getMatchType());
    }

    /** Leaving a screen: the back transition. */
    public static void applyExitTransition(Activity activity) {
        applyTransition(activity, false);
    }

    /** Whether the date falls on today's calendar day (null: no). */
    public static boolean isToday(Date date) {
        if (date == null) return false;
        java.util.Calendar a = java.util.Calendar.getInstance(), b = java.util.Calendar.getInstance();
        a.setTime(date);
        return a.get(java.util.Calendar.YEAR) == b.get(java.util.Calendar.YEAR) && a.get(java.util.Calendar.DAY_OF_YEAR) == b.get(java.util.Calendar.DAY_OF_YEAR);
    }

    /** Today as yyyy-MM-dd (the key of per-day counters). */
    public static String getTodayDate() {
        return getCurrentDate("yyyy-MM-dd");
    }

    /** The device's first non-loopback address (IPv4 when asked), or "". */
    public static String getMyIpAddress(boolean useIPv4) {
        try {
            for (java.net.NetworkInterface nif : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces())) {
                for (java.net.InetAddress addr : java.util.Collections.list(nif.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) continue;
                    boolean v4 = addr instanceof java.net.Inet4Address;
                    if (useIPv4 == v4) return addr.getHostAddress();
                }
            }
        } catch (Exception ignored) { }
        return "";
    }

    /** One conversation id for two players, the same from either side. */
    public static long createConversationId(int playerId, int otherPlayerId) {
        return ((long) Math.min(playerId, otherPlayerId) << 32) | (Math.max(playerId, otherPlayerId) & 0xffffffffL);
    }

    /** Shows a player's mini profile card over the screen (the full profile from a screen without fragments). */
    public static void openMiniProfile(Activity activity, int playerId, Object team, Object extra) {
        if (activity == null || playerId <= 0) return;
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            com.norvirex.norvirex.login.MiniPlayerProfileFragment.newInstance(playerId).show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), "mini_player_profile");
            return;
        }
        activity.startActivity(new Intent(activity, PlayerProfileActivity.class).putExtra("playerId", playerId));
    }

    /** The notification nudge: picture, title, message, turn-on and not-now buttons (btnPositive/btnNegative). */
    public static Dialog showNotificationNudgeDialog(Activity activity, int imageRes, String title, String message,
                                                     String positive, String negative, View.OnClickListener listener) {
        Dialog dialog = showAlertDialog(activity, imageRes, title, message, positive, negative, listener, true);
        View yes = dialog.findViewById(R.id.btnAction), no = dialog.findViewById(R.id.btnCancel);
        if (yes != null) yes.setId(R.id.btnPositive);
        if (no != null) no.setId(R.id.btnNegative);
        return dialog;
    }

    /** Not now: the nudge waits 15 days from now. */
    public static void dismissNotificationNudge(Context context) {
        SharedPrefs.getInstance(context, AppConstants.PREF_NAME).putLong("key_last_notification_dialog_nudge_time", System.currentTimeMillis());
    }

    /** A screen with a text box: the window resizes above the keyboard. */
    public static void configureWindow(Activity activity) {
        if (activity != null && activity.getWindow() != null) activity.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /** Opens a player's profile screen. */
    public static void openPlayerProfile(Activity activity, int playerId, Object team, Object extra) {
        openMiniProfile(activity, playerId, team, extra);
    }

    private static java.lang.ref.WeakReference<Dialog> activityLoader;

    /** Shows (true) or hides (false) the loader over a screen while it waits for another. */
    public static void setActivityLoading(Activity activity, boolean loading) {
        Dialog old = activityLoader == null ? null : activityLoader.get();
        if (old != null && old.isShowing()) old.dismiss();
        activityLoader = loading && activity != null ? new java.lang.ref.WeakReference<>(showLoader(activity, true)) : null;
    }

    /** A form field holds something (not only spaces). */
    public static boolean isFieldValid(android.widget.TextView field) {
        return field != null && !isEmptyString(field.getText().toString().trim());
    }

    /** A drawable of the app's resources (null for 0). */
    public static android.graphics.drawable.Drawable getDrawableFromResource(int resId, Context context) {
        return resId == 0 || context == null ? null : androidx.core.content.ContextCompat.getDrawable(context, resId);
    }

    /** Screen set-up hook run before a screen's layout; nothing to prepare on this build. */
    public static void initScreen() {
    }

    /** The first part of text matching regex, or null. */
    public static String findMatch(String text, String regex) {
        if (text == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(text);
        return m.find() ? m.group() : null;
    }

    /** Makes each of the words in the text view's text clickable with its span. */
    public static void makeLinks(TextView textView, String[] links, android.text.style.ClickableSpan[] spans) {
        SpannableString text = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            int start = text.toString().indexOf(links[i]);
            if (start >= 0) text.setSpan(spans[i], start, start + links[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(android.text.method.LinkMovementMethod.getInstance());
        textView.setText(text, TextView.BufferType.SPANNABLE);
    }

    /** Opens a web page in the browser (sponsor sites, "more info" links). */
    public static void openWebUrl(Context context, String url) {
        if (!isEmptyString(url)) openUrl(context, url);
    }

    /** Shows text in a tooltip under view; listener hears when it closes. */
    public static void showTooltip(android.app.Activity activity, View view, String text, app.tooltip.Tooltip.TooltipListener listener) {
        if (activity == null || view == null || isEmptyString(text)) return;
        app.tooltip.Tooltip.make(activity, new app.tooltip.Tooltip.Builder(101).withStyleId(com.norvirex.gcc.R.style.ToolTipLayout)
                .anchor(view, app.tooltip.Tooltip.ToolTipPosition.BOTTOM).text(text).withCallback(listener).build()).show();
    }


    /** What a player's or team's QR tag holds: the link to its profile, which the app's scanner opens. */
    public static String getQrCodeContent(String type, int id, String name) {
        String slug = name == null ? "" : name.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
        return "https://scoreapp.example/" + ("tournament".equals(type) ? type : type + "-profile") + "/" + id + "/" + slug;
    }

    /** Removes the app's files, caches and databases (the user asked to clear all app data). */
    public static void clearApplicationData(Context context) {
        java.io.File data = context.getFilesDir().getParentFile();
        String[] names = data == null ? null : data.list();
        if (names == null) return;
        for (String name : names) {
            if (!name.equals("lib")) deleteRecursively(new java.io.File(data, name));
        }
    }

    private static void deleteRecursively(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) for (java.io.File child : children) deleteRecursively(child);
        file.delete();
    }


    /** Shares the file at the path (its mime type, with the text when withText) through the chooser. */
    public static void shareFile(Context context, String mimeType, String path, String chooserTitle, String text,
                                 boolean withText, String contentType, String contentName) {
        if (context == null || isEmptyString(path)) return;
        java.io.File file = new java.io.File(path);
        Uri uri;
        try {
            uri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (RuntimeException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType(mimeType).putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (withText && !isEmptyString(text)) intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /** A bottom message; type 1 success, 2 error, 3 warning (as showActionDialog). */
    public static void showSnackbar(Activity activity, String message, int type, boolean showClose) {
        showActionDialog(activity, app.widget.ActionDialog.Position.BOTTOM, 4000, "", message, type, showClose, "", null, "", null);
    }

    /** The name of the side that a score row belongs to (team A's or team B's name in the match). */
    public static String getTeamName(com.norvirex.norvirex.model.Match match, com.norvirex.norvirex.model.MatchScore score) {
        if (match == null || score == null) return "";
        return score.getFkTeamId() == match.getFkBTeamID() ? match.getTeamB() : match.getTeamA();
    }

    /** The text with each of the given parts in bold (a score change: the team and its new total). */
    public static SpannableString formatRunChanges(Context context, String text, java.util.List<String> parts) {
        SpannableString s = new SpannableString(text);
        for (String part : parts) {
            int at = part == null || part.isEmpty() ? -1 : text.indexOf(part);
            if (at >= 0) s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), at, at + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /** A short alert message of a type (1 error, 2 success, 3 warning), shown as a toast. */
    public static void showAlert(Context context, String message, int type, boolean isLong) {
        showToast(context, message, type, isLong);
    }

    /** The whole number a text holds, 0 when it holds none. */
    public static int stringToInt(String text) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A short press pulse on a tapped icon. */
    public static void animateClick(Context context, ImageView view) {
        if (view == null) return;
        view.animate().scaleX(0.8f).scaleY(0.8f).setDuration(80)
                .withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(80).start()).start();
    }

    /** Remembers that the user goes on as a guest (signed out, browsing). */
    public static void setGuestMode(Context context, boolean guest) {
        SharedPrefs.getInstance(context, AppConstants.PREF_NAME).putBoolean("pref_guest_mode", guest);
    }

    /** True on an emulator (or a test host), where capture hardware is missing. */
    public static boolean isEmulator() {
        String fp = android.os.Build.FINGERPRINT == null ? "" : android.os.Build.FINGERPRINT;
        return fp.startsWith("generic") || fp.contains("robolectric") || android.os.Build.MODEL.contains("Emulator");
    }

    /** "1st Inning", "2nd Inning", ... for an innings number. */
    public static String getInningLabel(int inning) {
        String suffix = inning % 100 >= 11 && inning % 100 <= 13 ? "th" : inning % 10 == 1 ? "st" : inning % 10 == 2 ? "nd" : inning % 10 == 3 ? "rd" : "th";
        return inning + suffix + " Inning";
    }

    /** A multi-innings score "120/5 & 80/2" shown one innings a line. */
    public static String formatScoreSummary(String summary) {
        return summary == null ? "" : summary.replaceAll("\\s*&\\s*", " &\n");
    }

    /** A practice match (no records kept). */
    public static boolean isPracticeType(String matchType) {
        return matchType != null && matchType.toLowerCase().contains("practice");
    }

    /** A match type with limited insights: pair cricket or a hundred-ball match. */
    public static boolean isLimitedType(String matchType) {
        return isUnsupportedType(matchType) || isDisabledType(matchType);
    }

    /** The system navigation bar's height in pixels, or the fallback (in dp) when the system gives none. */
    public static int getNavigationBarHeight(Context context, int fallbackDp) {
        if (context == null) return 0;
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dpToPx(context, fallbackDp);
    }

    /** Ball-by-ball scoring (a hundred-ball match): figures count balls, not overs. */
    public static boolean isBallByBallMode(String matchType) {
        return isBallBasedMatchType(matchType);
    }

    /** Screen set-up before setContentView: vector drawables from resources on older devices. */
    public static void initialize() {
        androidx.appcompat.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /** A security pin as the API takes it: Base64 of its UTF-8 bytes. */
    public static String encodePin(String pin) {
        return pin == null ? "" : android.util.Base64.encodeToString(pin.getBytes(java.nio.charset.StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
    }

    /** The guide's language link: the app's language list. */
    public static void openLanguageSelection(Activity activity) {
        showLanguageDialog(activity);
    }

    /** Flashes the view's background from one colour to another (a field the user must fill). */
    public static void animateBackgroundColor(View view, int fromColor, int toColor) {
        if (view == null) return;
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofObject(new android.animation.ArgbEvaluator(), fromColor, toColor);
        animator.setDuration(1500);
        animator.addUpdateListener(a -> view.setBackgroundColor((int) a.getAnimatedValue()));
        animator.start();
    }

    /** The name of the match's side with that team id (team A's unless it is team B's). */
    public static String getTeamFromMatch(com.norvirex.norvirex.model.Match match, int teamId) {
        return match == null ? "" : teamId == match.getFkBTeamID() ? match.getTeamB() : match.getTeamA();
    }

    public static void loadLottiesAnimationFromUrl(Context context, LottieAnimationView view, String url) {
        loadLottieAnimation(context, view, url);
    }

    public static CharSequence getStringSpan(Context context, int resId) {
        return getStyledText(context, resId);
    }

    /** Whether the date lies within from..to, all three as dd-MM-yyyy; false when one can't be read. */
    public static boolean isDateInRange(String date, String from, String to) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH);
        try {
            java.util.Date d = f.parse(date);
            return !d.before(f.parse(from)) && !d.after(f.parse(to));
        } catch (Exception e) {
            return false;
        }
    }

    /** True when no user is signed in any more (no session to go on with). */
    public static boolean isSessionExpired(Context context) {
        return !isLoggedIn(context);
    }

    /** Leaving a screen that is its task's root opens home instead of closing the app. */
    public static boolean shouldOpenHome(Activity activity) {
        return activity != null && activity.isTaskRoot();
    }

    public static void setTransition(Activity activity, boolean forward) {
        animateActivityTransition(activity, forward);
    }

    public static void showSuccessMessage(Context context, String message, int type, boolean isLong) {
        showToast(context, message, type, isLong);
    }

    public static Dialog showDialogWithActions(Context context, String title, String message, String note, boolean cancelable,
                                               int type, String positive, String negative, View.OnClickListener listener,
                                               boolean dismissOnClick) {
        return showAlertDialog(context, 0, title, message, note, cancelable, type, positive, negative, listener, dismissOnClick);
    }

    public static ProgressDialog showDefaultProgressDialog(Context context, boolean cancelable) {
        return showProgress(context, cancelable);
    }

    public static void showStatusMessage(Context context, String message, int type, boolean isLong) {
        showToast(context, message, type, isLong);
    }

    public static Drawable getDrawable(int resId, Context context) {
        return getDrawableCompat(resId, context);
    }

    public static void applyStartTransition(Activity activity, boolean forward) {
        applyActivityTransition(activity, forward);
    }

    /** The back transition, for screens that close themselves. */
    public static void overridePendingTransitionExit(Activity activity) {
        applyTransition(activity, false);
    }

    /** The bitmap flipped left to right. */
    public static Bitmap mirrorBitmap(Bitmap source) {
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.preScale(-1, 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, false);
    }

    /** A width x height banner in the background colour with the title (and the subtitle under it) centred in the text colour. */
    public static Bitmap createTextBannerBitmap(Context context, int width, int height, int textColorRes, int bgColorRes,
                                                int titleSize, String title, int subtitleSize, String subtitle) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        canvas.drawColor(ContextCompat.getColor(context, bgColorRes));
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, textColorRes));
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        paint.setTextSize(titleSize);
        float y = isEmptyString(subtitle) ? (height + titleSize * 0.7f) / 2 : height / 2f;
        canvas.drawText(title == null ? "" : title, width / 2f, y, paint);
        if (!isEmptyString(subtitle)) {
            paint.setTextSize(subtitleSize);
            canvas.drawText(subtitle, width / 2f, y + subtitleSize, paint);
        }
        return bitmap;
    }

    /** A not-allowed answer (code 1910): its message in a dialog; OK closes the screen when finish. */
    public static void handleApiError(final Activity activity, com.norvirex.norvirex.api.response.ErrorResponse err, final boolean finish) {
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity).setCancelable(false)
                .setMessage(err != null && !isEmptyString(err.getMessage()) ? err.getMessage() : activity.getString(com.norvirex.norvirex.R.string.something_wrong))
                .setPositiveButton(com.norvirex.norvirex.R.string.btn_ok, (dialog, which) -> {
                    if (finish) activity.finish();
                }).show();
    }

    /** Remembers that the pro upsell screen was shown (a pref, read back with the same key). */
    public static void setProScreenShown(Context context, boolean shown) {
        SharedPrefs.getInstance(context, AppConstants.norvirexPref).putBoolean("pref_pro_screen_shown", shown);
    }
    /** text with each of the bold words set in bold (every occurrence). */
    public static android.text.SpannableString formatBoldText(Context context, String text, java.util.ArrayList<String> bold) {
        android.text.SpannableString span = new android.text.SpannableString(text == null ? "" : text);
        for (String word : bold) {
            for (int at = isEmptyString(word) ? -1 : span.toString().indexOf(word); at >= 0; at = span.toString().indexOf(word, at + word.length()))
                span.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), at, at + word.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public static CharSequence formatTitle(Context context, String text, java.util.ArrayList<String> bold) {
        return formatBoldText(context, text, bold);
    }

    /** title with its subtitle word in bold. */
    public static CharSequence getTitleWithSubtitle(Context context, String title, String subtitle) {
        java.util.ArrayList<String> bold = new java.util.ArrayList<>();
        bold.add(subtitle);
        return formatTitle(context, title, bold);
    }

    /** The title band drawn above a shared card's capture. */
    public static Bitmap createTitleBitmap(Context context, int width, int height, int textColorRes, int bgColorRes,
                                           int titleSize, String title, int subtitleSize, String subtitle) {
        return createTextBannerBitmap(context, width, height, textColorRes, bgColorRes, titleSize, title, subtitleSize, subtitle);
    }

    /** A short bounce of an action icon (share, comment); nothing when the view is absent. */
    public static void animateIcon(Context context, View view) {
        if (view == null) return;
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(120).withEndAction(() -> view.animate().scaleX(1f).scaleY(1f).setDuration(120).start()).start();
    }

    /** The reaction flags and totals of a post or comment, in R.array.reaction_value order. */
    static int[][] reactionsOf(Object item) {
        if (item instanceof com.norvirex.norvirex.model.MainNewsFeed) {
            com.norvirex.norvirex.model.MainNewsFeed f = (com.norvirex.norvirex.model.MainNewsFeed) item;
            return new int[][]{{f.getIsLike(), f.getIsLove(), f.getIsRespect(), f.getIsWellplay(), f.getIsWow(), f.getIsSad()},
                    {f.getTotalLikes(), f.getTotalLove(), f.getTotalRespect(), f.getTotalWellplay(), f.getTotalWow(), f.getTotalSad()}};
        }
        com.norvirex.norvirex.model.NewsfeedComment c = (com.norvirex.norvirex.model.NewsfeedComment) item;
        return new int[][]{{c.getIsLike(), c.getIsLove(), c.getIsRespect(), c.getIsWellplay(), c.getIsWow(), c.getIsSad()},
                {c.getTotalLikes(), c.getTotalLove(), c.getTotalRespect(), c.getTotalWellplay(), c.getTotalWow(), c.getTotalSad()}};
    }

    /** The index of the viewer's reaction (R.array.reaction_value order), or -1. */
    public static int myReaction(Object item) {
        int[] mine = reactionsOf(item)[0];
        for (int i = 0; i < mine.length; i++) if (mine[i] == 1) return i;
        return -1;
    }

    public static boolean hasReacted(com.norvirex.norvirex.model.MainNewsFeed item) { return myReaction(item) >= 0; }
    public static boolean isLiked(com.norvirex.norvirex.model.MainNewsFeed item) { return myReaction(item) >= 0; }
    public static boolean isLiked(com.norvirex.norvirex.model.NewsfeedComment item) { return myReaction(item) >= 0; }

    /**
     * Icons of the most given reactions, at most count, most given last: the array is right-aligned and 0 fills the
     * slots in front (two kinds given, count 3: {0, second, first}).
     */
    public static int[] getReactionIcons(Object item, int count) {
        final int[] totals = reactionsOf(item)[1];
        java.util.List<Integer> kinds = new java.util.ArrayList<>();
        for (int i = 0; i < totals.length; i++) if (totals[i] > 0) kinds.add(i);
        java.util.Collections.sort(kinds, (a, b) -> totals[a] - totals[b]);
        int[] res = new int[count];
        for (int i = 0; i < count && i < kinds.size(); i++)
            res[count - 1 - i] = app.common.base.widget.ReactionPopup.ICONS[kinds.get(kinds.size() - 1 - i)];
        return res;
    }

    public static app.common.base.widget.ReactionPopup getReactionPopup(Activity activity) { return new app.common.base.widget.ReactionPopup(activity); }
    public static app.common.base.widget.ReactionPopup createReactionPopup(Activity activity) { return getReactionPopup(activity); }

    /** The like button shows the viewer's reaction (its icon and name), or a plain "Like". */
    public static void setLikeButton(Context context, Object item, TextView button) {
        if (button == null) return;
        int mine = myReaction(item);
        String name = mine < 0 ? "like" : context.getResources().getStringArray(com.norvirex.norvirex.R.array.reaction_value)[mine];
        button.setText(Character.toUpperCase(name.charAt(0)) + name.substring(1));
        button.setCompoundDrawablesWithIntrinsicBounds(mine < 0 ? com.norvirex.norvirex.R.drawable.like : app.common.base.widget.ReactionPopup.ICONS[mine], 0, 0, 0);
    }

    /** Tells a signed-out user the action needs an account and offers sign-up. */
    public static void showLoginRequired(Context context) {
        if (context == null) return;
        new AlertDialog.Builder(context).setMessage(com.norvirex.norvirex.R.string.login_required_msg)
                .setPositiveButton(com.norvirex.norvirex.R.string.login_required_btn, (d, w) -> context.startActivity(new Intent(context, com.norvirex.norvirex.login.SignUpActivity.class)))
                .setNegativeButton(com.norvirex.norvirex.R.string.btn_later, null).show();
    }

    /** Offers the pro plans. */
    public static void showUpgradeDialog(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(com.norvirex.norvirex.R.string.upgrade_plan_msg)
                .setPositiveButton(com.norvirex.norvirex.R.string.go_pro_today, (d, w) -> activity.startActivity(new Intent(activity, GoProActivityKt.class)))
                .setNegativeButton(com.norvirex.norvirex.R.string.btn_later, null).show();
    }

    /** Opens the app's store page. */
    public static void rateApp(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(com.norvirex.norvirex.R.string.app_playstore_url))));
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The signed-in user's country, else the one chosen on this device (0 when none). */
    public static int getCurrentCountryId(Context context) {
        if (!com.norvirex.norvirex.NorviRex.getInstance().isLoggedOut() && com.norvirex.norvirex.NorviRex.getInstance().getCurrentUser().getCountryId() > 0)
            return com.norvirex.norvirex.NorviRex.getInstance().getCurrentUser().getCountryId();
        return SharedPrefs.getInstance(context, AppConstants.norvirexPref).getInteger("pref_country_id");
    }

    /** An optional request value: null (left out of the request) when empty. */
    public static String toRequestValue(String value) {
        return isEmptyString(value) ? null : value;
    }

    /** A dialog with a picture, title, message and two buttons (ids btnPositive, btnNegative) that report to listener, then close it. */
    public static void showAlert(Context context, int imageRes, String title, CharSequence message, String positive, String negative,
                                 boolean cancelable, View.OnClickListener listener) {
        android.widget.LinearLayout box = new android.widget.LinearLayout(context);
        box.setOrientation(android.widget.LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        image.setImageResource(imageRes);
        box.addView(image);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(box).setTitle(title).setMessage(message).setCancelable(cancelable).create();
        int[] ids = {com.norvirex.norvirex.R.id.btnPositive, com.norvirex.norvirex.R.id.btnNegative};
        String[] labels = {positive, negative};
        for (int i = 0; i < 2; i++) {
            android.widget.Button button = new android.widget.Button(context);
            button.setId(ids[i]);
            button.setText(labels[i]);
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onClick(v);
            });
            box.addView(button);
        }
        dialog.show();
    }

    public static void showProImageDialog(Context context, int imageRes, String title, CharSequence message, String positive, String negative,
                                          boolean cancelable, View.OnClickListener listener) {
        showAlert(context, imageRes, title, message, positive, negative, cancelable, listener);
    }

    /** Sends text through WhatsApp to number (the rating screen's order of arguments). */
    public static void shareOnWhatsapp(Context context, String text, String number) {
        openWhatsApp(context, text, number);
    }

    /** This app's version name. */
    public static String getAppVersion() {
        return getAppVersionName(com.norvirex.norvirex.NorviRex.getInstance());
    }

    /** The pop of a reaction label once the reaction is saved; nothing when the view is absent. */
    public static void playReactionAnimation(Context context, View view) {
        if (view == null) return;
        view.setScaleX(0.6f);
        view.setScaleY(0.6f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(250).setInterpolator(new android.view.animation.OvershootInterpolator()).start();
    }

    public static void showReactionAnimation(Context context, View view) {
        playReactionAnimation(context, view);
    }

    public static void showImageDialog(Context context, int imageRes, String title, CharSequence message, String positive, String negative,
                                       boolean cancelable, View.OnClickListener listener) {
        showAlert(context, imageRes, title, message, positive, negative, cancelable, listener);
    }

    /** Loads a sponsor banner into its view (as loadImage). */
    public static void loadBannerAd(Context context, String url, ImageView view, boolean circle, boolean showPlaceholder,
                                    int placeholder, boolean isLocal, Object file, String size, String folder) {
        loadImage(context, url, view, circle, showPlaceholder, placeholder, isLocal, file, size, folder);
    }

    public static String changeDateformate(String date, String fromPattern, String toPattern) {
        return changeDateFormat(date, fromPattern, toPattern);
    }

    /** A match type whose insights are not offered (pair cricket, hundred-ball). */
    public static boolean isUnsupportedInsightsMatch(String matchType) {
        return isLimitedType(matchType);
    }

    public static Drawable getVectorDrawable(int resId, Context context) {
        return getDrawableCompat(resId, context);
    }

    public static void showNotAllowedAlert(Activity activity, com.norvirex.norvirex.api.response.ErrorResponse err, boolean finish) {
        handleApiError(activity, err, finish);
    }

    /** A sponsor's redirection: a web page for "url" with its address, else null (the caller handles the rest). */
    public static Intent getRedirectionIntent(Context context, String type, String id) {
        return "url".equalsIgnoreCase(type) && !isEmptyString(id) ? new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(id)) : null;
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /** Opens a WhatsApp chat with the contact number, the message filled in; false when there is no number or no app. */
    public static boolean showContactDialog(Activity activity, String message, String contact) {
        if (activity == null || isEmptyString(contact)) return false;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://wa.me/" + contact.replaceAll("[^0-9]", "") + "?text=" + android.net.Uri.encode(message))));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Up to three choices (positive, natural, negative; an empty label hides its button); natural and negative close it, positive too when dismissOnPositive. */
    public static Dialog showOptionDialog(Context context, String title, String message, String note, String positive, String natural,
                                          String negative, boolean cancelable, View.OnClickListener listener, boolean dismissOnPositive) {
        Dialog dialog = new Dialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_app_option, null);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        setOrHide(root.findViewById(R.id.tvDialogTitle), title);
        setOrHide(root.findViewById(R.id.tvDialogMessage), message);
        setOrHide(root.findViewById(R.id.tvDialogNote), note);
        String[] labels = {positive, natural, negative};
        int[] ids = {R.id.btnPositive, R.id.btnNatural, R.id.btnNegative};
        for (int i = 0; i < 3; i++) {
            Button b = root.findViewById(ids[i]);
            setOrHide(b, labels[i]);
            boolean close = i > 0 || dismissOnPositive;
            b.setOnClickListener(v -> {
                if (close) dismissDialog(dialog);
                if (listener != null) listener.onClick(v);
            });
        }
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) dialog.show();
        return dialog;
    }

    /** A count that is set (over reductions and the like are empty at zero). */
    public static boolean isEmpty(int value) {
        return value <= 0;
    }

    /** The name of the side with this team id in the match. */
    public static String getTeamNameById(com.norvirex.norvirex.model.Match match, int teamId) {
        if (match == null) return "";
        return teamId == match.getFkBTeamID() ? match.getTeamB() : match.getTeamA();
    }

    /** "Side 1st" as the end-of-match card heads a side's first innings: "Side 1st Inn". */
    public static String formatFirstInningName(String name) {
        return name + " Inn";
    }

    public static String formatSecondInningName(String name) {
        return formatFirstInningName(name);
    }

    /** A match setting the server sent for this match ("" when none). */
    private static String matchSetting(String key, int matchId) {
        String v = SharedPrefs.getInstance(com.norvirex.norvirex.NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref).getString(key + "-" + matchId, "");
        return v == null ? "" : v;
    }

    /** The over being bowled is one the match settings name ("wide_no_balls_ignore_for_these_overs", e.g. "1,20"): its wide/no-ball rules apply. */
    public static boolean hasMatchRules(com.norvirex.norvirex.model.Match match, com.norvirex.norvirex.model.MatchScore score) {
        if (match == null || score == null) return false;
        String over = String.valueOf(stringToInt(String.valueOf(score.getOversPlayed()).split("\\.")[0]) + 1);
        for (String o : matchSetting("key_wide_no_ball_ingnor_these_overs", match.getPkMatchId()).split("[,\\s]+")) {
            if (o.equals(over)) return true;
        }
        return false;
    }

    private static boolean ruleIgnores(int matchId, String setting) {
        return java.util.Arrays.asList(matchSetting("key_wide_no_balls_ignore_rules", matchId).split("[,\\s]+")).contains(setting);
    }

    /** In those overs a wide is not a legal delivery whatever the match setting. */
    public static boolean isWideNotLegalByRule(int matchId) {
        return ruleIgnores(matchId, "wides_legal_delivery");
    }

    public static boolean isNoBallNotLegalByRule(int matchId) {
        return ruleIgnores(matchId, "no_balls_legal_delivery");
    }

    /** In those overs a wide costs one run, not the match's wide runs. */
    public static boolean isFixedWideRun(int matchId) {
        return ruleIgnores(matchId, "wides_runs");
    }

    public static boolean isFixedNoBallRun(int matchId) {
        return ruleIgnores(matchId, "no_balls_runs");
    }

    /** The overs at the ball being recorded: "3.2" with a legal ball is "3.3" ("3.5" gives "4"); an extra leaves it. */
    public static String formatOvers(String overs, boolean extraBall) {
        if (extraBall || overs == null || overs.isEmpty()) return overs;
        String[] p = overs.split("\\.");
        int over = stringToInt(p[0]), ball = p.length > 1 ? stringToInt(p[1]) + 1 : 1;
        return ball >= 6 ? String.valueOf(over + 1) : over + "." + ball;
    }

    /** A phone number as typed: digits, optionally after a leading +, 6 to 15 of them. */
    public static boolean isValidPhoneNumber(String number) {
        return number != null && number.trim().matches("\\+?[0-9]{6,15}");
    }

    /** The number without the signed-in user's country code (+91 9876543210 gives 9876543210); other numbers as given. */
    public static String getMobileNumberByRemovingCountryCode(String number) {
        if (number == null) return "";
        com.norvirex.norvirex.NorviRex app = com.norvirex.norvirex.NorviRex.getApp();
        com.norvirex.norvirex.model.Country country = app == null || app.getCurrentUser() == null || app.getLocalStore() == null ? null
                : app.getLocalStore().getCountry(app.getCurrentUser().getCountryId());
        String code = country == null || country.getCountryCode() == null ? "" : country.getCountryCode().replace("+", "");
        String n = number.startsWith("+") ? number.substring(1) : number;
        return number.startsWith("+") && !code.isEmpty() && n.startsWith(code) ? n.substring(code.length()) : number;
    }

    /** A full-screen editor opens over the form: the form's keyboard goes away while it is shown. */
    public static void setEditorVisible(Activity activity, boolean visible) {
        if (visible) hideSoftKeyboard(activity);
    }

    /** The closing dialog of a listing that was sent for review: title, message and an OK (btnAction). */
    public static Dialog showServiceSuccessDialog(Activity activity, String message, String title, int typeId, View.OnClickListener listener) {
        return showAlertDialog(activity, title, message, "", false, 2, activity.getString(com.norvirex.norvirex.R.string.btn_ok), "", listener, true);
    }

    /** The camera-or-gallery chooser (dialog_select_image): a tap tells the screen through its callbacks. */
    public static Dialog showImagePickerDialog(Activity activity, app.booking.ImagePickerCallbacks callbacks, boolean showVideo, String title) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(com.norvirex.norvirex.R.layout.dialog_select_image);
        ((TextView) dialog.findViewById(com.norvirex.norvirex.R.id.txt_title)).setText(title);
        ((TextView) dialog.findViewById(com.norvirex.norvirex.R.id.tvCamera)).setText(com.norvirex.norvirex.R.string.take_a_photo);
        ((TextView) dialog.findViewById(com.norvirex.norvirex.R.id.tvGallery)).setText(com.norvirex.norvirex.R.string.choose_from_gallery);
        dialog.findViewById(com.norvirex.norvirex.R.id.rel_camera).setOnClickListener(v -> { dialog.dismiss(); callbacks.cameraChosen(); });
        dialog.findViewById(com.norvirex.norvirex.R.id.rel_gallery).setOnClickListener(v -> { dialog.dismiss(); callbacks.galleryChosen(); });
        dialog.show();
        return dialog;
    }

    /** isValidPhoneNumber under the name the shop form calls. */
    public static boolean isValidMobileNumber(String number) {
        return isValidPhoneNumber(number);
    }

    public static boolean isValidPhone(String number) {
        return isValidPhoneNumber(number);
    }

    /** showImagePickerDialog under the name the coach form calls. */
    public static Dialog showPickerDialog(Activity activity, app.booking.ImagePickerCallbacks callbacks, boolean showVideo, String title) {
        return showImagePickerDialog(activity, callbacks, showVideo, title);
    }

    /** loadImage under the name the coach form calls (a person's photo from its folder). */
    public static void loadProfilePhoto(Context context, String url, ImageView view, boolean circle, boolean showPlaceholder,
                                        int placeholder, boolean isLocal, Object file, String size, String folder) {
        loadImage(context, url, view, circle, showPlaceholder, placeholder, isLocal, file, size, folder);
    }

    /** The forward/back screen transition (alias of activityChangeAnimation). */
    public static void activityOpenAnimation(Activity activity, boolean forward) { activityChangeAnimation(activity, forward); }

    /** Opens the soft keyboard on a view (alias of showKeyboard). */
    public static void showSoftKeyboard(Context context, View view) { showKeyboard(context, view); }

    /** A score summary laid out one innings a line (alias of formatScoreSummary). */
    public static String formatScore(String summary) { return formatScoreSummary(summary); }

    /** The start-match form's date ("EE, MMM dd yyyy hh:mm a") in SERVER_DATE_FORMAT; other text goes through formatDateForApi. */
    public static String toServerDateTime(String shown) {
        Date d = parseDate(shown, "EE, MMM dd yyyy hh:mm a");
        return d == null ? formatDateForApi(shown) : new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH).format(d);
    }

    public static String formatDateForServer(String shown) { return toServerDateTime(shown); }

    /** The device's time-zone id (e.g. Asia/Kolkata), stored with a new match. */
    public static String getTimeZoneId() { return java.util.TimeZone.getDefault().getID(); }

    /** getHighlightedText under the names the start-match info line calls. */
    public static SpannableString getClickableSpanText(Context context, String text, String words, int color, float size) { return getHighlightedText(context, text, words, color, size); }
    public static SpannableString getClickableText(Context context, String text, String words, int color, float size) { return getHighlightedText(context, text, words, color, size); }
    public static SpannableString getSpannableText(Context context, String text, String words, int color, float size) { return getHighlightedText(context, text, words, color, size); }

    /** Aliases the start-match form calls: transition, headers, language, title. */
    public static void applyEnterAnimation(Activity activity, boolean forward) { applyTransition(activity, forward); }
    public static String getClientId(Context context) { return getDeviceId(context); }
    public static String getSessionToken(Context context) { return getDeviceId(context); }
    public static String getDeviceType(Context context) { return getLanguageCode(context); }
    public static String getPlatformId(Context context) { return getLanguageCode(context); }
    public static void setToolbarTitle(String title, ActionBar actionBar, Context context) { updateActionBarTitle(title, actionBar, context); }

    /** Flashes a field the form wants filled: its background goes from one colour to the other and back twice. */
    public static void highlightViews(View view, int fromColor, int toColor) {
        android.animation.ValueAnimator a = android.animation.ValueAnimator.ofArgb(fromColor, toColor);
        a.setDuration(300);
        a.setRepeatCount(3);
        a.setRepeatMode(android.animation.ValueAnimator.REVERSE);
        a.addUpdateListener(v -> view.setBackgroundColor((Integer) v.getAnimatedValue()));
        a.start();
    }

    public static void animateBackground(View view, int fromColor, int toColor) { highlightViews(view, fromColor, toColor); }

    /** Blinks a view (alpha 1 to 0.2, repeated) until stopBlink. */
    public static void startBlink(Context context, View view) {
        android.view.animation.AlphaAnimation anim = new android.view.animation.AlphaAnimation(1f, 0.2f);
        anim.setDuration(500);
        anim.setRepeatMode(android.view.animation.Animation.REVERSE);
        anim.setRepeatCount(android.view.animation.Animation.INFINITE);
        view.startAnimation(anim);
    }

    public static void stopBlink(View view) { view.clearAnimation(); }

    /** The warning alert with an action and a cancel button and no note (the start-match form's player check). */
    public static Dialog showAlertDialog(Context context, String title, String message, String positive, String negative,
                                         boolean cancelable, View.OnClickListener listener, boolean dismissOnClick) {
        return showAlertDialog(context, 0, title, message, "", cancelable, 3, positive, negative, listener, dismissOnClick);
    }

    /** Aliases the round-mapping screen calls: its empty-state title, its success toast. */
    public static SpannableString formatTitle(Context context, String text, String boldPart) { return formatText(context, text, boldPart); }
    public static void showInfoToast(Context context, String message, int type, boolean isLong) { showToast(context, message, type, isLong); }

    /** Drops the cached user so the next call reads the access token saved last (after the server said the token expired). */
    public static void refreshAccessToken() { com.norvirex.norvirex.NorviRex.getInstance().clearCurrentUser(); }
    /** A ball's extra kind (ExtraTypeKeys ids) is a wide: WD or a wide counted as a legal ball. */
    public static boolean isWideBall(int extraTypeId) {
        return extraTypeId == 1 || extraTypeId == 9;
    }

    /** A no-ball of any kind: off the bat, with byes or leg byes, counted as a legal ball or not. */
    public static boolean isNoBall(int extraTypeId) {
        return extraTypeId == 2 || extraTypeId == 6 || extraTypeId == 7 || extraTypeId >= 10 && extraTypeId <= 12;
    }

    /** Roster calls carry the app's version code once the app is past its first API version. */
    public static boolean useVersionedApi() {
        return app.booking.api.ApiConstants.versionCode > 1;
    }

    public static void startActivitySlide(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    /** A picture dialog whose buttons are btnPositive and btnNegative; either click closes it, then the listener gets it. */
    public static Dialog showImageDialog(Context context, int imageRes, String title, String message, String positive,
                                         String negative, View.OnClickListener listener) {
        Dialog dialog = new Dialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_image_p01, null);
        dialog.setContentView(root);
        ((ImageView) root.findViewById(R.id.imgDialog)).setImageResource(imageRes);
        setOrHide(root.findViewById(R.id.tvDialogTitle), title);
        setOrHide(root.findViewById(R.id.tvDialogMessage), message);
        for (int id : new int[]{R.id.btnPositive, R.id.btnNegative}) {
            Button b = root.findViewById(id);
            setOrHide(b, id == R.id.btnPositive ? positive : negative);
            b.setOnClickListener(v -> {
                dismissDialog(dialog);
                if (listener != null) listener.onClick(v);
            });
        }
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) dialog.show();
        return dialog;
    }

    /** Opens a text message to phone with message filled in. */
    public static void sendContactMessage(Activity activity, String message, String phone) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)).putExtra("sms_body", message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static long lastAllowedClick;

    /** False for a tap within 600 ms of the last allowed one (a double tap). */
    public static boolean isClickAllowed() {
        long now = android.os.SystemClock.elapsedRealtime();
        if (now - lastAllowedClick < 600) return false;
        lastAllowedClick = now;
        return true;
    }

    /** The Hundred and pair cricket carry their own scoring rules, so the general match settings do not apply before the match exists. */
    public static boolean isSpecialMatchType(String matchType) {
        return isBallBasedMatchType(matchType) || isPairFormat(matchType);
    }

    /** The rules of the special match types (The Hundred, pair cricket) in a dialog. */
    public static void showInfoDialog(Activity activity) {
        new AlertDialog.Builder(activity).setTitle(R.string.match_type_rules_title).setMessage(R.string.match_type_rules)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showInfoScreen(Activity activity) { showInfoDialog(activity); }

    /** Power play is on for the match: says how its overs are set before the toss. */
    public static void showPowerPlayInfo(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.power_play_info_p03).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void navigateToNextStep(Activity activity) { showPowerPlayInfo(activity); }

    /** The first part of text that matches regex (e.g. a code in a message), or "". */
    public static String extractPattern(String text, String regex) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(text == null ? "" : text);
        return m.find() ? m.group() : "";
    }

    /** Sends a signed-out user to sign-up (marketplace actions need an account). */
    public static void openLogin(Context context) {
        if (context != null) context.startActivity(new Intent(context, com.norvirex.norvirex.login.SignUpActivity.class));
    }

    public static Drawable getIconDrawable(int resId, Context context) {
        return getDrawableCompat(resId, context);
    }

    public static void playLikeAnimation(Context context, View view) {
        animateView(context, view);
    }

    /** The guide's language link: moves guides to the next language (the caller shows the guide again). */
    public static void dismissLanguageShowcase(Context context) {
        switchGuideLanguage(context);
    }

    public static void markGuideShown(Context context) {
        switchGuideLanguage(context);
    }

    public static float dpToPixels(android.content.res.Resources resources, float dp) {
        return dp * resources.getDisplayMetrics().density;
    }

    public static void applyTransitionAnimation(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    /** Opens a WhatsApp chat with the text; false when no app on the device opens it. */
    public static boolean openWhatsAppChat(Context context, String text, String number) {
        Intent chat = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + (number == null ? "" : number.replaceAll("[^0-9]", "")) + "?text=" + Uri.encode(text == null ? "" : text)));
        if (context == null || chat.resolveActivity(context.getPackageManager()) == null) return false;
        context.startActivity(chat);
        return true;
    }

    /** How many words (runs of non-blanks) the text holds. */
    public static int countWords(String text) {
        String trimmed = text == null ? "" : text.trim();
        return trimmed.isEmpty() ? 0 : trimmed.split("\\s+").length;
    }

    public static void setClickableSpans(TextView textView, String[] links, android.text.style.ClickableSpan[] spans) {
        if (textView != null) makeLinks(textView, links, spans);
    }

    /** Opens the player's profile. */
    public static void openUserProfile(Activity activity, int userId, String name, String photo) {
        activity.startActivity(new Intent(activity, com.norvirex.norvirex.login.PlayerProfileActivity.class).putExtra("playerId", userId));
    }

    /** A picture dialog with a message and two buttons (btnPositive / btnNegative go to the listener). */
    public static Dialog showGraphicPopup(Activity activity, int imageRes, String title, String message, String positive,
                                          String negative, View.OnClickListener listener) {
        return showNotificationNudgeDialog(activity, imageRes, title, message, positive, negative, listener);
    }

    /** The same dialog for a server-given popup (its colour and picture link are not drawn). */
    public static Dialog showPopup(Activity activity, String color, boolean cancelable, String image, String title, String message,
                                   String positive, String negative, View.OnClickListener listener) {
        return showAlertDialog(activity, 0, title, message, positive, negative, listener, cancelable);
    }

    public static void shareBitmap(Context context, Bitmap bitmap, String text) {
        shareImage(context, bitmap, text);
    }

    /** A platform alert with up to two buttons; the listener gets BUTTON_POSITIVE / BUTTON_NEGATIVE. */
    public static AlertDialog showConfirmationDialog(Context context, String title, String message, String positive,
                                                     String negative, DialogInterface.OnClickListener listener, boolean cancelable) {
        return showAlertDialog(context, title, message, positive, negative, listener, cancelable);
    }

    /** The capture chooser: take a photo, pick one from the gallery and, with showVideo, record a video. */
    public static Dialog showCaptureChooserDialog(Activity activity, app.booking.ImagePickerCallbacks callbacks, boolean showVideo, String title) {
        Dialog dialog = showImagePickerDialog(activity, callbacks, showVideo, title);
        if (showVideo) {
            TextView video = new TextView(activity);
            video.setId(com.norvirex.norvirex.R.id.tvVideo);
            video.setText(com.norvirex.norvirex.R.string.record_a_video);
            video.setMinHeight((int) (48 * activity.getResources().getDisplayMetrics().density));
            video.setGravity(android.view.Gravity.CENTER_VERTICAL);
            video.setOnClickListener(v -> { dialog.dismiss(); callbacks.onVideoSelected(); });
            android.view.ViewGroup layVideo = dialog.findViewById(com.norvirex.norvirex.R.id.layVideo);
            layVideo.addView(video);
            layVideo.setVisibility(View.VISIBLE);
        }
        return dialog;
    }

    /** The gallery chooser: take a photo, or pick from the gallery (several photos at once with multiple). */
    public static Dialog showGalleryChooserDialog(Activity activity, app.booking.ImagePickerCallbacks callbacks, boolean multiple, String title) {
        Dialog dialog = showImagePickerDialog(activity, callbacks, false, title);
        if (multiple) dialog.findViewById(com.norvirex.norvirex.R.id.rel_gallery).setOnClickListener(v -> { dialog.dismiss(); callbacks.onMultipleGallerySelected(); });
        return dialog;
    }

    /** A file's size for the log, e.g. "1.5 MB". */
    public static String getFileSize(java.io.File file) {
        long bytes = file.length();
        return bytes < 1024 ? bytes + " B" : bytes < 1024 * 1024 ? String.format(java.util.Locale.US, "%.1f KB", bytes / 1024f)
                : String.format(java.util.Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }

    /** Writes the bitmap as name.jpg in the app's cache; on failure the returned file does not exist. */
    public static java.io.File saveBitmapToFile(Context context, Bitmap bitmap, String name) {
        java.io.File file = new java.io.File(context.getCacheDir(), name + ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            file.delete();
        }
        return file;
    }

    /** Writes the bitmap as a PNG into file, readable by all; a failed write deletes the file and rethrows. */
    public static void writePng(java.io.File file, Bitmap bitmap) throws java.io.IOException {
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 60 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
            out.flush();
        } catch (Exception e) {
            file.delete();
            throw e;
        }
        file.setReadable(true, false);
    }

    /** A Pro popup: title, description and two buttons (btnAction / btnCancel). */
    public static Dialog showPopupDialog(Context context, String title, String message, String positive, String negative,
                                         boolean cancelable, View.OnClickListener listener, boolean dismissOnClick) {
        return showAlertDialog(context, 0, title, message, "", cancelable, 0, positive, negative, listener, dismissOnClick);
    }

    public static boolean isInternetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /** The text with each occurrence of part in bold. */
    public static Spanned getStyledText(Context context, String text, String part) {
        SpannableString s = new SpannableString(text);
        for (int i = isEmptyString(part) ? -1 : text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length()))
            s.setSpan(new StyleSpan(Typeface.BOLD), i, i + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static void closeWithTransition(Activity activity) {
        finishActivity(activity);
    }

    public static void navigateUp(Activity activity) {
        finishActivity(activity);
    }

    /** The chase: runs to the target (a DLS revised one first), balls left of the (revised) overs at the match's balls an over, and the first side's score at this over. */
    public static com.norvirex.norvirex.model.ScoringSummaryData getScoringSummary(com.norvirex.norvirex.model.ScoringRuleData data) {
        com.norvirex.norvirex.model.MatchScore bat = data.battingTeamMatchDetail, bowl = data.bowlingTeamMatchDetail;
        int target = bat.getRevisedTarget() > 0 ? bat.getRevisedTarget() : bowl.getTotalRun() + 1;
        int perOver = isFiveBallFormat(data.match) ? 5 : 6;
        int left = ballsOf(isEmpty(bat.getRevisedOvers()) ? data.match.getOvers() : bat.getRevisedOvers(), perOver) - ballsOf(bat.getOversPlayed(), perOver);
        String at = com.norvirex.norvirex.NorviRex.getInstance().database.getScoreAtOver(bowl.getFkMatchId(), bowl.getFkTeamId(), bowl.getInning(), ballsOf(bat.getOversPlayed(), perOver) / perOver);
        return new com.norvirex.norvirex.model.ScoringSummaryData(bat.getTotalRun(), target, Math.max(left, 0), Math.max(left, 0), at);
    }

    /** Balls in overs written "overs.balls" ("3.2" is 20 at six an over). */
    private static int ballsOf(String overs, int perOver) {
        if (isEmpty(overs)) return 0;
        String[] part = overs.trim().split("\\.");
        return Integer.parseInt(part[0]) * perOver + (part.length > 1 && !part[1].isEmpty() ? Integer.parseInt(part[1]) : 0);
    }

    /** Runs needed an over of six from the balls left ("12.00"); "-" with no ball left. */
    public static String getRequiredRunRate(int balls, int runs) {
        return balls <= 0 ? "-" : String.format(java.util.Locale.US, "%.2f", runs * 6f / balls);
    }

    /** Runs needed per set of five balls (the hundred-ball format) from the balls left. */
    public static String getRequiredRateForBalls(int balls, int runs) {
        return balls <= 0 ? "-" : String.format(java.util.Locale.US, "%.2f", runs * 5f / balls);
    }

    /** Balls in overs "overs.balls" at six an over ("3.2" is 20). */
    public static int oversToBalls(String overs) {
        return ballsOf(overs, 6);
    }

    /** Overs "overs.balls" as a number of six-ball overs ("3.3" is 3.5). */
    public static float getOversAsDecimal(String overs) {
        return oversToBalls(overs) / 6f;
    }

    public static float getRunsPerBall(int runs, int balls) {
        return balls == 0 ? 0 : runs / (float) balls;
    }

    /** The total at this run rate over the innings' overs ("20" overs at "7.5" is "150"). */
    public static String getProjectedScore(String overs, String runRate) {
        return String.valueOf(Math.round(getOversAsDecimal(overs) * Float.parseFloat(runRate)));
    }

    /** The total at these runs a ball over the innings' balls (100 at "1.25" is "125"). */
    public static String getProjectedScoreForBalls(int balls, String runsPerBall) {
        return String.valueOf(Math.round(balls * Float.parseFloat(runsPerBall)));
    }

    /** Overs that are no number ("", "abc"). */
    public static boolean isInvalidOvers(String overs) {
        try {
            Double.parseDouble(overs);
            return false;
        } catch (Exception e) {
            return true;
        }
    }

    /** A wide or no-ball (ExtraTypeKeys ids) the match counts as a legal delivery: it moves the over and the ball count. */
    public static boolean isLegalBallExtra(int extraTypeId) {
        return extraTypeId >= 9 && extraTypeId <= 12;
    }

    public static String getTossWinnerName(com.norvirex.norvirex.model.Match match) {
        return match.getFkTossWonTeamID() == match.getFkBTeamID() ? match.getTeamB() : match.getTeamA();
    }

    /** What the toss winner chose: to bat when it bats first. */
    public static String getTossDecision(com.norvirex.norvirex.model.Match match) {
        return match.getFkTossWonTeamID() == match.getFkBatFirstTeamID() ? "elected to bat" : "elected to bowl";
    }

    /** A colour resource's colour; a value that is no resource id (showGuide's -3 and 0) gives none, so the guide's white text stays on the dimmed screen. */
    public static int getColorRes(Context context, int colorRes) {
        return colorRes > 0 ? androidx.core.content.ContextCompat.getColor(context, colorRes) : 0;
    }

    /** startBlink under the name the scoring screen calls (a live stream running). */
    public static void startBlinking(Context context, View view) { startBlink(context, view); }

    public static void clearAnimation(View view) { stopBlink(view); }

    /** Hides a view (GONE). */
    public static void gone(View view) { if (view != null) view.setVisibility(View.GONE); }

    /** Shows a view. */
    public static void visible(View view) { if (view != null) view.setVisibility(View.VISIBLE); }

    /** showKeyboard with the view first. */
    public static void showKeyboard(View view, Context context) { showKeyboard(context, view); }

    /** The picture alert with one action (positive) and an optional cancel (negative); the listener gets the click. */
    public static Dialog showAlertNew(Context context, int imageRes, String title, String message, String positive,
                                      String negative, View.OnClickListener listener) {
        return showAlertDialog(context, imageRes, title, message, positive, negative, listener, true);
    }

    /** A progress dialog; the second flag asks for no message. */
    public static ProgressDialog showProgressDialog(Context context, boolean cancelable, boolean withMessage) {
        return showProgressDialog(context, null, cancelable);
    }

    /** Plays a Lottie animation from a URL in the view. */
    public static void setLottieAnimation(Context context, com.airbnb.lottie.LottieAnimationView view, String url) {
        if (view == null) return;
        view.setAnimationFromUrl(url);
        view.playAnimation();
    }

    /** A note with its key part (e.g. the plan duration) in bold; the whole note when the part is absent. */
    public static CharSequence formatNote(Context context, String note, String bold) {
        android.text.SpannableString text = new android.text.SpannableString(note == null ? "" : note);
        int at = isEmptyString(bold) ? -1 : text.toString().indexOf(bold);
        if (at >= 0) text.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), at, at + bold.length(), 0);
        return text;
    }

    /** A UPI id (VPA) as typed: name@handle. */
    public static boolean isValidInput(String vpa) {
        return vpa != null && vpa.trim().matches("[A-Za-z0-9.\\-_]{2,256}@[A-Za-z][A-Za-z0-9]{1,63}");
    }

    public static int convertDp2Pixels(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static void changeGuideLanguage(Context context) {
        switchGuideLanguage(context);
    }

    public static void loadImageWithPlaceholder(Context context, String url, int placeholder, Object unused, int width, int height, ImageView view) {
        loadImage(context, url, placeholder, unused, width, height, view);
    }

    /** Whether the signed-in user has a Pro plan. */
    public static boolean isProAccount() {
        com.norvirex.norvirex.NorviRex app = com.norvirex.norvirex.NorviRex.getInstance();
        return !app.isLoggedOut() && app.getCurrentUser() != null && app.getCurrentUser().getIsPro() == 1;
    }

    /** A yes/no dialog whose buttons report BUTTON_POSITIVE / BUTTON_NEGATIVE to the listener. */
    public static Dialog showConfirmDialog(Context context, String title, String message, String positive, String negative,
                                           DialogInterface.OnClickListener listener, boolean cancelable) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(positive, listener)
                .setNegativeButton(negative, listener).setCancelable(cancelable).show();
    }

    /** Stores the city the user picked as the app's city. */
    public static void saveCityId(Context context, int cityId) {
        SharedPrefs.getInstance(context, AppConstants.norvirexPref).putInteger("pref_city_id", cityId);
    }

    public static void openLanguageSelector(Activity activity) {
        showLanguageDialog(activity);
    }

    /** Shows or hides the screen's progressBar, where it has one. */
    public static void setLoadingState(Activity activity, boolean loading) {
        View bar = activity == null ? null : activity.findViewById(com.norvirex.norvirex.R.id.progressBar);
        if (bar != null) bar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public static void hideKeyboardFromView(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static boolean isNewTeamApiEnabled() {
        return useVersionedApi();
    }

    public static void animateActivityChange(Activity activity, boolean forward) {
        activityChangeAnimation(activity, forward);
    }

    public static void switchShowcaseLanguage(Context context) {
        switchGuideLanguage(context);
    }

    public static void handleBack(Activity activity) {
        finishActivity(activity);
    }

    public static void confirmExit(Activity activity) {
        finishActivity(activity);
    }

    /** The app's status-bar colour on a screen that draws its own toolbar. */
    public static void setupCommonUi(Activity activity) {
        activity.getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(activity, com.norvirex.norvirex.R.color.colorPrimaryDark));
    }

    public static void setTitleStyle(String title, ActionBar actionBar, Context context) {
        setActionBarTitle(title, actionBar, context);
    }

    // ---- scorecard recalculation: player figures kept as JSON in the over summaries ----
    public static org.json.JSONObject getBatsmanJsonData(com.norvirex.norvirex.model.PlayerBattingInfo info) {
        return toJsonObject(new com.google.gson.Gson().toJson(info));
    }

    public static org.json.JSONObject getBowlerJsonData(com.norvirex.norvirex.model.PlayerBowlingInfo info) {
        return toJsonObject(new com.google.gson.Gson().toJson(info));
    }

    public static com.norvirex.norvirex.model.PlayerBattingInfo getBatsmanInfoFromJson(String json) {
        return new com.google.gson.Gson().fromJson(json, com.norvirex.norvirex.model.PlayerBattingInfo.class);
    }

    public static com.norvirex.norvirex.model.PlayerBowlingInfo getBowlerInfoFromJson(String json) {
        return new com.google.gson.Gson().fromJson(json, com.norvirex.norvirex.model.PlayerBowlingInfo.class);
    }

    private static org.json.JSONObject toJsonObject(String json) {
        try {
            return new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            return new org.json.JSONObject();
        }
    }

    /** Runs an over, two decimals ("0.00" before a ball is bowled); overs as "over.ball". */
    public static String getRunRate(float overs, int runs) {
        int balls = (int) overs * 6 + Math.round((overs - (int) overs) * 10);
        return String.format(Locale.ENGLISH, "%.2f", balls == 0 ? 0f : runs * 6f / balls);
    }

    /** The chase at the end of an over of the second innings: the target, the first innings' runs at that over, and the balls left. */
    public static java.util.LinkedHashMap<String, Object> getOverSummaryData(com.norvirex.norvirex.model.Match match, com.norvirex.norvirex.model.MatchScore second,
                                                                            com.norvirex.norvirex.model.MatchScore first, int runsAtOver, int over) {
        java.util.LinkedHashMap<String, Object> data = new java.util.LinkedHashMap<>();
        data.put("over", over);
        data.put("target", first.getTotalRun() + 1);
        data.put("first_inning_runs_at_over", runsAtOver);
        String overs = match.getOvers();
        data.put("balls_left", overs == null || overs.isEmpty() ? 0 : Math.max(0, (int) (Float.parseFloat(overs) * 6) - over * 6));
        return data;
    }

    public static org.json.JSONObject toSummaryJson(java.util.Map<String, Object> data) {
        return new org.json.JSONObject(data);
    }

    /** Whether nothing of the app lies under this screen (back should reopen the app). */
    public static boolean isLastActivityInTask(android.app.Activity activity) {
        return activity.isTaskRoot();
    }

    /** Closes the screen with the back transition. */
    public static void finishActivityAnimation(Activity activity) {
        finishActivity(activity);
    }

    /** Text a user typed that holds at least one letter or digit. */
    public static boolean isValidText(String text) {
        return text != null && text.codePoints().anyMatch(Character::isLetterOrDigit);
    }

    public static void playLottieAnimation(Context context, LottieAnimationView view, String url) {
        loadLottieAnimation(context, view, url);
    }

    /** The bottom/top bar of showActionDialog with plain click listeners on its buttons (the bar is dismissed first). */
    public static app.widget.ActionDialog showInfoPopup(Activity activity, app.widget.ActionDialog.Position position, long duration, String title,
                                                       String message, int type, boolean showClose, String positive,
                                                       View.OnClickListener positiveClick, String negative, View.OnClickListener negativeClick) {
        return showActionDialog(activity, position, duration, title, message, type, showClose, positive,
                clickListener(positiveClick), negative, clickListener(negativeClick));
    }

    private static app.widget.ActionDialog.ActionDialogListener clickListener(View.OnClickListener click) {
        return click == null ? null : new app.widget.ActionDialog.ActionDialogListener() {
            @Override
            public void onAction(app.widget.ActionDialog bar) {
                bar.dismiss();
                click.onClick(null);
            }
        };
    }

    public static void finishActivityTransition(Activity activity) {
        finishActivity(activity);
    }

    public static void showLanguageOptions(Activity activity) {
        showLanguageDialog(activity);
    }

    /** The transition of a filter screen opening over this one (or closing, with false). */
    public static void setFilterOpen(Activity activity, boolean open) {
        applyTransition(activity, open);
    }

    public static void exitActivity(Activity activity) {
        applyTransition(activity, false);
    }

    /** How many columns of at least columnWidthDp fit across the screen (one at least). */
    public static int getColumnCount(Context context, int columnWidthDp) {
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(1, (int) (metrics.widthPixels / metrics.density / columnWidthDp));
    }

    /** Remembers that the Go Pro screen has been shown to this user. */
    public static void markGoProShown(Context context, boolean shown) {
        SharedPrefs.getInstance(context, AppConstants.norvirexPref).putBoolean("pref_go_pro_shown", shown);
    }

    /** The message (with a %s) with the insights name filled in, in bold. */
    public static CharSequence getInsightsMessage(Context context, String message, String insightsName) {
        return android.text.Html.fromHtml(String.format(message, "<b>" + insightsName + "</b>"), android.text.Html.FROM_HTML_MODE_LEGACY);
    }

    /** The number after marker in a scanned link (".../player-profile/5/name" gives 5); 0 when there is none. */
    public static int idInLink(String link, String marker) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(java.util.regex.Pattern.quote(marker) + "(\\d+)").matcher(String.valueOf(link));
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** Opens the player a scanned profile link names; a scan to add a player ("addPlayer") hands the player back as "Selected Player". */
    public static void openPlayerProfile(final Activity activity, String link, String scanType, Object team, boolean finish) {
        int playerId = idInLink(link, "player-profile/");
        if ("addPlayer".equals(scanType)) {
            app.booking.api.ApiClient2.call("get_player_profile", com.norvirex.norvirex.NorviRex.apiService.getPlayerProfile(getDeviceId(activity), com.norvirex.norvirex.NorviRex.getInstance().getAccessToken2(), playerId), new app.booking.api.ApiCallback() {
            @Override
            public void onResponse(com.norvirex.norvirex.api.response.ErrorResponse error, com.norvirex.norvirex.api.response.BaseResponse response) {
                if (error != null || response.getJsonObject() == null) {
                    showToast(activity, error != null ? error.getMessage() : activity.getString(R.string.barcode_not_found, " player"));
                    return;
                }
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("Selected Player", new com.norvirex.norvirex.model.Player(response.getJsonObject())));
                activity.finish();
            }});
            return;
        }
        activity.startActivity(new Intent(activity, PlayerProfileActivity.class).putExtra("playerId", playerId));
        if (finish) activity.finish();
    }

    /** Opens the team a scanned team link names. */
    public static void openTeamProfile(Activity activity, String link, String scanType, int teamId, boolean finish) {
        if ("addTeam".equals(scanType)) {
            openProfile(activity, "team", idInLink(link, "team-profile/"), null, finish);
            return;
        }
        activity.startActivity(new Intent(activity, com.norvirex.norvirex.team.TeamDetailProfileActivity.class).putExtra("teamId", String.valueOf(idInLink(link, "team-profile/"))));
        if (finish) activity.finish();
    }

    /** Opens the tournament a scanned tournament link names. */
    public static void openTournamentProfile(Activity activity, String link, String scanType, boolean finish) {
        activity.startActivity(new Intent(activity, com.norvirex.norvirex.tournament.TournamentMatchesActivity.class).putExtra("tournamentId", idInLink(link, "tournament/")));
        if (finish) activity.finish();
    }

    public static void openPlayerProfileFromUrl(Activity activity, String link, String scanType, Object team, boolean finish) { openPlayerProfile(activity, link, scanType, team, finish); }
    public static void openTeamProfileFromUrl(Activity activity, String link, String scanType, int teamId, boolean finish) { openTeamProfile(activity, link, scanType, teamId, finish); }
    public static void openTournamentFromUrl(Activity activity, String link, String scanType, boolean finish) { openTournamentProfile(activity, link, scanType, finish); }

    public static void finishTransition(Activity activity) { finishTransition(activity, false); }

    /** Tells the media store about a saved picture, so the gallery shows it. */
    public static void refreshMediaStore(Context context, java.io.File file) { scanMediaFile(context, file); }

    public static void addImageToGallery(Context context, java.io.File file) { refreshMediaStore(context, file); }

    public static Dialog showImageAlertDialog(Context context, int imageRes, String title, String message, String positive,
                                              String negative, View.OnClickListener listener, boolean cancelable) {
        return showAlertDialog(context, imageRes, title, message, positive, negative, listener, cancelable);
    }

    public static Dialog showAlertWithImage(Context context, int imageRes, String title, String message, String positive,
                                            String negative, View.OnClickListener listener, boolean cancelable) {
        return showAlertDialog(context, imageRes, title, message, positive, negative, listener, cancelable);
    }

    /** Remembers that the user opened a match from a listing (kept in the app's preferences). */
    public static void setMatchOpened(Context context, boolean opened) {
        SharedPrefs.getInstance(context, AppConstants.norvirexPref).putBoolean("pref_match_opened", opened);
    }

    /** The guide's language link under the name the ecosystem screens call. */
    public static void showLanguageSelection(Activity activity) {
        showLanguageDialog(activity);
    }

    /** The default font in the given style (Typeface.NORMAL/BOLD/ITALIC). */
    public static Typeface getTypeface(Context context, int style) {
        return Typeface.defaultFromStyle(style);
    }

    public static int convertDpToPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static Dialog showImageChooser(Activity activity, app.booking.ImagePickerCallbacks callbacks, boolean showVideo, String title) {
        return showPickerDialog(activity, callbacks, showVideo, title);
    }

    /** The forward/back screen transition (alias of applyTransition). */
    public static void applyAnimation(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    /** A signed-out user's prompt to log in (alias of showLoginRequired). */
    public static void showLoginPrompt(Context context) {
        showLoginRequired(context);
    }

    public static void showLoginScreen(Context context) {
        showLoginRequired(context);
    }

    /** A picture dialog with two buttons (alias of showImageDialog, cancelable). */
    public static void showGraphicDialog(Context context, int imageRes, String title, CharSequence message, String positive, String negative,
                                         View.OnClickListener listener) {
        showImageDialog(context, imageRes, title, message, positive, negative, true, listener);
    }

    public static void openPlayerById(Activity activity, int playerId, Object team, Object extra) { openMiniProfile(activity, playerId, team, extra); }

    /** Hands a scanned team or player (by its id) back to the screen that asked for it, as "Selected Team" / "Selected Player". */
    public static void openProfile(Activity activity, String type, int id, Object team, boolean finish) {
        Intent result = new Intent();
        if ("team".equals(type)) {
            com.norvirex.norvirex.model.Team scanned = new com.norvirex.norvirex.model.Team();
            scanned.setPk_teamID(id);
            result.putExtra("Selected Team", scanned);
        } else {
            com.norvirex.norvirex.model.Player scanned = new com.norvirex.norvirex.model.Player();
            scanned.setPkPlayerId(id);
            result.putExtra("Selected Player", scanned);
        }
        activity.setResult(Activity.RESULT_OK, result);
        activity.finish();
    }

    public static void loadImageFromUri(Context context, Uri uri, ImageView view, boolean circle, boolean showPlaceholder) {
        loadProfileImage(context, uri, view, circle, showPlaceholder);
    }

    public static Dialog openImagePicker(Activity activity, app.booking.ImagePickerCallbacks callbacks, boolean showVideo, String title) {
        return showPickerDialog(activity, callbacks, showVideo, title);
    }

    public static Dialog showInfoDialog(Context context, String title, String message, String note, boolean cancelable,
                                        int type, String positive, String negative, View.OnClickListener listener, boolean dismissOnClick) {
        Dialog dialog = showAlertDialog(context, title, message, note, cancelable, type, positive, negative, listener, dismissOnClick);
        ((TextView) dialog.findViewById(R.id.tvDialogMessage)).setText(android.text.Html.fromHtml(message == null ? "" : message, android.text.Html.FROM_HTML_MODE_LEGACY));
        return dialog;
    }

    /** A text banner (see createTextBannerBitmap); with no background colour resource the hex colour fills it. */
    public static Bitmap createBannerBitmap(Context context, int width, int height, int textColorRes, int bgColorRes,
                                            int titleSize, String title, int subtitleSize, String bgHex) {
        Bitmap b = createTextBannerBitmap(context, width, height, textColorRes, bgColorRes == 0 ? android.R.color.transparent : bgColorRes, titleSize, title, subtitleSize, "");
        if (bgColorRes == 0 && !isEmptyString(bgHex)) new android.graphics.Canvas(b).drawColor(android.graphics.Color.parseColor(bgHex), android.graphics.PorterDuff.Mode.DST_OVER);
        return b;
    }

    /** Shares the images with the text, through the given app's package when one is named (the chooser otherwise). */
    public static void shareImageUris(Activity activity, String text, java.util.ArrayList<android.net.Uri> uris, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putExtra(Intent.EXTRA_TEXT, text)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!isEmptyString(packageName)) intent.setPackage(packageName);
        try {
            activity.startActivity(isEmptyString(packageName) ? Intent.createChooser(intent, null) : intent);
        } catch (android.content.ActivityNotFoundException e) {
            showToast(activity, activity.getString(com.norvirex.norvirex.R.string.something_wrong));
        }
    }

    /** Makes a saved image visible to the gallery; nothing for a missing file. */
    public static void scanMediaFile(Context context, java.io.File file) {
        if (context == null || file == null) return;
        android.media.MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /** The image dialog, its listener given before the cancelable flag. */
    public static void showImageDialog(Context context, int imageRes, String title, CharSequence message, String positive, String negative,
                                       View.OnClickListener listener, boolean cancelable) {
        showAlert(context, imageRes, title, message, positive, negative, cancelable, listener);
    }

    /** A match played to time, with no set number of overs ("Unlimited Overs"). */
    public static boolean isTimedMatch(com.norvirex.norvirex.model.Match match) {
        return match != null && "Unlimited Overs".equalsIgnoreCase(match.getMatchType());
    }

    /** The match has its result: a winner or a result text is stored. */
    public static boolean isMatchFinished(com.norvirex.norvirex.model.Match match) {
        return match != null && (match.getFkWonTeamID() > 0 || !isEmptyString(match.getMatchResult()));
    }

    /** The per-match setting "pref_select_bowler_first": the bowler is picked before the batters (off by default). */
    public static boolean isBowlerSelectionFirst(com.norvirex.norvirex.model.Match match) {
        return match != null && SharedPrefs.getInstance(com.norvirex.norvirex.NorviRex.getInstance().getApplicationContext(), AppConstants.norvirexPref)
                .getBoolean("pref_select_bowler_first-" + match.getPkMatchId(), false);
    }

    /** A winning margin the scorer worked out ("12 runs", "3 wickets"): it starts with a number. */
    public static boolean isValidWonBy(String wonBy) {
        return wonBy != null && wonBy.trim().matches("\\d+.*");
    }

    /** A number of overs as "overs.balls" at six an over (12.5 is "12.3"); the inverse of oversToFloat. */
    public static String floatToOvers(float overs) {
        int balls = Math.round(overs * 6);
        return balls % 6 == 0 ? String.valueOf(balls / 6) : balls / 6 + "." + balls % 6;
    }

    /** Runs an over (0 before a ball is bowled). */
    public static float getRunRate(int runs, float overs) {
        return overs <= 0 ? 0f : runs / overs;
    }
    /** showImagePickerDialog under the name the add-player form calls. */
    public static Dialog showPhotoPickerDialog(Activity activity, app.booking.ImagePickerCallbacks callbacks, boolean showVideo, String title) {
        return showImagePickerDialog(activity, callbacks, showVideo, title);
    }
    /** True: this build is one association's app, so team rosters come from the association's endpoints. */
    public static boolean isAssociationMode() {
        return app.booking.api.ApiConstants.ASSOCIATION_ID > 0;
    }

    /** The first part of text that the pattern matches, or null. */
    public static String findPatternMatch(String text, String regex) {
        if (text == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex).matcher(text);
        return m.find() ? m.group() : null;
    }

    /** After a back press: the keyboard goes down (SellerProfile and the add-via-phone screen). */
    public static void handleBackNavigation(Activity activity) {
        hideKeyboard(activity);
    }

    /** After a back press: the closing slide. */
    public static void finishBackNavigation(Activity activity) {
        applyTransition(activity, false);
    }

    /** The id-based add form comes first when the app registers players by a national, school or association id. */
    public static boolean showAddTabFirst() {
        com.norvirex.norvirex.model.YourAppConfig c = com.norvirex.norvirex.NorviRex.getInstance().getAppConfig();
        return c != null && (Integer.valueOf(1).equals(c.isNationalid()) || Integer.valueOf(1).equals(c.isSchoolId()) || Integer.valueOf(1).equals(c.isAssociationId()));
    }

    /** A player the user added is remembered in "my_player_ids", so searches may pick him without verification. */
    public static void onPlayerAdded(Context context, Integer playerId) {
        if (playerId == null || playerId <= 0) return;
        SharedPrefs prefs = SharedPrefs.getPrefs(context, AppConstants.PREF_NAME);
        String ids = prefs.getString("my_player_ids", "");
        if (!("," + ids + ",").contains("," + playerId + ",")) prefs.putString("my_player_ids", ids.isEmpty() ? String.valueOf(playerId) : ids + "," + playerId);
    }

    /** A contact's number without spaces, dashes, brackets or the country code. */
    public static String normalizePhone(String number) {
        return getMobileNumberByRemovingCountryCode(number.replaceAll("[\\s()-]", ""));
    }

    public static void moveCursorToEnd(Context context, android.widget.EditText editText) {
        if (editText != null && editText.getText() != null) editText.setSelection(editText.getText().length());
    }

    /** showAlertDialog with a picture, under the name the add-player options screen calls. */
    public static Dialog showAlertDialogWithImage(Context context, int imageRes, String title, String message, String positive,
                                                  String negative, View.OnClickListener listener, boolean cancelable) {
        return showAlertDialog(context, imageRes, title, message, positive, negative, listener, cancelable);
    }

    /** Makes a lock cover shown and touch-absorbing, above the content it hides. */
    public static void prepareView(View view) {
        view.setVisibility(View.VISIBLE);
        view.setClickable(true);
        view.bringToFront();
    }

    /** A filter label: the text (or, when empty, the names joined by " vs ") with each name in bold. */
    public static SpannableString getSpanText(Context context, String text, java.util.List<String> names) {
        String full = text == null || text.isEmpty() ? android.text.TextUtils.join(" vs ", names) : text;
        SpannableString span = new SpannableString(full);
        for (String n : names) {
            int i = n == null || n.isEmpty() ? -1 : full.indexOf(n);
            if (i >= 0) span.setSpan(new android.text.style.StyleSpan(android.graphics.Typeface.BOLD), i, i + n.length(), 0);
        }
        return span;
    }
    /** Adds a team picked outside a tournament match to the tournament the screen was opened for ("tournament_id"). */
    public static void handleTeamSelection(final Activity activity, int teamId) {
        com.google.gson.JsonArray teams = new com.google.gson.JsonArray();
        com.google.gson.JsonObject team = new com.google.gson.JsonObject();
        team.addProperty("team_id", teamId);
        teams.add(team);
        com.norvirex.norvirex.api.request.AddTeamsToTournamentRequestKt request = new com.norvirex.norvirex.api.request.AddTeamsToTournamentRequestKt(teams, String.valueOf(activity.getIntent().getIntExtra("tournament_id", 0)));
        app.booking.api.ApiClient2.call("add_teams_to_tournament", com.norvirex.norvirex.NorviRex.apiService.addTeamsToTournament(getAuthToken(activity), com.norvirex.norvirex.NorviRex.getInstance().getAccessToken2(), request), new app.booking.api.ApiCallback() {
            @Override
            public void onResponse(com.norvirex.norvirex.api.response.ErrorResponse error, com.norvirex.norvirex.api.response.BaseResponse response) {
                showToast(activity, error != null ? error.getMessage() : response.getMessage());
            }});
    }

    /** Shows a picked image file in the view (the url and the trailing labels are unused for a file). */
    public static void showImage(Context context, String url, ImageView view, boolean circle, boolean showPlaceholder, int placeholder, boolean unused, java.io.File file, String type, String label) {
        loadImage(context, Uri.fromFile(file), view, circle, showPlaceholder);
    }

    public static void finishWithTransition(Activity activity) {
        finishActivity(activity);
    }

    public static void finishActivityWithAnimation(Activity activity) {
        finishActivity(activity);
    }

    public static SpannableString getSpannableString(Context context, String text, String boldPart) {
        return formatText(context, text, boldPart);
    }

    public static String getParams(Context context) {
        return getDeviceId(context);
    }

    /** A YouTube watch, short, live or youtu.be link. */
    public static boolean isValidYoutubeLink(String link) {
        return link != null && link.trim().matches("(?i)(https?://)?(www\\.|m\\.)?(youtube\\.com/(watch\\?v=|live/|shorts/)|youtu\\.be/)[\\w-]{6,}.*");
    }

    public static SpannableString getHighlightedSpannable(Context context, String text, String words, int color, float size) {
        return getHighlightedText(context, text, words, color, size);
    }

    public static Intent getGoProIntent(Context context, String fromTag, String fromType, boolean personalized) {
        return getProUpgradeIntent(context, fromTag, fromType, personalized);
    }
    /** The three-choice alert as the scoring screen calls it: note, then positive, negative and natural labels (see showOptionDialog). */
    public static Dialog showAlertDialog(Context context, String title, String message, String note, String positive, String negative,
                                         String natural, boolean cancelable, View.OnClickListener listener, boolean dismissOnPositive) {
        return showOptionDialog(context, title, message, note, positive, natural, negative, cancelable, listener, dismissOnPositive);
    }
    public static Dialog showConfirmDialog(Context context, String title, String message, String note, String positive, String negative,
                                           String natural, boolean cancelable, View.OnClickListener listener, boolean dismissOnPositive) {
        return showOptionDialog(context, title, message, note, positive, natural, negative, cancelable, listener, dismissOnPositive);
    }
    /** The name of the match's side with this team id. */
    public static String getTeamName(com.norvirex.norvirex.model.Match match, int teamId) {
        return match == null ? "" : teamId == match.getFkBTeamID() ? match.getTeamB() : match.getTeamA();
    }
    /** The picture dialog with two buttons (as showConfirmDialog). */
    public static Dialog showDialog(Context context, int imageRes, String title, String message, String positive, String negative, View.OnClickListener listener) {
        return showConfirmDialog(context, imageRes, title, message, positive, negative, listener);
    }
    /** An error message at the bottom of the screen (the anchor view and action are not used). */
    public static void showSnackbar(Activity activity, View anchor, String message, String action) { showSnackbar(activity, message, 2, false); }
    /** The change-scorer sheet's bold words: one, or each of several. */
    public static SpannableString highlight(Context context, String text, String words) { return getHighlightedText(context, text, words); }
    public static SpannableString buildSpannedText(Context context, String text, java.util.List<String> words) { return getHighlightedText(context, text, words); }
    public static SpannableString highlightAll(Context context, String text, java.util.List<String> words) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        for (String w : words) {
            int i = isEmptyString(w) ? -1 : span.toString().indexOf(w);
            if (i >= 0) span.setSpan(new StyleSpan(Typeface.BOLD), i, i + w.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
    /** The field holds some text (spaces alone don't count). */
    public static boolean isFilled(TextView field) { return field != null && field.getText().toString().trim().length() > 0; }
    /** The wagon-wheel screen's calls: its guide's text and language switch, sizes in pixels, the app's language as the default locale. */
    public static String resolveString(Context context, int resId) { return getStringRes(context, resId); }
    public static void showLanguageGuide(Context context) { switchGuideLanguage(context); }
    public static float dpToPx(android.content.res.Resources resources, float dp) { return dp * resources.getDisplayMetrics().density; }
    public static void setupActivity() { Locale.setDefault(new Locale(getLanguageCode(com.norvirex.norvirex.NorviRex.getInstance()))); }

    public static int convertDp2Pixel(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /** Names joined for one line ("A, B"), as listToString. */
    public static String formatNames(List<?> names) {
        return listToString(names);
    }

    /** The photo chooser for a PhotoSourceListener screen: camera and gallery picks, and closing it, reach the listener. */
    public static Dialog showImageSourceDialog(Activity activity, app.booking.PhotoSourceListener listener, boolean showVideo, String title) {
        Dialog dialog = showImagePickerDialog(activity, new app.booking.ImagePickerCallbacks() {
            @Override public void onCameraSelected() { listener.onCameraSelected(); }
            @Override public void onGallerySelected() { listener.onGallerySelected(); }
        }, showVideo, title);
        dialog.setOnDismissListener(d -> listener.onDismissed());
        return dialog;
    }

    /** The string in the app's chosen language, filled with args. */
    public static String getLocaleString(Context context, int resId, Object... args) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(getLanguageCode(context)));
        return context.createConfigurationContext(config).getResources().getString(resId, args);
    }

    public static void onShowcaseLanguageClick(Context context) {
        switchGuideLanguage(context);
    }

    public static void applyForwardTransition(Activity activity, boolean forward) {
        applyActivityTransition(activity, forward);
    }

    public static int spToPx(android.content.res.Resources res, float sp) {
        return Math.round(android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, sp, res.getDisplayMetrics()));
    }

    // ---- service profiles ----
    public static boolean shouldShowSplash(Activity activity) { return isSplashRequired(activity); }

    public static boolean shouldOpenSplash(Activity activity) { return isSplashRequired(activity); }

    public static void openLink(Context context, String url) { openUrl(context, url); }

    public static void applyExitAnimation(Activity activity, boolean forward) { applyTransition(activity, forward); }

    /** The profile header's background picture (or placeholder), resized like loadImage. */
    public static void loadBlurImage(Context context, String url, int placeholder, Object unused, int width, int height, ImageView view) {
        loadImage(context, url, placeholder, unused, width, height, view);
    }

    /** Guide colours by step kind: kind 1 (a screen's own action) white text on a dark card, others dark text on white. */
    public static int getShowcaseTextColor(Context context, int kind) { return kind == 1 ? android.graphics.Color.WHITE : android.graphics.Color.BLACK; }

    public static int getShowcaseConfig(Context context, int kind) { return kind == 1 ? 0xFF263238 : android.graphics.Color.WHITE; }

    /** A small bubble with the text under the anchor view; a tap outside closes it. */
    public static android.widget.PopupWindow showPopup(Activity activity, View anchor, String text, android.widget.PopupWindow.OnDismissListener onDismiss) {
        if (activity == null || anchor == null || activity.isFinishing()) return null;
        android.widget.TextView tv = new android.widget.TextView(activity);
        tv.setText(text);
        tv.setPadding(24, 16, 24, 16);
        tv.setBackgroundColor(android.graphics.Color.WHITE);
        android.widget.PopupWindow popup = new android.widget.PopupWindow(tv, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(onDismiss);
        try { popup.showAsDropDown(anchor); } catch (RuntimeException e) { return null; }
        return popup;
    }

    public static void finishWithResult(Activity activity) { finishActivity(activity); }

    public static Dialog openProfilePhoto(Context context, String url) { return showProfilePhoto(context, url); }

    /** The chooser for forms whose gallery option is openImagePicker and whose camera option asks for access first. */
    public static Dialog showImagePicker(Activity activity, app.booking.ImagePickerCallbacks callbacks, boolean showVideo, String title) {
        Dialog dialog = showImagePickerDialog(activity, callbacks, showVideo, title);
        dialog.findViewById(com.norvirex.norvirex.R.id.rel_camera).setOnClickListener(v -> { dialog.dismiss(); callbacks.onCameraAccessRequired(); });
        dialog.findViewById(com.norvirex.norvirex.R.id.rel_gallery).setOnClickListener(v -> { dialog.dismiss(); callbacks.openImagePicker(); });
        dialog.setOnCancelListener(d -> callbacks.onPickerReset());
        return dialog;
    }

    public static void openLanguageDialog(Activity activity) { showLanguageDialog(activity); }

    public static String getText(Context context, int resId) { return getStringRes(context, resId); }

    public static Dialog openFullScreenImage(Context context, String url) { return showFullImage(context, url); }

    public static void loadUriImage(Context context, Uri uri, ImageView view, boolean circle, boolean showPlaceholder) { loadImage(context, uri, view, circle, showPlaceholder); }

    public static ProgressDialog showProgressDialogWithMessage(Context context, String message, boolean cancelable) { return showProgressDialog(context, message, cancelable); }

    public static void handleBackPressed(Activity activity) { finishActivity(activity); }

    /** The camera-or-gallery chooser for a form that hears it through ImagePickerCallbacks. */
    public static Dialog showImageSourceDialog(Activity activity, app.booking.ImagePickerCallbacks callbacks, boolean showVideo, String title) {
        Dialog dialog = showImagePickerDialog(activity, callbacks, showVideo, title);
        dialog.setOnCancelListener(d -> callbacks.onImageSourceCancelled());
        return dialog;
    }

    /** A team logo, as loadImage. */
    public static void loadTeamLogo(Context context, String url, ImageView view, boolean circle, boolean showPlaceholder,
                                    int placeholder, boolean isLocal, Object file, String size, String folder) {
        loadImage(context, url, view, circle, showPlaceholder, placeholder, isLocal, file, size, folder);
    }
    public static String getSessionHeader(Context context) { return getDeviceId(context); }
    public static void showGuideLanguageDialog(Context context) { switchGuideLanguage(context); }
    /** An info dialog's button: its language button (type 1) switches the guide language. */
    public static void handleInfoDialogAction(Context context, int type) { if (type == 1) switchGuideLanguage(context); }
    public static String getApiHeaders(Context context) { return getDeviceId(context); }
    public static void overrideExitAnimation(Activity activity) { applyTransition(activity, false); }
    /** Shows (or hides) an input row, such as a TextInputLayout that only one choice needs. */
    public static void showInputLayout(View layout) { if (layout != null) layout.setVisibility(View.VISIBLE); }
    public static void hideInputLayout(View layout) { if (layout != null) layout.setVisibility(View.GONE); }

    /** Whether the signed-in user scores for a tournament (as the server last said). */
    public static boolean isTournamentScorer(Context context) {
        return !com.norvirex.norvirex.NorviRex.getInstance().isLoggedOut() && com.norvirex.norvirex.api.response.BaseResponse.tournamentScorer;
    }

    /** A tournament picked for what the screen does next: kept on the screen's intent as tournament_id. */
    public static void applySelectedTournament(Activity activity, int tournamentId) {
        if (activity != null) activity.getIntent().putExtra("tournament_id", tournamentId);
    }

    /** The alert dialog under the name the explore page calls it by (as showAlertDialog). */
    public static Dialog showDialog(Context context, String title, String message, String note, boolean cancelable,
                                    int type, String positive, String negative, View.OnClickListener listener, boolean dismissOnClick) {
        return showAlertDialog(context, title, message, note, cancelable, type, positive, negative, listener, dismissOnClick);
    }

    public static void applyOpenTransition(Activity activity, boolean forward) {
        applyTransition(activity, forward);
    }

    public static void adjustActionBarTitle(String title, ActionBar actionBar, Context context) {
        setActionBarTitle(title, actionBar, context);
    }

    /** A picture dialog with two buttons, cancelable or not (see showImageDialog). */
    public static void showGraphicDialog(Context context, int imageRes, String title, CharSequence message, String positive, String negative,
                                         View.OnClickListener listener, boolean cancelable) {
        showImageDialog(context, imageRes, title, message, positive, negative, cancelable, listener);
    }

    /** The text with each occurrence of every one of the words in bold. */
    public static SpannableString getHighlightedText(Context context, String text, List<String> words) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        String lower = span.toString().toLowerCase(Locale.ROOT);
        if (words != null) for (String word : words) {
            if (isEmptyString(word)) continue;
            String w = word.toLowerCase(Locale.ROOT);
            for (int i = lower.indexOf(w); i >= 0; i = lower.indexOf(w, i + w.length()))
                span.setSpan(new StyleSpan(Typeface.BOLD), i, i + w.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** A view drawn into a bitmap of its laid-out size (1x1 before layout). */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** A blurred copy of the bitmap (a box blur on a quarter-size copy, scaled back up); null for no bitmap. */
    public static Bitmap blurBitmap(Context context, Bitmap source) {
        if (source == null) return null;
        int w = Math.max(1, source.getWidth() / 4), h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] px = new int[w * h], out = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            int a = 0, r = 0, g = 0, b = 0, n = 0;
            for (int dy = -2; dy <= 2; dy++) for (int dx = -2; dx <= 2; dx++) {
                int xx = x + dx, yy = y + dy;
                if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                int c = px[yy * w + xx];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
            }
            out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
        }
        small.setPixels(out, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /** Opens the Pro upgrade for a locked feature (nothing for a Pro user). */
    public static void openFeatureScreen(Activity activity, String featureType, String fromType, Object extra) {
        Intent intent = activity == null ? null : getProUpgradeIntent(activity, featureType, fromType, false);
        if (intent != null) activity.startActivity(intent);
    }

    /** loadImageUri under the name the seller profile calls. */
    public static void loadUriIntoImage(Context context, Uri uri, ImageView view, boolean circle, boolean showPlaceholder) {
        loadImageUri(context, uri, view, circle, showPlaceholder);
    }

    /** startTransition under the name the relevant-posts screen calls after opening a screen. */
    public static void animateBack(Activity activity, boolean forward) {
        startTransition(activity, forward);
    }

    /** getLocaleString under the name the looking-for help guide calls. */
    public static String getStringText(Context context, int resId) {
        return getLocaleString(context, resId);
    }

    /** The help guide's language button: offers the app languages. */
    public static void markGuideSeen(Activity activity) {
        showLanguageOptions(activity);
    }

    /** openMiniProfile under the name the looking-for lists call. */
    public static void openProfile(Activity activity, int playerId, Object team, Object extra) {
        openMiniProfile(activity, playerId, team, extra);
    }

    /** openLogin under the name the market brand screen calls. */
    public static void openLoginScreen(Activity activity) {
        openLogin(activity);
    }

    /** A short "sharing" tip under the share button while the card is prepared. */
    public static void showShareTooltip(Activity activity, View view) {
        showTooltip(activity, view, activity == null ? null : activity.getString(R.string.sharing_tooltip), null);
    }

    /** showPermissionDialog under the name the market brand screen calls. */
    public static Dialog showPermissionRationale(Context context, int imageRes, String title, String message, String positive,
                                                 String negative, View.OnClickListener listener, boolean cancelable) {
        return showPermissionDialog(context, imageRes, title, message, positive, negative, listener, cancelable);
    }

    /** shareBitmap (picture and text) under the name the market brand screen calls. */
    public static void shareBitmapWithText(Context context, Bitmap bitmap, String text) {
        shareBitmap(context, bitmap, text);
    }

    /** finishActivity under the name the banner form calls (the flag asks for the back transition). */
    public static void finishWithTransition(Activity activity, boolean back) {
        finishActivity(activity);
    }

    /** loadImage under the name the banner form calls. */
    public static void loadRemoteImage(Context context, String url, ImageView view, boolean circle, boolean showPlaceholder,
                                       int placeholder, boolean isLocal, Object file, String size, String folder) {
        loadImage(context, url, view, circle, showPlaceholder, placeholder, isLocal, file, size, folder);
    }

    /** showImagePickerDialog under the name the banner form calls. */
    public static Dialog pickImage(Activity activity, app.booking.ImagePickerCallbacks callbacks, boolean showVideo, String title) {
        return showImagePickerDialog(activity, callbacks, showVideo, title);
    }

    /** The grey picture shown while a story's image loads. */
    public static Drawable getPlaceholderDrawable(Context context) {
        return new android.graphics.drawable.ColorDrawable(0xFF444444);
    }

    public static void slideInNext(Activity activity, boolean forward) {
        startActivityAnimation(activity, forward);
    }

    public static void finishWithSlide(Activity activity) {
        finishActivity(activity);
    }

    public static Dialog showImageAlert(Context context, int imageRes, String title, String message, String positive,
                                        String negative, View.OnClickListener listener, boolean cancelable) {
        return showImageAlertDialog(context, imageRes, title, message, positive, negative, listener, cancelable);
    }

    public static int getSpanCount(Context context, int columnWidthDp) {
        return getColumnCount(context, columnWidthDp);
    }

    public static int getTooltipOffset(Context context, int dp) {
        return getOffset(context, dp);
    }
    public static void styleActionBarTitle(String title, ActionBar actionBar, Context context) { setActionBarTitle(title, actionBar, context); }
    public static Dialog showIconDialog(Activity activity, int imageRes, String title, String message, String positive, String negative, View.OnClickListener listener) { return showNotificationNudgeDialog(activity, imageRes, title, message, positive, negative, listener); }
    public static void changeShowcaseLanguage(Context context) { switchGuideLanguage(context); }
    public static String getStringValue(Context context, int resId) { return getLocalizedString(context, resId); }
    public static String getMyCurrentDateTime() { return getCurrentDateTime(); }
    public static void showSnackbarMessage(Activity activity, String message, int type, boolean showClose) { showSnackbar(activity, message, type, showClose); }
    /** Text made safe to place inside Html.fromHtml ("" for null). */
    public static String formatText(String text) { return text == null ? "" : android.text.TextUtils.htmlEncode(text); }
    /** The message with each of the names in bold. */
    public static SpannableString highlightNames(Context context, String message, List<String> names) {
        SpannableString text = new SpannableString(message);
        for (String name : names) {
            int at = name.isEmpty() ? -1 : message.indexOf(name);
            if (at >= 0) text.setSpan(new StyleSpan(Typeface.BOLD), at, at + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
    /** Remembers that the user has opened the Pro insights once (from a landing card). */
    public static void setInsightsOpened(Context context, boolean opened) { SharedPrefs.getInstance(context, AppConstants.norvirexPref).putBoolean("pref_insights_opened", opened); }
    public static void setInsightsLaunched(Context context, boolean opened) { setInsightsOpened(context, opened); }

    /** The view drawn into a bitmap (see getBitmapFromView). */
    public static Bitmap captureView(View view) { return getBitmapFromView(view); }

    /** Shows the view and fades it in over 300 ms. */
    public static void fadeIn(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(300).start();
    }
    public static SpannableString formatHeaderTitle(Context context, String text, String words, int color, float size) { return getHighlightedText(context, text, words, color, size); }
    public static String getFormattedDate(String pattern) { return getCurrentDate(pattern); }
    public static float sp2px(android.content.res.Resources res, float sp) { return sp * res.getDisplayMetrics().scaledDensity; }
    public static float scaledSize(android.content.res.Resources res, float sp) { return sp2px(res, sp); }
    public static void applyTitleFont(String title, ActionBar actionBar, Context context) { setActionBarTitle(title, actionBar, context); }
    public static void shareImageWithText(Context context, Bitmap bitmap, String mimeType, String chooserTitle, String text, boolean withText, String event, String eventLabel) { shareImage(context, bitmap, mimeType, chooserTitle, text, withText, event, eventLabel); }
    /** The signed-in user's country as its ISO code (the leaderboards' country parameter). */
    public static String getCountryCodeParam(Context context) { return com.norvirex.norvirex.NorviRex.getInstance().getLocalStore().getCountryIsoCode(com.norvirex.norvirex.NorviRex.getInstance().getLocalStore().getCountryId()); }
    /** An error dialog with the message of the given string resource. */
    public static void showErrorDialog(Activity activity, int messageRes) { new androidx.appcompat.app.AlertDialog.Builder(activity).setMessage(messageRes).setPositiveButton(android.R.string.ok, null).show(); }
    /** Opens a feature's explainer page. */
    public static void openFeatureInfo(Context context, String url) { openUrl(context, url); }
    public static float toScaledPixels(android.content.res.Resources res, float sp) { return sp2px(res, sp); }
    public static String getResString(Context context, int resId) { return context == null ? "" : context.getString(resId); }
    public static void selectLanguage(Activity activity) { showLanguageDialog(activity); }
    public static void saveLanguage(Context context, Integer langId) { setLanguage(context, langId); }
    public static void handleStatusCode(Context context, int langId) { setLanguage(context, langId); }
    public static void handleInsightsCallback(Context context, int langId) { setLanguage(context, langId); }
    public static Dialog showInfoAlert(Context context, String title, String message, String note, boolean cancelable, int type, String positive, String negative, View.OnClickListener listener, boolean dismissOnClick) { return showInfoDialog(context, title, message, note, cancelable, type, positive, negative, listener, dismissOnClick); }
    public static float toPixels(android.content.res.Resources res, float sp) { return sp2px(res, sp); }
    /** A banner's redirect: opens the address when there is one. */
    public static void openRedirectionUrl(Context context, String url) { if (!isEmptyString(url)) openUrl(context, url); }
    public static void setActivityTransitionSlide(Activity activity, boolean forward) { applyTransition(activity, forward); }
    /** A whole number of digits only, like a shirt number. */
    public static boolean isValidNumber(String text) { return text != null && text.matches("\\d+"); }
    public static SpannableString getLocalizedSpannable(Context context, String text, String boldPart) { return getSpannableString(context, text, boldPart); }
    public static SpannableString getLanguageToggleLabel(Context context, String text, String boldPart) { return getSpannableString(context, text, boldPart); }
    public static void setProEntryShown(Activity activity, boolean forward) { activityChangeAnimation(activity, forward); }
    public static void animateActivity(Activity activity, boolean forward) { activityChangeAnimation(activity, forward); }
    public static void finishWithExitPrompt(Activity activity) { finishActivity(activity); }
    public static void exitApp(Activity activity) { finishActivity(activity); }
    public static Dialog showNudgeDialog(Context context, int imageRes, String title, String message, String positive, String negative, View.OnClickListener listener) { return showConfirmDialog(context, imageRes, title, message, positive, negative, listener); }
    public static String getAppHeader(Context context) { return getDeviceId(context); }
    public static void hideDialog(Dialog dialog) { dismissDialog(dialog); }
    public static String getAuthTokenFromPreference(Context context) { return getDeviceId(context); }
    public static Dialog showCustomAlertDialog(Context context, String title, String message, String note, boolean cancelable, int type, String positive, String negative, View.OnClickListener listener, boolean dismissOnClick) { return showAlertDialog(context, title, message, note, cancelable, type, positive, negative, listener, dismissOnClick); }
    public static Dialog showDialogWithImage(Context context, int imageRes, String title, String message, String positive, String negative, View.OnClickListener listener, boolean cancelable) { return showAlertDialog(context, imageRes, title, message, positive, negative, listener, cancelable); }

    /** loadImage under the face-off screens' name: a drawable resource or a URL into the view. */
    public static void loadPlaceholder(Context context, String url, int placeholder, Object unused, int width, int height, ImageView view) {
        loadImage(context, url, placeholder, unused, width, height, view);
    }

    /** Redraws a lock overlay once its background (a blur of the locked content) is set. */
    public static void invalidateView(View view) {
        if (view != null) view.invalidate();
    }
    public static void applyLockEffect(View view) { invalidateView(view); }
    /** The user's country as the looking-for post types are asked for it (its ISO code, as getCountryCodeParam). */
    public static String getCountryCode(Context context) { return getCountryCodeParam(context); }
    /** The app's alert with an action button (btnAction) and a cancel button (btnCancel), as showAlertDialog. */
    public static Dialog showAlertWithAction(Context context, String title, String message, String note, boolean cancelable, int type,
                                             String positive, String negative, View.OnClickListener listener, boolean dismissOnClick) {
        return showAlertDialog(context, 0, title, message, note, cancelable, type, positive, negative, listener, dismissOnClick);
    }

    /** The language menu item's title, its part in bold (the A/B landing screen's name). */
    public static SpannableString getStyledTitle(Context context, String text, String boldPart) {
        return getHighlightedText(context, text, boldPart);
    }

    /** Opens a testimonial's profile photo link (the A/B landing screen's name). */
    public static void openProfile(Activity activity, String profilePhoto) {
        openUserProfile(activity, profilePhoto);
    }

    public static void loadImageFromFolder(Context context, String url, ImageView view, boolean circle, boolean showPlaceholder,
                                           int placeholder, boolean isLocal, Object file, String size, String folder) {
        loadImage(context, url, view, circle, showPlaceholder, placeholder, isLocal, file, size, folder);
    }

    /** Keeps the Pro screens' colour from the Pro profile answer (pref "pro_screen_color"). */
    public static void setProScreenColor(String color) {
        SharedPrefs.getPrefs(com.norvirex.norvirex.NorviRex.getInstance(), AppConstants.norvirexPref).putString("pro_screen_color", color);
    }
}
