/*
 * Applies the managed configuration bundle to the app: it records a root check result, forces
 * analytics on or off, parses managed servers into mServersList, and then reconciles the Servers
 * table and saved preferences with that list. manageConfigurations is the entry point and runs
 * these steps in order. deleteServers starts a table query whose reply arrives in
 * DeleteServersHandler on the main looper; that handler deletes stale rows, saves or updates the
 * parsed servers and refreshes the screen. Activities that implement OnFetchServer or
 * OnForceAnalyticsChange are notified. The parsed list and the dialog flags belong to the
 * instance, and the receiver creates a new instance for each broadcast.
 */
package com.branerix.ln.customer360.mdm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.branerix.ln.customer360.C360Application;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.activities.BaseActivity;
import com.branerix.ln.customer360.activities.SplashActivity;
import com.branerix.ln.customer360.database.C360DBOperations;
import com.branerix.ln.customer360.database.TableQuery;
import com.branerix.ln.customer360.datamodels.Server;
import com.branerix.ln.customer360.helpers.SettingsUtil;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;
import com.scottyab.rootbeer.RootBeer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maintains App configurations setup by MDM IT Admin
 */

public class ManageConfigurations {

    /**
     * MDM server details to be saved in the local App database
     */
    private List<Server> mServersList = new ArrayList<>();

    private C360DBOperations mC360DbOperations;
    /**
     * The foreground activity reported by the application; screen callbacks reassign it so they
     * reach whichever activity is current at that moment.
     */
    private Activity mContext;
    private C360Application mApp;
    /**
     * mIsLogoutUserDialogDisplayed limits the logout dialog to one showing per instance.
     * mAnalytics holds the forced analytics value, stays false when the key is absent, and is
     * passed to OnForceAnalyticsChange in either case.
     */
    private boolean mIsLogoutUserDialogDisplayed, mAnalytics;

    private SharedValues mSharedPrefs;
    /**
     * Stays false unless the bundle sets Allow Custom Server List, so a missing key removes custom
     * servers just as an explicit false does.
     */
    private boolean mIsCustomServerAllowed;
    private Set<String> mKeySet;
    /**
     * Limits the JSON error alert to one showing per instance, however many entries fail to parse.
     */
    private boolean mJSONExceptionOccurred;

