// Stand-in for the AppsFlyer SDK, an ad attribution service that is not rebuilt: it logs the
// events it is given and keeps them, in order, instead of sending them.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    /** Each tracked event: its name and its values. */
    public final List<Map.Entry<String, Map<String, Object>>> trackedEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d("AppsFlyerLib", "event " + eventName + " " + eventValues);
        trackedEvents.add(new AbstractMap.SimpleEntry<>(eventName, eventValues));
    }
}
