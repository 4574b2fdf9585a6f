/*
 * Assigns a small integer id to each bindable property name, starting at zero for _all;
 * DataBinderMapperImpl maps these ids back to the same names.
 */
package com.branerix.ln.customer360;

public class BR {
  public static final int _all = 0;

  public static final int addButtonListener = 1;

  public static final int contextMenuClickListener = 2;

  public static final int dragged = 3;

  public static final int editModeActivated = 4;

  public static final int server = 5;

  public static final int serverClickListener = 6;

  public static final int serverLongClickListener = 7;

  public static final int viewModel = 8;
}
