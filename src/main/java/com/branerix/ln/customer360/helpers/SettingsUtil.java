/*
 * Moves server connection settings between three forms: a JSON string with short keys, a Server
 * object and the SharedValues store. parseJSONServerData turns the JSON into a Server,
 * setServerDataInPreferences persists it, getServerFromPreferences rebuilds one from storage, and
 * clearServerFromPrefs blanks the stored values. A saved flag marks whether the store holds a
 * server; it is set true only after all fields are written and set false before any are cleared.
 */
package com.branerix.ln.customer360.helpers;

import android.content.Context;

import com.branerix.ln.customer360.datamodels.Server;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsUtil {

    /**
     * Writes every field of selectedServer, including serverId and the MDM flag; a null
     * selectedServer throws NullPointerException at the first field read.
     */
    public static void setServerDataInPreferences(Context context, Server selectedServer) {
        SharedValues sharedValues = SharedValues.getInstance(context);
        sharedValues.setServerId(selectedServer.serverId);
        sharedValues.setEnvironmentVariable(selectedServer.environmentVariable);
        sharedValues.setClientID(selectedServer.clientID);
        sharedValues.setClientSecret(selectedServer.clientSecret);
        sharedValues.setBaseURLIONGateWay(selectedServer.baseUrlIonGateway);
        sharedValues.setBaseURL_authorization(selectedServer.baseUrlAuthorization);
        sharedValues.setAuthorizationPath(selectedServer.authorizationPath);
        sharedValues.setTokenPath(selectedServer.tokenPath);
        sharedValues.setRevokePath(selectedServer.revokePath);
        sharedValues.setCallBackURL(selectedServer.callbackUrl);
        sharedValues.setTenantId(selectedServer.tenantId);
        sharedValues.setScopes(selectedServer.scopes);
        sharedValues.setQrAppAuthVersion(selectedServer.qrAppAuthVersion);
        sharedValues.setMDMServer(selectedServer.mdmServer);

        // Set last so the flag turns true only once every field is stored; if a write above
        // throws, the flag keeps its earlier value.
        sharedValues.setIsSharedPreferencesSaved(true);
    }

    public static void clearServerFromPrefs(Context context) {
        SharedValues sharedValues = SharedValues.getInstance(context);
        // Cleared first so that, while the fields are being blanked, the store no longer reports a
        // saved server.
        sharedValues.setIsSharedPreferencesSaved(false);

        sharedValues.setEnvironmentVariable("");
        sharedValues.setClientID("");
        sharedValues.setClientSecret("");
        sharedValues.setBaseURLIONGateWay("");
        sharedValues.setBaseURL_authorization("");
        sharedValues.setAuthorizationPath("");
        sharedValues.setTokenPath("");
        sharedValues.setRevokePath("");
        sharedValues.setCallBackURL("");
        sharedValues.setTenantId("");
        sharedValues.setQrAppAuthVersion("");
        sharedValues.setScopes("");
        sharedValues.setServerId("");
        sharedValues.setMDMServer(false);
    }

    /**
     * Returns null if the text is not valid JSON or any required key is missing, since getString
     * throws JSONException in both cases and the catch leaves server null; only "sc" is optional.
     */
    public static Server parseJSONServerData(String scanResult) {
        Server server = null;
        try {
            JSONObject rootObj = new JSONObject(scanResult);

            String clientId = rootObj.getString("ci");
            String clientSecret = rootObj.getString("cs");
            String baseUrlIONGateway = rootObj.getString("iu");
            String baseUrlAuthorization = rootObj.getString("pu");
            String authorizationPath = rootObj.getString("oa");
            String tokenPath = rootObj.getString("ot");
            String revokePath = rootObj.getString("or");
            String callbackUrl = rootObj.getString("ru");
            String tenantId = rootObj.getString("ti");
            String environmentVariable = rootObj.getString("ev");
            String qrAppAuthVersion = rootObj.getString("v");
            String scopes;

            // Joins the array entries with single spaces and trims the trailing one, e.g.
            // ["openid","email"] becomes "openid email"; an empty array yields "".
            if (rootObj.has("sc")) {
                JSONArray scopesArray = rootObj.getJSONArray("sc");
                StringBuilder scopeBuilder = new StringBuilder();
                for (int i = 0; i < scopesArray.length(); i++) {
                    scopeBuilder.append(scopesArray.getString(i)).append(" ");
                }
                scopes = scopeBuilder.toString().trim();
            } else {
                // Default scopes if 'sc' does not exist
                scopes = "openid profile";
            }

            // The constructor receives tenantId twice, then false and true; the fields are then
            // assigned directly, and serverId is not set in this method.
            server = new Server(tenantId, baseUrlAuthorization, authorizationPath, tenantId, false,
                    true);

            server.environmentVariable = environmentVariable;
            server.clientID = clientId;
            server.clientSecret = clientSecret;
            server.baseUrlIonGateway = baseUrlIONGateway;
            server.baseUrlAuthorization = baseUrlAuthorization;
            server.authorizationPath = authorizationPath;
            server.tokenPath = tokenPath;
            server.revokePath = revokePath;
            server.callbackUrl = callbackUrl;
            server.tenantId = tenantId;
            server.scopes = scopes;
            server.qrAppAuthVersion = qrAppAuthVersion;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return server;
    }

    /**
     * Reads whatever SharedValues holds without checking the saved flag, so after
     * clearServerFromPrefs it returns a Server holding the blanks written there rather than null.
     */
    public static Server getServerFromPreferences(Context context) {
        SharedValues sharedValues = SharedValues.getInstance(context);

        Server server = new Server();
        server.environmentVariable = sharedValues.getEnvironmentVariable();
        server.scopes = sharedValues.getScopes();
        server.clientID = sharedValues.getClientID();
        server.clientSecret = sharedValues.getClientSecret();
        server.baseUrlIonGateway = sharedValues.getBaseURLIONGateWay();
        server.baseUrlAuthorization = sharedValues.getBaseURL_authorization();
        server.authorizationPath = sharedValues.getAuthorizationPath();
        server.tokenPath = sharedValues.getTokenPath();
        server.revokePath = sharedValues.getRevokePath();
        server.callbackUrl = sharedValues.getCallBackURL();
        server.tenantId = sharedValues.getTenantId();
        server.qrAppAuthVersion = sharedValues.getQrAppAuthVersion();
        // serverName and serverURL are not stored separately; they are taken from the tenant id
        // and the authorization base URL.
        server.serverName = sharedValues.getTenantId();
        server.serverURL = sharedValues.getBaseURL_authorization();
        server.mdmServer = sharedValues.isMDMServer();
        server.serverId = sharedValues.getServerId();

        return server;
    }
}
