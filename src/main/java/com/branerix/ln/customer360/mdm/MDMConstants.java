/*
 * Holds the keys read from the managed configuration bundle and the callback URL that a managed
 * server must carry to be accepted. ROOTED keeps the last device check result and is null when no
 * check was requested.
 */
package com.branerix.ln.customer360.mdm;

public class MDMConstants {
    static final String MANAGED_SERVER = "Managed Server 1";
    static final String FORCE_ANALYTICS = "Force Analytics";
    static final String MANAGED_SERVER_CONSTANT = "Managed Server";
    public static final String ALLOW_CUSTOM_SERVER_LIST = "Allow Custom Server List";
    static final String CALLBACK_URL = "com.branerix.LN.customer360://oidc_callback";
    static final String MANAGED_SERVER_LIST = "Managed Server List";
    static final String PERFORM_DEVICE_CHECK = "Perform Device Check";
    public static Boolean ROOTED = null;
}
