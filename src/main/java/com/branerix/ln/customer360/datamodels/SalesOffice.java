package com.branerix.ln.customer360.datamodels;

/**
 * Sales office entry. Item keeps a list of these but never fills or reads it, so the class
 * holds nothing.
 */
public class SalesOffice {
}
