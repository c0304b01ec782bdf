package com.drabenia.greenwall;

import com.drabenia.customlibrary.baseui.BaseApplication;

import org.xutils.x;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts the http and view injection library and the push service.
 */
public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        JPushInterface.init(this);
    }
}
