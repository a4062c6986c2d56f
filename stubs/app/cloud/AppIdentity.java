// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.content.Context;

final class AppIdentity {
    static String apiKey, extraInfo;

    static String getPackageName(Context context) { return null; }

    static String getVersionName(Context context) { return null; }

    static String getKey(Context context) { return null; }

    static String getUserAgent(Context context) { return null; }

    static final class KeyUpdateTask implements Runnable {
        KeyUpdateTask(Context context, String key) { }

        @Override
        public void run() { }
    }
}
