// Stand-in for the Facebook SDK, a sharing and sign-in service that is not rebuilt. Facebook's sign-in can't
// be had here: a sign-in is only logged, and no one is signed in.
package com.facebook.login;

import android.app.Activity;
import android.util.Log;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d("LoginManager", "sign-in asked for " + permissions + "; the stand-in signs no one in");
    }
}
