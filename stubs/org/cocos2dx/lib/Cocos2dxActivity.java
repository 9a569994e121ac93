/*
 * Stand-in for the cocos2d-x engine's activity, which is not rebuilt here. It keeps itself for
 * getContext() and, as there is no GL thread without the engine, runs GL-thread work on the main
 * thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public void runOnGLThread(final Runnable pRunnable) {
        new Handler(Looper.getMainLooper()).post(pRunnable);
    }
}
