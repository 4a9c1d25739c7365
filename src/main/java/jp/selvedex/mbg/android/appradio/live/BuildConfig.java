package jp.selvedex.mbg.android.appradio.live;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.selvedex.mbg.android.appradio.live";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int VERSION_CODE = 29;
  public static final String VERSION_NAME = "1.4.9";
  public static final boolean USE_DEV_SERVER = Boolean.parseBoolean("false");
  public static final boolean USE_STAND_ALONE = Boolean.parseBoolean("false");
}
