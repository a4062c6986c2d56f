// Stand-in: AMap SDK internal type named by the unreachable fragments (app/cloud); members as used.
package app.cloud;

class CacheCheck {
    CacheCheck(CacheCheck next) { }

    public void recordRun() { }

    public boolean isExpired() { return false; }
}
