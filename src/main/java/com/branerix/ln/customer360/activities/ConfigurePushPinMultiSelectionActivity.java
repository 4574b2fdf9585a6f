/*
 * Shows a list of record types that the user can switch on or off as push pins, and stores each
 * choice against the record type's English title. setData loads the stored English-keyed map and
 * either fills it with defaults or removes modules that are off. It saves that map at once, then
 * builds a second map keyed by titles in the device language for the adapter. onItemClick flips
 * the same entry in both maps, and the save menu item writes the English-keyed map back to
 * SharedValues. initViews has to run before setData, because setAdapter uses the list view that
 * initViews finds.
 */
package com.branerix.ln.customer360.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branerix.ln.customer360.AnalyticsService;
import com.branerix.ln.customer360.R;
import com.branerix.ln.customer360.adapters.ConfigurePushPinMultiSelectAdapter;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ConfigurePushPinMultiSelectionActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private ListView configurePushPinListView;

    private ConfigurePushPinMultiSelectAdapter configurePushPinMultiSelectAdapter;
    private LNApplicationData lnApplicationData;
    private SharedValues sharedValues;
    private Map<String, Boolean> pushPinMap;
    /**
     * Holds the same flags as pushPinMap under translated titles, in the order pushPinMap returns
     * its keys; this is the map given to the adapter.
     */
    private final Map<String, Boolean> pushPinCurrentLocaleMap = new LinkedHashMap<>();
    /**
     * String resources whose English text is matched against the stored keys, so each key can be
     * turned into its displayed title and back.
     */
    private final List<Integer> pushPinResIds = Arrays.asList(R.string.opportunities, R.string.quotes, R.string.orders, R.string.projectContracts,
            R.string.calls, R.string.serviceOrders, R.string.maintenanceSalesOrders, R.string.claims, R.string.invoices);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedValues = SharedValues.getInstance(this);
        AnalyticsService.getInstance().trackPage("Configure Push Pin details screen - Android", getLifecycle());
        AnalyticsService.getInstance().trackPage("Configure Push Pin details screen launch - Android", getLifecycle());
        lnApplicationData = LNApplicationData.getInstance();
        setContentView(R.layout.activity_configure_push_pin_multi_selection);

        // If the action bar is null, the NullPointerException also skips initViews and setData, so
        // the list stays empty.
        try {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            initViews();
            setData();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * Resolves a resource in a chosen locale by copying the current configuration, setting the
     * locale on the copy, and reading the text through a context built from it. English titles
     * therefore come out the same whatever the device language is.
     */
    public String getLocaleStringResource(Locale requestedLocale, int resourceId) {
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(requestedLocale);
        return createConfigurationContext(configuration).getText(resourceId).toString();
    }

    private void setData () {
        pushPinMap = SharedValues.getInstance(this).getPushPinMap();
        // An empty map means nothing was stored yet, so one entry is created for each implemented
        // module, plus Invoices.
        if (pushPinMap.keySet().isEmpty()) {
            ArrayList<String> pushPinInfoArrayList = new ArrayList<>();
            if (lnApplicationData.isCRMImplemented())
                pushPinInfoArrayList.add("Opportunities");
            if (lnApplicationData.isQuotationsImplemented())
                pushPinInfoArrayList.add("Quotes");
            if (lnApplicationData.isTDImplemented())
                pushPinInfoArrayList.add("Orders");
            if (lnApplicationData.isTPImplemented())
                pushPinInfoArrayList.add("Project Contracts");
            if (lnApplicationData.isTSImplemented())
                pushPinInfoArrayList.add("Calls");
            if (lnApplicationData.isFieldServiceImplemented())
                pushPinInfoArrayList.add("Service Orders");
            if (lnApplicationData.isDepotRepairImplemented())
                pushPinInfoArrayList.add("Maintenance Sales Orders");
            if (lnApplicationData.isCustomerClaimsImplemented())
                pushPinInfoArrayList.add("Claims");
            pushPinInfoArrayList.add("Invoices");
            // Only Opportunities and Quotes start switched on. For example, with only TD
            // implemented the result is {Orders=false, Invoices=false}.
            for (String obj : pushPinInfoArrayList)
                pushPinMap.put(obj, obj.equals("Opportunities") || obj.equals("Quotes"));
        }
        else {
            // With a stored map, entries are only removed here, for modules that are no longer
            // implemented; nothing is added.
            if (!lnApplicationData.isCRMImplemented() && pushPinMap.containsKey("Opportunities")){
                pushPinMap.remove("Opportunities");
            }
            if (!lnApplicationData.isQuotationsImplemented() && pushPinMap.containsKey("Quotes")){
                pushPinMap.remove("Quotes");
            }
            if (!lnApplicationData.isTDImplemented() && pushPinMap.containsKey("Orders")){
                pushPinMap.remove("Orders");
            }
            if (!lnApplicationData.isTPImplemented() && pushPinMap.containsKey("Project Contracts")){
                pushPinMap.remove("Project Contracts");
            }
            if (!lnApplicationData.isTSImplemented() && pushPinMap.containsKey("Calls")){
                pushPinMap.remove("Calls");
            }
            if (!lnApplicationData.isFieldServiceImplemented() && pushPinMap.containsKey("Service Orders")){
                pushPinMap.remove("Service Orders");
            }
            if (!lnApplicationData.isDepotRepairImplemented() && pushPinMap.containsKey("Maintenance Sales Orders")){
                pushPinMap.remove("Maintenance Sales Orders");
            }
            if (!lnApplicationData.isCustomerClaimsImplemented() && pushPinMap.containsKey("Claims")){
                pushPinMap.remove("Claims");
            }
        }
        // The seeded or pruned map is saved before the user presses save, so removed modules stay
        // removed even if the screen is left without saving.
        sharedValues.setPushPinMap(pushPinMap);

        // For each English key, finds the resource whose English text matches it (ignoring case)
        // and stores the flag under that resource's text in the current language. A key that
        // matches no resource is not shown.
        for (String pushPinKey: pushPinMap.keySet()) {
            for (Integer pushPinResId: pushPinResIds) {
                if (pushPinKey.equalsIgnoreCase(getLocaleStringResource(Locale.ENGLISH, pushPinResId))) {
                    pushPinCurrentLocaleMap.put(getString(pushPinResId), pushPinMap.get(pushPinKey));
                    break;
                }
            }
        }
        setAdapter(pushPinCurrentLocaleMap);
    }

    private void initViews() {
        configurePushPinListView = findViewById(R.id.push_pin_list);
    }

    /**
     * The parameter hides the field of the same name; it receives the translated map, not the
     * English one.
     */
    private void setAdapter(Map<String, Boolean> pushPinMap){
        configurePushPinListView.setDivider(null);
        configurePushPinListView.setDividerHeight(0);
        configurePushPinMultiSelectAdapter = new ConfigurePushPinMultiSelectAdapter(
                ConfigurePushPinMultiSelectionActivity.this, pushPinMap);
        configurePushPinListView.setAdapter(configurePushPinMultiSelectAdapter);
        configurePushPinListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The adapter's item is the displayed title, so the loop below maps it back to its English
        // key before flipping the stored flag.
        configurePushPinMultiSelectAdapter = (ConfigurePushPinMultiSelectAdapter) adapterView.getAdapter();
        String pushPinTitle = configurePushPinMultiSelectAdapter.getItem(position);
        for (Integer pushPinResId: pushPinResIds) {
            if ((pushPinTitle.equalsIgnoreCase(getString(pushPinResId)))) {
                String pushPinEnglishTitle = getLocaleStringResource(Locale.ENGLISH, pushPinResId);
                pushPinMap.put(pushPinEnglishTitle, !pushPinMap.get(pushPinEnglishTitle));
                break;
            }
        }
        // Flips the displayed copy as well, so the adapter shows the new state after
        // notifyDataSetChanged.
        pushPinCurrentLocaleMap.put(pushPinTitle, !pushPinCurrentLocaleMap.get(pushPinTitle));
        configurePushPinMultiSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen without saving the toggles made here.
        if (item.getItemId() == android.R.id.home){
            finish();
        } else if(item.getItemId() == R.id.save) {
            AnalyticsService.getInstance().trackPageEvent("Configure Push pin Details save action - Android");
            // Saves the English-keyed map, so the stored keys do not depend on the display
            // language.
            sharedValues.setPushPinMap(pushPinMap);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back also closes the screen without saving the toggles.
     */
    @Override
    public void onBackPressed() {
        Utils.trackLogThread("Clicked:Back");
        finish();
    }
}
