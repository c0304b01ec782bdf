// Stand-in for the JPush SDK's JPushInterface, a push service: it keeps the tags and alias in memory, no network.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static Set<String> tags = new HashSet<>();
    private static String alias;

    public static void init(Context context) { }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.tags = tags == null ? new HashSet<String>() : new HashSet<>(tags);
        if (callback != null) callback.gotResult(0, alias, new HashSet<>(JPushInterface.tags));
    }

    public static void setAlias(Context context, int sequence, String alias) { JPushInterface.alias = alias; }
}
