package app.booking;

/** What the photo source chooser tells a screen that picks, removes or dismisses on its own. */
public interface PhotoSourceListener {
    void onCameraSelected();
    void onGallerySelected();
    void onDismissed();
    void onRemoveSelected();
}
