package re.touchwa.sofidel;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "re.touchwa.eventUpUnilever";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 112;
  public static final String VERSION_NAME = "1.0.0";
  public static final boolean ENABLE_ANALYTICS = true;
  public static final boolean ENABLE_CRASHLYTICS = true;
}
