/*
 * Holds the app's messaging permission name as a string constant.
 */
package com.rentarel.vasco;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.rentarel.vasco.permission.C2D_MESSAGE";
  }
}
