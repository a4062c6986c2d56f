// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.content.Context;
import android.os.Handler;

abstract class AppTimedCache<T> extends TimedFileCache<T> {
    int type;

    AppTimedCache(Context context, String name, Handler handler) {
        super(context, name, handler);
    }
}
