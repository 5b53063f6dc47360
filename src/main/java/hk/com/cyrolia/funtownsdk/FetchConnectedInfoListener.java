/*
 * Told when fetchConnectedInfo finishes; the user-info page then redraws its list.
 */
package hk.com.cyrolia.funtownsdk;

public interface FetchConnectedInfoListener {
    void onComplete(boolean success);
}
