/*
 * Stores the application context statically when the process starts, then sets the SDK parameters
 * before any activity runs.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    private static Context mContext;

    /**
     * The application context kept in onCreate; sendNotification reads its package from it.
     */
    public static Context getMyApplicationContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getMyApplicationContext returns null.
        mContext = getApplicationContext();
        AppUtil.init_sdk_params(); //初始化sdk参数
    }
}
