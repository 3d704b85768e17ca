/*
 * Builds the swipeable pages of a media card, one square image page per media item, capped at five
 * pages when matchMedia is true. instantiateItem loads each image, registers a tap handler and, on
 * the last capped page, dims the image under a "+N" count of the items left out. A tap opens a
 * slideshow of the whole list when matchMedia is true; otherwise it forwards to the feed listener
 * set by setFeedItemInfo. destroyItem removes the views that instantiateItem added.
 */
package app.calvalix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.norvirex.norvirex.model.MainNewsFeed;
import com.norvirex.norvirex.model.Media;
import com.norvirex.gcc.R;

import app.util.AppUtils;
import app.booking.FeedReloadListener;
import app.media.SlideshowDialog;
import com.ablanco.zoomy.TapListener;
import com.ablanco.zoomy.Zoomy;

import java.util.ArrayList;
import java.util.List;

public class MatchMediaPagerAdapter extends PagerAdapter {
    public FeedReloadListener feedListener;
    public MainNewsFeed newsFeed;
    public int position;
    public View currentView;
    public LayoutInflater inflater;
    public Context context;
    public List<Media> mediaList;
    public int mediaCount;
    /**
     * Screen width in pixels, also used as each image's height, which makes every page square.
     */
    public final int imageWidth;
    /**
     * Chooses both the image folder passed to loadImage and what a tap does, besides capping the
     * page count.
     */
    public boolean matchMedia = true;
    public int displayCount = 5;

    public MatchMediaPagerAdapter(Context context, List<Media> _oVideos, boolean matchMedia) {
        this.context = context;
        this.matchMedia = matchMedia;
        mediaList = _oVideos;
        mediaCount = mediaList.size();
        inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        imageWidth = displaymetrics.widthPixels;
        // 8 items with matchMedia true give 5 pages and a hidden count of 3; with matchMedia false
        // all 8 get pages.
        displayCount = (matchMedia && mediaList.size() > 5) ? 5 : mediaList.size();
    }

    @Override
    public int getCount() {
        // return the number of images
        return displayCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int index) {

        Media media = (Media) mediaList.get(index);
        currentView = inflater.inflate(R.layout.raw_media_news_feed, container, false);
        final RelativeLayout itemLayout = currentView.findViewById(R.id.rlImages);
        ImageView imageNews = currentView.findViewById(R.id.mImageView);
        ImageView ivPlay = currentView.findViewById(R.id.ivPlay);
        TextView tvCount = currentView.findViewById(R.id.tvCount);


        if (AppUtils.isNullOrEmpty(media.getMediaUrl())) {
            imageNews.setImageResource(R.drawable.about);//for default placeholder
        } else {
            // When a URL is present, the orientation must be non-null or equalsIgnoreCase throws;
            // portrait images are fitted whole, all others are cropped to fill.
            imageNews.setScaleType(media.getOrientation().equalsIgnoreCase("portrait") ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.CENTER_CROP);
            if (matchMedia) {
                AppUtils.loadImage(context, media.getMediaUrl(), imageNews, true, false, -1, false, null, "", "match_media/");
            } else {
                AppUtils.loadImage(context, media.getMediaUrl(), imageNews, true, false, -1, false, null, "", "newsfeed_content/");
            }
        }

        imageNews.getLayoutParams().height = imageWidth;
        // tap handling on the image
        new Zoomy.Builder((Activity) context)
                .target(imageNews)
                .tapListener(new TapListener() {
                    @Override
                    public void onTap(View view) {

                        if (matchMedia) {
                            Bundle args = new Bundle();
                            // The slideshow receives the full list, not just the capped pages, so
                            // the hidden items can be reached there; the list must be an ArrayList
                            // at runtime or this cast throws.
                            args.putParcelableArrayList("images", (ArrayList<? extends Parcelable>) mediaList);
                            args.putInt("position", index);

                            SlideshowDialog fragment = SlideshowDialog.newInstance();
                            fragment.setArguments(args);
                            fragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "slideshow");
                        } else {
                            if (feedListener != null) {
                                feedListener.onCardClick(itemLayout, newsFeed, MatchMediaPagerAdapter.this.position);
                                app.logging.core.Logger2.d("feedItemListener is Note Null");
                            } else {
                                app.logging.core.Logger2.d("feedItemListener is Null");
                            }
                        }

                    }
                })
                .register();

        // Example: 8 items and 5 pages give "+3". When nothing is hidden the text is "+0", but the
        // branch below keeps it invisible.
        tvCount.setText("+" + (mediaCount - displayCount));

        if (mediaCount > displayCount) {
            //show count over last image
            if (index == displayCount - 1) {
                tvCount.setVisibility(View.VISIBLE);
                // ImageView.setAlpha(int) takes 0 to 255, so 72 dims the image to about 28 percent
                // opacity under the count; other pages are reset to 255.
                imageNews.setAlpha(72);
            } else {
                tvCount.setVisibility(View.INVISIBLE);
                imageNews.setAlpha(255);
            }

        } else {
            imageNews.setAlpha(255);
            tvCount.setVisibility(View.INVISIBLE);
        }


        // A play icon marks every item whose photo flag is not 1.
        ivPlay.setVisibility(media.getIsPhoto() == 1 ? View.GONE : View.VISIBLE);

        container.addView(currentView);
        return currentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The tap handlers read these values only when tapped, so setting them after pages exist still
     * takes effect.
     */
    public void setFeedItemInfo(FeedReloadListener feedListener, MainNewsFeed newsFeed, int position) {
        this.feedListener = feedListener;
        this.newsFeed = newsFeed;
        this.position = position;
    }
}
