// Stand-in for the server-settings library (commonui): the kind of a tooltip message.
package com.branerix.android.commonui.tooltip;

/**
 * Only the nested Type is used: it is the first argument of the message callback that the
 * QR code screen hands to validateServerQRCode.
 */
public final class CUITooltipConfig {

    public enum Type {
        INFO,
        ERROR
    }

    private CUITooltipConfig() {
    }
}
