// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

final class CipherUtil {
    static byte[] encrypt(byte[] data, String key) { return null; }

    static byte[] decrypt(byte[] data, String key) { return null; }
}
