// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import org.json.JSONObject;

final class ParseUtil {
    static String getString(String key, JSONObject json) { return null; }

    static boolean isEmpty(String text) { return false; }
}
