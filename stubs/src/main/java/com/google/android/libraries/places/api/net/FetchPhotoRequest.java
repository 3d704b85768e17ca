// Stand-in for the Places SDK (not served by any registry here): no Places service can be reached, so lookups fail; the place picker
// is an Intent whose result carries the picked place as plain extras.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PhotoMetadata;

public final class FetchPhotoRequest {
    private final PhotoMetadata photoMetadata; private final Integer maxWidth, maxHeight;
    private FetchPhotoRequest(PhotoMetadata m, Integer w, Integer h) { photoMetadata = m; maxWidth = w; maxHeight = h; }
    public static Builder builder(PhotoMetadata photoMetadata) { return new Builder(photoMetadata); }
    public PhotoMetadata getPhotoMetadata() { return photoMetadata; }
    public Integer getMaxWidth() { return maxWidth; }
    public Integer getMaxHeight() { return maxHeight; }

    public static final class Builder {
        private final PhotoMetadata photoMetadata; private Integer maxWidth, maxHeight;
        Builder(PhotoMetadata photoMetadata) { this.photoMetadata = photoMetadata; }
        public Builder setMaxWidth(Integer width) { maxWidth = width; return this; }
        public Builder setMaxHeight(Integer height) { maxHeight = height; return this; }
        public FetchPhotoRequest build() { return new FetchPhotoRequest(photoMetadata, maxWidth, maxHeight); }
    }
}
