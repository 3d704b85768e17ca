// Stand-in for QRGen's Android QRCode (not served by any registry here), built on ZXing's core (served): a QR code of a text as a bitmap.
package net.glxn.qrgen.android;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class QRCode {
    private final String text;
    private int width = 125, height = 125, onColor = Color.BLACK, offColor = Color.WHITE;

    private QRCode(String text) { this.text = text; }
    public static QRCode from(String text) { return new QRCode(text); }
    public QRCode withSize(int width, int height) { this.width = width; this.height = height; return this; }
    public QRCode withColor(int onColor, int offColor) { this.onColor = onColor; this.offColor = offColor; return this; }

    public Bitmap bitmap() {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            Bitmap bitmap = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
            for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) bitmap.setPixel(x, y, m.get(x, y) ? onColor : offColor);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure surfaces here as IllegalArgumentException, unlike QRGen, which
            // wraps it in its own QRGenerationException.
            throw new IllegalArgumentException("Cannot encode as a QR code: " + text, e);
        }
    }
}
