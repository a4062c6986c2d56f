// Stand-in for the maker's analytics library (not served by any registry): logs each call with android.util.Log, nothing else.
package com.dotools.umlibrary;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class UMPostUtils {
    private static final String TAG = "UMPostUtils";

    private UMPostUtils() {
    }

    public static void preInit(Application application, String appKey, String channel) {
        Log.i(TAG, "preInit appKey=" + appKey + " channel=" + channel);
    }

    public static void submitPolicyGrant(Application application, boolean granted) {
        Log.i(TAG, "submitPolicyGrant " + granted);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEventMap(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, "onEventMap " + eventId + " " + map);
    }
}
