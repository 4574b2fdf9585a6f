// Stand-in for the server-settings library (commonui): one decoded barcode.
package com.branerix.android.commonui.barcodescanner.core;

import org.jetbrains.annotations.NotNull;

/**
 * One barcode found by the scanner, reduced to the text it carries.
 */
public final class CUIBarcode {
    private final String text;

    public CUIBarcode(@NotNull String text) {
        this.text = text;
    }

    @NotNull
    public String getText() {
        return text;
    }
}
