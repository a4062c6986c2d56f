// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.content.Context;

final class ConfigStore {
    static int getProxyMode(Context context) { return 0; }
}
