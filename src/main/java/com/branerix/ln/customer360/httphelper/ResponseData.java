/*
 * A mutable holder for one HTTP result. toString leaves out responseCode and includes the full
 * body.
 */
package com.branerix.ln.customer360.httphelper;

public class ResponseData {

    public boolean isSuccess;
    public String responseData;
    /**
     * This stays 0 when no status was read.
     */
    public int responseCode;


    @Override
    public String toString() {
        return "ResponseData{" +
                "isSuccess=" + isSuccess +
                ", responseData='" + responseData + '\'' +
                '}';
    }
}
