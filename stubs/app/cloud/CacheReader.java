// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

final class CacheReader {
    static byte[] read(DiskCache cache, String key) { return null; }
}
