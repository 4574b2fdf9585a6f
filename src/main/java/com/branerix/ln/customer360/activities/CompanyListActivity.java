/*
 * Lets the user pick a logistic or financial company and returns the choice to the caller as the
 * activity result. The companyType extra chooses which list is loaded from LNApplicationData and
 * which default-company extra sets the first scroll position. The one adapter feeds the list, the
 * search filter and the menu's visibility check. A tap marks the company as checked, puts it in
 * the result intent under a key for that type, sets RESULT_OK and finishes. Home and Back finish
 * without calling setResult, so the caller gets RESULT_CANCELED. A switch between day and night
 * mode recreates the activity.
 */
package com.branerix.ln.customer360.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.CompanyListAdapter;
import com.branerix.ln.customer360.datamodels.Company;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.httphelper.SoapAPIService;

import java.util.ArrayList;

public class CompanyListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView companyListView;
    TextView noDataText;
    SearchView searchView;
    CompanyListAdapter companyListAdapter;
    SoapAPIService soapAPIService;
    /**
     * Index of the caller's default company, which the list scrolls to. It stays 0, the top,
     * unless initView sets it.
     */
    int selectedPos = 0;
    /**
     * Chooses the branch in both initView and onItemClick. An unknown value matches neither case,
     * which leaves the adapter null and the list without data.
     */
    String companyType = "";
    /**
     * Holds only the night bits of uiMode, so a recreate happens only on an actual day/night
     * switch and not on other configuration changes.
     */
    private  int mCurrentNightMode = Configuration.UI_MODE_NIGHT_UNDEFINED;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);
        mCurrentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        soapAPIService = SoapAPIService.getInstance(getApplicationContext());
        initView();
    }

    /**
     * Method initialize the all views
     *
     */
    public void initView() {
        try {
            companyListView = (ListView) findViewById(R.id.company_list);
            noDataText = (TextView) findViewById(R.id.no_data_text);
            Intent intent = getIntent();
            // Turns on the up arrow, whose click arrives as android.R.id.home in
            // onOptionsItemSelected.
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Missing extras or a missing companyType throw a NullPointerException, as does a
            // switch on a null string. The catch ends initView early, with no adapter set.
            companyType = intent.getExtras().getString("companyType");
            switch (companyType) {
                case "logistic":
                    getSupportActionBar().setTitle(getResources().getString(R.string.company));
                    ArrayList<Company> companies = LNApplicationData.getInstance().getCompanies();
                    selectedPos = Utils.getSelectedCompany(companies, intent.getExtras().getString("UserDefaultLogisticComp"));
                    companyListAdapter = new CompanyListAdapter(companies, this);
                    addViewForCompanies(companies);
                    break;
                case "financial":
                    getSupportActionBar().setTitle(getResources().getString(R.string.financialCompany));
                    ArrayList<Company> financialCompanies = LNApplicationData.getInstance().getFinancialCompanies();
                    companyListAdapter = new CompanyListAdapter(financialCompanies, this);
                    selectedPos = Utils.getSelectedCompany(financialCompanies, intent.getExtras().getString("UserDefaultFinancialComp"));
                    addViewForCompanies(financialCompanies);
                    break;
            }
            // Asks for the menu to be prepared again now that the adapter exists, so
            // onPrepareOptionsMenu can decide whether search is shown.
            invalidateOptionsMenu();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Method initialize the menu options
     *
     * @param menu the options menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_company, menu);

            Utils.trackLogThread("Clicked Search");
            final MenuItem menuItem = menu.findItem(R.id.action_search);

            View actionView = menuItem.getActionView();
            searchView = (SearchView) actionView;
            // Both submitting and typing filter the list, so results follow each keystroke.
            // Returning false on submit lets SearchView run its default submit action, while
            // returning true on change marks the change as handled.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    applyFilter(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(final String newText) {
                    applyFilter(newText);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (searchView != null && companyListAdapter != null) {
            // Search is shown only for more than 8 companies. For example, 8 companies hide it and
            // 9 show it.
            if (companyListAdapter.getCount() > 8) {
                searchView.setVisibility(View.VISIBLE);
                menu.findItem(R.id.action_search).setVisible(true);
            } else {
                searchView.setVisibility(View.GONE);
                menu.findItem(R.id.action_search).setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Applies filter
     *
     * @param searchText user entered text
     */
    private void applyFilter(String searchText) {
        try {
            if (companyListAdapter != null) {
                companyListAdapter.getFilter().filter(searchText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (companyType) {
            case "logistic":
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                companyListAdapter = (CompanyListAdapter) adapterView.getAdapter();
                // The checked flag is set on the adapter's item at the same position that is put
                // into the result.
                companyListAdapter.getItem(i).isChecked=true;
                bundle.putString("companyType", "logistic");
                bundle.putParcelable("extraCompany", (Company) adapterView.getItemAtPosition(i));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case "financial":
                intent = getIntent();
                bundle = new Bundle();
                companyListAdapter = (CompanyListAdapter) adapterView.getAdapter();
                companyListAdapter.getItem(i).isChecked=true;
                bundle.putString("companyType", "financial");
                bundle.putParcelable("extraFinancialCompany", (Company) adapterView.getItemAtPosition(i));
                companyListAdapter.notifyDataSetChanged();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Utils.trackLogThread("Clicked Home");
            finish();
        }
        // Returns true for every item, including ones other than home, so no menu item reaches the
        // superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        Utils.trackLogThread("Clicked:Back");
        // finish is called without setResult, so the caller receives RESULT_CANCELED.
        CompanyListActivity.this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on each resume. It relies on initView having created the adapter.
        companyListAdapter.notifyDataSetChanged();
    }

    /**
     * Start adding companies to company listview
     *
     */
    private void addViewForCompanies(ArrayList<Company> companies) {
        // A null or empty list hides the list and shows the no-data text, and no adapter or click
        // listener is attached.
        if (companies != null && companies.size() > 0) {
            companyListView.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            companyListView.setDivider(null);
            companyListView.setDividerHeight(0);
            companyListView.setAdapter(companyListAdapter);
            // Scrolls so the caller's default company is the first visible row. The index came
            // from Utils.getSelectedCompany in initView.
            companyListView.setSelection(selectedPos);
            companyListView.setOnItemClickListener(this);
        } else {
            companyListView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mCurrentNightMode != newNightMode){
            mCurrentNightMode = newNightMode;
            // Only an explicit YES or NO triggers a recreate. An undefined night mode is stored
            // without rebuilding the screen.
            switch (newNightMode) {
                case Configuration.UI_MODE_NIGHT_YES:
                case Configuration.UI_MODE_NIGHT_NO:
                    recreate();
                    break;
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
