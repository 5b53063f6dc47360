package hk.com.cyrolia.funtownsdk;

/**
 * A platform account that can be bound to the Cyrolia UID. connectPlatform sends its account id
 * and password once it is ready, and asks it to prepare itself while it is not.
 */
public interface ConnectionAdapter {
    String getPlatformTypeID();

    boolean isReady();

    String getPlatformAccountID();

    String getPlatformPassword();

    void prepare();
}
