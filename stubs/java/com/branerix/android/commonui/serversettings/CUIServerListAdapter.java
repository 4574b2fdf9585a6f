// Stand-in for the server-settings library (commonui): rows of the server list.
package com.branerix.android.commonui.serversettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branerix.android.commonui.serversettings.data.CUIIServer;
import com.branerix.ln.customer360.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per server: a radio mark for the selected one, its name and its URL. Keeps its own
 * copy of the list, since the repository may hand out the same list instance again.
 */
class CUIServerListAdapter extends RecyclerView.Adapter<CUIServerListAdapter.ServerViewHolder> {

    interface Listener {
        void onServerClicked(CUIIServer server);

        void onServerLongClicked(CUIIServer server, View anchor);
    }

    private final List<CUIIServer> mServers = new ArrayList<>();
    private final Listener mListener;

    CUIServerListAdapter(Listener listener) {
        mListener = listener;
    }

    void setServers(List<CUIIServer> servers) {
        mServers.clear();
        if (servers != null) {
            mServers.addAll(servers);
        }
        notifyDataSetChanged();
    }

    int indexOf(CUIIServer server) {
        return mServers.indexOf(server);
    }

    @NonNull
    @Override
    public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cui_server_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServerViewHolder holder, int position) {
        CUIIServer server = mServers.get(position);
        holder.mSelected.setChecked(server.isSelected());
        holder.mName.setText(server.getName());
        holder.mUrl.setText(server.getURL());
        holder.itemView.setOnClickListener(v -> mListener.onServerClicked(server));
        holder.itemView.setOnLongClickListener(v -> {
            mListener.onServerLongClicked(server, v);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mServers.size();
    }

    static class ServerViewHolder extends RecyclerView.ViewHolder {
        final RadioButton mSelected;
        final TextView mName;
        final TextView mUrl;

        ServerViewHolder(@NonNull View itemView) {
            super(itemView);
            mSelected = itemView.findViewById(R.id.cui_server_item_selected);
            mName = itemView.findViewById(R.id.cui_server_item_name);
            mUrl = itemView.findViewById(R.id.cui_server_item_url);
        }
    }
}
