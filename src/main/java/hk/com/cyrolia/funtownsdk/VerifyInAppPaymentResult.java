/*
 * The result values passed with an in-app payment check's completion.
 */
package hk.com.cyrolia.funtownsdk;

public enum VerifyInAppPaymentResult {
    VIAP_SUCCESS,
    VIAP_SUCCESS_DUPLICATE,
    VIAP_ERROR,
    VIAP_NETWORK_ERROR
}
