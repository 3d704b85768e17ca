package app.common.base.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import com.norvirex.norvirex.R;
import kotlin.jvm.functions.Function1;

/**
 * The row of six reactions (like, love, respect, well played, wow, sad: the order of R.array.reaction_value) that a press
 * on a like button opens. Set as the button's touch listener: sliding over an icon and lifting picks it, lifting
 * elsewhere picks nothing (-1); a tap on an icon picks it too.
 */
public class ReactionPopup extends PopupWindow implements View.OnTouchListener {
    public static final int[] ICONS = {R.drawable.like_reaction_small, R.drawable.love_reaction_small, R.drawable.respect_reaction_small,
            R.drawable.wellplayed_reaction_small, R.drawable.wow_reaction_small, R.drawable.sad_reaction_small};
    private final LinearLayout row;
    private Function1<Integer, Boolean> onReactionSelected;

    public ReactionPopup(Context context) {
        super(context);
        row = new LinearLayout(context);
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < ICONS.length; i++) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(ICONS[i]);
            final int index = i;
            icon.setOnClickListener(v -> select(index));
            row.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(row);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
    }

    public void setOnReactionSelected(Function1<Integer, Boolean> listener) {
        onReactionSelected = listener;
    }

    /** Reports the reaction at index (-1 for none) and closes. */
    public void select(int index) {
        if (onReactionSelected != null) onReactionSelected.invoke(index);
        dismiss();
    }

    /** The icon under the screen x, or -1. */
    public int indexAt(float rawX) {
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        int w = row.getWidth() / ICONS.length;
        int i = w == 0 ? -1 : (int) ((rawX - at[0]) / w);
        return i >= 0 && i < ICONS.length ? i : -1;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        if (!isShowing()) showAsDropDown(v, 0, -3 * Math.max(v.getHeight(), 1));
        if (e.getActionMasked() == MotionEvent.ACTION_UP) select(indexAt(e.getRawX()));
        else if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) select(-1);
        return true;
    }
}
