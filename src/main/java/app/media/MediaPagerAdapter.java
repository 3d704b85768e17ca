/*
 * Supplies a ViewPager with one inflated preview page per Media item. Each page shows the image, a
 * title and a description, plus a play button that opens video streaming for video items. The root
 * view of each page is both added to the container and returned as that page's key, and
 * isViewFromObject and destroyItem depend on this. pathPrefix is passed to the image loader for
 * every page and can be changed through either pair of accessors. addMedia appends items and
 * refreshes the pager.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvirex.norvirex.VideoStreamingActivity;
import com.norvirex.norvirex.model.Media;
import com.norvirex.gcc.R;

import app.util.AppUtils;
import app.logging.core.Logger2;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class MediaPagerAdapter extends PagerAdapter {
        public Context context;
        public java.util.List<Media> mediaList;
        /**
         * Default folder passed as the last loadImage argument. Both accessor pairs below read and
         * write this same field.
         */
        public String pathPrefix = "match_media/";

        /** pathPrefix under the name the market's screens set. */
        public String getMediaFolder() { return pathPrefix; }
        public void setMediaFolder(String folder) { pathPrefix = folder; }
        public String getFolderName() { return pathPrefix; }
        public void setFolderName(String folder) { pathPrefix = folder; }

        public MediaPagerAdapter(Context context, java.util.List<Media> imageList) {

            this.context = context;
            this.mediaList = imageList;

        }

        @Override
        public int getCount() {
            // The page count comes straight from the list, so the list must not be null, and any
            // change to it needs notifyDataSetChanged.
            return mediaList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The inflated root view returned by instantiateItem is itself the page key, so identity
            // comparison is enough.
            return view == object;
        }

        /**
         * Builds the page for the given position. A match item, meaning one with a non-empty team
         * A, gets an uploader-and-date title and a "team A vs team B" line. Failing that, a
         * sponsor item gets only its description. Any other item keeps the layout's default texts.
         */
        @Override
        public View instantiateItem(ViewGroup container, final int position) {

            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final View imageLayout = inflater.inflate(R.layout.preview_image, container, false);

            final PhotoView imageView = imageLayout.findViewById(R.id.iv_preview_image);
            final ImageView ivPlay = imageLayout.findViewById(R.id.ivPlay);
            final ProgressBar progress = imageLayout.findViewById(R.id.progress);

            TextView tvTitle = (com.norvirex.android.view.TextView) imageLayout.findViewById(R.id.tvTitle);
            TextView tvDescription = (com.norvirex.android.view.TextView) imageLayout.findViewById(R.id.tvDescription);

            if(!AppUtils.isEmptyString(mediaList.get(position).getTeamA())){
                tvTitle.setText("By "+mediaList.get(position).getUploadedBy()+" on "+ AppUtils.formatDate(mediaList.get(position).getUploadedDate(),"yyyy-MM-dd'T'HH:mm:ss","dd MMM, yyyy") );
                tvDescription.setText(mediaList.get(position).getTeamA()+" vs "+mediaList.get(position).getTeamB());
            }else if(mediaList.get(position).isSponsor()){
                tvDescription.setText(mediaList.get(position).getDescription());
            }


            // The play icon is shown only when the photo flag is 0 and a video URL is present. Any
            // non-zero flag or an empty URL hides it.
            ivPlay.setVisibility(mediaList.get(position).getIsPhoto() != 0 || AppUtils.isEmptyString(mediaList.get(position).getVideoUrl()) ? View.GONE : View.VISIBLE);

            // A null media URL falls back to a bundled drawable, and the loader is not called.
            if (mediaList.get(position).getMediaUrl() == null) {
                imageView.setImageResource(R.drawable.about);
            } else {
                AppUtils.loadImage(context, mediaList.get(position).getMediaUrl(), imageView,  true, false, -1, false, null,"", pathPrefix);

            }

            ivPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The click checks the photo flag again, then starts streaming with the video
                    // URL under extra_video_url. context is cast to Activity for the transition,
                    // so the adapter must be built with an Activity context.
                    if (mediaList.get(position).getIsPhoto() == 0) {
                        Intent intent = new Intent(context, VideoStreamingActivity.class);
                        intent.putExtra("extra_video_url", mediaList.get(position).getVideoUrl());
                        context.startActivity(intent);
                        AppUtils.applyActivityTransition((Activity) context, true);
                    }
                }
            });

            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned as the key for this position.
            container.removeView((View) object);
        }

        /**
         * Appends photoList to the shared mediaList and notifies the pager. Any exception, such as
         * the one addAll throws on a null list, is swallowed, and the pager keeps its old items.
         */
        public void addMedia(ArrayList<Media> photoList) {
            try {
                Logger2.d("photoList "+mediaList.size());
                notifyDataSetChanged();
                mediaList.addAll(photoList);
                notifyDataSetChanged();
                Logger2.d("photoList >> "+mediaList.size());
            } catch (Exception ex) {
            }
        }
    }