    /**
     * The context must be the C360Application instance because of the cast below; the restrictions
     * are read through the activity it reports.
     */
    public void manageConfigurations(Context context) {

        Bundle appConfigurations;
        mApp = (C360Application) context;
        mContext = mApp.getActivity();
        appConfigurations = RestrictionManagerSingleton.getInstance(mContext).getMdmConfiguration();
        if (appConfigurations != null) {

            // A bundle flagged restrictions_pending is not applied, and only an alert is shown. An
            // empty bundle is ignored entirely.
            if (appConfigurations.getBoolean("restrictions_pending", false)) {
                Utils.showAlert(mContext,context.getString(R.string.MDM),
                    context.getString(R.string.restrictions_pending),
                    context.getString(R.string.ok),
                    null,
                    null);
            } else if (!appConfigurations.isEmpty()) {
                mSharedPrefs = SharedValues.getInstance(mContext);
                mC360DbOperations = C360DBOperations.getInstance(mContext);

                mKeySet = appConfigurations.keySet();
                // The root check runs only when Perform Device Check is present and true; if the
                // key is absent or set to false, ROOTED becomes null.
                if (mKeySet.contains(MDMConstants.PERFORM_DEVICE_CHECK) && appConfigurations.getBoolean(MDMConstants.PERFORM_DEVICE_CHECK)) {
                    RootBeer rootBeer = new RootBeer(context);
                    if (rootBeer.isRooted()) {
                        //we found indication of root
                        MDMConstants.ROOTED = true;
                        Utils.trackLogThread("we found indication of root");
                    } else {
                        //we didn't find indication of root
                        MDMConstants.ROOTED = false;
                        Utils.trackLogThread("we didn't find indication of root");
                    }
                } else {
                    MDMConstants.ROOTED = null;
                }

                // A present Force Analytics value overrides the user's choice. True enables
                // Crashlytics. False disables it and shows a notice only if analytics had been
                // set. Without the key, only the force flag is cleared.
                if (mKeySet.contains(MDMConstants.FORCE_ANALYTICS)) {
                    mAnalytics = appConfigurations.getBoolean(MDMConstants.FORCE_ANALYTICS);

                    mSharedPrefs.setForceAnalytics(true);
                    if (mAnalytics) {
                        MDMUtils.enableCrashlytics(mContext);
                    } else {
                        if(mSharedPrefs.isAnalyticsSet()){
                            MDMUtils.disableCrashlytics();
                            Utils.showAlert(mContext,mContext.getString(R.string.cui_analytics_header),mContext.getString(R.string.analytics_change_msg),mContext.getString(R.string.ok),null,null);
                        }
                    }
                    mSharedPrefs.setAnalytics(mAnalytics);
                } else {
                    mSharedPrefs.setForceAnalytics(false);
                }

                if (mContext instanceof ManageConfigurations.OnForceAnalyticsChange)
                    ((ManageConfigurations.OnForceAnalyticsChange) mContext).switchAnalyticsToggle(mAnalytics);

                // A non-empty Managed Server 1 selects the numbered-key format, and Managed Server
                // List is then ignored; otherwise the list key is parsed if it is non-empty.
                if (mKeySet.contains(MDMConstants.MANAGED_SERVER) && appConfigurations.getString(MDMConstants.MANAGED_SERVER) != null && !appConfigurations.getString(MDMConstants.MANAGED_SERVER).isEmpty()) {
                    getManagedServers(appConfigurations);
                } else if (mKeySet.contains(MDMConstants.MANAGED_SERVER_LIST) && appConfigurations.getString(MDMConstants.MANAGED_SERVER_LIST) != null && !appConfigurations.getString(MDMConstants.MANAGED_SERVER_LIST).isEmpty()) {
                    getManagedServersList(appConfigurations);
                }

                // Both steps read mServersList, so parsing must come first. This step runs before
                // deleteServers so that an edited selected server is rewritten into preferences
                // from the fresh list.
                checkSelectedServerUpdated();
                deleteServers();

                if (mKeySet.contains(MDMConstants.ALLOW_CUSTOM_SERVER_LIST)) {
                    mIsCustomServerAllowed = appConfigurations.getBoolean(MDMConstants.ALLOW_CUSTOM_SERVER_LIST);
                }
                // When custom servers are not allowed, a saved non-MDM selection is cleared and
                // the user is logged out.
                if (!mIsCustomServerAllowed) {
                    if (mSharedPrefs.isSharedPreferencesSaved() && !mSharedPrefs.isMDMServer()) {
                        //Custom servers are not allowed, so a saved non-MDM server is cleared
                        clearPreferencesAndLogout();
                    }
                }

                mSharedPrefs.setAllowCustomServerList(mIsCustomServerAllowed);

                checkAddButtonVisibility();
            }
        }
    }
    private void clearPreferencesAndLogout(){
        SettingsUtil.clearServerFromPrefs(mContext);
        logOutUser();
    }

    /**
     * Looks for a new server with the same URL (ignoring case) and the same MDM flag as the saved
     * one but different details according to compareWithServer. The first such server replaces the
     * saved one in preferences, and the user is logged out.
     */
    private void checkSelectedServerUpdated(){
        if(mSharedPrefs.isSharedPreferencesSaved()) {
            Server selectedServer = SettingsUtil.getServerFromPreferences(mContext);
            for (Server server : mServersList){
                if(server.getServerURL().equalsIgnoreCase(selectedServer.getServerURL())
                        && !selectedServer.compareWithServer(server)
                        && selectedServer.isMDMServer() == server.isMDMServer()){
                    SettingsUtil.setServerDataInPreferences(mContext,server);
                    logOutUser();
                    return;
                }
            }
        }
    }

    /**
     * Queries the whole Servers table. The reply is handled by DeleteServersHandler on the main
     * thread, where the rest of the reconciliation happens.
     */
    private void deleteServers(){
        //Delete Servers that are not in the List given by MDM
        TableQuery query = new TableQuery();
        query.tableName = "Servers";
        query.optionalObject = new DeleteServersHandler(Looper.getMainLooper());
        mC360DbOperations.getResults(query);
    }

