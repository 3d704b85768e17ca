/*
 * Finds every barcode in an Android bitmap with ZXing and reports the results to the listener as
 * vision Barcode objects. The instance decode copies the bitmap's pixels into a luminance source
 * and passes it to the static decode. The static decode does the search and returns an empty list,
 * not an exception, when nothing is found. Any exception in the instance path, including one
 * thrown by onSuccess itself, ends in onFailure.
 */
package app.barcode;

import android.graphics.Bitmap;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.List;

/** Finds the barcodes in a picture (ZXing) and tells its listener. */
public class BarcodeDecoder {
    private final BarcodeScanListener<Barcode> listener;

    public BarcodeDecoder(BarcodeScanListener<Barcode> listener) {
        this.listener = listener;
    }

    public void decode(Bitmap bitmap) {
        try {
            // One int per pixel, the packed ARGB form that getPixels writes and RGBLuminanceSource
            // reads; a 100 × 50 bitmap needs 5,000 entries.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            // The stride equals the width, so rows are packed back to back from offset 0 with no
            // gaps.
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            listener.onSuccess(bitmap, decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
        } catch (Exception e) {
            listener.onFailure(e);
        }
    }

    /** The codes in a picture's luminance, none when it holds no code. */
    public static List<Barcode> decode(LuminanceSource source) {
        List<Barcode> found = new ArrayList<>();
        try {
            // HybridBinarizer turns luminance into black and white block by block, and
            // GenericMultipleBarcodeReader runs the single-code reader over parts of the image so
            // that more than one code can come back.
            for (Result r : new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)))) {
                // Only QR codes keep their own format value; every other ZXing format is reported
                // as ALL_FORMATS, so callers cannot tell those formats apart.
                found.add(new Barcode(r.getBarcodeFormat() == BarcodeFormat.QR_CODE ? Barcode.QR_CODE : Barcode.ALL_FORMATS, r.getText()));
            }
        } catch (NotFoundException e) {
            // no code in the picture
        }
        // Empty when ZXing threw NotFoundException.
        return found;
    }
}
