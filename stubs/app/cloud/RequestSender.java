// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

final class RequestSender {
    static Transport transport;

    static void prepare() { }

    static HttpResult send(BaseRequest request, int degradeAbility) { return null; }
}
