// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

final class DataRecord {
    int intValue;
    long longValue;

    static long toLong(String text) { return 0L; }
}
