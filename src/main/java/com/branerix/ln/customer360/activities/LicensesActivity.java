/*
 * Shows the open-source licence list read from the bundled dependencies.txt asset and opens a
 * tapped entry's licence URL in WebviewActivity. onCreate parses the file into Dependency records
 * and hands them to LicensesAdapter, whose ViewHolder shows the name and version on each row.
 * onConfigurationChanged recreates the screen when night mode flips. onResume shows or hides the
 * debug log layout according to the stored setting.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class LicensesActivity extends BaseActivity {

    /**
     * Night-mode bits of the configuration, set in onCreate and compared in
     * onConfigurationChanged.
     */
    private int currentNightMode = Configuration.UI_MODE_NIGHT_UNDEFINED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);
        // Masking keeps only the night-mode bits of uiMode.
        currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;

        Utils.trackLogThread("Activity Created");
        setTitle(R.string.openSourceLicences);

        // Show the Up button in the action bar.
        try {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ListView licensesList = findViewById(R.id.licenses);
        ArrayList<Dependency> dependencies = new ArrayList<>();
        InputStream is = null;
        try {
            is = getAssets().open("dependencies.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String strLine;
            while ((strLine = br.readLine()) != null) {
                Dependency dependency = new Dependency();
                // Each line is split on a literal '*', escaped because split takes a regex; for
                // example, "abc*2.1*xyz" gives name abc, version 2.1 and licence URL xyz. Every
                // line must hold at least three fields, because a shorter one throws an index
                // exception that the IOException handler does not catch.
                String[] singleline = strLine.trim().split("\\*");
                dependency.libName = singleline[0];
                dependency.libVersion = singleline[1];
                dependency.libLicenseUrl = singleline[2];
                dependencies.add(dependency);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        LicensesAdapter adapter = new LicensesAdapter(dependencies);
        Utils.trackLogThread("Licenses List size is " + dependencies.size());
        licensesList.setAdapter(adapter);
        licensesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is taken from the parent view, and the tapped item's licence URL
                // goes to the web view under the "url" extra.
                LicensesAdapter adapter = (LicensesAdapter) parent.getAdapter();
                Intent webviewIntent = new Intent(LicensesActivity.this, WebviewActivity.class);
                webviewIntent.putExtra("url", adapter.getItem(position).libLicenseUrl);
                startActivity(webviewIntent);
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a change to explicit night or day recreates the activity so it reloads with the
        // matching resources; a change to undefined is recorded but not acted on.
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (currentNightMode != newNightMode) {
            currentNightMode = newNightMode;
            if (newNightMode == Configuration.UI_MODE_NIGHT_YES || newNightMode == Configuration.UI_MODE_NIGHT_NO) {
                recreate();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    private class LicensesAdapter extends BaseAdapter {

        private LicensesAdapter(ArrayList<Dependency> dependencies) {
            this.dependencies = dependencies;
        }

        private ArrayList<Dependency> dependencies;

        @Override
        public int getCount() {
            return dependencies.size();
        }

        @Override
        public Dependency getItem(int position) {
            return dependencies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated once and then recycled; the ViewHolder stored in the view's tag
            // avoids repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_open_source_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.updateData(getItem(position));
            return convertView;
        }

        private class ViewHolder {

            TextView name, version;

            private ViewHolder(View view) {
                name = view.findViewById(R.id.name);
                version = view.findViewById(R.id.version);
            }

            private void updateData(Dependency dependency) {
                name.setText(dependency.libName);
                version.setText(dependency.libVersion);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The debug log overlay follows the stored debug flag each time the screen comes to the
        // front.
        if (SharedValues.getInstance(this).isDebugEnabled()) {
            showLogLayout(null);
        } else {
            dismissLogLayout();
        }
    }

    /**
     * One parsed line of dependencies.txt: library name, version and licence URL.
     */
    class Dependency {
        String libName;
        String libVersion;
        String libLicenseUrl;
    }
}
