// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.util.Log;

final class Logger {
    Object payload;

    static void logException(String tag, String method, Throwable th) {
        Log.e(tag, method, th);
    }

    static void logError(String tag, String method, Throwable th) {
        Log.e(tag, method, th);
    }
}
