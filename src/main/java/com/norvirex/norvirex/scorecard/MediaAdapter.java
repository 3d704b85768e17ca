package com.norvirex.norvirex.scorecard;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norvirex.norvirex.model.Media;
import com.norvirex.gcc.R;

import java.util.List;

import app.util.AppUtils;

/** A grid of photos and videos: each tile shows its picture, a play badge on videos, and a share action when enabled. */
public class MediaAdapter extends BaseQuickAdapter<Media, BaseViewHolder> {
    public boolean showShareIcon;
    public boolean enableShare;
    /** Tiles get a delete cross (ivDelete, a child click) on the owner's photo screens. */
    public boolean showRemoveIcon;
    /** Storage folder of a listing's photos (coaching_center/, shop/, ground_media/): a bare file name is looked up under it. */
    public String PlacePrefix = "", folderName = "";
    /** A post's own photo grid: each photo gets the delete cross; on the market's grid the mediaId -1 tile is the add-photo button. */
    public boolean isEditable, isMarketPlace;

    public MediaAdapter(int layoutResId, List<Media> data) {
        super(layoutResId, data);
    }

    /** Drops the tile at this position from the grid's list. */
    public void removeAt(int position) {
        remove(position);
    }

    public void removeMedia(int position) {
        removeAt(position);
    }

    /** folderName under the name the shop form sets. */
    public String getMediaFolder() {
        return folderName;
    }

    public void setMediaFolder(String folder) {
        folderName = folder;
    }

    /** folderName under the name the academy form sets. */
    public String getUploadPath() {
        return folderName;
    }

    public void setUploadPath(String folder) {
        folderName = folder;
    }

    /** folderName under the name the listing's media tab sets. */
    public String getBucket() {
        return folderName;
    }

    public void setBucket(String folder) {
        folderName = folder;
    }

    @Override
    public void convert(BaseViewHolder holder, Media media) {
        ImageView image = holder.getView(R.id.ivImage);
        String url = media.getMediaUrl(), folder = AppUtils.isEmptyString(PlacePrefix) ? folderName : PlacePrefix;
        if (url != null && !url.contains("/") && !AppUtils.isEmptyString(folder)) url = folder + url;
        boolean addTile = isMarketPlace && media.getMediaId() == -1;
        if (addTile) image.setImageResource(R.drawable.add_icon_square);
        else AppUtils.loadImage(image.getContext(), url, image, false);
        holder.setGone(R.id.ivVideo, media.getIsPhoto() == 0 && !addTile);
        holder.setGone(R.id.ivShare, showShareIcon && enableShare);
        holder.addOnClickListener(R.id.ivShare);
        holder.setGone(R.id.ivDelete, (showRemoveIcon || isEditable) && !addTile);
        holder.addOnClickListener(R.id.ivDelete);
    }
}
