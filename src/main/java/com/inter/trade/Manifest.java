/*
 * Holds permission name strings as constants in a nested class, so other code can refer to them by
 * field instead of repeating the text.
 */
package com.inter.trade;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.inter.trade.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.inter.trade.permission.MIPUSH_RECEIVE";
  }
}
