// Stand-in for Play services vision's Barcode (not served by any registry here): a detected code's values.
package com.google.android.gms.vision.barcode;

public class Barcode {
    public static final int ALL_FORMATS = 0, QR_CODE = 256;
    public static final int TEXT = 7, URL = 8;
    public int format, valueFormat;
    public String rawValue, displayValue;
    public Barcode() { }
    public Barcode(int format, String rawValue) { this.format = format; this.rawValue = rawValue; this.displayValue = rawValue; valueFormat = TEXT; }
}
