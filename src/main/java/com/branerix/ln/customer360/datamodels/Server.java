/*
 * Holds one server connection profile, with its base URL, OAuth, gateway and authorization
 * endpoints, client credentials and tenant, and exposes it to the common UI server-settings
 * library through the CUIIServer interface. Identity is a random UUID that the field and
 * no-argument constructors assign and the copy constructor carries over; equals and hashCode rely
 * on that id alone. compareWithServer checks configuration fields instead, so two profiles can be
 * equal by id yet differ in settings, or match in settings and have different ids.
 */
package com.branerix.ln.customer360.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.branerix.android.commonui.serversettings.data.CUIIServer;

import java.util.UUID;

public final class Server implements CUIIServer {
    /**
     * The fields are public, so callers may read and write them directly as well as through the
     * accessors.
     */
    public String serverId;
    public String serverName;
    public String serverURL;
    public boolean mdmServer;
    public boolean selected;
    public String environmentVariable;
    public String scopes;
    public String clientID;
    public String clientSecret;
    public String baseUrlIonGateway;
    public String tokenPath;
    public String oAuthURL;
    public String authorizationPath;
    public String revokePath;
    public String callbackUrl;
    public String tenantId;
    public String qrAppAuthVersion;
    public String baseUrlAuthorization;

    /**
     * Sets only the six given values plus a fresh random serverId; every other configuration field
     * stays null.
     */
    public Server(String serverName, String serverURL, String oAuthURL, String tenantId, boolean mdmServer, boolean isSelected) {
        this.serverName = serverName;
        this.serverURL = serverURL;
        this.oAuthURL = oAuthURL;
        this.tenantId = tenantId;
        this.serverId = UUID.randomUUID().toString();
        this.mdmServer = mdmServer;
        this.selected = isSelected;
    }

    public Server() {
        // The only value set is a new random serverId, so this instance is unequal to every other
        // instance created this way.
        this.serverId = UUID.randomUUID().toString();
    }

    /**
     * Copies every field, including serverId, so the copy is equal to the source under equals and
     * has the same hashCode.
     */
    public Server(Server serverData) {
        this.scopes = serverData.scopes;
        this.serverId = serverData.serverId;
        this.serverName = serverData.serverName;
        this.serverURL = serverData.serverURL;
        this.oAuthURL = serverData.oAuthURL;
        this.mdmServer = serverData.mdmServer;
        this.selected = serverData.selected;
        this.environmentVariable = serverData.environmentVariable;
        this.clientID = serverData.clientID;
        this.clientSecret = serverData.clientSecret;
        this.baseUrlIonGateway = serverData.baseUrlIonGateway;
        this.baseUrlAuthorization = serverData.baseUrlAuthorization;
        this.authorizationPath = serverData.authorizationPath;
        this.tokenPath = serverData.tokenPath;
        this.revokePath = serverData.revokePath;
        this.callbackUrl = serverData.callbackUrl;
        this.tenantId = serverData.tenantId;
        this.qrAppAuthVersion = serverData.qrAppAuthVersion;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerURL() {
        return serverURL;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getQRCodeString() {
        return null;
    }

    @Override
    public boolean supportsClearingData() {
        return false;
    }

    @Override
    public String getID() {
        return this.serverId;
    }

    @Override
    public String getName() {
        return this.serverName;
    }

    @Override
    public String getOAuthURL() {
        return this.oAuthURL;
    }

    @Override
    public String getTenant() {
        return this.tenantId;
    }

    @Override
    public String getURL() {
        return this.serverURL;
    }

    @Override
    public boolean isMDMServer() {
        return this.mdmServer;
    }

    @Override
    public boolean isSelected() {
        return this.selected;
    }

    @Override
    public boolean equals(Object obj) {

        // A null argument or one that is not a Server fails the instanceof test and returns false.
        if (!(obj instanceof Server)) {
            return false;
        }

        Server serverData = (Server) obj;
        // Profiles match on serverId alone, whatever their other settings.
        return this.serverId.equals(serverData.serverId);
    }

    @Override
    public int hashCode() {
        // Uses the same single value as equals, so equal servers always hash alike.
        return this.serverId.hashCode();
    }

    public boolean compareWithServer(Server obj){
        // Compares fifteen configuration values and leaves out serverId, selected and oAuthURL.
        // Each String field is dereferenced on this instance, so obj and those fields here must be
        // non-null before calling; a null field in obj only makes that comparison false.
        return this.scopes.equals(obj.scopes) &&
                this.clientID.equals(obj.clientID) &&
                this.clientSecret.equals(obj.clientSecret) &&
                this.baseUrlIonGateway.equals(obj.baseUrlIonGateway) &&
                this.baseUrlAuthorization.equals(obj.baseUrlAuthorization) &&
                this.authorizationPath.equals(obj.authorizationPath) &&
                this.tokenPath.equals(obj.tokenPath) &&
                this.revokePath.equals(obj.revokePath) &&
                this.callbackUrl.equals(obj.callbackUrl) &&
                this.tenantId.equals(obj.tenantId) &&
                this.qrAppAuthVersion.equals(obj.qrAppAuthVersion) &&
                this.serverName.equals(obj.serverName) &&
                this.serverURL.equals(obj.serverURL) &&
                this.mdmServer == obj.mdmServer &&
                this.environmentVariable.equals(obj.environmentVariable);
    }

    public String getCallbackUrl()
    {
        return callbackUrl;
    }

    public Server(Parcel in) {
    }

    public static final Parcelable.Creator<Server> CREATOR = new Parcelable.Creator<Server>() {
        @Override
        public Server createFromParcel(Parcel in) {
            return new Server(in);
        }

        @Override
        public Server[] newArray(int size) {
            return new Server[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
