package com.talvatia.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.talvatia.app";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.1.0";
  public static final int VERSION_CODE = 29920871;
  public static final String BASE_URL = "https://api.server.example/api/v1/";
  public static final String SOCKET_URL = "https://api.server.example";
}
