// Stand-in for the server-settings library (commonui): a server shown in the settings list.
package com.branerix.android.commonui.serversettings.data;

import android.os.Parcelable;

/**
 * A server as the settings screen sees it. The list shows getName() and getURL(), marks the
 * entry with isSelected(), and offers no editing or deleting for MDM servers.
 */
public interface CUIIServer extends Parcelable {
    String getQRCodeString();

    boolean supportsClearingData();

    String getID();

    String getName();

    String getOAuthURL();

    String getTenant();

    String getURL();

    boolean isMDMServer();

    boolean isSelected();
}
