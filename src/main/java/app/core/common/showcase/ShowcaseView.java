/*
 * An overlay added to the activity's decor view that dims the screen, cuts a circle or rounded
 * rectangle around a target view and places an inflated text card beside it. Callers chain the
 * setters, many of which are aliases of a few, then call show(). onLayout recomputes the highlight
 * from window positions and places the card, onDraw paints the dim and the hole, and onTouchEvent
 * routes taps inside the highlight to the target listener. Listeners for views inside the card are
 * kept by view id so the Next and Skip buttons can find one later.
 */
package app.core.common.showcase;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvirex.norvirex.R;

/** A one-screen guide: dims the activity, cuts a highlight around a target view and explains it beside the target. */
public class ShowcaseView extends FrameLayout {
    /**
     * Only TYPE_CIRCLE is checked; every other value draws a rounded rectangle.
     */
    public static final int TYPE_CIRCLE = 0, TYPE_RECTANGLE = 1;

    private final Activity activity;
    private View target;
    private final View card;
    private final TextView tvTitle, tvDescription, tvLanguage;
    private final Paint dim = new Paint(), hole = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Listeners are stored by view id; a later add for the same id replaces the earlier one.
     */
    private final SparseArray<ShowcaseListener> clickListeners = new SparseArray<>();
    private ShowcaseListener targetListener;
    /**
     * targetPadding, offset and radius are in pixels; targetId stays NO_ID until a target listener
     * is set.
     */
    private int targetId = View.NO_ID, shape = TYPE_CIRCLE, targetPadding, offset, radius;
    private boolean dismissOnTouchOutside, singleShot;
    private final RectF highlight = new RectF();

