package app.barcode;

import android.graphics.Bitmap;

import java.util.List;

/** Hears what a BarcodeDecoder found in a bitmap (an empty list when it holds no code), or why decoding failed. */
public interface BarcodeScanListener<T> {
    void onSuccess(Bitmap bitmap, List<T> barcodes);

    void onFailure(Exception cause);
}
