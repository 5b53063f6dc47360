// Stand-in for the Facebook SDK, a sharing and sign-in service that is not rebuilt (see CallbackManager).
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
