/*
 * Holds the configured servers in a LiveData and exposes them through a repository that the shared
 * settings screen calls to edit, select, delete, add and undo. Each mutation builds a list, writes
 * changed servers through C360DBOperations and, when the selection moves, stores the selected
 * server in preferences through SettingsUtil before publishing the list. fetchServersFromDB must
 * run before any mutation, because it assigns the database helper and starts the asynchronous
 * "Servers" query. The query's result arrives on the main-thread handler, which fills and
 * publishes the list and builds a server from saved preferences when the table is empty.
 */
package com.branerix.ln.customer360.activities;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.branerix.android.commonui.serversettings.data.CUIIServer;
import com.branerix.android.commonui.serversettings.data.CUIIServerSettingsRepository;
import com.branerix.android.commonui.serversettings.data.CUIServerData;
import com.branerix.ln.customer360.database.C360DBOperations;
import com.branerix.ln.customer360.database.TableQuery;
import com.branerix.ln.customer360.datamodels.Server;
import com.branerix.ln.customer360.helpers.SettingsUtil;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.mdm.MDMUtils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class ServerSettingsViewModel extends AndroidViewModel {
    /**
     * Assigned only in fetchServersFromDB. The repository methods use it, so that method has to
     * run first.
     */
    private C360DBOperations c360DBOperations;
    private Application mApp;
    /**
     * Null means not loaded: fetchServersFromDB queries only while it is null, and each mutating
     * repository method returns without change while it is null.
     */
    private MutableLiveData<List<CUIIServer>> mServersLiveData = new MutableLiveData<>();
    /**
     * Refilled in place on every load and then published as the LiveData value itself, so the
     * published list is this same instance.
     */
    private List<CUIIServer> mCuiiServers = new ArrayList<>();
    private CUIIServerSettingsRepository mServerSettingsRepository = new CUIIServerSettingsRepository() {

        @Override
        public void updateServer(@NotNull CUIIServer existingServer, @NotNull CUIServerData updatedServer) {
            if (mServersLiveData.getValue() != null) {
                List<CUIIServer> cuiiServers = new ArrayList<>();
                for (CUIIServer cuiiServer : mServersLiveData.getValue()) {
                    Server server = (Server) cuiiServer;
                    if (server.getID().equals(existingServer.getID())) {
                        server.setServerName(updatedServer.getName());
                        server.setServerURL(updatedServer.getUrl());
                        c360DBOperations.updateServerDetails(server);
                        Utils.trackLogThread("updated server data: name - " + server.serverName + " URL - " + server.serverURL);
                    }
                    cuiiServers.add(server);
                }
                mServersLiveData.setValue(cuiiServers);
            }
        }

        @Override
        public void setCurrentServer(@NotNull CUIIServer cuiiServer) {
            // Does nothing when the server is already selected. Every entry is copied, flagged and
            // written back to the database, not only the two that change. For example, with A
            // selected, choosing B writes A' as unselected and B' as selected, and stores B in
            // preferences.
            if (mServersLiveData.getValue() != null && !cuiiServer.isSelected()) {
                List<CUIIServer> selectedServer = new ArrayList<>();
                for (CUIIServer tempServer : mServersLiveData.getValue()) {
                    Server server = new Server((Server) tempServer);
                    if (server.getID().equals(cuiiServer.getID())) {
                        SettingsUtil.setServerDataInPreferences(mApp, server);
                        server.setSelected(true);
                        Utils.trackLogThread("selected server : name -  " + server.serverName + " URL - " + server.serverURL);
                    } else {
                        server.setSelected(false);
                    }
                    c360DBOperations.updateServerDetails(server);
                    selectedServer.add(server);
                }
                mServersLiveData.setValue(selectedServer);
                Utils.trackLogThread("servers List size is" + selectedServer.size());
            }
        }

        @Override
        public void deleteServers(@NotNull CUIIServer... varargs) {
            if (mServersLiveData.getValue() != null) {
                boolean currentSelectedServer = false;
                List<CUIIServer> cuiiServerList = new ArrayList<>(mServersLiveData.getValue());
                for (CUIIServer server : varargs) {
                    c360DBOperations.deleteServerDetails((Server) server);
                    Utils.trackLogThread("deleted Server : name - " + ((Server) server).serverName + " URL - " + ((Server) server).serverURL);
                    if (cuiiServerList.remove(server) && server.isSelected()) {
                        currentSelectedServer = true;
                    }
                }
                if (currentSelectedServer) {
                    if (!cuiiServerList.isEmpty()) {
                        Server newSelectedServer = new Server((Server) cuiiServerList.get(0));
                        newSelectedServer.setSelected(true);
                        cuiiServerList.remove(0);
                        cuiiServerList.add(0, newSelectedServer);
                        SettingsUtil.setServerDataInPreferences(mApp, newSelectedServer);
                        c360DBOperations.updateServerDetails(newSelectedServer);

                    } else {
                        SettingsUtil.clearServerFromPrefs(mApp);
                    }
                }
                mServersLiveData.setValue(cuiiServerList);
            }
        }

        @Override
        public void addCloudServer(@NotNull CUIIServer currentServer, @NotNull CUIServerData newServer) {
            // In a work-profile app without custom-server permission, it returns before anything
            // changes.
            if (mServersLiveData.getValue() != null) {
                if (MDMUtils.isWorkProfileApp(mApp)) {
                    SharedValues sharedPref = SharedValues.getInstance(mApp);
                    if (!sharedPref.isAllowCustomServerList())
                        return;
                }
                // The new server is a copy of currentServer with only its URL and name replaced.
                // Its other fields, including the selected flag, come from the copy.
                Server copiedServer = new Server((Server) currentServer);
                List<CUIIServer> cuiiServerList = new ArrayList<>(mServersLiveData.getValue());
                for (CUIIServer cuiiServer : cuiiServerList) {
                    Server server = (Server) cuiiServer;
                    if (server.isSelected()) {
                        server.setSelected(false);
                        c360DBOperations.updateServerDetails(server);
                    }
                }
                Server server = copiedServer;
                server.setServerURL(newServer.getUrl());
                server.setServerName(newServer.getName());
                cuiiServerList.add(server);
                Utils.trackLogThread("new server details : name - " + server.serverName + " URL - " + server.serverURL);

                // The list is published before the new server is saved to the database and stored
                // in preferences.
                mServersLiveData.setValue(cuiiServerList);
                c360DBOperations.saveServerDetails(server);
                SettingsUtil.setServerDataInPreferences(mApp, server);
                Utils.trackLogThread("updated servers List size is " + (cuiiServerList.size()));
            }
        }

        @Override
        public void addBasicServer(@NotNull CUIServerData newServer) {

        }

        @Override
        public void undoServerDeletion(@NotNull CUIIServer server, int i) {
            // i is the insert position in the list without the deleted server. When the restored
            // server was selected, it goes into preferences, and the list's selected entry is
            // swapped at the same index for an unselected copy. For example, with [B*, C] and undo
            // of A* at 0, the result is [A*, B, C].
            if (mServersLiveData.getValue() != null) {
                List<CUIIServer> deletedServers = new ArrayList<>(mServersLiveData.getValue());
                Server undoServer = (Server) server;
                if (undoServer.isSelected()) {
                    SettingsUtil.setServerDataInPreferences(mApp, undoServer);
                    CUIIServer currentServer = null;
                    int currentPosition = 0;
                    Server existingSelectedServer = null;
                    for (CUIIServer cuiiServer : deletedServers) {
                        if (cuiiServer.isSelected()) {
                            existingSelectedServer = new Server((Server) cuiiServer);
                            existingSelectedServer.setSelected(false);
                            currentPosition = deletedServers.indexOf(cuiiServer);
                            currentServer = cuiiServer;
                        }
                    }
                    if (currentServer != null) {
                        deletedServers.remove(currentServer);
                        deletedServers.add(currentPosition, existingSelectedServer);
                    }
                }
                deletedServers.add(i, undoServer);
                Utils.trackLogThread("undo server details : name - " + undoServer.serverName + " URL - " + undoServer.serverURL);
                c360DBOperations.saveServerDetails(undoServer);
                mServersLiveData.setValue(deletedServers);
            }
        }

        @Override
        public void undoServerDeletions(@NotNull Pair<? extends CUIIServer, Integer>... pairs) {

        }

        @Override
        public void reorderServer(@NotNull CUIIServer cuiiServer, int i, int i1) {

        }

        @NonNull
        @Override
        public LiveData<? extends List<CUIIServer>> getServers() {
            // The LiveData itself is returned, so observers see every later setValue.
            return mServersLiveData;
        }
    };

    public ServerSettingsViewModel(@NonNull Application application) {
        super(application);
        mApp = application;
    }

    public CUIIServerSettingsRepository getServerSettingsRepository() {
        return mServerSettingsRepository;
    }

    public void resetServersData() {
        // Forces the next fetchServersFromDB to query again.
        mServersLiveData.setValue(null);
    }

    public void fetchServersFromDB() {
        Utils.trackLogThread("retrieving servers from DB");
        // Skips the query when a list is already loaded, for example after the activity is
        // recreated with the same view model.
        if (mServersLiveData.getValue() == null) {
            c360DBOperations = C360DBOperations.getInstance(mApp);
            TableQuery tableQuery = new TableQuery();
            tableQuery.tableName = "Servers";

            // Handler is used when accessing the data from another thread (apart from MainThread)
            GetDBResultsHandler callback = new GetDBResultsHandler(Looper.getMainLooper());

            // getResults receives the handler through optionalObject. handleMessage expects what
            // == 1 with an ArrayList<Server> in obj.
            tableQuery.optionalObject = callback;
            c360DBOperations.getResults(tableQuery);
        }
    }

    /**
     * An inner class, so it writes this view model's fields. It is bound to the main looper, where
     * LiveData.setValue may be called.
     */
    private class GetDBResultsHandler extends Handler {
        GetDBResultsHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
            // Other message codes and a null result are ignored, which leaves the LiveData value
            // unchanged.
            if (inputMessage.what == 1) {
                ArrayList<Server> result = (ArrayList<Server>) inputMessage.obj;
                if (result != null) {
                    mCuiiServers.clear();
                    SharedValues sharedPref = SharedValues.getInstance(mApp);
                    boolean isSharedPreferencesData = sharedPref.isSharedPreferencesSaved();
                    // When the table is empty but preferences hold a server, one entry is built
                    // from them. It takes its name from the tenant id, is marked selected and
                    // non-MDM, and is saved so the next load finds it in the table. An empty table
                    // without saved preferences publishes an empty list.
                    if (result.isEmpty() && isSharedPreferencesData) {
                        Server oldServer = SettingsUtil.getServerFromPreferences(mApp);
                        Utils.trackLogThread("server data from shared values : name -" + oldServer.serverName + " URL - " + oldServer.serverURL);
                        oldServer.serverName = sharedPref.getTenantId();
                        oldServer.serverURL = sharedPref.getBaseURL_authorization();
                        oldServer.oAuthURL = sharedPref.getAuthorizationPath();
                        oldServer.mdmServer = false;
                        oldServer.selected = true;
                        c360DBOperations.saveServerDetails(oldServer);
                        mCuiiServers.add(oldServer);
                    } else if (!result.isEmpty()) {
                        Utils.trackLogThread("server data from data base" + ((result != null) ? result.size() : "0"));
                        for (Server server : result) {
                            boolean selected = false;
                            // With saved preferences, a server is selected when its id matches the
                            // stored server id, ignoring case. If no id is stored, its
                            // authorization base URL is compared instead. Without preferences, no
                            // server is selected.
                            if (isSharedPreferencesData) {
                                if (sharedPref.getServerId() != null) {
                                    selected = server.serverId.equalsIgnoreCase(sharedPref.getServerId());
                                } else {
                                    selected = server.baseUrlAuthorization.equalsIgnoreCase(sharedPref.getBaseURL_authorization());
                                }
                            }
                            // Copies database columns into the fields the shared UI reads: the URL
                            // comes from baseUrlAuthorization and the OAuth URL from
                            // authorizationPath.
                            server.setServerName(server.serverName);
                            server.setServerURL(server.baseUrlAuthorization);
                            server.oAuthURL = server.authorizationPath;
                            server.mdmServer = server.isMDMServer();
                            server.selected = selected;
                            mCuiiServers.add(server);

                        }
                    }
                    // Publishes the reused mCuiiServers instance.
                    mServersLiveData.setValue(mCuiiServers);
                }
            }
        }
    }


}
