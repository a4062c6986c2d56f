// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

final class HeaderTable {
    static int tag;

    static int createHeader(PayloadBuilder builder, int sdkType, int channel, int version, byte flag, int appInfo,
            int systemInfo, int deviceInfo, int networkInfo, long time, int packageInfo, int processInfo,
            int sdkKey, int appKey) {
        return 0;
    }
}
