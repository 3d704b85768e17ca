/*
 * Supplies a fixed eight-colour chart palette and the mean colour of a bitmap. The palette is
 * handed out as a copy. The mean is built by reading the bitmap one row at a time into a reused
 * buffer and summing each channel.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/** The chart palette and a picture's dominant (average) colour. */
public final class ColorUtils {
    private static final int[] CHART = {
            Color.rgb(20, 180, 147), Color.rgb(33, 150, 243), Color.rgb(255, 152, 0), Color.rgb(233, 30, 99),
            Color.rgb(156, 39, 176), Color.rgb(121, 85, 72), Color.rgb(96, 125, 139), Color.rgb(205, 220, 57)};

    private ColorUtils() {
    }

    public static int[] getChartColors(Context context) {
        // clone gives each caller its own array, so changing it leaves CHART intact; the context
        // is not read.
        return CHART.clone();
    }

    /** The average colour of the picture, opaque; grey for none. */
    public static int getDominantColor(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return Color.GRAY;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] row = new int[w];
        long r = 0, g = 0, b = 0;
        for (int y = 0; y < h; y++) {
            // Reading one row per call keeps the buffer at width ints rather than width × height.
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int c : row) {
                r += Color.red(c);
                g += Color.green(c);
                b += Color.blue(c);
            }
        }
        // n is a long because width × height can pass the int range. The division truncates: two
        // pixels with red 255 and 0 sum to 255, giving red 127.
        long n = (long) w * h;
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }
}
