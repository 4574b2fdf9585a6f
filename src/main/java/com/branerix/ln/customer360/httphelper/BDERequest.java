/*
 * Describes one HTTP call for NetworkAdapter.apiRequest: the URL, method, body, content types and
 * a requestType tag that picks the special paths.
 */
package com.branerix.ln.customer360.httphelper;

public class BDERequest {
    /**
     * accepts different request information
     */
    public String reqURL;
    public String requestType;
    /**
     * ApiRequest compares requestType against these two tags, ignoring case. Uploads never show an
     * alert, and downloads skip the alert on a 403.
     */
    public static final String REQUEST_ATTACHMENTS_DOWNLOAD="attachmentsFetch";
    public static final String REQUEST_ATTACHMENTS_UPLOAD="attachmentsUpload";
    public static final String GET_METHOD="GET";
    public static final String JSON_CONTENT="application/json";
    public static final String TEXT_PLAIN_CONTENT="text/plain";

    public String requestBody;
    public String requestContentType;
    public String acceptContentType;
    public boolean showError;
    public String requestMethod;

    /**
     * A bare instance is a POST that sends and accepts text/xml with an empty body.
     */
    public BDERequest() {
        this.reqURL = "";
        this.requestType = "";
        this.requestBody = "";
        this.requestContentType = "text/xml";
        this.acceptContentType = "text/xml";
        this.showError = true;
        this.requestMethod = "POST";
    }
}
