package hk.com.cyrolia.funtownsdk;

/**
 * Gets the body of an answered request, or an error message when there is none.
 */
interface ResponseHandler {
    void onResponsed(String responseBody, String errorMessage);
}
