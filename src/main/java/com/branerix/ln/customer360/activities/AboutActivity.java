package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Night bits of uiMode captured in onCreate; compared against each configuration change.
     */
    private int currentNightMode = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        Utils.trackLogThread("About Activity Created");
        try{
            // Failures while filling the action bar or text views are printed, and the screen
            // stays open with whatever was set before the failure.
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.about));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            findViewById(R.id.open_source_licenses).setOnClickListener(this);
            TextView appTitle = (TextView) findViewById(R.id.app_title);
            appTitle.setText(R.string.app_name);

            TextView appVersion = (TextView) findViewById(R.id.app_version);
            appVersion.setText(getString(R.string.version) + " 2024.04.05");

            TextView copyRight = (TextView) findViewById(R.id.copy_right);
            String year = "2024";
            copyRight.setText(String.format(getString(R.string.copyright), year));
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.open_source_licenses:
                Intent intent = new Intent(this, LicensesActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // finish closes this screen; the call still falls through to the superclass and returns
        // its result.
        if (id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so changing the debug setting on another screen takes effect when
        // the user returns here.
        SharedValues sharedValues = SharedValues.getInstance(this);
        if (sharedValues.isDebugEnabled()) {
            showLogLayout(null);
        } else {
            dismissLogLayout();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        if (currentNightMode != newNightMode) {
            currentNightMode = newNightMode;

            // Only a switch to yes or no recreates; an undefined night mode is stored without
            // reloading.
            if (currentNightMode == Configuration.UI_MODE_NIGHT_YES || currentNightMode == Configuration.UI_MODE_NIGHT_NO) {
                recreate();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
