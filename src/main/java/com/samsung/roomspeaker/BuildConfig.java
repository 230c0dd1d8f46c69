package com.samsung.roomspeaker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.samsung.roomspeaker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "phone";
  public static final int VERSION_CODE = 3219;
  public static final String VERSION_NAME = "3.2.19";
}
