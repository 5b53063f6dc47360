package hk.com.cyrolia.akacb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
