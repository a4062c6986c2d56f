// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

final class UrlEncoder {
    static String encode(String text) { return null; }
}
