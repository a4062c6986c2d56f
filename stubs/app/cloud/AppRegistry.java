// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import java.util.Vector;

final class AppRegistry {
    static Vector<AppInfo> appInfos;
}