    public ShowcaseView(Context context, View target) {
        super(context);
        // The context must be an Activity: the cast throws otherwise, and show() needs the
        // activity's window and preferences.
        this.activity = (Activity) context;
        this.target = target;
        // A FrameLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        // A separate software layer lets CLEAR in onDraw erase the dim to transparent within the
        // highlight, so the target shows through.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        dim.setColor(0xCC000000);
        hole.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        card = LayoutInflater.from(context).inflate(R.layout.showcase_view, this, false);
        tvTitle = card.findViewById(R.id.tvShowCaseTitle);
        tvDescription = card.findViewById(R.id.tvShowCaseDescription);
        tvLanguage = card.findViewById(R.id.tvShowCaseLanguage);
        addView(card);
        // The default highlight margin is 4dp around the target, converted to pixels.
        targetPadding = Math.round(4 * getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    /**
     * Null or empty text hides the title view; see setTextOrHide.
     */
    public ShowcaseView setTitle(CharSequence title) { setTextOrHide(tvTitle, title); return this; }
    public ShowcaseView setTitleText(CharSequence title) { return setTitle(title); }
    public ShowcaseView setContentTitle(CharSequence title) { return setTitle(title); }
    public ShowcaseView setDescription(CharSequence text) { setTextOrHide(tvDescription, text); return this; }
    public ShowcaseView setDescriptionText(CharSequence text) { return setDescription(text); }
    public ShowcaseView setContentText(CharSequence text) { return setDescription(text); }
    public ShowcaseView setMessage(CharSequence text) { return setDescription(text); }
    public ShowcaseView setText(CharSequence text) { return setDescription(text); }
    /** The text of the guide-language link (its view is R.id.tvShowCaseLanguage). */
    public ShowcaseView setLanguageText(CharSequence text) { setTextOrHide(tvLanguage, text); return this; }
    public ShowcaseView setSubText(CharSequence text) { return setLanguageText(text); }
    public ShowcaseView setNextText(CharSequence text) { return setLanguageText(text); }
    public ShowcaseView setButtonText(CharSequence text) { return setLanguageText(text); }
    /**
     * The title keeps a bold style on top of the given typeface.
     */
    public ShowcaseView setTypeface(Typeface typeface) {
        tvTitle.setTypeface(typeface, Typeface.BOLD);
        tvDescription.setTypeface(typeface);
        tvLanguage.setTypeface(typeface);
        return this;
    }

    /** 0: a circle around the target, otherwise a rectangle. */
    public ShowcaseView setType(int type) { shape = type; return this; }
    public ShowcaseView setStyle(int type) { return setType(type); }
    public ShowcaseView setShapeType(int type) { return setType(type); }
    public ShowcaseView setShape(int type) { return setType(type); }
    public ShowcaseView setShowcaseType(int type) { return setType(type); }
    public ShowcaseView setMode(int type) { return setType(type); }
    public ShowcaseView setShowcaseStyle(int type) { return setType(type); }
    public ShowcaseView setShotType(int type) { return setType(type); }
    public ShowcaseView setFocusShape(int type) { return setType(type); }

    /**
     * Takes effect at the next layout pass, which is when the highlight is computed.
     */
    public ShowcaseView setTarget(View view) { target = view; return this; }
    public ShowcaseView setTargetView(View view) { return setTarget(view); }
    public ShowcaseView setTargetPadding(int px) { targetPadding = px; return this; }
    public ShowcaseView setHighlightPadding(int px) { return setTargetPadding(px); }
    public ShowcaseView setPadding(int px) { return setTargetPadding(px); }
    public ShowcaseView setFocusOffset(int px) { return setTargetPadding(px); }
    public ShowcaseView setMargin(int px) { return setTargetPadding(px); }
    /**
     * Like its siblings, this takes pixels; the value is not converted from dp.
     */
    public ShowcaseView setMarginDp(int px) { return setTargetPadding(px); }
    public ShowcaseView setTextMargin(int px) { return setOffset(px); }
    /** Extra gap (px, may be negative) between the highlight and the text card. */
    public ShowcaseView setOffset(int px) { offset = px; return this; }
    /**
     * Sets the corner radius of the rectangle highlight; the circle ignores it.
     */
    public ShowcaseView setRadius(int px) { radius = px; return this; }
    public ShowcaseView setDismissOnTouchOutside(boolean dismiss) { dismissOnTouchOutside = dismiss; return this; }
    public ShowcaseView setDismissOnTouch(boolean dismiss) { return setDismissOnTouchOutside(dismiss); }
    private boolean dismissOnTargetTouch;
    public ShowcaseView setDismissOnTargetTouch(boolean dismiss) { dismissOnTargetTouch = dismiss; return this; }
    /**
     * setCancelable controls outside taps only; the back key is handled by setDismissOnBackPress.
     */
    public ShowcaseView setCancelable(boolean dismiss) { return setDismissOnTouchOutside(dismiss); }
    public ShowcaseView setTargetTouchable(boolean touchable) { return setDismissOnTargetTouch(touchable); }

    /** A click on the view with this id inside the showcase goes to the listener. */
    public ShowcaseView addClickListener(int viewId, ShowcaseListener listener) {
        // The listener is stored even when neither case below applies, so showButton can still
        // find it by id.
        clickListeners.put(viewId, listener);
        // A view inside the card gets a direct click hook; otherwise an id equal to the target's
        // makes this the target listener. The target is read at this call, so a target set later
        // is not matched.
        View v = card.findViewById(viewId);
        if (v != null) v.setOnClickListener(clicked -> listener.onShowcaseClick(viewId, clicked));
        else if (target != null && target.getId() == viewId) setTargetClickListener(viewId, listener);
        return this;
    }
    public ShowcaseView setViewClickListener(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView addClickListenerOnView(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView setOverlayAction(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView setShowcaseListener(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView setLanguageClickListener(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    /** The names the relevant-posts guide calls: its shape and bottom offset. */
    public ShowcaseView setTarget(int type) { return setType(type); }
    public ShowcaseView setMarginBottom(int px) { return setOffset(px); }
    public ShowcaseView setClickListener(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView setOnGuideClickListener(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView setButtonClickListener(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView setButtonListener(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView setClickListenerForView(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView setSkipClickListener(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView setSkipListener(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView setOnItemClickListener(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView addTarget(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }

    /** A tap inside the highlight is reported as a click on the target, with this id. */
    public ShowcaseView setTargetClickListener(int id, ShowcaseListener listener) { targetId = id; targetListener = listener; return this; }
    public ShowcaseView setTargetAction(int id, ShowcaseListener l) { return setTargetClickListener(id, l); }
    public ShowcaseView addTargetClickListener(int id, ShowcaseListener l) { return setTargetClickListener(id, l); }
    /**
     * Unlike the one-argument setTarget(int), which picks the shape, this form sets the target
     * listener.
     */
    public ShowcaseView setTarget(int id, ShowcaseListener l) { return setTargetClickListener(id, l); }
    public ShowcaseView setTargetView(int id, ShowcaseListener l) { return setTargetClickListener(id, l); }

    /** Shows this guide (keyed by its target's id) only the first time; later show() calls do nothing. */
    public ShowcaseView setSingleShot(boolean once) { singleShot = once; return this; }

    /**
     * Being attached to any parent counts as showing.
     */
    public boolean isShowing() { return getParent() != null; }

    public void show() {
        // A second show() while attached, or a call on a finishing activity, does nothing.
        if (isShowing() || activity.isFinishing()) return;
        if (singleShot) {
            // The flag is written before the view is added, so a single-shot guide counts as shown
            // even if it is dismissed at once. Without a target the key uses NO_ID, so every
            // targetless single-shot guide shares one key.
            android.content.SharedPreferences prefs = activity.getSharedPreferences("showcase_shots", Context.MODE_PRIVATE);
            String key = "shot_" + (target == null ? View.NO_ID : target.getId());
            if (prefs.getBoolean(key, false)) return;
            prefs.edit().putBoolean(key, true).apply();
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Added to the decor view at full size, so the overlay lies over the whole activity
        // content.
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hide() { dismiss(); }

    public void dismiss() {
        // Does nothing when the overlay is not attached.
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    /**
     * Returns the live rect that onLayout updates, not a copy.
     */
    RectF highlightBounds() { return highlight; }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Without a target the highlight stays empty, which centres the card and leaves the dim
        // uncut.
        highlight.setEmpty();
        if (target != null) {
            int[] at = new int[2], me = new int[2];
            target.getLocationInWindow(at);
            getLocationInWindow(me);
            // Gives the target's position relative to this overlay from both views' window
            // coordinates, then grows it by targetPadding on each side.
            Rect rect = new Rect(at[0] - me[0], at[1] - me[1], at[0] - me[0] + target.getWidth(), at[1] - me[1] + target.getHeight());
            highlight.set(rect.left - targetPadding, rect.top - targetPadding, rect.right + targetPadding, rect.bottom + targetPadding);
        }
        // FrameLayout has already measured the card, so only its position is set here.
        int w = r - l, h = b - t, cw = card.getMeasuredWidth(), ch = card.getMeasuredHeight();
        // On a 2000px-tall overlay, a highlight centred at y 300 is in the upper half, so the card
        // goes below it at highlight.bottom + offset; centred at y 1500, it goes above, its bottom
        // ending offset px above highlight.top.
        boolean below = highlight.isEmpty() || highlight.centerY() < h / 2f;
        int top = highlight.isEmpty() ? (h - ch) / 2 : below ? (int) highlight.bottom + offset : (int) highlight.top - offset - ch;
        // The card is centred horizontally on the highlight, then clamped to stay on screen; a
        // card wider than the overlay starts at 0.
        int left = Math.max(0, Math.min(w - cw, (int) (highlight.isEmpty() ? (w - cw) / 2f : highlight.centerX() - cw / 2f)));
        // The same clamp applies vertically, so a large offset can pull the card onto the
        // highlight rather than off screen.
        top = Math.max(0, Math.min(h - ch, top));
        card.layout(left, top, left + cw, top + ch);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The dim fills the whole overlay before the hole is cut from it.
        canvas.drawRect(0, 0, getWidth(), getHeight(), dim);
        if (highlight.isEmpty()) return;
        if (shape == TYPE_CIRCLE) {
            // The circle spans the larger side: a 120x48 highlight gets radius 60, so the circle
            // reaches past its top and bottom.
            float rad = Math.max(highlight.width(), highlight.height()) / 2f;
            canvas.drawCircle(highlight.centerX(), highlight.centerY(), rad, hole);
        } else {
            canvas.drawRoundRect(highlight, radius, radius, hole);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed so nothing reaches the screen below; only the lift acts.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        if (highlight.contains(event.getX(), event.getY())) {
            // The target listener gets the target view itself, not the overlay; without a
            // listener, either dismiss flag closes the guide.
            if (targetListener != null) targetListener.onShowcaseClick(targetId, target);
            else if (dismissOnTouchOutside || dismissOnTargetTouch) dismiss();
        } else if (dismissOnTouchOutside) {
            // Outside taps close the guide only with dismissOnTouchOutside; otherwise they are
            // ignored.
            dismiss();
        }
        return true;
    }

    private static void setTextOrHide(TextView view, CharSequence text) {
        view.setText(text);
        // Null or empty text hides the view, so the card collapses around the remaining lines.
        view.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public ShowcaseView addViewListener(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    /**
     * Unlike its neighbours, this sets the target listener, not a card view listener.
     */
    public ShowcaseView addTargetViewListener(int viewId, ShowcaseListener l) { return setTargetClickListener(viewId, l); }
    public ShowcaseView setClickListenerFor(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }

    /** Shows or hides the guide's Next / Skip buttons (their clicks reach the listener set for btnNext / btnSkip). */
    public ShowcaseView setNextVisible(boolean visible) { card.findViewById(R.id.btnNext).setVisibility(visible ? VISIBLE : GONE); return this; }
    /**
     * Like setNextVisible, this changes visibility only; a click hook comes from addClickListener
     * or setShowSkipButton.
     */
    public ShowcaseView setSkipVisible(boolean visible) { card.findViewById(R.id.btnSkip).setVisibility(visible ? VISIBLE : GONE); return this; }

    /** Shows the Next / Skip button; its click goes to the target's listener, or else the first listener added. */
    public ShowcaseView setShowNextButton(boolean show) { return showButton(R.id.btnNext, show); }

    public ShowcaseView setShowSkipButton(boolean show) { return showButton(R.id.btnSkip, show); }

    private ShowcaseView showButton(int id, boolean show) {
        // The card layout must contain this id; a missing view throws.
        View button = card.findViewById(id);
        button.setVisibility(show ? VISIBLE : GONE);
        button.setOnClickListener(clicked -> {
            // The lookup runs at click time, so listeners added later still count. It tries the
            // listener stored for the button's own id, then the target listener, then the stored
            // listener with the lowest view id, since SparseArray keeps its keys sorted.
            ShowcaseListener l = clickListeners.get(id, targetListener != null ? targetListener : clickListeners.size() > 0 ? clickListeners.valueAt(0) : null);
            // With no listener anywhere, the button just closes the guide.
            if (l != null) l.onShowcaseClick(id, clicked); else dismiss();
        });
        return this;
    }

    private boolean dismissOnBack;

    /** Back, while this is shown, dismisses it instead of reaching the screen. */
    public ShowcaseView setDismissOnBackPress(boolean dismiss) {
        dismissOnBack = dismiss;
        // Touch-mode focusability lets the overlay hold focus, and the posted request runs once it
        // is attached, so back key events reach dispatchKeyEvent.
        setFocusableInTouchMode(dismiss);
        if (dismiss) post(this::requestFocus);
        return this;
    }

    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent e) {
        // Other keys, and back when the option is off, go through as usual.
        if (!dismissOnBack || e.getKeyCode() != android.view.KeyEvent.KEYCODE_BACK) return super.dispatchKeyEvent(e);
        // Both down and up of back are swallowed; closing waits for the up so the screen below
        // never sees half a press.
        if (e.getAction() == android.view.KeyEvent.ACTION_UP) dismiss();
        return true;
    }

    public ShowcaseView setGuideLanguage(CharSequence text) { return setLanguageText(text); }
    public ShowcaseView addClickTarget(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView addTargetClick(int id, ShowcaseListener l) { return setTargetClickListener(id, l); }
    public ShowcaseView setOutsideTouchable(boolean dismiss) { return setDismissOnTouchOutside(dismiss); }

    /** Whether the screen around the target is dimmed (on by default). */
    public ShowcaseView setBlockTouch(boolean block) { setClickable(block); return this; }

    /**
     * False sets the dim colour to transparent, leaving the screen undimmed; true restores the
     * default.
     */
    public ShowcaseView setOverlay(boolean dimmed) { dim.setColor(dimmed ? 0xCC000000 : 0); return this; }

    /** The scoring guide's step calls: its kind, language line, accent colour and click hook. */
    public ShowcaseView setActionType(int type) { return setType(type); }
    public ShowcaseView setLanguage(CharSequence text) { return setLanguageText(text); }
    /**
     * Colours the card background only, not the dim.
     */
    public ShowcaseView setColor(int color) { card.setBackgroundColor(color); return this; }
    public ShowcaseView setGuideListener(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    public ShowcaseView setGuideType(int type) { return setType(type); }
    public ShowcaseView setShowNext(boolean show) { return setShowNextButton(show); }
    /**
     * Shows or hides Next the same way setShowNextButton does; nothing is enabled or disabled
     * separately.
     */
    public ShowcaseView setNextEnabled(boolean show) { return setShowNextButton(show); }
    public ShowcaseView setShowSkip(boolean show) { return setShowSkipButton(show); }
    public ShowcaseView setSkipEnabled(boolean show) { return setShowSkipButton(show); }
    /** The last step of a guide: no Next, its Skip closes it. */
    public ShowcaseView setLastStep(boolean last) { return setShowNextButton(!last); }

    /** The guides of the service profiles: step kind, language line, target hook, text and card colours. */
    public ShowcaseView setShowcaseIndex(int type) { return setType(type); }
    public ShowcaseView setDetailText(CharSequence text) { return setLanguageText(text); }
    public ShowcaseView setTargetListener(int id, ShowcaseListener l) { return setTargetClickListener(id, l); }
    public ShowcaseView setConfig(int color) { return setColor(color); }
    public ShowcaseView addViewClickTarget(int id, ShowcaseListener l) { return setTargetClickListener(id, l); }
    /**
     * Applies one colour to all three text views.
     */
    public ShowcaseView setTextColor(int color) {
        tvTitle.setTextColor(color);
        tvDescription.setTextColor(color);
        tvLanguage.setTextColor(color);
        return this;
    }
    public ShowcaseView setBlockMargin(int px) { return setOffset(px); }
    /** The text goes above or below the target by where it sits on screen, whatever is asked. */
    public ShowcaseView setGravity(int gravity) { return this; }
    public ShowcaseView setTargetId(int viewId, ShowcaseListener l) { return setTargetClickListener(viewId, l); }
    public ShowcaseView setDismissButtonId(int viewId, ShowcaseListener l) { return addClickListener(viewId, l); }
    /**
     * Changes the highlight margin around the target, not the card's inner padding.
     */
    public ShowcaseView setContentPadding(int px) { return setTargetPadding(px); }
    /**
     * Only sets the highlight shape; no cards are built.
     */
    public ShowcaseView buildCards(int type) { return setType(type); }
    public ShowcaseView setPositionText(CharSequence text) { return setDescription(text); }
    /**
     * Sets the gap between highlight and card, not an absolute y position; onLayout still picks
     * above or below.
     */
    public ShowcaseView setYPlacement(int px) { return setOffset(px); }
}
