/*
 * Callback of registerCyroliaAccount, reporting whether registration succeeded.
 */
package hk.com.cyrolia.funtownsdk;

public interface RegisterAccountListener {
    void onComplete(boolean success);
}
