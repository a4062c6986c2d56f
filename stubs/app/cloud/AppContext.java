// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import java.util.HashMap;

final class AppContext {
    static HashMap<String, Long> hostTimes;

    static AppInfo getAppInfo() { return null; }
}
