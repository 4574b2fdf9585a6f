// Stand-in for the server-settings library (commonui): the fragment that fills the settings screen.
package com.branerix.android.commonui.serversettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.branerix.ln.customer360.R;

/**
 * Holds the server list, a CUIServerSettingsMainFragment, as its child fragment.
 */
public class CUIServerSettingsFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.cui_server_settings_main_container, new CUIServerSettingsMainFragment())
                    .commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cui_server_settings_fragment, container, false);
    }
}
