// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.content.Context;
import android.os.Handler;

final class ServiceState {
    final Context context;
    Handler handler;

    ServiceState(Context context) {
        this.context = context;
    }
}
