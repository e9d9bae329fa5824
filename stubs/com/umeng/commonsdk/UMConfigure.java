// Stand-in for the analytics SDK's configuration entry point (pre-initialisation only).
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static String appKey;
    public static String channel;

    public static void preInit(Context context, String key, String channelName) {
        if (context == null || key == null || key.isEmpty()) {
            return;
        }
        appKey = key;
        channel = channelName;
    }
}
