/*
 * Wraps the analytics library's shared instance in one lazily created object so screens can report
 * page views and events. The library must be configured with the client settings before a session
 * starts or any event is sent. The launch path therefore configures, then starts a session, then
 * sends the launch event, reading the user and tenant identifiers from stored preferences.
 */
package com.branerix.ln.customer360;

import android.app.Application;

import androidx.lifecycle.Lifecycle;

import com.branerix.analytics.InforAnalytics;
import com.branerix.analytics.models.ClientConfig;
import com.branerix.analytics.models.SessionInfo;
import com.branerix.ln.customer360.sharedpreferences.SharedValues;

import java.util.HashMap;

/**
 * AnalyticsService class used as singleton to track events
 */
public class AnalyticsService {

    private static AnalyticsService analyticsService = null;
    public static String APP_LAUNCH = "App Launch - Android";

    private AnalyticsService() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AnalyticsService getInstance() {
        if (analyticsService == null) {
            analyticsService = new AnalyticsService();
        }
        return analyticsService;
    }

    /**
     * Configures the library only; no session is started and no event is sent.
     */
    public void initAnalytics(Application app) {
        ClientConfig clientConfig = new ClientConfig("LN Customer 360", "https://analytics.example/", false, null,"");
        InforAnalytics.INSTANCE.initWith(app,clientConfig);
    }

    public void initAnalyticsAndStartSession(Application app) {
        SharedValues sharedValues = SharedValues.getInstance(app);
        ClientConfig clientConfig;
        clientConfig =  new ClientConfig("LN Customer 360", "https://analytics.example/", false, null,"");
        InforAnalytics.INSTANCE.initWith(app,clientConfig);

        HashMap<String,String> payload = new HashMap<String, String>();
        payload.put("user_guid", sharedValues.getUserGUID());
        // The session is keyed by the stored user GUID and tenant ID, and the launch event carries
        // the same GUID under user_guid.
        InforAnalytics.INSTANCE.startSession(new SessionInfo(sharedValues.getUserGUID(), sharedValues.getTenantId()));
        InforAnalytics.INSTANCE.trackEvent(APP_LAUNCH, payload);
    }

    public void trackPage(String pageName, Lifecycle lifecycle){
        InforAnalytics.INSTANCE.trackPage(pageName, lifecycle, new HashMap<>());
    }

    public void trackPageEvent(String eventName){
        InforAnalytics.INSTANCE.trackEvent(eventName, new HashMap<>());
    }

    public void endCurrentSession(){
        InforAnalytics.INSTANCE.endSession();
    }
}
