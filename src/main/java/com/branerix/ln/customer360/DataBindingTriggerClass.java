/*
 * Declares an empty public class with no fields or methods.
 */
package com.branerix.ln.customer360;

public class DataBindingTriggerClass {}
