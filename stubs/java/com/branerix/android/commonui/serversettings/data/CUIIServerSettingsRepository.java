// Stand-in for the server-settings library (commonui): where the settings screen reads and changes servers.
package com.branerix.android.commonui.serversettings.data;

import androidx.lifecycle.LiveData;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import kotlin.Pair;

/**
 * Supplied by the app. The screen shows getServers() and calls the other methods on the main
 * thread for each user action; the new list is expected to arrive through getServers().
 * addBasicServer, undoServerDeletions and reorderServer belong to actions this stand-in does not
 * offer, so it never calls them.
 */
public interface CUIIServerSettingsRepository {
    void updateServer(@NotNull CUIIServer existingServer, @NotNull CUIServerData updatedServer);

    void setCurrentServer(@NotNull CUIIServer server);

    void deleteServers(@NotNull CUIIServer... servers);

    /** Adds a copy of currentServer (e.g. one read from a QR code) with newServer's name and URL. */
    void addCloudServer(@NotNull CUIIServer currentServer, @NotNull CUIServerData newServer);

    void addBasicServer(@NotNull CUIServerData newServer);

    void undoServerDeletion(@NotNull CUIIServer server, int position);

    void undoServerDeletions(@NotNull Pair<? extends CUIIServer, Integer>... serversAndPositions);

    void reorderServer(@NotNull CUIIServer server, int fromPosition, int toPosition);

    @NotNull
    LiveData<? extends List<CUIIServer>> getServers();
}
