// Stand-in for the analytics library's session data (no registry serves that library).
package com.branerix.analytics.models;

public class SessionInfo {
    public final String userGuid;
    public final String tenantId;

    public SessionInfo(String userGuid, String tenantId) {
        this.userGuid = userGuid;
        this.tenantId = tenantId;
    }
}
