/*
 * Receives whether an in-app payment check succeeded, with its result value.
 */
package hk.com.cyrolia.funtownsdk;

public interface VerifyInAppPaymentListenter {
    void onComplete(boolean success, VerifyInAppPaymentResult result);
}
