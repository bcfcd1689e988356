/*
 * Application subclass that passes itself to xiaomiSDK at process start, before any activity is
 * created.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import org.cocos2dx.javascript.xiaomiSDK.xiaomiSDK;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        xiaomiSDK.initWithApplication(this);
    }
}
