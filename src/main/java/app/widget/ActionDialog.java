/*
 * Builds a coloured bar from the action_dialog_bar layout and pins it to the top or bottom of an
 * activity's content view. The constructor does all the work: it inflates, colours and fills the
 * view, wires both buttons through bind, attaches the view and, for a positive duration, schedules
 * dismiss on the main thread. showing records whether the view was attached. dismiss is the only
 * way the bar leaves the screen: the close icon, a button with no listener, the timer and the last
 * step of the listener chain all end there.
 */
package app.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.AppUtils;
import com.norvirex.norvirex.R;

/**
 * A bar over the top or bottom of the screen with a title, a message, up to two buttons and a close button; it
 * goes by itself after its duration (0: stays until a button is used). Types: 1 success, 2 error, 3 warning, 4 info.
 */
public class ActionDialog {
    public enum Position { TOP, BOTTOM }

    /** What a button of the bar does; implement the one method that suits. */
    public interface ActionDialogListener {
        /**
         * Each default method forwards to the next, and the chain ends in onDismissAction, which
         * dismisses the bar. Buttons call onAction, so overriding any one method stops the chain
         * there: overriding only onClick, for example, leaves the bar up unless that override
         * dismisses it.
         */
        default void onAction(ActionDialog bar) {
            onActionClick(bar);
        }

        default void onActionClick(ActionDialog bar) {
            onActionClicked(bar);
        }

        default void onActionClicked(ActionDialog bar) {
            onClick(bar);
        }

        default void onClick(ActionDialog bar) {
            onPositiveButtonClicked(bar);
        }

        default void onPositiveButtonClicked(ActionDialog bar) {
            onClose(bar);
        }

        default void onClose(ActionDialog bar) {
            onDismissAction(bar);
        }

        default void onDismissAction(ActionDialog bar) {
            bar.dismiss();
        }
    }

    /**
     * Backgrounds indexed by type; index 0, dark grey, is also the fallback for unknown types.
     */
    private static final int[] COLORS = {Color.DKGRAY, Color.rgb(46, 125, 50), Color.rgb(198, 40, 40), Color.rgb(239, 108, 0), Color.rgb(21, 101, 192)};
    private final View view;
    /**
     * Tied to the main looper, so the timed dismiss runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True only between a successful addView and the first dismiss after it.
     */
    private boolean showing;

    public ActionDialog(Activity activity, Position position, long duration, String title, String message, int type,
                        boolean showClose, String positive, ActionDialogListener positiveListener, String negative,
                        ActionDialogListener negativeListener) {
        // Inflated without a parent; the layout params are supplied by addView below.
        view = LayoutInflater.from(activity).inflate(R.layout.action_dialog_bar, null);
        // A type outside 0 to 4, such as 7 or -1, falls back to index 0.
        view.setBackgroundColor(COLORS[type >= 0 && type < COLORS.length ? type : 0]);
        setText(R.id.tvActionTitle, title);
        setText(R.id.tvActionMessage, message);
        bind(R.id.btnActionPositive, positive, positiveListener);
        bind(R.id.btnActionNegative, negative, negativeListener);
        View close = view.findViewById(R.id.ivActionClose);
        close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        close.setOnClickListener(v -> dismiss());
        // The activity's content frame. When it is null the bar is never attached and showing
        // stays false.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Full width and its own height, pinned by gravity: TOP for Position.TOP, BOTTOM for
        // anything else, null included.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, position == Position.TOP ? Gravity.TOP : Gravity.BOTTOM);
        if (content != null) {
            content.addView(view, lp);
            showing = true;
        }
        // The timer is set even when attaching failed; dismiss then only clears it. A duration of
        // 0 or less sets no timer.
        if (duration > 0) handler.postDelayed(this::dismiss, duration);
    }

    private void setText(int id, String text) {
        TextView tv = view.findViewById(id);
        tv.setText(text);
        // A view whose text AppUtils.isEmptyString counts as empty is hidden, so an empty title,
        // message or button label takes no space.
        tv.setVisibility(AppUtils.isEmptyString(text) ? View.GONE : View.VISIBLE);
    }

    private void bind(int id, String text, ActionDialogListener listener) {
        setText(id, text);
        view.findViewById(id).setOnClickListener(v -> {
            // With a listener, the listener receives this bar and decides whether it closes; with
            // no listener, the tap closes it.
            if (listener != null) listener.onAction(this);
            else dismiss();
        });
    }

    public boolean isShowing() {
        return showing;
    }

    /** The bar's view, while it shows. */
    public View getView() {
        return view;
    }

    public void dismiss() {
        // Cancels a pending timed dismiss first, so a bar closed early gets no second call later.
        // Passing null removes every callback this handler holds.
        handler.removeCallbacksAndMessages(null);
        // Repeat calls do nothing: only the first call after attaching removes the view.
        if (!showing) return;
        showing = false;
        // Detaches the view from whatever parent holds it at this moment.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
