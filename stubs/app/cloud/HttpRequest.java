// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import java.util.Map;

final class HttpRequest {
    Map headers;
    String url;
    byte[] body;
    Object config;
}
