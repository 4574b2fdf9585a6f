/*
 * Shows a map centred on the device's current position and hands that position back to the
 * activity that started this one. onCreate requests the map asynchronously, and onMapReady stores
 * it before fetchCurrentLocation subscribes to network-provider updates, so the listener can
 * always draw on mMap. Each fix updates the shared latitude, longitude and latLng fields, drops a
 * magenta marker, moves the camera and dismisses the progress indicator. Register location returns
 * the last fix as extras with RESULT_OK, while Cancel returns RESULT_CANCELED. If neither location
 * permission is held, fine location is requested and the grant callback re-enters
 * fetchCurrentLocation.
 */
package com.branerix.ln.customer360;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.branerix.ln.customer360.activities.BaseActivity;
import com.branerix.ln.customer360.helpers.Utils;

/**
 * An activity that displays a Google map with a marker (pin) to indicate a particular location.
 */

public class MapsActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener {
    private static final String TAG = "MapsActivity";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so the
     * grant is routed back to fetchCurrentLocation.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 256;

    /**
     * Assigned in onMapReady, which is also where location fetching starts, so the listener never
     * runs before this is set.
     */
    private GoogleMap mMap;
    private CameraPosition cameraPosition;
    private MarkerOptions marker;
    /**
     * Stays null until the first fix; onClick uses null here to refuse registering a position.
     */
    private LatLng latLng;
    private LocationManager locationManager;
    private LocationListener locationListener;
    /**
     * Both stay 0.0 until the first location update arrives; Register location returns them only
     * once a fix has arrived.
     */
    double latitude, longitude;
    private boolean mLocationGranted;
    /**
     * Holds only the night bits of uiMode, captured in onCreate and compared in
     * onConfigurationChanged to decide whether to recreate.
     */
    private int currentNightMode = 0;

    private Button registerLocation, cancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_maps);
            // Masking with UI_MODE_NIGHT_MASK drops the other uiMode bits, such as the UI type, so
            // only the night setting is compared later.
            currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            Utils.trackLogThread("Maps Activity");

            AnalyticsService.getInstance().trackPage("Map screen - Android", getLifecycle());
            AnalyticsService.getInstance().trackPageEvent("Map screen launch - Android");

            // Obtain the SupportMapFragment and get notified when the map is ready to be used.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            // onMapReady is called later on the main thread; nothing location-related starts until
            // then.
            mapFragment.getMapAsync(this);
            registerLocation = (Button) findViewById(R.id.registerLocation);
            registerLocation.setOnClickListener(this);
            cancel = (Button) findViewById(R.id.cancel);
            cancel.setOnClickListener(this);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                Utils.trackLogThread("Clicked Cancel");
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.registerLocation:
                AnalyticsService.getInstance().trackPageEvent("Register location button action- Android");
                Utils.trackLogThread("Clicked Register location");
                // No fix has arrived yet, so the screen stays open and the user can press the
                // button again after the map shows the marker.
                if (latLng == null) {
                    Toast.makeText(this, "unable to fetch location", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The launching intent is reused as the result, so the caller reads the "latitude"
                // and "longitude" double extras from the intent it receives back.
                Intent intent = getIntent();
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    private void fetchCurrentLocation() {
        try {
            Utils.trackLogThread("fetch current location called");
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Permission is requested only when both fine and coarse are missing; holding either
            // one is enough to ask for updates.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives asynchronously in onRequestPermissionsResult; on this path no
                // updates are requested and no progress is shown.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            } else {
                // The progress indicator stays up until one of the listener callbacks dismisses
                // it.
                showProgress();
                // Updates come at most every 1000 ms and only after at least 1 metre of movement.
                // The listener is removed only in onDestroy, so each later fix adds another
                // marker and moves the camera again.
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location loc) {
                        Utils.trackLogThread("IN ON LOCATION CHANGE, latitude="+loc.getLatitude()+", longitude="+loc.getLongitude());
                        latitude = loc.getLatitude();
                        longitude = loc.getLongitude();
                        latLng = new LatLng(latitude, longitude);
                        marker = new MarkerOptions().position(latLng).title(getResources().getString(R.string.youAreHere));
                        marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
                        mMap.addMarker(marker);
                        cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).build();
                        CameraUpdate yourLocation = CameraUpdateFactory.newLatLng(
                                new LatLng(latitude, longitude));
                        CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
                        // The camera jumps straight to the fix, then animates to zoom level 15
                        // around that point.
                        mMap.moveCamera(yourLocation);
                        mMap.animateCamera(zoom);
                        // With gestures off, the user cannot pan or zoom away from the shown
                        // position.
                        mMap.getUiSettings().setAllGesturesEnabled(false);
                        mMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                        dismissProgress();
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        // Any status or provider change also dismisses the progress, so it does
                        // not stay up when no fix can be delivered.
                        dismissProgress();
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                        dismissProgress();
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        dismissProgress();
                    }
                };
                // Called on the main thread with no looper argument, so callbacks run on the main
                // looper and may touch the map directly.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationListener);
            }
        }
        catch (Exception ex){
            // A failure here, such as a refused permission at request time, removes the progress
            // and tells the user instead of ending the activity.
            dismissProgress();
            Toast.makeText(this, "unable to fetch location", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Utils.trackLogThread("request code "+requestCode);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    fetchCurrentLocation();
                }
            }
        }
    }

    /**
     * Called when the map is ready to be used; stores the map and starts fetching the current location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Utils.trackLogThread("on Maps Ready called");
        mMap = googleMap;
        fetchCurrentLocation();
    }

    @Override
    protected void onDestroy() {
        // Both are set only on the path where permission was already held, so nothing is removed
        // if updates were never requested.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int newNightMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        if (currentNightMode != newNightMode) {
            currentNightMode = newNightMode;

            // A change to UI_MODE_NIGHT_UNDEFINED is stored but does not recreate the screen; only
            // a switch to yes or no reloads the themed layout.
            if (currentNightMode == Configuration.UI_MODE_NIGHT_YES || currentNightMode == Configuration.UI_MODE_NIGHT_NO) {
                recreate();
            }
        }
        super.onConfigurationChanged(newConfig);
    }
}
