/*
 * Shows the loaded customers as pins on a Google map and lets the user pick one, which is returned
 * to the caller as the activity result. Once the map is ready, a background thread geocodes each
 * customer's address lines. The main thread then adds one marker per located customer, with a
 * snippet of document counts chosen by the isCRMImplemented and isQuotationsImplemented flags and
 * the enabled push-pin settings. Each marker carries its customer as a tag, which the info-window
 * click handler sends back, and the marker positions are gathered in a bounds builder used to fit
 * the camera.
 */
package com.branerix.ln.customer360;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branerix.ln.customer360.activities.BaseActivity;
import com.branerix.ln.customer360.datamodels.Customer;
import com.branerix.ln.customer360.datamodels.LNApplicationData;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CustomerMapsMarkerActivity extends BaseActivity implements OnMapReadyCallback {

    private GoogleMap mGoogleMap;
    private LNApplicationData lnApplicationData;
    private ArrayList<Customer> customers;
    private LatLngBounds.Builder builder;
    private Activity mActivity;
    /**
     * Label resources tried in order when matching a push-pin key; a key matches the first one
     * whose English text equals it, ignoring case.
     */
    private final List<Integer> pushPinResIds = Arrays.asList(R.string.opportunities, R.string.quotes, R.string.orders, R.string.projectContracts, R.string.calls, R.string.serviceOrders, R.string.maintenanceSalesOrders, R.string.claims, R.string.invoices );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsService.getInstance().trackPage("Customer Map Marker screen - Android", getLifecycle());

        AnalyticsService.getInstance().trackPage("Customer Map Marker screen launch- Android", getLifecycle());

        mActivity = this;
        builder = new LatLngBounds.Builder();
        lnApplicationData = LNApplicationData.getInstance();
        // Customers come from the shared application data singleton; the list may be null or
        // empty, which geocodeAddress handles by only dismissing the progress indicator.
        customers = lnApplicationData.getCustomers();
        setContentView(R.layout.activity_customer_maps);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Map setup continues in onMapReady once the fragment delivers the map.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        SharedValues sharedValues = SharedValues.getInstance(this);
        // The my-location layer is shown only when the stored GPS tracking setting is on.
        if(sharedValues.isGPSLocationTrackingEnabled()) {
            mGoogleMap.setMyLocationEnabled(true);
        }

        // Tapping an info window returns that marker's tagged customer under the key Customer with
        // RESULT_OK and closes the screen.
        mGoogleMap.setOnInfoWindowClickListener(marker -> {
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("Customer",(Customer) marker.getTag());
            i.putExtras(bundle);
            setResult(RESULT_OK,i);
            finish();
        });
        mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null here makes the map keep its default window frame and call
                // getInfoContents for the body.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // mActivity is used because inside this anonymous class, this refers to the
                // adapter, not the activity.
                LinearLayout info = new LinearLayout(mActivity);
                info.setOrientation(LinearLayout.VERTICAL);

                TextView title = new TextView(mActivity);
                title.setTextColor(Color.BLACK);
                title.setGravity(Gravity.CENTER);
                title.setTypeface(null, Typeface.BOLD);
                title.setText(marker.getTitle());

                TextView snippet = new TextView(mActivity);
                snippet.setTextColor(Color.GRAY);
                snippet.setText(marker.getSnippet());

                info.addView(title);
                info.addView(snippet);

                return info;
            }
        });
        // The progress indicator is dismissed only by a posted task. After an exception in the
        // background task, nothing is posted and it stays shown.
        showProgress();
        geocodeAddress();
    }

    /**
     * Resolves the resource through a copy of the current configuration with its locale replaced,
     * so text in a fixed language is obtained without changing the app's own locale. For example,
     * the English name of a label can be compared with push-pin keys whatever the device language
     * is.
     */
    public String getLocaleStringResource(Locale requestedLocale, int resourceId)
    {
        String result;
        Configuration config = new Configuration(getResources().getConfiguration());
        config.setLocale(requestedLocale);
        result = createConfigurationContext(config).getText(resourceId).toString();
        return result;
    }

    private void geocodeAddress() {
        // A single worker thread makes the blocking geocoder calls, and the handler bound to the
        // main looper carries the results back so map and view updates run on the UI thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(() -> {
            Map<Customer, LatLng> customerLatLngMap = new HashMap<>();
            try {
                if (customers != null && !customers.isEmpty()) {
                    for (Customer customer : customers) {
                        String address = customer.getCustomerAddressLines();
                        // Customers with null or empty address lines get no marker.
                        if (address == null || address.equals("")) {
                            continue;
                        }
                        Geocoder geocoder = new Geocoder(this);
                        List<Address> addressList = null;
                        try {
                            // Asks for at most one match; a network or service failure is logged
                            // and leaves the list null, so that customer is skipped.
                            addressList = geocoder.getFromLocationName(address, 1);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (addressList != null && !addressList.isEmpty()) {
                            Address location = addressList.get(0);
                            // Only customers with at least one geocoded result are kept, and the
                            // first result gives the pin's latitude and longitude.
                            customerLatLngMap.put(customer, new LatLng(location.getLatitude(), location.getLongitude()));
                        }
                    }

                    handler.post(() -> {
                        for (Map.Entry<Customer, LatLng> entry : customerLatLngMap.entrySet()) {
                            Customer customer = entry.getKey();
                            LatLng latLng = entry.getValue();
                            // Each entry pairs a setting name with an enabled flag, for example
                            // Calls mapped to true; the map is read again for each customer.
                            Map<String, Boolean> pushPinsMap = SharedValues.getInstance(this).getPushPinMap();
                            //setting opportunities size to Snippet
                            int opportunitiesSize = customer.getOpportunities().size();
                            int quotesSize = customer.getSalesQuotes().size();
                            StringBuilder builder = new StringBuilder();
                            // Opportunity and quote counts are added only when the matching module
                            // flag is set, and are skipped in the push-pin loop so they never
                            // appear twice.
                            if (lnApplicationData.isCRMImplemented()) {
                                builder.append(getString(R.string.opportunities)).append(" : ").append(opportunitiesSize).append("\n");
                            }
                            if (lnApplicationData.isQuotationsImplemented()) {
                                builder.append(getString(R.string.quotes)).append(" : ").append(quotesSize).append("\n");
                            }
                            if (!pushPinsMap.isEmpty()) {
                                for (Map.Entry<String, Boolean> pushPinmap : pushPinsMap.entrySet()) {
                                    String pushPinKey = pushPinmap.getKey();
                                    if (pushPinKey.equalsIgnoreCase("Opportunities") || pushPinKey.equalsIgnoreCase("Quotes"))
                                        continue;
                                    boolean pushPinValue = pushPinmap.getValue();
                                    if (pushPinValue) {
                                        for (Integer resId: pushPinResIds){
                                            // Keys are compared with the English label text, while
                                            // the localized label is what gets shown.
                                            if (pushPinKey.equalsIgnoreCase(getLocaleStringResource(Locale.ENGLISH,resId))){
                                                builder.append( getString(resId)).append(" : ");
                                                break;
                                            }
                                        }
                                        // For example, an enabled Calls key and a customer with 3
                                        // calls append the localized calls label, then " : 3",
                                        // then a newline. A key that matches no label and no
                                        // branch still adds an empty line.
                                        if (pushPinKey.equalsIgnoreCase("Orders")) {
                                            int salesOrdersSize = customer.getSalesOrders().size();
                                            builder.append(salesOrdersSize);
                                        } else if (pushPinKey.equalsIgnoreCase("Project Contracts")) {
                                            int projectContractsSize = customer.getProjectContracts().size();
                                            builder.append(projectContractsSize);
                                        } else if (pushPinKey.equalsIgnoreCase("Calls")) {
                                            int callsSize = customer.getCustomerCalls().size();
                                            builder.append(callsSize);
                                        } else if (pushPinKey.equalsIgnoreCase("Service Orders")) {
                                            int serviceOrderSize = customer.getCustomerServiceOrders().size();
                                            builder.append(serviceOrderSize);
                                        } else if (pushPinKey.equalsIgnoreCase("Maintenance Sales Orders")) {
                                            int maintenanceSalesOrdersSize = customer.getMaintenanceSalesOrders().size();
                                            builder.append(maintenanceSalesOrdersSize);
                                        } else if (pushPinKey.equalsIgnoreCase("Claims")) {
                                            int complaintsSize = customer.getCustomerClaims().size();
                                            builder.append(complaintsSize);
                                        } else if (pushPinKey.equalsIgnoreCase("Invoices")) {
                                            int invoicesSize = customer.getInvoices().size();
                                            builder.append(invoicesSize);
                                        }
                                        builder.append("\n");
                                    }
                                }
                            }
                            // The marker's title is the customer name and its snippet is the text
                            // built above, shown by the custom info contents.
                            Marker marker = mGoogleMap.addMarker(new MarkerOptions().position(latLng).title(customer.getCustomerName()).snippet(builder.toString()));
                            marker.setTag(customer);
                            // this.builder names the bounds field, since the local StringBuilder
                            // above shadows it inside this lambda.
                            this.builder.include(marker.getPosition());
                        }
                        // The camera is fitted only after every marker has been added, so the
                        // bounds include all of them.
                        dismissProgress();
                        updateCamera();
                    });
                } else {
                    handler.post(() -> dismissProgress());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
        // shutdown lets the already submitted task finish and then ends the worker thread; it
        // accepts no further tasks.
        executor.shutdown();
    }

    private void updateCamera() {
        try {
            // build throws IllegalStateException when no position has been included, as when no
            // customer could be located. That case, and a map that is not ready yet, are logged
            // and the camera stays where it is.
            LatLngBounds bounds = builder.build();
            int padding = 0; // offset from edges of the map in pixels
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            mGoogleMap.animateCamera(cu);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_customer_maps, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Zoom to fit refits the camera to all markers added so far.
        if (item.getItemId() == R.id.action_zoom_to_fit) {
            updateCamera();
            return true;
        }
        else if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
