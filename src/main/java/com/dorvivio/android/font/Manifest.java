/*
 * Names the app's C2D_MESSAGE permission as a string constant.
 */
package com.dorvivio.android.font;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.dorvivio.android.font.bundle68.permission.C2D_MESSAGE";
  }
}
