// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

final class Codec {
    static String encode(byte[] data) { return null; }

    static byte[] decode(String text) { return null; }
}
