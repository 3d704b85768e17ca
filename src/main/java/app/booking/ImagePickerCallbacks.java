package app.booking;

/** What the "select photo" chooser tells its screen. Implement the callbacks you need. */
public interface ImagePickerCallbacks {
    default void onCameraSelected() { }
    default void onGallerySelected() { }
    default void onVideoSelected() { }
    default void onImageCancelled() { }
    default void onPickerCancelled() { }
    default void onPickerDismissed() { }
    default void openPickerDismissed() { }
    default void onCameraRequested() { }
    default void onCameraPermissionNeeded() { }
    default void openImagePicker() { }
    default void onImageRemoved() { }
    default void openCamera() { }
    default void onImagePickerOpen() { }
    default void onImageCropped() { }
    default void onImageError() { }
}
