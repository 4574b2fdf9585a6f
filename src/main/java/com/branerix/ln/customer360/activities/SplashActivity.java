/*
 * Entry screen that starts sign-in through AuthenticationManager and hands over to MainActivity
 * once tokens arrive. The login button checks the network, then runs startSession. That method may
 * stop at a device-management restriction, sends the user to SdkConfigurationActivity when no
 * server settings are saved, and otherwise opens the browser sign-in; a successful configuration
 * result re-enters it. The sign-in response arrives as an intent data string in onCreate or
 * onNewIntent. Both paths reapply the saved settings to the manager before exchanging the response
 * for tokens. The AuthenticationListener callbacks then save the tokens and open MainActivity, or
 * close this screen after failure or cancellation in private mode.
 */
package com.branerix.ln.customer360.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.branerix.authentication.AuthenticationManager;
import com.branerix.authentication.listeners.AuthenticationListener;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.mdm.MDMConstants;
import com.branerix.ln.customer360.mdm.MDMUtils;
import com.branerix.ln.customer360.mdm.RestrictionManagerSingleton;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.util.Arrays;

public class SplashActivity extends BaseActivity implements View.OnClickListener, AuthenticationListener {

    /**
     * Lets onActivityResult recognise the result of the configuration screen.
     */
    private static final int REQUEST_CODE_SDK_CONFIGURATION = 100;
    /**
     * Night-mode bits of the current configuration. onConfigurationChanged compares against them
     * to decide whether to recreate.
     */
    private int currentNightMode = Configuration.UI_MODE_NIGHT_UNDEFINED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        // Masks uiMode down to its night bits, leaving UI_MODE_NIGHT_YES, UI_MODE_NIGHT_NO or
        // UI_MODE_NIGHT_UNDEFINED.
        currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        View loginButton = findViewById(R.id.splash_login_button);
        loginButton.setOnClickListener(this);
        View settingsButton = findViewById(R.id.splash_settins_button);
        settingsButton.setOnClickListener(this);
        Utils.trackLogThread("Splash Activity created");
        Utils.trackLogThread("config mode " + currentNightMode);
        try {
            // Any data string is treated as a sign-on response. The manager is configured first
            // because its server settings live in SharedValues.
            if (getIntent().getDataString() != null) {
                AuthenticationManager authenticationManager = AuthenticationManager.getInstance(SplashActivity.this);
                configureAuthenticationManager(authenticationManager);
                authenticationManager.getAccessTokenFromSignOnResponse(SplashActivity.this, getIntent().getDataString(), SplashActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-cancelable warning whose only button ends the process through System.exit(0). onResume
     * shows it whenever MDMConstants.ROOTED is true.
     */
    private void showRootAlert() {
        Utils.trackLogThread("Enter show Root Alert");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.rootAlert);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            System.exit(0);
            dialog.dismiss();
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.splash_login_button:
                    // Without a network the user gets only a toast and a log line; no session
                    // starts.
                    if (Utils.isNetworkAvailable(SplashActivity.this)) {
                        startSession();
                    } else {
                        Utils.trackLogThread(getString(R.string.networkConnectionError));
                        Toast.makeText(SplashActivity.this, getString(R.string.networkConnectionError), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.splash_settins_button:
                    Intent serverSettingsIntent = new Intent(this, ServerSettingsActivity.class);
                    startActivity(serverSettingsIntent);
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In a work-profile app whose restriction bundle disallows custom server lists, sign-in needs
     * already-saved settings; if none are saved, an MDM alert appears and nothing else happens.
     * Bundle.getBoolean returns false for a missing key, so a bundle without "Allow Custom Server
     * List" also takes that path. In every other case it proceeds: it opens
     * SdkConfigurationActivity when nothing is saved, or starts authentication directly.
     */
    private void startSession() {
        boolean isProceedWithSSODetails = false;
        if (MDMUtils.isWorkProfileApp(SplashActivity.this)) {
            RestrictionManagerSingleton restrictionManagerSingleton = RestrictionManagerSingleton.getInstance(SplashActivity.this);
            Bundle appRestriction = restrictionManagerSingleton.getMdmConfiguration();
            if (appRestriction != null && !appRestriction.getBoolean("Allow Custom Server List")) {
                if (!SharedValues.getInstance(SplashActivity.this).isSharedPreferencesSaved()) {
                    //Show alert
                    Utils.showAlert(this, getString(R.string.MDM),
                            getString(R.string.server_config_unavailable), getString(R.string.ok), "", null);
                } else {
                    isProceedWithSSODetails = true;
                }
            } else {
                isProceedWithSSODetails = true;
            }
        } else {
            isProceedWithSSODetails = true;
        }
        if (isProceedWithSSODetails) {
            if (!SharedValues.getInstance(SplashActivity.this).isSharedPreferencesSaved()) {
                Intent intent = new Intent(this, SdkConfigurationActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SDK_CONFIGURATION);
            } else {
                initiateAuthentication();
            }
        }
    }

    private void initiateAuthentication() {
        Utils.trackLogThread("Authentication initiated");
        // Private mode comes from the optional "isPrivate" extra; when it is absent, the mode is
        // false.
        if (getIntent().hasExtra("isPrivate")) {
            boolean isPrivateMode = getIntent().getBooleanExtra("isPrivate", false);
            callBrowser(isPrivateMode);
        } else {
            callBrowser(false);
        }
    }

    /**
     * Settings, private mode and toolbar colour are applied before initiateAuthentication. The
     * outcome comes back through this activity's listener methods.
     */
    private void callBrowser(boolean isPrivateMode) {
        AuthenticationManager authenticationManager = AuthenticationManager.getInstance(SplashActivity.this);
        configureAuthenticationManager(authenticationManager);
        authenticationManager.setPrivateModeAuthentication(SplashActivity.this, isPrivateMode);
        authenticationManager.setToolbarColor(ContextCompat.getColor(SplashActivity.this, R.color.colorPrimary));
        authenticationManager.initiateAuthentication(SplashActivity.this, SplashActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the configuration screen retries the session; any other result
        // leaves the splash idle.
        if (requestCode == REQUEST_CODE_SDK_CONFIGURATION && resultCode == RESULT_OK) {
            try {
                startSession();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the saved server settings into the manager: base URL, client id, callback, tenant,
     * scopes, secret and app version, then the token, authorization and revoke paths. It also
     * records in Utils whether the base URL counts as a multi-tenant environment. Any exception is
     * printed, which can leave the manager partly configured.
     */
    public void configureAuthenticationManager(AuthenticationManager authenticationManager) {
        try {
            SharedValues sharedValues = SharedValues.getInstance(SplashActivity.this);
            String clientId = sharedValues.getClientID();
            String clientSecret = sharedValues.getClientSecret();
            String baseUrl = sharedValues.getBaseURL_authorization();
            String authorizationPath = sharedValues.getAuthorizationPath();
            String tokenEndPoint = sharedValues.getTokenPath();
            String revokeTokenEndPoint = sharedValues.getRevokePath();
            String callbackUrl = sharedValues.getCallBackURL();
            String tenanatID = sharedValues.getTenantId();
            String qrAppVersion = sharedValues.getQrAppAuthVersion();
            String scopes = sharedValues.getScopes();

            Utils.setCloudSuiteMTEnv(authenticationManager.isCloudSuiteEditionMultiTenantEnvironment(baseUrl));

            String[] scopeOptions = null;
            // An empty scopes string leaves scopeOptions null. Otherwise it is split on single
            // spaces, so "openid profile" gives two entries, and two adjacent spaces would yield
            // an empty entry between them.
            if (!scopes.isEmpty()) {
                scopeOptions = scopes.split(" ");
                Utils.trackLogThread("scopesArray - " + Arrays.toString(scopeOptions));
            }

            // The client secret is masked in the log; the other values are logged as read.
            Utils.trackLogThread("\nClientID - " + clientId + "\n" +
                    "clientSecret - ****\n" +
                    "baseURL_authorization - " + baseUrl + "\n" +
                    " authorizationPath - " + authorizationPath + "\n" +
                    " tokenPath - " + tokenEndPoint + "\n" +
                    " revokePath - " + revokeTokenEndPoint + "\n" +
                    " callbackURL - " + callbackUrl + "\n" +
                    " tenantid -  " + tenanatID + "\n " +
                    "qrAppAuthVersion - " + qrAppVersion);
            authenticationManager.setDebuggable(false);
            authenticationManager.configureAuthenticationManager(SplashActivity.this, baseUrl, clientId, callbackUrl, tenanatID, scopeOptions, clientSecret, qrAppVersion);
            authenticationManager.setAuthorizationEndPoints(SplashActivity.this, tokenEndPoint, authorizationPath, revokeTokenEndPoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles a sign-in response while this activity is already running. The data string comes
        // from the new intent, because getIntent() still returns the one that started the
        // activity.
        super.onNewIntent(intent);
        try {
            if (intent.getDataString() != null) {
                Utils.trackLogThread("Access code received");
                AuthenticationManager authenticationManager = AuthenticationManager.getInstance(SplashActivity.this);
                configureAuthenticationManager(authenticationManager);
                authenticationManager.getAccessTokenFromSignOnResponse(SplashActivity.this, intent.getDataString(), SplashActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuthenticationCompletedSuccessfully(Context context, String accessToken, String idToken, String refreshToken) {
        try {
            dismissProgress();
            Utils.trackLogThread("authentication completed successfully");
            SharedValues.getInstance(SplashActivity.this).saveToken(accessToken, refreshToken, idToken);
            Intent mainActivityIntent = new Intent(SplashActivity.this, MainActivity.class);
            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainActivityIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAuthenticationFailedWithError(Context context, String s) {
        try {
            Utils.trackLogThread("onAuthenticationFailedWithError: " + s);
            dismissProgress();
            AuthenticationManager authenticationManager = AuthenticationManager.getInstance(SplashActivity.this);
            if (authenticationManager.isPrivateModeAuthentication(SplashActivity.this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onAuthenticationCancelled(Context context) {
      try {
          Utils.trackLogThread("onAuthenticationCancelled");
          dismissProgress();
          AuthenticationManager authenticationManager = AuthenticationManager.getInstance(SplashActivity.this);
          if (authenticationManager.isPrivateModeAuthentication(SplashActivity.this)) {
              finish();
          }
      } catch (Exception e) {
          e.printStackTrace();
      }
    }

    @Override
    public void onAuthenticationCancelled(Context context, String s) {
        try {
            Utils.trackLogThread("onAuthenticationCancelled : " + s);

            dismissProgress();
            showSendLogAlert();
            AuthenticationManager authenticationManager = AuthenticationManager.getInstance(SplashActivity.this);
            if (authenticationManager.isPrivateModeAuthentication(SplashActivity.this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgress(boolean b) {
        if (b) {
            showProgress();
        } else {
            dismissProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ROOTED is a Boolean that may be null, so it is checked before unboxing; the alert
        // returns on every resume while it holds true.
        if (MDMConstants.ROOTED != null && MDMConstants.ROOTED) {
            showRootAlert();
        }
        // The log layout follows the debug setting on each resume, so a change made in
        // ServerSettingsActivity takes effect on return.
        if (SharedValues.getInstance(SplashActivity.this).isDebugEnabled()) {
            showLogLayout(null);
        } else {
            dismissLogLayout();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recreates only when the night bits change to YES or NO. A change to UNDEFINED is stored
        // but does not recreate, and an unchanged mode does nothing.
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode != newNightMode) {
            currentNightMode = newNightMode;
            if (newNightMode == Configuration.UI_MODE_NIGHT_NO ||
                    newNightMode == Configuration.UI_MODE_NIGHT_YES) {
                 recreate();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
