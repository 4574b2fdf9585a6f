// Stand-in for the server-settings library (commonui): the barcodes of one scan.
package com.branerix.android.commonui.barcodescanner.core;

import org.jetbrains.annotations.NotNull;

/**
 * The barcodes detected in one scan. component1() returns the same array as
 * getDetectedBarcodes(), as a Kotlin data class would.
 */
public final class CUIBarcodeDecodingResult {
    private final CUIBarcode[] detectedBarcodes;

    public CUIBarcodeDecodingResult(@NotNull CUIBarcode[] detectedBarcodes) {
        this.detectedBarcodes = detectedBarcodes;
    }

    @NotNull
    public CUIBarcode[] getDetectedBarcodes() {
        return detectedBarcodes;
    }

    @NotNull
    public CUIBarcode[] component1() {
        return detectedBarcodes;
    }
}
