// Stand-in: AMap SDK internal callback named by the unreachable fragment app/cloud/ArchiveLoader; members as used.
package app.parcel;

public interface ResultCallback {
    void onResult(Object result);
}
