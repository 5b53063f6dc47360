// Stand-in for the Facebook SDK, a sharing and sign-in service that is not rebuilt (see CallbackManager).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
