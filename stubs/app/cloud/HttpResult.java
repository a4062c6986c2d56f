// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import java.util.Map;

final class HttpResult {
    byte[] body;
    Map headers;
}
