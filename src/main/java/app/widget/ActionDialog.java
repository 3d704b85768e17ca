package app.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A message bar over the bottom (or top) of a screen: a style colour, title, message and up to two actions; closes itself after a duration. */
public class ActionDialog {
    public enum Position { TOP, BOTTOM }
    public static final int STYLE_SUCCESS = 1, STYLE_ERROR = 2, STYLE_WARNING = 3;

    /** Told when an action of the bar is used. Implement the callback you need. */
    public interface ActionDialogListener {
        default void onAction(ActionDialog dialog) { }
        default void onActionClick(ActionDialog dialog) { }
        default void onActionClicked(ActionDialog dialog) { }
        default void onClick(ActionDialog dialog) { }
        default void onClose(ActionDialog dialog) { }
        default void onDismissAction(ActionDialog dialog) { }
        default void onPositiveButtonClicked(ActionDialog dialog) { }
    }

    private static final String TAG = "action_dialog_bar";
    private final Activity activity;
    private final LinearLayout bar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable autoDismiss = this::dismiss;

    private ActionDialog(Activity activity, Position position, int style, boolean dismissOnTap, CharSequence title, CharSequence message,
                         String positive, ActionDialogListener positiveListener, String negative, ActionDialogListener negativeListener) {
        this.activity = activity;
        float d = activity.getResources().getDisplayMetrics().density;
        int pad = Math.round(12 * d);
        bar = new LinearLayout(activity);
        bar.setTag(TAG);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        bar.setBackgroundColor(colorOf(style));
        bar.setElevation(8 * d);
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        addText(texts, title, true);
        addText(texts, message, false);
        bar.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        addButton(negative, negativeListener);
        addButton(positive, positiveListener);
        if (dismissOnTap) bar.setOnClickListener(v -> dismiss());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                position == Position.TOP ? Gravity.TOP : Gravity.BOTTOM);
        bar.setLayoutParams(lp);
    }

    /** Shows a bar, replacing one already on the screen; duration in ms, 0 to stay until an action or dismiss(). */
    public static ActionDialog show(Activity activity, Position position, long duration, CharSequence title, CharSequence message, int style,
                                    boolean dismissOnTap, String positive, ActionDialogListener positiveListener,
                                    String negative, ActionDialogListener negativeListener) {
        if (activity == null || activity.isFinishing()) return null;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return null;
        View old = content.findViewWithTag(TAG);
        if (old != null) content.removeView(old);
        ActionDialog dialog = new ActionDialog(activity, position, style, dismissOnTap, title, message, positive, positiveListener, negative, negativeListener);
        content.addView(dialog.bar);
        if (duration > 0) dialog.handler.postDelayed(dialog.autoDismiss, duration);
        return dialog;
    }

    public boolean isShowing() { return bar.getParent() != null; }

    public void dismiss() {
        handler.removeCallbacks(autoDismiss);
        if (bar.getParent() instanceof ViewGroup) ((ViewGroup) bar.getParent()).removeView(bar);
    }

    public Activity getActivity() { return activity; }

    View getView() { return bar; }

    private void addText(LinearLayout parent, CharSequence text, boolean title) {
        if (TextUtils.isEmpty(text)) return;
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(0xFFFFFFFF);
        tv.setTextSize(title ? 15 : 14);
        if (title) tv.setTypeface(Typeface.DEFAULT_BOLD);
        parent.addView(tv);
    }

    private void addButton(String text, ActionDialogListener listener) {
        if (TextUtils.isEmpty(text)) return;
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(0xFFFFFFFF);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        int pad = Math.round(8 * activity.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(v -> {
            if (listener == null) {
                dismiss();
                return;
            }
            listener.onAction(this);
            listener.onActionClick(this);
            listener.onActionClicked(this);
            listener.onClick(this);
            listener.onClose(this);
            listener.onDismissAction(this);
            listener.onPositiveButtonClicked(this);
        });
        bar.addView(button);
    }

    private static int colorOf(int style) {
        switch (style) {
            case STYLE_SUCCESS: return 0xFF2E7D32;
            case STYLE_ERROR: return 0xFFC62828;
            case STYLE_WARNING: return 0xFFEF8F00;
            default: return 0xFF37474F;
        }
    }
}
