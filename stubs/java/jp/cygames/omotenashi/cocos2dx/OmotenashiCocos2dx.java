// Stand-in for the Omotenashi cocos2d-x plug-in (not in this source): it keeps the thread handler
// the game hands it, through which the plug-in reaches the game's activity and GL thread.
package jp.cygames.omotenashi.cocos2dx;

import android.app.Activity;

public class OmotenashiCocos2dx {

    public interface Cocos2dxThreadHandler {
        Activity getBehindActivity();

        void post(Runnable runnable);
    }

    private static Cocos2dxThreadHandler sThreadHandler;

    public static void setThreadHandler(Cocos2dxThreadHandler handler) {
        sThreadHandler = handler;
    }

    public static Cocos2dxThreadHandler getThreadHandler() {
        return sThreadHandler;
    }
}
