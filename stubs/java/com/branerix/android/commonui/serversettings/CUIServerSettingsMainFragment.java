// Stand-in for the server-settings library (commonui): the server list.
package com.branerix.android.commonui.serversettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branerix.android.commonui.serversettings.data.CUIIServer;
import com.branerix.android.commonui.serversettings.data.CUIIServerSettingsRepository;
import com.branerix.ln.customer360.R;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Lists the repository's servers. A click selects a server; a long click offers edit and delete
 * (undone from a Snackbar).
 */
public class CUIServerSettingsMainFragment extends Fragment {
    private CUIServerListAdapter mAdapter;
    private TextView mEmptyView;
    private CUIIServerSettingsRepository mRepository;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cui_server_settings_main_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmptyView = view.findViewById(R.id.cui_server_list_empty);
        RecyclerView list = view.findViewById(R.id.cui_server_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        mAdapter = new CUIServerListAdapter(new CUIServerListAdapter.Listener() {
            @Override
            public void onServerClicked(CUIIServer server) {
                mRepository.setCurrentServer(server);
            }

            @Override
            public void onServerLongClicked(CUIIServer server, View anchor) {
                showServerMenu(server, anchor);
            }
        });
        list.setAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read here, not earlier: the subclass builds its repository after super.onCreate.
        mRepository = getSettingsActivity().getServerRepository();
        mRepository.getServers().observe(getViewLifecycleOwner(), servers -> {
            mAdapter.setServers(servers);
            mEmptyView.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        });
    }

    private CUIServerSettingsActivity getSettingsActivity() {
        return (CUIServerSettingsActivity) requireActivity();
    }

    private void showServerMenu(CUIIServer server, View anchor) {
        PopupMenu popup = new PopupMenu(requireContext(), anchor);
        popup.inflate(R.menu.cui_server_menu);
        Menu menu = popup.getMenu();
        boolean editable = !server.isMDMServer();
        menu.findItem(R.id.cui_edit_server).setVisible(editable && getSettingsActivity().getSeverSettingsConfiguration().isEditingAllowed());
        menu.findItem(R.id.cui_delete_server).setVisible(editable);
        if (!menu.hasVisibleItems()) {
            return;
        }
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.cui_edit_server) {
                getSettingsActivity().editServer(server);
            } else if (id == R.id.cui_delete_server) {
                deleteServer(server);
            }
            return true;
        });
        popup.show();
    }

    private void deleteServer(CUIIServer server) {
        int position = mAdapter.indexOf(server);
        mRepository.deleteServers(server);
        String message = getString(R.string.cui_server_deleted, server.getName());
        Snackbar.make(requireActivity().findViewById(R.id.cui_server_settings_root), message, Snackbar.LENGTH_LONG)
                .setAction(R.string.cui_undo, v -> {
                    // The list may have changed meanwhile; never insert past its end.
                    List<CUIIServer> servers = mRepository.getServers().getValue();
                    int size = servers == null ? 0 : servers.size();
                    mRepository.undoServerDeletion(server, Math.max(0, Math.min(position, size)));
                })
                .show();
    }
}
