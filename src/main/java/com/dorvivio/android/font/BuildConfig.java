package com.dorvivio.android.font;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorvivio.android.font.bundle68";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bundle68";
  public static final int VERSION_CODE = 205;
  public static final String VERSION_NAME = "2.5";
}
