// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import java.util.Map;

final class ConfigParser {
    static String[] keys;

    static String joinParams(Map<String, String> params) { return null; }

    static byte[] toBytes(String text) { return null; }
}
