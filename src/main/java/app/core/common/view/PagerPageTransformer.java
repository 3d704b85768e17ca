package app.core.common.view;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Shrinks the pages beside the centred one (and fades them when asked), so neighbours peek in smaller. */
public class PagerPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.9f;
    private final boolean fade;

    public PagerPageTransformer(Context context, boolean fade) {
        this.fade = fade;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(fade ? 1f - 0.5f * offset : 1f);
    }
}
