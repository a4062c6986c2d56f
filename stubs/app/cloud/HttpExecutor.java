// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

final class HttpExecutor {
    static void init() { }

    static HttpResult execute(HttpRequest request, Object config) { return null; }
}
