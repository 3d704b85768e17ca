/*
 * Shows a help bubble beside an anchor view inside a PopupWindow. A Builder gathers the anchor,
 * position, text, style, listener and closing rules, and make (or one of its aliases) wraps it in
 * a TooltipView that does nothing until show is called. show checks that the anchor is attached,
 * builds a text-plus-arrow box and can add a dimming overlay to the activity's decor view. It then
 * places the popup relative to the anchor and may schedule a timed close. Every way of closing
 * passes through one close method, which runs once per show and then fans out to many listener
 * callbacks.
 */
package app.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A help bubble shown next to an anchor view in a popup, with an optional arrow, overlay and timed close. */
public final class Tooltip {
    /**
     * Where the bubble sits relative to the anchor; Builder defaults to BOTTOM, which is also the
     * fallback case in place and arrowDrawable.
     */
    public enum ToolTipPosition { LEFT, RIGHT, TOP, BOTTOM, CENTER }
    /**
     * Its constant names match ToolTipPosition one for one, because anchor(View, Gravity) converts
     * by name with valueOf, which throws IllegalArgumentException on any name that has no match.
     */
    public enum Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }
    /**
     * Only NONE changes behaviour: any other value gives the popup the system toast animation.
     */
    public enum ToolTipAnimation { DEFAULT, FADE, TIMED, NONE }
    /** When the tooltip closes by touch. */
    public enum ClosePolicy { TOUCH_ANYWHERE, TOUCH_INSIDE, TOUCH_OUTSIDE, NONE }

    private Tooltip() { }

    /**
     * Only wraps the builder; nothing appears until show or display is called on the result.
     */
    public static TooltipView make(Context context, Builder builder) { return new TooltipView(context, builder); }
    /**
     * attach, create and add are plain aliases of make.
     */
    public static TooltipView attach(Context context, Builder builder) { return make(context, builder); }
    public static TooltipView create(Context context, Builder builder) { return make(context, builder); }
    public static TooltipView add(Context context, Builder builder) { return make(context, builder); }

    /** What a tooltip tells its listener. Callers override only the callbacks they need. */
    public interface TooltipListener {
        /**
         * Every callback is a no-op by default. TooltipView calls only the shown, close, failed
         * and click groups, so the remaining methods are never called from this class.
         */
        default void applyHelpIcon(CardStateEvent tooltip) { }
        default void clearHelpIcon(CardStateEvent tooltip) { }
        default void onCardStateChanged(CardStateEvent tooltip) { }
        default void onDismiss(CardStateEvent tooltip) { }
        /**
         * close always passes false as the third argument.
         */
        default void onDismissed(TooltipView tooltip, boolean fromUser, boolean p2) { }
        default void onDisplayed(TooltipView tooltip) { }
        default void onFilterApplied(CardStateEvent tooltip, boolean p1, boolean p2) { }
        default void onFilterChanged(CardStateEvent tooltip, boolean p1, boolean p2) { }
        default void onFilterCleared(CardStateEvent tooltip) { }
        default void onFilterReset(CardStateEvent tooltip) { }
        default void onFilterSelected(CardStateEvent tooltip, boolean p1, boolean p2) { }
        default void onHelpIconChanged(CardStateEvent tooltip) { }
        default void onHelpIconUpdated(CardStateEvent tooltip) { }
        default void onHelpStateChanged(CardStateEvent tooltip) { }
        default void onImageReleased(CardStateEvent tooltip) { }
        default void onItemSelected(CardStateEvent tooltip) { }
        default void onPlayerStatsLoaded(CardStateEvent tooltip) { }
        default void onPlayerStatsUpdated(CardStateEvent tooltip, boolean p1, boolean p2) { }
        default void onSelectionChanged(CardStateEvent tooltip, boolean p1, boolean p2) { }
        /**
         * close passes fromCode as the negation of fromUser.
         */
        default void onStateChanged(CardStateEvent tooltip, boolean fromUser, boolean fromCode) { }
        default void onTooltipAction() { }
        default void onTooltipCancel(CardStateEvent tooltip) { }
        default void onTooltipCancelled() { }
        /** The tooltip over the listener's anchor is shown (true) or gone (false). */
        default void onRequestVisibility(boolean visible) { }
        default void onTooltipCancelled(CardStateEvent tooltip) { }
        default void onTooltipCardStateChanged(CardStateEvent tooltip) { }
        default void onTooltipChanged(CardStateEvent tooltip, boolean shown, boolean fromUser) { }
        default void onTooltipClicked(CardStateEvent tooltip, boolean fromUser, boolean containsTouch) { }
        default void onTooltipClicked(TooltipView tooltip) { }
        default void onTooltipClose(CardStateEvent tooltip, boolean fromUser, boolean containsTouch) { }
        default void onTooltipClose(TooltipView tooltip, boolean fromUser, boolean containsTouch) { }
        default void onTooltipClosed() { }
        default void onTooltipClosed(CardStateEvent tooltip) { }
        default void onTooltipDismiss(CardStateEvent tooltip) { }
        default void onTooltipDismissed(CardStateEvent tooltip) { }
        default void onTooltipDismissed(TooltipView tooltip) { }
        default void onTooltipFailed(CardStateEvent tooltip) { }
        default void onTooltipFailed(TooltipView tooltip) { }
        default void onTooltipHidden(CardStateEvent tooltip) { }
        default void onTooltipHidden(TooltipView tooltip) { }
        default void onTooltipReset() { }
        default void onTooltipShown(CardStateEvent tooltip) { }
        default void onTooltipShown(TooltipView tooltip) { }
        default void onTooltipShown(TooltipView tooltip, boolean fromUser, boolean fromCode) { }
        default void onTooltipStateChanged(CardStateEvent tooltip, boolean shown, boolean fromUser) { }
        default void resetHelpIcon(CardStateEvent tooltip) { }
        default void showHelpIcon(CardStateEvent tooltip) { }
    }

    /**
     * A second name for the listener type; anything that takes a TooltipListener also accepts a
     * Callback.
     */
    public interface Callback extends TooltipListener { }

    /** A tooltip, as the listener sees it. */
    public static class CardStateEvent {
        /**
         * The tooltip keeps a reference to its Builder rather than copies, so builder changes made
         * before show still take effect. getTooltipId reports the id given to the Builder
         * constructor.
         */
        final Builder builder;
        CardStateEvent(Builder builder) { this.builder = builder; }
        public int getTooltipId() { return builder.id; }
    }

    /** The shown tooltip: show()/display() puts it next to its anchor, hide() removes it. */
    public static final class TooltipView extends CardStateEvent {
        private final Context context;
        /**
         * Bound to the main looper, so the auto-close runs on the UI thread, where the popup and
         * overlay may be touched.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private PopupWindow popup;
        private View overlay;
        /**
         * Guards both show and close. A second show while shown does nothing, and close tears down
         * and notifies at most once per show.
         */
        private boolean shown;
        private boolean closedByUser;
        /**
         * A timed close counts as not from the user and not from a touch.
         */
        private final Runnable autoHide = () -> close(false, false);

        TooltipView(Context context, Builder builder) {
            super(builder);
            this.context = context;
        }

        public boolean isShown() { return shown; }
        public void display() { show(); }

        public void show() {
            Builder b = builder;
            // Already shown: a repeated call neither stacks a second popup nor fires callbacks
            // again.
            if (shown) return;
            // An anchor without a window token is not attached to a window, and showAtLocation
            // would fail on it. The show is reported as failed, and shown stays false so a later
            // call can retry.
            if (b.anchor == null || b.anchor.getWindowToken() == null) {
                fireFailed();
                return;
            }
            if (context instanceof Activity && (((Activity) context).isFinishing())) {
                fireFailed();
                return;
            }
            // A fresh popup and content view are built on every show, so style or text changes on
            // the builder apply the next time.
            popup = new PopupWindow(content(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setClippingEnabled(b.fitToScreen);
            // The popup accepts outside touches under TOUCH_ANYWHERE or TOUCH_OUTSIDE, or whenever
            // cancelable is set. cancelable defaults to true, so by default an outside touch
            // dismisses it under any policy.
            boolean outside = b.closePolicy == ClosePolicy.TOUCH_ANYWHERE || b.closePolicy == ClosePolicy.TOUCH_OUTSIDE;
            popup.setOutsideTouchable(outside || b.cancelable);
            // Not focusable, so the window underneath keeps keyboard focus while the bubble is up.
            popup.setFocusable(false);
            if (b.animation != ToolTipAnimation.NONE) popup.setAnimationStyle(android.R.style.Animation_Toast);
            // Reached when the popup is dismissed from outside, and counted as a user close. close
            // clears shown before it dismisses the popup itself, so its own dismissal does not
            // re-enter here.
            popup.setOnDismissListener(() -> {
                if (shown) close(true, false);
            });
            // The overlay needs an activity's decor view, so with a non-Activity context it is
            // skipped even when requested. A tap on it closes the tooltip as a user action.
            if (b.overlay && context instanceof Activity) {
                ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                overlay = new View(context);
                overlay.setBackgroundColor(0x66000000);
                overlay.setOnClickListener(v -> close(true, false));
                decor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Positioning happens before shown is set. If place throws, the tooltip stays marked
            // as not shown.
            place();
            shown = true;
            fireShown();
            // Builder duration defaults to 0, so without withAnimation or closePolicy setting a
            // positive value the bubble stays until closed some other way.
            if (b.autoHide && b.duration > 0) handler.postDelayed(autoHide, b.duration);
        }

        /** Closes the tooltip (not by the user). */
        public void hide() { close(false, false); }
        public void remove() { hide(); }
        public void dismiss() { hide(); }

        private void place() {
            View a = builder.anchor;
            View content = popup.getContentView();
            // The content is measured unconstrained to learn its natural size, which place then
            // needs to centre it on the anchor.
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
            int[] loc = new int[2];
            a.getLocationInWindow(loc);
            Rect r = new Rect(loc[0], loc[1], loc[0] + a.getWidth(), loc[1] + a.getHeight());
            int x, y;
            // Example with the anchor at (100, 200), 80 by 40, and a bubble of 120 by 50. BOTTOM
            // gives x = 140 - 60 = 80 and y = 240. TOP gives the same x and y = 200 - 50 = 150.
            // RIGHT gives x = 180 and y = 220 - 25 = 195.
            switch (builder.position) {
                case TOP: x = r.centerX() - w / 2; y = r.top - h; break;
                case LEFT: x = r.left - w; y = r.centerY() - h / 2; break;
                case RIGHT: x = r.right; y = r.centerY() - h / 2; break;
                case CENTER: x = r.centerX() - w / 2; y = r.centerY() - h / 2; break;
                default: x = r.centerX() - w / 2; y = r.bottom;
            }
            // Only the left, top and right edges are kept on screen. The right clamp is skipped
            // while the root view has no width yet. With a root width of 150, the x of 80 above
            // becomes min(80, 30) = 30.
            if (builder.fitToScreen) {
                int sw = a.getRootView().getWidth();
                x = Math.max(0, sw > 0 ? Math.min(x, sw - w) : x);
                y = Math.max(0, y);
            }
            popup.showAtLocation(a.getRootView(), android.view.Gravity.NO_GRAVITY, x, y);
        }

        private View content() {
            Builder b = builder;
            // Fallback look when no style is given: white text on a dark grey box, 8 dp of
            // padding, and the TextView's own text size.
            int textColor = Color.WHITE, background = 0xFF333333, padding = dp(8);
            float textSize = 0;
            if (b.styleId != 0) {
                int[] attrs = {android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background, android.R.attr.padding};
                TypedArray ta = context.obtainStyledAttributes(b.styleId, attrs);
                // getDimension returns 0 when the style has no textSize, and 0 keeps the TextView
                // default (see the check below).
                textSize = ta.getDimension(0, 0);
                textColor = ta.getColor(1, textColor);
                background = ta.getColor(2, background);
                padding = ta.getDimensionPixelSize(3, padding);
                ta.recycle();
            }
            TextView text = new TextView(context);
            text.setText(b.text);
            text.setTextColor(textColor);
            // Pixel units, because getDimension has already converted the style's value to pixels.
            if (textSize > 0) text.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, textSize);
            if (b.typeface != null) text.setTypeface(b.typeface);
            text.setBackgroundColor(background);
            text.setPadding(padding, padding, padding, padding);
            LinearLayout box = new LinearLayout(context);
            // LEFT and RIGHT lay the arrow beside the text; the other positions stack it above or
            // below.
            box.setOrientation(b.position == ToolTipPosition.LEFT || b.position == ToolTipPosition.RIGHT ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            box.setGravity(android.view.Gravity.CENTER);
            View arrow = null;
            // A centred bubble covers its anchor, so it gets no arrow.
            if (b.arrow && b.position != ToolTipPosition.CENTER) {
                arrow = new View(context);
                arrow.setBackground(arrowDrawable(b.position, background));
                box.addView(arrow, new LinearLayout.LayoutParams(dp(12), dp(12)));
            }
            // For TOP and LEFT the text goes before the arrow, so the arrow ends up between the
            // bubble and the anchor. For BOTTOM and RIGHT the arrow comes first for the same
            // reason.
            if (arrow != null && (b.position == ToolTipPosition.TOP || b.position == ToolTipPosition.LEFT)) box.addView(text, 0);
            else box.addView(text);
            box.setOnClickListener(v -> {
                fireClicked();
                // closeOnTouch defaults to true, so by default a tap on the bubble closes it under
                // every close policy. Only with closeOnTouch off does the policy decide.
                if (b.closeOnTouch || b.closePolicy == ClosePolicy.TOUCH_ANYWHERE || b.closePolicy == ClosePolicy.TOUCH_INSIDE) close(true, true);
            });
            // Must follow setOnClickListener, which makes the view clickable; only after it can
            // clickable(false) take effect and stop taps.
            box.setClickable(b.clickable);
            return box;
        }

        /**
         * Draws a triangle in a 1 by 1 path, which PathShape scales to the arrow view's bounds.
         * TOP points down, LEFT points right, RIGHT points left and BOTTOM points up, so the tip
         * always faces the anchor.
         */
        private ShapeDrawable arrowDrawable(ToolTipPosition position, int color) {
            Path p = new Path();
            switch (position) {
                case TOP: p.moveTo(0, 0); p.lineTo(1, 0); p.lineTo(0.5f, 1); break;
                case LEFT: p.moveTo(0, 0); p.lineTo(1, 0.5f); p.lineTo(0, 1); break;
                case RIGHT: p.moveTo(1, 0); p.lineTo(0, 0.5f); p.lineTo(1, 1); break;
                default: p.moveTo(0.5f, 0); p.lineTo(1, 1); p.lineTo(0, 1);
            }
            p.close();
            ShapeDrawable d = new ShapeDrawable(new PathShape(p, 1, 1));
            d.getPaint().setColor(color);
            return d;
        }

        private void close(boolean fromUser, boolean containsTouch) {
            if (!shown) return;
            // Cleared before the popup is dismissed, so the popup's dismiss listener sees the
            // tooltip as closed and does nothing.
            shown = false;
            closedByUser = fromUser;
            handler.removeCallbacks(autoHide);
            // The overlay is taken out of whatever parent holds it, so a later show can add a new
            // one.
            if (overlay != null && overlay.getParent() instanceof ViewGroup) ((ViewGroup) overlay.getParent()).removeView(overlay);
            overlay = null;
            if (popup != null && popup.isShowing()) popup.dismiss();
            TooltipListener l = builder.listener;
            // With no listener, the teardown above still completes and only the notifications are
            // skipped.
            if (l == null) return;
            l.onTooltipClose(this, fromUser, containsTouch);
            // The cast selects the CardStateEvent overload, so both variants of each callback
            // fire, in this fixed order.
            l.onTooltipClose((CardStateEvent) this, fromUser, containsTouch);
            l.onTooltipStateChanged(this, false, fromUser);
            l.onTooltipChanged(this, false, fromUser);
            l.onStateChanged(this, fromUser, !fromUser);
            l.onDismissed(this, fromUser, false);
            l.onTooltipHidden(this);
            l.onTooltipHidden((CardStateEvent) this);
            l.onTooltipDismissed(this);
            l.onTooltipDismissed((CardStateEvent) this);
            l.onTooltipDismiss(this);
            l.onDismiss(this);
            l.onTooltipClosed(this);
            l.onTooltipClosed();
            l.onRequestVisibility(false);
        }

        /**
         * Reports how the last close happened; it stays false until the first close.
         */
        boolean wasClosedByUser() { return closedByUser; }

        private void fireShown() {
            TooltipListener l = builder.listener;
            if (l == null) return;
            l.onTooltipShown((CardStateEvent) this);
            l.onTooltipShown(this);
            // A programmatic show: fromUser is false and fromCode is true.
            l.onTooltipShown(this, false, true);
            l.onDisplayed(this);
            l.onTooltipStateChanged(this, true, false);
            l.onTooltipChanged(this, true, false);
            l.onTooltipCardStateChanged(this);
            l.onCardStateChanged(this);
            l.onRequestVisibility(true);
        }

        /**
         * Called only from show before anything is created, so there is nothing to tear down here.
         */
        private void fireFailed() {
            TooltipListener l = builder.listener;
            if (l == null) return;
            l.onTooltipFailed((CardStateEvent) this);
            l.onTooltipFailed(this);
            l.onTooltipCancelled(this);
            l.onTooltipCancel(this);
            l.onTooltipCancelled();
        }

        private void fireClicked() {
            TooltipListener l = builder.listener;
            if (l == null) return;
            l.onTooltipClicked(this);
            // A click always reports fromUser and containsTouch as true.
            l.onTooltipClicked(this, true, true);
            l.onTooltipAction();
        }

        /**
         * Rounds density-scaled values: at density 2.75, dp(8) is 22 px and dp(12) is 33 px.
         */
        private int dp(int v) { return Math.round(v * context.getResources().getDisplayMetrics().density); }
    }

    /** What to show and how; every setter has the spellings that the screens use. */
    public static class Builder {
        /**
         * Fixed at construction; this is the value getTooltipId returns.
         */
        final int id;
        View anchor;
        ToolTipPosition position = ToolTipPosition.BOTTOM;
        CharSequence text;
        int styleId;
        Typeface typeface;
        TooltipListener listener;
        ToolTipAnimation animation = ToolTipAnimation.DEFAULT;
        /**
         * TOUCH_OUTSIDE by default; see show for how cancelable and closeOnTouch widen it.
         */
        ClosePolicy closePolicy = ClosePolicy.TOUCH_OUTSIDE;
        long duration;
        /**
         * On by default: arrow, fitToScreen, cancelable, autoHide, closeOnTouch and clickable. The
         * overlay is off.
         */
        boolean arrow = true, overlay, fitToScreen = true, cancelable = true, autoHide = true, closeOnTouch = true, clickable = true;

        public Builder(int id) { this.id = id; }

        public Builder withStyleId(int styleId) { this.styleId = styleId; return this; }
        public Builder withStyle(int styleId) { return withStyleId(styleId); }
        public Builder style(int styleId) { return withStyleId(styleId); }
        public Builder setStyle(int styleId) { return withStyleId(styleId); }
        public Builder setTextStyle(int styleId) { return withStyleId(styleId); }

        public Builder anchor(View view, ToolTipPosition position) { anchor = view; this.position = position; return this; }
        /**
         * Works because Gravity and ToolTipPosition share constant names.
         */
        public Builder anchor(View view, Gravity gravity) { return anchor(view, ToolTipPosition.valueOf(gravity.name())); }
        public Builder anchorTo(View view, ToolTipPosition position) { return anchor(view, position); }
        public Builder anchorView(View view, ToolTipPosition position) { return anchor(view, position); }
        public Builder setAnchor(View view, ToolTipPosition position) { return anchor(view, position); }

        /** The animation, and how long (ms) the tooltip stays before it closes by itself (0: until touched). */
        public Builder withAnimation(ToolTipAnimation animation, long duration) { this.animation = animation; this.duration = duration; return this; }
        /**
         * animate, animation and setAnimation are plain aliases of withAnimation.
         */
        public Builder animate(ToolTipAnimation animation, long duration) { return withAnimation(animation, duration); }
        public Builder animation(ToolTipAnimation animation, long duration) { return withAnimation(animation, duration); }
        public Builder setAnimation(ToolTipAnimation animation, long duration) { return withAnimation(animation, duration); }
        /**
         * Also overwrites duration, so whichever of closePolicy or withAnimation is called last
         * sets the close timer.
         */
        public Builder closePolicy(ClosePolicy policy, long duration) { closePolicy = policy; this.duration = duration; return this; }

        public Builder text(CharSequence text) { this.text = text; return this; }
        public Builder setText(CharSequence text) { return text(text); }
        public Builder typeface(Typeface typeface) { this.typeface = typeface; return this; }
        public Builder setTypeface(Typeface typeface) { return typeface(typeface); }

        public Builder withCallback(TooltipListener listener) { this.listener = listener; return this; }
        public Builder withListener(TooltipListener listener) { return withCallback(listener); }
        public Builder listener(TooltipListener listener) { return withCallback(listener); }
        public Builder setListener(TooltipListener listener) { return withCallback(listener); }

        public Builder withArrow(boolean arrow) { this.arrow = arrow; return this; }
        public Builder arrow(boolean arrow) { return withArrow(arrow); }
        public Builder showArrow(boolean arrow) { return withArrow(arrow); }
        public Builder setArrow(boolean arrow) { return withArrow(arrow); }

        public Builder withOverlay(boolean overlay) { this.overlay = overlay; return this; }
        public Builder overlay(boolean overlay) { return withOverlay(overlay); }
        public Builder fitToScreen(boolean fit) { fitToScreen = fit; return this; }

        public Builder cancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public Builder setCancelable(boolean cancelable) { return cancelable(cancelable); }
        public Builder autoDismiss(boolean autoHide) { this.autoHide = autoHide; return this; }
        public Builder setAutoHide(boolean autoHide) { return autoDismiss(autoHide); }
        public Builder closeOnTouch(boolean close) { closeOnTouch = close; return this; }
        public Builder setDismissOnTouch(boolean close) { return closeOnTouch(close); }
        public Builder setCancelOnTouch(boolean close) { return closeOnTouch(close); }
        public Builder dismissOnClick(boolean close) { return closeOnTouch(close); }
        public Builder clickToHide(boolean close) { return closeOnTouch(close); }
        public Builder setClickable(boolean clickable) { this.clickable = clickable; return this; }

        /**
         * Returns the same instance without copying it, so changing the builder later still
         * affects tooltips made from it that have not yet been shown.
         */
        public Builder build() { return this; }
    }
}
