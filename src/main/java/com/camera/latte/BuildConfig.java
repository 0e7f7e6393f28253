package com.camera.latte;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.camera.latte";
  public static final String BUILD_TYPE = "release";
  public static final String CONTENT_PROVIDER_AUTHORITY = "com.camera.latte.stickercontentprovider";
  public static final int VERSION_CODE = 125;
  public static final String VERSION_NAME = "1.2.5";
}
