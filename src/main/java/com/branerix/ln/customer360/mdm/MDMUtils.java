/*
 * Helpers shared by the managed configuration code: detecting a work profile, turning one managed
 * server JSON object into a Server, switching Crashlytics collection, and blocking a screen when
 * custom servers are not allowed. ManageConfigurations calls parseJSONServerData once for each
 * configured server. isServerConfigurationUnavailable reads the current restrictions through
 * RestrictionManagerSingleton.
 */
package com.branerix.ln.customer360.mdm;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.activities.BaseActivity;
import com.branerix.ln.customer360.datamodels.Server;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MDMUtils {

    /**
     * The function checks if the current application is running inside work profile
     * @param context an Android Context
     * @return it returns true if the app is running inside work profile, false otherwise
     */
    public static boolean isWorkProfileApp(Context context){
        DevicePolicyManager devicePolicyManger = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> activeAdmins = devicePolicyManger.getActiveAdmins();
        // Returns true as soon as any active admin's package is a profile owner; a null admin list
        // gives false.
        if (activeAdmins != null) {
            for (ComponentName admin : activeAdmins) {
                if (devicePolicyManger.isProfileOwnerApp(admin.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Expects a JSON object string. Every key except sc is read with getString, so a missing key
     * throws JSONException and no Server is returned. After construction, each value is copied
     * into its matching Server field.
     */
    public static Server parseJSONServerData(String serverURL) throws JSONException {

        JSONObject jsonObj = new JSONObject(serverURL);
        String client_id = jsonObj.getString("ci");
        String client_secret = jsonObj.getString("cs");
        String baseUrl_ion = jsonObj.getString("iu");
        String baseUrl_authorization = jsonObj.getString("pu");
        String authorizationPath = jsonObj.getString("oa");
        String tokenPath = jsonObj.getString("ot");
        String revokePath = jsonObj.getString("or");
        String callBackURL = jsonObj.getString("ru");
        String tenantID = jsonObj.getString("ti");
        String environmentVariable = jsonObj.getString("ev");
        String qrFormatVersion = jsonObj.getString("v");

        // Scopes default to openid profile. A present sc array is joined with single spaces, so
        // [a, b] gives "a b", and an empty array gives an empty string rather than the default.
        String scopes = "openid profile";
        if (jsonObj.has("sc")) {
            JSONArray jsonArray = jsonObj.getJSONArray("sc");
            StringBuilder scopesStrBuilder = new StringBuilder();
            for (int index = 0; index < jsonArray.length(); index++) {
                scopesStrBuilder.append(jsonArray.getString(index)).append(" ");
            }
            scopes = scopesStrBuilder.toString().trim();
        }

        Server server = new Server(tenantID,baseUrl_authorization,authorizationPath,tenantID, true,false);
        server.environmentVariable = environmentVariable;
        server.clientID = client_id;
        server.clientSecret = client_secret;
        server.baseUrlIonGateway = baseUrl_ion;
        server.baseUrlAuthorization = baseUrl_authorization;
        server.authorizationPath = authorizationPath;
        server.tokenPath = tokenPath;
        server.revokePath = revokePath;
        server.callbackUrl = callBackURL;
        server.tenantId = tenantID;
        server.scopes = scopes;
        server.qrAppAuthVersion = qrFormatVersion;

        return server;
    }

    public static void enableCrashlytics(Context context){
        // When SharedValues reports that analytics has not been set, unsent reports are deleted
        // before collection is turned on, so reports queued before that point are never sent.
        if (!SharedValues.getInstance(context).isAnalyticsSet()) {
            FirebaseCrashlytics.getInstance().deleteUnsentReports();
        }
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    public static void disableCrashlytics() {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
    }

    /**
     * Shared by all callers so the dialog is shown only once at a time; it is reset when the
     * dialog button is tapped.
     */
    private static boolean isDialogShown;
    /**
     * Returns true when restrictions exist and Allow Custom Server List is false or absent,
     * because Bundle.getBoolean defaults to false. The context must be an Activity because of the
     * casts below.
     */
    public static boolean isServerConfigurationUnavailable(Context context) {
        Bundle appRestrictions = RestrictionManagerSingleton.getInstance(context).getMdmConfiguration();
        if (appRestrictions != null && !appRestrictions.getBoolean(MDMConstants.ALLOW_CUSTOM_SERVER_LIST)) {
            if (!isDialogShown) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showAlert(context, context.getString(R.string.MDM), context.getString(R.string.server_config_unavailable), context.getString(R.string.ok), "", new BaseActivity.AlertDialogClickListener() {
                            @Override
                            public void onDialogButtonClick(boolean isNeutral) {
                                ((Activity) context).finish();
                                isDialogShown = false;
                            }

                            @Override
                            public void OnDialogClick(int which) {

                            }

                            @Override
                            public void onDialogButtonNegativeClick(boolean isPositive) {
                            }
                        });
                    }
                });
                // Set on the calling thread before the posted dialog runs, so repeated calls still
                // return true but do not queue a second dialog.
                isDialogShown = true;
            }
            return true;
        }
        return false;
    }

}
