package hk.com.cyrolia.aka;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "hk.com.cyrolia.aka";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ft";
  public static final int VERSION_CODE = 61;
  public static final String VERSION_NAME = "2.23.0.1";
}
