/*
 * Sets up process-wide services at startup and ties managed-configuration handling to whether the
 * app is in the foreground. On creation it loads time-zone data, starts watching activity and
 * process lifecycles, and configures analytics. Each time the process comes to the foreground, it
 * applies the current managed configurations and registers a receiver for restriction changes.
 * That receiver is unregistered when the process goes to the background, so changes are only
 * listened for while the app is visible.
 */
package com.branerix.ln.customer360;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.branerix.ln.customer360.helpers.Utils;
import com.branerix.ln.customer360.mdm.MDMConfigReceiver;
import com.branerix.ln.customer360.mdm.ManageConfigurations;
import com.jakewharton.threetenabp.AndroidThreeTen;

public class C360Application extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * The activity most recently created or resumed; it is not cleared when activities stop or are
     * destroyed.
     */
    private Activity mActivity;
    private MDMConfigReceiver mdmConfigReceiver = new MDMConfigReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.trackLogThread("C360Application Created");
        AndroidThreeTen.init(this);
        // keeps track of the current activity
        registerActivityLifecycleCallbacks(this);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        AnalyticsService.getInstance().initAnalytics(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {

        // Configurations are read again on every return to the foreground, so changes made while
        // in the background are picked up.
        ManageConfigurations manageConfigurations = new ManageConfigurations();
        manageConfigurations.manageConfigurations(this);

        IntentFilter restrictionsFilter = new IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED);
        registerReceiver(mdmConfigReceiver, restrictionsFilter);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered,
        // for example when a stop arrives without a matching start; that case is logged and
        // ignored.
        try {
            if (mdmConfigReceiver != null) {
                unregisterReceiver(mdmConfigReceiver);
            }
        } catch (IllegalArgumentException exception) {
            exception.printStackTrace();
        }
    }

    public Activity getActivity () {
        return mActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
