/*
 * Declares one string constant, nested in permission, naming an app-defined permission.
 */
package com.drabenia.greenwall;

public final class Manifest {
    public static final class permission {
        //这个是自定义用于极光推送的权限
        public static final String JPUSH_MESSAGE = "com.drabenia.greenwall.permission.JPUSH_MESSAGE";
    }
}