    /**
     * Marks each parsed server as selected or not, then updates its row if isServerPresent finds
     * it and inserts it otherwise.
     */
    private void saveOrUpdateServers(){
        for (Server server : mServersList) {
            setServerSelected(server);
            if (mC360DbOperations.isServerPresent(server))
                mC360DbOperations.updateServerDetails(server);
            else {
                mC360DbOperations.saveServerDetails(server);
            }
        }
    }

    private class DeleteServersHandler extends Handler {
        DeleteServersHandler(Looper looper){
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a message with what equal to 1 is handled, and its obj is taken as the list of
            // servers read from the table.
            if (msg.what == 1) {
                ArrayList<Server> dbMDMServers = (ArrayList<Server>) msg.obj;
                if(dbMDMServers != null && !dbMDMServers.isEmpty()) {
                    List<Server> itemsToRemove = new ArrayList<>();
                    // First pass: an MDM row with no counterpart in the new list, judged by
                    // compareWithServer, is deleted, and if it was selected, preferences are
                    // cleared and the user is logged out. Example: for rows A (MDM), B (MDM) and C
                    // (custom) with a new list matching only A, B is deleted here, and C is
                    // deleted in the second pass only when custom servers are disallowed.
                    for (Server serverItem : dbMDMServers) {
                        boolean contains = false;
                        for (Server server : mServersList){
                            if (serverItem.compareWithServer(server)){
                                contains = true;
                                break;
                            }
                        }
                        if (serverItem.isMDMServer() && !contains) {
                            itemsToRemove.add(serverItem);
                            mC360DbOperations.deleteServerDetails(serverItem);
                            if(mSharedPrefs.isSharedPreferencesSaved() && serverItem.isSelected()){
                                clearPreferencesAndLogout();
                            }
                        }
                    }
                    dbMDMServers.removeAll(itemsToRemove);
                    itemsToRemove.clear();
                    //To delete the server from the preferences if custom server is not allowed
                    if (!mIsCustomServerAllowed) {
                        for (Server serverItem : dbMDMServers) {
                            if (!serverItem.isMDMServer()) {
                                mC360DbOperations.deleteServerDetails(serverItem);
                                itemsToRemove.add(serverItem);
                            }
                        }
                        dbMDMServers.removeAll(itemsToRemove);
                    }
                }
                // If the new list has servers, they are written to the table; if it is empty, the
                // first remaining row goes through setServerSelected instead.
                if (!mServersList.isEmpty()) {
                    saveOrUpdateServers();
                }else if(dbMDMServers != null && !dbMDMServers.isEmpty()){
                    setServerSelected(dbMDMServers.get(0));
                }
                refreshServersList();

            }
        }
    }



    /**
     * Update the server list on the screen
     */
    private void refreshServersList() {

        // Re-read because this runs later from the handler, so the callback reaches the activity
        // that is current at that time.
        mContext = mApp.getActivity();
        if (mContext instanceof ManageConfigurations.OnFetchServer) {
            ((ManageConfigurations.OnFetchServer) mContext).fetchServers();
        }
    }

    private void checkAddButtonVisibility(){
        mContext = mApp.getActivity();
        if (mContext instanceof ManageConfigurations.OnFetchServer) {
            ((ManageConfigurations.OnFetchServer) mContext).checkAddButtonVisibility();
        }
    }

    /**
     * Fetch multiple servers details from App configuration and collect them for saving
     *
     * @param appConfigurations - App configuration from MDM IT Admin
     */
    private void getManagedServersList(Bundle appConfigurations) {
        JSONArray jsonArray;
        JSONObject jsonObj;

        try {
            jsonArray = new JSONArray(appConfigurations.getString(MDMConstants.MANAGED_SERVER_LIST));
            // Each array element is re-serialized and parsed like a single server. A JSONException
            // stops the loop, and servers already added stay in the list.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObj = jsonArray.getJSONObject(i);
                Server server = MDMUtils.parseJSONServerData(jsonObj.toString());
                saveServerDetails(server);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            showJSONException(e.getMessage());
        }
    }

