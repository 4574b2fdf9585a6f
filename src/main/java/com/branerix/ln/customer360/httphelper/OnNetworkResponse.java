package com.branerix.ln.customer360.httphelper;

import java.security.cert.X509Certificate;

/**
 * NetworkAdapter calls exactly one of onSuccessResponse, onErrorCallback, onNullResponse or
 * onAuthorizationFailedCalback per request, on the main thread. bdeRequest and response may be
 * null (offline, video). NetworkAdapter never calls onCertAllow or onServerNotTrusted.
 */
public interface OnNetworkResponse {
    /**
     * Callback method for request is successfully executed
     *
     * @param bdeRequest Request executed
     * @param response   API Response
     */
    void onSuccessResponse(BDERequest bdeRequest, ResponseData response);

    /**
     * Callback method for request is failed to execute
     *
     * @param bdeRequest Request executed
     * @param response   API Response
     * @param cert       Certificate
     */
    void onCertAllow(BDERequest bdeRequest, ResponseData response, X509Certificate cert);

    /**
     * Callback method for request is failed to execute
     *
     * @param bdeRequest Request executed
     * @param response   API Response
     * @param cert       Certificate
     */
    void onServerNotTrusted(BDERequest bdeRequest, ResponseData response, X509Certificate cert);

    /**
     * Callback method for request is failed to execute
     *
     * @param bdeRequest Request executed
     * @param response   API Response
     */
    void onErrorCallback(BDERequest bdeRequest, ResponseData response);

    /**
     * Callback method for request returning an empty response
     *
     * @param bdeRequest Request executed
     * @param response   API Response
     */
    void onNullResponse(BDERequest bdeRequest, ResponseData response);

    /**
     * Callback method for request is failed to execute,server token expired.
     *
     * @param bdeRequest Request executed
     */
    void onAuthorizationFailedCalback(BDERequest bdeRequest);
}
