// Stand-in for the analytics library (no registry serves it): keeps the current session and logs
// the pages and events tracked within it instead of sending them; outside a session they are dropped.
package com.branerix.analytics;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.branerix.analytics.models.ClientConfig;
import com.branerix.analytics.models.SessionInfo;

import java.util.HashMap;

public final class InforAnalytics {
    public static final InforAnalytics INSTANCE = new InforAnalytics();
    private static final String TAG = "Analytics";

    private SessionInfo session;

    private InforAnalytics() {
    }

    public void initWith(Application app, ClientConfig config) {
    }

    public synchronized void startSession(SessionInfo info) {
        session = info;
        Log.i(TAG, "session started for " + info.userGuid + " in tenant " + info.tenantId);
    }

    public synchronized void endSession() {
        session = null;
        Log.i(TAG, "session ended");
    }

    public synchronized void trackEvent(String name, HashMap<String, String> attributes) {
        if (session != null) {
            Log.i(TAG, "event " + name + " " + attributes);
        }
    }

    public synchronized void trackPage(String name, Lifecycle lifecycle, HashMap<String, String> attributes) {
        if (session != null) {
            Log.i(TAG, "page " + name + " " + attributes);
        }
    }
}
