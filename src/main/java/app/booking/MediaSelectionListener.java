package app.booking;

import com.norvirex.norvirex.model.Media;

/** A screen told of each photo or video that MediaUploader has uploaded for it. */
public interface MediaSelectionListener {
    void onMediaSelected(Media media);

    default void onMediaUploaded(Media media) {
        onMediaSelected(media);
    }
}
