package hk.com.cyrolia.funtownsdk;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.Arrays;

/**
 * The Facebook account: ready while a Facebook sign-in is held, whose user id and token are sent;
 * prepare() starts that sign-in.
 */
public class FacebookConnectionAdapter implements ConnectionAdapter {

    @Override
    public String getPlatformTypeID() {
        return "facebook";
    }

    @Override
    public boolean isReady() {
        return AccessToken.getCurrentAccessToken() != null;
    }

    @Override
    public String getPlatformAccountID() {
        return AccessToken.getCurrentAccessToken().getUserId();
    }

    @Override
    public String getPlatformPassword() {
        return AccessToken.getCurrentAccessToken().getToken();
    }

    @Override
    public void prepare() {
        LoginManager.getInstance().logInWithReadPermissions((Activity) CyroliaSDK.sharedInstance().getContext(), Arrays.asList("public_profile"));
    }
}
