// Stand-in for the analytics library (no registry serves it): keeps the configuration, the current
// session and the tracked pages and events, and logs them instead of sending them.
package com.branerix.analytics;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.branerix.analytics.models.ClientConfig;
import com.branerix.analytics.models.SessionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class InforAnalytics {
    public static final InforAnalytics INSTANCE = new InforAnalytics();
    private static final String TAG = "Analytics";

    private ClientConfig clientConfig;
    private SessionInfo session;
    private final List<String> tracked = new ArrayList<>();

    private InforAnalytics() {
    }

    public void initWith(Application app, ClientConfig config) {
        clientConfig = config;
    }

    public synchronized void startSession(SessionInfo info) {
        session = info;
        Log.i(TAG, "session started for " + info.userGuid);
    }

    public synchronized void endSession() {
        session = null;
        Log.i(TAG, "session ended");
    }

    public synchronized void trackEvent(String name, HashMap<String, String> attributes) {
        tracked.add("event:" + name);
        Log.i(TAG, "event " + name + " " + attributes);
    }

    public synchronized void trackPage(String name, Lifecycle lifecycle, HashMap<String, String> attributes) {
        tracked.add("page:" + name);
        Log.i(TAG, "page " + name + " " + attributes);
    }
}
