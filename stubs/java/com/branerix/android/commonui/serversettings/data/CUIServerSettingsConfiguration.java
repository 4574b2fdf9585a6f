// Stand-in for the server-settings library (commonui): what the settings screen offers.
package com.branerix.android.commonui.serversettings.data;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

/**
 * Options of the settings screen.
 * <ul>
 * <li>scanActivity: the QR code screen that the add button opens.</li>
 * <li>editingAllowed: a server's menu offers editing its name and URL.</li>
 * </ul>
 * The app passes basicServersAllowed and reorderingAllowed false and connectionTestRequired true,
 * which is all this stand-in does: servers are added from a QR code, never reordered, and saved
 * only after testConnectionOfServerWithModifications reports success.
 */
public final class CUIServerSettingsConfiguration {
    private final Class<? extends Activity> scanActivity;
    private final boolean editingAllowed;

    public CUIServerSettingsConfiguration(@NotNull Class<? extends Activity> scanActivity, boolean basicServersAllowed,
                                          boolean reorderingAllowed, boolean connectionTestRequired, boolean editingAllowed) {
        this.scanActivity = scanActivity;
        this.editingAllowed = editingAllowed;
    }

    @NotNull
    public Class<? extends Activity> getScanActivity() {
        return scanActivity;
    }

    public boolean isEditingAllowed() {
        return editingAllowed;
    }
}
