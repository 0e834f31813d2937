package com.albelia.biblecloze;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.albelia.biblecloze.trial";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "trial";
  public static final int VERSION_CODE = 423;
  public static final String VERSION_NAME = "4.2.3";
  public static final String MONETIZATION_TYPE = "TRIAL";
}
