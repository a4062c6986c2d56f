// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import android.content.Context;

final class RequestSigner {
    static String timestamp() { return null; }

    static String sign(Context context, String timestamp, String params) { return null; }

    static byte[] serialize(Builder builder) { return null; }

    static final class Builder {
        String packageName, versionName;
    }
}
