// Stand-in for the analytics library's client configuration (no registry serves that library).
package com.branerix.analytics.models;

public class ClientConfig {
    public final String appName;
    public final String url;
    public final boolean debug;
    public final Object options;
    public final String apiKey;

    public ClientConfig(String appName, String url, boolean debug, Object options, String apiKey) {
        this.appName = appName;
        this.url = url;
        this.debug = debug;
        this.options = options;
        this.apiKey = apiKey;
    }
}
