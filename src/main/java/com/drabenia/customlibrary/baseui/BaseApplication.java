package com.drabenia.customlibrary.baseui;

import android.app.Application;

/**
 * Application that keeps its instance for code without a context.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
