package com.prinefen.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.prinefen.app";
  public static final String BUILD_TYPE = "release";
  public static final String ENVIRONMENT_NAME = "production";
  public static final int VERSION_CODE = 199;
  public static final String VERSION_NAME = "3.5.4";
}
