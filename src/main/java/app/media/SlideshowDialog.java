/*
 * Builds its pager and counter in code. The "images" argument becomes the pager's pages, each an
 * image view loading a Media item's URL, and the counter follows the selected page. The start page
 * comes from "position", clamped to the list, and the counter is set both at the start and on
 * every page change.
 */
package app.media;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.norvirex.norvirex.model.Media;

import java.util.ArrayList;

import app.util.AppUtils;

/** Full-screen slideshow of the "images" argument, opening at "position", with an "n of m" counter. */
public class SlideshowDialog extends DialogFragment {
    /**
     * Stays empty when the arguments carry no list, which gives a pager with no pages.
     */
    ArrayList<Parcelable> images = new ArrayList<>();
    ViewPager viewPager;
    TextView tvCount;

    public static SlideshowDialog newInstance() {
        return new SlideshowDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ArrayList<Parcelable> list = args.getParcelableArrayList("images");
        if (list != null) images = list;
        FrameLayout root = new FrameLayout(requireContext());
        viewPager = new ViewPager(requireContext());
        // Views without an id do not save their state, so the pager gets a fresh one.
        viewPager.setId(View.generateViewId());
        tvCount = new TextView(requireContext());
        tvCount.setTextColor(0xFFFFFFFF);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the pager fills the dialog, and the counter
        // sits centred at the top.
        root.addView(viewPager, new FrameLayout.LayoutParams(-1, -1));
        root.addView(tvCount, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup parent, int index) {
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Parcelable item = images.get(index);
                // Non-Media items, and Media items with an empty URL, still get a page, which
                // stays blank.
                if (item instanceof Media && !AppUtils.isNullOrEmpty(((Media) item).getMediaUrl())) {
                    AppUtils.loadImage(parent.getContext(), ((Media) item).getMediaUrl(), image, false, true, -1, false, null, "", "match_media/");
                }
                parent.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup parent, int index, Object object) {
                parent.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount(position);
            }
        });
        // Clamps the position to the list. With 3 images a position of 7 becomes 2 and shows "3 of
        // 3"; with none, min gives -1 and max lifts it to 0.
        int position = Math.max(0, Math.min(args.getInt("position"), images.size() - 1));
        viewPager.setCurrentItem(position, false);
        // Called directly because opening on page 0 reports no page change, so the listener alone
        // would leave the counter blank.
        showCount(position);
        return root;
    }

    void showCount(int position) {
        // An empty list shows no counter rather than "1 of 0".
        tvCount.setText(images.isEmpty() ? "" : (position + 1) + " of " + images.size());
    }
}
