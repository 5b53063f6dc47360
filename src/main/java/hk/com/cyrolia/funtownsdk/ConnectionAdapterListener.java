/*
 * Callback that connectPlatform calls with whether the binding succeeded.
 */
package hk.com.cyrolia.funtownsdk;

public interface ConnectionAdapterListener {
    void onComplete(boolean success);
}
