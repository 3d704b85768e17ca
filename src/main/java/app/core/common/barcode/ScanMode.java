package app.core.common.barcode;

/** How a BarcodeScanner reports: SINGLE_AUTO stops at the first code it sees. */
public enum ScanMode {
    SINGLE_AUTO
}
