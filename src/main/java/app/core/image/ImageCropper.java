/*
 * Decodes a photo file and cuts the largest centred part of the set aspect ratio, or a square for
 * a circle. It scales that down to fit the output size, masks it to a circle when asked and writes
 * it to a new file in the app's cache. Setters only change fields that doCrop reads; each crop
 * entry point goes through doCrop, and the outcome reaches the listener through tell. The output
 * size, aspect and fixed flag can be put in a Bundle and read back; the circle and crop-enabled
 * flags are not.
 */
package app.core.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Crops a photo file to an aspect ratio around its centre (optionally to a circle), scales it to an output size and writes the result. */
public class ImageCropper {
    public enum CropStatus { success, error_illegal_input_file, error_illegal_out_file }

    /** Told the result: the status, the input file, the written file and its Uri (null unless success). */
    public interface CropListener {
        void onCropResult(CropStatus status, File inputFile, File outputFile, Uri outputUri);
    }
    public interface CropperListener extends CropListener { }
    public interface ImageCropperListener extends CropListener { }
    public interface CropCallback extends CropListener { }

    private static final String STATE_W = "image_cropper_w", STATE_H = "image_cropper_h", STATE_AX = "image_cropper_ax", STATE_AY = "image_cropper_ay", STATE_FIXED = "image_cropper_fixed";
    private final Context context;
    private CropListener listener;
    /**
     * The output defaults to 800 x 800. An aspect of 0 means none, so without setAspectRatio a
     * rectangular crop keeps the whole photo.
     */
    private int outWidth = 800, outHeight = 800, aspectX, aspectY;
    private boolean fixedAspect, circle, cropEnabled = true;

    public ImageCropper(Activity activity) { context = activity; }
    public ImageCropper(Fragment fragment) { context = fragment.requireContext(); }

    public void setCropListener(CropListener l) { listener = l; }
    public void setCallback(CropCallback l) { listener = l; }
    public void setListener(CropListener l) { listener = l; }
    public void setCropCallback(CropListener l) { listener = l; }
    public void setCropResultListener(CropListener l) { listener = l; }

    public void setOutputSize(int width, int height) { outWidth = width; outHeight = height; }
    public void setMaxSize(int width, int height) { setOutputSize(width, height); }
    /**
     * Also turns fixedAspect on. A later setFixAspectRatio(false) keeps the numbers but stops them
     * being used.
     */
    public void setAspectRatio(int x, int y) { aspectX = x; aspectY = y; fixedAspect = true; }
    public void setOutputAspectRatio(int x, int y) { setAspectRatio(x, y); }
    public void setFixAspectRatio(boolean fixed) { fixedAspect = fixed; }
    public void setFixedAspectRatio(boolean fixed) { fixedAspect = fixed; }
    public void setFixedAspect(boolean fixed) { fixedAspect = fixed; }
    public void setAspectLocked(boolean fixed) { fixedAspect = fixed; }
    public void setCircleCrop(boolean circle) { this.circle = circle; }
    /** When off, the photo is only scaled to the output size, not cut. */
    public void setCropEnabled(boolean enabled) { cropEnabled = enabled; }
    /** Cropping has no screen here, so there is no zoom and nothing to keep across restarts. */
    public void setScaleEnabled(boolean enabled) { }
    public void setPersistent(boolean persistent) { }

    /**
     * Uses the circle flag as it is at the time of the call; the named variants below force one
     * shape.
     */
    public void cropImage(File input) { doCrop(input, circle); }
    public void setSourceFile(File input) { cropImage(input); }
    public void startCrop(File input) { doCrop(input, circle); }
    public void startCropCircle(File input) { doCrop(input, true); }
    public void cropCircle(File input) { doCrop(input, true); }
    public void cropRect(File input) { doCrop(input, false); }

