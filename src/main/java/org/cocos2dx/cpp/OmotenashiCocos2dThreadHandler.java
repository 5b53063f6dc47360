/*
 * Adapts a Cocos2dxHelperListener to the Cocos2dxThreadHandler interface. The same listener serves
 * as the activity behind the game, and posted tasks run on its GL thread.
 */
package org.cocos2dx.cpp;

import android.app.Activity;

import jp.cygames.omotenashi.cocos2dx.OmotenashiCocos2dx;

import org.cocos2dx.lib.Cocos2dxHelper;

public class OmotenashiCocos2dThreadHandler implements OmotenashiCocos2dx.Cocos2dxThreadHandler {

    public Cocos2dxHelper.Cocos2dxHelperListener _listener;

    public OmotenashiCocos2dThreadHandler(Cocos2dxHelper.Cocos2dxHelperListener helperListener) {
        _listener = helperListener;
    }

    @Override
    public Activity getBehindActivity() {
        // The cast needs the listener to also be an Activity, or a ClassCastException is thrown.
        return (Activity) _listener;
    }

    @Override
    public void post(Runnable runnable) {
        // Runnables run on the GL thread instead of the thread that calls post.
        _listener.runOnGLThread(runnable);
    }

}
