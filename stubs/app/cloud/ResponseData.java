// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

import java.util.Map;

final class ResponseData {
    Object body;
    Map headers;
    int code;

    ResponseData(int code) {
        this.code = code;
    }
}
