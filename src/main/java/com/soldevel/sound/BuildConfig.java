package com.soldevel.sound;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.soldevel.sound";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "5.2";
  public static final String IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
  public static final String PP_URL = "http://samplestudio.example/#portfolio";
  public static final String REMOTE_CONF_URL = "https://config.samplestudio.example/tone/tone-4.1.bs";
  public static final String SKU_PRO_INAPP = "pro_upgrade";
}
