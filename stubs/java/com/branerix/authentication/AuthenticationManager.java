// Stand-in for the sign-in library (no registry serves it): the sign-in service is not rebuilt.
// It issues codes and tokens itself and hands the caller the redirect that a browser would.
package com.branerix.authentication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.branerix.authentication.listeners.AuthenticationListener;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class AuthenticationManager {
    private static AuthenticationManager instance;

    private final Set<String> issuedCodes = new HashSet<>();
    private final Set<String> issuedRefreshTokens = new HashSet<>();
    private String callbackUrl;
    private boolean privateMode;

    public static synchronized AuthenticationManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthenticationManager();
        }
        return instance;
    }

    public void configureAuthenticationManager(Context context, String baseUrl, String clientId, String callbackUrl,
                                               String tenantId, String[] scopes, String clientSecret, String qrAppVersion) {
        this.callbackUrl = callbackUrl;
    }

    public void setAuthorizationEndPoints(Context context, String tokenPath, String authorizationPath, String revokePath) {
    }

    public void setDebuggable(boolean debuggable) {
    }

    /** This stand-in serves single-tenant environments only. */
    public boolean isCloudSuiteEditionMultiTenantEnvironment(String baseUrl) {
        return false;
    }

    public void setPrivateModeAuthentication(Context context, boolean privateMode) {
        this.privateMode = privateMode;
    }

    public boolean isPrivateModeAuthentication(Context context) {
        return privateMode;
    }

    public void setToolbarColor(int color) {
    }

    /** Signs the user in at once and sends the calling activity the redirect with a new code. */
    public synchronized void initiateAuthentication(Activity activity, AuthenticationListener listener) {
        String code = UUID.randomUUID().toString();
        issuedCodes.add(code);
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(callbackUrl + "?code=" + code));
        redirect.setClass(activity, activity.getClass());
        activity.startActivity(redirect);
    }

    public synchronized void getAccessTokenFromSignOnResponse(Context context, String dataUri, AuthenticationListener listener) {
        String code = dataUri == null ? null : Uri.parse(dataUri).getQueryParameter("code");
        if (code == null || !issuedCodes.remove(code)) {
            listener.onAuthenticationFailedWithError(context, "invalid_grant: unknown authorization code");
            return;
        }
        issueTokens(context, listener);
    }

    public synchronized void requestForNewTokenFromRefreshToken(Context context, String refreshToken, AuthenticationListener listener) {
        if (refreshToken == null || !issuedRefreshTokens.remove(refreshToken)) {
            listener.onAuthenticationFailedWithError(context, "invalid_grant: unknown refresh token");
            return;
        }
        issueTokens(context, listener);
    }

    private void issueTokens(Context context, AuthenticationListener listener) {
        String refreshToken = UUID.randomUUID().toString();
        issuedRefreshTokens.add(refreshToken);
        listener.onAuthenticationCompletedSuccessfully(context, UUID.randomUUID().toString(), UUID.randomUUID().toString(), refreshToken);
    }

    public synchronized void clearAll(Context context) {
        issuedCodes.clear();
        issuedRefreshTokens.clear();
        callbackUrl = null;
        privateMode = false;
    }
}
