/*
 * Adapts the picture picker's image-loading calls to Glide. The width and height given at
 * construction fix the size of grid thumbnails and album covers, which are also centre-cropped.
 * Other loads use the image's own size or the maximum the picker passes, and pausing or resuming
 * applies to Glide's requests for that context.
 */
package app.media;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;

/** The photo picker's image loader: Glide, its grid thumbnails at the size given. */
public class GlideEngine implements ImageEngine {
    private final int width, height;

    public GlideEngine(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override public void loadImage(Context context, String url, ImageView view) { Glide.with(context).load(url).into(view); }
    @Override public void loadImage(Context context, ImageView view, String url, int maxWidth, int maxHeight) { Glide.with(context).load(url).override(maxWidth, maxHeight).into(view); }
    @Override public void loadAlbumCover(Context context, String url, ImageView view) { loadGridImage(context, url, view); }
    @Override public void loadGridImage(Context context, String url, ImageView view) { Glide.with(context).load(url).override(width, height).centerCrop().into(view); }
    @Override public void pauseRequests(Context context) { Glide.with(context).pauseRequests(); }
    @Override public void resumeRequests(Context context) { Glide.with(context).resumeRequests(); }
}
