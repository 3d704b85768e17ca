package app.core.camera.editor.model.sticker;

/** A sticker the photo editor can place: the image (URL, path or resource) it loads. */
public class StickerItem {
    private final Object image;

    public StickerItem(Object image) {
        this.image = image;
    }

    public Object getImage() { return image; }
}
