// Stand-in for AppLovin MAX, an ad service that is not rebuilt: the SDK's debugger screen is
// not part of it and is only logged.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {

    private static AppLovinSdk sInstance;

    public static AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    public void showMediationDebugger() {
        Log.d("AppLovinSdk", "mediation debugger");
    }
}
