// Stand-in for the analytics library's client configuration (no registry serves that library).
package com.branerix.analytics.models;

public class ClientConfig {
    public ClientConfig(String appName, String url, boolean debug, Object options, String apiKey) {
    }
}
