// Stand-in for the cocos2d-x engine's Cocos2dxHelper: only the listener the app's code uses.
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public interface Cocos2dxHelperListener {
        void runOnGLThread(Runnable runnable);
    }
}
