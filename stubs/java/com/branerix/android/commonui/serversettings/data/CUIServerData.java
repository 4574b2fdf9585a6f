// Stand-in for the server-settings library (commonui): the name and URL the user typed.
package com.branerix.android.commonui.serversettings.data;

import org.jetbrains.annotations.NotNull;

/**
 * The editable part of a server, as entered in the add or edit dialog.
 */
public final class CUIServerData {
    private final String name;
    private final String url;

    public CUIServerData(@NotNull String name, @NotNull String url) {
        this.name = name;
        this.url = url;
    }

    @NotNull
    public String getName() {
        return name;
    }

    @NotNull
    public String getUrl() {
        return url;
    }
}
