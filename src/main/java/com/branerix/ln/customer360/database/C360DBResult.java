/*
 * Outcome of one background select or insert, filled by its task.
 */
package com.branerix.ln.customer360.database;

import java.util.ArrayList;
import java.util.List;

public class C360DBResult {

    boolean isSuccess;
    List<?> list = new ArrayList<>();
    String errorMessage = "";

}