    /** Cropping is done at once (see crop), so no screen answers here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void handleActivityResult(int requestCode, int resultCode, Intent data) { }
    public void handleCropActivityResult(int requestCode, int resultCode, Intent data) { }

    public void onSaveInstanceState(Bundle out) {
        out.putInt(STATE_W, outWidth); out.putInt(STATE_H, outHeight); out.putInt(STATE_AX, aspectX); out.putInt(STATE_AY, aspectY);
        out.putBoolean(STATE_FIXED, fixedAspect);
    }
    public void saveState(Bundle out) { onSaveInstanceState(out); }
    public void onSaveState(Bundle out) { onSaveInstanceState(out); }
    public void onRestoreInstanceState(Bundle in) {
        if (in == null) return;
        outWidth = in.getInt(STATE_W, outWidth); outHeight = in.getInt(STATE_H, outHeight);
        aspectX = in.getInt(STATE_AX, aspectX); aspectY = in.getInt(STATE_AY, aspectY);
        fixedAspect = in.getBoolean(STATE_FIXED, fixedAspect);
    }
    public void restoreState(Bundle in) { onRestoreInstanceState(in); }
    public void restoreCropState(Bundle in) { onRestoreInstanceState(in); }
    public void saveCropState(Bundle out) { onSaveInstanceState(out); }
    public void onRestoreState(Bundle in) { onRestoreInstanceState(in); }

    public void crop(File input) { doCrop(input, circle); }

    private void doCrop(File input, boolean toCircle) {
        // A missing path, a directory, or a file BitmapFactory cannot decode each gives null and
        // ends as error_illegal_input_file.
        Bitmap source = input != null && input.isFile() ? BitmapFactory.decodeFile(input.getAbsolutePath()) : null;
        if (source == null) {
            tell(CropStatus.error_illegal_input_file, input, null);
            return;
        }
        // A circle cuts to 1:1 so the mask fills a square, and a rectangle is cut only with a
        // fixed aspect. With cropping off the ratio is 0, so the whole photo is only scaled,
        // though a circle is still masked.
        boolean cut = cropEnabled && (fixedAspect || toCircle);
        Bitmap result = cropped(source, cut ? (toCircle ? 1 : aspectX) : 0, cut ? (toCircle ? 1 : aspectY) : 0, outWidth, outHeight);
        if (toCircle) result = circle(result);
        // The timestamped name gives each crop its own file. PNG keeps the transparent corners of
        // a circle, which JPEG cannot store.
        File out = new File(context.getCacheDir(), "cropped_" + System.currentTimeMillis() + (toCircle ? ".png" : ".jpg"));
        try (OutputStream os = new FileOutputStream(out)) {
            result.compress(toCircle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            // The listener gets neither a file nor a Uri here.
            tell(CropStatus.error_illegal_out_file, input, null);
            return;
        }
        tell(CropStatus.success, input, out);
    }

    private void tell(CropStatus status, File input, File output) {
        // Without a listener the result is dropped. The Uri is a file Uri built from the output
        // path.
        if (listener != null) listener.onCropResult(status, input, output, output == null ? null : Uri.fromFile(output));
    }

    /** The largest centred part of the bitmap with aspect ax:ay (whole bitmap when ax or ay is 0), scaled to fit inside maxW x maxH. */
    static Bitmap cropped(Bitmap src, int ax, int ay, int maxW, int maxH) {
        int w = src.getWidth(), h = src.getHeight(), cw = w, ch = h;
        if (ax > 0 && ay > 0) {
            // Compares w/h with ax/ay by cross-multiplying in long. E.g. 4000 x 3000 at 1:1 is the
            // wider, so cw becomes 3000 and the cut starts 500 px from the left; an 800 x 800
            // limit then scales it by 800/3000 to 800 x 800.
            if ((long) w * ay > (long) h * ax) cw = Math.max(1, h * ax / ay);
            else ch = Math.max(1, w * ay / ax);
        }
        Bitmap c = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        // A limit of 0 or less, or a cut already inside the limit, returns the cut unscaled, so
        // small photos are never enlarged.
        if (maxW <= 0 || maxH <= 0 || (cw <= maxW && ch <= maxH)) return c;
        float s = Math.min(maxW / (float) cw, maxH / (float) ch);
        return Bitmap.createScaledBitmap(c, Math.max(1, Math.round(cw * s)), Math.max(1, Math.round(ch * s)), true);
    }

    private static Bitmap circle(Bitmap square) {
        Bitmap out = Bitmap.createBitmap(square.getWidth(), square.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The radius is half the shorter side, so a non-square input keeps transparent bands
        // beyond the circle.
        float r = Math.min(square.getWidth(), square.getHeight()) / 2f;
        canvas.drawCircle(square.getWidth() / 2f, square.getHeight() / 2f, r, paint);
        // SRC_IN keeps the photo's pixels only where the opaque circle was drawn and leaves the
        // rest transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(square, 0, 0, paint);
        return out;
    }

    /** A provider's logo is cut round, its cover as a rectangle. */
    public void cropLogo(File input) { doCrop(input, true); }

    public void cropCover(File input) { doCrop(input, false); }
}
