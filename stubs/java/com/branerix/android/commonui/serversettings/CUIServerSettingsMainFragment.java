// Stand-in for the server-settings library (commonui): the server list.
package com.branerix.android.commonui.serversettings;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branerix.android.commonui.serversettings.data.CUIIServer;
import com.branerix.android.commonui.serversettings.data.CUIIServerSettingsRepository;
import com.branerix.ln.customer360.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Lists the repository's servers. A click selects a server; a long click offers edit, delete
 * (undone from a Snackbar) and clear data. In reorder mode (an action mode) servers are dragged
 * to a new place and the add button is hidden.
 */
public class CUIServerSettingsMainFragment extends Fragment {
    private CUIServerListAdapter mAdapter;
    private TextView mEmptyView;
    private CUIIServerSettingsRepository mRepository;
    private ActionMode mReorderMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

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
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            private int mFrom = RecyclerView.NO_POSITION;
            private int mTo = RecyclerView.NO_POSITION;

            @Override
            public boolean isLongPressDragEnabled() {
                return mReorderMode != null;
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                if (mFrom == RecyclerView.NO_POSITION) {
                    mFrom = from.getAdapterPosition();
                }
                mTo = to.getAdapterPosition();
                mAdapter.move(from.getAdapterPosition(), mTo);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                if (mFrom != RecyclerView.NO_POSITION && mFrom != mTo) {
                    mRepository.reorderServer(mAdapter.getServer(mTo), mFrom, mTo);
                }
                mFrom = RecyclerView.NO_POSITION;
                mTo = RecyclerView.NO_POSITION;
            }
        }).attachToRecyclerView(list);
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

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.cui_server_settings_menu, menu);
        menu.findItem(R.id.reorder_mode).setVisible(getSettingsActivity().getSeverSettingsConfiguration().isReorderingAllowed());
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.reorder_mode) {
            startReorderMode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        if (mReorderMode != null) {
            mReorderMode.finish();
        }
        super.onDestroyView();
    }

    private CUIServerSettingsActivity getSettingsActivity() {
        return (CUIServerSettingsActivity) requireActivity();
    }

    private void startReorderMode() {
        if (mReorderMode != null) {
            return;
        }
        mReorderMode = requireActivity().startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.setTitle(R.string.cui_reorder_servers);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                mReorderMode = null;
                mAdapter.setReorderMode(false);
                // The activity's onActionModeFinished follows and may hide the button again.
                getAddButton().show();
            }
        });
        if (mReorderMode != null) {
            mAdapter.setReorderMode(true);
            getAddButton().hide();
        }
    }

    private FloatingActionButton getAddButton() {
        return requireActivity().findViewById(R.id.add_server);
    }

    private void showServerMenu(CUIIServer server, View anchor) {
        PopupMenu popup = new PopupMenu(requireContext(), anchor);
        popup.inflate(R.menu.cui_server_menu);
        Menu menu = popup.getMenu();
        boolean editable = !server.isMDMServer();
        menu.findItem(R.id.cui_edit_server).setVisible(editable && getSettingsActivity().getSeverSettingsConfiguration().isEditingAllowed());
        menu.findItem(R.id.cui_delete_server).setVisible(editable);
        menu.findItem(R.id.cui_clear_server_data).setVisible(server.supportsClearingData());
        if (!menu.hasVisibleItems()) {
            return;
        }
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.cui_edit_server) {
                getSettingsActivity().editServer(server);
            } else if (id == R.id.cui_delete_server) {
                deleteServer(server);
            } else if (id == R.id.cui_clear_server_data) {
                getSettingsActivity().clearData(server);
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
