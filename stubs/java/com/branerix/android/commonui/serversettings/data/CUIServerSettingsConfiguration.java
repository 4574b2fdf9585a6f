// Stand-in for the server-settings library (commonui): what the settings screen offers.
package com.branerix.android.commonui.serversettings.data;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

/**
 * Options of the settings screen.
 * <ul>
 * <li>scanActivity: the QR code screen that the add button opens.</li>
 * <li>basicServersAllowed: the add button asks for a name and URL only (addBasicServer) instead of
 * opening the QR code screen.</li>
 * <li>reorderingAllowed: the menu shows the reorder action.</li>
 * <li>connectionTestRequired: an added or edited server is saved only after
 * testConnectionOfServerWithModifications reports success.</li>
 * <li>editingAllowed: a server's menu offers editing its name and URL.</li>
 * </ul>
 */
public final class CUIServerSettingsConfiguration {
    private final Class<? extends Activity> scanActivity;
    private final boolean basicServersAllowed;
    private final boolean reorderingAllowed;
    private final boolean connectionTestRequired;
    private final boolean editingAllowed;

    public CUIServerSettingsConfiguration(@NotNull Class<? extends Activity> scanActivity, boolean basicServersAllowed,
                                          boolean reorderingAllowed, boolean connectionTestRequired, boolean editingAllowed) {
        this.scanActivity = scanActivity;
        this.basicServersAllowed = basicServersAllowed;
        this.reorderingAllowed = reorderingAllowed;
        this.connectionTestRequired = connectionTestRequired;
        this.editingAllowed = editingAllowed;
    }

    @NotNull
    public Class<? extends Activity> getScanActivity() {
        return scanActivity;
    }

    public boolean isBasicServersAllowed() {
        return basicServersAllowed;
    }

    public boolean isReorderingAllowed() {
        return reorderingAllowed;
    }

    public boolean isConnectionTestRequired() {
        return connectionTestRequired;
    }

    public boolean isEditingAllowed() {
        return editingAllowed;
    }
}
