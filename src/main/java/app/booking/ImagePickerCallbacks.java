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
    default void onCaptureStarted() { }
    default void onCaptureStopped() { }
    default void onCaptureReset() { }
    default void onPickerReady() { }
    default void openGallery() { }
    default void onPickerFailed() { }
    default void onMultipleGallerySelected() { }
    default void onGalleryRequested() { }
    default void onCameraPick() { }
    default void onGalleryPick() { }
    default void onPickerClosed() { }
    default void onPickerError() { }
    default void onPhotoPickerRequested() { }
    default void onImagePickerReady() { }
    default void onImageSelectionCancelled() { }
    default void onImageSelectionFailed() { }
    default void onGalleryClick() { }
    default void onAddPhotoCancelled() { }
    default void onDialogDismissed() { }
    /** Asked before the camera opens (a permission check); the chooser itself opens it through openCamera. */
    default void onCameraClick() { }
    default void requestCameraAccess() { }
    /** The gallery option, as the add-player form hears it. */
    default void configureImagePicker() { }
    /** Screen hooks of the seller profile (it routes the chooser's options to the last two). */
    default void onLayoutReady() { }
    default void onStartCameraFlow() { }
    default void onDestroyHook() { }
    default void onInitImagePicker() { }
    /** The banner form's gallery request and crop cancel. */
    default void onPickerRequested() { }
    default void onCropCancelled() { }
    /** The chooser's camera option: each screen hears it under the name it overrides. */
    default void cameraChosen() { onCameraSelected(); onCaptureStarted(); openCamera(); onCameraPick(); onPhotoPickerRequested(); }
    /** The chooser's gallery option. */
    default void galleryChosen() { onGallerySelected(); onPickerReady(); openGallery(); onGalleryPick(); onImagePickerReady(); onGalleryClick(); onGalleryRequested(); configureImagePicker(); }
    default void onImageDialogDismissed() { }
    default void onGalleryOpened() { }
    default void showCityNameFromCallback() { }
    /** The camera option of AppUtils.showImagePicker: the screen checks camera access before it opens it. */
    default void onCameraAccessRequired() { }
    default void onPickerReset() { }
    default void onPermissionDenied() { }
    default void onCameraReady() { }
    default void onRefreshRequested() { }
    default void onImageSourceCancelled() { }
    default void onImageSourceDismissed() { }
    default void onStartLoading() { }
    default void onStopLoading() { }
    default void startImagePick() { }
}