    private void showJSONException(String errorMsg){
        // Skipped while the activity is finishing. The exception message is appended to the
        // localized prefix.
        if(!mJSONExceptionOccurred && !mContext.isFinishing()) {
            Utils.showAlert(mContext,mContext.getString(R.string.MDM),mContext.getString(R.string.json_exception)+errorMsg,mContext.getString(R.string.ok),"",null);
            mJSONExceptionOccurred = true;
        }
    }

    /**
     * Fetch multiple servers details from App configuration and collect them for saving
     *
     * @param appConfigurations - App configuration from MDM IT Admin
     */
    private void getManagedServers(Bundle appConfigurations) {
        // Reads the keys Managed Server 1, Managed Server 2 and so on, stopping at the first one
        // that is missing or empty. Example: with keys 1, 2 and 4, two servers are read and key 4
        // is never reached.
        int count = 1;
        Server server;
        String key, serverDetails;

        try {
            do {
                //fetch serverDetails
                key = MDMConstants.MANAGED_SERVER_CONSTANT + " " + count;
                if (!mKeySet.contains(key) || appConfigurations.getString(key) == null || appConfigurations.getString(key).isEmpty()) {
                    break;
                }
                serverDetails = appConfigurations.getString(key);

                server = MDMUtils.parseJSONServerData(serverDetails);
                saveServerDetails(server);
                count++;
            } while (true);

        } catch (JSONException e) {
            e.printStackTrace();
            showJSONException(e.getMessage());
        }


    }

    /**
     * Add the MDM Server to the list if its callback URL matches the App's
     */
    private void saveServerDetails(Server server) {
        // A server whose callback URL differs from CALLBACK_URL, ignoring case, is dropped without
        // notice, so it is never saved and counts as absent when stale rows are deleted.
        if (!server.getCallbackUrl().equalsIgnoreCase(MDMConstants.CALLBACK_URL))
            return;
        mServersList.add(server);
    }

    private void setServerSelected(Server server){
        // A server is marked unselected when preferences are saved and either its URL differs from
        // the saved authorization base URL (ignoring case) or its MDM flag differs. Otherwise it
        // is marked selected and written to preferences.
        if(mSharedPrefs.isSharedPreferencesSaved() && (!server.getServerURL().equalsIgnoreCase(mSharedPrefs.getBaseURL_authorization()) || server.isMDMServer() != mSharedPrefs.isMDMServer())){
            server.selected = false;
        } else {
            server.selected = true;
            SettingsUtil.setServerDataInPreferences(mContext,server);
        }
    }

    /**
     * interface to fetch the latest list of servers
     */
    public interface OnFetchServer {
        void fetchServers();

        void checkAddButtonVisibility();
    }

    public interface OnForceAnalyticsChange {
        void switchAnalyticsToggle(boolean enable);
    }

    private void logOutUser() {
        // Shown only when an access token exists. Without a token, any preference change already
        // made stays in place and the app is not restarted.
        if (!mIsLogoutUserDialogDisplayed && !TextUtils.isEmpty(SharedValues.getInstance(mContext).getAccessToken())) {
            Utils.showAlert(mContext,mContext.getString(R.string.MDM),mContext.getString(R.string.mdm_config_change), mContext.getString(R.string.ok),"",
                    new BaseActivity.AlertDialogClickListener() {
                        @Override
                        public void onDialogButtonClick(boolean buttonPositive) {
                            // Confirming clears preferences and restarts at SplashActivity with
                            // isPrivate set, in a new task that replaces the current one.
                            Utils.clearPreferences(mContext);
                            Intent servers = new Intent(mContext, SplashActivity.class);
                            servers.putExtra("isPrivate", true);
                            servers.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(servers);
                        }

                        @Override
                        public void OnDialogClick(int which) {
                        }

                        @Override
                        public void onDialogButtonNegativeClick(boolean isPositive) {
                        }
                    });

            mIsLogoutUserDialogDisplayed = true;
        }
    }

}
